/*
 * Runs D2DFill in console mode as a separate process against the test database, with an ini file
 * that names the input directory, the extension and the log. The single test goes through a fill,
 * a second fill that finds nothing new, a replace, a pass with a broken file that is moved to
 * Error, a persistent pass stopped by creating a file named stop, and the help text. Each step
 * depends on what the earlier steps stored.
 */
package BRIRIRIX.apps.tid.ingestion.d2d;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Stream;

import static BRIRIRIX.apps.tid.ingestion.d2d.D2DFillTestFiles.*;
import static IxreDor.Data.ScData.MeasurementFileWriter.hk;
import static IxreDor.Data.ScData.MeasurementFileWriter.writeFile;
import static org.junit.jupiter.api.Assertions.*;

/** D2DFill in console mode, as a program of its own, on the test database of scripts/test-db.sh. */
@Timeout(300)
class D2DFillConsoleTest {

  @TempDir
  Path dir;

  private Process start(String... args) throws Exception {
    // -i:test.ini goes before the caller's arguments.
    return D2DFillTestFiles.start(dir, D2DFill.class,
        Stream.concat(Stream.of("-i:test.ini"), Arrays.stream(args)).toArray(String[]::new));
  }

  private String run(String expected, String... args) throws Exception {
    Process p = start(args);
    String out = new String(p.getInputStream().readAllBytes());
    // Exit code 0 is required, and the output is shown on failure.
    assertEquals(0, p.waitFor(), out);
    assertTrue(out.contains(expected), out);
    return out;
  }

  @Test
  void fillAgainReplaceErrorStopAndHelp() throws Exception {
    writeIni(dir.resolve("test.ini"), "DataInputDir=in\nSpecificExtensions=tav\nLogFileName=d2d.log\nStation=JR055\n");
    Files.createDirectories(dir.resolve("in/sub"));
    double t = 28_600_000;
    // the housekeeping measurement is stored under the configured station
    writeFile(dir.resolve("in/a.tav").toString(), meas(t), hk(t + 1, 1, 1, 3, "v2.1"), meas(t + 5));
    writeFile(dir.resolve("in/sub/b.tav").toString(), meas(t + 10));
    // c.dop is skipped since only tav is configured, while in/sub/b.tav is read, so 2 files give
    // the 3 + 1 = 4 measurements.
    writeFile(dir.resolve("in/c.dop").toString(), meas(t + 15));
    run("2 files: 4 inserted, 0 updated, 0 left as they were, 0 failed", "-c", "-m:fill");
    // A second fill finds all 4 already stored and inserts nothing.
    run("0 inserted, 0 updated, 4 left as they were, 0 failed; nothing new stored", "-c", "-m:fill");
    run("0 inserted, 4 updated, 0 left as they were", "-c", "-m:repl");

    // The first 40 bytes of a measurement make a file that fails to read.
    writeFile(dir.resolve("in/bad.tav").toString(), Arrays.copyOf(meas(t + 20), 40));
    writeFile(dir.resolve("in/d.tav").toString(), meas(t + 25));
    run("1 inserted, 0 updated, 4 left as they were, 1 failed, 1 files moved to Error", "-c", "-m:fill");
    assertTrue(Files.exists(dir.resolve("Error/bad.tav")));
    assertFalse(Files.exists(dir.resolve("in/bad.tav")));

    Path log = dir.resolve("d2d.log");
    // Log parts are counted before the start, so the wait below ends once the persistent pass has
    // logged one more Pass finished.
    int passes = Files.readString(log).split("Pass finished").length;
    Process p = start("-c", "-m:pfill");
    while (Files.readString(log).split("Pass finished").length == passes)
      Thread.sleep(200);
    // Creating a file named stop in the working directory ends the persistent mode.
    Files.createFile(dir.resolve("stop"));
    assertEquals(0, p.waitFor());
    assertTrue(Files.readString(log).endsWith("Persistent new data filling finished\n"));

    // The -h output must list the options and the modes.
    String help = run("m:fill", "-h");
    for (String s : new String[] {"-i", "-m", "m:fill", "Fill new data", "m:prepl", "Persistent data replacing", "-d"})
      assertTrue(help.contains(s), s);
  }
}

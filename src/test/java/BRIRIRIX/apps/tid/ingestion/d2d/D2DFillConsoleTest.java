package BRIRIRIX.apps.tid.ingestion.d2d;

import IxreDor.Data.ScData.MeasurementFileWriter.Meas;
import IxreDor.Data.ScData.UMSReader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static IxreDor.Data.ScData.MeasurementFileWriter.*;
import static org.junit.jupiter.api.Assertions.*;

/** D2DFill in console mode, as a program of its own, on the test database of scripts/test-db.sh. */
@Timeout(300)
class D2DFillConsoleTest {

  @TempDir
  Path dir;

  private static byte[] meas(double minutes) throws Exception {
    return bytes(new Meas(7, minutes, UMSReader.LOOKS, 1, 4).look(0, 2e6, 2e6, new double[4][2]));
  }

  private Process start(String... args) throws Exception {
    List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"), D2DFill.class.getName(), "-sd:" + new File("").getAbsolutePath(),
        "-i:test.ini"));
    cmd.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
    p.getOutputStream().write('\n');
    p.getOutputStream().close();
    return p;
  }

  private String run(String expected, String... args) throws Exception {
    Process p = start(args);
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(0, p.waitFor(), out);
    assertTrue(out.contains(expected), out);
    return out;
  }

  @Test
  void fillAgainReplaceErrorStopAndHelp() throws Exception {
    Files.writeString(dir.resolve("test.ini"), "DatabaseURL=" + System.getenv("UMS_TEST_URL") + "\nUser="
        + System.getenv("UMS_TEST_USER") + "\nPassword=" + System.getenv("UMS_TEST_PASSWORD")
        + "\nDataInputDir=in\nSpecificExtensions=tav\nLogFileName=d2d.log\n");
    Files.createDirectories(dir.resolve("in/sub"));
    double t = 28_600_000;
    writeFile(dir.resolve("in/a.tav").toString(), meas(t), meas(t + 5));
    writeFile(dir.resolve("in/sub/b.tav").toString(), meas(t + 10));
    writeFile(dir.resolve("in/c.dop").toString(), meas(t + 15));
    run("2 files: 3 inserted, 0 updated, 0 left as they were, 0 failed", "-c", "-m:fill");
    run("0 inserted, 0 updated, 3 left as they were, 0 failed; nothing new stored", "-c", "-m:fill");
    run("0 inserted, 3 updated, 0 left as they were", "-c", "-m:repl");

    writeFile(dir.resolve("in/bad.tav").toString(), Arrays.copyOf(meas(t + 20), 40));
    writeFile(dir.resolve("in/d.tav").toString(), meas(t + 25));
    run("1 inserted, 0 updated, 3 left as they were, 1 failed, 1 files moved to Error", "-c", "-m:fill");
    assertTrue(Files.exists(dir.resolve("Error/bad.tav")));
    assertFalse(Files.exists(dir.resolve("in/bad.tav")));

    Path log = dir.resolve("d2d.log");
    int passes = Files.readString(log).split("Pass finished").length;
    Process p = start("-c", "-m:pfill");
    while (Files.readString(log).split("Pass finished").length == passes)
      Thread.sleep(200);
    Files.createFile(dir.resolve("stop"));
    assertEquals(0, p.waitFor());
    assertTrue(Files.readString(log).endsWith("Persistent new data filling finished\n"));

    String help = run("m:fill", "-h");
    for (String s : new String[] {"-i", "-m", "m:fill", "Fill new data", "m:prepl", "Persistent data replacing", "-d"})
      assertTrue(help.contains(s), s);
  }
}

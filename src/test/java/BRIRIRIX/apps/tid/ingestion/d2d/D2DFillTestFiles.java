package BRIRIRIX.apps.tid.ingestion.d2d;

import IxreDor.Data.ScData.MeasurementFileWriter.Meas;
import IxreDor.Data.ScData.UMSReader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static IxreDor.Data.ScData.MeasurementFileWriter.bytes;

/** Measurements, ini files and program starts shared by the D2DFill tests. */
public class D2DFillTestFiles {

  /** a measurement of station 7 starting at the given minutes since 1970 */
  static byte[] meas(double minutes) throws Exception {
    return meas(7, minutes);
  }

  /** a measurement of the station with that SID starting at the given minutes since 1970 */
  public static byte[] meas(int sid, double minutes) throws Exception {
    return bytes(new Meas(sid, minutes, UMSReader.LOOKS, 1, 4).look(0, 2e6, 2e6, new double[4][2]));
  }

  /** writes an ini file with the connection to the test database and the further lines */
  public static void writeIni(Path ini, String lines) throws Exception {
    Files.writeString(ini, "DatabaseURL=" + System.getenv("UMS_TEST_URL") + "\nUser="
        + System.getenv("UMS_TEST_USER") + "\nPassword=" + System.getenv("UMS_TEST_PASSWORD") + "\n" + lines);
  }

  /** starts main of the class in a JVM of its own in dir, with the resources directory of the project */
  public static Process start(Path dir, Class<?> main, String... args) throws Exception {
    List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"), main.getName(), "-sd:" + new File("").getAbsolutePath()));
    cmd.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
    p.getOutputStream().write('\n');
    p.getOutputStream().close();
    return p;
  }
}

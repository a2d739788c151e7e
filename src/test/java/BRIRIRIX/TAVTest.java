/*
 * Runs the TAV program in a separate JVM on sample looks from TAVSample and checks the files it
 * writes and the messages it prints. Before each test, write() puts two input files in the temp
 * dir, the second repeating the first file's earlier measurement. run() starts TAV there with the
 * given arguments, types Enter, returns the console output and keeps the exit code in rc. rows()
 * and check() read an output file and recompute each amplitude or phase from reIm and tone, so the
 * expected values come from the same generator as the input.
 */
package BRIRIRIX;

import static BRIRIRIX.TAVSample.*;
import static IxreDor.Data.ScData.MeasurementFileWriter.writeFile;
import static org.junit.jupiter.api.Assertions.*;

import IxreDor.Const;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs TAV in a JVM of its own (it ends with System.exit) in a temp dir, on {@link TAVSample} data. */
class TAVTest {

   @TempDir
   Path dir;
   private int rc;

   /** in/: the sample, and its earlier measurement once more in another file (a duplicate). */
   @BeforeEach
   void write() throws Exception {
      // The resources directory is the working directory of the test JVM; run() passes it to TAV
      // with -sd:.
      Const.setShareResourcesDir(System.getProperty("user.dir"));
      Files.createDirectories(dir.resolve("in"));
      writeFile(dir + "/in/a.tav", tav(SID, 1), tav(SID, 0));
      // b.tav repeats measurement 0 of a.tav, so each output must still list that measurement's
      // looks only once.
      writeFile(dir + "/in/b.tav", tav(SID, 0));
   }

   /** @return the console output of TAV run with -sd:&lt;repo&gt; (unless args start with -sd) and Enter typed */
   private String run(String args) throws Exception {
      List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), "BRIRIRIX.TAV"));
      if (!args.startsWith("-sd")) cmd.add("-sd:" + Const.getShareResourcesDir());
      cmd.addAll(List.of(args.split(" ")));
      Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
      // Enter is typed at once and stdin closed, so TAV does not wait at a prompt for Enter.
      try (var in = p.getOutputStream()) { in.write('\n'); }
      // The output is read to its end before waitFor, so TAV cannot block on a full pipe; stderr
      // is merged into this stream.
      String out = new String(p.getInputStream().readAllBytes());
      // If TAV is still running after 60 s, the test fails here instead of hanging.
      assertTrue(p.waitFor(60, TimeUnit.SECONDS));
      rc = p.exitValue();
      return out;
   }

   /** @return the rows (not ';' lines) of an output file, split at blanks, after checking its headers */
   private List<String[]> rows(String file, String colsHeader) throws Exception {
      List<String> lines = Files.readAllLines(dir.resolve(file));
      // lines.get(1), the second line of the file, must be the header of station 7.
      assertEquals("; Station: Juliusruh(JR055), lat 54.63 lon 13.37", lines.get(1));
      assertTrue(lines.contains("; Date       Time Fr_kHz" + colsHeader), colsHeader);
      // Rows are trimmed and split at runs of blanks: row[0] is the date, row[1] the time, row[2]
      // the frequency in kHz, and then one value per sample.
      return lines.stream().filter(s -> !s.startsWith(";")).map(s -> s.trim().split(" +")).toList();
   }

   /**
    * Checks the rows of a file of amplitudes (means over antennas a0..a1) or phases (one row per
    * antenna) of the looks (3 * measurement + look) in that order.
    */
   private void check(String file, boolean fd, boolean ph, int a0, int a1, int... looks) throws Exception {
      List<String[]> rows = rows(file, " " + (fd ? "frequency" : "time") + "-domain-"
            + (ph ? "phase-values-in-degrees" : "amplitude-values-in-linear-scale") + " ...");
      int r = 0;
      for (int lk : looks) {
         // Look index lk is 3 times the measurement plus the look; for example, lk 4 is
         // measurement 1, look 1, at 4000 kHz.
         int m = lk / 3, l = lk % 3;
         double[][] reIm = reIm(m, l);
         for (int a = a0; a <= a1; a++) {
            // Amplitude files hold one row per look with the mean over antennas a0..a1; phase
            // files hold one row per antenna.
            if (!ph && a > a0) break;
            String[] row = rows.get(r++);
            // Time is 12, then two minute digits, 0 and the look's second: measurement m starts 5
            // m minutes after 12:00 and looks are 1 s apart, so measurement 1, look 2 gives
            // 120502.000.
            assertEquals(List.of("240315", String.format("12%02d0%d.000", 5 * m, l), "" + (int)FREQ_HZ[l] / 1000),
                  List.of(row).subList(0, 3));
            for (int k = 0; k < N; k++) {
               double sum = 0, v = Double.parseDouble(row[3 + k]);
               for (int b = ph ? a : a0; b <= (ph ? a : a1); b++) {
                  double[] c = {reIm[b][2 * k], reIm[b][2 * k + 1]};
                  // In the frequency domain only the bins of the two Doppler lines carry a tone:
                  // bin k holds line k - N/2, so with N = 32 line +2 is k = 18 and line -3 is k =
                  // 13, and all other bins are zero.
                  if (fd) c = new double[2];
                  for (int s = 0; s < 2; s++) if (fd && SRC[s][0] == k - N / 2) c = tone(m, l, s, b);
                  sum += ph ? Math.toDegrees(Math.atan2(c[1], c[0])) : Math.hypot(c[0], c[1]);
                  // A zero bin has no defined phase, so whatever value the file holds there is
                  // accepted.
                  if (ph && fd && c[0] == 0) sum = v;
               }
               // Phases are compared modulo 360 degrees.
               if (ph) assertEquals(0, Math.IEEEremainder(v - sum, 360), 1e-3);
               else assertEquals(sum / (a1 - a0 + 1), v, 1e-3);
            }
         }
      }
      // Every row must have been checked, so there are no extra or duplicate rows.
      assertEquals(r, rows.size());
   }

   @Test
   void amplitudesAreMeanMagnitudesOfLooksInTimeOrderWithoutDuplicates() throws Exception {
      run("in td amp avg onefile");
      // Looks 0 to 5 must come in time order although a.tav stores measurement 1 first, and the
      // duplicate in b.tav must add no rows.
      check("TavTDAvgAmpAll" + D, false, false, 0, 3, 0, 1, 2, 3, 4, 5);
      run("in td amp ant4 onefile");
      check("TavTDAnt4AmpAll" + D, false, false, 3, 3, 0, 1, 2, 3, 4, 5);
      run("in fd amp ant1 byfreq");
      // byfreq splits the output by frequency: looks 0 and 2 of each measurement are at 3000 kHz,
      // look 1 at 4000 kHz.
      check("TavFDAnt1Amp3000" + D, true, false, 0, 0, 0, 2, 3, 5);
      check("TavFDAnt1Amp4000" + D, true, false, 0, 0, 1, 4);
   }

   @Test
   void phasesComeOnePerAntenna() throws Exception {
      run("in td ph byfreq");
      check("TavTDPh3000" + D, false, true, 0, 3, 0, 2, 3, 5);
      check("TavTDPh4000" + D, false, true, 0, 3, 1, 4);
      run("in fd ph onefile");
      check("TavFDPhAll" + D, true, true, 0, 3, 0, 1, 2, 3, 4, 5);
   }

   private static final String D = "_20240315", SD_HEADER = "   Dop# Zenith Azimuth RMSErr   Amp,lin";

   @Test
   void sourcesAreFoundAtTheirDopplerLines() throws Exception {
      run("in sd onefile");
      List<String[]> rows = rows("TavSDAll" + D, SD_HEADER);
      // N Doppler lines for each of the 6 looks.
      assertEquals(6 * N, rows.size());
      for (int i = 0; i < rows.size(); i++) {
         String[] row = rows.get(i);
         int m = i / N / 3, l = i / N % 3, dop = Integer.parseInt(row[3]);
         // Row i of a look is Doppler line i%N - N/2, which runs from -16 to 15.
         assertEquals(i % N - N / 2, dop);
         for (double[] s : SRC) if (s[0] == dop) for (int c = 0; c < 4; c++)
            assertEquals(new double[]{s[1], s[2], 0, amp(m, l) * s[3] * 1.15}[c], Double.parseDouble(row[4 + c]), 0.006);
      }
   }

   /** @return the strongest row (of those that pass the filter) as zenith, azimuth */
   private static List<Double> strongest(List<String[]> rows, boolean positiveDop) {
      // s[7] is the amplitude column; with positiveDop only rows whose Doppler line s[3] is above
      // 0 are considered.
      String[] r = rows.stream().filter(s -> !positiveDop || Integer.parseInt(s[3]) > 0)
            .max(Comparator.comparingDouble(s -> Double.parseDouble(s[7]))).get();
      return List.of(Double.parseDouble(r[4]), Double.parseDouble(r[5]));
   }

   private static void near(double zenith, double azimuth, List<Double> found, double tolerance) {
      assertEquals(zenith, found.get(0), tolerance);
      assertEquals(azimuth, found.get(1), tolerance);
   }

   @Test
   void simulatedSourcesAreFoundWhereTheyWerePut() throws Exception {
      run("in sd byfreq -sim:1.37,31,275");
      // The -sim values appear in the output file names; at both frequencies the strongest row
      // must lie within 0.1 degree of zenith 31 and azimuth 275.
      for (String f : new String[]{"3000", "4000"}) near(31, 275, strongest(rows("TavSD" + f + D + "_sim_1.37_freqs(in_dopp)", SD_HEADER), false), 0.1);
      for (String f : new String[]{"re_im", "mag_ph"})
         assertTrue(Files.exists(dir.resolve("simlookdata_1.37_freqs(in_dopp)_" + f + ".txt")));
      // two tones leak into each other's Doppler lines, which moves the fits a little
      run("in sd onefile -sim:1.37,31,275,-10,20,90");
      List<String[]> rows = rows("TavSDAll" + D + "_sim_1.37_-10_freqs(in_dopp)", SD_HEADER);
      near(20, 90, strongest(rows, false), 3);
      near(31, 275, strongest(rows, true), 3);
   }

   @Test
   void helpAndArgumentErrorsEndWithHelp() throws Exception {
      // -h prints the help and exits with 0; each argument error below must print its message and
      // the help and exit with 1.
      assertTrue(run("-h").contains("Sample calls:"));
      assertEquals(0, rc);
      String[][] cases = {{"in td", "illegal number of parameters"}, {"in xd ph onefile", "domain, is illegal"},
            {"in td amp ant5 onefile", "Fourth parameter is illegal"}, {"in sd all", "Third parameter is illegal"},
            {"-x in td ph onefile", "Unknown key -x"}, {"-sd:nope -h", "Illegal directory nope"},
            {"in td ph onefile -sim:1,2,3", "-sim option valid only for domain sd"},
            {"in sd onefile -sim:1,2", "multiple of 3"}, {"in sd onefile -sim:1,91,3", "zenith_deg > 90"},
            {"in sd onefile -sim:1,2,361", "azimuth_deg > 360"}};
      for (String[] c : cases) {
         String out = run(c[0]);
         assertTrue(out.contains(c[1]) && out.contains("Sample calls:"), out);
         assertEquals(1, rc, c[0]);
      }
      // A file of station 12 next to those of station 7 makes the sd run refuse to go on.
      writeFile(dir + "/in/c.tav", tav(12, 0));
      assertTrue(run("in sd onefile").contains("only one station admitted, found at least two, with SIDs"));
      // The run directory still holds only in/, so none of these runs left an output file behind.
      try (var files = Files.list(dir)) {
         assertEquals(1, files.count());
      }
   }
}

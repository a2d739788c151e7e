package BRIRIRIX;

import static IxreDor.Data.ScData.MeasurementFileWriter.*;

import CyvaVo.MultibeamData;
import CyvaVo.Station;
import General.TimeScale;
import IxreDor.AllProcSteps;
import IxreDor.Data.ScData.UMSReader;

import java.io.File;

/**
 * Writes the sample measurements of station SID 7 (4 antennas): two measurements, 5 minutes apart and
 * stored later one first, of 3 looks (1 s apart, 3000, 4000, 3000 kHz) of {@link #N} samples. Each
 * look holds two tones: Doppler line +2 from zenith 31&deg; azimuth 275&deg; (amplitude A) and line -3
 * from zenith 15&deg; azimuth 120&deg; (A/2); antenna a has gain 1 + a/10. The .dop file holds the same
 * lines as Doppler groups, the Doppler step applied (2 polarizations, 4 ranges from 150 km by
 * 50 km, the echo at 250 km). Run with the UDD in the working directory: {@code main examples}
 * writes examples/tav/sample.tav and examples/dop/sample.dop.
 */
public class TAVSample {
   static final int N = 32, SID = 7;
   static final double T0 = 28_508_400; // 2024-03-15 12:00 UT, in minutes
   static final double[] FREQ_HZ = {3e6, 4e6, 3e6};
   static final double[][] SRC = {{2, 31, 275, 1}, {-3, 15, 120, 0.5}}; // Doppler line, zenith, azimuth, amplitude

   static double amp(int meas, int look) { return 8 + 6 * meas + 2 * look; }

   /** @return {re, im} of the tone of source s at antenna a (its phase at sample 0) */
   static double[] tone(int meas, int look, int s, int a) throws Exception {
      MultibeamData beams = new MultibeamData(Station.getStationFromUDD(SID), new TimeScale(T0));
      beams.setFrequency_Hz(FREQ_HZ[look]);
      double[] r = beams.getDataForOneAntenna(SRC[s][1], SRC[s][2], a);
      double g = amp(meas, look) * SRC[s][3] * (1 + a / 10.);
      return new double[]{g * r[0], g * r[1]};
   }

   /** @return the samples [antenna][2*k] re, [2*k+1] im of a look */
   static double[][] reIm(int meas, int look) throws Exception {
      double[][] v = new double[4][2 * N];
      for (int a = 0; a < 4; a++) for (int s = 0; s < 2; s++) {
         double[] t = tone(meas, look, s, a);
         for (int k = 0; k < N; k++) {
            double w = 2 * Math.PI * SRC[s][0] * k / N, c = Math.cos(w), sn = Math.sin(w);
            v[a][2 * k] += t[0] * c - t[1] * sn;
            v[a][2 * k + 1] += t[0] * sn + t[1] * c;
         }
      }
      return v;
   }

   static byte[] tav(int sid, int meas) throws Exception {
      Meas m = new Meas(sid, T0 + 5 * meas, UMSReader.LOOKS, N, 4);
      for (int l = 0; l < 3; l++) m.look(1000 * l, FREQ_HZ[l], FREQ_HZ[l], reIm(meas, l));
      return bytes(m);
   }

   static byte[] dop(int meas) throws Exception {
      int lines = 8;
      Meas d = new Meas(SID, T0 + 5 * meas, UMSReader.DOPPLER_GROUPS, 4, 4);
      d.polarizations = 2; d.integReps = lines; d.procSteps = new int[]{AllProcSteps.STEP_DOPPLER};
      for (int l = 0; l < 3; l++) {
         double[][][][] ampPh = new double[2][4][4][2 * lines];
         for (int p = 0; p < 2; p++) for (int r = 0; r < 4; r++) for (int a = 0; a < 4; a++) {
            for (int k = 0; k < lines; k++) ampPh[p][r][a][2 * k] = 1;
            if (r == 2) for (int s = 0; s < 2; s++) {
               double[] t = tone(meas, l, s, a);
               int k = (int)SRC[s][0] + lines / 2;
               ampPh[p][r][a][2 * k] = lines * Math.hypot(t[0], t[1]) / (p + 1);
               ampPh[p][r][a][2 * k + 1] = Math.toDegrees(Math.atan2(t[1], t[0]));
            }
         }
         d.doppler(1000 * l, FREQ_HZ[l], FREQ_HZ[l], 10, lines, 150, 50, ampPh);
      }
      return bytes(d);
   }

   /** Writes &lt;dir&gt;/tav/sample.tav and &lt;dir&gt;/dop/sample.dop. */
   public static void main(String[] args) throws Exception {
      for (String sub : new String[]{"tav", "dop"}) new File(args[0], sub).mkdirs();
      writeFile(args[0] + "/tav/sample.tav", tav(SID, 1), tav(SID, 0));
      writeFile(args[0] + "/dop/sample.dop", dop(1), dop(0));
   }
}

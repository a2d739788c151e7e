package IxreDor.Data.ScData.Group;

import java.io.DataInput;
import java.io.IOException;

/**
 * A look: one complex sample per antenna and range (the samples along the range axis of a look are
 * also the time series whose spectrum gives the Doppler lines).
 */
public class GeneralLook extends GeneralDataGroup {

    private double[][] re_im;

    @Override
    protected void readSamples(DataInput in) throws IOException {
        re_im = new double[getNumberOfAntennas()][2 * getNumberOfRanges()];
        for (double[] ant : re_im)
            for (int i = 0; i < ant.length; i++)
                ant[i] = in.readDouble();
    }

    /**
     * @return the live samples: <code>[antenna][2*range]</code> is the real part and
     * <code>[antenna][2*range+1]</code> the imaginary part
     */
    public double[][] getReIm() {
        return re_im;
    }

    /**
     * The discrete Fourier transform of each antenna's samples, divided by their number n, so that
     * a tone of amplitude a gives a bin of magnitude a.
     * @return the spectrum in the layout of {@link #getReIm()}; bin i is Doppler line i - n/2, so
     * zero Doppler is in the middle
     */
    public static double[][] getFreqDomain(GeneralLook look) {
        double[][] in = look.getReIm();
        int n = in[0].length / 2;
        double[][] out = new double[in.length][2 * n];
        for (int a = 0; a < in.length; a++) {
            for (int i = 0; i < n; i++) {
                double w = -2 * Math.PI * (i - n / 2) / n;
                double re = 0, im = 0;
                for (int k = 0; k < n; k++) {
                    double c = Math.cos(w * k), s = Math.sin(w * k);
                    re += in[a][2 * k] * c - in[a][2 * k + 1] * s;
                    im += in[a][2 * k] * s + in[a][2 * k + 1] * c;
                }
                out[a][2 * i] = re / n;
                out[a][2 * i + 1] = im / n;
            }
        }
        return out;
    }
}

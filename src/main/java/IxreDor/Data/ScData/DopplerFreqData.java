package IxreDor.Data.ScData;

import IxreDor.Data.ScData.Group.GeneralDataGroup;

import java.io.DataInput;
import java.io.IOException;

/**
 * A Doppler group: for each polarization, range and antenna, the linear amplitude and the phase of
 * each Doppler line.
 */
public class DopplerFreqData extends GeneralDataGroup {

    /**
     * <code>amp_ph[pol][range][antenna][2*dop]</code> is the linear amplitude and
     * <code>[2*dop+1]</code> the phase of Doppler line <code>dop</code>.
     */
    public double[][][][] amp_ph;
    private double processingGainFactor;

    @Override
    protected void readSamples(DataInput in) throws IOException {
        processingGainFactor = in.readDouble();
        amp_ph = new double[getNumberOfPolarizations()][getNumberOfRanges()][getNumberOfAntennas()]
                [2 * getPreface().getUniPreface().getNumberOfIntegReps()];
        for (double[][][] pol : amp_ph)
            for (double[][] range : pol)
                for (double[] ant : range)
                    for (int i = 0; i < ant.length; i++)
                        ant[i] = in.readDouble();
    }

    /**
     * @return the linear (voltage) gain of the processing that is contained in the amplitudes
     */
    public double getProcessingGainFactor() {
        return processingGainFactor;
    }

    /**
     * @return the receiver attenuation, in dB
     */
    public int getRxAttenuation_dB() {
        return getGroupHeader().getRxAttenuation_dB();
    }
}

package IxreDor.Data.ScData.Group;

import General.Quantities.Unit;

import java.io.DataInput;
import java.io.IOException;

/**
 * Header of one data group: time offset, frequencies, receiver attenuation and range axis. Its
 * binary layout is given in {@link IxreDor.Data.ScData.UMSReader}.
 */
public class HRFreqGroupHeader {

    /** Size of the header in a measurement file, in bytes. */
    public static final int SIZE = 40;

    private final long timeOffset_ms;
    private final double suggestedFreq_Hz;
    private final double appliedFreq_Hz;
    private final int rxAttenuation_dB;
    private final double firstRange_km;
    private final double rangeStep_km;

    /**
     * Reads the header at the current position of the input.
     */
    public HRFreqGroupHeader(DataInput in) throws IOException {
        timeOffset_ms = in.readInt();
        suggestedFreq_Hz = in.readDouble();
        appliedFreq_Hz = in.readDouble();
        rxAttenuation_dB = in.readInt();
        firstRange_km = in.readDouble();
        rangeStep_km = in.readDouble();
    }

    /**
     * @return the offset of the group from the measurement start, in ms
     */
    public long getTimeOffset_ms() {
        return timeOffset_ms;
    }

    /**
     * @return the frequency the program asked for, in the given unit
     */
    public double getSuggestedFreq(Unit unit) {
        return unit.fromBase(suggestedFreq_Hz);
    }

    /**
     * @return the frequency actually used, in the given unit
     */
    public double getAppliedFreq(Unit unit) {
        return unit.fromBase(appliedFreq_Hz);
    }

    /**
     * @return the receiver attenuation, in dB
     */
    public int getRxAttenuation_dB() {
        return rxAttenuation_dB;
    }

    /**
     * @param rangeIndex index of the range bin, from 0
     * @return the range of that bin, in the given length unit
     */
    public double getRangeByIndex(int rangeIndex, Unit unit) {
        return unit.fromBase(1000 * (firstRange_km + rangeIndex * rangeStep_km));
    }
}

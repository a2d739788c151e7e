package IxreDor.Data.ScData.Group;

import General.Quantities.Unit;
import General.TimeScale;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.ScData.AbstractDataGroup;
import IxreDor.Data.ScData.Preface.UniPreface;

import java.io.DataInput;
import java.io.IOException;

/**
 * One data group of a science measurement: its group header and the preface of the measurement
 * it belongs to. Subclasses hold the samples.
 */
public abstract class GeneralDataGroup extends AbstractDataGroup {

    private AbstractScPreface preface;
    private HRFreqGroupHeader groupHeader;

    /**
     * Reads the group header and the samples at the current position of the input; the sizes come
     * from the preface.
     */
    public void read(DataInput in, AbstractScPreface preface) throws IOException {
        this.preface = preface;
        groupHeader = new HRFreqGroupHeader(in);
        readSamples(in);
    }

    /**
     * Reads the samples that follow the group header.
     */
    protected abstract void readSamples(DataInput in) throws IOException;

    @Override
    public boolean isEndOfMeasurementMarker() {
        return false;
    }

    public AbstractScPreface getPreface() {
        return preface;
    }

    public void setPreface(AbstractScPreface preface) {
        this.preface = preface;
    }

    private UniPreface uni() {
        return preface.getUniPreface();
    }

    public AbstractProgram getProgram() {
        return uni().getProgram();
    }

    public int getProgNumber() {
        return uni().getProgNumber();
    }

    public int getSchedNumber() {
        return uni().getSchedNumber();
    }

    public int getNumberOfAntennas() {
        return uni().getNumberOfAntennas();
    }

    public int getNumberOfPolarizations() {
        return uni().getNumberOfPolarizations();
    }

    public int getNumberOfRanges() {
        return uni().getNumberOfRanges();
    }

    /**
     * @return a new object with the start time of the measurement (not of this group)
     */
    public TimeScale getStartTime() {
        return uni().getStartTime();
    }

    public HRFreqGroupHeader getGroupHeader() {
        return groupHeader;
    }

    /**
     * @return the offset of this group from the measurement start, in ms
     */
    public long getTimeOffset_ms() {
        return groupHeader.getTimeOffset_ms();
    }

    public double getSuggestedFreq(Unit unit) {
        return groupHeader.getSuggestedFreq(unit);
    }

    public double getAppliedFreq(Unit unit) {
        return groupHeader.getAppliedFreq(unit);
    }
}

package IxreDor.Data.ScData.Preface;

import General.C;
import General.IllegalDataFieldException;

import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.FieldStruct;

import java.io.DataInput;
import java.io.IOException;
import java.util.Arrays;

/**
 * The whole preface of a science measurement: the common part and the sizes of its data groups.
 * Its binary layout is given in {@link IxreDor.Data.ScData.UMSReader}.
 */
public abstract class UniPreface extends AbstractScPreface {

    private int numberOfGroups;
    private int numberOfRanges;
    private int numberOfAntennas;
    private int numberOfPolarizations;
    private int numberOfIntegReps;
    private int numberOfFineSteps;
    private int selectedTwinFreqsCode;
    private int dataGroupType;

    @Override
    public void read(DataInput in) throws IOException, IllegalDataFieldException {
        super.read(in);
        numberOfGroups = in.readInt();
        numberOfRanges = in.readInt();
        numberOfAntennas = in.readInt();
        numberOfPolarizations = in.readInt();
        numberOfIntegReps = in.readInt();
        numberOfFineSteps = in.readInt();
        selectedTwinFreqsCode = in.readInt();
        dataGroupType = in.readInt();
    }

    @Override
    public UniPreface getUniPreface() {
        return this;
    }

    /**
     * @return the operation of the program
     */
    public FieldStruct getOperation() {
        return getProgram().getOperation();
    }

    /**
     * @return the number of data groups the program makes; an incomplete measurement holds fewer
     */
    public long getNumberOfGroups() {
        return numberOfGroups;
    }

    public int getNumberOfRanges() {
        return numberOfRanges;
    }

    public int getNumberOfAntennas() {
        return numberOfAntennas;
    }

    public int getNumberOfPolarizations() {
        return numberOfPolarizations;
    }

    /**
     * @return the number of integration repetitions, i.e. of Doppler lines
     */
    public int getNumberOfIntegReps() {
        return numberOfIntegReps;
    }

    public int getNumberOfFineSteps() {
        return numberOfFineSteps;
    }

    /**
     * @return the twin-frequency code; not 0 when twin frequencies are used
     */
    public int getSelectedTwinFreqsCode() {
        return selectedTwinFreqsCode;
    }

    /**
     * @return {@link IxreDor.Data.ScData.UMSReader#LOOKS} or {@link IxreDor.Data.ScData.UMSReader#DOPPLER_GROUPS}
     */
    public int getDataGroupType() {
        return dataGroupType;
    }

    /**
     * @param level detail level as in ProField.textExport; every level gives all fields
     * @param indent put before each line
     * @return one "name: value" line per field
     */
    public String textExport(int level, String indent) {
        Object[] fields = {"SID", sid, "Start time", getStartTime().toFormatUT("yyyy.MM.dd HH:mm:ss.SSS"),
                "Schedule", getSchedNumber(), "Program", getProgNumber(),
                "Applied processing steps", Arrays.toString(getAppliedProcSteps()), "Data groups", numberOfGroups,
                "Ranges", numberOfRanges, "Antennas", numberOfAntennas, "Polarizations", numberOfPolarizations,
                "Integration repetitions", numberOfIntegReps, "Fine steps", numberOfFineSteps,
                "Twin frequencies code", selectedTwinFreqsCode, "Data group type", dataGroupType};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2)
            text.append(indent).append(fields[i]).append(": ").append(fields[i + 1]).append(C.EOL);
        return text.toString();
    }
}

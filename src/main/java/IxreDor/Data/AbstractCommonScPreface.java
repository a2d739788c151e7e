package IxreDor.Data;

import General.AbstractStation;
import General.IllegalDataFieldException;
import General.TimeScale;

import IxreDor.Data.Program.MeasProgram;

import java.io.DataInput;
import java.io.IOException;

/**
 * The part of a science preface that every measurement has: station, start time, schedule and
 * program numbers, applied processing steps and the program. Its binary layout is given in
 * {@link IxreDor.Data.ScData.UMSReader}.
 */
public abstract class AbstractCommonScPreface {

    /** The station id (SID) as stored in the preface. */
    protected int sid;
    private double startTimeInMinutes;
    private int schedNumber;
    private int progNumber;
    private int[] appliedProcSteps;
    private AbstractProgram program;

    /**
     * Reads the common part at the current position of the input.
     * @throws IllegalDataFieldException if the program bytes are not a valid program
     */
    public void read(DataInput in) throws IOException, IllegalDataFieldException {
        sid = in.readInt();
        startTimeInMinutes = in.readDouble();
        schedNumber = in.readInt();
        progNumber = in.readInt();
        appliedProcSteps = new int[in.readInt()];
        for (int i = 0; i < appliedProcSteps.length; i++)
            appliedProcSteps[i] = in.readInt();
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        program = new MeasProgram(bytes, 0);
    }

    /**
     * @return the station the measurement was made at
     */
    public abstract AbstractStation getStation();

    /**
     * @return a new object holding the start time of the measurement
     */
    public TimeScale getStartTime() {
        return new TimeScale(startTimeInMinutes);
    }

    public int getSchedNumber() {
        return schedNumber;
    }

    public int getProgNumber() {
        return progNumber;
    }

    /**
     * @return the ids of the processing steps applied to the data, without the raw step 0
     */
    public int[] getAppliedProcSteps() {
        return appliedProcSteps;
    }

    /**
     * @return the program the measurement was made with
     */
    public AbstractProgram getProgram() {
        return program;
    }
}

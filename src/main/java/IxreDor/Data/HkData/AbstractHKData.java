package IxreDor.Data.HkData;

import General.C;
import General.FC;
import General.IllegalDataFieldException;
import General.TimeScale;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.MeasProgram;
import IxreDor.Data.ProField;

import java.io.DataInput;
import java.io.IOException;

/**
 * Housekeeping data of one measurement: the common part (start time, schedule and program numbers,
 * program); the application's subclass adds its own values. Binary layout: see
 * {@link IxreDor.Data.ScData.UMSReader}.
 */
public abstract class AbstractHKData implements ProField {

    private static final int COLUMN_WIDTH = 14;

    private double startTimeInMinutes;
    private int schedNumber;
    private int progNumber;
    private AbstractProgram program;

    /**
     * Reads the data at the current position of the input.
     * @throws IllegalDataFieldException if the program bytes are not a valid program
     */
    public void read(DataInput in) throws IOException, IllegalDataFieldException {
        startTimeInMinutes = in.readDouble();
        schedNumber = in.readInt();
        progNumber = in.readInt();
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        program = new MeasProgram(bytes, 0);
    }

    /**
     * @return the names and values of the fields, alternating: name, value, name, value...
     */
    protected Object[] getFields() {
        return new Object[]{"Schedule", schedNumber, "Program", progNumber};
    }

    /**
     * @param level 1: one "name: value" line per field; 2: the column names; 3: the values, in the
     *              columns of level 2
     * @param indent put before each line of level 1
     */
    public String textExport(int level, String indent) {
        Object[] fields = getFields();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            if (level == 1)
                text.append(indent).append(fields[i]).append(": ").append(fields[i + 1]).append(C.EOL);
            else
                text.append(' ').append(FC.padLeft(String.valueOf(fields[i + (level == 2 ? 0 : 1)]), COLUMN_WIDTH));
        }
        return text.toString();
    }

    /**
     * @return a new object holding the start time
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
     * @return the program: a housekeeping program has no operation part, so the program itself
     *         answers the operation code and data processing
     */
    public AbstractProgram getOperation() {
        return program;
    }
}

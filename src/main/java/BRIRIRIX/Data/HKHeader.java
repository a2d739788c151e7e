package BRIRIRIX.Data;

import General.IllegalDataFieldException;

import IxreDor.Data.HkData.AbstractHKData;

import java.io.DataInput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Housekeeping data of a BRIRIRIX station: adds its operational state and ESC version.
 */
public class HKHeader extends AbstractHKData {

    private int opState;
    private String escVersion;

    @Override
    public void read(DataInput in) throws IOException, IllegalDataFieldException {
        super.read(in);
        opState = in.readInt();
        escVersion = in.readUTF();
    }

    @Override
    protected Object[] getFields() {
        Object[] common = super.getFields();
        Object[] own = {"Op state", opState, "ESC version", escVersion};
        Object[] fields = Arrays.copyOf(common, common.length + own.length);
        System.arraycopy(own, 0, fields, common.length, own.length);
        return fields;
    }

    /**
     * @return the operational state code
     */
    public int getOpState() {
        return opState;
    }

    /**
     * @return the version of the ESC
     */
    public String getESCVer() {
        return escVersion;
    }
}

package IxreDor.Data.ScData;

import General.FileRW;
import General.IllegalDataFieldException;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.HkData.AbstractHKData;

import java.io.Closeable;
import java.io.IOException;

/**
 * Reads a housekeeping measurement of a measurement file (layout: see {@link UMSReader}).
 */
public class HKReader implements Closeable {

    private final FileRW file;
    private final long offset;
    private final boolean ownFile;

    /**
     * Opens the file; {@link #close()} closes it.
     * @param offset where the housekeeping measurement starts
     */
    public HKReader(String filename, long offset) throws IOException {
        this(new FileRW(filename, "r"), offset, true);
    }

    /**
     * Reads from an open file, which the caller closes.
     * @param offset where the housekeeping measurement starts
     */
    public HKReader(FileRW fileRW, long offset) {
        this(fileRW, offset, false);
    }

    private HKReader(FileRW file, long offset, boolean ownFile) {
        this.file = file;
        this.offset = offset;
        this.ownFile = ownFile;
    }

    /**
     * @return the general header of the housekeeping measurement (its length and completeness)
     * @throws IllegalDataFieldException if no housekeeping measurement starts at the offset
     */
    public UMSReader.MeasGenHeader getMeasGenHeader() throws IOException, IllegalDataFieldException {
        file.seek(offset);
        return new UMSReader.MeasGenHeader(file, UMSReader.HOUSEKEEPING);
    }

    /**
     * @return the housekeeping data at the offset, of the forge's kind
     * @throws IllegalDataFieldException if no housekeeping measurement starts there
     */
    public AbstractHKData getFirstMeas() throws IOException, IllegalDataFieldException {
        getMeasGenHeader();
        AbstractHKData data = AppSpecificForge.getApplicationSpecificForge().createHKData();
        data.read(file);
        return data;
    }

    /**
     * Closes the file if this reader opened it.
     */
    @Override
    public void close() throws IOException {
        if (ownFile)
            file.close();
    }
}

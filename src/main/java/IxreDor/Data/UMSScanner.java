package IxreDor.Data;

import General.FileRW;
import General.IllegalDataFieldException;
import General.ReadOptions;

import IxreDor.Data.ScData.HKReader;
import IxreDor.Data.ScData.UMSReader;

import java.io.IOException;

/**
 * Finds the measurements of a measurement file (layout: see UMSReader) without reading their
 * data groups: the general header gives the measurement's type, length and completeness, the
 * preface (or the housekeeping data) its ident.
 */
public class UMSScanner {

    /**
     * Scans the measurement at the reader's position and leaves the reader at the start of the
     * next one; the caller sets the location's file name, which it knows.
     * @param reader the open file, positioned at a measurement
     * @param readOptions the options the measurement is to be read with
     * @return its location (offset, length, incomplete when completeness is below 100 %, the read
     *         options) and its ident: the preface of a science measurement, the data of a
     *         housekeeping one
     */
    public UMSEntryLocAndIdent scan(FileRW reader, ReadOptions readOptions)
            throws IOException, IllegalDataFieldException {
        long offset = reader.getFilePointer();
        int type = reader.readInt();
        UMSReader.MeasGenHeader genHeader;
        UMSEntryLocAndIdent res;
        if (type == UMSReader.HOUSEKEEPING) {
            HKReader hkReader = new HKReader(reader, offset);
            genHeader = hkReader.getMeasGenHeader();
            res = new UMSEntryLocAndIdent(new UMSEntryLocation(), null, hkReader.getFirstMeas());
        } else {
            UMSReader umsReader = new UMSReader(reader, offset);
            genHeader = umsReader.getMeasHeader().getMeasGenHeader();
            res = new UMSEntryLocAndIdent(new UMSEntryLocation(), umsReader.getPreface(), null);
        }
        res.location.setOffset(offset);
        res.location.setLength(genHeader.getMeasLength());
        res.location.setIncomplete(genHeader.getMeasCompleteness() < 100);
        res.location.setReadOptions(readOptions);
        reader.seek(offset + genHeader.getMeasLength());
        return res;
    }
}

/*
 * Loads the payload of a UMSEntry from its file at the entry's offset. Scientific entries are read
 * through a UMSReader that stays open until their data groups are read. Housekeeping entries are
 * read through an HKReader that takes the first measurement and closes at once. readMeasurement
 * returns the cached DataGroupMeasurement or HK data, reading on demand, and close releases the HK
 * data and any open reader.
 */
package IxreDor.Data;

import General.IllegalDataFieldException;
import General.PersistentEntry;
import General.PersistentEntryData;
import General.ReadOptions;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.HkData.AbstractHKData;
import IxreDor.Data.ScData.DataGroupMeasurement;
import IxreDor.Data.ScData.HKReader;
import IxreDor.Data.ScData.UMSReader;

import lombok.SneakyThrows;

import java.io.IOException;

public class UMSEntryData extends PersistentEntryData {

    private UMSReader umsReader;
    private DataGroupMeasurement measurement;
    private AbstractHKData hkData;

    public UMSEntryData() {
    }

    public UMSEntryData(UMSEntry host) throws IOException, IllegalDataFieldException {
        super(host);
    }


    public synchronized Object clone(UMSEntry host) {
        UMSEntryData dataEntry = null;
        try {
            dataEntry = (UMSEntryData) super.clone();
        } catch (CloneNotSupportedException e) {
            Util.printThreadStackTrace(e);
        }
        return dataEntry;
    }

    @Override
    protected synchronized void read(ReadOptions readOptions) throws IOException, IllegalDataFieldException {
        // On a UMSEntry this getter may first fetch a database blob into a temp file.
        String filename = host.getFileName();
        if (filename == null)
            throw new IOException("No location specified for entry");
        long offset = host.getOffset();
        // The host's scientific flag chooses between the two reading paths.
        if (((UMSEntry) host).isScientificData())
            readScientificMeasurement(filename, offset, readOptions);
        else
            readHousekeepingMeasurement(filename, offset);
    }

    @SneakyThrows
    public synchronized Object readMeasurement(ReadOptions readOptions) throws IOException {
        String filename = host.getFileName();
        if (filename == null)
            throw new IOException("No location specified for entry");
        long offset = host.getOffset();
        try {
            if (((UMSEntry) host).isScientificData()) {
                // A measurement already assembled is returned without rereading.
                if (measurement != null)
                    return measurement;
                // The reader may already be open from read(), in which case its preface is used
                // directly.
                if (umsReader == null)
                    readScientificMeasurement(filename, offset, readOptions);
                // A skipped incomplete measurement was reported by a warning; there is none.
                if (umsReader == null)
                    return null;

                // The reader is closed and dropped after the data groups, also on an error; the
                // measurement is kept only when all of them were read.
                try (UMSReader umsReader = getUMSReader()) {
                    // The container is built from the reader's unified preface, and its data group
                    // count drives how many groups are read.
                    DataGroupMeasurement measurement =
                            AppSpecificForge.getDataGroupMeasurement(umsReader.getPreface().getUniPreface());
                    int numberOfDataGroups = measurement.getNumberOfDataGroups();
                    for (int i = 0; i < numberOfDataGroups; i++) {
                        // Groups are read strictly in file order, one readNext per slot.
                        measurement.setDataGroup(umsReader.readNext());
                    }
                    this.measurement = measurement;
                } catch (IllegalDataFieldException e) {
                    // Data format errors surface to callers as IOException.
                    throw new IOException(e);
                } finally {
                    this.umsReader = null;
                }
                return measurement;
            } else {
                // HK data is cached; after close clears it, the next call rereads the file.
                if (hkData == null)
                    readHousekeepingMeasurement(filename, offset);
                return hkData;
            }
        } catch (IllegalDataFieldException e) {
            throw new IOException(e);
        }
    }

    @Override
    public synchronized void close(PersistentEntry entry) throws IOException {
        super.close(entry);
        // Clearing hkData forces a fresh read next time; the reader field is cleared in finally
        // even if close throws.
        hkData = null;
        if (umsReader != null) {
            try {
                umsReader.close();
            } finally {
                umsReader = null;
            }
        }
    }

    public AbstractHKData getHkData() {
        return hkData;
    }

    public UMSReader getUMSReader() {
        return umsReader;
    }

    private void readScientificMeasurement(String path, long offset, ReadOptions readOptions)
            throws IOException, IllegalDataFieldException {
        boolean ok = false;
        UMSReader reader = null;
        // When incomplete records are not allowed, a measurement whose completeness is below 100
        // is skipped.
        boolean readIncomplete = readOptions.getReadIncompleteRecordEnable();
        try {
            reader = new UMSReader(path, offset);
            AbstractScPreface preface = reader.getPreface();
            int completeness = reader.getMeasHeader().getMeasGenHeader().getMeasCompleteness();
            if (!readIncomplete && completeness < 100) {
                // The station name is left out of the warning when the project has a single unique
                // station.
                Util.showWarn("Measurement is incomplete: " +
                        (Const.getUniqueStationProject() ? "" : preface.getStation().getUniqueName() + ", ") +
                        preface.getStartTime().toTimestamp());
                reader.close();
                // Returning here leaves umsReader null, which readMeasurement reports as a null
                // measurement.
                return;
            }
            long dataGroupsQty = reader.getNumberOfDataGroups();
            // The data group count must fit in an int.
            if (dataGroupsQty > Integer.MAX_VALUE)
                throw new RuntimeException("Number of data groups is more then Integer.MAX_VALUE");
            // The reader is kept only after every check passes; any exception before this leaves
            // ok false and the finally block closes the reader.
            ok = true;
        } finally {
            if (!ok) {
                if (reader != null) {
                    reader.close();
                    reader = null;
                }
            } else {
                umsReader = reader;
            }
        }
    }

    private void readHousekeepingMeasurement(String filename, long offset) throws IOException, IllegalDataFieldException {
        HKReader reader = null;
        try {
            reader = new HKReader(filename, offset);
            // Only the first HK measurement is kept, and the reader is always closed afterwards.
            hkData = reader.getFirstMeas();
        } finally {
            if (reader != null) {
                reader.close();
                reader = null;
            }
        }
    }
}

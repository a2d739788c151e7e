package IxreDor.Data.ScData;

import General.FileRW;
import General.IllegalDataFieldException;

import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.HRFreqGroupHeader;
import IxreDor.Data.ScData.Preface.UniPreface;

import java.io.Closeable;
import java.io.DataInput;
import java.io.IOException;

/**
 * Reads one science measurement of a measurement file.
 * <p>
 * <b>The measurement file layout</b> (the one definition of it). A file (.tav looks, .dop Doppler
 * groups, housekeeping) holds measurements back to back; all values are big-endian as written by
 * {@link java.io.DataOutput} (int 4 bytes, double 8 bytes, UTF as by <code>writeUTF</code>).
 * <pre>
 * General header, every measurement           (MeasGenHeader, 12 bytes)
 *   int    type: 1 = science ({@link #SCIENCE}), 2 = housekeeping ({@link #HOUSEKEEPING})
 *   int    length of the whole measurement in bytes, this header included; the next
 *          measurement starts at offset + length
 *   int    completeness in percent; below 100 the measurement is incomplete
 * Science preface                             (AbstractCommonScPreface, then UniPreface)
 *   int    station id (SID)
 *   double start time, minutes since 1970-01-01 00:00 UT
 *   int    schedule number
 *   int    program number
 *   int    n, then n x int: ids of the processing steps applied (raw step 0 not included)
 *   int    m, then m bytes: the program, parsed by MeasProgram(bytes, 0)
 *   int    number of data groups the program makes
 *   int    number of ranges
 *   int    number of antennas
 *   int    number of polarizations
 *   int    number of integration repetitions (= Doppler lines)
 *   int    number of fine frequency steps
 *   int    selected twin-frequency code (0 = none)
 *   int    data group type: 1 = looks ({@link #LOOKS}), 2 = Doppler groups ({@link #DOPPLER_GROUPS})
 * Data groups, each with a group header       (HRFreqGroupHeader, 40 bytes)
 *   int    time offset from the measurement start, ms
 *   double suggested frequency, Hz
 *   double applied frequency, Hz
 *   int    Rx attenuation, dB
 *   double range of bin 0, km
 *   double range step, km (range of bin i = first + i * step)
 * followed, in a look (GeneralLook), by
 *   for each antenna, for each range: double re, double im
 * or, in a Doppler group (DopplerFreqData), by
 *   double processing gain factor (linear, voltage)
 *   for each polarization, range, antenna, Doppler line: double amplitude (linear), double phase
 *   (that is amp_ph[pol][range][antenna][2*dop], [2*dop+1])
 * Housekeeping data, after the general header (AbstractHKData, then the application's part)
 *   double start time, minutes since 1970-01-01 00:00 UT
 *   int    schedule number
 *   int    program number
 *   int    m, then m bytes: the program, parsed by MeasProgram(bytes, 0)
 *   int    operational state                  (BRIRIRIX HKHeader)
 *   UTF    ESC version                        (BRIRIRIX HKHeader)
 * </pre>
 * All data groups of a measurement have the same size. A measurement whose length leaves room for
 * fewer groups than the preface announces is read with the groups it has.
 */
public class UMSReader implements Closeable {

    /** General header type of a science measurement. */
    public static final int SCIENCE = 1;
    /** General header type of a housekeeping measurement. */
    public static final int HOUSEKEEPING = 2;
    /** Data group type of a measurement of looks. */
    public static final int LOOKS = 1;
    /** Data group type of a measurement of Doppler groups. */
    public static final int DOPPLER_GROUPS = 2;

    /**
     * The general header of a measurement.
     */
    public static class MeasGenHeader {
        private final int measType;
        private final long measLength;
        private final int measCompleteness;

        /**
         * Reads the general header at the current position of the input.
         * @param expectedType {@link #SCIENCE} or {@link #HOUSEKEEPING}
         * @throws IllegalDataFieldException if the measurement there is not of that type
         */
        public MeasGenHeader(DataInput in, int expectedType) throws IOException, IllegalDataFieldException {
            measType = in.readInt();
            measLength = in.readInt();
            measCompleteness = in.readInt();
            if (measType != expectedType)
                throw new IllegalDataFieldException("Measurement type " + measType + " found, " + expectedType + " expected");
        }

        /**
         * @return the length of the whole measurement, in bytes
         */
        public long getMeasLength() {
            return measLength;
        }

        /**
         * @return the completeness of the measurement, in percent
         */
        public int getMeasCompleteness() {
            return measCompleteness;
        }
    }

    /**
     * The headers of a science measurement: the general header and the preface.
     */
    public static class MeasHeader {
        private final MeasGenHeader measGenHeader;
        private final AbstractScPreface preface;

        MeasHeader(MeasGenHeader measGenHeader, AbstractScPreface preface) {
            this.measGenHeader = measGenHeader;
            this.preface = preface;
        }

        public MeasGenHeader getMeasGenHeader() {
            return measGenHeader;
        }

        public AbstractScPreface getPreface() {
            return preface;
        }
    }

    private final FileRW file;
    private final boolean ownFile;
    private final MeasHeader measHeader;
    private final long dataStart;
    private final long groupSize;
    private final long numberOfDataGroups;
    private long numberOfGroupsRead;

    /**
     * Reads the headers of the measurement at that offset of an open file, which the caller closes.
     * @throws IllegalDataFieldException if no science measurement starts there
     */
    public UMSReader(FileRW fileRW, long pos) throws IOException, IllegalDataFieldException {
        this(fileRW, pos, false);
    }

    /**
     * Opens the file and reads the headers of the measurement at that offset; {@link #close()}
     * closes the file.
     * @throws IllegalDataFieldException if no science measurement starts there
     */
    public UMSReader(String path, long offset) throws IOException, IllegalDataFieldException {
        this(new FileRW(path, "r"), offset, true);
    }

    private UMSReader(FileRW file, long pos, boolean ownFile) throws IOException, IllegalDataFieldException {
        this.file = file;
        this.ownFile = ownFile;
        try {
            file.seek(pos);
            MeasGenHeader genHeader = new MeasGenHeader(file, SCIENCE);
            UniPreface preface = AppSpecificForge.getApplicationSpecificForge().createPreface();
            preface.read(file);
            measHeader = new MeasHeader(genHeader, preface);
            dataStart = file.getFilePointer();
            long samples = 2L * preface.getNumberOfRanges() * preface.getNumberOfAntennas();
            if (preface.getDataGroupType() == DOPPLER_GROUPS)
                samples = samples * preface.getNumberOfPolarizations() * preface.getNumberOfIntegReps() + 1;
            else if (preface.getDataGroupType() != LOOKS)
                throw new IllegalDataFieldException("Unknown data group type " + preface.getDataGroupType());
            groupSize = HRFreqGroupHeader.SIZE + 8 * samples;
            numberOfDataGroups = Math.min(preface.getNumberOfGroups(),
                    (pos + genHeader.getMeasLength() - dataStart) / groupSize);
        } catch (IOException | IllegalDataFieldException | RuntimeException e) {
            close();
            throw e;
        }
    }

    public MeasHeader getMeasHeader() {
        return measHeader;
    }

    public AbstractScPreface getPreface() {
        return measHeader.getPreface();
    }

    /**
     * @return the number of data groups in the file, fewer than the preface's in an incomplete
     * measurement
     */
    public long getNumberOfDataGroups() {
        return numberOfDataGroups;
    }

    /**
     * @return the next data group (a forge-made look, or a DopplerFreqData), or null after the last
     */
    public AbstractDataGroup readNext() throws IOException, IllegalDataFieldException {
        if (numberOfGroupsRead >= numberOfDataGroups)
            return null;
        file.seek(dataStart + numberOfGroupsRead++ * groupSize);
        UniPreface preface = getPreface().getUniPreface();
        GeneralDataGroup group = preface.getDataGroupType() == LOOKS ?
                AppSpecificForge.getApplicationSpecificForge().createLook() : new DopplerFreqData();
        group.read(file, preface);
        return group;
    }

    /**
     * Reads the first data group; {@link #readNext()} then gives the second.
     */
    public AbstractDataGroup readFirst() throws IOException, IllegalDataFieldException {
        setPositionAtTheBeginning();
        return readNext();
    }

    /**
     * Makes {@link #readNext()} start again with the first data group.
     */
    public void setPositionAtTheBeginning() {
        numberOfGroupsRead = 0;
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

/*
 * Describes one UMS measurement as a persistent entry, either scientific (built from a preface) or
 * housekeeping (built from HK data). It carries the schedule and program numbers, the operation, a
 * data-processing index and the applied processing steps. If the location has a database
 * measurement id but no file name yet, the location getters first fetch the blob into a temp file
 * through UMSConnect. They then rescan that file with the shared READ_OPTIONS to refresh the
 * incompleteness flag and read options. read creates UMSEntryData on the first open. setCluster
 * links the entry to its cluster and entry type, which getDefaultDataFileExtension depends on.
 */
package IxreDor.Data;

import General.EntryLocation;
import General.FileRW;
import General.IllegalDataFieldException;
import General.PersistentEntry;
import General.ReadOptions;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.HkData.AbstractHKData;
import IxreDor.database.UMSConnect;

import lombok.SneakyThrows;

import java.io.File;
import java.io.IOException;

public class UMSEntry extends PersistentEntry {


    /**
     * One shared empty array given to housekeeping entries, so their applied steps are empty
     * rather than null.
     */
    private static final int EMPTY_PROC_STEPS[] = new int[0];

    /*
    ** Read options used when scanning a measurement fetched from the database.
    */
    private static final ReadOptions READ_OPTIONS;

    static {
        // Fixed once at class load: the general read options of Const.getCP().getClnCP() when that
        // is non-null, otherwise a default ReadOptions.
        READ_OPTIONS = Const.getCP().getClnCP() != null ?
                Const.getCP().getClnCP().getClnGeneralOptions().getReadOptions() : new ReadOptions();
    }

    private UMSScanner scanner;

    /**
     * Stays -1 when the no-argument constructor is used; the other constructors set it.
     */
    private int schedNumber = -1;
    private int progNumber = -1;
    private AbstractProgram operation;
    /**
     * Set by the preface and explicit constructors; a housekeeping entry keeps 0.
     */
    private int dpIndex;
    private int appliedProcSteps[];
    /**
     * Only the explicit-values constructor sets this; entries built from a preface or HK data keep
     * 0.
     */
    private int dpIndexApplied;
    private boolean scientificData;

    /**
     * Set only by setCluster; getDefaultDataFileExtension dereferences it, so setCluster must be
     * called before that.
     */
    private UMSCluster umsCluster;
    private int entryType;

    /**
     * Blank instance for createEmptyPersistentEntry: scanner, operation and cluster are null and
     * both numbers are -1.
     */
    protected UMSEntry() {
    }

    public UMSEntry(UMSScanner scanner,
                    AbstractCommonScPreface preface) {
        // checkNotNull runs inside the super call, so a null preface raises
        // IllegalArgumentException before anything else; the entry time is the preface start time
        // in minutes.
        super(checkNotNull(preface).getStartTime().getTimeInMinutes());
        this.scanner = scanner = checkNotNull(scanner);
        this.schedNumber = preface.getSchedNumber();
        this.progNumber = preface.getProgNumber();
        // The preface's operation is cast to AbstractProgram, and its data-processing index is
        // copied into dpIndex.
        operation = (AbstractProgram) preface.getProgram().getOperation();
        dpIndex = operation.getAllDataProcessing().getDPIndex();
        appliedProcSteps = preface.getAppliedProcSteps();
        scientificData = true;
        // The inherited longTermDbCache flag comes from configuration and decides whether a
        // fetched blob file is reused.
        longTermDbCache = Const.getCP().getLongTermDbCacheEnabled();
    }

    public UMSEntry(UMSScanner scanner,
                    AbstractHKData hkData) {
        super(checkNotNull(hkData).getStartTime().getTimeInMinutes());
        this.scanner = scanner = checkNotNull(scanner);
        schedNumber = hkData.getSchedNumber();
        progNumber = hkData.getProgNumber();
        operation = hkData.getOperation();
        appliedProcSteps = EMPTY_PROC_STEPS; /* empty array */
        scientificData = false;
        longTermDbCache = Const.getCP().getLongTermDbCacheEnabled();
    }

    /**
     * No start time is passed here; the caller supplies all identifying numbers directly.
     */
    public UMSEntry(UMSScanner scanner, int schedNumber, int progNumber, boolean scientificData,
                    int dpIndex, int dpIndexApplied) {
        this.scanner = scanner = checkNotNull(scanner);
        this.schedNumber = schedNumber;
        this.progNumber = progNumber;
        this.scientificData = scientificData;
        this.dpIndex = dpIndex;
        this.dpIndexApplied = dpIndexApplied;
        longTermDbCache = Const.getCP().getLongTermDbCacheEnabled();
    }


    public void setCluster(UMSCluster cluster, int entryType) {
        umsCluster = cluster;
        this.entryType = entryType;
    }

    public int getSchedNumber() {
        return schedNumber;
    }

    public int getProgNumber() {
        return progNumber;
    }

    public AbstractProgram getOperation() {
        return operation;
    }

    public int[] getAppliedProcSteps() {
        return appliedProcSteps;
    }

    public boolean isScientificData() {
        return scientificData;
    }

    @Override
    public PersistentEntry createEmptyPersistentEntry() {
        return new UMSEntry();
    }

    @Override
    public PersistentEntry createEmptyPersistentEntry(double time) {
        PersistentEntry entry = createEmptyPersistentEntry();
        entry.setTime(time);
        return entry;
    }

    @Override
    public EntryLocation createEmptyLocation() {
        return new UMSEntryLocation();
    }

    @Override
    public synchronized Object clone() {
        return super.clone();
    }

    @Override
    public String getDefaultDataFileExtension() {
        // Uses the first grouped extension of this entry's type in the linked cluster's
        // descriptor.
        return umsCluster.getClusterDesc().getGroupedDataFileExtensions(entryType)[0];
    }


    @Override
    public String getFileName() {
        // Each location getter first makes sure any database blob has been fetched, so file name,
        // offset and length refer to the temp file.
        ensureDBBlobRead();
        return super.getFileName();
    }

    @Override
    public long getOffset() {
        ensureDBBlobRead();
        return super.getOffset();
    }

    @Override
    public long getLength() {
        ensureDBBlobRead();
        return super.getLength();
    }


    /**
     * Any checked exception thrown in the body propagates without being declared.
     */
    @SneakyThrows
    private void ensureDBBlobRead() {
        // super.getFileName is used so this check does not re-enter the overridden getter.
        String datafile = super.getFileName();
        if (datafile == null && location.getMeasurementId() >= 0) {
            // blob not fetched yet, read it from the database into a temporary file
            datafile = getDBTempFileName();
            // Without the long-term cache, a previous temp file is deleted so the blob is fetched
            // anew; with it, an existing file is reused and the database is not queried.
            if (!longTermDbCache)
                new File(datafile).delete();
            boolean ok = true;
            if (!new File(datafile).exists())
                ok = ((UMSConnect) location.getConnect()).read(datafile, this);
            if (ok) {
                // Marked as created both when freshly read and when an existing cached file is
                // reused.
                location.setDbTempFileCreated(true);
                UMSEntryLocAndIdent entryAndIdent = null;
                try {
                    try (FileRW reader = new FileRW(datafile)) {
                        // The file is rescanned only to copy its incompleteness and read options
                        // into the location; scan errors are shown to the user, not thrown.
                        entryAndIdent = scanner.scan(reader, READ_OPTIONS);
                        location.setIncomplete(entryAndIdent.location.isIncomplete());
                        location.setReadOptions(entryAndIdent.location.getReadOptions());
                    }
                } catch (IOException | IllegalDataFieldException e) {
                    Util.showError(e.toString());
                }
            }
        }
    }


    public synchronized void read() throws IOException, IllegalDataFieldException {
        // UMSEntryData is created only when increaseOpenCount returns 0; later opens share the
        // existing data.
        if (increaseOpenCount() == 0)
            data = new UMSEntryData(this);
    }

    private static AbstractCommonScPreface checkNotNull(AbstractCommonScPreface preface) {
        if (preface == null)
            throw new IllegalArgumentException("preface is null");
        return preface;
    }

    private static AbstractHKData checkNotNull(AbstractHKData hkData) {
        if (hkData == null)
            throw new IllegalArgumentException("hkData is null");
        return hkData;
    }

    private static UMSScanner checkNotNull(UMSScanner scanner) {
        if (scanner == null)
            throw new IllegalArgumentException("scanner is null");
        return scanner;
    }

    public int getDpIndex() {
        return dpIndex;
    }

    public int getDpIndexApplied() {
        return dpIndexApplied;
    }

}

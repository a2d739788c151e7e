package General;

import java.io.File;
import java.io.IOException;

/**
 * An entry whose data is kept outside memory, at its EntryLocation, and read on demand.
 * <p>
 * Open-count protocol: a subclass's read() creates its data only when
 * {@link #increaseOpenCount()} answers 0 (the first open); close() undoes one open and closes
 * the data with the last one; closeData() closes the data at once and resets the count, so the
 * next read() creates the data again.
 * <p>
 * Names: the base name is {@code [<station unique name>_]yyyyMMdd_HHmmss} of the entry's UT
 * time; a name joins the base and the default extension with "_", a file name with ".".
 */
public abstract class PersistentEntry extends Entry {

    private static final String BASE_NAME_TIME_FORMAT = "yyyyMMdd_HHmmss";

    /** The data, created by the subclass's read(); null when closed. */
    protected PersistentEntryData data;
    /** Where the data lives. */
    protected EntryLocation location;
    /** True when a temporary file with the database data is kept and reused. */
    protected boolean longTermDbCache;

    private int openCount;

    public PersistentEntry() {
        location = createEmptyLocation();
    }

    public PersistentEntry(double timeInMinutes) {
        super(timeInMinutes);
        location = createEmptyLocation();
    }

    // --- empty entries and locations of the subclass's kind, and its file extension
    public abstract PersistentEntry createEmptyPersistentEntry();
    public abstract PersistentEntry createEmptyPersistentEntry(double timeInMinutes);
    public abstract EntryLocation createEmptyLocation();
    public abstract String getDefaultDataFileExtension();

    /** @return a shallow copy; subclasses copy their own fields after it */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public PersistentEntryData getData() { return data; }
    public EntryLocation getLocation() { return location; }
    public void setLocation(EntryLocation location) { this.location = location; }

    /**
     * @return the file holding the data: the location's file, or the temporary file once the
     *         database data was written to it; null when none is known
     */
    public String getFileName() {
        return location.isDbTempFileCreated() ? getDBTempFileName() : location.getFileName();
    }

    /** @return the byte offset of the data in {@link #getFileName()} */
    public long getOffset() {
        return location.isDbTempFileCreated() ? 0 : location.getOffset();
    }

    /** @return the byte length of the data in {@link #getFileName()} */
    public long getLength() {
        return location.isDbTempFileCreated() ? new File(getDBTempFileName()).length() : location.getLength();
    }

    /** Counts one more open. @return the count before it, 0 for the first open */
    protected int increaseOpenCount() {
        return openCount++;
    }

    /** Undoes one open; the last one closes the data. */
    public void close() {
        if (openCount > 0 && --openCount == 0)
            closeData();
    }

    /** Closes the data at once and resets the open count. */
    public void closeData() {
        openCount = 0;
        if (data == null)
            return;
        try {
            data.close(this);
        } catch (IOException e) {
            Util.showError(e.toString());
        }
        data = null;
    }

    /**
     * @return the temporary file that the database data of this entry is written to, named by
     *         its measurement id in the "temp" folder of the user directory
     */
    protected String getDBTempFileName() {
        File dir = new File(CommonConst.getUserDir(), "temp");
        dir.mkdirs();
        return new File(dir, "meas_" + location.getMeasurementId() + ".tmp").getPath();
    }

    // --- names without a station; subclasses that know theirs pass it on
    public String createName() { return createName(null); }
    public String createTempName() { return createTempName(null); }
    public String createFileName() { return createFileName(null); }
    public String createTempFileName() { return createTempFileName(null); }

    /** @return base name "_" default extension, with the station when not null */
    protected String createName(AbstractStation station) {
        return createBaseName(station) + "_" + getDefaultDataFileExtension();
    }

    /** @return the name used in the temporary folder; the same as createName */
    protected String createTempName(AbstractStation station) { return createName(station); }

    /** @return base name "." default extension, with the station when not null */
    protected String createFileName(AbstractStation station) {
        return createBaseName(station) + "." + getDefaultDataFileExtension();
    }

    /** @return the file name used in the temporary folder; the same as createFileName */
    protected String createTempFileName(AbstractStation station) { return createFileName(station); }

    private String createBaseName(AbstractStation station) {
        return (station == null ? "" : station.getUniqueName() + "_") +
                getTime().toFormatUT(BASE_NAME_TIME_FORMAT);
    }
}

package General;

/**
 * Where the data of a PersistentEntry lives: a byte range (offset, length) of a file, or a
 * measurement id of a database (file name null, id &gt;= 0; negative when not in a database)
 * whose data is fetched into a temporary file on demand. It also keeps how the data is to be
 * read (read options, null when not set) and whether it is incomplete.
 */
public abstract class EntryLocation {

    private String fileName;
    private long offset;
    private long length;
    private int measurementId = -1;
    private boolean dbTempFileCreated;
    private boolean incomplete;
    private ReadOptions readOptions;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public long getOffset() { return offset; }
    public void setOffset(long offset) { this.offset = offset; }
    public long getLength() { return length; }
    public void setLength(long length) { this.length = length; }
    public int getMeasurementId() { return measurementId; }
    public void setMeasurementId(int measurementId) { this.measurementId = measurementId; }
    public boolean isDbTempFileCreated() { return dbTempFileCreated; }
    public void setDbTempFileCreated(boolean created) { dbTempFileCreated = created; }
    public boolean isIncomplete() { return incomplete; }
    public void setIncomplete(boolean incomplete) { this.incomplete = incomplete; }
    public ReadOptions getReadOptions() { return readOptions; }
    public void setReadOptions(ReadOptions readOptions) { this.readOptions = readOptions; }

    /** @return the database connection the data is read through; null for a location in a file */
    public Object getConnect() {
        return null;
    }
}

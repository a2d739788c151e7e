package General;

import java.io.IOException;

/**
 * The data of a PersistentEntry, read from the entry's location when it is created for a host.
 */
public abstract class PersistentEntryData implements Cloneable {

    /** The entry this data belongs to. */
    protected PersistentEntry host;

    public PersistentEntryData() {
    }

    /**
     * Reads the data of the host. The file name is asked first, so data held in a database is
     * fetched (and its location updated) before the read options are taken from the location.
     * Note that read() runs before the subclass's field initialisers.
     */
    public PersistentEntryData(PersistentEntry host) throws IOException, IllegalDataFieldException {
        this.host = host;
        host.getFileName();
        ReadOptions readOptions = host.getLocation().getReadOptions();
        read(readOptions != null ? readOptions : new ReadOptions());
    }

    /** Reads the data of {@link #host} from its location. */
    protected abstract void read(ReadOptions readOptions) throws IOException, IllegalDataFieldException;

    /**
     * Releases what the data holds open.
     * @param entry the entry that closes its data
     */
    public void close(PersistentEntry entry) throws IOException {
    }
}

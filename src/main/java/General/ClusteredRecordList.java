package General;

/**
 * A time-ordered list of ClusteredRecord, each holding entries of several types.
 */
public abstract class ClusteredRecordList extends BasicRecordList {

    public boolean isEntryPresent(int timeInd, int entryType) {
        return ((ClusteredRecord) getRecord(timeInd)).isEntryPresent(entryType);
    }

    /** @return the entry of the type at the time index, or null */
    public PersistentEntry getEntry(int timeInd, int entryType) {
        return ((ClusteredRecord) getRecord(timeInd)).getEntry(entryType);
    }

    /** @return the index of the first record with an entry of the type, or -1 */
    public int getFirstIndex(int entryType) {
        for (int i = 0; i < totalRecords(); i++)
            if (isEntryPresent(i, entryType))
                return i;
        return -1;
    }

    /** @return the index of the last record with an entry of the type, or -1 */
    public int getLastIndex(int entryType) {
        for (int i = totalRecords() - 1; i >= 0; i--)
            if (isEntryPresent(i, entryType))
                return i;
        return -1;
    }
}

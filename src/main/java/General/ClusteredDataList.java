package General;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of several stations: one ClusteredRecordList per station, in the order the stations
 * were first added. Indexes are (station index, record index, entry type).
 * <p>
 * Names: the base name of a range of records is
 * {@code <station unique name>_<first time>-<last time>}, times as yyyyMMdd_HHmmss (UT);
 * subclasses append the extension of the entry type.
 */
public abstract class ClusteredDataList {

    private static final String TIME_FORMAT = "yyyyMMdd_HHmmss";

    private final List<AbstractStation> stations = new ArrayList<>();
    private final List<BasicRecordList> recordLists = new ArrayList<>();

    /** @return a new record at the given time in minutes */
    public abstract TimeOrderedMetric createRecord(double time);

    /** @return a new empty record list for one station */
    public abstract BasicRecordList createRecordList();

    // --- names of the entry of a type in one record (stInd, ind, entryType) or of all entries
    // --- of a type of a station (stInd, entryType); null when there is none
    public abstract String createTempName(int stInd, int ind, int entryType);
    public abstract String createTempFileName(int stInd, int ind, int entryType);
    public abstract String createFullFileName(int stInd, int ind, int entryType);
    public abstract String createName(int stInd, int entryType);
    public abstract String createTempName(int stInd, int entryType);
    public abstract String createFileName(int stInd, int entryType);
    public abstract String createTempFileName(int stInd, int entryType);
    public abstract String createFullFileName(int stInd, int entryType);

    /**
     * Base name of the records ind1..ind2 of the station (no extension). Subclasses override
     * this signature for one record (station, index, entry type) and reach the range form
     * through super.
     */
    public String createName(int stInd, int ind1, int ind2) {
        return createRangeBaseName(stInd, ind1, ind2);
    }

    /** Base file name of the records ind1..ind2 of the station; see createName(int,int,int). */
    public String createFileName(int stInd, int ind1, int ind2) {
        return createRangeBaseName(stInd, ind1, ind2);
    }

    private String createRangeBaseName(int stInd, int ind1, int ind2) {
        BasicRecordList list = getRecordList(stInd);
        return stations.get(stInd).getUniqueName() + "_" +
                new TimeScale(list.getTime(ind1)).toFormatUT(TIME_FORMAT) + "-" +
                new TimeScale(list.getTime(ind2)).toFormatUT(TIME_FORMAT);
    }

    /**
     * Adds the entry under its type to the station's record at the entry's time; the station's
     * list (createRecordList) and the record (createRecord) are created when missing.
     * @return true when accepted, false when that record already holds an entry of this type
     */
    public boolean add(PersistentEntry entry, int entryType, AbstractStation station) {
        int stInd = getStationIndex(station);
        if (stInd < 0) {
            stations.add(station);
            recordLists.add(createRecordList());
            stInd = stations.size() - 1;
        }
        BasicRecordList list = recordLists.get(stInd);
        int ind = list.indexOf(entry.getTimeInMinutes());
        ClusteredRecord rec = (ClusteredRecord) (ind >= 0 ? list.getRecord(ind) :
                list.insert(createRecord(entry.getTimeInMinutes())));
        if (rec.isEntryPresent(entryType))
            return false;
        rec.setEntry(entryType, entry);
        return true;
    }

    public int getStationsQty() { return stations.size(); }

    public AbstractStation getStation(int stInd) { return stations.get(stInd); }

    /** @return the index of the station with the same unique name, or -1 */
    public int getStationIndex(AbstractStation station) {
        for (int i = 0; i < stations.size(); i++)
            if (stations.get(i).getUniqueName().equals(station.getUniqueName()))
                return i;
        return -1;
    }

    public BasicRecordList getRecordList(int stInd) { return recordLists.get(stInd); }

    /** @return the record, or null when there is none at these indexes */
    public TimeOrderedMetric getRecord(int stInd, int ind) {
        if (stInd < 0 || stInd >= stations.size() || ind < 0 || ind >= recordLists.get(stInd).totalRecords())
            return null;
        return recordLists.get(stInd).getRecord(ind);
    }

    /** @return the first record index of the station with an entry of the type, or -1 */
    public int getFirstIndex(int stInd, int entryType) {
        return ((ClusteredRecordList) recordLists.get(stInd)).getFirstIndex(entryType);
    }

    /** @return the last record index of the station with an entry of the type, or -1 */
    public int getLastIndex(int stInd, int entryType) {
        return ((ClusteredRecordList) recordLists.get(stInd)).getLastIndex(entryType);
    }

    /** Removes the station and its records. */
    public void deleteStation(int stInd) {
        stations.remove(stInd);
        recordLists.remove(stInd);
    }

    /** Keeps only the station's records on the time grid (see BasicRecordList.isHit). */
    public void leaveElements(int stInd, TimeScale start, TimeScale end,
                              int offsetInSeconds, int stepInSeconds, int windowInSeconds) {
        recordLists.get(stInd).leaveElements(start, end, offsetInSeconds, stepInSeconds, windowInSeconds);
    }
}

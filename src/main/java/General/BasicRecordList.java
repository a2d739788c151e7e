package General;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of records (TimeOrderedMetric) kept in ascending time order.
 */
public abstract class BasicRecordList {

    private final List<TimeOrderedMetric> records = new ArrayList<>();

    /** @return a new record of this list's kind at the given time in minutes */
    public abstract TimeOrderedMetric createRecord(double time);

    /** @return a new empty list of this kind */
    public abstract BasicRecordList createRecordList();

    public int totalRecords() { return records.size(); }
    public TimeOrderedMetric getRecord(int ind) { return records.get(ind); }
    /** @return the time of the record at the index in minutes */
    public double getTime(int ind) { return records.get(ind).getTimeInMinutes(); }
    public TimeScale getFirstTime() { return new TimeScale(getTime(0)); }
    public TimeScale getLastTime() { return new TimeScale(getTime(records.size() - 1)); }

    /** @return the index of the record at exactly this time, or -1 */
    public int indexOf(double time) {
        for (int i = 0; i < records.size(); i++)
            if (getTime(i) == time)
                return i;
        return -1;
    }

    /**
     * Inserts the record after all records that are not later.
     * @return the record
     */
    public TimeOrderedMetric insert(TimeOrderedMetric record) {
        int i = records.size();
        while (i > 0 && getTime(i - 1) > record.getTimeInMinutes())
            i--;
        records.add(i, record);
        return record;
    }

    /** Removes the record at the index; later records shift down. */
    public void delete(int ind) { records.remove(ind); }
    public void clear() { records.clear(); }

    /**
     * Keeps only the records on the time grid (see {@link #isHit}).
     */
    public void leaveElements(TimeScale start, TimeScale end,
                              int offsetInSeconds, int stepInSeconds, int windowInSeconds) {
        for (int i = records.size() - 1; i >= 0; i--)
            if (!isHit(getTime(i), start, end, offsetInSeconds, stepInSeconds, windowInSeconds))
                delete(i);
    }

    /**
     * A time hits the grid when it lies in start..end (both inclusive) and, for a positive step,
     * no more than half the window from a grid point start + offset + k*step (k an integer).
     * @param time time in minutes
     */
    public static boolean isHit(double time, TimeScale start, TimeScale end,
                                int offsetInSeconds, int stepInSeconds, int windowInSeconds) {
        if (time < start.getTimeInMinutes() || time > end.getTimeInMinutes())
            return false;
        if (stepInSeconds <= 0)
            return true;
        double fromGrid = (time - start.getTimeInMinutes()) * 60 - offsetInSeconds;
        double dist = fromGrid - Math.rint(fromGrid / stepInSeconds) * stepInSeconds;
        return Math.abs(dist) <= windowInSeconds / 2.;
    }
}

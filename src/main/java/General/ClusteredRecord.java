package General;

import java.util.TreeMap;

/**
 * A record that holds, for one time, entries of several types (processing levels); type 0 is
 * the raw one, and the lowest type present is the "rawest".
 */
public abstract class ClusteredRecord implements TimeOrderedMetric {

    private final double timeInMinutes;
    private final TreeMap<Integer, PersistentEntry> entries = new TreeMap<>();

    protected ClusteredRecord(double timeInMinutes) {
        this.timeInMinutes = timeInMinutes;
    }

    @Override
    public double getTimeInMinutes() { return timeInMinutes; }
    public boolean isEntryPresent(int entryType) { return entries.containsKey(entryType); }
    /** @return the entry of the type, or null */
    public PersistentEntry getEntry(int entryType) { return entries.get(entryType); }

    /** Puts the entry under its type, replacing one of the same type. */
    public void setEntry(int entryType, PersistentEntry entry) {
        entries.put(entryType, entry);
    }

    /** @return the entry of the lowest type present, or null when empty */
    public PersistentEntry getRawestEntry() {
        return entries.isEmpty() ? null : entries.firstEntry().getValue();
    }

    /** Closes the data of all entries. */
    public void close() {
        for (PersistentEntry entry : entries.values())
            entry.closeData();
    }
}

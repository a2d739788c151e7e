package IxreDor.Data;

import General.AbstractStation;
import General.ClusteredRecord;
import General.PersistentEntry;

/**
 * All entry types (processing levels) of one measurement time of a station; the clusters of
 * one operation share a UMSClusterDesc.
 */
public class UMSCluster<S extends AbstractStation> extends ClusteredRecord {

    private final UMSClusterDesc dsc;

    public UMSCluster(UMSClusterDesc dsc, double time) {
        super(time);
        this.dsc = dsc;
    }

    public UMSClusterDesc getClusterDesc() {
        return dsc;
    }

    /** Puts the entry under its type and tells a UMSEntry which cluster and type it is in. */
    @Override
    public void setEntry(int entryType, PersistentEntry entry) {
        super.setEntry(entryType, entry);
        ((UMSEntry) entry).setCluster(this, entryType);
    }

    /**
     * @return one character per entry type: the first letter of its default extension in upper
     *         case when present, "-" when not (e.g. "T-" for raw data only)
     */
    public String getSignStr() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dsc.getQtyOfEntryTypes(); i++)
            sb.append(isEntryPresent(i) ? Character.toUpperCase(dsc.getGroupedDataFileExtensions(i)[0].charAt(0)) : '-');
        return sb.toString();
    }
}

/*
 * Holds one station's time-ordered UMSCluster records, all built from one UMSClusterDesc of the
 * operation code. close and leaveElements close each cluster before removing it from the list.
 * isRaw and getUMSEntry both look at entry type 0 of the record at a time index.
 */
package IxreDor.Data;

import General.BasicRecordList;
import General.ClusteredRecordList;
import General.TimeOrderedMetric;
import General.TimeScale;

public class UMSRecordList extends ClusteredRecordList {

    private int opCode;
    private UMSClusterDesc dsc;

    public UMSRecordList(int opCode) {
        this.opCode = opCode;
        dsc = new UMSClusterDesc(opCode);
    }


    @Override
    public TimeOrderedMetric createRecord(double time) {
        return new UMSCluster(dsc, time);
    }

    @Override
    public BasicRecordList createRecordList() {
        return new UMSRecordList(opCode);
    }

    public void close() {
        // Every cluster is closed before the list is cleared.
        for (int i = 0; i < totalRecords(); i++) {
            ((UMSCluster) getRecord(i)).close();
        }
        super.clear();
    }


    @Override
    public void leaveElements(TimeScale start, TimeScale end,
                              int offsetInSeconds, int stepInSeconds, int windowInSeconds) {
        if (totalRecords() == 0)
            return;
        for (int i = 0; i < totalRecords(); i++) {
            if (!isHit(getTime(i), start, end, offsetInSeconds, stepInSeconds, windowInSeconds)) {
                ((UMSCluster) getRecord(i)).close();
                // After a delete, later records shift down by one, so i is decremented to check
                // the record that moved into slot i; totalRecords is re-read on each pass.
                delete(i);
                i--;
            }
        }
    }

    public boolean isRaw(int timeInd) {
        return isEntryPresent(timeInd, 0);
    }

    public UMSEntry getUMSEntry(int timeInd) {
        return (UMSEntry) getEntry(timeInd, 0);
    }
}

/*
 * Keeps per-station lists of time-ordered UMSCluster records, all built from one UMSClusterDesc
 * made from the operation code, with each station's list created as a UMSRecordList. Most methods
 * derive a display name or file name for an entry type in one of three forms: a single record, a
 * range between two records, or a station's whole span for that type. The Temp variants return
 * exactly what the plain ones return, and the full variants put the file name under
 * Const.getTempDir(). Any name is null when a needed record or entry is absent. close and
 * leaveElements release clusters through the record lists and remove stations left empty.
 */
package IxreDor.Data;

import General.AbstractStation;
import General.BasicRecordList;
import General.ClusteredDataList;
import General.TimeOrderedMetric;
import General.TimeScale;

import IxreDor.Const;

import java.io.File;

public class UMSDataList<S extends AbstractStation>
        extends ClusteredDataList {

    private int opCode;
    /**
     * Built once in the constructor and shared by every cluster this list creates;
     * getDefaultDataFileExtension and the range names read their extensions from it.
     */
    private UMSClusterDesc dsc;

    public UMSDataList(int opCode) {
        this.opCode = opCode;
        dsc = new UMSClusterDesc(opCode);
    }

    @Override
    public TimeOrderedMetric createRecord(double time) {
        // Every new cluster gets the same shared descriptor, so all clusters of this list agree on
        // entry types and extensions.
        return new UMSCluster<S>(dsc, time);
    }

    @Override
    public BasicRecordList createRecordList() {
        // Each station's record list is built from the same operation code, so its clusters use a
        // descriptor of the same operation.
        return new UMSRecordList(opCode);
    }

    public int getOperationCode() {
        return opCode;
    }

    public UMSClusterDesc getUMSClusterDesc() {
        return dsc;
    }

    @Override
    public String createName(int stInd, int ind, int entryType) {
        return create_Name(stInd, ind, entryType);
    }

    @Override
    public String createTempName(int stInd, int ind, int entryType) {
        // Temporary names are the same as the plain names; the two are not distinguished here.
        return create_Name(stInd, ind, entryType);
    }

    @Override
    public String createFileName(int stInd, int ind, int entryType) {
        return create_FileName(stInd, ind, entryType);
    }

    @Override
    public String createTempFileName(int stInd, int ind, int entryType) {
        return create_FileName(stInd, ind, entryType);
    }

    @Override
    public String createFullFileName(int stInd, int ind, int entryType) {
        String name = createFileName(stInd, ind, entryType);
        // A null file name passes through unchanged; otherwise it is joined to the temp directory,
        // e.g. name "a.ext" becomes "<tempDir>/a.ext".
        if (name != null)
            name = new File(Const.getTempDir(), name).getPath();
        return name;
    }

    /**
     * Same as createFullFileName but through createTempFileName, which yields the same name; it is
     * not an override.
     */
    public String createTempFullFileName(int stInd, int ind, int entryType) {
        String name = createTempFileName(stInd, ind, entryType);
        if (name != null)
            name = new File(Const.getTempDir(), name).getPath();
        return name;
    }

    private String create_Name(int stInd, int ind, int entryType) {
        String name = null;
        // The record at (stInd, ind) is cast to UMSCluster; a null record or an absent entry of
        // this type gives null instead of an exception.
        UMSCluster rec = (UMSCluster) getRecord(stInd, ind);
        if (rec != null && rec.isEntryPresent(entryType))
            name = rec.getEntry(entryType).createName();
        return name;
    }

    private String create_FileName(int stInd, int ind, int entryType) {
        String name = null;
        UMSCluster rec = (UMSCluster) getRecord(stInd, ind);
        if (rec != null && rec.isEntryPresent(entryType))
            name = rec.getEntry(entryType).createFileName();
        return name;
    }


    public String createName(int stInd, int ind1, int ind2, int entryType) {
        return create_Name(stInd, ind1, ind2, entryType);
    }

    public String createTempName(int stInd, int ind1, int ind2, int entryType) {
        return create_Name(stInd, ind1, ind2, entryType);
    }

    public String createFileName(int stInd, int ind1, int ind2, int entryType) {
        return create_FileName(stInd, ind1, ind2, entryType);
    }

    public String createTempFileName(int stInd, int ind1, int ind2, int entryType) {
        return create_FileName(stInd, ind1, ind2, entryType);
    }

    public String createFullFileName(int stInd, int ind1, int ind2, int entryType) {
        String name = createFileName(stInd, ind1, ind2, entryType);
        if (name != null)
            name = new File(Const.getTempDir(), name).getPath();
        return name;
    }

    public String createTempFullFileName(int stInd, int ind1, int ind2, int entryType) {
        String name = createTempFileName(stInd, ind1, ind2, entryType);
        if (name != null)
            name = new File(Const.getTempDir(), name).getPath();
        return name;
    }

    private String create_Name(int stInd, int ind1, int ind2, int entryType) {
        // Equal indices fall back to the single-record name through the public createName, so a
        // one-record span is named like a single entry.
        if (ind1 == ind2)
            return createName(stInd, ind1, entryType);
        String name = null;
        UMSCluster rec1 = (UMSCluster) getRecord(stInd, ind1);
        UMSCluster rec2 = (UMSCluster) getRecord(stInd, ind2);
        // Only the two endpoint records must hold the entry; records in between are not checked.
        if (rec1 != null && rec2 != null &&
                rec1.isEntryPresent(entryType) && rec2.isEntryPresent(entryType)) {
            // The superclass range name gets "_" and the descriptor's first grouped extension for
            // the type, e.g. base "X" with extension "ext" gives "X_ext"; the file name below uses
            // "." instead, giving "X.ext".
            name = super.createName(stInd, ind1, ind2) + "_" +
                    dsc.getGroupedDataFileExtensions(entryType)[0];
        }
        return name;
    }

    private String create_FileName(int stInd, int ind1, int ind2, int entryType) {
        if (ind1 == ind2)
            return createFileName(stInd, ind1, entryType);
        String name = null;
        UMSCluster rec1 = (UMSCluster) getRecord(stInd, ind1);
        UMSCluster rec2 = (UMSCluster) getRecord(stInd, ind2);
        if (rec1 != null && rec2 != null &&
                rec1.isEntryPresent(entryType) && rec2.isEntryPresent(entryType)) {
            name = super.createFileName(stInd, ind1, ind2) + "." +
                    dsc.getGroupedDataFileExtensions(entryType)[0];
        }
        return name;
    }


    @Override
    public String createName(int stInd, int entryType) {
        return create_Name(stInd, entryType);
    }

    @Override
    public String createTempName(int stInd, int entryType) {
        return create_Name(stInd, entryType);
    }

    @Override
    public String createFileName(int stInd, int entryType) {
        return create_FileName(stInd, entryType);
    }

    @Override
    public String createTempFileName(int stInd, int entryType) {
        return create_FileName(stInd, entryType);
    }

    @Override
    public String createFullFileName(int stInd, int entryType) {
        String name = createFileName(stInd, entryType);
        if (name != null)
            name = new File(Const.getTempDir(), name).getPath();
        return name;
    }

    public String createTempFullFileName(int stInd, int entryType) {
        String name = createTempFileName(stInd, entryType);
        if (name != null)
            name = new File(Const.getTempDir(), name).getPath();
        return name;
    }


    private String create_Name(int stInd, int entryType) {
        // The span runs from the first to the last index that holds this entry type; a negative
        // first index means no record has it, so the result is null.
        int ind1 = getFirstIndex(stInd, entryType);
        int ind2 = getLastIndex(stInd, entryType);
        return ind1 >= 0 ? create_Name(stInd, ind1, ind2, entryType) : null;
    }

    private String create_FileName(int stInd, int entryType) {
        int ind1 = getFirstIndex(stInd, entryType);
        int ind2 = getLastIndex(stInd, entryType);
        return ind1 >= 0 ? create_FileName(stInd, ind1, ind2, entryType) : null;
    }


    public void close() {
        // Stations are closed from last to first because close(i) deletes station i and shifts
        // later indices down; walking backwards keeps the remaining indices valid.
        for (int i = getStationsQty() - 1; i >= 0; i--)
            close(i);
    }

    public void close(int stInd) {
        // An out-of-range station index is ignored silently.
        if (stInd < 0 || stInd >= getStationsQty())
            return;
        ((UMSRecordList) getRecordList(stInd)).close();
        deleteStation(stInd);
    }

    @Override
    public void leaveElements(int stInd, TimeScale start, TimeScale end,
                              int offsetInSeconds, int stepInSeconds, int windowInSeconds) {
        if (stInd < 0 || stInd >= getStationsQty())
            return;
        UMSRecordList recordList = (UMSRecordList) getRecordList(stInd);
        // Drops the records whose times miss the start/end window grid; a station with nothing
        // left is deleted so no empty lists remain.
        recordList.leaveElements(start, end, offsetInSeconds, stepInSeconds, windowInSeconds);
        if (recordList.totalRecords() == 0) {
            deleteStation(stInd);
        }
    }
}

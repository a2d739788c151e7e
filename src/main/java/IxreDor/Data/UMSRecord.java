/*
 * Extends UMSEntry with the station the measurement belongs to and builds every name from that
 * station. The station comes from the preface for scientific data, from Const.getCP().getStation()
 * for housekeeping data, or from the caller. createEmptyPersistentEntry and clone keep the
 * subtype, so copies remain UMSRecords with a station.
 */
package IxreDor.Data;

import General.AbstractStation;
import General.PersistentEntry;

import IxreDor.Const;
import IxreDor.Data.HkData.AbstractHKData;

public class UMSRecord extends UMSEntry {

    private AbstractStation station;

    public UMSRecord() {
    }

    public UMSRecord(UMSScanner scanner, AbstractCommonScPreface preface) {
        super(scanner, preface);
        setStation(preface.getStation());
    }

    public UMSRecord(UMSScanner scanner, AbstractHKData hkData) {
        super(scanner, hkData);
        setStation(Const.getCP().getStation());
    }

    public UMSRecord(UMSScanner scanner, int schedNumber, int progNumber, AbstractStation station,
                     boolean scientificData, int dpIndex, int dpIndexApplied) {
        super(scanner, schedNumber, progNumber, scientificData, dpIndex, dpIndexApplied);
        setStation(station);
    }

    public AbstractStation getStation() {
        return station;
    }

    public void setStation(AbstractStation station) {
        this.station = station;
    }

    @Override
    public PersistentEntry createEmptyPersistentEntry() {
        return new UMSRecord();
    }

    @Override
    public synchronized Object clone() {
        UMSRecord record = (UMSRecord) super.clone();
        // The clone refers to the same station object as the original.
        record.station = station;
        return record;
    }

    @Override
    public String createFileName() {
        // File names and plain names are all derived from this record's station.
        return super.createFileName(station);
    }

    @Override
    public String createTempFileName() {
        return super.createTempFileName(station);
    }

    @Override
    public String createName() {
        return super.createName(station);
    }

    @Override
    public String createTempName() {
        return super.createTempName(station);
    }
}

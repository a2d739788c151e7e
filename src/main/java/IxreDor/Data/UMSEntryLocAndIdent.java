package IxreDor.Data;

import IxreDor.Data.HkData.AbstractHKData;

/**
 * What a UMSScanner finds for one measurement: its location (file, offset, length, incomplete
 * flag, read options) and its ident, the preface of a science measurement or the housekeeping
 * data of a housekeeping one (the other is null).
 */
public class UMSEntryLocAndIdent {

    /** Where the measurement is. */
    public final UMSEntryLocation location;
    /** The preface of a science measurement, else null. */
    public final AbstractScPreface preface;
    /** The data of a housekeeping measurement, else null. */
    public final AbstractHKData hkData;

    public UMSEntryLocAndIdent(UMSEntryLocation location, AbstractScPreface preface, AbstractHKData hkData) {
        this.location = location;
        this.preface = preface;
        this.hkData = hkData;
    }
}

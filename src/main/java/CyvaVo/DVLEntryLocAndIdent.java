package CyvaVo;

/**
 * What reading a DVL line "just to get location and ident" finds: where the line is and whose
 * and when it is.
 */
public class DVLEntryLocAndIdent {

    /** Byte range of the line (the file name is set by the caller that knows it). */
    public DVLEntryLocation location;
    /** Time of the entry in minutes since 1970-01-01T00:00Z. */
    public double timeInMinutes;
    /** DVL format version of the line. */
    public int version;
    /** Station id of the line. */
    public int sid;
    /** The station of the line, from the UDD. */
    public Station station;
}

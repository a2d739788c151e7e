package CyvaVo;

import General.EntryLocation;

/**
 * Location of a DVL entry: the byte range of its line in a DVL file.
 */
public class DVLEntryLocation extends EntryLocation {

    public DVLEntryLocation() {
    }
}

package IxreDor.Data.ScData;

import IxreDor.Data.ScData.Preface.UniPreface;

/**
 * The data groups of one science measurement, in reading order. A group that an incomplete
 * measurement lacks stays null.
 */
public class DataGroupMeasurement {

    private final AbstractDataGroup[] groups;
    private int numberOfGroupsSet;

    /**
     * @param preface gives the number of groups the measurement is made of
     */
    public DataGroupMeasurement(UniPreface preface) {
        groups = new AbstractDataGroup[(int) preface.getNumberOfGroups()];
    }

    public int getNumberOfDataGroups() {
        return groups.length;
    }

    /**
     * Stores the group in the next slot.
     */
    public void setDataGroup(AbstractDataGroup group) {
        groups[numberOfGroupsSet++] = group;
    }

    /**
     * @return the group with that index, from 0, or null if not set
     */
    public AbstractDataGroup getDataGroup(int index) {
        return groups[index];
    }
}

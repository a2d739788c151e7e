package IxreDor.Data;

import IxreDor.AllProcSteps;

/**
 * The entry types (processing levels) that the clusters of one operation hold, and the file
 * extensions of each; the first extension of a group is the default one. A science operation
 * has two types: 0 raw looks ("tav") and 1 Doppler-processed data ("dop"); a housekeeping
 * operation has one ("hk").
 */
public class UMSClusterDesc {

    private static final String[][] SCIENCE_EXTENSIONS = {{"tav"}, {"dop"}};
    private static final String[][] HOUSEKEEPING_EXTENSIONS = {{"hk"}};

    private final String[][] extensions;

    public UMSClusterDesc(int opCode) {
        extensions = AllProcSteps.getOpHousekeepingData(opCode) ? HOUSEKEEPING_EXTENSIONS : SCIENCE_EXTENSIONS;
    }

    /** @return the extensions of the entry type, the default one first */
    public String[] getGroupedDataFileExtensions(int entryType) {
        return extensions[entryType];
    }

    public int getQtyOfEntryTypes() {
        return extensions.length;
    }

    /**
     * @param identOfTheLastStep id of the last processing step applied; 0 is the raw step
     * @return the entry type of data processed up to that step
     */
    public int getEntryType(int identOfTheLastStep) {
        return identOfTheLastStep == 0 ? 0 : extensions.length - 1;
    }
}

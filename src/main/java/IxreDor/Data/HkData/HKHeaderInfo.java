package IxreDor.Data.HkData;

/**
 * A housekeeping header as it is handed to the client's views.
 */
public class HKHeaderInfo {

    private final AbstractHKData hkHeader;

    public HKHeaderInfo(AbstractHKData hkHeader) {
        this.hkHeader = hkHeader;
    }

    /**
     * @return the housekeeping data, of the forge's kind
     */
    public AbstractHKData getHKHeader() {
        return hkHeader;
    }
}

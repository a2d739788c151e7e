package IxreDor.Data;

import General.AbstractStation;

import java.util.EventObject;

/**
 * Tells that the data loaded into a UMSData changed.
 */
public class UMSDataChangedEvent<S extends AbstractStation> extends EventObject {

    /** @param source the UMSData that changed */
    public UMSDataChangedEvent(UMSData<S> source) {
        super(source);
    }
}

package IxreDor.Data;

import General.AbstractStation;

import java.util.EventObject;

/**
 * Tells that the current station of a UMSData changed.
 */
public class UMSDataStationChangedEvent<S extends AbstractStation> extends EventObject {

    /** @param source the UMSData whose current station changed */
    public UMSDataStationChangedEvent(UMSData<S> source) {
        super(source);
    }
}

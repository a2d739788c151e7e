package IxreDor.Data;

import General.AbstractStation;

import java.util.EventListener;

/**
 * Listens for changes of the current station of a UMSData.
 */
public interface UMSDataStationChangedListener<S extends AbstractStation> extends EventListener {

    void stateChanged(UMSDataStationChangedEvent<S> e);
}

package IxreDor.Data;

import General.AbstractStation;

import java.util.EventListener;

/**
 * Listens for changes of the data loaded into a UMSData.
 */
public interface UMSDataChangedListener<S extends AbstractStation> extends EventListener {

    void stateChanged(UMSDataChangedEvent<S> e);
}

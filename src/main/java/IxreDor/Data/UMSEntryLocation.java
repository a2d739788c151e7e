package IxreDor.Data;

import General.ConnectContainer;
import General.EntryLocation;

/**
 * Location of a UMS measurement: a byte range of a measurement file, or a measurement id of
 * the UMS database reached through the connection of a control-parameter container.
 */
public class UMSEntryLocation extends EntryLocation {

    private ConnectContainer container;

    public UMSEntryLocation() {
    }

    /** @param container the control parameters whose connection reads the database */
    public void setConnectContainter(ConnectContainer container) {
        this.container = container;
    }

    /** @return the container's current database connection, or null without a container */
    @Override
    public Object getConnect() {
        return container == null ? null : container.getConnect();
    }
}

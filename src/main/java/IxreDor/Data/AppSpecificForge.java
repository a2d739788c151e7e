package IxreDor.Data;

import IxreDor.Data.HkData.AbstractHKData;
import IxreDor.Data.ScData.DataGroupMeasurement;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Preface.UniPreface;

/**
 * Creates the application's own kinds of prefaces, looks and housekeeping data for the generic
 * readers. An application registers its forge once at start with
 * {@link #setApplicationSpecificForge}.
 */
public abstract class AppSpecificForge {

    private static AppSpecificForge forge;

    /**
     * Registers the forge that the readers use from now on.
     */
    public static void setApplicationSpecificForge(AppSpecificForge forge) {
        AppSpecificForge.forge = forge;
    }

    /**
     * @return the registered forge
     */
    public static AppSpecificForge getApplicationSpecificForge() {
        return forge;
    }

    /**
     * @return an empty measurement with room for the preface's number of data groups
     */
    public static DataGroupMeasurement getDataGroupMeasurement(UniPreface preface) {
        return new DataGroupMeasurement(preface);
    }

    /**
     * @return a new, not yet read, science preface
     */
    public abstract UniPreface createPreface();

    /**
     * @return a new, not yet read, look
     */
    public abstract GeneralLook createLook();

    /**
     * @return new, not yet read, housekeeping data
     */
    public abstract AbstractHKData createHKData();
}

package IxreDor.database;

import General.ConnectDialog;

import java.awt.Font;
import java.awt.Frame;

/**
 * specialized dialog for GUI-input of parameters of database connection.
 */
public class UMSConnectDialog extends ConnectDialog {

    /**
     * the prefix used by this dialog.
     */
    public static final String PREFIX = "UMS_";

    /**
     * creates dialog.
     * @param frame root frame.
     * @param font font for displaying list of sources.
     */
    public UMSConnectDialog(Frame frame, Font font) {
        super(frame, font, "Connecting to UMS DB", true);
        // Set after super() returns, so anything ConnectDialog's constructor does runs before the
        // prefix is "UMS_".
        this.prefix = PREFIX;
    }

}

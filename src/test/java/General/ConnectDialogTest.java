/*
 * Checks that a connection chosen in the UMS connect dialog is saved to and restored from
 * application properties. The first dialog is filled in, confirmed with Connect and saved; a
 * second dialog loads the file and must show the same alias, URL, user and password. Skipped
 * without a display.
 */
package General;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import IxreDor.database.UMSConnectDialog;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConnectDialogTest {

	private static final String DEFAULT_URL = "jdbc:firebirdsql://localhost:3050//data/d2d.fdb";

	/** an alias chosen with Connect is remembered in the properties under the dialog's prefix */
	@Test
	void chosenAliasIsRemembered(@TempDir Path dir) throws Exception {
		// Creating the dialog needs a graphical environment.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		String ini = dir.resolve("cln.ini").toString();
		ConnectDialog dialog = new UMSConnectDialog(null, new Font("Courier", Font.BOLD, 14));
		dialog.setDefaultURL(DEFAULT_URL);
		// Without a stored alias, the alias comes from the last path segment of the default URL.
		assertEquals("d2d.fdb", dialog.getAlias());
		dialog.tfAlias.setText("test");
		dialog.tfURL.setText("jdbc:firebirdsql://localhost:3050//tmp/t.fdb");
		dialog.tfUser.setText("SYSDBA");
		dialog.pfPassword.setText("secret");
		// Connect marks the connection as chosen, which saveToProperties then records.
		dialog.btnConnect.doClick();
		assertTrue(dialog.isConnectionChosen());
		ApplicationProperties properties = new ApplicationProperties(ini, "test");
		dialog.saveToProperties(properties);
		properties.save();
		// The alias is stored under the key UMS_Alias1.
		assertTrue(Files.readString(dir.resolve("cln.ini")).contains("UMS_Alias1=test"));

		ApplicationProperties loaded = new ApplicationProperties(ini, "test");
		loaded.load();
		ConnectDialog next = new UMSConnectDialog(null, new Font("Courier", Font.BOLD, 14));
		next.loadFromProperties(loaded);
		// Setting the default URL after loading keeps the loaded alias and URL.
		next.setDefaultURL(DEFAULT_URL);
		assertFalse(next.isConnectionChosen());
		assertEquals("test", next.getAlias());
		assertEquals("jdbc:firebirdsql://localhost:3050//tmp/t.fdb", next.getURL());
		assertEquals("SYSDBA", next.getUser());
		assertEquals("secret", next.getPassword());
		// Cancel leaves the connection unchosen.
		next.btnCancel.doClick();
		assertFalse(next.isConnectionChosen());
	}
}

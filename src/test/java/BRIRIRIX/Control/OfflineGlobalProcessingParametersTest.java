/*
 * Checks that offline global processing parameters edited in their dialog survive a restart of the
 * client. The first client sets two spinners, confirms with OK and writes its options with
 * saveProjectOptions to the ini file named by -i. A second client started with the same arguments
 * then opens the dialog and must show the edited values. openDialog opens the modal dialog with
 * invokeLater and polls every 100 ms for up to 10 s until it shows.
 */
package BRIRIRIX.Control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.ClnBRIRIRIX_ControlPar;
import BRIRIRIX.SetConst;

import IxreDor.IxreDor_ControlPar;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OfflineGlobalProcessingParametersTest {

	/** edited in the dialog, saved by exit, loaded at the next start */
	@Test
	void editedParametersAreSavedAndLoaded(@TempDir Path dir) throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		// Both clients get these arguments, so the second reads the ini file the first one wrote.
		String[] args = {"-i:" + dir.resolve("cln.ini")};
		ClnBRIRIRIX_ControlPar cln = startClient(args);
		OfflineGlobalProcessingParametersDialog dialog = openDialog(cln);
		SwingUtilities.invokeAndWait(() -> {
			dialog.panel.spMaxZenith.setValue(70);
			dialog.panel.spNoiseThreshold.setValue(9);
			dialog.btnOK.doClick();
		});
		// Only this call writes the edited values to the file; OK alone is not checked for that.
		cln.saveProjectOptions();
		assertTrue(Files.readString(dir.resolve("cln.ini")).contains("OffLine_MaxZenith_deg=70"));

		OfflineGlobalProcessingParametersDialog next = openDialog(startClient(args));
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(70, next.panel.spMaxZenith.getValue());
			assertEquals(9, next.panel.spNoiseThreshold.getValue());
			// The max RMS error spinner was not edited and must show 15.
			assertEquals(15, next.panel.spMaxRmsError.getValue());
			next.btnCancel.doClick();
		});
	}

	private static ClnBRIRIRIX_ControlPar startClient(String[] args) {
		// SetConst.set runs before each new BRIRIRIX_ControlPar, so each client built here goes
		// through the same start steps.
		SetConst.set();
		BRIRIRIX_ControlPar cp = new BRIRIRIX_ControlPar(args,
				IxreDor_ControlPar.OFFLINE_DATA_ANALYSIS_MODE);
		return new ClnBRIRIRIX_ControlPar(cp, args);
	}

	/** opens the modal dialog on the event thread and waits until it shows */
	private static OfflineGlobalProcessingParametersDialog openDialog(ClnBRIRIRIX_ControlPar cln)
			throws InterruptedException {
		SwingUtilities.invokeLater(() -> cln.editOfflineGlobalProcessingParams(null));
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof OfflineGlobalProcessingParametersDialog && w.isShowing())
					return (OfflineGlobalProcessingParametersDialog) w;
			Thread.sleep(100);
		}
		throw new AssertionError("dialog not shown");
	}
}

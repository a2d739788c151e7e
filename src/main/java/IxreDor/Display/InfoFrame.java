package IxreDor.Display;

import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Small window with information about the instrument: the ESC version and the operational state
 * from the latest housekeeping header.
 */
public class InfoFrame extends JFrame {

	/**
	 * Panel of the instrument information shown by the frame.
	 */
	public static class InfoPanel extends JPanel {
		private final JLabel lblESCVersion = new JLabel("-");
		private final JLabel lblOpState = new JLabel("-");

		InfoPanel() {
			super(new GridLayout(2, 2, 5, 5));
			add(new JLabel("ESC version:"));
			add(lblESCVersion);
			add(new JLabel("Op state:"));
			add(lblOpState);
		}

		/** shows the ESC version */
		public void setESCVersion(String version) {
			lblESCVersion.setText(version);
		}

		/** shows the operational state */
		public void setOpState(int opState) {
			lblOpState.setText(String.valueOf(opState));
		}

		/** @return the ESC version shown */
		public String getESCVersion() {
			return lblESCVersion.getText();
		}

		/** @return the operational state shown */
		public String getOpState() {
			return lblOpState.getText();
		}
	}

	private final InfoPanel infoPanel = new InfoPanel();

	/**
	 * creates the frame (not shown).
	 */
	public InfoFrame() {
		super("Info");
		getContentPane().add(infoPanel);
		pack();
	}

	/** @return the panel with the information */
	public InfoPanel getInfoPanel() {
		return infoPanel;
	}
}

package IxreDor.Display;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel of the housekeeping values received last from the instrument (its operational state).
 */
public class HotHousekeepingDataPanel extends JPanel {

	private final JLabel lblOpState = new JLabel("Op state: -");

	/**
	 * creates the panel with no state known.
	 */
	public HotHousekeepingDataPanel() {
		super(new FlowLayout(FlowLayout.LEFT));
		setBorder(BorderFactory.createTitledBorder("Housekeeping"));
		add(lblOpState);
	}

	/**
	 * shows the operational state from the housekeeping header.
	 * @param opState the state
	 */
	public void setOpState(int opState) {
		lblOpState.setText("Op state: " + opState);
	}

	/** @return the text of the state shown */
	public String getOpStateText() {
		return lblOpState.getText();
	}
}

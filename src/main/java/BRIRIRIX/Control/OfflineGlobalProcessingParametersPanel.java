package BRIRIRIX.Control;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Panel to edit the OFF-line global processing parameters.
 */
public class OfflineGlobalProcessingParametersPanel extends JPanel {

	final JSpinner spMaxZenith = new JSpinner(new SpinnerNumberModel(80, 0, 90, 1));
	final JSpinner spMaxRmsError = new JSpinner(new SpinnerNumberModel(15, 0, 180, 1));
	final JSpinner spNoiseThreshold = new JSpinner(new SpinnerNumberModel(6, 0, 100, 1));

	/**
	 * Creates the panel with a field for each parameter.
	 */
	public OfflineGlobalProcessingParametersPanel() {
		super(new GridLayout(0, 2, 5, 5));
		add(new JLabel("Max zenith, deg"));
		add(spMaxZenith);
		add(new JLabel("Max RMS error, deg"));
		add(spMaxRmsError);
		add(new JLabel("Noise threshold, dB"));
		add(spNoiseThreshold);
	}

	/** shows the parameters in the fields */
	void setFields(OfflineGlobalProcessingParameters par) {
		spMaxZenith.setValue(par.getMaxZenith_deg());
		spMaxRmsError.setValue(par.getMaxRmsError_deg());
		spNoiseThreshold.setValue(par.getNoiseThreshold_dB());
	}

	/** writes the values of the fields into the parameters */
	void getFields(OfflineGlobalProcessingParameters par) {
		par.setMaxZenith_deg((Integer) spMaxZenith.getValue());
		par.setMaxRmsError_deg((Integer) spMaxRmsError.getValue());
		par.setNoiseThreshold_dB((Integer) spNoiseThreshold.getValue());
	}
}

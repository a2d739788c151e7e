package BRIRIRIX.Control;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal dialog to edit the OFF-line global processing parameters. "OK" writes the edits back into
 * the parameters given to {@link #setFields}; "Cancel" leaves them unchanged.
 */
public class OfflineGlobalProcessingParametersDialog extends JDialog {

	final JButton btnOK = new JButton("OK");
	final JButton btnCancel = new JButton("Cancel");
	final OfflineGlobalProcessingParametersPanel panel;
	private OfflineGlobalProcessingParameters parameters;

	/**
	 * @param owner		parent window
	 * @param panel		panel with the fields
	 * @param title		title of the dialog
	 */
	public OfflineGlobalProcessingParametersDialog(Frame owner,
			OfflineGlobalProcessingParametersPanel panel, String title) {
		super(owner, title, true);
		this.panel = panel;
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(btnOK);
		pnlButtons.add(btnCancel);
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		btnOK.addActionListener(e -> {
			panel.getFields(parameters);
			setVisible(false);
		});
		btnCancel.addActionListener(e -> setVisible(false));
		pack();
		setLocationRelativeTo(owner);
	}

	/** shows the parameters in the fields; OK writes the edits back into them */
	public void setFields(OfflineGlobalProcessingParameters par) {
		parameters = par;
		panel.setFields(par);
	}
}

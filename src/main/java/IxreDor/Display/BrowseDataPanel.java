package IxreDor.Display;

import General.IllegalDataFieldException;
import General.Quantities.U_kHz;

import IxreDor.Data.ProField;
import IxreDor.Data.ScData.AbstractDataGroup;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.UMSReader;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the loaded measurement as text in one of its presentations: the preface (with the
 * program), or a table of the data groups with their time offset, applied frequency and, for
 * looks, the mean amplitude of each antenna. Housekeeping data is shown as its full record.
 */
public class BrowseDataPanel extends JPanel {

	private static final String[] PRESENTATION_NAMES = {"Preface", "Data groups"};

	private final JTextArea taData = new JTextArea();
	private int presentation;

	/**
	 * creates an empty panel showing the first presentation.
	 */
	public BrowseDataPanel() {
		super(new BorderLayout());
		taData.setEditable(false);
		taData.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		add(new JScrollPane(taData), BorderLayout.CENTER);
	}

	/** @return the names of the presentations, in the order of their indexes */
	public String[] getAllPresentationNames() {
		return PRESENTATION_NAMES.clone();
	}

	/** selects the presentation used by the next setData */
	public void setPresentation(int presentationIndex) {
		presentation = presentationIndex;
	}

	/** @return the text shown now */
	public String getText() {
		return taData.getText();
	}

	/**
	 * shows housekeeping data.
	 * @param hkData the data, a ProField
	 */
	public void setData(Object hkData) throws IOException, IllegalDataFieldException {
		show(((ProField) hkData).textExport(1, ""));
	}

	/**
	 * shows a measurement in the current presentation.
	 * @param reader reader positioned at the measurement's first data group
	 */
	public void setData(UMSReader reader) throws IOException, IllegalDataFieldException {
		if (presentation == 0) {
			show(reader.getPreface().getUniPreface().textExport(1, "  "));
			return;
		}
		StringBuilder sb = new StringBuilder("    #  offset_ms   freq_kHz  mean amplitude per antenna\n");
		long n = reader.getNumberOfDataGroups();
		for (int i = 0; i < n; i++) {
			AbstractDataGroup group = reader.readNext();
			sb.append(String.format("%5d", i));
			if (group instanceof GeneralDataGroup) {
				GeneralDataGroup g = (GeneralDataGroup) group;
				sb.append(String.format(" %10d %10.1f", g.getTimeOffset_ms(), g.getAppliedFreq(U_kHz.get())));
			}
			if (group instanceof GeneralLook)
				for (double[] reIm : ((GeneralLook) group).getReIm()) {
					double sum = 0;
					for (int k = 0; k + 1 < reIm.length; k += 2)
						sum += Math.hypot(reIm[k], reIm[k + 1]);
					sb.append(String.format(" %10.2f", sum * 2 / reIm.length));
				}
			sb.append('\n');
		}
		show(sb.toString());
	}

	private void show(String text) {
		taData.setText(text);
		taData.setCaretPosition(0);
	}

	/** clears the panel when its data is closed */
	public void close() {
		taData.setText("");
	}
}

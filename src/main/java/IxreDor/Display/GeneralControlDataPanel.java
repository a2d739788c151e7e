package IxreDor.Display;

import General.AbstractStation;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Data.ProField;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Base of the panels that control the data of one operation: holds the operation, the data
 * panels that can show its data, the active one, and the data processed last.
 */
public abstract class GeneralControlDataPanel<S extends AbstractStation> extends JPanel implements KeyListener {

	/** codes of the operations whose measurements the database holds */
	public static final int[] OPERATION_CODES = {1, 2, 3, 4};
	private static final String[] OPERATION_NAMES = {"Sounding", "General reception",
			"Channel equalization", "Housekeeping"};
	private static final String[] OPERATION_MNEMONICS = {"SND", "GRC", "CEQ", "HK"};

	/** code of the operation whose data the panel controls */
	protected int operationCode;
	/** control parameters of the application */
	protected IxreDor_ControlPar<S> cp;
	/** all panels that can show the data */
	protected JComponent[] allDataPanels;
	/** the panel that shows the data now, one of allDataPanels */
	protected JComponent activeDataPanel;
	/** index of activeDataPanel in allDataPanels */
	protected int activeDataPanelIndex;
	/** the data read last: a data group or housekeeping data */
	protected Object processedData;
	/** true when the panel processes no data itself and has no display options */
	protected boolean emptyDataProcessing;
	/** parent frame for dialogs */
	protected Frame frame;

	/**
	 * @param operationCode code of the operation
	 * @param cp control parameters
	 */
	public GeneralControlDataPanel(int operationCode, IxreDor_ControlPar<S> cp) {
		this.operationCode = operationCode;
		this.cp = cp;
		addKeyListener(this);
	}

	/** builds the panel's components */
	protected abstract void guiInit();

	/**
	 * makes allDataPanels[activeDataPanelIndex] the active data panel.
	 */
	public void setDataPanel() {
		activeDataPanel = allDataPanels[activeDataPanelIndex];
	}

	public int getOperationCode() {
		return operationCode;
	}

	/** @return the name of the operation, e.g. "Sounding" */
	public String getOperationName() {
		return getOperationName(operationCode);
	}

	/** @return the short name of the operation, used in file names, e.g. "SND" */
	public String getOperationMnemonic() {
		return getOperationMnemonic(operationCode);
	}

	/** @return the name of an operation (as in the database's OpMode table) */
	public static String getOperationName(int operationCode) {
		return OPERATION_NAMES[operationCode - 1];
	}

	/** @return the short name of an operation */
	public static String getOperationMnemonic(int operationCode) {
		return OPERATION_MNEMONICS[operationCode - 1];
	}

	/**
	 * Changes the contents of data to display: the next of allDataPanels becomes active.
	 */
	public void chooseViewer() {
		activeDataPanelIndex = (activeDataPanelIndex + 1) % allDataPanels.length;
		setDataPanel();
		guiInit();
	}

	/**
	 * Shows the preface (with the program) of the data read last, or the housekeeping record, in
	 * a window.
	 */
	public void viewPreface() {
		String text;
		try {
			if (processedData instanceof GeneralDataGroup)
				text = ((GeneralDataGroup) processedData).getPreface().getUniPreface().textExport(1, "  ");
			else
				text = ((ProField) processedData).textExport(1, "");
		} catch (Exception e) {
			Util.printThreadStackTrace(e);
			return;
		}
		JTextArea ta = new JTextArea(text, 30, 80);
		ta.setEditable(false);
		ta.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		JDialog dlg = new JDialog(frame, getOperationName() + ": "
				+ (AllProcSteps.getOpHousekeepingData(operationCode) ? "Program" : "Preface"));
		dlg.getContentPane().add(new JScrollPane(ta), BorderLayout.CENTER);
		dlg.pack();
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}
}

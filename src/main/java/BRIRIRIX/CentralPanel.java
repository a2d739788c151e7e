package BRIRIRIX;

import CyvaVo.Station;

import IxreDor.Data.UMSData;
import IxreDor.Data.UMSDataList;
import IxreDor.Display.BrowseControlDataPanel;
import IxreDor.Display.GeneralControlDataPanel;
import IxreDor.Display.HotHousekeepingDataPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The client's main panel: the chooser of the current station among the loaded ones, a tab with
 * a BrowseControlDataPanel for each operation, all showing the client's UMS data, the progsched
 * tab, and the hot housekeeping panel docked below.
 */
public class CentralPanel extends JPanel {

	/** title of the progsched tab */
	public static final String PROGSCHED_TAB_TITLE = "Progsched";

	/** panel of the housekeeping values received last */
	HotHousekeepingDataPanel hotHkDataPanel = new HotHousekeepingDataPanel();

	private final JTabbedPane tabbedPane = new JTabbedPane();
	private final JPanel pnlProgsched = new JPanel(new BorderLayout());
	private final UMSData<Station> umsData;
	/** the loaded stations, as listed by cbStation */
	private final List<Station> stations = new ArrayList<Station>();
	private final JComboBox<String> cbStation = new JComboBox<String>();
	/** true while cbStation is refilled, so its events choose no station */
	private boolean fillingStations;

	/**
	 * Creates the panel and the client's (empty) UMS data. The client parameters of cp must
	 * exist, since they give the data panels.
	 *
	 * @param cp	the control parameters
	 * @param frame	the parent frame of the dialogs
	 */
	public CentralPanel(BRIRIRIX_ControlPar cp, Frame frame) {
		super(new BorderLayout());
		umsData = new UMSData<Station>(cp);
		for (int op : GeneralControlDataPanel.OPERATION_CODES) {
			BrowseControlDataPanel<Station> pnl = new BrowseControlDataPanel<Station>(op, cp);
			pnl.setUMSData(umsData);
			pnl.setParentFrame(frame);
			tabbedPane.addTab(pnl.getOperationName(), pnl);
		}
		tabbedPane.addTab(PROGSCHED_TAB_TITLE, pnlProgsched);
		umsData.addUMSDataChangedListener(e -> fillStations());
		cbStation.setName("station");
		cbStation.addActionListener(e -> {
			if (!fillingStations && cbStation.getSelectedIndex() >= 0)
				umsData.setCurrentStation(stations.get(cbStation.getSelectedIndex()));
		});
		JPanel pnlStation = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pnlStation.add(new JLabel("Station"));
		pnlStation.add(cbStation);
		add(pnlStation, BorderLayout.NORTH);
		add(tabbedPane, BorderLayout.CENTER);
		dockHotHkDataPanel();
	}

	/**
	 * Lists the stations of the loaded data, of all operations, and selects the current one.
	 */
	private void fillStations() {
		fillingStations = true;
		stations.clear();
		cbStation.removeAllItems();
		for (int op : GeneralControlDataPanel.OPERATION_CODES) {
			UMSDataList<Station> list = umsData.getUMSDataList(op);
			for (int i = 0; i < list.getStationsQty(); i++) {
				Station station = (Station) list.getStation(i);
				if (((DefaultComboBoxModel<String>) cbStation.getModel()).getIndexOf(station.getUniqueName()) < 0) {
					stations.add(station);
					cbStation.addItem(station.getUniqueName());
				}
			}
		}
		Station current = umsData.getCurrentStation();
		cbStation.setSelectedItem(current == null ? null : current.getUniqueName());
		fillingStations = false;
	}

	/** @return the data loaded by the queries and shown by the browse panels */
	public UMSData<Station> getUMSData() {
		return umsData;
	}

	/** @return the tabs: operations, then progsched */
	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	/**
	 * Puts the hot housekeeping panel (back) below the tabs.
	 */
	public void dockHotHkDataPanel() {
		add(hotHkDataPanel, BorderLayout.SOUTH);
		revalidate();
		repaint();
	}

	/**
	 * Selects the tab of an operation.
	 */
	public void setActiveOperation(int operationCode) {
		for (int i = 0; i < GeneralControlDataPanel.OPERATION_CODES.length; i++)
			if (GeneralControlDataPanel.OPERATION_CODES[i] == operationCode)
				tabbedPane.setSelectedIndex(i);
	}

	/**
	 * Shows a set of progsched panels in the progsched tab, in place of the former one.
	 */
	public void repclaceProgschedTab(Component[] progschedPanels) {
		pnlProgsched.removeAll();
		JTabbedPane tabs = new JTabbedPane();
		for (Component pnl : progschedPanels)
			tabs.addTab(pnl.getName(), pnl);
		pnlProgsched.add(tabs, BorderLayout.CENTER);
		pnlProgsched.revalidate();
		pnlProgsched.repaint();
	}

	/**
	 * Selects the progsched tab.
	 */
	public void selectProgschedTab() {
		tabbedPane.setSelectedComponent(pnlProgsched);
	}
}

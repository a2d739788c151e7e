package BRIRIRIX;

import BRIRIRIX.Control.OfflineGlobalProcessingParametersDialog;
import BRIRIRIX.Control.OfflineGlobalProcessingParametersPanel;
import BRIRIRIX.Data.HKHeader;
import BRIRIRIX.database.DUMSConnect;
import BRIRIRIX.database.DUMSQueryDialog;

import General.ApplicationProperties;
import General.DBUtil;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Control.ClnGeneralOptions;
import IxreDor.Control.SrvGeneralOptions;
import IxreDor.Data.HkData.HKHeaderInfo;
import IxreDor.Display.HotHousekeepingDataPanel;
import IxreDor.Display.InfoFrame;
import IxreDor.database.UMSConnect;
import IxreDor.database.UMSConnectDialog;
import IxreDor.database.UMSQueryDialog;

import edu.zenvero.ssl.db.constants.DatabaseURL;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.sql.SQLException;

import javax.swing.SwingUtilities;

/**
 * Container for IxreDor Client common application's parameters.
 */
public class ClnBRIRIRIX_ControlPar extends ClnIxreDor_ControlPar {

	// colors and messages for combo boxes
	
	public static final Color[] DATA_PRODUCTS_FG_COLORS = {Const.ALERT_OP_FGCOLOR,
		Const.UNATTENDED_OP_FGCOLOR};	
	public static final Color[] DATA_PRODUCTS_BG_COLORS = {Const.ALERT_OP_BGCOLOR,
			Const.UNATTENDED_OP_BGCOLOR};
	
	/**
	 * Indexed in step with the two data-product color arrays: 0 means no products are saved, 1
	 * means all are saved.
	 */
	public static final String[] DATA_PRODUCTS_TOOLTIPS = {
		"<HTML><b>Attention!</b> No products will be saved.<br>Double Check, please.</HTML>",
		"All products will be saved"};
	
	public static final Color[] RAW_DATA_OPTION_FG_COLORS = {
		Const.ATTENTION_OP_FGCOLOR,Const.ALERT_OP_FGCOLOR,
		Const.UNATTENDED_OP_FGCOLOR};	
	public static final Color[] RAW_DATA_OPTION_BG_COLORS = {
		Const.ATTENTION_OP_BGCOLOR,Const.ALERT_OP_BGCOLOR,
		Const.UNATTENDED_OP_BGCOLOR};
	
	/**
	 * Same index order as the raw-data color arrays: 0 none, 1 all programs, 2 only programs that
	 * request it.
	 */
	public static final String[] RAW_DATA_OPTION_TOOLTIPS = {
		"<HTML>No raw data will be saved.<br>Program's option <i>Save Raw Data</i> will be ignored</HTML>",
		"<HTML>Raw data for ALL programs will be saved.<br>High volume data has to be expected</HTML>",
		"Raw data will be saved only for Programs that specify it"};
	
	/** UI panel, holding all components. */
	private CentralPanel centralPanel;
	/** modal dialog for providing query parameters. */
	private UMSQueryDialog queryDialog;
	/** modal dialog for providing connection parameters. */
	private final UMSConnectDialog connectDialog;
	/** default database to be chosen first. */
	private String defaultDatabaseURL = DatabaseURL.D2D.getURL();
	/** default dialogs list font. */
	private Font listFont = new Font("Courier", Font.BOLD, 14);
	/** dialog to edit parameters for off-line global processing. */
	private transient OfflineGlobalProcessingParametersDialog offlineParametersDialog;
	/** panel to edit parameters for off-line global processing. */
	private transient OfflineGlobalProcessingParametersPanel
	pnlOfflineGlobalProcessingParameters;
	

	/**
	 * Creates BRIRIRIX-specific client container, containing Swing-related components.
	 *
	 * @param cp			non-UI container, <i>ControlPar</i>
	 * @param args			command-line arguments
	 */
	public ClnBRIRIRIX_ControlPar(BRIRIRIX_ControlPar cp, String[] args) {
		super(cp, args);

		// The connect dialog exists only for a non-standalone client with advanced browsing in
		// use; otherwise it stays null for the life of this object.
		if (!cp.isStandalone() && isAdvancedBrowsingInUse()) {
			connectDialog = new UMSConnectDialog(null, listFont);
			connectDialog.loadFromProperties(properties);
			connectDialog.setDefaultURL(defaultDatabaseURL);
		} else connectDialog = null;

		// Set last, after the final connectDialog field has been assigned on both branches.
		constructorFinished = true;
	}

	/**
	 * @return the UI container, to hold UI components
	 */
	public CentralPanel getCentralPanel() {
		return centralPanel;
	}
	/**
	 * Sets UI container, to hold UI components.
	 */
	public void setCentralPanel(CentralPanel value) {
		centralPanel = value;
	}

	/**
	 * Gets options from the Properties Set.
	 * Gets project-specific parameters also.
	 */
	@Override
	public void get(ApplicationProperties properties) {
		super.get(properties);
		getProjectSpecificOptions(properties);
	}
	/**
	 * Gets OFF-Line Global processing parameters.
	 */
	private void getProjectSpecificOptions(ApplicationProperties properties) {
		offlineGlobalProcessingParameters.get(properties);
	}

	/**
	 * Saves the options of this <i>Cln</i> application.
	 * Saves project-specific parameters also.
	 */
	@Override
	public void saveProjectOptions() {
		// A standalone client saves nothing, not even the superclass options.
		if (cp.isStandalone()) return;
		saveProjectSpecificOptions(properties);
		super.saveProjectOptions();
	}

	/**
	 * Save OFF-Line Global processing parameters to the Properties Set.
	 */
	@Override
	public void put(ApplicationProperties properties) {
		// Project-specific values are written before the superclass writes its own, the same order
		// as in saveProjectOptions.
		saveProjectSpecificOptions(properties);
		super.put(properties);
	}
	private void saveProjectSpecificOptions(ApplicationProperties properties) {

		if (connectDialog != null) connectDialog.saveToProperties(properties);
		if (queryDialog != null) queryDialog.saveToProperties(properties);
		// serialize off-line parameters
		offlineGlobalProcessingParameters.put(properties);
	}

	/**
	 * Set HK Parameters to the Central Panel's HK views.
	 */
	@Override
	public void setHKParams(final HKHeaderInfo hkInfo) {
		final HKHeader hk = (HKHeader)hkInfo.getHKHeader();
		final InfoFrame fnlInfoFrame = infoFrame;  
		// Nothing is shown or added when the frame is not installed, including the HK header
		// itself. The info frame is captured now, so the queued task uses the frame current at
		// call time.
		if (frameInstalled) SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				centralPanel.hotHkDataPanel.setOpState(hk.getOpState());
				if (fnlInfoFrame != null) {
					fnlInfoFrame.getInfoPanel().setESCVersion(
							hk.getESCVer());
					fnlInfoFrame.getInfoPanel().setOpState(hk.getOpState());
				}
				addHKHeader(hkInfo);
			}
		});
	}	
	
	/**
	 * Dock Hot HK data panel
	 */
	@Override
	public void dockHotHkDataPanel() {
		centralPanel.dockHotHkDataPanel();		
	}
	
	/**
	 * @return Hot HK data panel
	 */
	@Override
	public HotHousekeepingDataPanel getHotHkDataPanel() {
		return centralPanel.hotHkDataPanel;		
	}
	
	/**
	 * Set a panel, making it selected.
	 */
	@Override
	public void setActiveOperation(final int operationCode) {
		if (frameInstalled)
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					centralPanel.setActiveOperation(operationCode);
				}
			});
	}	
	
	@Override
	public void setActiveProgschedVisible() {
		// The reference check runs on the calling thread and skips queueing when the wanted set is
		// already shown. The switch itself runs inside the task so the tab replacement sees the
		// new visible set.
		if (frameInstalled && visibleProgschedPanels != activeProgschedPanels)
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					ClnBRIRIRIX_ControlPar.super.setActiveProgschedVisible();
					centralPanel.repclaceProgschedTab(visibleProgschedPanels);
					centralPanel.selectProgschedTab();
				}
			});

	}
	
	@Override
	public void setEditedProgschedVisible() {
		if (frameInstalled && visibleProgschedPanels != editedProgschedPanels)
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					ClnBRIRIRIX_ControlPar.super.setEditedProgschedVisible();
					centralPanel.repclaceProgschedTab(visibleProgschedPanels);
					centralPanel.selectProgschedTab();
				}
			});

	}
	
	@Override
	public String getStandbyStateName() { 
		ClnGeneralOptions options = getClnGeneralOptions();
		// Without the development interface, standby is shown as "Manual" in hazardous colors.
		if (options.getDevelopmentInterfaceEnabled()) return super.getStandbyStateName();
		else return "Manual";
	}
	@Override
	public Color getStandbyStateBG() {
		ClnGeneralOptions options = getClnGeneralOptions();
		if (options.getDevelopmentInterfaceEnabled()) return super.getStandbyStateBG();
		else return Const.HAZARDOUS_OP_BGCOLOR;
	}
	@Override
	public Color getStandbyStateFG() {
		ClnGeneralOptions options = getClnGeneralOptions();
		if (options.getDevelopmentInterfaceEnabled()) return super.getStandbyStateFG();
		else return Const.HAZARDOUS_OP_FGCOLOR;
	}
	
	@Override
	public String getDiagnosticStateName() { 
		ClnGeneralOptions options = getClnGeneralOptions();
		if (options.getDevelopmentInterfaceEnabled()) return super.getDiagnosticStateName();
		else return "Manual";
	}
	@Override
	public Color getDiagnosticStateBG() {
		ClnGeneralOptions options = getClnGeneralOptions();
		if (options.getDevelopmentInterfaceEnabled()) return super.getDiagnosticStateBG();
		else return Const.HAZARDOUS_OP_BGCOLOR;
	}
	@Override
	public Color getDiagnosticStateFG() {
		ClnGeneralOptions options = getClnGeneralOptions();
		if (options.getDevelopmentInterfaceEnabled()) return super.getDiagnosticStateFG();
		else return Const.HAZARDOUS_OP_FGCOLOR;
	}
	
	/**
	 * Without the development interface there are only "Automatic" (unattended) and "Manual". With
	 * it, unattended mode becomes "Automatic" or "Sched-Ops" depending on automatic SST addition.
	 */
	@Override
	public String getOperationalStateName() { 
		SrvGeneralOptions srvOptions = cp.getSrvGeneralOptions();
		ClnGeneralOptions clnOptions = getClnGeneralOptions();
		if (clnOptions.getDevelopmentInterfaceEnabled()) {
			if (cp.getUnattendedModeEnabled()) {
				if (srvOptions.getAutoSSTAdditionEnabled())
					return "Automatic";
				else
					return "Sched-Ops";
			} else
				return super.getOperationalStateName();
		} else {
			if (cp.getUnattendedModeEnabled())
				return "Automatic";
			else
				return "Manual";
		}
	}	
	/**
	 * Method starts an editing of OFF-Line Global parameters.
	 * @param frame Parent window, required to call MODAL dialog.
	 */
	@Override
	public void editOfflineGlobalProcessingParams(Frame frame) {

		// Created once, so the frame passed on the first call stays its parent for later calls.
		if (offlineParametersDialog == null) {
			pnlOfflineGlobalProcessingParameters =
				new OfflineGlobalProcessingParametersPanel();
			offlineParametersDialog = 
				new OfflineGlobalProcessingParametersDialog(
						frame, pnlOfflineGlobalProcessingParameters,
				"OFF-Line Global Parameters");
		}

		// Fields are reloaded on every call.
		offlineParametersDialog.setFields(offlineGlobalProcessingParameters);
		offlineParametersDialog.setVisible(true);
	}


	// methods dealing with UMS Interface starts here
	/**
	 * Return UMS connect dialog.
	 */
	public UMSConnectDialog getConnectDialog() {
		return connectDialog;
	}

	/** Return UMS query dialog */
	public UMSQueryDialog getQueryDialog() {
		return queryDialog;
	}

	/**
	 * Sets up a connection to a database using parameters,
	 * which have been typed in the connect dialog.
	 */
	public void connectToDatabase(Frame frame) {

		boolean visible = frame.isVisible();
		// The old connection is cleared first, so an unknown driver or an SQL failure leaves no
		// connection set.
		cp.setConnect(null);
		if (connectDialog.isConnectionChosen()) {
			String statusMes = "Connecting to " + connectDialog.getURL()	+ "...";
			try {
				UMSConnect connect = null;

				// Only Firebird URLs are accepted; any other prefix is reported as an unknown
				// driver.
				if (connectDialog.getURL().startsWith("jdbc:firebirdsql://")) {
					// Firebird database
					UMSConnect.appName = cp.appName;
					UMSConnect.appVersion = cp.appVersion;
					if (visible) frame.setTitle(statusMes);
					Util.showMsg(statusMes);

					connect = new DUMSConnect(connectDialog.getUser(),
							connectDialog.getPassword(), connectDialog.getURL(),
							UMSConnect.ROLE_NAME_COMMON);
					// The connection is stored before getConnectionInfo is called, so the message
					// reports the database as on-line.
					cp.setConnect(connect);
					
					connect.setConnectContainter(cp);

					Util.showMsg(getConnectionInfo());

					// The query dialog is built once with saved properties; later connections are
					// only handed to it.
					if (queryDialog == null) {
						queryDialog = new DUMSQueryDialog(connect, frame,
								"Query dialog");
						// get parameters, saved previously
						queryDialog.loadFromProperties(properties);
					} else
						queryDialog.setConnect(connect);					
				} else 
					Util.showError("unknown driver: " + connectDialog.getURL());
			} catch (SQLException ex) {
				DBUtil.showSQLError(ex, "Can not connect to a database "
						+ connectDialog.getURL());
				Util.printThreadStackTrace(ex);
			}
		}
		// Runs on every path, including failures, and clears the status title even when it was
		// never set.
		frame.setTitle(null);
	}

	/**
	 * Returns an empty string unless offline analysis is active, the instrument is not on-line and
	 * a connection was chosen. connectDialog must be non-null here.
	 */
	public String getConnectionInfo() {
		String info = "";
		if (!cp.isInstrumentOnlineMode()
				&& cp.isOfflineDataAnalysisMode()
				&& connectDialog.isConnectionChosen()) {
			if (cp.isConnected()) {
				info = "database " + connectDialog.getAlias() + " is on-line";
			} else {
				info = "database " + connectDialog.getAlias() + " is unavailable";
			}
		}
		return info;
	}	
}

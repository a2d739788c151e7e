package IxreDor;

import BRIRIRIX.Control.OfflineGlobalProcessingParameters;

import General.ApplicationProperties;
import General.ExecStringParam;

import IxreDor.Control.ClnGeneralOptions;
import IxreDor.Data.HkData.HKHeaderInfo;
import IxreDor.Display.BrowseDataPanel;
import IxreDor.Display.HotHousekeepingDataPanel;
import IxreDor.Display.InfoFrame;

import java.awt.Color;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Client (UI) control parameters: the properties file with the options, the housekeeping headers
 * received, the progsched panel sets and the names and colours of the instrument states. The
 * constructor registers it with the non-UI parameters, so their <i>getClnCP()</i> answers it. It
 * opens no window.
 */
public abstract class ClnIxreDor_ControlPar {

	/** default properties file, in the working directory; <i>-i:&lt;file&gt;</i> replaces it */
	public static final String INI_FILE = "Client.ini";
	/** most housekeeping headers kept */
	public static final int MAX_HK_HEADERS = 1000;

	/** the non-UI parameters */
	protected final IxreDor_ControlPar<?> cp;
	/** the properties file of the options */
	protected final ApplicationProperties properties;
	/** set by the subclass when its constructor has finished */
	protected boolean constructorFinished;
	/** OFF-line global processing parameters */
	protected final OfflineGlobalProcessingParameters offlineGlobalProcessingParameters =
			new OfflineGlobalProcessingParameters();
	/** frame with information on the instrument, or null */
	protected InfoFrame infoFrame;
	/** true when the main frame of the client is shown */
	protected boolean frameInstalled;
	/** progsched panels of the active schedule, of the edited one, and those shown */
	protected JPanel[] activeProgschedPanels = new JPanel[0];
	protected JPanel[] editedProgschedPanels = new JPanel[0];
	protected JPanel[] visibleProgschedPanels = activeProgschedPanels;

	private final ClnGeneralOptions clnGeneralOptions = new ClnGeneralOptions();
	private final List<HKHeaderInfo> hkHeaders = new ArrayList<HKHeaderInfo>();

	/**
	 * Reads the options from the properties file (<i>-i:&lt;file&gt;</i> or INI_FILE).
	 * @param cp		non-UI parameters
	 * @param args		command-line arguments
	 */
	public ClnIxreDor_ControlPar(IxreDor_ControlPar<?> cp, String[] args) {
		this.cp = cp;
		cp.setClnCP(this);
		String iniFile = new ExecStringParam(args).getKeyValue("i");
		properties = new ApplicationProperties(iniFile == null || iniFile.isEmpty() ? INI_FILE
				: iniFile, cp.appName + " " + cp.appVersion);
		properties.load();
		get(properties);
	}

	/** gets the options from the properties */
	public void get(ApplicationProperties properties) {
		clnGeneralOptions.get(properties);
		cp.getSrvGeneralOptions().get(properties);
		cp.unattendedModeEnabled = properties.get("UnattendedMode", cp.unattendedModeEnabled);
		cp.longTermDbCacheEnabled = properties.get("LongTermDbCache", cp.longTermDbCacheEnabled);
	}

	/** puts the options into the properties */
	public void put(ApplicationProperties properties) {
		clnGeneralOptions.put(properties);
		cp.getSrvGeneralOptions().put(properties);
		properties.put("UnattendedMode", cp.unattendedModeEnabled);
		properties.put("LongTermDbCache", cp.longTermDbCacheEnabled);
	}

	/** saves the options to the properties file */
	public void saveProjectOptions() {
		put(properties);
		properties.save();
	}

	/** @return the general options of the client */
	public ClnGeneralOptions getClnGeneralOptions() {
		return clnGeneralOptions;
	}

	/** @return true when data is browsed from the database, i.e. in off-line data analysis */
	public boolean isAdvancedBrowsingInUse() {
		return cp.isOfflineDataAnalysisMode();
	}

	/** @return the data panels that show a measurement of the operation */
	public BrowseDataPanel[] getBrwoseDataPanels(int operationCode) {
		return new BrowseDataPanel[] {new BrowseDataPanel()};
	}

	/**
	 * Marks the client's frame as shown, so state changes reach the panels.
	 * @param infoFrame	frame with information on the instrument, or null
	 */
	public void installFrame(InfoFrame infoFrame) {
		this.infoFrame = infoFrame;
		frameInstalled = true;
	}

	// --- housekeeping ---
	/** keeps a received housekeeping header, dropping the oldest beyond MAX_HK_HEADERS */
	public void addHKHeader(HKHeaderInfo hkInfo) {
		synchronized (hkHeaders) {
			if (hkHeaders.size() == MAX_HK_HEADERS) hkHeaders.remove(0);
			hkHeaders.add(hkInfo);
		}
	}

	/** shows the parameters of a received housekeeping header */
	public abstract void setHKParams(HKHeaderInfo hkInfo);

	/** docks the hot housekeeping data panel */
	public abstract void dockHotHkDataPanel();

	/** @return the hot housekeeping data panel */
	public abstract HotHousekeepingDataPanel getHotHkDataPanel();

	/** selects the panel of the operation */
	public abstract void setActiveOperation(int operationCode);

	/** starts editing the OFF-line global parameters in a modal dialog over the frame */
	public abstract void editOfflineGlobalProcessingParams(Frame frame);

	// --- progsched panels ---
	/** shows the progsched panels of the active schedule */
	public void setActiveProgschedVisible() {
		visibleProgschedPanels = activeProgschedPanels;
	}

	/** shows the progsched panels of the edited schedule */
	public void setEditedProgschedVisible() {
		visibleProgschedPanels = editedProgschedPanels;
	}

	// --- instrument states ---
	/** @return the name of the operational state */
	public String getOperationalStateName() {
		return cp.getUnattendedModeEnabled() ? "Unattended" : "Manual";
	}

	/** @return the name of the standby state */
	public String getStandbyStateName() {
		return "Standby";
	}

	public Color getStandbyStateBG() {
		return Const.ATTENTION_OP_BGCOLOR;
	}

	public Color getStandbyStateFG() {
		return Const.ATTENTION_OP_FGCOLOR;
	}

	/** @return the name of the diagnostic state */
	public String getDiagnosticStateName() {
		return "Diagnostic";
	}

	public Color getDiagnosticStateBG() {
		return Const.ALERT_OP_BGCOLOR;
	}

	public Color getDiagnosticStateFG() {
		return Const.ALERT_OP_FGCOLOR;
	}
}

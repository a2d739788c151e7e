package IxreDor;

import General.AbstractStation;
import General.CommonConst;
import General.ConnectContainer;
import General.ControlPar;

import IxreDor.Control.SrvGeneralOptions;
import IxreDor.database.UMSConnect;

/**
 * Non-UI control parameters of an application of the project: its work mode, the database
 * connection, the server options and the configured station. The constructor registers the
 * object, so {@link Const#getCP()} answers it.
 *
 * @param <S> the station type of the project
 */
public class IxreDor_ControlPar<S extends AbstractStation> extends ControlPar
		implements ConnectContainer {

	/** work mode: on-line with the instrument */
	public static final int INSTRUMENT_ONLINE_MODE = 0;
	/** work mode: client analysing data off-line, from the database */
	public static final int OFFLINE_DATA_ANALYSIS_MODE = 1;
	/** work mode: standalone (command-line) tool */
	public static final int STANDALONE_MODE = 2;

	/** true: the instrument works unattended */
	protected boolean unattendedModeEnabled;
	/** true: a temporary file fetched from the database before is used again */
	protected boolean longTermDbCacheEnabled;
	/** the station of the housekeeping records */
	protected S station;

	private final int workMode;
	private final SrvGeneralOptions srvGeneralOptions = new SrvGeneralOptions();
	private ClnIxreDor_ControlPar clnCP;
	private UMSConnect connect;

	/**
	 * Creates the parameters and registers them for <i>Const.getCP()</i>. A standalone tool runs
	 * in console mode.
	 *
	 * @param args		command-line arguments of the program (any)
	 * @param workMode	INSTRUMENT_ONLINE_MODE, OFFLINE_DATA_ANALYSIS_MODE or STANDALONE_MODE
	 */
	public IxreDor_ControlPar(String[] args, int workMode) {
		this.workMode = workMode;
		appName = CommonConst.getApplicationName();
		appShortName = CommonConst.getApplicationShortName();
		appVersion = CommonConst.getApplicationVersion();
		copyright = CommonConst.getApplicationCopyright();
		fullName = CommonConst.getApplicationFullName();
		setConsoleMode(workMode == STANDALONE_MODE);
		Const.setCP(this);
	}

	/** @return the client (UI) parameters, or null when the program has none */
	public ClnIxreDor_ControlPar getClnCP() {
		return clnCP;
	}

	void setClnCP(ClnIxreDor_ControlPar value) {
		clnCP = value;
	}

	/** @return true for a standalone tool */
	public boolean isStandalone() {
		return workMode == STANDALONE_MODE;
	}

	/** @return true when working on-line with the instrument */
	public boolean isInstrumentOnlineMode() {
		return workMode == INSTRUMENT_ONLINE_MODE;
	}

	/** @return true for a client analysing data off-line */
	public boolean isOfflineDataAnalysisMode() {
		return workMode == OFFLINE_DATA_ANALYSIS_MODE;
	}

	/** @return the options of the server side */
	public SrvGeneralOptions getSrvGeneralOptions() {
		return srvGeneralOptions;
	}

	/** @return true when the instrument works unattended */
	public boolean getUnattendedModeEnabled() {
		return unattendedModeEnabled;
	}

	/** @return true when a database temporary file is used again */
	public boolean getLongTermDbCacheEnabled() {
		return longTermDbCacheEnabled;
	}

	/** @return the configured station, used for housekeeping records; null when not set */
	public S getStation() {
		return station;
	}

	/** sets the station of the housekeeping records */
	public void setStation(S value) {
		station = value;
	}

	/** @return the current database connection, or null */
	@Override
	public UMSConnect getConnect() {
		return connect;
	}

	/** sets the current database connection; null clears it */
	public void setConnect(UMSConnect value) {
		connect = value;
	}

	/** @return true when a connection is set and open */
	public boolean isConnected() {
		return connect != null && connect.isConnected();
	}
}

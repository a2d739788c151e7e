package IxreDor;

import General.CommonConst;

import java.awt.Color;
import java.io.File;

/**
 * Project-wide constants and settings, all static. The programs fill the project values through
 * their <i>SetConst.set()</i> and register their control parameters by creating them.
 */
public class Const {

	/**
	 * A project, i.e. the instrument family whose data the programs handle.
	 */
	public enum Project {
		DIGISONDE("Digisonde");

		private final String name;

		Project(String name) {
			this.name = name;
		}

		/** @return the name of the project */
		public String getName() {
			return name;
		}
	}

	/** the project of this code */
	public static final Project PROJECT_DIGISONDE = Project.DIGISONDE;

	// --- colours of the operation states: foreground and background ---
	/** unattended (automatic) operation */
	public static final Color UNATTENDED_OP_FGCOLOR = Color.WHITE;
	public static final Color UNATTENDED_OP_BGCOLOR = new Color(0, 128, 0);
	/** alert */
	public static final Color ALERT_OP_FGCOLOR = Color.WHITE;
	public static final Color ALERT_OP_BGCOLOR = Color.RED;
	/** attention */
	public static final Color ATTENTION_OP_FGCOLOR = Color.BLACK;
	public static final Color ATTENTION_OP_BGCOLOR = Color.YELLOW;
	/** hazardous, e.g. manual operation */
	public static final Color HAZARDOUS_OP_FGCOLOR = Color.BLACK;
	public static final Color HAZARDOUS_OP_BGCOLOR = Color.ORANGE;

	private static IxreDor_ControlPar<?> cp;
	private static String shareResourcesDir = ".";
	private static int programSubversion = 3;
	private static int zeroCodeReceiverGain_dB = 0;
	private static boolean uniqueStationProject;
	private static boolean saveOnlyRawData;

	private Const() {
	}

	/**
	 * @return the control parameters registered by their constructor, or null before
	 */
	public static IxreDor_ControlPar<?> getCP() {
		return cp;
	}

	static void setCP(IxreDor_ControlPar<?> value) {
		cp = value;
	}

	/**
	 * Sets the shared resources directory (holding the station database <i>UDD</i>). It is read
	 * on every use, so it may be set before or after the control parameters are created.
	 */
	public static void setShareResourcesDir(String dir) {
		shareResourcesDir = dir;
	}

	/** @return the shared resources directory, by default the working directory "." */
	public static String getShareResourcesDir() {
		return shareResourcesDir;
	}

	/** @return the directory of temporary files, <i>temp</i> in the user directory */
	public static String getTempDir() {
		return new File(CommonConst.getUserDir(), "temp").getPath();
	}

	/**
	 * Sets the values of the project, called by the project's <i>SetConst.set()</i>.
	 * @param subversion			program subversion the data is written with
	 * @param gain_dB				receiver gain of a zero code, dB
	 * @param uniqueStation			true when the project has one station only
	 * @param onlyRawData			true when only raw data is saved
	 */
	public static void setProjectValues(int subversion, int gain_dB, boolean uniqueStation,
			boolean onlyRawData) {
		programSubversion = subversion;
		zeroCodeReceiverGain_dB = gain_dB;
		uniqueStationProject = uniqueStation;
		saveOnlyRawData = onlyRawData;
	}

	/** @return the program subversion of the project */
	public static int getProgramSubversion() {
		return programSubversion;
	}

	/** @return the receiver gain of a zero code, dB */
	public static int getZeroCodeReceiverGain_dB() {
		return zeroCodeReceiverGain_dB;
	}

	/** @return true when the station name is left out of file names and messages */
	public static boolean getUniqueStationProject() {
		return uniqueStationProject;
	}

	/** @return true when only raw data is saved */
	public static boolean getSaveOnlyRawData() {
		return saveOnlyRawData;
	}
}

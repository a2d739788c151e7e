package General;

import java.io.File;
import java.io.PrintWriter;

import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * Control parameters common to the applications: identity, database login, log outputs, the main
 * window and the console / batch modes. Applications extend it with their own settings.
 */
public class ControlPar {

	public String appName;
	public String appShortName;
	public String appVersion;
	public String copyright;
	public String fullName;
	public String dataInputPath;
	public String user;
	public String password;
	/**
	 * The JDBC URL of the database; empty, never null, when not set.
	 */
	public String databaseURL = "";
	/**
	 * The log file, or null when none is open.
	 */
	public PrintWriter logOutput;
	/**
	 * The main window, or null in console mode.
	 */
	public JFrame mainFrame;
	/**
	 * The text area that shows the log and console output, or null without a window.
	 */
	public JTextArea taLogOutput;

	private boolean consoleMode;
	private boolean batchMode;

	public boolean isConsoleMode() {
		return consoleMode;
	}

	/**
	 * @param consoleMode true when the application runs without a window
	 */
	public void setConsoleMode(boolean consoleMode) {
		this.consoleMode = consoleMode;
	}

	public boolean isBatchMode() {
		return batchMode;
	}

	/**
	 * @param batchMode true when the work starts at once, without waiting for the user
	 */
	public void setBatchMode(boolean batchMode) {
		this.batchMode = batchMode;
	}

	/**
	 * Creates the directory, with its parents, when it does not exist.
	 * @return true when the directory exists afterwards
	 */
	public static boolean checkLocalDir(String dir) {
		File file = new File(dir);
		return file.isDirectory() || file.mkdirs();
	}
}

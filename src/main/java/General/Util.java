package General;

import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.StringJoiner;

import javax.swing.JFileChooser;

/**
 * Messages, logging and small helpers. Messages go to the console (System.out / System.err), which
 * an application may redirect to a file or a window; they never block on a dialog. An instance
 * receives console text through {@link #print(String)}; applications subclass it to route that
 * text elsewhere.
 */
public class Util {

	/**
	 * Prints text as it comes, without adding a line end. This base version prints to System.out.
	 */
	public void print(String s) {
		System.out.print(s);
	}

	public static void showError(String msg) {
		System.err.println("ERROR: " + msg);
	}

	public static void showWarn(String msg) {
		System.err.println("WARNING: " + msg);
	}

	public static void showMsg(String msg) {
		System.out.println(msg);
	}

	/**
	 * Prints the name of the current thread and the stack trace of t to System.err.
	 */
	public static void printThreadStackTrace(Throwable t) {
		System.err.println("Exception in thread \"" + Thread.currentThread().getName() + "\":");
		t.printStackTrace();
	}

	/**
	 * Joins the values with commas, e.g. for an SQL IN list.
	 * @param quote put around each value when not null; the values must already be escaped
	 */
	public static String asString(Collection<?> values, String quote) {
		String q = quote == null ? "" : quote;
		StringJoiner joiner = new StringJoiner(",");
		for (Object value : values) joiner.add(q + value + q);
		return joiner.toString();
	}

	/**
	 * Lets the user choose a file.
	 * @param mode 1 for a save dialog, otherwise an open dialog
	 * @return the chosen path, or null when the user cancels
	 */
	public static String browseFile(Component parent, String defaultFileName, int mode) {
		JFileChooser chooser = new JFileChooser(new File(".").getAbsoluteFile());
		if (defaultFileName != null) chooser.setSelectedFile(new File(defaultFileName));
		int answer = mode == 1 ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
		return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getPath() : null;
	}

	/**
	 * Makes a log file ready for appending: its directory is created.
	 */
	public static void prepareLogFile(String fileName) {
		new File(fileName).getAbsoluteFile().getParentFile().mkdirs();
	}

	/**
	 * Appends System.out and/or System.err to a file, so messages of libraries are kept too.
	 */
	public static void redirectToFile(String fileName, boolean out, boolean err) {
		try {
			PrintStream ps = new PrintStream(new FileOutputStream(fileName, true), true);
			if (out) System.setOut(ps);
			if (err) System.setErr(ps);
		}
		catch (FileNotFoundException e) {
			showError("Output not redirected to " + fileName + ": " + e.getMessage());
		}
	}
}

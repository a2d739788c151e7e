/*
 * Starts the offline-analysis client: main checks the command line and records the share-resources
 * directory, then start, on the Swing event thread, sets up the application, builds the frame
 * around a CentralPanel and wires the Database menu to the client control parameters. Closing the
 * frame, by Exit or the window button, saves the project options and disposes the frame, and the
 * listener added in main then ends the process.
 */
package BRIRIRIX;

import BRIRIRIX.Data.BRIRIRIXSpecificForge;

import General.CommonConst;
import General.ExecStringParam;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Display.InfoFrame;
import IxreDor.IxreDor_ControlPar;
import IxreDor.database.UMSQueryDialog;

import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The offline-analysis client: a window to connect to a UMS database, query its measurements and
 * browse them.
 * <pre>
 * ClnBRIRIRIX [-sd:&lt;share resources dir&gt;] [-i:&lt;properties file, default Client.ini&gt;]
 * </pre>
 */
public class ClnBRIRIRIX {

	public static final String APPLICATION_NAME = "ClnBRIRIRIX";
	public static final String APPLICATION_SHORT_NAME = "Cln";
	public static final String APPLICATION_VERSION = "1.0.0";
	public static final String APPLICATION_COPYRIGHT = "Copyright (c) Example Lab 2015";
	public static final String APPLICATION_FULL_NAME = "Offline data analysis client";

	/**
	 * Paired with KEY_TYPES by index; going by the usage line and the sd check, sd and i take a
	 * value, h does not.
	 */
	private static final String[] KEYS = {"sd", "i", "h"};
	private static final int[] KEY_TYPES = {1, 1, 0};

	private ClnBRIRIRIX() {
	}

	public static void main(final String[] args) {
		ExecStringParam execStringParam = new ExecStringParam(args);
		String errMsg = execStringParam.checkParams(KEYS, KEY_TYPES, false);
		// The -sd directory is checked only when the keys themselves parsed; a missing value, a
		// non-directory or an IOException from the canonical path each becomes the error message.
		if (errMsg == null && execStringParam.isKeyExists("sd")) {
			String shareDir = execStringParam.getKeyValue("sd");
			if (shareDir == null) errMsg = "key sd must be followed by value: -sd:<value>";
			else if (!new File(shareDir).isDirectory()) errMsg = "Illegal directory " + shareDir + " does not exist";
			else try {
				Const.setShareResourcesDir(new File(shareDir).getCanonicalPath());
			} catch (IOException e) {
				errMsg = e.toString();
			}
		}
		// Both an error and -h print the usage and end the program, with status 1 for an error and
		// 0 for help alone.
		if (errMsg != null || execStringParam.isKeyExists("h")) {
			if (errMsg != null) System.out.println(errMsg);
			System.out.println("Usage: ClnBRIRIRIX [-sd:<share resources dir>] [-i:<properties file>]");
			System.exit(errMsg == null ? 0 : 1);
		}
		// The frame is built on the event thread; its windowClosed event, which frame.dispose()
		// brings about, exits with status 0.
		SwingUtilities.invokeLater(() -> start(args).addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				System.exit(0);
			}
		}));
	}

	/**
	 * Creates the control parameters of an offline-analysis client and shows its frame. Exit saves
	 * the options and disposes the frame.
	 *
	 * @param args command-line arguments
	 * @return the frame
	 */
	public static JFrame start(String[] args) {
		CommonConst.setApplication(APPLICATION_NAME, APPLICATION_SHORT_NAME, APPLICATION_VERSION,
				APPLICATION_COPYRIGHT, APPLICATION_FULL_NAME);
		// The application identity, the project values and the BRIRIRIX forge are set before the
		// control parameters are created.
		SetConst.set();
		AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
		BRIRIRIX_ControlPar cp = new BRIRIRIX_ControlPar(args, IxreDor_ControlPar.OFFLINE_DATA_ANALYSIS_MODE);
		final ClnBRIRIRIX_ControlPar clnCP = new ClnBRIRIRIX_ControlPar(cp, args);
		final String title = cp.appName + " " + cp.appVersion;
		final JFrame frame = new JFrame(title);
		// The frame is stored in the control parameters before the central panel and the dialogs
		// are made.
		cp.mainFrame = frame;
		CentralPanel centralPanel = new CentralPanel(cp, frame);
		clnCP.setCentralPanel(centralPanel);
		frame.setContentPane(centralPanel);

		JMenu menu = new JMenu("Database");
		addItem(menu, "Connect...", e -> {
			clnCP.getConnectDialog().setVisible(true);
			clnCP.connectToDatabase(frame);
			frame.setTitle(title + "  " + clnCP.getConnectionInfo());
		});
		addItem(menu, "Query...", e -> {
			UMSQueryDialog queryDialog = clnCP.getQueryDialog();
			// The query dialog is null until a connection has been made.
			if (queryDialog == null) Util.showError("Connect to a database first");
			else queryDialog.setVisible(true);
		});
		addItem(menu, "OFF-line global parameters...", e -> clnCP.editOfflineGlobalProcessingParams(frame));
		menu.addSeparator();
		// Shared by the Exit item and the window close button, so both paths save the options
		// before disposing.
		final Runnable exit = () -> {
			clnCP.saveProjectOptions();
			frame.dispose();
		};
		addItem(menu, "Exit", e -> exit.run());
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(menu);
		frame.setJMenuBar(menuBar);
		// Closing does nothing by default; windowClosing runs exit instead.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit.run();
			}
		});
		frame.setSize(1000, 700);
		frame.setVisible(true);
		clnCP.installFrame(new InfoFrame());
		return frame;
	}

	private static void addItem(JMenu menu, String text, ActionListener action) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(action);
		menu.add(item);
	}
}

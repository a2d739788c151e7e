/*
 * Drives the ClnBRIRIRIX client through its Swing interface against a database named by the
 * UMS_TEST_* environment variables. The tests run in @Order and share static state: startAndFill
 * starts the client once and fills the database through a separate D2DFill process, test 1
 * connects, and tests 2 to 4 rely on that connection and on the records each earlier query left
 * loaded. Work on components goes to the event thread through edt and run, which wait for it.
 * Modal dialogs are opened with invokeLater and found by polling in window. The find and all
 * helpers search the component tree.
 */
package BRIRIRIX;

import static IxreDor.Data.ScData.MeasurementFileWriter.*;
import static org.junit.jupiter.api.Assertions.*;

import BRIRIRIX.constants.TxMode;
import BRIRIRIX.apps.tid.ingestion.d2d.D2DFill;
import BRIRIRIX.apps.tid.ingestion.d2d.D2DFillTestFiles;
import BRIRIRIX.database.DUMSConnect;

import General.ApplicationProperties;
import General.FileRW;
import General.ReadOptions;

import IxreDor.Const;
import IxreDor.Data.HkData.HKHeaderInfo;
import IxreDor.Data.*;
import IxreDor.Display.*;

import java.awt.*;
import java.io.*;
import java.nio.file.*;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.*;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** The client started by ClnBRIRIRIX.start on a database filled from examples/. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClnBRIRIRIXTest {

	/**
	 * Created once for the class; it holds the ini files, the input directory and every exported
	 * file.
	 */
	@TempDir
	static Path dir;
	private static final String URL = System.getenv("UMS_TEST_URL");
	/**
	 * Set by startAndFill and read by every later test, so a failure there leaves them null for
	 * the rest.
	 */
	private static JFrame frame;
	private static BRIRIRIX_ControlPar cp;
	private static ClnBRIRIRIX_ControlPar cln;
	private static HKHeaderInfo hkInfo;

	@BeforeAll
	static void startAndFill() throws Exception {
		// Without a display no frame can be shown, so the whole class is skipped instead of
		// failing.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		// start runs on the event thread and edt hands back the frame it builds; the control
		// parameters are then read back through Const.
		frame = edt(() -> ClnBRIRIRIX.start(new String[] {"-i:" + dir.resolve("cln.ini")}));
		cp = (BRIRIRIX_ControlPar) Const.getCP();
		cln = (ClnBRIRIRIX_ControlPar) cp.getClnCP();
		// D2DFill stores the two sample soundings (12:05 first) and a housekeeping record at 12:02
		// under its station JR055
		Path file = Files.createDirectory(dir.resolve("in")).resolve("fill.tav");
		// A second file in the same input directory, so D2DFill reads two files and test 2 finds a
		// second station.
		writeFile(dir.resolve("in/pq.tav").toString(), D2DFillTestFiles.meas(12, 28_508_403)); // PQ052 at 12:03
		Files.copy(Path.of("examples/tav/sample.tav"), file);
		// The housekeeping bytes are kept so the scan below can seek back exactly their length
		// from the end of the file.
		byte[] hkBytes = hk(28_508_402, 1, 1, 3, "v2.1");
		Files.write(file, hkBytes, StandardOpenOption.APPEND);
		D2DFillTestFiles.writeIni(dir.resolve("d2d.ini"), "DataInputDir=in\nSpecificExtensions=tav\nStation=JR055\n");
		// D2DFill runs as its own process in dir; reading its output to the end waits for it, and
		// the totals must show both files before any client test runs.
		Process d2d = D2DFillTestFiles.start(dir, D2DFill.class, "-i:d2d.ini", "-c", "-m:fill");
		assertTrue(new String(d2d.getInputStream().readAllBytes()).contains("2 files: 4 inserted"));
		// The appended housekeeping record is also parsed straight from the file, so test 4 can
		// hand it to setHKParams without going through the database.
		try (FileRW reader = new FileRW(file.toString(), "r")) {
			reader.seek(reader.length() - hkBytes.length);
			hkInfo = new HKHeaderInfo(new UMSScanner().scan(reader, new ReadOptions()).hkData);
		}
	}

	@AfterAll
	static void close() throws Exception {
		// Each step is guarded because startAndFill may have been skipped or have failed before
		// setting these.
		if (cp != null && cp.isConnected()) cp.getConnect().disconnect();
		if (frame != null) run(frame::dispose);
	}

	@Test
	@Order(1)
	void connectWrongPasswordThenOnLine() throws Exception {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream sysErr = System.err;
		// Standard error is captured only around the failing connect and then restored, so the
		// error text can be checked.
		System.setErr(new PrintStream(err, true));
		connect("wrong");
		System.setErr(sysErr);
		assertTrue(err.toString().contains("Can not connect to a database " + URL));
		// A failed connect keeps no connection.
		assertNull(cp.getConnect());
		assertEquals("database ums is unavailable", cln.getConnectionInfo());

		connect(System.getenv("UMS_TEST_PASSWORD"));
		assertInstanceOf(DUMSConnect.class, cp.getConnect());
		assertEquals("database ums is on-line", cln.getConnectionInfo());
		// The title joins the program name, its version and the connection info.
		assertEquals("ClnBRIRIRIX 1.0.0  database ums is on-line", frame.getTitle());
	}

	@Test
	@Order(2)
	void queryLoadsRecordsOfTimeRangeStationAndTxMode() throws Exception {
		// The item opens a modal dialog, so it is clicked with invokeLater; invokeAndWait would
		// block until the dialog closed.
		SwingUtilities.invokeLater(() -> menu("Query..."));
		JDialog dlg = (JDialog) window(w -> w == cln.getQueryDialog());
		// From 12:01 only the 12:05 sounding and the 12:02 housekeeping record fall in range,
		// giving "1/1", and a query with results closes the dialog.
		query(dlg, "2024-03-15 12:01:00", "Any", "JR055");
		assertFalse(dlg.isShowing());
		assertEquals("1/1", totals());
		// From 12:00 both soundings match TX_ENABLED but the housekeeping record does not, giving
		// "2/0".
		query(dlg, "2024-03-15 12:00:00", TxMode.TX_ENABLED, "JR055");
		assertEquals("2/0", totals());
		// no record: the dialog stays, the panels show no records and navigation does nothing
		SwingUtilities.invokeLater(() -> menu("Query..."));
		window(w -> w == dlg);
		query(dlg, "2024-03-15 12:00:00", TxMode.TX_DISABLED_DIGI_OBL, "JR055");
		assertTrue(dlg.isShowing());
		assertEquals("0/0", totals());
		// last on a panel with no records must not throw.
		run(tab(0)::last);

		// both stations: each is browsed on its own and keeps the record it was left at
		query(dlg, "2024-03-15 12:00:00", "Any", null);
		JComboBox<?> station = find(frame, JComboBox.class, c -> "station".equals(c.getName()));
		assertEquals(2, station.getItemCount());
		run(() -> station.setSelectedItem("JR055"));
		// JR055 is left at its last record before switching, to check that it is kept.
		run(tab(0)::last);
		run(() -> station.setSelectedItem("PQ052"));
		// PQ052 has a single sounding and no housekeeping.
		assertEquals("1/0", totals());
		assertTrue(edt(() -> find(tab(0), BrowseDataPanel.class, null).getText()).contains("SID: 12"));
		run(() -> station.setSelectedItem("JR055"));
		// JR055 again shows both soundings and the 12:05 one it was left at.
		assertEquals("2/1", totals());
		assertTrue(edt(() -> find(tab(0), BrowseDataPanel.class, null).getText()).contains("12:05:00"));
		// a later query drops the stations it leaves out
		query(dlg, "2024-03-15 12:00:00", "Any", "JR055");
		assertEquals(1, station.getItemCount());
		assertEquals("2/1", totals());
	}

	@Test
	@Order(3)
	void browseShowsAndExportsRecordsFromTheDatabase() throws Exception {
		// Tab 0 is Sounding and tab 3 Housekeeping, as totals() counts them.
		BrowseControlDataPanel<?> snd = tab(0);
		BrowseDataPanel view = find(snd, BrowseDataPanel.class, null);
		JComboBox<?> entries = find(snd, JComboBox.class, c -> "select data entry".equals(c.getToolTipText()));
		// after the queries of test 2, the entries' model has the shown combo box alone as listener
		assertEquals(1, Arrays.stream(((AbstractListModel<?>) entries.getModel()).getListDataListeners())
				.filter(JComboBox.class::isInstance).count());
		run(snd::last);
		String last = view.getText();
		// With two records, prev from the last gives the first.
		run(snd::prev);
		String first = view.getText();
		// the prefaces come from the blobs fetched from the database
		assertTrue(first.contains("Start time: 2024.03.15 12:00:00.000") && last.contains("Start time: 2024.03.15 12:05:00.000"));
		run(snd::next);
		assertEquals(last, view.getText());
		run(snd::first);
		assertEquals(first, view.getText());
		// Entry 1 of the combo box is the second record, the same one last showed.
		run(() -> entries.setSelectedIndex(1));
		assertEquals(last, view.getText());
		assertTrue(((String) entries.getSelectedItem()).contains("2024.03.15 12:05:00.000"));

		SwingUtilities.invokeLater(button(snd, "View Preface")::doClick);
		Window preface = window(w -> w instanceof JDialog && "Sounding: Preface".equals(((JDialog) w).getTitle()));
		assertEquals(last, find(preface, JTextArea.class, null).getText());
		preface.dispose();

		// The proposed name joins station, operation, start date and time down to milliseconds;
		// for all records it spans the first to the last time.
		File rec = export(button(snd, "Export current record"));
		assertEquals("JR055_SND_2024-03-15_120500_000.txt", rec.getName());
		assertEquals("Text export for operation Sounding for time: 2024.03.15 12:05:00.000"
				+ System.lineSeparator() + last, Files.readString(rec.toPath()));
		File all = export(button(snd, "Export all records"));
		assertEquals("JR055_SND_2024-03-15_120000-2024-03-15_120500.txt", all.getName());
		assertTrue(Files.readString(all.toPath()).startsWith("Text export for operation Sounding for time interval: "));

		BrowseControlDataPanel<?> hk = tab(3);
		run(hk::first);
		String hkText = find(hk, BrowseDataPanel.class, null).getText();
		assertTrue(hkText.contains("Op state: 3") && hkText.contains("ESC version: v2.1"), hkText);
		List<String> rows = Files.readAllLines(export(button(hk, "Export all records")).toPath());
		// The single housekeeping record gives one data row under a column header line.
		assertEquals(3, rows.size());
		assertTrue(rows.get(1).matches(" +Time .*Op state +ESC version"), rows.get(1));
		assertTrue(rows.get(2).matches("2024\\.03\\.15 12:02:00\\.000 .* 3 +v2\\.1"), rows.get(2));
		assertTrue(Files.readString(export(button(hk, "Export current record")).toPath()).endsWith(hkText));

		// a record whose data can't be read leaves nothing to export: the 12:05 one
		run(snd::first);
		// Every file in the temp directory under user.dir is truncated to zero length after the
		// first record is shown, so the move to the last one meets the emptied data.
		for (File f : new File(System.getProperty("user.dir"), "temp").listFiles())
			new FileOutputStream(f).close();
		run(snd::last);
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream sysErr = System.err;
		System.setErr(new PrintStream(err, true));
		SwingUtilities.invokeLater(button(snd, "Export current record")::doClick);
		// An empty task queued after the invokeLater click returns only once the click has been
		// handled, since the event queue runs in order.
		run(() -> { });
		System.setErr(sysErr);
		assertTrue(err.toString().contains("ERROR: The current record could not be read"), err.toString());
	}

	@Test
	@Order(4)
	void instrumentStatesReachNamesAndPanels() throws Exception {
		// Before any properties are read, all three states are named Manual and use the hazardous
		// colours.
		assertEquals("Manual", cln.getOperationalStateName());
		assertEquals("Manual", cln.getStandbyStateName());
		assertEquals(Const.HAZARDOUS_OP_BGCOLOR, cln.getStandbyStateBG());
		assertEquals("Manual", cln.getDiagnosticStateName());
		assertEquals(Const.HAZARDOUS_OP_FGCOLOR, cln.getDiagnosticStateFG());
		ApplicationProperties dev = new ApplicationProperties("none.ini", "dev");
		dev.put("DevelopmentInterface", true);
		dev.put("UnattendedMode", true);
		// Reading DevelopmentInterface and UnattendedMode as true renames the states and changes
		// their colours.
		cln.get(dev);
		assertEquals("Sched-Ops", cln.getOperationalStateName());
		assertEquals("Standby", cln.getStandbyStateName());
		assertEquals(Const.ATTENTION_OP_BGCOLOR, cln.getStandbyStateBG());
		assertEquals("Diagnostic", cln.getDiagnosticStateName());
		assertEquals(Const.ALERT_OP_FGCOLOR, cln.getDiagnosticStateFG());

		cln.setHKParams(hkInfo);
		// Waits for any updates that setHKParams queued on the event thread before the panels are
		// read.
		run(() -> { });
		InfoFrame info = null;
		// The InfoFrame is looked up among all windows; the last one met is kept.
		for (Window w : Window.getWindows())
			if (w instanceof InfoFrame) info = (InfoFrame) w;
		assertEquals("Op state: 3", cln.getHotHkDataPanel().getOpStateText());
		assertEquals("v2.1", info.getInfoPanel().getESCVersion());
		assertEquals("3", info.getInfoPanel().getOpState());

		JTabbedPane tabs = cln.getCentralPanel().getTabbedPane();
		Callable<String> selected = () -> tabs.getTitleAt(tabs.getSelectedIndex());
		// Operation 4 brings the Housekeeping tab forward.
		cln.setActiveOperation(4);
		assertEquals("Housekeeping", edt(selected));
		cln.setEditedProgschedVisible();
		assertEquals(CentralPanel.PROGSCHED_TAB_TITLE, edt(selected));
		run(() -> tabs.setSelectedIndex(0));
		cln.setActiveProgschedVisible();
		assertEquals(CentralPanel.PROGSCHED_TAB_TITLE, edt(selected));
		run(() -> tabs.setSelectedIndex(0));
		cln.setActiveProgschedVisible(); // already visible: nothing is queued
		assertEquals("Sounding", edt(selected));
	}

	/** chooses the connection in the dialog of the Connect menu item */
	private static void connect(String password) throws Exception {
		SwingUtilities.invokeLater(() -> menu("Connect..."));
		Window d = window(w -> w == cln.getConnectDialog());
		// The first four text fields of the dialog, in tree order, take name, URL, user and
		// password.
		run(() -> {
			String[] values = {"ums", URL, System.getenv("UMS_TEST_USER"), password};
			for (int i = 0; i < 4; i++)
				all(d, JTextField.class).get(i).setText(values[i]);
			button(d, "Connect").doClick();
		});
		run(() -> { });
	}

	private static void query(JDialog dlg, String start, Object txMode, String station) throws Exception {
		run(() -> {
			find(dlg, JTextComponent.class, c -> "start".equals(c.getName())).setText(start);
			// Every query ends at 12:05:00, so only the start, station and mode differ between
			// calls.
			find(dlg, JTextComponent.class, c -> "end".equals(c.getName())).setText("2024-03-15 12:05:00");
			find(dlg, JList.class, null).setSelectedValue(station, false);
			find(dlg, JComboBox.class, c -> "txMode".equals(c.getName())).setSelectedItem(txMode);
			button(dlg, "Query").doClick();
		});
		run(() -> { });
	}

	private static void menu(String item) {
		// Only the first menu of the bar is searched.
		for (Component c : frame.getJMenuBar().getMenu(0).getMenuComponents())
			if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) ((JMenuItem) c).doClick();
	}

	private static BrowseControlDataPanel<?> tab(int i) {
		return (BrowseControlDataPanel<?>) cln.getCentralPanel().getTabbedPane().getComponentAt(i);
	}

	/** @return "N/M": the records of the Sounding and the Housekeeping tab */
	private static String totals() throws Exception {
		return edt(() -> total(0) + "/" + total(3));
	}

	private static String total(int tab) {
		// Splitting "  Total: 2" on single spaces gives "", "", "Total:" and "2", so index 3 is
		// the count.
		return find(tab(tab), JLabel.class, l -> l.getText().startsWith("  Total:")).getText().split(" ")[3];
	}

	/** presses an export button; its file chooser gets the proposed name in dir */
	private static File export(JButton b) throws Exception {
		SwingUtilities.invokeLater(b::doClick);
		// The proposed name is read from the chooser before the file is redirected into dir.
		JFileChooser ch = find(window(w -> find(w, JFileChooser.class, null) != null), JFileChooser.class, null);
		File f = dir.resolve(ch.getSelectedFile().getName()).toFile();
		run(() -> { ch.setSelectedFile(f); ch.approveSelection(); });
		// Waits for the work the approval queued, so the file is written before it is returned.
		run(() -> { });
		return f;
	}

	private static JButton button(Container c, String text) {
		return find(c, JButton.class, b -> text.equals(b.getText()));
	}

	private static <T> T find(Container c, Class<T> type, Predicate<T> p) {
		// The first match in depth-first order, or null when none matches.
		for (T t : all(c, type)) if (p == null || p.test(t)) return t;
		return null;
	}

	private static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Depth first: a child is added before anything inside it.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(all((Container) child, type));
		}
		return found;
	}

	private static <T> T edt(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<>(c);
		// invokeAndWait runs the task on the event thread; any exception it threw is rethrown by
		// get.
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	private static void run(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** @return the shown window that p accepts, waiting up to 10 s for it */
	private static Window window(Predicate<Window> p) throws Exception {
		// Up to 100 rounds 100 ms apart; windows and their state are read on the event thread.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window w : edt(Window::getWindows))
				if (edt(() -> w.isShowing() && p.test(w))) return w;
		throw new AssertionError("not shown");
	}
}

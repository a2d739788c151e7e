/*
 * Tests D2DFill's window by starting this class's main in a separate JVM, which runs D2DFill.main
 * and clicks through its menus, and then by checking the log and the ini files it leaves. main
 * finds Swing components by walking the component tree and clicks buttons later on the event
 * thread, so modal dialogs do not block it. It polls with until() on the event thread until the
 * window shows the expected state. Any failure in main prints its stack trace to the saved
 * System.out and exits with 1, which the test sees as a non-zero exit code.
 */
package BRIRIRIX.apps.tid.ingestion.d2d;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static BRIRIRIX.apps.tid.ingestion.d2d.D2DFillTestFiles.*;
import static IxreDor.Data.ScData.MeasurementFileWriter.writeFile;
import static org.junit.jupiter.api.Assertions.*;

/**
 * D2DFill in its window (under Xvfb), driven through its menus and dialogs in a JVM of its own, since
 * Exit ends the JVM and D2DFill takes over System.out and System.err.
 */
class D2DFillWindowTest {

  @TempDir
  Path dir;

  @Test
  void fillStopEditSaveAndExit() throws Exception {
    writeIni(dir.resolve("D2DFill.ini"), "DataInputDir=in\nSpecificExtensions=tav\nStation=JR055\n");
    Files.createDirectories(dir.resolve("in/sub"));
    double t = 29_000_000;
    // The fill reads a.tav (2 measurements) and in/sub/b.tav (1), which the log reports as 2 files
    // and 3 inserted.
    writeFile(dir.resolve("in/a.tav").toString(), meas(t), meas(t + 5));
    writeFile(dir.resolve("in/sub/b.tav").toString(), meas(t + 10));
    Process p = start(dir, D2DFillWindowTest.class);
    if (!p.waitFor(2, TimeUnit.MINUTES)) { // a thread dump tells where it hangs
      new ProcessBuilder(System.getProperty("java.home") + "/bin/jcmd", "" + p.pid(), "Thread.print").inheritIO()
          .start().waitFor();
      p.destroyForcibly();
      fail("hangs");
    }
    String out = new String(p.getInputStream().readAllBytes());
    // The output of main, including any stack trace, is shown if the exit code is not 0.
    assertEquals(0, p.exitValue(), out);
    String log = Files.readString(dir.resolve("D2DFill.log"));
    assertTrue(log.contains("Pass finished, 2 files: 3 inserted, 0 updated, 0 left as they were, 0 failed\n"), log);
    assertTrue(log.endsWith("Persistent new data filling finished\n"), log);
    // Both files must hold the options as changed in the dialogs: user OTHER, saved password,
    // extensions tav and dop, and no subdirectories.
    for (String ini : new String[] {"saved.ini", "D2DFill.ini"})
      assertEquals(List.of("# D2DFill 1.0.0", "DatabaseURL=" + System.getenv("UMS_TEST_URL"), "User=OTHER",
          "SavePassword=true", "Password=" + System.getenv("UMS_TEST_PASSWORD"), "DataInputDir=in",
          "LogFileName=D2DFill.log", "UseDirRecursively=false", "UseSpecExtensions=true",
          "SpecificExtensions=tav, dop", "ErrorDir=Error", "RestartAfterDays=2",
          "MaxCommitsBeforeReconnect=5000", "Station=JR055"), Files.readAllLines(dir.resolve(ini)));
  }

  /** drives the window; the test above checks what it leaves */
  public static void main(String[] args) throws Exception {
    // System.out is saved first because D2DFill takes it over; failures are printed to this saved
    // stream.
    PrintStream out = System.out;
    try {
      D2DFill.main(args);
      // The first frame is D2DFill's window.
      Frame f = Frame.getFrames()[0];
      assertEquals(D2DFillConstants.APPLICATION_NAME + " v" + D2DFillConstants.APPLICATION_VERSION, f.getTitle());
      until(f::isShowing);
      JTextArea log = all(f, JTextArea.class).get(0);
      click(f, "Fill new data");
      // Waits both for the finished line and for the button to be enabled again, so the next click
      // is not lost.
      until(() -> log.getText().contains("Fill new data finished") && button(f, "Fill new data").isEnabled());
      assertTrue(log.getText().contains("2 files: 3 inserted, 0 updated, 0 left as they were, 0 failed"), log.getText());

      click(f, "Persistent new data filling");
      // While the persistent mode runs, Stop is enabled and Fill new data disabled; its pass
      // leaves the 3 stored measurements as they were.
      until(() -> log.getText().contains("3 left as they were, 0 failed; nothing new stored")
          && button(f, "Stop").isEnabled() && !button(f, "Fill new data").isEnabled());
      click(f, "Stop");
      until(() -> log.getText().contains("Persistent new data filling finished")
          && !button(f, "Stop").isEnabled() && button(f, "Fill new data").isEnabled());

      click(f, "Connection options...");
      JDialog d = dialog("Connection options");
      // Dialog fields are read and set on the event thread; field 0 holds the URL and field 1 the
      // user.
      onEdt(() -> {
        List<JTextField> fields = all(d, JTextField.class);
        assertEquals(System.getenv("UMS_TEST_URL"), fields.get(0).getText());
        fields.get(1).setText("OTHER");
        button(d, "Save password").setSelected(true);
        button(d, "Set options").doClick();
        return null;
      });
      click(f, "Loading options...");
      JDialog l = dialog("Loading options");
      onEdt(() -> {
        assertEquals("in", all(l, JTextField.class).get(0).getText());
        // Field 1 of this dialog holds the extension list.
        all(l, JTextField.class).get(1).setText("tav, dop");
        button(l, "Use subdirectories").setSelected(false);
        all(l, JSpinner.class).get(0).setValue(2);
        button(l, "Set options").doClick();
        return null;
      });
      onEdt(() -> {
        button(f, "Save all options").doClick();
        return null;
      });
      // Save all options wrote D2DFill.ini; moving it to saved.ini lets the test compare it with
      // the D2DFill.ini written again after this point.
      Files.move(Path.of("D2DFill.ini"), Path.of("saved.ini"));
      click(f, "Exit");
    } catch (Throwable e) {
      e.printStackTrace(out);
      // Exit code 1 tells the test that main failed.
      System.exit(1);
    }
  }

  private static <T> List<T> all(Component c, Class<T> type) {
    List<T> found = new ArrayList<>();
    if (type.isInstance(c))
      found.add(type.cast(c));
    // A JMenu keeps its items in its popup menu, so they are reached through getMenuComponents,
    // not getComponents.
    Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
        : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
    for (Component child : children)
      found.addAll(all(child, type));
    return found;
  }

  private static AbstractButton button(Component c, String text) {
    // Takes the first button with exactly this text; get() throws NoSuchElementException if there
    // is none.
    return all(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
  }

  /** clicks later on the event thread, so a modal dialog it opens does not hold this thread */
  private static void click(Component c, String text) {
    SwingUtilities.invokeLater(() -> button(c, text).doClick());
  }

  private static JDialog dialog(String title) throws Exception {
    // Returns null until a showing JDialog with this title exists, so until keeps polling.
    return (JDialog) until(() -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing()
        && w instanceof JDialog && title.equals(((JDialog) w).getTitle())).findFirst().orElse(null));
  }

  private static <T> T onEdt(Callable<T> c) throws Exception {
    FutureTask<T> task = new FutureTask<>(c);
    // invokeAndWait runs the task on the event thread; task.get then rethrows whatever c threw,
    // wrapped in ExecutionException.
    SwingUtilities.invokeAndWait(task);
    return task.get();
  }

  /** @return the first answer of c on the event thread that is neither null nor false */
  private static Object until(Callable<Object> c) throws Exception {
    // 300 tries 100 ms apart, about 30 s before the timeout.
    for (int i = 0; i < 300; i++, Thread.sleep(100)) {
      Object o = onEdt(c);
      if (o != null && !Boolean.FALSE.equals(o))
        return o;
    }
    throw new AssertionError("timed out");
  }
}

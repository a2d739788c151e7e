package BRIRIRIX.apps.tid.ingestion.d2d;

import General.Util;

import java.io.PrintStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

/**
 * D2DFill
 *
 * Receives all console output of the application (System.out and System.err lead here) and writes
 * it to the log file, to the log area of the window once it shows (kept between
 * MainFrame.TA_MIN_NO_OF_LINES and TA_MAX_NO_OF_LINES lines) and, in console mode, to the console
 * the application started with.
 * */
public class D2DFill_Util
    extends Util {

  private final D2DFill_ControlPar cp;
  /** the console as it was before D2DFill redirected System.out */
  private final PrintStream console = System.out;
  /** text for the log area held back until the window shows */
  private final StringBuilder pending = new StringBuilder();

  public D2DFill_Util(D2DFill_ControlPar cp) {
    this.cp = cp;
  } // D2DFill_Util(D2DFill_ControlPar cp)


  /**
   * Writes the text to the log file, the log area and, in console mode, the console; never to
   * System.out or System.err.
   */
  @Override
  public synchronized void print(String s) {
    if (cp.logOutput != null) {
      cp.logOutput.print(s);
      if (s.indexOf('\n') >= 0)
        cp.logOutput.flush();
    } // if
    if (cp.isConsoleMode())
      console.print(s);
    JTextArea ta = cp.taLogOutput;
    if (ta == null)
      return;
    // MainFrame shows itself outside the event thread; appending before that would deadlock
    pending.append(s);
    if (cp.mainFrame.isShowing()) {
      String text = pending.toString();
      pending.setLength(0);
      SwingUtilities.invokeLater(() -> append(ta, text));
    } // if
  } // print(String s)


  /** appends to the log area; when it passes the maximum, the oldest lines go down to the minimum */
  private static void append(JTextArea ta, String s) {
    ta.append(s);
    int lines = ta.getLineCount();
    if (lines > MainFrame.TA_MAX_NO_OF_LINES)
      try {
        ta.replaceRange("", 0, ta.getLineStartOffset(lines - MainFrame.TA_MIN_NO_OF_LINES));
      } catch (BadLocationException e) {
        // cannot happen: the offset is of an existing line
      } // try-catch
    ta.setCaretPosition(ta.getDocument().getLength());
  } // append(JTextArea ta, String s)


} // Class D2DFill_Util

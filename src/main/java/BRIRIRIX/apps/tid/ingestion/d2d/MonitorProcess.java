package BRIRIRIX.apps.tid.ingestion.d2d;

import javax.swing.SwingUtilities;

/**
 * D2DFill
 *
 * Keeps the Process menu of the window in step with the main process: Stop is enabled only while
 * work runs (and no stop was asked for yet), the start items only while no work runs.
 * */
public class MonitorProcess
    implements Runnable {

  /** how often the state is checked, in milliseconds */
  private static final int PERIOD_MS = 300;

  private final MainFrame frame;
  private final D2DFill_ControlPar cp;

  public MonitorProcess(MainFrame frame, D2DFill_ControlPar cp) {
    this.frame = frame;
    this.cp = cp;
  } // MonitorProcess(MainFrame frame, D2DFill_ControlPar cp)


  /** runs as long as the application does */
  public void run() {
    try {
      while (true) {
        boolean working = cp.mainProcessIsWorking;
        boolean stopAllowed = working && !cp.stopDemandFromUser;
        SwingUtilities.invokeLater(() -> {
          frame.menuItemFill.setEnabled(!working);
          frame.menuItemReplace.setEnabled(!working);
          frame.menuItemPersistentFill.setEnabled(!working);
          frame.menuItemPersistentReplace.setEnabled(!working);
          frame.menuItemStop.setEnabled(stopAllowed);
        });
        Thread.sleep(PERIOD_MS);
      } // while
    } catch (InterruptedException e) {
      // the application ends
    } // try-catch
  } // run()


} // Class MonitorProcess

/*
 * Builds the main Swing window: a Process menu, an Options menu and a read-only log text area. The
 * constructor stores the frame and the log area in the shared control object cp, starts a
 * MonitorProcess on its own thread and, in batch mode, starts a load at once. Each of the four
 * load menu items passes its LoadMode to runMainProcess, which stores the mode in cp and runs a
 * MainProcess on a new thread so the event thread stays free. Stop and Exit act only through cp:
 * Stop raises a stop request, while Exit and closing the window save properties and end the JVM.
 */
package BRIRIRIX.apps.tid.ingestion.d2d;

import General.constants.LoadMode;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public
class MainFrame extends JFrame
{
  public static final int TA_MIN_NO_OF_LINES = 1000;
  public static final int TA_MAX_NO_OF_LINES = 3000;
  /**
   * Shared control parameters; the constructor writes this frame and its log area back into it, so
   * other components reach the window through cp.
   */
  private D2DFill_ControlPar cp;
  private BorderLayout borderLayout1 = new BorderLayout();
  private JMenuBar menuBar = new JMenuBar();
  private JMenu menuProcess = new JMenu();
  public JMenuItem menuItemFill = new JMenuItem();
  public JMenuItem menuItemReplace = new JMenuItem();
  public JMenuItem menuItemPersistentFill = new JMenuItem();
  public JMenuItem menuItemPersistentReplace = new JMenuItem();
  public JMenuItem menuItemStop = new JMenuItem();
  public JMenuItem menuItemExit = new JMenuItem();
  private JMenu menuOptions = new JMenu();
  private JMenuItem menuItemConnectionOptions = new JMenuItem();
  private JMenuItem menuItemLoadOptions = new JMenuItem();
  private JMenuItem menuItemSaveOptions = new JMenuItem();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JPanel pnlOutput = new JPanel();
  public JScrollPane spOutput = new JScrollPane();
  public JTextArea taLogOutput = new JTextArea();

  /**Construct the frame*/
  public MainFrame (D2DFill_ControlPar cp)
  {
    this.cp = cp;
    init();
    Draw.centerPosition (this);
    // Both references are stored before the monitor thread and any batch run start, so those
    // threads can already reach the frame and its log area through cp.
    cp.mainFrame = this;
    cp.taLogOutput = taLogOutput;
    // The monitor gets the same frame and cp and runs on its own thread for the life of the
    // application.
    MonitorProcess monitorProcess = new MonitorProcess (this, cp);
    new Thread (monitorProcess).start();
    // In batch mode the load starts with the mode already held in cp, before the frame is shown.
    if (cp.isBatchMode()) runMainProcess (cp.mode);
    // Replaces the title set in init, which runs earlier in the constructor.
    setTitle (cp.appName + " v" + cp.appVersion);
    this.setVisible (true);
  }
/*------------------------------------------------------------------------------------------*/
/**Component initialization*/
  private void init()
  {
    this.setEnabled(true);
    this.setTitle("Fill D2D Database");
    this.getContentPane().setLayout(borderLayout1);
    this.setSize(new Dimension(600, 400));
    //
    menuProcess.setText("Process");
    menuItemFill.setText("Fill new data");
    menuItemFill.addActionListener(new ActionListener()
    {
      public void actionPerformed (ActionEvent e)
      {
          menuItemFill_actionPerformed(e);
      }
    });

    menuItemReplace.setText("Replace data");
    menuItemReplace.addActionListener(new ActionListener()
    {
      public void actionPerformed (ActionEvent e)
      {
          menuItemReplace_actionPerformed(e);
      }
    });

    menuItemPersistentFill.setText("Persistent new data filling");
    menuItemPersistentFill.addActionListener(new ActionListener()
    {
      public void actionPerformed (ActionEvent e)
      {
          menuItemPersistentFill_actionPerformed(e);
      }
    });

    menuItemPersistentReplace.setText("Persistent data replacing");
    menuItemPersistentReplace.addActionListener(new ActionListener()
    {
      public void actionPerformed (ActionEvent e)
      {
          menuItemPersistentReplace_actionPerformed(e);
      }
    });

    menuItemStop.setText("Stop");
    menuItemStop.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        menuItemStop_actionPerformed(e);
      }
    });
    // Stop starts disabled; in this class it is only disabled again by its own handler.
    menuItemStop.setEnabled(false);
    menuItemExit.setText("Exit");
    menuItemExit.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        menuItemExit_actionPerformed(e);
      }
    });
    menuOptions.setText("Options");
    menuItemConnectionOptions.setText("Connection options...");
    menuItemLoadOptions.setText("Loading options...");
    menuItemSaveOptions.setText("Save all options");
    menuItemConnectionOptions.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        menuItemConnectionOptions_actionPerformed(e);
      }
    });
    menuItemLoadOptions.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        menuItemLoadOptions_actionPerformed(e);
      }
    });
    menuItemSaveOptions.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        menuItemSaveOptions_actionPerformed(e);
      }
    });

    // The menu bar is placed in the NORTH region of the content pane rather than set with
    // setJMenuBar.
    this.getContentPane().add(menuBar, BorderLayout.NORTH);

    menuBar.add(menuProcess);
    menuBar.add(menuOptions);
    //
    menuProcess.add (menuItemFill);
    menuProcess.add (menuItemReplace);
    menuProcess.add (menuItemPersistentFill);
    menuProcess.add (menuItemPersistentReplace);
    menuProcess.add (menuItemStop);
    menuProcess.add(menuItemExit);
    //
    menuOptions.add(menuItemConnectionOptions);
    menuOptions.add(menuItemLoadOptions);
    menuOptions.add(menuItemSaveOptions);
    //
    this.getContentPane().add (pnlOutput, BorderLayout.CENTER);
    // The log area is read-only, and it is shown through the scroll pane's viewport.
    taLogOutput.setEditable (false);
    spOutput.setAutoscrolls (true);
    spOutput.getViewport().add (taLogOutput, null);
    pnlOutput.setLayout (borderLayout2);
    pnlOutput.add (spOutput, BorderLayout.CENTER);

  }
/*************************************************************************************************/
/**Close the application*/
  protected void processWindowEvent (WindowEvent e)
  {
    // Closing takes the same path as Exit, so properties are saved first; System.exit does not
    // return, so the super call below only handles other window events.
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
    {
      menuItemExit_actionPerformed (null);
    }
    super.processWindowEvent(e); // Help the ancestor to process the events
  }
/*------------------------------------------------------------------------------------------*/
/** Run the main process in a separate thread */
  void runMainProcess (LoadMode mode)
  {
    // The mode is stored in cp before the thread starts, because MainProcess receives cp rather
    // than the mode; each call creates a new MainProcess and a new thread.
    cp.mode = mode;
    MainProcess mainProcess = new MainProcess (this, cp);
    new Thread (mainProcess).start();
  }
/*-------------------------------------------------------------------------------------------
| Process events
/------------------------------------------------------------------------------------------*/
  private void menuItemFill_actionPerformed(ActionEvent e)
  {
    runMainProcess (LoadMode.FILL_NEW_DATA);
  }
  private void menuItemReplace_actionPerformed(ActionEvent e)
  {
    runMainProcess (LoadMode.REPLACE_DATA);
  }
  private void menuItemPersistentFill_actionPerformed(ActionEvent e)
  {
    runMainProcess (LoadMode.PERSISTENT_FILL_NEW_DATA);
  }
  private void menuItemPersistentReplace_actionPerformed(ActionEvent e)
  {
    runMainProcess (LoadMode.PERSISTENT_REPLACE_DATA);
  }
  private void menuItemStop_actionPerformed(ActionEvent e)
  {
    // Leaves batch mode and raises the stop request in cp for the running process to see, then
    // disables Stop again.
    cp.setBatchMode (false);
    cp.stopDemandFromUser = true;
    menuItemStop.setEnabled (false);
  }

   private void menuItemExit_actionPerformed(ActionEvent e)
  {
    // Options are saved before the JVM exits; System.exit(0) ends every thread, including the
    // monitor and any running load.
    cp.saveProperties();
    System.exit(0);
  }

  private void menuItemConnectionOptions_actionPerformed(ActionEvent e)
  {
    // The dialog works on the same cp, and it is disposed as soon as setVisible returns.
    ConnectionOptions connectionOptions = new ConnectionOptions(this,cp);
    connectionOptions.setVisible (true);
    connectionOptions.dispose();
  }

  private void menuItemLoadOptions_actionPerformed(ActionEvent e)
  {
    LoadOptions loadOptions = new LoadOptions(this, cp);
    loadOptions.setVisible(true);
    loadOptions.dispose();
  }
  private void menuItemSaveOptions_actionPerformed(ActionEvent e)
  {
    cp.saveProperties();
  }
} /** End of class MainFrame ********************************************************************/

package BRIRIRIX.apps.tid.ingestion.d2d;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;

import CyvaVo.Stations;

import General.ExecStringParam;
import General.FC;
import General.Util;
import General.constants.LoadMode;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Scanner;

/**
 * D2DFill
 *
 * Application entry point: parses the command line and starts
 * the fill process either in console mode or with the GUI.
 * */
public class D2DFill {

  /**
   * KEYS, KEY_TYPES and KEY_DESCS are parallel arrays, matched by index. KEY_TYPES is 1 for keys
   * read with a value (i, m, d, sd) and 0 for the flags c and h.
   */
  private final static String KEYS[] = {"i", "m", "c", "d", "sd", "h"};
  private final static int KEY_TYPES[] = {1, 1, 0, 1, 1, 0};
  private static String KEY_DESCS[] = {
      "ini-file",
      "Mode of work, as follows:",
      "console mode",
      "input directory",
      "Shared resources directory",
      "print this help and terminate"
  };

  static {
    // check for parallel sizes
    if (KEYS.length != KEY_TYPES.length)
        throw new RuntimeException("KEYS.length != KEY_TYPES.length");
    // A length mismatch fails class initialisation, so a key added to one array only is caught at
    // startup.
    if (KEYS.length != KEY_DESCS.length)
        throw new RuntimeException("KEYS.length != KEY_DESCS.length");
  } // static

  private static String shareDir = null;


  /** constructor */
  public D2DFill(D2DFill_ControlPar cp) {

    // assign out and err to the overwritten streams
    PrintStream ps = new PrintStream(new ConsoleOutputStream(cp.util));
    // Both out and err go through one stream into cp.util, so all console output, including stack
    // traces, ends up in the same place.
    System.setOut(ps);
    System.setErr(ps);

    new File(D2DFillConstants.STOP_FILE_NAME).delete(); // remove incidental "stop" file, otherwise fill process can not start
    Const.getCP().setConsoleMode(cp.isConsoleMode());
    if (cp.isConsoleMode()) {
      // Console mode always runs in batch mode, with MainProcess on its own thread and no frame.
      cp.setBatchMode(true);
      Runnable r = new MainProcess(null, cp);
      new Thread(r).start();
    } // if
    else
      new MainFrame(cp);

  } // D2DFill


  /**
    * MAIN
    * */
  public static void main(String[] args) {

    // Arguments are checked first, so bad keys or -h exit before any setup. shareDir is applied
    // only after both SetConst calls.
    setStartModes(args);
    BRIRIRIX.SetConst.set();
    SetConst.set();
    if (shareDir != null)
      Const.setShareResourcesDir(shareDir);

    String errMsg = checkWorkEnviroment();
    if (errMsg != null)
      printMessageAndExit(errMsg, 1);

    AppSpecificForge appSpecificForge = new BRIRIRIXSpecificForge();
    AppSpecificForge.setApplicationSpecificForge(appSpecificForge);
    BRIRIRIX_ControlPar brCp = new BRIRIRIX_ControlPar(new String[0], BRIRIRIX_ControlPar.STANDALONE_MODE);
    D2DFill_ControlPar cp = new D2DFill_ControlPar(args);
    // housekeeping measurements carry no station: they are stored under the configured one
    if (!cp.station.isEmpty()) {
      brCp.setStation(Stations.getStation(cp.station));
      if (brCp.getStation() == null)
        Util.showError("Station " + cp.station + " is not in the station database");
    } // if
    new D2DFill(cp);

  } // main(String[] args)


  /** command line parameters checking */
  private static void setStartModes(String[] args) {

    String errMsg = null;
    ExecStringParam execStringParam = new ExecStringParam(args);
    errMsg = execStringParam.checkKeyParams(KEYS, KEY_TYPES);
    if (errMsg != null)
      showHelpAndExit(errMsg);
    if (execStringParam.isKeyExists("sd")) {
      shareDir = execStringParam.getKeyValue("sd");
      if (new File(shareDir).isDirectory()) {
        try {
          shareDir = new File(shareDir).getCanonicalPath();
        } // try
        catch (IOException e) {
          errMsg = e.toString();
        } // catch
      } // if
      else
        errMsg = "Illegal directory " + shareDir + " does not exist";
    } // if
    // A bad -sd directory waits for Enter, then exits with code 1. -h is checked only after -sd
    // passes.
    if (errMsg != null) {
      System.out.println(errMsg);
      System.out.print("type <Enter> key to exit");
      try {
        System.in.read();
      } catch (IOException e) {
        e.printStackTrace();
      } // catch
      System.exit(1);
    } // if
    if (execStringParam.isKeyOnlyExists("h"))
      showHelpAndExit(null);

  } // setStartModes(String[] args)


  /** the usage help is shown in console and terminated */
  private static void showHelpAndExit(String errMsg) {

    if (errMsg != null) {
      System.out.println(errMsg);
      System.out.println();
    } // if
    System.out.println("Sample calls: ");
    System.out.println();
    System.out.println("D2DFill.exe");
    System.out.println("D2DFill.exe -sd:<share resources dir>");
    System.out.println();
    for (int i = 0; i < D2DFill.KEY_DESCS.length; i++) {
      System.out.println("  -" + FC.padRight(D2DFill.KEYS[i], 8) + D2DFill.KEY_DESCS[i]);
      // Under -m, every LoadMode value is listed as m:<key> with its description.
      if (D2DFill.KEYS[i].equals("m"))
        for (LoadMode loadMode : LoadMode.values())
          System.out.println("      " + FC.padRight("m:" + loadMode.getKeyValue(), 8) + loadMode.getDesc());
    } // for
    System.out.println();
    printMessageAndExit(null, 0);

  } //  showHelpAndExit(String errMsg)


  private static String checkWorkEnviroment() {

    return null;

  } // checkWorkEnviroment()


  /**
   * Waits for Enter before exiting, so a console window stays open long enough to read the
   * message.
   */
  static void printMessageAndExit(String msg, int exitCode) {
    if (msg != null)
      System.out.println(msg);
    System.out.print("type <Enter> key to exit");
    try (Scanner scanner = new Scanner(System.in)) {
      scanner.nextLine();
      System.exit(exitCode);
    } // try
  } // printMessageAndExit(String msg, int exitCode)


  /**
    * the class connects the application console output
    * with the GUI. The instance of the class
    * overwrites the System.out and System.err streams
    * */
  private class ConsoleOutputStream
      extends OutputStream {

    private Util util;
    private byte[] littlebuf = new byte[1];
    private Object sync = new Object();

    public ConsoleOutputStream(Util util) {
      this.util = util;
    } // ConsoleOutputStream(Util util)

    /**
     * littlebuf is shared between calls, so it is filled under the lock. util.print runs outside
     * the lock. Each byte is turned into a String on its own.
     */
    public void write(int b) throws IOException {
      String s = null;
      synchronized (sync) {
        littlebuf[0] = (byte) b; // not optimal way
        s = new String(littlebuf);
      } // synchronized
      util.print(s); // not optimal way
    } // write(int b)

    public void write(byte[] b) throws IOException {
      String s = new String(b);
      util.print(s);
    } // write(byte[] b)

    public void write(byte[] b, int off, int len) throws IOException {
      String s = new String(b, off, len);
      util.print(s);
    } // write(byte[] b, int off, int len)

    /**
     * Nothing is buffered, because every write goes straight to util.print. Flush and close
     * therefore have nothing to do.
     */
    public void flush() throws IOException {
    } // flush

    public void close() throws IOException {
    } // close

  } // Class D2DFill.ConsoleOutputStream


} // Class D2DFill

package BRIRIRIX.apps.tid.ingestion.d2d;

import BRIRIRIX.database.DUMSConnect;

import General.FileRW;
import General.IllegalDataFieldException;
import General.ReadOptions;
import General.TimeScale;
import General.Util;
import General.constants.DBIngestionResult;
import General.constants.LoadMode;

import IxreDor.Data.UMSEntryLocAndIdent;
import IxreDor.Data.UMSRecord;
import IxreDor.Data.UMSScanner;
import IxreDor.database.UMSConnect;

import edu.zenvero.ssl.db.fb.DBConnect;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * D2DFill
 *
 * The fill process. One pass takes the files of the input directory (recursively and filtered by
 * extension as the options say; the error directory is skipped), scans each into records and
 * stores them in the database, replacing existing ones in the REPLACE modes. Each file is committed
 * on its own; a file that fails is rolled back and moved to the error directory. The persistent
 * modes repeat the pass until a stop: the Stop menu, a "stop" file in the working directory, or
 * the time of restart passing.
 * */
public class MainProcess
    implements Runnable {

  /** pause between the passes of a persistent mode, in seconds */
  private static final int PASS_PAUSE_S = 10;
  private static final int ERROR = DBIngestionResult.INGESTION_RESULT_ERROR.ordinal();

  private final D2DFill_ControlPar cp;
  private final UMSScanner scanner = new UMSScanner();
  private final ReadOptions readOptions = new ReadOptions();
  private DUMSConnect connect;
  private int commits;

  /**
   * @param frame the window, null in console mode (the menus follow MonitorProcess)
   * @param cp the control parameters; cp.mode is the load mode
   */
  public MainProcess(MainFrame frame, D2DFill_ControlPar cp) {
    this.cp = cp;
  } // MainProcess(MainFrame frame, D2DFill_ControlPar cp)


  /** runs the passes; in console mode the program ends with them */
  public void run() {
    cp.stopDemandFromUser = false;
    cp.mainProcessIsWorking = true;
    boolean replace = cp.mode == LoadMode.REPLACE_DATA || cp.mode == LoadMode.PERSISTENT_REPLACE_DATA;
    boolean persistent = cp.mode == LoadMode.PERSISTENT_FILL_NEW_DATA || cp.mode == LoadMode.PERSISTENT_REPLACE_DATA;
    System.out.println(new TimeScale().toHumanUT() + " " + cp.mode.getDesc() + " from " + cp.dataInputDir);
    try {
      do {
        onePass(replace);
        for (int i = 0; persistent && i < 10 * PASS_PAUSE_S && !isStopDemanded(true); i++)
          Thread.sleep(100);
      } while (persistent && !isStopDemanded(true));
    } catch (InterruptedException e) {
      // ends the work
    } finally {
      disconnect();
      cp.mainProcessIsWorking = false;
    } // try-finally
    System.out.println(new TimeScale().toHumanUT() + " " + cp.mode.getDesc() + " finished");
  } // run()


  /** a stop from the menu or the stop file; in a persistent run also the time of restart */
  private boolean isStopDemanded(boolean persistent) {
    return cp.stopDemandFromUser || new File(D2DFillConstants.STOP_FILE_NAME).exists()
        || (persistent && cp.timeOfRestart != null && cp.timeOfRestart.before(new TimeScale()));
  } // isStopDemanded(boolean persistent)


  private void onePass(boolean replace) {
    int[] total = new int[DBIngestionResult.values().length];
    int badFiles = 0;
    List<File> files = new ArrayList<>();
    collect(new File(cp.dataInputDir), new File(cp.errorDir).toPath().toAbsolutePath().normalize(), files);
    for (File file : files) {
      if (isStopDemanded(false)) {
        System.out.println("Stopped on demand");
        break;
      } // if
      if (connect == null && !connect())
        return;
      if (!loadFile(file, replace, total))
        badFiles++;
    } // for
    System.out.println("Pass finished, " + files.size() + " files: " + counts(total)
        + (badFiles > 0 ? ", " + badFiles + " files moved to " + cp.errorDir : "")
        + (total[1] + total[2] == 0 ? "; nothing new stored" : ""));
  } // onePass(boolean replace)


  /** @param c the numbers of records by DBIngestionResult: NONE, UPDATE, INSERT, ERROR */
  private static String counts(int[] c) {
    return c[2] + " inserted, " + c[1] + " updated, " + c[0] + " left as they were, " + c[3] + " failed";
  } // counts(int[] c)


  private void collect(File dir, Path errorDir, List<File> files) {
    File[] list = dir.listFiles();
    if (list == null) {
      Util.showError("Cannot list directory " + dir);
      return;
    } // if
    Arrays.sort(list);
    for (File file : list)
      if (file.isDirectory()) {
        if (cp.useDirRecursively && !file.toPath().toAbsolutePath().normalize().equals(errorDir))
          collect(file, errorDir, files);
      } else if (!cp.useExtFilter || hasSpecExt(file.getName()))
        files.add(file);
  } // collect(File dir, Path errorDir, List<File> files)


  /** specExt lists the extensions, e.g. "dop, tav" */
  private boolean hasSpecExt(String name) {
    for (String ext : cp.specExt.split("[\\s,;]+"))
      if (!ext.isEmpty() && name.toLowerCase().endsWith("." + ext.replace(".", "").toLowerCase()))
        return true;
    return false;
  } // hasSpecExt(String name)


  /**
   * stores the records of one file and commits them; on any failure rolls them back and moves the
   * file to the error directory.
   * @return false when the file failed
   */
  private boolean loadFile(File file, boolean replace, int[] total) {
    int[] count = new int[total.length];
    int records = 0;
    boolean ok = true;
    try {
      try (Statement statement = connect.createStatement()) {
        for (UMSRecord record : scan(file.getPath())) {
          records++;
          count[connect.saveRecord(statement, record, replace).ordinal()]++;
        } // for
      } // try
      if (count[ERROR] > 0)
        throw new IOException(count[ERROR] + " of " + records + " records not saved");
      connect.commit();
      if (++commits >= cp.maxCommitsBeforeReconnect)
        disconnect(); // the next file connects anew
    } catch (SQLException | IOException | IllegalDataFieldException | RuntimeException e) {
      ok = false;
      try {
        connect.rollback();
      } catch (SQLException ex) {
        disconnect();
      } // try-catch
      Arrays.fill(count, 0);
      count[ERROR] = Math.max(1, records);
      Util.showError(file.getPath() + ": " + e);
      System.out.println(file.getPath() + (cp.moveToErrorDir(file.getPath()) ? " moved to " : " NOT moved to ")
          + cp.errorDir);
    } // try-catch
    for (int i = 0; i < total.length; i++)
      total[i] += count[i];
    System.out.println(file.getPath() + ": " + counts(count));
    return ok;
  } // loadFile(File file, boolean replace, int[] total)


  /** @return the records of the measurements (science or housekeeping) of a file, in file order */
  private List<UMSRecord> scan(String fileName) throws IOException, IllegalDataFieldException {
    List<UMSRecord> records = new ArrayList<>();
    try (FileRW reader = new FileRW(fileName, "r")) {
      while (reader.getFilePointer() < reader.length()) {
        long offset = reader.getFilePointer();
        UMSEntryLocAndIdent found = scanner.scan(reader, readOptions);
        long length = found.location.getLength();
        if (length <= 0 || offset + length > reader.length())
          throw new IllegalDataFieldException("Bad measurement length " + length + " at " + offset);
        UMSRecord record = found.preface != null ? new UMSRecord(scanner, found.preface)
            : new UMSRecord(scanner, found.hkData);
        found.location.setFileName(fileName);
        record.setLocation(found.location);
        records.add(record);
      } // while
    } // try
    return records;
  } // scan(String fileName)


  private boolean connect() {
    UMSConnect.appName = cp.appName;
    UMSConnect.appVersion = cp.appVersion;
    try {
      connect = new DUMSConnect(cp.user, cp.password, cp.databaseURL, DBConnect.ROLE_NAME_COMMON);
      commits = 0;
      return true;
    } catch (SQLException | RuntimeException e) {
      Util.showError("Cannot connect to " + cp.databaseURL + ": " + e.getMessage());
      return false;
    } // try-catch
  } // connect()


  private void disconnect() {
    if (connect != null)
      try {
        connect.disconnect();
      } catch (SQLException e) {
        Util.showError("Disconnect: " + e.getMessage());
      } // try-catch
    connect = null;
  } // disconnect()


} // Class MainProcess

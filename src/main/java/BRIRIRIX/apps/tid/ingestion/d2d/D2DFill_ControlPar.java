/*
 * Holds the settings of a fill run, filled from three sources in rising precedence: field
 * initializers, the ini file, then command-line keys. The constructor first takes the ini file
 * name from -i, because loadProperties needs it. The properties then override the defaults, and
 * the command line overrides the properties. The log writer and util object are built last.
 * saveProperties writes the settings back, and moveToErrorDir copies a file into the error
 * directory tree and deletes the original.
 */
package BRIRIRIX.apps.tid.ingestion.d2d;

import General.ApplicationProperties;
import General.CommonConst;
import General.ControlPar;
import General.ExecStringParam;
import General.FileRW;
import General.TimeScale;
import General.constants.LoadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

/**
 * D2DFill
 *
 * Control parameters of the application.
 * */
public class D2DFill_ControlPar
    extends ControlPar {

  boolean stopDemandFromUser;
  boolean mainProcessIsWorking;
  D2DFill_Util util;

  /**
   * Created in loadProperties; saveProperties uses it, so loadProperties must have run first, as
   * the constructor ensures.
   */
  private ApplicationProperties properties;
  String logFileName = "D2DFill.log";
  String iniFile = "D2DFill.ini";
  boolean savePassword;
  String dataInputDir = "data";
  boolean useDirRecursively = true;
  boolean useExtFilter = true;
  String specExt = "dop";
  /**
   * 0 or less means no restart time is set; see setTimeOfRestart.
   */
  int restartAfterDays = 0;
  int maxCommitsBeforeReconnect = 5000;
  TimeScale timeOfRestart;
  String errorDir = "Error";
  /**
   * Default mode, replaced only when the -m value matches a LoadMode key value.
   */
  LoadMode mode = LoadMode.FILL_NEW_DATA;
  /** URSI code of the station whose housekeeping measurements are loaded; empty when none */
  String station = "";


  public D2DFill_ControlPar() {
    // With no arguments only the defaults and the ini file apply.
    this(new String[0]);
  } // D2DFill_ControlPar()

  public D2DFill_ControlPar(String[] args) {

    // Must run first: loadProperties reads iniFile.
    setIniFile(args);
    appName = CommonConst.getApplicationName();
    appShortName = CommonConst.getApplicationShortName();
    appVersion = CommonConst.getApplicationVersion();
    copyright = CommonConst.getApplicationCopyright();
    fullName = CommonConst.getApplicationFullName();

    dataInputPath = "";
    loadProperties();
    // Runs after loadProperties so that command-line values win over ini values.
    crackBatchParams(args);
    // Last, because the log file name may come from the ini file.
    setDependentParam();

  } // D2DFill_ControlPar(String[] args)

  private void setIniFile(String[] args) {
    ExecStringParam execStringParam = new ExecStringParam(args);
    String value = execStringParam.getKeyValue("i");
    // A missing or empty -i value keeps the default "D2DFill.ini".
    if (value != null && !value.equals(""))
      iniFile = value;
  } // setIniFile(String[] args)


  private void crackBatchParams(String[] args) {

    ExecStringParam execStringParam = new ExecStringParam(args);
    // Console mode depends only on whether key c is present, not on its value.
    setConsoleMode(execStringParam.isKeyExists("c"));
    String value = execStringParam.getKeyValue("m");
    if (value != null) {
      // An unmatched -m value leaves both the default mode and batch mode unchanged.
      for (LoadMode loadMode : LoadMode.values())
        if (value.equals(loadMode.getKeyValue())) {
          mode = loadMode;
          setBatchMode(true);
          break;
        }
    }
    value = execStringParam.getKeyValue("p");
    if (value != null && !value.equals("")) { // the password is given from console directly
      password = value;
    }
    value = execStringParam.getKeyValue("d");
    if (value != null && !value.equals("")) { // the input directory is given from console directly
      dataInputDir = value;
    }

  } // crackBatchParams(String[] args)


  void loadProperties() {
    properties = new ApplicationProperties(iniFile, appName + " " + appVersion);
    properties.load();

    // Each lookup passes the current field value as its second argument, used as the fallback.
    user = properties.get("User", user);
    password = properties.get("Password", password);
    savePassword = properties.get("SavePassword", savePassword);
    databaseURL = properties.get("DatabaseURL", databaseURL).trim();
    dataInputDir = properties.get("DataInputDir", dataInputDir).trim();
    logFileName = properties.get("LogFileName", logFileName);
    useDirRecursively = properties.get("UseDirRecursively", useDirRecursively);
    useExtFilter = properties.get("UseSpecExtensions", useExtFilter);
    specExt = properties.get("SpecificExtensions", specExt).trim();
    errorDir = properties.get("ErrorDir", errorDir).trim();
    restartAfterDays = properties.get("RestartAfterDays", restartAfterDays);
    maxCommitsBeforeReconnect = properties.get("MaxCommitsBeforeReconnect", maxCommitsBeforeReconnect);
    station = properties.get("Station", station).trim();
    // Recomputed from the current time once RestartAfterDays has been read.
    setTimeOfRestart();
  } // loadProperties()


  /**
   * timeOfRestart is created only for a positive day count. With 0 or a negative count it is
   * null.
   */
  void setTimeOfRestart() {
    // Reset first, so a zero or negative count clears any earlier restart time. For example, a
    // count of 3 gives now plus three days.
    timeOfRestart = null;
    if (restartAfterDays > 0) {
      // restart time is restartAfterDays days from now
      timeOfRestart = new TimeScale();
      timeOfRestart.add(Calendar.DAY_OF_YEAR, restartAfterDays);
    } // if
  } // setTimeOfRestart()


  void saveProperties() {
    // Clearing first drops keys that are not rewritten below, so an old Password entry disappears
    // once savePassword is false.
    properties.clear();
    // The private put skips null values, so DatabaseURL, User and Password are omitted when unset.
    put("DatabaseURL", databaseURL);
    put("User", user);
    properties.put("SavePassword", savePassword);
    if (savePassword)
      put("Password", password);
    properties.put("DataInputDir", dataInputDir);
    properties.put("LogFileName", logFileName);
    properties.put("UseDirRecursively", useDirRecursively);
    properties.put("UseSpecExtensions", useExtFilter);
    properties.put("SpecificExtensions", specExt);
    properties.put("ErrorDir", errorDir);
    properties.put("RestartAfterDays", restartAfterDays);
    properties.put("MaxCommitsBeforeReconnect", maxCommitsBeforeReconnect);
    properties.put("Station", station);
    properties.save();
  } // saveProperties()


  private void setDependentParam() {
    try {
      // Opened in append mode with autoflush. On failure logOutput is not assigned and only a
      // console message is printed.
      logOutput = new PrintWriter(new FileOutputStream(logFileName, true), true);
    } catch (IOException e) {
      System.out.println("Log stream not created because of error:");
      System.out.println(e.toString());
    } // try-catch
    util = new D2DFill_Util(this);
  } // setDependentParam()


  private void put(String key, String value) {
    if (value != null)
      properties.put(key, value);
  } // put(String key, String value)


  public boolean moveToErrorDir(String fileName) {
    return moveToErrorDir(fileName, null);
  } // moveToErrorDir(String fileName)


  public boolean moveToErrorDir(String fileName, String subDir1) {
    return moveToErrorDir(fileName, subDir1, null);
  } // moveToErrorDir(String fileName, String subDir1)


  public boolean moveToErrorDir(String fileName, String subDir1, String subDir2) {
    boolean result = true;
    // The target is errorDir, then errorDir/subDir1, then errorDir/subDir1/subDir2, checking each
    // level. subDir2 is ignored when subDir1 is null. For example, ("data/a.dop", "bad", "x") goes
    // to Error/bad/x/a.dop.
    String dir = errorDir;
    checkLocalDir(dir);
    if (subDir1 != null) {
      dir = new File(dir, subDir1).getPath();
      checkLocalDir(dir);
      if (subDir2 != null) {
        dir = new File(dir, subDir2).getPath();
        checkLocalDir(dir);
      } // if
    } // if
    File fileFrom = new File(fileName);
    File fileTo = new File(dir, new File(fileName).getName());
    // Any existing file of the same name in the target is deleted so the copy replaces it.
    fileTo.delete();
    String inName = fileFrom.getPath();
    String outName = fileTo.getPath();
    try {
      // The source is deleted only after a successful copy. On IOException it stays and false is
      // returned; a failed source delete still returns true.
      FileRW.fileCopy(inName, outName);
      fileFrom.delete();
    } catch (IOException e) {
      result = false;
    } // try-catch
    return result;
  } // moveToErrorDir(String fileName, String subDir1, String subDir2)


} // Class D2DFill_ControlPar

/*
 * Loads measurements from the database into a UMSData container. The time range and the optional
 * filter sets become one SELECT on GetMeas. Each row becomes a UMSRecord, tied to its station and
 * an entry location, and is added to the data list of its operation mode. The connection comes
 * from the caller or from cp, and a wait window is shown outside console mode. SQL errors are
 * printed rather than thrown, and the result and the change event both depend on umsData's changed
 * flag.
 */
package BRIRIRIX.database;

import BRIRIRIX.Data.TxStations;
import BRIRIRIX.constants.TxMode;

import CyvaVo.Station;

import General.FirebirdUtil;
import General.ReadOptions;
import General.TimeScale;
import General.Util;
import General.WaitWindow;

import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.UMSClusterDesc;
import IxreDor.Data.UMSData;
import IxreDor.Data.UMSDataList;
import IxreDor.Data.UMSEntryLocation;
import IxreDor.Data.UMSRecord;
import IxreDor.IxreDor_ControlPar;
import IxreDor.database.UMSBaseQuery;
import IxreDor.database.UMSConnect;
import IxreDor.database.UMSQueryFilter;

import edu.zenvero.ssl.db.fb.DBConnect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashSet;
import java.util.Set;

public class DUMSBaseQuery implements UMSBaseQuery{

  /**
   * The column order here fixes the one-based JDBC positions in the IND_ constants below; changing
   * one without the other misreads every column.
   */
  private final static String FIELD_LIST =
      "Ident,LocationId,UrsiCode,TimeUT,OpModeId,OpModeName,"
    + "isHK,DPIndex,DPName,ProgramNo,ScheduleNo,LowerFreqHz,UpperFreqHz,"
    + "TxModeId,TxStationId,TxUrsiCode,"
    + "DPIndexApp,DPNameApp,Length";

  private final static String SQL_START =
      "SELECT " + FIELD_LIST
    + " FROM GetMeas WHERE ";

  /** The 1st field in the record set is of the type {@code int}*/
  private final static int IND_MEAS_IDENT = 1;

  /** The 2nd field in the record set is of the type {@code int}*/
  private final static int IND_LOCATION_ID = 2;
  /**
   * The remaining positions follow FIELD_LIST in order, up to Length at position 19.
   */
  private final static int IND_URSICODE = 3;
  private final static int IND_TIMEUT = 4;
  private final static int IND_OPMODE_ID = 5;
  private final static int IND_OPMODE_NAME = 6;
  private final static int IND_IS_HK = 7;
  private final static int IND_DPINDEX = 8;
  private final static int IND_DPNAME = 9;
  private final static int IND_PROGRAM_NO = 10;
  private final static int IND_SCHEDULE_NO = 11;
  private final static int IND_LOWER_FREQ_HZ = 12;
  private final static int IND_UPPER_FREQ_HZ = 13;
  private final static int IND_TXMODE_ID = 14;
  private final static int IND_TXSTATION_ID = 15 ;
  private final static int IND_TX_URSICODE = 16 ;
  private final static int IND_DPINDEX_APP = 17 ;
  private final static int IND_DPNAME_APP = 18 ;
  private final static int IND_MEAS_LENGTH = 19 ;

  /**
   * Taken from umsData in the constructor, so both fields refer to the same load context.
   */
  private final IxreDor_ControlPar<Station> cp;

  private final UMSData<Station>  umsData;

  public DUMSBaseQuery(UMSData<Station> umsData) {
    cp = umsData.getCP();
    this.umsData = umsData;
  }

  /** Doubles single quotes so that each value can be used inside an SQL string literal */
  private static Set<String> escapeQuotes(Set<String> values) {
    // LinkedHashSet keeps the input order; a null element stays null, and for example O'Brien
    // becomes O''Brien.
    Set<String> result = new LinkedHashSet<String>();
    for (String value : values)
      result.add(value == null ? null : value.replace("'", "''"));
    return result;
  }

  /**
   * Opens items from a database
   */
  public boolean openFromDatabase(
        UMSQueryFilter  umsQueryFilter,
        boolean         addSessions)
{
  // A null connection is replaced by cp's connection in the three-argument overload.
  return openFromDatabase(umsQueryFilter, addSessions, null);
}
/*------------------------------------------------------------------------------------------*/
/** Open the database and load the items inside to
 *  UMS instance.
 */
  public boolean openFromDatabase(
        UMSQueryFilter  umsQueryFilter,
        boolean         addSessions,
        UMSConnect      connect)
{
  if (connect == null) connect = cp.getConnect();
  ResultSet rs = null;
  Statement statement = null;
  // The filter must be a DUMSQueryFilter, or this cast throws ClassCastException before anything
  // is loaded.
  DUMSQueryFilter dumsQueryFilter = (DUMSQueryFilter)umsQueryFilter;
// get the data from UMSQueryFilter and derived class
  TimeScale start = umsQueryFilter.getMinTime();
  TimeScale end = umsQueryFilter.getMaxTime();
  Set<String> ursiSet = umsQueryFilter.getStationUniqueCodes();
  Set<Integer> opModeIds = umsQueryFilter.getOpModes();
  Set<Integer> progNumbers = umsQueryFilter.getProgNumbers();
  Set<Integer> schedNumbers = umsQueryFilter.getSchedNumbers();
  TxMode txModeFilter = dumsQueryFilter.getTxMode();
  Set<String> txUrsiCodesFilter = dumsQueryFilter.getTxUrsiCodes();
// -----------------------------------------------------------------------------
  ReadOptions readOptions = new ReadOptions();
// -----------------------------------------------------------------------------
  WaitWindow ww = null;
  // The wait window exists only outside console mode; every later use of ww checks the same
  // condition.
  if (!cp.isConsoleMode())
  {
    ww     = new WaitWindow(null, "Loading from database...", true);
    ww.setAutomode (20);
    ww.setVisible(true);
  }
  // initLoad runs before the query, with addSessions passed through unchanged.
  umsData.initLoad (addSessions);
  try {
    StringBuilder strB = new StringBuilder(512);
    strB.append(SQL_START);
    // Both time bounds are inclusive, so a row stamped exactly at the end time is loaded.
    strB.append("TimeUT>= '").append(start.toTimestamp());
    strB.append("' AND TimeUT <='").append(end.toTimestamp()).append("'");
    // A null filter set adds no condition; string codes are quote-escaped before they are joined
    // into the IN list.
    if (ursiSet != null)
      strB.append(" AND UrsiCode IN (").append(Util.asString(escapeQuotes(ursiSet), "'")).append(")");
    if (opModeIds != null)
      strB.append(" AND OpModeId IN (").append(Util.asString(opModeIds, null)).append(")");
    if (progNumbers != null)
      strB.append(" AND ProgramNo IN (").append(Util.asString(progNumbers, null)).append(")");
    if (schedNumbers != null)
      strB.append(" AND ScheduleNo IN (").append(Util.asString(schedNumbers, null)).append(")");
    // The transmit mode is matched by its numeric id.
    if (txModeFilter != null)
      strB.append(" AND TxModeId=").append(txModeFilter.getId());
    if (txUrsiCodesFilter != null)
      strB.append(" AND TxUrsiCode IN(").append(Util.asString(escapeQuotes(txUrsiCodesFilter), "'")).append(")");

    statement = connect.createStatement();
    rs = statement.executeQuery(strB.toString());

    while (rs.next()) {
      int measurementID = rs.getInt(IND_MEAS_IDENT);
      int locationId = rs.getInt(IND_LOCATION_ID);
      String ursiCode = rs.getString(IND_URSICODE).trim();
      TimeScale time = FirebirdUtil.getTime(rs, IND_TIMEUT);
      int opModeId = rs.getInt(IND_OPMODE_ID);
      String opModeName = rs.getString(IND_OPMODE_NAME).trim();
      boolean isHK = rs.getInt(IND_IS_HK) != 0;
      int dpIndex = rs.getInt(IND_DPINDEX);
      String dpName = rs.getString(IND_DPNAME).trim();
      int progNumber = rs.getInt(IND_PROGRAM_NO);
      int schedNumber = rs.getInt(IND_SCHEDULE_NO);
      int lowerFreqHz = rs.getInt(IND_LOWER_FREQ_HZ);
      // getInt returns 0 for SQL NULL, so wasNull is needed to store -1 for a missing frequency
      // instead of 0.
      if (rs.wasNull()) lowerFreqHz = -1;
   // -------------------------------------------------
      int upperFreqHz = rs.getInt(IND_UPPER_FREQ_HZ);
      if (rs.wasNull()) upperFreqHz = -1;
   // -------------------------------------------------
      int txModeId = rs.getInt(IND_TXMODE_ID);
      TxMode txMode = TxMode.get(txModeId);
   // -------------------------------------------------
      int txStationId = rs.getInt(IND_TXSTATION_ID);
   // -------------------------------------------------
      String txUrsiCode = rs.getString(IND_TX_URSICODE);
      // A NULL transmitter code stays null; any other value is trimmed.
      if (rs.wasNull()) {
        txUrsiCode = null;
      } else if ( txUrsiCode != null ){
        txUrsiCode = txUrsiCode.trim();
      }
   // -------------------------------------------------
      int dpIndexApplied = rs.getInt(IND_DPINDEX_APP);
      String dpNameApplied = rs.getString(IND_DPNAME_APP).trim();
      long measLength = rs.getLong(IND_MEAS_LENGTH);
      UMSEntryLocation umsEntryLocation = new UMSEntryLocation();
      umsEntryLocation.setConnectContainter (cp);
      umsEntryLocation.setMeasurementId(measurementID);
      umsEntryLocation.setReadOptions (readOptions);
      // A missing station throws a RuntimeException, which the SQLException handler does not
      // catch; the finally block still closes the result set, the statement and the wait window.
      Station station = TxStations.getTransmitterStations().getStation(ursiCode);
      if (station == null)
          throw new RuntimeException("Station " + ursiCode + " not found.\n"
            + "  May be you don't have UDD directory in your share directory, or may be you didn't specify share directory in command-line: --share-dir=...");

      // The negated isHK flag is passed, so a housekeeping row is created with false there.
      UMSRecord umsRecord = new UMSRecord(umsData.getScanner(),schedNumber, progNumber, station, !isHK, dpIndex, dpIndexApplied);
      umsRecord.setLocation (umsEntryLocation);
      umsRecord.setTime (time.getTimeInMinutes());
      // add the entry
      UMSDataList<Station> dataList = umsData.getUMSDataList(opModeId);
        UMSClusterDesc desc = dataList.getUMSClusterDesc();
        DataProcessing dp = new DataProcessing("tmp", "tmp", opModeId, dpIndexApplied);
        int entryType = desc.getEntryType(dp.getIdentOfTheLastStep());
        if (dataList.add(umsRecord, entryType, station)) umsData.setDataChanged(opModeId);
    } // next in the ResultSet
    // Sets the progress bar to full once every row has been read.
    if (!cp.isConsoleMode()) ww.setProgressBarValue (1.0);
  }
  catch(SQLException e) {
    // The error is printed and the method goes on, returning true or false by umsData's changed
    // flag just as after a normal load.
    System.out.println(e.toString());
  }
  finally {
    // close 'Statement' and 'ResultSet' objects
    if(rs!=null) DBConnect.close(rs);

    if(statement!=null)
    try {
      statement.close();
    }
    catch(SQLException e) {
      Util.printThreadStackTrace(e);
    }
    // The wait window is disposed here, so it closes on both a normal and a failing load.
    if (!cp.isConsoleMode()) {ww.dispose(); ww=null;}
  } //--End of try-catch-finally--------------------------------------------------
  // When data changed, listeners are notified before true is returned.
  if (umsData.isDataChanged()) {
    umsData.fireUMSDataChangedEvent();
    return true;
  }
  else {
    return false;
  }
}

}//DUMSBaseQuery

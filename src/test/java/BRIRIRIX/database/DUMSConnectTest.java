/*
 * Exercises the database layer against a live test database whose user, password and URL come from
 * the UMS_TEST_* environment variables. One connection and one statement are opened in setUp,
 * shared by every test and closed in tearDown. Helpers build measurements with
 * MeasurementFileWriter, write them to temporary files and scan them back into UMSRecord objects,
 * which saveRecord then ingests. The tests check ingestion results, the GetMeas view, byte-exact
 * reads, station lists and role, the DUMSQueryFilter rules, and the cache file used when an entry
 * is known only by its measurement id.
 */
package BRIRIRIX.database;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;
import BRIRIRIX.constants.TxMode;

import CyvaVo.Station;

import General.FileRW;
import General.ReadOptions;
import General.TimeScale;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.MeasurementFileWriter.Meas;
import IxreDor.Data.ScData.UMSReader;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.UMSEntryData;
import IxreDor.Data.UMSEntryLocAndIdent;
import IxreDor.Data.UMSEntryLocation;
import IxreDor.Data.UMSRecord;
import IxreDor.Data.UMSScanner;
import IxreDor.database.UMSConnect;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import static General.constants.DBIngestionResult.*;
import static IxreDor.Data.ScData.MeasurementFileWriter.*;
import static org.junit.jupiter.api.Assertions.*;

/** The database layer against the test database of scripts/test-db.sh. */
class DUMSConnectTest {

  /**
   * Static so the static helpers can use it; every test writes into this one directory, and
   * preface reuses p.tav each time.
   */
  @TempDir
  static Path dir;
  /** 2024-03-05 07:08 UT in minutes */
  private static final double T0 = 28_493_708;
  /**
   * The tests commit to the shared database, so rows saved by one test remain for the others.
   */
  private static DUMSConnect db;
  private static Statement st;

  @BeforeAll
  static void setUp() throws Exception {
    // Installs default control parameters; the cache test swaps in a modified instance and
    // rebuilds these defaults in its finally block.
    new BRIRIRIX_ControlPar(new String[0], 2);
    AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
    // USERREG rows are matched on this name in stationsCopyRoleAndApplicationInfo.
    UMSConnect.appName = "DUMSConnectTest";
    // The role passed last is what isCommonRole is expected to report later.
    db = new DUMSConnect(System.getenv("UMS_TEST_USER"), System.getenv("UMS_TEST_PASSWORD"),
        System.getenv("UMS_TEST_URL"), "COMMON");
    db.setConnectContainter(() -> db);
    st = db.createStatement();
  }

  @AfterAll
  static void tearDown() throws Exception {
    db.disconnect();
    assertFalse(db.isConnected());
  }

  /**
   * One look whose 4 by 4 value array is zero except for one cell holding the time, so two
   * measurements of one station at different times differ in their data bytes.
   */
  private static Meas meas(int sid, double minutes) throws Exception {
    double[][] reIm = new double[4][4];
    reIm[1][2] = minutes;
    return new Meas(sid, minutes, UMSReader.LOOKS, 2, 4).look(5, 3e6, 3.1e6, reIm);
  }

  /** writes the measurements into a file and scans them into records */
  private static List<UMSRecord> records(String name, byte[]... meas) throws Exception {
    String file = dir.resolve(name).toString();
    writeFile(file, meas);
    List<UMSRecord> list = new ArrayList<>();
    UMSScanner scanner = new UMSScanner();
    try (FileRW reader = new FileRW(file, "r")) {
      // Each scan moves the file pointer past one entry, so the list holds one record per
      // measurement passed to writeFile, in file order.
      while (reader.getFilePointer() < reader.length()) {
        UMSEntryLocAndIdent found = scanner.scan(reader, new ReadOptions());
        // Ties each scanned location to the file just written.
        found.location.setFileName(file);
        UMSRecord record = new UMSRecord(scanner, found.preface);
        record.setLocation(found.location);
        list.add(record);
      }
    }
    return list;
  }

  /**
   * Runs a query that must return a row and gives the first column of that row as an int.
   */
  private static int value(String sql) throws Exception {
    try (ResultSet rs = st.executeQuery(sql)) {
      assertTrue(rs.next());
      return rs.getInt(1);
    }
  }

  private static int count(String from) throws Exception {
    return value("SELECT COUNT(*) FROM " + from);
  }

  @Test
  void saveRecordInsertNoneUpdateError() throws Exception {
    // Station 7 is JR055; both records insert, saving the first again without overwrite changes
    // nothing, and saving it with overwrite reports an update.
    List<UMSRecord> recs = records("a.tav", bytes(meas(7, T0)), bytes(meas(7, T0 + 5)));
    assertEquals(INGESTION_RESULT_INSERT, db.saveRecord(st, recs.get(0), false));
    assertEquals(INGESTION_RESULT_INSERT, db.saveRecord(st, recs.get(1), false));
    assertEquals(INGESTION_RESULT_NONE, db.saveRecord(st, recs.get(0), false));
    assertEquals(INGESTION_RESULT_UPDATE, db.saveRecord(st, recs.get(0), true));
    db.commit();
    // Two measurements of one station share a single Location row.
    assertEquals(1, count("Location WHERE UrsiCode='JR055'"));
    String where = " WHERE UrsiCode='JR055' AND TimeUT='" + new TimeScale(T0).toTimestamp() + "'";
    try (ResultSet rs = st.executeQuery("SELECT * FROM GetMeas" + where)) {
      ResultSetMetaData md = rs.getMetaData();
      StringBuilder names = new StringBuilder();
      // The column names are joined with commas to pin the view's exact columns and their order.
      for (int i = 1; i <= md.getColumnCount(); i++)
        names.append(i > 1 ? "," : "").append(md.getColumnName(i));
      assertEquals("IDENT,LOCATIONID,URSICODE,TIMEUT,OPMODEID,OPMODENAME,ISHK,DPINDEX,DPNAME,PROGRAMNO,"
          + "SCHEDULENO,LOWERFREQHZ,UPPERFREQHZ,TXMODEID,TXSTATIONID,TXURSICODE,DPINDEXAPP,DPNAMEAPP,LENGTH", names.toString());
      assertTrue(rs.next());
      assertEquals("Sounding", rs.getString("OPMODENAME"));
      // The stored LENGTH equals the length of the record as read from the file.
      assertEquals(recs.get(0).getLength(), rs.getLong("LENGTH"));
      assertFalse(rs.next());
    }
    // the data row no longer matches the record's operation, so the blob update hits no row
    st.executeUpdate("UPDATE MeasData SET OpModeId=3 WHERE MeasurementId=(SELECT Ident FROM GetMeas" + where + ")");
    assertEquals(INGESTION_RESULT_ERROR, db.saveRecord(st, recs.get(0), true));
    // Rolling back undoes the OpModeId change; the rows committed earlier stay.
    db.rollback();
  }

  @Test
  void obliqueSoundingFindsOrCreatesItsTxStation() throws Exception {
    // Station 21 is EB040; transmitter mode 3 and the same transmitter id make both measurements
    // oblique soundings from one transmitter.
    Meas m1 = meas(21, T0), m2 = meas(21, T0 + 5);
    for (Meas m : new Meas[] {m1, m2}) {
      m.program.txMode = 3;
      m.program.transmitterID = "XYZ012";
    }
    for (UMSRecord r : records("obl.tav", bytes(m1), bytes(m2)))
      assertEquals(INGESTION_RESULT_INSERT, db.saveRecord(st, r, false));
    db.commit();
    // Two saves leave a single TxStation row for PQ052, and both measurements point to it.
    assertEquals(1, count("TxStation t JOIN Location l ON l.Ident=t.LocationId WHERE l.UrsiCode='PQ052'"));
    assertEquals(2, count("GetMeas WHERE UrsiCode='EB040' AND TxUrsiCode='PQ052' AND TxModeId=3"));
  }

  @Test
  void readGivesBackTheExactBytes() throws Exception {
    byte[] second = bytes(meas(33, T0 + 5));
    for (UMSRecord r : records("r.tav", bytes(meas(33, T0)), second))
      db.saveRecord(st, r, false);
    db.commit();
    // The entry has no file, only the measurement id set below, so read has to fetch the stored
    // bytes by that id.
    UMSRecord entry = new UMSRecord(new UMSScanner(), 1, 1, Station.getStationFromUDD(33), true, 0, 0);
    UMSEntryLocation location = new UMSEntryLocation();
    entry.setLocation(location);
    location.setMeasurementId(value("SELECT Ident FROM GetMeas WHERE UrsiCode='AT138' AND TimeUT='"
        + new TimeScale(T0 + 5).toTimestamp() + "'"));
    Path out = dir.resolve("back.tav");
    // The bytes read back must equal those of the second measurement exactly.
    assertTrue(db.read(out.toString(), entry));
    assertArrayEquals(second, Files.readAllBytes(out));
    // No row has this id, so read returns false and reports on System.err, which is captured here
    // and restored in the finally block.
    location.setMeasurementId(Integer.MAX_VALUE);
    PrintStream err = System.err;
    ByteArrayOutputStream msg = new ByteArrayOutputStream();
    System.setErr(new PrintStream(msg, true));
    try {
      assertFalse(db.read(dir.resolve("none.tav").toString(), entry));
    } finally {
      System.setErr(err);
    }
    assertTrue(msg.toString().contains("No records found for MeasurementId, " + Integer.MAX_VALUE));
  }

  @Test
  void stationsCopyRoleAndApplicationInfo() throws Exception {
    // Station 12 is PQ052; after seekLocation its code appears in the station list.
    db.seekLocation(st, Station.getStationFromUDD(12));
    db.commit();
    List<String> codes = db.getStationUniqueCodeList(st);
    assertTrue(codes.contains("PQ052"));
    // The code list is expected to arrive already sorted.
    assertEquals(codes.stream().sorted().toList(), codes);
    assertTrue(db.isCommonRole());
    String countAct = "SELECT COUNT_ACT FROM USERREG WHERE APP_NAME='DUMSConnectTest'";
    int before = value(countAct);
    // The copy is a second open connection that sees the same station list.
    UMSConnect copy = db.createConnect();
    assertTrue(copy.isConnected());
    assertEquals(codes, copy.getStationUniqueCodeList(copy.createStatement()));
    copy.sendApplicationInfo();
    // COUNT_ACT ends two higher than before the copy was made, while USERREG still holds one row
    // for the name.
    assertEquals(before + 2, value(countAct));
    assertEquals(1, count("USERREG WHERE APP_NAME='DUMSConnectTest'"));
    copy.disconnect();
    assertFalse(copy.isConnected());
  }

  /**
   * Writes one measurement to p.tav, replacing any earlier content, and returns the universal
   * preface read from offset 0.
   */
  private static UniPreface preface(Meas m) throws Exception {
    String file = dir.resolve("p.tav").toString();
    writeFile(file, bytes(m));
    try (UMSReader r = new UMSReader(file, 0)) {
      return r.getPreface().getUniPreface();
    }
  }

  @Test
  void queryFilterAcceptsAndRefusesEachRule() throws Exception {
    // Both are at station 7 at T0; v is vertical with schedule 4 and program 9, o is oblique with
    // transmitter mode 3.
    Meas v = meas(7, T0), o = meas(7, T0);
    v.schedNumber = 4;
    v.progNumber = 9;
    o.program.txMode = 3;
    o.program.transmitterID = "000012";
    UniPreface vertical = preface(v), oblique = preface(o);
    // The window runs from T0 to T0+1; a null bound leaves that side open, and a window that
    // starts after T0 or ends before it refuses the measurement.
    DUMSQueryFilter f = new DUMSQueryFilter(new TimeScale(T0), new TimeScale(T0 + 1));
    assertTrue(f.accept(vertical));
    assertFalse(new DUMSQueryFilter(new TimeScale(T0 + 1), null).accept(vertical));
    assertFalse(new DUMSQueryFilter(null, new TimeScale(T0 - 1)).accept(vertical));
    f.setStationUniqueCode("PQ052");
    assertFalse(f.accept(vertical));
    // Station codes match regardless of case; with opMode 1 the filter goes on to test schedule
    // and program, and 2 refuses.
    f.setStationUniqueCode("jr055");
    f.setOpMode(2);
    assertFalse(f.accept(vertical));
    f.setOpMode(1);
    f.setSchedNumber(5);
    assertFalse(f.accept(vertical));
    f.setSchedNumber(4);
    f.setProgNumber(8);
    assertFalse(f.accept(vertical));
    f.setProgNumber(9);
    assertTrue(f.accept(vertical));
    // With no time bounds and only the transmit mode set, TX_ENABLED keeps the vertical
    // measurement and TX_DISABLED_DIGI_OBL the oblique one; the transmitter code also matches
    // regardless of case.
    f = new DUMSQueryFilter();
    f.setTxMode(TxMode.TX_ENABLED);
    assertTrue(f.accept(vertical));
    assertFalse(f.accept(oblique));
    f.setTxMode(TxMode.TX_DISABLED_DIGI_OBL);
    assertFalse(f.accept(vertical));
    assertTrue(f.accept(oblique));
    f.setTxUrsiCode("EB040");
    assertFalse(f.accept(oblique));
    f.setTxUrsiCode("pq052");
    assertTrue(f.accept(oblique));
  }

  @Test
  void entryOfAMeasurementIdFetchesItsBlobOnceCached() throws Exception {
    // The database holds the T0+10 measurement while the T0+7 bytes go into the cache file, so the
    // start time read back shows which one was used.
    byte[] stored = bytes(meas(12, T0 + 10)), stale = bytes(meas(12, T0 + 7));
    for (UMSRecord r : records("id.tav", stored))
      db.saveRecord(st, r, false);
    db.commit();
    int id = value("SELECT Ident FROM GetMeas WHERE UrsiCode='PQ052' AND TimeUT='"
        + new TimeScale(T0 + 10).toTimestamp() + "'");
    // Cache file for this id in the temp folder of the working directory; the test creates and
    // deletes it itself.
    Path temp = Path.of(System.getProperty("user.dir"), "temp", "meas_" + id + ".tmp");
    Files.createDirectories(temp.getParent());
    try {
      Files.write(temp, stale);
      // Without the long-term cache the blob is fetched and overwrites the file; with it the
      // existing file is used as it is.
      for (boolean cached : new boolean[] {false, true}) {
        // The instance initializer sets the cache flag on newly built control parameters, which
        // the entry below is expected to follow.
        new BRIRIRIX_ControlPar(new String[0], 2) {{ longTermDbCacheEnabled = cached; }};
        UMSRecord entry = new UMSRecord(new UMSScanner(), 1, 1, Station.getStationFromUDD(12), true, 0, 0);
        UMSEntryLocation location = new UMSEntryLocation();
        location.setConnectContainter(() -> db);
        location.setMeasurementId(id);
        entry.setLocation(location);
        // Asking for the file name already settles the file content, before read is called.
        assertEquals(temp.toString(), entry.getFileName());
        assertArrayEquals(cached ? stale : stored, Files.readAllBytes(temp));
        entry.read();
        UMSReader reader = ((UMSEntryData) entry.getData()).getUMSReader();
        assertEquals(cached ? T0 + 7 : T0 + 10, reader.getPreface().getStartTime().getTimeInMinutes());
        // Data is closed and the old bytes written again so the next pass starts from the same
        // file.
        entry.closeData();
        Files.write(temp, stale);
      }
    } finally {
      // Defaults are rebuilt and the cache file removed even when an assertion fails.
      new BRIRIRIX_ControlPar(new String[0], 2);
      Files.delete(temp);
    }
  }
}

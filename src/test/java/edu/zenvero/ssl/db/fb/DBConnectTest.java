/*
 * Integration test of DBConnect against a Firebird database reached through Jaybird, with
 * credentials and URL taken from environment variables. It connects under the COMMON role, runs a
 * script that switches the statement terminator and has statements spread over several lines, and
 * then checks the lookups of tables, procedures, parameters and indexes. It ends by closing the
 * connection.
 */
package edu.zenvero.ssl.db.fb;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Against the test database of scripts/test-db.sh (UMS_TEST_URL, _USER, _PASSWORD). */
class DBConnectTest {

  @Test
  void scriptWithSetTermAndMetadata(@TempDir Path dir) throws Exception {
    Path script = dir.resolve("t.sql");
    // SET TERM ^ lets the semicolons inside the procedure body stay part of one statement, and the
    // terminator is set back to ; afterwards.
    Files.writeString(script, String.join("\n",
        "RECREATE TABLE T_DBC (ID INTEGER NOT NULL PRIMARY KEY, CODE VARCHAR(8), N INTEGER);",
        "CREATE INDEX T_DBC_CODE_N ON T_DBC (CODE, N);",
        "SET TERM ^ ;",
        "CREATE OR ALTER PROCEDURE T_DBC_SUM (A INTEGER, B VARCHAR(8)) RETURNS (S INTEGER) AS",
        "BEGIN S = A; SUSPEND; END^",
        "SET TERM ; ^",
        "-- statements of several lines",
        "COMMIT;",
        "INSERT INTO T_DBC",
        "VALUES (1, 'x', 2);",
        "COMMIT;"));
    DBConnect db = new DBConnect(System.getenv("UMS_TEST_USER"), System.getenv("UMS_TEST_PASSWORD"),
        DBConnect.JAYBIRD_DRIVER, System.getenv("UMS_TEST_URL"), DBConnect.ROLE_NAME_COMMON);
    assertTrue(db.isConnected());
    try (Statement st = db.createStatement();
         ResultSet rs = st.executeQuery("SELECT CURRENT_ROLE FROM RDB$DATABASE")) {
      rs.next();
      // The role value is trimmed because it may come back with trailing padding.
      assertEquals("COMMON", rs.getString(1).trim());
    }
    db.runSQLScript(script.toString());
    try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT CODE FROM T_DBC")) {
      assertTrue(rs.next());
      assertEquals("x", rs.getString(1));
    }
    // The table was created in upper case, so this checks that a lower-case name still finds it.
    assertTrue(db.isTableExist("t_dbc"));
    assertTrue(db.isTableExist("MeasData"));
    assertFalse(db.isTableExist("GetMeas"));
    assertTrue(db.isProcedureExist("t_dbc_sum"));
    assertFalse(db.isProcedureExist("nope"));
    List<SPColumn> cols = db.getProcedure("T_DBC_SUM").getColumns();
    // The output parameter comes first, then the inputs in declared order; 4 and 12 are
    // java.sql.Types INTEGER and VARCHAR.
    assertEquals(List.of("S OUT 4", "A IN 4", "B IN 12"),
        cols.stream().map(c -> c.getName() + " " + c.getType() + " " + c.getSqlType()).toList());
    assertEquals("T_DBC_CODE_N", db.getIndName("T_DBC", new String[] {"code", "n"}));
    assertEquals("T_DBC_CODE_N", db.getIndName("T_DBC", "CODE"));
    // N alone, although it is the second column of the index, yields null.
    assertNull(db.getIndName("T_DBC", "N"));
    // T_DBC_CODE_N is not a unique index.
    assertNull(db.getUniIndName("T_DBC", "CODE"));
    assertNotNull(db.getUniIndName("MEASUREMENT", new String[] {"LocationId", "TimeUT"}));
    db.close();
    assertFalse(db.isConnected());
  }
}

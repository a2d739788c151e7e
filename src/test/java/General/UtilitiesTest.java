package General;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilitiesTest {

  @Test
  void timeScaleFormatsInUtAndComparesByValue() {
    // 2021-02-03T04:05:06.789Z
    TimeScale t = new TimeScale(1612325106789L / 60000.);
    assertEquals("210203 040506.789", t.toFormatUT("yyMMdd HHmmss.SSS"));
    assertEquals("2021-02-03 04:05:06.789", t.toTimestamp());
    assertEquals(34, t.get(Calendar.DAY_OF_YEAR));
    TimeScale copy = new TimeScale(t.getTimeInMinutes());
    assertEquals(t, copy);
    assertEquals(t.hashCode(), copy.hashCode());
    copy.add(Calendar.MILLISECOND, 1);
    assertFalse(t.equals(copy));
    assertTrue(t.before(copy));
    copy.add(Calendar.DAY_OF_YEAR, 365);
    assertEquals("2022.02.03 04:05:06", copy.toShortDateUT() + " " + copy.toTimeUT());
  }

  @Test
  void execStringParamSeparatesKeysFlagsAndPositionals() {
    ExecStringParam p = new ExecStringParam(new String[] {"dir", "-sim:1.37,31,275", "-h", "-d:", "sd"});
    assertEquals("1.37,31,275", p.getKeyValue("sim"));
    assertTrue(p.isKeyOnlyExists("h"));
    assertNull(p.getKeyValue("h"));
    assertEquals("", p.getKeyValue("d"));
    assertFalse(p.isKeyOnlyExists("d") || p.isKeyExists("x"));
    assertArrayEquals(new String[] {"dir", "sd"}, p.getNotKeyParams());
    String[] keys = {"sim", "h", "d"};
    assertNull(p.checkParams(keys, new int[] {1, 0, 1}, true));
    assertEquals("Illegal parameter dir", p.checkKeyParams(keys, new int[] {1, 0, 1}));
    assertTrue(p.checkParams(keys, new int[] {1, 1, 1}, true).contains("-h:<value>"));
    assertTrue(p.checkParams(keys, new int[] {0, 0, 1}, true).contains("-sim takes no value"));
    assertEquals("Unknown key -h", p.checkParams(new String[] {"sim", "d"}, new int[] {1, 1}, true));
  }

  @Test
  void fcPadsAndFormatsWithDot() {
    assertEquals("007", FC.padLeft("7", 3, '0'));
    assertEquals("toolong", FC.padLeft("toolong", 3));
    assertEquals("m:    |", FC.padRight("m:", 6) + "|");
    assertEquals("   -3.1416", FC.DoubleToString(-Math.PI, 10, 4));
    assertEquals("2.50", FC.doubleToString(2.5, 2));
    assertEquals("1.3", FC.doubleToString(1.3, 2, true));
    assertEquals("20", FC.doubleToString(20, 2, true));
    assertEquals("  123", FC.IntegerToString(123, 5));
  }

  @Test
  void applicationPropertiesRoundTripAndDefaults(@TempDir Path dir) throws Exception {
    String ini = new File(dir.toFile(), "app.ini").getPath();
    ApplicationProperties p = new ApplicationProperties(ini, "App 1.0");
    p.load();
    assertEquals("def", p.get("User", "def"));
    p.put("DatabaseURL", "jdbc:firebirdsql://localhost:3050/C:\\db\\ums.fdb");
    p.put("Save", true);
    p.put("Days", 6);
    p.put("Bad", "x1");
    p.save();
    Files.writeString(Path.of(ini), "; note\nStart = 2021-02-03 04:05\n", java.nio.file.StandardOpenOption.APPEND);

    ApplicationProperties q = new ApplicationProperties(ini, "App 1.0");
    q.load();
    assertTrue(Files.readString(Path.of(ini)).startsWith("# App 1.0"));
    assertEquals("jdbc:firebirdsql://localhost:3050/C:\\db\\ums.fdb", q.get("DatabaseURL", ""));
    assertTrue(q.get("Save", false));
    assertEquals(6, q.get("Days", 0));
    assertEquals(9, q.get("Bad", 9));
    assertTrue(q.get("Bad", true));
    assertEquals(new TimeScale(1612325100000L / 60000.), q.get("Start", (TimeScale) null));
    assertNull(q.get("Bad", (TimeScale) null));
    q.clear();
    q.save();
    q.load();
    assertEquals("gone", q.get("Days", "gone"));
  }
}

/*
 * Checks AbstractStrMap through a subclass that lower-cases keys when it is not case-sensitive.
 * putAll overwrites entries with equal keys, and equality requires the same entries and the same
 * case sensitivity.
 */
package General;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class AbstractStrMapTest {

  /** Stores keys lower-cased when case-insensitive. */
  static class NameMap extends AbstractStrMap<Integer> {
    final boolean caseSensitive;

    NameMap(boolean caseSensitive) {
      this.caseSensitive = caseSensitive;
      // The map field is inherited and must be set here before put or get use it.
      map = new HashMap<>();
    }

    NameMap put(String key, int value) {
      map.put(caseSensitive ? key : key.toLowerCase(), value);
      return this;
    }

    public Integer get(String key) {
      return map.get(caseSensitive ? key : key.toLowerCase());
    }

    public boolean isCaseSensitive() {
      return caseSensitive;
    }
  }

  @Test
  void putAllOverwritesAndEqualsNeedsSameCaseSensitivity() {
    NameMap target = new NameMap(false).put("Abc", 1).put("x", 2);
    // "ABC" lands on the key "abc" and replaces 1 with 7, and "y" is added, leaving three values.
    target.putAll(new NameMap(false).put("ABC", 7).put("y", 3));
    assertEquals(7, target.get("abc"));
    assertEquals(3, target.values().size());

    NameMap same = new NameMap(false).put("abc", 7).put("X", 2).put("Y", 3);
    // Keys differing only in case make equal maps with equal hash codes.
    assertEquals(target, same);
    assertEquals(target.hashCode(), same.hashCode());
    NameMap sensitive = new NameMap(true).put("abc", 7).put("x", 2).put("y", 3);
    // A case-sensitive map with the same entries is not equal, nor is a map with fewer entries.
    assertNotEquals(target, sensitive);
    assertNotEquals(target, new NameMap(false).put("abc", 7));
  }
}

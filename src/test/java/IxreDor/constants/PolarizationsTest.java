/*
 * Checks Polarizations.get. By id, -1 gives POL_NA, 3 gives POL_LINEAR and 4 gives null. By name,
 * matching is case-sensitive, and each constant's toString maps back to that constant.
 */
package IxreDor.constants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class PolarizationsTest {

  @Test
  void lookupByIdAndCaseSensitiveName() {
    assertEquals(Polarizations.POL_NA, Polarizations.get(-1));
    assertEquals(Polarizations.POL_LINEAR, Polarizations.get(3));
    assertNull(Polarizations.get(4));
    assertEquals(Polarizations.POL_O, Polarizations.get("O"));
    assertNull(Polarizations.get("o"));
    for (Polarizations p : Polarizations.values()) assertEquals(p, Polarizations.get(p.toString()));
  }
}

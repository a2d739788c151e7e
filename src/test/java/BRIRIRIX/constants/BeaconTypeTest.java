/*
 * Checks that BeaconType.get maps id 2 to IONOSONDE and gives null for ids 0 and 4.
 */
package BRIRIRIX.constants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class BeaconTypeTest {

  @Test
  void lookupById() {
    assertEquals(BeaconType.IONOSONDE, BeaconType.get(2));
    assertNull(BeaconType.get(0));
    assertNull(BeaconType.get(4));
  }
}

package BRIRIRIX.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Transmitter mode of a measurement; the id is the TxModeId of the database.
 */
public enum TxMode {
  /** the own transmitter sends (vertical sounding) */
  TX_ENABLED(1, "Own transmitter"),
  /** no transmitter, passive reception */
  TX_DISABLED(2, "Receive only"),
  /** the own transmitter is off and the station receives obliquely from another digisonde */
  TX_DISABLED_DIGI_OBL(3, "Oblique reception of a digisonde");

  private static final Map<Integer, TxMode> MAP_BY_ID = new HashMap<Integer, TxMode>();

  static {
    for (TxMode mode : TxMode.values())
      if (MAP_BY_ID.put(mode.getId(), mode) != null)
        throw new RuntimeException("design error: duplicated id, " + mode.getId());
  }

  private final int id;

  private final String desc;

  private TxMode(int id, String desc) {
    this.id = id;
    this.desc = desc;
  }

  public int getId() {
    return id;
  }

  public String getDesc() {
    return desc;
  }

  /**
   * Returns null for an id no constant uses.
   */
  public static TxMode get(int id) {
    return MAP_BY_ID.get(id);
  }

}// TxMode

/*
 * Lists three beacon kinds, each with a numeric id and a description, and maps an id back to its
 * constant through a map built once when the enum class initialises.
 */
package BRIRIRIX.constants;

import java.util.HashMap;
import java.util.Map;

public enum BeaconType {
  RADAR(1, "Radar"), IONOSONDE(2, "Ionosonde"), OTHERS(3, "Others");

  private static final Map<Integer, BeaconType> MAP_BY_ID;

  static {
    MAP_BY_ID = new HashMap<Integer, BeaconType>();
    for (BeaconType beaconType : BeaconType.values())
      if (MAP_BY_ID.put(beaconType.getId(), beaconType) != null)
        throw new RuntimeException("design error: duplicated id, " + beaconType.getId());
  }

  private final int id;

  private final String desc;

  private BeaconType(int id, String desc) {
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
   * Returns null for an id with no constant, for example get(4).
   */
  public static BeaconType get(int id) {
    return MAP_BY_ID.get(id);
  }

}// BeaconType

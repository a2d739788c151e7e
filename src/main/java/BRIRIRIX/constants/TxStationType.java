package BRIRIRIX.constants;

/**
 * Type of a transmitter station; the id is the TypeId of the database.
 */
public enum TxStationType {
  DIGISONDE(1, "Digisonde");

  private final int id;

  private final String desc;

  private TxStationType(int id, String desc) {
    this.id = id;
    this.desc = desc;
  }

  public int getId() {
    return id;
  }

  public String getDesc() {
    return desc;
  }

}// TxStationType

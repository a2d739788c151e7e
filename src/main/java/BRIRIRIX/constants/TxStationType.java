package BRIRIRIX.constants;

/**
 * Type of a transmitter station; the id is the TypeId of the database.
 */
public enum TxStationType {
  DIGISONDE(1);

  private final int id;

  private TxStationType(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

}// TxStationType

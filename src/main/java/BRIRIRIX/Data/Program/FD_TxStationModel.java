package BRIRIRIX.Data.Program;

/**
 * Where the transmitter of a program is; the code is stored in the program parameters.
 */
public enum FD_TxStationModel {
  /** the transmitter of the receiving station */
  COLOCATED(0),
  /** the transmitter of another station */
  REMOTE(1);

  /** The model of parameters that name none. */
  public static final FD_TxStationModel DEFAULT_MODEL = COLOCATED;

  private final int code;

  private FD_TxStationModel(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}

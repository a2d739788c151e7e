package BRIRIRIX.Data.Program;

/**
 * The loops of a pulse sequence. A program orders them, innermost first, in an array with one
 * code (the ordinal) a loop.
 */
public enum FD_PulseOrderingCode {
  FINE_STEP, POLARIZATION, ANTENNA, REPETITION;

  /** @return the number of loops to order */
  public static int getNumberOfOrderings() {
    return values().length;
  }
}

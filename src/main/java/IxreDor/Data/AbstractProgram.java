package IxreDor.Data;

import General.Quantities.Unit;

import IxreDor.Data.Program.DataProcessing;

/**
 * A measurement program, or one operation of it. A program holds its operation; an operation
 * answers itself as its operation, so both answer the operation code and the data processing.
 */
public abstract class AbstractProgram
  extends FieldStruct
{
  /** The program version whose layout is current. */
  public static final int CURRENT_VERSION = 3;

  /** The version of the layout this program or operation is stored in. */
  protected int version = CURRENT_VERSION;

  /** @return 1 sounding, 2 general reception, 3 channel equalization, 4 housekeeping */
  public abstract int getOperationCode();

  /** @return the operation of a program (null if it has none), or this for an operation */
  public abstract FieldStruct getOperation();

  /** @return the data processing the operation is set to */
  public abstract DataProcessing getAllDataProcessing();

  /** @return the lower frequency limit in that unit, -1 if there is none */
  public abstract double getLowerFreqLimit(Unit unit);

  /** @return the upper frequency limit in that unit, -1 if there is none */
  public abstract double getUpperFreqLimit(Unit unit);
}

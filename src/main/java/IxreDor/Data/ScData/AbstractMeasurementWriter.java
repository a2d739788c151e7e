package IxreDor.Data.ScData;

import General.FileRW;

import IxreDor.Data.ScData.Group.GeneralDataGroup;

/**
 * Writes one measurement into a file of another format. Call order: <code>initialize</code> with
 * the first data group and the file, <code>add</code> once per data group, then
 * <code>finalizeData</code>.
 */
public abstract class AbstractMeasurementWriter
{
  /**
   * Prepares the writer for the measurement of the given first data group.
   * @return the result of the preparation
   */
  public abstract boolean initialize(GeneralDataGroup data, FileRW fileRW);

  /**
   * Adds one data group; false on error.
   */
  public abstract boolean add(GeneralDataGroup data);

  /**
   * Writes what was collected; false on error.
   */
  public abstract boolean finalizeData();

  /**
   * @return true when the measurement written was not truncated
   */
  public abstract boolean isCompleted();

  /**
   * @return the number of bytes written
   */
  public abstract long getLengthOfmeasurement();
}

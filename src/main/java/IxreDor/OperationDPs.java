package IxreDor;

import IxreDor.Data.Program.DataProcessing;

import java.util.Arrays;

/**
 * The data processings of one operation, see {@link AllProcSteps}.
 */
public class OperationDPs
{
  private final int operationCode;
  private final String name;
  private final boolean housekeeping;
  /** [DP index][step] */
  private final int[][] dps;

  OperationDPs(int operationCode, String name, boolean housekeeping, int[][] dps)
  {
    this.operationCode = operationCode;
    this.name = name;
    this.housekeeping = housekeeping;
    this.dps = dps;
  }

  public boolean isHousekeeping(){ return housekeeping; }

  /**
   * @param steps the steps applied, starting with the raw step 0
   * @return the data processing of these steps
   * @throws IllegalArgumentException if the operation has no such chain
   */
  public DataProcessing getDataProcessing(int[] steps)
  {
    for( int i = 0; i < dps.length; i++)
      if( Arrays.equals(dps[i], steps))
        return new DataProcessing(name, Arrays.toString(steps), operationCode, i);
    throw new IllegalArgumentException(name+" has no data processing "+Arrays.toString(steps));
  }

  /**
   * @return the steps of the data processing with that index
   * @throws IllegalArgumentException for an unknown index
   */
  public int[] getSteps(int dpIndex)
  {
    if( dpIndex < 0 || dpIndex >= dps.length)
      throw new IllegalArgumentException(name+" has no data processing index "+dpIndex);
    return dps[dpIndex];
  }
}

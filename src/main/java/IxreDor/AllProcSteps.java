package IxreDor;

/**
 * The operations and, for each, the chains of processing steps (data processings) its data may
 * have gone through. A chain starts with the raw step 0; its index in the operation's list is the
 * DP index (DPIndex of the database).
 * <pre>
 * code  operation             DP index: steps
 * 1     sounding              0: 0   1: 0,1   2: 0,2   3: 0,1,2   4: 0,1,2,3
 * 2     general reception     0: 0   1: 0,1   2: 0,1,2
 * 3     channel equalization  0: 0
 * 4     housekeeping          0: 0   (housekeeping data, not science data)
 * </pre>
 */
public class AllProcSteps
{
  /** Processing steps. */
  public static final int STEP_RAW = 0, STEP_CHIP_COMPRESSION = 1, STEP_DOPPLER = 2,
    STEP_SKY_MAP = 3;

  private static final OperationDPs[] OPERATIONS = {
    new OperationDPs(1, "Sounding", false, new int[][]{{0}, {0,1}, {0,2}, {0,1,2}, {0,1,2,3}}),
    new OperationDPs(2, "General reception", false, new int[][]{{0}, {0,1}, {0,1,2}}),
    new OperationDPs(3, "Channel equalization", false, new int[][]{{0}}),
    new OperationDPs(4, "Housekeeping", true, new int[][]{{0}})};

  /** @return true if the operation makes housekeeping data rather than science data */
  public static boolean getOpHousekeepingData(int operationCode)
  {
    return getOperationDPs(operationCode).isHousekeeping();
  }

  /**
   * @return the data processings of the operation
   * @throws IllegalArgumentException for an unknown operation code
   */
  public static OperationDPs getOperationDPs(int operationCode)
  {
    if( operationCode < 1 || operationCode > OPERATIONS.length)
      throw new IllegalArgumentException("unknown operation code "+operationCode);
    return OPERATIONS[operationCode-1];
  }
}

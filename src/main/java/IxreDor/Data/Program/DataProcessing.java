package IxreDor.Data.Program;

import IxreDor.AllProcSteps;

/**
 * A data processing: the chain of processing steps with index dpIndex of an operation (see
 * AllProcSteps).
 */
public class DataProcessing
{
  private final String name;
  private final String desc;
  private final int dpIndex;
  private final int[] steps;

  /**
   * @throws IllegalArgumentException for an unknown operation or index
   */
  public DataProcessing(String name, String desc, int opModeId, int dpIndex)
  {
    this.name = name;
    this.desc = desc;
    this.dpIndex = dpIndex;
    steps = AllProcSteps.getOperationDPs(opModeId).getSteps(dpIndex);
  }

  public int getDPIndex(){ return dpIndex; }

  /** @return the id of the last step of the chain */
  public int getIdentOfTheLastStep(){ return steps[steps.length-1]; }

  @Override
  public String toString(){ return name+" "+desc; }
}

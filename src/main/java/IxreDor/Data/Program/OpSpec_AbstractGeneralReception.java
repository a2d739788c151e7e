package IxreDor.Data.Program;

import General.IllegalDataFieldException;
import General.Quantities.Unit;

import IxreDor.AllProcSteps;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.FieldStruct;

import java.io.DataInput;
import java.io.IOException;

/**
 * The parameters every receiving operation has. Its bytes (big-endian):
 * <pre>
 * +0   long lower frequency limit, Hz (-1: none)
 * +8   long upper frequency limit, Hz (-1: none)
 * +16  int  chained processing: bit s-1 set for each processing step s (1 chip compression,
 *           2 Doppler, 3 sky map, see AllProcSteps) run after the raw step
 * +20  int  number of ranges per chip (version 3 only; 1 in version 2)
 * </pre>
 */
public abstract class OpSpec_AbstractGeneralReception
  extends AbstractProgram
{
  protected long lowerFreqLimit_Hz = -1;
  protected long upperFreqLimit_Hz = -1;
  protected int chainedProc;
  protected int numberOfRangesPerChip = 1;

  @Override
  public void read(DataInput in, int version)
    throws IOException, IllegalDataFieldException
  {
    this.version = version;
    lowerFreqLimit_Hz = in.readLong();
    upperFreqLimit_Hz = in.readLong();
    chainedProc = in.readInt();
    if( version >= 3)
      numberOfRangesPerChip = in.readInt();
    if( numberOfRangesPerChip < 1)
      throw new IllegalDataFieldException("number of ranges per chip "+numberOfRangesPerChip);
  }

  @Override
  public int getLength(){ return version >= 3 ? 24 : 20; }

  /** Copies the parameters of another operation of this kind (any version) into this one. */
  protected void copyFrom(OpSpec_AbstractGeneralReception op)
  {
    lowerFreqLimit_Hz = op.lowerFreqLimit_Hz;
    upperFreqLimit_Hz = op.upperFreqLimit_Hz;
    chainedProc = op.chainedProc;
    numberOfRangesPerChip = op.numberOfRangesPerChip;
  }

  /** @return this */
  @Override
  public FieldStruct getOperation(){ return this; }

  /** @return the raw step followed by the chained steps */
  @Override
  public DataProcessing getAllDataProcessing()
  {
    int[] steps = new int[Integer.bitCount(chainedProc)+1];
    for( int s = 1, i = 1; i < steps.length; s++)
      if( (chainedProc & 1<<(s-1)) != 0)
        steps[i++] = s;
    return AllProcSteps.getOperationDPs(getOperationCode()).getDataProcessing(steps);
  }

  @Override
  public double getLowerFreqLimit(Unit unit)
  {
    return lowerFreqLimit_Hz < 0 ? -1 : unit.fromBase(lowerFreqLimit_Hz);
  }

  @Override
  public double getUpperFreqLimit(Unit unit)
  {
    return upperFreqLimit_Hz < 0 ? -1 : unit.fromBase(upperFreqLimit_Hz);
  }

  /** @return the number of consecutive range samples averaged into one (at least 1) */
  public int getNumberOfRangesPerChip(){ return numberOfRangesPerChip; }
}

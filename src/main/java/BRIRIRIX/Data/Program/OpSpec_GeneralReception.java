package BRIRIRIX.Data.Program;

import General.IllegalDataFieldException;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.constants.Polarizations;

import java.io.DataInput;
import java.io.IOException;

/**
 * General reception (operation code 2). Its bytes follow those of
 * OpSpec_AbstractGeneralReception (big-endian):
 * <pre>
 * +0   int  polarizations: id of IxreDor.constants.Polarizations, 0 O and X, 1 O, 2 X
 * +4   int  number of fixed-frequency repetitions
 * +8   int  fine-step multiplexing: 1 enabled, 0 not
 * </pre>
 */
public class OpSpec_GeneralReception
  extends OpSpec_AbstractGeneralReception
{
  protected int polarizations = Polarizations.POL_O.getId();
  protected int freqSetRep = 1;
  protected int fineStepMultiplexing;

  @Override
  public int getOperationCode(){ return 2; }

  @Override
  public void read(DataInput in, int version)
    throws IOException, IllegalDataFieldException
  {
    super.read(in, version);
    polarizations = in.readInt();
    freqSetRep = in.readInt();
    fineStepMultiplexing = in.readInt();
    if( polarizations < 0 || polarizations > 2)
      throw new IllegalDataFieldException("polarizations "+polarizations);
  }

  @Override
  public int getLength(){ return super.getLength()+12; }

  @Override
  protected void copyFrom(OpSpec_AbstractGeneralReception op)
  {
    super.copyFrom(op);
    OpSpec_GeneralReception gr = (OpSpec_GeneralReception)op;
    polarizations = gr.polarizations;
    freqSetRep = gr.freqSetRep;
    fineStepMultiplexing = gr.fineStepMultiplexing;
  }

  /**
   * Fills this operation, of the current version, from the same operation of the previous
   * version; values the previous version lacks keep their defaults.
   * @return this
   */
  public AbstractProgram upgradeFromPreviousVersion(AbstractProgram previousOperation)
  {
    OpSpec_GeneralReception previous = (OpSpec_GeneralReception)previousOperation;
    if( previous.getClass() != getClass() || previous.version != version-1)
      throw new IllegalArgumentException("not a "+getClass().getSimpleName()+" of version "
        +(version-1));
    copyFrom(previous);
    return this;
  }

  /** @return 2 for O and X, else 1 */
  public int getNumberOfPolarizations(){ return getPolarizations() == Polarizations.POL_OX ? 2 : 1; }

  public Polarizations getPolarizations(){ return Polarizations.get(polarizations); }

  /** @return the number of fixed-frequency repetitions */
  public int getFreqSetRep(){ return freqSetRep; }

  public boolean getFineStepMultiplexingEnabled(){ return fineStepMultiplexing != 0; }
}

package BRIRIRIX;

import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.constants.TxMode;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.FieldStruct;

/**
 * Helpers of the BRIRIRIX layer.
 */
public class BRIRIRIX_Util
{
  /**
   * @param program a whole program or one operation
   * @return the transmitter mode of a sounding; any other operation (or none) receives only
   */
  public static TxMode getTxMode(AbstractProgram program)
  {
    FieldStruct operation = program.getOperation();
    return operation instanceof OpSpec_Sounding ? ((OpSpec_Sounding)operation).getTxMode()
      : TxMode.TX_DISABLED;
  }
}

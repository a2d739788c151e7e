package BRIRIRIX.Data.Program;

/**
 * Channel equalization (operation code 3): the receiving channels are measured to equalize them.
 * Its parameters and bytes are those of general reception.
 */
public class OpSpec_ChannelEq
  extends OpSpec_GeneralReception
{
  @Override
  public int getOperationCode(){ return 3; }
}

package IxreDor.Data.Program;

import BRIRIRIX.Data.Program.OpSpec_ChannelEq;
import BRIRIRIX.Data.Program.OpSpec_GeneralReception;
import BRIRIRIX.Data.Program.OpSpec_Sounding;

import General.IllegalDataFieldException;
import General.Quantities.Unit;

import IxreDor.AllProcSteps;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.FieldStruct;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A measurement program: an operation code and the operation's parameters. The bytes of a
 * program, as a measurement's preface stores them (big-endian):
 * <pre>
 * +0   int  program version (2 or 3)
 * +4   int  operation code: 1 sounding, 2 general reception, 3 channel equalization, 4 housekeeping
 * +8   int  length L in bytes of the operation that follows (0 for housekeeping)
 * +12  L bytes: the operation, in the layout of the program version: see
 *      OpSpec_AbstractGeneralReception, OpSpec_GeneralReception and OpSpec_Sounding
 *      (channel equalization has the layout of general reception)
 * </pre>
 */
public class MeasProgram
  extends AbstractProgram
{
  /** Bytes before the operation. */
  public static final int HEADER_LENGTH = 12;

  private int operationCode;
  private int operationLength;
  private AbstractProgram operation;

  /** A program of the current version with no operation. */
  public MeasProgram()
  {
  }

  /** A program of that version with no operation. */
  public MeasProgram(int version)
  {
    this.version = version;
  }

  /** Parses the program at the start of bytes. */
  public MeasProgram(byte[] bytes)
    throws IllegalDataFieldException
  {
    this(bytes, 0);
  }

  /**
   * Parses the program that starts at bytes[off].
   * @throws IllegalDataFieldException if the bytes are too few, or the version, operation code or
   *   a value is not known
   */
  public MeasProgram(byte[] bytes, int off)
    throws IllegalDataFieldException
  {
    setOffset(off);
    try
    {
      read(new DataInputStream(new ByteArrayInputStream(bytes, off, bytes.length-off)), 0);
    }
    catch( IOException e)
    {
      throw new IllegalDataFieldException("program at byte "+off+" is cut short");
    }
  }

  /**
   * Reads the program; its version comes from the bytes, so the version argument is not used.
   */
  @Override
  public void read(DataInput in, int version)
    throws IOException, IllegalDataFieldException
  {
    this.version = in.readInt();
    if( this.version < 2 || this.version > CURRENT_VERSION)
      throw new IllegalDataFieldException("unknown program version "+this.version);
    operationCode = in.readInt();
    operationLength = in.readInt();
    switch( operationCode)
    {
      case 1: operation = new OpSpec_Sounding(); break;
      case 2: operation = new OpSpec_GeneralReception(); break;
      case 3: operation = new OpSpec_ChannelEq(); break;
      case 4: operation = null; break;
      default: throw new IllegalDataFieldException("unknown operation code "+operationCode);
    }
    if( operation == null)
    {
      in.skipBytes(operationLength);
      return;
    }
    operation.read(in, this.version);
    if( operation.getLength() != operationLength)
      throw new IllegalDataFieldException("operation length "+operationLength+" should be "
        +operation.getLength());
    calcOffset();
  }

  /**
   * Places the operation after the header and takes its length.
   */
  public void calcOffset()
  {
    operation.setOffset(getOffset()+HEADER_LENGTH);
    operationLength = operation.getLength();
  }

  @Override
  public int getLength(){ return HEADER_LENGTH+operationLength; }

  @Override
  public int getOperationCode(){ return operationCode; }

  public void putOperationCode(int operationCode){ this.operationCode = operationCode; }

  @Override
  public FieldStruct getOperation(){ return operation; }

  /** Sets the operation; call {@link #calcOffset} after. */
  public void putOperation(FieldStruct operation){ this.operation = (AbstractProgram)operation; }

  /** @return the operation's data processing, the raw one if there is no operation */
  @Override
  public DataProcessing getAllDataProcessing()
  {
    return operation != null ? operation.getAllDataProcessing()
      : AllProcSteps.getOperationDPs(operationCode).getDataProcessing(new int[]{AllProcSteps.STEP_RAW});
  }

  @Override
  public double getLowerFreqLimit(Unit unit)
  {
    return operation != null ? operation.getLowerFreqLimit(unit) : -1;
  }

  @Override
  public double getUpperFreqLimit(Unit unit)
  {
    return operation != null ? operation.getUpperFreqLimit(unit) : -1;
  }
}

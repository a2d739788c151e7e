/*
 * Builds a MeasProgram either empty or parsed from a byte array, optionally starting at an offset,
 * and upgrades an older program by converting its operation part for operation codes 1 and 3.
 */
package BRIRIRIX.Data.Program;

import General.IllegalDataFieldException;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.Program.MeasProgram;

/**
 * Version 3 of program
 */
public class ProgramV3
  extends MeasProgram 
{
  public ProgramV3()
  {
    super( 3);
  }
  
  public ProgramV3( byte[] bytes)
    throws IllegalDataFieldException
  {
    super( bytes);
  }
  
  public ProgramV3( byte[] bytes, int off)
    throws IllegalDataFieldException
  {
    super( bytes, off);
  }
  
  public AbstractProgram upgradeFromPreviousVersion(AbstractProgram previousProgram)
  {
    MeasProgram program = new MeasProgram();
    FieldStruct operation = null;
    int opCode = previousProgram.getOperationCode();
    FieldStruct prevOperation = previousProgram.getOperation();
        
    // Other codes yield a program that carries only the operation code, with no operation
    // attached.
    switch( opCode)
    {
      default:
        break;
      case 1: // sounding
        operation = (FieldStruct)new OpSpec_Sounding().upgradeFromPreviousVersion((AbstractProgram)prevOperation);
        break;
      case 3: // channel equalization
        operation = (FieldStruct)new OpSpec_ChannelEq().upgradeFromPreviousVersion((AbstractProgram)prevOperation);
    }
    
    program.putOperationCode(opCode);
    
    if( operation != null)
    {
      program.putOperation( operation);
      // Offsets are recalculated only when an operation has been attached.
      program.calcOffset();
    }
    
    return program;
  } // upgradeFromPreviousVersion
  
} // class ProgramV3

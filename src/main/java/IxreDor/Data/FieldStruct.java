package IxreDor.Data;

import General.IllegalDataFieldException;

import java.io.DataInput;
import java.io.IOException;

/**
 * A structure of fields stored in the bytes of a program (big-endian).
 */
public abstract class FieldStruct
{
  /** Byte offset of this structure in the bytes of its program. */
  private int offset;

  /**
   * Reads the fields from in, which stands at this structure's offset.
   * @param version the program version whose layout the bytes have
   * @throws IllegalDataFieldException if a value is not allowed
   */
  public abstract void read(DataInput in, int version)
    throws IOException, IllegalDataFieldException;

  /** @return the byte offset of this structure in the bytes of its program */
  public int getOffset(){ return offset; }

  /** @param offset the byte offset of this structure in the bytes of its program */
  public void setOffset(int offset){ this.offset = offset; }

  /** @return the number of bytes this structure takes */
  public abstract int getLength();
}

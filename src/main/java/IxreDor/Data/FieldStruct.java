package IxreDor.Data;

import General.C;
import General.IllegalDataFieldException;

import java.io.DataInput;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A structure of fields stored in the bytes of a program (big-endian). Its non-static,
 * non-transient fields are its values; {@link #textExport} lists them, those of superclasses
 * first.
 */
public abstract class FieldStruct
  implements ProField
{
  /** The least width of a textExport column. */
  private static final int COLUMN = 12;

  /** Byte offset of this structure in the bytes of its program. */
  private transient int offset;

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

  @Override
  public String textExport(int level, String indent)
  {
    List<Class<?>> classes = new ArrayList<>();
    for( Class<?> c = getClass(); c != Object.class; c = c.getSuperclass())
      classes.add(0, c);
    StringBuilder sb = new StringBuilder();
    try
    {
      for( Class<?> c : classes)
        for( Field f : c.getDeclaredFields())
        {
          if( (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0)
            continue;
          f.setAccessible(true);
          Object value = f.get(this);
          String name = f.getName();
          if( value instanceof FieldStruct)
            sb.append(level == 1 ? indent+name+":"+C.EOL : "")
              .append(((FieldStruct)value).textExport(level, indent+"  "));
          else if( level == 1)
            sb.append(indent).append(name).append(" = ").append(value).append(C.EOL);
          else
            sb.append(String.format("%"+(Math.max(COLUMN, name.length())+1)+"s",
              level == 2 ? name : value));
        }
    }
    catch( IllegalAccessException e)
    {
      throw new RuntimeException(e);
    }
    return sb.toString();
  }
}

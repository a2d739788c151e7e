package CyvaVo;

/**
 * The preface of a measurement cannot be used.
 */
public class BadPrefaceException extends Exception
{
  public BadPrefaceException(String msg)
  {
    super(msg);
  }
}

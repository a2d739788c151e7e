package CyvaVo;

/**
 * The station database (UDD) is missing, unreadable or does not hold the station asked for.
 */
public class BadUddException extends Exception
{
  public BadUddException(String msg)
  {
    super(msg);
  }
}

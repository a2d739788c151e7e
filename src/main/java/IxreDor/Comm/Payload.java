package IxreDor.Comm;

import General.MSQueue;
import General.Util;

/**
 * The payload of one low-level communication packet: its type, its data and the result of checking
 * it. Subclasses know a particular payload type and process its data; this class checks only the
 * minimum length.
 */
public class Payload
{
  /**
   * Messages of the error codes, indexed by the code.
   */
  public static final String ERR_MES[] = {"OK", "unknown payload type", "bad payload length", "payload error"};

  /** the low-level packet type */
  protected int type;
  protected byte data[];
  /** the payload length in bytes */
  protected int length;
  protected String name = "payload";
  protected int minTypeLength;
  /** the largest allowed length; -1 means no upper bound */
  protected int maxTypeLength = -1;
  /** 0 = OK, 2 = length error, 3 = error whose text is in errMsg */
  protected int error;
  protected String errMsg;

  protected Payload(){}

  public Payload(int type, int length, byte data[])
  {
    this.type = type;
    this.length = length;
    this.data = data;
  }

  /**
   * Checks the payload, then processes it.
   * @param messageSenders where the senders of any answers are queued
   */
  public void handle(MSQueue messageSenders) throws InterruptedException
  {
    check();
    process();
  }

  /**
   * Checks the minimum length only.
   * @return the error code, also kept in error
   */
  public int check()
  {
    error = 0;
    errMsg = null;
    if (length < minTypeLength)
    {
      error = 2;
      errMsg = ERR_MES[error];
    }
    return error;
  }

  public int getError()
  {
    return error;
  }

  /**
   * Processes a checked payload. This base version only reports a failed check; subclasses that
   * understand the data override it.
   */
  protected void process() throws InterruptedException
  {
    if (error != 0)
      showError();
  }

  /**
   * Reports the error of the last check.
   */
  protected void showError()
  {
    Util.showError(getInfoStart() + getErrText());
  }

  /**
   * @return the start of a message about this payload, naming its packet type
   */
  protected String getInfoStart()
  {
    return "Packet type " + type + ": ";
  }

  /**
   * @return the message of the current error
   */
  protected String getErrText()
  {
    return getErrText(ERR_MES);
  }

  protected String getErrText(String myErrMes[])
  {
    return getErrText(error, myErrMes);
  }

  /**
   * @return the message of the error code, or "error &lt;code&gt;" for a code without one
   */
  protected String getErrText(int error, String errMes[])
  {
    return error >= 0 && error < errMes.length ? errMes[error] : "error " + error;
  }

  /**
   * @return e.g. "between 4 and 10", or "&gt;= 4" when max is -1
   */
  protected String getRangeMessage(int min, int max)
  {
    return max == -1 ? ">= " + min : "between " + min + " and " + max;
  }
}

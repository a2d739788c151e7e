package IxreDor.guestinst;

import General.C;
import General.MSQueue;
import General.Util;

import IxreDor.Comm.Payload;

 /**
 * implementers of this class represent particular Payload type.
 * They understand purpose of information stored in the payload data
 * they are able to process it in same way the Payload subclass implementer would
 *
 * in the constructor it defines it's name and min and max values of expected length of Payload info
 * in its object
 * implementer stub of a Gurst (guest instument) of any kind can be easily created by creating a new
 * subclass of this class with particular name, min and max length and constant number of
 * low level communication packet type.
 */

public class PayloadGuest extends Payload
{
  /**
   * Subclasses that use the no-argument form set name, minTypeLength and maxTypeLength themselves;
   * check() relies on them.
   */
  protected PayloadGuest(){}
  /**
   * Uses the whole array as the payload length, so data must not be null.
   */
  protected PayloadGuest(String nm, int mini, int maxi, int t, byte data[])
  {
    this(nm, mini, maxi, t, data, data.length);
  }
  protected PayloadGuest(String nm, int mini, int maxi, int t, byte data[], int length)
  {
    // name and the length limits are assigned only after the Payload constructor returns, so that
    // constructor cannot see them.
    super(t, length, data);
    name = nm;
    minTypeLength = mini;
    maxTypeLength = maxi;
  }
  /**
   * default behavior. Checks the payload and processes it
   */
  @Override
  public void handle(MSQueue messageSenders) throws InterruptedException
  {
    // process() runs whatever check() leaves in error.
    check();
    process();
  }
  /**
   * essentially the same as super.check, but takes into consideration max length
   * @return Payload.error attribute, checked against its class constants.
   */
  @Override
  public int check()
  {
    // Clear the result of any earlier check so a past failure does not stick.
    error = 0;
    errMsg = null;
    // maxTypeLength of -1 means no upper bound: with min 4 and max -1, length 100 passes and
    // length 3 fails.
    if (length < minTypeLength ||       // if length of Payload is smaller than minimum
        maxTypeLength != -1 && length > maxTypeLength)     // or larger than maximum
    {
      error = 2;                         // length error
      errMsg = ERR_MES[error];
      if (maxTypeLength == -1)
        errMsg += ", should be >= " + minTypeLength + ", but is " + length;
      else
        errMsg += ", should be between " + minTypeLength + " and " + maxTypeLength + ", but is " + length;
    }
    return error;
  }
  /**
   * just returns the error value
   */
  @Override
  public int getError()
  {
    return error;
  }
  /**
   * shows in text window an error message
   */
  protected void showError()
  {
    Util.showError(getInfoStart() + "bad " + name + " packet, " + C.EOL + "Error: " + getErrText());
  }
  /**
   * returns string that is an error message corresponding to int in myError. Main codes of error and messages that match them
   * are in Payload. Should return concise message
   */
  protected String getErrText(String myErrMes[])
  {
    // Only the length error gets the actual length and allowed range appended; error 3 uses the
    // stored errMsg as is.
    if (error == 2)
    {
      return getErrText(error, myErrMes) + ", " + length + ", but shoud be " + getRangeMessage(minTypeLength, maxTypeLength);
    }
    else if (error == 3 && errMsg != null)
    {
      return errMsg;
    }
    else
      return getErrText(error, myErrMes);
  }
}

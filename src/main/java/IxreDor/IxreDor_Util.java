package IxreDor;

import IxreDor.Data.ProgSched;

import java.io.InvalidObjectException;

/**
 * Helpers of the IxreDor layer.
 */
public class IxreDor_Util
{
  /**
   * Stored data of an older subversion can be converted; data of a newer one cannot be read.
   * @param subVersion the subversion the data was stored with
   * @throws InvalidObjectException if the subversion is newer than this software's
   */
  public static void checkProgschedIncompatibility(ProgSched.SubComponent component, int subVersion)
    throws InvalidObjectException
  {
    if( subVersion > Const.getProgramSubversion())
      throw new InvalidObjectException(component+" of subversion "+subVersion
        +" are newer than this software reads, "+Const.getProgramSubversion());
  }
}

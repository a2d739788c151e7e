package CyvaVo;

import General.Util;

/**
 * Looks up the stations of the station database (UDD, see {@link Station}).
 */
public class Stations
{
  /**
   * @param ursi URSI code, case ignored
   * @return a copy of the station with this URSI code, or null when the UDD has none (a UDD that
   *   cannot be read is reported and gives null)
   */
  public static Station getStation(String ursi)
  {
    try
    {
      for( Station st : Station.getAll())
        if( st.getUrsi().equalsIgnoreCase(ursi.trim()))
          return st.copy();
    }
    catch( BadUddException e)
    {
      Util.showError(e.getMessage());
    }
    return null;
  }
}

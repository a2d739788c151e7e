package CyvaVo;

import General.TimeScale;

/**
 * Header of one DFT entry: the station, the start time and the program that made the
 * measurement. It is filled by <code>OpSpec_Sounding.fillDFTEntryHeader</code> and written by
 * {@link DFTEntryData#write}.
 */
public class DFTEntryHeader
{
  /** Station id (SID) as in the UDD. */
  public int stationId;
  /** URSI code of the station. */
  public String ursi = "";
  /** Geographic latitude and longitude of the station, degrees. */
  public double latitude, longitude;
  /** Start time of the measurement. */
  public TimeScale startTime;
  /** Program and schedule numbers. */
  public int progNumber, schedNumber;
}

package BRIRIRIX.Data;

import CyvaVo.BadUddException;
import CyvaVo.Station;
import CyvaVo.Stations;

/**
 * The stations that can transmit: the stations of the station database (UDD), each of which runs a
 * sounder.
 */
public class TxStations
{
  private static final TxStations TRANSMITTER_STATIONS = new TxStations();

  private TxStations(){}

  /** @return the transmitter stations */
  public static TxStations getTransmitterStations(){ return TRANSMITTER_STATIONS; }

  /** @return the station with that URSI code, or null if unknown */
  public Station getStation(String ursiCode){ return Stations.getStation(ursiCode); }

  /** @return the station with that SID, or null if unknown or the UDD cannot be read */
  public Station getStationById(int sid)
  {
    try
    {
      return Station.getStationFromUDD(sid);
    }
    catch( BadUddException e)
    {
      return null;
    }
  }
}

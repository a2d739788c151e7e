package CyvaVo;

import General.TimeScale;

/**
 * The response of a station's receiving antennas to a plane wave. For a wave from zenith
 * <i>z</i> and azimuth <i>a</i> (degrees, azimuth from north towards east) the phase of antenna
 * <i>i</i> at position (east, north) metres is 2&pi;/&lambda;&middot;(east&middot;sin z sin a +
 * north&middot;sin z cos a): an antenna nearer the source sees the wave earlier.
 */
public class MultibeamData
{
  /** Speed of light, m/s. */
  private static final double C_LIGHT = 299792458.;

  /** [antenna][0 = east, 1 = north], metres. */
  private final double[][] antennaPositions;
  private double waveNumber; // rad/m

  /**
   * @param station the receiving station
   * @param time when the station is used
   */
  public MultibeamData(Station station, TimeScale time)
  {
    antennaPositions = station.getAntennaPositions(time);
  }

  /**
   * @param frequency_Hz the frequency of the wave
   */
  public void setFrequency_Hz(double frequency_Hz)
  {
    waveNumber = 2*Math.PI*frequency_Hz/C_LIGHT;
  }

  /**
   * @return {re, im} of the unit response of the antenna to a wave from that direction
   */
  public double[] getDataForOneAntenna(double zenith_deg, double azimuth_deg, int antennaIndex)
  {
    double z = Math.toRadians(zenith_deg), a = Math.toRadians(azimuth_deg);
    double[] p = antennaPositions[antennaIndex];
    double phase = waveNumber*Math.sin(z)*(p[0]*Math.sin(a)+p[1]*Math.cos(a));
    return new double[]{Math.cos(phase), Math.sin(phase)};
  }
}

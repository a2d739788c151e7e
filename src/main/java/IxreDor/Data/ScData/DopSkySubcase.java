package IxreDor.Data.ScData;

import General.SKYSource;

/**
 * The sky sources found in one Doppler subcase: one polarization, CIT, frequency and range.
 */
public class DopSkySubcase
{
  private final int polarizationIndex, citIndex, numberOfDopplers;
  private final double freq_Hz, range_km;
  private final SKYSource[] sources;

  /**
   * @param polarizationIndex 0 = O, 1 = X
   * @param citIndex zero-based CIT index
   * @param numberOfDopplers Dopplers are numbered -n/2 .. n/2-1
   */
  public DopSkySubcase(int polarizationIndex, int citIndex, double freq_Hz, double range_km,
    int numberOfDopplers, SKYSource[] sources)
  {
    this.polarizationIndex = polarizationIndex;
    this.citIndex = citIndex;
    this.freq_Hz = freq_Hz;
    this.range_km = range_km;
    this.numberOfDopplers = numberOfDopplers;
    this.sources = sources;
  }

  /** @return 0 = O, 1 = X */
  public int getPolarizationIndex() { return polarizationIndex; }

  /** @return the zero-based CIT index */
  public int getCITIndex() { return citIndex; }

  /** @return the sounding frequency in Hz */
  public double getFeq_Hz() { return freq_Hz; }

  /** @return the range in km */
  public double getRange_km() { return range_km; }

  /** @return the sources of this subcase */
  public SKYSource[] getSources() { return sources; }

  /** @return the number of Doppler lines */
  public int getNumberOfDopplers() { return numberOfDopplers; }
}

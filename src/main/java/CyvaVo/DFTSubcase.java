package CyvaVo;

import java.io.DataOutput;
import java.io.IOException;

/**
 * One subcase of a DFT entry: the Doppler spectra of all antennas at one frequency, range and
 * polarization. Its bytes are described in {@link DFTEntryData}.
 */
public class DFTSubcase
{
  private final double startTimeInMinutes, frequency_kHz, range_km, gain_dB, bestRange_km;
  private final int polarization, numberOfAntennas, numberOfDopplers;
  /** [antenna][doppler]; amplitudes in dB, phases as given. */
  private final double[][] amplitudes, phases;

  /**
   * @param polarization 0 = O, 1 = X
   * @param amplitudes [antenna][doppler] in dB, processing gain removed, clipped at 0
   * @param phases [antenna][doppler]
   */
  public DFTSubcase(double startTimeInMinutes, double frequency_kHz, double range_km,
    double gain_dB, int polarization, int numberOfAntennas, int numberOfDopplers,
    double[][] amplitudes, double[][] phases, double bestRange_km)
  {
    this.startTimeInMinutes = startTimeInMinutes;
    this.frequency_kHz = frequency_kHz;
    this.range_km = range_km;
    this.gain_dB = gain_dB;
    this.polarization = polarization;
    this.numberOfAntennas = numberOfAntennas;
    this.numberOfDopplers = numberOfDopplers;
    this.amplitudes = amplitudes;
    this.phases = phases;
    this.bestRange_km = bestRange_km;
  }

  void write(DataOutput out) throws IOException
  {
    out.writeDouble(startTimeInMinutes);
    out.writeDouble(frequency_kHz);
    out.writeDouble(range_km);
    out.writeDouble(gain_dB);
    out.writeByte(polarization);
    out.writeShort(numberOfAntennas);
    out.writeShort(numberOfDopplers);
    out.writeDouble(bestRange_km);
    for( int i = 0; i < numberOfAntennas; i++)
      for( int k = 0; k < numberOfDopplers; k++)
      {
        out.writeFloat((float)amplitudes[i][k]);
        out.writeFloat((float)phases[i][k]);
      }
  }
}

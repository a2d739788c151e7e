package CyvaVo;

import General.FileRW;
import General.TimeScale;

import java.io.IOException;

/**
 * One DFT entry: the Doppler spectra of a sounding measurement, grouped into CITs (coherent
 * integration times) of subcases. The layout, big-endian:
 * <pre>
 * header   int    "DFT1" (0x44465431)
 *          int    station id;  UTF ursi;  double latitude, longitude (deg)
 *          double start time (minutes since 1970-01-01 UT)
 *          int    program number;  int schedule number
 *          int    number of CITs;  int number of subcases in a CIT
 *          byte   polarizations present: bit 0 = O, bit 1 = X
 * per CIT  double time of the CIT (minutes, NaN when the CIT was never reached)
 *          for O, then X (those present), for each subcase:
 *            byte 0 (missing) or 1 (present), and when present:
 *            double start time (minutes), frequency (kHz), range (km), gain (dB)
 *            byte   polarization (0 = O, 1 = X)
 *            short  antennas A;  short Dopplers D;  double best range (km)
 *            A*D times: float amplitude (dB), float phase
 * </pre>
 */
public class DFTEntryData
{
  private static final int MAGIC = 0x44465431;

  private final DFTEntryHeader header;
  private final DFTSubcase[][] oSubcases, xSubcases;
  private final TimeScale[] times;

  /**
   * @param oSubcases [cit][subcase] of O, null when O is absent
   * @param xSubcases [cit][subcase] of X, null when X is absent
   * @param times [cit]
   */
  public DFTEntryData(DFTEntryHeader header, DFTSubcase[][] oSubcases, DFTSubcase[][] xSubcases,
    TimeScale[] times)
  {
    this.header = header;
    this.oSubcases = oSubcases;
    this.xSubcases = xSubcases;
    this.times = times;
  }

  /**
   * Writes the entry at the file's current position.
   * @return the number of bytes written
   */
  public long write(FileRW out) throws IOException
  {
    long start = out.getFilePointer();
    DFTSubcase[][] any = oSubcases != null ? oSubcases : xSubcases;
    out.writeInt(MAGIC);
    out.writeInt(header.stationId);
    out.writeUTF(header.ursi);
    out.writeDouble(header.latitude);
    out.writeDouble(header.longitude);
    out.writeDouble(header.startTime.getTimeInMinutes());
    out.writeInt(header.progNumber);
    out.writeInt(header.schedNumber);
    out.writeInt(times.length);
    out.writeInt(any[0].length);
    out.writeByte((oSubcases != null ? 1 : 0) | (xSubcases != null ? 2 : 0));
    for( int cit = 0; cit < times.length; cit++)
    {
      out.writeDouble(times[cit] == null ? Double.NaN : times[cit].getTimeInMinutes());
      for( DFTSubcase[][] subcases : new DFTSubcase[][][]{oSubcases, xSubcases})
        if( subcases != null)
          for( DFTSubcase subcase : subcases[cit])
          {
            out.writeByte(subcase == null ? 0 : 1);
            if( subcase != null)
              subcase.write(out);
          }
    }
    return out.getFilePointer()-start;
  }
}

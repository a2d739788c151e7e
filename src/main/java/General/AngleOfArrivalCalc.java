package General;

import CyvaVo.MultibeamData;
import CyvaVo.Station;

/**
 * Finds the direction of arrival of a wave from the phases that a station's antennas measured:
 * the direction whose plane-wave phases ({@link MultibeamData}) best fit them, up to a common
 * phase offset. A 1&deg; grid over zenith 0..max and azimuth 0..359 is searched, then a 0.1&deg;
 * grid around its best point. The fit's RMS error is the root mean square of the remaining phase
 * differences, in degrees.
 */
public class AngleOfArrivalCalc
{
  /** The result where no direction can be calculated (fewer than three antennas). */
  public static final Result NOT_CALCULABLE = new Result(0, 0, 999);

  private final MultibeamData beams;
  private double maxZenith_deg = 90;
  /** Model phases of the coarse grid [zenith][azimuth][antenna], degrees; made on first use. */
  private double[][][] grid;

  /**
   * @param station the receiving station, a CyvaVo.Station with its antenna positions
   * @param time when the station is used
   */
  public AngleOfArrivalCalc(AbstractStation station, TimeScale time)
  {
    beams = new MultibeamData((Station)station, time);
  }

  /**
   * @param freq_kHz the frequency of the wave
   */
  public void setFreq_kHz(double freq_kHz)
  {
    beams.setFrequency_Hz(freq_kHz*1000);
    grid = null;
  }

  /**
   * @param maxZenith_deg the largest zenith searched
   */
  public void setMaxZenith_deg(double maxZenith_deg)
  {
    this.maxZenith_deg = maxZenith_deg;
    grid = null;
  }

  /**
   * @param phasesDeg the phase of each antenna, degrees
   * @return the best fitting direction, or NOT_CALCULABLE
   */
  public Result calc(double[] phasesDeg)
  {
    int n = phasesDeg.length;
    if( n < 3)
      return NOT_CALCULABLE;
    if( grid == null)
    {
      grid = new double[(int)maxZenith_deg+1][360][];
      for( int z = 0; z < grid.length; z++)
        for( int a = 0; a < 360; a++)
          grid[z][a] = modelPhases(z, a, n);
    }
    double bestZ = 0, bestA = 0, best = Double.MAX_VALUE;
    for( int z = 0; z < grid.length; z++)
      for( int a = 0; a < 360; a++)
      {
        double err = rmsError(phasesDeg, grid[z][a]);
        if( err < best) { best = err; bestZ = z; bestA = a; }
      }
    double z0 = bestZ, a0 = bestA;
    for( double z = Math.max(0, z0-1); z <= Math.min(maxZenith_deg, z0+1)+1e-9; z += 0.1)
      for( double a = a0-1; a <= a0+1+1e-9; a += 0.1)
      {
        double err = rmsError(phasesDeg, modelPhases(z, a, n));
        if( err < best) { best = err; bestZ = z; bestA = a; }
      }
    return new Result(bestZ, (bestA+360)%360, best);
  }

  private double[] modelPhases(double zenith_deg, double azimuth_deg, int n)
  {
    double[] phases = new double[n];
    for( int i = 0; i < n; i++)
    {
      double[] reIm = beams.getDataForOneAntenna(zenith_deg, azimuth_deg, i);
      phases[i] = Math.toDegrees(Math.atan2(reIm[1], reIm[0]));
    }
    return phases;
  }

  /** RMS of the measured less the model phases, after their mean (circular) offset is removed. */
  private static double rmsError(double[] measured, double[] model)
  {
    double s = 0, c = 0;
    for( int i = 0; i < measured.length; i++)
    {
      double d = Math.toRadians(measured[i]-model[i]);
      s += Math.sin(d);
      c += Math.cos(d);
    }
    double offset = Math.toDegrees(Math.atan2(s, c)), sum = 0;
    for( int i = 0; i < measured.length; i++)
    {
      double e = Math.IEEEremainder(measured[i]-model[i]-offset, 360);
      sum += e*e;
    }
    return Math.sqrt(sum/measured.length);
  }

  /**
   * The outcome of a calculation; its main direction is the best fit.
   */
  public static class Result
  {
    private final Direction main;

    Result(double zenith_deg, double azimuth_deg, double rmsError_deg)
    {
      main = new Direction(zenith_deg, azimuth_deg, rmsError_deg);
    }

    /** @return the best fitting direction */
    public Direction getMain()
    {
      return main;
    }
  }

  /**
   * One direction of arrival with the RMS error of its fit.
   */
  public static class Direction
  {
    private final double zenith, azimuth, rmsError;

    Direction(double zenith, double azimuth, double rmsError)
    {
      this.zenith = zenith;
      this.azimuth = azimuth;
      this.rmsError = rmsError;
    }

    public double getZenithDeg() { return zenith; }

    public double getAzimuthDeg() { return azimuth; }

    public double getRmsErrorDeg() { return rmsError; }
  }
}

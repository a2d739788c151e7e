package CyvaVo;

import General.AbstractStation;
import General.TimeScale;
import General.TimeType;

import IxreDor.Const;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A fixed station of the station database (UDD). The database is the text file
 * <code>UDD/stations.txt</code> in the shared resources directory ({@link Const#getShareResourcesDir}),
 * one station a line, fields separated by ';', lines starting with '#' and blank lines ignored:
 * <pre>
 * SID;URSI;name;latitude;longitude;east north;east north;...
 * 7;JR055;Juliusruh;54.63;13.37;0 0;0 34.6;30 -17.3;-30 -17.3
 * </pre>
 * SID is the station id (the unique code), latitude and longitude are in degrees (north, east), and
 * each following field is the position of one receiving antenna in metres east and north of the
 * station's reference point.
 */
public class Station
  implements AbstractStation, Cloneable
{
  /** Degrees of Greenwich mean sidereal time at J2000.0, and per day. */
  private static final double GMST_J2000 = 280.46061837, GMST_PER_DAY = 360.98564736629;
  /** J2000.0 (2000-01-01 12:00 UT) in minutes since 1970. */
  private static final double J2000_MIN = 10957.5*1440;

  private static String uddFile;
  private static List<Station> udd;

  private int sid;
  private int uniqueCode;
  private String ursi;
  private String name;
  private double latitude;
  private double longitude;
  /** [antenna][0 = east, 1 = north], metres */
  private double[][] antennas;

  private Station(String line)
  {
    String[] f = line.split(";");
    sid = uniqueCode = Integer.parseInt(f[0].trim());
    ursi = f[1].trim();
    name = f[2].trim();
    latitude = Double.parseDouble(f[3].trim());
    longitude = Double.parseDouble(f[4].trim());
    antennas = new double[f.length-5][2];
    for( int i = 0; i < antennas.length; i++)
    {
      String[] en = f[i+5].trim().split("\\s+");
      antennas[i][0] = Double.parseDouble(en[0]);
      antennas[i][1] = Double.parseDouble(en[1]);
    }
  }

  /**
   * @return all stations of the UDD in the current shared resources directory (read once per
   *   directory)
   * @throws BadUddException if the UDD is missing or has a bad line
   */
  static synchronized List<Station> getAll()
    throws BadUddException
  {
    File file = new File(new File(Const.getShareResourcesDir(), "UDD"), "stations.txt");
    if( file.getPath().equals(uddFile))
      return udd;
    List<Station> list = new ArrayList<>();
    String line = null;
    try
    {
      for( String l : Files.readAllLines(file.toPath()))
      {
        line = l.trim();
        if( !line.isEmpty() && !line.startsWith("#"))
          list.add(new Station(line));
      }
    }
    catch( IOException e)
    {
      throw new BadUddException("cannot read the station database "+file+": "+e);
    }
    catch( RuntimeException e)
    {
      throw new BadUddException("bad line in "+file+": "+line);
    }
    uddFile = file.getPath();
    return udd = list;
  }

  /**
   * @param sid station id
   * @return a copy of the station with this id
   * @throws BadUddException if the UDD cannot be read or holds no station with this id
   */
  public static Station getStationFromUDD(int sid)
    throws BadUddException
  {
    for( Station st : getAll())
      if( st.sid == sid)
        return st.copy();
    throw new BadUddException("station with SID "+sid+" is not in the UDD");
  }

  /** @return a copy of this station, which may be changed without changing the UDD's one */
  Station copy()
  {
    try
    {
      return (Station)clone();
    }
    catch( CloneNotSupportedException e)
    {
      throw new RuntimeException(e);
    }
  }

  /** @return the station id */
  public int getSID(){ return sid; }

  /** @return the antenna positions, [antenna][0 = east, 1 = north] in metres */
  public double[][] getAntennaPositions(TimeScale timeScale){ return antennas; }

  @Override
  public String getName(){ return name; }

  @Override
  public String getUrsi(){ return ursi; }

  @Override
  public boolean isMobile(){ return false; }

  /** @return {latitude, longitude} in degrees */
  @Override
  public double[] getGEOPosition(TimeScale timeScale)
  {
    return new double[]{latitude, longitude};
  }

  /** @return {declination, right ascension} in degrees, geographic latitude taken as declination */
  @Override
  public double[] getGEIPosition(TimeScale timeScale)
  {
    double days = (timeScale.getTimeInMinutes()-J2000_MIN)/1440;
    double ra = (GMST_J2000+GMST_PER_DAY*days+longitude)%360;
    return new double[]{latitude, ra < 0 ? ra+360 : ra};
  }

  @Override
  public double getLatitude(){ return latitude; }

  @Override
  public double getLatitude(TimeScale timeScale){ return latitude; }

  @Override
  public double getLongitude(){ return longitude; }

  @Override
  public double getLongitude(TimeScale timeScale){ return longitude; }

  /** Stations sort by their URSI code. */
  @Override
  public int compareTo(AbstractStation st)
  {
    return getUniqueName().compareTo(st.getUniqueName());
  }

  /** @return 0 for UT, else the mean solar time shift: 4 minutes per degree of longitude */
  @Override
  public double getLocalTimeShiftInMin(TimeType timeType)
  {
    return timeType == TimeType.UT ? 0 : 4*longitude;
  }

  /** @return the URSI code */
  @Override
  public String getUniqueName(){ return ursi; }

  /** @return the SID unless set otherwise */
  @Override
  public int getUniqueCode(){ return uniqueCode; }

  @Override
  public int getNumberOfAntennas(TimeScale timeScale){ return antennas.length; }

  @Override
  public void setUniqueCode(int uniqueCode){ this.uniqueCode = uniqueCode; }

  /**
   * Makes this object the UDD station with that SID.
   */
  @Override
  public void setStation(int internalCode)
    throws IOException
  {
    Station st;
    try
    {
      st = getStationFromUDD(internalCode);
    }
    catch( BadUddException e)
    {
      throw new IOException(e);
    }
    sid = uniqueCode = st.sid;
    ursi = st.ursi;
    name = st.name;
    latitude = st.latitude;
    longitude = st.longitude;
    antennas = st.antennas;
  }
}

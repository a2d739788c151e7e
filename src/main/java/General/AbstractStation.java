/*
 * Declares what every station type provides: name, URSI code, unique name and code, position and
 * latitude or longitude either fixed or for a given TimeScale, antenna count at a time, local time
 * shift, and an ordering among stations.
 */
package General;

import java.io.IOException;

/**
 *
 * What the station classes have in common.
 *
 */
public interface AbstractStation extends Comparable <AbstractStation>{

	public String getName();
	public String getUrsi();
	public boolean isMobile();
	public double[] getGEOPosition(TimeScale timeScale);
	public double[] getGEIPosition(TimeScale timeScale);
	public double getLatitude();
	public double getLatitude(TimeScale timeScale);
	public double getLongitude();
	public double getLongitude(TimeScale timeScale);
	public int compareTo(AbstractStation st);
	public double getLocalTimeShiftInMin(TimeType timeType);
	public String getUniqueName();
	public int getUniqueCode();
	public int getNumberOfAntennas(TimeScale timeScale);
	void setUniqueCode(int uniqueCode);
	void setStation(int internalCode) throws IOException ;
}

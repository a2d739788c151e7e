package CyvaVo;

import General.TimeScale;
import General.WaitWindow;

import java.io.IOException;
import java.util.List;

/**
 * A directogram: for each record of a DRG file, where its sources lie east (+) or west (-)
 * of the station, in km, and their amplitudes.
 */
public class Directogram {

	private final boolean useHMinF;
	private final int firstRecord;
	private final TimeScale times[];
	private final double distances_km[][];
	private final double amplitudes_dB[][];

	/**
	 * Create an empty directogram.
	 * @param numberOfRecords number of records it holds
	 * @param useHMinF true: sources are placed by the h'F min of their record, false: by their own
	 * range (used when the distances are computed from the sources)
	 * @param firstRecord index of the first record taken from the sources list
	 */
	public Directogram(int numberOfRecords, boolean useHMinF, int firstRecord) {
		this.useHMinF = useHMinF;
		this.firstRecord = firstRecord;
		times = new TimeScale[numberOfRecords];
		distances_km = new double[numberOfRecords][];
		amplitudes_dB = new double[numberOfRecords][];
	}

	/**
	 * Fill with the east distances the DRG file stores for the sources.
	 * @param progress window showing the progress, or null
	 * @param sourcesList the records read from the DRG file
	 * @throws IOException when the sources cannot be read
	 */
	public void fillFromDRGFile(WaitWindow progress, SourcesList sourcesList) throws IOException {
		fill(progress, sourcesList, null, false);
	}

	/**
	 * Fill with east distances computed from the sources' angles of arrival:
	 * distance = height * tan(zenith) * sin(azimuth).
	 * @param progress window showing the progress, or null
	 * @param sourcesList the records read from the DRG file
	 * @param heights_km reflection height of each record, km; null: h'F min of the record or the
	 * source's range, as useHMinF says
	 * @throws IOException when the sources cannot be read
	 */
	public void fillFromIonograms(WaitWindow progress, SourcesList sourcesList, double heights_km[])
				throws IOException {
		fill(progress, sourcesList, heights_km, true);
	}

	private void fill(WaitWindow progress, SourcesList sourcesList, double heights_km[], boolean compute)
				throws IOException {
		for (int i = 0; i < times.length; i++) {
			int record = firstRecord + i;
			times[i] = sourcesList.getTimeScale(record);
			List<SourcesList.Source> sources = sourcesList.getSources(record);
			distances_km[i] = new double[sources.size()];
			amplitudes_dB[i] = new double[sources.size()];
			for (int j = 0; j < sources.size(); j++) {
				SourcesList.Source s = sources.get(j);
				double h = heights_km != null ? heights_km[i] : useHMinF ? sourcesList.getHMinF(record) : s.range_km;
				distances_km[i][j] = !compute ? s.eastDistance_km
						: h * Math.tan(Math.toRadians(s.zenith_deg)) * Math.sin(Math.toRadians(s.azimuth_deg));
				amplitudes_dB[i][j] = s.amp_dB;
			}
			if (progress != null) progress.setProgressBarValue((i + 1.0) / times.length);
		}
	}

	/**
	 * @return number of records
	 */
	public int size() {
		return times.length;
	}

	/**
	 * @param i index of the record in the directogram
	 * @return time of the record
	 */
	public TimeScale getTime(int i) {
		return times[i];
	}

	/**
	 * @param i index of the record in the directogram
	 * @return east distances of its sources, km (west &lt; 0)
	 */
	public double[] getDistances_km(int i) {
		return distances_km[i];
	}

	/**
	 * @param i index of the record in the directogram
	 * @return amplitudes of its sources, dB
	 */
	public double[] getAmplitudes_dB(int i) {
		return amplitudes_dB[i];
	}

} // end class Directogram

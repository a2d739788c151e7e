package CyvaVo;

import General.TimeScale;
import General.WaitWindow;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * A DRG file read as a time series of records, each with its sky sources.
 * The file stays open after {@link #readFile}; the sources of a record are read when asked for.
 * <p>
 * DRG file layout (big-endian, as java.io.DataInput reads it):
 * <pre>
 * int     magic 0x44524731 ("DRG1")
 * then records up to the end of the file, in time order, each:
 *   double  time: minutes since 1970-01-01T00:00 UT
 *   float   h'F min: minimum virtual height of the F layer, km
 *   int     n: number of sky sources
 *   n times:
 *     float  east distance of the reflection point as the sounder located it, km (west &lt; 0)
 *     float  zenith angle of arrival, deg
 *     float  azimuth of arrival, clockwise from north, deg
 *     float  range (virtual height) of the echo, km
 *     float  amplitude, dB
 * </pre>
 */
public class SourcesList {

	/** The first int of a DRG file. */
	public static final int MAGIC = 0x44524731;
	private static final int SOURCE_SIZE = 20;

	/** Settings used whenever sources are read. */
	public final IonogramInput II = new IonogramInput();

	private final String userName;
	private String fileName = null;
	private RandomAccessFile file = null;
	private final List<double[]> records = new ArrayList<double[]>(); // time, h'F min, offset of n

	/**
	 * Create an empty list.
	 * @param userName name of the program that reads, used in messages
	 */
	public SourcesList(String userName) {
		this.userName = userName;
	}

	/**
	 * Open a DRG file and index its records; the previous file is closed.
	 * @param fileName name of the DRG file
	 * @param progress window showing the progress of reading, or null
	 * @param strict true: a truncated record or one out of time order is an error;
	 * false: reading stops before it and the records read so far are kept
	 * @throws BadDigisondeFileException when the file is not a DRG file or (strict) a record is bad
	 * @throws IOException when the file cannot be read
	 */
	public void readFile(String fileName, WaitWindow progress, boolean strict)
				throws BadDigisondeFileException, IOException {
		close();
		records.clear();
		this.fileName = fileName;
		file = new RandomAccessFile(fileName, "r");
		long length = file.length();
		if (length < 4 || file.readInt() != MAGIC) throw bad("no DRG signature");
		while (file.getFilePointer() < length) {
			long pos = file.getFilePointer();
			if (length - pos < 16) {
				if (strict) throw bad("truncated record " + records.size());
				break;
			}
			double time = file.readDouble(), hMinF = file.readFloat();
			int n = file.readInt();
			if (n < 0 || pos + 16 + (long)n * SOURCE_SIZE > length
					|| (!records.isEmpty() && time < records.get(records.size() - 1)[0])) {
				if (strict) throw bad("bad record " + records.size());
				break;
			}
			records.add(new double[] {time, hMinF, pos + 12});
			file.seek(pos + 16 + (long)n * SOURCE_SIZE);
			if (progress != null) progress.setProgressBarValue((double)file.getFilePointer() / length);
		}
	}

	private BadDigisondeFileException bad(String what) throws IOException {
		close();
		return new BadDigisondeFileException(userName + ": " + fileName + ": " + what);
	}

	/**
	 * @return number of records read
	 */
	public int totalRecords() {
		return records.size();
	}

	/**
	 * @param recordIndex index of the record
	 * @return time of the record
	 */
	public TimeScale getTimeScale(int recordIndex) {
		return new TimeScale(records.get(recordIndex)[0]);
	}

	/**
	 * @param recordIndex index of the record
	 * @return minimum virtual height of the F layer at the record, km
	 */
	public double getHMinF(int recordIndex) {
		return records.get(recordIndex)[1];
	}

	/**
	 * @return name of the file read, or null
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Read the sources of a record; those weaker than the noise threshold of II are left out.
	 * @param recordIndex index of the record
	 * @return the sources
	 * @throws IOException when the file cannot be read
	 */
	public List<Source> getSources(int recordIndex) throws IOException {
		file.seek((long)records.get(recordIndex)[2]);
		int n = file.readInt();
		List<Source> sources = new ArrayList<Source>(n);
		for (int i = 0; i < n; i++) {
			Source s = new Source(file.readFloat(), file.readFloat(), file.readFloat(),
					file.readFloat(), file.readFloat());
			if (s.amp_dB >= II.noiseThreshold_dB) sources.add(s);
		}
		return sources;
	}

	/**
	 * Close the file; the records stay indexed but their sources can no longer be read.
	 * @throws IOException when closing fails
	 */
	public void close() throws IOException {
		if (file != null) file.close();
		file = null;
	}

	/**
	 * Settings for reading the sources of the ionograms.
	 */
	public static class IonogramInput {

		private double noiseThreshold_dB = Double.NEGATIVE_INFINITY;

		/**
		 * @param noiseThreshold_dB amplitude below which sources are ignored, dB
		 */
		public void setNoiseThreshold_dB(int noiseThreshold_dB) {
			this.noiseThreshold_dB = noiseThreshold_dB;
		}
	}

	/**
	 * One sky source of a record.
	 */
	public static class Source {

		/** east distance of the reflection point as the sounder located it, km (west &lt; 0) */
		public final double eastDistance_km;
		/** zenith angle of arrival, deg */
		public final double zenith_deg;
		/** azimuth of arrival, clockwise from north, deg */
		public final double azimuth_deg;
		/** range (virtual height) of the echo, km */
		public final double range_km;
		/** amplitude, dB */
		public final double amp_dB;

		/**
		 * Create a source; the parameters are the fields in their order.
		 */
		public Source(double eastDistance_km, double zenith_deg, double azimuth_deg,
				double range_km, double amp_dB) {
			this.eastDistance_km = eastDistance_km;
			this.zenith_deg = zenith_deg;
			this.azimuth_deg = azimuth_deg;
			this.range_km = range_km;
			this.amp_dB = amp_dB;
		}
	}

} // end class SourcesList

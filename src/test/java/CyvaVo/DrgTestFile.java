package CyvaVo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes DRG files in the layout {@link SourcesList} defines; its main writes examples/sample.drg.
 */
public class DrgTestFile {

	/** 2024-03-20 00:00 UT in minutes. */
	public static final double DAY = 1710892800 / 60.;

	/**
	 * @param records one row per record: time (minutes), h'F min, then 5 values per source
	 * (east distance, zenith, azimuth, range, amplitude)
	 */
	public static File write(File file, double[]... records) throws IOException {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeInt(SourcesList.MAGIC);
			for (double r[] : records) {
				out.writeDouble(r[0]);
				out.writeFloat((float)r[1]);
				out.writeInt((r.length - 2) / 5);
				for (int i = 2; i < r.length; i++) out.writeFloat((float)r[i]);
			}
		}
		return file;
	}

	/** Writes examples/sample.drg (run in the repository root): a day of 15-minute records whose
	 * strong source swings east and west with a 3-hour period, a source overhead and a weak one. */
	public static void main(String args[]) throws IOException {
		double records[][] = new double[96][];
		for (int i = 0; i < 96; i++) {
			double d = 250 * Math.sin(2 * Math.PI * i / 12), z = Math.toDegrees(Math.atan(Math.abs(d) / 300));
			records[i] = new double[] {DAY + 15 * i, 220 + 30 * Math.cos(2 * Math.PI * i / 96),
				d, z, d < 0 ? 270 : 90, 300, 35, 5, 1, 90, 250, 20, -500, 60, 270, 290, 5};
		}
		write(new File("examples/sample.drg"), records);
	}

} // end class DrgTestFile

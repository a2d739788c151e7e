/*
 * Tests SelvaLix.SelvaLix_2 end to end. DRG files are written with DrgTestFile, and the program
 * runs on them with an ini giving a 400×300 picture, a 122×128 thumbnail and distances from -400
 * to 400. The test then checks the exit code, which PNG files exist and where the coloured source
 * pixels fall. With no output names, the program still writes the picture but no thumbnail. An
 * empty or truncated DRG gives no picture at all.
 */
package SelvaLix;

import static CyvaVo.DrgTestFile.DAY;
import static org.junit.jupiter.api.Assertions.*;

import CyvaVo.DrgTestFile;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs Drg2Png in a JVM of its own (it ends with System.exit) in a temp dir holding its ini. */
class SelvaLix_2Test {

	private static final String INI = "pictureWidth=400\npictureHeight=300\nminDistance=-400\nmaxDistance=400\n"
			+ "thumbnailWidth=122\nthumbnailHeight=128\n";

	@TempDir
	Path dir;

	/**
	 * Writes the ini afresh for each run and starts the same java with this classpath in headless
	 * mode. All output goes to out.txt; the test waits up to 60 s and returns the exit code.
	 */
	private int run(String ini, String... args) throws Exception {
		Files.writeString(dir.resolve("Drg2Png.ini"), ini);
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "SelvaLix.SelvaLix_2"));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("out.txt").toFile()).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		return p.exitValue();
	}

	private String drg(String name, double[]... records) throws Exception {
		return DrgTestFile.write(dir.resolve(name).toFile(), records).getPath();
	}

	/** @return the centre of the coloured (source) pixels as fractions of width and height */
	private static double[] sources(String png, int w, int h) throws Exception {
		BufferedImage im = ImageIO.read(new File(png));
		assertEquals(w + "x" + h, im.getWidth() + "x" + im.getHeight());
		double sx = 0, sy = 0, n = 0;
		for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) {
			// A pixel counts as a source when its channel spread exceeds 100, so greys, black and
			// white are skipped; pure red has a spread of 255.
			int c = im.getRGB(x, y), r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
			if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 100) { sx += x; sy += y; n++; }
		}
		assertTrue(n > 0, png);
		return new double[] {sx / n / w, sy / n / h};
	}

	private double[][] records(int at, double east) {
		double r[][] = new double[6][];
		// Only the record at index at carries a source, with east as its distance; the other
		// records hold just a time and one more value.
		for (int i = 0; i < 6; i++) r[i] = i == at ? new double[] {DAY + 10 * i, 200, east, 30, 90, 300, 30}
				: new double[] {DAY + 10 * i, 200};
		return r;
	}

	@Test
	void drawsTheSourcesAtTheirDistancesAndTimes() throws Exception {
		// Record 2 lies at 20 min, so its 11-minute column spans 20 to 31 with its centre at 25.5.
		assertEquals(0, run(INI, drg("a.drg", records(2, 300)), "a.png", "a_t.png"));
		assertEquals(0, run(INI, drg("b.drg", records(4, -300))));
		// 6 records 10 min apart: columns 11 min wide over 61 min; 300 km is 1/8 from the top
		assertArrayEquals(new double[] {25.5 / 61, 0.125}, sources(dir + "/a_t.png", 122, 128), 0.02);
		double a[] = sources(dir + "/a.png", 400, 300), b[] = sources(dir + "/b.png", 400, 300);
		// The -300 source sits in a later record, so further right, and in the lower half.
		assertTrue(a[0] < b[0] && a[1] < 0.5 && b[1] > 0.5, Arrays.toString(a) + Arrays.toString(b));
		// b was run without output names, so no thumbnail was written for it.
		assertFalse(Files.exists(dir.resolve("b_t.png")));
	}

	@Test
	void ionogramFileInputFalseDrawsFromTheSources() throws Exception {
		// stored at +300 km; 45 deg to the west at range 200 is -200 km; the 5 dB source is noise
		String f = drg("c.drg", new double[] {DAY, 100, 300, 45, 270, 200, 30, 300, 45, 90, 200, 5});
		assertEquals(0, run(INI + "ionogramFileInput=false\n", f, "c.png", "c_t.png"));
		// A distance of -200 lies (400 + 200) / 800 = 0.75 of the way down.
		assertEquals(0.75, sources(dir + "/c_t.png", 122, 128)[1], 0.02);
	}

	@Test
	void drgWithoutRecordsWritesNoPicture() throws Exception {
		assertEquals(0, run(INI, drg("e.drg")));
		assertFalse(Files.exists(dir.resolve("e.png")));
	}

	@Test
	void malformedDrgEndsWithTheErrorAndExitCode1() throws Exception {
		String f = drg("m.drg", records(2, 300));
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			// Cutting 3 bytes off the end truncates the last record, index 5. The log names that
			// record, and the program exits with code 1.
			raf.setLength(raf.length() - 3);
		}
		assertEquals(1, run(INI, f));
		assertTrue(Files.readString(dir.resolve("Drg2Png.log")).contains("truncated record 5"));
		assertFalse(Files.exists(dir.resolve("m.png")));
	}
}

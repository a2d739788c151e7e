/*
 * Checks where a Directogram places a source read from a DRG file: by its range when built with
 * false, or at the h'F min height when built with true.
 */
package CyvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectogramTest {

	@Test
	void sourcesArePlacedByTheirRangeOrByHMinF(@TempDir Path dir) throws Exception {
		// One record: time 100, h'F min 150, one source with east distance 0, zenith 45, azimuth
		// 90, range 300 and amplitude 20.
		File f = DrgTestFile.write(dir.resolve("h.drg").toFile(), new double[] {100, 150, 0, 45, 90, 300, 20});
		SourcesList list = new SourcesList("T");
		list.readFile(f.getPath(), null, true);
		Directogram byRange = new Directogram(1, false, 0), byHMinF = new Directogram(1, true, 0);
		byRange.fillFromIonograms(null, list, null);
		byHMinF.fillFromIonograms(null, list, null);
		assertEquals(300, byRange.getDistances_km(0)[0], 1e-3);
		assertEquals(150, byHMinF.getDistances_km(0)[0], 1e-3);
	}
}

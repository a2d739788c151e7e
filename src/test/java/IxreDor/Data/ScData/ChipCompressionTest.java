/*
 * Checks ChipCompression on two measurements read back from one file. An upstream operator hands
 * out the queued data groups, each measurement followed by an end marker. For the chip
 * measurement, ranges 0 to 2 each become the mean of three consecutive ranges while ranges 3 and 4
 * stay as they were; the twin-frequency measurement passes unchanged, markers pass through, and
 * nothing is pulled after upstream returns null.
 */
package IxreDor.Data.ScData;

import BRIRIRIX.Data.BRIRIRIXSpecificForge;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.Group.GeneralLook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayDeque;

import static IxreDor.Data.ScData.MeasurementFileWriter.*;
import static org.junit.jupiter.api.Assertions.*;

class ChipCompressionTest {
    @TempDir
    Path dir;

    /** Hands out what it holds, then null. */
    static class Upstream extends ScienceDataOperator {
        /**
         * Filled before the operator runs; get hands out the groups in insertion order and null
         * once empty.
         */
        final ArrayDeque<AbstractDataGroup> groups = new ArrayDeque<>();

        public AbstractDataGroup get() { return groups.poll(); }
        public String[][] getParameters() { return new String[0][]; }
        public boolean isDataModifiedInPlace() { return false; }
    }

    static double[][] reIm(int look) {
        double[][] v = new double[2][10]; // 2 antennas, 5 ranges
        // Values look * 100 + antenna * 20 + i squared keep every slot distinct, so a wrong
        // average shows up.
        for (int a = 0; a < 2; a++) for (int i = 0; i < 10; i++) v[a][i] = look * 100 + a * 20 + i * i;
        return v;
    }

    @Test
    void averagesRangesPerChipUnlessTwinFrequenciesAndPassesMarkersAndEnd() throws Exception {
        AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
        Meas chip = new Meas(7, 27_000_000, UMSReader.LOOKS, 5, 2), twin = new Meas(7, 27_000_001, UMSReader.LOOKS, 5, 2);
        // Three ranges per chip with two looks, 0 and 1.
        chip.program.rangesPerChip = 3; chip.look(0, 5e6, 5e6, reIm(0)).look(10, 5e6, 5e6, reIm(1));
        // The twin-frequency code leaves this look unaveraged.
        twin.program.rangesPerChip = 3; twin.twinFreqsCode = 1; twin.look(0, 5e6, 5e6, reIm(2));
        byte[] first = bytes(chip);
        writeFile(dir + "/m.tav", first, bytes(twin));
        // Reports itself as the end of a measurement so it can be tracked through the operator.
        AbstractDataGroup marker = new AbstractDataGroup() {
            public boolean isEndOfMeasurementMarker() { return true; }
        };
        Upstream up = new Upstream();
        // The second measurement starts right after the first one's bytes.
        for (long pos : new long[]{0, first.length}) {
            try (UMSReader r = new UMSReader(dir + "/m.tav", pos)) {
                for (AbstractDataGroup g; (g = r.readNext()) != null; ) up.groups.add(g);
            }
            up.groups.add(marker);
        }
        ChipCompression cc = new ChipCompression();
        cc.setProcessor(up);
        for (int look = 0; look < 2; look++) {
            double[][] in = reIm(look), out = ((GeneralLook) cc.get()).getReIm();
            for (int a = 0; a < 2; a++)
                for (int i = 0; i < 10; i++) { // ranges 0..2 averaged over 3, ranges 3, 4 as they were
                    int r = i / 2, c = i % 2;
                    // Range r averages ranges r, r+1 and r+2 of the same part; for antenna 0, look
                    // 0 and i = 0 that is (0 + 4 + 16) / 3 = 6.667.
                    double e = r > 2 ? in[a][i] : (in[a][2 * r + c] + in[a][2 * r + 2 + c] + in[a][2 * r + 4 + c]) / 3;
                    assertEquals(e, out[a][i], 1e-12, "antenna " + a + " value " + i);
                }
        }
        // The marker is handed on as the same object.
        assertSame(marker, cc.get());
        // The twin-frequency look comes out exactly as it went in.
        assertArrayEquals(reIm(2), ((GeneralLook) cc.get()).getReIm());
        assertSame(marker, cc.get());
        // Once upstream returns null, the operator returns null too.
        assertNull(cc.get());
        up.groups.add(marker);
        // Even with a marker queued again, it stays finished and returns null.
        assertNull(cc.get()); // nothing pulled after the end
    }
}

/*
 * Writes science and housekeeping measurements with MeasurementFileWriter into a temp file, then
 * reads them back through UMSReader and HKReader and compares each field and sample with what was
 * written. A UMSReader opens one measurement at a byte offset. So the second measurement is found
 * at the first one's length, and the housekeeping record after both. The forge is installed once
 * before all tests, because the readers need it.
 */
package IxreDor.Data.ScData;

import BRIRIRIX.Data.BRIRIRIXSpecificForge;
import BRIRIRIX.Data.HKHeader;
import BRIRIRIX.Data.ScData.Group.Look;
import BRIRIRIX.Data.ScData.Preface.Preface;

import General.FileRW;
import General.IllegalDataFieldException;
import General.Quantities.U_Hz;
import General.Quantities.U_kHz;
import General.Quantities.U_km;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.constants.LookRepresentationType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static IxreDor.Data.ScData.MeasurementFileWriter.*;
import static org.junit.jupiter.api.Assertions.*;

class UMSReaderTest {

    @TempDir
    Path dir;

    @BeforeAll
    static void forge() {
        AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
    }

    /**
     * Fills 4 antennas by 6 values (3 ranges as re, im pairs) with seed + 10·antenna + index.
     * Every value is then distinct, so a misplaced sample shows; for example, seed 27_000_001,
     * antenna 1, index 2 gives 27_000_013.
     */
    private static double[][] reIm(double seed) {
        double[][] v = new double[4][6];
        for (int a = 0; a < 4; a++)
            for (int i = 0; i < 6; i++) v[a][i] = seed + 10 * a + i;
        return v;
    }

    private static Meas looks(double startMinutes, int n) throws Exception {
        Meas m = new Meas(17, startMinutes, UMSReader.LOOKS, 3, 4);
        // Look i gets offset 100·i ms, suggested frequency 5 MHz + i kHz, applied frequency 5.1
        // MHz + i Hz, and samples seeded by start + i, so no two looks are alike.
        for (int i = 0; i < n; i++) m.look(100 * i, 5e6 + 1e3 * i, 5.1e6 + i, reIm(startMinutes + i));
        return m;
    }

    @Test
    void twoMeasurementsAndHousekeepingReadBackValueForValue() throws Exception {
        Meas first = looks(27_000_000, 2);
        // Sets non-default preface and program values, so the read-back cannot pass on defaults
        // alone.
        first.schedNumber = 4; first.progNumber = 9; first.procSteps = new int[]{1};
        first.twinFreqsCode = 2; first.fineSteps = 5; first.integReps = 7;
        first.program.chainedProc = 1; first.program.rangesPerChip = 3;
        byte[] a = bytes(first), b = bytes(looks(27_000_015, 3));
        String path = dir + "/x.tav";
        writeFile(path, a, b, hk(27_000_020, 6, 2, 5, "ESC 2.1"));
        try (FileRW file = new FileRW(path, "r")) {
            UMSReader r = new UMSReader(file, 0);
            Preface p = (Preface) r.getPreface().getUniPreface();
            assertEquals(27_000_000, p.getStartTime().getTimeInMinutes());
            assertArrayEquals(new int[]{1}, p.getAppliedProcSteps());
            // The group count reads back as 2 because numberOfGroups defaults to the number of
            // looks added. The length is a.length, since the general header counts its own 12
            // bytes plus the body.
            assertEquals(List.of(17, 4, 9, 2L, 3, 4, 1, 7, 5, 2, 1, (long) a.length, 100), List.of(p.getSID(),
                    p.getSchedNumber(), p.getProgNumber(), p.getNumberOfGroups(), p.getNumberOfRanges(),
                    p.getNumberOfAntennas(), p.getNumberOfPolarizations(), p.getNumberOfIntegReps(),
                    p.getNumberOfFineSteps(), p.getSelectedTwinFreqsCode(), p.getProgram().getOperationCode(),
                    r.getMeasHeader().getMeasGenHeader().getMeasLength(),
                    r.getMeasHeader().getMeasGenHeader().getMeasCompleteness()));
            Look second = null;
            // Reading every group in turn leaves the last one, look 1, in the variable.
            for (int i = 0; i < r.getNumberOfDataGroups(); i++) second = (Look) r.readNext();
            // For look 1, the suggested 5e6 + 1e3 Hz is 5001 kHz.
            assertEquals(List.of(100L, 5001.0, 5.1e6 + 1), List.of(second.getTimeOffset_ms(),
                    second.getSuggestedFreq(U_kHz.get()), second.getAppliedFreq(U_Hz.get())));
            assertArrayEquals(reIm(27_000_001), second.getReIm());

            r = new UMSReader(file, a.length);
            assertEquals(3, r.getNumberOfDataGroups());
            assertEquals(27_000_015, r.getPreface().getStartTime().getTimeInMinutes());
            // readFirst gives group 0 and readNext continues from there. After
            // setPositionAtTheBeginning, readNext starts again at group 0.
            assertArrayEquals(reIm(27_000_015), ((Look) r.readFirst()).getReIm());
            assertArrayEquals(reIm(27_000_016), ((Look) r.readNext()).getReIm());
            r.setPositionAtTheBeginning();
            assertArrayEquals(reIm(27_000_015), ((Look) r.readNext()).getReIm());
            // UMSReader refuses the housekeeping measurement at that offset.
            assertThrows(IllegalDataFieldException.class, () -> new UMSReader(file, a.length + b.length));
        }
        try (HKReader hk = new HKReader(path, a.length + b.length)) {
            HKHeader h = (HKHeader) hk.getFirstMeas();
            assertEquals(List.of(27_000_020.0, 6, 2, 5, "ESC 2.1"), List.of(h.getStartTime().getTimeInMinutes(),
                    h.getSchedNumber(), h.getProgNumber(), h.getOpState(), h.getESCVer()));
            // textExport row 2 is the header and row 3 holds the values, each right-aligned in
            // 15-character columns.
            assertEquals("       Schedule        Program       Op state    ESC version", h.textExport(2, ""));
            assertEquals("              6              2              5        ESC 2.1", h.textExport(3, ""));
        }
    }

    @Test
    void dopplerGroupsReadBack() throws Exception {
        Meas m = new Meas(17, 27_000_000, UMSReader.DOPPLER_GROUPS, 2, 4);
        m.polarizations = 2; m.integReps = 3;
        // Indexed as [pol][range][antenna][2·dop + re/ph], giving 3 Doppler pairs. The two
        // non-zero cells sit at unlike positions, so a transposed layout fails.
        double[][][][] ampPh = new double[2][2][4][6];
        ampPh[1][1][3][5] = 0.5; ampPh[0][1][2][2] = 40;
        m.doppler(250, 4e6, 4.01e6, 12, 10, 90, 2.5, ampPh);
        String path = dir + "/x.dop";
        writeFile(path, bytes(m));
        try (UMSReader r = new UMSReader(path, 0)) {
            DopplerFreqData d = (DopplerFreqData) r.readNext();
            assertArrayEquals(ampPh, d.amp_ph);
            // Range index 1 is 90 + 1·2.5 = 92.5 km, and 4.01e6 Hz is 4010 kHz.
            assertEquals(List.of(12, 10.0, 4010.0, 92.5), List.of(d.getRxAttenuation_dB(), d.getProcessingGainFactor(),
                    d.getAppliedFreq(U_kHz.get()), d.getGroupHeader().getRangeByIndex(1, U_km.get())));
            // After the only group, readNext returns null.
            assertNull(r.readNext());
        }
    }

    @Test
    void freqDomainPutsAToneAtItsDoppler() throws Exception {
        Meas m = new Meas(17, 27_000_000, UMSReader.LOOKS, 8, 1);
        double[][] v = new double[1][16];
        // The samples form a complex tone of amplitude 3 that turns -2 cycles per 8 ranges,
        // starting at phase 0.
        for (int k = 0; k < 8; k++) {
            v[0][2 * k] = 3 * Math.cos(2 * Math.PI * -2 * k / 8);
            v[0][2 * k + 1] = 3 * Math.sin(2 * Math.PI * -2 * k / 8);
        }
        String path = dir + "/f.tav";
        writeFile(path, bytes(m.look(0, 5e6, 5e6, v)));
        try (UMSReader r = new UMSReader(path, 0)) {
            Look look = (Look) r.readNext();
            double[][] f = GeneralLook.getFreqDomain(look);
            for (int i = 0; i < 8; i++)
                assertEquals(i == 2 ? 3 : 0, Math.hypot(f[0][2 * i], f[0][2 * i + 1]), 1e-9, "bin " + i);
            String out = dir + "/look.txt";
            assertTrue(look.export(out, true, LookRepresentationType.REPRESENTATION_MAG_PH, true, true, 0, "; sim\n"));
            List<String> lines = Files.readAllLines(Path.of(out));
            assertEquals("; sim", lines.get(1));
            // The row for Doppler -2 shows magnitude 3 and phase 0, the tone's starting phase.
            assertEquals("   -2      3.0000      0.0000", lines.get(4));
        }
    }
}

/*
 * Tests DFTDopplerDataWriter by writing a synthetic .dop file of Doppler groups, reading it back
 * with UMSReader and feeding each group to the writer, which produces a .dft file. The
 * parameterized test decodes the whole .dft and matches each value to the generated input for each
 * listed combination of polarizations and fine-step multiplexing. The other test covers three
 * cases: a truncated measurement, which is written with a closing mark, and a measurement with a
 * missing group or a program without the Doppler step, both of which leave an empty file. write()
 * stores finalizeData's result in the field written, which each test reads after the call.
 */
package BRIRIRIX.Data.ScData;

import BRIRIRIX.Data.BRIRIRIXSpecificForge;
import General.FileRW;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.UMSReader;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import java.io.*;
import java.nio.file.*;
import java.util.List;

import static IxreDor.Data.ScData.MeasurementFileWriter.*;
import static org.junit.jupiter.api.Assertions.*;

class DFTDopplerDataWriterTest {
    /**
     * In minutes: group times given in milliseconds come back in the .dft as START + ms / 60000.
     */
    static final double START = 27_000_000;
    @TempDir
    Path dir;
    boolean written;

    @BeforeAll
    static void forge() {
        // Installed once before any test, so the reader and the writer work with the BRIRIRIX
        // forge.
        AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
    }

    /** amplitude (k odd: phase) of Doppler value k of group g, polarization row p, range r, antenna a */
    static double v(int g, int p, int r, int a, int k) {
        // Each value shows where it came from: an odd k gives decimal places per index, e.g.
        // v(1,0,1,0,1) = 1 + 0.1 + 0 + 0.001 = 1.101; k = 0 gives 3, and other even k give 100
        // times (1+g+r+a+p).
        return k % 2 == 1 ? g + r / 10. + a / 100. + k / 1000. + p : k == 0 ? 3 : 100. * (1 + g + r + a + p);
    }

    /** Writes a .dop of 2 repetitions x 2 fine steps, 2 ranges, antennas, Dopplers; runs the writer on it. */
    DFTDopplerDataWriter write(int polId, int mux, int groups, int announced, int chainedProc) throws Exception {
        int pols = polId == 0 ? 2 : 1;
        Meas m = new Meas(7, START, UMSReader.DOPPLER_GROUPS, 2, 2);
        m.progNumber = 3; m.schedNumber = 5; m.polarizations = pols; m.integReps = 2; m.fineSteps = 2;
        // When fewer groups are stored than announced, the measurement is marked 50% complete.
        m.numberOfGroups = announced; m.completeness = groups < announced ? 50 : 100;
        m.program.polarizations = polId; m.program.freqSetRep = 2; m.program.fineStepMultiplexing = mux;
        m.program.chainedProc = chainedProc;
        for (int g = 0; g < groups; g++) {
            double[][][][] ampPh = new double[pols][2][2][4];
            for (int p = 0; p < pols; p++) for (int r = 0; r < 2; r++) for (int a = 0; a < 2; a++)
                for (int k = 0; k < 4; k++) ampPh[p][r][a][k] = v(g, p, r, a, k);
            // Group g is dated 1000 g + 500 ms, and its second frequency rises 100 kHz per group,
            // read back as 3000 + 100 g kHz.
            m.doppler(1000 * g + 500, 3e6, 3e6 + 1e5 * g, g, 10, 100, 5, ampPh);
        }
        writeFile(dir + "/m.dop", bytes(m));
        // Removes the output of an earlier write() call in the same test, so the file checked
        // afterwards is this call's.
        Files.deleteIfExists(Path.of(dir + "/m.dft"));
        DFTDopplerDataWriter w = new DFTDopplerDataWriter();
        try (UMSReader r = new UMSReader(dir + "/m.dop", 0); FileRW out = new FileRW(dir + "/m.dft")) {
            // The writer is initialized from the first group, then the reader is rewound so that
            // add() receives every group, the first one included.
            w.initialize((GeneralDataGroup) r.readFirst(), out);
            r.setPositionAtTheBeginning();
            for (int g = 0; g < r.getNumberOfDataGroups(); g++) w.add((GeneralDataGroup) r.readNext());
            written = w.finalizeData();
        }
        return w;
    }

    @ParameterizedTest
    @CsvSource({"0,0", "1,1", "2,0"}) // polarizations (O and X, O, X), fine-step multiplexing
    void everyGroupLandsInItsCitAndSubcases(int polId, int mux) throws Exception {
        DFTDopplerDataWriter w = write(polId, mux, 4, 4, 2);
        assertTrue(written && w.isCompleted());
        // With multiplexing each CIT holds 2 groups of 2 ranges, so 4 groups make 2 CITs of 4
        // subcases; without it each group is one CIT of 2 subcases.
        int pols = polId == 0 ? 2 : 1, cits = mux == 1 ? 2 : 4, subs = mux == 1 ? 4 : 2;
        try (DataInputStream in = new DataInputStream(new FileInputStream(dir + "/m.dft"))) {
            // Header: a fixed magic int, station 7, station code, latitude, longitude, start time,
            // program 3, schedule 5, the CIT and subcase counts, and a polarization byte in which
            // both polarizations are coded 3.
            assertEquals(List.of(0x44465431, 7, "JR055", 54.63, 13.37, START, 3, 5, cits, subs, polId == 0 ? 3 : polId),
                    List.of(in.readInt(), in.readInt(), in.readUTF(), in.readDouble(), in.readDouble(),
                            in.readDouble(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), (int) in.readByte()));
            for (int cit = 0; cit < cits; cit++) {
                // The CIT time comes from its first group; with multiplexing CIT c starts at group
                // 2c, so at 2000 c + 500 ms.
                assertEquals(START + (1000 * cit * (mux + 1) + 500) / 60000., in.readDouble(), 1e-9);
                for (int p = 0; p < pols; p++)
                    for (int s = 0; s < subs; s++) {
                        // Subcase s of a multiplexed CIT is group 2 cit + s/2 at range s%2; for
                        // example, s = 3 in CIT 1 is group 3, range 1.
                        int g = mux == 1 ? 2 * cit + s / 2 : cit, r = s % 2;
                        assertEquals(List.of(1, START, 3000. + 100 * g, 100. + 5 * r, (double) -g, polId == 2 ? 1 : p,
                                2, 2, 105.), List.of((int) in.readByte(), in.readDouble(), in.readDouble(),
                                in.readDouble(), in.readDouble(), (int) in.readByte(), (int) in.readShort(),
                                (int) in.readShort(), in.readDouble()));
                        for (int a = 0; a < 2; a++)
                            for (int k = 0; k < 4; k += 2) {
                                // Even k are amplitudes, stored as dB minus 20 and clipped at 0: a
                                // value of 100 gives 40 - 20 = 20, while k = 0 (value 3) gives
                                // 9.54 - 20, hence 0.
                                assertEquals(Math.max(0, 20 * Math.log10(v(g, p, r, a, k)) - 20), in.readFloat(), 1e-4);
                                assertEquals((float) v(g, p, r, a, k + 1), in.readFloat());
                            }
                    }
            }
            // Nothing may follow the last subcase.
            assertEquals(-1, in.read());
        }
        // The length that the writer reports must equal the bytes in the file.
        assertEquals(Files.size(Path.of(dir + "/m.dft")), w.getLengthOfmeasurement());
    }

    @Test
    void truncatedIsWrittenGapsAndIncompatibleProgramsAreNot() throws Exception {
        DFTDopplerDataWriter w = write(1, 0, 3, 4, 2);
        assertTrue(written && !w.isCompleted());
        try (DataInputStream in = new DataInputStream(new FileInputStream(dir + "/m.dft"))) {
            // Subcase size: 1+8+8+8+8+1+2+2+8 = 46 header bytes plus 2 antennas x 2 Doppler pairs
            // x 2 floats x 4 = 32, giving 78; the file header is 56 bytes, with the station code
            // taking 2 + 5 as UTF.
            in.skipBytes(56 + 3 * (8 + 2 * 78)); // header, 3 CITs of 2 subcases
            // The missing fourth CIT is closed by a NaN time and two zero bytes, and the file ends
            // there.
            assertEquals(List.of(Double.NaN, 0, 0), List.of(in.readDouble(), (int) in.readByte(), (int) in.readByte()));
            assertEquals(-1, in.read());
        }

        write(1, 0, 4, 5, 2); // every position passed, one group missing
        // Every position was passed but 4 of 5 groups arrived, so finalizeData returns false and
        // the file stays empty.
        assertFalse(written);
        assertEquals(0, Files.size(Path.of(dir + "/m.dft")));

        // System.err is swapped for a buffer to catch the writer's message, and the finally block
        // restores it even when write throws.
        PrintStream err = System.err;
        ByteArrayOutputStream msgs = new ByteArrayOutputStream();
        System.setErr(new PrintStream(msgs, true));
        try {
            write(1, 0, 4, 4, 1); // chip compression only
        } finally {
            System.setErr(err);
        }
        assertFalse(written);
        assertEquals(0, Files.size(Path.of(dir + "/m.dft")));
        // The message names the program number and the reason on its own line.
        assertTrue(msgs.toString().contains("Some program #3 parameters is incompatible with dft-format"
                + System.lineSeparator() + "the program has no Doppler processing"), msgs.toString());
    }
}

/*
 * Tests ProgramV3's parsing of raw program bytes and its upgrade from a version-2 program.
 * program() writes the binary layout with DataOutputStream, which is big-endian, and picks the
 * operation length field by version and operation code. The tests parse a program at an offset and
 * check the decoded sounding operation. They also feed damaged bytes that must throw
 * IllegalDataFieldException, and they upgrade a version-2 sounding to version 3, where the fields
 * that version 2 lacks get defaults.
 */
package BRIRIRIX.Data.Program;

import static org.junit.jupiter.api.Assertions.*;

import BRIRIRIX.constants.TxMode;
import General.IllegalDataFieldException;
import General.Quantities.U_kHz;
import IxreDor.Data.AbstractProgram;
import IxreDor.constants.Polarizations;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

public class ProgramV3Test {

    /**
     * @return the bytes of a program (layout of MeasProgram's javadoc), preceded by pad bytes:
     * 2-15 MHz, 4 ranges per chip (version 3), 8 repetitions, fine-step multiplexing
     */
    public static byte[] program(int pad, int version, int opCode, int chainedProc, int txMode, String txId)
            throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        // Version 3 adds a 4-byte ranges-per-chip field to the common part and, for a sounding
        // (operation code 1), a 6-byte ASCII transmitter ID after the 4-byte TX mode.
        boolean v3 = version >= 3, sounding = opCode == 1;
        o.write(new byte[pad]);
        o.writeInt(version); o.writeInt(opCode);
        // Operation length after the 12-byte header of version, code and this length: 8+8+4+4+4+4
        // = 32 common bytes, or 36 with ranges per chip; a sounding adds 4, or 10 with the ID, so
        // a version-3 sounding gives 46 and a version-2 one gives 36.
        o.writeInt((v3 ? 36 : 32) + (sounding ? (v3 ? 10 : 4) : 0));
        o.writeLong(2_000_000); o.writeLong(15_000_000); o.writeInt(chainedProc);
        if (v3) o.writeInt(4);
        o.writeInt(Polarizations.POL_OX.getId()); o.writeInt(8); o.writeInt(1);
        if (sounding) {
            o.writeInt(txMode);
            // txId is read only for version 3, so version-2 callers may pass null.
            if (v3) o.write(txId.getBytes(StandardCharsets.US_ASCII));
        }
        return b.toByteArray();
    }

    @Test
    void parsesSoundingAtOffset() throws Exception {
        // Pad 5 makes the program start at byte 5, so the operation starts at 5 + 12 = 17, the
        // value that getOffset must return.
        ProgramV3 p = new ProgramV3(program(5, 3, 1, 3, 3, "000033"), 5);
        OpSpec_Sounding op = (OpSpec_Sounding) p.getOperation();
        assertEquals(1, p.getOperationCode());
        assertEquals(12 + 46, p.getLength());
        assertEquals(17, op.getOffset());
        assertEquals(TxMode.TX_DISABLED_DIGI_OBL, op.getTxMode());
        assertEquals("000033", op.getTransmitterID());
        assertEquals(4, op.getNumberOfRangesPerChip());
        // 15_000_000 Hz is 15000 kHz.
        assertEquals(15000, p.getUpperFreqLimit(U_kHz.get()));
        assertEquals(3, p.getAllDataProcessing().getDPIndex()); // steps 0,1,2
        assertNull(op.checkCompatibilityWithDFTFormat());
        // without the Doppler step no DFT entry can be made
        op = (OpSpec_Sounding) new ProgramV3(program(0, 3, 1, 1, 1, "000000")).getOperation();
        assertNotNull(op.checkCompatibilityWithDFTFormat());
    }

    @Test
    void rejectsBadBytes() throws Exception {
        byte[] ok = program(0, 3, 1, 0, 1, "000000");
        // 50 bytes is 8 short of the 12 + 46 = 58 that the header announces.
        assertThrows(IllegalDataFieldException.class, () -> new ProgramV3(java.util.Arrays.copyOf(ok, 50)));
        // Byte 11 is the low byte of the big-endian length int, so the length becomes 45, one less
        // than a version-3 sounding needs.
        ok[11] = 45; // operation length
        assertThrows(IllegalDataFieldException.class, () -> new ProgramV3(ok));
        // Operation code 9 must be rejected; for it, program() writes no sounding fields.
        assertThrows(IllegalDataFieldException.class, () -> new ProgramV3(program(0, 3, 9, 0, 1, "")));
        // TX mode 7 must be rejected.
        assertThrows(IllegalDataFieldException.class, () -> new ProgramV3(program(0, 3, 1, 0, 7, "000000")));
    }

    @Test
    void upgradesVersion2Sounding() throws Exception {
        // Version-2 sounding: 12 + 36 bytes, with no ranges per chip and no transmitter ID.
        ProgramV3 previous = new ProgramV3(program(0, 2, 1, 3, 1, null));
        assertEquals(12 + 36, previous.getLength());

        // The upgrade builds a new operation: ranges per chip becomes 1, the ID becomes six zeros,
        // and frequencies, processing, polarizations, repetitions and multiplexing are carried
        // over.
        AbstractProgram p = new ProgramV3().upgradeFromPreviousVersion(previous);
        OpSpec_Sounding op = (OpSpec_Sounding) p.getOperation();
        assertNotSame(previous.getOperation(), op);
        assertEquals(1, p.getOperationCode());
        assertEquals(12 + 46, p.getLength());
        assertEquals(12, op.getOffset());
        assertEquals(1, op.getNumberOfRangesPerChip());
        assertEquals("000000", op.getTransmitterID());
        assertEquals(TxMode.TX_ENABLED, op.getTxMode());
        assertEquals(2000, op.getLowerFreqLimit(U_kHz.get()));
        assertEquals(3, op.getAllDataProcessing().getDPIndex());
        assertEquals(2, op.getNumberOfPolarizations());
        assertEquals(8, op.getFreqSetRep());
        assertTrue(op.getFineStepMultiplexingEnabled());
        // an operation of the current version is not a previous one
        assertThrows(IllegalArgumentException.class, () -> new OpSpec_Sounding().upgradeFromPreviousVersion(op));
    }
}

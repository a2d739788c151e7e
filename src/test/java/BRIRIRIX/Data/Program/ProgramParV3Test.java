/*
 * Tests the Java serialization of ProgramParV3. serialize writes an object and then overwrites its
 * subVersion int inside the stream, so read can be checked on data stamped as an older or newer
 * writer would stamp it. The tests cover defaults for unset fields, the editor row that
 * subversion-3 data lacks being put first, the conversion of processing fields for subversion 1,
 * the rejection of subversion 4 and copying by fillFrom.
 */
package BRIRIRIX.Data.Program;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.ByteBuffer;
import org.junit.jupiter.api.Test;

class ProgramParV3Test {

    /** Serializes p, then stamps the given subversion into the stream as an older writer would. */
    static byte[] serialize(ProgramParV3 p, int subVersion) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ObjectOutputStream o = new ObjectOutputStream(b)) {
            o.writeObject(p);
        }
        byte[] bytes = b.toByteArray();
        // the primitive values lie at their ObjectStreamField offsets; find them by a marker value
        ObjectStreamClass desc = ObjectStreamClass.lookup(ProgramParV3.class);
        // The marker is the 8 big-endian bytes of topOfRangeWindow_km (1234.5678 in sample); the
        // search takes its first match, so the marker value must not occur earlier in the stream.
        byte[] marker = ByteBuffer.allocate(8).putDouble(p.topOfRangeWindow_km).array();
        // The loop has no bound: without a match, ByteBuffer.wrap throws IndexOutOfBoundsException
        // once fewer than 8 bytes remain.
        for (int i = 0; ; i++) {
            if (ByteBuffer.wrap(bytes, i, 8).equals(ByteBuffer.wrap(marker))) {
                // Subtracting the field's offset within the primitive data block gives the block's
                // start; adding subVersion's offset then addresses that int, which putInt writes
                // big-endian as ObjectOutputStream does.
                int start = i - desc.getField("topOfRangeWindow_km").getOffset();
                ByteBuffer.wrap(bytes).putInt(start + desc.getField("subVersion").getOffset(), subVersion);
                return bytes;
            }
        }
    }

    static ProgramParV3 read(byte[] bytes) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (ProgramParV3) in.readObject();
        }
    }

    /**
     * Operation code 1 and distinctive values for every field the tests check; 0xC0 and 0x41 are
     * the processing values that convertsOlderSubversion expects to become 3 and 2.
     */
    static ProgramParV3 sample(String[][] editorParams) {
        ProgramParV3 p = new ProgramParV3();
        p.putOperationCode(1);
        p.topOfRangeWindow_km = 1234.5678;
        p.allUnchainedProc = 0xC0;
        p.descUnchainedProc = 0x41;
        p.constantRxAttenuation = 6;
        p.transmitterID = "000007";
        p.editorParams = editorParams;
        return p;
    }

    @Test
    void writtenAndReadBack() throws Exception {
        // Stamped 3, so the processing fields are read as they stand and only the editor row is
        // added.
        ProgramParV3 p = read(serialize(sample(new String[][]{{"a", "1"}, {"b", "2"}}), 3));
        assertEquals(1, p.getOperationCode());
        assertEquals("000007", p.transmitterID);
        assertEquals(0xC0, p.allUnchainedProc);
        // unset values get their defaults
        assertEquals(6, p.constantAttenuation);
        assertEquals(0, p.rxAttenuation);
        assertEquals(0, p.delayInSamplingStartEncoded);
        assertEquals(FD_TxStationModel.DEFAULT_MODEL.getCode(), p.txStationModel);
        // subversion 3 data with two editor rows lacks "obliquePath_km"
        assertArrayEquals(new String[][]{{"obliquePath_km", "0"}, {"a", "1"}, {"b", "2"}}, p.editorParams);
    }

    @Test
    void convertsOlderSubversion() throws Exception {
        // Stamped 1: read converts both processing fields and also adds the missing editor row.
        ProgramParV3 p = read(serialize(sample(new String[][]{{"a", "1"}}), 1));
        assertEquals(3, p.allUnchainedProc);
        assertEquals(2, p.descUnchainedProc);
        assertArrayEquals(new String[][]{{"obliquePath_km", "0"}, {"a", "1"}}, p.editorParams);
        // read back once more: now stamped 3, the bits are not moved again
        assertEquals(3, read(serialize(p, 3)).allUnchainedProc);
    }

    @Test
    void rejectsNewerSubversion() {
        // Stamp 4 is newer than what read accepts, so readObject throws InvalidObjectException.
        assertThrows(InvalidObjectException.class, () -> read(serialize(sample(null), 4)));
    }

    @Test
    void fillsFromAnotherProgramPar() {
        ProgramParV3 p = sample(new String[][]{{"a", "1"}}), q = new ProgramParV3();
        q.fillFrom(p);
        assertEquals(1, q.getOperationCode());
        assertEquals(1234.5678, q.topOfRangeWindow_km);
        // assertSame shows that fillFrom shares the editorParams array with its source instead of
        // copying it.
        assertSame(p.editorParams, q.editorParams);
    }
}

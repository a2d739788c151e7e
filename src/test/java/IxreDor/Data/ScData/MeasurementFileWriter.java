package IxreDor.Data.ScData;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes measurement files in the layout of {@link UMSReader}, for tests.
 * <pre>
 * Meas m = new Meas(sid, startMinutes, UMSReader.LOOKS, ranges, antennas); // then set fields
 * m.look(offset_ms, suggested_Hz, applied_Hz, reIm); // reIm[ant][2*range]
 * Meas d = new Meas(sid, startMinutes, UMSReader.DOPPLER_GROUPS, ranges, antennas);
 * d.polarizations = 2; d.integReps = 8;
 * d.doppler(offset_ms, suggested_Hz, applied_Hz, rxAtt_dB, gain, firstRange_km, rangeStep_km, ampPh);
 * writeFile(path, bytes(m), bytes(m2), hk(startMinutes, sched, prog, opState, escVersion));
 * </pre>
 * A Meas's program is a sounding ({@link Sounding}, whose fields can be set); numberOfGroups
 * defaults to the groups added, so setting it higher (with completeness below 100) makes an
 * incomplete measurement. Readers need the forge: {@code
 * AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge())}.
 */
public class MeasurementFileWriter {

    /** A sounding program as MeasProgram parses it (version 3). */
    public static class Sounding {
        public long lowerFreq_Hz = -1, upperFreq_Hz = -1;
        public int chainedProc, rangesPerChip = 1, polarizations = 1, freqSetRep = 1, fineStepMultiplexing;
        public int txMode = 1;
        public String transmitterID = "000000";

        public byte[] bytes() throws IOException {
            return build(out -> {
                out.writeInt(3); out.writeInt(1); out.writeInt(46);
                out.writeLong(lowerFreq_Hz); out.writeLong(upperFreq_Hz);
                out.writeInt(chainedProc); out.writeInt(rangesPerChip);
                out.writeInt(polarizations); out.writeInt(freqSetRep); out.writeInt(fineStepMultiplexing);
                out.writeInt(txMode); out.write(transmitterID.getBytes(StandardCharsets.US_ASCII));
            });
        }
    }

    /** One science measurement (preface fields). */
    public static class Meas {
        public int sid, schedNumber = 1, progNumber = 1, numberOfGroups = -1, ranges, antennas;
        public int polarizations = 1, integReps = 1, fineSteps = 1, twinFreqsCode, groupType, completeness = 100;
        public double startMinutes;
        public int[] procSteps = {};
        public Sounding program = new Sounding();
        private final ByteArrayOutputStream groups = new ByteArrayOutputStream();
        private int groupsAdded;

        public Meas(int sid, double startMinutes, int groupType, int ranges, int antennas) {
            this.sid = sid; this.startMinutes = startMinutes; this.groupType = groupType; this.ranges = ranges;
            this.antennas = antennas;
        }

        /** Adds a look; reIm[antenna][2*range], [2*range+1]. */
        public Meas look(int offset_ms, double suggested_Hz, double applied_Hz, double[][] reIm) throws IOException {
            return group(offset_ms, suggested_Hz, applied_Hz, 0, 0, 0, (Object) reIm);
        }

        /** Adds a Doppler group; ampPh[pol][range][antenna][2*dop], [2*dop+1]. */
        public Meas doppler(int offset_ms, double suggested_Hz, double applied_Hz, int rxAtt_dB, double gain,
                            double firstRange_km, double rangeStep_km, double[][][][] ampPh) throws IOException {
            return group(offset_ms, suggested_Hz, applied_Hz, rxAtt_dB, firstRange_km, rangeStep_km, gain, ampPh);
        }

        private Meas group(int offset_ms, double suggested_Hz, double applied_Hz, int rxAtt_dB,
                           double firstRange_km, double rangeStep_km, Object... samples) throws IOException {
            DataOutputStream out = new DataOutputStream(groups);
            out.writeInt(offset_ms); out.writeDouble(suggested_Hz); out.writeDouble(applied_Hz);
            out.writeInt(rxAtt_dB); out.writeDouble(firstRange_km); out.writeDouble(rangeStep_km);
            for (Object s : samples) writeDoubles(out, s);
            groupsAdded++;
            return this;
        }
    }

    private interface Body {
        void write(DataOutputStream out) throws IOException;
    }

    private static byte[] build(Body body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        body.write(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    private static void writeDoubles(DataOutputStream out, Object o) throws IOException {
        if (o instanceof Double) out.writeDouble((Double) o);
        else if (o instanceof double[]) for (double v : (double[]) o) out.writeDouble(v);
        else for (Object e : (Object[]) o) writeDoubles(out, e);
    }

    private static byte[] withGenHeader(int type, int completeness, byte[] body) throws IOException {
        return build(out -> {
            out.writeInt(type); out.writeInt(12 + body.length); out.writeInt(completeness); out.write(body);
        });
    }

    /** @return the bytes of a science measurement, general header included */
    public static byte[] bytes(Meas m) throws IOException {
        byte[] program = m.program.bytes();
        return withGenHeader(UMSReader.SCIENCE, m.completeness, build(out -> {
            out.writeInt(m.sid); out.writeDouble(m.startMinutes);
            out.writeInt(m.schedNumber); out.writeInt(m.progNumber);
            out.writeInt(m.procSteps.length);
            for (int s : m.procSteps) out.writeInt(s);
            out.writeInt(program.length); out.write(program);
            for (int v : new int[]{m.numberOfGroups < 0 ? m.groupsAdded : m.numberOfGroups, m.ranges, m.antennas,
                    m.polarizations, m.integReps, m.fineSteps, m.twinFreqsCode, m.groupType})
                out.writeInt(v);
            m.groups.writeTo(out);
        }));
    }

    /** @return the bytes of a BRIRIRIX housekeeping measurement (program: operation code 4) */
    public static byte[] hk(double startMinutes, int schedNumber, int progNumber, int opState, String escVersion)
            throws IOException {
        return withGenHeader(UMSReader.HOUSEKEEPING, 100, build(out -> {
            out.writeDouble(startMinutes); out.writeInt(schedNumber); out.writeInt(progNumber);
            out.writeInt(12); out.writeInt(3); out.writeInt(4); out.writeInt(0);
            out.writeInt(opState); out.writeUTF(escVersion);
        }));
    }

    /** Writes the measurements back to back. */
    public static void writeFile(String path, byte[]... measurements) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            for (byte[] m : measurements) out.write(m);
        }
    }
}

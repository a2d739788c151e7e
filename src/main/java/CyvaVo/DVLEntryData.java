package CyvaVo;

import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.LocalCoordSys;
import General.MsgLogManager;
import General.PersistentEntry;
import General.PersistentEntryData;
import General.ReadOptions;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Arrays;

/**
 * The data of one drift (DVL) entry: one line of a DVL text file.
 * <p>
 * DVL line (the head is written by {@link DVLEntry#toDVLStr(General.AbstractStation,
 * General.TimeScale, String, int)}, the data part by {@link #toDVLString()}):
 * <pre>
 * DVL V&lt;version&gt; &lt;sid, 3 digits&gt; &lt;URSI, 5 chars&gt;&lt;latitude 6.1&gt;&lt;longitude 6.1&gt; yyyy.MM.dd DDD HH:mm:ss&lt;data&gt;
 * data: " VX VY VZ VH AZ VX_err VY_err VZ_err VH_err AZ_err COORD" and, from version 2,
 *       " LowHgt UpperHgt LowFreq UpperFreq"
 * </pre>
 * Time in UT (DDD the day of year); velocities and their errors in m/s, azimuth AZ of the
 * horizontal velocity VH in degrees from the X axis toward Y, each with one decimal in 7
 * characters; COORD the short name of the LocalCoordSys (GEO, MAG); heights in km with one
 * decimal, frequencies in MHz with three, in 7 characters; each value follows one space.
 * A missing value is NaN; the entry has no data when VX, VY or VZ is missing.
 * <p>
 * add, scalar and prorate treat the vector (VX, VY, VZ), the errors, heights and frequencies
 * linearly and derive VH and AZ from the resulting VX and VY.
 */
public class DVLEntryData extends PersistentEntryData {

    private static final int VX = 0, VY = 1, VZ = 2, VH = 3, AZ = 4, VX_ERR = 5, VY_ERR = 6, VZ_ERR = 7,
            VH_ERR = 8, AZ_ERR = 9, LOW_HGT = 10, UPPER_HGT = 11, LOW_FREQ = 12, UPPER_FREQ = 13, QTY = 14;
    /** Values written before the coordinate system. */
    private static final int QTY_BEFORE_COORD = 10;

    private double[] val;
    private LocalCoordSys coord;

    /** Creates data with no values, in geographic coordinates. */
    public DVLEntryData() {
        val = new double[QTY];
        Arrays.fill(val, Double.NaN);
        coord = LocalCoordSys.GEOGRAPHIC;
    }

    /** Reads the data of the host's line; the host gets the line's time and version. */
    public DVLEntryData(DVLEntry host) throws IOException, IllegalDataFieldException {
        super(host);
    }

    /** Attaches the data to its entry, whose time and version it uses. */
    public void setHost(PersistentEntry host) throws IOException {
        this.host = host;
    }

    @Override
    protected void read(ReadOptions readOptions) throws IOException, IllegalDataFieldException {
        String fileName = host.getFileName();
        if (fileName == null)
            throw new IOException("No location specified for entry");
        try (FileRW reader = new FileRW(fileName, "r")) {
            reader.seek(host.getOffset());
            String line = reader.readLine();
            if (line == null)
                throw new IOException("No DVL line at " + host.getOffset() + " of " + fileName);
            DVLEntryLocAndIdent ident = parse(line);
            host.setTime(ident.timeInMinutes);
            ((DVLEntry) host).setVersion(ident.version);
        } catch (BadPrefaceException e) {
            throw new IllegalDataFieldException(e.getMessage());
        }
    }

    /**
     * Reads the line at the reader's position into this data (mlm is not used).
     * @return the line's location (offset, length) and ident, or null at the end of the file
     * @throws BadPrefaceException when it is not a DVL line; BadUddException: unknown station
     */
    public DVLEntryLocAndIdent readForReference(FileRW reader, MsgLogManager mlm)
            throws IOException, BadUddException, BadPrefaceException {
        long offset = reader.getFilePointer();
        String line = reader.readLine();
        if (line == null)
            return null;
        DVLEntryLocAndIdent res = parse(line);
        res.location = new DVLEntryLocation();
        res.location.setOffset(offset);
        res.location.setLength(reader.getFilePointer() - offset);
        res.station = Station.getStationFromUDD(res.sid);
        return res;
    }

    /** Parses a whole DVL line into this data. */
    private DVLEntryLocAndIdent parse(String line) throws BadPrefaceException {
        try {
            String[] head = line.split(" ", 4);
            if (!head[0].equals("DVL") || !head[1].startsWith("V"))
                throw new BadPrefaceException("Not a DVL line: " + line);
            DVLEntryLocAndIdent res = new DVLEntryLocAndIdent();
            res.version = Integer.parseInt(head[1].substring(1));
            res.sid = Integer.parseInt(head[2]);
            // URSI (5), latitude (6) and longitude (6) are fixed columns; the rest is spaced.
            String[] f = head[3].substring(17).trim().split("\\s+");
            String[] date = f[0].split("\\.");
            res.timeInMinutes = LocalDate.ofYearDay(Integer.parseInt(date[0]), Integer.parseInt(f[1]))
                    .atTime(LocalTime.parse(f[2])).toEpochSecond(ZoneOffset.UTC) / 60.;
            val = new double[QTY];
            Arrays.fill(val, Double.NaN);
            for (int i = 0; i < QTY_BEFORE_COORD; i++)
                val[i] = Double.parseDouble(f[3 + i]);
            coord = parseCoord(f[3 + QTY_BEFORE_COORD]);
            for (int i = QTY_BEFORE_COORD; res.version > 1 && i < QTY; i++)
                val[i] = Double.parseDouble(f[4 + i]);
            return res;
        } catch (RuntimeException e) {
            throw new BadPrefaceException("Bad DVL line (" + e + "): " + line);
        }
    }

    private static LocalCoordSys parseCoord(String shortName) {
        for (LocalCoordSys c : LocalCoordSys.values())
            if (c.getShortName().equals(shortName))
                return c;
        throw new IllegalArgumentException("unknown coordinate system " + shortName);
    }

    /** @return the data part of the DVL line (see the class description) */
    public String toDVLString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < QTY_BEFORE_COORD; i++)
            sb.append(' ').append(FC.DoubleToString(val[i], 7, 1));
        sb.append(' ').append(coord.getShortName());
        if (host != null && ((DVLEntry) host).isHeightFreqPresent())
            for (int i = QTY_BEFORE_COORD; i < QTY; i++)
                sb.append(' ').append(FC.DoubleToString(val[i], 7, i < LOW_FREQ ? 1 : 3));
        return sb.toString();
    }

    /** Copies the values and coordinate system of the other DVL data. */
    public void set(PersistentEntryData other) {
        val = ((DVLEntryData) other).val.clone();
        coord = ((DVLEntryData) other).coord;
    }

    /** @return true when VX, VY or VZ is missing */
    public boolean noData() {
        return Double.isNaN(val[VX]) || Double.isNaN(val[VY]) || Double.isNaN(val[VZ]);
    }

    /** Sets the velocities (VX, VY, VZ, VH, AZ) to zero. */
    public void zeroVelData() {
        Arrays.fill(val, VX, AZ + 1, 0);
    }

    /** Sets all values to zero. */
    public void zero() {
        Arrays.fill(val, 0);
    }

    /** Multiplies the values by the scalar. */
    public void scalar(double value) {
        for (int i = 0; i < QTY; i++)
            val[i] *= value;
        deriveHorizontal();
    }

    /** Adds the values of the other DVL data. */
    public void add(PersistentEntryData other) {
        double[] o = ((DVLEntryData) other).val;
        for (int i = 0; i < QTY; i++)
            val[i] += o[i];
        deriveHorizontal();
    }

    /**
     * Interpolates linearly in time between this data and the other one, both attached to their
     * entries (setHost or read); at the same time of both the result is this data.
     * @return new data (not attached) in this data's coordinate system
     */
    public DVLEntryData prorate(PersistentEntryData other, double timeInMinutes) {
        DVLEntryData o = (DVLEntryData) other;
        double t1 = host.getTimeInMinutes(), t2 = o.host.getTimeInMinutes();
        double f = t1 == t2 ? 0 : (timeInMinutes - t1) / (t2 - t1);
        DVLEntryData res = new DVLEntryData();
        res.coord = coord;
        for (int i = 0; i < QTY; i++)
            res.val[i] = val[i] + f * (o.val[i] - val[i]);
        res.deriveHorizontal();
        return res;
    }

    private void deriveHorizontal() {
        val[VH] = Math.hypot(val[VX], val[VY]);
        val[AZ] = (Math.toDegrees(Math.atan2(val[VY], val[VX])) + 360) % 360;
    }

    public double getVX() { return val[VX]; }
    public void putVX(double value) { val[VX] = value; }
    public double getVY() { return val[VY]; }
    public void putVY(double value) { val[VY] = value; }
    public double getVZ() { return val[VZ]; }
    public void putVZ(double value) { val[VZ] = value; }
    public double getVH() { return val[VH]; }
    public void putVH(double value) { val[VH] = value; }
    public double getAZ() { return val[AZ]; }
    public void putAZ(double value) { val[AZ] = value; }
    public double getVX_err() { return val[VX_ERR]; }
    public void putVX_err(double value) { val[VX_ERR] = value; }
    public double getVY_err() { return val[VY_ERR]; }
    public void putVY_err(double value) { val[VY_ERR] = value; }
    public double getVZ_err() { return val[VZ_ERR]; }
    public void putVZ_err(double value) { val[VZ_ERR] = value; }
    public double getVH_err() { return val[VH_ERR]; }
    public void putVH_err(double value) { val[VH_ERR] = value; }
    public double getAZ_err() { return val[AZ_ERR]; }
    public void putAZ_err(double value) { val[AZ_ERR] = value; }
    public double getLowHgt() { return val[LOW_HGT]; }
    public void putLowHgt(double value) { val[LOW_HGT] = value; }
    public double getUpperHgt() { return val[UPPER_HGT]; }
    public void putUpperHgt(double value) { val[UPPER_HGT] = value; }
    public double getLowFreq() { return val[LOW_FREQ]; }
    public void putLowFreq(double value) { val[LOW_FREQ] = value; }
    public double getUpperFreq() { return val[UPPER_FREQ]; }
    public void putUpperFreq(double value) { val[UPPER_FREQ] = value; }
    public LocalCoordSys getCoord() { return coord; }
    public void putCoord(LocalCoordSys value) { coord = value; }

    // --- coordinate system names, e.g. "GEO" / "geographic", or "(GEO)" in brackets
    public String getCoordSystemAsShortStr() { return getCoordSystemAsShortStr(false); }
    public String getCoordSystemAsShortStr(boolean inBrackets) { return brackets(coord.getShortName(), inBrackets); }
    public String getCoordSystemAsStr() { return getCoordSystemAsStr(false); }
    public String getCoordSystemAsStr(boolean inBrackets) { return brackets(coord.getName(), inBrackets); }

    private static String brackets(String s, boolean inBrackets) {
        return inBrackets ? "(" + s + ")" : s;
    }
}

/*
 * Round-trips DVL velocity entries through their text line form and checks parsing errors,
 * interpolation and averaging. A helper builds complete entries; the file test writes formatted
 * lines, reads each back through readForReference and read, and compares values and the
 * regenerated lines.
 */
package CyvaVo;

import General.FileRW;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.*;

class DVLEntryTest {

    @TempDir
    File dir;

    /** 2024-03-05 07:08:09 UT in minutes */
    private static final double T0 = 28_493_708 + 9 / 60.;

    /**
     * Builds a complete entry with fixed errors, heights 200 to 300 and frequencies; horizontal
     * speed is the hypotenuse of vx and vy, and azimuth is 90.
     */
    private static DVLEntry entry(double t, int version, double vx, double vy, double vz) {
        DVLEntry e = new DVLEntry(true);
        e.setTime(t);
        e.setVersion(version);
        e.putVX(vx); e.putVY(vy); e.putVZ(vz); e.putVH(Math.hypot(vx, vy)); e.putAZ(90);
        e.putVX_err(1); e.putVY_err(2); e.putVZ_err(3); e.putVH_err(4); e.putAZ_err(5);
        e.putLowHgt(200); e.putUpperHgt(300); e.putLowFreq(3.125); e.putUpperFreq(4.5);
        return e;
    }

    @Test
    void entriesReadFromADvlFile() throws Exception {
        Station station = Station.getStationFromUDD(7);
        String line2 = entry(T0, 2, 12.5, -3, 0.5).toDVLString(station);
        String line1 = entry(T0 + 5, 1, 1, 2, 3).toDVLString(station);
        // Version, station number and code, station coordinates, date, day of year, time, then
        // velocities; day 065 is 31 + 29 + 5 for 5 March in the leap year 2024.
        assertTrue(line2.startsWith("DVL V2 007 JR055  54.6  13.4 2024.03.05 065 07:08:09    12.5    -3.0"), line2);
        assertTrue(line2.endsWith(" GEO   200.0   300.0   3.125   4.500"), line2);
        // A version 1 line stops at the coordinate system, without the height and frequency
        // columns.
        assertTrue(line1.endsWith(" GEO"), line1);
        File file = new File(dir, "a.dvl");
        Files.write(file.toPath(), (line2 + "\n" + line1 + "\n").getBytes());

        DVLEntry[] read = new DVLEntry[2];
        try (FileRW reader = new FileRW(file.getPath(), "r")) {
            for (int i = 0; i < 2; i++) {
                // Each call parses the next line and returns its location and station; the entry
                // itself is loaded afterwards by read.
                DVLEntryLocAndIdent li = new DVLEntry().readForReference(reader, null);
                assertEquals("JR055", li.station.getUrsi());
                li.location.setFileName(file.getPath());
                read[i] = new DVLEntry();
                read[i].setLocation(li.location);
                read[i].read();
            }
            // At the end of the file readForReference returns null.
            assertNull(new DVLEntry().readForReference(reader, null));
        }
        assertEquals(T0, read[0].getTimeInMinutes(), 1e-9);
        assertEquals(2, read[0].getVersion());
        assertTrue(read[0].isHeightFreqPresent());
        assertEquals(-3, read[0].getVY());
        assertEquals(4.5, read[0].getUpperFreq());
        assertEquals("(GEO)", read[0].getCoordSystemAsShortStr(true));
        assertEquals(line2, read[0].toDVLString(station));
        assertEquals(1, read[1].getVersion());
        assertFalse(read[1].isHeightFreqPresent());
        // Heights missing from a version 1 line read back as NaN.
        assertTrue(Double.isNaN(read[1].getLowHgt()));
        assertEquals(line1, read[1].toDVLString(station));
    }

    @Test
    void badLinesAndUnknownStationsAreRefused() throws Exception {
        File file = new File(dir, "b.dvl");
        String good = entry(T0, 1, 1, 2, 3).toDVLString(Station.getStationFromUDD(7));
        // The first line is not a DVL line, and the second names station 099 instead of 007.
        Files.write(file.toPath(), ("no DVL line\n" + good.replace("DVL V1 007", "DVL V1 099") + "\n").getBytes());
        try (FileRW reader = new FileRW(file.getPath(), "r")) {
            // The two calls read consecutive lines: the first fails on the preface, the second on
            // the unknown station.
            assertThrows(BadPrefaceException.class, () -> new DVLEntry().readForReference(reader, null));
            assertThrows(BadUddException.class, () -> new DVLEntry().readForReference(reader, null));
        }
    }

    @Test
    void prorateHalfWayTakesTheLowerVersion() throws Exception {
        // Half way between a (10, 0, 2) at version 2 and b (0, 10, 4) at version 1, the velocities
        // average to (5, 5, 3).
        DVLEntry a = entry(T0, 2, 10, 0, 2), b = entry(T0 + 10, 1, 0, 10, 4);
        DVLEntry copy = (DVLEntry) a.createEmptyPersistentEntry();
        copy.set(a);
        assertEquals(a.toDVLString(Station.getStationFromUDD(7)), copy.toDVLString(Station.getStationFromUDD(7)));
        DVLEntry mid = a.prorate(b, T0 + 5);
        assertEquals(T0 + 5, mid.getTimeInMinutes(), 1e-9);
        assertEquals(5, mid.getVX(), 1e-9);
        assertEquals(5, mid.getVY(), 1e-9);
        assertEquals(3, mid.getVZ(), 1e-9);
        // Horizontal speed and azimuth come from the averaged components, hypot(5, 5) and 45
        // degrees, not from averaging the inputs' 10 and 90.
        assertEquals(Math.hypot(5, 5), mid.getVH(), 1e-9);
        assertEquals(45, mid.getAZ(), 1e-9);
        // The interpolated entry takes the lower of the two versions.
        assertEquals(1, mid.getVersion());
        assertFalse(mid.noData());
    }

    @Test
    void addScalarZeroAndNoData() {
        DVLEntry sum = new DVLEntry(true);
        // An entry created this way counts as having no data until zero is called.
        assertTrue(sum.noData());
        sum.zero();
        assertFalse(sum.noData());
        sum.add(entry(T0, 2, 0, 4, 1));
        sum.add(entry(T0, 2, -4, 0, 3));
        // Sums (0, 4, 1) and (-4, 0, 3) give (-4, 4, 4); halving yields (-2, 2, 2).
        sum.scalar(0.5);
        assertEquals(-2, sum.getVX(), 1e-9);
        assertEquals(2, sum.getVY(), 1e-9);
        assertEquals(2, sum.getVZ(), 1e-9);
        // Azimuth follows the averaged components -2 and 2, giving 135 rather than the inputs' 90.
        assertEquals(135, sum.getAZ(), 1e-9);
        assertEquals(300, sum.getUpperHgt(), 1e-9);
        // zeroVelData clears the horizontal speed but leaves the errors, so the vertical error
        // stays 3.
        sum.zeroVelData();
        assertEquals(0, sum.getVH());
        assertEquals(3, sum.getVZ_err(), 1e-9);
    }
}

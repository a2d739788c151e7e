/*
 * Checks station lookups against stations.txt files written into a temporary share directory,
 * which each test installs and restore puts back afterwards. Unknown ids and codes, a missing UDD
 * folder and a malformed line are expected to fail or yield null.
 */
package CyvaVo;

import static org.junit.jupiter.api.Assertions.*;

import BRIRIRIX.Data.TxStations;
import IxreDor.Const;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StationTest {

    /**
     * Saved so every test can point the resources elsewhere and the next test still sees the
     * original directory.
     */
    private final String shareDir = Const.getShareResourcesDir();

    @AfterEach
    void restore() {
        Const.setShareResourcesDir(shareDir);
    }

    @Test
    void unknownSID(@TempDir Path dir) throws Exception {
        Files.createDirectory(dir.resolve("UDD"));
        // One valid station, 42, after a comment line and an empty line.
        Files.writeString(dir.resolve("UDD/stations.txt"),
            "# test\n\n 42 ; TT042 ; Test Town ; -10.5 ; 30 ; 0 0 ; 0 10 ; 8.7 -5 ; -8.7 -5\n");
        Const.setShareResourcesDir(dir.toString());

        // Id 43 is absent, and the exception message names it.
        BadUddException e = assertThrows(BadUddException.class, () -> Station.getStationFromUDD(43));
        assertTrue(e.getMessage().contains("43"));
        assertNull(Stations.getStation("XX000"));
        assertNull(TxStations.getTransmitterStations().getStationById(43));
    }

    @Test
    void badLineOrMissingUDD(@TempDir Path dir) throws Exception {
        Const.setShareResourcesDir(dir.toString());
        assertThrows(BadUddException.class, () -> Station.getStationFromUDD(7));
        Files.createDirectory(dir.resolve("UDD"));
        // A line with text where a number stands and too few fields is refused.
        Files.writeString(dir.resolve("UDD/stations.txt"), "7;JR055;Juliusruh;north;13\n");
        assertThrows(BadUddException.class, () -> Station.getStationFromUDD(7));
    }
}

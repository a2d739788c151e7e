/*
 * First checks UMSDataList and UMSData using hand-made UMSRecords for stations 7 and 12. Then it
 * runs the scan-and-read path over a real file: UMSScanner finds each measurement's location and
 * identity, and UMSRecord opens its data on read and drops it on closeData. The file, written with
 * MeasurementFileWriter, holds one full measurement, one that declares more groups than it has,
 * and a housekeeping record. @BeforeAll builds the control parameters, installs the forge and
 * looks up both stations once.
 */
package IxreDor.Data;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;

import CyvaVo.Station;

import General.AbstractStation;
import General.FileRW;
import General.ReadOptions;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.ScData.DataGroupMeasurement;
import IxreDor.Data.ScData.MeasurementFileWriter.Meas;
import IxreDor.Data.ScData.UMSReader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import static IxreDor.Data.ScData.MeasurementFileWriter.*;
import static org.junit.jupiter.api.Assertions.*;

class UMSDataListTest {

    @TempDir
    File dir;

    /** 2024-03-05 07:08:09 UT in minutes */
    private static final double T0 = 28_493_708 + 9 / 60.;
    private static BRIRIRIX_ControlPar cp;
    private static Station st7, st12;

    @BeforeAll
    static void setUp() throws Exception {
        cp = new BRIRIRIX_ControlPar(new String[0], 2);
        AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
        st7 = Station.getStationFromUDD(7);
        st12 = Station.getStationFromUDD(12);
    }

    /**
     * Builds a record for the given station at time t; the other constructor arguments stay fixed.
     */
    private static UMSRecord rec(AbstractStation st, double t) {
        UMSRecord r = new UMSRecord(new UMSScanner(), 1, 2, st, true, 0, 0);
        r.setTime(t);
        return r;
    }

    @Test
    void namesOfOneRecordAndOfARange() {
        UMSDataList<Station> list = new UMSDataList<>(1);
        assertTrue(list.add(rec(st7, T0 + 5), 0, st7));
        assertTrue(list.add(rec(st7, T0), 0, st7));
        // The second argument selects the kind of data: kind 0 gives names ending in tav, kind 1
        // names ending in dop.
        assertTrue(list.add(rec(st7, T0 + 5), 1, st7));
        // A second record with the same station, kind and time is refused.
        assertFalse(list.add(rec(st7, T0 + 5), 1, st7));
        // Index 0 names the T0 record, even though that record was added second.
        assertEquals("JR055_20240305_070809_tav", list.createName(0, 0, 0));
        assertEquals("JR055_20240305_071309_dop", list.createName(0, 1, 1));
        // The T0 cluster holds no kind-1 record, so there is no name for it.
        assertNull(list.createName(0, 0, 1));
        // The file-name form turns the last underscore into a dot.
        assertEquals("JR055_20240305_071309.dop", list.createFileName(0, 1, 1));
        assertEquals("JR055_20240305_071309.dop", list.createFileName(0, 1, 1, 1));
        // Given only the station and kind, the name spans the first time to the last.
        assertEquals("JR055_20240305_070809-20240305_071309_tav", list.createName(0, 0));
        assertEquals(new File(Const.getTempDir(), "JR055_20240305_070809-20240305_071309.tav").getPath(),
                list.createFullFileName(0, 0));
        // Records at the same time share a cluster. T0 has only kind 0 (T-), T0+5 has both kinds
        // (TD), and there is no third cluster.
        assertEquals("T-", ((UMSCluster<?>) list.getRecord(0, 0)).getSignStr());
        assertEquals("TD", ((UMSCluster<?>) list.getRecord(0, 1)).getSignStr());
        assertNull(list.getRecord(0, 2));
    }

    @Test
    void leaveElementsOnTheGridThenClose() {
        UMSDataList<Station> list = new UMSDataList<>(1);
        for (int i = 0; i < 4; i++)
            list.add(rec(st7, T0 + 5 * i), 0, st7);
        list.add(rec(st12, T0 + 5), 0, st12);
        TimeScale start = new TimeScale(T0), end = new TimeScale(T0 + 12);
        // Of the station-7 records inside T0 to T0+12, only T0 and T0+10 are kept; T0+5 and T0+15
        // are removed.
        list.leaveElements(0, start, end, 0, 600, 60);
        UMSRecordList kept = (UMSRecordList) list.getRecordList(0);
        assertEquals(2, kept.totalRecords());
        assertEquals(T0 + 10, kept.getTime(1), 1e-9);
        list.leaveElements(1, start, end, 0, 600, 60);
        // Thinning station index 1 leaves station 12 with no records, and the station is dropped.
        assertEquals(1, list.getStationsQty());
        list.close();
        assertEquals(0, list.getStationsQty());
    }

    @Test
    void umsDataKeepsTheIndexOfTheStationLeft() {
        UMSData<Station> data = new UMSData<>(cp);
        // Before initLoad, the kind-1 list of the current station is empty.
        assertEquals(0, data.getCurrentStationUMSRecordList(1).totalRecords());
        data.initLoad(false);
        data.getUMSDataList(1).add(rec(st7, T0), 0, st7);
        data.getUMSDataList(1).add(rec(st12, T0), 0, st12);
        data.setDataChanged(1);
        int[] events = new int[1];
        data.addUMSDataChangedListener(e -> events[0]++);
        // This listener fires on a station switch and sets the leaving station's index to 7. That
        // index comes back when the test returns to station 7.
        data.addUMSDataStationChangedListener(e -> data.setPrevStationCurrentRecordIndex(1, 7));
        assertTrue(data.isDataChanged());
        data.fireUMSDataChangedEvent();
        assertEquals(1, events[0]);
        assertEquals(st7, data.getCurrentStation());
        data.setCurrentStation(st12);
        // Station 12 has no saved index, so it starts at 0.
        assertEquals(0, data.getCurrentRecordIndex(1));
        data.setCurrentStation(st7);
        assertEquals(7, data.getCurrentRecordIndex(1));
        assertEquals(1, data.getCurrentStationUMSRecordList(1).totalRecords());
    }

    @Test
    void scannerFindsMeasurementsAndRecordsReadThem() throws Exception {
        Meas full = new Meas(7, T0, UMSReader.LOOKS, 2, 4), cut = new Meas(7, T0 + 1, UMSReader.LOOKS, 2, 4);
        for (int i = 0; i < 2; i++) {
            full.look(100 * i, 5e6, 5e6, new double[4][4]);
            cut.look(100 * i, 5e6, 5e6, new double[4][4]);
        }
        // Declaring 3 groups while writing only 2, with completeness 60, makes cut an incomplete
        // measurement.
        cut.numberOfGroups = 3;
        cut.completeness = 60;
        byte[] a = bytes(full), b = bytes(cut);
        String path = new File(dir, "m.tav").getPath();
        writeFile(path, a, b, hk(T0 + 2, 1, 2, 3, "v1"));
        UMSScanner scanner = new UMSScanner();
        ReadOptions options = new ReadOptions();
        UMSEntryLocAndIdent li1, li2, li3;
        try (FileRW reader = new FileRW(path, "r")) {
            li1 = scanner.scan(reader, options);
            li2 = scanner.scan(reader, options);
            li3 = scanner.scan(reader, options);
            // Each scan consumes one measurement, so three scans end at the end of the file.
            assertEquals(reader.length(), reader.getFilePointer());
        }
        // The scanned locations get the path here so the records can open the file again.
        for (UMSEntryLocAndIdent li : new UMSEntryLocAndIdent[]{li1, li2, li3})
            li.location.setFileName(path);
        // The second measurement starts where the first ends, so the first one's length is its
        // whole byte array.
        assertEquals(a.length, li2.location.getOffset());
        assertEquals(a.length, li1.location.getLength());
        assertFalse(li1.location.isIncomplete());
        assertTrue(li2.location.isIncomplete());
        assertSame(options, li2.location.getReadOptions());
        assertNotNull(li3.hkData);
        assertNull(li3.preface);

        UMSRecord r1 = new UMSRecord(scanner, li1.preface);
        r1.setLocation(li1.location);
        r1.read();
        UMSEntryData d1 = (UMSEntryData) r1.getData();
        assertNotNull(d1.getUMSReader());
        assertEquals(2, ((DataGroupMeasurement) d1.readMeasurement(options)).getNumberOfDataGroups());
        r1.closeData();
        assertNull(r1.getData());
        // an I/O error part way keeps no part of the measurement; the next call reads the file anew
        r1.read();
        UMSEntryData d = (UMSEntryData) r1.getData();
        byte[] whole = Files.readAllBytes(Path.of(path));
        // Cutting the file to 10 bytes short of the first measurement's end leaves its last group
        // unreadable.
        Files.write(Path.of(path), Arrays.copyOf(a, a.length - 10));
        assertThrows(IOException.class, () -> d.readMeasurement(options));
        Files.write(Path.of(path), whole);
        assertNotNull(((DataGroupMeasurement) d.readMeasurement(options)).getDataGroup(1));
        r1.closeData();

        UMSRecord r2 = new UMSRecord(scanner, li2.preface);
        r2.setLocation(li2.location);
        PrintStream err = System.err;
        ByteArrayOutputStream warn = new ByteArrayOutputStream();
        // Standard error is captured to check the warning, and is put back in finally even if read
        // throws.
        System.setErr(new PrintStream(warn, true));
        try {
            r2.read();
        } finally {
            System.setErr(err);
        }
        // Without the incomplete-read option, the record has data but no reader, and
        // readMeasurement returns null.
        assertNull(((UMSEntryData) r2.getData()).getUMSReader());
        assertNull(((UMSEntryData) r2.getData()).readMeasurement(options));
        assertTrue(warn.toString().startsWith("WARNING: Measurement is incomplete: JR055, "), warn.toString());
        r2.closeData();
        options.setReadIncompleteRecordEnable(true);
        r2.read();
        UMSEntryData d2 = (UMSEntryData) r2.getData();
        assertNotNull(d2.getUMSReader());
        DataGroupMeasurement m2 = (DataGroupMeasurement) d2.readMeasurement(options);
        assertNotNull(m2.getDataGroup(1));
        // Only the 2 written groups exist; index 2, declared by the preface, reads as null.
        assertNull(m2.getDataGroup(2));

        // The housekeeping entry has no preface, so its record is built from hkData.
        UMSRecord r3 = new UMSRecord(scanner, li3.hkData);
        r3.setLocation(li3.location);
        r3.read();
        assertEquals(T0 + 2, ((UMSEntryData) r3.getData()).getHkData().getStartTime().getTimeInMinutes(), 1e-9);
    }
}

package BRIRIRIX.Data.ScData.Group;

import General.C;
import General.FC;
import General.Quantities.U_kHz;
import General.Util;

import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.constants.LookRepresentationType;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * A look of a BRIRIRIX measurement.
 */
public class Look extends GeneralLook {

    /**
     * Writes the look as text: <code>;</code>-prefixed header lines, then one row per range (or
     * Doppler line) with the range index and a value pair per antenna.
     * @param fileName the file to write, replaced if it exists
     * @param withHeader whether the header lines (look description and appendix) are written
     * @param representation re/im, or magnitude and phase in degrees
     * @param freqDomain whether the spectrum ({@link #getFreqDomain}) is written instead of the samples
     * @param allAntennas whether all antennas are written, or only <code>antenna</code>
     * @param antenna the antenna index, from 0, used when <code>allAntennas</code> is false
     * @param headerAppendix text appended to the header as it is, normally <code>;</code>-prefixed lines
     * @return true if written; an error is shown otherwise
     */
    public boolean export(String fileName, boolean withHeader, LookRepresentationType representation,
                          boolean freqDomain, boolean allAntennas, int antenna, String headerAppendix) {
        double[][] data = freqDomain ? getFreqDomain(this) : getReIm();
        boolean magPh = representation == LookRepresentationType.REPRESENTATION_MAG_PH;
        int first = allAntennas ? 0 : antenna, last = allAntennas ? data.length - 1 : antenna;
        try (Writer w = new FileWriter(fileName)) {
            if (withHeader) {
                w.write("; " + getStartTime().toFormatUT("yyyy.MM.dd HH:mm:ss.SSS") + " UT + "
                        + getTimeOffset_ms() + " ms, suggested " + getSuggestedFreq(U_kHz.get())
                        + " kHz, applied " + getAppliedFreq(U_kHz.get()) + " kHz, "
                        + (freqDomain ? "frequency" : "time") + " domain, "
                        + (magPh ? "magnitude and phase (deg)" : "re and im") + " per antenna" + C.EOL);
                w.write(headerAppendix);
            }
            int n = data[0].length / 2;
            for (int j = 0; j < n; j++) {
                w.write(FC.IntegerToString(freqDomain ? j - n / 2 : j, 5).toString());
                for (int i = first; i <= last; i++) {
                    double re = data[i][2 * j], im = data[i][2 * j + 1];
                    w.write(FC.DoubleToString(magPh ? Math.hypot(re, im) : re, 12, 4));
                    w.write(FC.DoubleToString(magPh ? Math.toDegrees(Math.atan2(im, re)) : im, 12, 4));
                }
                w.write(C.EOL);
            }
            return true;
        } catch (IOException e) {
            Util.showError("Look export to " + fileName + ": " + e);
            return false;
        }
    }
}

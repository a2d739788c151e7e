/*
 * Tests DopSKYSourcesFilter at two levels. The subcase rules cover polarization, CIT, and
 * frequency and range windows; each of the last three acts only once its enable flag is set. The
 * source rules cover zenith, amplitude, RMS phase error, the high-Doppler cut and strongest-only.
 * Source rules start from the SKYImageOptions given to the constructor, and a local setter
 * replaces an option's value from then on. toString lists only the rules in force, one per line.
 */
package IxreDor.Data.ScData;

import CyvaVo.SKYImageOptions;
import General.SKYSource;
import IxreDor.constants.Polarizations;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class DopSKYSourcesFilterTest {

    /**
     * Every subcase gets 64 as its fifth argument. This matches the 32 Doppler lines each side
     * that the high-Doppler percentage works from.
     */
    static DopSkySubcase sub(int pol, int cit, double freq_Hz, double range_km, SKYSource... sources) {
        return new DopSkySubcase(pol, cit, freq_Hz, range_km, 64, sources);
    }

    /**
     * Puts one source into a fixed subcase, so only the source's zenith, linear amplitude, Doppler
     * index and RMS error decide the result.
     */
    static boolean ok(DopSKYSourcesFilter f, double zenith, double amp_lin, int dop, double rms) {
        return f.acceptSource(new SKYSource(zenith, 0, amp_lin, dop, rms), sub(0, 0, 3e6, 100));
    }

    @Test
    void subcaseRulesPolarizationCitFrequencyAndRange() {
        DopSKYSourcesFilter f = new DopSKYSourcesFilter();
        assertTrue(f.acceptSubcase(sub(1, 5, 1e6, 900)));
        f.setPolarizationRestriction(Polarizations.POL_X);
        // POL_X accepts polarization index 1 and rejects index 0.
        assertEquals(List.of(false, true), List.of(f.acceptPolarization(0), f.acceptPolarization(1)));
        assertThrows(IllegalArgumentException.class, () -> f.setPolarizationRestriction(Polarizations.POL_LINEAR));
        f.setPolarizationRestriction(Polarizations.POL_O);
        f.setCITRestriction(2);
        f.setFreqMinRestriction(3e6); f.setFreqMaxRestriction(4e6);
        f.setRangeMinRestriction(100); f.setRangeMaxRestriction(200);
        assertTrue(f.acceptSubcase(sub(0, 5, 1e6, 900))); // CIT and windows not enabled
        f.setUseCITRestrictionEnalbe(true); f.setUseFreqRestrictionEnalbe(true); f.setUseRangeRestrictionEnalbe(true);
        // Window limits are inclusive: 3 and 4 MHz pass, as do 100 and 200 km. Each false case
        // breaks exactly one rule: polarization 1 under POL_O, CIT 1, 2.9 or 4.1 MHz, and 99 or
        // 201 km.
        assertEquals(List.of(true, true, false, false, false, false, false, false), List.of(
                f.acceptSubcase(sub(0, 2, 3e6, 100)), f.acceptSubcase(sub(0, 2, 4e6, 200)),
                f.acceptSubcase(sub(1, 2, 3e6, 100)), f.acceptSubcase(sub(0, 1, 3e6, 100)),
                f.acceptSubcase(sub(0, 2, 2.9e6, 150)), f.acceptSubcase(sub(0, 2, 4.1e6, 150)),
                f.acceptSubcase(sub(0, 2, 3.5e6, 99)), f.acceptSubcase(sub(0, 2, 3.5e6, 201))));
    }

    @Test
    void sourceRulesTakeOptionsUntilSetLocally() {
        DopSKYSourcesFilter f = new DopSKYSourcesFilter(new SKYImageOptions(50, false, 20, 5, true, false));
        // Amplitude 10 is 20·log10(10) = 20 dB, exactly the 20 dB threshold from the options, so
        // it passes while 9.9 fails. Zenith 50 and RMS 5 are likewise inclusive limits.
        assertEquals(List.of(true, false, false, false), List.of(ok(f, 50, 10, 0, 5), ok(f, 51, 10, 0, 5),
                ok(f, 50, 9.9, 0, 5), ok(f, 50, 10, 0, 5.1)));
        // Local values now override the options: zenith up to 60, no amplitude threshold, and the
        // RMS check off, so an RMS of 9 passes.
        f.setZenithMax(60); f.setAmpThreshold(0); f.setRMSErrThreshold(false);
        f.setHighDopplerRestictionPercent(25); // 32 Doppler lines each side -> 24
        // The Doppler cut is symmetric: -24 and 24 pass and -25 fails, since 32 less 25 % is 24.
        assertEquals(List.of(true, false, true, false), List.of(ok(f, 60, 1, -24, 9), ok(f, 61, 1, 0, 0),
                ok(f, 0, 1, 24, 0), ok(f, 0, 1, -25, 0)));
        f.setRMSErrThreshold(true); f.setRMSErrThreshold(8);
        assertEquals(List.of(true, false), List.of(ok(f, 0, 1, 0, 8), ok(f, 0, 1, 0, 8.1)));
        f = new DopSKYSourcesFilter(new SKYImageOptions(50, true, 0, 0, false, false));
        // With the second option flag set, a zenith limit of 50 still lets 60 through, but not
        // 60.5.
        assertEquals(List.of(true, false), List.of(ok(f, 60, 1, 0, 0), ok(f, 60.5, 1, 0, 0)));
        // A filter built without options applies no source rule at all.
        assertTrue(ok(new DopSKYSourcesFilter(), 90, 1, 32, 99));
    }

    @Test
    void strongestOnlyKeepsTheStrongestAcceptedSourceLowestIndexOnTies() {
        DopSKYSourcesFilter f = new DopSKYSourcesFilter(new SKYImageOptions(50, false, 0, 0, false, true));
        // Source 0 is the strongest but fails the zenith limit of 50. Sources 1 and 2 tie at
        // amplitude 50.
        DopSkySubcase s = sub(0, 0, 3e6, 100, new SKYSource(80, 0, 100, 0, 0), new SKYSource(10, 0, 50, 1, 0),
                new SKYSource(20, 0, 50, 2, 0), new SKYSource(30, 0, 30, 3, 0));
        // Only source 1 is accepted, being the lower index of the tie. Indices 4 and -1 lie
        // outside the four sources and are rejected.
        assertEquals(List.of(false, true, false, false, false, false), List.of(f.acceptSource(s, 0),
                f.acceptSource(s, 1), f.acceptSource(s, 2), f.acceptSource(s, 3), f.acceptSource(s, 4),
                f.acceptSource(s, -1)));
        f.setUseOnlyMaxAmplitudeSourcesOfSubcases(false);
        // Without strongest-only, every source that passes the other rules is accepted; source 0
        // is still cut by zenith.
        assertEquals(List.of(false, true, true), List.of(f.acceptSource(s, 0), f.acceptSource(s, 2), f.acceptSource(s, 3)));
    }

    @Test
    void toStringListsTheActiveRules() {
        DopSKYSourcesFilter f = new DopSKYSourcesFilter();
        assertEquals("", f.toString());
        f.setZenithMax(60); f.setPolarizationRestriction(Polarizations.POL_X); f.setAmpThreshold(10);
        f.setRMSErrThreshold(true); f.setRMSErrThreshold(5.5); f.setUseCITRestrictionEnalbe(true); f.setCITRestriction(2);
        f.setUseOnlyMaxAmplitudeSourcesOfSubcases(true); f.setUseFreqRestrictionEnalbe(true);
        f.setFreqMinRestriction(3e6); f.setFreqMaxRestriction(4e6); f.setUseRangeRestrictionEnalbe(true);
        f.setRangeMinRestriction(100); f.setRangeMaxRestriction(200); f.setHighDopplerRestictionPercent(25);
        // A CIT restriction of 2 prints as CIT 3, and frequencies print in kHz.
        assertEquals(String.join(System.lineSeparator(), "ZenithMax: 60.0 deg", "Only X-polarization",
                "Additional amplitude threshold: 10.0 dB", "RMS phase error threshold:  5.5 deg", "Only CIT 3",
                "Only doppler with maximum amplitude in subcase",
                "Minimum frequency:  3000.0 kHz, Maximum frequency:  4000.0 kHz",
                "Minimum range:  100.0 km, Maximum range:  200.0 km", "High dopplers discarding percent:  25"),
                f.toString());
    }
}

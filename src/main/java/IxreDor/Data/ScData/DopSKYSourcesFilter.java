/*
 * Decides which Doppler sky subcases and which of their sources pass a set of restrictions. A
 * subcase is tested on polarization index, CIT index and inclusive frequency and range windows; a
 * source is then tested on zenith, RMS phase error, amplitude and distance from zero Doppler.
 * Zenith, amplitude, RMS and max-amplitude settings have a local value and otherwise fall back to
 * the SKYImageOptions; calling a setter makes the local value win from then on, and with null
 * options the local field is always used. toString lists the restrictions currently in force.
 */
package IxreDor.Data.ScData;

import CyvaVo.SKYImageOptions;

import General.C;
import General.FC;
import General.SKYSource;

import IxreDor.constants.Polarizations;

/**
 * This class is used as filter of SKYSources subcase items.
 */
public class DopSKYSourcesFilter implements Cloneable {
	private SKYImageOptions options;
	private boolean useFreqRestiction;
	private double freqMinRestriction = -1D;// Hz
	private double freqMaxRestriction = -1D;// Hz
	private boolean useRangeRestiction;
	private double rangeMinRestriction = -1;// km;
	private double rangeMaxRestriction = -1;// km
	/**
	 * startP and endP form an inclusive polarization index range; the default 0..1 accepts both.
	 */
	private int startP = 0;
	private int endP = 1;

	/**
	 * Limit max doppler number to subcase's doppler number percent.
	 */
	private double highDopplerRestictionPercent = 0;
	private boolean useCITRestriction;
	private int cit = -1;

	private boolean useLocalUseOnlyMaxAmplitudeSourcesOfSubcases;
	private boolean useOnlyMaxAmplitudeSourcesOfSubcases;
	private boolean useCloseToMaxAmplitudeSourcesOfSubcases;
	private double dbBelowFromMaxAmplitudeSourcesOfSubcases = 6D;
	private boolean useLocalZenithMax;
	private double zenithMax = 90;
	private boolean useLocalAmpThreshold;
	private double ampThreshold;
	private boolean useLocalRMSErrThreshold;
	private double rmsErrThreshold;
	private boolean useLocalRMSErrThresholdEnable = false;

	/**
	 * Set it <code>true</code> to remove sources with RMS error value is over
	 * <code>rmsErrThreshold</code>.
	 */
	private boolean rmsErrThresholdEnable = false;

	public DopSKYSourcesFilter() {
		this(null);
	}

	public DopSKYSourcesFilter(SKYImageOptions options) {
		setSKYImageOptions(options);
	}

	public void setSKYImageOptions(SKYImageOptions options) {
		this.options = options;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public String toString() {
		String s = "";
		if (useLocalZenithMax || options != null) {
			s += "ZenithMax: " + getZenithMax() + " deg" + C.EOL;
		}
		// setPolarizationRestriction stores (0,0) for O, (1,1) for X and (0,1) for both, so any
		// non-default pair with endP 0 means O only.
		if (startP != 0 || endP != 1) {
			if (endP == 0) {
				s += "Only O-polarization" + C.EOL;
			} else {
				s += "Only X-polarization" + C.EOL;
			}
		}
		if (getAmpThreshold() > 0) {
			s += "Additional amplitude threshold: " + FC.DoubleToString(getAmpThreshold(), 4, 1) + " dB" + C.EOL;
		}
		if (getRMSErrThresholdEnabled()) {
			s += "RMS phase error threshold: " + FC.DoubleToString(getRMSErrThreshold(), 4, 1) + " deg" + C.EOL;
		}
		if (useCITRestriction) {
			// cit is kept zero-based and shown one-based.
			s += "Only CIT " + (cit + 1) + C.EOL;
		}
		if (getUseOnlyMaxAmplitudeSourcesOfSubcases()) {
			s += "Only doppler with maximum amplitude in subcase" + C.EOL;
		} else if (useCloseToMaxAmplitudeSourcesOfSubcases) {
			s += "Only sources which amplitude is not higher or equal than maximum amplitude in subcase that owned source minus "
					+ FC.DoubleToString(dbBelowFromMaxAmplitudeSourcesOfSubcases, 4, 1) + C.EOL;
		}
		if (useFreqRestiction) {
			// The frequency limits are stored in Hz and shown in kHz.
			s += "Minimum frequency: " + FC.DoubleToString(freqMinRestriction / 1000D, 7, 1)
					+ " kHz, Maximum frequency: " + FC.DoubleToString(freqMaxRestriction / 1000D, 7, 1) + " kHz" + C.EOL;
		}
		if (useRangeRestiction) {
			s += "Minimum range: " + FC.DoubleToString(rangeMinRestriction, 6, 1) + " km, Maximum range: "
					+ FC.DoubleToString(rangeMaxRestriction, 6, 1) + " km" + C.EOL;
		}
		if (highDopplerRestictionPercent > 0D) {
			s += "High dopplers discarding percent: " + FC.DoubleToString(highDopplerRestictionPercent, 3, 0);
		}
		return s;
	}

	public void setUseFreqRestrictionEnalbe(boolean value) {
		useFreqRestiction = value;
	}

	public void setFreqMinRestriction(double freqMinRestriction) {
		this.freqMinRestriction = freqMinRestriction;
	}

	public void setFreqMaxRestriction(double freqMaxRestriction) {
		this.freqMaxRestriction = freqMaxRestriction;
	}

	public void setUseRangeRestrictionEnalbe(boolean value) {
		useRangeRestiction = value;
	}

	public void setRangeMinRestriction(double rangeMinRestriction) {
		this.rangeMinRestriction = rangeMinRestriction;
	}

	public void setRangeMaxRestriction(double rangeMaxRestriction) {
		this.rangeMaxRestriction = rangeMaxRestriction;
	}

	/**
	 * Any value other than O, X or OX throws, after the range has already been reset to 0..0.
	 */
	public void setPolarizationRestriction(Polarizations polarizations) {
		startP = 0;
		endP = 0;
		if (polarizations == Polarizations.POL_OX) {
			endP = 1;
		} else if (polarizations == Polarizations.POL_X) {
			startP = 1;
			endP = 1;
		} else if (polarizations != Polarizations.POL_O) {
			throw new IllegalArgumentException(
					"polarizations can one of the, " + Polarizations.POL_O + ", " + Polarizations.POL_X + ", or "
							+ Polarizations.POL_OX);
		}
	}

	public void setUseCITRestrictionEnalbe(boolean value) {
		useCITRestriction = value;
	}

	public void setCITRestriction(int cit) {
		this.cit = cit;
	}

	public double getZenithMax() {
		if (useLocalZenithMax || options == null) {
			return zenithMax;
		}
		return options.getZenithMax();
	}

	public double getZenithMax(DopSkySubcase dopSkySubcase) {
		if (useLocalZenithMax || options == null) {
			return zenithMax;
		}
		// When the options ask for the zenith limit from data, a fixed 60 degrees is returned.
		if (options.getUseZenithMaxFromDataEnabled()) {
			return 60D;
		}
		return options.getZenithMax();
	}

	public void setZenithMax(double value) {
		useLocalZenithMax = true;
		zenithMax = value;
	}

	public double getAmpThreshold() {
		if (useLocalAmpThreshold || options == null) {
			return ampThreshold;
		}
		return options.getAmpThreshold();
	}

	public void setAmpThreshold(double value) {
		useLocalAmpThreshold = true;
		ampThreshold = value;
	}

	public double getRMSErrThreshold() {
		if (useLocalRMSErrThreshold || options == null) {
			return rmsErrThreshold;
		}
		return options.getRMSErrThreshold();
	}

	public void setRMSErrThreshold(double value) {
		useLocalRMSErrThreshold = true;
		rmsErrThreshold = value;
	}

	public boolean getRMSErrThresholdEnabled() {
		if (useLocalRMSErrThresholdEnable || options == null) {
			return rmsErrThresholdEnable;
		}
		return options.getRMSErrThresholdEnabled();
	}

	/**
	 * This boolean overload sets the RMS enable flag, not the threshold value.
	 */
	public void setRMSErrThreshold(boolean value) {
		useLocalRMSErrThresholdEnable = true;
		rmsErrThresholdEnable = value;
	}

	public boolean getUseOnlyMaxAmplitudeSourcesOfSubcases() {
		if (useLocalUseOnlyMaxAmplitudeSourcesOfSubcases || options == null) {
			return useOnlyMaxAmplitudeSourcesOfSubcases;
		}
		return options.getUseOnlyMaxAmplitudeSourcesOfSubcases();
	}

	public void setUseOnlyMaxAmplitudeSourcesOfSubcases(boolean flag) {
		useLocalUseOnlyMaxAmplitudeSourcesOfSubcases = true;
		useOnlyMaxAmplitudeSourcesOfSubcases = flag;
	}

	public double getHighDopplerRestictionPercent() {
		return highDopplerRestictionPercent;
	}

	public void setHighDopplerRestictionPercent(double value) {
		highDopplerRestictionPercent = value;
	}

	public boolean acceptCIT(int citIndex) {
		// With the restriction on and cit left at its default of -1, every non-negative CIT index
		// is rejected.
		if (useCITRestriction && citIndex != cit) {
			return false;
		}
		return true;
	}

	public boolean acceptPolarization(int polarization) {
		if (polarization < startP || polarization > endP) {
			return false;
		}
		return true;
	}

	public boolean acceptSubcase(DopSkySubcase dopSkySubcase) {
		if (dopSkySubcase == null) {
			return false;
		}
		if (!acceptPolarization(dopSkySubcase.getPolarizationIndex())) {
			return false;
		}
		if (!acceptCIT(dopSkySubcase.getCITIndex())) {
			return false;
		}
		double freq_Hz = dopSkySubcase.getFeq_Hz();
		double range_km = dopSkySubcase.getRange_km();
		// Both bounds are inclusive; enabling a window while the bounds are still at their -1
		// defaults rejects every subcase whose value is above -1.
		if (useFreqRestiction && (freq_Hz < freqMinRestriction || freq_Hz > freqMaxRestriction)) {
			return false;
		}
		if (useRangeRestiction && (range_km < rangeMinRestriction || range_km > rangeMaxRestriction)) {
			return false;
		}
		return true;
	}

	public boolean acceptSource(DopSkySubcase dopSkySubcase, int sourceIndex) {
		if (!acceptSubcase(dopSkySubcase)) {
			return false;
		}
		if (sourceIndex < 0 || sourceIndex >= dopSkySubcase.getSources().length) {
			return false;
		}
		// The source with the highest amplitude among those passing the per-source tests wins, and
		// only its index is accepted; on a tie the earliest index is kept because the comparison
		// is strict, and if none pass, maxInd stays -1 and every index is rejected.
		if (getUseOnlyMaxAmplitudeSourcesOfSubcases()) {
			int maxInd = -1;
			double maxAmp = -Double.MAX_VALUE;
			for (int k = 0; k < dopSkySubcase.getSources().length; k++) {
				SKYSource s = dopSkySubcase.getSources()[k];
				if (acceptSource(s, dopSkySubcase)) {
					if (s.getAmp_dB() > maxAmp) {
						maxInd = k;
						maxAmp = s.getAmp_dB();
					}
				}
			}
			if (maxInd != sourceIndex) {
				return false;
			}
			return true;
		} else {
			SKYSource s = dopSkySubcase.getSources()[sourceIndex];
			if (!acceptSource(s, dopSkySubcase)) {
				return false;
			}
			return true;
		}
	}

	public boolean acceptSource(SKYSource s, DopSkySubcase dopSkySubcase) {
		if (s.getZenith_deg() > getZenithMax(dopSkySubcase)) {
			return false;
		}
		if (getRMSErrThresholdEnabled() && s.getError() > getRMSErrThreshold()) {
			return false;
		}
		if (!isOverThreshold(s, dopSkySubcase)) {
			return false;
		}
		if (highDopplerRestictionPercent > 0D) {
			int widthAvailable = dopSkySubcase.getNumberOfDopplers() / 2;
			// Width is measured from zero Doppler in Doppler numbers; e.g. 64 dopplers give
			// widthAvailable 32, and a 25 percent restriction gives width 24, so a source at -25
			// is rejected while one at 24 passes. An odd count is halved by integer division, so
			// 65 also gives 32.
			double width = (100D - highDopplerRestictionPercent) / 100D * widthAvailable;
			if (Math.abs(s.getDopNumber()) > width) {
				return false;
			}
		}
		return true;
	}

	private boolean isOverThreshold(SKYSource s, DopSkySubcase dopSkySubcase) {
		// A source exactly at the threshold passes; the threshold is the local value or the one
		// from the options.
		if (s.getAmp_dB() >= getAmpThreshold()) {
			return true;
		}
		return false;
	}
}

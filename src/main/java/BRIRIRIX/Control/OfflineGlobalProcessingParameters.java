package BRIRIRIX.Control;

import General.ApplicationProperties;

/**
 * Parameters that OFF-line processing applies to all data: limits on the sources found by
 * direction finding. They are kept in the client's properties file under the prefix "OffLine_".
 */
public class OfflineGlobalProcessingParameters {

	private static final String PREFIX = "OffLine_";

	private int maxZenith_deg = 80;
	private int maxRmsError_deg = 15;
	private int noiseThreshold_dB = 6;

	/** @return largest zenith angle of a source, degrees */
	public int getMaxZenith_deg() {
		return maxZenith_deg;
	}

	public void setMaxZenith_deg(int value) {
		maxZenith_deg = value;
	}

	/** @return largest RMS phase error of a source, degrees */
	public int getMaxRmsError_deg() {
		return maxRmsError_deg;
	}

	public void setMaxRmsError_deg(int value) {
		maxRmsError_deg = value;
	}

	/** @return amplitude above the noise a source needs, dB */
	public int getNoiseThreshold_dB() {
		return noiseThreshold_dB;
	}

	public void setNoiseThreshold_dB(int value) {
		noiseThreshold_dB = value;
	}

	/** reads the parameters; a missing key leaves its parameter as it is */
	public void get(ApplicationProperties properties) {
		maxZenith_deg = properties.get(PREFIX + "MaxZenith_deg", maxZenith_deg);
		maxRmsError_deg = properties.get(PREFIX + "MaxRmsError_deg", maxRmsError_deg);
		noiseThreshold_dB = properties.get(PREFIX + "NoiseThreshold_dB", noiseThreshold_dB);
	}

	/** writes the parameters */
	public void put(ApplicationProperties properties) {
		properties.put(PREFIX + "MaxZenith_deg", maxZenith_deg);
		properties.put(PREFIX + "MaxRmsError_deg", maxRmsError_deg);
		properties.put(PREFIX + "NoiseThreshold_dB", noiseThreshold_dB);
	}
}

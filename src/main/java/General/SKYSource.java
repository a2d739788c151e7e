package General;

/**
 * One sky source: the direction of arrival found for one Doppler line.
 */
public class SKYSource {

	private final double zenith_deg;
	private final double azimuth_deg;
	private final double amp_lin;
	private final int dopNumber;
	private final double rmsError;

	/**
	 * @param amp_lin   the mean linear magnitude
	 * @param dopNumber the Doppler number, -n/2 .. n/2-1
	 * @param rmsError  the RMS phase error of the fit, in degrees
	 */
	public SKYSource(double zenith_deg, double azimuth_deg, double amp_lin, int dopNumber, double rmsError) {
		this.zenith_deg = zenith_deg;
		this.azimuth_deg = azimuth_deg;
		this.amp_lin = amp_lin;
		this.dopNumber = dopNumber;
		this.rmsError = rmsError;
	}

	public double getZenith_deg() {
		return zenith_deg;
	}

	public double getAzimuth_deg() {
		return azimuth_deg;
	}

	public double getAmp_lin() {
		return amp_lin;
	}

	/**
	 * @return the amplitude in dB, 20&middot;log10(amp_lin)
	 */
	public double getAmp_dB() {
		return ExtMath.linToDb(amp_lin);
	}

	public int getDopNumber() {
		return dopNumber;
	}

	/**
	 * @return the RMS error in degrees
	 */
	public double getError() {
		return rmsError;
	}
}

package General;

/**
 * Mathematical helpers.
 */
public class ExtMath {

	private ExtMath() {
	}

	public static double log10(double x) {
		return Math.log10(x);
	}

	/**
	 * @return a linear amplitude (voltage ratio) in dB, 20&middot;log10(x)
	 */
	public static double linToDb(double x) {
		return 20. * Math.log10(x);
	}
}

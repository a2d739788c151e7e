package General;

/**
 * A mutable complex number.
 */
public class Complex {

	private double re;
	private double im;

	public Complex(double re, double im) {
		this.re = re;
		this.im = im;
	}

	public double getRe() {
		return re;
	}

	public double getIm() {
		return im;
	}

	/**
	 * Rotates this number in place, i.e. multiplies it by e^(i&middot;angleRad).
	 * @return this
	 */
	public Complex rotate(double angleRad) {
		double cos = Math.cos(angleRad), sin = Math.sin(angleRad);
		double newRe = re * cos - im * sin;
		im = re * sin + im * cos;
		re = newRe;
		return this;
	}
}

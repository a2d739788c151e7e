package General;

/**
 * A point or vector in the plane.
 */
public class R2 {

	private double x;
	private double y;

	public R2 setTo(double x, double y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	/**
	 * @return the angle of the vector (re, im) in radians, in [0, 2&pi;)
	 */
	public static double phaseAngle(double re, double im) {
		double angle = Math.atan2(im, re);
		return angle < 0 ? angle + 2 * Math.PI : angle;
	}
}

package General.Quantities;

/**
 * A unit of a physical quantity, given by its factor to the SI base unit (Hz for frequencies, m for
 * lengths). Values are kept in the base unit and converted at the API boundary, for example
 * <code>unit.fromBase(freq_Hz)</code> answers the frequency in the unit asked for.
 */
public abstract class Unit {

	private final double factor;
	private final String symbol;

	protected Unit(double factor, String symbol) {
		this.factor = factor;
		this.symbol = symbol;
	}

	/**
	 * @return the value given in the base unit, converted to this unit
	 */
	public double fromBase(double value) {
		return value / factor;
	}

	/**
	 * @return the unit symbol, e.g. "kHz"
	 */
	public String toString() {
		return symbol;
	}
}

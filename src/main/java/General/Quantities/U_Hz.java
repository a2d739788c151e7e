package General.Quantities;

/**
 * Hertz, the base frequency unit.
 */
public final class U_Hz extends Unit {

	private static final U_Hz INSTANCE = new U_Hz();

	private U_Hz() {
		super(1, "Hz");
	}

	/**
	 * @return the only instance
	 */
	public static U_Hz get() {
		return INSTANCE;
	}
}

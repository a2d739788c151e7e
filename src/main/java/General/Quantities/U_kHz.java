/*
 * Singleton kilohertz unit; its factor 1000 makes fromBase turn 5000 Hz into 5 kHz.
 */
package General.Quantities;

/**
 * Kilohertz.
 */
public final class U_kHz extends Unit {

	private static final U_kHz INSTANCE = new U_kHz();

	private U_kHz() {
		super(1000, "kHz");
	}

	/**
	 * @return the only instance
	 */
	public static U_kHz get() {
		return INSTANCE;
	}
}

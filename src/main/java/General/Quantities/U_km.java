package General.Quantities;

/**
 * Kilometre (the base length unit is the metre).
 */
public final class U_km extends Unit {

	private static final U_km INSTANCE = new U_km();

	private U_km() {
		super(1000, "km");
	}

	/**
	 * @return the only instance
	 */
	public static U_km get() {
		return INSTANCE;
	}
}

package General;

/**
 * Common constants.
 */
public class C {

	private C() {
	}

	/**
	 * The line separator of the platform, used in files and messages.
	 */
	public static final String EOL = System.lineSeparator();
}

package General;

/**
 * The identity of the running application, registered once at startup by
 * {@link #setApplication(String, String, String, String, String)}.
 */
public class CommonConst {

	private static String applicationName = "";
	private static String applicationShortName = "";
	private static String applicationVersion = "";
	private static String applicationCopyright = "";
	private static String applicationFullName = "";

	private CommonConst() {
	}

	/**
	 * Registers the identity of the running application.
	 */
	public static void setApplication(String name, String shortName, String version, String copyright, String fullName) {
		applicationName = name;
		applicationShortName = shortName;
		applicationVersion = version;
		applicationCopyright = copyright;
		applicationFullName = fullName;
	}

	/**
	 * @return the working directory of the process
	 */
	public static String getUserDir() {
		return System.getProperty("user.dir");
	}

	public static String getApplicationName() {
		return applicationName;
	}

	public static String getApplicationShortName() {
		return applicationShortName;
	}

	public static String getApplicationVersion() {
		return applicationVersion;
	}

	public static String getApplicationCopyright() {
		return applicationCopyright;
	}

	public static String getApplicationFullName() {
		return applicationFullName;
	}
}

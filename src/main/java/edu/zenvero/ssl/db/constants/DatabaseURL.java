package edu.zenvero.ssl.db.constants;

/**
 * Default JDBC URLs of the known databases.
 */
public enum DatabaseURL {
	/** the D2D measurement database that D2DFill fills (Debian's Firebird data directory) */
	D2D("jdbc:firebirdsql://localhost:3050//var/lib/firebird/3.0/data/d2d.fdb");

	private final String url;

	private DatabaseURL(String url) {
		this.url = url;
	}

	/**
	 * @return the JDBC URL.
	 */
	public String getURL() {
		return url;
	}
}

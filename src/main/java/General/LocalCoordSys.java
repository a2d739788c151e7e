package General;

/**
 * Local coordinate systems of velocity vectors at a station.
 */
public enum LocalCoordSys {
	/** X to geographic north, Y to east, Z up */
	GEOGRAPHIC("GEO", "geographic"),
	/** X to magnetic north, Y to magnetic east, Z up */
	GEOMAGNETIC("MAG", "geomagnetic");

	private final String shortName;
	private final String name;

	LocalCoordSys(String shortName, String name) {
		this.shortName = shortName;
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public String getName() {
		return name;
	}
}

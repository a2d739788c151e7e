package General.constants;

/**
 * How measurement files are loaded into the database.
 */
public enum LoadMode {
	/** only measurements not yet in the database are added */
	FILL_NEW_DATA("fill", "Fill new data"),
	/** measurements already in the database are replaced */
	REPLACE_DATA("repl", "Replace data"),
	/** as FILL_NEW_DATA, repeated on the input directory until stopped */
	PERSISTENT_FILL_NEW_DATA("pfill", "Persistent new data filling"),
	/** as REPLACE_DATA, repeated on the input directory until stopped */
	PERSISTENT_REPLACE_DATA("prepl", "Persistent data replacing");

	private final String keyValue;
	private final String desc;

	LoadMode(String keyValue, String desc) {
		this.keyValue = keyValue;
		this.desc = desc;
	}

	/**
	 * @return the value of the command-line option -m:&lt;value&gt;
	 */
	public String getKeyValue() {
		return keyValue;
	}

	public String getDesc() {
		return desc;
	}
}

package edu.zenvero.ssl.db.constants;

/**
 * Kind of a stored-procedure column, by the JDBC {@code DatabaseMetaData.procedureColumn*} codes.
 */
public enum SPColumnType {
	UNKNOWN, IN, INOUT, RESULT, OUT, RETURN;

	/**
	 * @param columnType the JDBC code (0 to 5).
	 * @return its type; UNKNOWN for any other code.
	 */
	public static SPColumnType get(int columnType) {
		SPColumnType[] all = values();
		return (columnType > 0 && columnType < all.length) ? all[columnType] : UNKNOWN;
	}
}

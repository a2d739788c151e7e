package General;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * Firebird-specific helpers.
 */
public class FirebirdUtil {

	private FirebirdUtil() {
	}

	/**
	 * reads a TIMESTAMP column that holds UT, independent of the local time zone.
	 * @param rs the result set.
	 * @param columnIndex the column.
	 * @return the time, or null for SQL NULL.
	 * @throws SQLException on error.
	 */
	public static TimeScale getTime(ResultSet rs, int columnIndex) throws SQLException {
		LocalDateTime t = rs.getObject(columnIndex, LocalDateTime.class);
		return t == null ? null : new TimeScale(t.toInstant(ZoneOffset.UTC).toEpochMilli() / 60000.);
	}
}

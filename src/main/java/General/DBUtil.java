package General;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Database helpers: measurement bytes stored as GZIP-compressed BLOBs, and SQL error messages.
 */
public class DBUtil {

	private DBUtil() {
	}

	/**
	 * reads {@code length} bytes at {@code offset} of a file, compresses them, binds them as the
	 * BLOB parameter {@code paramIndex} of the statement and executes it.
	 * @param operator not used (callers pass null).
	 * @param paramIndex the index of the BLOB parameter.
	 * @param fileName the file.
	 * @param offset the start of the bytes in the file.
	 * @param length the number of bytes.
	 * @param ps the INSERT or UPDATE statement.
	 * @param tempPath the temporary directory (not needed: the data is compressed in memory).
	 * @return the update count of the statement.
	 * @throws SQLException on a database error.
	 * @throws IOException when the file cannot be read.
	 */
	public static int writeCompressedBlobFromFileUsingOperator(Object operator, int paramIndex, String fileName,
			long offset, int length, PreparedStatement ps, String tempPath) throws SQLException, IOException {
		byte[] data = new byte[length];
		try (RandomAccessFile in = new RandomAccessFile(fileName, "r")) {
			in.seek(offset);
			in.readFully(data);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(length / 2 + 64);
		try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
			out.write(data);
		}
		ps.setBytes(paramIndex, bytes.toByteArray());
		return ps.executeUpdate();
	}

	/**
	 * writes the decompressed content of a BLOB into a file (replacing it).
	 * @param fileName the file.
	 * @param blob the BLOB as written by writeCompressedBlobFromFileUsingOperator.
	 * @throws IOException on a read or write error or on data that is not compressed.
	 */
	public static void getFileFromCompressedBlob(String fileName, InputStream blob) throws IOException {
		try (InputStream in = new GZIPInputStream(blob); OutputStream out = new FileOutputStream(fileName)) {
			in.transferTo(out);
		}
	}

	/**
	 * shows an SQL error with all chained exceptions.
	 * @param e the exception.
	 */
	public static void showSQLError(SQLException e) {
		showSQLError(e, null);
	}

	/**
	 * shows a message followed by an SQL error with all chained exceptions.
	 * @param e the exception.
	 * @param msg the message, or null.
	 */
	public static void showSQLError(SQLException e, String msg) {
		StringBuilder sb = new StringBuilder(msg == null ? "SQL error" : msg);
		for (SQLException ex = e; ex != null; ex = ex.getNextException())
			sb.append(C.EOL).append(ex.getMessage()).append(" (SQLState ").append(ex.getSQLState())
				.append(", error code ").append(ex.getErrorCode()).append(')');
		Util.showError(sb.toString());
	}
}

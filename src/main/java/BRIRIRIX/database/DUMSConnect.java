/*
 * Stores and reads back sounding records in a SQL database through the UMSConnect hooks, keeping
 * one Measurement row per time and location and one compressed MeasData blob per measurement,
 * operation code and applied data-processing index. seekMeasurementIdent finds the Measurement row
 * and uses the sign of the result to tell whether a blob for the applied processing already
 * exists, so a caller can choose between insertMeasurement and saveRecord's insert or update
 * branch. insertMeasurement resolves the location inside the SQL and may find or create a
 * TxStation row for oblique soundings through seekTxStationId. read writes the least-processed
 * stored blob back to a file.
 */
package BRIRIRIX.database;

import BRIRIRIX.BRIRIRIX_Util;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.TxStations;
import BRIRIRIX.constants.TxMode;
import BRIRIRIX.constants.TxStationType;

import CyvaVo.Station;

import General.C;
import General.DBUtil;
import General.Quantities.U_Hz;
import General.TimeScale;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.UMSEntry;
import IxreDor.Data.UMSRecord;
import IxreDor.OperationDPs;
import IxreDor.database.UMSConnect;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Connection for the BRIRIRIX measurement database. Measurement holds one row per sounding time and
 * location, and MeasData holds one compressed blob per measurement, operation code and applied
 * data-processing index.
 */
public class DUMSConnect extends UMSConnect {
	private static final String COMMA = ",";

	/**
	 * seekTxStationId completes this query by appending the location id, " AND TypeId=" and the
	 * type id.
	 */
	protected static final String SELECT_TXSTATION_ID_BY_LOCATION_ID_AND_TYPE_ID =
			"SELECT Ident FROM TxStation WHERE LocationId=";
	protected static final String INSERT_INTO_TXSTATION = "INSERT INTO TxStation (TypeId,LocationId) VALUES (";

	/**
	 * The left join keeps the Measurement row even when no MeasData exists for the DP index, so
	 * md.Length is then null. seekMeasurementIdent closes the join condition with ")".
	 */
	private static final String SELECT_SEEK_MEAS_START =
			"SELECT m.Ident, md.Length FROM Measurement m LEFT JOIN MeasData md ON (m.Ident=md.MeasurementId AND md.DPIndexApp=";
	/**
	 * The trailing quote opens the TimeUT literal, which insertMeasurement closes before appending
	 * the remaining values.
	 */
	private static final String INSERT_MEAS_START =
			"INSERT INTO Measurement (TimeUT,LocationId,OpModeId,DPIndex,ProgramNo,ScheduleNo,LowerFreqHz,UpperFreqHz,TxModeId,TxStationId) VALUES ('";
	/**
	 * Embedded as a subquery inside the insert, so its single placeholder is the only parameter
	 * bound there.
	 */
	private static final String SELECT_GET_LOC_ID_BY_URSI_START = "SELECT Ident FROM Location WHERE UrsiCode=?";

	/**
	 * The closing ",?)" leaves Data as parameter 1, the same index as the Data placeholder in the
	 * update, so saveRecord binds both with one writer call.
	 */
	private static final String SQL_START_INSERT_MEASDATA = "INSERT INTO MeasData (MeasurementId,OpModeId,DPIndexApp,Length,Data) VALUES (";
	private static final String SQL_END_INSERT_MEASDATA = ",?)";
	private static final String SQL_START_UPDATE_MEASDATA = "UPDATE MeasData SET Length=";
	private static final String SQL_UPDATE_MEASDATA_P1 = ", Data=? WHERE MeasurementId=";
	private static final String SQL_UPDATE_MEASDATA_P2 = " AND OpModeId=";
	private static final String SQL_UPDATE_MEASDATA_P3 = " AND DPIndexApp=";

	public DUMSConnect(String user, String password, String databaseURL, String role) throws SQLException {
		super(user, password, databaseURL, role);
	}

	@Override
	protected UMSConnect getInstance(String user, String password, String databaseURL, String role) throws SQLException {
		return new DUMSConnect(user, password, databaseURL, role);
	}


	/**
	 * Method to seek an ID in Measurement table.
	 *
	 * @param statement DB statement for executing SQL queries
	 * @param entry UMS's entry
	 * @return ID (negated if data for it already exists) or 0 if such entry does not exist
	 * @throws java.sql.SQLException
	 */
	@Override
	public long seekMeasurementIdent(Statement statement, UMSRecord entry) throws SQLException {
		// Stays 0 when no Measurement row matches the time and location.
		long measurementId = 0;

		int locationId = seekLocation(statement,entry.getStation());
		String strUT = entry.getTime().toTimestamp();
		// The applied DP index decides which MeasData row counts as already existing.
		int dpIndexApp = getDPIndexApplied(entry);

		StringBuilder sb = new StringBuilder(128);
		sb.append(SELECT_SEEK_MEAS_START).append(dpIndexApp)
			.append(") WHERE m.TimeUT='").append(strUT)
			.append("' AND m.LocationId=").append(locationId);

		// execute query
		try ( ResultSet rs = statement.executeQuery(sb.toString()) ) {
			if (rs.next()) {
				measurementId = rs.getInt(1);
				// The value is discarded; the read is needed only so wasNull reports whether the
				// left join found MeasData. For example, Ident 42 with stored data returns -42,
				// and without data it returns 42.
				rs.getLong(2);
				if (!rs.wasNull()) {
					measurementId = -measurementId;
				}
			}
		}

		return measurementId;
	}

	@Override
	public int insertMeasurement(Statement statement, UMSRecord entry) throws SQLException {
		// Upper-cased before it is bound to the UrsiCode subquery.
		String ursi = entry.getStation().getUniqueName().toUpperCase();
		TimeScale time = entry.getTime();
		String timeUT = time.toTimestamp();
		AbstractProgram program = entry.getOperation();
		int opModeId = program.getOperationCode();
		int dpIndex = program.getAllDataProcessing().getDPIndex();
		int progNumber = entry.getProgNumber();
		int schedNumber = entry.getSchedNumber();
		// Written into the SQL as the literal NULL unless an oblique-digisonde transmitter
		// resolves to a station below.
		String txStationId = "NULL";
		TxMode txMode = BRIRIRIX_Util.getTxMode(program);
		if (txMode == TxMode.TX_DISABLED_DIGI_OBL) {
			OpSpec_Sounding sounding = (OpSpec_Sounding)program;
			String transmitter = sounding.getTransmitterID();
			// Parses characters at positions 3 to 5 of the transmitter ID as the station id. A
			// shorter string or non-digits there throws.
			int sid = Integer.parseInt(transmitter.substring(3, 6));
			if (sid > 0) {
				Station station = TxStations.getTransmitterStations().getStationById(sid);
				if (station != null) {
					// Finds or creates the TxStation row for the transmitter station's location.
					txStationId = ""+seekTxStationId(statement, seekLocation(statement, station), TxStationType.DIGISONDE);
				}
			}
		}
		String strlowerFreqHz = getLowerFreqHzAsString(program);
		String strUpperFreqHz = getUpperFreqHzAsString(program);

		StringBuilder query = new StringBuilder(300).append(INSERT_MEAS_START);
		query.append(timeUT).append("',(");

		query.append(SELECT_GET_LOC_ID_BY_URSI_START);
		query.append("),").append(opModeId).append(COMMA);
		query.append(dpIndex).append(COMMA);
		query.append(progNumber).append(COMMA).append(schedNumber).append(COMMA);
		query.append(strlowerFreqHz).append(COMMA).append(strUpperFreqHz).append(COMMA);
		query.append(txMode.getId()).append(COMMA).append(txStationId).append(")");
		query.append(" RETURNING Ident");

		try (PreparedStatement insertStatement = statement.getConnection().prepareStatement(query.toString(), Statement.RETURN_GENERATED_KEYS)) {
			insertStatement.setString(1, ursi);
			insertStatement.execute();
			try (ResultSet rs = insertStatement.getGeneratedKeys()) {
				// Reads the single Ident produced by "RETURNING Ident".
				rs.next();
				return rs.getInt(1);
			}
		}
	}

	private static String getLowerFreqHzAsString(AbstractProgram program) {
		double lowerFreqHz = program.getLowerFreqLimit(U_Hz.get());
		// A limit of -1 becomes SQL NULL.
		return getFreqHzAsString(lowerFreqHz , -1);
	}

	private static String getUpperFreqHzAsString(AbstractProgram program) {
		double upperFreqHz = program.getUpperFreqLimit(U_Hz.get());
		return getFreqHzAsString(upperFreqHz , -1);
	}

	private static String getFreqHzAsString(double value, double nullValue) {
		// Uses an exact double comparison, so 2000000.0 becomes "2000000.0" and only exactly -1
		// becomes "NULL".
		return (value != nullValue) ? (""+value) : "NULL";
	}

	private static StringBuilder getSQLInsertMeasData(long measurementId, int opModeId, int dpIndexApplied, long length) {
		StringBuilder strB = new StringBuilder(300).append(SQL_START_INSERT_MEASDATA);
		strB.append(measurementId).append(COMMA);
		strB.append(opModeId).append(COMMA);
		strB.append(dpIndexApplied).append(COMMA);
		strB.append(length);
		strB.append(SQL_END_INSERT_MEASDATA);
		return strB;
	}
	private static StringBuilder getSQLUpdateMeasData(long measurementId, int opModeId, int dpIndexApplied, long length) {
		StringBuilder strB = new StringBuilder(300).append(SQL_START_UPDATE_MEASDATA);
		strB.append(length);
		strB.append(SQL_UPDATE_MEASDATA_P1).append(measurementId);
		strB.append(SQL_UPDATE_MEASDATA_P2).append(opModeId);
		strB.append(SQL_UPDATE_MEASDATA_P3).append(dpIndexApplied);
		return strB;
	}

	@Override
	protected boolean saveRecord(long measurementId, UMSRecord record, boolean exist) throws SQLException, IOException {
		StringBuilder strB;

		AbstractProgram program = record.getOperation();
		int opModeId = program.getOperationCode();
		int dpIndexApplied = getDPIndexApplied(record);
		String fileName = record.getFileName();
		long offset = record.getOffset();
		long length = record.getLength();

		// exist chooses between adding a new MeasData row and overwriting the row keyed by
		// measurement, operation code and applied DP index.
		if (!exist) {
			strB = getSQLInsertMeasData(measurementId, opModeId, dpIndexApplied, length);
		} else {
			strB = getSQLUpdateMeasData(measurementId, opModeId, dpIndexApplied, length);
		}
		PreparedStatement preparedStatement = prepareStatement(strB.toString());
		try {
			// Reads length bytes starting at offset in the record's file, compresses them into
			// parameter 1 using TEMP_PATH, and reports success only when the writer returns 1.
			return (DBUtil.writeCompressedBlobFromFileUsingOperator(null, 1, fileName, offset, (int) length,
				preparedStatement, TEMP_PATH) == 1);
		} finally {
			// Closed even when the writer throws.
			preparedStatement.close();
		}
	}

	@Override
	public boolean read(String filename, UMSEntry umsEntry) {
		boolean result = false;

		int measurementId = umsEntry.getLocation().getMeasurementId();
		StringBuilder strB = new StringBuilder(300).append("SELECT Data FROM MeasData m WHERE MeasurementId=");
		// Picks the row with the smallest applied DP index stored for this measurement.
		strB.append(measurementId).append(" AND DPIndexApp=(SELECT MIN(DPIndexApp) FROM MeasData WHERE MeasurementId=");
		strB.append(measurementId).append(")");
		String queryStr = strB.toString();
		try (Statement st = createStatement())
		{
			try (ResultSet rs = st.executeQuery(queryStr))
			{
				if (rs.next()) {
					// Decompresses the blob into the named file. result becomes true only after
					// this succeeds.
					DBUtil.getFileFromCompressedBlob(filename, rs.getBinaryStream(1));
					result = true;
				} else {
					// No matching row leaves result false.
					Util.showError("No records found for MeasurementId, " + measurementId);
				}

			}
		} catch (SQLException | IOException e) {
			(new File(filename)).delete();
			// By this point the output file has already been deleted, so a partly written file
			// does not remain after a failure.
			if (e instanceof SQLException) {
				DBUtil.showSQLError((SQLException) e, "Unable to execute query: "+C.EOL+queryStr);
			} else {
				Util.showError(e.getMessage()+C.EOL+"Error of reading raw data from DB");
			}
		}
		return result;
	}

	/**
	 * Get-or-create: returns the existing TxStation Ident for the location and type, otherwise
	 * inserts a row and returns its generated Ident.
	 */
	public int seekTxStationId(Statement statement, int locationId, TxStationType txStationType) throws SQLException {
		StringBuilder sb = new StringBuilder(128);
		sb.append(SELECT_TXSTATION_ID_BY_LOCATION_ID_AND_TYPE_ID).append(locationId).append(" AND TypeId=").append(txStationType.getId());

		// execute query
		try ( ResultSet rs = statement.executeQuery(sb.toString()) ) {
			if (rs.next()) {
				return rs.getInt(1);
			}
		}

		// Reuses the builder for the insert once the lookup found nothing.
		sb.setLength(0);
		sb.append(INSERT_INTO_TXSTATION).append(txStationType.getId()).append(COMMA).append(locationId).append(")");
		sb.append(" RETURNING Ident");
		statement.execute(sb.toString(), Statement.RETURN_GENERATED_KEYS);
		try (ResultSet rs = statement.getGeneratedKeys()) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/**
	 * Method to get the total list of currently available stations.
	 *
	 * @param statement DB statement for executing SQL queries
	 * @return the total list of currently available stations
	 * @throws java.sql.SQLException
	 */
	@Override
	public List<String> getStationUniqueCodeList(Statement statement) throws SQLException {
		try (ResultSet rs = statement.executeQuery("SELECT UrsiCode FROM Location ORDER BY UrsiCode")) {
			List<String> list = new ArrayList<>();
			while (rs.next()) list.add(rs.getString(1));
			return list;
		}
	}

	private static int getDPIndexApplied(UMSEntry umsEntry) {
		int[] tmp = umsEntry.getAppliedProcSteps();
		// Shifts the applied steps one place right and leaves element 0 as 0 before the lookup.
		// For example, {3,5} becomes {0,3,5}.
		int[] appliedProcSteps = new int[tmp.length+1];
		System.arraycopy(tmp, 0, appliedProcSteps, 1, tmp.length);
		// The processing lookup is per operation code, so the same step list can map to different
		// DP indexes under different codes.
		OperationDPs operationDPs = AllProcSteps.getOperationDPs(umsEntry.getOperation().getOperationCode());
		DataProcessing dataProcessing = operationDPs.getDataProcessing(appliedProcSteps);
		return dataProcessing.getDPIndex();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Closes the connection when the object is finalized, after the superclass finalizer runs.
		close();
	}


}

package IxreDor.database;

import General.AbstractStation;
import General.CommonConst;
import General.ConnectContainer;
import General.ControlPar;
import General.DBUtil;
import General.TimeScale;
import General.Util;
import General.constants.DBIngestionResult;

import IxreDor.Data.UMSEntry;
import IxreDor.Data.UMSRecord;

import edu.zenvero.ssl.db.fb.DBConnect;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * UMS-DB specified extension of general database connection.
 */
public abstract class UMSConnect extends DBConnect {

	/**
	 * the path to local catalog to store temporary files. The path is created if it is not exist.
	 */
    protected static final String TEMP_PATH = new File(CommonConst.getUserDir(), "temp").getPath();
    
    private static final String UCONNECT_USER   = "UCONNECT";
    private static final String UCONNECT_PASSWORD = "UCONNECT";
	/**
	 * the expert identification of im-port. Use only when value is explicitly absent in data.
	 */
    public static final int UNKNOWN_EXPERT_ID = 1;

    /**
	 * current application name.
	 */
    public static String appName = "";
	/**
	 * current application version.
	 */
    public static String appVersion = "";
    protected static final String SELECT_SEEK_LOCATION_BY_URSI  = "SELECT Ident FROM Location WHERE UrsiCode='";
	protected static final String INSERT_INTO_LOCATION = "INSERT INTO Location (UrsiCode,Name,Lat,Lon) VALUES ('";
    /**
	 * the container for current UMSConnection.
	 */
    private ConnectContainer container;

    static {
        ControlPar.checkLocalDir(TEMP_PATH);
    }
    
    /**
	 * creates UMSConnection.
	 * @param user the user name;
	 * @param password the password;
	 * @param databaseURL the database URL
	 * @param role role.
	 * @throws SQLException when connection cannot be created.
	 */
	public UMSConnect(String user, String password, String databaseURL, String role) throws SQLException {
	    // adjustURL must be static because it runs as a super() argument, before the instance
	    // exists. SQLExceptions from the application info step are caught inside it, so they never
	    // fail the constructor.
	    super(user, password, JAYBIRD_DRIVER, adjustURL(databaseURL, role), role);
		sendApplicationInfo();
	}
	
	/**
	 * adds Role to URL if it is not null and if it is not specified in URL yet.
	 * @param databaseURL the database URL.
	 * @param roleName the role.
	 * @return the database URL with role.
	 */
	private static String adjustURL(String databaseURL, String roleName){
		// A null role leaves the URL as is, and a role already present in the URL wins over the
		// argument. Example: "host:/db" with role "COMMON" becomes
		// "host:/db?sql_role_name=COMMON".
		if (roleName != null){
			String sqlRole = getSQLRole(databaseURL); 
			if (sqlRole == null){
				return databaseURL+"?sql_role_name="+roleName;
			}
		}
		return databaseURL;
	}

	/**
	 * @param container the container for current UMSConnection.
	 */
	public void setConnectContainter(ConnectContainer container){
	    
	    // createConnect passes the source's own container here, so the source needs a container
	    // set before it can be copied.
	    if (container == null){
	    	throw new IllegalArgumentException("container is null");
		}

	    this.container = container;
	}
	
	/**
	 * @return the copy of current connection.
	 * @param  user the expected user name.
	 * @param  password the expected password.
	 * @param  databaseURL the expected database URL.
	 * @param  role the expected role.
	 * @throws SQLException when connection cannot be created.
	 */
	protected abstract UMSConnect getInstance(String user, String password, String databaseURL, String role) throws SQLException;
	
	/**
	 * It must NOT be called.
	 * @param statement the SQL statement.
	 * @return the list of station unique names i.e. the stations with which the data are ingested in database.
	 * @throws SQLException on error.
	 */
	public List<String> getStationUniqueCodeList(Statement statement) throws SQLException{
    	throw new RuntimeException("illegal call");
    }
	
    /**
     * creates and returns copy of itself.
     * @return copy of itself.
     */
    public UMSConnect createConnect() {
    	UMSConnect newConnect = null;

        try{
        	// Returns null when this connection is closed, was never opened, or the copy fails.
        	// Callers must check for null.
        	if ((this.connect != null) && (!this.connect.isClosed())){
                newConnect = this.getInstance(this.user, this.password, this.databaseURL, this.roleName);
                newConnect.setConnectContainter(this.container);
        	}
        }catch(SQLException ex){
            DBUtil.showSQLError(ex, "Can not create new connect");
            Util.printThreadStackTrace(ex);
        }

        return newConnect;
    }

    public void sendApplicationInfo(){
        Connection tmpConnect = null;
        String drvName;
        boolean error = true;
        // Drops everything from the last '?' of the driver name. Because of pos > 0, a '?' at
        // index 0 keeps the whole string.
        int pos = driverName.lastIndexOf('?');

        if (pos > 0){
            drvName = driverName.substring(0, pos);
        } else {
            drvName = driverName;
        }
        // Registration uses its own short-lived connection under a fixed account, not the caller's
        // user and role. If no connection is returned, nothing is sent.
        tmpConnect = this.getConnection(drvName, this.databaseURL, UCONNECT_USER, UCONNECT_PASSWORD);

        if (tmpConnect != null){
            try {
                // Commits right after auto-commit is turned off, so the exchange starts in a fresh
                // transaction. On any SQLException the finally block rolls back, and the temporary
                // connection is always closed.
                tmpConnect.setAutoCommit(false);
                tmpConnect.commit();

                sendConnectionInformation(tmpConnect);
                tmpConnect.commit();
                error = false;
            } catch (SQLException ex) {
                DBUtil.showSQLError(ex);
            } finally {
                try {
                    if (error){
                        tmpConnect.rollback();
                    }
                    tmpConnect.close();
                } catch (SQLException e) {
                    //ignore
                }
            }
        }

    }

    /**
     * doubles single quotes so that the value can be placed into an SQL string literal.
     * @param value the value.
     * @return the escaped value, {@code null} for {@code null}.
     */
    private static String escape(String value){
        return value == null ? null : value.replace("'", "''");
    }

    private String sendConnectionInformation(Connection tmpConnect) throws SQLException{
        int countAct = 0;
        String osUserName = "";
        String osName = "";
        String osVersion = "";
        InetAddress ipAddress = null;
        String hostName = "";
        String hostAddress = "";

        // field length
        int userNameFieldLength = 40;
        int osUserNameFieldLength = 40;
        int hostNameFieldLength = 50;
        int osNameFieldLength = 20;


        ResultSet rs = null;
        Statement statement = null;
        String tmpStr = "";

        osUserName = System.getProperty("user.name");
        if (osUserName == null) osUserName = "UNRECOGNIZED";
        // Values are cut to their column widths: a 45-character user name keeps its first 40
        // characters. The OS version and host address are not cut.
        if (osUserName.length() > userNameFieldLength){
            osUserName = osUserName.substring(0, osUserNameFieldLength);
        }

        osName = System.getProperty("os.name");
        if (osName == null) osName = "UNRECOGNIZED";
        if (osName.length() > osNameFieldLength){
            osName = osName.substring(0, osNameFieldLength);
        }

        osVersion = System.getProperty("os.version");
        if (osVersion == null) osVersion = "UNRECOGNIZED";

        // If the local host cannot be resolved, the host name and address stay as empty strings,
        // and the row is keyed by an empty address.
        try{
            ipAddress = InetAddress.getLocalHost();
        }catch (Exception e){
            //ignore
        }

        if (ipAddress != null){
            hostName = ipAddress.getHostName();
            if (hostName == null){
                hostName = "UNRECOGNIZED";
            }
            if (hostName.length() > hostNameFieldLength){
                hostName = hostName.substring(0, hostNameFieldLength);
            }
            hostAddress = ipAddress.getHostAddress();
            if (hostAddress == null) hostAddress = "UNRECOGNIZED";

        }

        statement = tmpConnect.createStatement();
        tmpStr = "SELECT Count_act,HOST_ADDR FROM USERREG WHERE "+
                "HOST_ADDR='"+escape(hostAddress)+"'"+
                " AND APP_NAME='"+escape(appName)+"'";

        rs = statement.executeQuery(tmpStr);
        // One row per host address and application name. An existing row gets its counter raised
        // by one and its details refreshed. Otherwise a row is inserted with count 1 and IDENT 0.
        if(rs.next()) {
            countAct = rs.getInt(1) + 1;
            tmpStr = "UPDATE USERREG SET "+
                    "Count_act="+countAct+", "+
                    "U_NAME = '"+escape(osUserName)+"', "+
                    "OS_NAME='"+escape(osName)+"', " +
                    "OS_VERSION='"+escape(osVersion)+"', " +
                    "HOST_NAME='"+escape(hostName)+"', " +
                    "Connect_Time='"+new TimeScale().toTimestamp()+"', " +
                    "APP_VERSION='"+escape(appVersion)+"' WHERE " +
                    "HOST_ADDR='"+escape(hostAddress)+"'"+
                    " AND APP_NAME='"+escape(appName)+"'";
        } else {
        	tmpStr = "INSERT INTO USERREG (IDENT,COUNT_ACT," +
                    "HOST_ADDR,Connect_Time," +
                    "U_NAME,OS_NAME,OS_VERSION,HOST_NAME,APP_NAME,APP_VERSION) VALUES (" +
                    "0,"+1+",'"+escape(hostAddress)+"','"+new TimeScale().toTimestamp()+"','"+escape(osUserName)+"','"+escape(osName)+"','"+escape(osVersion)+"'," +
                    "'"+escape(hostName)+"','"+escape(appName)+"','"+escape(appVersion)+"')";
        }       
        statement.executeUpdate(tmpStr);
        commit();
        
        rs.close();
        statement.close();
        return tmpStr;
    }

	/**
	 * commit all changes and disconnect.
	 * @throws SQLException on any SQL error.
	 */
	public void disconnect() throws SQLException{
		// Pending changes are committed before the close.
		commit();
		close();
	}

    public String getUser(){
        return this.user;
    }

    public boolean isCommonRole(){
    	return this.roleName.equals(ROLE_NAME_COMMON);
    }
    
    public DBIngestionResult saveRecord(Statement statement, UMSRecord record, boolean doReplace) throws SQLException, IOException {
		
    	long mIdent;
        boolean measExists;
        boolean recExists = false;
        DBIngestionResult res = DBIngestionResult.INGESTION_RESULT_NONE;

        // One value carries three states: 0 means no measurement, positive means the measurement
        // exists without a record, and negative means both exist. For example, -17 means a record
        // already exists in measurement 17.
        mIdent = this.seekMeasurementIdent(statement, record);       
         measExists  = (mIdent != 0);
        if (measExists) {
            recExists = (mIdent < 0);
            mIdent  = Math.abs(mIdent);
        } else {
            mIdent = insertMeasurement(statement, record);
        }
        // An existing record is kept unless doReplace is set, and then the result stays
        // INGESTION_RESULT_NONE. A newly inserted measurement always leads to an insert of the
        // record.
        if (!recExists || doReplace){
        	if (recExists){
            	res = DBIngestionResult.INGESTION_RESULT_UPDATE;
            }else{
            	res = DBIngestionResult.INGESTION_RESULT_INSERT;
            }
            
        	if(!saveRecord(mIdent, record, recExists)){
            	res = DBIngestionResult.INGESTION_RESULT_ERROR;
            } 
        }
        
        return res;
	}
    
    public abstract long seekMeasurementIdent(Statement statement, UMSRecord record) throws SQLException;
    
    public int seekLocation(Statement statement, AbstractStation station) throws SQLException
    {
    	// Stations are keyed by the upper-cased unique name. A new Location row is inserted only
    	// when none is found, and its Ident is returned.
    	String ursiCode = station.getUniqueName().toUpperCase();
    	
    	try (ResultSet rs = statement.executeQuery(SELECT_SEEK_LOCATION_BY_URSI + escape(ursiCode) + "'")) {
			if (rs.next()) {
				return rs.getInt(1);
			}
		}
        // insert into Location
        String name = station.getName().toUpperCase(); // Watch for unicode
        float lat = (float) station.getLatitude();
        float lon = (float) station.getLongitude();
        
        StringBuilder sb = new StringBuilder(128);
        sb.append(INSERT_INTO_LOCATION).append(escape(ursiCode)).append("','")
				.append(escape(name)).append("',").append(lat).append(",")
				.append(lon).append(") RETURNING Ident");
        statement.execute(sb.toString(), Statement.RETURN_GENERATED_KEYS);
        
        // The Ident produced by the RETURNING clause is read from the generated-keys result set.
        try(ResultSet rs = statement.getGeneratedKeys()){
        	rs.next();
        	return rs.getInt(1);
        } 
    }

    public abstract int insertMeasurement(Statement statement, UMSRecord record) throws SQLException;
    
    protected abstract boolean saveRecord(long mIdent, UMSRecord record, boolean recExists) throws SQLException, IOException;
    
    public abstract boolean read(String filePath, UMSEntry entry);

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		this.close();
	}
    
}

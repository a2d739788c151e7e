/*
 * Wraps one JDBC connection opened through a chosen or URL-matched driver, with auto-commit
 * switched off. Commits happen only through commit() or a COMMIT line in a script, and close()
 * rolls back the rest. After connecting it caches the database metadata. Table names and
 * stored-procedure columns are read from that metadata lazily, on the first lookup, and kept. The
 * class also finds index names by their column lists and runs SQL script files statement by
 * statement.
 */
package edu.zenvero.ssl.db.fb;

import General.C;
import General.Util;

import edu.zenvero.ssl.db.constants.SPColumnType;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class DBConnect implements AutoCloseable
{  
  /**
   * getSQLRole looks for this parameter in the URL, following either "?" or "&".
   */
  private static final String URL_SQL_ROLE_NAME = "sql_role_name";

  public static final String JAYBIRD_DRIVER = "org.firebirdsql.jdbc.FBDriver";

  public static final String ROLE_NAME_COMMON = "COMMON";  
  
  /**
   * driverName, databaseURL, user, password and roleName are set only after a driver actually
   * returns a connection. close() clears driverName and databaseURL.
   */
  protected String driverName;

  protected String databaseURL;
  
  protected String user;

  protected String password;

  protected String roleName;

  protected DatabaseMetaData dbMetaData;

  /**
   * Keys are table names exactly as the metadata reports them. isTableExist looks up the
   * upper-cased name, so only names reported in upper case match.
   */
  protected Map<String, String> tables;
  
  /**
   * Keyed by upper-cased procedure name; each value collects all columns of that procedure.
   */
  protected Map<String, StoredProcedure> procedures;
  
  protected Connection connect;
  
  /**
   * Leaves the object unconnected: isConnected() is false, commit() and rollback() do nothing, and
   * both statement factories return null.
   */
  public DBConnect()
  {
  }

  public DBConnect(final String user, final String password, final String driverName, final String databaseURL) throws SQLException
  {
    this(user, password, driverName, databaseURL, null);
  }
  
  // constructor
  public DBConnect(final String user, final String password, final String driverName, final String databaseURL, final String roleName) throws SQLException
  {
    this.open(driverName, databaseURL, user, password, roleName);
  }

  /**
   * Returns false when there is no connection, when it is closed, or when isClosed() throws (the
   * error is printed).
   */
  public boolean isConnected()
  {
    boolean connected = false;
    if (connect != null)
    {
      try
      {
        connected = !connect.isClosed();
      }
      catch (SQLException e)
      {
        System.out.println(e.toString());
      }
    }
    return connected;
  }

  @Override
  public void close()
  {
    if (connect != null)
    {
      try
      {
        if (!connect.isClosed())
        {
          // Auto-commit is off, so uncommitted changes are rolled back, not kept. The connection
          // is closed even if the rollback fails.
          try
          {
            connect.rollback();
          }
          finally
          {
            connect.close();
          }
        }
      }
      catch (SQLException e)
      {
        Util.printThreadStackTrace(e);
      }
      // These fields are reset even if the rollback or close failed, so isConnected() is false
      // afterwards. The cached table and procedure maps are left as they are.
      connect = null;
      dbMetaData = null;
      driverName = null;
      databaseURL = null;
    }
  }

  public void commit() throws SQLException
  {
    if (connect != null)
      connect.commit();
  }

  public void rollback() throws SQLException
  {
    if (connect != null)
      connect.rollback();
  }

  /**
   * Returns null when unconnected, so callers must check before use.
   */
  public Statement createStatement() throws SQLException
  {
    if (connect != null)
      return connect.createStatement();
    else
      return null;
  }

  public PreparedStatement prepareStatement(String sqlString) throws SQLException
  {
    if (connect != null)
      return connect.prepareStatement(sqlString);
    else
      return null;
  }

  /**
   * Needs an open connection, since it uses connect directly. Executed statements are not
   * committed unless the script contains COMMIT or the caller commits. A failing statement throws
   * and stops the script, while the reader and statement are still closed in finally.
   */
  public void runSQLScript(final String filename) throws SQLException, IOException
  {
    Statement st = null;
    BufferedReader in = null;
    String line;
    String sep = ";";
    int sepLen = sep.length();
    boolean endOfSQLStr = false;
    boolean eof = false;
    StringBuilder sql = new StringBuilder();
    try
    {
      st = connect.createStatement();
      in = new BufferedReader(new FileReader(filename), 4000);
      // Statements end where a trimmed line ends with the current separator, ";" unless changed by
      // SET TERM; the lines before it are joined to the statement, but for "--" comment lines.
      while (in.ready())
      {
        line = in.readLine();
        // At end of input, any collected text without a separator is still run as the final
        // statement.
        if (line == null)
        {
          eof = true;
          endOfSQLStr = true;
        }
        else
        {
          line = line.trim();
          if (line.endsWith(sep))
          {
            line = line.substring(0, line.length() - sepLen);
            line = line.trim();
            endOfSQLStr = true;
          }
          // A trimmed line starting with "--" is dropped as a whole; the other lines are joined
          // with newlines.
          if (!line.equals("") && !line.startsWith("--"))
            sql.append(sql.length() > 0 ? "\n" : "").append(line);
        }
        if (endOfSQLStr)
        {
          line = sql.toString();
          sql.setLength(0);
          if (!line.equals(""))
          { // it is an end of statement
            // Case-insensitive, with a single space after SET and after TERM. For "SET TERM ^ ;",
            // the ";" is stripped first, then substring(4) gives "TERM ^" and substring(5) gives
            // "^", which becomes the new separator.
            if (line.toUpperCase().startsWith("SET ") && line.substring(4).toUpperCase().startsWith("TERM "))
            {
              sep = line.substring(4).trim();
              sep = sep.substring(5).trim();
              sepLen = sep.length();
            }
            else if (line.toUpperCase().startsWith("SELECT "))
            {
              // Run as a query; the result set is not read.
              st.executeQuery(line);
            }
            else if (line.toUpperCase().startsWith("UPDATE ") || line.toUpperCase().startsWith("INSERT ") || line.toUpperCase().startsWith("DELETE "))
            {
              st.executeUpdate(line);
            }
            else if (line.trim().toUpperCase().equals("COMMIT"))
            {
              // Since auto-commit is off, these lines act on the connection's transaction, not the
              // statement.
              connect.commit();
            }
            else if (line.trim().toUpperCase().equals("ROLLBACK"))
            {
              connect.rollback();
            }
            else
            {
              // Any other statement, such as DDL or a procedure call, goes through execute().
              st.execute(line);
            }
          }
          endOfSQLStr = false;
        }
        if (eof == true)
          break;
      }
    }
    finally
    {
      if (in != null)
        try
        {
          in.close();
        }
        catch (IOException ex)
        {
          Util.printThreadStackTrace(ex);
        }
      close(st);
    }
  }

  /**
   * The first call loads and caches the table names. Later calls reuse them, so tables created
   * afterwards are not seen.
   */
  public boolean isTableExist(final String tableName)
  {
    initTableNames();
    return (tables == null) ? false : tables.get(tableName.toUpperCase()) != null;
  }

  public boolean isProcedureExist(final String procedureName)
  {
    initProcedureNames();
    return (procedures == null) ? false : procedures.get(procedureName.toUpperCase()) != null;
  }

  /**
   * Returns null if no procedure with that name (any case) was found when the cache was filled.
   */
  public StoredProcedure getProcedure(final String procedureName)
  {
    initProcedureNames();
    return (procedures == null) ? null : procedures.get(procedureName.toUpperCase());
  }

  public String getUniIndName(final String table, final String column)
  {
    return getUniIndName(table, new String[] { column });
  }

  /**
   * true limits the search to unique indexes.
   */
  public String getUniIndName(final String table, final String[] columns)
  {
    return getIndName(table, columns, true);
  }

  public String getIndName(final String table, final String column)
  {
    return getIndName(table, new String[] { column });
  }

  public String getIndName(final String table, final String[] columns)
  {
    return getIndName(table, columns, false);
  }

  @Override
  protected void finalize() throws Throwable
  {
    this.close();
    super.finalize();
  }

  /**
   * A role given both as a parameter and in the URL must agree. If the URL has no role, the
   * parameter is passed as the "roleName" property. If the two differ, an error is shown and the
   * URL's role is kept, because the later open then reads it back from the URL.
   */
  protected void open(final String driverName, final String databaseURL, final String user, final String password, final String roleName) throws SQLException
  {
    final Properties properties = new Properties();    
    if (user != null)
      properties.put("user", user);
    if (password != null)
      properties.put("password", password);      
    if (roleName != null) {
      final String roleNameFromURL = getSQLRole(databaseURL);
      if (roleNameFromURL==null)
        properties.put("roleName", roleName);
      else if (!roleName.equals(roleNameFromURL))
        Util.showError("DBConnect.open(): SQL role name supplied in both, as a parameter roleName " + C.EOL +
                       "and as sql_role_name in databaseURL, and they have different values,  " + roleName + " and " 
                       + roleNameFromURL);
    }    
    
    // Without a driver name, DriverManager picks the driver by the URL.
    if (driverName != null) 
      open(driverName, databaseURL, properties);
    else
      open(databaseURL, properties);           
  }

  private void open(final String driverName, final String databaseURL, final Properties properties) throws SQLException {
  
    final Driver driver = loadDriver(driverName);
    if (driver!=null) {
      open(driver, databaseURL, properties);
    } else 
      throw new IllegalArgumentException("Can not find driver " + driverName);
            
  }
  
  private void open(final String databaseURL, final Properties properties) throws SQLException {

    // By the JDBC contract, DriverManager.getDriver throws SQLException when no registered driver
    // accepts the URL.
    final Driver driver = DriverManager.getDriver(databaseURL);    
    if (driver!=null) {
      open(driver, databaseURL, properties);
    } else {
      throw new IllegalArgumentException("Can't associate string '" + databaseURL + "' with SQL driver");
    }
    
  }
  
  private void open(final Driver driver, final String databaseURL, final Properties properties) throws SQLException {

    // By the JDBC contract, Driver.connect returns null when the driver does not handle this kind
    // of URL.
    final Connection conn = driver.connect(databaseURL, properties);
    
    if (conn != null) {
      connect=conn;
      // Every change waits for commit(); close() rolls back anything left.
      connect.setAutoCommit(false);
      this.user = (String) properties.get("user");
      this.password = (String) properties.get("password");    
      final Object obj = properties.get("roleName");
      if (obj!=null)
        roleName = (String) obj;
      else
        roleName = getSQLRole(databaseURL);
      this.databaseURL=databaseURL;
      // Stored as the driver's class name, which is the form loadDriver and getDriver match on.
      this.driverName=driver.getClass().getName();
      readMetaData();
    } else
      throw new IllegalArgumentException("wrong driver, " + driver + ", " + "to connect to database " + databaseURL);
    
  }

  /**
   * Takes the last "?sql_role_name=" occurrence, and looks for "&sql_role_name=" only if that form
   * is absent. The value runs to the next "&" or to the end. For example,
   * "db?sql_role_name=R1&x=1" gives "R1". Returns null when neither form occurs.
   */
  public static String getSQLRole(final String databaseURL) {
    String sqlRoleName = null;
    int pos = -1;
    String mask = "?" + URL_SQL_ROLE_NAME + "=";
    pos = databaseURL.lastIndexOf(mask);
    if (pos < 0) {
      mask = "&" + URL_SQL_ROLE_NAME + "=";
      pos = databaseURL.lastIndexOf(mask);
    }
    if (pos >= 0) {
      int startOfValue = pos + mask.length();
      int endOfValue = databaseURL.indexOf('&', startOfValue + 1);
      if (endOfValue < 0) {
        sqlRoleName = databaseURL.substring(startOfValue);
      } else
        sqlRoleName = databaseURL.substring(startOfValue, endOfValue);
    }
    return sqlRoleName;
  }
  
  /**
   * Returns null when the driver cannot be loaded or the connection fails (the error is printed).
   * Unlike open(), this uses DriverManager.getConnection, so loadDriver serves to get the driver
   * class registered.
   */
  protected static Connection getConnection(final String driverName, final String databaseURL, final String user, final String password)
  {
    Connection tmpConnect = null;
    Properties properties = null;
    final Driver driver = loadDriver(driverName);
    if (driver != null)
    {
      try
      {
        properties = new Properties();
        properties.put("user", user);
        properties.put("password", password);
        final int oldLoginTimeout = DriverManager.getLoginTimeout();
        // DriverManager's login timeout is global. It is set to 30 seconds for this attempt and
        // restored once getConnection returns.
        DriverManager.setLoginTimeout(30);
        tmpConnect = DriverManager.getConnection(databaseURL, properties);
        DriverManager.setLoginTimeout(oldLoginTimeout);
      }
      catch (SQLException ex)
      {
        System.out.println("Database is unreachable or shut down.");
        System.out.println(ex.toString());
      }
    }
    return tmpConnect;
  }

  /**
   * First searches the registered drivers. If none matches, it loads the class, whose static
   * initialisation normally registers it with DriverManager, then searches again. Returns null if
   * the class is not on the class path.
   */
  private static synchronized Driver loadDriver(final String driverName)
  {
    Driver driver = getDriver(driverName);
    if (driver == null)
    {
      try
      {
        Class.forName(driverName);
        driver = getDriver(driverName);
      }
      catch (ClassNotFoundException e)
      {
        System.out.println("Class " + driverName + " not found in class path");
        System.out.println(e.toString());
      }
    }
    return driver;
  }

  private static synchronized Driver getDriver(final String driverName)
  {
    // Matches only on the exact class name of each registered driver.
    final Enumeration<Driver> enumer = DriverManager.getDrivers();
    Driver driver;
    while (enumer.hasMoreElements())
    {
      driver = enumer.nextElement();
      if (driver.getClass().getName().equals(driverName))
        return driver;
    }
    return null;
  }

  private void readMetaData()
  {
    if (connect != null)
      try
      {
        dbMetaData = connect.getMetaData();
      }
      catch (SQLException e)
      {
        Util.printThreadStackTrace(e);
      }
  }

  private void initTableNames()
  {
    if (tables == null)
      readTableNames();
  }

  private void initProcedureNames()
  {
    if (procedures == null)
      readProcedureNames();
  }

  private void readTableNames()
  {    
    tables = new HashMap<>();
    // Only entries of type "TABLE" are collected. If reading fails partway, the map stays non-null
    // and is not read again.
    try (final ResultSet rs = dbMetaData.getTables(null, null, null, new String[] { "TABLE" })) {
      while (rs.next())
      {
        final String name = rs.getString("TABLE_NAME");
        tables.put(name, name);
      }
    }
    catch (SQLException e)
    {
      metaDataError(e);
    }
  }

  private void readProcedureNames()
  {
    
    // One row per procedure column. The map is created only after the result set is obtained, so
    // if getProcedureColumns throws, procedures stays null and the next lookup retries.
    try (final ResultSet rs = dbMetaData.getProcedureColumns(null, null, null, null)) {
      procedures = new HashMap<>();
      while (rs.next()) {              
        final String procName = rs.getString("PROCEDURE_NAME");                
        final String colName = rs.getString("COLUMN_NAME");
        final int type = rs.getShort("COLUMN_TYPE");
        final int sqlType = rs.getInt("DATA_TYPE");
        final SPColumn column = new SPColumn(colName, SPColumnType.get(type), sqlType);
        final StoredProcedure sp = procedures.get(procName.toUpperCase());
        if (sp == null) {          
          final List<SPColumn> list = new ArrayList<>();
          list.add(column);
          // The first column seen for a procedure creates its entry under the procedure's name as
          // reported; later rows add columns to it.
          procedures.put(procName.toUpperCase(), new StoredProcedure(procName, list));
        } else
          sp.addColumn(column);        
      }
    }
    catch (SQLException e)
    {
      metaDataError(e);
    }
  }

  private void metaDataError(final SQLException e)
  {
    System.out.println("Error during reading metadata");
    e.printStackTrace();
  }

  /**
   * Index columns arrive with ORDINAL_POSITION 1, 2, … for each index. A row with position 1 or
   * less starts a new candidate, and check stays true only while each column equals columns[ordPos
   * - 1], ignoring case. For columns {A, B}, the rows idx1 (A, C) fail at position 2, while idx2
   * (A, B) returns "idx2". An index whose leading columns match also returns, even if it has more
   * columns.
   */
  private String getIndName(final String table, final String[] columns, boolean unique)
  {
    String indexName = null;
    ResultSet rs = null;
    if (dbMetaData != null && connect != null)
    {
      String index = null;
      int ordPos = -1;
      boolean check = false;
      String column;
      try
      {
        rs = dbMetaData.getIndexInfo(null, null, table, unique, false);
        while (rs.next())
        {
          ordPos = rs.getShort("ORDINAL_POSITION");
          if (ordPos <= 1)
          {
            // Position 0 rows reset check, so they start no candidate.
            check = false;
            index = rs.getString("INDEX_NAME");
            if (ordPos == 1)
              check = true;
          }
          if (check)
          {
            column = rs.getString("COLUMN_NAME").toUpperCase();
            check = column.equals(columns[ordPos - 1].toUpperCase());
            if (check && ordPos == columns.length)
            {
              indexName = index;
              return indexName;
            }
          }
        }
      }
      catch (SQLException e)
      {
        metaDataError(e);
      }
      finally
      {
        // The early return inside the loop still passes through here, closing the result set.
        close(rs);
      }
    }
    return indexName;
  }

  /**
   * Ignores null and prints, rather than throws, any close failure; the same holds for
   * close(ResultSet).
   */
  public static void close(Statement st)
  {
    if (st != null)
    {
      try
      {
        st.close();
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }
    }
  }

  public static void close(ResultSet rs)
  {
    if (rs != null)
      try
      {
        rs.close();
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }
  }
}

package edu.zenvero.ssl.db.fb;

import edu.zenvero.ssl.db.constants.SPColumnType;

/**
 * One parameter or result column of a stored procedure.
 */
public class SPColumn
{
  private final String name;

  private final SPColumnType type;

  private final int sqlType;

  /**
   * @param columnName the column name.
   * @param columnType input, output...
   * @param sqlType the java.sql.Types code.
   */
  public SPColumn(String columnName, SPColumnType columnType, int sqlType)
  {
    this.name = columnName;
    this.type = columnType;
    this.sqlType = sqlType;
  }

  public String getName()
  {
    return name;
  }

  public SPColumnType getType()
  {
    return type;
  }

  public int getSqlType()
  {
    return sqlType;
  }
}

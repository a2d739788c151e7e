package edu.zenvero.ssl.db.fb;

import java.util.List;

/**
 * A stored procedure of the database with its columns in metadata order.
 */
public class StoredProcedure
{
  private final String name;

  private final List<SPColumn> columns;

  /**
   * @param procedureName the name as the metadata gives it.
   * @param columns the columns; the list is kept and extended by addColumn.
   */
  public StoredProcedure(String procedureName, List<SPColumn> columns)
  {
    this.name = procedureName;
    this.columns = columns;
  }

  public void addColumn(SPColumn column)
  {
    columns.add(column);
  }

  public String getName()
  {
    return name;
  }

  public List<SPColumn> getColumns()
  {
    return columns;
  }
}

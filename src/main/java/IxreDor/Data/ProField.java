package IxreDor.Data;

/**
 * A record whose fields can be exported as text.
 */
public interface ProField
{
  /**
   * @param level 1: a full dump, one "name = value" line a field; 2: the column headers of a
   *   table row; 3: one table row of the values, in the columns of level 2
   * @param indent put before each line of a full dump
   * @return the text
   */
  String textExport(int level, String indent);
}

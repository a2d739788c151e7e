package IxreDor.database;

/**
 * provides method for reading data from database. source of data is described by instance of {@link UMSQueryFilter}.
 */
public interface UMSBaseQuery {

    /**
     * open data from database.
     * @param  filter source of data description.
     * @return        {@code true} on success.
     */
    boolean openFromDatabase(UMSQueryFilter filter, final boolean onlyMetaData);

}

package General.constants;

/**
 * Result of storing one record into the database.
 */
public enum DBIngestionResult {
	/** the record existed and was left as it was */
	INGESTION_RESULT_NONE,
	/** the existing record was replaced */
	INGESTION_RESULT_UPDATE,
	/** a new record was inserted */
	INGESTION_RESULT_INSERT,
	/** the data could not be saved */
	INGESTION_RESULT_ERROR
}

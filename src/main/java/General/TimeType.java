package General;

/**
 * The kind of a time: universal or local.
 */
public enum TimeType {
	/** universal time */
	UT,
	/** local time */
	LT
}

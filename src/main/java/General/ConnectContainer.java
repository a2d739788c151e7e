package General;

/**
 * Holder of the current database connection (the control parameters of an application), which
 * entries read from the database use to reach it.
 */
public interface ConnectContainer {

	/**
	 * @return the current connection, a UMSConnect, or null when not connected.
	 */
	public Object getConnect();
}

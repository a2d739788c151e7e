package General;

/**
 * Options for reading measurements.
 */
public class ReadOptions {

	private boolean readIncompleteRecordEnable;

	/**
	 * @return true when measurements with completeness below 100 % are read too; false by default
	 */
	public boolean getReadIncompleteRecordEnable() {
		return readIncompleteRecordEnable;
	}

	public void setReadIncompleteRecordEnable(boolean enable) {
		readIncompleteRecordEnable = enable;
	}
}

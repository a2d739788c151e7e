package General;

/**
 * A field of a data record holds a value that is not allowed.
 */
public class IllegalDataFieldException extends Exception {

	private static final long serialVersionUID = 1L;

	public IllegalDataFieldException(String msg) {
		super(msg);
	}
}

package CyvaVo;

/**
 * Thrown when a digisonde data file (e.g. a DRG file) does not follow its layout.
 */
public class BadDigisondeFileException extends Exception {

	/**
	 * Create the exception.
	 * @param message what is wrong, with the file name
	 */
	public BadDigisondeFileException(String message) {
		super(message);
	}

} // end class BadDigisondeFileException

package BRIRIRIX;

import IxreDor.Const;

/**
 * Sets the project values of <i>Const</i> for the programs of this project. Every program calls
 * {@link #set()} first.
 */
public class SetConst {

	/** subversion of the measurement programs (ProgramParV3) */
	public static final int PROGRAM_SUBVERSION = 3;
	/** receiver gain of a zero code, dB */
	public static final int ZERO_CODE_RECEIVER_GAIN_DB = 0;

	private SetConst() {
	}

	/**
	 * Sets the project values: program subversion, zero-code receiver gain, several stations,
	 * all data products saved.
	 */
	public static void set() {
		Const.setProjectValues(PROGRAM_SUBVERSION, ZERO_CODE_RECEIVER_GAIN_DB, false, false);
	}
}

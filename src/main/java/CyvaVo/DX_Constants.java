/*
 * Holds the application-wide constants: identity strings, date patterns, minimum frame size,
 * data-type and file-type codes, file extensions, and selector codes for coordinates, polarization
 * and record separation. Many integer codes are also indexes into the string arrays declared
 * beside them, so the two must be kept in step.
 */
package CyvaVo;

import General.CommonConst;

import IxreDor.Const;

import java.io.File;

//-----------------------------------------------------
//  Application class consts
//--------------------------------------------------------

/**
 * contains constants common for all portions of this application.
 */
public class DX_Constants {

        /** no-public constructor */
        protected DX_Constants(){}

	/**
	 * Resolved from Const once, when this class is initialized.
	 */
	public static final String     PROJECT_NAME                             = Const.PROJECT_DIGISONDE.getName();
	public static final String	APPLICATION_NAME				= "DriftExplorer";
	public static final String	APPLICATION_SHORT_NAME               = "DX";
	public static final String	APPLICATION_VERSION                  = "1.2.17";
	public static final String	APPLICATION_COPYRIGHT                = "Copyright (c) Example Research Center 2002-2012";
	public static final String	APPLICATION_FULL_NAME                = "Digisonde data drift analysis";

	public static final String	FILE_TIME_FORMAT			= "yyyyMMdd(DDD)HHmmss";
	public static final String	DATA_FORMAT_ONE_DAY_PATTERN          = "yyyyDDD";
	public static final String	DATA_FORMAT_INDIVIDUAL_PATTERN       = "yyyyDDDHHmmss";
	/**
	 * A "temp" subdirectory of the user directory from CommonConst, computed once at class load.
	 */
	public static final String	TEMP_DIR				= (new File(CommonConst.getUserDir(), "temp"))
									.getPath();
	public final static int	MIN_FRAME_WIDTH			= 80;
	public final static int	MIN_FRAME_HEIGHT			= 80;

	public final static int	DATA_TYPE_DFT				= 0;
	public final static int	DATA_TYPE_SKY				= 1;
	public final static int	DATA_TYPE_DVL				= 2;
	public final static int	DATA_TYPE_UNKNOWN			= -1;

	/**
	 * These codes index the outer array of GROUPPED_DATA_FILE_EXTENSIONS. For example,
	 * DATA_FILE_TYPE_DVL = 2 selects {"dvl"}, and DVLEntry takes its default extension from there.
	 * The value -1 must be checked before indexing.
	 */
	public final static int	DATA_FILE_TYPE_DFT			= 0;
	public final static int	DATA_FILE_TYPE_SKY			= 1;
	public final static int	DATA_FILE_TYPE_DVL			= 2;
	public final static int	DATA_FILE_TYPE_UNKNOWN		= -1;

	/**
	 * The first extension in each group is that type's default. The flat array below lists the
	 * same four extensions in group order.
	 */
	public final static String[][]      GROUPPED_DATA_FILE_EXTENSIONS       = { {"dft","tap"},{"sky"},{"dvl"} };
        public final static String[]        DATA_FILE_EXTENSIONS                = {"dft","tap","sky","dvl"};

	/** Coordinate selection type. */
	public static final int	VEL_COORD_TYPE_CARTESIAN		= 0;
	public static final int	VEL_COORD_TYPE_CYLINDRIC		= 1;
	/**
	 * QTY counts the coordinate types above it, so a new type needs a new code and a larger QTY.
	 */
	public static final int	VEL_COORD_TYPE_QTY			= 2;

	public static final String[] DFT_ITEMS			= {"range","freq","CIT","record"};
	/**
	 * Each index matches a position in DFT_ITEMS; for example, DFT_ITEM_CIT = 2 picks "CIT".
	 */
	public static final int DFT_ITEM_RANGE		= 0;
	public static final int DFT_ITEM_FREQ		= 1;
	public static final int DFT_ITEM_CIT		= 2;
	public static final int DFT_ITEM_RECORD		= 3;

	/** Polarization names. */
	public static final String[] POLARIZATIONS = { "ordinary", "extraordinary" };

	/** Polarization names with "both" option. */
	public static final String[] USE_POLARIZATIONS =
		{ "ordinary", "extraordinary", "both" };

	/** Which polarization use for calculation. */
	public static final int POLARIZATION_ORDINARY = 0;
	/**
	 * These values index USE_POLARIZATIONS; POLARIZATIONS has no entry at index 2 for BOTH.
	 */
	public static final int POLARIZATION_EXTRAORDINARY = 1;
	public static final int POLARIZATION_BOTH = 2;

	public static final int SEP_METHOD_BY_TIME_GAP = 0,
	                        SEP_METHOD_WHOLE_FILE_AS_RECORD = 1,
	                        SEP_METHOD_USING_SPECIFIED_NUMBER_OF_REPS = 2;
	/**
	 * Indexed by the SEP_METHOD codes above: 0 is "time gap", 1 is "whole file" and 2 is "number
	 * of repetitions".
	 */
	public static final String SEP_METHOD_NAMES[] = { "time gap", "whole file", "number of repetitions"};

}

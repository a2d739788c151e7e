package SelvaLix;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;
import BRIRIRIX.SetConst;

import CyvaVo.BadDigisondeFileException;
import CyvaVo.Directogram;
import CyvaVo.SourcesList;

import General.ApplicationProperties;
import General.ExecStringParam;
import General.SaveImage;
import General.TimeScale;
import General.Util;

import SAOExplorer.DDGImage;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;

/**
 * This program will accept a digisonde DRG file and save its directogram to a PNG file.
 * Command line: Drg2Png inputFileName [outputPictureFilename] [outputThumbnailFilename].
 * Where
 * inputFileName - name of input DRG file
 * outputPictureFilename - name of output PNG file.
 * If omitted, inputFileName with new extension .png used.
 * outputThumbnailFilename - name of output thumbnail PNG file.
 * If omitted, no thumbnail is written.
 */

/**
 * The main class of the program.
 */
public class SelvaLix_2  {

	public static final String APPLICATION_NAME = "Drg2Png";
	public static final String APPLICATION_VERSION = "1.2.04";
	private static final String LOG_EXT = "log";
	private static final String KEYS[] = new String[] {"sd"};
	private static final int KEY_TYPES[] = new int[] {1};

	static {
		// KEYS and KEY_TYPES are parallel arrays passed together to checkParams, so a length
		// mismatch fails when the class loads rather than during parsing.
		if (KEYS.length != KEY_TYPES.length) {
			throw new RuntimeException("KEYS.length != KEY_TYPES.length");
		}
	}

	private static boolean ionogramFileInput = true;
	private static String inputFilename;
	private static String pictureFilename = null;
	private static String thumbnailFilename = null;
	private ApplicationProperties properties;

	private SourcesList sourcesList;
	private DDGImage ddgImage;
	private ImageIcon iconLogo;
	private String iconLogoFilename = null;

    private int pictureWidth = 500;
    private int pictureHeight = 500;
    private int thumbnailWidth = 0;
    private int thumbnailHeight = 0;

	private int minDistance = -640;
	private int maxDistance = 640;
	private boolean printerColorScheme = true;
	private String ursiCode = null;
	private TimeScale startTime = null, endTime = null;
	private int lengthInOurs = 24;

	private boolean useHMinF = false;
	private int noiseThresholdLevel = 9;

	private Directogram directogram;
	private Dimension dim = null;

    /**
	 * The main constructor: Called from the main method of the program.
	 * Loads the properties, draws the directogram from the input file and exits.
	 */
    public SelvaLix_2()
				throws BadDigisondeFileException, IOException {
	System.out.println("Starting Drg2Png " + APPLICATION_VERSION);
		// The SourcesList must exist before loadApplicationProperties, because that method sets
		// the noise threshold on it.
		sourcesList = new SourcesList("DRGTOPNG");
		// Properties are loaded before DDGImage is built so that the distance limits, logo and
		// colour scheme from the ini file are the values copied in below.
		loadApplicationProperties();
		ddgImage = new DDGImage(null,sourcesList,APPLICATION_NAME,APPLICATION_VERSION);
	    ddgImage.minDistance = minDistance;
	    ddgImage.maxDistance = maxDistance;
		// A missing or unset logo file falls back to the logo bundled as a class resource.
		if (iconLogoFilename != null && new File(iconLogoFilename).exists())
		iconLogo = new ImageIcon(iconLogoFilename);
		else iconLogo = new ImageIcon(SelvaLix_2.class.getResource("/Images/digiLogo.gif"));
		ddgImage.setupIconLogo(iconLogo);
		ddgImage.view2GifMode = true;
		if (printerColorScheme) ddgImage.setPrinterColorScheme();
		processFromFile();
		System.out.println("Finishing Drg2Png");
		// The process exits here with status 0, so main never gets a usable instance.
		System.exit(0);
    }

	/**
	 * Handle the case of input from a file.
	 */
	public void processFromFile() throws BadDigisondeFileException, IOException {
		System.out.println(inputFilename + " reading");
		sourcesList.readFile(inputFilename, null, true);
		// With zero records nothing is drawn and no file is written, yet the run still exits with
		// status 0.
		if (sourcesList.totalRecords() > 0) {
			// This replaces any startTime and endTime read from the ini file.
			startTime = sourcesList.getTimeScale(0);
			endTime = sourcesList.getTimeScale(sourcesList.totalRecords() - 1);
			// move end to next frame, so all last picture will be used
			double period = endTime.getTimeInMinutes() - startTime.getTimeInMinutes();
			// The fill interval is the mean record spacing in minutes plus one. For example, 10
			// records over 45 minutes give round(45 / 9) + 1 = 6. With a single record, 0 / 0.0 is
			// NaN, Math.round gives 0, and the interval is 1.
			ddgImage.fillInterval = Math.round(period / (sourcesList.totalRecords() - 1.0)) + 1;
			// The end is pushed one fill interval past the last record so the last record also
			// gets a column.
			endTime = new TimeScale(startTime.getTimeInMinutes() + period + ddgImage.fillInterval);
			System.out.println("(" + sourcesList.totalRecords() + " records), picture");
			getData();
			drawDirectogram(startTime, endTime);
			sourcesList.close();
			System.out.println("Done.");
		}
	}

    /**
     * Draw directogram with settings from ddgImage
     * @param fromTime TimeScale
     * @param toTime TimeScale
     * @throws IOException
     */
    private void drawDirectogram(TimeScale fromTime, TimeScale toTime)
								throws IOException {
    	ddgImage.directogram = directogram;
		ddgImage.startTime = fromTime;
		ddgImage.endTime = toTime;
		BufferedImage image;
		// ddgImage is shared by both outputs, so thumbnailMode has to be reset before the main
		// picture is drawn.
		ddgImage.thumbnailMode = false;
		dim = new Dimension(pictureWidth,pictureHeight);
		image = new BufferedImage(dim.width,dim.height,BufferedImage.TYPE_INT_RGB);
		SaveImage.toFile(ddgImage, image, pictureFilename, dim);
		// A thumbnail needs both sizes above zero and a third file argument. The default sizes of
		// 0 turn it off.
		if (thumbnailWidth > 0 && thumbnailHeight > 0 && thumbnailFilename != null) {
			ddgImage.thumbnailMode = true;
			dim = new Dimension(thumbnailWidth, thumbnailHeight);
			image = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_RGB);
			SaveImage.toFile(ddgImage, image, thumbnailFilename, dim);
		}
	}

    private void getData() {
        try {
            directogram = new Directogram(sourcesList.totalRecords(), useHMinF, 0);
            // true reads the DRG file directly, and false builds the directogram from ionograms.
            if (ionogramFileInput)
                directogram.fillFromDRGFile(null,sourcesList);
            else directogram.fillFromIonograms(null, sourcesList, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.exit(1);
        }
    }

    public static void main(String[] args) {

		// The log is redirected first so that messages from the setup calls below are captured
		// too.
		Util.prepareLogFile(APPLICATION_NAME+".log");
		Util.redirectToFile(APPLICATION_NAME+".log", true, true); // get any message from external libraries
		SetConst.set(); // set properties for this application
		AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
		new BRIRIRIX_ControlPar(new String[0], BRIRIRIX_ControlPar.STANDALONE_MODE); // load all necessary properties to control processing
		readCallParams(args); // read parameters from command line
		try {
			new SelvaLix_2();
		} catch (BadDigisondeFileException ex) {
			Util.printThreadStackTrace(ex);
			System.exit(1);
		} catch (IOException ex) {
            Util.printThreadStackTrace(ex);
            System.exit(1);
        }
    }

    /**
	 * Parse command line parameters and store their values to static variables.
	 * The optional key "sd" sets the shared resources directory.
	 * Non-key parameters are stored to variables:
	 *
	 * inputFilename = first non-key parameter value
	 * pictureFilename = second non-key parameter value, otherwise inputFilename with extension .png
	 * thumbnailFilename = third non-key parameter value
	 * If there are no non-key parameters, usage is printed and the program ends.
	 * @param args String[] command line parameters
	 */
	private static void readCallParams(String args[]) {
		ExecStringParam execStringParam = new ExecStringParam(args);
		String errMsg = execStringParam.checkParams(KEYS, KEY_TYPES, true);
		if (errMsg != null) {
			Util.showError(errMsg);
			System.exit(1);
		}
		// The sd value must name an existing directory. It is canonicalized before being stored as
		// the shared resources directory.
		if (execStringParam.isKeyExists("sd")) {
			String shareDir = execStringParam.getKeyValue("sd");
			if (new File(shareDir).isDirectory()) {
				try {
					shareDir = (new File(shareDir).getCanonicalPath());
				} catch (IOException ex) {
					errMsg = ex.toString();
				}
			}
			else errMsg = "Illegal directory " + shareDir + " does not exist";
			if (errMsg != null) {
				Util.showError(errMsg);
				System.exit(1);
			}
			Const.setShareResourcesDir(shareDir);
		}

		String notKeyArgs[] = execStringParam.getNotKeyParams();
		if (notKeyArgs.length >= 1) {
			ionogramFileInput = true;
			inputFilename = notKeyArgs[0];
			// The last extension is replaced, so "data.drg" becomes "data.png". A name with no dot
			// is used unchanged.
			int dotPosition =inputFilename.lastIndexOf('.');
			if (dotPosition < 0)
				pictureFilename = inputFilename;
			else {
				pictureFilename = inputFilename.substring(0, dotPosition) + ".png";
			}
			// Explicit output names override the derived one.
			if (notKeyArgs.length > 1) pictureFilename = notKeyArgs[1];
			if (notKeyArgs.length > 2) thumbnailFilename = notKeyArgs[2];
		}
		else {
			Util.showMsg(APPLICATION_NAME + " " + APPLICATION_VERSION);
			Util.showMsg("");
			System.out.println("Usage: Drg2Png inputFileName [outputPictureFilename] [outputThumbnailFilename]");
			Util.showMsg("");
			System.exit(1);
		}
	} // readCallParams

    /**
     * This method read properties from the ini file and calculate correspondent instance variables.
     */
    private void loadApplicationProperties() {
		properties = new ApplicationProperties("Drg2Png.ini",APPLICATION_NAME + "  " + APPLICATION_VERSION);
		properties.load();
		// Global Drg2Png properties - see Drg2Png.ini
        iconLogoFilename = properties.get("iconLogoFilename", iconLogoFilename);
		pictureWidth = properties.get("pictureWidth", pictureWidth);
        pictureHeight = properties.get("pictureHeight", pictureHeight);
        thumbnailWidth = properties.get("thumbnailWidth", thumbnailWidth);
        thumbnailHeight = properties.get("thumbnailHeight", thumbnailHeight);
		minDistance = properties.get("minDistance", minDistance);
        maxDistance = properties.get("maxDistance", maxDistance);
		printerColorScheme = properties.get("printerColorScheme", printerColorScheme);

		ursiCode = properties.get("ursiCode", ursiCode);
		startTime = properties.get("startTime", startTime);
		endTime = properties.get("endTime", endTime);
		lengthInOurs = properties.get("lengthInOurs", lengthInOurs);

		// The constructor runs after readCallParams, so this ini value overrides the true set
		// there.
		ionogramFileInput = properties.get("ionogramFileInput", ionogramFileInput);
		noiseThresholdLevel = properties.get("noiseThresholdLevel", noiseThresholdLevel);
		// The threshold is applied right after it is read, so later reads of the file use it.
		sourcesList.II.setNoiseThreshold_dB(noiseThresholdLevel);
    }

} // end class SelvaLix_2

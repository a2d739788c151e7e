/*
 * Command-line tool that reads every tav file in a directory and turns each look into rows of
 * text, time-ordered, in one or more output files. The constructor checks the arguments and fixes
 * the mode: time- or frequency-domain amplitudes or phases, or sd rows that hold one
 * angle-of-arrival estimate per doppler bin. It then runs three steps in order. readMeasurements
 * counts and then loads the measurements, sortAndRemoveDups orders them by start time and drops
 * repeats, and export writes them. Reading sets the shared sid and station fields, and the output
 * headers need both. With -sim in sd mode, each look's samples are replaced by generated beams
 * before angles are computed.
 */
package BRIRIRIX;

import BRIRIRIX.Data.BRIRIRIXSpecificForge;
import BRIRIRIX.Data.ScData.Group.Look;
import BRIRIRIX.Data.ScData.Preface.Preface;

import CyvaVo.BadUddException;
import CyvaVo.MultibeamData;
import CyvaVo.Station;

import General.AngleOfArrivalCalc;
import General.C;
import General.Complex;
import General.ExecStringParam;
import General.ExtFilter;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.Quantities.U_Hz;
import General.Quantities.U_kHz;
import General.R2;
import General.SKYSource;
import General.Search;
import General.Sort;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.UMSReader;
import IxreDor.constants.LookRepresentationType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

/**
 * Extracts tav data. It is possible to select the domain
 * (time or frequency or angles of arrivals - discrete sources),
 * values type (amplitude or phase),
 * antenna type (average over antennas or one of them),
 * and to decide into witch files leave the results
 * (into one file or separate file for each frequency).
 * One row per measurement.
 * Works accurately only if all measurements in input directory have the same (number of ranges)*(number of dopplers).
 * If not, an output for a specific doppler or range will match 
 * with different ranges or dopplers between two adjacent in time measurements ...
 */
public class TAV {
   
   /**
    * Parallel to KEY_TYPES: the entry at each index of KEY_TYPES belongs to the key at the same
    * index here, and checkParams in main gets both arrays.
    */
   private static final String[] KEYS = new String[]{"sd", "h", "sim"};
   private static final int[] KEY_TYPES = new int[]{1, 0, 1};

   /**
    * The constructor stores the position that Search.scan finds in DOMAIN_OPTIONS, so these
    * constants must keep the same order as "td", "fd", "sd". The value, file and antenna options
    * below follow the same rule.
    */
   private static final int DOMAIN_TIME = 0;
   private static final int DOMAIN_FREQ = 1;
   private static final int DOMAIN_SOURCES = 2;
   private static final String[] DOMAIN_OPTIONS = new String[] {"td", "fd", "sd"};
   private static final int VALUES_AMP = 0;
   private static final int VALUES_PHASE = 1;
   private static final String[] VAL_TYPES_OPTIONS = new String[] {"amp", "ph"};
   private static final int ANT_TYPE_AVG = 0;
   /**
    * Position 0 is "avg". Positions 1 to 4 become outAntenna, and exportOneLook reads antenna
    * index outAntenna - 1, so "ant1" selects antenna 0.
    */
   private static final String[] ANT_OPTIONS = new String[] {"avg", "ant1", "ant2", "ant3", "ant4"};
   private static final int FILE_OPTIONS_BYFREQ = 0;
   private static final int FILE_OPTIONS_ONEFILE = 1;
   private static final String[] FILE_OPTIONS = new String[] {"byfreq", "onefile"};

   private static final int NOT_CALCULABLE_INDICATOR = 999; //arbitrary value for error attribute of SKYSource where SKYSource is not using

   /**
    * Widths of the output columns. A data row begins with "yyMMdd HHmmss.SSS" (17 characters). The
    * header begins with ";", so its Date field is one narrower (5), which keeps ";" + 5 + 11 at 17
    * and lines the headers up with the data.
    */
   private static final int COL_WD_DATE = 6;
   private static final int COL_WD_TIME = 11;
   private static final int COL_WD_FREQ_KHZ = 7;
   private static final String SPACES_AFTER_DATETIME_FREQ = " ";
   private static final int SD_COL_WD_DOP_NUMBER = 6;
   private static final int SD_COL_WD_ZENITH = 7;
   private static final int SD_COL_WD_AZIMUTH = 8;
   private static final int SD_COL_WD_RMS_ERR = 7;
   private static final int SD_COL_AMP_LIN = 10;
   private static final String COL_HEADER_DATETIME_FREQ =
      ";" + FC.padLeft("Date", COL_WD_DATE - 1) + FC.padLeft("Time", COL_WD_TIME) + FC.padLeft("Fr_kHz", COL_WD_FREQ_KHZ);
   /**
    * Header line for sd output, built from the same widths that exportOneLook uses for each source
    * row.
    */
   private static final String COL_HEADER_SD_SPECIFIC =
      COL_HEADER_DATETIME_FREQ + " " + FC.padLeft("Dop#", SD_COL_WD_DOP_NUMBER) +
      FC.padLeft("Zenith", SD_COL_WD_ZENITH) + FC.padLeft("Azimuth", SD_COL_WD_AZIMUTH) +
      FC.padLeft("RMSErr", SD_COL_WD_RMS_ERR) + FC.padLeft("Amp,lin", SD_COL_AMP_LIN) + C.EOL;

   /**
    * Column positions inside each row of simParameters; each row holds one -sim triplet.
    */
   private static final int INDEX_DOWNCONVERTED_FREQ_IN_DOPP = 0;
   private static final int INDEX_BEAM_ZENITH_DEG = 1;
   private static final int INDEX_BEAM_AZIMUTH_DEG = 2;

   
   private int domain;
   private int outAntenna;       //used only when values are amplitudes
   private int valType;          //amplitude or phases
   private int fileType;
   private Station station;
   private boolean simulateData;
   /**
    * One row per -sim triplet. It stays null unless the -sim key was given.
    */
   private double[][] simParameters;
   
   /**
    * Stays -1 until the first measurement is read. readMeasurements then stores that measurement's
    * SID here and loads station, and every later measurement must carry the same SID.
    */
   private int sid = -1;
   private BRIRIRIX_ControlPar cp;
   
   
   /**
    * Checks the arguments, then reads, sorts and exports in one go. The directory is the first
    * plain argument. For td/fd with amp there are five arguments (domain, amp, antenna, file
    * option). For td/fd with ph there are four, and for sd there are three. Any failure while
    * reading or exporting is caught here and only printed.
    */
   public TAV(BRIRIRIX_ControlPar cp, ExecStringParam execStringParam) {
      this.cp = cp;
      
      String notKeyArgs[] = execStringParam.getNotKeyParams();
      if(notKeyArgs.length < 3 || notKeyArgs.length > 5) showHelpAndExit("illegal number of parameters, must be 3, 4, or 5");
      final String dirName = notKeyArgs[0];
      
      //check and load -sim parameters (if exist)
      if(execStringParam.isKeyExists("sim")) {
         String simParams[] = execStringParam.getKeyValue("sim").split(",");
         // "-sim:1.37,31,275,2.1,40,90" splits into 6 values and gives 2 rows. Seven values fail
         // this check.
         if(simParams.length % 3 != 0) showHelpAndExit("There should multiple of 3 number of parameters for sim keyword, where each triplet is: down_converted_freq_in_dopp,zenith_deg,azimuth_deg/nlike: -sim:1.37,31,275 (no spaces!)");
         try {
            simParameters = new double[simParams.length/3][3];
            for(int i = 0, j = 0; i < simParameters.length; i++, j+=3) {
               simParameters[i][INDEX_DOWNCONVERTED_FREQ_IN_DOPP] = Double.parseDouble(simParams[j + 0]);
               simParameters[i][INDEX_BEAM_ZENITH_DEG] = Double.parseDouble(simParams[j + 1]);
               simParameters[i][INDEX_BEAM_AZIMUTH_DEG] = Double.parseDouble(simParams[j + 2]);
            }
         }
         catch(NumberFormatException e) {
            showHelpAndExit("One or more parameters for sim keyword are not a number");
         }
         // Zenith must lie in 0..90 and azimuth in 0..360, both ends included.
         for(int i = 0; i < simParameters.length; i++) {
            if(simParameters[i][INDEX_BEAM_ZENITH_DEG] < 0 || simParameters[i][INDEX_BEAM_ZENITH_DEG] > 90) showHelpAndExit("keyword -sim paramters error: zenith_deg < 0 || zenith_deg > 90");
            if(simParameters[i][INDEX_BEAM_AZIMUTH_DEG] < 0 || simParameters[i][INDEX_BEAM_AZIMUTH_DEG] > 360) showHelpAndExit("keyword -sim paramters error: azimuth_deg < 0 || azimuth_deg > 360");
         }
         // simulateData is set only here. The domain check below therefore turns -sim away for td
         // and fd.
         if(simParams.length > 0) simulateData = true;
      }
      
      // Search.scan gives a negative value when the lower-cased argument is not among the options.
      domain = Search.scan(DOMAIN_OPTIONS, notKeyArgs[1].toLowerCase());
      if(domain < 0) showHelpAndExit("Second parameter, domain, is illegal, - "+notKeyArgs[1]);
      
      if(domain != DOMAIN_SOURCES) {
         if(simulateData) showHelpAndExit("-sim option valid only for domain sd");
         valType = Search.scan(VAL_TYPES_OPTIONS, notKeyArgs[2].toLowerCase());
         if(valType < 0) showHelpAndExit("Third parameter is illegal, "+notKeyArgs[2]);
         if(valType == VALUES_PHASE) {
            // Phase takes no antenna parameter, so it takes exactly 4 parameters.
            if(notKeyArgs.length != 4) showHelpAndExit("it has to be exactly 4 parameters for ph");
            fileType = Search.scan(FILE_OPTIONS, notKeyArgs[3].toLowerCase());
            if(fileType < 0) showHelpAndExit("Fourth parameter is illegal, "+notKeyArgs[3]);
         }
         else {
            // In amp mode, outAntenna is the fourth argument and the file option is the fifth. In
            // ph mode outAntenna keeps its default of 0, so every antenna is written.
            if(notKeyArgs.length != 5) showHelpAndExit("it has to be exactly 5 parameters for amp");
            outAntenna = Search.scan(ANT_OPTIONS, notKeyArgs[3].toLowerCase());
            if(outAntenna < 0) showHelpAndExit("Fourth parameter is illegal, "+notKeyArgs[3]);
            fileType = Search.scan(FILE_OPTIONS, notKeyArgs[4].toLowerCase());
            if(fileType < 0) showHelpAndExit("Fifth parameter is illegal, "+notKeyArgs[4]);
         }
      }
      else { //DOMAIN_SOURCE selected
         if(notKeyArgs.length != 3) showHelpAndExit("it has to be exactly 3 parameters for domain SD");
         fileType = Search.scan(FILE_OPTIONS, notKeyArgs[2].toLowerCase());
         if(fileType < 0) showHelpAndExit("Third parameter is illegal, "+notKeyArgs[2]);
      }
      
      // Only files accepted by ExtFilter("tav") are read. Their order here is the order in which
      // they are loaded, before sorting.
      File dir = new File(dirName);
      String filenames[] = dir.list(new ExtFilter("tav"));
      Look measurements[][] = null;
      try {
         // Sorting must come before export: export walks the array in order, so this step alone
         // makes the rows time-ordered.
         measurements = readMeasurements(dirName, filenames);
         measurements = sortAndRemoveDups(measurements);
         export(measurements);
      }
      catch(Throwable e) {
        e.printStackTrace();
      }
   }


   
   /**
    * The shared-resources directory is set before any of the setup calls below. -h ends the
    * program before any setup or reading takes place.
    */
   public static void main(String[] args) {
      ExecStringParam execStringParam = new ExecStringParam(args);
      String errMsg = execStringParam.checkParams(KEYS, KEY_TYPES, true);
      if(errMsg != null) showHelpAndExit(errMsg);
      
      //process shared resources
      if(execStringParam.isKeyExists("sd")) {
         String shareDir = execStringParam.getKeyValue("sd");
         if(shareDir == null) errMsg = "key sd must be followed by value: -sd:<value>";
         else if(new File(shareDir).isDirectory()) {
            // A valid -sd directory is turned into its canonical path. If that fails, the
            // exception text becomes the error message shown with the help.
            try{ shareDir = new File(shareDir).getCanonicalPath();} catch(IOException e) {errMsg = e.toString();}
         }
         else errMsg = "Illegal directory "+shareDir+" does not exist";
         if(errMsg != null) showHelpAndExit(errMsg);
         Const.setShareResourcesDir(shareDir);
      }

      //process other  parameters
      if(execStringParam.isKeyExists("h")) showHelpAndExit(null);

      SetConst.set();
      AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
      BRIRIRIX_ControlPar cp = new BRIRIRIX_ControlPar(args, BRIRIRIX_ControlPar.STANDALONE_MODE);
      new ClnBRIRIRIX_ControlPar(cp, new String[]{});

      new TAV(cp, execStringParam);
   }


   
   /**
    * Exits with code 1 when a message is given and with code 0 for a plain -h. In both cases it
    * waits for Enter through printMessageAndExit.
    */
   private static void showHelpAndExit(String errMsg) {
      int errCode = 0;
      if(errMsg != null) {System.out.println(errMsg);System.out.println(); errCode = 1;}
      System.out.println("Sample calls:");
      System.out.println();
      System.out.println("TAV [-sd:<share resources dir>] <directory> { td | fd } amp {avg | ant1 | ant2 | ant3 | ant4 } { byfreq | onefile}");
      System.out.println("or");
      System.out.println("TAV [-sd:<share resources dir>] <directory> { td | fd } ph {byfreq | onefile}");
      System.out.println("or souces with angles of arrival mode");
      System.out.println("TAV [-sd:<share resources dir>] <directory> sd {byfreq | onefile}");
      System.out.println("or souces with angles of arrival mode, using simulated data");
      System.out.println("TAV [-sd:<share resources dir>] <directory> sd {byfreq | onefile} -sim:down_converted_freq_Hz,zenith_deg,azimuth_deg");
      System.out.println();
      System.out.println("<directory> directory where tav-file(s) is(are) located");
      System.out.println("td          values will be taken in time domain");
      System.out.println("fd          values will be taken in frequency domain");
      System.out.println("amp         amplitude values will be taken");
      System.out.println("ph          phase values will be taken");
      System.out.println("avg         average over antennas amplitudes will be taken. Used only when amp is selected");
      System.out.println("ant[1-4]    amplitudes for specified antenna will be taken. Used only when amp is selected");
      System.out.println("onefile     result will be written in one file. One line per tav-look, ordered by time");
      System.out.println("byfreq      for each frequency, separate file will be created. One line per tav-look, ordered by time");
      System.out.println("-sim:down_converted_freq_Hz,zenith_deg,azimuth_deg,...  one or more triplets\n" +
                         "valid only for domain sd. Data will be simulated using given parameters");
      System.out.println("-sd         Shared resources directory (default=working directory)");
      System.out.println("-h          print this help and terminate");
      System.out.println();
      printMessageAndExit(null, errCode);
   }
   
   

   /**
    * prints message, waits for pressing <Enter> and exits with specified exit code
    * @param msg       message to print, may be null
    * @param exitCode  process exit code
    */
   private static void printMessageAndExit(String msg, int exitCode) {
      if(msg != null) System.out.println(msg);
      System.out.print("type <Enter> key to exit");
      // Blocks until a line is typed on standard input, then closes the scanner.
      try(Scanner scanner = new Scanner(System.in)) {scanner.nextLine();}
      System.exit(exitCode);
   }
   
   

   /**
    * exportedFlags mirrors the shape of measurements and marks looks already written. Each call to
    * exportNextFreq writes one file and returns the new running count, and the loop stops once
    * every look has been counted.
    */
   private void export(Look[][] measurements) throws IOException {
      int totNumberOfLooks = 0;
      boolean[][] exportedFlags = new boolean[measurements.length][];
      for(int i = 0; i < measurements.length; i++) {
         totNumberOfLooks += measurements[i].length;
         exportedFlags[i] = new boolean[measurements[i].length];
      }

      for(int numberOfLooksExportedSoFar = 0; numberOfLooksExportedSoFar < totNumberOfLooks; ) {
         numberOfLooksExportedSoFar = exportNextFreq(measurements, exportedFlags, numberOfLooksExportedSoFar);
      }
   }

   
   /**
    * Writes one output file. The first look not yet exported fixes its frequency and its file
    * name. With byfreq, only looks with exactly that suggested frequency are added; with onefile,
    * every remaining look is added. Example: byfreq with looks at 3000, 5000 and 3000 kHz gives a
    * 3000 file with two looks on the first call (returning 2). The second call gives a 5000 file
    * and returns 3.
    */
   private int exportNextFreq(Look[][] measurements, boolean[][] exportedFlags, int numberOfLooksExportedSoFar) throws IOException {
      boolean firstLook = true;
      double freq_kHz = 0;
      FileRW fileRW = null;
      try {
         for(int i = 0; i < measurements.length; i++) {
            for(int j = 0; j < measurements[i].length; j++) {
               double currFreq_kHz = measurements[i][j].getSuggestedFreq(U_kHz.get());
               if(!exportedFlags[i][j] && 
                  (fileType == FILE_OPTIONS_ONEFILE || firstLook ||
                  currFreq_kHz == freq_kHz
                  )) {
                  // The writer is opened lazily at the first matching look. If nothing matches, no
                  // file is created and the count comes back unchanged.
                  if(firstLook) {
                     freq_kHz = currFreq_kHz;
                     fileRW = createWriter(measurements[i][j]);
                     writeHeaderInfo(fileRW);
                     writeColsHeaderLine(fileRW);
                     firstLook = false;
                  }
                  exportedFlags[i][j] = true;
                  numberOfLooksExportedSoFar++;
                  exportOneLook(measurements[i][j], fileRW);
               }
            }
         }
      }
      finally {
         // The writer is closed even when writing a look throws, so a file left half-written still
         // gets closed.
         if(fileRW != null) {fileRW.close(); fileRW = null;}
      }

      return numberOfLooksExportedSoFar;
   }
   
   

   /**
    * Writes the rows for one look. Amplitude gives one row per look, with the magnitude of each
    * range averaged over the chosen antennas. Phase gives one row per antenna, in degrees per
    * range. sd gives one row per doppler bin. In re_im, each antenna row holds re,im pairs, so
    * range j sits at indices 2j and 2j+1.
    */
   private void exportOneLook(Look look, FileRW fileRW) throws IOException {
      int numberOfRanges = look.getNumberOfRanges();
      int numberOfAntennas = look.getNumberOfAntennas();
      int firstAntIndex = 0, lastAntIndex = numberOfAntennas - 1;
      // A single antenna is chosen only for amplitudes. In phase mode all antennas are written
      // even when an antenna option was parsed.
      if(outAntenna != ANT_TYPE_AVG && valType == VALUES_AMP) {firstAntIndex = outAntenna - 1; lastAntIndex = firstAntIndex;}
      
      double amps[] = new double[numberOfRanges];
      double re_im[][] = null;
      List<SKYSource> sources = null;
      // td takes the look's raw samples, and fd takes GeneralLook's frequency-domain version. sd
      // hands the whole look to calcSD and writes no re/im values.
      if(domain == DOMAIN_TIME) re_im = look.getReIm();
      else if(domain == DOMAIN_FREQ) re_im = GeneralLook.getFreqDomain(look);
      else sources = calcSD(look); /* DOMAIN_SOURCES */
      
      // Each value takes as many characters as the time column, with 4 decimals.
      final int wd = COL_WD_TIME;
      // The row's timestamp is the look's start time plus its offset in milliseconds. The
      // frequency column is the suggested frequency in kHz, truncated to an int.
      TimeScale time = look.getStartTime();
      time.add(Calendar.MILLISECOND, (int)look.getTimeOffset_ms());
      String timeStr = time.toFormatUT("yyMMdd HHmmss.SSS");
      String freqStr = FC.IntegerToString((int)look.getSuggestedFreq(U_kHz.get()), COL_WD_FREQ_KHZ);
      String timeAndFreqStr = timeStr + freqStr + SPACES_AFTER_DATETIME_FREQ;
      

      if(domain != DOMAIN_SOURCES) { // not SD (angle of arrival) domain  
         int i_step = 1;
         // Divisor for the average. With "avg" on a 4-antenna look, the magnitudes at each range
         // are summed over antennas 0..3 and divided by 4. With "ant2" only antenna 1 is summed,
         // and the divisor is 1.
         int antQty = lastAntIndex - firstAntIndex + 1;
         for(int i = firstAntIndex; i <= lastAntIndex; i += i_step) {
            if(valType == VALUES_PHASE) fileRW.write(timeAndFreqStr);
            for(int j = 0; j < numberOfRanges; j += 1) {
               double re = re_im[i][2 * j];
               double im = re_im[i][2 * j + 1];
               if(valType == VALUES_AMP) amps[j] += Math.sqrt(re * re + im * im);
               else {
                  double tmp = Math.toDegrees(R2.phaseAngle(re, im));
                  fileRW.write(FC.DoubleToString(tmp, wd, 4));
               }
            }
            if(valType == VALUES_PHASE) fileRW.write(C.EOL);
         }
         if(valType == VALUES_AMP) {
            fileRW.write(timeAndFreqStr);
            for(int i = 0; i < numberOfRanges; i++) {
               fileRW.write(FC.DoubleToString(amps[i] / antQty, wd, 4));
            }
            fileRW.write(C.EOL);
         }
      }
      else { //DOMAIN_SOURCE selected
         for (SKYSource source : sources) {
            fileRW.write(timeAndFreqStr);
            fileRW.write(FC.padLeft(source.getDopNumber()+"", SD_COL_WD_DOP_NUMBER));
            fileRW.write(FC.padLeft(FC.doubleToString(source.getZenith_deg(), 2), SD_COL_WD_ZENITH));
            fileRW.write(FC.padLeft(FC.doubleToString(source.getAzimuth_deg(), 2), SD_COL_WD_AZIMUTH));
            // A not-calculable source already carries 999 as its error. Math.min also caps any
            // larger error at 999, so the column never shows more than 999.00.
            fileRW.write(FC.padLeft(FC.doubleToString(Math.min(source.getError(), NOT_CALCULABLE_INDICATOR), 2), SD_COL_WD_RMS_ERR));
            fileRW.write(FC.padLeft(FC.doubleToString(source.getAmp_lin(), 2), SD_COL_AMP_LIN));
            fileRW.write(C.EOL);
         }
      }
   }

   

   /**
    * Needs station, which is loaded while reading, so it runs only after readMeasurements. Every
    * header line starts with ";".
    */
   private void writeHeaderInfo(FileRW fileRW) throws IOException {
      fileRW.write(";--------------------------------------------------------------------------"+C.EOL);
      fileRW.write("; Station: "+station.getName()+"("+station.getUrsi().toUpperCase()+")"+
                           ", lat "+FC.doubleToString(station.getLatitude(),2) + " lon "+FC.doubleToString(station.getLongitude(), 2) +
                           C.EOL);
      if(simulateData) fileRW.write(getSimInfoForHeader());
      fileRW.write(";--------------------------------------------------------------------------" + C.EOL);
   }
   
   

   private void writeColsHeaderLine(FileRW fileRW) throws IOException {
      switch(domain) {
         case DOMAIN_TIME:
         case DOMAIN_FREQ:
            String valuesHeader;
            if(valType ==  VALUES_PHASE) valuesHeader = (domain == DOMAIN_TIME? "time" : "frequency") + "-domain-phase-values-in-degrees";
            else valuesHeader = (domain == DOMAIN_TIME? "time" : "frequency") + "-domain-amplitude-values-in-linear-scale";
            fileRW.write (COL_HEADER_DATETIME_FREQ + " " + valuesHeader + " ..." + C.EOL);
         break;
         case DOMAIN_SOURCES:
            fileRW.write(COL_HEADER_SD_SPECIFIC);
         break;
      }
   }
   
   

   /**
    * Finds one direction of arrival per doppler bin. It works on the frequency-domain form of the
    * look, so the "range" index here is a doppler bin. For each bin it takes each antenna's phase
    * in degrees and the mean magnitude over antennas, and passes the phases to the direction
    * calculator. The bin index becomes a signed doppler number through seq2dop.
    */
   private List<SKYSource> calcSD(Look look) {
      int numberOfAntennas = look.getNumberOfAntennas();
      int numberOfRanges = look.getNumberOfRanges();

      // The simulated data must replace the look's samples before the frequency-domain transform
      // just below, or the real data would be analysed.
      if(simulateData) substituteData(look);
      
      double re_im[][] = GeneralLook.getFreqDomain(look);
      // The calculator is built for the station and the look's start plus offset time. The
      // frequency it gets is the applied frequency, not the suggested frequency shown in the
      // output rows.
      TimeScale time = new TimeScale(look.getStartTime().getTimeInMinutes());
      time.add(Calendar.MILLISECOND, (int)look.getTimeOffset_ms());
      AngleOfArrivalCalc dirCalc = cp.createDirOfArrivalCalc(station, time);
      dirCalc.setFreq_kHz(look.getAppliedFreq(U_kHz.get()));
      dirCalc.setMaxZenith_deg(80);
      
      double[] phases = new double[numberOfAntennas];
      List<SKYSource> sources = new ArrayList<SKYSource>();
      double[] mag = new double[numberOfRanges];
      for (int i = 0; i < numberOfRanges; i++) {
         /* average magnitude and per-antenna phases for this range */
         for (int j = 0; j < numberOfAntennas; j++) {
            double re = re_im[j][2 * i];
            double im = re_im[j][2 * i + 1];
            mag[i] += Math.sqrt(re * re + im * im);
            phases[j] = Math.toDegrees(R2.phaseAngle(re, im));
            // phases outside [0, 360) are reset to 0
            if (phases[j] >= 360) {
               phases[j] = 0;
            }
            if (phases[j] < 0) {
               phases[j] = 0;
            }
         } /* loop over antennas */
         // Example: magnitudes 2, 4, 6 and 8 on four antennas give a mean of 5 for this bin.
         mag[i] /= numberOfAntennas;
         AngleOfArrivalCalc.Result result = dirCalc.calc(phases);
         // The rms error is 999 when the calculator reports NOT_CALCULABLE.
         double rmsError = (result != AngleOfArrivalCalc.NOT_CALCULABLE)? result.getMain().getRmsErrorDeg() : NOT_CALCULABLE_INDICATOR;

         sources.add(new SKYSource(result.getMain().getZenithDeg(), result.getMain().getAzimuthDeg(), mag[i], seq2dop(i, numberOfRanges), rmsError));
      }

      return sources;
   }
   
   
   
   /**
    * Replaces the look's samples in place: every antenna and range is zeroed, then one beam per
    * -sim triplet is added. Each beam starts from the per-antenna complex value that MultibeamData
    * gives for the triplet's zenith and azimuth at the look's applied frequency. That value is
    * turned by a fixed step from one range to the next, which places a tone at the triplet's
    * doppler frequency. The result is also written to two text files for inspection.
    */
   private void substituteData(Look look) {
      int numberOfAntennas = look.getNumberOfAntennas();
      int numberOfRanges = look.getNumberOfRanges();
      // Both operands are ints, so the scale is shared out by whole numbers: 87 for one triplet,
      // 43 for two, 29 for three.
      double amp_dB = 87/simParameters.length;//arbitrary number, just to compensate sum of several beams power
      
      // The zeroing and the sums below write straight into the array that getReIm returns. calcSD
      // then reads the changed look through getFreqDomain.
      double[][] r_i = look.getReIm();
      for(int i = 0; i < numberOfAntennas; i++) {
         for(int j = 0; j < numberOfRanges; j++) {
            r_i[i][2*j] = 0;
            r_i[i][2*j+1] = 0;
         }
      }
      
      MultibeamData multibeamData = new MultibeamData((Station)look.getPreface().getStation(), look.getStartTime());
      multibeamData.setFrequency_Hz(look.getAppliedFreq(U_Hz.get()));
      
      for(int k = 0; k < simParameters.length; k++) {
         // Phase step per range bin. For a frequency of 1.37 and 64 bins it is 2π·1.37/63 ≈ 0.1366
         // rad, so the phasor turns 1.37 full turns across the bins.
         double deltaPhi = 2*Math.PI * simParameters[k][INDEX_DOWNCONVERTED_FREQ_IN_DOPP] / (numberOfRanges - 1);
         for(int i = 0; i < numberOfAntennas; i++) {
            // Only the first two elements of the returned array are used, as the real and
            // imaginary part for antenna i.
            double[] antRangeData = multibeamData.getDataForOneAntenna(simParameters[k][INDEX_BEAM_ZENITH_DEG], simParameters[k][INDEX_BEAM_AZIMUTH_DEG], i);
            Complex complex = new Complex(amp_dB * antRangeData[0], amp_dB * antRangeData[1]);
            for(int j = 0; j < numberOfRanges; j++) {
               r_i[i][2*j] += complex.getRe();
               r_i[i][2*j+1] += complex.getIm();
               complex.rotate(deltaPhi);
            }
         }
      }
      
//show substituted look data     
      String strFreqs = getSimFreqs();
      String headerAppendix = getSimInfoForHeader();
      look.export("simlookdata_" + strFreqs + "_freqs(in_dopp)_re_im.txt", true, LookRepresentationType.REPRESENTATION_RE_IM, false, true, 0, headerAppendix);
      look.export("simlookdata_" + strFreqs + "_freqs(in_dopp)_mag_ph.txt", true, LookRepresentationType.REPRESENTATION_MAG_PH, false, true, 0, headerAppendix);
   }
   
   
   
   /**
    * Joins the -sim frequencies with "_", each shown with 2 decimals. It is used in output file
    * names and needs simulateData to be set, or it throws.
    */
   private String getSimFreqs() {
      if(!simulateData) throw new RuntimeException("illegal call");
      StringBuilder simFreqs = new StringBuilder(64);
      simFreqs.append(FC.doubleToString(simParameters[0][INDEX_DOWNCONVERTED_FREQ_IN_DOPP], 2, true));
      for(int i = 1; i < simParameters.length; i++) simFreqs.append("_").append(FC.doubleToString(simParameters[i][INDEX_DOWNCONVERTED_FREQ_IN_DOPP], 2, true));
      return simFreqs.toString();
   }
   
   
   
   /**
    * Lines starting with ";" that list each -sim triplet. They are added to the output header and
    * to the exported sim look files.
    */
   private String getSimInfoForHeader() {
      if(!simulateData) throw new RuntimeException("illegal call");
      StringBuilder info = new StringBuilder(512);
      info.append("; data was substitued with simlated data using "+simParameters.length+" downconverted frequenc");
      if(simParameters.length == 1) info.append("y\n"); else info.append("ies\n");
      info.append(";  freq_dopp zenith_deg azimuth_deg\n");
      for(int i = 0; i < simParameters.length; i++) {
         info.append(";");
         info.append(FC.padLeft(FC.doubleToString(simParameters[i][INDEX_DOWNCONVERTED_FREQ_IN_DOPP], 2, true), 11));
         info.append(FC.padLeft(FC.doubleToString(simParameters[i][INDEX_BEAM_ZENITH_DEG], 2), 11));
         info.append(FC.padLeft(FC.doubleToString(simParameters[i][INDEX_BEAM_AZIMUTH_DEG], 2), 12));
         info.append("\n");
      }
      return info.toString();
   }
   
   
   
   /**
    * Calculate doppler from its sequential number
    * @param seq     sequential number, 0, 1, 2 ...
    * @param numberOfDopplers  total number of dopplers
    * @return doppler number -numberOfDopplers/2 .. numberOfDopplers/2-1
    */
   private int seq2dop(int seq, int numberOfDopplers) {
      // For 64 dopplers, seq 0 gives -32, seq 32 gives 0 and seq 63 gives 31.
      return seq - numberOfDopplers/2;
   }
   
   
   
   /**
    * Builds the name from domain, antenna, value type, frequency and the look's start date,
    * deletes any file of that name and opens it for writing. Example: fd, amp, ant2, byfreq at
    * 3000 kHz gives "TavFDAnt2Amp3000_" plus yyyyMMdd. sd with onefile gives "TavSDAll_" plus the
    * date.
    */
   private FileRW createWriter(Look look) throws IOException {
      String domainStr = "TD";
      if(domain == DOMAIN_FREQ) domainStr = "FD";
      else if(domain == DOMAIN_SOURCES) domainStr = "SD";
      String antStr = "Avg";
      if(outAntenna != ANT_TYPE_AVG) antStr = "Ant"+outAntenna;
      // The antenna part is left out for phases and sd, because those outputs cover all antennas.
      if(valType == VALUES_PHASE || domain == DOMAIN_SOURCES) antStr = "";
      String freqStr = "All";
      if(fileType == FILE_OPTIONS_BYFREQ) freqStr = ""+(int)look.getSuggestedFreq(U_kHz.get());
      String values = "";
      if(domain != DOMAIN_SOURCES) {
         if(valType == VALUES_AMP) values = "Amp"; else values = "Ph";
      }
      String filename = "Tav"+domainStr+antStr+values+freqStr+"_"+look.getStartTime().toFormatUT("yyyyMMdd");
      if(simulateData) filename += "_sim_" + getSimFreqs()+"_freqs(in_dopp)";
      // The old file is deleted first, so a new file is not mixed with what an earlier run left
      // behind.
      new File(filename).delete();
      return new FileRW(filename, "rw");
   }


   
   
   
/** 
 * Sorts and removes looks with same start time
 * @param measurements  measurements to sort
 * @return sorted measurements without duplicates
 */
   private static Look[][] sortAndRemoveDups(Look[][] measurements) {
      // Each measurement is keyed by the start time of its first look, so every measurement must
      // hold at least one look.
      double[] times = new double[measurements.length];
      for (int i = 0; i < times.length; i++) {
         times[i] = measurements[i][0].getStartTime().getTimeInMinutes();
      }
      Sort sort = new Sort(times);
      Look[][] sorted = new Look[times.length][];
      // sort.templateOrder[i] is read as the original index of the measurement that comes i-th in
      // time order.
      for(int i = 0; i < times.length; i++) sorted[i] = measurements[sort.templateOrder[i]];
// counts duplicates
      int qtyOfDups = 0;
      for (int i = 0; i < sorted.length; i++) {
         if(i > 0 && sorted[i][0].getStartTime().equals(sorted[i - 1][0].getStartTime())) qtyOfDups++;
      }
//removes duplicates
      if(qtyOfDups == 0) return sorted;
      // Duplicates lie next to each other after sorting. Only the first measurement of each run of
      // equal start times is kept, so three measurements with one start time shrink to one.
      Look[][] withoutDups = new Look[sorted.length - qtyOfDups][];
      for (int i = 0, k = 0; i < sorted.length; i++) {
         if(i > 0 && sorted[i][0].getStartTime().equals(sorted[i - 1][0].getStartTime())) continue;
         withoutDups[k++] = sorted[i];
      }
      return withoutDups;
   }
   
   
   
   /**
    * @throws IOException  if tav files of different stations are present in the directory
    * @throws IllegalDataFieldException 
    */
   private Look[][] readMeasurements(String dirName, String[] filenames) throws IOException, IllegalDataFieldException {
      // Two passes: counting first gives the array its exact size, and then each file fills it.
      // The returned position is passed on so the next file continues where this one stopped.
      int numberOfMeasurements = countNumberOfMeasurements(dirName, filenames);
      Look measurements[][] = new Look[numberOfMeasurements][];
      File dir = new File(dirName);
      
      int pos = 0;
      for(int i = 0; i < filenames.length; i++) {
         pos = readMeasurements(new File(dir, filenames[i]).getPath(), measurements, pos);
      }
      return measurements;
   }
   
   
   
   private static int countNumberOfMeasurements(String dirName, String[] filenames) throws IOException, IllegalDataFieldException {
      int numberOfMeasurements = 0;
      File dir = new File(dirName);
      
      for(int i = 0; i < filenames.length; i++) {
         numberOfMeasurements += countNumberOfMeasurements(new File(dir, filenames[i]).getPath());
      }
      return numberOfMeasurements;
   }
   
   
   
   /**
    * Reads every measurement in one file into measurements, starting at slot measPos. Each
    * UMSReader is placed at a byte offset, reads one measurement's looks, and the offset then
    * moves on by that measurement's length. It returns the next free slot.
    */
   private int readMeasurements(String filename, Look[][] measurements, int measPos) throws IOException, IllegalDataFieldException {
      try(FileRW fileRW = new FileRW(filename)) {
         long fileLength = fileRW.length();
         for(int pos = 0; pos < fileLength; ) {
            long measLength;
            try {
               UMSReader reader = new UMSReader(fileRW, pos);
               int numberOfLooks = (int)reader.getNumberOfDataGroups();
               measurements[measPos] = new Look[numberOfLooks];
               for(int i = 0; i < numberOfLooks; i++) measurements[measPos][i] = (Look)reader.readNext();
            
               //station
               Preface preface = (Preface) measurements[measPos][0].getPreface().getUniPreface();
               int thisSID = preface.getSID();
               // The first measurement read fixes the station for the whole run and prints its
               // name.
               if(sid == -1) {
                  sid = thisSID;
                  station = Station.getStationFromUDD(sid);
                  System.out.println("Station: " + station.getName());
               }
               else {
                  // A second station in any file ends reading with an IOException. The constructor
                  // catches it and nothing is exported.
                  if(thisSID != sid) throw new IOException("only one station admitted, found at least two, with SIDs "+sid+" and "+thisSID);
               }
               
               measLength = reader.getMeasHeader().getMeasGenHeader().getMeasLength();
            }
            catch(BadUddException e) {
               throw new IOException(e);
            }
            // measLength comes from the measurement's own header. The loop ends once the offset
            // reaches or passes the file length.
            pos += measLength;
            measPos++;
         }
      }
      return measPos;
   }
   
   
   
   /**
    * Walks the file with the same header-length steps as the reading method above but loads no
    * looks, so both passes split a file into the same number of measurements.
    */
   private static int countNumberOfMeasurements(String filename) throws IOException, IllegalDataFieldException {
      try(FileRW fileRW = new FileRW(filename)) {
         int numberOfMeasurements = 0;
         long fileLength = fileRW.length();
         for(int pos = 0; pos < fileLength; ) {
            UMSReader reader = new UMSReader(fileRW, pos);
            pos += reader.getMeasHeader().getMeasGenHeader().getMeasLength();
            numberOfMeasurements++;
         }
         
         return numberOfMeasurements;
      }
   }
   
   
   
}

/*
 * Turns the Doppler data groups of one program run into a single dft-format entry. initialize must
 * be called first: it reads counts from the preface and operation, checks the operation against
 * the format, fills the entry header and allocates subcase tables for the polarizations that are
 * present. add is then called once per group and places the group's ranges into a CIT slot.
 * finalizeData then decides whether the collected groups are complete, truncated or gapped, and
 * writes the entry through the FileRW given to initialize. A failure in initialize makes later add
 * and finalizeData calls return false.
 */
package BRIRIRIX.Data.ScData;

import BRIRIRIX.Data.Program.OpSpec_GeneralReception;
import BRIRIRIX.Data.Program.OpSpec_Sounding;

import CyvaVo.BadUddException;
import CyvaVo.DFTEntryData;
import CyvaVo.DFTEntryHeader;
import CyvaVo.DFTSubcase;

import General.AbstractStation;
import General.C;
import General.ExtMath;
import General.FileRW;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.ScData.AbstractMeasurementWriter;
import IxreDor.Data.ScData.DopplerFreqData;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.HRFreqGroupHeader;
import IxreDor.constants.Polarizations;

import java.io.IOException;

public class DFTDopplerDataWriter
  extends AbstractMeasurementWriter
{
// --- Constants -----------------------------------------------
  
  private static final String FILE_EXT = "dft";
  /**
   * When true, finalizeData still writes an entry that has fewer groups than expected, and
   * isCompleted then reports false.
   */
  private static final boolean SAVE_TRUNCATED = true;
  
  /**
   * Base value from which add subtracts each group's Rx attenuation in dB to get the subcase gain.
   */
  private static final int ZERO_CODE_RECEIVER_GAIN_DB = Const.getZeroCodeReceiverGain_dB();
  
// --- Data -----------------------------------------------
  
  private DFTEntryHeader header;
  /**
   * Indexed [CIT][subcase]; a table is allocated only for a polarization that is present.
   */
  private DFTSubcase[][] oSubcases;
  private DFTSubcase[][] xSubcases;
  /**
   * One time per CIT, filled by add.
   */
  private TimeScale[] times;
  private int numberOfCITs;        //for which data to be saved
  private int numberOfSubcasesInCIT;
    
  private FileRW fileRW;
  private AbstractScPreface preface;
  private AbstractStation station;
  private int numberOfAntennas;
  private int progNumber;
  private int schedNumber;
  private double processingGainFactor;
  private double processingGainFactor_dB;
  private OpSpec_GeneralReception operation;
  private TimeScale startTime;
  private int numberOfDopplers; // number of integration repetitions
  private double startTimeInMinutes;
  private int numberOfPolarizations;
  private Polarizations polarizations;
  private int numberOfFixedFreqRep;
  private int numberOfFineFreqSteps;
  private int numberOfRanges;
  private double bestRange_km;
  
  /**
   * Together with fineFreqStepSeqNumber, this gives the position of the current group; add
   * advances the step and rolls over to the next repetition.
   */
  private int fixedFreqRepSeqNumber;
  private int fineFreqStepSeqNumber;
  private int numberOfDataGroups;
  private long length;
  private boolean truncated;
  private boolean completed;
  private boolean errorOccurred;
  
  private int numberOfAddedDataGroups = 0;
  private TimeScale citTime = null;
      
// --- Methods -----------------------------------------------
  
// === Implementation of AbstractMeasurementWriter ====================================

  /**
   * Check compatibility of program and preface with dft-format, fill header
   * @param data DopplerFreqData
   * @param fileRW
   * @return false when the program is incompatible with the format
   */
  @Override    
  public boolean initialize(GeneralDataGroup data, FileRW fileRW)
  {
    this.fileRW = fileRW;
    length = 0;
    truncated = false;
    completed = false;
    errorOccurred = false;
    numberOfAddedDataGroups = 0;
    
// --- Get values needed directly and for retrieve ------------
    
    preface = data.getPreface();
    station = preface.getUniPreface().getStation();
    DopplerFreqData dopData = (DopplerFreqData)data;
    AbstractProgram program = data.getProgram();
    // Expected group count from the preface; finalizeData compares it with the number of groups
    // actually added.
    numberOfDataGroups = (int)preface.getUniPreface().getNumberOfGroups();
    progNumber = data.getProgNumber();
    schedNumber = data.getSchedNumber();
    operation = (OpSpec_GeneralReception)program.getOperation(); 
    numberOfAntennas = data.getNumberOfAntennas();
    startTimeInMinutes = data.getStartTime().getTimeInMinutes();
    startTime = new TimeScale( startTimeInMinutes);
    processingGainFactor = dopData.getProcessingGainFactor();
    // Converts the amplitude factor to dB, so a factor of 10 gives 20 dB; fillDFTSubcases
    // subtracts this from each amplitude.
    processingGainFactor_dB = 20.*ExtMath.log10(processingGainFactor);
    numberOfDopplers = preface.getUniPreface().getNumberOfIntegReps();
          
    numberOfPolarizations = operation.getNumberOfPolarizations(); 
    polarizations = operation.getPolarizations();
    numberOfFixedFreqRep = operation.getFreqSetRep(); 
    numberOfFineFreqSteps = preface.getUniPreface().getNumberOfFineSteps(); 
    numberOfRanges = preface.getUniPreface().getNumberOfRanges(); 
    
    // Range value at the middle index of the first group's header, for example index 5 of 10
    // ranges; it is stored in every subcase.
    bestRange_km = data.getGroupHeader().getRangeByIndex( 
      numberOfRanges/2, U_km.get());
    
// --- Check compatibility ------------
    
    String errorMsgs = null;
    
    try
    {
      // The operation must be an OpSpec_Sounding here, or the cast throws ClassCastException; a
      // non-null message means the program is incompatible.
      errorMsgs = ((OpSpec_Sounding)operation).checkCompatibilityWithDFTFormat();
    }
    catch( BadUddException e)
    {
      errorMsgs = e.toString();
    } 
    errorOccurred = errorMsgs != null;
    
    if( errorOccurred)
    {
      Util.showError( "Some program #"+progNumber+" parameters is incompatible with "
        +FILE_EXT
        +"-format"+C.EOL+errorMsgs);
      return false;
    }
    
// --- Fill data ------------
    
    header = new DFTEntryHeader();
    try
    {
      ((OpSpec_Sounding)operation)
        .fillDFTEntryHeader( header, station.getUniqueCode(), startTime, progNumber, schedNumber);
    }
    catch( BadUddException e)
    {
      errorMsgs = e.toString();
    }
    // errorMsgs is still null from the successful check above unless filling the header failed.
    errorOccurred = errorMsgs != null;
    if( errorOccurred)
    {
      Util.showError( "Some program #"+progNumber+" parameters is incompatible with "
        +FILE_EXT
        +"-format"+C.EOL+errorMsgs);
      return false;
    }
    
// --- Create subcases 2d array for each present polarization and omit unpresent ------------
    
    if( operation.getFineStepMultiplexingEnabled())
    {
      // With fine-step multiplexing, one CIT covers a whole fixed-frequency repetition and holds
      // the ranges of every fine step; without it, each fine step is its own CIT. With 2
      // repetitions, 4 fine steps and 10 ranges, that means 2 CITs of 40 subcases versus 8 CITs of
      // 10.
      numberOfCITs = numberOfFixedFreqRep;
      numberOfSubcasesInCIT = numberOfRanges*numberOfFineFreqSteps;
    }
    else
    {
      numberOfCITs = numberOfFixedFreqRep*numberOfFineFreqSteps;
      numberOfSubcasesInCIT = numberOfRanges;
    }
    
    // With two polarizations both tables are allocated; otherwise only the O table or the X table
    // is.
    if( numberOfPolarizations == 2)
    {
      oSubcases = new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
      xSubcases = new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
    }
    else
      if( polarizations == Polarizations.POL_O)
      {
        oSubcases = new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
      }
      else
      {
        xSubcases = new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
      }
    
    times = new TimeScale[numberOfCITs];
    
    fixedFreqRepSeqNumber = -1;// to be incremented by 1   
    // Starting the step at its limit makes the first add roll over to repetition 0, step 0, since
    // the repetition starts at -1.
    fineFreqStepSeqNumber = numberOfFineFreqSteps;// to be incremented by 1 
    
    return true;
  } // initialize

  /**
   * Fill one group data, throw if data is bigger than expected
   * @param data DopplerFreqData
   * @return 
   */
  @Override    
  public boolean add( GeneralDataGroup data)
  {
    DopplerFreqData dopData = (DopplerFreqData)data;
    if( errorOccurred)
      return false;
        
// --- Handle group seq numbers ------------
    
    /* data may be gaps only on group level, so if fine frequency sequence is
       filled, then fixed frequency repetition can be incremented
    */
    if( fineFreqStepSeqNumber >= numberOfFineFreqSteps) // next fixed
    {
      // A group beyond the last repetition throws here instead of writing past the end of the
      // arrays.
      fixedFreqRepSeqNumber++;
      if( fixedFreqRepSeqNumber >= numberOfFixedFreqRep)
        throw new RuntimeException( "DFTDopplerDataWriter.add(): data is bigger than was expected, prog# "
                      +progNumber
                      +", "+startTime.toHumanUT());
      
      fineFreqStepSeqNumber = 0;// according to initialization
      
      // The time offset in ms is divided by 60000 to give minutes. In multiplex mode this time
      // comes from the first group of the repetition and is shared by all its fine steps.
      citTime = new TimeScale( startTimeInMinutes+dopData.getTimeOffset_ms()/60000.); 
    }
    
// --- Common calculations ------------
    
    double frequency_kHz = dopData.getAppliedFreq( U_kHz.get());
    double gain_dB = ZERO_CODE_RECEIVER_GAIN_DB - dopData.getRxAttenuation_dB();
    int citIndex, subcaseIndex;
    
    if( operation.getFineStepMultiplexingEnabled())
    {
      citIndex = fixedFreqRepSeqNumber;
      // Each fine step takes a block of numberOfRanges subcases; for example, repetition 1, step 2
      // with 10 ranges gives citIndex 1 and subcases 20 to 29.
      subcaseIndex = fineFreqStepSeqNumber*numberOfRanges;
    }
    else
    {
      // Example with 4 fine steps: repetition 1, step 2 gives citIndex 6, with the ranges at
      // subcases 0 upward and the time taken from this group.
      citIndex = fixedFreqRepSeqNumber*numberOfFineFreqSteps+fineFreqStepSeqNumber;
      subcaseIndex = 0;
      citTime = new TimeScale( startTimeInMinutes+dopData.getTimeOffset_ms()/60000.);
    }
    times[citIndex] = citTime;
      
// --- Fill data from dopData.amp_ph[polInd][range][antenna][dop] ------------
        
    if( numberOfPolarizations == 2 || polarizations == Polarizations.POL_O)
    {
      // O data is always at index 0 of the polarization dimension of amp_ph, and the subcase
      // polarization code passed for it is 0.
      int polInd = 0;   
      
      fillDFTSubcases( dopData, oSubcases, citIndex, subcaseIndex, 0, 
        polInd, frequency_kHz, gain_dB);
    }
    if( numberOfPolarizations == 2 || polarizations == Polarizations.POL_X)
    {
      // X data sits at index 1 when both polarizations are present and at 0 when only X is; its
      // subcase polarization code is 1.
      int polInd = numberOfPolarizations-1;
            
      fillDFTSubcases( dopData, xSubcases, citIndex, subcaseIndex, 1, 
        polInd, frequency_kHz, gain_dB);
    }
    
    numberOfAddedDataGroups++;
    // Advanced only after the fill, so the rollover check in the next add sees how many steps of
    // this repetition are done.
    fineFreqStepSeqNumber++;
        
    return true;
  } // add
  
  /**
   * Finalize file
   * @return 
   */
  @Override    
  public boolean finalizeData()
  {
    if( errorOccurred)
      return false;
    
    String msgPrefix = "DFTDopplerDataWriter.finalizeData():";
        
    // Receiving fewer groups than the preface announced means either gaps or an early end of the
    // run.
    if( numberOfAddedDataGroups < numberOfDataGroups) 
    {
      // all positions passed but groups are missing - gaps
      if( fixedFreqRepSeqNumber >= numberOfFixedFreqRep-1 && fineFreqStepSeqNumber >= numberOfFineFreqSteps)
      {
        Util.showError( msgPrefix+" data with gaps - ignored");
        return false;
      }
      
      // Otherwise the run stopped early; filled slots are kept and unfilled ones stay null in the
      // tables handed to DFTEntryData.
      truncated = true;
    }
            
    completed = !truncated;
    if( truncated && !SAVE_TRUNCATED)
    {
      Util.showError( msgPrefix+" truncated data - ignored");
      return false;
    }
    
// === And write ==========================
    
    DFTEntryData dftEntryData = new DFTEntryData( header, oSubcases, xSubcases, times);
    // error stays true when write throws, so the finally block returns false, and that value
    // replaces the return value of the catch block.
    boolean error = true;
    try
    {
      // The value returned by write is what getLengthOfmeasurement later reports.
      length = dftEntryData.write( fileRW);
      error = false;
    }
    catch( IOException ex)
    {
      Util.showError("During writing dft file: "+ex.toString());
      return true;
    }
    finally
    { 
      if( error)
        return false;
    }
    
    return true;
  } // finalizeData

  @Override    
  public boolean isCompleted()
  {
    return completed;
  }

  @Override    
  public long getLengthOfmeasurement()
  {
    return length;
  }
  
// --- Auxiliary methods ----------------------------------
  
  /**
   * Fill subcases of one polarization for all ranges
   * @param dopData give data via amp_ph[polInd][rangeInd][antennaIndex][amp,pha...]
   * @param subcases fill subcases
   * @param citIndex
   * @param subcaseIndex
   * @param polarization
   * @param polInd index for first dim of dopData.amp_ph
   * @param frequency_kHz
   * @param gain_dB
   */
  private void fillDFTSubcases( DopplerFreqData dopData, DFTSubcase[][] subcases, 
    int citIndex, int subcaseIndex, 
    int polarization, int polInd, 
    double frequency_kHz, double gain_dB)
  {            
    /* DIM 4 according to DopplerFreqData.amp_ph[POLARIZATIONS_INDEX][RANGE_INDEX][ANT_INDEX][amp,pha...]*/
    HRFreqGroupHeader header = dopData.getGroupHeader();
    for( int i = 0; i < numberOfRanges; i++)
    {
      // For each range, one row per antenna and one column per integration repetition.
      double[][] amplitudes = new double[numberOfAntennas][numberOfDopplers]; 
      double[][] phases = new double[numberOfAntennas][numberOfDopplers];
            
      for( int j = 0; j < numberOfAntennas; j++)
      {
        int dopIndex = 0;
        for( int k = 0; k < numberOfDopplers; k++)
        {
          // The last dimension of amp_ph interleaves amplitude and phase, so repetition k reads
          // its amplitude at 2k and its phase at 2k+1. After ExtMath.linToDb, the processing gain
          // is removed and values not above it become 0: with a 20 dB gain, 35 dB gives 15 and 18
          // gives 0.
          amplitudes[j][k] = ExtMath.linToDb( dopData.amp_ph[polInd][i][j][dopIndex]);
          
          // compensate processing gain, clip at 0 dB
          if( amplitudes[j][k] > processingGainFactor_dB)
            amplitudes[j][k] -= processingGainFactor_dB;
          else
            amplitudes[j][k] = 0;

          phases[j][k] = dopData.amp_ph[polInd][i][j][dopIndex+1];
          dopIndex += 2;
        }
      }
      
      // subcaseIndex+i puts range i inside its block. Each subcase carries the run start time
      // rather than citTime, together with this group's range value for index i.
      subcases[citIndex][subcaseIndex+i] = new DFTSubcase( startTimeInMinutes, frequency_kHz, 
        header.getRangeByIndex( i, U_km.get()), gain_dB, polarization, 
        numberOfAntennas, numberOfDopplers, amplitudes, phases, bestRange_km);
    } // for( ranges)      
    
  } // fillDFTSubcases
  
} // class DFTDopplerDataWriter

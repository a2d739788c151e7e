/*
 * Holds the parameters of one measurement program, mostly as public fields, with the operation
 * code kept behind the abstract get/put pair. Integer and long fields start at their MIN_VALUE,
 * doubles at NaN and references at null, so a value that was never set can be told apart from a
 * real one. Java serialization goes through writeObject, which stamps the current subversion into
 * the stream, and readObject, which checks that subversion and then fills in defaults or converts
 * fields for older data. fillFrom copies the values of another AbstractProgramPar by reflection on
 * public field names.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Const;
import IxreDor.Data.AbstractProgramPar;
import IxreDor.Data.ProgSched;
import IxreDor.IxreDor_Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

/**
 * Parameters of measurement program.
 */
public class ProgramParV3 
  extends AbstractProgramPar 
  implements Serializable
{
// --- Constant section ----------------------------
  
  static private final int SUBVERSION = 3;
  /**
   * Fixed stream identifier, so adding or removing fields does not by itself make older serialized
   * programs unreadable; readObject handles the differences through subVersion instead.
   */
  static private final long serialVersionUID = 7899043522251346601L;
  
  static // check SUBVERSION equal to Const.getProgramSubversion
  {
    // Fails class initialization with a RuntimeException when this constant and the subversion
    // reported by Const differ, so both must be changed together.
    if( SUBVERSION != Const.getProgramSubversion())
      throw new RuntimeException("Design error: SUBVERSION != Const.getProgramSubversion()");
  } // static
  
// --- Data section ----------------------------
  
  /** is used for check progschedCompatibility */
  private int subVersion = 0;
  
  /**
   * Private, so fillFrom reads it from the source through getOperationCode and not as a field.
   */
  private int operationCode = Integer.MIN_VALUE;
  
  public int opOption = Integer.MIN_VALUE;     
  public int allChainedProc = Integer.MIN_VALUE;
  /**
   * allUnchainedProc and descUnchainedProc hold bit flags; readObject moves data older than
   * subversion 2 from bits 0x80 and 0x40 to bits 0x01 and 0x02.
   */
  public int allUnchainedProc = Integer.MIN_VALUE;
  public int descChainedProc = Integer.MIN_VALUE;
  public int descUnchainedProc = Integer.MIN_VALUE;
  public int fileFormat = Integer.MIN_VALUE;
  public long lowerFreqLimit_Hz = Long.MIN_VALUE;
  public long upperFreqLimit_Hz = Long.MIN_VALUE;
  public long fixedFreq_Hz = Long.MIN_VALUE;
  public int fixedFreqRep = Integer.MIN_VALUE;
  public int freqSteppingLaw = Integer.MIN_VALUE;
  public long coarseFreqStep_Hz = Long.MIN_VALUE;
  public long fineFreqStep_Hz = Long.MIN_VALUE;
  public int numberOfFineSteps = Integer.MIN_VALUE;
  public int fineStepMultiplexing = Integer.MIN_VALUE;
  public int interpulsePhaseSwitching = Integer.MIN_VALUE;
  public int transmitterMode = Integer.MIN_VALUE;
  public int numberOfIntegReps = Integer.MIN_VALUE;
  public int interPulsePeriod = Integer.MIN_VALUE;
  public double startRange = Double.NaN;
  public double endRange = Double.NaN;
  public double rangeStep = Double.NaN;
  public int multipleFreqOperation = Integer.MIN_VALUE;
  public int waveForm = Integer.MIN_VALUE;
  public int antennaOptions = Integer.MIN_VALUE;
  public int polarizations = Integer.MIN_VALUE;
  /**
   * Used only in readObject, as the source for constantAttenuation when that field is unset;
   * fillFrom does not copy it.
   */
  public int constantRxAttenuation = Integer.MIN_VALUE;
  public int constantAttenuation = Integer.MIN_VALUE;
  /**
   * Used only in readObject, as the source for rxAttenuation when that field is unset; fillFrom
   * does not copy it.
   */
  public int baseRxAttenuation = Integer.MIN_VALUE;
  public int rxAttenuation = Integer.MIN_VALUE;
  public int autoGainControl = Integer.MIN_VALUE;
  public long flexListFrequencies_Hz[] = null;
  public int autoDrift = Integer.MIN_VALUE;
  public int makeRawFile = Integer.MIN_VALUE;
  public double topOfRangeWindow_km = Double.NaN;
  public double bottomOfRangeWindow_km = Double.NaN;
  public int numberOfRangesToOutput = Integer.MIN_VALUE;
  /**
   * Unlike the other fields, this starts as a zero-filled array sized by
   * FD_PulseOrderingCode.getNumberOfOrderings(); fillFrom replaces it with the source's array.
   */
  public int orderOfPulseSequencing[] = new int[FD_PulseOrderingCode.getNumberOfOrderings()];
  public int delayInSamplingStartEncoded = Integer.MIN_VALUE;
  public int txStationModel = Integer.MIN_VALUE;
  public String transmitterID = null;
  public int dontSaveProduct = Integer.MIN_VALUE;
  public int binFormat = Integer.MIN_VALUE;
  public int ionoReduction = Integer.MIN_VALUE;
  public int ionoPGHMode = Integer.MIN_VALUE;
  public long frequency_Hz = Long.MIN_VALUE;
  public long bands_Hz[][] = null;
  /**
   * Rows of strings; readObject may put an {"obliquePath_km", "0"} row in front of the rows that
   * were read.
   */
  public String[][] editorParams = null;
  
// --- Methods ----------------------------
  
// === Overriden Methods of AbstractProgramPar === 
  
  @Override
  public int getOperationCode(){ return operationCode; }

  @Override
  public void putOperationCode(int value){ operationCode = value; }
    
  /**
   * Called by Java serialization. It sets subVersion before the default write, so every stream
   * records subversion 3; as a side effect, this object's own subVersion changes too.
   */
  private void writeObject(ObjectOutputStream oos) 
    throws IOException, ClassNotFoundException
  {
    subVersion = SUBVERSION;
    oos.defaultWriteObject();
  } // writeObject
  
  private void readObject(ObjectInputStream ois) 
    throws IOException, ClassNotFoundException
  {
    ois.defaultReadObject();
    // The subVersion checked here is the one just read from the stream, and it also decides which
    // of the conversions below apply.
    IxreDor_Util.checkProgschedIncompatibility(ProgSched.SubComponent.PROGRAMS, subVersion);
    
// --- initialize absent versions ----------------------------
    
    if( constantAttenuation == Integer.MIN_VALUE)
      constantAttenuation = Math.max( constantRxAttenuation, 0);
      
    // Same defaulting as for constantAttenuation above: an unset value takes the older field, and
    // negative values, including a still unset MIN_VALUE, become 0.
    if( rxAttenuation == Integer.MIN_VALUE)
      rxAttenuation = Math.max(baseRxAttenuation, 0);
    
    // delayInSamplingStartEncoded - may be 0
    if( delayInSamplingStartEncoded == Integer.MIN_VALUE)
      delayInSamplingStartEncoded = 0;
        
    // An unset station model falls back to the code of FD_TxStationModel.DEFAULT_MODEL.
    if( txStationModel == Integer.MIN_VALUE)
      txStationModel = FD_TxStationModel.DEFAULT_MODEL.getCode();
    
// --- Adjust versions ----------------------------
    
    /* unchained processing: bit 0x80 is moved to bit 0x01,
       bit 0x40 is moved to bit 0x02
    */
    if( subVersion < 2)
    {
      // Example: 0xC0 gives (0x80>>>7)=1 OR (0x40>>>5)=2, that is 3. Every other bit is dropped,
      // so a value of 0x20 alone becomes 0.
      allUnchainedProc = (allUnchainedProc & 0x80) >>> 7 | (allUnchainedProc & 0x40) >>> 5;
      descUnchainedProc = (descUnchainedProc & 0x80) >>> 7 | (descUnchainedProc & 0x40) >>> 5;
    }
    
    // Before subversion 3, a non-null editorParams whose length is not 3 gets an obliquePath_km
    // row with value 0 put first; a table that already has 3 rows is left as read.
    if( subVersion < 3)
    {
      // add "obliquePath_km" 
      if( editorParams != null && editorParams.length != 3)
      {
        // One row longer than the old table; for example, 2 old rows give 3, with the new row at
        // index 0.
        String newEditoParams[][] = new String[editorParams.length+1][];
        newEditoParams[0] = new String[] {"obliquePath_km", "0"}; 
        // Shifts the old rows to index 1 onward; the row arrays themselves are shared, not copied.
        System.arraycopy(editorParams, 0, newEditoParams, 1, editorParams.length);
        editorParams = newEditoParams;
      }
    } // if( subVersion < 3)
    else // subversion 3 data may lack "obliquePath_km"
      if( subVersion == SUBVERSION && editorParams != null && editorParams.length == 2)
      {
        // Data of the current subversion with exactly 2 rows gets the same obliquePath_km row at
        // the front; tables of any other length are kept as they are.
        String newEditoParams[][] = new String[editorParams.length+1][];
        newEditoParams[0] = new String[] {"obliquePath_km", "0"}; 
        System.arraycopy(editorParams, 0, newEditoParams, 1, editorParams.length);
        editorParams = newEditoParams;
      }
    
  } // readObject

  public AbstractProgramPar upgradeFromPreviousVersion(AbstractProgramPar previousProgramPar)
  {
    // Always throws, so callers must not route a ProgramParV3 through this upgrade path.
    throw new RuntimeException("illegal call: this is the first version");
  }
  
  /** 
   * Use reflection - programPar must have the public fields of ProgramParV3
   * @param programPar 
   */
  @Override
  public void fillFrom(AbstractProgramPar programPar)
  {
    // Fields are looked up by name on programPar's runtime class, so the source needs public
    // fields with these names and compatible types rather than a shared type; getInt on a long
    // field, for instance, throws IllegalArgumentException.
    Class<?> cl = programPar.getClass();
    try
    {
      // The value comes through the public getter, and invoke returns it boxed as an Integer.
      operationCode = (Integer)cl.getMethod("getOperationCode").invoke(programPar);
      opOption = cl.getField("opOption").getInt(programPar);
      allChainedProc = cl.getField("allChainedProc").getInt(programPar);
      allUnchainedProc = cl.getField("allUnchainedProc").getInt(programPar);
      descChainedProc = cl.getField("descChainedProc").getInt(programPar);
      descUnchainedProc = cl.getField("descUnchainedProc").getInt(programPar);
      fileFormat = cl.getField("fileFormat").getInt(programPar);
      lowerFreqLimit_Hz = cl.getField("lowerFreqLimit_Hz").getLong(programPar);
      upperFreqLimit_Hz = cl.getField("upperFreqLimit_Hz").getLong(programPar);
      fixedFreq_Hz = cl.getField("fixedFreq_Hz").getLong(programPar);
      fixedFreqRep = cl.getField("fixedFreqRep").getInt(programPar);
      freqSteppingLaw = cl.getField("freqSteppingLaw").getInt(programPar);
      coarseFreqStep_Hz = cl.getField("coarseFreqStep_Hz").getLong(programPar);
      fineFreqStep_Hz = cl.getField("fineFreqStep_Hz").getLong(programPar);
      numberOfFineSteps = cl.getField("numberOfFineSteps").getInt(programPar);
      fineStepMultiplexing = cl.getField("fineStepMultiplexing").getInt(programPar);
      interpulsePhaseSwitching = cl.getField("interpulsePhaseSwitching").getInt(programPar);
      transmitterMode = cl.getField("transmitterMode").getInt(programPar);
      numberOfIntegReps = cl.getField("numberOfIntegReps").getInt(programPar);
      interPulsePeriod = cl.getField("interPulsePeriod").getInt(programPar);
      startRange = cl.getField("startRange").getDouble(programPar);
      endRange = cl.getField("endRange").getDouble(programPar);
      rangeStep = cl.getField("rangeStep").getDouble(programPar);
      multipleFreqOperation = cl.getField("multipleFreqOperation").getInt(programPar);
      waveForm = cl.getField("waveForm").getInt(programPar);
      antennaOptions = cl.getField("antennaOptions").getInt(programPar);
      polarizations = cl.getField("polarizations").getInt(programPar);
      // constantRxAttenuation and baseRxAttenuation are not read here; only constantAttenuation
      // and rxAttenuation are copied.
      constantAttenuation = cl.getField("constantAttenuation").getInt(programPar);
      rxAttenuation = cl.getField("rxAttenuation").getInt(programPar);
      autoGainControl = cl.getField("autoGainControl").getInt(programPar);
      // Arrays and the transmitter string are assigned by reference, so after the copy this object
      // and programPar share them.
      flexListFrequencies_Hz = (long[])cl.getField("flexListFrequencies_Hz").get(programPar);
      autoDrift = cl.getField("autoDrift").getInt(programPar);
      makeRawFile = cl.getField("makeRawFile").getInt(programPar);
      topOfRangeWindow_km = cl.getField("topOfRangeWindow_km").getDouble(programPar);
      bottomOfRangeWindow_km = cl.getField("bottomOfRangeWindow_km").getDouble(programPar);
      numberOfRangesToOutput = cl.getField("numberOfRangesToOutput").getInt(programPar);
      orderOfPulseSequencing = (int[])cl.getField("orderOfPulseSequencing").get(programPar);
      delayInSamplingStartEncoded = cl.getField("delayInSamplingStartEncoded").getInt(programPar);
      txStationModel = cl.getField("txStationModel").getInt(programPar);
      transmitterID = (String)cl.getField("transmitterID").get(programPar);
      dontSaveProduct = cl.getField("dontSaveProduct").getInt(programPar);
      binFormat = cl.getField("binFormat").getInt(programPar);
      ionoReduction = cl.getField("ionoReduction").getInt(programPar);
      ionoPGHMode = cl.getField("ionoPGHMode").getInt(programPar);
      frequency_Hz = cl.getField("frequency_Hz").getLong(programPar);
      bands_Hz = (long[][])cl.getField("bands_Hz").get(programPar);
      editorParams = (String[][])cl.getField("editorParams").get(programPar);
    }
    catch( IllegalArgumentException | IllegalAccessException | NoSuchFieldException
      | SecurityException | InvocationTargetException | NoSuchMethodException ex)
    {
      // Any lookup or access failure stops the copy here, wrapped in a RuntimeException; fields
      // assigned before the failing one keep their new values.
      throw new RuntimeException(ex);
    }
  }
  
} // class ProgramParV3

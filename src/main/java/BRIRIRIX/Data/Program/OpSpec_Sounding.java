package BRIRIRIX.Data.Program;

import BRIRIRIX.constants.TxMode;

import CyvaVo.BadUddException;
import CyvaVo.DFTEntryHeader;
import CyvaVo.Station;

import General.IllegalDataFieldException;
import General.TimeScale;

import IxreDor.AllProcSteps;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;

import java.io.DataInput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Sounding (operation code 1). Its bytes follow those of OpSpec_GeneralReception (big-endian):
 * <pre>
 * +0   int      transmitter mode: id of BRIRIRIX.constants.TxMode
 * +4   6 bytes  transmitter ID, ASCII digits: the SID of the transmitting station, zero-padded
 *               (version 3 only; "000000", no transmitter, in version 2)
 * </pre>
 */
public class OpSpec_Sounding
  extends OpSpec_GeneralReception
{
  protected int txMode = TxMode.TX_ENABLED.getId();
  protected String transmitterID = "000000";

  @Override
  public int getOperationCode(){ return 1; }

  @Override
  public void read(DataInput in, int version)
    throws IOException, IllegalDataFieldException
  {
    super.read(in, version);
    txMode = in.readInt();
    if( TxMode.get(txMode) == null)
      throw new IllegalDataFieldException("transmitter mode "+txMode);
    if( version >= 3)
    {
      byte[] id = new byte[6];
      in.readFully(id);
      transmitterID = new String(id, StandardCharsets.US_ASCII);
    }
  }

  @Override
  public int getLength(){ return super.getLength()+(version >= 3 ? 10 : 4); }

  @Override
  protected void copyFrom(OpSpec_AbstractGeneralReception op)
  {
    super.copyFrom(op);
    txMode = ((OpSpec_Sounding)op).txMode;
    transmitterID = ((OpSpec_Sounding)op).transmitterID;
  }

  public TxMode getTxMode(){ return TxMode.get(txMode); }

  /** @return the SID of the transmitting station as 6 zero-padded digits, "000000" for none */
  public String getTransmitterID(){ return transmitterID; }

  /**
   * A DFT entry holds Doppler spectra, so the sounding must run the Doppler step.
   * @return null if the sounding can be stored in the DFT format, else why not
   * @throws BadUddException not thrown by the present checks
   */
  public String checkCompatibilityWithDFTFormat()
    throws BadUddException
  {
    return (chainedProc & 1<<(AllProcSteps.STEP_DOPPLER-1)) != 0 ? null
      : "the program has no Doppler processing";
  }

  /**
   * Fills the header of a DFT entry of this sounding's measurement.
   * @throws BadUddException if the station is not in the UDD
   */
  public void fillDFTEntryHeader(DFTEntryHeader header, int stationUniqueCode, TimeScale startTime,
    int progNumber, int schedNumber)
    throws BadUddException
  {
    Station station = Station.getStationFromUDD(stationUniqueCode);
    header.stationId = stationUniqueCode;
    header.ursi = station.getUrsi();
    header.latitude = station.getLatitude();
    header.longitude = station.getLongitude();
    header.startTime = startTime;
    header.progNumber = progNumber;
    header.schedNumber = schedNumber;
  }
}

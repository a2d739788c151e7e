package BRIRIRIX;

import CyvaVo.Station;

import General.AngleOfArrivalCalc;
import General.TimeScale;

import IxreDor.IxreDor_ControlPar;

/**
 * Non-UI control parameters of the programs of this project. Creating it registers it for
 * <i>Const.getCP()</i>; it opens no window and no database.
 */
public class BRIRIRIX_ControlPar extends IxreDor_ControlPar<Station> {

	/**
	 * @param args		command-line arguments of the program (any)
	 * @param workMode	work mode, e.g. STANDALONE_MODE (2) for the command-line tools
	 */
	public BRIRIRIX_ControlPar(String[] args, int workMode) {
		super(args, workMode);
	}

	/**
	 * @return a calculator of the angle of arrival for the station's antennas at that time
	 */
	public AngleOfArrivalCalc createDirOfArrivalCalc(Station station, TimeScale time) {
		return new AngleOfArrivalCalc(station, time);
	}
}

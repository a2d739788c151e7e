/*
 * Narrows UMSQueryFilter, which handles time and operation-mode matching, by transmitter mode and
 * by the codes of transmitting stations. accept runs the superclass test first and then each
 * optional restriction, rejecting as soon as one fails. Operation modes are validated to the range
 * 1 to 4 before they are passed up.
 */
package BRIRIRIX.database;

import BRIRIRIX.BRIRIRIX_Util;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.TxStations;
import BRIRIRIX.constants.TxMode;

import CyvaVo.Station;

import General.TimeScale;

import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.database.UMSQueryFilter;

import java.util.HashSet;
import java.util.Set;

public class DUMSQueryFilter extends UMSQueryFilter {
	/**
	 * Null means no transmitter-mode restriction.
	 */
	private TxMode txMode;
	/**
	 * Null means no station restriction. accept compares upper-cased station names against these
	 * codes.
	 */
	private Set<String> txUrsiCodes;

	public DUMSQueryFilter() {
	}

	public DUMSQueryFilter(TimeScale minTime, TimeScale maxTime) {
		super(minTime, maxTime);
	}

	@Override
	public boolean accept(UniPreface preface) {
		if (!super.accept(preface)) {
			return false;
		}

		if (txMode != null) {
			if (txMode != BRIRIRIX_Util.getTxMode(preface.getProgram())) {
				return false;
			}
		}
		if (txUrsiCodes != null) {
			// A station restriction also requires txMode to be the oblique mode, so any other
			// txMode, including null, rejects every preface.
			if (txMode != TxMode.TX_DISABLED_DIGI_OBL) {
				return false;
			}

			OpSpec_Sounding soundingOp = (OpSpec_Sounding) preface.getOperation();
			String strTxSID = soundingOp.getTransmitterID().trim();
			if (strTxSID.isEmpty()) {
				return false;
			}

			// The whole trimmed ID is parsed, and a non-numeric ID throws. Zero is rejected just
			// below.
			int txId = Integer.parseInt(strTxSID);
			if (txId == 0) {
				return false;
			}

			Station station = TxStations.getTransmitterStations().getStationById(txId);
			// Rejects a transmitter id that has no known station, as well as one whose code is not
			// in the set.
			if (station == null || !txUrsiCodes.contains(station.getUniqueName().toUpperCase())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void setOpMode(int opMode) {
		checkOpMode(opMode);
		super.setOpMode(opMode);
	}

	@Override
	public void setOpModes(Set<Integer> opModes) {
		checkOpModes(opModes);
		super.setOpModes(opModes);
	}

	public TxMode getTxMode() {
		return txMode;
	}

	public void setTxMode(TxMode mode) {
		this.txMode = mode;
	}

	public Set<String> getTxUrsiCodes() {
		return txUrsiCodes;
	}

	/**
	 * With several codes, the set's iteration order decides which one is returned.
	 */
	public String getFirstTxUrsiCode() {
		if (txUrsiCodes != null) {
			if (txUrsiCodes.size() > 0) {
				return txUrsiCodes.iterator().next();
			}
		}
		return null;
	}

	public void setTxUrsiCodes(Set<String> ids) {
		this.txUrsiCodes = ids;
	}

	public void setTxUrsiCode(String code) {
		// Replaces any earlier set with a set holding only this code, upper-cased as accept
		// compares it.
		txUrsiCodes = new HashSet<>(1);
		txUrsiCodes.add(code.toUpperCase());
	}

	private void checkOpModes(Set<Integer> opModes) {
		for (Integer opMode: opModes) {
			checkOpMode(opMode);
		}
	}

	private void checkOpMode(int opMode) {
		// Accepts only 1, 2, 3 and 4. For example, 5 or 0 throws.
		if (opMode >= 1 && opMode < 5) {
			return;
		}

		throw new IllegalArgumentException("illegal opMode, " + opMode);
	}
}

/*
 * Takes data groups from the upstream processor and replaces each antenna's complex range samples,
 * in place, with running means over windows of consecutive samples. The window length and whether
 * to compress at all are read from the preface of the first group of each measurement. An
 * end-of-measurement marker makes the next group reload these settings, and a null from upstream
 * sets eod so that later calls return null.
 */
package IxreDor.Data.ScData;

import General.R2;

import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Preface.UniPreface;

public class ChipCompression extends ScienceDataOperator {
	private transient UniPreface preface;
	private transient OpSpec_AbstractGeneralReception operation;
	private transient int rangesPerChip;
	private transient boolean doNotNeedToApplyChipCompression;
	private transient int numberOfAntennas;
	private transient double look[];
	private transient R2 vector[];
	private transient boolean measurementFinalized = true;

	public String[][] getParameters() {
		return new String[0][];
	}

	public ChipCompression() {
		super();
	}

	public boolean isDataModifiedInPlace() {
		return !doNotNeedToApplyChipCompression;
	}

	public AbstractDataGroup get()
			throws InterruptedException, RequestForChangeDataProcessingException {
		if (eod) {
			return null;
		}

		GeneralDataGroup data = null;
		AbstractDataGroup abstactData;
		abstactData = processor.get();

		if (abstactData == null || abstactData.isEndOfMeasurementMarker()) {
			if (!measurementFinalized) {
				measurementFinalized = true;
			}
			if (abstactData == null) {
				eod = true;
			}
			return abstactData;
		}

		data = (GeneralDataGroup) abstactData;
		if (!(data instanceof GeneralLook)) {
			throw new IllegalArgumentException("data is not of GeneralLook type");
		}

		// measurementFinalized starts true and is set true again at each marker, so the first
		// group of every measurement reloads the window length, skip flag, antenna count and
		// scratch vectors before any compression.
		if (measurementFinalized) {
			initMeasurement(data);
			measurementFinalized = false;
		}
		if (!doNotNeedToApplyChipCompression) {
			chipCompress(data);
		}
		data.setPreface(getOutPreface(data.getPreface()));
		return data;
	}

	private void chipCompress(GeneralDataGroup data) {
		chipCompress((GeneralLook) data);
	}

	private void chipCompress(GeneralLook data) {
		for (int i = 0; i < numberOfAntennas; i++) {
			look = data.getReIm()[i];
			chipCompress(look, look);
		}
	}

	/**
	 * Assumes interleaved re,im pairs and produces len - rangesPerChip + 1 output pairs; e.g. 5
	 * pairs with rangesPerChip 3 give 3 outputs, pair 0 being the mean of pairs 0,1,2, while
	 * trailing pairs keep their input values. Passing the same array as in and out works because
	 * each window is copied into vector before out[k] is written, and later windows read only from
	 * k+2 onward.
	 */
	private void chipCompress(double[] in, double[] out) {
		int i, j;
		int k = 0;
		int len = in.length / 2;
		for (i = 0; i < len - rangesPerChip + 1; i++) {
			for (j = 0; j < rangesPerChip; j++) {
				vector[j].setTo(in[k + (j << 1)], in[(k + (j << 1)) + 1]);
			}
			out[k] = 0.0;
			out[k + 1] = 0.0;
			for (j = 0; j < rangesPerChip; j++) {
				out[k] += vector[j].getX();
				out[k + 1] += vector[j].getY();
			}
			out[k] = out[k] / rangesPerChip;
			out[k + 1] /= rangesPerChip;
			k += 2;
		}
	}

	private void initMeasurement(GeneralDataGroup data) {
		preface = data.getPreface().getUniPreface();
		operation = (OpSpec_AbstractGeneralReception) preface.getOperation();
		rangesPerChip = operation.getNumberOfRangesPerChip();
		// A nonzero twin-frequency code turns compression off, and isDataModifiedInPlace then
		// reports false.
		doNotNeedToApplyChipCompression = (preface.getSelectedTwinFreqsCode() != 0);
		numberOfAntennas = data.getNumberOfAntennas();
		int i;
		vector = new R2[rangesPerChip];
		for (i = 0; i < rangesPerChip; i++) {
			vector[i] = new R2();
		}
	}

}

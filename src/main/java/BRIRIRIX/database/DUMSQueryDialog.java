package BRIRIRIX.database;

import BRIRIRIX.ClnBRIRIRIX_ControlPar;
import BRIRIRIX.constants.TxMode;

import CyvaVo.Station;

import General.ApplicationProperties;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.UMSData;
import IxreDor.database.UMSConnect;
import IxreDor.database.UMSQueryDialog;

import java.awt.Frame;
import java.sql.SQLException;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Query dialog of the BRIRIRIX measurements: besides the common fields, the transmitter mode
 * and the URSI codes of the transmitting stations. "Query" loads the accepted measurements
 * into the client's UMS data through DUMSBaseQuery.
 */
public class DUMSQueryDialog extends UMSQueryDialog {

	private final JComboBox<Object> cbTxMode = field("txMode", new JComboBox<Object>());
	private final JTextField tfTxCodes = field("txCodes", new JTextField(16));

	/**
	 * @param connect the database connection
	 * @param owner the parent frame
	 * @param title the title
	 */
	public DUMSQueryDialog(UMSConnect connect, Frame owner, String title) throws SQLException {
		super(connect, owner, title);
		cbTxMode.addItem("Any");
		for (TxMode mode : TxMode.values())
			cbTxMode.addItem(mode);
		addRow("Tx mode", cbTxMode);
		addRow("Tx stations (URSI codes)", tfTxCodes);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * @return the filter of the fields, or null (with the message shown) when a field is
	 *         malformed
	 */
	public DUMSQueryFilter createFilter() {
		DUMSQueryFilter filter = new DUMSQueryFilter();
		if (!fillFilterChecked(filter))
			return null;
		if (cbTxMode.getSelectedIndex() > 0)
			filter.setTxMode((TxMode) cbTxMode.getSelectedItem());
		Set<String> txCodes = splitList(tfTxCodes.getText(), true);
		if (txCodes != null)
			filter.setTxUrsiCodes(txCodes);
		return filter;
	}

	@Override
	protected void query() {
		DUMSQueryFilter filter = createFilter();
		if (filter == null)
			return;
		UMSData<Station> umsData =
				((ClnBRIRIRIX_ControlPar) Const.getCP().getClnCP()).getCentralPanel().getUMSData();
		if (new DUMSBaseQuery(umsData).openFromDatabase(filter, false, connect))
			setVisible(false);
		else {
			// the former data is dropped: the panels show that nothing is loaded
			umsData.fireUMSDataChangedEvent();
			Util.showMsg("No records found for the query");
		}
	}

	@Override
	public void loadFromProperties(ApplicationProperties properties) throws SQLException {
		super.loadFromProperties(properties);
		cbTxMode.setSelectedIndex(Math.min(properties.get(PREFIX + "TxMode", 0), cbTxMode.getItemCount() - 1));
		tfTxCodes.setText(properties.get(PREFIX + "TxCodes", ""));
	}

	@Override
	public void saveToProperties(ApplicationProperties properties) {
		super.saveToProperties(properties);
		properties.put(PREFIX + "TxMode", cbTxMode.getSelectedIndex());
		properties.put(PREFIX + "TxCodes", tfTxCodes.getText());
	}
}

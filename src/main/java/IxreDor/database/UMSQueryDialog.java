package IxreDor.database;

import General.ApplicationProperties;
import General.TimeScale;
import General.Util;

import IxreDor.Display.GeneralControlDataPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Modal dialog for the parameters of a query of measurements from the UMS database: time range,
 * stations (those the database holds), operation, program and schedule numbers. Empty fields
 * and no selected station mean no restriction. Subclasses add their own fields, build the
 * filter and run the query.
 */
public abstract class UMSQueryDialog extends JDialog {

	/** format of the time fields, UT */
	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** the prefix of this dialog's keys in the properties */
	public static final String PREFIX = "UMSQuery_";

	/** the connection the query runs on */
	protected UMSConnect connect;

	private final JPanel pnlFields = new JPanel(new GridBagLayout());
	private int rows;
	private final JTextField tfStart = field("start", new JTextField(new TimeScale(new TimeScale().getTimeInMinutes() - 1440).toFormatUT(TIME_FORMAT), 16));
	private final JTextField tfEnd = field("end", new JTextField(new TimeScale().toFormatUT(TIME_FORMAT), 16));
	private final JList<String> lstStations = field("stations", new JList<String>());
	private final JComboBox<String> cbOperation = field("operation", new JComboBox<String>());
	private final JTextField tfProgNumbers = field("programs", new JTextField(16));
	private final JTextField tfSchedNumbers = field("schedules", new JTextField(16));

	/**
	 * @param connect the database connection
	 * @param owner the parent frame
	 * @param title the title
	 */
	public UMSQueryDialog(UMSConnect connect, Frame owner, String title) {
		super(owner, title, true);
		this.connect = connect;
		cbOperation.addItem("All operations");
		for (int op : GeneralControlDataPanel.OPERATION_CODES)
			cbOperation.addItem(GeneralControlDataPanel.getOperationName(op));
		lstStations.setVisibleRowCount(6);
		lstStations.setPrototypeCellValue("XXXXXXXX"); // keeps the 6 rows when the list is filled
		addRow("Start time (UT)", tfStart);
		addRow("End time (UT)", tfEnd);
		addRow("Stations", new JScrollPane(lstStations));
		addRow("Operation", cbOperation);
		addRow("Program numbers", tfProgNumbers);
		addRow("Schedule numbers", tfSchedNumbers);
		JButton btnQuery = field("query", new JButton("Query"));
		btnQuery.addActionListener(e -> query());
		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(e -> setVisible(false));
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(btnQuery);
		pnlButtons.add(btnCancel);
		getContentPane().add(pnlFields, BorderLayout.CENTER);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
	}

	/** names a component, so that it can be found by name */
	protected static <T extends Component> T field(String name, T c) {
		c.setName(name);
		return c;
	}

	/** adds a labelled field below the others */
	protected void addRow(String label, Component c) {
		Insets in = new Insets(2, 5, 2, 5);
		pnlFields.add(new JLabel(label), new GridBagConstraints(0, rows, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, in, 0, 0));
		pnlFields.add(c, new GridBagConstraints(1, rows++, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, in, 0, 0));
	}

	/** builds the filter from the fields and loads the measurements it accepts */
	protected abstract void query();

	/**
	 * sets the connection and reloads the list of stations from it.
	 */
	public void setConnect(UMSConnect connect) throws SQLException {
		this.connect = connect;
		List<String> selected = lstStations.getSelectedValuesList();
		try (Statement st = connect.createStatement()) {
			List<String> codes = connect.getStationUniqueCodeList(st);
			for (int i = 0; i < codes.size(); i++)
				codes.set(i, codes.get(i).trim());
			lstStations.setListData(codes.toArray(new String[0]));
		}
		selectStations(selected);
	}

	private void selectStations(List<String> codes) {
		List<Integer> indices = new ArrayList<Integer>();
		for (int i = 0; i < lstStations.getModel().getSize(); i++)
			if (codes.contains(lstStations.getModel().getElementAt(i)))
				indices.add(i);
		lstStations.setSelectedIndices(indices.stream().mapToInt(Integer::intValue).toArray());
	}

	/**
	 * Fills the restrictions of the fields into a filter.
	 * @throws IllegalArgumentException with a message for the user when a field is malformed
	 */
	protected void fillFilter(UMSQueryFilter filter) {
		filter.setMinTime(parseTime(tfStart.getText(), "start time"));
		filter.setMaxTime(parseTime(tfEnd.getText(), "end time"));
		Set<String> stations = new LinkedHashSet<String>();
		for (String s : lstStations.getSelectedValuesList())
			stations.add(s.toUpperCase());
		if (!stations.isEmpty())
			filter.setStationUniqueCodes(stations);
		if (cbOperation.getSelectedIndex() > 0)
			filter.setOpMode(GeneralControlDataPanel.OPERATION_CODES[cbOperation.getSelectedIndex() - 1]);
		filter.setProgNumbers(parseNumbers(tfProgNumbers.getText(), "program numbers"));
		filter.setSchedNumbers(parseNumbers(tfSchedNumbers.getText(), "schedule numbers"));
	}

	private static TimeScale parseTime(String text, String what) {
		try {
			return new TimeScale(LocalDateTime.parse(text.trim().replace(' ', 'T'))
					.toInstant(ZoneOffset.UTC).toEpochMilli() / 60000.);
		} catch (DateTimeParseException e) {
			throw new IllegalArgumentException("Illegal " + what + " '" + text + "', expected " + TIME_FORMAT);
		}
	}

	/** @return the comma-separated values, or null for an empty text */
	private static Set<Integer> parseNumbers(String text, String what) {
		Set<String> items = splitList(text, false);
		if (items == null)
			return null;
		Set<Integer> numbers = new LinkedHashSet<Integer>();
		try {
			for (String item : items)
				numbers.add(Integer.valueOf(item));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Illegal " + what + " '" + text + "'");
		}
		return numbers;
	}

	/**
	 * @return the comma-separated items of a text, upper-cased if asked, or null if there are none
	 */
	protected static Set<String> splitList(String text, boolean upperCase) {
		Set<String> items = new LinkedHashSet<String>();
		for (String item : text.split(","))
			if (!item.trim().isEmpty())
				items.add(upperCase ? item.trim().toUpperCase() : item.trim());
		return items.isEmpty() ? null : items;
	}

	/**
	 * Runs fillFilter, showing the message of a malformed field.
	 * @return false when a field is malformed
	 */
	protected boolean fillFilterChecked(UMSQueryFilter filter) {
		try {
			fillFilter(filter);
			return true;
		} catch (IllegalArgumentException e) {
			Util.showError(e.getMessage());
			return false;
		}
	}

	/**
	 * Loads the stations from the database and the fields saved by saveToProperties.
	 */
	public void loadFromProperties(ApplicationProperties properties) throws SQLException {
		setConnect(connect);
		tfStart.setText(properties.get(PREFIX + "Start", tfStart.getText()));
		tfEnd.setText(properties.get(PREFIX + "End", tfEnd.getText()));
		Set<String> stations = splitList(properties.get(PREFIX + "Stations", ""), false);
		if (stations != null)
			selectStations(List.copyOf(stations));
		cbOperation.setSelectedIndex(Math.min(properties.get(PREFIX + "Operation", 0), cbOperation.getItemCount() - 1));
		tfProgNumbers.setText(properties.get(PREFIX + "Programs", ""));
		tfSchedNumbers.setText(properties.get(PREFIX + "Schedules", ""));
	}

	/**
	 * Saves the fields into the properties.
	 */
	public void saveToProperties(ApplicationProperties properties) {
		properties.put(PREFIX + "Start", tfStart.getText());
		properties.put(PREFIX + "End", tfEnd.getText());
		properties.put(PREFIX + "Stations", String.join(",", lstStations.getSelectedValuesList()));
		properties.put(PREFIX + "Operation", cbOperation.getSelectedIndex());
		properties.put(PREFIX + "Programs", tfProgNumbers.getText());
		properties.put(PREFIX + "Schedules", tfSchedNumbers.getText());
	}
}

package General;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Dialog to choose a database connection. Each connection is an alias with URL, user and
 * password; the list of aliases and the one selected are remembered in the properties, under keys
 * starting with {@link #prefix}. "Connect" chooses the connection shown in the fields (and keeps it
 * as an alias), "Cancel" chooses none.
 */
public class ConnectDialog extends JDialog {

	/** prefix of the property keys */
	protected String prefix = "";

	/** the aliases, each {alias, URL, user, password}, in the order of the list */
	private final List<String[]> connections = new ArrayList<String[]>();
	private final DefaultListModel<String> aliases = new DefaultListModel<String>();
	private final JList<String> lstAliases = new JList<String>(aliases);
	final JTextField tfAlias = new JTextField(20);
	final JTextField tfURL = new JTextField(40);
	final JTextField tfUser = new JTextField(20);
	final JPasswordField pfPassword = new JPasswordField(20);
	final JButton btnSave = new JButton("Save alias");
	final JButton btnDelete = new JButton("Delete alias");
	final JButton btnConnect = new JButton("Connect");
	final JButton btnCancel = new JButton("Cancel");
	private boolean connectionChosen;

	/**
	 * @param frame		parent window, may be null
	 * @param font		font of the list of aliases
	 * @param title		title of the dialog
	 * @param modal		true for a modal dialog
	 */
	public ConnectDialog(Frame frame, Font font, String title, boolean modal) {
		super(frame, title, modal);
		lstAliases.setFont(font);
		lstAliases.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstAliases.addListSelectionListener(e -> showSelected());
		JScrollPane spAliases = new JScrollPane(lstAliases);
		spAliases.setPreferredSize(new Dimension(200, 150));
		JPanel pnlFields = new JPanel(new GridLayout(0, 2, 5, 5));
		pnlFields.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		pnlFields.add(new JLabel("Alias"));
		pnlFields.add(tfAlias);
		pnlFields.add(new JLabel("URL"));
		pnlFields.add(tfURL);
		pnlFields.add(new JLabel("User"));
		pnlFields.add(tfUser);
		pnlFields.add(new JLabel("Password"));
		pnlFields.add(pfPassword);
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(btnSave);
		pnlButtons.add(btnDelete);
		pnlButtons.add(btnConnect);
		pnlButtons.add(btnCancel);
		getContentPane().add(spAliases, BorderLayout.WEST);
		getContentPane().add(pnlFields, BorderLayout.CENTER);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		btnSave.addActionListener(e -> saveAlias());
		btnDelete.addActionListener(e -> deleteAlias());
		btnConnect.addActionListener(e -> {
			saveAlias();
			connectionChosen = true;
			setVisible(false);
		});
		btnCancel.addActionListener(e -> {
			connectionChosen = false;
			setVisible(false);
		});
		pack();
		setLocationRelativeTo(frame);
	}

	/** keeps the fields as an alias: replaces the one of the same name or adds a new one */
	private void saveAlias() {
		String[] connection = {tfAlias.getText().trim(), tfURL.getText().trim(), tfUser.getText().trim(),
				new String(pfPassword.getPassword())};
		int index = aliases.indexOf(connection[0]);
		if (index < 0) {
			connections.add(connection);
			aliases.addElement(connection[0]);
			index = aliases.size() - 1;
		} else connections.set(index, connection);
		lstAliases.setSelectedIndex(index);
	}

	private void deleteAlias() {
		int index = lstAliases.getSelectedIndex();
		if (index < 0) return;
		connections.remove(index);
		aliases.remove(index);
		if (!aliases.isEmpty()) lstAliases.setSelectedIndex(Math.max(0, index - 1));
	}

	/** shows the selected alias in the fields */
	private void showSelected() {
		int index = lstAliases.getSelectedIndex();
		if (index < 0) return;
		String[] connection = connections.get(index);
		tfAlias.setText(connection[0]);
		tfURL.setText(connection[1]);
		tfUser.setText(connection[2]);
		pfPassword.setText(connection[3]);
	}

	/**
	 * Reads the aliases and the selected one from the properties.
	 */
	public void loadFromProperties(ApplicationProperties properties) {
		connections.clear();
		aliases.clear();
		int count = properties.get(prefix + "Aliases", 0);
		for (int i = 0; i < count; i++) {
			String[] connection = {properties.get(prefix + "Alias" + i, ""),
					properties.get(prefix + "URL" + i, ""), properties.get(prefix + "User" + i, ""),
					properties.get(prefix + "Password" + i, "")};
			connections.add(connection);
			aliases.addElement(connection[0]);
		}
		int selected = properties.get(prefix + "Selected", 0);
		if (selected < count) lstAliases.setSelectedIndex(selected);
	}

	/**
	 * Writes the aliases and the selected one to the properties.
	 */
	public void saveToProperties(ApplicationProperties properties) {
		properties.put(prefix + "Aliases", connections.size());
		for (int i = 0; i < connections.size(); i++) {
			String[] connection = connections.get(i);
			properties.put(prefix + "Alias" + i, connection[0]);
			properties.put(prefix + "URL" + i, connection[1]);
			properties.put(prefix + "User" + i, connection[2]);
			properties.put(prefix + "Password" + i, connection[3]);
		}
		properties.put(prefix + "Selected", Math.max(0, lstAliases.getSelectedIndex()));
	}

	/**
	 * Sets the database chosen first: without any alias, an alias for it (named after the
	 * database file) is added and selected.
	 */
	public void setDefaultURL(String url) {
		if (!connections.isEmpty()) return;
		tfAlias.setText(url.substring(url.lastIndexOf('/') + 1));
		tfURL.setText(url);
		saveAlias();
	}

	/** @return true when the user chose a connection with "Connect" */
	public boolean isConnectionChosen() {
		return connectionChosen;
	}

	/** @return the alias (display name) of the connection */
	public String getAlias() {
		return tfAlias.getText().trim();
	}

	/** @return the URL of the connection */
	public String getURL() {
		return tfURL.getText().trim();
	}

	/** @return the user of the connection */
	public String getUser() {
		return tfUser.getText().trim();
	}

	/** @return the password of the connection */
	public String getPassword() {
		return new String(pfPassword.getPassword());
	}
}

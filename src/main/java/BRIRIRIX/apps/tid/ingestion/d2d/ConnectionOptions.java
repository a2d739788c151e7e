/*
 * Modal dialog for editing the database URL, user name, password and save-password flag held in
 * the shared control-parameter object. Values are copied from that object into the fields on
 * construction and again each time the dialog is shown. They are written back only by "Set
 * options"; Cancel just hides the dialog. An empty field maps to a null value and a null value to
 * an empty field, in both directions.
 */
package BRIRIRIX.apps.tid.ingestion.d2d;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * D2D Fill application
 *
 * Dialog for editing the database connection options.
 * */
public class ConnectionOptions
    extends JDialog {

  /**
   * Shared control parameters: loadFields reads from them and saveFields writes edits directly
   * into them.
   */
  private D2DFill_ControlPar cp;

  private Border insetBorder = BorderFactory.createLineBorder(new Color(204, 204, 204), 4);

  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel pnlMain = new JPanel();
  private JPanel pnlOptions = new JPanel();
  private JPanel pnlButtons = new JPanel();
  private JButton btnSetOptions = new JButton();
  private JButton btnCancel = new JButton();
  private JLabel lblDatabaseURL = new JLabel();
  private JTextField tfDatabaseURL = new JTextField();
  private GridLayout gridLayout1 = new GridLayout();
  private JLabel lblUser = new JLabel();
  private JTextField tfUser = new JTextField();
  private JLabel lblPassword = new JLabel();
  private JPasswordField pfPassword = new JPasswordField();
  private JCheckBox ckbSavePassword = new JCheckBox();

  public ConnectionOptions(Frame frame, D2DFill_ControlPar cp) {

    // Passing true makes the dialog modal, so setVisible(true) blocks the caller until one of the
    // two buttons hides it.
    super(frame, "Connection options", true);
    this.cp = cp;
    loadFields();
    init();
    // pack must follow init so the size is computed from the components added there.
    pack();
    Draw.centerPosition(this, frame);

  } // constructor


  private void init() {

    lblDatabaseURL.setText("Database URL:");
    lblUser.setText("User name:");
    lblPassword.setText("Password:");
    ckbSavePassword.setText("Save password");
    btnSetOptions.setText("Set options");
    btnSetOptions.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSetOptions_actionPerformed(e);
      }
    });

    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });

    // GridLayout with a nonzero row count derives its columns from the component count, so an
    // eighth component would give ceil(8/7) = 2 columns.
    gridLayout1.setRows(7);
    gridLayout1.setColumns(1);
    pnlOptions.setLayout(gridLayout1);

    pnlOptions.setBorder(insetBorder);
    pnlOptions.add(lblDatabaseURL);
    pnlOptions.add(tfDatabaseURL);
    pnlOptions.add(lblUser);
    pnlOptions.add(tfUser);
    pnlOptions.add(lblPassword);
    pnlOptions.add(pfPassword);
    pnlOptions.add(ckbSavePassword);

    pnlButtons.add(btnSetOptions);
    pnlButtons.add(btnCancel);

    pnlMain.setLayout(borderLayout1);
    pnlMain.add(pnlOptions, BorderLayout.CENTER);
    pnlMain.add(pnlButtons, BorderLayout.SOUTH);
    getContentPane().add(pnlMain);

  } // init()


  /**
   * Reloading on every show discards edits left by an earlier Cancel and picks up values changed
   * in cp since then.
   */
  public void setVisible(boolean b) {
    if (b)
      // load fields to negotiate with D2DFill_ControlPar
      loadFields();

    super.setVisible(b);

  } // setVisible(boolean b)


  private void loadFields() {

    // loading possibly negotiated parameters from D2DFill_ControlPar
    setTextWithNullConversion(tfDatabaseURL, cp.databaseURL);
    setTextWithNullConversion(tfUser, cp.user);
    // JPasswordField extends JTextField, so the same helper serves the password.
    setTextWithNullConversion(pfPassword, cp.password);
    ckbSavePassword.setSelected(cp.savePassword);

  } // loadFields()

  private void setTextWithNullConversion(JTextField tf, String str) {
    if (str == null)
      tf.setText("");
    else
      tf.setText(str);
  } // setTextWithNullConversion(JTextField tf, String str)

  /**
   * Only an exactly empty string becomes null; whitespace-only text is kept as is, so null → "" →
   * null round-trips.
   */
  private String getTextWithNullConversion(JTextField tf) {
    String str = tf.getText();
    if (str.equals(""))
      str = null;
    return str;
  } // getTextWithNullConversion(JTextField tf)


  /**
   * Whether the password ends up in the ini file is decided later from savePassword, not here.
   */
  private void saveFields() {

    cp.databaseURL = getTextWithNullConversion(tfDatabaseURL);
    cp.user = getTextWithNullConversion(tfUser);
    cp.password = getTextWithNullConversion(pfPassword);
    cp.savePassword = ckbSavePassword.isSelected();

  } // saveFields()


  private void btnCancel_actionPerformed(ActionEvent e) {
    // close window without saving changes
    setVisible(false);
  } // btnCancel_actionPerformed()


  private void btnSetOptions_actionPerformed(ActionEvent e) {
    // close window saving changes
    saveFields();
    // The values are saved before hiding, so they are already in cp when the modal call returns.
    setVisible(false);
  } // btnSetOptions_actionPerformed()


} // Class ConnectionOptions

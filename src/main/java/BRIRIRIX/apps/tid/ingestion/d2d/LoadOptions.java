/*
 * Modal dialog that mirrors the loading options held in the shared control parameters. Each show
 * copies cp into the Swing fields. "Set options" copies them back and hides the dialog, while
 * Cancel only hides it, so unsaved edits are overwritten on the next show. The restart day count
 * is handled apart from the other fields, because changing it also reschedules the restart.
 */
package BRIRIRIX.apps.tid.ingestion.d2d;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * D2D Fill application
 *
 * Dialog for editing the loading options; they go back into the control parameters on
 * "Set options" only. Built like ConnectionOptions.
 * */
public class LoadOptions
    extends JDialog {

  /**
   * Shared control parameters: loadFields reads them and saveFields writes them directly, with no
   * local copy kept.
   */
  private D2DFill_ControlPar cp;

  private JPanel pnlOptions = new JPanel(new GridLayout(0, 2, 4, 4));
  private JPanel pnlButtons = new JPanel();
  private JButton btnSetOptions = new JButton("Set options");
  private JButton btnCancel = new JButton("Cancel");
  private JTextField tfDataInputDir = new JTextField(30);
  private JCheckBox ckbRecursively = new JCheckBox("Use subdirectories");
  private JCheckBox ckbExtFilter = new JCheckBox("Only files with extensions:");
  private JTextField tfSpecExt = new JTextField();
  private JTextField tfErrorDir = new JTextField();
  /**
   * Range 0 to 3650 days; the label gives 0 as "never".
   */
  private JSpinner spRestartAfterDays = new JSpinner(new SpinnerNumberModel(0, 0, 3650, 1));
  private JSpinner spMaxCommits = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 100));

  /**
   * The dialog is modal and centred on frame; the fields are loaded from cp on every show.
   */
  public LoadOptions(Frame frame, D2DFill_ControlPar cp) {

    super(frame, "Loading options", true);
    this.cp = cp;
    // Filling the fields before pack lets pack size tfSpecExt and tfErrorDir, which have no column
    // count, to the loaded text.
    loadFields();
    init();
    // pack must follow init so the size covers the added panels; centring comes after so it uses
    // that final size.
    pack();
    Draw.centerPosition(this, frame);

  } // constructor


  private void init() {

    btnSetOptions.addActionListener(e -> {
      saveFields();
      setVisible(false);
    });
    btnCancel.addActionListener(e -> setVisible(false));

    pnlOptions.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204), 4));
    pnlOptions.add(new JLabel("Data input directory:"));
    pnlOptions.add(tfDataInputDir);
    pnlOptions.add(ckbRecursively);
    // Blank filler for the second column of the two-column grid, so the next checkbox and field
    // stay paired on one row.
    pnlOptions.add(new JLabel());
    pnlOptions.add(ckbExtFilter);
    pnlOptions.add(tfSpecExt);
    pnlOptions.add(new JLabel("Error directory:"));
    pnlOptions.add(tfErrorDir);
    pnlOptions.add(new JLabel("Restart after days (0: never):"));
    pnlOptions.add(spRestartAfterDays);
    pnlOptions.add(new JLabel("Max commits before reconnect:"));
    pnlOptions.add(spMaxCommits);

    pnlButtons.add(btnSetOptions);
    pnlButtons.add(btnCancel);
    getContentPane().add(pnlOptions, BorderLayout.CENTER);
    getContentPane().add(pnlButtons, BorderLayout.SOUTH);

  } // init()


  /**
   * Reloads on every show (before the modal show blocks), discarding what was left in the fields
   * after Cancel.
   */
  public void setVisible(boolean b) {
    if (b)
      loadFields();
    super.setVisible(b);
  } // setVisible(boolean b)


  private void loadFields() {
    tfDataInputDir.setText(cp.dataInputDir);
    ckbRecursively.setSelected(cp.useDirRecursively);
    ckbExtFilter.setSelected(cp.useExtFilter);
    tfSpecExt.setText(cp.specExt);
    tfErrorDir.setText(cp.errorDir);
    // Only the lower bound is enforced: a stored -5 is shown as 0.
    spRestartAfterDays.setValue(Math.max(0, cp.restartAfterDays));
    spMaxCommits.setValue(Math.max(1, cp.maxCommitsBeforeReconnect));
  } // loadFields()


  /**
   * Writes only into cp; a changed day count sets the time of restart anew from now.
   */
  private void saveFields() {
    cp.dataInputDir = tfDataInputDir.getText().trim();
    cp.useDirRecursively = ckbRecursively.isSelected();
    cp.useExtFilter = ckbExtFilter.isSelected();
    cp.specExt = tfSpecExt.getText().trim();
    cp.errorDir = tfErrorDir.getText().trim();
    cp.maxCommitsBeforeReconnect = (Integer) spMaxCommits.getValue();
    int days = (Integer) spRestartAfterDays.getValue();
    // Compares against cp's raw value, so a stored -5 shown as 0 and saved untouched still counts
    // as a change and reschedules the restart.
    if (days != cp.restartAfterDays) {
      cp.restartAfterDays = days;
      // Runs only on a change, so saving with the same day count keeps the scheduled restart time.
      cp.setTimeOfRestart();
    } // if
  } // saveFields()


} // Class LoadOptions

/*
 * Lets the user browse the records of one operation for the current station. A combo box lists the
 * records, a navigator steps through them, and the active data panel shows the chosen record.
 * setUMSData registers two listeners. Their change events call updateState, which reloads the
 * station, the list and the index, then rebuilds the combo box on the event thread. Every change
 * of record, whether from the combo box, the navigator or a presentation change, ends in
 * cbEntries_actionPerformed. It closes the previous record, reads the new one, and hands either
 * housekeeping data or a reader to the panel; the record export reuses what it loaded.
 */
package IxreDor.Display;

import General.AbstractStation;
import General.ClusteredRecord;
import General.Entry;
import General.FileRW;
import General.IllegalDataFieldException;
import General.NavigationExecutor;
import General.NavigatorPanel;
import General.Search;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.HkData.AbstractHKData;
import IxreDor.Data.ProField;
import IxreDor.Data.ScData.UMSReader;
import IxreDor.Data.UMSCluster;
import IxreDor.Data.UMSClusterDesc;
import IxreDor.Data.UMSData;
import IxreDor.Data.UMSDataChangedEvent;
import IxreDor.Data.UMSDataChangedListener;
import IxreDor.Data.UMSDataStationChangedEvent;
import IxreDor.Data.UMSDataStationChangedListener;
import IxreDor.Data.UMSEntryData;
import IxreDor.Data.UMSRecord;
import IxreDor.Data.UMSRecordList;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class BrowseControlDataPanel<S extends AbstractStation> extends GeneralControlDataPanel<S> implements NavigationExecutor {

	/**
	 * Serves the records of the outer umsRecordList by index. Its range startInd..endInd is
	 * recomputed only in dataChanged, so changes to the list show up only after that call.
	 */
	class EntriesComboBoxDataModel extends AbstractListModel<String> implements ComboBoxModel<String>   {
		/**
		 * The selection is kept as the rendered HTML string, not as an index, so the combo box
		 * finds the selected index by comparing this string with the elements.
		 */
		private String selectedItem;
		private int startInd=-1, endInd=-1;
		
        public Object getSelectedItem() {
            return selectedItem;
        }
        
        /**
         * Returns null outside startInd..endInd and for a negative index (an empty list has
         * -1..-1). setSelectedIndex relies on this to clear the selection for an invalid index.
         */
        private String getEntryString(int index) {
    		if(index < 0 || index < startInd || index > endInd)
    			return null;
    		// Each list element is a cluster, and the label is built from its rawest entry.
    		UMSCluster umsCluster = (UMSCluster) umsRecordList.getRecord(index);
    		UMSRecord umsRecord = (UMSRecord) umsCluster.getRawestEntry();
    		StringBuilder sb = new StringBuilder("<HTML>");
    		// The label is the entry time in ENTRY_TIME_FORMAT, then " sch" with the schedule
    		// number and " pr" with the program number. The cluster sign is added in blue only
    		// when raw-only saving is off and the operation's cluster description has more than
    		// one entry type.
    		sb.append(umsRecord.getTime().toFormatUT(ENTRY_TIME_FORMAT)).
    				append(" sch").append(umsRecord.getSchedNumber()).
    				append(" pr").append(umsRecord.getProgNumber()).
    				append(SAVE_ONLY_RAW_DATA || 
    						(new UMSClusterDesc(getOperationCode())).getQtyOfEntryTypes() <= 1 ? "" :
                    " <FONT COLOR=\"#0000FF\">" + umsCluster.getSignStr() +"</FONT>").
    				append("</HTML>");
    		return sb.toString();
        }

        public void setSelectedItem(Object anItem) {
            selectedItem = (String) anItem;
        }

		@Override
		public int getSize() {
			// The size is derived from the range: 0..9 gives 10, while -1..-1 gives 0.
			if(startInd >= 0)
				return endInd-startInd+1;
			else
				return 0;
		}

		@Override
		public String getElementAt(int index) {
			return getEntryString(index);
		}

		/**
		 * Sets the range to 0..count-1, or to -1..-1 when there is no list or it is empty.
		 */
		private void _setStartEnd() {
			if(umsRecordList != null && umsRecordList.totalRecords() > 0)  {
				startInd = 0;
				endInd = umsRecordList.totalRecords() - 1;
			}
			else {
				startInd = -1;
				endInd = -1;
			}
		}
		
		/**
		 * return index of first element in list
		 */
		public int getFirstInd() {
			return startInd;
		}

		/**
		 * return index of last element in list
		 */
		public int getLastInd() {
			return endInd;
		}

		
		/**
		 * Selects by the element's rendered string, so an index outside the range clears the
		 * selection.
		 */
		public void setSelectedIndex(int index) {
			String element = getElementAt(index); 
			if(element != null)
				setSelectedItem(element);	
			else
				setSelectedItem(null);
		}
		
		/**
		 * Keeps the selection at currentRecordIndex when it is still in range; otherwise it
		 * selects element 0. currentRecordIndex itself is not changed here. Example: the list
		 * shrinks to 5 records while the index is 8, so element 0 is selected but the index stays
		 * 8.
		 */
		public void dataChanged() {
			_setStartEnd();
			if(getSize() > 0) {
				String element = getElementAt(currentRecordIndex);
				if(element == null)
					setSelectedIndex(0);
				else
					setSelectedItem(element);	
			}
			else {
				setSelectedItem(null);	
			}
			// The range -1,-1 marks the whole content as changed, so combo boxes on this model
			// reread the size and the selection.
			fireContentsChanged(EntriesComboBoxDataModel.this,-1,-1);
		}
	}
	
	/**
	 * Pattern for entry labels, and the starting value of exportTimeFormat.
	 */
	private static final String ENTRY_TIME_FORMAT = "yyyy.MM.dd HH:mm:ss.SSS";
	/**
	 * Read once when the class loads; when true, entry labels never carry the cluster sign.
	 */
	private static final boolean SAVE_ONLY_RAW_DATA = Const.getSaveOnlyRawData(); 
	
	/**
	 * Format of the per-record time stamps written by both exports.
	 */
	private String exportTimeFormat = ENTRY_TIME_FORMAT;

	// data
	private UMSData<S> umsData;
	/**
	 * Refreshed from umsData in setUMSData and updateState, and used for the export file prefix.
	 */
	private S currentStation;
	/**
	 * Can be null after detachUMSData; cbEntries_actionPerformed returns early in that case.
	 */
	private UMSRecordList umsRecordList;
	/**
	 * The record whose data is open; for non-housekeeping operations it is closed when the next
	 * record is selected.
	 */
	private UMSRecord currentUMSRecord;
	/**
	 * Index into umsRecordList and cbModel. Navigation and selection change it, and updateState
	 * reloads it from umsData.
	 */
	private int currentRecordIndex;
	/**
	 * The reader and hkData below hold the data loaded for the current record; both are set to
	 * null when a read fails.
	 */
	private UMSReader umsReader;
	private AbstractHKData hkData;

	// listeners
	private UMSDataChangedListener<S> umsDataChangedListener;
	/**
	 * Both listeners are kept in fields so that detachUMSData can remove the same instances it
	 * added.
	 */
	private UMSDataStationChangedListener<S> umsDataStationChangedListener;

	private BorderLayout borderLayout = new BorderLayout();
	private Border borderPnlUpper = BorderFactory.createBevelBorder(BevelBorder.RAISED);
	private FlowLayout flowLayout = new FlowLayout();
	private JPanel pnlUpper = new JPanel();
	private JButton btnChooseViewer = new JButton();
    /**
     * Holds one presentation chooser per data panel, in the same order as allDataPanels.
     */
    private List<JComboBox<String>> cbChoosePresentation;
    private JPanel[] pnlChoosePresentation;
	private JButton btnViewPreface = new JButton();
	private JButton btnListExport = new JButton();
	private JButton btnRecordExport = new JButton();
	/**
	 * Replaced by createComboBoxEntries on every updateState, while cbModel stays the same object.
	 */
	private JComboBox<String> cbEntries;
	private EntriesComboBoxDataModel cbModel;
	private NavigatorPanel pnlNavigator = new NavigatorPanel();
	private JLabel lblNumberOfRecords = new JLabel();
	private JPanel pnlEntries = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * A data change calls updateState(false) and a station change calls updateState(true); neither
	 * happens before setUMSData registers the listeners.
	 */
	public BrowseControlDataPanel(int operationCode, IxreDor_ControlPar<S> cp) {
		super(operationCode, cp);
		
		// dataPanel setting
		allDataPanels = cp.getClnCP().getBrwoseDataPanels(operationCode);
		// guiInit below adds activeDataPanel and indexes the choosers by activeDataPanelIndex.
		setDataPanel();

		// created the listeners
		umsDataChangedListener = new UMSDataChangedListener<S>() {
			public void stateChanged(UMSDataChangedEvent<S> e) {
				updateState(false);
			}
		};

		umsDataStationChangedListener = new UMSDataStationChangedListener<S>() {
			public void stateChanged(UMSDataStationChangedEvent<S> e) {
				updateState(true);
			}
		};
		// Set before guiInit, so the Display Options button is neither labelled, wired nor placed.
		emptyDataProcessing = true;
		guiInit();
	}

	/**
	 * builds the panel's components; called from the constructor
	 *
	 */
	protected void guiInit() {
		// Starts hidden; updateState shows it once the list has records, as it does for both
		// export buttons.
		btnViewPreface.setVisible(false);
		// Housekeeping operations label the button for the program only.
		if(!AllProcSteps.getOpHousekeepingData(operationCode)) {
			btnViewPreface.setText("View Preface");
		    btnViewPreface.setToolTipText("View Preface (including Program) of current data");
		}
		else {
			btnViewPreface.setText("View Program");
		    btnViewPreface.setToolTipText("View Program of current data");
		}
		btnViewPreface.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnViewPreface_actionPerformed(e);
			}
		});
		// Enter typed on the focused button runs the same action as a click.
		btnViewPreface.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				btnViewPreface_keyTyped(e);
			}
		});
		btnListExport.setVisible(false);
		btnListExport.setText("Export all records");
		btnListExport.setToolTipText("Export all opened records to text file");
		btnListExport.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				btnListExport_keyTyped(e);
			}
		});
		btnListExport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnListExport_actionPerformed(e);
			}
		});
		btnRecordExport.setVisible(false);
		btnRecordExport.setText("Export current record");
		btnRecordExport.setToolTipText("Export all data for current record to text file");
		btnRecordExport.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				btnRecordExport_keyTyped(e);
			}
		});
		btnRecordExport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnRecordExport_actionPerformed(e);
			}
		});
		
		if(!emptyDataProcessing) {
			btnChooseViewer.setText("Display Options");
			btnChooseViewer.setToolTipText("Change the contents of data to display");
			btnChooseViewer.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnChooseViewer_actionPerformed(e);
				}
			});
			btnChooseViewer.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					btnChooseViewer_keyTyped(e);
				}
			});
		}		

		// Each chooser gets its first presentation selected before its listener is added, so that
		// selection does not trigger changePresentation. setSelectedIndex(0) needs at least one
		// presentation name.
		cbChoosePresentation = new ArrayList<JComboBox<String>>(allDataPanels.length);
		pnlChoosePresentation = new JPanel[allDataPanels.length];
		for(int i=0; i < allDataPanels.length; i++) {
			cbChoosePresentation.add(new JComboBox<String>(((BrowseDataPanel)allDataPanels[i]).getAllPresentationNames()));
			cbChoosePresentation.get(i).setSelectedIndex(0);
			pnlChoosePresentation[i] = new JPanel(new FlowLayout(FlowLayout.LEFT,5,2));
			pnlChoosePresentation[i].add(new JLabel("Presentation "));
			pnlChoosePresentation[i].add(cbChoosePresentation.get(i));
			pnlChoosePresentation[i].setVisible(false);
			cbChoosePresentation.get(i).addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					cbChoosePresentation_actionPerformed(e);
				}
			});
		}

		// The model starts with the empty range -1..-1 until dataChanged runs.
		cbModel = new EntriesComboBoxDataModel();
		createComboBoxEntries();
		
		// The navigator calls back this panel's next, prev, first and last.
		pnlNavigator.setExecutor(this);
		pnlNavigator.setLayout(SwingConstants.HORIZONTAL);
		pnlNavigator.setBorderEnabled(false);
		
		// Hidden until updateState finds records.
		pnlEntries.setVisible(false);
		pnlEntries.setLayout(flowLayout);
		pnlEntries.add(cbEntries);
		pnlEntries.add(lblNumberOfRecords);
		pnlEntries.add(pnlNavigator);
		
		pnlUpper.setBorder(borderPnlUpper);
		pnlUpper.setLayout(gridBagLayout1);
		setLayout(borderLayout);
		// pnlUpper is cleared before it is filled.
		pnlUpper.removeAll();
		pnlUpper.add(pnlEntries,   new GridBagConstraints(0, 0, 6, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0));

		// Row 0 holds the entries, row 1 the other controls. Each optional control takes 2
		// columns. With both optional controls present, record export lands in column 4, list
		// export in 5 and preface in 6.
		int x = 0;
		// The constructor sets emptyDataProcessing to true, so this branch is skipped.
		if(!emptyDataProcessing && !AllProcSteps.getOpHousekeepingData(operationCode)) {
			pnlUpper.add(btnChooseViewer, new GridBagConstraints(x, 1, 2, 1, 0.0, 0.0
					,GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 5, 0, 5), 0, 0));
			x += 2;
		}
		// Only the active panel's chooser is placed, and only when it offers more than one
		// presentation. With a single presentation, x stays 0, so record export lands in column 0,
		// list export in 1 and preface in 2.
		if(cbChoosePresentation.get(activeDataPanelIndex).getItemCount() > 1) {
			pnlUpper.add(pnlChoosePresentation[activeDataPanelIndex], new GridBagConstraints(x, 1, 2, 1, 0.0, 0.0
					,GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 5, 0, 5), 0, 0));
			x += 2;
		}

		pnlUpper.add(btnRecordExport, new GridBagConstraints(x, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0));
		x++;
		pnlUpper.add(btnListExport, new GridBagConstraints(x, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0));
		x++;
		pnlUpper.add(btnViewPreface, new GridBagConstraints(x, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0));

		// The upper controls go north and the active data panel takes the center.
		removeAll();
		add(pnlUpper, BorderLayout.NORTH);
		add(activeDataPanel, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	/**
	 * called on data change events to refresh the panel from the UMS data
	 * @param onlyStationChanged - data changed for the other station
	 */
	public void updateState(boolean onlyStationChanged) {
		// The index held so far is handed to umsData under the previous station before
		// currentRecordIndex is reloaded below.
		if(onlyStationChanged) {
			umsData.setPrevStationCurrentRecordIndex(getOperationCode(), currentRecordIndex);
		}
		currentRecordIndex = umsData.getCurrentRecordIndex(getOperationCode());
		currentStation = umsData.getCurrentStation();
		umsRecordList = umsData.getCurrentStationUMSRecordList(getOperationCode());
		// umsRecordList must be non-null here, and each control's visibility follows whether it
		// has records.
		btnListExport.setVisible(umsRecordList.totalRecords() > 0);
		btnRecordExport.setVisible(umsRecordList.totalRecords() > 0);
		for(int i=0; i < allDataPanels.length; i++) 
			pnlChoosePresentation[i].setVisible(umsRecordList.totalRecords() > 0);
		btnViewPreface.setVisible(umsRecordList.totalRecords() > 0);
		// Runs later on the event thread. dataChanged must come before createComboBoxEntries so
		// the new combo box starts from the updated range and selection. The old combo box is
		// dropped by removeAll and lets go of the model in createComboBoxEntries.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The entries panel is refilled because cbEntries becomes a new object.
				pnlEntries.removeAll();
				cbModel.dataChanged();
				createComboBoxEntries();
				// Example: a range of 0..11 shows "  Total: 12 records".
				lblNumberOfRecords.setText("  Total: " + cbModel.getSize() + " records");
				pnlEntries.setVisible(umsRecordList.totalRecords() > 0);
				pnlEntries.add(cbEntries);
				pnlEntries.add(lblNumberOfRecords);
				pnlEntries.add(pnlNavigator);
				pnlEntries.validate();
				repaint();
			}
		});
	}

	/**
	 * Detaches the old data first so it no longer drives this panel. The index and the combo box
	 * are not refreshed here; that waits for the next updateState.
	 */
	public void setUMSData(UMSData<S> um) {
		if(umsData != null)
			detachUMSData();
		umsData = um;
		currentStation = umsData.getCurrentStation();
		umsRecordList = umsData.getCurrentStationUMSRecordList(operationCode);
		umsData.addUMSDataChangedListener(umsDataChangedListener);
		umsData.addUMSDataStationChangedListener(umsDataStationChangedListener);
	}

	/**
	 * Does nothing when no data is attached.
	 */
	public void detachUMSData() {
		if(umsData != null) {
			umsData.removeUMSDataChangedListener(umsDataChangedListener);			
			umsData.removeUMSDataStationChangedListener(umsDataStationChangedListener);
			umsData = null;
			umsRecordList = null;
		}
	}

	public void setParentFrame(Frame f) {
		frame = f;
	}

	@Override
	public void next() {
		// No wrap-around: in a range of 0..9, next at 9 returns. The model's setSelectedIndex
		// fires no event, so the record is loaded by the direct call below.
		if(currentRecordIndex + 1 > cbModel.getLastInd())
			return;
		currentRecordIndex++;
		cbModel.setSelectedIndex(currentRecordIndex);
		cbEntries_actionPerformed(null);
	}

	@Override
	public void prev() {
		if(currentRecordIndex - 1 < cbModel.getFirstInd())
			return;
		currentRecordIndex--;
		cbModel.setSelectedIndex(currentRecordIndex);
		cbEntries_actionPerformed(null);
	}

	@Override
	public void first() {
		// On an empty list this sets -1, which clears the selection; cbEntries_actionPerformed
		// then only closes the previous record and returns.
		currentRecordIndex = cbModel.getFirstInd();
		cbModel.setSelectedIndex(currentRecordIndex);
		cbEntries_actionPerformed(null);
	}

	@Override
	public void last() {
		currentRecordIndex = cbModel.getLastInd();
		cbModel.setSelectedIndex(currentRecordIndex);
		cbEntries_actionPerformed(null);
	}
	
	/**
	 * play and stop do nothing; setRecordChangedEnablings keeps their buttons disabled.
	 */
	@Override
	public void play() {
	}

	@Override
	public void stop() {
	}

	/**
	 * The navigator sees keys first, and the superclass only gets the ones it left unconsumed.
	 */
	@Override
	public void keyTyped(KeyEvent e) {
		pnlNavigator.keyTyped(e);
		if(!e.isConsumed())
			super.keyTyped(e);
	}

	// triggered on changing record position
	private void cbEntries_actionPerformed(ActionEvent e) {
		// Runs even when the same record is chosen again, so a presentation change reads it
		// afresh.
		UMSRecord prevUMSRecord = currentUMSRecord;
		if(prevUMSRecord != null && !AllProcSteps.getOpHousekeepingData(operationCode)) {
			((BrowseDataPanel)activeDataPanel).close();
			prevUMSRecord.closeData();
		}
		if(umsRecordList == null || umsRecordList.totalRecords() == 0)
			return;
		// The index comes from the combo box, so callers must set the model's selection first.
		currentRecordIndex = cbEntries.getSelectedIndex();
		if(currentRecordIndex == -1) // nothing selected
			return;
		// Assigned before the read so that both the finally block and the next call close this
		// record.
		currentUMSRecord = (UMSRecord) ((ClusteredRecord)umsRecordList.getRecord(currentRecordIndex)).getRawestEntry();
		boolean result = false;
		try {
			currentUMSRecord.read();
			// Housekeeping panels get the housekeeping data. Other panels get a reader whose first
			// read is kept as processedData, and the reader is then rewound so the panel starts
			// from the beginning.
			if(AllProcSteps.getOpHousekeepingData(operationCode)) {
				hkData = ((UMSEntryData)currentUMSRecord.getData()).getHkData();
				processedData = hkData;
				((BrowseDataPanel)activeDataPanel).setData(processedData);
			}
			else if(activeDataPanel instanceof BrowseDataPanel) {
				umsReader = ((UMSEntryData)currentUMSRecord.getData()).getUMSReader();
				processedData = umsReader.readFirst();
				umsReader.setPositionAtTheBeginning();
				((BrowseDataPanel)activeDataPanel).setData(umsReader);
			}
			result = true;
		} catch (IOException | IllegalDataFieldException e1) {
			Util.printThreadStackTrace(e1);
		}
		finally {
			// On failure the whole record is closed, not only its data.
			if(!result) currentUMSRecord.close();
		}
		// The data of the record before is not kept for a record that could not be read.
		if(!result) {
			hkData = null;
			umsReader = null;
			processedData = null;
		}
		// Updated even when the read failed, so the navigator still reflects the position.
		setRecordChangedEnablings();
		cbEntries.hidePopup();
		cbEntries.repaint();
	}

	/**
	 * On an empty list, -1 equals -1, so both first and last hold and every navigator button is
	 * disabled.
	 */
	private boolean isFirst() {
		if(currentRecordIndex == cbModel.getFirstInd())
			return true;
		return false;
	}
	private boolean isLast() {
		if(currentRecordIndex == cbModel.getLastInd())
			return true;
		return false;
	}
	
	private void setRecordChangedEnablings() {
		pnlNavigator.setFirstEnabled(!isFirst());
		pnlNavigator.setPrevEnabled(!isFirst());
		pnlNavigator.setLastEnabled(!isLast());
		pnlNavigator.setNextEnabled(!isLast());
		pnlNavigator.setStopEnabled(false);
		pnlNavigator.setPlayEnabled(false);
	}
	
	/**
	 * Builds a new combo box on the shared cbModel; its action listener loads the selected record.
	 */
	private void createComboBoxEntries() {
		// A replaced combo box would otherwise go on listening to the shared model and load records.
		if(cbEntries != null)
			cbEntries.setModel(new DefaultComboBoxModel<String>());
		cbEntries = new JComboBox<String>(cbModel);
		cbEntries.setToolTipText("select data entry");
		cbEntries.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cbEntries_actionPerformed(e);
			}
		});
	}
	
	/**
	 * Finds which chooser fired by its index in cbChoosePresentation; a negative result means the
	 * source was not found.
	 */
	private void cbChoosePresentation_actionPerformed(ActionEvent e) {		
		int index = Search.scan(cbChoosePresentation, e.getSource());
		if(index < 0)
			throw new RuntimeException("Source of event not found");
		changePresentation(cbChoosePresentation.get(index).getSelectedIndex());
	}

	/**
	 * Deferred to the event thread. The record is reloaded after the presentation is set so that
	 * the panel shows it in the new form.
	 */
	private void changePresentation(final int presentationIndex) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				((BrowseDataPanel)activeDataPanel).setPresentation(presentationIndex);
				cbEntries_actionPerformed(null);
				((BrowseDataPanel)activeDataPanel).repaint();
			}
		});
	}
	
	private void btnChooseViewer_actionPerformed(ActionEvent e) {
		chooseViewer();
	}

	private void btnChooseViewer_keyTyped(KeyEvent e) {
		if(e.getKeyChar() == KeyEvent.VK_ENTER)
			btnChooseViewer_actionPerformed(null);
	}

	private void btnViewPreface_actionPerformed(ActionEvent e) {
		viewPreface();
	}

	private void btnViewPreface_keyTyped(KeyEvent e) {
		if(e.getKeyChar() == KeyEvent.VK_ENTER)
			btnViewPreface_actionPerformed(null);
	}

	/**
	 * Example: a prefix "M_" gives "M_" plus the first time, "-", the last time, each as
	 * yyyy-MM-dd_HHmmss, and ".txt".
	 */
	private void btnListExport_actionPerformed(ActionEvent e) {
		String fileName = getExportFilePrefix() + 
				umsRecordList.getFirstTime().toFormatUT("yyyy-MM-dd_HHmmss") + "-" +
						umsRecordList.getLastTime().toFormatUT("yyyy-MM-dd_HHmmss") + ".txt";
		// A null name ends the export without writing.
		fileName = Util.browseFile(Const.getCP().mainFrame, fileName, 1);
		if(fileName == null) 
			return;
		FileRW frw = null;
		try {
			(new File(fileName)).delete();
			frw = new FileRW(fileName);
			frw.write("Text export for operation " + getOperationName() + 
					" for time interval: " + umsRecordList.getFirstTime().toHumanUT() + " - " +
					umsRecordList.getLastTime().toHumanUT());

			// Needs at least one record; the button is visible only then.
			UMSRecord rec = (UMSRecord) ((ClusteredRecord)umsRecordList.getRecord(0)).getRawestEntry();
			// Only housekeeping operations get a row per record; for other operations the file
			// holds only the heading line.
			if(AllProcSteps.getOpHousekeepingData(operationCode)) {
				for(int i=0; i < umsRecordList.totalRecords(); i++) {
					rec = (UMSRecord) ((ClusteredRecord)umsRecordList.getRecord(i)).getRawestEntry();
					rec.read();
					ProField hkFields = (ProField) ((UMSEntryData)rec.getData()).getHkData();
					// The hkFields object is still used below after the record's data is closed.
					rec.closeData();
					// The header row comes from the first record's fields at level 2. Each data
					// row is that record's time in exportTimeFormat followed by its fields at
					// level 3.
					if(i == 0) { //header
						frw.newLine();
						frw.write("                   Time" + hkFields.textExport(2, ""));
					}
					frw.newLine();
					frw.write(rec.getTime().toFormatUT(exportTimeFormat));
					frw.write(hkFields.textExport(3, ""));
				}
			}
			frw.close();
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		catch (IllegalDataFieldException ex) {
			ex.printStackTrace();
		}
		finally {
			try {
				if(frw != null)
					frw.close();
			} catch (IOException e1) {
				Util.printThreadStackTrace(e1);
			}
		}
	}

	private void btnListExport_keyTyped(KeyEvent e) {
		if(e.getKeyChar() == KeyEvent.VK_ENTER)
			btnListExport_actionPerformed(null);
	}

	private void btnRecordExport_actionPerformed(ActionEvent e) {
		// Exports hkData or umsReader as last loaded by cbEntries_actionPerformed, which clears
		// them when the current record could not be read.
		if(hkData == null && umsReader == null) {
			Util.showError("The current record could not be read");
			return;
		}
		// currentRecordIndex is the record that cbEntries_actionPerformed loaded.
		Entry rec = (Entry) ((ClusteredRecord)umsRecordList.getRecord(currentRecordIndex)).getRawestEntry();
		// Uses a time pattern with milliseconds, so records in the same second get distinct names.
		String fileName = getExportFilePrefix() + 
				rec.getTime().toFormatUT("yyyy-MM-dd_HHmmss_SSS") + ".txt";
		fileName = Util.browseFile(Const.getCP().mainFrame, fileName, 1);
		if(fileName == null) 
			return;
		(new File(fileName)).delete();
		// The try-with-resources block closes the writer on every path.
		try (FileRW frw = new FileRW(fileName)) {			
			frw.write("Text export for operation " + getOperationName() + 
					" for time: " + rec.getTime().toFormatUT(exportTimeFormat));
			frw.newLine();
			// Housekeeping writes its fields at level 1; otherwise the reader's preface is written
			// with a two-space indent.
			if(AllProcSteps.getOpHousekeepingData(operationCode)) {
				frw.write(((ProField)hkData).textExport(1, ""));
			}
			else {
				frw.write(umsReader.getPreface().getUniPreface().textExport(1, "  "));
			}
		}
		catch (IOException ex) {
			Util.printThreadStackTrace(ex);
		}
	}

	private void btnRecordExport_keyTyped(KeyEvent e) {
		if(e.getKeyChar() == KeyEvent.VK_ENTER)
			btnRecordExport_actionPerformed(null);
	}

	/**
	 * Example: station "S1" and mnemonic "M" give "S1_M_"; the station part is left out when
	 * Const.getUniqueStationProject() is true.
	 */
	private String getExportFilePrefix() {
		return (Const.getUniqueStationProject() ? "" : umsData.getCurrentStation().getUniqueName() + "_") + 
				getOperationMnemonic() + "_";
	}
}

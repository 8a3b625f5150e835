package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.TreeMap;

/** <h4>Description:*</h4>
 * IoFru
 */
public class AdIoFruBean extends PanelBean implements TaskSelectionListener
{
	private ItemDescriptor[][] m_idTable1;
	private ColumnDescriptor[] m_cdTable1Structure;
	private int[] m_iTable1Selection;
	private String m_sricky1;
	private String m_sricky2;
	private final static int NUMBER_OF_COLUMNS = 2;
	private final static String TRACE_MASKT = "EGUIESBT";
	private final static String TRACE_MASKF = "EGUIESBF";
	private final static String TRACE_MASKD = "EGUIESBD";
	private HashMap _hm;
	private UserTaskManager _utm = null;

	public AdIoFruBean(HashMap hm) {

		Trace.trace(TRACE_MASKT, "AdIoFruBean constructor called");
		// Keeps the tasklet's map. "ReturnMap" gives the rows, and "SelectedMTMS" and
		// "SelectedEnclosure" seed the two attributes.
		_hm = hm;
	}

	public void setTable1Selection(int[] iArray)
		throws IllegalUserDataException {

		m_iTable1Selection = iArray;

	}

	public int[] getTable1Selection() {

		return m_iTable1Selection;

	}

	public void setTable1RowAt(int index, ItemDescriptor[] idRow)
		throws IllegalUserDataException {

		m_idTable1[index] = idRow;

	}

	public ItemDescriptor[] getTable1RowAt(int index) {

		return m_idTable1[index];

	}

	public int getTable1RowCount() {

		return m_idTable1.length;

	}

	public int getTable1RowStatus() {

		return 3;

	}

	public ColumnDescriptor[] getTable1RowStructure() {

		return m_cdTable1Structure;

	}

	public Capabilities getCapabilities() {


		return null;

	}

	public void verifyChanges() throws IllegalUserDataException {

	}
	/** 
	 * @param data The machine attribute 
	 * @exception IllegalUserDataException Thrown for data validation failures 
	 */
	public void setricky1(String data) throws IllegalUserDataException {

		m_sricky1 = data;

	}

	/** 
	 * @return String 
	 */
	public String getricky1() {

		return m_sricky1;

	}

	/** 
	 * @param data The enclosure attribute 
	 * @exception IllegalUserDataException Thrown for data validation failures 
	 */
	public void setricky2(String data) throws IllegalUserDataException {

		m_sricky2 = data;

	}

	/** 
	 * @return String 
	 */
	public String getricky2() {

		return m_sricky2;

	}


	public void load() {}

	public void save() {}

	/** 
	 * When an action is posted, we check the name of the action and launch
	 * the appropriate Tasklet
	 */
	public void panelAction(TaskActionEvent tae) {

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> AdxxxBean.panelAction");
		String sActionName = tae.getElementName();
		// Exit and help return early with no request. All other actions post one.
		if ( sActionName.equals("exit_button") ) {
			dispose();
			return;
		}
		else if ( sActionName.equals("help_button") ) {
			LaunchInfoCenterActionListener launcher = null;
			try {
				launcher = InfoCenterActionDisplayInfo.getLauncher();
			} catch (Exception e) {
				System.out.println(e);
			}
			if (launcher == null) {
				System.out.println("Help Launcher is null");
			}
			else {
				launcher.launchKey("ShowIOEnclosureFRUspanelHelpKey");
			}
			return;
		}

		PanelTaskletRequest ptr = new PanelTaskletRequest();
		// A new map is built for each action, so no earlier values are carried over.
		HashMap hm = new HashMap();
	
		// Only these six buttons need a selected row. Others send a blank "SelectedFrus".
		if ( sActionName.equals("sa_button") || sActionName.equals("aa_button") || sActionName.equals("fa_button") || sActionName.equals("sd_button") || sActionName.equals("ad_button") || sActionName.equals("fd_button") ) {
//test nothing selected
			if ( m_idTable1.length == 0 ) {
				Trace.trace(TRACE_MASKT, "no selectable items");
				return;
			}
		// Only the first selected row is used. Before any selection change, it is the zero set in
		// loadTable.
		int[] iSelection = getTable1Selection();
		// An empty selection or an index outside 0..rowCount-1 counts as no selection, and nothing is posted.
		if ( iSelection.length == 0 || iSelection[0]<0 || iSelection[0]>m_idTable1.length-1 ){
			Trace.trace(TRACE_MASKT, "nothing selected");
			return;
		}
		Trace.trace(TRACE_MASKT, "selected index=" + iSelection[0]);
		int iSelectedIndex = iSelection[0];

			HashMap returnHashMap = (HashMap) _hm.get("ReturnMap");
			// Load our table. We can treat the data map as
			// a tree map because of the unique values given
			// each machine (location code).
			TreeMap sortedTreeMap = new TreeMap(returnHashMap);
			// And work from there
			Object[] sortedCodes = sortedTreeMap.keySet().toArray();
			// The rebuilt TreeMap has the same key order as loadTable, so row i is key i.
			String sSelectedData = (String)sortedCodes[iSelectedIndex];
			String sDescription = (String)sortedTreeMap.get(sortedCodes[iSelectedIndex]);
			Trace.trace(TRACE_MASKT, "SelectedEnclosure=" + sSelectedData + "," + sDescription);

			// The selection is sent as one-element arrays, with a null exchange id.
			String[] selectedfrus = {sSelectedData};
			String[] selectedexchangeids = {null};
			hm.put("SelectedFrus",selectedfrus);
			hm.put("SelectedIds",selectedexchangeids);
		}
        else 
			{
			// This is an empty String here, not a String[] as in the branch above.
			hm.put("SelectedFrus","");
    	    Trace.trace(TRACE_MASKT,"SelectedFrus=blank");
			}

		// MTMS, enclosure, panel name and button name are added for every posted action.
		hm.put("SelectedMTMS",getricky1());

		hm.put("SelectedEnclosure",getricky2());

		hm.put("PanelName", "AdIoFru");
		hm.put("Button Name", sActionName);
		ptr.setData("ReturnMap", hm);
		postTaskletRequest(ptr);
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- AdxxxBean.panelAction");    
	}

	/**
	 * Here we load and set any initial data values using data retrieved
	 * through the Tasklet's return map.
	 */
	public void prepare(){

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> AdxxxBean.prepare()");

		// Both attributes are set before the table loads and before any action reads them.
		setricky1((String)_hm.get("SelectedMTMS"));

		setricky2((String)_hm.get("SelectedEnclosure"));
		// The table is loaded before registration, so the first refresh shows its rows.
		loadTable();

		// register ourselves with task manager to track
		// the table selection
		_utm = getUserTaskManager();
		// This name must match the one read in selectionChanged.
		_utm.addTaskSelectionListener(this, "RickyTable1");
		_utm.refreshAllElements();

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- AdxxxBean.prepare()");
	}

	/** 
	 * Load our table based on TreeMap passed in from the Tasklet
	 */
	private void loadTable() {

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> AdxxxBean.loadTable()");

		try {

			// initialize the column titles
			m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
			
			// NLS TODO
			String colHeader1 = "FRU Location Code";
			String colHeader2 = "Description";
			m_cdTable1Structure[0] = new ColumnDescriptor("col1", colHeader1);
			m_cdTable1Structure[1] = new ColumnDescriptor("col2", colHeader2);

			// Load our table. We can treat the data map as
			// a tree map because of the unique values given
			// each machine (location code).
			HashMap returnHashMap = (HashMap) _hm.get("ReturnMap");
			// Sorted key order fixes the row order that panelAction relies on.
			TreeMap sortedTreeMap = new TreeMap(returnHashMap);
			// And work from there
			Object[] sortedCodes = sortedTreeMap.keySet().toArray();

			// The table gets one row per entry: the FRU location code, then the description.
			m_idTable1 = new ItemDescriptor[sortedCodes.length][NUMBER_OF_COLUMNS];
			m_iTable1Selection = new int[sortedCodes.length];

			// Add our value into each row
			for ( int i = 0; i < sortedCodes.length ; i++ ) {
				int rowID = i;
				// Item ids are "row,column". For example, row 1 gets "1,0" and "1,1".
				m_idTable1[i][0] = new ItemDescriptor(new Integer(rowID).toString()+","+"0", (String)sortedCodes[i]);
				m_idTable1[i][1] = new ItemDescriptor(new Integer(rowID).toString()+","+"1", (String)sortedTreeMap.get(sortedCodes[i]));
				Trace.trace("ECASPCTT",sortedCodes[i] + " => " + sortedTreeMap.get(sortedCodes[i]));
			}

		} catch (Exception e) {

			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "***** AdxxxBean.loadTable Exception *****" + e);

		}

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- AdxxxBean.loadTable()");

	}

	/* TaskSelectionListener interface */

	/**
	 * This method is called by the TaskManager only if a registered
	 * table's selection changes.
	 */
	public void selectionChanged(TaskSelectionEvent tse) {

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- AdxxxBean.selectionChanged");

		// This replaces the selection with the rows currently selected in "RickyTable1".
		m_iTable1Selection = _utm.getSelectedRows("RickyTable1");

	}

}

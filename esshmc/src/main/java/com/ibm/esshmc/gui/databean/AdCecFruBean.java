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
 * CEC FRU table
 */
public class AdCecFruBean extends PanelBean implements TaskSelectionListener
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

	/**
	 * Keeps the tasklet's map. Its "ReturnMap" entry supplies the table rows, and "SelectedMTMS"
	 * and "SelectedEnclosure" seed the two attributes in prepare().
	 */
	public AdCecFruBean(HashMap hm) {

		Trace.trace(TRACE_MASKT, "AdCecFruBean constructor called");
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
		// Exit and help return early and post no tasklet request. Every other action name falls
		// through and posts one.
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
			// Help is only printed when no launcher is found. The panel stays open either way.
			if (launcher == null) {
				System.out.println("Help Launcher is null");
			}
			else {
				launcher.launchKey("ShowCECFRUspanelHelpKey");
			}
			return;
		}

		// A fresh map is built for each action, so nothing from an earlier request is carried
		// over.
		HashMap hm = new HashMap();
	
		// Only these six buttons need a selected row. Any other name is sent with a blank
		// "SelectedFrus".
		if ( sActionName.equals("sa_button") || sActionName.equals("aa_button") || sActionName.equals("fa_button") || sActionName.equals("sd_button") || sActionName.equals("ad_button") || sActionName.equals("fd_button") ) {
//test nothing selected
			if ( m_idTable1.length == 0 ) {
				Trace.trace(TRACE_MASKT, "no selectable items");
				return;
			}
		// Only the first selected row is used. Until selectionChanged replaces the array, it holds
		// the zeros set in loadTable, so index 0 reads as the first row.
		int[] iSelection = getTable1Selection();
		if ( iSelection.length == 0 ) {
			Trace.trace(TRACE_MASKT, "nothing selected");
			return;
		}
		Trace.trace(TRACE_MASKT, "selected index=" + iSelection[0]);
		// An index outside 0..rowCount-1 counts as no selection, and the method returns without
		// posting.
		if ( iSelection[0]<0 || iSelection[0]>m_idTable1.length-1 ){
			Trace.trace(TRACE_MASKT, "nothing selected");
			return;
		}
		int iSelectedIndex = iSelection[0];

			HashMap returnHashMap = (HashMap) _hm.get("ReturnMap");
			// Load our table. We can treat the data map as
			// a tree map because of the unique values given
			// each machine (location code).
			TreeMap sortedTreeMap = new TreeMap(returnHashMap);
			// And work from there
			Object[] sortedCodes = sortedTreeMap.keySet().toArray();
			// The TreeMap is rebuilt from the same "ReturnMap" that loadTable used, so its sorted
			// key order matches the row order. Row i is therefore key i.
			String sSelectedData = (String)sortedCodes[iSelectedIndex];
			String sDescription = (String)sortedTreeMap.get(sortedCodes[iSelectedIndex]);
			Trace.trace(TRACE_MASKT, "SelectedData=" + sSelectedData + "," + sDescription);

			// The receiver gets the selection as one-element arrays. The exchange id slot is null.
			String[] selectedfrus = {sSelectedData};
			String[] selectedexchangeids = {null};
			hm.put("SelectedFrus",selectedfrus);
			hm.put("SelectedIds",selectedexchangeids);
		}
        else 
			{
			// This is a plain empty string, not a String[]. The receiver sees a different type
			// here than for the six row buttons.
			hm.put("SelectedFrus","");
    	    Trace.trace(TRACE_MASKT,"SelectedFrus=blank");
			}
		PanelTaskletRequest ptr = new PanelTaskletRequest();


		// MTMS, enclosure, panel name and button name are added for every posted action, with or
		// without a selection.
		hm.put("SelectedMTMS",getricky1());

		hm.put("SelectedEnclosure",getricky2());

		hm.put("PanelName", "AdCecFru");
		hm.put("Button Name", sActionName);
		ptr.setData("ReturnMap", hm);
		// The request carries only "ReturnMap". The button name inside it tells the tasklet which
		// action was taken.
		postTaskletRequest(ptr);
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- AdxxxBean.panelAction");    
	}

	/**
	 * Here we load and set any initial data values using data retrieved
	 * through the Tasklet's return map.
	 */
	public void prepare(){

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> AdxxxBean.prepare()");

		// The attributes must be set before the table loads and before any action can read them
		// back.
		setricky1((String)_hm.get("SelectedMTMS"));

		setricky2((String)_hm.get("SelectedEnclosure"));
		// The table has to exist before the listener is registered and the elements are refreshed,
		// so the first refresh reads the loaded rows.
		loadTable();

		// register ourselves with task manager to track
		// the table selection
		_utm = getUserTaskManager();
		// This table name must match the one read in selectionChanged, or selections are never
		// tracked.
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
			// Sorting by key gives the table a stable order by location code. That order must stay
			// the same as in panelAction.
			TreeMap sortedTreeMap = new TreeMap(returnHashMap);
			// And work from there
			Object[] sortedCodes = sortedTreeMap.keySet().toArray();

			// The table gets one row per map entry with two columns: the location code (key) and
			// the description (value).
			m_idTable1 = new ItemDescriptor[sortedCodes.length][NUMBER_OF_COLUMNS];
			// This starts with one zero per row. panelAction reads element 0 as the selected row.
			m_iTable1Selection = new int[sortedCodes.length];

			// Add our value into each row
			for ( int i = 0; i < sortedCodes.length ; i++ ) {
				int rowID = i;
				// Item ids are "row,column". For example, row 2 gets "2,0" and "2,1".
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

		// This replaces the whole selection array with the rows currently selected in
		// "RickyTable1".
		m_iTable1Selection = _utm.getSelectedRows("RickyTable1");

	}

}

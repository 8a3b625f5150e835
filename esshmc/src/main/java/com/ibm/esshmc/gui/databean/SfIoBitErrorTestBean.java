package com.ibm.esshmc.gui.databean;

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

/**
 * Table panel listing the ReturnMap entries sorted by key, each with its wwpn. Its buttons post
 * the selection together with the three ricky values.
 */
public class SfIoBitErrorTestBean extends PanelBean implements
		TaskSelectionListener {

	private UserTaskManager _utm = null;

	// SfxxxBean panel Vars
	private ItemDescriptor[][] m_idTable1;

	private ColumnDescriptor[] m_cdTable1Structure;

	private int[] m_iTable1Selection;

	private String m_sricky1;

	private String m_sricky2;

	private String m_sricky3;

	private static final int NUMBER_OF_COLUMNS = 3;

	private int numOfRows = 0;

	// trace related
	private static final String TRACE_MASKT = "EGUIESBT";

	private static final String TRACE_MASKF = "EGUIESBF";

	private static final String TRACE_MASKD = "EGUIESBD";

	// Class Vars
	private HashMap _hm;

	public SfIoBitErrorTestBean(HashMap hmap) {
		Trace.trace(TRACE_MASKT, "SfIoBitErrorTestBean constructor called");
		// panel data
		this._hm = hmap;
	}

	// Table methods
	/**
	 * Sets the selected rows in the table. The selected rows are referenced
	 * by row number. These rows determine which rows are highlighted in the
	 * table. Selected rows must be entirely visible (not scrolled off the top
	 * or bottom of the table).
	 * 
	 */
	public void setTable1Selection(int[] selected) throws IllegalUserDataException {
		m_iTable1Selection = selected;
	}

	/**
	 * Returns the selected rows in the table. The selected rows are referenced by
	 * row number. These rows determine which rows are highlighted in the table.
	 * Selected rows must be entirely visible (not scrolled off the top or
	 * bottom of the table).
	 * 
	 */
	public int[] getTable1Selection() {
		return m_iTable1Selection;
	}

	/**
	 * Updates an existing row in the table.
	 * 
	 */
	public void setTable1RowAt(int index, ItemDescriptor[] row)
			throws IllegalUserDataException {
		// Only an existing row can be replaced; an index outside the table throws.
		m_idTable1[index] = row;
	}

	/**
	 * Retrieve a row from the table.
	 * 
	 */
	public ItemDescriptor[] getTable1RowAt(int index) {
		return m_idTable1[index];
	}

	/**
	 * Returns the number of rows displayed in the table.
	 * 
	 */
	public int getTable1RowCount() {
		return m_idTable1.length;
	}

	/**
	 * Specifies the current status <CODE>SINGLE</CODE> or
	 * <CODE>MULTIPLE</CODE> where <CODE>SINGLE</CODE> is for a table that
	 * allows only a single row to be selected and <CODE>MULTIPLE</CODE> is
	 * for a table that allows multiple rows to be selected.
	 * 
	 */
	public int getTable1RowStatus() {
		// The fixed value 3 is returned for every table.
		return 3;
	}

	/**
	 * Defines the structure of the table. Each table is made up of rows. Each
	 * row has one or more columns. A column-descriptor object (a column header)
	 * is placed at the top of every column.
	 * 
	 */
	public ColumnDescriptor[] getTable1RowStructure() {
		return m_cdTable1Structure;
	}

	// Panel Help
	/**
	 * Returns the panels capabilities.
	 * 
	 */
	public Capabilities getCapabilities() {
		// By default returns no capabilities.
		return null;
	}

	// SfxxxBean panel properties
	/**
	 * <P>
	 * Verifies any changes made to the bean. If the changes are valid, the
	 * verifyChanges() method should complete normally. However, if the changes
	 * are invalid, it should throw an
	 * com.ibm.ui.framework.IllegalUserDataException from the verifyChanges()
	 * method.
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}

	/**
	 * A method to set widget value (textField) ricky1
	 * 
	 */
	public void setricky1(String x) throws IllegalUserDataException {
		m_sricky1 = x;
	}

	/**
	 * A method to get widget value ricky1
	 * 
	 */
	public String getricky1() {
		return m_sricky1;
	}

	/**
	 * A method to set widget value (textField) ricky2
	 * 
	 */
	public void setricky2(String x) throws IllegalUserDataException {
		m_sricky2 = x;
	}

	/**
	 * A method to get widget value ricky2
	 * 
	 */
	public String getricky2() {
		return m_sricky2;
	}

	/**
	 * A method to set widget value (textField) ricky3
	 * 
	 */
	public void setricky3(String x) throws IllegalUserDataException {
		m_sricky3 = x;
	}

	/**
	 * A method to get widget value ricky3
	 * 
	 */
	public String getricky3() {
		return m_sricky3;
	}

	/**
	 * <p>
	 * Saves any changes made to the bean.
	 * </p>
	 * 
	 * 
	 */
	public void save() {

	}

	/**
	 * Loads all panel data.
	 * 
	 */
	public void load() {

	}

	/**
	 * Callback for button action events. As and when required service actions
	 * can be implemented from <CODE>panelAction</CODE> method. For example, if
	 * on go button get actions get created then respective action code or
	 * request for action can go to <CODE>panelAction</CODE> method. Also any
	 * kind of validation if required can be done from <CODE>panelAction</CODE>
	 * method.
	 */

	public void panelAction(TaskActionEvent e) {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> SfxxxBean.panelAction");
		}
		String buttonAttr = e.getElementName();

		// Accept panel elements -- start here--
		if (buttonAttr.equals("exit_button"))
		{
			dispose();
			return;
		}

		HashMap addrMap = new HashMap();

		// Both buttons need a valid selection; any other button, apart from exit, skips this block
		// and posts only the ricky values.
		if ((buttonAttr.equals("continue_button")) || (buttonAttr.equals("showattribute_button")))
		{

			if (m_idTable1 == null || m_idTable1.length == 0)
			{
				Trace.trace(TRACE_MASKT, "no selectable items");
				return;
			}

			int[] iSelRow = this.getTable1Selection();
			if (iSelRow == null || iSelRow.length == 0)
			{
				Trace.trace(TRACE_MASKT, "nothing selected");
				return;
			}
			Trace.trace(TRACE_MASKT, "selected index="+iSelRow[0]);
			
			// Only the first selected index is range-checked; later ones are used as they are.
			if( iSelRow[0] < 0 || iSelRow[0] > ((m_idTable1.length)-1))
			{
				Trace.trace(TRACE_MASKT, "nothing selected");
				return;
			}
			
			String[] SelDataAtIndex = null;
			SelDataAtIndex = new String[iSelRow.length];
			String[] SelDataAtValue = null;
			SelDataAtValue = new String[iSelRow.length];

			// For storing the SfxxxData to selected Index (Table index ).
			HashMap hmReturnMap = null;
			String aKey = null;
			String aValue = null;
			Object[] objKey = null;

			// Sort the keys so that the indices match the table rows.
			hmReturnMap = (HashMap) _hm.get("ReturnMap");
			// The keys are sorted again the same way loadTable sorted them, so row n here is the
			// same key as row n in the table; for keys "B","A", row 0 is "A".
			TreeMap sortMap = new TreeMap(hmReturnMap);
			objKey = sortMap.keySet().toArray();
			// Cross check the index of the selected data in the table with the data in the hashMap.
			for (int i = 0; i < iSelRow.length; i++) {
				int iRow = iSelRow[i];
				aKey = (String) objKey[iRow];
				aValue = (String) sortMap.get(objKey[iRow]);
				Trace.trace(TRACE_MASKT,
						"SelectedData=" + aKey + "," + aValue);
				SelDataAtIndex[ i ] = aKey;
				// The values are always sent as null; only the keys of the selected rows are
				// passed on.
				SelDataAtValue[ i ] = null;
			}
			// The selected keys are paired with null values.
			
			addrMap.put("SelectedFrus2",SelDataAtIndex);			
			addrMap.put("SelectedIds2",SelDataAtValue);			

		}
		
		addrMap.put("SelectedMTMS", getricky1());
		addrMap.put("SelectedEnclosure", getricky2());
		addrMap.put("SelectedFru", getricky3());

		

		// Single-element arrays mirror SelectedFrus2/SelectedIds2 for callers that expect arrays.
		String[] SelectedFru = new String[1];

		SelectedFru[0] = getricky3();
		addrMap.put("SelectedFrus", SelectedFru);

		String[] SelectedId = new String[1];

		SelectedId[0] = null;
		addrMap.put("SelectedIds", SelectedId);

		addrMap.put("PanelName", "SfIoBitErrorTest");
		addrMap.put("Button Name", buttonAttr);

		PanelTaskletRequest uiRequest = new PanelTaskletRequest();
		uiRequest.setData("ReturnMap", addrMap);
		postTaskletRequest(uiRequest);

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<- SfxxxBean.panelAction");
		}
	}

	/**
	 * Prepares all display elements at panel startup.
	 * 
	 */
	public void prepare() {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> SfxxxBean.prepare()");
		}

		setricky1((String) _hm.get("SelectedMTMS"));
		setricky2((String) _hm.get("SelectedEnclosure"));
		// This throws if "SelectedFrus" is missing or empty, because element 0 is read directly.
		setricky3(((String[]) _hm.get("SelectedFrus"))[0]);

		loadTable();

		// The first row is preselected only when the table has rows; otherwise the selection built
		// by loadTable stays.
		int index[] = new int[1];

		index[0] = 0;

		if (numOfRows > 0) {
			setTable1Selection(index);
		}

		_utm = this.getUserTaskManager();
		_utm.addTaskSelectionListener(this, "RickyTable1");
		_utm.refreshAllElements();

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<- SfxxxBean.prepare()");
		}
	}

	/**
	 * Loads the table from the returned map, sorted by key, with the wwpn
	 * of each entry in the third column.
	 * 
	 */
	private void loadTable() {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> SfxxxBean.loadTable()");
		}
		Object[] obj = null;

		try {
			// create header descriptor for each column
			m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
			m_cdTable1Structure[0] = new ColumnDescriptor("col1", "Location Code");
			m_cdTable1Structure[1] = new ColumnDescriptor("col2", "Description");
			m_cdTable1Structure[2] = new ColumnDescriptor("col3", "wwpn");
			HashMap hmTable1Data = (HashMap) _hm.get("ReturnMap");
			HashMap hmNewData = (HashMap)_hm.get("wwpnMap");

			// A TreeMap orders the rows by their String key, which is what panelAction depends on
			// when it maps indexes back to keys.
			TreeMap sortMap = new TreeMap(hmTable1Data);
			obj = sortMap.keySet().toArray();

			m_idTable1 = new ItemDescriptor[obj.length][NUMBER_OF_COLUMNS];
			// length is equivalent to a row.
			m_iTable1Selection = new int[obj.length];

			for (int i = 0; i < obj.length; i++) {
				// create cell data for each row
				m_idTable1[i][0] = new ItemDescriptor(new Integer(i).toString()
						+ "," + "0", (String) obj[i]);
				m_idTable1[i][1] = new ItemDescriptor(new Integer(i).toString()
						+ "," + "1", (String) sortMap.get(obj[i]));
				m_idTable1[i][2] = new ItemDescriptor(new Integer(i).toString()
						+ "," + "2", (String) hmNewData.get(obj[i]));

				Trace.trace("ECASPCTT", obj[i] + " => "
						+ sortMap.get(obj[i]));
			}
			// storing no of rows in Table
			numOfRows = obj.length;
		}

		catch (Exception e) {
			if (2 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF,
						"***** SfxxxBean.loadTable Exception *****" + e);
			}
		}
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<- SfxxxBean.loadTable()");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ui.framework.TaskSelectionListener#selectionChanged(com.ibm.ui.framework.TaskSelectionEvent)
	 */
	public void selectionChanged(TaskSelectionEvent arg0) {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<- SfxxxBean.selectionChanged");
		}

		// get the selected row indexes from the table
		// _utm.getSelectedRows() return null if no selection
		m_iTable1Selection = _utm.getSelectedRows("RickyTable1");

		// The show button is disabled for any non-null selection whose size is not exactly one;
		// it is enabled again when exactly one row is selected.
		if (m_iTable1Selection != null && (m_iTable1Selection.length <= 0
				|| m_iTable1Selection.length > 1)) {
			_utm.setEnabled("showattribute_button", false);
		} else if (m_iTable1Selection != null && m_iTable1Selection.length == 1) {
			_utm.setEnabled("showattribute_button", true);
		}

	}
}

package com.ibm.esshmc.gui.databean;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * Read-only table panel showing the ReturnMap attributes sorted by key. Any button except exit
 * posts the three ricky values.
 */
public class SfIoDaAttributeBean extends PanelBean {

	// SfxxxBean panel Vars
	private String m_sricky1;

	private String m_sricky2;

	private String m_sricky3;

	private ItemDescriptor[][] m_idTable1;

	private ColumnDescriptor[] m_cdTable1Structure;

	private int[] m_iTable1Selection;

	// Class Vars
	private HashMap _hm;

	private UserTaskManager _utm = null;

	// number of table columns
	private final static int NUMBER_OF_COLUMNS = 2;

	private static final String TRACE_MASKT = "EGUIESBT";

	private static final String TRACE_MASKF = "EGUIESBF";

	private static final String TRACE_MASKD = "EGUIESBD";

	public SfIoDaAttributeBean(HashMap hmap) {
		Trace.trace(TRACE_MASKT, "SfIoDaAttributeBean constructor called");

		// panel data
		this._hm = hmap;
	}

	// SfxxxBean panel properties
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

	// Table methods
	/**
	 * Sets the selected rows in the table. The selected rows are referenced
	 * by row number. These rows determine which rows are highlighted in the
	 * table. Selected rows must be entirely visible (not scrolled off the top
	 * or bottom of the table).
	 * 
	 */
	public void setTable1Selection(int[] selected)
			throws IllegalUserDataException {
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
	 * Specifies the current status of SINGLE or MULTIPLE where SINGLE is for a
	 * table which allows only a single row to be selected and MULTIPLE is for a
	 * table that allows multiple rows to be selected.
	 * 
	 */
	public int getTable1RowStatus() {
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
		m_sricky1 = "";
		m_sricky2 = "";
		m_sricky3 = "";

		// Empty arrays rather than null, so the row count and row structure never see null before
		// prepare.
		m_idTable1 = new ItemDescriptor[0][0];
		m_cdTable1Structure = new ColumnDescriptor[0];
		m_iTable1Selection = new int[0];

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

		_utm = this.getUserTaskManager();
		_utm.refreshAllElements();

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<- SfxxxBean.prepare()");
		}
	}

	/**
	 * Loads the attribute table from the returned map, sorted by key.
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
			m_cdTable1Structure[0] = new ColumnDescriptor("col1", "Attribute Identifier");
			m_cdTable1Structure[1] = new ColumnDescriptor("col2", "Attribute Value");

			HashMap hmTable1Data = (HashMap) _hm.get("ReturnMap");

			// The attributes are sorted by key so the row order is stable between loads.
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

				Trace.trace("ECASPCTT", obj[i] + " => "
						+ sortMap.get(obj[i]));
			}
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
		if (buttonAttr.equals("exit_button")) {
			dispose();
			return;
		}
		// The table selection is not sent; only the ricky values, the panel name and the button
		// are posted.
		PanelTaskletRequest uiRequest = new PanelTaskletRequest();
		HashMap hmReturnSelectedList = new HashMap();

		hmReturnSelectedList.put("SelectedMTMS", getricky1());
		hmReturnSelectedList.put("SelectedEnclosure", getricky2());
		hmReturnSelectedList.put("SelectedFru", getricky3());
		hmReturnSelectedList.put("PanelName", "SfIoDaAttribute");
		hmReturnSelectedList.put("Button Name", buttonAttr);
		uiRequest.setData("ReturnMap", hmReturnSelectedList);
		postTaskletRequest(uiRequest);

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<- SfxxxBean.panelAction");
		}
	}
}

/*
 * Lists the keys of the "ReturnMap" entry of the passed map as a one-column enclosure table,
 * sorted in natural key order by a TreeMap, and reports the choice back to the calling tasklet.
 * prepare stores the "SelectedMTMS" value in the ricky1 property, builds the table and registers
 * the bean for selection events of "RickyTable1"; selectionChanged then keeps the selected rows.
 * panelAction closes the panel on "exit_button". For "fru_button" it maps the first selected row
 * back to its key, and for any other button it sends a blank enclosure. Each posted ReturnMap also
 * carries the MTMS, the panel name "ExCec" and the button name.
 */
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
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.TreeMap;

public class ExCecBean extends PanelBean implements
		com.ibm.ui.framework.TaskSelectionListener {
	private ItemDescriptor[][] m_idTable1;

	private ColumnDescriptor[] m_cdTable1Structure;

	/**
	 * Zero-filled by loadTable with one slot per row, so until selectionChanged runs, fru_button
	 * acts on row 0.
	 */
	private int[] m_iTable1Selection;

	private String m_sricky1;

	private static final int NUMBER_OF_COLUMNS = 1;

	private static final String TRACE_MASKT = "EGUIESBT";

	private static final String TRACE_MASKF = "EGUIESBF";

	private static final String TRACE_MASKD = "EGUIESBD";

	private HashMap _hm = null;

	private UserTaskManager _utm = null;

	/**
	 * Keeps the data passed in for the panel.
	 * 
	 * @param hm
	 */
	public ExCecBean(HashMap hm) {
		Trace.trace(TRACE_MASKT,"ExCecBean constructor called");
		//-- get passed in data --
		_hm = hm;
		// Read here only for the trace message; loadTable and panelAction read the same entry
		// again.
		HashMap ReturnMap = (HashMap) _hm.get("ReturnMap");
		Trace.trace(TRACE_MASKT,"ExchangeFruCecBean ReturnMap=" + ReturnMap);

	}

	public void setTable1Selection(int[] selected)
			throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT,"ExCecBean setTable1Selection called");
		m_iTable1Selection = selected;
	}

	public int[] getTable1Selection() {
		return m_iTable1Selection;
	}

	public void setTable1RowAt(int index, ItemDescriptor[] idTable1)
			throws IllegalUserDataException {
		m_idTable1[index] = idTable1;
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

	/**
	 * * @return Capabilities
	 */
	public Capabilities getCapabilities() {
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException {
	}

	public void setricky1(String text) throws IllegalUserDataException {
		m_sricky1 = text;
	}

	public String getricky1() {
		return m_sricky1;
	}

	public void load() {
	}

	public void save() {
	}

	public void panelAction(TaskActionEvent paramTaskActionEvent) {
		if (1 <= Trace.LEVEL)
			System.out.println("-> ExchangeFruCecBean.panelAction");
		String button = paramTaskActionEvent.getElementName();
		if (button.equals("exit_button")) {
			this.dispose();
			return;
		}

		HashMap MapData = new HashMap();
		String sselect = "";

		if (button.equals("fru_button")) {
			// fru_button posts nothing when the table is empty, when the selection is empty, or
			// when its first index is outside 0..rowCount-1.
			if (m_idTable1.length == 0) {
				System.out.println("no selectable items");
				return;
			}
			int selections[] = getTable1Selection();
			if (selections.length == 0) {
				System.out.println("invalid table index selection");
				return;
			}
			System.out.println("selected index=" + selections[0]);
			if (selections[0] < 0
					|| selections[0] > m_idTable1.length - 1) {
				System.out.println("invalid table index selection");
				return;
			}

			int index = selections[0];

			//-- get passed in data --
			HashMap ReturnMap = (HashMap) _hm.get("ReturnMap");

			// Sorting ReturnMap again gives the same key order loadTable used, so row i maps to
			// the i-th sorted key. With keys "U2", "U1", "U3" the rows are U1, U2, U3, and
			// selecting row 1 sends "U2". This holds only while the map is unchanged between
			// loadTable and this call.
			TreeMap treereturn = new TreeMap(ReturnMap);
			Object[] keyreturn = treereturn.keySet().toArray();

			// Get the enclosure location code
			sselect = (String) keyreturn[index];
			MapData.put("SelectedEnclosure", sselect);
		}

		else {
			// Other buttons send an empty string, so the "SelectedEnclosure" key is always
			// present.
			MapData.put("SelectedEnclosure", "");
			System.out.println("SelectedEnclosure=blank");
		}

		// ricky1 holds the "SelectedMTMS" value copied in prepare.
		String lparid = getricky1();
		MapData.put("SelectedMTMS", lparid);
		System.out.println("SelectedMTMS=" + lparid);

		MapData.put("PanelName", "ExCec");
		MapData.put("Button Name", button);
		// PUT in ReturnMap and send the tasklet back to main tasklet
		PanelTaskletRequest request = new PanelTaskletRequest();
		request.setData("ReturnMap", MapData);
		postTaskletRequest(request);

		if (1 <= Trace.LEVEL)
			System.out.println("<- ExchangeFruCecBean.panelAction");
	}

	public void prepare() {
		if (1 <= Trace.LEVEL)
			System.out.println("-> ExchangeFruCecBean.prepare()");
		//-- load up passed in data --

		setricky1((String) _hm.get("SelectedMTMS"));

		loadTable();

		_utm = getUserTaskManager();

		_utm.addTaskSelectionListener(this, "RickyTable1");
		_utm.refreshAllElements();

		if (1 <= Trace.LEVEL)
			System.out.println("<- ExchangeFruCecBean.prepare()");
	}

	/**
	 * loads the enclosure table with data
	 */
	private void loadTable() {
		if (1 <= Trace.LEVEL)
			System.out.println("-> ExchangeFruCecBean.loadTable()");
		try {
			m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];

			m_cdTable1Structure[0] = new ColumnDescriptor("col1",
					"Enclosure Location Code");
			// The map is sorted so the rows appear in key order.
			HashMap ReturnMap = (HashMap) _hm.get("ReturnMap");

			// A null ReturnMap, or keys that are not mutually comparable, throw here. The
			// exception is only printed, and m_idTable1 is left as it was.
			TreeMap tree = new TreeMap(ReturnMap);
			// keys are the enclosures
			Object[] keys = tree.keySet().toArray();

			int nNbrRows = keys.length;
			System.out.println(" ExchangeFruCecBean key length = "  + nNbrRows);

			m_idTable1 = new ItemDescriptor[nNbrRows][NUMBER_OF_COLUMNS];
			m_iTable1Selection = new int[nNbrRows];

			for (int i = 0; i < nNbrRows; i++) {
				// Item ids encode row and column, for example "0,0" and "1,0".
				m_idTable1[i][0] = new ItemDescriptor(new Integer(i)
						.toString()
						+ "," + "0", keys[i].toString());
				System.out.println(" ExchangeFruCecBean fru in table= " + keys[i].toString());
			}

		} catch (Exception e) {
			System.out
					.println("***** ExchangeFruCecBean.loadTable Exception *****"
									+ e);
		}

		System.out.println("<- ExchangeFruCecBean.loadTable()");

	}

	public void selectionChanged(TaskSelectionEvent paramTaskSelectionEvent) {
		if (1 <= Trace.LEVEL)
			System.out.println("<- ExchangeFruCecBean.selectionChanged");
		// Uses the task manager stored by prepare.
		m_iTable1Selection = _utm.getSelectedRows("RickyTable1");
	}

}

/*
 * Lists FRU location codes and their descriptions, taken as the sorted keys and values of the
 * "ReturnMap" entry of the passed map, in a two-column table, and reports the chosen FRU back to
 * the calling tasklet. prepare copies "SelectedMTMS" and "SelectedEnclosure" into the ricky1 and
 * ricky2 properties, builds the table and registers the bean for selection events of
 * "RickyTable1", whose selected rows selectionChanged keeps. On "exchange_button", panelAction
 * pairs the first selected row with the ReturnMap key and the "CcinMap" value at the same sorted
 * position; "exit_button" closes the panel. Every posted ReturnMap carries the MTMS, the
 * enclosure, the panel name "ExCecFru" and the button name.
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

public class ExCecFruBean extends PanelBean implements
		com.ibm.ui.framework.TaskSelectionListener {
	private ItemDescriptor[][] m_idTable1;

	private ColumnDescriptor[] m_cdTable1Structure;

	/**
	 * Zero-filled by loadTable with one slot per row, so exchange_button uses row 0 until a
	 * selection event replaces it.
	 */
	private int[] m_iTable1Selection;

	private String m_sricky1;

	private String m_sricky2;

	private static final int NUMBER_OF_COLUMNS = 2;

	private static final String TRACE_MASKT = "EGUIECFT";

	private static final String TRACE_MASKF = "EGUIECFF";

	private static final String TRACE_MASKD = "EGUIECFD";

	private HashMap _hm = null;

	private UserTaskManager _utm = null;

	/**
	 * Keeps the data passed in for the panel.
	 * 
	 * @param hm
	 */
	public ExCecFruBean(HashMap hm){
		Trace.trace(TRACE_MASKT,"ExCecFruBean constructor called");
		//-- get passed in data --
		_hm = hm;
		HashMap ReturnMap = (HashMap) _hm.get("ReturnMap");
		Trace.trace(TRACE_MASKT,"ExchangeFruCecFruBean ReturnMap=" + ReturnMap);

	}

	public void setTable1Selection(int[] selected)
			throws IllegalUserDataException {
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

	public void setricky2(String text) throws IllegalUserDataException {
		m_sricky2 = text;
	}

	public String getricky2() {
		return m_sricky2;
	}

	public void load() {
	}

	public void save() {
	}

	public void panelAction(TaskActionEvent paramTaskActionEvent) {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> ExxxxBean.panelAction");
		String button = paramTaskActionEvent.getElementName();
		if (button.equals("exit_button")) {
			this.dispose();
			return;
		}

		HashMap MapData = new HashMap();
		String sselect = "";

		if (button.equals("exchange_button")) {
			// Nothing is posted when the table is empty or when the first selected index is
			// outside 0..rowCount-1. With 5 rows, an index of 5 or -1 returns without posting.
			if (m_idTable1.length == 0) {
				Trace.trace(TRACE_MASKT, "no selectable items");
				return;
			}
			int selections[] = getTable1Selection();
			Trace.trace(TRACE_MASKT, "selected index=" + selections[0]);
			if (selections[0] < 0 || selections[0] > m_idTable1.length - 1) {
				Trace.trace(TRACE_MASKT, "nothing selected");
				return;
			}

			int index = selections[0];

			//-- get passed in data --
			HashMap ReturnMap = (HashMap) _hm.get("ReturnMap");
			HashMap CcinMap = (HashMap) _hm.get("CcinMap");

			// Both maps are sorted independently and matched by position, not by key. Row i takes
			// the i-th ReturnMap key and the value of the i-th CcinMap key, so CcinMap needs at
			// least index+1 entries. For example, with ReturnMap keys P2, P1 and CcinMap keys P1,
			// P2, row 0 is P1 and takes CcinMap's P1 value.
			TreeMap treereturn = new TreeMap(ReturnMap);
			TreeMap treeccin = new TreeMap(CcinMap);

			Object[] keyreturn = treereturn.keySet().toArray();
			Object[] keyccin = treeccin.keySet().toArray();

			// Get the FRU location code
			sselect = (String) keyreturn[index];
			// The description is read only for the trace below.
			String svalue = (String) treereturn.get(keyreturn[index]);

			String sccinlocation = (String) keyccin[index];
			String scin = (String) treeccin.get(keyccin[index]);

			Trace.trace(TRACE_MASKT,
					"SelectedEnclosure=" + sselect + "," + svalue);
			Trace.trace(TRACE_MASKT,"SelectedCCIN=" + scin);

			// The selection goes out as one-element String arrays under "SelectedFrus" and
			// "SelectedIds".
			String selections1[] = new String[1];
			selections1[0] = sselect;
			MapData.put("SelectedFrus", selections1);

			String ccin1[] = new String[1];
			ccin1[0] = scin;
			MapData.put("SelectedIds", ccin1);

		}

		else {
			// On this path "SelectedFrus" is an empty String rather than an array and
			// "SelectedIds" is absent, so a receiver sees either type under that key.
			MapData.put("SelectedFrus", "");
			Trace.trace(TRACE_MASKT,"SelectedFrus=blank");
		}

		PanelTaskletRequest request = new PanelTaskletRequest();

		String lparid = getricky1();
		MapData.put("SelectedMTMS", lparid);

		// ricky2 holds the "SelectedEnclosure" value from prepare and is sent back unchanged.
		String enclosure = getricky2();
		MapData.put("SelectedEnclosure", enclosure);

		MapData.put("PanelName", "ExCecFru");
		MapData.put("Button Name", button);
		request.setData("ReturnMap", MapData);
		postTaskletRequest(request);

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- ExCecFruBean.panelAction");
	}

	public void prepare() {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> ExCecFruBean.prepare()");
		//-- load up passed in data --

		setricky1((String) _hm.get("SelectedMTMS"));
		setricky2((String) _hm.get("SelectedEnclosure"));

		loadTable();

		_utm = getUserTaskManager();
		_utm.addTaskSelectionListener(this, "RickyTable1");
		_utm.refreshAllElements();

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- ExCecFruBean.prepare()");
	}

	/**
	 * loads the FRU table with data
	 */
	private void loadTable() {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> ExCecFruBean.loadTable()");
		try {
			m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];

			m_cdTable1Structure[0] = new ColumnDescriptor("col1",
					"FRU Location Code");
			m_cdTable1Structure[1] = new ColumnDescriptor("col2", "Description");
			// The map is sorted so the rows appear in key order.
			HashMap ReturnMap = (HashMap) _hm.get("ReturnMap");

			TreeMap tree = new TreeMap(ReturnMap);
			// keys are the FRU location codes
			Object[] keys = tree.keySet().toArray();

			int nNbrRows = keys.length;
			m_idTable1 = new ItemDescriptor[nNbrRows][NUMBER_OF_COLUMNS];
			m_iTable1Selection = new int[nNbrRows];

			for (int i = 0; i < nNbrRows; i++) {
				// Column 0 holds the location code and column 1 its description, with ids "i,0"
				// and "i,1". The casts require String keys and values; anything else ends in the
				// catch below.
				m_idTable1[i][0] = new ItemDescriptor(new Integer(i)
						.toString()
						+ "," + "0", (String) keys[i]);
				m_idTable1[i][1] = new ItemDescriptor(new Integer(i)
						.toString()
						+ "," + "1", (String) tree.get(keys[i]));
				Trace.trace(TRACE_MASKT, keys[i] + " => " + tree.get(keys[i]));
			}

		} catch (Exception e) {
			// Failures are traced only when the trace level is 2 or higher, and arrays assigned
			// before the failure stay in place.
			if (2 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKF,"***** ExCecFruBean.loadTable Exception *****"
								+ e);
		}

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- ExCecFruBean.loadTable()");

	}

	public void selectionChanged(TaskSelectionEvent paramTaskSelectionEvent) {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- ExCecFruBean.selectionChanged");
		// Uses the task manager stored by prepare.
		m_iTable1Selection = _utm.getSelectedRows("RickyTable1");
	}

}

/*
 * Lists the keys of the input map's ReturnMap, sorted, as a one-column table and lets the user
 * pick one of them for a follow-up request. prepare reads SelectedMTMS, builds the table,
 * registers this bean as the selection listener for the table element named RickyTable1 and
 * refreshes the panel; selectionChanged then keeps the selection field in step with the user's
 * choice. panelAction turns the first selected row back into its key by sorting ReturnMap again,
 * so the sort order in loadTable and in panelAction has to stay the same.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hsc.common.util.Trace;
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

public class SfIoBean
		extends
			com.ibm.hwmca.fw.tasklet.PanelBean
		implements
			com.ibm.ui.framework.TaskSelectionListener {

	/**
	 * Constructor
	 */
	public SfIoBean(HashMap _hm) {

		super();
		Trace.trace(TRACE_MASKT, "SfIoBean constructor called");
		// The caller's map is kept as is; both loadTable and panelAction read its ReturnMap, so
		// the row indexes stay valid only while that map is unchanged.
		this._hm = _hm;
	}

	/**
	 * Interface to the table.
	 */
	public void setTable1Selection(int index[])
			throws IllegalUserDataException {

		m_iTable1Selection = index;
	}

	public int[] getTable1Selection() {

		return m_iTable1Selection;
	}

	public void setTable1RowAt(
			int row,
			ItemDescriptor[] rowValues)
			throws IllegalUserDataException {

		// The row array is stored as given; row must lie in 0..getTable1RowCount()-1.
		m_idTable1[row] = rowValues;
	}

	public ItemDescriptor[] getTable1RowAt(int row) {

		return m_idTable1[row];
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

	public void load() {
	}

	public void save() {
	}

	public void panelAction(TaskActionEvent actionEvent) {

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> SfxxxBean.panelAction");

		String elementName = actionEvent.getElementName();

		if (elementName.equals("exit_button")) {
			// The panel closes without posting any request.
			dispose();
			return;
		}

		PanelTaskletRequest request = new PanelTaskletRequest();
		HashMap _rm = new HashMap();

		// Only the three show buttons need a selected row; every other button except exit_button
		// is sent with an empty SelectedEnclosure.
		if ((elementName.equals("showattribute_button")) || (elementName.equals("showha_button") || (elementName.equals("showda_button")))) {
			// With no rows there is nothing to look up, so the action ends without posting a
			// request.
			if (m_idTable1.length == 0) {
				Trace.trace(TRACE_MASKT, "no selectable items");
				return;
			}
			// Only the first selected index is used; until selectionChanged has run, the selection
			// is the zero-filled array from loadTable, so row 0 is taken.
			int ii = getTable1Selection()[0];
			Trace.trace(TRACE_MASKT, new StringBuffer().append("selected index=").append(ii).toString());

			// An index outside 0..rows-1 also ends the action without a request.
			if ((ii < 0) || (ii > m_idTable1.length -1)) {
				Trace.trace(TRACE_MASKT, "nothing selected");
				return;
			}

			// get the enclosure name from the selected index
			HashMap r_map = (HashMap) _hm.get("ReturnMap");
			// Sorting the same ReturnMap again gives the key order loadTable used, so index ii
			// names the key shown in row ii; e.g. keys {"U2","U1"} sort to ["U1","U2"] and index 1
			// sends "U2".
			TreeMap sortedMap = new TreeMap(r_map);
			Object sortedkeys[] = sortedMap.keySet().toArray();
			_rm.put("SelectedEnclosure", (String) sortedkeys[ii]);
		} else {
			_rm.put("SelectedEnclosure", "");
			Trace.trace(TRACE_MASKT, "SelectedEnclosure=blank");
		}

		// MTMS is passed back unchanged from what prepare read, whichever button was pressed.
		_rm.put("SelectedMTMS", getricky1());
		_rm.put("PanelName", "SfIo");
		_rm.put("Button Name", elementName);

		request.setData("ReturnMap", _rm);
		postTaskletRequest(request);

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- SfxxxBean.panelAction");

		return;
	}

	public void prepare() {

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> SfxxxBean.prepare()");

		setricky1((String) _hm.get("SelectedMTMS"));

		loadTable();

		_utm = getUserTaskManager();
		// Registering before the refresh routes row selections on RickyTable1 to selectionChanged.
		_utm.addTaskSelectionListener(this, "RickyTable1");
		_utm.refreshAllElements();

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- SfxxxBean.prepare()");

		return;
	}

	private void loadTable() {

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> SfxxxBean.loadTable()");

		try {
			/**
			 * Construct the structure for a row.
			 */
			m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
			m_cdTable1Structure[0] =
					new ColumnDescriptor("col1", "Enclosure Location Code");

			HashMap r_map = (HashMap) _hm.get("ReturnMap");
			TreeMap sortedMap = new TreeMap(r_map);

			Object sortedkeys[] = sortedMap.keySet().toArray();

			// Only keys are shown; the map's values are not displayed in this table.
			m_idTable1 = new ItemDescriptor[sortedkeys.length][NUMBER_OF_COLUMNS];

			// A zero-filled selection of one entry per row, so row 0 counts as selected until the
			// user picks another.
			m_iTable1Selection = new int[sortedkeys.length];

			for (int ii = 0; ii < sortedkeys.length; ii++) {
				m_idTable1[ii][0] =
						new ItemDescriptor(new StringBuffer().append(
								new Integer(ii).toString()).append(",").append(
								"0").toString(), (String) sortedkeys[ii]);
			};

		}
		catch (Exception e) {
			// A missing ReturnMap or a non-String key is traced only at level 2 or above and
			// otherwise ignored.
			if (2 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF, new StringBuffer().append(
						"***** SfxxxBean.loadTable Exception *****").append(e)
						.toString());
			}
		}
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- SfxxxBean.loadTable()");
	}

	private ItemDescriptor m_idTable1[][];
	private ColumnDescriptor m_cdTable1Structure[];
	private int m_iTable1Selection[];
	private String m_sricky1;
	/**
	 * Sizes both the column structure and each row.
	 */
	private static final int NUMBER_OF_COLUMNS = 1;
	private static final String TRACE_MASKT = "EGUIESBT";
	private static final String TRACE_MASKF = "EGUIESBF";
	private static final String TRACE_MASKD = "EGUIESBD";
	private HashMap _hm;
	private UserTaskManager _utm = null;

	public void selectionChanged(TaskSelectionEvent taskSelectionEvent) {

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- SfxxxBean.selectionChanged");
		// The framework's current selection for RickyTable1 replaces the stored one, which
		// panelAction reads on the next button press.
		m_iTable1Selection = _utm.getSelectedRows("RickyTable1");
	}
}

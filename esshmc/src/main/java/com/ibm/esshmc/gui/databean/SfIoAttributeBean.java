/*
 * Shows the key/value pairs of the ReturnMap held in the constructor's map as a two-column table
 * sorted by key, with two strings (SelectedMTMS and SelectedEnclosure) taken from the same map.
 * prepare fills the strings and the table fields and then refreshes the panel, so the table
 * accessors return null until prepare has run. panelAction closes the panel on exit_button; on any
 * other button it posts a tasklet request whose ReturnMap echoes both strings, the panel name and
 * the button name.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.TreeMap;

public class SfIoAttributeBean
		extends
			com.ibm.hwmca.fw.tasklet.PanelBean {

	/**
	 * Constructor
	 */
	public SfIoAttributeBean(HashMap _hm) {

		super();
		Trace.trace(TRACE_MASKT, "SfIoAttributeBean constructor called");
		// The caller's map itself is kept, not a copy, and is read later by prepare and loadTable,
		// so its contents at prepare time are what the panel shows.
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

		// After loadTable this equals the number of keys in ReturnMap.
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

	public void setricky2(String text) throws IllegalUserDataException {

		m_sricky2 = text;
	}

	public String getricky1() {

		return m_sricky1;
	}

	public String getricky2() {

		return m_sricky2;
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

		// The same MTMS and enclosure strings that prepare read from the input map go back in the
		// request, with Button Name naming the button that was pressed.
		_rm.put("SelectedMTMS", getricky1());
		_rm.put("SelectedEnclosure", getricky2());
		_rm.put("PanelName", "SfIoAttribute");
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
		setricky2((String) _hm.get("SelectedEnclosure"));

		// The refresh comes after loadTable so the redrawn panel sees the new strings and table
		// together.
		loadTable();

		_utm = getUserTaskManager();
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
					new ColumnDescriptor("col1", "Attribute Identifier");
			m_cdTable1Structure[1] =
					new ColumnDescriptor("col2", "Attribute Value");

			HashMap r_map = (HashMap) _hm.get("ReturnMap");
			// The TreeMap orders rows by the keys' natural ordering, e.g. keys "speed" and "id"
			// become row 0 "id" and row 1 "speed"; keys and values must be Strings because both
			// are cast below.
			TreeMap sortedMap = new TreeMap(r_map);

			Object sortedkeys[] = sortedMap.keySet().toArray();

			m_idTable1 = new ItemDescriptor[sortedkeys.length][NUMBER_OF_COLUMNS];

			// The selection starts as one zero per row.
			m_iTable1Selection = new int[sortedkeys.length];

			for (int ii = 0; ii < sortedkeys.length; ii++) {
				// Each cell id has the form "row,column", e.g. "2,0" for the key in the third row
				// and "2,1" for its value.
				m_idTable1[ii][0] =
						new ItemDescriptor(new StringBuffer().append(
								new Integer(ii).toString()).append(",").append(
								"0").toString(), (String) sortedkeys[ii]);
				m_idTable1[ii][1] =
						new ItemDescriptor(new StringBuffer().append(
								new Integer(ii).toString()).append(",").append(
								"1").toString(), (String) sortedMap
								.get(sortedkeys[ii]));
				// Each pair is traced with no Trace.LEVEL check, unlike the other trace calls
				// here.
				Trace.trace("ECASPCTT", new StringBuffer().append(
						sortedkeys[ii]).append(" => ").append(
						sortedMap.get(sortedkeys[ii])).toString());
			};

		}
		catch (Exception e) {
			// A failure such as a missing ReturnMap is traced only at level 2 or above and is
			// otherwise ignored; fields assigned before the failure keep their new values.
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
	private String m_sricky2;
	private HashMap _hm;
	/**
	 * Set in prepare and used only there.
	 */
	private UserTaskManager _utm = null;
	private static final int NUMBER_OF_COLUMNS = 2;
	private static final String TRACE_MASKT = "EGUIESBT";
	private static final String TRACE_MASKF = "EGUIESBF";
	private static final String TRACE_MASKD = "EGUIESBD";
}

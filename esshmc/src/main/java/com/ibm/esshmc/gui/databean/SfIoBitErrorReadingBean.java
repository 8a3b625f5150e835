/*
 * Shows bit-error readings as a three-column table (location, status and current counter) built
 * from parallel arrays in the input map's ReturnMap. prepare reads the MTMS, the enclosure and the
 * first entry of the SelectedFrus array from the same map, builds the table and refreshes the
 * panel. panelAction closes the panel on exit_button and otherwise posts a request carrying those
 * three values, the panel name and the button name; any exception there is traced and the action
 * is dropped.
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

public class SfIoBitErrorReadingBean
		extends
			com.ibm.hwmca.fw.tasklet.PanelBean {

	public SfIoBitErrorReadingBean(HashMap _hm) {

		super();
		Trace.trace(TRACE_MASKT, "SfIoBitErrorReadingBean constructor called");
		// The caller's map is kept as is and read in prepare and loadTable.
		this._hm = _hm;
	}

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

	public void setricky2(String text) throws IllegalUserDataException {

		m_sricky2 = text;
	}

	public void setricky3(String text) throws IllegalUserDataException {

		m_sricky3 = text;
	}

	public String getricky1() {

		return m_sricky1;
	}

	public String getricky2() {

		return m_sricky2;
	}

	public String getricky3() {

		return m_sricky3;
	}

	public void load() {
	}

	public void save() {
	}

	public void panelAction(TaskActionEvent actionEvent) {

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> SfxxxBean.panelAction");

		try {
			String elementName = actionEvent.getElementName();

			if (elementName.equals("exit_button")) {
				// The panel closes without posting any request.
				dispose();
				return;
			}
			PanelTaskletRequest request = new PanelTaskletRequest();
			HashMap _rm = new HashMap();

			_rm.put("SelectedMTMS", getricky1());
			_rm.put("SelectedEnclosure", getricky2());
			// The FRU is sent twice, as the string SelectedFru and as the one-element array
			// SelectedFrus, the same shape prepare reads SelectedFrus in.
			_rm.put("SelectedFru", getricky3());

			String temp[] = new String[1];
			temp[0] = getricky3();

			_rm.put("SelectedFrus", temp);

			_rm.put("PanelName", "SfIoBitErrorReading");
			_rm.put("Button Name", elementName);

			request.setData("ReturnMap", _rm);
			postTaskletRequest(request);

			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "<- SfxxxBean.panelAction");

			return;
		}
		catch (Exception e) {
			Trace.trace(TRACE_MASKT, new StringBuffer().append(
					"<- SfxxxBean.panelAction Exception=").append(e)
					.toString());
			return;
		}

	}

	public void prepare() {

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> SfxxxBean.prepare()");

		setricky1((String) _hm.get("SelectedMTMS"));
		setricky2((String) _hm.get("SelectedEnclosure"));

		// SelectedFrus must be a String array with at least one entry; only its first element is
		// kept.
		String temp[] = (String[]) _hm.get("SelectedFrus");
		setricky3(temp[0]);

		loadTable();

		_utm = getUserTaskManager();
		// The refresh follows loadTable so the redrawn panel sees the new rows.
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
					new ColumnDescriptor("col1", "Location Code");
			m_cdTable1Structure[1] = new ColumnDescriptor("col2", "Status");
			m_cdTable1Structure[2] =
					new ColumnDescriptor("col3", "Current Counter");

			/**
			 * Get the column arrays from the return map.
			 */

			HashMap r_map = (HashMap) _hm.get("ReturnMap");

			// These three arrays are parallel: row ii takes location[ii], returnCodes[ii] and
			// current5[ii], so the location array's length fixes the row count and the other two
			// must be at least that long.
			String location_array[] = (String[]) r_map.get("location");
			String status_array[] = (String[]) r_map.get("returnCodes");
			String counter_array[] = (String[]) r_map.get("current5");

			/**
			 * Construct the row data.
			 */

			m_idTable1 =
					new ItemDescriptor[location_array.length][NUMBER_OF_COLUMNS];

			// A zero-filled selection, one entry per row.
			m_iTable1Selection = new int[location_array.length];

			for (int ii = 0; ii < location_array.length; ii++) {
				// Cell ids have the form "row,column"; for example with location ["L1","L2"] row 1
				// gets ids "1,0", "1,1" and "1,2" holding "L2" and the matching status and
				// counter.
				m_idTable1[ii][0] =
						new ItemDescriptor(new StringBuffer().append(
								new Integer(ii).toString()).append(",").append(
								"0").toString(), location_array[ii]);

				m_idTable1[ii][1] =
						new ItemDescriptor(new StringBuffer().append(
								new Integer(ii).toString()).append(",").append(
								"1").toString(), status_array[ii]);

				m_idTable1[ii][2] =
						new ItemDescriptor(new StringBuffer().append(
								new Integer(ii).toString()).append(",").append(
								"2").toString(), counter_array[ii]);
			}
		}
		catch (Exception e) {
			// A missing or too-short array is traced only at level 2 or above; rows built before
			// the failure stay, and the cells after it stay null.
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
	private String m_sricky3;
	/**
	 * Sizes both the column structure and each row, matching the three columns built in loadTable.
	 */
	private static final int NUMBER_OF_COLUMNS = 3;
	private static final String TRACE_MASKT = "EGUIESBT";
	private static final String TRACE_MASKF = "EGUIESBF";
	private static final String TRACE_MASKD = "EGUIESBD";
	private HashMap _hm;
	private UserTaskManager _utm = null;
}

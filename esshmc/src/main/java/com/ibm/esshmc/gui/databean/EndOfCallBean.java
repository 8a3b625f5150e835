/*
 * Shows a two-column table of check names and their display statuses, built in the iteration order
 * of the LinkedHashMap given to the constructor, and sends the user's choice back as a tasklet
 * request. prepare fills the table, registers the bean for selection events of "Table1", sets the
 * "SelectedSF" caption from the MTMS string and refreshes all elements. selectionChanged copies
 * the selected rows into the selection field, which panelAction reads when "Button1" is pressed.
 * load only resets the three table arrays to empty ones. selectionChanged uses the task manager
 * that prepare stores, so prepare must run before it.
 */
package com.ibm.esshmc.gui.databean;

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
import java.util.LinkedHashMap;

public class EndOfCallBean extends PanelBean implements com.ibm.ui.framework.TaskSelectionListener {
	private ItemDescriptor[][] m_idEOCOverViewTable;
	private ColumnDescriptor[] m_cdEOCOverViewTableStructure;
	/**
	 * Row indices of the current selection. loadTable sets it to a zero-filled array with one slot
	 * per row, so with three rows it starts as {0,0,0}, and Button1 picks row 0 until
	 * selectionChanged replaces it.
	 */
	private int[] m_iEOCOverViewTableSelection;
	private String m_sSelectedSF;
    /**
     * MTMS text from the constructor, used only in the "SelectedSF" caption.
     */
    String sf_mtms_ = null;
	private static final int NUMBER_OF_COLUMNS = 2;
	private LinkedHashMap _hm = null;
	private UserTaskManager _utm = null;
	/**
	 * Gates the console trace; when false, the only line printed on a successful post is the
	 * "posting request" message.
	 */
	boolean tester = false;

	public EndOfCallBean(LinkedHashMap hm, String mtms)  {

    	_hm = hm;
		sf_mtms_ = mtms;
       }

	public void setEOCOverViewTableSelection(int[] selected) throws IllegalUserDataException {
		m_iEOCOverViewTableSelection = selected;
	}

	public int[] getEOCOverViewTableSelection() {
		return m_iEOCOverViewTableSelection;
	}

	public void setEOCOverViewTableRowAt(int index, ItemDescriptor[] idTable1) throws IllegalUserDataException {
		m_idEOCOverViewTable[index] = idTable1;
	}

	public ItemDescriptor[] getEOCOverViewTableRowAt(int index) {
		return m_idEOCOverViewTable[index];
	}

	public int getEOCOverViewTableRowCount() {
		return m_idEOCOverViewTable.length;
	}

	public int getEOCOverViewTableRowStatus() {
		return 3;
	}

	public ColumnDescriptor[] getEOCOverViewTableRowStructure() {
		return m_cdEOCOverViewTableStructure;
	}

	public Capabilities getCapabilities() {
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException {
	}

	public void load() {
		// With these empty arrays, getEOCOverViewTableRowCount returns 0 and Button1 returns early
		// until loadTable replaces them.
		m_idEOCOverViewTable = new ItemDescriptor[0][0];
		m_cdEOCOverViewTableStructure = new ColumnDescriptor[0];
		m_iEOCOverViewTableSelection = new int[0];
	}

	public void save() {
	}

	public void panelAction(TaskActionEvent paramTaskActionEvent) {
		if ( tester )
			System.out.println("-> EndOfCallBean.panelAction");
		String panelName = paramTaskActionEvent.getElementName();
		String actionCommand = paramTaskActionEvent.getActionCommand();
		// Button2 or a CANCEL command closes the panel. Every other element posts a request whose
		// ReturnMap holds the element name under "Button Name", and only Button1 also adds the
		// selected key.
		if ( panelName.equals("Button2") || actionCommand.equals("CANCEL") )
			this.dispose();
		else {
		    PanelTaskletRequest request = new PanelTaskletRequest();
            HashMap map = new HashMap();
			if ( panelName.equals("Button1")) {
				// Button1 posts nothing when the table is empty, when the selection is empty, or
				// when the first selected index lies outside 0..rowCount-1. With 4 rows, an index
				// of 4 or -1 returns without posting.
				if ( m_idEOCOverViewTable.length==0 ) {
		        	if ( tester ) 
						System.out.println("no selectable items");
		       	    return;
                }
				int selections[] = getEOCOverViewTableSelection();
				if ( selections.length==0 ) {
					if ( tester ) 
						System.out.println("nothing selected");
					return;
				}
		        if ( tester ) 
					System.out.println("selected index=" + selections[0]);
				if ( selections[0]<0 ||
                        selections[0]>m_idEOCOverViewTable.length-1) {
                   if ( tester ) 
						System.out.println("nothing selected");
		           return;
				}
                int index = selections[0];
				// Only the first selected row is used. Its key is the toString of its first-column
				// item, and it is stored both in the ReturnMap and directly in the request data,
				// next to the button name.
				String key = m_idEOCOverViewTable[index][0].toString();
                map.put("SelectedKey",key);
                request.setData("SelectedKey",key);
				request.setData("Button", panelName);
			}
			map.put("Button Name",panelName);
			request.setData("ReturnMap",map);
			System.out.println("-> EndOfCallBean.posting request");
			postTaskletRequest(request);
			if ( tester ) 
				System.out.println("<- EndOfCallBean.panelAction");
		}
	}

	public void prepare() {
	if ( tester )
		System.out.println("-> EndOfCallBean.prepare()");
		loadTable();
		// Kept so that selectionChanged can read the selected rows of "Table1".
		_utm = getUserTaskManager();
		_utm.addTaskSelectionListener(this, "Table1");
		_utm.setCaptionText("SelectedSF", "Selected Storage Facility : " + sf_mtms_);
		_utm.refreshAllElements();
	if ( tester )
		System.out.println("<- EndOfCallBean.prepare()");
	}
	/**
	 * loads the end of call table with data
	 */
	private void loadTable() {
	if ( tester )
		System.out.println("-> EndOfCallBean.loadTable()");
        try	{
        	m_cdEOCOverViewTableStructure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
        	m_cdEOCOverViewTableStructure[0] = new ColumnDescriptor("col1", "System Check Type");
        	m_cdEOCOverViewTableStructure[1] = new ColumnDescriptor("col2", "Status");
			Object[] keys = _hm.keySet().toArray();
            // one row per entry of the map passed to the constructor
			m_idEOCOverViewTable = new ItemDescriptor[keys.length][NUMBER_OF_COLUMNS];
			m_iEOCOverViewTableSelection= new int[keys.length];

        	for (int i = 0; i < keys.length; i++) {
				//--- System Check Type ---
				m_idEOCOverViewTable[i][0] = new ItemDescriptor(new Integer(i).toString() + "," + "0",(String) keys[i]);
				//--- Status ---
    			String status = (String)_hm.get(keys[i]);
				status = filterDisplayString(status);
				m_idEOCOverViewTable[i][1] = new ItemDescriptor(new Integer(i).toString() + "," + "1",status);
			if ( tester ) 
				System.out.println (keys[i] + " => " + _hm.get(keys[i]));
        	}
        }
        catch (Exception e) {
        	// Any exception is only printed, and arrays assigned before the failure stay in place.
        	// For example, a null map fails after the new column structure is set and leaves the
        	// previous table rows.
        	System.out.println("***** EndOfCallBean.loadTable Exception *****" + e);
        }
	if ( tester )
		System.out.println("<- EndOfCallBean.loadTable()");
    }
	public void selectionChanged(TaskSelectionEvent paramTaskSelectionEvent) {
		if ( tester )
			System.out.println("<- EndOfCallBean.selectionChanged");
		this.m_iEOCOverViewTableSelection = _utm.getSelectedRows("Table1");
	}
	/**
	* Reduces a raw check result to "FAILED" or "PASSED" for display;
	* any other value is returned unchanged.
	*/
	private String filterDisplayString(String value) {
		String retVal = value;
		if ( value!=null && value.length()>0 ) {
			// The tests run in this order and are case-sensitive. So "ERROR; PASSED" gives
			// "FAILED", any "YES" counts as a failure, and "error" or "ok" is returned unchanged.
			// Null and empty input are returned as they are.
			if ( value.indexOf("Error")>-1 )
				retVal = "FAILED";
			else if ( value.indexOf("YES")>-1 )
				retVal = "FAILED";
			else if ( value.indexOf("ERROR")>-1 )
				retVal = "FAILED";
			else if ( value.indexOf("FAILED")>-1 )
				retVal = "FAILED";
			else if ( value.indexOf("PASSED")>-1 )
				retVal = "PASSED";
		}
		return retVal;
	}
}

/*
 * Lists the enclosures for one "SelectedMTMS" value as a one-column table and turns the chosen row
 * into a request for the tasklet. prepare stores that value, builds rows from the sorted keys of
 * the caller's "ReturnMap", registers this bean as selection listener on "PearlTable1" and
 * refreshes the panel. selectionChanged keeps the selected row indexes current. For the two show
 * buttons, panelAction maps the first selected index back to a key in the same sorted order and
 * posts it as "SelectedEnclosure". The exit button disposes the panel instead of posting.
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
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

public class SfPearlBean extends PanelBean implements TaskSelectionListener {

    private ItemDescriptor[][] m_idTable1;
    private ColumnDescriptor[] m_cdTable1Structure;
    /**
     * Selected row indexes. loadTable zero-fills this array, so until a selection is stored its
     * first entry points at row 0.
     */
    private int[] m_iTable1Selection;

    private String m_sricky1;

    private static final int NUMBER_OF_COLUMNS = 1;
    private static final String TRACE_MASKT = "EGUIESBT";
    private static final String TRACE_MASKF = "EGUIESBF";
    private static final String TRACE_MASKD = "EGUIESBD";

    
    private HashMap _hm;
    /**
     * Set in prepare; selectionChanged reads selections through it, which works because the
     * listener is registered only after this assignment.
     */
    private UserTaskManager _utm = null;


    public SfPearlBean(HashMap hm) {

	super();

	Trace.trace(TRACE_MASKT,"SfPearlBean constructor called");
	_hm = hm;

    }

    public void setTable1Selection(int[] selectedRows)
	throws IllegalUserDataException {

	m_iTable1Selection = selectedRows;
	return;
    }

    public int[] getTable1Selection() {

	return m_iTable1Selection;
    }

    public void setTable1RowAt(int index, ItemDescriptor[] itemValues)
	throws IllegalUserDataException {

	m_idTable1[index] = itemValues;
	return;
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

	return;
    }

    public void setricky1(String sricky1) throws IllegalUserDataException {

	m_sricky1 = sricky1;
	return;
    }

    public String getricky1() {

	return m_sricky1;
    }


    public void load() {
    }

    public void save() {
    }

    public void panelAction(TaskActionEvent event) {
	if (Trace.LEVEL >= 1) {
	    Trace.trace(TRACE_MASKT,"-> SfxxxBean.panelAction");
	}

	String sElementName = event.getElementName();

	if (sElementName.equals("exit_button")) {
	    dispose();
	    return; // nothing to do, just exit
	} 

	PanelTaskletRequest ptr = new PanelTaskletRequest();
	
	HashMap<String,String> hm = new HashMap<String,String>();

	// Only these two buttons need an enclosure; any other button posts an empty
	// "SelectedEnclosure" instead.
	if (sElementName.equals("showfru_button") || sElementName.equals("showattribute_button")) {

	    // With no rows there is nothing to map a selection to, so the method returns without
	    // posting a request.
	    if (m_idTable1.length == 0 ) {
		Trace.trace(TRACE_MASKT,"no selectable items");
		return;
	    }

	    // get the selected table line
	    int[] iRowsSelected = getTable1Selection();
	    Trace.trace(TRACE_MASKT, "selected index=" + iRowsSelected[0]);

	    // An index outside 0 to rowCount-1 also ends the action without posting.
	    if ( iRowsSelected[0] < 0 || iRowsSelected[0] > m_idTable1.length-1) {
		Trace.trace(TRACE_MASKT,"nothing selected");
		return;
	    }
	    
	    int iSelected=iRowsSelected[0];
	    
	    // Sorting the same "ReturnMap" keys again reproduces the row order loadTable used, so row
	    // i maps to key i. With keys {"U2","U1"} the sorted order is ["U1","U2"], and selected row
	    // 1 gives "U2".
	    HashMap rm = (HashMap) _hm.get("ReturnMap");
	    TreeMap<String,String> sortedMap = new TreeMap<String,String>(rm);
	    Set keyset=sortedMap.keySet();
	    Object[] keyobj=keyset.toArray();
	    
	    hm.put("SelectedEnclosure", (String) keyobj[iSelected]);
	}else{
	    hm.put("SelectedEnclosure", "");
	    Trace.trace(TRACE_MASKT, "SelectedEnclosure=blank" );
	}

	// The "SelectedMTMS" value stored by prepare goes out with every posted button, whichever
	// branch ran above.
	hm.put("SelectedMTMS", getricky1());
	hm.put("PanelName",  "SfPearl");
	hm.put("Button Name",sElementName);


	ptr.setData("ReturnMap", hm);
	postTaskletRequest(ptr);

	if (Trace.LEVEL >= 1) {
	    Trace.trace(TRACE_MASKT,"<- SfxxxBean.panelAction");
	}

    }

    public void prepare() {

        if (Trace.LEVEL >= 1) {
	    Trace.trace(TRACE_MASKT,"-> SfxxxBean.prepare()");
	}

	setricky1((String) _hm.get("SelectedMTMS"));

	loadTable();
	_utm = getUserTaskManager();

	// Registering ties selection events on "PearlTable1" to selectionChanged. It comes after _utm
	// is set because the handler reads selections through it.
	_utm.addTaskSelectionListener(this, "PearlTable1");

	_utm.refreshAllElements();


	if (Trace.LEVEL >= 1) {
	    Trace.trace(TRACE_MASKT,"<- SfxxxBean.prepare()");
	}

    }



    private void loadTable() {
	if (Trace.LEVEL >= 1) {
	    Trace.trace(TRACE_MASKT,"-> SfxxxBean.loadTable()");
	}

	try {

	    m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
	    m_cdTable1Structure[0] = new ColumnDescriptor("col1","Enclosure Location Code");
	    
	    HashMap hm = (HashMap) _hm.get("ReturnMap");
	    TreeMap<String,String> sortedHm = new TreeMap<String,String>(hm);
	    // Only the keys are shown; the map values are not used in this table. Row ids take the
	    // form "i,0", such as "2,0" for the third key.
	    Object[] keyObj = sortedHm.keySet().toArray();
	    
	    m_idTable1 = new ItemDescriptor[keyObj.length][NUMBER_OF_COLUMNS];
	    m_iTable1Selection = new int[keyObj.length];

	    for (int i=0; i<keyObj.length; i++) {
		m_idTable1[i][0] = new ItemDescriptor(new Integer(i).toString() + "," + new Integer(0).toString(), (String)keyObj[i]);
	    }		


	} catch (Exception lt) {

	    // Failures are traced at level 2 or above and otherwise swallowed; the row and selection
	    // arrays then keep their earlier values.
	    if (Trace.LEVEL >= 2) {
		Trace.trace(TRACE_MASKF, "***** SfxxxBean.loadTable Exception *****" + lt);
	    }

	}

	if (Trace.LEVEL >= 1) {
	    Trace.trace(TRACE_MASKT,"<- SfxxxBean.loadTable()");
	}

    }

    public void selectionChanged(TaskSelectionEvent event) {
	if (Trace.LEVEL >= 1) {
	    Trace.trace(TRACE_MASKT,"<- SfxxxBean.selectionChanged");
	}

	// Takes the selection from the task manager rather than from the event, replacing the whole
	// array each time the selection changes.
	m_iTable1Selection = _utm.getSelectedRows("PearlTable1");

    }

    
}

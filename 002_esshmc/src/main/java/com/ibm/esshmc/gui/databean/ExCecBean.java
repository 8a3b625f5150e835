/*
 * Shows a one-column table of enclosure location codes and posts the user's choice back to the
 * owning tasklet. The constructor keeps the input map. prepare then copies its SelectedMTMS entry
 * into the bean, builds the table from the keys of its ReturnMap entry in ascending order, and
 * subscribes to selection changes on RickyTable1. selectionChanged keeps the selected rows
 * current. panelAction sorts the same map again to turn the first selected index back into a key,
 * then posts a new ReturnMap describing the button pressed. prepare must run before panelAction or
 * selectionChanged, because it sets the table and the task manager they use.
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
import java.util.TreeMap;

/* 
 *  Panel bean that lists the enclosure location codes of a CEC in a table
 *  and passes the selected enclosure back to the tasklet.
 */

public class ExCecBean extends PanelBean implements TaskSelectionListener {

    /**
     * Row-major table data with one row per ReturnMap key. Each loadTable call replaces it, and
     * getTable1RowAt and getTable1RowCount read it.
     */
    private ItemDescriptor[][]   m_idTable1;
    private ColumnDescriptor[]   m_cdTable1Structure;

    /**
     * loadTable fills this with one zero per row, so until the first selectionChanged the
     * fru_button path treats row 0 as the chosen row.
     */
    private int[] m_iTable1Selection;
    private String m_sMtms;

    private static final int NUMBER_OF_COLUMNS = 1;
	private static final String  TRACE_MASKT = "EGUIESBT";
	private static final String  TRACE_MASKF = "EGUIESBF";
	private static final String  TRACE_MASKD = "EGUIESBD";

    /**
     * Input map given to the constructor; prepare, loadTable and panelAction all read it. Row
     * indexes only match keys while ReturnMap keeps the keys it had when loadTable ran.
     */
    private HashMap _hm;
    /**
     * prepare assigns this before it adds the selection listener, so events from that listener
     * find it set.
     */
    private UserTaskManager _utm = null;

    public ExCecBean(HashMap hm)  {
        Trace.trace(TRACE_MASKT, "ExCecBean constructor called");
        this._hm = hm;
    }

    public void setTable1Selection(int[] iTable1Selection) throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT, "ExCecBean setTable1Selection called");
        m_iTable1Selection = iTable1Selection;
    }

    public int[] getTable1Selection() {
        Trace.trace(TRACE_MASKT, "ExCecBean getTable1Selection called");
        return m_iTable1Selection;
    }

    public void setTable1RowAt(int index,
                               ItemDescriptor[] row)
                        throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT, "ExCecBean setTable1RowAt called");
        m_idTable1[index] = row;
    }

    public ItemDescriptor[] getTable1RowAt(int index) {
        Trace.trace(TRACE_MASKT, "ExCecBean getTable1RowAt called. index=" + index);
        return m_idTable1[index];
    }

    public int getTable1RowCount() {
        Trace.trace(TRACE_MASKT, "ExCecBean getTable1RowCount called. length=" + m_idTable1.length);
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

    // --- Data Beans Methods ---

    public void setricky1(String mtms) throws IllegalUserDataException {
    	this.m_sMtms = mtms;
    }

    
    public String getricky1() {
        return m_sMtms;
    }

    // --- Task Manager Methods ---

    public void load() {
    }

    public void save() {
    }

    public void panelAction(TaskActionEvent taev) {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ExxxxBean.panelAction");

        String name = taev.getElementName();
        
        // The exit button closes the panel and posts nothing back.
        if (name.equals("exit_button")) {
        	
        	dispose();
        	return;
        }
        else {
        	
        	HashMap rtnmap = new HashMap();
        	if (name.equals("fru_button")) {
        		// Every early return on this path posts no request at all.
        		if (m_idTable1.length == 0) {
            		Trace.trace(TRACE_MASKT, "no selectable items");
            		return;
            	}
        		
            	int[] sels = getTable1Selection();
            	if (sels.length == 0) {
            		Trace.trace(TRACE_MASKT, "nothing selected");
            		return;
            	}
            	Trace.trace(TRACE_MASKT, "selected index="+sels[0]);

            	// Only the first selected index is used, and an index outside 0 to length-1 counts
            	// as no selection. With 3 rows, index 3 is rejected and index 2 is accepted.
            	if (sels[0]<0 || sels[0] > m_idTable1.length-1) {
            		Trace.trace(TRACE_MASKT, "nothing selected");
            		return;
            	}
            	else {
                	int sel = sels[0];
                	
                    HashMap map = (HashMap) _hm.get("ReturnMap");                	
    		    	// Copying into a TreeMap sorts the keys the same way loadTable did, so
    		    	// position sel gives back the key shown in that row. For keys B and A, row 0
    		    	// shows A, and selecting it returns A.
    		    	TreeMap t = new TreeMap(map);
    	 	    	Object oa[] = t.keySet().toArray();
    	 	    	Object fru = oa[sel];
    	 	    	String s = (String) fru;
     	 	    	rtnmap.put("SelectedEnclosure", s);
            	}
        		
        	} else {
        		// Any button other than exit_button and fru_button still posts a reply, with an
        		// empty SelectedEnclosure.
        		rtnmap.put("SelectedEnclosure", "");
        		Trace.trace(TRACE_MASKT, "SelectedEnclosure=blank");
        	}
        	// The MTMS captured in prepare goes back with every reply, along with this panel's
        	// name and the button's element name.
        	String mtms = getricky1();
        	rtnmap.put("SelectedMTMS", mtms);
        	Trace.trace(TRACE_MASKT, "SelectedMTMS="+mtms);

        	rtnmap.put("PanelName", "ExCec");
        	rtnmap.put("Button Name", name);
            // pass back the selected enclosure
	    	PanelTaskletRequest ptReq = new PanelTaskletRequest();
	    	ptReq.setData("ReturnMap", rtnmap);        		
	    	postTaskletRequest(ptReq);
        
    		
        	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExxxxBean.panelAction");
        }
    }

    public void prepare() {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ExxxxBean.prepare()");
        
        String mtms = (String) _hm.get("SelectedMTMS");
        setricky1(mtms);
        
        loadTable();
        _utm = getUserTaskManager();
        // Registers under the same element name that selectionChanged reads rows from.
        _utm.addTaskSelectionListener(this, "RickyTable1");
        _utm.refreshAllElements();
        
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExxxxBean.prepare()");
    }

    private void loadTable() {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ExxxxBean.loadTable()");
        
    	try {
            int i;
            Trace.trace(TRACE_MASKT, "-> create table header");
            m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
            m_cdTable1Structure[0] = new ColumnDescriptor("col1", "Enclosure Location Code");
           
            Trace.trace(TRACE_MASKT, "-> set table data");
	    	HashMap map = (HashMap) _hm.get("ReturnMap");                	
	        // Rows follow the ascending natural order of the ReturnMap keys, not the HashMap
	        // iteration order. panelAction rebuilds this same order to map an index to a key.
	        TreeMap t = new TreeMap(map);
	 	    Object oa[] = t.keySet().toArray();
	    	
	 	    m_idTable1 = new ItemDescriptor[oa.length][NUMBER_OF_COLUMNS];
            m_iTable1Selection = new int[oa.length];
            for (i=0; i<oa.length; i++) {
	            // Each cell id is the row index and column index joined by a comma, so row 2 gets
	            // the id 2,0. The key string is the text shown in the cell.
	            m_idTable1[i][0] = new ItemDescriptor(new Integer(i).toString()+","+"0", (String) oa[i] );
            }       
            
        } catch (Exception e) {
            // A failure here, such as a missing ReturnMap making the TreeMap copy throw, is only
            // traced. The table fields stay as they were before the failing step.
            if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "***** ExxxxBean.loadTable Exception *****" + e);
        } 
        
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExxxxBean.loadTable()");
    }


    public void selectionChanged(TaskSelectionEvent tsev) {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExxxxBean.selectionChanged");
        // Replaces the whole selection array with the rows the framework reports for RickyTable1.
        m_iTable1Selection = _utm.getSelectedRows("RickyTable1");

    }
}

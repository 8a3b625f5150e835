/*
 * Shows a two-column table of FRU location codes with their descriptions and posts the chosen FRU
 * and its CCIN back to the owning tasklet. prepare copies SelectedMTMS and SelectedEnclosure from
 * the input map into the bean. It then builds the rows from the input map's ReturnMap sorted by
 * key and subscribes to selection changes on RickyTable1. panelAction rebuilds the same sorted
 * order to turn the first selected row index into a FRU key. It takes the CCIN from the CcinMap
 * entry at the same sorted position and posts a new ReturnMap. prepare must run before panelAction
 * or selectionChanged, which use the table and task manager it sets.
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
 *  Panel bean that lists the FRU location codes and descriptions of an
 *  enclosure and passes the selected FRU back to the tasklet.
 */
public class ExCecFruBean extends PanelBean implements TaskSelectionListener {
    private ItemDescriptor[][]   m_idTable1;
    private ColumnDescriptor[]   m_cdTable1Structure;
    /**
     * After loadTable this holds one zero per row, so row 0 counts as selected until
     * selectionChanged replaces the array.
     */
    private int[] m_iTable1Selection;
    /**
     * Both this field and the enclosure below come from the input map in prepare and are returned
     * unchanged in every reply from panelAction.
     */
    private String m_sMtms;
    private String m_sEnclosure;

    private static final int NUMBER_OF_COLUMNS = 2;
	private static final String  TRACE_MASKT = "EGUIECFT";
	private static final String  TRACE_MASKF = "EGUIECFF";
	private static final String  TRACE_MASKD = "EGUIECFD";

    /**
     * Input map from the constructor. Its ReturnMap supplies FRU location codes as keys with
     * descriptions as values, and its CcinMap supplies the CCINs. panelAction reads both maps
     * again.
     */
    private HashMap _hm;
    private UserTaskManager _utm = null;

    public ExCecFruBean(HashMap hm)  {
        Trace.trace(TRACE_MASKT, "ExCecFruBean constructor called");
        this._hm = hm;
    }

    public void setTable1Selection(int[] iTable1Selection) throws IllegalUserDataException {
        m_iTable1Selection = iTable1Selection;
    }

    public int[] getTable1Selection() {
        return m_iTable1Selection;
    }

    public void setTable1RowAt(int index,
                               ItemDescriptor[] row)
                        throws IllegalUserDataException {
        m_idTable1[index] = row;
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

    // --- Data Beans Methods ---

    public void setricky1(String mtms) throws IllegalUserDataException {
    	this.m_sMtms = mtms;
    }
    
    public String getricky1() {
        return m_sMtms;
    }

    public void setricky2(String e) throws IllegalUserDataException {
    	this.m_sEnclosure = e;
    }
    
    public String getricky2() {
        return m_sEnclosure;
    }

    // --- Task Manager Methods ---

    public void load() {
    }

    public void save() {
    }

    public void panelAction(TaskActionEvent taev) {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ExxxxBean.panelAction");

        String name = taev.getElementName();
        // The exit button closes the panel without posting a reply.
        if (name.equals("exit_button")) {
        	
        	dispose();
        	return;
        }
        else {
        	HashMap rtnmap = new HashMap();
        	if (name.equals("exchange_button")) {
            	// Every return on this path posts nothing. Only the first selected index counts,
            	// and an index outside 0 to length-1 is dropped; with 4 rows, index 4 is rejected.
            	if (m_idTable1.length == 0) {
            		Trace.trace(TRACE_MASKT, "no selectable items");
            		return;
            	}
            	int[] sels = getTable1Selection();
            	Trace.trace(TRACE_MASKT, "selected index="+sels[0]);

            	if (sels[0]<0 || sels[0] > m_idTable1.length-1) {
            		Trace.trace(TRACE_MASKT, "nothing selected");
            		return;
            	}
            	else {
                	int sel = sels[0];                	
                    HashMap m1 = (HashMap) _hm.get("ReturnMap");                	
                    HashMap m2 = (HashMap) _hm.get("CcinMap");                	
    		    	TreeMap t1 = new TreeMap(m1);	// these are based on FRUs
    		    	TreeMap t2 = new TreeMap(m2);
    	 	    	Object oa1[] = t1.keySet().toArray();
    	 	    	// The row index is used as a position into both sorted key arrays. The CCIN
    	 	    	// returned is therefore the CcinMap value whose key sorts at the same position
    	 	    	// as the selected FRU key. With FRU keys A and B and CcinMap keys X and Y,
    	 	    	// selecting row 1 returns B and the value stored under Y.
    	 	    	Object oa2[] = t2.keySet().toArray();
    	 	    	String s1 = (String) oa1[sel]; // the FRU code
    	 	    	// The description is only traced and is not returned.
    	 	    	String s2 = (String) t1.get(oa1[sel]); // the description
    	 	    	String s3 = (String) oa2[sel]; // the CcinMap key
    	 	    	String s4 = (String) t2.get(oa2[sel]); // the CCIN
    	 	    	Trace.trace(TRACE_MASKT, "SelectedEnclosure="+s1+","+s2);
    	 	    	Trace.trace(TRACE_MASKT, "SelectedCCIN="+s4);
    	 	    	// Both results are sent as one-element arrays.
    	 	    	String[] sa1 = {s1};
    	 	    	String[] sa2 = {s4};
     	 	    	rtnmap.put("SelectedFrus", sa1);
     	 	    	rtnmap.put("SelectedIds", sa2);
            	}
        	} else {
        		// Other buttons send SelectedFrus as an empty String rather than an array and add
        		// no SelectedIds. A receiver reading SelectedFrus has to allow either type.
        		rtnmap.put("SelectedFrus", "");
        		Trace.trace(TRACE_MASKT, "SelectedFrus=blank");
        	}
        	PanelTaskletRequest ptReq = new PanelTaskletRequest();
        	// Every reply carries the MTMS and enclosure captured in prepare, this panel's name
        	// and the button's element name.
        	rtnmap.put("SelectedMTMS", getricky1());
        	rtnmap.put("SelectedEnclosure", getricky2());
        	rtnmap.put("PanelName", "ExCecFru");
        	rtnmap.put("Button Name", name);

            // pass back the FRU selected	    	
	    	ptReq.setData("ReturnMap", rtnmap);
	    	postTaskletRequest(ptReq);

    		
        	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExCecFruBean.panelAction");
        }
    }

    public void prepare() {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ExCecFruBean.prepare()");
        
        String mtms = (String) _hm.get("SelectedMTMS");
        String e = (String) _hm.get("SelectedEnclosure");
        setricky1(mtms);
        setricky2(e);
        
        loadTable();
        _utm = getUserTaskManager();
        // Subscribes, after storing the task manager, under the same element name that
        // selectionChanged reads rows from.
        _utm.addTaskSelectionListener(this, "RickyTable1");
        _utm.refreshAllElements();


        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExCecFruBean.prepare()");
    }

    private void loadTable() {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ExCecFruBean.loadTable()");
        
    	try {
            int i;
            m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
            m_cdTable1Structure[0] = new ColumnDescriptor("col1", "FRU Location Code");
            m_cdTable1Structure[1] = new ColumnDescriptor("col2", "Description");
           
	    	HashMap map = (HashMap) _hm.get("ReturnMap");                	
	        // Sorting the keys in ascending natural order fixes the row positions. panelAction
	        // rebuilds the same TreeMap to map a row index back to its key.
	        TreeMap t = new TreeMap(map);
	 	    Object oa[] = t.keySet().toArray();
	    	
	 	    m_idTable1 = new ItemDescriptor[oa.length][NUMBER_OF_COLUMNS];
            m_iTable1Selection = new int[oa.length];
            for (i=0; i<oa.length; i++) {
	            // Cell ids are the row and column joined by a comma, so row 3 gets 3,0 for the
	            // code and 3,1 for the description.
	            m_idTable1[i][0] = new ItemDescriptor(new Integer(i).toString()+","+"0", (String) oa[i] );
	            m_idTable1[i][1] = new ItemDescriptor(new Integer(i).toString()+","+"1", (String) t.get(oa[i]));
	            Trace.trace(TRACE_MASKT, oa[i]+" => "+ t.get(oa[i]));
            }     
            
        } catch (Exception e) {
            // Any exception, such as one from a missing ReturnMap, is only traced, so the table
            // may be left as it was before the failing step.
            if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "***** ExCecFruBean.loadTable Exception *****" + e);
        } 
        
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExCecFruBean.loadTable()");
    }


    public void selectionChanged(TaskSelectionEvent tsev) {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExCecFruBean.selectionChanged");
        // Replaces the whole selection with the rows the framework reports.
        m_iTable1Selection = _utm.getSelectedRows("RickyTable1");
    }
}

/*
 * Shows the attributes of the first entry of "SelectedFrus" as a two-column name/value table
 * sorted by name, and reports button presses back to the tasklet. prepare copies "SelectedMTMS",
 * "SelectedEnclosure" and that first entry into the three ricky fields, builds rows from the
 * nested "ReturnMap" through loadTable and refreshes the panel. The table accessors serve the
 * arrays that loadTable fills. panelAction disposes the panel on exit; for any other button it
 * posts a new "ReturnMap" with the three stored values, the panel name and the pressed button.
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
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.TreeMap;

public class SfPearlFruAttributeBean extends PanelBean {

    private UserTaskManager _utm = null;

    private ItemDescriptor[][] m_idTable1;
    private ColumnDescriptor[] m_cdTable1Structure;
    private int[] m_iTable1Selection;

    private String m_sricky1;
    private String m_sricky2;
    /**
     * Holds only the first element of the "SelectedFrus" array, as prepare stores it.
     */
    private String m_sricky3;

    private static final int NUMBER_OF_COLUMNS = 2;
    private static final String TRACE_MASKT = "EGUIESBT";
    private static final String TRACE_MASKF = "EGUIESBF";
    private static final String TRACE_MASKD = "EGUIESBD";


    
    
    /**
     * Map handed in by the caller; prepare and loadTable read the selection keys and the nested
     * "ReturnMap" of attribute strings from it.
     */
    private HashMap _hm;



    public SfPearlFruAttributeBean(HashMap hm) {

	super();
	Trace.trace(TRACE_MASKT,"SfPearlFruAttributeBean constructor called");
	_hm=hm;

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

    public void setricky2(String sricky2) throws IllegalUserDataException {

	m_sricky2 = sricky2;
	return;
    }

    public void setricky3(String sricky3) throws IllegalUserDataException {

	m_sricky3 = sricky3;
	return;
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

    public void panelAction(TaskActionEvent event) {
	if (Trace.LEVEL >= 1) {
	    Trace.trace(TRACE_MASKT,"-> SfxxxBean.panelAction");
	}

	String sElementName = event.getElementName();

	// The exit button disposes the panel and posts nothing.
	if (sElementName.equals("exit_button")) {
	    dispose();
	    return; // nothing to do, just exit
	} 

	PanelTaskletRequest ptr = new PanelTaskletRequest();
	HashMap<String,String> hm = new HashMap<String,String>();
	
	// All three stored values go back unchanged, with "SelectedFru" carrying the single value kept
	// from the "SelectedFrus" array.
	hm.put("SelectedMTMS", getricky1());
	hm.put("SelectedEnclosure", getricky2());
	hm.put("SelectedFru", getricky3());
	hm.put("PanelName",  "SfPearlFruAttribute");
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
	setricky2((String) _hm.get("SelectedEnclosure"));
	// "SelectedFrus" must be a String array with at least one entry; only the first is kept, so
	// for {"A","B"} the panel and every posted request refer to "A".
	String[] selfru=(String[]) _hm.get("SelectedFrus");
	setricky3(selfru[0]);

	
	// The table is built before refreshAllElements so that the refreshed elements read the new
	// rows and columns.
	loadTable();
	_utm = getUserTaskManager();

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
	    m_cdTable1Structure[0] = new ColumnDescriptor("col1","Attribute Identifier");
	    m_cdTable1Structure[1] = new ColumnDescriptor("col2","Attribute Value");
	    
	    HashMap hm = (HashMap) _hm.get("ReturnMap");
	    // The TreeMap orders rows by attribute name; for {"Size"="4","Part"="X"} row 0 is
	    // ("0,0","Part"),("0,1","X") and row 1 is ("1,0","Size"),("1,1","4").
	    TreeMap<String,String> sortedHm = new TreeMap<String,String>(hm);
	    Object[] keyObj = sortedHm.keySet().toArray();
	    
	    m_idTable1 = new ItemDescriptor[keyObj.length][NUMBER_OF_COLUMNS];
	    m_iTable1Selection = new int[keyObj.length];

	    for (int i=0; i<keyObj.length; i++) {
		m_idTable1[i][0] = new ItemDescriptor(new Integer(i).toString() + "," + new Integer(0).toString(), (String)keyObj[i]);
		m_idTable1[i][1] = new  ItemDescriptor(new Integer(i).toString() + "," + new Integer(1).toString(), (String)hm.get(keyObj[i]));

		// Each pair is also traced under the separate mask "ECASPCTT", whatever Trace.LEVEL is.
		Trace.trace("ECASPCTT", keyObj[i] + " => " + hm.get(keyObj[i]));
	    }

	} catch (Exception lt) {

	    // Any exception, such as a missing "ReturnMap" making the TreeMap constructor throw, is
	    // only traced at level 2 or above. The column structure is already set, while the row and
	    // selection arrays keep their earlier values.
	    if (Trace.LEVEL >= 2) {
		Trace.trace(TRACE_MASKF, "***** SfxxxBean.loadTable Exception *****" + lt);
	    }

	}

	if (Trace.LEVEL >= 1) {
	    Trace.trace(TRACE_MASKT,"<- SfxxxBean.loadTable()");
	}

    }

    
}

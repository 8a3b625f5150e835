/*
 * Shows the attributes of one selected FRU as a two-column table of identifier and value, then
 * passes button presses back to the tasklet. The constructor keeps the input map. prepare reads
 * the selected MTMS, the enclosure and the first FRU from that map, builds the table from its
 * "ReturnMap" entry through loadTable, and asks the UserTaskManager to refresh. The framework then
 * reads rows through the table getters. panelAction either disposes the panel on exit or posts a
 * request that echoes the three selections and the pressed button.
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

public class SfStorageFruAttributeBean extends PanelBean
{
//private fields

    // Container for the information in the first table
    private ItemDescriptor        [][] m_idTable1       ;
    private ColumnDescriptor      []   m_cdTable1Structure;
    /**
     * Holds one int per row after loadTable, and each starts at zero; the framework replaces the
     * array through setTable1Selection.
     */
    private int []                     m_iTable1Selection;

    private String m_sricky1;  // MTMS
    private String m_sricky2;  // enclosure
    private String m_sricky3;  // frus

    /**
     * Holds the input map passed to the constructor; prepare and loadTable read SelectedMTMS,
     * SelectedEnclosure, SelectedFrus and ReturnMap from it, so those entries must be present when
     * prepare runs.
     */
    private HashMap _hm;
    /**
     * Null until prepare assigns it from getUserTaskManager.
     */
    private UserTaskManager _utm = null;

    // Columns in the table
    private static final int NUMBER_OF_COLUMNS = 2;

    // Trace constants
    private static final String TRACE_MASKT   = "EGUIESBT";
    /**
     * Used only for the loadTable exception trace, which is written only when Trace.LEVEL is 2 or
     * higher.
     */
    private static final String TRACE_MASKF   = "EGUIESBF";
    private static final String TRACE_MASKD   = "EGUIESBD";

// CONSTRUCTOR
    public
    SfStorageFruAttributeBean(HashMap hm) 
    {
      Trace.trace(TRACE_MASKT, "SfStorageFruAttributeBean constructor called");
      // Only the reference is kept; nothing is read from the map until prepare.
      _hm = hm;
    }

    public void setTable1Selection(int [] i) throws IllegalUserDataException {
		m_iTable1Selection = i;
	}
	public int [] getTable1Selection() {
		return m_iTable1Selection;
	}
    public void setTable1RowAt(int index, ItemDescriptor [] itemDescr) throws
           IllegalUserDataException {
	    // Replaces a whole row in place; index must lie within the array built by loadTable, or
	    // the array access throws ArrayIndexOutOfBoundsException.
	    m_idTable1 [index] = itemDescr;
    }
    public ItemDescriptor [] getTable1RowAt(int index) {
		return m_idTable1 [index];
    }
    public int getTable1RowCount() {
       // Equals the number of ReturnMap entries after loadTable; for example, a map with 4 entries
       // gives 4 rows.
       return m_idTable1.length;
    }
    public int getTable1RowStatus() {
		return 3;
    }
    public ColumnDescriptor [] getTable1RowStructure() {
        return(m_cdTable1Structure);
    }

    public Capabilities getCapabilities() {
		return null;
    }
    // LATER Provide valid input verification
    public void verifyChanges() throws IllegalUserDataException {
		return;
    }

    /* Input Fields */
    public void setricky1(String str) throws IllegalUserDataException {
		m_sricky1 = str;
    }
    public void setricky2(String str) throws IllegalUserDataException {
		m_sricky2 = str;
    }
    public void setricky3(String str) throws IllegalUserDataException {
		m_sricky3 = str;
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

    // Load/Unload values. By default load does nothing.
    public void load() {
		return;
    }

    // Store data. Nothing to store here.
    public void save() {
		return;
    }

    public void panelAction(TaskActionEvent ev) {
		if (1 <= Trace.LEVEL) {
	    	Trace.trace(TRACE_MASKT,"-> SfxxxBean.panelAction");
        }

		String buttonstring = ev.getElementName();

        // The exit button only disposes the panel, and no request reaches the tasklet.
        if ( buttonstring.equals("exit_button") ) {
		    dispose();
		    return;
        }

		PanelTaskletRequest ptr = new PanelTaskletRequest();
		HashMap dataBean = new HashMap();

		// The selections read in prepare are sent back so the receiving tasklet can tell which
		// MTMS, enclosure and FRU the button applies to.
		dataBean.put("SelectedMTMS", getricky1());
		dataBean.put("SelectedEnclosure", getricky2());
		dataBean.put("SelectedFru", getricky3());
		dataBean.put("PanelName", "SfStorageFruAttribute");
		dataBean.put("Button Name", buttonstring);
		ptr.setData("ReturnMap", dataBean);

		postTaskletRequest(ptr);
        
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- SfxxxBean.panelAction");
    }


    /**
     * Reads the selection from the input map, loads the table and
     * refreshes the panel.
     */
    public void prepare()
    {
	    if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> SfxxxBean.prepare()");

		setricky1((String)_hm.get("SelectedMTMS"));
		setricky2((String)_hm.get("SelectedEnclosure"));
	    String [] selectedFruListArray = (String[])_hm.get("SelectedFrus");
	    // Only element 0 of SelectedFrus is used; the entry must be a String array with at least
	    // one element, or the cast or the index throws before the table is loaded.
	    setricky3(selectedFruListArray[0]);

		loadTable();

		// Fetched after loadTable, so the refresh that follows shows the rows just built.
		_utm = getUserTaskManager();

		// This as to be done always, in order to tell the UTM that the refresh is done
    	_utm.refreshAllElements();

		if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- SfxxxBean.prepare()");
    }

//private methods ------------------------------------------------------------------------
    /**
     * Load the fields in the panels.
     */
    private void
    loadTable()
    {
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> SfxxxBean.loadTable()");
	    
        try {

          // BUILD TABLE_1 values

          // Component changes column descriptor

          m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
          m_cdTable1Structure[0] = new ColumnDescriptor( "col1", "Attribute Identifier" );
          m_cdTable1Structure[1] = new ColumnDescriptor( "col2", "Attribute Value" );

          // Component changes table rows
	      HashMap bhm = (HashMap)_hm.get("ReturnMap");
          // Copying into a TreeMap sorts the rows by key in natural order: keys "b" and "a" put
          // "a" in row 0. A non-String key or value throws inside the try.
          TreeMap hm = new TreeMap(bhm);
          Object [] tarray = hm.keySet().toArray();

          // Rebuilt on every call, so a repeated prepare discards the earlier rows and resets the
          // selection to all zeros.
          m_idTable1 = new ItemDescriptor[tarray.length][NUMBER_OF_COLUMNS];
	      m_iTable1Selection = new int[tarray.length];

          for (int j = 0; j < tarray.length; j++)
          {
                // Item ids take the form "row,column"; for example, the third row gets "2,0" for
                // its key and "2,1" for its value.
                m_idTable1[j][0] = new ItemDescriptor(
                                 new Integer(j).toString() + ",0",
                                 (String) tarray[j] );  // key
                m_idTable1[j][1] = new ItemDescriptor(
                                 new Integer(j).toString() + ",1",
                                 (String) hm.get(tarray[j]) );  // value

        	    // Traced for every row under its own mask, whatever the value of Trace.LEVEL.
        	    Trace.trace("ECASPCTT", tarray[j]+ " => " + hm.get(tarray[j]));
          }  // end for

        } //end try
        catch (Exception ex)
        {
    	  // A failure is only traced; fields assigned before the exception keep their new values.
    	  // A missing ReturnMap therefore leaves new column descriptors but the rows from any
    	  // earlier call, which are null on the first call.
    	  if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "***** SfxxxBean.loadTable Exception *****"+ex);
        }

    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- SfxxxBean.loadTable()");
    }  // loadTable
}

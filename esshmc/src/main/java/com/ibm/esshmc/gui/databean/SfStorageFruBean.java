/*
 * Lists the FRUs of a selected enclosure as a two-column table of location code and description,
 * tracks the row the user picks, and passes button presses back to the tasklet. prepare reads the
 * MTMS and the enclosure from the input map, then builds the rows from its "ReturnMap" entry in
 * sorted key order through loadTable. It then registers this bean as the selection listener for
 * "RickyTable1" and refreshes the panel. selectionChanged keeps m_iTable1Selection in step with
 * the table. panelAction disposes the panel on exit; for the show-attribute button it maps the
 * first selected row back to its key by sorting ReturnMap the same way, then posts the selections
 * and the button name.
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

public class SfStorageFruBean extends PanelBean implements TaskSelectionListener
{
//private fields

    // Container for the information in the first table
    private ItemDescriptor        [][] m_idTable1       ;
    private ColumnDescriptor      []   m_cdTable1Structure;
    /**
     * loadTable fills it with one zero per row, so until a selection event arrives the first row
     * counts as selected; for example, three rows give {0, 0, 0}, and panelAction uses index 0.
     */
    private int []                     m_iTable1Selection;

    private String m_sricky1;  // MTMS
    private String m_sricky2;  // enclosure

    /**
     * Holds the input map kept from the constructor; prepare, loadTable and panelAction all read
     * its ReturnMap, and a row index matches its key only while that map keeps the same keys.
     */
    private HashMap _hm;

    /**
     * Assigned in prepare before the listener is registered, so selection events that come through
     * that registration find it set.
     */
    private UserTaskManager _utm = null;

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
    SfStorageFruBean(HashMap hm) 
    {
      Trace.trace(TRACE_MASKT, "SfStorageFruBean constructor called");
      // Only the reference is kept; the map is first read in prepare.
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
	    // Replaces a whole row in place; index must lie within the array built by loadTable.
	    m_idTable1 [index] = itemDescr;
    }
    public ItemDescriptor [] getTable1RowAt(int index) {
		return m_idTable1 [index];
    }
    public int getTable1RowCount() {
       // Equals the number of ReturnMap entries after loadTable.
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
    public String getricky1() {
		return m_sricky1;
    }
    public void setricky2(String str) throws IllegalUserDataException {
		m_sricky2 = str;
    }
    public String getricky2() {
		return m_sricky2;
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

        // The exit button only disposes the panel, and nothing is posted.
        if ( buttonstring.equals("exit_button") ) {
		    dispose();
		    return;
        }

		PanelTaskletRequest ptr = new PanelTaskletRequest();
		HashMap dataBean = new HashMap();

		if (buttonstring.equals("showattribute_button")) {
		  // An empty table returns before the selection is read, so no request is posted.
		  if (m_idTable1.length == 0) {
			Trace.trace(TRACE_MASKT, "no selectable items");
			return;
		  }
		  int[] tselected=getTable1Selection();
		  if (tselected.length == 0) {
			Trace.trace(TRACE_MASKT, "nothing selected");
			return;
		  }
		  Trace.trace(TRACE_MASKT, "selected index="+tselected[0]);
		  // Only the first selected row is used; an index outside the table (such as -1 for no
		  // selection) or an empty selection array posts nothing. A null selection array throws here.
		  if (tselected[0] < 0 || tselected[0] > m_idTable1.length-1) {
			Trace.trace(TRACE_MASKT, "nothing selected");
			return;
		  }
		  int sel=tselected[0];
		  // Rebuilding a TreeMap from the same ReturnMap gives the key order loadTable used, so
		  // row index sel maps to its key: keys "P2" and "P1" sort to "P1", "P2", and sel 1 picks
		  // "P2".
		  HashMap bhm = (HashMap)_hm.get("ReturnMap");
		  TreeMap htm = new TreeMap(bhm);
	      Object [] tarray = htm.keySet().toArray();
		  String b = (String)tarray[sel];
		  String d = (String)htm.get(tarray[sel]);
		  Trace.trace(TRACE_MASKT, "SelectedEnclosure="+b+","+d);
		  // The chosen key goes out as a one-element String array, the form in which
		  // SfStorageFruAttributeBean.prepare reads element 0; the description d is only traced.
		  String [] selectedFrus = new String[1];
		  selectedFrus[0] = b;
		  dataBean.put("SelectedFrus", selectedFrus);
		  String [] selectedIds = new String[1];
		  selectedIds[0] = null;
		  dataBean.put("SelectedIds", selectedIds);
		}
		else {
		  // Other buttons send an empty String, not an array, under SelectedFrus.
		  dataBean.put("SelectedFrus", "");
		  Trace.trace(TRACE_MASKT, "SelectedFrus=blank");
        }

		// The MTMS and enclosure from prepare go out with every request that is not an exit.
		dataBean.put("SelectedMTMS", getricky1());
		dataBean.put("SelectedEnclosure", getricky2());
		dataBean.put("PanelName", "SfStorageFru");
		dataBean.put("Button Name", buttonstring);
		ptr.setData("ReturnMap", dataBean);

		postTaskletRequest(ptr);
        
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- SfxxxBean.panelAction");
    }

    /**
     * Reads the selection from the input map, loads the table, registers
     * for table selection changes and refreshes the panel.
     */
    public void prepare()
    {
	    if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> SfxxxBean.prepare()");

		setricky1((String)_hm.get("SelectedMTMS"));
		setricky2((String)_hm.get("SelectedEnclosure"));

		loadTable();

		_utm = getUserTaskManager();


		// Registered after loadTable, so m_iTable1Selection already exists; the element name must
		// match the one selectionChanged queries.
		_utm.addTaskSelectionListener(this, "RickyTable1");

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
          m_cdTable1Structure[0] = new ColumnDescriptor( "col1", "FRU Location Code" );
          m_cdTable1Structure[1] = new ColumnDescriptor( "col2", "Description" );

          // Component changes table rows
	      HashMap bhm = (HashMap)_hm.get("ReturnMap");
          // Sorting by key fixes the row order that panelAction relies on when it turns a selected
          // index back into a key.
          TreeMap hm = new TreeMap(bhm);
          Object [] tarray = hm.keySet().toArray();

          // Rebuilt on every call, so a repeated prepare discards the earlier rows and resets the
          // selection to all zeros.
          m_idTable1 = new ItemDescriptor[tarray.length][NUMBER_OF_COLUMNS];
	      m_iTable1Selection = new int[tarray.length];

          for (int j = 0; j < tarray.length; j++)
          {
                // Item ids take the form "row,column"; for example, row 2 gets "2,0" and "2,1".
                m_idTable1[j][0] = new ItemDescriptor(
                                 new Integer(j).toString() + ",0",
                                 (String) tarray[j] );  // key 
                m_idTable1[j][1] = new ItemDescriptor(
                                 new Integer(j).toString() + ",1",
                                 (String) hm.get(tarray[j]) );  // value

        	    Trace.trace("ECASPCTT", tarray[j]+ " => " + hm.get(tarray[j]));
          }  // end for

        } //end try
        catch (Exception ex)
        {
    	  // A failure is only traced; fields assigned before the exception keep their new values
    	  // and the rest keep their earlier ones.
    	  if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "***** SfxxxBean.loadTable Exception *****"+ex);
        }

    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- SfxxxBean.loadTable()");
    }  // loadTable

    public void selectionChanged(TaskSelectionEvent event) {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<- SfxxxBean.selectionChanged");
        }
        // Replaces the whole selection with the rows the UserTaskManager reports for the table
        // element registered in prepare.
        m_iTable1Selection = _utm.getSelectedRows("RickyTable1");
    }
}

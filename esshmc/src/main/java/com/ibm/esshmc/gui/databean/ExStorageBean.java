/*
 * Backs a panel that lists enclosure location codes in a one-column table and posts the chosen one
 * as a tasklet request. prepare stores the "SelectedMTMS" string, fills the table from the sorted
 * keys of the input map's "ReturnMap", and registers for selection changes, which selectionChanged
 * records. panelAction turns the selected row index back into a key by sorting "ReturnMap" again,
 * so that map must not change between prepare and the button press. Every button except exit posts
 * a request carrying the MTMS string, the panel name, the button name, and either the enclosure or
 * an empty string.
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

public class ExStorageBean extends PanelBean
                        	implements TaskSelectionListener
{
	/**
	 * Each row has one cell holding the i-th key of the sorted "ReturnMap"; the map's values are
	 * never displayed.
	 */
	private ItemDescriptor[][] m_idTable1;
	private ColumnDescriptor[] m_cdTable1Structure;
	/**
	 * loadTable fills this with zeros, so row 0 counts as selected until a selection event
	 * replaces it. Only element 0 is read.
	 */
	private int[] m_iTable1Selection;
	private String	m_sricky1;
	private final static int NUMBER_OF_COLUMNS=1;

    private static final String TRACE_MASKT = "EGUIESBT";
    private static final String TRACE_MASKF = "EGUIESBF";
    private static final String TRACE_MASKD = "EGUIESBD";

	/**
	 * The input map is held by reference and read in prepare and again in panelAction.
	 */
	private HashMap _hm = null;


	public void setTable1Selection(int[] table1Selection)
		throws com.ibm.ui.framework.IllegalUserDataException
	{
		m_iTable1Selection = table1Selection;
	}

	public int[] getTable1Selection()
	{
		return m_iTable1Selection;
	}
	
	public void setTable1RowAt(int row, ItemDescriptor[] table1RowAt)
		throws com.ibm.ui.framework.IllegalUserDataException
	{
		// row must be within 0..getTable1RowCount()-1, or the array access throws.
		m_idTable1[row] = table1RowAt;
	}

	public ItemDescriptor[] getTable1RowAt(int row)
	{
		return m_idTable1[row];
	}

	public int getTable1RowCount()
	{
		// Needs loadTable to have run; until then m_idTable1 is null.
		return m_idTable1.length;
	}

	public int getTable1RowStatus()
	{
		// Every row reports the same status value.
		return 3;
	}

	public ColumnDescriptor[] getTable1RowStructure()
	{
		return m_cdTable1Structure;
	}

	public Capabilities getCapabilities()
	{
		return null;
	}

	public void verifyChanges()
		throws IllegalUserDataException
	{
	}

	public void setricky1(String ricky1)
            throws com.ibm.ui.framework.IllegalUserDataException
	{
            m_sricky1= ricky1;
	}

        public String getricky1()
	{
            return m_sricky1;
	}


    /* ---------------------------------------------------------------------- */
    // Constructor
    /* ---------------------------------------------------------------------- */

	public ExStorageBean(HashMap hm)
	{
		super();
		
 		Trace.trace(TRACE_MASKT, "ExStorageBean constructor called");

        // Only the reference is stored, so "ReturnMap" and "SelectedMTMS" must be present by the
        // time prepare runs.
        _hm = hm;

	}
	
    /* --------------------------------------------------------------------------- */
    // Implementations of void load()
    /* --------------------------------------------------------------------------- */
	public void load()
	{
	}

    /* --------------------------------------------------------------------------- */
    // Implementations of void save()
    /* --------------------------------------------------------------------------- */
	public void save()
	{
	}

    /* --------------------------------------------------------------------------- */
    // Implementations of void panelAction()
    /* --------------------------------------------------------------------------- */
	public void panelAction(TaskActionEvent actionevent)
	{
        if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ExxxxBean.panelAction");

		// get the event name.
		String sName =  actionevent.getElementName();

		// check if the user wants to exit the dialog.
		if(sName.equals("exit_button"))
		{
			// Exit closes the panel and posts no request.
			dispose();
			return;
		}
		
                PanelTaskletRequest pt = new PanelTaskletRequest();

                HashMap <String,Object> map = new HashMap<String,Object>();

		if(sName.equals("fru_button"))
		{
			// An empty table has nothing to select, so no request is posted.
			if(m_idTable1.length == 0)
			{
				Trace.trace(TRACE_MASKT, "no selectable items");
				return;
			}
			// get the table selection
			int[] iSelected = getTable1Selection();
			Trace.trace(TRACE_MASKT, "selected index=" + iSelected[0]);

			// Only the first selected index counts, and it must name an existing row. With two
			// rows, -1 or 2 returns here.
			if(iSelected[0] < 0 || iSelected[0] > (m_idTable1.length-1) )
			{
				Trace.trace(TRACE_MASKT, "nothing selected");
				return;
			}

			int idx = iSelected[0];

			// Sorting again gives the same key order loadTable used, so idx picks the location
			// code shown in the selected row.
			HashMap hmEnclosureList = (HashMap) _hm.get("ReturnMap");
			TreeMap tmEnclosureList = new TreeMap(hmEnclosureList);
			Object[] l =  tmEnclosureList.keySet().toArray();

			String sEnclosureLoc=(String)l[idx];

            // Here the enclosure is sent as a plain String, not as a one-element array.
            map.put("SelectedEnclosure",sEnclosureLoc);

		} else {

                        // Other buttons still send the key, holding an empty String, so
                        // "SelectedEnclosure" is always present in the request.
                        map.put("SelectedEnclosure","");
        		Trace.trace(TRACE_MASKT, "SelectedEnclosure=blank");
		}

                // This value was captured in prepare, not reread from the input map.
                map.put("SelectedMTMS",getricky1());
                map.put("PanelName","ExStorage");
                map.put("Button Name",sName);

                // The whole reply travels under the single data key "ReturnMap".
                pt.setData("ReturnMap",map);

                postTaskletRequest(pt);

        if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExxxxBean.panelAction");
	}

    /* --------------------------------------------------------------------------- */
    // Implementations of void prepare()
    /* --------------------------------------------------------------------------- */
	
	public void prepare()
	{   
		if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ExxxxBean.prepare()");

        // The value is cast to String, so a value of another type throws ClassCastException; a
        // missing key stores null.
        setricky1((String)_hm.get("SelectedMTMS"));
        // The table is built before refreshAllElements so the refresh shows both rows and
        // headings.
        loadTable() ;

		// prepare our table in for selection
		_utm = getUserTaskManager();
		// _utm is assigned before any selection event can call selectionChanged, which depends on
		// it.
		_utm.addTaskSelectionListener(this, PK_RICKYTABLE1 );
		_utm.refreshAllElements();

		if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExxxxBean.prepare()");
	}

    // load the table
	private void loadTable()
	{
                if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ExxxxBean.loadTable()");

        try {
               // build the table headings
               m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];

               m_cdTable1Structure[0] = new ColumnDescriptor( "col1", "Enclosure Location Code" );
 
               // build the table contents
			   HashMap hmEnclosureList = (HashMap) _hm.get("ReturnMap");
	           TreeMap tmEnclosurelist = new TreeMap(hmEnclosureList);

               Object[] l =  tmEnclosurelist.keySet().toArray();
               // One single-cell row per key, and a selection array of the same length.
               m_idTable1 = new ItemDescriptor[l.length][NUMBER_OF_COLUMNS];
			   m_iTable1Selection = new int[l.length];

               for (int j = 0; j < l.length; j++)
               {
                       // Item ids take the form "row,0", so row 4 gives "4,0". Rows follow sorted
                       // key order: keys "B" and "A" put "A" first.
                       m_idTable1[j][0] = new ItemDescriptor(new Integer(j).toString() + "," + "0" ,(String) l[j]);
               }

        } catch (Exception e) {
                // Any failure is traced only when Trace.LEVEL is at least 2, and is then
                // swallowed. For example, a missing "ReturnMap" makes the TreeMap constructor
                // throw. The heading may be set while the rows stay unbuilt.
                if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, "***** ExxxxBean.loadTable Exception *****"+e);

        }

                if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExxxxBean.loadTable()");
   
    }

    // handle selchange event
	public void selectionChanged(TaskSelectionEvent tse)
	{
                if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExxxxBean.selectionChanged");
				// Replaces the selection with the rows the framework now reports for the table.
				m_iTable1Selection = _utm.getSelectedRows(PK_RICKYTABLE1);
	}

	// User task manager used for the table selection
	private UserTaskManager _utm = null;

    /* --------------------------------------------------------------------------- */
    // Declaration of static final Strings for UIM elements
    /* --------------------------------------------------------------------------- */
	private static final String PK_RICKYTABLE1  = "RickyTable1";


}

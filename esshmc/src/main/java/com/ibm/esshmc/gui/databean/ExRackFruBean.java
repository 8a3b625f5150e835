/*
 * Backs a panel that shows FRU location codes and their descriptions in a two-column table, and
 * turns each button press into a tasklet request. prepare copies two strings from the
 * constructor's map and fills the table from that map's "ReturnMap" entry in sorted key order. It
 * then registers for selection changes, which selectionChanged records. panelAction maps the
 * selected index back to a key by sorting the same maps again, so "ReturnMap" and "CcinMap" must
 * not change between prepare and the button press. Every action except exit posts a request whose
 * "ReturnMap" data names the button, this panel and the selection.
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

public class ExRackFruBean extends PanelBean
                        	implements TaskSelectionListener
{
	/**
	 * Rows are indexed [row][column] and built by loadTable. Row i holds the i-th key of the
	 * sorted "ReturnMap" and that key's value.
	 */
	private ItemDescriptor[][] m_idTable1;
	private ColumnDescriptor[] m_cdTable1Structure;
	/**
	 * loadTable fills this with zeros, so index 0 counts as selected until the first selection
	 * event arrives. panelAction reads only element 0.
	 */
	private int[] m_iTable1Selection;
	private String	m_sricky1;
	private String	m_sricky2;
	private final static int NUMBER_OF_COLUMNS=2;

    private static final String TRACE_MASKT = "EGUIERFT";
    private static final String TRACE_MASKF = "EGUIERFF";
    private static final String TRACE_MASKD = "EGUIERFD";

	/**
	 * The input map is held by reference and read both in prepare and again in panelAction.
	 */
	private HashMap _hm = null;


    /* --------------------------------------------------------------------------- */
    // Data Bean Setters and Getters
    /* --------------------------------------------------------------------------- */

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
		// Replaces a whole row. row must lie in 0..getTable1RowCount()-1, or the array access
		// throws.
		m_idTable1[row] = table1RowAt;
	}

	public ItemDescriptor[] getTable1RowAt(int row)
	{
		return m_idTable1[row];
	}

	public int getTable1RowCount()
	{
		// Needs loadTable to have built the rows; until then m_idTable1 is null.
		return m_idTable1.length;
	}

	public int getTable1RowStatus()
	{
		// Returns the same status value for every row, whatever the row holds.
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

	public void setricky2(String ricky2)
            throws com.ibm.ui.framework.IllegalUserDataException
	{
            m_sricky2= ricky2;
	}

        public String getricky2()
	{
            return m_sricky2;
	}

    /* --------------------------------------------------------------------------- */
    // Constructor
    /* --------------------------------------------------------------------------- */
	public ExRackFruBean(HashMap hm)
	{
		super();
		
 		Trace.trace(TRACE_MASKT, "ExRackFruBean constructor called");

        // Only the reference is kept, so the entries prepare and panelAction read must be in place
        // by the time prepare runs.
        _hm = hm;

	}
	
    /* --------------------------------------------------------------------------- */
    // Implementations of void load() and void save()
    /* --------------------------------------------------------------------------- */
	public void load()
	{
	}

	public void save()
	{
	}

    /* --------------------------------------------------------------------------- */
    // Implementations of void panelAction()
    /* --------------------------------------------------------------------------- */
	public void panelAction(TaskActionEvent actionevent)
	{
        if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ExRackFruBean.panelAction");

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

		if(sName.equals("exchange_button"))
		{
			// With an empty table there is nothing to pick, so no request is posted.
			if(m_idTable1.length == 0)
			{
				Trace.trace(TRACE_MASKT, "no selectable items");
				return;
			}
			// get the table selection
			int[] iSelected = getTable1Selection();
			Trace.trace(TRACE_MASKT, "selected index=" + iSelected[0]);

			// Only the first selected index is used, and it must name an existing row. With three
			// rows, -1 or 3 returns here without posting.
			if(iSelected[0] < 0 || iSelected[0] > (m_idTable1.length-1) )
			{
				Trace.trace(TRACE_MASKT, "nothing selected");
				return;
			}

			int idx = iSelected[0];

			// Sorting again reproduces loadTable's row order, so idx picks the key shown in the
			// selected row. The CCIN is the idx-th entry of the sorted "CcinMap", so it pairs with
			// the FRU only when both maps' keys sort into the same order. "CcinMap" needs more
			// than idx entries.
			HashMap hmFrulist = (HashMap) _hm.get("ReturnMap");
			HashMap hmCcinlist = (HashMap) _hm.get("CcinMap");
			TreeMap tmFrulist = new TreeMap(hmFrulist);
			TreeMap tmCcinlist = new TreeMap(hmCcinlist);
			Object[] l =  tmFrulist.keySet().toArray();
			Object[] cl =  tmCcinlist.keySet().toArray();
			String sEFruLoc=(String)l[idx];
			String sEFruDesc= (String)tmFrulist.get(l[idx]);
			String sEFruCcinLoc=(String)cl[idx];
			String sEFruCcin= (String)tmCcinlist.get(cl[idx]);

			Trace.trace(TRACE_MASKT,"SelectedEnclosure="+sEFruLoc+","+sEFruDesc);
			Trace.trace(TRACE_MASKT,"SelectedCCIN="+sEFruCcin);

                        // The location and the CCIN each go out as a one-element String array,
                        // under "SelectedFrus" and "SelectedIds".
                        String[] sf = new String[1];

                        sf[0] = sEFruLoc;
                        map.put("SelectedFrus",sf);

                        String[] sc = new String[1];
                        sc[0] = sEFruCcin;
                        map.put("SelectedIds",sc);
        } else {

                        // Any other button sends an empty String, not an array, under
                        // "SelectedFrus" and sends no "SelectedIds", so the receiver must handle
                        // both shapes.
                        map.put("SelectedFrus","");
        		Trace.trace(TRACE_MASKT, "SelectedFrus=blank");
        }

                // These are the values captured in prepare, not reread from the input map.
                map.put("SelectedMTMS",getricky1());
                map.put("SelectedEnclosure",getricky2());
                map.put("PanelName","ExRackFru");
                map.put("Button Name",sName);

                // The whole reply travels under the single data key "ReturnMap".
                pt.setData("ReturnMap",map);

                postTaskletRequest(pt);

        if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExRackFruBean.panelAction");
	}


    /* --------------------------------------------------------------------------- */
    // Implementations of void prepare()
    /* --------------------------------------------------------------------------- */
	
	public void prepare()
	{ 
		if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ExRackFruBean.prepare()");

        // The values are cast to String, so a value of another type throws ClassCastException; a
        // missing key gives null.
        setricky1((String)_hm.get("SelectedMTMS"));
        setricky2((String)_hm.get("SelectedEnclosure"));
        // The table must exist before refreshAllElements runs, so the refresh sees both rows and
        // headings.
        loadTable() ;

		// prepare our table in for selection
		_utm = getUserTaskManager();
		// _utm is set here, before any selection event can reach selectionChanged, which depends
		// on it.
		_utm.addTaskSelectionListener(this, PK_RICKYTABLE1 );
		_utm.refreshAllElements();

		if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExRackFruBean.prepare()");
	}

     /* --------------------------------------------------------------------------- */
    // Implementations of void loadTable()
    /* --------------------------------------------------------------------------- */
	private void loadTable()
	{
                if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ExRackFruBean.loadTable()");

        try {
               // build the table headings
               m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];

               m_cdTable1Structure[0] = new ColumnDescriptor( "col1", "FRU Location Code" );
               m_cdTable1Structure[1] = new ColumnDescriptor( "col2", "Description" );
 
               // build the table contents
			   HashMap hmFrulist = (HashMap) _hm.get("ReturnMap");
	           TreeMap tmFrulist = new TreeMap(hmFrulist);

               Object[] l =  tmFrulist.keySet().toArray();
               // One row per key, and the selection array gets the same length.
               m_idTable1 = new ItemDescriptor[l.length][NUMBER_OF_COLUMNS];
			   m_iTable1Selection = new int[l.length];

               for (int i = 0; i < l.length; i++)
               {
                       // Item ids take the form "row,column", so row 2 gives "2,0" and "2,1". Rows
                       // follow sorted key order: with keys "B" and "A", "A" becomes row 0.
                       m_idTable1[i][0] = new ItemDescriptor(new Integer(i).toString() + "," + "0" ,(String) l[i]);
                       m_idTable1[i][1] = new ItemDescriptor(new Integer(i).toString() + "," + "1" ,(String)tmFrulist.get(l[i]));

                       Trace.trace(TRACE_MASKT, l[i] + " => " + tmFrulist.get(l[i]));
               }

        } catch (Exception e) {
                // Any failure is traced only when Trace.LEVEL is at least 2, and is then
                // swallowed. An example is a missing "ReturnMap", which makes the TreeMap
                // constructor throw NullPointerException. The headings may already be set while
                // the rows stay unbuilt.
                if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, "***** ExRackFruBean.loadTable Exception *****"+e);

        }

                if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExRackFruBean.loadTable()");
   
    }


	public void selectionChanged(TaskSelectionEvent tse)
	{
                if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExRackFruBean.selectionChanged");
				// Replaces the whole selection with the rows the framework now reports as
				// selected.
				m_iTable1Selection = _utm.getSelectedRows(PK_RICKYTABLE1);
	}

	// User task manager used for the table selection
	private UserTaskManager _utm = null;


    /* --------------------------------------------------------------------------- */
    // Declaration of static final Strings for UIM elements
    /* --------------------------------------------------------------------------- */
	private static final String PK_RICKYTABLE1  = "RickyTable1";


}

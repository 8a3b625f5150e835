/*
 * Backs a panel that lists location codes with their descriptions in a two-column table and sends
 * the chosen one back to the tasklet. The constructor keeps the shared map. prepare copies the
 * MTMS, enclosure and first FRU strings out of that map, builds the table from its "ReturnMap"
 * entry, and registers for selection changes on "RickyTable1". selectionChanged keeps the selected
 * rows. panelAction turns the selected row index back into a key by sorting "ReturnMap" the same
 * way, then posts a new map with the carried values and the button name. prepare must run before
 * panelAction, because the table and the user task manager are both set there.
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

public class SfIoTopologyBean extends PanelBean implements TaskSelectionListener
{
    /**
     * Rows of the table, one for each key of "ReturnMap" in sorted order; null until loadTable
     * runs, so the row accessors depend on prepare having run.
     */
    private ItemDescriptor[][] m_idTable1;
    private ColumnDescriptor[] m_cdTable1Structure;
    /**
     * Selected row indices as last reported by the user task manager; panelAction reads only
     * element 0.
     */
    private int[] m_iTable1Selection;
    private String  m_sMtms;
    private String m_sEnclosure;
    private String m_sFrus;
    private static final int NUMBER_OF_COLUMNS = 2;
    private static final String TRACE_MASKT = "EGUIESBT";
    private static final String TRACE_MASKF = "EGUIESBF";
    private static final String TRACE_MASKD = "EGUIESBD";

    /**
     * Shared input map given by the creator; this class reads it in prepare and panelAction and
     * never writes to it.
     */
    private HashMap _hm;

    private UserTaskManager _utm = null;

    public SfIoTopologyBean(HashMap hm)
    {
    	Trace.trace(TRACE_MASKT, "SfIoTopologyBean constructor called");
	_hm = hm;
    }

    //*********************************************************
    // Table1
    //*********************************************************
    public void setTable1Selection(int[] value) throws com.ibm.ui.framework.IllegalUserDataException
    {
        m_iTable1Selection = value;
    }
    
    public int[] getTable1Selection()
    {
        return m_iTable1Selection;
    }
    
    public void setTable1RowAt(int index, ItemDescriptor[] value) throws com.ibm.ui.framework.IllegalUserDataException
    {
        m_idTable1[index] = value;
    }
    
    public ItemDescriptor[] getTable1RowAt(int index)
    {
        return m_idTable1[index];
    }
    
    public int getTable1RowCount()
    {
        return (m_idTable1.length);
    }
    
    public int getTable1RowStatus()
    {
        return (3);
    }
    
    public ColumnDescriptor[] getTable1RowStructure()
    {
        return m_cdTable1Structure;
    }


    public Capabilities getCapabilities()
    {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException
    {
    }


    //*********************************************************
    // MTMS
    //*********************************************************
    public void setricky1 (String value) throws com.ibm.ui.framework.IllegalUserDataException
    {
        	m_sMtms = value;
    }
    
    public String getricky1 () {
        return m_sMtms;
    }

    //*********************************************************
    // Enclosure
    //*********************************************************
    public void setricky2 (String value) throws com.ibm.ui.framework.IllegalUserDataException
    {
        	m_sEnclosure = value;
    }
    
    //*********************************************************
    // Frus
    //*********************************************************
    public void setricky3 (String value) throws com.ibm.ui.framework.IllegalUserDataException
    {
        	m_sFrus = value;
    }
    
     public String getricky2 () {
        return m_sEnclosure;
    }
    
    public String getricky3 () {
        return m_sFrus;
    }


    public void load()
    {
    }

    public void save()
    {
    }

    /**
     * This method is called when an action is performed on an action
     * element.
     */
    public void panelAction(TaskActionEvent ae)
    {
        if (1 <= Trace.LEVEL)
        {
             Trace.trace(TRACE_MASKT, "-> SfxxxBean.panelAction");
        }

        // Exit closes the panel and returns before any map is built, so it posts nothing; every
        // other button posts a request.
        String strElementName = ae.getElementName();
        if(strElementName.equals("exit_button"))
        {
            dispose();
            return;
        }

        HashMap hm = new HashMap();

        // Only continue adds the selected location code. An empty table makes it return without
        // posting anything; other buttons skip this block and post just the carried values below.
        if(strElementName.equals("continue_button"))
        {
    	/* find out the return data */
        if(m_idTable1.length == 0)
        {
	        Trace.trace(TRACE_MASKT, "no selectable items");
        	return;
        }
        int[] iden = this.getTable1Selection();
        Trace.trace(TRACE_MASKT, "selected index=" + iden[0]); 
	
        // Rejects an index below zero or past the last row: with 5 rows, indices 0 to 4 pass,
        // while 5 returns without posting.
        if(iden[0] < 0 || iden[0] > m_idTable1.length - 1)
	    {
            Trace.trace(TRACE_MASKT, "nothing selected"); 
	        return;
	    }
        
                        //Get selected index
	    int selectedIndex = iden[0];

	    // The index becomes a key again by rebuilding the same TreeMap that loadTable used, so row
	    // i matches the i-th key in natural order. For example, keys "U2" and "U1" give rows U1
	    // then U2, so index 1 picks "U2". This only matches while "ReturnMap" is unchanged between
	    // prepare and the click.
	    HashMap hashMap = (HashMap) _hm.get("ReturnMap");

	    // sort keys
	    TreeMap tm = new TreeMap(hashMap);

	    //Get selected data
	    Object[] objKey = tm.keySet().toArray();
	    String strSelectedLocationCode = (String) objKey[selectedIndex] ;
	    String strSelectedConfiguration = (String) tm.get(objKey[selectedIndex]);
	    
	    Trace.trace(TRACE_MASKT, "SelectedData=" + strSelectedLocationCode + "," + strSelectedConfiguration);

		// The chosen location code goes out as a one-element array under "SelectedFrus2", and
		// "SelectedIds2" goes out as a one-element array holding null.
		String[] sfrus = new String[1];
		sfrus[0] = strSelectedLocationCode;
	    hm.put("SelectedFrus2", sfrus);
		sfrus = new String[1];
	    	sfrus[0] = null;
	    	hm.put("SelectedIds2", sfrus);
        }

        PanelTaskletRequest ptr = new PanelTaskletRequest();

        // These entries are added for every button except exit, so the next panel gets back the
        // values prepare read.
        hm.put("SelectedMTMS", this.getricky1());
        hm.put("SelectedEnclosure", this.getricky2());
        String[] sfrus = new String[1];
        sfrus[0] =this.getricky3();
        hm.put("SelectedFrus", sfrus);
        hm.put("PanelName", "SfIoTopology");  
        hm.put("Button Name", strElementName);
        ptr.setData("ReturnMap", hm);

        postTaskletRequest(ptr);

        if (1 <= Trace.LEVEL)
        {
             Trace.trace(TRACE_MASKT, "<- SfxxxBean.panelAction");
        }
    }

    public void prepare()
    {
        if (1 <= Trace.LEVEL)
        {
             Trace.trace(TRACE_MASKT, "-> SfxxxBean.prepare()");
        }

        /*
        *  Unpack data from the return object
        */
        this.setricky1( (String) _hm.get("SelectedMTMS"));
        this.setricky2((String) _hm.get("SelectedEnclosure"));
        // "SelectedFrus" must hold a String array with at least one element; only its first
        // element is kept.
        String[] sfrus = (String[]) _hm.get("SelectedFrus");
        this.setricky3(sfrus[0]);
        
        // The table is filled before the listener is added and the elements are refreshed, so the
        // data exists when the framework reads it.
        loadTable();
        _utm = getUserTaskManager();
        _utm.addTaskSelectionListener(this, "RickyTable1");
        _utm.refreshAllElements();

        if (1 <= Trace.LEVEL)
        {
             Trace.trace(TRACE_MASKT, "<- SfxxxBean.prepare()");
        }
    }

    private void loadTable()
    {
	    if (1 <= Trace.LEVEL)
	    {
            Trace.trace(TRACE_MASKT, "-> SfxxxBean.loadTable()");
	    }
	    try
	    {
            m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
            m_cdTable1Structure[0] = new ColumnDescriptor("col1", "Location Code");
            m_cdTable1Structure[1] = new ColumnDescriptor("col2", "Description");
    		
            // A missing "ReturnMap" makes the TreeMap constructor throw. The catch only traces it,
            // so the column structure is already replaced but the row fields keep their earlier
            // values.
            HashMap hashMap = (HashMap) _hm.get("ReturnMap");

            // sort keys
            TreeMap tm = new TreeMap(hashMap);
            
            //Get keys
    	    Object[] objs = tm.keySet().toArray();
    	
            // Paint the table
            m_idTable1 = new ItemDescriptor[objs.length][NUMBER_OF_COLUMNS];
            // One selection slot per row, all zero, so until a selection event arrives, row 0
            // counts as selected.
            m_iTable1Selection = new int[objs.length];

            for( int i = 0; i < objs.length; i++ )
            {
                // Item ids are "row,column", so the third row gets "2,0" for its location code and
                // "2,1" for its description.
                m_idTable1[i][0] = new ItemDescriptor( new Integer(i).toString() + "," + (new Integer(0)).toString(), (String) objs[i]);
                m_idTable1[i][1] = new ItemDescriptor( new Integer(i).toString() + "," + (new Integer(1)).toString(), (String) tm.get(objs[i]));
                Trace.trace("ECASPCTT", objs[i] + " => " + tm.get(objs[i]));
            }
    	
	    }
	    catch (Exception ex)
	    {
    	    if (2 <= Trace.LEVEL)
    	    {
	            Trace.trace(TRACE_MASKF, "***** SfxxxBean.loadTable Exception *****" + ex);
	        }
	    }

	    if (1 <= Trace.LEVEL)
	    {
            Trace.trace(TRACE_MASKT, "<- SfxxxBean.loadTable()");
	    }
    }


    public void selectionChanged(TaskSelectionEvent ae)
    {
        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "<- SfxxxBean.selectionChanged");
        }

        // Replaces the selection with the rows the user task manager reports for "RickyTable1";
        // _utm is set in prepare, which also registers this listener.
        m_iTable1Selection = _utm.getSelectedRows("RickyTable1");
    }

}

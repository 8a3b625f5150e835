/*
 * Backs a panel where the user picks one of four port topology settings from a fixed one-column
 * table. prepare copies the MTMS, enclosure and two FRU strings out of the shared map, turns the
 * incoming "TopologyType" into a display name and a preselected row, fills the table, and
 * registers for selection changes on "RickyTable1". panelAction posts a new map carrying those
 * values back, and adds the selected row index as "TopologyType" only for apply. The row index,
 * the item id and the "TopologyType" string are the same number, which ties the table order to the
 * topology codes.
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

public class SfIoTopologyChangeBean extends PanelBean implements TaskSelectionListener
{
    /**
     * Always four rows once loadTable has run: Default, SCSI-FCP, FC-AL and FICON at indices 0 to
     * 3.
     */
    private ItemDescriptor[][] m_idTable1;
    private ColumnDescriptor[] m_cdTable1Structure;
    private int[] m_iTable1Selection;
    private String  m_sMtms;
    private String m_sEnclosure;
    private String m_sFrus;
    private String m_sFrus2;
    /**
     * Display name for the incoming topology code, set in prepare; panelAction does not post it.
     */
    private String m_sTopology;
    private static final int NUMBER_OF_COLUMNS = 1;
    private static final String TRACE_MASKT = "EGUIESBT";
    private static final String TRACE_MASKF = "EGUIESBF";
    private static final String TRACE_MASKD = "EGUIESBD";

    private HashMap _hm;

    private UserTaskManager _utm = null;

    public SfIoTopologyChangeBean(HashMap hm)
    {
    	Trace.trace(TRACE_MASKT, "SfIoTopologyChangeBean constructor called");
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
    
     public String getricky2 () {
        return m_sEnclosure;
    }

    //*********************************************************
    // Frus
    //*********************************************************
    public void setricky3 (String value) throws com.ibm.ui.framework.IllegalUserDataException
    {
        	m_sFrus = value;
    }
    
    public String getricky3 () {
        return m_sFrus;
    }

    //*********************************************************
    // Frus2
    //*********************************************************
    public void setricky4 (String value) throws com.ibm.ui.framework.IllegalUserDataException
    {
        	m_sFrus2 = value;
    }
    
    public String getricky4 () {
        return m_sFrus2;
    }

    //*********************************************************
    // Topology
    //*********************************************************
    public void setricky5 (String value) throws com.ibm.ui.framework.IllegalUserDataException
    {
        	m_sTopology = value;
    }
    
    public String getricky5 () {
        return m_sTopology;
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

        // Exit closes the panel and returns before building a request; every other button posts
        // one.
        String strElementName = ae.getElementName();
        if(strElementName.equals("exit_button"))
        {
            dispose();
            return;
        }

        PanelTaskletRequest ptr = new PanelTaskletRequest();

        HashMap hm = new HashMap();

        // Only apply sends the choice, as the row index in decimal, so selecting FC-AL (row 2)
        // posts "2".
        if(strElementName.equals("apply_button"))
        {
    	        /* find out the return data */
	        int[] iden = this.getTable1Selection();
	        // Only the first selected row is used.
	        String strSelectedID = new Integer(iden[0]).toString();
	        Trace.trace(TRACE_MASKT, "selected index=" + strSelectedID); 
	
	        hm.put("TopologyType", strSelectedID);
        }
        	
        // These carried values go out for every button except exit, apply included.
        hm.put("SelectedMTMS", this.getricky1());
        hm.put("SelectedEnclosure", this.getricky2());
        String[] sfrus = new String[1];
        sfrus[0] =this.getricky3();
        hm.put("SelectedFrus", sfrus);
        sfrus = new String[1];
        sfrus[0] =this.getricky4();
        hm.put("SelectedFrus2", sfrus);
        hm.put("PanelName", "SfIoTopologyChange");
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
        // "SelectedFrus" and "SelectedFrus2" must each hold a String array with at least one
        // element; only element 0 of each is kept.
        String[] sfrus = (String[]) _hm.get("SelectedFrus");
        this.setricky3(sfrus[0]);
        sfrus = (String[]) _hm.get("SelectedFrus2");
        this.setricky4(sfrus[0]);
        
        // With no incoming code, the name is "Default" and row 0 is preselected.
        String topologyULP = (String)_hm.get("TopologyType");
        int[] iden = new int[1];
        if (topologyULP == null)
        {
            Trace.trace(TRACE_MASKT, "topologyULP=" + topologyULP); 
            this.setricky5("Default");
        	iden[0] = 0;
		this.setTable1Selection(iden);
        }
	    else
	    {
            Trace.trace(TRACE_MASKT, "topologyULP=" + topologyULP); 
            // Codes "1" to "3" name their rows. Any other string shows "Default", yet parseInt
            // below still sets the selection from the string itself, and a string that is not a
            // number throws NumberFormatException out of prepare.
            if (topologyULP.equals("1"))
                this.setricky5("SCSI-FCP");
            else if (topologyULP.equals("2"))
                this.setricky5("FC-AL");
            else if (topologyULP.equals("3"))
                this.setricky5("FICON");
            else     
		this.setricky5("Default");
            iden[0] = Integer.parseInt(topologyULP);
	    this.setTable1Selection(iden);
	    }
        
        // The selection is set before loadTable, which here does not touch it, so the preselected
        // row is kept when the framework refreshes.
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
    	    // The single column matches NUMBER_OF_COLUMNS, so each row holds exactly one item.
    	    m_cdTable1Structure[0] = new ColumnDescriptor("col1", "Port Topology");
   	 	
                // Paint the table
                m_idTable1 = new ItemDescriptor[4][NUMBER_OF_COLUMNS];
                
                // Item ids "0" to "3" equal the row index and the codes prepare understands, so a
                // posted "TopologyType" read back by prepare preselects the same row.
                m_idTable1[0][0] = new ItemDescriptor("0", "Default");
                m_idTable1[1][0] = new ItemDescriptor("1", "SCSI-FCP");
                m_idTable1[2][0] = new ItemDescriptor("2", "FC-AL");
                m_idTable1[3][0] = new ItemDescriptor("3", "FICON");                         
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
        // _utm and the listener registration both come from prepare.
        m_iTable1Selection = _utm.getSelectedRows("RickyTable1");
    }

}

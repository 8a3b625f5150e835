/*
 * Shows a one-column table of the sorted keys of the "ReturnMap" entry in the constructor's map;
 * the map values are not shown. prepare() copies "SelectedMTMS", builds the table and listens for
 * selection changes on "RickyTable1". panelAction disposes on "exit_button". Any other button
 * posts a PanelTaskletRequest with the MTMS string, panel and button names and a
 * "SelectedEnclosure" entry. That entry holds the selected row's key for "showfru_button" and an
 * empty string otherwise. prepare() must run first, because panelAction reads the table it builds.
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

/**
 * Class SfRackBean
 *
 * Panel data for SFRack
 */
public class SfRackBean extends PanelBean implements TaskSelectionListener
{
	//instance variables
	
    private ItemDescriptor[][] m_idTable1;
    private ColumnDescriptor[] m_cdTable1Structure;
    /**
     * Zero-filled by loadTable, so it reads as row 0 until a selection event or setTable1Selection
     * replaces it; only index 0 is used.
     */
    private int[]       m_iTable1Selection;
    /**
     * Copied from "SelectedMTMS" in prepare and sent back in every posted request.
     */
    private String  m_sricky1;
	/**
	 * A single column holds the key; the map values are not displayed.
	 */
	private static final int NUMBER_OF_COLUMNS=1;
	
	private static final String TRACE_MASKT =  "EGUIESBT";
	private static final String TRACE_MASKF =  "EGUIESBF";
	private static final String TRACE_MASKD =  "EGUIESBD";
	
	private HashMap _hm;
	
	private UserTaskManager _utm= null;
	
	//--------------------------------------------------------------------------
	/**
	 * Constructor for SfRackBean
	 * Trace the function
	 * 
	 * @access public
	 * 
	 * @param hm  Parent panel passed data
	 */
	//--------------------------------------------------------------------------
	public SfRackBean(HashMap hm)
	{
		Trace.trace(TRACE_MASKT, "SfRackBean constructor called");
		_hm= hm;
	}
	//------------------------------------------------------------------------------

	public void setTable1Selection(int[] sel)throws IllegalUserDataException
	{ m_iTable1Selection= sel; }
	
	public int[] getTable1Selection()
	{ return m_iTable1Selection; }

	/**
	 * The row index must be within the table built by loadTable, or the array store throws.
	 */
	public void setTable1RowAt(int row, ItemDescriptor[] values)
		throws IllegalUserDataException
	{ m_idTable1[row]= values; }

	public ItemDescriptor[] getTable1RowAt(int row)
	{ return m_idTable1[row]; }

	/**
	 * Valid only after loadTable has assigned the table; before prepare it is null.
	 */
	public int getTable1RowCount()
	{ return m_idTable1.length; }

	public int getTable1RowStatus()
	{ return 3; }

	public ColumnDescriptor[] getTable1RowStructure()
	{ return m_cdTable1Structure; }

	public Capabilities getCapabilities()
	{ return null; }

	public void verifyChanges()
		throws IllegalUserDataException
	{}

	public void setricky1(String sricky1)
		throws IllegalUserDataException
	{ m_sricky1= sricky1; }

	public String getricky1()
	{ return m_sricky1; }

	public void load()
	{}

	public void save()
	{}

	/**
	 * Action based on panel action
	 */
	public void panelAction(
			TaskActionEvent e 	/* event which triggered the action */
	   )
	{
		if( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT, "-> SfxxxBean.panelAction");
		}
		// Get the button name
		String SzButtonName= e.getElementName();
		
		if (SzButtonName.equals("exit_button"))
		{
			// Exit returns before a request is built, so nothing is posted.
			dispose();
			return;
		}
		 
		//Create request
    	PanelTaskletRequest ptr= new PanelTaskletRequest();

		//Set up data for bean. We will only send the returnMap
    	HashMap<String, Object> newHashMap= new HashMap<String, Object>(); 

		if (SzButtonName.equals("showfru_button"))
		{
        	// An empty table has no key to send, so no request is posted.
        	if (m_idTable1.length == 0){
    			Trace.trace(TRACE_MASKT, "no selectable items");
    			return;
        	}
        	int[] iSelected= getTable1Selection();
        	if (iSelected.length == 0){
        		Trace.trace(TRACE_MASKT, "nothing selected");
        		return;
        	}
        	
        	Trace.trace(TRACE_MASKT, "selected index=" + iSelected[0]);

        	// An index outside the table returns without posting. With 4 rows, only 0 to 3 pass.
        	if (iSelected[0] < 0 || iSelected[0] > m_idTable1.length-1 ){
        		//nothing is selected
        		Trace.trace(TRACE_MASKT, "nothing selected");
        		return;
        	}
        	int iS= iSelected[0];
        	
        	//convert Hashmap to sorted list
        	HashMap rm= (HashMap)_hm.get("ReturnMap");
        	// Re-sorts the map the same way loadTable did, so index iS picks the key shown in that
        	// row.
        	TreeMap tm= new TreeMap(rm); //sort it by the key
        	Set hs= tm.keySet();
        	Object[] oa= hs.toArray();
        	String szSelectedEncl= (String)oa[iS];//selected enclosure
			newHashMap.put("SelectedEnclosure", szSelectedEncl);
		}
		else{
			// Buttons other than showfru send an empty enclosure string instead of a key.
			newHashMap.put("SelectedEnclosure", "");
	        Trace.trace(TRACE_MASKT,"SelectedEnclosure=blank");
		}
		    	
		// Sent for every non-exit button.
		newHashMap.put("SelectedMTMS", getricky1());
    	newHashMap.put("PanelName",       "SfRack");
    	newHashMap.put("Button Name",     SzButtonName);

		ptr.setData("ReturnMap", newHashMap);
		//post a request to bring in the new task
		postTaskletRequest(ptr);

		if( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT, "<- SfxxxBean.panelAction");
		}
	}

	public void prepare()
	{
		if( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT, "-> SfxxxBean.prepare()");
		}
		
		// A non-String value throws ClassCastException; an absent key stores null.
		setricky1((String)_hm.get("SelectedMTMS"));
		
		// The table is built before registration and refresh, so the first refresh shows it.
		loadTable();
	    
	    // Register interest in selection changes
		_utm= getUserTaskManager();
	    // This name must match the one read in selectionChanged.
	    _utm.addTaskSelectionListener(this, "RickyTable1");
	    _utm.refreshAllElements();
	    
		if( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT, "<- SfxxxBean.prepare()");
		}
	}
	//--------------------------------------------------------------------------
	/**
	 *    Initializes the column and rows of "Table 1" from the keys of
	 *    the passed ReturnMap, sorted.
	 *
	 * @access private
	 */
	//--------------------------------------------------------------------------
	private void loadTable()
	{
		String szOwn= "EGUIESBT";
		
		if (Trace.LEVEL>=1){
			Trace.trace(szOwn,"-> SfxxxBean.loadTable()");
		}
		
		int i=0;
		
		try{
			m_cdTable1Structure= new ColumnDescriptor[NUMBER_OF_COLUMNS];
			m_cdTable1Structure[0]= new ColumnDescriptor("col1",
					"Enclosure Location Code");
			
			HashMap rm= (HashMap)_hm.get("ReturnMap");
        	// Natural key order decides row order. Null or non-comparable keys, or a missing
        	// ReturnMap, throw and are caught below.
        	TreeMap tm= new TreeMap(rm); //sort it by the key
        	Set hs= tm.keySet();
        	Object[] oa= hs.toArray();

			m_idTable1= new ItemDescriptor[oa.length][NUMBER_OF_COLUMNS];
			m_iTable1Selection= new int[ oa.length];

			for(i= 0; i < oa.length; i++)
			{
				// The item id "i,0" encodes the row and column, e.g. "3,0" for the fourth row.
				m_idTable1[i][0]= new ItemDescriptor(
						(new Integer(i).toString())+","+"0",(String) oa[i]);
			}
		}
		catch (Exception e){
			
			// Errors are only traced, and only at level 2 or higher. The table may stay null or
			// keep its previous contents.
			if (Trace.LEVEL>=2){
				String sz= "***** SfxxxBean.loadTable Exception *****"+e;
				Trace.trace(TRACE_MASKF,sz);
			}
		}
		
		if (Trace.LEVEL >=1){
			Trace.trace("EGUIESBT", "<- SfxxxBean.loadTable()");
		}
	}
	
    public void selectionChanged(TaskSelectionEvent e){
		String szOwn= "EGUIESBT";
		
		if (Trace.LEVEL >=1){
			Trace.trace(szOwn, "<- SfxxxBean.selectionChanged");
		}
		// Reads the current selection from the framework on every change event.
		m_iTable1Selection= _utm.getSelectedRows("RickyTable1");
	}

}

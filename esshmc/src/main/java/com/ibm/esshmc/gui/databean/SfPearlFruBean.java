/*
 * Shows a two-column table built from the "ReturnMap" entry of the map given to the constructor,
 * with one row per entry in key order: the key goes in the first column and its value in the
 * second. prepare() copies the "SelectedMTMS" and "SelectedEnclosure" strings, builds the table
 * and registers for selection events on "RickyTable1", so selectionChanged keeps the selected rows
 * current. panelAction disposes the panel on "exit_button". Any other button posts a
 * PanelTaskletRequest carrying the copied strings, the panel and button names and, for
 * "showattribute_button", the key of the selected row. prepare() must run before panelAction,
 * which reads the table built there.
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
 * Class SfPearlFruBean
 *
 * Panel data for SFPearlFru
 */
public class SfPearlFruBean extends PanelBean implements TaskSelectionListener
{
	//instance variables
	
    private ItemDescriptor[][] m_idTable1;
    private ColumnDescriptor[] m_cdTable1Structure;
    /**
     * Row indexes as reported for "RickyTable1". Only the first entry is used. loadTable sets this
     * to a zero-filled array, one slot per row, so it reads as row 0 until a selection event
     * replaces it.
     */
    private int[]       m_iTable1Selection;
    /**
     * Set in prepare from "SelectedMTMS" and passed back unchanged in each posted request.
     */
    private String  m_sricky1;
    /**
     * Set in prepare from "SelectedEnclosure" and passed back unchanged in each posted request.
     */
    private String  m_sricky2;
	/**
	 * Sizes both the column descriptor array and every row of the table.
	 */
	private static final int NUMBER_OF_COLUMNS=2;
	
	private static final String TRACE_MASKT =  "EGUIESBT";
	private static final String TRACE_MASKF =  "EGUIESBF";
	private static final String TRACE_MASKD =  "EGUIESBD";
	
	/**
	 * Map from the parent panel, read by prepare, loadTable and panelAction.
	 */
	private HashMap _hm;
	
	private UserTaskManager _utm= null;
	
	//--------------------------------------------------------------------------
	/**
	 * Constructor for SfPearlFruBean
	 * Trace the function
	 * 
	 * @access public
	 * 
	 * @param hm  Parent panel passed data
	 */
	//--------------------------------------------------------------------------
	public SfPearlFruBean(HashMap hm)
	{
		Trace.trace(TRACE_MASKT, "SfPearlFruBean constructor called");
		_hm= hm;
	}
	//------------------------------------------------------------------------------

	public void setTable1Selection(int[] sel)throws IllegalUserDataException
	{ m_iTable1Selection= sel; }
	
	public int[] getTable1Selection()
	{ return m_iTable1Selection; }

	/**
	 * Replaces a whole row. The row must lie between 0 and getTable1RowCount()-1, or the array
	 * access throws.
	 */
	public void setTable1RowAt(int row, ItemDescriptor[] values)
		throws IllegalUserDataException
	{ m_idTable1[row]= values; }

	public ItemDescriptor[] getTable1RowAt(int row)
	{ return m_idTable1[row]; }

	/**
	 * This and the other table getters rely on loadTable having assigned the arrays; before
	 * prepare they are null.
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

	public void setricky2(String sricky2)
		throws IllegalUserDataException
	{ m_sricky2= sricky2; }

	public String getricky2()
	{ return m_sricky2; }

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
		
		// Exit closes the panel without posting any request.
		if (SzButtonName.equals("exit_button"))
		{
			dispose();
			return;
		}
		 
		//Create request
    	PanelTaskletRequest ptr= new PanelTaskletRequest();

		//Set up data for bean. We will only send the returnMap
    	HashMap<String, Object> newHashMap= new HashMap<String, Object>(); 
		String[] sz;
		
		if (SzButtonName.equals("showattribute_button"))
		{
        	// With an empty table no row can map back to a key, so nothing is posted.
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

        	// Rejects a stale or negative index. With 3 rows, -1 and 3 both return here without
        	// posting.
        	if (iSelected[0] < 0 || iSelected[0] > m_idTable1.length-1 ){
        		//nothing is selected
        		Trace.trace(TRACE_MASKT, "nothing selected");
        		return;
        	}
        	int iS= iSelected[0];
        	
        	//convert Hashmap to sorted list
        	HashMap rm= (HashMap)_hm.get("ReturnMap");
        	// Sorts the same map again, so index i names the same key as table row i. With keys
        	// "B" and "A", row 0 is "A". This holds only while the ReturnMap keys are unchanged
        	// since loadTable.
        	TreeMap tm= new TreeMap(rm); //sort it by the key
        	Set hs= tm.keySet();
        	Object[] oa= hs.toArray();
        	String szSelectedEncl= (String)oa[iS];//selected enclosure
        	// The value is only traced; the request carries just the key.
        	String szSelectedFun= (String)tm.get(oa[iS]);//selected function
        	
        	Trace.trace(TRACE_MASKT, "SelectedEnclosure=" + szSelectedEncl +
        			"," + szSelectedFun);
        	        	
			// "SelectedFrus" is sent as a one-element String array holding the selected key.
			sz= new String[1];
			sz[0]= szSelectedEncl;
        	newHashMap.put("SelectedFrus", sz);
    	    // "SelectedIds" is a one-element array whose only entry is null.
    	    sz= new String[1]; 
			sz[0]= null;
        	newHashMap.put("SelectedIds", sz);
		}
		else{
			// For other buttons, "SelectedFrus" holds an empty String rather than a String array,
			// so the reader must check the type.
			newHashMap.put("SelectedFrus", "");
	        Trace.trace(TRACE_MASKT,"SelectedFrus=blank");
		}
		    	
		// These entries are sent for every button except exit, whatever the selection.
		newHashMap.put("SelectedMTMS", getricky1());
		newHashMap.put("SelectedEnclosure", getricky2());
    	newHashMap.put("PanelName",       "SfPearlFru");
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
		
		// The casts throw ClassCastException if the entries are not Strings; a missing entry
		// stores null.
		setricky1((String)_hm.get("SelectedMTMS"));
		setricky2((String)_hm.get("SelectedEnclosure"));
		
		// The table is filled before the refresh below, so the refreshed view shows the rows.
		loadTable();
	    
	    // Register interest in selection changes
		_utm= getUserTaskManager();
	    // The element name must match the one read in selectionChanged, or the selection never
	    // updates.
	    _utm.addTaskSelectionListener(this, "RickyTable1");
	    _utm.refreshAllElements();
	    
		if( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT, "<- SfxxxBean.prepare()");
		}
	}
	//--------------------------------------------------------------------------
	/**
	 *    Initializes the columns and rows of "Table 1" from the entries of
	 *    the passed ReturnMap, sorted by key.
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
					"FRU Location Code");
			m_cdTable1Structure[1]= new ColumnDescriptor("col2", "Description");
			
			HashMap rm= (HashMap)_hm.get("ReturnMap");
        	// TreeMap orders keys by their natural order, so they must be mutually comparable and
        	// non-null. A missing ReturnMap or a null key throws here and is caught below.
        	TreeMap tm= new TreeMap(rm); //sort it by the key
        	Set hs= tm.keySet();
        	Object[] oa= hs.toArray();

			m_idTable1= new ItemDescriptor[oa.length][NUMBER_OF_COLUMNS];
			m_iTable1Selection= new int[ oa.length];

			for(i= 0; i < oa.length; i++)
			{
				// Item ids are "row,column"; for example, row 2, column 1 gets "2,1".
				m_idTable1[i][0]= new ItemDescriptor(
						(new Integer(i).toString())+","+"0",(String) oa[i]);
				m_idTable1[i][1]= new ItemDescriptor(
						(new Integer(i).toString())+","+"1",(String) tm.get(oa[i]));
				
				Trace.trace("ECASPCTT",oa[i]+" => "+tm.get(oa[i]));
			}
		}
		catch (Exception e){
			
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
		// Replaces the stored selection with the framework's current rows on each change.
		m_iTable1Selection= _utm.getSelectedRows("RickyTable1");
	}

}

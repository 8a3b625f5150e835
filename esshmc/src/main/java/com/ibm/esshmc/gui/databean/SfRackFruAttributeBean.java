/*
 * Shows a two-column table of the "ReturnMap" entry in the constructor's map, sorted by key, with
 * each key beside its value. prepare() copies three strings, "SelectedMTMS", "SelectedEnclosure"
 * and the first element of the "SelectedFrus" array, then builds the table and refreshes the view.
 * No selection listener is registered, so rows play no part in actions. panelAction disposes on
 * "exit_button". Every other button posts a PanelTaskletRequest whose "ReturnMap" holds the three
 * strings plus the panel and button names.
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
import java.util.Set;
import java.util.TreeMap;

/**
 * Class SfRackFruAttributeBean
 *
 * Panel data for SFRackFruAttribute
 */
public class SfRackFruAttributeBean extends PanelBean
{
	//instance variables
	
    private ItemDescriptor[][] m_idTable1;
    private ColumnDescriptor[] m_cdTable1Structure;
    /**
     * Zero-filled by loadTable; with no selection listener it changes only through
     * setTable1Selection.
     */
    private int[]   m_iTable1Selection;
	
    /**
     * The three strings copied in prepare are sent back unchanged with every non-exit action.
     */
    private String  m_sricky1;
    private String  m_sricky2;
    private String  m_sricky3;
    
	private HashMap _hm;
	
	private UserTaskManager _utm= null;
	
	/**
	 * Sizes the column descriptors and each row: attribute identifier and attribute value.
	 */
	private static final int NUMBER_OF_COLUMNS=2;
	
	private static final String TRACE_MASKT =  "EGUIESBT";
	private static final String TRACE_MASKF =  "EGUIESBF";
	private static final String TRACE_MASKD =  "EGUIESBD";
	
	//--------------------------------------------------------------------------
	/**
	 * Constructor for SfRackFruAttributeBean
	 * Trace the function
	 * 
	 * @access public
	 * 
	 * @param hm Input HashMap
	 */
	//--------------------------------------------------------------------------
	public SfRackFruAttributeBean(HashMap hm)
	{
		Trace.trace(TRACE_MASKT, "SfRackFruAttributeBean constructor called");
		_hm= hm;
	}
	//------------------------------------------------------------------------------

	public void setTable1Selection(int[] sel)throws IllegalUserDataException
	{ m_iTable1Selection= sel; }
	
	public int[] getTable1Selection()
	{ return m_iTable1Selection; }

	/**
	 * Row index must be within the table from loadTable; otherwise the array store throws.
	 */
	public void setTable1RowAt(int row, ItemDescriptor[] values)
		throws IllegalUserDataException
	{ m_idTable1[row]= values; }

	public ItemDescriptor[] getTable1RowAt(int row)
	{ return m_idTable1[row]; }

	/**
	 * Depends on loadTable having run; before prepare the table field is null.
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
	
	public void setricky2(String sricky2)
		throws IllegalUserDataException
	{ m_sricky2= sricky2; }
	
	public void setricky3(String sricky3)
		throws IllegalUserDataException
	{ m_sricky3= sricky3; }

	public String getricky1()
	{ return m_sricky1; }

	public String getricky2()
	{ return m_sricky2; }
	
	public String getricky3()
	{ return m_sricky3; }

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
		
		// Exit disposes and returns, so no request is posted for it.
		if (SzButtonName.equals("exit_button"))
		{
			dispose();
			return;
		}
		 
		//Create request
    	PanelTaskletRequest ptr= new PanelTaskletRequest();

		//Set up data for bean. We will only send the returnMap
    	HashMap<String, Object> newHashMap= new HashMap<String, Object>();

    	// The request is built from the stored strings alone; the table selection is not
    	// consulted.
    	newHashMap.put("SelectedMTMS", getricky1());
		newHashMap.put("SelectedEnclosure", getricky2());
		// Sent under the singular key "SelectedFru", while prepare reads the plural
		// "SelectedFrus".
		newHashMap.put("SelectedFru", getricky3());
		
    	newHashMap.put("PanelName",       "SfRackFruAttribute");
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
		
		setricky1((String)_hm.get("SelectedMTMS"));
		setricky2((String)_hm.get("SelectedEnclosure"));
		// "SelectedFrus" must be a String array with at least one element. A plain String throws
		// ClassCastException, an empty array throws an index exception, and a missing entry throws
		// NullPointerException.
		setricky3(((String[])_hm.get("SelectedFrus"))[0]);
		
		// The table is filled before the refresh so that the refresh displays it.
		loadTable();
	    
		_utm= getUserTaskManager();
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
					"Attribute Identifier");
			m_cdTable1Structure[1]= new ColumnDescriptor("col2",
					"Attribute Value");
			
			HashMap rm= (HashMap)_hm.get("ReturnMap");
        	// Sorting the keys gives a stable row order. A missing ReturnMap or a null key throws
        	// here, and the exception is caught below.
        	TreeMap tm= new TreeMap(rm); //sort it by the key
        	Set hs= tm.keySet();
        	Object[] oa= hs.toArray();

			m_idTable1= new ItemDescriptor[oa.length][NUMBER_OF_COLUMNS];
			m_iTable1Selection= new int[ oa.length];

			for(i= 0; i < oa.length; i++)
			{
				m_idTable1[i][0]= new ItemDescriptor(
						(new Integer(i).toString())+","+"0",(String) oa[i]);
				// The second column holds the value for the same key; item ids follow
				// "row,column", e.g. "0,1".
				m_idTable1[i][1]= new ItemDescriptor(
						(new Integer(i).toString())+","+"1",(String) tm.get(oa[i]));
				
				Trace.trace("ECASPCTT",oa[i]+" => "+tm.get(oa[i]));
			}
		}
		catch (Exception e){
			
			// Exceptions are only traced, at level 2 or higher, leaving the table possibly unset.
			if (Trace.LEVEL>=2){
				String sz= "***** SfxxxBean.loadTable Exception *****"+e;
				Trace.trace(TRACE_MASKF,sz);
			}
		}
		
		if (Trace.LEVEL >=1){
			Trace.trace("EGUIESBT", "<- SfxxxBean.loadTable()");
		}
	}
}

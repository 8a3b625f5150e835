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

/**
 * Panel bean listing "ReturnMap" as FRU location code/description rows. It posts the selected FRU
 * key, together with the enclosure and MTMS values it received, to the tasklet.
 */
public class SfCecFruBean extends PanelBean implements TaskSelectionListener
{
    private ItemDescriptor 				m_idTable1[][];
    private ColumnDescriptor 			m_cdTable1Structure[];
    private int[] 						m_iTable1Selection;
    private String						m_sricky1;
    private String						m_sricky2;

    // The following constant defines the number of columns in the table.
    private static final int	NUMBER_OF_COLUMNS = 2;

	private static final String TRACE_MASKT    = "EGUIESBT";
	private static final String TRACE_MASKF    = "EGUIESBF";
	private static final String TRACE_MASKD    = "EGUIESBD";
	
	private HashMap  _hm;
	private UserTaskManager _utm = null;

	/**
	 * The map is kept by reference. Its "ReturnMap" is sorted again on every click.
	 */
	public SfCecFruBean(HashMap hm)
    {
		super();

	    Trace.trace(TRACE_MASKT,  "SfCecFruBean constructor called");
	    _hm = hm;
    }

    /**
     *  Sets the selection list for table_id.   Normally, this is done from the
     *  UI.
     *
     *  @param int[] selection - Value to set for selection list.
     *
     *  @return  None
     *
     *  @exception IllegalUserDataException
     *  @see
     */
    public void setTable1Selection(int[] selection) throws IllegalUserDataException
    {
        // panelAction() reads only element 0 of this array.
        m_iTable1Selection = selection;
    } // setTableSelection

    /**
     *  Gets the selection list for table_id.
     *
     *  @param None
     *
     *  @return  int[] - Selection list for table_id.
     *
     *  @exception None
     *  @see
     */
    public int[] getTable1Selection()
    {
        return m_iTable1Selection;
    } // getTableSelection

    /**
     *  Sets the data for row index.
     *
     *  @param int - Row index.
     *  @param ItemDescriptor[] rowData - Array of ItemDescriptor which represent
     *                                    each column of the row.
     *
     *  @return  None
     *
     *  @exception IllegalUserDataException
     *  @see ItemDescriptor
     */
    public void setTable1RowAt(int index, ItemDescriptor[] rowData) throws IllegalUserDataException
    {
        // No bounds check is made on the index.
        m_idTable1[index]   = rowData;
    } // setRowAt

    /**
     *  Gets the data for row index.
     *
     *  @param int - Row index.
     *
     *  @return  ItemDescriptor[] - Ordered array of ItemDescriptor which represent
     *                              each column of the row.
     *
     *  @exception None
     *  @see ItemDescriptor
     */
    public ItemDescriptor[] getTable1RowAt(int index)
    {
        // This requires a table built by loadTable().
        return m_idTable1[index];
    } // getRowAt

    /**
     *  Gets the number of rows in the table.
     *
     *  @param None
     *
     *  @return  int - Number of rows in the table.
     *
     *  @exception None
     *  @see
     */
    public int getTable1RowCount()
    {
       // The count is the number of "ReturnMap" keys at load time.
       return m_idTable1.length;
    } // getRowCount

    /**
     *  Gets the status of table_id (stable data size or not).
     *
     *  @param None
     *
     *  @return  int - Status of table.
     *
     *  @exception None
     */
    public int getTable1RowStatus()
    {
       return 3;
    } // getRowStatus

    /**
     *  Gets the row data structure for table_id.
     *
     *  @param None
     *
     *  @return  ColumnDescriptor[] - Ordered array of column descriptors.
     *
     *  @exception None
     *  @see ColumnDescriptor
     */
    public ColumnDescriptor[] getTable1RowStructure()
    {
        return m_cdTable1Structure;
    } // getRowStructure

    /**
     *  Gets the data model capabilities of the data model.
     *
     *  @param None
     *
     *  @return  Capabilities - Capabilities of the data model.
     *
     *  @exception None
     *  @see Capabilities
     */
    public Capabilities getCapabilities()
    {
        Capabilities ret = null;
        // Always null.
        return(ret);
    } // getCapabilities


    public void verifyChanges() throws IllegalUserDataException
    {

    } // verifyChanges


    /**
     *  Sets the value of ricky1.
     *
     *  @param String value - Value to set for ricky1.
     *
     *  @return None
     *
     *  @exception IllegalUserDataException
     *  @see
     */
    public void setricky1(String value) throws IllegalUserDataException
    {
        m_sricky1  = value;
    }
    /**
     *  Gets the value of ricky1.
     *
     *  @param None
     *
     *  @return String - Value of ricky1.
     *
     *  @exception None
     *  @see
     */
    public String getricky1()
    {
        return m_sricky1;
    }

    /**
     *  Sets the value of ricky2.
     *
     *  @param String value - Value to set for ricky2.
     *
     *  @return None
     *
     *  @exception IllegalUserDataException
     *  @see
     */
    public void setricky2(String value) throws IllegalUserDataException
    {
        m_sricky2  = value;
    }
    /**
     *  Gets the value of ricky2.
     *
     *  @param None
     *
     *  @return String - Value of ricky2.
     *
     *  @exception None
     *  @see
     */
    public String getricky2()
    {
        return m_sricky2;
    }

    /**
     *  Does nothing; this panel loads no parameters.
     *
     *  @param None.
     *
     *  @return None.
     *
     *  @exception None.
     *  @see None.
     */
    public void load()
    {

    } // load


    /**
     *  Does nothing; this panel saves no parameters.
     *
     *  @param None.
     *
     *  @return None.
     *
     *  @exception None.
     *  @see None.
     */
    public void save()
    {

    } // save


    /**
     *  Performs tasks based on action UserControl click.
     *
     *  @param action - Event causing this method to be called.
     *
     *  @return None.
     *
     *  @exception None.
     *  @see None.
     */
    public void panelAction(TaskActionEvent action)
    {
	    if(1 <= Trace.LEVEL)
	    {
		    Trace.trace(TRACE_MASKT,  "-> SfxxxBean.panelAction");
	    } // end if

        String id = action.getElementName();

        // "exit_button" closes the panel without posting a request.
        if(id.equals("exit_button"))
        {
            dispose();
            return;
        } else
        {
	        HashMap hm = new HashMap();
          
          if (id.equals("showattribute_button"))
          {
            // With no rows there is nothing to select, and nothing is posted.
            if(m_idTable1.length == 0)
            { // Nothing
                Trace.trace(TRACE_MASKT,"no selectable items");
                return;
            } // end if
          
            // The array starts as all zeros from loadTable(), so before any selection event row 0
            // is used.
            int tts[] = getTable1Selection();
            if(tts.length == 0)
            { // Nothing
                Trace.trace(TRACE_MASKT,"nothing selected");
                return;
            } // end if
            Trace.trace(TRACE_MASKT,"selected index=" + tts[0]);
            // Indexes outside 0 to length-1 stand for no valid row, so nothing is posted.
            if(tts[0] < 0 || tts[0] > (m_idTable1.length-1))
            { // Nothing
                Trace.trace(TRACE_MASKT,"nothing selected");
                return;
            } // end if
          
            int ix = tts[0];
            HashMap rm = (HashMap)_hm.get("ReturnMap");
            // Re-sorting in the same way as loadTable() maps the row index to the key that row
            // showed. This relies on "ReturnMap" being unchanged since prepare().
            TreeMap  sm = new TreeMap(rm);
            Object[] smObjKeys = sm.keySet().toArray();
            String keyObj1 = (String)smObjKeys[ix];
            String keyObjValue1 = (String)sm.get(smObjKeys[ix]);
            Trace.trace(TRACE_MASKT,"SelectedData=" +
                   keyObj1 + "," + keyObjValue1); 
            // The FRU panel expects a String array here and reads element 0, so the key is wrapped
            // in a one-element array.
            String s[] = new String[1];
            s[0] = keyObj1;
            hm.put("SelectedFrus",s);
            String id1[] = new String[1];
            // "SelectedIds" is sent as a one-element array holding null.
            id1[0] = null; 
            hm.put("SelectedIds",id1);
            
          } else
          {
            // Other buttons send an empty String, not an array, under "SelectedFrus".
            hm.put("SelectedFrus","");
            Trace.trace(TRACE_MASKT,"SelectedFrus=blank");
          }
          PanelTaskletRequest request = new PanelTaskletRequest();
          hm.put("SelectedMTMS",getricky1());
          hm.put("SelectedEnclosure",getricky2());

          hm.put("PanelName", "SfCecFru");
          // The key "Button Name" contains a space.
          hm.put("Button Name", id);

          request.setData("ReturnMap", hm);
          postTaskletRequest(request);
	
	    }
	    if(1 <= Trace.LEVEL)
	    {
		    Trace.trace(TRACE_MASKT,  "<- SfxxxBean.panelAction");
	    } // end if
    } // panelAction



    /**
     * The received values and the table are set before the listener is registered and before the
     * UI refresh.
     */
    public void prepare()
    {
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT,  "-> SfxxxBean.prepare()");
        } //End if

        // Get the input parms.
        String mtms = (String)_hm.get("SelectedMTMS");
        setricky1(mtms);
        String enclosure = (String)_hm.get("SelectedEnclosure");
        setricky2(enclosure);

        loadTable();
    
        _utm = getUserTaskManager();
        // The element name "RickyTable1" must match the name used in selectionChanged().
        _utm.addTaskSelectionListener(this, "RickyTable1");   
        _utm.refreshAllElements();
          
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT,  "<- SfxxxBean.prepare()");
        } // End if
    } // prepare






    private void loadTable()
    {
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT,  "-> SfxxxBean.loadTable()");
        } // End if
        try
        {
   	    // Set the table structure.  This consists of column
   	    // labels.
   	    m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
   	    m_cdTable1Structure[0] = new ColumnDescriptor("col1", "FRU Location Code");
   	    m_cdTable1Structure[1] = new ColumnDescriptor("col2", "Description");
   	
   	    HashMap rm = (HashMap)_hm.get("ReturnMap");
   	
   	    // The keys are sorted so that row order matches the lookup in panelAction(). A null map
   	    // throws and is caught below.
   	    TreeMap  sm = new TreeMap(rm);
   	
   	    Object[] smObjKeys = sm.keySet().toArray();
        m_idTable1 = new ItemDescriptor[smObjKeys.length][NUMBER_OF_COLUMNS];
        // The zeros make a click before any selection event choose row 0.
        m_iTable1Selection = new int[smObjKeys.length]; 
        for(int ix=0; ix < smObjKeys.length; ix++)
        {
           // Item ids are "row,column", for example "0,0" and "0,1" for the first row.
           m_idTable1[ix][0] = new ItemDescriptor(
              new Integer(ix).toString() + "," + new Integer(0).toString(), 
              (String)smObjKeys[ix]);
           m_idTable1[ix][1] = new ItemDescriptor(
               new Integer(ix).toString() + "," + new Integer(1).toString(), 
               (String)sm.get(smObjKeys[ix]));
   		Trace.trace("ECASPCTT",smObjKeys[ix] + " => " +
   		    sm.get(smObjKeys[ix])); 
   
        } // end for each rows
        } // end of try
        catch(Exception ex)
        {
	        // Exceptions are only traced, and the table may remain null.
	        if(2 <= Trace.LEVEL)
	        {
            	   Trace.trace(TRACE_MASKF,  "***** SfxxxBean.loadTable Exception *****" + ex);
	        } //end if
        } // end catch

        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT,  "<- SfxxxBean.loadTable()");
        } // End if
    } // loadTable



    /**
     *  Records the selected table rows when the table selection changes.
     *
     *  @param event - Event causing this method to be called.
     *
     *  @return None.
     *
     *  @exception None.
     *  @see None.
     */
    public void selectionChanged(TaskSelectionEvent event)
    {
	       if(1 <= Trace.LEVEL)
	       {
		    Trace.trace(TRACE_MASKT,  "<- SfxxxBean.selectionChanged");
	       } // end if

	       // This overwrites the stored selection with the framework's current rows.
	       m_iTable1Selection = _utm.getSelectedRows("RickyTable1");     
	} // selectionChanged
}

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
 * Panel bean listing the keys of the input "ReturnMap" as a one-column table of enclosure location
 * codes. Clicking a button posts the selected key and the "SelectedMTMS" value back to the
 * tasklet.
 */
public class SfCecBean extends PanelBean implements TaskSelectionListener
{
    private ItemDescriptor 				m_idTable1[][];
    private ColumnDescriptor 			m_cdTable1Structure[];
    private int[] 						m_iTable1Selection; 
    private String						m_sricky1;

    // The following constant defines the number of columns in the table.
    private static final int	NUMBER_OF_COLUMNS = 1;

	private static final String TRACE_MASKT    = "EGUIESBT";
	private static final String TRACE_MASKF    = "EGUIESBF";
	private static final String TRACE_MASKD    = "EGUIESBD";
	
	private HashMap  _hm;
	private UserTaskManager _utm = null;

	/**
	 * The map is kept by reference, not copied. prepare() and panelAction() both read
	 * "SelectedMTMS" and "ReturnMap" from it at the time they run.
	 */
	public SfCecBean(HashMap hm)
    {
		super();

	    Trace.trace(TRACE_MASKT,  "SfCecBean constructor called");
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
		Trace.trace(TRACE_MASKT,   "ExCecBean setTable1Selection called");
        // The array is stored as given. panelAction() reads only element 0, so a caller passing an
        // empty array makes that read fail.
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
		Trace.trace(TRACE_MASKT,   "SfCecBean getTable1Selection called");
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
		Trace.trace(TRACE_MASKT,   "SfCecBean setTable1RowAt called");
        // No bounds check is made. The index must be below the row count that loadTable() fixed,
        // or the array store throws.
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
		Trace.trace(TRACE_MASKT,   "SfCecBean getTable1RowAt called. index=" + index);
        // The table must have been built by loadTable(), or this throws on a null table.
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
		Trace.trace(TRACE_MASKT,   "SfCecBean getTable1RowCount called. length=" + m_idTable1.length);
        // The length equals the number of keys in "ReturnMap" when loadTable() ran. If that method
        // failed before allocating the rows, the table is still null here.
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
       // Fixed status value, returned the same way by every bean of this panel family.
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

        // "exit_button" closes the panel without posting any request. Every other button posts a
        // request that carries the button id.
        if(id.equals("exit_button"))
        {
            dispose();
            return;
        } else
        {
	        HashMap hm = new HashMap();
          
          if (id.equals("showfru_button"))
          {
            // An empty table has no key to send, so nothing is posted.
            if(m_idTable1.length == 0)
            { // Nothing
                Trace.trace(TRACE_MASKT,"no selectable items");
                return;
            } // end if
          
            // loadTable() fills this array with zeros, one per row. Until the first
            // selectionChanged() event, element 0 therefore points at row 0.
            int tts[] = getTable1Selection();
            Trace.trace(TRACE_MASKT,"selected index=" + tts[0]);
            // This guards against the framework reporting no selection or a stale row index. Only
            // indexes 0 to length-1 can address a key.
            if(tts[0] < 0 || tts[0] > (m_idTable1.length-1))
            { // Nothing
                Trace.trace(TRACE_MASKT,"nothing selected");
                return;
            } // end if
          
            int ix = tts[0];
            HashMap rm = (HashMap)_hm.get("ReturnMap");
            // The keys are re-sorted the same way loadTable() sorted them, so a row index selects
            // the same key that row displayed. This holds only while "ReturnMap" is unchanged
            // between prepare() and the click.
            TreeMap  sm = new TreeMap(rm);
            hm.put("SelectedEnclosure", (String)sm.keySet().toArray()[ix]);
            
          } else
          {
            // Buttons other than "showfru_button" still post a request, with an empty enclosure.
            hm.put("SelectedEnclosure", "");
            Trace.trace(TRACE_MASKT,"SelectedEnclosure=blank");
          }

          String mtms = getricky1();
          hm.put("SelectedMTMS",mtms);
          Trace.trace(TRACE_MASKT,"SelectedMTMS=" + mtms);

          hm.put("PanelName", "SfCec");
          // The key "Button Name" contains a space. The tasklet must look it up spelled exactly
          // this way.
          hm.put("Button Name", id);

          PanelTaskletRequest request = new PanelTaskletRequest();
          // The outgoing map is posted under the same key, "ReturnMap", that the next panel reads
          // its input from.
          request.setData("ReturnMap", hm);
          postTaskletRequest(request);
	
	    }
	    if(1 <= Trace.LEVEL)
	    {
		    Trace.trace(TRACE_MASKT,  "<- SfxxxBean.panelAction");
	    } // end if
    } // panelAction



    /**
     * Order matters here. The stored value and the table are filled before the listener is
     * registered and before refreshAllElements(), so the UI reads populated getters.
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

        loadTable();
    
        _utm = getUserTaskManager();
        // The table element name "RickyTable1" must match the one used in selectionChanged().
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
    	    Trace.trace(TRACE_MASKT,  "-> create table header");

            // Set the table structure.  This consists of column
            // labels.
            m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
            // This bean has a single column, index 0, which holds the map key.
            m_cdTable1Structure[0] = new ColumnDescriptor("col1", "Enclosure Location Code");
         
    	    Trace.trace(TRACE_MASKT,  "-> set table data"); 
            HashMap rm = (HashMap)_hm.get("ReturnMap");
         
            // A TreeMap sorts the keys in natural order, so they must be Strings or otherwise
            // mutually comparable. A null "ReturnMap" makes this constructor throw, and the
            // exception is caught below.
            TreeMap  sm = new TreeMap(rm);
         
            Object[] smObjKeys = sm.keySet().toArray();
            m_idTable1 = new ItemDescriptor[smObjKeys.length][NUMBER_OF_COLUMNS];
            // One zero is stored per row, so a click made before any selection event resolves to
            // row 0.
            m_iTable1Selection = new int[smObjKeys.length]; 
            for(int ix=0; ix < smObjKeys.length; ix++)
            {
               // Each item id is "row,column"; for example, the third row gives "2,0". The key is
               // cast to String, so a non-String key throws and is caught below.
               m_idTable1[ix][0] = new ItemDescriptor(
                  new Integer(ix).toString() + "," + new Integer(0).toString(), 
                  (String)smObjKeys[ix]);
            } // end for all rows
        } // end of try
        catch(Exception ex)
        {
	        // An exception here is only traced. Fields assigned before the failure keep their new
	        // values, and the others keep their old ones.
	        if(2 <= Trace.LEVEL)
	        {
                Trace.trace(TRACE_MASKF,"***** SfxxxBean.loadTable Exception *****" + ex);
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

	    // This replaces the whole selection with the framework's current selected-row indexes for
	    // "RickyTable1".
	    m_iTable1Selection = _utm.getSelectedRows("RickyTable1");     
	  } // selectionChanged
}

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
import java.util.TreeMap;

/**
 * Panel bean showing the entries of "ReturnMap" as attribute identifier/value rows. Its buttons
 * post the enclosure, FRU and MTMS values it received back to the tasklet.
 */
public class SfCecFruAttributeBean extends PanelBean
{
    private ItemDescriptor 				m_idTable1[][];
    private ColumnDescriptor 			m_cdTable1Structure[];
    private int[] 						m_iTable1Selection;
    private String						m_sricky1;
    private String						m_sricky2;
    private String						m_sricky3;

    // The following constant defines the number of columns in the table.
    private static final int	NUMBER_OF_COLUMNS = 2;

	private static final String TRACE_MASKT    = "EGUIESBT";
	private static final String TRACE_MASKF    = "EGUIESBF";
	private static final String TRACE_MASKD    = "EGUIESBD";
	
	private HashMap  _hm;
	private UserTaskManager _utm = null;

	/**
	 * The map is held by reference. prepare() reads "SelectedMTMS", "SelectedEnclosure",
	 * "SelectedFrus" and "ReturnMap" from it.
	 */
	public SfCecFruAttributeBean(HashMap hm)
    {
		super();

	    Trace.trace(TRACE_MASKT,  "SfCecFruAttributeBean constructor called");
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
        // The index is not checked. It must be below the row count that loadTable() set.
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
        // This throws if loadTable() never allocated the table.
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
       // The count equals the number of "ReturnMap" entries seen by loadTable().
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
     *  Sets the value of ricky3.
     *
     *  @param String value - Value to set for ricky3.
     *
     *  @return None
     *
     *  @exception IllegalUserDataException
     *  @see
     */
    public void setricky3(String value) throws IllegalUserDataException
    {
        m_sricky3  = value;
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
     *  Gets the value of ricky3.
     *
     *  @param None
     *
     *  @return String - Value of ricky3.
     *
     *  @exception None
     *  @see
     */
    public String getricky3()
    {
        return m_sricky3;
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

        // "exit_button" closes the panel without posting. Any other button posts the three stored
        // values together with the button id.
        if(id.equals("exit_button"))
        {
            dispose();
            return;
        } else
        {
	        PanelTaskletRequest request = new PanelTaskletRequest();
	        HashMap hm = new HashMap();

          // These are the values received in prepare(), passed back unchanged so the receiving
          // panel keeps the same context.
          hm.put("SelectedMTMS",getricky1());
          hm.put("SelectedEnclosure",getricky2());
          hm.put("SelectedFru",getricky3());

          hm.put("PanelName", "SfCecFruAttribute");
          // The key "Button Name" contains a space and must match the reader's spelling.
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
     * The values are stored before loadTable() and refreshAllElements(). This panel registers no
     * selection listener, so its rows are display only.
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
        String enc = (String)_hm.get("SelectedEnclosure");
        setricky2(enc);

        // "SelectedFrus" must be a String array with at least one element, and only the first
        // entry is used. The sending bean can also store an empty String under this key, and that
        // fails this cast.
        String frus[] = (String[])_hm.get("SelectedFrus");
        setricky3(frus[0]);

        loadTable();
    
        _utm = getUserTaskManager();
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
           // Column 0 holds the map key and column 1 holds its value.
           m_cdTable1Structure[0] = new ColumnDescriptor("col1", "Attribute Identifier");
           m_cdTable1Structure[1] = new ColumnDescriptor("col2", "Attribute Value");
         
           HashMap rm = (HashMap)_hm.get("ReturnMap");
         
           // Sorting by key gives a stable row order. The keys must be mutually comparable, and a
           // null map throws and is caught below.
           TreeMap  sm = new TreeMap(rm);
         
           Object[] smObjKeys = sm.keySet().toArray();
           m_idTable1 = new ItemDescriptor[smObjKeys.length][NUMBER_OF_COLUMNS];
           // This array is allocated but never read by this bean.
           m_iTable1Selection = new int[smObjKeys.length]; 
           for(int ix=0; ix < smObjKeys.length; ix++)
           {
              // Ids take the form "row,column". For example, row 1 gives "1,0" for the key and
              // "1,1" for the value.
              m_idTable1[ix][0] = new ItemDescriptor(
                 new Integer(ix).toString() + "," + new Integer(0).toString(), 
                 (String)smObjKeys[ix]);
              // Values are cast to String, so a non-String value throws and is caught below. A
              // missing value is shown as null.
              m_idTable1[ix][1] = new ItemDescriptor(
                  new Integer(ix).toString() + "," + new Integer(1).toString(), 
                  (String)sm.get(smObjKeys[ix]));
              // Each pair is traced under a separate mask.
              Trace.trace("ECASPCTT",smObjKeys[ix] + " => " +
                   sm.get(smObjKeys[ix])); 
         
           } // end for all rows
        } // end of try
        catch(Exception ex)
        {
	        // A failure is only traced. The table may be left null or partly filled, which later
	        // getters then expose.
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
}

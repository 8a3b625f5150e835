package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Shows host ports and their wrap test status in a two-column table; the constructor map must hold
 * "panelBean" (a Vector of HashMaps) and "fixFailureButtonStatus" (a Boolean).
 */
public class WrapTestBean extends CommonDataBean implements TaskSelectionListener
{
  
  /**
   * Sized in load() to one row per Vector entry and NUMBER_OF_COLUMNS columns; loadTable only
   * fills it.
   */
  private transient ItemDescriptor[][] m_idHostPortsTable;
  private transient ColumnDescriptor[] m_cdHostPortsTableStructure;
  private int[] m_iHostPortsTableSelection;

  private static final int NUMBER_OF_COLUMNS = 2;

  private static final String  TRACE_MASKT  = "EGUIWTBT";
  private static final String  TRACE_MASKF  = "EGUIWTBF";    
  private static final String  TRACE_MASKD  = "EGUIWTBD";   

  private Vector _wrapTestVector;
  private boolean _fixFailures;

   /** The User Task Manager object.  */  
  private transient UserTaskManager _utm;     

   /** ResourceBundle object.    */  
  private transient ResourceBundle _resBundle;
  
   /** Name of the ResourceBundle file.  */  
  private static final String RES_BUNDLE_NAME = "com/ibm/esshmc/gui/auiml/WrapTestResourceBundle";
  
  private static final String  PANEL_DESCRIPTION_STRING1
    = "String1";

  private static final String  PANEL_DESCRIPTION_STRING2
    = "String2";

  private static final String  LOCATION_CODE_COLUMN
    = "LocationCodeColumn";

  private static final String  STATUS_COLUMN 
    = "StatusColumn";

  private static final String  START_TEST_BUTTON 
    = "StartWrapTestButton";

  private static final String  FIX_FAILURES_BUTTON
    = "FixFailuresButton";

  private static final String NEXT_BUTTON 
    = "NextButton";

  private static final String  HELP_BUTTON 
    = "HelpButton"; 

   private static final String  PANEL_TITLE 
    = "WrapTestPanel";  

  private String _panel_description_string1;
  private String _panel_description_string2;
  private String _location_code_column;
  private String _status_column;
  private String _start_test_button;
  private String _fix_failures_button;
  private String _next_button;
  private String _help_button;
  private String _panel_title;  
  
  /**
   * Constructor for the WrapTestBean.
   * The wrapTestVector and the fix failures button status are passed to 
   * this bean using HashMap.
   */
  public WrapTestBean(HashMap hmWrapTestRequest)
  {
    Trace.trace(TRACE_MASKT,"-> WrapTestBean.WrapTestBean()");
    
    //Locating wrapTestVector and setting it in wrapTestVector of this Bean
    _wrapTestVector = (Vector)hmWrapTestRequest.get("panelBean");  

    //Checking fix failure button and setting it in the databean for further use
    _fixFailures = ((Boolean)hmWrapTestRequest.get("fixFailureButtonStatus")).booleanValue();  

    Trace.trace(TRACE_MASKT,"<- WrapTestBean.WrapTestBean()");
  }
  
  /**
   * This method initializes the WrapTestBean. 
   */
  private void initializeWrapTestBean()
  {  
    Trace.trace(TRACE_MASKT,"-> WrapTestBean.initializeWrapTestBean()");
    
    // Load the table.
    loadTable();
    
    // Both branches pass _fixFailures straight through, so the button's enabled state always
    // matches that flag.
    if (_fixFailures)
    {
      //If true, then the Fix Failures button is enabled
      _utm.setEnabled(FIX_FAILURES_BUTTON, _fixFailures);
    }
    //If false, then the Fix Failures button is disabled
    else
    {
      _utm.setEnabled(FIX_FAILURES_BUTTON, _fixFailures);
    }

    Trace.trace(TRACE_MASKT,"<- WrapTestBean.initializeWrapTestBean()");
  
  }
  

  /**
   *  Loads the host ports table from the wrap test vector
   */
  private void loadTable() 
  { 
    Trace.trace(TRACE_MASKT,"-> WrapTestBean.loadTable()");
     

    Vector columnInfo= new Vector();
    columnInfo.add(0, "Host Port Location Code");
    columnInfo.add(1, "Status");
    int x,y,size;
    final int numCols = 2;
    String[] strs = new String[numCols];
// Set the structure for the row (all items are strings).
   try
   {
    for (int col = 0; col < numCols; ++col)
    {
      // Relies on load() having created the array; otherwise the exception is caught below and the
      // table stays empty.
      m_cdHostPortsTableStructure[col] =
        new ColumnDescriptor((new Integer(col)).toString(), (String) columnInfo.get(col));
      strs[col] = new String();  
    }

    size = _wrapTestVector.size();
    Trace.trace(TRACE_MASKT, "-> WrapTestBean.loadTable()"+"Size of vector "+size);

    for (x=0; x<size; x++)
    {
      Trace.trace(TRACE_MASKT, "-> WrapTestBean.loadTable()"+"Row No"+x);

      HashMap map = (HashMap)_wrapTestVector.elementAt(x);
      Trace.trace(TRACE_MASKT, "->Got Port values from wrapTestVector ");
      strs[0] = (String)map.get("portLocation");  
      // The "status" value is a resource bundle key; if load() could not find the bundle,
      // _resBundle is null and the catch below ends the whole table load.
      strs[1] = _resBundle.getString((String)map.get("status")); 

      Trace.trace(TRACE_MASKT, "-> Contents of table :" + strs[0]+" "+strs[1]);

      // Set the row data.
      
       for (y=0; y< numCols; y++)
      {

        // The key joins row and column digits, e.g. row 1 column 0 gives "10", so row 10 column 0
        // gives "100", the same as row 1 column 00 would.
        String key = (new Integer(x)).toString()+(new Integer(y)).toString(); 
        
        m_idHostPortsTable[x][y] = new ItemDescriptor(key, strs[y]);
       Trace.trace(TRACE_MASKT, " WrapTestBean.loadTable()"+strs[y]+ "Column no"+" "+y);
       
       

      }
      
    }
    }
    catch (Exception e)
    {
      Trace.trace(TRACE_MASKF, "***** WrapTestBean.loadTable Exception *****"+e);
     }
   }  
   
  /**
   * Returns the name of the XML file that is used for this class.
   */
  public String getTemplateName()
  {
    Trace.trace(TRACE_MASKT,"<-> WrapTestBean.getTemplateName()");
    return "WrapTestPanel";
  }

  /**
   * Sets the selected row of the host port table.
   */
  public void setHostPortsTableSelection(int[] selection)
  throws IllegalUserDataException 
  {
    m_iHostPortsTableSelection = selection;
  }

  /**
   * Returns the selected rows of the host port table.
   */
  public int[] getHostPortsTableSelection() 
  {
    Trace.trace(TRACE_MASKT,"<-> WrapTestBean.getHostPortsTableSelection()");
    return m_iHostPortsTableSelection;
   }

  /**
   * Set an entire table row.
   */
  public void setHostPortsTableRowAt(int row, ItemDescriptor[] descriptors)
    throws IllegalUserDataException 
    {
      Trace.trace(TRACE_MASKT,"<-> WrapTestBean.setHostPortsTableRowAt()");
    
      m_idHostPortsTable[row] = descriptors;
  }
  
  /**
   * Get a row in the host port table.
   */
  public ItemDescriptor[] getHostPortsTableRowAt(int row)
  {
    Trace.trace(TRACE_MASKT,"<-> WrapTestBean.getHostPortsTableRowAt()");
    return m_idHostPortsTable[row];
  }
  
  /**
   * Get the number row in the host port table.
   */
  public int getHostPortsTableRowCount()
  {
    Trace.trace(TRACE_MASKT,"<-> WrapTestBean.getHostPortsTableRowCount()");
    return m_idHostPortsTable.length;
  }

   public int getHostPortsTableRowStatus()
  {
    Trace.trace(TRACE_MASKT,"<-> WrapTestBean.getHostPortsTableRowStatus()");
    // Returns a fixed status of 3 for every row.
    return 3;
  }
  /**
   * Get the structure of the host port table.
   */
  public ColumnDescriptor[] getHostPortsTableRowStructure()
  {
    Trace.trace(TRACE_MASKT,"<-> WrapTestBean.getHostPortsTableRowStructure()");
    return m_cdHostPortsTableStructure;
  }

  /**
   * These methods are required by TaskData.
   */
  public Capabilities getCapabilities() 
  { 
    return null;
  }
  
   /**
   * Verifies changes made to an input field.
   */
  public void verifyChanges() throws IllegalUserDataException 
  {
  }

   /**
   * Reloads the ResourceBundle and sets up the table.
   */
  public void load() 
  {
    Trace.trace(TRACE_MASKT,"-> WrapTestBean.load()");

    // A missing bundle is only traced; _resBundle stays null and the table sizing below still
    // runs.
    try
    {
       //Getting the resource bundle file. This also takes care of the language attached to it
      _resBundle = ResourceBundle.getBundle(RES_BUNDLE_NAME);
       Trace.trace(TRACE_MASKT," in load()"+_resBundle.toString());
    }
    catch(MissingResourceException mre)
    {
      Trace.trace(TRACE_MASKF, "***** WrapTestBean *****");
    }

    //Creating table required to set the data in the wrap test panel
    m_idHostPortsTable = new ItemDescriptor[_wrapTestVector.size()][NUMBER_OF_COLUMNS];
    m_cdHostPortsTableStructure = new ColumnDescriptor[NUMBER_OF_COLUMNS];

    Trace.trace(TRACE_MASKT,"<- WrapTestBean.load()");
  }
  
  /**
   * Prepare panel.
   * Get the usertaskmanager and register the listener.
   * Initialize the WrapTest bean.
   */
  public void prepare()
  {
    Trace.trace(TRACE_MASKT,"->WrapTestBean.prepare()");

    // Must run before initializeWrapTestBean, which calls setEnabled on _utm.
    _utm = getUserTaskManager();

    // Add a listener for table row selection.
     _utm.addTaskSelectionListener(this, "HostPortsTable");

    // Initialize the WrapTest panel.
     initializeWrapTestBean();

    // Refresh panel.
     _utm.refreshAllElements();

    Trace.trace(TRACE_MASKT,"<- WrapTestBean.prepare()");
   
  }
  
  /**
   * Method to implement selection of rows in the host ports table
   * As soon as selection is made from the host port table,the start button is enabled 
   */
   public void selectionChanged(TaskSelectionEvent e)
   {
     
     Trace.trace(TRACE_MASKT,"-> WrapTestBean.selectionChanged");
    //Retrieving the selected rows and storing it in a variable in the databean
    m_iHostPortsTableSelection = _utm.getSelectedRows("HostPortsTable");   

    //Enables the start button as soon as selection is made from the table
    _utm.setEnabled(START_TEST_BUTTON, m_iHostPortsTableSelection != null && m_iHostPortsTableSelection.length > 0);
    // Reading row 0 throws when the table has no rows.
    Trace.trace(TRACE_MASKT,"<- WrapTestBean.selectionChanged"+m_idHostPortsTable[0]); 
  }
  
    /**
   * Nothing is saved by this bean.
   */
  public void save() 
  {    
  }
  
  
}

package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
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
 * This class is the data bean associated with the AdObject panel.
 * The panel shows the attribute identifiers and values passed in the
 * ReturnMap of the panel's HashMap, and the pressed button is posted
 * back as a tasklet request.
 */
public class AdObjectBean extends PanelBean {
    // Contains the table item descriptor, representing the table's data model
    private ItemDescriptor[][] m_idTable1;
                                
    // Indicates table structure (e.g. columns for horizontal tables)
    private ColumnDescriptor[] m_cdTable1Structure;
    
    // Table1 selections (if any)
    private int[] m_iTable1Selection;
    
    // Selected MTMS
    private String m_sricky1;
    
    // HashMap containing data used to populate the panel
    private HashMap _hm;
    
    // UserTaskManager
    private UserTaskManager _utm = null;
    
    // static Definitions
    private static final int NUMBER_OF_COLUMNS = 2;
    /**
     * The three masks are shared with the other Ad beans, so their trace output lands under the
     * same components.
     */
    private static final String TRACE_MASKT = "EGUIESBT";
    private static final String TRACE_MASKF = "EGUIESBF";
    private static final String TRACE_MASKD = "EGUIESBD";
    
    /**
     * The constructor.
     * @param hm The HashMap for the destination panel.
     */
    public AdObjectBean(HashMap hm) {
        
        // Only the map reference is kept here. Nothing is read from it until prepare() runs, so
        // its contents may still change before then.
        Trace.trace(TRACE_MASKT,"AdObjectBean constructor called");
        _hm = hm;
    }
    
    /**
     * Sets the row selection.
     * @param rows The index of the rows to mark as selected.
     * @throws IllegalUserDataException An exception is thrown in case of 
     * some of the rows cannot be selected.
     */
    public void setTable1Selection(int[] rows) throws IllegalUserDataException {

        // The array is stored as given, with no range or length check. For a fixed row model this
        // bean never writes it back.
        m_iTable1Selection = rows;
    }
    
    /**
     * Gets the index of selected rows.
     * @return The index of the selected rows.
     */
    public int[] getTable1Selection() {
        return m_iTable1Selection;
    } 

    /**
     * Sets the descriptor of the specific row. 
     * @param index The index of the row.
     * @param row The descriptor of the row.
     * @throws IllegalUserDataException Thrown in case some of the rows does not
     * match the structure defined by <code>getTable1RowStructure</code>.
     */
    public void setTable1RowAt(int index, ItemDescriptor[] row) 
        throws IllegalUserDataException {


        // This replaces the whole row in the shared table. The index must be below
        // getTable1RowCount(), or the array access throws.
        m_idTable1[index] = row;
    }
    
    /**
     * Gets the descriptor of the specific row. 
     * @param index The index of the row that is to be retrieved.
     * @return The descriptor of the row. 
     */
    public ItemDescriptor[] getTable1RowAt(int index) { 
        // This is valid only after loadTable() has built the table. Before prepare() the table is
        // null and this throws.
        return m_idTable1[index];                                         
    }
    
    /**
     * Gets the number of rows. 
     * @return The number of rows. 
     */
    public int getTable1RowCount() { 
        // The framework uses this count to size the table. It reads from the table built in
        // loadTable(), so it fails before prepare() or after a failed load.
        return m_idTable1.length;
    }
    
    /**
     * The type of the cell content.
     * @see ItemDescriptor
     */
    public int getTable1RowStatus() {
        // This is a fixed row model code taken from ItemDescriptor. The column structure below
        // matters only for the selection models.
        return 3;
    }
    
    /**
     * Gets the <i>row structure</i>, i.e. the type and style of the values
     * for the cells of the row.
     * The definition of the <i>row structure</i> is relevant only in case
     * the type of the <i>row status</i> is 
     * <code>TABLE_ROW_MODEL_MULTIPLE_SELECTION</code> or
     * <code>TABLE_ROW_MODEL_SINGLE_SELECTION</code>.
     * @return The structure of the cells.
     */
    public ColumnDescriptor[] getTable1RowStructure() {
        // This returns the two column descriptors built in loadTable(), or null if loading never
        // reached them.
        return m_cdTable1Structure;
    }
    
    /**
     * Gets the capabilities of the bean. The capabilities are used by the
     * application during the initializing process.
     * @return The user defined capabilities of the bean.
     */   
    public Capabilities getCapabilities() {
        
        // Nothing right now
        return null;
    }

    /**
     * Verifies the changes and set the result (if applicable);  
     * @throws IllegalUserDataException Thrown in case the verification
     * has been failed.
     */
    public void verifyChanges() throws IllegalUserDataException {
        // The panel has no editable input, so there is nothing to verify.
        return;
    }

    /**
     * Sets MTMS
     * @param sri String MTMS
     * @throws IllegalUserDataException An exception is thrown in case the MTMS
     * cannot be used.
     */
    public void setricky1(String sri) throws IllegalUserDataException {

        // The value is taken as is, and null is allowed. It is copied unchanged into every posted
        // ReturnMap.
        m_sricky1 = sri;
    } 
    
    /**
     * Gets mtms object
     * 
     */
    public String getricky1() {
        // This returns whatever prepare() read from the incoming map, which may be null.
        return m_sricky1;
    } 

    
    /**
     * Method to activate and load values to the input elements.
     * 
     */
    public void load() {
        // All data is loaded in prepare() instead of here.
        return;
    }
    
    /**
     * Method to save the input elements. 
     */
    public void save() {
        // There is no user input to save.
        return;
    }
    

    /**
     * Method to handle menu, button actions
     * 
     * @param tae TaskActionEvent
     */
    public void panelAction(TaskActionEvent tae) {
        
        // Entry and exit traces are written only at trace level 1 or higher. The method label is
        // shared with the other Ad beans.
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> AdxxxBean.panelAction");
        }
        
        // Retrieve an identifier of the button that was pressed
        String buttonName = tae.getElementName();
        
        // Exit closes the panel without posting a request.
        if (buttonName.equals("exit_button")) {
            dispose(); 
            return;
        }
        else if (buttonName.equals("help_button")) {
            // The help launcher may be unavailable. Both a thrown exception and a null result end
            // in a console message, and the help key is not launched.
            LaunchInfoCenterActionListener repBean = null;
            try {
                repBean=InfoCenterActionDisplayInfo.getLauncher();
            } catch(Exception e) {
                System.out.println(e);
            }
            if (repBean == null) {
                System.out.println("Help Launcher is null");
            } else {
                // This key selects the help page for this panel.
                repBean.launchKey("ShowDeactivatedResourcespanelHelpKey");
            }
            // Help never posts a tasklet request, so the panel stays open.
            return;
        }
        
        // Post a tasklet request describing the pressed button
        PanelTaskletRequest request = new PanelTaskletRequest();
            
        // Create a HashMap to hold data
        HashMap hm = new HashMap();

        // Every other button posts the same three entries, and the receiving task tells the panels
        // and buttons apart by these keys. The MTMS may be null if it was missing from the
        // incoming map.
        hm.put("SelectedMTMS",this.getricky1());
        // This panel identifier must match what the receiving task expects.
        hm.put("PanelName","AdObject");
        // This key contains a space and must be spelled exactly as the receiver reads it.
        hm.put("Button Name",buttonName);
            
        // Now post the Tasklet request
        request.setData("ReturnMap", hm);
        // The request goes to the tasklet that owns this panel. The panel stays open until exit is
        // pressed.
        this.postTaskletRequest(request);
        
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<- AdxxxBean.panelAction");
        }       
    }
    
    /**
     * Prepare will be called after a task has passed data to a new panel
     * related to this bean.
     */
    public void prepare ( ) {
        
        // The framework calls this after the constructor, once the task data has been attached.
        // All table state is built here.
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> AdxxxBean.prepare()");
        }
        
        // First retrieve the MTMS from the HashMap passed on the doTask call.
        
        this.setricky1((String)_hm.get("SelectedMTMS"));
        
        // With the return map information obtained, call the loadTable
        // method to fill it with data
        this.loadTable();
        
        // First need to get UserTaskManager from the PanelBean
        _utm = this.getUserTaskManager();
        // The refresh has to come after loadTable(), so the framework rereads the row count, rows
        // and columns just built.
        _utm.refreshAllElements();
        
        if (1 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKT, "<- AdxxxBean.prepare()");
        }

    }

    /**
     * loadTable will retrieve the ReturnMap associated with this panel
     * and populate Table 1 with its keys and values, sorted by key.
     */
    private void loadTable () {
        
        // Any failure while building the table is caught below and only traced, and prepare() then
        // continues. If ReturnMap is missing, new TreeMap(null) throws, and the table stays null.
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> AdxxxBean.loadTable()");
        }      
        
        try {
            // Define the table's columns
            m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
            // The identifiers col1 and col2 name the columns, and the second argument is the
            // header text shown.
            m_cdTable1Structure[0] = new ColumnDescriptor("col1","Attribute Identifier");
            m_cdTable1Structure[1] = new ColumnDescriptor("col2","Attribute Value");
        
            // Now retrieve the table's data from the return HashMap inserted into
            // the Bean and populate storage table with response data.
        
            // Obtain Return Map containing data to populate the panel's tables.
            HashMap hmRe = (HashMap)_hm.get("ReturnMap");
    
            // The Map is inherently unsorted, so order it by its key.
            TreeMap tmRe = new TreeMap(hmRe);
        
            // Get the keys and place in an array (used for indexing).
            Object[] attrIds = tmRe.keySet().toArray();
    
            // There is one row per ReturnMap entry, in ascending key order. An empty map gives
            // zero rows.
            m_idTable1 = new ItemDescriptor[attrIds.length][NUMBER_OF_COLUMNS];
       
            // A new int array holds only zeros, one per row.
            m_iTable1Selection = new int[attrIds.length];
        
            // Keys and values are cast to String, so a non-String entry throws and stops the loop,
            // leaving the remaining rows null.
            for (int i=0;i<attrIds.length;i++) {
           
                // Cell identifiers are "row,column". For example, row 2 gives "2,0" for the key
                // cell and "2,1" for the value cell.
                m_idTable1[i][0] = new ItemDescriptor((new Integer(i).toString() + "," + "0"),(String)attrIds[i]);
                m_idTable1[i][1] = new ItemDescriptor((new Integer(i).toString() + "," + "1"),(String)tmRe.get(attrIds[i]));
                // Each key/value pair is also traced under a separate mask.
                Trace.trace("ECASPCTT",attrIds[i] + " => " + tmRe.get(attrIds[i]));
            }
        } catch (Exception e) {
            // Failures are traced only at trace level 2 or higher. Otherwise they are silent.
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "***** AdxxxBean.loadTable Exception *****" + e);
            }
        }        
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<- AdxxxBean.loadTable()");
        }

    }  
    
}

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
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * This class is the data bean associated with the AdPearlFru panel.
 * The panel lists FRU location codes and descriptions of an enclosure;
 * the selected FRU is passed on when one of the action buttons is pressed.
 *
 */
public class AdPearlFruBean extends PanelBean implements TaskSelectionListener {
    // Contains the table item descriptor, representing the table's data model
    private ItemDescriptor[][] m_idTable1;
                                
    // Indicates table structure (e.g. columns for horizontal tables)
    private ColumnDescriptor[] m_cdTable1Structure;
    
    // Table1 selections (if any)
    private int[] m_iTable1Selection;
    
    // Selected MTMS
    private String m_sricky1;
    
    // Selected enclosure
    private String m_sricky2;
    
    // static Definitions
    private static final int NUMBER_OF_COLUMNS = 2;
    /**
     * These are the same masks the other Ad beans use.
     */
    private static final String TRACE_MASKT = "EGUIESBT";
    private static final String TRACE_MASKF = "EGUIESBF";
    private static final String TRACE_MASKD = "EGUIESBD";
    
    // HashMap containing data used to populate the panel
    private HashMap _hm;
    
    // UserTaskManager
    private UserTaskManager _utm = null;
    
    /**
     * The constructor.
     * @param hm The HashMap for the destination panel.
     */
    public AdPearlFruBean(HashMap hm) {
        
        // Only the map reference is kept. It is reread on every action button press.
        Trace.trace(TRACE_MASKT,"AdPearlFruBean constructor called");
        _hm = hm;
    }
    
    /**
     * Sets the row selection.
     * @param rows The index of the rows to mark as selected.
     * @throws IllegalUserDataException An exception is thrown in case some of the rows cannot be selected.
     */
    public void setTable1Selection(int[] rows) throws IllegalUserDataException {

        // The selection is stored unchecked. Only element 0 is used.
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
     * @throws IllegalUserDataException Thrown in case some of the rows does not match the structure defined by 
     * <code>getTable1RowStructure</code>.
     */
    public void setTable1RowAt(int index, ItemDescriptor[] row) throws IllegalUserDataException {


        // This replaces the whole row. The index must be below getTable1RowCount().
        m_idTable1[index] = row;
    }
    
    /**
     * Gets the descriptor of the specific row. 
     * @param index The index of the row that is to be retrieved.
     * @return The descriptor of the row. 
     */
    public ItemDescriptor[] getTable1RowAt(int index) { 
        // This is valid only after loadTable() has run.
        return m_idTable1[index];                                         
    }
    
    /**
     * Gets the number of rows. 
     * @return The number of rows. 
     */
    public int getTable1RowCount() { 
        // Before prepare(), or after an early load failure, the table is null and this throws.
        return m_idTable1.length;
    }
    
    /**
     * The type of the cell content.
     * @see ItemDescriptor
     */
    public int getTable1RowStatus() {
        // This is a fixed row model code taken from ItemDescriptor.
        return 3;
    }
    
    /**
     * Gets the <i>row structure</i>, i.e. the type and style of the values
     * for the cells of the row.
     * The definition of the <i>row structure</i> is relevant only in case
     * the type of the <i>row status</i> is <code>TABLE_ROW_MODEL_MULTIPLE_SELECTION</code> or 
     * <code>TABLE_ROW_MODEL_SINGLE_SELECTION</code>.
     * @return The structure of the cells.
     */
    public ColumnDescriptor[] getTable1RowStructure() {
        // This returns the columns built in loadTable(), or null.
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
     * @throws IllegalUserDataException Thrown in case the verification has been failed.
     */
    public void verifyChanges() throws IllegalUserDataException {
        // The panel has no editable input to verify.
        return;
    }

    /**
     * Sets MTMS
     * @param sri String MTMS
     * @throws IllegalUserDataException An exception is thrown in case the MTMS
     * cannot be used.
     */
    public void setricky1(String sri) throws IllegalUserDataException {

        // The value is stored as given. It is forwarded with every posted button.
        m_sricky1 = sri;
    } 
    
    /**
     * Gets mtms object
     * 
     */
    public String getricky1() {
        // This returns the MTMS read in prepare(), which may be null.
        return m_sricky1;
    } 

    /**
     * Sets Enclosure Id
     * @param sri String Enclosure Id
     * @throws IllegalUserDataException An exception is thrown in case the enclosure
     * cannot be used.
     */
    public void setricky2(String sri) throws IllegalUserDataException {

        // The value is stored as given. It holds the enclosure this FRU list belongs to and is
        // passed back unchanged.
        m_sricky2 = sri;
    } 
    
    /**
     * Gets enclosure id
     * 
     */
    public String getricky2() {
        // This returns the enclosure read in prepare(), which may be null.
        return m_sricky2;
    } 

    
    /**
     * Method to activate and load values to the input elements.
     * 
     */
    public void load() {
        // Loading happens in prepare() instead.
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
        
        // The method label is shared with the other Ad beans.
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> AdxxxBean.panelAction");
        }
        
        // Retrieve an identifier of the button that was pressed
        String buttonName = tae.getElementName();
        
        // Exit closes the panel without posting.
        if (buttonName.equals("exit_button")) {
            dispose(); 
            return;
        }
        else if (buttonName.equals("help_button")) {
            // If getting the launcher throws or returns null, help is skipped with a console
            // message.
            LaunchInfoCenterActionListener repBean = null;
            try {
                repBean=InfoCenterActionDisplayInfo.getLauncher();
            } catch(Exception e) {
                System.out.println(e);
            }
            if (repBean == null) {
                System.out.println("Help Launcher is null");
            } else {
                // This key selects the help page for the FRU list.
                repBean.launchKey("ShowSCSIEnclosureFRUspanelHelpKey");
            }
            // Help never posts a request.
            return;
        }
        
        // Post a tasklet request describing the pressed button
        PanelTaskletRequest request = new PanelTaskletRequest();
            
        // Create a HashMap to hold data
        HashMap hm = new HashMap();

        // If an action button is pressed, the selected FRU is needed
        if (buttonName.equals("sa_button") || buttonName.equals("aa_button") || 
            buttonName.equals("fa_button") || buttonName.equals("sd_button") || 
            buttonName.equals("ad_button") || buttonName.equals("fd_button")) {
            // With an empty table, none of the six action buttons posts anything.
            if (0 == m_idTable1.length) {
                Trace.trace(TRACE_MASKT,"no selectable items");
                return;
            }
       
            int[] iEncSel = null;
            // After loadTable() this array holds zeros, so the first row is used until
            // selectionChanged() replaces it.
            iEncSel = this.getTable1Selection();

            // The selection index is traced before it is range-checked.
            Trace.trace(TRACE_MASKT,"selected index=" + iEncSel[0]);
            // If the selection is out of range then return as it is not a valid selection
            if (iEncSel[0] < 0 || iEncSel[0] > (m_idTable1.length -1)) {
                Trace.trace(TRACE_MASKT,"nothing selected");
                return;
            }

            // Only the first selected row is used. frus and ids always have length 1.
            int encDef = iEncSel[0];
        
            // Extract Data from HashMap for use with panel definition
            // Obtain Return Map containing selection data to populate the panel lists.
            HashMap hmie = (HashMap)_hm.get("ReturnMap");
    
            // The Map is inherently unsorted, so order it by its key.
            TreeMap tmie = new TreeMap(hmie);
        
            // Get the keys and place in an array (used for indexing).
            Object[] locCodes = tmie.keySet().toArray();
        
            // The same sort order as in loadTable() makes the row index name the same key, as long
            // as ReturnMap is unchanged since prepare().
            String sLoc = null;
            String sDesc = null;
            // For action buttons, SelectedFrus is a one-element String array. For other buttons it
            // is a String, so receivers must handle both types.
            String[] frus = new String[1];
            frus[0] = null;
            String[] ids = new String[1];

            sLoc  = (String)locCodes[encDef];
            sDesc = (String)tmie.get(locCodes[encDef]);
            Trace.trace(TRACE_MASKT,"SelectedEnclosure=" + sLoc + "," + sDesc);
            // Only the location code, which is the key, is sent. The description is used only for
            // tracing.
            frus[0] = sLoc;
            hm.put("SelectedFrus",frus);
            // The ids slot is always null. It is present only for action buttons.
            ids[0] = null;
            hm.put("SelectedIds",ids);
            
        }
        else {
            // Other buttons pass no FRU
            hm.put("SelectedFrus","");
            // For non-action buttons no SelectedIds entry is added.
            Trace.trace(TRACE_MASKT,"SelectedFrus=blank");
        }

        // The MTMS and enclosure received in prepare() are echoed back on every posted button.
        hm.put("SelectedMTMS",this.getricky1());
        hm.put("SelectedEnclosure", this.getricky2());
        
        // The receiver identifies the source panel by this name.
        hm.put("PanelName","AdPearlFru");
        // This key contains a space and must match the receiver exactly.
        hm.put("Button Name",buttonName);
            
        // Now post the Tasklet request
        request.setData("ReturnMap", hm);
        // The request is posted once per accepted button press.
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
        
        // The framework calls this after the task data is attached. Both values below must be read
        // before any button press.
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> AdxxxBean.prepare()");
        }
        
        // First retrieve the MTMS and enclosure from the HashMap passed on the doTask call.
        this.setricky1((String)_hm.get("SelectedMTMS"));
        // A missing enclosure is stored as null and then forwarded as null.
        this.setricky2((String)_hm.get("SelectedEnclosure"));
        
        // With the return map information obtained, call the loadTable
        // method to fill it with data
        this.loadTable();
        
        // First need to get UserTaskManager from the PanelBean
        _utm = this.getUserTaskManager();
        
        // Inform utm that we want to monitor the FRU table
        _utm.addTaskSelectionListener(this,"RickyTable1");
        
        // Let the panel know that table1 data has been changed
        _utm.refreshAllElements();
        
        // The table name registered in this method must match the panel's table element name and
        // the one read in selectionChanged().
        if (1 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKT, "<- AdxxxBean.prepare()");
        }

    }

    /**
     * loadTable will retrieve the ReturnMap associated with this panel
     * and populate Table 1 with the FRU location codes and descriptions,
     * sorted by location code.
     */
    private void loadTable () {
        
        // Load failures are traced and swallowed. If ReturnMap is missing, the table stays null.
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> AdxxxBean.loadTable()");
        }      
        
        try {
            // Define the table's columns
            m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
            // The key becomes the first column and the value the second.
            m_cdTable1Structure[0] = new ColumnDescriptor("col1","FRU Location Code");
            m_cdTable1Structure[1] = new ColumnDescriptor("col2","Description");
        
            // Now retrieve the table's data from the return HashMap inserted into
            // the Bean and populate storage table with response data.
        
                // Obtain Return Map containing data to populate the panel's tables.
            HashMap hmRe = (HashMap)_hm.get("ReturnMap");
    
            // The Map is inherently unsorted, so order it by its key.
            TreeMap tmRe = new TreeMap(hmRe);
        
            // Get the keys and place in an array (used for indexing).
            Object[] locCodes = tmRe.keySet().toArray();
    
            // There is one row per entry in ascending key order. panelAction relies on the same
            // order.
            m_idTable1 = new ItemDescriptor[locCodes.length][NUMBER_OF_COLUMNS];
       
            // All zeros, so row 0 counts as selected until the user changes the selection.
            m_iTable1Selection = new int[locCodes.length];
        
            // A non-String key or value throws and leaves later rows null.
            for (int i=0;i<locCodes.length;i++) {
           
                // Cell identifiers are "row,column". For example, row 1 gives "1,0" and "1,1".
                m_idTable1[i][0] = new ItemDescriptor((new Integer(i).toString() + "," + "0"),(String)locCodes[i]);
                m_idTable1[i][1] = new ItemDescriptor((new Integer(i).toString() + "," + "1"),(String)tmRe.get(locCodes[i]));
                Trace.trace("ECASPCTT",locCodes[i] + " => " + tmRe.get(locCodes[i]));
            }
        } catch (Exception e) {
            // Failures are traced only at trace level 2 or higher.
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "***** AdxxxBean.loadTable Exception *****" + e);
            }
        }        
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<- AdxxxBean.loadTable()");
        }

    }  
    
    /**
     * TaskSelectionListener method
     */
    public void selectionChanged (TaskSelectionEvent tse) {
        
        // This trace marks the event arrival, though it uses the exit arrow.
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<- AdxxxBean.selectionChanged");
        }
        
        // Reset Table1 selection
        m_iTable1Selection = _utm.getSelectedRows("RickyTable1");
    }
}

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
 * This class is the data bean associated with the AdPearl panel.
 * The panel lists enclosure location codes and descriptions; the
 * selected enclosure is passed on when the FRU button is pressed.
 *
 */
public class AdPearlBean extends PanelBean implements TaskSelectionListener {
    // Contains the table item descriptor, representing the table's data model
    private ItemDescriptor[][] m_idTable1;
                                
    // Indicates table structure (e.g. columns for horizontal tables)
    private ColumnDescriptor[] m_cdTable1Structure;
    
    // Table1 selections 
    private int[] m_iTable1Selection;
    
    // Selected MTMS
    private String m_sricky1;
    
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
    public AdPearlBean(HashMap hm) {
        
        // Only the map reference is kept. It is read in prepare() and read again on every FRU
        // press.
        Trace.trace(TRACE_MASKT,"AdPearlBean constructor called");
        _hm = hm;
    }
    
    /**
     * Sets the row selection.
     * @param rows The index of the rows to mark as selected.
     * @throws IllegalUserDataException An exception is thrown in case some of the rows cannot be selected.
     */
    public void setTable1Selection(int[] rows) throws IllegalUserDataException {

        // The selection is stored as given. panelAction reads only element 0 of it.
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
        // This is valid only after loadTable() has built the table.
        return m_idTable1[index];                                         
    }
    
    /**
     * Gets the number of rows. 
     * @return The number of rows. 
     */
    public int getTable1RowCount() { 
        // Before prepare(), or after a load that failed early, the table is null and this throws.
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

        // The value is stored as is, and null is allowed. It is forwarded in every posted
        // ReturnMap.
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
        
        // Exit closes the panel without posting anything.
        if (buttonName.equals("exit_button")) {
            dispose(); 
            return;
        }
        else if (buttonName.equals("help_button")) {
            // If getting the launcher throws or returns null, help is skipped and a message goes
            // to the console.
            LaunchInfoCenterActionListener repBean = null;
            try {
                repBean=InfoCenterActionDisplayInfo.getLauncher();
            } catch(Exception e) {
                System.out.println(e);
            }
            if (repBean == null) {
                System.out.println("Help Launcher is null");
            } else {
                // This key selects the help page for the enclosure list.
                repBean.launchKey("ShowSCSIEnclosurespanelHelpKey");
            }
            // Help never posts a request.
            return;
        }
        
        // Post a tasklet request describing the pressed button
        PanelTaskletRequest request = new PanelTaskletRequest();
            
        // Create a HashMap to hold data
        HashMap hm = new HashMap();

        // Only the FRU button needs a selected enclosure. Every other button sends an empty
        // string.
        if (buttonName.equals("fru_button")) {
            // With no rows there is nothing to pass on, so no request is posted at all.
            if (0 == m_idTable1.length) {
                Trace.trace(TRACE_MASKT,"no selectable items");
                return;
            }
       
            int[] iEncSel = null;
            // After loadTable() this array holds zeros, so the first row is used until
            // selectionChanged() replaces it with the framework's selection.
            iEncSel = this.getTable1Selection();

            if (iEncSel.length == 0) {
                Trace.trace(TRACE_MASKT,"nothing selected");
                return;
            }
            Trace.trace(TRACE_MASKT,"selected index=" + iEncSel[0]);
            // If the selection is out of range then return as it is not a valid selection
            if (iEncSel[0] < 0 || iEncSel[0] > (m_idTable1.length -1)) {
                Trace.trace(TRACE_MASKT,"nothing selected");
                return;
            }

            // Only the first selected row is used, even if more are selected.
            int encDef = iEncSel[0];
        
            // Extract Data from HashMap for use with panel definition
            // Obtain Return Map containing selection data to populate the panel lists.
            HashMap hmie = (HashMap)_hm.get("ReturnMap");
    
            // The Map is inherently unsorted, so order it by its key.
            TreeMap tmie = new TreeMap(hmie);
        
            // Get the keys and place in an array (used for indexing).
            Object[] locCodes = tmie.keySet().toArray();
        
            // The map is sorted the same way as in loadTable(), so a row index here names the same
            // key that was shown in that row. This holds only while ReturnMap is unchanged since
            // prepare().
            String sLoc = null;
            String sDesc = null;

            // Only the location code, which is the key, is passed on. The description is used only
            // for tracing.
            sLoc  = (String)locCodes[encDef];
            sDesc = (String)tmie.get(locCodes[encDef]);
            Trace.trace(TRACE_MASKT,"SelectedEnclosure=" + sLoc + "," + sDesc);
            hm.put("SelectedEnclosure",sLoc);
        }
        else {
            // Other buttons pass no enclosure
            hm.put("SelectedEnclosure","");
            // Receivers see an empty string rather than a missing key for the non-FRU buttons.
            Trace.trace(TRACE_MASKT,"SelectedEnclosure=blank");
        }

        // These entries are sent with every posted button, whichever branch ran.
        hm.put("SelectedMTMS",this.getricky1());
        
        // The receiver identifies the source panel by this name.
        hm.put("PanelName","AdPearl");
        // This key contains a space and must match the receiver exactly.
        hm.put("Button Name",buttonName);
            
        // Now post the Tasklet request
        request.setData("ReturnMap", hm);
        // The request is posted once per button press.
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
        
        // The framework calls this after the task data is attached. All table state is built here.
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
        
        // Inform utm that we want to monitor the enclosure table
        _utm.addTaskSelectionListener(this,"RickyTable1");
        
        // Let the panel know that table1 data was changed
        _utm.refreshAllElements();
        
        if (1 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKT, "<- AdxxxBean.prepare()");
        }

    }

    /**
     * loadTable will retrieve the ReturnMap associated with this panel
     * and populate Table 1 with the enclosure location codes and
     * descriptions, sorted by location code.
     */
    private void loadTable () {
        
        // Load failures are traced and swallowed. If ReturnMap is missing, the table stays null
        // and later calls on it throw.
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> AdxxxBean.loadTable()");
        }      
        
        try {
            // Define the table's columns
            m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
            // The first column shows the map key and the second shows its value.
            m_cdTable1Structure[0] = new ColumnDescriptor("col1","Enclosure Location Code");
            m_cdTable1Structure[1] = new ColumnDescriptor("col2","Description");
        
            // Now retrieve the table's data from the return HashMap inserted into
            // the Bean and populate storage table with response data.
        
                // Obtain Return Map containing data to populate the panel's tables.
            HashMap hmRe = (HashMap)_hm.get("ReturnMap");
    
            // The Map is inherently unsorted, so order it by its key.
            TreeMap tmRe = new TreeMap(hmRe);
        
            // Get the keys and place in an array (used for indexing).
            Object[] locCodes = tmRe.keySet().toArray();
    
            // There is one row per entry in ascending key order, and the row index is the same one
            // panelAction uses to look the key back up.
            m_idTable1 = new ItemDescriptor[locCodes.length][NUMBER_OF_COLUMNS];
       
            // All zeros, so row 0 counts as selected until the user changes the selection.
            m_iTable1Selection = new int[locCodes.length];
        
            // A non-String key or value throws here and stops the fill part way.
            for (int i=0;i<locCodes.length;i++) {
           
                // Cell identifiers are "row,column". For example, row 4 gives "4,0" and "4,1".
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

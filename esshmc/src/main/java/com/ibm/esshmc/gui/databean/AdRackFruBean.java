/*
 * Backs a three-column FRU table panel with one row per "ReturnMap" key in ascending key order,
 * showing the key, its ReturnMap description and its status from the "FruStatus" map. prepare
 * copies "SelectedMTMS" and "SelectedEnclosure", builds the table and a hint message, and
 * registers for selection events on "RickyTable1". It then sets the enable state of sa_button and
 * sd_button from the default row 0 through turnoverButton, and selectionChanged applies the same
 * status rules to each new selection. panelAction closes the panel or opens help, or posts a
 * tasklet request: for the six action buttons it describes the selected FRU, and for any other
 * button it sends a blank FRU.
 */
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
 * This is the <code>PanelBean</code> AdRackFruBean for this panel.
 **/

public class AdRackFruBean extends PanelBean implements TaskSelectionListener
{
    /**
     * Cells are indexed [row][column]; column 2 holds the status text that the button enable rules
     * read.
     */
    private ItemDescriptor[][] m_idTable1;
    private ColumnDescriptor[] m_cdTable1Structure;
    private int[] m_iTable1Selection;
    /**
     * m_sricky1 holds "SelectedMTMS" and m_sricky2 holds "SelectedEnclosure"; prepare copies both
     * and panelAction sends them back.
     */
    private String m_sricky1;
    private String m_sricky2;
    /**
     * Holds the hint text that loadTable picks from the FRU statuses.
     */
    private String m_sString3;

    private static final int NUMBER_OF_COLUMNS = 3;

    private static final String TRACE_MASKT = "EGUIESBT";
    private static final String TRACE_MASKF = "EGUIESBF";
    private static final String TRACE_MASKD = "EGUIESBD";

    private HashMap _hm;
    private UserTaskManager _utm = null;
    private String _SF_MTMS = null;
    private String _selectedEnclosure = null;

    int selected = -1;

    /**
     * The map is kept, not copied, and is read again later, so it must hold "ReturnMap",
     * "FruStatus", "SelectedMTMS" and "SelectedEnclosure" by the time prepare runs.
     */
    public AdRackFruBean(HashMap hmIn)
    {
        super();
        Trace.trace(TRACE_MASKT,"AdRackFruBean constructor called");
        _hm= hmIn;
    }

    public void setTable1Selection(int[] aiSelections) throws IllegalUserDataException
    {
	    m_iTable1Selection= aiSelections;
    }

    public int[] getTable1Selection()
    {
	    return m_iTable1Selection;
    }

    /**
     * Replaces a whole row with no bounds check; an index outside the table built by loadTable
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setTable1RowAt(int iRow, ItemDescriptor[] itemDescriptors) throws IllegalUserDataException
    {
	    m_idTable1[iRow]=itemDescriptors;
    }

    public ItemDescriptor[] getTable1RowAt(int iRow)
    {
	    return m_idTable1[iRow];
    }

    public int getTable1RowCount()
    {
	    return m_idTable1.length;
    }

    public int getTable1RowStatus()
    {
	    return 3;
    }

    public ColumnDescriptor[] getTable1RowStructure()
    {
	    return m_cdTable1Structure;
    }

    public Capabilities getCapabilities() 
    {
	    return null;
    }

    public void verifyChanges() throws IllegalUserDataException
    {

    }

    public void setricky1(String aString) throws IllegalUserDataException
    {
	m_sricky1 = aString;
    }

    public String getricky1()
    {        
	return m_sricky1;
    }

    public void setricky2(String aString) throws IllegalUserDataException
    {
	m_sricky2 = aString;
    }

    public String getricky2()
    {
	return m_sricky2;
    }

    public void setString3(String aString) throws IllegalUserDataException
    {
	m_sString3 = aString;
    }

    public String getString3()
    {
	return m_sString3;
    }

    public void load() 
    {

    }

    public void save() 
    {

    }

    public void panelAction(TaskActionEvent tae)
    {
	    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> AdxxxBean.panelAction");
	    String elementName = tae.getElementName();

	    if (elementName.equals("exit_button")) {
		    dispose();
		    return;
	    }
	    else  if (elementName.equals("help_button")) {
                LaunchInfoCenterActionListener li = null;
                try {
                        li = InfoCenterActionDisplayInfo.getLauncher();
                } catch (Exception e) {
                        // If this fails, then bail;
                        System.out.println(e);
                }
                if (li == null) {
                        System.out.println("Help Launcher is null");
                } else {
                        li.launchKey("ShowRackFRUspanelHelpKey");
                }
                return;
            }
	    else {

		    PanelTaskletRequest ptr = new PanelTaskletRequest();
		    HashMap hmReturnTeam = new HashMap();

		    // These six buttons act on one FRU; each check below returns without posting when no
		    // valid row is selected.
		    if (elementName.equals("sa_button") || elementName.equals("aa_button") ||
				    elementName.equals("fa_button")|| elementName.equals("sd_button") ||
				    elementName.equals("ad_button") || elementName.equals("fd_button")	 ) {

			    //check if there is anything can be selected
        		    if (m_idTable1.length == 0) {
				    Trace.trace(TRACE_MASKT,"no selectable items");
				    return;
			    }
			
			    //find selected fru
			    int [] selected = null;
			    // The selection is read from the task manager here rather than from
			    // m_iTable1Selection, which keeps the row-0 default that loadTable sets.
			    selected = _utm.getSelectedRows("RickyTable1");
			    if (selected == null || selected.length == 0) {
				    Trace.trace(TRACE_MASKT,"nothing selected");
				    return;
			    }
			    Trace.trace(TRACE_MASKT,"selected index=" + selected[0]);
		
			    //check if nothing is selected
			    if (selected[0]<0 || selected[0]>m_idTable1.length-1) {
				    Trace.trace(TRACE_MASKT,"nothing selected");
				    return;
			    }	
				
			    int row = selected[0];

			    //get FruDescription
			    ItemDescriptor[] itemDescriptors = getTable1RowAt(row);
			    String fruDescription = null;
			    if (itemDescriptors != null) {
				    // Column 1 carries the description; a null row leaves the description null in
				    // the request.
				    fruDescription = itemDescriptors[1].getTitle();
			    }

			    HashMap hmReturnMap = (HashMap) _hm.get("ReturnMap");     
			    // Sorting again gives loadTable's row order, so the row index picks the same key
			    // that the table shows in column 0.
			    TreeMap tmReturnMap = new TreeMap (hmReturnMap);
			    Object [] o = tmReturnMap.keySet().toArray();      
			    String encloid = (String) o[row];			
			    String enclodesc = (String) tmReturnMap.get(o[row]);			
			    Trace.trace(TRACE_MASKT,"SelectedEnclosure=" + encloid + "," + enclodesc);

			    HashMap hmFruStatus = (HashMap) _hm.get("FruStatus");

			    //put the selected into hashmap to send back to UI
			    //we pass location code of the selected item
			    String phyLoc = encloid;
			    String status = (String) hmFruStatus.get(encloid);

			    // The location code goes out as a one-element String array, SelectedIds goes out
			    // as a one-element array holding null, and the whole ReturnMap goes along as
			    // "originalMap".
			    String [] phylocationcode = new String[1];
			    phylocationcode[0] = phyLoc;
			    hmReturnTeam.put("SelectedFrus",phylocationcode);
			    String [] frulocationcode = new String[1];
			    frulocationcode[0] = null;
			    hmReturnTeam.put("SelectedIds",frulocationcode);
			    hmReturnTeam.put("FruDescription", fruDescription);
			    hmReturnTeam.put("panelID", "RackFruPanel");
			    hmReturnTeam.put("originalMap", hmReturnMap);
			
		    }
		    else {
			    //this is for refresh
			    hmReturnTeam.put("SelectedFrus","");
			    // On this path "SelectedFrus" is a String rather than an array, so a reader of the
			    // request must accept both types.
			    Trace.trace(TRACE_MASKT,"SelectedFrus=blank");
		    }
		    // Every posted request carries the MTMS, the enclosure, the panel name and the pressed
		    // button.
		    hmReturnTeam.put("SelectedMTMS",getricky1());
		    hmReturnTeam.put("SelectedEnclosure",getricky2());
		    hmReturnTeam.put("PanelName","AdRackFru");
		    hmReturnTeam.put("Button Name",elementName);
		    //add this hashmap into Panel Tasklet Request
		    ptr.setData("ReturnMap", hmReturnTeam);
		    postTaskletRequest(ptr);
	    }

	    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- AdxxxBean.panelAction");
    }

    public void prepare() 
    {
	    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> AdxxxBean.prepare()");

	    _SF_MTMS = (String) _hm.get("SelectedMTMS");
	    setricky1(_SF_MTMS);

	    _selectedEnclosure = (String) _hm.get("SelectedEnclosure");
	    setricky2(_selectedEnclosure);

	    // The table must exist before turnoverButton reads its rows and selection, and the task
	    // manager must be fetched before turnoverButton enables buttons through it.
	    loadTable();
	    _utm = getUserTaskManager();
	    _utm.addTaskSelectionListener(this, "RickyTable1");
	    _utm.refreshAllElements();

	    //check the status to disable/enable the two buttons at beginning
	    turnoverButton(true);

	    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- AdxxxBean.prepare()");
    }

    private void loadTable()
    {
	    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> AdxxxBean.loadTable()");
	    // This flag becomes true once any row is built, so an empty ReturnMap leaves no default
	    // selection.
	    boolean setdefaultselect = false;
	    try {
		    m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
		    m_cdTable1Structure[0] = new ColumnDescriptor("col1","FRU Location Code");
		    m_cdTable1Structure[1] = new ColumnDescriptor("col2","Description");
		    m_cdTable1Structure[2] = new ColumnDescriptor("col3","Status");

		    HashMap hmReturnMap = (HashMap) _hm.get("ReturnMap");     
		    HashMap hmFruStatus = (HashMap) _hm.get("FruStatus");

		    TreeMap tmReturnMap = new TreeMap (hmReturnMap);
		    Object [] o = tmReturnMap.keySet().toArray();      
       
		    m_idTable1 = new ItemDescriptor[o.length][NUMBER_OF_COLUMNS];
		    m_iTable1Selection = new int[o.length];

		    // Becomes true as soon as one row has a status that is non-null and not exactly
		    // "unavailable"; the comparison is case-sensitive.
		    boolean can_select = false;

		    for(int i=0; i<o.length; i++){
			    int rowNum = i;
			    int colNum = 0;

			    String fruStatus = (String) hmFruStatus.get((String)o[i]);
			    if (fruStatus != null && !fruStatus.equals("unavailable")) {
				    can_select = true;
			    }

			    setdefaultselect = true;
			    m_idTable1[i][0] = new ItemDescriptor((new Integer(rowNum)).toString()+","+(new Integer(colNum)).toString() ,(String)o[i]);
			    colNum = 1;
			    m_idTable1[i][1] = new ItemDescriptor((new Integer(rowNum)).toString()+","+(new Integer(colNum)).toString() , (String)tmReturnMap.get(o[i]));
			    colNum = 2;
			    // Shows the FruStatus value for the key, which is null when FruStatus has no entry
			    // for that key.
			    m_idTable1[i][2] = new ItemDescriptor((new Integer(rowNum)).toString()+","+(new Integer(colNum)).toString() , (String)hmFruStatus.get((String)o[i]));
			    Trace.trace("ECASPCTT",o[i]+" => "+tmReturnMap.get(o[i]));
		    }

		    // With zero rows can_select stays false, so the hint also appears for an empty table.
		    if (!can_select) {
			    String string3value = "If the status is shown as " +
				    "'Unavailable for all the resources, " +
				    "please make sure both Lpar's are running and IML'ed";
			    setString3(string3value);
		    } else
			    setString3("None ");

		    //setting the default select 
		    if (setdefaultselect) {
			    System.out.println("setting selected row to 0");
			    // Selects the first row by default so that turnoverButton has a row to judge.
			    int [] selectedrow = new int[1];
			    selectedrow[0] = 0;
			    setTable1Selection(selectedrow);
		    }
	    } catch (Exception e) {
		    // Failures are only traced, such as a missing ReturnMap, or a missing FruStatus when
		    // there are rows; the fields keep whatever was assigned before the failure.
		    if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF,new StringBuffer().append("***** AdxxxBean.loadTable Exception *****").append(e).toString());
	    }

	    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- AdxxxBean.loadTable()");
    }
    public void selectionChanged(TaskSelectionEvent arg0)
    {
	    System.out.println("Calling selection changed"); 
	    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> AdxxxBean.selectionChanged");

	    //Get the selected rows of table1:
	    int [] selected = null;

	    // Reads straight from the task manager and leaves m_iTable1Selection unchanged.
	    selected = _utm.getSelectedRows("RickyTable1");
	    if (selected == null) {
		    //no selection information, leave the buttons as they are
	    } else if (selected.length == 0) {
		    System.out.println("Empty Row selection");
	    } else {
		    // Only the first selected row sets the buttons.
		    ItemDescriptor[] item = getTable1RowAt(selected[0]);
		    System.out.println("selected row is : " + selected[0]);
		    String status = item[2].getTitle();
		    System.out.println("selected row status is : " + status);

		    // The rules are exact string matches: a null or empty status disables both buttons;
		    // "available" or "fenced" enables only sd_button; "unavailable" disables both; any
		    // other text, even "Available", enables only sa_button.
		    if (status == null || "".equals(status)) {
			    _utm.setEnabled("sa_button",false);
			    _utm.setEnabled("sd_button",false);
		    } else if (status.equals("available") || status.equals("fenced") ) {
			    _utm.setEnabled("sa_button",false);
			    _utm.setEnabled("sd_button",true);
		    } else if (status.equals("unavailable") ) {
			    _utm.setEnabled("sa_button",false);
			    _utm.setEnabled("sd_button",false);
		    } else {
			    _utm.setEnabled("sa_button",true); 
			    _utm.setEnabled("sd_button",false);
		    }
	    }
    }

    /**
     * Applies the same status rules as selectionChanged, but to the stored selection: after
     * loadTable with rows, that is row 0; with no rows the stored array is empty, status stays
     * null and both buttons are disabled.
     */
    public void turnoverButton(boolean checkAll) {
	    int [] selected = getTable1Selection();
	    String status = null;
	    System.out.println("turnover number of rows : " + m_idTable1.length);
	    if (selected != null) {
		    if ( selected.length > 0) {
			    ItemDescriptor[] item = getTable1RowAt(selected[0]);
			    System.out.println("turnover: selected row is : " + selected[0]);
			    status = item[2].getTitle();
		    }
	    }

	    System.out.println("selected row status is : " + status);

	    if (status == null || "".equals(status)) {
		    _utm.setEnabled("sa_button",false);
		    _utm.setEnabled("sd_button",false);
	    } else if (status.equals("available") || status.equals("fenced") ) {
		    _utm.setEnabled("sa_button",false);
		    _utm.setEnabled("sd_button",true);
	    } else if (status.equals("unavailable") ) {
		    _utm.setEnabled("sa_button",false);
		    _utm.setEnabled("sd_button",false);
	    } else {
		    _utm.setEnabled("sa_button",true); 
		    _utm.setEnabled("sd_button",false);
	    }
    }
}

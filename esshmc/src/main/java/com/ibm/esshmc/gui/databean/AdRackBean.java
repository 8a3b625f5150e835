/*
 * Backs a two-column panel table that lists the entries of the "ReturnMap" from the constructor's
 * map, one row per key, in ascending key order. prepare copies the "SelectedMTMS" value, builds
 * the table through loadTable, then registers for selection events on "RickyTable1", which
 * selectionChanged stores in the selection field. panelAction closes the panel or opens help; for
 * any other button it packs the chosen key, the MTMS value, the panel name and the button name
 * into a new map and posts it as a tasklet request. prepare must run before any selection event,
 * because selectionChanged uses the task manager that prepare fetches.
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
 * This is the <code>PanelBean</code> AdRackBean for this panel.
 **/

public class AdRackBean extends PanelBean implements TaskSelectionListener
{
    /**
     * Cells are indexed [row][column]; row i holds the i-th ReturnMap key in ascending order and
     * its value, so a row index maps back to a key only by sorting the same map again.
     */
    private ItemDescriptor[][] m_idTable1;
    private ColumnDescriptor[] m_cdTable1Structure;
    /**
     * Selected row indexes; loadTable sets this to an all-zero array as long as the table, and
     * selectionChanged replaces it with what the task manager reports.
     */
    private int[] m_iTable1Selection;
    /**
     * Holds the "SelectedMTMS" value from the input map; panelAction sends it back under the same
     * key.
     */
    private String m_sricky1;
    private static final int NUMBER_OF_COLUMNS = 2;

    private static final String TRACE_MASKT = "EGUIESBT";
    private static final String TRACE_MASKF = "EGUIESBF";
    private static final String TRACE_MASKD = "EGUIESBD";

    private HashMap _hm;
    private UserTaskManager _utm = null;

    /**
     * The map is kept, not copied, and is read again in prepare and panelAction, so by then it
     * must hold "ReturnMap" (a HashMap of key to description) and "SelectedMTMS".
     */
    public AdRackBean(HashMap hmIn)
    {
        super();
        Trace.trace(TRACE_MASKT,"AdRackBean constructor called");
        _hm = hmIn;
    }

	public void setTable1Selection(int[] aiSelections) throws IllegalUserDataException
	{
		m_iTable1Selection = aiSelections;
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
		m_idTable1[iRow] = itemDescriptors;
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

		// Exit and help return at once without posting a request; every other element name posts
		// one.
		if (elementName.equals("exit_button")) {
			dispose();
			return;
		}
		else  if (elementName.equals("help_button")) {
                        LaunchInfoCenterActionListener li = null;
                        try {
                                // Any exception while fetching the launcher is printed and leaves
                                // li null, which the next check reports instead of launching help.
                                li = InfoCenterActionDisplayInfo.getLauncher();
                        } catch (Exception e) {
                                // If this fails, then bail;
                                System.out.println(e);
                        }
                        if (li == null) {
                                System.out.println("Help Launcher is null");
                        } else {
                                li.launchKey("ShowRackEnclosurespanelHelpKey");
                        }
                        return;
                }
		else {

        		PanelTaskletRequest ptr = new PanelTaskletRequest();
        		HashMap hmReturnTeam = new HashMap();

			// Only fru_button sends a chosen key; each check below returns without posting when
			// there is no valid row to act on.
			if (elementName.equals("fru_button")) {
				//check if there is anything can be selected
        			if (m_idTable1.length == 0) {
					Trace.trace(TRACE_MASKT,"no selectable items");
					return;
				}

        			//find selected enclosure
        			int [] selected = getTable1Selection();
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
			       	HashMap hmReturnMap = (HashMap) _hm.get("ReturnMap");     
        			// Sorting again reproduces loadTable's row order, so with keys "B", "A", "C"
        			// row 1 picks "B" (sorted order A, B, C).
        			TreeMap tmReturnMap = new TreeMap (hmReturnMap);
        			Object [] o = tmReturnMap.keySet().toArray();      
				String encloid = (String) o[row];			
				String enclodesc = (String) tmReturnMap.get(o[row]);			
				Trace.trace(TRACE_MASKT,"SelectedEnclosure=" + encloid + "," + enclodesc);
				//put the selected into hashmap to send back to UI
				hmReturnTeam.put("SelectedEnclosure",encloid);
			}
			else {
				// Every other button still posts a request, with an empty enclosure.
				hmReturnTeam.put("SelectedEnclosure","");    
				Trace.trace(TRACE_MASKT,"SelectedEnclosure=blank");
			}
			hmReturnTeam.put("SelectedMTMS",getricky1());
        		hmReturnTeam.put("PanelName","AdRack");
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
 
		setricky1((String)_hm.get("SelectedMTMS"));

		loadTable();
		// The task manager is fetched only here, and selectionChanged relies on it being set.
		_utm = getUserTaskManager();
        	_utm.addTaskSelectionListener(this, "RickyTable1");
        	_utm.refreshAllElements();
		
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- AdxxxBean.prepare()");
 
	}

	private void loadTable()
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> AdxxxBean.loadTable()");
 
		try {
		        m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
                	m_cdTable1Structure[0] = new ColumnDescriptor("col1","Enclosure Location Code");
                	m_cdTable1Structure[1] = new ColumnDescriptor("col2","Description");

			HashMap hmReturnMap = (HashMap) _hm.get("ReturnMap");     
        		TreeMap tmReturnMap = new TreeMap (hmReturnMap);
        		Object [] o = tmReturnMap.keySet().toArray();      
       
			m_idTable1 = new ItemDescriptor[o.length][NUMBER_OF_COLUMNS];
			// A new int array is all zeros, so until a selection event arrives the selection reads
			// as row 0 and fru_button acts on the first row.
			m_iTable1Selection = new int[o.length];
        
			for(int i=0; i<o.length; i++){
				int rowNum = i;
				int colNum = 0;
				// Each cell gets the id "row,col", such as "2,1" for the description in the third
				// row; column 0 shows the key and column 1 its value.
				m_idTable1[i][0] = new ItemDescriptor((new Integer(rowNum)).toString()+","+(new Integer(colNum)).toString() ,(String)o[i]);
				colNum = 1;
				m_idTable1[i][1] = new ItemDescriptor((new Integer(rowNum)).toString()+","+(new Integer(colNum)).toString() , (String)tmReturnMap.get(o[i]));
				Trace.trace("ECASPCTT",o[i]+" => "+tmReturnMap.get(o[i]));
        		}
		} catch (Exception e) {
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF,new StringBuffer().append("***** AdxxxBean.loadTable Exception *****").append(e).toString());
		}
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- AdxxxBean.loadTable()");
	}

	/**
	 * Stores the task manager's current selection so panelAction reads it through
	 * getTable1Selection.
	 */
	public void selectionChanged(TaskSelectionEvent arg0)
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- AdxxxBean.selectionChanged");
		
        	// Get the selected rows of table1:
        	m_iTable1Selection = _utm.getSelectedRows("RickyTable1");
	}
}

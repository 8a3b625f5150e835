/*
 * Shows the entries of the input map's "ReturnMap" as a two-column table and turns button presses
 * into tasklet requests. The constructor only stores the input map. prepare must run before
 * panelAction: it copies "SelectedMTMS" and "SelectedEnclosure", builds the table through
 * loadTable and registers for selections on "RickyTable1". selectionChanged keeps
 * m_iTable1Selection current, and panelAction maps the first selected row back to its key by
 * sorting the same map again. It then posts a new "ReturnMap" with that key, the copied values,
 * the panel name and the button name.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.TreeMap;

public class SfIoDaBean
	extends PanelBean
	implements TaskSelectionListener
{
    /**
     * One row per "ReturnMap" key, in ascending key order: the key is in column 0 and its value in
     * column 1. It stays null until loadTable reaches its allocation.
     */
    private ItemDescriptor[][] m_idTable1;
    private ColumnDescriptor[] m_cdTable1Structure;
    /**
     * loadTable fills this with zeros, one per row, so the first row counts as chosen until
     * selectionChanged replaces it. panelAction reads only element 0.
     */
    private int[] m_iTable1Selection;
    private String m_mtms;
    private String m_enclosure;
    private static final int NUMBER_OF_COLUMNS = 2;
	private static final String TRACE_MASKT = "EGUIESBT";
	private static final String TRACE_MASKF = "EGUIESBF";
	private static final String TRACE_MASKD = "EGUIESBD";
	/**
	 * Input map from the caller; prepare, loadTable and panelAction read it, and it is never
	 * replaced after construction.
	 */
	private HashMap _hm = null;
	/**
	 * Set in prepare; selectionChanged reads rows through it, so it relies on prepare having run
	 * first.
	 */
	private UserTaskManager _utm = null;

	public SfIoDaBean(HashMap hm)
	{
		Trace.trace (TRACE_MASKT, "SfIoDaBean constructor called");
		_hm = hm;
	}
	public void setTable1Selection(int[] selects)
    	throws IllegalUserDataException
	{
		m_iTable1Selection = selects;
	}
	
	public int[] getTable1Selection()
	{
		return m_iTable1Selection;
	}

	/**
	 * Replaces a whole row in place; index must be within 0 to getTable1RowCount()-1 or the array
	 * access throws.
	 */
	public void setTable1RowAt(int index, ItemDescriptor[] table_row)
    	throws IllegalUserDataException
	{
		m_idTable1[index] = table_row;
	}
	
	public ItemDescriptor[] getTable1RowAt(int index)
	{
		return m_idTable1[index];
	}
	
	/**
	 * Needs loadTable to have built the rows first, because m_idTable1 is null before that.
	 */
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

	public com.ibm.ui.framework.Capabilities getCapabilities()
	{
		return null;
	}
	
	public void verifyChanges()
    	throws IllegalUserDataException
	{
	}

	public void setricky1(String mtms)
    	throws IllegalUserDataException
	{
		m_mtms = mtms;
	}
	
	public String getricky1()
	{
		return m_mtms;
	}
	public void setricky2(String enclosure)
    	throws IllegalUserDataException
	{
		m_enclosure = enclosure;
	}
	
	public String getricky2()
	{
		return m_enclosure;
	}
	
	public void load()
	{
	}

	public void save()
	{
	}

	/********************************************************************
	 * Find out which button on what menu is being pressed
	 ********************************************************************/
	public void panelAction(com.ibm.ui.framework.TaskActionEvent event)
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> SfxxxBean.panelAction");
		// The element name of the pressed control picks the branch; exit_button only disposes the
		// panel and posts nothing.
		String buttonID = event.getElementName();
		if (buttonID.equals ("exit_button"))
		{
			dispose();
			return;
		}
		else
		{
			PanelTaskletRequest request = new PanelTaskletRequest();
			HashMap hm = new HashMap();
			// Only these two buttons need a selected row; any other button is forwarded with an
			// empty String as "SelectedFrus".
			if (buttonID.equals ("verify_button") || buttonID.equals ("showattribute_button"))
			{
				// An empty table has no row to resolve, so the action is dropped without posting a
				// request.
				if (m_idTable1.length == 0)
				{
					// no selectable items
					Trace.trace (TRACE_MASKT, "no selectable items");
					return;
				}
				// Check Table 1 (DASD)
				int[] selectedIndexes = getTable1Selection();
				if (selectedIndexes.length == 0)
				{
					Trace.trace (TRACE_MASKT, "nothing selected");
					return;
				}
				Trace.trace (TRACE_MASKT, "selected index="+selectedIndexes[0]);
				// Only the first selected index is checked; in a 5-row table, -1 or 5 drops the
				// action.
				if (selectedIndexes[0] < 0 || selectedIndexes[0] > (m_idTable1.length - 1))
				{
					Trace.trace (TRACE_MASKT, "nothing selected");
					return;
				}
				// Get selected DASDs from selected row of Table
				int selectedIndex = selectedIndexes[0];
				HashMap hmaps = (HashMap)_hm.get("ReturnMap");
				// Sorting the same "ReturnMap" again reproduces loadTable's key order, so
				// selectedIndex maps to the key shown in that row as long as the keys are
				// unchanged since loadTable. For keys "P2" and "P1", row 1 is "P2".
				TreeMap enclosureMap = new TreeMap(hmaps);
				Object[] keyArray = enclosureMap.keySet().toArray();
				String selectedEnclosure = (String)keyArray[selectedIndex];
				String selectedDesc = (String)enclosureMap.get(keyArray[selectedIndex]);
				Trace.trace (TRACE_MASKT, "SelectedEnclosure="+selectedEnclosure+","+selectedDesc);
				// set choice reference value in request
				String[] frus = new String[1];
				frus[0] = selectedEnclosure;
				// Here "SelectedFrus" is a one-element String[], but on other buttons it is an
				// empty String, so readers must check its type.
				hm.put("SelectedFrus", frus);
				String[] ids = new String[1];
				// Keeps the same one-slot shape as "SelectedFrus", though this panel derives no
				// id.
				ids[0] = null;
				hm.put("SelectedIds", ids);
			}
			else
			{
				hm.put("SelectedFrus", "");
				Trace.trace (TRACE_MASKT, "SelectedFrus="+"blank");
			} 
			// These are the values prepare copied from the input map, passed back unchanged.
			hm.put("SelectedMTMS", getricky1());
			hm.put("SelectedEnclosure", getricky2());
			//always have these as a default
			hm.put("PanelName", "SfIoDa");
			hm.put("Button Name", buttonID);
			request.setData("ReturnMap", hm);
			postTaskletRequest(request);
		}
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- SfxxxBean.panelAction");
	}
	
	public void prepare()
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> SfxxxBean.prepare()");
		
		// Copied before the table is built, so panelAction can forward them even if loadTable
		// fails.
		setricky1 ((String)_hm.get("SelectedMTMS"));
		setricky2 ((String)_hm.get("SelectedEnclosure"));

		loadTable();
	
		_utm = getUserTaskManager();
		// Registering for "RickyTable1" is what makes selectionChanged run; it comes after _utm is
		// set because selectionChanged reads through _utm.
		_utm.addTaskSelectionListener(this, "RickyTable1");
		_utm.refreshAllElements();
		
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- SfxxxBean.prepare()");
	}
	/**
	 * Builds the headers and one row per key, sorted by a TreeMap. Cell ids take the form
	 * "row,column", so row 2, column 1 is "2,1". Any exception, such as a missing map or a
	 * non-String key, is traced and swallowed. Whatever was assigned before it stays: the headers
	 * are replaced first, and a failure inside the loop leaves the later cells null.
	 */
	private void loadTable()
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> SfxxxBean.loadTable()");
		// load Table
		try
		{
			m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
			m_cdTable1Structure[0] = new ColumnDescriptor("col1", "FRU Location Code");
			m_cdTable1Structure[1] = new ColumnDescriptor("col2", "Description");
			HashMap hmap = (HashMap)_hm.get("ReturnMap");
			TreeMap enclosureMap = new TreeMap(hmap);
			Object[] keyArray = enclosureMap.keySet().toArray();
			m_idTable1 = new ItemDescriptor [keyArray.length] [NUMBER_OF_COLUMNS];
			m_iTable1Selection = new int [keyArray.length];
			for (int i=0; i<keyArray.length; i++)
			{
				String id = (new Integer(i)).toString()+","+"0";
				m_idTable1[i][0] = new ItemDescriptor(id, (String)keyArray[i]);
				id = (new Integer(i)).toString()+","+"1";
				m_idTable1[i][1] = new ItemDescriptor(id, (String)enclosureMap.get (keyArray[i]));
		    	Trace.trace("ECASPCTT", keyArray[i]+" => "+enclosureMap.get (keyArray[i]));								
			}
		}
		catch(Exception e)
		{
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "***** SfxxxBean.loadTable Exception *****"+e);
		}

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- SfxxxBean.loadTable()");
	}
	
	public void selectionChanged(com.ibm.ui.framework.TaskSelectionEvent taskSelectionEvent)
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- SfxxxBean.selectionChanged");
		// Replaces the stored selection with the rows the manager reports for "RickyTable1".
		m_iTable1Selection = _utm.getSelectedRows("RickyTable1");
	}

}

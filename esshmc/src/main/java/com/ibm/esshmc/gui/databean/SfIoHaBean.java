/*
 * Lists the entries of the input map's "ReturnMap" as location code and description rows, and
 * turns four table-based buttons into requests that name the chosen row. prepare must run before
 * panelAction: it copies "SelectedMTMS" and "SelectedEnclosure", builds the rows with loadTable
 * and registers for selections on "RickyTable1". panelAction resolves the first selected row back
 * to its key by sorting the same map again and takes an id from the text after "CCIN=" in the
 * row's description. It then posts a new "ReturnMap" with these and the panel and button names.
 */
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

public class SfIoHaBean
	extends PanelBean
	implements TaskSelectionListener
{
    /**
     * One row per "ReturnMap" key, in ascending key order: the key is in column 0, and column 1
     * holds the value that panelAction searches for "CCIN=".
     */
    private ItemDescriptor[][] m_idTable1;
    private ColumnDescriptor[] m_cdTable1Structure;
    /**
     * Starts as zeros from loadTable, so the first row is used until a selection event replaces
     * it; only element 0 is read.
     */
    private int[] m_iTable1Selection;
    private String m_mtms;
    private String m_enclosure;
    private static final int NUMBER_OF_COLUMNS = 2;
	private static final String TRACE_MASKT = "EGUIESBT";
	private static final String TRACE_MASKF = "EGUIESBF";
	private static final String TRACE_MASKD = "EGUIESBD";
	private HashMap _hm = null;
	/**
	 * Set in prepare and used by selectionChanged, which therefore needs prepare to have run.
	 */
	private UserTaskManager _utm = null;

	public SfIoHaBean(HashMap hm)
	{
		Trace.trace (TRACE_MASKT, "SfIoHaBean constructor called");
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

	public void setTable1RowAt(int index, ItemDescriptor[] table_row)
    	throws IllegalUserDataException
	{
		m_idTable1[index] = table_row;
	}
	
	public ItemDescriptor[] getTable1RowAt(int index)
	{
		return m_idTable1[index];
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
	public void panelAction(TaskActionEvent event)
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> SfIoHaBean.panelAction");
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
			// Only these four buttons act on a table row. Other buttons go out with an empty
			// String as "SelectedFrus" and no "SelectedIds".
			if (buttonID.equals ("biterrortest_button") || buttonID.equals ("changetopology_button") || buttonID.equals ("showattribute_button") || buttonID.equals ("wraptest_button"))
			{
				// With no rows there is nothing to act on, so no request is posted.
				if (m_idTable1.length == 0)
				{
					// no selectable items
					Trace.trace (TRACE_MASKT, "SfIoHaBean no selectable items");
					return;
				}
				// Check Table 1 (IOAs)
				int[] selectedIndexes = getTable1Selection();
				Trace.trace (TRACE_MASKT, "SfIoHaBean selected index="+selectedIndexes[0]);
				// Only the first index is checked and used; in a 3-row table, -1 or 3 cancels the
				// action.
				if (selectedIndexes[0] < 0 || selectedIndexes[0] > (m_idTable1.length - 1))
				{
					Trace.trace (TRACE_MASKT, "SfIoHaBean nothing selected");
					return;
				}
				// Get selected IOAs from the first selected row of Table
				int selectedIndex = selectedIndexes[0];
				HashMap hmaps = (HashMap)_hm.get("ReturnMap");
				// Sorting the same map again gives loadTable's order, so selectedIndex picks the
				// key shown in that row, as long as the keys are unchanged since loadTable.
				TreeMap enclosureMap = new TreeMap(hmaps);
				Object[] keyArray = enclosureMap.keySet().toArray();
				String selectedEnclosure = (String)keyArray[selectedIndex];
				String selectedDesc = (String)enclosureMap.get(keyArray[selectedIndex]);
				Trace.trace (TRACE_MASKT, "SfIoHaBean Selected item="+selectedEnclosure+","+selectedDesc);
				String[] frus = new String[1];
				frus[0] = selectedEnclosure;
				hm.put("SelectedFrus", frus);
				String[] ids = new String[1];
				// take the CCIN value from the description, if present
				int ccinIndex = selectedDesc.lastIndexOf("CCIN=");
				if (ccinIndex != -1)
				{
					ids[0] = selectedDesc.substring(ccinIndex+5);
					Trace.trace (TRACE_MASKT, "SfIoHaBean CCIN="+ids[0]);
					// An id of "HA2" together with changetopology_button stops here, so no request
					// is posted for that pair; the other three buttons still go through.
					if (ids[0].equals("HA2") && buttonID.equals("changetopology_button"))
					{
						Trace.trace (TRACE_MASKT, "SfIoHaBean Topology change is Fiber Channel only.");
						return;
					}
				} 
				else
				{
					// Without the marker the id slot holds an empty String, so "SelectedIds"
					// always has one non-null entry in this branch.
					ids[0] = "";
				}
				hm.put("SelectedIds", ids);
			}
			else
			{
				hm.put("SelectedFrus", "");
				Trace.trace (TRACE_MASKT, "SfIoHaBean SelectedFrus="+"blank");
			} 
			hm.put("SelectedMTMS", getricky1());
			hm.put("SelectedEnclosure", getricky2());
			//always have these as a default
			hm.put("PanelName", "SfIoHa");
			hm.put("Button Name", buttonID);
			// The reply goes under "ReturnMap", the same key this bean's rows are read from.
			request.setData("ReturnMap", hm);
			postTaskletRequest(request);
		}
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- SfIoHaBean.panelAction");
	}
	
	public void prepare()
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> SfIoHaBean.prepare()");
		
		// Copied here so panelAction can forward them unchanged.
		setricky1 ((String)_hm.get("SelectedMTMS"));
		setricky2 ((String)_hm.get("SelectedEnclosure"));

		loadTable();
	
		_utm = getUserTaskManager();
		_utm.addTaskSelectionListener(this, "RickyTable1");
		_utm.refreshAllElements();
		
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- SfIoHaBean.prepare()");
	}
	/**
	 * Rebuilds the headers and rows from "ReturnMap". Cell ids take the form "row,column", so row
	 * 4, column 0 is "4,0". An exception, such as a missing map or a non-String key or value, is
	 * only traced, and whatever was assigned before it stays as it is.
	 */
	private void loadTable()
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> SfIoHaBean.loadTable()");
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
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "***** SfIoHaBean.loadTable Exception *****"+e);
		}

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- SfIoHaBean.loadTable()");
	}
	
	public void selectionChanged(TaskSelectionEvent taskSelectionEvent)
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- SfIoHaBean.selectionChanged");
		// Keeps the stored selection in step with the table; panelAction reads only element 0 of
		// it.
		m_iTable1Selection = _utm.getSelectedRows("RickyTable1");
	}

}

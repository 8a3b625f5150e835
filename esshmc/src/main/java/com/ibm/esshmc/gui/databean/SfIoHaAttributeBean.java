/*
 * Shows the entries of the input map's "ReturnMap" as attribute identifier and value rows, in
 * ascending key order. prepare must run first: it copies "SelectedMTMS", "SelectedEnclosure" and
 * the first element of the String[] under "SelectedFrus", then builds the table. No selection
 * listener is registered. Any button other than exit_button is forwarded without looking at the
 * table. The three copied values, the panel name and the button name go out under a new
 * "ReturnMap" in a posted tasklet request.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.TreeMap;

public class SfIoHaAttributeBean
	extends PanelBean
{
	private String m_mtms;
	private String m_enclosure;
	/**
	 * The first entry of the "SelectedFrus" array from the input map, forwarded as "SelectedFru".
	 */
	private String m_fru;
    private ItemDescriptor[][] m_idTable1;
    private ColumnDescriptor[] m_cdTable1Structure;
    private int[] m_iTable1Selection;
	/**
	 * Input map from the caller; prepare and loadTable read it, and nothing here writes to it.
	 */
	private HashMap _hm = null;
	private UserTaskManager _utm = null;
    private static final int NUMBER_OF_COLUMNS = 2;
	private static final String TRACE_MASKT = "EGUIESBT";
	private static final String TRACE_MASKF = "EGUIESBF";
	private static final String TRACE_MASKD = "EGUIESBD";

	public SfIoHaAttributeBean(HashMap hm)
	{
		Trace.trace (TRACE_MASKT, "SfIoHaAttributeBean constructor called");
		_hm = hm;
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

	public void setricky3(String fru)
    	throws IllegalUserDataException
	{
		m_fru = fru;
	}

	public String getricky3()
	{
		return m_fru;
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

	public com.ibm.ui.framework.Capabilities getCapabilities()
	{
		return null;
	}
	
	public void verifyChanges()
    	throws IllegalUserDataException
	{
	}

	public void load()
	{
	}

	public void save()
	{
	}

	public void prepare()
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> SfxxxBean.prepare()");
		
		setricky1 ((String)_hm.get("SelectedMTMS"));
		setricky2 ((String)_hm.get("SelectedEnclosure"));
		// Requires "SelectedFrus" to be a String[] with at least one element. An empty String or
		// an empty array makes the cast or the index throw here, and prepare does not catch it, so
		// loadTable is never reached.
		String selectedFrusArray[] = (String[])_hm.get("SelectedFrus");
		String fru = selectedFrusArray[0];
		setricky3(fru);

		loadTable();
	
		// Here _utm serves only the refresh; unlike SfIoDaBean and SfIoHaBean, this bean does not
		// listen for selections.
		_utm = getUserTaskManager();
		_utm.refreshAllElements();
		
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- SfxxxBean.prepare()");
	}
	/**
	 * Built like the list panels: keys are sorted ascending and cell ids take the form
	 * "row,column", so row 0's value cell is "0,1". An exception is printed to standard output and
	 * traced, then swallowed, leaving the headers replaced and the rows built only as far as the
	 * failure.
	 */
	private void loadTable()
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> SfxxxBean.loadTable()");
		// load Table
		try
		{
			m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
			m_cdTable1Structure[0] = new ColumnDescriptor("col1", "Attribute Identifier");
			m_cdTable1Structure[1] = new ColumnDescriptor("col2", "Attribute Value");
			HashMap hmap = (HashMap)_hm.get("ReturnMap");
			TreeMap enclosureMap = new TreeMap(hmap);
			Object[] keyArray = enclosureMap.keySet().toArray();
			m_idTable1 = new ItemDescriptor [keyArray.length] [NUMBER_OF_COLUMNS];
			// Zero-filled, one slot per row; only setTable1Selection replaces it afterwards.
			m_iTable1Selection = new int [keyArray.length];
			for (int i=0; i<keyArray.length; i++)
			{
				String id = (new Integer(i)).toString()+","+"0";
				m_idTable1[i][0] = new ItemDescriptor(id, (String)keyArray[i]);
				id = (new Integer(i)).toString()+","+"1";
				m_idTable1[i][1] = new ItemDescriptor(id, (String)enclosureMap.get (keyArray[i]));
			}
		}
		catch(Exception e)
		{
			System.out.println ("***** SfIoHaAttributeBean.loadTable Exception *****"+e);
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "***** SfxxxBean.loadTable Exception *****"+e);
		}

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- SfxxxBean.loadTable()");
	}

	public void panelAction(com.ibm.ui.framework.TaskActionEvent event)
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> SfxxxBean.panelAction");
		String buttonID = event.getElementName();
		// exit_button disposes the panel without posting anything.
		if (buttonID.equals ("exit_button"))
		{
			dispose();
			return;
		}
		else
		{
			PanelTaskletRequest request = new PanelTaskletRequest();
			HashMap hm = new HashMap();
			// Every non-exit button posts the same payload; only "Button Name" tells them apart.
			hm.put("SelectedMTMS", getricky1());
			hm.put("SelectedEnclosure", getricky2());
			// The singular key "SelectedFru" carries a plain String, unlike the "SelectedFrus"
			// array this bean receives.
			hm.put("SelectedFru", getricky3());
			hm.put("PanelName", "SfIoHaAttribute");
			hm.put("Button Name", buttonID);
			request.setData("ReturnMap", hm);
			postTaskletRequest(request);
		}
		
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- SfxxxBean.panelAction");
	}
}

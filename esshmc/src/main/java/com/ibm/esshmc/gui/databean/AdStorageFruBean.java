/*
 * Backs a two-column table panel that lists FRU location codes with their descriptions for one
 * enclosure, read from the "ReturnMap" entry of the constructor's map. prepare stores the incoming
 * "SelectedMTMS" and "SelectedEnclosure" values, builds the table sorted by key, subscribes to
 * selection events on "RickyTable1" and refreshes the panel. selectionChanged tracks the selected
 * rows, and panelAction posts a tasklet request describing the pressed button, the chosen FRU and
 * the carried-over MTMS and enclosure values. The row-to-key mapping relies on re-sorting the same
 * input map, so it must stay unchanged while the panel is open.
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

public class AdStorageFruBean
		extends PanelBean
		implements TaskSelectionListener
{
    /**
     * Table cells indexed [row][column], with one row per key of the input ReturnMap.
     */
    private ItemDescriptor[][] m_idTable1;
    private ColumnDescriptor[] m_cdTable1Structure;
    /**
     * Selected row indices; only the first element is used when a button is pressed.
     */
    private int[] m_iTable1Selection;
    /**
     * The "SelectedMTMS" input value, returned unchanged in each posted request.
     */
    private String m_sricky1;
    /**
     * The "SelectedEnclosure" input value, returned unchanged in each posted request under the
     * same key.
     */
    private String m_sricky2;
	
    private HashMap _hm;
    /**
     * Assigned in prepare and used by selectionChanged, which therefore depends on prepare having
     * run first.
     */
    private UserTaskManager _utm = null;
	
    private static final int NUMBER_OF_COLUMNS = 2;
    private static final String TRACE_MASKT = "EGUIESBT";
    private static final String TRACE_MASKF = "EGUIESBF";
    private static final String TRACE_MASKD = "EGUIESBD";

    public AdStorageFruBean(HashMap hm)
    {
        Trace.trace("EGUIESBT", "AdStorageFruBean constructor called");
		_hm = hm;
    }

    public void setTable1Selection(int[]  isSelection)
        throws com.ibm.ui.framework.IllegalUserDataException
    {
        m_iTable1Selection = isSelection;
    }

    public int[] getTable1Selection()
    {
        return m_iTable1Selection;
    }

    public void setTable1RowAt(int     nRow,
                                      ItemDescriptor[]  idItems)
            throws com.ibm.ui.framework.IllegalUserDataException
    {
        m_idTable1[nRow] = idItems;
    }

    public ItemDescriptor[] getTable1RowAt(int nRow)
    {
        return  m_idTable1[nRow];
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
        throws com.ibm.ui.framework.IllegalUserDataException
    {
    }

    public void setricky1(String sricky1)
        throws com.ibm.ui.framework.IllegalUserDataException
    {
        m_sricky1 = sricky1;
    }

    public String getricky1()
    {
        return m_sricky1;
    }

	public void setricky2(String sricky2)
	throws com.ibm.ui.framework.IllegalUserDataException
	{
		m_sricky2 = sricky2;
	}
	
	public String getricky2()
	{
		return m_sricky2;
	}
	
    public void load()
    {
    }

    public void save()
    {
    }

    public void panelAction(TaskActionEvent taeInfo)
    {
		if (Trace.LEVEL >= 1)
   			Trace.trace(TRACE_MASKT, "-> AdxxxBean.panelAction");

        String buttonattrname = taeInfo.getElementName();

        if (buttonattrname.equals("exit_button"))
        {
            dispose();
            return;
        }
        else if (buttonattrname.equals("help_button"))
        {
			LaunchInfoCenterActionListener action = null;
			try{
				action = InfoCenterActionDisplayInfo.getLauncher();
			}
			catch(Exception e){
				System.out.println(e);
			}
						
			if(action == null){
				System.out.println("Help Launcher is null");
			}
			else {
				action.launchKey("ShowStorageEnclosureFRUspanelHelpKey");
			}
			return;
        }
        else
        {
			// Every button other than exit and help posts a request, so an unknown button name
			// still produces one with a blank FRU.
			PanelTaskletRequest ptrTaskletRequest = new PanelTaskletRequest();
            HashMap hmReturnMap = new HashMap();
            // These six buttons act on one FRU and need a selected row; any other button falls
            // through to the blank case below.
            if (buttonattrname.equals("sa_button") ||
				buttonattrname.equals("aa_button") ||
				buttonattrname.equals("fa_button") ||
				buttonattrname.equals("sd_button") ||
				buttonattrname.equals("ad_button") ||
				buttonattrname.equals("fd_button") )
            {
				//Get selected line number.
				if (m_idTable1.length == 0) {
					Trace.trace(TRACE_MASKT, "no selectable items");
					return;
				}
				int[] tSelectedRows = getTable1Selection();
				Trace.trace(TRACE_MASKT, "selected index=" + tSelectedRows[0]);
				// An index is accepted only from 0 to length-1; with four rows, 0 to 3 pass and
				// anything else returns without posting.
				if (tSelectedRows[0] < 0 || tSelectedRows[0] > m_idTable1.length-1) {
					Trace.trace(TRACE_MASKT, "nothing selected");
					return;
				}
			
				int iIndex = tSelectedRows[0];
				HashMap ht = (HashMap)_hm.get("ReturnMap");
				// Re-sorting the same input map reproduces the row order built by loadTable, so
				// iIndex maps back to the key shown in that row.
				TreeMap tMap = new TreeMap(ht);
				Object[] tKeySet  = tMap.keySet().toArray();
				// Despite its name, sEnclosure holds the FRU location key of the selected row.
				String sEnclosure = (String)tKeySet[iIndex];
				String sDesc = (String)tMap.get(tKeySet[iIndex]);
				Trace.trace(TRACE_MASKT,"SelectedEnclosure=" + sEnclosure + "," + sDesc);
				// For these buttons "SelectedFrus" is a one-element String array, and
				// "SelectedIds" is a one-element array holding null.
				String[] sSelectedFrus = new String[1];
				sSelectedFrus[0] = sEnclosure;
				hmReturnMap.put("SelectedFrus", sSelectedFrus);
				String[] sSelectedIds = new String[1];
				sSelectedIds[0] = null;
				hmReturnMap.put("SelectedIds",sSelectedIds);
            }
            else
            {
                // Here "SelectedFrus" is a plain empty String rather than an array, so whatever
                // reads this map must handle both types.
                hmReturnMap.put("SelectedFrus","");
				Trace.trace(TRACE_MASKT,"SelectedFrus=blank");
            }
			
			hmReturnMap.put("SelectedMTMS",getricky1());
			// The enclosure sent back is the value received in prepare, not the selected FRU.
			hmReturnMap.put("SelectedEnclosure",getricky2());
			
			hmReturnMap.put("PanelName","AdStorageFru");
			hmReturnMap.put("Button Name",buttonattrname);
            
			ptrTaskletRequest.setData("ReturnMap", hmReturnMap);
            postTaskletRequest(ptrTaskletRequest);
        }
		
		if (Trace.LEVEL >= 1)
   			Trace.trace(TRACE_MASKT, "<- AdxxxBean.panelAction");

    }

	public void prepare()
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,"-> AdxxxBean.prepare()");
	
		// Both carried values are stored before loadTable and the refresh, so they are in place
		// when the panel elements are refreshed.
		setricky1((String)_hm.get("SelectedMTMS"));
		setricky2((String)_hm.get("SelectedEnclosure"));
		loadTable();
	
		_utm = getUserTaskManager();
		_utm.addTaskSelectionListener(this, "RickyTable1");
		_utm.refreshAllElements();
	
		if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "<- AdxxxBean.prepare()");
	}

	private void loadTable()
	{
		if (Trace.LEVEL >= 1)
   			Trace.trace(TRACE_MASKT, "-> AdxxxBean.loadTable()");

		// A missing "ReturnMap" makes the TreeMap constructor throw on null; the exception is only
		// traced, and unassigned fields keep their previous values.
		try {
			m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
			m_cdTable1Structure[0] = new ColumnDescriptor("col1", "FRU Location Code");
			m_cdTable1Structure[1] = new ColumnDescriptor("col2", "Description");
	
			// Rows are sorted by FRU location code
			HashMap ht = (HashMap)_hm.get("ReturnMap");
			// Keys are sorted in natural string order, so keys "P2" and "P1" become row 0 "P1" and
			// row 1 "P2".
			TreeMap tMap = new TreeMap(ht);
			Object[] tKeySet  = tMap.keySet().toArray();
			
			m_idTable1 = new ItemDescriptor[tKeySet.length][NUMBER_OF_COLUMNS];
			// A new int array is all zeros, so row 0 counts as selected until the first selection
			// event.
			m_iTable1Selection = new int[tKeySet.length];

			for (int iPartitionCount = 0; iPartitionCount < tKeySet.length; iPartitionCount++)
			{
				// Cell ids follow "row,column", for example "1,0" for the location cell of row 1.
				m_idTable1[iPartitionCount][0] = new ItemDescriptor(new Integer(iPartitionCount).toString() + "," + (new Integer(0)).toString(), (String)tKeySet[iPartitionCount]);
				m_idTable1[iPartitionCount][1] = new ItemDescriptor(new Integer(iPartitionCount).toString() + "," + (new Integer(1)).toString(), (String)tMap.get(tKeySet[iPartitionCount]));
				Trace.trace("ECASPCTT","" + tKeySet[iPartitionCount] + " => " + tMap.get(tKeySet[iPartitionCount]));
			}
		} catch (Exception e) {
			if (Trace.LEVEL >= 2)
				Trace.trace(	TRACE_MASKF,
							"***** AdxxxBean.loadTable Exception " +
							"*****" + e);
		}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- AdxxxBean.loadTable()");
	}

    // TaskSelectionListener interface methods
    public void selectionChanged(TaskSelectionEvent  tseInfo)
    {
		if (Trace.LEVEL >= 1)
   			Trace.trace(TRACE_MASKT, "<- AdxxxBean.selectionChanged");

        // Overwrites the selection with the framework's current selected rows for the table.
        m_iTable1Selection = _utm.getSelectedRows("RickyTable1");
    }
}

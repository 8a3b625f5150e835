/*
 * Backs a two-column table panel that lists enclosure location codes with their descriptions,
 * taken from the "ReturnMap" entry of the map given to the constructor. prepare copies the
 * "SelectedMTMS" value, builds the table sorted by key, registers this bean for selection events
 * on "RickyTable1" and refreshes the panel. selectionChanged keeps the selected row indices
 * current. panelAction turns a button press into a tasklet request whose own "ReturnMap" carries
 * the chosen enclosure, the MTMS value, the panel name and the button name. Because panelAction
 * re-sorts the same input map to turn a row index back into a key, that map must not change
 * between prepare and a button press.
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

public class AdStorageBean
		extends PanelBean
		implements TaskSelectionListener
{
    /**
     * Table cells indexed [row][column], filled by loadTable with one row per key of the input
     * ReturnMap.
     */
    private ItemDescriptor[][] m_idTable1;
    private ColumnDescriptor[] m_cdTable1Structure;
    /**
     * Selected row indices; panelAction reads only the first element.
     */
    private int[] m_iTable1Selection;
    /**
     * Holds the "SelectedMTMS" input value, which is echoed back in every request this panel
     * posts.
     */
    private String m_sricky1;
    private static final int NUMBER_OF_COLUMNS = 2;
    private static final String TRACE_MASKT = "EGUIESBT";
    private static final String TRACE_MASKF = "EGUIESBF";
    private static final String TRACE_MASKD = "EGUIESBD";

    /**
     * Input map from the constructor; prepare and panelAction read its "SelectedMTMS" and
     * "ReturnMap" entries.
     */
    private HashMap _hm;
    /**
     * Assigned in prepare; selectionChanged dereferences it, so selection events must not arrive
     * before prepare has run.
     */
    private UserTaskManager _utm = null;

    public AdStorageBean(HashMap hm)
    {
        Trace.trace("EGUIESBT", "AdStorageBean constructor called");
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

    public void load()
    {
    }

    public void save()
    {
    }

    public void prepare()
    {
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,"-> AdxxxBean.prepare()");

		setricky1((String)_hm.get("SelectedMTMS"));
		// The table is built before refreshAllElements below, so the row and column fields are
		// already filled when the elements are refreshed.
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

		// If "ReturnMap" is absent, the TreeMap constructor throws on the null map; the exception
		// is only traced, and any field not yet assigned keeps its previous value.
		try {
			m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
			m_cdTable1Structure[0] = new ColumnDescriptor("col1", "Enclosure Location Code");
			m_cdTable1Structure[1] = new ColumnDescriptor("col2", "Description");

			// Rows are sorted by enclosure location code
			HashMap ht = (HashMap)_hm.get("ReturnMap");
			// The TreeMap orders rows by the natural string order of the keys: keys "B" and "A"
			// become row 0 "A" and row 1 "B".
			TreeMap tMap = new TreeMap(ht);
			Object[] tKeySet  = tMap.keySet().toArray();
			
			m_idTable1 = new ItemDescriptor[tKeySet.length][NUMBER_OF_COLUMNS];
			// A new int array is all zeros, so until selectionChanged replaces it, row 0 counts as
			// selected.
			m_iTable1Selection = new int[tKeySet.length];

			for (int iPartitionCount = 0; iPartitionCount < tKeySet.length; iPartitionCount++)
			{
				// Each cell id is "row,column"; for example, the description cell of row 2 gets
				// the id "2,1".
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

    public void panelAction(TaskActionEvent taeInfo)
    {
		if (Trace.LEVEL >= 1)
   			Trace.trace(TRACE_MASKT, "-> AdxxxBean.panelAction");

        String szName = taeInfo.getElementName();

        if (szName.equals("exit_button"))
        {
            dispose();
            return;
        }
        else if (szName.equals("help_button"))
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
				action.launchKey("ShowStorageEnclosurespanelHelpKey");
			}
			return;
        }
        else
        {
			// Every button other than exit and help posts a request; only fru_button carries a
			// real enclosure, and the others send an empty string.
			PanelTaskletRequest ptrTaskletRequest = new PanelTaskletRequest();
                HashMap hmReturnMap = new HashMap();;
            // fru_button needs at least one row and a selected index in range, otherwise the
            // method returns without posting anything.
            if (szName.equals("fru_button") )
            {
				//Get selected line number.
				if (m_idTable1.length == 0) {
					Trace.trace(TRACE_MASKT, "no selectable items");
					return;
				}
				int[] tSelectedRows = getTable1Selection();
				Trace.trace(TRACE_MASKT, "selected index=" + tSelectedRows[0]);
				// Valid indices run from 0 to length-1: with three rows, 0 to 2 pass, while -1 or
				// 3 return early.
				if (tSelectedRows[0] < 0 || tSelectedRows[0] > m_idTable1.length-1) {
					Trace.trace(TRACE_MASKT, "nothing selected");
					return;
				}
			
				int iIndex = tSelectedRows[0];
				// Rebuilding the same sorted map makes iIndex land on the same key that loadTable
				// placed in that row.
				HashMap ht = (HashMap)_hm.get("ReturnMap");
				TreeMap tMap = new TreeMap(ht);
				Object[] tKeySet  = tMap.keySet().toArray();
				
				String sEnclosure = (String)tKeySet[iIndex];
				String sDesc = (String)tMap.get(tKeySet[iIndex]);
				Trace.trace(TRACE_MASKT,"SelectedEnclosure=" + sEnclosure + "," + sDesc);
				hmReturnMap.put("SelectedEnclosure",sEnclosure);
            }
            else
            {
                hmReturnMap.put("SelectedEnclosure","");
				Trace.trace(TRACE_MASKT,"SelectedEnclosure=blank");
            }
			
			hmReturnMap.put("SelectedMTMS",getricky1());
			hmReturnMap.put("PanelName","AdStorage");
			hmReturnMap.put("Button Name",szName);
            
			ptrTaskletRequest.setData("ReturnMap", hmReturnMap);
            postTaskletRequest(ptrTaskletRequest);
        }
		
		if (Trace.LEVEL >= 1)
   			Trace.trace(TRACE_MASKT, "<- AdxxxBean.panelAction");

    }

    // TaskSelectionListener interface methods
    public void selectionChanged(TaskSelectionEvent  tseInfo)
    {
		if (Trace.LEVEL >= 1)
   			Trace.trace(TRACE_MASKT, "<- AdxxxBean.selectionChanged");

        // Replaces the whole selection array with the framework's current selection for the table.
        m_iTable1Selection = _utm.getSelectedRows("RickyTable1");
    }
}

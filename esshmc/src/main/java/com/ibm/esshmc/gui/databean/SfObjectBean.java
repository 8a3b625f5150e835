/*
 * Backs a panel that shows attribute identifiers and values from the shared "ReturnMap" in a
 * two-column table sorted by identifier, with no selection listener. prepare copies the MTMS
 * string and builds the table. panelAction closes the panel on exit, opens a help topic on help,
 * and for any other button posts a new map carrying the MTMS, the panel name and the button name.
 * Exit and help are the only buttons that post nothing.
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
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.TreeMap;

public class SfObjectBean extends PanelBean
{
    /**
     * Rows of the table, one for each "ReturnMap" key in sorted order; null until prepare runs
     * loadTable.
     */
    private ItemDescriptor[][] m_idTable1;
    private ColumnDescriptor[] m_cdTable1Structure;
    private int[] m_iTable1Selection;
    private String  m_sMtms;

    /**
     * Shared input map given by the creator; only read here, in prepare and loadTable.
     */
    private HashMap _hm;

    private UserTaskManager _utm = null;

    private static final int NUMBER_OF_COLUMNS = 2;
    private static final String TRACE_MASKT = "EGUIESBT";
    private static final String TRACE_MASKF = "EGUIESBF";
    private static final String TRACE_MASKD = "EGUIESBD";
    
	
    public SfObjectBean(HashMap hm)
    {
    	Trace.trace(TRACE_MASKT, "SfObjectBean constructor called");
	_hm = hm;
    }

    //*********************************************************
    // Table1
    //*********************************************************
    public void setTable1Selection(int[] value) throws com.ibm.ui.framework.IllegalUserDataException
    {
        m_iTable1Selection = value;
    }
    
    public int[] getTable1Selection()
    {
        return m_iTable1Selection;
    }
    
    public void setTable1RowAt(int index, ItemDescriptor[] value) throws com.ibm.ui.framework.IllegalUserDataException
    {
        m_idTable1[index] = value;
    }
    
    public ItemDescriptor[] getTable1RowAt(int index)
    {
        return m_idTable1[index];
    }
    
    public int getTable1RowCount()
    {
        return (m_idTable1.length);
    }
    
    public int getTable1RowStatus()
    {
        return (3);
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

	//*********************************************************
	// MTMS
	//*********************************************************
	public void setricky1 (String value) throws com.ibm.ui.framework.IllegalUserDataException
	{
		m_sMtms = value;
	}
	public String getricky1 () {
		return m_sMtms;
	}

    public void load()
    {
    }

    public void save()
    {
    }

    /**
     * This method is called when an action is performed on an action
     * element.
     */
    public void panelAction(TaskActionEvent ae)
    {
        if (1 <= Trace.LEVEL)
        {
             Trace.trace(TRACE_MASKT, "-> SfxxxBean.panelAction");
        }
        	
        String strElementName = ae.getElementName();
        if(strElementName.equals("exit_button"))
        {
            dispose();
            return;
        }

		// Help opens the topic by key through the launcher. It prints to standard output when no
		// launcher is available or the launch throws, and in every case returns without posting.
		if(strElementName.equals("help_button"))
		{

			PanelTaskletRequest ptr = null;

			try
			{
				/*
				* Launch the help topic for this panel
				*/
				LaunchInfoCenterActionListener helpLauncher = InfoCenterActionDisplayInfo.getLauncher();
				if (helpLauncher == null)
				{
					System.out.println("Launcher is null");
				}
				else
				{
					helpLauncher.launchKey("ShowStorageFacilityAttributespanelHelpKey");
				}
			}
			catch (Exception ex)
			{
				System.out.println(ex);
			}

			return;
		}

        // The posted map is new, so nothing from the input map, "ReturnMap" included, is sent back
        // except the MTMS.
        PanelTaskletRequest ptr = new PanelTaskletRequest();

        HashMap hm = new HashMap();

        hm.put("SelectedMTMS", this.getricky1());
        hm.put("PanelName", "SfObject");
        hm.put("Button Name", strElementName);

        ptr.setData("ReturnMap", hm);

        postTaskletRequest(ptr);

        if (1 <= Trace.LEVEL)
        {
             Trace.trace(TRACE_MASKT, "<- SfxxxBean.panelAction");
        }
    }

    public void prepare()
    {
        if (1 <= Trace.LEVEL)
        {
             Trace.trace(TRACE_MASKT, "-> SfxxxBean.prepare()");
        }

        /*
        *  Unpack data from the return object
        */
        this.setricky1( (String) _hm.get("SelectedMTMS"));
        // The table is filled before refreshAllElements so the framework reads the finished rows.
        loadTable();
        _utm = getUserTaskManager();
        _utm.refreshAllElements();
        	
        if (1 <= Trace.LEVEL)
        {
             Trace.trace(TRACE_MASKT, "<- SfxxxBean.prepare()");
        }
    }

    private void loadTable()
    {
        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "-> SfxxxBean.loadTable()");
        }
        try
        {
            //Set structure
  	    	m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
            m_cdTable1Structure[0] = new ColumnDescriptor("col1", "Attribute Identifier");
            m_cdTable1Structure[1] = new ColumnDescriptor("col2", "Attribute Value");
            	
            // Keys must be mutually comparable Strings and values must be Strings. A missing map
            // throws before any rows are built; a value that is not a String throws inside the
            // loop, leaving the rows after it unfilled. Either way the catch only traces.
            HashMap hashMap = (HashMap) _hm.get("ReturnMap");

            // sort keys
            TreeMap tm = new TreeMap(hashMap);
            
            //Get keys
    	    Object[] objs = tm.keySet().toArray();
    	
            // Paint the table
            m_idTable1 = new ItemDescriptor[objs.length][NUMBER_OF_COLUMNS];
            m_iTable1Selection = new int[objs.length];

            for( int i = 0; i < objs.length; i++ )
            {
                // Item ids are "row,column", so the first row gets "0,0" for the identifier and
                // "0,1" for the value.
                m_idTable1[i][0] = new ItemDescriptor( new Integer(i).toString() + "," + (new Integer(0)).toString(), (String) objs[i]);
                m_idTable1[i][1] = new ItemDescriptor( new Integer(i).toString() + "," + (new Integer(1)).toString(), (String) tm.get(objs[i]));
                Trace.trace("ECASPCTT", objs[i] + " => " + tm.get(objs[i]));
            }
    	
    	}
        catch (Exception ex)
        {
            if (2 <= Trace.LEVEL)
            {
                Trace.trace(TRACE_MASKF, "***** SfxxxBean.loadTable Exception *****" + ex);
            }
        }

        if (1 <= Trace.LEVEL)
        {
        	Trace.trace(TRACE_MASKT, "<- SfxxxBean.loadTable()");
        }
    }
}

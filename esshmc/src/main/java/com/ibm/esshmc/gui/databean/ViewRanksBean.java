/*
 * Runs a panel that lists ranks for a chosen SFI and segment pool and lets the user go on to the
 * properties, arrays or volumes of the selected rank. prepare() fills the list and the two info
 * boxes from the constructor's map and disables the three view buttons. It also registers the bean
 * as a listener on RanksListBox, so taskCompleted() can switch the buttons on once a rank is
 * selected. panelAction() then packs the selection into a new map and posts it as a tasklet
 * request for the next panel.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.HashMap;

public class ViewRanksBean extends PanelBean implements TaskNotifyCompleteListener {

	private transient UserTaskManager _utm;
	/**
	 * Read only in setRanksListBoxData, for the keys rankList, selectedSfi and
	 * selectedSegmentPool.
	 */
	private HashMap _map;

	public static final String TRACE_MASKT                      = "ECASSFIT";
	public static final String TRACE_MASKF                      = "ECASSFIF";
	public static final String TRACE_MASKD                      = "ECASSFID";                

	public static final String PANEL_ID         = "RanksListPanel";

	// **********************************************************************************************
	// RanksListPanel Bean Attributes
	// **********************************************************************************************

	private String                      m_sMainLable;

	private String                      m_sSelectedSfiBox;
	private String                      m_sSelectedSegmentPoolBox;

	/**
	 * Selected rank text, set through setRanksListBox; null means no selection.
	 */
	private String 						m_sRanksListBox;
	/**
	 * Entries shown in RanksListBox; stays null when the map has no rankList or an empty one.
	 */
	private ValueDescriptor[]                    m_vdRanksListBox;


	// **********************************************************************************************
	// Constructor
	// **********************************************************************************************

	public ViewRanksBean( HashMap map )
	{
		if ( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT,"-->ViewRanksBean(HashMap)");
		}

		_map=map;



		if ( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT,"<--ViewRanksBean(HashMap)");
		}

	}

	// **********************************************************************************************
	// Bean accessors
	// **********************************************************************************************
	// MainLable
	public void setMainLable(String m_sMainLable) throws IllegalUserDataException
	{
		this.m_sMainLable = m_sMainLable;
	}

	public String getMainLable()
	{
		return m_sMainLable;
	}

	// selected SFI
	public void setSelectedSfiBox(String m_sSelectedSfiBox) throws IllegalUserDataException
	{
		this.m_sSelectedSfiBox = m_sSelectedSfiBox;
	}
	public String getSelectedSfiBox()
	{
		return m_sSelectedSfiBox;
	}
	// Segment Pool Values
	public void setSelectedSegmentPoolBox(String m_sSelectedSegmentPoolBox) throws IllegalUserDataException
	{
		this.m_sSelectedSegmentPoolBox = m_sSelectedSegmentPoolBox;
	}
	public String getSelectedSegmentPoolBox()
	{
		return m_sSelectedSegmentPoolBox;
	}

	// Rank list values
	public ValueDescriptor[] getRanksListBoxList()
	{
		return m_vdRanksListBox;
	}
	// selected rank
	public void setRanksListBox(String m_sRanksListBox) throws IllegalUserDataException
	{
		this.m_sRanksListBox = m_sRanksListBox;
	}

	public String getRanksListBox()
	{
		return m_sRanksListBox;
	}


	public Capabilities getCapabilities()
	{
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException
	{

	}

	public void load()
	{

	}

	public void prepare()
	{
		if ( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT,"-->ViewRanksBean.prepare()");
		}

		_utm = getUserTaskManager();

		// fill the rank list
		setRanksListBoxData();

		// The view buttons start disabled because nothing is selected yet. The listener added next
		// lets taskCompleted enable them.
		_utm.setEnabled("ViewProperties_button", false);
		_utm.setEnabled("ViewArrays_button", false);
		_utm.setEnabled("ViewVolumes_button", false);

		// Listbox item selection listener
		_utm.addTaskNotifyCompleteListener(this, "RanksListBox");
		// Refresh after the list data and button states are set, so the panel shows them.
		_utm.refreshAllElements();

		if ( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT,"<--ViewRanksBean.prepare()");
		}
	}

	public void taskCompleted(TaskNotifyCompleteEvent anEvent)
	{
		if ( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT,"--> ViewRanksBean.taskCompleted()");
		}

		// All three view buttons follow one rule: enabled when a rank is selected and disabled
		// when the selection is null.
		String itemSelected = getRanksListBox();
		Trace.trace(TRACE_MASKT,"Item selected is : " + itemSelected);
		if ( itemSelected == null ) {
			_utm.setEnabled("ViewProperties_button", false);
			_utm.setEnabled("ViewArrays_button", false);
			_utm.setEnabled("ViewVolumes_button", false);
		}else {
			_utm.setEnabled("ViewProperties_button", true);
			_utm.setEnabled("ViewArrays_button", true);
			_utm.setEnabled("ViewVolumes_button", true);
		}

		if ( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT,"<-- ViewRanksBean.taskCompleted()");
		}
	}

	public void save()
	{

	}

	// **********************************************************************************************
	// Panel "Controller"
	// **********************************************************************************************

	public void panelAction(TaskActionEvent aEvent)
	{
		if ( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT,"-> ViewRanksBean.panelAction() ");
		}

		String eleName=aEvent.getElementName();
		// The three view buttons share one request; only the button name and, for properties, the
		// type entry differ.
		if (eleName.equals("ViewProperties_button") || eleName.equals("ViewArrays_button") || eleName.equals("ViewVolumes_button"))
		{
			//storing the currently selected value to the table.
			_utm.storeElement("RanksListBox");
			PanelTaskletRequest req = new PanelTaskletRequest();

			String item = getRanksListBox();

			// Creating the HashMap
			HashMap hm=new HashMap();

			hm.put("selectedSfi",m_sSelectedSfiBox);
			hm.put("currentPanelId",PANEL_ID);
			hm.put("selectedSegmentPool",m_sSelectedSegmentPoolBox);

			hm.put("selectedRank",item);

			hm.put("button",eleName);

			// Only the properties view gets a type, set to "rank"; the arrays and volumes views
			// receive the map with no type key.
			if(eleName.equals("ViewProperties_button"))
			{
				hm.put("type","rank");
			}

			// button and currentPanelId travel both on the request itself and inside panelData.
			req.setData("button",eleName);
			req.setData("currentPanelId",PANEL_ID);
			req.setData("panelData",hm);

			postTaskletRequest(req);


		}


		else if (eleName.equals("Previous_button"))
		{
			// Previous carries only the button name, with no panel data.
			PanelTaskletRequest req = new PanelTaskletRequest();

			req.setData("button","Previous_button");
			postTaskletRequest(req);
		}
		else if (eleName.equals("Exit_button"))
		{
			dispose();
		}
		else if (eleName.equals("Help_button"))
		{
			LaunchInfoCenterActionListener helpLauncher = null;
			try {
				// A failure to get the launcher is printed and handled like a null launcher.
				helpLauncher = InfoCenterActionDisplayInfo
						.getLauncher();
			}catch( Exception exe){
				System.out.println(exe );
			}
			if(helpLauncher ==null){//can't get the help so return
				System.out.println("Help Launcher is null");
				return;
			}
			// Returns early, so the exit trace below is skipped.
			helpLauncher.launchKey("RanksListpanelHelpKey");
			return;

		}
		else
		{
			if ( Trace.LEVEL >= 1 )
			{
				Trace.trace(TRACE_MASKT,"Error: Invalid button attribute name in ManageLssBean");
			}
		}

		if ( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT,"<-- ViewRanksBean.panelAction()");
		}
	}

	// Maps the rank list values
	public void setRanksListBoxData()
	{
		if ( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT,"--> ViewRanksBean.setRanksListBoxData()");
		}

		// With a null map no box is set and the list stays null.
		if(_map!=null)
		{
			String[] rankList=null;
			
			rankList=(String[]) _map.get("rankList");
			

			if ( (rankList!= null) && rankList.length>0)
			{
				int listSize=rankList.length;
				ValueDescriptor[] view=new ValueDescriptor[listSize];
				StringBuffer listName = new StringBuffer("Item");
				for(int i=0;i<listSize;i++)
				{
					view[i]=new ValueDescriptor(listName.append(i).toString(), rankList[i].toString());
					// setLength(4) cuts the buffer back to "Item", so i = 12 gives "Item12" and
					// the next pass starts from "Item" again.
					listName.setLength(4); //reseting the Buffer
				}
				
				m_vdRanksListBox=view;
			}

			
			String sfi=(String)_map.get("selectedSfi");
			// A missing SFI shows as "not found"; the segment pool is copied as is and may be
			// null.
			if (sfi!= null) {
				m_sSelectedSfiBox=sfi;
			} else {
				m_sSelectedSfiBox="not found";
			}
			
                        m_sSelectedSegmentPoolBox = (String)_map.get("selectedSegmentPool");
		}
		if ( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT,"<-- ViewRanksBean.setRanksListBoxData()");
		}
	}


}

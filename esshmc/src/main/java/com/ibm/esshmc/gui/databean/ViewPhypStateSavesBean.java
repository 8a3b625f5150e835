/*
 * Backs a panel that lists state saves and lets the user offload or generate them. The constructor
 * keeps a map, and prepare() reads its "stateSavesList" string array and its "selectedSfi" string
 * to fill the list box and the SFI label. prepare() must run before taskCompleted() or
 * panelAction(), because it sets the task manager they both use. Notifications for the list box
 * turn "OffLoad" on or off depending on the selection. Each button either posts a
 * PanelTaskletRequest with "button", "panelData" and "currentPanelId", disposes the panel, or
 * opens help.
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

/** 
 * This class provides the logic to manage traits of Panel and connect to it .
 * 
 */

public class
ViewPhypStateSavesBean
	extends	PanelBean
	implements	TaskNotifyCompleteListener
{
    /**
     * Set only in prepare(), so taskCompleted() and panelAction() depend on prepare() having run
     * first.
     */
    private transient UserTaskManager _utm;
	/**
	 * May be null; when present, "stateSavesList" must map to a String[] and "selectedSfi" to a
	 * String, or the casts in setStateSavesListBoxData() fail.
	 */
	private HashMap _map;
	public final static String TRACE_MASKT="ECASSFIT"; // Trace
	public final static String TRACE_MASKF="ECASSFIF"; // First Failure
	public final static String TRACE_MASKD="ECASSFID"; // Debug
	public static final String PANEL_ID	=	"ViewPhypStateSavesPanel";
	
	private String			 m_sStateSavesListBox;
	private ValueDescriptor[] m_vdStateSavesListBox;
	/**
	 * Filled through the setter below; null or an empty array means no selection, both for
	 * taskCompleted() and for getSelectedStateSaves().
	 */
	private ValueDescriptor[] m_vdStateSavesListBoxSelection;
	private String 			m_sSelectedSfiBox;
    

	
	public ViewPhypStateSavesBean(HashMap map)
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-->ViewPhypStateSavesBean(HashMap)");
		_map=map;

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<--ViewPhypStateSavesBean(HashMap)");
	}

	
	public ValueDescriptor[] getStateSavesListBoxList()
	{
		return m_vdStateSavesListBox;
	}

	public void setStateSavesListBox(String _s) throws IllegalUserDataException
	{
		m_sStateSavesListBox = _s;
	}

	public String getStateSavesListBox()
	{
		return m_sStateSavesListBox;
	}

	public void setStateSavesListBoxSelection(ValueDescriptor _vd[])	throws IllegalUserDataException
	{
		m_vdStateSavesListBoxSelection = _vd;
	}

	public ValueDescriptor[] getStateSavesListBoxSelection()
	{
		return m_vdStateSavesListBoxSelection;
	}

	public void setSelectedSfiBox(String _s) throws IllegalUserDataException
	{
		m_sSelectedSfiBox = _s;
	}

	public String getSelectedSfiBox()
	{
		return m_sSelectedSfiBox;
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
		// An empty array rather than null, so the list box shows zero items when the map later
		// supplies no state saves; setStateSavesListBoxData() replaces it only for a non-empty
		// list.
		m_sStateSavesListBox = "";
		m_vdStateSavesListBox = new ValueDescriptor[0];		
	}

	public void save()
	{

	}

	public void prepare()
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-->ViewPhypStateSavesBean.prepare()");
		// Must be fetched before the listener registration and setEnabled calls below, which all
		// go through it.
		_utm = getUserTaskManager();
		// Data is filled before refreshAllElements() so the refresh shows the new items and SFI
		// label.
		setStateSavesListBoxData();
		_utm.addTaskNotifyCompleteListener(this,"StateSavesListBox");
		// OffLoad starts disabled and is enabled only by taskCompleted() once at least one item is
		// selected.
		_utm.setEnabled("OffLoad",false);
		_utm.setEnabled("Generate",true);
		_utm.refreshAllElements();
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<--ViewPhypStateSavesBean.prepare()");
	}

	public void taskCompleted(TaskNotifyCompleteEvent tnce)
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"--> ViewPhypStateSavesBean.taskCompleted()");
		// For example, two selected items enable OffLoad, while a null or zero-length selection
		// disables it.
		ValueDescriptor[] valueDescs=getStateSavesListBoxSelection();
		if((valueDescs==null) || (valueDescs.length <= 0))
		{
			Trace.trace(TRACE_MASKT,"No selction retrieved from stateSaves List");
			_utm.setEnabled("OffLoad",false);
		}
		else
		{
			Trace.trace(TRACE_MASKT,"Selected stateSaves count : "+valueDescs.length); 
			_utm.setEnabled("OffLoad",true);
		}
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-- ViewPhypStateSavesBean.taskCompleted()");
	}

	public void panelAction(TaskActionEvent tae)
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> ViewPhypStateSavesBean.panelAction() ");
		String actionName = tae.getElementName();
		Trace.trace(TRACE_MASKT,"-> ViewPhypStateSavesBean.panelAction():Button clicked is : "+actionName);

		HashMap panelData=null;
		if(actionName.equals("OffLoad")) 
		{
			// Stored before the selection is read, so the request carries the list box's current
			// state.
			_utm.storeElement("StateSavesListBox");
			PanelTaskletRequest ptr = new PanelTaskletRequest();
			// This is null when nothing is selected, and is then placed in panelData as a null
			// value.
			String[] selectedlist = getSelectedStateSaves();
			panelData = new HashMap();
			panelData.put("selectedStateSaves", selectedlist);
			ptr.setData("button", actionName);
			ptr.setData("panelData", panelData);
			ptr.setData("currentPanelId", PANEL_ID);
			postTaskletRequest(ptr);
		}
		else if (actionName.equals("Refresh_button"))
		{
			// Refresh sends an empty panelData; the receiver only has the button name and panel id
			// to act on.
			panelData = new HashMap();
			PanelTaskletRequest ptr = new PanelTaskletRequest();
			ptr.setData("button", actionName);
			ptr.setData("panelData", panelData);
			ptr.setData("currentPanelId", PANEL_ID);

			postTaskletRequest(ptr);
		}
        
        else if (actionName.equals("Exit_button"))
		{
           this.dispose();
		}
        
        else if (actionName.equals("Help_button")) 
        {
              LaunchInfoCenterActionListener launcher = null;
              try {
              // Exceptions from both getLauncher() and launchKey() are caught and printed, so the
              // exit trace below still runs.
              launcher =InfoCenterActionDisplayInfo.getLauncher();
              
              if(launcher == null) {
                  System.out.println(" -> help launcher is null");
              }
              else {
                  launcher.launchKey("ViewPhypStateSavesHelpKey");
              }
              }
              catch (Exception ex) {
                  System.out.println(ex);
              }
        } 
        
        else if (actionName.equals("Generate"))
        {
            panelData = new HashMap();
			PanelTaskletRequest ptr = new PanelTaskletRequest();
			// Generate carries the panel id twice, inside panelData and at the top level of the
			// request.
			panelData.put("currentPanelId",PANEL_ID);
			ptr.setData("currentPanelId", PANEL_ID);
			ptr.setData("panelData",panelData);
			ptr.setData("button", actionName);
			postTaskletRequest(ptr);
		}
		else
		{
			if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"ViewPhypStateSavesBean.panelAction():Error: Invalid button attribute name in ServerStteSavesPanel");
		}
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-- ViewPhypStateSavesBean.panelAction()");
	}
		
	/**
	 * Returns the titles of the selected descriptors in selection order, or null (not an empty
	 * array) when nothing is selected; with two items selected it returns a two-element array.
	 */
	public String[] getSelectedStateSaves()
    {
		String[] list=null;
		
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"--> ViewPhypStateSavesBean.getSelectedStateSaves()");
		
		ValueDescriptor [] selectedlist = getStateSavesListBoxSelection();
		
		if((selectedlist == null) || (selectedlist.length <= 0))
		{
			Trace.trace(TRACE_MASKF," ViewPhypStateSavesBean.getSelectedStateSaves()** selectedlist is NULL or list.length is NULL  ");
		}
		
		else
		{
			int length =  selectedlist.length; 
			list = new String[length];
		
			for (int i=0; i<length; i++)
			{
				ValueDescriptor volume = selectedlist[i];
				// The title is the backend string set in setStateSavesListBoxData(), not the
				// generated "ItemN" name.
				list[i]=new String(volume.getTitle());
			}
		}
		
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-- ViewPhypStateSavesBean.getSelectedStateSaves()");
		return list;
	}
	
	public void setStateSavesListBoxData()
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"--> ViewPhypStateSavesBean.setVolumesListBoxData()");
		
		String[]	listOfVolumes = null;
		
		if(_map!=null)
			listOfVolumes = (String[])_map.get("stateSavesList");
		
		if((listOfVolumes != null) && (listOfVolumes.length > 0))
		{
			int capacity = listOfVolumes.length;
			ValueDescriptor[]	volumeList = new ValueDescriptor[capacity];
			
			String namePattern = "Item";
			for (int i = 0; i < volumeList.length; i++)
			{
				// For example, ["a","b"] gives Item0 with "a" and Item1 with "b"; the index keeps
				// every name unique.
				String name = namePattern + i; 
				// A null element in the backend array throws NullPointerException here.
				ValueDescriptor vd = new ValueDescriptor(name, listOfVolumes[i].toString());
				volumeList[i] = vd;
			}
			
			m_vdStateSavesListBox = volumeList;
		}
		else
		{
			Trace.trace(TRACE_MASKT,"<--> ViewPhypStateSavesBean.setVolumesListBoxData- retrieved no stateSaves from the backend script()");
		}
		
		 // A missing key or a null map shows "--" instead of an SFI name.
		 String selectedSfi = (_map != null) ? (String)_map.get("selectedSfi") : null;
		if (selectedSfi != null)
		{
			m_sSelectedSfiBox = selectedSfi;
		}
		else
			m_sSelectedSfiBox = "--";
		
		
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-- ViewPhypStateSavesBean.setVolumesListBoxData()");
	}

}

/*
 * Shows the volumes of one LSS and passes the selected volumes on to the next panel. prepare()
 * caches the UserTaskManager, fills the list box and the SFI and LSS text from the map, registers
 * for completion notices on "VolumesListBox" and disables the four action buttons. Each time the
 * list reports completion, taskCompleted() sets those buttons from the number of selected entries.
 * panelAction() turns the selection into an array of titles and posts it with the SFI, the LSS and
 * the button name, or disposes the panel, goes back, or opens help.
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

public class ViewLssVolumesBean
	extends PanelBean
	implements TaskNotifyCompleteListener
{
	/**
	 * Assigned in prepare(); panelAction() and taskCompleted() rely on it, so they must not run
	 * before prepare().
	 */
	private transient UserTaskManager _utm;
	/**
	 * Data from the previous panel, read for the keys "volumesList", "selectedSfi" and
	 * "selectedLss".
	 */
	private HashMap _map;

	// IDs for Tracing levels
	public static final String TRACE_MASKT = "ECASSFIT";
	public static final String TRACE_MASKF = "ECASSFIF";
	public static final String TRACE_MASKD = "ECASSFID";
	// our unique panel id string
	public static final String PANEL_ID = "LssVolumeListPanel";

	private String m_sMainHeader;
	private String m_sListBoxHeaderLable;
	private String m_sSelectedSFIBox;
	private String m_sSelectedLSSBox;
	// used to hold the selected (singular) Item text
	private String m_sVolumesListBox;
	// array of available data objects (for the HMC ListBox)
	private ValueDescriptor[] m_vdVolumesListBox;
	// array of objects which hold the selected data objects (for the backend processing)
	private ValueDescriptor[] m_vdVolumesListBoxSelection;

	public ViewLssVolumesBean(HashMap map)
	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "-->ViewLssVolumesBean(HashMap)");
		}

		_map = map;
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "<--ViewLssVolumesBean(HashMap)");
		}
	}

	public void setMainHeader(String sMainHeader)
		throws IllegalUserDataException
	{
		m_sMainHeader = sMainHeader;
	}

	public String getMainHeader()
	{
		return m_sMainHeader;
	}

	public void setListBoxHeaderLable(String sListBoxHeaderLable)
		throws IllegalUserDataException
	{
		m_sListBoxHeaderLable = sListBoxHeaderLable;
	}

	public String getListBoxHeaderLable()
	{
		return m_sListBoxHeaderLable;
	}

	public void setSelectedSFIBox(String sSelectedSFIBox)
		throws IllegalUserDataException
	{
		m_sSelectedSFIBox = sSelectedSFIBox;
	}

	public String getSelectedSFIBox()
	{
		return m_sSelectedSFIBox;
	}

	public void setSelectedLSSBox(String sSelectedLSSBox)
		throws IllegalUserDataException
	{
		m_sSelectedLSSBox = sSelectedLSSBox;
	}

	public String getSelectedLSSBox()
	{
		return m_sSelectedLSSBox;
	}

	public ValueDescriptor[] getVolumesListBoxList()
	{
		return m_vdVolumesListBox;
	}

	public void setVolumesListBox(String sVolumesListBox)
		throws IllegalUserDataException
	{
		m_sVolumesListBox = sVolumesListBox;
	}

	public String getVolumesListBox()
	{
		return m_sVolumesListBox;
	}

	public void setVolumesListBoxSelection(ValueDescriptor[] aLssListBoxSelection)
		throws IllegalUserDataException
	{
		m_vdVolumesListBoxSelection = aLssListBoxSelection;
	}

	public ValueDescriptor[] getVolumesListBoxSelection()
	{
		return m_vdVolumesListBoxSelection;
	}

	public Capabilities getCapabilities()
	{
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException
	{
	}

	/**
	 * Only writes trace entries; no data is loaded here.
	 */
	public void load()
	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "-->ViewLssVolumesBean.load()");
		}

		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "<--ViewLssVolumesBean.load()");
		}
	}

	public void save()
	{
	}

	public void prepare()
	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "-->ViewLssVolumesBean.prepare()");
		}

		// The manager must be cached before the listener registration and the button changes
		// below.
		_utm = getUserTaskManager();

		// Set the VolumesListBox values from the _map values for that element
		this.setVolumesListBoxData();

		//Add a taskNotifyComplete listener to the VolumesList
		_utm.addTaskNotifyCompleteListener(this, "VolumesListBox");

		// Disable the View Properties, Clear, Reset and Unfence buttons until
		// the user selects a volume in the list
		_utm.setEnabled("ViewProperties_button", false);
		_utm.setEnabled("Clear_button", false);
		_utm.setEnabled("Reset_button", false);
		_utm.setEnabled("Unfence_button", false);
		// Redraws the panel so the list data and the disabled buttons appear.
		_utm.refreshAllElements();

		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "<--ViewLssVolumesBean.prepare()");
		}
	}

	public void panelAction(TaskActionEvent e)
	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "-> ViewLssVolumesBean.panelAction() ");
		}

		String selectedVolumes[] = null;
		String btn = e.getElementName();

		Trace.trace(
			TRACE_MASKT,
			"panelAction()-> Button clicked is : " + btn);

		if (btn.equals("Unfence_button")
			|| btn.equals("Reset_button")
			|| btn.equals("Clear_button")
			|| btn.equals("ViewProperties_button"))
		{
			Trace.trace(
				TRACE_MASKT,
				"inside IF-> Button clicked is : " + btn);
			// store the list box selection of this panel
			_utm.storeElement("VolumesListBox");
			PanelTaskletRequest nextRequest = new PanelTaskletRequest();
			// Null when nothing is selected; taskCompleted() enables these buttons only when at
			// least one volume is selected.
			selectedVolumes = getSelectedVolumes();
			HashMap ret = new HashMap();

			ret.put("selectedSfi", m_sSelectedSFIBox);
			ret.put("currentPanelId", "LssVolumeListPanel");
			ret.put("selectedLss", m_sSelectedLSSBox);
			if (btn.equals("ViewProperties_button"))
			{
				// pass the individual volume name
				ret.put("selectedVolumes", selectedVolumes[0]);
				ret.put("type", "volume");
			}
			else
			{
				// pass the array of names
				ret.put("selectedVolumes", selectedVolumes);
			}

			nextRequest.setData("button", btn);
			nextRequest.setData("panelData", ret);
			postTaskletRequest(nextRequest);
		}
		else if (btn.equals("Exit_button"))
		{
			dispose();
		}
		else if (btn.equals("Help_button"))
		{
			LaunchInfoCenterActionListener hlp = null;
			try
			{
				hlp = InfoCenterActionDisplayInfo.getLauncher();
			}
			catch (Exception id)
			{
				System.out.println(id);
			}
			if (hlp == null)
			{
				System.out.println("Help Launcher is null");
			}
			else
			{
				hlp.launchKey("ManageVolumespanelBHelpKey");
			}
			// Returns early, so the exit trace at the end is skipped for Help.
			return;
		}
		else if (btn.equals("Previous_button"))
		{
			Trace.trace(
				TRACE_MASKT,
				"in Help or Previous IF loop");
			PanelTaskletRequest nextRequest = new PanelTaskletRequest();
			// Going back sends only the button name, with no panel data.
			nextRequest.setData("button", btn);
			Trace.trace(
				TRACE_MASKT,
				"out Help or Previous IF loop");
			postTaskletRequest(nextRequest);
		}
		else //unknown button  clicked - should never get here
		{
			if (Trace.LEVEL >= 1)
			{
				Trace.trace(
					TRACE_MASKT,
					"Error: Invalid button attribute name in ManageLssBean");
			}
		}
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "<-- ViewLssVolumesBean.panelAction()");
		}
	}

	public void taskCompleted(TaskNotifyCompleteEvent tcn)
	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "--> ViewLssVolumesBean.taskCompleted()");
		}
		// May be null or empty if the user has not selected anything yet.
		ValueDescriptor[] selectedList = getVolumesListBoxSelection();
		if (selectedList != null && selectedList.length > 0)
		{
			Trace.trace(
				TRACE_MASKT,
				"Selected Volumes count : " + selectedList.length);
		}
		else
		{
			Trace.trace(
				TRACE_MASKT,
				"No selction retrieved from volumes list");
		}
		// Example: one selected volume enables all four buttons; three enable Unfence, Reset and
		// Clear but not ViewProperties; none disables all four.
		if (selectedList != null && selectedList.length == 1)
		{
			_utm.setEnabled("ViewProperties_button", true);
			_utm.setEnabled("Unfence_button", true);
			_utm.setEnabled("Reset_button", true);
			_utm.setEnabled("Clear_button", true);
		}
		else if (selectedList != null && selectedList.length > 1)
		{
			_utm.setEnabled("ViewProperties_button", false);
			_utm.setEnabled("Unfence_button", true);
			_utm.setEnabled("Reset_button", true);
			_utm.setEnabled("Clear_button", true);
		}
		else
		{
			_utm.setEnabled("ViewProperties_button", false);
			_utm.setEnabled("Unfence_button", false);
			_utm.setEnabled("Reset_button", false);
			_utm.setEnabled("Clear_button", false);
		}
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "<-- ViewLssVolumesBean.taskCompleted()");
		}
	}

	public String[] getSelectedVolumes()
	{
		// Stays null when the selection is null or empty.
		String[] strSelected = null;
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "--> ViewLssVolumesBean.packageSelectedLss()");
		}

		ValueDescriptor[] selectedlist = getVolumesListBoxSelection();
		if (selectedlist != null && selectedlist.length > 0)
		{
			int l = selectedlist.length;
			strSelected = new String[l];
			for (int i = 0; i < l; i++)
			{
				// Copies the title of each selected descriptor, so the result has one name per
				// selected entry, in selection order.
				strSelected[i] = new String(selectedlist[i].getTitle());
			}

		}
		else
		{
			Trace.trace(
				TRACE_MASKF,
				" ViewLssVolumesBean.packageSelectedLss()" + "** selectedlist is NULL or list.length is NULL  ");
		}
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "<-- ViewLssVolumesBean.packageSelectedLss()");
		}
		return strSelected;
	}

	public void setVolumesListBoxData()
	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "--> ViewLssVolumesBean.setVolumesListBoxData()");
		}
		// array to hold the data for the volume list box
		ValueDescriptor[] VolumesListBox = null;

		// array to hold the data from the backend
		String[] InList = null;
		if (_map != null)
		{
			InList = (String[]) _map.get("volumesList");
		}

		// With no list or an empty list, m_vdVolumesListBox keeps its earlier value, which is null
		// on the first call.
		if (InList != null && InList.length > 0)
		{
			// can only process the data from the backend if it exists
			int l = InList.length;
			VolumesListBox = new ValueDescriptor[l];
			String lbl = "Item";
			for (int i = 0; i < l; i++)
			{
				// add the volume entry the list object
				VolumesListBox[i] = new ValueDescriptor(lbl + i, InList[i].toString());
			}

			// set the VolumesList text var with the array of volume ID's
			m_vdVolumesListBox = VolumesListBox;

		} 
		// Reused for both the SFI and the LSS lookups below.
		String resultLSS = null;
		// set the selectedSfi text box with the selected sfi from the previous panel
		resultLSS = (String) _map.get("selectedSfi");
		if (resultLSS != null)
		{
			m_sSelectedSFIBox = resultLSS;
		}
		else
		{
			// A missing SFI shows "not found", and panelAction() later passes that text on as
			// "selectedSfi".
			m_sSelectedSFIBox = "not found";
		}
		// set the selectedLss text box with the selected lss from the previous panel
		resultLSS = (String) _map.get("selectedLss");
		if (resultLSS != null)
		{
			m_sSelectedLSSBox = resultLSS;
		}
		else
		{
			// A missing LSS likewise becomes "not found" and is passed on as "selectedLss".
			m_sSelectedLSSBox = "not found";
		}

		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "<-- ViewLssVolumesBean.setVolumesListBoxData()");
		}
	}

}// end of ViewLssVolumesBean.java

/*
 * Shows a list of LSS entries handed over in a map from the previous panel and turns button
 * presses into tasklet requests for the next panel. prepare() must run first: it caches the
 * UserTaskManager, fills the list box, the SFI and address-group text and the list caption from
 * the map, registers for completion notices on "LssListBox" and disables the two view buttons.
 * taskCompleted() then enables or disables those buttons depending on whether an entry is
 * selected. panelAction() packs the selection, the SFI and, when the panel was opened by
 * "ViewLss_button", the address group into a "panelData" map and posts it.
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

public class ViewLssGroupBean extends PanelBean implements TaskNotifyCompleteListener
{
	/**
	 * Set in prepare() and used by taskCompleted() and panelAction(), so it is null until
	 * prepare() has run; being transient, it is not serialized with the bean.
	 */
	private transient UserTaskManager _utm;
	/**
	 * Data from the previous panel, read for the keys "lssList", "selectedSfi", "button" and
	 * "selectedAddressGroup".
	 */
	private HashMap _map;
	private String selectedSfi = "--";
	/**
	 * Button that opened this panel, read from the map; panelAction() uses it to pick the path
	 * "lss1" or "lss".
	 */
	private String button;
	private String selectedAddressGrp;
	// IDs for Tracing levels
	public static final String TRACE_MASKT = "ECASSFIT";
	public static final String TRACE_MASKF = "ECASSFIF";
	public static final String TRACE_MASKD = "ECASSFID";
	// our unique panel id string
	public static final String PANEL_ID = "ViewLssGroupListPanel";
	private String GROUP_LABLE_1 = "LSS's in Group 1 in SFI: ";
	private String GROUP_LABLE_0 = "LSS's in Group 0 in SFI: ";
	private String OTHER = "LSS's in SFI: ";
	private String ADDRESS_GROUP = "<br>Selected AddressGroup: ";
	private String m_sMainLable;
	private String m_sListBoxLable;
	private String m_sLssListBox;
	/**
	 * Built in setLssListBoxData(); stays null if the map has no non-empty "lssList".
	 */
	private ValueDescriptor[] m_vdLssListBox;
	private String m_sSelectedSfiBox;
	private String m_sSelectedAddressGroupBox;

	public ViewLssGroupBean(HashMap map)
	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "-->ViewLssGroupBean(HashMap)");
		}

		_map = map;
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "<--ViewLssGroupBean(HashMap)");
		}
	}

	public void setMainLable(String sMainLable) throws IllegalUserDataException
	{
		m_sMainLable = sMainLable;
	}

	public String getMainLable()
	{
		return m_sMainLable;
	}

	public void setListBoxLable(String sListBoxLable)
		throws IllegalUserDataException
	{
		m_sListBoxLable = sListBoxLable;
	}

	public String getListBoxLable()
	{
		return m_sListBoxLable;
	}

	public ValueDescriptor[] getLssListBoxList()
	{
		return m_vdLssListBox;
	}

	public void setLssListBox(String sLssListBox)
		throws IllegalUserDataException
	{
		m_sLssListBox = sLssListBox;
	}

	public String getLssListBox()
	{
		return m_sLssListBox;
	}

	public void setSelectedSfiBox(String sSelectedSfiBox)
		throws IllegalUserDataException
	{
		m_sSelectedSfiBox = sSelectedSfiBox;
	}

	public String getSelectedSfiBox()
	{
		return m_sSelectedSfiBox;
	}

	public void setSelectedAddressGroupBox(String sSelectedAddressGroupBox)
		throws IllegalUserDataException
	{
		m_sSelectedAddressGroupBox = sSelectedAddressGroupBox;
	}

	public String getSelectedAddressGroupBox()
	{
		return m_sSelectedAddressGroupBox;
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

	public void save()
	{
	}

	public void prepare()
	{

		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "-->ManageVolumesBean.prepare()");
		}

		// The manager must be cached before setLssListBoxData(), which sets the list caption
		// through it.
		_utm = getUserTaskManager();
		this.setLssListBoxData();
		// Registers this bean so taskCompleted() runs when the LssListBox element reports
		// completion.
		_utm.addTaskNotifyCompleteListener(this, "LssListBox");

		_utm.setEnabled("ViewVolumes_button", false);
		_utm.setEnabled("ViewProperties_button", false);
		// Redraws the panel so the new caption, list data and disabled buttons appear.
		_utm.refreshAllElements();

		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "<--ManageVolumesBean.prepare()");
		}
	}

	public void taskCompleted(TaskNotifyCompleteEvent tcn)
	{

		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "--> ManageVolumesBean.taskCompleted()");

		}

		// Filled in through setLssListBox(); null means no entry is selected.
		String selectedLss = this.getLssListBox();
		Trace.trace(
			TRACE_MASKT,
			"Item selected is : " + selectedLss);

		if (selectedLss == null)
		{
			// no LSS selected so disable the following two buttons
			_utm.setEnabled("ViewVolumes_button", false);
			_utm.setEnabled("ViewProperties_button", false);
		}
		else
		{
			// an LSS was selected so enable the following two buttons
			_utm.setEnabled("ViewVolumes_button", true);
			_utm.setEnabled("ViewProperties_button", true);
		}
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "<-- ManageVolumesBean.taskCompleted()");
		}
	}

	public void panelAction(TaskActionEvent e)
	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "-> ManageLssGroupBean.panelAction() ");
		}
		String btn = e.getElementName();
		String path = null;

		if (btn.equals("ViewVolumes_button")
			|| btn.equals("ViewProperties_button"))
		{
			// Stores the list box element before getSelectedLss() reads the selection.
			_utm.storeElement("LssListBox");
			PanelTaskletRequest nextRequest = new PanelTaskletRequest();
			String selectedLss = getSelectedLss();
			Trace.trace(
				TRACE_MASKT,
				"Selected Lss is " + selectedLss);
			HashMap ret = new HashMap();

			ret.put("selectedSfi", m_sSelectedSfiBox);

			// Example: if the panel was opened with "ViewLss_button", the map gains
			// "selectedAddressGroup" and the path is "lss1"; any other opening button gives path
			// "lss" and no address group.
			if (button.equals("ViewLss_button"))
			{
				ret.put("selectedAddressGroup", m_sSelectedAddressGroupBox);
				path = "lss1";

			}
			else
			{
				path = "lss";
			}
			ret.put("selectedLss", selectedLss);
			ret.put("currentPanelId", "ViewLssGroupListPanel");

			// Only the properties request carries "type" and "path"; the volumes request gets the
			// SFI, LSS, panel id and button alone.
			if (btn.equals("ViewProperties_button"))
			{
				ret.put("type", "lss");
				ret.put("path", path);

			}

			ret.put("button", btn);
			nextRequest.setData("button", btn);
			nextRequest.setData("panelData", ret);
			nextRequest.setData("currentPanelId", "ViewLssGroupListPanel");

			postTaskletRequest(nextRequest);
		}
		else if (btn.equals("Exit_button"))
		{
			dispose();
		}
		else if (btn.equals("Previous_button"))
		{
			PanelTaskletRequest nextRequest = new PanelTaskletRequest();
			// Going back sends only the button name, with no panel data.
			nextRequest.setData("button", "Previous_button");
			postTaskletRequest(nextRequest);
		}
		else if (btn.equals("Help_button"))
		{
			LaunchInfoCenterActionListener hlp = null;
			// If getLauncher() throws, the exception is printed and hlp stays null, so the null
			// branch below reports it.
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
				hlp.launchKey("LSSsListpanelHelpKey");
			}
			// Returns early, so the exit trace at the end is skipped for Help.
			return;
		}
		else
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
			Trace.trace(TRACE_MASKT, "<-- ManageVolumesBean.panelAction()");

		}
	}

	/**
	 * Returns the list box value set by the framework, wrapped in trace calls.
	 */
	public String getSelectedLss()
	{
		String selected = null;
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "--> ManageVolumesBean.packageSelectedLss()");
		}
		selected = getLssListBox();
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "<-- ManageVolumesBean.packageSelectedLss()");
		}
		return selected;
	}

	/**
	 * Format the LSS data into each item of th list box
	 */
	public void setLssListBoxData()

	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "--> ViewLssGroupBean.setLssListBoxData()");
		}
		ValueDescriptor[] LssListBox = null;
		String[] lssList = null;

		if (_map != null)
		{
			lssList = (String[]) _map.get("lssList");
		}
		// With no list or an empty list, m_vdLssListBox keeps its earlier value, which is null on
		// the first call.
		if (lssList != null && lssList.length > 0)
		{
			int l = lssList.length;
			LssListBox = new ValueDescriptor[l];
			String lbl = "Item";
			for (int i = 0; i < l; i++)
			{
				// add the lss entry the list object 
				LssListBox[i] = new ValueDescriptor(lbl + i, lssList[i].toString());
			}
			m_vdLssListBox = LssListBox;
		}  // end if lssList != null && length > 0

		// set the selectedSfi text box with the selected sfi from the previous panel
		selectedSfi = (String) _map.get("selectedSfi");
		m_sSelectedSfiBox = selectedSfi;
		button = (String) _map.get("button");
		StringBuffer lable = new StringBuffer("<html>");
		// The address group stays "--" unless the panel was opened by "ViewLss_button".
		m_sSelectedAddressGroupBox = "--";

		// The caption depends on the opening button; any other button leaves the caption
		// unchanged.
		if (button.equals("ViewLss_button"))
		{
			m_sSelectedAddressGroupBox = (String) _map.get("selectedAddressGroup");
			_utm.setCaptionText("ListBoxLable", "List of LSSs : ");
		}
		else if (button.equals("ViewLssGroup0_button"))
		{
			_utm.setCaptionText("ListBoxLable", "List of LSS's in Group 0");
		}
		else if (button.equals("ViewLssGroup1_button"))
		{
			_utm.setCaptionText("ListBoxLable", "List of LSS's in Group 1");
		}
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT, "<-- ViewLssGroupBean.setLssListBoxData()");
		}
	}

}

package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;

/**
 * Databean to represent the data used in the 
 * Unavailable Resources panel.
 * 
 */
 
public class UnavailableResourcesBean extends PanelBean 
{
	public final static String TRACE_MASKT =   "ECASPCTT";
	private UserTaskManager _utm;
	
	public final static String UNAVAILABLE_RESOURCES_LABEL =    "UnavailableResourcesLabel";
	private String m_sUnavailableResourcesLabel;
	
	public final static String UNAVAILABLE_RESOURCE_DATE_LABEL = "UnavailableResourceDateLabel";
	private String m_sUnavailableResourceDateLabel;
	
	HashMap hm;
	
	public UnavailableResourcesBean(HashMap hm_)
	{	
		hm = hm_;
	}

	/**
	 * Sets the panel captions from the map passed to the constructor.
	 */
	public void prepare()
	{
		_utm = getUserTaskManager();
		
		// A missing key yields null here, and that null is passed straight on as the caption text.
		String unavailableConnectionMessage = (String)hm.get(UNAVAILABLE_RESOURCES_LABEL);
		String unavailableResourceDate = (String)hm.get(UNAVAILABLE_RESOURCE_DATE_LABEL);
		
		// The captions are set directly from the constructor map. The label fields that load()
		// blanks are never copied into them.
		_utm.setCaptionText(UNAVAILABLE_RESOURCES_LABEL,unavailableConnectionMessage);
		_utm.setCaptionText(UNAVAILABLE_RESOURCE_DATE_LABEL,unavailableResourceDate);
		// This refresh comes after both captions are set, so the panel shows them together.
		_utm.refreshAllElements();
	}
	
	/**
	 * The event handler for the databean. 
	 * 
	 * @param event_ An event object containing the event information.
	 */
	public void panelAction(TaskActionEvent event_)
	{
		String buttonName = event_.getElementName();
		// Button names are case sensitive and must match the panel element names exactly, for
		// example "Close_button" and not "close_button".
		if (buttonName.equals("Close_button"))
		{
			dispose();
		}
		else if  (buttonName.equals("Help_button"))
		{
			Object termHandle = null;
			try
			{
				LaunchInfoCenterActionListener launcher = InfoCenterActionDisplayInfo.getLauncher();
				// With no help launcher available, pressing Help only prints a message and the
				// panel stays open.
				if (launcher == null)
				{
					System.out.println("Help Launcher is null");
				}
				else
				{
					launcher.launchKey("UnavailableResourcesHelpKey");
				}
			}
			catch (Exception e)
			{
				System.out.println(e);
			}
		}
		else if (buttonName.equals("Refresh_button"))
		{
			PanelTaskletRequest ptr = new PanelTaskletRequest();
			// This request carries the button under the key "button" as a plain string, not inside
			// a return map.
			ptr.setData("button", "Refresh_button");
			postTaskletRequest(ptr);
		}
		else
		{
			// Unrecognised buttons are only traced, so the panel stays open.
			Trace.trace("", "Error: Invalid button attribute name in UnavailableResourcesBean");
		}

	}
	
	/**
	 * Standard method required by the UIBean programming model.
	 * 
	 * @return The capabilities associated with the databean.
	 */
	public Capabilities getCapabilities()
	{
		return null;
	}
	
	/**
	 * Standard method required by the UIBean programming model.
	 */
	public void verifyChanges() throws IllegalUserDataException
	{
	}
	
	/**
	 * Standard accessor required by the UIBean programming model.
	 */
	public void setUnavailableResourcesLabel(String unavailableResourcesLabel_) throws IllegalUserDataException
	{
		m_sUnavailableResourcesLabel = unavailableResourcesLabel_;
	}
	
	/**
	 * Standard accessor required by the UIBean programming model.
	 */
	public String getUnavailableResourcesLabel()
	{
		return m_sUnavailableResourcesLabel;
	}
	
	/**
	 * Standard accessor required by the UIBean programming model.
	 */
	public void setUnavailableResourceDateLabel(String unavailableResourceDateLabel_) throws IllegalUserDataException
	{
		m_sUnavailableResourceDateLabel = unavailableResourceDateLabel_;
	}
	
	/**
	 * Standard accessor required by the UIBean programming model.
	 */
	public String getUnavailableResourceDateLabel()
	{
		return m_sUnavailableResourceDateLabel;
	}
	
	/**
	 * Standard method required by the UIBean programming model.
	 */
	public void load()
	{
		// Both label fields start empty on each load. prepare() sets the visible captions
		// separately from the constructor map.
		m_sUnavailableResourcesLabel = "";
		m_sUnavailableResourceDateLabel = "";
	}

	/**
	 * Standard method required by the UIBean programming model.
	 */
	public void save()
	{
	}

}

/*
 * Shows a panel describing unavailable resources: prepare copies the detail text and a date from
 * the constructor map onto the panel, and panelAction handles Close, Help and Refresh presses.
 * Refresh posts a tasklet request to the framework; Help opens a help key through the info center
 * launcher.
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
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;

public class UnavailableResourcesBean extends PanelBean {

	public static final String TRACE_MASKT = "ECASPCTT";

	private UserTaskManager _utm;

	private String m_sUnavailableResourcesLabel;

	private String m_sResourcesDetailsEditBox;

	public static final String UNAVAILABLE_RESOURCES_LABEL = "UnavailableResourcesLabel";

	private String m_sUnavailableResourceDateLabel;

	public static final String UNAVAILABLE_RESOURCE_DATE_LABEL = "UnavailableResourceDateLabel";

	HashMap hm;

	public UnavailableResourcesBean(HashMap map) {
        super();
		hm = map;

	}
	public void prepare() {
		_utm = getUserTaskManager();
		// The text stored under the label key fills the details edit box field, not the label
		// field, while the date goes straight to the caption of the date element.
		String lable = (String)hm.get(UNAVAILABLE_RESOURCES_LABEL);
		String date = (String)hm.get(UNAVAILABLE_RESOURCE_DATE_LABEL);
		setResourcesDetailsEditBox(lable);
		_utm.setCaptionText(UNAVAILABLE_RESOURCE_DATE_LABEL, date);
		_utm.refreshAllElements();
	}
	public void panelAction(TaskActionEvent te) {
		String id = te.getElementName();
		
		if (id.equals("Close_button")) {
			
			dispose();
		}
		else if (id.equals("Help_button")) {
			// A null launcher, or any exception while getting or using it, is only printed to the
			// console, and the panel stays open.
			LaunchInfoCenterActionListener launcher = null;
			
			try {
				launcher = InfoCenterActionDisplayInfo
				.getLauncher();
				
			if (launcher == null) {
				System.out.println("Help Launcher is null");
			} else {
				launcher.launchKey("UnavailableResourcesHelpKey");
			}
			}catch (Exception we) {
				System.out.println(we);
			}
		}else if(id.equals("Refresh_button")) {
			// Only the button name is sent; the panel's fields are not changed here.
			PanelTaskletRequest ptr = new PanelTaskletRequest();
			ptr.setData("button", "Refresh_button");
			postTaskletRequest(ptr);
		}else {
			// Any other element name is traced as an error and otherwise ignored.
			Trace.trace("", "Error: Invalid button attribute name in UnavailableResourcesBean");
		}
		
	}
	
    public Capabilities getCapabilities() {
    	
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
      
    }

    public void setUnavailableResourcesLabel(String list) throws IllegalUserDataException {
        m_sUnavailableResourcesLabel = list;
    }

    public String getUnavailableResourcesLabel() {
        return m_sUnavailableResourcesLabel;
    }


   public void setUnavailableResourceDateLabel(String fp) throws IllegalUserDataException {
        m_sUnavailableResourceDateLabel = fp;
    }

    public String getUnavailableResourceDateLabel() {
        return m_sUnavailableResourceDateLabel;
    }
    
    public void setResourcesDetailsEditBox(String value) throws IllegalUserDataException {
        m_sResourcesDetailsEditBox = value;
    }
    
    public String getResourcesDetailsEditBox() {
        return m_sResourcesDetailsEditBox;
    }
    
    /**
     * Resets both label fields to empty strings; the details edit box field is left as it was.
     */
    public void load() {
    	m_sUnavailableResourcesLabel = "";
    	m_sUnavailableResourceDateLabel = "";
    }

    public void save() {
    	
    }

  

}

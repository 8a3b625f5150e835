/*
 * Drives a menu panel whose radio-group selection picks the next panel to open. prepare refreshes
 * the panel elements, and panelAction handles the buttons. The submit button stores the panel
 * values, maps the first selected radio button name to a target panel name and posts a tasklet
 * request with the button name, the panel name and a data map. The two help buttons, whose names
 * differ only in case, open different help keys, and any other button name only prints an error.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;

public class AixCommandMenuBean extends PanelBean {
    /**
     * Names of the selected radio buttons; submit uses only the first entry.
     */
    private String[] m_sMenuGroupSelection;
	private HashMap _hm;
	/**
	 * Assigned in prepare; submit calls storeAllElements on it, so prepare must run before any
	 * submit.
	 */
	private UserTaskManager _utm;

    public AixCommandMenuBean(HashMap hmReturnMap) {
		_hm = hmReturnMap;
    }

    public void setMenuGroupSelection(String[] sMenuGroupSelection)
            throws com.ibm.ui.framework.IllegalUserDataException {
        m_sMenuGroupSelection = sMenuGroupSelection;
    }

    public String[] getMenuGroupSelection() {
        return m_sMenuGroupSelection;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges()
            throws com.ibm.ui.framework.IllegalUserDataException {
    }

    public void load() {
    }

    public void save() {
    }

	
	public void prepare() {
		_utm = getUserTaskManager();
		_utm.refreshAllElements();
	}
	
    public void panelAction(TaskActionEvent taeInfo) {
        String szName = taeInfo.getElementName();

        if (szName.equals("cancel_button")) {
            dispose();
        } else if (szName.equals("help_button")) {
			LaunchInfoCenterActionListener action = null;
			try {
			action = InfoCenterActionDisplayInfo.getLauncher();
				if(action == null) {
					System.out.println(" -> help launcher is null");
				}
				else {
					action.launchKey("AixCmdProcMenuHelpKey");
				}
			}
			catch(Exception e){
				System.out.println(e);
			}		} else if (szName.equals("submit_button")) {

			PanelTaskletRequest ptrTaskletRequest = new PanelTaskletRequest();
            HashMap hmReturnMap = new HashMap();
            String panelname = null;
			// Values are stored before the selection field is read, so the radio choice read on
			// the next line comes after the panel's values have been stored.
			_utm.storeAllElements();
            String sValue = getMenuGroupSelection()[0];

            // Only File, Dir and Obj add a "Title" entry; Logs, Proc and Sys post an empty data
            // map.
            if (sValue.equals("FileRadioButton")) {
                panelname = "EnterFileContents";
				hmReturnMap.put("Title", "File");
            } else if (sValue.equals("LogsRadioButton")) {
                panelname = "EnterErrorLogs";
            } else if (sValue.equals("DirRadioButton")) {
                panelname = "EnterDirectoryContents";
				hmReturnMap.put("Title", "Dir");
       		} else if (sValue.equals("ObjRadioButton")) {
                panelname = "EnterOdmObject";
				hmReturnMap.put("Title", "Odm");
            } else if (sValue.equals("ProcRadioButton")) {
                panelname = "ViewCurrentStatusOfProcess";
            } else if (sValue.equals("SysRadioButton")) {
                panelname = "ViewFileSystemAllocations";
			}
            ptrTaskletRequest.setData("buttonName",szName);
            ptrTaskletRequest.setData("panelname", panelname);
            ptrTaskletRequest.setData("panelData", hmReturnMap);
            postTaskletRequest(ptrTaskletRequest);
        } else if (szName.equals("Help_button")) {
			LaunchInfoCenterActionListener action = null;
			try {
			action = InfoCenterActionDisplayInfo.getLauncher();
				if(action == null) {
					System.out.println("Launcher is null");
				}
				else {
					action.launchKey("PowerControlHelpKey");
				}
			}
			catch(Exception e){
				System.out.println(e);
			}			

        } else {
            System.out.println(
                    "Error: Invalid button attribute name in AixCommandMenuBean");
        }
    }
}

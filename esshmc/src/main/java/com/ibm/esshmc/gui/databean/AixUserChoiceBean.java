/*
 * Asks the user for one text value and sends it to a viewer panel chosen by a mode string. The
 * constructor's map supplies the mode under "Title", and prepare reads it and sets the caption of
 * the "UserChoiceLabel" control to match. The same mode later picks the help key and, on submit,
 * both the key the input is stored under and the target panel name posted to the tasklet. prepare
 * must run before panelAction, because it sets both the task manager and the mode.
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

public class AixUserChoiceBean extends PanelBean {

    private String m_sUserChoiceLabel;
    private String m_sUserChoiceTextField;

    private HashMap _hm;
    private UserTaskManager _utm;
    /**
     * This default caption is kept when the mode is none of "Dir", "File" or "Odm".
     */
    private String _caption = "Enter Data: ";
    /**
     * Holds null until prepare reads it. The help and submit branches call equals on it, so they
     * depend on prepare having run.
     */
    String editBoxCaptionType_ = null;

    public AixUserChoiceBean(HashMap hm) {
        _hm = hm;
    }

    public void setUserChoiceLabel(String v) throws IllegalUserDataException {
        m_sUserChoiceLabel = v;
    }

    public String getUserChoiceLabel() {
        return m_sUserChoiceLabel;
    }

    public void setUserChoiceTextField(String v) throws IllegalUserDataException {
        m_sUserChoiceTextField = v;
    }

    public String getUserChoiceTextField() {
        return m_sUserChoiceTextField;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
    }

    public void load() {
    }

    public void save() {
    }

    public void prepare() {
        _utm = getUserTaskManager();
        // The map must hold a String under "Title"; a missing entry makes the equals call below
        // throw NullPointerException. For example, "File" yields the caption "Enter the File
        // Name:".
        editBoxCaptionType_ = (String) _hm.get("Title");
        if (editBoxCaptionType_.equals("Dir")) {
            _caption = "Enter the Directory:";
        } else if (editBoxCaptionType_.equals("File")) {
            _caption = "Enter the File Name:";
        } else if (editBoxCaptionType_.equals("Odm")) {
            _caption = "Enter the ODM Class";
        }

        // The caption is written to the label control before the refresh so that the refresh shows
        // it.
        _utm.setCaptionText("UserChoiceLabel", _caption);
        _utm.refreshAllElements();
    }

    /**
    * The method that is called when the user clicks on a panel object
    * @param e The TaskActionEvent that identifies the object that was clicked
    */
    public void panelAction(TaskActionEvent e) {
        String buttonName = e.getElementName();
        if (buttonName.equals("cancel_button")) {
            dispose();
        } else if (buttonName.equals("back_button")) {
            PanelTaskletRequest request = new PanelTaskletRequest();
            request.setData("buttonName", buttonName);
            postTaskletRequest(request);
        } else if (buttonName.equals("help_button")) {
            Object launcher = null;
            try {
                launcher = InfoCenterActionDisplayInfo.getLauncher();
                if (launcher == null) {
                    System.out.println(" -> help launcher is null");
                } else {
                    // The help key is picked from the same mode that prepare used for the caption.
                    String key = null;
                    if (editBoxCaptionType_.equals("Dir")) {
                        key = "ViewDirContentsHelpKey";
                    } else if (editBoxCaptionType_.equals("File")) {
                        key = "ViewFileContentsHelpKey";
                    } else if (editBoxCaptionType_.equals("Odm")) {
                        key = "ViewFileContentsHelpKey";
                    }
                    ((LaunchInfoCenterActionListener) launcher).launchKey(key);
                }
            } catch(Exception ex) {
                System.out.println(ex);
            }
        } else if (buttonName.equals("submit_button")) {
            PanelTaskletRequest request = new PanelTaskletRequest();
            // Copies the typed text into the bean before it is read; without this step
            // getUserChoiceTextField returns stale or null text.
            _utm.storeAllElements();
            String userChoice = getUserChoiceTextField();
            HashMap hm = new HashMap();
            String viewerPanelName = null;
            // For example, mode "Dir" with input "logs" posts the map {"Directory": "logs"} to
            // panel "ViewDirectoryContents". With any other mode the map stays empty and the panel
            // name stays null.
            if (editBoxCaptionType_.equals("Dir")) {
                hm.put("Directory", userChoice);
                viewerPanelName = "ViewDirectoryContents";
            } else if (editBoxCaptionType_.equals("File")) {
                viewerPanelName = "ViewFileContents";
                hm.put("File", userChoice);
            } else if (editBoxCaptionType_.equals("Odm")) {
                viewerPanelName = "ViewOdmObject";
                hm.put("Odm", userChoice);
            }
            // Displaying the viewer panels
            request.setData("panelname", viewerPanelName);
            request.setData("panelData", hm);
            request.setData("buttonName", buttonName);
            postTaskletRequest(request);
        } else {
            // Any other element name is only logged and posts nothing.
            System.out.println("Error: Invalid button attribute name in AixUserChoiceBean");
        }
    }
}

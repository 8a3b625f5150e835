package com.ibm.esshmc.gui.databean;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 **********************************************************************************************
 * This Bean class collects the Values in the TextFields entered by the user for the user chosen
 * on the Step One Panel.
 */

public class
ChangePwdTextEntryBean extends PanelBean
{
    /**
     * The following Constants define the Name of Mask for traces
     */
    private static final String TRACE_MASKT = "ECUPS2BT";
    private static final String TRACE_MASKF = "ECUPS2BF";
    private static final String TRACE_MASKD = "ECUPS2BD";
    /**
     * The following Constants define the Buttons for Step Two Panel
     */
    private static final String BUTTON_STEPTWO_OK = "FinalOKButton";
    private static final String BUTTON_STEPTWO_CANCEL = "FinalCancelButton";
    /*
     * The Constants defined for the keys to values in the DataMap Object and Request Attributes
     */
    private static final String DATAMAP_KEY_NEWPASSWORD = "DATAMAP_KEY_NEWPASSWORD";
    private static final String DATAMAP_KEY_SELECTEDUSER = "DATAMAP_KEY_SELECTEDUSER";
    private static final String DATAMAP_KEY_VERIFIEDPASSWORD = "DATAMAP_KEY_VERIFIEDPASSWORD";
    private static final String REQATTR_DATAMAP = "datamap";
    private static final String REQATTR_BUTTON = "button";

    /**
     * The following instance variables define the Text Entries in the Step Two Panel
     */
    private String m_sNewPasswordTextEntry;
    private String m_sVerifyNewPasswordTextEntry;

    // User Name
    private String username_;

    /*
     *  ChangePwdTextEntryBean
     */
    /**
     * @methodName : ChangePwdTextEntryBean
     * @methodDescription : Constructor for the ChangePwdTextEntryBean
     * @methodType: public
     * @methodParameters: hashmap persisting data between the two steps
     **/
    public ChangePwdTextEntryBean(HashMap map) {
        // The selected user comes from the map built by the step one bean under the same key; if
        // absent, username_ stays null and the caption ends in "null".
        super();

        // get the user name
        username_ = (String) map.get(DATAMAP_KEY_SELECTEDUSER);
    } // ChangePwdTextEntryBean

    /*
     * prepare()
     */
    /**
     * @methodName : prepare
     * @methodDescription : Implemented method called to prepare the panel before showing to Client.
     * @methodType : public
     **/
    public void prepare() {

        // Set Caption
        UserTaskManager utm = super.getUserTaskManager();
        // The caption is only replaced when both the panel caption and the custom bundle text
        // exist; otherwise the panel keeps its default caption.
        String caption = utm.getCaptionText("TextEntryGroup");
        String customCaption = null;
        String rbName = "com.ibm.esshmc.gui.auiml.ChangePwd";
        // Falls back to the bundle lookup without a locale if the default locale is null.
        Locale locale = Locale.getDefault();
        ResourceBundle rb = null;
        try {
            if (locale != null) {
                rb = ResourceBundle.getBundle(rbName, locale);
            } else {
                rb = ResourceBundle.getBundle(rbName);
            }

            if (rb != null)
                customCaption = rb.getString("Custom_TextEntryGroup.TEXT");
        } catch (MissingResourceException ex) {
            customCaption = null;
        }

        if ((customCaption != null) && (caption != null)) {
            // The selected user name is appended directly after the custom text, so any separator
            // must be part of the bundle string.
            utm.setCaptionText("TextEntryGroup", customCaption + username_);
            utm.refreshElement("TextEntryGroup");
        }
    } // prepare

    /*
     * panelAction()
     */
    /**
     * @methodName : panelAction
     * @methodDescription : Callback invoked when an action takes place on the Panel, which is
     *                    trapped on the bean.actionChanged method and passed on to the handler
     *                    registered.
     * @methodType : public
     * @param event
     **/
    public void panelAction(TaskActionEvent event) {
        if (1 <= Trace.LEVEL)
            Trace.trace(this.TRACE_MASKT, "->> ChangeUserPasswordStepTwoBean.panelAction");

        UserTaskManager utm = getUserTaskManager();
        String buttonName = event.getElementName();

        PanelTaskletRequest ptr = new PanelTaskletRequest();

        // Check which button has been pressed by the user and based on that
        // create the new PTR and set the data in it.
        if (buttonName.equals(BUTTON_STEPTWO_OK)) {
            // Store the new dialog contents
            utm.storeAllElements();

            // Only the OK button builds a data map; Cancel posts just the button attribute.
            HashMap map = new HashMap();
            /*
             * get the User Selection from Panel and the NewPassword and Verified Password entered
             * put them in HashMap
             */
            String newPassword = getNewPasswordTextEntry().trim();
            String verifiedPassword = getVerifyNewPasswordTextEntry().trim();

            map.put(DATAMAP_KEY_NEWPASSWORD, newPassword);
            map.put(DATAMAP_KEY_VERIFIEDPASSWORD, verifiedPassword);
            // The user name is passed back so the tasklet receives all three values in one
            // request.
            map.put(DATAMAP_KEY_SELECTEDUSER, username_);
            ptr.setData(REQATTR_DATAMAP, map);
            ptr.setData(REQATTR_BUTTON, BUTTON_STEPTWO_OK);
        } // end if(processbutton)

        else if (buttonName.equals(BUTTON_STEPTWO_CANCEL)) {
            ptr.setData(REQATTR_BUTTON, BUTTON_STEPTWO_CANCEL);
        }// end if(cancelbutton)

        else {
            // Events not from a named button, such as closing the dialog, are treated as Cancel
            // when the action command is "CANCEL".
            String actionCmd = event.getActionCommand();
            if (actionCmd != null && actionCmd.equals("CANCEL")) {
                ptr.setData(REQATTR_BUTTON, BUTTON_STEPTWO_CANCEL);
            }
        }

        // A request is posted for every event, even one with no button attribute set, so the
        // tasklet must handle an empty request.
        this.postTaskletRequest(ptr);
        if (1 <= Trace.LEVEL)
            Trace.trace(this.TRACE_MASKT,
                    "<<- ChangeUserPasswordTextEntryBean.panelAction()");
    } // end of panelAction

    /*
     * @methodName : setNewPasswordTextEntry
     * @methodDescription : setter method to store the value in the NewPassword textfield in a
     * private field to be retrieved later using the getter method
     * @methodType :public
     * @param  sNewPasswordTextEntry
     * @throws IllegalUserDataException
     */
    public void setNewPasswordTextEntry(String sNewPasswordTextEntry)
            throws IllegalUserDataException {
        this.m_sNewPasswordTextEntry = sNewPasswordTextEntry;
    }

    /*
     * getNewPasswordTextEntry
     */
    /**
     * @methodName : getNewPasswordTextEntry
     * @methodDescription : getter method to retrieve value in the NewPassword text field
     * @methodType : public
     */
    public String getNewPasswordTextEntry() {
        return m_sNewPasswordTextEntry;
    }

    /*
     * @methodName : setVerifyNewPasswordTextEntry
     * @methodDescription : sets the value of the textenter field VerifyNewPasswordTextEntry
     */
    /**
     * @methodName : setVerifyNewPasswordTextEntry
     * @methodDescription : setter method to store the value in the VerifyNewPassword textfield in a
     * private field to be retrieved later using the getter method
     * @methodType :public
     * @param  sVerifyNewPasswordTextEntry
     * @throws IllegalUserDataException
     */
    public void setVerifyNewPasswordTextEntry(String sVerifyNewPasswordTextEntry)
            throws IllegalUserDataException {
        this.m_sVerifyNewPasswordTextEntry = sVerifyNewPasswordTextEntry;
    }

    /**
     * @methodName : getVerifyNewPasswordTextEntry()
     * @methodDescription : getter method to retrieve value in the ConfirmNewPassword text field
     * @methodType : public
     */
    public String
    getVerifyNewPasswordTextEntry()
    {
        return m_sVerifyNewPasswordTextEntry;
    }

    /**
     * @methodName : getCapabilities()
     */
    @Override
    public Capabilities getCapabilities() {
        return null;
    }

    /**
     * @methodName : verifyChanges()
     * @throws IllegalUserDataException
     */
    @Override
    public void verifyChanges() throws IllegalUserDataException {
    }

    /**
     * @methodName : load()
     */
    @Override
    public void load() {
        // Starting with empty strings keeps the trim calls in panelAction from failing when a
        // field was never set.
        m_sNewPasswordTextEntry = "";
        m_sVerifyNewPasswordTextEntry = "";
    }

    /**
     * @methodName : save()
     */
    @Override
    public void save() {
    }
} // end class ChangePwdTextEntryBean

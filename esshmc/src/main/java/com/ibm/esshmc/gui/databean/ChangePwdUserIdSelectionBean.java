package com.ibm.esshmc.gui.databean;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;

/**
 **********************************************************************************************
 * This class handles the user id selection made by the user on the Step One Panel
 */
public class ChangePwdUserIdSelectionBean extends PanelBean {
    /**
     * The following Constants define the Name of Mask for traces
     */
    private static final String TRACE_MASKT = "ECUPS1BT";
    private static final String TRACE_MASKF = "ECUPS1BF";
    private static final String TRACE_MASKD = "ECUPS1BD";
    /**
     * The following Constants define the user id Radio buttons on the Step One Panel
     */
    private static final String RADIO_BUTTON_CE = "CERadioButton";
    private static final String RADIO_BUTTON_PE = "PERadioButton";
    private static final String RADIO_BUTTON_CUSTOMER = "CustomerRadioButton";
    private static final String RADIO_BUTTON_DEVELOPER = "DeveloperRadioButton";
    private static final String RADIO_BUTTON_REMOTE = "RemoteRadioButton";
    /**
     * The following Constants define the Buttons for Step One Panel
     */
    private static final String BUTTON_STEPONE_OK = "OKButton";
    private static final String BUTTON_STEPONE_CANCEL = "CancelButton";
    /**
     * These String Constants represent the user ids.
     */
    private static final String USER_CUSTOMER = "customer";
    private static final String USER_CE = "CE";
    private static final String USER_PE = "PE";
    private static final String USER_DEVELOPER = "developer";
    private static final String USER_REMOTE = "remote";

    /**
     * This is the HashMap to store the name of the selected radio button and the userid. Using this
     * data, you can determine the userid by knowing the name of the radio button selected.
     */
    private static HashMap users = new HashMap(5);
    static {
        users.put(RADIO_BUTTON_CE, USER_CE);
        users.put(RADIO_BUTTON_PE, USER_PE);
        users.put(RADIO_BUTTON_CUSTOMER, USER_CUSTOMER);
        users.put(RADIO_BUTTON_DEVELOPER, USER_DEVELOPER);
        users.put(RADIO_BUTTON_REMOTE, USER_REMOTE);
    }

    /*
     * The Constants defined for the keys to values in the DataMap Object and Request Attributes
     */
    private static final String PANELMAP_KEY_LOGGEDINUSER = "PANELMAP_KEY_LOGGEDINUSER";
    private static final String DATAMAP_KEY_SELECTEDUSER = "DATAMAP_KEY_SELECTEDUSER";
    private static final String REQATTR_DATAMAP = "datamap";
    private static final String REQATTR_BUTTON = "button";

    // Logged in user
    private String loggedInUser_;
    // UserTaskManager
    private UserTaskManager utm_;

    /**
     * Instance variable to store the User ID radio button selection
     */
    private String[] m_sUserIdRadioSelection;

    /**
     * **************************************************************************** Accepts as the
     * parameter a HashMap with required data and stores the logged in user from it
     **/
    public
    ChangePwdUserIdSelectionBean(HashMap map)
    {
        super();

        // get the logged in user
        loggedInUser_ = (String) map.get(PANELMAP_KEY_LOGGEDINUSER);
    }

    /**
     * *********************************************************************************************
     * getRadioButtonName -
     * 
     * @methodDescription : returns the radio button name of the userId passed
     * @methodParameters :
     * @methodType : private
     **/
    private String
    getRadioButtonName(String userId)
    {
        String rbName = null;

        if (userId.equals(USER_CE))
            rbName = RADIO_BUTTON_CE;
        else if (userId.equals(USER_PE))
            rbName = RADIO_BUTTON_PE;
        else if (userId.equals(USER_CUSTOMER))
            rbName = RADIO_BUTTON_CUSTOMER;
        else if (userId.equals(USER_DEVELOPER))
            rbName = RADIO_BUTTON_DEVELOPER;
        else if (userId.equals(USER_REMOTE))
            rbName = RADIO_BUTTON_REMOTE;

        return rbName;
    } // getRadioButtonName

    /**
     * *********************************************************************************************
     * prepare
     * 
     * @methodName : prepare
     * @methodDescription : Implemented method called to prepare the panel before showing to Client.
     * @methodType : public
     **/
    public void
    prepare()
    {
        if (1 <= Trace.LEVEL)
            Trace.trace(this.TRACE_MASKT,"->>ChangeUserPasswordStepOneBean.prepare()");

        // Get UserTaskManager
        String[] radioNames = new String[1];
        utm_ = this.getUserTaskManager();

        /*
         * Based on the type of logged in user, grey out the User Ids that cannot be selected in the
         * panel
         */
        if (loggedInUser_.equals(USER_CUSTOMER)) {
            utm_.setEnabled(RADIO_BUTTON_CE, false);
            utm_.setEnabled(RADIO_BUTTON_PE, false);
            utm_.setEnabled(RADIO_BUTTON_DEVELOPER, false);
            utm_.setEnabled(RADIO_BUTTON_REMOTE, false);
            radioNames[0] = RADIO_BUTTON_CUSTOMER;
        } else if (loggedInUser_.equals(USER_CE) || loggedInUser_.equals(USER_PE)) {
            utm_.setEnabled(RADIO_BUTTON_CUSTOMER, false);
            String radioName = getRadioButtonName(loggedInUser_);

            // if there is a match, check the matching Radio Button
            if (radioName != null)
                radioNames[0] = radioName;
            else
                // default
                radioNames[0] = RADIO_BUTTON_CE;
        }

        // Set the radio buttons
        setUserIdRadioSelection(radioNames);

        // Refresh Panel
        utm_.refreshAllElements();

        if (1 <= Trace.LEVEL)
            Trace.trace(this.TRACE_MASKT,"<<-ChangeUserPasswordStepOneBean.prepare()");
    } // prepare

    /**
     * *********************************************************************************************
     * panelAction
     * 
     * @methodName : panelAction
     * @methodDescription : Callback invoked when an action takes place on the Panel, which is
     *                    trapped on the bean.actionChanged method and passed on to the handler
     *                    registered.
     * @methodType : public
     * @param event
     **/
    public void
    panelAction(TaskActionEvent event)
    {
        if (1 <= Trace.LEVEL)
            Trace.trace(this.TRACE_MASKT, "->> ChangeUserPasswordUserIdSelectionBean.panelAction() ");

        String buttonName = event.getElementName();
        // Check which button has been pressed by the user and based on that
        // create the new PTR and set the data in it.
        if (buttonName.equals(BUTTON_STEPONE_OK)) {
            PanelTaskletRequest ptr = new PanelTaskletRequest();

            // Store the new dialog contents
            utm_.storeAllElements();

            HashMap map = new HashMap();
            /*
             * get the User Selection from Panel
             */
            String[] selection = getUserIdRadioSelection();
            // Only the first selected name is used. An empty selection array, as left by load(),
            // would throw here, and a name missing from users yields a null user id.
            String user = (String) users.get(selection[0]);

            map.put(DATAMAP_KEY_SELECTEDUSER, user);
            ptr.setData(REQATTR_DATAMAP, map);
            ptr.setData(REQATTR_BUTTON, BUTTON_STEPONE_OK);

            // Post the PTR to tasklet.
            this.postTaskletRequest(ptr);
        }

        else if (buttonName.equals(BUTTON_STEPONE_CANCEL)) {
            // Cancel on step one disposes the panel directly instead of posting a request.
            dispose();
        }//end if(cancel)

        if (1 <= Trace.LEVEL)
            Trace.trace(this.TRACE_MASKT, "<<- ChangeUserPasswordUserIdSelectionBean.panelAction() ");
    } // panelAction

    /**
     * *********************************************************************************************
     * setUserIdRadioSelection -
     * 
     * @methodDescription : setter method to store the value of the user Id radio button selected to
     *                    retrieve later
     * @methodType :public
     * @param : sUserIdRadioSelection
     * @throws IllegalUserDataException
     **/
    public void
    setUserIdRadioSelection(String[] sUserIdRadioSelection)
        throws IllegalUserDataException
    {
        m_sUserIdRadioSelection = sUserIdRadioSelection;
    }

    /**
     * *********************************************************************************************
     * getUserIdRadioSelection -
     *
     * @methodName : getUserIdRadioSelection
     * @methodDescription : getter method to retrieve the value in the user id radio button selected
     * @methodType : public
     *
     **/
    public String[]
    getUserIdRadioSelection()
    {
        return m_sUserIdRadioSelection;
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
     */
    @Override
    public void verifyChanges() throws IllegalUserDataException {
    }

    /**
     * @methodName : load()
     */
    @Override
    public void load() {
        // An empty selection is the starting state until prepare() sets one.
        m_sUserIdRadioSelection = new String[0];
    }

    /**
     * @methodName : save()
     */
    @Override
    public void save() {
    }
} // end class ChangePwdUserIdSelectionBean

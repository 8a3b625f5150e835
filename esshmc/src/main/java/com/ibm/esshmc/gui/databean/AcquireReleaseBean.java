/*
 * Backs a panel where the user picks a source in the SourceGroup widget and, for network sources,
 * enters an address and credentials or checks AnonymousCheck. prepare registers this bean for
 * cancel, action, SourceGroup selection and AnonymousCheck completion events, builds list
 * descriptors from the strings given to setExistingSFRel, and starts with Group2 and Address
 * disabled. selectionChanged and taskCompleted keep the fields' enabled state in step with the
 * chosen source and the anonymous box. On GoButton, panelAction reads the fields, validates them
 * with verifyChanges and posts a request, or shows the error in a message dialog and posts
 * nothing; any other command posts just the command.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

public class AcquireReleaseBean
    extends PanelBean implements TaskSelectionListener, TaskNotifyCompleteListener
{
    private String m_sExistingSFRels;
    private ValueDescriptor[] m_vdExistingSFRels;
    /**
     * Cached source choice, set by selectionChanged or, on a GoButton with no earlier selection
     * event, read from SourceGroup; only element 0 is used.
     */
    private String m_sSourceSelection[];
    private String m_sAddress;
    private String m_sUsername;
    private String m_sPassword;
    private boolean m_bIsAnonymous;
    private String existingSFRels[];
    /**
     * Shared by all instances; incremented under the class lock by getUniqueSource.
     */
    private static int sourceCounter = 0;
    public UserTaskManager _utm;

    /**
     * verifyChanges throws with error1 or error2, and panelAction shows that text under errTitle.
     */
    public String errTitle = "USER ERROR";
    public String error1 = "Network address was not entered";
    public String error2 = "username and password not entered";

    public void panelAction(TaskActionEvent evt)
    {
        String action = evt.getActionCommand();
        System.out.println(action);

        // CANCEL posts nothing; it throws IllegalUserDataException instead.
        if (action.equals("CANCEL")) {
            System.out.println("X clicked");
            throw new IllegalUserDataException("sorry, can't do this!");
        }

        // Created before the branch, so a source id is used up even when validation fails and
        // nothing is posted.
        PanelTaskletRequest ptr = new PanelTaskletRequest(getUniqueSource());

        if (action.equals("GoButton"))
        {
            String[] sTemp;

            // Read before validation so verifyChanges checks the current widget values, not ones
            // stored earlier.
            m_sAddress = _utm.getValue("Address");
            m_sUsername = _utm.getValue("Username");
            m_sPassword = _utm.getValue("Password");

            sTemp = getSourceSelection();
            // Falls back to the widget when no selection event has cached a choice; the selection
            // must be non-empty because sTemp[0] is read.
            if (sTemp == null)
            {
                sTemp = _utm.getSelectedElementNames("SourceGroup");
                setSourceSelection(sTemp);
            }
            System.out.println(sTemp[0] + " selected");
            try
            {
                // An IllegalUserDataException thrown anywhere in this block goes to the catch
                // below, which stops the request from being posted.
                _utm.storeAllElements();
                verifyChanges();

                ptr.setData("command", action);
                ptr.setData("actType", sTemp[0]);
                // Only HTTP and FTP carry an address and credentials; any other source, such as
                // CDROM, sends just command and actType.
                if ((sTemp[0].equals("HTTP")) ||
                    (sTemp[0].equals("FTP")))
                {
                    ptr.setData("inetaddr", m_sAddress);
                    // The anonymous state is read from the widget here, not from m_bIsAnonymous.
                    if (!_utm.isSelected("AnonymousCheck"))
                    {
                        ptr.setData("username", m_sUsername);
                        ptr.setData("password", m_sPassword);
                    }
                    else
                    {
                        // Anonymous access sends fixed credentials: username "anonymous" and an
                        // empty password.
                        ptr.setData("username", "anonymous");
                        ptr.setData("password", "");
                    }
                }

                postTaskletRequest(ptr);
            }
            catch (IllegalUserDataException iude)
            {
                // Shows the exception text under errTitle and returns, so postTaskletRequest is
                // skipped.
                TaskMessage tm = new TaskMessage(_utm, iude.getMessage(), errTitle, 1, null, null);
                tm.invoke();
                return;
            }

        }
        else
        {
            // Commands other than GoButton post only the command, with no field values and no
            // validation.
            ptr.setData("command", action);
            postTaskletRequest(ptr);
        }
    }

    /**
     * Yields "AcquireB0", "AcquireB1" and so on, unique across instances through the synchronized
     * counter.
     */
    public static synchronized String getUniqueSource()
    {
        return ("AcquireB" + sourceCounter++);
    }

    public void selectionChanged(TaskSelectionEvent evt)
    {
        String elementName = evt.getElementName();

        System.out.println(elementName);

        if (elementName.equals("SourceGroup"))
        {
            String[] selList = _utm.getSelectedElementNames("SourceGroup");

            setSourceSelection(selList);
    
            // CDROM disables the address group; any other choice re-enables it and sets Username
            // and Password from the anonymous box, so switching back from CDROM restores the
            // correct state.
            if (selList[0].equals("CDROM")) 
            {
                _utm.setEnabled("Group2",   false);
                _utm.setEnabled("Address",  false);
            }
            else 
            {
                _utm.setEnabled("Group2",   true);
                _utm.setEnabled("Address",  true);
                if (_utm.isSelected("AnonymousCheck"))
                {
                    _utm.setEnabled("Username", false);
                    _utm.setEnabled("Password", false);
                }
                else
                {
                    _utm.setEnabled("Username", true);
                    _utm.setEnabled("Password", true);
                }
            }
        }
    }

    public void taskCompleted(TaskNotifyCompleteEvent evt)
    {
        String name = evt.getElementName();

        String data = evt.getValue();
        System.out.println("Element " + name + " is now " + data);

        // A selected AnonymousCheck disables the credential fields, and clearing it enables them
        // again.
        if (name.equals("AnonymousCheck"))
        {
            if (_utm.isSelected("AnonymousCheck"))
            {
                _utm.setEnabled("Username", false);
                _utm.setEnabled("Password", false);
            }
            else
            {
                _utm.setEnabled("Username", true);
                _utm.setEnabled("Password", true);
            }
        }
    }

    public void load()
    {
    }

    public void save()
    {
    }

    public void prepare()
    {
        _utm = getUserTaskManager();
        _utm.addCancelListener(this);
        _utm.addTaskActionListener(this);
        _utm.addTaskSelectionListener(this, "SourceGroup");
        _utm.addTaskNotifyCompleteListener(this, "AnonymousCheck");

        // existingSFRels must be set with setExistingSFRel before prepare, or reading its length
        // throws NullPointerException; item i is named "SFRelList" + i.
        m_vdExistingSFRels = new ValueDescriptor[existingSFRels.length];

        for (int i=0; i < existingSFRels.length; i++)
        {
            m_vdExistingSFRels[i] =
                new ValueDescriptor("SFRelList" + String.valueOf(i),
                    existingSFRels[i]);
        }

        // Address entry stays disabled until selectionChanged sees a source other than CDROM.
        _utm.setEnabled("Group2",         false);
        _utm.setEnabled("Address",        false);
    }
    
    public ValueDescriptor[] getExistingSFRelsList()
    {
        return m_vdExistingSFRels;
    }
    
    /**
     * Copies each string; a null array or null element throws NullPointerException.
     */
    public void setExistingSFRel(String[] existingSFRels)
        throws IllegalUserDataException
    {
        int size = existingSFRels.length;
        this.existingSFRels = new String[size];
        for (int i=0;i<size;i++)
        {
            this.existingSFRels[i] = new String (existingSFRels[i]);
        }
    }

    public void setExistingSFRels(String m_sExistingSFRels)
        throws IllegalUserDataException
    {
        this.m_sExistingSFRels = m_sExistingSFRels;
    }

    public String getExistingSFRels()
    {
        return m_sExistingSFRels;
    }

    public void setSourceSelection(String[] m_sSourceSelection)
        throws IllegalUserDataException
    {
        this.m_sSourceSelection = m_sSourceSelection;
    }

    public String[] getSourceSelection()
    {
        return m_sSourceSelection;
    }

    public void setAddress(String m_sAddress)
        throws IllegalUserDataException
    {
        this.m_sAddress = m_sAddress;
    }

    public String getAddress()
    {
        return m_sAddress;
    }

    public void setUsername(String m_sUsername)
        throws IllegalUserDataException
    {
        this.m_sUsername = m_sUsername;
    }

    public String getUsername()
    {
        return m_sUsername;
    }

    public void setPassword(String m_sPassword)
        throws IllegalUserDataException
    {
        this.m_sPassword = m_sPassword;
    }

    public String getPassword()
    {
        return m_sPassword;
    }

    public void setIsAnonymous(boolean isAnonymous)
        throws IllegalUserDataException
    {
        this.m_bIsAnonymous = isAnonymous;
    }

    public boolean isIsAnonymous()
    {
        return m_bIsAnonymous;
    }

    public Capabilities getCapabilities()
    {
        return null; /* no capabilities defined */
    }

    public void verifyChanges()
        throws IllegalUserDataException
    {
        System.out.println("verifyChanges()->");
        // Reads element 0 of the cached selection, so a selection must have been stored before
        // this runs.
        String sTmp[] = getSourceSelection();

        // For FTP the address is required, and credentials only when AnonymousCheck is not
        // selected: with an address given and the box checked, an empty username passes.
        if (sTmp[0].equals("FTP"))
        {
            if (m_sAddress == null || m_sAddress.equals(""))
            {
                throw new IllegalUserDataException(error1);
            }
            if (! _utm.isSelected("AnonymousCheck"))
            {
                if (m_sUsername == null || m_sUsername.equals("") || 
                    m_sPassword == null || m_sPassword.equals(""))
                {
                    throw new IllegalUserDataException(error2);
                }
            }
        }
        // For HTTP the address and both credentials are required whatever AnonymousCheck shows, so
        // empty credential fields fail with error2 even when the box is checked.
        if (sTmp[0].equals("HTTP"))
        {
            if (m_sAddress == null || m_sAddress.equals(""))
            {
                throw new IllegalUserDataException(error1);
            }
            if (m_sUsername == null || m_sUsername.equals("") ||
                m_sPassword == null || m_sPassword.equals("") )
            {
                throw new IllegalUserDataException(error2);
            }
        }
    }
}

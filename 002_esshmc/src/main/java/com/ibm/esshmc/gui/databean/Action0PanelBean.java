/*
 * Backs a generic action panel with up to three checkboxes, up to six buttons and an optional
 * selection list, all configured through setters before prepare runs. prepare hides the widgets
 * that were not configured, captions the buttons, turns the list strings into ValueDescriptors and
 * registers this bean for cancel and task action events. panelAction then reads the checkbox and
 * list states through the UserTaskManager saved by prepare and posts one genericAction request
 * tagged with the pressed button's command. So the setters must come before prepare, and prepare
 * must come before panelAction.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

public class Action0PanelBean
    extends PanelBean
{
    private String m_sTitle;
    private String m_sSelections;
    /**
     * Built by prepare from listValues; item i is named "ListMsg" + i, the same name panelAction
     * queries, so the two naming schemes must stay in step.
     */
    private ValueDescriptor[] m_vdSelections;
    private String listValues[];
    /**
     * Three slots to match the widgets Checkbox1 to Checkbox3.
     */
    private String m_sChkLabels[] = new String[3];
    /**
     * Set by setCheckBoxLabels; while it is 0, prepare hides all three checkboxes and panelAction
     * sends an empty option array.
     */
    private int chkboxNum;
    /**
     * 0 when setButtonNames was never called or got an empty array, in which case the panel falls
     * back to OK and Cancel.
     */
    private int buttonNum;
    /**
     * Six slots for the widgets Button1 to Button6.
     */
    private String buttonNames[] = new String[6];
    public UserTaskManager utm;
    public String panelCaption;

    /**
     * Shared by every instance of this class; getUniqueSource reads and increments it under the
     * class lock.
     */
    private static int sourceCounter = 0;

    public void panelAction(TaskActionEvent evt)
    {
        String action = evt.getActionCommand();
        
        // A CANCEL command posts nothing; it is rejected by throwing IllegalUserDataException.
        if (action.equals("CANCEL"))
        {
            throw new IllegalUserDataException("sorry, can't do this!");
        }

        // Both branches build and post the same request whether or not custom button names were
        // set.
        if (buttonNum != 0)
        {
            PanelTaskletRequest ptr = new PanelTaskletRequest(getUniqueSource());

            ptr.setData("type", "genericAction");
            ptr.setData("owner", "MMPT");

            // The raw action command of the pressed widget tells the receiver which button was
            // used.
            ptr.setData("action_button", action);

            // utm is only assigned in prepare, so the reads below depend on prepare having run.
            boolean[] checkbox_Selected = new boolean[chkboxNum];

            // Checkbox widgets are numbered from 1, so index i reads "Checkbox" + (i+1); with
            // chkboxNum 2 the array holds the states of Checkbox1 and Checkbox2.
            for ( int i = 0; i < chkboxNum; i++)
            {
                String tmp = "Checkbox" + (i+1);
                checkbox_Selected[i] = utm.isSelected(tmp);
            }
            ptr.setData("action_option", checkbox_Selected);

            // the selection list is optional; without one an empty selection is sent
            int listCount = (listValues != null) ? listValues.length : 0;
            boolean[] list_Selected = new boolean[listCount];

            for (int i = 0; i < listCount; i++)
            {
                // List items are numbered from 0, matching the ValueDescriptor names that prepare
                // built.
                String tmp = "ListMsg"+ i;
                list_Selected[i] = utm.isSelected(tmp);
            }
            ptr.setData("action_list", list_Selected);

            postTaskletRequest(ptr);
   
        }
        else
        {
   
            PanelTaskletRequest ptr = new PanelTaskletRequest(getUniqueSource());

            ptr.setData("type", "genericAction");
            ptr.setData("owner", "MMPT");

            ptr.setData("action_button", action);

            boolean[] checkbox_Selected = new boolean[chkboxNum];

            for ( int i = 0; i < chkboxNum; i++)
            {
                String tmp = "Checkbox" + (i+1);
                checkbox_Selected[i] = utm.isSelected(tmp);
            }
            ptr.setData("action_option", checkbox_Selected);

            // the selection list is optional; without one an empty selection is sent
            int listCount = (listValues != null) ? listValues.length : 0;
            boolean[] list_Selected = new boolean[listCount];

            for (int i = 0; i < listCount; i++)
            {
                String tmp = "ListMsg"+ i;
                list_Selected[i] = utm.isSelected(tmp);
            }
            ptr.setData("action_list", list_Selected);

            postTaskletRequest(ptr);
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
        // Kept in a field because panelAction reads widget states through it later.
        utm = getUserTaskManager();
        if (m_sChkLabels != null)
        {
            // Hides the checkboxes beyond the configured count: with chkboxNum 1, Checkbox2 and
            // Checkbox3 are hidden; with 3, none are; with 0, all three.
            for (int i=chkboxNum+1; i<4; i++)
            {
                String checkboxNum = "Checkbox" + i;
                utm.setShown(checkboxNum, false);
            }
        }
        else
        {
            for (int i=1; i<4; i++)
            {
                String checkboxNum = "Checkbox" + i;
                utm.setShown(checkboxNum, false);
            }
        }
        if (buttonNum != 0)
        {
            // Names are 0-based in the array but widgets are 1-based, hence buttonNames[i-1]; with
            // buttonNum 4, Button1 to Button4 get captions and Button5 and Button6 are hidden.
            for (int i=1; i<=buttonNum; i++)
            {
                String buttonNum = "Button" + i;
                utm.setCaptionText(buttonNum, buttonNames[i-1]);
            }
            for (int i=buttonNum+1; i<7; i++)
            {
                String buttonNum = "Button" + i;
                utm.setShown(buttonNum, false);
            }
        }
        else
        {
            // Default two-button layout used when no names were given.
            utm.setCaptionText("Button1", "OK");
            utm.setCaptionText("Button2", "Cancel");
            for (int i=3; i<7; i++)
            {
                String buttonNum = "Button" + i;
                utm.setShown(buttonNum, false);
            }
        }
        // Without a list the SelectionsList widget is hidden and m_vdSelections stays null.
        if (listValues != null)
        {
            int size = listValues.length;
            m_vdSelections = new ValueDescriptor[size];

            for (int i=0; i<size; i++)
            {
                m_vdSelections[i] =
                    new ValueDescriptor("ListMsg" + String.valueOf(i), listValues[i]);
            }
        }
        else
        {
            utm.setShown("SelectionsList", false);
        }
        if (panelCaption != null)
        {
            utm.setCaptionText("Action0Panel", panelCaption);
        }
        // Listeners are registered only after every widget has been configured, and then all
        // elements are refreshed.
        utm.addCancelListener(this);
        utm.addTaskActionListener(this);
        utm.refreshAllElements();
    }

    /**
     * Yields "Action0B0", "Action0B1" and so on; synchronized so two concurrent callers cannot
     * read the same counter value.
     */
    public static synchronized String getUniqueSource()
    {
        return ("Action0B" + sourceCounter++);
    }

    /**
     * Stores the count and copies each label; more than three labels overrun the three-slot array
     * and throw ArrayIndexOutOfBoundsException, and a null array or element throws
     * NullPointerException.
     */
    public void setCheckBoxLabels(String[] checkboxLabels)
    {
        chkboxNum = checkboxLabels.length;

        for (int i=0; i<chkboxNum; i++)
        {
            m_sChkLabels[i] = new String (checkboxLabels[i]);
        }
    }

    /**
     * Copies the strings; prepare converts them to descriptors, so this must be called before
     * prepare for the list to be shown.
     */
    public void setSelectionsList(String[] selectionsList)
    {
        listValues = new String[selectionsList.length];
        for (int i=0; i< selectionsList.length; i++)
        {
            listValues[i] = new String (selectionsList[i]);
        }
    }

    /**
     * More than six names overrun the six-slot array and throw ArrayIndexOutOfBoundsException.
     */
    public void setButtonNames(String[] buttonList)
    {
        buttonNum = buttonList.length;

        for (int i=0; i<buttonNum; i++)
        {
            buttonNames[i] = new String (buttonList[i]);
        }
    }

    public void setTitle(String m_sTitle)
        throws IllegalUserDataException
    {
        this.m_sTitle = m_sTitle;
    }

    public String getTitle()
    {
        return m_sTitle;
    }

    /**
     * Null until prepare runs, and stays null when no list was set.
     */
    public ValueDescriptor[] getSelectionsList()
    {
        return m_vdSelections;
    }

    public void setSelections(String m_sSelections)
        throws IllegalUserDataException
    {
        this.m_sSelections = m_sSelections;
    }

    public String getSelections()
    {
        return m_sSelections;
    }

    public void setChkLabel1(String m_sChkLabel)
        throws IllegalUserDataException
    {
        this.m_sChkLabels[0] = m_sChkLabel;
    }

    public String getChkLabel1()
    {
        return m_sChkLabels[0];
    }

    public void setChkLabel2(String m_sChkLabel)
        throws IllegalUserDataException
    {
        this.m_sChkLabels[1] = m_sChkLabel;
    }

    public String getChkLabel2()
    {
        return m_sChkLabels[1];
    }

    public void setChkLabel3(String m_sChkLabel)
        throws IllegalUserDataException
    {
        this.m_sChkLabels[2] = m_sChkLabel;
    }

    public String getChkLabel3()
    {
        return m_sChkLabels[2];
    }

    public Capabilities getCapabilities()
    {
        return null; /* no capabilities defined */
    }

    public void verifyChanges()
        throws IllegalUserDataException
    {
    }

}

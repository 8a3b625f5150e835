/*
 * Backs an action panel with title and info text, up to three checkboxes and up to six buttons,
 * configured through setters before prepare. prepare hides the checkboxes and buttons that were
 * not configured, captions the rest (OK and Cancel by default) and registers this bean for cancel
 * and task action events. panelAction reads the checkbox states through the UserTaskManager saved
 * by prepare and posts a genericAction request carrying the button command and those states.
 * Unlike Action0PanelBean, it sends no list selection.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

public class Action2PanelBean
    extends PanelBean
{
    private String m_sTitle;
    private String m_sInfo;
    /**
     * Three slots to match Checkbox1 to Checkbox3; more than three labels throw
     * ArrayIndexOutOfBoundsException in setCheckBoxLabels.
     */
    private String m_sChkLabels[] = new String[3];
    /**
     * 0 until setCheckBoxLabels runs, which makes prepare hide every checkbox.
     */
    private int chkboxNum;
    private int buttonNum;
    /**
     * Six slots for Button1 to Button6; more names throw ArrayIndexOutOfBoundsException in
     * setButtonNames.
     */
    private String buttonNames[] = new String[6];
    public UserTaskManager utm;
    public String panelCaption;

    /**
     * Separate from the counter in Action0PanelBean; the "Action2B" prefix keeps the two id
     * sequences apart.
     */
    private static int sourceCounter = 0;

    public void panelAction(TaskActionEvent evt)
    {
        String action = evt.getActionCommand();
        
        // CANCEL posts nothing and is rejected by throwing IllegalUserDataException.
        if (action.equals("CANCEL"))
        {
            throw new IllegalUserDataException("sorry, can't do this!");
        }

        // Both branches post the same request; buttonNum only affects how prepare lays out the
        // buttons.
        if (buttonNum != 0)
        {
            PanelTaskletRequest ptr = new PanelTaskletRequest(getUniqueSource());

            ptr.setData("type", "genericAction");
            ptr.setData("owner", "MMPT");

            ptr.setData("action_button", action);

            boolean[] checkbox_Selected = new boolean[chkboxNum];

            // Widgets are numbered from 1: with chkboxNum 3 the array holds Checkbox1, Checkbox2
            // and Checkbox3 in that order.
            for ( int i = 0; i < chkboxNum; i++)
            {
                String tmp = "Checkbox" + (i+1);
                checkbox_Selected[i] = utm.isSelected(tmp);
            }
            ptr.setData("action_option", checkbox_Selected);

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
        // Saved because panelAction reads the checkbox states through it, so prepare must run
        // first.
        utm = getUserTaskManager();
        if (m_sChkLabels != null)
        {
            // Hides the checkboxes above the configured count; with chkboxNum 2 only Checkbox3 is
            // hidden.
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
            // With buttonNum 2, Button1 and Button2 take buttonNames[0] and [1], and Button3 to
            // Button6 are hidden.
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
            utm.setCaptionText("Button1", "OK");
            utm.setCaptionText("Button2", "Cancel");
            for (int i=3; i<7; i++)
            {
                String buttonNum = "Button" + i;
                utm.setShown(buttonNum, false);
            }
        }
        // The panel caption is only replaced when one was assigned to the public field.
        if (panelCaption != null)
        {
            utm.setCaptionText("Action2Panel", panelCaption);
        }
        utm.addCancelListener(this);
        utm.addTaskActionListener(this);
        utm.refreshAllElements();
    }

    /**
     * Yields "Action2B0", "Action2B1" and so on; synchronized so concurrent callers get distinct
     * values.
     */
    public static synchronized String getUniqueSource()
    {
        return ("Action2B" + sourceCounter++);
    }

    public void setCheckBoxLabels(String[] checkboxLabels)
    {
        chkboxNum = checkboxLabels.length;

        for (int i=0; i<chkboxNum; i++)
        {
            m_sChkLabels[i] = new String (checkboxLabels[i]);
        }
    }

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

    public void setInfo(String m_sInfo)
        throws IllegalUserDataException
    {
        this.m_sInfo = m_sInfo;
    }

    public String getInfo()
    {
        return m_sInfo;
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

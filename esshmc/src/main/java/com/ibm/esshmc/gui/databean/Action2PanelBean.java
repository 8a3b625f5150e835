package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Panel bean with up to three checkboxes and up to six buttons but no list. Every press except
 * CANCEL posts a "genericAction" request carrying the button and checkbox states.
 */
public class Action2PanelBean extends PanelBean
{

  private String m_sTitle;

  private String m_sInfo;

  /**
   * Three slots, so setCheckBoxLabels accepts at most three labels.
   */
  private String[] m_sChkLabels = new String[3];

  private int chkboxNum;

  private int buttonNum;

  /**
   * Six slots to match Button1..Button6.
   */
  private String[] buttonNames = new String[6];

  public UserTaskManager utm;

  public String panelCaption;

  private String helpkey;

  /**
   * Counter used to build unique request source names within the VM.
   */
  private static int sourceCounter = 0;

  /*
   * Method invoked by any of the panel elements defined as panel components. (non-Javadoc)
   *
   * @see com.ibm.ui.framework.TaskActionListener#panelAction(com.ibm.ui.framework.TaskActionEvent)
   */
  public void panelAction(TaskActionEvent actionEvent)
  {
    String buttonAction = actionEvent.getActionCommand();

    // Determine the button that was pushed
    if (buttonAction.equals("CANCEL"))
    {
      // CANCEL throws, so no request is posted for it.
      throw new IllegalUserDataException("sorry, can't do this!");
    }

	// Help button clicked
	else if(buttonAction.equals("HelpButton"))
	{
		System.out.println("Help button clicked and helpkey is:"+helpkey);
		LaunchInfoCenterActionListener launchInfoCenterListener = null;
		try
		{
			launchInfoCenterListener = InfoCenterActionDisplayInfo.getLauncher();
			if(launchInfoCenterListener == null)
				System.out.println("InfoCenter launcher error");
			else
				launchInfoCenterListener.launchKey(helpkey);
		}
		catch (Exception e)
		{
			System.out.println("Help exception: "+e.getMessage());
		}
	}
	
    // Both branches post the same request. A Help press also falls through and posts one with
    // action_button "HelpButton".
    if (buttonNum != 0)
    {
      PanelTaskletRequest req = new PanelTaskletRequest(getUniqueSource());
      req.setData("type", "genericAction"); // type of request
      req.setData("owner", "MMPT"); // used to callback according to the owner
      // response

      // returning the button pressed
      req.setData("action_button", buttonAction);

      // returning the checkbox options
      boolean option[] = new boolean[chkboxNum];
      String chkbox = null;
      // Checkbox element names start at 1.
      for (int i = 0; i < chkboxNum; i++)
      {
        chkbox = "Checkbox" + (i + 1);
        option[i] = utm.isSelected(chkbox);
      }
      req.setData("action_option", option);

      postTaskletRequest(req); // post the request
    }else{
    	    PanelTaskletRequest req = new PanelTaskletRequest(getUniqueSource());
        req.setData("type", "genericAction"); // type of request
        req.setData("owner", "MMPT"); // used to callback according to the owner
        // response

        // returning the button pressed
        req.setData("action_button", buttonAction);

        // returning the checkbox options
        boolean option[] = new boolean[chkboxNum];
        String chkbox = null;
        for (int i = 0; i < chkboxNum; i++)
        {
          chkbox = "Checkbox" + (i + 1);
          option[i] = utm.isSelected(chkbox);
        }
        req.setData("action_option", option);

        postTaskletRequest(req); // post the request

    }

  }

  /**
   * Method responsible to prepare panel Beans instance to interact with the Taskbar Component. (non-Javadoc)
   *
   * @see com.ibm.hwmca.fw.tasklet.PanelBean#prepare()
   */
  public void prepare()
  {

    // required
    utm = getUserTaskManager();
    String item = null;
    String but = null;

    // the following code is being used to handle nulls being passed from Lib
    // example checkbox1, checkbox2 and checkbox3 are declared in the beanDef
    // but if a user specifies only 1 or 2 checkboxes, the rest of the checkboxes will be shown and with no label
    // so in this method, we handle the situation where the user doesn't specify the checkboxes.
    // this is can be imple by doing a setShown to false
    if (m_sChkLabels != null)
    {
      // Hides Checkbox(n+1)..Checkbox3 for n labels. For example, with two labels only Checkbox3
      // is hidden.
      for (int i = (chkboxNum + 1); i < 4; i++)
      {
        item = "Checkbox" + i;
        utm.setShown(item, false);
      }
    }
    else
    {
      for (int i = 1; i < 4; i++)
      {
        item = "Checkbox" + i;
        utm.setShown(item, false);
      }
    }
    if (buttonNum != 0)
    {
      // Captions the supplied buttons and hides the rest up to Button6.
      for (int i = 1; i <= buttonNum; i++)
      {
        but = "Button" + i;
        utm.setCaptionText(but, buttonNames[i - 1]);
      }

      for (int i = (buttonNum + 1); i < 7; i++)
      {
        but = "Button" + i;
        utm.setShown(but, false);
      }
    }
    else
    {
      // Default pair used when no button names were set.
      utm.setCaptionText("Button1", "OK");
      utm.setCaptionText("Button2", "Cancel");

      for (int i = 3; i < 7; i++)
      {
        but = "Button" + i;
        utm.setShown(but, false);
      }
    }

    // only set if passed in by user
    if (panelCaption != null)
    {
      utm.setCaptionText("Action2Panel", panelCaption);
    }
    
    //don't show help button if key is null
    if(helpkey == null)
    {
    	utm.setShown("HelpButton", false);
    }
    // Registered after element setup so the refresh shows the final state.
    utm.addCancelListener(this);
    utm.addTaskActionListener(this);
    utm.refreshAllElements();
  } // end of prepare();

  /**
   * Gets unique String identifying the source of the request.
   *
   * @return String that uniquely identifies the source of the request.
   */
  public static synchronized String getUniqueSource()
  {
    // The static counter is shared across instances; synchronized keeps the ids distinct. The
    // "Action2B" prefix keeps them apart from Action0PanelBean's ids.
    return "Action2B" + sourceCounter++;
  }

  /*
   * Capability bean not used. (non-Javadoc)
   *
   * @see com.ibm.hwmca.fw.tasklet.PanelBean#getCapabilities()
   */
  public Capabilities getCapabilities()
  {
    return null;
  }

  /*
   * Not used (non-Javadoc)
   *
   * @see com.ibm.hwmca.fw.tasklet.PanelBean#verifyChanges()
   */
  public void verifyChanges() throws IllegalUserDataException
  {
  }

  /*
   * Not used (non-Javadoc)
   *
   * @see com.ibm.hwmca.fw.tasklet.PanelBean#load()
   */
  public void load()
  {
  }

  /*
   * Not used (non-Javadoc)
   *
   * @see com.ibm.hwmca.fw.tasklet.PanelBean#save()
   */
  public void save()
  {
  }

  /**
   * ********** Bean fields accessors/mutator ***********
   */
  public void setCheckBoxLabels(String[] chkList)
  {
    chkboxNum = chkList.length;
    for (int i = 0; i < chkboxNum; i++)
    {
      m_sChkLabels[i] = new String(chkList[i]);
    }
  }

  public void setButtonNames(String[] buttons)
  {
    buttonNum = buttons.length;
    for (int i = 0; i < buttonNum; i++)
    {
      buttonNames[i] = new String(buttons[i]);
    }
  }

  public void setTitle(String title) throws IllegalUserDataException
  {
    this.m_sTitle = title;
  }

  public String getTitle()
  {
    return this.m_sTitle;
  }

  public void setInfo(String info) throws IllegalUserDataException
  {
    this.m_sInfo = info;
  }

  public String getInfo()
  {
    return this.m_sInfo;
  }

  public void setChkLabel1(String m_sChkLabel1) throws IllegalUserDataException
  {
    m_sChkLabels[0] = m_sChkLabel1;
  }

  public String getChkLabel1()
  {
    return m_sChkLabels[0];
  }

  public void setChkLabel2(String m_sChkLabel2) throws IllegalUserDataException
  {
    m_sChkLabels[1] = m_sChkLabel2;
  }

  public String getChkLabel2()
  {
    return m_sChkLabels[1];
  }

  public void setChkLabel3(String m_sChkLabel3) throws IllegalUserDataException
  {
    m_sChkLabels[2] = m_sChkLabel3;
  }

  public String getChkLabel3()
  {
    return m_sChkLabels[2];
  }

public String getHelpkey() {
	return helpkey;
}

public void setHelpkey(String helpkey) {
	this.helpkey = helpkey;
}

} // end of Action2PanelBean Class

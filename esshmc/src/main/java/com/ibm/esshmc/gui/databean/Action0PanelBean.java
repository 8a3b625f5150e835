package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

/**
 * Panel bean with up to three checkboxes, up to six buttons and an optional selection list. Every
 * button press except CANCEL posts a "genericAction" request carrying the button, checkbox and
 * list states.
 */
public class Action0PanelBean extends PanelBean
{

  private String m_sTitle;

  private String m_sSelections;

  private ValueDescriptor[] m_vdSelections;

  private String[] listValues;

  /**
   * Fixed at three slots, so setCheckBoxLabels accepts at most three labels; a fourth label throws
   * ArrayIndexOutOfBoundsException.
   */
  private String[] m_sChkLabels = new String[3];

  private int chkboxNum;

  private int buttonNum;

  /**
   * Fixed at six slots to match Button1..Button6; setButtonNames accepts at most six names.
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
    	// Throwing here means CANCEL never reaches the request-posting code below.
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
    // Both branches build the same request. A Help press also falls through to here and posts a
    // request with action_button "HelpButton".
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
      // Checkbox elements are numbered from 1, so index i reads "Checkbox" + (i + 1).
      for (int i = 0; i < chkboxNum; i++)
      {
        chkbox = "Checkbox" + (i + 1);
        option[i] = utm.isSelected(chkbox);
      }
      req.setData("action_option", option);

      // returning selected entries in the list
      boolean selected[] = new boolean[listValues == null ? 0 : listValues.length];
      String item = null;
      // Without a list from setSelectionsList this array is empty; the list element ids run from ListMsg0,
      // matching the ids built in prepare.
      for (int i = 0; i < selected.length; i++)
      {
        item = "ListMsg" + i;
        selected[i] = utm.isSelected(item);
      }
      req.setData("action_list", selected);

      // The request source comes from getUniqueSource, so each press gets a distinct source such
      // as "Action0B0", then "Action0B1".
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

        // returning selected entries in the list
        boolean selected[] = new boolean[listValues == null ? 0 : listValues.length];
        String item = null;
        for (int i = 0; i < selected.length; i++)
        {
          item = "ListMsg" + i;
          selected[i] = utm.isSelected(item);
        }
        req.setData("action_list", selected);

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
      // Hides the checkboxes that have no label. For example, with one label, Checkbox2 and
      // Checkbox3 are hidden; the loop runs while i < 4 because there are three checkboxes.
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
      // Captions Button1..ButtonN from buttonNames, then hides the rest up to Button6. For
      // example, two names hide Button3 to Button6.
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
      // With no names supplied, the panel shows only OK and Cancel.
      utm.setCaptionText("Button1", "OK");
      utm.setCaptionText("Button2", "Cancel");

      for (int i = 3; i < 7; i++)
      {
        but = "Button" + i;
        utm.setShown(but, false);
      }
    }
    if (listValues != null)
    {
      int numOfItems = listValues.length;
      m_vdSelections = new ValueDescriptor[numOfItems];
      for (int i = 0; i < numOfItems; i++)
      {
        // Each list value gets the id "ListMsg" + i, which is the name panelAction reads back with
        // isSelected.
        m_vdSelections[i] = new ValueDescriptor("ListMsg" + String.valueOf(i), listValues[i]);

      }
    }
    else
    {
      // With no list values, the whole list is hidden.
      utm.setShown("SelectionsList", false);
    }

    // only set if passed in by user
    if (panelCaption != null)
    {
      utm.setCaptionText("Action0Panel", panelCaption);
    }
    
    //don't show help button if key is null
    if(helpkey == null)
    {
    	utm.setShown("HelpButton", false);
    }    

    // Listeners are registered after all elements are configured, and refreshAllElements then
    // pushes the changes to the panel.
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
    // Synchronized because the counter is static and shared by every instance. The post-increment
    // makes the first value "Action0B0".
    return "Action0B" + sourceCounter++;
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
    // chkboxNum drives both hiding in prepare and reading in panelAction, so it must equal the
    // number of labels stored.
    chkboxNum = chkList.length;
    for (int i = 0; i < chkboxNum; i++)
    {
      m_sChkLabels[i] = new String(chkList[i]);
    }
  }

  public void setSelectionsList(String[] selections)
  {
    // Replaces any earlier list. The array length later sizes the action_list array.
    listValues = new String[selections.length];
    for (int i = 0; i < selections.length; i++)
    {
      listValues[i] = new String(selections[i]);
    }
  }

  public void setButtonNames(String[] buttons)
  {
    // buttonNum decides between the custom captions and the OK/Cancel default in prepare, and it
    // gates nothing else.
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

  public ValueDescriptor[] getSelectionsList()
  {
    return this.m_vdSelections;
  }

  public void setSelections(String m_sSelections) throws IllegalUserDataException
  {
    this.m_sSelections = m_sSelections;
  }

  public String getSelections()
  {
    return this.m_sSelections;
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

} // end of Action0PanelBean Class

package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.HashMap;

/**
 *
 * This file is the Data Bean for the address groups list panel.
 * This file is used to do the main presentation logic.
 */

public class ViewAddressGroupsBean
    extends PanelBean implements TaskNotifyCompleteListener
{
  //fields
  private transient UserTaskManager _utm;
  private HashMap _map;

  public static final String TRACE_MASKT = "ECASSFIT";
  public static final String TRACE_MASKF = "ECASSFIF";
  public static final String TRACE_MASKD = "ECASSFID";

  public static final String PANEL_ID = "AddressGroupsListPanel";

  private String m_sMainLable;
  private String m_sSelectedSfiBox;
  private String m_sAddressGroupsListBox;
  private ValueDescriptor[] m_vdAddressGroupsListBox;

  public ViewAddressGroupsBean(HashMap map)
  {
    super();

    if (1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "-->ViewAddressGroupsBean(HashMap)");
    }

    // The map may be null; setAddressGrpListBoxData guards both the list lookup and the later
    // "selectedSfi" lookup.
    _map = map;

    if (1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "<--ViewAddressGroupsBean(HashMap)");
    }
  }

  public void setMainLable(String s) throws com.ibm.ui.framework.IllegalUserDataException
  {
    m_sMainLable = s;
  }

  public String getMainLable()
  {
    return m_sMainLable;
  }

  public void setSelectedSfiBox(String s) throws com.ibm.ui.framework.IllegalUserDataException
  {
    m_sSelectedSfiBox = s;
  }

  public String getSelectedSfiBox()
  {
    return m_sSelectedSfiBox;
  }

  //returns ValueDescriptor[]
  public ValueDescriptor[] getAddressGroupsListBoxList()
  {
    return m_vdAddressGroupsListBox;
  }

  public void setAddressGroupsListBox(String s) throws com.ibm.ui.framework.IllegalUserDataException
  {
    m_sAddressGroupsListBox = s;
  }

  public String getAddressGroupsListBox()
  {
    return m_sAddressGroupsListBox;
  }

  public Capabilities getCapabilities()
  {
    return null;
  }

  public void verifyChanges() throws IllegalUserDataException
  {}

  public void load()
  {}

  public void save()
  {}

  /** The prepare method, is used to perform processing before the panel
      is shown.
  */
  public void prepare()
  {
    if (1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "-->ViewAddressGroupsBean.prepare()");
    }

    _utm = getUserTaskManager();

    // User for setting string Array data for listboxes. Value/Lable
    setAddressGrpListBoxData();
    // Both view buttons start disabled because nothing is selected until the list box reports a
    // choice.
    _utm.setEnabled("ViewProperties_button",false);
    _utm.setEnabled("ViewLss_button",false);

    // Registers for list box notifications so taskCompleted can re-enable the view buttons on
    // selection.
    _utm.addTaskNotifyCompleteListener(this, "AddressGroupListBox");

    // Refresh after the list data and button states are set so the panel shows them together.
    _utm.refreshAllElements();

    if (1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "<--ViewAddressGroupsBean.prepare()");
    }
  }

  /**
   *  Enables the view buttons once a list item is selected.
   *  @param taskNotifyCompleteEvent the completion event of the list box
   */
  public void taskCompleted(TaskNotifyCompleteEvent taskNotifyCompleteEvent)
  {
    if (1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "--> ViewAddressGroupsBean.taskCompleted()");
    }

    ///////////////// Update Buttons //////////////////////////////////////////////

    String selectedListItem = getAddressGroupsListBox();

    Trace.trace(TRACE_MASKT, "Item selected is : " + selectedListItem);
    // A null selection disables both buttons, so neither view request is posted without an address
    // group.
    if (selectedListItem == null)
    {
      _utm.setEnabled("ViewProperties_button", false);
      _utm.setEnabled("ViewLss_button", false);
    }
    else
    {
      _utm.setEnabled("ViewProperties_button", true);
      _utm.setEnabled("ViewLss_button", true);
    }

    if(1 <= Trace.LEVEL)
    {
       Trace.trace(TRACE_MASKT, "<-- ViewAddressGroupsBean.taskCompleted()");
    }
  }

  /** This is the implementation of the panelAction method
      @param actionEvent The TaskActionEvent containing the details of the action performed and
      components involved.
  */

  public void panelAction(TaskActionEvent actionEvent)
  {
    PanelTaskletRequest panelTaskletRequest = null;

    if (1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "-> ViewAddressGroupsBean.panelAction() ");
    }

    String button = actionEvent.getElementName();

    // Both view buttons post the same request, keyed by the button name; only the properties view
    // also carries a type.
    if (button.equals("ViewProperties_button") ||
        button.equals("ViewLss_button"))
    {
      // Stores the list box value into the bean first, so getAddressGroupsListBox returns the
      // user's current pick.
      _utm.storeElement("AddressGroupListBox");

      PanelTaskletRequest request = new PanelTaskletRequest();

      String addressGroup = getAddressGroupsListBox();

      HashMap hash = new HashMap();
      hash.put("selectedSfi", m_sSelectedSfiBox);
      hash.put("currentPanelId", PANEL_ID);
      hash.put("selectedAddressGroup", addressGroup );
      hash.put("button", button);

      if (button.equals("ViewProperties_button"))
         hash.put("type", "addressgroup");

      request.setData("button", button);
      request.setData("currentPanelId", PANEL_ID);
      // The same values are sent both at the top level and inside panelData, so the receiving
      // tasklet can read either.
      request.setData("panelData", hash);
      postTaskletRequest(request);
    }
    else if (button.equals("Previous_button"))
    {
      PanelTaskletRequest previousRequest = new PanelTaskletRequest();
      previousRequest.setData("button", "Previous_button");

      postTaskletRequest(previousRequest);
    }
    else if (button.equals("Exit_button"))
    {
      // Exit disposes the panel without posting any request.
      dispose();
    }
    else if (button.equals("Help_button"))
    {
      LaunchInfoCenterActionListener _helpLauncher = null;
      try
      {
        // Get an instance of the infocenter launcher
        _helpLauncher = InfoCenterActionDisplayInfo.getLauncher();
      }
      catch(Exception e)
      {
        System.out.println(e);
      }

      if (null == _helpLauncher)
      {
        System.out.println("Help Launcher is null");
      }
      else
      {
        // Pass the help key of this panel to the InfoCenter
        // and create the help panel.
        _helpLauncher.launchKey("AddressGroupsListpanelHelpKey");
      }
      // Help returns early, skipping the exit trace, and never changes panel state.
      return;
    }
    else
    {
      if(1 <= Trace.LEVEL)
      {
        Trace.trace(TRACE_MASKT,
                    "Error: Invalid button attribute name in ManageLssBean");
      }
    }

    if (1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "<-- ViewAddressGroupsBean.panelAction()");
    }
  }

  /**
   * Fills the address group list box and the selected storage facility
   * image from the panel data.
   */

  public void setAddressGrpListBoxData()
  {
    if (1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "--> ViewAddressGroupsBean.setAddressGrpListBoxData()");
    }
    String[] addList = null;
    if (_map != null)
    {
      addList = (String[]) _map.get("addressGroupList");
    }
    // An absent or empty list leaves the previous descriptors, or null, in place.
    if ((addList != null) && (addList.length > 0))
    {
      int n = addList.length;
      ValueDescriptor[] vd = new ValueDescriptor[n];

      String nameTag = "Item";

      for (int i = 0; i < n; i++)
      {
        // Each entry gets the value "Item" plus its index, with the group name as its label; for
        // example, index 2 gives "Item2".
        vd[i] = new ValueDescriptor(nameTag + i, addList[i].toString());
      }
      m_vdAddressGroupsListBox = vd;
    }
    // A missing SFI is shown as "not found" rather than left blank.
    String tmpArr = (_map != null) ? (String)_map.get("selectedSfi") : null;
    if (tmpArr != null)
      m_sSelectedSfiBox = tmpArr;
    else
      m_sSelectedSfiBox = "not found";

    if (1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "<-- ViewAddressGroupsBean.setAddressGrpListBoxData()");
    }
  }
}

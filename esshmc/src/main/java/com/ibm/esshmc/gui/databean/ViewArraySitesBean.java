/*
 * Data bean for a panel that lists array sites and lets the user open properties or a related view
 * for the selected one. setArraySitesListBoxData reads the map given to the constructor: list
 * names become list-box entries, and the selected SFI, segment pool, rank and array are copied
 * out. prepare, run before the panel is shown, calls it, disables both view buttons and listens
 * for completion events on the list box. taskCompleted turns the buttons on or off from the
 * current selection. panelAction turns each button press into a tasklet request, a dispose or a
 * help launch, using the _utm and buttonInit values that prepare set.
 */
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
 * This File is the Data Bean for the array sites list panel.
 * This file is used to do the main presentation logic.
 */

public class ViewArraySitesBean
    extends PanelBean implements TaskNotifyCompleteListener
{
  //fields
  private transient UserTaskManager _utm;
  /**
   * Panel input map; the keys read are arraySitesList, selectedSfi, button, selectedSegmentPool,
   * selectedRank and selectedArray.
   */
  private HashMap _map;
  /**
   * Holds the map's "button" entry, stored by setArraySitesListBoxData. panelAction tests it to
   * decide which selections and which path to pass on.
   */
  private String buttonInit = null;


  /**
   * Only TRACE_MASKT is used for tracing in this bean.
   */
  public static final String TRACE_MASKT = "ECASSFIT";
  public static final String TRACE_MASKF = "ECASSFIF";
  public static final String TRACE_MASKD = "ECASSFID";

  /**
   * Sent as currentPanelId, both at the top level of the view request and inside its panelData.
   */
  public static final String PANEL_ID = "ArraySitesListPanel";


  private String m_sMainLable;
  private String m_sSelectedSfiBox;
  private String m_sSelectedSegmentPoolBox;
  private String m_sSelectedRankBox;
  private String m_sSelectedArrayBox;
  private String m_sArraySitesListBox;
  /**
   * Stays null unless the map holds a non-empty arraySitesList.
   */
  private ValueDescriptor[] m_vdArraySitesListBox;

  public ViewArraySitesBean(HashMap map)
  {
    super();

    if (1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "-->ViewArraySitesBean(HashMap)");
    }

    // The map is only stored here; setArraySitesListBoxData reads it later, during prepare.
    _map = map;

    if (1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "<--ViewArraySitesBean(HashMap)");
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

  public void setSelectedSegmentPoolBox(String s) throws com.ibm.ui.framework.IllegalUserDataException
  {
    m_sSelectedSegmentPoolBox = s;
  }

  public String getSelectedSegmentPoolBox()
  {
    return m_sSelectedSegmentPoolBox;
  }

  public void setSelectedRankBox(String s) throws com.ibm.ui.framework.IllegalUserDataException
  {
    m_sSelectedRankBox = s;
  }

  public String getSelectedRankBox()
  {
    return m_sSelectedRankBox;
  }

  public void setSelectedArrayBox(String s) throws com.ibm.ui.framework.IllegalUserDataException
  {
    m_sSelectedArrayBox = s;
  }

  public String getSelectedArrayBox()
  {
    return m_sSelectedArrayBox;
  }

  //returns ValueDescriptor[]
  public ValueDescriptor[] getArraySitesListBoxList()
  {
    return m_vdArraySitesListBox;
  }

  public void setArraySitesListBox(String s) throws com.ibm.ui.framework.IllegalUserDataException
  {
    m_sArraySitesListBox = s;
  }

  public String getArraySitesListBox()
  {
    return m_sArraySitesListBox;
  }

  public Capabilities getCapabilities()
  {
    return null;
  }

  public void verifyChanges() throws IllegalUserDataException
  {}

  public void load()
  {
    // Resets the selection fields to empty strings. setArraySitesListBoxData later replaces the
    // three selections with map values or "--".
    m_sSelectedSegmentPoolBox = "";
    m_sSelectedRankBox = "";
    m_sSelectedArrayBox = "";
    m_sArraySitesListBox = "";
  }

  public void save()
  {}

  /** The prepare method, is used to perform processing before the panel
      is shown.
  */
  public void prepare()
  {
    if (1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "-->ViewArraySitesBean.prepare()");
    }

    // The task manager is kept because taskCompleted and panelAction use _utm, so both rely on
    // prepare having run first.
    _utm = getUserTaskManager();

    // User for setting string Array data for listboxes. Value/Lable
    setArraySitesListBoxData();
    // Both view buttons start disabled until a list selection event arrives.
    _utm.setEnabled("ViewProperties_button",false);
    _utm.setEnabled("ViewDdm_button",false);

    // Completion events from the list box reach taskCompleted through this registration.
    _utm.addTaskNotifyCompleteListener(this, "ArraySitesListBox");

    _utm.refreshAllElements();

    if (1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "<--ViewArraySitesBean.prepare()");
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
      Trace.trace(TRACE_MASKT, "--> ViewArraySitesBean.taskCompleted()");
    }

    ///////////////// Update Buttons //////////////////////////////////////////////

    String selectedListItem = getArraySitesListBox();

    Trace.trace(TRACE_MASKT, "Item selected is : " + selectedListItem);
    // Only null counts as no selection; an empty string, such as the one load sets, enables both
    // buttons.
    if (selectedListItem == null)
    {
      _utm.setEnabled("ViewProperties_button", false);
      _utm.setEnabled("ViewDdm_button", false);
    }
    else
    {
      _utm.setEnabled("ViewProperties_button", true);
      _utm.setEnabled("ViewDdm_button", true);
    }

    if(1 <= Trace.LEVEL)
    {
       Trace.trace(TRACE_MASKT, "<-- ViewArraySitesBean.taskCompleted()");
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
      Trace.trace(TRACE_MASKT, "-> ViewArraySitesBean.panelAction() ");
    }
    String arraySite = null;

    String button = actionEvent.getElementName();

      // Both view buttons build the same request; only ViewProperties_button adds the type and
      // path entries.
      if (button.equals("ViewProperties_button") ||
          button.equals("ViewDdm_button"))
      {
         // The list box value is stored just before getArraySitesListBox reads it.
         _utm.storeElement("ArraySitesListBox");

         PanelTaskletRequest request = new PanelTaskletRequest();

         arraySite = getArraySitesListBox();

         HashMap hash = new HashMap();
         hash.put("selectedSfi", m_sSelectedSfiBox);
         hash.put("currentPanelId", PANEL_ID);
         String path;
         // If the panel was opened with "ViewArraySites_button", the segment pool, rank, array and
         // buttonInit are passed on with path "arraysite". Otherwise none of them are sent and the
         // path is "arraysite1".
         if (buttonInit.equals ("ViewArraySites_button"))
         {
            hash.put("selectedSegmentPool", m_sSelectedSegmentPoolBox);
            hash.put("selectedRank", m_sSelectedRankBox);
            hash.put("selectedArray", m_sSelectedArrayBox);
            hash.put("buttonInit", "ViewArraySites_button");
            path = "arraysite";
         }
         else
         {
            path = "arraysite1";
         }
         hash.put("selectedArraySite", arraySite );
         hash.put("button", button);

         if (button.equals("ViewProperties_button"))
         {
            hash.put("type", "arraysite");
            hash.put("path", path);
         }

         // The button and panel id go on the request itself as well as inside the panelData map.
         request.setData("button", button);
         request.setData("currentPanelId", PANEL_ID);
         request.setData("panelData", hash);
         postTaskletRequest(request);
      }
       else if (button.equals("Previous_button"))
      {
        // The back request carries only the button name, with no panel data.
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
        // A failure to get the launcher is printed to standard output, and the help key is
        // launched only when a launcher was obtained.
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
          // and create the help div.
          _helpLauncher.launchKey("ArraySitesListpanelHelpKey");
        }
        // Returning here skips the exit trace at the end of the method.
        return;
      }
      else
      {
        // An unknown element name is only traced; no request is posted.
        if(1 <= Trace.LEVEL)
        {
          Trace.trace(TRACE_MASKT,
                      "Error: Invalid button attribute name in ManageLssBean");
        }
      }

    if (1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "<-- ViewArraySitesBean.panelAction()");
    }
  }

  /**
   * Fills the array sites list box and the selected storage facility image,
   * segment pool, rank and array from the panel data.
   */

  public void setArraySitesListBoxData()
  {
    if (1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "--> ViewArraySitesBean.setArraySitesListBoxData()");
    }
    String[] addList = null;
    if (_map != null)
    {
      addList = (String[]) _map.get("arraySitesList");
    }
    // An absent or empty list leaves m_vdArraySitesListBox as it was.
    if ((addList != null) && (addList.length > 0))
    {
      int n = addList.length;
      ValueDescriptor[] vd = new ValueDescriptor[n];

      String nameTag = "Item";

      for (int i = 0; i < n; i++)
      {
        // Each entry's name is "Item" plus its index and its value is the site text; for example
        // {"S1","S2"} gives Item0/S1 and Item1/S2.
        vd[i] = new ValueDescriptor(nameTag + i, addList[i].toString());
      }
      m_vdArraySitesListBox = vd;
    }
    // A missing selectedSfi entry is shown as "not found".
    String tmpArr = (String)_map.get("selectedSfi");
    if (tmpArr != null)
      m_sSelectedSfiBox = tmpArr;
    else
      m_sSelectedSfiBox = "not found";

    // Kept in the field so that panelAction can branch on the same value later.
    buttonInit = (String)_map.get("button");
    if (buttonInit.equals ("ViewArraySites_button"))
    {
       // These values come straight from the map and are null for any key that is absent.
       m_sSelectedSegmentPoolBox = (String)_map.get("selectedSegmentPool");
       m_sSelectedRankBox = (String)_map.get("selectedRank");
       m_sSelectedArrayBox = (String)_map.get("selectedArray");
   }
   else
   {
      // When the panel was opened by another button, "--" is shown for the segment pool, rank and
      // array.
      m_sSelectedSegmentPoolBox = "--";
      m_sSelectedRankBox = "--";
      m_sSelectedArrayBox = "--";
   }

    if (1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "<-- ViewArraySitesBean.setArraySitesListBoxData()");
    }
  }
}

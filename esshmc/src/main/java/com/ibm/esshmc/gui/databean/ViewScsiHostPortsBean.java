/*
 * Backs a panel that shows the SCSI host ports passed in through the constructor's map, alongside
 * the selected SFI. prepare() must run first: it fetches the task manager, fills the list and SFI
 * from the map, disables ViewProperties_button, registers for list box notifications and refreshes
 * the panel. Each list notification reaches taskCompleted(), which enables the button only while a
 * port is selected. panelAction() then handles the View Properties, Previous, Exit and Help
 * buttons, posting tasklet requests for the first two.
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

public class ViewScsiHostPortsBean extends PanelBean implements TaskNotifyCompleteListener {

  /**
   * Assigned only in prepare(), so taskCompleted() and panelAction() depend on prepare() having
   * run first.
   */
  private transient UserTaskManager _utm;
  /**
   * Input map from the constructor, read only by setScsiListBoxData() for the "scsiHostPortList"
   * and "selectedSfi" keys.
   */
  private HashMap _map;

  public static final String TRACE_MASKT = "ECASSFIT";
  public static final String TRACE_MASKF = "ECASSFIF";
  public static final String TRACE_MASKD = "ECASSFID";

  public static final String PANEL_ID = "ViewSCSIHostPortsPanel";

  private String m_sMainLable;
  private String m_sSelectedSfiBox; //Selected Sfi
  /**
   * Current list box selection; null means no port is selected, which keeps ViewProperties_button
   * disabled.
   */
  private String m_sScsiHostPortsListBox; //SCSI Host Ports selected from list
  /**
   * Stays null if the map has no port list or the list is empty.
   */
  private ValueDescriptor[] m_vdScsiHostPortsListBox; //SCSI Host ports list

  public ViewScsiHostPortsBean(HashMap map) {
    if (1 <= Trace.LEVEL) Trace.trace( TRACE_MASKT, "-->ViewScsiHostPortsBean(HashMap)");
    _map = map;
    if (1 <= Trace.LEVEL) Trace.trace( TRACE_MASKT, "<--ViewScsiHostPortsBean(HashMap)");
  }

  public void setMainLable(String sMainLable) throws IllegalUserDataException {
    m_sMainLable = sMainLable;
  }

  public String getMainLable() {
    return m_sMainLable;
  }

  public void setSelectedSfiBox(String sSelectedSfiBox) throws IllegalUserDataException {
    m_sSelectedSfiBox = sSelectedSfiBox;
  }

  public String getSelectedSfiBox() {
    return m_sSelectedSfiBox;
  }

  public ValueDescriptor[] getScsiHostPortsListBoxList() {
    return m_vdScsiHostPortsListBox;
  }

  public void setScsiHostPortsListBox(String sScsiHostPortsListBox) throws IllegalUserDataException {
    m_sScsiHostPortsListBox = sScsiHostPortsListBox;
  }

  public String getScsiHostPortsListBox() {
    return m_sScsiHostPortsListBox;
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
    if (1 <= Trace.LEVEL) Trace.trace( TRACE_MASKT, "-->ViewScsiHostPortsBean.prepare()");
    _utm = getUserTaskManager();
    // The list and SFI are filled before refreshAllElements() so the refresh shows them.
    setScsiListBoxData();
    // Starts disabled; only taskCompleted() enables it once a selection exists.
    _utm.setEnabled("ViewProperties_button", false);
    _utm.addTaskNotifyCompleteListener(this, "ScsiHostPortsListBox");
    _utm.refreshAllElements();
    if (1 <= Trace.LEVEL) Trace.trace( TRACE_MASKT, "<--ViewScsiHostPortsBean.prepare()");
  }

  public void taskCompleted(TaskNotifyCompleteEvent taskNotifyCompleteEvent) {
    if (1 <= Trace.LEVEL) Trace.trace( TRACE_MASKT, "--> ViewScsiHostPortsBean.taskCompleted()");
    String sListItem = getScsiHostPortsListBox();
    Trace.trace(TRACE_MASKT, "Item selected is : " + sListItem);
    // Any non-null selection, even an empty string, enables the button.
    if (sListItem == null) {
      _utm.setEnabled("ViewProperties_button", false);
    } else {
      _utm.setEnabled("ViewProperties_button", true);
    }
    if (1 <= Trace.LEVEL) Trace.trace( TRACE_MASKT, "<-- ViewScsiHostPortsBean.taskCompleted()");
  }

  public void panelAction(TaskActionEvent event) {
    PanelTaskletRequest request = null;
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ViewScsiHostPortsBean.panelAction() ");
    String elementName = event.getElementName();
    if (elementName.equals("ViewProperties_button")) {
      // The list box is stored before its selection is read, and the request map carries the SFI,
      // this panel's id, the selected port and the fixed type tag "scsihostport".
      _utm.storeElement("ScsiHostPortsListBox");
      request = new PanelTaskletRequest();
      String sSelectedScsiHostPort = getScsiHostPortsListBox();
      HashMap map = new HashMap();
      map.put("selectedSfi", m_sSelectedSfiBox);
      map.put("currentPanelId", PANEL_ID);
      map.put("selectedScsiHostPort", sSelectedScsiHostPort);
      map.put("type", "scsihostport");
      request.setData("button", "ViewProperties_button");
      request.setData("panelData", map);
      postTaskletRequest(request);
    }
    else if (elementName.equals("Previous_button")) {
      request = new PanelTaskletRequest();
      request.setData("button", "Previous_button");
      postTaskletRequest(request);
    }
    else if (elementName.equals("Exit_button")) {
      // Exit posts no request and only disposes the panel.
      dispose();
    }
    else if (elementName.equals("Help_button")) {
      LaunchInfoCenterActionListener launcher = null;
      try {
        launcher = InfoCenterActionDisplayInfo.getLauncher();
      } catch (Exception ex) {
        System.out.println(ex);
      }
      if (launcher == null) {
        System.out.println("Help Launcher is null");
      } else {
        launcher.launchKey("SCSIHostPortsListpanelHelpKey");
      }
      // Help returns early, so its path never writes the exit trace below.
      return;
    }
    else {
      if (1 <= Trace.LEVEL) Trace.trace( TRACE_MASKT, "Error: Invalid button attribute name in ManageLssBean");
    }
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-- ViewScsiHostPortsBean.panelAction()");
  }

  /**
   * Turns the map's port array into list entries and sets the SFI label, falling back to "not
   * found" so the SFI is never null afterwards.
   */
  public void setScsiListBoxData() {
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "--> ViewScsiHostPortsBean.setScsiListBoxData()");
    String[] scsiList = null;
    if (_map != null) scsiList = (String[])_map.get("scsiHostPortList");
    if (scsiList != null) {
      // An empty array leaves any earlier list unchanged.
      if (scsiList.length > 0) {
        int size = scsiList.length;
        ValueDescriptor[] values = new ValueDescriptor[size];
        String item = "Item";
        for (int i = 0; i < size; i++) {
          // Keys are "Item" plus the index, so ["p0","p1"] becomes ("Item0","p0") and
          // ("Item1","p1"); a null element would throw NullPointerException here.
          values[i] = new ValueDescriptor(item + i, scsiList[i].toString());
        }
        m_vdScsiHostPortsListBox = values;
      }
    }
    String sfiStr = (_map != null) ? (String)_map.get("selectedSfi") : null;
    if (sfiStr != null) {
      m_sSelectedSfiBox = sfiStr;
    } else {
      m_sSelectedSfiBox = "not found";
    }
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-- ViewScsiHostPortsBean.setScsiListBoxData()");
  }

}

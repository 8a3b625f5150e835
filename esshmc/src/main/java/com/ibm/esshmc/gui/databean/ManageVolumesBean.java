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
 * ManageVolumesBean
 * <p>
 *	This PanelBean lets the user pick an LSS of the selected SFI 
 *  and view its volumes or properties.
 * <p>
 */
public class ManageVolumesBean extends PanelBean implements
        TaskNotifyCompleteListener {

  private transient UserTaskManager _utm;
  
  // MAP which contains all the data to be displayed
  // ("selectedSfi", "lssList")
  private HashMap _map;

  public final static String TRACE_MASKT = "ECASSFIT"; // trace
  public final static String TRACE_MASKF = "ECASSFIF"; // trace formatted
  public final static String TRACE_MASKD = "ECASSFID"; // trace data

  // class identifier
  public final static String PANEL_ID = "ManageVolumesPanel";

  // MAIN PANEL ATTRIBUTES
  private String m_sMainHeaderLable; // sfi
  private String m_sSelectedSFiBox; // sfi id
  
  private String m_sLssListBox; // Lss Attribute (drop down list box)
  private ValueDescriptor m_vdLssListBox[]; // Table of LSS items

  /** 
   * Constructor 
   */
  public ManageVolumesBean(HashMap inputMap) {

    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "-->ManageVolumesBean(HashMap)");

    //get the data from the Map
    _map = inputMap;
    
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "<--ManageVolumesBean(HashMap)");

  }
  
  // include functions that SET and GET attributes

  // MAIN PANEL ATTRIBUTES - Volumes  
  
  // sfi header label
  public void setMainHeaderLable(String sfi) throws IllegalUserDataException {

    m_sMainHeaderLable = sfi;
  }

  public String getMainHeaderLable() {

    return m_sMainHeaderLable;
  }
  
  // selected sfi
  public void setSelectedSFiBox(String sfi) throws IllegalUserDataException {

    m_sSelectedSFiBox = sfi;
  }

  public String getSelectedSFiBox() {

    return m_sSelectedSFiBox;
  }

  // Table of LSS Items (drop down list box)
  public ValueDescriptor[] getLssListBoxList () {

    return m_vdLssListBox;
  }
  
  // LssListBox
  public void setLssListBox (String item)
  throws IllegalUserDataException {

    m_sLssListBox = item;
  }
  
  public String getLssListBox () {

    return m_sLssListBox;
  }

  //ENDOF SET & GET FUNCTIONS 
  public Capabilities getCapabilities() {

    return null;
  }

  public void verifyChanges() throws IllegalUserDataException {
  }

  public void load() {

    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "-->ManageVolumesBean.load()");
    
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "<--ManageVolumesBean.load()");
  }

  //on prepare -> fill the LSS list box from the MAP 
  public void prepare() {

    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "-->ManageVolumesBean.prepare()");
    
    // Must be set before setLssListBoxData() and the listener registration, and before any
    // panelAction() or taskCompleted(), which use _utm without a null check.
    _utm = getUserTaskManager();

    //"lss" => Based on the MAP, set component box- ListBox items
    setLssListBoxData();
    
    // enable ACTION listeners for this panel
    // A taskCompleted listener
    _utm.addTaskNotifyCompleteListener (this, "LssListBox");
    
    // disable initial buttons 
    _utm.setEnabled ("ViewVolumes_button", false);
    // Both buttons start disabled until taskCompleted() fires for LssListBox, which prevents
    // posting a request with no LSS chosen.
    _utm.setEnabled ("ViewProperties_button", false);
    
    // refresh all panel elements
    _utm.refreshAllElements();
    
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "<--ManageVolumesBean.prepare()");
  }

  // on save - not used
  public void save() {
  }

  /** 
   * Handles the panel buttons. For ViewVolumes and ViewProperties the 
   * selected SFI and LSS are passed within the panelData, together with 
   * the field currentPanelId and the button hit, in a PanelTaskletRequest. 
   * Exit closes the panel, Help opens the help key.
   */
  public void panelAction(TaskActionEvent event) {

    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "-> ManageVolumesBean.panelAction() ");

      String buttonPressed = event.getElementName();

    Trace.trace(TRACE_MASKT, "panelAction() -> button clicked is : " + buttonPressed);     
    
    // Both view buttons are disabled in prepare() and enabled only in taskCompleted(), so an LSS
    // has normally been picked before this branch runs.
    if (buttonPressed.equals ("ViewVolumes_button") ||
        buttonPressed.equals ("ViewProperties_button"))
    {
      //store the selected LSS item
      _utm.storeElement("LssListBox");
      
      // local variables
      PanelTaskletRequest panelRequest = new PanelTaskletRequest();

      // storeElement above must run first so the list box choice has been written through
      // setLssListBox before it is read here.
      String lss = getSelectedLss();
      HashMap instanceData = new HashMap();      
      
      instanceData.put("selectedSfi", m_sSelectedSFiBox);
      instanceData.put("selectedLss", lss);
      instanceData.put("currentPanelId", PANEL_ID);      
      
      // Only ViewProperties adds "type" = "lss"; ViewVolumes sends the SFI, LSS and panel id
      // alone.
      if (buttonPressed.equals ("ViewProperties_button")) {        
        instanceData.put("type", "lss");        
      }

      // set the button in the PanelTaskletRequest
      panelRequest.setData ("button", buttonPressed);
      
      // pass the panel data
      panelRequest.setData ("panelData", instanceData);

      // Submit request to execute
      postTaskletRequest (panelRequest);
    }
    // Close the Panel
    else if (buttonPressed.equals ("Exit_button")) {
      dispose();
    }
    else if (buttonPressed.equals ("Help_button")) {
      LaunchInfoCenterActionListener l = null;
      try {
        l = InfoCenterActionDisplayInfo.getLauncher();
      } catch (Exception e) {
        System.out.println(e);
      }
      if (l == null) {
        System.out.println("Help Launcher is null");
      } else {
        l.launchKey("ManageVolumespanelAHelpKey");
      }
      // Returns early, so the closing trace line is skipped for Help.
      return;

    } else 
    {
      // Invalid button name!
      if (1 <= Trace.LEVEL)
        Trace.trace(TRACE_MASKT, "Error: Invalid button attribute name in ManageLssBean");
    }

    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "<-- ManageVolumesBean.panelAction()");
  } 
  
  // EOF panelAction() function
  
  /** 
   * 
   * This method is invoked once an LSS has been picked in the list box; 
   * it enables the view buttons. 
   *
   */
  public void taskCompleted(TaskNotifyCompleteEvent event) {

    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "--> ManageVolumesBean.taskCompleted()");

    // for debugging purposes - view LSS
    String lss = getLssListBox();
    // Traced whatever the trace level.
    Trace.trace(TRACE_MASKT, "Selected LSS : "+ lss);      

    // enable the remaining components
    _utm.setEnabled ("ViewProperties_button", true);
    _utm.setEnabled ("ViewVolumes_button", true);

    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "<-- ManageVolumesBean.taskCompleted()");
  }
  
  /** 
   * 
   * Returns the LSS the user has selected in the drop down list box.
   * 
   * */
  public String getSelectedLss() {

    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "--> ManageVolumesBean.packageSelectedLss()");    
    
    // retrieve the selected element.
    String lss = this.getLssListBox();
    Trace.trace(TRACE_MASKT, "SelectedLss is : " + lss);

    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "<-- ManageVolumesBean.packageSelectedLss()");
    
    return lss;
  }
  
  /**
   * setLssListBoxData function, sets the items of the LSS list box
   * <p>
   * Uses _map: "lssList" for the items and "selectedSfi" for the selected SFI
   */
  public void setLssListBoxData() {

    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "--> ManageVolumesBean.setLssListBoxData()");

    String[] items = null;
    if (_map != null) {
      items = (String[]) _map.get ("lssList");
    }
    // With no lssList or an empty one, m_vdLssListBox keeps its old value, null on first use, so
    // the list box gets no items.
    if ( (items != null) && (items.length > 0) ) {
      int num_items = items.length;
      ValueDescriptor itemsDescriptor[] = new ValueDescriptor[num_items];
      String prefix = "Item"; 
      
      for(int i = 0; i < num_items; i++) {
        // Descriptor ids run "Item0", "Item1", ... in the order of the lssList array.
        itemsDescriptor[i] = new ValueDescriptor (prefix+i, items[i].toString());
      }
      m_vdLssListBox = itemsDescriptor;            
    }
    
    // selected sfi
    String sfi = (_map != null) ? (String) _map.get ("selectedSfi") : null;
    // The SFI box shows "not found" when selectedSfi is missing, and that text is then sent as
    // selectedSfi by panelAction().
    if (sfi != null) m_sSelectedSFiBox = sfi;
    else m_sSelectedSFiBox = "not found";
    
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "<-- ManageVolumesBean.setLssListBoxData()");
    
  } //EOF setLssListBoxData function.
  
//EOF ManageVolumesBean
}

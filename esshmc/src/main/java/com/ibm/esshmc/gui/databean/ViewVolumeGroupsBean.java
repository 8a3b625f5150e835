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
 * Class to display the List of Volume Groups associated with Selected SFI.
 *
 */
public class ViewVolumeGroupsBean extends PanelBean implements TaskNotifyCompleteListener {
  /** UserTaskManager for this bean */
  private transient UserTaskManager _utm;
  /**
   * Source data for this panel: "volumeGroupList" must map to a String[] and "selectedSfi" to a
   * String.
   */
  private HashMap _map;
  //Constants
  public static final String TRACE_MASKT = "ECASSFIT";
  public static final String TRACE_MASKF = "ECASSFIF";
  public static final String TRACE_MASKD = "ECASSFID";
  public static final String PANEL_ID = "ViewVolumeGroupsListPanel";
  //Member for VolumeGroups
  private String m_sMainLable;
  private String m_sSelectedSfiBox;
  /* Scrollable Selectable List Box for Volume Group*/
  private String m_sVolumeGroupsListBox;
  private ValueDescriptor[] m_vdVolumeGroupsListBox;

  public ViewVolumeGroupsBean(HashMap map) {
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-->ViewVolumeGroupsBean(HashMap)");
    _map = map;
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<--ViewVolumeGroupsBean(HashMap)");
  }
  /**
   * Sets the String for the Main Lable  of the panel
   * @param String sLable - A String to display as lable
   */
  public void setMainLable(String sLable) throws IllegalUserDataException {
    m_sMainLable= sLable;
  }
  /** Gets the String for the Main Lable  of the panel
   * @return The String for the Main Lable  of the panel
   */
  public String getMainLable() {
    return m_sMainLable;
  }
  /**
   * Sets the String for the Selected SFI Box  of the panel
   * @param String sBox - A String to display as Box name
   */
  public void setSelectedSfiBox(String sBox) throws IllegalUserDataException {
    m_sSelectedSfiBox= sBox;
  }
  /** Gets the String for the Selected SFI Box  of the panel
   * @return The String for the Selected SFI Box  of the panel
   */
  public String getSelectedSfiBox() {
    return m_sSelectedSfiBox;
  }
    /** 
   * Gets the Array of ValueDescriptor for the Scrollable Volume Groups List Box 
   * @return The ValueDescriptor array of the list box
   */ 
  public ValueDescriptor[] getVolumeGroupsListBoxList() {
    return m_vdVolumeGroupsListBox;
  }
  /**
   * Sets the Value of the Volume Groups List
   * @param sValue - The String value of the VolumeGroupsList
   */   
    public void setVolumeGroupsListBox(String sValue) throws IllegalUserDataException {
	m_sVolumeGroupsListBox = sValue;
    }
    
    /** Gets the Value of the Volume Groups List
     * @return The String value of the VolumeGroupsList
     */   
    public String getVolumeGroupsListBox() {
	return m_sVolumeGroupsListBox;
    }

  /** Capabilities required by this PanelBean during preload and onlineStage
   */
  public Capabilities getCapabilities() {
      return null;
  }
    
  /*
   * We check whether the data has been changed correctly; 
   * that we threw an IllegalUserDataException if it is not.
   */
  public void verifyChanges() throws IllegalUserDataException 
  {
      // ** Put proper verification code here! **

      // If there is any violation to the rule, throw an
      // IllegalUserDataException, for this field with an
      // appropriate error message.
  }

    public void load() {
    }

    public void save() {}

    /**
     * Prepares the panel with the Volume Groups list box data
     */
    public void prepare() {
	if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT,"-->ViewVolumeGroupsBean.prepare()");
	_utm = getUserTaskManager();
	//Volume Group Box data
	setVolumeGrpListBoxData();
	// The listener is registered for the list element, so each change of selection comes back
	// through taskCompleted.
	_utm.addTaskNotifyCompleteListener(this, "VolumeGroupsList");
	// The buttons that act on the selection start out disabled until an item is selected.
	_utm.setEnabled("ViewVolumeMapMask_button",false);
	_utm.setEnabled("ViewProperties_button",false);
	_utm.refreshAllElements();
	if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT,"<--ViewVolumeGroupsBean.prepare()");
    }
    /**
     * Defines the listener to be called after any complete
     *   event of a notify panel listener. The taskCompleted
     *   method is the only method that must be implemented.
     */
    public void taskCompleted(TaskNotifyCompleteEvent te) {
	if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT,"--> ViewVolumeGroupsBean.taskCompleted()");
    String selectedVolumeGrouop = getVolumeGroupsListBox();
    Trace.trace(TRACE_MASKT,"Item selected is : "+selectedVolumeGrouop);
    // The two action buttons are enabled only while a volume group is selected.
    if(selectedVolumeGrouop == null) {
		_utm.setEnabled("ViewVolumeMapMask_button",false);
		_utm.setEnabled("ViewProperties_button",false);
	} else {
		_utm.setEnabled("ViewVolumeMapMask_button",true);
		_utm.setEnabled("ViewProperties_button",true);
	}
    if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT,"<-- ViewVolumeGroupsBean.taskCompleted()");
    }
    /** Called when any of the push-button are pressed 
     * @param  e  The TaskActionEvent object corresponding to this button push.
     */
    public void panelAction(TaskActionEvent e){
	HashMap map = null;
	if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT,"-> ViewVolumeGroupsBean.panelAction() ");
	String name = e.getElementName();
	if (name.equals("ViewProperties_button") || name.equals("ViewVolumeMapMask_button")){
		// The list element is stored first, so getVolumeGroupsListBox returns the current
		// selection before it is copied into the request.
		_utm.storeElement("VolumeGroupsList");
		PanelTaskletRequest ptr = new PanelTaskletRequest();
		String selectedVolumeGrouop = getVolumeGroupsListBox();
		map = new HashMap();
		map.put("selectedSfi", m_sSelectedSfiBox);
		map.put("currentPanelId",PANEL_ID);
		map.put("selectedVolumeGroup", selectedVolumeGrouop);
		map.put("button",name);
		// "type" is set only for properties. The properties panel needs it to build its caption,
		// and it throws if the key is missing.
		if (name.equals("ViewProperties_button")) {
		    map.put("type","volumegroup");
		}
		ptr.setData("button",name);
		ptr.setData("currentPanelId",PANEL_ID);
		ptr.setData("panelData",map);
		postTaskletRequest(ptr);
	} else if (name.equals("Previous_button")){
            PanelTaskletRequest ptr = new PanelTaskletRequest();
            // Previous sends no panel data, unlike the action buttons above.
            ptr.setData("button","Previous_button");                      
            postTaskletRequest(ptr);                         
	} else if (name.equals("Exit_button")) {
	    dispose();
	} else if (name.equals("Help_button")) {
            LaunchInfoCenterActionListener sysLauncher = null;
            try {
		sysLauncher = InfoCenterActionDisplayInfo.getLauncher();
	    } catch(Exception ex) {
		System.out.println(ex);
	    }
            if(sysLauncher == null) {
	        System.out.println("Help Launcher is null");
            } else {
	        sysLauncher.launchKey("VolumeGroupsListpanelHelpKey");
	    }
            return;
	}   else {
	    if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT,"Error: Invalid button attribute name in ManageLssBean");
	}
	if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT,"<-- ViewVolumeGroupsBean.panelAction()");
    }
  //Method to set the Volume Groups list box data 
  public void setVolumeGrpListBoxData() {
      if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT,"--> ViewVolumeGroupsBean.setVolumeGrpListBoxData()");
      String[] volGrpvector = null;
      if (_map != null) {
	  // The value is cast to String[]; a value of any other type throws ClassCastException.
	  volGrpvector = (String[]) _map.get("volumeGroupList");
      }
      // With a missing or empty list the descriptor array is left as it was, which is null on the
      // first call.
      if (volGrpvector != null && volGrpvector.length > 0) {
	  int size = volGrpvector.length;
	  ValueDescriptor[] vd = new ValueDescriptor[size];
	  String value = "Item";
	  for (int j=0; j<size; j++) {
	      // Entries get the ids "Item0", "Item1" and so on, in array order.
	      vd[j] = new ValueDescriptor((value+j),(volGrpvector[j]).toString());
	  }
	  m_vdVolumeGroupsListBox = vd;
      }
      //Selected SFI
      String selectedSfi = (String) _map.get("selectedSfi");
      if (selectedSfi != null) {
	  m_sSelectedSfiBox = selectedSfi;
      } else {
	  // A missing SFI is shown as the text "not found", and that text is then passed on as
	  // selectedSfi.
	  m_sSelectedSfiBox = "not found";
      }

      if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT,"<-- ViewVolumeGroupsBean.setVolumeGrpListBoxData()");
  }
}

package com.ibm.esshmc.gui.databean;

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
 * HeartBeatBean class is the databean for heartbeat request.
 * It gets a map with the current interval ("currentInterval")
 * and the current status ("currentStatus") and shows them.
 * The interval can be 1, 7, 14 or 28 days, or 0 if disabled.
 */
public class HeartBeatBean extends PanelBean implements TaskNotifyCompleteListener {

//-----GUI components-----
    // translatables
    private String m_sStatusLabel; 
    private String m_sFrequency; 
    private ValueDescriptor[] m_vdFrequency;
    private HashMap _hm = null;
    
    // pertinent utilities
    private UserTaskManager _utm = null;
    boolean tester = false;
    String target = null;
    int _currentFrequency =  -1;
    
//-----properties-----
    
   public HeartBeatBean(HashMap aInputHashMap){

        _hm = aInputHashMap;

   }
    /*
     * Set the status label property
     */
	public void setStatusLabel(String aValue) throws IllegalUserDataException {
		m_sStatusLabel = aValue;
	}

	/*
     * Return the status label property.
     */
	public String getStatusLabel() {
		return m_sStatusLabel;
	}
	
	    public ValueDescriptor[] getFrequencyList() {
       return m_vdFrequency;
    }    

	public void setFrequency(String aValue) throws IllegalUserDataException {
		m_sFrequency = aValue;
	}

	/**
	 * Return the frequency  property.
     * 
     * @return String
     */
	public String getFrequency() {
		return m_sFrequency;
	}
		
    /**
     * Returns the capabilities for this data bean.
     * 
     * @return com.ibm.ui.framework.Capabilities
     */
       public Capabilities getCapabilities() {
	       return null;
	}

    	/**
     * Verifies the Values entered in the GUI
     * 
     * @throws com.ibm.ui.framework.IllegalUserDataException	Data input is not valid.
     */
    	public void verifyChanges() throws IllegalUserDataException {
	}

    	/**
     * Loads the default values
     */
    	public void load() {
        m_sStatusLabel = "";
        m_sFrequency = "";
        m_vdFrequency = new ValueDescriptor[0];
	}

    	/**
     * Nothing to save for this panel
     */
	public void save() {
	}

    public void panelAction(TaskActionEvent aEvent) {
        if (tester) System.out.println("-> HeartBeatBean.panelAction");
        String elementName = aEvent.getElementName();
        String actionCommand = aEvent.getActionCommand();

        if (!elementName.equals("Help_Button")) {
            PanelTaskletRequest request = null;
            boolean poll = false;
            HashMap returnMap = new HashMap();
            if (elementName.equals("ScheduleHeartBeat_Button")){
                String sFrequency = getFrequency();
                if (tester) System.out.println("<-> HeartBeatBean.panelAction:sFrequency is "+sFrequency);
                // map the selected text to the interval in days
                int newFrequency = -1;
                if (sFrequency.indexOf("0") > -1) {
                   newFrequency = 0;
                } else if (sFrequency.indexOf("1 day") > -1) {
                   newFrequency = 1;
                } else if (sFrequency.indexOf("7") > -1) {
                   newFrequency = 7;
                } else if (sFrequency.indexOf("14") > -1) {
                   newFrequency = 14;
                } else if (sFrequency.indexOf("28") > -1) {
                   newFrequency = 28;
                }

                if ( (_currentFrequency != newFrequency) ){
                    if (tester) System.out.println("<-> HeartBeatBean.panelAction:NewFrequency is "+newFrequency);
                    poll = true;
                    Integer tempObj = new Integer(newFrequency);
                    request = new PanelTaskletRequest();
                    request.setData("button", elementName);
                    request.setData("newInterval",tempObj);
                } else {
                   if (tester) System.out.println("<-> HeartBeatBean.panelAction:currentFrequency is "+
                           " equals to newFrequency: DO NOTHING");
                }
            } else if ( elementName.equals("SendHeartBeatNow_Button") || 
                    elementName.equals("DisableHeartBeat_Button")) {
                poll = true;
                request = new PanelTaskletRequest();
                request.setData("button", elementName);
            } else if ( elementName.equals("Cancel_Button") || 
                       actionCommand.equals("CANCEL")) {
                poll = true;
                request = new PanelTaskletRequest();
                request.setData("button", "Cancel_Button");
            }
            if (poll) {
                if (tester) System.out.println("<-> HeartBeatBean.panelAction():posting request");
                request.setData("ReturnMap", returnMap);
                postTaskletRequest(request);
            }
        }
        if (tester) System.out.println("<- HeartBeatBean.panelAction");
    }

	/**
	 * Prepares the GUI for this bean.  This method is invoked
     * immediately after the load has completed and after the
     * data collection panel has been shown.  This method is
     * where event listeners are added, defaults set, hide, made
     * unmodifiable, etc.  
     */    
    public void prepare() {
        if (tester) System.out.println("-> HeartBeatBean.prepare()");
        _utm = getUserTaskManager();
        loadData();
        _utm.addTaskNotifyCompleteListener(this, "Frequency");
        
        
        // refresh the whole panel
        _utm.refreshAllElements();
        if (tester) System.out.println("<- HeartBeatBean.prepare()");
    }
    
    /**
     * Loads the current interval and status into the panel.
     */

   private void loadData() {
       if (tester) System.out.println("-> HeartBeatBean.loadTable()");

       int currentFrequency = ((Integer) _hm.get("currentInterval")).intValue();
       _currentFrequency =  currentFrequency;

       setFrequencyComboBoxData(currentFrequency);
       
       String currentStatus = (String) _hm.get("currentStatus");
       _utm.setCaptionText("StatusLabel",currentStatus);
       _utm.setEnabled("Help_Button",false);
       if (currentFrequency == 0 ) {
           // set disable heartbeat to disabled
           _utm.setEnabled("DisableHeartBeat_Button",false);
       } else {
           _utm.setEnabled("DisableHeartBeat_Button",true);
       }
}

   /**
    * setFrequencyComboBoxData
    * This method sets up the choices to be put in the combo box
    * It also specifies the current choice according to passed in parameter i
    * @param i --current frequency
    */
private void setFrequencyComboBoxData(int i ){
   
m_vdFrequency  = new ValueDescriptor[4];
String key = null;
key = "day1";
m_vdFrequency[0] =  new ValueDescriptor(key,"1 day");
key = "day2";
m_vdFrequency[1] =  new ValueDescriptor( key,"7 days");
key = "day3";
m_vdFrequency[2] =  new ValueDescriptor(key,"14 days");
key = "day4";
m_vdFrequency[3] =  new ValueDescriptor(key,"28 days");

switch (i) {
  case 1:
      m_sFrequency = "1 day";
      break;
  case 7:
      m_sFrequency = "7 days";
      break;
  case 14:
      m_sFrequency = "14 days";
      break;
  case 28:
      m_sFrequency = "28 days";
      break;
  default:
      m_sFrequency = "1 day";
      break;
  }
}
   // get the change Notify message
    public void taskCompleted(TaskNotifyCompleteEvent aEvent) {
        if (tester) System.out.println("-> HeartBeatBean.taskCompleted()");
        String element = aEvent.getElementName();
        if (tester) System.out.println("<- HeartBeatBean.taskCompleted()"+" : element="+element);

        if (element.equals("Frequency")) {
            _utm.storeElement("Frequency");
        }
        
        //Check to see if the combo box is not on the current state;
        // only then enable the Schedule Button
        if ( (m_sFrequency.equals("1 day") && _currentFrequency == 1 ) ||
                (m_sFrequency.equals("7 days") && _currentFrequency == 7 ) ||
                (m_sFrequency.equals("14 days") && _currentFrequency == 14 ) ||
                (m_sFrequency.equals("28 days") && _currentFrequency == 28 ) ) {
           // Disable the Schedule button as selection same as the current value
           _utm.setEnabled("ScheduleHeartBeat_Button",false);
        } else {
           // Enable the Schedule button 
           _utm.setEnabled("ScheduleHeartBeat_Button",true);
        }
        
    }

   

public void update(Object o) {

}
}

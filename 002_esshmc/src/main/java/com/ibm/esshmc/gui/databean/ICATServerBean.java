/*
 * Backs a panel that shows whether a server is running and whether it starts at boot, and sends
 * the user's chosen changes to a tasklet. The constructor keeps the status map. prepare() turns
 * the map's "serverStatus" and "serverCfgStatus" strings into the current-state text and one
 * selection per radio group, and records the same starting choices in _origMap. On Apply,
 * panelAction() maps the radio selections back to option words and posts them in one tasklet
 * request, together with _origMap and the original map. prepare() must run before panelAction(),
 * because it sets the task manager that Apply uses.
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
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;

/**
 * This Class is Model(MVC) for controlling the ICAT server
 * 
 */
public class ICATServerBean extends PanelBean {
	
	//Initialize Trace masks
	public final static String TRACE_MASKT="ECASSFIT";
	public final static String TRACE_MASKF="ECASSFIF";
	public final static String TRACE_MASKD="ECASSFID";
	
	/**
	 * Set by prepare() and used by the Apply branch of panelAction(); it is null until prepare()
	 * has run, and being transient it is not kept when the bean is serialized.
	 */
	private transient UserTaskManager _utm;
	/**
	 * Status map given to the constructor; setDataOnPanel() reads it and Apply passes it on
	 * unchanged as "dataMap".
	 */
	private HashMap _map = null;
	 public static final String PANEL_ID = "ICATPanel";
	 /**
	  * Option words for the state shown when the panel was prepared, under the keys "serverOption"
	  * and "bootOption"; every setDataOnPanel() call builds it again from scratch.
	  */
	 private  HashMap _origMap;
		/** Data element for the current state box */
		private String m_sCurrentStateBox;
		/** Data element for the server Options  Radio group */
		private String[] m_sServerOptionsRadioGroupSelection;
		/** Data element for the Boot options Radio group  */
		private String[] m_sBootOptionsRadioGroupSelection;
		
	/**
	 * Purpose: 
	 * Constructor for ICATServerBean
	 * 
	 *
	 */
	public ICATServerBean(HashMap map) {
		if(Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,"-->ICATServerBean(HashMap)");
		}
		_map = map ;			
		if(Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,"<--ICATServerBean(HashMap)");
		}
	}


	//Setter and getter methods
	public void setCurrentStateBox(String sCurrentStateBox)
	throws com.ibm.ui.framework.IllegalUserDataException
	{
	m_sCurrentStateBox=sCurrentStateBox;
	}
	public String getCurrentStateBox()
	{
	return m_sCurrentStateBox;
	}

	public void setServerOptionsRadioGroupSelection(String[] sServerOptionsRadioGroupSelection)
	throws com.ibm.ui.framework.IllegalUserDataException
	{
	m_sServerOptionsRadioGroupSelection=sServerOptionsRadioGroupSelection;
	}
	public String[] getServerOptionsRadioGroupSelection()
	{
	return m_sServerOptionsRadioGroupSelection;
	}

	public void setBootOptionsRadioGroupSelection(String[] sBootOptionsRadioGroupSelection)
	throws com.ibm.ui.framework.IllegalUserDataException
	{
	m_sBootOptionsRadioGroupSelection=sBootOptionsRadioGroupSelection;
	}
	public String[] getBootOptionsRadioGroupSelection()
	{
	return m_sBootOptionsRadioGroupSelection;
	}

	/**
	 * Purpose: 
	 * Method for getting Capabilites of the bean
	 * 
	 *
	 */
	public Capabilities getCapabilities(){
		return null;
	}

	/**
	 * Purpose: 
	 * Method for verifying changes
	 * 
	 *
	 */
	public void verifyChanges() throws IllegalUserDataException{
	}

	/**
	 * Purpose: 
	 * Method for loading the panelBean data elements
	 * 
	 *
	 */
	public void load(){
		
		
 		// These are empty arrays, so the selection getters have no element 0 until
 		// setDataOnPanel() replaces them with one-element arrays; packagePanelData() reads element
 		// 0 and depends on that.
 		m_sCurrentStateBox="";
		m_sServerOptionsRadioGroupSelection=new String[0];
		m_sBootOptionsRadioGroupSelection=new String[0];
		
	}
	
	/**
	 * Purpose: 
	 * Mehtod for saving data elements
	 * 
	 *
	 */
	public void save(){
	}
	
	/**
	 * Purpose: 
	 * Method for setting data on panel
	 * 
	 *
	 */
	public void prepare() {
		if(Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,"-->ICATServerBean.prepare()");
		}
		_utm = getUserTaskManager();
		setDataOnPanel();
		_utm.refreshAllElements();
		
		if(Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,"<--ICATServerBean.prepare()");
		}
	}

	public void setDataOnPanel() {
		
		_origMap = new HashMap();
		
		// Each radio group selection is a one-element array holding the chosen button name.
		String[] serverRadioButtonData=new String[1];
		// Both values are cast to String and used below, so the map must hold both keys with
		// string values or a NullPointerException or ClassCastException follows.
		String serverStatus=(String)_map.get("serverStatus");
		String serverCfgStatus=(String)_map.get("serverCfgStatus");
		if(Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,"<-->"+"ICATServerBean.setDataOnPanel()"+":Map Passed to the Panel is :" + _map.toString());
		}
		
		
		// A substring test, not equality: "0" and "10" both give Running, while "1" gives Stopped.
		if(serverStatus.indexOf("0")>-1){
			//status contains "0": the server is running
			serverRadioButtonData[0]="StartServerButton";
			this.setCurrentStateBox("Running");
			_origMap.put("serverOption","start");
			Trace.trace(TRACE_MASKT,"<-->"+"ICATServerBean.setDataOnPanel()"+":1");
		}
		else{
			//otherwise the server is stopped
			serverRadioButtonData[0]="StopServerButton";
			this.setCurrentStateBox("Stopped");
			_origMap.put("serverOption","stop");
			Trace.trace(TRACE_MASKT,"<-->"+"ICATServerBean.setDataOnPanel()"+":2");			
							
		}
		this.setServerOptionsRadioGroupSelection(serverRadioButtonData);
		
		//For bootoptions radiobuttons
		String[] bootRadioButtonData=new String[1];
		// Exact match, including the two spaces before "off" or "on"; any other text, such as a
		// single space, falls to the last branch.
		if(serverCfgStatus.equals("dsStorageManagerServer  off")){
			//autostart is OFF
			bootRadioButtonData[0]="StartAtBootNoButton";
			_origMap.put("bootOption","none");
			Trace.trace(TRACE_MASKT,"<-->"+"ICATServerBean.setDataOnPanel()"+":3");
		}
		else if(serverCfgStatus.equals("dsStorageManagerServer  on")){
			//autostart is ON
			bootRadioButtonData[0]="StartAtBootButton";
			_origMap.put("bootOption","normal");
			Trace.trace(TRACE_MASKT,"<-->"+"ICATServerBean.setDataOnPanel()"+":4");
		}
		else{
			// In this case neither boot button is chosen: element 0 stays null and no "bootOption"
			// is put in _origMap.
			Trace.trace(TRACE_MASKT,"<-->"+"ICATServerBean.setDataOnPanel()"+":5");
		}
			
		this.setBootOptionsRadioGroupSelection(bootRadioButtonData);
	}

	/**
	 * Translates the current radio selections into the same option words used in _origMap, so both
	 * maps can be compared key by key; for example StartServerButton gives "start" and
	 * StartAtBootNoButton gives "none". A selection that matches neither button leaves that option
	 * null.
	 */
	public HashMap packagePanelData()
	{
		HashMap aMap=new HashMap();
			
		//prepare a map with appropriate keys and put it in the bean.
		//that'll come handy during tasklet processing.
		String serverOption=null;
		String bootOption=null;
				
		// Element 0 of the server selection must be non-null here; setDataOnPanel() always sets it
		// to one of the two button names.
		if(this.getServerOptionsRadioGroupSelection()[0].equals("StartServerButton")){
			serverOption= "start";
		}
		else if(this.getServerOptionsRadioGroupSelection()[0].equals("StopServerButton")){
			serverOption= "stop";
		}
			
		// The constant is written first because the boot selection can be null when the status
		// text matched neither value; a null selection then gives a null bootOption.
		if("StartAtBootButton".equals(this.getBootOptionsRadioGroupSelection()[0])){
				bootOption="normal";
			}
		else if("StartAtBootNoButton".equals(this.getBootOptionsRadioGroupSelection()[0])){	
				bootOption="none";
			}
		aMap.put("serverOption",serverOption);
		aMap.put("bootOption",bootOption);
		return aMap;
			
	}
		
	/**
	 * Purpose: 
	 * Method for handling the Apply, Exit and Help buttons
	 * 
	 *
	 */
	public void panelAction(TaskActionEvent e) {
		if(Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,"-> ICATServerBean.panelAction() ");
		}
		String elementName = e.getElementName();
		Trace.trace(TRACE_MASKT,"panelAction()"+ "-> Button clicked is : " + elementName);
		
		if (elementName.equals("Apply_button")==true)
		{
			Trace.trace(TRACE_MASKT,"inside IF"+"-> Button clicked is : " + elementName);
			// Both radio groups are stored before packagePanelData() reads their selections
			// through the getters.
			_utm.storeElement("ServerOptionsRadioGroup");
			_utm.storeElement("BootOptionsRadioGroup");
			
			PanelTaskletRequest tktRequest = new PanelTaskletRequest();
			HashMap aMap=packagePanelData();
			//put the required mappings in the request
			tktRequest.setData("origPanelData",_origMap);
			tktRequest.setData("newPanelData",aMap);
			tktRequest.setData("dataMap",_map);	
			tktRequest.setData("button", elementName);
			postTaskletRequest(tktRequest);			
		}
		else if(elementName.equals("Exit_button")==true){
			this.dispose();
		}
		else if(elementName.equals("Help_button")==true){
			LaunchInfoCenterActionListener launcher=null;
			try{
				// Any failure while getting the launcher is printed and leaves launcher null,
				// which the check below reports.
				launcher = InfoCenterActionDisplayInfo.getLauncher();
			}catch(Exception ex){
				System.out.println(ex);
			}
			if(launcher == null) {
				System.out.println("Help Launcher is null");
			}
			else{
				launcher.launchKey("StartStopIcatHelpKey");
			}
			
		}
		else{
			if(Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT,"Error: Invalid button attribute name in ManageLssBean");
			}
		 }
		if(Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,"<-- ICATServerBean.panelAction()");
		}
	}	
}

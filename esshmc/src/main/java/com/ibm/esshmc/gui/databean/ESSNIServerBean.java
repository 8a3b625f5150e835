/*
 * Backs a server control panel offering start or stop, a boot option and a logging checkbox.
 * prepare() reads four status strings from the constructor map, sets the matching radio and
 * checkbox fields, records the same choices in _origMap, and refreshes the panel. On Apply,
 * panelAction stores the panel elements into the bean, and packagePanelData maps the chosen button
 * ids back to the words used in _origMap. The original map, the new map and the raw map are all
 * posted to the tasklet together. Sync and Reset post only the button name, Exit disposes the
 * panel, and Help opens a help key.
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

public class ESSNIServerBean extends PanelBean
{
    private transient UserTaskManager _utm;
    
    /**
     * Status map supplied by the caller; it is read in setDataOnPanel and passed on unchanged as
     * "dataMap".
     */
    private HashMap _map;
    
    /**
     * Rebuilt by each setDataOnPanel call. It uses the same keys and option words as
     * packagePanelData, so old and new choices can be compared entry by entry.
     */
    private HashMap _origMap;
       
    public final static String TRACE_MASKT = "ECASSFIT";
    public final static String TRACE_MASKF = "ECASSFIF";
    public final static String TRACE_MASKD = "ECASSFID";
    public final static String PANEL_ID = "ESSNIPanel";
    
    private String m_sCurrentStateCheckBox;
    /**
     * The radio-group selections hold a single button element id at index 0.
     */
    private String[] m_sServerOptionsRadioGroupSelection;
    private boolean m_bEnableLoggingCheckBox;
    private String[] m_sBootOptionsRadioGroupSelection;
    
    public ESSNIServerBean(HashMap map)
    {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "-->ESSNIServerBean(HashMap)");
        
        _map = map;
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<--ESSNIServerBean(HashMap)");
    } //end of constructor
    
    
    
	/**
	 * @param _sCurrentStateCheckBox The to set m_sCurrentStateCheckBox.
	 */
	public void setCurrentStateCheckBox(String _sCurrentStateCheckBox) throws IllegalUserDataException
    {
		m_sCurrentStateCheckBox = _sCurrentStateCheckBox;
	}
    
	/**
	 * @return Returns the m_sCurrentStateCheckBox.
	 */
	public String getCurrentStateCheckBox()
    {
		return m_sCurrentStateCheckBox;
	}
    
	/**
	 * @param _sServerOptionsRadioGroupSelection The to set m_sServerOptionsRadioGroupSelection.
	 */
	public void setServerOptionsRadioGroupSelection(String[] _sServerOptionsRadioGroupSelection) throws IllegalUserDataException
    {
		m_sServerOptionsRadioGroupSelection = _sServerOptionsRadioGroupSelection;
	}
    
	/**
	 * @return Returns the m_sServerOptionsRadioGroupSelection.
	 */
	public String[] getServerOptionsRadioGroupSelection()
    {
		return m_sServerOptionsRadioGroupSelection;
	}
    
	/**
	 * @param _bEnableLoggingCheckBox The to set m_bEnableLoggingCheckBox.
	 */
	public void setEnableLoggingCheckBox(boolean _bEnableLoggingCheckBox) throws IllegalUserDataException
    {
		m_bEnableLoggingCheckBox = _bEnableLoggingCheckBox;
	}
	/**
	 * @return Returns the m_bEnableLoggingCheckBox.
	 */
	public boolean isEnableLoggingCheckBox()
    {
		return m_bEnableLoggingCheckBox;
	}
    
	/**
	 * @param _sBootOptionsRadioGroupSelection The to set m_sBootOptionsRadioGroupSelection.
	 */
	public void setBootOptionsRadioGroupSelection(String[] _sBootOptionsRadioGroupSelection) throws IllegalUserDataException
    {
		m_sBootOptionsRadioGroupSelection = _sBootOptionsRadioGroupSelection;
	}
    
	/**
	 * @return Returns the m_sBootOptionsRadioGroupSelection.
	 */
	public String[] getBootOptionsRadioGroupSelection()
    {
		return m_sBootOptionsRadioGroupSelection;
	}
    
    
    public Capabilities getCapabilities()
    {
        return null;
    } //end of getCapabilities
    
    
    public void verifyChanges() throws IllegalUserDataException
    {
    } //end of verifyChanges
    
    
    public void load()
    {
        //initialization
        m_sCurrentStateCheckBox = "";							//	current state default: nothing
        // Empty arrays are placeholders only; packagePanelData reads index 0, so it depends on
        // setDataOnPanel or the panel having filled them first.
        m_sServerOptionsRadioGroupSelection = new String[0];	//	server option default: nothing
        m_bEnableLoggingCheckBox = false;						//	logging default: unchecked
        m_sBootOptionsRadioGroupSelection = new String[0];	//	boot option default: nothing
    } //end of load
    
    
    public void save()
    {
    } //end of save
    
    
    public void prepare()
    {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "-->ESSNIServerBean.prepare()");
        
        _utm = this.getUserTaskManager(); //get UserTaskManager pointer

        //update the panel data to reflect the server data
        setDataOnPanel();
        
        // Refreshes after the fields are set so the panel shows the values just derived.
        _utm.refreshAllElements();

        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<--ESSNIServerBean.prepare()");
    } //end of prepare
    
    
    public void setDataOnPanel()
    {	
    	_origMap = new HashMap();

    	//value for server and boot option
    	String serverId;
    	String bootId;
    	
    	//value for current status and current config of EssNi Server and EssNi Cli Server 
    	String ninStatus = (String) _map.get("ninStatus");
    	String nieStatus = (String) _map.get("nieStatus");
    	String ninCfgStatus = (String) _map.get("ninCfgStatus");
    	String nieCfgStatus = (String) _map.get("nieCfgStatus");
    	
    	//set up server option. "Running" status if either server status is "0". "Stopped" status otherwise.
    	if (ninStatus.equals("0")) 
    	{
    		serverId = "StartServerButton";
    		setEnableLoggingCheckBox(false);
    		setCurrentStateCheckBox("Running");
    		
    		_origMap.put("serverOption", "start");
    		_origMap.put("enableOption", "false");
    		Trace.trace(TRACE_MASKT, "<-->ESSNIServerBean.setDataOnPanel():1");
		} 
    	else if (nieStatus.equals("0") )
		{
			serverId = "StartServerButton";
			setEnableLoggingCheckBox(true);
    		setCurrentStateCheckBox("Running");
    		
    		_origMap.put("serverOption", "start");
    		_origMap.put("enableOption", "true");
    		Trace.trace(TRACE_MASKT, "<-->ESSNIServerBean.setDataOnPanel():2");
		}
    	else 
    	{
    		serverId = "StopServerButton";
    		setEnableLoggingCheckBox(false);
    		setCurrentStateCheckBox("Stopped");
    		
    		_origMap.put("serverOption", "stop");
    		_origMap.put("enableOption", "false");
    		Trace.trace(TRACE_MASKT, "<-->ESSNIServerBean.setDataOnPanel():3");
		}
    	setServerOptionsRadioGroupSelection(new String[]{serverId});
    	
    	//set up boot option. "None" if both EssNi Server and EssNi Cli Server set to "off". 
    	if (ninCfgStatus.equals("nin  off"))
    	{
    		if (nieCfgStatus.equals("nie  off"))
    		{
    			bootId = "StartAtBootNoButton";
    			_origMap.put("bootOption", "none");
    			Trace.trace(TRACE_MASKT, "<-->ESSNIServerBean.setDataOnPanel():4");
    		} 
    		else
    		{
    			bootId = "StartAtBootExButton";
    			_origMap.put("bootOption", "extended");
    			Trace.trace(TRACE_MASKT, "<-->ESSNIServerBean.setDataOnPanel():5");
    		}
    	}
    	else
    	{
    		bootId = "StartAtBootButton";
    		_origMap.put("bootOption", "normal");
    		Trace.trace(TRACE_MASKT, "<-->ESSNIServerBean.setDataOnPanel():6");
    	}
    	
    	setBootOptionsRadioGroupSelection(new String[]{bootId});
    }
    
    
    /**
     * Package up the user data from the panel
     * so it can be passed to the Tasklet.
     * 		
     * @return java.util.HashMap
     */
    public HashMap packagePanelData() {
    	HashMap panelData = new HashMap();

    	String serverOption = null;
    	String bootOption = null;
    	String enableOption = null;
    	
    	// An id matching none of the branches leaves the option null, and null is then stored
    	// under its key.
    	if (getServerOptionsRadioGroupSelection()[0].equals("StartServerButton")) {
			serverOption = "start";
		} else if (getServerOptionsRadioGroupSelection()[0].equals("StopServerButton")) {
			serverOption = "stop";
		}
    	
    	if (getBootOptionsRadioGroupSelection()[0].equals("StartAtBootButton")) {
			bootOption = "normal";
		} else if (getBootOptionsRadioGroupSelection()[0].equals("StartAtBootExButton")) {
			bootOption = "extended";
		} else if (getBootOptionsRadioGroupSelection()[0].equals("StartAtBootNoButton")) {
			bootOption = "none";
		}
    	
    	if (isEnableLoggingCheckBox()) {
			enableOption = "true";
		} 
    	else { 
    		enableOption = "false"; 
    	}
    	
    	panelData.put("serverOption", serverOption);
    	panelData.put("bootOption", bootOption);
    	panelData.put("enableOption", enableOption);
    	
    	return panelData;
    }
    
    
    public void panelAction(TaskActionEvent event) 
    {
    	if (1 <= Trace.LEVEL)
    		Trace.trace(TRACE_MASKT, "-> ESSNIServerBean.panelAction() ");
    	
    	PanelTaskletRequest ptr = null;
    	String buttonClicked = event.getElementName();
    	Trace.trace(TRACE_MASKT, "panelAction()-> Button clicked is : "+ buttonClicked );

    	if (buttonClicked.equals("Apply_button")) 
    	{	
    		Trace.trace(TRACE_MASKT, "inside IF-> Button clicked is : "+ buttonClicked );
            // The panel values are stored into the bean before packagePanelData reads the
            // selection fields.
            _utm.storeElement("ServerOptionsRadioGroup");
            _utm.storeElement("BootOptionsRadioGroup");
            _utm.storeElement("EnableLoggingCheckBox");
    		HashMap newMap = packagePanelData();
			ptr = new PanelTaskletRequest();
			// The tasklet receives the original choices, the new choices and the raw status map
			// together.
			ptr.setData("origPanelData", _origMap);
			ptr.setData("newPanelData", newMap);
			ptr.setData("dataMap", _map);
			ptr.setData("button", buttonClicked);
			super.postTaskletRequest(ptr); 
    	}
    	else if (buttonClicked.equals("Sync_Button")||buttonClicked.equals("Reset_Button")) 
        {
    		Trace.trace(TRACE_MASKT, "inside IF-> Button clicked is : "+ buttonClicked );
			ptr = new PanelTaskletRequest();
			ptr.setData("button", buttonClicked);
			super.postTaskletRequest(ptr); 
        }
		else if (buttonClicked.equals("Exit_button")) 
    	{
			dispose();
		}
    	else if (buttonClicked.equals("Help_button")) 
		{
			LaunchInfoCenterActionListener launcher = null;
			try
			{
				// If getLauncher throws, the exception is printed and launcher stays null, so the
				// null branch below runs.
				launcher = InfoCenterActionDisplayInfo.getLauncher();
			}
			catch (Exception e)
			{
				System.out.println(e);
			}
			if (launcher == null)
			{
				System.out.println("Help Launcher is null");
			}
			else
			{
				launcher.launchKey("StartStopEssniHelpKey");
			}
		}
        else 
        {
        	// Any other element name is only traced, and nothing is posted.
        	if (1 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKT, "Error: Invalid button attribute name in ManageLssBean");
        }
    	
    	if (1 <= Trace.LEVEL)
    		Trace.trace(TRACE_MASKT, "<-- ESSNIServerBean.panelAction()");
    } //end of panelAction
    
    
} //end of class

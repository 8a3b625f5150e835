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
 * ICAT Server GUI bean
  */
public class ICATServerBean extends PanelBean {

    private transient UserTaskManager _utm;
    private HashMap _map;
    private HashMap _origMap;

    public static final String TRACE_MASKT = "ECASSFIT";
    public static final String TRACE_MASKF = "ECASSFIF";
    public static final String TRACE_MASKD = "ECASSFID";

    // some static constants for a panel purpose
    public static final String PANEL_ID            = "ICATPanel";

    //-----properties-----
    private String m_sCurrentStateBox;
    private String[] m_sServerOptionsRadioGroupSelection;
    private String[] m_sBootOptionsRadioGroupSelection;

    /**
     * Constructor for ICATServerBean
     * @param HashMap map contains the ICAT data
     */
    public ICATServerBean(HashMap map) {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-->ICATServerBean(HashMap)");
        }
        _map = map;
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<--ICATServerBean(HashMap)");
        }

    }

    /**
     * Set the CurrentStateBox property
     * 
     * @param aValue String
     */
	public void setCurrentStateBox(String aValue) throws IllegalUserDataException {
		m_sCurrentStateBox = aValue;
	}

    /**
     * Return the CurrentStateBox property.
     * 
     * @return String
     */
	public String getCurrentStateBox() {
		return m_sCurrentStateBox;
	}

    /**
     * Set the ServerOptionsRadioGroup Radio Button.
     * 
     * @param aValue String[]
     */
	public void setServerOptionsRadioGroupSelection(String[] aValue) throws IllegalUserDataException {
		m_sServerOptionsRadioGroupSelection = aValue;
	}

    /**
     * Return the ServerOptionsRadioGroup Radio Button.
     * 
     * @return String[]
     */
	public String[] getServerOptionsRadioGroupSelection() {
		return m_sServerOptionsRadioGroupSelection;
	}

    /**
     * Set the BootOptionsRadioGroup Radio Button.
     * 
     * @param aValue String[]
     */
	public void setBootOptionsRadioGroupSelection(String[] aValue) throws IllegalUserDataException {
		m_sBootOptionsRadioGroupSelection = aValue;
	}

    /**
     * Return the BootOptionsRadioGroup Radio Button.
     * 
     * @return String[]
     */
	public String[] getBootOptionsRadioGroupSelection() {
		return m_sBootOptionsRadioGroupSelection;
	}

    /**
     * Returns the capabilities for this data bean.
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
        m_sCurrentStateBox = "";
        m_sServerOptionsRadioGroupSelection = new String[0];
        m_sBootOptionsRadioGroupSelection = new String[0];
    }

    /**
     * Nothing to save for this panel
     */
    public void save() {
    }

	/**
     * Prepares the GUI for this bean. This method is invoked
     * immediately after the load has completed and after the
     * data collection panel has been shown. This method is
     * where event listeners are added, defaults set, hide, made
     * unmodifiable.
     */
    public void prepare() {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-->ICATServerBean.prepare()");
        }
        _utm = getUserTaskManager();
        setDataOnPanel();
        _utm.refreshAllElements();
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<--ICATServerBean.prepare()");
        }
    }

	/**
     * This method sets the panel values from the data map
     * and remembers the original options
     */
	public void setDataOnPanel() {
		_origMap = new HashMap();
		// Determine which server radio button to select
		String[] sRadioValues = new String[1];

		String sServerStatus = (String) _map.get("serverStatus");
		String sServerCfgStatus = (String) _map.get("serverCfgStatus");

		if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<-->ICATServerBean.setDataOnPanel():Map Passed to the Panel is :"+ _map.toString());
        }

		// Determine the state of the ICAT server
		if (sServerStatus.indexOf("0") > -1) {
			sRadioValues[0] = "StartServerButton";
			setCurrentStateBox("Running");
			_origMap.put("serverOption", "start");
			Trace.trace(TRACE_MASKT, "<-->ICATServerBean.setDataOnPanel():1");
		} else if (sServerStatus.indexOf("3") > -1) {
			sRadioValues[0] = "StopServerButton";
			setCurrentStateBox("Stopped");
			_origMap.put("serverOption", "stop");
			Trace.trace(TRACE_MASKT, "<-->ICATServerBean.setDataOnPanel():2");
		} else {
		    sRadioValues[0] = "StopServerButton";
			setCurrentStateBox("Unknown");
			_origMap.put("serverOption", "unknown");
			Trace.trace(TRACE_MASKT, "<-->ICATServerBean.setDataOnPanel():3");
		}

		// Set the selected server option
		setServerOptionsRadioGroupSelection(sRadioValues);

		// Some defaults
		String[] sBootRadioValues  = new String[1];

		// Server config 
		if (sServerCfgStatus.equals("dsStorageManagerServer  off")) {
			sBootRadioValues[0] = "StartAtBootNoButton";
			_origMap.put("bootOption", "none");
			Trace.trace(TRACE_MASKT, "<-->ICATServerBean.setDataOnPanel():3");
		} else if (sServerCfgStatus.equals("dsStorageManagerServer  on")) {
			sBootRadioValues[0] = "StartAtBootButton";
			_origMap.put("bootOption", "normal");
			Trace.trace(TRACE_MASKT, "<-->ICATServerBean.setDataOnPanel():4");
		} else {
			Trace.trace(TRACE_MASKT, "<-->ICATServerBean.setDataOnPanel():5");
		}

		// Set the selected boot option
		setBootOptionsRadioGroupSelection(sBootRadioValues);
	} // end of setDataOnPanel method

	/**
     * This method packages the data which comes from the panel
     * and converts it into a HashMap
     * @return HashMap data read from Panel
     */
	public HashMap packagePanelData() {
		// set HashMap for delivery to server
		HashMap map = new HashMap();

		// Select Booting option
		String bootOption = null;
		String serverOption = null;
		String SelectedServerButton = getServerOptionsRadioGroupSelection()[0];
		if (SelectedServerButton.equals("StartServerButton")) {
			serverOption = "start";
		} else if (SelectedServerButton.equals("StopServerButton")) {
  			serverOption = "stop";
		}
		String SelectedBootButton = getBootOptionsRadioGroupSelection()[0];
		if ("StartAtBootButton".equals(SelectedBootButton)) {
			bootOption = "normal";
  		} else if ("StartAtBootNoButton".equals(SelectedBootButton)) {
  			bootOption = "none";
		}
		
		map.put("serverOption",serverOption);	
		map.put("bootOption",bootOption);	

		return map;
	} // end of packagePanelData method

    /**
     * Method to handle when action occurs on the panel.
     */
    public void panelAction(TaskActionEvent aEvent) {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> ICATServerBean.panelAction() ");
        }

        String elementName = aEvent.getElementName();
	    // Got here from a button push. Determine if Apply or Exit button was pressed
        Trace.trace(TRACE_MASKT, "panelAction()-> Button clicked is : " + elementName);
        if (elementName.equals("Apply_button")) {
            Trace.trace(TRACE_MASKT, "inside IF-> Button clicked is : " + elementName);

            // store element values into userTaskManager
			_utm.storeElement("ServerOptionsRadioGroup");
			_utm.storeElement("BootOptionsRadioGroup");

            // Build request object
            PanelTaskletRequest request = new PanelTaskletRequest();
            HashMap _panelMap = packagePanelData();
            request.setData("origPanelData", _origMap);
            request.setData("newPanelData", _panelMap);
            request.setData("dataMap", _map);
            request.setData("button", elementName);
            postTaskletRequest(request);
        } else if(elementName.equals("Exit_button")) {
            // Return to the root panel
            dispose();
        } else if(elementName.equals("Help_button")) {
            // Process the help launcher
            LaunchInfoCenterActionListener launchHandler = null;
            try {
                launchHandler = InfoCenterActionDisplayInfo.getLauncher();
            } catch (Exception e) {
                System.out.println(e);
            }
            if (launchHandler == null) {
                System.out.println("Help Launcher is null");
            } else {
                launchHandler.launchKey("StartStopIcatHelpKey");
            }
        } else {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "Error: Invalid button attribute name in ManageLssBean");
            }
        }
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<-- ICATServerBean.panelAction()");
        }
    }
} // end of ICATServerBean class definition

package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.sff.fm.SfmRsrcUtil;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This class handles the power status and 
 * power control for the Storage Facility.
 * 
 */
public class PowerStatusControlManager
{

    /** The ID used to tag all trace and log messages. */
    public static final String CALLER_ID = "ESFWPPM";

    /** The trace mask for trace entries. */
    public static final String TRACE_MASKT = "ESFWPPMT";

    /** The trace mask for trace flows. */
    public static final String TRACE_MASKF = "ESFWPPMF";

    /** The trace mask for trace data. */
    public static final String TRACE_MASKD = "ESFWPPMD";

    /** The resource name of the PowerControl panel. */
    public static final String POWER_CONTROL_PANEL = "PowerControlPanel";

    /** The resource name of the PowerStatus panel. */
    public static final String POWER_STATUS_PANEL = "PowerStatusPanel";

    // PowerControl Panel Button names
    /** The name of the Ok button on the PowerControl pannel. */
	public static final String PANEL_OK_BUTTON         	 = "Ok_button";
	
	/** The name of the Close button on the PowerControl pannel. */
    public static final String PANEL_CLOSE_BUTTON        = "Close_button";
    
    /** The name of the Apply button on the PowerControl pannel. */
    public static final String PANEL_APPLY_BUTTON        = "Apply_button";
    
    /** The name of the Refresh button on the PowerControl pannel. */
    public static final String PANEL_REFRESH_BUTTON      = "Refresh_button";
    
    /** The name of the Help button on the PowerControl pannel. */
    public static final String PANEL_HELP_BUTTON         = "Help_button";

    /** The resource name of the confirm message title. */
    public static final String GUI_CONFIRM_TITLE = "ESFWPPM001";

    /** The resource name of the confirm message. */
    public static final String GUI_CONFIRM_MESSAGE = "ESFWPPM002";

    /** The resource name of the PowerStatus Error message title. */
    public static final String POWER_STATUS_ERROR_TITLE = "ESFWPPM003";
    
    /** The resource name for the error message Unable To Find Battery Life. */
    public static final String UNABLE_TO_FIND_BATTERY_LIFE = "ESFWPPM004";

    /** The resource name for the error message Unable To Find Storage Facility Systems. */
    public static final String UNABLE_TO_FIND_STORAGE_FACILITY_SYSTEMS = "ESFWPPM005";

    /**
     * The resource name for the error message 
     * Unable To Find Storage Facility System Power State.
     */
    public static final String UNABLE_TO_FIND_STORAGE_FACILITY_SYSTEM_POWER_STATE = "ESFWPPM006";

    /** The resource name for the error message Unable To Find Storage Facility. */
    public static final String UNABLE_TO_FIND_STORAGE_FACILITY = "ESFWPPM007";
	
    /** The resource name for the error message Unable To Find Storage Facility Power. */
    public static final String UNABLE_TO_FIND_STORAGE_FACILITY_POWER = "ESFWPPM008";
	
    /** The resource name for the error message Unable To Find Power Control. */
    public static final String UNABLE_TO_FIND_POWER_CONTROL = "ESFWPPM009";

    /** The resource name for the error message Unable To Find ZSeries. */
    public static final String UNABLE_TO_FIND_ZSERIES = "ESFWPPM010";
	
    /** The resource name for the error message Unable To Find Schedule Times. */
    public static final String UNABLE_TO_FIND_SCHEDULE_TIMES = "ESFWPPM011";
	
    /** The resource name of the PowerControl Error message title. */
    public static final String POWER_CONTROL_ERROR_TITLE = "ESFWPPM012";
	
    /** The resource name for the error message Unable To Power Off. */
    public static final String UNABLE_TO_POWER_OFF = "ESFWPPM013";
	
    /** The resource name for the error message Unable To Power On. */
    public static final String UNABLE_TO_POWER_ON = "ESFWPPM014";
	
    /** The resource name for the error message Unable To Set Service Lock. */
    public static final String UNABLE_TO_SET_SERVICE_LOCK = "ESFWPPM015";
	
    /** The resource name for the error message Unable To Reset Service Lock. */
    public static final String UNABLE_TO_RESET_SERVICE_LOCK = "ESFWPPM016";
	
    /** The resource name for the error message Unable To Change Power Control Mode. */
    public static final String UNABLE_TO_CHANGE_POWER_CONTROL_MODE = "ESFWPPM017";
	
    /** The resource name for the error message Unable To Update Schedule. */
    public static final String UNABLE_TO_UPDATE_SCHEDULE = "ESFWPPM018";
	
    /** The resource name for the error message ZSeries not available. */
    public static final String ZSERIES_NOT_AVAILABLE = "ESFWPPM019";
	
    /** The resource name for the error message Power Control must be remote. */
    public static final String POWER_CONTROL_MUST_BE_REMOTE = "ESFWPPM020";
	
    /** The resource name for the error message Power State Exception. */
    public static final String POWER_STATE_EXCEPTION = "ESFWPPM021";

    /** The resource name of the invalid input information title.. */
    public static final String INVALID_INPUT_INFORMTAION_TITLE = "ESFWPPM022";
	
    /** The resource name for the error message Invalid Power Control Mode. */
    public static final String INVALID_POWER_CONTROL_MODE = "ESFWPPM023";
	
    /** The resource name for the error message Invalid On Schedule Time. */
    public static final String INVALID_ON_SCHEDULE_TIME = "ESFWPPM024";
	
    /** The resource name for the error message Invalid Off Schedule Time. */
    public static final String INVALID_OFF_SCHEDULE_TIME = "ESFWPPM025";
	
    /** The resource name for the error message Invalid Schedule. */
    public static final String INVALID_SCHEDULE = "ESFWPPM026";
	
    /** The resource name for the error message Unable To Initialize. */
    public static final String UNABLE_TO_INITIALIZE = "ESFWPPM027";

    /** The resource name of the Powering title. */
    public static final String POWER_CONTROL_TITLE = "ESFWPPM028";

    /** The resource name of the updating sttings title. */
    public static final String UPDATING_SETTINGS = "ESFWPPM029";
	
    /** The resource name of the confirm message when switch is in temp remote. */
    public static final String GUI_CONFIRM_MESSAGE_DELAY = "ESFWPPM030";

    // Power actions
    /** The power on action string. */
    public static final String POWER_ON_ACTION = "ON";

    /** The power off action string. */
    public static final String POWER_OFF_ACTION = "OFF";

    // RMC Power Status Values
    /** The raw RMC power equals on. */
    public static final int RMC_ON = 0;

    /** The raw RMC power equals off. */
    public static final int RMC_OFF = 1;

    /** The raw RMC power equals powering on. */
    public static final int RMC_POWERING_ON = 2;

    /** The raw RMC power equals powering off. */
    public static final int RMC_POWERING_OFF = 3;

    /** The raw RMC power equals error. */
    public static final int RMC_ERROR = 4;

    // PowerStatusPanel Bean Values
    /** The Storage Facility Power State equals off. */
    public static final int BEAN_OFF = 0;

    /** The Storage Facility Power State equals powering off. */
    public static final int BEAN_POWERING_OFF = 1;

    /** The Storage Facility Power State equals powering on. */
    public static final int BEAN_POWERING_ON = 2;

    /** The Storage Facility Power State equals on. */
    public static final int BEAN_ON = 3;

    /** The Storage Facility Power State equals error. */
    public static final int BEAN_ERROR = 4;

    // RMC SFS Power State Values
    /** The Storage Facility Power State is Not Powered On. */
    public static final int RMC_SFS_NO_POWER = 0;
    
    /** The Storage Facility Power State is Standby. */
    public static final int RMC_SFS_STANDBY = 1;
    
    /** The Storage Facility Power State is Initialization Failed. */
    public static final int RMC_SFS_INIT_FAIL = 2;
    
    /** The Storage Facility Power State is Powering On. */
    public static final int RMC_SFS_POWERING_ON = 3;
    
    /** The Storage Facility Power State is Error Dump. */
    public static final int RMC_SFS_ERROR_DUMP = 4;
    
    /** The Storage Facility Power State is Powering Off. */
    public static final int RMC_SFS_POWERING_OFF = 5;
    
    /** The Storage Facility Power State is POWER Hypervisor Ready. */
    public static final int RMC_SFS_PHYP_READY = 6;
    
    /** The Storage Facility Power State is POWER Hypervisor Standby. */
    public static final int RMC_SFS_PHYP_STANDBY = 7;

    /** The Storage Facility Power State is Unknown - used to indicate an error. */
    public static final int RMC_SFS_UNDETERMINED = -1;

    // PowerStatusPanel Bean Values
    /** The Storage Facility State equals off. */
    public static final String BEAN_SFS_OFF = "Off";

    /** The Storage Facility State equals powering off. */
    public static final String BEAN_SFS_POWERING_OFF = "Powering Off";

    /** The Storage Facility State equals powering on. */
    public static final String BEAN_SFS_POWERING_ON = "Powering On";

    /** The Storage Facility State equals on. */
    public static final String BEAN_SFS_ON = "On";

    /** The Storage Facility State equals POWER Hypervisor Standby. */
    public static final String BEAN_SFS_PHYP_STANDBY = "Phyp Standby";            

    /** The Storage Facility State equals error. */
    public static final String BEAN_SFS_ERROR = "Error";

    // RMC Power Management Mode Values
    /** The power state Source equals local. */
    public static final int RMC_LOCAL = 0;

    /** The power state Source equals remote manual. */
    public static final int RMC_REMOTE_MANUAL = 1;

    /** The power state Source equals remote auto. */
    public static final int RMC_REMOTE_AUTO = 2;

    /** The power state Source equals remote scheduled manual. */
    public static final int RMC_REMOTE_SCHEDULED_MANUAL = 3;

    /** The power state Source equals remote scheduled auto. */
    public static final int RMC_REMOTE_SCHEDULED_AUTO = 4;

    /** The power state Source equals remote zseries. */
    public static final int RMC_REMOTE_ZSERIES = 5;

    // PowerStatusPanel Bean Values
    /** The power state Source equals local. */
    public static final int BEAN_LOCAL = 0;

    /** The power state Source equals remote. */
    public static final int BEAN_REMOTE = 1;

    /** The power state Source equals remote zseries. */
    public static final int BEAN_REMOTE_ZSERIES = 0;
	
    /** The power state Source equals remote auto. */
    public static final int BEAN_REMOTE_AUTO = 1;
	
    /** The power state Source equals remote manual. */
    public static final int BEAN_REMOTE_MANUAL = 2;
	
    /** The power state Source equals remote scheduled manual. */
    public static final int BEAN_REMOTE_SCHEDULED_MANUAL = 3;
	
    /** The power state Source equals remote scheduled auto. */
    public static final int BEAN_REMOTE_SCHEDULED_AUTO = 4;
	
    /** The power state Source equals remote local. */
    public static final int BEAN_REMOTE_LOCAL = 5;

    /** The raw RMC zSeries feature equals available. */
    public static final int RMC_ZSERIES_AVAILABLE = 1;

    /** The raw RMC zSeries feature equals not available. */
    public static final int RMC_ZSERIES_UNAVAILABLE = 0;

    /** The bean value for unavailable properties. */
    public static final int BEAN_VALUE_UNAVAILABLE = -1;
    
    /** The bean value for unavailable batteries. */
    public static final int NO_BATTERY = -1;

    /** The number of batteries in a rack. */
    public static final int BATTERY_NUMBER = 3;
    
    /** Array of week days. */
    public static final String[] DAYS = {"Monday", "Tuesday", 
                                "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    /** The number of months in a year. */
    public static final int MONTHS_IN_YEAR = 12;

    /** The string used for am. */
    public static final String AM = "AM";

    /** The string used for pm. */
    public static final String PM = "PM";

    /** The GUIProxy used to retrieve and display data. */
    private GUIProxy _guiProxy;

    /** The storage facility machine type and model and serial number. */
    private String _storageFacilityMTMS;

    /** The storage facility manager used to control the storage facility power. */
    private StorageFacilityManager _storageFacilityManager;
    
    /** The lock for the storage facility. */
	private String _LockToken;
    

    /** Constructor. */
    public PowerStatusControlManager()
    {
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, 
                    "->PowerStatusControlManager.PowerStatusControlManager()");
        }
        
		Trace.trace(TRACE_MASKD, "PowerStatusControlManager DEBUG MODE");
        
        // This instance is used for the calls that change the facility: power, mode, schedule.
        // Lookups go through StorageFacilityManager's static methods.
        _storageFacilityManager = new StorageFacilityManager();
        
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, 
                    "<-PowerStatusControlManager.PowerStatusControlManager()");
        }
    }
    
    /**
     * The entry point when the PowerStatus tool is called.
     *
     * @param guiProxy The GUIProxy for displaying the panel.
     * @param sfMTMS   The machine type and model with serial number
     *                            for the selected storage facility.
     * 
     * @throws PanelDisplayException
     */
    public void startPowerStatus(GUIProxy guiProxy, String sfMTMS) throws PanelDisplayException
    {
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, 
                    "->PowerStatusControlManager.startPowerStatus(GUIProxy, " + sfMTMS + ")");
        }
        
        // These fields must be set before any update method runs. A later start call replaces them
        // for all subsequent panel actions.
        _guiProxy = guiProxy;
        _storageFacilityMTMS = sfMTMS;
        
        try
        {
            // Updates the PowerStatus Panel.
            updatePowerStatus();
        }
        catch(InitializationException ie)
        {
            Trace.trace(TRACE_MASKT, 
                   "PowerStatusControlManager" +
                   " --> Exception caught: " + getStackTraceString(ie));
            // Initialization failure is reported to the user instead of propagating, so only
            // PanelDisplayException leaves this method.
            _guiProxy.showErrorMsg(POWER_STATUS_ERROR_TITLE, 
                    UNABLE_TO_INITIALIZE, CALLER_ID, true);
        }
        
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, 
                    "<-PowerStatusControlManager.startPowerStatus(GUIProxy, String)");
        }
    }
    
    /**
     * The entry point when the PowerControl tool is called.
     *
     * @param guiProxy The GUIProxy for displaying the panel.
     * @param sfMTMS   The machine type and model with serial number
     *                             for the selected storage facility.
     * 
     * @throws PanelDisplayException
     */
    public void startPowerControl(GUIProxy guiProxy, String sfMTMS) throws PanelDisplayException
    {
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, 
                    "->PowerStatusControlManager.startPowerControl(GUIProxy, String)");
        }
        
        _guiProxy = guiProxy;
        _storageFacilityMTMS = sfMTMS;
        
        try
        {
            // Updates the PowerControl Panel.
            updatePowerControl();
        }
        catch(InitializationException ie)
        {
            Trace.trace(TRACE_MASKT, 
                    "PowerStatusControlManager" + 
                    " --> Exception caught: " + getStackTraceString(ie));
            _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                    UNABLE_TO_INITIALIZE, CALLER_ID, true);
        }
        
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, 
                    "<-PowerStatusControlManager.startPowerControl(GUIProxy, String)");
        }
    }
   
    public void resetOnError()
    {
    
    	if(1 <= Trace.LEVEL)
    	{
    		Trace.trace(TRACE_MASKT, "->PowerStatusControlManager.resetOnError()");
    	}
    
    	// After this, every update call throws InitializationException until a start method runs
    	// again.
    	_guiProxy = null;
    	_storageFacilityMTMS = null;
    
    	if(1 <= Trace.LEVEL)
    	{
    		Trace.trace(TRACE_MASKT, "<-PowerStatusControlManager.resetOnError()");
    	}
    
    }    
    /**
     * Update the PowerStatusPanel.
     * 
     * @throws PanelDisplayException
     * @throws InitializationException if the manager is not initialized.
     */
    public void updatePowerStatus() throws PanelDisplayException, InitializationException
    {
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, 
                    "->PowerStatusControlManager.updatePowerStatus()");
        }
        
        //if the GUIProxy or StorageFacilityMTMS is null
        if(_guiProxy == null || _storageFacilityMTMS == null)
        {
            throw new InitializationException(this, "PowerStatusControlManager not initialized.");
        }
        
        boolean Error = false;
        
        // retrieve the battery life information
        HashMap outMap = buildBatteryLifeMap();
        
        // A battery lookup failure ends the update with only that error. The system lookups below
        // are not attempted.
        if(outMap == null)
        {
            Trace.trace(TRACE_MASKD, 
                    "PowerStatusControlManager --> buildBatteryLifeMap() returned null");
            _guiProxy.showErrorMsg(POWER_STATUS_ERROR_TITLE, 
                    UNABLE_TO_FIND_BATTERY_LIFE, CALLER_ID, true);
            Error = true;
        }
        else
        {
            // update the map to include the mtms
            outMap.put("PowerControlStorageFacilityMTMS", _storageFacilityMTMS);

            //retrieve the power status information
            RMCResourceServiceDataBean[] systemPowerBeans = 
                            new RMCResourceServiceDataBean[2];
            // The panel identifies the two managed systems simply as "0" and "1". Their MTMS
            // values are fetched separately from the facility bean.
            String[] systemIdentiferArray = new String[2];
            systemIdentiferArray[0] = "0";
            systemIdentiferArray[1] = "1";
            String[] systemStatusArray = new String[2];
            String[] systemMgrArray = new String[2];

            // get the systems information
            try
            {
                // retrieve the Storage Facility Resource
                RMCResourceServiceDataBean sfBean = 
                    StorageFacilityManager.findStorageFacility(_storageFacilityMTMS);
                if (sfBean == null)
                {
                    Trace.trace(TRACE_MASKD,  
                            "PowerStatusControlManager --> findStorageFacility() returned null");
                    _guiProxy.showErrorMsg(POWER_STATUS_ERROR_TITLE, 
                            UNABLE_TO_FIND_STORAGE_FACILITY, CALLER_ID, true);
                    Error = true;
                }
                else
                {
                    systemMgrArray[0] = StorageFacilityManager.getManagedSystem0MTMS
                                            (sfBean);
                    systemMgrArray[1] = StorageFacilityManager.getManagedSystem1MTMS
                                            (sfBean);

                    // get managed system0
                    Collection systemBeans = 
                        StorageFacilityManager.findStorageFacilitySystem(_storageFacilityMTMS, 
                                                                         systemMgrArray[0]);
                    
                    if(systemBeans == null)
                    {
                        String errorMsg = "Unable to find Storage Facility System: " + 
                                    systemMgrArray[0];
                        throw new Exception(errorMsg);
                    }
                    else
                    {
                        // Only the first matching system resource is used. An empty collection
                        // makes toArray()[0] throw, which is reported by the catch below.
                        systemPowerBeans[0] = 
                            (RMCResourceServiceDataBean)systemBeans.toArray()[0];
                    }

                    // get managed system1
                    systemBeans = 
                        StorageFacilityManager.findStorageFacilitySystem(_storageFacilityMTMS, 
                                                                         systemMgrArray[1]);
                    if(systemBeans == null)
                    {
                        String errorMsg = "Unable to find Storage Facility System: " + 
                                    systemMgrArray[1];
                        
                        throw new Exception(errorMsg);
                    }
                    else
                    {
                        systemPowerBeans[1] = 
                            (RMCResourceServiceDataBean)systemBeans.toArray()[0];
                    }
                }
            }
            catch(Exception e)
            {
                Trace.trace(TRACE_MASKT, 
                        "PowerStatusControlManager --> Exception caught: " + getStackTraceString(e));
                _guiProxy.showErrorMsg(POWER_STATUS_ERROR_TITLE, 
                        UNABLE_TO_FIND_STORAGE_FACILITY_SYSTEMS, CALLER_ID, true);
                Error = true;
            }
            
            // Both slots are checked after the catch, so each missing system adds its own error
            // message even when one was already shown above.
            if(systemPowerBeans[0] == null)
            {
                Trace.trace(TRACE_MASKT, 
                        "PowerStatusControlManager --> Storage Facilty System 0 Bean is null.");
                _guiProxy.showErrorMsg(POWER_STATUS_ERROR_TITLE, 
                        UNABLE_TO_FIND_STORAGE_FACILITY_SYSTEMS, CALLER_ID, true);
                Error = true;
            }
            if(systemPowerBeans[1] == null)
            {
                Trace.trace(TRACE_MASKT, 
                        "PowerStatusControlManager --> Storage Facilty System 1 Bean is null.");
                _guiProxy.showErrorMsg(POWER_STATUS_ERROR_TITLE, 
                        UNABLE_TO_FIND_STORAGE_FACILITY_SYSTEMS, CALLER_ID, true);
                Error = true;
            }
            
            // retrieve the state information
            try
            {
                // The loop stops at the first system whose state could not be mapped, so at most
                // one state error is shown.
                for(int i = 0; (!Error && i < systemIdentiferArray.length); i++)
                {
                    int rmcSfsPowerStatus = 
                        StorageFacilityManager.findPowerRunState
                            (_storageFacilityMTMS, systemMgrArray[i]);
                    switch(rmcSfsPowerStatus)
                    {
                        // Standby is shown as Off. No power, initialization failure, error dump
                        // and undetermined are all shown as Error. Values outside the known codes
                        // abort the panel.
                        case RMC_SFS_STANDBY:
                            systemStatusArray[i] = BEAN_SFS_OFF;
                            break;
                        case RMC_SFS_POWERING_ON:
                            systemStatusArray[i] = BEAN_SFS_POWERING_ON;
                            break;
                        case RMC_SFS_PHYP_READY:
                            systemStatusArray[i] = BEAN_SFS_ON;
                            break;
                        case RMC_SFS_POWERING_OFF:
                            systemStatusArray[i] = BEAN_SFS_POWERING_OFF;
                            break;
                        case RMC_SFS_ERROR_DUMP:
                            systemStatusArray[i] = BEAN_SFS_ERROR;
                            break;
                        case RMC_SFS_INIT_FAIL:
                            systemStatusArray[i] = BEAN_SFS_ERROR;
                            break;
                        case RMC_SFS_NO_POWER:
                            systemStatusArray[i] = BEAN_SFS_ERROR;
                            break;
                        case RMC_SFS_UNDETERMINED:
                            systemStatusArray[i] = BEAN_SFS_ERROR;
                            break;
                        case RMC_SFS_PHYP_STANDBY:
                            systemStatusArray[i] = BEAN_SFS_PHYP_STANDBY;
                            break;
                        default:
                            _guiProxy.showErrorMsg(POWER_STATUS_ERROR_TITLE, 
                                    UNABLE_TO_FIND_STORAGE_FACILITY_SYSTEM_POWER_STATE, CALLER_ID, true);
                            Error = true;
                            break;
                    }
                }

                // update the map with the array data
                outMap.put("SystemIdentifierArray", systemIdentiferArray);
                outMap.put("SystemStatusArray", systemStatusArray);
            }
            catch(Exception e)
            {  
                Trace.trace(TRACE_MASKT, 
                        "PowerStatusControlManager --> Exception caught: " + getStackTraceString(e));
                _guiProxy.showErrorMsg(POWER_STATUS_ERROR_TITLE, 
                        UNABLE_TO_FIND_STORAGE_FACILITY_SYSTEM_POWER_STATE, CALLER_ID, true);
                Error = true;
            }
         
            // The panel is shown only if every lookup succeeded. Otherwise the error messages
            // already shown are the only output.
            if(!Error)
            {
                Trace.trace(TRACE_MASKD,
                        "PowerStatusControlManager: output map " + outMap.toString());
                
                // display power status panel
                _guiProxy.displayPanel(POWER_STATUS_PANEL, outMap, null, CALLER_ID);
            }
        }
        
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, 
                    "<-PowerStatusControlManager.updatePowerStatus()");
        }
    }
    
    
    
    /**
     * Updates the PowerControl Panel.
     * 
     * @throws PanelDisplayException
     * @throws InitializationException if the manager is not initialized.
     */
    public void updatePowerControl() throws PanelDisplayException, InitializationException
    {
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, 
                    "->PowerStatusControlManager.updatePowerControl()");
        }
        
        //if the GUIProxy or StorageFacilityMTMS is null
        if(_guiProxy == null || _storageFacilityMTMS == null)
        {
            throw new InitializationException(this, "PowerStatusControlManager not initialized.");
        }
        
        HashMap outputMap = getCurrentPowerControl();

        // A null map means getCurrentPowerControl already reported the failure, so nothing more is
        // shown here.
        if(outputMap != null)
        {   
            Trace.trace(TRACE_MASKD,
                    "PowerStatusControlManager: output map " + outputMap.toString());
            // display PowerControl panel
            _guiProxy.displayPanel(POWER_CONTROL_PANEL, outputMap, null, CALLER_ID);
        }
        
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, 
                    "<-PowerStatusControlManager.updatePowerControl()");
        }
    }
    
    /**
     * Gathers information for the PowerControl Panel.
     * 
     * @return A hashmap containing all the data for the PowerControl panel.
     * 
     * @throws PanelDisplayException
     * @throws InitializationException if the manager is not initialized.
     */
    private HashMap getCurrentPowerControl() throws PanelDisplayException, InitializationException
    {
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "->PowerStatusControlManager.getCurrentPowerControl()");
        }
        
        boolean Error = false;
        
        HashMap outputMap = new HashMap();
        
        RMCResourceServiceDataBean sfBean = null;
        
        // Obtain the power control mode an power status
        try
        {
            // Retrieve the storage facility state information
            outputMap.put("PowerControlStorageFacilityMTMS", _storageFacilityMTMS);
            
            // retrieve bean
            sfBean = StorageFacilityManager.findStorageFacility(_storageFacilityMTMS);
            // A state refresh is requested first and the bean is fetched again, so the power and
            // mode values read below reflect the refreshed state. refreshPowerStatus only traces
            // its own failures, so a failed refresh still continues with the refetched bean.
            refreshPowerStatus(sfBean);
            
            // retrieve updated bean
            sfBean = StorageFacilityManager.findStorageFacility(_storageFacilityMTMS);
            if (sfBean == null)
            {
                Trace.trace(TRACE_MASKT, 
                        "PowerStatusControlManager --> findStorageFacility() returned null");
                _guiProxy.showErrorMsg(POWER_STATUS_ERROR_TITLE, 
                        UNABLE_TO_FIND_STORAGE_FACILITY, CALLER_ID, true);
                Error = true;
            }
        }
        catch(Exception e)
        {
            Trace.trace(TRACE_MASKT, 
                    "PowerStatusControlManager --> Exception caught: " + getStackTraceString(e));
            _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                    UNABLE_TO_FIND_STORAGE_FACILITY, CALLER_ID, true);
            Error = true;
        }
                
        // Obtain the storage facility state and power control values
        if(!Error)
        {
            try
            {
                //retrieve the power state information
                int powerState = StorageFacilityManager.getPowerState(sfBean);
                Trace.trace(TRACE_MASKT, 
                        "PowerStatusControlManager <--> POwerStatus value is : " + powerState);
                // The raw power codes are reordered into the panel's codes. For example, raw 0
                // (on) becomes 3, and raw 1 (off) becomes 0. Any other raw value aborts the panel.
                switch(powerState)
                {
                    case RMC_POWERING_OFF:
                        outputMap.put("PowerControlPowerStatus", new Integer(BEAN_POWERING_OFF));
                        break;
                    case RMC_POWERING_ON:
                        outputMap.put("PowerControlPowerStatus", new Integer(BEAN_POWERING_ON));
                        break;
                    case RMC_ON:
                        outputMap.put("PowerControlPowerStatus", new Integer(BEAN_ON));
                        break;
                    case RMC_OFF:
                        outputMap.put("PowerControlPowerStatus", new Integer(BEAN_OFF));
                        break;
                    case RMC_ERROR:
                        outputMap.put("PowerControlPowerStatus", new Integer(BEAN_ERROR));
                        break;
                    default:
                        _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                                UNABLE_TO_FIND_STORAGE_FACILITY_POWER, CALLER_ID, true);
                        Error = true;
                        break;
                }
            }
            catch(Exception e)
            {
                Trace.trace(TRACE_MASKT, 
                        "PowerStatusControlManager --> Exception caught: " + getStackTraceString(e));
                _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                        UNABLE_TO_FIND_STORAGE_FACILITY_POWER, CALLER_ID, true);
                Error = true;
            }
        }


        // Obtain the Power Control Source and Mode values
        if(!Error)
        {
            try
            {
                // The switch state is local only for RMC_LOCAL; every remote mode reports
                // BEAN_REMOTE. The panel mode codes use their own numbering. For example, raw
                // zSeries 5 becomes panel 0, and local becomes panel 5.
                switch(StorageFacilityManager.getHMCPowerControlMode(sfBean))
                {
                    case RMC_LOCAL:
                        outputMap.put("PowerControlSwitchState", new Integer(BEAN_LOCAL));
                        outputMap.put("PowerControlModeState", new Integer(BEAN_REMOTE_LOCAL));
                        break;
                    case RMC_REMOTE_MANUAL:
                        outputMap.put("PowerControlSwitchState", new Integer(BEAN_REMOTE));
                        outputMap.put("PowerControlModeState", new Integer(BEAN_REMOTE_MANUAL));
                        break;
                    case RMC_REMOTE_AUTO:
                        outputMap.put("PowerControlSwitchState", new Integer(BEAN_REMOTE));
                        outputMap.put("PowerControlModeState", new Integer(BEAN_REMOTE_AUTO));
                        break;
                    case RMC_REMOTE_SCHEDULED_MANUAL:
                        outputMap.put("PowerControlSwitchState", new Integer(BEAN_REMOTE));
                        outputMap.put("PowerControlModeState", new Integer(BEAN_REMOTE_SCHEDULED_MANUAL));
                        break;
                    case RMC_REMOTE_SCHEDULED_AUTO:
                        outputMap.put("PowerControlSwitchState", new Integer(BEAN_REMOTE));
                        outputMap.put("PowerControlModeState", new Integer(BEAN_REMOTE_SCHEDULED_AUTO));
                        break;
                    case RMC_REMOTE_ZSERIES:
                        outputMap.put("PowerControlSwitchState", new Integer(BEAN_REMOTE));
                        outputMap.put("PowerControlModeState", new Integer(BEAN_REMOTE_ZSERIES));
                        break;
                    default:
                        _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                                UNABLE_TO_FIND_POWER_CONTROL, CALLER_ID, true);
                        Error = true;
                        break;
                }
            }
            catch(Exception e)
            {
                Trace.trace(TRACE_MASKT, 
                        "PowerStatusControlManager --> Exception caught: " + getStackTraceString(e));
                _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                        UNABLE_TO_FIND_POWER_CONTROL, CALLER_ID, true);
                Error = true;
            }
        }
        
        // retrieve ZSeries availability
        if(!Error)
        {
            try
            {
                // Query the IBM.EssRPC resource for the zSeries feature code
                String expressionString = 
                    "storageFacilityMTMS=='" + _storageFacilityMTMS + "'";
                Vector props = new Vector();
                props.add("zSeriesFeatureCode");
                
                Map<String,Object>[] results = QueryRMC.queryResourceManager
                                        ("IBM.EssRPC", props, expressionString, true);
                
                // When the query returns no IBM.EssRPC resource, the feature is reported as
                // available. Only a present resource with a missing or blank feature code reports
                // it as unavailable.
                if ((results != null) && (results.length > 0))
                {
                    Map<String,Object> result = results[0];
                    CtString zSFCode = (CtString)result.get("zSeriesFeatureCode");
                    if (zSFCode == null)
                    {
                        // seriesFeatureCode attribute is not available.
                        outputMap.put("isZSeriesFeatureAvail", Boolean.FALSE);
                        Trace.trace(TRACE_MASKT, 
                                "PowerStatusControlManager --> zSeriesFeatureCode: is null");
                    }
                    else
                    {
                        String zSFC = zSFCode.getData();
                        if (zSFC != null)
                        {
                            //zSeries Feature code available
                            if (zSFC.trim().length() > 0)
                            {
                                outputMap.put("isZSeriesFeatureAvail", Boolean.TRUE);
                                Trace.trace(TRACE_MASKT, 
                                        "PowerStatusControlManager --> zSeriesFeatureCode: is not null");
                            }
                            else
                            {
                                outputMap.put("isZSeriesFeatureAvail", Boolean.FALSE);
                                Trace.trace(TRACE_MASKT, 
                                        "PowerStatusControlManager --> zSeriesFeatureCode: is null");
                            }
                        }
                        else
                        {
                            // seriesFeatureCode attribute is not available.
                            outputMap.put("isZSeriesFeatureAvail", Boolean.FALSE);
                            Trace.trace(TRACE_MASKT, 
                                    "PowerStatusControlManager --> zSeriesFeatureCode: is null");
                        }
                    }
                }
                else
                {
                    outputMap.put("isZSeriesFeatureAvail", Boolean.TRUE);
                    Trace.trace(TRACE_MASKT, 
                            "PowerStatusControlManager --> queryfor IBM.EssRPC resources " + 
                                    "returned 0 so setting the zseriesAvailable to true");
                }
            }
            catch(Exception e)
            {
                Trace.trace(TRACE_MASKT, 
                        "PowerStatusControlManager --> Exception caught: " + getStackTraceString(e));
                _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                        UNABLE_TO_FIND_ZSERIES, CALLER_ID, true);
                Error = true;
                
            }
        }
        
        // retrieve remote zseries mode feature
        if(!Error)
        {
            try
            {
                // Only 1 and 0 are accepted for this attribute. Any other value aborts the panel
                // with the zSeries error.
                switch(SfmRsrcUtil.getIntTypeAttribute(sfBean, "remotezSeriesFeature"))
                {
                    case RMC_ZSERIES_AVAILABLE:
                        outputMap.put("remotezSeriesFeature", Boolean.TRUE);
                        break;
                    case RMC_ZSERIES_UNAVAILABLE:
                        outputMap.put("remotezSeriesFeature", Boolean.FALSE);
                        break;
                    default:
                        _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                                UNABLE_TO_FIND_ZSERIES, CALLER_ID, true);
                        Error = true;
                        break;
                }
                
            }
            catch(Exception e)
            {
                Trace.trace(TRACE_MASKT, 
                        "PowerStatusControlManager --> Exception caught: " + getStackTraceString(e));
                _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                        UNABLE_TO_FIND_ZSERIES, CALLER_ID, true);
                Error = true;
                
            }
        }
        
        if(!Error)
        {
            // Retrieve schedule information
            try
            {
                // retrieve times
                String[] onTimes = StorageFacilityManager.getScheduledPowerOnTime(sfBean);
                String[] offTimes = StorageFacilityManager.getScheduledPowerOffTime(sfBean);

                // parse times
                for (int i= 0; i != DAYS.length && !Error; i++)
                {
                    // This is the off-time array for the same day, despite the variable name. An
                    // absent or malformed entry yields null and marks that day's off time as
                    // unavailable.
                    int[] tmpTime = convertTime(onTimes, i);
                    int[] boolVal = convertTime(offTimes, i);
  
                    // This is the reverse of convertTime(int, int, int, String) for display. Hour
                    // 0 is shown as 12 AM, 12 as 12 PM, and 13 to 23 as 1 to 11 PM. For example,
                    // "18:30:00" becomes 6, 30, 0, "PM".
                    if(tmpTime != null && tmpTime.length != 0)
                    {
                        boolean isAM = true;
                        if(tmpTime[0] == 0)
                        {
                            isAM = true;
                            tmpTime[0] = 12;
                        }
                        else if(tmpTime[0] == 12)
                        {
                            isAM = false;
                        }
                        else if(tmpTime[0] > 12)
                        {
                            isAM = false;
                            tmpTime[0] = tmpTime[0] - 12;
                        }

                        // Per-day keys are built as "PowerControl" + day name + field, for example
                        // "PowerControlMondayPowerOnHour". updatePowerControl(HashMap) reads the
                        // same keys back from the panel and compares them with this map.
                        outputMap.put("PowerControl" + 
                                        DAYS[i] + "OnAvailable", new Boolean(true));
                        outputMap.put("PowerControl" + 
                                        DAYS[i] + "PowerOnHour", new Integer(tmpTime[0]));
                        outputMap.put("PowerControl" + 
                                        DAYS[i] + "PowerOnMin", new Integer(tmpTime[1]));
                        outputMap.put("PowerControl" + 
                                        DAYS[i] + "PowerOnSec", new Integer(tmpTime[2]));
                        if(isAM)
                        {
                            outputMap.put("PowerControl" + DAYS[i] + "PowerOnAMPM", AM);
                        }
                        else
                        {
                            outputMap.put("PowerControl" + DAYS[i] + "PowerOnAMPM", PM);
                        }
                    }
                    else
                    {
                        outputMap.put("PowerControl" + 
                                        DAYS[i] + "OnAvailable", new Boolean(false));
                    }
                    
                    // now for power off time
                    if(boolVal != null && boolVal.length != 0)
                    {
                        boolean isAM = true;
                        if(boolVal[0] == 0)
                        {
                            isAM = true;
                            boolVal[0] = 12;
                        }
                        else if(boolVal[0] == 12)
                        {
                            isAM = false;
                        }
                        else if(boolVal[0] > 12)
                        {
                            isAM = false;
                            boolVal[0] = boolVal[0] - 12;
                        }

                        outputMap.put("PowerControl" + 
                                        DAYS[i] + "OffAvailable", new Boolean(true));
                        outputMap.put("PowerControl" + 
                                        DAYS[i] + "PowerOffHour", new Integer(boolVal[0]));
                        outputMap.put("PowerControl" + 
                                        DAYS[i] + "PowerOffMin", new Integer(boolVal[1]));
                        outputMap.put("PowerControl" + 
                                        DAYS[i] + "PowerOffSec", new Integer(boolVal[2]));
                        if(isAM)
                        {
                            outputMap.put("PowerControl" + DAYS[i] + "PowerOffAMPM", AM);
                        }
                        else
                        {
                            outputMap.put("PowerControl" + DAYS[i] + "PowerOffAMPM", PM);
                        }
                    }
                    else
                    {
                        outputMap.put("PowerControl" + 
                                        DAYS[i] + "OffAvailable", new Boolean(false));
                    }
                }
            }
            catch(Exception e)
            {  
                Trace.trace(TRACE_MASKT, 
                        "PowerStatusControlManager --> Exception caught: " + getStackTraceString(e));
                _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                        UNABLE_TO_FIND_SCHEDULE_TIMES, CALLER_ID, true);
                Error = true;
            }
        }
        
        // if there was an error, clear the hash map.
        if(Error)
        {
            outputMap = null;
        }

        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "<-PowerStatusControlManager.getCurrentPowerControl()");
        }

        return outputMap;
    }
    
    /**
     * Updates the PowerControl mode.
     * 
     * @param inputMap The map of new PowerControl settings for applying to the PowerControl mode.
     * 
     * @throws PanelDisplayException
     * @throws InitializationException if the manager is not initialized.
     */
    public void updatePowerControl(HashMap inputMap) 
                throws PanelDisplayException, InitializationException
    {
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "->PowerStatusControlManager.updatePowerControl(HashMap)");
        }
        
        boolean error = false;
        
        //if the GUIProxy or StorageFacilityMTMS is null
        if(_guiProxy == null || _storageFacilityMTMS == null)
        {
            throw new InitializationException(this, "PowerStatusControlManager not initialized.");
        }
        
        // A null input map is treated the same as Refresh and only redisplays the panel.
        if(inputMap == null || PANEL_REFRESH_BUTTON.equals(inputMap.get("Button")))
        {
            // refresh
            updatePowerControl();
        }
        else if(PANEL_CLOSE_BUTTON.equals(inputMap.get("Button")))
        {
            Trace.trace(TRACE_MASKD, 
                    "PowerStatusControlManager: user choose CLOSE button");
        }
        else if(PANEL_HELP_BUTTON.equals(inputMap.get("Button")))
        {
            Trace.trace(TRACE_MASKD, 
                    "PowerStatusControlManager: user choose HELP button");
        }
        else
        {
            Trace.trace(TRACE_MASKD, 
                    "PowerStatusControlManager: user choose " + inputMap.get("Button") + " button");
        
            // user chose OK or APPLY button. ask for confirmation
            int tempRemote = ((Integer)inputMap.get("PowerControlModeState")).intValue();
            String confirmMsg = GUI_CONFIRM_MESSAGE;
            // Switching to remote manual shows a different confirmation message from all other
            // changes.
            if(tempRemote == BEAN_REMOTE_MANUAL)
            {
                confirmMsg = GUI_CONFIRM_MESSAGE_DELAY;
            }
                
            // If the user declines, nothing is changed and the panel is not redisplayed.
            if (_guiProxy.showConfirmMsg(GUI_CONFIRM_TITLE, confirmMsg, null))
            {
                Trace.trace(TRACE_MASKD,
                        "PowerStatusControlManager: input map " + inputMap.toString());
 
                // Retrieve the existing power control information
                try   
                {
                    // get current PowerControl information.
                    HashMap prevMap = getCurrentPowerControl();
                    
                    // update the status dialog.
                    _guiProxy.startBusyDlg(POWER_CONTROL_TITLE, 
                            UPDATING_SETTINGS, CALLER_ID);
                        
                    if(prevMap == null)
                    {
                        error = true;
                    }
                    
                    // obtain current storage facility resource 
                    RMCResourceServiceDataBean sfBean = null;
                    try
                    {
                        // retrieve the Storage Facility Resource
                        sfBean = StorageFacilityManager.findStorageFacility(_storageFacilityMTMS);
                        if (sfBean == null)
                        {
                            Trace.trace(TRACE_MASKT, 
                                    "PowerStatusControlManager --> findStorageFacility() returned null");
                            _guiProxy.showErrorMsg(POWER_STATUS_ERROR_TITLE, 
                                    UNABLE_TO_FIND_STORAGE_FACILITY, CALLER_ID, true);
                            error = true;
                        }
                    }
                    catch(Exception e)
                    {
                        Trace.trace(TRACE_MASKT, 
                                "PowerStatusControlManager --> Exception caught: " + getStackTraceString(e));
                        _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                                UNABLE_TO_FIND_STORAGE_FACILITY, CALLER_ID, true);
                        error = true;
                    }

                    // perform a check to determine if an update to
                    // the schedule is necessary.
                    boolean updateSchedule = 
                        (inputMap.get("PowerControlModeState").equals(new Integer(BEAN_REMOTE_SCHEDULED_MANUAL)) ||
                         inputMap.get("PowerControlModeState").equals(new Integer(BEAN_REMOTE_SCHEDULED_AUTO))); 
                    
                    // build schedule map
                    if(!error && updateSchedule)
                    {
                        // perform check to determine if an update to the schedule
                        // is necessary.
                        boolean updateSchedulePowerOnTime = false;
                        boolean updateSchedulePowerOffTime = false;
                        String[] tempPowerOnTime = new String[DAYS.length];
                        String[] tempPowerOffTime= new String[DAYS.length];
                        // Both arrays are filled for every day even when nothing changed. This
                        // lets isScheduleValid check the whole week, not just the edited days.
                        for (int i = 0; !error &&
                                i < DAYS.length; i++)
                        {
                            // check power on
                            if(inputMap.get("PowerControl" + DAYS[i] + "OnAvailable") != null &&
                                    !Boolean.FALSE.equals(inputMap.get("PowerControl" + 
                                                                DAYS[i] + "OnAvailable")))
                            {
                                // OnAvailable is compared first so that a change from unavailable
                                // to available short-circuits. In that case the previous map holds
                                // no hour, minute, second or AM/PM keys for the day, and they are
                                // never read.
                                if(!prevMap.get("PowerControl" + DAYS[i] + 
                                        "OnAvailable").equals(inputMap.get("PowerControl" + 
                                                        DAYS[i] + "OnAvailable")) ||
                                          !prevMap.get("PowerControl" + 
                                          DAYS[i] + "PowerOnHour").equals(
                                            inputMap.get("PowerControl" + 
                                                    DAYS[i] + "PowerOnHour")) ||
                                          !prevMap.get("PowerControl" + DAYS[i] + 
                                          "PowerOnMin").equals(inputMap.get("PowerControl" + 
                                                        DAYS[i] + "PowerOnMin")) ||
                                          !prevMap.get("PowerControl" + 
                                          DAYS[i] + "PowerOnSec").equals(
                                            inputMap.get("PowerControl" + DAYS[i] + "PowerOnSec")) ||
                                          !prevMap.get("PowerControl" + 
                                          DAYS[i] + "PowerOnAMPM").equals(
                                            inputMap.get("PowerControl" + DAYS[i] + "PowerOnAMPM")))
                                {
                                     updateSchedulePowerOnTime = true;
                                }

                                // The panel's 12-hour fields are converted back to "HH:MM:SS". The
                                // panel must supply Integer hour, minute and second values and an
                                // AM/PM String whenever the day is marked available.
                                String tempOnTime = 
                                    convertTime(((Integer)inputMap.get("PowerControl" + 
                                                    DAYS[i] + "PowerOnHour")).intValue(), 
                                                ((Integer)inputMap.get("PowerControl" + 
                                                    DAYS[i] + "PowerOnMin")).intValue(), 
                                                ((Integer)inputMap.get("PowerControl" + 
                                                    DAYS[i] + "PowerOnSec")).intValue(), 
                                                (String)inputMap.get("PowerControl" + DAYS[i] + "PowerOnAMPM"));
                                tempPowerOnTime[i] = tempOnTime;
                                if(tempOnTime == null)
                                {
                                    _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                                            INVALID_ON_SCHEDULE_TIME, CALLER_ID, true);
                                    error = true;
                                    // skip the power off check for this day
                                    continue;
                                }
                            }
                            else
                            {
                            
                                // Clearing a day that previously had an on time counts as a
                                // change, so the on-time array is rewritten.
                                if (!Boolean.FALSE.equals(prevMap.get("PowerControl" + 
                                                                    DAYS[i] + "OnAvailable")))
                                {
                                    updateSchedulePowerOnTime = true;
                                }

                                tempPowerOnTime[i] = null;

                            }
                                
                            // check power off
                            if(inputMap.get("PowerControl" + DAYS[i] + "OffAvailable") != null &&
                                    !Boolean.FALSE.equals(inputMap.get("PowerControl" + 
                                                                    DAYS[i] + "OffAvailable")))
                            {   
                                if(!prevMap.get("PowerControl" + DAYS[i] + 
                                        "OffAvailable").equals(inputMap.get("PowerControl" +
                                                    DAYS[i] + "OffAvailable")) ||
                                          !prevMap.get("PowerControl" + 
                                          DAYS[i] + "PowerOffHour").equals(
                                            inputMap.get("PowerControl" + 
                                                    DAYS[i] + "PowerOffHour")) ||
                                          !prevMap.get("PowerControl" + DAYS[i] + 
                                          "PowerOffMin").equals(inputMap.get("PowerControl" + 
                                                        DAYS[i] + "PowerOffMin")) ||
                                          !prevMap.get("PowerControl" + 
                                          DAYS[i] + "PowerOffSec").equals(
                                            inputMap.get("PowerControl" + DAYS[i] + "PowerOffSec")) ||
                                          !prevMap.get("PowerControl" + 
                                          DAYS[i] + "PowerOffAMPM").equals(
                                            inputMap.get("PowerControl" + DAYS[i] + "PowerOffAMPM")))
                                {
                                     updateSchedulePowerOffTime = true;
                                }

                                String tempOffTime =
                                    convertTime(((Integer)inputMap.get("PowerControl" + 
                                                    DAYS[i] + "PowerOffHour")).intValue(), 
                                                ((Integer)inputMap.get("PowerControl" + 
                                                    DAYS[i] + "PowerOffMin")).intValue(), 
                                                ((Integer)inputMap.get("PowerControl" + 
                                                    DAYS[i] + "PowerOffSec")).intValue(), 
                                                (String)inputMap.get("PowerControl" + DAYS[i] + "PowerOffAMPM"));
                                tempPowerOffTime[i] =  tempOffTime;
                                
                                if(tempOffTime == null)
                                {
                                    _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                                            INVALID_OFF_SCHEDULE_TIME, CALLER_ID, true);
                                    error = true;
                                }
                            }
                            else
                            {
                                if (!Boolean.FALSE.equals(prevMap.get("PowerControl" + 
                                                                    DAYS[i] + "OffAvailable")))
                                {
                                    updateSchedulePowerOffTime = true;
                                }

                                tempPowerOffTime[i] = null;
                            }                                
                        }
                                                
                        // perform check to see if the schedule is valid
                        if(!error && !isScheduleValid(tempPowerOnTime, tempPowerOffTime))
                        {   
                            Trace.trace(TRACE_MASKD,
                                    "PowerStatusControlManager: The schedule is not valid.");
                            String errMsg = INVALID_SCHEDULE;
                            _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                                    errMsg, CALLER_ID, true);
                            error = true;
                        }

                        try
                        {
                            // if the power on time changed, update the storage facility bean.
                            if(!error && updateSchedulePowerOnTime)
                            {
                                Trace.trace(TRACE_MASKD,
                                        "PowerStatusControlManager: Updating power on times.");
                                for(int i = 0; i < tempPowerOnTime.length; i++)
                                {
                                    // Unscheduled days are sent as empty strings rather than null.
                                    // The array written always holds DAYS.length entries.
                                    if(tempPowerOnTime[i] == null)
                                    {
                                        tempPowerOnTime[i] = "";
                                    }
                                
                                }
                                
                                int iRC = _storageFacilityManager.setScheduledPowerOnTime(sfBean, tempPowerOnTime);
                                // A return code of 1 is treated as failure. Any other value is
                                // treated as success.
                                if(iRC == 1)
                                {
                                    Trace.trace(TRACE_MASKD,
                                        "PowerStatusControlManager: Storage Facility Manager failed");
                                    _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                                            UNABLE_TO_UPDATE_SCHEDULE, CALLER_ID, true);
                                    error = true;
                                }
                            }
                            // if the power off time changed, update the storage facility bean.
                            if(!error && updateSchedulePowerOffTime)
                            {
                                Trace.trace(TRACE_MASKD,
                                        "PowerStatusControlManager: Updating power off times.");
                                for(int i = 0; i < tempPowerOffTime.length; i++)
                                {
                                    if(tempPowerOffTime[i] == null)
                                    {
                                        tempPowerOffTime[i] = "";
                                    }
                                
                                }
                                
                                int iRC= _storageFacilityManager.setScheduledPowerOffTime
                                            (sfBean, tempPowerOffTime);
                                if(iRC == 1)
                                {
                                    Trace.trace(TRACE_MASKD,
                                        "PowerStatusControlManager: Storage Facility Manager failed");
                                    _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                                            UNABLE_TO_UPDATE_SCHEDULE, CALLER_ID, true);
                                    error = true;
                                }
                            }
                        }
                        catch(Exception e)
                        {
                            Trace.trace(TRACE_MASKT, 
                                    "PowerStatusControlManager --> Exception caught: " + getStackTraceString(e));
                            _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                                    UNABLE_TO_UPDATE_SCHEDULE, CALLER_ID, true);
                            error = true;
                        }
                    }
                    
                    // retrieve information about the mode
                    Trace.trace(TRACE_MASKD, 
                            "PowerStatusControlManager: Current Power Control Mode: " + 
                                           (prevMap == null ? null : prevMap.get("PowerControlModeState")) +
                                " New Power Control Mode: " + inputMap.get("PowerControlModeState"));
                    // The mode is only written when it differs from the current one. The schedule
                    // update above does not depend on this.
                    if(!error && 
                            !prevMap.get("PowerControlModeState").equals(inputMap.get("PowerControlModeState")))
                    {
                        // the mode is different so it is necessary to change the mode
                        int mode = ((Integer)inputMap.get("PowerControlModeState")).intValue();
                        int rcMode = -1;
                        switch(mode)
                        {
                            // zSeries mode is refused when the facility's remotezSeriesFeature
                            // attribute was read as unavailable.
                            case BEAN_REMOTE_ZSERIES:
                                rcMode = RMC_REMOTE_ZSERIES;
                                // check zseries availablity
                                if(prevMap.get("remotezSeriesFeature").equals(Boolean.FALSE))
                                {
                                    _guiProxy.showErrorMsg(
                                            INVALID_INPUT_INFORMTAION_TITLE, 
                                            ZSERIES_NOT_AVAILABLE, 
                                            CALLER_ID, true);
                                    error = true;
                                }
                                break;
                            case BEAN_REMOTE_MANUAL:
                                rcMode = RMC_REMOTE_MANUAL;
                                break;
                            case BEAN_REMOTE_AUTO:
                                rcMode = RMC_REMOTE_AUTO;
                                break;
                            case BEAN_REMOTE_SCHEDULED_MANUAL:
                                rcMode = RMC_REMOTE_SCHEDULED_MANUAL;
                                break;
                            case BEAN_REMOTE_SCHEDULED_AUTO:
                                rcMode = RMC_REMOTE_SCHEDULED_AUTO;
                                break;
                            // BEAN_REMOTE_LOCAL and any unknown value reach this branch, so the
                            // panel cannot switch the facility to local mode.
                            default:
                                _guiProxy.showErrorMsg(
                                        INVALID_INPUT_INFORMTAION_TITLE, 
                                        INVALID_POWER_CONTROL_MODE, 
                                        CALLER_ID, true);
                                error = true;
                                break;
                        }   

                        if (!error)
                        {
                            try
                            {
                                _storageFacilityManager.setHmcPowerControlMode(sfBean, rcMode);
                            }
                            catch(Exception e)
                            {
                                Trace.trace(TRACE_MASKT, 
                                        "PowerStatusControlManager --> Exception caught: " + getStackTraceString(e));
                                _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                                        UNABLE_TO_CHANGE_POWER_CONTROL_MODE, CALLER_ID, true);
                                error = true;
                            }
                        }
                    }
                    
                    // retrieve information about the power state value
                    Trace.trace(TRACE_MASKD, 
                            "PowerStatusControlManager: Current Power State: " + 
                                    (prevMap == null ? null : prevMap.get("PowerControlPowerStatus")) +
                                " New Power State: " + inputMap.get("PowerControlPowerStatus"));
                    // A power change is attempted only when the panel sends a power status that
                    // differs from the current one. It is skipped if an earlier step in this
                    // request failed.
                    if(!error && 
                            inputMap.get("PowerControlPowerStatus") != null &&
                                !prevMap.get("PowerControlPowerStatus").equals(inputMap.get("PowerControlPowerStatus")))
                    {
                        Trace.trace(TRACE_MASKD, "PowerStatusControlManager: Entering power state change.");

                        // perform a check to see if it is possible to modify the 
                        // power status.
                        if(((Integer)prevMap.get("PowerControlSwitchState")).intValue() != BEAN_REMOTE)
                        {
                            _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                                    POWER_CONTROL_MUST_BE_REMOTE, CALLER_ID, true);
                            error = true;
                        }

                        if(!error)
                        {
                            try
                            {
                                int newValue = ((Integer)inputMap.get("PowerControlPowerStatus")).intValue(); 
                                int oldValue = ((Integer)prevMap.get("PowerControlPowerStatus")).intValue();
                                switch(newValue)
                                {
                                    case BEAN_OFF:
                                    case BEAN_POWERING_OFF:
                                       // Powering off is refused when the facility is already off
                                       // or powering off. In that case the unable-to-power-off
                                       // error is shown.
                                       if(oldValue != BEAN_OFF && oldValue != BEAN_POWERING_OFF)
                                       {
                                            // the storage facility is locked while it is powered off
                    						_LockToken = "ESFWPPM" + System.currentTimeMillis();                            
                    						// The facility is service-locked for the duration of
                    						// the power-off request. If the lock cannot be
                    						// obtained, power is not touched.
                    						if(setServiceLock(_storageFacilityMTMS, true, _LockToken))
                    						{
                                            	Trace.trace(TRACE_MASKD, "PowerStatusControlManager: Powering the Storage Facility Off");
                                            	// turn off power
                                            	int iRC;
                                            	try
                                            	{
                                            		iRC = _storageFacilityManager.setPower(sfBean, POWER_OFF_ACTION);
                                            	}
                                            	catch(Exception pe)
                                            	{
                                            		// the lock obtained above is reset before the exception is passed on
                                            		setServiceLock(_storageFacilityMTMS, false, _LockToken);
                                            		throw pe;
                                            	}
                                            	if(iRC == 1)
                                            	{
                                                	Trace.trace(TRACE_MASKD, "PowerStatusControlManager: Storage Facility Manager failed");
                                                	_guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                                                		UNABLE_TO_POWER_OFF, 
                                                	    CALLER_ID, true);
                                                	error = true;
                                            	}
                                            
    											// The lock is reset whether or not setPower
    											// succeeded.
    											if (!setServiceLock(_storageFacilityMTMS, false, _LockToken))
    											{
    												Trace.trace(TRACE_MASKD, "PowerStatusControlManager: Unable to reset service lock.");
                                                	_guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                                                		UNABLE_TO_RESET_SERVICE_LOCK, 
                                                	    CALLER_ID, true);
                                                	error = true;
    											}    													    												
    										}
    										else
    										{
    											Trace.trace(TRACE_MASKD, "PowerStatusControlManager: Unable to set service lock.");
                                                	_guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                                                		UNABLE_TO_SET_SERVICE_LOCK, 
                                                	    CALLER_ID, true);
                                                	error = true;
    										}                                   
                                        }
                                        else
                                        {
                                            Trace.trace(TRACE_MASKD, 
                                                    "PowerStatusControlManager: Storage Facility is already Off");
                                            _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                                                    UNABLE_TO_POWER_OFF, 
                                                    CALLER_ID, true);
                                            error = true;
                                        }
                                       break;
                                    case BEAN_ON:
                                    case BEAN_POWERING_ON:
                                       // Powering on does not take a service lock. It is refused
                                       // when the facility is already on or powering on.
                                       if(oldValue != BEAN_ON && oldValue != BEAN_POWERING_ON)
                                       {
                                            Trace.trace(TRACE_MASKD, 
                                                    "PowerStatusControlManager: Powering the Storage Facility On");
                                            // turn on power
                                            int iRC = _storageFacilityManager.setPower(sfBean, POWER_ON_ACTION);
                                            if(iRC == 1)
                                            {
                                                Trace.trace(TRACE_MASKD, 
                                                        "PowerStatusControlManager: Storage Facility Manager failed");
                                                _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                                                        UNABLE_TO_POWER_ON, 
                                                        CALLER_ID, true);
                                                error = true;
                                            }
                                        }   
                                        else
                                        {
                                            Trace.trace(TRACE_MASKD, 
                                                    "PowerStatusControlManager: Storage Facility is already On");
                                            _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                                                    UNABLE_TO_POWER_ON, 
                                                    CALLER_ID, true);
                                    
                                            error = true;
                                        }
                                        
                                       break;
                                    // Any other requested power value ends the request as failed
                                    // without showing a message.
                                    default:
                                        error = true;
                                        break;
                                }
                            }
                            catch(Exception e)
                            {
                                Trace.trace(TRACE_MASKT, 
                                        "PowerStatusControlManager --> Exception caught: " + getStackTraceString(e));
                                _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                                        POWER_STATE_EXCEPTION, CALLER_ID, true);
                                error = true;
                            }
                        }    
                    }
                }
                catch(Exception e)
                {       
                    Trace.trace(TRACE_MASKT, 
                            "PowerStatusControlManager --> Exception caught: " + getStackTraceString(e));
                    _guiProxy.showErrorMsg(POWER_CONTROL_ERROR_TITLE, 
                            POWER_CONTROL_ERROR_TITLE, CALLER_ID, true);
                    
                    error = true;
                }
                
                // cleanup the busy dlg
                _guiProxy.endBusyDlg(CALLER_ID);
             
            }
            
            if(!error)
            {
                // display power status panel
                if(!PANEL_OK_BUTTON.equals(inputMap.get("Button")))
                {
                    updatePowerControl();
                }
            }
        }
        
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "<-PowerStatusControlManager.updatePowerControl()");
        }
    }

    public boolean setServiceLock(String sfMTMS, boolean Lock, String LockToken)
    {
        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "->PowerStatusControlManager.setServiceLock(String, boolean)");
        }
        
        boolean bSfLock = false;
        
        try
        {
            // Retrieve the Service Objects associated with the Storage Facility
            ServiceObject[] rackSetMgrServiceObjects = QueryRMC.getServiceObjectsRMBySF("IBM.EssStorageFacility", sfMTMS);
            
            // Obtain the lock for the Storage Facility
            if (rackSetMgrServiceObjects.length == 1)
            {
                if (Lock)
                {
                    // Lock only if not already locked, then verify the lock
                    if(!rackSetMgrServiceObjects[0].isFruLocked())
                    {
	                    rackSetMgrServiceObjects[0].setServiceLock("Repair", LockToken);
	                    // The service objects are queried again so that the lock state is
	                    // confirmed on the facility, not assumed from the call.
	                    ServiceObject sf[] = QueryRMC.getServiceObjectsRMBySF("IBM.EssStorageFacility", sfMTMS);
	                    if (sf[0].isFruLocked())
	                    {
    						bSfLock = true; 	
	                    }
	                    else
	                    {
	                    	Trace.trace(TRACE_MASKD, "PowerStatusControlManager SF set lock failed.");
	                    }
	                }
	                else
	                {
                    	Trace.trace(TRACE_MASKD, "PowerStatusControlManager SF already locked.");
	                }	                
                }
                else
                {
                    // Resetting a facility that is not locked returns false. The caller reports
                    // this as an unable-to-reset error.
                    if(rackSetMgrServiceObjects[0].isFruLocked())
                    {
                        rackSetMgrServiceObjects[0].resetServiceLock("Repair", LockToken);
	                    ServiceObject sf[] = QueryRMC.getServiceObjectsRMBySF("IBM.EssStorageFacility", sfMTMS);
	                    if (!sf[0].isFruLocked())
	                    {	                    	
                    		bSfLock = true;
	                    }
	                    else
	                    {
	                    	Trace.trace(TRACE_MASKD, "PowerStatusControlManager SF reset lock failed.");
	                    }	                    
                    }
                    else
                    {
                		Trace.trace(TRACE_MASKD, "PowerStatusControlManager SF not locked");
                    }
                }
            }
            else
            {
                Trace.trace(TRACE_MASKD, "PowerStatusControlManager found " + rackSetMgrServiceObjects.length + " service objects.");
            }                
        }
        catch (Exception e)
        {
    		// Any exception leaves the result false, so callers see it as a failed lock operation.
    		Trace.trace(TRACE_MASKT, "PowerStatusControlManager --> Exception caught: " + getStackTraceString(e));
       	}
        
        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "<-PowerStatusControlManager.setServiceLock(String, boolean)");
        }
        
        // true means the facility reached the requested locked or unlocked state through this
        // call.
        return bSfLock;
    	        	       
	}    
    
    
    
    /**
     * Builds a Hashmap of the information from BatteryLifeRemaining resources
     * 
     * @return A hashmap of Battery Life Remaining information.
     */
    private HashMap buildBatteryLifeMap()
    {
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "->PowerStatusControlManager.buildBatteryLifeMap()");
        }
        
        HashMap outMap = new HashMap();
        
        try
        {
            // get rack information
            Collection racks = StorageFacilityManager.findRack(_storageFacilityMTMS);
            
            // With no racks found, all arrays below are empty and the panel receives zero rows
            // rather than an error.
            RMCResourceServiceDataBean[] rackArray = new RMCResourceServiceDataBean[0];
            if(racks != null)
            {
                rackArray = (RMCResourceServiceDataBean[])racks.toArray(new RMCResourceServiceDataBean[0]);
            }
            
            Integer[][] batteryArray = new Integer[rackArray.length][BATTERY_NUMBER]; 
            
            String[] rackNumArray = new String[rackArray.length];
            
            String[] mtmsArray = new String[rackArray.length];
            
            Integer[] batteryNumArray = new Integer[rackArray.length];
            
            for(int i = 0; i < rackArray.length; i++)
            {
                rackNumArray[i] = StorageFacilityManager.getRackNumber(rackArray[i]);
                mtmsArray[i] = StorageFacilityManager.getRackEnclosureMTMS(rackArray[i]);
         


                // set array to contain battery numbers to no battery.
                //this will show up as a blank in the panel
                for(int j = 0; j < BATTERY_NUMBER; j++)
                {
                    batteryArray[i][j] = new Integer(NO_BATTERY); 
                }
            
                // retrieve battery life information
                Collection batteries = StorageFacilityManager.findBattery(_storageFacilityMTMS, rackNumArray[i]);
            
                if(batteries != null)
                {
                    // update the battery array to include the remaining battery life information
                    RMCResourceServiceDataBean[] batteryArray1 = (RMCResourceServiceDataBean[])batteries.toArray(new RMCResourceServiceDataBean[0]);
                
                    for(int j = 0; j < batteryArray1.length; j++)
                    {
                        RMCResourceServiceDataBean batteryBean = batteryArray1[j];
                        String tmpString = StorageFacilityManager.getLocationCode(batteryBean);
                        // The battery slot is the last character of its location code. It must be
                        // a digit below BATTERY_NUMBER (3); any other value throws and makes the
                        // whole map null.
                        int batteryNum = Integer.parseInt(tmpString.charAt(tmpString.length() - 1) + "");

                        tmpString = StorageFacilityManager.getRemainingBatteryLife(batteryBean);
                    
                        // The remaining-life string must start with four digits read as two
                        // 2-digit fields. For example, "0530" gives 5 and 30.
                        int hours = Integer.parseInt(tmpString.substring(0,2));
                        int minutes = Integer.parseInt(tmpString.substring(2,4));
                    
                        int finalHours = hours + (minutes*MONTHS_IN_YEAR);
                    
                        batteryArray[i][batteryNum] = new Integer(finalHours); 
                    }
                }
            }
        
            // put data into panel map
            outMap.put("RackIdentifierArray", mtmsArray);
            
            // This array is created with one slot per rack.
            outMap.put("RackBatteryNumArray", batteryNumArray);
            
            outMap.put("RackBatteryArray", batteryArray);
        }
        catch(Exception e)
        {
            // Any parse or lookup failure in any rack discards the whole map. The caller treats
            // null as "battery life unavailable".
            Trace.trace(TRACE_MASKT, "PowerStatusControlManager" + " --> Exception caught: " + getStackTraceString(e));
            
            outMap = null;
        }
        
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "<-PowerStatusControlManager.buildBatteryLifeMap()");
        }
        
        return outMap;
    }
        
    /**
     * This method determines if the schedule is valid.
     * 
     * @param powerOnTime A String array of times for power on time of day.
     * @param powerOffTime A String array of times for power off time of day.
     * 
     * @return True if the schedule is valid, false if not.
     */
    protected static boolean isScheduleValid(String[] powerOnTime, String[] powerOffTime)
    {
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "->PowerStatusControlManager.isScheduleValid(String[], String[])");
        }
        
        // This is a static check over two arrays indexed like DAYS. Both arrays must hold at least
        // DAYS.length entries in "HH:MM:SS" 24-hour form, or null for no action that day.
        boolean error = false;

        boolean fFirstTimeToken = true;
        boolean isOnToken = false;
        
        // find the first day with different on and off times to know which action comes first
        for(int i = 0; i < DAYS.length && fFirstTimeToken; i++)
        {
            // This first pass looks for the earliest day, Monday first, whose on and off times
            // differ. A null time never counts as greater, and any non-null time counts as greater
            // than a null one. So a day with only one time set also ends the search.
            if(isTimeGreater(powerOnTime[i], powerOffTime[i]) ||
               isTimeGreater(powerOffTime[i], powerOnTime[i]))
            {   
                fFirstTimeToken = false;
                
                // choose which is first, on or off
                if(isTimeGreater(powerOnTime[i], powerOffTime[i]))
                {   
                    // The later of the two times on that day decides the state the facility is
                    // left in at the end of the day. If the on time is later, the day ends on. The
                    // null checks below reverse this when the "later" time is only later because
                    // the other one is null.
                    isOnToken = true;
                    if(powerOffTime[i] == null)
                    {   
                        isOnToken = false;
                    }
                }
                else if(isTimeGreater(powerOffTime[i], powerOnTime[i]))
                {   
                    isOnToken = false;
                    if(powerOnTime[i] == null)
                    {
                        isOnToken = true;
                    }
                }
            }
            else if((powerOnTime[i] == null || powerOffTime[i] == null))
            {
                Trace.trace(TRACE_MASKD,
                    "PowerStatusControlManager: Times same" + DAYS[i]);
                         
            }
            else
            {
                Trace.trace(TRACE_MASKD, 
                        "PowerStatusControlManager: Times same" + DAYS[i] );
                // Equal non-null on and off times, for example both "08:00:00", are rejected. The
                // order of the two actions on that day could not be decided.
                error = true;
            }
        }

        // if there were any on or off times found set we can start checking everything else
        if(!fFirstTimeToken && !error)
        {
            // this is used to store what the first option was
            boolean isFirstTime = isOnToken;
        
            Trace.trace(TRACE_MASKD,
                    "PowerStatusControlManager: First Time Found: " + isFirstTime);

            for(int i = 0; i < DAYS.length && !error; i++)
            {
                Trace.trace(TRACE_MASKD,
                        "PowerStatusControlManager: IsOn " + DAYS[i] + ": " + isFirstTime);
                // A day with no times keeps the state carried over from the previous day.
                if(powerOnTime[i] == null && powerOffTime[i] == null)
                {
                    // do nothing
                }
                else if(isTimeGreater(powerOnTime[i], powerOffTime[i]))
                {
                    // The on time is later, so the day must start on, turn off, then turn on.
                    // Starting off with both times set would be two transitions in the wrong
                    // order.
                    if(!isFirstTime && powerOffTime[i] != null)
                    {
                        error = true;
                        Trace.trace(TRACE_MASKD,
                                "PowerStatusControlManager: On Times error" + powerOnTime[i] + 
                                    ">" + powerOffTime[i] + " " + DAYS[i]);
                    }
                    else if(isFirstTime && powerOffTime[i] == null)
                    {
                        error = true;
                        Trace.trace(TRACE_MASKD,
                                "PowerStatusControlManager: On Times error2" + powerOnTime[i] + 
                                    ">" + powerOffTime[i] + " " + DAYS[i]);
                    }
                
                    isFirstTime = true;

                }
                else if(isTimeGreater(powerOffTime[i], powerOnTime[i]))
                {
                    // The off time is later, so the day must start off, turn on, then turn off.
                    // Starting on with both times set contradicts that order.
                    if(isFirstTime && powerOnTime[i] != null)
                    {
                        error = true;
                        Trace.trace(TRACE_MASKD,
                                "PowerStatusControlManager: Off Times error " + 
                                    powerOffTime[i] + ">" + powerOnTime[i] + " " + DAYS[i]);
                    }
                    else if(!isFirstTime && powerOnTime[i] == null)
                    {
                        error = true;
                        Trace.trace(TRACE_MASKD,
                                "PowerStatusControlManager: Off Times error2 " + 
                                	powerOffTime[i] + ">" + powerOnTime[i] + " " + DAYS[i]);
                    }
                
                    isFirstTime = false;
                }
            }
        
            // The week wraps from Sunday back to Monday. The state after Sunday must equal the
            // state assumed before the first differing day, or the weekly cycle would not close.
            if(isFirstTime != isOnToken)
            {
                error = true;
                Trace.trace(TRACE_MASKD,
                        "PowerStatusControlManager: Wrong at weekend " + isFirstTime);
            }
        }

        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "<-PowerStatusControlManager.isScheduleValid(String[], String[])");
        }
        
        return !error;
    }

    /**
     * Converts a 12 hour time with AM or PM into a 24 hour "HH:MM:SS" string.
     * 
     * @param hourVal the hour (0 - 12).
     * @param minuteVal the minute to check.
     * @param secVal the seconds to check.
     * @param amOrPM the string value of AM or PM.
     * 
     * @return The time in the range "00:00:00"-"23:59:59" or null if a range check fails.
     */
    protected static String convertTime(int hourVal, int minuteVal, 
                                                int secVal, String amOrPM)
    {
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "->PowerStatusControlManager.convertTime(" + hourVal + ", " + 
                    minuteVal + ", " + secVal + ", " + amOrPM + ")");
        }
        
        // The result is null when any range check fails. Callers use null to report an invalid on
        // or off time.
        String retVal = "";
        
        // check hour
        if(!(hourVal <= 12 && hourVal >= 0))
        {
            Trace.trace(TRACE_MASKD,
                "PowerStatusControlManager: invalid hour " + hourVal);
            retVal = null;
        }
        // check minute
        else if(!(minuteVal <= 59 && minuteVal >= 0))
        {
            Trace.trace(TRACE_MASKD,
                "PowerStatusControlManager: invalid minutes " + minuteVal);
            retVal = null;
        }
        // check second
        else if(!(secVal <= 59 && secVal >= 0))
        {
            Trace.trace(TRACE_MASKD,
                "PowerStatusControlManager: invalid seconds " + secVal);
            retVal = null;
        }
        // check AMPM
        else if(!(AM.equals(amOrPM) || PM.equals(amOrPM)))
        {
            Trace.trace(TRACE_MASKD,
                "PowerStatusControlManager: invalid AM PM string " + amOrPM);
            retVal = null;
        }
        // passed validity tests -- convert
        else
        {
            // if the time is pm the add the the hour by time of day hours.
            if(amOrPM.equals(PM) && hourVal != 12)
            {
                hourVal = hourVal + 12;
            }
            // if the time is AM and it is 12 request, change it
            else if(amOrPM.equals(AM) && hourVal == 12)
            {
                hourVal = 0;
            }
        
            // build the return string
            if(hourVal < 10)
            {
                retVal = "0" + hourVal;
                retVal = retVal + ":";
            }
            else 
            {
                retVal = "" + hourVal;
                retVal = retVal + ":";
            }
        
            if(minuteVal < 10)
            {
                retVal = retVal + "0" + minuteVal;
                retVal = retVal + ":";
            }
            else 
            {
                retVal = retVal + minuteVal; 
                retVal = retVal + ":";
            }
        
            if(secVal < 10)
            {
                retVal = retVal + "0" + secVal;
            }
            else 
            {
                retVal = retVal + secVal; 
            }
        }
        
        Trace.trace(TRACE_MASKD,
                "PowerStatusControlManager: result: " + retVal);
        
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "<-PowerStatusControlManager.convertTime(int, int, int, String)");
        }
        
        return retVal;
    }
    
    /**
     * This converts a string time value into an integer array.
     * 
     * @param time The time to change. (i.e. 12:00:00)
     * 
     * @return An int array of the time data.  ret[0] = hour, ret[1] = minute, ret[2] = second
     */
    protected static int[] convertTime(String time)
    {
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "->PowerStatusControlManager.convertTime(" + time + ")");
        }
        
        int[] retVal = new int[3];
        // check for null
        if(time == null || time.length() != 8)
        {  
            Trace.trace(TRACE_MASKD,
                "PowerStatusControlManager: not valid time: '" + time + "'");
            retVal = null;
        }
        else
        {
            try
            {
                retVal[0] = Integer.parseInt(time.substring(0,2));
                retVal[1] = Integer.parseInt(time.substring(3,5));
                retVal[2] = Integer.parseInt(time.substring(6,8));
                
                Trace.trace(TRACE_MASKD,
                    "PowerStatusControlManager: result [" + 
                retVal[0] + ", " + retVal[1] + ", " + retVal[2] + "]");
            }
            catch(Exception e)
            {
                Trace.trace(TRACE_MASKT, 
                    "PowerStatusControlManager --> Exception caught: " + 
                    getStackTraceString(e));
                retVal = null;
            }
        }
        
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "<-PowerStatusControlManager.convertTime(String)");
        }
        
        return retVal;
    }
    
    /**
     * This method converts a string array to an int array.
     * 
     * @param timeStrArray An array of strings containing the time information.
     * @param position The index into the string array to convert.
     * 
     * @return An int array of the converted string values.
     */
    protected static int[] convertTime(String[] timeStrArray, int position)
    {
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "->PowerStatusControlManager.convertTime(String[], int)");
        }
        
        int[] retVal = null;
        
        // add new value
        if(timeStrArray != null && timeStrArray.length > position)
        {
           retVal = convertTime(timeStrArray[position]);
        }
        
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "<-PowerStatusControlManager.convertTime(String[], int)");
        }
        
        return retVal;
    }
    
    /**
     * This method is used to determine if the higher value is 
     * greater than the lower value.
     * 
     * @param higherVal the higher value to check.
     * @param lowerVal the lower value to check against.
     * 
     * @return True if higher is great than lower, false otherwise.
     */
    protected static boolean isTimeGreater(String higherVal, String lowerVal)
    {
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "->PowerStatusControlManager.isTimeGreater(" + 
                    higherVal + ", " + lowerVal + ")");
        }
        
        boolean retVal = false;
        
        // Nulls are ordered below every time: a null higher value is never greater, and any time
        // is greater than a null lower value. isScheduleValid relies on this to detect days with
        // only one action set.
        if(higherVal == null)
        {
            retVal = false;
        }
        else if(lowerVal == null)
        {
            retVal = true;
        }
        else
        {
            // convertTime(String) returns null for malformed input. Both values must already be
            // well-formed 8-character times when neither is null.
            int[] higherTimeArray = convertTime(higherVal);
            int[] lowerTimeArray = convertTime(lowerVal);
        
            // Times are compared field by field: hour, then minute, then second. Equal times fall
            // through every branch and return false. For example, "13:05:00" against "13:04:59" is
            // true, and "13:05:00" against itself is false.
            if(higherTimeArray[0] > lowerTimeArray[0])
            {
                retVal = true;
            }
            else if(higherTimeArray[0] < lowerTimeArray[0])
            {
                retVal = false;
            }
            else if(higherTimeArray[1] > lowerTimeArray[1])
            {
                retVal = true;
            }
            else if(higherTimeArray[1] < lowerTimeArray[1])
            {
                retVal = false;
            }
            else if(higherTimeArray[2] > lowerTimeArray[2])
            {
                retVal = true;
            }
            else if(higherTimeArray[2] < lowerTimeArray[2])
            {
                retVal = false;
            }
        } 
            
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "<-PowerStatusControlManager.isTimeGreater(String, String): " + retVal);
        }
        
        return retVal;
    }

    /**
     * Forces an update of the power state of the storage facility by
     * invoking the refreshState RMC action on its resource.
     * 
     * @param sfBean the storage facility resource to refresh.
     */
    public void refreshPowerStatus(RMCResourceServiceDataBean sfBean)
    {
		if(1 <= Trace.LEVEL)
		{
			Trace.trace(TRACE_MASKT, "--> PowerStatusControlManager.refreshPowerStatus(bean) ");
		}
		
		try
		{
		    Map<String, Object>[] result = null;
		    
		    // The refreshState action is invoked on the facility's primary key. A null bean or a
		    // failed action is only traced, never reported to the user.
		    result = new RMCResourceServiceImpl().
		                invokeAction("refreshState", sfBean.getPrimaryKey(), null);
		    
		    if (1 <= Trace.LEVEL)
		    {
		        if ((result != null) && (result.length > 0))
		        {
		            Trace.trace(TRACE_MASKT, "<-- PowerStatusControlManager.refreshPowerStatus(bean): " + result[0].toString());
		        }
		        else
		        {
		            Trace.trace(TRACE_MASKT, "<-- PowerStatusControlManager.refreshPowerStatus(bean):  hostResponse is null");
		        }
		    }            
		}            
		catch(Exception e)
		{
			String stackTrace = getStackTraceString(e);
			
            if(1 <= Trace.LEVEL)
            {
                Trace.trace(TRACE_MASKT, "<--! PowerStatusControlManager.refreshPowerStatus(bean): " + stackTrace);
            }
		}            
	}
    
    /**
     * Get the stack trace as a string.
     * 
     * @param e The exception containing the stack trace.
     * 
     * @return A String containing the stack trace.
     */
    private static String getStackTraceString(Exception e)
    {
        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "->PowerStatusControlManager.getStackTraceString(Exception)");
        }

        // The result is the exception's own text followed by one stack frame per line, for use in
        // trace output.
        String retVal = e.toString() + "\n";

        StackTraceElement[] stackArray = e.getStackTrace();

        for(int i = 0; i <  stackArray.length; i++)
        {
            retVal = retVal + stackArray[i].toString() + "\n";
        }

        if(1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "<-PowerStatusControlManager.getStackTraceString(Exception)");
        }

        return retVal;
    }

    /** Exception used when the manager is not initialized. */
    public static class InitializationException extends Exception
    {
        /**  The owner of the exception. */
        private final PowerStatusControlManager manager;

        /**
         * @param owner The PowerStatusControlManager object the exception belongs to.
         * @param msg The exception message.
         */
        InitializationException(PowerStatusControlManager owner, String msg)
        {
            super(msg);
            
            // The manager that threw the exception is kept with it.
            manager = owner;
        }
    }
}

package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;

import java.util.Date;
import java.util.Map;

/**
 * Memory install variant of the memory cache processing; it changes panel messages and the request
 * type.
 */
public class InstallCECMemoryCache extends MesCECMemoryCache 
{
    // Component ID versioning information
    public static final String CMVC              = "151354";       // Last CMVC version update
    public static final String LAST_UPDATE_ON    = "2005/06/01"; // Last version update date
    public static final String LAST_UPDATE_BY    = "maint2";        // Last version updated by
    public static final String UPDATE_WITHIN_DAY = "001";         // Keeps track of changes within day
                                                                 
    protected static final String TRACE_MASK                = "EISTMEM";
    protected static final String RESOURCE_BUNDLE_KEY_PREFIX= "EINSMEM";

    protected static final String PANEL_TITLE                               = "Intall Panel Title";     // Panel Title
    protected static final String BUSY_TITLE                                = "Install Busy Title";
    protected static final String ERROR_TITLE                               = "Install Error Title";
    protected static final String SELECT_MANAGED_SYSTEM                     = "Install Select Managed System";
   
    /**
     * Each row pairs a field suffix with text; addMessagesToMap joins the suffix with
     * RESOURCE_BUNDLE_KEY_PREFIX, giving for example "EINSMEM201".
     */
    public static final String[][] InstallMessagesTable = {
            // Field   Msg
            {"201",    PANEL_TITLE},
            {"202",    BUSY_TITLE},
            {"203",    ERROR_TITLE},
            {"211",    SELECT_MANAGED_SYSTEM},
            {"249", "End of Messages for Install CEC Memory MES"}
                                                            };

    public static final String VERSION_INFORMATION = "InstallCECMemoryCache [Version  CMVC: " + CMVC + "  Updated: " + LAST_UPDATE_ON + " (" + UPDATE_WITHIN_DAY + ") by " + LAST_UPDATE_BY + "]";

    // Number of instances constructed, used in trace output
    private static int SelfInstanceCount = 0;

    public InstallCECMemoryCache()
    {
        super();
        SelfInstanceCount++;
        traceForce("InstallCECMemoryCache [#" + SelfInstanceCount + "] constructed at " + new Date(), true);
        traceForce(VERSION_INFORMATION, false);
    }

    // Constructor, invoked from the components manager
    // and pass-through required parameters to the superclass
    public InstallCECMemoryCache(String managedSystem, GUIProxy guiProxy)
    {
        super(managedSystem, guiProxy);
        SelfInstanceCount++;
        traceForce("InstallCECMemoryCache [#" + SelfInstanceCount + "] constructed at " + new Date(), true);
        traceForce(VERSION_INFORMATION, false);
    }


        /**
         * These getters pass the text constants, the same values used in the message table, to
         * build the composite IDs.
         */
        protected String getPanelTitleCompositeMessageID()       { return getCompositeMessageID(PANEL_TITLE);  }
        protected String getBusyTitleCompositeMessageID()        { return getCompositeMessageID(BUSY_TITLE); }
         // Error dialog
        protected String getErrorTitleCompositeMessageID()       { return getCompositeMessageID(ERROR_TITLE); }  
        protected String getManagedSystemSelectionCompositeMessageID() 
                                                                { return getCompositeMessageID(SELECT_MANAGED_SYSTEM);  }
    ///////////////////////////////////////////////////////////////////////////////////
    //
    // Builds the data map passed on redirection
    public Map createDataMap()
    {
        traceEntry("");

        // The superclass builds the common entries; only the request type is replaced here.
        Map returnedMap  = super. createDataMap();
        
        // Request type for the Repair and Verify framework
        returnedMap.put("rvType", "MES_INSTALL_FRU");

        // Log the map contents
        show("createDataMap: " + returnedMap.size() + " entries", returnedMap);

        traceExit("Map => " + returnedMap);
        return returnedMap;
        
    }   //END createDataMap()
    
    // =============================
    // Implements the trace method with this class's trace mask
    protected void trace(String callerID, String message) { Trace.trace(TRACE_MASK + callerID, message); }

    // =============================
    // Collects the superclass messages and this class's messages into the Map
    protected int collectAdditionalMessagesToMap(Map messageMap)
    {
        traceEntry("");

        int totalMessagesCount = super.collectAdditionalMessagesToMap(messageMap);
            
        // The count returned is the superclass count plus the rows added from this table.
        totalMessagesCount += addMessagesToMap(RESOURCE_BUNDLE_KEY_PREFIX, InstallMessagesTable, messageMap);        

        // The traced text is the literal string, not the count value.
        traceExit("=> totalMessagesCount");
        return totalMessagesCount;
        
    }   //END collectAdditionalMessagesToMap()
    
    public static void main(String args[]) {
        // Constructs an instance only to emit the construction and version trace lines.
        new InstallCECMemoryCache();
    }
}

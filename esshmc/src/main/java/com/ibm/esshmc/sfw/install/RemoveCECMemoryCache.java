package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;

import java.util.Date;
import java.util.Map;

/** 
 * RemoveCECMemoryCache initiates CEC Memory Remove MES process
 * for the user selected CEC from SFW HMC.
 *
 */
public class RemoveCECMemoryCache extends MesCECMemoryCache {

   public static final String CMVC              = "151354";
   public static final String LAST_UPDATE_ON    = "2005/06/01";
   public static final String LAST_UPDATE_BY    = "rsmith";
   public static final String UPDATE_WITHIN_DAY = "001";

   /** Trace Mask */
   protected static final String TRACE_MASK = "ERMVMEM";

   /** ID Key prefix */
   protected static final String RESOURCE_BUNDLE_KEY_PREFIX = "ERMVMEM";

   /** Panel Title, Error Heading message keys */
   protected static final String PANEL_TITLE    = "Remove Panel Title";
   protected static final String BUSY_TITLE     = "Remove Busy Title";
   protected static final String ERROR_TITLE    = "Remove Error Title";
   protected static final String SELECT_MANAGED_SYSTEM = 
                                 "Remove Select Managed System";

    // ERMVMEM keys and values
   public static final String[][] RemoveMessagesTable = new String[][]
   {
      {"201", "Remove Panel Title"},
      {"202", "Remove Busy Title"},
      {"203", "Remove Error Title"},
      {"211", "Remove Select Managed System"},

      {"249", "End of Messages for Remove CEC Memory MES"}
   };

   /** Version/date information (for debugging) ... not for customer view */
   public static final String VERSION_INFORMATION =
          "RemoveCECMemoryCache [Version " +
          " CMVC: " + CMVC +
          " Updated: " + LAST_UPDATE_ON +
          " (" + UPDATE_WITHIN_DAY + ")" +
          " by " + LAST_UPDATE_BY + "]";

   /***************************** CONSTRUCTOR ******************************/

   /** Self instance count */
   private static int SelfInstanceCount = 0;

   /** Test Stub */
   public RemoveCECMemoryCache()
   {
      super();
      // The count is static and not synchronized. It numbers instances across the whole JVM, for
      // the trace text only.
      SelfInstanceCount ++;
      traceForce("RemoveCECMemoryCache "+
                 "[#"+SelfInstanceCount+"] constructed "+
                 "at "+(new Date()), true);
      traceForce(VERSION_INFORMATION, false);
   }
   
   /** Default/Recommended Constructor */
   public RemoveCECMemoryCache(String mesRunnerName, GUIProxy pGUIProxy)
   {
      // This is the runtime constructor. The no-argument form serves main as a stand-alone test
      // path.
      super(mesRunnerName, pGUIProxy);

      // Both constructors increment the same counter and log the same way, so trace numbering
      // stays continuous whichever constructor is used.
      SelfInstanceCount ++;
      traceForce("RemoveCECMemoryCache "+
                 "[#"+SelfInstanceCount+"] constructed "+
                 "at "+(new Date()), true);
      traceForce(VERSION_INFORMATION, false);
   }

   ////////////////////////////////////////////////////////////////////////////
   // Panel Composite IDs Accessors
   ////////////////////////////////////////////////////////////////////////////

   /** Composite Message ID for Panel Title/Heading */
   protected String getPanelTitleCompositeMessageID()
   { return getCompositeMessageID(PANEL_TITLE); }

   /** Composite Message ID for Busy Message */
   protected String getBusyTitleCompositeMessageID()
   { return getCompositeMessageID(BUSY_TITLE); }

   /** Composite Message ID for Error Title */
   protected String getErrorTitleCompositeMessageID()
   { return getCompositeMessageID(ERROR_TITLE); }

   /** Composite Message ID for Selecting Managed System */
   protected String getManagedSystemSelectionCompositeMessageID()
   { return getCompositeMessageID(SELECT_MANAGED_SYSTEM); }

   ////////////////////////////////////////////////////////////////////////////
   // Handle Map for Extended Panel [EOP]
   ////////////////////////////////////////////////////////////////////////////

   /** Select Memory Information for Remove MES:  **/
   public Map createDataMap()
   {
      traceEntry("");

      // The base map is extended in place. The added entry marks the request as a remove MES.
      Map result = super.createDataMap();

      // Mark this as a Remove MES
      result.put("rvType", "MES_REMOVE_FRU");

      // The map is logged with its entry count, so the contents can be checked before they are
      // returned.
      show("createDataMap: "+result.size()+" entries" , result);

      traceExit("Map => "+result);
      return result;
   }

   ////////////////////////////////////////////////////////////////////////////
   // Trace Methods [EOP]
   ////////////////////////////////////////////////////////////////////////////

   /** Trace this message with proper prefix */
   protected void trace(String suffix, String msg)
   {
      // Trace output from this class uses the "ERMVMEM" mask plus the suffix chosen by the caller.
      Trace.trace(TRACE_MASK + suffix, msg);
   }

   ////////////////////////////////////////////////////////////////////////////
   // Messages Needed for GUI Components [EOP]
   ////////////////////////////////////////////////////////////////////////////

   /**
    * Adds Panel specific common set of message IDs.
    *
    * @param messages is Map of objects the messages are added to
    *
    * return int Total number of common composite messages for this panel.
    */
   protected int collectAdditionalMessagesToMap(Map messages)
   {
      traceEntry("");

      // Consolidate MES message now for this panel, and return the total.
      int totalMessagesCount = super.collectAdditionalMessagesToMap(messages)
                             + addMessagesToMap( RESOURCE_BUNDLE_KEY_PREFIX,
                                                 RemoveMessagesTable,
                                                 messages );

      // The literal text "totalMessagesCount" is traced here, not the numeric value.
      traceExit("=> totalMessagesCount");
      return totalMessagesCount;
   }

   ////////////////////////////////////////////////////////////////////////////
   // Main Test Stub [EOP]
   ////////////////////////////////////////////////////////////////////////////

   public static void main(String []parms)
   {
      // Constructing an instance only exercises the constructor traces. No GUI proxy or runner
      // name is involved.
      new RemoveCECMemoryCache();
      return;
   }

}

package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;

import java.util.Map;

/**
 * Initiates the CEC component remove MES process.
 */
public class RemoveCECComponentsManager extends MesCECComponentsManager 
{
   public static final String CMVC              = "151354";
   public static final String LAST_UPDATE_ON    = "2005/06/01";
   public static final String LAST_UPDATE_BY    = "rsmith";
   public static final String UPDATE_WITHIN_DAY = "001";

   /** Trace Mask */
   private static final String TRACE_MASK = "ERMVCEC";

   /** ID Key prefix */
   private static final String KEY_PREFIX = "ERMVCEC";

   /** Title and Message for CEC Component Based select Panel */
   private static final String CONFIRM_INSTRUCTIONS_TITLE  = KEY_PREFIX + "007";
   /**
    * Each message key is KEY_PREFIX plus a number, for example "ERMVCEC" + "008" gives
    * "ERMVCEC008".
    */
   private static final String CONFIRM_INSTRUCTIONS_MESSAGE= KEY_PREFIX + "008";
   private static final String CEC_CHOICE_TITLE  = KEY_PREFIX + "101";
   private static final String CEC_CHOICE_MEMORY = KEY_PREFIX + "111";

   /** Version/date information (for debugging) ... not for customer view */
   public static final String VERSION_INFORMATION =
          "RemoveCECMComponentsManager [Version " +
          " CMVC: " + CMVC +
          " Updated: " + LAST_UPDATE_ON +
          " (" + UPDATE_WITHIN_DAY + ")" +
          " by " + LAST_UPDATE_BY + "]";

   /** Create Remove CEC components manager Object */
   public RemoveCECComponentsManager()
   {
      traceForce(VERSION_INFORMATION, false);
   }


   /**
    *  Show special Customer Responsibility message to SR,
    *  and ask for confirmation to continue with CEC MES.
    */
   protected boolean showConfirmationMessage(GUIProxy pGUIProxy)
          throws PanelDisplayException
   {
      // Show Confirm Customer Instructions Panel to check SR Instructions.
      return pGUIProxy.showConfirmMsg( CONFIRM_INSTRUCTIONS_TITLE,
                                       CONFIRM_INSTRUCTIONS_MESSAGE,
                                       null );
   }

   /**
    * Show a selection window displaying available CEC Components.
    * Let SR select one of them
    */
    protected String[] selectComponents(GUIProxy pGUIProxy)
            throws PanelDisplayException
    {
       // Show CEC Component selection panel.
       return  pGUIProxy.showSelectionDlg( CEC_CHOICE_TITLE,
                                           new String[] {CEC_CHOICE_MEMORY},
                                           null, false );
    }

   /**
    * Perform CEC Components specific operations, and
    * initiate CEC Memory Remove MES process.
    */
    protected Map startProcessComponent(String pMesRunnerName,
                                        String pSelection,
                                        GUIProxy pGUIProxy)
            throws PanelDisplayException
    {
       Map result = null;
       // Only the memory choice is handled. Any other selection returns null, which startProcess
       // passes back to its caller.
       if (pSelection.equals(CEC_CHOICE_MEMORY))
       {
          // A new cache is built for each request. Its startProcess result becomes the map
          // returned to the MES caller.
          result = new RemoveCECMemoryCache(pMesRunnerName, pGUIProxy)
                           .startProcess();
       }
       return result;
   }

   /** Trace this message with given suffix */
   protected void trace(String suffix, String msg)
   {
      // This override makes all inherited trace helpers use the "ERMVCEC" mask instead of the base
      // class mask.
      Trace.trace(TRACE_MASK + suffix, msg);
   }

}

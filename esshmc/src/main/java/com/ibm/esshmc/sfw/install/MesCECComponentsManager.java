package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;

import java.util.Map;

/**
 *  This common class  is extended by 
 *   RemoveCECComponentsManager -- to initiate CEC memory remove MES process
 *                    from SFW HMC.
 *
 */

abstract public class MesCECComponentsManager 
{
   public static final String CMVC              = "151354";
   public static final String LAST_UPDATE_ON    = "2005/05/19";
   public static final String LAST_UPDATE_BY    = "jdoe";
   public static final String UPDATE_WITHIN_DAY = "001";

   /** Trace Mask */
   private static final String TRACE_MASK = "EISTCEC";

   /** Suffix for Trace of entries/exits */
   private static final String SUFFIX_MASKT = "T";
   /** Suffix for Trace of forced messages and errors */
   private static final String SUFFIX_MASKF = "F";
   /** Suffix for Trace of debug information */
   private static final String SUFFIX_MASKD = "D";

   /** Version/date information (for debugging) ... not for customer view */
   public static final String VERSION_INFORMATION =
          "MesCECMComponentsManager [Version " +
          " CMVC: " + CMVC +
          " Updated: " + LAST_UPDATE_ON +
          " (" + UPDATE_WITHIN_DAY + ")" +
          " by " + LAST_UPDATE_BY + "]";

   /***************************** CONSTRUCTOR ******************************/

   /** Default constructor    */
   public MesCECComponentsManager()
   {
      // Each construction logs the version string unconditionally. It is passed without the
      // source-line suffix.
      traceForce(VERSION_INFORMATION, false);
   }

   /**
    *  Initiate CEC Memory MES process.
    * 
    *  @param pMesRunner MES Runner Name
    *  @param pGUIProxy GUI Proxy to display GUI objects and get response
    *
    *  @return Map Map of Objects with keys/data needed for initiating MES
    *              or null if error is noticed before completing new MES request.
    */
   public Map startProcess(String pMesRunner, GUIProxy pGUIProxy)
          throws PanelDisplayException
   {
      traceEntry(pMesRunner);
      try
      {
         /*
          *  Show special Customer Responsibility message to SR,
          *  and ask for confirmation to continue with CEC MES.
          */
         boolean replyYes = showConfirmationMessage(pGUIProxy);
         // A "No" reply ends the process before the component selection panel is ever shown.
         if (!replyYes)
         {
            traceForce("SR replied No, and MES process is aborted", true);
            traceExit("=> null");
            return null;
         }

         /*
          * Ask user which cec component is to be processed.
          */
         String[] selections = selectComponents(pGUIProxy);
         // Only a single selection proceeds. A null array, an empty array, or more than one item
         // falls through to the error trace and the method returns null.
         if ((selections != null) && (selections.length == 1))
         {
            traceForce("Selected CEC Component: "+selections[0], true);
            // A null from the subclass is passed straight through. Callers cannot tell a null here
            // apart from an abort or a failed selection.
            Map result = startProcessComponent(pMesRunner, selections[0],
                                               pGUIProxy);
            traceExit("Map => "+result);
            return result;
         }
         traceError("CEC Component not selected");
      }
      catch (PanelDisplayException pde)
      {
         // The panel exception is logged with its stack and then rethrown, so the caller still
         // sees GUI failures. Any other exception is logged and swallowed, and the method returns
         // null.
         traceError("Exception: "+getStackBacktrace(pde));
         throw pde;
      }
      catch (Exception eee)
      {
         traceError("Exception: "+getStackBacktrace(eee));
      }
      traceExit("=> null");
      return null;
   }


   /**
    *  Show special Customer Responsibility message to SR,
    *  and ask for confirmation to continue with CEC MES.
    *
    *  @param pGUIProxy GUI Proxy to display GUI objects and get response
    *
    *  @return boolean true if user responds Yes, and MES process continues
    */
   abstract boolean showConfirmationMessage(GUIProxy pGUIProxy)
          throws PanelDisplayException;


   /**
    * Show a selection window displaying available CEC Components.
    * Let SR select one of them
    *
    * @param pGUIProxy GUI Proxy to display GUI objects and get response
    *
    * @return String array of selected components as needed by GUI Proxy,
    *                with only one selected item.
    */
   abstract protected String[] selectComponents(GUIProxy pGUIProxy)
          throws PanelDisplayException;


   /**
    * Perform CEC Component specific operations, and
    * initiate CEC Memory MES process.
    *
    * @param mesRunnerName is the name of the MES runner
    *
    * @param selection is one of selected CEC Component displayed for user.
    *
    * @param guiProxy is used for processing GUI related requests.
    *
    *@return Map Map of Objects with keys/data needed for initiating MES
    *              or null if error is noticed before completing new MES request.
    */
   abstract protected Map startProcessComponent(
                                     String mesRunnerName,
                                     String selection,
                                     GUIProxy guiProxy)
          throws PanelDisplayException;

   /** Trace this entry */
   protected void traceEntry(String msg)
   {
      // Entry tracing only runs when Trace.LEVEL is 3 or higher, so the stack walk costs nothing
      // at lower levels.
      if(3 <= Trace.LEVEL)
      {
         // The offsets are passed with one added for this frame, so the reported source line
         // belongs to the method that called traceEntry.
         msg = msg + " ("+getCurrentSourceLine(1 , 2) + ")";

         String[] parms = new String[2];
         // parms is filled in by the call, and element 0 is used as the class name in the trace
         // text.
         String  mname = getActiveMethodName(1, parms);
         trace(SUFFIX_MASKT, "-> " + parms [0] + "." +
                                  mname + " " + msg);
      }
   }

   /** Trace this exit */
   protected void traceExit(String msg)
   {
      // Exit tracing uses the same level gate as entry tracing, so entry and exit lines appear
      // together or not at all.
      if(3 <= Trace.LEVEL)
      {
         msg = msg + " ("+getCurrentSourceLine(1 , 3) + ")";

         String[] parms = new String[2];
         String  mname = getActiveMethodName(1, parms);
         trace(SUFFIX_MASKT, "<- " + parms [0] + "." +
                                     mname + " " + msg);
      }
   }

   /** Trace this forced message */
   protected void traceForce(String msg, boolean printPrefix)
   {
      // Forced messages ignore Trace.LEVEL. Only the source-line suffix is optional.
      if (printPrefix) msg +=" (" + getCurrentSourceLine(1 , 2) + ")";
      trace(SUFFIX_MASKF, msg);
   }

   /** Trace this error message */
   protected void traceError(String msg)
   {
      msg += " (" + getCurrentSourceLine(1 , 2) + ")";
      trace(SUFFIX_MASKF, "[Error] "+msg);
   }


   /** Trace this message with given suffix */
   protected void trace(String suffix, String msg)
   {
      // The final mask is TRACE_MASK followed by a suffix, for example "EISTCEC" + "F" gives
      // "EISTCECF". Subclasses override this method to substitute their own mask.
      Trace.trace(TRACE_MASK + suffix, msg);
   }

   ////////////////////////////////////////////////////////////////////////////
   // Utility Methods
   ////////////////////////////////////////////////////////////////////////////

   public static StringBuffer getCurrentSourceLine( int cdi, int pdi )
   { return MesCECMemoryCache.getCurrentSourceLine(cdi+1,pdi); }

   /**
    * One is added to ii so that this delegating frame is skipped when the caller's method name is
    * looked up.
    */
   public static String getActiveMethodName( int ii, String[] parms )
   { return MesCECMemoryCache.getActiveMethodName( ii+1, parms ); }

   public static String getStackBacktrace(Exception eee)
   {
      java.io.CharArrayWriter buffer = new java.io.CharArrayWriter();
      // The full stack trace is captured into memory as a string, so it can be written through the
      // trace facility.
      eee.printStackTrace(new java.io.PrintWriter(buffer));
      return buffer.toString();
   }
}

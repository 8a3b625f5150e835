package com.ibm.esshmc.sfw.cda.sfm;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.esshmc.sfw.cda.um.MmUpdateableElement;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.Engine;
import com.ibm.hwmca.fw.service.statetransition.Result;
import com.ibm.hwmca.fw.service.statetransition.StateTransitionSupport;
import com.ibm.hwmca.fw.service.statetransition.Variable;
import com.ibm.hwmca.xfw.service.SD;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Drives the CDA state machine: fires the rules of a context cycle by cycle and
 * executes the effector of the single rule that is true.
 */
public class CdaServiceActionStateEngine
{
  private static final String TRACE_MASKT = "ECDASSET";
  private static final String TRACE_MASKF = "ECDASSEF";
  private static final String TRACE_MASKD = "ECDASSED";

  private static final String CDAUPD_SUSPEND_PROBLEM_MESSAGE = "CDA SUSPENDED by user";
  private static final String CDAUPD_TERMINATE_PROBLEM_MESSAGE = "CDA TERMINATED by user";

  public static final String CN = "CdaServiceActionStateEngine";

  private static class DebugCdaStateEngine
  {

    private static String guiPanelID = "action2";

    private static String guiTitle = "Confirmation";
    private static String guiYesButton = "Execute Effector";
    private static String guiNoButton = "Skip Effector";
    private static String guiCancelUpdateableElementType = "Abort current elmt type";
    private static String guiCancelPackage = "Abort current package";
    private static String guiCancelGroupButton = "Abort current group";
    private static String guiCancelButton = "Abort Update";
    private static String[] guiButtons =
    { guiYesButton, guiNoButton, guiCancelUpdateableElementType, guiCancelPackage, guiCancelGroupButton, guiCancelButton };

    private final static String KEY_TITLE = "action2_title";
    private final static String KEY_MSG = "action2_msg";
    private final static String KEY_OPTION = "action2_option";
    private final static String KEY_BUTTONS = "action2_button";

    public static String touchFilesDirectory = CdaSD.UPDATE_HOME;

    public static String ask_confirmation(String stateName, Context ruleData)
    {
      // set initial retval to an syntactically invalid setting
      String retval = null;

      // variables for touchfile name construction
      String filename = null;
      File touchFile = null;

      // used to set up gui panel
      HashMap guiContext;
      HashMap recvContext;
      GUIProxy guiProxy = null;

      String methodName = "ask_confirmation";
      CdaTrace.begin(TRACE_MASKT, CN, methodName, stateName + ",context");

      try
      {
        // get the name of the current state... prepend the touchfilesDir...
        filename = touchFilesDirectory + "/." + stateName;

        // now see if they exist...
        touchFile = new File(filename);

        // Debug pausing is opt-in per state: it happens only when a dot-file named after the state
        // exists in touchFilesDirectory. For state "X" the file is touchFilesDirectory + "/.X".
        // Without that file the effector simply continues.
        if (touchFile.exists())
        {
          CdaTrace.entry(TRACE_MASKD, CN, methodName, "File " + stateName + "found.");

          // Get the guiproxy object of the bundle owning the current package
          guiProxy = ((CdaUpdatePackage) ((LinkedList) ruleData.getUserData().get("CDA_UPDATE_PACKAGE")).getFirst()).getParentUpdateBundle().getGuiProxy();

          CdaTrace.entry(TRACE_MASKD, CN, methodName, "Asking for user input (Continue/Skip next effector/Cancel.");

          String message = new String("Current State " + stateName + "." + "Do you want to proceed with this effector?");

          // populate the map that will be presented to the user...
          guiContext = new HashMap();
          guiContext.put(KEY_TITLE, guiTitle);
          guiContext.put(KEY_MSG, message);
          guiContext.put(KEY_OPTION, null); // stays null when creating a mssg...
          guiContext.put(KEY_BUTTONS, guiButtons);

          // The reply names the pressed button by position, Button1 to Button6, in the same order
          // as guiButtons. Reordering that array changes the meaning of every reply.
          recvContext = (HashMap) guiProxy.displayPanel(guiPanelID, guiContext, "");

          // decode the returned value
          String value = (String) recvContext.get(KEY_BUTTONS);

          if (value.equalsIgnoreCase("Button1"))
          {
            CdaTrace.entry(TRACE_MASKD, CN, methodName, "Proceeding with next effector");
            retval = CdaSD.CONTINUE;
          }
          else if (value.equalsIgnoreCase("Button2"))
          {
            CdaTrace.entry(TRACE_MASKD, CN, methodName, "Skipping next effector");
            retval = CdaSD.SKIP;
          }
          else if (value.equalsIgnoreCase("Button3"))
          {
            CdaTrace.entry(TRACE_MASKD, CN, methodName, "Aborting current Updateable Element type");
            retval = CdaSD.CANCEL_UPDATEABLE_ELEMENT_TYPE;
          }
          else if (value.equalsIgnoreCase("Button4"))
          {
            CdaTrace.entry(TRACE_MASKD, CN, methodName, "Aborting current Package");
            retval = CdaSD.CANCEL_PACKAGE;
          }
          else if (value.equalsIgnoreCase("Button5"))
          {
            CdaTrace.entry(TRACE_MASKD, CN, methodName, "Aborting current Group");
            retval = CdaSD.CANCEL_GROUP;
          }
          else // must be button 6... terminate the update
          {
            CdaTrace.entry(TRACE_MASKD, CN, methodName, "Aborting the update");
            retval = CdaSD.CANCEL_CDA;
          }
        }// end if touchfiles name was found
        else
        // touchfile not found...
        {
          retval = CdaSD.CONTINUE;
        }

      }// end try

      catch (Exception e)
      {
        // Any failure here, such as a null reply, a bad cast or a missing package, becomes
        // NEW_PROBLEM_DETECTED. fire(Context) treats that as a terminating state.
        retval = CdaSD.NEW_PROBLEM_DETECTED;
      }

      CdaTrace.exit(TRACE_MASKT, CN, methodName, retval);
      return retval;

    }// end ask_confirmation

  }// end DebugCdaStateEngine class

  /**
   * Executes a set of state transition rules. <br>
   * parentContext - the parent context. May be null. <br>
   * file - the descriptor of the state machine <br>
   * userDataMap - a map associating object with object key & stored in the Context
   * 
   * @throws CdaException
   *           generic error condition
   * @see Map
   */
  public static void fire(File file, Context parentContext, Map userDataMap) throws CdaException
  {
    String methodName = "fire";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "File = " + file + ", parentContext, Map");

    // declaration
    Context thisContext = null;
    Context cachedContext = null;

    // initialization
    cachedContext = (Context) userDataMap.get("STS_CONTEXT");

    try
    {
      thisContext = StateTransitionSupport.parseRules(file, parentContext);
      CdaTrace.entry(TRACE_MASKD, CN, methodName, "got the context!");

      // setup the user data on the context
      thisContext.setUserData(userDataMap);

      if (userDataMap.get(CdaSD.KEY_SERVICE_DATA) == null)
      {
        CdaTrace.entry(TRACE_MASKD, CN, methodName, "setting up service data container!");

        CdaSD serviceData = new CdaSD();
        userDataMap.put(SD.KEY_SERVICE_DATA, serviceData);
      }
      else
      {
        CdaTrace.entry(TRACE_MASKD, CN, methodName, "service data previously set in user map - using it!");
      }

      // entry condition okay, invoke service action
      userDataMap.put("STS_CONTEXT", thisContext);

      fire(thisContext);
      userDataMap.put("STS_CONTEXT", cachedContext);
    }
    catch (Exception saExc)
    {
      userDataMap.put("STS_CONTEXT", cachedContext);

      CdaTrace.error(TRACE_MASKT, CN, methodName, "", saExc);

      CdaException cdaExc;
      if (saExc instanceof CdaException)
      {
        cdaExc = (CdaException) saExc;
      }
      else
      {
        cdaExc = new CdaException(saExc);
      }
      // Every failure leaving this method is tagged with source package "E" and effector "2", even
      // if it already was a CdaException.
      cdaExc.setSrcPackage("E");
      cdaExc.setSrcEffector("2");
      throw cdaExc;
    }

    CdaTrace.exit(TRACE_MASKT, CN, methodName, "File,Context,Map");
    return;
  }

  /**
   * Executes a set of state transition rules without a parent context.
   */
  public static void fire(File file, Map userDataMap) throws CdaException
  {
    String methodName = "fire";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "File=" + file + ", Map )");

    fire(file, null, userDataMap);

    CdaTrace.exit(TRACE_MASKT, CN, methodName, "File, Map");

    return;
  }

  /**
   * Executes a set of state transition rules. This method loops until a terminating
   * state is reached.
   */
  public static void fire(Context context) throws CdaException
  {
    String methodName = "fire";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "Context");

    // first exception found... a second one while recovering ends the loop
    EffectorException firstExceptionFound = null;
    // debug counter...
    int numExceptionsFound = 0;

    Map serviceData = null;
    String returnValue = null;
    boolean done = false;

    try
    {
      // context is user data...
      serviceData = context.getUserData();
      // if there is a cancel state active... use it.
      String previousFramework = (String) serviceData.get(CdaSD.KEY_CANCEL_LEVEL);

      Engine stateEngine = StateTransitionSupport.createEngine();
      String state = null; // our new state!

      while (!done)
      {
        List results = stateEngine.fire(context);

        Variable tempVar = null;

        CdaTrace.entry(TRACE_MASKD, CN, methodName, ": results:[" + results + "]");

        // exactly one rule must be true in each cycle
        if (results.size() > 1)
        {
          // get list of guilty rules...
          String culpritList = "/";
          String culprit = null;
          for (Iterator i = results.iterator(); i.hasNext();)
          {
            culprit = ((Result) i.next()).getRuleName();
            culpritList += culprit + "/";
          }
          CdaTrace.entry(TRACE_MASKD, CN, methodName, "ERROR: multiple repair rules true: " + culpritList);
          throw new ServiceActionException("ERROR: multiple repair rules true: " + culpritList);
        }
        else if (results.size() == 0)
        {
          CdaTrace.entry(TRACE_MASKT, CN, methodName, "ERROR: NO rules returned true");
          throw new ServiceActionException("ERROR: NO rules returned true");
        }
        else
        {
          Result theResult = (Result) results.get(0);

          if (previousFramework != null && !previousFramework.equals(CdaSD.CANCEL_UPDATEABLE_ELEMENT_TYPE))
          {
            // everyone must honor an active cancel level...
            state = previousFramework;
          }
          else
          {
            returnValue = DebugCdaStateEngine.ask_confirmation(theResult.getRuleName(), context);

            // handle a pending suspend request
            if (requestManagerStatus(serviceData) > 0)
            {
              returnValue = CdaSD.CANCEL_CDA;
            }

            /** vector on the user response from the debug interface... */
            if (returnValue.equalsIgnoreCase(CdaSD.CONTINUE))
            {
              CdaTrace.smallBanner(TRACE_MASKD, CN, methodName, "Executing the effector (state)" + theResult.getRuleName());

              // properly set up state... then Fire...
              state = theResult.getRuleName();
              try
              {
                // The rule name becomes the new state before the effector runs. A failing effector
                // then replaces it with ERROR.
                theResult.fireEffector(context);
              }
              catch (EffectorException ee)
              {
                numExceptionsFound++;
                if (firstExceptionFound == null)
                {
                  CdaTrace.error(TRACE_MASKT, CN, methodName, "   ##### Effector failed - trying to run statemachine for eventual recovery rule", ee);
                  firstExceptionFound = ee;
                  // Setting ERROR lets the next cycle's rules match a recovery rule. The first
                  // exception is kept so it can still be reported.
                  state = CdaSD.ERROR; // drop into state machine for recovery
                }
                else
                {
                  // most likely a consequence of the earlier error; keep the first one
                  CdaTrace.error(TRACE_MASKT, CN, methodName, "Error caught, most likely due to previous error - ignoring :" + ee.getMessage(), ee);
                }

              } // end catch exception while firing on result of state machine

            } // end if CONTINUE
            else if (returnValue.equalsIgnoreCase(CdaSD.SKIP))
            {
              // Skip the next effector we have in queue
              CdaTrace.entry(TRACE_MASKD, CN, methodName, "Skipping the effector (state)" + theResult.getRuleName());
              state = theResult.getRuleName();
            }
            else if (returnValue.equalsIgnoreCase(CdaSD.CANCEL_UPDATEABLE_ELEMENT_TYPE))
            {
              // The type to cancel is the first selected element. If the list is missing, nothing
              // is cancelled and the state moves on as for a skip.
              state = theResult.getRuleName();
              LinkedList updateableElementType = (LinkedList) serviceData.get("CDA_SELECTED_UPDATEABLE_ELEMENT");
              if (updateableElementType != null)
              {
                MmUpdateableElement updateableElementTypePtr = (MmUpdateableElement) updateableElementType.getFirst();
                serviceData.put(CdaSD.CANCEL_UPDATEABLE_ELEMENT_TYPE, updateableElementTypePtr);
                serviceData.put(CdaSD.KEY_CANCEL_LEVEL, CdaSD.CANCEL_UPDATEABLE_ELEMENT_TYPE);
                // flag every selected element to skip elements of this type
                Iterator iter = updateableElementType.listIterator(0);
                MmUpdateableElement sfui = null;
                while (iter.hasNext())
                {
                  sfui = (MmUpdateableElement) iter.next();
                  sfui.setSkipUpdateElementOfType(updateableElementTypePtr);
                }
                CdaTrace.entry(TRACE_MASKD, CN, methodName, "Canceled current updateable elements... continuing");
                state = theResult.getRuleName();
              }

            } // end process cancel of updateable element type
            else
            {
              // any other response aborts the rule set at the chosen level
              CdaTrace.entry(TRACE_MASKD, CN, methodName, "Aborting the rule set - " + returnValue);
              // The chosen level is also stored as the cancel level, so nested or later rule sets
              // honour it.
              state = returnValue;
              serviceData.put(CdaSD.KEY_CANCEL_LEVEL, returnValue);
            }

          }
        }

        // save the previous state...
        tempVar = context.getVariable(CdaSD.CURRENT_STATE_VARIABLE);
        context.getVariable(CdaSD.PREVIOUS_STATE_VARIABLE).setValue(tempVar.getValue());
        // set the current state...
        tempVar.setValue(state);

        // These states end the loop. Wrapping the state name in a CdaException carries it to the
        // catch block, which recognises cancel messages by their text.
        if ((state.equals(CdaSD.NEW_PROBLEM_DETECTED)) || (state.equals(CdaSD.DELAY)) || (state.equals(CdaSD.CANCEL_PACKAGE)) || (state.equals(CdaSD.CANCEL_GROUP))
            || (state.equals(CdaSD.CANCEL_CDA)))
        {
          CdaTrace.entry(TRACE_MASKT, CN, methodName, "Cda Framework found a problem... canceling the request - " + state);
          done = true;

          // thrown after the loop so the caller sees the terminating state
          firstExceptionFound = new CdaException(state);

        }
        if (state.equals(CdaSD.EXIT))
        {
          // state machine complete
          CdaTrace.entry(TRACE_MASKD, CN, methodName, "Cda Framework exit gracefully");
          done = true;
        }

        if ((state.equals(CdaSD.ERROR)))
        {
          // drop into recovery code...
          CdaTrace.entry(TRACE_MASKD, CN, methodName, "Error found, trying to recover");
          // A second effector failure while in ERROR means recovery failed too, so the first
          // exception is rethrown instead of looping again.
          if (numExceptionsFound > 1)
          {
            CdaTrace.entry(TRACE_MASKD, CN, methodName, "Recovery is failing too... bailing out");
            throw firstExceptionFound;
          }

        }
      } // loop until DONE

      // The final state is recorded as the cancel level even on a graceful EXIT.
      serviceData.put(CdaSD.KEY_CANCEL_LEVEL, state);

      // A recovered effector failure is still reported here, after the state machine reached its
      // terminal state.
      if (firstExceptionFound != null)
      {
        throw firstExceptionFound;
      }

    }
    catch (Throwable e)
    {
      CdaTrace.error(TRACE_MASKT, CN, methodName, "", new CdaException(e));

      String message = e.getMessage();

      // Cancel requests are not errors. The level is recorded in the user data and the exception
      // is rethrown unchanged.
      if (CdaSD.CANCEL_CDA.equalsIgnoreCase(message) || CdaSD.CANCEL_GROUP.equalsIgnoreCase(message) || CdaSD.CANCEL_PACKAGE.equalsIgnoreCase(message))
      {
        context.getUserData().put(CdaSD.KEY_CANCEL_LEVEL, message);

        CdaTrace.entry(TRACE_MASKD, CN, methodName, "Cda Framework exit gracefully thru cancel " + message);
        throw (CdaException) e;

      }
      else
      {

        // Anything that is not an effector failure, such as rule parsing, multiple true rules or
        // no true rule, is reported with a fixed source code.
        if (!(e instanceof EffectorException))
        {
          CdaTrace.error(TRACE_MASKT, CN, methodName, "State machine error", new CdaException(e));

          throw new CdaException(e, "E", "2", true, false, "3F");
        }

        // an effector exception
        CdaException I_CdaExc;

        if (e instanceof CdaException)
        {
          I_CdaExc = (CdaException) e;
        }
        else
        {
          I_CdaExc = new CdaException(e);
        }

        // Only non-maskable effector failures mark the overall status as NEW_PROBLEM_DETECTED.
        Variable tempVar = context.getVariable(CdaSD.OVERALL_STATUS_VARIABLE);
        try
        {
          CdaUpdatePackage cPack = (CdaUpdatePackage) ((LinkedList) context.getUserData().get("CDA_UPDATE_PACKAGE")).getFirst();
          String sfi_id = cPack.getParentUpdateBundle().getSfiId();

          // The MTMS of the storage facility identifies the problem target when no SFI id is set.
          if (sfi_id == null) sfi_id = cPack.getParentUpdateBundle().getStorageFacilityMTMS();

          boolean concurrent = cPack.getParentUpdateBundle().isSelectedUpdateCCL();

          I_CdaExc.setSrcPackage("E");

          I_CdaExc.setSrcEffector("2");
          I_CdaExc.setSrcConcurrent(concurrent);
          I_CdaExc.setSrcSpecifics("04");

          String genericCDAString = CdaProblem.generateCdaSrc("F", "F", true, false, "3E");

          // open a generic problem unless the exception carries the generic src
          if (!(I_CdaExc.getSrcString().equalsIgnoreCase(genericCDAString)))
          {
            CdaProblem.openGenericProblem(sfi_id, I_CdaExc);
          }

          // mask... return to caller
          if (!(I_CdaExc.isSrcMaskable()))
          {
            tempVar.setValue(CdaSD.NEW_PROBLEM_DETECTED);
            throw I_CdaExc;
          } // end if handle as a cancel

        }
        catch (Exception exceptionHandln)
        {
          throw I_CdaExc;
        }

      } // end if an effector probably threw the exception
    } // end catch exception from state machine execution

    CdaTrace.exit(TRACE_MASKT, CN, methodName, "context");
    return;
  } // end fire(context)

  /**
   * Returns 1 when a user suspend is pending and 0 otherwise, including when the rule data holds
   * no CDA_UPDATE_GROUP. A suspend also opens a problem under source "E", "2".
   */
  private static int requestManagerStatus(Map ruleData)
  {
    int retval = 0;
    String methodName = "requestManagerStatus";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

    CdaUpdateGroup cdaGroup = (CdaUpdateGroup) ruleData.get("CDA_UPDATE_GROUP");

    if (cdaGroup == null)
    {
      retval = 0;
    }
    else
    {
      CdaRequestManager reqMgr = cdaGroup.getParentUpdateBundle().getRequestManager();

      String tempBID = null;

      CdaProblem.Src temp = new CdaProblem.Src(CdaProblem.generateByteCdaSrc("E", "2", cdaGroup.parentUpdateBundle
          .isSelectedUpdateCCL(), false, "00"));

      if (reqMgr.getSuspendRequest())
      {
        retval = 1;

        CdaTrace.largeBanner(TRACE_MASKT, CN, methodName, "USER Suspend of this request pending - notifying CDA Framework");

        if (cdaGroup.getParentUpdateBundle().getSfiId() != null)
        {
          tempBID = cdaGroup.getParentUpdateBundle().getSfiId();
          // The request status 180 is set only when the bundle has an SFI id.
          reqMgr.setStatus(180);
        }
        else
        {
          tempBID = cdaGroup.getParentUpdateBundle().getStorageFacilityMTMS();
        }

        try
        {
          CdaProblem.openProblem(tempBID, temp, CDAUPD_SUSPEND_PROBLEM_MESSAGE);
        }
        catch (Exception e)
        {
          CdaTrace.error(TRACE_MASKT, CN, methodName, "Error opening a problem - ignoring", e);
        }
      }
    }

    CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(retval));
    return retval;
  }

  /**
   * Prohibited public constructor.
   */
  private CdaServiceActionStateEngine()
  {
    CdaTrace.inout(TRACE_MASKT, CN, "CdaServiceActionStateEngine", "");
  }

} // end class CdaServiceActionStateEngine

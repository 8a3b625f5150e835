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

public class CdaServiceActionStateEngine
{
  private final static String TRACE_MASKT = "ECDASSET"; //trace exit/entry
  private final static String TRACE_MASKF = "ECDASSEF"; //trace flow level
  private final static String TRACE_MASKD = "ECDASSED"; //debug level trace

/**
 *Message for a user suspend of the request
 *
 */
  private final static String CDAUPD_SUSPEND_PROBLEM_MESSAGE =
  "CDA SUSPENDED by user";

/**
 *Message for a user termination of the request
 *
 */
  private final static String CDAUPD_TERMINATE_PROBLEM_MESSAGE =
  "CDA TERMINATED by user";

/**
 *Standard class name for this class
 *
 */
  public final static String CN="CdaServiceActionStateEngine";

/**
 * Fire files.
 *
 * @param     file - rules file to fire
 *
 * @param     parentContext - parent context for the parsed rules
 *
 * @param     m - user data map passed to the new context
 *
 */
public static void fire(File file, Context parentContext, Map m)
  throws CdaException
{
    String sourceMethodName = "fire";

    CdaTrace.begin(TRACE_MASKT,CN,sourceMethodName,
      "File = "+file+ ", parentContext, Map");

    // Saved so the caller's STS_CONTEXT entry can be put back on both the normal and the failure
    // path, which lets nested fire calls share one user map.
    Context savedParentContext = (Context)m.get("STS_CONTEXT");
    try
    {

        // parse the rules into a new context
        Context context = StateTransitionSupport.parseRules(file,parentContext);

        // pass the userdata map to the new context
        CdaTrace.entry(TRACE_MASKD,CN,sourceMethodName,
          "got the context!");
        // The new context shares the caller's map rather than a copy, so every key the engine
        // writes (cancel level, service data, STS_CONTEXT) is seen by the caller afterwards.
        context.setUserData(m);

        // pass the service data if availble
        if (m.get(CdaSD.KEY_SERVICE_DATA) == null) {
          CdaTrace.entry(TRACE_MASKD,CN,sourceMethodName,
            "setting up service data container!");

          CdaSD sd = new CdaSD();
          // The presence check uses CdaSD.KEY_SERVICE_DATA but the put uses SD.KEY_SERVICE_DATA;
          // an existing container is reused and never replaced.
          m.put(SD.KEY_SERVICE_DATA,sd);
        } else {
            CdaTrace.entry(TRACE_MASKD,CN,sourceMethodName,
            "service data previously set in user map - using it!");
        }


        // put the new context in the User Map for other classes to access it
        m.put("STS_CONTEXT", context);


        // call the firing routine with the new context to fire statemachine
        fire(context);

        // put back the original context (probably null)
        m.put("STS_CONTEXT", savedParentContext);

    }
    catch ( Exception ex )
    {
        // put back the original context (probably null)
        m.put("STS_CONTEXT", savedParentContext);

        CdaTrace.error(TRACE_MASKT,CN,sourceMethodName,
        "",ex);

        // A CdaException passes through as it is and is only stamped with the source codes; any
        // other exception is wrapped so callers see only CdaException.
        CdaException cdaex = (ex instanceof CdaException) ? (CdaException )ex:
                                                          new CdaException (ex);
        //to tell which package the problem came from
        cdaex.setSrcPackage("C");
        cdaex.setSrcEffector("2");

        throw cdaex;
    }

    CdaTrace.exit(TRACE_MASKT,CN,sourceMethodName,"File,Context,Map");
}


/**
 * Fire one file.
 *
 * @param     file - rules file to fire
 *
 * @param     m - user data map passed to the new context
 *
 */
    public static void fire(File file, Map m)
      throws CdaException
    {
        String sourceMethodName = "fire";

        CdaTrace.begin(TRACE_MASKT,CN,sourceMethodName,
          "File="+file + ", " + "Map )");

        // With a null parent context the parsed rules stand alone.
        fire(file, null, m);

        CdaTrace.exit(TRACE_MASKT,CN,sourceMethodName,"File, Map");
    }

  /**
   * Fire the rules in the specified Context.
   *
   * @param context The Context to use when running this engine.
   *
   */
  public static void fire(Context context) throws CdaException
  {


    String sourceMethodName = "fire";
    CdaTrace.begin(TRACE_MASKT,CN,sourceMethodName,
        "Context");


    // The loop fires the rule set again after each effector until a terminal state (a cancel,
    // delay, new problem or EXIT) sets done, or a second effector failure throws.
    boolean done = false;
    String newProblemDetected = null;
    Engine engine;
    int errorCount = 0;
    StringBuffer msg = null;
    // Holds only the first effector failure; it is rethrown after the loop, or at once when
    // recovery also fails.
    EffectorException saveException = null;
    Map dmap;
    String cancelState;
    List results;

    try
    {
      dmap = (Map)context.getUserData();

      // Read once before the loop. When it holds a terminal level, every later pass goes straight
      // to that state and asks the user nothing.
      cancelState = (String)dmap.get(CdaSD.KEY_CANCEL_LEVEL);

      // Create a new Engine.
      engine = StateTransitionSupport.createEngine();

      // Loop until done.
      while (!done)
      {
        // Use the engine to fire the rule(s).
        results = engine.fire(context);

        Result myRes = null;

        // tell what really happened
        CdaTrace.entry(TRACE_MASKD,CN,sourceMethodName,
                ": results:["+results+"]");

        // Exactly one rule has to match each pass; zero or several matches abort the run as a
        // state machine error in the outer catch.
        if (results.size() > 1)
        {
          // If more than one rule satisfied use would need to make a
          // choice, for example by asking through a special class. For
          // now we'll just cause an error.

          // Create a StringBuffer to hold an eventual error message.
          msg = new StringBuffer("/");

          // Traverse the Results List.
          for (Iterator i = results.iterator(); i.hasNext(); )
          {
            // Obtain the Result.
            Result r = (Result) i.next();

            // Append the name of the rule to the msg.
            msg.append(r.getRuleName()).append("/");
          }

          // trace it as well
          CdaTrace.entry(TRACE_MASKD,CN,sourceMethodName,
            "ERROR: multiple repair rules true: "+msg);

          // Cause an error.
          throw new ServiceActionException
            ("ERROR: multiple repair rules true: "+msg);

        }
        else if (results.size() == 0)
        {
          // return an error saying that no rule was matched
          CdaTrace.entry(TRACE_MASKT,CN,sourceMethodName,"ERROR: NO rules returned true");

          throw new ServiceActionException
            ("ERROR: NO rules returned true");
        }
        else
        {
          myRes = (Result)results.get(0);
        }

        // Obtain and invoke the Effector associated with the Rule.
        // Test to see if the user is canceling the update
        // if so, return from this method and log the proper error.
        /*
          This section is intended to
          1. if no issue, run the effector
          2. if issue is issue is maskable, log it and no dump and run the
             effector
          3. if issue is not maskable, open a problem (with a dump).
             3.a re-run the fsm, it should find the problem and do some
                 fancy stuff
          4. if the fancy stuff in 3.a, fails, throw an exception and run
             some more.
        */

        // Variable for tracking the current state.
        Variable stateVar;

        if (cancelState != null &&
            !cancelState.equals(CdaSD.CANCEL_UPDATEABLE_ELEMENT_TYPE))
        {
          // An earlier cancel level is replayed as the next state, so the rules can route into
          // their cancel handling without running any effector.
          newProblemDetected = cancelState;
        }
        else
        {
          String answer = debugCdaStateEngine.ask_confirmation(
                              myRes.getRuleName(), context);
          //Check if user wants to abort updates
          if(requestManagerStatus(dmap) > 0)
          {
             answer = CdaSD.CANCEL_CDA;
          }


          if (answer.equalsIgnoreCase(CdaSD.CONTINUE))
          {
            CdaTrace.smallBanner(TRACE_MASKD,CN,sourceMethodName,
                ("Executing the effector (state)"+myRes.getRuleName()));

            // try running the effector, if a problem happens,
            // save it for later.
            newProblemDetected = myRes.getRuleName();

            try
            {
              myRes.fireEffector(context);
            }
            catch (EffectorException ex1)
            {
              // errorCount counts every effector failure, including ones raised during recovery;
              // the second failure ends the loop.
              errorCount++;
              if (saveException == null)
              {
                CdaTrace.error(TRACE_MASKT,CN,sourceMethodName,
                  "   ##### Effector failed - trying to run statemachine for eventual recovery rule",ex1);
                saveException = ex1;
                // Routing to ERROR lets the rule set pick a recovery rule on the next pass.
                newProblemDetected = CdaSD.ERROR;
              }
              else
              {
                CdaTrace.error(TRACE_MASKT,CN,sourceMethodName,
                  "Error caught, most likely due to previous error - ignoring :"+ex1.getMessage(),ex1);
              }
            }
          }
          else if (answer.equalsIgnoreCase(CdaSD.SKIP))
          {
            CdaTrace.entry(TRACE_MASKD,CN,sourceMethodName,
              "Skipping the effector (state)"+myRes.getRuleName());

            // move to the right state
            newProblemDetected = myRes.getRuleName();
          }
          else
          if (answer.equalsIgnoreCase(CdaSD.CANCEL_UPDATEABLE_ELEMENT_TYPE))
          {
            //Cancel current updateable element type
            LinkedList updateableElementList = (LinkedList)dmap.get("CDA_SELECTED_UPDATEABLE_ELEMENT");
            // With no selected element list nothing is cancelled and the state moves on as for a
            // skip.
            newProblemDetected = myRes.getRuleName();
            if(updateableElementList != null)
            {
              // The first element sets the type to skip; every element in the list, this one
              // included, is marked to skip elements of that type.
              MmUpdateableElement elmt = (MmUpdateableElement)updateableElementList.getFirst();

              //put the element that is going to be cancel in user data map.
              //so it later can be updated to final status
              dmap.put(CdaSD.CANCEL_UPDATEABLE_ELEMENT_TYPE, elmt);

              // Once this is stored it is read back only by a later fire call, because cancelState
              // was read before the loop.
              dmap.put(CdaSD.KEY_CANCEL_LEVEL,CdaSD.CANCEL_UPDATEABLE_ELEMENT_TYPE);


              //check to see if there are any more updateable elements with the same
              //type..if so skip them..
              for(Iterator listIter=updateableElementList.listIterator(0); listIter.hasNext(); )
              {
                MmUpdateableElement elm2 = (MmUpdateableElement)listIter.next();
                elm2.setSkipUpdateElementOfType(elmt);
              }

              CdaTrace.entry(TRACE_MASKD,CN,sourceMethodName,
                  "Canceled current updateable elements... continuing");

              // fake it to the right state
              newProblemDetected = myRes.getRuleName();
            }
          }
          else
          {
            //cancelCda for statemachine  to realize a problem happened
            CdaTrace.entry(TRACE_MASKD,CN,sourceMethodName,
              "Aborting the rule set - "+answer);

            //For state Machine set the cancel Level to the answer, typically
            //CdaSD.CANCEL_CDA, CdaSD.CANCEL_GROUP or CdaSD.CANCEL_PACKAGE
            //depending on what cancel level the user selected
            newProblemDetected = answer;
            // Stored so nested or later runs sharing this map see the cancel level and skip their
            // effectors.
            dmap.put(CdaSD.KEY_CANCEL_LEVEL, answer);
          }
        }

        // Obtain the current state.
        stateVar = context.getVariable(CdaSD.CURRENT_STATE_VARIABLE);
        Variable prevVar = context.getVariable(CdaSD.PREVIOUS_STATE_VARIABLE);
        // The previous-state variable has to be copied before the current one is overwritten, or
        // both would hold the new state.
        prevVar.setValue(stateVar.getValue());

        // set the state variable to the new Object
        stateVar.setValue(newProblemDetected);


        // check if an exception from a cancel (package, group) was generated
        if ((newProblemDetected.equals(CdaSD.NEW_PROBLEM_DETECTED)) ||
          (newProblemDetected.equals(CdaSD.DELAY)) ||
          (newProblemDetected.equals(CdaSD.CANCEL_PACKAGE)) ||
          (newProblemDetected.equals(CdaSD.CANCEL_GROUP)) ||
          (newProblemDetected.equals(CdaSD.CANCEL_CDA)))
        {
          CdaTrace.entry(TRACE_MASKT,CN,sourceMethodName,
              "Cda Framework found a problem... canceling the request - "+newProblemDetected);
          done = true;
          // The message is the state name; the outer catch relies on that message to tell a user
          // cancel apart from other failures.
          saveException = new CdaException(newProblemDetected);
        }

        // check if exit gracefully was generated
        if (newProblemDetected.equals(CdaSD.EXIT))
        {
          CdaTrace.entry(TRACE_MASKD,CN,sourceMethodName,
              "Cda Framework exit gracefully");
          done = true;
        }

        // did we get an error ?
        if (newProblemDetected.equals(CdaSD.ERROR))
        {
          String msgg = "Error found, trying to recover";

          CdaTrace.entry(TRACE_MASKD,CN,sourceMethodName,
              msgg);

          // error recovery in progress, error count is greater than 1,
          // then end and throw the exception
          if (errorCount > 1)
          {
             msgg = "Recovery is failing too... bailing out";

             CdaTrace.entry(TRACE_MASKD,CN,sourceMethodName,
               msgg);
             throw saveException;
          }
        }
      }

      /* After loop completes, reset the "CANCEL_LEVEL" which was set
         then either throw an exception or exit gracefully
       */

      dmap.put(CdaSD.KEY_CANCEL_LEVEL, newProblemDetected);
      // The last state is kept as the cancel level even after a graceful EXIT.
      if (saveException != null)
      {
        throw saveException;
      }
    }
    catch (Exception ex2)
    {
      CdaTrace.error(TRACE_MASKT,CN,sourceMethodName,
          "",ex2);

      // exception.. check if it is because of a cancel

      if ((CdaSD.CANCEL_CDA.equalsIgnoreCase(ex2.getMessage())) ||
          (CdaSD.CANCEL_GROUP.equalsIgnoreCase(ex2.getMessage())) ||
          (CdaSD.CANCEL_PACKAGE.equalsIgnoreCase(ex2.getMessage())))
      {
        // diagnostic updated with which cancel level was selected
        context.getUserData().put(CdaSD.KEY_CANCEL_LEVEL, ex2.getMessage());

        CdaTrace.entry(TRACE_MASKD,CN,sourceMethodName,
            "Cda Framework exit gracefully thru cancel "+ex2.getMessage());

        // DELAY and NEW_PROBLEM_DETECTED do not match here; they carry no EffectorException, so
        // they are rethrown wrapped with specifics "3F".
        throw (CdaException)ex2;
      }

      if (!(ex2 instanceof EffectorException))
      {
        //this should not really ever happen, unless maybe the statemachine is buggy
        CdaTrace.error(TRACE_MASKT,CN,sourceMethodName,
            "State machine error",ex2);

        throw new CdaException(ex2,"C","2",true,false,"3F");
      }

      // we got an EffectorException.. something happened with one of the effectors

      // get the overall status variable
      CdaException cdaex = (ex2 instanceof CdaException)?
                            (CdaException )ex2 : new CdaException (ex2);

      // Fetched before the try so the not-maskable path can mark the overall status as a detected
      // problem.
      Variable stateVar = context.getVariable(CdaSD.OVERALL_STATUS_VARIABLE);
      try
      {
        // get an updatePackage to extract the SFI-ID
        LinkedList UpdPL = (LinkedList) context.getUserData().get(
                           "CDA_UPDATE_PACKAGE");
        // The first update package gives the bundle used to identify the storage facility and
        // whether the update is concurrent.
        CdaUpdatePackage cudp = (CdaUpdatePackage)UpdPL.getFirst();

        // if the SFI-ID is unknown use the mtms
        String sfiId = cudp.getParentUpdateBundle().getSfiId();
        if (sfiId == null)
          sfiId =  cudp.getParentUpdateBundle().getStorageFacilityMTMS();

        // is it concurrent ?
        boolean b = cudp.getParentUpdateBundle().isSelectedUpdateCCL();

        // defaults for the problem source
        cdaex.setSrcPackage("C");
        cdaex.setSrcEffector("2");
        cdaex.setSrcConcurrent(b);
        cdaex.setSrcSpecifics("3E");

        // open a problem with the original cause as parm
        CdaProblem.openProblem(sfiId, cdaex);

        // A maskable problem is only logged through the opened problem; the method then returns
        // normally and the update goes on.
        if (!cdaex.isSrcMaskable())
        {
          // problem not maskable, set overallStatus to problem detected
          stateVar.setValue(CdaSD.NEW_PROBLEM_DETECTED);
          throw( cdaex );
        }
      }
      catch (Exception d)
      {
        // opening the problem failed or the problem is not maskable
        throw ( cdaex );
      }
    }

    CdaTrace.exit(TRACE_MASKT,CN,sourceMethodName,"context");
    }
//Class which engages when debugging an update
  //It asks the user for input as to how it wants to proceed
    private static class debugCdaStateEngine
    {
     //Strings that the user may choose
      private static String guiPanelID = "action2";
      private static String guiTitle   = "Confirmation";
      private static String guiYesButton = "Execute Effector";
      private static String guiNoButton = "Skip Effector";
      private static String guiCancelUpdateableElementType = "Abort current elmt type";
      private static String guiCancelPackage ="Abort current package";
      private static String guiCancelGroupButton = "Abort current group";
      private static String guiCancelButton = "Abort Update";
      /**
       * The order must match the "ButtonN" ids checked in ask_confirmation: Button1 is the first
       * entry, and so on.
       */
      private static String[] guiButtons = new String[]{guiYesButton,
                                                        guiNoButton,
                                                        guiCancelUpdateableElementType,
                                                        guiCancelPackage,
                                                        guiCancelGroupButton,
                                                        guiCancelButton
                                                       };

      public static String touchFilesDirectory = CdaSD.UPDATE_HOME;

      //Keys used to access GUI Proxy HashMap when given a message
      private  static final String  KEY_TITLE       = "action2_title";
      private  static final String  KEY_MSG         = "action2_msg";
      private  static final String  KEY_OPTION      = "action2_option";
      private static final String   KEY_BUTTONS      = "action2_button";

      /**
       * Returns CONTINUE unless a hidden touch file named "." plus the rule name exists under the
       * update home directory, which turns on the interactive choice. Any failure, including a
       * missing GUI proxy or package, yields NEW_PROBLEM_DETECTED, which ends the run.
       */
      public static String ask_confirmation(String ruleName, Context context)
      {
        String answer = null;

        HashMap map = null;
        String sourceMethodName = "ask_confirmation";
        CdaTrace.begin(TRACE_MASKT,CN,sourceMethodName,
                          ruleName+",context");

        try
        {
          // check if a touch file for this rule is there
          // if yes ask for continue/skip effector/cancel
          //
          File touchfile = new File(touchFilesDirectory+"/."+ruleName);
          if (touchfile.exists())
          {
            CdaTrace.entry(TRACE_MASKD,CN,sourceMethodName,
                "File "+ruleName+"found.");

            //Get GUI Proxy to interact with the user

            LinkedList UpdPL = (LinkedList) context.getUserData().get(
                                 "CDA_UPDATE_PACKAGE");
            CdaUpdatePackage uP = (CdaUpdatePackage) UpdPL.getFirst();
            GUIProxy   guiProxy = uP.getParentUpdateBundle().getGuiProxy();

            CdaTrace.entry(TRACE_MASKD, CN, sourceMethodName,
                    "Asking for user input (Continue/Skip next effector/Cancel.");

            //Build the confirmation message
            String dialogText = new String("Current State "+ruleName+
                                ".Do you want to proceed with this effector?");

            //Pass in title, text,and custom buttons
            map = new HashMap();
            map.put(KEY_TITLE, guiTitle);
            map.put(KEY_MSG, dialogText);
            map.put(KEY_OPTION, null);
            map.put(KEY_BUTTONS, guiButtons);

            //Get which button the user selected
            HashMap returnedMap = (HashMap) guiProxy.displayPanel(guiPanelID, map, "");
            String selectedParameter = (String) returnedMap.get(KEY_BUTTONS);

            if(selectedParameter.equalsIgnoreCase("Button1"))
            {
              CdaTrace.entry(TRACE_MASKD, CN, sourceMethodName,
              "Proceeding with next effector");
              answer = CdaSD.CONTINUE;
            }
            else
            if(selectedParameter.equalsIgnoreCase("Button2"))
            {
              CdaTrace.entry(TRACE_MASKD, CN, sourceMethodName,
              "Skipping next effector");
              answer = CdaSD.SKIP;
            }
            else
            if(selectedParameter.equalsIgnoreCase("Button3"))
            {
              CdaTrace.entry(TRACE_MASKD, CN, sourceMethodName,
              "Aborting current Updateable Element type");
              answer = CdaSD.CANCEL_UPDATEABLE_ELEMENT_TYPE;
            }
            else
            if(selectedParameter.equalsIgnoreCase("Button4"))
            {
              CdaTrace.entry(TRACE_MASKD, CN, sourceMethodName,
              "Aborting current Package");
              answer = CdaSD.CANCEL_PACKAGE;
            }
            else
            if(selectedParameter.equalsIgnoreCase("Button5"))
            {
              CdaTrace.entry(TRACE_MASKD, CN, sourceMethodName,
              "Aborting current Group");
              answer = CdaSD.CANCEL_GROUP;
            }
            else
            {
              // Any unrecognised selection, such as a closed dialog, falls back to aborting the
              // whole update.
              CdaTrace.entry(TRACE_MASKD, CN, sourceMethodName,
              "Aborting the update");
              answer = CdaSD.CANCEL_CDA;
            }
          }
          else
          {
            answer = CdaSD.CONTINUE;
          }


        }
        catch (Exception ex)
        {
          answer = CdaSD.NEW_PROBLEM_DETECTED;
        }

        CdaTrace.exit(TRACE_MASKT,CN,sourceMethodName,answer);

        return answer;
      }
  }


  /**
   * requestManagerStatus
   * Checks if a userSuspend flag is set for this
   * request. If so a problem is opened.
   *
   * @return int - 1 for suspend pending, 0 otherwise.
   *
   */

  private static int requestManagerStatus(Map dmap)
  {
    int selection = 0;
    String sourceMethodName = "requestManagerStatus";
    CdaTrace.begin(TRACE_MASKT,CN,sourceMethodName,"");

      CdaUpdateGroup group = ((CdaUpdateGroup)dmap.get(
                              "CDA_UPDATE_GROUP"));
      // if No group
      if ( group == null)
      {
        CdaTrace.exit(TRACE_MASKT,CN,sourceMethodName,String.valueOf(selection));
        return selection;
      }
      CdaUpdateBundle bundle = group.getParentUpdateBundle();
      CdaRequestManager reqMe = (CdaRequestManager)
        bundle.getRequestManager();

      // Built before the suspend check and marked not maskable, so a suspend always opens a real
      // problem.
      CdaException problem = new CdaException();
      problem.setSrcSpecifics("00");
      problem.setSrcMaskable(false);
      problem.setSrcConcurrent(group.parentUpdateBundle.isSelectedUpdateCCL());
      problem.setSrcEffector("2");
      problem.setSrcPackage("C");
      //Always send this problem to the group that is running

      if (reqMe.getSuspendRequest())
      {
        selection = 1;
        CdaTrace.largeBanner(TRACE_MASKT, CN, sourceMethodName,
              "USER Suspend of this request pending - notifying CDA Framework");

        String sfiId = null;

        if (group.getParentUpdateBundle().getSfiId() != null)
        {
          sfiId = group.getParentUpdateBundle().getSfiId();
          // Status 180 is set only when the request came from a storage facility, identified by a
          // known SFI-ID.
          reqMe.setStatus(180);
        }
        else
        {
          sfiId = group.getParentUpdateBundle().getStorageFacilityMTMS();
          //do not call setStatus() if sfiId not started by a storage
          //facility
        }

        try
        {
          // Failure to open the problem is logged only; the suspend still returns 1 and cancels
          // the run.
          CdaProblem.openProblem(sfiId, problem,CDAUPD_SUSPEND_PROBLEM_MESSAGE);
        }
        catch (Exception dd)
        {
          // if opening the problem fails, don't care (but log it)
          CdaTrace.error(TRACE_MASKT,CN,sourceMethodName,
            "Error opening a problem - ignoring",dd);
        }
      }


    CdaTrace.exit(TRACE_MASKT,CN,sourceMethodName,String.valueOf(selection));

    return selection;
 }
//End of requestManagerStatus

/**
 * Private constructor to prevent new objects.
 *
 */
private CdaServiceActionStateEngine()
{
  // Only static members exist; the private constructor keeps the class from being instantiated.
  CdaTrace.inout(TRACE_MASKT,CN, "CdaServiceActionStateEngine","");
}
}

/*
 * Drives an interactive code update of one storage facility image target, building on the request,
 * status, lock-token and bundle accessors inherited from CdaRequestManager. The entry points run
 * (also reached through resumeRequest and getUpdateInformationFromUserAndStart) and
 * startWithAllInfo take a service lock on the target and stop while non-maskable problems are
 * open. run then picks a path from the LPAR CDA state, and its dialog helpers turn button presses
 * into small integer codes that choose a phase for startServiceFramework. startServiceFramework
 * configures the update bundle, runs CdaFrameworkLauncher synchronously, records the bundle VRMF
 * on the LPARs and shows a progress panel. Status moves through numeric values set with setStatus,
 * and each entry method resets a lock it set in its finally block.
 */
package com.ibm.esshmc.sfw.cda.req;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaProblemTrace;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaServiceLock;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.lib.CdaHmcImageLibrary;
import com.ibm.esshmc.sfw.cda.lib.CdaReleaseBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaFrameworkLauncher;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemFilter;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.rsct.util.CtString;

import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * All the state this class reads and writes (status, update bundle, release bundle, request token,
 * guiProxy, concurrentUpdate) lives in inherited members. Nothing here keeps its own instance
 * fields apart from the trace and message constants.
 */
public class CdaUpdateRequestMgr extends CdaRequestManager implements Serializable
{
    // Caller ID constants.  Not all are in use.
    static public final String CALLER_ID = "ECDAUPD";
    /**
     * TRACE_MASKT is the mask for begin, exit and error traces in this class, and TRACE_MASKD is
     * the mask for detail entries such as which button was pressed. The constructor builds its
     * mask as CALLER_ID + "T", which yields the same string as TRACE_MASKT.
     */
    static public final String TRACE_MASKT = "ECDAUPDT";
    static public final String TRACE_MASKF = "ECDAUPDF";
    static public final String TRACE_MASKD = "ECDAUPDD";

    /**
     * Class name passed as the second argument of every trace call, so trace lines can be grouped
     * by class.
     */
    static public final String CN = "CdaUpdateRequestMgr";

    /**
     * The ECDAUPD strings are message keys handed to guiProxy as titles or message bodies. They
     * are never shown as literal text, so renaming a constant is harmless but changing its value
     * changes which message the GUI looks up.
     */
    static public final String CDAUPD_SFI_LOCK_ERROR = "ECDAUPD425";
    static public final String CDAUPD_SFI_HMC_UPDATE_REQUIRED = "ECDAUPD427";
    static public final String CDAUPD_SFI_DISTRIBUTE_SUCCESSFUL = "ECDAUPD428";
    static public final String CDAUPD_SFI_UPDATE_SUCCESSFUL_TITLE = "ECDAUPD429";
    static public final String CDAUPD_SFI_UPDATE_SUCCESSFUL = "ECDAUPD430";
    static public final String CDAUPD_SFI_GENERIC_SUSPEND_TITLE = "ECDAUPD431";

    static public final String CDAUPD_SF_UPDATE_TITLE = "ECDAUPD600";
    static public final String CDAUPD_SF_UPDATE_TITLE_ERROR = "ECDAUPD601";
    static public final String CDAUPD_UPDATE_ENDED_ERROR = "ECDAUPD602";

    static public final String CDAUPD_SELECT_CODE_LEVEL_MESSAGE = "ECDAUPD612";
    static public final String CDAUPD_DISTRIBUTED_CODE_FOUND_ON_LPAR_TITLE = "ECDAUPD613";

    static public final String CDAUPD_CHECK_FOR_OPEN_PROBLEMS = "ECDAUPD616";
    static public final String CDAUPD_OVERRIDE_PREVIOUS_CDA = "ECDAUPD617";
    static public final String CDAUPD_OVERRIDE_PREVIOUS_CDA_TITLE = "ECDAUPD618";

    static public final String CDAUPD_USER_CANCELED_REQUEST = "ECDAUPD625";
    static public final String CDAUPD_OTHER_RUNNING_REQUEST_FOUND = "ECDAUPD626";
    
    static public final String CDAUPD_SUCCESS_MASKABLE_PROBLEM_OPEN = "ECDAUPD627";

    static public final String CDAUPD_OPEN_PROBLEM_DETECTED = "ECDAUPD628";
    static public final String CDAUPD_OPEN_PROBLEM_TITLE = "ECDAUPD629";
    
    static public final String CDAUPD_OPEN_PROBLEM_DETECTED_CAN_NOT_ACTIVATE = "ECDAUPD633";

    /** Panel IDs */
    public static final String LIST_PANEL_ID = "action0";
    /**
     * PROGRESS_CALLER_ID is declared alongside LIST_PANEL_ID, but the panel calls in this class
     * pass LIST_PANEL_ID, "action2" and CALLER_ID.
     */
    public static final String PROGRESS_CALLER_ID = "mmprgd";

    /** Hash Map Keys */
    public static final String HASHMAP_KEY_TITLE = LIST_PANEL_ID + "_title";
    /**
     * Keys derive from LIST_PANEL_ID, so the title key is "action0_title" and the list key is
     * "action0_list". The map displayPanel returns holds the pressed button under the buttons key
     * (as "Button1", "Button2"…) and one boolean per row under the list key.
     */
    public static final String HASHMAP_KEY_LIST = LIST_PANEL_ID + "_list";
    public static final String HASHMAP_KEY_BUTTONS = LIST_PANEL_ID + "_button";
    public static final String HASHMAP_KEY_OPTIONS = LIST_PANEL_ID + "_option";

    /** Constructor */
    public CdaUpdateRequestMgr(CdaRequest cdaRequest, GUIProxy guiProxy)
    {
        // The parent constructor must run first because the trace and setStatus calls below depend
        // on the inherited state it sets up.
        super(cdaRequest, guiProxy);
        String methodName = "Constructor";
        CdaTrace.begin(CALLER_ID+"T",CN,methodName,"");
        // A new manager starts at status 0. Both entry methods replace this with 110 as their
        // first step.
        setStatus(0);
        CdaTrace.exit(CALLER_ID+"T",CN,methodName,"");
        // Assigned after the exit trace. It sets the inherited concurrentUpdate flag for every
        // instance of this manager.
        concurrentUpdate = true;
    }

    /**
     * Asks the user for the SFI and code level, then starts the SFI update.
     * @throws CdaException
     */
    public void run()
            throws CdaException,PanelDisplayException,IOException
    {
        // Traces from this method carry the name "startSfiUpdateRequest", not "run", so search the
        // trace for that name.
        String methodName = "startSfiUpdateRequest";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        // lockSet tells the finally block whether a reset is owed. openProblem is set just before
        // the open-problem exception, so the finally block chooses status 180 instead of 200.
        boolean lockSet = false;
        boolean openProblem = false;
        // This is the working status while dialogs are up. The finally block overwrites it
        // whenever isRequestActive() still returns true.
        setStatus(110);

        try
        {
            // When displayNonDefaultPreferences returns false, no lock is taken and the request
            // ends with status 200.
            if (displayNonDefaultPreferences(getGuiProxy()))
            {
                // Set Lock
                try
                {
                    // setResetLock with "set" returns true only when the lock was obtained, and
                    // the request token is the key. The same token must be passed with "reset"
                    // later, or the release will not match.
                    lockSet = CdaServiceLock.setResetLock(getTargetMtms(),
                            "IBM.EssStorageFacility", "set", getRequest().getToken());
                }
                catch (Exception e)
                {
                    // A lock exception is only traced. lockSet stays false, so the lock-failure
                    // branch below runs and the finally block skips the reset.
                    CdaTrace.error(TRACE_MASKT, CN, methodName, "Unable to set lock!",
                            e);
                }
                if (lockSet == false)
                {
                    CdaTrace.error(TRACE_MASKT, CN, methodName,
                            "Locked failed, closing request");
                    // The user sees the lock error and the request ends with status 200 without
                    // touching the target.
                    guiProxy.showErrorMsg(CDAUPD_SF_UPDATE_TITLE_ERROR,
                            CDAUPD_SFI_LOCK_ERROR, CALLER_ID, true);
                    setStatus(200);
                }
                else // we now have a lock
                {
                    int selected;
                    
                    try
                    {
                        // Only a return value of 1 from selectSfi continues. Any exception from
                        // the dialog is treated as 0, so it ends like a cancel with status 200.
                        selected = selectSfi();
                    }
                    catch (Exception e)
                    {
                        selected = 0;
                    }
                    
                    if (selected == 1)
                    {
                        // This is a normal CDA Update.
                        CdaTrace.entry(TRACE_MASKT, CN, methodName,
                                "Target update to MTMS "
                                        + getTargetImageMtms());

                        // First check for problems on target
                        if (CdaProblem.nonMaskableProblemsPresent(getTargetMtms()))
                        {

                            try
                            {
                                // The message is shown before the throw. The throw then lands in
                                // the outer catch, which adds the generic update-ended error, so
                                // the user sees two messages.
                                guiProxy.showGeneralMsg(CDAUPD_OPEN_PROBLEM_TITLE,
                                        CDAUPD_OPEN_PROBLEM_DETECTED, CALLER_ID);
                            }
                            catch (Exception e)
                            {
                                CdaTrace
                                        .error(
                                                TRACE_MASKT,
                                                CN,
                                                methodName,
                                                "GUI error",
                                                e);

                            }                           
                            // Set before the throw so the finally block can move the request to
                            // status 180. That is the only status resumeRequest accepts.
                            openProblem = true;           
                            throw new CdaException(
                                    "Open problem detected!");
                            
                        }
                        
                        // The returned state chooses the path. The values 100, 150, 170 and 200 go
                        // straight to code-level selection, and 130 and 180 first ask about the
                        // VRMF already distributed to the LPARs. Any other value needs the user to
                        // confirm an override.
                        int cdaState = CdaUtilities.checkLparCdaState(getTargetImageMtms());
                        switch (cdaState)
                        {

                            case 100:
                                setStatus(110);
                                selectRunTypeSfiUpdate();
                                break;

                            case 150:
                                setStatus(110);
                                selectRunTypeSfiUpdate();
                                break;

                            case 170:
                                setStatus(110);
                                selectRunTypeSfiUpdate();
                                break;

                            // selectActivateTerminate(false) shows the first button as "Activate
                            // that level". It returns 6 for that button, 7 for a different level,
                            // and 0 for anything else, which falls to default.
                            case 130:
                                // Distributed code was found on the LPARs
                                switch (selectActivateTerminate(false))
                                {
                                    default:
                                        CdaTrace.entry(TRACE_MASKD, CN, methodName,
                                                "Pressed cancel button");
                                        setStatus(200);
                                        break;

                                    // Before returning 6, selectActivateTerminate has already set
                                    // the release bundle to the VRMF found on the LPARs and set
                                    // status 130. Only the activation phase runs, on that bundle.
                                    case 6:
                                        // SuspendedUpdateRequests must close or they will reopen when
                                        // the first activate starts.
                                        closeSuspendedUpdateRequests(getTargetImageMtms());                                    
                                        CdaTrace.entry(TRACE_MASKD, CN, methodName,
                                                "Activate existing code");                                    
                                        startServiceFramework(CdaSD.CDA_PHASE_ACTIVATE_ONLY, true);
                                        break;

                                    // selectActivateTerminate left status 200 here.
                                    // startServiceFramework replaces it with 120 or 140 if the
                                    // user picks a level, and otherwise the finally block settles
                                    // the status.
                                    case 7:
                                        // SuspendedUpdateRequests must close or they will reopen when
                                        // the first distribute starts.
                                        closeSuspendedUpdateRequests(getTargetImageMtms());
                                        selectRunTypeSfiUpdate();
                                        break;
                                }
                                break;

                            // resumed=true only relabels the first button as "Resume previous
                            // Request". It still returns 6, and that choice runs the activation
                            // phase only.
                            case 180:
                                // A previous update was suspended
                                switch (selectActivateTerminate(true))
                                { 
                                    default:
                                        CdaTrace.entry(TRACE_MASKD, CN, methodName,
                                                "Pressed cancel button");                               
                                        setStatus(200);
                                        break;

                                    case 6:
                                        // SuspendedUpdateRequests must close or they will reopen when
                                        // the first activate starts.
                                        closeSuspendedUpdateRequests(getTargetImageMtms());
                                        CdaTrace.entry(TRACE_MASKD, CN, methodName,
                                                "Activate existing code");
                                        // Replaces the 130 that selectActivateTerminate set.
                                        // startServiceFramework then moves it to 140 before
                                        // launching.
                                        setStatus(190);
                                        startServiceFramework(CdaSD.CDA_PHASE_ACTIVATE_ONLY, true);
                                        break;

                                    case 7:
                                        // SuspendedUpdateRequests must close or they will reopen when
                                        // the first distribute starts.
                                        closeSuspendedUpdateRequests(getTargetImageMtms());
                                        // Replaces the 200 set by selectActivateTerminate, so a
                                        // cancel in the code-level dialog leaves 110 until the
                                        // finally block.
                                        setStatus(110);
                                        selectRunTypeSfiUpdate();
                                        break;
                                }
                                break;

                            case 200:
                                setStatus(110);
                                selectRunTypeSfiUpdate();
                                break;

                            default:
                                // overridePreviousCDAStatus returns 1 only when the user confirms.
                                // A "no" or a dialog error yields 0, nothing runs, and the finally
                                // block ends the request.
                                if (overridePreviousCDAStatus() == 1)
                                {
                                    // SuspendedUpdateRequests must close or they will reopen when
                                    // the first distribute starts.
                                    closeSuspendedUpdateRequests(getTargetImageMtms());
                                    setStatus(110);
                                    selectRunTypeSfiUpdate();
                                }
                                break;
                        }
                    }
                    else
                    {
                        // when I ask user for which SFI to be updated, and
                        // they cancel.
                        setStatus(200);
                    }
                }
            } // nondefaultPreferencesHandled
            else
            {
                setStatus(200);
            }
        }
        catch (Exception e)
        {
            // This is a last ditch try/catch for errors that occur ...
            // probably in the CDA framework (unexpected CdaExceptions)
            // Since we are an entry point controlled by GUI, not a process,
            // we do not pass the exception back up the stack.
            // Instead, we display an error message to the user letting them
            // know that the update did not go through.
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Exception caught", e);
            // This catch does not rethrow, so callers see only exceptions raised by this
            // showErrorMsg call or by the finally block. The finally block still runs after it.
            getGuiProxy().showErrorMsg(CDAUPD_SF_UPDATE_TITLE,
                    CDAUPD_UPDATE_ENDED_ERROR, CALLER_ID, true);
        }
        finally
        {
            // startServiceFramework may already have reset this lock after a successful or failed
            // phase. A second reset here is only traced if it fails.
            if (lockSet)
            {
                // Reset lock in finally block
                try
                {
                    CdaServiceLock.setResetLock(getTargetMtms(),
                            "IBM.EssStorageFacility", "reset", getRequest()
                                    .getToken());
                }
                catch (Exception e)
                {
                    CdaTrace.error(TRACE_MASKT, CN, methodName,
                            "Unable to reset lock", e);
                }
            }
            else
            {
                CdaTrace.entry(TRACE_MASKT, CN, methodName,
                        "CDA did not set lock, not reseting");
            }

            // Any status left by the update is overwritten while the request is still active. For
            // example, 150 after a successful activation becomes 200, and 180 is kept only for the
            // open-problem case.
            if (isRequestActive())
            {
                if (openProblem)
                    setStatus(180);
                else
                    setStatus(200);
            }
            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
        }
    }

    /**
     * Runs one phase of the update synchronously. It fills the shared update bundle from the
     * current release bundle and request token, launches the framework, and on success records the
     * VRMF on the LPARs and shows the progress. On a CdaException it sets a failure status, resets
     * the lock, shows the progress with a cancel or failure title, and rethrows the same
     * exception.
     */
    public void startServiceFramework(int updatePhase, boolean updateIsCCL) throws CdaException
    {
        String methodName = "startServiceFramework";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

        boolean skipTheRun = false;

        // begin setup messages to display
        String titleKey = HASHMAP_KEY_TITLE;
        String errorTitleKey = HASHMAP_KEY_TITLE;
        String listKey = HASHMAP_KEY_LIST;
        String buttonsKey = HASHMAP_KEY_BUTTONS;
        String panelID = LIST_PANEL_ID;
        // One map with a single OK button serves the success, cancel and failure panels. The title
        // and list entries are filled in just before each displayPanel call.
        String[] buttonsList = { "OK" };
        HashMap progressMessageMap = new HashMap();
        progressMessageMap.put(buttonsKey, buttonsList);

        int index;
        boolean anExcludedItem = false;
        // packageList runs parallel to the bundle's package names, where true keeps a package and
        // false excludes it. It stays null if getPackageList fails.
        boolean[] packageList = null;

        String errorCode = null;
        
        if (skipTheRun)
        {
            setStatus(200);
        }
        else
        {
            try
            {
                // Make sure we have a bundle to work with and if so, set
                // details in bundle
                if (getUpdateBundle() == null)
                {
                    CdaTrace.entry(TRACE_MASKD, CN, methodName,
                            "New request: creating a new Update Bundle");
                    // The new bundle is built from the release bundle chosen earlier (in the
                    // dialogs, or by VRMF in startWithAllInfo). An existing bundle is reused, so
                    // the activation call that follows a distribute works on the same bundle.
                    setUpdateBundle(new CdaUpdateBundle(getReleaseBundle(), this));
                }
                else
                {
                    CdaTrace.entry(TRACE_MASKD, CN, methodName,
                            "Continuing on previous Update Bundle");
                }
                // These setters run on every call, including on a reused bundle. setCdaMode
                // therefore switches a bundle from its distribute phase to its activate phase, and
                // the lock key stays the request token used for setResetLock.
                getUpdateBundle().setUpdateStartedStandalone(true);
                getUpdateBundle().setSfiId(getTargetImageMtms());
                getUpdateBundle().setLockKey(getRequest().getToken());
                getUpdateBundle().setSelectedUpdateIsCCL(updateIsCCL);
                getUpdateBundle().setCdaMode(updatePhase);

                try
                {
                    // Check for exceptions once we get package List
                    String[] packageNames = getUpdateBundle().getPackageList();
                    // Names are compared without regard to case. For example, names {P1, the DDM
                    // package, P2} give {true, false, true} and set anExcludedItem, while names
                    // with neither DDM nor POWER leave every entry true.
                    packageList = new boolean[packageNames.length];
                    for (index = 0; index < packageNames.length; index++)
                    {
                        packageList[index] = (packageNames[index].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_DDM) ||
                                              packageNames[index].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_POWER))
                                                      ? false : true;
                        if(!packageList[index])
                            anExcludedItem = true;
                    }
                }
                catch (Exception e)
                {
                    // A failure to read the package list is only traced. The update goes on with
                    // whatever package selection the bundle already has.
                    CdaTrace.error(TRACE_MASKT,CN,methodName,"This bundle does not contain what we need");
                }

                // The bundle's selection is replaced only when at least one DDM or POWER package
                // was found. isForceUpdateEnabled is passed along with the flags.
                if(anExcludedItem)
                    getUpdateBundle().setPackageList(packageList, isForceUpdateEnabled());

                if (isManualPackageSelectionEnabled())
                {
                    // Manual selection runs after the automatic DDM and POWER exclusion has been
                    // applied to the bundle.
                    modifyUpdateBundle();
                }

            }
            catch (Exception e)
            {
                // we need to log this error here since this is where we know
                // what bundle we are working with.
                CdaTrace.error(TRACE_MASKT, CN, methodName, e
                        .getLocalizedMessage(), e);
                // securing the throw
                CdaException ce = e instanceof CdaException ? (CdaException) e
                        : new CdaException(e);
                // Non-CdaExceptions are wrapped so callers see only CdaException. Status is
                // untouched and the lock is not reset here, so the caller's finally block must
                // release it.
                throw ce;
            }
            try
            {
                // Status 120 marks a distribute phase in progress and 140 marks any activation
                // phase.
                if (updatePhase == CdaSD.CDA_PHASE_DISTRIBUTE_ONLY || updatePhase == CdaSD.CDA_PHASE_DISTRIBUTE_FOLLOWED_BY_ACTIVATE)
                    setStatus(120);
                else
                    setStatus(140);
                CdaTrace.largeBanner(TRACE_MASKT, CN, methodName,
                        "Starting CDA Service Framework");
                // Blocks until the framework finishes. A CdaException goes to the catch below,
                // while any other exception passes through with the status still 120 or 140.
                new CdaFrameworkLauncher(getUpdateBundle()).run();

                // if we got through, tell the user the update was successful
                CdaTrace.largeBanner(TRACE_MASKT, CN, methodName,
                        "CDA Service Framework went thru!");

                if (updatePhase == CdaSD.CDA_PHASE_DISTRIBUTE_ONLY
                        || updatePhase == CdaSD.CDA_PHASE_DISTRIBUTE_FOLLOWED_BY_ACTIVATE)
                {
                    // After a distribute, the VRMF is saved under "cdaUpdateBundleVrmf".
                    // selectActivateTerminate reads that key later to offer activating the same
                    // level.
                    setStatus(130);
                    errorCode = CDAUPD_SFI_DISTRIBUTE_SUCCESSFUL;
                    // Also, save the bundle version on the LPARs
                    try
                    {
                        CdaUtilities.setCdaStatusOnLpar(getTargetImageMtms(),
                                "cdaUpdateBundleVrmf", getUpdateBundle().getVRMF());
                    }
                    catch (Exception e)
                    {
                        CdaTrace
                                .error(
                                        TRACE_MASKT,
                                        CN,
                                        methodName,
                                        "Could not save Bundle version on LPARs",
                                        e);
                    }
                }
                else
                {
                    // Update is ALREADY SUCCESSFUL as far as Messages.
                    setStatus(150);
                    // Also, save the bundle version on the LPARs
                    try
                    {
                        // After activation, the VRMF is saved under a separate key,
                        // "cdaCommittedBundleVrmf", so the distributed and activated levels are
                        // kept apart.
                        CdaUtilities.setCdaStatusOnLpar(getTargetImageMtms(),
                                "cdaCommittedBundleVrmf", getUpdateBundle().getVRMF());
                    }
                    catch (Exception e)
                    {
                        CdaTrace
                                .error(
                                        TRACE_MASKT,
                                        CN,
                                        methodName,
                                        "Could not save Bundle version on LPARs",
                                        e);
                    }
                    // The panel title depends on whether maskable problems remain open on the
                    // target after a successful activation.
                    if(CdaProblem.maskableProblemsPresent(getTargetMtms()))
                    {
                        errorCode = CDAUPD_SUCCESS_MASKABLE_PROBLEM_OPEN;
                    }
                    else
                    {
                        errorCode = CDAUPD_SFI_UPDATE_SUCCESSFUL;
                    }
                    
                    String[] list = getUpdateBundle().getPackageList();
                    // The component list is joined with a leading space before each name. For
                    // example, {A, B} gives " A B", which ends up in the text of the problem
                    // opened just below.
                    String whatWasUpdated = "";
                    for(int i = 0; i < list.length; i++)
                    {
                        whatWasUpdated = whatWasUpdated + " " + list[i];
                    }
 
                    // SFI Ok - open a SFI problem for bundle updated 
                    CdaProblem.openProblem(getTargetImageMtms(), new CdaProblem.Src(CdaProblem.SRC_CDA_SUCESSFUL),
                            "Bundle " + getUpdateBundle().getVRMF() + " was activated on " + Calendar.getInstance().getTime().toString() +
                            ".The following bundle components were updated " + whatWasUpdated + ".");   
                }  
                
                // DISTRIBUTE_FOLLOWED_BY_ACTIVATE keeps the lock and shows no panel, because
                // selectRunTypeSfiUpdate calls this method again straight away with
                // ACTIVATE_PRECEEDED_BY_DISTRIBUTE. That second call releases the lock and shows
                // the panel.
                if (updatePhase != CdaSD.CDA_PHASE_DISTRIBUTE_FOLLOWED_BY_ACTIVATE)
                {
                    try
                    {
                        // The lock is released before the panel, so the target is not held while
                        // the user reads it. The caller's finally block resets it once more.
                        CdaServiceLock.setResetLock(getTargetMtms(),
                                "IBM.EssStorageFacility", "reset", getRequest()
                                        .getToken());
                    }
                    catch (Exception e)
                    {
                        CdaTrace.error(TRACE_MASKT, CN, methodName,
                                "Unable to reset lock", e);
                    }
                    CdaTrace.entry(TRACE_MASKD, CN, methodName, "calling GUI with success message");
                    try
                    {
                        // call GUI for update successful
                        progressMessageMap.put(titleKey, errorCode);
                        // The list shows the bundle's progress entries, which the framework built
                        // up during the run.
                        progressMessageMap.put(listKey, getUpdateBundle().getAllProgressInformation()); 
                        guiProxy.displayPanel(panelID, progressMessageMap, CALLER_ID);
                    }
                    catch (Exception e)
                    {
                        // we will eat this exception
                        CdaTrace.error(TRACE_MASKT, CN, methodName, "GUI error: ", e);
                    }
                }
            }
            catch (CdaException e)
            {
                // This catch handles CdaException only. Other exceptions raised inside the try
                // skip the status change and the lock reset.
                CdaTrace.largeBanner(TRACE_MASKT, CN, methodName,
                        "CDA Service Framework FAILED!");
                CdaTrace.error(TRACE_MASKT, CN, methodName,
                        "CdaException received - SUSPENDING this update");

                // A failed distribute gets status 200. A failed activation gets 180, which
                // resumeRequest accepts and closeSuspendedUpdateRequests looks for.
                if (updatePhase == CdaSD.CDA_PHASE_DISTRIBUTE_ONLY
                        || updatePhase == CdaSD.CDA_PHASE_DISTRIBUTE_FOLLOWED_BY_ACTIVATE)
                    setStatus(200);
                else
                    setStatus(180);

                // Reset lock before returning
                try
                {
                    CdaServiceLock.setResetLock(getTargetMtms(),
                            "IBM.EssStorageFacility", "reset", getRequest()
                                    .getToken());
                }
                catch (Exception ne)
                {
                    CdaTrace.error(TRACE_MASKT, CN, methodName,
                            "Unable to reset lock", ne);
                }

                // A cancel is recognised only when the exception message equals CdaSD.CANCEL_CDA,
                // ignoring case. Every other message takes the failure path below.
                if (e.getMessage().equalsIgnoreCase(CdaSD.CANCEL_CDA))
                {
                    errorCode = CDAUPD_USER_CANCELED_REQUEST;

                    try
                    {
                        // With no bundle there is no progress to list, so only an error message is
                        // shown. This branch passes an empty caller ID, where the failure path
                        // passes CALLER_ID.
                        if (getUpdateBundle() != null)
                        {
                            // show the progress so far with the cancel message
                            progressMessageMap.put(titleKey, errorCode);
                            progressMessageMap.put(listKey, getUpdateBundle().getAllProgressInformation());
                            guiProxy.displayPanel(panelID, progressMessageMap, CALLER_ID);
                        }
                        else
                        {
                            guiProxy.showErrorMsg(CDAUPD_SFI_GENERIC_SUSPEND_TITLE,
                                    errorCode, "", true);
                        }
                    }
                    // an error occured displaying GUI
                    catch (PanelDisplayException ne)
                    {
                        CdaTrace
                                .error(
                                        TRACE_MASKT,
                                        CN,
                                        methodName,
                                        "GUI Panel Display Exception - Ignore this error.");
                    }
                    // The same exception is rethrown. selectRunTypeSfiUpdate catches it and only
                    // traces it, but on the case 6 activation paths in run it reaches run's outer
                    // catch, which adds the generic error.
                    throw e;
                }

                // Every failure other than a cancel is shown with the check-for-open-problems
                // message as the title.
                errorCode = CDAUPD_CHECK_FOR_OPEN_PROBLEMS;

                try
                {
                    if (getUpdateBundle() != null)
                    {
                        CdaTrace
                                .error(
                                        TRACE_MASKT,
                                        CN,
                                        methodName,
                                        "GUI showErrorMsg for CDAUPD_SFI_GENERIC_SUSPEND");
                        // show the progress so far with the failure message
                        progressMessageMap.put(titleKey, errorCode);
                        progressMessageMap.put(listKey, getUpdateBundle().getAllProgressInformation());
                        guiProxy.displayPanel(panelID, progressMessageMap, CALLER_ID);
                    }
                    else
                    {
                        guiProxy.showErrorMsg(CDAUPD_SFI_GENERIC_SUSPEND_TITLE,
                                errorCode, CALLER_ID, true);
                    }
                }
                // an error occured displaying GUI
                catch (PanelDisplayException ne)
                {
                    CdaTrace.error(TRACE_MASKT, CN, methodName,
                            "GUI Panel Display Exception - Ignore this error.");
                }
                throw e;
            }
        }
    }

    /**
     * Returns false whatever the request's state is.
     */
    public boolean isRequestValid()
    {
        return false;
    }

    public void resumeRequest()
            throws CdaException,PanelDisplayException,IOException
    {
        String methodName = "resumeRequest";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

        // Resuming is allowed only from status 180, which is set by a failed activation in
        // startServiceFramework or by run's open-problem path. Any other status raises a
        // CdaException before anything runs.
        if (getStatus() == 180 ||
                getStatus() == 180)
        {
            // Make sure that the UpdateBundle knows it needs to communicateUpdate
            if (getUpdateBundle() != null)
                getUpdateBundle().resetUpdateRequired();
            // run starts over from the beginning: status 110, a new lock, the preference dialog
            // and a fresh LPAR state check. The reset bundle is reused only if the user's choice
            // leads to startServiceFramework.
            run();
        }
        else
        {
            // Throw Exception if the RM not suspended
            throw new CdaException(
                    "MLE: Request not suspended when attempting to resume.");
        }
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }

    /**
     * cancelRequest informs the Request Manager that the request is being
     * canceled.
     * 
     */
    public void cancelRequest()
    {
        // Only releases the lock held under the request token. Status and the update bundle are
        // left as they are.
        String methodName = "cancelRequest";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        try
        {
            CdaServiceLock.setResetLock(getTargetMtms(), "IBM.EssStorageFacility",
                    "reset", getRequest().getToken());
        }
        catch (AlreadyLockedException e)
        {
            // we can eat this
        }
        catch (LockingException e)
        {
            // we can eat this
            // since we are not sure that we own the lock
        }
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }

    /**
     * @return int selected to corresponding action
     * @throws PanelDisplayException
     * @throws CdaException
     */

    private int selectCodeLevelActivateDistribute() throws PanelDisplayException, CdaException
    {
        // Shows the library's release bundles and the three run-type buttons until the user either
        // ticks exactly one row and presses a run button, or cancels. It returns 2, 3, 4 or 0 and,
        // as a side effect, sets the inherited release bundle to the chosen VRMF.
        String methodName = "selectCodeLevelActivateDistribute";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

        String titleKey = HASHMAP_KEY_TITLE;
        String listKey = HASHMAP_KEY_LIST;
        String optionKey = HASHMAP_KEY_OPTIONS;
        String buttonsKey = HASHMAP_KEY_BUTTONS;
        int action = 0;
        String selection = null;

        HashMap updateInformationMap = new HashMap();

        // We pass in: CDAUPD_SELECT_CODE_LEVEL_MESSAGE "Select the level"
        updateInformationMap.put(titleKey, CDAUPD_SELECT_CODE_LEVEL_MESSAGE);
        // Get a list of Vrmfs
        // Pass the list in as itemsWithChoice
        CdaHmcImageLibrary bundleLibrary = CdaHmcImageLibrary.getCdaImageLibrary();
        CdaReleaseBundle[] releaseBundles;
        String[] vrmfList;
        try
        {
            // An empty library and an empty VRMF list each raise a CdaException inside this try.
            // Both are caught below, so the user sees the ECDARQM756 error and the caller gets a
            // CdaException.
            releaseBundles = bundleLibrary.getReleaseBundleList();
            // Anything available.  If not throw exception
            if (releaseBundles.length < 1)
            {
                CdaTrace.error(TRACE_MASKT, CN, methodName,
                        "Bundle List is empty. Cannot continue");
                CdaTrace.error(TRACE_MASKT, CN, methodName,
                        "Throwing CdaException");
                throw new CdaException("No Release Bundles in the Library for HMC update");
            }
            vrmfList = getVrmfList(releaseBundles);
            if (vrmfList.length < 1)
            {
                CdaTrace.error(TRACE_MASKT, CN, methodName,
                        "VRMF List is empty. Cannot continue");
                CdaTrace.error(TRACE_MASKT, CN, methodName,
                        "Throwing CdaException");
                throw new CdaException("No Release Bundles complete in the Library for HMC update");
            }
            // Row i of the panel corresponds to vrmfList[i]. The boolean array returned for the
            // list key uses the same indexes, and selectItem is later used to index vrmfList.
            updateInformationMap.put(listKey, vrmfList);
        }
        catch (Exception e)
        {
            String reason = "ECDARQM756";
            CdaTrace.error(TRACE_MASKT, CN, methodName,
                    "GUI showErrorMsg for CDAUPD_SELECT_NO_CODE_AVAILABLE");
            guiProxy.showErrorMsg(
                    CDAUPD_SF_UPDATE_TITLE,
                    reason, "", true);
            // convert to a CdaException
            CdaException alterEgo = e instanceof CdaException ? (CdaException) e
                    : new CdaException(e);
            // selectRunTypeSfiUpdate calls this method outside its try, so the exception reaches
            // run's outer catch, which shows a second, generic error.
            throw alterEgo;
        }

        // I need to say Active this level, distribute and activate,
        // distribute only....
        updateInformationMap.put(buttonsKey, new String[] {
                "Distribute Only",
                "Activate CCL Only",
                "Distribute and Activate CCL",
                "Cancel" });

        boolean found = false;
        int selectItem = -1;

        // The panel is shown again after a selection error. The loop ends only with exactly one
        // row ticked, or through the cancel break.
        while (found == false)
        {
            CdaTrace.entry(TRACE_MASKT, CN, methodName,
                    "Display available Release Bundles to User.");
            HashMap displayMap = (HashMap)guiProxy.displayPanel(LIST_PANEL_ID, updateInformationMap, CALLER_ID);

            selection = (String)displayMap.get(buttonsKey);
            
            CdaTrace.entry(TRACE_MASKD, CN, methodName,
            "User pressed " + selection);

            // Button1 to Button3 follow the order of the labels: Distribute Only gives 2, Activate
            // CCL Only gives 3, and Distribute and Activate CCL gives 4. Any other value,
            // including Cancel, gives 0.
            if (selection.equalsIgnoreCase("Button1"))
            {
                action = 2;
            }
            else
            {
                if (selection.equalsIgnoreCase("Button2"))
                {
                    action = 3;
                }
                else
                {
                    if (selection.equalsIgnoreCase("Button3"))
                    {
                        action = 4;
                    }
                    else
                    {
                        CdaTrace.entry(TRACE_MASKT, CN, methodName,
                                "User said cancel this selection.");
                        action = 0;
                        // Leaves the loop without reading the rows, so the release bundle keeps
                        // whatever it held before.
                        break;
                    }
                }
            }
            
            // selectItem is reset before each scan, so a row ticked on an earlier pass does not
            // carry over.
            selectItem = -1;
            boolean[] selectItems = (boolean[])displayMap.get(listKey);

            // For example, with rows {false, true, true}, i=1 sets selectItem to 1. At i=2 a
            // second tick is found, so found becomes false, the ECDARQM757 error shows and the
            // scan stops. The release bundle is still set from vrmfList[1], but the loop shows the
            // panel again.
            for (int i=0;i<selectItems.length;i++)
            {
                if (selectItems[i])
                {
                    CdaTrace.entry(TRACE_MASKT, CN, methodName,
                         "User selected index " + i + " " + selectItems[i]);
                    if (selectItem != -1)
                    {
                        found = false;
                        // We've found that a second item was already selected.
                        // Put up an error that says to just do one.
                        CdaTrace
                                .error(TRACE_MASKT, CN, methodName,
                                        "More than one Release Bundle selected.");
                        String reason = "ECDARQM757";
                        CdaTrace.error(TRACE_MASKT, CN, methodName,
                                "GUI showErrorMsg for " + reason);
                        guiProxy.showErrorMsg("", reason, "", true);
                        break;
                    }
                    // Store selectItem , the Index for CdaHmcImageLibrary
                    // ...length-1
                    selectItem = i;
                    found = true;
                }
            }
            
            // With no row ticked, the ECDARQM758 error is shown and the loop repeats.
            if (selectItem == -1)
            {
                found = false;
                // Nothing was selected.
                // Put up an error that says to select one.
                CdaTrace.error(TRACE_MASKT, CN, methodName,
                        "User did not select anything.");
                String reason = "ECDARQM758";
                CdaTrace.error(TRACE_MASKT, CN, methodName,
                        "GUI showErrorMsg for " + reason);
                guiProxy.showErrorMsg("", reason, "", true);
            }
            else
            {
                // The HMC image library
                setReleaseBundle(CdaHmcImageLibrary.getCdaImageLibrary()
                        .getReleaseBundle(vrmfList[selectItem]));
            }

        }

        // On cancel, this trace still reads getReleaseBundle(). A missing release bundle is
        // traced as null.
        CdaTrace.exit(
                                TRACE_MASKT,
                                CN,
                                methodName,
                                "Returning CdaReleaseBundle at index "
                                        + selectItem + " with VRMF "
                                        + (getReleaseBundle() == null ? null : getReleaseBundle().getVRMF()));

        // The caller maps the return value to a phase. With 0, nothing runs and the release bundle
        // may be whatever was last set.
        return action;
    }

    private int selectActivateTerminate(boolean resumed) throws PanelDisplayException, CdaException
    {
        // Uses its own panel "action2" with "action2_*" keys rather than the action0 keys used by
        // the other panels.
        String methodName = "selectActivateTerminate";
        CdaTrace.begin(TRACE_MASKT,CN,methodName,"");
        String titleKey = "action2_title";
        String messageKey = "action2_msg";
        String optionKey = "action2_option";
        String buttonsKey = "action2_button";
        int fromChoice =  0;
        String selection = null;

        HashMap updateInformationMap = new HashMap();
        updateInformationMap.put(titleKey, CDAUPD_DISTRIBUTED_CODE_FOUND_ON_LPAR_TITLE);
        // Reads the VRMF that startServiceFramework stored under "cdaUpdateBundleVrmf" after a
        // distribute. The value is cast to CtString, and its data string is used both in the
        // message and to look up the bundle.
        CtString vrmfFound = (CtString)((CdaUtilities.getCdaStatusOnLpar(getTargetImageMtms())).get("cdaUpdateBundleVrmf"));
        updateInformationMap.put(messageKey, "Previously distributed code with Version " 
                + vrmfFound.getData() + " has been found on the Storage Facility Image." +
                		" Do you want to use it or download another level?");
        updateInformationMap.put(optionKey, null);
        // Button1 and Button2 map to the first two labels. Only the first label changes for a
        // resumed request, so the codes returned stay the same.
        String[] buttons = {"Activate that level", "Activate a different level", "Cancel"};
        if(resumed)
        {
            buttons[0] = "Resume previous Request";
        }
        updateInformationMap.put(buttonsKey, buttons);

        HashMap displayMap = (HashMap)guiProxy.displayPanel("action2", updateInformationMap, CALLER_ID);
        selection = (String)displayMap.get(buttonsKey);
        
        CdaTrace.entry(TRACE_MASKD, CN, methodName,
        "User pressed " + selection);

        // Choosing the found level sets the release bundle by that VRMF and sets status 130 before
        // returning 6, so the caller can start activation without asking for a level.
        if (selection.equalsIgnoreCase("Button1"))
        {
            fromChoice = 6;
           
            // Need to know the bundle code level that was found distributed
            // to LPARs
            setReleaseBundle(CdaHmcImageLibrary.getCdaImageLibrary().getReleaseBundle(vrmfFound.getData()));
            setStatus(130);
        }
        else if (selection.equalsIgnoreCase("Button2"))
        {
            // Status 200 is set before the caller runs code-level selection again. Both callers in
            // run then overwrite it, one directly and one through startServiceFramework.
            fromChoice = 7;
            // The caller lets the user pick another bundle version for update.
            setStatus(200);
        }
        else
        { 
            CdaTrace.entry(TRACE_MASKT,CN,methodName,"User said cancel this selection.");
            // For Cancel, status is left unchanged, and run's default branch then sets 200.
            fromChoice = 0;
        }
        
        CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
        return fromChoice;
    }

    /**
     * overridePreviousCDAStatus
     */
    private int overridePreviousCDAStatus()
    {
        // Returns 1 only when showConfirmMsg returns true. A "no" or any dialog exception returns
        // 0, and the exit trace records the decision.
        String methodName = "overridePreviousCDAStatus";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        int decision = 0; // NO

        try
        {
            if (guiProxy.showConfirmMsg(CDAUPD_OVERRIDE_PREVIOUS_CDA_TITLE,
                    CDAUPD_OVERRIDE_PREVIOUS_CDA, "ECDAUPD") == true)
            {
                decision = 1; // YES
            }
        }
        catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);
        }
        finally
        {
            CdaTrace.exit(TRACE_MASKT, CN, methodName, decision + "");
        }
        return decision;
    }

    /**
     * Maps the code-level dialog result to phases. Exceptions from the dialog itself propagate to
     * the caller. Exceptions from startServiceFramework are caught and only traced, because that
     * method has already shown its own panel.
     */
    protected void selectRunTypeSfiUpdate() throws CdaException, PanelDisplayException
    {
        String methodName = "selectRunTypeSfiUpdate";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

        // Called outside any try, so a CdaException or PanelDisplayException from the selection
        // dialog goes up to run's catch-all.
        int userResponse = selectCodeLevelActivateDistribute();
        switch (userResponse)
        {
            case 2: // Distribute Only
                try
                {
                    CdaTrace.entry(TRACE_MASKD, CN, methodName,
                            "User chose to distribute only");
                    // We have the user selection. Single SFI update, get going
                    startServiceFramework(CdaSD.CDA_PHASE_DISTRIBUTE_ONLY, true);
                }
                catch (Exception e)
                {
                    CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(),
                            e);
                }
                break;
            case 3: // Activate Only

                try
                {
                    CdaTrace.entry(TRACE_MASKD, CN, methodName,
                            "User chose to activate CCL only");
                    // We have the user selection. Single SFI update, get going
                    startServiceFramework(CdaSD.CDA_PHASE_ACTIVATE_ONLY, true);
                }
                catch (Exception e)
                {
                    CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(),
                            e);
                }
                break;

            case 4: // Distribute and activate

                try
                {
                    // Both calls sit in one try, so if the distribute throws (leaving status 200),
                    // the activation never runs. When the distribute succeeds, the bundle and lock
                    // carry over into the activation call.
                    startServiceFramework(CdaSD.CDA_PHASE_DISTRIBUTE_FOLLOWED_BY_ACTIVATE, true);
                    startServiceFramework(CdaSD.CDA_PHASE_ACTIVATE_PRECEEDED_BY_DISTRIBUTE, true);
                }
                catch (Exception e)
                {
                    CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(),
                            e);
                }
                break;
            default:
                CdaTrace.entry(TRACE_MASKD, CN, methodName,
                        "User chose cancel update.");
        }
        
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }
    
    public void suspend()
    {
        // The parent's suspend runs first, then the lock held under the request token is released.
        // A failed release is only traced.
        String methodName = "suspend";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        super.suspend();
        try
        {
            CdaServiceLock.setResetLock(getTargetMtms(),
                    "IBM.EssStorageFacility", "reset", request.getToken());
        }
        catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, methodName,
                    "Unable to reset lock", e);
        }
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }
    
    public void terminate()
    {
        // Mirrors suspend: the parent's terminate runs, then the lock is released, and any failure
        // is only traced.
        String methodName = "terminate";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        super.terminate();
        try
        {
            CdaServiceLock.setResetLock(getTargetMtms(),
                    "IBM.EssStorageFacility", "reset", request.getToken());
        }
        catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, methodName,
                    "Unable to reset lock", e);
        }
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }
    
    /**
     * Closes all suspended update requests for the given SFI.
     * @param activateSfi - the SFI to be activated.
     * @throws CdaException
     */
    public static void closeSuspendedUpdateRequests(String activateSfi) throws CdaException
    {

        // Traces from this method use the name "closePreviousRequest". Each "Update" request in
        // state 180 whose target equals activateSfi, compared case-sensitively, is moved to state
        // 200, and every other request is left alone.
        String methodName = "closePreviousRequest";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "SFI: " + activateSfi);

        CdaManager cm = CdaManager.getCdaManager();

        CdaRequest[] requestsList = cm.getRequestList("Update");

        for (int i = 0; i < requestsList.length; i++)
        {
            if (requestsList[i].getState() == 180 &&
                    activateSfi.equals(requestsList[i].getTargetImageMtms()))
            { 
                // Uses a begin trace for each request that is closed, so one call can produce
                // several begin entries.
                CdaTrace.begin(TRACE_MASKT, CN, methodName,
                        "Closing suspended request with Token: "
                                + requestsList[i].getToken());
                requestsList[i].setState(200);
            }
        }
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }

    /**
     * @return openProblems
     */
    public boolean areAnyOpenProblem()
    {
        // Returns true as soon as an open CommonProblem names the target. Any exception in the
        // lookup opens a problem against the HMC itself and returns false.
        String methodName = "areAnyOpenProblem";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        boolean openProblems = false;
        List openProblemList = new LinkedList();
        try
        {
            // Obtain problem manager
            ProblemManager pm = ProblemManager.getProblemManager();

            CdaProblemTrace.entry(TRACE_MASKT, CN, methodName,
                    "Checking for open problems");
            OpenProblemFilter problemFilter = new OpenProblemFilter();
            // OpenProblemFilter already limits the list to state-1 CommonProblems. The loop below
            // repeats those checks before comparing systems.
            openProblemList = pm.filter(problemFilter);
            if (!openProblemList.isEmpty())
            {
                // The loop condition stops at the first match, so later problems are not examined.
                for (Iterator iterator = openProblemList.listIterator(0); iterator
                        .hasNext()
                        && openProblems == false;)
                {
                    Problem validProblem = (Problem)iterator.next();
                    if (validProblem.getProblemState() == 1)
                    {
                        if (validProblem instanceof CommonProblem)
                        {
                            CommonProblem xfwProblem = (CommonProblem)validProblem;
                            // The failing system's MTMS has '/' replaced by '*' before a
                            // case-insensitive comparison. For example, "A/B" is compared as "A*B"
                            // against getTargetMtms().
                            openProblems = openProblems || 
                                getTargetMtms().equalsIgnoreCase(
                                 xfwProblem.getFailingSystem().getMTMS().replace('/','*'));
                        } // not a common problem
                    } // not opened
                } // for
            } // no open problems
        }
        catch (Exception e)
        {
            // open a general problem MLE and return openProblems false;
            CdaException p = new CdaException(
                    "Could not resolve the problem manager", "E", "0", true, false, "02");
            try
            {
                 // The problem is opened against the HMC MTMS, not the target. A failure to open
                 // it is swallowed so the method can still return.
                 CdaProblem.openProblem(CdaUtilities.getHmcMtms(), p);
            }
            catch (CdaException e3)
            { /* we can eat this */
            }
            // file trace and exit
            CdaTrace
                    .error(
                            TRACE_MASKT,
                            CN,
                            methodName,
                            "Could not resolve the problem manager ... as we don't know we return false",
                            e);
           openProblems = false;
        }

        CdaTrace.exit(TRACE_MASKT, CN, methodName, openProblems + "");
        return openProblems;
    }


    /**
     * Problem filter used by areAnyOpenProblem through ProblemManager.filter.
     */
    private class OpenProblemFilter implements ProblemFilter
    {
        /**
         * Stored and returned by setProblem and getProblem. The filter method never reads it.
         */
        private Problem referenceProblem;

        public void filter(List filterList, List collection)
        {
            // Adds to the given list each problem in the collection that has state 1 and is a
            // CommonProblem. No other fields are compared.
            if (filterList == null)
            {
                filterList = new LinkedList();
            }
            for (Iterator i = collection.iterator(); i.hasNext();)
            {
                Problem  possibleProblem = (Problem)i.next();
                if (possibleProblem.getProblemState() == 1)
                {
                    if (possibleProblem instanceof CommonProblem)
                    {
                     CommonProblem validProblem = (CommonProblem)possibleProblem;
                              filterList.add(possibleProblem);
                    }// not a common problem
                } // not opened
            } // for
        }//filter

        public Problem getProblem()
        {
            return referenceProblem;
        } // getProblem

        public void setProblem(Problem problem)
        {
            referenceProblem = problem;
        }

    }
    
    public void startWithAllInfo(int updatePhase, boolean updateIsCCL)
            throws CdaException,PanelDisplayException,IOException
    {
        // Non-interactive variant of run: the bundle VRMF comes from the request and the phase
        // from the caller, so the LPAR-state dialogs and code-level dialogs are skipped. Lock
        // handling, the open-problem check and the final status work as in run, except that status
        // 180 is never chosen at the end.
        String methodName = "startWithAllInfo";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        boolean lockSet = false;

        setStatus(110);

        try
        {
            if (displayNonDefaultPreferences(getGuiProxy()))
            {
                // Set Lock
                try
                {
                    lockSet = CdaServiceLock.setResetLock(getTargetMtms(),
                            "IBM.EssStorageFacility", "set", getRequest().getToken());
                }
                catch (Exception e)
                {
                    CdaTrace.error(TRACE_MASKT, CN, methodName, "Unable to set lock!",
                            e);
                }
                if (lockSet == false)
                {
                    CdaTrace.error(TRACE_MASKT, CN, methodName,
                            "Locked failed, closing request");
                    guiProxy.showErrorMsg(CDAUPD_SF_UPDATE_TITLE_ERROR,
                            CDAUPD_SFI_LOCK_ERROR, CALLER_ID, true);
                    setStatus(200);
                }
                else // we now have a lock
                {
                    // First check for problems on target
                    if (CdaProblem.nonMaskableProblemsPresent(getTargetMtms()))
                    {

                        try
                        {
                            guiProxy.showGeneralMsg(CDAUPD_OPEN_PROBLEM_TITLE,
                                    CDAUPD_OPEN_PROBLEM_DETECTED, CALLER_ID);
                        }
                        catch (Exception e)
                        {
                            CdaTrace
                                    .error(
                                            TRACE_MASKT,
                                            CN,
                                            methodName,
                                            "GUI error",
                                            e);

                        }                           
                        // No openProblem flag is set here, so after the catch and the finally
                        // block the request ends with status 200, not 180.
                        throw new CdaException(
                                "Open problem detected!");
                        
                    }
                    {
                        //Look at LPAR CDA status
                        int cdaState = CdaUtilities.checkLparCdaState(getTargetImageMtms());
                        // Suspended update requests for this SFI are always closed before
                        // starting, whatever state checkLparCdaState reports.
                        closeSuspendedUpdateRequests(getTargetImageMtms());

                        //Finally, the easy case ...
                        setReleaseBundle(CdaHmcImageLibrary.getCdaImageLibrary()
                                .getReleaseBundle(getRequest().getBundleVrmf()));

                        // Makes a single call. With the distribute-followed-by-activate phase, no
                        // second call follows, so the lock is left for the finally block and no
                        // success panel shows.
                        startServiceFramework(updatePhase, true);
                    }
                }
            } // nondefaultPreferencesHandled     
            else
            {
                setStatus(200);
            }
        }
        catch (Exception e)
        {
            // This is a last ditch try/catch for errors that occur ...
            // probably in the CDA framework (unexpected CdaExceptions)
            // Since we are an entry point controlled by GUI, not a process,
            // we do not pass the exception back up the stack.
            // Instead, we display an error message to the user letting them
            // know that the update did not go through.
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Exception caught", e);
            // Only replaces status 110, which is left when the failure happened before a phase
            // began. A status set by startServiceFramework, such as 180 after a failed activation,
            // stays until the finally block.
            if(getStatus() == 110)
            {
                setStatus(200);
            }
            getGuiProxy().showErrorMsg(CDAUPD_SF_UPDATE_TITLE,
                    CDAUPD_UPDATE_ENDED_ERROR, CALLER_ID, true);
        }
        finally
        {
            if (lockSet)
            {
                // Reset lock in finally block
                try
                {
                    CdaServiceLock.setResetLock(getTargetMtms(),
                            "IBM.EssStorageFacility", "reset", getRequest()
                                    .getToken());
                }
                catch (Exception e)
                {
                    CdaTrace.error(TRACE_MASKT, CN, methodName,
                            "Unable to reset lock", e);
                }
            }
            else
            {
                CdaTrace.entry(TRACE_MASKT, CN, methodName,
                        "CDA did not set lock, not reseting");
            }

            // Unlike run, an active request always ends with status 200 here, even after a failed
            // activation left 180.
            if (isRequestActive())
            {
                setStatus(200);
            }
            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
        }
    }

    /**
     * @throws CdaException
     * @throws PanelDisplayException
     * @throws IOException
     */
    public void getUpdateInformationFromUserAndStart() throws CdaException, PanelDisplayException, IOException
    {
        // Traces under the name "gatherUpdateInformationFromUser". All the work is done by run.
        String methodName = "gatherUpdateInformationFromUser";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

        run();
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");

    }

    public static void main(String[] args)
    {
        try
        {
            // Builds a request with the HMC MTMS as both target arguments, the name "HMC Update"
            // and the current time in milliseconds.
            CdaRequest aRequest = new CdaRequest(CdaUtilities.getHmcMtms(),
            	CdaUtilities.getHmcMtms(),"HMC Update",System.currentTimeMillis());
            // Runs CdaHmcUpdateRequestMgr, not this class, with a CdaFakeGUIProxy. Any exception
            // is only printed.
            new CdaHmcUpdateRequestMgr(aRequest,new CdaFakeGUIProxy()).run();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
}

/*
 * Base class for CDA request managers. It wraps a CdaRequest that holds the request's persistent
 * state (token, process ID, MTMS values, bundle VRMF, current and requested state), and most
 * accessors here delegate to it, while the release and update bundles to install are cached on the
 * manager. Interactive steps use the GUI proxy's generic action0 panel: selectCodeLevel,
 * modifyUpdateBundle and selectSfi each redisplay it until a valid choice or a cancel, then write
 * the result back. SFI lists come from an RMC query filtered by storage facility MTMS. Static
 * methods keep boolean maintenance options in a properties file, with getPreferences and
 * setPreferences as the only code that touches it.
 */
package com.ibm.esshmc.sfw.cda.req;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaGuiHandler;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.lib.CdaHmcImageLibrary;
import com.ibm.esshmc.sfw.cda.lib.CdaReleaseBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * This is the superclass for request management objects. It contains common
 * fields and methods that may be used by all request managers.
 * 
 */
public abstract class CdaRequestManager implements Serializable
{

    // Flag to indicate if concurrent update is to be performed.
    protected boolean concurrentUpdate = true;

    // Name of this CdaRequestManager instance.
    protected String title = null;

    // Trace mask to use when calling the trace methods.
    public static final String TRACE_MASKT = "ECDARQMT";

    // Trace mask to use when calling the trace methods.
    public static final String TRACE_MASKF = "ECDARQMF";

    // Trace mask to use when calling the trace methods.
    public static final String TRACE_MASKD = "ECDARQMD";

    /**
     * Class name passed as the second argument of every CdaTrace call here, so trace lines from
     * these methods are tagged with it.
     */
    public static final String CN = "CdaRequestManager";

    // GUI proxy used to display panels and messages
    protected GUIProxy guiProxy;

    // Hardware Management console firmware bundle to be installed.
    protected CdaReleaseBundle cdaReleaseBundle;

    // Configuration bundle to be installed.
    protected CdaUpdateBundle cdaUpdateBundle;

    // Request handled by this manager
    protected CdaRequest request;

    // Variable to throw a message to the CDA screen if the function is needed.
    protected String[] fullMessage;

    /**
     * Properties file holding the maintenance options; getPreferences loads it (creating it when
     * it cannot be read) and setPreferences overwrites it in full, so every option read or written
     * by the static preference methods goes through this one path.
     */
    public static final String CDA_MANAGER_CONFIG_FILE = "/var/esshmc/log/cda.conf";

    /**
     * Numeric codes for the buttons a CDA panel can offer; the panel methods in this class instead
     * compare the proxy's "ButtonN" strings.
     */
    public static final int BUTTON_PRESSED_CANCEL = 0;

    public static final int BUTTON_PRESSED_OK = 1;

    public static final int BUTTON_PRESSED_DISTRIBUTE_CODE_ONLY = 2;

    public static final int BUTTON_PRESSED_ACTIVATE_CODE_ONLY_CCL = 3;

    public static final int BUTTON_PRESSED_DISTRIBUTE_ACTIVATE_CCL = 4;

    public static final int BUTTON_PRESSED_RECOVERY_NCCL = 5;

    public static final int BUTTON_PRESSED_ACTIVATE_EXISTING_CODE_LEVEL = 6;

    public static final int BUTTON_PRESSED_ACTIVATE_OTHER_CODE_LEVEL = 7;

    // BEGIN: Constants needed for cross reference section
    public static final String CALLER_ID = "ECDARQM";

    // ---------------------------------------------------
    // Cross Reference Section Captions
    // ---------------------------------------------------
    public static final String CDAUPD_CDA_GENERIC_TITLE = CALLER_ID + "750";

    /**
     * Message keys are built as CALLER_ID followed by a number, so the GUI proxy receives a key
     * such as the one for CDAUPD_SELECT_TOO_MANY_SELECTED rather than message text.
     */
    public static final String CDAUPD_CDA_GENERIC_ERROR = CALLER_ID + "751";

    public static final String CDAUPD_SELECT_MESSAGE_PROMPT = CALLER_ID + "755";

    public static final String CDAUPD_SELECT_NO_CODE_AVAILABLE = CALLER_ID + "756";

    public static final String CDAUPD_SELECT_TOO_MANY_SELECTED = CALLER_ID + "757";

    public static final String CDAUPD_SELECT_NONE_SELECTED = CALLER_ID + "758";

    public static final String CDAUPD_MODIFY_MESSAGE_PROMPT = CALLER_ID + "760";

    public static final String CDAUPD_SELECTION_ERROR_TITLE = CALLER_ID + "761";

    /**
     * Shown by modifyUpdateBundle when any AIX, AIX PTF or AIX efix package is ticked without the
     * SFI package.
     */
    public static final String CDAUPD_NO_AIX_WITHOUT_SFI = CALLER_ID + "762";

    public static final String CDAUPD_SELECT_SFI_MESSAGE_PROMPT = CALLER_ID + "765";

    /**
     * Used by selectSfi when the RMC query yields no SFI; the target MTMS is appended after a "^"
     * so the message can include it.
     */
    public static final String CDAUPD_NO_SFIS_FOUND = CALLER_ID + "766";

    public static final String CDAUPD_SFI_SELECTION_ERROR = CALLER_ID + "767";

    /**
     * Each option label serves both as the text of a check box on the preferences panel and as the
     * property key in CDA_MANAGER_CONFIG_FILE, so changing a label's text changes the key, and
     * values already saved under the old text are no longer read.
     */
    protected static final String CDAUPD_SINGLE_STEP_MODE = "Single Step  mode";

    // Maintenance option to allow automatic SE update on IML
    protected static final String CDAUPD_AUTOMATIC_SE_UPDATE_ON_IML = "Automatic SE update on IML";

    // Maintenance option to allow manual package selection
    protected static final String CDAUPD_MANUAL_PACKAGE_SELECTION = "Manual package selection";

    // Maintenance option to force package
    protected static final String CDAUPD_FORCE_UPDATE = "Force package update";

    // start on open problem
    protected static final String CDAUPD_START_ON_OPEN_PROBLEM = "Start activate on open problems";

    // FICON Fastload Disable
    public static final String CDAUPD_FICON_FASTLOAD_DISABLE = "FICON Fastload Disable";

    /**
     * No CdaPreVerify ELA analysis during activation
     */
    protected static final String CDAUPD_DISABLE_ELA_CHECK = "Disable CdaPreVerify Error Log Analysis check";

    /**
     * Maintenance option to force the SE update.
     */
    public static final String CDAUPD_SE_FORCE_UPDATE = "Force SE update";

    /**
     * Maintenance option for the WebSM direct connection.
     */
    protected static final String CDAUPD_NO_DETACH_WEBSM = "WebSM direct connection";

    // ---------------------------------------------------
    // Cross Reference section end
    // ---------------------------------------------------

    protected static final String CDAUPD_PREFERENCE_TITLE = "Preferences";

    protected static final String CDAUPD_PREFERENCE_ENABLED = "Options currently active: ";

    /**
     * A message key, unlike the neighbouring literal labels; displayPreferences shows it when
     * saving the options fails.
     */
    protected static final String CDAUPD_PREFERENCE_NOT_SAVED = "ECDAUPD803";

    protected static final String CDAUPD_BUTTON_LABEL_OK = "OK";

    protected static final String CDAUPD_BUTTON_LABEL_CANCEL = "Cancel";

    /**
     * Caption of the action2 panel in displayNonDefaultPreferences, which appends ":\n" and then
     * one indented line for each option that differs from its default.
     */
    protected static final String CDAUPD_PREFERENCE_NOT_SET_DEFAULT = "Warning: the current configuration is not set to the default values. The following options are active:";

    protected static final String CDAUPD_BUTTON_LABEL_CONTINUE = "Continue";

    protected static final String CDAUPD_PREFERENCE_SELECT_CONFIGURATION_OPTIONS = "Select the configuration options from the list:";

    /**
     * Button order matters: displayPreferences reads the first as "Button1" (save the ticked
     * options) and the third as "Button3" (reset to defaults); the second, or any other result,
     * leaves the file untouched.
     */
    protected static final String CDAUPD_BUTTON_LABEL_APPLY_CONFIGURATION = "Save selected configuration";

    protected static final String CDAUPD_BUTTON_LABEL_KEEP_CONFIGURATION = "Keep the current configuration";

    protected static final String CDAUPD_BUTTON_LABEL_DEFAULT_CONFIGURATION = "Reset to default";

    // Generic Labels
    //
    public static final String CDAUPD_BUTTON_OK = "OK";

    public static final String CDAUPD_BUTTON_DISTRIBUTE_ONLY = "Distribute Only";

    public static final String CDAUPD_BUTTON_ACTIVATE_CCL_ONLY = "Activate CCL Only";

    public static final String CDAUPD_BUTTON_DISTRIBUTE_ACTIVATE_CCL = "Distribute and Activate CCL";

    public static final String CDAUPD_BUTTON_CANCEL = "Cancel";

    public static final String CDAUPD_BUTTON_ACTIVATE_EXISTING_CODE_LEVEL = "Activate that level";

    public static final String CDAUPD_BUTTON_ACTIVATE_OTHER_CODE_LEVEL = "Activate a different level";

    public static final String CDAUPD_BUTTON_RESUME_PREVIOUS_CDA = "Resume previous Request";

    public static final String CDAUPD_BUTTON_YES = "Yes";

    public static final String CDAUPD_BUTTON_NO = "No";

    /**
     * Placeholder put into getSFI's selection list when the query finds no SFI, so the user is
     * still shown a one-entry list; picking it makes getSFI return this text as the MTMS.
     */
    public static final String NO_RESOURCES_FOUND = "No Resources Found";

    /**
     * Returned by getSFI instead of an MTMS when the selection dialog reports -1.
     */
    public static final String CANCEL = "CANCEL";

    /**
     * The request carries all the state that the accessors below delegate to, so it must be
     * non-null here: setStatus dereferences it at once to set the initial state to 0 and trace the
     * change.
     */
    public CdaRequestManager(CdaRequest request, GUIProxy guiProxy)
    {
        this.request = request;
        this.guiProxy = guiProxy;
        setStatus(0);
    }

    public CdaRequest getRequest()
    {
        return (request);
    }

    public GUIProxy getGuiProxy()
    {
        return guiProxy;
    }

    /**
     * Sets the GUI proxy
     * 
     * @param guiProxy -
     *            GUI proxy instance
     */
    public void setGuiProxy(GUIProxy guiProxy)
    {
        // All panel and progress-window methods go through this field, so replacing it redirects
        // every later dialog.
        CdaTrace.inout(TRACE_MASKT, CN, "setGuiProxy", "");
        this.guiProxy = guiProxy;
    }

    /**
     * Returns Owner Mtms we have in the MoM. Obsolete, use
     * CdaRequest.getOwnerMtms
     */
    public String getRequestOwnerMtms()
    {
        // Delegates straight to the request and keeps no copy in the manager, so a value set
        // through either path is seen by both.
        return request.getOwnerMtms();
    }

    /**
     * Sets the Owner Mtms we have in the MoM. Obsolete, use
     * CdaRequest.setOwnerMtms.
     */
    public void setRequestOwnerMtms(String ownerMTMS)
    {
        request.setOwnerMtms(ownerMTMS);
    }

    /**
     * Returns the request token.
     */
    public String getRequestId()
    {
        return (request.getToken());
    }

    /**
     * Sets the request token in the MoM.
     */
    public void setRequestId(String token)
    {
        request.setToken(token);
    }

    /**
     * Returns the process ID stored in the MoM
     */
    public int getPid()
    {
        return (request.getProcessID());
    }

    /**
     * Sets the process ID in the MoM.
     */
    public void setPid(int pid)
    {
        request.setProcessID(pid);
    }

    /**
     * The target MTMS names the storage facility and is the RMC filter in getAllSfiMtms; the image
     * MTMS names one image within it and is what selectSfi fills in.
     */
    public String getTargetMtms()
    {
        return request.getTargetMtms();
    }

    public String getTargetImageMtms()
    {
        return request.getTargetImageMtms();
    }

    public void setTargetImageMtms(String imageMtms)
    {
        String methodName = "setTargetImageMtms";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

        request.setTargetImageMtms(imageMtms);

        // The exit trace records the value read back from the request, showing what was actually
        // stored.
        CdaTrace.exit(TRACE_MASKT, CN, methodName, request.getTargetImageMtms());
    }

    /**
     * The VRMF is stored in the request before the library lookup, so if the lookup throws, the
     * request already holds the new VRMF. If the library returns null, the field becomes null
     * while the VRMF stays set, and selectCodeLevel treats that state as a level that still has to
     * be chosen.
     */
    public void setReleaseBundle(String vrmf) throws CdaException
    {
        String methodName = "setReleaseBundle";

        CdaTrace.begin(TRACE_MASKT, CN, methodName, vrmf);

        request.setBundleVrmf(vrmf);
        cdaReleaseBundle = CdaHmcImageLibrary.getCdaImageLibrary().getReleaseBundle(vrmf);

        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }

    /**
     * Keeps the request's VRMF in step with the bundle field: a bundle supplies its VRMF, and null
     * clears both, so a later selectCodeLevel will prompt the user again.
     */
    public void setReleaseBundle(CdaReleaseBundle cdaReleaseBundle) throws CdaException
    {
        String methodName = "setReleaseBundle";

        CdaTrace.begin(TRACE_MASKT, CN, methodName, cdaReleaseBundle != null ? cdaReleaseBundle.getVRMF() : "");

        if (cdaReleaseBundle != null)
        {
            request.setBundleVrmf(cdaReleaseBundle.getVRMF());
        }
        else
        {
            request.setBundleVrmf(null);
        }

        this.cdaReleaseBundle = cdaReleaseBundle;

        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }

    /**
     * Returns the cached bundle only and never consults the library, so it can be null even when
     * the request holds a VRMF.
     */
    public CdaReleaseBundle getReleaseBundle() throws CdaException
    {
        return cdaReleaseBundle;
    }

    public void setUpdateBundle(CdaUpdateBundle cdaUpdateBundle)
    {
        this.cdaUpdateBundle = cdaUpdateBundle;
    }

    public CdaUpdateBundle getUpdateBundle()
    {
        return cdaUpdateBundle;
    }

    /**
     * Status lives in the request, not in the manager, so getStatus, setStatus, isDone, suspend
     * and terminate all read or write the same state value.
     */
    public int getStatus()
    {
        return request.getState();
    }

    public void setStatus(int newStatus)
    {
        String methodName = "setStatus";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "New Status: " + newStatus);

        request.setState(newStatus);

        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }

    /**
     * Marks the request complete; isDone returns true from then on.
     */
    public void setStatusComplete()
    {
        CdaTrace.inout(TRACE_MASKT, CN, "setStatusComplete", "");
        setStatus(50);
    }

    public static String getStatusString(int status)
    {
        return CdaRequest.getStatusString(status);
    }

    /**
     * Matches case-insensitively against four final states from CdaSD; any other text counts as
     * not good, and a null argument fails on the first equalsIgnoreCase call.
     */
    public static boolean isFinalLparStatusUpdateGood(String lparFinalStatus)
    {
        String methodName = "isFinalLparStatusUpdateGood";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

        boolean goodStatus = lparFinalStatus.equalsIgnoreCase(CdaSD.ACTIVATE_COMPLETE)
                        || lparFinalStatus.equalsIgnoreCase(CdaSD.TRANSFER_COMPLETE)
                        || lparFinalStatus.equalsIgnoreCase(CdaSD.RECOVERY_COMPLETE)
                        || lparFinalStatus.equalsIgnoreCase(CdaSD.TERMINATED);

        CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(goodStatus));
        return (goodStatus);
    }

    /**
     * Only the current state is checked, so a terminate that has been requested but not yet
     * applied through terminate() still leaves this false.
     */
    public boolean isDone()
    {
        // 50 = complete, 200 = terminated
        return ((request.getState() == 50) || (request.getState() == 200));
    }

    public boolean isRequestActive()
    {
        String methodName = "isRequestActive";
        CdaTrace.entry(TRACE_MASKT, CN, methodName, "");
        boolean requestActive = request.isRequestActive();
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "Result: " + requestActive);
        return (requestActive);
    }

    /**
     * Returns true if a suspend has been requested for this request.
     */
    public synchronized boolean getSuspendRequest()
    {
        // 180 = suspended
        return (request.getRequestedState() == 180);
    }

    /**
     * Sets the requested state to 180, which getSuspendRequest reports; the current state is left
     * alone until suspend() writes 180 there.
     */
    public synchronized void requestSuspend()
    {
        CdaTrace.inout(TRACE_MASKT, CN, "requestSuspend", "");
        request.setRequestedState(180);
    }

    /**
     * Like requestSuspend, writes only the requested state, here 200; the current state becomes
     * 200 only through terminate(), which is what isDone checks.
     */
    public void requestTerminate()
    {
        CdaTrace.inout(TRACE_MASKT, CN, "requestTerminate", "");
        request.setRequestedState(200);
    }

    /**
     * Method to cause a manager to suspend operations and and set the status
     */
    public void suspend()
    {
        // Writes the current state directly and leaves the requested state as it is, so
        // getSuspendRequest still reports true afterwards if a suspend had been requested.
        CdaTrace.inout(TRACE_MASKT, CN, "suspend", "");
        request.setState(180);
    }

    /**
     * Sets the manager status to terminated.
     */
    public void terminate()
    {
        // Setting the current state to 200 makes isDone return true.
        CdaTrace.inout(TRACE_MASKT, CN, "terminate", "");
        request.setState(200);
    }

    /**
     * Resolves the release bundle in one of three ways: a cached bundle is returned as is; a VRMF
     * stored in the request without a cached bundle is looked up and adopted silently if the
     * library holds a complete bundle for it; otherwise the user picks from the complete bundles
     * on the action0 panel. A cancel on the panel returns whatever getReleaseBundle holds,
     * possibly null, so callers must check the result.
     */
    public CdaReleaseBundle selectCodeLevel() throws PanelDisplayException, CdaException
    {
        String methodName = "selectCodeLevel";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

        // Stays true unless a usable bundle is already known, in which case the panel is skipped
        // entirely.
        boolean queryUser = true;

        // Check if a code level has been set
        if (getRequest().getBundleVrmf() != null)
        {
            CdaTrace.entry(TRACE_MASKT, CN, methodName, "Release bundle vrmf already set, verifying it exists");

            // This is the state left by setReleaseBundle(String) when the library had no bundle
            // for the VRMF: only the VRMF is known.
            if (getReleaseBundle() == null)
            {
                // An incomplete bundle is not adopted even though it exists; the user is asked
                // instead, and the panel list will hold only complete bundles.
                CdaReleaseBundle bundle = CdaHmcImageLibrary.getCdaImageLibrary().getReleaseBundle(
                                getRequest().getBundleVrmf());

                // If we have complete bundle, skip step asking user for level
                // to use
                if ((bundle != null) && (bundle.isBundleComplete()))
                {
                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "Found complete bundle in library, not querying user");
                    setReleaseBundle(bundle);
                    // Since code level is set, do not display panel
                    queryUser = false;
                }
                else
                {
                    CdaTrace.entry(TRACE_MASKT, CN, methodName,
                                    "Release bundle does not exist or is incomplete, will query");
                }
            }
            else
            {
                CdaTrace.entry(TRACE_MASKT, CN, methodName, "Release bundle object already set, not querying user");
                queryUser = false;
            }
        }

        if (queryUser)
        {
            // All four keys share the action0 prefix of the generic panel; the proxy returns the
            // pressed button under the button key and one boolean per list entry under the list
            // key.
            String titleKey = "action0_title";
            String listKey = "action0_list";
            String itemKey = "action0_option";
            String buttonKey = "action0_button";

            String panelName = "action0";

            HashMap inputHashMap = null;
            // Loop control: 0 brings the panel back, 1 ends the loop once exactly one bundle is
            // chosen.
            int restartLoop = 0;
            int idxBundleSelected;

            inputHashMap = new HashMap();

            inputHashMap.put(titleKey, CDAUPD_SELECT_MESSAGE_PROMPT);

            CdaReleaseBundle[] releaseLibraryList = null;

            CdaHmcImageLibrary cdaImageLibrary = CdaHmcImageLibrary.getCdaImageLibrary();

            String[] vrmfList = null;

            // Both empty-list checks throw inside this try, so they are caught just below together
            // with any library failure: the user sees the no-code-available message and the caller
            // gets a CdaException wrapping the original exception.
            try
            {
                releaseLibraryList = cdaImageLibrary.getReleaseBundleList();

                if (releaseLibraryList.length < 1)
                {
                    CdaTrace.error(TRACE_MASKT, CN, methodName, "Bundle List is empty. Cannot continue");
                    CdaTrace.error(TRACE_MASKT, CN, methodName, "Throwing CdaException");
                    throw new CdaException("No Release Bundles in the Library for HMC update");
                }

                // The panel lists these sorted VRMFs of complete bundles, not releaseLibraryList,
                // so a ticked index must be resolved through vrmfList; for example, with three
                // bundles of which one is incomplete the panel shows two entries, and index 1
                // names the second sorted VRMF.
                vrmfList = getVrmfList(releaseLibraryList);

                if (vrmfList.length < 1)
                {
                    CdaTrace.error(TRACE_MASKT, CN, methodName, "VRMF List is empty. Cannot continue");
                    CdaTrace.error(TRACE_MASKT, CN, methodName, "Throwing CdaException");
                    throw new CdaException("No Release Bundles complete in the Library for HMC update");
                }

                inputHashMap.put(listKey, vrmfList);
            }
            catch (Exception e)
            {
                // There are no valid bundles available
                CdaTrace.error(TRACE_MASKT, CN, methodName, "GUI showErrorMsg for CDAUPD_SELECT_NO_CODE_AVAILABLE");
                guiProxy.showErrorMsg(CDAUPD_CDA_GENERIC_TITLE, CDAUPD_SELECT_NO_CODE_AVAILABLE, "", true);
                // This tells client code to end processing
                throw new CdaException(e);
            }

            // OK is first, so the proxy reports it as "Button1"; Cancel comes back under another
            // name and ends the loop.
            inputHashMap.put(buttonKey, new String[]
            { CDAUPD_BUTTON_OK, CDAUPD_BUTTON_CANCEL });

            idxBundleSelected = -1;

            HashMap outputHashMap = null;

            while (restartLoop == 0)
            {
                CdaTrace.entry(TRACE_MASKT, CN, methodName, "Display available Release Bundles to User.");
                outputHashMap = (HashMap) guiProxy.displayPanel(panelName, inputHashMap, CALLER_ID);

                // Any button other than the first ends the loop without a choice; the bundle
                // returned at the end is whatever was cached before, possibly null.
                if (!(((String) outputHashMap.get(buttonKey)).equals("Button1")))
                {
                    // User selected CANCEL then break out
                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "User said cancel this selection.");
                    break;
                }

                // Reset on every pass so that a choice from a rejected earlier display does not
                // carry over.
                idxBundleSelected = -1;

                boolean[] optionSelected = (boolean[]) outputHashMap.get(listKey);

                // Example: ticks at indexes 0 and 2 record index 0 and set restartLoop to 1, then
                // index 2 hits the too-many branch, which puts restartLoop back to 0.
                for (int idx = 0; idx < optionSelected.length; idx++)
                {
                    if (optionSelected[idx] == true)
                    {
                        CdaTrace.entry(TRACE_MASKT, CN, methodName, "User selected index " + idx + " "
                                        + optionSelected[idx]);

                        // A second ticked item stops the scan and shows an error; restartLoop is
                        // reset to 0, so no bundle is applied and the panel is shown again.
                        if (idxBundleSelected != -1)
                        {
                            // Too many selected!
                            restartLoop = 0;

                            CdaTrace.error(TRACE_MASKT, CN, methodName, "More than one Release Bundle selected.");

                            String msgCode = CDAUPD_SELECT_TOO_MANY_SELECTED; // ECDARQM757
                            CdaTrace.error(TRACE_MASKT, CN, methodName, "GUI showErrorMsg for " + msgCode);
                            guiProxy.showErrorMsg("", msgCode, "", true);
                            break;
                        }
                        else
                        {
                            // have a selected, get cda framework/hmc release
                            // level. loop is done
                            idxBundleSelected = idx;
                            restartLoop = 1;
                        }
                    }
                }

                // Verify that there is a selection
                if (idxBundleSelected == -1)
                {
                    // With no tick at all the index stays -1 and the none-selected message is
                    // shown; the panel then comes back because restartLoop is 0.
                    restartLoop = 0;

                    CdaTrace.error(TRACE_MASKT, CN, methodName, "User did not select anything.");

                    String msgCode = CDAUPD_SELECT_NONE_SELECTED; // ECDARQM758
                    CdaTrace.error(TRACE_MASKT, CN, methodName, "GUI showErrorMsg for " + msgCode);
                    guiProxy.showErrorMsg("", msgCode, "", true);
                }
                else if (restartLoop == 1)
                {
                    // Reached only with exactly one tick; the bundle is fetched again from the
                    // library by its VRMF and stored through setReleaseBundle, which also writes
                    // the VRMF into the request.
                    setReleaseBundle(CdaHmcImageLibrary.getCdaImageLibrary().getReleaseBundle(
                                    vrmfList[idxBundleSelected]));
                    CdaTrace.error(TRACE_MASKT, CN, methodName, "Selected bundle is: "
                                    + vrmfList[idxBundleSelected]);
                }
            }

            CdaTrace.exit(TRACE_MASKT, CN, methodName, "Returning CdaReleaseBundle at index "
                            + idxBundleSelected);
        }

        // Every path returns the cached field, so the result reflects the setReleaseBundle calls
        // made above and is null when nothing was ever chosen.
        return (getReleaseBundle());
    }

    /**
     * Constructs a sorted String[] of the VRMFs of the complete bundles for
     * the GUI proxy call.
     * 
     * @param bundleArray -
     *            previously obtained array of bundles.
     * @return String[] - array of the fields to be used in the bundle selection
     *         GUI panel.
     */
    public static String[] getVrmfList(CdaReleaseBundle[] bundleArray)
    {
        // Keeps only bundles whose isBundleComplete is true, then orders their VRMFs with the
        // library's sort; with no complete bundle an empty array goes to the sort, and
        // selectCodeLevel tests the result by length.
        String methodName = "getVrmfList";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "Creating list of Release Bundles");

        Vector hmcList = new Vector();

        for (int idx = 0; idx < bundleArray.length; idx++)
        {
            if (bundleArray[idx].isBundleComplete())
            {
                hmcList.add(bundleArray[idx].getVRMF());
            }
        }

        String[] vrmfList = (String[]) hmcList.toArray(new String[hmcList.size()]);

        vrmfList = CdaHmcImageLibrary.sortVRMFArray(vrmfList);

        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
        return (vrmfList);
    }

    /**
     * Lets the user narrow the update bundle's packages on the action0 panel: each package from
     * getPackageList is one tickable entry, and the boolean array returned in the same order is
     * handed to setPackageList. The panel repeats until the ticks satisfy the rule that any AIX,
     * AIX PTF or AIX efix package needs the SFI package as well; pressing anything but OK throws a
     * CdaException with no message and leaves the bundle unchanged.
     */
    public void modifyUpdateBundle() throws PanelDisplayException, CdaException
    {
        String methodName = "modifyUpdateBundle";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

        String titleKey = "action0_title";
        String listKey = "action0_list";
        String itemKey = "action0_option";
        String buttonKey = "action0_button";

        String panelName = "action0";

        HashMap inputHashMap = new HashMap();
        int restartLoop = 0;
        // Replaced by an array sized to the package list below, and then by the array the panel
        // returns; only that final array reaches setPackageList.
        boolean[] optionselected = new boolean[0];

        // Display types of packages
        inputHashMap.put(titleKey, CDAUPD_MODIFY_MESSAGE_PROMPT);
        // The update bundle must already be set, since getUpdateBundle returns the field as it is
        // and the result is dereferenced here.
        String[] packageList = getUpdateBundle().getPackageList();
        inputHashMap.put(listKey, packageList);

        inputHashMap.put(buttonKey, new String[]
        { CDAUPD_BUTTON_OK, CDAUPD_BUTTON_CANCEL });

        HashMap outputHashMap = null;

        boolean thereIsAIX, thereIsSFI;

        optionselected = new boolean[packageList.length];

        while (restartLoop == 0)
        {
            CdaTrace.entry(TRACE_MASKT, CN, methodName, "Display Update Bundle Modify panle to User.");
            outputHashMap = (HashMap) guiProxy.displayPanel(panelName, inputHashMap, CALLER_ID);

            if (!(((String) outputHashMap.get(buttonKey)).equals("Button1")))
            {
                // user is canceling it
                CdaTrace.entry(TRACE_MASKT, CN, methodName, "User said cancel this selection.");
                throw new CdaException();
            }

            // check the selection
            restartLoop = 1;
            // Both flags are cleared on each pass, so only the ticks from the latest display
            // count.
            thereIsAIX = false;
            thereIsSFI = false;

            optionselected = (boolean[]) outputHashMap.get(listKey);

            // The loop walks the panel's array but indexes packageList with the same index, so
            // packageList must have at least as many entries as the panel returns; names are
            // compared ignoring case. Example: packages SFI and AIX with only AIX ticked give
            // thereIsAIX true and thereIsSFI false, so the error is shown and the panel returns;
            // ticking both passes.
            for (int idx = 0; idx < optionselected.length; idx++)
            {
                if (packageList[idx].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI) && optionselected[idx] == true)
                {
                    thereIsSFI = true;
                }
                else
                    if (packageList[idx].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX) && optionselected[idx] == true)
                    {
                        thereIsAIX = true;
                    }
                    else
                        if (packageList[idx].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)
                                        && optionselected[idx] == true)
                        {
                            thereIsAIX = true;
                        }
                        else
                            if (packageList[idx].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX)
                                            && optionselected[idx] == true)
                            {
                                thereIsAIX = true;
                            }
            }

            // Only this one combination is refused; SFI alone, or no package ticked at all, is
            // accepted.
            if (thereIsAIX && !thereIsSFI)
            {
                guiProxy.showErrorMsg(CDAUPD_SELECTION_ERROR_TITLE, CDAUPD_NO_AIX_WITHOUT_SFI, "CDA", true);
                restartLoop = 0;
            }
            CdaTrace.entry(TRACE_MASKT, CN, methodName, "User chose CONTINUE with nonconcurrent");
        }

        // Go forward with whatever the user selected
        CdaTrace.entry(TRACE_MASKT, CN, methodName, "Set modified package and NCCL in CdaUpdateBundle");

        // Stores the final ticks, one per package in getPackageList order.
        getUpdateBundle().setPackageList(optionselected);
    }

    public void startProgressWindow(String dialogTitle, String[] fullMessage, String footerMessage, long updateInterval)
                    throws PanelDisplayException
    {
        // The message array is kept in fullMessage before the dialog starts, so the last lines
        // sent to the progress dialog stay readable on the manager; updateProgressWindow replaces
        // it the same way.
        this.fullMessage = fullMessage;
        guiProxy.startProgressDlg(dialogTitle, this.fullMessage, footerMessage, updateInterval);
    }

    public void updateProgressWindow(String[] fullMessage, String footerMessage, long updateInterval)
                    throws PanelDisplayException
    {
        this.fullMessage = fullMessage;
        guiProxy.updateProgressDlg(this.fullMessage, footerMessage, updateInterval);
    }

    public void endProgressWindow(String status) throws PanelDisplayException
    {
        // Closes the dialog opened by startProgressWindow, passing the final status text to the
        // proxy.
        guiProxy.endProgressDlg(status);
    }

    /**
     * Makes sure the request names a target storage facility image. If one is already set, nothing
     * is shown and 1 is returned; otherwise the MTMS values from getAllSfiMtms are offered on the
     * action0 panel until exactly one is ticked or the user cancels. The result is 1 for a
     * confirmed choice and 0 after a cancel, and any failure, including a panel error, reaches the
     * caller as a CdaException after being traced.
     */
    public int selectSfi() throws CdaException
    {
        String methodName = "selectSfi";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        boolean confirm = false;
        HashMap output = null;
        int buttonIdx = 0;

        String titleKey = "action0_title";
        String listKey = "action0_list";
        String itemKey = "action0_option";
        String buttonKey = "action0_button";

        // If no SFI mtms is set yet, get the user to select one
        if ((getTargetImageMtms() == null) || (getTargetImageMtms().equals("")))
        {
            // If so, we have to get some input from the user.
            HashMap inputHashMap = new HashMap();

            inputHashMap.put(titleKey, CDAUPD_SELECT_SFI_MESSAGE_PROMPT);
            String[] allSfiMtms = getAllSfiMtms();
            inputHashMap.put(listKey, allSfiMtms);

            inputHashMap.put(buttonKey, new String[]
            { CDAUPD_BUTTON_OK, CDAUPD_BUTTON_CANCEL });

            boolean restartLoop = false;

            try
            {
                // getAllSfiMtms returns null for no match, for a list left empty and for a query
                // error alike, so all three end here with the no-SFI message.
                if (allSfiMtms == null)
                {
                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "No SFIs detected, showing GUI error");
                    // show an error on the gui and throw exception
                    getGuiProxy().showErrorMsg(CDAUPD_CDA_GENERIC_TITLE, CDAUPD_NO_SFIS_FOUND + "^"
                                    + getTargetMtms(), CALLER_ID, true);
                    throw new CdaException("No SFI detected!");
                }
                else
                {
                    while (!restartLoop)
                    {
                        CdaTrace.entry(TRACE_MASKD, CN, methodName, "Asking user to select SFI");
                        output = (HashMap) guiProxy.displayPanel("action0", inputHashMap, CALLER_ID);

                        if (((String) output.get(buttonKey)).equals("Button1"))
                        {
                            confirm = true;
                            boolean[] optionSelected = (boolean[]) output.get(listKey);
                            int selectedItem = -1;
                            int count = 0;
                            // Counting stops once three ticks are seen, since only a count of
                            // exactly 1 matters; for example, ticks at 1 and 4 give a count of 2,
                            // so the error is shown and the panel is displayed again.
                            for (int idx = 0; idx < optionSelected.length && count < 3; idx++)
                            {
                                if (optionSelected[idx])
                                {
                                    count++;
                                    selectedItem = idx;
                                }
                            }

                            // With exactly one tick, selectedItem is that tick's index, which maps
                            // straight into allSfiMtms because that array is the panel's list.
                            if (count == 1) // they selected only one
                            {
                                restartLoop = true;
                                setTargetImageMtms(allSfiMtms[selectedItem]);
                                CdaTrace.entry(TRACE_MASKD, CN, methodName, "Selected SFI: "
                                                + getTargetImageMtms());
                            }
                            else
                            {
                                CdaTrace.error(TRACE_MASKT, CN, methodName, "Invalid number selected: "
                                                + count);
                                // more than one were selected or none were
                                // selected
                                guiProxy.showErrorMsg(CDAUPD_CDA_GENERIC_ERROR, CDAUPD_SFI_SELECTION_ERROR,
                                                CALLER_ID, true);
                            }

                        }
                        else
                        {
                            // Any button but OK ends the loop without a choice.
                            restartLoop = true;
                            confirm = false;
                        }

                    }

                    // Only null is tested here, so a cancel ends in this exception, not in a
                    // return value of 0, when no image MTMS was set before the panel.
                    if (getTargetImageMtms() == null)
                    {
                        throw new CdaException("No SFI selected");
                    }
                }
            }
            catch (Exception e)
            {
                // Every exception in the panel path, including a PanelDisplayException from the
                // proxy, is traced and rethrown as a CdaException; one that already is a
                // CdaException is rethrown unchanged.
                CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);
                confirm = false;
                CdaException ce;
                if (e instanceof CdaException)
                {
                    ce = (CdaException) e;
                }
                else
                {
                    ce = new CdaException(e);
                }
                CdaTrace.exit(TRACE_MASKT, CN, methodName, "No SFI selected!");
                throw ce;

            }
        }
        else
        {
            // indicate that an mtms was passed in
            confirm = true;
            CdaTrace.entry(TRACE_MASKT, CN, methodName, "SFI mtms already exists");
        }

        CdaTrace.exit(TRACE_MASKT, CN, methodName, getTargetImageMtms());

        // return the id of the button selected
        if (confirm)
        {
            // 1 means an MTMS was already set or the user confirmed one; 0 means the user pressed
            // a button other than OK.
            buttonIdx = 1;
        }
        else
        {
            buttonIdx = 0;
        }

        return buttonIdx;
    }

    /**
     * Static variant that works without a manager: it queries the storage facility images whose
     * storageFacilityMTMS equals targetSfMtms, lets the user pick one through
     * CdaGuiHandler.selectFromList and returns the chosen image MTMS. It returns CANCEL when the
     * dialog reports -1 and the NO_RESOURCES_FOUND text when that placeholder is picked; a
     * PanelDisplayException is rethrown, while any other exception is only traced and yields null.
     */
    public static String getSFI(GUIProxy guiProxy, String targetSfMtms) throws PanelDisplayException
    {
        String methodName = "getSFI";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "targetSfMtms = " + targetSfMtms);

        String prompt = "Select an SFI:";
        String sfiMTMS = null;

        Vector listSfiMTMS = new Vector();
        try
        {

            // The RMC service is pointed at the resource class and session scope through an
            // environment map before any query, and findByCriteria depends on that setup.
            RMCResourceServiceImpl serviceImpl = new RMCResourceServiceImpl();

            HashMap hashMap = new HashMap();
            String className = "IBM.EssStorageFacilityImage";
            String sessionScope = "DM";
            hashMap.put("className", className);
            hashMap.put("sessionScope", sessionScope);
            serviceImpl.setEnvironment(hashMap);

            CdaTrace.entry(TRACE_MASKT, CN, methodName, "Environment Set");

            HashMap vectorHashMap = new HashMap();
            // The properties to fetch are listed under the "Static" key; only
            // storageFacilityImageMTMS is read back from each bean.
            Vector properties = new Vector();

            // Add the field we want
            properties.addElement("storageFacilityMTMS");
            properties.addElement("storageFacilityImageMTMS");
            vectorHashMap.put("Static", properties);

            // The value is embedded between single quotes, so a target X gives the criteria
            // storageFacilityMTMS='X'.
            String searchCriteria = "storageFacilityMTMS=" + "'" + targetSfMtms + "'";
            // Retrieve the MTMS property for all the beans matching the search criteria
            Collection data = serviceImpl.findByCriteria(searchCriteria, vectorHashMap, null);
            CdaTrace.entry(TRACE_MASKT, CN, methodName, "Search Criteria Finished");

            if (data != null && data.size() != 0)
            {
                Iterator iterator = data.iterator();

                while (iterator.hasNext())
                {
                    RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) iterator.next();
                    // Null beans and beans without the image MTMS property are skipped, so the
                    // list can end up empty even when the query returned entries.
                    if (dbean == null)
                    {
                        CdaTrace
                                        .error(TRACE_MASKT, CN, methodName,
                                                        "dbean object from RMC call is null - continuing loop without adding to Vector");
                        continue;
                    }
                    CtString sfiMTMSProperty = (CtString) dbean.getProperty("storageFacilityImageMTMS");
                    if (sfiMTMSProperty == null)
                    {
                        CdaTrace
                                        .error(TRACE_MASKT, CN, methodName,
                                                        "sfiMTMS object from RMC call is null - continuing loop without adding to Vector");
                        continue;
                    }

                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "Adding " + sfiMTMSProperty.toString()
                                    + " to list of available SFIs");

                    listSfiMTMS.add(sfiMTMSProperty.toString());
                }// end of iterator while loop

                // IF we are still empty at this point, no more resources
                // found
                if (listSfiMTMS.size() == 0)
                {
                    // The placeholder keeps the list non-empty, so the user is always shown a
                    // dialog.
                    listSfiMTMS.add(NO_RESOURCES_FOUND);
                    CdaTrace
                                    .entry(TRACE_MASKT, CN, methodName,
                                                    "listSfiMTMS Vector is empty after iterator loop - adding NO_RESOURCES_FOUND");
                }
            }
            else
            {
                listSfiMTMS.add(NO_RESOURCES_FOUND);
                CdaTrace.error(TRACE_MASKT, CN, methodName, "No resources found in IBM.EssStorageFacilityImage.");
            }

            String[] sfiMTMSList = new String[listSfiMTMS.size()];

            for (int i = 0; i < listSfiMTMS.size(); i++)
            {
                sfiMTMSList[i] = (String) listSfiMTMS.elementAt(i);
            }

            // selectFromList gives the picked index into sfiMTMSList, or -1, which is mapped to
            // CANCEL below.
            int sfiChoice = CdaGuiHandler.selectFromList(guiProxy, prompt, sfiMTMSList);
            if (sfiChoice == -1)
            {
                sfiMTMS = CANCEL;
            }
            else
            {
                sfiMTMS = sfiMTMSList[sfiChoice];
            }

            CdaTrace.entry(TRACE_MASKT, CN, methodName, " SFI Selected = " + sfiMTMS);

        }
        catch (PanelDisplayException pe)
        {
            throw (pe);
        }
        catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Caught Exception", e);
        }
        finally
        {
            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");

        }
        // Null here means an exception other than PanelDisplayException was caught before a choice
        // was made.
        return (sfiMTMS);
    }

    /**
     * This method, using the provided command, executes a command and
     * returns the first line of its output.
     */
    public static String runCommandLine(String cmdline) throws IOException
    {
        // Runtime.exec splits the command string on whitespace, so a single argument cannot
        // contain spaces; only standard output is read.
        Process p = Runtime.getRuntime().exec(cmdline);
        InputStream inputStream = p.getInputStream();
        
        InputStreamReader ir = new InputStreamReader(inputStream);
        BufferedReader br = new BufferedReader(ir);

        // Get the output from the command line
        String s;
        try
        {
            // Only the first line is read; readLine returns null when the command prints nothing,
            // and that null is returned.
            s = br.readLine();
        }
        finally
        {
            // Cleanup runs even when the read fails: all three process streams are closed and the
            // process is waited for, and an interrupt during the wait restores the thread's
            // interrupt flag; the exit code is not examined, so a failing command shows only
            // through its output.
            br.close();
            p.getOutputStream().close();
            p.getErrorStream().close();
            try
            {
                p.waitFor();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }

        return (s);
    }

    /**
     * Instance version of the SFI query that getSFI also performs, filtered by this request's
     * target MTMS and without any dialog. It returns the image MTMS values as an array, or null
     * when the query finds nothing, when every bean is skipped or when any exception occurs;
     * selectSfi relies on that null to show its no-SFI message.
     */
    public String[] getAllSfiMtms()
    {
        String methodName = "getAllSfiMtms";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

        String[] sfiMtmsList = null;
        try
        {

            RMCResourceServiceImpl serviceImpl = new RMCResourceServiceImpl();

            HashMap hashMap = new HashMap();
            String className = "IBM.EssStorageFacilityImage";
            String sessionScope = "DM";
            hashMap.put("className", className);
            hashMap.put("sessionScope", sessionScope);
            serviceImpl.setEnvironment(hashMap);

            CdaTrace.entry(TRACE_MASKT, CN, methodName, "Environment Set");

            HashMap vectorHashMap = new HashMap();
            Vector properties = new Vector();

            // Add the field we want
            properties.addElement("storageFacilityMTMS");
            properties.addElement("storageFacilityImageMTMS");
            vectorHashMap.put("Static", properties);

            // The target MTMS comes from the request; if it is null, string concatenation puts the
            // text null between the quotes.
            String searchCriteria = "storageFacilityMTMS=" + "'" + getTargetMtms() + "'";
            // Retrieve the MTMS property for all the beans matching the search criteria
            Collection data = serviceImpl.findByCriteria(searchCriteria, vectorHashMap, null);
            CdaTrace.entry(TRACE_MASKT, CN, methodName, "Search Criteria Finished");

            if (data != null && data.size() != 0)
            {
                Vector listSfiMtms = new Vector();

                Iterator iterator = data.iterator();

                while (iterator.hasNext())
                {
                    RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) iterator.next();
                    if (dbean == null)
                    {
                        CdaTrace
                                        .error(TRACE_MASKT, CN, methodName,
                                                        "dbean object from RMC call is null - continuing loop; not adding current object to list");
                        continue;
                    }
                    CtString sfiMTMS = (CtString) dbean.getProperty("storageFacilityImageMTMS");
                    if (sfiMTMS == null)
                    {
                        CdaTrace
                                        .error(TRACE_MASKT, CN, methodName,
                                                        "sfiMTMS object from RMC call is null - continuing loop; not adding current object to list");
                        continue;
                    }

                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "Adding " + sfiMTMS.getData()
                                    + " to list of available SFIs");

                    // getData yields the MTMS text; entries keep the collection's iteration order,
                    // which is the order selectSfi shows.
                    listSfiMtms.add(sfiMTMS.getData());
                }// end of iterator while loop

                // If the list is empty at this point, a null array is returned
                if (listSfiMtms.size() > 0)
                {
                    sfiMtmsList = new String[listSfiMtms.size()];

                    for (int i = 0; i < listSfiMtms.size(); i++)
                    {
                        sfiMtmsList[i] = (String) listSfiMtms.elementAt(i);
                    }
                }
                else
                {
                    sfiMtmsList = null;
                    CdaTrace
                                    .entry(TRACE_MASKT, CN, methodName,
                                                    "SFI Vector is empty - returning a null SFI Array");
                }
            }
            else
            {
                sfiMtmsList = null;
                CdaTrace.error(TRACE_MASKT, CN, methodName, "No resources found in IBM.EssStorageFacilityImage.");
            }
        }
        catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Caught Exception", e);
            sfiMtmsList = null;
        }
        finally
        {
            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");

        }
        return (sfiMtmsList);
    }

    /**
     * Maintenance option menu item processing to set/reset the maintenance
     * parameters
     */
    public static void displayPreferences(GUIProxy guiProxy)
    {
        // Shows all maintenance options on one action0 panel and acts on the button pressed: the
        // first saves the ticks as "true" or "false" and then asks for confirmation through
        // displayNonDefaultPreferences, reverting to defaults if the user declines; the third
        // writes the defaults; anything else changes nothing. Every failure is traced and
        // absorbed, a save failure also showing the not-saved message, so the method never throws.
        String methodName = "displayPreferences";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

        String titleKey = "action0_title";
        String messageKey = "action0_title";
        String optionKey = "action0_list";
        String buttonKey = "action0_button";

        String panelName = "action0";

        // if we get some more preferences to add, just add the lable in this
        // array
        final String[] paneloptions =
        { CDAUPD_SINGLE_STEP_MODE, CDAUPD_AUTOMATIC_SE_UPDATE_ON_IML, CDAUPD_MANUAL_PACKAGE_SELECTION,
                        CDAUPD_FORCE_UPDATE, CDAUPD_START_ON_OPEN_PROBLEM, CDAUPD_FICON_FASTLOAD_DISABLE,
                        CDAUPD_SE_FORCE_UPDATE, CDAUPD_NO_DETACH_WEBSM, CDAUPD_DISABLE_ELA_CHECK };

        final String[] panelbuttons =
        { CDAUPD_BUTTON_LABEL_APPLY_CONFIGURATION, CDAUPD_BUTTON_LABEL_KEEP_CONFIGURATION, CDAUPD_BUTTON_LABEL_DEFAULT_CONFIGURATION };

        StringBuffer panelCaption = new StringBuffer(CDAUPD_PREFERENCE_SELECT_CONFIGURATION_OPTIONS + "\n");

        Properties properties = null;
        HashMap inputHashMap = null;
        HashMap outputHashMap = null;
        String button = null;

        // If reading fails, an empty set is written back so the file exists for the next read, and
        // the panel still opens.
        try
        {
            // in which we store all the preferences, like automation
            properties = CdaRequestManager.getPreferences();
        }
        catch (Exception e)
        {
            // the file could not be read, start from empty preferences
            CdaTrace.entry(TRACE_MASKD, CN, methodName, "Configuration file does not exist... set Preferences to default");
            properties = new Properties();
            try
            {
                CdaRequestManager.setPreferences(properties);
            }
            catch (Exception ex)
            {
                CdaTrace.error(TRACE_MASKT, CN, methodName, "Error creating default configuration file : "
                                + ex.getMessage(), ex);
            }
        }

        inputHashMap = new HashMap();

        inputHashMap.put(titleKey, CDAUPD_PREFERENCE_TITLE);
        inputHashMap.put(messageKey, panelCaption.toString());
        // The panel shows one check box per label in this array's order and returns a boolean
        // array in the same order.
        inputHashMap.put(optionKey, paneloptions);
        inputHashMap.put(buttonKey, panelbuttons);

        try
        {
            outputHashMap = (HashMap) guiProxy.displayPanel(panelName, inputHashMap, "cda");
            button = (String) outputHashMap.get(buttonKey);
            if (button != null && (button.equalsIgnoreCase("Button1") || button.equalsIgnoreCase("Button3")))
            {
                try
                {
                    if (button.equalsIgnoreCase("Button3"))
                    {
                        CdaRequestManager.setPreferences(getDefaultPreferences());
                    }
                    else
                    {
                        // check the results and update accordingly
                        boolean selection[] = (boolean[]) outputHashMap.get(optionKey);
                        // The ticks are written only if the panel returned exactly one value per
                        // option, nine here; ticking only the first box, for example, stores true
                        // under the single-step label and false under the other eight.
                        if (selection != null && selection.length == paneloptions.length)
                        {
                            for (int i = 0; i < selection.length; i++)
                            {
                                // Keys already in the file that are not panel options are kept,
                                // because the loaded properties are updated in place.
                                properties.setProperty(paneloptions[i], String.valueOf(selection[i]));
                            }
                            CdaRequestManager.setPreferences(properties);

                            // The save happens before the confirmation: the new values are already
                            // on disk while the warning panel lists them, and declining overwrites
                            // them with the defaults rather than with the values held before.
                            boolean keepUpdatingPreferences = displayNonDefaultPreferences(guiProxy);
                            if (!keepUpdatingPreferences)
                            {
                                // switch back to default file options
                                CdaRequestManager.setPreferences(getDefaultPreferences());
                            }
                        }
                        else
                        {
                            CdaTrace.error(TRACE_MASKT, CN, methodName, "Invalid " + optionKey
                                            + " returned by the GUI proxy");
                        }
                    }
                }
                catch (Exception e)
                {
                    // Covers a failure of any save step above, including a nonzero return from the
                    // single-step switch inside setPreferences.
                    CdaTrace.error(TRACE_MASKT, CN, methodName, "Error saving the properties, changes will be ignored");
                    try
                    {
                        // display warning
                        guiProxy.showErrorMsg(CDAUPD_PREFERENCE_TITLE, CDAUPD_PREFERENCE_NOT_SAVED, "CDA", true);
                    }
                    catch (Exception ex)
                    {
                        CdaTrace.error(TRACE_MASKT, CN, methodName, "Could not warn user of error ( ignoring it ):"
                                        + ex.getMessage(), ex);
                    }
                }
            }
        }
        catch (Exception se)
        {
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Error displaying preference panel (ignoring):"
                            + se.getMessage(), se);
        }
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }

    /**
     * returns a properties file in where all the options are mapped to one given in it
     */
    public static Properties getPreferences() throws CdaException
    {
        String methodName = "getPreferences";

        // Loads the option file into a new Properties, then sets the single-step option from
        // whether the .PKG_DISTRIBUTE file exists under CdaSD.UPDATE_HOME, so the single-step
        // value stored in the file is overridden when reading. If the file cannot be opened or
        // parsed, the properties loaded so far are written to the path, which creates it, and
        // returned without the single-step entry; a failure of that write reaches the caller as a
        // CdaException.
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

        Properties properties = new Properties();

        try
        {
            // try-with-resources closes the input stream before the flag check, even when load
            // throws.
            try (FileInputStream fis = new FileInputStream(CDA_MANAGER_CONFIG_FILE))
            {
                properties.load(fis);
            }
            // single step mode follows the presence of the flag file
            if (new File(CdaSD.UPDATE_HOME + "/.PKG_DISTRIBUTE").exists())
            {
                properties.setProperty(CDAUPD_SINGLE_STEP_MODE, String.valueOf(true));
            }
            else
            {
                properties.setProperty(CDAUPD_SINGLE_STEP_MODE, String.valueOf(false));
            }
        }
        catch (Exception e)
        {
            CdaTrace
                            .error(TRACE_MASKT, CN, methodName,
                                            "Configuration file does not exist... or can not be opened - trying to create it:");
            // The write uses the properties as they stand when the read failed, normally empty,
            // and the same object is returned as the result.
            try (FileOutputStream fos = new FileOutputStream(CDA_MANAGER_CONFIG_FILE))
            {
                properties.store(fos, "CDA configuration file");
            }
            catch (Exception se)
            {
                CdaTrace.error(TRACE_MASKT, CN, methodName, "Could not create the a default configuration file", se);
                throw new CdaException(se);
            }
        }
        finally
        {
            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
        }
        return properties;
    }

    /**
     * save the properties file in where all the options are mapped to one given in it
     */
    public static void setPreferences(Properties properties) throws CdaException
    {
        String methodName = "setPreference";
        // Overwrites the option file with the given properties, then switches the framework's
        // single-step mode to match the single-step value; new Boolean treats anything but a
        // case-insensitive "true", including a missing key, as false, which disables the mode. The
        // file is written before the switch, so a nonzero return code leaves the new file in place
        // while the caller receives a CdaException. Every failure is traced and rethrown as a
        // CdaException, unwrapped if it already is one.
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(CDA_MANAGER_CONFIG_FILE);
            properties.store(fos, "CDA configuration file");

            try
            {
                // enable the CDA framework step by step mode
                boolean singleStep = new Boolean(properties.getProperty(CDAUPD_SINGLE_STEP_MODE)).booleanValue();
                int rc = CdaUtilities.enableCdaFrameworkStepByStepMode(singleStep);
                if (rc != 0)
                {
                    String message = null;
                    if (singleStep == true)
                    {
                        message = "Error occured while enabling the Single Step mode";
                    }
                    else
                    {
                        message = "Error occured while disabling the Single Step mode";
                    }
                    // throw cda exception
                    CdaTrace.error(TRACE_MASKT, CN, methodName, message);
                    throw new CdaException(message);
                }
            }
            catch (Exception e)
            {
                CdaTrace.error(TRACE_MASKT, CN, methodName, "Error occured while enabling the Single Step mode : "
                                + e.getMessage(), e);
                CdaException ce;
                if (e instanceof CdaException)
                {
                    ce = (CdaException) e;
                }
                else
                {
                    ce = new CdaException(e);
                }

                throw ce;
            }
        }
        catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Could not save the preferences to the configuration file", e);
            // Closed here only on the failure path; a close error is ignored so the original
            // exception is the one thrown.
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException eClose)
                {
                }
            }
            CdaException ce;
            if (e instanceof CdaException)
            {
                ce = (CdaException) e;
            }
            else
            {
                ce = new CdaException(e);
            }

            throw ce;
        }

        // The stream is closed here on the success path; the catch above closes it when either
        // earlier step throws.
        try
        {
            fos.close();
        }
        catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Error occured while closing the configuration file : "
                            + e.getMessage(), e);
            throw new CdaException(e);
        }
        finally
        {
            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
        }

    }

    /**
     * @return true if the single step is enabled
     */
    public static boolean isSingleStepEnabled()
    {
        // Reads the option through getPreferences, so the answer follows the .PKG_DISTRIBUTE flag
        // file, not the value stored in the file; when the file had to be recreated the key is
        // absent, and that gives false just as any read failure does.
        String methodName = "isSingleStepEnabled";

        boolean isEnabled = false;

        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        Properties properties = null;
        try
        {
            properties = CdaRequestManager.getPreferences();
            isEnabled = new Boolean(properties.getProperty(CDAUPD_SINGLE_STEP_MODE)).booleanValue();
        }
        catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Could not read the preferences - setting to default disabled");
        }
        CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(isEnabled));

        return isEnabled;
    }

    /**
     * @return true if the automatic SE update on IML is enabled
     */
    public static boolean isAutomaticSeUpdateOnImlEnabled()
    {
        // Each call rereads the whole option file; a missing key or any read failure yields false,
        // since new Boolean accepts only a case-insensitive "true".
        String methodName = "isAutomaticSeUpdateOnImlEnabled";

        boolean isEnabled = false;

        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        Properties properties = null;
        try
        {
            properties = CdaRequestManager.getPreferences();
            isEnabled = new Boolean(properties.getProperty(CDAUPD_AUTOMATIC_SE_UPDATE_ON_IML)).booleanValue();
        }
        catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Could not read the preferences - setting to default disabled");
        }
        CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(isEnabled));

        return isEnabled;
    }

    /**
     * @return true if the manual package selection is enabled
     */
    public static boolean isManualPackageSelectionEnabled()
    {
        // False unless the stored value is true ignoring case: "TRUE" enables the option and "yes"
        // does not.
        String methodName = "isPackageSelectionEnabled";

        boolean isEnabled = false;

        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        Properties properties = null;
        try
        {
            properties = CdaRequestManager.getPreferences();
            isEnabled = new Boolean(properties.getProperty(CDAUPD_MANUAL_PACKAGE_SELECTION)).booleanValue();
        }
        catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Could not read the preferences - setting to default disabled");
        }
        CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(isEnabled));

        return isEnabled;
    }

    /**
     * @return true if the force update package mode is enabled
     */
    public static boolean isForceUpdateEnabled()
    {
        // Reads only the package force option; CDAUPD_SE_FORCE_UPDATE is a separate key that is
        // not consulted here.
        String methodName = "isForceUpdateEnabled";

        boolean isEnabled = false;

        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        Properties properties = null;
        try
        {
            properties = CdaRequestManager.getPreferences();
            isEnabled = new Boolean(properties.getProperty(CDAUPD_FORCE_UPDATE)).booleanValue();
        }
        catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Could not read the preferences - setting to default disabled");
        }
        CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(isEnabled));

        return isEnabled;
    }

    /**
     * Sets the force update package option
     */
    public static void setForceUpdate(boolean enabled)
    {
        // Read-modify-write of the whole file: the other options are kept as loaded, only the
        // force option changes, and setPreferences reapplies the single-step mode from the loaded
        // value. Errors are traced and dropped, so the caller cannot tell whether the option was
        // saved.
        String methodName = "setForceUpdate";

        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        Properties properties = null;
        try
        {
            properties = CdaRequestManager.getPreferences();

            properties.setProperty(CDAUPD_FORCE_UPDATE, String.valueOf(enabled));
            CdaRequestManager.setPreferences(properties);
        }
        catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Enable to set the force option", e);
        }

        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");

    }

    /**
     * @return a default properties file in where all the options are mapped to a default value
     */
    public static Properties getDefaultPreferences()
    {
        // Builds the nine options, each false; these keys match the panel's option list in
        // displayPreferences and form the reference set that displayNonDefaultPreferences compares
        // against.
        Properties properties = new Properties();
        // by default, the preference enabling the autulaunch of the step by step
        properties.setProperty(CDAUPD_SINGLE_STEP_MODE, Boolean.toString(false));
        properties.setProperty(CDAUPD_AUTOMATIC_SE_UPDATE_ON_IML, Boolean.toString(false));
        properties.setProperty(CDAUPD_MANUAL_PACKAGE_SELECTION, Boolean.toString(false));
        properties.setProperty(CDAUPD_FORCE_UPDATE, Boolean.toString(false));
        properties.setProperty(CDAUPD_START_ON_OPEN_PROBLEM, Boolean.toString(false));
        properties.setProperty(CDAUPD_FICON_FASTLOAD_DISABLE, Boolean.toString(false));
        properties.setProperty(CDAUPD_SE_FORCE_UPDATE, Boolean.toString(false));
        properties.setProperty(CDAUPD_NO_DETACH_WEBSM, Boolean.toString(false));
        properties.setProperty(CDAUPD_DISABLE_ELA_CHECK, Boolean.toString(false));
        return properties;
    }

    /**
     * Maintenance option menu item processing to notify user that the default
     * settings have been modified and the user has to confirm it
     */
    public static boolean displayNonDefaultPreferences(GUIProxy guiProxy)
    {
        // Compares the stored options with the defaults and, when any differs, lists the differing
        // labels on an action2 panel with Continue and Cancel buttons. It returns true when
        // everything matches the defaults, when the user presses Continue, or when reading the
        // options or showing the panel fails, and false for any other button result;
        // displayPreferences reverts to the defaults on false.
        boolean defaultPreferences = true;
        boolean continueLoop = true;

        String titleKey = "action2_title";
        String messageKey = "action2_title";
        String buttonKey = "action2_button";

        String panelName = "action2";

        String methodName = "displayNonDefaultPreferences";

        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

        final String[] paneloptions =
        { CDAUPD_BUTTON_LABEL_CONTINUE, CDAUPD_BUTTON_LABEL_CANCEL };

        StringBuffer panelCaption = new StringBuffer(CDAUPD_PREFERENCE_NOT_SET_DEFAULT + ":\n");

        Properties properties = null;
        HashMap inputHashMap = null;
        HashMap outputHashMap = null;
        String button = null;

        try
        {
            properties = CdaRequestManager.getPreferences();
            // compare default and current preferences
            Properties defaultProperties = CdaRequestManager.getDefaultPreferences();

            // Properties iterates its keys in hash order, so the listed labels do not follow the
            // order used in getDefaultPreferences.
            Iterator defaultKeys = defaultProperties.keySet().iterator();
            while (defaultKeys.hasNext())
            {
                String key = (String) defaultKeys.next();
                // a key missing from the current preferences counts as its
                // default value
                String currentValue = properties.getProperty(key, defaultProperties.getProperty(key));
                // Example: a file holding the force option as true fails this test for that key,
                // so the caption gets the line "  Force package update" and the panel is shown;
                // "FALSE" in the file counts as the default because the comparison ignores case.
                if (!currentValue.equalsIgnoreCase(defaultProperties.getProperty(key)))
                {
                    defaultPreferences = false;
                    panelCaption.append("  " + key + "\n");
                }
            }
        }
        catch (Exception e)
        {
            // the file could not be read, write empty preferences
            CdaTrace.entry(TRACE_MASKD, CN, methodName, "Configuration file does not exist... set Preferences to default");
            // An unreadable file is replaced by an empty set, which reads back as all defaults,
            // and defaultPreferences stays true so no panel is shown.
            Properties newProperties = new Properties();
            try
            {
                CdaRequestManager.setPreferences(newProperties);
            }
            catch (Exception ex)
            {
                CdaTrace.error(TRACE_MASKT, CN, methodName, "Error creating default configuration file : "
                                + ex.getMessage(), ex);
            }
        }

        // The panel appears only when at least one option differs; otherwise continueLoop keeps
        // its initial true.
        if (defaultPreferences == false)
        {
            inputHashMap = new HashMap();
            inputHashMap.put(titleKey, CDAUPD_PREFERENCE_TITLE);
            inputHashMap.put(messageKey, panelCaption.toString());
            inputHashMap.put(buttonKey, paneloptions);
            try
            {
                outputHashMap = (HashMap) guiProxy.displayPanel(panelName, inputHashMap, "cda");
                button = (String) outputHashMap.get(buttonKey);
                if (button != null && button.equalsIgnoreCase("Button1"))
                {
                    continueLoop = true;
                }
                else
                {
                    continueLoop = false;
                }
            }
            catch (Exception se)
            {
                // A panel error leaves continueLoop true, so the caller keeps the saved changes.
                CdaTrace.error(TRACE_MASKT, CN, methodName,
                                "Error displaying warning changed preferences panel (ignoring):" + se.getMessage(), se);
            }
        }

        CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(continueLoop));
        return continueLoop;
    }

    /**
     * Sets the start on open problem flag
     */
    public static void setStartOnOpenProblem(boolean returnHome)
    {
        String methodName = "setStartOnOpenProblem";
        // Stores returnHome under the start-on-open-problem key with the same read-modify-write as
        // setForceUpdate; failures are only traced.
        CdaTrace.begin(TRACE_MASKT, CN, methodName, String.valueOf(returnHome));

        Properties properties = null;
        try
        {
            properties = CdaRequestManager.getPreferences();

            properties.setProperty(CDAUPD_START_ON_OPEN_PROBLEM, String.valueOf(returnHome));
            CdaRequestManager.setPreferences(properties);
        }
        catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Enable to set the start on open problem option", e);
        }

        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");

    }

    /**
     * @return true if the option to start on open problem is enabled
     */
    public static boolean isStartOnOpenProblemEnabled()
    {
        // Same read pattern as the other option checks: a missing key or a read failure gives
        // false.
        String methodName = "isStartOnOpenProblemEnabled";

        boolean isEnabled = false;

        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        Properties properties = null;
        try
        {
            properties = CdaRequestManager.getPreferences();
            isEnabled = new Boolean(properties.getProperty(CDAUPD_START_ON_OPEN_PROBLEM)).booleanValue();
        }
        catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Could not read the preferences - setting to default disabled");
        }
        CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(isEnabled));

        return isEnabled;
    }

    /**
     * Each concrete manager carries out its request here, using the bundle, SFI, progress and
     * preference helpers above.
     */
    public abstract void run() throws CdaException, PanelDisplayException, IOException;

    /**
     * @return true if the WebSM direct connection option is enabled
     */
    public static boolean isNoWebSmDisconnectEnabled()
    {
        // Reports the WebSM direct connection option; false when the key is missing or the file
        // cannot be read.
        String methodName = "isNoWebSmDisconnectEnabled";

        boolean isEnabled = false;

        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        Properties properties = null;
        try
        {
            properties = CdaRequestManager.getPreferences();
            isEnabled = new Boolean(properties.getProperty(CDAUPD_NO_DETACH_WEBSM)).booleanValue();
        }
        catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Could not read the preferences - setting to default disabled");
        }
        CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(isEnabled));

        return isEnabled;
    }

    /**
     * @return true if the CdaPreVerify error log analysis check is disabled
     */
    public static boolean isPreVerifyELADisabled()
    {
        // The local isEnabled holds the disable option itself, so true means the CdaPreVerify
        // error log analysis check is switched off; any read failure gives false, leaving the
        // check on.
        String methodName = "isPreVerifyELADisabled";

        boolean isEnabled = false;

        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        Properties properties = null;
        try
        {
            properties = CdaRequestManager.getPreferences();
            isEnabled = new Boolean(properties.getProperty(CDAUPD_DISABLE_ELA_CHECK)).booleanValue();
        }
        catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Could not read the preferences - setting to default disabled");
        }
        CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(isEnabled));

        return isEnabled;
    }

}

/*
 * Drives two kinds of update request through GUIProxy dialogs: updating the HMC itself from a
 * release bundle in the image library, and updating a storage facility image through
 * CdaUpdateBundle and CdaFrameworkLauncher. The HMC path picks a bundle, compares the package
 * levels with the installed ones by running shell commands, installs the needed packages in a
 * fixed order and then starts a reboot. The SFI path picks an SFI, branches on the result of
 * checkPreviousCDA, lets the user choose a code level and a distribute or activate mode, and runs
 * the Service Framework once or twice. The fields aCdaReleaseBundle and aCdaUpdateBundle carry the
 * chosen bundle between these steps, and the inherited status is moved through fixed numbers as
 * the request advances. Static helpers read, normalize and compare level strings and can be called
 * without an instance.
 */
package com.ibm.esshmc.sfw.cda.req;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaServiceLock;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.common.ProcessRunner;
import com.ibm.esshmc.sfw.cda.lib.CdaHmcImageLibrary;
import com.ibm.esshmc.sfw.cda.lib.CdaImage;
import com.ibm.esshmc.sfw.cda.lib.CdaImagePackage;
import com.ibm.esshmc.sfw.cda.lib.CdaReleaseBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaFrameworkLauncher;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.rsct.util.CtString;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

/**
 * Handles CDA update requests: updating the HMC itself from a release bundle
 * in the library, and updating a storage facility image (SFI) through the
 * Service Framework.
 * <p>
 * For an SFI update the user selects the SFI, and depending on the status of
 * previous CDA runs on it, either activates previously distributed code or
 * selects a code level to distribute, activate, or both.
 * @see CdaManager
 * @see CdaImage
 * @see CdaReleaseBundle
 * @see CdaFrameworkLauncher
 * @see CdaUpdateBundle
 */
public class CdaUpdateRequestMgr extends CdaRequestManager implements Serializable {
    /**
     * CALLER_ID identifies this class in the GUIProxy dialog calls. TRACE_MASKT is passed to most
     * trace calls, and TRACE_MASKD to detail traces such as replaced response-file lines and user
     * choices.
     */
    private static final String CALLER_ID = "ECDAUPD";
    private static final String TRACE_MASKT = "ECDAUPDT";
    private static final String TRACE_MASKF = "ECDAUPDF";
    private static final String TRACE_MASKD = "ECDAUPDD";

    public static final String CN = "com.ibm.esshmc.sfw.cda.req.CdaUpdateRequestMgr";
    
    // HMC update messages
    public static final String CDAUPD_HMC_TITLE = "ECDAUPD400";
    /**
     * Each of these strings is a message ID that is passed to GUIProxy as a title or message
     * argument, not display text. The CDAUPD_BUTTON_ strings further down are different: they are
     * passed as button labels.
     */
    public static final String CDAUPD_ERROR_TITLE = "ECDAUPD401";
    public static final String CDAUPD_FATAL_INTERNAL_ERROR = "ECDAUPD402";
    public static final String CDAUPD_HMC_ICAT_PACKAGE_NOT_FOUND = "ECDAUPD403";
    public static final String CDAUPD_HMC_PACKAGE_NOT_FOUND = "ECDAUPD404";
    public static final String CDAUPD_HMC_MMEXT_PACKAGE_NOT_FOUND = "ECDAUPD405";
    public static final String CDAUPD_HMC_LEVEL_ERROR = "ECDAUPD406";
    public static final String CDAUPD_MMEXT_LEVEL_ERROR = "ECDAUPD407";
    public static final String CDAUPD_HMC_UPDATE_NOT_NEEDED = "ECDAUPD408";
    public static final String CDAUPD_HMC_UPDATE_TAKES_OFFLINE = "ECDAUPD409";
    public static final String CDAUPD_HMC_ALREADY_LOCKED = "ECDAUPD410";
    public static final String CDAUPD_HMC_LOCKING_EXCEPTION = "ECDAUPD411";
    public static final String CDAUPD_HMC_ICAT_UPDATE_IN_PROGRESS = "ECDAUPD412";
    public static final String CDAUPD_HMC_UPDATE_IN_PROGRESS = "ECDAUPD413";
    public static final String CDAUPD_HMC_MMEXT_UPDATE_IN_PROGRESS = "ECDAUPD414";
    public static final String CDAUPD_HMC_REBOOT = "ECDAUPD415";
    public static final String CDAUPD_ICAT_UPDATE_FAILED = "ECDAUPD416";
    public static final String CDAUPD_MMEXT_UPDATE_FAILED = "ECDAUPD417";
    public static final String CDAUPD_HMC_UPDATE_FAILED = "ECDAUPD418";
    public static final String CDAUPD_RESTORE_FAILED = "ECDAUPD419";
    
    // Used by methods getLockForSfUpdate() and startServiceFramework()
    public static final String CDAUPD_SFI_ALREADY_LOCKED                = "ECDAUPD420";     
    public static final String CDAUPD_SFI_LOCKING_EXCEPTION             = "ECDAUPD421";
    public static final String CDAUPD_SFI_HMC_UPDATE_REQUIRED           = "ECDAUPD422";
    public static final String CDAUPD_SFI_DISTRIBUTE_SUCCESSFUL         = "ECDAUPD428";
    public static final String CDAUPD_SFI_UPDATE_SUCCESSFUL             = "ECDAUPD429";
    public static final String CDAUPD_SFI_GENERIC_SUSPEND		        = "ECDAUPD430";
     
    static final public String CDAUPD_SELECT_MESSAGE_PROMPT = "ECDAUPD440";
    static final public String CDAUPD_SELECT_NO_CODE_AVAILABLE = "ECDAUPD441";
    static final public String CDAUPD_SELECT_TOO_MANY_SELECTED = "ECDAUPD442";
    static final public String CDAUPD_SELECT_NONE_SELECTED = "ECDAUPD443";

    static final public String CDAUPD_MODIFY_MESSAGE_PROMPT = "ECDAUPD460";
    static final public String CDAUPD_MODIFY_UPDATE_ALL_PROMPT = "ECDAUPD461";
    static final public String CDAUPD_MODIFY_NONCONCURRENT_PROMPT = "ECDAUPD462";
    
    static final public String CDAUPD_MODIFY_WARNING_NCCL = "ECDAUPD465";
    
    public static final String CDAUPD_SFI_UPDATE_BUNDLE_ERROR = "ECDAUPD466";
    
    static final public String CDAUPD_SELECT_CODE_LEVEL_MESSAGE = "ECDAUPD612";

    static final public String CDAUPD_DISTRIBUTED_CODE_FOUND_ON_LPAR_TITLE = "ECDAUPD613";
    static final public String CDAUPD_DISTRIBUTED_CODE_FOUND_ON_LPAR = "ECDAUPD614";
    static final public String CDAUPD_WANT_TO_USE_PREVIOUS_CODE = "ECDAUPD615";
    static final public String CDAUPD_CHECK_FOR_OPEN_PROBLEMS = "ECDAUPD616";
    static final public String CDAUPD_OVERRIDE_PREVIOUS_CDA = "ECDAUPD617";
    static final public String CDAUPD_OVERRIDE_PREVIOUS_CDA_TITLE = "ECDAUPD618";

    static final public String CDAUPD_SELECTION_ERROR_TITLE = "ECDAUPD619";
    static final public String CDAUPD_NO_AIX_WITHOUT_SFI = "ECDAUPD620";

    /**
     * These labels are the captions given to the action panels. The panels do not report a caption
     * back; they report the pressed button as a string such as "Button1", and the methods below
     * treat "Button1" as the first label.
     */
    static final public String CDAUPD_BUTTON_OK                         = "OK";
    static final public String CDAUPD_BUTTON_DISTRIBUTE_ONLY            = "Distribute Only";
    static final public String CDAUPD_BUTTON_ACTIVATE_CCL_ONLY          = "Activate CCL Only";
    static final public String CDAUPD_BUTTON_DISTRIBUTE_ACTIVATE_CCL    = "Distribute and Activate CCL";
    static final public String CDAUPD_BUTTON_CANCEL                     = "Cancel";
    static final public String CDAUPD_BUTTON_ACTIVATE_EXISTING_CODE_LEVEL = "Activate that level";
    static final public String CDAUPD_BUTTON_ACTIVATE_OTHER_CODE_LEVEL = "Activate a different level";
    static final public String CDAUPD_BUTTON_RESUME_PREVIOUS_CDA = "Resume previous CDA";
    static final public String CDAUPD_BUTTON_YES = "Yes";
    static final public String CDAUPD_BUTTON_NO = "No";

    static final public String CDAUPD_SELECT_AT_LEAST_ONE_LPAR = "ECDAUPD621";
    static final public String CDAUPD_NO_LPAR_SELECTED = "ECDAUPD622";
    static final public String CDAUPD_SELECT_LPAR_MESSAGE_PROMPT = "ECDAUPD623";
    static final public String CDAUPD_SELECT_SFI_MESSAGE_PROMPT = "ECDAUPD624";

    static final public String CDAUPD_USER_CANCELED_REQUEST = "ECDAUPD625";
    static final public String CDAUPD_OTHER_RUNNING_REQUEST_FOUND = "ECDAUPD626";
    
    // Panel ID
    public static final String LIST_PANEL_ID = "action0";
    public static final String PROGRESS_CALLER_ID = "mmprgd";
    
    // Panel hash map keys
    static final public String HASHMAP_KEY_TITLE = LIST_PANEL_ID + "_title";
    /**
     * The keys are built from the list panel ID, giving "action0_title", "action0_list" and so on.
     * displayPanel's result map uses the same keys: the button key holds the pressed-button string
     * and the list key holds a boolean[] with one entry per list row.
     */
    static final public String HASHMAP_KEY_LIST = LIST_PANEL_ID + "_list";
	static final public String HASHMAP_KEY_BUTTONS = LIST_PANEL_ID + "_button";
	static final public String HASHMAP_KEY_OPTIONS = LIST_PANEL_ID + "_option";

	// Constants
	static public final String SERIALIZE_NAME = "CdaUpdateRequest.";
 
    static public final String HMC_BASE_LEVEL = "5.0.0.0";
    static public final String HMC_GET_VRMF = CdaSD.SCRIPT_PATH + "rsCdaGetHmcVrmf.sh";
    /**
     * getCurrentMMLevel reads the output of this command line by line.
     */
    static public final String LSHMC = "/opt/hsc/bin/lshmc -V";
    static public final String HMC_GET_VERSION = CdaSD.SCRIPT_PATH + "rsCdaGetHmcVersion";
    /**
     * The image path is appended directly after "-f ", so each image of a package is installed by
     * a separate run of the command.
     */
    static public final String HMC_UPDATE_CMD = "/opt/hsc/bin/updhmc -t l -f ";
    static public final String HMC_SHUTDOWN_CMD = "/opt/hsc/bin/hmcshutdown -r -t now";
    static public final String GET_HOSTNAME_COMMAND = "hostname -f";
    static public final String MMHMCCMD = "/opt/esshmc/bin/mmhmccmd";
    /**
     * The restore script runs through MMHMCCMD. startHmcUpdateRequest runs it only after a
     * squadrons MCP base update.
     */
    static public final String MM_RESTORE = MMHMCCMD + " /opt/esshmc/bin/restoremmfiles";
    static public final String ZIP_CMD = "/opt/esshmc/bin/rsCdaMakeZip.sh";
    static public final String ICAT_RESPONSE_FILE = "responsefile.txt";
    /**
     * ICAT_UPDATE_COMMAND is appended to the mounted ICAT directory and followed by the response
     * file path. ICAT_OPTION_HOSTNAME is both the text that createResponseFile searches for and
     * the prefix it writes before the quoted hostname.
     */
    static public final String ICAT_UPDATE_COMMAND = "setup.linux -options ";
    static public final String ICAT_OPTION_HOSTNAME = "-W wasExpressConfig.hostname=";
    static public final String TEMP_DIRECTORY = "/tmp";

    // Button Pressed Values
	static final public int BUTTON_PRESSED_CANCEL = 0;
	/**
	 * The selection methods return these codes, and startSfiUpdateRequest, selectRunTypeSfiUpdate
	 * and prepareNcclCodeActivationRecovery switch on them. The values only need to be distinct
	 * from each other.
	 */
	static final public int BUTTON_PRESSED_OK = 1;
	static final public int BUTTON_PRESSED_DISTRIBUTE_CODE_ONLY = 2;
	static final public int BUTTON_PRESSED_ACTIVATE_CODE_ONLY_CCL = 3;
	static final public int BUTTON_PRESSED_DISTRIBUTE_ACTIVATE_CCL = 4;
	static final public int BUTTON_PRESSED_RECOVERY_NCCL = 5;
	static final public int BUTTON_PRESSED_ACTIVATE_EXISTING_CODE_LEVEL = 6;
	static final public int BUTTON_PRESSED_ACTIVATE_OTHER_CODE_LEVEL = 7;
  
    // Instance Attributes
    private CdaReleaseBundle aCdaReleaseBundle = null;
    /**
     * startServiceFramework creates this on its first call and reuses it on later calls of the
     * same request, so a distribute followed by an activate works on a single bundle. The
     * prepareNccl methods replace it with a new bundle.
     */
    private CdaUpdateBundle aCdaUpdateBundle = null;
    private boolean concurrentUpdate = true;

    /**
     * The lock token is kept for the storage-facility lock and is handed to each update bundle as
     * its lock key. requestType labels this request as an update.
     */
    public CdaUpdateRequestMgr(String mtms, GUIProxy theGUIProxy, String cdaLockToken ) {
        super(mtms, theGUIProxy);
        this.lockToken = cdaLockToken;
        this.requestType = "Update ";
        this.aCdaUpdateBundle = null;
        this.guiProxy = theGUIProxy;
        CdaTrace.inout(TRACE_MASKT, CN, "CdaUpdateRequestMgr", "Constructor");
    }

    /**
     * Every early exit throws an Error that carries the reason. The last catch only traces these
     * Errors, so a cancel or a failed check ends at status 50, just like a completed run. Checked
     * exceptions, such as a CdaException from selectCodeLevel, instead show the fatal internal
     * error message before the status is set.
     */
    public void startHmcUpdateRequest() throws CdaException, PanelDisplayException, IOException {
		final String cn = "startHmcUpdateRequest";
		CdaTrace.largeBanner(TRACE_MASKT, CN, cn, "Beginning HMC Update");

	    ProcessRunner processRunner = null;

		// Update the state of this request.
		setStatus(20);

	    String hostname = null;

	    try {
			// Pick the release bundle the want to update the HMC to
			CdaReleaseBundle aCdaReleaseBundle = selectCodeLevel();
			if (aCdaReleaseBundle == null)
	            throw new Error("User did not select a release.");
			
			String mcpBaseVrmf = null, mmExtVrmf = null, icatVrmf = null;
			CdaImagePackage mcpBasePackage = null, mmExtPackage = null, icatPackage = null;
			
			CdaTrace.largeBanner(TRACE_MASKT, CN, cn, "Searching Bundle for packages");
			// Each lookup is guarded separately. A bundle without one of the three packages, or a
			// library without its image, leaves that VRMF or package null, and the other two
			// packages are still considered.
			try {
				mmExtVrmf = aCdaReleaseBundle.findPackageVRMF(CdaReleaseBundle.CDA_INSTALL_PACKAGE_HMC_MM_EXT);
				mmExtPackage = CdaHmcImageLibrary.getCdaImageLibrary().getImagePackage(mmExtVrmf, CdaReleaseBundle.CDA_INSTALL_PACKAGE_HMC_MM_EXT);
			} catch (Exception e) {
				CdaTrace.error(TRACE_MASKT, CN, cn, "Exception caught trying to get package information for mm extensions", e);
			}
			
			try {
				mcpBaseVrmf = aCdaReleaseBundle.findPackageVRMF(CdaReleaseBundle.CDA_INSTALL_PACKAGE_HMC_MCP_SQ_BASE);
				mcpBasePackage = CdaHmcImageLibrary.getCdaImageLibrary().getImagePackage(mcpBaseVrmf, CdaReleaseBundle.CDA_INSTALL_PACKAGE_HMC_MCP_SQ_BASE);
			} catch (Exception e) {
				CdaTrace.error(TRACE_MASKT, CN, cn, "Exception caught trying to get package information for mcp /squadrons base", e);
			}
			
			try {
				icatVrmf = aCdaReleaseBundle.findPackageVRMF(CdaReleaseBundle.CDA_INSTALL_PACKAGE_HMC_ICAT_GUI);
				icatPackage = CdaHmcImageLibrary.getCdaImageLibrary().getImagePackage(icatVrmf, CdaReleaseBundle.CDA_INSTALL_PACKAGE_HMC_ICAT_GUI);
			} catch (Exception e) {
				CdaTrace.error(TRACE_MASKT, CN, cn, "Exception caught trying to get package information for icat", e);
			}
			
			// Verify the update is actually necessary before going offline
				
			// Firstly MM Extensions
			CdaTrace.largeBanner(TRACE_MASKT, CN, cn, "Verifying Pre-Requisites");
			boolean doMmExtUpdate = false;
			if (mmExtVrmf != null) {
				try {
					if (compareMMLevel(mmExtVrmf, getCurrentMMLevel()) > 0)
						doMmExtUpdate = true;
					else
						doMmExtUpdate = false;
				} catch (Exception e) {
					CdaTrace.error(TRACE_MASKT, CN, cn, "Exception caught trying to verify mm extensions level", e);
					if (!getGuiProxy().showConfirmMsg(CDAUPD_ERROR_TITLE, CDAUPD_MMEXT_LEVEL_ERROR, CALLER_ID)) {
						CdaTrace.error(TRACE_MASKT, CN, cn, "Unable to verify mm extensions level");
			            throw new Error("Unable to verify mm extensions level");
					}
					doMmExtUpdate = true;
				}
			}
            CdaTrace.smallBanner(TRACE_MASKT, CN, cn, "MM extensions update needed: " + doMmExtUpdate);
			// Secondly MCP / SQ Base
			boolean doMcpUpdate = false;
			// convertHMCLevel normalizes both levels. Each must then read "SQ", one digit, a
			// space, at least three digits ending in a capital letter, a space and four digits, as
			// in "SQ1 0443A 2345". Otherwise the CdaException below is caught by this same try and
			// handled like any other comparison failure, with the confirm dialog.
			try {
				if (mcpBaseVrmf != null) {
					String currentHmc = convertHMCLevel(getCurrentHMCLevel());
					mcpBaseVrmf = convertHMCLevel(mcpBaseVrmf);
					String pattern = "SQ\\d (\\d){3,}[A-Z] (\\d){4}.*";
					if (!(currentHmc.matches(pattern) && mcpBaseVrmf.matches(pattern))) {
						CdaTrace.error(TRACE_MASKT, CN, cn, "Unable to verify squadrons mcp base level");
			            throw new CdaException("Unable to verify squadrons mcp base level");
					} else {
						// From here on, mcpBaseVrmf holds the converted form. The existence check
						// further down only tests it for null.
						if (compareHMCLevel(mcpBaseVrmf, currentHmc) > 0)
							doMcpUpdate = true;
						else
							doMcpUpdate = false;
					}
				}
			} catch (Exception e) {
				CdaTrace.error(TRACE_MASKT, CN, cn, "Exception caught trying to compare HMC levels", e);
				if (!getGuiProxy().showConfirmMsg(CDAUPD_ERROR_TITLE, CDAUPD_HMC_LEVEL_ERROR, CALLER_ID)) {
					CdaTrace.error(TRACE_MASKT, CN, cn, "Unable to verify squadrons mcp base level");
	                throw new Error("Unable to verify squadrons mcp base level");
				}
				doMcpUpdate = true;
			}
			CdaTrace.smallBanner(TRACE_MASKT, CN, cn, "HMC Squadrons MCP base update needed: " + doMcpUpdate);
			// An update is needed when an ICAT package was found or either level comparison asked
			// for one. The ICAT package is not compared against any installed level.
			final boolean updateHMC = !(icatPackage == null && !doMmExtUpdate && !doMcpUpdate);
			 
			// Lastly : Do we have an update to start?
			if (!updateHMC) {
				CdaTrace.entry(TRACE_MASKT, CN, cn, "HMC update not needed");
				getGuiProxy().showGeneralMsg(CDAUPD_HMC_TITLE, CDAUPD_HMC_UPDATE_NOT_NEEDED, CALLER_ID);
				throw new Error("HMC update not needed");
			}
			
			// Check if all the packages exist in the library
			CdaTrace.largeBanner(TRACE_MASKT, CN, cn, "Verifying images in the bundle exist");
			// These checks run before the offline warning, so a missing image ends the request
			// while the HMC is still untouched. The MCP base check applies whenever the bundle
			// names that package, even when doMcpUpdate is false. The MM extension check applies
			// only when that update is due.
			if (mcpBaseVrmf != null && (mcpBasePackage == null || !mcpBasePackage.doesExist())) {
				CdaTrace.error(TRACE_MASKT, CN, cn, "HMC package file does not exist");
				getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_HMC_PACKAGE_NOT_FOUND, CALLER_ID, true);
				throw new Error("HMC package file does not exist");
			}
			
			if (doMmExtUpdate && mmExtVrmf != null && (mmExtPackage == null || !mmExtPackage.doesExist())) {
				CdaTrace.error(TRACE_MASKT, CN, cn, "Megamouth Extensions package file does not exist");
				getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_HMC_MMEXT_PACKAGE_NOT_FOUND, CALLER_ID, true);
				throw new Error("Megamouth Extensions package file does not exist");
			}
			
			if (icatVrmf != null && (icatPackage == null || !icatPackage.doesExist())) {
				CdaTrace.error(TRACE_MASKT, CN, cn, "ICAT package file does not exist");
				getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_HMC_ICAT_PACKAGE_NOT_FOUND, CALLER_ID, true);
				throw new Error("ICAT package file does not exist");
			}
			
			// All the pre-requisites are finished, lets warn the user before any changes are made
			if (!getGuiProxy().showConfirmMsg(CDAUPD_HMC_TITLE, CDAUPD_HMC_UPDATE_TAKES_OFFLINE, CALLER_ID)) {
				CdaTrace.entry(TRACE_MASKT, CN, cn, "User canceled request when asked to verify they were ready");
	            throw new Error("User canceled request when asked to verify they were ready");
			}
			
			// Start the updates
			if (icatPackage != null) {
				CdaTrace.largeBanner(TRACE_MASKT, CN, cn, "Starting ICAT update");
				getGuiProxy().startBusyDlg(CDAUPD_HMC_TITLE, CDAUPD_HMC_ICAT_UPDATE_IN_PROGRESS, CALLER_ID);
				String icatLocation = icatPackage.getMountDirectory();
				// The in-use lock is taken before the steps that can fail. Each failure path
				// handled below removes it again before throwing.
				icatPackage.addInUseLock();
				
				// This path needs to be mounted to a location for the GUI install to be used
	            if (!icatPackage.isMounted()) {
	            	// The setup program runs from the mount directory, so an unmounted package
	            	// cannot be installed, and the request ends with the internal error message.
	            	getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_FATAL_INTERNAL_ERROR , CALLER_ID, true);
	            	icatPackage.removeInUseLock();
	            	throw new Error("Error mounting icat image");
	            }
	            
	            // Get host information as needed
	            processRunner = new ProcessRunner(GET_HOSTNAME_COMMAND);
	            if (processRunner.run() != 0) {
	            	CdaTrace.error(TRACE_MASKT, CN, cn, "Error during getting hostname: " + processRunner.getError());
					CdaTrace.error(TRACE_MASKT, CN, cn, "Input from getting hostname: " + processRunner.getInput());
					
					String[] inputPanelStrings = {"ICAT Hostname:"};
					inputPanelStrings = getGuiProxy().showInputDlg(CDAUPD_ERROR_TITLE, inputPanelStrings, CALLER_ID);
					if (inputPanelStrings == null) {
						icatPackage.removeInUseLock();
						CdaTrace.error(TRACE_MASKT, CN, cn, "No hostname specified in input panel");
		            	throw new Error("No hostname specified in input panel");
					}
					hostname = inputPanelStrings[0];
	            } else {
	            	// The command output is trimmed, removing its trailing newline, and becomes
	            	// the hostname written into the response file.
	            	hostname = processRunner.getInput().trim();
	            }
	            
	            // Creating a new response file with the appropriate options
	            File responseOriginal = new File(icatLocation + "/" + ICAT_RESPONSE_FILE);
	            File responseNew = new File(TEMP_DIRECTORY + "/" + ICAT_RESPONSE_FILE);
	            
	            // The loop tries /tmp/responsefile.txt, then responsefile.txt1, responsefile.txt2
	            // and so on, and uses the first name that does not exist yet. This keeps an
	            // existing file of that name from being overwritten.
	            for (int i = 1; responseNew.exists();i++) {
	            	responseNew = new File(TEMP_DIRECTORY + "/" + ICAT_RESPONSE_FILE + i);
	            }
	            
	            // The hostname option is the only key, so createResponseFile rewrites just the
	            // line that contains it and copies every other line unchanged.
	            HashMap responseToNew = new HashMap();
	            responseToNew.put(ICAT_OPTION_HOSTNAME, hostname);
	            
	            if (!createResponseFile(responseOriginal, responseNew, responseToNew)) {
	            	getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_FATAL_INTERNAL_ERROR , CALLER_ID, true);
	            	icatPackage.removeInUseLock();
	            	throw new Error("Error creating response file");
	            }
	            
	            // The setup program is run from the mounted ICAT directory through MMHMCCMD, with
	            // "-options" followed by the absolute path of the new response file.
	            processRunner = new ProcessRunner(MMHMCCMD + " " + icatLocation + "/" + ICAT_UPDATE_COMMAND + responseNew.getAbsolutePath());
				
				if (processRunner.run() != 0) {
					CdaTrace.error(TRACE_MASKT, CN, cn, "Error from running icat setup: " + processRunner.getError());
					CdaTrace.error(TRACE_MASKT, CN, cn, "Input from running icat setup: " + processRunner.getInput());
					getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_ICAT_UPDATE_FAILED, CALLER_ID, true);
					icatPackage.removeInUseLock();
					throw new Error("Error running icat setup: " + processRunner.getError());
				}
				icatPackage.removeInUseLock();
				getGuiProxy().endBusyDlg(CALLER_ID);
			}
			
			if (mmExtPackage != null && doMmExtUpdate) {
				CdaTrace.largeBanner(TRACE_MASKT, CN, cn, "Starting MM exentsions update");
				getGuiProxy().startBusyDlg(CDAUPD_HMC_TITLE, CDAUPD_HMC_MMEXT_UPDATE_IN_PROGRESS, CALLER_ID);
				
				// Images are installed one at a time, in the order the package returns them. The
				// first non-zero exit closes the busy dialog, reports the failure and ends the
				// request, so later images are not installed.
				CdaImage[] images = mmExtPackage.getImages();
				for (int i = 0; i < images.length; i++) {
					processRunner = new ProcessRunner(HMC_UPDATE_CMD + images[i].getAbsolutePath());
					if (processRunner.run() != 0) {
						getGuiProxy().endBusyDlg(CALLER_ID);
						CdaTrace.error(TRACE_MASKT, CN, cn, "Error during updhmc: " + processRunner.getError());
						CdaTrace.error(TRACE_MASKT, CN, cn, "Input from updhmc: " + processRunner.getInput());
						getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_MMEXT_UPDATE_FAILED, CALLER_ID, true);
						throw new Error("Error during updhmc: " + processRunner.getError());
					}
				}
				
				getGuiProxy().endBusyDlg(CALLER_ID);	            	
			}
			
			if (mcpBasePackage != null && doMcpUpdate) {
				CdaTrace.largeBanner(TRACE_MASKT, CN, cn, "Starting Squadrons MCP Base update");
				getGuiProxy().startBusyDlg(CDAUPD_HMC_TITLE, CDAUPD_HMC_UPDATE_IN_PROGRESS, CALLER_ID);
				
				// The MCP base images go through the same one-command-per-image loop and stop at
				// the first failure. They run after the MM extensions, so a failure here leaves
				// the already installed extensions in place.
				CdaImage[] images = mcpBasePackage.getImages();
				for (int i = 0; i < images.length; i++) {
					processRunner = new ProcessRunner(HMC_UPDATE_CMD + images[i].getAbsolutePath());
					if (processRunner.run() != 0) {
						getGuiProxy().endBusyDlg(CALLER_ID);
						CdaTrace.error(TRACE_MASKT, CN, cn, "Error during updhmc: " + processRunner.getError());
						CdaTrace.error(TRACE_MASKT, CN, cn, "Input from updhmc: " + processRunner.getInput());
						getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_HMC_UPDATE_FAILED, CALLER_ID, true);
						throw new Error("Error during updhmc: " + processRunner.getError());
					}
				}
				
				getGuiProxy().endBusyDlg(CALLER_ID);
				// The restore runs only after all MCP base images were installed. Its own failure
				// throws an Error, which this catch(Exception) does not handle, so that Error goes
				// straight to the outer handler. The catch here covers exceptions from building or
				// running the command.
				try {
					CdaTrace.largeBanner(TRACE_MASKT, CN, cn, "Restoring MM Settings");
					processRunner = new ProcessRunner(MM_RESTORE);
					if (processRunner.run() != 0) {
						CdaTrace.error(TRACE_MASKT, CN, cn, "Error during " + MM_RESTORE + ": " + processRunner.getError());
						CdaTrace.error(TRACE_MASKT, CN, cn, "Input from " + MM_RESTORE + ": " + processRunner.getInput());
						getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_RESTORE_FAILED, CALLER_ID, true);
						throw new Error("Error during " + MM_RESTORE + ": " + processRunner.getError());
					}
				} catch (Exception e) {
					CdaTrace.error(TRACE_MASKT, CN, cn, "Unable to run " + MM_RESTORE, e);
					getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_RESTORE_FAILED, CALLER_ID, true);
					throw new Error("Error during " + MM_RESTORE + ": " + processRunner.getError());
				}

			}
			
			// The reboot is requested even when only the ICAT or MM extension update ran. exec
			// starts the shutdown command and does not wait for it to finish.
			getGuiProxy().showGeneralMsg(CDAUPD_HMC_TITLE, CDAUPD_HMC_REBOOT, CALLER_ID);
			        	
			Runtime.getRuntime().exec(HMC_SHUTDOWN_CMD);

        } catch (Error e) {
			// These Errors carry the reason the request ended. Any dialog they needed was shown
			// before the throw, so here they are only traced.
			CdaTrace.error(TRACE_MASKT, CN, cn, e.getMessage());
        } catch (Exception e) {
        	// Exceptions arrive here without a dialog of their own on most paths, so the fatal
        	// internal error message is shown.
        	CdaTrace.error(TRACE_MASKT, CN, cn, "Exception caught", e);
        	getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_FATAL_INTERNAL_ERROR , CALLER_ID, true);
        }
	
		setStatus(50);
		CdaTrace.exit(TRACE_MASKT, CN, cn, "");
    }
    
    /**
     * The method copies original to dest line by line. A line that contains one of the map's keys,
     * where that key's value is not null, is replaced by the key followed by the value in double
     * quotes. For example, with key "-W wasExpressConfig.hostname=" and value v the line becomes
     * -W wasExpressConfig.hostname="v". Any exception makes it return false, which stops the ICAT
     * update. Lines are written with "\n" endings whatever the source file used.
     */
    public static boolean createResponseFile(File original, File dest, HashMap responseToNew) {
        String cn = "createResponseFile";
        CdaTrace.begin(TRACE_MASKT, CN, cn, "Source: " + original + " Destination: " + dest + " Values: " + responseToNew);
        BufferedReader reader;
        BufferedWriter writer;
        boolean success = true;
        int lineCount = 0; //debug purposes
        
        try {
        	reader = new BufferedReader(new FileReader(original));
        	writer = new BufferedWriter(new FileWriter(dest));
        	
            String[] keys = (String[]) responseToNew.keySet().toArray(new String[responseToNew.size()]);
            while(reader.ready()) {
            	String line = reader.readLine();
            	
            	// Each line is written once per key, each time with its own newline.
            	// startHmcUpdateRequest passes exactly one key, so the copy has one output line
            	// for each input line.
            	for (int k = 0; k < keys.length; k++) {
            		if (line.indexOf(keys[k]) > -1 && responseToNew.get(keys[k]) != null) {
            			// The whole source line is replaced, so anything else on it, such as an
            			// old quoted value, is dropped.
            			String newLine = keys[k] + "\"" + responseToNew.get(keys[k]) + "\"";
            			CdaTrace.begin(TRACE_MASKD, CN, cn, "Replacing line " + lineCount + ": " + newLine);
            			writer.write(newLine);
            		} else writer.write(line);
            		writer.write("\n");
            	}
            	lineCount++;
            }
            reader.close();
        	writer.close();
        } catch (Exception e) {
        	CdaTrace.error(TRACE_MASKT, CN, cn, "Exception caught: ", e);
        	success = false;
        }
        CdaTrace.exit(TRACE_MASKT, CN, cn, "Result: " + success);
        return success;
    }
    
    /**
     * The method runs "lshmc -V" and returns the last whitespace-separated field of the one output
     * line that starts with the tested prefix. A failed command, an exception, no matching line or
     * two matching lines all give null. compareMMLevel throws on null, so the caller falls back to
     * asking the user.
     */
    public static String getCurrentMMLevel() {
        String cn = "getCurrentMMLevel";
        CdaTrace.begin(TRACE_MASKT, CN, cn, "");
        ProcessRunner processRunner;
        String mmLevel = null;
        try {
        	processRunner = new ProcessRunner(LSHMC);
            if (processRunner.run() != 0) {
				CdaTrace.error(TRACE_MASKT, CN, cn, "Input from lshmc: " + processRunner.getInput());
				CdaTrace.error(TRACE_MASKT, CN, cn, "Error from lshmc: " + processRunner.getError());
				throw new CdaException("Code not run lshmc: " + processRunner.getError());
            }
            
            // Output is split on line feeds only. A matching line is then split on runs of
            // whitespace, so a line of three fields yields its third field.
            String[] lines = processRunner.getInput().split("[\\n]");
            String[] fields;

            for (int i = 0; i < lines.length; i++) {
            	if (lines[i].startsWith("DS8000")) {
            		fields = lines[i].split("[\\s]++");
            		// A second matching line makes the level ambiguous, so the result is reset to
            		// null and the scan stops.
            		if (mmLevel != null) {
            			CdaTrace.error(TRACE_MASKT, CN, cn, "Found level twice: " + mmLevel + "/" + fields[fields.length - 1]);
            			mmLevel = null;
            			break;
            		}
            		mmLevel = fields[fields.length - 1];
            	}
            }
        } catch (Exception e) {
        	CdaTrace.error(TRACE_MASKT, CN, cn, "Exception caught: ", e);
        }
        
        CdaTrace.exit(TRACE_MASKT, CN, cn, "Result: " + mmLevel);
        return mmLevel;
    }
    
    public static int compareMMLevel(String a, String b) throws CdaException {
    	String cn = "compareMMLevel";
        CdaTrace.begin(TRACE_MASKT, CN, cn, "level1: " + a + " level2: " + b);
    	int result = 0;
    	String[] sa = a.split("[^0-9]");
    	String[] sb = b.split("[^0-9]");
    	int[] aOne = new int[sa.length];
    	int[] bOne = new int[sb.length];
    	// A leading non-digit or two adjacent non-digits leave an empty field, and parseInt then
    	// throws NumberFormatException. The same happens for a field beyond int range. A null
    	// level throws at split.
    	for (int i = 0; i < aOne.length; i++)
    		aOne[i] = Integer.parseInt(sa[i]);
    	for (int i = 0; i < bOne.length; i++)
    		bOne[i] = Integer.parseInt(sb[i]);
    	
    	// The offsets right-align the shorter array. With lengths 4 and 3, bOffset is 1 and the
    	// loop runs i = 1..3, comparing aOne[i] with bOne[i-1].
    	int aOffset = 0, bOffset = 0;
		if (aOne.length > bOne.length) bOffset = aOne.length - bOne.length;
		else if (bOne.length > aOne.length) aOffset = bOne.length - aOne.length;
		CdaTrace.entry(TRACE_MASKT, CN, cn, "level1 offset: " + aOffset + " level2 offset: " + bOffset);
		
		for (int i = Math.max(aOffset, bOffset); i < Math.max(aOne.length, bOne.length); i++) {
			if (aOne[i - aOffset] != bOne[i - bOffset]) {
				result = aOne[i - aOffset] - bOne[i - bOffset];
				break;
			}
		}
        CdaTrace.exit(TRACE_MASKT, CN, cn, "Result: " + result);
		return result;
    }
    
    /**
     * The method returns the raw standard output of the version script, unparsed. It returns null
     * if the script exits non-zero or throws. convertHMCLevel turns the output into the form
     * compareHMCLevel expects.
     */
    public static String getCurrentHMCLevel() {
        String cn = "getCurrentHMCLevel";
        CdaTrace.begin(TRACE_MASKT, CN, cn, "");
        ProcessRunner processRunner;
        String hmcLevel = null;
        try {
        	processRunner = new ProcessRunner(HMC_GET_VERSION);
            if (processRunner.run() != 0) {
				CdaTrace.error(TRACE_MASKT, CN, cn, "Input from read version: " + processRunner.getInput());
				CdaTrace.error(TRACE_MASKT, CN, cn, "Error from read version: " + processRunner.getError());
				throw new CdaException("Could not read version: " + processRunner.getError());
            }
            
            hmcLevel = processRunner.getInput();
        } catch (Exception e) {
        	CdaTrace.error(TRACE_MASKT, CN, cn, "Exception caught: ", e);
        }
        
        CdaTrace.exit(TRACE_MASKT, CN, cn, "Result: " + hmcLevel);
        return hmcLevel;
    }
    
	/**
	 * The level is upper-cased, and parentheses, underscores and dots become spaces. Only the
	 * whitespace-separated tokens that contain a digit are kept, appended with a space after each,
	 * and the token 0442S is rewritten as 0442A. For example, "hmc sq1 (0442s)_2345" keeps SQ1,
	 * 0442A and 2345 and drops HMC. A null level fails inside the try and returns null.
	 */
	public static String convertHMCLevel(String level) {
		String cn = "convertHMCLevel";
        CdaTrace.begin(TRACE_MASKT, CN, cn, "Level: " + level);
		String cut = "";
		try {
			// Turning these separators into spaces means "0442S_2345" or "(0442S) 2345" split into
			// the same tokens as "0442S 2345".
			String[] cutup = level.toUpperCase().replace('(',' ').replace(')',' ').replace('_',' ').replace('.', ' ').split("[\\s]++");
			for (int i = 0; i < cutup.length; i++) {
				if (cutup[i].equals("0442S")) {
					cutup[i] = "0442A";
					CdaTrace.entry(TRACE_MASKT, CN, cn, "*Special Case: Changing 0442S to 0442A");
				}
				if (cutup[i].matches(".*\\d.*"))
					cut = cut + cutup[i] + " ";
			}
			cut.trim();
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT, CN, cn, "Exception caught: ", e);
			cut = null;
		}
        CdaTrace.exit(TRACE_MASKT, CN, cn, "Result: " + cut);
		return cut;
	}
	
	/**
	 * A space is inserted wherever a digit meets a capital letter or a letter meets a digit; the
	 * text is then split on whitespace and compared token by token. Two all-digit tokens are
	 * compared as numbers, anything else with String.compareTo. For "SQ1 0443A 2345" against "SQ1
	 * 0442A 2345" the tokens are SQ,1,0443,A,2345 and SQ,1,0442,A,2345, and the third pair gives
	 * 443-442=1. Lowercase letters are not separated; the caller's levels are already upper-cased
	 * by convertHMCLevel.
	 */
	public static int compareHMCLevel(String level1, String level2) {
		String cn = "compareHMCLevel";
        CdaTrace.begin(TRACE_MASKT, CN, cn, "level1: " + level1 + " level2: " + level2);
        String level1Spaced = "";
        String level2Spaced = "";
        int result = 0;
        // Separate digit runs from letter runs with a space
        level1Spaced += level1.substring(0, 1);
        for (int i = 1; i < level1.length(); i++) {
        	if ((level1.substring(i - 1, i).matches("\\d") && level1.substring(i, i + 1).matches("[A-Z]")) ||
        			(level1.substring(i - 1, i).matches("[A-Z]") && level1.substring(i, i + 1).matches("\\d"))){
        		level1Spaced += " ";
        		
        	}
        	level1Spaced += level1.charAt(i);
        }
        
        level2Spaced += level2.substring(0, 1);
        for (int i = 1; i < level2.length(); i++) {
        	if ((level2.substring(i - 1, i).matches("\\d") && level2.substring(i, i + 1).matches("[A-Z]")) ||
        			(level2.substring(i - 1, i).matches("[A-Z]") && level2.substring(i, i + 1).matches("\\d"))){
        		level2Spaced += " ";
        		
        	}
        	level2Spaced += level2.charAt(i);
        }
        CdaTrace.entry(TRACE_MASKD, CN, cn, "Level 1: " + level1Spaced + " Level 2: " + level2Spaced);
        // An empty level throws at substring, and a digit run beyond int range throws
        // NumberFormatException. The caller's catch treats both as a failed comparison.
        String[] compare1 = level1Spaced.split("[\\s]++");
        String[] compare2 = level2Spaced.split("[\\s]++");
        
        // The loop stops at the first non-zero result or at the end of the shorter token list. A
        // level that only adds trailing tokens therefore compares as equal.
        for (int i = 0; i < Math.min(compare1.length, compare2.length) && result == 0; i++) {
        	if (compare1[i].matches("\\d*") && compare2[i].matches("\\d*")) {
        		result = (Integer.parseInt(compare1[i])) - (Integer.parseInt(compare2[i]));
        	} else {
        		result = compare1[i].compareTo(compare2[i]);
        	}
        }

        CdaTrace.exit(TRACE_MASKT, CN, cn, "Result: " + result);
		return result;
	}

    /**
     * Asks the user for the SFI to update and, depending on the status of
     * previous CDA runs on that SFI, activates previously distributed code or
     * lets the user select a code level to distribute and/or activate.
     * 
     * @throws CdaException
     * @throws PanelDisplayException
     * @throws IOException
     */
    public void startSfiUpdateRequest() throws CdaException, PanelDisplayException, IOException {
		final String cn = "startSfiUpdateRequest";
		CdaTrace.begin(TRACE_MASKT, CN, cn, "");

        // Status 110 is set before the SFI is chosen. If an exception escapes and the status is
        // still 110, the catch at the end sets it to 200. A status changed by a later step is left
        // as that step set it.
        setStatus(110);
        try {
        	// selectSfi returns only the OK code or the recovery code. A cancel leaves no SFI
        	// selected and arrives as a CdaException in the catch below. A recovery choice (the
        	// third button) selects an SFI but matches no branch here.
        	int ret = selectSfi();
        	
        	if (ret == BUTTON_PRESSED_OK) {
        	CdaTrace.entry(TRACE_MASKT, CN, cn, "Target update to MTMS " + targetImageMtms);
        	    // Statuses 40, 100, 150 and 170 go straight to a fresh code level selection.
        	    // Statuses 130 and 180 first offer to activate the level already distributed. Any
        	    // other value requires the user to override the previous run, which is closed
        	    // before starting again.
        	    switch (checkPreviousCDA()) {
        	    	case 40:
	        			setStatus(110);
	        			selectRunTypeSfiUpdate();
        	    		break;
        	    	case 100:
        	    		setStatus(110);
        	    		selectRunTypeSfiUpdate();
		    			break;
	        		case 130:
	        			// For 130, "Activate that level" runs activate-only with the bundle that
	        			// selectActivateTerminate loaded from the VRMF recorded on the LPAR.
	        			// Choosing another level first closes any other running request, and that
	        			// throws if the other request is at neither status 180 nor 30.
	        			ret = selectActivateTerminate(false);
	        			switch (ret) {
	        				case BUTTON_PRESSED_ACTIVATE_EXISTING_CODE_LEVEL:
			        			CdaTrace.entry(TRACE_MASKD, CN, cn, "Activate existing code");
			        			startServiceFramework(CdaSD.CDA_PHASE_ACTIVATE_ONLY, true);
		        				break;
		    				case BUTTON_PRESSED_ACTIVATE_OTHER_CODE_LEVEL:
		    					closePreviousRequest();
		    					selectRunTypeSfiUpdate();
	    						break;
	    					default:
	    						CdaTrace.entry(TRACE_MASKD, CN, cn, "Pressed cancel button");
	    						break;
	        			}
	        			break;
				    case 150:
	        			setStatus(110);
	        			selectRunTypeSfiUpdate(); // handles the rest of this request on its own
	        			break;
					case 170:
        				setStatus(110);
        				selectRunTypeSfiUpdate(); // handles the rest of this request on its own
        				break;
        			case 180:
						// For 180, the first button is labelled "Resume previous CDA" but returns
						// the same code as "Activate that level". selectActivateTerminate has set
						// status 130, and it is raised to 190 here before the activation runs.
						ret = selectActivateTerminate(true);
        				switch (ret) {
        					case BUTTON_PRESSED_ACTIVATE_EXISTING_CODE_LEVEL:
        		    			CdaTrace.entry(TRACE_MASKD, CN, cn, "Activate existing code");

		        				setStatus(190);
			        			startServiceFramework(CdaSD.CDA_PHASE_ACTIVATE_ONLY, true);
        		        		break;
        		    		case BUTTON_PRESSED_ACTIVATE_OTHER_CODE_LEVEL:
        		    			closePreviousRequest();
        		    			setStatus(110);
        	    				selectRunTypeSfiUpdate(); // handles the rest of this request on its own
        		    			break;
        		    		default:
        		    			CdaTrace.entry(TRACE_MASKD, CN, cn, "Pressed cancel button");
        		    			break;
        				}
        				break;
        			default:
	        			// Unless the user answers Yes, nothing changes and the method returns. An
	        			// exception in the override dialog counts as No.
	        			if (overridePreviousCDAStatus() == BUTTON_PRESSED_OK) {
	        				closePreviousRequest();
	        				setStatus(110);
	        				selectRunTypeSfiUpdate(); // handles the rest of this request on its own
	        			}
	        			break;
        	    }
	        }
        } catch (Exception ex) {
			CdaTrace.error(TRACE_MASKT, CN, cn, "Exception caught", ex);
		    // This covers exceptions from selectSfi and checkPreviousCDA, from the selection
		    // panels and from closePreviousRequest. Framework failures inside
		    // selectRunTypeSfiUpdate are already traced there and do not reach this catch.
		    if (status == 110)
				setStatus(200);
	    }
    }

    /**
     * Tries to set the service lock on the storage facility. A failure is
     * reported to the user.
     * 
     * @return true if the lock was set
     */
    public static boolean getLockForSfUpdate(String _targetImageMtms, GUIProxy _guiProxy, String cdaLockToken) {
		final String cn = "getLockForSfUpdate";
		CdaTrace.begin(TRACE_MASKT, CN, cn, "Parameters: " + _targetImageMtms + " " + cdaLockToken);
        boolean result = false;

        try {
            try {
 		        // Try for the lock for consistent server operation.
                CdaTrace.text(TRACE_MASKT, CN, cn, "Try for service lock on the Storage Facility.");
                // The lock is requested for the storage facility with the given MTMS and this
                // request's token. result becomes true only if setResetLock returns without
                // throwing. An already-held lock and a locking failure each show their own
                // message; if showing it fails, that failure is only traced.
                CdaServiceLock.setResetLock(_targetImageMtms, "IBM.EssStorageFacility", "set", cdaLockToken );
		        result = true;
            } catch (AlreadyLockedException ex1) {
		        CdaTrace.error(TRACE_MASKT, CN, cn, "Caught: Already Locked Exception");
		        // Cannot service the request because the SF lock is held by other service.
		        try {
		    	    _guiProxy.showErrorMsg("", CDAUPD_SFI_ALREADY_LOCKED, "", true);
		        } catch (PanelDisplayException ex2) {
			        CdaTrace.error(TRACE_MASKT, CN, cn, "Caught: PanelDisplayException", ex2);
		        }
		    } catch (LockingException ex3) {
        	    CdaTrace.error(TRACE_MASKT, CN, cn, "Caught: MLE - LockingException", ex3);
        	    CdaTrace.error(TRACE_MASKT, CN, cn, "TODO: Create SAEL for Locking Exception MLE.");
		        try {
			        _guiProxy.showErrorMsg("", CDAUPD_SFI_LOCKING_EXCEPTION, "", true);
		        } catch (PanelDisplayException ex4) {
			        CdaTrace.error(TRACE_MASKT, CN, cn, "Caught: PanelDisplayException", ex4);
		        }
		    }
		} catch (Throwable t) { 
			// Any other failure leaves the lock unset.
		}
        return result;
    }

    /**
     * Runs the Service Framework with the update bundle for the selected
     * release bundle and reports the result to the user.
     * 
     * @param cdaMode
     *            The CDA phase to run.
     * @param selectedIsCcl
     *            True if the selected update is a concurrent code load.
     * @throws CdaException
     */
	public void startServiceFramework(int cdaMode, boolean selectedIsCcl) throws CdaException {
		final String cn = "startServiceFramework";
        CdaTrace.begin(TRACE_MASKT, CN, cn, "");
		boolean[] updatePkgList = null;
        boolean changePkgList = false;
        try {
            // The bundle is created from aCdaReleaseBundle only on the first call. A later call,
            // such as the activate step after a distribute, keeps the same bundle and only changes
            // the settings below.
            if (aCdaUpdateBundle == null) {
	               CdaTrace.entry(TRACE_MASKD, CN, cn, "New request: creating a new Update Bundle");
	               aCdaUpdateBundle = new CdaUpdateBundle(aCdaReleaseBundle, this);
            } else {
	               CdaTrace.entry(TRACE_MASKD, CN, cn, "Continuing on previous Update Bundle");
            }
            
            // These settings are applied on every call, so the mode and CCL flag passed in replace
            // whatever the previous call set.
            aCdaUpdateBundle.setUpdateStartedStandalone(true);
            aCdaUpdateBundle.setSfiId(targetImageMtms);
            aCdaUpdateBundle.setLockKey(lockToken);
            aCdaUpdateBundle.setSelectedUpdateIsCCL(selectedIsCcl);
            aCdaUpdateBundle.setCdaMode(cdaMode);
            
//
// Leave DDM packages out of the package list.
//
	        try {
	        	// Every package except DDM is marked as selected; a list whose second entry equals
	        	// CDA_UPDATE_PACKAGE_DDM gives {true, false, true} for three entries. If reading
	        	// the list fails, the bundle's list is left as it was.
	        	String[] pkgStringList = aCdaUpdateBundle.getPackageList();
                updatePkgList = new boolean[pkgStringList.length];
                for (int i=0; i<pkgStringList.length; i++) {
                    updatePkgList[i] = (!pkgStringList[i].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_DDM));
                    if (!updatePkgList[i])
                        changePkgList = true;
                } 
            } catch (Exception ex) {
            	 CdaTrace.error(TRACE_MASKT, CN, cn, "This bundle does not contain what we need");
            }
//
// Apply the changed package list and the force update mode to the bundle.
//
            if (changePkgList) {
                // The reduced list is applied only when a DDM package was found. Otherwise the
                // bundle keeps its full list, and the force flag is not passed on at this point.
                aCdaUpdateBundle.setPackageList(updatePkgList, isForceUpdateEnabled());
            }
//
// If this is a manual package selection, then display the panel.
//
		    if (isManualPackageSelectionEnabled()) {
                modifyUpdateBundle();
			}
        } catch (Exception ex) {
			CdaTrace.error(TRACE_MASKT, CN, cn, ex.getLocalizedMessage(), ex);
		    CdaException cdaEx;
		    // Any failure while preparing the bundle is rethrown as a CdaException, with non-CDA
		    // exceptions wrapped, and this happens before any status change.
		    if ( ex instanceof CdaException )
		       cdaEx = (CdaException) ex;
		    else 
			   cdaEx = new CdaException(ex);
		    throw cdaEx;
		}

		try {
			// The status is 120 before a distribute-only run and 140 for any other mode. On
			// success it becomes 130 or 150; on a CdaException it becomes 200 or 180. Only a
			// CdaException takes the failure path below.
			if (cdaMode == CdaSD.CDA_PHASE_DISTRIBUTE_ONLY)
				setStatus(120);
			else
				setStatus(140);
	        CdaTrace.entry(TRACE_MASKT, CN, cn, new String[] {
	        		  "##################################################",
	                  "##########  Starting Service Framework  ##########",
	        		  "##################################################" });
            // The launcher receives the fully configured bundle. The success steps below run only
            // if run() returns without throwing.
            CdaFrameworkLauncher aCdaFrameworkLauncher = new CdaFrameworkLauncher(aCdaUpdateBundle );
            aCdaFrameworkLauncher.run();

            String msgID_GUI = null;
			if (cdaMode == CdaSD.CDA_PHASE_DISTRIBUTE_ONLY) {
				setStatus(130);
	            msgID_GUI = CDAUPD_SFI_DISTRIBUTE_SUCCESSFUL;
			} else {
				setStatus(150);
	            msgID_GUI = CDAUPD_SFI_UPDATE_SUCCESSFUL;
			}

	        // Acknowledge a Successful Request
	        CdaTrace.entry(TRACE_MASKD, CN, cn, "calling GUI with success message");
		    try {
	            // A display failure is only traced, so a successful run still returns normally.
	            guiProxy.showGeneralMsg(CDAUPD_SFI_UPDATE_SUCCESSFUL, msgID_GUI, CALLER_ID);
	        } catch (Exception exception) {
	            CdaTrace.error(TRACE_MASKT, CN, cn, "GUI error: ", exception);
	        }
        } catch (CdaException e) {
            // Acknowledge a Failed Request
            CdaTrace.error(TRACE_MASKT, CN, cn, "CdaException received - SUSPENDING this update");
			if (cdaMode == CdaSD.CDA_PHASE_DISTRIBUTE_ONLY)
				setStatus(200);
			else
				setStatus(180);
	        String errorMsg  = e.getMessage();  
            // A message equal to CdaSD.CANCEL_CDA is reported as a user cancel; any other failure
            // tells the user to check for open problems. The exception is rethrown in both cases,
            // so a distribute-and-activate run in selectRunTypeSfiUpdate skips its activate step.
            if (errorMsg.equalsIgnoreCase(CdaSD.CANCEL_CDA)) {
                try {
                    guiProxy.showErrorMsg("" , CDAUPD_USER_CANCELED_REQUEST, "", true );
                } catch (PanelDisplayException ex1) {
                    CdaTrace.error(TRACE_MASKT, CN, cn, "GUI Panel Display Exception - Ignore this error.");
                }	
        	} else {
	        	String textID_GUI = CDAUPD_CHECK_FOR_OPEN_PROBLEMS;
				try {
					CdaTrace.error(TRACE_MASKT, CN, cn, "GUI showErrorMsg for CDAUPD_SFI_GENERIC_SUSPEND");
					guiProxy.showErrorMsg(CDAUPD_SFI_GENERIC_SUSPEND, textID_GUI, CALLER_ID, true);
				} catch (PanelDisplayException ex) {
					CdaTrace.error(TRACE_MASKT, CN, cn, "GUI Panel Display Exception - Ignore this error.");
				}
        	}
            throw e;
        }		
    }

    /**
     * The panel shows the sorted VRMFs of the complete release bundles and loops until exactly one
     * is selected or a button other than the first is pressed. The chosen bundle is stored in
     * aCdaReleaseBundle and returned. On cancel the field is returned as it was, so callers that
     * must detect a cancel clear it first, as prepareNcclCodeActivationRecovery does. A null
     * bundle list shows the no-code message; an empty list throws a CdaException without a dialog.
     */
    private CdaReleaseBundle selectCodeLevel() throws PanelDisplayException, CdaException {
		final String cn = "selectCodeLevel";
        CdaTrace.begin(TRACE_MASKT, CN, cn, "");

		String[] vrmfList;
		CdaReleaseBundle[] releaseBundleList;
		int index1 = -1;

		HashMap panelDescriptor = new HashMap();
		
		// Populate the panelDescription Hash Map
        panelDescriptor.put(HASHMAP_KEY_TITLE, CDAUPD_SELECT_MESSAGE_PROMPT);
        
        // Get the bundle list from Code Library
		CdaHmcImageLibrary cdaLibrary = CdaHmcImageLibrary.getCdaImageLibrary();
		try { 
		    releaseBundleList = cdaLibrary.getReleaseBundleList(); 
		    if (releaseBundleList.length < 1) {
			    CdaTrace.error(TRACE_MASKT, CN, cn, "Bundle List is empty. Cannot continue");
			    CdaTrace.error(TRACE_MASKT, CN, cn, "Throwing CdaException");
		        throw new CdaException("No Release Bundles in the Library for HMC update");
		    }
		    vrmfList = getVrmfList(releaseBundleList);
            panelDescriptor.put(HASHMAP_KEY_LIST, vrmfList);

		} catch (NullPointerException npex) {
			String textID_GUI   = CDAUPD_SELECT_NO_CODE_AVAILABLE;

			CdaTrace.error(TRACE_MASKT, CN, cn, "GUI showErrorMsg for CDAUPD_SELECT_NO_CODE_AVAILABLE");
			guiProxy.showErrorMsg("", textID_GUI, "", true);
			throw new CdaException();
		}

        panelDescriptor.put(HASHMAP_KEY_BUTTONS,new String[]{"OK", "Cancel"});

		index1 = -1;
		boolean[] selList;
		boolean selected = false;
		HashMap results = null;

		while (selected == false) {
	        CdaTrace.entry(TRACE_MASKT, CN, cn, "Display available Release Bundles to User.");
	        results = (HashMap) guiProxy.displayPanel(LIST_PANEL_ID, panelDescriptor, CALLER_ID);
        	
	        // Any button other than the first, including Cancel, ends the loop without checking
	        // the selection.
	        String rc = (String) results.get(HASHMAP_KEY_BUTTONS);
	        if (!rc.equals("Button1")) {
	           	CdaTrace.entry(TRACE_MASKT, CN, cn, "User said cancel this selection.");
	      	    break;
	        }

   		    index1 = -1;
	    	selList = (boolean[]) results.get(HASHMAP_KEY_LIST);
		    // The rows of selList match vrmfList, which holds only complete bundles in sorted
		    // order, so the index is looked up in vrmfList and not in releaseBundleList. A second
		    // selected row shows the too-many message, and the panel is shown again.
		    for (int i = 0; i < selList.length; i++) {
	        	if (selList[i] != false) {
	        		CdaTrace.entry(TRACE_MASKT, CN, cn, "User selected index " + i + " " + selList[i]);
	        		if (index1 == -1) {
	        			index1 = i;
	                    selected = true;
	        		} else {
	        			selected = false;
	            		CdaTrace.error(TRACE_MASKT, CN, cn, "More than one Release Bundle selected.");
		            	String textID_GUI   = CDAUPD_SELECT_TOO_MANY_SELECTED;
			    	    CdaTrace.error(TRACE_MASKT, CN, cn, "GUI showErrorMsg for " + textID_GUI);
			     	    guiProxy.showErrorMsg("", textID_GUI, "", true);
			     	    break;
            	    }
	            }
	    	}

		    if (index1 == -1) {
			    selected = false;
	    		CdaTrace.error(TRACE_MASKT, CN, cn, "User did not select anything.");
		        String textID_GUI   = CDAUPD_SELECT_NONE_SELECTED;
			    
		        CdaTrace.error(TRACE_MASKT, CN, cn, "GUI showErrorMsg for " + textID_GUI);
				guiProxy.showErrorMsg("", textID_GUI, "", true);
				continue;
		    }
		    aCdaReleaseBundle = CdaHmcImageLibrary.getCdaImageLibrary().getReleaseBundle(vrmfList[index1]);
	    }

	    CdaTrace.exit(TRACE_MASKT, CN, cn, "Returning CdaReleaseBundle at index " + index1 + " with VRMF "
	    		+ (aCdaReleaseBundle == null ? null : aCdaReleaseBundle.getVRMF()));

        return aCdaReleaseBundle;
    }

    /**
     * The panel shows the bundle's package list for selection. OK is accepted unless an AIX or AIX
     * PTF package is selected without the SFI package; in that case an error is shown and the
     * panel returns. Any other button throws an empty CdaException. The final selection is
     * applied, in list order, with the one-argument setPackageList.
     */
    private void modifyUpdateBundle() throws PanelDisplayException, CdaException {

        final String cn = "modifyUpdateBundle";

        CdaTrace.begin(TRACE_MASKT, CN, cn, "");

		HashMap panelDescriptor = new HashMap();
		
		// Populate the panelDescription Hash Map
        panelDescriptor.put(HASHMAP_KEY_TITLE, CDAUPD_MODIFY_MESSAGE_PROMPT);
        String[] sflistQuality = aCdaUpdateBundle.getPackageList();
        panelDescriptor.put(HASHMAP_KEY_LIST, sflistQuality);
        panelDescriptor.put(HASHMAP_KEY_BUTTONS,new String[]{"OK", "Cancel"});

		boolean[] selList = new boolean[sflistQuality.length];
		boolean selected = false;
		HashMap results = null;
	    while (selected == false) {
	        CdaTrace.entry(TRACE_MASKT, CN, cn, "Display Update Bundle Modify panle to User.");
	        results = (HashMap) guiProxy.displayPanel(LIST_PANEL_ID, panelDescriptor, CALLER_ID);

	        String rc = (String) results.get(HASHMAP_KEY_BUTTONS);

	        if (rc.equals("Button1")) {
        	    selected = true;
        	    selList = (boolean[]) results.get(HASHMAP_KEY_LIST);
    			boolean containsSfi = false;
    			boolean containsAix = false;
    	    	for (int i = 0; i < selList.length; i++) {
	        		if (sflistQuality[i].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI) && selList[i])
	        			containsSfi = true;
	        		else if (sflistQuality[i].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX) && selList[i])
	        			containsAix = true;
	        		else if (sflistQuality[i].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF) && selList[i])
	        			containsAix = true;
	    	    }
	        	// For example, selecting only the AIX PTF row is rejected, while SFI plus AIX PTF
	        	// is accepted. Selecting nothing at all is also accepted.
	        	if (containsAix && !containsSfi) {
		            guiProxy.showErrorMsg(CDAUPD_SELECTION_ERROR_TITLE, CDAUPD_NO_AIX_WITHOUT_SFI, "CDA", true);
	        		selected = false;
	        	}
               	CdaTrace.entry(TRACE_MASKT, CN, cn, "User chose CONTINUE with nonconcurrent");
	        } else {
	        	CdaTrace.entry(TRACE_MASKT, CN, cn, "User said cancel this selection.");
	        	throw new CdaException();
	        }
	    }

	    CdaTrace.entry(TRACE_MASKT, CN, cn, "Set modified package and NCCL in CdaUpdateBundle");
         // Apply the selection list to the bundle.
        aCdaUpdateBundle.setPackageList(selList);
    }

    /**
     * Returns the VRMF's of the complete release bundles, sorted.
     * 
     * @return An array of available versions as strings.
     * 
     */
    private String[] getVrmfList(CdaReleaseBundle[] relBundleList) {
	    String cn = "getVrmfList";

	    CdaTrace.begin(TRACE_MASKT, CN, cn, "Creating list of Release Bundles");

        Vector<String> returnVector = new Vector<String>();

        // Incomplete bundles are left out, so the result can be shorter than relBundleList and its
        // indexes cannot be used on relBundleList. An empty result is passed to the panel as it
        // is.
        for (int i = 0; i < relBundleList.length; i++) {
            if (relBundleList[i].isBundleComplete() )
                returnVector.add(relBundleList[i].getVRMF());
        }
        // CdaHmcImageLibrary.sortVRMFArray decides the order, so the panel rows follow its order
        // rather than the library's.
        String[] vrmfList =  CdaHmcImageLibrary.sortVRMFArray(returnVector.toArray(new String[returnVector.size()]));
        CdaTrace.exit(TRACE_MASKT, CN, cn, "");
  	    return vrmfList;
    }

    /**
     * Always returns false.
     * 
     */
    public boolean isRequestValid() {
        return false;
    }
    
    /**
     * Restarts a suspended SFI update request.
     * 
     * @throws PanelDisplayException
     * @throws CdaException
     * @throws IOException
     */
    public void resumeRequest() throws CdaException, PanelDisplayException, IOException {
        final String cn = "resumeRequest";
        CdaTrace.begin(TRACE_MASKT, CN, cn, "");

        // Only a request at status 30 is resumed, and resuming runs the whole SFI selection again.
        // Any other status throws.
        if (getStatus() == 30) {
        	startSfiUpdateRequest();
            CdaTrace.exit(TRACE_MASKT, CN, cn, "");
            return;
        }
        throw new CdaException("MLE: Request not suspended when attempting to resume.");
    }

    /**
     * Resets the service lock on the storage facility. Lock errors are ignored.
     * 
     */
    public void cancelRequest() {
        String cn = "cancelRequest";
        CdaTrace.begin(TRACE_MASKT, CN, cn, "");
        try {
            // The reset uses the inherited targetMtms and this request's lock token. Both lock
            // exceptions are ignored, so the method returns normally even if the lock was not
            // reset.
            CdaServiceLock.setResetLock(targetMtms,"IBM.EssStorageFacility","reset",lockToken);
    	} catch (AlreadyLockedException ex) {
    	} catch (LockingException ex) {
    	}
    	CdaTrace.exit(TRACE_MASKT, CN, cn, "");
    }

    /**
     * Returns the update requests held by the CdaManager.
     * 
     * @return Array Of Update Requests, or null on error
     */
    public static CdaUpdateRequestMgr[] getUpdateRequestList() {
	
	    CdaManager aCdaManager = CdaManager.getCdaManager();
    	CdaUpdateRequestMgr returnArray[];
    	
    	try {
    		// The cast to CdaUpdateRequestMgr[] must hold for the array the manager returns. A
    		// ClassCastException or any other exception gives null, which callers have to check
    		// for.
    		returnArray = (CdaUpdateRequestMgr[]) aCdaManager.getRequestList( 3 );
    	} catch (Exception ex) {
    		returnArray = null;
    	}
    	
    	return returnArray;
    }

    /**
     * The panel shows every SFI MTMS and waits for exactly one selection confirmed with the first
     * or the third button. It returns BUTTON_PRESSED_OK or BUTTON_PRESSED_RECOVERY_NCCL and leaves
     * the choice in targetImageMtms. Any other button, a null SFI list or a panel failure ends in
     * a CdaException.
     */
    private int selectSfi() throws CdaException {
        final String cn = "selectSfi";
        CdaTrace.begin(TRACE_MASKT, CN, cn, "");
    	int buttonPressed = BUTTON_PRESSED_CANCEL;
    	int index = 0;
    	String[] sfMtmsArray;
    	boolean done = false;

      	HashMap panelDescriptor = new HashMap();
	
    	// Populate the panelDescription Hash Map
	    panelDescriptor.put(HASHMAP_KEY_TITLE, CDAUPD_SELECT_SFI_MESSAGE_PROMPT);
        sfMtmsArray = getAllSfiMtms();
        panelDescriptor.put(HASHMAP_KEY_LIST, sfMtmsArray);
        panelDescriptor.put(HASHMAP_KEY_BUTTONS,new String[]{"OK", "Cancel"});
	
        // The field is cleared so that the null check after the loop can detect a cancel.
        targetImageMtms = null;
        try {
            if (sfMtmsArray == null)
                throw new CdaException("No SFI detected!");
            
            while (!done) {
            	CdaTrace.entry(TRACE_MASKD, CN, cn, "Asking user to select SFI");
                HashMap resultPanel = (HashMap)guiProxy.displayPanel( LIST_PANEL_ID, panelDescriptor, CALLER_ID );
                
                String rc = (String) resultPanel.get(HASHMAP_KEY_BUTTONS);
                if (rc.equals("Button1")) {
                	buttonPressed = BUTTON_PRESSED_OK;
                	boolean[] selectedList = (boolean[])resultPanel.get(HASHMAP_KEY_LIST);
                	int numSelected = 0;
                	// Counting stops at three because any count other than one is rejected. index
                	// ends on the last selected row, which is the only one when the count is one.
                	// Zero or several selections show an error and then the panel again.
                	for (int i=0; i<selectedList.length && numSelected < 3; i++) {
                		if (selectedList[i]) {
                			numSelected++;
                			index = i;
                		}
                	}
                	if (numSelected == 1) {
                		done = true;
                		targetImageMtms = sfMtmsArray[index];
                    	CdaTrace.entry(TRACE_MASKD, CN, cn, "Selected SFI: " + targetImageMtms);
                	} else {
                		CdaTrace.error(TRACE_MASKT, CN, cn, "More than one Release Bundle selected.");
		            	String textID_GUI   = "too many selected";
			    	    CdaTrace.error(TRACE_MASKT, CN, cn, "GUI showErrorMsg for " + textID_GUI);
			     	    guiProxy.showErrorMsg("", textID_GUI, "", true);
                	}
                
                } else if (rc.equals("Button3")) {
                	// The third button follows the same single-selection rule but returns the
                	// recovery code, on which startSfiUpdateRequest takes no action.
                	buttonPressed = BUTTON_PRESSED_RECOVERY_NCCL;
                	boolean[] selectedList = (boolean[])resultPanel.get(HASHMAP_KEY_LIST);
                	int numSelected = 0;
                	for (int i=0; i<selectedList.length && numSelected < 3; i++) {
                		if (selectedList[i]) {
                			numSelected++;
                			index = i;
                		}
                	}
                	if (numSelected == 1) {
                		done = true;
                		targetImageMtms = sfMtmsArray[index];
                    	CdaTrace.entry(TRACE_MASKD, CN, cn, "Selected SFI: " + targetImageMtms);
                	} else {
                		CdaTrace.error(TRACE_MASKT, CN, cn, "More than one Release Bundle selected.");
		            	String textID_GUI   = " too many selected";
			    	    CdaTrace.error(TRACE_MASKT, CN, cn, "GUI showErrorMsg for " + textID_GUI);
			     	    guiProxy.showErrorMsg("", textID_GUI, "", true);
                	}
                
                } else {
                	buttonPressed = BUTTON_PRESSED_CANCEL;
                    done = true;
                }
            }
            if (targetImageMtms == null) {
                throw new CdaException("No SFI selected");
            }
        } catch (Exception ex) {
			CdaTrace.error(TRACE_MASKT, CN, cn, ex.getMessage(), ex);
		    CdaException cdaEx;
		    if ( ex instanceof CdaException )
		       cdaEx = (CdaException) ex;
		    else 
			   cdaEx = new CdaException(ex);
			CdaTrace.exit(TRACE_MASKT, CN, cn, "No SFI selected!");
		    throw cdaEx;
		}

        CdaTrace.exit(TRACE_MASKT, CN, cn, targetImageMtms);
        return buttonPressed;
    }

	/**
	 * This uses the same library listing and single-selection loop as selectCodeLevel, but with
	 * three action buttons: the first distributes only, the second activates CCL only, the third
	 * does both. The button is recorded before the selection is checked, so a bad selection keeps
	 * the panel open and the button of the accepted press is returned. Any other button returns
	 * cancel at once, leaving aCdaReleaseBundle as it was.
	 */
	private int selectCodeLevelActivateDistribute() throws PanelDisplayException, CdaException {
		final String cn = "selectCodeLevelActivateDistribute";
        CdaTrace.begin(TRACE_MASKT, CN, cn, "");

        int buttonPressed = BUTTON_PRESSED_CANCEL;

		String[] vrmfList;
		CdaReleaseBundle[] releaseBundleList;
		int index1 = -1;

		HashMap panelDescriptor = new HashMap();
		
		// Populate the panelDescription Hash Map
        panelDescriptor.put(HASHMAP_KEY_TITLE, CDAUPD_SELECT_CODE_LEVEL_MESSAGE);
        
        // Get the bundle list from Code Library
		CdaHmcImageLibrary cdaLibrary = CdaHmcImageLibrary.getCdaImageLibrary();
		try { 
		    releaseBundleList = cdaLibrary.getReleaseBundleList(); 
		    if (releaseBundleList.length < 1) {
			    CdaTrace.error(TRACE_MASKT, CN, cn, "Bundle List is empty. Cannot continue");
			    CdaTrace.error(TRACE_MASKT, CN, cn, "Throwing CdaException");
		        throw new CdaException("No Release Bundles in the Library for HMC update");
		    }
		    vrmfList = getVrmfList(releaseBundleList);
            panelDescriptor.put(HASHMAP_KEY_LIST, vrmfList);

		} catch (NullPointerException npex) {
			String textID_GUI   = CDAUPD_SELECT_NO_CODE_AVAILABLE;

			CdaTrace.error(TRACE_MASKT, CN, cn, "GUI showErrorMsg for CDAUPD_SELECT_NO_CODE_AVAILABLE");
			guiProxy.showErrorMsg("", textID_GUI, "", true);
			throw new CdaException();
		}

        panelDescriptor.put(HASHMAP_KEY_BUTTONS,new String[]{CDAUPD_BUTTON_DISTRIBUTE_ONLY, CDAUPD_BUTTON_ACTIVATE_CCL_ONLY, CDAUPD_BUTTON_DISTRIBUTE_ACTIVATE_CCL, "Cancel"});
        
		index1 = -1;
		boolean[] selList;
		boolean selected = false;
		HashMap results = null;

		while (selected == false) {
	        CdaTrace.entry(TRACE_MASKT, CN, cn, "Display available Release Bundles to User.");
	        results = (HashMap) guiProxy.displayPanel(LIST_PANEL_ID, panelDescriptor, CALLER_ID);
        	
	        String rc = (String) results.get(HASHMAP_KEY_BUTTONS);
	        CdaTrace.entry(TRACE_MASKD, CN, cn, "User pressed " + rc);
	        if (rc.equalsIgnoreCase("Button1")) {
	        	buttonPressed = BUTTON_PRESSED_DISTRIBUTE_CODE_ONLY;
	        } else if (rc.equalsIgnoreCase("Button2")) {
	        	buttonPressed = BUTTON_PRESSED_ACTIVATE_CODE_ONLY_CCL;
	        } else if (rc.equalsIgnoreCase("Button3")) {
	        	buttonPressed = BUTTON_PRESSED_DISTRIBUTE_ACTIVATE_CCL;
	        } else {
	        	CdaTrace.entry(TRACE_MASKT, CN, cn, "User said cancel this selection.");
	      	    buttonPressed = BUTTON_PRESSED_CANCEL;
	        	break;
	        }

   		    index1 = -1;
	    	selList = (boolean[]) results.get(HASHMAP_KEY_LIST);
		    for (int i = 0; i < selList.length; i++) {
	        	if (selList[i] != false) {
	        		CdaTrace.entry(TRACE_MASKT, CN, cn, "User selected index " + i + " " + selList[i]);
	        		if (index1 == -1) {
	        			index1 = i;
	                    selected = true;
	        		} else {
	        			selected = false;
	            		CdaTrace.error(TRACE_MASKT, CN, cn, "More than one Release Bundle selected.");
		            	String textID_GUI   = CDAUPD_SELECT_TOO_MANY_SELECTED;
			    	    CdaTrace.error(TRACE_MASKT, CN, cn, "GUI showErrorMsg for " + textID_GUI);
			     	    guiProxy.showErrorMsg("", textID_GUI, "", true);
			     	    break;
            	    }
	            }
	    	}

		    if (index1 == -1) {
			    selected = false;
	    		CdaTrace.error(TRACE_MASKT, CN, cn, "User did not select anything.");
		        String textID_GUI   = CDAUPD_SELECT_NONE_SELECTED;
			    
		        CdaTrace.error(TRACE_MASKT, CN, cn, "GUI showErrorMsg for " + textID_GUI);
				guiProxy.showErrorMsg("", textID_GUI, "", true);
				continue;
		    }
		    aCdaReleaseBundle = CdaHmcImageLibrary.getCdaImageLibrary().getReleaseBundle(vrmfList[index1]);
	    }

	    CdaTrace.exit(TRACE_MASKT, CN, cn, "Returning CdaReleaseBundle at index " + index1 + " with VRMF "
	    		+ (aCdaReleaseBundle == null ? null : aCdaReleaseBundle.getVRMF()));

        return buttonPressed;
    }
    
    /**
     * The method reads the update bundle VRMF recorded on the LPAR for targetImageMtms and asks
     * whether to activate it. The first button, whatever its label, loads the release bundle with
     * that VRMF into aCdaReleaseBundle and sets status 130. The second button sets status 200.
     * Anything else returns cancel without changing the status.
     */
    private int selectActivateTerminate(boolean hasBeenTerminated) throws PanelDisplayException, CdaException {
        final String cn = "selectActivateTerminate";
        CdaTrace.begin(TRACE_MASKT, CN, cn, "");

		HashMap panelDescriptor = new HashMap();
		int buttonPressed = BUTTON_PRESSED_CANCEL;
		
		// Populate the panelDescription Hash Map
        panelDescriptor.put("action2_title", CDAUPD_DISTRIBUTED_CODE_FOUND_ON_LPAR_TITLE);
		// The status map entry is cast to CtString. A missing entry leaves null here and fails at
		// getData below, and that exception goes to the caller.
		CtString ctVrmfString = (CtString) CdaUtilities.getCdaStatusOnLpar(targetImageMtms).get("cdaUpdateBundleVrmf");
        // The message puts the VRMF between two message IDs, separated by spaces.
        String msg = CDAUPD_DISTRIBUTED_CODE_FOUND_ON_LPAR + " " + ctVrmfString.getData() + " " + CDAUPD_WANT_TO_USE_PREVIOUS_CODE;
        panelDescriptor.put("action2_msg", msg);
        panelDescriptor.put("action2_option", null);
        
        String buttonLabels[] = new String[] {CDAUPD_BUTTON_ACTIVATE_EXISTING_CODE_LEVEL, CDAUPD_BUTTON_ACTIVATE_OTHER_CODE_LEVEL, "Cancel"};
        if (hasBeenTerminated) {
        	buttonLabels = new String[] {CDAUPD_BUTTON_RESUME_PREVIOUS_CDA, CDAUPD_BUTTON_ACTIVATE_OTHER_CODE_LEVEL, "Cancel"};
        }
        panelDescriptor.put("action2_button", buttonLabels);
        
        HashMap results = (HashMap) guiProxy.displayPanel("action2", panelDescriptor, CALLER_ID);
        String rc = (String) results.get("action2_button");
        CdaTrace.entry(TRACE_MASKD, CN, cn, "User pressed " + rc);

        if (rc.equalsIgnoreCase("Button1")) {
        	buttonPressed = BUTTON_PRESSED_ACTIVATE_EXISTING_CODE_LEVEL;
        	aCdaReleaseBundle = CdaHmcImageLibrary.getCdaImageLibrary().getReleaseBundle(ctVrmfString.getData());
        	setStatus(130);
        } else if (rc.equalsIgnoreCase("Button2")) {
        	buttonPressed = BUTTON_PRESSED_ACTIVATE_OTHER_CODE_LEVEL;
        	setStatus(200);
        } else {
        	buttonPressed = BUTTON_PRESSED_CANCEL;
    	    CdaTrace.entry(TRACE_MASKT, CN, cn, "User said cancel this selection.");
        }
        
        CdaTrace.exit(TRACE_MASKT, CN, cn, "");
        return buttonPressed;
    }

    /**
     * The question is shown on the action2 panel. Yes (the first button) returns
     * BUTTON_PRESSED_OK; anything else, including a display failure, returns
     * BUTTON_PRESSED_CANCEL.
     */
    private int overridePreviousCDAStatus() {
        final String cn = "overridePreviousCDAStatus";
        CdaTrace.begin(TRACE_MASKT, CN, cn, "");

		HashMap panelDescriptor = new HashMap();
		int buttonPressed;
		
		// Populate the panelDescription Hash Map
        panelDescriptor.put("action2_title", CDAUPD_OVERRIDE_PREVIOUS_CDA_TITLE);
        String msg = CDAUPD_OVERRIDE_PREVIOUS_CDA;
        panelDescriptor.put("action2_msg", msg);
        panelDescriptor.put("action2_option", null);
        String buttonLabels[] = new String[] {CDAUPD_BUTTON_YES, CDAUPD_BUTTON_NO};
        panelDescriptor.put("action2_button", buttonLabels);
        buttonPressed = BUTTON_PRESSED_CANCEL;
        HashMap results = null;
		try {
	        results = (HashMap) guiProxy.displayPanel("action2", panelDescriptor, CALLER_ID);
	        String rc = (String) results.get("action2_button");

	        CdaTrace.entry(TRACE_MASKD, CN, cn, "User pressed " + rc);

	        if (rc.equalsIgnoreCase("Button1")) {
	        	buttonPressed = BUTTON_PRESSED_OK;
	        }
		} catch (Exception ex) {
			CdaTrace.error(TRACE_MASKT, CN, cn, ex.getMessage(), ex);
		} finally {
        	CdaTrace.exit(TRACE_MASKT, CN, cn, String.valueOf(buttonPressed));
		}
        return buttonPressed;
    }

	/**
	 * Asks the user for a code level and whether to distribute it, activate it,
	 * or both, and runs the Service Framework accordingly.
	 * 
	 * @throws CdaException
	 * @throws PanelDisplayException
	 */
	protected void selectRunTypeSfiUpdate() throws CdaException, PanelDisplayException {
		final String cn = "selectRunTypeSfiUpdate";
        CdaTrace.begin(TRACE_MASKT, CN, cn, "");
		// Exceptions from the selection panel propagate to the caller. Failures of the framework
		// runs are only traced here, after startServiceFramework has already set the failure
		// status and shown its message.
		switch( selectCodeLevelActivateDistribute() ) {
			case BUTTON_PRESSED_DISTRIBUTE_CODE_ONLY:
                try {
        			CdaTrace.entry(TRACE_MASKD, CN, cn, "User chose to distribute only");
					startServiceFramework(CdaSD.CDA_PHASE_DISTRIBUTE_ONLY, true );
				} catch (Exception ex) {
					CdaTrace.error(TRACE_MASKT, CN, cn, ex.getMessage(), ex);
				}
				break;
			case BUTTON_PRESSED_ACTIVATE_CODE_ONLY_CCL:
		        try {
        			CdaTrace.entry(TRACE_MASKD, CN, cn, "User chose to activate CCL only");
					startServiceFramework(CdaSD.CDA_PHASE_ACTIVATE_ONLY, true );
				} catch (Exception ex) {
					CdaTrace.error(TRACE_MASKT, CN, cn, ex.getMessage(), ex);
				}
				break;
			case BUTTON_PRESSED_DISTRIBUTE_ACTIVATE_CCL:
				// Distribute and activate share one update bundle, and the activate call runs only
				// if the distribute call returned normally.
				try {
					startServiceFramework(CdaSD.CDA_PHASE_DISTRIBUTE_ONLY, true );
					startServiceFramework(CdaSD.CDA_PHASE_ACTIVATE_ONLY, true );
				} catch (Exception ex) {
					CdaTrace.error(TRACE_MASKT, CN, cn, ex.getMessage(), ex);
				}
				break;
			default:
				CdaTrace.entry(TRACE_MASKD, CN, cn, "User chose cancel update.");
				break;
		}
		CdaTrace.exit(TRACE_MASKT, CN, cn, "");
	}
	
   
   /**
    * The method chooses a release bundle and returns a new update bundle limited to the SFI and
    * AIX PTF packages, in distribute-only mode with the CCL flag off. A cancel anywhere becomes a
    * CdaException carrying CdaSD.CANCEL_CDA; other failures are wrapped in a CdaException.
    */
   public CdaUpdateBundle prepareNcclCodeActivationRecovery() throws CdaException {
       boolean[] updatePkgList = null;
       
       final String cn = "prepareNcclCodeActivationRecovery";
       
       CdaTrace.begin(TRACE_MASKT, CN, cn, "");
   		
   	   try {
   		CdaTrace.entry(TRACE_MASKT, CN, cn, "Target update to MTMS " + targetImageMtms);
   		// For statuses 130 and 180 the user may reuse the level recorded on the LPAR or pick
   		// another one. Other statuses go straight to the code level panel.
   		switch (checkPreviousCDA()) {
        	case 130:
	    	case 180:
        		int choice = selectActivateTerminate(false);
        		if (choice == BUTTON_PRESSED_CANCEL)
        			throw new CdaException(CdaSD.CANCEL_CDA);
        		if (choice == BUTTON_PRESSED_ACTIVATE_OTHER_CODE_LEVEL) {
        			aCdaReleaseBundle = null;
        			// The field is cleared before this call and selectCodeLevel returns the field,
        			// so null here means the user left the panel without choosing.
        			if (selectCodeLevel() == null)
        				throw new CdaException(CdaSD.CANCEL_CDA);
        		}
        		// For the reuse choice the field was set by selectActivateTerminate from the VRMF
        		// on the LPAR, and null means the library returned no bundle for it.
        		if (aCdaReleaseBundle == null) {
        			throw new CdaException("Release bundle not available in the Library.");
        		}
        		break;
           	default:
           		selectCodeLevel();
           		if (aCdaReleaseBundle == null) {
		            throw new CdaException(CdaSD.CANCEL_CDA);
        		}
           		break;
   	        }
   		// selectActivateTerminate may have set status 130 or 200. The status is set to 110 before
   		// the bundle is built either way.
   		setStatus(110);
       	aCdaUpdateBundle = new CdaUpdateBundle(aCdaReleaseBundle, this);
        aCdaUpdateBundle.setUpdateStartedStandalone(true);
        aCdaUpdateBundle.setSfiId(targetImageMtms);
        aCdaUpdateBundle.setLockKey(lockToken);
        aCdaUpdateBundle.setSelectedUpdateIsCCL(false);
        aCdaUpdateBundle.setCdaMode(CdaSD.CDA_PHASE_DISTRIBUTE_ONLY);
        
    	boolean sfiFound = false;
            
        try {
        	String[] pkgStringList = aCdaUpdateBundle.getPackageList();
	        updatePkgList = new boolean[pkgStringList.length];
	        // Only SFI and AIX PTF entries are kept; a list with the SFI, DDM and AIX PTF package
	        // names in that order gives {true, false, true}. An SFI entry must be present, or the
	        // method fails.
	        for (int i=0; i<pkgStringList.length; i++) {
	        	updatePkgList[i] = pkgStringList[i].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI) ||
	        					   pkgStringList[i].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF);
	        	if (pkgStringList[i].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI))
	        		sfiFound = true;
	        } 
	     } catch (Exception ex) {
	        	 CdaTrace.error(TRACE_MASKT, CN, cn, "This bundle does not contain what we need");
	     }
       
        if (!sfiFound) {
        	throw new CdaException("This Bundle does not contain any SFI update package");
        }
//
// Apply the changed package list to the bundle.
//
        aCdaUpdateBundle.setPackageList(updatePkgList, isForceUpdateEnabled());
        // The list is read again after setPackageList has applied the force flag. An empty list
        // means there is nothing to update, and it is reported as a cancel.
        if (aCdaUpdateBundle.getPackageList().length == 0) {
        	CdaTrace.entry(TRACE_MASKT, CN, cn, "Update not required : throwing an CANCEL exception to abort the update");
        	throw new CdaException(CdaSD.CANCEL_CDA);
        }

        if (isManualPackageSelectionEnabled()) {
            modifyUpdateBundle();
		}
   		} catch (Exception ex) {
   			CdaTrace.error(TRACE_MASKT, CN, cn, ex.getMessage(), ex);
   		    CdaException cdaEx;
   		    if ( ex instanceof CdaException )
   		       cdaEx = (CdaException) ex;
   		    else 
   			   cdaEx = new CdaException(ex);
   		    throw cdaEx;
   		}

        return aCdaUpdateBundle;
    }
    
    /**
     * This follows prepareNcclCodeActivationRecovery but skips the LPAR status check. The user
     * picks a level, the status is set to 0, and only packages equal to CDA_UPDATE_PACKAGE_SQ are
     * kept, with at least one required. No manual package panel is offered.
     */
    public CdaUpdateBundle prepareNcclSquadronUpdateRecovery() throws CdaException {
        boolean[] updatePkgList = null;
        
        final String cn = "prepareNcclSquadronUpdateRecovery";
        
        CdaTrace.begin(TRACE_MASKT, CN, cn, "");
    		
    	   try {
    		CdaTrace.entry(TRACE_MASKT, CN, cn, "Target update to MTMS " + targetImageMtms);
    		selectCodeLevel();
    		// The Error thrown when no release is chosen is not an Exception, so it passes the
    		// catch below and reaches the caller unwrapped.
    		if (aCdaReleaseBundle == null) {
	            throw new Error("User did not select a release.");
       		}

    		setStatus(0);
        	aCdaUpdateBundle = new CdaUpdateBundle(aCdaReleaseBundle, this);
            aCdaUpdateBundle.setUpdateStartedStandalone(true);
            aCdaUpdateBundle.setSfiId(targetImageMtms);
            aCdaUpdateBundle.setLockKey(lockToken);
            aCdaUpdateBundle.setSelectedUpdateIsCCL(false);
            aCdaUpdateBundle.setCdaMode(CdaSD.CDA_PHASE_DISTRIBUTE_ONLY);
            
        	boolean sfiFound = false;
                
            try {
            	String[] pkgStringList = aCdaUpdateBundle.getPackageList();
    	        updatePkgList = new boolean[pkgStringList.length];
    	        for (int i=0; i<pkgStringList.length; i++) {
    	        	updatePkgList[i] = pkgStringList[i].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SQ);
    	        	if (updatePkgList[i])
    	        		sfiFound = true;
    	        } 
    	     } catch (Exception ex) {
    	        	 CdaTrace.error(TRACE_MASKT, CN, cn, "This bundle does not contain what we need");
    	     }
           
            if (!sfiFound) {
            	throw new CdaException("This Bundle does not contain any Squadron update package");
            }
//
// Apply the changed package list to the bundle.
//
            aCdaUpdateBundle.setPackageList(updatePkgList, isForceUpdateEnabled());		        
            if (aCdaUpdateBundle.getPackageList().length == 0) {
            	CdaTrace.entry(TRACE_MASKT, CN, cn, "Update not required : throwing an CANCEL exception to abort the update");
            	throw new CdaException(CdaSD.CANCEL_CDA);
            }
     		} catch (Exception ex) {
     			CdaTrace.error(TRACE_MASKT, CN, cn, ex.getMessage(), ex);
     		    CdaException cdaEx;
     		    if ( ex instanceof CdaException )
     		       cdaEx = (CdaException) ex;
     		    else 
     			   cdaEx = new CdaException(ex);
     		    throw cdaEx;
     		}
    	   
           return aCdaUpdateBundle;
    }
    
    /**
     * This follows the same flow for packages equal to CDA_UPDATE_PACKAGE_POWER. Here
     * setPackageList is called with force set to true, and the list is not checked for emptiness
     * afterwards.
     */
    public CdaUpdateBundle prepareNcclPowerUpdateRecovery() throws CdaException {
        boolean[] updatePkgList = null;
        
        final String cn = "prepareNcclPowerUpdateRecovery";
        
        CdaTrace.begin(TRACE_MASKT, CN, cn, "");
    		
    	   try {
    		CdaTrace.entry(TRACE_MASKT, CN, cn, "Target update to MTMS " + targetImageMtms);
    		selectCodeLevel();
    		if (aCdaReleaseBundle == null) {
	            throw new Error("User did not select a release.");
       		}

    		setStatus(0);
        	aCdaUpdateBundle = new CdaUpdateBundle(aCdaReleaseBundle, this);
            aCdaUpdateBundle.setUpdateStartedStandalone(true);
            aCdaUpdateBundle.setSfiId(targetImageMtms);
            aCdaUpdateBundle.setLockKey(lockToken);
            aCdaUpdateBundle.setSelectedUpdateIsCCL(false);
            aCdaUpdateBundle.setCdaMode(CdaSD.CDA_PHASE_DISTRIBUTE_ONLY);
            
        	boolean sfiFound = false;
                
            try {
            	String[] pkgStringList = aCdaUpdateBundle.getPackageList();
    	        updatePkgList = new boolean[pkgStringList.length];
    	        for (int i=0; i<pkgStringList.length; i++) {
    	        	updatePkgList[i] = pkgStringList[i].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_POWER);
    	        	if (updatePkgList[i])
    	        		sfiFound = true;
    	        } 
    	     } catch (Exception ex) {
    	        	 CdaTrace.error(TRACE_MASKT, CN, cn, "This bundle does not contain what we need");
    	     }
           
            if (!sfiFound) {
            	throw new CdaException("This Bundle does not contain any Power update package");
            }
//
// Apply the changed package list to the bundle.
//
            aCdaUpdateBundle.setPackageList(updatePkgList, true);                
     		} catch (Exception ex) {
     			CdaTrace.error(TRACE_MASKT, CN, cn, ex.getMessage(), ex);
     		    CdaException cdaEx;
     		    if ( ex instanceof CdaException )
     		       cdaEx = (CdaException) ex;
     		    else 
     			   cdaEx = new CdaException(ex);
     		    throw cdaEx;
     		}
    	   
           return aCdaUpdateBundle;
    }
    
    /**
     * The user narrows the given bundle to a subset of its updateable LPARs. At least one must be
     * selected, and each unselected location code is removed from the bundle. The changes go to
     * the parameter, not to the field of the same name. A button other than the first throws a
     * cancel CdaException.
     */
    public void prepareNcclCodeActivationRecoverySingleLpar(CdaUpdateBundle aCdaUpdateBundle) throws CdaException {
		final String cn = "prepareNcclCodeActivationRecoverySingleLpar";
        CdaTrace.begin(TRACE_MASKT, CN, cn, "");

		// Populate the panelDescription Hash Map
        HashMap panelDescriptor = new HashMap();
        panelDescriptor.put(HASHMAP_KEY_TITLE, CDAUPD_SELECT_LPAR_MESSAGE_PROMPT);
        String[] lparQuality = aCdaUpdateBundle.getUpdateableLparLocationCodes();
        panelDescriptor.put(HASHMAP_KEY_LIST, lparQuality);
        panelDescriptor.put(HASHMAP_KEY_BUTTONS,new String[]{"OK", "Cancel"});

        try {
            for (boolean done = false; !done; ) {
            	CdaTrace.entry(TRACE_MASKT, CN, cn, "Asking user to select LPAR");
                HashMap resultPanel = (HashMap)guiProxy.displayPanel( LIST_PANEL_ID, panelDescriptor, CALLER_ID );

            	String rc = (String) resultPanel.get(HASHMAP_KEY_BUTTONS);
            	// This cancel carries CdaSD.CANCEL_CDA, the same message that
            	// startServiceFramework reports as a user cancel.
            	if (!rc.equals("Button1")) {
                	CdaTrace.entry(TRACE_MASKT, CN, cn, "CDA choose to cancel");
                    throw new CdaException(CdaSD.CANCEL_CDA);
            	} else {
                	CdaTrace.entry(TRACE_MASKD, CN, cn, "User pressed OK");
            	}

            	boolean[] selectedList = (boolean[])resultPanel.get(HASHMAP_KEY_LIST);
            	int numSelected = 0;
            	for (int i=0; i<selectedList.length; i++) {
            		if (selectedList[i])
            			numSelected++;
            	}
            	if (numSelected == 0) {
            		CdaTrace.error(TRACE_MASKT, CN, cn, "No LPAR selected");
            		CdaTrace.error(TRACE_MASKT, CN, cn, "GUI showErrorMsg for " + CDAUPD_SELECT_AT_LEAST_ONE_LPAR);
                    guiProxy.showErrorMsg(CDAUPD_NO_LPAR_SELECTED, CDAUPD_SELECT_AT_LEAST_ONE_LPAR, CALLER_ID, true);
            	} else {
            		done = true;
            		// lparQuality was read once before the loop, so its indexes still match
            		// selectedList while LPARs are being removed from the bundle.
            		for (int i=0; i<selectedList.length; i++) {
            			if (!selectedList[i]) {
            				aCdaUpdateBundle.removeUpdateableLpar(lparQuality[i]);
            			}
            		}
                }
            } 
        } catch (Exception ex) {			
			CdaTrace.error(TRACE_MASKT, CN, cn, ex.getMessage(), ex);
		    CdaException cdaEx;
		    if ( ex instanceof CdaException )
		       cdaEx = (CdaException) ex;
		    else 
			   cdaEx = new CdaException(ex);
	        CdaTrace.exit(TRACE_MASKT, CN, cn, cdaEx.getMessage());
		    throw cdaEx;
		}
        CdaTrace.exit(TRACE_MASKT, CN, cn, "");
    }

    /**
     * The bundle for the given VRMF is loaded into aCdaReleaseBundle, replacing any earlier
     * choice. A later startServiceFramework call on a request that has no update bundle yet builds
     * from it.
     */
    public void setReleaseBundle(String vrmf) throws CdaException {
    	String cn = "setReleaseBundle";
    	CdaTrace.begin(TRACE_MASKT, CN, cn, vrmf);
    	aCdaReleaseBundle = CdaHmcImageLibrary.getCdaImageLibrary().getReleaseBundle(vrmf);
    	CdaTrace.exit(TRACE_MASKT, CN, cn, "");
    }
    
	/**
	 * The method asks CdaManager for another running update request. If one exists at status 180
	 * or 30, it is set to 200. Any other status shows a message and throws. When there is no other
	 * request, nothing changes.
	 */
	private void closePreviousRequest() throws CdaException {
    	String cn = "closePreviousRequest";
    	CdaTrace.begin(TRACE_MASKT, CN, cn, "");
    	
    	CdaUpdateRequestMgr otherRequest = CdaManager.getCdaManager().getOtherRunningUpdateRequest(this);
    	if (otherRequest != null) {
    		// Only a terminated or suspended request may be closed
    		if (otherRequest.status == 180 || otherRequest.status == 30) {
    			otherRequest.setStatus(200);
    		} else {
    			try {
    				guiProxy.showErrorMsg("", CDAUPD_OTHER_RUNNING_REQUEST_FOUND, "ECDAUPD", true);
    			} catch (Exception ex) {
    				CdaTrace.error(TRACE_MASKT, CN, cn, "GUI error", ex);
    			}
    			throw new CdaException("Found another running request");
    		}
    	}
    	
    	CdaTrace.exit(TRACE_MASKT, CN, cn, "");
	}
	
    /**
     * The HMC update path runs once with a CdaFakeGUIProxy and fixed argument strings. Exceptions
     * are printed rather than rethrown.
     */
    public static void main(String[] args) {
        try {
        	String mtms = "mtms";
        	GUIProxy guiProxy = new CdaFakeGUIProxy();
        	String lockToken = "CdaLockToken";
        	
            CdaUpdateRequestMgr updateMgr = new CdaUpdateRequestMgr(mtms, guiProxy, lockToken);
            updateMgr.startHmcUpdateRequest();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

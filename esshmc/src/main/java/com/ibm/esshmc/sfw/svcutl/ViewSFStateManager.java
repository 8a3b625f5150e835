package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.CmdLineHelper;
import com.ibm.esshmc.sfw.util.Details;
import com.ibm.esshmc.sfw.util.StorageFacilityWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

/**
 * This class provides the logic to determine if a call to a storage facility
 * can be ended successfully and without negatively affecting the customer
 * applications. It invokes the HMC and storage facility state retrievers to get the
 * state and display the desired information.
 */

public class ViewSFStateManager {

	/**
	 * CALLER_ID
	 * 
	 */
	private static final String CALLER_ID = "ECUPMLM";
	/**
	 *  OUTPUT_TRACE_MASKT
	 */
	public static final String OUTPUT_TRACE_MASKT = "ECASSFCT";
	/**
	 *  OUTPUT_TRACE_MASKF
	 */
	public static final String OUTPUT_TRACE_MASKF = "ECASSFCF";
	/**
	 *  TRACE_MASKT
	 */
	public static final String TRACE_MASKT = "EHMCEOCT";
	/**
	 *  TRACE_MASKF
	 */
	public static final String TRACE_MASKF = "EHMCEOCF";
	/**
	 *  TRACE_MASKD
	 */
	public static final String TRACE_MASKD = "EHMCEOCD";

	/**
	 *  ERROR
	 */
	private final static String ERROR = "ECASEC01";
	/**
	 *  UNEXPECTED_ERROR_ENCOUNTERED
	 */
	private final static String UNEXPECTED_ERROR_ENCOUNTERED = "ECASEC02";

	/**
	 *  HMC_FILE_SYSTEM_ERROR
	 */
	private final static String HMC_FILE_SYSTEM_ERROR = "EHMCEC03";

	/**
	 *  HMC_FILE_SYSTEM_BAD
	 */
	private final static String HMC_FILE_SYSTEM_BAD = "EHMCEC04";

	/**
	 *  ESSNI_SERVER_STATE_ERROR
	 */
	private final static String ESSNI_SERVER_STATE_ERROR = "EHMCEC05";

	/**
	 *  DS8000_SERVER_STATE_ERROR
	 */
	private final static String DS8000_SERVER_STATE_ERROR = "EHMCEC06";

	/**
	 *  SERVICEABLE_EVENTS_ERROR
	 */
	private final static String SERVICEABLE_EVENTS_ERROR = "EHMCEC07";

	/**
	 *  LARGE_FILE_TRANSFER_ERROR
	 */
	private final static String LARGE_FILE_TRANSFER_ERROR = "EHMCEC08";

	/**
	 *  LARGE_FILE_TRANSFER_DISABLED
	 */
	private final static String LARGE_FILE_TRANSFER_DISABLED = "EHMCEC09";

	/**
	 *  HMC_PEER_NODE_ERROR
	 */
	private final static String HMC_PEER_NODE_ERROR = "EHMCEC10";

	/**
	 *  RESOURCE_MGRS_HMC_ERROR
	 */
	private final static String RESOURCE_MGRS_HMC_ERROR = "EHMCEC11";

	/**
	 *  SF_OBJECT_ERROR
	 */
	private final static String SF_OBJECT_ERROR = "EHMCEC12";

	/**
	 *  SYSTEM_LPAR_OBJECTS_ERROR
	 */
	private final static String SYSTEM_LPAR_OBJECTS_ERROR = "EHMCEC13";

	/**
	 *  HMC_MGMT_DOMAIN_ERROR
	 */
	private final static String HMC_MGMT_DOMAIN_ERROR = "EHMCEC14";

	/**
	 *  RESOURCE_MGRS_LPAR_ERROR
	 */
	private final static String RESOURCE_MGRS_LPAR_ERROR = "EHMCEC15";

	/**
	 *  RMC_OBJECTS_LPAR_ERROR
	 */
	private final static String RMC_OBJECTS_LPAR_ERROR = "EHMCEC16";
	
	/**
	 * When true, results go to standard output; when false, they go into returnMap for the GUI
	 * panel.
	 */
	boolean runCommandLineInterface_ = false;
	String guiErrString = null;
	boolean displayErrorMsg = false;

	String target_sf_mtms_ = null; //  The target storage facility

	SFStateRetriever sfRetriever = null;
	HMCStateRetriever hmcRetriever = null;

	/**
	 * keys and detailData are never cleared, so calling retrieveData again on the same instance
	 * appends to them and overwrites detail entries that share a key.
	 */
	Vector keys = new Vector();
	Map detailData = new HashMap();

	Map returnMap = null;

	/**
	 * These are static, so each constructor call overwrites the values for every instance.
	 */
	static boolean showDetails = false;
	static boolean queryAll = false;

	private List sfList = new ArrayList(); //  a list of all storage facilities
	private int sfCount = 0; //  counts the number of storage facilities that are checked.

	GUIProxy _gui = null;

	public ViewSFStateManager(boolean queryAllSFsFlag, boolean showDetailsFlag, String target_sf_mtms) {
		Trace.trace(TRACE_MASKT, "->ViewSFStateManager.ViewSFStateManager()");
		queryAll = queryAllSFsFlag;
		showDetails = showDetailsFlag;

		if (!queryAll) {
			target_sf_mtms_ = target_sf_mtms;
			System.out.println("StorageFacilityMTMS is : " + target_sf_mtms_);
			Trace.trace(TRACE_MASKT, "<->ViewSFStateManager.ViewSFStateManager(" + target_sf_mtms + ")");

		} else {
			System.out.println("User choose to query all Storage facilities.");
			Trace.trace(TRACE_MASKT, "->ViewSFStateManager.ViewSFStateManager(): User choose to query all storage facilities");
		}

		Trace.trace(TRACE_MASKT, "<-ViewSFStateManager.ViewSFStateManager()");
	} //  End constructor

	public static void main(String[] args) {
		boolean queryAllFlag = false;
		boolean showDetails = false; //  default
		String sfMTMS = null;
		System.out.println("Number of arguements = " + args.length);
		// Two or three arguments are accepted: -s, then a target or all, then an optional
		// -details.
		if (args == null || ((args != null) && (args.length < 2) || (args.length > 3))) {
			printUsage();
			return;
		}

		System.out.println(args[0] + " " + args[1]);
		// Any target other than "all" must be exactly 16 characters long; its content is not
		// checked.
		if ((args[0].equals("-s")) && ((args[1].equals("all")) || (args[1].length() == 16))) {
			if ((args.length == 3) && (!args[2].equals("-details"))) {
				printUsage();
				return;
			}

			if (args[1].equals("all")) {
				queryAllFlag = true;
			} else {
				sfMTMS = args[1];
			}

			if (args.length == 3) {
				showDetails = true;
			}
		} else {
			printUsage();
			return;
		}

		ViewSFStateManager manager = new ViewSFStateManager(queryAllFlag, showDetails, sfMTMS);
		manager.runCommandLineInterface_ = true;
		manager.retrieveData();

		System.out.println("*********** END OF CALL - DONE *******************");
		System.exit(0);
	}

	public void startProcess(String target_sf_mtms_, GUIProxy gui) throws PanelDisplayException {
		try {
			Trace.trace(TRACE_MASKT, "->ViewSFStateManager.startProcess()");
			this.target_sf_mtms_ = target_sf_mtms_;
			//  save the GUI proxy
			_gui = gui;

			runCommandLineInterface_ = false;
			// The busy dialog is closed whether or not retrieveData throws; on an exception the
			// catch block below then shows the error.
			gui.startBusyDlg("View Storage Facility State", "<html>Performing system checks..... please wait..<br>This may take up to several minutes depending on the state of the Storage Facility<br><br> </HTML>", "eoc");
			try {
				retrieveData();
			} finally {
				gui.endBusyDlg("eoc");
			}

			// An error from a failed check is shown first, and the overview panel is still
			// displayed afterwards with whatever results were collected up to that point.
			if (displayErrorMsg) {
				gui.showErrorMsg(ERROR, guiErrString, null, true);
			}
			gui.displayPanel("EndOfCallOverviewPanel", returnMap, null, this.target_sf_mtms_);
			Trace.trace(TRACE_MASKT, "<-ViewSFStateManager.startProcess()");
		} catch (Exception e) {
			if (e instanceof PanelDisplayException) {
				throw ((PanelDisplayException) e);
			} else {
				gui.showErrorMsg(ERROR, UNEXPECTED_ERROR_ENCOUNTERED, null, true);
			}
		}
	}

	public void getDetailedMsg(String key) throws PanelDisplayException {
		Trace.trace(TRACE_MASKT, "->ViewSFStateManager.getDetailedMsg(" + key + ")");
		// If the key is unknown, detailsData is null and the details panel is shown with a null
		// value.
		String detailsData = (String) detailData.get(key);
		Trace.trace(TRACE_MASKT, "<->ViewSFStateManager.getDetailedMsg()" + ":returning data=" + detailsData);

		//  Place the desired details information into the map and display
		//  the details panel
		HashMap dataMap = new HashMap();
		dataMap.put("Details", detailsData);
		_gui.displayPanel("EndOfCallDetailsPanel", dataMap, null, null);

		Trace.trace(TRACE_MASKT, "<-ViewSFStateManager.getDetailedMsg()");
	}

	/**
	 * Runs each of the tests to determine if the caller can end their call on
	 * this HMC.
	 * This method must runs several commands to obtain the status.  The details of 
	 * each test are added to the return map and the result of each test determines if
	 * the user should end the call
	 * @return 0 when the checks ran or stopped on a failed check, -1 when a check returned no result.
	 */

	public int retrieveData() {

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "->ViewSFStateManager.retrieveData()");

		// Only the error state is reset here; the accumulated keys, detailData and sfCount carry
		// over from earlier runs.
		displayErrorMsg = false;
		guiErrString = null;

		final String FMT = "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@";

		Details details = null;

		hmcRetriever = new HMCStateRetriever();

		// 1.  Check HMC File system status
		String hmcmsg = "Start HMC checks";
		int hmcFileSystemStatus = 0;

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, FMT);
			Trace.trace(TRACE_MASKT, "@@@    " + hmcmsg);
			Trace.trace(TRACE_MASKT, FMT);
		}
		if (runCommandLineInterface_) {
			System.out.println(FMT);
			System.out.println("@@@    " + hmcmsg);
			System.out.println(FMT);
		} else {
			// returnMap is created only in GUI mode. printDetails writes into it when
			// runCommandLineInterface_ is false, so it must exist before the first check is
			// printed.
			returnMap = (Map) new LinkedHashMap();
		}
		details = hmcRetriever.HMCFileSystemSizeCheck();
		printDetails(details);

		// A null result means the check could not run (return -1). A result with its error flag
		// set means the check ran and failed (return 0). Either way, later checks are skipped.
		if (details == null) {
			displayErrorMsg = true;
			guiErrString = HMC_FILE_SYSTEM_ERROR;
			return -1;
		} else {
			keys.add(details.getKey());
			detailData.put(details.getKey(), details.getDetailsData());
			if (details.isError()) {
				displayErrorMsg = true;
				guiErrString = HMC_FILE_SYSTEM_BAD;
				return 0;
			}
		}

		// 2 Check ESS Server status
		details = hmcRetriever.ESSNIServerStateCheck();
		printDetails(details);

		if (details == null) {
			displayErrorMsg = true;
			guiErrString = ESSNI_SERVER_STATE_ERROR;
			return -1;
		} else {
			keys.add(details.getKey());
			detailData.put(details.getKey(), details.getDetailsData());
		}

		// 3. Check VMS Hardware Management Server
		details = hmcRetriever.DS8000SMServerStateCheck();
		printDetails(details);

		if (details == null) {
			displayErrorMsg = true;
			guiErrString = DS8000_SERVER_STATE_ERROR;
			return -1;
		} else {
			keys.add(details.getKey());
			detailData.put(details.getKey(), details.getDetailsData());
		}

		// 4. Determine if there are outstanding Serviceable events
		char[] numOpenSE = null;

		if (target_sf_mtms_ != null) {
			details = hmcRetriever.OpenServiceableEventsCheck(target_sf_mtms_);
		} else {
			details = hmcRetriever.OpenServiceableEventsCheck();

		}

		printDetails(details);

		if (details == null) {
			displayErrorMsg = true;
			guiErrString = SERVICEABLE_EVENTS_ERROR;
			return -1;
		} else {
			keys.add(details.getKey());
			detailData.put(details.getKey(), details.getDetailsData());
		}

		// 5. Check if the domain has been created
		int s = 0;

		// The result of this check and several that follow is used without a null check, so a null
		// return here throws a NullPointerException rather than setting an error code.
		details = hmcRetriever.verifyHMCPeerDomain();
		printDetails(details);
		keys.add(details.getKey());
		detailData.put(details.getKey(), details.getDetailsData());

		// 6. Verify that the HMC is the peer node
		s = 0;
		details = hmcRetriever.verifyHMCPeerNode();
		printDetails(details);
		keys.add(details.getKey());
		detailData.put(details.getKey(), details.getDetailsData());

		if (details.isError()) {
			displayErrorMsg = true;
			guiErrString = HMC_PEER_NODE_ERROR;
			return 0;
		}
		// 7. Verify Resource Managers on the management domain HMC
		s = 0;
		details = hmcRetriever.verifyRMCResourceMgrsOnHMC();
		printDetails(details);
		keys.add(details.getKey());
		detailData.put(details.getKey(), details.getDetailsData());
		if (details.isError()) {
			displayErrorMsg = true;
			guiErrString = RESOURCE_MGRS_HMC_ERROR;
			return 0;
		}

		//  8. Are there storage facility objects on the Mgmt domain
		s = 0;
		// This call fills sfList, which the LPAR check and the loop below depend on; it must run
		// before them.
		details = hmcRetriever.verifyStorageFacilityObjects(sfList, queryAll, target_sf_mtms_);
		printDetails(details);
		keys.add(details.getKey());
		detailData.put(details.getKey(), details.getDetailsData());
		if (details.isError()) {
			displayErrorMsg = true;
			guiErrString = SF_OBJECT_ERROR;
			return 0;
		}

		//  9. Are there systems LPAR on the Mgmt domain
		List sfLPARlist = null;
		s = 0;
		details = hmcRetriever.verifySystemLPARObjects(sfList);
		printDetails(details);
		keys.add(details.getKey());
		detailData.put(details.getKey(), details.getDetailsData());
		if (details.isError()) {
			displayErrorMsg = true;
			guiErrString = SYSTEM_LPAR_OBJECTS_ERROR;
			return 0;
		}

		String lparMsg = "Start LPAR checks";
		;
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, FMT);
			Trace.trace(TRACE_MASKT, "@@@    " + lparMsg);
			Trace.trace(TRACE_MASKT, FMT);
		}
		if (runCommandLineInterface_) {
			System.out.println(FMT);
			System.out.println("@@@    " + lparMsg);
			System.out.println(FMT);

		}

		//  creating the SFstateRetriever object outside the sfList look 
		sfRetriever = new SFStateRetriever();
		char[] numFailedLargeFileTransferThreads = null;

		// loop through all the storage facilities in the array list
		ListIterator it = sfList.listIterator();
		StorageFacilityWrapper sfToBeChecked = null;
		String sfmtms = null;

		// Each storage facility is checked in turn. The first failing gating check returns and
		// leaves the remaining facilities unchecked.
		while (it.hasNext()) {
			sfCount++;
			sfToBeChecked = (StorageFacilityWrapper) it.next();
			sfRetriever.setSFtobeChecked(sfToBeChecked);

			// 1. Are there Large File Transfer Threads that did not start up
			details = sfRetriever.verifyLargeFileTransferThread();
			printDetails(details);

			if (details == null) {
				displayErrorMsg = true;
				guiErrString = LARGE_FILE_TRANSFER_ERROR;
				return -1;
			} else {
				keys.add(details.getKey());
				detailData.put(details.getKey(), details.getDetailsData());
				if (details.isError()) {
					displayErrorMsg = true;
					guiErrString = LARGE_FILE_TRANSFER_DISABLED;
					return 0;
				}
			}

			// 2. Is the storage facility object in the Mgmty Domain
			details = sfRetriever.verifyHMCManagementDomain();
			printDetails(details);
			keys.add(details.getKey());
			detailData.put(details.getKey(), details.getDetailsData());

			if (details.isError()) {
				displayErrorMsg = true;
				guiErrString = HMC_MGMT_DOMAIN_ERROR;
				return 0;
			}

			// 3. Verify Resource Managers on the LPAR
			details = sfRetriever.verifyResourceManagersOnLpar();
			printDetails(details);
			keys.add(details.getKey());
			detailData.put(details.getKey(), details.getDetailsData());
			if (details.isError()) {
				displayErrorMsg = true;
				guiErrString = RESOURCE_MGRS_LPAR_ERROR;
				return 0;
			}

			// 4. Verify RMC Objects on the LPAR
			details = sfRetriever.verifyRMCObjectsOnLPAR();
			printDetails(details);
			keys.add(details.getKey());
			detailData.put(details.getKey(), details.getDetailsData());
			if (details.isError()) {
				displayErrorMsg = true;
				guiErrString = RMC_OBJECTS_LPAR_ERROR;
				return 0;
			}

			// 5. Are all the target LPARs activated 
			details = sfRetriever.verifyLparsActivated();
			printDetails(details);
			keys.add(details.getKey());
			detailData.put(details.getKey(), details.getDetailsData());

			//  6. Is the LPAR IMLed.
			details = sfRetriever.verifyLparsIMLed();
			printDetails(details);
			keys.add(details.getKey());
			detailData.put(details.getKey(), details.getDetailsData());

			details = sfRetriever.checkSFPowerState();
			printDetails(details);
			keys.add(details.getKey());
			detailData.put(details.getKey(), details.getDetailsData());

			details = sfRetriever.checkSFSystemsPowerRunState();
			printDetails(details);
			keys.add(details.getKey());
			detailData.put(details.getKey(), details.getDetailsData());

			details = sfRetriever.verifyPowerOnOption();
			printDetails(details);
			keys.add(details.getKey());
			detailData.put(details.getKey(), details.getDetailsData());

			details = sfRetriever.verifyPowerOffPolicy();
			printDetails(details);
			keys.add(details.getKey());
			detailData.put(details.getKey(), details.getDetailsData());

			//  8. Are there any service locks
			details = sfRetriever.checkServiceLocks();
			printDetails(details);
			keys.add(details.getKey());
			detailData.put(details.getKey(), details.getDetailsData());

			//  8. Are there bad DDMs
			int queryBadDdmsRC = sfRetriever.queryBadDdms();
			String ddmErrorMsg = sfRetriever.getDDMErrorDetails(queryBadDdmsRC);

			// A nonzero return from the bad DDM query replaces the DA load state check with a
			// failed result under the same key, so both outcomes appear in the same place.
			if (queryBadDdmsRC != 0) {
				details = new Details(true, "FAILED", ddmErrorMsg, sfRetriever.getKey("VerifyDaLoadState"));
			} else {
				details = sfRetriever.verifyDaLoadState();
			}
			printDetails(details);
			// From this point on, results go into detailData but not into keys, so they have
			// details but are not listed among the keys.
			detailData.put(details.getKey(), details.getDetailsData());

			//  9. Check for Pinned Data
			details = sfRetriever.queryPinnedData();
			printDetails(details);
			detailData.put(details.getKey(), details.getDetailsData());

			// Retrieve resources states
			sfmtms = sfToBeChecked.getSfMtms();
			RetrieveResourcesStates rrs = null;

			try {
				rrs = new RetrieveResourcesStates();
				details = rrs.getResourcesStates(sfmtms);
				printDetails(details);
				detailData.put(details.getKey(), details.getDetailsData());
				details = rrs.quiescedDetails;
				printDetails(details);
				detailData.put(details.getKey(), details.getDetailsData());
				details = rrs.fencedDetails;
				printDetails(details);
				detailData.put(details.getKey(), details.getDetailsData());

			} catch (Exception e) {
				String exceptionTrace = CmdLineHelper.getStackTraceString(e);
				Trace.trace(TRACE_MASKF, "<-ViewSFStateManager.retrieveData():" + "Exception occured: " + exceptionTrace);

			}
		} // while

		return 0;

	}

	/**
	 * Does nothing.
	 */
	public void refresh() {}

	public void printDetails(Details details) {
		final String FMT = "***********************************************************";
		final String FMT2 = "-----------------------------------------------------------";
		if (details == null) {
			System.out.println("###");
			Trace.trace(OUTPUT_TRACE_MASKF, "ERROR :Passed null object to print.");
			return;
		}

		String k = details.getKey();
		String display = details.getDisplayData();
		String detailsData = details.getDetailsData();

		if (1 <= Trace.LEVEL) {
			Trace.trace(OUTPUT_TRACE_MASKT, FMT);
			Trace.trace(OUTPUT_TRACE_MASKT, k + "\t\t" + display);
			Trace.trace(OUTPUT_TRACE_MASKT, FMT2);
			Trace.trace(OUTPUT_TRACE_MASKT, "DETAILS: \n" + detailsData);
		}

		if (runCommandLineInterface_) {
			System.out.println(FMT);
			System.out.println(k + "\t\t " + display);
			if (showDetails) {
				System.out.println(FMT2);
				System.out.println("DETAILS: \n" + detailsData);
			}
		} else {
			// In GUI mode, returnMap must already exist; it is created in retrieveData.
			returnMap.put("" + k, display);
		}

	}

	private static void printUsage() {
		System.out.println("Usage: checkSFstates -s <storageFacilityMTMS>|all [-details]");
	}
} //  end of class

/*
 * Drives a status panel for one storage-facility LPAR and its partner LPAR, and runs the quiesce,
 * resume, shutdown and activate actions on it. showLparControl is the entry point: it splits a
 * target string into storage-facility MTMS, LPAR id and managed-system MTMS, then looks up the
 * LPAR name and location code over RMC, which also fills sfi_mtms_ and activePeerDomain_. It then
 * calls getAllStatusInfo once for the target and once for the partner; each call merges an
 * lssyscfg activation state, an IML query and server-status queries into one lparState code.
 * getAdditionalInfo and getIMLStatusDisplayString turn those codes into panel text. The action and
 * refresh methods read the instance fields that path sets, so showLparControl must have run first.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.fru.MmIndependentFru;
import com.ibm.esshmc.sfw.util.CmdLineHelper;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.fw.base.ISvlPrimaryKey;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class QRServerManager {

	/**
	 * Passed as the caller id to every showErrorMsg call.
	 */
	private static final String CALLER_ID = "ECASQRM";

	/**
	 * Trace masks: the T mask carries entry, exit and progress traces, the F mask failures, and
	 * the D mask the raw RMC error details in runEssServerAction, runEssServerPartitionAction and
	 * the static query helpers.
	 */
	public static final String TRACE_MASKT = "ESULPART";

	public static final String TRACE_MASKF = "ESULPARF";

	public static final String TRACE_MASKD = "ESULPARD";

	private static final String AUIML_FILE = "com.ibm.esshmc.gui.auiml.QRServer";

	/**
	 * Panel id handed to guiProxy_.displayPanel together with the LinkedHashMap built in
	 * showLparControl.
	 */
	private static final String PANEL_NAME = "ProfilePanel";

	/**
	 * Keys shared by the panel data map and by the maps returned from getAllStatusInfo, so
	 * showLparControl can read status maps and fill the panel with the same names.
	 */
	private static final String PANELDATA_SFI_MTMS = "sfi_mtms";

	private static final String PANELDATA_LPAR_NAME = "lparName";

	private static final String PANELDATA_LPAR_STATE = "lparState";

	private static final String PANELDATA_IML_STATE = "IMLCompleteState";

	private static final String PANELDATA_PARTNER_IML_STATE = "partnerIMLCompleteState";

	private static final String PANELDATA_PART_ACTV_STATE = "PartitionActivationState";

	private static final String PANELDATA_LPAR_PARTNER_STATE = "lparPartnerState";

	private static final String PANELDATA_ADDITIONALINFO = "AdditionalInfo";

	private static final String PANELDATA_NO_RSSTART_STATE = "noRsStart";

	private static final String PANELDATA_IML_STATUS_STR = "IMLCompleteStatusString";

	private static final String PANELDATA_ADDITITONAL_INFO_MORE = "AdditionalInfoMore";

	/**
	 * lparState codes produced by getAllStatusInfo and switched on in getAdditionalInfo. When
	 * getServerStatus succeeds, its raw result becomes lparState, so that result is read with this
	 * same numbering.
	 */
	private static final int ONLINE = 0;

	private static final int OFFLINE = 1;

	private static final int RESUMING = 2;

	private static final int QUIESCING = 3;

	private static final int FENCED = 4;

	private static final int BATTERY_CHARGING = 5;

	private static final int IN_PROGRESS = 6;

	private static final int RM_IN_PROGRESS = 7;

	private static final int AIX_STARTED = 8;

	private static final int NOT_ACTIVATED = 9;

	/**
	 * Matched case-insensitively against the trimmed state column from lssyscfg in
	 * getAllStatusInfo. Any other state string counts as IN_PROGRESS.
	 */
	private static final String STATE_RUNNING = "Running";

	private static final String STATE_NOTACTIVATED = "Not Activated";

	/**
	 * Result codes returned by quiesce, resume, shutdown, activate and refresh. NOERROR_DONTEXIT
	 * is the default for success or a declined confirmation. DONT_REFRESH is returned only by
	 * resume when norsStart blocks it.
	 */
	public static final int NOERROR_EXIT = 0;

	public static final int NOERROR_DONTEXIT = 1;

	public static final int ERROR_QUIESE = 2;

	public static final int ERROR_RESUME = 3;

	public static final int ERROR_SHUTDOWN = 4;

	public static final int ERROR_ACTIVATE = 5;

	public static final int DONT_REFRESH = 6;

	/**
	 * Message ids passed to the guiProxy_ dialog calls as titles and texts; the proxy resolves
	 * them.
	 */
	private final static String CONFIRM_TITLE_QUIESCE = "ECASQRM001";

	private final static String CONFIRM_MSG_QUIESCE = "ECASQRM002";

	private final static String CONFIRM_TITLE_RESUME = "ECASQRM003";

	private final static String CONFIRM_MSG_RESUME = "ECASQRM004";

	private final static String CONFIRM_TITLE_SHUTDOWN = "ECASQRM005";

	private final static String CONFIRM_MSG_SHUTDOWN = "ECASQRM006";

	private final static String CONFIRM_TITLE_ACTIVATE = "ECASQRM007";

	private final static String CONFIRM_MSG_ACTIVATE = "ECASQRM008";

	private final static String ERROR_TITLE_QUIESCE = "ECASQRM009";

	private final static String ERROR_MSG_QUIESCE = "ECASQRM010";

	private final static String ERROR_TITLE_RESUME = "ECASQRM011";

	private final static String ERROR_MSG_RESUME = "ECASQRM012";

	private final static String ERROR_TITLE_SHUTDOWN = "ECASQRM013";

	private final static String ERROR_MSG_SHUTDOWN = "ECASQRM014";

	private final static String ERROR_TITLE_ACTIVATE = "ECASQRM015";

	private final static String ERROR_MSG_ACTIVATE = "ECASQRM016";

	private final static String ERROR_TITLE_LPARINFO_RMC = "ECASQRM017";

	private final static String ERROR_MSG_LPARINFO_RMC = "ECASQRM018";

	private final static String ERROR_TITLE_LPARINFO_SYS = "ECASQRM019";

	private final static String ERROR_MSG_LPARINFO_SYS = "ECASQRM020";

	private final static String QUIESCE_STARTED_TITLE = "ECASQRM021";

	private final static String QUIESCE_STARTED_INFO = "ECASQRM022";

	private final static String RESUME_STARTED_TITLE = "ECASQRM023";

	private final static String RESUME_STARTED_INFO = "ECASQRM024";

	private final static String SHUTDOWN_STARTED_TITLE = "ECASQRM025";

	private final static String SHUTDOWN_STARTED_INFO = "ECASQRM026";

	private final static String ACTIVATE_STARTED_TITLE = "ECASQRM027";

	private final static String ACTIVATE_STARTED_INFO = "ECASQRM028";

	private final static String ACTIVATE_STARTED_BUSYDLG_MSG = "ECASQRM029";

	private final static String RESUME_STARTED_BUSYDLG_MSG = "ECASQRM030";

	private final static String REFRESH_STATUS_TITLE = "ECASQRM031";

	private final static String REFRESH_STATUS_INFO = "ECASQRM032";

	private final static String QUIESCE_BUSYDLG_TITLE = "ECASQRM033";

	private final static String QUIESCE_BUSYDLG_INFO = "ECASQRM034";

	private final static String TITLE_RESUME_SERVER = "ECASQRM035";

	private final static String GENERAL_MSG_CANNOT_RESUME = "ECASQRM036";

	private final static String TITLE_SHUTDOWN_SERVER = "ECASQRM037";

	private final static String CONFIRM_MSG_QUIESCE_NORSSTART_EXISTS = "ECASQRM038";

	private final static String QUERYING_INFO_BUSYDLG_MSG = "ECASQRM039";

	private final static String TITLE_QUIESCE_SERVER = "ECASQRM040";

	private final static String GENERAL_MSG_CANNOT_SHUTDOWN = "ECASQRM041";

	/**
	 * Quiesce failure message ids chosen by validateQuiesceReturnCodes, which appends the returned
	 * codes after a "^" separator.
	 */
	private final static String QUIESCE_ERROR_CODE_1 = "ECASQRM042";

	private final static String QUIESCE_ERROR_CODE_110 = "ECASQRM043";

	private final static String QUIESCE_ERROR_CODE_113_PINNED = "ECASQRM044";

	private final static String QUIESCE_ERROR_CODE_113_NONPINNED = "ECASQRM045";

	private final static String QUIESCE_ERROR_CODE_113 = "ECASQRM046";

	private final static String QUIESCE_ERROR_CODE_114 = "ECASQRM047";

	private final static String QUIESCE_ERROR_CODE_253 = "ECASQRM048";

	private final static String QUIESCE_ERROR_CODE_UNEXPECTED = "ECASQRM049";

	private final static String QUIESCE_INVALID_RESPONSE_MSG = "ECASQRM050";

	/**
	 * Set by showLparControl. The dialog and refresh methods use it without a null check, so they
	 * need a prior showLparControl call.
	 */
	private GUIProxyImpl guiProxy_ = null;

	/**
	 * Raw target string, kept so that both refresh methods can call showLparControl again with the
	 * same target.
	 */
	private String selectedTarget_ = null;

	/**
	 * Last panel data map built by showLparControl.
	 */
	private LinkedHashMap panelMap_ = null;

	/**
	 * Storage facility MTMS, the part of the target before " - ". It is used in most RMC select
	 * strings.
	 */
	public String sf_mtms_ = null;

	/**
	 * Derived in queryLparName from sf_mtms_ and the last character of the LPAR location code.
	 * quiesce passes it to runLparResourceAction.
	 */
	public String sfi_mtms_ = null;

	/**
	 * sfi_mtms_ with every '*' replaced by '.'. It is added as the ActivePeerDomain term to the
	 * select strings. The same value is used when querying the partner LPAR.
	 */
	private String activePeerDomain_ = null;

	/**
	 * Managed system MTMS from the target string. getAllStatusInfo replaces it locally with the
	 * partner's value when querying the partner.
	 */
	private String ms_mtms_ = null;

	private String lparId_ = null;

	/**
	 * Once set, showLparControl does not query the name again. getPartnerLparName and the server
	 * id rely on its last two characters.
	 */
	public String lparName_ = null;

	/**
	 * Filled by queryLparName. lookForNoRsStartFile and quiesce use it for the target LPAR, and
	 * checkRIOLoop derives a managed system MTMS from it.
	 */
	public String lparLocationCode_ = null;

	/**
	 * "0" or "1", taken from the second-to-last character of lparName_. getAllStatusInfo flips it
	 * for the partner, and quiesce decodes it as the action argument.
	 */
	public String serverId_ = null;

	/**
	 * Second line of additional info. getAdditionalInfo resets it and may set it. showLparControl
	 * adds it to the panel only when it is non-null.
	 */
	public String addInfoMore_ = null;

	/**
	 * When true, confirmations count as accepted, most error and result dialogs are skipped, and
	 * progress is printed to the console.
	 */
	private boolean TESTER = false;

	/**
	 * First IML state of the partner, -1 until showLparControl stores it. getAdditionalInfo reads
	 * it, so it must be stored before that call.
	 */
	private int partnerIMLState_ = -1;

	public QRServerManager(boolean isTester, String sf_mtms, String ms_mtms,
			String lparId) {
		// These values are overwritten when showLparControl parses a target. Until queryLparName
		// runs, sfi_mtms_, activePeerDomain_ and lparName_ stay null.
		TESTER = isTester;
		sf_mtms_ = sf_mtms;
		ms_mtms_ = ms_mtms;
		lparId_ = lparId;

	}

	public QRServerManager(boolean isTester) {
		// All identifiers are filled later by parseSelectedTarget and queryLparName through
		// showLparControl.
		TESTER = isTester;
	}

	private void setPanelMap(LinkedHashMap panelMap) {
		panelMap_ = panelMap;
	}

	/**
	 * Expects "SF_MTMS - LPARID*MS_MTMS". For example, "A - 3*B" gives sf_mtms_ "A", lparId_ "3"
	 * and ms_mtms_ "B". selectedTarget_ is stored before validation, so it keeps even a target
	 * that fails to parse.
	 */
	public void parseSelectedTarget(String target) throws Exception {
		// parse target SF_MTMS - LPARID*MS_MTMS
		selectedTarget_ = target;
		// The separator includes the spaces. A target with no " - ", or with more than one, gives
		// a length other than 2 and raises an Exception.
		String[] splitTarget = target.split(" - ");
		if (splitTarget.length != 2) {
			throw new Exception(
					"!--QRServerManager.parseSelectedTarget: Error while parsing SF_MTMS, LPAR_ID, MS_MTMS ");
		}

		sf_mtms_ = splitTarget[0];
		String remainingTarget = splitTarget[1];
		// Splits at the first '*'. Without a '*', indexOf is -1 and substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		int starIndex = remainingTarget.indexOf("*", 0);
		lparId_ = remainingTarget.substring(0, starIndex);
		ms_mtms_ = remainingTarget.substring(starIndex + 1,
				remainingTarget.length());
	}

	/**
	 * Builds and shows the panel: parse the target, resolve the LPAR name once, query target and
	 * partner status, derive the texts, then display the map. RMC failures and command-line
	 * failures each end in their own error dialog. Any other exception, including a parse error,
	 * is rethrown as PanelDisplayException with the stack trace text.
	 */
	public void showLparControl(GUIProxyImpl guiProxy, String selectedTarget)
			throws PanelDisplayException {

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"->QRManager.showLparControl" );
		}
		try {
			guiProxy_ = guiProxy;
			parseSelectedTarget(selectedTarget);
			// The name is only queried while lparName_ is null. After that, later refreshes reuse
			// the cached name, location code, sfi_mtms_ and activePeerDomain_ until cleanup clears
			// lparName_.
			if (lparName_ == null) {
				lparName_ = queryLparName(lparId_, sf_mtms_, ms_mtms_);
				if (lparName_ == null) {
					guiProxy_.showErrorMsg(ERROR_TITLE_LPARINFO_RMC,
							ERROR_MSG_LPARINFO_RMC, CALLER_ID, true);
					return;
				}
				// Reads the second-to-last character: a name ending in "01" gives "0", and any
				// character other than '0' gives "1". A name shorter than two characters throws
				// here.
				int len = lparName_.length();
				if (lparName_.substring(len - 2, len - 1).equals("0"))
					serverId_ = "0";
				else
					serverId_ = "1";
			}
			// The target call returns a map or throws. Only the partner call can return null, when
			// the partner's managed system MTMS cannot be found.
			HashMap lparInfo = getAllStatusInfo(false);
			Integer lparState = (Integer) lparInfo.get(PANELDATA_LPAR_STATE);
			HashMap partnerLparInfo = getAllStatusInfo(true);
			if (partnerLparInfo == null) {
				guiProxy_.showErrorMsg(ERROR_TITLE_LPARINFO_RMC,
						ERROR_MSG_LPARINFO_RMC, CALLER_ID, true);
				return;
			}
			Integer lparPartnerState = (Integer) partnerLparInfo
					.get(PANELDATA_LPAR_STATE);
			Integer IMLCompleteState = (Integer) lparInfo
					.get(PANELDATA_IML_STATE);
			// Must be stored before getAdditionalInfo and getIMLStatusDisplayString, because both
			// treat a partner IML state of 2 as battery charging.
			partnerIMLState_ = ((Integer) partnerLparInfo
					.get(PANELDATA_IML_STATE)).intValue();
			String partitionActivationState = (String) lparInfo
					.get(PANELDATA_PART_ACTV_STATE);
			Boolean noRsStart = (Boolean) lparInfo.get(PANELDATA_NO_RSSTART_STATE);
			Trace.trace(TRACE_MASKT,
					"<->QRManager.showLparControl: lparInfo: [name=" + lparName_
							+ ", sfi_mtms=" + sfi_mtms_ + ", lparState="
							+ lparState + ", partition running state= "
							+ partitionActivationState
							+ " , noRsstartFile Exists= " + noRsStart.toString()
							+ " ]");
			String additional = getAdditionalInfo(lparState.intValue(),
					IMLCompleteState.intValue(), partitionActivationState,
					lparPartnerState.intValue());
			String imlStateString = getIMLStatusDisplayString(IMLCompleteState,
					noRsStart, lparState.intValue(), partnerIMLState_);
			// LinkedHashMap keeps insertion order, so the trace listing below shows the entries in
			// the order they are put.
			LinkedHashMap panelData = new LinkedHashMap();
			panelData.put(PANELDATA_SFI_MTMS, sfi_mtms_);
			panelData.put(PANELDATA_LPAR_NAME, lparName_);
			panelData.put(PANELDATA_PART_ACTV_STATE, partitionActivationState);
			panelData.put(PANELDATA_IML_STATE, IMLCompleteState);
			panelData.put(PANELDATA_PARTNER_IML_STATE,
					new Integer(partnerIMLState_));
			panelData.put(PANELDATA_LPAR_STATE, lparState);
			panelData.put(PANELDATA_ADDITIONALINFO, additional);
			// addInfoMore_ was just reset and maybe set by getAdditionalInfo, so the panel shows
			// only the second line of this call.
			if (addInfoMore_ != null) {
				panelData.put(PANELDATA_ADDITITONAL_INFO_MORE, addInfoMore_);
			}
			panelData.put(PANELDATA_LPAR_PARTNER_STATE, lparPartnerState);
			panelData.put(PANELDATA_NO_RSSTART_STATE, noRsStart);
			panelData.put(PANELDATA_IML_STATUS_STR, imlStateString);

			setPanelMap(panelData);

			// Builds one "key: value" trace line per panel entry. Each value's toString is called,
			// so every entry must be non-null.
			Iterator it = panelData.keySet().iterator();
			String panelMap = "";
			while (it.hasNext()) {
				String key = it.next().toString();
				String value = panelData.get(key).toString();
				panelMap = panelMap + "    " + key + ": " + value + "\n";
			}
			Trace.trace(TRACE_MASKT,
					"<->QRManager.showLparControl: panel map:\n" + panelMap);
			this.guiProxy_.displayPanel(PANEL_NAME, panelData, null, null);
			Trace.trace(TRACE_MASKT,
					"<->QRManager.showLparControl: finished displaying panel... ");

		} catch (RmcException rmce) {
			// RMC query failures, including those from getAllStatusInfo and queryLparName, end
			// here and show the RMC error dialog instead of the panel.
			Trace.trace(TRACE_MASKF,
					"!<-QRServerManager.showLparControl:Caught RmcException: "
							+ rmce.getMessage());
			guiProxy_.showErrorMsg(ERROR_TITLE_LPARINFO_RMC,
					ERROR_MSG_LPARINFO_RMC, CALLER_ID, true);
		} catch (CommandLineException cle) {
			// Thrown when lssyscfg fails in getPartitionActivationState. getAllStatusInfo passes
			// it through unchanged so that it reaches this separate system error dialog.
			Trace.trace(TRACE_MASKF,
					"!<-QRServerManager.showLparControl:Caught CommandLineException: "
							+ cle.getMessage());
			guiProxy_.showErrorMsg(ERROR_TITLE_LPARINFO_SYS,
					ERROR_MSG_LPARINFO_SYS, CALLER_ID, true);
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF,
					"!<-QRServerManager.showLparControl:Caught Exception: "
							+ getStackTraceString(e));
			throw new PanelDisplayException(getStackTraceString(e));
		}
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"<-QRManager.showLparControl" );
		}
	}

	/**
	 * Chooses the first-line text from lparState, the partner state and the partner IML state, and
	 * may set addInfoMore_ as a second line. A partner in BATTERY_CHARGING or with IML state 2
	 * takes priority in most branches. For example, lparState OFFLINE, partner ONLINE and IMLState
	 * 0 gives "LPAR is in service mode, IML is complete." with "Valid actions are Resume and
	 * Shutdown." A state outside the switch keeps "No additional information".
	 */
	public String getAdditionalInfo(int lparState, int IMLState,
			String partitionActivationState, int lparPartnerState) {
		String additional = "No additional information";
		Trace.trace(TRACE_MASKT,
				"->QRManager.getAdditionalInfo: lparState = " + lparState);
		Trace.trace(TRACE_MASKT,
				"->QRManager.getAdditionalInfo: IMLCompleteState = "
						+ IMLState);
		Trace.trace(TRACE_MASKT,
				"->QRManager.getAdditionalInfo: lparRunningState = "
						+ partitionActivationState);
		Trace.trace(TRACE_MASKT,
				"->QRManager.getAdditionalInfo: lparPartnerState = "
						+ lparPartnerState);
		Trace.trace(TRACE_MASKT,
				"->QRManager.getAdditionalInfo: partnerIMLCompleteState = "
						+ partnerIMLState_);
		// Cleared first so that the second line from an earlier call cannot leak into the current
		// panel.
		addInfoMore_ = null;
		switch (lparState) {
		case ONLINE:
			// For ONLINE, a partner that is also online is checked before the battery test, so the
			// battery text appears only when the partner is not online. The first branch leaves
			// addInfoMore_ null.
			if ((lparPartnerState == ONLINE)) {
				additional = "LPAR and its partner are online, valid action is Quiesce";
			} else if ((lparPartnerState == BATTERY_CHARGING)
					|| (partnerIMLState_ == 2)) {
				additional = "LPAR cannot be quiesced because partner is not online. Battery is charging.";
				addInfoMore_ = "No further actions are allowed. wait till battery is completely charged.";
			} else {
				additional = "LPAR cannot be quiesced because partner is not online";
			}
			break;
		case OFFLINE:
			// For OFFLINE, the battery check comes first. The partner then counts as available
			// when it is ONLINE or its IML state is 0 or 1; otherwise the text says the partner is
			// offline too.
			if ((lparPartnerState == BATTERY_CHARGING)
					|| (partnerIMLState_ == 2)) {
				additional = "LPAR is offline. Battery is charging.";
				addInfoMore_ = "No further actions are allowed. wait till battery is completely charged.";
			} else if ((lparPartnerState == ONLINE)
					|| (partnerIMLState_ == 0)
					|| (partnerIMLState_ == 1)) {
				// Only IML states 0, 1, 2 and 255 set text here. Any other value, such as the -100
				// sentinel, leaves the default text and a null addInfoMore_.
				if (IMLState == 0) {
					additional = "LPAR is in service mode, IML is complete.";
					addInfoMore_ = " Valid actions are Resume and Shutdown.";
				} else if (IMLState == 1) {
					additional = "LPAR is in service mode, IML is in progress.";
					addInfoMore_ = " Valid actions are Resume and Shutdown.";
				} else if (IMLState == 2) {
					additional = "Battery is charging. ";
					addInfoMore_ = "No further actions are allowed. wait till battery is completely charged.";
				} else if (IMLState == 255) {
					additional = "LPAR is in service mode, cpss0 is unavailable.";
					addInfoMore_ = " Valid actions are Resume and Shutdown.";
				}
			} else {
				additional = "LPAR is in service mode. Partner LPAR is also  offline ";
				addInfoMore_ = "Valid action is shutdown";
			}
			break;
		case RESUMING:
			if ((lparPartnerState == BATTERY_CHARGING)
					|| (partnerIMLState_ == 2)) {
				additional = "LPAR is resuming. Battery is charging.";
				addInfoMore_ = "No further actions are allowed. wait till battery is completely charged.";
			} else {
				additional = "LPAR is resuming.";
				addInfoMore_ = "No further actions are allowed. Refresh to see status.";
			}

			break;
		case QUIESCING:
			if ((lparPartnerState == BATTERY_CHARGING)
					|| (partnerIMLState_ == 2)) {
				additional = "LPAR is being quieced. Battery is charging.";
				addInfoMore_ = "No further actions are allowed. wait till battery is completely charged.";
			} else {
				additional = "LPAR is quiescing.";
				addInfoMore_ = "No further actions are allowed. Refresh to see status.";
			}
			break;
		// For FENCED, the checks are battery charging first, then an OFFLINE partner. Any other
		// partner state allows Quiesce, with no second line.
		case FENCED:
			if ((lparPartnerState == BATTERY_CHARGING)
					|| (partnerIMLState_ == 2)) {
				additional = "LPAR is Fenced. Battery is charging.";
				addInfoMore_ = "No further actions are allowed. wait till battery is completely charged.";
			} else if (lparPartnerState == OFFLINE) {
				additional = "LPAR is fenced. Partner LPAR is also offline";
				addInfoMore_ = "No further actions are allowed. Refresh to see status.";
			} else {
				additional = "LPAR is fenced. Valid action is Quiesce.";
			}
			break;
		// BATTERY_CHARGING on the LPAR itself needs no partner check.
		case BATTERY_CHARGING:
			additional = "Battery is charging.";
			addInfoMore_ = "No further actions are allowed. wait till battery is completely charged.";
			break;

		// The raw activation state string from lssyscfg is inserted into the text. For example, a
		// state "Starting" gives "LPAR is Starting."
		case IN_PROGRESS:
			if ((lparPartnerState == BATTERY_CHARGING)
					|| (partnerIMLState_ == 2)) {
				additional = "LPAR is "
						+ partitionActivationState
						+ ". Battery is charging";
				addInfoMore_ = "No further actions are allowed. Wait till battery is completely charged.";
			} else {
				additional = "LPAR is "
						+ partitionActivationState
						+ ".";
				addInfoMore_ = " No further actions are allowed. Refresh to see status";
			}
			break;
		// RM_IN_PROGRESS is what getAllStatusInfo reports when the IML query fails with one of its
		// recognised error codes.
		case RM_IN_PROGRESS:
			if ((lparPartnerState == BATTERY_CHARGING)
					|| (partnerIMLState_ == 2)) {
				additional = "LPAR is activating or resuming. Battery is charging.";
				addInfoMore_ = "No further actions are allowed. Wait till battery is completely charged.";
			} else {
				additional = "LPAR is activating or resuming, RM on target is not yet running.";
				addInfoMore_ = "No further actions are allowed. Refresh to see status.";

			}
			break;
		// AIX_STARTED is chosen in getAllStatusInfo when no server state is found and norsStart is
		// present. The two lines together name the utility to run.
		case AIX_STARTED:
			if ((lparPartnerState == BATTERY_CHARGING)
					|| (partnerIMLState_ == 2)) {
				additional = "LPAR is active. Battery is charging.";
				addInfoMore_ = "No further actions are allowed. Wait till battery is completely charged.";
			} else {
				additional = "LPAR is active. IML incomplete. If you wish to resume/shutdown, Please use ";
				addInfoMore_ = "reset norsStart Utility and then try to either resume or shutdown.";
			}
			break;
		// NOT_ACTIVATED comes from a "Not Activated" activation state, which is the case where
		// Activate is offered.
		case NOT_ACTIVATED:
			if ((lparPartnerState == BATTERY_CHARGING)
					|| (partnerIMLState_ == 2)) {
				additional = "LPAR is not avtivated. Battery is charging.";
				addInfoMore_ = "No further actions are allowed. Wait till battery is completely charged.";
			} else {
				additional = "LPAR is not active. Valid action is Activate.";
			}

			break;
		}
		return additional;
	}

	/**
	 * Returns a map with the activation state, IML state, lparState and noRsStart entries, for the
	 * target (false) or the partner (true). "Not Activated" maps to NOT_ACTIVATED, states other
	 * than "Running" map to IN_PROGRESS, and "Running" leads to an IML query and server-status
	 * queries. Recognised RMC error codes, found by searching exception messages, end early with
	 * fixed maps. Returns null only when the partner's managed system MTMS is null.
	 */
	public HashMap getAllStatusInfo(boolean partnerOrTarget)
			throws CommandLineException, RmcException {

		HashMap<String,Object> retMap = new HashMap<String,Object>();
		try {
			String lparName = lparName_;
			String server = serverId_;
			String ms_mtms = ms_mtms_;
			int lparState = -1;
			String partitionActivationState;
			// -100 marks an IML state that was not queried. getIMLStatusDisplayString shows it as
			// "IML Incomplete(-100)".
			int rsQueryIMLComplete = -100;
			String selectStr;
			boolean noRsStart = false;

			// For the partner, the name is derived from lparName_, the managed system MTMS comes
			// from RMC, and the server id is flipped. sf_mtms_ and activePeerDomain_ are shared
			// with the target.
			if (partnerOrTarget) {
				lparName = getPartnerLparName();
				// get ms_mtms of partner lpar
				ms_mtms = queryPartnerLparMsMtms();
				if (ms_mtms == null)
					return null;
				// "0" becomes "1" and any other value becomes "0". A null serverId_ throws a
				// NullPointerException here.
				if (server.equals("0"))
					server = "1";
				else
					server = "0";
				Trace
						.trace(
								TRACE_MASKT,
								"<->QRServerManager.getAllStatusInfo: querying PARTNER lpar information, "
										+ lparName + ", ms_mtms = " + ms_mtms
										+ ", server = " + server);
				if (TESTER) {
					System.out
							.println("--QRServerManager.getAllStatusInfo: querying PARTNER lpar information, "
									+ lparName
									+ ", ms_mtms = "
									+ ms_mtms
									+ ", server = " + server);
				}
			} else {
				Trace
						.trace(
								TRACE_MASKT,
								"<->QRServerManager.getAllStatusInfo: querying TARGET lpar information, "
										+ lparName + ", ms_mtms = " + ms_mtms
										+ ", server = " + server);
				if (TESTER) {
					System.out
							.println("--QRServerManager.getAllStatusInfo: querying TARGET lpar information, "
									+ lparName
									+ ", ms_mtms = "
									+ ms_mtms
									+ ", server = " + server);
				}
			}
			// Throws CommandLineException when lssyscfg fails. The catch at the end rethrows it
			// unchanged.
			partitionActivationState = getPartitionActivationState(ms_mtms,
					lparName);
			if (partitionActivationState.equalsIgnoreCase(STATE_NOTACTIVATED)) {
				Trace
						.trace(
								TRACE_MASKT,
								"<-> RServerManager.getAllStatusInfo: lpar is not running, state = "
										+ partitionActivationState);
				if (TESTER) {
					System.out
							.println("--QRServerManager.getAllStatusInfo: lpar is not running, state = "
									+ partitionActivationState);
				}
				lparState = NOT_ACTIVATED;
				rsQueryIMLComplete = -100;
				noRsStart = false;
			} else if (partitionActivationState.equalsIgnoreCase(STATE_RUNNING)) {

				Trace
						.trace(
								TRACE_MASKT,
								"<->QRServerManager.getAllStatusInfo: lpar is running, state = "
										+ partitionActivationState);
				if (TESTER) {
					System.out
							.println("-- QRServerManager.getAllStatusInfo: lpar is running, state = "
									+ partitionActivationState);
				}
				// The same select string feeds the IML query and any queryResourceStatus fallback
				// below.
				selectStr = "storageFacilityMTMS=='" + sf_mtms_
						+ "' && lparName=='" + lparName + "'"
						+ " && ActivePeerDomain=='" + activePeerDomain_ + "'";
				try {

					rsQueryIMLComplete = queryIMLComplete(selectStr);
				} catch (RmcException re) {
					// The error codes are found by substring search. This works because every
					// wrapping layer between here and the RMC call builds its message from
					// getStackTraceString of the cause, which starts with the cause's toString.
					String rmcErr = re.getMessage();
					// The test works in two steps. A message containing 2610-426 or 2107-006 goes
					// to the else branch as "RM not running", with IML state 255. Otherwise
					// 2107-004 gives RM_IN_PROGRESS with IML state 254, and any other message is
					// rethrown.
					if ((rmcErr.indexOf("2610-426") == -1)
							&& (rmcErr.indexOf("2107-006") == -1)) {
						if (rmcErr.indexOf("2107-004") != -1) { // service action failed:
																// set lparState to RM_IN_PROGRESS
							Trace
									.trace(
											TRACE_MASKF,
											"!<--QRServerManager.getAllStatusInfo: ServiceAction failed with Rnc=254.");
							retMap.put(PANELDATA_PART_ACTV_STATE,
									"Activating/Resuming");
							retMap.put(PANELDATA_IML_STATE,
									new Integer(254));
							retMap.put(PANELDATA_LPAR_STATE,
									new Integer(RM_IN_PROGRESS));
							retMap.put(PANELDATA_NO_RSSTART_STATE,
									new Boolean(false));
							return retMap;
						}

						if (TESTER) {
							System.out.println("robin error: " + rmcErr);
						}
						throw new RmcException(
								"!--QRServerManager.getAllStatusInfo: Caught Exception: "
										+ getStackTraceString(re));
					} else { // 2610-426 or 2107-006
						// RM is not running on the target.
						// Set lparState = RM_IN_PROGRESS.
						Trace
								.trace(TRACE_MASKF,
										"!<--QRServerManager.getAllStatusInfo: RM on target not is not running.");
						if (TESTER) {
							System.out
									.println("!<--QRServerManager.getAllStatusInfo: RM on target not is not running.");
						}
						retMap.put(PANELDATA_PART_ACTV_STATE,
								"Activating/Resuming");
						retMap.put(PANELDATA_IML_STATE,
								new Integer(255));
						retMap
								.put(PANELDATA_LPAR_STATE,
										new Integer(RM_IN_PROGRESS));
						retMap
								.put(PANELDATA_NO_RSSTART_STATE,
										new Boolean(false));
						return retMap;
					}
				}
				// IML state 2 ends the query at once with BATTERY_CHARGING; no server status is
				// asked for.
				if (rsQueryIMLComplete == 2) { // battery Charging
					Trace
							.trace(
									TRACE_MASKT,
									"<->QRServerManager.getAllStatusInfo: Battery Charging, rsQueryIMLComplete = "
											+ rsQueryIMLComplete);
					retMap.put(PANELDATA_PART_ACTV_STATE,
							partitionActivationState);
					retMap.put(PANELDATA_IML_STATE, new Integer(2));
					retMap.put(PANELDATA_LPAR_STATE, new Integer(
							BATTERY_CHARGING));
					retMap.put(PANELDATA_NO_RSSTART_STATE,
							new Boolean(false));
					return retMap;
				} else if (rsQueryIMLComplete == 0 || rsQueryIMLComplete == 1) { // IML complete
																					// or ongoing
					Trace
							.trace(
									TRACE_MASKT,
									"<->QRServerManager.getAllStatusInfo: cpss0 is available, rsQueryIMLComplete = "
											+ rsQueryIMLComplete);
					if (TESTER) {
						System.out
								.println("--QRServerManager.getAllStatusInfo: cpss0 is available, rsQueryIMLComplete = "
										+ rsQueryIMLComplete);
					}

					try {
						// With IML state 0 or 1, the raw result of getServerStatus becomes
						// lparState directly, so it must use the ONLINE to NOT_ACTIVATED
						// numbering.
						lparState = getServerStatus(sf_mtms_, lparName);
						noRsStart = lookForNoRsStartFile(lparName);
					} catch (RmcException srse) {

						// check the error message and call
						// queryResourceStatus
						String rmcErr = srse.getMessage();
						// Only a failure whose message contains 2107-004 goes on to the
						// queryResourceStatus fallback. Any other failure returns IN_PROGRESS with
						// "Running- Server State unknown".
						Trace
								.trace(
										TRACE_MASKF,
										"!<--QRServerManager.getAllStatusInfo: Exception caught  in getServerStaus: "
												+ rmcErr);
						if (TESTER) {
							System.out
									.println("!<--QRServerManager.getAllStatusInfo: Exception caught in getServerStatus:"
											+ rmcErr);
						}
						if (rmcErr.indexOf("2107-004") == -1) {
							Trace
									.trace(
											TRACE_MASKF,
											"!<--QRServerManager.getAllStatusInfo: getServerStatus failed: queryResourceStatus also failed");
							Trace
									.trace(
											TRACE_MASKF,
											"!<--QRServerManager.getAllStatusInfo: "
													+ rmcErr);
							retMap.put(PANELDATA_PART_ACTV_STATE,
									"Running- Server State unknown");
							retMap
									.put(
											PANELDATA_IML_STATE,
											new Integer(
													rsQueryIMLComplete));
							retMap.put(PANELDATA_LPAR_STATE, new Integer(
									IN_PROGRESS));
							retMap.put(PANELDATA_NO_RSSTART_STATE,
									new Boolean(false));

							return retMap;
						}

						// The fallback first queries with "s": a result of 1 means OFFLINE.
						// Otherwise it queries with "f": a result of 1 means FENCED. If both
						// return 0, lparState stays -1 and is resolved below from norsStart.
						try {
							int server_status = queryResourceStatus(selectStr,
									server, "s");
							if ((server_status == 1))
								lparState = OFFLINE;
							if (lparState == -1) {
								server_status = queryResourceStatus(selectStr,
										server, "f");
								if ((server_status == 1))
									lparState = FENCED;
							}

						} catch (RmcException qrse) {
							String rmcErr1 = srse.getMessage();
							if (TESTER) {
								System.out
										.println("!<--QRServerManager.getAllStatusInfo: getServerStatus failed: queryResourceStatus also failed");
							}
							if (TESTER) {
								System.out
										.println("!<--QRServerManager.getAllStatusInfo: "
												+ rmcErr1);
							}
							Trace
									.trace(
											TRACE_MASKF,
											"!<--QRServerManager.getAllStatusInfo: getServerStatus failed: queryResourceStatus also failed");
							Trace
									.trace(
											TRACE_MASKF,
											"!<--QRServerManager.getAllStatusInfo: "
													+ rmcErr1);
							retMap
									.put(PANELDATA_PART_ACTV_STATE,
											"Running- Server State unknown");
							retMap
									.put(
											PANELDATA_IML_STATE,
											new Integer(
													rsQueryIMLComplete));
							retMap.put(PANELDATA_LPAR_STATE, new Integer(
									IN_PROGRESS));
							retMap.put(PANELDATA_NO_RSSTART_STATE,
									new Boolean(false));
							return retMap;
						}
						// lookForNoRsStartFile catches its own failures and returns false, so it
						// cannot throw here. It looks up the partner's location code when lparName
						// is the partner name.
						noRsStart = lookForNoRsStartFile(lparName);
						// No server state was found: an existing norsStart gives AIX_STARTED,
						// otherwise IN_PROGRESS. This keeps the -1 guard below from firing on this
						// path.
						if ((lparState == -1)) {
							if (noRsStart == true) {
								lparState = AIX_STARTED;
							} else {
								lparState = IN_PROGRESS;
							}
						}

					}

					Trace
							.trace(TRACE_MASKT,
									"<->QRServerManager.getAllStatusInfo: lparState = "
											+ lparState);
					if (TESTER) {
						System.out
								.println("--QRServerManager.getAllStatusInfo: lparState = "
										+ lparState);
					}

				} else { // cpss0 is unavailable
					// Reached for any IML state other than 0, 1 or 2, such as 255 or -1. Here the
					// resource status queries run first and getServerStatus is the fallback, which
					// is the reverse of the branch above.
					Trace
							.trace(
									TRACE_MASKT,
									"<->QRServerManager.getAllStatusInfo: cpss0 is unavailable, rsQueryIMLComplete = "
											+ rsQueryIMLComplete);
					if (TESTER) {
						System.out
								.println("--QRServerManager.getAllStatusInfo: cpss0 is unavailable, rsQueryIMLComplete = "
										+ rsQueryIMLComplete);
					}
					// Same order as the fallback above: "s" selects OFFLINE, then "f" selects
					// FENCED, and each is chosen only when the query returns 1.
					try {
						int server_status = queryResourceStatus(selectStr,
								server, "s");
						if ((server_status == 1))
							lparState = OFFLINE;
						if (lparState == -1) {
							server_status = queryResourceStatus(selectStr,
									server, "f");
							if ((server_status == 1))
								lparState = FENCED;
						}

					} catch (RmcException srse) {
						String rmcErr = srse.getMessage();
						// Only a message containing 2107-005 allows the getServerStatus fallback.
						// Any other failure returns IN_PROGRESS with the "Server State unknown"
						// activation text.
						if (rmcErr.indexOf("2107-005") == -1) { // 2107-005 not
																	// found in
																	// the
																	// Exception
																	// String.
							Trace
									.trace(
											TRACE_MASKF,
											"!<--QRServerManager.getAllStatusInfo: queryResourceStatus failed: and 2107-005 not found in Exception ");
							Trace
									.trace(
											TRACE_MASKF,
											"!<--QRServerManager.getAllStatusInfo: "
													+ rmcErr);
							retMap
									.put(PANELDATA_PART_ACTV_STATE,
											"Running- Server State unknown");
							retMap.put(PANELDATA_IML_STATE, new Integer(
									rsQueryIMLComplete));
							retMap.put(PANELDATA_LPAR_STATE, new Integer(
									IN_PROGRESS));
							retMap.put(PANELDATA_NO_RSSTART_STATE,
									new Boolean(false));
							return retMap;
						} else { // 2107-005 found in Exception String
							Trace
									.trace(TRACE_MASKF,
											"!<--QRServerManager.getAllStatusInfo: "
													+ rmcErr);

							// On success, the raw getServerStatus value becomes lparState. On any
							// failure, the state-unknown map is returned.
							try {
								// query RSCT for the LPAR state
								lparState = getServerStatus(sf_mtms_,
										lparName);

							} catch (Exception e2) {
								Trace
										.trace(
												TRACE_MASKF,
												"!<-->QRServerManager.getAllStatusInfo: queryResourceStatus failed: getServerStatus also Failed  ");
								Trace
										.trace(
												TRACE_MASKF,
												"!<-->QRServerManager.getAllStatusInfo: "
														+ rmcErr);
								retMap
										.put(PANELDATA_PART_ACTV_STATE,
												"Running- Server State unknown");
								retMap
										.put(
												PANELDATA_IML_STATE,
												new Integer(
														rsQueryIMLComplete));
								retMap
										.put(
												PANELDATA_LPAR_STATE,
												new Integer(
														IN_PROGRESS));
								retMap
										.put(
												PANELDATA_NO_RSSTART_STATE,
												new Boolean(false));
								return retMap;
							}

						}
					}
					// This step runs whether the state came from the resource status queries or
					// from getServerStatus. norsStart is consulted for the state only if lparState
					// is still -1.
					noRsStart = lookForNoRsStartFile(lparName);
					if ((lparState == -1)) {
						if (noRsStart == true) {
							lparState = AIX_STARTED;
						} else {
							lparState = IN_PROGRESS;
						}
					}
					Trace.trace(TRACE_MASKT,
							"<->QRServerManager.getAllStatusInfo: lparState = "
									+ lparState);

					if (TESTER) {
						System.out
								.println("--QRServerManager.getAllStatusInfo: lparState = "
										+ lparState);
					}

				}
			} else { // partition activation state is something other than
						// running or not_activated. Set lparState to
						// IN_PROGRESS.
				Trace
						.trace(
								TRACE_MASKT,
								"<-> RServerManager.getAllStatusInfo: lpar is in some progress, state = "
										+ partitionActivationState);
				if (TESTER) {
					System.out
							.println("--QRServerManager.getAllStatusInfo: lpar is in some progress, state = "
									+ partitionActivationState);
				}
				// noRsStart keeps its initial false on this path, and the IML state stays at the
				// -100 sentinel.
				lparState = IN_PROGRESS;
				rsQueryIMLComplete = -100;

			}
			// Only reached when a status query itself returned -1. The RmcException is rewrapped
			// by the catch below.
			if (lparState == -1) { // lpar state could not be identified.
									// Shouldn't get
									// here.
				throw new RmcException(
						"!<--QRServerManager.getAllStatusInfo: lpar status could not be identified");
			}
			// Normal exit: the map carries the activation state string as reported, which the
			// panel shows directly.
			retMap.put(PANELDATA_PART_ACTV_STATE, partitionActivationState);
			retMap.put(PANELDATA_IML_STATE, new Integer(rsQueryIMLComplete));
			retMap.put(PANELDATA_LPAR_STATE, new Integer(lparState));
			retMap.put(PANELDATA_NO_RSSTART_STATE, new Boolean(noRsStart));

		} catch (CommandLineException e) {
			// Rethrown unchanged so that showLparControl can tell an lssyscfg failure from an RMC
			// failure.
			throw e;
		} catch (Exception e) {
			// Every other exception, including the RmcExceptions thrown above, is wrapped again as
			// RmcException, and the cause's stack trace text is embedded in the message.
			Trace.trace(TRACE_MASKF,
					"!<--QRServerManager.getAllStatusInfo: Caught Exception: "
							+ getStackTraceString(e));
			throw new RmcException(
					"!--QRServerManager.getAllStatusInfo: Caught Exception: "
							+ getStackTraceString(e));
		}
		return retMap;

	}

	/**
	 * Looks up the partner partition by sf_mtms_ and the derived partner name, and returns its
	 * managedSystemMTMS. queryRmcObject has already rejected a missing attribute, so null comes
	 * only from an empty query result or a null data value. getAllStatusInfo returns null for the
	 * partner in that case.
	 */
	public String queryPartnerLparMsMtms() throws RmcException {

		if (1 <= Trace.LEVEL) {
			Trace
					.trace(TRACE_MASKT,
							"->QRManager.queryPartnerLparMsMtms()" );
		}
		String partner_ms_mtms = null;
		String partner_lpar_name = getPartnerLparName();
		String selectStr = "storageFacilityMTMS=='" + sf_mtms_ + "' && "
				+ "lparName=='" + partner_lpar_name + "'";
		Vector attributeList = new Vector();
		attributeList.add("managedSystemMTMS");
		Map results = queryEssStorageFacilityPartition(selectStr, attributeList);
		if (results != null) {
			CtString ctdata = (CtString) results.get("managedSystemMTMS");
			partner_ms_mtms = ctdata.getData();
			if (partner_ms_mtms == null) {
				Trace.trace(TRACE_MASKT,
						"--QRServerManager.queryLparName: ERROR, partner ms_mtms is NULL ");
			}
		}
		Trace.trace(TRACE_MASKT,
				"<->QRServerManager.queryLparName: partner ms_mtms =  "
						+ partner_ms_mtms);
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"<-QRManager.queryPartnerLparMsMtms()");
		}
		return partner_ms_mtms;

	}

	/**
	 * Builds the partner name by flipping the second-to-last character and keeping the rest. For
	 * example, "XYZ01" splits into "XYZ", server "0" and runtime "1", giving "XYZ11". lparName_
	 * must be set and at least two characters long.
	 */
	public String getPartnerLparName() {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"->QRManager.getPartnerLparName()" );
		}
		String lparName = lparName_.substring(0, lparName_.length() - 2);
		String lparRuntime = lparName_.substring(lparName_.length() - 1,
				lparName_.length());
		String lparServerId = lparName_.substring(lparName_.length() - 2,
				lparName_.length() - 1);
		String partnerServer;
		if (lparServerId.equals("0")) {
			partnerServer = "1";
		} else {
			partnerServer = "0";
		}
		String partnerLparName = lparName + partnerServer + lparRuntime;
		if (1 <= Trace.LEVEL) {
			Trace
					.trace(
							TRACE_MASKT,
							"<-QRManager.getPartnerLparName() : partnerName: "
									+ partnerLparName);
		}
		return partnerLparName;

	}

	/**
	 * Runs the queryResourceStatus action on the single matching server resource, passing
	 * "cpserver" plus the server id (for example "cpserver1") and the action letter. In
	 * getAllStatusInfo the letter is "s" or "f". Only return codes 0 and 1 are results; every
	 * other code throws. The catch wraps those throws again, so callers see one RmcException whose
	 * message holds the inner text.
	 */
	public int queryResourceStatus(String selectStr, String server,
			String primaryAction) throws RmcException {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"<-QRManager.queryResourceStatus() " );
		}
		int returnStatus = -1;
		try {
			Map hostResponse;
			hostResponse = runEssServerAction(selectStr, "queryResourceStatus",
					new CtDataType[] {
							new CtString("cpserver" + server),
							new CtString(primaryAction) });
			// A response without returnCode makes this line throw a NullPointerException, which
			// the catch turns into an RmcException.
			CtInt32 returnCodeVal = (CtInt32) hostResponse.get("returnCode");
			int returnCode = returnCodeVal.getData();
			Trace.trace(TRACE_MASKT,
					"-- QRServerManager.queryResourceStatus: resource status: "
							+ returnCode);
			if (returnCode == 1 || returnCode == 0) {
				returnStatus = returnCode;

			} else if (returnCode == 252) {
				throw new RmcException(
						"!<- QRServerManager.queryResourceStatus: error code = 255, ioctl call failed");
			} else if (returnCode == 253) {
				throw new RmcException(
						"!<- QRServerManager.queryResourceStatus: error code = 253,  Invalid command option");
			} else if (returnCode == 254) {
				throw new RmcException(
						"!<- QRServerManager.queryResourceStatus: error code = 253,  MLE error detected by this function");
			} else {
				throw new RmcException(
						"!<- QRServerManager.queryResourceStatus: return code = "
								+ returnCode + ", unknown status");
			}
		} catch (Exception e) {
			if (TESTER) {
				System.out
						.println("QRServerManager.queryResourceStatus: Caught exception: "
								+ getStackTraceString(e));
			}
			Trace.trace(TRACE_MASKF,
					"!<- QRServerManager.queryResourceStatus: Caught Exception: "
							+ getStackTraceString(e));
			throw new RmcException(getStackTraceString(e));
		}
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"<-QRManager.queryResourceStatus() : returnStatus: "
							+ returnStatus);
		}
		return returnStatus;
	}

	/**
	 * Runs the queryIMLCompleteStatus action and returns the first response's returnCode as the
	 * IML state. getAllStatusInfo reads 2 as battery charging, 0 or 1 as complete or in progress,
	 * and anything else as unavailable. On failure the message is rewrapped but keeps the RMC
	 * error text that getAllStatusInfo searches.
	 */
	public int queryIMLComplete(String selectStr) throws RmcException {
		int imlStatus = -1;

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"->QRManager.queryIMLComplete() : selectStr: " + selectStr);
		}
		try {
			if (TESTER) {
				System.out
						.println("--QRServerManager.queryIMLComplete: checking cpss0 availability for lpar: "
								+ selectStr + ".......");
			}
			Map[] responses = runEssServerResourceAction(
					"queryIMLCompleteStatus", selectStr);
			CtInt32 rc = (CtInt32) responses[0].get("returnCode");

			// A response map without returnCode is reported as a failed status query instead of
			// returning the -1 start value.
			if (rc == null) {
				throw new RmcException(
						"!<--QRServerManager.queryIMLComplete: could not get status");
			}
			imlStatus = rc.getData();
		} catch (Exception e) {
			if (TESTER) {
				System.out
						.println("QRServerManager.queryIMLComplete: Caught exception: "
								+ e.getMessage());
			}
			Trace.trace(TRACE_MASKF,
					"!<- QRServerManager.queryIMLComplete: Caught Exception: "
							+ getStackTraceString(e));
			throw new RmcException(
					"!<- QRServerManager.queryIMLComplete: Caught Exception: "
							+ getStackTraceString(e));
		}

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"<-QRManager.queryIMLComplete() : imlstate: " + imlStatus);
		}
		return imlStatus;

	}

	// query RM in general
	private final Map queryEssStorageFacilityPartition(String selectStr,
			Vector attributeList) throws RmcException {
		// Queries the storage facility partition class with local scope through queryRmcObject. It
		// therefore returns one map of the requested attributes, returns null, or throws.
		if (1 <= Trace.LEVEL) {
			Trace
					.trace(TRACE_MASKT,
							"->QRManager.queryEssStorageFacilityPartition(String, Vector)" );
		}

		Map lparProps = queryRmcObject("IBM.EssStorageFacilityPartition",
				attributeList, selectStr, true);
		if (1 <= Trace.LEVEL) {
			Trace
					.trace(TRACE_MASKT,
							"<-QRManager.queryEssStorageFacilityPartition(String, Vector)" );
		}
		return lparProps;
	}

	// query RM in general
	public Map queryRmcObject(String className, Vector attributeList,
			String selectStr, boolean qLocal) throws RmcException {
		// Queries a resource class with QueryRMC and requires exactly one resource carrying every
		// requested attribute; the check makes each later get on the map non-null. It returns null
		// only when QueryRMC returns null. Every failure, including the checks here, is rewrapped
		// as RmcException with the stack trace text.
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"->QRManager.queryRmcObject" );
		}
		Map result = null;
		Map[] results = null;
		try {

			results = QueryRMC.queryResourceManager(className, attributeList,
					selectStr, qLocal);
			if (results == null)
				return null;

			// Zero or several resources throw. This means a select string that is not unique fails
			// instead of silently using the first match.
			checkResultSize(results);
			Iterator it = attributeList.iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				// A requested attribute missing from the result throws, so callers can cast and
				// read each requested attribute without a null check.
				CtDataType ctdata = (CtDataType) results[0].get(key);
				if (ctdata == null) {
					Trace.trace(TRACE_MASKT,
							"<->QRServerManager.queryRmcObject: ERROR, " + key
									+ " is NULL ");
					if (TESTER) {
						System.out
								.println("--QRServerManager.queryRmcObject: ERROR, "
										+ key + " is NULL ");
					}
					throw new RmcException(
							"!<--QRServerManager.queryRmcObject: ERROR, " + key
									+ " is NULL ");
				}
				Trace.trace(TRACE_MASKT,
						"<->QRServerManager.queryRmcObject: Object ="
								+ className + ", " + key + " = "
								+ ctdata.toString());
				if (TESTER) {
					System.out
							.println("--QRServerManager.queryRmcObject: Object ="
									+ className
									+ ", "
									+ key
									+ " = "
									+ ctdata.toString());
				}
			}
		} catch (Exception e) {
			throw new RmcException(getStackTraceString(e));
		}

		if (1 <= Trace.LEVEL) {
			Trace
					.trace(TRACE_MASKT,
							"<-QRManager.queryRmcObject()" );
		}
		// After checkResultSize, results has exactly one element.
		result = results[0];
		return result;
	}

	/**
	 * Finds the partition by LPAR id and both MTMS values, and returns its name. As side effects
	 * it sets lparLocationCode_, sfi_mtms_ and activePeerDomain_, which later select strings need.
	 * Returns null when the query finds nothing, and throws if the name or location code is null.
	 */
	public String queryLparName(String lparId, String sf_mtms, String ms_mtms)
			throws RmcException {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"->QRManager.queryLparName()" );
		}
		Map result = null;
		String selectStr = "lparId=='" + lparId + "' && "
				+ "storageFacilityMTMS=='" + sf_mtms + "' && "
				+ "managedSystemMTMS=='" + ms_mtms + "'";
		Vector attributeList = new Vector();
		attributeList.add("lparName");
		attributeList.add("locationCode");

		result = queryEssStorageFacilityPartition(selectStr, attributeList);
		if (result == null) {
			return null;
		}
		CtString ctdata = (CtString) result.get("lparName");
		String lparName = ctdata.getData();
		ctdata = (CtString) result.get("locationCode");
		lparLocationCode_ = ctdata.getData();
		if ((lparName == null) || (lparLocationCode_ == null)) {
			Trace.trace(TRACE_MASKT,
					"<->QRServerManager.queryLparName: ERROR, lparName is NULL ");
			throw new RmcException(
					"--QRServerManager.queryLparName: ERROR, lparName is NULL ");
		}
		// sfi_mtms_ is sf_mtms with its last character replaced by the last character of the
		// location code. For example, sf_mtms "M*S0" and a location code ending in "1" give
		// "M*S1". The next step then makes activePeerDomain_ "M.S1".
		int len = sf_mtms.length();
		int locCodeLen = lparLocationCode_.length();
		String lparLocCodeLocSuffix = lparLocationCode_
				.substring(locCodeLen - 1);
		sfi_mtms_ = sf_mtms.substring(0, len - 1) + lparLocCodeLocSuffix;
		// get rid of asterisk
		activePeerDomain_ = sfi_mtms_.replace('*', '.');
		Trace.trace(TRACE_MASKT,
				"<-->QRServerManager.queryLparName: lpar name =  " + lparName);
		Trace.trace(TRACE_MASKT,
				"<-->QRServerManager.queryLparName: SFI_MTMS =  " + sfi_mtms_);

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"<-QRManager.queryLparName()" );
		}
		return lparName;

	}

	// query RSCT ESS resources.
	public int getServerStatus(String sf_mtms, String lparName)
			throws RmcException {
		// Returns the single server status value for the LPAR, selected by MTMS, name and
		// activePeerDomain_. Any count other than one throws. getAllStatusInfo uses the value
		// directly as an lparState code.
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"->QRManager.getServerStatus" );
		}
		String selectStr = "storageFacilityMTMS=='" + sf_mtms + "' && "
				+ "lparName=='" + lparName + "'" + " && ActivePeerDomain=='"
				+ activePeerDomain_ + "'";
		int lparStatus[] = QueryRMC.getServerStatus(new String[] { new String(
				selectStr) });
		if (lparStatus.length != 1) {
			Trace.trace(TRACE_MASKT,
					"!<--QRServerManager.getServerStatus: Query returned "
							+ lparStatus.length + " resources");
			throw new RmcException(
					"!<--QRServerManager.getServerStatus: Query returned "
							+ lparStatus.length + " resources");
		}
		Trace.trace(TRACE_MASKT,
				"--QRServerManager.queryLparName: lpar state =  "
						+ lparStatus[0]);
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"<-QRManager.getServerStatus" );
		}

		return lparStatus[0];
	}

	/**
	 * Runs a service action in the ESS Resource Manager
	 * 
	 * @param selectStr
	 *            Used to uniquely identify the storage facility to seek a
	 *            resource.
	 * @param actionName
	 *            Name of service action in the ESS resource manager.
	 * @param args
	 *            CtDataTypes to pass to the service action.
	 * @return Response from the ESS RM service action.
	 * @exception RmcException
	 *                When the Remote ESS RM Action has error.
	 */
	public Map runEssServerAction(String selectStr, String actionName,
			CtDataType[] args) throws RmcException {

		// Finds exactly one server resource in DM scope, then checks the data bean for errors. If
		// the bean has errors, it throws an RmcException built from them. Otherwise it invokes the
		// action with args packed as structured data and returns the single response map. Every
		// failure, including the PanelDisplayException for several matches, leaves as
		// RmcException.
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"-> QRServerManager.runAction("
							+ selectStr + ")" );
		}
		Map result_ = null;
		Map[] hostResponse = null;

		com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl essRM = new com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl();
		try {
			HashMap env = new HashMap();

			// The resource class and DM session scope are fixed. Only selectStr varies between
			// callers.
			env.put("className", "IBM.EssServer");
			env.put("sessionScope", "DM");
			essRM.setEnvironment(env);
			Collection col = essRM.findByCriteria(selectStr, null);
			if (1 <= Trace.LEVEL) {
				Trace
						.trace(
								TRACE_MASKT,
								"<->QRServerManager.runAction() found resources "
										+ col.toString());
			}
			if (TESTER) {
				System.out.println("QRServerManager.runAction() found resources " + col.toString());
			}

			if (col.size() == 0) {
				throw new RmcException("! QRServerManager.runAction(), runAction was not executed");

			}

			// A PanelDisplayException thrown inside the try is caught below and rethrown as
			// RmcException, so callers only see RmcException.
			if (col.size() > 1) {
				throw new PanelDisplayException("Query returned " + col.size() + " resources");

			}

			Iterator iDataBeans = col.iterator();

			RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) iDataBeans
					.next();
			// check for errors.
			if (TESTER) {
				System.out.println("QRServerManager.runAction: checking errors .... ");
			}
			// An error on the bean found for the query stops the call before any action is
			// invoked. The error ids and messages are joined into one exception message.
			Vector errors = dbean.getErrors();
			if (errors != null && errors.size() > 0) {
				String errMsg = "";
				for (int i = 0; i < errors.size(); i++) {
					RMCErrorInfo errorInfo = (RMCErrorInfo) errors.elementAt(i);
					if (errorInfo != null) {
						int id = errorInfo.getErrorId();
						String msg = errorInfo.getErrorMessage();
						errMsg = errMsg + "Error id =" + id + "\n" + msg;
					}
				}
				if (errMsg.length() > 0) {

					Trace.trace(TRACE_MASKD,
							"!<--QRServerManager.runAction(), errorinfo: "
									+ errMsg);
					if (TESTER)
					{
						System.out.println("!<--QRServerManager.runAction(), errorinfo: "
								+ errMsg);
					}
					throw new RmcException(errMsg);
				}
			} else {
				// no errors found on querying resource. Can invoke
				// service action now.

				if (TESTER) {
					System.out.println("QRServerManager.runAction: no errors found, invoking " + actionName);
				}
				CtStructuredData inputArgs = new CtStructuredData(args);

				// get the resource handle and run the action.
				ISvlPrimaryKey resourceHandle = dbean.getPrimaryKey();
				if (TESTER) {
					System.out.println("QRServerManager.runAction: dbean = >>" + dbean.toString() + "<<");
				}
				if (1 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKT,
							"<->QRServerManager.runAction()  resource handle= >>"
									+ resourceHandle + "<<");
				}
				if (TESTER) {
					System.out.println("--QRServerManager.runAction()  resource handle = >>" + resourceHandle + "<<");
				}

				hostResponse = essRM.invokeAction(actionName, resourceHandle,
						inputArgs);
				// The shared response check runs before the size check. Then exactly one response
				// map is required.
				MmIndependentFru.checkRMCResponse(hostResponse);
				if ((hostResponse == null) || (hostResponse.length != 1)) {
					String err = "--QRServerManager.runAction(): Host Response "
							+ ((hostResponse == null) ? "is NULL"
									: String.valueOf(hostResponse.length)
											+ " items");
					if (TESTER) {
						System.out.println(err);
					}
					throw new RmcException(err);
				}
				Trace.trace(TRACE_MASKT,
						"<-->QRServerManager.runAction()  hostResponse[0] key");
				Trace.trace(TRACE_MASKT, "       "
						+ hostResponse[0].keySet().toString());
				if (TESTER) {
					System.out
							.println("--QRServerManager.runAction()  hostResponse[0] key = "
									+ hostResponse[0].keySet().toString());
				}
			}

		} catch (Exception e) {
			throw new RmcException(getStackTraceString(e));
		}

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"<- QRServerManager.runAction: " );
		}
		// hostResponse is only assigned when the bean has no errors, so this relies on the error
		// branch having thrown.
		result_ = hostResponse[0];
		return result_;
	}

	/**
	 * Invokes getServerStatus on the server resource matching MTMS, name and LPAR id, with two
	 * CtInt32 arguments of value 1. Returns the serverStatus value, or throws when the response
	 * lacks it.
	 */
	public int getLparStatus(String sf_mtms, String lpar_name, String lpar_id)
			throws RmcException {
		String selectStr = "storageFacilityMTMS=='" + sf_mtms + "' && "
				+ "lparName=='" + lpar_name + "' && "
				+ "lparId=='" + lpar_id + "'";
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"-> QRServerManager.getLparStatus(" + selectStr + ")" );
		}
		int rc = -111;
		Map result_ = null;
		CtInt32[] args = new CtInt32[2];
		args[0] = new CtInt32(1);
		args[1] = new CtInt32(1);
		Map hostResponse = runEssServerAction(selectStr, "getServerStatus",
				args);
		CtInt32 resultCode = (CtInt32) hostResponse.get("serverStatus");
		if (resultCode != null) {
			rc = resultCode.getData();

			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT,
						"<- QRServerManager.getLparStatus: ");
			}
			return rc;
		} else {
			throw new RmcException(
					"!<-QRServerManager.getLparStatus: serverStatus was not found");
		}

	}

	/**
	 * Same pattern as getLparStatus, but it builds the select string from the instance fields and
	 * invokes checkCPSS. It returns returnCode, or throws when returnCode is missing.
	 */
	public int checkCPSSStatus() throws RmcException {
		String selectStr = "storageFacilityMTMS=='" + sf_mtms_ + "' && "
				+ "lparName=='" + lparName_ + "' && " + "lparId=='" + lparId_
				+ "'";
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"-> QRServerManager.getCPssStatus(" + selectStr + ")" );
		}
		int rc = -111;
		Map result_ = null;
		CtInt32[] args = new CtInt32[2];
		args[0] = new CtInt32(1);
		args[1] = new CtInt32(1);
		Map hostResponse = runEssServerAction(selectStr, "checkCPSS", args);
		CtInt32 resultCode = (CtInt32) hostResponse.get("returnCode");

		if (resultCode != null) {
			rc = resultCode.getData();
			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT,
						"<- QRServerManager.getCpssStatus: ");
			}
			return rc;
		} else {
			throw new RmcException(
					"!<-QRServerManager.getCpssStatus: CpssStatus was not found");
		}

	}

	/**
	 * Runs lssyscfg for the managed system with a filter on the LPAR name and asks for the state
	 * column. The output is trimmed, so a trailing newline does not break the comparisons in
	 * getAllStatusInfo. Every failure becomes a CommandLineException, which getAllStatusInfo
	 * passes up unchanged.
	 */
	public String getPartitionActivationState(String msMtms, String lparName)
			throws CommandLineException {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"->QRManager.getPartitionActivationState" );
		}
		String lparState = null;
		try {
			// The filter value is one argument with its own double quotes, for example
			// "lpar_names=XYZ01" with the quotes included.
			String commandFilter = "\"lpar_names=" + lparName + "\"";
			String[] command = { "/opt/hsc/bin/lssyscfg", "-r", "lpar", "-m",
					msMtms, "-F", "state", "--filter", commandFilter };
			lparState = executeScript(command);
			if (lparState == null) {
				Trace.trace(TRACE_MASKT,
						"!<-QRServerManager.getPartitionActivationState: partition activation state is null" );
				throw new CommandLineException(
						"!<-QRServerManager.getPartitionActivationState: state is null");
			}

		} catch (Exception e) {
			throw new CommandLineException(getStackTraceString(e));
		}
		Trace.trace(TRACE_MASKT,
				"!<-QRServerManager.getPartitionActivationState: partition activation state = "
						+ lparState.trim());

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"<-QRManager.getPartitionActivationState" );
		}
		return lparState.trim();
	}

	/**
	 * Runs the command and returns its standard output. A non-zero exit code throws a
	 * CommandLineException carrying the combined output. Every other failure is rewrapped, so
	 * callers only see CommandLineException.
	 */
	private String executeScript(String[] command) throws CommandLineException {
		CommandLineData clData = null;
		String stdOut = null;
		try {
			clData = CommandLineUtilities.executeCmd(command);
			int rc = clData.getReturnCode();
			if (rc != 0) {
				String errMsg = clData.getTotalOut();
				Trace.trace(TRACE_MASKF,
						"!<-QRServerManager.executeScript: Error return code = "
								+ rc + ": " + errMsg);
				if (TESTER) {
					System.out
							.println("!<-QRServerManager.executeScript: Error return code = "
									+ rc + ": " + errMsg);
				}
				throw new CommandLineException(
						"!<-QRServerManager.executeScript: Error return code = "
								+ rc + ": " + errMsg);
			}
			stdOut = clData.getStdout();
		} catch (Exception e) {
			throw new CommandLineException(getStackTraceString(e));
		}

		return stdOut;

	}

	/**
	 * Checks norsStart under a busy dialog, asks for confirmation, then runs quiesceServer on the
	 * LPAR's server resource. A zero first response code counts as success; otherwise
	 * validateQuiesceReturnCodes picks the error message. On success the quiesce busy dialog stays
	 * open for two fixed minutes before the started message. Returns NOERROR_DONTEXIT on success
	 * or when the user declines, ERROR_QUIESE on failure, and wraps any other exception as
	 * PanelDisplayException.
	 */
	public int quiesce() throws PanelDisplayException {

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> QRServerManager.quiesce");
		}
		int exitVal = NOERROR_DONTEXIT;
		boolean buttonClicked = false;

		boolean busyInProgress = false;

		try {

			busyInProgress = true;
			this.guiProxy_.startBusyDlg(TITLE_QUIESCE_SERVER,
					QUERYING_INFO_BUSYDLG_MSG, "resumebusy");

			// The norsStart result only chooses which confirmation text is shown. If the user
			// confirms, quiesce runs either way.
			boolean noRsStart = lookForNoRsStartFile(lparName_, true);

			if (TESTER) {
				buttonClicked = true;
			} else {
				if (noRsStart == true) {
					// The querying busy dialog is closed before the confirm dialog in both
					// branches.
					if (busyInProgress) {
						busyInProgress = false;
						guiProxy_.endBusyDlg("resumebusy");
					}
					buttonClicked = guiProxy_.showConfirmMsg(
							CONFIRM_TITLE_QUIESCE,
							CONFIRM_MSG_QUIESCE_NORSSTART_EXISTS, null);
				} else {
					if (busyInProgress) {
						busyInProgress = false;
						guiProxy_.endBusyDlg("resumebusy");
					}
					buttonClicked = guiProxy_.showConfirmMsg(
							CONFIRM_TITLE_QUIESCE, CONFIRM_MSG_QUIESCE, null);
				}
			}
			if (buttonClicked) {
				String selectStr = "storageFacilityMTMS=='" + sf_mtms_
						+ "' && lparName=='" + lparName_ + "'"
						+ " && ActivePeerDomain=='" + activePeerDomain_ + "'";
				busyInProgress = true;
				try {
					this.guiProxy_.startBusyDlg(QUIESCE_BUSYDLG_TITLE,
							QUIESCE_BUSYDLG_INFO, "quiesce");
					if (TESTER) {
						System.out.println("quiescing lpar " + lparName_
								+ ".......");
					}

					CtDataType[] inputArgs = new CtDataType[1];
					// serverId_ "0" or "1" becomes the int action argument 0 or 1. A null
					// serverId_ throws here, and the catch-all turns it into
					// PanelDisplayException.
					int serverId = Integer.decode(serverId_);
					inputArgs[0] = new CtInt32(serverId);

					// The resource is found by sfi_mtms_, the location code and activePeerDomain_,
					// all set by queryLparName. If no usable resource matches, this returns null;
					// checkRMCResponse then returns null and the invalid-response message is
					// shown.
					Map[] resourceMapArray = runLparResourceAction(
							"IBM.EssServer", "quiesceServer", sfi_mtms_,
							lparLocationCode_, inputArgs);

					// Returns the first response's code in slot 0 and the second response's error
					// id in slot 1, or null if the responses cannot be read.
					int[] responseCodes = checkRMCResponse(resourceMapArray);

					// Only a first code of 0 counts as success. Any other value, including a first
					// error id, goes to the error branch.
					if ((responseCodes != null) && (responseCodes.length > 0)
							&& (responseCodes[0] == 0)) {
						Trace
								.trace(TRACE_MASKT,
										"<->QRServerManager.quiesce: Quiesce successful with return code = 0");

					} else {
						if (busyInProgress) {
							busyInProgress = false;
							guiProxy_.endBusyDlg("quiesce");
						}
						// A null message means the response codes could not be read, so the
						// generic invalid-response text is shown instead of a code-specific one.
						String guiMessage = validateQuiesceReturnCodes(responseCodes);
						if (guiMessage == null) {
							// no usable response codes
							if (!TESTER) {
								guiProxy_.showErrorMsg(ERROR_TITLE_QUIESCE,
										QUIESCE_INVALID_RESPONSE_MSG,
										CALLER_ID, true);
							}
							// The "quiesce" busy dialog is ended before these returns.
							return ERROR_QUIESE;
						} else {
							Trace
									.trace(
											TRACE_MASKF,
											"!<-QRServerManager.quiesce: quiesce failed wth error msg = "
													+ guiMessage);
							if (!TESTER) {
								guiProxy_.showErrorMsg(ERROR_TITLE_QUIESCE,
										guiMessage, CALLER_ID, true);
							}
							return ERROR_QUIESE;
						}

					}

				} catch (RmcException rmce) {
					// RMC failures while starting the quiesce close the busy dialog and show the
					// generic quiesce error.
					if (TESTER) {
						System.out
								.println("!--QRServerManager.quiesce: Caught RmcException: "
										+ getStackTraceString(rmce));
					}
					Trace
							.trace(TRACE_MASKF,
									"!<-QRServerManager.quiesce: Caught RmcException: "
											+ getStackTraceString(rmce));
					if (busyInProgress) {
						busyInProgress = false;
						guiProxy_.endBusyDlg("quiesce");
					}
					if (!TESTER) {
						guiProxy_.showErrorMsg(ERROR_TITLE_QUIESCE,
								ERROR_MSG_QUIESCE, CALLER_ID, true);
					}
					return ERROR_QUIESE;
				}
				// 2.0 * 60 * 1000 gives 120000 ms, two minutes with the busy dialog still open.
				float sleepTime = (float) 2.0 * (60 * 1000);
				Trace.trace(TRACE_MASKT,
						"<-> QRServerManager.quiesce: sleeping for 2 min begin");
				// An interruption here is caught by the outer catch and becomes a
				// PanelDisplayException.
				Thread.sleep((long) sleepTime);
				if (busyInProgress) {
					guiProxy_.endBusyDlg("quiesce");
					busyInProgress = false;
				}
				if (!TESTER) {
					guiProxy_.showGeneralMsg(QUIESCE_STARTED_TITLE,
							QUIESCE_STARTED_INFO, null);
				}
				Trace.trace(TRACE_MASKT,
						"<->QRServerManager.quiesce: quiesced lpar "
								+ lparName_);
				if (TESTER) {
					System.out.println("finished quiescing lpar");
				}

			}
		} catch (Exception e) {
			throw new PanelDisplayException(getStackTraceString(e));
		}
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<- QRServerManager.quiesce");
		}
		return exitVal;
	}

	/**
	 * Resume is refused when norsStart is reported: the user gets a message and DONT_REFRESH
	 * without confirmation. Otherwise, after confirmation, resumeServer runs through
	 * runEssServerResourceAction. The response content is not checked; only an exception counts as
	 * failure and gives ERROR_RESUME. On success the busy dialog stays open for three minutes
	 * before the started message.
	 */
	public int resume() throws PanelDisplayException {

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "->> QRServerManager.resume");
		}
		boolean buttonClicked = false;
		boolean busyInProgress = false;
		int exitVal = NOERROR_DONTEXIT;
		this.guiProxy_.startBusyDlg(TITLE_RESUME_SERVER,
				QUERYING_INFO_BUSYDLG_MSG, "resumebusy");
		busyInProgress = true;
		// Unlike quiesce and shutdown, a true result here blocks the action instead of only
		// changing the confirmation text.
		boolean noRsStart = lookForNoRsStartFile(lparName_, true);
		if (TESTER) {
			buttonClicked = true;
		} else {
			if (noRsStart == true) {
				if (busyInProgress) {
					busyInProgress = false;
					guiProxy_.endBusyDlg("resumebusy");
				}
				guiProxy_.showGeneralMsg(TITLE_RESUME_SERVER,
						GENERAL_MSG_CANNOT_RESUME, null);
				exitVal = DONT_REFRESH;
			} else {
				if (busyInProgress) {
					busyInProgress = false;
					guiProxy_.endBusyDlg("resumebusy");
				}
				buttonClicked = guiProxy_.showConfirmMsg(CONFIRM_TITLE_RESUME,
						CONFIRM_MSG_RESUME, null);
			}
		}
		if (buttonClicked) {
			String selectStr = "storageFacilityMTMS=='" + sf_mtms_
					+ "' && lparName=='" + lparName_ + "'"
					+ " && ActivePeerDomain=='" + activePeerDomain_ + "'";
			try {
				busyInProgress = true;
				this.guiProxy_.startBusyDlg(RESUME_STARTED_TITLE,
						RESUME_STARTED_BUSYDLG_MSG, "resumebusy");
				Trace.trace(TRACE_MASKT,
						"<->QRServerManager.resume: resuming lpar " + lparName_);
				if (TESTER) {
					System.out.println("--QRServerManager.resume: resuming lpar " + lparName_);
				}
				// The server id argument is taken from the resource found by selectStr, not from
				// serverId_.
				runEssServerResourceAction("resumeServer", selectStr);
			} catch (RmcException rmce) {
				Trace.trace(TRACE_MASKF, "!<-QRServerManager.resume: Caught RmcException: " + getStackTraceString(rmce));
				if (TESTER) {
					System.out.println("!--QRServerManager.resume: Caught RmcException: " + getStackTraceString(rmce));
				}
				if (busyInProgress) {
					guiProxy_.endBusyDlg("resumebusy");
				}
				busyInProgress = false;
				if (!TESTER) {
					guiProxy_.showErrorMsg(ERROR_TITLE_RESUME,
							ERROR_MSG_RESUME, CALLER_ID, true);
				}

				exitVal = ERROR_RESUME;
				return exitVal;
			}
			try {
				// 3 * 60 * 1000 gives 180000 ms. An interruption only ends the wait early.
				Thread.sleep(3 * 60 * 1000);
			} catch (InterruptedException ie) {
			}
			if (busyInProgress) {
				guiProxy_.endBusyDlg("resumebusy");
			}
			busyInProgress = false;
			if (!TESTER) {
				guiProxy_.showGeneralMsg(RESUME_STARTED_TITLE,
						RESUME_STARTED_INFO, null);
			}
			Trace.trace(TRACE_MASKT,
					"<->QRServerManager.resume: resume started on lpar "
							+ lparName_);
		}
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<<- QRServerManager.resume");
		}
		return exitVal;
	}

	/**
	 * Accepts exactly one result. A null result, an empty array or several results throw with a
	 * matching message.
	 */
	private void checkResultSize(Map[] results) throws RmcException {
		if ((results == null) || (results.length == 0)) {
			Trace.trace(TRACE_MASKF,
					"!<-QRServerManager.checkResultSize; Objects not found.");
			if (TESTER) {
				System.out
						.println("!<-QRServerManager.checkResultSize: Object not found");
			}
			throw new RmcException(
					"!<-QRServerManager.checkResultSize: Object not found");
		} else if (results.length > 1) {
			if (TESTER) {
				System.out
						.println("!--QRServerManager.checkResultSize: Query returned "
								+ results.length + " objects");
			}
			throw new RmcException(
					"!<-QRServerManager.checkResultSize: Query returned "
							+ results.length + "objects");
		}
	}

	/**
	 * First queries the one server resource matching selectStr in DM scope for its location code,
	 * image MTMS and server id. It then runs primaryAction through ResourceActionUtilities on that
	 * image MTMS and location code, with the server id as the only argument. Both the query and
	 * the response must have exactly one element. Every failure is rethrown as RmcException with
	 * the stack trace text.
	 */
	private Map[] runEssServerResourceAction(String primaryAction,
			String selectStr) throws RmcException {

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"-> QRServerManager.runEssServerResourceAction("
							+ primaryAction + ")");
		}
		Map[] resource_maps = null;

		try {

			// attribute names to query
			Vector attributeList = new Vector();
			attributeList.add("locationCode");
			attributeList.add("storageFacilityImageMTMS");
			attributeList.add("server");

			if (TESTER) {
				System.out.println(" action: " + primaryAction + "..... selectString = " + selectStr);
			}
			// false selects DM scope in queryResourceManager. If any bean reports an error, that
			// method returns null, and checkResultSize turns this into "Object not found".
			resource_maps = queryResourceManager("IBM.EssServer",
					attributeList, selectStr, false);
			checkResultSize(resource_maps);
			if (TESTER) {
				System.out.println("getting resource map info ....");
			}
			Iterator it = resource_maps[0].keySet().iterator();
			String resourceInfo = "";
			while (it.hasNext()) {
				String objName = it.next().toString();
				String value = resource_maps[0].get(objName).toString();
				resourceInfo = resourceInfo + "    " + objName + ": " + value
						+ "\n";
			}
			Trace
					.trace(
							TRACE_MASKF,
							"<-> QRServerManager.runEssServerResourceAction: resource map info >>\n"
									+ resourceInfo + " <<");
			if (TESTER) {
				System.out
						.println("-- QRServerManager.runEssServerResourceAction: resource map info >>\n"
								+ resourceInfo + " <<");
			}

			// The server attribute is read as CtInt32 and passed on as the only action argument.
			CtInt32[] inputArgs = new CtInt32[1];
			Map lparResourceMap = resource_maps[0];
			int serverId = ((CtInt32) lparResourceMap.get("server")).getData();
			inputArgs[0] = new CtInt32(serverId);

			resource_maps = ResourceActionUtilities.runLparResourceAction(
					"IBM.EssServer", primaryAction, ((CtString) lparResourceMap
							.get("storageFacilityImageMTMS")).getData(),
					((CtString) lparResourceMap
							.get("locationCode")).getData(), inputArgs);

			// The action must return exactly one response map. Its keys are listed in the trace
			// but not checked here, so queryIMLComplete reads returnCode itself.
			checkResultSize(resource_maps);
			it = resource_maps[0].keySet().iterator();
			String respInfo = "";
			while (it.hasNext()) {
				String objName = it.next().toString();
				String value = resource_maps[0].get(objName).toString();
				respInfo = respInfo + "    " + objName + ": " + value + "\n";
			}
			Trace.trace(TRACE_MASKF,
					"<-> QRServerManager.runEssServerResourceAction: response map >>\n"
							+ respInfo + " <<");
			if (TESTER) {
				System.out
						.println("-- QRServerManager.runEssServerResourceAction: response map >>\n"
								+ respInfo + " <<");
			}
		} catch (Exception e) {
			throw new RmcException(getStackTraceString(e));
		}

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"<- QRServerManager.runEssServerResourceAction()");
		}
		return resource_maps;
	}

	/**
	 * Checks norsStart under a busy dialog, asks for confirmation, then runs chsysstate to shut
	 * the partition down at once. norsStart only changes the confirmation text. A command failure
	 * returns ERROR_SHUTDOWN after an error dialog; success shows the started message at once,
	 * with no wait.
	 */
	public int shutdown() throws PanelDisplayException {

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"-> QRServerManager.shutdown()");
		}
		int exitVal = NOERROR_DONTEXIT;
		boolean buttonClicked = false;
		boolean noRsStart = false;
		boolean busyInProgress = false;

		busyInProgress = true;
		this.guiProxy_.startBusyDlg(TITLE_SHUTDOWN_SERVER,
				QUERYING_INFO_BUSYDLG_MSG, "resumebusy");
		noRsStart = lookForNoRsStartFile(lparName_, true);
		if (TESTER) {
			buttonClicked = true;
		} else {
			if (noRsStart == true) {
				if (busyInProgress) {
					busyInProgress = false;
					guiProxy_.endBusyDlg("resumebusy");
				}
				buttonClicked = guiProxy_.showConfirmMsg(
						CONFIRM_TITLE_SHUTDOWN, GENERAL_MSG_CANNOT_SHUTDOWN,
						null);

			} else {
				if (busyInProgress) {
					busyInProgress = false;
					guiProxy_.endBusyDlg("resumebusy");
				}
				buttonClicked = guiProxy_.showConfirmMsg(
						CONFIRM_TITLE_SHUTDOWN, CONFIRM_MSG_SHUTDOWN, null);
			}
		}

		if (buttonClicked) {

			try {

				// The partition is chosen by ms_mtms_ and lparId_ from the parsed target, not by
				// name.
				String[] command = { "/opt/hsc/bin/chsysstate", "-r", "lpar",
						"-m", ms_mtms_, "-o", "shutdown", "--id", lparId_,
						"--immed" };
				String printCommand = "chsysstate -r lpar -m " + ms_mtms_
						+ " -o shutdown --id " + lparId_ + "--immed";
				if (TESTER) {
					System.out.println("Executing command: " + printCommand);
				}

				executeScript(command);
			} catch (CommandLineException cle) {

				// executeScript reports every failure as CommandLineException, so this catch
				// covers non-zero exit codes as well as launch errors.
				Trace.trace(TRACE_MASKF,
						"!<- QRServerManager.resume: Caught RmcException: "
								+ getStackTraceString(cle));
				if (TESTER) {
					System.out
							.println("!<- QRServerManager.resume: Caught RmcException: "
									+ getStackTraceString(cle));
				}
				if (!TESTER) {
					guiProxy_.showErrorMsg(ERROR_TITLE_SHUTDOWN,
							ERROR_MSG_SHUTDOWN, CALLER_ID, true);
				}
				exitVal = ERROR_SHUTDOWN;
				return exitVal;
			}
			if (!TESTER) {
				guiProxy_.showGeneralMsg(SHUTDOWN_STARTED_TITLE,
						SHUTDOWN_STARTED_INFO, null);
			}
			if (TESTER) {
				System.out.println("\n" + getActionMsg("Shutdown"));
			}
		}
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					" <- QRServerManager.shutdown()");
		}
		return exitVal;
	}

	/**
	 * Activation does no norsStart check. After confirmation it runs chsysstate to power the
	 * partition on, passing lparName_ with -f. On success the busy dialog stays open for twelve
	 * minutes before the started message. A command failure returns ERROR_ACTIVATE after closing
	 * the dialog.
	 */
	public int activate() throws PanelDisplayException {

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"-> QRServerManager.activate()");
		}
		int exitVal = NOERROR_DONTEXIT;
		Integer intStatus = null;
		boolean buttonClicked = false;
		boolean noRsStart = false;
		boolean busyInProgress = false;
		if (TESTER) {
			buttonClicked = true;
		} else {
			buttonClicked = guiProxy_.showConfirmMsg(CONFIRM_TITLE_ACTIVATE,
					CONFIRM_MSG_ACTIVATE, null);
		}

		if (buttonClicked) {

			try {

				busyInProgress = true;
				this.guiProxy_.startBusyDlg(ACTIVATE_STARTED_TITLE,
						ACTIVATE_STARTED_BUSYDLG_MSG, "activatebusy");
				// The partition is chosen by ms_mtms_ and lparId_; lparName_ is only the value
				// after -f.
				String[] command = { "/opt/hsc/bin/chsysstate", "-r", "lpar",
						"-m", ms_mtms_, "-o", "on", "-b", "norm", "--id",
						lparId_, "-f", lparName_ };
				String printCommand = "chsysstate -r lpar -m " + ms_mtms_
						+ " -o on -b norm --id " + lparId_ + "-f " + lparName_;

				if (TESTER) {
					System.out.println("Executing command: " + printCommand);
				}

				executeScript(command);
			} catch (CommandLineException cle) {

				Trace.trace(TRACE_MASKF,
						"!<- QRServerManager.resume: Caught RmcException: "
								+ getStackTraceString(cle));
				if (busyInProgress) {
					guiProxy_.endBusyDlg("activatebusy");
				}
				busyInProgress = false;
				if (!TESTER) {
					guiProxy_.showErrorMsg(ERROR_TITLE_ACTIVATE,
							ERROR_MSG_ACTIVATE, CALLER_ID, true);
				}

				exitVal = ERROR_ACTIVATE;
				return exitVal;
			}
			try {
				// 12 * 60 * 1000 gives 720000 ms. An interruption only ends the wait early.
				Thread.sleep(12 * 60 * 1000);
			} catch (InterruptedException ie) {
			}
			if (busyInProgress) {
				guiProxy_.endBusyDlg("activatebusy");
			}
			busyInProgress = false;
			if (!TESTER) {
				guiProxy_.showGeneralMsg(ACTIVATE_STARTED_TITLE,
						ACTIVATE_STARTED_INFO, null);
			}
			if (TESTER) {
				System.out.println("\n" + getActionMsg("Activate"));
			}
		}
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"<- QRServerManager.activate()");
		}
		return exitVal;
	}

	/**
	 * For example, "Shutdown" and lparName_ "XYZ01" give "Shutdown started on XYZ01. Use Refresh
	 * to update the current state."
	 */
	private String getActionMsg(String actionName) {
		return actionName + " started on " + lparName_
				+ ". Use Refresh to update the current state.";
	}

	/**
	 * Rebuilds the panel from selectedTarget_. The finally closes the busy dialog even when
	 * showLparControl throws PanelDisplayException.
	 */
	public int refresh() throws PanelDisplayException {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"-> QRServerManager.refresh()");
		}
		// refresh() wraps the re-query in its own busy dialog. refresh(String) does not.
		guiProxy_.startBusyDlg(REFRESH_STATUS_TITLE, REFRESH_STATUS_INFO,
				"refresh");
		try {
			showLparControl(guiProxy_, selectedTarget_);
		} finally {
			guiProxy_.endBusyDlg("refresh");
		}

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"<- QRServerManager.refresh()");
		}
		return NOERROR_DONTEXIT;
	}

	/**
	 * The action name is not read. This only repeats showLparControl with the stored target.
	 */
	public int refresh(String actionname) throws PanelDisplayException {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"-> QRServerManager.refresh()");
		}
		showLparControl(guiProxy_, selectedTarget_);
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"<- QRServerManager.refresh()");
		}
		return NOERROR_DONTEXIT;
	}

	/**
	 * Drops the proxy and the cached identifiers. Because lparName_ becomes null, the next
	 * showLparControl calls queryLparName again, which resets sfi_mtms_, lparLocationCode_ and
	 * activePeerDomain_ as well.
	 */
	public void cleanup() {

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					" -> QRServerManager.cleanup()");
		}
		guiProxy_ = null;
		selectedTarget_ = null;
		panelMap_ = null;
		sf_mtms_ = null;
		sfi_mtms_ = null;
		ms_mtms_ = null;
		lparId_ = null;
		lparName_ = null;
		serverId_ = null;
		TESTER = false;
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					" <- QRServerManager.cleanup()");
		}

	}

	/**
	 * Produces the exception's toString followed by one line per stack frame. Rewrapped exceptions
	 * carry this text, which keeps the inner RMC error codes searchable in getAllStatusInfo.
	 */
	private static String getStackTraceString(Exception e) {
		String str = e.toString() + "\n";
		StackTraceElement[] ste = e.getStackTrace();
		for (int i = 0; i < ste.length; i++) {
			str += ste[i].toString() + "\n";
		}
		return str;
	}

	/**
	 * Combines the norsStart status of the LPAR with the touch/delete
	 * norsStart requests stored in IBM.EssHMCGlobalData.
	 * 
	 * @param lparName
	 *            name of the LPAR
	 * @return true if norsStart is considered present
	 */
	private boolean lookForNoRsStartFile(String lparName, boolean testForRsStart) {

		// Combines the resource manager's norsStart status with the touch and delete requests. If
		// norsStart exists, the result is true when a touch is requested or the delete request is
		// 0. If it does not exist, only a touch request gives true. With no records both requests
		// stay -1, so the result is false even if the status says the file exists. Any failure
		// also gives false. The boolean parameter only selects this overload.
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					" -> QRServerManager.lookForNoRsStartFile(String, boolean)");
		}
		if (TESTER) {
			System.out
					.println(" -> QRServerManager.lookForNoRsStartFile(String, boolean)");
		}
		boolean noRsFile = false;
		int norsStartStatus = -1;
		boolean noRsStartExists = lookForNoRsStartFile(lparName);
		int touchnorsStart = -1;
		int deletenorsStart = -1;
		try {

			boolean queryLocal = true;
			Vector attrNames = new Vector();
			attrNames.add("requestTouchnorsStart");
			attrNames.add("requestDeletenorsStart");

			// Looked up by LPAR name with local scope. A null result makes results.length throw,
			// and the catch then leaves the answer false.
			Map[] results = QueryRMC
					.queryResourceManager("IBM.EssHMCGlobalData", attrNames,
							"lparName=='" + lparName + "'", queryLocal);
			// When several records match, the last record's values are the ones used in the
			// decision below.
			for (int i = 0; i < results.length; i++) {
				HashMap result = (HashMap) results[i];
				touchnorsStart = ((CtInt32) result
						.get("requestTouchnorsStart")).getData();

				deletenorsStart = ((CtInt32) result
						.get("requestDeletenorsStart")).getData();
				Trace
						.trace(
								TRACE_MASKT,
								"<-> QRServerManager.lookfForNoRsStart(str, str): touchnorsStart="
										+ touchnorsStart
										+ ", resetnoRStart=  "
										+ deletenorsStart);
				System.out
						.println("<-> QRServerManager.lookfForNoRsStart(str, str): touchnorsStart="
								+ touchnorsStart
								+ ", resetnoRStart=  "
								+ deletenorsStart);

			}
			// Worked cases: status present with touch 0 and delete 1 gives false; status present
			// with delete 0 gives true; status absent with touch 1 gives true.
			if (noRsStartExists) {
				if (touchnorsStart == 1) {
					noRsFile = true;
				} else if (deletenorsStart == 0) {
					noRsFile = true;
				}
			} else if (touchnorsStart == 1) {
				noRsFile = true;
			}
			if (TESTER) {
				System.out
						.println("<->QRServerManager.lookforNoRsStartFile: norsStart value(for shutdown/quiesce is: "
								+ noRsFile);
			}
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF,
					"!<->QRServerManager.lookforNoRsStartFile(str, bool): "
							+ e.toString());
			if (TESTER) {
				System.out
						.println("!<->QRServerManager.lookforNoRsStartFile(str, bool): "
								+ e.toString());
			}
		}
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					" <- QRServerManager.lookForNoRsStartFile(str, bool): "
							+ noRsFile);

		}

		return noRsFile;
	}

	/**
	 * Asks the resource manager for the norsStart status of the LPAR.
	 * 
	 * @param lparName
	 *            name of the LPAR
	 * @return true if the norsStart status is 1
	 */
	private boolean lookForNoRsStartFile(String lparName) {

		// Asks the partition resource for its norsStart status by MTMS, location code and
		// activePeerDomain_. Returns true only for status 1. Every failure leaves the status at -1
		// and returns false, so callers cannot tell a failure from an absent file.
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					" -> QRServerManager.lookForNoRsStartFile()");
		}
		if (TESTER) {
			System.out.println(" -> QRServerManager.lookForNoRsStartFile()");
		}
		int norsStartStatus = -1;
		try {
			// For the target LPAR the cached location code is used. For any other name, such as
			// the partner, the location code is looked up by sf_mtms_ and that name.
			String locationCode = lparLocationCode_;
			if (!lparName.equals(lparName_)) {
				Vector attributeList = new Vector();
				attributeList.add("locationCode");
				Map lm = queryEssStorageFacilityPartition("storageFacilityMTMS=='"
						+ sf_mtms_ + "' && " + "lparName=='" + lparName + "'", attributeList);
				locationCode = ((CtString) lm.get("locationCode")).getData();
			}
			// A missing norsStartStatus in the response causes a NullPointerException, which the
			// catch turns into the false result.
			Map result = runEssServerPartitionAction(
					"storageFacilityMTMS=='" + sf_mtms_ + "' && "
							+ "locationCode=='" + locationCode
							+ "' && ActivePeerDomain=='" + activePeerDomain_
							+ "'", "getNorsStartStatus", null);
			norsStartStatus = ((CtInt32) result.get("norsStartStatus")).getData();
			if (TESTER) {
				System.out
						.println("!<->QRServerManager.lookforNoRsStartFile: norsStart value is: "
								+ norsStartStatus);
			}
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF,
					"!<->QRServerManager.lookforNoRsStartFile: "
							+ e.toString());
			if (TESTER) {
				System.out
						.println("!<->QRServerManager.lookforNoRsStartFile: "
								+ e.toString());
			}
		}
		boolean noRsFile = false;
		if (norsStartStatus == 1) {
			noRsFile = true;
		} else {
			noRsFile = false;
		}
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					" <- QRServerManager.lookForNoRsStartFile(): " + noRsFile);
		}
		return noRsFile;
	}

	/**
	 * Runs a service action on an IBM.EssServerPartition resource
	 * 
	 * @param selectStr
	 *            Used to uniquely identify the storage facility to seek a
	 *            resource.
	 * @param actionName
	 *            Name of service action in the ESS resource manager.
	 * @param args
	 *            not passed to the service action.
	 * @return Response from the ESS RM service action.
	 * @exception RmcException
	 *                When the Remote ESS RM Action has error.
	 */
	public Map runEssServerPartitionAction(String selectStr, String actionName,
			CtDataType[] args) throws RmcException {

		// Works like runEssServerAction but on the partition class. The lookup is limited to the
		// locationCode and storageFacilityMTMS attributes, and the action is invoked with no input
		// data. It requires exactly one resource with no errors and exactly one response map;
		// every failure leaves as RmcException.
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"-> QRServerManager.runEssServerPartitionAction("
							+ selectStr + ")" );
		}

		Map result_ = null;
		Map[] hostResponse = null;

		com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl essRM = new com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl();
		try {
			HashMap env = new HashMap();

			env.put("className", "IBM.EssServerPartition");
			env.put("sessionScope", "DM");
			HashMap staticMap = new HashMap();
			Vector vStr = new Vector();
			vStr.add("locationCode");
			vStr.add("storageFacilityMTMS");
			staticMap.put("Static", vStr);
			essRM.setEnvironment(env);
			// Passing the Static attribute list limits what findByCriteria returns, as in
			// queryResourceManager.
			Collection col = essRM.findByCriteria(selectStr, staticMap, null);
			if (1 <= Trace.LEVEL) {
				Trace
						.trace(
								TRACE_MASKT,
								"<->QRServerManager.runEssServerPartitionAction() found resources "
										+ col.toString());
			}
			if (TESTER) {
				System.out
						.println("QRServerManager.runEssServerPartitionAction() found resources "
								+ col.toString());
			}

			if (col.size() == 0) {
				throw new RmcException(
						"! QRServerManager.runEssServerPartitionAction(), runAction was not executed");

			}
			if (col.size() > 1) {
				throw new PanelDisplayException("Query returned " + col.size()
						+ " resources");

			}

			Iterator iDataBeans = col.iterator();

			RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) iDataBeans
					.next();
			// check for errors.
			if (TESTER) {
				System.out
						.println("QRServerManager.runEssServerPartitionAction: checking errors .... ");
			}
			Vector errors = dbean.getErrors();
			if (errors != null && errors.size() > 0) {
				String errMsg = "";
				for (int i = 0; i < errors.size(); i++) {
					RMCErrorInfo errorInfo = (RMCErrorInfo) errors.elementAt(i);
					if (errorInfo != null) {
						int id = errorInfo.getErrorId();
						String msg = errorInfo.getErrorMessage();
						errMsg = errMsg + "Error id =" + id + "\n" + msg;
					}
				}
				if (errMsg.length() > 0) {

					Trace
							.trace(TRACE_MASKD,
									"!<--QRServerManager.runEssServerPartitionAction(), errorinfo: "
											+ errMsg);
					if (TESTER) {
						System.out
								.println("!<--QRServerManager.runEssServerPartitionAction(), errorinfo: "
										+ errMsg);
					}
					throw new RmcException(errMsg);
				}
			} else {
				// no errors found on querying resource. Can invoke
				// service action now.

				if (TESTER) {
					System.out
							.println("QRServerManager.runEssServerPartitionAction: no errors found, invoking "
									+ actionName);
				}

				// get the resource handle and run the action.
				ISvlPrimaryKey resourceHandle = dbean.getPrimaryKey();
				if (TESTER) {
					System.out
							.println("QRServerManager.runEssServerPartitionAction: dbean = >>"
									+ dbean.toString() + "<<");
				}
				if (1 <= Trace.LEVEL) {
					Trace
							.trace(
									TRACE_MASKT,
									"<->QRServerManager.runEssServerPartitionAction()  resource handle= >>"
											+ resourceHandle + "<<");
				}
				if (TESTER) {
					System.out
							.println("--QRServerManager.runEssServerPartitionAction()  resource handle = >>"
									+ resourceHandle + "<<");
				}

				hostResponse = essRM.invokeAction(actionName, resourceHandle,
						null);
				MmIndependentFru.checkRMCResponse(hostResponse);
				if ((hostResponse == null) || (hostResponse.length != 1)) {
					String err = "--QRServerManager.runEssServerPartitionAction(): Host Response "
							+ ((hostResponse == null) ? "is NULL"
									: String.valueOf(hostResponse.length)
											+ " items");
					if (TESTER) {
						System.out.println(err);
					}
					throw new RmcException(err);
				}
				Trace
						.trace(TRACE_MASKT,
								"<-->QRServerManager.runEssServerPartitionAction()  hostResponse[0] key");
				Trace.trace(TRACE_MASKT, "       "
						+ hostResponse[0].keySet().toString());
				if (TESTER) {
					System.out
							.println("--QRServerManager.runEssServerPartitionAction()  hostResponse[0] key = "
									+ hostResponse[0].keySet().toString());
				}
			}

		} catch (Exception e) {
			throw new RmcException(getStackTraceString(e));
		}

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"<- QRServerManager.runEssServerPartitionAction: " );
		}
		result_ = hostResponse[0];
		return result_;
	}

	/**
	 * Builds the IML text for the panel. A target or partner IML state of 2 gives "Battery
	 * Charging...". Otherwise the text is "IML Complete(n)" or "IML Incomplete(n)", with " /
	 * norsStart Exists" added when IML is incomplete, norsStart is true and lparState is neither
	 * IN_PROGRESS nor RM_IN_PROGRESS. For example, IML 255, OFFLINE and norsStart true give "IML
	 * Incomplete(255) / norsStart Exists".
	 */
	private String getIMLStatusDisplayString(Integer iMLCompleteState,
			Boolean noRsStart, int lparState, int partnerImlState) {

		// A null IML state counts as -1 and a null noRsStart counts as false, so null arguments
		// give "IML Incomplete(-1)".
		int IMLState = -1;
		boolean noRsStartBool = false;

		if (iMLCompleteState != null) {
			IMLState = iMLCompleteState.intValue();
		}
		if (noRsStart != null) {
			noRsStartBool = noRsStart.booleanValue();
		}
		StringBuffer imlStatus = new StringBuffer();
		if ((IMLState == 2) || (partnerImlState == 2)) {
			imlStatus.append("Battery Charging...");
		} else {
			if (IMLState == 0) {
				imlStatus.append("IML Complete" + "(" + IMLState + ")");
			} else {
				imlStatus.append("IML Incomplete" + "(" + IMLState + ")");
			}
			// The norsStart suffix is left out while the LPAR is still coming up, because
			// getAllStatusInfo reports norsStart as false in those states.
			if (IMLState != 0) {
				if ((lparState != RM_IN_PROGRESS)
						&& (lparState != IN_PROGRESS)) {
					if (noRsStartBool == true) {
						imlStatus.append(" / norsStart Exists");
					}
				}
			}
		}
		return imlStatus.toString();
	}

	/**
	 * Queries a resource class for only the listed attributes. A local domain uses session scope
	 * SR, otherwise DM. The collection is cast to Vector for getAttributeData, so a result of
	 * another type throws and is wrapped. The result can be null (an error bean), empty, or one
	 * map per resource with properties.
	 */
	public static final Map[] queryResourceManager(String resourceClassName,
			Vector attributeList, String selectString, boolean isDomainLocal)
			throws RmcException {
		String methodName = "queryResourceManager";
		String sessionScope = null;

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"-> QRServerManager" + "." + methodName);
			Trace.trace(TRACE_MASKT,
							"     resourceClassName: " + resourceClassName);
			Trace.trace(TRACE_MASKT,
							"     attributeList:     " + attributeList);
			Trace.trace(TRACE_MASKT,
							"     selectString:      " + selectString);
			Trace.trace(TRACE_MASKT,
							"     isDomainLocal:     " + isDomainLocal);
		}

		Map[] resourceAttributes = null;

		Collection coll = null;
		try {
			HashMap critMap = null;
			com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl rs = new com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl();
			HashMap envMap = new HashMap();
			if (isDomainLocal) {
				sessionScope = "SR";
				envMap.put("className", resourceClassName);
				envMap.put("sessionScope", sessionScope);
			} else {
				sessionScope = "DM";
				envMap.put("className", resourceClassName);
				envMap.put("sessionScope", sessionScope);
			}
			rs.setEnvironment(envMap);

			// Listing the attributes under "Static" limits the lookup to those attributes.
			HashMap<String, Vector> attrNameMap = new HashMap<String, Vector>();
			attrNameMap.put("Static", attributeList);

			coll = rs.findByCriteria(selectString, attrNameMap, null);
			resourceAttributes = getAttributeData((Vector) coll, attributeList);
			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT,
						"<- " + "QRServerManager" + "." + methodName );
			}
		} catch (Exception e) {

			if (3 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKD,
								"<-! " + "QRServerManager" + "." + methodName
										+ ", exception caught: " + e);
			}

			String errorStr = "RMC failed when trying to access "
					+ resourceClassName;
			// Every failure is wrapped with the cause as its argument.
			throw new RmcException(e);

		}
		return resourceAttributes;
	}

	/**
	 * Returns the requested attributes of every bean that has any properties, in bean order.
	 * Example: three beans with the middle one empty give a two-element array. An empty input
	 * gives a zero-length array, not null.
	 */
	private static HashMap[] getAttributeData(Vector databeans,
			Vector attributeNames) throws RmcException {
		String methodName = "getAttributeData";
		String source = "QRServerManager";

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"-> " + source + "." + methodName);
		}

		String sError = null;
		HashMap[] resourceAttributes = null;

		// Beans with no properties are skipped. Filled entries are packed into the first flowSeq
		// slots in order, and the result keeps only those slots.
		resourceAttributes = new HashMap[databeans.size()];
		int flowSeq = 0;

		for (int i = 0; i < databeans.size(); i++) {
			sError = null;
			RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) databeans
					.elementAt(i);

			HashMap temp = (HashMap) dbean.getProperties();
			if (temp != null && temp.size() > 0) {
				resourceAttributes[flowSeq] = (HashMap) dbean
						.getProperty(attributeNames);
				flowSeq++;
			}

			// If there are errors, then extract them and populate the error
			// string
			Vector errors = dbean.getErrors();
			if (errors != null && errors.size() > 0) {
				String error = "";
				for (int j = 0; j < errors.size(); j++) {
					RMCErrorInfo errorInfo = (RMCErrorInfo) errors
							.elementAt(j);
					if (errorInfo != null) {
						int id = errorInfo.getErrorId();
						String msg = errorInfo.getErrorMessage();
						error = error + "Error id =" + id + "\n" + msg;
					}
				}

				// Any error bean makes the whole query return null, whatever the trace level.
				if (error.length() > 0) {
					Trace.trace(TRACE_MASKD,
							"! " + source + "." + methodName
									+ ", got error responses: " + error);
					return null;
				}
			}
		}

		HashMap[] hmaps = null;
		if (flowSeq > 0) {
			hmaps = new HashMap[flowSeq];
			for (int i = 0; i < flowSeq; i++) {
				hmaps[i] = resourceAttributes[i];
			}
		} else {
			hmaps = new HashMap[flowSeq];
		}

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"<- " + source + "." + methodName);
		}

		return hmaps;
	}

	/**
	 * Returns a new Vector holding only the beans that have no errors, in iteration order, or null
	 * for a null input. The error ids and messages of skipped beans are traced at trace level 2 or
	 * higher. An exception while tracing them is caught so that filtering goes on.
	 */
	public Collection filterDataBeans(Collection col) {
		Iterator iDataBeans = null;
		Vector resultVect = null;
		if (col == null) {
			if (1 <= Trace.LEVEL) {
				Trace
						.trace(
								TRACE_MASKT,
								"UnavailableResourcesManager.filterDataBeans(): databean is NULL");
			}
			return null;
		}

		iDataBeans = col.iterator();
		resultVect = new Vector();

		// Iterate through the set of data beans returned by the query
		// and keep the ones without errors
		while (iDataBeans.hasNext()) {
			RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) iDataBeans
					.next();

			// Now parse the results including any associated errors

			Vector errors = dbean.getErrors();
			if (errors != null && errors.size() != 0) {
				// there is an error... got nothing back
				if (2 <= Trace.LEVEL) {
					Trace
							.trace(TRACE_MASKF,
									"UnavailableReaourcesManager.filterDataBeans() Error databean found");
				}
				try {
					for (int i = 0; i < errors.size(); i++) {
						RMCErrorInfo errorInfo = (RMCErrorInfo) errors
								.get(i);
						if (2 <= Trace.LEVEL) {
							Trace
									.trace(TRACE_MASKF,
											"UnavailableReaourcesManager.filterDataBeans() "
													+ errorInfo.getErrorId()
													+ " : "
													+ errorInfo
															.getErrorMessage());
						}
					}
				} catch (Exception ex) {
					Trace
							.trace(TRACE_MASKF,
									"UnavailableReaourcesManager.filterDataBeans() Exception caught while displaying error vector");
				}
			} else {
				// Got some valid data....
				resultVect.add(dbean);
			}
		}

		return resultVect;
	}

	/**
	 * Runs a service action in the ESS Resource Manager (RM) on the resource
	 * matching the given SFI MTMS and location code.
	 * 
	 * @param className
	 *            Name of resource class in the ESS Resource Manager
	 * @param actionName
	 *            Name of service action in the ESS resource manager.
	 * @param sfiMTMS
	 *            Storage Facilty Image MTMS of LPAR
	 * @param locationCode
	 *            Storage facility LPar location code
	 * @param args
	 *            CtDataTypes to pass to the service action.
	 * @return Response from the ESS RM service action.
	 * @exception RmcException
	 *                When the Remote ESS RM Action has error.
	 */
	public Map[] runLparResourceAction(String className, String actionName,
			String sfiMTMS, String locationCode, CtDataType[] args)
			throws RmcException {

		// Error beans are skipped, and the action is invoked on the first usable bean; the first
		// success is returned at once. If every invocation fails, the first failure is rethrown as
		// RmcException. If no bean matches, or all have errors, the method returns null. quiesce
		// then reports the generic invalid response.
		String methodName = "runLparResourceAction";
		String source = "QRServerManager";

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"-> '" + source + "'." + "'" + methodName + "'");
		}

		Map[] actionResultMaps = null;

		ISvlPrimaryKey primaryKey = null;

		Exception firstError = null;

		RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
		try {
			// Get a handle to the Resource Manager
			HashMap envMap = new HashMap();
			envMap.put("className", className);
			envMap.put("sessionScope", "DM");
			rs.setEnvironment(envMap);
			// Query by SFI MTMS and location code

			Collection resourceDataBeans = rs.findByCriteria("storageFacilityImageMTMS='"
					+ sfiMTMS
					+ "' && locationCode='"
					+ locationCode
					+ "' && ActivePeerDomain='" + activePeerDomain_ + "'",
					null);

			// A count other than one is only traced. The loop below still tries each usable bean
			// in turn.
			if (resourceDataBeans.size() != 1) {
				if (1 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKT,
							"-> '" + source + "'." + "'" + methodName
									+ "'Collection has more than one element! "
									+ resourceDataBeans.size()
									+ " elements returned");
				}
			}
			Iterator iDataBeans = resourceDataBeans.iterator();
			while (iDataBeans.hasNext()) {
				RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) iDataBeans
						.next();

				// check for errors
				Vector errors = dbean.getErrors();
				// An error bean is traced error by error and skipped, so it cannot stop a later
				// bean from being used.
				if (errors != null && errors.size() != 0) {
					Trace.trace(TRACE_MASKT,
							"Error Databean found in result of size = "
									+ errors.size());
					for (int i = 0; i < errors.size(); i++) {
						RMCErrorInfo errorInfo = (RMCErrorInfo) errors
								.elementAt(i);
						Trace.trace(TRACE_MASKT, "The error Id is: "
								+ errorInfo.getErrorId()
								+ " The error message is: "
								+ errorInfo.getErrorMessage());
					}
					continue;
				}

				primaryKey = dbean.getPrimaryKey();

				Trace.trace(TRACE_MASKT, "Primary Key: " + primaryKey);
				// Build required CtStructuredData from input args
				CtStructuredData inputArgs = new CtStructuredData(args);
				try {
					// The first successful invocation ends the method. Failures stored from
					// earlier beans are then dropped.
					actionResultMaps = rs.invokeAction(actionName, primaryKey,
							inputArgs);
					return actionResultMaps;
				} catch (Exception e2) {
					Trace.trace(TRACE_MASKT,
							"Exception caught during resource action call: "
									+ e2);
					Trace
							.trace(TRACE_MASKT,
									"Saving the exception and continuing through the loop");
					// Only the first invocation failure is kept. If all beans fail, it is
					// rethrown as RmcException.
					if (firstError == null) {
						firstError = e2;
					}
				}
			}

		} catch (Exception e) {

			if (3 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKD,
						"<-! '" + source + "'." + "'" + methodName
								+ "', exception caught: " + e);
			}
			throw new RmcException(e);

		}
		// Reached only when no invocation succeeded. If none failed either, there were no usable
		// beans and null is returned.
		if (firstError != null) {
			throw new RmcException(firstError);
		}
		return actionResultMaps;
	}

	/**
	 * Reduces the action responses to two codes. Slot 0 holds the first response's returnCode, or
	 * its error id when ResponseErrorId is set. Slot 1 holds the second response's error id, if it
	 * has one. Example: error ids 113 and 17 give {113, 17}. The array always has two slots, and a
	 * slot with no error id stays 0. Any exception, such as a null input or a missing returnCode,
	 * gives null.
	 */
	public int[] checkRMCResponse(Map[] rmcResponse) throws RmcException {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
									"-> QuiesceSFIThread.checkRMCResponse" );
		}
		try {
			int errorCode = -1;
			int returnCode = -1;
			int[] returnCodes = new int[2];

			// A first returnCode of 0 breaks out at once, so later responses cannot change the
			// result.
			for (int i = 0; i < rmcResponse.length; i++) {
				Map result_ = rmcResponse[i];
				if (TESTER) {
					System.out
							.println("Response Map " + i
									+ " from quiesceServer action = "
									+ result_.toString());
				}
				String errorMsg = (String) result_.get("ResponseError");
				Integer errorId = (Integer) result_.get("ResponseErrorId");

				// returnCode is only read when no ResponseErrorId is present. It is stored only
				// for the first response.
				if (errorId == null) {
					CtInt32 rc = (CtInt32) result_.get("returnCode");
					returnCode = rc.getData();
					if (i == 0) {
						returnCodes[0] = returnCode;
						if (returnCode == 0) {
							break;
						}
					}
				} else {
					Trace
							.trace(TRACE_MASKT,
									"<-> QRServerManager.checkRMCResponse: 2");
					// Error ids after the second response are traced but not returned.
					if (i == 0) {
						returnCodes[0] = errorId.intValue();
						Trace
								.trace(
										TRACE_MASKT,
										"<-> QRServerManager.checkRMCResponse: errorId in first response= "
												+ returnCodes[0]);
					} else if (i == 1) {
						returnCodes[1] = errorId.intValue();
						Trace
								.trace(
										TRACE_MASKT,
										"<-> QRServerManager.checkRMCResponse: errorId in second response= "
												+ returnCodes[1]);
					} else {
						Trace
								.trace(
										TRACE_MASKT,
										"<->QRServerManager.cehckRMCResponse: errorId "
												+ i
												+ " response = "
												+ errorId.intValue());
					}
					Trace
							.trace(
									TRACE_MASKT,
									"<-> QRServerManager.checkRMCResponse: Error Msg:"
											+ errorMsg);
					if (TESTER) {
						System.out
								.println("<-> QRServerManager.checkRMCResponse: Error Msg:"
										+ errorMsg);
					}
				}

			}
			if (1 <= Trace.LEVEL) {
				Trace
						.trace(TRACE_MASKT,
								"<- QRServerManager.checkRMCResponse: returnCode="
										+ returnCode + " , ErrorCode="
										+ errorCode);
			}
			return returnCodes;
		} catch (Exception e) {
			Trace
					.trace(
							TRACE_MASKT,
							"!<- QRServerManager.checkRMCResponse():"
									+ getStackTraceString(e));
		}

		return null;
	}

	/**
	 * Turns the codes into a message id followed by "^" and the codes. For example, {113, 17}
	 * gives the pinned 113 message plus "^113|17", and {113, 5} gives the non-pinned one. 1 and
	 * 253 carry only the first code, and any other first code uses the unexpected-code id. Returns
	 * null for null or empty input.
	 */
	private String validateQuiesceReturnCodes(int[] responseCodes) {

		int responseCodeCount = 0;
		int firstResponseErrorCode = -1;

		String guiMessage = null;
		if ((responseCodes == null) || (responseCodes.length <= 0)) {
			return guiMessage;
		} else {
			responseCodeCount = responseCodes.length;
			firstResponseErrorCode = responseCodes[0];
			switch (firstResponseErrorCode) {
			case 1:
				guiMessage = QUIESCE_ERROR_CODE_1 + "^"
						+ firstResponseErrorCode;
				break;
			case 110:
				if (responseCodeCount >= 2) {
					guiMessage = QUIESCE_ERROR_CODE_110 + "^"
							+ firstResponseErrorCode + "|" + responseCodes[1];
				} else {
					guiMessage = QUIESCE_ERROR_CODE_110 + "^"
							+ firstResponseErrorCode;
				}
				break;
			// The second code only decides between the pinned and non-pinned message when it is
			// 17.
			case 113:
				if (responseCodeCount >= 2) {

					int toggleResponseErrorCode = responseCodes[1];
					if (toggleResponseErrorCode == 17) {
						guiMessage = QUIESCE_ERROR_CODE_113_PINNED + "^"
								+ firstResponseErrorCode + "|"
								+ toggleResponseErrorCode;
					} else {
						guiMessage = QUIESCE_ERROR_CODE_113_NONPINNED + "^"
								+ firstResponseErrorCode + "|"
								+ toggleResponseErrorCode;

					}
				} else {
					guiMessage = QUIESCE_ERROR_CODE_113 + "^"
							+ firstResponseErrorCode;
				}
				break;
			case 114:
				if (responseCodeCount >= 2) {
					guiMessage = QUIESCE_ERROR_CODE_114 + "^"
							+ firstResponseErrorCode + "|" + responseCodes[1];
				} else {
					guiMessage = QUIESCE_ERROR_CODE_114 + "^"
							+ firstResponseErrorCode;
				}
				break;
			case 253:
				guiMessage = QUIESCE_ERROR_CODE_253 + "^"
						+ firstResponseErrorCode;
				break;
			default:
				guiMessage = QUIESCE_ERROR_CODE_UNEXPECTED + "^"
						+ firstResponseErrorCode;
			}
		}
		return guiMessage;
	}

	/**
	 * Derives a managed system MTMS by dropping the last three characters of the location code. It
	 * requires the system state to contain "Operating" or "Standby", then runs cdaRioVerify and
	 * returns its exit code. Returns -1 for any other system state, -2 when lssyscfg fails and -3
	 * on an exception; the traces read 0 as no RIO loops, 1 as loops found and 2 as a probably
	 * invalid MTMS.
	 */
	public int checkRIOLoop() {
		int returnCode = 0;
		// This runs before the try, so a null or too-short location code throws instead of
		// returning -3.
		String msMTMS = lparLocationCode_.substring(0, lparLocationCode_
				.length() - 3);
		CommandLineData clData = null;
		Trace
				.trace(TRACE_MASKT,
						"->QRServerManager.checkRIOLoop():msMTMS:" + msMTMS);
		try {
			int proceed = 1;
			// Both commands are started through mmhmccmd, with the real command and its arguments
			// passed after it.
			String[] cmd = { "/opt/esshmc/bin/mmhmccmd",
					"/opt/hsc/bin/lssyscfg", "-r", "sys", "-m", msMTMS, "-F",
					"state" };

			clData = CmdLineHelper.runCommand(cmd);
			returnCode = clData.getReturnCode();
			String out = clData.getStdout();
			String err = clData.getStderr();
			Trace
					.trace(TRACE_MASKT,
							"<->QRServerManager.checkRIOLoop(): lssyscfg result:"
									+ out + ", err:" + err);

			if (returnCode == 0) {
				if ((out != null)
						&& ((out.indexOf("Operating") > -1) || (out
								.indexOf("Standby") > -1))) {
					Trace.trace(TRACE_MASKT,
							"<->QRServerManager.checkRIOLoop(): managedsystem in:"
									+ out);
				} else {
					proceed = 0;
					returnCode = -1;
					Trace
							.trace(TRACE_MASKT,
									"<->QRServerManager.checkRIOLoop(): managedsystem in:"
											+ out + ": dont continue");
				}
			} else {
				proceed = 0;
				returnCode = -2;
				Trace.trace(TRACE_MASKT,
						"<->QRServerManager.checkRIOLoop(): lssyscfg retCode="
								+ returnCode + " : dont continue");
			}
			// cdaRioVerify runs only when the system state check passed. Its exit code becomes the
			// return value unchanged.
			if (proceed != 0) {
				String[] cmd1 = { "/opt/esshmc/bin/mmhmccmd",
						"/opt/esshmc/bin/cdaRioVerify", msMTMS };
				clData = CmdLineHelper.runCommand(cmd1);
				returnCode = clData.getReturnCode();
				String out1 = clData.getStdout();

				// We have successfully run cdaRioVerify command. Now read the
				// return code

				if (returnCode == 0) {
					Trace.trace(TRACE_MASKT,
							"<->QRServerManager.checkRIOLoop(): retcode=0: no RIO loops");
				} else if (returnCode == 1) {
					Trace
							.trace(TRACE_MASKT,
									"<->QRServerManager.checkRIOLoop(): retcode="
											+ returnCode
											+ " :  RIO loops exists");
				} else if (returnCode == 2) {
					Trace
							.trace(TRACE_MASKT,
									"<->QRServerManager.checkRIOLoop(): retcode="
											+ returnCode
											+ " :  probably invalid MSMTMS");

				} else {
					Trace
							.trace(TRACE_MASKT,
									"<->QRServerManager.checkRIOLoop(): retcode="
											+ returnCode
											+ " :  unexpected ReturnCode from cdaRioVerify");
				}
			}
		} catch (Exception e) {
			// Any exception from either command run gives -3, whatever code was held before.
			returnCode = -3;
			Trace.trace(TRACE_MASKT,
					"!<->QRServerManager.checkRIOLoop():EXCEPTION:"
							+ e.toString());
		}
		Trace
				.trace(TRACE_MASKT,
						"<- QRServerManager.checkRIOLoop():returnCode:"
								+ returnCode);
		return returnCode;
	}

}

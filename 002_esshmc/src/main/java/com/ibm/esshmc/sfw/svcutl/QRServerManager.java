/*
 * Drives an LPAR control panel. It turns a selected-target string into storage facility MTMS, LPAR
 * id and managed system MTMS, then derives status codes for the LPAR and its partner from the
 * lssyscfg command and RMC queries and actions, and hands a field map to the GUI proxy for
 * display. The quiesce, resume, shutdown and activate actions ask for confirmation through the
 * proxy, run an RMC resource action or a chsysstate command, wait a fixed time and return an int
 * code. They all read instance state that showLparControl fills in, so it must run first, and
 * cleanup clears that state. The TESTER flag auto-confirms actions, skips the error and result
 * dialogs and prints progress to standard output.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.fru.MmIndependentFru;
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

/**
* The QRManager Class is the main class for the Lpar Control panel. This class gets 
* called by the console to perform all the operations.
* 
* The MASK for the QRManager is "ECASQRM" This is the caller ID.
* 
*/
public class QRServerManager {

	/**
	 * Passed as the caller identifier with every error dialog this class opens through
	 * showErrorMsg.
	 */
	private final static String CALLER_ID = "ECASQRM";

    // Mask used in all traces to identify which part of the code generated the trace.
    public final static String TRACE_MASKT = "ECASQRMT";
    /**
     * Tags failure and exception traces, so a caught error can be told apart from normal flow
     * traces.
     */
    public final static String TRACE_MASKF = "ECASQRMF";
    /**
     * Used only to trace the error details collected from an RMC data bean's error vector just
     * before an action is refused.
     */
    public final static String TRACE_MASKD = "ECASQRMD";

    // Name of the AUIML file
    private final static String AUIML_FILE =
        "com.ibm.esshmc.gui.auiml.QRServer";

    // Name of the panel
    private final static String PANEL_NAME = "ProfilePanel";
    
    // Field names recognized by Panel as defined in the AUIML file.
    private final static String PANELDATA_SFI_MTMS = "sfi_mtms";
    private final static String PANELDATA_LPAR_NAME = "lparName";
    private final static String PANELDATA_LPAR_STATE = "lparState";
    /**
     * Holds the Integer IML query code. The values 0 and 1 mean cpss0 is available, -100 means the
     * query was not run, and 255 or 254 are set on the two RM-not-running paths of
     * getAllStatusInfo.
     */
    private final static String PANELDATA_IML_STATE = "IMLCompleteState";
    /**
     * Holds the trimmed lssyscfg state string, or the literal "Activating/Resuming" when
     * getAllStatusInfo builds the result itself.
     */
    private final static String PANELDATA_PART_ACTV_STATE = "PartitionActivationState";
    /**
     * Holds the partner's status code, taken from getAllStatusInfo(true); getAdditionalInfo only
     * offers Quiesce when this equals ONLINE.
     */
    private final static String PANELDATA_LPAR_PARTNER_STATE = "lparPartnerState";
    private final static String PANELDATA_ADDITIONALINFO = "AdditionalInfo";
    /**
     * Holds the Boolean from lookForNoRsStartFile; it is false whenever that lookup was skipped or
     * failed.
     */
    private final static String PANELDATA_NO_RSSTART_STATE = "noRsStart";
    /**
     * Holds the text built by getIMLStatusDisplayString from the IML code, the norsStart flag and
     * the status code.
     */
    private final static String PANELDATA_IML_STATUS_STR = "IMLCompleteStatusString";

    // lpar status
    private static final int ONLINE = 0;
    private static final int OFFLINE = 1;
    private static final int RESUMING = 2;
    private static final int QUIESCING = 3;
    private static final int FENCED = 4;
    /**
     * getAllStatusInfo assigns NOT_ACTIVATED, IN_PROGRESS, RM_IN_PROGRESS and AIX_STARTED itself,
     * and OFFLINE and FENCED as well. The value returned by QueryRMC.getServerStatus is passed
     * through unchanged and is read against these same codes.
     */
    private static final int NOT_ACTIVATED = 5;
    private static final int IN_PROGRESS = 6;
    private static final int RM_IN_PROGRESS = 7;
    private static final int AIX_STARTED = 8;

    // partition running states as reported by lssyscfg command
    private static final String STATE_RUNNING = "Running";
    /**
     * Compared case-insensitively with the trimmed lssyscfg output. Any state other than these two
     * is treated as IN_PROGRESS.
     */
    private static final String STATE_NOTACTIVATED = "Not Activated";

    // return codes of the panel actions
    public final static int NOERROR_EXIT = 0; // no error, close panel
    /**
     * Each action returns NOERROR_DONTEXIT unless it fails or is blocked. A declined confirmation
     * also returns this value.
     */
    public final static int NOERROR_DONTEXIT = 1; // no error, don't close
    public final static int ERROR_QUIESE = 2; // error while quiesing
    public final static int ERROR_RESUME = 3; // error while resuming
    public final static int ERROR_SHUTDOWN = 4; // error while shutting down
    public final static int ERROR_ACTIVATE = 5; // error while activating
    /**
     * Returned only by resume, when the norsStart status blocks the action before any confirmation
     * is asked.
     */
    public final static int DONT_REFRESH = 6;

    // text ids for panel messages
    private static final String CONFIRM_TITLE_QUIESCE = "ECASQRM001";
    private static final String CONFIRM_MSG_QUIESCE = "ECASQRM002";
    private static final String CONFIRM_TITLE_RESUME = "ECASQRM003";
    private static final String CONFIRM_MSG_RESUME = "ECASQRM004";
    private static final String CONFIRM_TITLE_SHUTDOWN = "ECASQRM005";
    private static final String CONFIRM_MSG_SHUTDOWN = "ECASQRM006";
    private static final String CONFIRM_TITLE_ACTIVATE = "ECASQRM007";
    private static final String CONFIRM_MSG_ACTIVATE = "ECASQRM008";

    /**
     * The two LPARINFO pairs below are shown by showLparControl: the RMC pair for an RmcException
     * and the SYS pair for a CommandLineException.
     */
    private static final String ERROR_TITLE_QUIESCE = "ECASQRM009";
    private static final String ERROR_MSG_QUIESCE = "ECASQRM010";
    private static final String ERROR_TITLE_RESUME = "ECASQRM011";
    private static final String ERROR_MSG_RESUME = "ECASQRM012";
    private static final String ERROR_TITLE_SHUTDOWN = "ECASQRM013";
    private static final String ERROR_MSG_SHUTDOWN = "ECASQRM014";
    private static final String ERROR_TITLE_ACTIVATE = "ECASQRM015";
    private static final String ERROR_MSG_ACTIVATE = "ECASQRM016";
    private static final String ERROR_TITLE_LPARINFO_RMC = "ECASQRM017";
    private static final String ERROR_MSG_LPARINFO_RMC = "ECASQRM018";
    private static final String ERROR_TITLE_LPARINFO_SYS = "ECASQRM019";
    private static final String ERROR_MSG_LPARINFO_SYS = "ECASQRM020";

    /**
     * The STARTED title and info ids are shown after an action was submitted and, for quiesce,
     * resume and activate, after the fixed wait has ended.
     */
    private static final String QUIESCE_STARTED_TITLE = "ECASQRM021";
    private static final String QUIESCE_STARTED_INFO = "ECASQRM022";

    private static final String RESUME_STARTED_TITLE = "ECASQRM023";
    private static final String RESUME_STARTED_INFO = "ECASQRM024";
    private static final String SHUTDOWN_STARTED_TITLE = "ECASQRM025";
    private static final String SHUTDOWN_STARTED_INFO = "ECASQRM026";
    private static final String ACTIVATE_STARTED_TITLE = "ECASQRM027";
    private static final String ACTIVATE_STARTED_INFO = "ECASQRM028";
    /**
     * Busy-dialog messages shown while the activate or resume action and its wait are running.
     */
    private static final String ACTIVATE_STARTED_BUSYDLG_MSG = "ECASQRM029";
    private static final String RESUME_STARTED_BUSYDLG_MSG = "ECASQRM030";
    private static final String REFRESH_STATUS_TITLE = "ECASQRM031";
    private static final String REFRESH_STATUS_INFO = "ECASQRM032";
    private static final String QUIESCE_BUSYDLG_TITLE = "ECASQRM033";
    private static final String QUIESCE_BUSYDLG_INFO = "ECASQRM034";
    private static final String TITLE_RESUME_SERVER = "ECASQRM035";
    private static final String GENERAL_MSG_CANNOT_RESUME = "ECASQRM036";
    private static final String TITLE_SHUTDOWN_SERVER = "ECASQRM037";
    /**
     * Used by quiesce in place of CONFIRM_MSG_QUIESCE when the norsStart status is 1; the user can
     * still confirm.
     */
    private static final String CONFIRM_MSG_QUIESCE_NORSSTART_EXISTS = "ECASQRM038";
    /**
     * Busy message shown while the norsStart status is fetched before the quiesce, resume and
     * shutdown confirmations.
     */
    private static final String QUERYING_INFO_BUSYDLG_MSG = "ECASQRM039";
    private static final String TITLE_QUIESCE_SERVER = "ECASQRM040";
    /**
     * Used by shutdown as the confirmation text when the norsStart status is 1. It goes through
     * showConfirmMsg, so the user can still go ahead.
     */
    private static final String GENERAL_MSG_CANNOT_SHUTDOWN = "ECASQRM041";

    // Reference to our parent 
    private GUIProxyImpl guiProxy_ = null;

    // instance variables that hold the current state
    private String selectedTarget_ = null;
    /**
     * Holds the last map handed to displayPanel. Within this class it is written only by
     * setPanelMap and by cleanup.
     */
    private LinkedHashMap panelMap_ = null;

    // managed system and partition MTMS
    private String sf_mtms_ = null; // sf mtms
    /**
     * Filled from the EssServer query in showLparControl and shown on the panel as the image MTMS.
     */
    private String sfi_mtms_ = null; // sfi mtms
    /**
     * Taken from the target string; used as the -m argument of the lssyscfg and chsysstate
     * commands.
     */
    private String ms_mtms_ = null;

    // lpar id for the partition
    private String lparId_ = null;

    // current partition
    public String lparName_ = null;
    /**
     * Set as a side effect of queryLparName. lookForNoRsStartFile uses it directly for the target
     * LPAR instead of querying again.
     */
    public String lparLocationCode_ = null;
    /**
     * Holds the EssServer "server" attribute as a trimmed string. getAllStatusInfo derives the
     * partner's server by flipping "0" and "1".
     */
    public String serverId_ = null;
	
    /**
     * When true, confirmations are skipped, error and result dialogs are suppressed and progress
     * is printed to standard output.
     */
    private boolean TESTER=false;
    

    /**
     * Sets only the test flag. guiProxy_ and every target field stay null until showLparControl
     * runs.
     */
    public QRServerManager(boolean tester) {
    	TESTER=tester;
    }

    private void setPanelMap(LinkedHashMap map) {
        panelMap_ = map;
    }

    /**
     * Set the SF/MS/LPAR value These strings are of the form "SF_MTMS -
     * LPAR_ID*MS_MTMS"
     */
    public void parseSelectedTarget(String value) throws Exception {
        // The raw string is stored before parsing, so refresh can parse it again, and it stays
        // stored even if parsing then throws.
        selectedTarget_ = value;
        // first extract the SF_MTMS
        String[] t1 = value.split(" - ");
        // Example: "SF1 - 3*MS1" splits into "SF1" and "3*MS1". A value with no " - " separator,
        // or with two of them, gives a length other than 2 and is rejected.
        if (t1.length != 2)
            throw new Exception(
                "!--QRServerManager.parseSelectedTarget: Error while parsing SF_MTMS, LPAR_ID, MS_MTMS ");

        sf_mtms_ = t1[0];

        String af = t1[1];

        // now extract LPAR_ID
        int k1 = af.indexOf("*", 0);
        // With "3*MS1", k1 is 1, so lparId_ becomes "3" and ms_mtms_ becomes "MS1". If there is no
        // '*', indexOf returns -1 and substring throws after sf_mtms_ has already been updated.
        lparId_ = af.substring(0, k1);
        // finally extract the MS_MTMS
        ms_mtms_ = af.substring((k1 + 1), af.length());
    }

    /**
     * Parses the target, resolves the LPAR's names once, collects status for the LPAR and its
     * partner, and displays the panel. RMC and command-line failures are shown as error dialogs
     * and not rethrown. Any other exception becomes a PanelDisplayException.
     */
    public void showLparControl(GUIProxyImpl guiProxy,
        String target) throws PanelDisplayException {
    	if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "->QRManager.showLparControl");
    	try {
    		
            // Stored before anything can fail, so the catch blocks below and the later actions all
            // use this proxy.
            guiProxy_ = guiProxy;
            parseSelectedTarget(target);
            // if lparName is null, get the lpar name
            if (lparName_ == null) {
                // The name, location code, image MTMS and server id are looked up only while
                // lparName_ is null, so later calls reuse them even if the target changes.
                // queryLparName must come first because the next query selects by lparName_.
                lparName_ = queryLparName(lparId_, sf_mtms_, ms_mtms_);
                Map m = querySfiMtmsAndServerId(sf_mtms_, lparName_);
                sfi_mtms_ = ((CtString) m.get("storageFacilityImageMTMS")).getData();
                // The CtInt32 is rendered as text and trimmed, giving for example "0" or "1",
                // which getAllStatusInfo compares to find the partner's server.
                serverId_ = ((CtInt32) m.get("server")).toString().trim();
            }

            // getAllStatusInfo is called twice, for the LPAR itself and then for its partner. An
            // exception from either call aborts the display and lands in the matching catch below.
            HashMap currmap = getAllStatusInfo(false);

            // get current lpar state (lparStatus)
            Integer lparState =
                (Integer) currmap
                    .get(PANELDATA_LPAR_STATE);

            // get partner's state
            HashMap temp = getAllStatusInfo(true);
            // Only the partner's status code is kept; its other entries are discarded.
            Integer partnerState =
                (Integer) temp
                .get(PANELDATA_LPAR_STATE);

            // get current iml state
            Integer imlState =
                (Integer) currmap
                    .get(PANELDATA_IML_STATE);
            String partitionRunningState =
                (String) currmap
                    .get(PANELDATA_PART_ACTV_STATE);
            // Every path of getAllStatusInfo puts this key, so the toString call in the trace
            // below has a value to work on.
            Boolean norsstart =
                (Boolean) currmap
                    .get(PANELDATA_NO_RSSTART_STATE);

            Trace.trace(TRACE_MASKT,
                "<->QRManager.showLparControl: lparInfo: [name="
                    + lparName_
                    + ", sfi_mtms="
                    + sfi_mtms_
                    + ", lparState="
                    + lparState
                    + ", partition running state= "
                    + partitionRunningState
                    + " , noRsstartFile Exists= "
                    + norsstart.toString()
                    + " ]");

            // we have all the information; display the lpar control panel

            // get additional textual information based on the lparState and
            // imlState
            String additionalInfo = getAdditionalInfo(lparState, imlState, partitionRunningState, partnerState);
            
            // e.g. "IML Incomplete(1) / norsStart Exists"
            String imlStateString = getIMLStatusDisplayString(imlState, norsstart, lparState);           
            

            // LinkedHashMap keeps insertion order, so the debug trace below lists the fields in
            // the order they are put here.
            LinkedHashMap panelData2 = new LinkedHashMap();


            panelData2.put(PANELDATA_SFI_MTMS, sfi_mtms_);

            panelData2.put(PANELDATA_LPAR_NAME, lparName_);
            panelData2.put(PANELDATA_PART_ACTV_STATE, partitionRunningState);
           
            panelData2.put(PANELDATA_IML_STATE, imlState);
            panelData2.put(PANELDATA_LPAR_STATE, lparState);
            panelData2.put(PANELDATA_ADDITIONALINFO, additionalInfo);
            panelData2.put(PANELDATA_LPAR_PARTNER_STATE, partnerState);
            panelData2.put(PANELDATA_NO_RSSTART_STATE, norsstart);
            panelData2.put(PANELDATA_IML_STATUS_STR, imlStateString);

            
            setPanelMap(panelData2);

            // just for debug
            Iterator keis= panelData2.keySet().iterator();
            String msg="";
            while(keis.hasNext()){
            	String nextKey=keis.next().toString();
            	String nextValue=panelData2.get(nextKey).toString();
            	msg=msg+"    "+nextKey+": "+nextValue+"\n";
            }
            Trace.trace(TRACE_MASKT, "<->QRManager.showLparControl: panel map:\n"+msg);

            
            // The panel is displayed only after every query has succeeded. Nothing is shown when
            // an exception skips this line.
            guiProxy_.displayPanel(PANEL_NAME, panelData2, null, null);
            Trace.trace(TRACE_MASKT,
                "<->QRManager.showLparControl: finished displaying panel... ");
    	}catch(RmcException e){
    		Trace.trace(TRACE_MASKF,
                "!<-QRServerManager.showLparControl:Caught RmcException: "+e.getMessage());

            guiProxy_.showErrorMsg(ERROR_TITLE_LPARINFO_RMC, ERROR_MSG_LPARINFO_RMC, CALLER_ID, true);

    	}catch(CommandLineException e){
    		Trace.trace(TRACE_MASKF,
                    "!<-QRServerManager.showLparControl:Caught CommandLineException: "+e.getMessage());

            guiProxy_.showErrorMsg(ERROR_TITLE_LPARINFO_SYS, ERROR_MSG_LPARINFO_SYS, CALLER_ID, true);
    	}
    	catch (Exception e) {
            Trace.trace(TRACE_MASKF,
                "!<-QRServerManager.showLparControl:Caught Exception: "
                    + getStackTraceString(e));
            throw new PanelDisplayException(getStackTraceString(e));
        }
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<-QRManager.showLparControl");
    }

    
    /**
     * Chooses the panel's advice text by status code, and for OFFLINE also by IML code. Example:
     * lparState 1 (OFFLINE) with imlState 1 gives the "IML is in progress" text. An OFFLINE LPAR
     * with an IML code other than 0, 1 or 255, or an unknown status code, keeps the default text.
     */
    public String getAdditionalInfo(int lparState, int imlState, String partitionRunningState, int partnerState) {
        String additionalInfo = "No additional information";
        switch (lparState) {
            case RESUMING :
                additionalInfo = "LPAR is resuming. No further actions are allowed. Refresh to see status";
                break;
            case IN_PROGRESS:
                // Embeds the state string the caller passes, which on the panel is the trimmed
                // lssyscfg output or "Activating/Resuming".
                additionalInfo = "LPAR is " + partitionRunningState + ". No further actions are allowed. Refresh to see status";
                break;
            case RM_IN_PROGRESS:
                additionalInfo = "LPAR is activating or resuming, RM on target not is not yet running. No further actions are allowed. Refresh to see status";
                break;
                            
            case NOT_ACTIVATED:
                additionalInfo = "LPAR is not active. Valid action is Activate.";
                break;

            case FENCED:
                additionalInfo = "LPAR is fenced. Valid action is Quiesce.";
                break;

            case QUIESCING :
                additionalInfo = "LPAR is quiescing. No further actions are allowed. Refresh to see status";
                break;

            case ONLINE :
                // Quiesce is offered only when both partitions are ONLINE, so that one of them
                // keeps running.
                if (partnerState == ONLINE) {
                    additionalInfo = "LPAR and its partner are online, valid action is Quiesce";
                } else {
                    additionalInfo =
                        "LPAR cannot be quiesced because partner is not online";
                }
                break;

            case AIX_STARTED:
                additionalInfo =
                    "LPAR is active. IML incomplete. If you wish to resume/shutdown, Please use reset norsStart Utility and then try to either resume or shutdown.";
                break;

            case OFFLINE :
                // The three IML codes handled here match what getAllStatusInfo can report for an
                // LPAR whose state is Running.
                if (imlState == 0) {
                    additionalInfo =
                        "LPAR is in service mode, IML is complete. Valid actions are Resume and Shutdown";
                } else if (imlState == 1) {
                    additionalInfo =
                        "LPAR is in service mode, IML is in progress. Valid actions are Resume and Shutdown";
                } else if (imlState == 255) {
                    additionalInfo =
                        "LPAR is in service mode, cpss0 is unavailable. Valid actions are Resume and  Shutdown";
                }
                break;

        }
        return additionalInfo;
    }

    /**
      * Gets the status of the target lpar, or of its partner when partnerLpar
      * is true. If the lpar is in a progress state the caller will have to
      * refresh the panel.
      */

    public HashMap getAllStatusInfo(boolean partnerLpar) throws CommandLineException, RmcException{

        // The result always has the activation-state, IML-state, status and norsStart keys. The
        // normal path also adds "queryIMLCompleteInfo", which the early returns leave out.
        HashMap retmap=new HashMap();

    	try {
            int lparStatus = -1;

            // Local copies let the partner query reuse the code below without changing the
            // target's fields.
            String lparName = lparName_;
			String ms_mtms = ms_mtms_;
			String server = serverId_;
			if(partnerLpar){
				// The partner name is derived from lparName_, and its managed system MTMS is then
				// looked up through RMC with that name.
				lparName = getPartnerLparName();
				ms_mtms = queryPartnerLparMsMtms();
				// "0" becomes "1" and any other value becomes "0". A null serverId_ throws here,
				// and the generic catch turns that into an RmcException.
				if(server.equals("0"))
					server="1";
				else
					server="0";
				
				Trace.trace(TRACE_MASKT,"<->QRServerManager.getAllStatusInfo: querying PARTNER lpar information, "+lparName+", ms_mtms = "+ms_mtms+", server = "+server);

				
				if (TESTER) System.out.println("--QRServerManager.getAllStatusInfo: querying PARTNER lpar information, "+lparName+", ms_mtms = "+ms_mtms+", server = "+server);
			}
			else{
				Trace.trace(TRACE_MASKT,"<->QRServerManager.getAllStatusInfo: querying TARGET lpar information, "+lparName+", ms_mtms = "+ms_mtms+", server = "+server);

				
				if (TESTER) System.out.println("--QRServerManager.getAllStatusInfo: querying TARGET lpar information, "+lparName+", ms_mtms = "+ms_mtms+", server = "+server);
			}
			// check if lpar is running
			lparStatus = -1;
			// -100 stands for an IML code that was not queried. Unless the status query picks it
			// up, it appears on the panel as "IML Incomplete(-100)".
			int iml_state = -100;
			boolean norsstart = false;
			// A CommandLineException from lssyscfg is not wrapped; the first catch below rethrows
			// it unchanged.
			String partitionRunningState = getPartitionActivationState(ms_mtms, lparName);
			// if lpar is not running, no need to further query
			if (partitionRunningState.equalsIgnoreCase(STATE_NOTACTIVATED)) {

				Trace.trace(TRACE_MASKT,
						"<-> RServerManager.getAllStatusInfo: lpar is not running, state = "
								+ partitionRunningState);
				if(TESTER) System.out.println("--QRServerManager.getAllStatusInfo: lpar is not running, state = "+ partitionRunningState);

				// A partition that is not activated needs no RMC query, so the IML and norsStart
				// values stay at their defaults.
				lparStatus = NOT_ACTIVATED;
				iml_state = -100;
				norsstart=false;
			} else if (partitionRunningState.equalsIgnoreCase(STATE_RUNNING)) {
				Trace.trace(TRACE_MASKT,
						"<->QRServerManager.getAllStatusInfo: lpar is running, state = "
								+ partitionRunningState);
				if(TESTER) System.out.println("-- QRServerManager.getAllStatusInfo: lpar is running, state = "+ partitionRunningState);
				// lpar is running, check if rs is running
				String selectStr = "storageFacilityMTMS=='" + sf_mtms_ + "' && "
				+ "lparName=='" + lparName + "'";


				// The selection uses the sf_mtms_ field even for the partner, because both
				// partitions are looked up in the same storage facility.
				try {
					iml_state = queryIMLComplete(selectStr);
				} catch (RmcException rmce) {
					// see if it is the 'RM on target not running' error
					String msg = rmce.getMessage();

					// The inner RMC messages survive wrapping because each wrapper's message
					// starts with the inner exception's toString. These two message ids are
					// treated as the resource manager not yet running, which gives RM_IN_PROGRESS
					// rather than an error.
					if ((msg.indexOf("2610-426") != -1)
							|| (msg.indexOf("2107-006") != -1)) {
						// error is 'RM on target not running', return state as
						// RM_IN_PROGRESS
						Trace
								.trace(
										TRACE_MASKF,
										"!<--QRServerManager.getAllStatusInfo: RM on target not is not running.");
						if (TESTER)
							System.out
									.println("!<--QRServerManager.getAllStatusInfo: RM on target not is not running.");

						// The result is built by hand and returned at once. The status query, the
						// norsStart check and the "queryIMLCompleteInfo" key are all skipped.
						retmap.put(PANELDATA_PART_ACTV_STATE, "Activating/Resuming");                        
						retmap.put(PANELDATA_IML_STATE, new Integer(255));
						retmap.put(PANELDATA_LPAR_STATE, new Integer(RM_IN_PROGRESS));
						
						retmap.put(PANELDATA_NO_RSSTART_STATE, new Boolean(false));

						return retmap;
					} else if (msg.indexOf("2107-004") != -1) {
						// service action failed with rnc 254
						Trace.trace(TRACE_MASKF,
								"!<--QRServerManager.getAllStatusInfo: ServiceAction failed with Rnc=254.");

						retmap.put(PANELDATA_PART_ACTV_STATE, "Activating/Resuming");
			    		// This path differs from the one above only in the IML code it reports,
			    		// 254 instead of 255.
			    		retmap.put(PANELDATA_IML_STATE, new Integer(254));
						retmap.put(PANELDATA_LPAR_STATE, new Integer(RM_IN_PROGRESS));
						retmap.put(PANELDATA_NO_RSSTART_STATE, new Boolean(false));

						return retmap;
					} else {
						// other errors
						if(TESTER) System.out.println("robin error: "+msg);
						// Other RMC failures are wrapped here and then wrapped again by the outer
						// catch, so the final message holds both stack traces.
						throw new RmcException(
								"!--QRServerManager.getAllStatusInfo: Caught Exception: "
								+ getStackTraceString(rmce));
					}
				}

				// the cpss0 availability decides how the lpar state is found
				if (iml_state == 0 || iml_state == 1) {
					// The IML codes 0 and 1 are the only ones that lead to the server-status
					// query. Every other code goes to the resource-flag checks in the else branch.
					Trace
							.trace(TRACE_MASKT,
									"<->QRServerManager.getAllStatusInfo: cpss0 is available, rsQueryIMLComplete = "
											+ iml_state);
					if(TESTER) System.out.println("--QRServerManager.getAllStatusInfo: cpss0 is available, rsQueryIMLComplete = "+ iml_state);
					// cpssstartup is in progress or completed and cpss0 is
					// available;
					
					lparStatus = getServerStatus(sf_mtms_, lparName);
					// The norsStart status here only feeds the display string; it does not change
					// the status code.
					norsstart = lookForNoRsStartFile(lparName);

					Trace.trace(TRACE_MASKT,
							"<->QRServerManager.getAllStatusInfo: lparState = "
									+ lparStatus);
					if(TESTER) System.out.println("--QRServerManager.getAllStatusInfo: lparState = "+ lparStatus);
				} else {
					// cpss0 is not available
					Trace.trace(TRACE_MASKT,
							"<->QRServerManager.getAllStatusInfo: cpss0 is unavailable, rsQueryIMLComplete = "
									+ iml_state);
					if(TESTER) System.out.println("--QRServerManager.getAllStatusInfo: cpss0 is unavailable, rsQueryIMLComplete = "+ iml_state);
					// look for the offline state first
					if (queryResourceStatus(selectStr, server, "s") == 1) {
						// queryResourceStatus returns only 0 or 1 and throws on anything else. The
						// "s" flag is checked first, so when both flags are set the LPAR is
						// reported OFFLINE, not FENCED.
						lparStatus = OFFLINE;
					}
					
					// then look for the fenced state
					if (lparStatus == -1)
						if (queryResourceStatus(selectStr, server, "f") == 1)
							lparStatus = FENCED;

					// Query for NORS_START file and report its existence 
					norsstart = lookForNoRsStartFile(lparName);
					// neither offline nor fenced: AIX_STARTED if the norsstart
					// file is present, IN_PROGRESS otherwise
					if (lparStatus == -1) {

						// Example: IML code 255 with neither flag set gives AIX_STARTED if the
						// norsStart status is 1, and IN_PROGRESS if it is 0 or the lookup failed.
						if (norsstart) {
							lparStatus = AIX_STARTED;

						} else
							lparStatus = IN_PROGRESS;

					}

					Trace.trace(TRACE_MASKT,
							"<->QRServerManager.getAllStatusInfo: lparState = "
									+ lparStatus);
					 if(TESTER)
					 System.out.println("--QRServerManager.getAllStatusInfo: lparState = "
													+ lparStatus);
				}
			} else {
				// lpar in some progress state
				Trace.trace(TRACE_MASKT,
						"<-> RServerManager.getAllStatusInfo: lpar is in some progress, state = "
								+ partitionRunningState);
				if(TESTER) System.out.println("--QRServerManager.getAllStatusInfo: lpar is in some progress, state = "+ partitionRunningState);

				// Covers every lssyscfg state other than the two constants. norsstart stays false,
				// so the display string ends in "N/A".
				lparStatus = IN_PROGRESS;
				iml_state = -100;
			}

			// The status can stay at -1 only when getServerStatus returns -1, because every other
			// branch assigns a code.
			if (lparStatus == -1) {
				throw new RmcException(
						"!<--QRServerManager.getAllStatusInfo: lpar status could not be identified");
			}

			
            // showLparControl builds its own display string and does not read this key.
            retmap.put("queryIMLCompleteInfo", getIMLStatusDisplayString(new Integer(iml_state), new Boolean(norsstart),lparStatus));
           
           
        	retmap.put(PANELDATA_PART_ACTV_STATE, partitionRunningState);
            retmap.put(PANELDATA_IML_STATE, new Integer(iml_state));
            retmap.put(PANELDATA_LPAR_STATE, new Integer(lparStatus));
            retmap.put(PANELDATA_NO_RSSTART_STATE, new Boolean(norsstart));

            return retmap;		
		}
		catch (CommandLineException e) {
				// CommandLineException is rethrown as it is, so showLparControl can show the
				// system-info error. Every other exception, RmcException included, is wrapped in a
				// new RmcException.
				throw e;
		}
		catch (Exception e) {
				Trace.trace(TRACE_MASKF,
						"!<--QRServerManager.getAllStatusInfo: Caught Exception: "+getStackTraceString(e));
				throw new RmcException(
						"!--QRServerManager.getAllStatusInfo: Caught Exception: "
								+ getStackTraceString(e));

    	}
	}
         		
    /**
     * Looks up the partner partition by storage facility and derived name, and returns its managed
     * system MTMS.
     */
    public String queryPartnerLparMsMtms() throws RmcException{
    	if (Trace.LEVEL >= 1)
    		Trace.trace(TRACE_MASKT, "->QRManager.queryPartnerLparMsMtms()");

    	CtString ct_ms_mtms=null;

    	String partnerLparName=getPartnerLparName();
    	
    	String selectStr="storageFacilityMTMS=='"+sf_mtms_+"' && "+
    					 "lparName=='"+partnerLparName+"'";
		Vector properties=new Vector();
		properties.add("managedSystemMTMS");
		// The partition query matches across all resources; checkResultSize inside queryRmcObject
		// still demands exactly one match and a non-null managedSystemMTMS.
		Map m=queryEssStorageFacilityPartition(selectStr, properties);
		ct_ms_mtms=(CtString)m.get("managedSystemMTMS");
		String pms_mtms=ct_ms_mtms.getData();
	
		// queryRmcObject has already rejected a missing attribute; this guards against an
		// attribute that is present but holds null data.
		if (pms_mtms == null) {
			Trace.trace(TRACE_MASKT,
					"--QRServerManager.queryLparName: ERROR, partner ms_mtms is NULL ");
			throw new RmcException(
					"--QRServerManager.queryLparName: ERROR, partner ms_mtms is NULL ");
		}
		
		Trace.trace(TRACE_MASKT,
				"<->QRServerManager.queryLparName: partner ms_mtms =  "+ pms_mtms);
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<-QRManager.queryPartnerLparMsMtms()");
		
		return pms_mtms;
    	
    	
    }
    
    
    /**
     * Flips the second-to-last character of lparName_. Example: "lpar01" splits into "lpar", "0"
     * and "1", giving "lpar11", and "lpar11" gives back "lpar01". Any character other than '0' in
     * that position becomes '0'. A name shorter than two characters makes substring throw.
     */
    public String getPartnerLparName(){
    	if (Trace.LEVEL >= 1)
    		Trace.trace(TRACE_MASKT, "->QRManager.getPartnerLparName()");

    	String partnerLparName=null;
    	String prefix="";
    	String suffix="";

    	prefix=lparName_.substring(0,lparName_.length()-2);
    	suffix=lparName_.substring(lparName_.length()-1,lparName_.length());
    	if(lparName_.substring(lparName_.length()-2,lparName_.length()-1).equals("0")){
    		partnerLparName=prefix+"1"+suffix;
    	}
    	else{
    		partnerLparName=prefix+"0"+suffix;
    	}
    	
    	if (Trace.LEVEL >= 1)
    		Trace.trace(TRACE_MASKT, "<-QRManager.getPartnerLparName() : partnerName: "+partnerLparName);

    	return partnerLparName;
    }

    /**
     * Runs the queryResourceStatus action on the EssServer resource. Its two string parameters are
     * "cpserver" plus the server id, for example "cpserver1", and the flag. Only return codes 0
     * and 1 come back to the caller; every other code throws.
     */
    public int queryResourceStatus(String selectStr, String server, String flag)
        throws RmcException {
    	if (Trace.LEVEL >= 1)
    		Trace.trace(TRACE_MASKT, "<-QRManager.queryResourceStatus() ");    	

    	int retValue=-1;
    	Map iee=null;
    	int returnStatus;

    	try{
    		CtDataType [] params = new CtDataType[2];
    		params[0]=new CtString("cpserver"+server);
    		params[1]=new CtString(flag);
    		iee=runEssServerAction(selectStr, "queryResourceStatus", params);   
        	// A missing returnCode makes the cast or getData fail, and the catch below turns that
        	// into an RmcException.
        	returnStatus=((CtInt32)iee.get("returnCode")).getData();
    
    		Trace.trace(TRACE_MASKT,
					"-- QRServerManager.queryResourceStatus: resource status: " + returnStatus);

    		    		
    		// The exceptions thrown here for other codes are caught just below and wrapped once
    		// more, so their text ends up inside the final message.
    		if(returnStatus!=1 && returnStatus!=0){
    			if (returnStatus==252)
    				throw new RmcException(
						"!<- QRServerManager.queryResourceStatus: error code = 255, ioctl call failed");
    			else if (returnStatus==253)
    				throw new RmcException(
					"!<- QRServerManager.queryResourceStatus: error code = 253,  Invalid command option");
    			else if (returnStatus==254)
    				throw new RmcException(
						"!<- QRServerManager.queryResourceStatus: error code = 253,  MLE error detected by this function");
    			else
    				throw new RmcException(
					"!<- QRServerManager.queryResourceStatus: return code = "+returnStatus+", unknown status");
    		}
    		
    	}catch(Exception e){
    		
    		if(TESTER) System.out.println("QRServerManager.queryResourceStatus: Caught exception: "+getStackTraceString(e));
    		
    		Trace.trace(TRACE_MASKF,
					"!<- QRServerManager.queryResourceStatus: Caught Exception: "+getStackTraceString(e));
    		throw new RmcException(
				getStackTraceString(e));
    	}

    	if (Trace.LEVEL >= 1)
    		Trace.trace(TRACE_MASKT, "<-QRManager.queryResourceStatus() : returnStatus: "+returnStatus);
    	return returnStatus;
    }
    
    /**
     * Runs the queryIMLCompleteStatus resource action and returns the single response's
     * returnCode. Every failure is wrapped in an RmcException whose message keeps the inner text,
     * which getAllStatusInfo relies on when it searches for message ids.
     */
    public int queryIMLComplete(String selectStr) throws RmcException{
    	if (Trace.LEVEL >= 1)
    		Trace.trace(TRACE_MASKT, "->QRManager.queryIMLComplete() : selectStr: "+selectStr);
    	int retValue=-1;
    	
    	CtInt32 ci=null;
    	int imlstate;
    	try{
    		
			if(TESTER) System.out.println("--QRServerManager.queryIMLComplete: checking cpss0 availability for lpar: "+selectStr+".......");
			
    		Map[] imlComplete=runEssServerResourceAction("queryIMLCompleteStatus", selectStr);
        	ci=(CtInt32)imlComplete[0].get("returnCode");
        	
        	// A missing returnCode is an error, not a default value. The catch below wraps the
        	// thrown exception again.
        	if(ci==null) throw new RmcException("!<--QRServerManager.queryIMLComplete: could not get status");
        	else imlstate=ci.getData();
        	
    	}
    	catch(Exception e){
    		
    		if(TESTER) System.out.println("QRServerManager.queryIMLComplete: Caught exception: "+e.getMessage());

    		
    		Trace.trace(TRACE_MASKF,
					"!<- QRServerManager.queryIMLComplete: Caught Exception: "+getStackTraceString(e));
    		throw new RmcException(
				"!<- QRServerManager.queryIMLComplete: Caught Exception: "+getStackTraceString(e));
    	}

    	if (Trace.LEVEL >= 1)
    		Trace.trace(TRACE_MASKT, "<-QRManager.queryIMLComplete() : imlstate: "+imlstate);

    	return imlstate;

    }

    /**
     * Returns the single EssServer attribute map that holds "storageFacilityImageMTMS" and
     * "server". queryRmcObject has already checked that both are present.
     */
    public Map querySfiMtmsAndServerId(String sfmtms, String lparname) throws RmcException{
    	if (Trace.LEVEL >= 1)
    		Trace.trace(TRACE_MASKT, "->QRManager.querySfiMtmsAndServerId()");
    	
    	Map m;
    	
    	String selectStr="storageFacilityMTMS=='"+sfmtms+"' && lparName=='"+lparname+"'";
    	Vector p=new Vector();
    	p.add("storageFacilityImageMTMS");
    	p.add("server");
    	
    	m=queryEssServer(selectStr, p);

    	if (Trace.LEVEL >= 1)
    		Trace.trace(TRACE_MASKT, "<-QRManager.querySfiMtmsAndServerId()");

    	return m;
    }

    /**
     * Fixes the resource class to EssStorageFacilityPartition and matches across all resources.
     * The one-result rule in queryRmcObject still applies.
     */
    private final Map queryEssStorageFacilityPartition(String selectStr, Vector properties) throws RmcException{
    	if (Trace.LEVEL >= 1)
    		Trace.trace(TRACE_MASKT, "->QRManager.queryEssStorageFacilityPartition(String, Vector)");

    	Map m=queryRmcObject("IBM.EssStorageFacilityPartition", properties, selectStr, true);

    	if (Trace.LEVEL >= 1)
    		Trace.trace(TRACE_MASKT, "<-QRManager.queryEssStorageFacilityPartition(String, Vector)");

    	return m;
    }
    
    /**
     * Queries the EssServer class without the find-all option and with the same one-result and
     * all-properties checks.
     */
    public Map queryEssServer(String selectStr, Vector properties) throws RmcException{
    	if (Trace.LEVEL >= 1)
    		Trace.trace(TRACE_MASKT, "->QRManager.queryEssServer()");

    	Map m=queryRmcObject("IBM.EssServer", properties, selectStr, false);

    	if (Trace.LEVEL >= 1)
    		Trace.trace(TRACE_MASKT, "<-QRManager.queryEssServer()");

    	return m;

    }

    /**
     * Requires exactly one matching resource, and a non-null value for every requested property,
     * before it returns that resource's map. Any failure, including a ClassCastException on a
     * property, is wrapped in a new RmcException.
     */
    public Map queryRmcObject(String target, Vector properties, String selectStr, boolean findall) throws RmcException{
    	if (Trace.LEVEL >= 1)
    		Trace.trace(TRACE_MASKT, "->QRManager.queryRmcObject");

    	Map[] m=null;
    	try{

    		// checkResultSize runs before m[0] is read, so the index below is valid whenever no
    		// exception was thrown.
    		m=QueryRMC.queryResourceManager(target, properties, selectStr, findall);
    		checkResultSize(m);
    		// every requested property must be present
    		for(int i=0;i<properties.size();i++){
    			CtDataType ctd=(CtDataType)m[0].get((String)properties.elementAt(i));
    			if (ctd == null) {
    				Trace.trace(TRACE_MASKT,
    						"<->QRServerManager.queryRmcObject: ERROR, "+(String)properties.elementAt(i)+" is NULL ");

    				if(TESTER) System.out.println("--QRServerManager.queryRmcObject: ERROR, "+(String)properties.elementAt(i)+" is NULL ");

    				throw new RmcException(
    				"!<--QRServerManager.queryRmcObject: ERROR, "+(String)properties.elementAt(i)+" is NULL ");
    			}
    			else{
    				Trace.trace(TRACE_MASKT,
																"<->QRServerManager.queryRmcObject: Object ="
																	+ target
																	+ ", "
																	+ ((String)properties
																		.elementAt(i))
																	+ " = "
																	+ ctd
																		.toString());

    				if(TESTER) System.out.println("--QRServerManager.queryRmcObject: Object ="+ target+ ", "+ ((String)properties.elementAt(i))+ " = "+ ctd.toString());
    			}
    		}

    	}catch(Exception e){
    		throw new RmcException(getStackTraceString(e));
    	}
    	if (Trace.LEVEL >= 1)
    		Trace.trace(TRACE_MASKT, "<-QRManager.queryRmcObject()");

    	return m[0];
    }
    
    /**
     * 
     * Query current lpar name.
     * 
     * @throws RmcException
     */
    public String queryLparName(String lparId, String sf_mtms, String ms_mtms)
        throws RmcException {
        // Selects the partition by LPAR id, storage facility and managed system, and returns its
        // name. Along the way it stores the location code in lparLocationCode_, which happens
        // before the null check below.
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "->QRManager.queryLparName()");
        CtString ct_lpar_name=null;

        String lpar_name=null;
        Map sfpartmap=null;

        // now obtain the lpar name
        String partitionSelectStr =
            "lparId=='" + lparId
                + "' && storageFacilityMTMS=='" + sf_mtms + "'"
                + " && managedSystemMTMS=='" + ms_mtms + "'";
		
		Vector properties=new Vector();
		properties.add("lparName");
		properties.add("locationCode");
		
		// Both properties are required to be present, so the getData calls below see non-null
		// CtString objects.
		sfpartmap=queryEssStorageFacilityPartition(partitionSelectStr, properties);
		
		ct_lpar_name=(CtString)sfpartmap.get("lparName");
		lpar_name=ct_lpar_name.getData();
		
		CtString lo=(CtString)sfpartmap.get("locationCode");
		lparLocationCode_=lo.getData();


        if (lpar_name == null) {
            Trace.trace(TRACE_MASKT,
                "<->QRServerManager.queryLparName: ERROR, lparName is NULL ");
            throw new RmcException(
                "--QRServerManager.queryLparName: ERROR, lparName is NULL ");
        }

        Trace.trace(TRACE_MASKT,
            "--QRServerManager.queryLparName: lpar name =  " + lpar_name);
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<-QRManager.queryLparName()");
        return lpar_name;
    }
    
    /**
     * 
     * Get the current lpar status.
     * 
     * @throws RmcException
     */
    public int getServerStatus(String sf_mtms, String lpar_name)
        throws RmcException {
        // Passes a one-element selection to QueryRMC.getServerStatus and insists on exactly one
        // status value, which the caller uses directly as the status code.
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "->QRManager.getServerStatus");
        int[] lparStatus = null;

        String selectstring[] = new String[1];

        selectstring[0] = new String("storageFacilityMTMS=='" + sf_mtms + "'"
        + " && " + "lparName=='" + lpar_name + "'");

        lparStatus = QueryRMC.getServerStatus(selectstring);
        
        if (lparStatus.length != 1) {
            Trace.trace(TRACE_MASKT,
                "!<--QRServerManager.getServerStatus: Query returned "
                    + lparStatus.length + " resources");
            throw new RmcException(
                "!<--QRServerManager.getServerStatus: Query returned "
                    + lparStatus.length + " resources");
        }
        Trace.trace(TRACE_MASKT, "--QRServerManager.queryLparName: lpar state =  "+ lparStatus[0]);
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<-QRManager.getServerStatus");
        return lparStatus[0];
    }


    

    /**
     * Finds the EssServer resources that match selectStr in the "DM" session scope and requires
     * exactly one. Then it refuses to act if the data bean reports errors, invokes the action with
     * the given parameters as structured data, and requires exactly one response map, which it
     * returns. Every failure is rethrown as an RmcException.
     */
    public Map runEssServerAction(String selectStr, String action, CtDataType[] servActionParameters) throws RmcException{
    	if (Trace.LEVEL >= 1)
    		Trace.trace(TRACE_MASKT, "-> QRServerManager.runAction("+selectStr+")");

    	Map[] hostResponse=null;
    	RMCResourceServiceImpl rmcService = new RMCResourceServiceImpl();	

		try{
			HashMap env=new HashMap();
			env.put("className","IBM.EssServer");
			env.put("sessionScope","DM");
			rmcService.setEnvironment(env);
			
			Collection dbeans= rmcService.findByCriteria(selectStr, null);
	        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<->QRServerManager.runAction() found resources "+dbeans.toString());
			if(TESTER) System.out.println("QRServerManager.runAction() found resources "+dbeans.toString());

			// No match and several matches are both errors, because the action must run on exactly
			// one server resource.
			if (dbeans.size() == 0){					
				throw new RmcException("! QRServerManager.runAction(), runAction was not executed");
				
			}
			else if(dbeans.size()>1){
				// The catch below catches this like any other exception, so callers see an
				// RmcException either way.
				throw new PanelDisplayException(
					"Query returned " + dbeans.size()+ " resources");			
			}else{
				
				RMCResourceServiceDataBean dbean= (RMCResourceServiceDataBean)dbeans.iterator().next();
				if(TESTER) System.out.println("QRServerManager.runAction: checking errors .... ");
				Vector errorVec = dbean.getErrors();
				// The error text joins each non-null entry's id and message. Example: errors 5 and
				// 7 give "Error id =5", its message, "Error id =7" and its message.
				if (errorVec != null && errorVec.size() > 0){
					String resMsg = "";
					for (int j = 0; j < errorVec.size(); j++) {
						RMCErrorInfo errorInfo = (RMCErrorInfo) errorVec.elementAt(j);		
						if (errorInfo != null) {
							int errInt = errorInfo.getErrorId();
							resMsg += "Error id =" + errInt + "\n"+ errorInfo.getErrorMessage();
						}
					}
					if (resMsg.length() > 0){
						Trace.trace(TRACE_MASKD,"!<--QRServerManager.runAction(), errorinfo: "+resMsg);
						if (TESTER) System.out.println("!<--QRServerManager.runAction(), errorinfo: "+resMsg);
						throw new RmcException(resMsg);				
					}
				}else{
					if(TESTER) System.out.println("QRServerManager.runAction: no errors found, invoking "+action);
					// The caller's parameter array becomes the action's structured input;
					// queryResourceStatus, for example, passes two CtString values.
					CtStructuredData sdSTAT = new CtStructuredData(servActionParameters);
					ISvlPrimaryKey dbeanPhandle=dbean.getPrimaryKey();

		    		if(TESTER) System.out.println("QRServerManager.runAction: dbean = >>"+dbean.toString()+"<<");
					
		    		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<->QRServerManager.runAction()  resource handle= >>" + dbeanPhandle + "<<");
		    		if(TESTER) System.out.println("--QRServerManager.runAction()  resource handle = >>" + dbeanPhandle + "<<");
					        
					        
					hostResponse=rmcService.invokeAction(action, dbeanPhandle, sdSTAT);
					// MmIndependentFru.checkRMCResponse inspects the raw response first; the
					// length check below then requires a single map.
					MmIndependentFru.checkRMCResponse(hostResponse);
					
					if (hostResponse==null || hostResponse.length != 1){
						String msg="--QRServerManager.runAction(): Host Response "+( hostResponse==null ? "is NULL" : hostResponse.length+" items" );
						if(TESTER) System.out.println(msg);
						throw new RmcException(msg);
					}
					
					Trace.trace(TRACE_MASKT,"<-->QRServerManager.runAction()  hostResponse[0] key");
					Trace.trace(TRACE_MASKT,"       "+hostResponse[0].keySet().toString());	
					if(TESTER) System.out.println("--QRServerManager.runAction()  hostResponse[0] key = "+hostResponse[0].keySet().toString());
					
				}
			}


		}catch(Exception e){
			throw new RmcException(getStackTraceString(e));
			
		}

    	if (Trace.LEVEL >= 1)
    	Trace.trace(TRACE_MASKT, "<- QRServerManager.runAction: ");
    	return hostResponse[0];
    	

	}


    
    

    /* invokes the getServerStatus server action */
    public int getLparStatus(String sf_mtms, String lpar_name, String lparID) throws RmcException {
		// Selects by storage facility, LPAR name and LPAR id, passes two CtInt32 values of 1, and
		// returns the response's "serverStatus". A missing value throws, so -111 is never
		// returned.
		String selectStr="storageFacilityMTMS=='"+sf_mtms+"' && "+
		"lparName=='"+lpar_name+"' && lparId=='"+lparID+"'" ;
		if(Trace.LEVEL>=1)
			Trace.trace(TRACE_MASKT,"-> QRServerManager.getLparStatus("+selectStr+")");	
		
		int serverStatus=-111;
		Map hostResponse=null;
		
		CtInt32 []sParams=new CtInt32[2];
		sParams[0]=new CtInt32(1);
		sParams[1]=new CtInt32(1);
		// invoke the getServerStatus Resource server action
		hostResponse=runEssServerAction(selectStr, "getServerStatus", sParams);
			
		CtInt32 sstat=(CtInt32)hostResponse.get("serverStatus");
		if(sstat!=null){
			serverStatus=sstat.getData();
			if(Trace.LEVEL>=1)
				Trace.trace(TRACE_MASKT,"<- QRServerManager.getLparStatus: " );
			return serverStatus;
		}
		else throw new RmcException("!<-QRServerManager.getLparStatus: serverStatus was not found");

	}
    
    /* invokes the checkCPSS server action */
    public int checkCPSSStatus() throws RmcException {

    	// Reads sf_mtms_, lparName_ and lparId_, so showLparControl must have filled them in. The
    	// returnCode of the checkCPSS action is returned, and a missing code throws.
    	String selectStr="storageFacilityMTMS=='"+sf_mtms_+"' && "+
    					 "lparName=='"+lparName_+"' && lparId=='"+lparId_+"'" ;
    	if(Trace.LEVEL>=1)
    		Trace.trace(TRACE_MASKT,"-> QRServerManager.getCPssStatus("+selectStr+")");	

		int cpssStatus=-111;
		Map hostResponse=null;
		
		CtInt32 []sParams=new CtInt32[2];
		sParams[0]=new CtInt32(1);
		sParams[1]=new CtInt32(1);
		// invoke the checkCPSS Resource server action
		hostResponse=runEssServerAction(selectStr, "checkCPSS", sParams);
			
		CtInt32 sstat=(CtInt32)hostResponse.get("returnCode");
		if(sstat!=null){
			cpssStatus=sstat.getData();
			if(Trace.LEVEL>=1)
				Trace.trace(TRACE_MASKT,"<- QRServerManager.getCpssStatus: " );
			return cpssStatus;
		}
		else throw new RmcException("!<-QRServerManager.getCpssStatus: CpssStatus was not found");

	}
    
  
	/**
	 * Runs lssyscfg for one partition on the given managed system and returns its trimmed "state"
	 * output. A non-zero exit code, a null output or any other failure becomes a
	 * CommandLineException.
	 */
	public String getPartitionActivationState(String managedSystemName, String lPARName) throws CommandLineException{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "->QRManager.getPartitionActivationState");
		
		String ret = null;
		try{
			/*
			 * Execute the command. Command will be of the form 
			 * /opt/hsc/bin/lssyscfg -r lpar -m ms_mtms -F state --filter "lpar_names=lpar01"
			 */
			String filterVal = "\"lpar_names="+lPARName+"\"";
			// Example: managed system "MS1" and LPAR "lpar01" give the arguments -m MS1 -F state
			// --filter with "\"lpar_names=lpar01\"", the quotes being part of that one argument.
			String[] pgmData = { "/opt/hsc/bin/lssyscfg", "-r", "lpar", "-m" , managedSystemName, "-F", "state", "--filter", filterVal };
			ret = executeScript(pgmData); 
			if (ret == null){
				Trace.trace(TRACE_MASKT, "!<-QRServerManager.getPartitionActivationState: partition activation state is null");
				throw new CommandLineException("!<-QRServerManager.getPartitionActivationState: state is null");
			}
	
		} catch (Exception e){
			throw new CommandLineException(getStackTraceString(e));
		}
	
		Trace.trace(TRACE_MASKT, "!<-QRServerManager.getPartitionActivationState: partition activation state = "+ret.trim());
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<-QRManager.getPartitionActivationState");
		
		// Trimming removes the trailing newline of the command output, which would otherwise stop
		// the equalsIgnoreCase checks in getAllStatusInfo from matching.
		return ret.trim();
	}

	/**
	* Run the specified command and return its standard output.
	**/
	private String executeScript(String[] pgmData) throws CommandLineException
	{
		CommandLineData cld = null;
		String ret = null;
		try{
			cld = CommandLineUtilities.executeCmd(pgmData);
			int rtnCode = cld.getReturnCode();
	
			// The exception message carries the exit code and the full output. The catch below
			// wraps it again, so callers see a CommandLineException whose text includes this one.
			if (rtnCode != 0) { // error										  
				String out = cld.getTotalOut();
				Trace.trace(TRACE_MASKF, "!<-QRServerManager.executeScript: Error return code = " + rtnCode + ": " + out);										  
				if (TESTER) System.out.println("!<-QRServerManager.executeScript: Error return code = " + rtnCode + ": " + out);										  

				throw new CommandLineException("!<-QRServerManager.executeScript: Error return code = " + rtnCode + ": " + out);										  
	
			}
			// Only standard output is returned; the combined output is used only in the error
			// message above.
			ret=cld.getStdout();
		} catch (Exception e){
			throw new CommandLineException(getStackTraceString(e));
		}
		return ret;
	}

	/**
	 * Fetches the norsStart status under a busy dialog, asks for confirmation with a message that
	 * depends on it, runs the quiesceServer resource action, then blocks for two minutes before
	 * reporting. A declined confirmation returns NOERROR_DONTEXIT without acting.
	 */
	public int quiesce() throws PanelDisplayException{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> QRServerManager.quiesce");
		int retVal = NOERROR_DONTEXIT;

	    try {
    		// have the guiproxy object show a confirmation dialog and, if the
	    	// user confirms, run the quiesceServer action.
	    	// In the event of an error/exception during the action,
	    	// display an error msg

    		boolean userConfirmed=false;
    		
    		// dbusy and dbusy2 record whether a busy dialog is open, so each is closed only once
    		// and only if it was started.
    		int dbusy=0;
	        guiProxy_.startBusyDlg(TITLE_QUIESCE_SERVER,
	        		QUERYING_INFO_BUSYDLG_MSG, "resumebusy");
	        dbusy=1;

	        boolean norsstartExists=lookForNoRsStartFile(lparName_);
	        if(TESTER) userConfirmed=true;
	        else{
		        // Both branches close the querying dialog before asking, so the confirmation is
		        // not hidden behind it.
		        if(norsstartExists){
		        	if(dbusy==1) guiProxy_.endBusyDlg("resumebusy");
		        	userConfirmed=guiProxy_.showConfirmMsg(CONFIRM_TITLE_QUIESCE, CONFIRM_MSG_QUIESCE_NORSSTART_EXISTS, null);		        	
		        }
		        else{
		        	if(dbusy==1) guiProxy_.endBusyDlg("resumebusy");
		        	userConfirmed=guiProxy_
		    					.showConfirmMsg(CONFIRM_TITLE_QUIESCE, CONFIRM_MSG_QUIESCE, null);
		        }
	        }
			
			int dbusy2=0;

			if (userConfirmed) {
				// do rmc call to quiesce partition
				String selectStr = "storageFacilityMTMS=='" + sf_mtms_ + "' && "	+ "lparName=='" + lparName_ + "'";
				try {
					dbusy2=1;
					guiProxy_.startBusyDlg(QUIESCE_BUSYDLG_TITLE,QUIESCE_BUSYDLG_INFO, "quiesce");

					if(TESTER) System.out.println("quiescing lpar "+ lparName_+".......");

					// The action's response maps are not examined; only an exception counts as
					// failure.
					runEssServerResourceAction("quiesceServer", selectStr);
				} catch (RmcException e) {
					if(TESTER) System.out.println("!--QRServerManager.quiesce: Caught RmcException: "
									+ getStackTraceString(e));

					Trace.trace(TRACE_MASKF,
						"!<-QRServerManager.quiesce: Caught RmcException: "
						+ getStackTraceString(e));
					
					if(dbusy2==1) guiProxy_.endBusyDlg("quiesce");
					if(!TESTER) guiProxy_.showErrorMsg(ERROR_TITLE_QUIESCE, ERROR_MSG_QUIESCE, CALLER_ID, false);

					// Returns before the wait, so a failed quiesce neither sleeps nor shows the
					// started message.
					return ERROR_QUIESE;
				}




				// wait for 2 minutes
				Trace.trace(TRACE_MASKT,"<-> QRServerManager.quiesce: sleeping for 2 min begin");
				// Blocks the calling thread for 120000 ms. An interrupt here reaches the outer
				// catch and comes back as a PanelDisplayException.
				Thread.sleep(2 * 60000);

				if(dbusy2==1){
					guiProxy_.endBusyDlg("quiesce");
					dbusy2=0;
				}
				if(!TESTER) guiProxy_.showGeneralMsg(QUIESCE_STARTED_TITLE,QUIESCE_STARTED_INFO, null);

	        	Trace.trace(TRACE_MASKT,"<->QRServerManager.quiesce: quiesced lpar "+ lparName_);

				if(TESTER) System.out.println("finished quiescing lpar");
			}
		} catch (Exception e){
			// Exceptions from the proxy calls or the norsStart lookup also end up here as a
			// PanelDisplayException with a stack trace.
			throw new PanelDisplayException(getStackTraceString(e));
		}

		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- QRServerManager.quiesce");
		
		return retVal;
	}
	

	/**
	 * Unlike quiesce, this action is blocked when the norsStart status is 1: it shows a general
	 * message and returns DONT_REFRESH without asking. Otherwise it confirms, runs the
	 * resumeServer resource action and waits three minutes before reporting.
	 */
	public int resume() throws PanelDisplayException{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "->> QRServerManager.resume");
		int retVal = NOERROR_DONTEXIT;
		
		boolean userConfirmed=false;
						
		String selectStr="storageFacilityMTMS=='"+sf_mtms_+"' && "+"lparName=='"+lparName_+"'";
		
		int dbusy=0;
		
        // The busy dialog is opened before the norsStart lookup, which may take an RMC round trip.
        guiProxy_.startBusyDlg(TITLE_RESUME_SERVER,QUERYING_INFO_BUSYDLG_MSG, "resumebusy");
        dbusy=1;
        boolean norsstartExists=lookForNoRsStartFile(lparName_);	        
        if(TESTER) userConfirmed=true;
        else if(norsstartExists){
        	dbusy=0;
        	guiProxy_.endBusyDlg("resumebusy");
        	guiProxy_.showGeneralMsg(TITLE_RESUME_SERVER, GENERAL_MSG_CANNOT_RESUME, null);
        	retVal = DONT_REFRESH;
        }
        else{
        	dbusy=0;
        	guiProxy_.endBusyDlg("resumebusy");
	        userConfirmed=guiProxy_
						.showConfirmMsg(CONFIRM_TITLE_RESUME, CONFIRM_MSG_RESUME, null);

        }

		int dbusy2=0;

        if (userConfirmed){
        	try{
            	dbusy2=1;
        		guiProxy_.startBusyDlg(RESUME_STARTED_TITLE,RESUME_STARTED_BUSYDLG_MSG, "resumebusy");

        		Trace.trace(TRACE_MASKT,"<->QRServerManager.resume: resuming lpar "+lparName_);
				if(TESTER) System.out.println("--QRServerManager.resume: resuming lpar "+lparName_);	        		

        		// Uses the selection built from sf_mtms_ and lparName_ at the top, so both must be
        		// set before resume is called.
        		runEssServerResourceAction("resumeServer", selectStr);
        		
        	}catch(RmcException e){
        		Trace.trace(TRACE_MASKF,"!<-QRServerManager.resume: Caught RmcException: "+getStackTraceString(e));
				if(TESTER) System.out.println("!--QRServerManager.resume: Caught RmcException: "+getStackTraceString(e));	        		
        		
				if(dbusy2==1) guiProxy_.endBusyDlg("resumebusy");
        		dbusy2=0;
				
				if(!TESTER) guiProxy_.showErrorMsg(ERROR_TITLE_RESUME, ERROR_MSG_RESUME, CALLER_ID, true);

				// Returns straight away after closing the dialog and showing the error, skipping
				// the wait.
				return ERROR_RESUME;
				

        	}

        	// wait for 3 minutes
        	try{
        		// An interrupt only cuts the wait short; the started message is still shown.
        		Thread.sleep(3*60000);
        	}catch (InterruptedException e){}

        	if(dbusy2==1) guiProxy_.endBusyDlg("resumebusy");
        	dbusy2=0;
			if(!TESTER) guiProxy_.showGeneralMsg(RESUME_STARTED_TITLE,RESUME_STARTED_INFO, null);

			Trace.trace(TRACE_MASKT,"<->QRServerManager.resume: resume started on lpar "+lparName_);	        		

        	
        }
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<<- QRServerManager.resume");
		
		return retVal;
	}
	
	/**
	 * Accepts only an array with exactly one map. A null or empty array, and an array of two or
	 * more maps, each throw an RmcException.
	 */
	private void checkResultSize(Map[] resultArray) throws RmcException{
		
		if(resultArray == null || resultArray.length==0){
			Trace.trace(TRACE_MASKF,"!<-QRServerManager.checkResultSize; Objects not found.");
			if(TESTER) System.out.println("!<-QRServerManager.checkResultSize: Object not found");
			throw new RmcException("!<-QRServerManager.checkResultSize: Object not found");
		}

		if(resultArray.length > 1){
			if(TESTER) System.out.println("!--QRServerManager.checkResultSize: Query returned "+resultArray.length+" objects");
			throw new RmcException("!<-QRServerManager.checkResultSize: Query returned "+resultArray.length+"objects");
		}
		
	}

	  
	/**
	 * Finds the single EssServer resource for selectStr and reads its location code, image MTMS
	 * and server number. It then runs the named action through ResourceActionUtilities with the
	 * server number as its only parameter and requires exactly one response map. Any failure is
	 * wrapped in an RmcException.
	 */
	private Map[] runEssServerResourceAction(String action, String selectStr) throws RmcException {
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> QRServerManager.runEssServerResourceAction("+action+")");
	
			Map[] responseArray = null;
			try {

				String className = "IBM.EssServer";
				Vector properties=new Vector();
				properties.add("locationCode");
				properties.add("storageFacilityImageMTMS");
				properties.add("server");

				//get the resource handle
				if(TESTER) System.out.println(" action: "+action+"..... selectString = "+selectStr);

				// The three properties requested here are the ones read below, and checkResultSize
				// makes propArray[0] safe to index.
				Map[] propArray =QueryRMC.queryResourceManager(className, properties,selectStr, false);
				checkResultSize(propArray);
								
				if(TESTER) System.out.println("getting resource map info ....");
				
				Iterator keis= propArray[0].keySet().iterator();
				String msg="";
				while(keis.hasNext()){
					String nextKey=keis.next().toString();
					String nextValue=propArray[0].get(nextKey).toString();
					msg=msg+"    "+nextKey+": "+nextValue+"\n";
				}
				Trace.trace(TRACE_MASKF,"<-> QRServerManager.runEssServerResourceAction: resource map info >>\n"+msg+" <<");

				if(TESTER) System.out.println("-- QRServerManager.runEssServerResourceAction: resource map info >>\n"+msg+" <<");

				
				CtInt32 []params=new CtInt32[1];
				// Example: a resource whose server attribute is 1 gets a single CtInt32(1)
				// parameter.
				int server=((CtInt32)propArray[0].get("server")).getData();
				params[0]=new CtInt32(server);
		
				//get the rmc response...
				
				responseArray = ResourceActionUtilities.runLparResourceAction(className,
					action,
					 ((CtString)propArray[0].get("storageFacilityImageMTMS")).getData(),
					 ((CtString)propArray[0].get("locationCode")).getData(),
				params);

				// The action's response must also contain exactly one map; the array is returned
				// to the caller after it is traced.
				checkResultSize(responseArray);

				keis= responseArray[0].keySet().iterator();
				msg="";
				while(keis.hasNext()){
					String nextKey=keis.next().toString();
					String nextValue=responseArray[0].get(nextKey).toString();
					msg=msg+"    "+nextKey+": "+nextValue+"\n";
				}
				Trace.trace(TRACE_MASKF,"<-> QRServerManager.runEssServerResourceAction: response map >>\n"+msg+" <<");

				if(TESTER) System.out.println("-- QRServerManager.runEssServerResourceAction: response map >>\n"+msg+" <<");
				
								
				} catch (Exception e) {
					throw new RmcException(getStackTraceString(e));
				}
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "<- QRServerManager.runEssServerResourceAction()");

				return responseArray;
	}
	


	/**
	 * Asks for confirmation, with a different message when the norsStart status is 1, then runs
	 * chsysstate shutdown with --immed on the managed system and LPAR id. No wait follows. A
	 * command failure shows an error and returns ERROR_SHUTDOWN.
	 */
	public int shutdown() throws PanelDisplayException {
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> QRServerManager.shutdown()");
		int retVal = NOERROR_DONTEXIT;
		int dbusy=0; 

   		boolean userConfirmed=false;

        guiProxy_.startBusyDlg(TITLE_SHUTDOWN_SERVER,QUERYING_INFO_BUSYDLG_MSG, "resumebusy");
        dbusy=1;
        boolean norsstartExists=lookForNoRsStartFile(lparName_);
        if(TESTER) userConfirmed=true;
        else if(norsstartExists){
        	if(dbusy==1) guiProxy_.endBusyDlg("resumebusy");
        	dbusy=0;
	        userConfirmed=guiProxy_
						.showConfirmMsg(CONFIRM_TITLE_SHUTDOWN, GENERAL_MSG_CANNOT_SHUTDOWN, null);
	    }
        else{
        	if(dbusy==1) guiProxy_.endBusyDlg("resumebusy");
        	dbusy=0;
	        userConfirmed=guiProxy_
						.showConfirmMsg(CONFIRM_TITLE_SHUTDOWN, CONFIRM_MSG_SHUTDOWN, null);
        }

		if (userConfirmed) {
			// do shutdown
			try {
				//shutdown without conducting RS termination...
				String chsysstateCommand[]= {"/opt/hsc/bin/chsysstate", "-r","lpar","-m", ms_mtms_, "-o", "shutdown", "--id", lparId_, "--immed"};
				
				// This string is only printed in tester mode and does not affect the command that
				// runs.
				String log="chsysstate -r lpar -m "+ms_mtms_+" -o shutdown --id "+lparId_+"--immed";
				
				if(TESTER) System.out.println("Executing command: "+log);

				// executeScript throws on a non-zero exit code, so reaching the next line means
				// the command exited with 0.
				executeScript(chsysstateCommand);
	
			} catch (CommandLineException e) {
		
				Trace.trace(TRACE_MASKF,
					"!<- QRServerManager.resume: Caught RmcException: "
						+ getStackTraceString(e));
				if(TESTER) System.out.println("!<- QRServerManager.resume: Caught RmcException: "+ getStackTraceString(e));
		
				if(!TESTER) guiProxy_.showErrorMsg(ERROR_TITLE_SHUTDOWN, ERROR_MSG_SHUTDOWN, CALLER_ID, false);
		
				return ERROR_SHUTDOWN;
			}
			if(!TESTER) guiProxy_.showGeneralMsg(SHUTDOWN_STARTED_TITLE,SHUTDOWN_STARTED_INFO, null);
			
			if(TESTER) System.out.println("\n"+getActionMsg("Shutdown"));
		
		}

		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT," <- QRServerManager.shutdown()");
		return retVal;
	}

	
	/**
	 * Confirms with no norsStart lookup, then runs chsysstate with -o on, -b norm and the LPAR
	 * name as the -f argument. It waits six minutes under a busy dialog before reporting. A
	 * command failure closes the dialog and returns ERROR_ACTIVATE.
	 */
	public int activate() throws PanelDisplayException {
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> QRServerManager.activate()");

		int retVal = NOERROR_DONTEXIT;
		int dbusy=0; 

  		boolean userConfirmed=false;

        if(TESTER) userConfirmed=true;
        else{
        	
	        userConfirmed=guiProxy_
						.showConfirmMsg(CONFIRM_TITLE_ACTIVATE, CONFIRM_MSG_ACTIVATE, null);
        }


	    
	    
		if (userConfirmed) {
			// do Activate
			try {
				dbusy=1;
				
				guiProxy_.startBusyDlg(ACTIVATE_STARTED_TITLE,ACTIVATE_STARTED_BUSYDLG_MSG, "activatebusy");
				
				// Reads ms_mtms_, lparId_ and lparName_, so showLparControl must have run to fill
				// them in.
				String chsysstateCommand[]= {"/opt/hsc/bin/chsysstate", "-r","lpar", "-m", ms_mtms_, "-o", "on", "-b", "norm", "--id", lparId_, "-f", lparName_};

				String log="chsysstate -r lpar -m "+ms_mtms_+" -o on -b norm --id "+lparId_+"-f "+lparName_;
				if(TESTER) System.out.println("Executing command: "+log);
				
				executeScript(chsysstateCommand);
			   

			} catch (CommandLineException e) {
		
				Trace.trace(TRACE_MASKF,
					"!<- QRServerManager.resume: Caught RmcException: "
						+ getStackTraceString(e));
		
				// The busy dialog is open at this point because dbusy is set before the command
				// runs, so it is closed before the error dialog appears.
				if(dbusy==1) guiProxy_.endBusyDlg("activatebusy");
				dbusy=0; 
				if(!TESTER) guiProxy_.showErrorMsg(ERROR_TITLE_ACTIVATE, ERROR_MSG_ACTIVATE, CALLER_ID, false);
		
				// Activation failures return ERROR_ACTIVATE, so callers get
				// that code here.
				return ERROR_ACTIVATE;
			}
			
			// wait for 6 minutes
        	try{
        		// An interrupt ends the wait early and is swallowed; the started message still
        		// follows.
        		Thread.sleep(6*60000);
        	}catch (InterruptedException e){}
			
			if(dbusy==1) guiProxy_.endBusyDlg("activatebusy");		
			dbusy=0; 
        	if(!TESTER) guiProxy_.showGeneralMsg(ACTIVATE_STARTED_TITLE,ACTIVATE_STARTED_INFO, null);
        	
			if(TESTER) System.out.println("\n"+getActionMsg("Activate"));
		
		}

		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- QRServerManager.activate()");
		
		return retVal;
	}
	
	private String getActionMsg(String action){
		// Example: "Shutdown" on lpar01 gives "Shutdown started on lpar01. Use Refresh to update
		// the current state."
		return action+" started on "+lparName_+". Use Refresh to update the current state.";
	}
	
	/**
	 * Shows the panel again from the stored target under a busy dialog. The finally block closes
	 * that dialog even when showLparControl throws.
	 */
	public int refresh() throws PanelDisplayException {
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> QRServerManager.refresh()");
		guiProxy_.startBusyDlg(REFRESH_STATUS_TITLE,
			REFRESH_STATUS_INFO, "refresh");
		try {
			showLparControl(guiProxy_, selectedTarget_);
		} finally {
			guiProxy_.endBusyDlg("refresh");
		}
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- QRServerManager.refresh()");
		return NOERROR_DONTEXIT;
	}

	/**
	 * Does the same without a busy dialog. The stored selectedTarget_ is the string that gets
	 * parsed again.
	 */
	public int refresh(String selectedTarget) throws PanelDisplayException {
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> QRServerManager.refresh()");

		showLparControl(guiProxy_, selectedTarget_);
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- QRServerManager.refresh()");
		return NOERROR_DONTEXIT;
	}
	
	/**
	 * Drops the proxy and every target field. After this, an action would dereference a null
	 * guiProxy_, so showLparControl must run again with a proxy; it will then look up the LPAR
	 * name afresh.
	 */
	public void cleanup(){
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, " -> QRServerManager.cleanup()");
		
		guiProxy_ =null;

		selectedTarget_ = null;
		panelMap_ = null;

		sf_mtms_ = null; 
		sfi_mtms_ = null;
		ms_mtms_ = null;

		lparId_ = null;

		lparName_ = null;
		serverId_ = null;

		// Also clears tester mode, so a reused instance goes back to asking for confirmation.
		TESTER=false;

		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, " <- QRServerManager.cleanup()");
		
	}
	

	/**
	 * Joins the exception's toString and one line per stack frame, each ending in a newline. The
	 * cause's frames are not added, but the first line keeps the message text.
	 */
	private static String getStackTraceString(Exception e) {
        String trace = e.toString() + "\n";
        StackTraceElement[] arrays = e.getStackTrace();
        for (int i = 0; i < arrays.length; i++) {
            trace += arrays[i].toString() + "\n";
        }
        return trace;
    }

	/**
	 * Reports whether the getNorsStartStatus partition action returns 1. The target LPAR uses the
	 * cached location code; any other name, such as the partner, first has its location code
	 * looked up. Any exception is traced and gives false, so a failed lookup reads the same as "no
	 * file".
	 */
	private boolean lookForNoRsStartFile(String lparName){
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, " -> QRServerManager.lookForNoRsStartFile()");
		if(TESTER) System.out.println(" -> QRServerManager.lookForNoRsStartFile()");

		boolean norsStartExists=false;

		try {
			// get the norsStartStatus via the partition action
			String locationCode = lparLocationCode_;
			if (!lparName.equals(lparName_)) {
				Vector properties=new Vector();
				properties.add("locationCode");
				Map lm=queryEssStorageFacilityPartition("storageFacilityMTMS=='"+sf_mtms_+"' && "
					+ "lparName=='"+lparName+"'", properties);
				locationCode=((CtString)lm.get("locationCode")).getData();
			}
			String partitionSelectStr = "storageFacilityMTMS=='"+sf_mtms_+"' && "
			+ "locationCode=='" + locationCode
			+ "'";
			// The partition is selected by storage facility and location code, not by name.
			Map m=runEssServerPartitionAction(partitionSelectStr, "getNorsStartStatus", null);
			
			int norstatus=((CtInt32)m.get("norsStartStatus")).getData();
			if (TESTER) System.out.println("!<->QRServerManager.lookforNoRsStartFile: norsStart value is: "+norstatus);				
			if (norstatus==1) norsStartExists=true;
			else norsStartExists=false;		
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF,"!<->QRServerManager.lookforNoRsStartFile: "+e.toString());
			if (TESTER) System.out.println("!<->QRServerManager.lookforNoRsStartFile: "+e.toString());							
			
		}
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, " <- QRServerManager.lookForNoRsStartFile(): "+norsStartExists);
    	return norsStartExists;
	}

	
	/**
	 * Works like runEssServerAction, but on the EssServerPartition class, and the action is
	 * invoked with null as its data. It needs exactly one matching resource with no recorded
	 * errors and exactly one response map.
	 */
	public Map runEssServerPartitionAction(String selectStr, String action, CtDataType[] servActionParameters) throws RmcException{
    	if (Trace.LEVEL >= 1)
    		Trace.trace(TRACE_MASKT, "-> QRServerManager.runEssServerPartitionAction("+selectStr+")");

    	Map[] hostResponse=null;
    	RMCResourceServiceImpl rmcService = new RMCResourceServiceImpl();	

		try{
			HashMap env=new HashMap();
			env.put("className","IBM.EssServerPartition");
			env.put("sessionScope","DM");
			rmcService.setEnvironment(env);
			
			Collection dbeans= rmcService.findByCriteria(selectStr, null);
	        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<->QRServerManager.runEssServerPartitionAction() found resources "+dbeans.toString());
			if(TESTER) System.out.println("QRServerManager.runEssServerPartitionAction() found resources "+dbeans.toString());

			if (dbeans.size() == 0){					
				throw new RmcException("! QRServerManager.runEssServerPartitionAction(), runAction was not executed");
				
			}
			else if(dbeans.size()>1){
				// As in runEssServerAction, this exception is caught below and rethrown as an
				// RmcException.
				throw new PanelDisplayException(
					"Query returned " + dbeans.size()+ " resources");			
			}else{
				
				RMCResourceServiceDataBean dbean= (RMCResourceServiceDataBean)dbeans.iterator().next();
				if(TESTER) System.out.println("QRServerManager.runEssServerPartitionAction: checking errors .... ");
				Vector errorVec = dbean.getErrors();
				if (errorVec != null && errorVec.size() > 0){
					String resMsg = "";
					for (int j = 0; j < errorVec.size(); j++) {
						RMCErrorInfo errorInfo = (RMCErrorInfo) errorVec.elementAt(j);		
						if (errorInfo != null) {
							int errInt = errorInfo.getErrorId();
							resMsg += "Error id =" + errInt + "\n"+ errorInfo.getErrorMessage();
						}
					}
					if (resMsg.length() > 0){
						Trace.trace(TRACE_MASKD,"!<--QRServerManager.runEssServerPartitionAction(), errorinfo: "+resMsg);
						if (TESTER) System.out.println("!<--QRServerManager.runEssServerPartitionAction(), errorinfo: "+resMsg);
						throw new RmcException(resMsg);				
					}
				}else{
					if(TESTER) System.out.println("QRServerManager.runEssServerPartitionAction: no errors found, invoking "+action);
					ISvlPrimaryKey dbeanPhandle=dbean.getPrimaryKey();

		    		if(TESTER) System.out.println("QRServerManager.runEssServerPartitionAction: dbean = >>"+dbean.toString()+"<<");
					
		    		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<->QRServerManager.runEssServerPartitionAction()  resource handle= >>" + dbeanPhandle + "<<");
		    		if(TESTER) System.out.println("--QRServerManager.runEssServerPartitionAction()  resource handle = >>" + dbeanPhandle + "<<");
					        
					        
					hostResponse=rmcService.invokeAction(action, dbeanPhandle, null);
					MmIndependentFru.checkRMCResponse(hostResponse);
					
					if (hostResponse==null || hostResponse.length != 1){
						String msg="--QRServerManager.runEssServerPartitionAction(): Host Response "+( hostResponse==null ? "is NULL" : hostResponse.length+" items" );
						if(TESTER) System.out.println(msg);
						throw new RmcException(msg);
					}
					
					Trace.trace(TRACE_MASKT,"<-->QRServerManager.runEssServerPartitionAction()  hostResponse[0] key");
					Trace.trace(TRACE_MASKT,"       "+hostResponse[0].keySet().toString());	
					if(TESTER) System.out.println("--QRServerManager.runEssServerPartitionAction()  hostResponse[0] key = "+hostResponse[0].keySet().toString());
					
				}
			}


		}catch(Exception e){
			throw new RmcException(getStackTraceString(e));
			
		}

    	if (Trace.LEVEL >= 1)
    	Trace.trace(TRACE_MASKT, "<- QRServerManager.runEssServerPartitionAction: ");
    	return hostResponse[0];
    	

	}

	
	/**
	 * Null arguments count as IML code -1 and as false. Examples: code 0 gives "IML Complete(0)";
	 * code 1 with norsStart true and status OFFLINE gives "IML Incomplete(1) / norsStart Exists";
	 * code 255 with status IN_PROGRESS gives "IML Incomplete(255)N/A".
	 */
	private String getIMLStatusDisplayString(Integer imlState, Boolean norsstart, int lparState) {

		int imlStateInt = -1;
		boolean norsstartBoolean = false;
		if(imlState !=null) imlStateInt = imlState.intValue();
		if(norsstart !=null) norsstartBoolean = norsstart.booleanValue();
		
        
        StringBuffer imlStateStr = new StringBuffer();
        if (imlStateInt == 0)
            imlStateStr.append("IML Complete(" + imlStateInt + ")");
        else
            imlStateStr.append("IML Incomplete(" + imlStateInt + ")");
        
        // If IML is complete, nothing more is appended
        if (imlStateInt != 0) {
            // IML is not complete
            if ((lparState == RM_IN_PROGRESS) || (lparState == IN_PROGRESS)) {
                // For the two progress states the norsStart flag is ignored, because
                // getAllStatusInfo may not have queried it.
                imlStateStr.append("N/A");
            } else {
                // see if the norsstart file exists
                if (norsstartBoolean) {
                    imlStateStr.append(" / norsStart Exists");
                } else                     
                    imlStateStr.append("N/A");
            }
        }
    
        return imlStateStr.toString();
	}
	
	
}

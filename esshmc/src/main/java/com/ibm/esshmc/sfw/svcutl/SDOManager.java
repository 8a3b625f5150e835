/*
 * Runs a security data overwrite (SDO) end to end from the console. It discovers storage
 * facilities and their partitions, servers and DA pairs over RMC, prechecks and prepares each
 * partition, and locks each facility and sets service intent. It then starts CEC-drive SDO on
 * every partition and customer SDO per facility, and polls both until they finish, fail or
 * suspend. State outlives a restart through the append-only text file /var/esshmc/log/SDOProgress:
 * its lines are matched by '|'-separated tokens and counted, which is how a repeated doSDO decides
 * where to resume. With two consoles the secondary runs its own console step, and the primary
 * waits for the secondary's result, read from logged SRCs. findRMCResources must succeed before
 * any method reads the discovered tables.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.pa.util.MMRmcQuery;
import com.ibm.esshmc.pa.util.SDOController;
import com.ibm.esshmc.sfw.util.CommandLineException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtInt32;
import java.util.Enumeration;
import java.util.Map;
import java.util.Objects;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.RMCJavaHelper;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.esshmc.sfw.util.ServiceObject;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import java.util.Vector;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import java.io.File;
import java.util.Set;

/**
 * Holds the discovered topology, per-run caches and the GUI proxy for one SDO session. Every
 * dialog goes through gui, and all durable state lives in the progress file rather than in these
 * fields.
 */
public class SDOManager
{
    /**
     * Trace mask for the main flow. Most methods pass the same value as the literal "ECASSDOT"
     * instead of this constant.
     */
    public static final String TRACE_MASKT = "ECASSDOT";

    public static final String TRACE_MASKF = "ECASSDOF";

    /**
     * Detail mask; setServiceLock and unsetServiceLock log their lock outcomes under the same
     * value written as a literal.
     */
    public static final String TRACE_MASKD = "ECASSDOD";

    /**
     * The seven commands share one script on the partition and differ only in their option. -s is
     * the start command that startCECSDO places in the runCmdOnPartition arguments for each
     * partition.
     */
    private static final String CEC_SDO_LAUNCH_CMD = "/usr/lpp/searas/bin/rsCecSdoCmd.sh -s" ;

    /**
     * -d removes statesave files on the partition. prepare and prepareForSF stop the run on any
     * non-zero exit code, naming the partition's server number in the message.
     */
    private static final String CEC_REMOVE_FILES_CMD = "/usr/lpp/searas/bin/rsCecSdoCmd.sh -d" ;

    /**
     * -q reports CEC SDO state through its exit code: 0 idle, 1..100 hdisk0 percent, 101..199
     * hdisk1 percent plus 100, 200 passed, above 200 failed. queryCECSDOProgress and lparStatus
     * both decode it this way.
     */
    private static final String CEC_SDO_QUERY_CMD = "/usr/lpp/searas/bin/rsCecSdoCmd.sh -q" ;

    /**
     * -k removes the partition's crontab and -a restores it. The prepare methods pair them, so a
     * failure part way through adds crontab back to the partitions already handled, and
     * clearEnvironment adds it back everywhere.
     */
    private static final String CEC_DISABLE_CRON_CMD = "/usr/lpp/searas/bin/rsCecSdoCmd.sh -k" ;

    private static final String CEC_ADD_CRON_CMD = "/usr/lpp/searas/bin/rsCecSdoCmd.sh -a" ;

    /**
     * -u runs on every partition of a facility with encryption enabled, before that facility's
     * image is rebooted; its exit code is not checked.
     */
    private static final String CEC_ENCRYPTION_KEY_CMD = "/usr/lpp/searas/bin/rsCecSdoCmd.sh -u" ;

    /**
     * -c is the CEC precheck; an exit code of 206 is reported as a drive-mirror-state failure, and
     * any other non-zero code as a general precheck failure.
     */
    private static final String CEC_SDO_PRE_CHECK = "/usr/lpp/searas/bin/rsCecSdoCmd.sh -c" ;

    /**
     * Line-oriented progress log shared by every method below. Its mere existence makes isInit()
     * false, so deleting it makes the next doSDO start a fresh run.
     */
    private static final String SDO_PROGRESS_FILE = "/var/esshmc/log/SDOProgress";

    /**
     * Marker appended when the primary gives up waiting for the secondary console;
     * handlePrimaryHmcSDO writes the same text as a literal, and doSDO later removes it by the
     * tokens PRIMARY and SUSPENDED.
     */
    private static final String PRIMARY_SUSPENDED_FOR_SECOND = "PRIMARY HMC SDO SUSPENDED" ;

    /**
     * Status suffixes begin with a space. Labels ending in " SDO " therefore produce two spaces,
     * as in "<sf>: CEC0 SDO  FINISHED: FAILED", while passed lines built as " SDO"+suffix have
     * one.
     */
    private static final String FINISH_PASS = " FINISHED: PASSED" ;

    private static final String FINISH_FAIL = " FINISHED: FAILED" ;

    private static final String SDO_SUSPEND = " SDO SUSPENDED" ;

    /**
     * Header written once by startLogSDOProgress; updateSessionIdInSDOProgress rewrites every line
     * containing it, and doSDO reads it back to compare with the new session id.
     */
    private static final String SESSION_ID = "SESSION ID: " ;

    /**
     * Begin-time header. getTimestampInSDOProgress parses the text after it with style, and the
     * three-day expiry, the one-day secondary wait and the SRC search windows all measure from it.
     */
    private static final String TIMESTAMP = "BEGIN TIME : " ;

    private static final String SDO_START = " SDO STARTED" ;

    /**
     * Dialog IDs: every dialog passes this title ID first and a message ID second. Many methods
     * pass these IDs as literals with the same values.
     */
    private static final String SDO_TITLE = "ECASDO01" ;

    private static final String LOGIC_CONFIG_EXIST_ERR = "ECASDO02" ;

    private static final String HEALTH_CHECK_ERR = "ECASDO03" ;

    private static final String START_SDO_MSG = "ECASDO04" ;

    private static final String SF_LIST_CONFIRM = "ECASDO05" ;

    private static final String LPAR_SDO_NOT_RUNNING_ERR = "ECASDO06" ;

    private static final String SECONDARY_SDO_START = "ECASDO07" ;

    private static final String SECONDARY_SDO_REMIND = "ECASDO08" ;

    private static final String PRIMARY_NOT_SDO_FOR_SECONDARY = "ECASDO09" ;

    private static final String PRIMARY_SDO_START = "ECASDO10" ;

    /**
     * A '^' separates a message ID from extra text shown with it. The same form is built as
     * "ECASDO03^"+detail in most error paths, for example with a failing command's stdout.
     */
    private static final String SET_LOCK_FAIL = "ECASDO03" + "^" + "Set lock failed." ;

    private static final String SET_INTENT_FAIL = "ECASDO03" + "^" + "Set service intent failed." ;

    /**
     * Shown by doSDO when RMC resource discovery keeps failing for the whole one-hour
     * communication window.
     */
    private static final String FIND_RMC_RSRC_ERROR = "ECASDO15" ;

    private static final String IML_IN_PROCESS = "ECASDO16" ;

    private static final String PRE_CHECK_IN_PROCESS = "ECASDO17" ;

    private static final String SDO_FAIL_FOR_HMC = "ECASDO18" ;

    private static final String LPAR_SDO_FAILED = "ECASDO19" ;

    private static final String LPAR_SUSPENDED = "ECASDO20" ;

    private static final String INIT_IN_PROGRESS = "ECASDO21" ;

    private static final String DUAL_SFI_ERROR = "ECASDO22" ;

    private static final String QUERY_SDO_IN_PROGRESS = "ECASDO23" ;

    private static final String SDO_IML = "ECASDO24" ;

    private static final String SDO_VERIFY_SE_BUSY = "ECASDO25" ;

    private static final String WAITING_SECOND_SDO = "ECASDO26" ;

    /**
     * Response error ID that setServiceIntent passes to checkRMCResponseCode as the one error
     * reply still accepted as success.
     */
    public static final int RESET_SERVICE_INTENT_NOT_SET = -1101703422;

    /**
     * Starts true and is cleared by doSDO when a resumed run reaches the secondary-console check.
     * startHmcSDO asks for confirmation only when it is false. Unrelated to isInit(), which tests
     * for the progress file.
     */
    private boolean isInit = true;

    /**
     * Written by each RebootSFIThread with true or false per facility and read by the GUI thread
     * after the wait. Hashtable methods are synchronized, so these cross-thread puts and gets do
     * not corrupt the table.
     */
    private Hashtable<String, Boolean> rebootSFISuccess = new Hashtable<String, Boolean>();

    /**
     * Epoch millis from which checkSDOTimeOut counts the two-day limit. 0 means not yet loaded; it
     * is then read from the first RETRY line, or else from the BEGIN TIME line.
     */
    private long sdoTimeoutStart = 0;
    /**
     * Cached secondary console result: 0 passed, 1 failed, 2 not completed, the values
     * secondaryHMCStatus() returns. handlePrimaryHmcSDO and dataHandling re-query only while it is
     * neither 0 nor 1.
     */
    private int secondaryHMCStatus = 2;

    /**
     * True until reportProgress first shows the progress panel. The first display uses mode "init"
     * and closes the busy dialog, later ones use "update", and the exit paths close the busy
     * dialog only while this is still true.
     */
    private boolean startToShow = true;

    /**
     * Per-facility cache of whether the rsEncryptionEnabled switch equals "1". findRMCResources
     * fills it for every facility it sees, and isEncryption reads it first.
     */
    private Hashtable<String, Boolean> encryption = new Hashtable<String, Boolean>();

    /**
     * Start of the current RMC outage window, 0 while no failure is being timed.
     * checkCommunicateTimeOut records it on the first failure, and clearCommunicateTimeOut resets
     * it after a success.
     */
    private long CommunicateTimeOutCalStart = 0;
    /**
     * 2*24*60*60*1000 = 172,800,000 ms. It fits in int because it stays below 2,147,483,647, and
     * checkSDOTimeOut compares against the same value written as a literal.
     */
    private static final long CEC_AND_CUSTOMER_SDO_TIME_OUT = 2*24*60*60*1000; // 2 days

    /**
     * 60*60*1000 = 3,600,000 ms of consecutive RMC failures before any wait-and-retry loop gives
     * up.
     */
    private static final long COMMUNICATE_TIME_OUT = 60*60*1000 ; // 1 hour

    /**
     * 3*24*60*60*1000 = 259,200,000 ms, also within int range. A run whose begin time is older
     * than this is discarded by doSDO, which also uses it as the look-back window when searching
     * for the suspension SRC.
     */
    private static final long SDO_EXPIRE_TIME = 3*24*60*60*1000; // 3 days
    /**
     * 900,000 ms between progress panel refreshes in reportProgress.
     */
    private long PANEL_UPD_INTERVAL = 15*60*1000; // 15 minutes
    /**
     * 300,000 ms between retries while RMC calls fail, in every retry loop of this class.
     */
    private long RMC_INTERVAL = 5*60*1000; // 5 minutes
    /**
     * 7,200,000 ms, the longest the prepare methods wait for facility image reboots before reading
     * the results.
     */
    private long IML_TIMEOUT = 2*60*60*1000; // 2 hour

    /**
     * Pattern used both to write and to parse the BEGIN TIME and TIME RETRY lines, each time with
     * Locale.ENGLISH, so month and AM/PM names read back the same. The trailing space is written
     * and parsed too.
     */
    private static String style = "MMM dd, yyyy h:mm:ss a z ";

    /**
     * Tri-state: null means unknown. Set only by the all-facility queryCECSDOProgress(); once set,
     * isCECSDOCompleted returns it instead of counting lines.
     */
    private Boolean cecSDOCompleted = null;

    /**
     * Same tri-state role for customer SDO, set only by the all-facility
     * queryCustomerSDOProgress().
     */
    private Boolean customerSDOCompleted = null;

    /**
     * Computed once by isCECSDOCompletedAndSuccess after completion holds, then returned unchanged
     * for the rest of the object's life.
     */
    private Boolean cecSDOSuccess = null;

    /**
     * Computed once by isCustomerSDOCompletedAndSuccess after completion holds, then reused.
     */
    private Boolean customerSDOSuccess = null;

    /**
     * Storage-facility beans from the last findRMCResources call.
     */
    private Collection sfs = null;

    /**
     * Per-facility file prefix; the facility MTMS is appended. queryCustomerSDOProgress writes one
     * "daPair:failedDrives" line per DA pair, and fillCustomerCompleteProgress reads the lines
     * back after a restart.
     */
    private String failDDMFileName = "/var/esshmc/log/customerfailedddm.";

    /**
     * Same scheme for "daPair:completeDrives" lines. reportProgress deletes both files when every
     * facility failed.
     */
    private String completeDDMFileName = "/var/esshmc/log/customercompletedddm.";

    /**
     * Every facility found by findRMCResources, in RMC order. Almost every loop, count and
     * per-facility call in this class iterates it, so discovery must run first.
     */
    private ArrayList<String> SF_MTMSs = new ArrayList<String>(); // include all installed SFs

    /**
     * Facility MTMS to the location codes of its partitions, in discovery order.
     */
    private Hashtable<String, ArrayList<String>> lparLocationCodeOfSF = new Hashtable<String, ArrayList<String>>();

    /**
     * Set to null and recreated empty by each discovery; no entries are added to it here.
     */
    private ArrayList CECs = new ArrayList();

    /**
     * Partition location code to its server number as text. CEC names are "CEC" plus this value,
     * so server 0 gives CEC0 in progress lines and table keys.
     */
    private Hashtable<String, String> serverNameForLparLocationCode = new Hashtable<String, String>();

    /**
     * Facility MTMS to its single image MTMS. Callers replace every '*' with '.' before passing it
     * as the RMC selection for EssDDM actions.
     */
    private Hashtable<String, String> sfiMtmsForSfMtms = new Hashtable<String, String>();

    /**
     * Location codes of the partitions of all facilities, in discovery order; the all-partition
     * loops in prepare and clearEnvironment use it.
     */
    private ArrayList<String> lparLocationCodes = new ArrayList<String>();

    /**
     * DA pair number as text to the logical names of the DAs in that pair.
     */
    private Hashtable<String, ArrayList<String>> daForDaPairs = new Hashtable<String, ArrayList<String>>();

    /**
     * Facility MTMS to its distinct DA pair numbers, in the order they were first seen.
     */
    private Hashtable<String, ArrayList<Integer>> daPairForSF = new Hashtable<String, ArrayList<Integer>>();

    /**
     * DA pair number to its DDM count. The keys carry no facility, so counts for equal pair
     * numbers of different facilities add into one entry.
     */
    private Hashtable<Integer, Integer> ddmNumForDapairs = new Hashtable<Integer, Integer>();

    /**
     * Facility MTMS to a location code of "U" followed by the MTMS with every '-' and '*' replaced
     * by '.'.
     */
    private Hashtable<String, String> nodesLocationCodes = new Hashtable<String, String>();

    /**
     * This console's number, taken from the console resource whose MTMS equals getHMCVPD output,
     * and passed to every setServiceIntent action. Only discovery on the primary console sets it.
     */
    private int hmcNumber  ;

    private GUIProxy gui ;

    /**
     * Session id written into the progress file header; doSDO writes it over an older one when a
     * run resumes.
     */
    private String sessionId ;

    /**
     * Keys "<sf>|CEC<n>|hdisk0" and "...|hdisk1" map to a percentage string or SUCCESS, FAILED or
     * Unknown. dataHandling hands this table to the panel as cec_sdo.
     */
    private Hashtable cecSDOProgress = new Hashtable();

    /**
     * Facility MTMS to a list of per-DA-pair tables with keys status, daStatus, ddmNumber, daPair,
     * nInProgressDrives, nFailedDrives and nCompleteDrives; handed to the panel as customer_sdo.
     */
    private Hashtable customerSDOProgress = new Hashtable();

    /**
     * Partition location code to its managed-system MTMS; the two tables below map the same key to
     * the partition's name and id.
     */
    private Hashtable<String, String> lparManagementSystemMTMSs = new Hashtable<String, String>();

    private Hashtable<String, String> lparNames = new Hashtable<String, String>();

    private Hashtable<String, String> lparIds = new Hashtable<String, String>();

    /**
     * Only stores the GUI proxy and session id. Discovery and every RMC call happen later,
     * starting from doSDO.
     */
    public SDOManager(GUIProxy gui, String sessionId)
    {
        Trace.trace(TRACE_MASKT, "SDOManager()==========>>");
        this.gui = gui;
        this.sessionId = sessionId;
        Trace.trace(TRACE_MASKT, "SDOManager()===========<<");
    }

    /**
     * Entry point. Without a progress file a new run begins: a secondary console starts its own
     * console step when the partition side runs or the primary is suspended, and otherwise prepare
     * and startSDO run. With a file the run resumes: a headerless or expired file is dropped and a
     * run restarted, open SDO is re-locked and polled, one failed facility of two is redone, and a
     * pending primary console step is retried.
     */
    public void doSDO() throws PanelDisplayException, CommandLineException
    {
        Trace.trace(TRACE_MASKT, "SDOManager.doSDO() ========================>>") ;
        // isInit() tests the progress file, not the isInit field.
        if (isInit())
        {
            Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): sdo is first initiated") ;
            /*
             * Handle begin SDO on secondary HMC or primary HMC
             */
            if (isDualHMC() && !isPrimaryHMC()) // begin SDO on secondary HMC
            {
                // first check rmc resources
                Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): this is secondary HMC") ;
                // A secondary console polls discovery every RMC_INTERVAL. The first failure only
                // starts the one-hour window; a failure after 3,600,000 ms closes the dialog and
                // shows FIND_RMC_RSRC_ERROR.
                gui.startBusyDlg(SDO_TITLE, PRE_CHECK_IN_PROCESS, "precheck");
                while (!findRMCResources())
                {
                    // checkCommunicateTimeOut returns false on the call that starts the window, so
                    // at least one sleep and retry always happens.
                    if (checkCommunicateTimeOut(System.currentTimeMillis()))
                    {
                        gui.endBusyDlg("precheck");
                        gui.showErrorMsg(SDO_TITLE, FIND_RMC_RSRC_ERROR, null, true);
                        return;
                    }
                    try
                    {
                        // An interruption is swallowed, so the loop simply retries earlier than
                        // planned.
                        Thread.sleep(RMC_INTERVAL);
                    }
                    catch (Exception e) {}
                }
                // Cleared so the wait inside lparStatus times its own outage from zero instead of
                // inheriting this one.
                clearCommunicateTimeOut();
                // lparStatus returns 1 while any partition or facility SDO is running, 0 when all
                // are idle or passed, and 3 on a failure or an RMC timeout.
                int ret = lparStatus();
                if (ret == 1) // LPAR side SDO is running
                {
                    // remind that secondary HMC SDO needs to be performed
                    Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): start secondary HMC SDO") ;
                    gui.endBusyDlg("precheck");
                    startHmcSDO();
                }
                else
                {
                    Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): lpar side SDO is not running, check if any suspended SRC") ;
                    // A failed partition side, or one unreachable past the timeout, ends the
                    // secondary start with the not-running error.
                    if (ret == 2 ||
                        ret == 3) // LPAR SDO failed or suspended
                    {
                        Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): LPAR failed or suspended. ret = " + ret) ;
                        gui.endBusyDlg("precheck");
                        gui.showErrorMsg(SDO_TITLE, LPAR_SDO_NOT_RUNNING_ERR, null, true);
                        return;
                     }

                    // check if primary HMC is suspended
                    String primaryMTMS = MMRmcQuery.getSFMTMS();
                    // Looks for SRC BE610042 on the primary's facility newer than now minus
                    // 259,200,000 ms. handlePrimaryHmcSDO logs this SRC when it stops waiting for
                    // the secondary, so finding it means the primary is waiting on this console.
                    if (SDOController.doesSRCExist("BE610042", primaryMTMS, (System.currentTimeMillis() - SDOManager.SDO_EXPIRE_TIME)))
                    {
                        Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): primary HMC is suspended. do secondary SDO.") ;
                        // The primary HMC is suspended. It is needed to start hmc sdo
                        gui.endBusyDlg("precheck");
                        startHmcSDO();
                    }
                    else
                    {
                        Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): primary HMC is not suspended. cancel.") ;
                        // The primary HMC is not suspended. Secondary SDO is not nedeed.
                        gui.endBusyDlg("precheck");
                        gui.showErrorMsg(SDO_TITLE, LPAR_SDO_NOT_RUNNING_ERR, null, true);
                    }
                }
                return;
            }
            else  // begin SDO on primary HMC or non Dual HMC
            {
                Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): start LPAR SDO on primary HMC") ;
                // A single-console setup also takes this branch, because isDualHMC() is false when
                // RMC reports one console.
                if (prepare())
                {
                    startSDO();
                }
            }

        }
        else // sdo is not first time initiated, need to handle according to different situation. new sesisonId is maybe different
        {
            Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): sdo is not first time initiated, need to handle according to different situation. new sesisonId is " + sessionId) ;

            // On a secondary console an existing file is only removed and nothing else runs, so
            // the next doSDO there takes the first-run path again.
            if (isDualHMC() && !isPrimaryHMC())
            {
                // runCommand with true runs the removal through mmhmccmd rather than directly.
                runCommand("rm " + SDO_PROGRESS_FILE, true);
                return ;
            }

            // -1 covers a missing file, a file without a BEGIN TIME line and a date that fails to
            // parse. The file is removed and a fresh run is prepared.
            if (getTimestampInSDOProgress() < 0)
            {
                Trace.trace(TRACE_MASKT, "SDOManager.doSDO():error occurs. SDOProgress exists but no content, restart SDO.") ;
                runCommand("rm " + SDO_PROGRESS_FILE, true);

                 if (prepare())
                {
                    startSDO();
                }
                return ;
            }

            // Example: a begin time four days back gives 345,600,000 ms, above the 259,200,000 ms
            // limit, so the old run is discarded and a new one prepared.
            if (System.currentTimeMillis() - getTimestampInSDOProgress() > SDO_EXPIRE_TIME )
            {
                Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): SDO expired. restart SDO.") ;
                runCommand("rm " + SDO_PROGRESS_FILE, true);
                if (prepare())
                {
                    startSDO();
                }
                return ;
            }

            Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): if not initiate, first update session when necessary") ;
            // Every line containing "SESSION ID: "; none means the header was never written, so
            // the file is treated like an empty one.
            ArrayList startPoint = getSDOProgress(SESSION_ID);
            String session;
            if (startPoint == null || startPoint.size() == 0)
            {
                Trace.trace(TRACE_MASKT, "SDOManager.doSDO():error occurs. SDOProgress exists but no content.") ;
                runCommand("rm " + SDO_PROGRESS_FILE, true);
                if (prepare())
                {
                    startSDO();
                }
                return ;
            }
            else
            {
                session = (String)startPoint.get(0);
                Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): the existed session line is: " + session);
                Trace.trace(TRACE_MASKT, "SDOManager.doSDO():update session id "+ session + " to " + sessionId);
                // contains rather than equals, because the stored line is "SESSION ID: <id>"; an
                // id that already appears in it leaves the file untouched.
                if (!session.contains(sessionId))
                {
                    updateSessionIdInSDOProgress(sessionId);
                }
            }
            Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): check if there is still some SDO not finished") ;
            // START lines are written per CEC and per customer SDO, and FINISH lines per ended
            // one. More starts than finishes means some SDO is still running or suspended, since
            // suspended lines do not count as finishes here.
            ArrayList starts = getSDOProgress("SDO|START");
            ArrayList finishes = getSDOProgress("SDO|FINISH");
            if (starts.size() > finishes.size())
            {
                Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): handle SDO still running or SDO suspended: just restart to report progress and clear suspended status if needed") ;
                // Suspended markers are dropped first, so the completion counts stop treating
                // those SDOs as ended and polling picks them up again.
                removeSDOProgress("CEC|SUSPENDED");
                removeSDOProgress("CUSTOMER|SUSPENDED");
                gui.startBusyDlg(SDO_TITLE, PRE_CHECK_IN_PROCESS, "precheck");
                // Rediscovery fills SF_MTMSs and the other tables before the loop below and
                // reportProgress read them; a timeout here leaves the SDO state in the file
                // unchanged.
                while (!findRMCResources())
                {
                    if (checkCommunicateTimeOut(System.currentTimeMillis()))
                    {
                        gui.endBusyDlg("precheck");
                        gui.showErrorMsg(SDO_TITLE, FIND_RMC_RSRC_ERROR, null, false);
                        return;
                    }
                    Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): After HMC rebooted, RMC disconnected and start to calcuate timeout.") ;
                    try
                    {
                        Thread.sleep(RMC_INTERVAL);
                    }
                    catch (Exception e) {}
                }
                clearCommunicateTimeOut();
                boolean allsetLockSuccess = true;
                boolean allsetIntentSuccess = true;
                // Facilities whose FINISH and START line counts differ still have open SDO and get
                // both lock and service intent set again.
                for (String sfmtms : SF_MTMSs)
                {
                    if (getSDOProgress(sfmtms+"|FINISH").size() != getSDOProgress(sfmtms+"|START").size())
                    {
                        boolean setLockSuccess = setServiceLock(sfmtms);
                        if (setLockSuccess)
                        {
                            // && true keeps the flag and && false clears it, so one failing
                            // facility makes the overall flag false for good.
                            allsetLockSuccess = allsetLockSuccess && true;
                        }
                        else
                        {
                            allsetLockSuccess = allsetLockSuccess && false;
                        }
                        // set service intent
                        boolean setIntentSuccess = setServiceIntent(sfmtms);
                        if (setIntentSuccess)
                        {
                            allsetIntentSuccess = allsetIntentSuccess && true;
                        }
                        else
                        {
                            allsetIntentSuccess = allsetIntentSuccess && false;
                        }
                    }
                }
                gui.endBusyDlg("precheck");
                // When both kinds of setup failed, only the lock failure is reported.
                if (!(allsetLockSuccess && allsetIntentSuccess)) // not success
                {
                    if (!allsetLockSuccess)
                    {
                        gui.showErrorMsg(SDO_TITLE, SET_LOCK_FAIL, null, false);
                    }
                    else
                    {
                        gui.showErrorMsg(SDO_TITLE, SET_INTENT_FAIL, null, false);
                    }
                    Iterator itr = SF_MTMSs.iterator();
                    HashMap failResourceMTMS = new HashMap();
                    while (itr.hasNext())
                    {
                        String sfmtms = (String)itr.next();
                        // Each facility is expected to end three SDOs named CEC0, CEC1 and
                        // CUSTOMER. Any without a FINISH line is closed with a failed line and the
                        // facility is recorded as failed.
                        if (!checkSDOProgress(sfmtms + "|CEC0|FINISH"))
                        {
                            updateSDOProgress("<"+sfmtms+">:CEC0 SDO " + FINISH_FAIL);
                            failResourceMTMS.put(sfmtms,true);
                        }
                        if (!checkSDOProgress(sfmtms + "|CEC1|FINISH" ))
                        {
                            updateSDOProgress("<"+sfmtms+">:CEC1 SDO " + FINISH_FAIL);
                            failResourceMTMS.put(sfmtms,true);
                        }
                        if (!checkSDOProgress(sfmtms + "|CUSTOMER|FINISH" ))
                        {
                            updateSDOProgress("<"+sfmtms+">:CUSTOMER SDO " + FINISH_FAIL);
                            failResourceMTMS.put(sfmtms,true);
                        }
                    }
                    // Counts facilities recorded as failed. Example: two facilities, only the
                    // second lacking a CUSTOMER finish, gives fcecnum 1.
                    int fcecnum = 0;
                    for (Object key : SF_MTMSs)
                    {
                        if (failResourceMTMS.get(key) != null)
                        {
                            fcecnum++;
                        }
                    }
                    // 0 means every expected SDO already had a FINISH line, so the run moves on to
                    // the console step.
                    if (fcecnum == 0)
                    {
                        handleLPARSDOSuccess();
                    }
                    else
                    {
                        if (fcecnum == 1)
                        {
                            // One failed facility of two logs SRC BE610031 with a last argument of
                            // false; one failed single facility, or two failed, logs it with true.
                            if (SF_MTMSs.size() > 1) // two CEC
                            {
                                SDOController.logSDOSE(MMRmcQuery.getSFMTMS(), "BE610031", true, "Yes", "Yes", false);
                            }
                            else
                            {
                                SDOController.logSDOSE(MMRmcQuery.getSFMTMS(), "BE610031", true, "Yes", "Yes", true);
                            }
                        }
                        else
                        {
                            if (fcecnum == 2)
                            {
                                SDOController.logSDOSE(MMRmcQuery.getSFMTMS(), "BE610031", true, "Yes", "Yes", true);
                            }
                        }
                    }
                    try
                    {
                        gui.showErrorMsg(SDO_TITLE, LPAR_SDO_FAILED, null, false);
                    }
                    catch (Exception e){}
                }
                else
                {
                    // Lock and intent are back in place, so polling resumes for all facilities;
                    // reportProgress blocks until every SDO completes, fails or suspends.
                    reportProgress(null);
                }
                return ;
            }
            Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): check if only one of two SFs failed SDO") ;
            // Reached only when no SDO is open. Only the first facility in SF_MTMSs is tested for
            // a failed line, and this branch returns whether or not it failed.
            if (SF_MTMSs.size() > 1) // check if only one cluster sdo failed
            {
                Iterator itr = SF_MTMSs.iterator();
                if (itr.hasNext())
                {
                    String mtms = (String)itr.next();
                    if (checkSDOProgress(mtms+"|" + FINISH_FAIL ))
                    {
                        Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): The SF " + mtms + " failed SDO last time. Re-do it and hmc sdo.") ;
                        // All lines of this facility, and every line containing HMC, are dropped
                        // so the redo starts from clean counts and the console steps run again.
                        removeSDOProgress(mtms);
                        removeSDOProgress("HMC");
                        // prepareForSF must pass before startSDOForSF runs; progress is reported
                        // only when the start also succeeded.
                        if (prepareForSF(mtms) && startSDOForSF(mtms))
                        {
                            reportProgress(null);
                        }
                    }
                    return ;
                }
            }

            Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): check if primary HMC suspended because secondary HMC SDO not finished") ;
            /*
             * check if primary HMC suspended because secondary HMC SDO not finished
             */
            isInit = false;
            // isInit was just cleared, so startHmcSDO will ask before starting. With two consoles
            // and no SECONDARY line yet, the primary console step is retried when starts equal
            // finishes.
            if (isDualHMC() && !checkSDOProgress("SECONDARY"))
            {
                Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): no secondary HMC SDO status when dual HMC") ;
               // retry primary hmc sdo when secondary hmc is missing
               int startNum = getSDOProgress("START").size();
               int finishNum = getSDOProgress("FINISH").size();
               // Counts all lines containing START or FINISH. Console STARTED lines count as
               // starts too, so a console step without a finish line keeps this from firing.
               if (finishNum == startNum)
               {
                   Trace.trace(TRACE_MASKT, "SDOManager:doSDO(): primary HMC SDO is suspended. Re-try.") ;
                   if (checkSDOProgress("PRIMARY|SUSPENDED"))
                   {
                       removeSDOProgress("PRIMARY|SUSPENDED");
                   }
                   handlePrimaryHmcSDO();
                   return ;
               }
            }
        }
        Trace.trace(TRACE_MASKT, "SDOManager.doSDO()========================<<") ;
    }

    /**
     * Cuts off the first 16 characters, the length of "util.hmcsession."; e.g.
     * "util.hmcsession.42" gives "42". The prefix is not checked, and a shorter input throws
     * StringIndexOutOfBoundsException.
     */
    public static String getSessionIdNum(String session)
    {
        int substrlen = "util.hmcsession.".length();
        return session.substring(substrlen);
    }

    
    
    /**
     * Handle the panel display of SDO progress. Will quit till all SDO progress completed/failed/suspended.
     * @param sfmtms only report progress for sfmtms if sfmtms != null
     */
    private void reportProgress(String sfmtms) {
        Trace.trace("ECASSDOT", "SDOManager.reportProgress()=====>>");
        if(sfmtms != null)
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): report progress only for SF: " + sfmtms);
        else
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): report progress for all SFs");
        Enumeration keys;
        boolean allNotNull;    // used for all keys in query() are not null
        boolean needTriger;    // set when one of the queries reports progress

        try{
    		// Busy dialog "querysdo" stays up until the first panel is shown or the loop ends.
    		// Errors opening it are ignored, so polling still runs.
    		gui.startBusyDlg("ECASDO01", "ECASDO23", "querysdo");      // querysdo: sdo progress
        }catch(Exception e2){
        }
        
        // Loops while either completion flag is false. With sfmtms set, the single-facility
        // queries do not set the cached flags, so completion then comes from counting START lines
        // against FINISHED plus SUSPENDED lines.
        while(!isCECSDOCompleted() || !isCustomerSDOCompleted()){
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): still need to report progress");
            needTriger = false;
            
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): try to get CEC SDO Progress.");
            // CEC SDO
            if(!isCECSDOCompleted()){
            	if(sfmtms == null){
                    // needTriger becomes true when any partition or facility reports still
                    // running. That is what keeps the loop refreshing instead of breaking.
                    needTriger = queryCECSDOProgress()||needTriger;
            	} else {
                    needTriger = queryCECSDOProgress(sfmtms)||needTriger;
                    // If the single-facility query left no CEC data, completed entries are built
                    // from the file for the first other facility only, so the panel still has rows
                    // for it.
                    if(cecSDOProgress == null || cecSDOProgress.size() == 0){
                    	for(String sfmtm : SF_MTMSs){
                    		if(!sfmtm.equals(sfmtms)){                // fill fake complete progress for the first other SF
                    			Trace.trace("ECASSDOT", "SDOManager.reportProgress(): fill fake data for sf: " + sfmtm);
                                for(String lparlocationcode : lparLocationCodeOfSF.get(sfmtm))
                                	fillCECCompleteProgress(sfmtm, lparlocationcode);
                                break;
                    		}
                    	}
                    }
            	}
            }
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): finished to query CEC SDO Progress.");
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): try to query customer SDO progress.");
            // Customer SDO
            if(!isCustomerSDOCompleted()){
            	if(sfmtms == null){
                    needTriger = queryCustomerSDOProgress()||needTriger;
            	} else {
                    needTriger = queryCustomerSDOProgress(sfmtms)||needTriger;
                    // Unlike the CEC case above, every other facility gets filled customer rows,
                    // with no break after the first.
                    if(customerSDOProgress == null || customerSDOProgress.size() == 0){
                    	for(String sfmtm : SF_MTMSs){
                    		if(!sfmtm.equals(sfmtms)){                // fill fake complete progress for other SFs
                    			Trace.trace("ECASSDOT", "SDOManager.reportProgress(): fill fake data for sf: " + sfmtm);
                                fillCustomerCompleteProgress(sfmtm);
                    		}
                    	}
                    }
            	}
            }
            Trace.trace("ECASSDOT", "SDOManager.reportProgress():finished to query customer SDO Progress.");
            
            // No query reported running, so every SDO has passed, failed, suspended or timed out,
            // and the loop ends.
            if(needTriger){
                // assential to remove the busy panel. do it with showing first panel together.
                // do not do that here, may cause 2 "busy" panels display in same time.
                Hashtable gottendata = dataHandling();
                // dataHandling returns null while some ended SDO cannot be rebuilt from the file.
                // The loop then re-queries at once, without the panel sleep.
                if(gottendata == null){
                    Trace.trace("ECASSDOT", "SDOManager.reportProgress(): get no data. try again after a little moment.");
                    continue;
                }else {
                	Trace.trace("ECASSDOT", "SDOManager.reportProgress(): content of cec sdo");
                	Hashtable showing = (Hashtable)gottendata.get("cec_sdo");
                    if(showing != null && showing.size() != 0){
                    	Trace.trace("ECASSDOT", "SDOManager.reportProgress(): cec info size: " + showing.size());
                    	for(Object key : showing.keySet())
                    		Trace.trace("ECASSDOT", "SDOManager.reportProgress():cec- " + (String)key + ": " + showing.get((String)key));
                    }else
                    	Trace.trace("ECASSDOT", "SDOManager.reportProgress(): NO CEC SDO info.");
                    
                	showing = (Hashtable) gottendata.get("customer_sdo");
                    if(showing != null && showing.size() != 0){
                    	Trace.trace("ECASSDOT", "SDOManager.reportProgress(): customer info size: " + showing.size());
                    	for(Object key : showing.keySet())
                    		Trace.trace("ECASSDOT", "SDOManager.reportProgress():customer- " + (String)key + ": " + showing.get((String)key).getClass());
                    }else
                    	Trace.trace("ECASSDOT", "SDOManager.reportProgress(): NO Customer SDO info.");
                    
                }
                
                // check all content of gottendata is not null
                keys = gottendata.keys();
                allNotNull = true;
                while(keys.hasMoreElements())
                    if(keys.nextElement() == null)
                        allNotNull = false;
                
                // Shows the panel, in init mode the first time and update mode afterwards. A
                // display exception skips the sleep and re-queries at once.
                if(allNotNull){
                    // display to panel
                    try{
                    	Trace.trace("ECASSDOT", "SDOManager.reportProgress(): startToShow = " + startToShow);
                        if(startToShow){
                            startToShow = false;
                        	
                        	gui.endBusyDlg("querysdo");    // querysdo: sdo progress
                        	
                            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): try to start progress report.");
                            // start a new panel
                            gui.displayPanel("SDOLabelPanel", gottendata, null, "init");
                        }else {
                            // order the panel display new progress state
                            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): updating progress report.");
                            gui.displayPanel("SDOLabelPanel", gottendata, null, "update");
                        }
                    } catch(Exception e){
                        Trace.trace("ECASSDOT", "SDOManager.reportProgress(): exception:");
                        Trace.trace("ECASSDOT", getStackTraceString(e));
                        continue;
                    }
                }
                
                
                try{
                    // Sleeps PANEL_UPD_INTERVAL, 900,000 ms, between refreshes; an interruption
                    // only shortens the wait.
                    Thread.sleep(PANEL_UPD_INTERVAL);
                }catch(Exception e){
                }
                continue;
            } else{
                Trace.trace("ECASSDOT", "SDOManager.reportProgress(): all SDO Progress completed/failed/suspended. cancel report progress.");
                // break, cause get all progress completed/failed/suspended
                
            	if(startToShow)
            		try{
            			gui.endBusyDlg("querysdo");    // querysdo: sdo progress
            		}catch(Exception e2){
            		}
                
                break;
            }
        }
        
        // end the panel.
        Trace.trace("ECASSDOT", "SDOManager.reportProgress(): try to end progress report.");
        // if didn't observed progress at all, should stop this dialog
        if(startToShow)
        	try{
        		gui.endBusyDlg("querysdo");    //querysdo: sdo progress
        	} catch(Exception e) {
                Trace.trace("ECASSDOT", "SDOManager.reportProgress(): exception:");
                Trace.trace("ECASSDOT", getStackTraceString(e));
        	}
        try {
            // Mode "end" is sent even when no panel was ever opened.
            gui.displayPanel("SDOLabelPanel", null, null, "end");
        } catch (Exception e) {
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): exception:");
            Trace.trace("ECASSDOT", getStackTraceString(e));
        }
        
        // handle Success, failed or suspended progresses.
        if(isCECSDOCompletedAndSuccess() && isCustomerSDOCompletedAndSuccess()){
        	Trace.trace("ECASSDOT", "SDOManager.reportProgress(): LPAR side SDO has succeeded");
            handleLPARSDOSuccess();
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): return for success =============<<");
            return;
        }
        // Any suspended SDO is treated as an RMC timeout. BE610051 is logged for sfmtms or for
        // every facility, ECASDO20 is shown, and the console step is skipped.
        if(checkSDOProgress("CEC|SDO|SUSPENDED") || checkSDOProgress("CUSTOMER|SDO|SUSPENDED")) {
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): some LPAR side SDO has suspended, suggesting RMC timeout");
            if(sfmtms != null)
                SDOController.logSDOSE(sfmtms,"BE610051",true, "Yes", "Yes", false);
            else
            	for(String sfmtm : SF_MTMSs)
            		SDOController.logSDOSE(sfmtm,"BE610051",true, "Yes", "Yes", false);
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): return for suspended =============<<");
            try {
                gui.showErrorMsg("ECASDO01", "ECASDO20", null, false);
            } catch (Exception e) {
            }
            return;
        } 
        // collect the failed SFs
        Hashtable failedTable = new Hashtable();
        // Maps each facility to whether some line holds its MTMS and " FINISHED: FAILED". Both
        // true and false present means only one of two facilities failed.
        for(String sfmtm : SF_MTMSs){
        	failedTable.put(sfmtm, checkSDOProgress(sfmtm + "|" + " FINISHED: FAILED"));
        }
        // A partial failure logs BE610031 with false and shows ECASDO19; the drive count files are
        // kept for the later single-facility redo.
        if(failedTable.containsValue(true) && failedTable.containsValue(false)){
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): when dual SFs, only one SF failed");
            SDOController.logSDOSE(MMRmcQuery.getSFMTMS(),"BE610031",true, "Yes", "Yes", false);
            try {
                gui.showErrorMsg("ECASDO01", "ECASDO19", null, false);
            } catch (Exception e) {
            }
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): return for part of failure =============<<");
            return;
        }
        Trace.trace("ECASSDOT", "SDOManager.reportProgress(): all SF failed or the only SF failed");
        // Every facility failed: the per-facility drive count files are deleted before SRC
        // BE610031 is logged with true.
        for(String sfmtm : SF_MTMSs){
        	try{
                if(isFileExists(failDDMFileName + sfmtm))
                	runCommand("rm " + failDDMFileName + sfmtm, true);
                if(isFileExists(completeDDMFileName + sfmtm))
                	runCommand("rm " + completeDDMFileName + sfmtm, true);
        	} catch (Exception e){
                Trace.trace("ECASSDOT", "SDOManager.reportProgress(): exception:");
                Trace.trace("ECASSDOT", getStackTraceString(e));
        	}
        }
        SDOController.logSDOSE(MMRmcQuery.getSFMTMS(),"BE610031",true, "Yes", "Yes", true);
        try {
            gui.showErrorMsg("ECASDO01", "ECASDO19", null, false);
        } catch (Exception e) {
        }
        Trace.trace("ECASSDOT", "SDOManager.reportProgress(): return for all failed =============<<");
        
    }


    /**
     * Start primary HMC SDO here.
     */
	private void handlePrimaryHmcSDO() {
		// Without a second console the console step starts directly. Otherwise the cached
		// secondary status decides: 0 starts the step, 1 fails the run with BE610031, and anything
		// else queries SRCs again.
		Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO() ==============================>>");
		
		if(isDualHMC()){
			Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): dual HMC env.");
			// Locks on the interned literal "some", the same object dataHandling locks, so the two
			// never update secondaryHMCStatus at once within this JVM.
			synchronized("some") {
				switch(secondaryHMCStatus) {
				default:      // secondary hmc not started, not completed
					Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): secondary HMC not finished or not start. try again.");
					int status = secondaryHMCStatus();
					this.secondaryHMCStatus = status;
					if(status == 0) {
						Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): secondary HMC success. do primary HMC sdo.");
						startHmcSDO();
						break;
					} else if(status == 1){
						Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): secondary HMC failed. fail whole SDO process. log SRC BE610031");
						SDOController.logSDOSE(MMRmcQuery.getSFMTMS(),"BE610031",true, "Yes", "Yes", true);
						try {
							gui.showErrorMsg("ECASDO01", "ECASDO18", null, false);
						} catch (PanelDisplayException e) {
						}
						break;
					} else {
						Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): secondary HMC not finished or not start. waiting for timeout or finish.");
						// A failing lsrpnode or any "Offline" in its output is read as the
						// secondary being busy with SDO. The primary then polls every 60,000 ms
						// until an SRC result appears or a day has passed since the begin time.
						if(isSecondaryHMCOffline()){            // only waiting SDO progress when secondary hmc not finished or not started, and secondary hmc is shutdown.
							Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO():secondary HMC is offline, mean secondary HMC SDO is ongoing");
							try {
								gui.startBusyDlg("ECASDO01", "ECASDO26", "second_sdo");
							} catch (PanelDisplayException e) {
							}
							// checkSecondaryHMCSDOTimeOut measures from the file's BEGIN TIME, not
							// from this loop, so a run already more than a day old does not wait
							// at all.
							while(status == 2 && !checkSecondaryHMCSDOTimeOut()) {
								try{
									Thread.sleep(60000);
								}catch (Exception e) {
								}
								status = secondaryHMCStatus();
							}
							try {
								gui.endBusyDlg("second_sdo");
							} catch (PanelDisplayException e) {
							}
							if(status == 0) {
								Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): secondary HMC success. do primary HMC sdo.");
								startHmcSDO();
								return;
							} else if(status == 1){
								Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): secondary HMC failed. fail whole SDO process. log SRC BE610031");
								SDOController.logSDOSE(MMRmcQuery.getSFMTMS(),"BE610031",true, "Yes", "Yes", true);
								try {
									gui.showErrorMsg("ECASDO01", "ECASDO18", null, false);
								} catch (PanelDisplayException e) {
								}
								return;
							}
						} else {
							Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): Oops! CE didn't not start secondary HMC SDO at the first time!");
						}
						// secondary HMC SDO is timeout, never mind the situation of failure. panel, log, quit
						SDOController.logSDOSE(MMRmcQuery.getSFMTMS(),"BE610042",true, "Yes", "Yes", false);
						// getIDTokens splits on '|' only, so the whole marker is a single token
						// matched as a substring.
						if(!checkSDOProgress("PRIMARY HMC SDO SUSPENDED"))
							updateSDOProgress("PRIMARY HMC SDO SUSPENDED");
						try {
							gui.showErrorMsg("ECASDO01", "ECASDO09", null, false);
						} catch (PanelDisplayException e) {
						}
					}
					break;
				case 1:      // secondary hmc failed
					Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): secondary HMC failed. fail whole SDO process. log SRC BE610031");
					SDOController.logSDOSE(MMRmcQuery.getSFMTMS(),"BE610031",true, "Yes", "Yes", true);
					try {
						gui.showErrorMsg("ECASDO01", "ECASDO18", null, false);
					} catch (PanelDisplayException e) {
					}
					break;
				case 0:      // secondary hmc finished.
					Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): secondary HMC success. do primary HMC sdo.");
					startHmcSDO();
					break;
				}
			}
		}else {
			Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): single HMC env. start HMC sdo.");
			startHmcSDO();
		}
		Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO() ==============================<<");
	}


    /**
     * @return 0 = all sdo are finished/not started; 1 = some sdo is running; 3 = some failed
     */
    private int lparStatus() {
        // Returns 1 if anything is running, 0 if everything is idle or passed, and 3 on any
        // failure or once RMC stays unreachable past the one-hour window.
        Trace.trace("ECASSDOT", "SDOManager.lparStatus()==================================>>");
        boolean errorOfCommunicate = false;
        boolean notFinished = false;
        // Each pass repeats every query from the start. A pass with any communication error sleeps
        // RMC_INTERVAL (300000 ms, 5 minutes) until checkCommunicateTimeOut reports a timeout.
        // Both flags are reset at the start of each pass.
        do {
            errorOfCommunicate = false;
            notFinished = false;
            try {
                // Each partition of each facility runs the -q query. A negative code is an RMC
                // failure, 0 and 200 are accepted, 1..199 marks running, and above 200 returns 3
                // at once.
                for (String sfmtms : SF_MTMSs) {
                	for (String lparlocationcode : lparLocationCodeOfSF
                			.get(sfmtms)) {
                		int retcode = runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -q", lparlocationcode);
                		// negative return code is critical error, RMC timeout
                		if(retcode < 0)
                			errorOfCommunicate = true;
                		else if(retcode == 0)
                			continue;
                		else if(retcode < 200)
                			notFinished = true;
                		else if(retcode == 200)
                			continue;
                		else if(retcode > 200)
                			return 3;
                	}
            	
                	// Then the facility's customer SDO is queried through its image; every reply
                	// map describes one DA pair.
                	Map[] miu_desc = QueryRMC.runClassActionOnRM(
                			"querySDOProgress",        // md_name
                			"IBM.EssDDM",       // rsrc_cls
                			sfiMtmsForSfMtms.get(sfmtms).replace("*", "."),        // id_selstr
                			null,        // op_initiator
                			false        // reconnect
                			);
                	// An empty reply or an RMC error counts as a communication failure. The whole
                	// pass is repeated after the wait, including the partitions already queried.
                	if (null == miu_desc || miu_desc.length == 0) {
                		Trace.trace("ECASSDOT", "SDOManager.lparStatus: queryCustomerSDO(" + sfmtms + "): no result return when query customer SDO progress.");
                		errorOfCommunicate = true;
                	}else {
                		Map miu_ret0 = miu_desc[0];
                		
                		String errorMsg = (String) miu_ret0.get("ResponseError");
                		Integer errorCode = (Integer) miu_ret0.get("ResponseErrorId");
        				// Both error fields must be present for the reply to count as an error;
        				// continue then moves on to the next facility.
        				if (errorMsg != null && errorCode != null) {
        					errorOfCommunicate = true;
        					continue;
        				}
        				
                		for (int index = 0; index < miu_desc.length; index ++) {
                			Map progress = miu_desc[index];
                			int daPair = ((CtInt32)progress.get("daPair")).getData();
                			int status = ((CtInt32)progress.get("sdoStatus")).getData();
                			Trace.trace("ECASSDOT", "SDOManager.lparStatus: queryCustomerSDO(" + sfmtms + "): daPair: " + daPair);
                			switch (status) {
                			case 0:
                				Trace.trace("ECASSDOT", "SDOManager.lparStatus: queryCustomerSDO(" + sfmtms + "): status: Success or not initiate.");
                				break;
                			case 1:
                			case 3:
                				Trace.trace("ECASSDOT", "SDOManager.lparStatus: queryCustomerSDO(" + sfmtms + "): status: Failed.");
                				return 3;
                			case 2:
                				Trace.trace("ECASSDOT", "SDOManager.lparStatus: queryCustomerSDO(" + sfmtms + "): status: In Progress.");
                				notFinished = true;
                				break;
                			}
                		}
                	}
                }
            } catch (Exception e) {
                // Any exception, including a cast failure on an unexpected reply, is treated as a
                // communication failure and retried while the window lasts.
                Trace.trace("ECASSDOT", "SDOManager.isLparSdoRunning():exception:");
                Trace.trace("ECASSDOT", getStackTraceString(e));
                errorOfCommunicate = true;
            }
            
            if(errorOfCommunicate) {
                if(checkCommunicateTimeOut(System.currentTimeMillis())){
                	break;
                } else {
                	try {
                		Thread.sleep(RMC_INTERVAL);
                	} catch (Exception e) {
                	}
                }
            }
        }while (errorOfCommunicate);
        // Once the window closes, the partition side is reported as failed (3), not as running.
        if(errorOfCommunicate){
        	Trace.trace("ECASSDOT", "SDOManager.isLparSdoRunning(): rmc timeout");
        	return 3;
        } else if(notFinished){
			Trace.trace("ECASSDOT", "SDOManager.isLparSdoRunning(): sdo still running.");
			return 1;
        } else {
			Trace.trace("ECASSDOT", "SDOManager.isLparSdoRunning(): sdo finished.");
			return 0;
        }
    }

	private void handleLPARSDOSuccess() {
		// Keeps a busy dialog up for 5*60000 = 300,000 ms before the console step. An interruption
		// or dialog error only skips the rest of the wait, and handlePrimaryHmcSDO still runs.
		Trace.trace("ECASSDOT", "SDOManager.handleLPARSDOSuccess()=================>>");
        try{
    		gui.startBusyDlg("ECASDO01", "ECASDO25", "seprocess");
    		// Blocks the calling thread for the full five minutes.
    		Thread.sleep(5*60000);
    		gui.endBusyDlg("seprocess");
        } catch(Exception e){
			Trace.trace("ECASSDOT", "SDOManager.isLparSdoRunning():exception:");
			Trace.trace("ECASSDOT", getStackTraceString(e));
        }
		
        handlePrimaryHmcSDO();
		Trace.trace("ECASSDOT", "SDOManager.handleLPARSDOSuccess()=================<<");
	}

	/**
	 * @return 0 = Succeeded; 1 = Failed; 2 = Not Completed.
	 */
	private int secondaryHMCStatus() {
		// Searches SRCs on the primary facility newer than the BEGIN TIME: BE610040 gives 0 and
		// BE610041 gives 1, tried in that order. The first result is appended as a SECONDARY line
		// if none exists, which stops doSDO from retrying the console step later.
		Trace.trace("ECASSDOT", "SDOManager.secondaryHMCStatus()=================>>");
		if(SDOController.doesSRCExist("BE610040",MMRmcQuery.getSFMTMS(), getTimestampInSDOProgress())){
			Trace.trace("ECASSDOT", "SDOManager.secondaryHMCStatus(): status is 0. Succeeded.");
			if(!checkSDOProgress("SECONDARY"))
				updateSDOProgress("SECONDARY HMC SDO FINISHED: PASSED");
			return 0;
		} else if(SDOController.doesSRCExist("BE610041",MMRmcQuery.getSFMTMS(), getTimestampInSDOProgress())){
			Trace.trace("ECASSDOT", "SDOManager.secondaryHMCStatus(): status is 1. Failed.");
			if(!checkSDOProgress("SECONDARY"))
				updateSDOProgress("SECONDARY HMC SDO FINISHED: FAILED");
			return 1;
		} else {
			Trace.trace("ECASSDOT", "SDOManager.secondaryHMCStatus(): status is 2. Not Completed.");
			return 2;
		}
	}
	
	/**
	 * Return true only if we have get CEC SDO data, and all CECs/LPARs started and all succeeded.
	 * Using global cache here.
	 */
	private boolean isCECSDOCompletedAndSuccess(){
		// Example: 4 partitions with 4 CEC START lines and 3 passed lines gives false. The answer
		// is cached after the first call that sees completion.
		Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompletedAndSuccess()==============================>>");
		// not completed, not success
		if(!isCECSDOCompleted()){
			Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompletedAndSuccess():CEC SDO not completed.");
			return false;
		}
		// cache
		if(cecSDOSuccess != null){
			Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompletedAndSuccess():CEC SDO completed.");
			return cecSDOSuccess;
		}
		
		if(lparLocationCodes == null || lparLocationCodes.size() == 0){
			Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompletedAndSuccess(): no LPAR found.");
			cecSDOSuccess = false;
			return cecSDOSuccess;
		}
		
		// The third token keeps its leading space and matches " SDO FINISHED: PASSED" lines from
		// queryCECSDOProgress; failed lines do not match it.
		ArrayList startLPARs = getSDOProgress("CEC|SDO|START");
		ArrayList finishedLPARs = getSDOProgress("CEC|SDO| FINISHED: PASSED");
		// not all started
		if(startLPARs.size() != lparLocationCodes.size()){
			Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompletedAndSuccess(): not all LPAR has been initiated.");
			cecSDOSuccess = false;
			return cecSDOSuccess;
		}
		// not all finished sdo
		if(startLPARs.size() != finishedLPARs.size()){
			Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompletedAndSuccess(): not all CEC SDO succeeded");
			cecSDOSuccess = false;
			return cecSDOSuccess;
		}
		// else
		Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompletedAndSuccess(): else, CEC SDO succeeded.");
		cecSDOSuccess = true;
		return cecSDOSuccess;
	}

	private boolean isCustomerSDOCompletedAndSuccess() {
		Trace.trace("ECASSDOT", "SDOManager.isCustomerSDOCompletedAndSuccess()"
				+ "==============================>>");

		if (!isCustomerSDOCompleted()) {
			Trace.trace("ECASSDOT",
					"SDOManager.isCustomerSDOCompletedAndSuccess():CEC SDO not completed.");
			return false;
		}

		if (this.customerSDOSuccess != null) {
			Trace.trace("ECASSDOT",
					"SDOManager.isCustomerSDOCompletedAndSuccess():CEC SDO completed.");
			return customerSDOSuccess.booleanValue();
		}

		/* did the customer SDO complete successfully? */
		if (SF_MTMSs != null && SF_MTMSs.size() != 0) {
			ArrayList sdoStarted = getSDOProgress("CUSTOMER|SDO|START");
			ArrayList sdoFinished = getSDOProgress("CUSTOMER|SDO| FINISHED: PASSED");

			// Each facility must have one customer START line, and each start a passed line.
			if (sdoStarted.size() != SF_MTMSs.size()) {
				Trace
						.trace(
								"ECASSDOT",
								"SDOManager.isCustomerSDOCompletedAndSuccess(): not all SF has been initiated.");
				customerSDOSuccess = Boolean.FALSE;
				return false;
			}

			if (sdoStarted.size() != sdoFinished.size()) {
				Trace
						.trace("ECASSDOT",
								"SDOManager.isCustomerSDOCompletedAndSuccess(): not all Customer SDO succeeded");
				customerSDOSuccess = Boolean.FALSE;
				return false;
			}

			Trace.trace("ECASSDOT",
					"SDOManager.isCustomerSDOCompletedAndSuccess(): else, Customer SDO succeeded.");
			customerSDOSuccess = Boolean.TRUE;
			return true;
		} else {
			Trace.trace("ECASSDOT",
					"SDOManager.isCustomerSDOCompletedAndSuccess(): no SF found.");
			customerSDOSuccess = Boolean.FALSE;
			return false;
		}
	}

	/**
	 * Checks whether every started CEC SDO has either finished or been
	 * suspended.
	 */
	private boolean isCECSDOCompleted() {
		Trace
				.trace("ECASSDOT", "SDOManager.isCECSDOCompleted() "
						+ "==================================>>");

		// A cached value from queryCECSDOProgress() wins. Otherwise, e.g. 4 START lines with 3
		// FINISHED and 1 SUSPENDED gives true. A missing file makes getSDOProgress return null,
		// which reads as not completed.
		if (cecSDOCompleted != null) {
			Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompleted() "
					+ "==================================<<" + cecSDOCompleted.toString());
			return cecSDOCompleted.booleanValue();
		}
		ArrayList sdoStarted = getSDOProgress("CEC|SDO|START");
		ArrayList sdoFinished = getSDOProgress("CEC|SDO|FINISHED");
		ArrayList sdoSuspended = getSDOProgress("CEC|SDO|SUSPENDED");
		
		if (sdoStarted == null || sdoFinished == null || sdoSuspended == null) {
			Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompleted() "
					+ "==================================<< false");
			return false;
		}
		
		Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompleted(): " + "\n num of started sdo: "
				+ sdoStarted.size() + "\n num of finished sdo: " + sdoFinished.size()
				+ "\n num of suspended sdo: " + sdoSuspended.size());

		Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompleted() " 
					+ "==================================<<");
		// "CEC|SDO|FINISHED" matches passed and failed lines alike, so a failed CEC still counts
		// as completed.
		if(sdoStarted.size() == (sdoFinished.size() + sdoSuspended.size())) {
			return  true;
		} else {
			return false;
		}
	}

	/**
	 * Same rule as isCECSDOCompleted, applied to CUSTOMER lines; it does not trace the counts.
	 */
	private boolean isCustomerSDOCompleted() {
		Trace.trace("ECASSDOT", "SDOManager.isCustomerSDOCompleted() "
				+ "==================================>>");
		
		if (customerSDOCompleted != null) {
			Trace.trace("ECASSDOT", "SDOManager.isCustomerSDOCompleted() "
					+ "==================================<<" + customerSDOCompleted.toString());
			return customerSDOCompleted.booleanValue();
		}
		ArrayList sdoStarted = getSDOProgress("CUSTOMER|SDO|START");
		ArrayList sdoFinished = getSDOProgress("CUSTOMER|SDO|FINISHED");
		ArrayList sdoSuspended = getSDOProgress("CUSTOMER|SDO|SUSPENDED");
		
		if (sdoStarted == null || sdoFinished == null || sdoSuspended == null) {
			Trace.trace("ECASSDOT", "SDOManager.isCustomerSDOCompleted() "
					+ "==================================<< false");
			return false;
		}
		
		if(sdoStarted.size() == (sdoFinished.size() + sdoSuspended.size())) {
			return  true;
		} else {
			return false;
		}
	}

	/**
	 * Delegates to SDOController.amIPrimary(), asking again on every call.
	 */
	private boolean isPrimaryHMC() {
		return SDOController.amIPrimary();
	}

	private boolean isEncryption(String sfMtms) {
		// The cache filled by discovery wins. Otherwise the first image's rsEncryptionEnabled
		// switch is read and cached; only the exact text "1" counts as enabled. A facility without
		// an image gives false and caches nothing.
		Boolean result = encryption.get(sfMtms);

		if (result == null) {
			Collection cpimInfo = findSFI(sfMtms);
			if (cpimInfo == null) {
				Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): no sfi for SF "
						+ sfMtms + " is found.");
				return false;
			}

			/* only the first sfi is checked */
			for (Iterator iter = cpimInfo.iterator(); iter.hasNext();) {
				RMCResourceServiceDataBean cpim = (RMCResourceServiceDataBean) iter.next();
				String mtms = ((CtString) cpim.getProperty("storageFacilityImageMTMS")).getData();

				ControlSwitchesRMManager manager = new ControlSwitchesRMManager(mtms);
				String rsEncryptionEnabled = manager.getSwitchValue("rsEncryptionEnabled");
				if (rsEncryptionEnabled.equals("1")) {
					encryption.put(sfMtms, Boolean.TRUE);
					Trace.trace("ECASSDOT", "SDOManager.isEncryption(): return true.");
					return true;
				} else {
					encryption.put(sfMtms, Boolean.FALSE);
					Trace.trace("ECASSDOT", "SDOManager.isEncryption(): return false.");
					return false;
				}
			}
			/* no sfi resource was returned */
			Trace.trace("ECASSDOT", "SDOManager.isEncryption(): return false");
			return false;
		} else {
			Trace.trace("ECASSDOT", "SDOManager.isEncryption(): return "
					+ result.booleanValue());
			return result.booleanValue();
		}
	}

	private boolean checkLogicConfig() {
		Trace.trace("ECASSDOT", "SDOManager.checkLogicConfig()"
				+ "=============================>>");
		// Stops at the first failing facility, whose check has already shown its own error dialog.
		Iterator it = SF_MTMSs.iterator();
		String sfMtms;
		while (it.hasNext()) {
			sfMtms = (String) it.next();
			if (!checkLogicConfig(sfMtms)) {
				Trace.trace("ECASSDOT",
						"SDOManager.checkLogicConfig(): error on sf: " + sfMtms);
				return false;
			}
		}
		Trace.trace("ECASSDOT", "SDOManager.checkLogicConfig(): passed");
		return true;
	}

	private boolean checkLogicConfig(String sfMtms) {
		Trace.trace("ECASSDOT", "SDOManager.checkLogicConfig()"
				+ "=======================>>");
		try {
			/* get sfi mtms. */
			String sfiMtms = sfiMtmsForSfMtms.get(sfMtms).replace("*", ".");

			// Runs the sdoPreCheck action on the facility image. Codes 1216 and 1219, whether
			// found in the error text, the error id or the return code, show ECASDO02; any other
			// problem shows ECASDO03 with detail.
			Map returnData = RMCJavaHelper.extractActionResult(QueryRMC.runClassActionOnRM("sdoPreCheck",
					"IBM.EssDDM", sfiMtms, null, false), "ResponseError|ResponseErrorId|[rR]eturnCode");
			String rmcresponseerror = (String) returnData.get("ResponseError");
			Integer rmcresponseerrorid = (Integer) returnData
					.get("ResponseErrorId");

			if (rmcresponseerror != null) {
				Trace.trace("ECASSDOT",
						"SDOManager.checkLogicConfig(): get error when calling "
								+ "IBM.EssDDM.sdoPreCheck() on SF: "
								+ sfMtms + " - " + rmcresponseerror);
				// The codes are searched anywhere in the error text, so any message containing
				// either number gives ECASDO02.
				if (rmcresponseerror.contains("1219")
						|| rmcresponseerror.contains("1216")) {
					gui.showErrorMsg("ECASDO01", "ECASDO02", null, true);
					return false;
				}
				gui.showErrorMsg("ECASDO01", "ECASDO03^" + rmcresponseerror, null,
						true);
				return false;
			} else if (rmcresponseerrorid != null) {
				Trace.trace("ECASSDOT",
						"SDOManager.checkLogicConfig(): get error when calling "
								+ "IBM.EssDDM.sdoPreCheck() on SF: " + sfMtms + " - "
								+ rmcresponseerrorid);
				if (rmcresponseerrorid.intValue() == 1219
						|| rmcresponseerrorid.intValue() == 1216) {
					gui.showErrorMsg("ECASDO01", "ECASDO02", null, true);
					return false;
				}
				gui.showErrorMsg("ECASDO01", "ECASDO03^Got RMC Error Id: "
						+ rmcresponseerrorid, null, true);
				return false;
			} else {
				CtInt32 returncodemessage = (CtInt32) returnData.get("returnCode");
				// No returnCode entry is accepted as a passed precheck.
				if (returncodemessage == null) {
					/* a missing return code is treated as passed */
					Trace.trace("ECASSDOT", "SDOManager.checkLogicConfig(): get error when calling " 
								+ "IBM.EssDDM.sdoPreCheck(): no return code. passed.");
					return true;
				}
				int rc = returncodemessage.getData();
				Trace.trace("ECASSDOT", "SDOManager.checkLogicConfig(): get return code "
						+ rc);
				if (rc == 0) {
					Trace.trace("ECASSDOT", "SDOManager.checkLogicConfig(): passed");
					return true;
				} else if (rc == 1216
							|| rc == 1219) {
					gui.showErrorMsg("ECASDO01", "ECASDO02", null, true);
					return false;
				} else {
					gui.showErrorMsg("ECASDO01", "ECASDO03^"
							+ "Pre-check on storage facility " + sfMtms + " failed.", null, true);
				}
				return false;
			}
		} catch (Exception e) {
			Trace.trace("ECASSDOT", "SDOManager.checkLogicConfig(): exception:");
			Trace.trace("ECASSDOT", getStackTraceString(e));
			try {
				gui.showErrorMsg("ECASDO01", "ECASDO03^" + e.getMessage(), null,
						true);
			} catch (Exception e2) {
				Trace.trace("ECASSDOT", "SDOManager.checkLogicConfig(): exception:");
				Trace.trace("ECASSDOT", getStackTraceString(e2));
			}
			return false;
		}
	}

	/**
	 * Runs the health check "checkSFstates -s SDO" and returns its result, or
	 * null on error.
	 */
	private CommandLineData healthCheck(boolean finished) {
		Trace.trace("ECASSDOT", "SDOManager.healthCheck()" + "==============================>>");
		try {
			// Runs "checkSFstates -s SDO" through mmhmccmd. Callers show "No Details." for null
			// and the command's stdout for a non-zero return code.
			CommandLineData cmdReturn = runCommand("/opt/esshmc/bin/checkSFstates -s SDO", true);
			return cmdReturn;
		} catch (Exception e) {
			Trace.trace("ECASSDOT", "SDOManager.healthCheck():exception:");
			Trace.trace("ECASSDOT", getStackTraceString(e));
		}
		return null;
	}

	private boolean findRMCResources() {
		// Rebuilds every discovery table from scratch. It returns false at the first missing
		// value, leaving tables partly filled or null, so their contents must not be used after a
		// false result.
		Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): find all needed RMC resources"
				+ "=========================>>");
		try {
			Collection c;

			Trace.trace("ECASSDOT", "SDOManager.findRMCResources():find SF");
			// Nulling first means a failed discovery leaves these tables null rather than stale;
			// each is recreated lazily below when first needed.
			SF_MTMSs = null;
			nodesLocationCodes = new Hashtable<String, String>();
			sfiMtmsForSfMtms = null;
			lparLocationCodes = null;
			lparLocationCodeOfSF = null;
			CECs = null;
			serverNameForLparLocationCode = null;
			lparManagementSystemMTMSs = null;
			lparNames = null;
			lparIds = null;

			/* get all SF */
			sfs = RMCJavaHelper.findResource("IBM.EssStorageFacility", null, true, true, "LC");

			/* fail if no SF is found */
			if (sfs == null || sfs.size() == 0) {
				Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): no SF found.");
				return false;
			}

			// Each facility in turn: record its MTMS and location code, require exactly one image
			// and cache its encryption switch, then load partitions and servers.
			for (Iterator iter = sfs.iterator(); iter.hasNext();) {
				RMCResourceServiceDataBean storage = (RMCResourceServiceDataBean) iter.next();
				String sfMtms = ((CtString) storage.getProperty("storageFacilityMTMS")).getData();
				if (sfMtms == null) {
					Trace.trace("ECASSDOT",
							"SDOManager.findRMCResources(): failed to get SF mtms");
					return false;
				}
				if (SF_MTMSs == null)
					SF_MTMSs = new ArrayList<String>();
				SF_MTMSs.add(sfMtms);
				/* location code derived from the SF MTMS */
				String locationCode = "U" + sfMtms.replaceAll("[\\-\\*]", ".");
				Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): the SF " + sfMtms
						+ " has location code " + locationCode);
				// Example: MTMS "2107-951*75ABC12" is stored as "U2107.951.75ABC12".
				nodesLocationCodes.put(sfMtms, locationCode);

				/* get sfi which has encryption info of this sfMtms. */
				Collection cpimInfo = findSFI(sfMtms);
				// Created before the null check so the table exists even when discovery stops on
				// this facility.
				if (sfiMtmsForSfMtms == null) {
					sfiMtmsForSfMtms = new Hashtable<String, String>();
				}
				if (cpimInfo == null) {
					Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): no sfi for SF "
							+ sfMtms + " is found.");
					return false;
				}
				// More than one image for a facility shows ECASDO22 and stops discovery; exactly
				// one is required.
				if (cpimInfo.size() > 1) {
					Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): TWO sfis for SF "
									+ sfMtms + " is found.");
					gui.showErrorMsg("ECASDO01", "ECASDO22", null, false);
					return false;
				}
				/* IBM.EssStorageFacilityImage is a DM RMC class */
				for (Iterator iterator = cpimInfo.iterator(); iterator.hasNext();) {
					// Runs once, since the size check allows one image; it records the image MTMS
					// and caches the encryption switch.
					RMCResourceServiceDataBean cpim = (RMCResourceServiceDataBean) iterator.next();
					String mtms = ((CtString) cpim.getProperty("storageFacilityImageMTMS"))
							.getData();
					ControlSwitchesRMManager manager = new ControlSwitchesRMManager(mtms);
					String rsEncryptionEnabled = manager.getSwitchValue("rsEncryptionEnabled");
					/* switch value "1" means encryption is enabled */
					if (rsEncryptionEnabled.equals("1")) {
						Trace.trace("ECASSDOT",
								"SDOManager.findRMCResources(): encryption is enabled.");
						encryption.put(sfMtms, Boolean.TRUE);
					} else {
						Trace.trace("ECASSDOT",
								"SDOManager.findRMCResources(): encryption is disabled.");
						encryption.put(sfMtms, Boolean.FALSE);
					}
					sfiMtmsForSfMtms.put(sfMtms, mtms);
				}

				// An empty image list also stops discovery.
				if (cpimInfo.size() == 0) {
					Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): no sfi for SF "
							+ sfMtms + " is found.");
					return false;
				}

				/* query for partitions */
				Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): find LPAR for the SF "
						+ sfMtms);
				// Partitions use scope LC and servers scope DM, as passed to findResource.
				c = findPartition(sfMtms);
				Collection servers = findServer(sfMtms);
				/* wait until the number of partitions matches the number of servers */
				int retryCnt = 0;
				// Partition and server counts must match. Up to 5 retries spaced 100,000 ms apart
				// allow up to 500,000 ms (8 min 20 s) for RMC to settle.
				while (c.size() != servers.size() && retryCnt < 5) {
					retryCnt++;
					try {
						Thread.sleep(1000 * 100);
					} catch (Exception e) {
					}
					c = findPartition(sfMtms);
					servers = findServer(sfMtms);
				}

				if (c.size() != servers.size()) {
					Trace
							.trace("ECASSDOT",
									"SDOManager.findRMCResources(): inconsistence bewteen LPAR num and server num.");
					return false;
				}
				// Matching but empty results still stop discovery; each facility needs at least
				// one partition and one server.
				if (c == null || c.size() == 0 || servers == null || servers.size() == 0) {
					Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): no LPAR and CEC found for SF " + sfMtms);
					return false;
				} else {
					if (lparLocationCodes == null) {
						lparLocationCodes = new ArrayList<String>();
					}
					if (lparLocationCodeOfSF == null) {
						lparLocationCodeOfSF = new Hashtable<String, ArrayList<String>>();
					}
					if (CECs == null) {
						CECs = new ArrayList();
					}
					if (serverNameForLparLocationCode == null) {
						serverNameForLparLocationCode = new Hashtable<String, String>();
					}
					if (lparManagementSystemMTMSs == null) {
						lparManagementSystemMTMSs = new Hashtable<String, String>();
					}
					if (lparNames == null) {
						lparNames = new Hashtable<String, String>();
					}
					if (lparIds == null) {
						lparIds = new Hashtable<String, String>();
					}
		      }
		      // Each partition must provide location code, managed-system MTMS, name and id; the
		      // first missing one stops discovery.
		      for (Iterator iterator = c.iterator(); iterator.hasNext();) {
		        RMCResourceServiceDataBean partition = (RMCResourceServiceDataBean) iterator.next();
		        String partitionLocationCode = ((CtString) partition.getProperty("locationCode")).getData();
		        String managementSystemMTMS = ((CtString) partition.getProperty("managedSystemMTMS")).getData();
		        String lparName = ((CtString) partition.getProperty("lparName")).getData();
		        String lparId = ((CtString) partition.getProperty("lparId")).getData();
		        
		        // The location code is added to the global list and to this facility's list before
		        // the other properties are checked.
		        if(partitionLocationCode == null) {
		          Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): no LPAR found for SF " + sfMtms);
		          return false;
		        } else {
		          Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): get LPAR with location code "
		              + partitionLocationCode + " for SF " + sfMtms);
		          lparLocationCodes.add(partitionLocationCode);
		          if(lparLocationCodeOfSF.containsKey(sfMtms)) {
		            lparLocationCodeOfSF.get(sfMtms).add(partitionLocationCode);
		          } else {
		            ArrayList list = new ArrayList();
		            list.add(partitionLocationCode);
		            lparLocationCodeOfSF.put(sfMtms, list);
		          }
		        }
		        
		        if(managementSystemMTMS == null) {
		          Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): no LPAR managementSystemMTMS found for SF " + sfMtms);
		          return false;
		        } else {
		          Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): get managementSystemMTMS " + managementSystemMTMS + " for LPAR with location code "
		              + partitionLocationCode + " for SF " + sfMtms);
		          lparManagementSystemMTMSs.put(partitionLocationCode, managementSystemMTMS);
		        }
		        
		        if(lparName == null) {
		          Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): no LPAR name found for SF " + sfMtms);
		          return false;
		        } else {
		          Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): get lparName " + lparName + " for LPAR with location code "
		              + partitionLocationCode + " for SF " + sfMtms);
		          lparNames.put(partitionLocationCode, lparName);
		        }
		        
		        if(lparId == null) {
		          Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): no LPAR id found for SF " + sfMtms);
		          return false;
		        } else {
		          Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): get lparId " + lparId + " for LPAR with location code "
		              + partitionLocationCode + " for SF " + sfMtms);
		          lparIds.put(partitionLocationCode, lparId);
		        }
		      }
		      
		      // A server is paired with a partition by equal location code, and its server number
		      // becomes that partition's CEC number.
		      for (Iterator iterator = servers.iterator(); iterator.hasNext();) {
		        RMCResourceServiceDataBean server = (RMCResourceServiceDataBean) iterator.next();
		        Iterator iter1 = lparLocationCodes.iterator();
		        String serverLocationCode = ((CtString) server.getProperty("locationCode")).getData();
		        
		        if(serverLocationCode == null) {
		          Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): no LPAR found for SF " + sfMtms);
		          return false;
		        } else {
		          Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): find server " + serverLocationCode + " for SF " + sfMtms);
		        }
		        
		        while(iter1.hasNext()) {
		          String lparLocationCode = (String) iter1.next();
		          // The search covers partitions of every facility discovered so far and stops at
		          // the first match.
		          if (lparLocationCode.equals(serverLocationCode)) {
		            int serverName = ((CtInt32) server.getProperty("server")).getData();
		            Trace.trace("ECASSDOT", "SDOManager.findRMCResources():found server " + serverName + " for LPAR " + lparLocationCode);
		            this.serverNameForLparLocationCode.put(lparLocationCode, Integer.toString(serverName));
		            break;
		          }
		        }
		      }
		    }
			// Console number and DA pairs are gathered only on the primary console;
			// setServiceIntent and the customer progress tables rely on them.
			if (isPrimaryHMC()) {
				Trace.trace("ECASSDOT",
						"SDOManager.findRMCResources(): try to get HMC mtms. only do it on primary HMC.");
				// The trimmed getHMCVPD output must equal a console's MTMS for hmcNumber to be
				// set. With no match it keeps its old value, 0 in a new object.
				String hmcVPD = runCommand("/opt/hsc/bin/getHMCVPD -a", true).getStdout();
				if (hmcVPD == null || hmcVPD.length() == 0) {
					Trace.trace("ECASSDOT",
							"SDOManager.findRMCResources(): failed to get HMC MTMS");
					return false;
				} else {
					Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): get HMC MTMS "
							+ hmcVPD);
					// Every console resource is checked, so the last match wins if several share
					// the MTMS.
					for (Iterator tempIter = findHMCs().iterator(); tempIter.hasNext();) {
						RMCResourceServiceDataBean hmc = (RMCResourceServiceDataBean) tempIter
								.next();
						String HMC_mtms = ((CtString) hmc
								.getProperty("hardwareManagementConsoleMTMS")).getData();
						int hmcNum = ((CtInt32) hmc.getProperty("hardwareManagementConsoleNumber"))
								.getData();
						if (HMC_mtms.equals(hmcVPD.trim())) {
							Trace.trace("ECASSDOT",
									"SDOManager.findRMCResources(): the hmc Mtms is: " + HMC_mtms
											+ "\n hmc Number is: " + hmcNum);
							this.hmcNumber = hmcNum;
						}
					}
					Trace
							.trace("ECASSDOT",
									"SDOManager.findRMCResources(): try to get daPairs.. only do it on primary HMC.");
					// findDaPairs replaces all three DA tables. Discovery fails only if no
					// facility has any DA pair.
					findDaPairs();
					if (daForDaPairs == null || daForDaPairs.size() == 0) {
						Trace.trace("ECASSDOT",
								"SDOManager.findRMCResources(): no DA pair found.");
						return false;
					}
				}
			}
		} catch (Exception e) {
			Trace.trace("ECASSDOT", "SDOManager.findRMCResources():exception:");
			Trace.trace("ECASSDOT", getStackTraceString(e));
			return false;
		}
		return true;
	}

	private Collection findPartition(String sfMtms) {
		// Selection string storageFacilityMTMS=='<mtms>', with the MTMS inserted as is.
		return RMCJavaHelper.findResource("IBM.EssStorageFacilityPartition", "storageFacilityMTMS==" + '\''
				+ sfMtms + '\'', true, true, "LC");
	}

	/**
	 * Server resources of the facility, read in DM scope.
	 */
	private Collection findServer(String sfMtms) {
		return RMCJavaHelper.findResource("IBM.EssServer", "storageFacilityMTMS==" + '\''
				+ sfMtms + '\'', true, true, "DM");
	}

	/**
	 * Image resources of the facility; findRMCResources requires exactly one.
	 */
	private Collection findSFI(String sfMtms) {
		return RMCJavaHelper.findResource("IBM.EssStorageFacilityImage", "storageFacilityMTMS==" + '\''
				+ sfMtms + '\'', true, true, "DM");
	}

	private Collection findHMCs() {
		// Every console resource; isDualHMC counts them and discovery matches this console's MTMS
		// against them.
		return RMCJavaHelper.findResource("IBM.EssHMC", null, true, true, "LC");
	}

	
	/**
	 * Wrapper thread. Because to reboot SFI can take a long time, this encapsulates the actions to reboot SFI and writes the result into a map which can be accessed by multiple threads.
	 *
	 */
	private class RebootSFIThread extends Thread{
		/**
		 * Facility whose image is rebooted; the image MTMS is looked up when run() starts.
		 */
		String sfMtms;
		/**
		 * Return value of rebootSFI; 0 is recorded as success.
		 */
		public int result;
		/**
		 * Manager that performs the reboot, built with false when the thread is created.
		 */
		SDOQRSFIManager sfiMgr;

		public RebootSFIThread(String sfMtms){
			this.sfMtms = sfMtms;
			this.sfiMgr = new SDOQRSFIManager(false);
		}

		/**
		 * Every completed path stores true or false in rebootSFISuccess, so an absent entry after
		 * the wait means this thread had not finished.
		 */
		public void run(){
			try{
				result = sfiMgr.rebootSFI(sfiMtmsForSfMtms.get(sfMtms));
			}catch(Exception e){
				Trace.trace("ECASSDOT", "SDOManager:RebootSFIThread: exception.");
				Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e));
				rebootSFISuccess.put(sfMtms, false);
				return;
			}
			// Only a result of exactly 0 is success; any other value stores false.
			if(result == 0){
				rebootSFISuccess.put(sfMtms, true);
			}else{
				rebootSFISuccess.put(sfMtms, false);
			}
		}
	}

	/**
	 * True only if the facility was unlocked and is locked after the call.
	 */
	public boolean setServiceLock(String mtms){
		Trace.trace("ECASSDOT", "SDOManager.setServiceLock(): set service lock for the specified MTMS.");
		try{
			//Check the current lock status.
			ServiceObject[] sos = QueryRMC.getServiceObjectsRMBySF("IBM.EssStorageFacility", mtms);
			// Needs exactly one service object for the facility. An already locked facility is a
			// failure, not a success.
			if(sos.length == 1){
				if(!sos[0].isFruLocked()){
					// The lock holder is "sdo" and the token is the current time in millis as
					// text.
					sos[0].setServiceLock("sdo", Long.toString(System.currentTimeMillis()));

					// The service object is fetched again and its lock state re-read, confirming
					// that the lock took effect.
					ServiceObject[] sos1 = QueryRMC.getServiceObjectsRMBySF("IBM.EssStorageFacility", mtms);
					if(sos1[0].isFruLocked()){
						return true;
					}else{
						Trace.trace("ECASSDOD", "SDOManager.setServiceLock(): set lock failed.");
						return false;
					}
				}else{
					Trace.trace("ECASSDOD", "SDOManager.setServiceLock(): SF already locked.");
					return false;
				}
			}else{
				Trace.trace("ECASSDOD", "SDOManager.setServiceLock():  found "+sos.length+" service objects.");
				return false;
			}
		}catch(Exception e){
			Trace.trace("ECASSDOT", "SDOManager.setServiceLock(): exception:");
			Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e));
		}  	
		return false; 
	}

	public boolean setServiceIntent(String mtms){
		Trace.trace("ECASSDOT", "SDOManager.setServiceIntent(): set service intent for all the dapairs of the specified MTMS.");
		try{

			ArrayList<Integer> dapairs = daPairForSF.get(mtms);
			// Uses the image MTMS with '*' replaced by '.'. A facility missing from either table
			// throws, and the catch returns false.
			String rsMtms = sfiMtmsForSfMtms.get(mtms).replace("*", ".");

			// The first pair whose reply fails checkRMCResponseCode stops the loop; pairs already
			// done keep their intent.
			Iterator it = dapairs.iterator();
			while(it.hasNext()){
				int dapair = ((Integer)it.next()).intValue();
				// Each DA pair gets the action with this console's number as text.
				Map[] map = QueryRMC.runClassActionOnConfigMapRM("setServiceIntent", dapair, String.valueOf(hmcNumber), rsMtms);
				if(!checkRMCResponseCode(map, RESET_SERVICE_INTENT_NOT_SET)){
					return false;
				}
			}
			return true;
		}catch(Exception e){
			Trace.trace("ECASSDOT", "SDOManager.setServiceIntent(): exception:");
			Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e));
		}

		return false;
	}

	/**
	 * Returns true when the facility ends up unlocked, including when it was not locked.
	 */
	public boolean unsetServiceLock(String mtms){
		Trace.trace("ECASSDOT", "SDOManager.unsetServiceLock(): set service lock for the specified MTMS.");
		try{
			ServiceObject[] sos = QueryRMC.getServiceObjectsRMBySF("IBM.EssStorageFacility", mtms);
			// Same single-object rule as setServiceLock; the lock is reset with holder "sdo" and
			// token "99999", then re-read to confirm.
			if(sos.length == 1){
				if(sos[0].isFruLocked()){
					sos[0].resetServiceLock("sdo", "99999");

					ServiceObject[] sos1 = QueryRMC.getServiceObjectsRMBySF("IBM.EssStorageFacility", mtms);
					if(!sos1[0].isFruLocked()){
						Trace.trace("ECASSDOD", "SDOManager.unsetServiceLock():  unlock successfully.");
						return true;
					}else{
						Trace.trace("ECASSDOD", "SDOManager.unsetServiceLock():  unlock failed.");
						return false;
					}
				}else{
					Trace.trace("ECASSDOD", "SDOManager.unsetServiceLock():  SF not locked");
					return true;
				}
			}else{
				Trace.trace("ECASSDOD", "SDOManager.unsetServiceLock():  found "+sos.length+" service objects.");
				return false;
			}
		}catch(Exception e){
			Trace.trace("ECASSDOT", "SDOManager.unsetServiceLock(): exception:");
			Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e));
		}
		return false;
	}


	/**
	 * Removes service intent and service lock on all SF and adds the crontab on all LPARs again. Best effort.
	 */
	public void clearEnvironment(){
		Trace.trace("ECASSDOT", "SDOManager.clearEnvironment()=====================>>");
		// Returns early only when no facility was ever discovered.
		if(SF_MTMSs == null){
			return;
		}

		Iterator it = SF_MTMSs.iterator();
		while(it.hasNext()){
			// Service intent is reset on the image and then the lock removed; the results of both
			// are ignored.
			String mtms = (String)it.next();

			/*
			 * Resets service intent on the rsMTMS		
			 */
			Trace.trace("ECASSDOT", "SDOManager.clearEnvironment(): unset service intent and lock for "+ mtms);
			(new ResetServiceIntentManager()).resetServiceIntent(sfiMtmsForSfMtms.get(mtms));

			/*
			 * Removes service lock from the specified mtms
			 */
			this.unsetServiceLock(mtms);

		}
		
		//restart crontab on all LPARs.
		it = lparLocationCodes.iterator();
		// Crontab is added back on every discovered partition, whether or not it was removed
		// there.
		while(it.hasNext()){
			String lpar = (String)it.next();

			/*
			 * Run command on CEC
			 */

			int rc = runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -a", lpar);

			// Failures are only traced; the trace text names prepare.
			if(rc != 0){
				Trace.trace("ECASSDOT", "SDOManager.prepare(): for LPAR "+ lpar+"): add crontab, SDO FAILED with return code: "+ rc);
			}
		}
		Trace.trace("ECASSDOT", "SDOManager.clearEnvironment()=========================<<");
	}


	/**
	 * For all the selected SF(s):
	 * Sets lock;
	 * Sets service intent;
	 * After user confirms, send command to start CEC SDO and customer SDO. 
	 */
	private boolean startSDO(){
		Trace.trace("ECASSDOT", "SDOManager.startSDO()======================>>");

		try{	

			// Builds the facility list for the second confirmation, one MTMS per "<p>" break.
			String smtms = "";

			for(Iterator it = SF_MTMSs.iterator(); it.hasNext();){

				String mtms = (String)it.next();

				/*
				 * Sets service lock               
				 */
				smtms+= mtms +"<p>";
				// Lock and intent are set before the user is asked, so after a cancel or a later
				// failure the facilities already handled stay locked with intent set until
				// clearEnvironment runs.
				if(!setServiceLock(mtms)){
					Trace.trace("ECASSDOT", "SDOManager.startSDO(): set service lock for SF: "+mtms+" failed.");
					gui.showErrorMsg("ECASDO01", "ECASDO03^Set lock failed.", null, true);
					return false;
				}

				/*
				 * Sets service intent on the rsMTMS		
				 */
				if(!setServiceIntent(mtms)){
					Trace.trace("ECASSDOT", "SDOManager.startSDO(): set service intent for SF: "+mtms+" failed.");
					gui.showErrorMsg("ECASDO01", "ECASDO03^Set service intent failed.", null, true);
					return false;
				}

			}

			/*
			 * Ask user to confirm
			 * select "yes" SDO will start
			 * select "no" SDO is cancelled
			 */
			if(gui.showConfirmMsg("ECASDO01", "ECASDO04", null)){
				// Two confirmations in a row: the general start message, then the facility list.
				if(gui.showConfirmMsg("ECASDO01", "ECASDO05^"+smtms, null)){
					//do nothing

				}else{
					Trace.trace("ECASSDOT", "SDOManager.startSDO(): user choose to cancel SDO.");

					Trace.trace("ECASSDOT", "SDOManager.startSDO()======================<<");
					return false;

				}
			}else{
				Trace.trace("ECASSDOT", "SDOManager.startSDO(): user choose to cancel SDO.");

				Trace.trace("ECASSDOT", "SDOManager.startSDO()======================<< return false");
				return false;
			}

			// The progress file is created only after both confirmations, so a cancel leaves
			// isInit() true for the next attempt.
			startLogSDOProgress();



			/*
			 * Send request to start CEC SDO on each LPAR on the CEC.
			 */           
			gui.startBusyDlg("ECASDO01", "ECASDO21", "startsdo");

			// Each start call first appends a STARTED line and on error a failed line, so the
			// counts below include every attempt made in this run.
			ArrayList<String> errorInfoCEC = startCECSDO();

			/*
			 * Send request to start customer SDO.
			 */
			ArrayList<String> errorInfoCDO = startCustomerSDO();

			gui.endBusyDlg("startsdo");

			//SDO counts as started if more start records than failure records are logged.
			int cecs = getSDOProgress("CEC|START").size();
			int cecf = getSDOProgress("CEC|FAIL").size();
			int cdos = getSDOProgress("CUSTOMER|START").size();
			int cdof = getSDOProgress("CUSTOMER|FAIL").size();

			// Example: 4 CEC starts and 2 customer starts (6) against 3 failure lines still counts
			// as started; 6 failure lines would not.
			if((cecs+cdos > cecf+cdof)){
				Trace.trace("ECASSDOT", "SDOManager.startSDO(): successfully started SDO.");

				// If SDO is still open and a second console exists without a result, the CE is
				// reminded to start SDO there.
				if(!isCECSDOCompleted() || !isCustomerSDOCompleted()){ 					
					if(isDualHMC() && (this.secondaryHMCStatus()==2)){
						Trace.trace("ECASSDOT", "SDOManager.startSDO(): SDO is not started on secondary. ask CE to start.");
						gui.showGeneralMsg("ECASDO01", "ECASDO08", null);
					}  
				}

				// Blocks until all SDO ends, then moves on to the failure handling or the console
				// step.
				this.reportProgress(null);	

				Trace.trace("ECASSDOT", "SDOManager.startSDO()======================<< return true");

				return true;
			}else{
				//Start failed, report the errors and return false.
				StringBuffer msg = new StringBuffer();

				// Errors are joined with "<br>" into one ECASDO03 message.
				Iterator it = errorInfoCEC.iterator();   //CEC errors.
				while(it.hasNext()){
					msg.append((String)it.next()).append("<br>");
				}

				it = errorInfoCDO.iterator();   //customer SDO errors.
				while(it.hasNext()){
					msg.append((String)it.next()).append("<br>");
				}
				gui.showErrorMsg("ECASDO01", "ECASDO03^"+msg.toString(), null, true);

				return false;
			}

		}catch(Exception e){
			Trace.trace("ECASSDOT", "SDOManager.startSDO(): exception.");
			Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e));
		}

		Trace.trace("ECASSDOT", "SDOManager.startSDO()======================<< return false");
		return false;
	}

	/**
	 * Sets lock and service intent on the specified SF.
	 * After user confirms, starts CEC SDO and customer SDO for it.
	 * @param mtms
	 */
	private boolean startSDOForSF(String mtms){
		try{
			Trace.trace("ECASSDOT", "SDOManager.startSDOForSF() " + mtms +" =================================>>");

			// The confirmation lists every facility, though only mtms is started.
			String smtms = "";

			for(Iterator it = SF_MTMSs.iterator(); it.hasNext();){

				String tmpmtms = (String)it.next();

				smtms+= tmpmtms +"<p>";
			}
			/*
			 * Sets service lock               
			 */
			if(!setServiceLock(mtms)){
				Trace.trace("ECASSDOT", "SDOManager.startSDOForSF(): set service lock for "+mtms);
				gui.showErrorMsg("ECASDO01", "ECASDO03^Set lock failed.", null, true);
				return false;
			}

			/*
			 * Sets service intent on the rsMTMS 	
			 */
			if(!setServiceIntent(mtms)){
				Trace.trace("ECASSDOT", "SDOManager.startSDOForSF(): set service intent for "+mtms);
				gui.showErrorMsg("ECASDO01", "ECASDO03^Set service intent failed.", null, true);
				return false;
			}   	

			/*
			 * Ask user to confirm.
			 * select "yes" start SDO on the selected SF;
			 * select "no" SDO is cancelled;
			 */
			if(gui.showConfirmMsg("ECASDO01", "ECASDO04", null)){
				if(gui.showConfirmMsg("ECASDO01", "ECASDO05^"+smtms, null)){
					//do nothing
				}else{
					Trace.trace("ECASSDOT", "SDOManager.startSDO(): user choose to cancel SDO.");
					return false;
				}
			}else{
				Trace.trace("ECASSDOT", "SDOManager.startSDOForSF(): user choose to cancel SDO.");
				return false;
			}


			/*
			 * Starts log progress once only in end-to-end sdo session.
			 */
			if(!isFileExists("/var/esshmc/log/SDOProgress")){
				// The first facility of a run creates the file and its header.
				startLogSDOProgress();
			}else{ 
				//if 2nd SF goes thru SDO, update sessionid and timestamp in SDOProgress.
				updateSessionIdInSDOProgress(this.sessionId);

				// A later facility keeps the header, writes the new session id over the old one,
				// and appends a TIME RETRY line that checkSDOTimeOut then uses as its start.
				updateTimestampInSDOProgress();
			}

			/*
			 * Sends request to start CEC SDO on each LPAR on the CEC.
			 */  
			ArrayList<String> errorInfoCEC = startCECSDO(mtms);     

			/*
			 * Sends request to start customer SDO for the specified SF.
			 */
			String errorInfoCDO = startCustomerSDO(mtms);    

			//SDO counts as started if more CEC start records than CEC failure records are logged and customer SDO reported no error.
			int cecs = getSDOProgress(mtms+"|CEC|START").size();
			int cecf = getSDOProgress(mtms+"|CEC|FAIL").size();
			// Unlike startSDO, any customer start error fails here. Example: 2 CEC starts, 1 CEC
			// failure and no customer error passes.
			if( (cecs <= cecf) || (errorInfoCDO != null)){
				//Start failed, report the errors and return false.
				StringBuffer msg = new StringBuffer();

				Iterator it = errorInfoCEC.iterator();   //CEC errors.
				while(it.hasNext()){
					msg.append((String)it.next()).append("<br>");
				}

				if(errorInfoCDO != null){   //customer SDO error.
					msg.append(errorInfoCDO).append("<br>");
				}
				gui.showErrorMsg("ECASDO01", "ECASDO03^"+msg.toString(), null, true);

				return false;

			}

			//Check if SDO is started on the 2nd HMC.
			if(isCECSDOCompleted() && isCustomerSDOCompleted()){
			}else{
				// The secondary reminder is shown only while some SDO here is still open.
				if(isDualHMC()){
					int hmcs = this.secondaryHMCStatus();

					if(hmcs==2){
						Trace.trace("ECASSDOT", "SDOManager.startSDOForSF(): ask CE to start SDO on secondary HMC.");
						gui.showGeneralMsg("ECASDO01", "ECASDO08", null);
					}
				}
			}           
			return true;

		}catch(Exception e){
			Trace.trace("ECASSDOT", "SDOManager.startSDOForSF(): exception.");
			Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e));
		}
		return false;
	}


	///////OVERALL CHECKS
	/**
	 * Checks and prepares the following:
	 * health check;
	 * /etc/norsStart exists on CEC?
	 * SDO precheck on managed CEC;
	 * removes statesaves on CEC;
	 * reboots the SFIs of encrypted SFs;
	 * removes crontab on CEC.
	 * Return true if all CEC checks pass, and return false otherwise.
	 */

	public boolean prepare(){
		Trace.trace("ECASSDOT", "SDOManager.prepare()=================================>>");

		CommandLineData result = null;
		try{
			// Busy dialog "precheck" covers most steps. Early returns end it before showing the
			// error, except the checks after the reboot wait, where it is already closed.
			gui.startBusyDlg("ECASDO01", "ECASDO17", "precheck");

			//Prepare env. 
			if(!findRMCResources()){
				Trace.trace("ECASSDOT", "SDOManager.prepare():can not get correct data.");
				gui.endBusyDlg("precheck");
				gui.showErrorMsg("ECASDO01", "ECASDO15", null, true);
				return false;
			}


			//Check logic config.
			if(!checkLogicConfig()){
				Trace.trace("ECASSDOT", "SDOManager.prepare(): logic config failed.");
				gui.endBusyDlg("precheck");
				return false;
			}

			Trace.trace("ECASSDOT", "SDOManager.prepare()==========================>>");


			/* 	
			 * Run CEC health check.
			 */

			result = this.healthCheck(true);

			// null means runCommand threw; the run stops with "No Details.".
			if(result == null){
				Trace.trace("ECASSDOT", "SDOManager.healthCheck(): no output from health check cmd");
				gui.endBusyDlg("precheck");			
				gui.showErrorMsg("ECASDO01", "ECASDO03^No Details.", null, true);

				return false;
			}else{
				int rc = result.getReturnCode();

				if(rc != 0){ 
					Trace.trace("ECASSDOT", "SDOManager.healthCheck(): error. return code is: "+ rc);

					//Failed
					String msg = result.getStdout();

					gui.endBusyDlg("precheck");

					gui.showErrorMsg("ECASDO01", "ECASDO03^"+msg, null, true);

					return false;
				}
			}

			/*
			 * Check CEC servers. (for each LPAR on HMC)
			 */

			Iterator it = lparLocationCodes.iterator();
			// Per partition: a readable /etc/norsStart (cat exits 0) blocks SDO, then -c and -d
			// must both exit 0. An RMC failure returns -1, which fails -c and -d but passes the
			// norsStart check.
			while(it.hasNext()){
				String lpar = (String)it.next();

				/*
				 * Check if /etc/norsStart exists on LPAR.
				 */                                    
				int rc = runCommandOnLPAR("cat /etc/norsStart", lpar);   //run command on target CEC
				if(rc == 0){
					Trace.trace("ECASSDOT", "SDOManager.prepare(): for LPAR "+ lpar+"): /etc/norsStart exists .");

					gui.endBusyDlg("precheck");

					String msg = "/etc/norsStart exists on LPAR " + serverNameForLparLocationCode.get(lpar);

					gui.showErrorMsg("ECASDO01", "ECASDO03^"+msg, null, true);

					return false;
				}

				/*
				 * Runs CEC precheck
				 */                
				rc = runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -c" , lpar);
				if(rc != 0){
					Trace.trace("ECASSDOT", "SDOManager.prepare(): for LPAR "+ lpar+"): CEC SDO pre-check failed.");

					gui.endBusyDlg("precheck");

					String msg;
					// 206 from the precheck gets the drive-mirror message; other codes get the
					// general precheck message.
					if(rc == 206){
						msg = "Check the CEC Drive mirror state failed on LPAR" + serverNameForLparLocationCode.get(lpar);
					}else{
						msg =  "CEC Pre-check failed on LPAR" + serverNameForLparLocationCode.get(lpar);
					}

					gui.showErrorMsg("ECASDO01", "ECASDO03^"+msg, null, true);

					return false;
				}

				/*
				 * Run CEC SDO prepare.
				 */               
				rc = runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -d" , lpar);

				if(rc != 0){
					Trace.trace("ECASSDOT", "SDOManager.prepare(): for LPAR "+ lpar+"): remove files, SDO FAILED with return code: "+ rc);

					gui.endBusyDlg("precheck");

					String msg = "Remove statesaves on CEC failed for LPAR" + serverNameForLparLocationCode.get(lpar);
					gui.showErrorMsg("ECASDO01", "ECASDO03^"+msg, null, true);

					return false;
				}

			}

			/*
			 * Reboot the SFIs of encrypted SFs.
			 */
			ArrayList<RebootSFIThread> rebootSFIList = null;
			// isRestART records that some facility has encryption enabled. Each such facility runs
			// -u on its partitions, exit code ignored, and gets one reboot thread that is not
			// started yet.
			boolean isRestART = false;
			it = SF_MTMSs.iterator();
			while(it.hasNext()){
				String sf = (String)it.next();
				if(this.isEncryption(sf)){
					Trace.trace("ECASSDOT", "SDOManager.prepare(): the sf "+ sf +" is encryption.");
					isRestART = true;
					Iterator lit = this.lparLocationCodeOfSF.get(sf).iterator();
					while(lit.hasNext()){
						String lpar = (String)lit.next();
						runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -u" , lpar);
					}

					if(rebootSFIList == null){
						rebootSFIList = new ArrayList<RebootSFIThread>();
					}

					//a separate thread reboots the SFI.
					rebootSFIList.add(new RebootSFIThread(sf));
				}
			}

			// The precheck dialog closes before the IML confirmation, since the two cannot share
			// the screen.
			if(isRestART){
				gui.endBusyDlg("precheck");  //Ends the earlier busy dialog.


				//Ask CE if he/she wants to continue.
				boolean ans = gui.showConfirmMsg("ECASDO01", "ECASDO24", null);
				// Threads start only after the CE agrees; declining ends prepare with false and no
				// message.
				if(ans){
					//start listed thread
					if(rebootSFIList == null){
						Trace.trace("ECASSDOT", "SDOManager.prepare(): error. no RebootSFIThread when encryption.");
						return false;
					}
					Iterator rit = rebootSFIList.iterator();
					while(rit.hasNext()){
						RebootSFIThread t = (RebootSFIThread)rit.next();
						t.start();
					}

					// stime is the start of the single IML_TIMEOUT budget shared by all threads.
					long stime = System.currentTimeMillis();

					//Start busy dialog
					gui.startBusyDlg("ECASDO01", "ECASDO16", "rebootsf");

					//wait & check every 5min
					boolean isWaiting = true;
					// Every 300,000 ms checks whether any thread is alive, for at most 7,200,000
					// ms from stime. Threads still running afterwards are left alone and show up
					// below as missing results.
					while(isWaiting && ((System.currentTimeMillis()-stime)<IML_TIMEOUT)){
						rit = rebootSFIList.iterator(); 
						isWaiting = false;
						while(rit.hasNext()){                        
							RebootSFIThread t = (RebootSFIThread)rit.next();
							// A null slot is skipped and does not keep the wait going.
							if(t == null){

							}else{
								if(t.isAlive()){
									isWaiting = true;
								}
							}
						}

						if(isWaiting){
							try{
								Thread.sleep(300000);
							}catch(Exception e){}
						}

					}
					Trace.trace("ECASSDOT", "IML finished or timeout.");
					//Close busy dialog.
					gui.endBusyDlg("rebootsf"); 

					/*
					 * Validates the SFI reboot result.
					 */
					if(rebootSFISuccess.isEmpty()){
						Trace.trace("ECASSDOT", "SDOManager.prepare(): no result for reboot return. it may because IML timed out");                         
						gui.showErrorMsg("ECASDO01", "ECASDO03^Dual LPAR IML failed.", null, true);
						return false;
					}else{   //lets check it.
						// Every thread must have stored a result and none may be false. Fewer
						// entries than threads means some reboot outlasted the timeout.
						Collection<Boolean> data = rebootSFISuccess.values();
						if(rebootSFIList.size()!=data.size()){
							Trace.trace("ECASSDOT", "SDOManager.prepare(): some SF reboot timed out. ");
							gui.showErrorMsg("ECASDO01", "ECASDO03^Dual LPAR IML failed.", null, true);
							return false;
						}
						if(data.contains(false)){
							Trace.trace("ECASSDOT", "SDOManager.prepare(): failed to handle SFI reboot.");
							gui.showErrorMsg("ECASDO01", "ECASDO03^Dual LPAR IML failed.", null, true);
							return false;
						}
					}

					//redo health check
					Trace.trace("ECASSDOT", "SDOManager.prepare(): do healthcheck again after LPAR IMLed to confirm.");

					// The health check must pass again after the reboot.
					result = this.healthCheck(true);

					if(result == null){
						Trace.trace("ECASSDOT", "SDOManager.healthCheck(): no output from health check cmd");

						gui.showErrorMsg("ECASDO01", "ECASDO03^No Details.", null, true);

						return false;
					}else{
						int rc = result.getReturnCode();

						if(rc != 0){
							Trace.trace("ECASSDOT", "SDOManager.healthCheck(): error. return code is: "+ rc);

							//Failed
							String msg = result.getStdout();                                         


							gui.showErrorMsg("ECASDO01", "ECASDO03^"+msg, null, true);

							return false;
						}
					}

					// The precheck dialog reopens for the crontab step.
					gui.startBusyDlg("ECASDO01", "ECASDO17", "precheck");
				}else{
					//user chooses not to handle now.
					return false; 
				} 
			} 

			/*
			 * Remove crontab
			 */
			it = lparLocationCodes.iterator();
			// nextstop lists the partitions whose crontab was already removed, so a later failure
			// adds it back to exactly those.
			ArrayList<String> nextstop = new ArrayList<String>();
			while(it.hasNext()){
				String lpar = (String)it.next();
				int rc = runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -k" , lpar);

				if(rc != 0){
					Trace.trace("ECASSDOT", "SDOManager.prepare(): for LPAR "+ lpar+"): remove crontab, SDO FAILED with return code: "+ rc);

					//restore crontab on the LPARs already handled
					Iterator it1 = nextstop.iterator();
					while(it1.hasNext()){
						String lpar1 = (String)it1.next();
						rc = runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -a", lpar1);
						if(rc != 0){
							Trace.trace("ECASSDOT", "SDOManager.prepare(): for LPAR "+ lpar1+"): add crontab, SDO FAILED with return code: "+ rc);
						}
					}

					gui.endBusyDlg("precheck");

					String msg = "Remove crontab on CEC failed on LPAR" + serverNameForLparLocationCode.get(lpar);
					gui.showErrorMsg("ECASDO01", "ECASDO03^"+msg, null, true);

					return false;
				}else{
					nextstop.add(lpar);
				}
			}            


			// On success crontab stays removed on every partition until clearEnvironment restores
			// it.
			gui.endBusyDlg("precheck");  
			return true;
		}catch(Exception e){
			Trace.trace("ECASSDOT", "SDOManager.prepare(): exception.");
			Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e));
			// Any exception closes the dialog and shows ECASDO14; the method then returns false.
			try{
				gui.endBusyDlg("precheck"); 
				gui.showErrorMsg("ECASDO01", "ECASDO14", null, true);
			}catch(PanelDisplayException e1){
				Trace.trace("ECASSDOT", "SDOManager.prepare(): exception!");
				Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e1));
			}
		}

		return false;
	}


    /**
     * Per-facility form of prepare: the same checks in the same order, limited to the partitions
     * of sfMtms, with one reboot thread when encryption is enabled.
     */
    public boolean prepareForSF(String sfMtms) {
	Trace.trace("ECASSDOT", "SDOManager.prepareforSF(" + sfMtms
		+ ")=================================>>");
	int rc;
	CommandLineData healthCheckDatas;

	try {
	    gui.startBusyDlg("ECASDO01", "ECASDO17", "precheck");

	    if (!findRMCResources()) {
		Trace.trace("ECASSDOT",
		"SDOManager.prepare():can not get correct data.");
		gui.endBusyDlg("precheck");
		gui.showErrorMsg("ECASDO01", "ECASDO15", null, true);
		return false;
	    }

	    if (!checkLogicConfig(sfMtms)) {
		Trace.trace("ECASSDOT",
		"SDOManager.prepare(): logic config failed.");
		gui.endBusyDlg("precheck");
		return false;
	    }

	    Trace.trace("ECASSDOT", "SDOManager.prepare()==========================>>");

	    String errMsg;

	    // get the dynamic health check error message.
	    healthCheckDatas = healthCheck(true);
	    if (healthCheckDatas == null) {
		Trace.trace("ECASSDOT",
		"SDOManager.healthCheck(): no output from health check cmd");
		gui.endBusyDlg("precheck");
		gui.showErrorMsg("ECASDO01", "ECASDO03^" + "No Details.", null, true);
		return false;
	    } else if ((rc = healthCheckDatas.getReturnCode()) != 0) {
		Trace.trace("ECASSDOT",
		"SDOManager.healthCheck(): error. return code is: " + rc);
		errMsg = healthCheckDatas.getStdout();
		gui.endBusyDlg("precheck");
		gui.showErrorMsg("ECASDO01", "ECASDO03^" + errMsg, null, true);
		return false;
	    }
	    // Read once before the partition loop, since -u runs inside it.
	    boolean is_encryption = isEncryption(sfMtms);
	    ArrayList<String> addedLpars;

	    // The else-if chain runs norsStart, -c and -d in order on each partition and stops at the
	    // first problem; -u runs last for an encrypted facility.
	    for (Iterator<String> i = lparLocationCodeOfSF.get(sfMtms)
		    .iterator(); i.hasNext();) {
		String locationCode = i.next();
		if ((rc = runCommandOnLPAR("cat /etc/norsStart", locationCode)) == 0) {
		    Trace.trace("ECASSDOT", "SDOManager.prepare(): for LPAR "
			    + locationCode + "): /etc/norsStart exists .");
		    gui.endBusyDlg("precheck");
		    String msg = "/etc/norsStart exists on LPAR " + serverNameForLparLocationCode.get(locationCode);
		    gui.showErrorMsg("ECASDO01", "ECASDO03^" + msg, null, true);
		    return false;
		} else if ((rc = runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -c",	locationCode)) != 0) {
		    Trace.trace("ECASSDOT", "SDOManager.prepare(): for LPAR "
			    + locationCode + "): CEC SDO pre-check failed.");
		    String msg = "";
		    // 206 names the partition's server number; any other code gets a message without it.
		    switch (rc) {
		    case 206:
			msg = "Check the CEC Drive mirror state failed on LPAR" + serverNameForLparLocationCode.get(locationCode);
			break;
		    default:
			msg = "CEC Pre-check failed.";
			break;
		    }
		    gui.endBusyDlg("precheck");
		    gui.showErrorMsg("ECASDO01", "ECASDO03^" + msg, null, true);
		    return false;
		} else if ((rc = runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -d",
			locationCode)) != 0) {
		    Trace.trace("ECASSDOT", "SDOManager.prepare(): for LPAR "
			    + locationCode
			    + "): remove files, SDO FAILED with return code: "
			    + rc);
		    gui.endBusyDlg("precheck");
		    gui.showErrorMsg("ECASDO01", "ECASDO03^" + "Remove statesaves on CEC failed for LPAR" + serverNameForLparLocationCode.get(locationCode), null, true);
	    	    return false;
		} else {
		    if (is_encryption) {
			runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -u", locationCode);
		    }
		}
	    }

	    // Reboot SFI once for each SF
	    if (is_encryption) {
		// Start of this facility's reboot wait; the timer starts only after the user agrees.
		long timeoutStart = 0;
		RebootSFIThread rebootSFIThread;
		rebootSFIThread = new RebootSFIThread(sfMtms);
		gui.endBusyDlg("precheck");
		// Declining the IML returns false without a message, as in prepare.
		if (gui.showConfirmMsg("ECASDO01", "ECASDO24", null)) {
		    rebootSFIThread.start();
		    // start timer
		    timeoutStart = System.currentTimeMillis();
		    gui.startBusyDlg("ECASDO01", "ECASDO16",
		    "rebootsf");

		    // Polls every 300,000 ms while the thread lives and 7,200,000 ms have not passed.
		    while (rebootSFIThread != null && rebootSFIThread.isAlive()
			    && System.currentTimeMillis() - timeoutStart < IML_TIMEOUT) {
			try {
			    Thread.sleep(300000);
			    // wait five minutes
			} catch (Exception e) {
			}
		    }
		    Trace.trace("ECASSDOT", "IML finished or timeout.");

		    gui.endBusyDlg("rebootsf");
		}
		else {
		    return false;
		}

		// handle IML failure
		if (rebootSFISuccess.get(sfMtms) == null) {
		    // No entry means the thread had not stored a result when the wait ended.
		    Trace.trace(
			    "ECASSDOT",
			    "SDOManager.prepare(): no result for reboot return. It might because IML timed out.");
		    gui.showErrorMsg("ECASDO01", "ECASDO03^" + "LPAR IML failed.", null, true);
		    return false;
		}

		// An explicit false means the reboot returned non-zero or threw.
		if (!rebootSFISuccess.get(sfMtms)) {
		    Trace.trace("ECASSDOT",
		    "SDOManager.prepare(): failed to handle SFI reboot.");
		    gui.showErrorMsg("ECASDO01", "ECASDO03^" + "LPAR IML failed.", null, true);
		    return false;
		}
		// The health check must pass again after the reboot.
		healthCheckDatas = healthCheck(true);
		if (healthCheckDatas == null) {
		    Trace.trace(
			    "ECASSDOT",
			    "SDOManager.healthCheck(): no output from health check cmd");
		    gui.showErrorMsg("ECASDO01", "ECASDO03^" + "No Details.", null, true);
		    return false;
		} else if ((rc = healthCheckDatas.getReturnCode()) != 0) {
		    Trace.trace("ECASSDOT",
			    "SDOManager.healthCheck(): error. return code is: " + rc);
		    errMsg = healthCheckDatas.getStdout();
		    gui.showErrorMsg("ECASDO01", "ECASDO03^" + errMsg, null, true);
		    return false;
		}
		// The precheck dialog reopens for the crontab step.
		gui.startBusyDlg("ECASDO01", "ECASDO17", "precheck");
	    }

	    // LPAR remove crontab; on failure add it back on the LPARs already handled
	    addedLpars = new ArrayList<String>();

	    // Removes crontab on each partition of the facility, recording each success in addedLpars.
	    for (Iterator<String> i = lparLocationCodeOfSF.get(sfMtms)
		    .iterator(); i.hasNext();) {
		String locationCode = i.next();
		if ((rc = runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -k",
			locationCode)) != 0) {
		    Trace.trace("ECASSDOT", "SDOManager.prepare(): for LPAR "
			    + locationCode
			    + "): remove crontab, SDO FAILED with return code: " + rc);
		    // Restores crontab on the partitions already handled before reporting the failing one.
		    for (Iterator<String> ii = addedLpars.iterator(); ii
			    .hasNext();) {
			String lparLocationCode = ii.next();
			if (runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -a",
				lparLocationCode) != 0) {
			    Trace.trace("ECASSDOT",
			    "SDOManager.prepare(): for LPAR "
				    + lparLocationCode
				    + "): add crontab, SDO FAILED with return code: "
				    + rc);
			}
		    }

		    gui.endBusyDlg("precheck");
		    gui.showErrorMsg("ECASDO01", "ECASDO03^" + "Remove crontab on CEC failed for LPAR" + serverNameForLparLocationCode.get(locationCode), null, true);
		    return false;
		}
		addedLpars.add(locationCode);
	    }
	    return true;
	} catch (Exception e) {
	    Trace.trace("ECASSDOT", "SDOManager.prepare(): exception.");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	    // show a general error for the exception
	    try {
		gui.endBusyDlg("precheck");
		gui.showErrorMsg("ECASDO01", "ECASDO14", null, true);
		return false;
	    } catch (PanelDisplayException e1) {
		Trace.trace("ECASSDOT", "SDOManager.prepare(): exception!");
		Trace.trace("ECASSDOT", getStackTraceString(e1));
	    }
	}
	return false;
    }

    private void startHmcSDO() {
	// Clears the console-step status files, then starts rsHMCSDO.pl. A secondary asks ECASDO07 and
	// creates an empty progress file first, so its next doSDO resumes and removes it. The primary
	// asks ECASDO10 only when the isInit field is false, and records PRIMARY HMC SDO STARTED once.
	Trace.trace("ECASSDOT", "SDOManager.startHmcSDO()===================>>");
	try {
	    // Remove existing finish files
	    String[] temp = { "hmcSDOFinished", "hmcSDOUnFinished",
		    "hmcSDOBegin" };
	    // The three status files are removed through mmhmccmd only when present locally.
	    for (int i = 0; i < temp.length; i++) {
		if (isFileExists("/opt/esshmc/data/" + temp[i])) {
		    runCommand("rm /opt/esshmc/data/" + temp[i], true);
		}
	    }

	    if (isDualHMC() && !isPrimaryHMC()) {
		Trace.trace("ECASSDOT", "SDOManager.startHmcSDO(): secondary hmc.");

		if (gui.showConfirmMsg("ECASDO01", "ECASDO07", null)) {
		    runCommand("touch /var/esshmc/log/SDOProgress", true);

		    runCommand("/opt/esshmc/bin/rsHMCSDO.pl", true);
		}
		return;
	    }
	    Trace.trace("ECASSDOT", "SDOManager.startHmcSDO(): primary hmc.");

	    // A first run starts without asking; a resumed one needs the user's confirmation.
	    boolean toContinue = isInit;

	    if (!toContinue
		    && gui.showConfirmMsg("ECASDO01", "ECASDO10", null)) {
		toContinue = true;
	    }

	    if (toContinue) {
		// Written once, so a retry does not add another STARTED line that would skew START counts.
		if (!checkSDOProgress("PRIMARY HMC SDO STARTED")) {
		    updateSDOProgress("PRIMARY HMC SDO STARTED");
		}
		runCommand("/opt/esshmc/bin/rsHMCSDO.pl", true);
	    }

	} catch (Exception e) {
	    Trace.trace("ECASSDOT", "SDOManager.startHmcSDO(): exception.");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	}
    }

    // split an ID of the form TOKEN1|TOKEN2|TOKEN3... into its tokens
    private final String[] getIDTokens(String ID) {
	// StringTokenizer skips empty tokens, so "A||B" gives two tokens, the same as "A|B".
	StringTokenizer st = new StringTokenizer(ID, "|");
	int count = st.countTokens();
	String[] id = new String[count];
	for (int i = 0; i < count; i++) {
	    id[i] = st.nextToken();
	}

	return id;
    }

    // Appends to the progress file:
    // SESSION ID: <session id>
    // BEGIN TIME : <start time>
    private synchronized void startLogSDOProgress() {
	// Appends the header and a blank line, and restarts the two-day clock by setting
	// sdoTimeoutStart to now.
	Trace.trace("ECASSDOT", "SDOManager.startLogSDOProgress()=================>>");
	BufferedWriter bw;
	try {
	    bw = new BufferedWriter(new FileWriter("/var/esshmc/log/SDOProgress",
		    true));
	    bw.write("SESSION ID: " + sessionId);
	    bw.newLine();
	    bw.write("BEGIN TIME : "
		    + new SimpleDateFormat(style, Locale.ENGLISH).format(new Date()));
	    sdoTimeoutStart = new Date().getTime();

	    bw.newLine();
	    bw.newLine();
	    bw.close();
	} catch (IOException e) {
	    Trace.trace("ECASSDOT", "SDOManager.startLogSDOProgress(): exception.");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	}
    }

    private synchronized void updateSDOProgress(String msg) {
	Trace.trace("ECASSDOT", "SDOManager.updateSDOProgress() " + msg + " ==================>>");
	try {
	    // Does nothing without the file, so progress lines exist only after startLogSDOProgress or
	    // the secondary's touch created it.
	    if (!isFileExists("/var/esshmc/log/SDOProgress")) {
		return;
	    }

	    BufferedWriter bw = new BufferedWriter(new FileWriter("/var/esshmc/log/SDOProgress", true));

	    bw.write(msg);

	    bw.newLine();
	    bw.close();
	} catch (IOException e) {
	    Trace.trace("ECASSDOT", "SDOManager.updateSDOProgress(): exception.");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	}
    }

    // Update the mark
    private synchronized void updateSessionIdInSDOProgress(String sId) {
	Trace.trace("ECASSDOT", "SDOManager.updateSessionIdInSDOProgress() "
		+ sId + " ==================>>");
	try {
	    if (!isFileExists("/var/esshmc/log/SDOProgress")) {
		return;
	    }
	    BufferedReader input = new BufferedReader(new FileReader("/var/esshmc/log/SDOProgress"));
	    String line = "";
	    StringBuffer inputBuffer = new StringBuffer();

	    // Rewrites the whole file, replacing every line containing "SESSION ID: " and ending all
	    // lines with '\n'.
	    while ((line = input.readLine()) != null) {
		if (line.contains("SESSION ID: ")) {
		    line = "SESSION ID: " + sId;
		}
		inputBuffer.append(line);
		inputBuffer.append('\n');
	    }
	    input.close();

	    // The file is opened without append, so it is truncated before the buffer is written back.
	    BufferedWriter output = new BufferedWriter(new FileWriter("/var/esshmc/log/SDOProgress", false));
	    output.write(inputBuffer.toString());

	    Trace.trace("ECASSDOT",
		    "SDOManager.updateSessionIdInSDOProgress(): the content of new mark is: "
			    + inputBuffer.toString());
	    output.close();
	} catch (IOException e) {
	    Trace.trace("ECASSDOT", "SDOManager.updateSessionIdInSDOProgress(): exception.");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	}
    }

    // return the timestamp in SDOProgress file
    private long getTimestampInSDOProgress() {
	Trace.trace("ECASSDOT",
		"SDOManager.getTimestampInSDOProgress()===================>>");
	BufferedReader input = null;

	try {
	    if (!isFileExists("/var/esshmc/log/SDOProgress")) {
		return -1;
	    }

	    input = new BufferedReader(new FileReader("/var/esshmc/log/SDOProgress"));
	    String line = null;
	    // The first begin-time line wins; the text after the marker's length is parsed, so the
	    // marker must start the line.
	    while ((line = input.readLine()) != null) {
		if (line.contains("BEGIN TIME : ")) {
		    String date = line.substring("BEGIN TIME : ".length());
		    Trace.trace("ECASSDOT",
			    "SDOManager.getTimestampInSDOProgress(): timestamp is: " + date);
		    long time = new SimpleDateFormat(style, Locale.ENGLISH)
		    .parse(date).getTime();

		    input.close();
		    return time;
		}
	    }
	} catch (Exception e) {
	    Trace.trace("ECASSDOT",
		    "SDOManager.getTimestampInSDOProgress(): exception");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	} finally {
	    try {
		if (input != null) {
		    input.close();
		}
	    } catch (IOException e) {
		Trace.trace("ECASSDOT", "SDOManager.getTimestampInSDOProgress(): exception");
		Trace.trace("ECASSDOT", getStackTraceString(e));
	    }
	}

	// Returned for a missing file, no begin line, or a parse error.
	return -1;
    }

    // return the retry timestamp in SDOProgress file
    private long getRetryTimestampInSDOProgress() {
	Trace.trace("ECASSDOT",
		"SDOManager.getRetryTimestampInSDOProgress()===================>>");
	BufferedReader input = null;

	try {
	    input = new BufferedReader(new FileReader("/var/esshmc/log/SDOProgress"));
	    String line = null;
	    while ((line = input.readLine()) != null) {
		// The first line containing RETRY wins, so the earliest retry is used. Its first 12
		// characters, the length of "TIME RETRY: ", are cut off before parsing.
		if (line.contains("RETRY")) {
		    String date = line.substring("TIME RETRY: ".length());
		    Trace.trace("ECASSDOT",
			    "SDOManager.getRetryTimestampInSDOProgress(): timestamp is: "
				    + date);
		    long time = new SimpleDateFormat(style, Locale.ENGLISH)
		    .parse(date).getTime();

		    input.close();
		    return time;
		}
	    }
	} catch (Exception e) {
	    Trace.trace("ECASSDOT",
		    "SDOManager.getRetryTimestampInSDOProgress(): exception");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	}

	return -1;
    }

    private synchronized void updateTimestampInSDOProgress() {
	Trace.trace("ECASSDOT",
		"SDOManager.updateTimestampInSDOProgress()=============>>");

	try {
	    if (!isFileExists("/var/esshmc/log/SDOProgress")) {
		return;
	    }

	    // Appends a new TIME RETRY line each time; earlier ones remain and still come first when
	    // read.
	    BufferedWriter bw = new BufferedWriter(new FileWriter("/var/esshmc/log/SDOProgress", true));

	    bw.write("TIME RETRY: "
		    + new SimpleDateFormat(style, Locale.ENGLISH).format(new Date()));

	    bw.newLine();
	    Trace.trace("ECASSDOT",
		    "SDOManager.updateTimestampInSDOProgress(): append retry time. ");
	    bw.close();
	} catch (IOException e) {
	    Trace.trace("ECASSDOT", "SDOManager.updateTimestampInSDOProgress(): exception");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	}
    }

    // return a list of progress lines containing all IDs
    private ArrayList<String> getSDOProgress(String ID) {
	Trace.trace("ECASSDOT", "SDOManager.getSDOProgress(" + ID + ")====================>>");
	ArrayList<String> progress = new ArrayList<String>();
	try {
	    if (!isFileExists("/var/esshmc/log/SDOProgress")) {
		return null;
	    }

	    // A line is selected when it contains every token as a substring, in any order; e.g.
	    // "CEC|SDO|START" selects "<sf>: CEC0 SDO STARTED". null for a missing file.
	    String[] id = getIDTokens(ID);

	    BufferedReader input = null;
	    input = new BufferedReader(new FileReader("/var/esshmc/log/SDOProgress"));
	    String line = null;
	    boolean containID;

	    while ((line = input.readLine()) != null) {
		containID = true;
		// Uses & logic through the running flag, so every token is tested even after one fails.
		for (int i = 0; i < id.length; i++)
		    containID = line.contains(id[i]) && containID;

		if (containID) {
		    progress.add(line);
		    Trace.trace("ECASSDOT", "SDOManager.getSDOProgress(): one line is: " + line);
		}
	    }
	    input.close();
	    return progress;
	} catch (IOException e) {
	    Trace.trace("ECASSDOT", "SDOManager.getSDOProgress(): exception");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	}

	return null;
    }

    private synchronized void removeSDOProgress(String ID) {
	Trace.trace("ECASSDOT", "SDOManager.removeSDOProgress()======================>>");
	try {
	    // Keeps only the lines missing at least one token and rewrites the file. A missing file
	    // throws FileNotFoundException, which is traced only.
	    String[] id = getIDTokens(ID);

	    BufferedReader input;
	    input = new BufferedReader(new FileReader("/var/esshmc/log/SDOProgress"));

	    String line = "";
	    boolean containID;
	    StringBuffer inputBuffer = new StringBuffer();

	    while ((line = input.readLine()) != null) {
		containID = true;

		for (int i = 0; i < id.length; i++)
		    containID = containID && line.contains(id[i]);

		// Matching lines are dropped; all other lines keep their order.
		if (!containID) {
		    inputBuffer.append(line);
		    inputBuffer.append('\n');
		}
	    }
	    input.close();
	    BufferedWriter output;

	    output = new BufferedWriter(new FileWriter("/var/esshmc/log/SDOProgress", false));

	    output.write(inputBuffer.toString());

	    Trace.trace("ECASSDOT", "SDOManager.removeSDOProgress(): the new mark is: "
		    + inputBuffer.toString());
	    output.close();
	} catch (IOException e) {
	    Trace.trace("ECASSDOT", "SDOManager.removeSDOProgress(): exception");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	}
    }

    // return whether can continue
    private boolean checkSDOProgress(String ID) {
	Trace.trace("ECASSDOT", "SDOManager.checkSDOProgress(" + ID + ")======================>>");
	BufferedReader input = null;

	try {
	    boolean containID;
	    // True at the first line containing every token. Callers use it both to test state and to
	    // avoid writing duplicate lines.
	    String[] id = getIDTokens(ID);
	    if (!isFileExists("/var/esshmc/log/SDOProgress")) {
		return false;
	    }

	    input = new BufferedReader(new FileReader("/var/esshmc/log/SDOProgress"));
	    String line = null;

	    while ((line = input.readLine()) != null) {
		Trace.trace("ECASSDOT", "SDOManager.checkSDOProgress(): the line need to check is : "
			+ line);
		containID = true;
		for (int i = 0; i < id.length; i++) {
		    Trace.trace("ECASSDOT",
		    "SDOManager.checkSDOProgress(): the key waiting for check is: "
			    + id[i]);
		    containID = line.contains(id[i]) && containID;
		}

		if (containID) { // Print which line contains keyword.
		    Trace.trace("ECASSDOT",
		    "SDOManager.checkSDOProgress(): the line containing keyword is: "
			    + line);
		    return true;
		}
	    }
	    Trace.trace("ECASSDOT",
	    "SDOManager.checkSDOProgress(): no line found for the keyword.");
	} catch (IOException e) {
	    Trace.trace("ECASSDOT", "SDOManager.checkSDOProgress(): exception");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	} finally {
	    try {
		if (input != null) {
		    input.close();
		}
	    } catch (IOException e) {
		Trace.trace("ECASSDOT", "SDOManager.checkSDOProgress(): exception");
		Trace.trace("ECASSDOT", getStackTraceString(e));
	    }
	}

	return false;
    }

    private ArrayList<String> startCECSDO() {
	ArrayList<String> errors;
	Trace.trace("ECASSDOT", "SDOManager.startCECSDO()=============>>");
	ArrayList<String> result = new ArrayList<String>();

	// Collects error texts from every partition of every facility; an empty list means every start
	// was accepted.
	for (Iterator<String> i = SF_MTMSs.iterator(); i.hasNext();) {
	    String SF_MTMS = i.next();
	    errors = startCECSDO(SF_MTMS);
	    result.addAll(errors);
	}

	Trace.trace("ECASSDOT", "SDOManager.startCECSDO(): the continue status is: "
		+ cecSDOCompleted);

	return result;
    }

    private ArrayList<String> startCECSDO(String sfMtms) {
	Trace.trace("ECASSDOT", "SDOManager.startCECSDO(" + sfMtms + ")======================>>");
	ArrayList<String> errors = new ArrayList<String>();
	// Starts every partition of the facility in turn; an error on one does not stop the others.
	for (Iterator<String> ii = lparLocationCodeOfSF.get(sfMtms).iterator(); ii.hasNext();) {
	    String locationCode = ii.next();
	    String errMsg = startCECSDO(sfMtms, locationCode);
	    if (errMsg != null) {
		Trace.trace("ECASSDOT", "SDOManager.startCECSDO(" + sfMtms
			+ "): got error message :" + errMsg);
		errors.add(errMsg);
	    }
	}

	Trace.trace("ECASSDOT", "SDOManager.startCECSDO()==========================<<");
	return errors;
    }
	

	private String startCECSDO(String SF_MTMS, String lpar)
	{
		// The CEC name is "CEC" plus the partition's server number and appears in every progress
		// line for it.
		String cecNameForSDO = "CEC" + serverNameForLparLocationCode.get(lpar);
		
		// make sure the sdo progress file is set, so it can be parsed and displayed to GUI
		String message = "<"+SF_MTMS+">: "+cecNameForSDO + " SDO STARTED";
		// The STARTED line is written before the RMC call, so a failure still leaves one start and
		// one failed finish for the counts.
		if (!this.checkSDOProgress(message))
			this.updateSDOProgress(message);
		
		// we will use the RMC action 'runCmdOnPartition' of the class 'IBM.ServiceEvent' to start CEC security data overwrite
		// from each lpar.
		
		// get the CEC MT-MS and LPAR ID from the lparLocationCode passed in
		int firstIndex = lpar.indexOf("-");
		// Example location "U1234-ABC*9999-V1": type "1234" before the first '-', model "ABC",
		// serial "9999" between the last '*' and last '-', and lparId "00"+"1" = "001".
		int firstStarIndex = lpar.lastIndexOf("*");
		int secondIndex = lpar.lastIndexOf("-");
		String cecMt = lpar.substring(firstIndex - 4, firstIndex);
		String cecMs = lpar.substring(firstIndex + 1, firstStarIndex);
		String cecMtRMC = cecMt + "-" + cecMs;
		String cecMsRMC = lpar.substring(firstStarIndex + 1, secondIndex);
		String lparId = "00" + lpar.substring(secondIndex+2);
	
		Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): serverType = "+cecMt);
		Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): serverModel = "+cecMs);
		Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): lparId = "+lparId);
		Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): cecMt = "+cecMtRMC);
		Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): cecMs = "+cecMsRMC);
		
		RMCClassServiceImpl rmcClassService = null;
		try
		{
			// A new RMC class service per call, cleaned up after the action and again in finally.
			rmcClassService = new RMCClassServiceImpl();
			
			// set lc 
			Hashtable oProice = new Hashtable();
			oProice.put("sessionScope", "LC");
			rmcClassService.setEnvironment(oProice);
			
			// runCmdOnPartition arguments in order: 1, type-model, serial, partition id, 0, the
			// command, output file sdoresult.out and the file attribute string.
			CtDataType[] rmcArgs = new CtDataType[8];
			rmcArgs[0] = new CtInt32(1);
			rmcArgs[1] = new CtString(cecMtRMC);
			rmcArgs[2] = new CtString(cecMsRMC);
			rmcArgs[3] = new CtString(lparId);
			rmcArgs[4] = new CtInt32(0);
			rmcArgs[5] = new CtString("/usr/lpp/searas/bin/rsCecSdoCmd.sh -s");
			rmcArgs[6] = new CtString("sdoresult.out");
			rmcArgs[7] = new CtString("FILE_PERM=755;FILE_OWNER=root;FILE_GROUP=system");
			
			CtStructuredData rmcArgList = new CtStructuredData(rmcArgs);
			
			// call
			Map result[] = rmcClassService.invokeAction("runCmdOnPartition",
		                                                "IBM.ServiceEvent",
		                                                null,
		                                                0,
		                                                rmcArgList);

			// clean up rmc connection
			CdaUtilities.cleanupRMCClassServiceImpl(rmcClassService);
			
			// Every failure path below appends a failed CEC line once and returns an error text.
			// Only RcCmd 0 returns null and leaves the SDO open for polling.
			if ( (result == null) || (result.length <= 0) || (result[0] == null) )
			{
				Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): failed to get return map when calling IBM.ServiceEvent.runCmdOnPartition()");
				message = "<"+SF_MTMS+">: "+cecNameForSDO + " SDO " + " FINISHED: FAILED";
				if (!this.checkSDOProgress(message))
					this.updateSDOProgress(message);
				
				return "Failed to get initiate status when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
			}
			
			// get response code, rc and command return code
			Map resultMap = RMCJavaHelper.extractActionResult(result, "ResponseError|Rc|RcCmd");
			
			// An RMC response error is checked before the return codes.
			Object responseError = resultMap.get("ResponseError");
			if (responseError != null)
			{
				Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): got response error: "+responseError);
				message = "<"+SF_MTMS+">: "+cecNameForSDO + " SDO " + " FINISHED: FAILED";
				if (!this.checkSDOProgress(message))
					this.updateSDOProgress(message);
				
				return "RMC encountered error " + responseError + " on LPAR " + lpar + " of storage facility " + SF_MTMS;
			}
			
			CtInt32 rc = (CtInt32)resultMap.get("Rc");
			if (rc == null)
			{
				Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): failed to get rmc return code.");
				message = "<"+SF_MTMS+">: "+cecNameForSDO + " SDO " + " FINISHED: FAILED";
				if (!this.checkSDOProgress(message))
					this.updateSDOProgress(message);
				
				return "Failed to get initiate status when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;

			}
			// Non-zero Rc is an RMC-level failure, separate from the command's own exit code in
			// RcCmd.
			int rcValue = ((Integer)rc.getData()).intValue();
			if (rcValue != 0)
			{
				Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): got error rmc return code: "+rcValue);
				message = "<"+SF_MTMS+">: "+cecNameForSDO + " SDO " + " FINISHED: FAILED";
				if (!this.checkSDOProgress(message))
					this.updateSDOProgress(message);
				
				return "RMC return error code " + rcValue + " on LPAR " + lpar + " of storage facility " + SF_MTMS;
			}
			
			CtInt32 rcCmd = (CtInt32)resultMap.get("RcCmd");
			if (rcCmd == null)
			{
				Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): not get command return code.");
				message = "<"+SF_MTMS+">: "+cecNameForSDO + " SDO " + " FINISHED: FAILED";
				if (!this.checkSDOProgress(message))
					this.updateSDOProgress(message);
				
				return "Failed to get initiate status when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
			}
			
			int rcCmdValue = ((Integer)rcCmd.getData()).intValue();
			
			Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): the command return code is: "+rcCmdValue);
			
			// The start command exiting 0 means CEC SDO is running on that partition.
			if (rcCmdValue == 0)
			{
				Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): SUCCESS");
				return null;
			}
			
			message = "<"+SF_MTMS+">: "+cecNameForSDO + " SDO " + " FINISHED: FAILED";
			if (!this.checkSDOProgress(message))
				this.updateSDOProgress(message);
			
			// Known command exit codes map to specific texts; any other code gets the generic
			// unexpected-error text.
			switch(rcCmdValue)
			{
				case 209:
					return "Encounter unexpected error when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
				case 210:
					return "Security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS + " can not be ran.";
				case 215:
					return "Failed to query mirror state when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
				case 216:
					return "Quiesce hdisk0 failed when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
				case 217:
					return "Config hdisk0 failed when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
				case 218:
					return "Erase hdisk0 failed when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
				case 219:
					return "Mirror hdisk0 failed when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
				case 220:
					return "Quiesce hdisk1 failed when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
				case 221:
					return "Config hdisk2 failed when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
				case 222:
					return "Erase hdisk3 failed when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
				case 223:
					return "Mirror hdisk4 failed when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
				case 205:
					return "Start the CEC Drive SDO process on LPAR " + lpar + " for storage faciltiy " + SF_MTMS + " failed";
				case 206:
					return " Check the CEC Drive mirror state on LPAR " + lpar + " for storage faciltiy " + SF_MTMS + " failed";
				case 203:
					return "The CEC Drive SDO process on LPAR " + lpar + " for storage faciltiy " + SF_MTMS + " is terminated unexpectedly";
				default:
					return "Encounter unexpected error when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
			}
			
		}
		catch(Exception e)
		{
			Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): exception.");
			Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e));
			
			message = "<"+SF_MTMS+">: "+cecNameForSDO + " SDO " + " FINISHED: FAILED";
			if (!this.checkSDOProgress(message))
				this.updateSDOProgress(message);
			
			return "Encounter unexpected error when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
		}
		
		finally
		{
			try
			{
				// Runs after the explicit cleanup in the try as well, and covers the exception
				// path.
				CdaUtilities.cleanupRMCClassServiceImpl(rmcClassService);
			}
			catch (Exception e)
			{
				Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): exception.");
				Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e));
			}
		}
	}
	
	
	private ArrayList<String> startCustomerSDO()
	{
		Trace.trace("ECASSDOT", "SDOManager.startCustomerSDO()============================>>");
		
		// Starts customer SDO per facility and collects non-null error texts in order.
		Iterator<String> it = SF_MTMSs.iterator();
		ArrayList reList = new ArrayList();
		
		String message = null;
		while ( it.hasNext() )
		{
			String sf_mtms = it.next();
			
			message = this.startCustomerSDO(sf_mtms);
			if (message != null)
			{
				Trace.trace("ECASSDOT", "SDOManager.startCustomerSDO(): get error message: "+message);
				reList.add(message);
			}
		}
		
		Trace.trace("ECASSDOT", "SDOManager.startCustomerSDO()<<==============================");

		return reList;
	}
	

	private String startCustomerSDO(String SF_MTMS)
	{
		Trace.trace("ECASSDOT", "SDOManager.startCustomerSDO("+SF_MTMS+")============================>>");
		
	   // The STARTED line is written first, as for CEC starts.
	   String message = "<"+SF_MTMS+">: CUSTOMER"+" SDO STARTED";
		if (!this.checkSDOProgress(message))
			this.updateSDOProgress(message);
		
		
		try
		{
			// initiateSDO goes to the facility image. An empty reply and a reply without
			// returnCode both count as a successful start.
			Map initResult[] = QueryRMC.runClassActionOnRM("initiateSDO", 
                                                  "IBM.EssDDM",
                                                  sfiMtmsForSfMtms.get(SF_MTMS).replace("*", "."),
                                                  null,
                                                  false);

			if ( (initResult == null) || (initResult.length == 0) )
			{
				Trace.trace("ECASSDOT", "SDOManager.startCustomerSDO(): init success. no result.");
				return null;
			}
			else
			{
				String responseError = null;
				String responseErrorId = null;
				CtInt32 returnCodeObj = null;
				int returnCode = -1;
				
				// Extracts only the error text, error id and return code fields from the reply.
				Map reMap = RMCJavaHelper.extractActionResult(initResult,"ResponseError|ResponseErrorId|[rR]eturnCode");
				
				// get responseError
				responseError = (String) reMap.get("ResponseError");
			
				if ( responseError != null )
				{
					Trace.trace("ECASSDOT", "SDOManager.startCustomerSDO("+SF_MTMS+"): got response error: "+responseError);
					
					message = "<"+SF_MTMS+">: CUSTOMER SDO" + " FINISHED: FAILED";
					if (!this.checkSDOProgress(message))
						this.updateSDOProgress(message);
					
					return "got error " + responseError + " when starting customer SDO on storage facility " + SF_MTMS;
				}
			
				// if there is no response error, there still could be --rc problem
				responseErrorId= Objects.toString(reMap.get("ResponseErrorId"), null);
				// Objects.toString with a null default keeps a missing id null instead of the text
				// "null".
				if ( responseErrorId != null )
				{
					// rc problem
					Trace.trace("ECASSDOT", "SDOManager.startCustomerSDO("+SF_MTMS+"): got error rmc return code: "+responseErrorId);
					message = "<"+SF_MTMS+">: CUSTOMER SDO" + " FINISHED: FAILED";
					if (!this.checkSDOProgress(message))
						this.updateSDOProgress(message);
					
					return "got RMC error id " + responseErrorId + " when starting customer SDO on storage facility " + SF_MTMS;
				}
			
				// start check return code
				returnCodeObj = (CtInt32)reMap.get("returnCode");
				// A missing return code is accepted as success, as in the precheck.
				if ( returnCodeObj == null )
				{
					Trace.trace("ECASSDOT", "SDOManager.startCustomerSDO("+SF_MTMS+"):  no return code. set success.");
					return null;
				}
				
				returnCode = ((Integer)returnCodeObj.getData()).intValue();
				Trace.trace("ECASSDOT", "SDOManager.startCustomerSDO("+SF_MTMS+"): got return code "+returnCode+" for SF "+SF_MTMS);
				
				if (returnCode == 0)
				{
					Trace.trace("ECASSDOT", "SDOManager.startCusomterSDO("+SF_MTMS+"): SUCCESS");
					return null;
				}
				
				message = "<"+SF_MTMS+">: CUSTOMER SDO" + " FINISHED: FAILED";
				if (!this.checkSDOProgress(message))
					this.updateSDOProgress(message);
				
				// Codes 801 to 805 get specific texts and others the generic one; the failed line
				// is already written.
				switch(returnCode)
				{
					case 801:
						return "LPAR on storage facility "+SF_MTMS+" is not dual operational.";
					case 802:
						return "Some of the DAs on storage facility "+SF_MTMS+" is not available.";
					case 803:
						return "Found incorrect state on storage facility "+SF_MTMS;
					case 804:
						return "Pre-check failed in DA on storage facility "+SF_MTMS;
					case 805:
						return "Failed to start security data overwrite on storage facility "+SF_MTMS;
					default:
						return "Unexpected error when initializing security data overwrite on storage facility "+SF_MTMS;
				}
			}
		}
		catch (RmcException e)
		{
			// Only RmcException is caught here; other exceptions reach the caller's catch without
			// a failed line being written.
			Trace.trace("ECASSDOT", "SDOManager.startCustomerSDO(): exception");
			Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e));
			
			message = "<"+SF_MTMS+">: CUSTOMER SDO" + " FINISHED: FAILED";
			if (!this.checkSDOProgress(message))
				this.updateSDOProgress(message);
			
			return "unexpected error when starting customer SDO on storage facility "+SF_MTMS;
		}
	}
	


	
	/*
	 * utilities
	 */
	private boolean isInit() throws CommandLineException
	{
		// True when no progress file exists, meaning no run is recorded on this console.
		return ( !SDOManager.isFileExists("/var/esshmc/log/SDOProgress") );
	}

	
	private boolean isDualHMC()
	{
		// Queries console resources over RMC on every call; more than one means two consoles.
		Collection hmcs = this.findHMCs();
		if (hmcs == null)
		{
			return false;
		}
		// A null result from RMC is treated as a single console.
		if (hmcs.size()>1)
		{
			return true;
		}
		else
		{
			// we only found ourselve, but we need to tell if there is a secondary hmc
			return false;
		}
	}
	
	private boolean isSecondaryHMCOffline()
	{
		try
		{
			// A failing lsrpnode, any "Offline" in its output, or an exception all count as
			// offline.
			CommandLineData cld = SDOManager.runCommand("/usr/bin/lsrpnode", true);
			if (cld.getReturnCode() != 0)
			{
				return true;
			}
			else if (cld.getStdout().contains("Offline"))
			{
				return true;
			}
			
			return false;
		}
		catch(Exception e)
		{
			Trace.trace("ECASSDOT", "exception when running lsrpnode \n" + SDOManager.getStackTraceString(e));
			return true;
		}
	}

	
	private boolean checkCommunicateTimeOut(long currentTime)
	{
		Trace.trace("ECASSDOT", "SDOManager.checkCommunicateTimeOut("+currentTime+")==============================>>");
		// Locks on the interned literal "commTimeout", the same object clearCommunicateTimeOut
		// locks.
		synchronized("commTimeout")
		{
			// The first call of a window only records currentTime and returns false.
			if (CommunicateTimeOutCalStart == 0)
			{
				Trace.trace("ECASSDOT", "SDOManager.checkCommunicateTimeOut(): start to calculate rmc timeout");
				CommunicateTimeOutCalStart = currentTime;
				return false;
			}
			else
			{
				// Example: a window started at t times out on a call at t+3,600,001.
				if (currentTime-CommunicateTimeOutCalStart > COMMUNICATE_TIME_OUT)
				{
					Trace.trace("ECASSDOT", "SDOManager.checkCommunicateTimeOut(): timeout reached.");
					return true;
				}
			}
			
			Trace.trace("ECASSDOT", "SDOManager.checkCommunicateTimeOut(): timeout not expired.");
			return false;
		}
	}

	
	private boolean checkSDOTimeOut(long timestamp)
	{
		Trace.trace("ECASSDOT", "SDOManager.checkSDOTimeOut("+timestamp+")=========================>>");
		// The start is loaded once: the first RETRY line if present, else the begin time.
		if (sdoTimeoutStart == 0)
		{
			if (this.checkSDOProgress("RETRY"))
			{
				sdoTimeoutStart = this.getRetryTimestampInSDOProgress();
			}
			else
				sdoTimeoutStart = this.getTimestampInSDOProgress();
		}
		// 172,800,000 ms is two days. A start of -1, meaning no readable time, makes every check
		// time out.
		if ( (timestamp-sdoTimeoutStart) >= 172800000)// check sdo running for more than 2 days
		{
			Trace.trace("ECASSDOT", "SDOManager.checkSDOTimeOut(): timeout reached.");
			return true;
		}
		else
		{
			Trace.trace("ECASSDOT", "SDOManager.checkSDOTimeOut(): not timeout.");
			return false;
		}
	}
	

	private boolean checkSecondaryHMCSDOTimeOut()
	{
		Trace.trace("ECASSDOT", "SDOManager.checkSecondaryHMCSDOTimeOut()=========================>>");
		long current = System.currentTimeMillis();
		// 86,400,000 ms is one day from the begin time, read again on each call; -1 from an
		// unreadable file times out at once.
		if ( (current-this.getTimestampInSDOProgress()) < 86400000)// check sdo running within 1day
		{
			return false;
		}
		
		return true;
	}
	
	
	private void clearCommunicateTimeOut()
	{
		synchronized("commTimeout")
		{
			// Resetting to 0 makes the next failure start a fresh window.
			this.CommunicateTimeOutCalStart = 0;
		}
	}
	
	
	private boolean queryCECSDOProgress()
	{
		Trace.trace("ECASSDOT", "SDOManager.queryCECSDOProgress()=============================>>");
		boolean ifOngoing = false;
		
		// go through each cec to check if sdo is still running on them or not
		Iterator<String> it = SF_MTMSs.iterator();
		
		while ( it.hasNext() )
		{
			String sf_mtms = it.next();
			
			// The query is placed before || so that every facility is queried and its table
			// entries refreshed, even after one reports running.
			ifOngoing = this.queryCECSDOProgress(sf_mtms) || ifOngoing;
		}
		
		// Caches completion for isCECSDOCompleted; set true only when no partition reported
		// running.
		cecSDOCompleted = Boolean.valueOf(!ifOngoing);
		Trace.trace("ECASSDOT", "SDOManager.queryCECSDOProgress(): CEC SDO complete: "+ifOngoing);
		
		return ifOngoing;
	}
	
	
	/*
	 * CEC Security Data Overwrite Utilities
	 */
	private boolean queryCECSDOProgress(String SF_MTMS)
	{
		Trace.trace("ECASSDOT", "SDOManager.queryCECSDOProgress("+SF_MTMS+")===================>>");
		if (cecSDOProgress == null)
			cecSDOProgress = new Hashtable();
		
		boolean ifOngoing = false;
		
		// get lpar location codes we have for this sf
		ArrayList cecLpars = lparLocationCodeOfSF.get(SF_MTMS);
		
		// Each partition of the facility is queried; the result is true if any is still running.
		Iterator<String> it = cecLpars.iterator();
		String lparLocationCode = null;
		
		while ( it.hasNext() )
		{
			lparLocationCode = it.next();
			ifOngoing = this.queryCECSDOProgress(SF_MTMS, lparLocationCode) || ifOngoing;
		}
		Trace.trace("ECASSDOT", "SDOManager.queryCECSDOProgress("+SF_MTMS+"): CEC SDO complete: "+ifOngoing);
		return ifOngoing;
	}
	

  /**
   * query sdo progress for cec on one lpar
   *
   * @param sfMtms      - storage facility MTMS
   * @param lPartNumber - lpar location code used to look up the CEC name
   * @return true while the CEC SDO is still running
   */
  private boolean queryCECSDOProgress(String sfMtms, String lPartNumber)
  {
    Trace.trace("ECASSDOT","SDOManager.queryCECSDOProgress(SF: "+sfMtms+"LPAR: "+ lPartNumber+ ")==================>>");

    // Key prefix "<sf>|CEC<n>|" for this partition's table entries.
    String serverName = "CEC"+serverNameForLparLocationCode.get(lPartNumber);

    Trace.trace("ECASSDOT","SDOManager.queryCECSDOProgress(SF: "+sfMtms+"LPAR: "+ lPartNumber+"): get CEC name: "+serverName);

    // Past the two-day limit the partition is closed as failed without querying.
    if((checkSDOTimeOut(System.currentTimeMillis()))){
          Trace.trace("ECASSDOT","SDOManager.queryCECSDOProgress(SF: "+sfMtms+"LPAR: "+ lPartNumber+"): sdo timeout. cancel SDO.");

          if(!checkSDOProgress("<"+sfMtms+">: "+serverName+" SDO "+" FINISHED: FAILED")){
              //timeout, cec sdo failed
              updateSDOProgress("<"+sfMtms+">: "+serverName+" SDO "+" FINISHED: FAILED");
          }

          return false;
    }

    int exitCode;

          if(cecSDOProgress==null){
             cecSDOProgress = new Hashtable();
          }

          // A partition already finished in the file but missing from the table, as after a
          // restart, is rebuilt from the file instead of queried.
          if((checkSDOProgress("<"+sfMtms+">: "+serverName+" SDO|FINISH"))&&
             (cecSDOProgress.get(sfMtms+"|"+serverName+"|"+"hdisk0")==null)) {
              fillCECCompleteProgress(sfMtms,lPartNumber);
              return false;
          }
          
          while(true){
              // Retries a failing query every 300,000 ms until the one-hour window closes.
              exitCode = runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -q",lPartNumber);
              if(exitCode<0){
                 if(!checkCommunicateTimeOut(System.currentTimeMillis())){//still in rmc timeout, wait and retry
                    try{
                        Thread.sleep(RMC_INTERVAL);
                    }catch(Exception broken){};
                 }else{//rmc timeout reached. fail rmc and quit
                   Trace.trace("ECASSDOT","SDOManager.queryCECSDOProgress(): RMC time out reached.");
                   break;
                 }
              }else{
                 break;
              }
          }

          // After the window the partition is marked suspended once, and false reports it as no
          // longer running.
          if(exitCode<0){
             Trace.trace("ECASSDOT","SDOManager.queryCECSDOProgress(SF: "+sfMtms+"LPAR: "+ lPartNumber+"): CEC SDO encounter RMC timeout.");
             //rmc timeout. set status to SUSPENED for this sdo and return false.

             if(!checkSDOProgress("<"+sfMtms+">: "+serverName+" SDO SUSPENDED")){
                 updateSDOProgress("<"+sfMtms+">: "+serverName+" SDO SUSPENDED");

                 return false;
             }else{

                 return false;
             }
          }else if(exitCode<200){
             //query succeed
            
             if(exitCode<=100){
                // 0..100 is hdisk0 percent with hdisk1 at 0; 101..199 means hdisk0 done and hdisk1
                // at code minus 100, e.g. 137 gives 100 and 37.
                Trace.trace("ECASSDOT","SDOManager.queryCECSDOProgress(SF: "+sfMtms+"LPAR: "+ lPartNumber+"): hdisk0 SDO progress is: "+exitCode);
                //set hdisk0 progress
                cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk0",Integer.toString(exitCode));

                Trace.trace("ECASSDOT","SDOManager.queryCECSDOProgress(SF: "+sfMtms+"LPAR: "+ lPartNumber+
                                        "): set "+sfMtms+"|"+serverName+"|"+"hdisk0"+
                                        " as "+Integer.toString(exitCode));

                //set hdisk1 progress to zero
                cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk1","0");
             }else{
                Trace.trace("ECASSDOT","SDOManager.queryCECSDOProgress(SF: "+sfMtms+"LPAR: "+ lPartNumber+"): hdisk1 SDO progress is: "+(exitCode-100));
                //hdisk0 pass. Set hdisk0 progress to 100%
                cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk0","100");

                //hdisk1 SDO is running. set it's progress.
                cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk1",Integer.toString(exitCode-100));
             }

             // A successful query ends any RMC outage window.
             clearCommunicateTimeOut();
             return true;
          }else if(exitCode==200){
             //query return successfully. sdo running succeed
             Trace.trace("ECASSDOT","SDOManager.queryCECSDOProgress(SF: "+sfMtms+"LPAR: "+ lPartNumber+"): SDO succeeded.");
             //set progress
             cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk0","SUCCESS");
             cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk1","SUCCESS");

             // 200 means passed; one PASSED line is appended and false returned.
             if(!checkSDOProgress("<"+sfMtms+">: "+"CEC"+serverNameForLparLocationCode.get(lPartNumber)+" SDO"+
                           " FINISHED: PASSED")){
                //not recorded. write down.        
                updateSDOProgress("<"+sfMtms+">: "+"CEC"+serverNameForLparLocationCode.get(lPartNumber)+" SDO"+
                           " FINISHED: PASSED");
             }

             clearCommunicateTimeOut();
             return false;
          }else{
             //sdo failed
             Trace.trace("ECASSDOT","SDOManager.queryCECSDOProgress(SF: "+sfMtms+"LPAR: "+ lPartNumber+"): SDO failed with return code: "+exitCode);
             // Above 200 means failed; both disks show FAILED and one failed line is written.
             cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk0","FAILED");
             cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk1","FAILED");

             if(!checkSDOProgress("<"+sfMtms+">: "+serverName+" SDO"+
                           " FINISHED: FAILED")){
                //not recorded. write down.
                updateSDOProgress("<"+sfMtms+">: "+serverName+" SDO"+
                           " FINISHED: FAILED");
             }

             clearCommunicateTimeOut();
             return false;
          }
    
  }

/**
  * Checks whether the CEC sdo entries recorded so far are all failed, all passed or all suspended.
  * If they are, fill the hash table and report complete.
  */
  private boolean fillCECCompleteProgress(String sfMtms,String lPartNumber){
    Trace.trace("ECASSDOT","SDOManager.fillCECCompleteProgress()=================>>");

    // Key prefix and progress tokens use the same CEC name as queryCECSDOProgress.
    String serverName = "CEC"+serverNameForLparLocationCode.get(lPartNumber);

    // Counts this CEC's START, failed, passed and suspended lines. All starts ending the same way
    // fill both disks with FAILED, SUCCESS or Unknown.
    ArrayList<String> processed = getSDOProgress(sfMtms+"|"+serverName+"|"+
                                                 "START");

    ArrayList<String> sdoFailedProcessed = getSDOProgress(sfMtms+"|"+serverName+"|"+
                                                          " FINISHED: FAILED");

    ArrayList<String> sdoPassedProcessed = getSDOProgress(sfMtms+"|"+serverName+"|"+
                                                          " FINISHED: PASSED");

    ArrayList<String> sdoSuspendedProcessed = getSDOProgress(sfMtms+"|"+serverName+"|"+
                                                          "SUSPENDED");

    // Tested first, so zero starts also fills FAILED, since 0 equals 0. A mix such as one failed
    // and one passed start returns false and fills nothing.
    if(processed.size()==sdoFailedProcessed.size()){
      //cec failed
      cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk0","FAILED");
      cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk1","FAILED");
      return true;
    }else if(processed.size()==sdoPassedProcessed.size()){
      //cec success
      cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk0","SUCCESS");
      cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk1","SUCCESS");
      return true;
    }else if(processed.size()==sdoSuspendedProcessed.size()){
      //cec suspended
      cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk0","Unknown");
      cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk1","Unknown");
      return true;
    }else{
      return false;
    }
  }

 /**
  * For sdo complete check use. Retrieve the DA pairs of each SF MTMS, the DAs of each DA pair
  * and the number of DDMs in each DA pair.
  */
  private void findDaPairs(){
    Trace.trace("ECASSDOT","SDOManager.findDaPairs()=======================>>");

    // Replaces all three tables, so pairs from an earlier discovery do not linger.
    daForDaPairs = new Hashtable<String,ArrayList<String>>();
    daPairForSF = new Hashtable<String,ArrayList<Integer>>();
    ddmNumForDapairs = new Hashtable<Integer,Integer>();

    // Attributes requested for each DA resource.
    Vector daPair = new Vector();
    daPair.add("logicalName");//Attribute
    daPair.add("storageFacilityMTMS");//Attribute
    daPair.add("daPair");//Attribute


    // Each facility's DAs are grouped by pair number; the first DA of a pair creates its entry.
    for(int i=0;i<SF_MTMSs.size();i++){//one facilities loop
      ArrayList<Integer> daPairArray = new ArrayList<Integer>();
      Collection daBeans = RMCJavaHelper.findResource("IBM.EssDA","storageFacilityMTMS=='"+
                                   SF_MTMSs.get(i)+"'",daPair,null,"DM");
      // A facility without DAs gets no pair list and no DDM counts.
      if(daBeans!=null && daBeans.size()!=0){//if find da pair
        Iterator daIterator = daBeans.iterator();
        while (daIterator.hasNext()){
          RMCResourceServiceDataBean daPairObj = (RMCResourceServiceDataBean)daIterator.next();
          int pairValue = ((CtInt32)daPairObj.getProperty("daPair")).getData();
          String sfMTMS = ((CtString)daPairObj.getProperty("storageFacilityMTMS")).getData();
          String daName = ((CtString)daPairObj.getProperty("logicalName")).getData();
          Trace.trace("ECASSDOT","SDOManager.findDaPairs(): found 1 DA pair: "+
                      pairValue+
                      " for SF: "+sfMTMS+" with DA "+daName);
          // Boxed values compare by value, so the check works across separate Integer objects.
          if(!daPairArray.contains(new Integer(pairValue))){
            //first DA of this da pair
            daPairArray.add(new Integer(pairValue));
            
            ArrayList<String> names = new ArrayList<String>();
            names.add(daName);
            daForDaPairs.put(Integer.toString(pairValue),names);
          }else{
            try{
              daForDaPairs.get(Integer.toString(pairValue)).add(daName);
            }catch(NullPointerException nullpoint){};
          }
        }
        //all da pairs got

          String sfMtms = SF_MTMSs.get(i);
          // Only the first pair list stored for a facility is kept.
          if(!daPairForSF.containsKey(sfMtms)){//if not already contain this key, put it.
               daPairForSF.put(sfMtms,daPairArray);
          }

        //now set the ddmnum for this da pair
        Collection ddmBeans = RMCJavaHelper.findResource("IBM.EssDDM", "storageFacilityMTMS=='"+
                       SF_MTMSs.get(i)+"'", true, true, "DM");
        // DDMs are counted per pair number, e.g. 8 DDMs with daPair 2 give an entry of 2 mapped to
        // 8.
        if(ddmBeans!=null && ddmBeans.size()!=0){//if find ddm for this sf
          Iterator ddmIterator = ddmBeans.iterator();
          while (ddmIterator.hasNext()) {//one DDM loop
            RMCResourceServiceDataBean ddmObj = (RMCResourceServiceDataBean) ddmIterator.next();
            int ddmDapair = ((CtInt32)ddmObj.getProperty("daPair")).getData();
            String ddmName = ((CtString)ddmObj.getProperty("ddmname")).getData();
            Trace.trace("ECASSDOT","SDOManager.findDaPairs(): found ddm "+ddmName+" in da pair "+ddmDapair);
            // The first DDM of a pair stores 1; later ones add one to the count.
            if(!ddmNumForDapairs.containsKey(new Integer(ddmDapair))){//if no such pair, create one.
                ddmNumForDapairs.put(new Integer(ddmDapair),new Integer(1));
            }else{
                ddmNumForDapairs.put(new Integer(ddmDapair),new Integer(ddmNumForDapairs.get(new Integer(ddmDapair))+1));
            }
            Trace.trace("ECASSDOT","SDOManager.findDaPairs(): the found ddm number of dapair "+ddmDapair+" is "+ddmNumForDapairs.get(new Integer(ddmDapair)));
          }//one ddm loop end
        }else{//no ddm found
          Trace.trace("ECASSDOT","SDOManager.findDaPairs(): no DDM found.");
        }


      }else{//no DA Found
        Trace.trace("ECASSDOT","SDOManager.findDaPairs(): no DA found.");
      }
    }//one facilities loop
    //all facilities got
    Trace.trace("ECASSDOT","SDOManager.findDaPairs()=================================<<");
  }

 /**
  * For customer sdo. Query repair complete status from customer SDO
  */
  private boolean queryCustomerSDOProgress(){
    Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress()===============================>>");

    boolean stillRun = false;

    // Polls every facility; the query runs before || so none is skipped.
    for(String mtms:SF_MTMSs){
      boolean retVal = queryCustomerSDOProgress(mtms);
      stillRun = retVal||stillRun;
    }

    // Cached completion is true only when no facility is running.
    this.customerSDOCompleted = Boolean.valueOf(!stillRun);

    Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress(): customer SDO continue: "+stillRun);
    return stillRun;
  }

  /**
  * For customer sdo. Query repair complete status from customer SDO for one facility.
  * Returns true while the SDO is still running.
  */
  private boolean queryCustomerSDOProgress(final String sfMtms){
     Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+")==========================>>");

    // Past the two-day limit the facility's customer SDO is closed as failed without querying.
    if((checkSDOTimeOut(System.currentTimeMillis()))){
        //time out. set sdo status to faild
        Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): SDO time out.");

        if(!checkSDOProgress("<"+sfMtms+">: CUSTOMER SDO"+
                             " FINISHED: FAILED")){
             updateSDOProgress("<"+sfMtms+">: CUSTOMER SDO"+
                              " FINISHED: FAILED");
        }

        return false;
    }

    if(customerSDOProgress==null){
      customerSDOProgress = new Hashtable();
    }

    // A facility already failed in the file, with no table entry yet, is rebuilt from files once;
    // polling is skipped only if that fill succeeds.
    if((checkSDOProgress(sfMtms+"|"+"CUSTOMER"+"|"+
                          " FINISHED: FAILED"))&&
       (customerSDOProgress.get(sfMtms)==null)){
        //if sdo already failed and the value is still null, fail to get customer sdo progress.
        if(fillCustomerCompleteProgress(sfMtms)){//all daPair sdo finished. sdo complete.
            //sdo completed, stop querying
            Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): SDO finished. return.");
            return false;
        }
    }


    boolean shouldRetry = false;

      // Empty replies, RMC errors and RmcException retry every 300,000 ms until the window closes;
      // other exceptions leave shouldRetry false and end the loop.
      do{
        shouldRetry = false;
        try{
          Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): "+"try to query SDO progress.");

          // Returns one map per DA pair of the facility image.
          Map[] arrayP = QueryRMC.runClassActionOnRM("querySDOProgress","IBM.EssDDM",
                              sfiMtmsForSfMtms.get(sfMtms).replace("*","."),null,false);
          // An empty reply counts as a communication failure.
          if(arrayP==null||arrayP.length==0){
                Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): no result return when query customer SDO progress.");
                shouldRetry = true;
          }else{
              Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): map content:");

              for(int j=0; j<arrayP.length; j++) {
                //get result. Trace daPairStatus array.
                Map mapT = arrayP[j];
                Iterator it = mapT.keySet().iterator();
                while (it.hasNext()) {
                  String k = (String) it.next();
                  Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): "+" the content of returned daPair status is:" + k + ": " +mapT.get(k));
                }
              }

             // Error fields are read from the first map only.
             Map map = arrayP[0];
             String error = (String)map.get("ResponseError");
             Integer errorId = (Integer)map.get("ResponseErrorId");
             // Both error text and id must be present for an error.
             if((error!=null)&&(errorId!=null)){
                //fail customer sdo process
                Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): " +
                            "error occur when querying customer SDO progress: "+error);
                 Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): " +
                            "error occur with ID when querying customer SDO progress: "+errorId);
                 shouldRetry = true;
             }else{
                 // sdoRunning ORs and allDapairSuccess ANDs the per-pair flags; e.g. a passed pair
                 // and a running pair give running true and success false.
                 boolean daPairRunning = true;
                 boolean sdoRunning = false;
                 boolean daPairSuccess = false;
                 boolean allDapairSuccess = true;
                 ArrayList<Hashtable> result = new ArrayList<Hashtable>();
                 //read and write to file
                   StringBuffer failedDDM=new StringBuffer();
                   StringBuffer completeDDM=new StringBuffer();
                   for(int i=0; i<arrayP.length; i++) {
                       Map returnedMap = arrayP[i];
                       Hashtable table = new Hashtable();

                       int daPair = ((CtInt32) returnedMap.get("daPair")).getData();
                       int sdoStatus = ((CtInt32) returnedMap.get("sdoStatus")).getData();
                       int inProgressDrives = ((CtInt32) returnedMap.get("inProgressDrives")).getData();
                       int completeDrives = ((CtInt32) returnedMap.get("completeDrives")).getData();
                       int failedDrives = ((CtInt32) returnedMap.get("failedDrives")).getData();

                       // Drive counts are kept in files only with two or more facilities; with one
                       // facility the files are still written, but empty.
                       if(SF_MTMSs.size()>1){
                         //read and write to file
                         completeDDM.append(daPair).append(":").append(completeDrives).append("\n");
                         failedDDM.append(daPair).append(":").append(failedDrives).append("\n");
                       }

                       Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): daPair: "+daPair);
                       Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): nInProgressDrives: "+inProgressDrives);
                       Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): nFailedDrives: "+failedDrives);
                       Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): nCompleteDrives: "+completeDrives);

                       table.put("daPair", Integer.toString(daPair));
                       table.put("nInProgressDrives", Integer.toString(inProgressDrives));
                       table.put("nFailedDrives", Integer.toString(failedDrives));
                       table.put("nCompleteDrives", Integer.toString(completeDrives));

                       //an unknown status keeps the flags of the previous da pair
                       if ((sdoStatus == 1)||(sdoStatus == 3)) {
                           Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): status: Failed.");
                           daPairRunning = false;
                           daPairSuccess = false;
                           table.put("status", "Failed");
                       } else if (sdoStatus == 0) { //succeed
                           Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): status: Success.");
                           daPairRunning = false;
                           daPairSuccess = true;
                           table.put("status", "Success");
                       } else if (sdoStatus == 2) {
                           Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): status: In Progress.");
                           daPairRunning = true;
                           daPairSuccess = false;
                           table.put("status", "In Progress");
                       }

                       //get ddm number
                       Integer ddmNum = ddmNumForDapairs.get(new Integer(daPair));
                       // The DDM total comes from ddmNumForDapairs, filled by findDaPairs on the
                       // primary console.
                       Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): ddm number: "+ddmNum);
                       table.put("ddmNumber", Integer.toString(ddmNum));

                       //get DA status
                       Vector daPairColumns = new Vector();
                       daPairColumns.add("logicalName");//Attribute
                       daPairColumns.add("state");//Attribute
                       daPairColumns.add("daPair");//Attribute


                       // Reads the DAs of this pair to build its status text.
                       Collection beans = RMCJavaHelper.findResource("IBM.EssDA",
                                    "storageFacilityMTMS=='"+sfMtms+"'&&daPair=="+daPair,
                                    daPairColumns,null,"DM");
                       if(beans!=null && beans.size()!=0){//if find DAs
                         String daStatus = "";
                         Iterator daMemIter = beans.iterator();

                         while(daMemIter.hasNext()){
                             RMCResourceServiceDataBean daMemBean = (RMCResourceServiceDataBean)daMemIter.next();
                             int daMemStatus = ((CtInt32)daMemBean.getProperty("state")).getData();

                             String daStatusStr = null;
                             // DA state 0 shows as good and anything else as bad; each DA adds a
                             // "name - state" line.
                             if(daMemStatus==0){
                                 daStatusStr = "good";
                             }else{
                                 daStatusStr = "bad";
                             }
                             daStatus +=daMemBean.getProperty("logicalName")+" - "+daStatusStr+"\n";
                         }


                         Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): daStatus: "+daStatus);
                         table.put("daStatus", daStatus);
                       }else{
                           Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): daStatus: null");
                           table.put("daStatus", "");
                       }

                       result.add(table);
                       // Accumulates the flags after each pair's row is stored.
                       sdoRunning = sdoRunning||daPairRunning;
                       allDapairSuccess = (allDapairSuccess&&daPairSuccess);
                   }

                     // Both files are overwritten with this pass's counts.
                     try{
                         BufferedWriter out = new BufferedWriter(new FileWriter(failDDMFileName+sfMtms, false));
                         out.write(failedDDM.toString());
                         out.close();
                         out = new BufferedWriter(new FileWriter(this.completeDDMFileName+sfMtms, false));
                         out.write(completeDDM.toString());
                         out.close();
                     }catch(Exception broken){
                          Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"):"+"exception.");
                          Trace.trace("ECASSDOT",getStackTraceString(broken));
                     }

                     // Once no pair runs, one PASSED or FAILED line is appended for the facility.
                     if(!sdoRunning){
                         Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): "+"SDO completed.");
                         //update data: SUCCESS or FAILED
                         if(!allDapairSuccess){
                             Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"):"+"SDO failed.");
                             if(!checkSDOProgress("<"+sfMtms+">: CUSTOMER SDO"+
                                 " FINISHED: FAILED")){
                                 updateSDOProgress("<"+sfMtms+">: CUSTOMER SDO"+
                                        " FINISHED: FAILED");
                             }
                         }else{
                             Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"):"+"SDO passed.");
                             if(!checkSDOProgress("<"+sfMtms+">: CUSTOMER SDO"+
                                  " FINISHED: PASSED")){
                                  updateSDOProgress("<"+sfMtms+">: CUSTOMER SDO"+
                                       " FINISHED: PASSED");
                             }
                         }
                     }else{
                         Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): "+"SDO not completed.");
                     }
                     // The new rows replace this facility's earlier rows, which the panel reads as
                     // customer_sdo.
                     customerSDOProgress.put(sfMtms,result);
                     Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): customer SDO running: "+sdoRunning);
                     return sdoRunning;
                 }
            }
          }catch(RmcException rmc){
              Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"):"+"exception.");
              Trace.trace("ECASSDOT",getStackTraceString(rmc));
              shouldRetry = true;
          }catch(Exception broken){
              Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"):"+"exception.");
              Trace.trace("ECASSDOT",getStackTraceString(broken));
          }

          // Retries only while the communication window is open; once it closes the loop breaks
          // with shouldRetry still true.
          if(shouldRetry&&!checkCommunicateTimeOut(System.currentTimeMillis())){//still in rmc timeout, wait and retry.
            try{
              Thread.sleep(this.RMC_INTERVAL);
            }catch(Exception broken){};
          }else if(shouldRetry){
              Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): rmc timeout. Quite retrieving data.");
              break;
          }
        }while(shouldRetry);

        // Window closed: the facility is marked suspended once and reported as not running.
        if(shouldRetry){//rmc timeout reached
            if((!checkSDOProgress("<"+sfMtms+">: CUSTOMER"+
                             " SDO SUSPENDED"))){
                updateSDOProgress("<"+sfMtms+">: CUSTOMER"+
                             " SDO SUSPENDED");
            }

            Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): rmc timeout.");
            return false;
        }else{
            // Reached after an exception that was not an RmcException; the window is cleared and
            // the facility reported not running.
            this.clearCommunicateTimeOut();

            Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): unexpected error.");
            return false;
        }
  }

	private boolean fillCustomerCompleteProgress(String SF_MTMS)
	{
		// Any suspended line for the facility, CEC or customer, gives a single row of Unknown
		// values.
		if (checkSDOProgress(SF_MTMS + "|" + "SUSPENDED"))
	{ 	Trace.trace("ECASSDOT", "SDOManager.fillCustomerCompleteProgress(" + SF_MTMS + "): suspended. fill.");
		ArrayList<Hashtable> customerSDOList =	new ArrayList<Hashtable>();

			Hashtable ht =	new Hashtable();
			ht.put("status", "Unknown");
			ht.put("daStatus", "Unknown");
			ht.put("ddmNumber", "Unknown");
			ht.put("daPair", "Unknown");
			ht.put("nInProgressDrives", "Unknown");
			ht.put("nFailedDrives", "Unknown");
			ht.put("nCompleteDrives", "Unknown");
			customerSDOList.add(ht);

			customerSDOProgress.put(SF_MTMS, customerSDOList);
			return true;
		}

		// With a customer FINISH line, rows are rebuilt per DA pair from the saved count files and
		// fresh DA states.
		if (checkSDOProgress(SF_MTMS + "|CUSTOMER" + "|FINISH"))
		{
			Trace.trace("ECASSDOT", "SDOManager.fillCustomerCompleteProgress(" +  SF_MTMS + "):" + "finished. fill.");

			Hashtable failedDDMTable = new Hashtable();
			Hashtable completeDDMTable = new Hashtable();
		// Any read or parse failure returns false, and the caller treats the result as
		// unavailable.
		try {
			//fill the two DDM table
			if (isFileExists(failDDMFileName + SF_MTMS))
			{
				BufferedReader inFile = new BufferedReader(new FileReader(failDDMFileName +  SF_MTMS));
				String inputString = null;
				while ((inputString = inFile.readLine()) != null) {
					// Each line splits on ':' into pair number and count.
					String[] two = inputString.split(":");
					failedDDMTable.put(two[0], two[1]);
				}
				inFile.close();
			}

			if (isFileExists(completeDDMFileName + SF_MTMS))
			{


				BufferedReader inFile = new BufferedReader(new FileReader(completeDDMFileName +  SF_MTMS));
				String inputString = null;
				while ((inputString = inFile.readLine()) != null) {
					String[] two = inputString.split(":");
					completeDDMTable.put(two[0], two[1]);
				}
				inFile.close();
			}

			}
		catch(Exception e)
		{
			Trace.trace("ECASSDOT", "SDOManager.fillCustomerCompleteProgress(" + SF_MTMS + "):exception.");
			 Trace.trace("ECASSDOT",getStackTraceString(e));
			 return false;
		}

			ArrayList<Hashtable> customerSDOList =  new ArrayList<Hashtable>();

			Vector attrNameList = null;

			for (Integer da : daPairForSF.get(SF_MTMS))
			{
				// One row per DA pair stored for the facility by findDaPairs.
				Hashtable ht = new Hashtable();

				// Status comes from any line holding the facility and PASS, else FAIL; with
				// neither, the row has no status.
				if (checkSDOProgress(SF_MTMS + "|" + "PASS"))
					ht.put("status", "Success");
				else if (checkSDOProgress(SF_MTMS + "|" + "FAIL"))
					ht.put("status", "failed");


				//get daStatus -- call RMC
				attrNameList = new Vector();
				attrNameList.add("logicalName");
				attrNameList.add("state");
				attrNameList.add("daPair");
				// DA states for this pair, fetched from RMC on every fill.
				String selectionStr = "storageFacilityMTMS=='" +  SF_MTMS + "'&&" + "daPair==" + da;

				Collection res = RMCJavaHelper.findResource("IBM.EssDA",
							selectionStr, attrNameList, null, "DM");

				if ((res == null) || (res.size() == 0))
				{
					Trace.trace("ECASSDOT", "SDOManager.fillCustomerCompleteProgress(" + SF_MTMS + "): daStatus: " + null);
					ht.put("daStatus", "");
				}
				else
				{
					String daStatus = "";
					Iterator it = res.iterator();
					while(it.hasNext())
					{
    					RMCResourceServiceDataBean rs = (RMCResourceServiceDataBean)it.next();
        				int state = ((CtInt32)(rs.getProperty("state"))).getData();
						String stateStr;
						if (state == 0)     //good
							stateStr = "good";
						else
							stateStr = "bad";

						String logicalName =  ((CtString)(rs.getProperty("logicalName"))).getData();

						daStatus= daStatus + logicalName + " - " + stateStr + "\n";

        				Trace.trace("ECASSDOT", "SDOManager.fillCustomerCompleteProgress(" + SF_MTMS + "): got DA " + logicalName + " state: " + state);
    				}
					Trace.trace("ECASSDOT", "SDOManager.fillCustomerCompleteProgress(" + SF_MTMS + "): daStatus: " + daStatus);
					ht.put("daStatus", daStatus);
				}


				// The DDM total for this pair, also used to derive the complete count below.
				Integer nDdm = ddmNumForDapairs.get(da);
				ht.put("ddmNumber", nDdm.toString());
				ht.put("daPair", da.toString());


				Integer nInProgress = 0;
				ht.put("nInProgressDrives", nInProgress.toString());


				Integer nFailed = 0;
				// Failed count comes from the saved file when it has entries; otherwise the
				// facility's DDMs in state 9 or 10 are counted over RMC.
				if (failedDDMTable.size() != 0)
					ht.put("nFailedDrives", (String)failedDDMTable.get(da.toString()));
				else
				{
					//get SDO failed ddms -- by DDM state
					attrNameList = new Vector();
					attrNameList.add("storageFacilityMTMS");
					attrNameList.add("state");
					// Counts the facility's DDMs in state 9; the query below adds those in state
					// 10.
					selectionStr = "storageFacilityMTMS=='" +  SF_MTMS + "'&&" + "state==9";
					Collection fail9Array = RMCJavaHelper.findResource(
						"IBM.EssDDM", selectionStr, attrNameList, null, "DM");
					selectionStr = "storageFacilityMTMS=='" + SF_MTMS + "'&&" + "state==10";
					Collection fail10Array = RMCJavaHelper.findResource("IBM.EssDDM",
							selectionStr, attrNameList, null, "DM");
					int failed9Count = 0;

					if (fail9Array != null)
						failed9Count = fail9Array.size();

					int failed10Count = 0;
					if (fail10Array != null)
						failed10Count = fail10Array.size();

					nFailed = failed9Count + failed10Count;

					ht.put("nFailedDrives", nFailed.toString());
				}

				// Complete count comes from the saved file when it has entries; otherwise a passed
				// facility gets total minus failed, e.g. 16 and 2 give 14, and 0 when not passed.
				if (completeDDMTable.size() != 0)
				{
					ht.put("nCompleteDrives", (String)completeDDMTable.get(da.toString()));
				}
				else
				{

				if (checkSDOProgress(SF_MTMS + "|" + "PASS"))
					ht.put("nCompleteDrives", Integer.toString(nDdm - nFailed));
				else
					ht.put("nCompleteDrives", "0");
				}

				customerSDOList.add(ht);
			}
			// Rows replace this facility's earlier entry.
			customerSDOProgress.put(SF_MTMS, customerSDOList);
			return true;
		}
		else
		{
			Trace.trace("ECASSDOT", "SDOManager.fillCustomerCompleteProgress(" + SF_MTMS + "):no status. not finish.");
			return false;
		}
	}

	private Hashtable dataHandling()
	{
 		// Builds the panel data: sf_mtms, cec_sdo, customer_sdo and hmc. Returns null when the
 		// facility list is missing or ended SDO results cannot be rebuilt yet.
 		Trace.trace("ECASSDOT", "SDOManager.dataHandling()======================>>");

		int tFound = 0;
		Hashtable status=new Hashtable();

		Trace.trace("ECASSDOT", "SDOManager.dataHandling(): put SFMTMS into returned data");
		// sf_mtms
		status.put("sf_mtms", SF_MTMSs);

		Trace.trace("ECASSDOT", "SDOManager.dataHandling(): content of sf_mtms");
		// The list is placed first, so a null list still counts as no data.
		if (SF_MTMSs == null)
		{
			Trace.trace("ECASSDOT", "SDOManager.dataHandling(): get no sfmtms.");
			return null;
		}
		Iterator SFMTMSIter = SF_MTMSs.iterator();
		while(SFMTMSIter.hasNext())
		{
			Trace.trace("ECASSDOT", "SDOManager.dataHandling():" + ((String)(SFMTMSIter.next())));
		}

		// With no CEC data and every CEC start ended, the table is rebuilt from the file. While
		// starts remain open nothing is filled and cec_sdo is left out.
		if ((cecSDOProgress == null) || (cecSDOProgress.size() == 0))
		{
			Trace.trace("ECASSDOT", "SDOManager.dataHandling(): no CEC SDO info found. try to detect CEC SDO info.");

			boolean isStartFinishStatusEqual = true;

			int cec_start_count  = getSDOProgress("CEC|START").size();
			int cec_finish_count  = getSDOProgress("CEC|FINISH").size();
			int cec_suspended_count  = getSDOProgress("CEC|SUSPENDED").size();

			// Example: 4 starts, 3 finished and 1 suspended lets the rebuild run.
			if (cec_start_count == (cec_finish_count + cec_suspended_count))
			{
				for (String SF_MTMS:SF_MTMSs)
				{
					for (String lparLoc: lparLocationCodeOfSF.get(SF_MTMS))
					{
						isStartFinishStatusEqual = fillCECCompleteProgress(SF_MTMS,	lparLoc) && isStartFinishStatusEqual;
					}
				}
			}

			// Any partition whose lines are mixed makes the whole call return null.
			if (!isStartFinishStatusEqual)
			{
 				Trace.trace("ECASSDOT", "SDOManager.dataHandling(): no CEC progress. Return null.");
				return null;
			}

		}

		// cec_sdo is added only when the table has entries.
		if (cecSDOProgress.size() > 0)
		{
 		Trace.trace("ECASSDOT", "SDOManager.dataHandling(): set cecSDOProgress to cec_sdo");
 		Trace.trace("ECASSDOT", "SDOManager.dataHandling(): cecSDOProgress content");
		Set<String> keySet = cecSDOProgress.keySet();
		for (String key: keySet)
		{
			Trace.trace("ECASSDOT", "SDOManager.dataHandling(): " + key + ": "+ cecSDOProgress.get(key));
		}
			status.put("cec_sdo", cecSDOProgress);
		}

 		// Same rule for customer data: rebuilt only when every customer start has ended.
 		if ((customerSDOProgress == null) || (customerSDOProgress.size() == 0))
 		{
			Trace.trace("ECASSDOT",
					"SDOManager.dataHandling(): no customer SDO progress found, try to detect Customer status");

			//get customer start count
			boolean isStartFinishStatusEqual = true;
			int customer_start_count  = getSDOProgress("CUSTOMER|START").size();
			int customer_finish_count  = getSDOProgress("CUSTOMER|FINISH").size();
			int customer_suspended_count  = getSDOProgress("CUSTOMER|SUSPENDED").size();


			// Each facility must rebuild its rows; one failure returns null.
			if (customer_start_count == (customer_finish_count +	customer_suspended_count))
			{
				for (String SF_MTMS : SF_MTMSs)
				{
					boolean sfiSDOStatusFound = fillCustomerCompleteProgress(SF_MTMS);
					isStartFinishStatusEqual = (sfiSDOStatusFound) &&    isStartFinishStatusEqual;
				}
			}

			if (!isStartFinishStatusEqual)
			{
				Trace.trace("ECASSDOT", "SDOManager.dataHandling(): no Customer progress. Return null.");
				return null;
			}
 		}

		// customer_sdo is added only when the table has entries.
		if (customerSDOProgress.size() > 0)
		{
 		Trace.trace("ECASSDOT", "SDOManager.dataHandling(): set customerSDOProgress to cec_sdo");
 		Trace.trace("ECASSDOT", "SDOManager.dataHandling(): customerSDOProgress size is: " + customerSDOProgress.size());
		Set<String> keySet = customerSDOProgress.keySet();
		for (String key: keySet)
		{
			Trace.trace("ECASSDOT", "SDOManager.dataHandling(): customerSDOProgress: " + key + ": "+ customerSDOProgress.get(key).getClass());
		}

			status.put("customer_sdo", customerSDOProgress);
		}

		// hmc
			Hashtable hmcStatus = new Hashtable();
			// The primary's own status is always "-".
			hmcStatus.put("primary", "-");

			// A second console gets SUCCESS, FAILED or In Progress, querying SRCs while the cached
			// status is unresolved.
			if (isDualHMC())
			{
				synchronized ("some")
				{
					switch(secondaryHMCStatus)
					{
						case 1:
							Trace.trace("ECASSDOT", "SDOManager.dataHandling(): secondary failed.");
							hmcStatus.put("second", "FAILED");
							break;

						case 0:
							Trace.trace("ECASSDOT", "SDOManager.dataHandling(): secondary successfully finished.");
							hmcStatus.put("second", "SUCCESS");
							break;

						default:
						{
							secondaryHMCStatus = secondaryHMCStatus();

							if (secondaryHMCStatus == 0)
							{
								tFound = 1;
								Trace.trace("ECASSDOT", "SDOManager.dataHandling(): secondary successfully finished.");
								hmcStatus.put("second", "SUCCESS");
							}
							else if (secondaryHMCStatus == 1)
							{
								tFound = 1;
								Trace.trace("ECASSDOT", "SDOManager.dataHandling(): secondary failed.");
								hmcStatus.put("second", "FAILED");
							}
							else
							{
								Trace.trace("ECASSDOT", "SDOManager.dataHandling(): secondary in progress.");
								hmcStatus.put("second", "In Progress");
							}

							break;
						}
					}
				}
			}

			// The hmc entry is always present.
			status.put("hmc", hmcStatus);
		return status;
	}
	// end of data handling

	/**
	 * Runs the command locally, or through mmhmccmd when toSecondary is set.
	 */
	public static CommandLineData runCommand(String cmdStr, boolean toSecondary) throws CommandLineException
	{
		Trace.trace("ECASSDOT", "SDOManager.runCommand(" + 	cmdStr	 + ")=====================>>");
		// Splits on single spaces, so no argument may contain one. With toSecondary, "rm /x"
		// becomes mmhmccmd, "rm", "/x".
		String[] argArray = cmdStr.split(" ");

		// The flag only decides whether mmhmccmd is placed in front; the command is run locally
		// either way.
		if (toSecondary)
		{
			String mmhmccmdPath = "/opt/esshmc/bin/mmhmccmd";
			String[] secondaryCmd = new String[argArray.length + 1];

			secondaryCmd[0] = mmhmccmdPath;

			for (int i = 0; i < argArray.length; ++i)
			{
				Trace.trace("ECASSDOT", "SDOManager.runCommand(" + cmdStr + "): the content is: "	+ argArray[i]);
				secondaryCmd[i+1] = argArray[i];
			}
			Trace.trace("ECASSDOT" , "SDOManager.runCommand(" + cmdStr + ")=====================<<");
			return CommandLineUtilities.executeCmd(secondaryCmd);
		}
		else
		{
			Trace.trace("ECASSDOT" , "SDOManager.runCommand(" + cmdStr + ")=====================<<");
			return CommandLineUtilities.executeCmd(argArray);
		}
	}

	public static final void traceMap(Map map)
	{
		Object value = null;
		String returnData = null;

		Set keySet = map.keySet();

		Object aObject = null;

		Vector<String> aVector = null;

		// Logs each entry; the unchecked cast expects String keys.
		for(String key : (Set<String>) keySet)
		{
			value = map.get(key);

			Trace.trace("ECASSDOT", "key=" + key + " value=" + value);

		}
	}

	public static int runCommandOnLPAR(String cmd, String lparName)
	{
		// Trace prefix reused by every message below.
		String trcInfo = "SDOManager.runCommand(command: " +	cmd	+ ", lpar: " + lparName + ")";
		Trace.trace("ECASSDOT" , trcInfo + "==================>>");
		String serverType;
		String serverModel;
		String lparId;
		String cecMt;
		String cecMs;
		// Location code is cut up as in startCECSDO(String, String); e.g. "U1234-ABC*9999-V1"
		// gives cecMt "1234-ABC", cecMs "9999" and lparId "001".
		int indexOfMinus = lparName.indexOf("-");
		int indexOfStar = lparName.lastIndexOf("*");
		int indexOfSecondMinus = lparName.lastIndexOf("-");
		serverType = lparName.substring(indexOfMinus - 4, indexOfMinus);
		serverModel = lparName.substring(indexOfMinus + 1, indexOfStar);
		cecMt =serverType + "-" + serverModel;
		cecMs = lparName.substring(indexOfStar+1, indexOfSecondMinus);
		String str =
			lparName.substring(indexOfSecondMinus + 2);
		lparId = "00" + str;

		Trace.trace("ECASSDOT", trcInfo + ": " + "serverType = " + serverType);
		Trace.trace("ECASSDOT", trcInfo + ": " + "serverModel = " + serverModel);
		Trace.trace("ECASSDOT", trcInfo + ": " + "lparId = " + lparId);
		Trace.trace("ECASSDOT", trcInfo + ": " + "cecMt = " + cecMt);
		Trace.trace("ECASSDOT", trcInfo + ": " + "cecMs = " + cecMs);



		RMCClassServiceImpl rmcClassServiceImpl = null;
		try
		{
				// A new RMC class service per call, cleaned up after the action and again in
				// finally.
				rmcClassServiceImpl = new RMCClassServiceImpl();

				// Setting the session scope
				Hashtable environment = new Hashtable();

				environment.put("sessionScope", "LC");
				rmcClassServiceImpl.setEnvironment(environment);

				// Setting the action attribute

				CtString DisplayCmd = new CtString(cmd);
				CtString DisplayCheckOut = new CtString("sdocheck.out");

				// Same argument layout as the CEC start, but with output file sdocheck.out.
				CtDataType[] inAttrArray =
				{
					new CtInt32(1), new CtString(cecMt), new CtString(cecMs), new CtString(lparId), new CtInt32(0),
						DisplayCmd, DisplayCheckOut
						,new CtString("FILE_PERM=755;FILE_OWNER=root;FILE_GROUP=system")
				};

				CtStructuredData amtDisplayInAttr = new CtStructuredData(inAttrArray);

				Map[] results = rmcClassServiceImpl.invokeAction(
    				"runCmdOnPartition", "IBM.ServiceEvent", null, 0,amtDisplayInAttr);

				CdaUtilities.cleanupRMCClassServiceImpl(rmcClassServiceImpl);

				// Returns the command's own exit code, or -1 for any RMC-level problem. Callers
				// read negative values as a communication failure.
				int cmdRc = 0;
				boolean resError = true;

  				// No reply, or a null first map, counts as an RMC error.
  				if ((results != null) && (results.length > 0) && results[0] != null )
  				{
		    		final String attrInfo = "ResponseError|Rc|RcCmd";
		    		Map argsMap = RMCJavaHelper.extractActionResult(results, attrInfo);

					traceMap(argsMap);

		    		Object aObject = argsMap.get("ResponseError");
		    		// A response error wins over any return codes.
		    		if (aObject != null)
		    		{
	    				Trace.trace("ECASSDOT", trcInfo + ": got response error: " + argsMap.get("ResponseError"));
				    resError = true;
				}
				else
				{
     					CtInt32 ctInt32 = (CtInt32)argsMap.get("Rc");
     					int returnValue = -1;

     					// Rc must be present and 0, and RcCmd present, for the command code to be
     					// used.
     					if (ctInt32 != null)
     					{
 	 					returnValue = ctInt32.getData();
	 					if (returnValue != 0)
	 					{
 		 					Trace.trace("ECASSDOT", trcInfo + ": got error rmc return code: " + returnValue);
							resError = true;
	 					}
	 					else
	 					{
	 						ctInt32 =	(CtInt32)argsMap.get("RcCmd");
	 						if (ctInt32 != null)
				    				{
     								cmdRc = ctInt32.getData();
		 						resError = false;
		 					}
		 					else
		 					{
 		 						Trace.trace("ECASSDOT", trcInfo + ": not get command return code.");
	 							resError = true;
	 						}
     					}
		 			}
		 			else
		 			{
 						Trace.trace("ECASSDOT", trcInfo + ": failed to get rmc return code.");
		 					resError = true;
		 			}

		     		}
		 	}
		 	else
		 	{
 				Trace.trace("ECASSDOT", trcInfo + ": failed to get return map when calling IBM.ServiceEvent.runCmdOnPartition()");
		 			resError = true;
		 	}

		 	//handle return text
		 	if (resError)
		 	{
 				// Every RMC-level problem collapses to -1.
 				Trace.trace("ECASSDOT", trcInfo + ": encounter rmc error. return -1.");
	 				return -1;
		 	}
		 	else
		 	{
 				Trace.trace("ECASSDOT", trcInfo + ": the return code is: " + cmdRc);

				return cmdRc;
		 	}


		}
		catch(Exception e)
		{
            Trace.trace("ECASSDOT", trcInfo + ": exception.");
            Trace.trace("ECASSDOT", getStackTraceString(e));
			return -1;
		}
		finally
		 	{
				// Runs after the explicit cleanup in the try as well, and covers the exception
				// path.
				try
				{
 					 CdaUtilities.cleanupRMCClassServiceImpl(rmcClassServiceImpl);
				}
				catch(Exception e)
				{
					Trace.trace("ECASSDOT", "SDOManager.runCmdOnLPAR():exception!");
                			Trace.trace("ECASSDOT", getStackTraceString(e));
				}
		 	}
	}

	public static boolean isFileExists(String path)
    {
   		// Existence check only; a directory at the path also counts.
   		File file = new File(path);
   		return file.exists();
    }


    private static String getStackTraceString(Exception e)
    {
        if(Trace.LEVEL >= 1) Trace.trace("ECASSDOT","->SDOManager.getStackTraceString(Exception)");
        // Exception text followed by one stack frame per line; causes are not included.
        StringBuffer sb=new StringBuffer(e.toString()+"\n");
        StackTraceElement[] ste=e.getStackTrace();
        for(int i=0;i<ste.length;i++)
        {
            sb.append(ste[i].toString()+"\n");
        }
        if(Trace.LEVEL >= 1) Trace.trace("ECASSDOT","<-SDO.getStackTraceString(Exception)");
        return sb.toString();
    }

    // Only the first result map decides the outcome.
    public static boolean checkRMCResponseCode(Map[] maps, int desiredID) throws RmcException
    {
      if ( Trace.LEVEL >= 1 ) Trace.trace("ECASSDOT","-> SDOManager.checkRMCResponseCode" );

      try
      {
      	// No ResponseError means success; an error without an id fails; an error passes only when
      	// its id equals desiredID.
      	if (maps.length > 0)
      	{
			Map argsMap = maps[0];

			// Check ResponseError
			final String responseErrorName = "ResponseError";
			String responseErrorValue =(String)argsMap.get(responseErrorName);

			// Most replies carry no error text and succeed here.
			if ( responseErrorValue == null )
        		{
            			return true;
        		}

			// Check ResponseErrorId
			final String responseErrorIdName = "ResponseErrorId";
			Integer responseErrorIdValueInteger =(Integer)argsMap.get(responseErrorIdName);

	 		// An error text without an id cannot be matched against desiredID, so it fails.
	 		if ( responseErrorIdValueInteger == null )
	 		{
            			Trace.trace("ECASSDOT","<->SDOManager.checkRMCResponseCode() ERROR:"  + responseErrorValue );
            			return false;
	 		}

			int responseErrorIdValue = responseErrorIdValueInteger.intValue();

			// Any id other than desiredID fails.
			if ( responseErrorIdValue != desiredID )
			{
 			    Trace.trace("ECASSDOT","<->SDOManager.checkRMCResponseCode() ERROR:"  +
                     responseErrorIdValueInteger + ":" + responseErrorValue );
 			    return false;
			}
			return true;
      	}
      }
      catch ( Exception e )
      {
    	Trace.trace("ECASSDOT",getStackTraceString(e));
      	return false;
      }

      // An empty array ends here and returns true. A null array throws inside the try and returns
      // false.
      if ( Trace.LEVEL >= 1 ) Trace.trace("ECASSDOT","<- SDOManager.checkRMCResponseCode" );
        return true;
	}
}

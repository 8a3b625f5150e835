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

public class SDOManager
{
    public static final String TRACE_MASKT = "ECASSDOT";

    public static final String TRACE_MASKF = "ECASSDOF";

    public static final String TRACE_MASKD = "ECASSDOD";

    private static final String CEC_SDO_LAUNCH_CMD = "/usr/lpp/searas/bin/rsCecSdoCmd.sh -s" ;

    private static final String CEC_REMOVE_FILES_CMD = "/usr/lpp/searas/bin/rsCecSdoCmd.sh -d" ;

    private static final String CEC_SDO_QUERY_CMD = "/usr/lpp/searas/bin/rsCecSdoCmd.sh -q" ;

    private static final String CEC_DISABLE_CRON_CMD = "/usr/lpp/searas/bin/rsCecSdoCmd.sh -k" ;

    private static final String CEC_ADD_CRON_CMD = "/usr/lpp/searas/bin/rsCecSdoCmd.sh -a" ;

    private static final String CEC_ENCRYPTION_KEY_CMD = "/usr/lpp/searas/bin/rsCecSdoCmd.sh -u" ;

    private static final String CEC_SDO_PRE_CHECK = "/usr/lpp/searas/bin/rsCecSdoCmd.sh -c" ;

    private static final String SDO_PROGRESS_FILE = "/var/esshmc/log/SDOProgress";

    private static final String PRIMARY_SUSPENDED_FOR_SECOND = "PRIMARY HMC SDO SUSPENDED" ;

    private static final String FINISH_PASS = " FINISHED: PASSED" ;

    private static final String FINISH_FAIL = " FINISHED: FAILED" ;

    private static final String SDO_SUSPEND = " SDO SUSPENDED" ;

    private static final String SESSION_ID = "SESSION ID: " ;

    private static final String TIMESTAMP = "BEGIN TIME : " ;

    private static final String SDO_START = " SDO STARTED" ;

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
     * The message id and its detail text are joined by "^". Both lock and intent failures reuse
     * the HEALTH_CHECK_ERR id with different text.
     */
    private static final String SET_LOCK_FAIL = "ECASDO03" + "^" + "Set lock failed." ;

    private static final String SET_INTENT_FAIL = "ECASDO03" + "^" + "Set service intent failed." ;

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

    public static final int RESET_SERVICE_INTENT_NOT_SET = -1101703422;

    private boolean isInit = true;

    private Hashtable<String, Boolean> rebootSFISuccess = new Hashtable<String, Boolean>();

    private long sdoTimeoutStart = 0;
    private int secondaryHMCStatus = 2;

    private boolean startToShow = true;

    private Hashtable<String, Boolean> encryption = new Hashtable<String, Boolean>();

    private long CommunicateTimeOutCalStart = 0;
    /**
     * 2 days = 172,800,000 ms. This and the other millisecond products here stay within int range
     * before being widened to long.
     */
    private static final long CEC_AND_CUSTOMER_SDO_TIME_OUT = 2*24*60*60*1000; // 2 days

    private static final long COMMUNICATE_TIME_OUT = 60*60*1000 ; // 1 hour

    /**
     * Used both as the age after which a progress file is restarted and as the look-back window
     * for the suspended-primary SRC.
     */
    private static final long SDO_EXPIRE_TIME = 3*24*60*60*1000; // 3 days
    private long PANEL_UPD_INTERVAL = 15*60*1000; // 15 minutes
    private long RMC_INTERVAL = 5*60*1000; // 5 minutes
    private long IML_TIMEOUT = 2*60*60*1000; // 2 hour

    private static String style = "MMM dd, yyyy h:mm:ss a z ";

    private Boolean cecSDOCompleted = null;

    private Boolean customerSDOCompleted = null;

    private Boolean cecSDOSuccess = null;

    private Boolean customerSDOSuccess = null;

    private Collection sfs = null;

    private String failDDMFileName = "/var/esshmc/log/customerfailedddm.";

    private String completeDDMFileName = "/var/esshmc/log/customercompletedddm.";

    /**
     * Iteration order matters, because the single-SF failure check looks only at the first entry.
     */
    private ArrayList<String> SF_MTMSs = new ArrayList<String>(); // include all installed SFs

    private Hashtable<String, ArrayList<String>> lparLocationCodeOfSF = new Hashtable<String, ArrayList<String>>();

    private ArrayList CECs = new ArrayList();

    private Hashtable<String, String> serverNameForLparLocationCode = new Hashtable<String, String>();

    private Hashtable<String, String> sfiMtmsForSfMtms = new Hashtable<String, String>();

    private ArrayList<String> lparLocationCodes = new ArrayList<String>();

    private Hashtable<String, ArrayList<String>> daForDaPairs = new Hashtable<String, ArrayList<String>>();

    private Hashtable<String, ArrayList<Integer>> daPairForSF = new Hashtable<String, ArrayList<Integer>>();

    private Hashtable<Integer, Integer> ddmNumForDapairs = new Hashtable<Integer, Integer>();

    private Hashtable<String, String> nodesLocationCodes = new Hashtable<String, String>();

    private int hmcNumber  ;

    private GUIProxy gui ;

    private String sessionId ;

    private Hashtable cecSDOProgress = new Hashtable();

    private Hashtable customerSDOProgress = new Hashtable();

    private Hashtable<String, String> lparManagementSystemMTMSs = new Hashtable<String, String>();

    private Hashtable<String, String> lparNames = new Hashtable<String, String>();

    private Hashtable<String, String> lparIds = new Hashtable<String, String>();

    public SDOManager(GUIProxy gui, String sessionId)
    {
        Trace.trace(TRACE_MASKT, "SDOManager()==========>>");
        this.gui = gui;
        this.sessionId = sessionId;
        Trace.trace(TRACE_MASKT, "SDOManager()===========<<");
    }

    public void doSDO() throws PanelDisplayException, CommandLineException
    {
        Trace.trace(TRACE_MASKT, "SDOManager.doSDO() ========================>>") ;
        // isInit starts true, so the first call always goes down the first-initiation path.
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
                gui.startBusyDlg(SDO_TITLE, PRE_CHECK_IN_PROCESS, "precheck");
                // Polls every RMC_INTERVAL (5 minutes) until the RMC resources are found. It gives
                // up once checkCommunicateTimeOut reports that COMMUNICATE_TIME_OUT (1 hour) has
                // passed, which allows about 12 retries.
                while (!findRMCResources())
                {
                    if (checkCommunicateTimeOut(System.currentTimeMillis()))
                    {
                        gui.endBusyDlg("precheck");
                        gui.showErrorMsg(SDO_TITLE, FIND_RMC_RSRC_ERROR, null, true);
                        return;
                    }
                    try
                    {
                        Thread.sleep(RMC_INTERVAL);
                    }
                    catch (Exception e) {}
                }
                // Resets the communicate timer so a later wait measures its hour from scratch
                // instead of inheriting the time already spent here.
                clearCommunicateTimeOut();
                int ret = lparStatus();
                // Per the branches below, 1 means the LPAR side SDO is running and 2 or 3 mean it
                // failed or was suspended. Any other value falls through to the primary-suspended
                // check.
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
                    // Secondary HMC SDO is refused when the LPAR side SDO failed or was suspended.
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
                    // Only a BE610042 SRC logged within the last SDO_EXPIRE_TIME (3 days) counts.
                    // The cutoff passed is now minus 259,200,000 ms, so older suspensions of the
                    // primary are ignored.
                    if (SDOController.doesSRCExist("BE610042", primaryMTMS, (System.currentTimeMillis() - SDOManager.SDO_EXPIRE_TIME)))
                    {
                        Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): primary HMC is suspended. do secondary SDO.") ;
                        // The primary HMC is suspended. It is needed to start hmc sdo
                        gui.endBusyDlg("precheck");
                        // A recent suspension of the primary is the only other case in which the
                        // secondary HMC SDO may start.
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
                // startSDO runs only when prepare succeeds. Otherwise doSDO just returns, with
                // whatever messages prepare produced.
                if (prepare())
                {
                    startSDO();
                }
            }

        }
        else // sdo is not first time initiated, need to handle according to different situation. new sesisonId is maybe different
        {
            Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): sdo is not first time initiated, need to handle according to different situation. new sesisonId is " + sessionId) ;

            if (isDualHMC() && !isPrimaryHMC())
            {
                // On re-entry the secondary HMC does not resume anything. It only deletes the
                // progress file, so its next start is treated as new.
                runCommand("rm " + SDO_PROGRESS_FILE, true);
                return ;
            }

            // A negative timestamp means the progress file has no readable BEGIN TIME. The file is
            // deleted and a fresh SDO is prepared and started.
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

            // A run older than SDO_EXPIRE_TIME (3 days since BEGIN TIME) is discarded and started
            // again rather than resumed.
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
            ArrayList startPoint = getSDOProgress(SESSION_ID);
            String session;
            // If the progress file exists but holds no session line, it is treated like an
            // unreadable file: delete and restart.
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
                // This is a substring test on the whole stored line. The line is rewritten only
                // when the current session id is absent from it, so a reconnect with the same
                // session changes nothing.
                if (!session.contains(sessionId))
                {
                    updateSessionIdInSDOProgress(sessionId);
                }
            }
            Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): check if there is still some SDO not finished") ;
            ArrayList starts = getSDOProgress("SDO|START");
            ArrayList finishes = getSDOProgress("SDO|FINISH");
            // Each started SDO is expected to add one FINISH line. More START than FINISH lines
            // means at least one SDO is still running or was suspended, and it is resumed rather
            // than restarted.
            if (starts.size() > finishes.size())
            {
                Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): handle SDO still running or SDO suspended: just restart to report progress and clear suspended status if needed") ;
                // Suspended markers are removed first so the resumed run reports live progress
                // instead of the old suspended state.
                removeSDOProgress("CEC|SUSPENDED");
                removeSDOProgress("CUSTOMER|SUSPENDED");
                gui.startBusyDlg(SDO_TITLE, PRE_CHECK_IN_PROCESS, "precheck");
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
                // SF_MTMSs is read here without being filled in this class body, so an empty list
                // skips locking entirely and both flags stay true.
                for (String sfmtms : SF_MTMSs)
                {
                    // Lock and service intent are set again only for SFs whose START and FINISH
                    // counts differ; finished SFs are left alone.
                    if (getSDOProgress(sfmtms+"|FINISH").size() != getSDOProgress(sfmtms+"|START").size())
                    {
                        boolean setLockSuccess = setServiceLock(sfmtms);
                        if (setLockSuccess)
                        {
                            // "&& true" keeps the flag as it is, while "&& false" clears it. Once
                            // any SF fails, the flag stays false for the rest of the loop.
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
                if (!(allsetLockSuccess && allsetIntentSuccess)) // not success
                {
                    // When both lock and intent failed, only the lock failure message is shown.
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
                        // An SF counts as failed if any of its three parts (CEC0, CEC1, CUSTOMER)
                        // has no FINISH entry. A FAILED finish line is written for each missing
                        // part, so a later pass sees them as finished.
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
                    // Counts each failed SF once, even when several of its parts failed, because
                    // failResourceMTMS is keyed by MTMS.
                    int fcecnum = 0;
                    for (Object key : SF_MTMSs)
                    {
                        if (failResourceMTMS.get(key) != null)
                        {
                            fcecnum++;
                        }
                    }
                    if (fcecnum == 0)
                    {
                        handleLPARSDOSuccess();
                    }
                    else
                    {
                        // One failed SF out of two logs BE610031 with a last argument of false. A
                        // single-SF system, or both of two SFs failing, passes true. A count above
                        // 2 logs nothing.
                        if (fcecnum == 1)
                        {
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
                        // This failure message is shown in every case inside the not-success
                        // branch, including after handleLPARSDOSuccess when no SF was marked
                        // failed.
                        gui.showErrorMsg(SDO_TITLE, LPAR_SDO_FAILED, null, false);
                    }
                    catch (Exception e){}
                }
                else
                {
                    reportProgress(null);
                }
                return ;
            }
            Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): check if only one of two SFs failed SDO") ;
            // With more than one SF, only the first SF in SF_MTMSs is checked for a recorded
            // failure. The method then returns whether or not that SF failed, so the dual-HMC
            // retry check further down is reached only for a single SF.
            if (SF_MTMSs.size() > 1) // check if only one cluster sdo failed
            {
                Iterator itr = SF_MTMSs.iterator();
                if (itr.hasNext())
                {
                    String mtms = (String)itr.next();
                    // The key joins the MTMS and FINISH_FAIL with "|". FINISH_FAIL itself starts
                    // with a space, so the pattern is "<mtms>| FINISHED: FAILED".
                    if (checkSDOProgress(mtms+"|" + FINISH_FAIL ))
                    {
                        Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): The SF " + mtms + " failed SDO last time. Re-do it and hmc sdo.") ;
                        // Both the SF's own entries and the HMC entries are dropped, so the HMC
                        // SDO is also redone after the SF is rerun.
                        removeSDOProgress(mtms);
                        removeSDOProgress("HMC");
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
            if (isDualHMC() && !checkSDOProgress("SECONDARY"))
            {
                Trace.trace(TRACE_MASKT, "SDOManager.doSDO(): no secondary HMC SDO status when dual HMC") ;
               // retry primary hmc sdo when secondary hmc is missing
               int startNum = getSDOProgress("START").size();
               int finishNum = getSDOProgress("FINISH").size();
               // Equal START and FINISH counts with no SECONDARY entry mean nothing is running on
               // this side. The primary HMC SDO is retried after its suspended marker is cleared.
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

    public static String getSessionIdNum(String session)
    {
        // Strips the fixed 16-character prefix "util.hmcsession.", so "util.hmcsession.42" gives
        // "42". A shorter string makes substring throw StringIndexOutOfBoundsException, and null
        // throws NullPointerException.
        int substrlen = "util.hmcsession.".length();
        return session.substring(substrlen);
    }

}

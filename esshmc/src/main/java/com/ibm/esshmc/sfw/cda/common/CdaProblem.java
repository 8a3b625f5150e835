/*
 * Builds eight-character SRC codes from the fixed BE9C header plus package, effector and specific
 * nibbles, and logs them as service events through openProblem. Every openProblem overload ends in
 * the seven-argument form, which picks the notification flags, the message text, a MAP callout and
 * an optional FRU. The nested Src class holds an SRC as bytes and reads or changes its concurrent
 * and maskable flag bits. CdaProblemListener follows problems opened and closed in the problem
 * manager and keeps one empty marker file per MTMS in CdaSD.UPDATE_HOME, which
 * nonMaskableProblemsPresent and maskableProblemsPresent test. One shared CdaVetoListener, created
 * lazily under the class lock, tracks the running update requests passed to notifyVetoListener and
 * saves them to a file. While requests are tracked, it can silence or veto new problems on the
 * systems being updated, as rsCdaUtilities.sh rules decide.
 */
package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.esshmc.pa.util.MMFru;
import com.ibm.esshmc.pa.util.MMServiceEvent;
import com.ibm.esshmc.sfw.cda.req.CdaHmcUpdateRequestMgr;
import com.ibm.esshmc.sfw.cda.req.CdaManager;
import com.ibm.esshmc.sfw.cda.req.CdaRequest;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemFilter;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class CdaProblem {
    /**
     * Trace masks passed to the CdaTrace and CdaProblemTrace calls in this class: TRACE_MASKT
     * marks the main flow and TRACE_MASKD marks detail entries such as per-problem dumps.
     */
    private final static String TRACE_MASKT = "ECDAPBMT";
    private final static String TRACE_MASKF = "ECDAPBMF";
    private final static String TRACE_MASKD = "ECDAPBMD";
    /**
     * Banners openProblem writes to the trace: the first before logging any problem SRC, the
     * second before logging the success SRC.
     */
    private final static String PROBLEM_EYE_CATCHER = "   #####<<<<<<<<<<-OPEN PROBLEM->>>>>>>>>>#####";
    private final static String CALL_HOME_SUCCESS_EYE_CATCHER = "   #####<<<<<<<<<<-UPDATE SUCCESSFULL - CALLING HOME->>>>>>>>>>#####";

    /* ************* CONSTANTS SECTION ******************* */
    public final static String CN = "CdaProblem";

    /* Calling Home SRC */
    public static String SRC_CDA_SUCESSFUL="BEFCDA00";
    /**
     * Every CDA SRC starts with these four characters. addMap, propertyChange and both problem
     * filters compare only the first four characters of a value against it to decide whether a
     * problem belongs to CDA.
     */
    public static String SRC_CDA_HEADER="BE9C";
    /**
     * Character offsets in the eight-character SRC string: 0 to 3 hold the header, 4 the package
     * nibble, 5 the effector nibble, and 6 and 7 the specific pair. For example, in BE9C100E the
     * package is 1, the effector 0 and the specific pair 0E.
     */
    public static int POSITION_PKG_NIBBLE=4;
    public static int POSITION_ELM_NIBBLE=5;
    public static int POSITION_SPC_NIBBLE=6;

    /* pkg */
    public final static String SRC_NIBPKG_LIB = "0";
    /**
     * Package nibble values, read back by Src.getPackageNibble and compared ignoring case. Several
     * names share one value: SFI and DA are both 6, and logic error, request and framework are all
     * E. A comparison against one of these names therefore also matches the others.
     */
    public final static String SRC_NIBPKG_PREVERIFY = "1";
    public final static String SRC_NIBPKG_PACKAGE_HMC = "2";
    public final static String SRC_NIBPKG_DISTRIBUTE = "3";
    public final static String SRC_NIBPKG_PACKAGE_SQ = "4";
    public final static String SRC_NIBPKG_PACKAGE_AIX = "5";
    public final static String SRC_NIBPKG_PACKAGE_SFI = "6";
    public final static String SRC_NIBPKG_PACKAGE_DA = "6";
    public final static String SRC_NIBPKG_PACKAGE_HA = "7";
    public final static String SRC_NIBPKG_PACKAGE_SE = "8";
    public final static String SRC_NIBPKG_PACKAGE_POWER = "9";
    public final static String SRC_NIBPKG_PACKAGE_DDM = "A";
    public final static String SRC_NIBPKG_LOGIC_ERROR = "E";
    public final static String SRC_NIBPKG_REQ = "E";
    public final static String SRC_NIBPKG_SFW = "E";
    public final static String SRC_NIBPKG_UNKNOW_ERROR = "F";

    /* eff */
    public final static String SRC_NIBEFF_PACKAGE_SETUP = "0";
    /**
     * Effector nibble values for the single character at POSITION_ELM_NIBBLE; the FREE names mark
     * values that are given no meaning here.
     */
    public final static String SRC_NIBEFF_PACKAGE_IMAGE = "1";
    public final static String SRC_NIBEFF_PACKAGE_INSTALL = "2";
    public final static String SRC_NIBEFF_FREE_3="3";
    public final static String SRC_NIBEFF_APPLICATION_DEACTIVATE = "4";
    public final static String SRC_NIBEFF_ELEMENT_DEACTIVATE = "5";
    public final static String SRC_NIBEFF_ELEMENT_INSTALL = "6";
    public final static String SRC_NIBEFF_ELEMENT_ACTIVATE = "7";
    public final static String SRC_NIBEFF_APPLICATION_ACTIVATE = "8";
    public final static String SRC_NIBEFF_FREE_9="9";
    public final static String SRC_NIBEFF_PACKAGE_POST = "A";
    public final static String SRC_NIBEFF_ACTIVATE_PRE = "B";
    public final static String SRC_NIBEFF_ACTIVATE_POST = "C";
    public final static String SRC_NIBEFF_FREE_D="D";
    public final static String SRC_NIBEFF_FREE_E="E";
    public final static String SRC_NIBEFF_UNKNOW_ERROR = "F";

    /* spec */
    public final static String SRC_NIBSPEC_UNKNOWN_ERROR = "3F";

    /**
     * The String constructor of Src stores this value when its input cannot be converted. Its
     * package and effector characters are F, which is the condition setPackageNibble and
     * setEffectorNibble require before they write.
     */
    public final static String SRC_EMPTY = "BE9CFFFF";
    /**
     * Hex strings turned into byte masks in each Src constructor. They are not final, so a change
     * here affects only Src objects built afterwards. isSrcSetConcurrent and isSrcMaskable test
     * only the first nonzero byte of each mask.
     */
    public static String CONCURRENT_BIT_MASK = "00000080";
    public static String MASKABLE_ERROR_BIT_MASK = "00000040";

    // FRAMEWORK UPDATE STEP
    public final static String SRC_NIBEFF_FRAMEWORK_INIT = "0";
    /**
     * Effector values for framework steps. They reuse the characters 0 to 7 of the effector list
     * above, so the package nibble decides which list applies.
     */
    public final static String SRC_NIBEFF_FRAMEWORK_SERVICE_ACTION = "1";
    public final static String SRC_NIBEFF_FRAMEWORK_STATE_ENGINE = "2";
    public final static String SRC_NIBEFF_FRAMEWORK_AUTO_SELECTION = "3";
    public final static String SRC_NIBEFF_FRAMEWORK_UPDATE_BUNDLE = "4";
    public final static String SRC_NIBEFF_FRAMEWORK_UPDATE_GROUP = "5";
    public final static String SRC_NIBEFF_FRAMEWORK_UPDATE_PACKAGE = "6";
    public final static String SRC_NIBEFF_FRAMEWORK_UPDATE_TEAM = "7";

    // GENERAL PROBLEM
    public final static String SRC_NIBSPEC_USER_CANCELED_REQUEST = "00";
    /**
     * Specific pair values only have meaning per package, and the same pair can mean different
     * things under different packages. For example, 0F is used by updateable elements, by AIX SFI
     * and by preverify. For that reason changeMessage checks the package nibble before it looks at
     * the pair.
     */
    public final static String SRC_NIBSPEC_GENERIC_CDA_PROBLEM = "01";
    /**
     * 3E is also the value of SRC_NIBSPEC_HMC_FAILURE_RECOVERY further down.
     */
    public final static String SRC_NIBSPEC_LPAR_STATUS_COMMUNICATION_ERROR = "3E";
    public final static String SRC_NIBSPEC_FRAMEWORK_CCFW_ERROR = "02";
    public final static String SRC_NIBSPEC_FRAMEWORK_CDA_HOME_FS_FULL = "03";
    public final static String SRC_NIBSPEC_FRAMEWORK_EFFECTOR_ERROR = "04";
    public final static String SRC_NIBSPEC_FRAMEWORK_PRE_REQ_CHECK_ERROR = "05";

    /* ************* Updateable Element Problems SRC NIBBLES ******************* */
    public final static String SRC_NIBSPEC_UPDATEABLE_ELEMENT_WARMSTART = "06";
    /**
     * changeMessage takes the host adapter pairs it maps to adapter texts from this group, and
     * only when the package nibble is SRC_NIBPKG_PACKAGE_HA.
     */
    public final static String SRC_NIBSPEC_UPDATEABLE_ELEMENT_VARY_OFF_FAILED = "07";
    public final static String SRC_NIBSPEC_UPDATEABLE_ELEMENT_VARY_ON_FAILED = "08";
    public final static String SRC_NIBSPEC_UPDATEABLE_ELEMENT_FAST_LOAD_FAILED = "09";
    public final static String SRC_NIBSPEC_UPDATEABLE_ELEMENT_NOT_UPDATEABLE = "0A";
    public final static String SRC_NIBSPEC_UPDATEABLE_ELEMENT_NOT_UPDATEABLE_CUIR_DISABLED = "0C";
    public final static String SRC_NIBSPEC_UPDATEABLE_ELEMENT_QUIESCE_FAILED = "0B";
    public final static String SRC_NIBSPEC_UPDATEABLE_ELEMENT_RESUME_FAILED = "0E";
    public final static String SRC_NIBSPEC_UPDATEABLE_ELEMENT_DUAL_CLUSTER_NOT_OPERATIONAL = "0D";
    public final static String SRC_NIBSPEC_UPDATEABLE_ELEMENT_RECOVERY_IN_PROGRESS = "0F";
    public final static String SRC_NIBSPEC_UPDATEABLE_ELEMENT_FENCED_DURING_FASTLOAD = "0G";

    /* ************* AIX SFI Package Problems SRC NIBBLES ******************* */
    public final static String SRC_NIBSPEC_AIX_SFI_UNKNOWN_PACKAGE_ERROR = "0F";
    public final static String SRC_NIBSPEC_AIX_SFI_QUIESCE_ERROR = "10";
    public final static String SRC_NIBSPEC_AIX_SFI_SET_NORSSTART_ERROR = "11";
    public final static String SRC_NIBSPEC_AIX_SFI_BOOT_AIX_ONLY_ERROR = "12";
    public final static String SRC_NIBSPEC_AIX_SFI_RESET_NORSSTART_ERROR = "13";
    public final static String SRC_NIBSPEC_AIX_SFI_INSTALL_ERROR = "14";
    public final static String SRC_NIBSPEC_AIX_SFI_RESUME_ERROR = "15";
    public final static String SRC_NIBSPEC_AIX_SFI_SHUTDOWN_ERROR = "16";
    public final static String SRC_NIBSPEC_AIX_SFI_QUERY_RUNNING_LEVEL_ERROR = "17";
    public final static String SRC_NIBSPEC_AIX_SFI_CHECKING_CPSS_UP_ERROR = "18";
    public final static String SRC_NIBSPEC_AIX_SFI_FLASH_NVC_ERROR = "19";
    public final static String SRC_NIBSPEC_AIX_SFI_QUERY_CODE_LEVEL = "1A";
    // SRC_NIBSPEC_AIX_SFI_INVALID_NVC_CONFIG shares its value with SRC_NIBSPEC_SQ_FLASH_WRITE_ERROR
    public final static String SRC_NIBSPEC_AIX_SFI_INVALID_NVC_CONFIG = "1B";

    /* ************* SQUADRON Hypervisor Package Problems SRC NIBBLES ******************* */
    public final static String SRC_NIBSPEC_SQ_FLASH_WRITE_ERROR = "1B";
    public final static String SRC_NIBSPEC_SQ_LIBRARY_ACCESS_ERROR = "1C";
    public final static String SRC_NIBSPEC_SQ_DEEP_IPL_ERROR = "1D";
    public final static String SRC_NIBSPEC_SQ_BACK_LEVEL_IPL_ERROR = "1E";
    public final static String SRC_NIBSPEC_SQ_LPAR_BOOT_ERROR = "1F";
    public final static String SRC_NIBSPEC_SQ_POWER_OFF_ERROR = "22";
    public final static String SRC_NIBSPEC_SQ_POWER_ON_ERROR = "23";
    public final static String SRC_NIBSPEC_SQ_CHANGE_BOOT_SIDE = "24";
    public final static String SRC_NIBSPEC_SQ_INVALID_UPGRADE_ATTEMPT = "25";

    /* ************* IBM.Serverpower Package Problems SRC NIBBLES ******************* */
    public final static String SRC_NIBSPEC_POWER_LIBRARY_ACCESS_ERROR = "20";
    public final static String SRC_NIBSPEC_POWER_ACTIVATE_ERROR = "21";

    /* ************* CDA Recovery Problems SRC NIBBLES ******************* */
    public final static String SRC_NIBSPEC_HMC_FAILURE_RECOVERY="3E";


    /* ************* PREVERIFY Problems SRC NIBBLES ******************* */
    public final static String SRC_NIBSPEC_PREVERIFY_HMC_FILE_SYSTEM_FULL = "0E";
    /**
     * Preverify pairs, read under package nibble 1. changeMessage supplies a specific text for the
     * pairs 02 to 0F and for 13. For the other pairs here, the caller's message is kept.
     */
    public final static String SRC_NIBSPEC_PREVERIFY_HMC_VPD_ERROR = "0F";
    public final static String SRC_NIBSPEC_PREVERIFY_LPAR_POWER_ON_MISCONFIGURED = "02";
    public final static String SRC_NIBSPEC_PREVERIFY_PRIVATE_NETWORK_MISCONFIGURED = "03";
    public final static String SRC_NIBSPEC_PREVERIFY_STORAGE_FACILITY_MISCONFIGURED = "04";
    public final static String SRC_NIBSPEC_PREVERIFY_LFT_MISCONFIGURED = "05";
    public final static String SRC_NIBSPEC_PREVERIFY_LPAR_QUERY_ERROR = "06";
    public final static String SRC_NIBSPEC_PREVERIFY_LPAR_RUNNING_FROM_HMC_ERROR = "07";
    public final static String SRC_NIBSPEC_PREVERIFY_LPAR_RUNNING_FROM_RMC_ERROR = "08";
    public final static String SRC_NIBSPEC_PREVERIFY_ESS_SERVER_ERROR = "09";
    public final static String SRC_NIBSPEC_PREVERIFY_ESS_SERVER_PARTITION_ERROR = "0A";
    public final static String SRC_NIBSPEC_PREVERIFY_ESS_STORAGE_FACILITY_PARTITION_ERROR = "0B";
    public final static String SRC_NIBSPEC_PREVERIFY_ESS_STORAGE_FACILITY_IMAGE_ERROR = "0C";
    public final static String SRC_NIBSPEC_PREVERIFY_DUAL_IML_ERROR = "0D";
    public final static String SRC_NIBSPEC_PREVERIFY_FSP_PASSWORD_ERROR = "10";
    public final static String SRC_NIBSPEC_PREVERIFY_POWER_OFF_POLICY_ERROR = "11";
    public final static String SRC_NIBSPEC_PREVERIFY_DACHECKLOADSTATE_ERROR = "12";
    public final static String SRC_NIBSPEC_PREVERIFY_ESSRANKBUG_ERROR = "13";
    public final static String SRC_NIBSPEC_PREVERIFY_FSP_IP_ERROR = "14";
    public final static String SRC_NIBSPEC_PREVERIFY_POWER_COMPONENT_ERROR = "15";
    public final static String SRC_NIBSPEC_PREVERIFY_PINNED_DATA_ERROR = "16";
    public final static String SRC_NIBSPEC_PREVERIFY_BATTERY_CHARGING_ERROR = "17";
    public final static String SRC_NIBSPEC_PREVERIFY_DA_RESOURCE_ERROR = "18";
    public final static String SRC_NIBSPEC_PREVERIFY_BATTERY_CONNECTED_ERROR = "1A";
    public final static String SRC_NIBSPEC_PREVERIFY_ELA_DA_LOOP_ERROR = "1B";

    /* ************* POSTVERIFY Problems SRC NIBBLES ******************* */
    public final static String SRC_NIBSPEC_POSTVERIFY_LPAR_FENCED = "25";
    /**
     * Postverify pairs. 25 is also the value of SRC_NIBSPEC_SQ_INVALID_UPGRADE_ATTEMPT, and only
     * the package nibble separates the two.
     */
    public final static String SRC_NIBSPEC_POSTVERIFY_LPAR_SERVICE = "26";
    public final static String SRC_NIBSPEC_POSTVERIFY_LPAR_FENCED_AND_SERVICE = "27";

    /**
     * Default service event text. changeMessage returns exactly this string when it has no
     * specific text, and openProblem compares against it, ignoring case, to tell the two cases
     * apart. A specific message that equals it is treated as no match.
     */
    protected static String PROBLEM_GENERIC_MESSAGE = "CDA aborted, check for any open problem.";
    /**
     * Texts that changeMessage picks for preverify SRCs; openProblem uses them in place of any
     * message the caller passed.
     */
    public final static String PROBLEM_MESSAGE_HMC_FILE_SYSTEM_FULL = "HMC file system verification: One or more HMC file system exceeded 90% of usage.";
    public final static String PROBLEM_MESSAGE_HMC_VPD_ERROR = "HMC VPD Verification error: No HMC RMC object returned from the query";
    public final static String PROBLEM_MESSAGE_LPAR_POWER_ON_MISCONFIGURED = "Partitions configuration verification error: One or more partition is not configured to 'AutoStart'";
    public final static String PROBLEM_MESSAGE_PRIVATE_NETWORK_MISCONFIGURED = "Management network configuration verification error: The private network is not configured to manage the Storage Facilities";
    public final static String PROBLEM_MESSAGE_STORAGE_FACILITY_MISCONFIGURED = "Storage Facility configuration error: Storage Facility installation status incorrect";
    public final static String PROBLEM_MESSAGE_LFT_MISCONFIGURED = "Large File Transfer configuration verification error: The configuration does not allow LFT operations";
    public final static String PROBLEM_MESSAGE_LPAR_QUERY_ERROR = "Communication verification error: RMC error trying to manage the Storage Facility";
    public final static String PROBLEM_MESSAGE_LPAR_RUNNING_FROM_HMC_ERROR = "LPAR - HMC communication error: According to HMC the LPARs are not reported running.";
    public final static String PROBLEM_MESSAGE_LPAR_RUNNING_FROM_RMC_ERROR = "LPAR - RMC communication error: According to RMC the LPARs are not reported running.";
    public final static String PROBLEM_MESSAGE_ESS_SERVER_ERROR = "RMC communication verification error: Can not communicate with EssServer";
    public final static String PROBLEM_MESSAGE_ESS_SERVER_PARTITION_ERROR = "RMC communication verification error: Can not communicate with EssServerPartition";
    public final static String PROBLEM_MESSAGE_ESS_STORAGE_FACILITY_PARTITION_ERROR = "RMC communication verification error:" +
            " Can not communicate with EssStorageFacilityPartition";
    public final static String PROBLEM_MESSAGE_ESS_STORAGE_FACILITY_IMAGE_ERROR = "RMC communication verification error:" +
            " Can not communicate with EssStorageFacilityImage";
    public final static String PROBLEM_MESSAGE_DUAL_IML_ERROR = "CPSS state verification: One or more server is not on line";
    public final static String PROBLEM_MESSAGE_ESS_RANK_BUG_ERROR = "CDA Cannot do a CCL Update: Only 1 EssRank found" +
            " and the SFI VRMF is below bundle 355";
    public final static String PROBLEM_MESSAGE_FSP_IP_ERROR = "FSP IP address was not assigned by this HMC";
    public final static String PROBLEM_MESSAGE_POWER_COMPONENT_ERROR = "One or more power components are not in a good state for a power firmware update";
    public final static String PROBLEM_MESSAGE_INVALID_UPGRADE_ATTEMPT = "The selected bundle requires the Squadrons upgrade utility to be used to upgrade the managed systems' firmware";
    public final static String PROBLEM_MESSAGE_NOT_AN_UPGRADE = "The selected bundle does not contain a Squadrons package upgrade, so it cannot be used within the upgrade utility";
    public final static String PROBLEM_MESSAGE_PINNED_DATA_ERROR = "Pinned data was found on SFI ";
    public final static String PROBLEM_MESSAGE_BATTERY_CHARGING_ERROR = "Battery charging is in progress on SFI ";
    public final static String PROBLEM_MESSAGE_DA_RESOURCE_ERROR = "One or more DAs are in a bad state on SFI ";

    /**
     * Adapter skip texts with no CUIR or fast code load capability; changeMessage does not pick
     * these.
     */
    public static String MSG_HA_DOES_NOT_SUPPORT_CUIR_AND_FCL =
            "CDA skipped this adapter, it does not have Fast Code Load or CUIR capabilities.";
    public static String MSG_HA_DOES_NOT_SUPPORT_CUIR_AND_FCL_DISABLED =
            "CDA skipped this adapter, it does not have Fast Code Load or CUIR capabilities," +
            " CUIR Support is disabled from the HMC.";

    /**
     * Texts that changeMessage picks for host adapter SRCs. The choice depends only on the
     * specific pair, not on the maskable flag of the SRC.
     */
    public final static String PROBLEM_MESSAGE_HA_MASKABLE_CUIR =
            "CDA skipped this adapter, could not quiesce this HA or its ports.";
    public final static String PROBLEM_MESSAGE_HA_MASKABLE_FASTLOAD =
            "CDA skipped this adapter, fastload failed on this HA.";
    public final static String PROBLEM_MESSAGE_HA_NONMASKABLE_CUIR =
            "CDA suspended, could not resume this HA or its ports.";
    public final static String PROBLEM_MESSAGE_HA_MASKABLE_MIXED_TOPOLOGY =
            "CDA skipped this adapter, could not perform fastload or CUIR on this adapter.";
    public final static String PROBLEM_MESSAGE_HA_MASKABLE_CUIR_DISABLED_ON_HMC =
            "CDA skipped this adapter, CUIR Support is Disabled on HMC. Please Enable this in Service Utilities and retry update.";
    public final static String PROBLEM_MESSAGE_HA_NONMASKABLE_DUAL_CLUSTER_NOT_OPERATIONAL =
            "CDA suspended, Dual Cluster not Operational. Please check if cecs are down.";

    /********** Notification Parameters *************/
    private static String CALL_HOME_NOTIFY_DISABLED = "No Call Home or Customer Notify Required - disabled by code update process";
    protected static String problemMapDescription;
    /**
     * Values passed to MMServiceEvent for its two notification arguments; openProblem only ever
     * passes one of these two strings.
     */
    protected static String NOTIFY = "yes";
    protected static String DO_NOT_NOTIFY = "no";

    public static String PROBLEM_PRIORITY_HIGH = "H";
    public static String PROBLEM_PRIORITY_MEDIUM = "M";
    public static String PROBLEM_PRIORITY_LOW = "L";

    /**
     * Marker file prefixes in CdaSD.UPDATE_HOME. putProblemInFile writes one empty file per MTMS
     * named prefix + '_' + MTMS, and the ProblemsPresent methods test for that name. Neither
     * prefix starts with the other, so getExistingFiles never mixes the two sets.
     */
    protected final static String PROBLEM_FILE = ".openproblem.cda";
    protected final static String MASKABLE_PROBLEM_FILE = ".maskableproblem.cda";
    /**
     * If this file exists when a CdaProblemListener is built,
     * CdaHmcUpdateRequestMgr.openProblemFromTouchFile is called.
     */
    public final static String SUPPRESS_PROBLEM_FILE = ".supressproblems.cda";
    /**
     * Stores the running requests as properties, mapping target MTMS to step name. CdaVetoListener
     * rewrites it on each change and deletes it when no request is left.
     */
    protected final static String CDA_IS_RUNNING_FILE = ".cdainprogress.cda";
    /**
     * When this file exists in CdaSD.UPDATE_HOME, vetoableChange mails the details of each problem
     * opened on a system under update.
     */
    protected final static String REPORT_SRC_FILE = "reportSRCs";

     /**
      * Runs the daily code level collection script through mmhmccmd and returns its exit code. The
      * result is 0 on success, the script's nonzero code on failure, and -1 when building or
      * running the process throws. openProblem calls it before logging the success SRC.
      */
     public static int collectLevels()
    {
        final String METHOD_NAME = "collectLevels";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME,"");

        // This stays -1 only when an exception stops the process from returning a code.
        int result = -1;

        ProcessRunner reportProcess;
        try
        {
            reportProcess = new ProcessRunner(CdaSD.SCRIPT_PATH+"mmhmccmd /etc/cron.daily/cron-collectLevels");
            result = reportProcess.run();
            if (result == 0)
            {
                CdaTrace.entry(TRACE_MASKT,CN,METHOD_NAME,"Collect code levels successful!");
            }
            else
            {
                CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Unable to collect code levels: "+reportProcess.getError());
            }
        } catch (Exception e1)
        {
            CdaTrace.error(TRACE_MASKT,CN,METHOD_NAME,"Exception caught gathering code levels",e1);
        }

        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME,"Result: "+result);
        return result;
    }


    /**
     * Logs a problem with the generic specific pair 01 in place of the pair from the exception's
     * SRC, so SRCs that differ only in that pair all log the same code. The exception's own SRC is
     * not logged.
     */
    public static void openGenericProblem(String mtms, CdaException anException) throws CdaException
    {
        final String METHOD_NAME = "openProblem";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, mtms+" , " + anException.getMessage());

        Src theSrcAtFault = anException.srcCode;
        // Keeps the first six characters (header, package and effector) and appends 01; for
        // example, BE9C3714 becomes BE9C3701. The concurrent and maskable flags are then copied
        // from the original SRC, whatever the appended characters had set them to.
        Src theGenericSRC = new Src(theSrcAtFault.getSrcValue().substring(0,6)+"01");
        theGenericSRC.setConcurrentNibble(theSrcAtFault.isSrcSetConcurrent());
        theGenericSRC.setMaskableNibble(theSrcAtFault.isSrcMaskable());
        // open generic problem
        openProblem(mtms, theGenericSRC, PROBLEM_GENERIC_MESSAGE, true, true);

        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");

        return;
    }

    /**
     * The overloads from here down only fill in defaults and trace. Without a message they pass
     * PROBLEM_GENERIC_MESSAGE, and without flags they pass notify and doNotNotify as true. Every
     * chain ends in the seven-argument openProblem, and any CdaException from logging propagates
     * unchanged.
     */
    public static void openProblem(String mtms, CdaException anException) throws CdaException
    {
        final String METHOD_NAME = "openProblem";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, mtms+" , " + anException.getMessage());

        openProblem(mtms, anException.srcCode, PROBLEM_GENERIC_MESSAGE, true, true);

        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");

        return;
    }
    public static void openProblem(String mtms, CdaException anException, MMFru fru) throws CdaException
    {
        final String METHOD_NAME = "openProblem";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, mtms+" , " + anException.getMessage());

        openProblem(mtms, anException.srcCode, PROBLEM_GENERIC_MESSAGE, true, true, fru);

        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");

        return;
    }

    public static void openProblem(String mtms, CdaException anException, String message) throws CdaException
    {
        final String METHOD_NAME = "openProblem";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, mtms+" , " + anException.getMessage() + " , " + message);

        openProblem(mtms, anException.srcCode, message, true, true);

        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");

        return;
    }

    /**
     * notify only matters for the success SRC BEFCDA00, where it turns call home on; doNotNotify
     * is passed through as the service event's second notification flag.
     */
    public static void openProblem(String mtms, CdaException anException, boolean notify, boolean doNotNotify) throws CdaException
    {
        final String METHOD_NAME = "openProblem";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, mtms+" , " + anException.getMessage() + " , " + String.valueOf(notify) + " , " + String.valueOf(doNotNotify));

        openProblem(mtms, anException.srcCode, PROBLEM_GENERIC_MESSAGE, notify, doNotNotify);

        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");

        return;
    }


    public static void openProblem(String mtms, CdaException anException, String message, boolean notify, boolean doNotNotify) throws CdaException
    {
        final String METHOD_NAME = "openProblem";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, mtms+" , " + anException.getMessage() + " , " + message + " , " + String.valueOf(notify) + " , " + String.valueOf(doNotNotify));

        openProblem(mtms, anException.srcCode, message, notify, doNotNotify);

        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");

        return;
    }

    public static void openProblem(String mtms, Src theSrcCode) throws CdaException
    {
        final String METHOD_NAME = "openProblem";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, mtms+" , " + theSrcCode);

        openProblem(mtms, theSrcCode, PROBLEM_GENERIC_MESSAGE, true, true);

        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");

        return;
    }


    public static void openProblem(String mtms, Src theSrcCode, String message) throws CdaException
    {
        final String METHOD_NAME = "openProblem";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, mtms+" , " + theSrcCode + " , " + message);

        openProblem(mtms, theSrcCode, message, true, true);

        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");

        return;
    }


    public static void openProblem(String mtms, Src theSrcCode, boolean notify, boolean doNotNotify) throws CdaException
    {
        final String METHOD_NAME = "openProblem";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, mtms+" , " + theSrcCode + " , " + String.valueOf(notify) + " , " + String.valueOf(doNotNotify));

        openProblem(mtms, theSrcCode, PROBLEM_GENERIC_MESSAGE, notify, doNotNotify);

        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");

        return;
    }

    /**
     * Adds a null FRU, and the next overload adds a null partition name; the seven-argument form
     * skips both.
     */
    public static void openProblem (String mtms, Src theSrcCode, String message, boolean notify, boolean doNotNotify) throws CdaException
    {
        final String METHOD_NAME = "openProblem";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, mtms+" , " + theSrcCode + " , " + message + " , " + String.valueOf(notify) + " , " + String.valueOf(doNotNotify));
        openProblem (mtms, theSrcCode, message, notify, doNotNotify, null);
        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
    }
    public static void openProblem (String mtms, Src theSrcCode, String message, boolean notify, boolean doNotNotify, MMFru fru) throws CdaException
    {
        final String METHOD_NAME = "openProblem";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, mtms+" , " + theSrcCode + " , " + message + " , " + String.valueOf(notify) + " , " + String.valueOf(doNotNotify));

        openProblem (mtms, theSrcCode, message, notify, doNotNotify, fru, null);

        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
    }

    /**
     * Builds and logs the service event. Call home is requested only for the success SRC. The text
     * comes from changeMessage when it knows the SRC, addMap adds a MAP callout for CDA SRCs, and
     * a failed log raises CdaException. theSrcCode must not be null, since its value is read at
     * once.
     */
    public static void openProblem (String mtms, Src theSrcCode, String message, boolean notify, boolean doNotNotify, MMFru fru, String partitionName) throws CdaException
    {
        boolean doNotifyCallHome;
        String useNotification;
        String useDoNotNotify;

        final String METHOD_NAME = "openProblem";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, mtms+" , " + theSrcCode + " , " + message + " , " + String.valueOf(notify) + " , " + String.valueOf(doNotNotify) + partitionName);

        // Call home needs both notify and the success SRC. For example, notify true with BEFCDA00
        // gives yes, while notify true with BE9C1002 gives no.
        if ((notify == true && theSrcCode.getSrcValue().equalsIgnoreCase(SRC_CDA_SUCESSFUL)))
             doNotifyCallHome = true;
        else
            doNotifyCallHome = false;

        if (doNotifyCallHome)
        {
            useNotification = NOTIFY;
        }
        else
        {
            useNotification = DO_NOT_NOTIFY;
        }

        // doNotNotify maps straight to yes or no and does not depend on the SRC.
        if(doNotNotify)
            useDoNotNotify = NOTIFY;
        else
            useDoNotNotify = DO_NOT_NOTIFY;


        CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "opening problem (" + mtms + ",Microcode-rs-hmc_cda, com.ibm.esshmc.sfw.cda.common.CdaProblem.java," +
                                theSrcCode.getSrcValue().toUpperCase() + "," + useNotification + "," +  useDoNotNotify + ")");

        // The SRC is upper-cased when passed to the event, while the comparisons above and in
        // addMap ignore case.
        MMServiceEvent myServiceEvent = new MMServiceEvent(mtms,
                                                            "Microcode-rs-hmc_cda",
                                                            "com.ibm.esshmc.sfw.cda.common.CdaProblem.java",
                                                            theSrcCode.getSrcValue().toUpperCase(),
                                                            useNotification,
                                                            useDoNotNotify);

       // A specific text from changeMessage takes precedence over the caller's message; the
       // caller's message is kept only when changeMessage returns the generic text.
       String changedMessage = changeMessage(theSrcCode);

       if (!changedMessage.equalsIgnoreCase(PROBLEM_GENERIC_MESSAGE))
       {
           message = changedMessage;
       }

       // message is null here only when the caller passed null and changeMessage had no specific
       // text.
       if (message != null)
        {
            myServiceEvent.setText(message);
        }
        else
        {
            myServiceEvent.setText(PROBLEM_GENERIC_MESSAGE);
        }
        if (partitionName != null)
        {
            myServiceEvent.setPartitionName(partitionName);
        }
        // see if it is a cda problem if so add the MAP
        addMap(mtms, myServiceEvent, theSrcCode);
        // The optional FRU is added after the MAP callout, so a CDA SRC that gets a MAP carries
        // the MAP first.
        if (fru != null)
        {
            CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,"Adding Fru:" + fru.getLocationCode());
            myServiceEvent.addFru(fru);
        }
        // Only the success SRC triggers collectLevels. Its result is not checked, so a failed
        // collection does not stop the event from being logged.
        if ( theSrcCode.getSrcValue().equalsIgnoreCase(SRC_CDA_SUCESSFUL))
        {
            // collect code levels
            collectLevels();
            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, CALL_HOME_SUCCESS_EYE_CATCHER);
        }
        else
        {
            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, PROBLEM_EYE_CATCHER + " : " + theSrcCode.getSrcValue() + " : ");
        }
        //Log Open Problem
        int returnCode = myServiceEvent.logError();
        // Any nonzero return code becomes a CdaException with a fixed message; the code itself
        // appears only in the trace.
        if (returnCode != 0)
        {
            CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Error when opening the problem: RC =" + String.valueOf(returnCode));
            throw new CdaException("Could not open the problem");
        }
        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
    }

    /**
     * Joins header, package, effector and specific values, then forces the two flags. For example,
     * package 1, effector 0 and pair 0E start as BE9C100E before the flags are applied. The
     * argument lengths are not checked, and a wrong length shifts every later position that the
     * Src getters read.
     */
    public static String generateCdaSrc (String newPkgNibble, String newEffNibble, boolean isConcurrent, boolean isMaskable, String newSpecNibbles)
    {
        final String METHOD_NAME = "generateCdaSrc";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, newPkgNibble + newEffNibble + String.valueOf(isConcurrent) + String.valueOf(isMaskable) + newSpecNibbles);

        Src anewSrc = new Src(SRC_CDA_HEADER+newPkgNibble+newEffNibble+newSpecNibbles);
        anewSrc.setConcurrentNibble(isConcurrent);
        anewSrc.setMaskableNibble(isMaskable);
        String result = anewSrc.getSrcValue();

        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, result);
        return result;
    }


    /**
     * Same assembly as generateCdaSrc, but returns the byte array held by the new Src instead of
     * its string form.
     */
    public static byte[] generateByteCdaSrc(String newPkgNibble, String newEffNibble, boolean isConcurrent, boolean isMaskable, String newSpecNibbles)
    {
        final String METHOD_NAME = "generateByteCdaSrc";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, newPkgNibble + newEffNibble + String.valueOf(isConcurrent) + String.valueOf(isMaskable) + newSpecNibbles);

        Src anewSrc = new Src(SRC_CDA_HEADER+newPkgNibble+newEffNibble+newSpecNibbles);
        anewSrc.setConcurrentNibble(isConcurrent);
        anewSrc.setMaskableNibble(isMaskable);
        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, anewSrc.getSrcValue());
        return anewSrc.getByteSrcValue();
    }

    /**
     * True when the marker file for this MTMS exists. The name replaces '*' in the MTMS with '-'.
     * putProblemInFile writes these files under keys built in addProblem, which replaces '/' with
     * '-'. A null mtms throws.
     */
    public static boolean nonMaskableProblemsPresent(String mtms) throws CdaException
    {
        final String METHOD_NAME = "nonMaskableProblemsPresent";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME,"");
        boolean result = false;
        File fileLock = new File (CdaSD.UPDATE_HOME + "/" + PROBLEM_FILE + "_" + mtms.replace('*', '-'));
        if (fileLock.exists())
            result = true;
        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, String.valueOf(result));
        return result;
    }

    /**
     * Maskable counterpart of nonMaskableProblemsPresent, built the same way from
     * MASKABLE_PROBLEM_FILE.
     */
    public static boolean maskableProblemsPresent(String mtms) throws CdaException
    {
        final String METHOD_NAME = "maskableProblemsPresent";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME,"");
        boolean result = false;
        File fileLock = new File (CdaSD.UPDATE_HOME + "/" + MASKABLE_PROBLEM_FILE + "_" + mtms.replace('*', '-'));
        if (fileLock.exists())
            result = true;
        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, String.valueOf(result));
        return result;
    }

    /**
     * Adds a MAP callout FRU, chosen from the SRC, to a CDA service event. Package nibbles 0, 2
     * and 1 map directly. For other packages the last two characters decide, read raw with any
     * flag bits in them, and then the flags. Non-CDA SRCs get no MAP, and neither do maskable,
     * non-concurrent SRCs with an ending not listed.
     */
    private static void addMap(String mtms, MMServiceEvent myServiceEvent, Src theSrcCode)
    {
        boolean addMap = false;
        // This initial value only reaches the exit trace when no MAP is added; every path that
        // adds a MAP sets the code itself.
        String mapFamilyCode = "4AB0";
        final String METHOD_NAME = "addMap";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME,"");
        // First of all check if that SRC is a CDA Problem
        if (theSrcCode.getSrcValue().substring(0,4).equalsIgnoreCase(SRC_CDA_HEADER))
        {
            addMap = true;
            // The package check runs first, so for packages 0, 1 and 2 the endings and flags below
            // are never consulted.
            String pkgNibble = theSrcCode.getPackageNibble();
            if (pkgNibble.equalsIgnoreCase(SRC_NIBPKG_LIB))
            {
                // This is an internal CDA logic SRC - send code initiation to 4A10
                mapFamilyCode = "4A10";
            }
            else if (pkgNibble.equalsIgnoreCase(SRC_NIBPKG_PACKAGE_HMC))
            {
                //This is an HMC package - send code initiation to 4A20
                mapFamilyCode = "4A20";
            }
            else if (pkgNibble.equalsIgnoreCase(SRC_NIBPKG_PREVERIFY))
            {
                //This is a preverify SRC - send code initiation to 4AC0
                mapFamilyCode = "4AC0";
            }
            else
            {
                // the last two characters of the SRC
                String effNibble = theSrcCode.getSrcValue().substring(6);
                // The fixed endings are tested before the flags, so an SRC with one of these six
                // endings gets its MAP whatever its concurrency or maskability. For example,
                // BE9C3440 has package 3 and ending 40, which gives MAP4A80.
                if (effNibble.equalsIgnoreCase("40"))
                {
                    // ends in 40 - CDA protect the component and add a different refcode
                    mapFamilyCode = "4A80";
                }
                else if (effNibble.equalsIgnoreCase("41"))
                {
                    // ends in 41 - CDA protect the component and add a different refcode
                    mapFamilyCode = "4A90";
                }
                else if (effNibble.equalsIgnoreCase("C0"))
                {
                    // ends in c0 - CDA protect the component and add a different refcode
                    mapFamilyCode = "4A30";
                }
                else if (effNibble.equalsIgnoreCase("C1"))
                {
                    // ends in c1 - CDA protect the component and add a different refcode
                    mapFamilyCode = "4A40";
                }
                else if (effNibble.equalsIgnoreCase("FE"))
                {
                    // ends in fe - CDA protect the component and add a different refcode
                    mapFamilyCode = "4A00";
                }
                else if (effNibble.equalsIgnoreCase("FF"))
                {
                    // ends in ff - CDA protect the component and add a different refcode
                    mapFamilyCode = "4AB0";
                }
                else if (theSrcCode.isSrcSetConcurrent())
                {
                    // The error ends with an unknown code and is concurrent
                    if (theSrcCode.isSrcMaskable())
                    {
                        // Unknown ending, concurrent and maskable.
                        mapFamilyCode = "4A70";
                    }
                    else
                    {
                        // Unknown ending, concurrent and not maskable.
                        mapFamilyCode = "4A50";
                    }

                }
                else if (!theSrcCode.isSrcMaskable())
                {
                    // The error ends with an unknown code and is neither concurrent nor maskable
                    mapFamilyCode = "4AA0";
                }
                else
                {
                    // do not call map we can protect itself by itself
                    addMap = false;
                }

            }
            // Within a CDA SRC, only the maskable, non-concurrent case with an unknown ending
            // reaches this point with addMap false.
            if (addMap)
            {
                // Add the MAP callout to the service event
                CdaTrace.entry(TRACE_MASKT,CN,METHOD_NAME,"   #####<<<<<<<<<<- Adding MAP " + mapFamilyCode + " ->>>>>>>>>>#####");
                // The callout is an MMFru named MAP plus the family code, with the MTMS passed for
                // both of its last two arguments.
                myServiceEvent.addFru(new MMFru(4, "MAP" + mapFamilyCode, "M", mtms, mtms));

            }
        }
        else
        {
            // non CDA SRC do nothing
            CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,"Not a CDA SRC - not touching it!");
        }

        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, mapFamilyCode);
    }


    /**
     * Returns a specific text for preverify (package 1) and host adapter (package 7) SRCs, matched
     * on the pair that getSpecificNibbles reads with the flags put into a fixed state. Every other
     * package or pair returns PROBLEM_GENERIC_MESSAGE itself, which openProblem takes to mean no
     * match.
     */
    private static String changeMessage(Src theSrcCode)
    {
        String message = PROBLEM_GENERIC_MESSAGE;
        final String METHOD_NAME = "changeMessage";
        CdaTrace.begin(TRACE_MASKT,CN,METHOD_NAME,"");

        if (theSrcCode.getPackageNibble().equalsIgnoreCase(CdaProblem.SRC_NIBPKG_PREVERIFY))
        {
            String theNibles = theSrcCode.getSpecificNibbles();
            // The pairs are compared ignoring case, so 0e and 0E match alike.
            if (theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_PREVERIFY_HMC_FILE_SYSTEM_FULL))
            {
                message = PROBLEM_MESSAGE_HMC_FILE_SYSTEM_FULL;
            }
            else if (theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_PREVERIFY_HMC_VPD_ERROR))
            {
                message = PROBLEM_MESSAGE_HMC_VPD_ERROR;
            }
            else if (theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_PREVERIFY_LPAR_POWER_ON_MISCONFIGURED))
            {
                message = PROBLEM_MESSAGE_LPAR_POWER_ON_MISCONFIGURED;
            }
            else if (theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_PREVERIFY_PRIVATE_NETWORK_MISCONFIGURED))
            {
                message = PROBLEM_MESSAGE_PRIVATE_NETWORK_MISCONFIGURED;
            }
            else if (theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_PREVERIFY_STORAGE_FACILITY_MISCONFIGURED))
            {
                message = PROBLEM_MESSAGE_STORAGE_FACILITY_MISCONFIGURED;
            }
            else if (theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_PREVERIFY_LFT_MISCONFIGURED))
            {
                message = PROBLEM_MESSAGE_LFT_MISCONFIGURED;
            }
            else if (theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_PREVERIFY_LPAR_QUERY_ERROR))
            {
                message = PROBLEM_MESSAGE_LPAR_QUERY_ERROR;
            }
            else if (theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_PREVERIFY_LPAR_RUNNING_FROM_HMC_ERROR))
            {
                message = PROBLEM_MESSAGE_LPAR_RUNNING_FROM_HMC_ERROR;
            }
            else if (theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_PREVERIFY_LPAR_RUNNING_FROM_RMC_ERROR))
            {
                message = PROBLEM_MESSAGE_LPAR_RUNNING_FROM_RMC_ERROR;
            }
            else if (theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_PREVERIFY_ESS_SERVER_ERROR))
            {
                message = PROBLEM_MESSAGE_ESS_SERVER_ERROR;
            }
            else if (theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_PREVERIFY_ESS_SERVER_PARTITION_ERROR))
            {
                message = PROBLEM_MESSAGE_ESS_SERVER_PARTITION_ERROR;
            }
            else if (theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_PREVERIFY_ESS_STORAGE_FACILITY_PARTITION_ERROR))
            {
                message = PROBLEM_MESSAGE_ESS_STORAGE_FACILITY_PARTITION_ERROR;
            }
            else if (theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_PREVERIFY_ESS_STORAGE_FACILITY_IMAGE_ERROR))
            {
                message = PROBLEM_MESSAGE_ESS_STORAGE_FACILITY_IMAGE_ERROR;
            }
            else if (theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_PREVERIFY_DUAL_IML_ERROR))
            {
                message = PROBLEM_MESSAGE_DUAL_IML_ERROR;
            }
            else if (theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_PREVERIFY_ESSRANKBUG_ERROR))
            {
                message = PROBLEM_MESSAGE_ESS_RANK_BUG_ERROR;
            }
        }
        else if (theSrcCode.getPackageNibble().equalsIgnoreCase(CdaProblem.SRC_NIBPKG_PACKAGE_HA))
        {
            String theNibles = theSrcCode.getSpecificNibbles();
            // For adapters, vary off and quiesce failures share one text. Fast load failure,
            // recovery in progress and fenced during fast load share a second text. Vary on and
            // resume failures share a third.
            if (theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_UPDATEABLE_ELEMENT_NOT_UPDATEABLE))
            {
                message = PROBLEM_MESSAGE_HA_MASKABLE_MIXED_TOPOLOGY;
            }
            else if (theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_UPDATEABLE_ELEMENT_NOT_UPDATEABLE_CUIR_DISABLED))
            {
                message = PROBLEM_MESSAGE_HA_MASKABLE_CUIR_DISABLED_ON_HMC;
            }
            else if (theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_UPDATEABLE_ELEMENT_VARY_OFF_FAILED) ||
                     theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_UPDATEABLE_ELEMENT_QUIESCE_FAILED))
            {
                message = PROBLEM_MESSAGE_HA_MASKABLE_CUIR;
            }
            else if (theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_UPDATEABLE_ELEMENT_FAST_LOAD_FAILED) ||
                     theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_UPDATEABLE_ELEMENT_RECOVERY_IN_PROGRESS) ||
                     theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_UPDATEABLE_ELEMENT_FENCED_DURING_FASTLOAD))
            {
                message = PROBLEM_MESSAGE_HA_MASKABLE_FASTLOAD;
            }
            else if (theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_UPDATEABLE_ELEMENT_VARY_ON_FAILED) ||
                     theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_UPDATEABLE_ELEMENT_RESUME_FAILED))
            {
                message = PROBLEM_MESSAGE_HA_NONMASKABLE_CUIR;
            }
            else if (theNibles.equalsIgnoreCase(CdaProblem.SRC_NIBSPEC_UPDATEABLE_ELEMENT_DUAL_CLUSTER_NOT_OPERATIONAL))
            {
                message = PROBLEM_MESSAGE_HA_NONMASKABLE_DUAL_CLUSTER_NOT_OPERATIONAL;
            }
        }
        CdaTrace.exit(TRACE_MASKT,CN,METHOD_NAME,message);
        return message;
    }

    /* ************************************************************************************************************** */
    /* ************************************************************************************************************** */
    /* ************************************* CDA PROBLEM CLASSES ************************************************** */
    /* ************************************************************************************************************** */
    /* ************************************************************************************************************** */


    /**
     *  Holds a problem SRC value
     */
    public static class Src
    {
        /**
         * The SRC as bytes. Each getter converts it back to a string through
         * CdaUtilities.hexToString, and each setter assigns a new array to it.
         */
        private byte[] errorCode;
        /**
         * Byte masks built in each constructor from CONCURRENT_BIT_MASK and
         * MASKABLE_ERROR_BIT_MASK; if that conversion throws they stay null.
         */
        private byte[] concurrentBitMask;
        private byte[] maskableBitMask;

        public static final String CN = "CdaProblem.Src";

        /**
         * Regular expressions matched against the whole string. AIX_SRC_FORMAT_1 is three
         * characters, a space and three characters, and AIX_SRC_FORMAT_2 is '#' followed by five
         * characters. AIX_SRC_FORMAT_REGEX accepts either form.
         */
        public static final String AIX_SRC_FORMAT_1 = "... ...";
        public static final String AIX_SRC_FORMAT_2 = "#.....";
        public static final String AIX_SRC_FORMAT_REGEX = AIX_SRC_FORMAT_1 + "|" + AIX_SRC_FORMAT_2;

        /**
         * Pads either AIX form to eight characters and returns any other value unchanged. For
         * example, ABC DEF becomes 00ABCDEF and #12345 becomes 00012345. A null argument throws.
         */
        public static String convertSrcToStandardFormat(String srcValue)
        {
            String METHOD_NAME = "convertAixSrcToStandard";
            String result = srcValue;

            if (srcValue.matches(AIX_SRC_FORMAT_1))
            {
                result = "00" + srcValue.replaceAll(" ","");
            } else if (srcValue.matches(AIX_SRC_FORMAT_2))
            {
                result = srcValue.replaceAll("#", "000");
            }

            CdaProblemTrace.inout(TRACE_MASKT,CN,METHOD_NAME,"SRC: "+srcValue+" Result: "+result);
            return result;
        }

        /**
         * Builds an Src from a hex string after converting AIX forms. If any step throws, null
         * input included, the value becomes SRC_EMPTY. A bad refcode therefore still yields an Src
         * with the CDA header instead of an exception.
         */
        public Src (String aHexSrcValue)
        {
            final String METHOD_NAME = "Src";
            try
            {
                  errorCode = CdaUtilities.stringToHex(convertSrcToStandardFormat(aHexSrcValue));
            }
            catch (Exception e)
            {
                CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Tryed to update the SRC but the data is invalid: setting data to unknown:BE9CFFFF", e);
                try
                {
                    errorCode = CdaUtilities.stringToHex(SRC_EMPTY);
                } catch (Exception e1)
                {
                    // that should never happen
                }
            }

            try
            {
                // The masks are rebuilt for each object from the current static strings.
                concurrentBitMask = CdaUtilities.stringToHex(CONCURRENT_BIT_MASK);
                maskableBitMask = CdaUtilities.stringToHex(MASKABLE_ERROR_BIT_MASK);
            } catch (Exception e)
            {
                // That should never happen - initial set
            }
        }

        /**
         * Keeps the given array itself, not a copy, so later changes its owner makes to that array
         * show through this Src.
         */
        public Src (byte[] aByteSrcValue)
        {
            final String METHOD_NAME = "Src";
            try
            {
                  errorCode = aByteSrcValue;
            }
            catch (Exception e)
            {
                // the SRC value is invalid - protect it for bad indication
            }

            try
            {
                concurrentBitMask = CdaUtilities.stringToHex(CONCURRENT_BIT_MASK);
                maskableBitMask = CdaUtilities.stringToHex(MASKABLE_ERROR_BIT_MASK);
            } catch (Exception e)
            {
                // That should never happen - initial set
            }
        }
        /**
         * Finds the first nonzero byte of the concurrent mask and reports whether any of its bits
         * are set in the same byte of the SRC; later mask bytes are never checked. An SRC too
         * short to reach that byte throws ArrayIndexOutOfBoundsException.
         */
        public boolean isSrcSetConcurrent()
        {
            final String METHOD_NAME = "isSrcSetConcurrent";
            boolean bitCheckInitialized = false;
            boolean result = false;
            for (int i=0; (i<concurrentBitMask.length && !bitCheckInitialized); i++)
            {
                if (concurrentBitMask[i] != 0 )
                {
                    bitCheckInitialized = true;
                    if ((concurrentBitMask[i] & errorCode[i]) != 0 )
                        result = true;
                    else
                        result = false;
                }
            }
            if (bitCheckInitialized && result)
                return true;
            else
                return false;
        }

        /**
         * Calls CdaUtilities.switchBit only when the current state differs from the wanted one, so
         * repeating a call with the same value changes nothing after the first.
         */
        public void setConcurrentNibble(boolean isConcurrent)
        {
            final String METHOD_NAME = "setConcurrentNibble";
            if (isConcurrent != isSrcSetConcurrent())
            {
                errorCode = CdaUtilities.switchBit(errorCode, concurrentBitMask );
            }
            else
            {
                // Nothing to change
            }
        }

        /**
         * Same search as isSrcSetConcurrent with the opposite sense: the SRC counts as maskable
         * when none of the tested mask bits are set in it.
         */
        public boolean isSrcMaskable()
        {
            final String METHOD_NAME = "isSrcMaskable";
            boolean bitCheckInitialized = false;
            boolean result = false;
            for (int i=0; (i<maskableBitMask.length && !bitCheckInitialized); i++)
            {
                if (maskableBitMask[i] != 0 )
                {
                    bitCheckInitialized = true;
                    if ((maskableBitMask[i] & errorCode[i]) == 0 )
                        result = true;
                    else
                        result = false;
                }
            }
            if (bitCheckInitialized && result)
                return true;
            else
                return false;
        }

        public void setMaskableNibble(boolean isMaskable)
        {
            final String METHOD_NAME = "setMaskableNibble";
            CdaTrace.begin(TRACE_MASKT,CN,METHOD_NAME, String.valueOf(isMaskable));

            // Calls switchBit only on a mismatch, as setConcurrentNibble does.
            if (isMaskable != isSrcMaskable())
            {
                errorCode = CdaUtilities.switchBit(errorCode, maskableBitMask );
            }
            else
            {
                // Nothing to change
            }
            CdaTrace.exit(TRACE_MASKT,CN,METHOD_NAME,"");
            return;
        }

        /**
         * Builds the string form from the bytes on every call. The Src getters read characters
         * from it by position, so it must hold at least eight characters.
         */
        public String getSrcValue()
        {
            final String METHOD_NAME = "getSrcValue";
            String result = CdaUtilities.hexToString(errorCode);
            return result;
        }

        /**
         * Returns the internal array itself, so changing it changes this Src. The trace prints the
         * array reference, not its contents.
         */
        public byte[] getByteSrcValue()
        {
            final String METHOD_NAME = "getByteSrcValue";
            CdaTrace.inout(TRACE_MASKT, CN, METHOD_NAME, "returns: ["+errorCode+"]");
            return errorCode;
        }

        /**
         * Writes the first character of pkgNibble at position 4, but only when that position holds
         * F; otherwise the SRC is left alone. For example, BE9CFFFF with 2 becomes BE9C2FFF, while
         * BE9C1FFF stays as it is. An empty pkgNibble throws inside the try and is only traced.
         */
        public void setPackageNibble(String pkgNibble)
        {
            final String METHOD_NAME = "setPackageNibble";
            try
            {
                int index = POSITION_PKG_NIBBLE;
                StringBuffer buffer = new StringBuffer(this.getSrcValue());
                if ((buffer.charAt(index)=='F') || (buffer.charAt(index)=='f'))
                {
                    StringBuffer bul = new StringBuffer(this.getSrcValue());
                    bul.setCharAt(index, pkgNibble.charAt(0));
                    errorCode = CdaUtilities.stringToHex(bul.toString());
                }
                else
                {
                    // The SRC is not ending with x....F - leave it as is set
                    // CDA will report an unknown error but it should not be hit here anyway!
                }
            }
            catch (Exception e)
            {
                CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Tryed to update the SRC but the data is invalid: leaving it unchanged", e);
            }
        }

        /**
         * Returns the character at position 4 of the string form exactly as getSrcValue produced
         * it, with no change of case.
         */
        public String getPackageNibble()
        {
            final String METHOD_NAME = "getPackageNibble";
            StringBuffer buffer = new StringBuffer (this.getSrcValue());
            return String.valueOf(buffer.charAt(POSITION_PKG_NIBBLE));
        }

        // effector nibble is always at this location
        public void setEffectorNibble(String effNibble)
        {
            final String METHOD_NAME = "setPackageNibble";
            try
            {
                // Same rule as setPackageNibble at position 5: only an F there is replaced.
                int index = POSITION_ELM_NIBBLE;
                StringBuffer buffer = new StringBuffer(this.getSrcValue());
                if ((buffer.charAt(index)=='F') || (buffer.charAt(index)=='f'))
                {
                    buffer.setCharAt(index, effNibble.charAt(0));
                    errorCode = CdaUtilities.stringToHex(buffer.toString());
                }
                else
                {
                    // The SRC is not ending with ..F - leave it as is set
                    // CDA will report an unknwon error but it should not be hit here anyway!
                }
            }
            catch (Exception e)
            {
                CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Tryed to update the SRC but the data is invalid: leaving it unchanged", e);
            }
        }
        /**
         * Returns the character at position 5 of the string form.
         */
        public String getEffectorNibble()
        {
            final String METHOD_NAME = "getEffectorNibble";
            StringBuffer buffer = new StringBuffer(this.getSrcValue());
            return String.valueOf(buffer.charAt(POSITION_ELM_NIBBLE));
        }

        /**
         * Replaces the two specific characters only when they currently read 3F
         * (SRC_NIBSPEC_UNKNOWN_ERROR). The flags are saved, put into a fixed state (not
         * concurrent, maskable) before the 3F test and the write, then restored. For example, an
         * SRC ending in 3F given 14 ends in 14 and keeps its original flags.
         */
        public void setSpecificNibbles(String specNibbles)
        {
            final String METHOD_NAME = "setSpecificNibbles";
            try
            {
                boolean isMaskable = this.isSrcMaskable();
                boolean isConcurrent = this.isSrcSetConcurrent();

                this.setConcurrentNibble(false);
                this.setMaskableNibble(true);
                int index = POSITION_SPC_NIBBLE;
                StringBuffer buffer = new StringBuffer(this.getSrcValue());
                // The 3 must match exactly, while the F is accepted in either case.
                if ((buffer.charAt(index)=='3') && ((buffer.charAt(index+1)=='F') || (buffer.charAt(index+1)=='f')))
                {
                    buffer.setCharAt(index, specNibbles.charAt(0));
                    buffer.setCharAt(index+1, specNibbles.charAt(1));
                    errorCode = CdaUtilities.stringToHex(buffer.toString());
                }
                else
                {
                    // The SRC is not based on the SPEC format - leave it as is set
                    // CDA will report an unknwon error but it should not be hit here anyway!
                }
                this.setConcurrentNibble(isConcurrent);
                this.setMaskableNibble(isMaskable);
            }
            catch (Exception e)
            {
                CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Tryed to update the SRC but the data is invalid: leaving it unchanged", e);
            }
        }

        /**
         * Reads positions 6 and 7 from a second Src, built from this SRC's byte array, with its
         * flags put into the same fixed state setSpecificNibbles uses. The pair therefore reads
         * alike whatever flags this SRC carries.
         */
        public String getSpecificNibbles()
        {
            final String METHOD_NAME = "getSpecificNibbles";
            Src theCdaSrc = new Src(this.getByteSrcValue());
            theCdaSrc.setConcurrentNibble(false);
            theCdaSrc.setMaskableNibble(true);
            StringBuffer buffer = new StringBuffer(theCdaSrc.getSrcValue());
            return String.valueOf(buffer.charAt(POSITION_SPC_NIBBLE))+String.valueOf(buffer.charAt(POSITION_SPC_NIBBLE+1));
        }

        /**
         * Replaces the value from a hex string, without the AIX conversion the constructor
         * applies; an invalid string leaves the old value in place.
         */
        public void setSrc(String newSrc)
        {
            final String METHOD_NAME = "setSrc";
            try
            {
                    errorCode = CdaUtilities.stringToHex(newSrc);
            }
            catch (Exception e)
            {
                CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Tryed to update the SRC but the data is invalid: leaving it unchanged", e);
            }
        }

        /**
         * Stores the given array itself, not a copy.
         */
        public void setSrc(byte[] newSrc)
        {
            final String METHOD_NAME = "setSrc";
            try
            {
                    errorCode = newSrc;
            }
            catch (Exception e)
            {
                CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Tryed to update the SRC but the data is invalid: leaving it unchanged", e);
            }
        }

        /**
         * Asks rsCdaUtilities.sh -checkSrc whether CDA should ignore this SRC. Only exit code 3
         * means "do not ignore"; 1, 2, 4, above 4, 0 and a thrown exception all leave the result
         * as ignore (true). run reads the script's output to its end and blocks until the script ends.
         */
        public boolean srcToBeCdaIgnored()
        {
            boolean result = true;
            final String METHOD_NAME = "srcToBeCdaIgnored";
            try
            {
                //Run the script
                int exitValue = new ProcessRunner("/opt/esshmc/bin/rsCdaUtilities.sh -checkSrc "+
                    this.getSrcValue().toUpperCase()).run();

                if (exitValue == 3)
                {
                    result = false;
                }
                else
                {
                    result = true;
                    if (exitValue == 1)
                    {
                        CdaTrace.smallBanner(TRACE_MASKT, CN, METHOD_NAME,
                            "No matching SRC RULE defines if SRC should be ignored or not - ignoring");
                    }
                    else if (exitValue == 2)
                    {
                        CdaTrace.smallBanner(TRACE_MASKT, CN, METHOD_NAME, "SRC RULE file does not exist! - ignoring");
                    }
                    else if (exitValue == 4)
                    {
                        CdaTrace.smallBanner(TRACE_MASKT, CN, METHOD_NAME, "SRC RULE matching in file is invalid! - ignoring");
                    }
                    else if (exitValue > 4)
                    {
                        CdaTrace.smallBanner(TRACE_MASKT, CN, METHOD_NAME, "Returned code not supported! - ignoring");

                    }
                }
            }
            catch (Exception e)
            {
                CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception caught on SRC checking - returning false", e);
            }

            return result;

        }

        /**
         * Asks rsCdaUtilities.sh -checkAutoCloseSrc how a problem with this SRC, raised during the
         * given update step, is handled. Exit code 0 gives 0 (pass), 3 gives 1 (close), every
         * other code gives 2, and an exception gives 0. vetoableChange vetoes on 1 and turns off
         * call home and customer notification for any value above 0.
         */
        public int srcToBeCdaAutoClosed(String sourceOfUpdate)
        {
            int result = 0;
            final String METHOD_NAME = "srcToBeCdaAutoClosed";
            CdaProblemTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "SRC="+this.getSrcValue().toUpperCase() +
                    " Component="+sourceOfUpdate);
            try
            {
                //Run the script
                int exitValue = new ProcessRunner("/opt/esshmc/bin/rsCdaUtilities.sh -checkAutoCloseSrc "+
                    sourceOfUpdate + " "+this.getSrcValue().toUpperCase()).run();
                if (exitValue == 0)
                {
                    result = 0;
                    CdaProblemTrace.smallBanner(TRACE_MASKT, CN, METHOD_NAME, "Pass Thru");
                }
                else if (exitValue == 3)
                {
                    result = 1;
                    CdaProblemTrace.smallBanner(TRACE_MASKT, CN, METHOD_NAME, "Close Problem");
                }
                else
                {
                    // Codes 1, 2, 4, 5 and any other all map to 2; they differ only in the trace
                    // banner.
                    result = 2;
                    if (exitValue == 1)
                    {
                        CdaProblemTrace.smallBanner(TRACE_MASKT, CN, METHOD_NAME, "No matching SRC RULE defines if SRC should be ignored or closed - ignoring");
                    }
                    else if (exitValue == 2)
                    {
                        CdaProblemTrace.smallBanner(TRACE_MASKT, CN, METHOD_NAME, "SRC RULE file does not exist! - ignoring");
                    }
                    else if (exitValue == 4)
                    {
                        CdaProblemTrace.smallBanner(TRACE_MASKT, CN, METHOD_NAME, "SRC RULE matching in file is invalid! - ignoring");
                    }
                    else if (exitValue == 5)
                    {
                        CdaProblemTrace.smallBanner(TRACE_MASKT, CN, METHOD_NAME, "SRC RULE NO CALL HOME");
                    }
                    else
                    {
                        CdaProblemTrace.smallBanner(TRACE_MASKT, CN, METHOD_NAME, "Returned code not supported! - ignoring");
                    }
                }
            }
            catch (Exception e)
            {
                CdaProblemTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception caught on SRC checking - returning 0", e);
            }

            CdaProblemTrace.exit(TRACE_MASKT, CN, METHOD_NAME, String.valueOf(result));

            return result;

        }

    }


    /**
     * Problem manager filter that keeps open CommonProblems which rsCdaUtilities.sh does not mark
     * as ignored and which are either non-CDA SRCs or CDA SRCs without the maskable flag. Each
     * candidate runs the checking script once, so a filter pass starts one process per open
     * CommonProblem.
     */
    private static class OpenNonMaskableProblemFilter implements ProblemFilter
    {
        /**
         * Stored and returned through setProblem and getProblem; filter itself never reads it.
         */
        private Problem referenceProblem = null;

        public OpenNonMaskableProblemFilter()
        {
        }

        public void filter(List matchedProblem, List problemBeforeFilter)
        {   final String METHOD_NAME = "filter";
			Iterator problems = problemBeforeFilter.iterator();
            // Review if the problem needs to be included in the list of problems
            while (problems.hasNext())
            {
                Problem currentProblem = (Problem) problems.next();
                // only open problems
                if (currentProblem.getProblemState() == 1)
                {
                    if (currentProblem instanceof CommonProblem)
                    {
                        CommonProblem theProblem = (CommonProblem)currentProblem;
                        try
                        {
                            // An unreadable or null refcode does not throw here, because the Src
                            // constructor falls back to SRC_EMPTY, which has the CDA header. A
                            // problem whose handling throws in this block is left out of the
                            // result.
                            Src theSrcCode = new Src(theProblem.getRefcode());
                            String myHeader = theSrcCode.getSrcValue().substring(0,4);
                            // double check that PA did not get corrupt and that the header we have is
                            // actually a SRC code!
                            if (!theSrcCode.srcToBeCdaIgnored())
                            {
                                // Non-CDA problems are kept whatever their flags, while CDA
                                // problems are kept only when not maskable.
                                if (!theSrcCode.getSrcValue().substring(0,4).equalsIgnoreCase(SRC_CDA_HEADER) || !theSrcCode.isSrcMaskable())
                                {
                                    // Not a CDA problem, or a non maskable CDA problem
                                    matchedProblem.add(currentProblem);
                                }
                            }
                        } catch (Exception e)
                        {   // Check that we don't have junk on the wires -
                            CdaTrace.error(TRACE_MASKT,CN,METHOD_NAME,"Problem with Invalid SRC opened: " + theProblem.getRefcode(),e);
                        }
                    }
                }
            }
        }

        public Problem getProblem()
        {
            return referenceProblem;
        }

        public void setProblem( Problem referenceProblem )
        {
            this.referenceProblem = referenceProblem;
        }

    }

    /**
     * Counterpart of OpenNonMaskableProblemFilter for CDA SRCs: it keeps open CommonProblems not
     * marked ignored whose SRC has the CDA header and the maskable flag.
     */
    private static class OpenMaskableProblemFilter implements ProblemFilter
    {
        private Problem referenceProblem = null;

        public OpenMaskableProblemFilter()
        {
        }

        public void filter(List matchedProblem, List problemBeforeFilter)
        {   final String METHOD_NAME = "filter";
            if (matchedProblem == null)
                matchedProblem = new LinkedList();

			Iterator problems = problemBeforeFilter.iterator();
            // Review if the problem needs to be included in the list of problems
            while (problems.hasNext())
            {
                Problem currentProblem = (Problem) problems.next();
                // only open problems
                if (currentProblem.getProblemState() == 1)
                {
                    if (currentProblem instanceof CommonProblem)
                    {
                        CommonProblem theProblem = (CommonProblem)currentProblem;
                        try
                        {
                            Src theSrcCode = new Src(theProblem.getRefcode());
                            // The ignore check runs first, so the script is called for every open
                            // CommonProblem, CDA or not.
                            if (!theSrcCode.srcToBeCdaIgnored() && theSrcCode.getSrcValue().substring(0,4).equalsIgnoreCase(SRC_CDA_HEADER) && theSrcCode.isSrcMaskable())
                            {
                                // Only CDA opened maskable problem
                                matchedProblem.add(currentProblem);
                            }
                        } catch (Exception e)
                        {   // Check that we don't have junk on the wires -
                            CdaTrace.error(TRACE_MASKT,CN,METHOD_NAME,"Problem with Invalid SRC opened: " + theProblem.getRefcode(),e);
                        }
                    }
                }
            }
        }

        public Problem getProblem()
        {
            return referenceProblem;
        }

        public void setProblem( Problem referenceProblem )
        {
            this.referenceProblem = referenceProblem;
        }

    }

    /**
     * Keeps the open CDA problems as per-MTMS marker files. Construction loads the current open
     * problems through the two filters and writes the files. propertyChange then applies each open
     * or close event to the two maps and rewrites both file sets. As an inner class, each instance
     * needs an enclosing CdaProblem.
     */
    public class CdaProblemListener implements PropertyChangeListener
    {
        /**
         * Maps each MTMS, with '/' turned into '-', to a List of open non-maskable problems. At
         * start, and when rebuilt, it is filled through OpenNonMaskableProblemFilter, so it also
         * holds non-CDA problems.
         */
        protected Map knownProblems;

        /**
         * Same shape as knownProblems, holding open maskable CDA problems.
         */
        protected Map maskableKnownProblems;

        protected ProblemManager myProblemManager;
        protected OpenNonMaskableProblemFilter myFilter;
        protected OpenMaskableProblemFilter myFilterMaskable;
        private CdaManager theCdaManager;

        /**
         * Set after a failed marker file creation, so that a run of consecutive failures opens the
         * home-full problem only once; a later successful creation clears it.
         */
        private boolean canNotCreateProblemFile;

        /**
         * Order of steps: the touch file problem is opened first, then the veto listener is
         * registered, then the open problems are loaded. Any failure from getting the problem
         * manager onwards opens a framework error problem instead of throwing.
         */
        public CdaProblemListener()
        {
            final String METHOD_NAME = "CdaProblemListener - Constructor";
            CdaProblemTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
            theCdaManager = CdaManager.getCdaManager();

            try
            {
                // A failure while opening the touch file problem is traced and does not stop
                // construction.
                File f = new File(CdaSD.UPDATE_HOME+"/"+SUPPRESS_PROBLEM_FILE);
                if (f.exists())
                {
                    CdaTrace.smallBanner(TRACE_MASKT,CN,METHOD_NAME,"Problem touch file found on CdaProblemListener creation");
                    CdaHmcUpdateRequestMgr.openProblemFromTouchFile();
                }
            } catch (Exception e)
            {
                CdaTrace.error(TRACE_MASKT,CN,METHOD_NAME,"Could not open problem!!",e);
            }
            canNotCreateProblemFile = false;
            knownProblems = new HashMap();
            maskableKnownProblems = new HashMap();
            try
            {
                myProblemManager = ProblemManager.getProblemManager();
                // Start the veto listener
                CdaProblemTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Starting veto listener");
                // The shared veto listener is created lazily here and in notifyVetoListener. This
                // check takes the same class lock as notifyVetoListener.
                synchronized (CdaProblem.class)
                {
                    if (theVetoListener == null)
                        theVetoListener = (new CdaProblem()).new CdaVetoListener();
                }
                // The same shared listener object is registered each time a CdaProblemListener is
                // built.
                myProblemManager.addVetoableChangeListener(theVetoListener);

                // Get the list of open problems
                CdaProblemTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Checking for open problems");

                // The filters are kept in fields because propertyChange reuses them to rebuild
                // both maps after a failed close.
                myFilter = new OpenNonMaskableProblemFilter();
                List initialProblems = myProblemManager.filter(myFilter);

                if (initialProblems != null)
                {
                    Iterator i = initialProblems.iterator();
                    while (i.hasNext())
                    {
                        Object problem =  i.next();
                        if (problem instanceof CommonProblem)
                        {
                            CommonProblem theProblem =(CommonProblem)problem;
                            addProblem(knownProblems, theProblem);
                        }
                        else
                        {
                            CdaProblemTrace.entry(TRACE_MASKT,CN,METHOD_NAME,"Problem not CommonProblem! - ignoring");
                        }
                    }
                }
                // Creates marker files for the loaded problems and deletes any leftover files for
                // MTMS without a non-maskable entry.
                putProblemInFile(knownProblems,false);

                myFilterMaskable= new OpenMaskableProblemFilter();
                List initialMaskableProblems = myProblemManager.filter(myFilterMaskable);

                if (initialMaskableProblems != null)
                {
                    Iterator i = initialMaskableProblems.iterator();
                    while (i.hasNext())
                    {
                        Object problem =  i.next();
                        if (problem instanceof CommonProblem)
                        {
                            CommonProblem theProblem =(CommonProblem)problem;
                            addProblem(maskableKnownProblems, theProblem);
                        }
                        else
                        {
                            CdaProblemTrace.entry(TRACE_MASKT,CN,METHOD_NAME,"Problem not CommonProblem! - ignoring");
                        }
                    }
                }
                putProblemInFile(maskableKnownProblems,true);

            } catch (Exception e)
            {
                // A failure here is reported as an SRC built with
                // SRC_NIBSPEC_FRAMEWORK_CCFW_ERROR; if that problem cannot be logged either, only
                // the trace records it.
                CdaException cdaException = new CdaException("Could not resolve the problem manager", "E", "0", true, false, SRC_NIBSPEC_FRAMEWORK_CCFW_ERROR);
                try
                {
                    openProblem(CdaUtilities.getHmcMtms(), cdaException);
                } catch (CdaException e1)
                {
                    // unable to open the problem
                    CdaProblemTrace.error(TRACE_MASKT,CN,METHOD_NAME,"Could not open a problem :" + cdaException.getSrcString());
                }
            }

            CdaProblemTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
        }

        /**
         * Handles problem manager events by property name. For an open event, a CDA SRC not marked
         * ignored goes into one map chosen by its maskable flag. For a close event, the problem is
         * removed from both maps. Both marker file sets are rewritten after every event, including
         * events with other names.
         */
        public void propertyChange(PropertyChangeEvent e)
        {
            final String METHOD_NAME = "propertyChange";
            try {
                // A null map is replaced with an empty one instead of failing the event.
                if (knownProblems == null)
                {
                    CdaProblemTrace.error(TRACE_MASKT, CN, METHOD_NAME, "knownProblems null - recreating it");
                    knownProblems = new HashMap();
                }
                if (maskableKnownProblems == null)
                {
                    CdaProblemTrace.error(TRACE_MASKT, CN, METHOD_NAME, "knownProblems null - recreating it");
                    maskableKnownProblems = new HashMap();
                }

                // Property names are compared ignoring case. For both open and close events, the
                // problem arrives as the event's old value.
                if (e.getPropertyName().equalsIgnoreCase("ProblemOpenProperty"))
                {
                    CdaProblemTrace.entry( TRACE_MASKD, CN, METHOD_NAME, "Problem opened");
                    if (e.getOldValue() instanceof CommonProblem)
                    {
                        CommonProblem theProblem = (CommonProblem) e.getOldValue();
                        try {
                            // TRACE_MASKD is a non-empty constant, so this detail message is
                            // always built.
                            if (TRACE_MASKD.length() > 0) {
                                String traceMessage = "";
                                traceMessage += "Num: " + theProblem.getProblemNumber();
                                traceMessage += " Ref: " + theProblem.getRefcode();
                                traceMessage += " State: " + theProblem.getProblemState();
                                traceMessage += " Time: " + new Date(theProblem.getProblemTimeStamp()).toString();
                                traceMessage += " Desc: " + theProblem.getServiceableEventText();

                                CdaProblemTrace.entry(TRACE_MASKD, CN, METHOD_NAME, traceMessage);
                            }

                            // Unlike the start-up filter, only CDA-header SRCs are added here; a
                            // non-CDA problem opened later is never tracked.
                            Src theSrcCode = new Src(theProblem.getRefcode());
                            if (!theSrcCode.srcToBeCdaIgnored() && theSrcCode.getSrcValue().substring(0,4).equalsIgnoreCase(SRC_CDA_HEADER))
                            {
                                if (theSrcCode.isSrcMaskable() == false)
                                {
                                    addProblem(knownProblems, theProblem);
                                }
                                else
                                {
                                    addProblem(maskableKnownProblems, theProblem);
                                }
                            }
                        } catch (Exception e2)
                        {
                            CdaProblemTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Problem with Invalid SRC opened: " + theProblem.getRefcode(), e2);
                        }
                    }
                }
                else if (e.getPropertyName().equalsIgnoreCase("ProblemCloseProperty"))
                {
                    CdaProblemTrace.entry(TRACE_MASKD,CN,METHOD_NAME,"Problem closed");
                    if (e.getOldValue() instanceof CommonProblem)
                    {
                        try
                        {
                            CommonProblem theProblem = (CommonProblem)e.getOldValue();

                             if (TRACE_MASKD.length()>0)
                            {
                                String traceMessage = "";
                                traceMessage += "Num: " + theProblem.getProblemNumber();
                                traceMessage += " Ref: " + theProblem.getRefcode();
                                traceMessage += " State: " + theProblem.getProblemState();
                                traceMessage += " Time: " + new Date(theProblem.getProblemTimeStamp()).toString();
                                traceMessage += " Desc: " + theProblem.getServiceableEventText();

                                CdaProblemTrace.entry(TRACE_MASKD,CN,METHOD_NAME,traceMessage);
                            }
                            // Removing from both maps covers either flag setting; removing a
                            // problem that is in neither map changes nothing.
                            removeProblem(knownProblems, theProblem);
                            removeProblem(maskableKnownProblems, theProblem);
                        } catch (Exception e3)
                        {
                            // Protect again invalid entry mapping
                            knownProblems.clear();
                            // After any failure, both maps are rebuilt from the problem manager
                            // with the saved filters, so they match the manager again before the
                            // files are rewritten.
                            maskableKnownProblems.clear();
                            List problems = myProblemManager.filter(myFilter);
                            if (problems != null)
                            {
                                Iterator i = problems.iterator();
                                while (i.hasNext())
                                {
                                    Object problem = i.next();
                                    if (problem instanceof CommonProblem)
                                    {
                                        CommonProblem theProblem = (CommonProblem) problem;
                                        addProblem(knownProblems, theProblem);
                                    } else
                                    {
                                        CdaProblemTrace.entry(TRACE_MASKT,CN,METHOD_NAME,"Problem not CommonProblem! - ignoring");
                                    }
                                }
                            }
                            List maskableProblems = myProblemManager.filter(myFilterMaskable);
                            if (maskableProblems != null)
                            {
                                Iterator i = maskableProblems.iterator();
                                while (i.hasNext())
                                {
                                    Object problem = i.next();
                                    if (problem instanceof CommonProblem)
                                    {
                                        CommonProblem theProblem = (CommonProblem) problem;
                                        addProblem(maskableKnownProblems, theProblem);
                                    } else
                                    {
                                        CdaProblemTrace.entry(TRACE_MASKT,CN,METHOD_NAME,"Problem not CommonProblem! - ignoring");
                                    }
                                }
                            }
                        }
                    }
                }
                // Save to file
                putProblemInFile(knownProblems,false);
                // The files are rewritten even when the event changed nothing, so a marker file
                // deleted by hand comes back on the next event.
                putProblemInFile(maskableKnownProblems,true);

            } catch (Exception e4)
            {
                CdaProblemTrace.error(TRACE_MASKT,CN,METHOD_NAME, e4.getMessage(), e4);
            }
        }

        // Parse the known problems and put it to a problem file per MTMS in the update home directory
        protected void putProblemInFile(Map localKnownProblems, boolean isMaskable) throws CdaException
        {
            final String METHOD_NAME = "putProblemInFile";
            String fileName;
            // The map kind picks the prefix, and each file is named prefix + '_' + MTMS key.
            if (isMaskable)
            {
                fileName = CdaSD.UPDATE_HOME + "/" +MASKABLE_PROBLEM_FILE;
            }
            else
            {
                fileName = CdaSD.UPDATE_HOME + "/" + PROBLEM_FILE;
            }
            // Each existing file whose MTMS still has problems is taken out of this listing, and
            // whatever is left at the end is deleted. For example, if files exist for MTMS A and B
            // but only A has problems, A's file is kept and B's file is deleted.
            List dirListing = getExistingFiles(isMaskable);
            if (localKnownProblems != null)
            {
                // Separate each problem per HMC MTMS
                Set openProblemsMtms = localKnownProblems.keySet();
                Iterator mtms = openProblemsMtms.iterator();
                while (mtms.hasNext())
                {
                    String nextMtms = (String) mtms.next();
                    List problems = (List) localKnownProblems.get(nextMtms);

                    // An MTMS key with a null or empty list gets no file, so its old file stays in
                    // the listing and is deleted.
                    if (problems != null && !problems.isEmpty())
                    {
                        // check if the file is existing

                        boolean foundLock = false;
                        Iterator matchingProblemFiles = dirListing.listIterator(0);
                        while (matchingProblemFiles.hasNext() && !foundLock)
                        {
                            String fileTssMtms = (String) matchingProblemFiles.next();

                            // the directory listing holds bare file names
                            if ((CdaSD.UPDATE_HOME + "/" + fileTssMtms).equalsIgnoreCase(fileName + "_" + nextMtms))
                            {
                                CdaProblemTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Problem file for that MTMS already exist... skipping");
                                foundLock = true;
                                matchingProblemFiles.remove();
                            }
                        }
                        if (!foundLock)
                        {
                            // If not exist then create the file
                            File problemFile = new File(fileName + "_" + nextMtms);
                            try
                            {
                                CdaProblemTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Did not find a problem file for " + nextMtms + " creating file");
                                // createNewFile makes an empty file, and its false result for a
                                // file that already exists is not treated as an error.
                                problemFile.createNewFile();
                                canNotCreateProblemFile = false;
                            } catch (Exception e)
                            {
                                // Only the first failure in a row opens the home-full problem; the
                                // openProblem call can itself throw CdaException out of this
                                // method.
                                if (canNotCreateProblemFile == false)
                                {
                                    CdaException cdaException = new CdaException("Could not create the problem file: " + CdaSD.UPDATE_HOME + " might be full.", "E", "0", true, false, SRC_NIBSPEC_FRAMEWORK_CDA_HOME_FS_FULL);
                                    CdaProblem.openProblem(CdaUtilities.getHmcMtms(), cdaException);
                                }
                                canNotCreateProblemFile = true;
                            }

                        }
                    }
                }

            }
            // Destroy the remaining problem files
            Iterator matchingProblemFiles = dirListing.listIterator(0);
            // Deletes the files whose MTMS has no current problems, or every matching file when
            // the map is null.
            while (matchingProblemFiles.hasNext())
            {
                String fileTssMtms = (String) matchingProblemFiles.next();
                CdaProblemTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Found extra file: " + fileTssMtms + " removing");
                File localProblemFile = new File(CdaSD.UPDATE_HOME + "/" + fileTssMtms);
                try
                {
                    // A failed delete is only traced; the file is found again on the next rewrite.
                    if (!localProblemFile.delete())
                    {
                        CdaProblemTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Failed removing file");
                    }
                } catch (Exception e)
                {
                    CdaProblemTrace.error(TRACE_MASKT, CN, METHOD_NAME, e.getMessage(), e);
                }
            }
        }

        // Add a problem associated with its MTMs
        protected void addProblem(Map fileMap, CommonProblem theProblem)
        {
            final String METHOD_NAME = "addProblem";
            CdaProblemTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
            try
            {   if (fileMap == null)
                {
                    CdaProblemTrace.error(TRACE_MASKT,CN,METHOD_NAME,"problemMap null - recreating it");
                    fileMap = new HashMap();
                }
                // The different tss MTMS
                String hmcMtms = theProblem.getFailingSystem().getMTMS().replace('/','-');
                // The key is the failing system's MTMS with '/' replaced by '-', which is also the
                // suffix of the marker file name.
                List problems = (List) fileMap.get(hmcMtms);

                if (problems == null)
                    problems = new LinkedList();

                CdaProblemTrace.entry(TRACE_MASKT,CN,METHOD_NAME,"adding problem for "+hmcMtms);
                // There is no duplicate check: a problem added twice is listed twice, and its key
                // survives the first removal.
                problems.add(theProblem);

                // Putting the list back stores it under a new key and has no effect for an
                // existing one.
                fileMap.put(hmcMtms, problems);

            } catch (Exception e)
            {
                CdaProblemTrace.error(TRACE_MASKT, CN, METHOD_NAME, e.getMessage(), e);
            }
            CdaProblemTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
        }

        // Remove a closed problem
        protected void removeProblem(Map fileMap, CommonProblem theProblem)
        {
            final String METHOD_NAME = "removeProblem";
            CdaProblemTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
            try
            {
                if (fileMap == null)
                    fileMap = new HashMap();

                // The different tss MTMS
                String hmcMtms = theProblem.getFailingSystem().getMTMS().replace('/','-');
                // Uses the same key rule as addProblem.
                List problems = (List) fileMap.get(hmcMtms);

                if (problems != null)
                {
                        // List.remove drops the first element that equals theProblem by its equals
                        // method.
                        problems.remove(theProblem);
                        // Dropping an empty key is what lets putProblemInFile delete the marker
                        // file for that MTMS.
                        if (problems.isEmpty())
                        {
                            CdaProblemTrace.entry(TRACE_MASKT,CN,METHOD_NAME,"No more problems for that MTMS - removing entry in map");
                            fileMap.remove(hmcMtms);
                        }
                }

            } catch (Exception e)
            {
                CdaProblemTrace.error(TRACE_MASKT, CN, METHOD_NAME, e.getMessage(), e);
            }
            CdaProblemTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
        }

        // List the problem files present in the update home directory
        protected List getExistingFiles(boolean isMaskable)
        {
            final String METHOD_NAME = "getExistingFiles";
            String filePrefix;
            if (isMaskable)
            {
                filePrefix = MASKABLE_PROBLEM_FILE;
            }
            else
            {
                filePrefix = PROBLEM_FILE;
            }
            // Returns bare file names that start with the prefix; an update home that does not
            // exist gives an empty list.
            LinkedList existingFiles = new LinkedList();
            File updateHome = new File(CdaSD.UPDATE_HOME);
            if (updateHome.exists())
            {
                String[] fileNames = updateHome.list();
                for (int i = 0; i < fileNames.length; i++)
                {
                    if (fileNames[i].startsWith(filePrefix))
                    {
                        existingFiles.add(fileNames[i]);
                    }
                }
                return existingFiles;
            }
            return existingFiles;
        }

    }

    // Escapes the characters a shell still interprets inside a double quoted argument
    private static String escapeForDoubleQuotes(String value)
    {
        // Puts a backslash before each backslash, double quote, dollar sign and backtick and
        // copies every other character; for example, a"b$c becomes a\"b\$c. A null value throws.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (c == '\\' || c == '"' || c == '$' || c == '`')
            {
                buffer.append('\\');
            }
            buffer.append(c);
        }
        return buffer.toString();
    }

    // The veto listener might be active on multiple threads
    // The wrapping of a CdaProblem veto listener is required

    private static CdaVetoListener theVetoListener = null;

    /**
     * Registers, updates or removes a running request in the shared veto listener. It holds the
     * class lock, which CdaProblemListener also takes when it creates the listener, so the
     * listener is created once. When cdaRunning is false it first sleeps 10 seconds while holding
     * the lock, so other notifications and listener creation wait.
     */
    public synchronized static void notifyVetoListener(boolean cdaRunning, String mtms, String level)
    {
        final String METHOD_NAME = "notifyVetoListener";
        CdaProblemTrace.begin(TRACE_MASKT,CN,METHOD_NAME,"");

        // start the veto listener if not started
        if (theVetoListener == null)
            theVetoListener = (new CdaProblem()).new CdaVetoListener();

        CdaVetoListener vetoListener = theVetoListener;
        if (!cdaRunning)
        {
            CdaProblemTrace.entry(TRACE_MASKT,CN,METHOD_NAME,"Waiting 10 sec before disabling request, for PA to flush problems");
            try
            {
                Thread.sleep(10000);
            } catch (Exception e1)
            {
                CdaProblemTrace.error(TRACE_MASKT,CN,METHOD_NAME,"Sleep interrupted - continuing");
            }
        }
        // level is the update step, which RunningRequest turns into a step name and scope.
        vetoListener.notifyCdaRunning(cdaRunning, mtms, level);

        CdaProblemTrace.exit(TRACE_MASKT,CN,METHOD_NAME,"");
    }

    // force the cleanup of the  veto listener
    public synchronized static void resetVetoListener()
    {
        final String METHOD_NAME = "resetVetoListener";
        CdaProblemTrace.begin(TRACE_MASKT,CN,METHOD_NAME,"");

        // Clears the tracked requests in memory only. The running request file stays until the
        // next save or until the stale-file check removes it.
        if (theVetoListener != null)
        {
            theVetoListener.resetVetoListener();
        }
        CdaProblemTrace.exit(TRACE_MASKT,CN,METHOD_NAME,"");

    }

    /**
     * While any request is tracked, vetoes or silences problems opened on systems under update.
     * myRunningCDAs is changed under this object's lock and copied under it before iteration. It
     * is saved to CDA_IS_RUNNING_FILE after each change, and the constructor reads that file back.
     */
    public class CdaVetoListener implements VetoableChangeListener, Runnable
    {
        /**
         * RunningRequest entries, one per request MTMS, held only for requests whose storage
         * facility MTMS was resolved.
         */
        private LinkedList myRunningCDAs;
        public static final String CN = "CdaProblem.CdaVetoListener";
        /**
         * Fixed path of the running request file, kept for the stale check in run.
         */
        private File myCdaRunningFile;

        /**
         * At creation, a leftover running request file is read back, and a background thread
         * deletes it if nothing rewrites it within 10 minutes.
         */
        private CdaVetoListener()
        {
            CdaProblemTrace.inout(TRACE_MASKT,CN,"CdaVetoListener","");
            myRunningCDAs = new LinkedList();
            myCdaRunningFile = new File(CdaSD.UPDATE_HOME+"/"+CDA_IS_RUNNING_FILE);
            if (myCdaRunningFile.exists())
            {
                // as a precautionary step read the request list!
                readRunningRequests();
                // start a job that removes the stale running request file
                Thread t = new Thread(this);
                t.start();
            }
        }

        /**
         * For a problem open event during an update, walks the tracked requests until one decides.
         * A request matches when its storage facility MTMS equals the problem's failing system
         * MTMS with '/' turned into '*'. The auto-close rule then gives 0 to pass, 1 to veto or 2
         * to keep the problem without notification. Any exception on this path also ends in a
         * veto.
         */
        public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException
        {
            // -1 means no rule has been asked yet; across loop passes it keeps the value from the
            // last matching request.
            int autoClosed=-1;
            final String METHOD_NAME = "vetoableChange";
            CdaProblemTrace.begin(TRACE_MASKT,CN,METHOD_NAME,"");
            // With no tracked request, every event passes untouched, whatever its name.
            if (myRunningCDAs.isEmpty())
            {
                CdaProblemTrace.entry(TRACE_MASKT,CN,METHOD_NAME,"no CDA request running! - ignoring");
            }
            else
            {
                // Only open events are examined; close events and others always pass.
                if (e.getPropertyName().equalsIgnoreCase("ProblemOpenProperty"))
                {
                    if (e.getOldValue() instanceof CommonProblem)
                    {
                        try
                        {
                            CommonProblem theProblem = (CommonProblem) e.getOldValue();
                            String theProblemSRC = theProblem.getSRC();
                            String theProblemDescription = theProblem.getServiceableEventText().toString();

                            Src theSrcCode = new Src(theProblem.getRefcode());
                            // Is the problem tied to a component updated by CDA?
                            // Either the HMC itself, or SQUADRON or the SFI??
                            Iterator anIterator;
                            synchronized (this)
                            {
                                // The copy is taken under the lock, so notifyCdaRunning can change
                                // the real list while this loop works on the snapshot.
                                anIterator = new LinkedList(myRunningCDAs).listIterator(0);
                            }
                            boolean vetoed = false;
                            String advancementLevel = "";
                            String additionalMtms = null;
                            while (anIterator.hasNext() && !vetoed)
                            {
                                RunningRequest currentRunningRequest = (RunningRequest) anIterator.next();
                                // Collects the step of every request visited, matching or not, up
                                // to the deciding one. For example, steps HMC then SFI give
                                // HMC-SFI-, which is sent to the report script as HMC-SFI.
                                advancementLevel += currentRunningRequest.getRequestStep() + "-";
                                if (currentRunningRequest.getStorageFacilityMTMS().equalsIgnoreCase(theProblem.getFailingSystem().getMTMS().replace('/', '*')))
                                {
                                    // this problem is opened against a System part of a CDA request
                                    // can it trigger a veto?
                                    CdaProblemTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "This problem is open on a component running CDA");

                                    // SFI scope means the request updates one image, while SF
                                    // scope, which unknown steps also get, covers the whole
                                    // facility and always goes to the rule.
                                    if (currentRunningRequest.getScope() == RUNNING_REQ_SCOPE_SFI)
                                    {
                                        // BY DEFAULT the PROBLEM is NOT VETOED
                                        // That falls in VETO LEVEL mapping
                                        if (theProblem instanceof MMProblem)
                                        {
                                            // is it a mm problem opened at a SFI level??
                                            MMProblem mymmProblem = (MMProblem) theProblem;
                                            // Recorded for the report even when the image does not
                                            // match.
                                            additionalMtms = mymmProblem.getStorageFacilityImageMTMS();
                                            // An MM problem on another image of the same facility
                                            // passes with 0 without asking the rule script.
                                            if ( mymmProblem.getStorageFacilityImageMTMS().equalsIgnoreCase(
                                                    currentRunningRequest.getTargetMTMS()))
                                            {
                                                // MM problem opened for the component updated
                                                CdaProblemTrace.entry(TRACE_MASKT, CN, METHOD_NAME,"MM problem on SFI scope - checking rule");
                                                // is this source of update conflict OK - check rule
                                                autoClosed = theSrcCode.srcToBeCdaAutoClosed(currentRunningRequest.getRequestStep());
                                            }
                                            else
                                            {
                                                // MM problem opened on another SFI - passes through
                                                autoClosed = 0;
                                            }

                                        } else
                                        {
                                            CdaProblemTrace.entry(TRACE_MASKT, CN, METHOD_NAME,"non MM problem on SFI scope - checking rule");
                                            // is this source of update conflict OK - check rule
                                            autoClosed = theSrcCode.srcToBeCdaAutoClosed(currentRunningRequest.getRequestStep());
                                        }
                                    } else
                                    {
                                        // SF scope problem is necessarily affected by approved CDA requests
                                        CdaProblemTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "SF scope - checking rule");
                                        autoClosed = theSrcCode.srcToBeCdaAutoClosed(currentRunningRequest.getRequestStep());


                                    }

                                    // UNCONDITIONALLY - Decide if we need to log this SRC for followup
                                    // for that we check if a file exists to report the SRC

                                    CdaProblemTrace.entry(TRACE_MASKT,CN,METHOD_NAME,"checking if need to report this SRC");

                                    // The report runs for every matching request before the veto
                                    // decision, so a vetoed problem is still reported.
                                    if (new File(CdaSD.UPDATE_HOME+"/"+REPORT_SRC_FILE).exists())
                                    {
                                        try
                                        {
                                            CdaProblemTrace.entry(TRACE_MASKT,CN,METHOD_NAME,"report file detected - mailing the info");
                                            String toBundleVrmf = null;
                                            // Collect the bundle levels of the update requests
                                            CdaRequest[] reqs = CdaManager.getCdaManager().getRequestList(null);
                                            // toBundleVrmf stays null only when getRequestList
                                            // returns null; otherwise it is at least an empty
                                            // string.
                                            if (reqs !=null)
                                            {
                                                toBundleVrmf = "";
                                                for (int i=0; i<reqs.length;i++)
                                                {
                                                    if ("Update".equals(reqs[i].getType()) ||
                                                            "Update".equals(reqs[i].getType()))
                                                    {
                                                        toBundleVrmf += reqs[i].getBundleVrmf()+"-";
                                                    }
                                                }
                                            }

                                            // The refcode, MTMS and description are escaped and
                                            // quoted; the step list and the numeric level are
                                            // inserted without quotes.
                                            String callHomeCmd = "/opt/esshmc/bin/mmhmccmd " +
                                                "/opt/esshmc/bin/rsCdaUtilities.sh " +
                                                "-MailSrc \""+escapeForDoubleQuotes(theProblem.getRefcode().toUpperCase())+
                                                "\" -ProblemMtms \""+escapeForDoubleQuotes(theProblem.getFailingSystem().getMTMS().replace('/', '*'))+
                                                "\" -CdaComponentUpdate "+ advancementLevel.substring(0,advancementLevel.lastIndexOf('-'))+
                                                " -pbDescription \"" +escapeForDoubleQuotes(theProblemDescription)+"\"";

                                            if (additionalMtms != null)
                                                callHomeCmd += " -ProblemAdditionalMtms \""+escapeForDoubleQuotes(additionalMtms)+"\"";
                                            // Every branch above has set autoClosed by this point,
                                            // so the level is always appended.
                                            if (autoClosed != -1)
                                            {
                                                callHomeCmd += " -cdaVetoLevel "+String.valueOf(autoClosed);
                                            }
                                            // toBundleVrmf only holds entries for "Update"
                                            // requests; with none (a recovery or HMC update) the
                                            // report names no bundle.
                                            if (toBundleVrmf != null && toBundleVrmf.length() > 0)
                                                callHomeCmd += " -toBundleVrmf "+toBundleVrmf.substring(0,toBundleVrmf.lastIndexOf('-'));
                                            ProcessRunner callHome = new ProcessRunner(callHomeCmd);
                                            CdaProblemTrace.entry(TRACE_MASKT,CN,METHOD_NAME,"calling "+callHomeCmd);
                                            // A failed report is only traced and does not change
                                            // the veto decision.
                                            if (callHome.run() != 0)
                                            {
                                                CdaProblemTrace.error(TRACE_MASKT,CN,METHOD_NAME,"Failed reporting SRC");
                                            }
                                        } catch (Exception e1)
                                        {
                                            CdaProblemTrace.error(TRACE_MASKT,CN,METHOD_NAME,"Failed reporting SRC",e1);
                                        }
                                    }

                                    if (autoClosed > 0)
                                    {
                                        // Only problems that would call home or notify the
                                        // customer are changed. Setting vetoed then ends the loop,
                                        // so later requests are not consulted.
                                        if (theProblem.isCallHome() || theProblem.isNotifyCustomer())
                                        {
                                            CdaProblemTrace.entry(TRACE_MASKT, CN, METHOD_NAME,"Call home before change value:" +
                                                    String.valueOf(theProblem.isCallHome()));

                                            theProblem.setCallHome(false);
                                            CdaProblemTrace.entry(TRACE_MASKT, CN, METHOD_NAME,"Call home after change value:" +
                                                    String.valueOf(theProblem.isCallHome()));
                                            CdaProblemTrace.entry(TRACE_MASKT, CN, METHOD_NAME,"Notify customer before change value:" +
                                                    String.valueOf(theProblem.isNotifyCustomer()));
                                            theProblem.setNotifyCustomer(false);
                                            CdaProblemTrace.entry(TRACE_MASKT, CN, METHOD_NAME,"Notify customer after change value:" +
                                                    String.valueOf(theProblem.isNotifyCustomer()));

                                            // For a PIProblem, the notification type text is also
                                            // replaced with CALL_HOME_NOTIFY_DISABLED.
                                            if (theProblem instanceof PIProblem)
                                            {
                                                ((PIProblem)theProblem).setNotificationType(new LocalizableText(CALL_HOME_NOTIFY_DISABLED));
                                            }

                                            vetoed = true;
                                        }
                                        // Code 1 vetoes whether or not notification was on; code 2
                                        // lets the problem open with notification turned off.
                                        if (autoClosed == 1)
                                        {
                                            // Vetoed PROBLEM - to be closed.
                                            CdaProblemTrace.smallBanner(TRACE_MASKT, "CdaVetoListener", METHOD_NAME,
                                                    "Vetoing opened problem: " + theProblemSRC + " - " + theProblemDescription);
                                            // The catch below also catches this exception, then
                                            // traces and throws a new PropertyVetoException, so
                                            // the result is the same veto.
                                            throw new PropertyVetoException(
                                                    "Vetoing problem during CDA HMC update", e);
                                        }

                                    }


                                } else
                                {
                                    // Components we do not watch
                                    CdaProblemTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "This problem occured on a different MTMS! - ignoring");
                                }
                            }
                            if (!vetoed)
                                CdaProblemTrace.entry(TRACE_MASKT,CN,METHOD_NAME,"This problem is not filtered by CDA - going thru");
                        } catch (Exception e1)
                        {
                                // Every exception from the try, this veto included, becomes a veto
                                // of the problem.
                                CommonProblem theProblem = (CommonProblem) e.getOldValue();
                                String theProblemSRC = theProblem.getSRC();
                                String theProblemDescription = theProblem.getServiceableEventText().toString();
                                CdaProblemTrace.smallBanner(TRACE_MASKT, "CdaVetoListener", METHOD_NAME, "Vetoing opened problem: " + theProblemSRC + " - " + theProblemDescription);
                                CdaProblemTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "thru Veto exception");
                                throw new PropertyVetoException("Vetoing problem during CDA HMC update", e);
                            }
                    } else
                    {
                        CdaProblemTrace.entry(TRACE_MASKT,CN,METHOD_NAME,"Problem not CommonProblem! - ignoring");
                    }

                }
            }
            CdaProblemTrace.exit(TRACE_MASKT,CN,METHOD_NAME,"");
        }

        // One Veto listener for all concurrent CDAs
        private synchronized void resetVetoListener()
        {
            final String METHOD_NAME = "resetVetoListener";
            CdaProblemTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");

            myRunningCDAs.clear();

            CdaProblemTrace.exit(TRACE_MASKT,CN,METHOD_NAME,"");
        }

        /**
         * Matches requests by request MTMS, ignoring case. A running notice for a known MTMS
         * updates its step, a stop notice removes it, and a running notice for a new MTMS adds a
         * request. A stop notice for an unknown MTMS changes nothing but still rewrites the file.
         */
        private synchronized void notifyCdaRunning(boolean isRunning, String mtmsOfRequest, String cclLevel)
        {
            final String METHOD_NAME = "notifyCdaRunning";
            CdaProblemTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");

            Iterator anIterator = myRunningCDAs.listIterator(0);
            // precheck that we don't have a serverCCL request running.
            // if that is the case simply add to the storage
            boolean found = false;
            while (anIterator.hasNext() && !found)
            {
                RunningRequest currentRunningRequest = (RunningRequest)anIterator.next();
                // The comparison uses the MTMS first passed in, not the facility MTMS, so requests
                // for two images of one facility are tracked separately.
                if (currentRunningRequest.requestMTMS.equalsIgnoreCase(mtmsOfRequest))
                {
                    found = true;
                    if (!isRunning)
                    {
                        // remove from the requests being monitored
                        anIterator.remove();
                    } else
                    {
                        // update the initiating step info
                        currentRunningRequest.setRequestStep(cclLevel);
                    }
                }
            }
            // a new running request is only registered when the mtms is unknown
            if (!found && isRunning)
            {
                // Construction may query RMC while this lock is held. A request whose facility
                // MTMS stays null is dropped and never vetoes anything.
                RunningRequest NoVetoRequest = new RunningRequest(mtmsOfRequest, cclLevel);
                if (NoVetoRequest.getStorageFacilityMTMS() != null)
                {
                    // veto request sucessfully registered
                    myRunningCDAs.add(NoVetoRequest);
                }
            }
            // SAVE THE EVENT INFO IN A FILE - Spread tracking across multiple GUI interactions
            saveRunningRequests();

            CdaProblemTrace.exit(TRACE_MASKT,CN,METHOD_NAME,"");
        }

        /**
         * Stores each target MTMS with its mapped step name (HMC, SFI and so on), not the level
         * first passed to notifyCdaRunning. Each rewrite also updates the file modification time
         * that run watches.
         */
        private void saveRunningRequests()
        {
            Properties fruInfo = null;
            final String METHOD_NAME = "saveRunningRequests";
            CdaProblemTrace.begin(TRACE_MASKT,CN,METHOD_NAME,"");
            // if there is no running request we just erase the file!
            if (myRunningCDAs.isEmpty())
            {

                // With no requests the file is deleted, so an absent file means nothing is
                // tracked.
                File cdaRunningFile = new File(CdaSD.UPDATE_HOME+"/"+CDA_IS_RUNNING_FILE);
                if (cdaRunningFile.exists())
                {
                    cdaRunningFile.delete();
                }
            } else
            {
                try
                {
                    fruInfo = new Properties();
                    Iterator anIterator = myRunningCDAs.listIterator(0);
                    while(anIterator.hasNext())
                    {
                        RunningRequest newRequest = (RunningRequest)anIterator.next();
                        fruInfo.setProperty(newRequest.getTargetMTMS(), newRequest.getRequestStep());
                    }
                    // The whole file is overwritten each time.
                    FileOutputStream output = new FileOutputStream(CdaSD.UPDATE_HOME+"/"+CDA_IS_RUNNING_FILE);
                    fruInfo.store(output,"CDA Running Requests");
                    try
                    {
                        output.close();
                    } catch (Exception e)
                    {
                        CdaProblemTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Error occured while closing the configuration file : " + e.getMessage(), e);
                    }
                } catch (Exception e)
                {
                    CdaProblemTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Could not save the Running request to file", e);
                }
            }
            CdaProblemTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
        }

        /**
         * Rebuilds requests from the saved properties and resolves each facility MTMS again. A
         * missing or unreadable file is traced as having nothing to veto, and requests read before
         * a failure are kept.
         */
        private void readRunningRequests()
        {
            final String METHOD_NAME = "readRunningRequests";
            CdaProblemTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");

            Properties fruInfo = null;
            fruInfo = new Properties();
            FileInputStream input = null;
            try
            {
                input = new FileInputStream(CdaSD.UPDATE_HOME + "/" + CDA_IS_RUNNING_FILE);
                fruInfo.load(input);
                Iterator it = fruInfo.keySet().iterator();

                while (it.hasNext())
                {
                    String requestedMTMS = (String) it.next();
                    // The saved value goes back through setRequestStep, which matches it against
                    // the CdaSD package names again.
                    RunningRequest theRunningRequest = new RunningRequest(requestedMTMS, fruInfo.getProperty(requestedMTMS));

                    CdaProblemTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Found running request: " + requestedMTMS + "," + fruInfo.getProperty(requestedMTMS));
                    if (theRunningRequest.getStorageFacilityMTMS() != null)
                    {
                        myRunningCDAs.add(theRunningRequest);
                    }
                }
            } catch (Exception e)
            {
                CdaProblemTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "No previous Running Request to veto");
            } finally
            {
                if (input != null)
                {
                    try
                    {
                        input.close();
                    } catch (Exception e)
                    {
                        CdaProblemTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Error occured while closing the running request file", e);
                    }
                }
                CdaProblemTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
            }
        }


        /**
         * Stale-file check started by the constructor: if the running request file keeps the same
         * modification time for 10 minutes, every tracked request is dropped and the file is
         * deleted. A lastModified of 0 means the file is already gone, and the check ends at once.
         */
        public void run()
        {
            final String METHOD_NAME = "run";
            CdaProblemTrace.begin(TRACE_MASKT,CN,METHOD_NAME,"");

            long lastModified = myCdaRunningFile.lastModified();
            if (lastModified != 0)
            {
                CdaProblemTrace.entry(TRACE_MASKT,CN,METHOD_NAME,CDA_IS_RUNNING_FILE +
                        " detected - checking in 10 min if untouched");
                // wait for 10 min & check that the time of creation has not changed.
                try
                {
                    // 600000 ms is 10 minutes; an interrupted sleep goes straight on to the
                    // timestamp comparison.
                    Thread.sleep(600000);
                } catch (Exception e)
                {
                    CdaProblemTrace.error(TRACE_MASKT,CN,METHOD_NAME,"Sleep interrupted! ",e);
                }
                // A save during the wait rewrites the file and so changes the time compared here.
                if (lastModified == myCdaRunningFile.lastModified())
                {
                    // file not time stamped since - veto listener should have been up.
                    CdaProblemTrace.entry(TRACE_MASKD,CN,METHOD_NAME,CDA_IS_RUNNING_FILE +
                            " not touched in the past 10 min. Removing it!");
                    // remove all saved requests - start with a clean page
                    synchronized (this)
                    {
                        // Cleared under the same lock that notifyCdaRunning holds.
                        myRunningCDAs.clear();
                    }
                    if (!myCdaRunningFile.delete())
                    {
                        CdaProblemTrace.error(TRACE_MASKT,CN,METHOD_NAME,CDA_IS_RUNNING_FILE +
                                " could not be removed!");
                    }
                }

            }
            CdaProblemTrace.exit(TRACE_MASKT,CN,METHOD_NAME,"");
        }
    }
    /**
     * Scope values returned by RunningRequest.getScope; vetoableChange treats
     * RUNNING_REQ_SCOPE_SFI separately and handles every other scope alike.
     */
    public static int RUNNING_REQ_SCOPE_SF = 0;
    public static int RUNNING_REQ_SCOPE_SFI = 1;
    /**
     * Step names stored by setRequestStep and passed to the auto-close rule script as the source
     * of the update.
     */
    private static String RUNNING_REQ_STEP_HMC = "HMC";
    private static String RUNNING_REQ_STEP_SQUADRON = "SQUADRON";
    private static String RUNNING_REQ_STEP_SFI = "SFI";
    private static String RUNNING_REQ_STEP_HA = "HA";
    private static String RUNNING_REQ_STEP_SE = "SE";
    private static String RUNNING_REQ_STEP_POWER = "POWER";

    /**
     * One tracked update request: the MTMS it targets, its step name and scope, and the storage
     * facility MTMS used to match failing systems.
     */
    private class RunningRequest
    {
        private String storageFacilityMTMS;
        private String requestMTMS;
        private String requestStep;
        private int scope;
        public static final String CN = "CdaProblem.RunningRequest";

        /**
         * mtms must hold at least five characters, or substring throws out of this constructor.
         */
        public RunningRequest (String mtms, String step)
        {
            final String METHOD_NAME = "runningRequest - constructor";
            CdaProblemTrace.begin(TRACE_MASKT,CN,METHOD_NAME,"");
            requestMTMS = mtms;
            setRequestStep(step);

            // CAREFUL that could slow down issuance if always open new socket at each request issuance
            if (mtms.substring(0,5).equalsIgnoreCase("2107-"))
            {
                // For a 2107- MTMS, the facility MTMS is the same string with its last character
                // replaced by 0. For example, 2107-9A2*ABC1 becomes 2107-9A2*ABC0.
                storageFacilityMTMS=mtms.substring(0, mtms.length() - 1)+"0";
            }
            else
            {
                //Resolve the SF hosting the SFI from the
                // mtm of the target
                try
                {
                    // Otherwise the facility MTMS comes from the first IBM.EssStorageFacility
                    // resource that RMC returns, with no filter on the target MTMS; no result
                    // leaves it null.
                    RMCResourceServiceImpl rmcService = new RMCResourceServiceImpl();
                    HashMap hmEnvironment = new HashMap();
                    hmEnvironment.put("className", "IBM.EssStorageFacility");
                    hmEnvironment.put("sessionScope", "LC");
                    rmcService.setEnvironment( hmEnvironment );
                    CdaProblemTrace.entry( TRACE_MASKT, CN, METHOD_NAME, "Environment Set");


                    HashMap hmSelectCriteria = new HashMap();
                    Vector vTypeAttributes = new Vector();
                    vTypeAttributes.addElement("storageFacilityMTMS");


                    hmSelectCriteria.put("Static", vTypeAttributes );

                    Collection colData = rmcService.findAll( hmSelectCriteria, null );

                    CdaProblemTrace.entry( TRACE_MASKT, CN, METHOD_NAME, "Search Criteria Finished");

                    if ((colData != null) && (colData.size() != 0))
                    {
                        // Process the first RMC search result
                        Iterator itr = colData.iterator();
                        if( itr.hasNext() )
                        {

                            RMCResourceServiceDataBean dBean = (RMCResourceServiceDataBean)itr.next();
                            storageFacilityMTMS = ((CtString)dBean.getProperty("storageFacilityMTMS")).getData();

                        CdaProblemTrace.entry( TRACE_MASKT, CN, METHOD_NAME, "Storage Facility MTMS resolved: "+storageFacilityMTMS);
                        }
                    } else
                    {
                        CdaProblemTrace.error( TRACE_MASKT, CN, METHOD_NAME, "No resources found in IBM.EssStorageFacility.");
                    }

                } catch (Exception e)
                {
                      CdaProblemTrace.error( TRACE_MASKT, CN, METHOD_NAME, "Could not resolve storage facility MTMS!!!! - will not VETO this request!",e);

                      // null here makes notifyCdaRunning and readRunningRequests drop the request.
                      storageFacilityMTMS = null;
                }

            }
            CdaProblemTrace.exit(TRACE_MASKT,CN,METHOD_NAME,"");
        }

        public String getRequestStep()
        {
            CdaProblemTrace.inout(TRACE_MASKT,CN,"getRequestStep","");
            return requestStep;
        }

        /**
         * Maps a CdaSD package name to a step name and scope. The HMC, SQUADRON and POWER steps
         * get SF scope, and the SFI, HA and SE steps get SFI scope. An unknown name sets SF scope
         * but leaves requestStep unchanged, which is null when called from the constructor.
         */
        public void setRequestStep (String step)
        {
            final String METHOD_NAME = "setRequestStep";
            CdaProblemTrace.inout(TRACE_MASKT,CN,METHOD_NAME,"");

            if (step.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_HMC) ||
                step.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_HMC_ICAT) ||
                step.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_HMC_MCP)  ||
                step.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_HMC_MMEXT))
            {
                requestStep = RUNNING_REQ_STEP_HMC;
                scope = RUNNING_REQ_SCOPE_SF;
            }
            else if (step.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SQ))
            {
                requestStep = RUNNING_REQ_STEP_SQUADRON;
                scope = RUNNING_REQ_SCOPE_SF;
            }
            else if (step.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX) ||
                    step.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF) ||
                    step.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SEA) ||
                    step.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI))
            {
                requestStep = RUNNING_REQ_STEP_SFI;
                scope = RUNNING_REQ_SCOPE_SFI;
            }
            else if (step.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_HA))
            {
                requestStep = RUNNING_REQ_STEP_HA;
                scope = RUNNING_REQ_SCOPE_SFI;
            }
            else if (step.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SE))
            {
                requestStep = RUNNING_REQ_STEP_SE;
                scope = RUNNING_REQ_SCOPE_SFI;
            }
            else if (step.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_POWER))
            {
                requestStep = RUNNING_REQ_STEP_POWER;
                scope = RUNNING_REQ_SCOPE_SF;
            }
            else
            {
                CdaProblemTrace.error(TRACE_MASKT,CN,METHOD_NAME,step+" NOT SUPPORTED");
                // generically the entire SF...
                scope = RUNNING_REQ_SCOPE_SF;
            }
        }

        public String getTargetMtms()
        {
            CdaProblemTrace.inout(TRACE_MASKT,CN,"getTargetMtms",requestMTMS);
            return requestMTMS;
        }

        public int getScope()
        {
            CdaProblemTrace.inout(TRACE_MASKT,CN,"getScope",String.valueOf(scope));
            return scope;
        }

        /**
         * Returns null when the facility could not be resolved; callers check for this before
         * tracking the request.
         */
        public String getStorageFacilityMTMS()
        {
            CdaProblemTrace.inout(TRACE_MASKT,CN,"getStorageFacilityMTMS", storageFacilityMTMS);
            return storageFacilityMTMS;
        }

        public String getTargetMTMS()
        {
            CdaProblemTrace.inout(TRACE_MASKT,CN,"getTargetMTMS",requestMTMS);
            return requestMTMS;
        }


    }
}

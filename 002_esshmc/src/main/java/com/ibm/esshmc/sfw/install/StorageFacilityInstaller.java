package com.ibm.esshmc.sfw.install;
import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Installer for a storage facility: holds the configuration switches, message keys, timeouts and
 * state codes used to drive hardware discovery, OS install, field install and hard drive rebuild,
 * plus the per-run state of one installation.
 */
public class StorageFacilityInstaller {

        public static final String CMVC = "126367";

        public static final String LAST_UPDATE_ON = "2005/01/18";

        public static final String LAST_UPDATE_BY = "devuser";

        public static final String UPDATE_WITHIN_DAY = "001";

        public static final String MESSAGES_LAST_UPDATE_ON = "2005/01/18";

        private static final boolean UnitTest = false;

        private static final boolean UnitTestMessage = false;

        private static final boolean UseHtmlTagsInActionRequestMessages = false;

        private static String TraceFileName = "/var/esshmc/log/isf.log";

        private static final boolean OpenTraceFileInAppendMode = true;

        private static final int TraceFileMaximumSize = 1000000;

        private static final String TouchFileName4BypassQuiesceResumeLpar = "/tmp/bypassHDrebuildQR";

        // True when the trace class comes from the ESS HMC common utility package
        private static final boolean UseEssHmcTraceUtility =
                "com.ibm.esshmc.common.util"
                        .equals(Trace.class
                                .getPackage()
                                .getName());

        private static final boolean AutomaticVirtualTerminal = false;

        private static final boolean BypassSetServiceLock = false;

        private static final boolean ExitAfterGenesisOne = true;

        private static final boolean ActivatePartitionsToSmsAtExitAfterGenesisOne = false;

        private static final boolean EnableFieldInstall = true;

        private static final boolean AutoAdjustFspTOD = true;

        private static final boolean DisplayTODAsLocalTimeDuringFieldInstall = true;

        private static final boolean EnableRebuildHardDrive = true;

        /**
         * Prefix joined to commands that need elevated rights; the trailing space separates it
         * from the command that follows.
         */
        private static final String SudoPrefix = "/opt/esshmc/bin/mmhmccmd ";

        private static final boolean UseLocalHmcGetter = true;

        private static final boolean UseAixDateCommandToSetTimeOfDay = true;

        private static final String HardDriveRebuildSpecialCode = "311";

        private static final String InstallTrackVersion = "1.00";

        private static final boolean UseSharedResourceScopeAsDefault = false;

        private static final boolean EjectMediaAfterUnmountingCD = false;

        private static final String EjectCommandPath = "/bin/eject";

        private static final boolean UseEssServerCheckCpssAction = true;

        /**
         * Not final, unlike most switches here, so it can be changed at runtime alongside the
         * touch-file check.
         */
        private static boolean BypassQuiesceResumeLpar = false;

        private static final boolean BypassCreateCustomizationCd = false;

        private static final boolean AcceptFailingPartitionSelectedBySR = true;

        private static final boolean ShowBusyActivityDialogForSetServiceLock = false;

        /**
         * Set at runtime; the class default is false.
         */
        private static boolean MonitorProblemsDuringFieldInstall;

        public static final String InstallProblemListenerClassName =
                "com.ibm.esshmc.sfw.install.InstallProblemListener";

        /**
         * Reference codes that start and stop the problem monitor; they must match what the
         * listener emits or monitoring never begins or ends.
         */
        protected static final String SystemReferenceCodeToStartMonitor = "BE9A0001";

        protected static final String SystemReferenceCodeToStopMonitor = "BE9A0002";

        /**
         * Problem files are named by appending a suffix to this prefix, so they land in the same
         * log directory as the trace file.
         */
        protected static final String InstallProblemsFilePrefix = "/var/esshmc/log/InstallProblems.";

        // Problem record markers
        protected static final String ProblemRecordMarkerListenerReady = "R";

        protected static final String ProblemRecordMarkerProblem = "P";

        protected static final String ProblemRecordMarkerEndOfFile = "M";

        protected static final String ProblemRecordMarkerOthers = " ";

        /**
         * Built once at class load from CMVC, LAST_UPDATE_ON, UPDATE_WITHIN_DAY and
         * LAST_UPDATE_BY, so editing any of those constants changes this string; for example it
         * yields "Storage Facility Installer [Version  CMVC: 126367  Updated: 2005/01/18 (001) by
         * devuser]", with two spaces after "Version".
         */
        public static final String VERSION_INFORMATION =
                "Storage Facility Installer [Version "
                        + " CMVC: " + CMVC
                        + "  Updated: " + LAST_UPDATE_ON
                        + " (" + UPDATE_WITHIN_DAY + ")"
                        + " by " + LAST_UPDATE_BY
                        + "]";

        public static final String VersionInformation;

        /**
         * Set when the listener class named by InstallProblemListenerClassName cannot be found, so
         * problem monitoring can be skipped.
         */
        private static boolean IsInstallProblemListenerNotFound;

        /**
         * This variable set to true if TouchFileName4BypassQuiesceResumeLpar file exists.
         */
        private static boolean TouchFileNameExists4BypassQuiesceResumeLpar;

        /**
         * Prefix of the trace masks and message keys.
         */
        private static final String CALLER_ID = "ESFWSFI";

        /**
         * Trace masks are the caller prefix plus one letter, giving "ESFWSFIT", "ESFWSFIF" and
         * "ESFWSFID"; changing CALLER_ID renames every mask and every title key derived from it.
         */
        private static final String TRACE_MASKT = CALLER_ID + "T";

        private static final String TRACE_MASKF = CALLER_ID + "F";

        private static final String TRACE_MASKD = CALLER_ID + "D";

        /**
         * Keys into the messages resource bundle; with the prefix this one reads
         * "ESFWSFI.version.lastUpdateOn".
         */
        public static final String MESSAGES_VERSION_ID = CALLER_ID + ".version.lastUpdateOn";

        public static final String MESSAGES_JAVA_SOURCE_VERSION_ID = CALLER_ID + ".version.javaSource";

        public static final String MESSAGES_COUNT_ID = CALLER_ID + ".version.messagesCount";

        private static final String GENESIS_CONFIGURATION_PANEL = "Genesis Configuration Panel";

        /**
         * Title keys carry the caller prefix while the message keys below do not, so a title
         * lookup resolves "ESFWSFI.title.general" and a message lookup uses the plain text such as
         * "Continue".
         */
        private static final String ISF_TITLE_ID = CALLER_ID + ".title.general";

        private static final String MESSAGE_BUTTON_CONTINUE = "Continue";

        private static final String MESSAGE_BUTTON_SUCCESS = "Success";

        private static final String MESSAGE_BUTTON_FAILURE = "Failure";

        /**
         * Message keys are looked up by exact text, so spelling slips in these values are part of
         * the key and must match the bundle entries as written.
         */
        private static final String MESSAGE_SYSTEM_STATE_NOT_POWER_OFF = "System State not Power Off";

        private static final String MESSAGE_SYSTEM_STATE_INVALID = "System State invalid";

        private static final String MESSAGE_SYSTEM_ADJUST_TOD = "Adjust TOD";

        private static final String MESSAGE_SYSTEM_VERIFY_TOD = "Verfy TOD";

        private static final String MESSAGE_SYSTEM_CHOOSE_TO_ADJUST_TOD = "Choose to Adjust TOD";

        private static final String MESSAGE_SF_STATE_INVALID = "SF State invalid";

        private static final String MESSAGE_SF_STATE_NOT_PROFILE_READY = "SF State not PROFILE_READY";

        private static final String MESSAGE_SF_STATE_ERROR_ASK_CONTINUE = "SF Error Continue?";

        private static final String MESSAGE_DISCOVER_SUCCEEDED = "Discover succceeded";

        private static final String MESSAGE_DISCOVER_FAILED = "Discover failed";

        private static final String MESSAGE_SF_INSTALL_OS_SUCCEEDED = "SF Install OS succeeded";

        private static final String MESSAGE_SF_INSTALL_OS_FAILED = "SF Install OS failed";

        private static final String MESSAGE_SF_GENESIS_SUCCEEDED = "SF Genesis succeeded";

        private static final String MESSAGE_SF_GENESIS_FAILED = "SF Genesis failed";

        private static final String MESSAGE_SF_LOCK_FAILED = "SF Service Lock failed";

        private static final String MESSAGE_SFP_ACTIVATE_FAILED = "SFP Activate failed";

        private static final String MESSAGE_SFP_SHUTDOWN_FAILED = "SFP Shutdown failed";

        private static final String MESSAGE_EXIT_AFTER_GENESIS = "Exit after Gensis 1";

        private static final String MESSAGE_INSERT_CD = "Insert CD";

        private static final String MESSAGE_REFRESH_STATE = "Refresh State";

        private static final String MESSAGE_INSTALL_OS_FAILED = "Install OS failed";

        private static final String MESSAGE_OS_NOT_READY = "OS not ready";

        private static final String MESSAGE_PEER_DOMAIN_INACTIVE = "Peer domain inactive";

        private static final String MESSAGE_SETUP_RACK_INFO_FAILED = "Setup RACK info failed";

        private static final String MESSAGE_PARTITIONS_COUNT_MISMATCH = "Partitions count mismatch";

        private static final String MESSAGE_NO_PARTITIONS = "No partitions found";

        private static final String MESSAGE_NO_PARTNER_LPAR = "No partner LPAR";

        private static final String MESSAGE_FIELD_TITLE_ID = CALLER_ID + ".title.FieldInstall";

        private static final String MESSAGE_FIELD_ASK_REQUIRED = "Field Install required?";

        private static final String MESSAGE_FIELD_ASK_DDM_CERTIFY = "DDM Certify required?";

        private static final String MESSAGE_FIELD_ASK_CALLHOME = "CALL HOME required?";

        private static final String MESSAGE_FIELD_CONFIRM_BYPASS_DDM_CERTIFY = "Confirm Bypass DDM Ceritfy";

        private static final String MESSAGE_FIELD_INSERT_CD = "Insert Config CD";

        private static final String MESSAGE_FIELD_REMOVE_CD = "Remove Config CD";

        private static final String MESSAGE_FIELD_NO_CONFIG = "No Config file";

        private static final String MESSAGE_FIELD_RESOURCES_MISMATCH = "Resource mismatch";

        private static final String MESSAGE_FIELD_SET_TIMEZONE_FAILED = "Set Time Zone failed";

        private static final String MESSAGE_FIELD_SET_TIME_OF_DAY_FAILED = "Set Time of Day failed";

        private static final String MESSAGE_FIELD_INSTALL_STARTED = "Field install started";

        private static final String MESSAGE_FIELD_ADJUST_FSP_TOD_FAILED = "Adjust TOD failed";

        private static final String MESSAGE_FIELD_INSTALL_SUCCEEDED = "Field install succeeded";

        private static final String MESSAGE_FIELD_INSTALL_FAILED = "Field install failed";

        private static final String MESSAGE_FIELD_DDM_VERIFY_STARTED = "DDM Verify started";

        private static final String MESSAGE_FIELD_START_DDM_VERIFY_FAILED = "DDM Verify failed to start";

        private static final String MESSAGE_FIELD_MONITOR_START_FAILED = "Monitoring problems failed to start";

        private static final String MESSAGE_FIELD_MONITOR_START_NOT_CONFIGURED =
                "Monitoring problems not configured";

        private static final String MESSAGE_FIELD_MONITOR_OPEN_FILE_FAILED =
                "Monitoring problems failed to open file";

        private static final String MESSAGE_FIELD_MONITOR_PROBLEMS_REPORTED = "Problems are reported";

        private static final String MESSAGE_FIELD_MONITOR_ASK_INSPECT_PROBLEMS =
                "Field Ask to Inspect Problems";

        private static final String MESSAGE_FIELD_CONFIRM_QUIT = "Field Confirm Quit";

        private static final String MESSAGE_FIELD_BUSY_DISCOVER_RESOURCES = "Field Busy Discover Resources";

        private static final String MESSAGE_FIELD_BUSY_VERIFY_HARDWARE = "Field Busy Verify Hardware";

        private static final String MESSAGE_FIELD_BUSY_CHECK_LPARS = "Field Busy Check LPARs";

        private static final String MESSAGE_FIELD_BUSY_ACTIVATE_LPARS = "Field Busy Activate LPARs";

        private static final String MESSAGE_FIELD_BUSY_SHUTDOWN_LPARS = "Field Busy Shutdown LPARs";

        private static final String MESSAGE_CALLHOME_TITLE_ID = CALLER_ID + ".title.Callhome";

        private static final String MESSAGE_CALLHOME_TELEPHONE = "callhome.phone";

        private static final String MESSAGE_CALLHOME_CONTACT = "callhome.contact";

        private static final String MESSAGE_VT_TITLE_ID = CALLER_ID + ".title.VT";

        private static final String MESSAGE_VT_MESSAGE = "VT Message";

        private static final String MESSAGE_REBUILD_TITLE_ID = CALLER_ID + ".title.Rebuild";

        private static final String MESSAGE_REBUILD_CONFIRM_BOTH_LPARS_FAILING = "Rebuild both LPARs failing";

        private static final String MESSAGE_REBUILD_CONFIRM_BOTH_LPARS_GOOD = "Rebuild both LPARs are good";

        private static final String MESSAGE_REBUILD_CONFIRM_SWAP_WRONG_LPAR = "Rebuild Swap wrong LPAR";

        private static final String MESSAGE_REBUILD_CONFIRM_AGAIN = "Rebuild Confirm Again";

        private static final String MESSAGE_REBUILD_CANCELLED = "Rebuild Cancelled";

        private static final String MESSAGE_REBUILD_INSERT_BLANK_DVD = "Rebuild Insert Blank DVD";

        private static final String MESSAGE_REBUILD_REMOVE_CUSTOM_DVD = "Rebuild Remove Custom DVD";

        private static final String MESSAGE_REBUILD_INSERT_OS_CD = "Rebuild Insert OS CD";

        private static final String MESSAGE_REBUILD_RETURN_TO_MAP4020 = "Rebuild Return to MAP 4020";

        private static final String MESSAGE_REBUILD_SPECIAL_CODE = "Rebuild Special Code";

        private static final String MESSAGE_REBUILD_OPEN_VT = "Rebuild Open VTERM";

        private static final String MESSAGE_REBUILD_QUERY_RESULT = "Rebuild Query Result";

        private static final String MESSAGE_REBUILD_CONFIRM_RESULT = "Rebuild Confirm Result";

        private static final String MESSAGE_REBUILD_ASK_INSPECT_PROBLEMS = "Rebuild Ask to Inspect Problems";

        private static final String MESSAGE_REBUILD_CONFIRM_QUIT = "Rebuild Confirm Quit";

        private static final String MESSAGE_REBUILD_ASK_RESUME_LPAR = "Rebuild Ask Resume LPAR";

        private static final String MESSAGE_REBUILD_SUCCEEDED = "Rebuild Succeeded";

        private static final String MESSAGE_REBUILD_RESUME_LPAR_SUCCEEDED = "Rebuild Resume LPAR Successful";

        private static final String MESSAGE_REBUILD_ERROR_SERVICE_LOCK_FAILED = "Rebuidl Service Lock failed";

        private static final String MESSAGE_REBUILD_ERROR_NO_LPAR = "Rebuild No LPAR Found";

        private static final String MESSAGE_REBUILD_ERROR_NO_SUITABLE_LPAR_PAIR = "Rebuild No Suitable LPAR Pair Found";

        private static final String MESSAGE_REBUILD_BUSY_SET_SERVICE_LOCK = "Rebuild Busy Set Service Lock";

        private static final String MESSAGE_REBUILD_BUSY_CHECK_LPAR = "Rebuild Busy Check LPAR";

        private static final String MESSAGE_REBUILD_BUSY_ATTACH_DVD = "Rebuild Busy Attach DVD";

        private static final String MESSAGE_REBUILD_BUSY_DETACH_DVD = "Rebuild Busy Detach DVD";

        private static final String MESSAGE_REBUILD_BUSY_CREATE_DVD = "Rebuild Busy Create DVD";

        private static final String MESSAGE_REBUILD_BUSY_SHUTDOWN_LPAR = "Rebuild Busy Shutdown LPAR";

        private static final String MESSAGE_REBUILD_BUSY_ACTIVATE_LPAR = "Rebuild Busy Activate LPAR";

        private static final String MESSAGE_REBUILD_BUSY_WAITING_FOR_OS_READY = "Rebuild Busy Waiting for OS";

        private static final String MESSAGE_REBUILD_BUSY_WAITING_FOR_IML_LPAR = "Rebuild Busy Waiting for IML";

        private static final String MESSAGE_REBUILD_BUSY_RESUME_LPAR = "Rebuild Busy Resume LPAR";

        private static final String MESSAGE_REBUILD_ERROR_ATTACH_CD = "Rebuild Attach CD failed";

        private static final String MESSAGE_REBUILD_ERROR_DETACH_CD = "Rebuild Detach CD failed";

        private static final String MESSAGE_REBUILD_ERROR_CREATE_DVD = "Rebuild Create DVD failed";

        private static final String MESSAGE_REBUILD_ERROR_QUIESCE_LPAR = "Rebuild Quiesce LPAR failed";

        private static final String MESSAGE_REBUILD_ERROR_RESUME_LPAR = "Rebuild Resume LPAR failed";

        private static final String MESSAGE_REBUILD_ERROR_SHUTDOWN_LPAR = "Rebuild Shutdown LPAR failed";

        private static final String MESSAGE_REBUILD_ERROR_ACTIVATE_LPAR = "Rebuild Activate LPAR failed";

        private static final String MESSAGE_REBUILD_ERROR_IML_LPAR = "Rebuild IML LPAR failed";

        private static final String MESSAGE_REBUILD_ERROR_OPERATION_FAILED = "Rebuild Some Operation failed";

        private static final String MESSAGE_REBUILD_ERROR_CONFIRM_CONTINUE = "Rebuild Error Confirm Continue";

        private static final String MESSAGE_EXCEPTION_RAISED = "Exception raised";

        private static final String MESSAGE_ERROR_DETECTED = "Error detected";

        private static final String MESSAGE_NO_OBJECT = "No Object found";

        private static final String MESSAGE_HMC_COMMAND_FAILED = "HMC Command failed";

        private static final String MESSAGE_LPAR_COMMAND_FAILED = "LPAR Command failed";

        private static final String MESSAGE_TO_BE_ADDED_LATER = "To be added later";

        private static final String MESSAGE_TO_BE_ADDED_LATER_2 = "To be added later 2";

        private static final String MESSAGE_TO_BE_ADDED_LATER_3 = "To be added later 3";

        private static final String MESSAGE_TO_BE_ADDED_LATER_4 = "To be added later 4";

        private static final String MESSAGE_TO_BE_ADDED_LATER_5 = "To be added later 5";

        private static final String MESSAGE_BYPASSED_FOR_TESTING = "Bypassed for Testing";

        public static String[][] MessagesTable;

        /**
         * CONTINUE and NO_MORE are distinct bits, 0x2 and 0x1, so they can be tested separately;
         * SUCCESS and FAILED are plain status values, 0 and -1.
         */
        private static final int CONTINUE = 0x2;

        private static final int NO_MORE = 0x1;

        private static final int SUCCESS = 0;

        private static final int FAILED = -1;

        private static final int ACTIVE = 0;

        private static final int INACTIVE = 1;

        /**
         * Timeouts are in seconds: 10 * 60 is ten minutes, 30 * 60 is thirty minutes, and 2 * 60 *
         * 60 for resuming an LPAR is two hours.
         */
        private static final int TIMEOUT_FOR_OS_READY = 10 * 60;

        private static final int TIMEOUT_FOR_FUNCTIONAL_CODES_READY = 30 * 60;

        private static final int TIMEOUT_FOR_RESUME_LPAR = 2 * 60 * 60;

        private static final int TIMEOUT_FOR_ACTIVATE_PARTITION = 10 * 60;

        private static final int TIMEOUT_FOR_SHUTDOWN_PARTITION = 15 * 60;

        private static final int TIMEOUT_FOR_PEER_DOMAIN = 15 * 60;

        /**
         * Polling interval in seconds between state checks while waiting on the timeouts above; a
         * ten-minute timeout allows about 600 / 20 = 30 polls.
         */
        protected static final int SLEEP_DURATION = 20;

        /**
         * Wait to let the HMC catch up with problems reported by the listener.
         */
        protected static final int SLEEP_DURATION_FOR_PROBLEMS_TO_REACH_HMC = 3 * 60;

        /**
         * Largest allowed clock difference in seconds before the time of day is treated as needing
         * adjustment.
         */
        private static final int TOD_PERMITTED_DIFFERENCE = 60;

        /**
         * Retry limits are counts; PROBLEM_MONITOR_OPEN_RETRY_COUNT tries three opens one second
         * apart, so opening the problem file gives up after roughly three seconds.
         */
        private static final int USER_MAX_RETRY_COUNT = 3;

        private static final int PROBLEM_MONITOR_OPEN_RETRY_COUNT = 3;

        private static final int PROBLEM_MONITOR_OPEN_SLEEP_BETWEEN_RETRY = 1;

        /**
         * Seconds between reads of the problem file; with PROBLEM_MONITOR_CLOSE_READ_RETRY_COUNT
         * of 5, the final drain lasts about 25 seconds.
         */
        private static final int PROBLEM_MONITOR_SLEEP_BETWEEN_READ = 5;

        private static final int PROBLEM_MONITOR_CLOSE_READ_RETRY_COUNT = 5;

        private static final int COMMAND_ID_MMCOMMAND = 0;

        private static final String MMCOMMAND_DIRECTORY = "/usr/lpp/searas/bin";

        private static final String HmcLabModeFilePath = "/opt/esshmc/data/hmclabmode";

        private static final String CdMountPoint = "/media/cdrom";

        private static final String HmcStorageFacilityConfigDirectoryPath = "/opt/esshmc/data/config";

        /**
         * The configuration directory path as it appears on the mounted CD, the HMC path placed
         * under the mount point: "/media/cdrom/opt/esshmc/data/config".
         */
        private static final String CdStorageFacilityConfigDirectoryPath =
                CdMountPoint + "/opt/esshmc/data/config";

        private static final String[] HardwareConfigurationFilePathTemplates;

        /**
         * Replaces '*' where that character appears in a name, such as a file path.
         */
        private static final char AlternativeCharToAsterisk = '_';

        public static final String RUNTIME_SETTING;

        public static String RuntimeSetting;

        /**
         * Storage facility states run in order from NEW (0) to INSTALL_COMPLETE (4), with ERROR
         * (5) last; SF_STATE_NAMES is indexed by these values, so they must stay dense from zero.
         */
        private static final int SF_STATE_NEW = 0;

        private static final int SF_STATE_HDWR_READY = 1;

        private static final int SF_STATE_PROFILES_READY = 2;

        private static final int SF_STATE_READY_4_INSTALL = 3;

        private static final int SF_STATE_INSTALL_COMPLETE = 4;

        private static final int SF_STATE_ERROR = 5;

        protected static final String[] SF_STATE_NAMES;

        /**
         * Partition states 0 to 4 index SFP_STATE_NAMES; UNKNOWN is 0xff (255), outside that
         * range, so it cannot index the names array directly.
         */
        private static final int SFP_STATE_EMPTY = 0;

        private static final int SFP_STATE_LOAD_COMPLETE = 1;

        private static final int SFP_STATE_CONFIG_COMPLETE = 2;

        private static final int SFP_STATE_READY = 3;

        private static final int SFP_STATE_ERROR = 4;

        private static final int SFP_STATE_UNKNOWN = 0xff;

        protected static final String[] SFP_STATE_NAMES;

        /**
         * ERROR and UNKNOWN are sentinels kept apart from the state codes; UNKNOWN is 99, above
         * every storage facility and partition state code except the partition UNKNOWN of 255.
         */
        private static final int ERROR = -1;

        private static final int UNKNOWN = 99;

        /**
         * Per-run state of one installer instance follows; static fields above are shared by every
         * instance.
         */
        private StorageFacilityManager _sfm;

        private GUIProxy _guiProxy;

        private boolean _busyDialogShown;

        private Map _messagesMap;

        protected static ResourceBundle MessagesResourceBundle;

        private String _messageDefaultTitleID;

        private RMCResourceServiceDataBean _beanStorageFacility;

        private String _storageFacilityMtms;

        private String _managedSystem_0_Mtms;

        private String _managedSystem_1_Mtms;

        protected Collection _storageFacilityPartitions;

        /**
         * Partition counters are tallied by state, so an empty partition and an unknown-state
         * partition are counted separately.
         */
        private int _partitionsCount;

        private int _emptyStatePartitionsCount;

        private int _unknownStatePartitionsCount;

        private int _installState;

        private String _serviceLockToken;

        private RMCResourceServiceDataBean _beanSFPartition;

        private int _beanSFPartitionOsInstalledState;

        private int _installationCount;

        private int _installationFailureCount;

        private boolean _activateRequiredIfUnknown;

        /**
         * Walks the partitions one at a time, while _allSFPartitions_1 holds the whole collection
         * for pairing each partition with a partner.
         */
        private Iterator _eachSFPartition_0;

        private Collection _allSFPartitions_1;

        private RMCResourceServiceDataBean _beanSFPartition_1;

        private boolean _isVirtualTerminalOpen;

        private String _lparNameForVirtualTerminal;

        private boolean _lparsActivated;

        private boolean _alreadySetServiceLock;

        private boolean _isDdmCertifyRequested;

        private Map _callHomeInformation;

        /**
         * Keys into _callHomeInformation for the call-home contact name and telephone number.
         */
        public static final String CallHomeContactNameKey = "ContactName";

        public static final String CallHomeTelephoneKey = "Telephone";

        private FieldInstallVerifier _fieldInstallVerifier;

        private BufferedReader _problemsMonitorReader;

        protected List _problemsReported;

        /**
         * Timestamps bracket the monitoring run: start and stop requests against the listener's
         * ready and stopped replies, so each delay can be measured.
         */
        private long _timeAtStartMonitorProblems;

        private long _timeAtReceiveListenerReady;

        private long _timeAtStopMonitorProblems;

        private long _timeAtReceiveListenerStopped;

        private static String MessageSeparator;

        /**
         * Counts installer instances across the process, since it is static.
         */
        private static int InstallerInstanceCount;

        private boolean _traceIncludeCallers;

        private PrintWriter _traceOutput;

        private DateFormat _traceTimeStampFormat;
}

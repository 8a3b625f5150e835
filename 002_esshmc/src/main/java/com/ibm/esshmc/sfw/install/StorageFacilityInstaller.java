/*
 * Drives installation and repair of a storage facility from the HMC: genesis and resource
 * allocation, OS installation on partition pairs, the guided field install, and the hard drive
 * rebuild of one partition. Each public entry point stores the facility bean, its MTMS and the
 * GUIProxy in instance fields. initializeDataMembersForStorageFacility then caches the two
 * managed-system MTMS values, the partition lists and an iterator over managed system 0, which the
 * later steps share. Paired partition work walks managed system 0 and matches each partition with
 * the managed system 1 partition that has the same hslOptiPoolId. State is read and changed
 * through RMC resources and actions, through StorageFacilityManager and through HMC commands run
 * under a privileged wrapper, and every prompt is a GUIProxy panel addressed by a message ID from
 * MessagesTable. A service lock is taken before changes and released in finally blocks, and
 * _alreadySetServiceLock turns repeated set and reset calls into no-ops.
 */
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
import java.io.File;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.sff.fm.SfmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import com.ibm.esshmc.pa.util.MMServiceEvent;
import java.util.Calendar;
import java.util.TimeZone;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtStructuredData;
import java.util.Properties;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;
import java.text.ParsePosition;
import java.io.IOException;
import com.ibm.esshmc.target.LocalHMCGetter;
import com.ibm.rsct.util.CtInt32;
import java.io.InputStreamReader;
import com.ibm.rsct.util.CtUint32;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.MessageFormat;
import java.util.Vector;
import java.util.regex.Pattern;
import java.io.CharArrayWriter;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.MissingResourceException;

/**
 * Each instance holds the state of one run in its fields: the facility being worked on, the
 * partition iteration, the service lock token, the busy-dialog flag and the trace writer. Static
 * fields hold the settings, the message table and the state-name tables shared by all instances.
 * The constructor rewrites SFP_STATE_NAMES and increments InstallerInstanceCount on each
 * construction, so several instances share those tables.
 */
public class StorageFacilityInstaller {

        /**
         * Version stamp pieces; VERSION_INFORMATION concatenates them into one banner at class
         * initialization.
         */
        public static final String CMVC = "126367";

        public static final String LAST_UPDATE_ON = "2005/01/18";

        public static final String LAST_UPDATE_BY = "devuser";

        public static final String UPDATE_WITHIN_DAY = "001";

        public static final String MESSAGES_LAST_UPDATE_ON = "2005/01/18";

        /**
         * Compile-time switches. ComposeRuntimeSetting lists several of them by name with fixed
         * literal values rather than reading these fields.
         */
        private static final boolean UnitTest = false;

        private static final boolean UnitTestMessage = false;

        private static final boolean UseHtmlTagsInActionRequestMessages = false;

        /**
         * Path of the private trace file that callTrace opens lazily when UseEssHmcTraceUtility is
         * false. It is not final: the constructor replaces it with the test.log.file system
         * property when that property is set, and main sets it to the empty string, which
         * callTrace treats as "write no file".
         */
        private static String TraceFileName = "/var/esshmc/log/isf.log";

        /**
         * callTrace opens the file in append mode. Before opening, it renames a file that has
         * reached 1000000 bytes to a ".last" copy, so one older file is kept beside the current
         * one.
         */
        private static final boolean OpenTraceFileInAppendMode = true;

        private static final int TraceFileMaximumSize = 1000000;

        /**
         * Marker file path; when the file exists, BypassQuiesceResumeLpar becomes true. The static
         * initializer and the constructor check the same path, written there as a literal.
         */
        private static final String TouchFileName4BypassQuiesceResumeLpar = "/opt/esshmc/data/bypassHDrebuildQR";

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
         * Privileged wrapper placed in front of commands by executeCommand and getCommandOutput
         * when needElevatedPrivileges is true. In the single-string forms the trailing space
         * separates it from the command; the String[] forms trim it and pass it as a separate
         * first element.
         */
        private static final String SudoPrefix = "/opt/esshmc/bin/mmhmccmd ";

        private static final boolean UseLocalHmcGetter = true;

        private static final boolean UseAixDateCommandToSetTimeOfDay = true;

        private static final String HardDriveRebuildSpecialCode = "311";

        /**
         * Sent as the first install-tracking step of a field install, in the form ITVERSION_1.00.
         */
        private static final String InstallTrackVersion = "1.00";

        private static final boolean UseSharedResourceScopeAsDefault = false;

        private static final boolean EjectMediaAfterUnmountingCD = false;

        private static final String EjectCommandPath = "/bin/eject";

        private static final boolean UseEssServerCheckCpssAction = true;

        /**
         * Not final. The constructor ORs in the marker file's existence, and while the flag is
         * true quiescePartition and resumePartition return true without invoking any action.
         * Nothing in this class sets it back to false, so once a marker has been seen the bypass
         * holds for the rest of the JVM.
         */
        private static boolean BypassQuiesceResumeLpar = false;

        private static final boolean BypassCreateCustomizationCd = false;

        private static final boolean AcceptFailingPartitionSelectedBySR = true;

        private static final boolean ShowBusyActivityDialogForSetServiceLock = false;

        /**
         * Class name probed by the static initializer. When it cannot be loaded, problem
         * monitoring is forced off and the runtime settings report the listener as not found.
         */
        public static final String InstallProblemListenerClassName =
                "com.ibm.esshmc.sfw.install.InstallProblemListener";

        /**
         * Pseudo SRCs logged by startMonitorProblems and stopMonitorProblems to open and close a
         * monitoring window. readProblems then waits for the R (ready) and M (end) records in the
         * shared file.
         */
        protected static final String SystemReferenceCodeToStartMonitor = "BE9A0001";

        protected static final String SystemReferenceCodeToStopMonitor = "BE9A0002";

        /**
         * The monitoring file name is this prefix plus the storage facility MTMS, for example
         * InstallProblems.1234-567*ABCDEFG under /var/esshmc/log.
         */
        protected static final String InstallProblemsFilePrefix = "/var/esshmc/log/InstallProblems.";

        // Problem record markers
        protected static final String ProblemRecordMarkerListenerReady = "R";

        /**
         * readProblems classifies each record by its first character; records starting with P are
         * kept as reported problems.
         */
        protected static final String ProblemRecordMarkerProblem = "P";

        /**
         * A record starting with M ends a readProblems call with true; its third space-separated
         * field, when it is all digits, is stored as the listener's stop time in milliseconds.
         * Records starting with any other character, including a space, are skipped.
         */
        protected static final String ProblemRecordMarkerEndOfFile = "M";

        protected static final String ProblemRecordMarkerOthers = " ";

        /**
         * Version banner assembled once, at class initialization, from the stamp constants above.
         */
        public static final String VERSION_INFORMATION =
                "Storage Facility Installer [Version "
                        + " CMVC: " + CMVC
                        + "  Updated: " + LAST_UPDATE_ON
                        + " (" + UPDATE_WITHIN_DAY + ")"
                        + " by " + LAST_UPDATE_BY
                        + "]";

        /**
         * Prefix of the trace masks and message keys.
         */
        private static final String CALLER_ID = "ESFWSFI";

        /**
         * Trace masks: T for entry traces, which are emitted only when Trace.LEVEL is at least 1;
         * F for forced traces; D for debug traces. The trace methods below pass the same three
         * strings as literals.
         */
        private static final String TRACE_MASKT = CALLER_ID + "T";

        private static final String TRACE_MASKF = CALLER_ID + "F";

        private static final String TRACE_MASKD = CALLER_ID + "D";

        /**
         * Resource-bundle keys for version data. main reads all three back, and createMessagesFile
         * writes the table length under the messagesCount key in place of the placeholder text.
         */
        public static final String MESSAGES_VERSION_ID = CALLER_ID + ".version.lastUpdateOn";

        public static final String MESSAGES_JAVA_SOURCE_VERSION_ID = CALLER_ID + ".version.javaSource";

        public static final String MESSAGES_COUNT_ID = CALLER_ID + ".version.messagesCount";

        private static final String GENESIS_CONFIGURATION_PANEL = "Genesis Configuration Panel";

        /**
         * Title key used for panels until setMessageDefaultTitleID switches the instance to the
         * field-install or rebuild title.
         */
        private static final String ISF_TITLE_ID = CALLER_ID + ".title.general";

        /**
         * Each message constant equals the first column of one MessagesTable row, which is the
         * lookup key in _messagesMap. The methods below pass the same strings as literals, so
         * renaming a key means changing the table row, the constant and every literal use
         * together. A key with no matching row is shown as "Message Not found for [...]".
         */
        private static final String MESSAGE_BUTTON_CONTINUE = "Continue";

        private static final String MESSAGE_BUTTON_SUCCESS = "Success";

        private static final String MESSAGE_BUTTON_FAILURE = "Failure";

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

        /**
         * Status codes that match continueToInstallOsForImages: 2 means more partitions remain, 1
         * means the last partition has been passed, 0 is success and -1 is failure.
         */
        private static final int CONTINUE = 0x2;

        private static final int NO_MORE = 0x1;

        private static final int SUCCESS = 0;

        private static final int FAILED = -1;

        private static final int ACTIVE = 0;

        private static final int INACTIVE = 1;

        /**
         * Timeouts in seconds. The polling loops step by 20 seconds and test the elapsed count
         * with <=, so 10 * 60 = 600 seconds gives 31 polls, at 0, 20, ..., 600. The methods below
         * pass the same values as literals.
         */
        private static final int TIMEOUT_FOR_OS_READY = 10 * 60;

        private static final int TIMEOUT_FOR_FUNCTIONAL_CODES_READY = 30 * 60;

        private static final int TIMEOUT_FOR_RESUME_LPAR = 2 * 60 * 60;

        private static final int TIMEOUT_FOR_ACTIVATE_PARTITION = 10 * 60;

        private static final int TIMEOUT_FOR_SHUTDOWN_PARTITION = 15 * 60;

        private static final int TIMEOUT_FOR_PEER_DOMAIN = 15 * 60;

        /**
         * Interval in seconds between polls; the polling methods hold the same 20 in a local
         * variable.
         */
        protected static final int SLEEP_DURATION = 20;

        /**
         * Wait to let the HMC catch up with problems reported by the listener.
         */
        protected static final int SLEEP_DURATION_FOR_PROBLEMS_TO_REACH_HMC = 3 * 60;

        /**
         * Largest clock difference in seconds accepted between the two managed systems.
         * verifyTimeOfDayClocks rejects a difference strictly above 60, so a 60-second difference
         * passes and a 61-second difference fails.
         */
        private static final int TOD_PERMITTED_DIFFERENCE = 60;

        /**
         * Number of times mountCD asks the operator to insert the configuration CD before giving
         * up; mountCD uses 3 as a literal.
         */
        private static final int USER_MAX_RETRY_COUNT = 3;

        /**
         * Problem-monitor timing. The file is opened with up to 3 tries, 1 second apart.
         * readProblems sleeps 5 seconds after each empty read, and stopMonitorProblems allows 5
         * consecutive empty reads, so it waits through about 25 seconds of silence for the end
         * record.
         */
        private static final int PROBLEM_MONITOR_OPEN_RETRY_COUNT = 3;

        private static final int PROBLEM_MONITOR_OPEN_SLEEP_BETWEEN_RETRY = 1;

        private static final int PROBLEM_MONITOR_SLEEP_BETWEEN_READ = 5;

        private static final int PROBLEM_MONITOR_CLOSE_READ_RETRY_COUNT = 5;

        /**
         * Command ID passed to executeCommandOnPartition; the callers below pass 0 as a literal.
         */
        private static final int COMMAND_ID_MMCOMMAND = 0;

        /**
         * Directory of the partition-side scripts rsCreateCfgOnCD, rsConfigCD and rsUnConfigCD,
         * which are invoked by full path inside the partition.
         */
        private static final String MMCOMMAND_DIRECTORY = "/usr/lpp/searas/bin";

        /**
         * isHmcInFieldMode treats the existence of this file as lab mode and its absence as field
         * mode.
         */
        private static final String HmcLabModeFilePath = "/opt/esshmc/data/hmclabmode";

        /**
         * locateConfigurationPathName mounts the CD here. A source path on the CD is this mount
         * point followed by the HMC path, e.g.
         * /media/cdrom/opt/esshmc/data/config/configFile.<MTMS>.
         */
        private static final String CdMountPoint = "/media/cdrom";

        private static final String HmcStorageFacilityConfigDirectoryPath = "/opt/esshmc/data/config";

        private static final String CdStorageFacilityConfigDirectoryPath =
                CdMountPoint + "/opt/esshmc/data/config";

        /**
         * getAlternativeFile swaps '*' for this character in file names, so
         * configFile.1234-567*ABCDEFG is also looked for as configFile.1234-567_ABCDEFG.
         */
        private static final char AlternativeCharToAsterisk = '_';

        /**
         * Settings text rebuilt by the constructor after the bypass flag may have changed;
         * RUNTIME_SETTING keeps the value computed at class loading.
         */
        public static String RuntimeSetting;

        /**
         * Storage facility install states as stored through StorageFacilityManager.
         * genesisStorageFacility, installOSforStorageFacility and discoverResources switch on the
         * same values as literals 0..5, and SF_STATE_NAMES is indexed by them.
         */
        private static final int SF_STATE_NEW = 0;

        private static final int SF_STATE_HDWR_READY = 1;

        private static final int SF_STATE_PROFILES_READY = 2;

        private static final int SF_STATE_READY_4_INSTALL = 3;

        private static final int SF_STATE_INSTALL_COMPLETE = 4;

        private static final int SF_STATE_ERROR = 5;

        /**
         * Partition OS installed states, stored per partition through StorageFacilityManager. 0xff
         * is 255, the unknown state. startToInstallOsForPartition and configureOsForPartition
         * switch on these values as literals.
         */
        private static final int SFP_STATE_EMPTY = 0;

        private static final int SFP_STATE_LOAD_COMPLETE = 1;

        private static final int SFP_STATE_CONFIG_COMPLETE = 2;

        private static final int SFP_STATE_READY = 3;

        private static final int SFP_STATE_ERROR = 4;

        private static final int SFP_STATE_UNKNOWN = 0xff;

        private static final int ERROR = -1;

        private static final int UNKNOWN = 99;

        /**
         * Facility manager created by the constructor. Genesis, per-managed-system partition
         * lookups, names, IDs and power control go through it.
         */
        private StorageFacilityManager _sfm;

        /**
         * GUI used by every show* method. It is set by the public entry points and by setGUIProxy,
         * and must be set before any message is shown.
         */
        private GUIProxy _guiProxy;

        /**
         * Facility bean the current run works on; set by the entry points and again by
         * initializeDataMembersForStorageFacility.
         */
        private RMCResourceServiceDataBean _beanStorageFacility;

        /**
         * Facility MTMS in Type-Model*Serial form, e.g. 1234-567*ABCDEFG. setServiceLock,
         * getStorageFacilityImageMtms and getStorageFacilityImageLocationCode split it on '-' and
         * '*' and need exactly three parts.
         */
        private String _storageFacilityMtms;

        /**
         * MTMS values of the two managed systems, read from the facility bean by
         * initializeDataMembersForStorageFacility. Pairing takes the system 0 partition first and
         * looks up its partner in system 1.
         */
        private String _managedSystem_0_Mtms;

        private String _managedSystem_1_Mtms;

        /**
         * All partitions of the facility, found by storageFacilityMTMS;
         * initializeDataMembersForStorageFacility counts them.
         */
        protected Collection _storageFacilityPartitions;

        /**
         * Counts filled in by initializeDataMembersForStorageFacility and written to the trace:
         * total partitions, partitions in state 0 and partitions in state 255.
         */
        private int _partitionsCount;

        private int _emptyStatePartitionsCount;

        private int _unknownStatePartitionsCount;

        /**
         * Last install state read for the facility. It is refreshed by genesisStorageFacility,
         * installOSforStorageFacility, discoverResources and discoverAllocateResources.
         */
        private int _installState;

        /**
         * OS installed state of _beanSFPartition as last recorded. startToInstallOsForPartition
         * stores the partition's state, and updateOsInstalledState overwrites this field with the
         * new state of whichever partition it was given, so after a partner or peer-domain update
         * the field may describe another partition.
         */
        private int _beanSFPartitionOsInstalledState;

        /**
         * Keys added to the call-home map by getDdmCertifyAndCallHomeChoice. They hold the contact
         * and phone entered by the user, or "<unspecified>".
         */
        public static final String CallHomeContactNameKey = "ContactName";

        public static final String CallHomeTelephoneKey = "Telephone";

        /**
         * Reader on the problem-monitoring file. startMonitorProblems opens it,
         * stopMonitorProblems closes it and sets it to null, and haveProblemsBeenReported reads
         * from it only while it is still open.
         */
        private BufferedReader _problemsMonitorReader;

        /**
         * Milliseconds since the epoch. readProblems subtracts the start or stop time from the
         * listener's timestamp to trace its latency: a start at 1000 and a ready record carrying
         * 4500 trace 3500 milliseconds. Zero means the listener record has not arrived yet.
         */
        private long _timeAtStartMonitorProblems;

        private long _timeAtReceiveListenerReady;

        private long _timeAtStopMonitorProblems;

        private long _timeAtReceiveListenerStopped;

    /**
     * fieldInstallStorageFacility checks this to choose between automatic problem collection and
     * asking the user to inspect events. The static initializer sets it to false when the listener
     * class is missing.
     */
    private static boolean MonitorProblemsDuringFieldInstall = false;

    /*
     * Version Information
     */
    public static final String VersionInformation 
     = new String("Storage Facility Installer " +
                  "[Version  CMVC: 126367  Updated: 2005/01/18 (001) by builder]");

    /**
     * Set by the static initializer when the listener class cannot be loaded;
     * ComposeRuntimeSetting appends a note when it is true.
     */
    private static boolean IsInstallProblemListenerNotFound = false;

    /*
     * Problem monitoring stays off when the problem listener class is not available.
     */
    static {
     try {
      // Class.forName also initializes the class when it loads. Only the ClassNotFoundException
      // outcome changes any state here.
      Class.forName("com.ibm.esshmc.sfw.install.InstallProblemListener");
      } catch (ClassNotFoundException e) {
                               MonitorProblemsDuringFieldInstall = false;
                               IsInstallProblemListenerNotFound = true;
     }; };

    /*
     * This file is used for bypassing quiesce and resume LPAR during HD Rebuild
     */
    private static boolean TouchFileNameExists4BypassQuiesceResumeLpar
     = new File("/opt/esshmc/data/bypassHDrebuildQR").exists();

   /**
    * Rows of {lookup key, message ID, English text}. The constructor indexes rows by the first
    * column into _messagesMap, and getCompositeMessageID sends the second column with its
    * parameters to the GUI. The third column is used by createMessagesFile, which writes it to a
    * properties file keyed by the second column. A row whose length is not 3 is traced and
    * skipped. In the text, {0}, {1}, ... refer to positions in the parameter array sent with the
    * ID.
    */
   public static String[][] MessagesTable = {

    { /* English */
         "ESFWSFI.version.lastUpdateOn",
         "ESFWSFI.version.lastUpdateOn",
         "2005/01/18" },
    { "ESFWSFI.version.javaSource",
      "ESFWSFI.version.javaSource",
      "2005/01/18" },
    { "ESFWSFI.version.messagesCount",
      "ESFWSFI.version.messagesCount",
      "<Placeholder>" },
    { /* Install Storage Facility main title */
         "ESFWSFI.title.general",
         "ESFWSFI.title.general",
         "Install Storage Facility" },
    { "Continue",
      "ESFWSFI.button.continue",
      "Continue" },
    { "Success",
      "ESFWSFI.button.success",
      "Success" },
    { "Failure",
      "ESFWSFI.button.failure",
      "Failure" },
    {
      "System State not Power Off",
      "ESFWSFI001",
  "Managed System {1} was found to be in \"{0}\" State.<br>The managed system must be in \"Power Off\" State<br>for the Field Install operation to start. Go to MAP 1400 Entry Point A."
    },
    {
      "System State invalid",
      "ESFWSFI002",
  "Managed System {1} was found to be in \"{0}\" State.<br>The managed system should be in \"{3}\" State."
    },
    {
      "Adjust TOD",
      "ESFWSFI003",
  "Current Time of Day clock for the two Managed Systems in Storage Facility {0} are:<br>Managed System 0   {1}    Day: {2}     Time: {3}<br>Managed System 1   {4}    Day: {5}     Time: {6}<br>Difference between the two clocks is {7} second(s).<br>This exceeds the 60 seconds limit.  Go to MAP 1400 Entry Point B."
    },
    {
      "Verfy TOD",
      "ESFWSFI004",
 "Current Time of Day clock for the two Managed Systems in Storage Facility {0} are:<br>Managed System 0   {1}    Day: {2}     Time: {3}<br>Managed System 1   {4}    Day: {5}     Time: {6}<br>The difference between the clocks is {7} second(s) and within the 60 second limit.<br>Select Yes to continue or No if you would like to adjust the clocks."
    },
    {
      "Choose to Adjust TOD",
      "ESFWSFI005",
 "You have chosen to adjust the Time of Day clock for the two managed systems<br>in Storage Facility {0}.  Go to MAP 1400 Entry Point B."
    },
    {
      "SF State invalid",
      "ESFWSFI010",
"The 'Install state \"{0}\"' of Storage Facility {1} will not allow the Field Install<br>Storage Facility to continue. Make the collect selection or go to MAP 1400 Entry Point K."
    },
    {
      "SF State not PROFILE_READY",
      "ESFWSFI011",
 "Install state \"{0}\" of Storage Facility {1} is not PROFILE_READY."
    },
    {
      "SF Error Continue?",
      "ESFWSFI012",
"The Storage Facility {0} is in an error state. <br>If you have already resolved a problem on the Storage Facility,<br>then select Yes to continue.  Otherwise, select No and go to MAP 1400 Entry Point G."
    },
    {
      "Discover succceeded",
      "ESFWSFI021",
"Discovery and Allocation process was successful for Storage Facility {0}."
    },
    {
      "Discover failed",
      "ESFWSFI022",
"A microcode error occurred.<br>Error description: Discovery and Allocation process failed for Storage Facility {0}."
    },
    {
      "SF Install OS succeeded",
      "ESFWSFI023",
      "Install OS process was successful."
    },
    {
      "SF Install OS failed",
      "ESFWSFI024",
      "Install OS process in Storage Facility {0} failed."
    },
    {
      "SF Genesis succeeded",
      "ESFWSFI025",
"Genesis and Install OS process was successful for Storage Facility {0}."
    },
    {
      "SF Genesis failed",
      "ESFWSFI026",
      "Genesis and Install OS process in Storage Facility {0} failed."
    },
    {
      "SF Service Lock failed",
      "ESFWSFI101",
"Another process or user has set the Service Lock on Storage Facility {0}.<br>.Please verify that another service action is not already in progress on this Storage Facility<br>and retry the operation.  If the problem persists, then go to MAP 1400 Entry Point L."
    },
    {
      "SFP Activate failed",
      "ESFWSFI102",
      "Activating LPAR {0} failed."
    },
    {
      "SFP Shutdown failed",
      "ESFWSFI103",
      "Shutdown LPAR {0} failed."
    },
    {
      "Exit after Gensis 1",
      "ESFWSFI401",
"The SF Genesis for {0} was successful.  Please follow the manual process to perform the SFI Genesis."
    },
    {
      "Insert CD",
      "ESFWSFI.action.insertCD",
      "Please insert the system installation CD/DVD into the CD/DVD drive of {0} and press Continue."
    },

    {
      "Refresh State",
      "ESFWSFI403",
      "Storage Facility {0)} successfully installed. Refresh state from the Service Focal Point menu if desired."
    },
    {
      "OS not ready",
      "ESFWSFI411",
"OS installation on Storage Facility Partition {0} failed. Timeout occurred."
    },
    {
      "Peer domain inactive",
      "ESFWSFI421",
      "Peer Domain for Storage Facility Partition {0} is Inactive."
    },
    {
      "Setup RACK info failed",
      "ESFWSFI422",
      "Set up RACK information failed on Storage Facility {0}."
    },
    {
      "Partitions count mismatch",
      "ESFWSFI423",
"Two managed systems have different number of partitions:  system 0 has {0} and system 1 has {1} partitions, respectively."
    },
    {
      "No partitions found",
      "ESFWSFI424",
      "No Partitions found in Storage Facility {0}."
    },
    {
      "No partner LPAR",
      "ESFWSFI425",
"No LPAR found with HslOptiPoolId {1} in Managed System 1 in Storage Facility {0}."
    },
    {
      "ESFWSFI.title.FieldInstall",      /* Field Install main title */
      "ESFWSFI.title.FieldInstall",
      "Field Install Storage Facility" },
    {
      "Field Install required?",
      "ESFWSFI701",
      "Is Field Installation required for Storage Facility {0}?"
    },
    {
      "DDM Certify required?",
      "ESFWSFI702",
"DDM certify must be performed as part of the Field Install.<br>This will occur after verification tests of Storage Facility {0}<br>have completed.  Select Yes to perform DDM certify or No to bypass DDM certify."
    },
    {
      "CALL HOME required?",
      "ESFWSFI703",
"Do you wish to schedule an automatic Call Home<br>when the Install Storage Facility process has completed?<br>You will be asked to provide details for a person who the Support Centre<br>can contact on completion."
    },
    {
      "Confirm Bypass DDM Ceritfy",
      "ESFWSFI704",
      "DDM ceritfy will be bypassed.  Click Yes to confirm."
    },
    {
      "Insert Config CD",
      "ESFWSFI.action.fieldInsertCD",
 "Please insert the system configuration CD or DVD for Storage Facility {0} into the HMC DVD drive.\nWhen the green LED stops flashing, select Continue."
    },
    {
      "Remove Config CD",
      "ESFWSFI.action.fieldRemoveCD",
      "Please remove the system configuration CD/DVD for Storage Facility {0} from the CD/DVD drive of HMC and press Continue."
    },
    {
      "No Config file",
      "ESFWSFI711",
"The configuration file for Storage Facility {0} cannot be located.<br>Go to MAP 1400 Entry Point C."
    },
    {
      "Resource mismatch",
      "ESFWSFI712",
"The resources discovered in Storage Facility {0} do not match those in the configuration file.<br>Go to MAP 1400 Entry Point H."
    },
    {
      "Set Time Zone failed",
      "ESFWSFI713",
"The HMC was unable to update the Time Zone on Storage Facility {0}.<br>Go to MAP 1400 Entry Point J."
    },
    {
      "Set Time of Day failed",
      "ESFWSFI714",
"The HMC was unable to update the Time of Day Clock on Storage Facility {0}.<br>Go to MAP 1400 Entry Point J."
    },

    {
      "Field install started",
      "ESFWSFI715",
"<html>The Storage Facility Field Install will now continue with power on and verification.<br>This may take up to 1.5 hours to complete.<br><br>Warning. Do not logoff the HMC before the verification has completed.<br><ol><li>Please click OK to continue with the process.<li>Please return to the Storage Facility Installation Instructions to perform other actions while the verification is running.</ol></html>"
    },

    {
      "Adjust TOD failed",
      "ESFWSFI716",
"An error detected while trying to adjust the Time of Day <br>clock in Managed Systems {1} <br>of Storage Facility {0}. <br>Go to MAP 1400 entry point T."
    },

    {
      "Field install succeeded",
      "ESFWSFI721",
      "Field Installation Verification fof Storage Facility {0} completed successfully."
    },
    {
      "Field install failed",
      "ESFWSFI722",
      "Installation of Storage Facility {0} failed."
    },
    {
      "DDM Verify started",
      "ESFWSFI723",
      "The DDM certify process for {0} has now started. This may take several hours to complete."
    },
    {
      "DDM Verify failed to start",
      "ESFWSFI724",
      "Background process for verifying DDM for Storage Facility {0} failed to start."
    },
    {
      "Monitoring problems failed to start",
      "ESFWSFI730",
      "Can not start monitoring problems related to Storage Facility {0}"
    },
    {
      "Monitoring problems not configured",
      "ESFWSFI731",
      "It is not configured to start monitoring problems related to Storage Facility {0}"
    },
    {
      "Monitoring problems failed to open file",
      "ESFWSFI732",
      "Can not open a shared file {0} to monitor problems related to Storage Facility {0}"
    },
    {
      "Problems are reported",
      "ESFWSFI750",
"New problem(s) are reported on Storage Facility {0}.<br>Please use Service Focual Point/Manage Serviceable Events to see the problem(s),<br>follow the rapair procedure to fix the problem(s) and try again."
    },
    {
      "Field Ask to Inspect Problems",
      "ESFWSFI751",
"<html>The Installation Verification tests for Storage Facility {0} have completed.<br><br>**** PLEASE READ ALL OF THE FOLLOWING INFORMATION BEFORE CONTINUING ****<br><ol><li>DO NOT CLICK ANY BUTTONS IN THIS MESSAGE BOX UNTIL AFTER YOU HAVE COMPLETED THE REQUESTED ACTIONS!<li>Use Service Focal Point/Manage Serviceable Events to check if any new events were opened against this Storage Facility.<li>If no new events were opened then click Yes to continue.<li>If new events were opened then DO NOT CLICK ANY BOTTONS, go to MAP 1400 Entry Point S.</ol><br>Do you want to continue with the Installation Process?</html>"
    },
    {
      "Field Confirm Quit",
      "ESFWSFI752",
"<html>You entered No to indicate that you do not want to continue with the Installation Process.<br>This will cause the automated Storage Facility Installation process to terminate with a Failure.<br><br>Are you sure that you wish terminate the Installation Process?</html>"
    },

    {
      "Field Busy Discover Resources",
      "ESFWSFI.busy.fieldDiscoverResources",
      "Discovering Resources ... "
    },
    {
      "Field Busy Verify Hardware",
      "ESFWSFI.busy.fieldVerifyHardware",
      "Verifying Hardware ... "
    },
    {
      "Field Busy Check LPARs",
      "ESFWSFI.busy.fieldCheckLPARs",
      "Checking partitions ... "
    },
    {
      "Field Busy Activate LPARs",
      "ESFWSFI.busy.fieldActivateLPARs",
      "Activating partitions ... "
    },
    {
      "Field Busy Shutdown LPARs",
      "ESFWSFI.busy.fieldShutdownLPARs",
      "Shutting down partitions ... "
    },

    {
      "ESFWSFI.title.Callhome",      /* Callhome title */
      "ESFWSFI.title.Callhome",
      "Please provide the contact information:" },
    {
      "callhome.phone",      /* Callhome telephone */
      "ESFWSFI.callhome.telephone",
      "Telephone" },
    {
      "callhome.contact",      /* Callhome contact name */
      "ESFWSFI.callhome.contact",
      "Contact Name" },

    {
      "ESFWSFI.title.VT",      /* VT title */
      "ESFWSFI.title.VT",
      "Storage Facility Installer" },
    {
      "VT Message",
      "ESFWSFI801",
 "Please open a virtual terminal for Partition {0}, and start to install AIX.<br>When the installation is completed, push SUCCESS or FAILURE button."
    },

    {
      "ESFWSFI.title.Rebuild",      /* Rebuild HD main title */
      "ESFWSFI.title.Rebuild",
      "Hard Drive Rebuild" },

    {
      "Rebuild both LPARs failing",
      "ESFWSFI831",
  "You indicated {0} as failing LPAR.  But, both {0} and {1} seem to be failing.<br>Are you sure to continue?  Click Yes to continue."
    },
    {
      "Rebuild both LPARs are good",
      "ESFWSFI832",
  "You indicated {0} as failing LPAR.  But, both {0} and {1} seem to be good.<br>Are you sure to continue?  Select Yes to continue."
    },
    {
      "Rebuild Swap wrong LPAR",
      "ESFWSFI833",
"You indicated {0} as failing LPAR.  But, the other LPAR {1} seem to be failing.<br>Do you want to swap {0} and {1} and continue?  Select Yes to continue."
    },
    {
      "Rebuild Confirm Again",
      "ESFWSFI836",
 "<html>You have chosen to rebuild the hard drives on LPAR {0}.<br>The contents of both boot drives for this LPAR will be reloaded<br>and the configuration information will be restored from backup.<br>Please select Yes to continue or No to quit.</html>"
    },
    {
      "Rebuild Cancelled",
      "ESFWSFI837",
      "You have cancelled Rebuild Hard Drive operation."
    },

    {
      "Rebuild Insert Blank DVD",
      "ESFWSFI.action.rebuildInsertDVD",
 "Please insert blank DVD-RAM media into the DVD-RAM drive on Managed System {0}.\nWhen the green LED stops flashing, select Continue."
    },
    {
      "Rebuild Remove Custom DVD",
      "ESFWSFI.action.rebuildRemoveDVD",
 "The Customization/configuration DVD-RAM was successfully created.\nPlease remove the DVD-RAM media and retain for laster use.\nThen select Continue."
    },
    {
      "Rebuild Open VTERM",
      "ESFWSFI.action.rebuildOpenVT",
 "Please do the following:\nOn the WebSM GUI, click on Server and Partition.\nSelect Server Management.\nOpen the 'twisties'(+) for the failing Server and Partition {0}.\nRight-click on the failing partition {0} and select 'Open Terminal Window'.\nReturn here and select Continune."
    },
    {
      "Rebuild Insert OS CD",
      "ESFWSFI.action.rebuildInsertOSCD",
 "Please do the following:\nInsert 2107 Operating System Volume 1 CD into the DVD-RAM drive on Managed System {0}.\nWhen the green LED stops flashing, select Continue."
    },
    {
      "Rebuild Return to MAP 4020",
      "ESFWSFI.action.rebuildReturnToMap4020",
 "Please do the following:\nClick Continue.\nReturn to MAP 4020 and follow the instructions to load the LPAR Licencsed Machine Code."
    },

    {
      "Rebuild Special Code",
      "ESFWSFI852",
      "Please keep the following special code ( {0} ) for later use."
    },

    {
      "Rebuild Query Result",
      "ESFWSFI854",
 "<html>Please do the following:<br><ul><li>Do NOT close this message box.<li>Follow MAP 4020 and the on-screen instructions presented in the Terminal Window {1}.<li>When instructed, click either Yes or No to indicate successful completion of the Rebuild Processs for Partition {0}.</ul></html>"
    },
    {
      "Rebuild Confirm Result",
      "ESFWSFI855",
      "You replied {0}. Are you sure that your reply is correct?"
    },
    {
      "Rebuild Ask to Inspect Problems",
      "ESFWSFI856",
 "<html>The reboot of the partition {0} has completed.<br><br>**** PLEASE READ ALL OF THE FOLLOWING INFORMATION BEFORE CONTINUING ****<br><ol><li>DO NOT CLICK ANY BUTTONS IN THIS MESSAGE BOX UNTIL AFTER YOU HAVE COMPLETED THE REQUESTED ACTIONS!<li>Use Service Focal Point/Manage Serviceable Events to check if any new events were opened against this Storage Facility {2}.<li>If no new events were opened then click Yes to continue.<li>If new events were opened then DO NOT CLICK ANY BUTTONS, return to MAP 4020.</ol><br>Do you want to continue with the Hard Drive Rebuild Process?</html>"
    },
    {
      "Rebuild Confirm Quit",
      "ESFWSFI857",
 "<html>You entered No to indicate that you do not want to continue with the Hard Drive Rebuild Process.<br>This will cause the Hard Drive Rebuild Process to terminate with a Failure<br><br>Are you sure that you wish terminate the Rebuild Process?</html>"
    },
    {
      "Rebuild Ask Resume LPAR",
      "ESFWSFI858",
       "Resume the LPAR Yes/No?"
    },
    {
      "Rebuild Succeeded",
      "ESFWSFI860",
       "Hard Drives for {0} in {1} have been rebuilt successfully"
    },
    {
      "Rebuild Resume LPAR Successful",
      "ESFWSFI861",
       "<html>Resume completed successfully.<br>This ends the procedure.</html>"
    },
    /*
     * For Busy Dialoges
     */
    {
      "Rebuild Busy Set Service Lock",
      "ESFWSFI.busy.rebuildSetServiceLock",
      "Obtaining Service Lock on Image {0} ... "
    },
    {
      "Rebuild Busy Check LPAR",
      "ESFWSFI.busy.rebuildCheckLpar",
      "Checking partitions ... "
    },
    {
      "Rebuild Busy Attach DVD",
      "ESFWSFI.busy.rebuildAttachDVD",
      "Attaching DVD to {0} ... "
    },
    {
      "Rebuild Busy Detach DVD",
      "ESFWSFI.busy.rebuildDetachDVD",
      "Detaching DVD from {0} ... "
    },
    {
      "Rebuild Busy Create DVD",
      "ESFWSFI.busy.rebuildCreateDVD",
      "Creating DVD for {0} ... "
    },
    {
      "Rebuild Busy Shutdown LPAR",
      "ESFWSFI.busy.rebuildShudownLpar",
      "Shutting down partition {0} ... "
    },
    {
      "Rebuild Busy Activate LPAR",
      "ESFWSFI.busy.rebuildActivateLpar",
      "Activating partition {0} ... "
    },
    {
      "Rebuild Busy Waiting for OS",
      "ESFWSFI.busy.rebuildWaitForOS",
      "Waiting for AIX ready in partition {0} ... "
    },
    {
      "Rebuild Busy Waiting for IML",
      "ESFWSFI.busy.rebuildIml",
      "Waiting for IML in partition {0} ... "
    },
    {
      "Rebuild Busy Resume LPAR",
      "ESFWSFI.busy.rebuildResumeLpar",
      "Resuming partition {0} ... "
    },

    {
      "Rebuidl Service Lock failed",
      "ESFWSFI871",
"Another process or user has set the Service Lock on Storage Facility Image {0}.<br>.Please verify that another service action is not already in progress on this Storage Facility Image<br>and retry the operation."
    },
    {
      "Rebuild No LPAR Found",
      "ESFWSFI874",
 "You selected LPAR {0} for Rebuild Hard Drive.<br>However, no LPAR found with LPAR name {0}."
    },
    {
      "Rebuild No Suitable LPAR Pair Found",
      "ESFWSFI875",
 "You selected LPAR {0} for Rebuild Hard Drive.<br>" +
 "However, two LPARs in Storage Facility Image are in an appropriate state for Rebuild Hard Drive." +
 "<br>LPAR {0}: {1}<br>LPAR {2}: {3}"
    },
    {
      "Rebuild Attach CD failed",
      "ESFWSFI876",
      "Failed to attach CD/DVD device to LPAR {0}.",
    },
    {
      "Rebuild Detach CD failed",
      "ESFWSFI877",
      "Failed to detach CD/DVD device to LPAR {0}."
    },
    {
      "Rebuild Create DVD failed",
      "ESFWSFI878",
      "Configuration/Customization DVD can not be creatd for LPAR {0}."
    },
    {
      "Rebuild Quiesce LPAR failed",
      "ESFWSFI881",
      "Failed to quiesce {0}."
    },
    {
      "Rebuild Resume LPAR failed",
      "ESFWSFI882",
      "Failed to resume {0}."
    },
    {
      "Rebuild Shutdown LPAR failed",
      "ESFWSFI883",
      "Failed to shutdown {0}."
    },
    {
      "Rebuild Activate LPAR failed",
      "ESFWSFI884",
      "Failed to activate {0}."
    },
    {
      "Rebuild IML LPAR failed",
      "ESFWSFI885",
      "Failed to IML {0}."
    },
    {
      "Rebuild Some Operation failed",
      "ESFWSFI888",
      "Internal Error: operation {0} failed on {1} {2}."
    },
    {
      "Rebuild Error Confirm Continue",
      "ESFWSFI891",
      "<html>{1} operation failed for LPAR {0}." +
      "<br>Do you want to continue?  Click Yes to continue.</html>"
    },

    {
      "Exception raised",
      "ESFWSFI901",
      "Exception \"{0}\" encountered."
    },

    {
      "Error detected",
      "ESFWSFI902",
      "Internal Error detected"
    },
    {
      "No Object found",
      "ESFWSFI903",
      "No object found for {0}."
    },

    {
      "HMC Command failed",
      "ESFWSFI911",
      "Command {0} failed with an exit code {1}."
    },
    {
      "LPAR Command failed",
      "ESFWSFI912",
      "Command {0} with options {1} failed with an exit code {2}."
    },

    {
      "To be added later",
      "ESFWSFI991",
      "Message {0} to be added later"
    },
    {
      "To be added later 2",
      "ESFWSFI992",
      "Message {0} {1} to be added later"
    },
    {
      "To be added later 3",
      "ESFWSFI993",
      "Message {0} {1} {2} to be added later"
    },
    {
      "To be added later 4",
      "ESFWSFI994",
      "Message {0} {1} {2} {3} to be added later"
    },
    {
      "To be added later 5",
      "ESFWSFI995",
      "Message {0} {1} {2} {3} {4} to be added later"
    },
    {
      "Bypassed for Testing",
      "ESFWSFI997",
      "Method {0} is bypassed temporarily for testing"
    }
  };

   /**
    * MessageFormat patterns that composeFilePaths fills with {facility MTMS, managed system 0
    * MTMS, managed system 1 MTMS}. The first two are per managed system, so origRioCfg.{1} becomes
    * /opt/hsc/data/origRioCfg.<system 0 MTMS>; the last two are per facility. The order matters:
    * locateConfigurationPathName copies only the first two from the HMC when all four are present,
    * and all four from the CD otherwise.
    */
   private static final
    String[] HardwareConfigurationFilePathTemplates = {
      "/opt/hsc/data/origRioCfg.{1}",
      "/opt/hsc/data/origRioCfg.{2}",
      "/opt/esshmc/data/config/configFile.{0}",
      "/opt/esshmc/data/config/partitionFile.{0}"
             };

   /**
    * Static fields initialize in text order, so this must stay below every static field that
    * ComposeRuntimeSetting reads. Placed above MessagesTable, it would throw a
    * NullPointerException on MessagesTable.length during class loading.
    */
   public static final String RUNTIME_SETTING
    = ComposeRuntimeSetting();

   /**
    * Display names indexed by install state 0..5.
    */
   protected static final String[] SF_STATE_NAMES = {
    "New",
    "Hardware Ready",
    "Profiles Ready",
    "Ready for Install",
    "Install Complete",
    "Error"
   };

   /**
    * Sized 256 so any one-byte state, including 255, can index it. The constructor fills every
    * slot with "?" and then writes the five names for states 0..4. A state outside 0..255 used as
    * an index throws ArrayIndexOutOfBoundsException.
    */
   protected static final String[] SFP_STATE_NAMES = new String[256];

   /**
    * Loaded on first use by getMessageFromResourceBundle and reused afterwards.
    */
   protected static ResourceBundle MessagesResourceBundle = null;

   /**
    * Traced to mark the start of installOSdone and of performWhenNoMorePartitionsAreFound in the
    * log.
    */
   private static String MessageSeparator
    = "\n\n" + "****************************************"; 

   /**
    * Counts constructions in this JVM; the construction trace shows it.
    */
   private static int InstallerInstanceCount = 0; 

    /**
     * Set by getDdmCertifyAndCallHomeChoice. It decides whether the field install ends by starting
     * DDM certify or by sending call-home data.
     */
    private boolean _isDdmCertifyRequested = false;
    /**
     * Null unless the user asked for both certify and call home and completed the input dialog.
     * Whether it is non-null is what startDdmCertifyProcess passes as the call-home flag.
     */
    private Map _callHomeInformation = null;
    /**
     * Created during field install after discovery. verifyHardwareConfigurations,
     * setTimeZoneInAllPartitions and startDdmCertifyProcess dereference it, so they need the field
     * install to have reached that step.
     */
    private FieldInstallVerifier _fieldInstallVerifier = null;
    /**
     * Problem records starting with P, collected by readProblems and cleared by
     * startMonitorProblems.
     */
    protected List _problemsReported = new LinkedList();

    /** The token returned when SF service lock is acquired */
    private String _serviceLockToken = null;

    /**
     * Message table rows keyed by their first column, filled by the constructor.
     */
    private Map _messagesMap = new HashMap();
    /**
     * Title key used by the show methods that take no title; the field-install and rebuild flows
     * switch it to their own title.
     */
    private String _messageDefaultTitleID = "ESFWSFI.title.general";

    /**
     * True after startBusyDlg succeeded and until endBusyDlg succeeds. This lets
     * hideBusyActivityDialog be called at any time, including at the start of each message panel,
     * without ending a dialog twice.
     */
    private boolean _busyDialogShown = false;
    /**
     * Partition whose OS install is in progress. It is null when the iteration is exhausted or the
     * partner lookup fails, which ends the repeat loop.
     */
    private RMCResourceServiceDataBean _beanSFPartition = null;
    /**
     * Count of partitions started and count of partner starts that failed;
     * startToInstallOsForImages resets both.
     */
    private int _installationCount = 0;
    private int _installationFailureCount = 0;
    /**
     * When true, a partition in state 4 or 255 is first activated and given time to reach OS ready
     * before a fresh CD install is attempted. installOSforStorageFacility sets it to true.
     */
    private boolean _activateRequiredIfUnknown = true;
    /**
     * Iterator over the managed system 0 partitions. initializeDataMembersForStorageFacility
     * creates it, and each continueToInstallOsForImages call advances it by one partition, so
     * calling the initializer again restarts the iteration.
     */
    private Iterator _eachSFPartition_0 = null;
    /**
     * Managed system 1 partitions that getPartnerPartition searches.
     * initializeDataMembersForStorageFacility sets it and must run first.
     */
    private Collection _allSFPartitions_1 = null;
    /**
     * Partner in managed system 1 whose install starts on the next pass of the repeat loop; it is
     * cleared once started.
     */
    private RMCResourceServiceDataBean _beanSFPartition_1 = null;

    /**
     * True while the user is expected to run the OS install at a terminal. openVirtualTerminal
     * sets it, installOSdone clears it, and installOSforStorageFacility uses it to decide whether
     * to prompt.
     */
    private boolean _isVirtualTerminalOpen = false;
    /**
     * Name shown in the terminal prompt: the last partition passed to openVirtualTerminal.
     */
    private String _lparNameForVirtualTerminal = "";

    /**
     * Field install sets this from its check that every partition is Running; when true, the
     * shutdown-and-activate restart is skipped.
     */
    private boolean _lparsActivated = false;
    /**
     * True while this instance holds a service lock. A repeated set request, or a reset when no
     * lock is held, then returns true at once.
     */
    private boolean _alreadySetServiceLock = false;

    /**
     * When true, callTrace appends the caller positions to each message;
     * showStorageFacilityPartitions turns it off for its listing.
     */
    private boolean _traceIncludeCallers = true;
    /**
     * Trace file writer, opened on the first trace call when the common trace utility is not used.
     */
    private PrintWriter _traceOutput = null;
    /**
     * Time stamp (month/day and time) prefixed to each line written to the private trace file.
     */
    private DateFormat _traceTimeStampFormat = new SimpleDateFormat("MM/dd HH:mm:ss");

    /**
     * Lists the compile-time and runtime settings as text.
     */
    public static String ComposeRuntimeSetting() {
        // Builds the settings text. Many of the values are fixed literals. The values read from
        // fields are the monitoring flag, the listener-not-found note, the template count, the
        // marker-file note, BypassQuiesceResumeLpar, the trace package, UseEssHmcTraceUtility,
        // TraceFileName and the message count. TraceFileName is shown as <N/A> when the common
        // utility handles tracing, since callTrace writes no file then.
        StringBuffer rss =
            new StringBuffer(
                "Compile-time/Runtime Settings:"
                    + "\n    UnitTest: false"
                    + "\n    UnitTestMessage: false"
                    + "\n    ExitAfterGenesisOne: true"
                    + "\n    ActivatePartitionsToSmsAtExitAfterGenesisOne: false"
                    + "\n    EnableFieldInstall: true"
                    + "\n    DisplayTODAsLocalTimeDuringFieldInstall: true"
                    + "\n    EnableRebuildHardDrive: true"
                    + "\n    SudoPrefix: /opt/esshmc/bin/mmhmccmd "
                    + "\n    UseLocalHmcGetter: true"
                    + "\n    UseAixDateCommandToSetTimeOfDay: true"
                    + "\n    HardDriveRebuildSpecialCode: 311"
                    + "\n    InstallTrackVersion: 1.00"
                    + "\n    UseSharedResourceScopeAsDefault: false"
                    + "\n    EjectMediaAfterUnmountingCD: false"
                    + "\n    EjectCommandPath: /bin/eject"
                    + "\n    MonitorProblemsDuringFieldInstall: "
                    + MonitorProblemsDuringFieldInstall
                    + (IsInstallProblemListenerNotFound ? " [No InstallProblemListener found]" : "")
                    + "\n    InstallProblemListenerClassName: "
                    + "com.ibm.esshmc.sfw.install.InstallProblemListener"
                    + "\n    HardwareConfigurationFilePathTemplates: "
                    + HardwareConfigurationFilePathTemplates.length
                    + "\n    TouchFileName4BypassQuiesceResumeLpar: "
                    + "/opt/esshmc/data/bypassHDrebuildQR"
                    + (TouchFileNameExists4BypassQuiesceResumeLpar ? " [found]" : "")
                    + "\n    BypassSetServiceLock: "
                    + false
                    + "\n    BypassQuiesceResumeLpar: "
                    + BypassQuiesceResumeLpar
                    + "\n    BypassCreateCustomizationCd: "
                    + false
                    + "\n    AcceptFailingPartitionSelectedBySR: "
                    + true
                    + "\n    Trace Package Name: "
                    + Trace.class.getPackage().getName()
                    + "\n    UseEssHmcTraceUtility: "
                    + UseEssHmcTraceUtility
                    + "\n    TraceFileName (Runtime): "
                    + (UseEssHmcTraceUtility ? "<N/A>" : TraceFileName)
                    + "\n    OpenTraceFileInAppendMode: "
                    + true
                    + "\n    TraceFileMaximumSize: "
                    + 1000000
                    + "\n    Number of messages: "
                    + MessagesTable.length
                    + "    Updated: "
                    + "2005/01/18");

        return rss.toString();
    }

    /**
     * Create a new StorageFacilityInstaller
     */
    public StorageFacilityInstaller() {
        // Read before any trace call, so the first traceForce below already opens the file at the
        // overriding path.
        String logFileName = System.getProperty("test.log.file");
        if (logFileName != null) {
            System.out.println("System Property (test.log.file) is " + logFileName);
            TraceFileName = logFileName;
            System.out.println("System Property (user.name) is " + System.getProperty("user.name"));
            System.out.println("System Property (user.home) is " + System.getProperty("user.home"));
        }


        // Checked again at each construction, so a marker file created after class loading still
        // turns on the bypass for later instances. Because of the OR, the bypass stays on if the
        // file is removed later.
        File touchFile = new File("/opt/esshmc/data/bypassHDrebuildQR");
        TouchFileNameExists4BypassQuiesceResumeLpar = touchFile.exists();
        BypassQuiesceResumeLpar |= TouchFileNameExists4BypassQuiesceResumeLpar;

        // Resets every slot to "?" and then copies the five known names into slots 0..4; state 255
        // therefore displays as "?".
        int limit = SFP_STATE_NAMES.length;
        for (int ix = 0; ix < limit; ix++) {
            SFP_STATE_NAMES[ix] = "?";
        }
        String[] names = { "Empty", "Load Complete", "Config Complete", "Ready", "Error" };
        System.arraycopy(names, 0, SFP_STATE_NAMES, 0, 5);

        InstallerInstanceCount++;
        traceForce("StorageFacilityInstaller [#" + InstallerInstanceCount + "] constructed at " + new Date());
        traceForce("Storage Facility Installer [Version  CMVC: 126367  Updated: 2005/01/18 (001) by jdoe]");

        // Rebuilt here because BypassQuiesceResumeLpar may have changed since RUNTIME_SETTING was
        // computed.
        RuntimeSetting = ComposeRuntimeSetting();
        traceForce(RuntimeSetting);
        // Reports the HMC mode; isHmcInFieldMode checks the lab-mode marker file.
        traceForce("HMC is"
            + (isHmcInFieldMode() ? " " : " NOT ")
            + "in Field mode)");
        _sfm = new StorageFacilityManager();

        // Indexes rows by their first column. A later row with the same first column replaces the
        // earlier one in the map.
        for (int ix = 0; ix < MessagesTable.length; ix++) {
            String[] entry = MessagesTable[ix];
            if (entry.length != 3) {
                traceForce("Malformed MessagesTable entry at " + ix);
            } else {
                _messagesMap.put(entry[0], entry);
            }
        }
    }


    /**
     * Finds or harvests the storage facilities through StorageFacilityManager and traces each one.
     */
    public Collection discoverStorageFacility(boolean harvest) throws SfmException {
        // With harvest true the manager harvests the facilities; otherwise only the resources
        // already defined are read. Each facility's MTMS, install state and partitions are traced,
        // and the collection is returned as received, or null when the manager returned null. A
        // NullPointerException is rethrown as SfmException, an SfmException propagates, and other
        // exceptions are traced and return whatever collection was already obtained.
        traceEntry("-> " + getCurrentMethodName() + " (" + harvest + ")");
        Collection sfDataBeans = null;
        try {
            if (harvest) {
                traceDebug("Calling sfm.harvestStorageFacility()");
                sfDataBeans = _sfm.harvestStorageFacility();
            } else {
                traceDebug("Calling sfm.findAllStorageFacilityResources()");
                sfDataBeans = StorageFacilityManager.findAllStorageFacilityResources();
            }

            if (sfDataBeans == null) {
                traceForce("SF dataBeans is null.  Return");
                return null;
            }

            traceDebug("Number of SFs found by SFM: " + sfDataBeans.size());
            Iterator it = sfDataBeans.iterator();

            while (it.hasNext()) {
                RMCResourceServiceDataBean dataBean = (RMCResourceServiceDataBean) it.next();
                String storageFacilityMTMS = StorageFacilityManager.getStorageFacilityMTMS(dataBean);
                traceDebug("  storageFacilityMTMS: " + storageFacilityMTMS);
                // A facility with an empty MTMS is traced and skipped. A null MTMS raises
                // NullPointerException here and ends in the SfmException handler.
                if (storageFacilityMTMS.length() == 0) {
                    traceForce("MTMS for Storage Facility is empty");
                    continue;
                }

                traceDebug("  installedState -> " + StorageFacilityManager.findStorageFacilityInstallState(storageFacilityMTMS));

                // Traces each partition with its OS installed state and LPAR state.
                showStorageFacilityPartitions(dataBean);
            }
            return sfDataBeans;
        } catch (NullPointerException e) {
            traceForce("Exception: " + getStackBacktrace(e));
            throw new SfmException(e.getMessage());
        } catch (SfmException sfe) {
            traceForce("Exception: " + getStackBacktrace(sfe));
            throw sfe;
        } catch (Exception ex) {
            traceForce("Exception: " + getStackBacktrace(ex));
        }

        return sfDataBeans;
    }

    /**
     * Runs the genesis step for the storage facility, depending on its install state.
     * 
     * @param storageFacility
     *            data bean
     * @param guiProxy
     * @return 0 on success, -1 on failure.
     */
    public int genesisStorageFacility(RMCResourceServiceDataBean storageFacility, GUIProxy guiProxy) throws PanelDisplayException {
        // Runs the genesis phase and, when field installing, the full field install; the install
        // state picks the path. In lab mode the run stops after genesis with an instruction to
        // continue manually, while field mode or state 3 hands over to
        // fieldInstallStorageFacility. Errors are shown as panels and return -1, and exceptions
        // are caught and shown.
        traceEntry("-> " + getCurrentMethodName());

        // Stored for the helpers, which read these fields instead of taking parameters.
        _beanStorageFacility = storageFacility;
        _guiProxy = guiProxy;
        _storageFacilityMtms = StorageFacilityManager.getStorageFacilityMTMS(storageFacility);
        if (_storageFacilityMtms == null || _storageFacilityMtms.equals("")) {
            traceForce("Storage Facility with an empty MTMS");
            return -1;
        }

        try {
            // Re-read the Storage Facility by its MTMS.
            RMCResourceServiceDataBean mutableSF = StorageFacilityManager.findStorageFacility(_storageFacilityMtms);

            if (mutableSF == null) {
                traceForce("No Storage Facility found for " + _storageFacilityMtms);
                showErrorMessage("No Object found", new String[] { "Storage Facility" }, false);
                return -1;
            }
            _installState = StorageFacilityManager.getStorageFacilityInstallState(mutableSF);

            traceDebug("storageFacilityMTMS = " + _storageFacilityMtms + ", installState = " + _installState);
            // Field mode means the lab marker file is absent; state 3 below forces field install
            // even in lab mode.
            boolean fieldInstalling = isHmcInFieldMode();
            traceDebug("Field Install: " + fieldInstalling);
            switch (_installState) {

            // State 0 (New). In field mode genesis is left to fieldInstallStorageFacility, whose
            // discoverResources runs discoverAllocateResources for this state; in lab mode it
            // falls into state 1.
            case 0:
                if (fieldInstalling) {
                    break;
                }
                // fall through
            case 1:
                // State 1 (Hardware Ready), and state 0 in lab mode: run genesis one, which must
                // leave the facility in PROFILES_READY.
                if (discoverAllocateResources(mutableSF, guiProxy) == 0) {
                    traceDebug("discoverAllocateResources was SUCCESS");
                } else {
                    traceDebug("discoverAllocateResources FAILED");
                    showErrorMessage("Discover failed", new String[] { _storageFacilityMtms }, false);
                    return -1;
                }
                break;
            // State 2 (Profiles Ready): nothing to allocate. Lab mode ends with the exit message,
            // and field mode proceeds to the field install.
            case 2:
                break;
            // State 3 (Ready for Install) goes to the field install whatever the HMC mode.
            case 3:
                fieldInstalling = true;
                break;
            // State 5 (Error) needs the user's confirmation. In lab mode genesis is rerun here; in
            // field mode the field install's discoverResources reruns it, because that method also
            // handles state 5.
            case 5:
                if (showConfirmMessage("SF Error Continue?", new String[] { _storageFacilityMtms })) {
                    traceDebug("User requested to continue at SF Error state");
                    if (!fieldInstalling) {
                        if (discoverAllocateResources(mutableSF, guiProxy) == 0) {
                            traceDebug("discoverAllocateResources was SUCCESS");
                        } else {
                            traceDebug("discoverAllocateResources FAILED");
                            showErrorMessage("Discover failed", new String[] { _storageFacilityMtms }, false);
                            return -1;
                        }
                    }
                } else {
                    traceDebug("User requested to stop at SF Error state");
                    return -1;
                }
                break;
            // Any other value, including 4 (Install Complete), stops with an invalid-state panel.
            default:
                traceDebug("Install_State is invalid: " + _installState);
                showErrorMessage("SF State invalid", new Object[] { new Integer(_installState), _storageFacilityMtms },
                    false);
                return -1;
            }

            // Its boolean result is not checked here. On failure it has already shown its own
            // panel, and fieldInstallStorageFacility calls it again.
            initializeDataMembersForStorageFacility(mutableSF);

            if (fieldInstalling) {
                if (fieldInstallStorageFacility(mutableSF, guiProxy) == 0) {
                    return 0;
                } else {
                    traceDebug("fieldInstallStorageFacility FAILED");
                    showErrorMessage("Field install failed", new String[] { _storageFacilityMtms }, false);
                    return -1;
                }
            }

            traceDebug("Genesis for " + _storageFacilityMtms + " is successfully completed");

            // Lab-mode end of genesis: the user is told to continue the next stage manually, and
            // the method reports success.
            showGeneralMessage("Exit after Gensis 1", new String[] { _storageFacilityMtms });
            return 0;
        } catch (Exception ex) {
            traceForce("Exception: " + getStackBacktrace(ex));
            showErrorMessage("Exception raised", new String[] { ex.getMessage() }, false);
            showErrorMessage("Error detected", null, false);
            return -1;
        }
    }

    /**
     * Install the OS for partitions.
     * 
     * @return 0 on success, -1 on failure.
     */
    public int installOSforStorageFacility(RMCResourceServiceDataBean storageFacility, GUIProxy guiProxy) throws PanelDisplayException {
        // Installs the OS on the facility's partitions, pair by pair, for a facility in
        // PROFILES_READY. The first partition is started here. When its install needs the operator
        // at a terminal, the method blocks in askUserToOpenVirtualTerminalsRepeatedly until each
        // terminal round is reported; otherwise the repeat loop runs directly. Returns 0 on
        // success and -1 on failure, and any held service lock is released on exit.
        traceEntry("-> " + getCurrentMethodName());

        _beanStorageFacility = storageFacility;
        _guiProxy = guiProxy;
        _storageFacilityMtms = StorageFacilityManager.getStorageFacilityMTMS(storageFacility);

        boolean success = false;
        // Never changed, so every error panel in this method is shown with true as its last
        // argument.
        int action = 0;
        try {
            // Re-read the Storage Facility by its MTMS.
            RMCResourceServiceDataBean masterStorageFacility =
            	StorageFacilityManager.findStorageFacility(_storageFacilityMtms);

            if (masterStorageFacility == null) {
                traceForce("No Storage Facility found for " + _storageFacilityMtms);
                showErrorMessage("No Object found", new String[] { "Storage Facility" }, action == 0);
                return -1;
            }
            // Read by MTMS through the manager rather than from the bean.
            _installState = StorageFacilityManager.findStorageFacilityInstallState(_storageFacilityMtms);

            traceDebug("storageFacilityMTMS = " + _storageFacilityMtms + ", installState = " + _installState);

            // Only state 2 (Profiles Ready) may proceed.
            switch (_installState) {
            case 2:
                break;
            default:
                traceDebug("Storage Facility not in "
                    + "PROFILES READY state: "
                    + _installState);
                // The concatenation equals the table key "SF State not PROFILE_READY".
                showErrorMessage("SF State not " + "PROFILE_READY", new Object[] {
                    new Integer(_installState), _storageFacilityMtms }, action == 0);
                return -1;
            }

            // Also resets the managed system 0 iterator that startToInstallOsForImages consumes.
            if (!initializeDataMembersForStorageFacility(masterStorageFacility)) {
                return -1;
            }
            // Lets partitions in state 4 or 255 be activated and retried before a fresh CD
            // install.
            _activateRequiredIfUnknown = true;
            if (startToInstallOsForImages(masterStorageFacility, guiProxy)) {
                success = true;
                // A first partition left in a state other than 0 (already past install, or
                // recovered to 1) needs no terminal work, so the loop continues at once. State 0
                // means a CD install was started and waits for the operator.
                if (_beanSFPartition != null) {
                    if (_beanSFPartitionOsInstalledState != 0) {
                        success = repeatConfigureOsAndStartToInstallOsForPartitions();
                    }
                }
                // Set by openVirtualTerminal when a CD install was started; the prompt loop then
                // drives the remaining partitions.
                if (_isVirtualTerminalOpen) {
                    success = askUserToOpenVirtualTerminalsRepeatedly();
                }
            } else {
                traceForce("Start loading OS for images failed");
            }
        } catch (Exception ex) {
            traceForce("Exception: " + getStackBacktrace(ex));
            showErrorMessage("Exception raised", new String[] { ex.getMessage() }, action == 0);
            success = false;
        } finally {
            // performWhenNoMorePartitionsAreFound releases the lock on its success path and clears
            // the token, so the release here happens only when the run ended before that step.
            if (_serviceLockToken != null) {
                setServiceLock(_beanStorageFacility, false);
            }
        }

        if (!success) {
            return -1;
        }

        return 0;
    }

    /**
     * Releases the service lock if one is held.
     */
    public void resetOnError() {
        // For callers that abandon a run after an error: releases the service lock when this
        // instance still holds a token.
        traceEntry("-> " + getCurrentMethodName());
        if (_serviceLockToken != null) {
            setServiceLock(_beanStorageFacility, false);
        }
    }

    /**
     * Marks the virtual terminal as closed and continues configuring and installing the OS for the partitions.
     */
    public void installOSdone() {
        // Called when the operator reports a terminal install as done. It clears the terminal flag
        // and resumes the repeat loop, which finishes this partition and starts the next one.
        // Starting a new CD install sets the flag again, which is how
        // askUserToOpenVirtualTerminalsRepeatedly knows to prompt once more.
        traceDebug(MessageSeparator);
        traceEntry("-> " + getCurrentMethodName());
        _isVirtualTerminalOpen = false;
        repeatConfigureOsAndStartToInstallOsForPartitions();
    }

    /**
     * Acquires the Service Lock and starts installing the OS on the next partition.
     * 
     * @return true if operation completed without failure
     */
    protected boolean startToInstallOsForImages(RMCResourceServiceDataBean storageFacility, GUIProxy guiProxy)
            throws PanelDisplayException {

        // Takes the facility service lock and starts the first managed system 0 partition. On
        // success the lock is kept, to be released by performWhenNoMorePartitionsAreFound or by
        // the caller's finally block. Returns false when the lock cannot be taken, when starting
        // fails, or on an exception.
        traceEntry("-> " + getCurrentMethodName());

        _installationCount = 0;
        _installationFailureCount = 0;
        if (!setServiceLock(storageFacility, true)) {
            showErrorMessage("SF Service Lock failed", new String[] { _storageFacilityMtms }, true);
            return false;
        }

        try {
            String storageFacilityMTMS = StorageFacilityManager.getStorageFacilityMTMS(storageFacility);
            traceDebug("storageFacilityMTMS: " + storageFacilityMTMS);

            // -1 is the only failure value here; 1 (no partitions left) and 2 (a partition
            // started) both count as success.
            int continueToInstallOsForImages = continueToInstallOsForImages();

            traceDebug("continueToInstallOsForImages -> " + continueToInstallOsForImages);
            return continueToInstallOsForImages != -1;
        } catch (PanelDisplayException pde) {
            traceForce("PanelDisplayException occurred in StorageFacilityInstaller: " + getStackBacktrace(pde));
        } catch (Exception ex) {
            traceForce("Unexpected Exception: " + getStackBacktrace(ex));
            showErrorMessage("Exception raised", new String[] { ex.getMessage() }, true);
        }

        return false;

    }

    /**
     * Takes the next partition from _eachSFPartition_0, looks up its partner partition and starts installing the OS
     * on it.
     * 
     * @return -1 on error, 2 if more partitions to check against (still processing), 1 if last Partition was just processed
     */
    protected int continueToInstallOsForImages() throws PanelDisplayException {
        // Cleared first so callers see null when the list is exhausted or the partner lookup
        // fails.
        _beanSFPartition = null;
        int continueStatus = 0;
        try {
            boolean foundSfPartition = _eachSFPartition_0.hasNext();
            if (!foundSfPartition) {
                // We're past the last partition now
                traceDebug("Install OS for Images completed");
                continueStatus = 1;
            } else {
                // Grab Next partition
                RMCResourceServiceDataBean storageFacilityPartition =
                	(RMCResourceServiceDataBean) _eachSFPartition_0.next();

                // The partner must exist before the managed system 0 partition is started; it is
                // stored so the repeat loop starts it on its next pass. A missing partner has
                // already shown its panel and gives -1.
                _beanSFPartition_1 = getPartnerPartition(storageFacilityPartition);
                if (_beanSFPartition_1 == null) {
                    continueStatus = -1;
                } else if (startToInstallOsForPartition(storageFacilityPartition, _guiProxy)) {
                    continueStatus = 2;
                } else {
                    traceDebug("startToInstallOsForPartition failed");
                    continueStatus = -1;
                }
            }
        } catch (PanelDisplayException pde) {
            traceForce("Exception: " + getStackBacktrace(pde));
            throw pde;
        } catch (Exception ex) {
            traceForce("Exception: " + getStackBacktrace(ex));
            showErrorMessage("Exception raised", new String[] { ex.getMessage() }, true);
            continueStatus = -1;
        }

        return continueStatus;
    }


  /**
   * Callback for performActionSequentiallyOnAllPartitions, applied to one partition at a time;
   * returning false stops the sequence.
   */
  protected interface ActionOnStorageFacilityPartition {
    boolean performOn(RMCResourceServiceDataBean beanSFPartition) throws Exception;
  }

  /**
   * Callback for performActionWithBusyDialog; a false result or an exception counts as failure.
   */
  protected interface Action {
    boolean perform() throws Exception;
  }


  /**
   * Drives OS installs until the operator is needed or no partitions remain. Each pass first
   * completes the current partition with configureOsForPartition and then starts the next one: the
   * pending managed system 1 partner if there is one, otherwise the next managed system 0
   * partition with its partner. Returns true when a new CD install waits for the operator (state
   * 0) or the list is done, and false when the next start failed before any partition was
   * selected.
   */
  protected boolean repeatConfigureOsAndStartToInstallOsForPartitions()
  {
    traceEntry("-> " + getCurrentMethodName());
    traceDebug("Partition: " + StorageFacilityManager.getLparName(_beanSFPartition) +
               " state: " + _beanSFPartitionOsInstalledState + "    Virtual terminal: " + _isVirtualTerminalOpen);

    // The number of passes has no bound. The loop ends through the return on state 0, the break
    // when no partition is current, or the failure return.
    for (int count = 1; ; count++) {
      // configure the partition
      try {
        // Failures here are traced only. A state-0 partition that misses OS ready is marked 4 by
        // configureOsForPartition, and the loop moves on.
        configureOsForPartition(_beanSFPartition, _guiProxy);
      } catch (Exception ex) {
        traceForce("Exception: " + getStackBacktrace(ex));
      }
      try {
        // install OS in the partition
        if (_beanSFPartition_1 != null) {
          traceDebug("Start to install on the second managed system of an Image");
          if (!startToInstallOsForPartition(_beanSFPartition_1, _guiProxy)) {
            traceDebug("Failed to start installation");
            // A failed partner start is counted but does not stop the loop.
            _installationFailureCount++;
          }
          // Cleared so the next pass takes a new managed system 0 partition.
          _beanSFPartition_1 = null;
        } else {
          traceDebug("Start to install on the first managed system of an Image");
          int ret = continueToInstallOsForImages();
          // 1 means the iterator is exhausted, so the facility is finished: peer domains, rack
          // check, restart and functional code.
          if (ret == 1) // no more partitions are found
            performWhenNoMorePartitionsAreFound();
          // A -1 with a partition already selected does not end the loop: the next pass configures
          // that partition and starts its stored partner.
          if (ret == -1 && _beanSFPartition == null)
            return false;
        }

        // Null after exhaustion or after a failed partner lookup: there is no partition left to
        // wait for.
        if (_beanSFPartition == null)
          break;

        traceDebug("Loop [" + count + "]  Partition: " + StorageFacilityManager.getLparName(_beanSFPartition) +
                   " state: " + _beanSFPartitionOsInstalledState + "    Virtual terminal: " + _isVirtualTerminalOpen);

        // State 0 means a CD install was just started on this partition, so the method returns and
        // lets the operator complete it at the terminal.
        switch (_beanSFPartitionOsInstalledState) {
	case 0:
	  return true;
        }
      } catch (PanelDisplayException pdex) {
        traceForce("Exception: " + getStackBacktrace(pdex));
      }
    }

    return true;
  }


  protected boolean performWhenNoMorePartitionsAreFound()
  {
    // Final facility steps once every partition has been started. It waits for each pair's peer
    // domain to become active, checks the rack, marks all partitions Config Complete, restarts
    // them, waits for functional code and releases the lock. Returns false at the first failing
    // step, with a panel shown.
    traceDebug(MessageSeparator);
    traceEntry("-> " + getCurrentMethodName());
    try {
      // check peer domain
      showStorageFacilityPartitions(_beanStorageFacility);
      // Pairs are rebuilt from the current managed system 0 list. A pair without a partner stops
      // the peer-domain checks but not the steps that follow.
      Collection beansSFPartition = _sfm.findStorageFacilityPartitions(_storageFacilityMtms, _managedSystem_0_Mtms);
      Iterator iter = beansSFPartition.iterator();
      while(iter.hasNext()) {
	RMCResourceServiceDataBean beanSfPartition = (RMCResourceServiceDataBean) iter.next();
	RMCResourceServiceDataBean beanSfPartition_1;
	if ((beanSfPartition_1 = getPartnerPartition(beanSfPartition)) == null) {
	  break;
	}

	traceDebug("LPAR pair: " + StorageFacilityManager.getLparName(beanSfPartition) + "  " + StorageFacilityManager.getLparName(beanSfPartition_1));
	traceDebug("Wait and Verify the peer domain of LPAR pair is created");

	boolean isPeerDomainCreated = false;
	// 900 seconds: checks at 0, 20, ..., 880, each failed check followed by a 20-second sleep, so
	// at most 45 checks.
	int timeout = 15*60;
	for (int duration = 0, interval = 20; duration < timeout; duration += interval) {
	  if (checkPeerDomain(beanSfPartition)) {
	    isPeerDomainCreated = true;
	    break;
	  }
	  sleep(interval);
	}
	if (isPeerDomainCreated == false) {
	  showErrorMessage("Peer domain inactive", new String[] {StorageFacilityManager.getLparName(beanSfPartition)}, true);
	  // The partition whose peer domain never became active is marked Error (4).
	  updateOsInstalledState(beanSfPartition, 4);
	  return false;
	}

	// Same wait for the partner's peer domain.
	isPeerDomainCreated = false;
	for (int duration = 0, interval = 20; duration < timeout; duration += interval) {
	  if (checkPeerDomain(beanSfPartition_1)) {
	    isPeerDomainCreated = true;
	    break;
	  }
	  sleep(interval);
	}
	if (isPeerDomainCreated == false) {
	  showErrorMessage("Peer domain inactive", new String[] {StorageFacilityManager.getLparName(beanSfPartition_1)}, true);
	  updateOsInstalledState(beanSfPartition_1, 4);
	  return false;
	}
      }

      // update storage facility RACK information
      if (!updateRackInformation(_beanStorageFacility, _guiProxy)) {
        traceDebug("Failed to send Rack information to " + _storageFacilityMtms);
        showErrorMessage("Setup RACK info failed", new String[] {_storageFacilityMtms},  true);
        return false;
      }

      // Every facility partition is marked Config Complete (2), shut down with up to 900 seconds
      // to reach Not Activated, and then activated in normal mode with up to 600 seconds to reach
      // Running. The shutdown and activation results do not stop the loop.
      Collection allSfPartitions = findAllResources("IBM.EssStorageFacilityPartition","storageFacilityMTMS==\"" + _storageFacilityMtms + "\"");
      iter = allSfPartitions.iterator();
      while(iter.hasNext()) {
	RMCResourceServiceDataBean beanSfPartition = (RMCResourceServiceDataBean) iter.next();
	updateOsInstalledState(beanSfPartition, 2);
	shutdownPartition(beanSfPartition, _guiProxy, 15*60);
	activatePartition(beanSfPartition, _guiProxy, "norm", 10*60);
      }
      // update storage facility state if functional codes are running
      updateStorageFacilityStateIfFunctionalCodesAreRunning();
      // Released here on the success path. This clears the token, so the caller's finally block
      // finds nothing to release.
      setServiceLock(_beanStorageFacility, false);

      return true;
    } catch (Exception ex) {
      traceForce("Exception: " + getStackBacktrace(ex));
      showErrorMessage("Exception raised", new String[] {ex.getMessage()}, true);
      return false;
    }
  }

  protected int fieldInstallStorageFacility(final RMCResourceServiceDataBean beanSF, final GUIProxy guiProxy)
  throws PanelDisplayException
  {
    // Field install sequence: take the lock, check that both managed systems are powered off, set
    // their clocks, and ask about DDM certify and call home. It then obtains the configuration
    // files, discovers resources and verifies them against the configuration, brings every
    // partition to OS ready, sets time zone and time, reboots every partition to functional code,
    // checks for problems and sets the install state to complete. Install-tracking steps mark the
    // stages. Returns 0 or -1; the lock and any busy dialog are released in the finally block.
    traceEntry("-> " + getCurrentMethodName() + " MTMS: " + _storageFacilityMtms);

    // Panels shown later in this flow use the field-install title.
    setMessageDefaultTitleID("ESFWSFI.title.FieldInstall");

    // Called here so the managed-system MTMS values are set before the standby and clock steps.
    // Its result is not checked because discovery may still create the partitions; it runs again
    // after discovery, and that result is checked.
    initializeDataMembersForStorageFacility(beanSF);

    try {
      // Held for the whole flow. The outer finally resets it on every exit; after a failed
      // acquisition the reset is a no-op.
      if (!setServiceLock(beanSF, true)) {
        showErrorMessage("SF Service Lock failed", new String[] {_storageFacilityMtms},  true);
        return -1;
      }
      addInstallTrackingTrace("ITVERSION_1.00");

      addInstallTrackingTrace("--append HMC");

      addInstallTrackingTrace("SFDISCOVERY");
      // Both managed systems must be in the Power Off state.
      if (!verifyFlexibleServiceProcessorIsInStandby()) {
	return -1;
      }
      addInstallTrackingTrace("FSPTIMECHECK");
      // Sets both managed systems' clocks to the HMC time without comparing them;
      // verifyTimeOfDayClocks is the variant that compares.
      if(!adjustTimeOfDayClocks(beanSF, guiProxy)){
	return -1;
      }
      addInstallTrackingTrace("FSPTIMEOK");

      addInstallTrackingTrace("CERTIFYCHOICE");
      // Fills _isDdmCertifyRequested and _callHomeInformation before the long-running steps start.
      getDdmCertifyAndCallHomeChoice();

      // An empty string means failure; the method returns either that or the configuration
      // directory.
      final String configPathName = locateConfigurationPathName();
      if (configPathName == null || configPathName.length() == 0) {
        showErrorMessage("No Config file", new String[] {_storageFacilityMtms},  true);
        return -1;
      }

      showGeneralMessage("Field install started", new String[] { _storageFacilityMtms });

      // The Action closes over the final parameters. A false result or an exception leads to the
      // discovery-failed panel.
      if (!performActionWithBusyDialog("ESFWSFI.title.FieldInstall",
             "Field Busy Discover Resources", new String[] { _storageFacilityMtms },
	    new Action () {
	      public boolean perform() throws Exception
	      { return discoverResources(beanSF, guiProxy); }}) ) {
	showErrorMessage("Discover failed", new String[] {_storageFacilityMtms},  true);
	return -1;
      }
      // Run again after discovery, and this time checked: it needs the partitions to exist and
      // both managed systems to hold the same number of them.
      if (!initializeDataMembersForStorageFacility(beanSF)) {
	return -1;
      }

      // Verify resources match hardware_configuration
      _fieldInstallVerifier = new FieldInstallVerifier(this);
      addInstallTrackingTrace("VFYWHCONFIGSTART");

      // A mismatch between the discovered resources and the configuration files in configPathName
      // stops the install.
      if (!performActionWithBusyDialog("ESFWSFI.title.FieldInstall",
           "Field Busy Verify Hardware", new String[] { _storageFacilityMtms },
	    new Action () {
	      public boolean perform() throws Exception
	      { return verifyHardwareConfigurations(configPathName); }}) ) {
	showErrorMessage("Resource mismatch", new String[] {_storageFacilityMtms},  true);
	return -1;
      }

      // check if LPARs are running
      Collection beans = findAllResources("IBM.EssStorageFacilityPartition","storageFacilityMTMS==\"" + _storageFacilityMtms + "\"");
      // Assumes every partition is running, then clears the flag for any one that is not.
      // getPartitionState returns "" when the partition's managed system is neither Standby nor
      // Operating, which counts as not running.
      _lparsActivated = true;
      Iterator iter = beans.iterator();
      while(iter.hasNext()) {
        final RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean) iter.next();
        String state = getPartitionState(bean);
        if (!state.equalsIgnoreCase("Running")) {
          traceForce("LPAR (" + StorageFacilityManager.getLparName(bean) + ") is " + state + " (!= Running)");
          _lparsActivated = false;
        }
      }

      try {
        // The inner finally ends this busy dialog on every exit, including the early returns.
        showBusyActivityDialog("ESFWSFI.title.FieldInstall",
            "Field Busy Check LPARs", new String[] { _storageFacilityMtms });

	// if not all LPARs are running, shut them down, then activate them
	if (!_lparsActivated) {
	  // Not all partitions are running. Each is shut down with 60 seconds to reach Not Activated,
	  // lparStatus is cleared so checkOsReady waits for a new "ready", and the partitions are then
	  // activated after setting requestTouchnorsStart.
	  Iterator iter2 = findAllResources("IBM.EssStorageFacilityPartition","storageFacilityMTMS==\"" + _storageFacilityMtms + "\"").iterator();
	  while(iter2.hasNext()) {
	    final RMCResourceServiceDataBean beanSfPartition = (RMCResourceServiceDataBean) iter2.next();
	    if(!shutdownPartition(beanSfPartition, _guiProxy, 60)) {
	      return -1;
	    }
	  }

	  // mark the LPAR status as not ready
	  if (!changeLparStatusNotReady())
	    return -1;

	  addInstallTrackingTrace("SFITOAIXSTART");

	  // activate LPARs, wait for them to be running
	  if (!activateAllPartitionsToOsReady())
	    return -1;
	}
      } finally {
	hideBusyActivityDialog();
      }

      // For each partition: up to 600 seconds to reach Running, then up to 600 seconds for
      // lparStatus "ready". Each ready partition is marked Load Complete (1).
      if (!waitForOsReadyInAllPartitions()) return -1;
      addInstallTrackingTrace("SETSFITZ");

      // set time zone in all partitions
      if (!setTimeZoneInAllPartitions()) {
        showErrorMessage("Set Time Zone failed", new String[] {_storageFacilityMtms}, true);
        return -1;
      }
      traceForce("Setting AIX Time of Day with AIX \"date\" command");
      // set time of day in all partitions
      if (!setTimeOfDayInAllPartitions()) {
        showErrorMessage("Set Time of Day failed", new String[] {_storageFacilityMtms}, true);
        return -1;
      }

      // start monitoring problems if configured
      if(MonitorProblemsDuringFieldInstall)
      {
        // Opens the problem file and logs the start pseudo problem before the reboot, so problems
        // reported during the shutdown, activation and IML that follow are collected.
        startMonitorProblems(_storageFacilityMtms);
        showErrorMessage("Monitoring problems failed to open file", new String[] {_storageFacilityMtms}, true);
      }
      else
        traceForce("It is NOT configured to start monitoring problems");

      // shutdown all the LPARs
      addInstallTrackingTrace("REBOOTSFISTART");
      try {
        // Shuts down each managed system 0 partition and then its partner, each with up to 900
        // seconds to reach Not Activated.
        showBusyActivityDialog("ESFWSFI.title.FieldInstall", "Field Busy Shutdown LPARs",
	                       new String[] { _storageFacilityMtms });
	if (!performActionSequentiallyOnAllPartitions(new ActionOnStorageFacilityPartition() {
	    public boolean performOn(RMCResourceServiceDataBean beanSfPartition) throws Exception
	    { return shutdownPartition(beanSfPartition, _guiProxy, 15*60);}}) )
	  return -1;

      } finally {
        hideBusyActivityDialog();
      }
      // Clears lparStatus on every partition before the restart, as before the first activation.
      if (!changeLparStatusNotReady())
	return -1;
      // activate all the LPARs and wait for functional code ready
      try {
        showBusyActivityDialog("ESFWSFI.title.FieldInstall", "Field Busy Activate LPARs",
	                       new String[] { _storageFacilityMtms });
	// The boot mode is switched with requestDeletenorsStart and each partition is activated
	// without waiting. The wait that follows allows up to 1800 seconds for each of its two phases
	// per partition.
	if (!activateAllPartitionsToFunctionalCodeReady()) return -1;
	if (!waitForFunctionalCodeReadyInAllPartitions()) return -1;
      } finally {
        hideBusyActivityDialog();
      }

      // 180 seconds, the value of SLEEP_DURATION_FOR_PROBLEMS_TO_REACH_HMC, before problems are
      // checked.
      traceForce("Sleeping " + 180 + " seconds for problems during IML to reach HMC");
      sleep(180);

      // complete the installation
      addInstallTrackingTrace("SFIREADY");

      if(MonitorProblemsDuringFieldInstall)
      {
        // Closes the monitoring window and reads until the end record. Any collected P record
        // fails the install after each one is traced.
        stopMonitorProblems(_storageFacilityMtms);
        if(haveProblemsBeenReported(_storageFacilityMtms)) {
          int i = 0;
          traceForce("The following problems have been reported: " + _problemsReported.size());
          Iterator iter2 = _problemsReported.iterator();
          while(iter2.hasNext())
          {
            i++;
            String problemReported = (String)iter2.next();
            traceForce(" [" + i + "] " + problemReported);
          }
          showErrorMessage("Problems are reported", new String[] {_storageFacilityMtms}, true);
          return -1;
        }
      }
      else
      {
        // Without automatic monitoring, the user inspects the events. Yes continues; No asks for
        // confirmation to quit, and declining that confirmation also continues.
        if (showConfirmMessage("Field Ask to Inspect Problems", new String[] {_storageFacilityMtms}))
        {
          traceForce("SR responded to CONTINUE [no problems found]");
        }
        else
        {
          if (showConfirmMessage("Field Confirm Quit", new String[] {_storageFacilityMtms}))
          {
            traceForce("SR responded to QUIT");
            return -1;
          }
          else
          {
            traceForce("SR responded to CONTINUE [with problems found]");
          }
        }
      }

      // All the problems are picked up. Continue.
      updateInstallState(beanSF, 4);
      // The install state was set to 4 (Install Complete) just before this message.
      showGeneralMessage("Field install succeeded", new String[] { _storageFacilityMtms });

      // With certify, the call-home data goes to the verifier together with the certify process.
      // Without certify, _callHomeInformation is always null, since the call-home question is
      // asked only after certify is chosen, so the call-home data sent below carries no contact.
      if (_isDdmCertifyRequested) {
        if (startDdmCertifyProcess()) {
          addInstallTrackingTrace("CERTIFYSTART");
          showGeneralMessage("DDM Verify started", new String[] { _storageFacilityMtms });
        } else {
          // although certify failed, the install itself succeeded
          showErrorMessage("DDM Verify failed to start", new String[] { _storageFacilityMtms },  true);
        }
      } else {
        traceDebug("DDM Certify Process is NOT requested");
        addInstallTrackingTrace("FIELDINSTALLEND");
        sendCallHomeDataAfterFieldInstall(_storageFacilityMtms, true, _callHomeInformation);
      }

      return 0;

    } catch (Exception ex) {
      // Exceptions are traced and return -1 without a panel.
      traceForce("Exception: " + getStackBacktrace(ex));
      return -1;
    } finally {
      // Runs on every exit. It releases the lock only if this instance holds one, and closes any
      // busy dialog.
      setServiceLock(beanSF, false);
      hideBusyActivityDialog();
    }
  }

  protected boolean verifyFlexibleServiceProcessorIsInStandby()
  {
    // The comparison includes the double quotes and ignores case, so the attribute text must read
    // "Power Off" in quotes; an empty state from a failed lookup also fails. The panel receives
    // {state, managed system, facility} as {0}, {1} and {2}.
    traceEntry("-> " + getCurrentMethodName());
    // check ManagedSystemState is PowerOff
    String state = getManagedSystemState(_managedSystem_0_Mtms);
    if (!"\"Power Off\"".equalsIgnoreCase(state)) {
      traceForce("* Managed System 0 (" + _managedSystem_0_Mtms + ") is expected in [" + "\"Power Off\"" + "] state (actual: " + state + ")");
      showErrorMessage("System State not Power Off", new String[] {state, _managedSystem_0_Mtms, _storageFacilityMtms} , true);
      return false;
    }
    state = getManagedSystemState(_managedSystem_1_Mtms);
    if (!"\"Power Off\"".equalsIgnoreCase(state)) {
      traceForce("* Managed System 1 (" + _managedSystem_1_Mtms + ") is expected in [" + "\"Power Off\"" + "] state (actual: " + state + ")");
      showErrorMessage("System State not Power Off", new String[] {state, _managedSystem_1_Mtms, _storageFacilityMtms} , true);
      return false;
    }

    return true;
  }

  protected boolean verifyTimeOfDayClocks(RMCResourceServiceDataBean beanSF, GUIProxy guiProxy)
  {
    // Compares the two managed systems' clocks. A difference above 60 seconds shows an error and
    // returns false; otherwise the user is asked to confirm, and a No shows the adjust instruction
    // and returns false. A clock that cannot be read or parsed returns false without a panel.
    traceEntry("-> " + getCurrentMethodName());
    Date tod_0 = getManagedSystemTimeOfDay(_managedSystem_0_Mtms);
    Date tod_1 = getManagedSystemTimeOfDay(_managedSystem_1_Mtms);
    if(tod_0 == null || tod_1 == null)
      return false;
    else{
      DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
      // Splitting "MM/dd/yyyy HH:mm:ss" at the space gives the date and the time, used as {2}/{3}
      // and {5}/{6}.
      String td0[] = formatter.format(tod_0).split(" ");
      String td1[] = formatter.format(tod_1).split(" ");
      // Absolute difference in whole seconds. 12:00:00 against 12:01:05 gives 65, which is over
      // the limit; 12:00:00 against 12:01:00 gives 60 and goes to confirmation.
      long diff = (Math.abs(tod_0.getTime() - tod_1.getTime()))/1000;
      String strDiff = (new Long(diff)).toString();

      if (diff > 60) {
	traceDebug("Difference between TODs: " + diff);
	showErrorMessage("Adjust TOD", new String[] {_storageFacilityMtms, _managedSystem_0_Mtms, td0[0], td0[1], _managedSystem_1_Mtms, td1[0], td1[1], strDiff}, true);
	return false;
      }else{
	boolean confirm = showConfirmMessage("Verfy TOD", new String[] {_storageFacilityMtms, _managedSystem_0_Mtms, td0[0], td0[1], _managedSystem_1_Mtms, td1[0], td1[1], strDiff});
	traceDebug("Verification TOD " + formatter.format(tod_0) + " and " + formatter.format(tod_1) + " " + (confirm? "is Successful" : " failed"));
	if(!confirm){
	  showGeneralMessage("ESFWSFI.title.FieldInstall", "Choose to Adjust TOD", new String[] {_storageFacilityMtms});
	}

	return confirm;
      }
    }
  }

  protected boolean adjustTimeOfDayClocks(RMCResourceServiceDataBean beanSF, GUIProxy guiProxy)
  {
    // Sets managed system 0 and then managed system 1 to the current HMC time in UTC. It stops at
    // the first failure, and that system's MTMS becomes the panel's {1}.
    traceEntry("-> " + getCurrentMethodName());
    boolean isSuccess = setManagedSystemTimeOfDay(_managedSystem_0_Mtms);
    if(!isSuccess){
      traceDebug("Adjust TOD of manageSystem " + _managedSystem_0_Mtms + " failed");
      showErrorMessage("Adjust TOD failed", new String[] {_storageFacilityMtms, _managedSystem_0_Mtms}, true);
      return false;
    }
    isSuccess = setManagedSystemTimeOfDay(_managedSystem_1_Mtms);
    if(!isSuccess){
      traceDebug("Adjust TOD of manageSystem " + _managedSystem_1_Mtms + " failed");
      showErrorMessage("Adjust TOD failed", new String[] {_storageFacilityMtms, _managedSystem_1_Mtms}, true);
      return false;
    }
    return true;
  }

  protected void getDdmCertifyAndCallHomeChoice()
  throws PanelDisplayException
  {
    // Loops until the user either asks for certify or confirms bypassing it: answering No to
    // certify and then No to the bypass confirmation asks again.
    traceEntry("-> " + getCurrentMethodName());
    do {
      if(showConfirmMessage("DDM Certify required?", new String[] {_storageFacilityMtms}))
      {
	_isDdmCertifyRequested = true;
	break;
      }
      _isDdmCertifyRequested = false;
    } while( !showConfirmMessage("Confirm Bypass DDM Ceritfy", new String[] {_storageFacilityMtms}) );

    // Call home is offered only when certify was chosen. The input dialog labels are message keys;
    // the answers are stored under those keys and again under ContactName and Telephone, with
    // "<unspecified>" for missing values. A cancelled dialog leaves no call-home map.
    if (_isDdmCertifyRequested && showConfirmMessage("CALL HOME required?", new String[] {_storageFacilityMtms})) {
      _callHomeInformation = new HashMap();
      if (showInputDialog("ESFWSFI.title.Callhome", new String[] {_storageFacilityMtms},
			  new String[] { "callhome.contact", "callhome.phone" },
			  _callHomeInformation)) {
	traceDebug("CallHome information: " + _callHomeInformation);
	String contact = getFromMap(_callHomeInformation, "callhome.contact", "<unspecified>");
	String phone = getFromMap(_callHomeInformation, "callhome.phone", "<unspecified>");
	_callHomeInformation.put("ContactName", contact);
	_callHomeInformation.put("Telephone", phone);
      } else {
	_callHomeInformation = null;
      }
    } else {
      _callHomeInformation = null;
    }
  }


    //------------------------------------------------------------
    //   Instance methods:
    //------------------------------------------------------------

    /*********************************************************************
     * Discover Resources:
     *
     * If the Storage Facility has not yet been installed, then its
     * Partition, Virtual I/O resources, etc must be allocated and powered on.
     *
     * @param parentBean the RMCResourceServiceDataBean of the Storage Facility SYS0 that is to be installed
     * @param guiProxy the GUIProxy to use for interactions with GUI
     *
     * @return true=SUCCESS  completed OK,  false=FAILED
     *********************************************************************/
    protected boolean discoverResources(RMCResourceServiceDataBean parentBean, GUIProxy guiProxy) throws PanelDisplayException
    {
        //-------------------- Entry Trace
        traceEntry("-> " + getCurrentMethodName());

        //-------------------- Determine what discovery actions are required
        _installState = StorageFacilityManager.getStorageFacilityInstallState(parentBean);
        // States 0, 1 and 5 run genesis one; state 2 needs nothing; state 3 powers on Phyp standby
        // and the facility; any other value shows the invalid-state panel and fails.
        switch (_installState) {

        //-------------------- Allocate and activate the resources
        case 0:
        case 1:
        case 5:
            addInstallTrackingTrace("NEWSTARTGENESIS");

            if (discoverAllocateResources(parentBean, guiProxy) == 0) {
                traceDebug("discoverAllocateResources was SUCCESS");
                _lparsActivated = true;
            } else {
                traceDebug("discoverAllocateResources FAILED");
                return false;
            }
            break;

        //-------------------- Nothing to discover
        case 2:
            break;

        //-------------------- Power on PHYP standby and the Storage Facility
        case 3:
            addInstallTrackingTrace("PWRPHYSBSTART");

            // The results of both power-on calls are traced but do not affect the return value.
            powerOnPhypStandby (parentBean);

            powerOnStorageFacility (parentBean);
            break;

        //-------------------- Error Condition
        default:
            traceDebug("Install_State is invalid: " + _installState);

            // Indicate that the attached Storage Facility processor is in wrong state
            showErrorMessage("SF State invalid", new Object[] { new Integer(_installState), _storageFacilityMtms }, true);
            return false;
        }

        return true;
    }

    /*********************************************************************
     * Locate Configuration Pathname and verify File availability:
     * Missing configuration files are copied from the CD/DVD.
     *
     * @return the Configuration Directory Pathname if we have All File required, otherwise ""
     *********************************************************************/
    protected String locateConfigurationPathName() {
        traceEntry("-> " + getCurrentMethodName());

        String triplet          = _storageFacilityMtms;
        String managedSystem_0  = _managedSystem_0_Mtms;
        String managedSystem_1  = _managedSystem_1_Mtms;

        //-------------------- Compose the Pathname to the Configuration Directory
        String pathnameConfigurationDir = "/opt/esshmc/data/config";

        //-------------------- Do we have any missing required configuration file?
        String[] filePaths  = composeFilePaths(HardwareConfigurationFilePathTemplates, new String[] { triplet, managedSystem_0, managedSystem_1 });
        // The paths come from the templates filled in the order {facility, system 0, system 1}. A
        // file counts as present when it exists under its own name or with '*' replaced by '_'.
        List missingFiles   = findMissingFiles(filePaths, true);
        // If some files are missing, they are listed and the method falls through to the CD. If
        // none is missing, only the first two, the per-system RIO files, are copied into the
        // configuration directory, with an empty source prefix so each template path is used as it
        // is.
        if (! missingFiles.isEmpty()) {
            traceDebug("Following configration files are missing");
            int fileIndex = 0;
            Iterator iter = missingFiles.iterator();
            while (iter.hasNext()) {
                Object missingFileName  = iter.next();
                traceDebug(" [" + fileIndex + "] " + missingFileName);

                fileIndex++;
            }
        } else {
            traceDebug("All configuration files are available");

            //-------------------- Copy RIO topology files from HMC into System Config Path
            List notCopiedFiles = copyFiles("", filePaths, pathnameConfigurationDir, 2, false);
            if (! notCopiedFiles.isEmpty()) {
                traceForce("Failed to copy " + notCopiedFiles.size() + " RIO topology file(s)");
                return "";  // Failed
            }

            return pathnameConfigurationDir; // All files are available
        }

        //-------------------- Mount the CD device on HMC, such that we can access the configuration files
        String pathnameCdMount      = "/media/cdrom";
        String requiredCdIdentifier = triplet;
        // Prompts up to three times; false means the operator declined or the mount failed.
        if (! mountCD(pathnameCdMount, requiredCdIdentifier)) {
            return "";  // Failed to mount CD for some reason
        }

        //-------------------- Copy all files from CD
        List notCopiedFiles = copyFiles(pathnameCdMount, filePaths, pathnameConfigurationDir, filePaths.length, true);
        // Source paths are the mount point followed by each HMC path, e.g.
        // /media/cdrom/opt/hsc/data/origRioCfg.<system 0 MTMS>, and are copied by base name into
        // the configuration directory. The '_' names are tried when the '*' name is absent.
        if (! notCopiedFiles.isEmpty()) {
            traceForce("Failed to copy the following " + notCopiedFiles.size() + " configuration file(s) from CD/DVD");
            int fileIndex = 0;
            Iterator iter = notCopiedFiles.iterator();
            while (iter.hasNext()) {
                Object notCopiedFileName  = iter.next();
                traceDebug(" [" + fileIndex + "] " + notCopiedFileName);

                fileIndex++;
            }
            pathnameConfigurationDir = ""; // Failed
        } else {
            traceDebug("All (" + filePaths.length + ") files have been copied successfully from CD/DVD");
        }

        //-------------------- Dismount the CD
        boolean requireInsertedCD = false;
        // Unmounts without ejecting; unmountCD then asks the operator to remove the CD whether or
        // not the unmount worked.
        unmountCD(pathnameCdMount, requiredCdIdentifier, requireInsertedCD);

        return pathnameConfigurationDir;
    }

    /*********************************************************************
     * Verify Hardware Configuration of Storage Facility
     *********************************************************************/
    protected boolean verifyHardwareConfigurations (String pathnameInstallConfigDir) {
        // Delegates the comparison to the verifier created during field install.
        traceEntry("-> " + getCurrentMethodName() + "  " + pathnameInstallConfigDir);

        return _fieldInstallVerifier.verifyHardwareConfigurations(pathnameInstallConfigDir, _storageFacilityMtms, _guiProxy, this);
    }

    /*********************************************************************
     * Activate all the Storage Facility Partitions to SMS
     *
     * @return true if completed successfully, otherwise false
     *********************************************************************/
    protected boolean activateAllPartitionsToSmsMenu() throws Exception {
        // Activates each managed system 0 partition and its partner in normal boot mode, passing
        // -1 so activatePartition returns without waiting for Running.
        traceEntry("-> " + getCurrentMethodName());

        if (performActionSequentiallyOnAllPartitions(new ActionOnStorageFacilityPartition() {
            public boolean performOn(RMCResourceServiceDataBean partitionBean) throws Exception {

                // Activate the Partition
                if (! activatePartition(partitionBean, _guiProxy, "norm", -1)) {
                    return false;
                }
                return true;
            }
        }))
        {
            traceEntry("<- "+getCurrentMethodName()+" returned True (Success)");
            return true;
        }

        traceEntry("<- "+getCurrentMethodName()+" returned False (Failure)");
        return false;
    }

    /*********************************************************************
     * Activate all the Storage Facility Partitions to OsReady
     *
     * @return true if completed successfully, otherwise false
     *********************************************************************/
    protected boolean activateAllPartitionsToOsReady() throws Exception {
        // Before each activation, requestTouchnorsStart is set to 1 on the partition's global-data
        // resource. Activation does not wait; waitForOsReadyInAllPartitions does the waiting.
        traceEntry("-> " + getCurrentMethodName());

        if (performActionSequentiallyOnAllPartitions(new ActionOnStorageFacilityPartition() {
            public boolean performOn(RMCResourceServiceDataBean partitionBean) throws Exception {

                // Set LPAR(s) Boot mode attribute
                boolean activateWithStoredBootMode = true;
                if (! setPartitionBootMode(partitionBean, activateWithStoredBootMode)) {
                    return false;
                }

                // Activate the Partition
                if (! activatePartition(partitionBean, _guiProxy, "norm", -1)) {
                    return false;
                }
                return true;
            }
        }))
        {
            traceEntry("<- "+getCurrentMethodName()+" returned True (Success)");
            return true;
        }

        traceEntry("<- "+getCurrentMethodName()+" returned False (Failure)");
        return false;
    }

    /*********************************************************************
     * Wait for all the Storage Facility Partitions to become OsReady
     *
     * @return true if completed successfully, otherwise false
     *********************************************************************/
    protected boolean waitForOsReadyInAllPartitions() throws Exception {
        // Partitions are waited for one at a time, so a single partition can take up to 1200
        // seconds before the next one is checked.
        traceEntry("-> " + getCurrentMethodName());

        if (performActionSequentiallyOnAllPartitions(new ActionOnStorageFacilityPartition() {
            public boolean performOn(RMCResourceServiceDataBean partitionBean) throws Exception {

                // Wait for the partition to be activated
                int timeoutInSeconds = 10*60;
                if (! waitForPartitionToBeActivated(partitionBean, timeoutInSeconds)) {
                    return false;
                }

                // Detect that the LPAR(s) in the Partition are OS Ready
                timeoutInSeconds = 10*60;
                if (! checkOsReady(partitionBean, _guiProxy, timeoutInSeconds)) {
                    return false;
                }

                // Partition is OS Ready
                updateOsInstalledState(partitionBean, 1);
                return true;
            }
        }))
        {
            traceEntry("<- "+getCurrentMethodName()+" returned True (Success)");
            return true;
        }

        traceEntry("<- "+getCurrentMethodName()+" returned False (Failure)");
        return false;
    }

    /*********************************************************************
     * Set Time Zone in all partitions of this Storage Facility
     *********************************************************************/
    protected boolean setTimeZoneInAllPartitions() {
        // Delegates to the verifier with this facility's MTMS.
        traceEntry("-> " + getCurrentMethodName());

        //-------------------- Set Time Zone
        return _fieldInstallVerifier.setTimeZone(_storageFacilityMtms, _guiProxy, this);
    }

    /*********************************************************************
     * Update the Time of Day on all Partitions of this Storage Facility
     *********************************************************************/
    protected boolean setTimeOfDayInAllPartitions() {
        // Stops at the first partition whose clock cannot be set; exceptions give false.
        traceEntry("-> " + getCurrentMethodName());

        try {
            // Set Time of Day using data from HMC
            if (! performActionSequentiallyOnAllPartitions(new ActionOnStorageFacilityPartition() {
                public boolean performOn(RMCResourceServiceDataBean partitionBean) throws Exception {

                    if (! setTimeOfDayInPartition(partitionBean)) {
                        return false;
                    }
                    return true;
                }
            }))
            {
                return false;
            }
        } catch (Exception ex) {
            traceForce("Exception: " + getStackBacktrace(ex));
            return false;
        }

        return true; // Success !
    }

    /*********************************************************************
     * Update the Time of Day in a Partition of the Storage Facility
     *********************************************************************/
    protected boolean setTimeOfDayInPartition(RMCResourceServiceDataBean partitionBean) {
        // Sets the partition clock to the HMC time in two steps. First "date -u" receives the time
        // formatted in GMT to whole seconds. Then "date -a" receives a correction for the
        // truncated milliseconds plus half the time the first command took.
        String partitionName = StorageFacilityManager.getLparName(partitionBean);
        traceEntry("-> " + getCurrentMethodName() + " in " + partitionName);

        //-------------------- We will run the 'date' command to adjust the Time of Day
        DateFormat dateFormatter = new SimpleDateFormat("MMddHHmm.ssyyyy");
        // Format MMddHHmm.ssyyyy in GMT, as required by the "date -u" argument; the seconds come
        // just before the year.
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        //-------------------- The partition Date/Time is set to current HMC Date/Time
        Date currentDate = new Date();
        long hmcCurrentTime     = System.currentTimeMillis();
        String currentDate_CUT = dateFormatter.format(currentDate);

        traceDebug("HMC Local time: " + currentDate + "   (in CUT: " + currentDate_CUT + ")");
        int rtc = executeCommandOnPartition(partitionBean, 0, "date -u " + currentDate_CUT);
        if (rtc != 0) {
            traceForce("Failed to set Time of Day in " + partitionName + " to " + currentDate_CUT);
            return false;
        }
        // Round-trip time of the first command, measured from just before formatting.
        long elapsedTime = System.currentTimeMillis() - hmcCurrentTime;
        traceDebug("Time of Day in " + partitionName + " was set to " + currentDate_CUT + "  (elapsed time: " + elapsedTime + " milli-seconds)");

        //-------------------- Adjust the Time of Day within the Partition by the number of seconds of elapsed time
        Calendar myCalendar = dateFormatter.getCalendar();
        // The formatter's calendar is reused to read the millisecond part that the format dropped.
        myCalendar.setTime(currentDate);
        // Worked example: milliseconds 400 and elapsed 1200 give (400 + 600) / 1000 = 1.0 second.
        // elapsedTime / 2 is integer division on a long, so an elapsed 1201 also gives 600.
        float secondsToAdjust = ( myCalendar.get(Calendar.MILLISECOND) + elapsedTime / 2 ) / 1000f;
        String secondsToAdjustString = Float.toString(secondsToAdjust);

        traceDebug("Seconds to adjust: " + secondsToAdjustString + "  =  (" + myCalendar.get(Calendar.MILLISECOND) + " + " + elapsedTime / 2 + ") milli-seconds");
        rtc = executeCommandOnPartition(partitionBean, 0, "date -a " + secondsToAdjustString);
        if (rtc != 0) {
            traceForce("Failed to adjust Time with " + secondsToAdjustString + " seconds in " + partitionName);
            return false;
        }

        return true; // Success !
    }

    /*********************************************************************
     * Activate all the Storage Facility Partitions to FunctionalCodeReady
     *********************************************************************/
    protected boolean activateAllPartitionsToFunctionalCodeReady() throws Exception {
        // Before each activation, requestDeletenorsStart is set to 1; activation returns without
        // waiting.
        traceEntry("-> " + getCurrentMethodName());

        if (performActionSequentiallyOnAllPartitions(new ActionOnStorageFacilityPartition() {
            public boolean performOn(RMCResourceServiceDataBean partitionBean) throws Exception {

                // Set LPAR(s) Boot mode attribute
                boolean activateWithStoredBootMode = false;
                if (! setPartitionBootMode(partitionBean, activateWithStoredBootMode)) {
                    return false;
                }

                // Activate the Partition
                if (! activatePartition(partitionBean, _guiProxy, "norm", -1)) {
                    return false;
                }
                return true;
            }
        }))
        {
            traceEntry("<- "+getCurrentMethodName()+" returned True (Success)");
            return true;
        }

        traceEntry("<- "+getCurrentMethodName()+" returned False (Failure)");
        return false;
    }

    /*********************************************************************
     * Wait for all the Storage Facility Partitions to become FunctionalCodeReady
     *********************************************************************/
    protected boolean waitForFunctionalCodeReadyInAllPartitions() throws Exception {
        // Each partition can take up to two full timeouts, because checkFunctionalCodeImled first
        // waits for checkCPSS and then for the IML status: 3600 seconds with a 1800-second
        // timeout.
        traceEntry("-> " + getCurrentMethodName());

        if (performActionSequentiallyOnAllPartitions(new ActionOnStorageFacilityPartition() {
            public boolean performOn(RMCResourceServiceDataBean partitionBean) throws Exception {

                // Detect that the LPAR(s) in the Partition are Functional-Code-Ready
                int timeoutInSeconds = 30*60;
                if (! checkFunctionalCodeReady(partitionBean, _guiProxy, timeoutInSeconds)) {
                    return false;
                }

                // Partition is Functional-Code-Ready
                updateOsInstalledState(partitionBean, 3);
                return true;
            }
        }))
        {
            traceEntry("<- "+getCurrentMethodName()+" returned True (Success)");
            return true;
        }

        traceEntry("<- "+getCurrentMethodName()+" returned False (Failure)");
        return false;
    }

    /*********************************************************************
     * Start the DDM Certification process
     *********************************************************************/
    protected boolean startDdmCertifyProcess() {
        // The call-home flag is true exactly when a call-home map was collected.
        traceEntry("-> " + getCurrentMethodName());

        return _fieldInstallVerifier.startDDMCertifyProcess(_storageFacilityMtms, _callHomeInformation != null, _callHomeInformation, this);
    }

    /*********************************************************************
     * Send an InstallTracking TracePoint
     *
     * @param stepID the String step ID to identifying the step
     *********************************************************************/
    protected void addInstallTrackingTrace(String stepID) {
        // Runs the tracking script without the privileged wrapper. A failing exit code or an
        // exception is traced only, so tracking never stops an install.
        traceEntry("-> " + getCurrentMethodName() + "  " + stepID);

        try {
            executeCommand("/opt/esshmc/bin/installTrackTrace.sh " + _storageFacilityMtms + " " + stepID, false);
        } catch (Exception exception) {
            traceForce("Exception: " + getStackBacktrace(exception));
        }
    }

    //
    // Problems Monitoring support
    //

    /*********************************************************************
     * Start to monitor problems for a given Storage Facility
     *
     * @param  mtms the String MTMS value for the Storage Facility in the triplet format of Type-Model*SerialNumber
     *
     * @return true if could start successfully, otherwise false
     *********************************************************************/
    protected boolean startMonitorProblems(String mtms) {
        // Recreates the shared monitoring file empty with permissions 666, opens a reader on it
        // and logs the start pseudo problem. Returns false only when the file commands throw or
        // the reader cannot be opened.
        traceEntry("-> " + getCurrentMethodName() + " on " + mtms);

        //-------------------- Build the Problem Monitoring filename
        String problemMonitorFilename = "/var/esshmc/log/InstallProblems." + mtms;
        try {
            executeCommand("/bin/rm -f "    + problemMonitorFilename, false);
            executeCommand("/bin/touch "    + problemMonitorFilename, false);
            executeCommand("/bin/chmod 666 "  + problemMonitorFilename, false);
        } catch (Exception exception) {
            traceForce("Exception: " + getStackBacktrace(exception));
            return false;
        }

        //-------------------- Open Reader for this Problem Monitoring
        int maxOpenRetries = 3;
        int timeBetweenRetries = 1;
        // The file was just created, so a missing file returns null at once; other I/O errors are
        // retried up to 3 times, 1 second apart.
        _problemsMonitorReader = openBufferedReader(problemMonitorFilename, maxOpenRetries, timeBetweenRetries);
        if (_problemsMonitorReader == null) {
            traceForce("Failed to open a BufferedReader for monitoring problems: " + problemMonitorFilename);

            // Failed to open a reader for monitoring system problems
            showErrorMessage("Monitoring problems failed to open file", new String[] { problemMonitorFilename, mtms }, true);
            return false;
        }

        //-------------------- Initialize Monitoring and Problems reported
        _problemsReported.clear();
        _timeAtStartMonitorProblems   = (new Date()).getTime();
        // Stays zero until readProblems sees the ready record.
        _timeAtReceiveListenerReady   = 0; // Initialize to indicate not yet received in starting

        //-------------------- Inject Pseudo Problem to start the Monitoring per System
        String pseudoSRC  = "BE9A0001";
        String pseudoText = "Start Monitoring";
        // A failed injection is traced, but the method still reports success.
        if (! injectPseudoProblem(_storageFacilityMtms, pseudoSRC, pseudoText)) {
            traceForce("Failed to start monitoring problems for " + _storageFacilityMtms);
        }

        return true;
    }

    /*********************************************************************
     * Stop to monitor problems for a given Storage Facility
     *
     * @param  mtms the String MTMS value for the Storage Facility in the triplet format of Type-Model*SerialNumber
     *********************************************************************/
    protected void stopMonitorProblems(String mtms) {
        // Logs the stop pseudo problem and reads records until the end record, allowing 5
        // consecutive empty reads 5 seconds apart, then closes the reader. The collected P records
        // stay in _problemsReported.
        traceEntry("-> " + getCurrentMethodName() + " on " + mtms);

        //-------------------- Inject Pseudo Problem to end the Monitoring per System
        String pseudoSRC  = "BE9A0002";
        String pseudoText = "Stop Monitoring";
        _timeAtStopMonitorProblems   = (new Date()).getTime();
        _timeAtReceiveListenerStopped = 0; // Initialize to indicate not yet received on stopping
        if (! injectPseudoProblem(_storageFacilityMtms, pseudoSRC, pseudoText)) {
            traceForce("Failed to stop monitoring problems for " + _storageFacilityMtms);
        }

        //-------------------- Try to Read the 'End of Monitoring' record: up to 5 retries
        int maxRetries = 5;
        if (! readProblems(_problemsMonitorReader, _problemsReported, maxRetries)) {
            traceForce("<End of File> record not found");
            // Proceed anyway
        }

        //-------------------- Close Reader from this Problem Monitoring
        if (_problemsMonitorReader != null) {
            // Nulling the field keeps haveProblemsBeenReported from reading the closed reader.
            closeBufferedReader(_problemsMonitorReader);
            _problemsMonitorReader = null;
        }
    }

    /*********************************************************************
     * Have problems been detected/reported for a given Storage Facility
     *
     * @param  mtms the String MTMS value for the Storage Facility in the triplet format of Type-Model*SerialNumber
     *
     * @return true if any problems had been reported
     *********************************************************************/
    protected boolean haveProblemsBeenReported(String mtms) {
        // While the reader is open, reads what is available without retries. Returns whether any P
        // record has been collected since monitoring started.
        traceEntry("-> " + getCurrentMethodName() + " on " + mtms);

        //-------------------- If NOT previously stopped, then Read without Retrying
        if (_problemsMonitorReader != null) {
            int maxRetries = 0;
            readProblems(_problemsMonitorReader, _problemsReported, maxRetries);
        }

        return (! _problemsReported.isEmpty());
    }


    /*********************************************************************
     * Read problems from independent Writer
     *********************************************************************/
    protected boolean readProblems(BufferedReader problemReader, List problemsReported, int maxRetries) {
        // Reads records until the end record or until maxRetries consecutive empty reads. readLine
        // returns null at the current end of the file; since the file can grow afterwards, a later
        // read can return new lines, which is why an empty read sleeps 5 seconds and retries. Each
        // record read resets the retry count. Returns true only when an M record was read.
        traceEntry("-> " + getCurrentMethodName() + " retryCount: " + maxRetries);

        String problemRecord  = null;
        int retryCount = 0;
        while (true) {

            // Read the next record from the file
            problemRecord = readLine(problemReader);
            if (problemRecord == null) {

                //-------------------- If still retrying
                if (retryCount < maxRetries) {
                    sleep(5);  // Wait 5 seconds
                    retryCount++;
                    continue;
                }

                // Stop Reason: End of File was reached
                if (maxRetries > 0) {
                    // With maxRetries 0, the first empty read ends the call without this trace.
                    traceDebug("Maximum Retry Count is reached: " + retryCount);
                }
                break;  // Stop trying to read more records
            }

            // Reset the retries after a record was read
            retryCount = 0;

            // Check for "Processing Problem" SRC records
            if (problemRecord.startsWith("P")) {

                // Add this Processing Problem record to our List
                problemsReported.add(problemRecord);
                continue;
            }

            // Check for "Listener Ready" SRC record
            if (problemRecord.startsWith("R")) {
                traceForce(problemRecord);
                // Worked example: "R x 12345" splits into three fields and stores 12345. A third
                // field containing non-digits is traced as malformed and ignored.
                String[] fields = problemRecord.split(" ");
                if ((fields.length >= 3) && (fields[2].matches("\\d+"))) {
                    _timeAtReceiveListenerReady = java.lang.Long.parseLong(fields[2]);
                    traceDebug("Elapsed time for Listener becoming Ready: " + Long.toString(_timeAtReceiveListenerReady - _timeAtStartMonitorProblems) + " milli-seconds");
                } else {
                    traceForce("Malformed Listener Ready record [" + problemRecord + "]");
                }
                continue;
            }

            // Check for "Listener Stopping" SRC record
            if (problemRecord.startsWith("M")) {
                traceForce(problemRecord);
                String[] fields = problemRecord.split(" ");
                // Same layout as the ready record; the timestamp goes to
                // _timeAtReceiveListenerStopped.
                if ((fields.length >= 3) && (fields[2].matches("\\d+"))) {
                    _timeAtReceiveListenerStopped = java.lang.Long.parseLong(fields[2]);
                    traceDebug("Elapsed time for Listener to Stop: " + Long.toString(_timeAtReceiveListenerStopped - _timeAtStopMonitorProblems) + " milli-seconds");
                } else {
                    traceForce("Malformed <End of File> record [" + problemRecord + "]");
                }
                return true;  // We have just read our 'End of File' record
            }
        }

        return false; // End of File was NOT reached
    }


    /*********************************************************************
     * Inject Pseudo Problem into the Problem Monitoring files for a given System
     *
     * @param  mtms the String MTMS value for the Storage Facility in the triplet format of Type-Model*SerialNumber
     * @param  pseudoSRC the String Pseudo SRC to inject
     * @param  pseudoText the String Pseudo Description text to associate with the Pseudo SRC
     *
     * @return true if the Pseudo Problem injection succeeded
     *********************************************************************/
    protected boolean injectPseudoProblem(String mtms, String pseudoSRC, String pseudoText) {
        // Logs a service event with the pseudo SRC and text, using the facility MTMS as serial
        // number; returns true when logError returns 0.
        traceEntry("-> " + getCurrentMethodName() + " on " + mtms + " SRC: " + pseudoSRC + " Text: " + pseudoText);

        //-------------------- Create and log the Service Event
        String application = "Microcode-rs-hmc_sfs";
        // The event is logged for _storageFacilityMtms; the mtms argument appears only in the
        // trace.
        String moduleName  = getClass().getName();
        String serialNumber = mtms;
        String optionalData = "Yes";
        String repairAttempted = "No";

        MMServiceEvent problemEvent = new MMServiceEvent(serialNumber, application, moduleName, pseudoSRC, optionalData, repairAttempted);
        problemEvent.setText(pseudoText);
        int rtc = problemEvent.logError();
        traceDebug("logError -> " + rtc);
        traceDebug("Standard output: " + problemEvent.getStdout());
        traceDebug("Standard error: " + problemEvent.getStderr());

        return (rtc == 0);
    }

    /**
     * Send Call-Home data for FieldInstall process
     */
    public void sendCallHomeDataAfterFieldInstall(String fruSN, boolean fieldInstallResult, Map callHomeData) {
        // Passes the data on with the application name ESFWSFIT; callHomeData may be null.
        traceEntry("-> " + getCurrentMethodName() + " on " + fruSN + "  success: " + fieldInstallResult + "  Call Home: " + callHomeData);

        String application  = "ESFWSFIT";  // the Application name
        FieldInstallVerifier.sendCallHomeDataAfterFieldInstall(fruSN, fieldInstallResult, callHomeData, application);
    }

    /*********************************************************************
     * Rebuild Operating System hard drive
     *
     * @param publicName the String Partition Public name used to identify a Partition
     * @param guiProxy the GUIProxy to use for interactions with GUI
     *
     * @return the result of the rebuild, or -1 if the Partition was not found
     *********************************************************************/
    public int rebuildHardDrive(String publicName, GUIProxy guiProxy) throws PanelDisplayException {
        // The name must match exactly one facility partition; otherwise a panel reports it and -1
        // is returned.
        traceEntry("-> " + getCurrentMethodName() + "  " + publicName + " [overloaded]");

        //-------------------- Set the Rebuild title for messages
        setMessageDefaultTitleID("ESFWSFI.title.Rebuild");

        //-------------------- Lookup the target Partition Bean
        RMCResourceServiceDataBean thePartition = getPartitionByLparName(publicName);
        if (thePartition == null) {
            traceForce("Storage Facility Partition not found for " + publicName);
            // Indicate that the Storage Facility Partition was not found
            showErrorMessage("Rebuild No LPAR Found", new String[] { publicName }, true);
            return -1;
        }

        // Rebuild the Partition and return its status
        return rebuildHardDrive(thePartition, guiProxy);
    }  // rebuildHardDrive


    public int rebuildHardDrive(RMCResourceServiceDataBean partitionBean, GUIProxy guiProxy) throws PanelDisplayException
    {
        // Rebuild steps: lock the facility image, pair the chosen partition with its partner,
        // create a customization DVD on the partner, and move the DVD drive to the failing
        // partition. The partition is then quiesced, the operator is guided through the OS CD
        // install at its terminal, and the method waits for OS ready and IML, offers problem
        // inspection, detaches the drive and optionally resumes the partition. Returns 0 on
        // success and -1 otherwise; the image lock and busy dialog are released in the finally
        // block.
        String entryMsg = "-> " + getCurrentMethodName() + "  " + _sfm.getLparName(partitionBean);
        traceEntry(entryMsg);
        setMessageDefaultTitleID("ESFWSFI.title.Rebuild");

        // The one-element array receives the facility MTMS, which is not used further.
        _beanStorageFacility = findContainingStorageFacility(partitionBean, new String[1]);
        _guiProxy = guiProxy;
        // Sets the managed-system fields and partition lists for the facility; its result is not
        // checked.
        initializeDataMembersForStorageFacility(_beanStorageFacility);

        boolean ret = false;
        try
        {
            // The result is discarded; the location code is computed again when the lock is set.
            getStorageFacilityImageLocationCode(partitionBean);
            // The lock covers the facility image of this partition, not the whole facility.
            if (! setServiceLockForRebuildHardDrive(partitionBean, true))
                return -1;

            showBusyActivityDialog("ESFWSFI.title.Rebuild", "Rebuild Busy Check LPAR", null);
            // Returns {chosen partition, partner}. The operator's choice is kept even when the
            // health checks disagree.
            RMCResourceServiceDataBean[] loparPair = getFailingAndGoodPartnerPartitions(partitionBean, guiProxy);
            hideBusyActivityDialog();

            if (loparPair == null)
                return -1;

            RMCResourceServiceDataBean failingBean = loparPair[0];
            RMCResourceServiceDataBean partnerBean = loparPair[1];
                        
            String partitionName = _sfm.getLparName(failingBean);
            String partnerName = _sfm.getLparName(partnerBean);

            // for debug trace
            String partitionDomain = getProperty(failingBean, "managedSystemMTMS", "<unknown>");
            String partnerDomain = getProperty(partnerBean, "managedSystemMTMS", "<unknown>");

            // 0 or 1 from the digit after "ESS" in the partition name; ...ESS01 gives 0, and the
            // partner gets the other digit.
            String partitionIop = (isPartitionInManagedSystem_0(partitionName)) ? "0" : "1";
            String partnerIop = (partitionIop.equals("0")) ? "1" : "0";

            traceDebug("Failing LPAR: " + partitionName + " in " + partitionDomain + " (" + partitionIop + ")\n" +
                       "   Good LPAR: " + partnerName + " in " + partnerDomain + " (" + partnerIop + ")");

            // No cancels before anything has been changed. The panel receives the name, the
            // managed system and the IOP digit.
            if (! showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Confirm Again",
                                     new String[] {partitionName, partitionDomain, partitionIop}))
            {
                traceForce("CE/SR replied to NO to the reconfirmation to cancel Rebuild");
                return -1;
            }

            // attach the drive for the customization DVD to the good partner
            showBusyActivityDialog("ESFWSFI.title.Rebuild", "Rebuild Busy Attach DVD", new String[] {partnerName});
            // The drive goes to the good partner first, with rsConfigCD run inside it, so the
            // customization DVD can be written there.
            ret = (attachCdDvdDrive(partnerBean, guiProxy, false) == 0);
            hideBusyActivityDialog();

            if (ret)
            {
                // Declining this prompt ends with -1 and no panel.
                if (! showRequestActionMessage("ESFWSFI.title.Rebuild", "Rebuild Insert Blank DVD",
                                               new String[] {partnerDomain, partnerIop}))
                {
                    traceDebug("Insert Blank DVD failed for Managed System " + partnerDomain + " (" + partnerIop + ")");
                    return -1;
                }

                showBusyActivityDialog("ESFWSFI.title.Rebuild", "Rebuild Busy Create DVD", new String[] {partitionName});
                // Runs rsCreateCfgOnCD inside the partner partition.
                ret = createCustomizationCd(partnerBean, guiProxy);
                hideBusyActivityDialog();

                if (! ret)
                {
                    traceDebug("Create Customization DVD failed for " + _sfm.getLparName(partnerBean));
                    showErrorMessage("Rebuild Create DVD failed", new String[] {partnerName},  true);
                    return -1;
                }

                // The answer to this prompt is not checked.
                showRequestActionMessage("ESFWSFI.title.Rebuild", "Rebuild Remove Custom DVD",
                                         new String[] {partnerDomain, partnerIop});

                // The drive must be free before it can be attached to the failing partition.
                if (detachCdDvdDrive(partnerBean, guiProxy) != 0)
                {
                    traceDebug("Detach CD/DVD from " + _sfm.getLparName(partnerBean) + " failed");
                    showErrorMessage("Rebuild Detach CD failed", new String[] {partnerName},  true);
                    return -1;
                }

                // *** attach customized CD to failing LPAR ***
                showBusyActivityDialog("ESFWSFI.title.Rebuild", "Rebuild Busy Attach DVD", new String[] {partitionName});
                // true skips rsConfigCD inside the failing partition.
                ret = (attachCdDvdDrive(failingBean, guiProxy, true) == 0);
                hideBusyActivityDialog();

                if (! ret)
                {
                    traceDebug("Attach CD/DVD to " + _sfm.getLparName(failingBean) + " failed");
                    showErrorMessage("Rebuild Attach CD failed", new String[] {partitionName},  true);
                    return -1;
                }

                // *** LPAR operation - quiesce for the failing partition ***
                traceForce("State of Partition " + partitionName + " is: " +  getPartitionState(failingBean));

                // A no-op that returns true while BypassQuiesceResumeLpar is set.
                ret = quiescePartition(failingBean, guiProxy);
                if (! ret)
                {
                    traceDebug("Quiesce Partition " + _sfm.getLparName(failingBean) + " failed");
                    showErrorMessage("Rebuild Quiesce LPAR failed", new String[] {partitionName},  true);
                    return -1;
                }

                // Fixed 120-second wait after the quiesce.
                sleep(120);  // wait 120 seconds

                // A timeout of 0 gives one attempt to set lparStatus to REBUILD, followed by a
                // 20-second sleep if that attempt fails; the result is not checked.
                updateOsStatus(failingBean, guiProxy, "REBUILD", 0);

                showRequestActionMessage("ESFWSFI.title.Rebuild", "Rebuild Open VTERM", new String[] {partitionName});

                // Declining the OS CD prompt ends with -1.
                ret = showRequestActionMessage("ESFWSFI.title.Rebuild", "Rebuild Insert OS CD",
                                               new String[] {partitionDomain, partitionIop});
                if (! ret)
                {
                    traceDebug("Insert O/S CD Volume 1 for Managed System " + partitionDomain + " (" + partitionIop + ")");
                    return -1;
                }

                // shutdown to MAP 4020
                showRequestActionMessage("ESFWSFI.title.Rebuild", "Rebuild Return to MAP 4020", new String[] {partitionName});

                showBusyActivityDialog("ESFWSFI.title.Rebuild", "Rebuild Busy Shutdown LPAR", new String[] {partitionName});
                // 900 seconds to reach Not Activated. On failure the operator may choose to
                // continue anyway.
                ret = shutdownPartition(failingBean, guiProxy, 900);
                hideBusyActivityDialog();

                if (! ret)
                {
                    if (! showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Error Confirm Continue",
                                             new String[] {partitionName, "Shutdown Partition"}))
                        return -1;

                    traceForce("Confirmed to continue after Shutdown operation failed");
                }

                // *** activate SMS ***
                showBusyActivityDialog("ESFWSFI.title.Rebuild", "Rebuild Busy Activate LPAR", new String[] {partitionName});
                // Activated in SMS boot mode, with up to 600 seconds to reach Running.
                ret = activatePartition(failingBean, guiProxy, "sms", 600);
                hideBusyActivityDialog();

                if (! ret)
                {
                    showErrorMessage("Rebuild Activate LPAR failed", new String[] {partitionName},  true);
                    return -1;
                }

                // Name shown to the operator: partition name, two spaces, LPAR ID, '*', managed
                // system MTMS, e.g. "P  2*1234-567*ABCDEFG".
                String terminalName = partitionName +"  " + _sfm.getLparId(failingBean) + "*" + partitionDomain;
                traceDebug("Terminal Name for " + partitionName + " is [" + terminalName + "]");

                // Repeat CE rebuild result query until the CE confirms the answer
                boolean ceQueryResult = false;
                boolean isConfirmed = false; // CE's confirmation on result
                // Asks for the result and then for confirmation of that answer, repeating both
                // until the operator confirms; the last answer given is the result.
                do {
                    ceQueryResult = showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Query Result",
                                                       new String[] {partitionName, terminalName});

                    traceForce("CE Response to Hard Drive Rebuild Result: " + ceQueryResult);
                    isConfirmed = showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Confirm Result",
                                                     new String[] {ceQueryResult ? "Success" : "Failure"});

                    traceForce("CE Confirmation Response: " + isConfirmed);

                } while (! isConfirmed);

                if (ceQueryResult == false)
                {
                    traceForce("Hard Drive Rebuild for " +  partitionName + " failed (with CE Response)");
                    return -1;
                }

                // failing partition goes into "op" mode
                traceDebug("CE/SR reboot Partition " + partitionName);

                showBusyActivityDialog("ESFWSFI.title.Rebuild",
                                       "Rebuild Busy Waiting for OS",
                                       new String[] {partitionName});
                // The operator reboots the partition; wait up to 600 seconds for lparStatus
                // "ready".
                ret = checkOsReady(failingBean, guiProxy, 600);
                hideBusyActivityDialog();

                if (! ret)
                {
                    traceForce("Hard Drive Rebuild for " + partitionName + " failed (OS is not ready)");
                    return -1;
                }

                showBusyActivityDialog("ESFWSFI.title.Rebuild",
                                       "Rebuild Busy Waiting for IML",
                                       new String[] {partitionName});
                // Up to 1800 seconds each for checkCPSS and for the IML status.
                ret = checkFunctionalCodeImled(failingBean, guiProxy, 1800);

                // Sleep to let any problem during IML reach the HMC
                if(ret) {
                   // The 180-second wait applies only after a successful IML, before the operator
                   // checks for new events.
                   traceForce("Sleeping 180 seconds for problems during IML to reach HMC");
                   sleep(180);
                }

                hideBusyActivityDialog();

                if ( ! ret )
                {
                    traceForce("Failed to IML Functional Code");
                    showErrorMessage("Rebuild IML LPAR failed", new String[] {partitionName},  true);
                    return -1;
                }

                // No ends with -1. Yes detaches the drive; a detach failure is shown but does not
                // stop the flow.
                if (showConfirmMessage("ESFWSFI.title.Rebuild",
                                    "Rebuild Ask to Inspect Problems",
                                    new String[] {partitionName, partitionDomain, _storageFacilityMtms }))

                {
                    traceForce("SR responded to CONTINUE");

                    // detach CD from failing partition
                    if (detachCdDvdDrive(failingBean, guiProxy) != 0)
                    {
                        traceDebug("Detach CD/DVD from " + _sfm.getLparName(failingBean) + " failed");
                        showErrorMessage("Rebuild Detach CD failed", new String[] {partitionName},  true);
                    }

                    // resume LPAR
                    if(showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Ask Resume LPAR",
                                          new String[] { partitionName }))
                    {
                        // Yes resumes the partition and returns 0 or -1 from that. No falls
                        // through to the rebuild-succeeded message.
                        traceDebug("Resuming LPAR is requested");
                        showBusyActivityDialog("ESFWSFI.title.Rebuild", "Rebuild Busy Resume LPAR", new String[] { partitionName }) ;
                        // Calls resumeServer, then allows up to 7200 seconds for operational mode,
                        // then up to 1800 seconds each for checkCPSS and the IML status.
                        ret = resumePartition(failingBean, guiProxy, 1800);
                        hideBusyActivityDialog();
                        if(ret)
                        {
                            showGeneralMessage("Rebuild Resume LPAR Successful", new String[] { partitionName, partitionDomain }) ;
                            return 0;
                        }
                        else
                        {
                            traceDebug("Resume Partition " + partitionName + " failed");
                            showErrorMessage("Rebuild Resume LPAR failed", new String[] {partitionName},  true);
                            return -1;
                        }
                    }
                    else
                    {
                        traceForce("Resuming LPAR is NOT requested");
                    }
                }
                else
                {
                    traceForce("SR responded to QUIT");
                    return -1;
                }

                traceForce("Rebuild Hard Drive completed successfully");
                showGeneralMessage("Rebuild Succeeded", new String[] {partitionName, partitionDomain });
                return 0;
            }
            else
            {
                // The first attach, to the partner, failed.
                traceDebug("Attach CD/DVD to " + _sfm.getLparName(partnerBean) + " failed");
                showErrorMessage("Rebuild Attach CD failed", new String[] {partnerName},  true);
                ret = false;
            }
        }
        catch (Exception ex)
        {
            traceForce("Exception: " + getStackBacktrace(ex));
            ret = false;
        }
        finally
        {
            // Runs on every exit, including after a failed lock; a reset without a held lock
            // returns at once.
            setServiceLockForRebuildHardDrive(partitionBean, false);
            hideBusyActivityDialog();
        }

        return (ret) ? 0 : -1;
    }


    protected boolean setServiceLockForRebuildHardDrive(RMCResourceServiceDataBean partition, boolean lock)
    {
        // Locks or unlocks the facility image that holds the partition.
        String lpar = _sfm.getLparName(partition);
        String entryMsg = "-> " + getCurrentMethodName() + " " + lpar +" setLock: " + lock;
        traceEntry(entryMsg);

        boolean ret = setServiceLockOnStorageFacilityImage(partition, lock);
        return ret;
    }

    /*
     * Return 2 RMCResourceServiceDataBeans: [0]: selected partition,
     *                                       [1]: its partner
     */
    protected RMCResourceServiceDataBean[] getFailingAndGoodPartnerPartitions(RMCResourceServiceDataBean partition,
                                                                            GUIProxy guiProxy) throws PanelDisplayException
    {
        // Finds the partner by toggling the managed-system digit in the name and checks whether
        // each partition's functional code answers. It traces the results and returns {chosen,
        // partner} without changing the order or the choice.
        String lpar = _sfm.getLparName(partition);
        String entryMsg = "-> " + getCurrentMethodName() + " " + lpar;
        traceEntry(entryMsg);

        RMCResourceServiceDataBean[] resultBeans = new RMCResourceServiceDataBean[2];
        String partnerName = getPartnerLparName(lpar);
        RMCResourceServiceDataBean chosenBean = partition;
        RMCResourceServiceDataBean partnerBean =  getPartitionByLparName(partnerName);

        resultBeans[0] = chosenBean;
        resultBeans[1] = partnerBean;

        // Each check probes checkCPSS and the IML status once, using a zero timeout.
        boolean chosenIsFailing = isPartitionFailing(chosenBean);
        boolean partnerIsFailing = isPartitionFailing(partnerBean);

        traceDebug("Partition (" + lpar + ") is failing: " + chosenIsFailing);
        traceDebug("Partner (" + partnerName + ") is failing: " + partnerIsFailing);
        traceDebug("Accepting partition selectd by CE/SR");

        return resultBeans;
    }

    protected boolean isPartitionFailing(RMCResourceServiceDataBean partition)
    {
        // A partition counts as failing when its functional code does not report IML complete.
        // With timeout 0 each polling loop runs once, at time 0, and sleeps 20 seconds after a
        // failed probe, so a failing partition costs about 20 seconds.
        String lpar = _sfm.getLparName(partition);
        boolean ret = true;
        String entryMsg = "-> " + getCurrentMethodName() + " " + lpar;
        traceEntry(entryMsg);

        boolean imled = checkFunctionalCodeReady(partition, null, 0);
        ret = ! imled;

        String exitMsg = "<- " + getCurrentMethodName() + " " + lpar + "  failing: " + ret;
        traceEntry(exitMsg);

        return ret;
    }


    protected boolean createCustomizationCd(RMCResourceServiceDataBean partition,
                                            GUIProxy guiProxy) throws PanelDisplayException
    {
        // Runs rsCreateCfgOnCD inside the partition; any non-zero result means failure.
        String lpar = _sfm.getLparName(partition);
        String entryMsg = "-> " + getCurrentMethodName() + " " + lpar;

        traceEntry(entryMsg);
        int ret = executeCommandOnPartition(partition, 0, "/usr/lpp/searas/bin/rsCreateCfgOnCD"); // ret is return code
        if (ret!= 0)
        {
            traceForce("Failed to create Configuration CD for " + lpar);
            return false;
        }

        return true;
    }

    protected boolean quiescePartition(RMCResourceServiceDataBean partition, GUIProxy guiProxy) throws PanelDisplayException
    {
        // Invokes quiesceServer on the partition's IBM.EssServer resource unless the bypass is on.
        String lpar = _sfm.getLparName(partition);
        String entryMsg = "-> " + getCurrentMethodName() + " " + lpar;
        traceEntry(entryMsg);

        if (BypassQuiesceResumeLpar)
        {
            traceForce("Temporary bypass quiescePartition (LPAR)");
            return true;
        }

        return invokeResourceActionOnEssServerForPartition(partition, "quiesceServer", null, null);
    }

    // EssServer.resumeServer, then wait for operational mode and for the functional code IML

    protected boolean resumePartition(RMCResourceServiceDataBean partition, GUIProxy guiProxy, int timeout) throws PanelDisplayException
        {
        // Three stages, each of which must succeed: the resumeServer action, operational mode
        // within 7200 seconds, then the IML within the given timeout for each of its two phases.
        String lpar = _sfm.getLparName(partition);
        String entryMsg = "-> " + getCurrentMethodName() + " " + lpar;

        traceEntry(entryMsg);

        if (BypassQuiesceResumeLpar)
        {
            traceForce("Temporary bypass resumePartition (LPAR)");
            return true;
        }

        boolean ret = false;

        ret = invokeResourceActionOnEssServerForPartition(partition, "resumeServer", null, null);
        if (! ret)
        {
            traceForce("Failed to resumeServer for " + lpar);
            return false;
        }

        ret = checkPartitionInOperationalMode(partition, guiProxy, 7200);
        if (! ret)
        {
            entryMsg = "<- " + getCurrentMethodName() + "  Timeout: still in Service mode after " + 7200 +" seconds";
            traceForce(entryMsg);
            return false;
        }

        return checkFunctionalCodeImled(partition, guiProxy, timeout);
    }

    // returnCodeHolder, if given with at least one element, receives the action's return code.
    protected boolean invokeResourceActionOnEssServerForPartition(RMCResourceServiceDataBean partition,
                                                                String actionName, CtDataType[] actionArgs, int[] returnCodeHolder)
    {
        // Looks up the partition's IBM.EssServer resource and requires its integer server property
        // to be 0 or more; the -1 default marks a missing or non-integer value. It then runs the
        // action and returns true when the action reports no error and return code 0.
        String lpar = _sfm.getLparName(partition);
        String entryMsg = "-> " + getCurrentMethodName() + "  " + actionName + " for " + lpar;
        traceEntry(entryMsg);

        RMCResourceServiceDataBean essServerBean = findEssServerForPartition(partition);
        if (essServerBean == null)
            return false;

        // additional check - "server" property
        final String PROP_SERVER = "server";
        int server = getProperty(essServerBean, PROP_SERVER, -1);
        if (server < 0)
        {
            traceForce("EssServer has a wrong \"" + PROP_SERVER + "\" property");
            return false;
        }

        traceDebug("EssServer for " + lpar + " has \"" + PROP_SERVER + "\" " + server);

        if (! invokeResourceActionOnEssServer(essServerBean, actionName, actionArgs, returnCodeHolder))
        {
            traceForce("Failed to " + actionName + " for " + lpar);
            return false;
        }

        return true;
    }

    protected RMCResourceServiceDataBean findEssServerForPartition(RMCResourceServiceDataBean partition)
    {
        // Searches DM scope, including dynamic resources; exactly one match is required.
        String lpar = _sfm.getLparName(partition);
        String entryMsg = "-> " + getCurrentMethodName() + " for " + lpar;
        traceEntry(entryMsg);

        String eqn =  "lparName==\"" + lpar +"\"";
        final RMCResourceServiceDataBean ret = findSingleResource("IBM.EssServer", eqn,  "DM_SCOPE", true);
        if (ret == null)
            traceForce("No IBM.EssServer found for " + lpar);

        return ret;
    }

    protected boolean invokeResourceActionOnEssServer(RMCResourceServiceDataBean essServer,
                                                    String actionName, CtDataType[] actionArgs, int[] returnCodeHolder)
    {
        // Wraps the arguments into structured data (null stays null), invokes the action in DM
        // scope and collects ResponseErrorId and the return code. The holder, when given, receives
        // the return code even when an error is reported. The result is true only when there is no
        // error and the return code is 0.
        final String entryMsg = "-> " + getCurrentMethodName() + " " + actionName;
        traceEntry(entryMsg);

        String responseErrorKey = "ResponseErrorId";
        int returnCode;
        Properties responseErrorMap = new Properties();

        CtStructuredData actionStruc = (actionArgs == null) ? null : new CtStructuredData(actionArgs);

        returnCode = invokeResourceAction(essServer, "IBM.EssServer", actionName, true, actionStruc, responseErrorKey, responseErrorMap);
        if (returnCodeHolder != null && returnCodeHolder.length >= 1)
        {
            traceForce("returnCode (" + returnCode + ") is set in returnCodeHolder");
            returnCodeHolder[0] = returnCode;
        }

        Object error = responseErrorMap.get(responseErrorKey);
        if (error != null)
        {
            traceForce(responseErrorKey +" from IBM.EssServer action [" + actionName + "] -> " + error);
            return false;
        }

        traceDebug(actionName + " -> " + returnCode);
        return (returnCode == 0);
    }

    /*
     * Locate and return the storage facility that contains the given LPAR.
     * If result is given, its first element receives the storage facility MTMS.
     */
    protected RMCResourceServiceDataBean findContainingStorageFacility(RMCResourceServiceDataBean partitionBean, String[] result)
    {
        // The facility MTMS comes from the partition bean, and the facility is looked up by it.
        String partitionId = _sfm.getLparName(partitionBean);
        String entryMsg = "-> " + getCurrentMethodName() + " containig " + partitionId;
        traceEntry(entryMsg);

        String mtms = _sfm.getStorageFacilityMTMS(partitionBean);
        if (result != null) result[0] = mtms;
        traceDebug("Partition " + partitionId + " is in StorageFacility " +  mtms);
        return _sfm.findStorageFacility(mtms);
    }

  /**
   * Callback that receives a managed system 0 partition and its managed system 1 partner together.
   */
  protected interface ActionOnStorageFacilityImage
  {
    public boolean performOn(
        RMCResourceServiceDataBean bean1,
        RMCResourceServiceDataBean bean2) throws Exception;
  }

  protected boolean initializeDataMembersForStorageFacility(RMCResourceServiceDataBean bean)
  {
    // Loads the per-facility state that the other steps share and checks it: there must be at
    // least one partition, and both managed systems must hold the same number of partitions.
    // Returns false with a panel when either check fails. On success the managed system 0 iterator
    // is reset to the start.
    _beanStorageFacility = bean;
    _storageFacilityMtms = StorageFacilityManager.getStorageFacilityMTMS(bean);
    traceEntry("-> " + getCurrentMethodName() + "  for " + _storageFacilityMtms);

    _managedSystem_0_Mtms = StorageFacilityManager.getManagedSystem0MTMS(bean);
    _managedSystem_1_Mtms = StorageFacilityManager.getManagedSystem1MTMS(bean);
    traceDebug(
        "  Managed System 0: " + _managedSystem_0_Mtms + "\n" +
            "  Managed System 1: " + _managedSystem_1_Mtms);

    _storageFacilityPartitions = findAllResources(
        "IBM.EssStorageFacilityPartition",
        "storageFacilityMTMS==\"" + _storageFacilityMtms + "\"");

    // When no partitions exist yet
    if (_storageFacilityPartitions == null || _storageFacilityPartitions.size() == 0) {
      traceDebug("No Partitions found in Storage Facility");
      showGeneralMessage("No partitions found",
          new String[] { _storageFacilityMtms });
      return false;
    }

    // Count the partitions in empty and unknown OS installed states
    _partitionsCount = _storageFacilityPartitions.size();
    // States 0 (Empty) and 255 (unknown) are counted; other states are only traced.
    _unknownStatePartitionsCount = _emptyStatePartitionsCount = 0;
    for (Iterator i = _storageFacilityPartitions.iterator(); i.hasNext();) {
      RMCResourceServiceDataBean bean2 = (RMCResourceServiceDataBean)i.next();
      int state = getOsInstalledState(bean2);
      traceDebug("LPAR " + StorageFacilityManager.getLparName(bean2) + "  osInstalledState " + state);
      switch (state) {
      case 0:
        _emptyStatePartitionsCount++;
        break;
      case 255:
        _unknownStatePartitionsCount++;
        break;
      default:
        break;
      }
    }
    traceDebug("Partitions: " + _partitionsCount +
        "   (empty: " + _emptyStatePartitionsCount +
        "  unknown: " + _unknownStatePartitionsCount + ")");

    // To check all the partitions, show their states.
    showStorageFacilityPartitions(_beanStorageFacility);

    // Check the partitions in each Managed System
    Collection col0 = _sfm.findStorageFacilityPartitions(_storageFacilityMtms, _managedSystem_0_Mtms);
    _allSFPartitions_1 = _sfm.findStorageFacilityPartitions(_storageFacilityMtms, _managedSystem_1_Mtms);
    traceDebug("Partitions in Managed Systems: " + col0.size() + " and " + _allSFPartitions_1.size());
    // For example, 4 partitions in system 0 against 3 in system 1 shows both counts and fails,
    // since pairing needs one partner for each partition.
    if (col0.size() != _allSFPartitions_1.size()) {
      traceForce("? Two Managed Systems have different number of Partititions " +
          col0.size() + " <> " + _allSFPartitions_1.size());
      showErrorMessage("Partitions count mismatch",
          new Integer[] { new Integer(col0.size()), new Integer(_allSFPartitions_1.size()) },
          true);
      return false;
    }

    _eachSFPartition_0 = col0.iterator();
    return true;
  }

  protected int discoverAllocateResources(
      RMCResourceServiceDataBean beanStorageFacility,
      GUIProxy guiProxy)
      throws PanelDisplayException
  {
    // Runs genesis one and requires PROFILES_READY (2) afterwards; returns 0 or -1.
    traceEntry("-> discoverAllocateResources");

    // Remembered so that a lock already held by the caller, as in the field install, is not
    // released here; setServiceLock(true) then returns at once.
    final boolean lockHeldBefore = _alreadySetServiceLock;
    try {

      // Unless the caller already held it, the lock is released in the finally block on every exit
      // path, including the early returns and exceptions below.
      boolean succeeded = setServiceLock(beanStorageFacility, true);
      if (!succeeded) {
        showErrorMessage("SF Service Lock failed",
            new String[] { _storageFacilityMtms }, true);
        return -1;
      }

      // A non-zero result ends with -1, and the finally block still releases a lock taken here.
      int genesisOneResult = _sfm.startGenesisOne(beanStorageFacility, guiProxy);
      if (genesisOneResult != 0)
        return -1;
      traceDebug("startGenesisOne was SUCCESS");

      // Check that the profile creation succeeded (PROFILES_READY = 2)
      _installState = StorageFacilityManager.findStorageFacilityInstallState(_storageFacilityMtms);
      if (_installState != 2) {
        traceForce("PROFILES_READY state is expected after Genesis One (Actual state: " + _installState + ")");
        return -1;
      }
      return 0;
    }
    catch (Exception exp2) {
      traceForce("Exception: " + getStackBacktrace(exp2));
      return -1;
    }
    finally {
      if (!lockHeldBefore) {
        setServiceLock(beanStorageFacility, false);
      }
    }
  }

  protected boolean updateRackInformation(
      RMCResourceServiceDataBean beanStorageFacility,
      GUIProxy guiProxy)
  {
    // Finds the facility's rack R1 and invokes the checkRackBattery action on it, passing the rack
    // location code, in LC scope. Returns true when the action returns a result with no
    // ResponseError entry. A missing rack ends in the exception handler with false.
    traceEntry("-> " + getCurrentMethodName());

    try {

      String mtms = StorageFacilityManager.getStorageFacilityMTMS(beanStorageFacility);
      traceDebug("storageFacilityMTMS: " + mtms);
      RMCResourceServiceDataBean storageFacilityDataBean = findSingleResource(
          "IBM.EssRack",
          "storageFacilityMTMS==\"" + mtms + "\" && " +
              "rackNumber==\"R1\"");

      String rackLocationCode = getProperty(storageFacilityDataBean, "locationCode", null);
      traceDebug("rackLocationCode: " + rackLocationCode);

      RMCResourceServiceImpl resServiceImpl = new RMCResourceServiceImpl();
      Map envMap = new HashMap();
      envMap.put("className", "IBM.EssRack");
      envMap.put("sessionScope", "LC");
      resServiceImpl.setEnvironment(envMap);

      RMCResourcePrimaryKeyImpl prmyKey = (RMCResourcePrimaryKeyImpl)storageFacilityDataBean.getPrimaryKey();

      CtDataType[] data = new CtDataType[1];
      data[0] = new CtString(rackLocationCode);
      CtStructuredData inputDataStructure = new CtStructuredData(data);

      traceDebug("checkRackBattery of " + mtms);
      Map[] returnValue = resServiceImpl.invokeAction(
          "checkRackBattery",
          prmyKey,
          inputDataStructure);

      if (returnValue == null) {
        traceDebug("Check Rack Battery Action returned null result");
        return false;
      }

      // Not null here, since returnValue was checked.
      Map errors = extractActionResult(returnValue, "ResponseError");

      if (errors.size() != 0) {
        traceForce("checkRackBattery of " + mtms + " FAILED. " + errors);
        return false;
      }

      traceDebug("checkRackBattery of " + mtms + " SUCCESS");
      return true;
    }
    catch (Exception exp) {
      traceForce("Unknown Exception occurred in checkRackBattery of StorageFacilityInstaller: " + getStackBacktrace(exp));
      return false;
    }
  }

  protected boolean updateStorageFacilityStateIfFunctionalCodesAreRunning()
  {
    // Waits up to 1800 seconds per phase for each partition's functional code and marks ready
    // partitions as Ready (3). The facility is set to Ready for Install (3) only when every
    // partition succeeds; a success or failure panel is shown either way.
    traceEntry("-> " + getCurrentMethodName());

    Collection col = findAllResources(
        "IBM.EssStorageFacilityPartition",
        "storageFacilityMTMS==\"" + _storageFacilityMtms + "\"");
    if (col == null) {
      traceDebug("No partitions are found");
      return false;
    }

    // Check all partitions
    boolean succeeded = true;
    for (Iterator i = col.iterator(); i.hasNext();) {
      RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean)i.next();
      boolean success = checkFunctionalCodeReady(
          bean,
          _guiProxy,
          1800);
      if (!success)
        succeeded = false;
      else
        updateOsInstalledState(bean, 3);
    }

    // Store the result into install state of the Storage Facility
    if (succeeded) {
      updateInstallState(_beanStorageFacility, 3);
      showGeneralMessage("SF Genesis succeeded",
          new String[] { _storageFacilityMtms });
    }
    else {
      showErrorMessage("SF Genesis failed",
          new String[] { _storageFacilityMtms }, true);
    }
    return succeeded;
  }

  protected boolean setServiceLock(RMCResourceServiceDataBean beanSF, boolean trueForSet)
  {
    // Derives the facility location code from its MTMS and delegates. Worked example:
    // 1234-567*ABCDEFG becomes U1234.567.ABCDEFG. An MTMS that does not split into exactly three
    // parts is rejected.
    traceEntry("-> setServiceLock (" + trueForSet + ")");

    // The storage facility location code is built from its MTMS.
    String mtms = StorageFacilityManager.getStorageFacilityMTMS(beanSF);
    traceDebug("storageFacilityMTMS: " + mtms);
    String[] tokens = mtms.split("[\\-\\*]");
    if (tokens.length != 3) {
      traceForce("setServiceLock: Malformed MTMS [" + mtms + "]");
      return false;
    }
    String locationCode = "U" + mtms.replaceAll("[\\-\\*]", ".");
    traceDebug("storageFacilityLocationCode: " + locationCode);

    return setServiceLock(locationCode, trueForSet);
  }

  protected boolean setServiceLock(String locationCode, boolean trueForSet)
  {
    // Sets or resets the service lock through the IBM.EssService class actions in LC scope. The
    // held state is kept per instance, not per location code: while a lock is held, any set
    // request returns true at once, and a reset uses the single stored token. Returns false on a
    // missing HMC number, a null result, a ResponseError entry or an exception.
    traceEntry("-> setServiceLock (" + locationCode + " set: " + trueForSet + ")");

    // No need to set or reset the lock more than once
    if (trueForSet && _alreadySetServiceLock) {
      traceDebug("Set service lock was locked by previous process");
      return true;
    }
    if (!trueForSet && !_alreadySetServiceLock) {
      traceDebug("Reset service lock is not needed");
      return true;
    }

    try {
      String hmcNumber = getHmcNumber();
      if (hmcNumber == null || hmcNumber.length() == 0) {
        traceForce("HMC number is <" + hmcNumber + "> for HMC (MTMS: " + getHmcMtms() + ")");
        return false;
      }

      // A set uses the current time in milliseconds as the token; a reset sends back the token
      // stored by the set.
      String token = null;
      if (trueForSet)
        token = Long.toString((new Date()).getTime());
      else
        token = _serviceLockToken;
      traceDebug("token: " + token);

      RMCClassServiceImpl impl = new RMCClassServiceImpl();

      // Prepare the EnvironmentMap
      Map map = new HashMap();
      map.put("sessionScope", "LC");
      impl.setEnvironment(map);

      // Input Data Structure
      CtDataType[] dt = new CtDataType[4];
      // Action input, in order: HMC number, token, the purpose "Install" and the location code.
      dt[0] = new CtString(hmcNumber);
      dt[1] = new CtString(token);
      dt[2] = new CtString("Install");
      dt[3] = new CtString(locationCode);
      CtStructuredData inputData = new CtStructuredData(dt);

      Map[] out = null;
      if (trueForSet) {
        traceDebug("SetServiceLock of " + locationCode);
        out = impl.invokeAction(
            "setServiceLock",
            "IBM.EssService",
            null,
            1,
            inputData);
      }
      else {
        traceDebug("resetServiceLock on " + locationCode);
        out = impl.invokeAction(
            "resetServiceLock",
            "IBM.EssService",
            null,
            1,
            inputData);
      }

      if (out == null) {
        traceDebug((trueForSet ? "Set" : "Reset") + " Service Lock Action returned null");
        return false;
      }

      Map errors = extractActionResult(out, "ResponseError");
      if (errors.size() != 0) {
        traceForce((trueForSet ? "SetServiceLock on " : "ResetServiceLock of ") + locationCode + " FAILED. " +
            errors);
        return false;
      }

      // The stored token and flag change only after the action succeeded, so a failed reset keeps
      // the lock recorded as held.
      if (trueForSet) {
        _serviceLockToken = token;
        traceDebug("SetServiceLock on " + locationCode + " SUCCESS");
        _alreadySetServiceLock = true;
      }
      else {
        _serviceLockToken = null;
        _alreadySetServiceLock = false;
        traceDebug("ResetServiceLock on " + locationCode + " SUCCESS");
      }
      return true;
    }
    catch (Exception exp2) {
      traceForce("Exception: " + getStackBacktrace(exp2));
      return false;
    }
  }

  protected void updateInstallState(
      RMCResourceServiceDataBean beanStorageFacility,
      int newInstallState)
  {
    // Failures are traced only, and callers continue.
    try {
      int rc = _sfm.setStorageFacilityInstallState(beanStorageFacility, newInstallState);
      if (rc != 0) {
        traceDebug("setStorageFacilityInstallState failed: rc = " + rc);
      }
    }
    catch (Exception exp) {
      traceForce("Exception: " + getStackBacktrace(exp));
    }
  }

  protected boolean powerOnPhypStandby(RMCResourceServiceDataBean bean)
  {
    // Requests Phyp standby power-on through the manager; a non-zero code is traced and gives
    // false.
    traceEntry("-> " + getCurrentMethodName());

    int rc = StorageFacilityManager.powerPhyStandbyOn(bean);
    if (rc != 0) {
      traceForce("Failed to Power On Phyp Standby: " + rc);
      return false;
    }
    return true;
  }

  protected boolean powerOnStorageFacility(RMCResourceServiceDataBean bean)
  {
    // Sets the facility power to ON through the manager; a non-zero code is traced and gives
    // false.
    traceEntry("-> " + getCurrentMethodName());

    int rc = _sfm.setPower(bean, "ON");
    if (rc != 0) {
      traceForce("Failed to Power On Storage Facility: " + rc);
      return false;
    }
    return true;
  }

  /**
   * Perform an action on each pair of partner partitions of the connected Storage Facility.
   * The action will be performed sequentially; NOT in parallel.
   *
   * @return true if the action succeeded on all pairs
   */
  protected boolean performActionSequentiallyOnAllImages(ActionOnStorageFacilityImage action)
      throws Exception
  {
    // Stops at the first pair that has no partner or whose action returns false.
    traceEntry("-> " + getCurrentMethodName());

    Collection allSFPartitions0 = _sfm.findStorageFacilityPartitions(_storageFacilityMtms, _managedSystem_0_Mtms);
    for (Iterator i = allSFPartitions0.iterator(); i.hasNext();) {
      RMCResourceServiceDataBean beanSFPartition0 = (RMCResourceServiceDataBean)i.next();
      RMCResourceServiceDataBean beanSFPartition1 = getPartnerPartition(beanSFPartition0);
      if (beanSFPartition1 == null)
        return false;

      traceDebug("Perform on pair of " + StorageFacilityManager.getLparName(beanSFPartition0) +
          "  HslOptPoolID: " + StorageFacilityManager.getHslOptiPoolId(beanSFPartition0));
      if (!action.performOn(beanSFPartition0, beanSFPartition1))
        return false;
    }

    return true;
  }

  protected boolean performActionSequentiallyOnAllPartitions(ActionOnStorageFacilityPartition action)
      throws Exception
  {
    // For each pair, the action runs on the managed system 0 partition and then on its partner,
    // which is skipped when the first action fails. A null list fails; an empty list succeeds
    // without doing anything.
    traceEntry("-> " + getCurrentMethodName());

    Collection allSFPartitions0 = _sfm.findStorageFacilityPartitions(_storageFacilityMtms, _managedSystem_0_Mtms);
    if (allSFPartitions0 == null) {
      traceDebug("No Partitions found in Managed System 0 (" + _managedSystem_0_Mtms +
          ") in " + _storageFacilityMtms);
      return false;
    }

    for (Iterator i = allSFPartitions0.iterator(); i.hasNext();) {
      RMCResourceServiceDataBean beanSFPartition0 = (RMCResourceServiceDataBean)i.next();
      RMCResourceServiceDataBean beanSFPartition1 = getPartnerPartition(beanSFPartition0);
      if (beanSFPartition1 == null)
        return false;

      traceDebug("Perform on pair of " + StorageFacilityManager.getLparName(beanSFPartition0) +
          "  HslOptPoolID: " + StorageFacilityManager.getHslOptiPoolId(beanSFPartition0));
      if (!action.performOn(beanSFPartition0) ||
          !action.performOn(beanSFPartition1))
        return false;
    }
    return true;
  }


  //  ======================================================================  
  protected String getManagedSystemState(String managedSystemMtms)
  {
    // Returns an empty string when the attribute cannot be read. Callers compare the result
    // against quoted state names.
    traceEntry("-> " + getCurrentMethodName());

    String state = getManagedSystemAttribute(managedSystemMtms, "state", null);
    if (state == null) {
      traceForce("The state of " + managedSystemMtms + " is not found");
      return "";
    }
    traceDebug("State of " + managedSystemMtms + " = " + state);
    return state;
  }

  protected Date getManagedSystemTimeOfDay(String managedSystemMTMS)
  {
    // Parses sys_time with the pattern "\"MM/dd/yy HH:mm:ss\"" in GMT, the quotes being part of
    // the text. Parsing with a ParsePosition returns null instead of throwing when the text does
    // not match.
    traceEntry("-> " + getCurrentMethodName() + " for " + managedSystemMTMS);

    String text = getManagedSystemAttribute(managedSystemMTMS, "sys_time", null);
    if (text == null) {
      traceForce("Failed get Time of Day");
      return null;
    }
    traceDebug("Time of Day is <" + text + ">");
    SimpleDateFormat format = new SimpleDateFormat("\"MM/dd/yy HH:mm:ss\"");
    format.setTimeZone(TimeZone.getTimeZone("GMT"));
    Date date = format.parse(text, new ParsePosition(0));
    traceDebug("Date is " + date);
    return date;
  }

  protected boolean setManagedSystemTimeOfDay(String managedSystemMTMS)
  {
    // Formats the current time in GMT with a four-digit year and runs chsyscfg through the
    // privileged wrapper; a non-zero exit or an exception gives false.
    traceEntry("-> " + getCurrentMethodName() + " for " + managedSystemMTMS);

    try {
      // Set the Time of Day in UTC (equivalent to GMT).
      SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
      sdf.setTimeZone(TimeZone.getTimeZone("GMT")); // UTC = GMT
      Date currentDate = new Date();
      String currentDate_UTC = sdf.format(currentDate);
      traceDebug("HMC Local time: " + currentDate + "  (in UTC: " + currentDate_UTC + ")");

      int rc = executeCommand(
          "/opt/hsc/bin/chsyscfg -r sys -m " + managedSystemMTMS +
              " -i 'sys_time=" + currentDate_UTC + "'");
      if (rc != 0) {
        traceForce("Failed to set Time Of Day of " + managedSystemMTMS + " to [" + currentDate_UTC + "]");
        return false;
      }

      traceDebug("Time of Day is successfully set to [" + currentDate_UTC + "] at " + (new SimpleDateFormat("MM/dd/yyyy HH:mm:ss")).format(currentDate));
      return true;
    }
    catch (Exception exp) {
      traceDebug("Exception: " + getStackBacktrace(exp));
      return false;
    }
  }

  // Returns defaultValue on failure
  protected String getManagedSystemAttribute(
      String managedSystemMTMS,
      String attributeName,
      String defaultValue)
  {
    // Runs lssyscfg for the serial number, the type-model and the attribute, and requires exactly
    // one output line; the text of that line from offset 17 is returned. Any other line count, a
    // shorter line or an exception yields the default.
    traceEntry("-> " + getCurrentMethodName());

    try {
      String[] output = getCommandOutput(
          "/opt/hsc/bin/lssyscfg -r sys -m " + managedSystemMTMS + " -F serial_num type_model " + attributeName,
          null);

      // A single output line is expected; the attribute value starts at offset 17
      if (output == null) {
        traceForce("Attribute (" + attributeName + ") of " + managedSystemMTMS + " is not found");
        return defaultValue;
      }
      if (output.length != 1)
        return defaultValue;

      String value = output[0].substring(17);
      traceDebug("Attribute (" + attributeName + ") of " + managedSystemMTMS +
          " is [" + value + "]");
      return value;
    }
    catch (Exception exp) {
      traceDebug("Exception: " + getStackBacktrace(exp));
    }
    return defaultValue;
  }

   protected boolean setServiceLockOnStorageFacilityImage(
      RMCResourceServiceDataBean beanSFPartition, boolean setLock )
   {
      // The image MTMS is computed only for the lock-failure panel; the location code is what the
      // lock uses. A failed set and a failed reset show different panels.
      String lparId = StorageFacilityManager.getLparId( beanSFPartition );
      traceEntry( "-> " + getCurrentMethodName() + " lparId: " + lparId +
         "  SF MTMS: " + _storageFacilityMtms +
         "   setLock: " + setLock );

      String sfImageMtms = getStorageFacilityImageMtms( beanSFPartition );
      String locationCode = getStorageFacilityImageLocationCode( beanSFPartition );

      traceDebug( "storageFacilityImageLocationCode: " + locationCode );

      if ( locationCode == null )
      {
         traceForce( "Location code not found" );
         return false;
      }
      if ( !setServiceLock( locationCode, setLock ) )
      {
         if ( setLock )
         {
            showErrorMessage( "Rebuidl Service Lock failed", new String[]
            {
               sfImageMtms
            }, true );
         } else
         {
            showErrorMessage( "Rebuild Some Operation failed", new String[]
            {
               "resetServiceLock", "Storage Facility Image", locationCode
            }, true );
         }

         return false;
      } else
         return true;
   }

   protected boolean startToInstallOsForPartition(
      final RMCResourceServiceDataBean beanSFPartition, GUIProxy gui )
      throws PanelDisplayException
   {
      // Starts the OS on one partition according to its installed state and records it as the
      // current partition. Returns true when the partition is already past install, was recovered
      // to OS ready, or had a CD install started. Returns false when a partition to be recovered
      // is not Not Activated, the operator declines the CD prompt, or the state is invalid.
      _installationCount++;
      String lparName = StorageFacilityManager.getLparName( beanSFPartition );
      int osInstalledState = getOsInstalledState( beanSFPartition );

      // SFP_STATE_NAMES is indexed with the raw state, so the state must lie in 0..255.
      traceEntry( "-> " + getCurrentMethodName() + " [" + _installationCount +
         "] " + lparName + "  osInstalledState: " +
         SFP_STATE_NAMES[ osInstalledState ] +
         " (" + osInstalledState + ")" );

      _beanSFPartition = beanSFPartition;
      _beanSFPartitionOsInstalledState = osInstalledState;

      try
      {
         // States 0, 4 and 255 need an install; 4 and 255 first try recovery through the nested
         // switch.
         switch ( osInstalledState )
         {

         case 0:
         case 4:
         case 255:

            switch ( osInstalledState )
            {
               case 4:
               case 255:

               // Recovery: the LPAR must be Not Activated. It is activated in normal mode with up
               // to 600 seconds to reach Running, given a further 600 seconds, then allowed up to
               // 600 seconds to report ready. If it is ready, it is marked Load Complete (1) and
               // the method ends; otherwise it is shut down and a fresh CD install follows.
               if ( _activateRequiredIfUnknown )
               {
                  String partitionState = getPartitionState( _beanSFPartition );
                  if ( !partitionState.equalsIgnoreCase( "Not Activated" ) )
                  {
                     traceForce( "LPAR (" +
                     StorageFacilityManager.getLparName( beanSFPartition ) + ") is " +
                     partitionState + " (!= Not Activated)" );
                     return false;
                  }
                  activatePartition( _beanSFPartition,
                  gui, "norm", 600 );

                  sleep( 600 );

               }

               if ( checkOsReady( _beanSFPartition, gui, 600 ) )
               {
                  updateOsInstalledState( _beanSFPartition, 1 );
                  return true;
               } else
                  shutdownPartition( _beanSFPartition, gui, 900 );
            }

            // Fresh install: the operator inserts the CD into the partition's managed system, the
            // partition is recorded for the terminal prompt, its state is set to Empty (0), and it
            // is activated in SMS mode with up to 600 seconds to reach Running.
            String managedSystemMTMS = StorageFacilityManager.getManagedSystemMTMS( beanSFPartition );
            if ( showRequestActionMessage( "Insert CD", new String[]
               {
               managedSystemMTMS
            } ) )
            {

               String lparId = StorageFacilityManager.getLparId( beanSFPartition );
               // The result is discarded.
               StorageFacilityManager.getProfileName( beanSFPartition );

               traceDebug( "install OS for Partition lparId " + lparId + " in " +
               managedSystemMTMS );

               int result = openVirtualTerminal( beanSFPartition, gui );
               if ( result != 0 )
               {
                  traceForce( "Open virtual terminal failed" );
                  updateOsInstalledState( _beanSFPartition, 4 );
                  return false;
               }

               updateOsInstalledState( beanSFPartition, 0 );

               activatePartition( beanSFPartition, gui, "sms", 600 );
            } else
               return false;

            return true;

         // States 1 to 3 are past the OS install; nothing to do.
         case 1:
         case 2:
         case 3:
            traceDebug( "Partition is already in state (" + osInstalledState + ")" );
            return true;

         default:
            traceForce( "Invalid SFP state (" + osInstalledState +
               ") for " +
               StorageFacilityManager.getLparName( beanSFPartition ) );
            return false;
         }

      } catch ( PanelDisplayException pe )
      {
         traceForce( "Exception: " + getStackBacktrace( pe ) );
         throw pe;
      } catch ( Exception ex )
      {
         traceForce( "Exception: " + getStackBacktrace( ex ) );
         showErrorMessage( "Exception raised", new String[]
            {
               ex.getMessage()
         }, true );
      }
      return false;
   }

   // Completes an OS installation that was started for the partition
   //
   protected int configureOsForPartition(
      final RMCResourceServiceDataBean beanSFPartition, GUIProxy gui )
      throws IOException,
      InterruptedException,
      PanelDisplayException
   {
      // Finishes a partition using the state recorded when it was started or last updated, not a
      // fresh read. Returns -1 for the error states and for a state-0 partition that misses OS
      // ready; the repeat loop does not check the value.
      String lparName = StorageFacilityManager.getLparName( beanSFPartition );
      int osInstalledState = _beanSFPartitionOsInstalledState;

      traceEntry( "-> " + getCurrentMethodName() + " [" + _installationCount +
         "] " + lparName + "  osInstalledState: " +
         SFP_STATE_NAMES[ osInstalledState ] +
         " (" + osInstalledState + ")" );

      int returnCode = 0;

      switch ( osInstalledState )
      {

      case 0:

         // State 0: waits up to 600 seconds for ready, then marks the partition Load Complete (1)
         // or Error (4). The CD drive is detached in both cases.
         if ( checkOsReady( beanSFPartition, gui, 600 ) )
         {
            updateOsInstalledState( beanSFPartition, 1 );
         } else
         {
            showErrorMessage( "OS not ready", new String[]
            {
               lparName
            }, true );
            updateOsInstalledState( beanSFPartition, 4 );
            returnCode = -1;
         }
         detachCdDvdDrive( beanSFPartition, gui );
         break;

      case 1:
      case 2:
      case 3:
         traceDebug( "Partition is already in state (" + osInstalledState + ")" );
         break;

      case 4:
      case 255:
         returnCode = -1;

         break;

      default:
         break;
      }

      return returnCode;
   }

   // ////////////////////////////////////////////////////
   //
   // Resource specific methods - IBM.EssHMCGlobalData
   //
   // ////////////////////////////////////////////////////

   protected int getOsInstalledState(
      RMCResourceServiceDataBean beanSFAdapterManagementProfile )
   {
      // Reads the partition's OS installed state through the manager.
      traceEntry( "-> " + getCurrentMethodName() );

      return StorageFacilityManager.getOsInstalledState( beanSFAdapterManagementProfile );
   }

   protected void updateOsInstalledState(
      RMCResourceServiceDataBean beanSFPartition, int state )
   {
      // The cached state is updated only when the manager call succeeds; exceptions are traced.
      String lParName = StorageFacilityManager.getLparName( beanSFPartition );

      traceEntry( "-> " + "updateOsInstalledState:  " + "Partition = " +
         lParName );

      try
      {
         StorageFacilityManager.setOsInstalledState( beanSFPartition, state );
         _beanSFPartitionOsInstalledState = state;
      } catch ( Exception ex )
      {
         traceForce( "Exception: " + getStackBacktrace( ex ) );
      }
   }

   protected boolean checkPeerDomain(
      RMCResourceServiceDataBean beanSFAdapterManagementProfile )
   {

      // Returns true when every peer domain found for the facility image is online (OpState 1).
      // Returns false for an empty image MTMS, a failed search or any other OpState.
      traceEntry( "-> " + getCurrentMethodName() );

      String sfImageMtms = getStorageFacilityImageMtms( beanSFAdapterManagementProfile );

      traceDebug( "Storage Facility Image MTMS: " + sfImageMtms );
      if ( sfImageMtms.length() == 0 )
         return false;
      try
      {
         // The image MTMS as computed by getStorageFacilityImageMtms.
         String searchCriteria = "ActivePeerDomain==\"" + sfImageMtms + "\"";
         traceDebug( "searchCriteria is " + searchCriteria );

         Collection allSFPartitions = findAllResources( "IBM.PeerDomain",
         searchCriteria,
         "DM_SCOPE",
         true );

         if ( allSFPartitions == null )
         {
            traceDebug( "No Peer Domains found for " + sfImageMtms );
            return false;
         }

         Iterator iterator = allSFPartitions.iterator();
         while ( iterator.hasNext() )
         {
            RMCResourceServiceDataBean beanSf = ( RMCResourceServiceDataBean ) ( iterator.next() );
            long opState = getProperty( beanSf,
            "OpState", 0L );

            traceDebug( "Peer Domain:  OpState is " + opState );

            if ( opState != 1 )
            {
               return false;
            }
         }

      } catch ( Exception ex )
      {
         traceForce( "Exception: " + getStackBacktrace( ex ) );

         return false;
      }

      return true;
   }

   // ////////////////////////////////////
   // LPAR Installation Related Methods
   // ////////////////////////////////////

   protected boolean checkOsReady(
      RMCResourceServiceDataBean beanSFPartition,
      GUIProxy gui, int timeout )
      throws IOException,
      InterruptedException
   {
      // Polls the partition's IBM.EssHMCGlobalData lparStatus every 20 seconds until it reads
      // "ready", ignoring case. With a 600-second timeout it checks 31 times and sleeps after each
      // failed check, so a timeout takes about 620 seconds.
      traceEntry( "-> " + getCurrentMethodName() );

      int sleepTime = 20;

      String lparName = StorageFacilityManager.getLparName( beanSFPartition );

      traceDebug( "LPAR name: " + lparName + "  timeout: " + timeout );

      String searchCriteria = "lparName==\"" + lparName + "\"";

      int i = 0;

      while ( i <= timeout )
      {
         String lparStatus = "";

         RMCResourceServiceDataBean beanGlobalData = findSingleResource( "IBM.EssHMCGlobalData",
         searchCriteria );

         if ( beanGlobalData != null )
         {
            lparStatus = getProperty( beanGlobalData, "lparStatus", "" );

            traceDebug( "LPAR " + lparName + " status: " + lparStatus +
               " after " + i );

            if ( lparStatus.equalsIgnoreCase( "ready" ) )
            {
               return true;
            }
         }
         // Waiting for the partition becomes active
         i += sleepTime;
         sleep( sleepTime );
      }

      traceForce( "<- " + getCurrentMethodName() + " Timeout" );

      return false;
   }

   protected boolean updateOsStatus(
      RMCResourceServiceDataBean beanSFPartition, GUIProxy gui,
      String status, int timeout )
      throws IOException,
      InterruptedException
   {
      // Writes the status into lparStatus of the partition's global-data resource, retrying every
      // 20 seconds while the resource is not found or the write fails.
      int sleepTime = 20;

      String lparName = StorageFacilityManager.getLparName( beanSFPartition );

      traceEntry( "-> " + getCurrentMethodName() + "  LPAR name: " + lparName +
         "  state: " + status );

      String searchCriteria = "lparName==\"" + lparName + "\"";

      int i = 0;

      while ( i <= timeout )
      {
         RMCResourceServiceDataBean beanGlobalData = findSingleResource( "IBM.EssHMCGlobalData",
         searchCriteria );

         if ( beanGlobalData != null )
         {
            if ( setPropertyValue( beanGlobalData, "lparStatus", status ) )
               return true;
         }

         traceDebug( "No IBM.EssHMCGlobalData resource for " + lparName +
            " after " + i );

         i += sleepTime;
         sleep( sleepTime );
      }

      traceForce( "<- " + getCurrentMethodName() + " Timeout" );

      return false;
   }

   // Polls checkCPSS on the partition's IBM.EssServer resource
   // until it succeeds or the timeout passes
   //
   protected boolean checkFunctionalCodeAvailable(
      RMCResourceServiceDataBean beanSFPartition,
      GUIProxy gui, int timeout )
   {
      // Polls the checkCPSS action on the partition's IBM.EssServer resource every 20 seconds
      // until it returns 0. Lookup exceptions are logged with a stack trace only on the first
      // poll, tagged "[Expected] "; later ones are tagged "[Repeated] " and logged with the
      // message only.
      String lparName = StorageFacilityManager.getLparName( beanSFPartition );

      traceEntry( "-> " + getCurrentMethodName() + "  " + lparName +
         " timeout: " + timeout );

      int sleepTime = 20;

      String searchCriteria = "lparName==\"" + lparName + "\"";

      int i = 0;
      while ( i <= timeout )
      {
         RMCResourceServiceDataBean beanEssServer = findSingleResource( "IBM.EssServer",
         searchCriteria,
         "DM_SCOPE", true, i == 0,
         i == 0 ? "[Expected] " : "[Repeated] " );

         if ( beanEssServer != null )
         {
            int checkCpssResourceId = invokeResourceAction( beanEssServer,
            "IBM.EssServer",
            "checkCPSS",
            true, null,
            "ResponseErrorId", new Properties() );

            traceDebug( "checkCPSS -> " + checkCpssResourceId + " after " +
               i + " second(s)" );

            if ( checkCpssResourceId == 0 )
            {
               return true;
            }
         }

         i += sleepTime;
         sleep( sleepTime );
      }

      traceForce( "<- " + getCurrentMethodName() + " Timeout" );

      return false;
   }

   // Functional code is ready, when the queryIMLCompleteStatus returns true
   //
   protected boolean checkFunctionalCodeImled(
      RMCResourceServiceDataBean beanSFPartition,
      GUIProxy gui, int timeout )
   {
      // Two phases, each allowed the full timeout: checkCPSS must succeed first, then
      // queryIMLCompleteStatus is polled every 20 seconds until it succeeds.
      String lparName = StorageFacilityManager.getLparName( beanSFPartition );

      traceEntry( "-> " + getCurrentMethodName() + "  " + lparName +
         " timeout: " + timeout );

      if ( !checkFunctionalCodeAvailable( beanSFPartition, gui, timeout ) )
      {
         return false;
      }

      int sleepTime = 20;

      int[] returnCodeHolder = new int[ 1 ];

      int i = 0;
      while ( i <= timeout )
      {
         if ( invokeResourceActionOnEssServerForPartition( beanSFPartition,
            "queryIMLCompleteStatus", null, returnCodeHolder ) )
         {
            return true;
         }

         traceDebug( "queryIMLCompleteStatus -> " + returnCodeHolder[ 0 ] +
            " after " + i );

         i += sleepTime;
         sleep( sleepTime );
      }

      traceForce( "<- " + getCurrentMethodName() + " Timeout: " + timeout +
         " second(s) passed" );

      return false;
   }

   protected boolean checkPartitionInOperationalMode(
      RMCResourceServiceDataBean beanSFPartition,
      GUIProxy gui, int timeout )
   {
      String lparName = StorageFacilityManager.getLparName( beanSFPartition );

      traceEntry( "-> " + getCurrentMethodName() + "  " + lparName +
         " timeout: " + timeout );

      int sleepTime = 20;

      int[] returnCodeHolder = new int[ 1 ];

      // cpserverN
      //
      int firstIndex = lparName.indexOf( "ESS" ) + 3;

      final String resourceLogicalName = "cpserver" +
         lparName.substring( firstIndex, firstIndex + 1 );

      CtDataType parameters[] = { new CtString( resourceLogicalName ),
         new CtString( "s" ) };

      traceDebug( "queryResourceStatus on " + lparName +
         "   resourceLogicalName: " + resourceLogicalName );

      int i = 0;
      while ( i <= timeout )
      {
         if ( invokeResourceActionOnEssServerForPartition( beanSFPartition,
            "queryResourceStatus", parameters, returnCodeHolder ) )
         {
            traceForce( "<- " + getCurrentMethodName() +
               "  queryResourceStatus becomes true" +
               "after " + i + " second(s) passed" );
            return true;
         }

         traceDebug( "queryResourceStatus -> " + returnCodeHolder[ 0 ] +
            " after " + i );

         i += sleepTime;
         sleep( sleepTime );
      }

      traceForce( "<- " + getCurrentMethodName() + " Timeout: " + timeout +
         " second(s) passed" );

      return false;
   }

   protected boolean checkFunctionalCodeReady(
      RMCResourceServiceDataBean beanSFPartition,
      GUIProxy gui, int timeout )
   {
      String lparName = StorageFacilityManager.getLparName( beanSFPartition );

      traceEntry( "-> " + getCurrentMethodName() + "  " + lparName +
         "  timeout: " + timeout );

      if ( !checkFunctionalCodeImled( beanSFPartition, gui, timeout ) )
      {
         traceForce( "<- " + getCurrentMethodName() + " => false" );
         return false;
      }

      traceForce( "<- " + getCurrentMethodName() + " => true" );

      return true;
   }

   // ///////////////////////////////////////////////////////

   protected boolean changeLparStatusNotReady()
      throws Exception
   {
      traceEntry( "-> " + getCurrentMethodName() );

      boolean returnValue = performActionSequentiallyOnAllPartitions( new ActionOnStorageFacilityPartition()
      {

         public boolean performOn(
            RMCResourceServiceDataBean beanSFPartition )
            throws Exception
         {
            if ( !setLparStatusNotReady( beanSFPartition ) )
            {
               return false;
            } else
               return true;
         }

      } );

      if ( returnValue )
      {
         traceEntry( "<- " + getCurrentMethodName() +
            " returned True (Success)" );
         return true;
      } else
      {
         traceEntry( "<- " + getCurrentMethodName() +
            " returned False (Failure)" );
         return false;
      }
   }

   protected boolean setLparStatusNotReady(
      RMCResourceServiceDataBean beanSFPartition )
   {
      traceEntry( "-> " + getCurrentMethodName() );

      String lParName = StorageFacilityManager.getLparName( beanSFPartition );

      traceDebug( "LPAR name: " + lParName );

      String searchCriteria = "lparName==\"" + lParName + "\"";

      RMCResourceServiceDataBean beanGlobalData = findSingleResource( "IBM.EssHMCGlobalData",
      searchCriteria );

      if ( beanGlobalData != null )
      {
         if ( setPropertyValue( beanGlobalData, "lparStatus", "null" ) )
            return true;
      }

      return false;
   }

   protected boolean setPartitionBootMode(
      RMCResourceServiceDataBean beanSFPartition, boolean touchnors )
   {
      traceEntry( "-> " + getCurrentMethodName() );

      String lParName = StorageFacilityManager.getLparName( beanSFPartition );

      traceDebug( "LPAR name: " + lParName );

      String searchCriteria = "lparName==\"" + lParName + "\"";

      RMCResourceServiceDataBean beanGlobalData = findSingleResource( "IBM.EssHMCGlobalData",
      searchCriteria );

      if ( beanGlobalData != null )
      {
         if ( setPropertyValue( beanGlobalData,
         touchnors ? "requestTouchnorsStart"
            : "requestDeletenorsStart", 1 ) )
            return true;
      }

      return false;
   }

   // Get the partner partition of the parameter partition, which has the same
   // OPTI Pool Id
   //
   protected RMCResourceServiceDataBean getPartnerPartition(
      RMCResourceServiceDataBean beanSFPartition )
   {
      String lparName = StorageFacilityManager.getLparName( beanSFPartition );
      StorageFacilityManager.getLparId( beanSFPartition );
      String hslOptiPoolId = StorageFacilityManager.getHslOptiPoolId( beanSFPartition );

      RMCResourceServiceDataBean partnerPartition = null;

      Iterator partitionIterator = _allSFPartitions_1.iterator();

      while ( partitionIterator.hasNext() )
      {
         RMCResourceServiceDataBean candidate = ( RMCResourceServiceDataBean ) ( partitionIterator.next() );

         if ( hslOptiPoolId.equals( StorageFacilityManager.getHslOptiPoolId( candidate ) ) )
         {
            partnerPartition = candidate;
            break;
         }
      }

      if ( partnerPartition == null )
      {
         traceForce( "? No partner LPAR found for hslOptiPoolId " +
            hslOptiPoolId + " " + lparName );
         showErrorMessage( "No partner LPAR", new String[]
            {
               _storageFacilityMtms, hslOptiPoolId
         }, true );
      }

      return partnerPartition;
   }

   // The partner LPAR name differs only in the digit after "ESS",
   // which is toggled between 0 and 1
   //
   protected String getPartnerLparName( String lparName )
   {
      traceEntry( "-> " + getCurrentMethodName() + "  " + lparName );

      if ( !lparName.startsWith( "SF" ) ||
         lparName.indexOf( "ESS" ) < 9 )
      {
         traceForce( "Malformed LPAR Name [" + lparName + "]" );
         return null;
      }

      int firstIndex = lparName.indexOf( "ESS" ) + 3;

      char ownExchange = lparName.charAt( firstIndex );

      String partnerLparName = lparName.substring( 0, firstIndex ) +
         ( ( ownExchange == '0' ) ? '1' : '0' ) +
         lparName.substring( firstIndex + 1 );

      traceEntry( "<- " + getCurrentMethodName() + "  " + lparName + " -> " +
         partnerLparName );

      return partnerLparName;
   }

   // True when the digit after "ESS" in the LPAR name is 0
   //
   protected boolean isPartitionInManagedSystem_0( String lparName )
   {
      return lparName.charAt( lparName.indexOf( "ESS" ) + 3 ) == '0';
   }

   // xxxx-xxx*{serial}
   // => xxxx-xxx.{first 6 characters of serial}{hslOptiPoolId}
   //
   protected String getStorageFacilityImageMtms(
      RMCResourceServiceDataBean beanSFPartition )
   {
      traceEntry( "-> " + getCurrentMethodName() );

      String storageFacilityMTMS = getProperty( beanSFPartition, "storageFacilityMTMS", "" );
      String hslOptiPoolId = getProperty( beanSFPartition, "hslOptiPoolId", "" );

      traceDebug( "Storage Facility MTMS: " + storageFacilityMTMS +
         "   hslOptiPoolId: " + hslOptiPoolId +
         "  lparId: " + StorageFacilityManager.getLparId( beanSFPartition ) );

      String[] mtmsParts = storageFacilityMTMS.split( "[\\-\\*]" );

      if ( mtmsParts.length != 3 )
      {
         traceForce( "Malformed MTMS [" + storageFacilityMTMS + "]" );
         return "";
      }

      String result = mtmsParts[ 0 ] + "-" + mtmsParts[ 1 ] +
         "." + mtmsParts[ 2 ].substring( 0, 6 ) + Integer.parseInt( hslOptiPoolId );

      traceDebug( "Storage Facility Image MTMS -> " + result );

      return result;
   }

   protected String getStorageFacilityImageLocationCode(RMCResourceServiceDataBean myPartition) {
      traceEntry("-> " + getCurrentMethodName() + " for " +_sfm.getLparName(myPartition));
      String myPartitionId = _sfm.getLparId(myPartition);
      String mtms = _storageFacilityMtms.substring(0, _storageFacilityMtms.length() - 1) + myPartitionId;

      String[] mtmsElements = mtms.split("[\\-\\*]");
      if (mtmsElements.length != 3) {
         traceForce(getCurrentMethodName() + ": Malformed MTMS [" + mtms + "]");
         return null;
      }
      // Location code: "U" followed by the MTMS with '-' and '*' replaced by '.'
      return "U" + mtms.replaceAll("[\\-\\*]", ".");
   }

   // Returns null if not found
   protected RMCResourceServiceDataBean getPartitionByLparName(String lparName) {
      RMCResourceServiceDataBean partition = findSingleResource("IBM.EssStorageFacilityPartition", "lparName==\""
         + lparName + "\"");
      if (partition == null) {
         traceDebug("Partition (" + lparName + ") not found");
         return null;
      }

      return partition;
   }

   // Records the partition whose virtual terminal is opened manually by the user
   protected int openVirtualTerminal(RMCResourceServiceDataBean partition, GUIProxy proxy) throws PanelDisplayException {
      traceEntry("-> openVirtualTerminal");
      _sfm.getManagedSystemMTMS(partition);
      _sfm.getLparId(partition);
      _lparNameForVirtualTerminal = _sfm.getLparName(partition);

      _isVirtualTerminalOpen = true;

      traceDebug("Manual Virtual Terminal is used");

      return 0;
   }

   boolean askUserToOpenVirtualTerminalsRepeatedly() {
      while (askUserToOpenVirtualTerminalForPartitionAndWait(_lparNameForVirtualTerminal)) {
         installOSdone();
         if (!_isVirtualTerminalOpen) {
            return true;
         }
      }

      traceDebug("User replied with FAILURE");
      return false;
   }

   // This command does the chsysstate to shutdown the partition.
   protected boolean shutdownPartition(RMCResourceServiceDataBean myPartition, GUIProxy proxy, int timeToWaitInSeconds) throws IOException, InterruptedException {
      traceEntry("-> " + getCurrentMethodName());
      String mtms = _sfm.getManagedSystemMTMS(myPartition);
      String partitionName = _sfm.getLparName(myPartition);
      traceDebug("Shutdown Partition " + partitionName);

      if (checkPartitionState(myPartition, "[\\W]*Not Activated[\\W]*", 0)) {
         traceDebug("Partition is already in [Not Activated] state");
         return true; // Already down
      }

      // Shutdown the partition
      String shutdownCommandString = "/opt/hsc/bin/chsysstate -r lpar " + " -m " + mtms + " -o shutdown --immed" + " -n " + partitionName;
      int exitCode = executeCommand(shutdownCommandString);
      if (exitCode != 0) {
         traceDebug("shutdown partition command failed");
         return false; // shutdown command failed
      }

      if (!waitForPartitionToShutdown(myPartition, timeToWaitInSeconds)) {
         showErrorMessage("SFP Shutdown failed", new String[] { partitionName }, true);
         return false;
      }
      return true;
   }

   /*
    * This method is used to activate a partition with options.
    */
   protected boolean activatePartition(RMCResourceServiceDataBean myPartition, GUIProxy proxy, String mode,
      int timeToWaitInSeconds) throws IOException, InterruptedException {
      traceEntry("-> activatePartition to " + mode);

      String mtms = _sfm.getManagedSystemMTMS(myPartition);
      String partitionName = _sfm.getLparName(myPartition);
      String profile = _sfm.getProfileName(myPartition);

      traceDebug("Activate Partition " + partitionName + " with profile " + profile);

      // chsysstate -r lpar -m <mtms> -o on -b <mode> -n <partition name> -f <profile name>
      String activateCommandString = "/opt/hsc/bin/chsysstate -r lpar " + " -m " + mtms + " -o on" + " -b " + mode + " -n " + partitionName + " -f " + profile;
      int exitCode = executeCommand(activateCommandString);
      if (exitCode != 0) {
         return false;
      }

      if (timeToWaitInSeconds < 0) {
         traceDebug("activatePartition () returns without waiting");
         return true; // Just start the activate
      }

      if (!waitForPartitionToBeActivated(myPartition, timeToWaitInSeconds)) {
         showErrorMessage("SFP Activate failed", new String[] { partitionName }, true);
         return false;
      }

      return true;
   }

   protected int attachCdDvdDrive(RMCResourceServiceDataBean myPartition, GUIProxy proxy) throws IOException, InterruptedException {
      return attachCdDvdDrive(myPartition, proxy, false);
   }

   protected int attachCdDvdDrive(RMCResourceServiceDataBean myPartition, GUIProxy proxy, boolean skipRsConfigCD) throws IOException, InterruptedException {
      String partitionName = _sfm.getLparName(myPartition);
      traceEntry("-> " + getCurrentMethodName() + " to " + partitionName + " [rsConfigCD skip: " + skipRsConfigCD + "]");
      String mtms = _sfm.getManagedSystemMTMS(myPartition);
      String[] owner = new String[1];

      String loc = getDrcIndex(mtms, "T15", "IDE Controller", owner);

      if (loc == null) {
         return 1;
      }
      if (owner[0] != null) {
         if (partitionName.equals(owner[0])) {
            // The partition already owns the CD/DVD, return
            traceDebug(partitionName + " already owns CD/DVD drive");
            return 0;
         }
         if (detachCdDvdDrive(myPartition, proxy) != 0) {
            traceForce("Failed to detach CD/DVD from the current owner " + owner[0]);
            return -1;
         }
      }

      // Attach CD/DVD drive to myPartition
      // chhwres -r io -m <MTMS> -o a -l <DRC index> -p <LPAR name>
      String cmd = "/opt/hsc/bin/chhwres -r io " + " -m " + mtms + " -o a" + " -l " + loc + " -p " + partitionName;

      int exitCode = executeCommand(cmd);
      if (exitCode != 0) {
         traceForce("chhwres failed to attach CD/DVD: exitCode is " + exitCode);
         return exitCode;
      }
      if (skipRsConfigCD) {
         traceDebug("Skipping rsConfigCD as requested");
      } else {
         // Getting inside the partition to configure the attached CD.
         // The file is in /usr/lpp/searas/bin/ in Lp
         cmd = "/usr/lpp/searas/bin/rsConfigCD";
         exitCode = executeCommandOnPartition(myPartition, 0, cmd);
         if (exitCode != 0) {
            showErrorMessage("LPAR Command failed", new String[] { cmd, "", "" + exitCode }, true);
            return -1;
         }
      }
      return 0;
   }

   protected int detachCdDvdDrive(RMCResourceServiceDataBean myPartition, GUIProxy proxy) throws IOException, InterruptedException {
      String mtms = _sfm.getManagedSystemMTMS(myPartition);
      traceEntry("-> " + getCurrentMethodName() + " from a LPAR in " + mtms);

      String[] owner = new String[1];
      String loc = getDrcIndex(mtms, "T15", "IDE Controller", owner);
      if (loc == null) {
         return -1;
      }
      if (owner[0] == null) {
         traceDebug("No LPAR owns CD/DVD");
         return 0;
      }
      RMCResourceServiceDataBean partition = getPartitionByLparName(owner[0]);
      if (partition == null) {
         traceForce("No partition found for " + owner[0]);
         return -1;
      }
      // Getting inside the partition to unconfigure the CD. The file is in /usr/lpp/searas/bin/ in Lp
      String cmd = "/usr/lpp/searas/bin/rsUnConfigCD";
      int exitCode = executeCommandOnPartition(partition, 0, cmd);
      if (exitCode != 0) {
         showErrorMessage("LPAR Command failed", new String[] { cmd, "", "" + exitCode }, true);
         // Proceed
      }

      // Detach CD/DVD drive from its current owner
      cmd = "/opt/hsc/bin/chhwres -r io " + " -m " + mtms + " -o r" + " -l " + loc + " -p " + owner[0];
      return executeCommand(cmd);
   }

   protected String getDrcIndex(String mtms, String physicalLocationCode, String name, String[] owner) throws IOException, InterruptedException {
      traceEntry("-> " + getCurrentMethodName() + " " + name + " (" + physicalLocationCode + ")");

      String cmd = "/opt/hsc/bin/lshwres -r io" + " -m " + mtms + " --rsubtype slot" + " -F phys_loc,lpar_name,drc_index,description";

      String[] output = getCommandOutput(cmd, physicalLocationCode + ",");
      String[] outputLine;

      String drcIndex = null;
      for (int j = 0; j < output.length; ++j) {
         outputLine = output[j].split(",");
         if (outputLine.length < 4) {
            continue;
         }
         if (outputLine[0].equals(physicalLocationCode)) {
            // Found a line with physicalLocationCode
            drcIndex = outputLine[2];
            traceDebug("DRC index for " + name + " is " + drcIndex + " owned by " + outputLine[1]);
            if (owner != null) {
               if ("null".equals(outputLine[1])) {
                  outputLine[1] = null;
               }
               owner[0] = outputLine[1];
            }
            break;
         }
      }

      if (drcIndex == null) {
         // Location code not found.
         traceForce("DRC index for " + name + " not found");
         return null;
      }
      return drcIndex;
   }

   protected boolean waitForPartitionToShutdown(RMCResourceServiceDataBean myPartition, int timeToWaitInSeconds) {
      traceEntry("-> " + getCurrentMethodName());
      if (timeToWaitInSeconds > 0) {
         if (!checkPartitionState(myPartition, "[\\W]*Not Activated[\\W]*", timeToWaitInSeconds)) { // Not Activated
            return false; // Error. Never come down
         }
      }
      return true;
   }

   protected boolean waitForPartitionToBeActivated(RMCResourceServiceDataBean myPartition, int timeToWaitInSeconds) {
      traceEntry("-> " + getCurrentMethodName());
      if (timeToWaitInSeconds > 0) {
         if (!checkPartitionState(myPartition, "Running", timeToWaitInSeconds)) {
            return false; // Never comes up
         }
      }
      return true;
   }

   protected String getPartitionState(RMCResourceServiceDataBean myPartition) {
      traceEntry("-> " + getCurrentMethodName());
      String rc = "";
      String mtms = _sfm.getManagedSystemMTMS(myPartition);

      String managedSystemState = getManagedSystemState(mtms);
      if (!managedSystemState.matches("\"?(Standby|Operating)\"?")) {
         traceDebug("Managed System " + mtms + " is in " + managedSystemState + " (Error)");
         return rc;
      }

      String partitionName = _sfm.getLparName(myPartition);

      try {
         // lssyscfg -r lpar -m <MTMS> --filter "lpar_names=<lpar name>" -F state
         String cmd = "/opt/hsc/bin/lssyscfg -r lpar " + " -m " + mtms + " --filter \"lpar_names=" + partitionName + "\" -F state";
         String output[] = getCommandOutput(cmd, null);

         if (output == null) {
            traceForce("The state of " + partitionName + " is not found");
            rc = "";
         } else if (output.length == 1) {
            traceDebug("LPAR (" + partitionName + ") state = " + output[0]);
            rc = output[0];
         }
      } catch (Exception e) {
         traceDebug("Exception: " + getStackBacktrace(e));
      }

      return rc;
   }

   protected boolean checkPartitionState(RMCResourceServiceDataBean myPartition, String state, int timeToWaitInSeconds) {
      traceEntry("-> " + getCurrentMethodName());
      int waitTime = 0;
      int interval = 20;

      String lparName = _sfm.getLparName(myPartition);
      if (lparName == null || lparName.length() == 0) {
         traceDebug("lparName is null or empty");
         return false;
      }

      String condition = "lparName==\"" + lparName + "\"";

      while (waitTime <= timeToWaitInSeconds) {
         RMCResourceServiceDataBean partition = findSingleResource("IBM.EssStorageFacilityPartition", condition);

         if (partition == null) {
            traceDebug("Partition (" + lparName + ") not found");
            return false;
         }

         String partitionState = getPartitionState(partition);

         traceDebug("Partition State -> " + partitionState + " after " + waitTime);

         if (partitionState.matches(state)) {
            return true;
         }

         waitTime += interval;
         sleep(interval);
      }

      return false;
   }

   protected int executeCommandOnPartition(RMCResourceServiceDataBean partition, int commandId, String command) {
      traceEntry("-> " + getCurrentMethodName() + " commandID " + commandId + " [" + command + "]");
      String mtms = _sfm.getManagedSystemMTMS(partition);

      String[] mtmsSplit = mtms.split("\\*");
      if (mtmsSplit == null || mtmsSplit.length != 2) {
         traceForce("Malformed MTMS [" + mtms + "]");
         return -1;
      }

      // Need 3 digits partition id
      String id = _sfm.getLparId(partition);
      id = "00" + id;
      id = id.substring(id.length() - 3);

      traceDebug("Executing command [" + commandId + " " + command + "] on " + id + " in " + mtms);

      try {
         RMCClassServiceImpl rmcClassSvc = new RMCClassServiceImpl();

         Map scopeMap = new HashMap();
         scopeMap.put("sessionScope", "LC");
         rmcClassSvc.setEnvironment(scopeMap);

         String options = "FILE_PERM=755;FILE_OWNER=0;FILE_GROUP=0";

         CtDataType sdParams[] = { new CtInt32(1), new CtString(mtmsSplit[0]), new CtString(mtmsSplit[1]), new CtString(id),
            new CtInt32(commandId), new CtString(command), new CtString("isf.output"), new CtString(options) };

         Map[] actionResult = rmcClassSvc.invokeAction("runCmdOnPartition", "IBM.ServiceEvent", null, 1, new CtStructuredData(sdParams));

         Map result = extractActionResult(actionResult, "Rc(Cmd)?");

         traceDebug("Action result is " + result);

         int commandRc = getFromRmcMap(result, "Rc", -1);
         int commandCmdRc = getFromRmcMap(result, "RcCmd", -1);

         if (commandRc == 0 && commandCmdRc == 0) {
            return 0;
         }

         traceDebug("Rc -> " + commandRc + "  RcCmd -> " + commandCmdRc);
      } catch (Exception e) {
         traceForce("Exception: " + getStackBacktrace(e));
      }
      return -1;
   }

   protected String getHmcMtms() {
      traceEntry("-> " + getCurrentMethodName());
      LocalHMCGetter localHmcGetter = new LocalHMCGetter();
      return localHmcGetter.getLocalHMCMTMS();
   }

   protected String getHmcNumber() {
      traceEntry("-> " + getCurrentMethodName());
      LocalHMCGetter localHmcGetter = new LocalHMCGetter();
      return localHmcGetter.getLocalHMCNumber();
   }

   protected int executeCommand(String command) throws IOException, InterruptedException {
      return executeCommand(command, true);
   }

   protected int executeCommand(String command, boolean needElevatedPrivileges) throws IOException, InterruptedException {
      traceEntry("-> executeCommand [" + command + "] with sudo: " + needElevatedPrivileges);
      Process process = Runtime.getRuntime().exec("" + (needElevatedPrivileges ? "/opt/esshmc/bin/mmhmccmd " : "") + command);
      int rc = executeCommand(process);
      traceDebug("Command [" + command + "] ended with " + rc);
      if (rc != 0) {
         traceForce("Command [" + command + "] failed: " + rc);
      }
      return rc;
   }

   protected int executeCommand(String[] command) throws IOException, InterruptedException {
      return executeCommand(command, true);
   }

   protected int executeCommand(String[] command, boolean needElevatedPrivileges) throws IOException, InterruptedException {
      traceEntry("-> executeCommand with String [] with sudo: " + needElevatedPrivileges);
      if (command.length < 1) {
         traceForce("No command is specified");
         return -1;
      }

      if (needElevatedPrivileges && "/opt/esshmc/bin/mmhmccmd " != null && "/opt/esshmc/bin/mmhmccmd ".trim().length() > 0) {
         String[] commandAndArgs = new String[command.length+1]; // Add one more element for the user wrapper program
         commandAndArgs[0] = "/opt/esshmc/bin/mmhmccmd ".trim ();
         System.arraycopy(command, 0, commandAndArgs, 1, command.length);
         command = commandAndArgs;
      }
      Process process = Runtime.getRuntime().exec(command);
      int rc = executeCommand(process);
      traceDebug("Command [" + command[0] + "] ended with " + rc);
      if (rc != 0) {
         traceForce("Command [" + command[0] + "] failed: " + rc);
      }
      return rc;
   }

   protected int executeCommand(Process process) throws IOException, InterruptedException {
      process.getOutputStream().close();
      final BufferedReader reader4stdOutput = new BufferedReader(new InputStreamReader(process.getInputStream()));

      // handle standard output in a separate thread
      Thread stdOutputHandlerThread = new Thread(new Runnable() {
         public void run() {
            try {
               String line = null;
               while ((line = reader4stdOutput.readLine()) != null) {
                  traceDebug("  " + line);
               }
            } catch (IOException e) {
               traceDebug("Exception: " + getStackBacktrace(e));
            }
         }
      });
      stdOutputHandlerThread.start();
      final BufferedReader reader4stdError = new BufferedReader(new InputStreamReader(process.getErrorStream()));
      Thread stdErrorHandlerThread = new Thread(new Runnable() {
         public void run() {
            try {
               String line = null;
               while ((line = reader4stdError.readLine()) != null) {
                  traceDebug("  " + line);
               }
            } catch (IOException e) {
               traceDebug("Exception: " + getStackBacktrace(e));
            }
         }
      });
      stdErrorHandlerThread.start();
      process.waitFor();
      stdOutputHandlerThread.join();
      reader4stdOutput.close();
      stdErrorHandlerThread.join();
      reader4stdError.close();
      return process.exitValue();
   }

   protected String[] getCommandOutput(String command, String rawOutputPrefix) throws IOException, InterruptedException {
      return getCommandOutput(command, rawOutputPrefix, true);
   }

   protected String[] getCommandOutput(String command, String rawOutputPrefix, boolean needElevatedPrivileges) throws IOException, InterruptedException {
      traceEntry("-> " + getCurrentMethodName() + " [" + command + "] with sudo: " + needElevatedPrivileges + " pattern: /"
         + (rawOutputPrefix == null ? "<null>" : rawOutputPrefix) + "/");
      Process process = Runtime.getRuntime().exec("" + (needElevatedPrivileges ? "/opt/esshmc/bin/mmhmccmd " : "") + command);
      return getCommandOutput(process, rawOutputPrefix);
   }

   protected String[] getCommandOutput(String[] command, String rawOutputPrefix, boolean needElevatedPrivileges) throws IOException, InterruptedException {
      traceEntry("-> " + getCurrentMethodName() + " String [] with sudo: " + needElevatedPrivileges + " pattern: /"
         + (rawOutputPrefix == null ? "<null>" : rawOutputPrefix) + "/");
      if (needElevatedPrivileges && "/opt/esshmc/bin/mmhmccmd " != null && "/opt/esshmc/bin/mmhmccmd ".trim().length() > 0) {
         String[] commandAndArgs = new String[command.length+1]; // Add one more element for the user wrapper program
         commandAndArgs[0] = "/opt/esshmc/bin/mmhmccmd ".trim ();
         System.arraycopy(command, 0, commandAndArgs, 1, command.length);
         command = commandAndArgs;
      }
      Process process = Runtime.getRuntime().exec(command);
      return getCommandOutput(process, rawOutputPrefix);
   }

	
	/**<p>Method to get the standard output of a shell command with an
	 * optional filter denoted by a regular expression pattern.
	 * @param process the Process instance of the command
	 * @param patternString a regular expression pattern specifying
	 * which of the captured lines are included in the result array, 
	 * or null if the complete captured output is wanted.
	 * @return an array of the captured output lines
	 */
	protected String[] getCommandOutput(final Process process, final String patternString)
	throws IOException, InterruptedException {
		traceEntry("-> " + this.getCurrentMethodName() + " with Process");
		// Close the process' stdinput stream.  Equivalent to hitting CNTL-D
		process.getOutputStream().close() ;
		// Open stdoutput stream so we can read the stuff that is coming at us.
		// We needs to do this first before we even think about waitFor().  
		final BufferedReader reader4stdOutput = new BufferedReader(new InputStreamReader(process.getInputStream())) ;
		final Pattern pattern = (patternString == null) ? null: Pattern.compile(patternString);
		final Vector outputLines = new Vector();
		final Thread outputReader = new Thread(new Runnable () {
			public void run() {
				try {
					String outputLine = null;
					synchronized(outputLines) {
						while ((outputLine = reader4stdOutput.readLine()) != null) {
							traceDebug("  " + outputLine);
							if ((pattern == null) || pattern.matcher(outputLine).lookingAt()) {
								outputLines.add(outputLine);
							}
						}
					}
				} catch (IOException exception) {
					traceDebug("Exception: " + getStackBacktrace(exception));
				}
			}
		});
		outputReader.start() ;
		// Wait for the process to complete.
		process.waitFor() ;
		// wait on the completion of the 'outputReader' thread so we don't proceed until it finishes
		outputReader.join();
		reader4stdOutput.close() ;
		final int exitValue = process.exitValue();
		synchronized(outputLines) {
			traceDebug("Process ended with " + exitValue);
			if (exitValue == 0) {
				traceDebug("  " + outputLines.size() + " line(s) captured");
			} else {
				traceForce("Process failed: " + exitValue);
			}
		}
		return (String[])(outputLines.toArray(new String[0]));
	}
	
	/**<p>Sleep the given seconds.
	 * @return true if the sleep was not interrupted, false otherwise
	 */
	protected boolean sleep(int seconds) {
		traceEntry("-> " + this.getCurrentMethodName() + " " + seconds + " second(s) ...");
		try {
			Thread.sleep(seconds * 1000);
		} catch (InterruptedException exception) {
			traceForce("Exception: " + this.getStackBacktrace(exception));
			return false;
		}
		return true;
	}
	
	/**<p>Method to determine whether the HMC is in the Field Mode or not.
	 * The HMC is in the Lab Mode when the lab mode marker file exists.
	 * @return true if the HMC is in the Field Mode, false if in the Lab Mode
	 */
	protected boolean isHmcInFieldMode() {
		final File file = new File("/opt/esshmc/data/hmclabmode");
		final boolean fileExisted = file.exists();
		final boolean isHmcInFieldMode = !fileExisted;
		traceDebug("isHmcInFieldMode -> " + isHmcInFieldMode + " (file name: " + "/opt/esshmc/data/hmclabmode" +
			"  size: " + (fileExisted ? file.length() : -1L) + ")");
		return isHmcInFieldMode;
	}

	/**<p>Method to copy the contents of the given source file ('fromFile') to
	 * the given destination file ('toFile') at the text line level.
	 * @param fromFile source file to be copied
	 * @param toFile destination file to be copied
	 * @return the result (true for success, false for failure)
	 */
	protected boolean copyFile(final File fromFile, final File toFile) {
		traceEntry("-> " + this.getCurrentMethodName() + " from " + fromFile.getAbsolutePath() + 
				" (size: " + fromFile.length() + ") to " + toFile.getAbsolutePath());
		
		PrintWriter writer = null;
		BufferedReader reader = null;
		try {
			writer = new PrintWriter(new BufferedWriter(new FileWriter(toFile)));
			reader = new BufferedReader(new FileReader(fromFile));
			String lineOfText = null;
			while ((lineOfText = reader.readLine()) != null) {
				writer.println(lineOfText);
			}
			// Closing the writer flushes its buffer
			writer.close();
			writer = null;
			reader.close();
			reader = null;
			// Required to enable overwriting when this is run again.
			this.executeCommand("/bin/chmod 666 " + toFile, false);
			return true;
		} catch (Exception exception) {
			// NOTE: the FileNotFoundException is an instance of Exception too
			traceDebug("Exception: " + this.getStackBacktrace(exception));
			return false;
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				traceDebug("Exception: " + this.getStackBacktrace(exception));
			}
			if (writer != null) {
				writer.close();
			}
		}
	}
	
	/**<p>Method to copy the contents of all the files found under the given source
	 * directory ('fromDirectory') which match to the given regular expression pattern 
	 * to the given destination directory ('toDirectory').
	 * @param fromDirectory source directory whose contents to be copied
	 * @param toDirectory destination directory under which to be copied
	 * @param fileNamePatternString regular expression pattern specifying files to be copied
	 * or null if all the files in the fromDirectory are wanted.
	 * @return the number of files successfully copied
	 */
	protected int copyFiles(File fromDirectory, File toDirectory, String fileNamePatternString) {
		traceEntry("-> " + this.getCurrentMethodName() + " from " + fromDirectory.getAbsolutePath() + 
				" to " + toDirectory.getAbsolutePath() + 
				((fileNamePatternString == null) ? "" : (" pattern: /" + fileNamePatternString + "/")));
		
		final Pattern pattern = ((fileNamePatternString == null) || (fileNamePatternString.length() == 0)) ? 
			null: Pattern.compile(fileNamePatternString);
		int numFilesCopied = 0;
		File[] fileList = fromDirectory.listFiles();
		for (int i = 0; ((fileList != null) && (i < fileList.length)); i++) {
			final File fromFile = fileList[i];
			final String fileName = fromFile.getName();
			if ((pattern != null) && !pattern.matcher(fileName).matches()) {
				traceDebug("Skip copying " + fileName);
				continue;
			}
			final File toFile = new File(toDirectory, fileName);
			final boolean isCopied = this.copyFile(fromFile, toFile);
			if (isCopied) {
				numFilesCopied++; 
			}
		}
		traceEntry("<- " + this.getCurrentMethodName() + " " + numFilesCopied + " file(s) copied");
		return numFilesCopied;
	}

	/**<p>Compose the instances of the formatted file paths.
	 * @param filePathPatterns array of the MessageFormat pattern Strings representing
	 * the absolute paths of the files.
	 * @param parameters the parameter values which replace the placeholders 
	 * of the filePathPatterns to make the actual file paths.
	 * @return the array of the formatted file paths
	 */
	protected String[] composeFilePaths(final String[] filePathPatterns, final String[] parameters){
		final String[] filePaths = new String[filePathPatterns.length];
		for (int i=0; i < filePaths.length; i++) {
			filePaths[i] = MessageFormat.format(filePathPatterns[i], parameters);
		}
        return filePaths;
	}
	
	/**<p>Find the missing files from the given absolute file paths in the HMC file system.
	 * @param filePaths array of the absolute path of the files in the HMC file system.
	 * @param enableAlternativeFileName whether to look for the alternative file name
	 * when the given, preferred file is not found in the HMC file system.
	 * @return the List of the absolute file paths as provided in filePaths which are not found
	 * in the HMC file system
	 */
	protected List findMissingFiles(final String[] filePaths, final boolean enableAlternativeFileName){	
		traceEntry("-> " + this.getCurrentMethodName() + " enableAlternativeFileName: " + enableAlternativeFileName);
		final List missingFilePaths = new LinkedList();
		for (int i = 0; i < filePaths.length; i++) {
			File file = new File(filePaths[i]);
			if (!file.exists()) {
				// the file absent
				traceDebug("Requested file [" + file.getName() + "] at index " + i + " not found");
				boolean isFound = false;
				if (enableAlternativeFileName) {
					// try to get the alternative file
					file = this.getAlternativeFile(file);
					if (file.exists()) {
						// the alternative file found
						traceDebug("Alternative file [" + file.getName() + "] at index " + i + " found");
						isFound = true;
					}
				}
				if (!isFound) {
					missingFilePaths.add(filePaths[i]);
				}
			}
		}
		return missingFilePaths;
	}
	
	/**<p>Copy the set of files from the Media to the HMC file system.
	 * @param fromDirectoryPath parent directory (path string ends with "/") 
	 * of the files in the Media
	 * @param fileNames list of the file names (without paths) in the fromDirectory
	 * @param toDirectoryPath the directory in the HMC file system into which the files are copied
	 * @param numberOfFiles the maximum number of files to be copied.
	 * @param enableAlternativeSourceFileName whether to look for the alternative file name
	 * when the given, preferred source file is not found.
	 * @return the List of the file paths in the Media which could not be copied
	 */
	protected List copyFiles(final String fromDirectoryPath, final String[] fileNames, 
			final String toDirectoryPath, final int numberOfFiles, final boolean enableAlternativeSourceFileName){
		traceEntry("-> " + this.getCurrentMethodName() + " enableAlternativeSourceFileName: " + enableAlternativeSourceFileName);
		final List notFoundFilePaths = new LinkedList();
		// copy at most numberOfFiles files
		for (int i = 0; i < Math.min(fileNames.length, numberOfFiles); i++) {
			final String fromFilePath = fromDirectoryPath + fileNames[i];
			File fromFile = new File(fromFilePath);
			final File toFile = new File(toDirectoryPath, fromFile.getName());
			boolean lookForAlternative = (enableAlternativeSourceFileName && !fromFile.exists());
			if (lookForAlternative) {
				traceDebug(fromFile.getName() + " not found");
				fromFile = this.getAlternativeFile(fromFile);
				traceDebug("copyFiles trying to copy " + fromFile.getName());
			}
			boolean isCopied = fromFile.exists() && this.copyFile(fromFile, toFile);
			if (!isCopied) {
				// a file not copied
				notFoundFilePaths.add(fromFilePath);
			}
		}
		return notFoundFilePaths;
	}

	/**<p>Method to get an alternative file (a File object) for the given File object.
	 * In the name of the source File object, the wild character, 
	 * asterisk '*' is replaced with the under score '_'. 
	 * @param file a source File object which actual file may not exist
	 * @return a resultant File object; it is never null, but the file it denotes
	 * may not exist
	 */
	protected File getAlternativeFile(final File file){
		final File directory = file.getParentFile();
		final String nameOfAlternativeFile = file.getName().replace('*', '_');
		traceEntry("-> " + this.getCurrentMethodName() + " (" + file.getName() + ") -> " +
				nameOfAlternativeFile);
		return new File(directory, nameOfAlternativeFile);
	}
	
	/**<p>Load and mount the Config CD at the given mount point.
	 * The mount is tried up to 3 times if necessary.
     * @param mountPoint the directory path in the local file system where to be mounted.
     * @param volumeLabel the volume label of the media to be mounted, which is shown as an advice to the operator to insert.
	 * @return true for success; false for otherwise
	 */
	protected boolean mountCD(String mountPoint, String volumeLabel) {
		traceEntry("-> " + this.getCurrentMethodName() + " for " + volumeLabel);
		int rc = 0;
		for (int i=0; i<3; i++) {
			// ask the operator to insert the Config CD
			if (!showRequestActionMessage("Insert Config CD", new String[] {volumeLabel})) {
				return false;
			}
			try {
				rc = this.executeCommand("/bin/mount " + mountPoint, false);
				if (rc == 0) {
					// mount succeeded
					break;
				}
			} catch (Exception exception) {
				traceDebug("Exception: " + this.getStackBacktrace(exception));
			}
		}
		if (rc != 0) {
			showErrorMessage("HMC Command failed", new String[] {"/bin/mount " + 
						 mountPoint, Integer.toString(rc)}, true);
			return false;
		}
		return true;
	}

	/**<p>Unmount the Config CD at the given mount point. Convenient method 
	 * for errors that occur in install phase.
     *
     * @param mountPoint the directory path in the local file system where it is mounted.
     * @param volumeLabel the volume label of the media to be unmounted, which is shown as an advice to the operator to remove.
     * @param forceToEject whether to really eject the disk inserted in the CDROM/DVD drive
 	 * @return true for success; false for otherwise
	 */
	protected boolean unmountCD(String mountPoint, String volumeLabel, boolean forceToEject) {
		traceEntry("-> " + this.getCurrentMethodName() + " for " + volumeLabel);
		int rc = -1;
		try {
			// let us make to force unmount
			rc = this.executeCommand("/bin/umount -fl " + mountPoint, true);
			// Ejecting the disk is done only when requested through a parameter.
			if (forceToEject) {
				this.executeCommand("/bin/eject " + mountPoint, false);
			}
		} catch (Exception exception) {
			traceDebug("Exception: " + this.getStackBacktrace(exception));
		}
		if (rc != 0) {
			// the unmount failed
			showErrorMessage("HMC Command failed", new String[] {"/bin/umount " + 
						 mountPoint, Integer.toString(rc)}, true);
		}
		// let us prompt the operator to remove the media
		showRequestActionMessage("Remove Config CD", new String[] {volumeLabel});
		return (rc == 0);
	}

	/**<p>Open a BufferedReader of the file whose path is given.
	 * @param nameOfFileToRead the absolute path name of the file to be opened for read
	 * @param numberOfRetrials the number of trials to open the file 
	 * in case an I/O exception occurs when the file could not be opened.
	 * @param secondsOfWaitBeforeRetrial seconds to wait before 
	 * a retrial to open the file
	 * @return a BufferedReader of the file whose path is given; null for non existence of the file
	 * @see java.io.BufferedReader
	 */
	protected BufferedReader openBufferedReader(final String nameOfFileToRead,
	final int numberOfRetrials, final int secondsOfWaitBeforeRetrial){
		for (int i=0; i < numberOfRetrials; i++) {
			try {
				final File file = new File(nameOfFileToRead);
				final FileReader fileReader = new FileReader(file);
				final BufferedReader bufferedReader = new BufferedReader(fileReader);
				return bufferedReader;
			} catch (FileNotFoundException exception) {
				// the given file does not exist on the media
				traceForce("File not found: " + nameOfFileToRead);
				return null;
			} catch (IOException exception) {
				traceForce("Exception: " + this.getStackBacktrace(exception));
				traceDebug("Retry openBufferedReader [" + (i+1) + "] ...");
				if (!this.sleep(secondsOfWaitBeforeRetrial)) {
					// abort openBufferedReader() if and when the InterruptedException occurs on the sleep()
					return null;
				}
			}
		}
		// Exception was thrown too many times -> give up 
		return null;
	}
	
	/**<p>A convenient method to read a line from the given BufferedReader.
	 * @param reader the BufferedReader from which a line to be read
	 * @return the String of the read line; null for end of file, a null reader or an I/O error
	 */
	protected String readLine(BufferedReader reader) {
		final long startTime = System.currentTimeMillis();
		
		try {
			return ((reader == null)? null: reader.readLine());
		} catch (IOException exception) {
			traceDebug("readLine: " + exception);
			return null;
		} finally {
			final long elapsedTime = System.currentTimeMillis() - startTime;
			traceDebug("Elapsed time for readLine: " + elapsedTime);
		}
	}

	/**<p>A convenient method to close the given BufferedReader.
	 * The reader is possibly null, and in that case, an error message is
	 * traced to indicate it.
	 * @param reader reader to be closed
	 */
	protected void closeBufferedReader(BufferedReader reader) {
		if (reader == null) {
			traceForce("? closeBufferedReader: no BufferedReader is given");
		} else {
			try {
				reader.close();
			} catch (IOException exception) {
				traceForce("closeBufferedReader: " + exception);
			}
		}	
	}
	
	/**<p>Method to find one, if and only if uniquely satisfying, resource 
	 * under the LC scope for the given class name and the resource selection conditions.
	 * @param className resource class name (prepended by the pack name)
	 * @param selectionConditions the String in a special form conforming 
	 * to the language spec of the resource service conditions, 
	 * which selects the target resources, or null to select the all
	 * resources of the given class.
	 * @return the RMCResourceServiceDataBean instance of the selected resource; 
	 * null for no or multiple resources satisfying selectionConditions
	 */
	protected RMCResourceServiceDataBean findSingleResource(final String className, 
		final String selectionConditions) {
		return this.findSingleResource(className, selectionConditions, 
		"LC_SCOPE", false, true, "");
	}

	/**<p>Method to find one, if and only if uniquely satisfying, resource 
	 * for the given class name, the resource selection conditions and the scope sessionScope.
	 * @param className resource class name (prepended by the pack name)
	 * @param selectionConditions the String in a special form conforming 
	 * to the language spec of the resource service conditions, 
	 * which selects the target resources, or null to select the all
	 * resources of the given class.
	 * @param sessionScope LC_SCOPE, SR_SCOPE or DM_SCOPE.
	 * @param includeDynamic whether to select dynamic resources as well
	 * @return the RMCResourceServiceDataBean instance of the selected resource; 
	 * null for no or multiple resources satisfying selectionConditions
	 */
	protected RMCResourceServiceDataBean findSingleResource(final String className, 
							final String selectionConditions, final String sessionScope,
							final boolean includeDynamic) {
		return this.findSingleResource(className, selectionConditions, 
				sessionScope, includeDynamic, true, "");
	}

	/**<p>Method to find one, if and only if uniquely satisfying, resource 
	 * for the given class name, the resource selection conditions and the scope sessionScope.
	 * @param className resource class name (prepended by the pack name)
	 * @param selectionConditions the String in a special form conforming 
	 * to the language spec of the resource service conditions, 
	 * which selects the target resources, or null to select the all
	 * resources of the given class.
	 * @param sessionScope LC_SCOPE, SR_SCOPE or DM_SCOPE.
	 * @param includeDynamic whether to select dynamic resources as well
	 * @param logExceptionFlag whether to log an exception in debug mode using the traceException() method
	 * @param prefixForLogException  if logExceptionFlag is true, log with this prefix.  
	 * @return the RMCResourceServiceDataBean instance of the selected resource; 
	 * null for no or multiple resources satisfying selectionConditions
	 */
	protected RMCResourceServiceDataBean findSingleResource(final String className, 
							final String selectionConditions, final String sessionScope,
							final boolean includeDynamic, 
							final boolean logExceptionFlag, final String prefixForLogException) {
		final Collection resources = this.findAllResources(className, selectionConditions, 
		sessionScope, includeDynamic, logExceptionFlag, prefixForLogException);
		if ((resources != null) && (resources.size() == 1)) {
			return (RMCResourceServiceDataBean) resources.iterator().next();
		} 
		traceForce("None or multiple resources of " + className + 
				" satisfying [" + selectionConditions + "]");
		return null;
	}
	
	/**<p>Method to find resources under the LC scope
	 * for the given class name and the resource selection conditions.
	 * @param className resource class name (prepended by the pack name)
	 * @param selectionConditions the String in a special form conforming 
	 * to the language spec of the resource service conditions, 
	 * which selects the target resources, or null to select the all
	 * resources of the given class.
	 * @return the Collection of the RMCResourceServiceDataBean
	 * instances of the selected resources.
	 */
	protected Collection findAllResources(final String className, 
							final String selectionConditions) {
		return this.findAllResources(className, selectionConditions, 
		"LC_SCOPE", false, true, "");
	}

	/**<p>Find all the resources of the given class satisfying the given selection 
	 * conditions with scope sessionScope.
	 * @param className resource class name (prepended by the pack name)
	 * @param selectionConditions the String in a special form conforming 
	 * to the language spec of the resource service conditions, 
	 * which selects the target resources, or null to select the all
	 * resources of the given class.
	 * @param sessionScope LC_SCOPE, SR_SCOPE or DM_SCOPE.
	 * @param includeDynamic whether to select dynamic resources as well
	 * @return the Collection of the RMCResourceServiceDataBean
	 * instances of the selected resources.
	 */
	protected Collection findAllResources(final String className, 
							final String selectionConditions, final String sessionScope, 
							final boolean includeDynamic) {
		return this.findAllResources(className, selectionConditions, 
				sessionScope, includeDynamic, true, "");
	}
	
	/**<p> Find the resource objects for the given class name and the resource 
	 * selection conditions with a specified sessionScope. 
	 * @param className resource class name (prepended by the pack name)
	 * @param selectionConditions the String in a special form conforming 
	 * to the language spec of the resource service conditions, 
	 * which selects the target resources, or null to select the all
	 * resources of the given class.
	 * @param sessionScope LC_SCOPE, SR_SCOPE or DM_SCOPE.
	 * @param includeDynamic whether to select dynamic resources as well
	 * @param logExceptionFlag whether to log an exception in debug mode using the traceException() method
	 * @param prefixForLogException  if logExceptionFlag is true, log with this prefix.  
	 * @return the Collection of the RMCResourceServiceDataBean
	 * instances of the selected resources.
	 */
	protected Collection findAllResources(final String className, 
							final String selectionConditions, final String sessionScope, 
							final boolean includeDynamic, final boolean logExceptionFlag, 
							final String prefixForLogException) {
		traceEntry("-> " + this.getCurrentMethodName() + " of " + className + 
				" satisfying [" + ((selectionConditions == null)? "<none>": selectionConditions) + "]");
		
		Collection resources = null;
		try {
			final RMCResourceServiceImpl rmcResourceService = new RMCResourceServiceImpl();
			
			// setEnvironment() 
			final HashMap selectAttrs = new HashMap();
			
			selectAttrs.put("className", className);
			if (sessionScope.equalsIgnoreCase("LC_SCOPE")) {
				selectAttrs.put("sessionScope", "LC");
			} else if (sessionScope.equalsIgnoreCase("SR_SCOPE")) {
				selectAttrs.put("sessionScope", "SR");
			} else if (sessionScope.equalsIgnoreCase("DM_SCOPE")){
				selectAttrs.put("sessionScope", "DM");
			}
			rmcResourceService.setEnvironment(selectAttrs);
	        
			// gets the Vector of the resources, by the Criteria
			final Vector resourceScopes = new Vector();
			resourceScopes.addElement("Static");
			if (includeDynamic) {
				resourceScopes.addElement("Dynamic");
			}
			resources = ((selectionConditions == null) || (selectionConditions.trim().length() == 0)) ?
				rmcResourceService.findAll(resourceScopes, null):
				rmcResourceService.findByCriteria(selectionConditions, 
						resourceScopes, null);
			if (resources == null) {
				traceDebug("No resources of " + className + 
						" satisfying [" + ((selectionConditions == null)? "<none>": selectionConditions) + "] found");
			} else {
				traceDebug("Resource(s) of " + className + 
						" satisfying [" + ((selectionConditions == null)? "<none>": selectionConditions) + 
						" -> " + resources.size() + " found");
				final Collection validResources = new LinkedList();
				for(Iterator iterator = resources.iterator(); iterator.hasNext();) {
					// Iterate all the resource instances found
					final RMCResourceServiceDataBean resource = (RMCResourceServiceDataBean)iterator.next();
					final Vector rmcErrors = resource.getErrors();
					if ((rmcErrors == null) || (rmcErrors.size() == 0)) {
						validResources.add(resource);
					} else {
						traceDebug("Invalid Resource found for " + className);
						for (int i = 0; i < rmcErrors.size(); i++) {
							final RMCErrorInfo rmcErrorInfo = (RMCErrorInfo) rmcErrors.elementAt(i);
							traceDebug("  RMC Error: " + rmcErrorInfo.getErrorId() +
							 		" [" + rmcErrorInfo.getErrorMessage() + "]");
						}
					}
				}
				traceDebug("Valid resource(s) of " + className + 
						" satisfying [" + ((selectionConditions == null)? "<none>": selectionConditions) + 
						" -> " + validResources.size() + " found");
				resources = validResources;
			}
		} catch (Exception exception) {
			this.traceException(exception, logExceptionFlag, prefixForLogException);
			resources = null;
		}
	    return resources;
	}

	/**<p> Get the String value of the property prop of the given
	 * resource object.
	 * @param resource a RMCResourceServiceDataBean instance acquired from the Resource Management Core 
	 * @param property property key used on queries issued against RMC 
	 * @param defaultValue value used in case of the exception caused
	 * by the absense of the property
	 * @return value of the property if its Data type is the expected String, otherwise 
	 * defaultValue is returned.
	 */
	protected String getProperty(final RMCResourceServiceDataBean resource, final String property, 
	  final String defaultValue)
	{
		return this.getProperty(resource, property, defaultValue, true, "");
	}

	/**<p> Get the String value of the property prop of the given
	 * resource object.
	 * @param resource a RMCResourceServiceDataBean instance acquired from the Resource Management Core 
	 * @param property property key used on queries issued against RMC 
	 * @param defaultValue value used in case of the exception caused
	 * by the absense of the property
	 * @param logExceptionFlag whether to log an exception in debug mode using the traceException() method
	 * @param prefixForLogException  if logExceptionFlag is true, log with this prefix.  
	 * @return value of the property if its Data type is the expected String, otherwise 
	 * defaultValue is returned.
	 */
	protected String getProperty(final RMCResourceServiceDataBean resource, final String property, 
	  final String defaultValue, final boolean logExceptionFlag, 
	  final String prefixForLogException)
	{
		String property_value = defaultValue;
		try {
			property_value = ((CtString) resource.getProperty(property)).getData();
		} catch (Exception exception) {
			this.traceException(exception, logExceptionFlag, prefixForLogException);
		}
	    return property_value;
	}
	
	/**<p> Get the int value of the property prop of the given
	 * resource object.
	 * @param resource a RMCResourceServiceDataBean instance acquired from the Resource Management Core 
	 * @param property property key used on queries issued against RMC 
	 * @param defaultValue value used in case of the exception caused
	 * by the absense of the property
	 * @return value of the property if its Data type is the expected int, otherwise 
	 * defaultValue is returned.
	 */
	protected int getProperty(final RMCResourceServiceDataBean resource, final String property, 
	  final int defaultValue)
	{
		return this.getProperty(resource, property, defaultValue, true, "");
	}

	/**<p> Get the int value of the property prop of the given
	 * resource object.
	 * @param resource a RMCResourceServiceDataBean instance acquired from the Resource Management Core 
	 * @param property property key used on queries issued against RMC 
	 * @param defaultValue value used in case of the exception caused
	 * by the absense of the property
	 * @param logExceptionFlag whether to log an exception in debug mode using the traceException() method
	 * @param prefixForLogException  if logExceptionFlag is true, log with this prefix.  
	 * @return value of the property if its Data type is the expected int, otherwise 
	 * defaultValue is returned.
	 */
	protected int getProperty(final RMCResourceServiceDataBean resource, final String property, 
	  final int defaultValue, final boolean logExceptionFlag, 
	  final String prefixForLogException)
	{
		int property_value = defaultValue;
		try {
			property_value = ((CtInt32) resource.getProperty(property)).getData();
		} catch (Exception exception) {
			this.traceException(exception, logExceptionFlag, prefixForLogException);
		}
	    return property_value;
	}
	
	/**<p> Get the long value of the property prop of the given
	 * resource object.
	 * @param resource a RMCResourceServiceDataBean instance acquired from the Resource Management Core 
	 * @param property property key used on queries issued against RMC 
	 * @param defaultValue value used in case of the exception caused
	 * by the absense of the property
	 * @return value of the property if its Data type is the expected unsigned 32 bit integer, otherwise 
	 * defaultValue is returned.
	 */
	protected long getProperty(final RMCResourceServiceDataBean resource, final String property, 
	  final long defaultValue)
	{
		return this.getProperty(resource, property, defaultValue, true, "");
	}

	/**<p> Get the long value of the property prop of the given
	 * resource object.
	 * @param resource a RMCResourceServiceDataBean instance acquired from the Resource Management Core 
	 * @param property property key used on queries issued against RMC 
	 * @param defaultValue value used in case of the exception caused
	 * by the absense of the property
	 * @param logExceptionFlag whether to log an exception in debug mode using the traceException() method
	 * @param prefixForLogException  if logExceptionFlag is true, log with this prefix.  
	 * @return value of the property if its Data type is the expected unsigned 32 bit integer, otherwise 
	 * defaultValue is returned.
	 */
	protected long getProperty(final RMCResourceServiceDataBean resource, final String property, 
	  final long defaultValue, final boolean logExceptionFlag, 
	  final String prefixForLogException)
	{
		long property_value = defaultValue;
		try {
			property_value = ((CtUint32) resource.getProperty(property)).getData().longValue();
		} catch (Exception exception) {
			this.traceException(exception, logExceptionFlag, prefixForLogException);
		}
	    return property_value;
	}
	
	/**<p> Get all the properties of the given resource object.
	 * @param resource a RMCResourceServiceDataBean instance acquired from the Resource Management Core 
	 * @return the Map of the property names to their values converted by getAsJavaNativeObjectValue(),
	 * or null if the resource has no properties.
	 */
	protected Map getProperties(final RMCResourceServiceDataBean resource) {
		final Map propertyMap = resource.getProperties();
		if (propertyMap != null) {
			final Iterator propertyNames = propertyMap.keySet().iterator();
			while (propertyNames.hasNext()) {
				final String propertyName = (String)propertyNames.next();
				propertyMap.put(propertyName, this.getAsJavaNativeObjectValue((CtDataType) propertyMap.get(propertyName)));
			}
			return propertyMap;
		} else {
			return propertyMap;
		}
	}
	
	/**<p> Get the values of the properties whose names are the keys of the given Map.
	 * @param resource a RMCResourceServiceDataBean instance acquired from the Resource Management Core 
	 * @param propertyMap property keys used on queries issued against RMC. Values are replaced with the values found in properties.
	 * @return propertyMap with the values converted by getAsJavaNativeObjectValue().
	 */
	protected Map getProperties(final RMCResourceServiceDataBean resource, final Map propertyMap) {
		Vector vprops = new Vector(propertyMap.size());
		Iterator iter = propertyMap.keySet().iterator();
		while (iter.hasNext()){
			vprops.add((String)iter.next());
		}
		final Map properties = resource.getProperty(vprops);
		if (properties != null) {
			final Iterator propertyNames = properties.keySet().iterator();
			while (propertyNames.hasNext()) {
				final String propertyName = (String)propertyNames.next();
				propertyMap.put(propertyName, this.getAsJavaNativeObjectValue((CtDataType) properties.get(propertyName)));
			}
			return propertyMap;
		} else {
			return propertyMap;
		}
	}
	
	/**<p> Set the value of a property of the given resource object.
	 * @param resource a RMCResourceServiceDataBean instance acquired from the Resource Management Core 
	 * @param propertyName property key used on queries issued against RMC
	 * @param propertyValue the int representing the value of the property whose name is given by propertyName.
	 * @return whether the property value has been successfully set (true) or not (false).
	 */
	protected boolean setPropertyValue(final RMCResourceServiceDataBean resource, final String propertyName, final int propertyValue) {
			traceEntry("-> " + this.getCurrentMethodName() + " " + propertyName + " -> " + propertyValue);
			try {
				final RMCResourceServiceImpl rmcResourceService = new RMCResourceServiceImpl();
				final Map pendingProperties = new HashMap();
				pendingProperties.put(propertyName, new CtInt32(propertyValue));
				resource.storePendingChanges(pendingProperties);
				rmcResourceService.setProperties(resource, null);
				return true;
			} catch (Exception exception) {
				traceForce("Exception: " + this.getStackBacktrace(exception));
				return false;
			}
	}
	
	

	/**<p> Set the value of a property of the given resource object.
	 * @param resource a RMCResourceServiceDataBean instance acquired from the Resource Management Core 
	 * @param propertyName property key used on queries issued against RMC
	 * @param propertyValue the String representing the value of the property whose name is given by propertyName.
	 * @return whether the property value has been successfully set (true) or not (false).
	 */
	protected boolean setPropertyValue(final RMCResourceServiceDataBean resource, final String propertyName,  final String propertyValue) {
			traceEntry("-> " + this.getCurrentMethodName() + " " + propertyName + " -> " + propertyValue);
			try {
				final RMCResourceServiceImpl rmcResourceService = new RMCResourceServiceImpl();
				final Map pendingProperties = new HashMap();
				pendingProperties.put(propertyName, new CtString(propertyValue));
				resource.storePendingChanges(pendingProperties);
				rmcResourceService.setProperties(resource, null);
				return true;
			} catch (Exception exception) {
				traceForce("Exception: " + this.getStackBacktrace(exception));
				return false;
			}
	}
	
	
	/**<p> Get the corresponding Java native object value of the given RMC data value.
	 * @param pm CtDataType wrapper object to be converted to the corresponding Object which wraps a Java native object value.
	 * @return converted Object if pm is a CtString, a CtInt32 or a CtUint32, or pm itself otherwise.
	 */
	protected Object getAsJavaNativeObjectValue(final CtDataType pm) {
		if (pm != null) {
			if (pm instanceof CtString) {
				final String s = ((CtString) pm).getData();
				return s;
			} else if (pm instanceof CtInt32) {
				final int i = ((CtInt32) pm).getData();
				return new Integer(i);
			} else if (((Object) pm) instanceof CtUint32) {
				final long l = ((CtUint32) (Object) pm).getData().longValue();
				return new Long(l);
			} else {
				System.out.println("? Unknown Datatype: " + pm.getClass().getName());
				return pm;
			}
		} else {
			return null;
		}

	}

	/**<p>Invoke an action of the given resource and return its return code.
	 * 
	 * @param resource the resource on which the action is invoked
	 * @param resourceClassName resource class name of the resource type to invoke the action
	 * @param actionName name of the action to be invoked
	 * @param isDM whether the action is performed at the DM session scope (true) or at the SR scope (false)
	 * @param args arguments as an input to the resource action 
	 * @param outputName regular expression of the names of the output items to be extracted
	 * @param outputs receives the extracted output items, if not null
	 * @return the return code of the action invoked; -1 on failure
	 */
	protected int invokeResourceAction(final RMCResourceServiceDataBean resource, final String resourceClassName,
	 final String actionName, final boolean isDM, final CtStructuredData args,
	 final String outputName, final Properties outputs){
		int actionReturnCode = -1;
	    try {
	    	final RMCResourceServiceImpl rmcResourceService = new RMCResourceServiceImpl();
			final HashMap selectAttrs = new HashMap();
			selectAttrs.put("className", resourceClassName);
			selectAttrs.put("sessionScope", isDM? "DM": "SR");
			rmcResourceService.setEnvironment(selectAttrs);
			final RMCResourcePrimaryKeyImpl key = (RMCResourcePrimaryKeyImpl)resource.getPrimaryKey();
			
			// for confirmation and debugging purpose
			traceForce(actionName);
			
			// Performs the necessary task by the given input and output
			final Map[] resultArray = rmcResourceService.invokeAction(actionName, key, args);
			
			if (resultArray == null) {
				traceDebug(actionName + " returned null result");
				return actionReturnCode;
			} else {
				// Extract only the return code and the interested output items
				final Map results = extractActionResult(resultArray, outputName + "|[rR]eturnCode");
				if (!results.isEmpty()) {
					if (outputs != null){	
						outputs.putAll(results);
					}
					final CtInt32 returnCode = (CtInt32)results.get("returnCode");
					if (returnCode != null) {
						traceDebug(actionName + " (" + returnCode + ") " + results);
						return returnCode.getData();
					} else {
						return actionReturnCode;
					}
				} else {
					traceDebug("Neither /" + outputName + "/ nor \"returnCode\" found");
					return actionReturnCode;
				}
			}
		} catch (Exception exception) {
			traceDebug("Exception: " + this.getStackBacktrace(exception));
			return actionReturnCode;
		}	
		
	}
	
	/**<p>Method to extract interested output items from the given 
	 * result of the Resource action invocation.
	 * @param actionResult result of the Resource action invocation 
	 * @param memberNamePattern regular expression String representing
	 * the pattern of the names of the members which are interested 
	 * to the caller of this method.
	 * @return Map representing the name-value pairs of the members whose names
	 * match to the given namePattern; note if there is no member in actionResult
	 * whose names match to the given namePattern, this method just returns an
	 * empty Map; null if actionResult is null.  
	 */
	protected Map extractActionResult(final Map[] actionResult, final String memberNamePattern) {
		traceEntry("-> " + this.getCurrentMethodName() + "  names pattern: " + memberNamePattern);
		if (actionResult == null) {
			traceDebug("Action result is null");
			return null;
		}
		final Pattern pattern = Pattern.compile(memberNamePattern);
		final Map extractedResult = new HashMap();
		for (int i = 0; i < actionResult.length; i++) {
			for (final Iterator iter = actionResult[i].entrySet().iterator(); iter.hasNext(); ) {
				final Map.Entry entry = (Map.Entry)iter.next();
				// logging for specification support and debug purpose
				final String memberName = (String)entry.getKey();
				traceDebug("   " + memberName + " -> [" + entry.getValue() + "]");
				if (pattern.matcher(memberName).matches()) {
					// the name of the member matches to the pattern
					traceDebug(" * " + memberName + " extracted as " + entry.getValue().getClass().getName());
					// We leave the value of the member as the original form which
					// was taken from the Action result. The caller may extract
					// the interested data from the value depending on its structure.
					extractedResult.put(memberName, entry.getValue());
				}
			}
		}
		return extractedResult;
	}
	
	/**< Setter of the default value of the message title ID 
	 * which is used by the messaging system.
	 * @param title the message title ID which is used for a while
	 */
	protected void setMessageDefaultTitleID(final String title) {
		traceEntry("-> " + this.getCurrentMethodName() + "  to " + title);
		this._messageDefaultTitleID = title;
	}
	
	/**< Show a message in a popup window for which the message title
	 * is set to the Installer's message title property.
	 * @param message the message (its resource key) to be expressed with
	 * @param arguments the array of the String as argument for the message
	 */
	protected void showGeneralMessage(final String message, final Object[] arguments) {
		this.showGeneralMessage(_messageDefaultTitleID, message, arguments);
	}

    protected void showGeneralMessage(String titleID, String messageID, Object[] params) {
        String sTitle = getPanelTitle(titleID);
        String sMessage = getCompositeMessageID(messageID, params);

        traceEntry("-> " + getCurrentMethodName()
                + " (" + messageID + ") " + sMessage
                + " for [" + titleID + "]");

        hideBusyActivityDialog();

        try {
            _guiProxy.showGeneralMsg(sTitle, sMessage, "ESFWSFI");
        } catch (PanelDisplayException e) {
            traceForce("Exception: " + getStackBacktrace(e));
        }
    }

    protected boolean showConfirmMessage(String messageID, Object[] params) {
        return showConfirmMessage(_messageDefaultTitleID, messageID, params);
    }

    protected boolean showConfirmMessage(String titleID, String messageID, Object[] params) {
        String sTitle = getPanelTitle(titleID);
        String sMessage = getCompositeMessageID(messageID, params);

        traceEntry("-> " + getCurrentMethodName()
                + " (" + messageID + ") " + sMessage
                + " for [" + titleID + "]");

        hideBusyActivityDialog();

        try {
            boolean b = _guiProxy.showConfirmMsg(sTitle, sMessage, "ESFWSFI");
            return b;
        } catch (PanelDisplayException e) {
            traceForce("Exception: " + getStackBacktrace(e));
        }

        return false;
    }

    protected void showErrorMessage(String messageID, Object[] params, boolean b) {
        String sTitle = getPanelTitle(_messageDefaultTitleID);
        String sMessage = getCompositeMessageID(messageID, params);

        traceEntry("-> " + getCurrentMethodName()
                + " (" + messageID + ") " + sMessage);
        hideBusyActivityDialog();

        try {
            _guiProxy.showErrorMsg(sTitle, sMessage, "ESFWSFI", b);
        } catch (PanelDisplayException e) {
            traceForce("Exception: " + getStackBacktrace(e));
        }
    }

    boolean showInputDialog(String messageID, Object[] params,
            String[] labels, Map output) {
        traceEntry("-> " + getCurrentMethodName() + " for " + messageID);
        hideBusyActivityDialog();

        String sTitle = getPanelTitle(_messageDefaultTitleID);
        String sMessage = getCompositeMessageID(messageID, params);
        try {
            String[] _labels = new String[labels.length];
            for (int i = 0; i < labels.length; i++) {
                _labels[i] = getCompositeMessageID(labels[i], null);
            }
            String[] inputs = _guiProxy.showInputDlg(sTitle, sMessage, _labels, "ESFWSFI");
            if (inputs == null) {
                return false;
            }

            // copy it to the output
            for (int i = 0; i < labels.length; i++) {
                output.put(labels[i], inputs[i]);
                traceDebug(" [" + labels[i] + "] -> [" + inputs[i] + "]");
            }

            return true;
        } catch (PanelDisplayException e) {
            traceForce("Exception: " + getStackBacktrace(e));
        }
        return false;
    }

    boolean showRequestActionMessage(String messageID, Object[] params) {
        return showRequestActionMessage(_messageDefaultTitleID, messageID, params);
    }

    boolean showRequestActionMessage(String titleID, String messageID, Object[] params) {
        String sMessage = getCompositeMessageID(messageID, params);

        traceEntry("-> " + getCurrentMethodName()
                + " (" + messageID + ") " + sMessage
                + " for [" + titleID + "]");

        hideBusyActivityDialog();

        Map settings = new HashMap();

        settings.put("action_pCaption", getPanelTitle(titleID));
        settings.put("action2_msg", sMessage);
        settings.put("action2_option", new String[]{});

        String continueMessage = getCompositeMessageID("Continue", null);
        settings.put("action2_button", new String[]{continueMessage});

        try {
            Map response = _guiProxy.displayPanel("action2", settings, null);
            traceDebug("Response: " + response);

            String s = (String) response.get("action2_button");
            return s.equalsIgnoreCase("button1");
        } catch (PanelDisplayException e) {
            traceForce("Exception: " + getStackBacktrace(e));
        }
        return false;
    }

    protected void showBusyActivityDialog(String titleID, String messageID, Object[] params) {
        String sMessage = getCompositeMessageID(messageID, params);

        traceEntry("-> " + getCurrentMethodName()
                + " (" + messageID + ") " + sMessage);

        try {
            _guiProxy.startBusyDlg(titleID, sMessage, null);
            _busyDialogShown = true;
        } catch (PanelDisplayException e) {
            traceForce("Exception: " + getStackBacktrace(e));
        }
    }

    protected void hideBusyActivityDialog() {
        traceEntry("-> " + getCurrentMethodName() + " busyDialogShown: " + _busyDialogShown);
        if (!_busyDialogShown) {
            return;
        }

        try {
            _guiProxy.endBusyDlg(null);
            _busyDialogShown = false;
        } catch (PanelDisplayException e) {
            traceForce("Exception: " + getStackBacktrace(e));
        }
    }

    protected boolean performActionWithBusyDialog(String titleID, String messageID, Object[] params,
            Action action) {
        traceEntry("-> " + getCurrentMethodName() + "  " + messageID + " for [" + titleID + "]");

        try {
            showBusyActivityDialog(titleID, messageID, params);
            return action.perform();
        } catch (Exception e) {
            traceForce("Exception: " + getStackBacktrace(e));
            return false;
        } finally {
            hideBusyActivityDialog();
        }
    }

    boolean askUserToOpenVirtualTerminalForPartitionAndWait(String partitionName) {
        traceEntry("-> " + getCurrentMethodName() + " for " + partitionName);
        String sMessage = getCompositeMessageID("VT Message", new String[]{partitionName});
        Map settings = new HashMap();

        settings.put("action2_title", getPanelTitle("ESFWSFI.title.VT"));
        settings.put("action2_msg", sMessage);
        settings.put("action2_option", new String[]{});
        String success = getCompositeMessageID("Success", null);
        String failure = getCompositeMessageID("Failure", null);
        settings.put("action2_button", new String[]{success, failure});

        try {
            Map response = _guiProxy.displayPanel("action2", settings, null);
            traceDebug("Response: " + response);
            String s = (String) response.get("action2_button");
            return s.equalsIgnoreCase("button1");
        } catch (PanelDisplayException e) {
            traceForce("Exception: " + getStackBacktrace(e));
            return false;
        }

    }

    protected String getPanelTitle(String messageID) {
        return ((String[]) _messagesMap.get(messageID))[1];
    }

    protected String getCompositeMessageID(String messageID, Object[] params) {
        String[] s = (String[]) _messagesMap.get(messageID);

        if (s != null && s.length == 3) {
            StringBuffer sb = new StringBuffer();
            sb.append(s[1]);

            // parameters follow "^" and are separated by "|"
            if (params != null && params.length != 0) {
                sb.append("^");
                sb.append(params[0]);
                for (int i = 1; i < params.length; i++) {
                    sb.append("|").append(params[i]);
                }
                return sb.toString();
            } else {
                return sb.toString();
            }

        } else {
            return "Message Not found for [" + messageID + "]";
        }
    }

    protected static String getMessageFromResourceBundle(String messageID, String defaultValue) {
        try {
            if (MessagesResourceBundle == null) {
                MessagesResourceBundle = ResourceBundle.getBundle(
                        "com.ibm.esshmc.common.MMTextResource");
            }

            if (MessagesResourceBundle == null) {
                return defaultValue;
            }

            String s = MessagesResourceBundle.getString(messageID);
            return s;
        } catch (MissingResourceException e) {
            Trace.trace("ESFWSFID", e.getMessage());
        } catch (Exception e) {
            Trace.trace("ESFWSFID", e.getMessage());
        }

        return defaultValue;
    }

    protected String getFromMap(Map map, String key, String defaultValue) {
        String s = defaultValue;

        try {
            s = (String) map.get(key);
        } catch (Exception e) {
        }

        if (s != null) {
            return s;
        } else {
            return defaultValue;
        }
    }

    protected int getFromRmcMap(Map map, String key, int defaultValue) {
        int s = defaultValue;

        try {
            s = ((CtInt32) map.get(key)).getData();
        } catch (Exception e) {
        }

        return s;
    }

    // call this method to short-out the level 1 trace call
    protected void traceEntry(String msg) {
        if (Trace.LEVEL >= 1) {
            callTrace("ESFWSFIT", msg);
        }
    }

    protected void traceForce(String msg) {
        callTrace("ESFWSFIF", msg);
    }

    protected void traceDebug(String msg) {
        callTrace("ESFWSFID", msg);
    }

    protected void traceException(Exception e, boolean printStack, String msg) {
        if (msg == null) {
            msg = "";
        }

        callTrace("ESFWSFID", msg + "Exception: "
                + (printStack ? getStackBacktrace(e) : e.getMessage()));
    }

    protected void callTrace(String prefix, String msg) {
        if (_traceIncludeCallers) {
            msg = msg + " (" + getCurrentSourceLine(2, 3) + ")";
        }

        Trace.trace(prefix, msg);

        if (UseEssHmcTraceUtility) {
            return;
        }

        if (TraceFileName != null && TraceFileName.length() > 0) {
            if (_traceOutput == null) {
                try {
                    File f = new File(TraceFileName);
                    // keep one previous trace file once the current one grows too large
                    if (f.exists() && f.length() >= 1000000L) {
                        String newFile = TraceFileName + ".last";
                        if (!f.renameTo(new File(newFile))) {
                            Trace.trace("ESFWSFIF", "Failed to rename "
                                    + TraceFileName + " to " + newFile);
                            f.delete();
                        }
                    }
                    _traceOutput = new PrintWriter(new FileWriter(f, true));
                    _traceOutput.println("Appended at " + new Date() + "\n");
                    executeCommand("/bin/chmod 666 " + TraceFileName, false);
                    System.out.println("Trace is written to " + TraceFileName);
                    Trace.trace("ESFWSFID", "Trace is written to " + TraceFileName);
                } catch (Exception e) {
                    System.out.println("Exception: " + getStackBacktrace(e));
                    Trace.trace("ESFWSFID", "Exception: " + getStackBacktrace(e));
                }
            }

            if (_traceOutput != null) {
                _traceOutput.println(_traceTimeStampFormat.format(new Date()) + " " + msg);
                _traceOutput.flush();
            }
        }
    }

    protected String getStackBacktrace(Exception e) {
        CharArrayWriter caw = new CharArrayWriter();
        e.printStackTrace(new PrintWriter(caw));
        return caw.toString();
    }

    protected String getCurrentSourceLine(int depth, int duration) {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        depth++;

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < duration; i++) {
            if (depth < stackTraceElements.length) {
                StackTraceElement e = stackTraceElements[depth];
                if (i == 0) {
                    sb.append("at line ");
                } else {
                    sb.append("; called at ");
                }
                sb.append(e.getLineNumber()).append(" in ").append(e.getMethodName());
            } else {
                continue;
            }

            depth++;
        }
        return sb.toString();
    }

    protected String getCurrentMethodName() {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement e = stackTraceElements[1];

        return e.getMethodName();
    }

    private void showStorageFacilityPartitions(RMCResourceServiceDataBean _resourceManager) {
        traceEntry("-> " + getCurrentMethodName());
        Collection partitions = findAllResources(
                "IBM.EssStorageFacilityPartition",
                "storageFacilityMTMS==\""
                        + StorageFacilityManager.getStorageFacilityMTMS(_resourceManager)
                        + "\"");

        boolean temp = _traceIncludeCallers;
        _traceIncludeCallers = false;
        int count = 0;
        for (Iterator iter = partitions.iterator(); iter.hasNext(); count++) {
            RMCResourceServiceDataBean b = (RMCResourceServiceDataBean) iter.next();
            int osInstalledState = getOsInstalledState(b);

            traceDebug(" [" + (count + 1) + "] " + StorageFacilityManager.getLparName(b)
                    + "  " + osInstalledState + "  " + getPartitionState(b));

        }
        _traceIncludeCallers = temp;
    }

    public static void main(String[] args) {
        boolean bGenerateMessages = false;
        String filePath = "/tmp/isf-messages.properties";

        if (args.length == 0) {
            bGenerateMessages = true;
        }

        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.startsWith("--mess")) {
                TraceFileName = "";
                bGenerateMessages = true;

                i++;
                if (i < args.length) {
                    filePath = args[i];
                }
            } else if (a.startsWith("--ver")) {
                TraceFileName = "";
                System.out.println("Storage Facility Installer [Version "
                        + " CMVC: 126367 "
                        + " Updated: 2005/01/18 (001) by dev1]");
                System.out.println(RUNTIME_SETTING);

                String lastUpdated = getMessageFromResourceBundle("ESFWSFI.version.lastUpdateOn", "<none>");
                String sourceVersion = getMessageFromResourceBundle("ESFWSFI.version.javaSource", "<none>");
                String messageCount = getMessageFromResourceBundle("ESFWSFI.version.messagesCount", "<none>");

                System.out.println("Messages Resource Bundle Version: " + lastUpdated);
                System.out.println("    Base Java Source Version: " + sourceVersion);
                System.out.println("    Number of messages: " + messageCount);
            } else if (a.startsWith("--")) {
                System.out.println("Unknown option [" + a + "]");
                System.exit(1);
            }
        }

        if (bGenerateMessages) {
            createMessagesFile(filePath);
        }
    }

    protected static void createMessagesFile(String messagesFilePath) {
        System.out.println("Storage Facility Installer [Version "
                + " CMVC: 126367 "
                + " Updated: 2005/01/18 (001) by dev1]");

        Properties p = new Properties();
        String[][] t = MessagesTable;

        for (int i = 0; i < t.length; i++) {
            String[] entry = t[i];
            if (entry.length != 3) {
                System.out.println("Malformed MessagesTable entry at " + i);
                continue;
            }
            String value = entry[2];

            // special case- compose MessagesCount
            if (entry[1].equals("ESFWSFI.version.messagesCount")) {
                value = Integer.toString(t.length);
            } // Compose value if the key has no dotted prefix
            else if (!entry[1].matches("\\w+\\..*")) {
                value = composeMessageBodyInResourceBundle(entry[1], entry[2]);
            }

            String s = (String) p.getProperty(entry[1]);
            if (s != null) {
                System.out.println("*** Duplicate key [" + entry[1] + "] for [" + entry[0] + "]\n"
                        + "    Existing message is [" + s + "]");
            }

            p.setProperty(entry[1], value);
        }

        try {
            if (p.size() != t.length) {
                System.out.println("*** Duplicate keys may exist: actual entry count "
                        + p.size() + " is less than " + t.length);
            }

            System.out.println("Messages (count: " + p.size()
                    + ") are written to " + messagesFilePath);
            OutputStream os = new FileOutputStream(messagesFilePath);
            p.store(os, "Storage Faclility Installer");
            os.close();
        } catch (IOException e) {
            e.printStackTrace(System.out);
        }
    }

    public static String composeMessageBodyInResourceBundle(String keyword, String message) {
        return keyword.substring(2) + "  " + message;
    }

    protected StorageFacilityManager getStorageFacilityManager() {
        return _sfm;
    }

    protected void setGUIProxy(GUIProxy guiProxy) {
        this._guiProxy = guiProxy;
    }

    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.io.File;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.sff.fm.SfmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Calendar;
import java.util.TimeZone;
import com.ibm.esshmc.pa.util.MMServiceEvent;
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
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Vector;
import java.util.regex.Pattern;
import com.ibm.rsct.util.CtUint32;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import java.io.FileNotFoundException;
import java.io.CharArrayWriter;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.MissingResourceException;

/**
 * Holds the installer's build identity, feature switches, file paths, marker characters and
 * message keys as static fields. The boolean switches declared with a literal value are
 * compile-time constants, so every class that reads them has the value copied in at compile time.
 * After changing one, recompile the classes that use it as well as this one, or they keep the old
 * value.
 */
public class StorageFacilityInstaller {

    /**
     * CMVC, LAST_UPDATE_ON, UPDATE_WITHIN_DAY and LAST_UPDATE_BY are concatenated into
     * VERSION_INFORMATION below. Because all of them are literal constants, that concatenation is
     * itself a compile-time constant and is copied into any class that reads it. The result takes
     * the form "Storage Facility Installer [Version  CMVC: 153365  Updated: <date> (001) by
     * dev01]". Note the two spaces after "Version" and before "Updated", which anything comparing
     * this string must match exactly.
     */
    public static final String CMVC = "153365";
    // CMVC number used to update this source program

    public static final String LAST_UPDATE_ON = "2005/08/11";
    // date (yyyy/mm/dd) this source program was updated

    public static final String LAST_UPDATE_BY = "dev01";
    // id of the developer who updated this source program

    public static final String UPDATE_WITHIN_DAY = "001";
    // update cycle within the day in case multiple updates for this same
    // day

    public static final String MESSAGES_LAST_UPDATE_ON = "2005/08/10";
    // date (yyyy/mm/dd) the messages in our resource file were updated.

    // --------------------------------------------------------------------------------------------------------------------
    // FEATURE AND DEBUGGING SWITCHES
    // --------------------------------------------------------------------------------------------------------------------
    private static final boolean UnitTest = false;
    // True indicate a unit test for compilation and some basic stuff may
    // execute

    private static final boolean UnitTestMessage = false;
    // True indicate the messages get from a service call to the message
    // catalog service is checked
    // versus the messages returned from the local message catalog in the
    // resource bundle

    private static final boolean UseHtmlTagsInActionRequestMessages = false;
    // True indicate to use HTML tags to give different styles (e.g. colors) to
    // the
    // action request messages

    private static String TraceFileName = "/var/esshmc/log/isf.log";
    // If trace utility is NOT turned on, extensive debugging trace code can be
    // enabled/disabled by using the "FILE" trace and
    // we write the trace entries to the file with this given name.

    private static final boolean OpenTraceFileInAppendMode = true;
    // True to open TraceFileName and appending to its end (if it exists),
    // False to open TraceFileName to receive new trace data from its
    // beginning

    private static final int TraceFileMaximumSize = 1000000;
    // Maximum size for the trace file.

    private static final String TouchFileName4BypassQuiesceResumeLpar = "/opt/esshmc/data/bypassHDrebuildQR";
    // touch file that requests bypassing the Quiesce/Resume of the LPAR
    // during Rebuild Hard Drive

    private static final String TouchFileName4IgnoreCopyFirmwareFilesError = "/opt/esshmc/data/ignoreCopyFirmwareError";
    // touch file that requests ignoring the error condition experienced
    // from a Copy Firmware Files command

    // --------------------------------------------------------------------------------------------------------------------
    // FEATURE BYPASS SWITCH CONSTANTS
    private static final boolean UseEssHmcTraceUtility = "com.ibm.esshmc.common.util".equals(Trace.class
            .getPackage().getName());
    // true when the Trace class in use is the one of the
    // "com.ibm.esshmc.common.util" package

    private static final boolean AutomaticVirtualTerminal = false;

    /**
     * Each Bypass switch below is a final literal, so a branch guarded by it can be dropped at
     * compile time, and flipping one only takes effect after a rebuild. BypassQuiesceResumeLpar
     * further down is the exception: it is not final, so it can change while the program runs.
     */
    private static final boolean BypassSetServiceLock = false;
    // True if we want to bypass the setting of the managed service lock

    private static final boolean BypassVerifyFspIsInStandby = false;
    // True if we want to bypass the verification that we are looking at an FSP
    // in standby

    private static final boolean BypassVerifyHardware = false;
    // True if we want to bypass the verify hardware configuration

    private static final boolean BypassSetPowerOnOption = false;
    // True if we want this installer to bypass the setting of power on option
    // to be "powered on standby"

    private static final boolean ExitAfterGenesisOne = true;
    // True if we want the installer to exit after Genesis step 1 for the
    // non-Field Install case

    private static final boolean ActivatePartitionsToSmsAtExitAfterGenesisOne = false;
    // True if we want all the partitions be activated to SMS mode before exit
    // after Genesis 1 for the non-Field Install case

    private static final boolean EnableFieldInstall = true;
    // True if we want Field Install related function be enabled.

    private static final boolean BypassCopyFirmwareFiles = false;
    // True if we want to bypass the copying of firmware files from the CD to
    // the hard disk

    private static final boolean ConfirmToContinueWithoutFirmwareFiles = true;
    // turn this on if we want to confirm to continue when no firmware file are
    // found

    private static final boolean ContinueWithoutFirmwareFiles = true;
    // If no firmware file is found, the Field Install program will be
    // confirmed to continue
    // or will just continue

    private static final boolean AutoAdjustFspTOD = true;
    // True if we want to turn on the automatic "(Re)Set TOD in FSP" during
    // Genesis process.

    private static final boolean DisplayTODAsLocalTimeDuringFieldInstall = true;
    // True if we want to display CEC time in local time zone as opposed to UTC
    // during Field Install.

    private static final boolean EnableRebuildHardDrive = true;
    // True if we want to turn on the Rebuild Hard Drive feature (the
    // Rebuild Hard Drive button)

    private static final String SudoPrefix = "/opt/esshmc/bin/mmhmccmd ";
    // Command prefix used to run a given command through mmhmccmd.

    private static final boolean UseLocalHmcGetter = true;
    // true if want to use the Local Hmc Command to get and set HMC Date
    // and HMC time zone

    private static final boolean UseAixDateCommandToSetTimeOfDay = true;
    // true if want to use the AIX Date command to set TOD in the LPAR
    // false when we want to use the MakeHmcCall construct to do the work

    private static final String HardDriveRebuildSpecialCode = "311";
    // The three digit special code to boot the Rebuild Hard Drive process

    private static final String InstallTrackVersion = "1.00";
    // The installation version

    private static final boolean UseSharedResourceScopeAsDefault = true;
    // true if want to use the shared resource scope as the default resource
    // scope

    private static final boolean EjectMediaAfterUnmountingCD = false;
    // True if we want to eject the Configuration CD media after unmounting

    private static final String EjectCommandPath = "/bin/eject";
    // Use the utility /bin/eject to serve the purpose.

    protected static final String PrivateUtilitiesCommandPath = "/opt/esshmc/bin/sfiPrivateUtilities.sh";

    /**
     * This flag and the switches that follow mix final constants with two non-final fields,
     * BypassQuiesceResumeLpar and MonitorProblemsDuringFieldInstall. Only the non-final ones can
     * differ from their written value at run time. MonitorProblemsDuringFieldInstall has no
     * initializer, so it starts as false.
     */
    private static final boolean UseEssServerCheckCpssAction = true;
    // True if we want to use the action class
    // "EssServerCheckCpssAction" to check the startup status
    // of the CPSS LPAR.

    private static boolean BypassQuiesceResumeLpar = false;
    // True if we do not do Quiesce/Resume of the LPAR

    private static final boolean BypassCreateCustomizationCd = false;
    // True if we want to by pass creating a customization iso image (DVD) to
    // store the
    // files that are need to restore user data to the partition being rebuild.

    private static final boolean AcceptFailingPartitionSelectedBySR = true;
    // true indicate we accept the failing partition selected by the
    // Service Representative during Rebuild Hard Drive operation.

    private static final boolean ReportDetailsOfDvdOperations = true;
    // true indicate to report when the DVD is being mounted, unmounted,
    // created, and the DVDRW device is ready to write.

    private static final boolean ShowBusyActivityDialogForSetServiceLock = true;
    // True if we want to display a "busy activity dialog" to indicate that we
    // are
    // trying to set service lock

    // --------------------------
    // Progress Dialog Information
    // --------------------------
    private static final boolean UseProgressDialog = true;
    // true if we want to use a progress dialog when executing operations that
    // take a long time to complete

    public static final String InstallProblemListenerClassName = "com.ibm.esshmc.sfw.install.InstallProblemListener";

    /**
     * Reference code that marks the start of problem monitoring. It pairs with the stop code on
     * the next field; the two differ only in the last digit, so compare the whole string, not a
     * prefix.
     */
    protected static final String SystemReferenceCodeToStartMonitor = "BE9A0001";

    /**
     * Reference code that marks the end of problem monitoring. It must stay distinct from the
     * start code above and the IML-timeout code below, or one event would be mistaken for another.
     */
    protected static final String SystemReferenceCodeToStopMonitor = "BE9A0002";

    /**
     * Reference code used for an IML timeout. It is paired with ServiceableEventTextForImlTimeout,
     * so change both together to keep the code and its text consistent.
     */
    protected static final String SystemReferenceCodeForImlTimeout = "BE9A0008";

    /**
     * Serviceable event text that goes with SystemReferenceCodeForImlTimeout.
     */
    protected static final String ServiceableEventTextForImlTimeout = "IML timeout during Field Install Storage Facility";

    /**
     * Path prefix for the install problems files. It ends with a dot, so whatever is appended to
     * it comes after that dot as a file-name suffix in the same directory.
     */
    protected static final String InstallProblemsFilePrefix = "/var/esshmc/log/InstallProblems.";

    /**
     * One-character markers for problem records: "R" for listener ready, "P" for problem and "M"
     * for end of file. "R" is also used as UtilitiesMarkerResponse, so a reader must know which of
     * the two marker sets a line belongs to before interpreting it.
     */
    protected static final String ProblemRecordMarkerListenerReady = "R";

    /**
     * Marker for a problem record. It must differ from the other problem-record markers in this
     * set.
     */
    protected static final String ProblemRecordMarkerProblem = "P";

    /**
     * End-of-file marker for problem records. It is "M", not "E"; "E" belongs to the utilities
     * marker set as the error marker.
     */
    protected static final String ProblemRecordMarkerEndOfFile = "M";

    /**
     * A single space marks any other record. Trimming a line before reading its marker would
     * remove this marker, so the marker has to be taken from the raw first character.
     */
    protected static final String ProblemRecordMarkerOthers = " ";

    /**
     * One-character markers for output of the private utilities script at
     * PrivateUtilitiesCommandPath: E error, L log, T trace, R response, C command, X exit, #
     * comment and % debug. The values must stay unique within this set to keep each kind of line
     * distinguishable.
     */
    protected static final String UtilitiesMarkerError = "E";

    /**
     * Marker for a log line from the utilities script.
     */
    protected static final String UtilitiesMarkerLog = "L";

    /**
     * Marker for a trace line from the utilities script.
     */
    protected static final String UtilitiesMarkerTrace = "T";

    /**
     * Marker for a response line from the utilities script. It has the same value as
     * ProblemRecordMarkerListenerReady, so the two marker sets must not be read by the same parser
     * without context.
     */
    protected static final String UtilitiesMarkerResponse = "R";

    /**
     * Marker for a command line from the utilities script.
     */
    protected static final String UtilitiesMarkerCommand = "C";

    /**
     * Marker for an exit line from the utilities script.
     */
    protected static final String UtilitiesMarkerExit = "X";

    /**
     * Marker for a comment line from the utilities script. It uses "#", as shell comments do.
     */
    protected static final String UtilitiesMarkerComment = "#";

    /**
     * Marker for a debug line from the utilities script.
     */
    protected static final String UtilitiesMarkerDebug = "%";

    /**
     * Compile-time constant; as with the other final switches, changing it requires recompiling
     * the classes that read it.
     */
    protected static final boolean ShowOutputFromUtilitiesScript = true;

    // --------------------------------------------------------------------------------------------------------------------
    // Version information of the StorageFacilityInstaller

    public static final String VERSION_INFORMATION = "Storage Facility Installer "
            + "[Version  CMVC: " + CMVC
            + "  Updated: " + LAST_UPDATE_ON + " (" + UPDATE_WITHIN_DAY + ")"
            + " by " + LAST_UPDATE_BY + "]";

    // --------------------------------------------------------------------------------------------------------------------
    private static final String CALLER_ID = "ESFWSFI";// caller identifier for
    // our naming scheme for the
    // API

    private static final String TRACE_MASKT = CALLER_ID + "T";
    // Trace quantification string for trace entry log as well as
    // return code log

    private static final String TRACE_MASKF = CALLER_ID + "F";
    // Trace quantification string for file trace

    private static final String TRACE_MASKD = CALLER_ID + "D";
    // Trace quantification string generic debugging info

    // --------------------------------------------------------------------------------------------------------------------
    // Message Catalog Related string

    public static final String MESSAGES_VERSION_ID = "ESFWSFI.version.lastUpdateOn";
    // key of the last update date of the message catalog

    public static final String MESSAGES_JAVA_SOURCE_VERSION_ID = "ESFWSFI.version.javaSource";
    // key of the Java source version of the message catalog

    public static final String MESSAGES_COUNT_ID = "ESFWSFI.version.messagesCount";
    // key of the number of messages in the message catalog

    private static final String GENESIS_CONFIGURATION_PANEL = "Genesis Configuration Panel";
    // name of the Genesis configuration panel

    private static final String ISF_TITLE_ID = "ESFWSFI.title.general";
    // Title of message boxes displayed to end user for basic installation
    // legacy functions

    private static final String MESSAGE_BUTTON_CONTINUE = "Continue";
    // used by messages displayed to end user

    private static final String MESSAGE_BUTTON_SUCCESS = "Success";
    // used by messages displayed to end user

    private static final String MESSAGE_BUTTON_FAILURE = "Failure";
    // used by messages displayed to end user

    private static final String MESSAGE_ADJECTIVE_WORKING = "ESFWSFI.adjective.working";
    // used by messages displayed to end user

    private static final String MESSAGE_ADJECTIVE_FAILING = "ESFWSFI.adjective.failing";
    // used by messages displayed to end user

    private static final String MESSAGE_SYSTEM_STATE_NOT_POWER_OFF = "System State not Power Off";
    // message displayed to end user

    private static final String MESSAGE_SYSTEM_STATE_INVALID = "System State invalid";
    // message displayed to end user

    private static final String MESSAGE_SYSTEM_ADJUST_TOD = "Adjust TOD";
    // adjust the time of the day
    // message displayed to end user

    private static final String MESSAGE_SYSTEM_VERIFY_TOD = "Verfy TOD";
    // verify the time of the day
    // message displayed to end user

    private static final String MESSAGE_SYSTEM_CHOOSE_TO_ADJUST_TOD = "Choose to Adjust TOD";
    // allow Service Representative to choose the adjust of the cec TOD
    // message displayed to end user

    private static final String MESSAGE_SF_STATE_INVALID = "SF State invalid";
    // message displayed to end user

    private static final String MESSAGE_SF_STATE_NOT_PROFILE_READY = "SF State not PROFILE_READY";
    // message displayed to end user

    private static final String MESSAGE_SF_STATE_ERROR_ASK_CONTINUE = "SF Error Continue?";
    // message displayed to end user

    private static final String MESSAGE_DISCOVER_SUCCEEDED = "Discover succceeded";
    // message displayed to end user

    private static final String MESSAGE_DISCOVER_FAILED = "Discover failed";
    // message displayed to end user

    private static final String MESSAGE_SF_INSTALL_OS_SUCCEEDED = "SF Install OS succeeded";
    // message displayed to end user

    private static final String MESSAGE_SF_INSTALL_OS_FAILED = "SF Install OS failed";
    // message displayed to end user

    private static final String MESSAGE_SF_GENESIS_SUCCEEDED = "SF Genesis succeeded";
    // message displayed to end user

    private static final String MESSAGE_SF_GENESIS_FAILED = "SF Genesis failed";
    // message displayed to end user

    private static final String MESSAGE_SF_LOCK_FAILED = "SF Service Lock failed";
    // message displayed to end user

    private static final String MESSAGE_SFP_ACTIVATE_FAILED = "SFP Activate failed";
    // message displayed to end user

    private static final String MESSAGE_SFP_SHUTDOWN_FAILED = "SFP Shutdown failed";
    // message displayed to end user

    private static final String MESSAGE_SFP_AIX_BOOT_FAILED = "SFP AIX Boot failed";
    // message displayed to end user

    private static final String MESSAGE_ASK_FIELD_INSTALL_OR_GENESIS = "Field Install or SF Genesis";
    // message displayed to end user

    private static final String MESSAGE_ASK_FIELD_INSTALL_OR_SFI_GENESIS = "Field Install or SFI Genesis";
    // message displayed to end user

    private static final String MESSAGE_EXIT_AFTER_GENESIS = "Exit after Gensis 1";
    // message displayed to end user

    private static final String MESSAGE_EXIT_SFI_GENESIS = "Exit SFI Gensis";
    // message displayed to end user

    private static final String MESSAGE_INSERT_CD = "Insert CD";
    // message displayed to end user

    private static final String MESSAGE_REFRESH_STATE = "Refresh State";
    // message displayed to end user

    private static final String MESSAGE_INSTALL_OS_FAILED = "Install OS failed";
    // message displayed to end user

    private static final String MESSAGE_OS_NOT_READY = "OS not ready";
    // message displayed to end user

    private static final String MESSAGE_PEER_DOMAIN_INACTIVE = "Peer domain inactive";
    // message displayed to end user

    private static final String MESSAGE_SETUP_RACK_INFO_FAILED = "Setup RACK info failed";
    // message displayed to end user

    private static final String MESSAGE_PARTITIONS_COUNT_MISMATCH = "Partitions count mismatch";
    // message displayed to end user

    private static final String MESSAGE_NO_PARTITIONS = "No partitions found";
    // message displayed to end user

    private static final String MESSAGE_NO_PARTNER_LPAR = "No partner LPAR";
    // message displayed to end user

    private static final String MESSAGE_FIELD_TITLE_ID = "ESFWSFI.title.FieldInstall";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_SYSTEM_STATE_UNEXPECTED = "Managed System is in unexpected state";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_SYSTEM_TIMEOUT = "Managed System Bring Up Timeout";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_ASK_REQUIRED = "Field Install required?";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_ASK_DDM_CERTIFY = "DDM Certify required?";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_ASK_CALLHOME = "CALL HOME required?";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_CONFIRM_BYPASS_DDM_CERTIFY = "Confirm Bypass DDM Ceritfy";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_INSERT_CD = "Insert Config CD";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_REMOVE_CD = "Remove Config CD";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_NO_FIRMWARE = "No firmware files";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_NO_CONFIG = "No Config file";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_RESOURCES_MISMATCH = "Resource mismatch";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_SET_TIMEZONE_FAILED = "Set Time Zone failed";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_SET_TIME_OF_DAY_FAILED = "Set Time of Day failed";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_INSTALL_STARTED = "Field install started";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_ADJUST_FSP_TOD_FAILED = "Adjust TOD failed";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_SET_POWER_ON_OPTION_FAILED = "Set Power On Option failed";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_IML_TIMEOUT = "IML Timeout Field Install";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_ASK_TO_CONTINUE_WITHOUT_FIRMWARE = "Field ask to continue without firmware";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_INSTALL_SUCCEEDED = "Field install succeeded";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_INSTALL_FAILED = "Field install failed";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_DDM_VERIFY_STARTED = "DDM Verify started";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_START_DDM_VERIFY_FAILED = "DDM Verify failed to start";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_MONITOR_START_FAILED = "Monitoring problems failed to start";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_MONITOR_START_NOT_CONFIGURED = "Monitoring problems not configured";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_MONITOR_OPEN_FILE_FAILED = "Monitoring problems failed to open file";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_MONITOR_PROBLEMS_REPORTED = "Problems are reported";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_MONITOR_ASK_INSPECT_PROBLEMS = "Field Ask to Inspect Problems";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_CONFIRM_QUIT = "Field Confirm Quit";
    // Message displayed to user for Field Install

    private static final String MESSAGE_FIELD_BUSY_DISCOVER_RESOURCES = "Field Busy Discover Resources";
    // define progress message

    private static final String MESSAGE_FIELD_BUSY_VERIFY_HARDWARE = "Field Busy Verify Hardware";
    // define progress message

    private static final String MESSAGE_FIELD_BUSY_CHECK_LPARS = "Field Busy Check LPARs";
    // define progress message

    private static final String MESSAGE_FIELD_BUSY_ACTIVATE_LPARS = "Field Busy Activate LPARs";
    // define progress message

    private static final String MESSAGE_FIELD_BUSY_MAKING_CPSS_AVAILABLE = "Field Busy Making CPSS Available ";
    // define progress message

    private static final String MESSAGE_FIELD_BUSY_IML_LPAR = "Field Busy IML LPAR";
    // define progress message

    private static final String MESSAGE_FIELD_BUSY_SHUTDOWN_LPARS = "Field Busy Shutdown LPARs";
    // define progress message

    private static final String MESSAGE_FIELD_BUSY_SET_TIME_ZONE_LPARS = "Field Busy Update LPAR Time and Time zone";
    // define progress message

    private static final String MESSAGE_CALLHOME_TITLE_ID = "ESFWSFI.title.Callhome";
    // Message displayed to user for Call Home

    private static final String MESSAGE_CALLHOME_TELEPHONE = "callhome.phone";
    // Message displayed to user for Call Home

    private static final String MESSAGE_CALLHOME_CONTACT = "callhome.contact";
    // Message displayed to user for Call Home

    private static final String MESSAGE_VT_TITLE_ID = "ESFWSFI.title.VT";
    // Message displayed to user for VT

    private static final String MESSAGE_VT_MESSAGE = "VT Message";
    // Message displayed to user for VT

    private static final String MESSAGE_REBUILD_TITLE_ID = "ESFWSFI.title.Rebuild";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_CONFIRM_BOTH_LPARS_FAILING = "Rebuild both LPARs failing";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_CONFIRM_BOTH_LPARS_GOOD = "Rebuild both LPARs are good";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_CONFIRM_SWAP_WRONG_LPAR = "Rebuild Swap wrong LPAR";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_CONFIRM_AGAIN = "Rebuild Confirm Again";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_CANCELLED = "Rebuild Cancelled";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_INSERT_BLANK_DVD = "Rebuild Insert Blank DVD";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_REMOVE_CUSTOM_DVD = "Rebuild Remove Custom DVD";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_INSERT_OS_CD = "Rebuild Insert OS CD";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_RETURN_TO_MAP4020 = "Rebuild Return to MAP 4020";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_SPECIAL_CODE = "Rebuild Special Code";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_OPEN_VT = "Rebuild Open VTERM";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_QUERY_RESULT = "Rebuild Query Result";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_CONFIRM_RESULT = "Rebuild Confirm Result";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_ASK_INSPECT_PROBLEMS = "Rebuild Ask to Inspect Problems";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_CONFIRM_QUIT = "Rebuild Confirm Quit";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_ASK_RESUME_LPAR = "Rebuild Ask Resume LPAR";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_SUCCEEDED = "Rebuild Succeeded";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_RESUME_LPAR_SUCCEEDED = "Rebuild Resume LPAR Successful";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_ERROR_SERVICE_LOCK_FAILED = "Rebuidl Service Lock failed";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_ERROR_BAD_PARTNER_LPAR = "Rebuild Bad Partner LPAR";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_ERROR_NO_LPAR = "Rebuild No LPAR Found";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_ERROR_NO_SUITABLE_LPAR_PAIR = "Rebuild No Suitable LPAR Pair Found";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_BUSY_SET_SERVICE_LOCK = "Rebuild Busy Set Service Lock";
    // define progress message

    private static final String MESSAGE_REBUILD_BUSY_CHECK_LPAR = "Rebuild Busy Check LPAR";
    // define progress message

    private static final String MESSAGE_REBUILD_BUSY_ATTACH_DVD = "Rebuild Busy Attach DVD";
    // define progress message

    private static final String MESSAGE_REBUILD_BUSY_DETACH_DVD = "Rebuild Busy Detach DVD";
    // define progress message

    private static final String MESSAGE_REBUILD_BUSY_CREATE_DVD = "Rebuild Busy Create DVD";
    // define progress message

    private static final String MESSAGE_REBUILD_BUSY_SHUTDOWN_LPAR = "Rebuild Busy Shutdown LPAR";
    // define progress message

    private static final String MESSAGE_REBUILD_BUSY_ACTIVATE_LPAR = "Rebuild Busy Activate LPAR";
    // define progress message

    private static final String MESSAGE_REBUILD_BUSY_WAITING_FOR_OS_READY = "Rebuild Busy Waiting for OS";
    // define progress message

    private static final String MESSAGE_REBUILD_BUSY_WAITING_FOR_IML_LPAR = "Rebuild Busy Waiting for IML";
    // define progress message

    private static final String MESSAGE_REBUILD_BUSY_RESUME_LPAR = "Rebuild Busy Resume LPAR";
    // define progress message

    private static final String MESSAGE_REBUILD_ERROR_ATTACH_CD = "Rebuild Attach CD failed";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_ERROR_DETACH_CD = "Rebuild Detach CD failed";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_ERROR_CREATE_DVD = "Rebuild Create DVD failed";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_ERROR_QUIESCE_LPAR = "Rebuild Quiesce LPAR failed";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_ERROR_RESUME_LPAR = "Rebuild Resume LPAR failed";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_ERROR_SHUTDOWN_LPAR = "Rebuild Shutdown LPAR failed";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_ERROR_ACTIVATE_LPAR = "Rebuild Activate LPAR failed";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_ERROR_IML_LPAR = "Rebuild IML LPAR failed";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_ERROR_OPERATION_FAILED = "Rebuild Some Operation failed";
    // Message displayed to user for Rebuild Hard Drive

    private static final String MESSAGE_REBUILD_ERROR_CONFIRM_CONTINUE = "Rebuild Error Confirm Continue";
    // To continue if get certain error during Rebuild Hard Drive

    private static final String MESSAGE_EXCEPTION_RAISED = "Exception raised";
    // Message displayed to user when internal exception raised

    private static final String MESSAGE_ERROR_DETECTED = "Error detected";
    // Message displayed to user when internal error detected and we do not know
    // the cause

    private static final String MESSAGE_NO_OBJECT = "No Object found";
    // Message displayed to user when internal error detected and it is finally
    // determined that there is no such object

    private static final String MESSAGE_HMC_COMMAND_FAILED = "HMC Command failed";
    // Message displayed to user when some HMC operation has "just" failed

    private static final String MESSAGE_LPAR_COMMAND_FAILED = "LPAR Command failed";
    // Message displayed to user when some LPAR operation has "just" failed

    private static final String MESSAGE_PROGRESS_FIELD_INSTALL_START = "Progress Field Install Start";
    // predefined values

    private static final String MESSAGE_PROGRESS_REBUILD_START = "Progress Rebuild Hard Drive Start";
    // predefined values

    private static final String MESSAGE_PROGRESS_REPORT_REBUILD_LPAR = "Progress Dialog Report Rebuild LPAR";
    // predefined values

    private static final String MESSAGE_PROGRESS_REBUILD_LPAR_START = "Progress Rebuild Hard Drive LPAR Start";
    // predefined values

    private static final String MESSAGE_PROGRESS_VERIFY_FSP_STANDBY = "Progress Verify FSP Standby";
    // predefined values

    private static final String MESSAGE_PROGRESS_VERIFY_PHYP_WORKING = "Progress Verify PHYP  Working";
    // predefined values

    private static final String MESSAGE_PROGRESS_ADJUST_TOD = "Progress Adjust TOD";
    // predefined values

    private static final String MESSAGE_PROGRESS_SET_POWER_ON_OPTION = "Progress Set Power On Option";
    // predefined values

    private static final String MESSAGE_PROGRESS_CHECK_COPY_CONFIG = "Progress Check Config";
    // predefined values

    private static final String MESSAGE_PROGRESS_CHECK_COPY_FIRMWARE = "Progress Check Firmware";
    // predefined values

    private static final String MESSAGE_PROGRESS_POWER_ON_PHYP_STANDBY = "Progress Power On Phyp";
    // predefined values

    private static final String MESSAGE_PROGRESS_POWER_ON_STORAGE_FACILITY = "Progress Power On SF";
    // predefined values

    private static final String MESSAGE_PROGRESS_ACTIVATE_LPAR = "Progress Activate LPAR";
    // predefined values

    private static final String MESSAGE_PROGRESS_WAITING_LPAR_TO_BECOME = "Progress Waiting LPAR to become";
    // predefined values

    private static final String MESSAGE_PROGRESS_DONE_LPAR_TO_BECOME = "Progress Complete LPAR to become";
    // predefined values

    private static final String MESSAGE_PROGRESS_WAITING_OS_READY = "Progress Waiting OS Ready";
    // predefined values

    private static final String MESSAGE_PROGRESS_DONE_OS_READY = "Progress Complete OS Ready";
    // predefined values

    private static final String MESSAGE_PROGRESS_WAITING_OPERATION_MODE = "Progress Waiting Operation Mode to become";
    // predefined values

    private static final String MESSAGE_PROGRESS_DONE_OPERATION_MODE = "Progress Complete Operation Mode to become";
    // predefined values

    private static final String MESSAGE_PROGRESS_WAITING_CPSS_AVAILABLE = "Progress Waiting CPSS available";
    // predefined values

    private static final String MESSAGE_PROGRESS_DONE_CPSS_AVAILABLE = "Progress Complete CPSS available";
    // predefined values

    private static final String MESSAGE_PROGRESS_WAITING_IML_LPAR = "Progress Waiting IML LPAR";
    // predefined values

	private static final String MESSAGE_PROGRESS_DONE_IML_LPAR = "Progress Complete IML LPAR";
	private static final String MESSAGE_PROGRESS_MAKE_DVD_AVAILABLE_TO_LPAR = "Progress Making DVD drive available to LPAR";
	private static final String MESSAGE_PROGRESS_CHECK_DVD_OWNER_LPAR = "Progress Checking DVD drive owner LPAR";
	private static final String MESSAGE_PROGRESS_REPORT_DVD_OWNER_LPAR = "Progress Report DVD drive owner LPAR";
	private static final String MESSAGE_PROGRESS_REPORT_NONE_DVD_OWNER = "Progress Report None DVD drive owner";
	private static final String MESSAGE_PROGRESS_ATTACH_DVD_TO_LPAR = "Progress Attach DVD drive to LPAR";
	private static final String MESSAGE_PROGRESS_DETACH_DVD_FROM_LPAR = "Progress Detach DVD drive from LPAR";
	private static final String MESSAGE_PROGRESS_BYPASS_ACTION = "Progress Dialog Bypass action";
	private static final String MESSAGE_PROGRESS_BYPASS_ACTION_DUE_TO = "Progress Dialog Bypass action due to";
	private static final String MESSAGE_PROGRESS_CLOSE_DIALOG = "Progress Dialog Closing";
	private static final String MESSAGE_TO_BE_ADDED_LATER = "To be added later";
	private static final String MESSAGE_TO_BE_ADDED_LATER_2 = "To be added later 2";
	private static final String MESSAGE_TO_BE_ADDED_LATER_3 = "To be added later 3";
	private static final String MESSAGE_TO_BE_ADDED_LATER_4 = "To be added later 4";
	private static final String MESSAGE_TO_BE_ADDED_LATER_5 = "To be added later 5";
	private static final String MESSAGE_BYPASSED_FOR_TESTING = "Bypassed for Testing";

	// possible return codes that could be used by methods
	private static final int CONTINUE = 2;
	/**
	 * Return codes: SUCCESS is 0 and FAILED is negative; CONTINUE and NO_MORE are positive values
	 * apart from both, so callers must compare against these constants rather than test sign
	 * alone.
	 */
	private static final int NO_MORE = 1;
	private static final int SUCCESS = 0;
	private static final int FAILED = -1;

        // Possible active states of LPARs and their operating systems.
        private static final int ACTIVE = 0;
        private static final int INACTIVE = 1;

        //
        // Timeout values are specified in seconds.
        //
        private static final int TIMEOUT_FOR_PHYP_READY = 1800;
        /**
         * All timeouts are in seconds; convert them before passing to APIs that expect
         * milliseconds.
         */
        private static final int TIMEOUT_FOR_OS_READY = 600;
        private static final int TIMEOUT_FOR_FUNCTIONAL_CODES_READY = 2700;
        /**
         * The quiesce timeout is 600 seconds, while the resume timeout below it is 7200, twelve
         * times longer.
         */
        private static final int TIMEOUT_FOR_QUIESCE_LPAR = 600; // 10 minutes
        // Default time to resume a paused LPAR; 2 hours
        private static final int TIMEOUT_FOR_RESUME_LPAR = 7200; 
        private static final int TIMEOUT_FOR_ACTIVATE_PARTITION = 600;
        private static final int TIMEOUT_FOR_SHUTDOWN_PARTITION = 900;

        // Time assumed to take for an LPAR to become available in a peer domain
        private static final int TIMEOUT_FOR_PEER_DOMAIN = 900;

        // Sleep durations in seconds
        protected static final int SLEEP_DURATION = 20;
        /**
         * Derived from SLEEP_DURATION, so changing that value scales this wait too; with the
         * current value it is 20 * 9 = 180 seconds.
         */
        protected static final int SLEEP_DURATION_FOR_PROBLEMS_TO_REACH_HMC = SLEEP_DURATION * 9;

        // Progress window to show the most recent event
        //  for at least this long
        protected static final int SECONDS_TO_SHOW_LAST_PROGRESS_ENTRY = 3;

        // Completion times in seconds
        private static final int FieldInstallCompletionTimeFromCheckLpars = 3600;
        /**
         * Budget for a whole field install, 5400 seconds or 90 minutes; the budget from the
         * check-LPARs step is 3600, so the steps before it are allowed 1800 seconds.
         */
        private static final int FieldInstallCompletionTime = 5400;
        private static final int RebuildCompletionTimeFromRebootByCE = 2700;
        /**
         * Budget for a full rebuild, 3600 seconds; starting from the reboot by the CE it is 2700,
         * leaving 900 seconds for the earlier steps.
         */
        private static final int RebuildCompletionTime = 3600;

        /**
         * Permitted time-of-day difference, in seconds.
         */
        private static final int TOD_PERMITTED_DIFFERENCE = 60;

        // Maximum number of times to ask the user for input
	private static final int USER_MAX_RETRY_COUNT = 3;

        //
        // Problem Monitor retry counts and sleep times in seconds
        //
	private static final int PROBLEM_MONITOR_OPEN_RETRY_COUNT = 3;
	private static final int PROBLEM_MONITOR_OPEN_SLEEP_BETWEEN_RETRY = 1;
	private static final int PROBLEM_MONITOR_SLEEP_BETWEEN_READ = 5;
	private static final int PROBLEM_MONITOR_CLOSE_READ_RETRY_COUNT = 5;

	private static final int COMMAND_ID_MMCOMMAND = 0;

	private static final String MMCOMMAND_DIRECTORY = "/usr/lpp/searas/bin";

	private static final String HmcLabModeFilePath = "/opt/esshmc/data/hmclabmode";

	private static final String CdMountPoint = "/media/cdrom";

	private static final String HmcStorageFacilityConfigDirectoryPath = "/opt/esshmc/data/config";

	/**
	 * The path of HmcStorageFacilityConfigDirectoryPath placed under CdMountPoint, so both must
	 * change together.
	 */
	private static final String CdStorageFacilityConfigDirectoryPath = "/media/cdrom/opt/esshmc/data/config";

	private static final char AlternativeCharToAsterisk = '\u005F'; // '_' ie. underscore instead of asterisk
	public static String RuntimeSetting;

	/**
	 * Storage facility states run from 0 to 5 with no gaps, so a state can index SF_STATE_NAMES
	 * directly; a new state needs a name added at the same position.
	 */
	private static final int SF_STATE_NEW = 0;
	private static final int SF_STATE_HDWR_READY = 1;
	private static final int SF_STATE_PROFILES_READY = 2;
	private static final int SF_STATE_READY_4_INSTALL = 3;
	private static final int SF_STATE_INSTALL_COMPLETE = 4;
	private static final int SF_STATE_ERROR = 5;

	/**
	 * Partition states 0 to 4 can index SFP_STATE_NAMES, but SFP_STATE_UNKNOWN is 255 and lies
	 * past that range, so it needs its own handling before any array lookup.
	 */
	private static final int SFP_STATE_EMPTY = 0;
	private static final int SFP_STATE_LOAD_COMPLETE = 1;
	private static final int SFP_STATE_CONFIG_COMPLETE = 2;
	private static final int SFP_STATE_READY = 3;
	private static final int SFP_STATE_ERROR = 4;
	private static final int SFP_STATE_UNKNOWN = 255;

	/**
	 * ERROR matches FAILED at -1, while UNKNOWN at 99 lies outside both state ranges it may stand
	 * in for.
	 */
	private static final int ERROR = -1;
	private static final int UNKNOWN = 99;

	private StorageFacilityManager _sfm;
	private GUIProxy _guiProxy;
	private boolean _busyDialogShown;


	private static final String ProgressDialogCallerID = "mmprgd";
	/**
	 * In seconds, as is the wait for the update thread below.
	 */
	private static final int ProgressMinimumIntervalBetweenUpdate = 3;
	private static final int ProgressWaitDurationForUpdateThreadToStop = 3;
     
	private String _progressDialogDefaultTitleID;
	private long _progressStartTime;
	private long _progressTotalCompletionTime;
	private boolean _progressDialogShownBefore;
	private boolean _progressDialogShownNow;
  	private boolean _progressDialogToShowIfShownBefore;
	/**
	 * Raw collections; the element types are not fixed by the declarations.
	 */
	private LinkedList _progressEntries;
	private String _progressLastEntryMarker;
	private long _progressLastUpdateTime;

	private Map _messagesMap;

	private String _messageDefaultTitleID;

	private RMCResourceServiceDataBean _beanStorageFacility;
	private String _storageFacilityMtms;

	private String _managedSystem_0_Mtms;
	private String _managedSystem_1_Mtms;

	/**
	 * _partitionsCount and the empty and unknown counts below go with this collection and must be
	 * refreshed whenever it changes.
	 */
	protected Collection _storageFacilityPartitions;
	private int _partitionsCount;
	private int _emptyStatePartitionsCount;
	private int _unknownStatePartitionsCount;

	// status of installation
	private int _installState;

	// service lock acquired
	private String _serviceLockToken;

	private RMCResourceServiceDataBean _beanSFPartition;
	private int _beanSFPartitionOsInstalledState;

	// Number of installations so far and number of failures
	private int _installationCount;
	private int _installationFailureCount;

	private boolean _activateRequiredIfUnknown;

	/**
	 * An iterator over the partitions, kept across calls; it becomes invalid if the collection it
	 * walks is changed while in use.
	 */
	private Iterator _eachSFPartition_0;

	private Collection _allSFPartitions_1;

	private RMCResourceServiceDataBean _beanSFPartition_1;

	private boolean _isVirtualTerminalOpen;

	private String _lparNameForVirtualTerminal;

	// Set if any LPARs of our storage facility were activated here.
	private boolean _lparsActivated;

	private boolean _alreadySetServiceLock;

	private boolean _isDdmCertifyRequested;

	private Map _callHomeInformation;

	// Remember if CD is already mounted
	private boolean _isHmcCdAlreadyMounted;

	// Keys used in callHomeInformation map
	public final static String CallHomeContactNameKey = "ContactName";
	/**
	 * Keys in the _callHomeInformation map, alongside CallHomeContactNameKey.
	 */
	public final static String CallHomeTelephoneKey = "Telephone";

	private FieldInstallVerifier _fieldInstallVerifier;

	// Problem Monitor variables
	private BufferedReader _problemsMonitorReader;

	protected List _problemsReported;

	// Store the time when call to problem monitor on starts
	private long _timeAtStartMonitorProblems; 
	// Store the time problem monitor listener is ready
	private long _timeAtReceiveListenerReady;
	// Store the time when call to problem monitor off ends
	private long _timeAtStopMonitorProblems;
	// Store the time problem monitor listener is stopped
	private long _timeAtReceiveListenerStopped;  

	// output stream (for debug and verbose information)
	private PrintWriter _traceOutput;

	private DateFormat _traceTimeStampFormat;


	/** Monitor for problems during field installtion */
	private static boolean MonitorProblemsDuringFieldInstall = false;
		
	/**
	 * A distinct String object holding a fixed identification line, kept public so other code can
	 * report which installer build is running. Because it is static final, it is set once when the
	 * class loads and cannot be reassigned.
	 */
	public final static String VersionInformation = new String( "Storage Facility Installer [Version  CMVC: 153365  Updated: 2005/08/11 (001) by devuser]" );
	/**
	 * Becomes true only when the static block below cannot load the problem-listener class. It
	 * stays false otherwise. Code can read it to tell an absent listener apart from monitoring
	 * that is simply switched off.
	 */
	private static boolean IsInstallProblemListenerNotFound = false;
	
	static {
		/* Check whether the InstallProblemListener class is available */
		try
			{
			// Loading the listener by name, rather than referring to it directly, lets this class
			// load and run even when the listener class is absent. Only ClassNotFoundException is
			// caught here. Any other error raised while loading or initializing the listener class
			// propagates and makes initialization of this installer class fail. Static
			// initializers run in source order, so this check finishes before the touch-file
			// flags, the message table and the runtime setting below are built.
			Class.forName( "com.ibm.esshmc.sfw.install.InstallProblemListener" ); 
			} 
		catch( ClassNotFoundException cnfe ) 
			{ 
			// With no listener class to load, problem monitoring during field install must stay
			// off. Any setting that could turn it on is overridden here.
			MonitorProblemsDuringFieldInstall = false;
			// Records that the listener class was missing, so this case can be told apart from
			// monitoring that was only disabled.
			IsInstallProblemListenerNotFound = true;
			}
		}

	/* Touch file for bypassing quiesce/resume in the hard drive rebuild process */
	private static boolean TouchFileExists4BypassQuiesceResumeLpar = 
		new File( "/opt/esshmc/data/bypassHDrebuildQR" ).exists();
	
	/* Touch file for ignoring copy firmware error */
	private static boolean TouchFileExists4IgnoreCopyFirmwareFilesError = 
		new File( "/opt/esshmc/data/ignoreCopyFirmwareError" ).exists();
	
	/*
	 * Table of messages.
	 * <p>
	 * Form: description,MessageId,defaultMessageText<br>
	 * The description is the key used to refer to the message.<br>
	 * The defaultMessageText is the default text of the message.
	 */
	public static String MessagesTable[][] = new String[][] {

		// ***** Version info ******

		{ "ESFWSFI.version.lastUpdateOn",					"ESFWSFI.version.lastUpdateOn",					"2005/08/10" },
		{ "ESFWSFI.version.javaSource",						"ESFWSFI.version.javaSource",					"2005/08/11" },
		{ "ESFWSFI.version.messagesCount",					"ESFWSFI.version.messagesCount",				"<Placeholder>" },
	    
	    // ---- Generic titles and labels
	    
	    { "ESFWSFI.title.general",							"ESFWSFI.title.general",									"Install Storage Facility" },
		{ "Continue",										"ESFWSFI.button.continue",									"Continue" },
		{ "Success",										"ESFWSFI.button.success",									"Success" },
		{ "Failure",										"ESFWSFI.button.failure",									"Failure" },
		{ "ESFWSFI.adjective.working",						"ESFWSFI.adjective.working",								"working" },
		{ "ESFWSFI.adjective.failing",						"ESFWSFI.adjective.failing",								"failing" },

		{ "System State not Power Off",						"ESFWSFI001",
							"Managed System {1} was found to be in \"{0}\" State.<br>The managed system must be in \"Power Off\" State<br>for the Field Install operation to start. Go to MAP 1400 Entry Point A." },
		{ "System State invalid",							"ESFWSFI002",
							"Managed System {1} was found to be in \"{0}\" State.<br>The managed system should be in \"{3}\" State." },
		{ "Adjust TOD",										"ESFWSFI003",
							"Current Time of Day clock for the two Managed Systems in Storage Facility {0} are:<br>Managed System 0   {1}    Day: {2}     Time: {3}<br>Managed System 1   {4}    Day: {5}     Time: {6}<br>Difference between the two clocks is {7} second(s).<br>This exceeds the 60 seconds limit.  Go to MAP 1400 Entry Point B." },
		{ "Verfy TOD",										"ESFWSFI004",
							"Current Time of Day clock for the two Managed Systems in Storage Facility {0} are:<br>Managed System 0   {1}    Day: {2}     Time: {3}<br>Managed System 1   {4}    Day: {5}     Time: {6}" +
							                "<br>The difference between the clocks is {7} second(s) and within the 60 second limit.<br>Select Yes to continue or No if you would like to adjust the clocks." },
		{ "Choose to Adjust TOD",							"ESFWSFI005",
							"You have chosen to adjust the Time of Day clock for the two managed systems<br>in Storage Facility {0}.  Go to MAP 1400 Entry Point B." },
		{ "Managed System is in unexpected state",			"ESFWSFI006",
							"Managed System {1} of SF \"{2}\" <br>is in an unexpected state \"{0}\". " },
		{ "Managed System Bring Up Timeout",				"ESFWSFI007",
							"Managed System {0} of SF \"{1}\" <br>timeout on bring up." },

		{ "SF State invalid",								"ESFWSFI010",
							"The ''Install state \"{0}\"'' of Storage Facility {1} will not allow the Field Install<br>Storage Facility to continue. Make the correct selection or go to MAP 1400 Entry Point K." },
		{ "SF State not PROFILE_READY",						"ESFWSFI011",
							"Install state \"{0}\" of Storage Facility {1} is not PROFILE_READY." },
		{ "SF Error Continue?",								"ESFWSFI012",
							"The Storage Facility {0} is in an error state. <br>If you have already resolved a problem on the Storage Facility," +
								"<br>then select Yes to continue.  Otherwise, select No and go to MAP 1400 Entry Point G." },
		{ "Discover succceeded",							"ESFWSFI021",
							"Discovery and Allocation process was successful for Storage Facility {0}." },
		{ "Discover failed",								"ESFWSFI022",
							"A microcode error occurred.<br>Error description: Discovery and Allocation process failed for Storage Facility {0}." },
		{ "SF Install OS succeeded",						"ESFWSFI023",
							"Install OS process was successful." },
		{ "SF Install OS failed",							"ESFWSFI024",
							"Install OS process in Storage Facility {0} failed." },
		{ "SF Genesis succeeded",							"ESFWSFI025",
							"Genesis and Install OS process was successful for Storage Facility {0}." },
		{ "SF Genesis failed",								"ESFWSFI026",
							"Genesis and Install OS process in Storage Facility {0} failed." },
		
		{ "SF Service Lock failed",							"ESFWSFI101",
							"Another process or user has set the Service Lock on Storage Facility {0}.<br>" + 
								".Please verify that another service action is not already in progress on this Storage Facility<br>and retry the operation." +
								"  If the problem persists, then go to MAP 1400 Entry Point L." },
		{ "SFP Activate failed",							"ESFWSFI102",
							"Activating LPAR {0} failed." },
		{ "SFP Shutdown failed",							"ESFWSFI103",
							"Shutdown LPAR {0} failed." },
		{ "SFP AIX Boot failed",							"ESFWSFI104",
							"<html><font color=\"red\">LPAR {0} failed to boot.</font><br><br>The lparStatus of the IBM.EssHMCGlobalData was not READY.</html>" },


		{ "Field Install or SF Genesis",					"ESFWSFI400",
							"If this {0} is a NEW Field Install Storage Facility, please select Yes to continue, or No to perform SF Genesis" },
		{ "Exit after Gensis 1",							"ESFWSFI401",
							"The SF Genesis for {0} was successful.  Please follow the manual process to perform the SFI Genesis." },
		{ "Exit SFI Gensis",								"ESFWSFI402",
							"Please follow the manual process to perform the SFI Genesis for SF {0}." },
		{ "Insert CD",										"ESFWSFI.action.insertCD",
							"Please insert the system installation CD/DVD into the CD/DVD drive of {0} and press Continue." },
		{ "Refresh State",									"ESFWSFI403",
							"Storage Facility {0} successfully installed.  Refresh state from the Service Focal Point menu if desired." },
		{ "Field Install or SFI Genesis",					"ESFWSFI404",
							"If this {0} is a NEW Field Install Storage Facility, please select Yes to continue, or No to perform SFI Genesis" },
		{ "OS not ready",									"ESFWSFI411",
							"OS installation on Storage Facility Partition {0} failed. Timeout occurred." },
		{ "Peer domain inactive",							"ESFWSFI421",
							"Peer Domain for Storage Facility Partition {0} is Inactive." },
		{ "Setup RACK info failed",							"ESFWSFI422",
							"Set up RACK information failed on Storage Facility {0}." },
		{ "Partitions count mismatch",						"ESFWSFI423",
							"Two managed systems have different number of partitions:  system 0 has {0} and system 1 has {1} partitions, respectively." },
		{ "No partitions found",							"ESFWSFI424",
							"No Partitions found in Storage Facility {0}." },
		{ "No partner LPAR",								"ESFWSFI425",
							"No LPAR found with HslOptiPoolId {1} in Managed System 1 in Storage Facility {0}." },
		
		// ---- Titles and labels in series 700

		{ "ESFWSFI.title.FieldInstall",						"ESFWSFI.title.FieldInstall",
							"Field Install Storage Facility" },
		{ "Field Install required?",						"ESFWSFI701",
							"Is Field Installation required for Storage Facility {0}?" },
		{ "DDM Certify required?",							"ESFWSFI702",
							"DDM certify must be performed as part of the Field Install.<br>This will occur after verification tests of Storage Facility {0}<br>" + 
								"have completed.  Select Yes to perform DDM certify or No to bypass DDM certify."  },
		{ "CALL HOME required?",							"ESFWSFI703",
							"Do you wish to schedule an automatic Call Home<br>when the Install Storage Facility process has completed?<br>" + 
								"You will be asked to provide details for a person who the Support Centre<br>can contact on completion." },
		{ "Confirm Bypass DDM Ceritfy",						"ESFWSFI704",
							"DDM ceritfy will be bypassed.  Click Yes to confirm." },
		{ "Insert Config CD",								"ESFWSFI.action.fieldInsertCD",
							"Please insert the system configuration CD or DVD for Storage Facility {0} into the HMC DVD drive.\n\nWhen the green LED stops flashing, select Continue." },
		{ "Remove Config CD",								"ESFWSFI.action.fieldRemoveCD",
							"Please remove the system configuration CD/DVD for Storage Facility {0} from the CD/DVD drive of HMC and press Continue." },
		{ "No firmware files",									"ESFWSFI710",
							"Firmware files for Storage Facility {0} cannot be copied.<br>These files are not critical at this time and the Storage Facility Field Install Process will continue." },
		{ "No Config file",									"ESFWSFI711",
							"The configuration file for Storage Facility {0} cannot be located.<br>Go to MAP 1400 Entry Point C." },
		{ "Resource mismatch",									"ESFWSFI712",
							"The resources discovered in Storage Facility {0} do not match those in the configuration file.<br>Go to MAP 1400 Entry Point H." },
		{ "Set Time Zone failed",							"ESFWSFI713",
							"The HMC was unable to update the Time Zone on Storage Facility {0}.<br>Go to MAP 1400 Entry Point J." },
		{ "Set Time of Day failed",							"ESFWSFI714",
							"The HMC was unable to update the Time of Day Clock on Storage Facility {0}.<br>Go to MAP 1400 Entry Point J." },
		{ "Field install started",							"ESFWSFI715",
							"<html>The Storage Facility Field Install will now continue with power on and verification.<br>" + 
								"This may take up to 1.5 hours to complete.<br><br>" +
								"Warning. Do not logoff the HMC before the verification has completed.<br>" +
								"<ol>" +
								"<li>Please click OK to continue with the process.<li>Please return to the Storage Facility Installation Instructions to perform other actions while the verification is running." + 
								"</ol></html>" },
		{ "Adjust TOD failed",							"ESFWSFI716",
							"An error detected while trying to adjust the Time of Day "+ 
								"<br>clock in Managed Systems {1} " + 
								"<br>of Storage Facility {0}. " + 
								"<br>Go to MAP 1400 entry point T." },
		{ "Set Power On Option failed",							"ESFWSFI717",
							"An error detected while trying to set the power on option "+ 
								"<br>in Managed Systems {1} " + 
								"<br>of Storage Facility {0}. " + 
								"<br>Go to MAP 1400 entry point W." },
		{ "IML Timeout Field Install",							"ESFWSFI718",
							"IML timed out {1} minutes on LPAR {0}.<br>Go to MAP 1400 entry point V." },
		{ "Field ask to continue without firmware",							"ESFWSFI719",
				"<html>Copying the RPC and the PPS Firmware files for selected Storage Facility {0} from the CD/DVD was not successful" +
						"<br>due to the lack of the firmware files on the CD with an MTMS level that matches the selected SF to be installed." +
						"<br>The RPC and PPS firmware files for the selected SF also do not exist on the HMC." +
						"<br>Contact your next level of support  concerning this situation." +
    					"<br><br>Please click Yes to continue the Field Install SF process or No to retry the process with a different CD/DVD.</html>" },
		{ "Field install succeeded",						"ESFWSFI721",
							"Field Installation Verification for Storage Facility {0} completed successfully." },
		{ "Field install failed",							"ESFWSFI722",
							"<html><font size=\"+8\" color=\"red\">Installation of Storage Facility {0} failed.</font></html>" },
		{ "DDM Verify started",								"ESFWSFI723",
							"The DDM certify process for {0} has now started. This may take several hours to complete." },
		{ "DDM Verify failed to start",						"ESFWSFI724",
							"Background process for verifying DDM for Storage Facility {0} failed to start." },
		{ "Monitoring problems failed to start",			"ESFWSFI730",
							"Can not start monitoring problems related to Storage Facility {0}" },
		{ "Monitoring problems not configured",				"ESFWSFI731",
							"It is not configured to start monitoring problems related to Storage Facility {0}" },
		{ "Monitoring problems failed to open file",		"ESFWSFI732",
							"Can not open a shared file {0} to monitor problems related to Storage Facility {0}" },
		{ "Problems are reported",							"ESFWSFI750",
							"New problem(s) are reported on Storage Facility {0}.<br>Please use Service Focual Point/Manage Serviceable Events to see the problem(s)," +
						    "<br>follow the rapair procedure to fix the problem(s) and try again." },
		{ "Field Ask to Inspect Problems",					"ESFWSFI751",
							"<html>The Installation Verification tests for Storage Facility {0} have completed." +
						        "<br><br>"+
								"**** PLEASE READ ALL OF THE FOLLOWING INFORMATION BEFORE CONTINUING ****" +
								"<br><ol>" +
								"<li>DO NOT CLICK ANY BUTTONS IN THIS MESSAGE BOX UNTIL AFTER YOU HAVE COMPLETED THE REQUESTED ACTIONS!" +
								  "<li>Use Service Focal Point/Manage Serviceable Events to check if any new events were opened against this Storage Facility." +
							      "<li>If no new events were opened then click Yes to continue." +
								  "<li>If new events were opened then DO NOT CLICK ANY BUTTONS, go to MAP 1400 Entry Point S." +
							    "</ol>" +
						    "<br>" +
								"Do you want to continue with the Installation Process?</html>" },
		{ "Field Confirm Quit",								"ESFWSFI752",
								"<html>You entered No to indicate that you do not want to continue with the Installation Process.<br>" + 
								"This will cause the automated Storage Facility Installation process to terminate with a Failure." + 
								"<br><br>Are you sure that you wish terminate the Installation Process?</html>" },

		{ "Field Busy Discover Resources",						"ESFWSFI.busy.fieldDiscoverResources",					"Discovering Resources ... " },
		{ "Field Busy Verify Hardware",							"ESFWSFI.busy.fieldVerifyHardware",						"Verifying Hardware ... " },
		{ "Field Busy Check LPARs",								"ESFWSFI.busy.fieldCheckLPARs",							"Checking partitions ... " },
		{ "Field Busy Activate LPARs",							"ESFWSFI.busy.fieldActivateLPARs",						"Activating partitions ... " },
		{ "Field Busy Making CPSS Available ",					"ESFWSFI.busy.fieldCpssAvailable",						"Waiting for CPSS to become available in {0}.  Elapsed time {1} secs.  ... " },
		{ "Field Busy IML LPAR",								"ESFWSFI.busy.fieldImlLPAR",							"Waiting for IML to complete {0}.  Elapsed time {1} secs.  ... " },
		{ "Field Busy Shutdown LPARs",							"ESFWSFI.busy.fieldShutdownLPARs",						"Shutting down partitions ... " },
		{ "Field Busy Update LPAR Time and Time zone",			"ESFWSFI.busy.fieldUpdateTimeZoneLPARs",				"Setting time and time zone to partitions ... " },
		// call home contact information
		{ "ESFWSFI.title.Callhome",							"ESFWSFI.title.Callhome",
							"Please provide the contact information:" },
		{ "callhome.phone",									"ESFWSFI.callhome.telephone",
							"Telephone" },
		{ "callhome.contact",								"ESFWSFI.callhome.contact",
							"Contact Name" },

		// ------- Titles and labels in series 800

		{ "ESFWSFI.title.VT",								"ESFWSFI.title.VT",
							"Storage Facility Installer" },
		{ "VT Message",										"ESFWSFI801",
							"Please open a virtual terminal for Partition {0}, and start to install AIX.<br>When the installation is completed, push SUCCESS or FAILURE button." },
		{ "ESFWSFI.title.Rebuild",							"ESFWSFI.title.Rebuild",
							"Hard Drive Rebuild" },
		{ "Rebuild both LPARs failing",						"ESFWSFI831",
							"You indicated {0} as failing LPAR.  But, both {0} and {1} seem to be failing.<br>Are you sure to continue?  Click Yes to continue." },
		{ "Rebuild both LPARs are good",					"ESFWSFI832",
							"You indicated {0} as failing LPAR.  But, both {0} and {1} seem to be good.<br>Are you sure to continue?  Select Yes to continue." },
		{ "Rebuild Swap wrong LPAR",						"ESFWSFI833",
							"You indicated {0} as failing LPAR.  But, the other LPAR {1} seem to be failing.<br>Do you want to swap {0} and {1} and continue?  Select Yes to continue." },
		{ "Rebuild Confirm Again",						    "ESFWSFI836",
							"<html>You have chosen to rebuild the hard drives on LPAR {0}.<br>" + 
								"The contents of both boot drives for this LPAR will be reloaded<br>" +
								"and the configuration information will be restored from backup.<br>" + 
								"Please select Yes to continue or No to quit.</html>" },
		{ "Rebuild Cancelled",							    "ESFWSFI837",
							"You have cancelled Rebuild Hard Drive operation." },
		{ "Rebuild Insert Blank DVD",						"ESFWSFI.action.rebuildInsertDVD",
							"The Configuration & Customization DVD will now be created on the working Managed System.\n\nPlease insert blank DVD-RAM media into the DVD-RAM drive on the working Managed System {0}.\n\nWhen the green LED stops flashing, select Continue." },
		{ "Rebuild Remove Custom DVD",						"ESFWSFI.action.rebuildRemoveDVD",
							"The Customization/configuration DVD-RAM was successfully created.\nPlease remove the DVD-RAM media and retain for laster use.\nThen select Continue." },
		{ "Rebuild Open VTERM",								"ESFWSFI.action.rebuildOpenVT",
							"Please do the following:\n\n- On the WebSM GUI, click on Server and Partition.\n\n- Select Server Management.\n\n- Open the 'twisties'(+) for the failing Server and Partition {0}.\n\n- Right-click on the failing partition {0} and select 'Open Terminal Window'.\n\n- Return here and select Continune." },
		{ "Rebuild Insert OS CD",							"ESFWSFI.action.rebuildInsertOSCD",
							"Please do the following:\n\n- Insert 2107 Operating System Volume 1 CD into the DVD-RAM drive on Managed System {0}.\n\n- When the green LED stops flashing, select Continue." },
		{ "Rebuild Return to MAP 4020",						"ESFWSFI.action.rebuildReturnToMap4020",
							"Please do the following:\n\n- Click Continue.\n\n- Return to MAP 4020 and follow the instructions to load the LPAR Licensed Machine Code." },
		{ "Rebuild Special Code",						    "ESFWSFI852",
							"Please keep the following special code ( {0} ) for later use." },
		{ "Rebuild Query Result",							"ESFWSFI854",
							"<html>Please do the following:" +
							  "<br><ul>" +
							  "<li>Do NOT close this message box." +
							  "<li>Follow MAP 4020 and the on-screen instructions presented in the Terminal Window {1}." +
							  "<li>When instructed, click either Yes or No to indicate successful completion of the Rebuild Processs for Partition {0}." +
					      "</ul></html>" },

		{ "Rebuild Confirm Result",							"ESFWSFI855",
							"You replied {0}.  Are you sure that your reply is correct?" },
		{ "Rebuild Ask to Inspect Problems",				"ESFWSFI856",
							"<html>The reboot of the partition {0} has completed." + 
						        "<br><br>"+
								"**** PLEASE READ ALL OF THE FOLLOWING INFORMATION BEFORE CONTINUING ****" +
								"<br><ol>" +
								"<li>DO NOT CLICK ANY BUTTONS IN THIS MESSAGE BOX UNTIL AFTER YOU HAVE COMPLETED THE REQUESTED ACTIONS!" +
								  "<li>Use Service Focal Point/Manage Serviceable Events to check if any new events were opened against this Storage Facility {2}." +
							      "<li>If no new events were opened then click Yes to continue." +
								  "<li>If new events were opened then DO NOT CLICK ANY BUTTONS, return to MAP 4020." +
							    "</ol>" +
						    "<br>" +
						    		"Do you want to continue with the Hard Drive Rebuild Process?</html>" },
		{ "Rebuild Confirm Quit",							"ESFWSFI857",
							"<html>You entered No to indicate that you do not want to continue with the Hard Drive Rebuild Process.<br>" + 
								"This will cause the Hard Drive Rebuild Process to terminate with a Failure" + 
								"<br><br>Are you sure that you wish terminate the Rebuild Process?</html>" },
		{ "Rebuild Ask Resume LPAR",						"ESFWSFI858",
								"Resume the LPAR Yes/No?" },
		{ "Rebuild Succeeded",								"ESFWSFI860",
				"The Hard Drive Rebuild process for {0} in {1} completed successfully." },
		{ "Rebuild Resume LPAR Successful",					"ESFWSFI861",
				"<html>Resume LPAR {0} completed successfully.</html>" },

		{ "Rebuild Busy Set Service Lock",					"ESFWSFI.busy.rebuildSetServiceLock",					"Obtaining Service Lock on Image {0} ... " },
		{ "Rebuild Busy Check LPAR",						"ESFWSFI.busy.rebuildCheckLpar",						"Checking partitions ... " },
		{ "Rebuild Busy Attach DVD",						"ESFWSFI.busy.rebuildAttachDVD",						"Attaching DVD to the {1} LPAR {0} ... " },
		{ "Rebuild Busy Detach DVD",						"ESFWSFI.busy.rebuildDetachDVD",						"Detaching DVD from the {1} LPAR {0} ... " },
		{ "Rebuild Busy Create DVD",						"ESFWSFI.busy.rebuildCreateDVD",						"Creating configuration DVD for {0} from {1} ... " },
		{ "Rebuild Busy Shutdown LPAR",						"ESFWSFI.busy.rebuildShudownLpar",						"Shutting down partition {0} ... " },
		{ "Rebuild Busy Activate LPAR",						"ESFWSFI.busy.rebuildActivateLpar",						"Activating partition {0} ... " },
		{ "Rebuild Busy Waiting for OS",					"ESFWSFI.busy.rebuildWaitForOS",						"Waiting for AIX ready in partition {0} ... " },
		{ "Rebuild Busy Waiting for IML",					"ESFWSFI.busy.rebuildIml",								"Waiting for IML in partition {0} ... " },
		{ "Rebuild Busy Resume LPAR",						"ESFWSFI.busy.rebuildResumeLpar",						"Resuming partition {0} ... " },

		{ "Rebuidl Service Lock failed",					"ESFWSFI871",
						"Another process or user has set the Service Lock on Storage Facility Image {0}.<br>" + 
					    	".Please verify that another service action is not already in progress on this Storage Facility Image<br>and retry the operation." },
		{ "Rebuild Bad Partner LPAR",						"ESFWSFI872",
							"You have chosen to rebuild hard drive on LPAR {0}.<br>However, its partner LPAR {1} does not appear to be functioning.<br>" +
								"Correct the problem and then retry the operation." },

		{ "Rebuild No LPAR Found",							"ESFWSFI874",
							"You selected LPAR {0} for Rebuild Hard Drive.<br>However, no LPAR found with LPAR name {0}." },
		{ "Rebuild No Suitable LPAR Pair Found",			"ESFWSFI875",
							"You selected LPAR {0} for Rebuild Hard Drive.<br>However, two LPARs in Storage Facility Image are in an appropriate state for Rebuild Hard Drive.<br>" +
							  "LPAR {0}: {1}<br>LPAR {2}: {3}" },

		{ "Rebuild Attach CD failed",						"ESFWSFI876",
						"Failed to attach CD/DVD device to LPAR {0}." },
		{ "Rebuild Detach CD failed",						"ESFWSFI877",
				"Failed to detach CD/DVD device to LPAR {0}." },
		{ "Rebuild Create DVD failed",						"ESFWSFI878",
						"Configuration/Customization DVD can not be creatd for LPAR {0}." },

		{ "Rebuild Quiesce LPAR failed",					"ESFWSFI881",
							"Failed to quiesce {0}." },
		{ "Rebuild Resume LPAR failed",						"ESFWSFI882",
							"Failed to resume {0}." },
		{ "Rebuild Shutdown LPAR failed",					"ESFWSFI883",
							"Failed to shutdown {0}." },
		{ "Rebuild Activate LPAR failed",					"ESFWSFI884",
							"Failed to activate {0}." },
		{ "Rebuild IML LPAR failed",					    "ESFWSFI885",
							"Failed to IML {0}." },
		
		{ "Rebuild Some Operation failed",					    "ESFWSFI888",
			"Internal Error: operation {0} failed on {1} {2}." },

		{ "Rebuild Error Confirm Continue",	"ESFWSFI891",
				"<html>{1} operation failed for LPAR {0}.<br>Do you want to continue?  Click Yes to continue.</html>" },

		{ "Exception raised",								"ESFWSFI901",
							"Exception \"{0}\" encountered." },
		{ "Error detected",									"ESFWSFI902",
							"Internal Error detected" },
		{ "No Object found",								"ESFWSFI903",
							"No object found for {0}." },

		{ "HMC Command failed",								"ESFWSFI911",
							"Command {0} failed with an exit code {1}." },
		{ "LPAR Command failed",							"ESFWSFI912",
							"Command {0} with options {1} failed with an exit code {2}." },

		// progress meter
		{ "Progress Field Install Start",					"ESFWSFI.progress.fieldInstallStart",
							"Storage Facility Field Install started for {0} ... " },
		{ "Progress Rebuild Hard Drive Start",				"ESFWSFI.progress.rebuildHardDriveStart",
							"Hard Drive Rebuild started for a failing LPAR of {0} ... " },
		{ "Progress Dialog Report Rebuild LPAR",			"ESFWSFI.progress.rebuildHardDriveLparsStatus",
							"Failing LPAR: {0} in {1}      Working LPAR: {2} in {3}" },

		{ "Progress Rebuild Hard Drive LPAR Start",			"ESFWSFI.progress.rebuildHardDriveLparStart",
							"Hard Drive Rebuild started for a failing LPAR {0} ... " },
		{ "Progress Verify FSP Standby",					"ESFWSFI.progress.verifyFspStandby",
							"Verifying that FSP is in Standby mode ... " },
		{ "Progress Verify PHYP  Working",					"ESFWSFI.progress.verifyPhypWorking",
							"Verifying Phyp is coming up ... " },
		{ "Progress Adjust TOD",							"ESFWSFI.progress.adjustTimeOfDay",
							"Adjusting Time of Day Clocks ... " },
		{ "Progress Set Power On Option",					"ESFWSFI.progress.setPowerOnOption",
							"Setting power on option to {1} for {0} ... " },
		{ "Progress Check Config",							"ESFWSFI.progress.checkCopyConfig",
							"Checking and copying configuration files ... " },
		{ "Progress Check Firmware",						"ESFWSFI.progress.checkCopyFirmware",
							"Checking and copying firmware files for {0} ... " },
		{ "Progress Power On Phyp",							"ESFWSFI.progress.powerOnPhyp",
							"Powering Phyp to Standby ... " },
		{ "Progress Power On SF",							"ESFWSFI.progress.powerOnSF",
							"Powering up Storage Facility {0} ... " },
		{ "Progress Activate LPAR",							"ESFWSFI.progress.activateLPAR",
							"Activating LPAR {0} to \"{1}\" mode ... " },
		{ "Progress Waiting LPAR to become",				"ESFWSFI.progress.waitingLPAR",
							"Waiting for LPAR {0} to become \"{1}\"  Elapsed time {2} secs.  ... " },
		{ "Progress Complete LPAR to become",				"ESFWSFI.progress.doneLPAR",
							"LPAR {0} became \"{1}\" after {2} seconds." },
		{ "Progress Waiting OS Ready",						"ESFWSFI.progress.waitingOsReady",
							"Waiting for AIX to become Ready in LPAR {0}   Elapsed time {1} secs.  ... " },
		{ "Progress Complete OS Ready",						"ESFWSFI.progress.doneOsReady",
							"AIX became Ready in LPAR {0} after {1} seconds." },
		{ "Progress Waiting Operation Mode to become",		"ESFWSFI.progress.waitingOperationMode",
							"Waiting for {1} of LPAR {0} to complete.  Elapsed time {2} secs.  ... " },
		{ "Progress Complete Operation Mode to become",		"ESFWSFI.progress.doneOperationMode",
							"The {1} operation of LPAR {0} completed after {2} seconds." },
		{ "Progress Waiting CPSS available",				"ESFWSFI.progress.waitingCpssAvailable",
							"Waiting for CPSS to become available in {0}.  Elapsed time {1} secs.  ... " },
		{ "Progress Complete CPSS available",				"ESFWSFI.progress.doneCpssAvailable",
							"CPSS became available in {0} after {1} seconds." },
		{ "Progress Waiting IML LPAR",						"ESFWSFI.progress.waitingImlLPAR",
							"Waiting for IML to complete {0}.  Elapsed time {1} secs.  ... " },
		{ "Progress Complete IML LPAR",						"ESFWSFI.progress.doneImlLPAR",
							"IML was completed in {0} after {1} seconds." },

		{ "Progress Making DVD drive available to LPAR",	"ESFWSFI.progress.makeDvdAvailableToLPAR",
							"Making CD/DVD drive available to LPAR {0} in managed system {1} ... " },
		{ "Progress Checking DVD drive owner LPAR",			"ESFWSFI.progress.checkDvdOwnerLPAR",
							"Checking the current owner LPAR of CD/DVD drive in managed system {0} ... " },
		{ "Progress Report DVD drive owner LPAR",			"ESFWSFI.progress.reportDvdOwnerLPAR",
							"CD/DVD drive is owned by LPAR {0}." },
		{ "Progress Report None DVD drive owner",			"ESFWSFI.progress.reportNoneDvdOwner",
							"CD/DVD drive is not owned by any LPAR in managed system {0}." },
		{ "Progress Attach DVD drive to LPAR",				"ESFWSFI.progress.attachDvdToLPAR",
							"Attaching CD/DVD drive to LPAR {0} ... " },
		{ "Progress Detach DVD drive from LPAR",			"ESFWSFI.progress.detachDvdFromLPAR",
							"Detaching CD/DVD drive from LPAR {0} ... " },
		
		{ "Progress Dialog Bypass action",					"ESFWSFI.progress.bypassAction",
							"* Bypassing {0}" },
		{ "Progress Dialog Bypass action due to",			"ESFWSFI.progress.bypassActionDueTo",
							"* Bypassing {0} because {1}." },
		{ "Progress Dialog Closing",						"ESFWSFI.progress.closeDialog",
							"Closing this Progress Dialog in {0} seconds  [Elapsed time {1} seccons]" },							
		{ "To be added later",								"ESFWSFI991",
							"Message {0} to be added later" },
		{ "To be added later 2",							"ESFWSFI992",
							"Message {0} {1} to be added later" },
		{ "To be added later 3",							"ESFWSFI993",
							"Message {0} {1} {2} to be added later" },
		{ "To be added later 4",							"ESFWSFI994",
							"Message {0} {1} {2} {3} to be added later" },
		{ "To be added later 5",							"ESFWSFI995",
							"Message {0} {1} {2} {3} {4} to be added later" },

		{ "Bypassed for Testing",							"ESFWSFI997",
								"Method {0} is bypassed temporarily for testing" }
	}; // end of table

// ================ Define HMC/Xserver HW Configuration File Paths =====================

	/* Hardware Configuration File Path Template */
	private final static String[] HardwareConfigurationFilePathTemplates = 
		{
		"/opt/hsc/data/origRioCfg.{1}",
		"/opt/hsc/data/origRioCfg.{2}",
		"/opt/esshmc/data/config/configFile.{0}",
		"/opt/esshmc/data/config/partitionFile.{0}"
		};
	
// =========== Construct RUNTIME_SETTING string ===============
	
	public final static String RUNTIME_SETTING = ComposeRuntimeSetting(); 

// ============= End of RUNTIME_SETTING =========================

	/* Storage Facility State Names */
	protected final static String[] SF_STATE_NAMES =
		{
		"New",
		"Hardware Ready",
		"Profiles Ready",
		"Ready for Install",
		"Install Complete",
		"Error"
		};

	/* Storage Facility Partition State Names */
	protected final static String[] SFP_STATE_NAMES =
		new String[256];


	/** Preset a default value for ResourceBundle for resolving messages */
	protected static ResourceBundle MessagesResourceBundle = null;

	/**
	 * Begins with two newlines, giving a blank line, and then a row of asterisks, so each message
	 * appended after it is visually set apart from the text before it.
	 */
	private static String MessageSeparator = "\n\n****************************************";

	/** Count of installer instances */
	private static int InstallerInstanceCount = 0;



    /** Composes a rutime setting string based on all the compile-time settings of this installer */
    public static String ComposeRuntimeSetting() {
    	// "Number of messages" and "Updated" are joined without a newline between them, so they
    	// appear on one line. This method reads MessagesTable and
    	// HardwareConfigurationFilePathTemplates, so both must be non-null before it is called.
    	return ("Compile-time/Runtime Settings:\n"
    		+ "    " + "UnitTest" + ": " + false + "\n"
    		+ "    " + "UnitTestMessage" + ": " + false + "\n"
    		+ "    " + "ExitAfterGenesisOne" + ": " + true + "\n"
    		+ "    " + "ActivatePartitionsToSmsAtExitAfterGenesisOne" + ": " + false + "\n"
    		+ "    " + "EnableFieldInstall" + ": " + true + "\n"
    		+ "    " + "BypassCopyFirmwareFiles" + ": " + false + "\n"
    		+ "    " + "ConfirmToContinueWithoutFirmwareFiles" + ": " + true + "\n"
    		+ "    " + "ContinueWithoutFirmwareFiles" + ": " + true + "\n"
    		+ "    " + "TouchFileName4IgnoreCopyFirmwareFilesError" + ": " + "/opt/esshmc/data/ignoreCopyFirmwareError"
    			+ (TouchFileExists4IgnoreCopyFirmwareFilesError ? " [found]" : "")
    			+ "\n"
    		+ "    " + "DisplayTODAsLocalTimeDuringFieldInstall" + ": " + true + "\n"
    		+ "    " + "EnableRebuildHardDrive" + ": " + true + "\n"
    		+ "    " + "SudoPrefix" + ": " + "/opt/esshmc/bin/mmhmccmd " + "\n"
    		+ "    " + "UseLocalHmcGetter" + ": " + true + "\n"
    		+ "    " + "UseAixDateCommandToSetTimeOfDay" + ": " + true + "\n"
    		+ "    " + "UseProgressDialog" + ": " + true + "\n"
    		+ "    " + "HardDriveRebuildSpecialCode" + ": " + "311" + "\n"
    		+ "    " + "InstallTrackVersion" + ": " + "1.00" + "\n"
    		+ "    " + "UseSharedResourceScopeAsDefault" + ": " + true + "\n"
    		+ "    " + "EjectMediaAfterUnmountingCD" + ": " + false + "\n"
    		+ "    " + "EjectCommandPath" + ": " + "/bin/eject" + "\n"
    		+ "    " + "PrivateUtilitiesCommandPath" + ": " + "/opt/esshmc/bin/sfiPrivateUtilities.sh" + "\n"
    		+ "    " + "MonitorProblemsDuringFieldInstall" + ": " + MonitorProblemsDuringFieldInstall
    			+ (IsInstallProblemListenerNotFound
    				? " [No InstallProblemListener found]" : "")
    			+ "\n"
    		+ "    " + "InstallProblemListenerClassName" + ": " + "com.ibm.esshmc.sfw.install.InstallProblemListener" + "\n"
    		+ "    " + "HardwareConfigurationFilePathTemplates" + ": " + HardwareConfigurationFilePathTemplates.length + "\n"
    		+ "    " + "TouchFileName4BypassQuiesceResumeLpar" + ": " + "/opt/esshmc/data/bypassHDrebuildQR"
    			+ (TouchFileExists4BypassQuiesceResumeLpar ? " [found]" : "")
    			+ "\n"
    		+ "    " + "BypassSetServiceLock" + ": " + false + "\n"
    		+ "    " + "BypassVerifyFspIsInStandby" + ": " + false + "\n"
    		+ "    " + "BypassVerifyHardware:" + false + "\n"
    		+ "    " + "BypassSetPowerOnOption" + ": " + false + "\n"
    		+ "    " + "BypassQuiesceResumeLpar" + ": " + BypassQuiesceResumeLpar + "\n"
    		+ "    " + "BypassCreateCustomizationCd" + ": " + false + "\n"
    		+ "    " + "AcceptFailingPartitionSelectedBySR" + ": " + true + "\n"
    		+ "    " + "ReportDetailsOfDvdOperations" + ": " + true + "\n"
    		+ "    " + "Trace Package Name: " + Trace.class
 					.getPackage().getName() + "\n"
    		+ "    " + "UseEssHmcTraceUtility" + ": " + UseEssHmcTraceUtility + "\n"
			+ "    " + "TraceFileName (Runtime)"
				+ ": " + (UseEssHmcTraceUtility ? "<N/A>" : TraceFileName) + "\n"
			+ "    " + "OpenTraceFileInAppendMode"
				+ ": " + "true" + "\n"
			+ "    " + "TraceFileMaximumSize"
				+ ": " + ("" + 1000000) + "\n"
    		+ "    " + "Number of messages: " + MessagesTable.length
			+ "    " + "Updated: " + "2005/08/10"
			);
    	}

	public StorageFacilityInstaller () {
	
		String jvmPropFileName = System.getProperty( "test.log.file" );
		if (jvmPropFileName != null) {
			System.out.println( "System Property (" + "test.log.file"
				+ ") is " + jvmPropFileName
				);
			// A JVM property can redirect the trace file, and the redirect then applies to every
			// later instance because the field is static. The user and home properties are only
			// echoed to stdout.
			TraceFileName = jvmPropFileName;
			String userNamePropName = "user.name";
			jvmPropFileName = System.getProperty( userNamePropName );
			System.out.println( "System Property (" + userNamePropName
				+ ") is " + jvmPropFileName
				);
			jvmPropFileName = System.getProperty( "user.home" );
			System.out.println( "System Property (" + "user.home"
				+ ") is " + jvmPropFileName
				);
			}

		String touchFileName = "/opt/esshmc/data/bypassHDrebuildQR";
		File touchFile = new File( touchFileName );
		TouchFileExists4BypassQuiesceResumeLpar = touchFile.exists();

		// A touch file can only turn the bypass on; it never clears a bypass already set, and the
		// flag stays on for later instances because it is static.
		BypassQuiesceResumeLpar |= TouchFileExists4BypassQuiesceResumeLpar;

		touchFileName = "/opt/esshmc/data/ignoreCopyFirmwareError";
		touchFile = new File( touchFileName );
		TouchFileExists4IgnoreCopyFirmwareFilesError = touchFile.exists();

		// Compose all the SFP states as names 
		for (int ii = 0; ii < SFP_STATE_NAMES.length; ii += 1) {
			// SFP_STATE_NAMES is static and is refilled by every constructor. Slots past the five
			// known names stay "?", so an unknown state index still has a printable name.
			SFP_STATE_NAMES[ii] = "?";
			}
		String[] sfpStates = new String[] {
			"Empty", "Load Complete",
			"Config Complete", "Ready",
			"Error" };
		// The index in this list is the state value. For example, state 3 maps to "Ready", so the
		// order must not change.
		System.arraycopy( sfpStates, 0, SFP_STATE_NAMES, 0, sfpStates.length );

		_busyDialogShown = false;
		_progressStartTime = 0;
		_progressDialogShownBefore = false;
		_progressDialogShownNow = false;
		_progressDialogToShowIfShownBefore = true;
		_progressEntries = new LinkedList();
		_progressLastEntryMarker = "";

		_messagesMap = new HashMap();
		_messageDefaultTitleID = "ESFWSFI.title.general";
		
		_dataMembersAlreadyInitialized = false;
		_serviceLockToken = null;
		_beanSFPartition = null;

		_installationCount = 0;
		_installationFailureCount = 0;
		_activateRequiredIfUnknown = true;
		_eachSFPartition_0 = null;
		_allSFPartitions_1 = null;
		_beanSFPartition_1 = null;

		_isVirtualTerminalOpen = false;
		_lparNameForVirtualTerminal = "";

		_lparsActivated = false;

		_alreadySetServiceLock = false;

		_isDdmCertifyRequested = false;
		_callHomeInformation = null;

		_isHmcCdAlreadyMounted = false;

		_fieldInstallVerifier = null;
		_problemsReported = new LinkedList();

		_traceOutput = null;
		_traceTimeStampFormat = new SimpleDateFormat( "MM/dd HH:mm:ss" );
		// The static count is not synchronized. Instances built on separate threads may therefore
		// report the same number.
		InstallerInstanceCount += 1;
		traceForce( "StorageFacilityInstaller [#"
			+ InstallerInstanceCount + "]"
			+ " constructed at " + (new Date())
			);
		traceForce( "Storage Facility Installer [Version  CMVC: 153365  Updated: 2005/08/11 (001) by devuser]" );

		// Always report runtime setting at constructor
		RuntimeSetting = ComposeRuntimeSetting();
		traceForce( RuntimeSetting );
		boolean hmcInFieldMode = isHmcInFieldMode();
		traceForce( "HMC is " + (hmcInFieldMode ? "" : "NOT ") + "in Field mode)" );

		_sfm = new StorageFacilityManager();

		// Each entry must have exactly three elements, keyed by its first element. Malformed
		// entries are traced and skipped rather than failing construction. A later entry with a
		// duplicate key replaces the earlier one in the map.
		for (int ii = 0; ii < MessagesTable.length; ii += 1) {
			String[] msgTable = MessagesTable[ii];
			if (msgTable.length != 3) {
				traceForce( "Malformed MessagesTable entry at " + ii );
				} else {
				String msgKey = msgTable[0];
				_messagesMap.put( msgKey, msgTable );
				}
			} // for ii

		} // Constructor

	/**
	 * With doingHarvest true, the facility is harvested; otherwise existing resources are listed.
	 * The method returns null when the manager finds nothing. An unexpected exception is traced
	 * and swallowed, and the collection found so far, possibly null, is returned.
	 */
	public Collection discoverStorageFacility ( boolean doingHarvest )
		throws SfmException {
		Collection storageFacilityDataBeans = null;

		traceEntry( "-> " + getCurrentMethodName()
			+ " (" + doingHarvest + ")" );
		try {
			if (!doingHarvest) {
				traceDebug( "Calling sfm.findAllStorageFacilityResources()" );
				storageFacilityDataBeans = 
					_sfm.findAllStorageFacilityResources();
				}
			else {
				traceDebug( "Calling sfm.harvestStorageFacility()" );
				storageFacilityDataBeans = 
					_sfm.harvestStorageFacility();
				}
			// Returns a null if none are found
			if (storageFacilityDataBeans == null) {
				traceForce( "SF dataBeans is null.  Return" );
				return storageFacilityDataBeans;
				}
			int sfCount = storageFacilityDataBeans.size();
			traceDebug( "Number of SFs found by SFM: " + sfCount );
			Iterator resultIterator = storageFacilityDataBeans.iterator();
			while (resultIterator.hasNext()) {
				RMCResourceServiceDataBean bean = 
					(RMCResourceServiceDataBean)resultIterator.next();
				String storageFacilityMTMS = 
					_sfm.getStorageFacilityMTMS( bean );
				traceDebug( "  storageFacilityMTMS: "
					+ storageFacilityMTMS );
				// A bean whose MTMS is empty is skipped but still stays in the returned
				// collection.
				if (storageFacilityMTMS.length() == 0) {
					traceForce( "MTMS for Storage Facility is empty" );
					continue;
					}
				traceDebug( "  installedState -> "
					+ _sfm.findStorageFacilityInstallState(
							storageFacilityMTMS
							)
					);
				showStorageFacilityPartitions( bean );
				} // while has next
			}
		catch ( NullPointerException npex ) {
			traceForce( "Exception: " + getStackBacktrace( npex ) );
			throw new SfmException( npex.getMessage() );
			}
		catch ( SfmException sfmex ) {
			traceForce( "Exception: " + getStackBacktrace( sfmex ) );
			throw sfmex;
			}
		catch ( Exception ex ) {
			traceForce( "Exception: " + getStackBacktrace( ex ) );
			}
		return storageFacilityDataBeans;
		}

	/**
	 * Returns 0 on success and -1 on any failure. Errors are shown to the SR before returning,
	 * except when the MTMS is empty.
	 */
	public int genesisStorageFacility ( RMCResourceServiceDataBean sf,
										GUIProxy guiProxy
										)
			throws PanelDisplayException {
		traceEntry( "-> " + getCurrentMethodName() );
		_beanStorageFacility = sf;
		_guiProxy = guiProxy;
		_storageFacilityMtms = 
				_sfm.getStorageFacilityMTMS( sf );
		if ((_storageFacilityMtms == null)
			|| _storageFacilityMtms.equals( "" )
			) {
			traceForce( "Storage Facility with an empty MTMS" );
			return -1;
			}
		try {
			RMCResourceServiceDataBean storageFacilityBean = 
					_sfm.findStorageFacility(_storageFacilityMtms
						);
			if (storageFacilityBean == null) {
				traceForce( "No Storage Facility found for "
					+ _storageFacilityMtms
					);
				showErrorMessage( "No Object found",
					new String[] { "Storage Facility" }, false
					);
				return -1;
				}
			_installState = _sfm.getStorageFacilityInstallState( 
							storageFacilityBean
							);
			traceDebug(	"storageFacilityMTMS = " + _storageFacilityMtms
				+ ", installState = " + _installState
				);
		
			// Field install or manufacturing install
			boolean doFieldInstall = isHmcInFieldMode();
			traceDebug(	"Field Install: " + doFieldInstall	);

			// Install state 0 or 1 lets the SR choose Field Install or genesis. State 2 proceeds
			// directly. State 3 forces Field Install. State 5 first asks whether to continue from
			// the error state. Any other value, including 4, is rejected.
			switch (_installState) {
				case 0:
				case 1:
					// Ask the SR whether to do a Field Install instead of SF Genesis
					if (!doFieldInstall) {
						if (showConfirmMessage(
								"ESFWSFI.title.general",
								"Field Install or SF Genesis",
								new String[]
								{ _storageFacilityMtms }
								)) {
							traceForce( "SR responded to YES to continue with Field Install" );
							doFieldInstall = true;
							}
						else {
							traceForce( "SR responded to NO to continue with SF Genesis" );
							}
						}
					// Genesis needs discoverAllocateResources to succeed first. A nonzero result
					// aborts with -1 before any data member initialization.
					if (!doFieldInstall) {
						// Do "Discover" to set up for doing genesis
						int discoverResult = 
							discoverAllocateResources( storageFacilityBean, guiProxy );
						if (discoverResult == 0) {
							traceDebug( "discoverAllocateResources was SUCCESS" );
							}
						else {
							traceDebug( "discoverAllocateResources FAILED" );
							showErrorMessage( "Discover failed",
								new String[]{
								_storageFacilityMtms }
								, false
								);
							return -1;
							}
						}
					break;

				case 2:
					break;

				case 3:
					doFieldInstall = true;
					break;

				// States 0/1 and 5 share the same choose-then-discover steps. Any change to that
				// flow must be made in both places.
				case 5:
					if (showConfirmMessage(
								"SF Error Continue?",
								new String[]{ _storageFacilityMtms }
								)) {
						traceDebug( "User requested to continue at SF Error state" );
						if (!doFieldInstall) {
							if (showConfirmMessage(
									"ESFWSFI.title.general",
									"Field Install or SF Genesis",
									new String[]{ _storageFacilityMtms }
									)) {
								traceForce( "SR responded to YES to continue with Field Install" );
								doFieldInstall = true;
								}
							else {
								traceForce( "SR responded to NO to continue with SF Genesis" );
								}
							}
						if (!doFieldInstall) {
							// Do "Discover" to set up for doing genesis
							int discoverResult = 
								discoverAllocateResources( storageFacilityBean, guiProxy );
							if (discoverResult == 0) {
								traceDebug( "discoverAllocateResources was SUCCESS" );
								}
							else {
								traceDebug( "discoverAllocateResources FAILED" );
								showErrorMessage( "Discover failed",
									new String[]{
									_storageFacilityMtms }
									, false
									);
								return -1;
								}
							}
						}
					else {
						traceDebug( "User requested to stop at SF Error state" );
						return -1;
						}
					break;

				default:
					{
					traceDebug(	"Install_State is invalid: " + _installState );
					showErrorMessage( "SF State invalid",
						new Object[]
						{ new Integer(_installState), _storageFacilityMtms }
						, false
						);
					return -1;
					} // default
				} // switch

			boolean isSuccess =
				initializeDataMembersForStorageFacility( storageFacilityBean, true );
			// A failed initialization is deliberately ignored, so the install proceeds with
			// whatever members were set.
			if (!isSuccess) {
				// Continue even if initialization failed
				}

			// Field Install returns directly from here. Only the genesis path reaches the "Exit
			// after Genesis" message.
			if (doFieldInstall) {
				// Invoke the Field Install Installer Plug-in
				int fieldInstallCode = 
					fieldInstallStorageFacility( storageFacilityBean, guiProxy );
				if (fieldInstallCode == 0) {
					return 0;
					}
				else {
					traceDebug( "fieldInstallStorageFacility FAILED" );
					showErrorMessage( "Field install failed",
						new String[]{
						_storageFacilityMtms }
						, false
						);
					return -1;
					}
				}
			traceDebug(	"Genesis for " + _storageFacilityMtms
				+ " is successfully completed"
				);
	
			showGeneralMessage( "Exit after Gensis 1",
				new String[]{ _storageFacilityMtms }
				);
			// Normal exit for ESS SF Genesis
			return 0;
			} // try
		catch (Exception ex) {
			traceForce( "Exception: " + getStackBacktrace( ex ) );
			showErrorMessage( "Exception raised",
				new String[]{ ex.getMessage() }, false );
			showErrorMessage( "Error detected", null, false );
			return -1;
			}
		}

	/**
	 * Unlike genesis, this method asks about Field Install regardless of the install state, and it
	 * never runs discover.
	 */
	public int installOSforStorageFacility ( RMCResourceServiceDataBean sf,
											GUIProxy guiProxy
											)
			throws PanelDisplayException {
		traceEntry( "-> " + getCurrentMethodName() );
		_beanStorageFacility = sf;
		_guiProxy = guiProxy;
		_storageFacilityMtms = 
				_sfm.getStorageFacilityMTMS( sf );
		if ((_storageFacilityMtms == null)
			|| _storageFacilityMtms.equals( "" )
			) {
			traceForce( "Storage Facility with an empty MTMS" );
			return -1;
			}
		traceForce( "Storage Facility MTMS = " 
			+ _storageFacilityMtms
			);
		try {
			RMCResourceServiceDataBean storageFacilityBean = 
					_sfm.findStorageFacility(_storageFacilityMtms
						);
			if (storageFacilityBean == null) {
				traceForce( "No Storage Facility found for "
					+ _storageFacilityMtms
					);
				showErrorMessage( "No Object found",
					new String[] { "Storage Facility" }, false
					);
				return -1;
				}
			_installState = _sfm.getStorageFacilityInstallState( 
							storageFacilityBean
							);
			traceDebug(	"storageFacilityMTMS = " + _storageFacilityMtms
				+ ", installState = " + _installState
				);

			boolean doFieldInstall = isHmcInFieldMode();
			traceDebug(	"Field Install: " + doFieldInstall	);
	
			if (!doFieldInstall) {
				if (showConfirmMessage( // Yes is true, No false
							"ESFWSFI.title.general",
							"Field Install or SFI Genesis",
							new String[]{_storageFacilityMtms}
							)) {
					traceForce( "SR responded to YES to continue with Field Install" );
					doFieldInstall = true;
					}
				else {
					traceForce( "SR responded to NO to continue with SF Genesis" );
					}
				}

			if (doFieldInstall) {
				// Invoke the Field Install Installer Plug-in
				int fieldInstallCode = 
					fieldInstallStorageFacility( storageFacilityBean, guiProxy );
				if (fieldInstallCode == 0) {
					return 0;
					}
				else {
					traceDebug( "fieldInstallStorageFacility FAILED" );
					showErrorMessage( "Field install failed",
						new String[]{
						_storageFacilityMtms }
						, false
						);
					return -1;
					}
				}
			traceDebug(	"Exit SFI Genesis for SF " + _storageFacilityMtms );
	
			showGeneralMessage( "Exit SFI Gensis",
				new String[]{ _storageFacilityMtms }
				);
			return 0;
			} // try
		catch (Exception ex) {
			traceForce( "Exception: " + getStackBacktrace( ex ) );
			showErrorMessage( "Exception raised",
				new String[]{ ex.getMessage() }, true );
			return -1;
			}
		finally {
			if (_serviceLockToken != null) {
				// Obtained Service Lock earlier
				setServiceLock( _beanStorageFacility, false );
				}
			}
		}

	/** Resets Service Lock */
	public void resetOnError( ) {
		traceEntry( "-> " + getCurrentMethodName() );
		if (_serviceLockToken != null) {
			// Obtained Service Lock earlier
			setServiceLock( _beanStorageFacility, false );
			}
		} // resetOnError

	/** Called when the OS install is done; continues with the remaining partitions */
	public void installOSdone( ) {
		// The terminal is marked closed before looping to the next partition, so the next
		// partition can open its own terminal.
		traceDebug( MessageSeparator );
		traceEntry( "-> " + getCurrentMethodName() );
		_isVirtualTerminalOpen = false;
		repeatConfigureOsAndStartToInstallOsForPartitions();
		} // installOSdone

	/**
	 * The counters are reset before locking, so a lock failure still leaves them zeroed. Returns
	 * true only when the next step did not report -1, meaning it either started an install or
	 * found all partitions done.
	 */
	protected boolean startToInstallOsForImages ( RMCResourceServiceDataBean sf,
											GUIProxy guiProxy
											)
			throws PanelDisplayException {
		traceEntry( "-> " + getCurrentMethodName() );
		_installationCount = 0;
		_installationFailureCount = 0;

		// The Service Lock must be held before any partition is touched. On failure, nothing is
		// attempted.
		if (!setServiceLock( sf, true )) {
			showErrorMessage( "SF Service Lock failed",
				new String[]{ _storageFacilityMtms },
				true
				);
			return false;
			}
		try {
			String storageFacilityMTMS = 
					_sfm.getStorageFacilityMTMS( sf );
			traceDebug( "storageFacilityMTMS: "
				+ storageFacilityMTMS
				);

			int installAction = continueToInstallOsForImages();

			traceDebug( "continueToInstallOsForImages -> " 
				+ installAction
				);
			return installAction != -1;
			} // try
		catch (PanelDisplayException pdex) {
			traceForce( "PanelDisplayException occurred in StorageFacilityInstaller: "
				+ getStackBacktrace(pdex)
				);
			}
		catch (Exception ex) {
			traceForce( "Unexpected Exception: "
				+ getStackBacktrace(ex)
				);
			showErrorMessage( "Exception raised",
				new String[]{ ex.getMessage() },
				true );
			}
		return false;
		}

	/**
	 * Starts the OS install for the next partition.
	 * Returns 1 when all partitions are done, 2 when an install was started
	 * and -1 on error.
	 */
	protected int continueToInstallOsForImages ()  
		throws PanelDisplayException {

		// This field is cleared first so that no stale partition remains from the previous call.
		_beanSFPartition = null;
		try {
			if (_eachSFPartition_0.hasNext()) {
			
				RMCResourceServiceDataBean sfPartitionBean =
					(RMCResourceServiceDataBean)
						_eachSFPartition_0.next();

				// Get the partner partition of the partition
				_beanSFPartition_1 = getPartnerPartition( sfPartitionBean );
				if (_beanSFPartition_1 == null) {
					return -1;
					}

				// The value 2 means an install is now running. Completion comes back through
				// installOSdone, which moves on to the next partition.
				if (startToInstallOsForPartition( sfPartitionBean, _guiProxy )) {
					return 2;
					}
				traceDebug( "startToInstallOsForPartition failed" );
				return -1;
				} // if hasNext
	
			else {
				traceDebug( "Install OS for Images completed" );
				return 1;
				}	
			} // try
		catch (PanelDisplayException pdex) { // bubble up
			traceForce( "Exception: " + getStackBacktrace( pdex ) );
			throw pdex;
			}
		catch (Exception ex) {
			traceForce( "Exception: " + getStackBacktrace( ex ) );
			showErrorMessage( "Exception raised",
				new String[]{ ex.getMessage() }, true );
			return -1;
			}
		}


    protected interface Action {
        boolean perform() throws Exception;
    }

    protected interface ActionOnStorageFacilityPartition {
        boolean performOn(RMCResourceServiceDataBean beanSFPartition) throws Exception;
    }

    protected boolean repeatConfigureOsAndStartToInstallOsForPartitions() {
        traceEntry("-> " + getCurrentMethodName());
        traceDebug(
                "Partition: " + StorageFacilityManager.getLparName(_beanSFPartition)
                        + " state: " + _beanSFPartitionOsInstalledState + "    Virtual terminal: "
                        + _isVirtualTerminalOpen);

        // Loops with no bound until _beanSFPartition becomes null or its OS-installed state
        // reaches 0. Each pass either starts the second managed system's partition of an image or
        // moves on to the next image, so the exit depends on those calls updating the fields.
        for (int i = 1;; i++) {
            try {
                // A failure to configure the OS is only traced. The install step below still runs
                // on the same pass.
                configureOsForPartition(_beanSFPartition, _guiProxy);
            } catch (Exception e) {
                traceForce("Exception: " + getStackBacktrace(e));
            }

            try {
                if (_beanSFPartition_1 != null) {
                    traceDebug("Start to install on the second managed system of an Image");
                    if (!startToInstallOsForPartition(_beanSFPartition_1, _guiProxy)) {
                        traceDebug("Failed to start installation");
                        _installationFailureCount++;
                    }
                    // The second partition is started at most once. Clearing it makes the next
                    // pass go on to the next image through continueToInstallOsForImages.
                    _beanSFPartition_1 = null;
                } else {
                    traceDebug("Start to install on the first managed system of an Image");
                    int nRet = continueToInstallOsForImages();
                    // A return value of 1 means no more OS images were found. That leads to the
                    // pair wait, the rack setup and the activation of every partition.
                    if (nRet == 1) { // no more OS images found
                        performWhenNoMorePartitionsAreFound();
                    }
                    if (nRet == -1 && _beanSFPartition == null) {
                        return false;
                    }
                }

                // A null partition means there is nothing left to install, and that counts as
                // success.
                if (_beanSFPartition == null) {
                    return true;
                }

                traceDebug(
                        "Loop [" + i + "]  Partition: " + StorageFacilityManager.getLparName(_beanSFPartition)
                                + " state: " + _beanSFPartitionOsInstalledState + "    Virtual terminal: "
                                + _isVirtualTerminalOpen);

                switch (_beanSFPartitionOsInstalledState) {
                    case 0: // Installation completed
                        return true; // success
                    default: // Not complete yet, keep looping in this method
                        break;
                }

            } catch (PanelDisplayException e) {// continue loop
                traceForce("Exception: " + getStackBacktrace(e));
            }
        }
    }

    protected boolean performWhenNoMorePartitionsAreFound() {
        traceDebug(MessageSeparator);
        traceEntry("-> " + getCurrentMethodName());
        try {
            showStorageFacilityPartitions(_beanStorageFacility);

            // wait for the peer domain of each LPAR pair that successfully configure OS and start to install OS
            Collection beanSFPartitions = _sfm.findStorageFacilityPartitions(_storageFacilityMtms, _managedSystem_0_Mtms);
            // Waits pair by pair for each partition of managed system 0 and its partner on the
            // other system to join the peer domain. The first partition without a partner stops
            // the wait for all later pairs, and the method still goes on to the rack setup.
            for (Iterator it = beanSFPartitions.iterator(); it.hasNext();) {
                RMCResourceServiceDataBean beanSFPartition1 = (RMCResourceServiceDataBean) it.next();
                RMCResourceServiceDataBean beanSFPartition2 = getPartnerPartition(beanSFPartition1);
                if (beanSFPartition2 == null) {
                    break;
                }
                traceDebug("LPAR pair: " + StorageFacilityManager.getLparName(beanSFPartition1) + "  "
                        + StorageFacilityManager.getLparName(beanSFPartition2));
                traceDebug("Wait and Verify the peer domain of LPAR pair is created");

                boolean isPeerDomainOk = false;
                final int WAITINTERVALSECONDS = 20; // 20 seconds
                final long MAX_WAIT_TIME = 900; // 15 minutes

                // check 1st partition of the pair
                long beginTimeMillis = System.currentTimeMillis();
                long deltaSeconds = 0;
                // Polls every 20 seconds for up to 900 seconds of elapsed wall-clock time. The
                // time taken by checkPeerDomain is part of that budget.
                while (deltaSeconds < MAX_WAIT_TIME) {
                    if (checkPeerDomain(beanSFPartition1)) {
                        isPeerDomainOk = true;
                        break;
                    }
                    sleep(WAITINTERVALSECONDS);
                    deltaSeconds = (System.currentTimeMillis() - beginTimeMillis) / 1000;
                }
                // The partition is marked with OS-installed state 4, and the whole step fails on
                // the first pair that does not come up.
                if (!isPeerDomainOk) {
                    showErrorMessage("Peer domain inactive",
                            new String[] { StorageFacilityManager.getLparName(beanSFPartition1) }, true);
                    updateOsInstalledState(beanSFPartition1, 4);
                    return false;
                }

                // check 2nd partition of the pair
                isPeerDomainOk = false;
                beginTimeMillis = System.currentTimeMillis();
                deltaSeconds = 0;
                while (deltaSeconds < MAX_WAIT_TIME) {
                    if (checkPeerDomain(beanSFPartition2)) {
                        isPeerDomainOk = true;
                        break;
                    }
                    sleep(WAITINTERVALSECONDS);
                    // This loop counts only the sleep intervals, not wall-clock time. Up to 45
                    // checks are made (900 / 20), so slow checkPeerDomain calls make the real wait
                    // longer than 15 minutes.
                    deltaSeconds += WAITINTERVALSECONDS;
                }
                if (!isPeerDomainOk) {
                    showErrorMessage("Peer domain inactive",
                            new String[] { StorageFacilityManager.getLparName(beanSFPartition2) }, true);
                    updateOsInstalledState(beanSFPartition2, 4);
                    return false;
                }
            }

            // setup rack first
            if (!updateRackInformation(_beanStorageFacility, _guiProxy)) {
                traceDebug("Failed to send Rack information to " + _storageFacilityMtms);
                showErrorMessage("Setup RACK info failed", new String[] { _storageFacilityMtms }, true);
                return false;
            }

            // bring up all lpars
            beanSFPartitions = findAllResources("IBM.EssStorageFacilityPartition", "storageFacilityMTMS==\""
                    + _storageFacilityMtms + "\"");
            // Each partition is set to OS-installed state 2, shut down with a 900 second timeout
            // and then activated with the "norm" profile within 600 seconds. The return values are
            // ignored, so one failing partition does not stop the others.
            for (Iterator it = beanSFPartitions.iterator(); it.hasNext();) {
                RMCResourceServiceDataBean beanSFPartition = (RMCResourceServiceDataBean) it.next();
                updateOsInstalledState(beanSFPartition, 2);
                shutdownPartition(beanSFPartition, _guiProxy, 900);
                activatePartition(beanSFPartition, _guiProxy, "norm", 600);
            }

            // Update installation state
            updateStorageFacilityStateIfFunctionalCodesAreRunning();
            // Release service lock
            setServiceLock(_beanStorageFacility, false);
            return true;

        } catch (Exception e) {
            traceForce("Exception: " + getStackBacktrace(e));
            showErrorMessage("Exception raised", new String[] { e.getMessage() }, true);
            return false;

        }
    }

    /**
     * Runs the complete field install sequence of a storage facility.
     *
     * @return 0 on success, -1 on failure
     * @throws PanelDisplayException
     */
    protected int fieldInstallStorageFacility(final RMCResourceServiceDataBean beanSF, final GUIProxy guiProxy)
            throws PanelDisplayException {

        traceForce("-> =============================================================", false);
        traceEntry("-> " + getCurrentMethodName() + " MTMS: " + _storageFacilityMtms);

        setMessageDefaultTitleID("ESFWSFI.title.FieldInstall");

        // This first initialization runs before discovery, so it uses the data already known. The
        // second pass below runs after discoverResources and repeats the initialization with fresh
        // data.
        initializeDataMembersForStorageFacility(beanSF, true);

        boolean result;
        try {

            // Acquire service lock to prevent other devices from initialization
            result = setServiceLock(beanSF, true);
            if (!result) {
                // message params: Object[] { mtms }
                showErrorMessage("SF Service Lock failed", new String[] { _storageFacilityMtms }, true);
                return -1;
            }

            addInstallTrackingTrace("ITVERSION_1.00");
            addInstallTrackingTrace("--append HMC");

            // Discover Topology
            addInstallTrackingTrace("SFDISCOVERY");
            startProgressDialog("ESFWSFI.title.FieldInstall", "Progress Field Install Start",
                    new String[] { _storageFacilityMtms }, 5400L, false);
            // Verify FSP is in Standby
            if (!verifyFlexibleServiceProcessorIsInStandby()) {
                return -1;
            }
            // Verify FSP and HMC time
            addInstallTrackingTrace("FSPTIMECHECK");
            if (!adjustTimeOfDayClocks(beanSF, guiProxy)) {
                return -1;
            }
            addInstallTrackingTrace("FSPTIMEOK");

            // Query customer to certify options
            addInstallTrackingTrace("CERTIFYCHOICE");
            getDdmCertifyAndCallHomeChoice();

            // Copy Firmware Files and Discover SF and move to verify configuration
            String storageFacilityLocationCode = "U" + _storageFacilityMtms.replaceAll("[\\-\\*]", ".");
            traceDebug("storageFacilityLocationCode: " + storageFacilityLocationCode);

            // This flag is never set to true. It is only traced.
            boolean bypassCopyFileFiles = false;
            traceForce("BypassCopyFileFiles: " + bypassCopyFileFiles);
            traceForce("TouchFileExists4IgnoreCopyFirmwareFilesError: " + TouchFileExists4IgnoreCopyFirmwareFilesError);
            result = isCopyingFirmwareFilesRequired(storageFacilityLocationCode);
            // Verify the config file exists
            final String configPathName = locateConfigurationPathName(result);
            if (configPathName == null || configPathName.length() == 0) {
                // message params: Object[] { mtms }
                showErrorMessage("No Config file", new String[] { _storageFacilityMtms }, true);
                return -1;
            }
            if (result) {
                traceDebug("Need to copying Firmware Files");
                boolean result2;
                if (!isCDMounted()) {
                    // Mount CDROM
                    result = mountCD("/media/cdrom", _storageFacilityMtms);
                    if (!result) {
                        return -1;
                    }
                } else {
                    traceDebug("CD/DVD media is already mounted");
                }
                result2 = copyFirmwareFiles(storageFacilityLocationCode, guiProxy);
                // Unmount CDROM
                unmountCD("/media/cdrom", _storageFacilityMtms, false);
                if (!result2) {
                    // If the ignore flag is set, a failed copy is only traced. Otherwise the
                    // operator has to confirm going on without the firmware.
                    if (TouchFileExists4IgnoreCopyFirmwareFilesError) {
                        traceForce("Continue although copying firmware files failed (TouchFileExists4IgnoreCopyFirmwareFilesError: "
                                + TouchFileExists4IgnoreCopyFirmwareFilesError + ")");
                    } else {
                        traceForce("Copying firmware files failed");
                        // message params: Object[] { mtms }
                        result = showConfirmMessage("Field ask to continue without firmware",
                                new String[] { _storageFacilityMtms });
                        if (result == false) {
                            traceForce("CE/SR requested to quit with FAILURE");
                            return -1;
                        }
                        traceForce("CE/SR responded to Yes to Continue");
                    }
                }
            }

            showGeneralMessage("Field install started", new String[] { _storageFacilityMtms });

            // The progress dialog was already started above, so this guard only starts it again
            // when it has not been shown.
            if (!_progressDialogShownBefore) {
                startProgressDialog("ESFWSFI.title.FieldInstall", "Progress Field Install Start",
                        new String[] { _storageFacilityMtms }, 5400L, false);
            }
            endReportingActivity(3);
            allowUpdateProgressDialogToShowDialogIfShownBefore(false);

            // Discover resources behind a busy dialog
            result = performActionWithBusyDialog("ESFWSFI.title.FieldInstall", "Field Busy Discover Resources",
                    new String[] { _storageFacilityMtms }, new Action() {
                        @Override
                        public boolean perform() throws Exception {
                            return discoverResources(beanSF, guiProxy);
                        }
                    });
            if (result == false) {
                // message params: Object[] { mtms }
                showErrorMessage("Discover failed", new String[] { _storageFacilityMtms }, true);
                return -1;
            }

            // The flag is cleared so that the second initialization does not skip the work.
            // Discovery may have changed the managed-system and partition data.
            _dataMembersAlreadyInitialized = false;
            result = initializeDataMembersForStorageFacility(beanSF, false);
            if (result == false) {
                return -1;
            }

            allowUpdateProgressDialogToShowDialogIfShownBefore(true);

            // Acquire service lock to prevent other devices from initialization
            result = setServiceLock(beanSF, true);
            if (!result) {
                // message params: Object[] { mtms }
                showErrorMessage("SF Service Lock failed", new String[] { _storageFacilityMtms }, true);
                return -1;
            }

            // Verify the managed systems are running
            if (!verifyPhyIsInRunning()) {
                return -1;
            }
            // Verify hardware configurations
            _fieldInstallVerifier = new FieldInstallVerifier(this);
            addInstallTrackingTrace("VFYWHCONFIGSTART");
            result = performActionWithBusyDialog("ESFWSFI.title.FieldInstall", "Field Busy Verify Hardware",
                    new String[] { _storageFacilityMtms }, new Action() {
                        @Override
                        public boolean perform() throws Exception {
                            return verifyHardwareConfigurations(configPathName);
                        }
                    });
            if (!result) {
                // message params: Object[] { mtms }
                showErrorMessage("Resource mismatch", new String[] { _storageFacilityMtms }, // Resource mismatch.
                        true);
                return -1;
            }

            // Check whether all lpars are running
            Collection beanSFPartitions = findAllResources("IBM.EssStorageFacilityPartition", "storageFacilityMTMS==\""
                    + _storageFacilityMtms + "\"");
            _lparsActivated = true;
            for (Iterator it = beanSFPartitions.iterator(); it.hasNext();) {
                RMCResourceServiceDataBean beanSFPartition = (RMCResourceServiceDataBean) it.next();
                String lparState = getPartitionState(beanSFPartition);
                // If any partition is not Running, all partitions go through the shutdown, Not
                // Ready and OsReady activation path. When every partition is already running, that
                // path is skipped and only the OS-ready wait is done.
                if (lparState.equalsIgnoreCase("Running") == false) {
                    traceForce("LPAR (" + StorageFacilityManager.getLparName(beanSFPartition) + ") is " + lparState
                            + " (!= Running)");
                    _lparsActivated = false;
                }
            }

            try {
                setRemainingCompletionTime(3600L);
                reportActivity("Field Busy Check LPARs", new String[] { _storageFacilityMtms }, null, true);

                if (!_lparsActivated) {
                    // Shutdown the lpars
                    beanSFPartitions = findAllResources("IBM.EssStorageFacilityPartition",
                            "storageFacilityMTMS==\"" + _storageFacilityMtms + "\"");
                    for (Iterator it = beanSFPartitions.iterator(); it.hasNext();) {
                        RMCResourceServiceDataBean beanSFPartition = (RMCResourceServiceDataBean) it.next();
                        result = shutdownPartition(beanSFPartition, _guiProxy, 60);
                        if (!result) {
                            return -1;
                        }
                    }

                    // Change both lpars and manage system frame subscription status to Not Ready
                    if (!changeLparStatusNotReady()) {
                        return -1;
                    }

                    // Activate the lpars to OsReady
                    reportActivity("Field Busy Activate LPARs", new String[] { _storageFacilityMtms }, null, true);
                    addInstallTrackingTrace("SFITOAIXSTART");
                    if (!activateAllPartitionsToOsReady()) {
                        return -1;
                    }

                }

                // Wait for OS ready in all partitions
                if (!waitForOsReadyInAllPartitions()) {
                    return -1;
                }

                reportActivity("Field Busy Update LPAR Time and Time zone", new String[] { _storageFacilityMtms }, null, true);
                // This fixed 60 second pause comes after OS ready and before the time zone and
                // time of day are set in the partitions.
                sleep(60);
                // Set time zone in all partitions
                addInstallTrackingTrace("SETSFITZ");
                result = setTimeZoneInAllPartitions();
                if (!result) {
                    showErrorMessage("Set Time Zone failed", new String[] { _storageFacilityMtms }, true);
                    return -1;
                }

                traceForce("Setting AIX Time of Day with AIX \"date\" command");
                result = setTimeOfDayInAllPartitions();
                if (!result) {
                    showErrorMessage("Set Time of Day failed", new String[] { _storageFacilityMtms }, true);
                    return -1;
                }
            } finally {
                hideBusyActivityDialog();
            }

            // When monitoring is enabled, the "failed to open file" error message is always shown
            // right after monitoring starts, even if it started.
            if (MonitorProblemsDuringFieldInstall) {
                startMonitorProblems(_storageFacilityMtms);
                showErrorMessage("Monitoring problems failed to open file", new String[] { _storageFacilityMtms }, true);
            } else {
                traceForce("It is NOT configured to start monitoring problems");
            }

            // Shut down all partitions
            addInstallTrackingTrace("REBOOTSFISTART");
            try {
                reportActivity("Field Busy Shutdown LPARs", new String[] { _storageFacilityMtms }, null, true);
                // The partitions are shut down one after another, each with a 900 second timeout.
                // The first failure stops the install.
                result = performActionSequentiallyOnAllPartitions(new ActionOnStorageFacilityPartition() {
                    @Override
                    public boolean performOn(RMCResourceServiceDataBean beanSFPartition) throws Exception {
                        return shutdownPartition(beanSFPartition, _guiProxy, 900);
                    }
                });
                if (!result) {
                    return -1;
                }
            } finally {
                hideBusyActivityDialog();
            }
            // Change both lpars and manage system frame subscription status to Not Ready
            if (!changeLparStatusNotReady()) {
                return -1;
            }

            // Activate all partitions to Functional Code Ready
            try {
                reportActivity("Field Busy Activate LPARs", new String[] { _storageFacilityMtms }, null, true);
                if (!activateAllPartitionsToFunctionalCodeReady()) {
                    return -1;
                }
                // Wait for OS ready in all partitions
                if (!waitForOsReadyInAllPartitions()) {
                    return -1;
                }
                // Wait for Functional Code ready in all partitions
                if (!waitForFunctionalCodeReadyInAllPartitions(true)) {
                    //Record service log
                    final String SRC = "BE9A0008"; // IML Timed out
                    // An IML timeout is recorded as a serviceable event with this reference code
                    // before the install fails.
                    injectServiceableEvent(_storageFacilityMtms, SRC,
                            "IML timeout during Field Install Storage Facility", false, false);
                    return -1;
                }
            } finally {
                hideBusyActivityDialog();
            }

            // Wait 3 minutes for problems during IML to reach the HMC
            traceForce("Sleeping 180 seconds for problems during IML to reach HMC");
            // The 180 second wait comes before monitoring stops, so that problems raised during
            // IML are recorded in time.
            sleep(180);
            addInstallTrackingTrace("SFIREADY");

            if (MonitorProblemsDuringFieldInstall) {
                stopMonitorProblems(_storageFacilityMtms);

                // Query user about presence of problems
                if (haveProblemsBeenReported(_storageFacilityMtms)) {
                    traceForce("The following problems have been reported: " + _problemsReported.size());
                    int counter = 0;
                    for (Iterator it = _problemsReported.iterator(); it.hasNext();) {
                        counter++;
                        String event = (String) it.next();
                        traceForce(" [" + counter + "] " + event);
                    }
                    // message params: Object[] { mtms }
                    showErrorMessage("Problems are reported",
                            new String[] { _storageFacilityMtms },
                            true);
                    return -1;
                }
            } else {
                // Without monitoring, the operator is asked to check for problems. Quitting needs
                // a second confirmation, and a "no" to that continues the install.
                result = showConfirmMessage("Field Ask to Inspect Problems", new String[] { _storageFacilityMtms });
                if (result) {
                    traceForce("SR responded to CONTINUE [no problems found]");
                } else {
                    // message params: Object[] { mtms }
                    result = showConfirmMessage("Field Confirm Quit", new String[] { _storageFacilityMtms });
                    if (result) {
                        traceForce("SR responded to QUIT");
                        return -1;
                    }
                    traceForce("SR responded to CONTINUE [with problems found]");
                }
            }
            // Update installation state
            updateInstallState(beanSF, 4);

            result = setPowerOnOptions(beanSF, "autostart", guiProxy);
            if (!result) // if failed to set power on options, exit the current method
            {
                return -1;
            }

            // message params: Object[] { mtms }
            showGeneralMessage("Field install succeeded", new String[] { _storageFacilityMtms });

            if (_isDdmCertifyRequested) {
                // Start DdmCertify
                result = startDdmCertifyProcess();
                if (result) {
                    addInstallTrackingTrace("CERTIFYSTART");
                    // message params: Object[] { mtms }
                    showGeneralMessage("DDM Verify started", new String[] { _storageFacilityMtms });
                } else {
                    // message params: Object[] { mtms }
                    showErrorMessage("DDM Verify failed to start", new String[] { _storageFacilityMtms }, true);
                    // A DDM certify that fails to start is not fatal, so this path always returns
                    // 0. In this branch, call-home data is not sent and FIELDINSTALLEND is not
                    // traced.
                    result = true; //not a fatal error
                }
                return result ? 0 : 1;
            } else {
                traceDebug("DDM Certify Process is NOT requested");
                addInstallTrackingTrace("FIELDINSTALLEND");
                sendCallHomeDataAfterFieldInstall(_storageFacilityMtms, true, _callHomeInformation);

            }
            return 0;
        } catch (Exception e) {
            traceForce("Exception: " + getStackBacktrace(e));
            return -1;
        } finally {
            if (isCDMounted()) {
                unmountCD("/media/cdrom", _storageFacilityMtms, false);
            }
            // Release service lock
            setServiceLock(beanSF, false);
            endReportingActivity(3);
        }
    }

    /**
     * Verifies that both managed systems are in Standby or Operating state. Managed systems that are
     * still Initializing are waited for until they are ready.
     *
     * @return boolean
     */
    protected boolean verifyPhyIsInRunning() {
        traceEntry("-> " + getCurrentMethodName());
        reportActivity("Progress Verify PHYP  Working", new String[] { _storageFacilityMtms }, null, false);
        String state = getManagedSystemState(_managedSystem_0_Mtms);
        traceForce("* Managed System 0 (" + _managedSystem_0_Mtms + ") state = [" + state + "]");
        String state1 = getManagedSystemState(_managedSystem_1_Mtms);
        traceForce("* Managed System 1 (" + _managedSystem_1_Mtms + ") state = [" + state1 + "]");
        // Both managed systems must be Standby or Operating. Initializing is also accepted, and
        // then both systems are waited on in order, system 0 first. Any other state, checked for
        // system 0 first, fails with that system's state shown.
        if (!(state.equalsIgnoreCase("Standby") || state.equalsIgnoreCase("Operating")) ||
                !(state1.equalsIgnoreCase("Standby") || state1.equalsIgnoreCase("Operating"))) {
            if (state.equalsIgnoreCase("Standby") || state.equalsIgnoreCase("Operating")
                    || state.equalsIgnoreCase("Initializing")) {
                if (state1.equalsIgnoreCase("Standby") || state1.equalsIgnoreCase("Operating")
                        || state1.equalsIgnoreCase("Initializing")) {
                    if (!waitForManagedSystemtoReady(_managedSystem_0_Mtms)) {
                        showErrorMessage("Managed System Bring Up Timeout",
                                new String[] { _managedSystem_0_Mtms,
                                        _storageFacilityMtms },
                                true);
                        return false;
                    }
                    if (!waitForManagedSystemtoReady(_managedSystem_1_Mtms)) {
                        showErrorMessage("Managed System Bring Up Timeout",
                                new String[] { _managedSystem_1_Mtms,
                                        _storageFacilityMtms },
                                true);
                        return false;
                    }
                    return true;
                }
                traceForce("* Managed Systems (" + _managedSystem_1_Mtms + ") is expected in [Initializing, Standby, Operating]" +
                        " state1 (actual: " + state1 + ")");
                showErrorMessage("Managed System is in unexpected state",
                        new String[] { state1,
                                _managedSystem_1_Mtms,
                                _storageFacilityMtms },
                        true);
                return false;
            }
            traceForce("* Managed Systems (" + _managedSystem_0_Mtms + ") is expected in [Initializing, Standby, Operating]" +
                    " state0 (actual: " + state + ")");
            showErrorMessage("Managed System is in unexpected state",
                    new String[] { state,
                            _managedSystem_0_Mtms,
                            _storageFacilityMtms },
                    true);
            return false;
        }
        return true;
    }

    /**
     * Waits until specified managed system's state is Standby or Operating
     *
     * @param managedSystemMtms
     * @return true if managed system is in expected state, false otherwise.
     */
    protected boolean waitForManagedSystemtoReady(String managedSystemMtms) {
        final int WAIT_IN_SECONDS_FOR_PHYP_ACTIVATION = 60 * 30;
        final int POLL_FOR_PHYP_ACTIVATION_IN_SECONDS = 20;
        int elapsedTime = 0;
        String phypState;

        // Uses <= so a final poll runs at exactly the 30-minute limit. With a 20 s interval that
        // is 91 polls (0 through 1800 s), plus the time each state query takes.
        while (elapsedTime <= WAIT_IN_SECONDS_FOR_PHYP_ACTIVATION) {
            phypState = getManagedSystemState(managedSystemMtms);
            traceForce("* Managed System 0 (" + managedSystemMtms + ") state = [" + phypState + "] after " + elapsedTime + "secs");
            // A null state from getManagedSystemState would throw here instead of counting as not
            // ready.
            if (phypState.equalsIgnoreCase("Standby") ||
                phypState.equalsIgnoreCase("Operating") ) {
                return true;
            }
            // The elapsed time is counted from the poll intervals only, not from the clock, so
            // time spent in getManagedSystemState is not included in the limit.
            elapsedTime += POLL_FOR_PHYP_ACTIVATION_IN_SECONDS;
            sleep(POLL_FOR_PHYP_ACTIVATION_IN_SECONDS);
        }

        traceForce("* Managed System (" + managedSystemMtms + ") timeout after " + elapsedTime + "secs");
        return false;
    }


    /**
     * Verifies that both managed systems of the storage facility are in Power Off state
     *
     * @return true if both are verified to be in Power Off state, false otherwise
     */
    protected boolean verifyFlexibleServiceProcessorIsInStandby() {

        traceEntry("-> "+ getCurrentMethodName());

        reportActivity("Progress Verify FSP Standby",
                       new String[] {_storageFacilityMtms}, null, false);

        String msState;

        msState = getManagedSystemState(_managedSystem_0_Mtms);
        // The expected state includes the surrounding double quotes, as the state string is
        // compared in its quoted form.
        if ( !"\"Power Off\"".equalsIgnoreCase(msState) ) {
            traceForce("* Managed System 0 ("+_managedSystem_0_Mtms+") is expected in ["
                             +"\"Power Off\""+"] state (actual: "+msState+")");
            showErrorMessage("System State not Power Off", new String[] {msState, _managedSystem_0_Mtms, _storageFacilityMtms}, true);

            return false;
        }

        // Managed system 1 is checked only when system 0 is already in Power Off, so at most one
        // error message is shown.
        msState = getManagedSystemState(_managedSystem_1_Mtms);
        if ( !"\"Power Off\"".equalsIgnoreCase(msState) ) {
            traceForce("* Managed System 1 ("+_managedSystem_1_Mtms+") is expected in ["
                             +"\"Power Off\""+"] state (actual: "+msState+")");
            showErrorMessage("System State not Power Off", new String[] {msState, _managedSystem_1_Mtms, _storageFacilityMtms}, true);

            return false;
        }

        return true;
    }


    /**
     * Verifies that time-of-day clocks of both managed systems are in synch
     */
    protected boolean verifyTimeOfDayClocks(RMCResourceServiceDataBean lpar, GUIProxy guiProxy) {

        traceEntry("-> "+ getCurrentMethodName());

        Date ms0Time = getManagedSystemTimeOfDay(_managedSystem_0_Mtms);
        Date ms1Time = getManagedSystemTimeOfDay(_managedSystem_1_Mtms);
        // Either clock being unreadable fails the step without showing a message from this method.
        if ( ms0Time==null || ms1Time==null ) {
            // time of day could not be retrieved - just return error
            return false;
        }
        DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // The format has exactly one space, so index 0 holds the date (MM/dd/yyyy) and index 1
        // holds the time (HH:mm:ss) for the message parameters.
        String[] ms0TimeStrings = formatter.format(ms0Time).split(" ");
        String[] ms1TimeStrings = formatter.format(ms1Time).split(" ");

        // The difference is absolute and truncated to whole seconds, so 60.9 s still counts as 60
        // and passes; more than 60 s means an adjustment is required and the confirm dialog is
        // skipped.
        long dateDifferenceInMilliseconds = Math.abs(ms0Time.getTime()-ms1Time.getTime());
        long dateDifferenceInSeconds = dateDifferenceInMilliseconds / 1000;

        String dateDifferenceInSecondsString = new Long(dateDifferenceInSeconds).toString();

        if ( dateDifferenceInSeconds > 60 ) {
            traceDebug("Difference between TODs: "+dateDifferenceInSeconds);
            showErrorMessage("Adjust TOD", new String[] {_storageFacilityMtms,
                                                         _managedSystem_0_Mtms, ms0TimeStrings[0], ms0TimeStrings[1],
                                                         _managedSystem_1_Mtms, ms1TimeStrings[0], ms1TimeStrings[1],
                                                         dateDifferenceInSecondsString}, true);
            return false;
        }
        // Even when the clocks are within tolerance, the user must confirm; declining returns
        // false and shows a hint to choose the adjust step.
        boolean result =  showConfirmMessage("Verfy TOD", new String[] {_storageFacilityMtms,
                                                                        _managedSystem_0_Mtms, ms0TimeStrings[0], ms0TimeStrings[1],          //MM/DD/YYYY & HH:MM:SS
                                                                        _managedSystem_1_Mtms, ms1TimeStrings[0], ms1TimeStrings[1],
                                                                        dateDifferenceInSecondsString}
        );
        traceDebug("Verification TOD "+formatter.format(ms0Time)+" and "+formatter.format(ms1Time)+" "+(result?"is Successful":" failed"));
        if ( !result) {
            showGeneralMessage("ESFWSFI.title.FieldInstall", "Choose to Adjust TOD", new String[] {_storageFacilityMtms});
        }
        return result;
    }


    /**
     * Adjusts/Synchronizes the time-of-day clocks of both managed systems
     */
    protected boolean adjustTimeOfDayClocks(RMCResourceServiceDataBean lpar, GUIProxy guiProxy) {

        traceEntry("-> "+ getCurrentMethodName());

        reportActivity("Progress Adjust TOD", new String[] {_storageFacilityMtms}, null, false);

        //set time of day
        if ( !setManagedSystemTimeOfDay(_managedSystem_0_Mtms) ) {
            traceDebug("Adjust TOD of manageSystem "+_managedSystem_0_Mtms+" failed");
            showErrorMessage("Adjust TOD failed", new String[] {_storageFacilityMtms, _managedSystem_0_Mtms}, true);
            return false;
        }

        if ( !setManagedSystemTimeOfDay(_managedSystem_1_Mtms) ) {
            traceDebug("Adjust TOD of manageSystem "+_managedSystem_1_Mtms+" failed");
            showErrorMessage("Adjust TOD failed", new String[] {_storageFacilityMtms, _managedSystem_1_Mtms}, true);
            return false;
        }

        return true;
    }


    /**
     * Sets the power on option of both managed systems of the storage facility.
     */
    protected boolean setPowerOnOptions(RMCResourceServiceDataBean lpar, String powerOnOption, GUIProxy guiProxy) {
        traceEntry("-> "+ getCurrentMethodName());

        //set power on option of the specified managed system
        if ( !setManagedSystemPowerOnOption(_managedSystem_0_Mtms, powerOnOption) ) {
            traceDebug("Setting power_on_option of manageSystem "+_managedSystem_0_Mtms+" to [" + powerOnOption + "] failed");
            showErrorMessage("Set Power On Option failed", new String[] {_storageFacilityMtms, _managedSystem_0_Mtms}, true);
            return false;
        }
        if ( !setManagedSystemPowerOnOption(_managedSystem_1_Mtms, powerOnOption) ) {
            traceDebug("Setting power_on_option of manageSystem "+_managedSystem_1_Mtms+" to [" + powerOnOption + "] failed");
            showErrorMessage("Set Power On Option failed", new String[] {_storageFacilityMtms, _managedSystem_1_Mtms}, true);
            return false;
        }

        return true;
    }

    /**
     * Asks whether DDM certify is requested and, if so, whether call home is wanted
     * and collects the call home contact information.
     */
    protected void getDdmCertifyAndCallHomeChoice() throws PanelDisplayException {

        traceEntry("-> "+ getCurrentMethodName());

            // Repeats until the user either requests DDM certify or confirms bypassing it;
            // declining the bypass confirmation asks the first question again.
            while (true) {
                if ( showConfirmMessage("DDM Certify required?", new String[] {_storageFacilityMtms}) ) {
                    _isDdmCertifyRequested = true;
                    break;
                }
                _isDdmCertifyRequested = false;
                if ( showConfirmMessage("Confirm Bypass DDM Ceritfy", new String[] {_storageFacilityMtms}) ) {
                    break;
                }
            }

            // Call home information is only collected when DDM certify was requested; in every
            // other path it is left null.
            if ( _isDdmCertifyRequested ) {
                if ( showConfirmMessage("CALL HOME required?", new String[] {_storageFacilityMtms}) ) {
                    _callHomeInformation = new HashMap();
                    boolean gotInformation =  showInputDialog("ESFWSFI.title.Callhome",
                                                              new String[] {_storageFacilityMtms},
                                                              new String[] {"callhome.contact",
                                                                            "callhome.phone"},
                                                              _callHomeInformation);
                    if ( gotInformation) {
                        traceDebug("CallHome information: "+_callHomeInformation);
                        // The values are read under the input keys and stored again under the key
                        // names used by SFI, with "<unspecified>" when a field is absent.
                        String callHome_ContactName = getFromMap(_callHomeInformation, "callhome.contact", "<unspecified>");
                        String callHome_Telephone = getFromMap(_callHomeInformation, "callhome.phone", "<unspecified>");

                        //convert call home information from input into the format SFI needs
                        _callHomeInformation.put("ContactName", callHome_ContactName);
                        _callHomeInformation.put("Telephone", callHome_Telephone);
                    }
                    else {
                        // no call home information specified
                        //  then set it to null, from where it won't be retrieved
                        _callHomeInformation = null;
                    }
                }
                else {
                    // no call home information specified
                    //  then set it to null, from where it won't be retrieved
                    _callHomeInformation = null;
                }
            }
            else {
                _callHomeInformation = null;
            }
    }


    /**
     * Discovers and allocates resources (only if needed)
     *
     * @return true if the step succeeded, false otherwise
     */
    protected boolean discoverResources(RMCResourceServiceDataBean lpar, GUIProxy guiProxy) throws PanelDisplayException {

        traceEntry("-> "+ getCurrentMethodName());

        int returnCode;

        //check install State to determine where we are in the installation process so as to resume accordingly
        _installState = StorageFacilityManager.getStorageFacilityInstallState(lpar);
        switch (_installState) {

            case 0:
            case 1:
            case 5: {

                addInstallTrackingTrace("NEWSTARTGENESIS");

                //Discover resources and power on managed systems
                returnCode = discoverAllocateResources(lpar, guiProxy);
                if ( returnCode == 0 ) {
                    traceDebug("discoverAllocateResources was SUCCESS");
                    // Set only on the fresh-start path; on the resume path the flag is left
                    // unchanged.
                    _lparsActivated = true;
                }
                else {
                    traceDebug("discoverAllocateResources FAILED");
                    return false;
                }
                break;
            }

            case 2:
            case 3: {

                addInstallTrackingTrace("PWRPHYSBSTART");
                allowUpdateProgressDialogToShowDialogIfShownBefore(true);

                // The resume path ignores the results of both power-on calls and always returns
                // true.
                powerOnPhypStandby(lpar);

                powerOnStorageFacility(lpar);
                break;

            }

            default: {
                traceDebug("Install_State is invalid: "+_installState);
                showErrorMessage("SF State invalid", new Object[] {new Integer(_installState), _storageFacilityMtms}, true);
                return false;
            }
        }

        return true;
    }

    /**
     * Locates setup/config pathname.
     */
    protected String locateConfigurationPathName(boolean leaveCdMountedOnceMounted) {
        traceEntry("-> "+ getCurrentMethodName() + " leaveCdMountedOnceMounted: " + leaveCdMountedOnceMounted);
        String cdRomMountPointDir = "/media/cdrom";

        String sfMtms = _storageFacilityMtms;
        String ms0Mtms = _managedSystem_0_Mtms;
        String ms1Mtms = _managedSystem_1_Mtms;
        reportActivity("Progress Check Config", new String[] {sfMtms}, null, false);
        String savedSetupCfgPathName = "/opt/esshmc/data/config";

        int i;
        Iterator iter;

        String[] aofwSetupTemplates = HardwareConfigurationFilePathTemplates;
        // The templates are filled with the facility and the two managed system MTMS values, in
        // that order.
        String[] aofwConfigurationFilePaths = composeFilePaths(aofwSetupTemplates, new String[] {sfMtms, ms0Mtms, ms1Mtms});

        List missingFiles = findMissingFiles(aofwConfigurationFilePaths, true);
        if ( !missingFiles.isEmpty() ) {

            traceDebug("Following configration files are missing");
            i = 0;
            for (iter = missingFiles.iterator(); iter.hasNext(); ) {
                traceDebug(" ["+ (i++) +"] " + iter.next());
            }

            // An empty string signals failure to the caller, both here and on a failed copy.
            if ( !mountCD(cdRomMountPointDir, sfMtms) ) {
                return "";
            }

            //copy files if missing
            List copyFailedFileList = copyFiles(cdRomMountPointDir, aofwConfigurationFilePaths, savedSetupCfgPathName, aofwConfigurationFilePaths.length, true);
            if ( !copyFailedFileList.isEmpty() ) {
                traceForce("Failed to copy the following " + copyFailedFileList.size() + " configuration file(s) from CD/DVD");
                i = 0;
                for (iter = copyFailedFileList.iterator(); iter.hasNext(); ) {
                    traceDebug(" ["+ (i++) +"] " + iter.next());
                }
                // On a partial copy the caller receives "" and the CD/DVD is always unmounted,
                // overriding the request to keep it mounted.
                savedSetupCfgPathName = "";
                leaveCdMountedOnceMounted = false;
            }
            else {
                traceDebug("All ("+aofwConfigurationFilePaths.length+") files have been copied successfully from CD/DVD");
            }

            if ( leaveCdMountedOnceMounted ) {
                traceForce("Skipping unmount CD/DVD as requested");
            }
            else {
                unmountCD(cdRomMountPointDir, sfMtms, false);
            }
        }
        else {
            traceDebug("All configuration files are available");

            // copy RIO topology files
            List copyFailedFileList = copyFiles("", aofwConfigurationFilePaths, savedSetupCfgPathName, 2, false);
            if ( !copyFailedFileList.isEmpty() ) {
                traceForce("Failed to copy " + copyFailedFileList.size() + " RIO topology file(s)");
                return "";
            }
        }

        return savedSetupCfgPathName;
    }


    /**
     * Checks with the utilities script whether firmware files still have to be copied
     * to the given directory.
     */
    protected boolean isCopyingFirmwareFilesRequired(String destinationDirectory) {
        traceEntry("-> "+ getCurrentMethodName() + " for " + destinationDirectory);
        File privateUtilitiesScript = new File("/opt/esshmc/bin/sfiPrivateUtilities.sh");
        // Without the script the method reports that no copy is required.
        if ( !privateUtilitiesScript.exists() ) {
            traceForce("Utilities script [/opt/esshmc/bin/sfiPrivateUtilities.sh] does not exist");
            traceEntry("<- "+getCurrentMethodName()+" => false");
            return false;
        }

        Map receiveOutputMap = new HashMap();
        // The "E" entry is filled by the script call with the files it could not find.
        receiveOutputMap.put("E", new LinkedList());
        int[] returnedScriptReturnCode = new int[1];

        boolean executeResult = executeUtilitiesScript("/opt/esshmc/bin/sfiPrivateUtilities.sh",
                                                       "--check-firmware "+destinationDirectory,
                                                       true,
                                                       /*no input to script via stdin*/ null,
                                                       receiveOutputMap,
                                                       /*pass returned script return code to caller*/returnedScriptReturnCode
        );

        // A failing check result means the firmware files are not all present, so copying is
        // required.
        boolean copyingFirmwareFilesIsRequired = !executeResult;

        List failedTemplates = (List) receiveOutputMap.get("E");
        if ( failedTemplates != null && !failedTemplates.isEmpty() ) {
            traceForce("Failed to find the following file(s):");
            showContent(failedTemplates, 3);
        }

        traceEntry("<- "+ getCurrentMethodName() + " => " + copyingFirmwareFilesIsRequired);
        return copyingFirmwareFilesIsRequired;
    }


    /**
     * Copies firmware files using the utilities script.
     */
    protected boolean copyFirmwareFiles(String destinationDirectory, GUIProxy guiProxy) throws PanelDisplayException {
        traceEntry("-> "+ getCurrentMethodName() + " for " + destinationDirectory);
        reportActivity("Progress Check Firmware", new String[] {destinationDirectory}, null, false);

        Map receiveOutputMap = new HashMap();
        receiveOutputMap.put("E", new LinkedList());

        boolean executeResult = executeUtilitiesScript("/opt/esshmc/bin/sfiPrivateUtilities.sh",
                                                       "--copy-firmware "+destinationDirectory,
                                                       true,
                                                       /*no input to script via stdin*/ null,
                                                       receiveOutputMap,
                                                       /*don't check returned value*/null
        );

        List failedTemplates = (List) receiveOutputMap.get("E");
        if ( failedTemplates != null && !failedTemplates.isEmpty() ) {
            traceForce("Failed to copy the following directory/file(s):");
            showContent(failedTemplates, 3);
        }

        traceEntry("<- "+ getCurrentMethodName() + " => " + executeResult);
        return executeResult;
    }


    /**
     * Verifies hardware configurations using the field install verifier
     *
     * @param acfgFilePathName
     */
    protected boolean verifyHardwareConfigurations(String acfgFilePathName) {
        traceEntry("-> "+ getCurrentMethodName() + "  " + acfgFilePathName);
        return _fieldInstallVerifier.verifyHardwareConfigurations(acfgFilePathName, _storageFacilityMtms, _guiProxy, this);
    }


    /**
     * Activates all partitions of the storage facility in standard mode (to menu).
     *
     * @return true if all partitions were activated, false otherwise
     */
    protected boolean activateAllPartitionsToSmsMenu() throws Exception {

        traceEntry("-> "+ getCurrentMethodName());

        boolean result = performActionSequentiallyOnAllPartitions(
            new ActionOnStorageFacilityPartition() {
                public boolean performOn(RMCResourceServiceDataBean lpar) throws Exception {
                    // A timeout of -1 is passed for activation to the SMS menu, unlike the
                    // 10-minute waits used for OS and functional code readiness.
                    boolean lparActivationOK = activatePartition(lpar, _guiProxy, "norm" /*standard mode*/, -1);
                    if ( lparActivationOK ) {
                        return true;
                    }
                    else {
                        return false;
                    }
                }
            }
        );

        if ( result ) {
            traceEntry("<- "+ getCurrentMethodName() + " returned True (Success)");
            return true;
        }
        else {
            traceEntry("<- "+ getCurrentMethodName() + " returned False (Failure)");
            return false;
        }
    }

    /**
     * Sets the boot mode and activates all partitions of the storage facility in standard mode (to OS ready).
     *
     * @return true if all partitions were activated, false otherwise
     */
    protected boolean activateAllPartitionsToOsReady() throws Exception {

        traceEntry("-> "+ getCurrentMethodName());

        boolean result = performActionSequentiallyOnAllPartitions(
            new ActionOnStorageFacilityPartition() {
                public boolean performOn(RMCResourceServiceDataBean lpar) throws Exception {

                    //first set the boot mode
                    if ( !setPartitionBootMode(lpar, true) ) {
                        return false;
                    }

                    //then activate partition
                    boolean lparActivationOK = activatePartition(lpar, _guiProxy, "norm" /*standard mode*/, (10*60) /*wait up to 10 minutes*/);
                    if ( lparActivationOK ) {
                        return true;
                    }
                    else {
                        return false;
                    }
                }
            }
        );

        if ( result ) {
            traceEntry("<- "+ getCurrentMethodName() + " returned True (Success)");
            return true;
        }
        else {
            traceEntry("<- "+ getCurrentMethodName() + " returned False (Failure)");
            return false;
        }
    }


    /**
     * Wait for AIX Boot (OS Ready) for all partitions of the storage facility
     *
     * @return true if OS is ready in all partitions, false otherwise
     */
    protected boolean waitForOsReadyInAllPartitions() throws Exception {

        traceEntry("-> "+ getCurrentMethodName());

        boolean result = performActionSequentiallyOnAllPartitions(
            new ActionOnStorageFacilityPartition() {
                public boolean performOn(RMCResourceServiceDataBean lpar) throws Exception {

                    String lparName = _sfm.getLparName(lpar);

                    // Both waits are up to 10 minutes each, so one partition can take up to 20
                    // minutes before the next is handled.
                    if ( !waitForPartitionToBeActivated(lpar, (10*60) /*wait up to 10 minutes*/) ) {
                        showErrorMessage("SFP Activate failed", new String[] {lparName}, true);
                        return false;
                    }

                    //wait until os is ready
                    if ( !checkOsReady(lpar, _guiProxy, (10*60) /*wait up to 10 minutes*/) ) {
                        showErrorMessage("SFP AIX Boot failed", new String[] {lparName}, true);
                        return false;
                    }

                    // The OS installed state is recorded only after the OS is ready in this
                    // partition.
                    updateOsInstalledState(lpar, 1);
                    return true;
                }
            }
        );

        if ( result ) {
            traceEntry("<- "+ getCurrentMethodName() + " returned True (Success)");
            return true;
        }
        else {
            traceEntry("<- "+ getCurrentMethodName() + " returned False (Failure)");
            return false;
        }
    }


    /**
     * Sets the time zone in all partitions using the field install verifier
     */
    protected boolean setTimeZoneInAllPartitions() {

        traceEntry("-> "+ getCurrentMethodName());
        return _fieldInstallVerifier.setTimeZone(_storageFacilityMtms, _guiProxy, this);
    }


    /**
     * Set Date-time in All partitions
     * @return TRUE if all setDate operations were successful.
     */
    protected boolean setTimeOfDayInAllPartitions() {
        traceEntry("-> "+ getCurrentMethodName());

        try {
            boolean result = performActionSequentiallyOnAllPartitions(
                    new ActionOnStorageFacilityPartition() {
                        public boolean performOn(RMCResourceServiceDataBean lpar) throws Exception {
                            // Exceptions from the partition actions are caught below, logged and
                            // reported as false.
                            boolean success = setTimeOfDayInPartition(lpar);
                            if (success) {
                                return true;
                            }
                            return false;
                        }
                    }
                );

            if (result ) {
                return true;
            }
            else {
                return false;
            }
        }
        catch (Exception x) {
            traceForce("Exception: "+getStackBacktrace(x));
            return false;
        }
    }

    /**
     * Sets one partition's clock from the HMC clock in two commands, an absolute UTC set and then
     * a small forward adjustment. Returns false on the first command that returns nonzero.
     */
    protected boolean setTimeOfDayInPartition(RMCResourceServiceDataBean lpar) {

        String lparName = _sfm.getLparName(lpar);
        traceEntry("-> "+ getCurrentMethodName() + " in " + lparName);

        // The partition clock is set in UTC ("date -u"), so the HMC time is formatted in GMT; the
        // pattern gives month, day, hour, minute, then seconds and year after the dot. Example:
        // 14:05:09 UTC on 3 March 2024 becomes "03031405.092024".
        DateFormat formatter = new SimpleDateFormat("MMddHHmm.ssyyyy");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date hmcTime = new java.util.Date();
        // Taken just before formatting so the elapsed time below covers the remote "date -u" call
        // and its round trip.
        long beforeSetTimeOfDay = System.currentTimeMillis();
        String hmcTimeInEtcFormat = formatter.format(hmcTime);

        traceDebug("HMC Local time: "+hmcTime+"   (in CUT: "+hmcTimeInEtcFormat+")");

        int returnCode;
        String cmd = "date -u " + hmcTimeInEtcFormat;

        returnCode = executeCommandOnPartition(lpar, 0, cmd);
        if ( returnCode != 0) {
            traceForce("Failed to set Time of Day in " + lparName + " to " + hmcTimeInEtcFormat);
            return false;
        }

        // The elapsed time measured here is halved below as an estimate of the delay between
        // taking hmcTime and the partition clock actually being set.
        long afterSetTimeOfDay = System.currentTimeMillis();
        long timeForSettingTimeOfDayInMilliseconds = afterSetTimeOfDay-beforeSetTimeOfDay;
        traceDebug("Time of Day in " + lparName + " was set to " + hmcTimeInEtcFormat + "  (elapsed time: " + timeForSettingTimeOfDayInMilliseconds + " milli-seconds)");

        // execute command to adjust time by low order seconds to compensate for time spent to Set Time-Of-Day
        cmd = "date -a ";
        //compute difference in seconds to compensate in adjust time
        //time difference = milliseconds from last integral seconds plus half of time spent setting the partition's Time of Day

        Calendar calendarSetToHmcLocalTime = formatter.getCalendar();
        // The formatter's calendar is reused, so it is in GMT; only the MILLISECOND field is read,
        // and that field does not depend on the time zone.
        calendarSetToHmcLocalTime.setTime(hmcTime);
        // The formatted time is truncated to whole seconds, so the partition starts up to 999 ms
        // behind the HMC; these dropped milliseconds are added back in the adjustment.
        int millisecondsFromLastIntegralLocalTimeSeconds = calendarSetToHmcLocalTime.get(Calendar.MILLISECOND);
        // Example: 400 ms dropped by truncation plus half of an 800 ms set call gives 400 + 400 =
        // 800 ms, which is passed as "date -a 0.8".
        long timeDifferenceInMilliseconds = millisecondsFromLastIntegralLocalTimeSeconds
                                          + timeForSettingTimeOfDayInMilliseconds/2;

        //convert to seconds
        //use float to avoid errors resulting from division to long integers (such as 255/1000 = 0)
        float timeDifferenceInSecondsAsFloat = (float) timeDifferenceInMilliseconds / 1000;
        // Float.toString switches to scientific notation ("1.0E7") only for values of 10^7 or
        // more, which would need a set call lasting hours; normal results print as plain decimals
        // such as "0.255".
        String timeDifferenceInSeconds = Float.toString(timeDifferenceInSecondsAsFloat);

        traceDebug("Seconds to adjust: "+timeDifferenceInSeconds+"  =  ("+millisecondsFromLastIntegralLocalTimeSeconds+" + "+(timeForSettingTimeOfDayInMilliseconds/2)+") milli-seconds");

        // Failure of the adjustment makes the whole step fail even though the clock was already
        // set, so callers see false and the partition keeps the unadjusted time.
        returnCode = executeCommandOnPartition(lpar, 0, cmd + timeDifferenceInSeconds);
        if ( returnCode != 0) {
            traceForce("Failed to adjust Time with "+timeDifferenceInSeconds+" seconds in " + lparName);
            return false;
        }

        return true;
    }

    /**
     * Sets the boot mode and activates all partitions of the storage facility in standard mode (to functional code ready).
     *
     * @return true if all partitions were activated, false otherwise
     */
    protected boolean activateAllPartitionsToFunctionalCodeReady() throws Exception {

        traceEntry("-> "+ getCurrentMethodName());

        boolean result = performActionSequentiallyOnAllPartitions(
            new ActionOnStorageFacilityPartition() {
                public boolean performOn(RMCResourceServiceDataBean lpar) throws Exception {

                    //first set the boot mode
                    if ( !setPartitionBootMode(lpar, false) ) {
                        return false;
                    }

                    boolean lparActivationOK = activatePartition(lpar, _guiProxy, "norm" /*standard mode*/, (10*60) /*wait up to 10 minutes*/);
                    if ( lparActivationOK ) {
                        return true;
                    }
                    else {
                        return false;
                    }
                }
            }
        );

        if ( result ) {
            traceEntry("<- "+ getCurrentMethodName() + " returned True (Success)");
            return true;
        }
        else {
            traceEntry("<- "+ getCurrentMethodName() + " returned False (Failure)");
            return false;
        }
    }

	public static final int IML_TIMEOUT_MINUTES = 15 + 30;
	/**
	 * One tick per second across the whole timeout: 45 minutes * 60 = 2700 ticks.
	 */
	public static final int IML_MAX_TICK_COUNT = IML_TIMEOUT_MINUTES * 60;

	/**
	 * Wait until the functional code is ready in every partition, one partition at a time.
	 */
	protected boolean waitForFunctionalCodeReadyInAllPartitions(final boolean duringFieldInstall) throws Exception
	{
		traceEntry("-> " + getCurrentMethodName());
		// Partitions are handled one at a time. A false result from any partition makes this
		// method return false.
		if (performActionSequentiallyOnAllPartitions(new ActionOnStorageFacilityPartition() {
			public boolean performOn(RMCResourceServiceDataBean partition) throws Exception
			{
				// A false result from checkFunctionalCodeReady is treated as the IML timeout. The
				// error panel is shown only during field install; otherwise the failure is silent
				// apart from the trace.
				if (!checkFunctionalCodeReady(partition, _guiProxy, IML_MAX_TICK_COUNT))
				{
					// Timed out waiting for the functional code
					if (duringFieldInstall)
					{
						String lparName = _sfm.getLparName(partition);
						String minutes = Integer.toString(IML_TIMEOUT_MINUTES);
						showErrorMessage("IML Timeout Field Install", new String [] { lparName, minutes }, true);
					}
					return false;
				}
				// The OS installed state is updated only after the functional code is confirmed
				// ready in this partition.
				updateOsInstalledState(partition, 3);
				return true;
			}
		}))
		{
			traceEntry("<- " + getCurrentMethodName() + " returned True (Success)");
			return true;
		}
		else
		{
			traceEntry("<- " + getCurrentMethodName() + " returned False (Failure)");
			return false;
		}
	}

	/**
	 * Initiate DDM Certify process
	 */
	protected boolean startDdmCertifyProcess()
	{
		traceEntry("-> " + getCurrentMethodName());
		// Call home is requested only when call home information exists. A null map means the flag
		// is false and null is passed along.
		return _fieldInstallVerifier.startDDMCertifyProcess(_storageFacilityMtms,_callHomeInformation != null , _callHomeInformation,  this );

	}


        protected void addInstallTrackingTrace(String traceString) {

            traceEntry("-> " + getCurrentMethodName() + "  " + traceString);
		try
                {
			// The trace text is appended unquoted to a shell command line, so spaces split it into
			// several arguments. A failure is only traced and never reaches the caller.
			executeCommand("/opt/esshmc/bin/installTrackTrace.sh " + _storageFacilityMtms + " " + traceString , false);
		}
                catch (Exception e)
		{
			traceForce("Exception: " + getStackBacktrace(e));
                }

        }


        /**
         * Recreate the install problems log file for the partition, open it
         * for reading and inject a pseudo problem that starts the monitoring.
         */
	protected boolean startMonitorProblems(String partitionId)
	{
		traceEntry("-> " + getCurrentMethodName() + " on " + partitionId);

                String monitorName= "/var/esshmc/log/InstallProblems." + partitionId;
		try
                {
			// The log file is removed and recreated empty so that records from an earlier run are
			// never read as new problems. Mode 666 lets other processes write records into it.
			executeCommand("/bin/rm -f " + monitorName, false);
			executeCommand("/bin/touch " + monitorName, false);
			executeCommand("/bin/chmod 666 " + monitorName, false);
		}
                catch (Exception e)
		{
			traceForce("Exception: " + getStackBacktrace(e));
                        return false;
                }

                // Open the reader for the install problems log file
                _problemsMonitorReader = openBufferedReader(monitorName, 3, 1);
		// A null reader aborts monitoring. The problem list is not cleared and no start event is
		// injected.
		if(_problemsMonitorReader==null)
		{
			traceForce("Failed to open a BufferedReader for monitoring problems: "+monitorName);
			showErrorMessage("Monitoring problems failed to open file", new String [] { monitorName, partitionId }, true);
			return false;
		}

                // Always start with an empty set of problems
                _problemsReported.clear();

                // Inject a pseudo problem to start the monitoring
                _timeAtStartMonitorProblems = new Date().getTime();
                // The ready time is reset to 0 so a stale value from an earlier run is not
                // mistaken for this run's "R" record.
                _timeAtReceiveListenerReady = 0L;

                final String sfsComponentId = "BE9A0001";

		// A failure to inject the start event is only traced. The method still returns true
		// because the reader is open.
		if(!injectPseudoProblem(_storageFacilityMtms, sfsComponentId, "Start Monitoring"))
		{
			traceForce("Failed to start monitoring problems for "+_storageFacilityMtms);
		}
		return true;
	}

        /**
         * Inject a pseudo problem that stops the listener looking for install problems,
         * drain the remaining records and close the file.
         */
        protected void stopMonitorProblems(String partitionId)
        {
		traceEntry("-> " + getCurrentMethodName() + " on " + partitionId);

                final String terminationSRC = "BE9A0002";
                // Inject a pseudo problem to stop the monitoring
                _timeAtStopMonitorProblems = new Date().getTime();
                _timeAtReceiveListenerStopped = 0L;
		// The stop event must be logged before draining, because the listener writes the "M"
		// record only after it receives this event.
		if(!injectPseudoProblem(_storageFacilityMtms, terminationSRC, "Stop Monitoring"))
		{
			traceForce("Failed to start monitoring problems for "+_storageFacilityMtms);
		}

                // Wait for the Listener to exit
                if(!readProblems(_problemsMonitorReader,_problemsReported,5))
                {
                    traceForce("<End of File> record not found");
                }
                // The reader is cleared to null so later calls to haveProblemsBeenReported skip
                // reading and report only what was already collected.
                if(_problemsMonitorReader != null)
                {
                    closeBufferedReader(_problemsMonitorReader);
                    _problemsMonitorReader = null;
                }
            
        }

        /**
         * Check to see is any Install Problems have been reported so far.
         * Do an opportunistic read but don't wait.
         */
	protected boolean haveProblemsBeenReported(String partitionId)
	{
		traceEntry("-> " + getCurrentMethodName() + " on " + partitionId);

                // Read what is there and return
                if(_problemsMonitorReader!=null)
                {
                    // With maxRetry 0 this never sleeps. It adds whatever records are currently
                    // available.
                    readProblems(_problemsMonitorReader,_problemsReported,0);
                }

                // The result reflects every "P" record collected since startMonitorProblems
                // cleared the list, not just those from this read.
                return !_problemsReported.isEmpty();
        }

        /**
         * Internal Monitor Problems routine used to drain the input stream
         * and load up a list of discrete problems as they are reported.
         */
	protected boolean readProblems(BufferedReader reader, List problemList, int maxRetry)
	{
		traceEntry("-> " + getCurrentMethodName() + " retryCount: "+maxRetry);
                boolean keepGoing = true;
                int retryCount = 0;
                String line = null;

                while(keepGoing)
                {
                    line = readLine(reader);
                    if (line != null)
                    {
                        // Each record read restarts the retry count; unrecognized records are skipped
                        retryCount = 0;
                        // Records are classified by their first letter. "P" records are problems,
                        // "R" marks listener ready, and "M" marks listener stopped. Any other line
                        // is ignored but still resets the retry count.
                        if(line.startsWith("P"))
                        {
                            problemList.add(line);
                        }
                        else if(line.startsWith("R"))
                        {
                            traceForce(line);
                            // Get time from the Receive Listener Ready message
                            String[] words = line.split(" ");
                            // The third space-separated word must be all digits before it is
                            // parsed. A malformed "R" record is traced and does not throw. In that
                            // case _timeAtReceiveListenerReady stays at the 0 set in
                            // startMonitorProblems.
                            if ( (words.length >= 3) && (words[2].matches("\\d+")) )
                            {
                                _timeAtReceiveListenerReady = Long.parseLong(words[2]);
                                // The delta is the listener's timestamp minus the local start
                                // time, both in milliseconds. For example, 1000500 - 1000000 gives
                                // 500.
                                String delta = Long.toString( _timeAtReceiveListenerReady - _timeAtStartMonitorProblems);
                                traceDebug("Elapsed time for Listener becoming Ready: "+delta+" milli-seconds");
                            } else {
                                traceForce("Malformed Listener Ready record ["+line+"]");
                            }
                        }
                        else if(line.startsWith("M"))
                        {
                            // M[essage] record. Terminate Loop
                            traceForce(line);
                            // Get time from the Receive Listener Stopped message
                            String[] words = line.split(" ");
                            if ( (words.length >= 3) && (words[2].matches("\\d+")) )
                            {
                                _timeAtReceiveListenerStopped = Long.parseLong(words[2]);
                                String delta = Long.toString( _timeAtReceiveListenerStopped - _timeAtStopMonitorProblems);
                                traceDebug("Elapsed time for Listener to Stop: "+delta+" milli-seconds");
                            } else {
                                traceForce("Malformed <End of File> record ["+line+"]");                                    
                            }
                            // The "M" record ends the read even when its timestamp is malformed.
                            // Stop detection does not depend on the timestamp parsing.
                            return true;
                        }
                    }
                    else if(retryCount < maxRetry)
                    {
                        // No data available; pause and try again
                        sleep(5);
			retryCount++;
                    }
                    else
                    {
                        // Exhausted the retry attempts
                        keepGoing = false;
                        // No retry trace is written for the non-blocking case, so the
                        // opportunistic poll in haveProblemsBeenReported stays quiet.
                        if (maxRetry > 0)
                        {
                            traceDebug("Maximum Retry Count is reached: " + retryCount);
                        }
                    }
                } // end of while loop

                // Reached the maximum retry count
		return false;
	}

        /**
         * Inject an artificial install problem used to signal the problems monitor.
         */
	protected boolean injectPseudoProblem(final String Mtms, final String sfsComponentId, final String text)
        {
		traceEntry("-> " + getCurrentMethodName() + " on "+ Mtms  + " SRC: " + sfsComponentId + " Text: "+text);

                        MMServiceEvent mmSE = new MMServiceEvent(Mtms,
                                "Microcode-rs-hmc_sfs",
                                this.getClass().getName(),
                                sfsComponentId,
                                "Yes", "No");

                        mmSE.setText(text);
			int returnCode = mmSE.logError();
			traceDebug("logError -> "+returnCode);
			traceDebug("Standard output: "+ mmSE.getStdout());
			traceDebug("Standard error: "+ mmSE.getStderr());
                        // Only a return code of 0 from logError counts as success. Stdout and
                        // stderr are traced in both cases.
                        return (returnCode == 0);
        }

	protected boolean injectServiceableEvent(final String mtms, final String sfsComponentId, final String text, final boolean isSFSProblem, final boolean isErrorCode)
	{
		traceEntry("-> " + getCurrentMethodName() + " on "+ mtms  + " SRC: " + sfsComponentId + " Text: "+text );

			MMServiceEvent mmSE = new MMServiceEvent(mtms,
					 "Microcode-rs-hmc_sfs",
					this.getClass().getName(),
					sfsComponentId,
					isSFSProblem ?  "Yes" :  "No" , isErrorCode?"Yes":"No");
                        mmSE.setText(text);
			int returnCode = mmSE.logError();
			traceDebug("logError -> "+returnCode);
			traceDebug("Standard output: "+ mmSE.getStdout());
			traceDebug("Standard error: "+ mmSE.getStderr());
                       return (returnCode == 0);
	}

        public void  sendCallHomeDataAfterFieldInstall(final String mtms, final boolean isInstallSuccess, Map callHome )
        {
		traceEntry("-> " + getCurrentMethodName() + " on "+ mtms  + "  success: " + isInstallSuccess + "  Call Home: " + callHome);
                // The call home data is sent through the static FieldInstallVerifier method rather
                // than _fieldInstallVerifier.
                FieldInstallVerifier.sendCallHomeDataAfterFieldInstall( mtms, isInstallSuccess, callHome, "ESFWSFIT" );
        }

	public int rebuildHardDrive(final String lparName, final GUIProxy guiProxy) throws PanelDisplayException
	{
		traceEntry("-> " + getCurrentMethodName() + "  " + lparName + " [overloaded]");
		setMessageDefaultTitleID("ESFWSFI.title.Rebuild");
		// An LPAR name with no matching partition returns -1 after the error panel. Otherwise the
		// result comes from the partition-based overload.
		RMCResourceServiceDataBean partition = getPartitionByLparName(lparName);
		if (partition == null)
		{
			traceForce("Storage Facility Partition not found for " + lparName);
			showErrorMessage("Rebuild No LPAR Found", new String [] { lparName }, true);
			return -1;
		}
		return rebuildHardDrive(partition, guiProxy);
	}

	
	/* ------------------------------------------------------------------------------
	 *  Rebuild Hard Drive
	 * ------------------------------------------------------------------------------
	 */
	
	public int rebuildHardDrive(RMCResourceServiceDataBean bean, GUIProxy guiProxy) throws PanelDisplayException
	{
		int returnCode;
		String lparName = _sfm.getLparName(bean);

		traceForce("-> HDR ===========================================================", false);
		traceEntry("-> " + getCurrentMethodName() + "  " + lparName); 

		setMessageDefaultTitleID("ESFWSFI.title.Rebuild");
		
		// Initialize data members for subsequent requests
		
		_beanStorageFacility = findContainingStorageFacility(bean, new String[1]);
		
		_guiProxy = guiProxy;

		// Passing false as the second argument leaves the service lock untouched. If this check
		// fails, the method returns before the try block, so the finally block that clears the
		// lock does not run.
		if (!initializeDataMembersForStorageFacility(_beanStorageFacility, false))
		{
			return -1;  // error message is already shown
		}
		
		try
		{
			String storageFacilityImageId = getStorageFacilityImageLocationCode(bean);
		
			// Set the Service Lock on the EFC/DPAT
		
			reportActivity("Rebuild Busy Set Service Lock", new String[] {storageFacilityImageId}, null, true);
			boolean serviceLockIsSet = setServiceLockForRebuildHardDrive(bean, true);
			hideBusyActivityDialog();
		
			if (!serviceLockIsSet)
			{				
				return -1;  // error message is already shown
			}
			
			// Start the progress dialog
			startProgressDialog("ESFWSFI.title.Rebuild", "Progress Rebuild Hard Drive Start", new String[] {_storageFacilityMtms}, (60*60), false);
					
			// Display a BusyActivityDialog while determining the failing and good partner LPARs
			
			reportActivity("Rebuild Busy Check LPAR", null, null, true);
			RMCResourceServiceDataBean[] beans = getFailingAndGoodPartnerPartitions(bean, guiProxy);
			hideBusyActivityDialog();
			if (beans == null) 
			{
				return -1;  // error message is already shown
			}
		
			// Get information about the Failing and Good partitions

			RMCResourceServiceDataBean beanLparFailing = beans[0];
			RMCResourceServiceDataBean beanLparGood = beans[1];
		
			String nameLparFailing = _sfm.getLparName(beanLparFailing);
			String nameLparGood = _sfm.getLparName(beanLparGood);

			String mtmsLparFailing = getProperty(beanLparFailing, "managedSystemMTMS", "<unknown>");
			String mtmsLparGood = getProperty(beanLparGood, "managedSystemMTMS", "<unknown>");

			// The failing LPAR's managed system gets the label "0" or "1", and the good LPAR
			// always gets the other one. The CE uses these labels to find the right physical
			// drive.
			String loclaFailing = (isPartitionInManagedSystem_0(nameLparFailing)) ? "0" : "1";
			String loclaGood = loclaFailing.equals("0") ? "1" : "0";

			traceDebug("Failing LPAR: " + nameLparFailing + " in " + mtmsLparFailing + " (" + loclaFailing + ")" + "\n" +
						  "   Good LPAR: " + nameLparGood + " in " + mtmsLparGood + " (" + loclaGood + ")");
		
			// Report the Failing and Good partition information to CE
			reportActivity("Progress Dialog Report Rebuild LPAR", 
						   new String[] {nameLparFailing, mtmsLparFailing, nameLparGood, mtmsLparGood}, 
						   null, false);		
	
			// See if CE wants to cancel Rebuild Hard Drive 
		
			boolean ok = showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Confirm Again", new String[] {nameLparFailing, mtmsLparFailing, loclaFailing});
			if (!ok)
			{
				traceForce("CE/SR replied to NO to the reconfirmation to cancel Rebuild");
			
				return -1;  // error message is already shown
			}

			// Attach the ED drive in the GoodLpar as the CD/DVD drive to allow CE to mount the customization CD
		
			returnCode = attachCdDvdDrive(beanLparGood, guiProxy, false);
			hideBusyActivityDialog();
			if (returnCode != 0)
			{
				traceDebug("Attach CD/DVD to " + _sfm.getLparName(beanLparGood) + " failed");
			
				showErrorMessage("Rebuild Attach CD failed", new String[] {nameLparGood}, true);
			
				return -1;  // message is already shown
			}
		
			// Ask the CE to insert a blank CD in the Good LPAR
		
			ok = showRequestActionMessage("ESFWSFI.title.Rebuild", "Rebuild Insert Blank DVD", new String[] {mtmsLparGood, loclaGood});
			if (!ok)
			{
				traceDebug("Insert Blank DVD failed for Managed System " + mtmsLparGood + " (" + loclaGood + ")");
			
				return -1;  // error message is already shown
			}
		
			// Create the customization CD in the drive in the Good LPAR
		
			reportActivity("Rebuild Busy Create DVD", new String[] {nameLparFailing, nameLparGood}, null, true);
			ok = createCustomizationCd(beanLparGood, guiProxy);
			hideBusyActivityDialog();
			if (!ok)
			{
				traceDebug("Create Customization DVD failed for " + _sfm.getLparName(beanLparGood));
			
				showErrorMessage("Rebuild Create DVD failed", new String[] {nameLparGood}, true);
			
				return -1;  // message is already shown
			}
		
			// Ask the CE to remove the customization CD from the Good LPAR
		
			showRequestActionMessage("ESFWSFI.title.Rebuild", "Rebuild Remove Custom DVD", new String[] {mtmsLparGood, loclaGood});
		
			// Detach the CD/DVD from the Good LPAR
		
			returnCode = detachCdDvdDrive(beanLparGood, guiProxy);
			if (returnCode != 0)
			{
				traceDebug("Detach CD/DVD from " + _sfm.getLparName(beanLparGood) + " failed");
			
				showErrorMessage("Rebuild Detach CD failed", new String[] {nameLparGood}, true);
			
				return -1;
			}
		
			// Attach the CD/DVD drive to the Failing LPAR
			returnCode = attachCdDvdDrive(beanLparFailing, guiProxy, true);
			hideBusyActivityDialog();
			if (returnCode != 0)
			{
				traceDebug("Attach CD/DVD to " + _sfm.getLparName(beanLparFailing) + " failed");
			
				showErrorMessage("Rebuild Attach CD failed", new String[] {nameLparFailing}, true);
			
				return -1;
			}
		
			// Quiesce (partial shutdown) the Failing LPAR
			traceForce("State of Partition " + nameLparFailing + " is: " + getPartitionState(beanLparFailing));
			
			// The failing LPAR is quiesced only after the CD/DVD drive is attached to it. The CE
			// then opens a VTERM and inserts the O/S CD.
			ok = quiescePartition(beanLparFailing, guiProxy, 10*60);
			if (!ok)
			{
				traceDebug("Quiesce Partition " + _sfm.getLparName(beanLparFailing) + " failed");
			
				showErrorMessage("Rebuild Quiesce LPAR failed", new String[] {nameLparFailing}, true);
			
				return -1;  // message is already shown
			}
			
			// Update the OS status of the Failing LPAR
			updateOsStatus (beanLparFailing, guiProxy, "REBUILD", 0);
					
			// Ask the CE to open a VTERM to the Failing LPAR
		
			showRequestActionMessage("ESFWSFI.title.Rebuild", "Rebuild Open VTERM", new String[] {nameLparFailing});
		
			// Ask the CE to insert the O/S CD Volume 1 in the ED in the Failing LPAR
		
			ok = showRequestActionMessage("ESFWSFI.title.Rebuild", "Rebuild Insert OS CD", new String[] {mtmsLparFailing, loclaFailing});
		
			if (!ok)
			{
				traceDebug("Insert O/S CD Volume 1 for Managed System " + mtmsLparFailing + " (" + loclaFailing + ")");
			
				return -1;  // error message is already shown
			}
		
			// Ask the CE to return to MAP 4020 after IO/S CD has been read
		
			showRequestActionMessage("ESFWSFI.title.Rebuild", "Rebuild Return to MAP 4020", new String[] {nameLparFailing});
		
			// Shutdown the LPAR to allow OS customization to run in the VTERM
		
			reportActivity("Rebuild Busy Shutdown LPAR", new String[] {nameLparFailing}, null, true);
			// A failed shutdown does not end the rebuild on its own. The CE can choose to
			// continue, for example after a manual power off, and the LPAR is then activated
			// anyway.
			ok = shutdownPartition(beanLparFailing, guiProxy, 15*60);
			hideBusyActivityDialog();
			if (!ok)
			{
				// Allow CE to continue (i.e., to perform a power off), or to cancel the operation
			
				ok = showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Error Confirm Continue", new String[] {nameLparFailing, "Shutdown Partition"});
				if (ok)
				{
					traceForce("Confirmed to continue after Shutdown operation failed");
				
					// Fall through and perform the Activate operation...
				}
				else
				{	
					return -1;			// Cancel the operation
				}
			}
		
			// Activate the Failing LPAR to allow OS customization to run in the VTERM
		
			reportActivity("Rebuild Busy Activate LPAR", new String[] {nameLparFailing}, null, true);
			// The failing LPAR is activated into "sms" so that OS customization can run in the
			// VTERM.
			ok = activatePartition(beanLparFailing, guiProxy, "sms", 10*60);
			hideBusyActivityDialog();
			if (!ok)
			{
				showErrorMessage("Rebuild Activate LPAR failed", new String[] {nameLparFailing}, true);
			
				return -1;  // message is already shown
			}
		
			// The terminal name is built as "VTERM: <lpar name>  <lpar id>*<MTMS>". For example,
			// LPAR "lp1" with id 2 in "M-T*S" gives "VTERM: lp1  2*M-T*S".
			String terminalName = "VTERM: " + nameLparFailing + "  " + _sfm.getLparId(beanLparFailing) + "*" + mtmsLparFailing;
			traceDebug("Terminal Name for " + nameLparFailing + " is [" + terminalName + "]");
		
			// Allow the CE to query the result of Hard Drive Rebuild; a failure result must be confirmed
		 
			boolean resultConfirmed = false;
			
			// The loop ends in two ways: a YES answer breaks out at once, or a NO answer is
			// confirmed. A NO that is not confirmed asks for the result again, so a failure result
			// needs two answers before the rebuild gives up.
			while (!resultConfirmed)
			{
				ok = showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Query Result", new String[] {nameLparFailing, terminalName});
				traceForce("CE Response to Hard Drive Rebuild Result: " + ok);
				if (ok)
				{
					break;
				}
			
				// This is only reached after a NO, so ok is always false here and the confirmation
				// always offers "Failure".
				resultConfirmed = showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Confirm Result", new String[] {ok ? "Success" : "Failure"});
				traceForce("CE Confirmation Response: " + resultConfirmed);
			}
			// ok is false here only when the CE answered NO and then confirmed that failure.
			if (!ok)
			{
				traceForce("Hard Drive Rebuild for " + nameLparFailing + " failed (with CE Response)");
			
				return -1;
			}			
			traceDebug("CE/SR reboot Partition " + nameLparFailing);
			
			// The progress dialog is started only the first time. If it has been shown before, its
			// remaining time is reset to 45 minutes and it is allowed to show again.
			if (!_progressDialogShownBefore)
			{
				startProgressDialog("ESFWSFI.title.Rebuild", "Progress Rebuild Hard Drive LPAR Start", new String[] {nameLparFailing}, (45*60), false);
			}
			else
			{
				setRemainingCompletionTime(45*60);
				allowUpdateProgressDialogToShowDialogIfShownBefore(true);
			}
	
			// Monitor the LPAR and wait for O/S to become ready
	
			reportActivity("Rebuild Busy Waiting for OS", new String[] {nameLparFailing}, null, true);
			ok = checkOsReady(beanLparFailing, guiProxy, 10*60);
			hideBusyActivityDialog();
			if (!ok)
			{
				traceForce("Hard Drive Rebuild for " + nameLparFailing + " failed (OS is not ready)");
			
				return -1;
			}
		
			// Monitor the LPAR and wait for O/S to become IML'ed
	
			reportActivity("Rebuild Busy Waiting for IML", new String[] {nameLparFailing}, null, true);
			// The IML wait allows 45 minutes, much longer than the 10-minute OS-ready wait before
			// it. The progress dialog above is set to the same 45 minutes.
			ok = checkFunctionalCodeImled(beanLparFailing, guiProxy, 45*60);
		
			// The 180-second sleep only happens after a successful IML, so that IML problems can
			// reach the HMC before the SR is asked to inspect them.
			if (ok)
			{
				traceForce("Sleeping 180 seconds for problems during IML to reach HMC");
				sleep(180);  // .. 3 minutes
			}
		
			hideBusyActivityDialog();
			if (!ok)
			{
				traceForce("Failed to IML Functional Code");

				showErrorMessage("Rebuild IML LPAR failed", new String[] {nameLparFailing}, true);
			
				return -1;
			}
		
			// Ask the SR to continue on HMC to check for problems (or to quit)
	
			boolean responseYES = showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Ask to Inspect Problems", new String[] {nameLparFailing, mtmsLparFailing, _storageFacilityMtms});
			if (!responseYES)
			{
				traceForce("SR responded to QUIT");
			
				return -1;
			}
		
			traceForce("SR responded to CONTINUE");

			// Detach the CD/DVD from the Failing LPAR
		
			returnCode = detachCdDvdDrive(beanLparFailing, guiProxy);
			// A failed detach here is shown to the user but does not stop the rebuild. The earlier
			// detach from the good LPAR, by contrast, aborts with -1.
			if (returnCode != 0)
			{
				traceDebug("Detach CD/DVD from " + _sfm.getLparName(beanLparFailing) + " failed");
			
				showErrorMessage("Rebuild Detach CD failed", new String[] {nameLparFailing}, true);
			}
			
			// Ask the SR to Resume the LPAR to clear the error
			
			if (showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Ask Resume LPAR", new String[] {nameLparFailing}))
			{
				traceDebug("Resuming LPAR is requested");
	
				setRemainingCompletionTime(45*60);
				reportActivity("Rebuild Busy Resume LPAR", new String[] {nameLparFailing}, null, true);
				ok = resumePartition(beanLparFailing, guiProxy, 45*60);
				hideBusyActivityDialog();
				if (!ok)
				{
					traceDebug("Resume Partition " + nameLparFailing + " failed");
			
					showErrorMessage("Rebuild Resume LPAR failed", new String[] {nameLparFailing}, true);
			
					return -1;
				}
		
				showGeneralMessage("Rebuild Resume LPAR Successful", new String[] {nameLparFailing, mtmsLparFailing});
			}
			else
			{
				traceForce("Resuming LPAR is NOT requested");
			}
	
			traceForce("Rebuild Hard Drive completed successfully");
			showGeneralMessage("Rebuild Succeeded", new String[] {nameLparFailing, mtmsLparFailing});
	
			return 0;
		}

		catch (Exception e)
		{
			traceForce("Exception: " + getStackBacktrace(e));
			
			return -1;
		}
	
		finally
		{	
				// Reset Service Lock on the EFC/DPAT 
		
				setServiceLockForRebuildHardDrive(bean, false);
			
				endReportingActivity(3);
		}
	}

	protected boolean setServiceLockForRebuildHardDrive(RMCResourceServiceDataBean bean, boolean setLock)
	{
		String lparName = _sfm.getLparName(bean);
		traceEntry("-> " + getCurrentMethodName() + " " + lparName + " setLock: " + setLock);
		
		return setServiceLockOnStorageFacilityImage(bean, setLock);
	}


	/* ------------------------------------------------------------------------------
	 * Get Failing and Good Partner Partitions
	 * ------------------------------------------------------------------------------
	 */

	protected RMCResourceServiceDataBean[] getFailingAndGoodPartnerPartitions(RMCResourceServiceDataBean partition, GUIProxy guiProxy) throws PanelDisplayException
	{
		String lparName = _sfm.getLparName(partition);
	
		traceEntry("-> " + getCurrentMethodName() + " " + lparName);

		// Find partner LPAR
		
		String partnerLparName = getPartnerLparName(lparName);
		RMCResourceServiceDataBean partnerPartition = getPartitionByLparName(partnerLparName);

		// The order is fixed: index 0 is the LPAR the CE selected, which is treated as failing,
		// and index 1 is its partner, treated as good. Only the partner's state is checked, so the
		// selected LPAR is accepted whether or not it reports as failing.
		RMCResourceServiceDataBean[] beans = new RMCResourceServiceDataBean[]{partition, partnerPartition};
		boolean lparFailing = isPartitionFailing(partition);
		boolean lparFailingPartnerisPartitionFailing = isPartitionFailing(partnerPartition);
		
		traceDebug("Partition (" + lparName + ") is failing: " + lparFailing);
		traceDebug("Partner (" + partnerLparName + ") is failing: " + lparFailingPartnerisPartitionFailing);
		
		if (lparFailingPartnerisPartitionFailing)
		{
			// The partner LPAR appears to be failing as well
			
			showErrorMessage("Rebuild Bad Partner LPAR", new String[] {lparName, partnerLparName}, true);
	
			// A null return tells the caller that the error has already been shown.
			beans = null;
		}
		else 
		{
			traceDebug("Accepting partition selectd by CE/SR");
		}

		return beans;
	}

	protected boolean isPartitionFailing(RMCResourceServiceDataBean partition)
	{
		String lparName = _sfm.getLparName(partition);
		
		traceEntry("-> " + getCurrentMethodName() + " " + lparName);
		
		// If the Functional code is NOT ready, assume that it is failing.
		
		boolean failing = !checkFunctionalCodeReady(partition, null, 0);
		
		traceEntry("<- " + getCurrentMethodName() + " " + lparName + "  failing: " + failing);

		return failing;
	}

	/* ------------------------------------------------------------------------------
	 * Create Customization CD
	 * ------------------------------------------------------------------------------
	 */

	protected boolean createCustomizationCd(RMCResourceServiceDataBean partition, GUIProxy guiProxy) throws PanelDisplayException
	{
		String lparName = _sfm.getLparName(partition);
		
		traceEntry("-> " + getCurrentMethodName() + " " + lparName);

		int result = executeCommandOnPartition(partition, 0, "/usr/lpp/searas/bin/rsCreateCfgOnCD");
		if (result != 0)
		{
			traceForce("Failed to create Configuration CD for " + lparName);
			return false;
		}
	
		return true;
	}

	/* ------------------------------------------------------------------------------
	 * Quiesce and Resume Partition
	 * ------------------------------------------------------------------------------
	 */

	protected boolean quiescePartition(RMCResourceServiceDataBean partition, GUIProxy guiProxy, int timeoutSeconds) throws PanelDisplayException
	{
		String lparName = _sfm.getLparName(partition);
		
		traceEntry("-> " + getCurrentMethodName() + " " + lparName);
		
		// When BypassQuiesceResumeLpar is set, quiesce and resume report success without
		// contacting the EssServer.
		if (BypassQuiesceResumeLpar)
		{
			traceForce("Temporary bypass quiescePartition (LPAR)");
			return true;
		}

		// Ask EssSever to perform the quiesceServer operation
		
		boolean ok = invokeResourceActionOnEssServerForPartition(partition, "quiesceServer", null, null);
		if (!ok)
		{
			return false;
		}
			
		// Give some time for the operation to get underway
		
		sleep(30);
		
		// Wait for the Partition to enter Service mode
		
		return checkPartitionInServiceMode(partition, guiProxy, timeoutSeconds);
	}
	
	protected boolean resumePartition(RMCResourceServiceDataBean partition, GUIProxy guiProxy, int timeoutSeconds) throws PanelDisplayException
	{
		String lparName = _sfm.getLparName(partition);
		
		traceEntry("-> " + getCurrentMethodName() + " " + lparName);
		
		if (BypassQuiesceResumeLpar)
		{
			traceForce("Temporary bypass resumePartition (LPAR)");
			return true;
		}
	
		// Ask EssSever to perform the resumeServer operation

		boolean ok = invokeResourceActionOnEssServerForPartition(partition, "resumeServer", null, null);
		if (!ok)
		{
			traceForce("Failed to resumeServer for " + lparName);
			return false;
		}
			
		// Wait for the Partition to return to operational mode
		
		ok = checkPartitionInOperationalMode(partition, guiProxy, 2*60*60);
		if (!ok)
		{
			//	Timeout!
			traceForce("<- " + getCurrentMethodName() + "  Timeout: still in Service mode after " + 2*60*60 + " seconds");
			return false;
		}
		
		// Wait for the IML to complete
		
		// Wait for FunctionalCodeReady before performing any Remote Commands!!
		
		return checkFunctionalCodeImled(partition, guiProxy, timeoutSeconds);
	}

	protected boolean invokeResourceActionOnEssServerForPartition(RMCResourceServiceDataBean partition, String action, CtDataType[] parms, int[] returnCodeHolder)
	{
		String lparName = _sfm.getLparName(partition);
		
		traceEntry("-> " + getCurrentMethodName() + "  " + action + " for " + lparName);
		
		boolean fResult = false;
		
		// Find EssServer corresponding to the Partition.

		RMCResourceServiceDataBean bean = findEssServerForPartition(partition);
		if (bean == null) return fResult;
	
		// A missing "server" property defaults to -1, so both a missing value and a negative value
		// reject the action. The value itself is only traced.
		int server = getProperty(bean, "server", -1);
		if (server < 0)
		{
			traceForce("EssServer has a wrong \"server\" property");
			return fResult;
		}
		traceDebug("EssServer for " + lparName + " has \"server\" " + server);

		// Perform the operation.

		fResult = invokeResourceActionOnEssServer(bean, action, parms, returnCodeHolder);
		if (!fResult)
		{
			return fResult;
		}
		
		return true;
	}

	protected RMCResourceServiceDataBean findEssServerForPartition(RMCResourceServiceDataBean partition)
	{
		String lparName = _sfm.getLparName(partition);
		
		traceEntry("-> " + getCurrentMethodName() + " for " + lparName);
		
		// Find EssServer on the "server" corresponding to the Partition.

		String condition = "lparName==\"" + lparName + "\"";
		// This asks for exactly one IBM.EssServer whose lparName matches, using DM_SCOPE. Null
		// means no match was found, and callers treat that as failure.
		RMCResourceServiceDataBean bean = findSingleResource("IBM.EssServer", condition, "DM_SCOPE", true);
		if (bean == null)
		{
			traceForce("No " + "IBM.EssServer" + " found for " + lparName);
			return null;
		}

		return bean;
	}

	protected boolean invokeResourceActionOnEssServer(RMCResourceServiceDataBean bean, String action, CtDataType[] parms, int[] returnCodeHolder)
	{
		traceEntry("-> " + getCurrentMethodName() + " " + action);
		
		boolean fResult = false;

		// Perform the operation.

		String responseErrorIdKey = "ResponseErrorId";
		Properties props = new Properties();
		
		// The parms array is wrapped in CtStructuredData only when it is not null. The action's
		// error id, if any, is written into props under responseErrorIdKey.
		int returnCode = invokeResourceAction(bean, "IBM.EssServer", action, true, (parms == null) ? null : new CtStructuredData(parms), responseErrorIdKey, props);
				
		// The raw return code is copied out whenever the holder has at least one element,
		// including when an error id is present. This lets callers inspect a non-zero code.
		if (returnCodeHolder != null && returnCodeHolder.length >= 1)
		{
			traceForce("returnCode (" + returnCode + ") is set in returnCodeHolder");
			
			returnCodeHolder[0] = returnCode;
		}

		// A ResponseErrorId always means failure, whatever the return code. Without one, success
		// means a return code of 0.
		Object responseErrorId = props.get(responseErrorIdKey);
		if (responseErrorId == null)
		{					
			traceDebug(action + " -> " + returnCode);
			fResult = (returnCode == 0);
		}
		else
		{
			traceForce(responseErrorIdKey + " from " + "IBM.EssServer" + " action [" + action + "]" + " -> " + responseErrorId);
			fResult = false;
		}

		return fResult;
	}
		
	/* ------------------------------------------------------------------------------
	 * Utility routines
	 * ------------------------------------------------------------------------------
	 */

	protected RMCResourceServiceDataBean findContainingStorageFacility(RMCResourceServiceDataBean partition, String[] mtms)
	{
		String lparName = _sfm.getLparName(partition);
		
		traceEntry("-> " + getCurrentMethodName() + " containig " + lparName);
		
		String mtmsStorageFacility = _sfm.getStorageFacilityMTMS(partition);
		
		// The MTMS is written to slot 0 only when an array is supplied, so callers may pass null.
		if (mtms != null) mtms[0] = mtmsStorageFacility;
		
		traceDebug("Partition " + lparName + " is in StorageFacility " + mtmsStorageFacility);
		
		return _sfm.findStorageFacility(mtmsStorageFacility);
	}

    private boolean _dataMembersAlreadyInitialized = false;

    // Perform some action on one Storage Facility Image pair in sequence across whole Storage Facility
    protected interface ActionOnStorageFacilityImage {
        /**
         * Callback for one pair: a partition on Managed System 0 and its partner on the other
         * system; returning false stops the sequence.
         */
        public boolean performOn(RMCResourceServiceDataBean bean0, RMCResourceServiceDataBean partner) throws Exception;
    }

    /**
    * This method initializes the data members for the installer.
    * The initialized members are:
    *     _storageFacilityMtms
    *     _managedSystem_0_Mtms
    *     _managedSystem_1_Mtms
    *     _storageFacilityPartitions        -  Collection of all storage Facility Partitions
    *     _partitionsCount
    *     _emptyStatePartitionsCount
    *     _unknownStatePartitionsCount    - 255
    *
    *     _eachSFPartition_0              -  Iterator over all Storage Facility Partitions objects on Managed System 0
    *     _allSFPartitions_1              -  Collection of all Storage Facility Partitions objects on Managed System 1
    *
    * Exceptions, if any, are handled by caller of this method.
    *
    * @param bean Any Storage Facility Partition (RMC Resource) from the System (FSM or Editor) in the Storage Facility.
    * @param noPartitionsIsOk true if finding no partitions counts as success.
    * @return true or false:
    *         true: On success
    *         false: On failure.
    */
    protected boolean initializeDataMembersForStorageFacility(RMCResourceServiceDataBean bean,
                                                              boolean      noPartitionsIsOk) {
        _beanStorageFacility = bean;

        _storageFacilityMtms = _sfm.getStorageFacilityMTMS(bean);

        traceEntry("-> " + getCurrentMethodName() + "  for " + _storageFacilityMtms +
                    " Already initialized: " + _dataMembersAlreadyInitialized);

        // Later calls return true at once, but _beanStorageFacility and _storageFacilityMtms above
        // are still overwritten with the new bean's values while every other member keeps the
        // first call's values.
        if (_dataMembersAlreadyInitialized) {
            return true;
        }

        // The flag is set before any lookup, so a call that returns false below is not repeated:
        // the next call returns true with partly filled members.
        _dataMembersAlreadyInitialized = true;

        _managedSystem_0_Mtms = _sfm.getManagedSystem0MTMS(bean);
        _managedSystem_1_Mtms = _sfm.getManagedSystem1MTMS(bean);
        traceDebug("  Managed System 0: " + _managedSystem_0_Mtms + "\n" +
                    "  Managed System 1: " + _managedSystem_1_Mtms);

        String filterString = "storageFacilityMTMS==\"" +  _storageFacilityMtms + "\"";

        _storageFacilityPartitions =
                findAllResources("IBM.EssStorageFacilityPartition",
                                      filterString);

        // With no partitions found the counts and the per-system collections are left unset; when
        // noPartitionsIsOk is true the caller still sees success.
        if (_storageFacilityPartitions == null || _storageFacilityPartitions.size() == 0) {
            traceDebug("No Partitions found in Storage Facility");
            if (noPartitionsIsOk) {
                return true;
            }
            showGeneralMessage("No partitions found", new String[] {_storageFacilityMtms});
            return false;
        }

        _partitionsCount = _storageFacilityPartitions.size();

        _unknownStatePartitionsCount = 0;
        _emptyStatePartitionsCount = 0;

        for (Iterator i = _storageFacilityPartitions.iterator(); i.hasNext();) {
            RMCResourceServiceDataBean sfpBean = (RMCResourceServiceDataBean) i.next();

            int partitionState = getOsInstalledState(sfpBean);

            traceDebug("LPAR " +  _sfm.getLparName(sfpBean) + "  osInstalledState " + partitionState);

            // Only state 0 and state 255 are counted; every other state is counted only in
            // _partitionsCount.
            switch (partitionState) {
                case 0:     // empty
                    _emptyStatePartitionsCount++;
                    break;
                case 255:   // unknown
                    _unknownStatePartitionsCount++;
                    break;
                default:
                    break;
            }
        }

        traceDebug("Partitions: " + _partitionsCount + "   (empty: " + _emptyStatePartitionsCount +
                    "  unknown: " + _unknownStatePartitionsCount + ")");

        showStorageFacilityPartitions(_beanStorageFacility);

        Collection partitionsOnSystem0 =
            _sfm.findStorageFacilityPartitions(_storageFacilityMtms,
                                                    _managedSystem_0_Mtms);

        _allSFPartitions_1 =
            _sfm.findStorageFacilityPartitions(_storageFacilityMtms,
                                                    _managedSystem_1_Mtms);

        traceDebug("Partitions in Managed Systems: " +
                        partitionsOnSystem0.size() + " and " + _allSFPartitions_1.size());

        // Partitions are handled in pairs, one on each managed system, so unequal counts on the
        // two systems abort initialization.
        if (partitionsOnSystem0.size() != _allSFPartitions_1.size()) {
            traceForce("? Two Managed Systems have different number of Partititions " +
                                partitionsOnSystem0.size() + " <> " +
                                 _allSFPartitions_1.size());
            showErrorMessage("Partitions count mismatch",
                new Integer[]{new Integer(partitionsOnSystem0.size()),
                                        new Integer(_allSFPartitions_1.size())},
                                true);
            return false;
        }

        // The iterator is taken only after the counts match, so it is never set when this method
        // returns false.
        _eachSFPartition_0 = partitionsOnSystem0.iterator();

        return true;
    }

/**
* This method discovers and allocates resources for a Storage Facility.
*
* Sets the service lock, calls _sfm.startGenesisOne and checks the resulting install state.
*
* @param bean Any Storage Facility Partition (RMC Resource) from the System in the Storage Facility.
* @param guiProxy The guiProxy.
*
* @return 0 or -1:
*         0: install state is PROFILES_READY after Genesis One
*         -1: Problem occured
*/
    protected int discoverAllocateResources(RMCResourceServiceDataBean bean,
                                             GUIProxy               guiProxy)
                        throws PanelDisplayException {
        traceEntry("-> discoverAllocateResources");            // finally is at end

        final boolean lockHeldBefore = _alreadySetServiceLock;
        try {
            if (!setServiceLock(bean, true)) {
                showErrorMessage("SF Service Lock failed", new String[]{_storageFacilityMtms}, true);
                return -1;
            }

            // A non-zero result from Genesis One ends the method with -1 without reading the
            // install state.
            if (_sfm.startGenesisOne(bean, guiProxy) != 0) {
                return -1;
            }

            traceDebug("startGenesisOne was SUCCESS");

            // See what the value of installState is
            _installState = _sfm.findStorageFacilityInstallState(_storageFacilityMtms);

            // Only state 2 counts as success; any other state after Genesis One yields -1, and the
            // lock is still released by the finally block.
            if (_installState == 2) {   // PROFILES_READY
                return 0;
            } else {
                traceForce("PROFILES_READY state is expected after Genesis One (Actual state: "
                            + _installState + ")");

                return -1;
            }
        } catch (Exception e) {
            traceForce("Exception: " + getStackBacktrace(e));

            return -1;
        } finally {
            // Runs on every exit path, including the early returns and exceptions; if the set
            // failed, the flag is still false and this reset does nothing. A lock the caller
            // already held stays held.
            if (!lockHeldBefore) {
                setServiceLock(bean, false);
            }
        }
    }


/**
* This method checks the rack battery of the Storage Facility's first rack.
*
* @param bean from the System (FSM or Editor) in the Storage Facility.
* @param guiProxy The guiProxy.
*
* @return boolean: true or false
*/
    protected boolean updateRackInformation(RMCResourceServiceDataBean bean,
                                             GUIProxy                  guiProxy) {
            traceEntry("-> " + getCurrentMethodName());

            try {
                String storageFacilityMTMS = _sfm.getStorageFacilityMTMS(bean);

                traceDebug("storageFacilityMTMS: " + storageFacilityMTMS);

                String sfRack =   "storageFacilityMTMS==\"" + storageFacilityMTMS + "\""
                + " && " + "rackNumber==\"" + "R1" + "\"";

                RMCResourceServiceDataBean sfRackBean =
                    findSingleResource("IBM.EssRack", sfRack);

                // The rack is fixed as "R1" in the filter above, so only the first rack's location
                // code is passed to the battery check.
                String rackLocationCode = getProperty(sfRackBean, "locationCode", null);


                traceDebug("rackLocationCode: " + rackLocationCode);

                RMCResourceServiceImpl remoteRMC = new RMCResourceServiceImpl();

                HashMap rackEnv = new HashMap();
                rackEnv.put("className", "IBM.EssRack");
                rackEnv.put("sessionScope", "SR");

                remoteRMC.setEnvironment(rackEnv);

                RMCResourcePrimaryKeyImpl sfRackKey = (RMCResourcePrimaryKeyImpl) sfRackBean.getPrimaryKey();

                // Build structured data for the Rack Battery Action
                CtDataType [] parms = new CtDataType[1];

                parms[0] = new CtString(rackLocationCode);

                CtStructuredData rackLocationStructure = new CtStructuredData(parms);

                Map[] results;

                // --------- Check Rack Battery -------------------------------
                traceDebug("checkRackBattery of " + storageFacilityMTMS);

                // The location code is the single structured argument of the action, sent to the
                // rack resource's primary key.
                results = remoteRMC.invokeAction("checkRackBattery", sfRackKey, rackLocationStructure);

                if (results == null) {
                    traceDebug("Check Rack Battery Action returned null result");
                    return false;
                }

                String key;
                Map result;

                // Check for Response ResponseError
                key = "ResponseError";

                result = extractActionResult(results, key);

                // An empty ResponseError entry means success; any content fails the check and is
                // traced.
                if (result.size() != 0) {
                    traceForce("checkRackBattery of " + storageFacilityMTMS + " FAILED. " + result);

                    return false;
                }
                traceDebug("checkRackBattery of " + storageFacilityMTMS + " SUCCESS");

                return true;
            } catch (Exception e) {
                // All exceptions thrown from updateRackInformation
                traceForce("Unknown Exception occurred in checkRackBattery of StorageFacilityInstaller: " + getStackBacktrace(e));
                return false;
            }
    }

    /******************************************************************************************************
    * This method updates the Storage Facility State when the functional code of every partition is ready.
    *
    * @return boolean: true or false
    */
    protected boolean updateStorageFacilityStateIfFunctionalCodesAreRunning() {
        traceEntry("-> " + getCurrentMethodName());

        Collection storageFacilityPartitions = findAllResources("IBM.EssStorageFacilityPartition",
                                                                 "storageFacilityMTMS==\"" +  _storageFacilityMtms + "\"");

        // Only null is treated as not found; an empty collection skips the loop and reports the
        // facility as succeeded.
        if (storageFacilityPartitions == null) {
            traceDebug("No partitions are found");
            return false;
        }

        boolean severalLparIsFcsReady = true;

        for (Iterator i = storageFacilityPartitions.iterator(); i.hasNext();) {
            RMCResourceServiceDataBean lparBean = (RMCResourceServiceDataBean) i.next();


            // Each partition is given up to 45*60 = 2700 seconds to report its functional code
            // ready, and partitions are checked one after another.
            if (checkFunctionalCodeReady(lparBean, _guiProxy, 45*60)) {
                // Each ready partition is marked state 3 at once, even if another partition later
                // fails, so a failed run can leave some partitions updated.
                updateOsInstalledState(lparBean, 3);
            } else {
                // One partition that is not ready fails the whole facility, but the loop goes on
                // so the remaining ready partitions are still marked.
                severalLparIsFcsReady = false;
            }
        }

        if (severalLparIsFcsReady) {
            // Install state 3 is written only when every partition was ready; a failure to write
            // it is only traced, and success is still reported.
            updateInstallState(_beanStorageFacility, 3);
            showGeneralMessage("SF Genesis succeeded", new String[]{_storageFacilityMtms});
        } else {
            showErrorMessage("SF Genesis failed", new String[]{_storageFacilityMtms}, true);
        }

        return severalLparIsFcsReady;
    }

    /******************************************************************************************************
    * This method calls setServiceLock or resetServiceLock: sets or resets
    * a service lock on a specified system.
    * @param bean          - specific instance of the target resource
    * @param set           - true -> set ; false -> reset
    *
    * @return boolean      - true -> success; false - failure
    */
    protected boolean setServiceLock(RMCResourceServiceDataBean bean, boolean set) {

        traceEntry("-> setServiceLock (" + set + ")");

        String storageFacilityMTMS = _sfm.getStorageFacilityMTMS(bean);

        traceDebug("storageFacilityMTMS: " + storageFacilityMTMS);

        // Splits on '-' and '*'; exactly three tokens are required, so an MTMS such as "A-B*C"
        // passes while one with two or four parts is refused before any lock action is sent.
        String [] tokens = storageFacilityMTMS.split("[\\-\\*]");  // two backslashes double escape
                                                                                                                  // one backslash for split pattern
        if (tokens.length != 3) {
            traceForce("setServiceLock: Malformed MTMS [" + storageFacilityMTMS + "]");
            return false;
        }

        // Every '-' and '*' becomes '.', with "U" prefixed: "A-B*C" turns into the location code
        // "UA.B.C" that the lock action is given.
        String storageFacilityLocationCode = "U" + storageFacilityMTMS.replaceAll("[\\-\\*]", "\\.");

        traceDebug("storageFacilityLocationCode: " + storageFacilityLocationCode);

        return setServiceLock(storageFacilityLocationCode, set);
    }

    /******************************************************************************************************
    * This method calls setServiceLock or resetServiceLock: sets or resets
    * a service lock on a specified system.
    * @param locationCode    - Cage location code of the target
    * @param setServiceLock  - true -> set ; false -> reset
    *
    * @return true - success; false - failure
    */
    protected boolean setServiceLock(String locationCode, boolean setServiceLock) {
        traceEntry("-> setServiceLock (" + locationCode + " set: " + setServiceLock + ")");

        // The lock is held once per installer: a second set returns true without a new action or
        // token, so the existing token stays the one a later reset will send.
        if (setServiceLock && _alreadySetServiceLock) {
            traceDebug("Set service lock was locked by previous process");
            return true;
        }

        // A reset with no lock held by this installer is a no-op, which lets callers reset in a
        // finally block even when the set failed.
        if (!setServiceLock && !_alreadySetServiceLock) {
            traceDebug("Reset service lock is not needed");
            return true;
        }

        try {
            String hmcNumber = getHmcNumber();

            if (hmcNumber == null || hmcNumber.length() == 0) {
                traceForce("HMC number is <" +  hmcNumber + "> for HMC (MTMS: " + getHmcMtms() + ")");
                return false;
            }

            String token;
            if (setServiceLock) {
                // Timestamp in milliseconds is the token for a locking operation
                token = Long.toString((new Date()).getTime());
            } else {
                // Reset reuses the token recorded by the successful set; _alreadySetServiceLock is
                // true here, so this is the stored token.
                token = _serviceLockToken;
            }

            traceDebug("token: " + token);

            RMCClassServiceImpl rmcClassService = new RMCClassServiceImpl();

            HashMap env = new HashMap();
            env.put("sessionScope", "SR");

            rmcClassService.setEnvironment(env);

            // Build structured data for the action
            CtDataType [] ctSetServiceLockActionArgs = new CtDataType[4];
            ctSetServiceLockActionArgs[0] = new CtString(hmcNumber);
            ctSetServiceLockActionArgs[1] = new CtString(token);
            ctSetServiceLockActionArgs[2] = new CtString("Install");
            ctSetServiceLockActionArgs[3] = new CtString(locationCode);

            CtStructuredData setServiceLockActionArgsStructure = new CtStructuredData(ctSetServiceLockActionArgs);

            Map[] actionMaps;

            // ------- setServiceLock
            int manpower = 1;
            String errKey;
            Map errRes;

            if (setServiceLock) {
                traceDebug("SetServiceLock of " + locationCode);

                actionMaps = rmcClassService.invokeAction("setServiceLock",
                                                            "IBM.EssService",
                                                            null,
                                                            manpower,
                                                            setServiceLockActionArgsStructure);

                if (actionMaps == null) {
                    traceDebug("Set Service Lock Action returned null");
                    return false;
                }

                // Check for Response ResponseError
                errKey = "ResponseError";

                errRes = extractActionResult(actionMaps, errKey);

                if (errRes.size() != 0) {
                    traceForce("SetServiceLock on " + locationCode + " FAILED. " + errRes);

                    return false;
                } else {               
                    // Token and flag are recorded only after the action reports no ResponseError,
                    // so a failed set leaves the installer believing no lock is held.
                    _serviceLockToken = token;

                    traceDebug("SetServiceLock on " + locationCode + " SUCCESS with token [" + token + "]");

                    _alreadySetServiceLock = true;

                    return true;
                }
            } else {
                // ------- resetServiceLock

                traceDebug("resetServiceLock on " + locationCode);

                actionMaps = rmcClassService.invokeAction("resetServiceLock",
                                                            "IBM.EssService",
                                                            null,
                                                            manpower,
                                                            setServiceLockActionArgsStructure);

                if (actionMaps == null) {
                    traceDebug("Reset Service Lock Action returned null");
                    return false;
                }

                // Check for Response ResponseError
                errKey = "ResponseError";

                errRes = extractActionResult(actionMaps, errKey);

                if (errRes.size() != 0) {
                    traceForce("ResetServiceLock of " + locationCode + " FAILED. " + errRes);

                    return false;
                } else {
                    // Both are cleared only on a successful reset; after a failed reset the flag
                    // stays true and a later reset retries with the same token.
                    _serviceLockToken = null;
                    _alreadySetServiceLock = false;
                    traceDebug("ResetServiceLock on " + locationCode + " SUCCESS");

                    return true;
                }
            }
        } catch (Exception e) {
            traceForce("Exception: " + getStackBacktrace(e));
            return false;
        }
    }

    /*********************************************************
     * updateInstallState
     *
     * Set IBM.EssStorageFacility.installState. A failure is only traced.
     */
    protected void updateInstallState(RMCResourceServiceDataBean storageFacilityBean, int newValue) {
        try {
            // A non-zero return code and an exception are only traced; callers are never told that
            // the state was not written.
            int rc = _sfm.setStorageFacilityInstallState(storageFacilityBean, newValue);
            if (rc != 0) {
                traceDebug("setStorageFacilityInstallState failed: rc = " + rc);
            }
        } catch (Exception e) {
            traceForce("Exception: " + getStackBacktrace(e));
        }
    }

    /**
     * Power on Phyp standby.
     * @return true for success
     */

    protected boolean powerOnPhypStandby(RMCResourceServiceDataBean bean) {
        String storageFacilityMTMS  = _sfm.getStorageFacilityMTMS(bean);

        traceEntry("-> " + getCurrentMethodName() + "  " + storageFacilityMTMS);

        reportActivity("Progress Power On Phyp", new String[] {storageFacilityMTMS}, null, true);

        int rc = _sfm.powerPhyStandbyOn(bean);

        if (rc != 0) {
            traceForce("Failed to Power On Phyp Standby: " + rc);
        }

        // Success means a return code of 0; any other code is traced and turned into false.
        return (rc == 0);
    }

    /**
     * Power on Storage Facility.
     * @return true for success
     */
    protected boolean powerOnStorageFacility(RMCResourceServiceDataBean bean) {
        String storageFacilityMTMS  = _sfm.getStorageFacilityMTMS(bean);

        traceEntry("-> " + getCurrentMethodName() + "  " + storageFacilityMTMS);

        reportActivity("Progress Power On SF", new String[] {storageFacilityMTMS}, null, true);

        int rc = _sfm.setPower(bean, "ON");

        if (rc != 0) {
            traceForce("Failed to Power On Storage Facility: " + rc);
        }

        // Success means a return code of 0; any other code is traced and turned into false.
        return (rc == 0);
    }

    /*******************************************************************
     * Perform an action on each Storage Facility Image pair sequentially
     *
     * @return true for success
     */
    protected boolean performActionSequentiallyOnAllImages(ActionOnStorageFacilityImage  actionOnSfImage) throws Exception {
        traceEntry("-> " + getCurrentMethodName());

        // IMPORTANT - get LPAR objects from Managed System 0
        Collection sfPairMemberOnSystem0;

        // Iteration is driven by the partitions on Managed System 0; each one's partner on the
        // other system is looked up, so each pair is visited once.
        sfPairMemberOnSystem0 = _sfm.findStorageFacilityPartitions(_storageFacilityMtms,
                                                                        _managedSystem_0_Mtms);

        for (Iterator i = sfPairMemberOnSystem0.iterator(); i.hasNext();) {
            RMCResourceServiceDataBean sfPairMember0 = (RMCResourceServiceDataBean) i.next();

            RMCResourceServiceDataBean partner =
                getPartnerPartition(sfPairMember0); // Finds Partition on other system with same HslOptiPoolID
            // A missing partner stops the sequence, leaving pairs already handled as they are, and
            // no later pair is touched.
            if (partner == null) {
                return false;
            }

            traceDebug("Perform on pair of " +  _sfm.getLparName(sfPairMember0) + "  HslOptPoolID: " + _sfm.getHslOptiPoolId(sfPairMember0));

            // The first pair whose action returns false stops the sequence; an exception from the
            // action reaches the caller.
            if (!actionOnSfImage.performOn(sfPairMember0, partner)) {
                return false;
            }
        }

        return true;
    }

/**
 * Perform an action on each LPAR of every pair sequentially
 * @return true for success
 */
    protected boolean performActionSequentiallyOnAllPartitions(ActionOnStorageFacilityPartition  action) throws Exception{
        traceEntry("-> " + getCurrentMethodName());

        // IMPORTANT - get LPAR objects from Managed System 0
        Collection sfPairMemberOnSystem0;

        sfPairMemberOnSystem0 = _sfm.findStorageFacilityPartitions(_storageFacilityMtms,
                                                                        _managedSystem_0_Mtms);

        // Unlike the image variant, a null result here is checked and reported as failure.
        if (sfPairMemberOnSystem0 == null) {
            traceDebug("No Partitions found in Managed System 0 (" + _managedSystem_0_Mtms + ") in " + _storageFacilityMtms);
            return false;
        }

        for (Iterator i = sfPairMemberOnSystem0.iterator(); i.hasNext();) {
            RMCResourceServiceDataBean sfPairMember0 = (RMCResourceServiceDataBean) i.next();

            RMCResourceServiceDataBean partner =
                getPartnerPartition(sfPairMember0); // Finds Partition on other system with same HslOptiPoolID
            if (partner == null) {
                return false;
            }

            traceDebug("Perform on pair of " +  _sfm.getLparName(sfPairMember0) + "  HslOptPoolID: " +  _sfm.getHslOptiPoolId(sfPairMember0));

            // The Managed System 0 member is always acted on before its partner, and a failure on
            // it skips the partner.
            if (!action.performOn(sfPairMember0))
                return false;

            if (!action.performOn(partner))
                return false;
        }

        return true;
    }


    protected String getManagedSystemState(String managedSystemMTMS) {
        traceEntry("-> " + getCurrentMethodName());

        String msState = getManagedSystemAttribute(managedSystemMTMS, "state", null);

        if (msState == null) {
            traceForce("The state of " + managedSystemMTMS + " is not found");
            // A missing attribute becomes "" rather than null, so callers can compare the result
            // without a null check.
            return "";
        }

        traceDebug("State of " + managedSystemMTMS + " = " + msState);

        return msState;
    }


    protected String getManagedSystemPendPowerOnOption(String managedSystemMTMS) {
        traceEntry("-> " + getCurrentMethodName());

        String proposedPowerOnOption =
                                getManagedSystemAttribute(managedSystemMTMS,
                                  "pend_power_on_option",
                                  null);

        if (proposedPowerOnOption == null) {
            traceForce("The pend_power_on_option of " + managedSystemMTMS + " is not found");
            // A missing attribute becomes "", matching getManagedSystemState.
            return "";
        }

        traceDebug("The pend_power_on_option of " + managedSystemMTMS + " = " + proposedPowerOnOption);

        return proposedPowerOnOption;
    }

    protected String getManagedSystemPowerOnOption(String managedSystemMTMS) {
        traceEntry("-> " + getCurrentMethodName());

        String powerOnOption =
                                getManagedSystemAttribute(managedSystemMTMS,
                                  "power_on_option",
                                  null);

        if (powerOnOption == null) {
            traceForce("The power_on_option of " + managedSystemMTMS + " is not found");
            // A missing attribute becomes "", matching getManagedSystemState.
            return "";
        }

        traceDebug("The power_on_option of " + managedSystemMTMS + " = " + powerOnOption);

        return powerOnOption;
    }

    // Get Managed System Date and Time-of-Day
    protected Date getManagedSystemTimeOfDay(String managedSystemMTMS) {
        traceEntry("-> " + getCurrentMethodName() + " for " + managedSystemMTMS);

        String managedSystemdateTime = getManagedSystemAttribute(managedSystemMTMS,
                                                             "sys_time",
                                                             null);

        if (managedSystemdateTime == null) {
            traceForce("Failed get Time of Day");
            return null;
        }

        traceDebug("Time of Day is <" + managedSystemdateTime + ">");  /* Expected as "MM/dd/yy HH:mm:ss" including the quotes */

        // The pattern includes literal double quotes, because the attribute value arrives quoted;
        // an unquoted value does not match the pattern.
        DateFormat timeFormat = new SimpleDateFormat("\"MM/dd/yy HH:mm:ss\"");
        // The value is read as GMT, so "01/02/03 04:05:06" becomes 04:05:06 GMT on that date
        // whatever the local zone.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        // The ParsePosition form returns null on a parse failure instead of throwing, so callers
        // must handle null in both failure cases.
        Date date = timeFormat.parse(managedSystemdateTime, new ParsePosition(0));

        traceDebug("Date is " + date);

        return date;
    }


    protected boolean setManagedSystemTimeOfDay(String mtms) {
        traceEntry("-> " + getCurrentMethodName() + " for " + mtms);

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            // The managed system clock is set in GMT, so the HMC local time is formatted in that
            // zone.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            Date dtLocal = new Date();
            String tod_UTC = sdf.format(dtLocal);

            traceDebug("HMC Local time: " + dtLocal + "  (in UTC: " + tod_UTC
                    + ")");

            int rc = executeCommand("/opt/hsc/bin/chsyscfg -r sys -m " + mtms
                    + " -i 'sys_time=" + tod_UTC + "'");
            if (rc != 0) {
                traceForce("Failed to set Time Of Day of " + mtms + " to ["
                        + tod_UTC + "]");
                return false;
            }
            // A fresh formatter in the default zone is used only to log the same instant as local
            // time.
            sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            traceDebug("Time of Day is successfully set to [" + tod_UTC
                    + "] at " + sdf.format(dtLocal));
            return true;
        } catch (Exception e) {
            traceDebug("Exception: " + getStackBacktrace(e));
        }
        return false;
    }

    protected boolean setManagedSystemPowerOnOption(String mtms, String value) {
        traceEntry("-> " + getCurrentMethodName() + " for " + mtms);
        reportActivity("Progress Set Power On Option", new String[] { mtms,
                value }, null, false);

        try {
            int rc = executeCommand("/opt/hsc/bin/chsyscfg -r sys -m " + mtms
                    + " -i 'power_on_option=" + value + "'");
            if (rc != 0) {
                traceForce("Failed to set power_on_optin of " + mtms + " rc ("
                        + rc + ")");
                return false;
            }
            traceDebug("power_on_option is successfully set to [" + value
                    + "] ");
            // Waits 10 seconds so the new option can show up as the pending power-on option before
            // it is read back.
            sleep(10);
            String pendingValue = getManagedSystemPendPowerOnOption(mtms);
            // The requested value is used as a regular expression, so it has to match the whole
            // pending value.
            if (!pendingValue.matches(value)) {
                traceDebug("pend_power_on_option [" + pendingValue
                        + "] did not set to [" + value + "] ");
                return false;
            }

            // Reads the current option back, which traces it; the returned value is not used.
            getManagedSystemPowerOnOption(mtms);
            return true;
        } catch (Exception e) {
            traceDebug("Exception: " + getStackBacktrace(e));
        }
        return false;
    }

    protected String getManagedSystemAttribute(String mtms,
            String attributeName, String defVal) {
        traceEntry("-> " + getCurrentMethodName());

        try {
            String filter = "serial_num type_model ";
            String cmd = "/opt/hsc/bin/lssyscfg -r sys -m " + mtms + " -F "
                    + filter + attributeName;
            String[] rc = getCommandOutput(cmd, null);
            if (rc == null) {
                traceForce("Attribute (" + attributeName + ") of " + mtms
                        + " is not found");
                return defVal;
            }
            if (rc.length != 1) {
                return defVal;
            }
            // skip the leading serial number and type/model fields
            String value = rc[0].substring(17);
            traceDebug("Attribute (" + attributeName + ") of " + mtms
                    + " is [" + value + "]");
            return value;
        } catch (Exception e) {
            traceDebug("Exception: " + getStackBacktrace(e));
        }

        return defVal;
    }

    protected boolean setServiceLockOnStorageFacilityImage(
            RMCResourceServiceDataBean bean, boolean setLock) {
        boolean rc = false;

        String lparId = StorageFacilityManager.getLparId(bean);

        traceEntry("-> " + getCurrentMethodName() + " lparId: " + lparId
                + "  SF MTMS: " + _storageFacilityMtms + "   setLock: "
                + setLock);

        String sfiMtms = getStorageFacilityImageMtms(bean);
        String alcHMC = getStorageFacilityImageLocationCode(bean);

        traceDebug("storageFacilityImageLocationCode: " + alcHMC);
        if (alcHMC == null) {
            traceForce("Location code not found");
            return rc;
        }
        rc = setServiceLock(alcHMC, setLock);
        if (!rc) {
            if (setLock) {
                showErrorMessage("Rebuidl Service Lock failed",
                        new String[] { sfiMtms }, true);
            } else {
                showErrorMessage("Rebuild Some Operation failed",
                        new String[] { "resetServiceLock",
                                "Storage Facility Image", alcHMC }, true);
            }
            return rc;
        }
        return rc;
    }

    protected boolean startToInstallOsForPartition(
            RMCResourceServiceDataBean bean, GUIProxy proxy)
            throws PanelDisplayException {
        boolean rc = false;

        // Counts calls only for tracing, so each install attempt can be told apart in the log.
        _installationCount++;
        String lparName = StorageFacilityManager.getLparName(bean);
        int osInstalledState = getOsInstalledState(bean);

        traceEntry("-> " + getCurrentMethodName() + " ["
                + _installationCount + "] " + lparName + "  osInstalledState: "
                + SFP_STATE_NAMES[osInstalledState] + " ("
                + osInstalledState + ")");

        // These fields carry the partition and its state to configureOsForPartition, which reads
        // the state from here rather than from the bean.
        _beanSFPartition = bean;
        _beanSFPartitionOsInstalledState = osInstalledState;

        try {
            switch (osInstalledState) {
            // States 255 and 4 first try to reuse an existing OS: if it reaches ready within 600
            // seconds the state becomes 1, otherwise the partition is shut down and handled like
            // state 0 by falling through.
            case 255:
            case 4:
                // A partition that is running in some other state is not touched; only a Not
                // Activated partition is activated here before waiting for the OS.
                if (_activateRequiredIfUnknown) {
                    // if not in NotActivated state, then error exit
                    String currState = getPartitionState(_beanSFPartition);
                    if (!currState.equalsIgnoreCase("Not Activated")) {
                        traceForce("LPAR ("
                                + StorageFacilityManager
                                        .getLparName(bean)
                                + ") is " + currState
                                + " (!= Not Activated)");
                        return false;
                    }
                    activatePartition(_beanSFPartition, proxy, "norm", 600);
                    // The activation timeout and this sleep both use 600 seconds, so a reused
                    // partition can take about 20 minutes before checkOsReady gives up.
                    sleep(600);
                }
                if (checkOsReady(_beanSFPartition, proxy, 600)) {
                    updateOsInstalledState(_beanSFPartition, 1);
                    rc = true;
                    break;
                }
                shutdownPartition(_beanSFPartition, proxy, 900);
                // fall thru
            case 0:
                String managedSystemMTMS = StorageFacilityManager
                        .getManagedSystemMTMS(bean);
                boolean ok = showRequestActionMessage("Insert CD",
                        new String[] { managedSystemMTMS });
                if (!ok) {
                    return false;
                }
                String lparId = StorageFacilityManager.getLparId(bean);
                StorageFacilityManager.getProfileName(bean);
                traceDebug("install OS for Partition lparId " + lparId + " in "
                        + managedSystemMTMS);

                // The virtual terminal must open before activation so that the SMS boot can be
                // driven; on failure the state is stored as 4 so a later run retries through the
                // reuse path.
                if (openVirtualTerminal(bean, proxy) != 0) {
                    traceForce("Open virtual terminal failed");
                    updateOsInstalledState(_beanSFPartition, 4);
                    return false;
                }

                // The state is reset to 0 before activating in SMS mode, so
                // configureOsForPartition sees an install in progress even when this was reached
                // by falling through from state 4 or 255.
                updateOsInstalledState(bean, 0);
                activatePartition(bean, proxy, "sms", 600);
                rc = true;
                break;
            case 1:
            case 2:
            case 3:
                traceDebug("Partition is already in state ("
                        + osInstalledState + ")");
                rc = true;
                break;
            default:
                traceForce("Invalid SFP state (" + osInstalledState + ") for "
                        + StorageFacilityManager.getLparName(bean));
                rc = false;
                break;
            }
        } catch (PanelDisplayException pde) {
            traceForce("Exception: " + getStackBacktrace(pde));
            throw pde;
        } catch (Exception e) {
            traceForce("Exception: " + getStackBacktrace(e));
            showErrorMessage("Exception raised", new String[] { e.getMessage() },
                    true);
            return false;
        }
        return rc;
    }

    /**
     * Completes an install started by startToInstallOsForPartition; returns -1 when the partition
     * is in a failed or unknown state or the OS never becomes ready, and 0 otherwise.
     */
    protected int configureOsForPartition(RMCResourceServiceDataBean bean,
            GUIProxy proxy) throws IOException, InterruptedException,
            PanelDisplayException {
        int rc = 0;

        String lparName = StorageFacilityManager.getLparName(bean);
        int osInstalledState = _beanSFPartitionOsInstalledState;

        traceEntry("-> " + getCurrentMethodName() + " ["
                + _installationCount + "] " + lparName + "  osInstalledState: "
                + SFP_STATE_NAMES[osInstalledState] + " ("
                + osInstalledState + ")");

        switch (osInstalledState) {
        case 255:
        case 4:
            rc = -1;
            break;
        // After an SMS install the OS gets 600 seconds to become ready; the CD/DVD drive is
        // detached whether or not it did.
        case 0:
            if (!checkOsReady(bean, proxy, 600)) {
                showErrorMessage("OS not ready", new String[] { lparName }, true);
                updateOsInstalledState(bean, 4);
                rc = -1;
            } else {
                updateOsInstalledState(bean, 1);
            }
            detachCdDvdDrive(bean, proxy);
            break;
        case 1:
        case 2:
        case 3:
            traceDebug("Partition is already in state (" + osInstalledState
                    + ")");
            break;
        default:
            break;
        }
        return rc;
    }

    protected int getOsInstalledState(RMCResourceServiceDataBean bean) {
        traceEntry("-> " + getCurrentMethodName());

        return StorageFacilityManager.getOsInstalledState(bean);
    }

    /**
     * Stores the new OS installed state of the partition and remembers it.
     */
    protected void updateOsInstalledState(RMCResourceServiceDataBean bean,
            int newState) {
        String lparName = StorageFacilityManager.getLparName(bean);

        traceEntry("-> " + "updateOsInstalledState:  Partition = " + lparName);

        try {
            StorageFacilityManager.setOsInstalledState(bean, newState);
            // The remembered state changes only after the store succeeds, so a failed store leaves
            // both values unchanged.
            _beanSFPartitionOsInstalledState = newState;
        } catch (Exception e) {
            traceForce("Exception: " + getStackBacktrace(e));
        }
    }

    protected boolean checkPeerDomain(RMCResourceServiceDataBean bean) {
        traceEntry("-> " + getCurrentMethodName());

        String sfiMTMS = getStorageFacilityImageMtms(bean);

        traceDebug("Storage Facility Image MTMS: " + sfiMTMS);
        // Without an image MTMS there is no peer domain to look up, so the check fails.
        if (sfiMTMS.length() == 0) {
            return false;
        }

        try {
            String filter = new StringBuffer().append("ActivePeerDomain==\"")
                    .append(sfiMTMS).append("\"").toString();
            traceDebug("searchCriteria is " + filter);

            // Every peer domain whose ActivePeerDomain equals the image MTMS must report OpState
            // 1; a single other value fails the whole check. An empty collection passes.
            Collection collection = findAllResources("IBM.PeerDomain", filter,
                    "DM_SCOPE", true);
            if (collection == null) {
                traceDebug("No Peer Domains found for " + sfiMTMS);
                return false;
            }
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                RMCResourceServiceDataBean rmcBean = (RMCResourceServiceDataBean) it
                        .next();
                // A missing OpState reads as 0 and therefore fails the check.
                long opState = getProperty(rmcBean, "OpState", 0L);
                traceDebug("Peer Domain:  OpState is " + opState);
                if (opState == 1) {
                    continue;
                }

                return false;
            }
            return true;
        } catch (Exception e) {
            traceForce("Exception: " + getStackBacktrace(e));
            return false;
        }
    }

    /**
     * Waits until the partition's lparStatus becomes "ready" or the timeout
     * (in seconds) passes.
     */
    protected boolean checkOsReady(RMCResourceServiceDataBean bean,
            GUIProxy proxy, int timeout) throws IOException,
            InterruptedException {
        traceEntry("-> " + getCurrentMethodName());

        final int CHECK_INTERVAL = 20;

        String lparName = StorageFacilityManager.getLparName(bean);
        traceDebug("LPAR name: " + lparName + "  timeout: " + timeout);

        String filter = new StringBuffer()
                        .append("lparName==\"").append(lparName)
                .append("\"").toString();

        String activityName = new StringBuffer().append("[checkOsReady ")
                .append(lparName).append("]").toString();

        // Elapsed time is measured from the clock rather than by counting sleeps, so slow resource
        // queries also use up the timeout.
        long t0 = System.currentTimeMillis();
        long seconds = 0;
        // The resource is queried at least once even with a zero timeout, then every 20 seconds;
        // with timeout 600 there are at most about 31 queries.
        while (seconds <= timeout) {
            RMCResourceServiceDataBean bean2 = null;
            bean2 = findSingleResource("IBM.EssHMCGlobalData", filter);
            if (bean2 != null) {
                String lparStatus = getProperty(bean2, "lparStatus", "");
                traceDebug("LPAR " + lparName + " status: " + lparStatus
                        + " after " + seconds + " second(s)", (seconds == 0));
                if (lparStatus.equalsIgnoreCase("ready")) {
                    reportActivity("Progress Complete OS Ready", new String[] {
                            lparName, Long.toString(seconds) }, activityName, false);
                    return true;
                }
            }
            seconds = (System.currentTimeMillis() - t0) / 1000;
            // Breaking here skips the sleep and the final progress report once the timeout is
            // reached.
            if (seconds >= timeout) {
                break;
            }

            reportActivity("Progress Waiting OS Ready", new String[] {
                    lparName, Long.toString(seconds) }, activityName, true);

            sleep(CHECK_INTERVAL);
        }

        traceForce("<- " + getCurrentMethodName() + " Timeout");
        return false;
    }

    /**
     * Sets the lparStatus of the partition's IBM.EssHMCGlobalData resource,
     * retrying until it succeeds or the timeout (in seconds) passes.
     */
    protected boolean updateOsStatus(RMCResourceServiceDataBean bean,
            GUIProxy proxy, String state, int timeout) throws IOException,
            InterruptedException {
        final int CHECK_INTERVAL = 20;

        String lparName = StorageFacilityManager.getLparName(bean);

        traceEntry("-> " + getCurrentMethodName() + "  LPAR name: " + lparName
                + "  state: " + state);

        String filter = new StringBuffer().append("lparName==\"").append(
                lparName).append("\"").toString();

        long t0 = System.currentTimeMillis();
        long seconds = 0;

        while (seconds <= timeout) {
            RMCResourceServiceDataBean bean2 = null;
            bean2 = findSingleResource("IBM.EssHMCGlobalData", filter);
            if (bean2 != null) {
                // A missing resource or a failed property write are both retried until the timeout
                // runs out.
                if (setPropertyValue(bean2, "lparStatus", state)) {
                    return true;
                }
            }
            traceDebug("No IBM.EssHMCGlobalData resource for " + lparName
                    + " after " + seconds + " second(s)", (seconds == 0));
            seconds = (System.currentTimeMillis() - t0) / 1000;
            if (seconds >= timeout) {
                break;
            }

            sleep(CHECK_INTERVAL);
        }

        traceForce("<- " + getCurrentMethodName() + " Timeout");
        return false;
    }

    protected boolean checkFunctionalCodeAvailable(
            RMCResourceServiceDataBean bean, GUIProxy proxy, int timeout) {
        String lparName = StorageFacilityManager.getLparName(bean);
        traceEntry("-> " + getCurrentMethodName() + "  " + lparName
                + " timeout: " + timeout);

        final int CHECK_INTERVAL = 20;

        String filter = new StringBuffer().append("lparName==\"").append(
                lparName).append("\"").toString();

        String activityName = new StringBuffer().append("[checkCodeAvailable ")
                .append(lparName).append("]").toString();

        long t0 = System.currentTimeMillis();
        long seconds = 0;
        while (seconds <= timeout) {
            RMCResourceServiceDataBean bean2;
            // The first lookup is traced as expected and later ones as repeated, which keeps a
            // normal wait from looking like repeated failure.
            if ((bean2 = findSingleResource("IBM.EssServer", filter, "DM_SCOPE", true,
                    seconds == 0, seconds == 0 ? "[Expected] " : "[Repeated] ")) 
                            != null) {
                // checkCPSS must return 0 to count as available; any other value is retried.
                int rc = invokeResourceAction(bean2, "IBM.EssServer", "checkCPSS", true, null,
                                "ResponseErrorId", new Properties());
                traceDebug("checkCPSS -> " + rc + " after " + seconds + " second(s)",
                                (seconds == 0));
                if (rc == 0) {
                    reportActivity("Progress Complete CPSS available", new String[] {
                            lparName, Long.toString(seconds) }, activityName, false);
                    return true;
                }
            }
            seconds = (System.currentTimeMillis() - t0) / 1000;
            // Waiting progress is reported only after some time has passed and only while an
            // activity report is in progress.
            if ((seconds > 0) && isActivityBeingReported()) {
                 reportActivity("Progress Waiting CPSS available", new String[] {
                        lparName, Long.toString(seconds) }, activityName, true);
            }
            if (seconds >= timeout) {
                break;
            }
            sleep(CHECK_INTERVAL);
        }

        traceForce("<- " + getCurrentMethodName() + " Timeout");
        return false;
    }

    protected boolean checkFunctionalCodeImled(
            RMCResourceServiceDataBean bean, GUIProxy proxy, int timeout) {
        String lparName = StorageFacilityManager.getLparName(bean);
        traceEntry("-> " + getCurrentMethodName() + "  " + lparName
                + " timeout: " + timeout);

        // Code availability is checked first with the full timeout, and the IML wait then gets its
        // own full timeout, so the total wait can reach twice the timeout.
        if (!checkFunctionalCodeAvailable(bean, proxy, timeout)) {
            return false;
        }

        final int CHECK_INTERVAL = 20;

        String activityName = new StringBuffer().append("[checkCodeImled ")
                .append(lparName).append("]").toString();

        // One-element array that receives the last IML status code from the action call; it is
        // used only for tracing.
        int[] StatusHolder = new int[1];

        long t0 = System.currentTimeMillis();
        long seconds = 0;
        while (seconds <= timeout) {
            if (invokeResourceActionOnEssServerForPartition(bean,
                    "queryIMLCompleteStatus", null, StatusHolder)) {
                reportActivity("Progress Complete IML LPAR", new String[] {
                        lparName, Long.toString(seconds) }, activityName, false);
                return true;
            }
            traceDebug("queryIMLCompleteStatus -> " + StatusHolder[0]
                            + " after " + seconds + " second(s)", (seconds == 0));
            seconds = (System.currentTimeMillis() - t0) / 1000;
            if ((seconds > 0) && isActivityBeingReported()) {
                reportActivity("Progress Waiting IML LPAR", new String[] {
                                lparName, Long.toString(seconds) }, activityName, true);
            }
            if (seconds >= timeout) {
                break;
            }
            sleep(CHECK_INTERVAL);
        }

        traceForce("<- " + getCurrentMethodName() + " Timeout: " + timeout
                        + " second(s) passed");
        return false;
    }

    protected boolean checkPartitionInOperationalMode(
            RMCResourceServiceDataBean bean, GUIProxy proxy, int timeout) {
        String lparName = StorageFacilityManager.getLparName(bean);
        traceEntry("-> " + getCurrentMethodName() + "  " + lparName
                + " timeout: " + timeout);

        // Operating mode 0 is checked here; checkPartitionInServiceMode checks mode 1.
        boolean rc = checkPartitionOperatingMode(bean, proxy, 0, timeout);
        traceEntry("<- " + getCurrentMethodName() + " => " + rc);
        return rc;
    }

    protected boolean checkPartitionInServiceMode(
            RMCResourceServiceDataBean bean, GUIProxy proxy, int timeout) {
        String lparName = StorageFacilityManager.getLparName(bean);
        traceEntry("-> " + getCurrentMethodName() + "  " + lparName
                + " timeout: " + timeout);

        boolean rc = checkPartitionOperatingMode(bean, proxy, 1, timeout);
        traceEntry("<- " + getCurrentMethodName() + " => " + rc);
        return rc;
    }

	/**
	 * Polls queryResourceStatus on the given partition until it reports the expected operating mode.
	 * @param expectedOperatingMode expected exit code of queryResourceStatus (0 means resume, otherwise quiesce)
	 * @param timeout if expectedOperatingMode is not reached within this number of seconds, returns false.
	 * @return true if the partition reached the expected operating mode.
	 */
	protected boolean checkPartitionOperatingMode(RMCResourceServiceDataBean partition, GUIProxy guiProxy, int expectedOperatingMode, int timeout)
	{
		String lparName = _sfm.getLparName(partition);
		traceEntry("-> " + getCurrentMethodName() + "  " + lparName + " expectedReturnCode: " +expectedOperatingMode + " timeout: " + timeout);
		int pollingInterval = 20;
		// Single-element array used as an out parameter, so the action call can pass back its exit
		// code. The -1 stays in place until the first query writes to it.
		int[] exitCode = { -1 };
		// argument resourceLogicalName is in form of cpserverN, where N is the digit following "ESS" in the LPAR name
		int index = lparName.indexOf("ESS");
		// Takes only the single character after "ESS", so "SF...ESS1..." gives "cpserver1". If
		// "ESS" is absent, indexOf returns -1 and the substring is taken from 2 to 3 of the name.
		String resourceLogicalName = "cpserver" + lparName.substring(index+3,index+4);
		CtDataType[] arguments = { new CtString(resourceLogicalName), new CtString("s") };
		String actionName = (expectedOperatingMode == 0) ? "resume" : "quiesce";
		
		traceDebug("queryResourceStatus on " + lparName + "   resourceLogicalName: " + resourceLogicalName);
		boolean statusExpected;
		statusExpected = (expectedOperatingMode == 0);
		String progressTag = "[checkPartitionOperatingMode " + lparName+ "]";
		long startTime = System.currentTimeMillis();
		long now = 0;
		// The elapsed time is checked before each poll, so there is always at least one query,
		// even when timeout is zero or negative. Because of the 20-second sleep, the last poll can
		// come up to about 20 seconds after the timeout has passed.
		while (now <= timeout)
		{
			// Success needs two things together: the boolean result of queryResourceStatus must be
			// true for resume and false for quiesce, and the exit code must equal
			// expectedOperatingMode.
			if ((statusExpected == invokeResourceActionOnEssServerForPartition(partition, "queryResourceStatus",arguments, exitCode)) && expectedOperatingMode == exitCode[0])
			{
				traceForce("<- " + getCurrentMethodName() + "  invokeResourceActionOnEssServerForPartition returned " + statusExpected + " (as expected) " + " after "+ now + " second(s) passed");
				reportActivity("Progress Complete Operation Mode to become", new String[] { lparName, actionName, Long.toString(now) }, progressTag, false);				
				return true;
			}
			traceDebug("queryResourceStatus -> " + exitCode[0] + " (expected: " + expectedOperatingMode + ")" + " after " + now + " second(s)", now == 0);

			// Elapsed time is measured in whole seconds from the wall clock. A single slow query
			// can therefore push it past the timeout, and the loop will not poll again.
			now = (System.currentTimeMillis()- startTime)/1000;
			reportActivity("Progress Waiting Operation Mode to become", new String[] { lparName, actionName, Long.toString(now) }, progressTag, true);
			sleep(pollingInterval);
		}
		traceForce("<- " + getCurrentMethodName() + " Timeout: "+ timeout +" second(s) passed");
		return false;
	}

	/**
	 * check that Functional Code is ready on given partition
	 * 
	 * @param partition
	 * @param guiProxy
	 * @param timeout
	 * @return true if functional Code is ready
	 */
	protected boolean checkFunctionalCodeReady(RMCResourceServiceDataBean partition, GUIProxy guiProxy, int timeout)
	{
		String lparName = _sfm.getLparName(partition);
		traceEntry("-> " + getCurrentMethodName() + "  " + lparName + "  timeout: " + timeout);
		if (!checkFunctionalCodeImled(partition, guiProxy, timeout))
		{
			traceForce("<- " + getCurrentMethodName() + " => " + false); 
			return false;
		}
		traceForce("<- " + getCurrentMethodName() + " => " + true); 
		return true;
	}

	/**
	 * Changing lparState of all Lpars to notReady.
	 * @return true if operation is successful 
	 */
	protected boolean changeLparStatusNotReady() throws Exception
	{
		traceEntry("-> " + getCurrentMethodName());
		if (performActionSequentiallyOnAllPartitions(new ActionOnStorageFacilityPartition() {
												public boolean performOn(RMCResourceServiceDataBean lparName)
												throws Exception
												{
													if (!setLparStatusNotReady(lparName))
														return false;
													return true;
												}
		}))
		{
			traceEntry("<- " + getCurrentMethodName() + " returned True (Success)");
			return true;
		}
		traceEntry("<- " + getCurrentMethodName() + " returned False (Failure)");
	return false;
	}

	/**
	 * Changing lparState of given partition to notReady.
	 * @param lparName
	 * @return true if operation is successful 
	 */
	protected boolean setLparStatusNotReady(RMCResourceServiceDataBean lparName)
	{
		traceEntry("-> " + getCurrentMethodName());
		String partitionName = _sfm.getLparName(lparName);
		traceDebug("LPAR name: " + partitionName);
		// The LPAR name is inserted into the RMC select string without escaping, so a name
		// containing '"' changes the expression.
		RMCResourceServiceDataBean globalData = findSingleResource("IBM.EssHMCGlobalData", "lparName==\"" + partitionName + "\"");
		if (globalData != null)
		{
			// Sets lparStatus to the literal string "null", not a Java null.
			if (setPropertyValue(globalData, "lparStatus", "null") )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Boot in Touchnors or Deletenors mode 
	 * @param lparName the partition
	 * @param touchnors flag to set mode (touchnors or deletenors mode) true -> touchnors, false -> deletenors
	 * @return true if operation is successful 
	 */
	protected boolean setPartitionBootMode(RMCResourceServiceDataBean lparName, boolean touchnors)
	{
		traceEntry("-> " + getCurrentMethodName());
		String partitionName = _sfm.getLparName(lparName);
		traceDebug("LPAR name: " + partitionName);
		RMCResourceServiceDataBean globalData = findSingleResource("IBM.EssHMCGlobalData", "lparName==\"" + partitionName + "\"");
		if (globalData != null)
		{
			// Requests the start by setting exactly one of the two flags to 1, and the other flag
			// is left untouched.
			if (setPropertyValue(globalData, (touchnors )?"requestTouchnorsStart":"requestDeletenorsStart", 1) )
			{
				return true;
			}
		}
		return false;
	}
	
	protected RMCResourceServiceDataBean getPartnerPartition(RMCResourceServiceDataBean partition)
	{
		String partitionName = _sfm.getLparName(partition);
		_sfm.getLparId(partition);

		String hslOptiPoolId = _sfm.getHslOptiPoolId(partition);
		RMCResourceServiceDataBean aPartition = null;
		// Returns the first partition whose hslOptiPoolId matches. The given partition itself is
		// not excluded, so it is returned if it comes earlier in the collection.
		for (Iterator i = _allSFPartitions_1.iterator(); i.hasNext();) {
			RMCResourceServiceDataBean candidate = (RMCResourceServiceDataBean)i.next();
			if (hslOptiPoolId.equals(_sfm.getHslOptiPoolId(candidate))) {
				aPartition = candidate;
				break;
			}
		}
		// Returns null after showing the error, so callers must handle a null partner.
		if (aPartition == null) {
			traceForce("? No partner LPAR found for hslOptiPoolId " + hslOptiPoolId + " " + partitionName);
			showErrorMessage("No partner LPAR", new String[] { _storageFacilityMtms, hslOptiPoolId }, true);
		}
		return aPartition;
	}

	protected String getPartnerLparName(String lparName)
	{
		traceEntry("-> " + getCurrentMethodName() + "  " + lparName);
		// Needs the "SF" prefix and an "ESS" starting at index 9 or later. This also rejects names
		// with no "ESS", because indexOf then returns -1.
		if (!lparName.startsWith("SF") || lparName.indexOf("ESS") < 9) {
			traceForce("Malformed LPAR Name [" + lparName + "]");
			return null; // malformed
		}
	
		int number_position = lparName.indexOf("ESS") + 3;
		char nodeNumber = lparName.charAt(number_position);
		// Any node digit other than '0' maps to partner "1", so "ESS2" would also become "ESS1".
		String neighbourCN = (nodeNumber == '0') ? "1" : "0";
		// Swaps only the digit after "ESS" and keeps the rest. For example, "SFxxxxxxxESS0a"
		// becomes "SFxxxxxxxESS1a".
		String partnerLparName = lparName.substring(0, number_position) + neighbourCN + lparName.substring(number_position + 1);
		traceEntry("<- " + getCurrentMethodName() + "  " + lparName + " -> " + partnerLparName);
		return partnerLparName;
	}
	
	/**
	 * 
	 * @param lparName 
	 * @return true if the digit following "ESS" in lparName is 0 (false for SFxxxxESS1)
	 */
	protected boolean isPartitionInManagedSystem_0(String lparName) {
		// Assumes the name contains "ESS" followed by at least one character. Otherwise charAt
		// throws.
		return (lparName.charAt(lparName.indexOf("ESS") + 3) == '0');
	}
	
	protected String getStorageFacilityImageMtms(RMCResourceServiceDataBean logicPartitionResource)
	{
		traceEntry("-> " + getCurrentMethodName());
		String storageFacilityMtms = getProperty(logicPartitionResource,"storageFacilityMTMS", "");
		String hslOptiPoolId = getProperty(logicPartitionResource,"hslOptiPoolId", "");
		
		traceDebug("Storage Facility MTMS: " + storageFacilityMtms + "   hslOptiPoolId: " + hslOptiPoolId + "  lparId: " + _sfm.getLparId(logicPartitionResource));
		// The MTMS must split on '-' or '*' into exactly three parts, for example
		// "2107-922*1300123" gives "2107", "922", "1300123".
		String[] mtmsParts = storageFacilityMtms.split("[\\-\\*]");
		if (mtmsParts.length != 3) {
			traceForce("Malformed MTMS [" + storageFacilityMtms + "]");
			return "";
		}

		// Keeps the first 6 serial characters and appends the pool id parsed as an int, which
		// drops leading zeros. For example, serial "1300123" with pool "01" gives
		// "2107-922.1300121". A serial shorter than 6 characters throws, and so does a non-numeric
		// or empty pool id.
		String storageFacilityImageMtms = mtmsParts[0] + "-" + mtmsParts[1] + "." + mtmsParts[2].substring(0, 6) + Integer.parseInt(hslOptiPoolId);
		traceDebug("Storage Facility Image MTMS -> " + storageFacilityImageMtms);
		return storageFacilityImageMtms;
	}

	protected String getStorageFacilityImageLocationCode(RMCResourceServiceDataBean partition)
	{
		traceEntry("-> " + getCurrentMethodName() + " for " + _sfm.getLparName(partition));
		String virtualLparId = _sfm.getLparId(partition);
		// Replaces only the last character of the facility MTMS with the LPAR id, for example
		// "...1300120" with id "1" gives "...1300121". A multi-digit id lengthens the string
		// instead.
		String storageFacilityImageMtms = _storageFacilityMtms.substring(0, _storageFacilityMtms.length()-1)+ virtualLparId;
	
		String[] mtmsParts = storageFacilityImageMtms.split("[\\-\\*]");
		if (mtmsParts.length != 3) {
			traceForce(getCurrentMethodName() + ": Malformed MTMS [" + storageFacilityImageMtms + "]");
			return null;
		}
		// Every '-' and '*' becomes '.', with a leading "U", for example "U2107.922.1300121".
		return "U" + storageFacilityImageMtms.replaceAll("[\\-\\*]", ".");
	}

	/**
	 * @return null if partition not found
	 */
	protected RMCResourceServiceDataBean getPartitionByLparName(String lparName)
	{
		RMCResourceServiceDataBean partition = findSingleResource("IBM.EssStorageFacilityPartition", "lparName==\"" + lparName + "\"");
		if (partition == null) {
			traceDebug("Partition (" + lparName + ") not found");
			return null;
		}
		return partition;
	}

	protected int openVirtualTerminal(RMCResourceServiceDataBean lparName, GUIProxy guiProxy) throws PanelDisplayException
	{
		traceEntry("-> openVirtualTerminal");
	
		// These two getter calls discard their results. Only the name and the open flag are kept
		// for the manual terminal prompt.
		_sfm.getManagedSystemMTMS(lparName);
		_sfm.getLparId(lparName);
		_lparNameForVirtualTerminal = _sfm.getLparName(lparName);
		_isVirtualTerminalOpen = true;

		traceDebug("Manual Virtual Terminal is used");
		return 0;
	}

	boolean askUserToOpenVirtualTerminalsRepeatedly()
	{
		// Keeps prompting until installOSdone clears _isVirtualTerminalOpen, or the user answers
		// with failure.
		while (askUserToOpenVirtualTerminalForPartitionAndWait(_lparNameForVirtualTerminal))
		{
			installOSdone();
			if (!_isVirtualTerminalOpen) return true; // ok
		}
		traceDebug("User replied with FAILURE");
		return false;
	}

	/**
	 * Shuts down the given LPAR
	 * @param partition the partition to shut down
	 * @param guiProxy a GUI Proxy object (not used)
	 * @param timeout if > 0, then the method waits, for specified number of seconds, for the partition state become "Not Activated". On timeout, the method returns false. Otherwise the method does not wait.
	 * @return true if no error was found, false otherwise
	 */
	protected boolean shutdownPartition(RMCResourceServiceDataBean partition, GUIProxy dummy, int timeout) throws IOException, InterruptedException
	{
		traceEntry("-> " + getCurrentMethodName());

		int exitCode;
		String cecMtms = _sfm.getManagedSystemMTMS(partition);
		String lparName = _sfm.getLparName(partition);

		traceDebug("Shutdown Partition " + lparName);
	
		// A zero timeout makes this a single check. An already stopped partition counts as success
		// without any command being run.
		if (checkPartitionState(partition, "[\\W]*Not Activated[\\W]*", 0, "Not Activated")) {
			traceDebug("Partition is already in [Not Activated] state");
			return true;
		}

		String command = "/opt/hsc/bin/chsysstate -r lpar "  +" -m " + cecMtms + " -o shutdown --immed" + " -n " + lparName;
		exitCode = executeCommand(command);
		if (exitCode != 0) {
			traceDebug("shutdown partition command failed");
			return false;
		}

		// With a timeout of 0 or less, waitForPartitionToShutdown returns true straight away, so
		// the shutdown is only issued and not confirmed.
		if (!waitForPartitionToShutdown(partition, timeout)) {
			showErrorMessage("SFP Shutdown failed", new String[] { lparName }, true);
			return false;
		}
		return true;
	}

	protected boolean activatePartition(RMCResourceServiceDataBean partition, GUIProxy dummy, String bootMode, int timeout) throws IOException, InterruptedException
	{
		traceEntry("-> activatePartition to " + bootMode);
		
		int exitCode;
		String cecMtms = _sfm.getManagedSystemMTMS(partition);
		String lparName = _sfm.getLparName(partition);
		String profileName = _sfm.getProfileName(partition);

		traceDebug("Activate Partition " + lparName + " with profile " + profileName);
		reportActivity("Progress Activate LPAR", new String[] { lparName, bootMode}, null, false);

		String command =
				"/opt/hsc/bin/chsysstate -r lpar "  
				+" -m " + cecMtms 
				+" -o on -b " + bootMode
				+ " -n " + lparName
				+ " -f " + profileName;
		exitCode = executeCommand(command);
		if (exitCode != 0) {
			return false;
		}

		// Only a negative timeout returns here. A zero timeout falls through to the wait, which
		// also returns true without waiting.
		if (timeout < 0) {
			traceDebug("activatePartition () returns without waiting");
			return true;
		}

		if (!waitForPartitionToBeActivated(partition, timeout)) {
			showErrorMessage("SFP Activate failed", new String[] { lparName }, true);
			return false;
		}

		return true;
	}

	protected int attachCdDvdDrive(RMCResourceServiceDataBean partition, GUIProxy dummy)
	throws IOException, InterruptedException
	{
		return attachCdDvdDrive(partition, dummy, false);
	}
	
	/**
	 * @param skipRsConfigCD - true skip rsConfigCD, false - run rsConfigCD
	 */
	protected int attachCdDvdDrive(RMCResourceServiceDataBean partition, GUIProxy dummy, boolean skipRsConfigCD)
	throws IOException, InterruptedException
	{
		int exitCode;
		String destinationOwner = _sfm.getLparName(partition);

		traceEntry("-> " + getCurrentMethodName() + " to " + destinationOwner + " [rsConfigCD skip: " + skipRsConfigCD + "]");
		String mtms = _sfm.getManagedSystemMTMS(partition);

		reportActivity("Progress Making DVD drive available to LPAR", new String[] { destinationOwner, mtms }, null, false);
		String rsrcMgr = "checkDvdOwnerLpar";
		reportActivity("Progress Checking DVD drive owner LPAR", new String[] { mtms }, rsrcMgr, false);

		String[] currentOwnerLpar = new String[1];
		String drcIndex = getDrcIndex(mtms, "T15", "IDE Controller", currentOwnerLpar);
		if (drcIndex == null)
			return 1;
	
		String lparName = currentOwnerLpar[0];
		if (lparName == null) {
			reportActivity("Progress Report None DVD drive owner", new String[] { mtms }, rsrcMgr, false);
		} else {
			reportActivity("Progress Report DVD drive owner LPAR", new String[] { lparName, mtms }, rsrcMgr, false);
			// Already owning the drive counts as success, and rsConfigCD is not run again.
			if (destinationOwner.equals(lparName)) {
				traceDebug(destinationOwner + " already owns CD/DVD drive");
				return 0;
			}

			// Detaches from whichever partition currently owns the drive. The partition passed in
			// only supplies the managed system MTMS.
			exitCode = detachCdDvdDrive(partition, dummy);
			if (exitCode != 0) {
				traceForce("Failed to detach CD/DVD from the current owner " + lparName);
				return -1;
			}
		}

		reportActivity("Progress Attach DVD drive to LPAR", new String[] { destinationOwner, mtms }, null, false);
		String command = "/opt/hsc/bin/chhwres -r io " + " -m " + mtms + " -o a -l " + drcIndex + " -p " + destinationOwner;
		exitCode = executeCommand(command);
		if (exitCode != 0) {
			traceForce("chhwres failed to attach CD/DVD: exitCode is " + exitCode);
			return exitCode;
		}

		if (skipRsConfigCD) {
			traceDebug("Skipping rsConfigCD as requested");
		} else {
			exitCode = executeCommandOnPartition(partition, 0, "/usr/lpp/searas/bin/rsConfigCD");
			if (exitCode != 0) {
				showErrorMessage("LPAR Command failed", new String[] {
						"/usr/lpp/searas/bin/rsConfigCD",
						"",
						Integer.toString(exitCode)
				}, true);
				// Failures return -1, which keeps them apart from the positive chhwres exit codes
				// returned above.
				return -1;
			}
		}
	
		return 0;
	}

	/**
	 * No error is returned, if no DVD drive is currently owned by any LPAR
	 */
	protected int detachCdDvdDrive(RMCResourceServiceDataBean lparName, GUIProxy dummy)
	throws IOException, InterruptedException
	{
		int exitCode;
		String mtms = _sfm.getManagedSystemMTMS(lparName);
		traceEntry("-> " + getCurrentMethodName() + " from a LPAR in " + mtms);

		String[] currentOwnerLparHolder = new String[1];
		String drcIndex = getDrcIndex(mtms, "T15", "IDE Controller", currentOwnerLparHolder);
		if (drcIndex == null) {
			return -1;
		}
	
		String currentOwnerLparName = currentOwnerLparHolder[0];
		if (currentOwnerLparName == null) {
			traceDebug("No LPAR owns CD/DVD");
			return 0;
		}

		RMCResourceServiceDataBean partition = getPartitionByLparName(currentOwnerLparName);
		if (partition == null) {
			traceForce("No partition found for " + currentOwnerLparName);
			return -1;
		}
	
		exitCode = executeCommandOnPartition(partition, 0, "/usr/lpp/searas/bin/rsUnConfigCD");
		// A failed rsUnConfigCD is reported, but the hardware removal is still carried out.
		if (exitCode != 0) {
			showErrorMessage("LPAR Command failed", new String[] {
					"/usr/lpp/searas/bin/rsUnConfigCD",
					"",
					Integer.toString(exitCode)
			}, true);
		}
		reportActivity("Progress Detach DVD drive from LPAR", new String[] { currentOwnerLparName, mtms }, null, false);
		String command = "/opt/hsc/bin/chhwres -r io " + " -m " + mtms + " -o r -l " + drcIndex + " -p " + currentOwnerLparName;
		return executeCommand(command);
	}

	/**
	 * @param mtms
	 * @param deviceLocationCode
	 * @param deviceDescription
	 * @param currentOwnerLparHolder - output array. We assume it has at least one place at index 0. If not null, index 0 receives the current owner LPAR name (null if the owner is reported as 'null')
	 */
	protected String getDrcIndex(String mtms, String deviceLocationCode, String deviceDescription, String[] currentOwnerLparHolder)
	throws IOException, InterruptedException
	{
		traceEntry("-> " + getCurrentMethodName() + " " + deviceDescription + " (" + deviceLocationCode + ")");
		String command = "/opt/hsc/bin/lshwres -r io -m " + mtms
		+ " --rsubtype slot" + " -F phys_loc,lpar_name,drc_index,description";
		// Output lines are requested filtered on "T15," and are matched again on an exact first
		// field. The first match wins.
		String[] outputStringArray = getCommandOutput(command, deviceLocationCode + ",");
	
		String result = null;
		for (int i = 0; i < outputStringArray.length; i++) {
			String[] tmp = outputStringArray[i].split(",");
			if (tmp.length >= 4) {
				if (tmp[0].equals(deviceLocationCode)) {
					result = tmp[2];
					traceDebug("DRC index for " + deviceDescription + " is " + result + " owned by " + tmp[1]);
					if (currentOwnerLparHolder != null) {
						// lshwres reports an unowned slot as the text "null", and this turns it
						// into a real null for callers.
						if ("null".equals(tmp[1])) tmp[1] = null;
						currentOwnerLparHolder[0] = tmp[1];
					}
					break;
				}
			}
		}
	
		if (result == null) {
			traceForce("DRC index for " + deviceDescription + " not found");
			return null;
		}
	
		return result;
	}

	protected boolean waitForPartitionToShutdown(RMCResourceServiceDataBean partition, int timeout)
	{
		traceEntry("-> " + getCurrentMethodName());
	
		if (timeout > 0) {
			if (!checkPartitionState(partition, "[\\W]*Not Activated[\\W]*", timeout, "Not Activated")) {
				return false;
			}
		}

		return true;
	}

	protected boolean waitForPartitionToBeActivated(RMCResourceServiceDataBean partition, int timeout)
	{
		traceEntry("-> " + getCurrentMethodName());

		if (timeout > 0) {
			if (!checkPartitionState(partition, "Running", timeout, "Running")) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns the state of the given partition as reported by lssyscfg on its managed system.
	 * 
	 * @return the LPAR state, or "" if the managed system is not in Standby or Operating state, or on error
	 */
	protected String getPartitionState(RMCResourceServiceDataBean partition)
	{
		traceEntry("-> " + getCurrentMethodName());
		String lparState = "";
	
		String cecMtms = _sfm.getManagedSystemMTMS(partition);
		String cecState = getManagedSystemState(cecMtms);
		// An empty return is the signal that the state is unknown. The callers' pattern checks
		// then fail instead of matching.
		if (!cecState.matches("(Standby|Operating)")) {
			traceDebug("Managed System " + cecMtms + " is in " + cecState + " (Error)");
			return lparState;
		}

		String extendedLparName = _sfm.getLparName(partition);
	
		try
		{
			String command =
			"/opt/hsc/bin/lssyscfg -r lpar " 
			+" -m " + cecMtms
			+" --filter \"lpar_names=" + extendedLparName + "\""
			+" -F state";
			String[] result = getCommandOutput(command, null);
	
			// Output with more than one line leaves the state empty, as an ambiguous result.
			if (result == null) {
				traceForce("The state of " + extendedLparName + " is not found");
				lparState = "";
			} else if (result.length == 1) {
				traceDebug("LPAR (" + extendedLparName +") state = " + result[0]);
				lparState = result[0];
			}
		}
		catch(Exception e)
		{
			traceDebug("Exception: " + getStackBacktrace(e));
		}
	
		return lparState;
	}
   
    protected boolean checkPartitionState(RMCResourceServiceDataBean bean, String targetState, int timeout)
    {
        return checkPartitionState(bean, targetState, timeout, null);
    }
    
    protected boolean checkPartitionState(RMCResourceServiceDataBean bean, String targetState, int timeout, String waitOperation)
    {
        traceEntry("-> "+ getCurrentMethodName());
        int     sleepTime = 20;
        
        String lparName = _sfm.getLparName(bean);
        if (lparName == null || lparName.length() == 0)
        {
            traceDebug("lparName is null or empty");
            return false;
        }
        
        String  selection = "lparName==\"" + lparName + "\"";
        String  tag = "[checkPartitionState " +lparName +"]";
        long    startTime = System.currentTimeMillis();
        long    elapseTime = 0;     // seconds passed
        // The state is always checked at least once, even with a timeout of 0; each later check
        // comes after a 20 second sleep, so with a timeout of 60 the checks fall near 0, 20, 40
        // seconds and the loop ends once 60 seconds have passed.
        while(elapseTime <= timeout)
        {
            // The resource is fetched again on every pass so the state read is current; a
            // partition that disappears while waiting ends the wait with false.
            bean = findSingleResource("IBM.EssStorageFacilityPartition", selection);
            if (bean == null) {
                traceDebug("Partition ("+ lparName +") not found");
                return false;
            }
            
            String state = getPartitionState(bean);
                             
            traceDebug("Partition State -> " + state +" after "+ elapseTime +" second(s)", elapseTime == 0);
            
            // targetState is a regular expression matched against the whole state string, so
            // several acceptable states can be given as an alternation.
            if (state.matches(targetState)){    // complete if state is currently target state
                if (waitOperation != null)
                    reportActivity("Progress Complete LPAR to become", new String[] {lparName, waitOperation, Long.toString(elapseTime) }, tag, false);
                return true; 
            }
            
            // update elapse time for the next closure
            elapseTime = (System.currentTimeMillis() - startTime) /1000;          
            // Leave before sleeping once the timeout is reached, so the final wait is never
            // followed by an extra 20 second sleep and no "waiting" progress is reported past the
            // limit.
            if (elapseTime >= timeout) break;
            
            if (waitOperation != null)
                reportActivity("Progress Waiting LPAR to become", new String[] {lparName, waitOperation, Long.toString(elapseTime) }, tag, true);
            
            sleep(sleepTime);
        }
        
        return false;
    }
    
    protected int executeCommandOnPartition(RMCResourceServiceDataBean partition, int commandId, String command) {
        traceEntry("-> "+ getCurrentMethodName() +" commandID "+ commandId +" ["+ command +"]");
        int     rc = -1;
        String  mtms = _sfm.getManagedSystemMTMS(partition);
        // The MTMS must hold exactly one '*', splitting into two parts such as "AAAA-BBB" and
        // "CCCCCCC"; zero or several separators make the split length differ from 2 and the method
        // returns -1 without running anything.
        String[] mtmns = mtms.split("\\*");     // split MTMS at '*'
        if (mtmns == null || mtmns.length != 2) {
            traceForce("Malformed MTMS ["+ mtms +"]");
            return rc;
        }
        
        String partitionId = _sfm.getLparId(partition);
        // Pad then keep the last three characters, so an ID of "7" becomes "007" and "12" becomes
        // "012"; an ID longer than three characters is cut to its last three, so "1234" becomes
        // "234".
        partitionId = "00"+ partitionId;    // make sure there are at least 3 characters
        partitionId = partitionId.substring(partitionId.length()-3); // take the last 3 characters
        
        traceDebug("Executing command ["+ commandId +" "+ command +"] on "+ partitionId +" in "+ mtms);
        try {
            RMCClassServiceImpl service = new RMCClassServiceImpl();
            CtDataType params[] = new CtDataType[8];
            Map environment = new HashMap();
            environment.put("sessionScope", "LC");
            service.setEnvironment(environment);
            
            params[0] = new CtInt32(1);
            params[1] = new CtString(mtmns[0]);     // first part of the MTMS
            params[2] = new CtString(mtmns[1]);     // second part of the MTMS
            params[3] = new CtString(partitionId);  // partition ID string
            params[4] = new CtInt32(commandId);     // command ID
            params[5] = new CtString(command);      // command to run
            params[6] = new CtString("isf.output"); // output filename on partition
            params[7] = new CtString("FILE_PERM=755;FILE_OWNER=0;FILE_GROUP=0");
            
            Map[] actResp = service.invokeAction("runCmdOnPartition", "IBM.ServiceEvent",
                 null, 1, new CtStructuredData(params));
            
            // Both "Rc" and "RcCmd" must be 0 for success, so a nonzero return from the action
            // itself or from the command on the partition yields -1; a missing entry defaults to
            // -1 and also counts as failure.
            Map result = extractActionResult(actResp, "Rc(Cmd)?");
            traceDebug("Action result is "+ result);
            rc = getFromRmcMap(result, "Rc", -1);
            int rcCmd = getFromRmcMap(result, "RcCmd", -1);
            if (rc == 0 && rcCmd == 0)
                return rc;

            traceDebug("Rc -> "+ rc +"  RcCmd -> "+ rcCmd);
        }
        catch (Exception ex) {
            traceForce("Exception: "+ getStackBacktrace(ex));
        }
        
        // Every failure path returns -1 rather than the actual rc, so callers only see 0 or -1
        // from this method.
        return -1;
    }
    
    protected String getHmcMtms() {
        traceEntry("-> "+ getCurrentMethodName());
        LocalHMCGetter getter = new LocalHMCGetter();
        return getter.getLocalHMCMTMS();
    }
    
    protected String getHmcNumber() {
        traceEntry("-> "+ getCurrentMethodName());
        LocalHMCGetter getter = new LocalHMCGetter();
        return getter.getLocalHMCNumber();
    }
    
    protected int executeCommand(String command) throws IOException, InterruptedException {
        return executeCommand(command, true);
    }
    
    protected int executeCommand(String command, boolean doRemote) throws IOException, InterruptedException {
        traceEntry("-> " + "executeCommand" + " [" + command + "] asRootUser: " + doRemote);
        int ret = executeCommand(Runtime.getRuntime().exec(
                (doRemote ? "/opt/esshmc/bin/mmhmccmd " : "") + command));
        traceDebug("Command ["+ command +"] ended with "+ ret);
        if (ret != 0)
            traceForce("Command ["+ command +"] failed: "+ ret);
        return ret;
    }
    
    protected int executeCommand(String[] command) throws IOException, InterruptedException {
        return executeCommand(command, true);
    }
    
    protected int executeCommand(String[] command, boolean doRemote) throws IOException, InterruptedException {
        traceEntry("-> " + "executeCommand" + " with String [] asRootUser: " + doRemote);
        // An empty array would make exec fail, so it is rejected with -1 before anything runs.
        if (command.length < 1) {
            traceForce("No command is specified");
            return -1;
        }
        // The wrapper is placed as a separate array element ahead of the command, unlike the
        // single-string form, which prefixes it with a space.
        if (doRemote) {
            // composed the new command
            String remCmd = "/opt/esshmc/bin/mmhmccmd ";
            if (remCmd != null && remCmd.trim().length() > 0) {
                int n = 0;
                remCmd = remCmd.trim();
                String  result[] = new String [command.length +1];
                result[n++] = remCmd;
                System.arraycopy(command, 0, result, n, command.length);
                command = result;
            }
        }

        int ret = executeCommand(Runtime.getRuntime().exec(command));
        traceDebug("Command [" + command[0] + "] ended with " + ret);
        if (ret != 0)
            traceForce("Command [" + command[0] + "] failed: " + ret);
        return ret;
    }
    
    protected int executeCommand(Process process) throws IOException, InterruptedException {
        // The child gets no input; closing its stdin keeps a command that reads input from
        // blocking forever.
        process.getOutputStream().close(); // close input to the process
        
        final BufferedReader reader4stdOutput = new BufferedReader(
                new InputStreamReader(process.getInputStream()));
        final BufferedReader reader4stdError = new BufferedReader(
                new InputStreamReader(process.getErrorStream()));
        // Stdout and stderr are drained on separate threads while this thread waits, so a command
        // with a lot of output cannot stall on a full pipe buffer.
        Thread thread = traceLinesOf(reader4stdOutput);
        Thread errThread = traceLinesOf(reader4stdError);
        
        process.waitFor();
        // Joining after waitFor ensures every output line has been traced before the readers are
        // closed and the exit value returned.
        thread.join(); // wait for stdout thread to end
        reader4stdOutput.close();
        errThread.join();
        reader4stdError.close();
        return process.exitValue();
    }
    
    /** Starts a thread that traces each line the reader gives until its end. */
    private Thread traceLinesOf(final BufferedReader reader) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        traceDebug("  " + line, false);
                    }
                }
                catch (IOException ex) {
                    traceDebug("Exception: "+ getStackBacktrace(ex));
                }
            }
        });
        thread.start();
        return thread;
    }

    // capture the command output and return it if the pattern match is successful
    // A null pattern results in the return of the entire output
    protected String[] getCommandOutput(String command, String rePattern) throws IOException, InterruptedException {
        return getCommandOutput(command, rePattern, true, false, null);
    }
    
    // capture the command output and return it if the pattern match is successful
    // A null pattern results in the return of the entire output
    protected String[] getCommandOutput(String command, String rePattern, boolean doRemote) throws IOException, InterruptedException{
        return getCommandOutput(command, rePattern, doRemote, false, null);
    }
    
    // capture the command output and return it if the pattern match is successful
    // A null pattern results in the return of the entire output
    protected String[] getCommandOutput(String command, String rePattern, boolean doRemote, boolean verb, int[] ret)
    throws IOException, InterruptedException{
        traceEntry("-> " + getCurrentMethodName() + " [" + command + "] asRootUser: " + doRemote +" pattern: /"+ (rePattern == null ? "<null>" : rePattern) +"/");
        return getCommandOutput(Runtime.getRuntime().exec( (doRemote ? "/opt/esshmc/bin/mmhmccmd " : "") + command), rePattern, verb, ret);
    }
    
    // capture the command output and return it if the pattern match is successful
    // A null pattern results in the return of the entire output
    protected String[] getCommandOutput(String[] command, String rePattern, boolean doRemote) throws IOException, InterruptedException {
        return getCommandOutput(command, rePattern, doRemote, false, null);
    }
    
    // capture the command output and return it if the pattern match is successful
    // A null pattern results in the return of the entire output
    protected String[] getCommandOutput(String[] command, String rePattern, boolean doRemote, boolean verb, int[] ret)
    throws IOException, InterruptedException {
        traceEntry("-> " + getCurrentMethodName() + " String [] asRootUser: " + doRemote +" pattern: /"+ (rePattern == null ? "<null>" : rePattern) +"/");
        
        // For a remote run the wrapper path becomes its own first argument and the original
        // arguments follow unchanged, so a two-element command becomes three elements.
        if (doRemote) {
            // composed the new command
            String remCmd = "/opt/esshmc/bin/mmhmccmd ";
            if (remCmd != null && remCmd.trim().length() > 0) {
                int n = 0;
                remCmd = remCmd.trim();
                String  result[] = new String [command.length +1];
                result[n++] = remCmd;
                System.arraycopy(command, 0, result, n, command.length);
                command = result;
            }
        }
        
        return getCommandOutput(Runtime.getRuntime().exec(command), rePattern, verb, ret);
    }
    
    // capture the command output and return it if the pattern match is successful
    // A null pattern results in the return of the entire output
    protected String[] getCommandOutput(Process process, String rePattern, boolean verb, int[] ret) throws IOException, InterruptedException {
        traceEntry("-> "+ getCurrentMethodName() +" with Process" +" suppressTraceLines: "+ verb);
        process.getOutputStream().close(); // close input to the process
        
        final BufferedReader  reader4stdOutput = new BufferedReader( new InputStreamReader(process.getInputStream()));
        final Pattern pattern = (rePattern == null ? null : Pattern.compile(rePattern));
        final Vector  outputLines = new Vector ();
        final boolean suppressTraceLines = verb;
        
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    String line = null;
                    // The lock on outputLines is held for the whole read loop; the final block
                    // below takes the same lock, so it only runs after all lines are collected.
                    synchronized (outputLines) {
                        while ((line = reader4stdOutput.readLine()) != null) {
                            if (! suppressTraceLines)
                                traceDebug("  " + line, false);
                            // lookingAt anchors the pattern at the start of the line only, so a
                            // line is kept if it begins with a match, whatever follows.
                            if (pattern == null || pattern.matcher(line).lookingAt()) // if reg exp matches the start of the line
                                outputLines.add(line); // save output
                        }
                    }
                }
                catch (IOException ex) {
                    traceDebug("Exception: "+ getStackBacktrace(ex));
                }
            }
        });
        thread.start();
        
        // wait for output collection to complete
        process.waitFor();
        thread.join(); // wait for stdout thread to end
        reader4stdOutput.close();
        
        // capture return code
        int iret = process.exitValue();
        // The exit code is written back through ret only when the caller passes an array of length
        // one or more; a null or empty array is ignored.
        if (ret != null && ret.length >= 1)
            ret[0] = iret;
        
        // analyze result
        synchronized (outputLines) {
            traceDebug("Process ended with "+ iret);
            if (iret == 0)
                traceDebug("  "+ outputLines.size() +" line(s) captured" +" [suppressTraceLines: "+ verb +"]");
            else
                traceForce("Process failed: "+ iret);
        }
        
        // Lines are returned even when the process failed, so callers must check the exit code
        // separately to tell failure from empty output.
        return (String[]) outputLines.toArray(new String[0]);
    }
    
    // scriptPath:      path of the script file
    // scriptParam:     parameters passed to the script
    // allowRemoteExec: execute the script as root user
    // patterns[]:      optional tracePreAcceptPattern and traceRejectPattern (regular expressions)
    //
    // The script generates keyword value pairs, one pair per line.
    //   1. The value is added to the list of the keyword if the keyword exists in the map
    //   2. The value is traced if the keyword matches tracePreAcceptPattern
    //   3. Otherwise, unless the keyword matches traceRejectPattern, the value is traced
    //      for the trace keywords and dropped for the discard keywords
    //
    protected boolean executeUtilitiesScript(String scriptPath, String scriptParam, boolean allowRemoteExec, String[] patterns, Map outputMap, int[] returnCode) {
        traceEntry("-> "+ getCurrentMethodName() +" "+ scriptPath +" with "+ scriptParam +" (asRootUser: "+ allowRemoteExec +")");
        
        final String command = scriptPath + " " + scriptParam;
        Pattern tracePreAcceptPattern = null;
        Pattern traceRejectPattern = null;
        Pattern tracePattern = Pattern.compile("L|R");
        Pattern discardPattern = Pattern.compile("#|%|C|X");
        
        // process filter pattern if available
        if (patterns != null) {
            String  exp = null;
            if (patterns.length >= 1 && patterns[0] != null) {
                exp = patterns[0];
                traceDebug("  tracePreAcceptPattern: /"+ exp +"/", false);
                // An empty pattern string is treated the same as no pattern rather than compiled
                // into one that matches only an empty keyword.
                tracePreAcceptPattern = (exp.length() == 0 ? null : Pattern.compile(exp));
            }
            if (patterns.length >= 2 && patterns[1] != null) {
                exp = patterns[1];
                traceDebug("  traceRejectPattern: /"+ exp +"/", false);
                traceRejectPattern = (exp.length() == 0 ? null : Pattern.compile(exp));
            }
        }
        
        // A local array stands in when the caller passes none, so the result can still be judged
        // from the exit code; it starts at -1 so an exception before the command finishes reports
        // failure.
        if (returnCode == null)
            returnCode = new int[] { -1 };
            
        try {
            String  lines[] = getCommandOutput(command, null, allowRemoteExec, false, returnCode);
            Pattern spacePattern = Pattern.compile("\\s");
            if (outputMap != null && lines != null) {
                for (int i = 0; i < lines.length; i++) {
                    // Split at the first whitespace only, so the value keeps any inner spaces; a
                    // line with no whitespace at all is reported as malformed and skipped.
                    String  keyValuePairs[] = spacePattern.split(lines[i], 2); // keyword and value only
                    if (keyValuePairs.length != 2) {
                        traceForce("Malformed output line at "+ i +" from "+ scriptPath);
                        continue;
                    }
                    
                    String  keyword = keyValuePairs[0];
                    String  valueString = keyValuePairs[1];
                    boolean doKeep = false;
                    
                    // A keyword matching the pre-accept pattern is traced first and still goes on
                    // to the map check, so it can be both traced and collected.
                    if (tracePreAcceptPattern != null && tracePreAcceptPattern.matcher(keyword).matches()) {
                        traceForce(valueString, false);
                        doKeep = true;
                    }
                    
                    // Only keywords already present as keys are collected, and each key must map
                    // to a List; values are appended in output order, so a repeated keyword
                    // gathers every value.
                    if (outputMap.containsKey(keyword)) {
                        // just keep the keyword-value pair. 
                        ((List) outputMap.get(keyword)).add(valueString);
                    }
                    else if (traceRejectPattern != null && traceRejectPattern.matcher(keyword).matches())
                    {
                        // A rejected keyword is dropped even if it is also a trace keyword such as
                        // "L" or "R".
                        ; // drop the rejected keyword-value pair
                    }
                    else if (doKeep)
                        ;
                    else if (tracePattern.matcher(keyword).matches())
                        traceForce(valueString, false);
                    else if (discardPattern.matcher(keyword).matches())
                        ;
                    else {
                        traceDebug("Output classifier ["+ keyword +"] at line "+ i +" ignored");
                    }
                }
            }
        }
        catch (Exception e) {
            traceForce("Exception: " + getStackBacktrace(e));
        }
        
        // return rc==0 is successful
        return returnCode[0] == 0;
    }
    
    // time is in second
    protected boolean sleep(int timeInSecond) {
        traceEntry("-> "+ getCurrentMethodName() +" "+ timeInSecond +" second(s) ...");
        try {
            // The int multiply overflows for values above about 2.1 million seconds, giving a
            // negative argument that Thread.sleep rejects.
            Thread.sleep(timeInSecond * 1000);
            return true;
        }
        catch (InterruptedException e) {
            traceForce("Exception: "+ getStackBacktrace(e));
            return false;
        }
    }
    
    // the HMC is in field mode unless the lab mode marker file exists
    protected boolean isHmcInFieldMode() {
        // Only the existence of the marker file counts; its size is just traced, -1 when absent.
        File file = new File("/opt/esshmc/data/hmclabmode");
        boolean isLabMode = file.exists();
        boolean result = ! isLabMode; 
        traceDebug("isHmcInFieldMode -> " + result + " (file name: "+ "/opt/esshmc/data/hmclabmode" +"  size: "+ (isLabMode ? file.length() : -1) +")");
        return result;
    }
    
    // plain line-by-line copy of a text file
    protected boolean copyFile(File srcFile, File dstFile) {
        traceEntry("-> "+ getCurrentMethodName() +" from "+ srcFile.getAbsolutePath() +" (size: "+ srcFile.length() +") to "+ dstFile.getAbsolutePath());

        PrintWriter cas = null;
        BufferedReader sas = null; 
        try {
            cas = new PrintWriter(new BufferedWriter(new FileWriter(dstFile)));
            sas = new BufferedReader(new FileReader(srcFile));
            for (String line; (line = sas.readLine()) != null; ) {
                cas.println(line);
            }
            // The streams are closed and nulled on success so the finally block does not close
            // them a second time.
            cas.close();
            cas = null;
            sas.close();
            sas = null;
            
            // A failed chmod does not make the copy fail; only exceptions before this point return
            // false.
            executeCommand("/bin/chmod 666 "+ dstFile, false);
            return true;
        }
        catch (Exception e) {
            traceDebug("Exception: "+ getStackBacktrace(e));
            return false;
        }
        finally {
            try {
                if (sas != null)
                    sas.close();
            }
            catch (IOException e) {
                traceDebug("Exception: "+ getStackBacktrace(e));
            }
            
            if (cas != null)
                cas.close();
        }
    }

    protected int copyFiles(File srcDir, File dstDir, String pattern) {
        traceEntry("-> "+ getCurrentMethodName() +" from "+ srcDir.getAbsolutePath() +" to "+ dstDir.getAbsolutePath()+
            (pattern == null ? "" : " pattern: /"+ pattern +"/"));
        
        // A null or empty pattern copies every entry; otherwise the whole file name must match the
        // pattern.
        Pattern p = (pattern == null || pattern.length() == 0 ? null : Pattern.compile(pattern));
        int numFiles = 0;
        
        // listFiles returns null when srcDir is not a readable directory, and then nothing is
        // copied and 0 is returned.
        File[] list = srcDir.listFiles();
        for (int i = 0; list != null && i < list.length; i++) {
            File file = list[i];
            String name = file.getName();
            
            if (p != null && ! p.matcher(name).matches()) {
                traceDebug("Skip copying "+ name);
                continue;
            }
            
            if (copyFile(file, new File(dstDir, name)))
                numFiles++;
        }

        traceEntry("<- "+ getCurrentMethodName() +" "+ numFiles +" file(s) copied");

        return numFiles;
    }
    
    /**
     * Each format is filled with the same argument array, so {0} in every format refers to
     * arguments[0].
     */
    protected String[] composeFilePaths(String[] formats, String[] arguments) {
        String[] result = new String[formats.length];
        for (int i = 0; i < result.length; i++) {
            result[i] =   MessageFormat.format(formats[i], arguments);
        }
        return result;
    }
    
    protected List findMissingFiles(String[] files, boolean eight3) {
        traceEntry("-> "+ getCurrentMethodName() +" enableAlternativeFileName: "+ eight3);
        
        // return the list of the files that are not found
        List noFiles = new LinkedList();
        for (int i = 0; i < files.length; i++) {
            File file = new File(files[i]);
            if (! file.exists()) {
                traceDebug("Requested file ["+ file.getName() +"] at index "+ i +" not found");
                // try the alternative file name if requested
                File altFile = null;
                // The alternative name is tried only when eight3 is set, and a file counts as
                // missing only if neither name exists.
                if (eight3 && (altFile = getAlternativeFile(file)).exists())
                    traceDebug("Alternative file ["+ altFile.getName() +"] at index "+ i +" found");
                else
                    noFiles.add(files[i]);
            }
        }
        
        return noFiles;
    }
    
    protected List copyFiles(String srcDir, String[] files, String dstDir, int numFiles, boolean eight3) {
        traceEntry("-> "+ getCurrentMethodName() +" enableAlternativeSourceFileName: "+ eight3);
        List failedFiles = new LinkedList();
        // At most numFiles entries are copied; a larger numFiles is capped at the array length.
        for (int i = 0; i < Math.min(files.length, numFiles); i++) {
            // srcDir is concatenated directly, so it must end with a path separator.
            File file       = new File(srcDir + files[i]);
            File targetFile = new File(dstDir, file.getName());
            
            if (! file.exists() && eight3) {
                traceDebug(file.getName() +" not found");
                file = getAlternativeFile(file);
                traceDebug("copyFiles trying to copy "+ file.getName());
            }
            
            // A failed copy is listed under the requested name, not the alternative name that may
            // have been tried.
            if (! file.exists() || ! copyFile(file, targetFile))
                failedFiles.add(srcDir + files[i]);
        }
        return failedFiles;
    }
    
    protected File getAlternativeFile(File file) {
        File   node = file.getParentFile();
        // Every '*' in the file name is replaced with '_', so "a*b.txt" becomes "a_b.txt"; the
        // parent directory stays the same.
        String alter= file.getName().replace('*', '_');
        traceEntry("-> "+ getCurrentMethodName() +" ("+ file.getName() +") -> "+ alter);
        return new File(node, alter);
    }
    
    protected boolean mountCD(String mountdir, String title) {
        traceEntry("-> "+ getCurrentMethodName() +" for "+ title +"  already mounted: "+ _isHmcCdAlreadyMounted);

        // already mounted
        if (_isHmcCdAlreadyMounted) {
            traceDebug("Already mounted in CD/DVD media tray in HMC");
            return true;
        }
        
        int rc = 0;
        // The user is asked at most three times to insert the CD; canceling any prompt returns
        // false at once without showing an error.
        for (int i = 0; i < 3; i++) {
            if (! showRequestActionMessage("Insert Config CD", new String[] { title }))
                return false; // user canceled the operation. OK

            try {
                rc = executeCommand("/bin/mount " + mountdir, false);
                if (rc == 0)
                    break;
            }
            catch (Exception ex) {
                traceDebug("Exception: "+ getStackBacktrace(ex));
            }
        }
        if (rc != 0) {
            showErrorMessage("HMC Command failed", new String[] { "/bin/mount " + mountdir, Integer.toString(rc) }, true);
            return false;
        }
        
        // Once set, the flag makes later calls skip the mount entirely, and nothing in this class
        // clears it.
        _isHmcCdAlreadyMounted = true;
        return true;
    }
    

	/**
	 * Unmounts the CD and ejects it if requested.
	 * 
	 * @param mountPoint
	 *            where the CD is mounted
	 * @param product
	 *            which CD is being handled. Used only if a message needs to be
	 *            shown.
	 * @param eject
	 *            indicates if the tray, if present, is to get out.
	 * @return <b>true</b> if the operation succeeds otherwise <b>false</b>.
	 */
	protected boolean unmountCD(String mountPoint, String product, boolean eject) {
		traceEntry("-> " + getCurrentMethodName() + " for " + product);

		int rc = -1;

		try {
			// The result of the unmount alone decides the return value; a failing eject is neither
			// reported nor counted as a failure.
			rc = executeCommand("/bin/umount -fl " + mountPoint, true);
			if (eject)
				executeCommand("/bin/eject " + mountPoint, false);
		} catch (Exception e) {
			traceDebug("Exception: " + getStackBacktrace(e));
		}

		// An exception before umount returns leaves rc at -1, so it is reported here the same way
		// as a non-zero exit code.
		if (rc != 0)
			showErrorMessage("HMC Command failed", new String[] {
					"/bin/umount " + mountPoint, Integer.toString(rc) }, true);

		// The prompt to remove the CD and the reset of the mounted flag happen even when the
		// unmount failed, so later calls to isCDMounted report false either way.
		showRequestActionMessage("Remove Config CD", new String[] { product });
		_isHmcCdAlreadyMounted = false;

		return (rc == 0);
	}

	/**
	 * Indicates whether the HMC Configuration CD has been mounted.
	 * 
	 * @return <b>true</b> if the {@link #_isHmcCdAlreadyMounted} is set, <br>
	 *         <b>false</b> if the HMC Configuration CD device is not mounted.
	 */
	protected boolean isCDMounted() {
		traceEntry("-> " + getCurrentMethodName() + " => "
				+ _isHmcCdAlreadyMounted);
		return (_isHmcCdAlreadyMounted);
	}

	/**
	 * Given a path of a file, a BufferedReader instance is created. The
	 * specified number of attempts are made or until failure.
	 * 
	 * @param path
	 *            of the file to be read
	 * @param numOfRetries
	 *            for successful creation of the BufferedReader.
	 * @param interval
	 *            between each retry.
	 * @return the BufferedReader handle or null in case of failure.
	 */
	protected BufferedReader openBufferedReader(String path, int numOfRetries,
			int interval) {
		BufferedReader bufferedReader = null;

		// A missing file ends the loop at once, because retrying cannot help. Other I/O errors
		// sleep for the interval and try again. A numOfRetries of zero or less makes no attempt
		// and returns null.
		for (int i = 0; i < numOfRetries; i++) {
			try {
				FileReader fileReader = new FileReader(new File(path));
				bufferedReader = new BufferedReader(fileReader);
				break;
			} catch (FileNotFoundException e) {
				traceForce("File not found: " + path);
				break;
			} catch (IOException e) {
				traceForce("Exception: " + getStackBacktrace(e));
				traceDebug("Retry openBufferedReader [" + (i + 1) + "] ...");
				// If the sleep is cut short, the retries are abandoned and null is returned rather
				// than trying again without a pause.
				if (!sleep(interval)) {
					bufferedReader = null;
					break;
				}
			}
		}
		// This is null when every attempt failed. The caller owns a non-null reader and should
		// release it with closeBufferedReader.
		return (bufferedReader);
	}

	/**
	 * Reads and returns a line from the file associated with the specified
	 * BufferedReader instance.
	 * 
	 * @param bufferedReader
	 * @return line excluding the new line character or null in case of any
	 *         failure.
	 */
	protected String readLine(BufferedReader bufferedReader) {
		long time_start = System.currentTimeMillis();
		long time_end;
		try {
			// A null reader is accepted and gives null, the same value as end of file or a read
			// error. Callers cannot tell these three cases apart.
			return ((bufferedReader == null) ? null : bufferedReader.readLine());
		} catch (IOException e) {
			traceDebug("readLine: " + e);
			return (null);
		} finally {
			time_end = System.currentTimeMillis();
			// The difference is measured in milliseconds from System.currentTimeMillis.
			traceDebug("Elapsed time for readLine: "
					+ (time_end - time_start) + " second(s)");
		}
	}

	/**
	 * Closes the specified BufferedReader instance.
	 * 
	 * @param bufferedReader
	 * @return nothing
	 */
	protected void closeBufferedReader(BufferedReader bufferedReader) {
		if (bufferedReader == null) {
			traceForce("? closeBufferedReader: no BufferedReader is given");
			return;
		}

		try {
			bufferedReader.close();
		} catch (IOException e) {
			traceForce("closeBufferedReader: " + e);
		}
	}

	//
	// RMC Interfacing Helpers
	//

	/**
	 * Finds a single resource of the specified class that matches the given
	 * criterion. Static resource is found with scope set to SR_SCOPE. Additional errors are logged in the trace file.
	 * 
	 * @param className
	 *            of the resources that are to be searched.
	 * @param criterion
	 *            that is used for searching the resources.
	 * @return the resource if only one is found that matches the given
	 *         criterion. If multiple or no resources are found null is
	 *         returned.
	 */
	protected RMCResourceServiceDataBean findSingleResource(String className,
			String criterion) {
		// The trailing arguments show an error dialog when an exception occurs and add no extra
		// text to it.
		return (findSingleResource(className, criterion, "SR_SCOPE", false, true, ""));
	}

	/**
	 * Finds a single resource of the specified class that matches the given
	 * criterion.
	 * 
	 * @param className
	 *            of the resources that are to be searched.
	 * @param criterion
	 *            that is used for searching the resources.
	 * @param scope
	 *            that defines the scope for searching. Valid values are:
	 *            LC_SCOPE or SR_SCOPE or DM_SCOPE.
	 * @param getDynamicResources
	 *            indicates whether dynamic resources are also needed. If set to
	 *            true both static and dynamic resources are retrieved. If set to
	 *            false only static resources are retrieved.
	 * @return the resource if only one is found that matches the given
	 *         criterion. If multiple or no resources are found null is
	 *         returned.
	 */
	protected RMCResourceServiceDataBean findSingleResource(String className,
			String criterion, String scope, boolean getDynamicResources) {
		return (findSingleResource(className, criterion, scope, getDynamicResources, true, ""));
	}
	
	/**
	 * Finds a single resource of the specified class that matches the given
	 * criterion.
	 * 
	 * @param className
	 *            of the resources that are to be searched.
	 * @param criterion
	 *            that is used for searching the resources.
	 * @param scope
	 *            that defines the scope for searching. Valid values are:
	 *            LC_SCOPE or SR_SCOPE or DM_SCOPE.
	 * @param getDynamicResources
	 *            indicates whether dynamic resources are also needed. If set to
	 *            true both static and dynamic resources are retrieved. If set to
	 *            false only static resources are retrieved.
	 * @param dispErrorMsg
	 *            indicates whether to display an error message if an exception occurs.
	 * @param additionalInfo
	 *            contains any additional information to be sent to the error message dialog
	 * @return the resource if only one is found that matches the given
	 *         criterion. If multiple or no resources are found null is
	 *         returned.
	 */
	protected RMCResourceServiceDataBean findSingleResource(String className,
			String criterion, String scope, boolean getDynamicResources, 
			boolean dispErrorMsg, String additionalInfo) {
		RMCResourceServiceDataBean resourceBean;
		Collection coll = findAllResources(className, criterion, scope,
				getDynamicResources, dispErrorMsg, additionalInfo);
		// Exactly one match is required. Two or more matches give null, just as zero matches or a
		// failed search do, so a null result does not mean that nothing exists.
		if (coll != null && coll.size() == 1)
			resourceBean = (RMCResourceServiceDataBean) coll.iterator().next();
		else {
			traceForce("None or multiple resources of " + className
					+ " satisfying [" + criterion + "]");
			resourceBean = null;
		}
		return (resourceBean);
	}

	/**
	 * Finds all resources of the specified class that matches the given
	 * criterion. Static resource is found with scope set to SR_SCOPE. Any
	 * additional errors are logged in the trace file.
	 * 
	 * @param className
	 *            of the resources that are to be searched.
	 * @param criterion
	 *            that is used for searching the resources. Can be null, the
	 *            typical case when all the resources are found.
	 * @return the resources found that match the given criterion. If no
	 *         resources are found null is returned.
	 */
	protected Collection findAllResources(String className, String criterion) {
		return (findAllResources(className, criterion, "SR_SCOPE", false, true, ""));
	}

	/**
	 * Finds all resources of the specified class that matches the given
	 * criterion.
	 * 
	 * @param className
	 *            of the resources that are to be searched.
	 * @param criterion
	 *            that is used for searching the resources. Can be null, the
	 *            typical case when all the resources are found.
	 * @param scope
	 *            that defines the scope for searching. Valid values are:
	 *            LC_SCOPE or SR_SCOPE or DM_SCOPE.
	 * @param getDynamicResources
	 *            indicates whether dynamic resources are also needed. If set to
	 *            true both static and dynamic resources are retrieved. If set to
	 *            false only static resources are retrieved.
	 * @return the resources found that match the given criterion.
	 */
	protected Collection findAllResources(String className, String criterion,
			String scope, boolean getDynamicResources) {
		return (findAllResources(className, criterion, scope, getDynamicResources, true, ""));
	}

	/**
	 * Finds all resources of the specified class that matches the given criterion.
	 */
	protected Collection findAllResources(String className, String criterion,
			String scope, boolean getDynamicResources, boolean dispErrorMsg, String additionalInfo) {
		traceEntry("-> " + getCurrentMethodName() + " of " + className
				+ " satisfying ["
				+ ((criterion == null) ? "<none>" : criterion) + "]");
		Collection vecResourcesFound = null;
		try {
			RMCResourceServiceImpl rmcRS = new RMCResourceServiceImpl();
			/*
			 * The scope should be a part of the environment before doing
			 * anything else on the Resource Service.
			 */
			HashMap env = new HashMap();
			env.put("className", className);
			// A scope string other than the three recognised names adds no sessionScope entry, and
			// the service then runs with whatever scope it uses by default. The comparison ignores
			// case. A null scope throws here and is handled by the catch below.
			if (scope.equalsIgnoreCase("LC_SCOPE"))
				env.put("sessionScope", "LC");
			else if (scope.equalsIgnoreCase("SR_SCOPE"))
				env.put("sessionScope", "SR");
			else if (scope.equalsIgnoreCase("DM_SCOPE"))
				env.put("sessionScope", "DM");
			// The environment must be set before any find call on this service instance, as the
			// comment above notes.
			rmcRS.setEnvironment(env);
			
			/*
			 * Read static resources or both static and dynamic resources
			 */
			Vector resClass = new Vector();
			resClass.addElement("Static");
			if (getDynamicResources)
				resClass.addElement("Dynamic");
			// A null, empty or all-blank criterion is treated as "no filter" and returns every
			// resource of the class.
			if (criterion == null || criterion.trim().length() == 0)
				vecResourcesFound = rmcRS.findAll(resClass, null);
			else
				vecResourcesFound = rmcRS.findByCriteria(criterion, resClass,
						null);

			// The service returning null is passed straight through, so callers must check for
			// null as well as for an empty collection.
			if (vecResourcesFound == null) {
				traceDebug("No resources of " + className + " satisfying ["
					+ ((criterion == null) ? "<none>" : criterion)
					+ "] found");
				return (vecResourcesFound);
			}
			
			traceDebug("Resource(s) of " + className + " satisfying ["
					+ ((criterion == null) ? "<none>" : criterion)
					+ " -> " + vecResourcesFound.size() + " found");
			Collection vecValidResourcesFound = new LinkedList();

			// Each element is cast to RMCResourceServiceDataBean, so the service is expected to
			// return only beans of that type.
			for (RMCResourceServiceDataBean resourceBean : (Collection<RMCResourceServiceDataBean>) vecResourcesFound) {
				Vector vecErrors = resourceBean.getErrors();
				//
				// Only resources without RMC errors are kept
				//
				if (vecErrors == null || vecErrors.size() == 0) {
					vecValidResourcesFound.add(resourceBean);
					continue;
				}

				traceDebug("Invalid Resource found for " + className);
				for (int i = 0; i < vecErrors.size(); i++) {
					RMCErrorInfo errorInfo = (RMCErrorInfo) vecErrors
							.elementAt(i);
					traceDebug("  RMC Error: " + errorInfo.getErrorId() + " ["
							+ errorInfo.getErrorMessage() + "]");
				}
			} // for

			traceDebug("Valid resource(s) of " + className
					+ " satisfying ["
					+ ((criterion == null) ? "<none>" : criterion)
					+ " -> " + vecValidResourcesFound.size() + " found");
			vecResourcesFound = vecValidResourcesFound;
		} catch (Exception e) {
			// Any failure, including the null-scope case, is traced and may show a dialog
			// depending on dispErrorMsg. The method then returns null instead of rethrowing.
			traceException(e, dispErrorMsg, additionalInfo);
			vecResourcesFound = null;
		}
		return (vecResourcesFound);
	}

	/**
	 * Wrapper method which retrieves the value of the property in string format
	 * from the resource object which is passed. In case of any failure the
	 * default value is returned.
	 */
	protected String getProperty(RMCResourceServiceDataBean rBean,
			String propertyName, String defaultValue) {
		return (getProperty(rBean, propertyName, defaultValue, true, ""));
	}
	
	/**
	 * A property that is missing or not a CtString ends in an exception here, which is caught and
	 * traced. The default value is returned in that case.
	 */
	protected String getProperty(RMCResourceServiceDataBean rBean,
			String propertyName, String defaultValue, boolean dispErrorMsg, String additionalInfo) {
		String value = defaultValue;
		try {
			CtString ctStr = (CtString) rBean.getProperty(propertyName);
			value = ctStr.getData();
		} catch (Exception e) {
			traceException(e, dispErrorMsg, additionalInfo);
		}
		return (value);
	}

	protected int getProperty(RMCResourceServiceDataBean rBean,
			String propertyName, int defaultValue) {
		return (getProperty(rBean, propertyName, defaultValue, true, ""));
	}
	
	/**
	 * The property must hold a CtInt32. Any other type, or a missing property, returns
	 * defaultValue after traceException.
	 */
	protected int getProperty(RMCResourceServiceDataBean rBean,
			String propertyName, int defaultValue, boolean dispErrorMsg, String additionalInfo) {
		int value = defaultValue;
		try {
			CtInt32 ctInt = (CtInt32) rBean.getProperty(propertyName);
			value = ctInt.getData();
		} catch (Exception e) {
			traceException(e, dispErrorMsg, additionalInfo);
		}
		return (value);
	}

	protected long getProperty(RMCResourceServiceDataBean rBean,
			String propertyName, long defaultValue) {
		return (getProperty(rBean, propertyName, defaultValue, true, ""));
	}
	
	/**
	 * The property is read as CtUint32 and widened to long, so values above Integer.MAX_VALUE are
	 * kept. For example, 4000000000 comes back as 4000000000L.
	 */
	protected long getProperty(RMCResourceServiceDataBean rBean,
			String propertyName, long defaultValue, boolean dispErrorMsg, String additionalInfo) {
		long value = defaultValue;
		try {
			CtUint32 ctUint = (CtUint32) rBean.getProperty(propertyName);
			value = ctUint.getData().longValue();
		} catch (Exception e) {
			traceException(e, dispErrorMsg, additionalInfo);
		}
		return (value);
	}

	/**
	 * Retrieves all the intrinsic attributes of the given resource.
	 * 
	 * @param rBean
	 *            the resource for which the properties are to be retrieved.
	 * @return the intrinsic properties of the resource as in native Java data
	 *         types.
	 */
	protected Map getProperties(RMCResourceServiceDataBean rBean) {
		// The map returned by the bean is changed in place: each value is replaced by its native
		// Java form. Only existing keys are overwritten, so iterating the key set stays valid.
		Map mapAtts = rBean.getProperties();
		if (mapAtts != null) {
			Iterator it = mapAtts.keySet().iterator();
			String aName;
			while (it.hasNext()) {
				aName = (String) it.next();
				mapAtts.put(aName, getAsJavaNativeObjectValue((CtDataType) mapAtts.get(aName)));
			}
		}
		return (mapAtts);
	}

	/**
	 * Retrieves the specified attributes of the given resource.
	 * 
	 * @param rBean
	 *            the resource for which the property is to be queried.
	 * @param names
	 *            a map whose keys contain the attribute names that need to be
	 *            retrieved.
	 * @return a map of attribute names (keys) and their values (in native Java
	 *         data types). If none are found, the given map is returned
	 *         unchanged.
	 */
	protected Map getProperties(RMCResourceServiceDataBean rBean, Map names) {
		// Only the keys of names are used as the request. Their values are overwritten with the
		// fetched results.
		Vector vecPropertyNames = new Vector(names.size());
		Iterator iterKeys = names.keySet().iterator();
		while (iterKeys.hasNext()) {
			vecPropertyNames.add(iterKeys.next());
		}
		// When the bean returns null, the caller's map comes back as it was given, with its
		// original values kept.
		Map properties = rBean.getProperty(vecPropertyNames);
		if (properties != null) {
			iterKeys = properties.keySet().iterator();
			String aName;
			while (iterKeys.hasNext()) {
				aName = (String) iterKeys.next();
				// Attributes returned by the bean but not present among the requested keys would
				// also be added to names.
				names.put(aName, getAsJavaNativeObjectValue((CtDataType) properties.get(aName)));
			}
			return (names);
		} else {
			return (names);
		}
	}

	/**
	 * The new value is staged on the bean first and then written with setProperties. Any exception
	 * is traced, and false is returned instead of rethrowing.
	 */
	protected boolean setPropertyValue(RMCResourceServiceDataBean rBean,
			String attributeName, int attributeValue) {
		traceEntry("-> " + getCurrentMethodName() + " " + attributeName
				+ " -> " + attributeValue);
		try {
			RMCResourceServiceImpl rmcRS = new RMCResourceServiceImpl();
			Map map = new HashMap();

			// The int overload always stores a CtInt32, so the target attribute must accept a
			// signed 32-bit value.
			map.put(attributeName, new CtInt32(attributeValue));
			rBean.storePendingChanges(map);
			rmcRS.setProperties(rBean, null);
			return (true);
		} catch (Exception e) {
			traceForce("Exception: " + getStackBacktrace(e));
			return (false);
		}
	}

	protected boolean setPropertyValue(RMCResourceServiceDataBean rBean,
			String attributeName, String attributeValue) {
		traceEntry("-> " + getCurrentMethodName() + " " + attributeName
				+ " -> " + attributeValue);
		try {
			RMCResourceServiceImpl rmcRS = new RMCResourceServiceImpl();
			Map map = new HashMap();

			// The String overload always stores a CtString.
			map.put(attributeName, new CtString(attributeValue));
			rBean.storePendingChanges(map);
			rmcRS.setProperties(rBean, null);
			return (true);
		} catch (Exception e) {
			traceForce("Exception: " + getStackBacktrace(e));
			return (false);
		}
	}

	/**
	 * Converts an RMC data value into the matching native Java object.
	 * 
	 * @param obj
	 *            the RMC data value.
	 * @return the native Java value, the given object itself if its type is
	 *         unknown, or null if none is given.
	 */
	protected Object getAsJavaNativeObjectValue(CtDataType obj) {
		if (obj != null) {
			if (obj instanceof CtString) {
				return (((CtString) obj).getData());
			} else if (obj instanceof CtInt32) {
				return (new Integer(((CtInt32) obj).getData()));
			} else if (obj instanceof CtUint32) {
				// CtUint32 becomes a Long so that unsigned values above Integer.MAX_VALUE are not
				// truncated.
				return (new Long(((CtUint32) obj).getData().longValue()));
			} else {
				// Unknown types are reported on standard output and returned unconverted, so
				// callers may still receive CtDataType instances.
				System.out.println("? Unknown Datatype: "
						+ obj.getClass().getName());
				return (obj);
			}
		}
		return (null);
	}

	/**
	 * Generic method for any action on the specified resource with the given
	 * arguments. The return code returned by API is returned in the
	 * returnValues parameter with its key set as "returnCode".
	 * 
	 * @param rBean
	 *            the resource on which the action has or needs to be performed.
	 * @param className
	 *            of the rBean parameter.
	 * @param actionName
	 *            needs to be performed.
	 * @param dynamicResources
	 *            indicates if dynamic attributes of the resources are required
	 *            or not.
	 * @param inputData
	 *            arguments needed for the action, if any.
	 * @param namePattern
	 *            that defines the name of the output parameter. It can be
	 *            expressed as a regular expression pattern.
	 * @param returnValues
	 *            containing all the parameters with their values return by the
	 *            action.
	 * 
	 * @return an integer indicating the return code.
	 */
	protected int invokeResourceAction(RMCResourceServiceDataBean rBean,
			String className, String actionName, boolean dynamicResources,
			CtStructuredData inputData, String namePattern,
			Properties returnValues) {
		int invocationResult = -1;

		try {
			RMCResourceServiceImpl rmcRS = new RMCResourceServiceImpl();

			/*
			 * The scope should be a part of the environment before doing
			 * anything else on the Resource Service.
			 */
			HashMap env = new HashMap();
			env.put("className", className);
			// The scope is derived from the dynamicResources flag, DM or SR. LC is never used
			// here, unlike in findAllResources.
			if (dynamicResources)
				env.put("sessionScope", "DM");
			else
				env.put("sessionScope", "SR");
			rmcRS.setEnvironment(env);

			RMCResourcePrimaryKeyImpl resPrimaryKey = (RMCResourcePrimaryKeyImpl) rBean
					.getPrimaryKey();
			traceForce(actionName);
			Map[] actionResult = rmcRS.invokeAction(actionName, resPrimaryKey,
					inputData);
			if (actionResult == null) {
				traceDebug(actionName + " returned null result");
				invocationResult = -1;
			} else {
				// The pattern is widened so that both "returnCode" and "ReturnCode" are extracted
				// along with the caller's names. For example, "out.*" becomes
				// "out.*|[rR]eturnCode".
				Map fields = extractActionResult(actionResult, namePattern
						+ "|[rR]eturnCode");
				if (!fields.isEmpty()) {
					// When returnValues is given, it receives every matched field as raw RMC
					// values, including the return code. This happens even if the return code is
					// missing.
					if (returnValues != null)
						returnValues.putAll(fields);
					// Only the lowercase key "returnCode" is read. A field named "ReturnCode" is
					// copied into returnValues but leaves the result at -1.
					CtInt32 returnCode = (CtInt32) fields.get("returnCode");
					if (returnCode != null) {
						traceDebug(actionName + " (" + returnCode + ") "
								+ fields);
						// The action's own return code becomes the result. -1 is also used for a
						// null result, missing fields and exceptions, so it cannot be told apart
						// from a real return code of -1.
						invocationResult = returnCode.getData();
					} else {
						invocationResult = -1;
					}
				} else {
					traceDebug("Neither /" + namePattern
							+ "/ nor \"returnCode\" found");
					invocationResult = -1;
				}
			}
		} catch (Exception e) {
			traceDebug("Exception: " + getStackBacktrace(e));
			invocationResult = -1;
		}

		return (invocationResult);
	}

	protected Map extractActionResult(Map actionResult[], String namePattern) {
		traceEntry("-> " + getCurrentMethodName() + "  names pattern: "
				+ namePattern);

		if (actionResult == null) {
			traceDebug("Action result is null");
			return (null);
		}

		// matches() requires the whole name to match the pattern, not a substring. An invalid
		// pattern throws PatternSyntaxException to the caller.
		Pattern pattern = Pattern.compile(namePattern);
		Map fields = new HashMap();

		for (int i = 0; i < actionResult.length; i++) {
			Iterator iter = actionResult[i].entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String aName = (String) entry.getKey();
				traceDebug("   " + aName + " -> [" + entry.getValue() + "]",
						false);
				if (pattern.matcher(aName).matches()) {
					traceDebug(" * " + aName + " extracted as "
							+ entry.getValue().getClass().getName());
					// When the same name appears in several result maps, the value from the later
					// map replaces the earlier one.
					fields.put(aName, entry.getValue());
				}
			}
		}
		return (fields);
	}

	//
	// User Interface Helpers
	//

	/**
	 * Default title part of the messages.
	 */
	protected void setMessageDefaultTitleID(String titleID) {
		traceEntry("-> " + getCurrentMethodName() + "  to " + titleID);
		_messageDefaultTitleID = titleID;
	}

	/**
	 * Generic message to be displayed.
	 * 
	 * @param messageID
	 *            that needs to be displayed.
	 * @param args
	 *            to be included as part of the message if any.
	 */
	protected void showGeneralMessage(String messageID, Object[] args) {
		showGeneralMessage(_messageDefaultTitleID, messageID, args);
	}

	/**
	 * Generic message to be displayed.
	 * 
	 * @param titleID
	 *            of the message dialog.
	 * @param messageID
	 *            that needs to be displayed.
	 * @param args
	 *            to be included as part of the message if any.
	 */
	protected void showGeneralMessage(String titleID, String messageID,
			Object[] args) {
		String title = getPanelTitle(titleID);
		String message = getCompositeMessageID(messageID, args);

		traceEntry("-> " + getCurrentMethodName() + " (" + messageID + ") "
				+ message + " for [" + titleID + "]");

		// Any progress or busy dialog is closed before the modal message appears, with a 3-second
		// wait if a progress dialog was showing. The same applies in the other show methods.
		endReportingActivity(3);
		try {
			_guiProxy.showGeneralMsg(title, message, "ESFWSFI");
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
		}
	}

	/**
	 * This is a generic confirmation message to be displayed. If the user
	 * selects the continue button <b>true</b> is returned. This method is
	 * typically used if a user to enter a 'yes' or 'no' response.
	 * 
	 * @param messageID
	 *            to be displayed in the confirm message dialog.
	 * @param args
	 *            to be included as part of the message if any.
	 * @return <b>true</b> if the 'continue' button is chosen.
	 */
	protected boolean showConfirmMessage(String messageID, Object[] args) {
		return (showConfirmMessage(_messageDefaultTitleID, messageID, args));
	}

	/**
	 * This is a generic confirmation message to be displayed. If the user
	 * selects the continue button <b>true</b> is returned. This method is
	 * typically used if a user to enter a 'yes' or 'no' response.
	 * 
	 * @param titleID
	 *            of the message dialog.
	 * @param messageID
	 *            to be displayed in the confirm message dialog.
	 * @param args
	 *            to be included as part of the message if any.
	 * @return <b>true</b> if the 'continue' button is chosen.
	 */
	protected boolean showConfirmMessage(String titleID, String messageID,
			Object[] args) {
		String title = getPanelTitle(titleID);
		String message = getCompositeMessageID(messageID, args);
		traceEntry("-> " + getCurrentMethodName() + " (" + messageID + ") "
				+ message + " for [" + titleID + "]");

		endReportingActivity(3);
		try {
			return (_guiProxy.showConfirmMsg(title, message, "ESFWSFI"));
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
			return (false);
		}
	}

	/**
	 * Generic error message to be displayed.
	 * 
	 * @param messageID
	 *            that needs to be displayed.
	 * @param args
	 *            to be included as part of the message if any.
	 * @param exit
	 *            Indicates if the installation has to be aborted.
	 */
	protected void showErrorMessage(String messageID, Object[] args,
			boolean exit) {
		String title = getPanelTitle(_messageDefaultTitleID);
		String message = getCompositeMessageID(messageID, args);
		traceEntry("-> " + getCurrentMethodName() + " (" + messageID + ") "
				+ message);

		endReportingActivity(3);
		try {
			_guiProxy.showErrorMsg(title, message, "ESFWSFI", exit);
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
		}
	}

	/**
	 * This displays the given message and prompts to enter the information
	 * requested. If a selection is made then the user input for the fields is
	 * returned in the given map.
	 * 
	 * @param messageID
	 *            to be displayed in the confirm message dialog.
	 * @param args
	 *            to be included as part of the message if any.
	 * @param parameters
	 *            whose value is to be prompted for.
	 * @param fields
	 *            receives the entered value for each parameter.
	 * @return <b>true</b> if the 'ok' button is chosen.
	 */
	protected boolean showInputDialog(String messageID, Object[] args,
			String[] parameters, Map fields) {
		traceEntry("-> " + getCurrentMethodName() + " for " + messageID);

		endReportingActivity(3);
		String title = getPanelTitle(_messageDefaultTitleID);
		String message = getCompositeMessageID(messageID, args);

		try {
			String messages[] = new String[parameters.length];
			for (int i = 0; i < parameters.length; i++)
				messages[i] = getCompositeMessageID(parameters[i], null);
			// A null result means the dialog was cancelled, and fields is left untouched.
			String values[] = _guiProxy.showInputDlg(title, message, messages,
					"ESFWSFI");
			if (values == null)
				return (false);

			// Values are matched to parameters by position, so the dialog must return at least as
			// many values as there were parameters.
			for (int i = 0; i < parameters.length; i++) {
				fields.put(parameters[i], values[i]);
				traceDebug(" [" + parameters[i] + "] -> [" + values[i] + "]",
						false);
			}
			return (true);
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
			return (false);
		}
	}

	/**
	 * Requests the user that an action needs to be performed by displaying a
	 * message.
	 * 
	 * @param messageID
	 *            pointing to the actual message to be shown.
	 * @param args
	 *            to be included as part of the message if any.
	 * @return <b>true</b> if the 'ok' button is selected otherwise <b>false</b>
	 */
	protected boolean showRequestActionMessage(String messageID, Object[] args) {
		return (showRequestActionMessage(_messageDefaultTitleID, messageID,
				args));
	}

	/**
	 * Requests the user that an action needs to be performed by displaying a
	 * message.
	 * 
	 * @param titleID
	 *            of the message dialog.
	 * @param messageID
	 *            pointing to the actual message to be shown.
	 * @param args
	 *            to be included as part of the message if any.
	 * @return <b>true</b> if the 'ok' button is selected otherwise <b>false</b>
	 */
	protected boolean showRequestActionMessage(String titleID,
			String messageID, Object[] args) {
		String messageToDisplay = getCompositeMessageID(messageID, args);
		traceEntry("-> " + getCurrentMethodName() + " (" + messageID + ") "
				+ messageToDisplay + " for [" + titleID + "]");

		endReportingActivity(3);
		Map map = new HashMap();
		map.put("action_pCaption", getPanelTitle(titleID));
		map.put("action2_msg", messageToDisplay);
		// The panel is given no options and a single Continue button, so the only positive answer
		// is "button1".
		map.put("action2_option", new String[] { /* empty option */});
		String buttonLabel = getCompositeMessageID("Continue", null);
		map.put("action2_button", new String[] { buttonLabel });

		try {
			Map returnValues = _guiProxy.displayPanel("action2", map, null);
			traceDebug("Response: " + returnValues);

			// Since there is only one button
			return (((String) returnValues.get("action2_button"))
					.equalsIgnoreCase("button1"));
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
			return (false);
		}
	}

	/**
	 * Initiates a new reporting activity.
	 * 
	 * @param activity
	 *            this needs to be reported to the user.
	 * @param args
	 *            to be included as part of the message if any.
	 * @param title
	 *            passed on when a progress dialog is updated.
	 * @param forceProgressDialog
	 *            indicates whether to show a busy dialog when no progress
	 *            dialog has been shown before; otherwise an active busy dialog
	 *            is removed.
	 */
	protected void reportActivity(String activity, Object[] args,
			String title, boolean forceProgressDialog) {
		traceEntry("-> " + getCurrentMethodName() + " (" + activity
				+ ")  show: " + forceProgressDialog + " [Progress shown Now: "
				+ _progressDialogShownNow + "  Before: "
				+ _progressDialogShownBefore + "]");

		// Once a progress dialog has been shown, later activities always update it, and
		// forceProgressDialog is ignored.
		if (_progressDialogShownBefore) {
			updateProgressDialog(activity, args, title);
		} else if (forceProgressDialog) {
			// Without a previous progress dialog, forcing replaces any current busy dialog with a
			// new one that shows this activity.
			if (_busyDialogShown)
				hideBusyActivityDialog();
			showBusyActivityDialog(null, activity, args);
		} else if (_busyDialogShown) {
			// Check for the active Busy dialog and remove it, if present
			hideBusyActivityDialog();
		}
	}

	/**
	 * Indicates whether an activity is being reported by means of a progress or
	 * busy dialog.
	 * 
	 * @return <b>true</b> if either the busy or progress dialog has been
	 *         requested.
	 */
	protected boolean isActivityBeingReported() {
		traceEntry("-> " + getCurrentMethodName() + "   Busy Dialog: "
				+ _busyDialogShown + "   Progress Dialog: "
				+ _progressDialogShownNow);
		// _progressDialogShownNow is used here rather than the "before" flag, so a finished
		// progress dialog no longer counts as active.
		return (_busyDialogShown || _progressDialogShownNow);
	}

	/**
	 * Ends the current activity. If a progress dialog is shown, it is ended.
	 * Otherwise the busy dialog is terminated.
	 * 
	 * @param waitSeconds
	 *            for the user to read the message.
	 */
	protected void endReportingActivity(int waitSeconds) {
		traceEntry("-> " + getCurrentMethodName() + " " + waitSeconds
				+ " second(s)");
		// Only _progressDialogShownNow is cleared. _progressDialogShownBefore stays set, so
		// reportActivity keeps routing to updateProgressDialog.
		if (_progressDialogShownNow) {
			endProgressDialog(waitSeconds);
			_progressDialogShownNow = false;
		} else if (_busyDialogShown) {
			hideBusyActivityDialog();
		}
	}

	/**
	 * Displays a busy dialog and updates the activity passed.
	 * 
	 * @param title
	 *            the title to be associated with the dialog.
	 * @param activity
	 *            is the current activity being performed.
	 */
	protected void showBusyActivityDialog(String title, String activity,
			Object[] args) {
		if (title == null)
			title = _messageDefaultTitleID;
		String message = getCompositeMessageID(activity, args);
		traceEntry("-> " + getCurrentMethodName() + " (" + activity + ") "
				+ message + " [Dialog already shown: " + _busyDialogShown + "]");

		// At most one busy dialog is open at a time. An existing one is ended before the new one
		// starts.
		if (_busyDialogShown)
			hideBusyActivityDialog();
		try {
			_guiProxy.startBusyDlg(title, message, /* icon */null);
			// The flag is set only after startBusyDlg succeeds, so a display failure leaves it
			// false and no end call is made later.
			_busyDialogShown = true;
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
		}
	}

	/**
	 * Removes the busy dialog if shown.
	 */
	protected void hideBusyActivityDialog() {
		traceEntry("-> " + getCurrentMethodName() + " busyDialogShown: "
				+ _busyDialogShown);

		if (!_busyDialogShown)
			return;
		try {
			_guiProxy.endBusyDlg(null);
			// The flag stays true if endBusyDlg fails, so a later call will try to end the dialog
			// again.
			_busyDialogShown = false;
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
		}
	}

	/**
	 * Performs the action given with a busy dialog.
	 */
	protected boolean performActionWithBusyDialog(String dialogTitle,
			String dialogMessage, Object[] messageArgs, Action action) {
		traceEntry("-> " + getCurrentMethodName() + "  " + dialogMessage
				+ " for [" + dialogTitle + "]");
		try {
			// The busy dialog is forced on unless a progress dialog has been shown before, in
			// which case that dialog is updated instead. dialogTitle is used only for tracing.
			reportActivity(dialogMessage, messageArgs, null, true);
			return (action.perform());
		} catch (Exception e) {
			traceForce("Exception: " + getStackBacktrace(e));
			return (false);
		} finally {
			// The busy dialog is always removed after the action, whether it succeeded, failed or
			// threw.
			hideBusyActivityDialog();
		}
	}

	
	//
	// Utility to show progress of GUI command on GUI (for those that support progress dialog)
	//
	// Progress Dialog must be initiated via startProgressDialog();
	//   and ended when wrapping up the command via endProgressDialog()
	// It can be updated via calling updateProgressDialog()
	//
	// ** If a method calls other methods that in turn use the Progress Dialog,
	//        it can call allowUpdateProgressDialogToShowDialogIfShownBefore()
	//        with "false" to keep them from re-showing the dialog.
	// ** To let the progress dialog be re-shown by updateProgressDialog(),
	//        call allowUpdateProgressDialogToShowDialogIfShownBefore() with "true".
	// ** Marked Progress Entries: With a call to updateProgressDialog() that passes
	//        the same mark as the previous call, the last progress entry is replaced.
	//    This allows a new message to update the entry with the same mark
	//        to give the feel of that entry being updated.
	//
	
	// Set the default title used by this and subsequent calls to startProgressDialog()
	protected void setProgressDialogTitle(String waitMessageID, Object[] messageValues)
	{
		_progressDialogDefaultTitleID = getCompositeMessageID(waitMessageID, messageValues);
		traceEntry("-> " + getCurrentMethodName() + "  " + _progressDialogDefaultTitleID);
	}


	// Initiate a new progress dialog box
	protected boolean startProgressDialog(
				String title, String messageID, Object[] messageValues, long completionTime,
				boolean keepExistingMessages
			)
	{
		// A null title falls back first to the progress default and then to the message default. A
		// non-null title becomes the new default for later re-shows.
		if (title == null) {
			title = _progressDialogDefaultTitleID;
			if (title == null) {
				title = _messageDefaultTitleID;
			}
		} else {
			_progressDialogDefaultTitleID = title;
		}
		String messageBody = getCompositeMessageID(messageID, messageValues);
		traceEntry("-> " + getCurrentMethodName() + " (" + messageID + ") " + messageBody);
		
		// Keeping existing messages is used when re-showing, so the earlier history reappears in
		// the new dialog.
		if (!keepExistingMessages) {
			traceDebug("Clearing Progress Report Entries: " + _progressEntries.size());
			_progressEntries.clear();
		}
		_progressEntries.add(messageBody);
		String[] reports = (String[]) _progressEntries.toArray(new String[0]);
		try {
			_guiProxy.startProgressDlg(title, reports, "mmprgd", completionTime);
			// Times are kept in whole seconds. Every progress calculation here relies on this same
			// unit.
			_progressStartTime = System.currentTimeMillis()/1000;
			_progressTotalCompletionTime = completionTime;
			_progressDialogShownBefore = true;
			_progressDialogShownNow = true;
			_progressDialogToShowIfShownBefore = true;
			_progressLastUpdateTime = _progressStartTime;
			
			return true;
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
			return false;
		}
	} // startProgressDialog()

	// Allow adjustment to remaining completion time specified on startProgressDialog()
	//   or a previous call to this method.
	// The value specified should be the remaining completion time in seconds, not the
	//    total completion time; i.e., as if the progress dialog box is started now.
	// The total completion time is calculated relative to the original start time.
	protected void setRemainingCompletionTime(long remainingCompletionTime)
	{
		long secondsNow = System.currentTimeMillis()/1000;
		long secondsPassed = secondsNow - _progressStartTime;
		traceEntry("-> " + getCurrentMethodName() + " (" + remainingCompletionTime +
							") after " + secondsPassed + " seconds passed)");
		long originalTime = _progressTotalCompletionTime;
		// The total is rebased on the original start time. Example: started 40 seconds ago with
		// 100 seconds remaining gives a new total of 140, and the trace logs "+40" if the old
		// total was 100.
		_progressTotalCompletionTime = secondsPassed + remainingCompletionTime;
		long diff = _progressTotalCompletionTime-originalTime;
		traceDebug("Estimated total completion time is computed as " +
						_progressTotalCompletionTime + " seconds: " +
						"changed from " + originalTime + " adjusted by " +
						(diff >= 0 ? "+" : "-") + Math.abs(diff) + " second(s)");
	} // setRemainingCompletionTime()
	
	// Specify whether updateProgressDialog() may re-show a progress dialog
	//   that was shown before but is not shown now.
	protected void allowUpdateProgressDialogToShowDialogIfShownBefore(boolean allowDisplayWhenReshow)
	{
		traceEntry("-> " + getCurrentMethodName() + " allow: " + allowDisplayWhenReshow);
		_progressDialogToShowIfShownBefore = allowDisplayWhenReshow;
	} // allowUpdateProgressDialogToShowDialogIfShownBefore()
	
	// Add/append a message to the progress report section.
	//  & re-show progress dialog if allowed and was shown before
	//  & only update GUI with it if it is currently shown
	// If cleanupPrevious is true, the last progress report entry is removed first.
	// A message equal to the last entry is ignored.
	protected boolean updateProgressDialog(
				String messageID, Object[] messageValues, boolean cleanupPrevious
			)
	{
		String messageBody = getCompositeMessageID(messageID, messageValues);
		traceEntry("-> " + getCurrentMethodName() + " (" + messageID + ") " + messageBody +
								" [Shown Now: " + _progressDialogShownNow +
								"   Before: " + _progressDialogShownBefore +
								"   Re-show: " + _progressDialogToShowIfShownBefore + "]");
		// Does nothing if no dialog was ever started, and reports success so callers need not
		// check whether progress display is in use.
		if (!_progressDialogShownBefore) {
			return true;
		}  // (no Progress Dialog was started)
		if (!_progressDialogShownNow && _progressDialogToShowIfShownBefore) {
			long secondsPassed = System.currentTimeMillis()/1000 - _progressStartTime;
			long secondsRemaining = _progressTotalCompletionTime - secondsPassed;
			traceDebug("Re-show Progress Dialog after " + secondsPassed);
			// Re-showing starts a fresh dialog with only the remaining time, keeping the existing
			// entries. Example: a total of 120 seconds with 50 already passed re-shows with 70
			// seconds. startProgressDialog then resets the start time to now.
			return startProgressDialog(null, messageID, messageValues, secondsRemaining, true);
		}
		if (cleanupPrevious && !_progressEntries.isEmpty()) {
			traceDebug("Progress Entry: Removing the last entry [" +
								 _progressEntries.getLast() + "]  marked as " +
								 _progressLastEntryMarker);
			_progressEntries.removeLast();
		}
		// The duplicate check runs after the optional removal. If the replaced entry sat on top of
		// an identical message, that message stays and the new one is dropped.
		if (!_progressEntries.isEmpty() && messageBody.equals(_progressEntries.getLast())) {
			traceDebug("Progress Entry: Ignoring Duplicate " +
								 "[" + (_progressEntries.size()-1) + "] " + messageBody);
			return true;
		} else {
			_progressEntries.add(messageBody);
			traceDebug("Progress Entry: Adding " +
							"[" + (_progressEntries.size()-1) + "] " + messageBody);
		} // duplicate
		
		// Not shown now: keep the entry without updating the screen
		if (!_progressDialogShownNow) {
			traceDebug("Progress Dialog is NOT currently shown [Re-Show: " +
				  			_progressDialogToShowIfShownBefore + "]");
			return true;
		}
		
		String[] reports = (String[]) _progressEntries.toArray(new String[0]);
		long currentTime = System.currentTimeMillis()/1000;
		// Throttles screen updates so each progress message stays visible at least 3 seconds.
		// Example: last update at second 10 and now at second 11 gives a sleep of 2 seconds before
		// the dialog is redrawn.
		long sleepTime = _progressLastUpdateTime + 3 - currentTime;
		traceDebug("  Now (relative to start): " + (currentTime-_progressStartTime) +
						"   Last update at: " + (_progressLastUpdateTime-_progressStartTime));
		if (sleepTime > 0) {
			// until the previous Progress Message is shown for minimum duration
			traceDebug("Waiting " + sleepTime + " second(s)" +
									" before updating Progress Dialog");
			sleep((int) sleepTime);
		}
		try {
			_guiProxy.updateProgressDlg(reports, "mmprgd", _progressTotalCompletionTime);
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
			return false;
		}
		// Records the time taken before the sleep, so the next 3-second window is measured from
		// that earlier moment and not from when the redraw happened.
		_progressLastUpdateTime = currentTime;
		return true;
	} // updateProgressDialog()
	
	// Same as above; the last entry is replaced when it carries the same marker.
	protected boolean updateProgressDialog(
				String messageID, Object[] messageValues, String progressLastEntryMarker
			)
	{
		// Replacement happens only when a non-null marker equals the marker of the previous call.
		// A null marker never replaces and clears the stored marker, so the next marked call
		// always appends.
		boolean cleanupPrevious = (progressLastEntryMarker != null) &&
		 												 progressLastEntryMarker.equals(_progressLastEntryMarker);
		_progressLastEntryMarker = progressLastEntryMarker;
		return updateProgressDialog(messageID, messageValues, cleanupPrevious);
	}  // updateProgressDialog()
	
	// Hold display for at least the minimum duration since the last message was shown
	//   before ending the dialog box.
	protected boolean endProgressDialog(int minimumHoldDuration)
	{
		traceEntry("-> " + getCurrentMethodName() +	" " + minimumHoldDuration + " second(s)");
		if (!_progressDialogShownNow) {
			return true;
		} // not shown
		
		long currentTime = System.currentTimeMillis()/1000;
		long lastDisplayDuration = currentTime - _progressLastUpdateTime;
		// Waits out the rest of the minimum hold. Example: a hold of 5 with the last update 2
		// seconds ago sleeps 3 seconds. currentTime is not refreshed afterwards, so the closing
		// message reports the seconds passed as of before this sleep.
		if (lastDisplayDuration < minimumHoldDuration) {
			// until the last Progress Message is shown for minimum duration
			sleep((int) (minimumHoldDuration-lastDisplayDuration));
		}
		
		try {
			long secondsPassed = currentTime - _progressStartTime;
			// The closing message goes through updateProgressDialog, which may itself sleep up to
			// 3 seconds for throttling. The closing entry is then popped off again, so later
			// dialogs that keep existing messages do not inherit it.
			updateProgressDialog("Progress Dialog Closing",
														new String[] {
																Integer.toString(3),
																Long.toString(secondsPassed)
														},
														false);
			sleep(3);
			_guiProxy.endProgressDlg("mmprgd");
			traceForce("Progress Record(s): " + _progressEntries.size());
			showContent(_progressEntries, 3);
			// Remove the closing record from the progress entries
			if (!_progressEntries.isEmpty()) {
				_progressEntries.removeLast();
			}
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
			return false;
		}
		return true;
	} // endProgressDialog()
	
	
	//
	// Ask user to open VT for OS partition with specified id and report the outcome
	//
	boolean askUserToOpenVirtualTerminalForPartitionAndWait(String partitionID)
	{
		traceEntry("-> " + getCurrentMethodName() + " for " + partitionID);
		String vtMessage = getCompositeMessageID("VT Message", new String[]{partitionID});
		Map params = new HashMap();
		params.put("action2_title", getPanelTitle("ESFWSFI.title.VT"));
		params.put("action2_msg", vtMessage);
		params.put("action2_option", new String[]{});  // no pre-selections
		// Offer only "success"/button1 or "failure"/button2
		String button1 = getCompositeMessageID("Success", null);
		String button2 = getCompositeMessageID("Failure", null);
		params.put("action2_button", new String[]{button1, button2});
		try {
			Map result = _guiProxy.displayPanel("action2", params, null);
			traceDebug("Response: " + result);
			// Any answer other than "button1", including the second button, counts as failure.
			return ((String)result.get("action2_button")).equalsIgnoreCase("button1");
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
			return false;
		}
	} // askUserToOpenVirtualTerminalForPartitionAndWait()
	
	
	//
	// Get from the messages map the title for the specified panel
	//
	protected String getPanelTitle(String messageID)
	{
		// Expects the entry to exist and to hold at least two elements. A missing key fails with a
		// NullPointerException rather than falling back.
		String[] entry = (String[]) _messagesMap.get(messageID);
		String panelTitle = entry[1];
		return panelTitle;
	}/* getPanelTitle() */
	
	/**
	 * Builds "text^v0|v1|..." from the entry's second element. With no values the result is the
	 * plain text. Example: values {"A","B"} give "text^A|B". An unknown ID yields a readable
	 * "Message Not found" string instead of null.
	 */
	protected String getCompositeMessageID(String MessageID, Object[] MessageValues)
	{
		String[] entry = getResourceBundleKeyEntry(MessageID);
		if (entry == null) {
			return "Message Not found for [" + MessageID + "] by " + getCurrentMethodName();
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append(entry[1]);
			if (MessageValues != null && MessageValues.length != 0) {
				sb.append("^");
				sb.append(MessageValues[0]);
				for (int i = 1; i < MessageValues.length; i++) {
					sb.append("|");
					sb.append(MessageValues[i]);
				}
			}
			return sb.toString();
		}
	}/* getCompositeMessageID() */
	
	protected String[] getResourceBundleKeyEntry(String key)
	{
		String[] entry = (String[]) _messagesMap.get(key);
		// Only three-element entries count as valid. Any other length is treated as not found.
		if (entry == null || entry.length != 3)
			return null;
		else
			return entry;
	}/* getResourceBundleKeyEntry() */

	protected static String getMessageFromResourceBundle(
																			String key, String defaultMessage
																		)
	{
		try {
			// Loads the bundle lazily once and caches it in a static field. Any lookup failure is
			// traced and the default is returned.
			if (MessagesResourceBundle == null) {
				MessagesResourceBundle =
					ResourceBundle.getBundle("com.ibm.esshmc.common.MMTextResource");
			}
			if (MessagesResourceBundle == null) {
				return defaultMessage;
			} else {
				return MessagesResourceBundle.getString(key);
			}
		} catch (MissingResourceException e) {
			Trace.trace("ESFWSFID", e.getMessage());
		} catch (Exception e) {
			Trace.trace("ESFWSFID", e.getMessage());
		}
		return defaultMessage;
	}/* getMessageFromResourceBundle() */

	// Get bean's value
	protected String getFromMap(Map entry, String key, String defaultValue)
	{
		String value = defaultValue;
		try {
			value = (String) entry.get(key);
		} catch (Exception e) {
		}
		if (value == null)
			return defaultValue;
		else
			return value;
	}/* getFromMap() */

	// Get bean's value
	protected int getFromRmcMap(Map entry, String key, int defaultValue) {
		int value = defaultValue;
		try {
			// A missing key, a null value or a value of another type all leave the default in
			// place, because the exception is swallowed.
			value = ((CtInt32) entry.get(key)).getData();
		} catch (Exception e) {
		}
		return value;
	}/* getFromRmcMap() */
	
	//
	// Function to handle tracing based on esshmc Trace utility
	// Assume to call methods that require no exception handling or outcome verification
	//
	
	protected void traceEntry(String message) {
		if (1 <= Trace.LEVEL) {
			callTrace("ESFWSFIT", message);
		}
	}  /* traceEntry() */

	protected void traceForce(String message) {
		callTrace("ESFWSFIF", message);
	}  /* traceForce() */
	
	protected void traceForce(String message, boolean includeLine) {
		callTrace("ESFWSFIF", message, includeLine ? 3 : 0, 3);
	}  /* traceForce() */
	
	protected void traceDebug(String message) {
		callTrace("ESFWSFID", message);
	}  /* traceDebug() */
	
	protected void traceDebug(String message, boolean includeLine) {
		callTrace("ESFWSFID", message, includeLine ? 3 : 0, 3);
	} /* traceDebug() */

	protected void traceException(Exception e, boolean dumpStack, String prefix) {
		if (prefix == null) {
			prefix = "";  // null to get nothing
		}
		callTrace("ESFWSFID", prefix + "Exception: " +
								(dumpStack ? getStackBacktrace(e) : e.getMessage()));
	}  /* traceException() */
	
	protected void callTrace(String tag, String message) {
		// Note the argument order: here atLine and lines are both 3, while getCurrentSourceLine
		// takes the frame count first.
		callTrace(tag, message, 3, 3);
	}  /* callTrace() */
	
	protected void callTrace(String tag, String message, int atLine, int lines) {
		if (atLine > 0) {
			message += " (" + getCurrentSourceLine(lines, atLine) + ")";
		}
		Trace.trace(tag, message);
		// When this flag is set, output goes only to the shared Trace utility and the private
		// trace file is skipped.
		if (UseEssHmcTraceUtility) { return; }
		if (TraceFileName != null && TraceFileName.length() > 0) {
			if (_traceOutput == null) {
				try {
					File traceFile = new File(TraceFileName);
					
					// keep the previous trace file once it grows too large
					if (traceFile.exists() &&
							traceFile.length() >= 1000000L) {
						String oldTraceFileName =
								new StringBuffer().append(TraceFileName).append(".last").toString();
						if (!traceFile.renameTo(new File(oldTraceFileName))) {
							Trace.trace("ESFWSFIF", "Failed to rename " + TraceFileName + " to " +
																oldTraceFileName);
							traceFile.delete();
						}
					}
					FileWriter fileWriter =
							new FileWriter(traceFile, true);
					_traceOutput = new PrintWriter(fileWriter);
					_traceOutput.println("Appended at " + new Date() + "\n");
					// Makes the file writable by any user so that other processes running as
					// different users can append to it later.
					executeCommand("/bin/chmod 666 " + TraceFileName, false);
					System.out.println("Trace is written to " + TraceFileName);
					Trace.trace("ESFWSFID", "Trace is written to " + TraceFileName);
				} catch (Exception e) {
					System.out.println("Exception: " + getStackBacktrace(e));
					Trace.trace("ESFWSFID", "Exception: " + getStackBacktrace(e));
				}
			}
			// If opening the file failed, _traceOutput stays null and the open is retried on the
			// next trace call.
			if (_traceOutput != null) {
				_traceOutput.println(_traceTimeStampFormat.format(new Date()) + " " + message);
				_traceOutput.flush();
				// leave _traceOutput open for subsequent traces
			}
		} // trace file name set
	} /* callTrace() */

	protected String getStackBacktrace(Exception e) {
		CharArrayWriter caw = new CharArrayWriter();
		e.printStackTrace(new PrintWriter(caw));
		return caw.toString();
	}
	
	/**
	 * Skips this method's own frame, then reports up to `steps` caller frames starting at
	 * `atLine`. Frames beyond the stack end are silently omitted.
	 */
	protected String getCurrentSourceLine(int atLine, int steps) {
		StackTraceElement[] elements = (new Exception()).getStackTrace();
		atLine++;
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<steps; i++) {
			if (atLine < elements.length) {
				StackTraceElement e = elements[atLine];
				if (i == 0) {
					sb.append("at line ");
				} else {
					sb.append("; called at ");
				}
				sb.append(e.getLineNumber()).append(" in ").append(e.getMethodName());
			}
			atLine++;
		}
		return sb.toString();
	}
	
	protected String getCurrentMethodName() {
		// Frame 1 is the caller of this method. The result therefore names whoever invoked
		// getCurrentMethodName.
		return (new Exception()).getStackTrace()[1].getMethodName();
	}

	//
	// MISC Functions based on UI support
	//
	private void showStorageFacilityPartitions(RMCResourceServiceDataBean sfbean)
	{
		traceEntry("-> " + getCurrentMethodName());
		String sfid = StorageFacilityManager.getStorageFacilityMTMS(sfbean);
		Collection partitions = findAllResources(
				"IBM.EssStorageFacilityPartition", "storageFacilityMTMS==\"" + sfid + "\"");
		int partitionNo = 0;
		Iterator listIterator = partitions.iterator();
		while (listIterator.hasNext()) {
			RMCResourceServiceDataBean pbean = (RMCResourceServiceDataBean) listIterator.next();
			partitionNo++;
			int osInstalled = getOsInstalledState(pbean);
			traceDebug(" [" + partitionNo + "] " +
									StorageFacilityManager.getLparName(pbean) + "  " +
									osInstalled + "  " +
									getPartitionState(pbean), false);
		}
	} // showStorageFacilityPartitions()
	
	protected void showContent(List thelist, int indent) {
		String fullIndent = "                                        "; // blanks of length 40
		// Uses the 40-blank prefix for small indents and builds longer ones with repeatString.
		if (indent <= fullIndent.length()) {
			fullIndent = fullIndent.substring(0, indent);
		} else {
			fullIndent = repeatString(" ", indent);
		}
		int i = 0;
		Iterator listIterator = thelist.iterator();
		while (listIterator.hasNext()) {
			traceDebug(fullIndent + "[" + i + "] " + listIterator.next(), false);
			i++;
		}
	}
	
	// Repeat the pattern count times by binary doubling
	protected String repeatString(String pattern, int count)
	{
		StringBuffer res = new StringBuffer();
		StringBuffer rep= new StringBuffer(pattern);
		// Handles one bit of count per round while rep doubles. Example: count 5 (binary 101)
		// appends rep of length 1, then rep of length 4, giving 5 copies. A negative count never
		// reaches 0 and loops forever.
		while (count != 0) {
			if ((count & 1) != 0) {
				res.append(rep);
			}
			rep.append(rep);
			count >>= 1;
		}
		return res.toString();
	}
	
	//
	// For viewing/generating the messages file (with complete details)
	//
	public static void main(String[] args)
	{
		boolean createMessages = false;
		String messagesFileName = "/tmp/isf-messages.properties";
		// With no arguments the default action is to write the messages file to /tmp.
		if (args.length == 0) { createMessages = true; }
		for (int i=0; i<args.length; i++) {
			String optionSpecified = args[i].toString();
			if (optionSpecified.startsWith("--mess")) {
				TraceFileName = ""; // disable trace into file
				createMessages = true;
				// optionally followed with output messages file name
				i++;
				if (i < args.length) { messagesFileName = args[i]; }
			} else if (optionSpecified.startsWith("--ver")) {
				TraceFileName = ""; // disable trace into file
				System.out.println(
						"Storage Facility Installer [Version  CMVC: 153365  Updated: 2005/08/11 (001) by devuser]");
				System.out.println(RUNTIME_SETTING);
				String messagesVersion = getMessageFromResourceBundle(
																"ESFWSFI.version.lastUpdateOn", "<none>");
				String javaVersion = getMessageFromResourceBundle(
																"ESFWSFI.version.javaSource", "<none>");
				String messagesCount = getMessageFromResourceBundle(
																"ESFWSFI.version.messagesCount", "<none>");
				System.out.println("Messages Resource Bundle Version: " + messagesVersion);
				System.out.println("    Base Java Source Version: " + javaVersion);
				System.out.println("    Number of messages: " + messagesCount);
			} else if (optionSpecified.startsWith("--")) {
				System.out.println("Unknown option [" + optionSpecified + "]");
				System.exit(1);
			}
		}
		if (createMessages) {
			createMessagesFile(messagesFileName);
		}
	}  // main()
	
	protected static void createMessagesFile(String messagesFileName)
	{
		System.out.println(
				"Storage Facility Installer [Version  CMVC: 153365  Updated: 2005/08/11 (001) by devuser]");
		Properties properties = new Properties();
		String[][] messages = MessagesTable;
		for (int i = 0; i < messages.length; i++) {
			String[] item = messages[i];
			if (item.length != 3) {
				System.out.println("Malformed MessagesTable entry at " + i);
				continue;
			}
			String messageValue = item[2];
			// special
			if (item[1].equals("ESFWSFI.version.messagesCount")) {
				messageValue = Integer.toString(messages.length);
			} else if (!item[1].matches("\\w+\\..*")) {
				
				// combine the message key and body into one entry
				messageValue = composeMessageBodyInResourceBundle(item[1], item[2]);
			}
			
			//
			// check duplicates
			//
			String existingEntry = properties.getProperty(item[1]);
			if (existingEntry != null) {
				System.out.println("*** Duplicate key [" + item[1] + "] for [" + item[0] + "]\n" +
								 					 "    Existing message is [" + existingEntry + "]");
			}
			properties.setProperty(item[1], messageValue);
		}

		try {
			// Properties collapse repeated keys, so a smaller size means a later entry overwrote
			// an earlier one. Malformed rows skipped above also lower the count.
			if (properties.size() != messages.length) {
				System.out.println("*** Duplicate keys may exist: actual entry count " +
							properties.size() + " is less than " + messages.length);
			}
			System.out.println(
					"Messages (count: " +properties.size() + ") are written to " + messagesFileName);
			OutputStream out = new FileOutputStream(messagesFileName);
			properties.store(out, "Storage Faclility Installer");
			out.close();
		} catch (IOException e) {
			e.printStackTrace(System.out);
		}
	} // createMessagesFile()
	

	public static String composeMessageBodyInResourceBundle(
																	String messageVariant, String messageBody
																)
	{
		// Needs a key of at least two characters, or substring throws.
		return messageVariant.substring(2) + "  " + messageBody;
	} // composeMessageBodyInResourceBundle()
	
	
	//
	// Accessors
	//
	protected StorageFacilityManager getStorageFacilityManager()
	{
		return _sfm;
	}
	
	protected void setGUIProxy(GUIProxy guiProxy)
	{
		_guiProxy = guiProxy;
	}
}

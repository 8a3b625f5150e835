package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;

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

    private static final String TouchFileName4BypassQuiesceResumeLpar = "/tmp/bypassHDrebuildQR";
    // touch file that requests bypassing the Quiesce/Resume of the LPAR
    // during Rebuild Hard Drive

    private static final String TouchFileName4IgnoreCopyFirmwareFilesError = "/tmp/ignoreCopyFirmwareError";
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

    private static boolean MonitorProblemsDuringFieldInstall;
    // true if we want to monitor the problems reported during Field Install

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
    // Public, static, final, non-null string against which version information
    // is compared

    public static final String VersionInformation;

    /**
     * Not final and has no initializer, so it starts as false until something assigns it. The same
     * holds for the two touch-file flags below. VersionInformation above is a blank final, so it
     * has to be assigned exactly once during class initialization; the compiler rejects the class
     * otherwise.
     */
    private static boolean IsInstallProblemListenerNotFound;

    /**
     * Starts as false and is separate from the touch file path
     * TouchFileName4BypassQuiesceResumeLpar. It reflects whether that file exists only after
     * something assigns it.
     */
    private static boolean TouchFileExists4BypassQuiesceResumeLpar;

    /**
     * Starts as false. It reflects whether the file at TouchFileName4IgnoreCopyFirmwareFilesError
     * exists only once something assigns it.
     */
    private static boolean TouchFileExists4IgnoreCopyFirmwareFilesError;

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

}

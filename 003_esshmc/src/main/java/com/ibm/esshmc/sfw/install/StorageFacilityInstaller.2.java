package com.ibm.esshmc.sfw.install;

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

public class StorageFacilityInstaller
{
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

	public static String MessagesTable[][];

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

	private static final String[] HardwareConfigurationFilePathTemplates;

	private static final char AlternativeCharToAsterisk = '\u005F'; // '_' ie. underscore instead of asterisk
  	public static final String RUNTIME_SETTING;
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

	protected static final String[] SF_STATE_NAMES;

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

	protected static final String[] SFP_STATE_NAMES;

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
	protected static ResourceBundle MessagesResourceBundle;

	private String _messageDefaultTitleID;

	private RMCResourceServiceDataBean _beanStorageFacility;
	private String _storageFacilityMtms;

	private boolean _dataMembersAlreadyInitialized;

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
	
	/**
	 * Static, so shared by every installer instance, like InstallerInstanceCount.
	 */
	private static String MessageSeparator;

	/**
	 * Static, and read and written without synchronization in what is shown.
	 */
	private static int InstallerInstanceCount;

	// output stream (for debug and verbose information)
	private PrintWriter _traceOutput;

	private DateFormat _traceTimeStampFormat;

}

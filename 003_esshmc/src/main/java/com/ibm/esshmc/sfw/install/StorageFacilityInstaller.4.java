package com.ibm.esshmc.sfw.install;
import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.sff.fm.SfmException;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import java.io.File;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This is the StorageFacilityInstaller class. It installs the software on a
 * Storage Facility.
 */
public class StorageFacilityInstaller 
		{
		
	private static String TraceFileName = 
		"/var/esshmc/log/isf.log";
	private static boolean BypassQuiesceResumeLpar = false;

	private static boolean MonitorProblemsDuringFieldInstall;
	private static boolean IsInstallProblemListenerNotFound;
	private static boolean TouchFileExists4BypassQuiesceResumeLpar;
	private static boolean TouchFileExists4IgnoreCopyFirmwareFilesError;

	/** Messages table - each entry must have three elements, the first one
	  * being the key under which the entry is looked up.
	  */
	public static String[][] MessagesTable;

	// Templates for locating a hardware configuration file
	private static final String[] HardwareConfigurationFilePathTemplates;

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
    		+ "    " + "TouchFileName4IgnoreCopyFirmwareFilesError" + ": " + "/tmp/ignoreCopyFirmwareError"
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
    		+ "    " + "TouchFileName4BypassQuiesceResumeLpar" + ": " + "/tmp/bypassHDrebuildQR"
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

	public static final String RUNTIME_SETTING;
	public static String RuntimeSetting;

    /** Class constant with all SFP states as names */
    protected static final String[] SFP_STATE_NAMES;

    // Installer state
    private StorageFacilityManager _sfm;
    private GUIProxy _guiProxy;

    // Progress Dialog management  
    private boolean _busyDialogShown;	
	private long _progressStartTime;
	private boolean _progressDialogShownBefore;
	private boolean _progressDialogShownNow;
	private boolean _progressDialogToShowIfShownBefore;
	private LinkedList _progressEntries;
	private String _progressLastEntryMarker;

	private Map _messagesMap;
	private String _messageDefaultTitleID;
	
	private RMCResourceServiceDataBean _beanStorageFacility;
	private String _storageFacilityMtms;
	private boolean _dataMembersAlreadyInitialized;
	private int _installState;
	private String _serviceLockToken;
	private RMCResourceServiceDataBean _beanSFPartition;

	private int _installationCount;
	private int _installationFailureCount;
	private boolean _activateRequiredIfUnknown;

	// Iterates over the SF partitions whose OS is to be installed
	private Iterator _eachSFPartition_0;

	private Collection _allSFPartitions_1;

	// Partner partition of the partition being installed
	private RMCResourceServiceDataBean _beanSFPartition_1;

	private boolean _isVirtualTerminalOpen;
	private String _lparNameForVirtualTerminal;

	private boolean _lparsActivated;

	private boolean _alreadySetServiceLock;

	private boolean _isDdmCertifyRequested;

	private Map _callHomeInformation;

	private boolean _isHmcCdAlreadyMounted;

	private FieldInstallVerifier _fieldInstallVerifier;
	protected List _problemsReported;

	private static String MessageSeparator;

	// Trace utility
	private static int InstallerInstanceCount;
	private PrintWriter _traceOutput;
	private DateFormat _traceTimeStampFormat;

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

		String touchFileName = "/tmp/bypassHDrebuildQR";
		File touchFile = new File( touchFileName );
		TouchFileExists4BypassQuiesceResumeLpar = touchFile.exists();

		// A touch file can only turn the bypass on; it never clears a bypass already set, and the
		// flag stays on for later instances because it is static.
		BypassQuiesceResumeLpar |= TouchFileExists4BypassQuiesceResumeLpar;

		touchFileName = "/tmp/ignoreCopyFirmwareError";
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
		traceForce( RUNTIME_SETTING );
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

	} // StorageFacilityInstaller

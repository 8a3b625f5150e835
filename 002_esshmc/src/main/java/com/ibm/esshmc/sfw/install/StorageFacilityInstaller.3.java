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
 * all of the interaction with the storage facility manager
 */
public class StorageFacilityInstaller {
    /** The front end proxy that is interfaced to. */
    private GUIProxy _guiProxy;

    /** The storage facility manager used by the installer */
    private StorageFacilityManager _sfm;

    private static String TraceFileName = "/var/esshmc/log/isf.log";
    private static boolean BypassQuiesceResumeLpar = false;
    private static boolean MonitorProblemsDuringFieldInstall;
    private static boolean IsInstallProblemListenerNotFound;
    private static boolean TouchFileNameExists4BypassQuiesceResumeLpar;
    private static final String[] HardwareConfigurationFilePathTemplates;
    protected static final String[] SFP_STATE_NAMES;
    private static String MessageSeparator;
    private static int InstallerInstanceCount;
    private boolean _isDdmCertifyRequested = false;
    private Map _callHomeInformation = null;
    private FieldInstallVerifier _fieldInstallVerifier = null;
    protected List _problemsReported = new LinkedList();

    /** The current state of the storage facility that may change for a given request */
    private int _installState;

    /** The token returned when SF service lock is acquired */
    private String _serviceLockToken = null;

    private Map _messagesMap = new HashMap();
    private String _messageDefaultTitleID = "ESFWSFI.title.general";

    private boolean _busyDialogShown = false;

    private RMCResourceServiceDataBean _beanStorageFacility;
    private String _storageFacilityMtms;
    private RMCResourceServiceDataBean _beanSFPartition = null;
    private int _beanSFPartitionOsInstalledState;
    private int _installationCount = 0;
    private int _installationFailureCount = 0;
    private boolean _activateRequiredIfUnknown = true;
    private Iterator _eachSFPartition_0 = null;
    private Collection _allSFPartitions_1 = null;
    private RMCResourceServiceDataBean _beanSFPartition_1 = null;

    private boolean _isVirtualTerminalOpen = false;
    private String _lparNameForVirtualTerminal = "";

    private boolean _lparsActivated = false;
    private boolean _alreadySetServiceLock = false;

    private boolean _traceIncludeCallers = true;
    private PrintWriter _traceOutput = null;
    /**
     * SimpleDateFormat keeps internal state, so this formatter belongs to a single instance and
     * should not be shared.
     */
    private DateFormat _traceTimeStampFormat = new SimpleDateFormat("MM/dd HH:mm:ss");

    /** Message entries of three strings each, keyed by the first one. */
    public static String[][] MessagesTable;

    /**
     * Lists the compile-time and runtime settings as text.
     */
    public static String ComposeRuntimeSetting() {
        // This needs HardwareConfigurationFilePathTemplates and MessagesTable to be non-null;
        // reading their length throws otherwise.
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
                    + "/tmp/bypassHDrebuildQR"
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

    /** Static display of RuntimeSetting */
    public static String RuntimeSetting;
    public static final String RUNTIME_SETTING;

    /**
     * Create a new StorageFacilityInstaller
     */
    public StorageFacilityInstaller() {
        // Setting test.log.file changes the static TraceFileName for every instance, not just this
        // one.
        String logFileName = System.getProperty("test.log.file");
        if (logFileName != null) {
            System.out.println("System Property (test.log.file) is " + logFileName);
            TraceFileName = logFileName;
            System.out.println("System Property (user.name) is " + System.getProperty("user.name"));
            System.out.println("System Property (user.home) is " + System.getProperty("user.home"));
        }


        // The touch file is checked only at construction; creating or removing it later has no
        // effect on an existing installer.
        File touchFile = new File("/tmp/bypassHDrebuildQR");
        TouchFileNameExists4BypassQuiesceResumeLpar = touchFile.exists();
        // The touch file can only switch the bypass on: once set, the static flag stays true for
        // every later instance, even if the file is removed.
        BypassQuiesceResumeLpar |= TouchFileNameExists4BypassQuiesceResumeLpar;

        // SFP_STATE_NAMES is shared by all instances and rebuilt on each construction. Slots past
        // the five named states read "?", and the array must hold at least five entries or the
        // arraycopy below throws IndexOutOfBoundsException.
        int limit = SFP_STATE_NAMES.length;
        for (int ix = 0; ix < limit; ix++) {
            SFP_STATE_NAMES[ix] = "?";
        }
        String[] names = { "Empty", "Load Complete", "Config Complete", "Ready", "Error" };
        System.arraycopy(names, 0, SFP_STATE_NAMES, 0, 5);

        // This count is static, so it numbers instances across the whole process, not per storage
        // facility.
        InstallerInstanceCount++;
        traceForce("StorageFacilityInstaller [#" + InstallerInstanceCount + "] constructed at " + new Date());
        traceForce("Storage Facility Installer [Version  CMVC: 126367  Updated: 2005/01/18 (001) by jdoe]");

        RuntimeSetting = ComposeRuntimeSetting();
        traceForce(RUNTIME_SETTING);
        traceForce("HMC is"
            + (isHmcInFieldMode() ? " " : " NOT ")
            + "in Field mode)");
        _sfm = new StorageFacilityManager();

        // Entries that do not have exactly three strings are traced and skipped. When two entries
        // share the same first string, the later one replaces the earlier one in the map.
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

            // A null result from the manager is passed on as null, so callers must tell null apart
            // from an empty collection.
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
                // A facility with an empty MTMS is skipped for tracing only; it is still part of
                // the returned collection.
                if (storageFacilityMTMS.length() == 0) {
                    traceForce("MTMS for Storage Facility is empty");
                    continue;
                }

                traceDebug("  installedState -> " + StorageFacilityManager.findStorageFacilityInstallState(storageFacilityMTMS));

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
        traceEntry("-> " + getCurrentMethodName());

        _beanStorageFacility = storageFacility;
        _guiProxy = guiProxy;
        _storageFacilityMtms = StorageFacilityManager.getStorageFacilityMTMS(storageFacility);
        // An empty MTMS fails without any panel shown to the user; only the trace records it.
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
            boolean fieldInstalling = isHmcInFieldMode();
            traceDebug("Field Install: " + fieldInstalling);
            switch (_installState) {

            // State 0 skips discovery in field mode; outside field mode it falls through and is
            // handled like state 1.
            case 0:
                if (fieldInstalling) {
                    break;
                }
                // fall through
            case 1:
                if (discoverAllocateResources(mutableSF, guiProxy) == 0) {
                    traceDebug("discoverAllocateResources was SUCCESS");
                } else {
                    traceDebug("discoverAllocateResources FAILED");
                    showErrorMessage("Discover failed", new String[] { _storageFacilityMtms }, false);
                    return -1;
                }
                break;
            case 2:
                break;
            // State 3 forces the field install path even when the HMC is not in field mode.
            case 3:
                fieldInstalling = true;
                break;
            // In state 5 the user decides. In field mode a "continue" goes straight to field
            // install without rediscovery.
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
            // Every state not listed, including 4, is rejected with the state number shown to the
            // user.
            default:
                traceDebug("Install_State is invalid: " + _installState);
                showErrorMessage("SF State invalid", new Object[] { new Integer(_installState), _storageFacilityMtms },
                    false);
                return -1;
            }

            // The result is not checked here, unlike in installOSforStorageFacility.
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

            // The non-field path always stops after genesis and reports this to the user.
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
        traceEntry("-> " + getCurrentMethodName());

        _beanStorageFacility = storageFacility;
        _guiProxy = guiProxy;
        _storageFacilityMtms = StorageFacilityManager.getStorageFacilityMTMS(storageFacility);

        boolean success = false;
        // action is never changed, so every error panel in this method is shown with the last
        // argument true.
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
            // Here the state is looked up by MTMS instead of being read from the re-read bean.
            _installState = StorageFacilityManager.findStorageFacilityInstallState(_storageFacilityMtms);

            traceDebug("storageFacilityMTMS = " + _storageFacilityMtms + ", installState = " + _installState);

            // Only state 2 allows OS installation; every other state fails with a message.
            switch (_installState) {
            case 2:
                break;
            default:
                traceDebug("Storage Facility not in "
                    + "PROFILES READY state: "
                    + _installState);
                showErrorMessage("SF State not " + "PROFILE_READY", new Object[] {
                    new Integer(_installState), _storageFacilityMtms }, action == 0);
                return -1;
            }

            if (!initializeDataMembersForStorageFacility(masterStorageFacility)) {
                return -1;
            }
            // This flag is reset on each call so that an earlier run's value does not carry over.
            _activateRequiredIfUnknown = true;
            if (startToInstallOsForImages(masterStorageFacility, guiProxy)) {
                success = true;
                // _beanSFPartition stays non-null only when a partition was started in this run. A
                // non-zero OS-installed state means more configure and install passes are needed.
                if (_beanSFPartition != null) {
                    if (_beanSFPartitionOsInstalledState != 0) {
                        success = repeatConfigureOsAndStartToInstallOsForPartitions();
                    }
                }
                // When a virtual terminal is open, the user's answer decides the result and
                // replaces the earlier success value.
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
        traceEntry("-> " + getCurrentMethodName());
        if (_serviceLockToken != null) {
            setServiceLock(_beanStorageFacility, false);
        }
    }

    /**
     * Marks the virtual terminal as closed and continues configuring and installing the OS for the partitions.
     */
    public void installOSdone() {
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

        traceEntry("-> " + getCurrentMethodName());

        // The counters are reset on each run, so they describe only this installation pass.
        _installationCount = 0;
        _installationFailureCount = 0;
        // The service lock is taken before any partition is touched. If it cannot be acquired,
        // nothing has started and there is nothing to release.
        if (!setServiceLock(storageFacility, true)) {
            showErrorMessage("SF Service Lock failed", new String[] { _storageFacilityMtms }, true);
            return false;
        }

        try {
            String storageFacilityMTMS = StorageFacilityManager.getStorageFacilityMTMS(storageFacility);
            traceDebug("storageFacilityMTMS: " + storageFacilityMTMS);

            int continueToInstallOsForImages = continueToInstallOsForImages();

            traceDebug("continueToInstallOsForImages -> " + continueToInstallOsForImages);
            // Only -1 counts as failure: 1 (all partitions done) and 2 (a partition started) both
            // count as success.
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
        // The field is cleared first, so after this call null means no partition was started;
        // installOSforStorageFacility relies on this.
        _beanSFPartition = null;
        int continueStatus = 0;
        try {
            // The shared iterator moves forward by one partition per call, so repeated calls walk
            // the partitions in order. If it has not been set, the resulting exception is caught
            // below and yields -1.
            boolean foundSfPartition = _eachSFPartition_0.hasNext();
            if (!foundSfPartition) {
                // We're past the last partition now
                traceDebug("Install OS for Images completed");
                continueStatus = 1;
            } else {
                // Grab Next partition
                RMCResourceServiceDataBean storageFacilityPartition =
                	(RMCResourceServiceDataBean) _eachSFPartition_0.next();

                _beanSFPartition_1 = getPartnerPartition(storageFacilityPartition);
                // A partition without a partner ends the run with -1; no message is shown here.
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
            // Panel failures are rethrown rather than mapped to -1, so the caller sees them as
            // exceptions.
            throw pde;
        } catch (Exception ex) {
            traceForce("Exception: " + getStackBacktrace(ex));
            showErrorMessage("Exception raised", new String[] { ex.getMessage() }, true);
            continueStatus = -1;
        }

        return continueStatus;
    }

}

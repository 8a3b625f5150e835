package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class StorageFacilityInstaller {

    private static boolean MonitorProblemsDuringFieldInstall;
    /**
     * When set, a failure to copy the firmware files does not stop the field install.
     */
    private static boolean TouchFileExists4IgnoreCopyFirmwareFilesError;

    private StorageFacilityManager _sfm;
    private GUIProxy _guiProxy;
    private boolean _progressDialogShownBefore;
    private RMCResourceServiceDataBean _beanStorageFacility;
    private String _storageFacilityMtms;
    private boolean _dataMembersAlreadyInitialized;
    private String _managedSystem_0_Mtms;
    private String _managedSystem_1_Mtms;
    private RMCResourceServiceDataBean _beanSFPartition;
    private int _beanSFPartitionOsInstalledState;
    private int _installationFailureCount;
    private RMCResourceServiceDataBean _beanSFPartition_1;
    private boolean _isVirtualTerminalOpen;
    private boolean _lparsActivated;
    private boolean _isDdmCertifyRequested;
    private java.util.Map _callHomeInformation;
    private FieldInstallVerifier _fieldInstallVerifier;
    protected List _problemsReported;
    private static String MessageSeparator;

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
                        result = waitForPartitionToShutdown(beanSFPartition, 60);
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
}

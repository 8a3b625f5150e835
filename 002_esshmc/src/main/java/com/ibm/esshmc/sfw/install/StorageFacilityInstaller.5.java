package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.pa.util.MMServiceEvent;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;

import java.io.BufferedReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class StorageFacilityInstaller {

    //------------------------------------------------------------
    //   Fields:
    //------------------------------------------------------------
    private static final String[] HardwareConfigurationFilePathTemplates;
    private StorageFacilityManager _sfm;
    private GUIProxy _guiProxy;
    private String _storageFacilityMtms;
    private String _managedSystem_0_Mtms;
    private String _managedSystem_1_Mtms;
    private int _installState;
    private boolean _lparsActivated;
    private Map _callHomeInformation;
    private FieldInstallVerifier _fieldInstallVerifier;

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
        // Install states 0, 1 and 5 need resources allocated and activated, 2 needs nothing, and 3
        // needs only power on. Any other value shows an error and fails.
        switch (_installState) {

        //-------------------- Allocate and activate the resources
        case 0:
        case 1:
        case 5:
            addInstallTrackingTrace("NEWSTARTGENESIS");

            if (discoverAllocateResources(parentBean, guiProxy) == 0) {
                traceDebug("discoverAllocateResources was SUCCESS");
                // Set only when allocation returns 0; any other return fails discovery at once.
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

            // PHYP standby is powered on before the Storage Facility; neither call's result is
            // checked, so state 3 always returns true.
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
        // If any required file is missing, the method skips the local copy and goes to the CD
        // instead.
        List missingFiles   = findMissingFiles(filePaths, true);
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
                // An empty string always means failure to callers; a usable directory is never
                // returned empty.
                return "";  // Failed
            }

            return pathnameConfigurationDir; // All files are available
        }

        //-------------------- Mount the CD device on HMC, such that we can access the configuration files
        String pathnameCdMount      = "/media/cdrom";
        String requiredCdIdentifier = triplet;
        // The Storage Facility MTMS must identify the inserted CD; if it cannot be mounted,
        // nothing is copied.
        if (! mountCD(pathnameCdMount, requiredCdIdentifier)) {
            return "";  // Failed to mount CD for some reason
        }

        //-------------------- Copy all files from CD
        List notCopiedFiles = copyFiles(pathnameCdMount, filePaths, pathnameConfigurationDir, filePaths.length, true);
        if (! notCopiedFiles.isEmpty()) {
            traceForce("Failed to copy the following " + notCopiedFiles.size() + " configuration file(s) from CD/DVD");
            int fileIndex = 0;
            Iterator iter = notCopiedFiles.iterator();
            while (iter.hasNext()) {
                Object notCopiedFileName  = iter.next();
                traceDebug(" [" + fileIndex + "] " + notCopiedFileName);

                fileIndex++;
            }
            // The CD is still unmounted below on failure, so the mount is never left in place.
            pathnameConfigurationDir = ""; // Failed
        } else {
            traceDebug("All (" + filePaths.length + ") files have been copied successfully from CD/DVD");
        }

        //-------------------- Dismount the CD
        boolean requireInsertedCD = false;
        unmountCD(pathnameCdMount, requiredCdIdentifier, requireInsertedCD);

        return pathnameConfigurationDir;
    }

    /*********************************************************************
     * Verify Hardware Configuration of Storage Facility
     *********************************************************************/
    protected boolean verifyHardwareConfigurations (String pathnameInstallConfigDir) {
        traceEntry("-> " + getCurrentMethodName() + "  " + pathnameInstallConfigDir);

        // Passes this installer so the verifier can call back into it.
        return _fieldInstallVerifier.verifyHardwareConfigurations(pathnameInstallConfigDir, _storageFacilityMtms, _guiProxy, this);
    }

    /*********************************************************************
     * Action to perform on each Partition of the Storage Facility
     *********************************************************************/
    protected interface ActionOnStorageFacilityPartition {
        public boolean performOn(RMCResourceServiceDataBean partitionBean) throws Exception;
    }

    /*********************************************************************
     * Activate all the Storage Facility Partitions to SMS
     *
     * @return true if completed successfully, otherwise false
     *********************************************************************/
    protected boolean activateAllPartitionsToSmsMenu() throws Exception {
        traceEntry("-> " + getCurrentMethodName());

        // Partitions are handled one at a time; the action returning false gives false here.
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
        traceEntry("-> " + getCurrentMethodName());

        //-------------------- Set Time Zone
        return _fieldInstallVerifier.setTimeZone(_storageFacilityMtms, _guiProxy, this);
    }

    /*********************************************************************
     * Update the Time of Day on all Partitions of this Storage Facility
     *********************************************************************/
    protected boolean setTimeOfDayInAllPartitions() {
        traceEntry("-> " + getCurrentMethodName());

        // Exceptions from the partition actions are traced and turned into false, unlike the
        // activate methods, which throw them.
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
        String partitionName = StorageFacilityManager.getLparName(partitionBean);
        traceEntry("-> " + getCurrentMethodName() + " in " + partitionName);

        //-------------------- We will run the 'date' command to adjust the Time of Day
        DateFormat dateFormatter = new SimpleDateFormat("MMddHHmm.ssyyyy");
        // Formatting in GMT matches the -u flag, so the partition clock is set in UTC whatever the
        // HMC's local zone.
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        //-------------------- The partition Date/Time is set to current HMC Date/Time
        Date currentDate = new Date();
        long hmcCurrentTime     = System.currentTimeMillis();
        String currentDate_CUT = dateFormatter.format(currentDate);

        traceDebug("HMC Local time: " + currentDate + "   (in CUT: " + currentDate_CUT + ")");
        // Partition index 0 is used here as in the second command; a non-zero return stops before
        // any adjustment.
        int rtc = executeCommandOnPartition(partitionBean, 0, "date -u " + currentDate_CUT);
        if (rtc != 0) {
            traceForce("Failed to set Time of Day in " + partitionName + " to " + currentDate_CUT);
            return false;
        }
        long elapsedTime = System.currentTimeMillis() - hmcCurrentTime;
        traceDebug("Time of Day in " + partitionName + " was set to " + currentDate_CUT + "  (elapsed time: " + elapsedTime + " milli-seconds)");

        //-------------------- Adjust the Time of Day within the Partition by the number of seconds of elapsed time
        Calendar myCalendar = dateFormatter.getCalendar();
        myCalendar.setTime(currentDate);
        // Adds the sub-second part of the HMC time to half the round trip of the first command,
        // because the format sent with 'date -u' carries only whole seconds. Example: 400 ms past
        // the second and a 1200 ms round trip give (400 + 600) / 1000 = 1.0 seconds. elapsedTime /
        // 2 is long division, so an odd millisecond is dropped.
        float secondsToAdjust = ( myCalendar.get(Calendar.MILLISECOND) + elapsedTime / 2 ) / 1000f;
        String secondsToAdjustString = Float.toString(secondsToAdjust);

        traceDebug("Seconds to adjust: " + secondsToAdjustString + "  =  (" + myCalendar.get(Calendar.MILLISECOND) + " + " + elapsedTime / 2 + ") milli-seconds");
        // Second step: nudges the partition clock forward by the computed seconds to cover the
        // sub-second part and the transfer delay. If this fails the clock is still set to the
        // whole second, but false is returned.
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
        traceEntry("-> " + getCurrentMethodName());

        // Call-home data is sent only when the map is not null.
        return _fieldInstallVerifier.startDDMCertifyProcess(_storageFacilityMtms, _callHomeInformation != null, _callHomeInformation, this);
    }

    /*********************************************************************
     * Send an InstallTracking TracePoint
     *
     * @param stepID the String step ID to identifying the step
     *********************************************************************/
    protected void addInstallTrackingTrace(String stepID) {
        traceEntry("-> " + getCurrentMethodName() + "  " + stepID);

        try {
            // A failure here is only traced; install tracking never stops the install.
            executeCommand("/opt/esshmc/bin/installTrackTrace.sh " + _storageFacilityMtms + " " + stepID, false);
        } catch (Exception exception) {
            traceForce("Exception: " + getStackBacktrace(exception));
        }
    }

    //
    // Problems Monitoring support
    //
    private BufferedReader _problemsMonitorReader; // Reader for monitoring system problems
    protected List         _problemsReported;      // Keeps track of reported problems
    private long _timeAtStartMonitorProblems; // Time at "Start Monitor Problems" request
    private long _timeAtReceiveListenerReady; // Time at receipt of SRC for "Listener Ready"
    private long _timeAtStopMonitorProblems;  // Time at "Stop Monitor Problems" request
    private long _timeAtReceiveListenerStopped; // Time at receipt of SRC for "Listener Stopped"

    /*********************************************************************
     * Start to monitor problems for a given Storage Facility
     *
     * @param  mtms the String MTMS value for the Storage Facility in the triplet format of Type-Model*SerialNumber
     *
     * @return true if could start successfully, otherwise false
     *********************************************************************/
    protected boolean startMonitorProblems(String mtms) {
        traceEntry("-> " + getCurrentMethodName() + " on " + mtms);

        //-------------------- Build the Problem Monitoring filename
        String problemMonitorFilename = "/var/esshmc/log/InstallProblems." + mtms;
        try {
            // The file is removed and recreated empty so that records from an earlier run are not
            // read as new problems. Mode 666 lets an independent writer, which may run as another
            // user, append to it.
            executeCommand("/bin/rm -f "    + problemMonitorFilename, false);
            executeCommand("/bin/touch "    + problemMonitorFilename, false);
            executeCommand("/bin/chmod 666 "  + problemMonitorFilename, false);
        } catch (Exception exception) {
            // Any failure while preparing the file aborts the start before a reader is opened.
            traceForce("Exception: " + getStackBacktrace(exception));
            return false;
        }

        //-------------------- Open Reader for this Problem Monitoring
        int maxOpenRetries = 3;
        int timeBetweenRetries = 1;
        // Up to 3 open attempts, with 1 between them as the retry interval argument.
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
        // Zero means no R record has been read yet; readProblems overwrites it with the time from
        // the record.
        _timeAtReceiveListenerReady   = 0; // Initialize to indicate not yet received in starting

        //-------------------- Inject Pseudo Problem to start the Monitoring per System
        String pseudoSRC  = "BE9A0001";
        String pseudoText = "Start Monitoring";
        // A failed pseudo problem injection is only traced; monitoring still counts as started and
        // true is returned.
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
        traceEntry("-> " + getCurrentMethodName() + " on " + mtms);

        //-------------------- Inject Pseudo Problem to end the Monitoring per System
        String pseudoSRC  = "BE9A0002";
        String pseudoText = "Stop Monitoring";
        // Start time and the zeroed receive time are set before injecting, so the elapsed time
        // that readProblems traces covers the whole injection.
        _timeAtStopMonitorProblems   = (new Date()).getTime();
        _timeAtReceiveListenerStopped = 0; // Initialize to indicate not yet received on stopping
        if (! injectPseudoProblem(_storageFacilityMtms, pseudoSRC, pseudoText)) {
            traceForce("Failed to stop monitoring problems for " + _storageFacilityMtms);
        }

        //-------------------- Try to Read the 'End of Monitoring' record: up to 5 retries
        int maxRetries = 5;
        // Reads everything still queued, keeping any P records found, until the M record comes or
        // five empty reads pass; failure is traced and stopping goes on.
        if (! readProblems(_problemsMonitorReader, _problemsReported, maxRetries)) {
            traceForce("<End of File> record not found");
            // Proceed anyway
        }

        //-------------------- Close Reader from this Problem Monitoring
        if (_problemsMonitorReader != null) {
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
        traceEntry("-> " + getCurrentMethodName() + " on " + mtms);

        //-------------------- If NOT previously stopped, then Read without Retrying
        if (_problemsMonitorReader != null) {
            int maxRetries = 0;
            readProblems(_problemsMonitorReader, _problemsReported, maxRetries);
        }

        // Only P records fill this list; R and M records never count as problems.
        return (! _problemsReported.isEmpty());
    }


    /*********************************************************************
     * Read problems from independent Writer
     *********************************************************************/
    protected boolean readProblems(BufferedReader problemReader, List problemsReported, int maxRetries) {
        traceEntry("-> " + getCurrentMethodName() + " retryCount: " + maxRetries);

        String problemRecord  = null;
        int retryCount = 0;
        // Loops until the end-of-monitoring record arrives, or until maxRetries empty reads in a
        // row have happened. With maxRetries 0 it returns at the first end of data without
        // sleeping.
        while (true) {

            // Read the next record from the file
            problemRecord = readLine(problemReader);
            if (problemRecord == null) {

                //-------------------- If still retrying
                if (retryCount < maxRetries) {
                    // Each retry waits 5 seconds, so maxRetries 5 waits about 25 seconds in all
                    // with no new record.
                    sleep(5);  // Wait 5 seconds
                    retryCount++;
                    continue;
                }

                // Stop Reason: End of File was reached
                if (maxRetries > 0) {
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
                String[] fields = problemRecord.split(" ");
                // The third space-separated field must be all digits before it is parsed as a
                // millisecond time, so parseLong cannot throw on a malformed record; a bad record
                // is only traced.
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
                if ((fields.length >= 3) && (fields[2].matches("\\d+"))) {
                    _timeAtReceiveListenerStopped = java.lang.Long.parseLong(fields[2]);
                    traceDebug("Elapsed time for Listener to Stop: " + Long.toString(_timeAtReceiveListenerStopped - _timeAtStopMonitorProblems) + " milli-seconds");
                } else {
                    traceForce("Malformed <End of File> record [" + problemRecord + "]");
                }
                // An M record ends reading and returns true even when its time field is malformed.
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
        traceEntry("-> " + getCurrentMethodName() + " on " + mtms + " SRC: " + pseudoSRC + " Text: " + pseudoText);

        //-------------------- Create and log the Service Event
        String application = "Microcode-rs-hmc_sfs";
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
        traceEntry("-> " + getCurrentMethodName() + "  " + publicName + " [overloaded]");

        //-------------------- Set the Rebuild title for messages
        setMessageDefaultTitleID("ESFWSFI.title.Rebuild");

        //-------------------- Lookup the target Partition Bean
        RMCResourceServiceDataBean thePartition = getPartitionByLparName(publicName);
        // -1 means the named partition was not found; an error is shown before returning.
        if (thePartition == null) {
            traceForce("Storage Facility Partition not found for " + publicName);
            // Indicate that the Storage Facility Partition was not found
            showErrorMessage("Rebuild No LPAR Found", new String[] { publicName }, true);
            return -1;
        }

        // Rebuild the Partition and return its status
        return rebuildHardDrive(thePartition, guiProxy);
    }  // rebuildHardDrive

}

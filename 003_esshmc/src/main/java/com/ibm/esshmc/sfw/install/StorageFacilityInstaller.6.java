package com.ibm.esshmc.sfw.install;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class StorageFacilityInstaller
{
    /** Path templates of the hardware configuration files that must be present. */
    private static final String[] HardwareConfigurationFilePathTemplates;

    protected static interface ActionOnStorageFacilityPartition {
        public abstract boolean performOn(RMCResourceServiceDataBean lparOnSf) throws Exception;
    }

    private StorageFacilityManager _sfm;

    private GUIProxy _guiProxy;

    private String _storageFacilityMtms;
    private String _managedSystem_0_Mtms;
    private String _managedSystem_1_Mtms;
    private int _installState;
    private boolean _lparsActivated;

    private boolean _isDdmCertifyRequested;

    private Map _callHomeInformation;

    private FieldInstallVerifier _fieldInstallVerifier;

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

}

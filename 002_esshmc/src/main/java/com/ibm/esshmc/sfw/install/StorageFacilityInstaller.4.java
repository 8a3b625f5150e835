package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// Drives the storage facility field install: repeats OS configuration and installation for partitions,
// handles peer domain checks, verifies the service processor state and time-of-day settings, and runs
// the main field install sequence.
public class StorageFacilityInstaller {
  private StorageFacilityManager _sfm;
  private GUIProxy _guiProxy;
  private RMCResourceServiceDataBean _beanStorageFacility;

  private String _storageFacilityMtms;
  private String _managedSystem_0_Mtms;
  private String _managedSystem_1_Mtms;

  private static boolean MonitorProblemsDuringFieldInstall;

  // state kept across the loop iterations of repeatConfigureOsAndStartToInstallOsForPartitions()
  private RMCResourceServiceDataBean _beanSFPartition;
  private int _beanSFPartitionOsInstalledState;
  private int _installationFailureCount;
  private RMCResourceServiceDataBean _beanSFPartition_1;
  private boolean _isVirtualTerminalOpen;

  private boolean _lparsActivated;
  private boolean _isDdmCertifyRequested;
  private Map _callHomeInformation;
  private FieldInstallVerifier _fieldInstallVerifier;

  protected List _problemsReported;

  private static String MessageSeparator;

  protected interface ActionOnStorageFacilityPartition {
    boolean performOn(RMCResourceServiceDataBean beanSFPartition) throws Exception;
  }

  protected interface Action {
    boolean perform() throws Exception;
  }


  protected boolean repeatConfigureOsAndStartToInstallOsForPartitions()
  {
    traceEntry("-> " + getCurrentMethodName());
    traceDebug("Partition: " + StorageFacilityManager.getLparName(_beanSFPartition) +
               " state: " + _beanSFPartitionOsInstalledState + "    Virtual terminal: " + _isVirtualTerminalOpen);

    // The loop has no bound. It ends only when _beanSFPartition becomes null, when the installed
    // state reads 0, or through the return at the bottom, so each pass must make progress through
    // continueToInstallOsForImages() or the second-system branch. Exceptions are logged and the
    // loop goes on.
    for (int count = 1; ; count++) {
      // configure the partition
      try {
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
            _installationFailureCount++;
          }
          _beanSFPartition_1 = null;
        } else {
          traceDebug("Start to install on the first managed system of an Image");
          // A return value of 1 means no partitions are left to install, so the post-install peer
          // domain, rack and restart steps run once before the null check ends the loop.
          int ret = continueToInstallOsForImages();
          if (ret == 1) // no more partitions are found
            performWhenNoMorePartitionsAreFound();
        }

        // A null partition is the normal way out once all images are done.
        if (_beanSFPartition == null)
          break;

        traceDebug("Loop [" + count + "]  Partition: " + StorageFacilityManager.getLparName(_beanSFPartition) +
                   " state: " + _beanSFPartitionOsInstalledState + "    Virtual terminal: " + _isVirtualTerminalOpen);

        // State 0 ends the loop with success. Any other state goes around again.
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
    traceDebug(MessageSeparator);
    traceEntry("-> " + getCurrentMethodName());
    try {
      // check peer domain
      showStorageFacilityPartitions(_beanStorageFacility);
      // Only the partitions of managed system 0 are iterated. Each one's partner on the other
      // system is checked together with it as a pair.
      Collection beansSFPartition = _sfm.findStorageFacilityPartitions(_storageFacilityMtms, _managedSystem_0_Mtms);
      Iterator iter = beansSFPartition.iterator();
      while(iter.hasNext()) {
	RMCResourceServiceDataBean beanSfPartition = (RMCResourceServiceDataBean) iter.next();
	RMCResourceServiceDataBean beanSfPartition_1;
	// When a partition has no partner, the peer domain scan stops here. Later partitions are not
	// checked, and rack setup still runs.
	if ((beanSfPartition_1 = getPartnerPartition(beanSfPartition)) == null) {
	  break;
	}

	traceDebug("LPAR pair: " + StorageFacilityManager.getLparName(beanSfPartition) + "  " + StorageFacilityManager.getLparName(beanSfPartition_1));
	traceDebug("Wait and Verify the peer domain of LPAR pair is created");

	boolean isPeerDomainCreated = false;
	// Each peer domain wait is polled every 20 seconds for up to 15 minutes (900 s), about 45
	// checks. Both members of a pair are waited on in turn, so the worst case is 30 minutes per
	// pair.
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
	  // State 4 is recorded on the partition whose peer domain never came up, before returning
	  // false.
	  updateOsInstalledState(beanSfPartition, 4);
	  return false;
	}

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

      // All partitions of the facility are matched by MTMS, not only those of managed system 0.
      // Each one is marked state 2, given up to 15 minutes to shut down, and then up to 10 minutes
      // to reactivate in "norm" mode.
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
      // The service lock taken by fieldInstallStorageFacility is released here only on the success
      // path. Failures return with the lock left as it is.
      setServiceLock(_beanStorageFacility, false);

      return true;
    } catch (Exception ex) {
      traceForce("Exception: " + getStackBacktrace(ex));
      showErrorMessage("Exception raised", new String[] {ex.getMessage()}, true);
      return false;
    }
  }

  /**
   * Returns 0 on success and -1 on any failure. The service lock is taken first, and every path
   * out, including exceptions, releases it in the finally block.
   */
  protected int fieldInstallStorageFacility(final RMCResourceServiceDataBean beanSF, final GUIProxy guiProxy)
  throws PanelDisplayException
  {
    traceEntry("-> " + getCurrentMethodName() + " MTMS: " + _storageFacilityMtms);

    setMessageDefaultTitleID("ESFWSFI.title.FieldInstall");

    initializeDataMembersForStorageFacility(beanSF);

    try {
      // If the lock cannot be taken, the method returns -1 at once. The finally block still calls
      // setServiceLock(beanSF, false).
      if (!setServiceLock(beanSF, true)) {
        showErrorMessage("SF Service Lock failed", new String[] {_storageFacilityMtms},  true);
        return -1;
      }
      addInstallTrackingTrace("ITVERSION_1.00");

      addInstallTrackingTrace("--append HMC");

      addInstallTrackingTrace("SFDISCOVERY");
      // Both managed systems must report exactly "Power Off", quotes included, before the clocks
      // are set and discovery runs.
      if (!verifyFlexibleServiceProcessorIsInStandby()) {
	return -1;
      }
      addInstallTrackingTrace("FSPTIMECHECK");
      // The clocks are set directly here. verifyTimeOfDayClocks, which compares them, is not
      // called on this path.
      if(!adjustTimeOfDayClocks(beanSF, guiProxy)){
	return -1;
      }
      addInstallTrackingTrace("FSPTIMEOK");

      addInstallTrackingTrace("CERTIFYCHOICE");
      getDdmCertifyAndCallHomeChoice();

      final String configPathName = locateConfigurationPathName();
      if (configPathName == null || configPathName.length() == 0) {
        showErrorMessage("No Config file", new String[] {_storageFacilityMtms},  true);
        return -1;
      }

      showGeneralMessage("Field install started", new String[] { _storageFacilityMtms });

      // The Action wrapper runs discovery under a busy dialog. A false result or an exception
      // inside it is reported as a failed discovery.
      if (!performActionWithBusyDialog("ESFWSFI.title.FieldInstall",
             "Field Busy Discover Resources", new String[] { _storageFacilityMtms },
	    new Action () {
	      public boolean perform() throws Exception
	      { return discoverResources(beanSF, guiProxy); }}) ) {
	showErrorMessage("Discover failed", new String[] {_storageFacilityMtms},  true);
	return -1;
      }

      // Verify resources match hardware_configuration
      _fieldInstallVerifier = new FieldInstallVerifier(this);
      addInstallTrackingTrace("VFYWHCONFIGSTART");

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
      // The flag starts true and is cleared if any partition is not "Running". A null state from
      // getPartitionState would throw and end the install with -1.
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
        showBusyActivityDialog("ESFWSFI.title.FieldInstall",
            "Field Busy Check LPARs", new String[] { _storageFacilityMtms });

	// if not all LPARs are running, wait for them to shut down, then activate them
	if (!_lparsActivated) {
	  Iterator iter2 = findAllResources("IBM.EssStorageFacilityPartition","storageFacilityMTMS==\"" + _storageFacilityMtms + "\"").iterator();
	  while(iter2.hasNext()) {
	    final RMCResourceServiceDataBean beanSfPartition = (RMCResourceServiceDataBean) iter2.next();
	    if(!waitForPartitionToShutdown(beanSfPartition, 60)) {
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

      if (!waitForOsReadyInAllPartitions()) return -1;
      addInstallTrackingTrace("SETSFITZ");

      // set time zone in all partitions
      if (!setTimeZoneInAllPartitions()) {
        showErrorMessage("Set Time Zone failed", new String[] {_storageFacilityMtms}, true);
        return -1;
      }
      // Time zone is set before time of day in each partition.
      traceForce("Setting AIX Time of Day with AIX \"date\" command");
      // set time of day in all partitions
      if (!setTimeOfDayInAllPartitions()) {
        showErrorMessage("Set Time of Day failed", new String[] {_storageFacilityMtms}, true);
        return -1;
      }

      // start monitoring problems if configured
      if(MonitorProblemsDuringFieldInstall)
      {
        startMonitorProblems(_storageFacilityMtms);
        // This error message is shown every time monitoring is started, without checking whether
        // startMonitorProblems worked.
        showErrorMessage("Monitoring problems failed to open file", new String[] {_storageFacilityMtms}, true);
      }
      else
        traceForce("It is NOT configured to start monitoring problems");

      // shutdown all the LPARs
      addInstallTrackingTrace("REBOOTSFISTART");
      try {
        showBusyActivityDialog("ESFWSFI.title.FieldInstall", "Field Busy Shutdown LPARs",
	                       new String[] { _storageFacilityMtms });
	// Partitions are shut down one at a time, each with up to 15 minutes. The first failure ends
	// the install.
	if (!performActionSequentiallyOnAllPartitions(new ActionOnStorageFacilityPartition() {
	    public boolean performOn(RMCResourceServiceDataBean beanSfPartition) throws Exception
	    { return shutdownPartition(beanSfPartition, _guiProxy, 15*60);}}) )
	  return -1;

      } finally {
        hideBusyActivityDialog();
      }
      // The status is marked not ready again, after the shutdown and before reactivation.
      if (!changeLparStatusNotReady())
	return -1;
      // activate all the LPARs and wait for functional code ready
      try {
        showBusyActivityDialog("ESFWSFI.title.FieldInstall", "Field Busy Activate LPARs",
	                       new String[] { _storageFacilityMtms });
	if (!activateAllPartitionsToFunctionalCodeReady()) return -1;
	if (!waitForFunctionalCodeReadyInAllPartitions()) return -1;
      } finally {
        hideBusyActivityDialog();
      }

      // The fixed 180-second wait gives problems raised during IML time to reach the HMC before
      // the monitoring result is checked.
      traceForce("Sleeping " + 180 + " seconds for problems during IML to reach HMC");
      sleep(180);

      // complete the installation
      addInstallTrackingTrace("SFIREADY");

      if(MonitorProblemsDuringFieldInstall)
      {
        stopMonitorProblems(_storageFacilityMtms);
        // Any reported problem fails the whole install, even though all the partitions are already
        // running functional code.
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
        // Without monitoring, the operator decides. Declining the inspect prompt leads to a second
        // prompt, where only a confirmed quit ends the install with -1.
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
      showGeneralMessage("Field install succeeded", new String[] { _storageFacilityMtms });

      // Call home data is sent here only when certify is not requested. On the certify path it is
      // not sent by this method.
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
      traceForce("Exception: " + getStackBacktrace(ex));
      return -1;
    } finally {
      // The finally block runs on every exit, so the lock release and dialog hide happen even
      // after early returns inside nested blocks.
      setServiceLock(beanSF, false);
      hideBusyActivityDialog();
    }
  }

  protected boolean verifyFlexibleServiceProcessorIsInStandby()
  {
    traceEntry("-> " + getCurrentMethodName());
    // check ManagedSystemState is PowerOff
    String state = getManagedSystemState(_managedSystem_0_Mtms);
    // The expected state string includes the double quotes as returned, for example "\"Power
    // Off\"". Matching ignores case but not the quotes.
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
    traceEntry("-> " + getCurrentMethodName());
    Date tod_0 = getManagedSystemTimeOfDay(_managedSystem_0_Mtms);
    Date tod_1 = getManagedSystemTimeOfDay(_managedSystem_1_Mtms);
    if(tod_0 == null || tod_1 == null)
      return false;
    else{
      DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
      // Each formatted date is split on the single space, giving [date, time] for the message
      // arguments.
      String td0[] = formatter.format(tod_0).split(" ");
      String td1[] = formatter.format(tod_1).split(" ");
      // The difference is in whole seconds, truncated. For example, clocks 61,900 ms apart give
      // 61, which exceeds the 60-second limit, while 60,999 ms gives 60 and passes on to the
      // operator prompt.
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

	// Returns false when the operator rejects the clocks, even if they are within 60 seconds.
	return confirm;
      }
    }
  }

  protected boolean adjustTimeOfDayClocks(RMCResourceServiceDataBean beanSF, GUIProxy guiProxy)
  {
    traceEntry("-> " + getCurrentMethodName());
    // Managed system 1 is not set when system 0 fails.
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
    traceEntry("-> " + getCurrentMethodName());
    // The question repeats until the operator either asks for certify or confirms the bypass, so
    // declining certify needs two answers.
    do {
      if(showConfirmMessage("DDM Certify required?", new String[] {_storageFacilityMtms}))
      {
	_isDdmCertifyRequested = true;
	break;
      }
      _isDdmCertifyRequested = false;
    } while( !showConfirmMessage("Confirm Bypass DDM Ceritfy", new String[] {_storageFacilityMtms}) );

    // Call home is only offered when certify was requested. Otherwise the information is left
    // null.
    if (_isDdmCertifyRequested && showConfirmMessage("CALL HOME required?", new String[] {_storageFacilityMtms})) {
      _callHomeInformation = new HashMap();
      if (showInputDialog("ESFWSFI.title.Callhome", new String[] {_storageFacilityMtms},
			  new String[] { "callhome.contact", "callhome.phone" },
			  _callHomeInformation)) {
	traceDebug("CallHome information: " + _callHomeInformation);
	// Missing entries default to "<unspecified>". The values are copied under the keys ContactName
	// and Telephone, and the original callhome.* keys stay in the map.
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

}

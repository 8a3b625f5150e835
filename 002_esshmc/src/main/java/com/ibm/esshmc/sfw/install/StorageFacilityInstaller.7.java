package com.ibm.esshmc.sfw.install;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public class StorageFacilityInstaller
{

  // ================ StorageFacility Level Data Members ================
  private StorageFacilityManager            _sfm;
  private GUIProxy                          _guiProxy;
  private RMCResourceServiceDataBean        _beanStorageFacility;
  private String                            _storageFacilityMtms;
  private String                            _managedSystem_0_Mtms;
  private String                            _managedSystem_1_Mtms;

  // ================ StorageFacility Partition Level Data Members ================
  protected Collection                      _storageFacilityPartitions;
  private int                               _partitionsCount;
  private int                               _emptyStatePartitionsCount;
  private int                               _unknownStatePartitionsCount;
  private int                               _installState;

  // ================ Service Lock and Partition Iteration Data Members ================
  private String                            _serviceLockToken;
  private Iterator                          _eachSFPartition_0;
  private Collection                        _allSFPartitions_1;
  private boolean                           _alreadySetServiceLock;

  /**
   * Callbacks return false to stop the sequential pass over the partitions.
   */
  protected interface ActionOnStorageFacilityPartition
  {
    /**
     * @return true if action succeeded; false stops the process.
     */
    public boolean performOn(RMCResourceServiceDataBean bean) throws Exception;
  }

  protected interface ActionOnStorageFacilityImage
  {
    public boolean performOn(
        RMCResourceServiceDataBean bean1,
        RMCResourceServiceDataBean bean2) throws Exception;
  }

  /**
   * Caches the facility bean, its MTMS and both managed system MTMS values, then loads and counts
   * partitions. Returns false when there are no partitions or when the per-system counts differ,
   * and later steps rely on these fields.
   */
  protected boolean initializeDataMembersForStorageFacility(RMCResourceServiceDataBean bean)
  {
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
    // States 0 and 255 are counted separately; every other state is ignored by these counters.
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
    // Partitions are processed as pairs across the two managed systems, so both systems must
    // report the same count before iteration starts.
    if (col0.size() != _allSFPartitions_1.size()) {
      traceForce("? Two Managed Systems have different number of Partititions " +
          col0.size() + " <> " + _allSFPartitions_1.size());
      showErrorMessage("Partitions count mismatch",
          new Integer[] { new Integer(col0.size()), new Integer(_allSFPartitions_1.size()) },
          true);
      return false;
    }

    // The iterator over managed system 0 partitions is created only after the count check passes.
    _eachSFPartition_0 = col0.iterator();
    return true;
  }

  /**
   * Returns 0 only when the service lock was taken, Genesis One returned 0, and the install state
   * reads 2. Every other case returns -1.
   */
  protected int discoverAllocateResources(
      RMCResourceServiceDataBean beanStorageFacility,
      GUIProxy guiProxy)
      throws PanelDisplayException
  {
    traceEntry("-> discoverAllocateResources");

    try {

      // The lock is released in the finally block on every exit path, including the early returns
      // and exceptions below.
      boolean succeeded = setServiceLock(beanStorageFacility, true);
      if (!succeeded) {
        showErrorMessage("SF Service Lock failed",
            new String[] { _storageFacilityMtms }, true);
        return -1;
      }

      int genesisOneResult = _sfm.startGenesisOne(beanStorageFacility, guiProxy);
      if (genesisOneResult != 0)
        return -1;
      traceDebug("startGenesisOne was SUCCESS");

      // Check that the profile creation succeeded (PROFILES_READY = 2)
      _installState = StorageFacilityManager.findStorageFacilityInstallState(_storageFacilityMtms);
      // Any install state other than 2 (PROFILES_READY) after Genesis One counts as failure, even
      // though the lock is still released.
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
      setServiceLock(beanStorageFacility, false);
    }
  }

  protected boolean updateRackInformation(
      RMCResourceServiceDataBean beanStorageFacility,
      GUIProxy guiProxy)
  {
    traceEntry("-> " + getCurrentMethodName());

    try {

      String mtms = StorageFacilityManager.getStorageFacilityMTMS(beanStorageFacility);
      traceDebug("storageFacilityMTMS: " + mtms);
      // Only rack "R1" of the facility is checked.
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
      // A null result and a non-empty ResponseError map both count as failure.
      Map[] returnValue = resServiceImpl.invokeAction(
          "checkRackBattery",
          prmyKey,
          inputDataStructure);

      if (returnValue == null) {
        traceDebug("Check Rack Battery Action returned null result");
        return false;
      }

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

  /**
   * Every partition gets up to 1800 for its functional code check. One failure does not stop the
   * loop, so passing partitions still have their OS installed state set to 3. The facility install
   * state becomes 3 only when all partitions pass.
   */
  protected boolean updateStorageFacilityStateIfFunctionalCodesAreRunning()
  {
    traceEntry("-> " + getCurrentMethodName());

    Collection col = findAllResources(
        "IBM.EssStorageFacilityPartition",
        "storageFacilityMTMS==\"" + _storageFacilityMtms + "\"");
    // An empty collection is not caught here; it loops zero times and counts as success.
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
    traceEntry("-> setServiceLock (" + trueForSet + ")");

    // The storage facility location code is built from its MTMS.
    String mtms = StorageFacilityManager.getStorageFacilityMTMS(beanSF);
    traceDebug("storageFacilityMTMS: " + mtms);
    // An MTMS must split into exactly three tokens on '-' or '*'. For example, "1234-567*ABCDEFG"
    // becomes "U1234.567.ABCDEFG" below.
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

      String token = null;
      // The set token is the current time in milliseconds. The reset must send back the same
      // token, so it is kept in _serviceLockToken only after a successful set.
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

      if (trueForSet) {
        _serviceLockToken = token;
        traceDebug("SetServiceLock on " + locationCode + " SUCCESS");
        _alreadySetServiceLock = true;
      }
      else {
        // The lock state is cleared only when the reset succeeds. After a failed reset, the next
        // reset retries with the same token.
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
    traceEntry("-> " + getCurrentMethodName());

    Collection allSFPartitions0 = _sfm.findStorageFacilityPartitions(_storageFacilityMtms, _managedSystem_0_Mtms);
    // A null collection is a failure, whereas an empty one returns true without running the
    // action.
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
      // Partition 1 is acted on only if partition 0 succeeded, so a failure on partition 0 skips
      // its partner.
      if (!action.performOn(beanSFPartition0) ||
          !action.performOn(beanSFPartition1))
        return false;
    }
    return true;
  }


  //  ======================================================================  
  protected String getManagedSystemState(String managedSystemMtms)
  {
    traceEntry("-> " + getCurrentMethodName());

    String state = getManagedSystemAttribute(managedSystemMtms, "state", null);
    if (state == null) {
      traceForce("The state of " + managedSystemMtms + " is not found");
      // An empty string, not null, signals that the state could not be read.
      return "";
    }
    traceDebug("State of " + managedSystemMtms + " = " + state);
    return state;
  }

  protected Date getManagedSystemTimeOfDay(String managedSystemMTMS)
  {
    traceEntry("-> " + getCurrentMethodName() + " for " + managedSystemMTMS);

    String text = getManagedSystemAttribute(managedSystemMTMS, "sys_time", null);
    if (text == null) {
      traceForce("Failed get Time of Day");
      return null;
    }
    traceDebug("Time of Day is <" + text + ">");
    // The attribute value comes back wrapped in double quotes, so the quotes are part of the
    // pattern. A parse failure yields null rather than an exception, because ParsePosition is
    // used.
    SimpleDateFormat format = new SimpleDateFormat("\"MM/dd/yy HH:mm:ss\"");
    format.setTimeZone(TimeZone.getTimeZone("GMT"));
    Date date = format.parse(text, new ParsePosition(0));
    traceDebug("Date is " + date);
    return date;
  }

  protected boolean setManagedSystemTimeOfDay(String managedSystemMTMS)
  {
    traceEntry("-> " + getCurrentMethodName() + " for " + managedSystemMTMS);

    try {
      // Set the Time of Day in UTC (equivalent to GMT).
      SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
      sdf.setTimeZone(TimeZone.getTimeZone("GMT")); // UTC = GMT
      Date currentDate = new Date();
      String currentDate_UTC = sdf.format(currentDate);
      traceDebug("HMC Local time: " + currentDate + "  (in UTC: " + currentDate_UTC + ")");

      // The value is quoted for the shell so the space between date and time stays inside one
      // sys_time argument. A non-zero return code is reported as failure.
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
      // Output with zero lines or several lines is treated as a failure and returns defaultValue.
      if (output.length != 1)
        return defaultValue;

      // The offset of 17 relies on the fixed-width serial_num and type_model fields printed before
      // the attribute; a line shorter than 17 characters throws and falls through to defaultValue.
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
}

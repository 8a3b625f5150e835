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
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public class StorageFacilityInstaller {
    private StorageFacilityManager _sfm;

    private GUIProxy _guiProxy;

    // Set in initializeDataMembersForStorageFacility
    private RMCResourceServiceDataBean _beanStorageFacility;

    // Following members are set in initializeDataMembersForStorageFacility
    private String _storageFacilityMtms;
    private boolean _dataMembersAlreadyInitialized = false;

    private String _managedSystem_0_Mtms;
    private String _managedSystem_1_Mtms;

    protected Collection _storageFacilityPartitions;             // Set of all Partitions of the Storage Facility

    private int _partitionsCount;
    private int _emptyStatePartitionsCount;
    private int _unknownStatePartitionsCount;   // Partitions with osInstalledState 255

    private int _installState;   // IBM.EssStorageFacility.installState

    /**
     * Non-null only between a successful set and a successful reset of the service lock.
     */
    private String _serviceLockToken;        // set on SetServiceLock - set to null after ResetServiceLock

    private Iterator _eachSFPartition_0;
    /**
     * Kept in step with _eachSFPartition_0: initialization fails unless both systems have the same
     * number of partitions.
     */
    private Collection _allSFPartitions_1;
    /**
     * True while this installer holds the service lock; it guards against a second set and against
     * a reset with no lock held.
     */
    private boolean _alreadySetServiceLock;

    /**
     * Callback for one partition; returning false stops the sequence it runs in.
     */
    protected interface ActionOnStorageFacilityPartition {
        public boolean performOn(RMCResourceServiceDataBean bean) throws Exception;
    }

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
            // failed, the flag is still false and this reset does nothing.
            setServiceLock(bean, false);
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

}

/*
 * Drives service procedures for a CEC from the management console. It powers the managed system
 * off, on or to standby with chsysstate, activates and deactivates its storage facility partitions
 * and ESS servers through RMC actions and chrsrc, and polls lssyscfg and RMC until the wanted
 * states appear, while a StatusDialog taken from userInfo shows progress. Almost every path starts
 * from the LOCATION property: getPowerDomain turns it into a managed system location code, and
 * locationCodeToMtms turns that back into an MTMS for command arguments and select strings.
 * Activate and deactivate come in element, system and application levels, and each level is
 * skipped when its own bypass file exists. The userInfo map carries the dialog, rvType, lockToken
 * and ADD_RACK_NON_CONC between calls, and the fields refcodeList and forceActivate hold state
 * shared with vetoableChange and systemLevelActivate.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.service.MmDefaultProblemMonitor;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.HMCGlobalData;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.fw.base.ISvlPrimaryKey;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *   The base class that implements service procedures for CEC Systems.
 */
public abstract class MmCecSystemFru extends MmFru implements VetoableChangeListener
{

    //trace constants
    private  static final String TRACE_MASKT = "EFRUCSFT";
    /**
     * TRACE_MASKT marks entry, exit and progress traces; TRACE_MASKF marks failure traces, which
     * are mostly written at Trace.LEVEL 2 and above; TRACE_MASKD marks detail traces of commands,
     * states and RMC error texts.
     */
    private  static final String TRACE_MASKF = "EFRUCSFF";
    private  static final String TRACE_MASKD = "EFRUCSFD";

    /**
     * One-shot override read by systemLevelActivate. When true, partitions are activated even for
     * the repair, replace and MES rvType values that otherwise skip activation, and
     * systemLevelActivate clears it as soon as it has been read. Because it is protected,
     * subclasses can set it before that call.
     */
    protected boolean forceActivate = false;

    //static constants
    public static final String FRU_BUNDLE = "com/ibm/esshmc/sfw/fru/FruText";
    /**
     * Resource keys looked up in FRU_BUNDLE. The MONITOR_* keys are passed with the bundle to
     * StatusDialog.show for each progress stage, while the SYSTEM_*, *_ACTIVE and *_DEACTIVE keys
     * become exception texts through LocalizableText.
     */
    public static final String MONITOR_TITLE = "MmCecSystemFru.monitorTitle";
    public static final String MONITOR_SQUADRON_S_DRIVER = "MmCecSystemFru.monitorSquadronSDriver";
    public static final String MONITOR_COMM_PROTOCOL = "MmCecSystemFru.monitorCommProtocol";
    public static final String MONITOR_IML = "MmCecSystemFru.monitorIML";
    public static final String MONITOR_FSP_ON = "MmCecSystemFru.monitorFspOn";
    public static final String MONITOR_SYSTEM_ON = "MmCecSystemFru.monitorSystemOn";
    public static final String MONITOR_SYSTEM_OFF = "MmCecSystemFru.monitorSystemOff";
    public static final String MONITOR_PARTITIONS_ON = "MmCecSystemFru.monitorPartitionsOn";
    public static final String MONITOR_PARTITIONS_OFF = "MmCecSystemFru.monitorPartitionsOff";
    public static final String MONITOR_SERVERS_ON = "MmCecSystemFru.monitorServersOn";
    public static final String MONITOR_SERVERS_OFF = "MmCecSystemFru.monitorServersOff";
    /**
     * SYSTEM_NOT_OPERATING is used by monitorCecStandby as well as monitorCecOn, so a failed
     * standby wait reports the same text as a failed power on.
     */
    public static final String SYSTEM_NOT_OPERATING = "MmCecSystemFru.systemNotOperating";
    public static final String SYSTEM_NOT_FSP_STANDBY = "MmCecSystemFru.systemNotFspStandby";
    public static final String SYSTEM_NOT_OFF = "MmCecSystemFru.systemNotOff";
    /**
     * The NO_* keys report that nothing reached the wanted state and the SOME_* keys report that
     * only part did. Callers choose between them by comparing a success count with the number of
     * results: with 2 results, 0 successes picks a NO_* key and 1 success picks a SOME_* key.
     */
    public static final String SOME_PARTITIONS_NOT_ACTIVE = "MmCecSystemFru.somePartitionsNotActive";
    public static final String NO_PARTITIONS_ACTIVE = "MmCecSystemFru.noPartitionsActive";
    public static final String SOME_LPARS_NOT_ACTIVE = "MmCecSystemFru.someLparsNotActive";
    public static final String NO_LPARS_ACTIVE = "MmCecSystemFru.noLparsActive";
    public static final String SOME_PARTITIONS_NOT_DEACTIVE = "MmCecSystemFru.somePartitionsNotDeactive";
    public static final String NO_PARTITIONS_DEACTIVE = "MmCecSystemFru.noPartitionsDeactive";
    public static final String SOME_SERVERS_NOT_ACTIVE = "MmCecSystemFru.someServersNotActive";
    public static final String NO_SERVERS_ACTIVE = "MmCecSystemFru.noServersActive";
    public static final String SOME_SERVERS_NOT_DEACTIVE = "MmCecSystemFru.someServersNotDeactive";
    public static final String NO_SERVERS_DEACTIVE = "MmCecSystemFru.noServersDeactive";
    /**
     * monitorActivate counts an lpar as ready only when its HMCGlobalData lparStatus equals this
     * text exactly, using case-sensitive String.equals.
     */
    public static final String LPAR_AIX_READY = "READY";
    /**
     * These are state texts as printed by lssyscfg -F state and returned trimmed by
     * getSystemState. elementLevelDeactivate returns without sending a power off when the state
     * equals either one.
     */
    public static final String SYSTEM_STATE_OFF = "Power Off";
    public static final String SYSTEM_STATE_NO_CONNECTION = "No Connection";

    /**
     * These are poll counts for monitorServers, which sleeps 10 seconds before each poll, so 30
     * polls come to about 5 minutes. MONITOR_SERVER_ON is also used as a multiplier: 30*1000*40
     * gives a timeDelay of 1,200,000 ms in monitorFspOn and monitorCecOn, and 30*1000*60 gives
     * 1,800,000 ms in monitorCecStandby.
     */
    private static final int MONITOR_SERVER_ON = 30; //number of polls
    private static final int MONITOR_SERVER_OFF = 30; //number of polls
    /**
     * monitorIml multiplies this by 6, giving 180 passes of 20 seconds. monitorRM sleeps
     * MONITOR_IML_T*1000 = 30,000 ms before each of its attempts.
     */
    private static final int MONITOR_IML_T = 30; //number of polls
    /**
     * These are passed to monitorServers as stateToMonitor. Only MONITOR_ON selects status code 0;
     * any other value, MONITOR_OFF included, waits for status code 1.
     */
    public final static String MONITOR_OFF = "Off";
    public final static String MONITOR_ON = "On";
    /**
     * Divisor that turns an overall wait into a poll count. monitorSystem and
     * monitorStorageFacilityPartitions compute timeDelay / SLEEP_TIME, so 300,000 ms gives 30
     * polls. Their pause is then timeDelay divided by the count still left, which starts at 10,000
     * ms and grows as the count falls.
     */
    private static final int SLEEP_TIME = 10000;

    //refcodes vetoed while the CEC is being powered down
    public static final String[] POWER_DOWN_VETO_REFCODE_LIST = 
                                    { "11001510",
                                      "11001514",
                                      "11001520",
                                      "11001524",
                                      "B7006982",
                                      "A7001730",
                                      "803-811",
                                      "B182951C",
                                      "B7000602",
                                      "B7006972",
                                      "BE188127",
                                      "BEB10011",
                                      "BEB10012",
                                      "BEB10021",
                                      "BEB10022",
                                      "BEB10030",
                                      "BEB10041",
                                      "BEB10042",
                                      "BEB10050",
                                      "BEB10060",
                                      "BEB10070",
                                      "BEB10080",
                                      "BEB10090",
                                      "BEB10100",
                                      "BEB10110",
                                      "BEB10120",
                                      "BEB10130",
                                      "BEB10140",
                                      "BEB10150",
                                      "BEB10160",
                                    };

    //refcodes vetoed while the CEC is being powered up
    public static final String[] POWER_UP_VETO_REFCODE_LIST = 
                                     { "A7001730",
                                       "803-811",
                                       "B7006982",
                                    };


    /**
     * Refcode set passed to MmDefaultProblemMonitor.test on every vetoable change. It starts as
     * the power-down list, and elementLevelActivate replaces it with the power-up list, whose
     * three entries all appear in the power-down list too. No method in this class sets it back,
     * so after an element-level activate this instance keeps the power-up set.
     */
    protected String[] refcodeList = POWER_DOWN_VETO_REFCODE_LIST;

    /**
     * Is this frame locked (powered off) for service procedures?
     * @param userInfo userInfo
     * @return true/false
     * @exception FruLockedException
     */
    public boolean isFruLocked(Map userInfo) throws FruLockedException
    {
        // Looks up the ServiceObject through getCec and returns its lock flag. An RMC failure
        // during the lookup is rethrown as FruLockedException; it is never reported as an unlocked
        // frame.
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.isFruLocked(userInfo)");

        ServiceObject cec = null;
        boolean answer = false;
        try
        {
            cec = getCec(userInfo);
        }
        catch(RmcException e)
        {
            if (Trace.LEVEL >= 2)
            {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.isFruLocked Exception caught getting service object(s): ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new FruLockedException(e);
        }
        if (cec.isFruLocked())
        {
            answer = true;
        }
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.isFruLocked(): " + Boolean.toString(answer));
        return answer;
    }

    /**
     * setServiceLock
     * This method controls access to concurrent maintenance
     * This is accomplished by the use of the ServiceObject class
     * 
     * @param userInfo userInfo
     */
    public void mmSetServiceLock(Map userInfo) throws AlreadyLockedException, LockingException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.mmSetServiceLock(userInfo)");

        // rvType is passed to the ServiceObject unchanged, so the lock is taken under whatever
        // repair type the caller stored in userInfo.
        String rvType = (String)userInfo.get("rvType");
        String lockToken = (String)userInfo.get("lockToken");
        // With no token yet, one is made from the current time in milliseconds and written back
        // into userInfo. A later mmResetServiceLock given the same map then releases the lock with
        // the same token. A caller that already stored a token keeps it.
        if (lockToken == null)
        {
            lockToken = Long.toString(new Date().getTime());
            userInfo.put("lockToken", lockToken);
        }

        ServiceObject cec = null;
        try
        {
            cec = getCec(userInfo);
        }
        catch(RmcException e)
        {
            if (Trace.LEVEL >= 2)
            {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.mmSetServiceLock Exception caught getting service object(s): ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new LockingException(e);
        }

        // The lock is set on the first ServiceObject that getCec finds at this FRU's location
        // prefix.
        cec.setServiceLock(rvType, lockToken);
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.mmSetServiceLock()");
    }

    /**
     * resetServiceLock
     * This method controls access to concurrent maintenance
     * This is accomplished by the use of the ServiceObject class
     * @param userInfo userInfo
     */
    public void mmResetServiceLock(Map userInfo) throws LockingException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.mmResetServiceLock(userInfo)");

        String rvType = (String)userInfo.get("rvType");
        String lockToken = (String)userInfo.get("lockToken");
        // Unlike mmSetServiceLock, a missing token is an error here. The reset must present the
        // token stored by the set, so a reset called before the set, or with a different map,
        // fails before RMC is queried.
        if (lockToken == null)
        {
            if (Trace.LEVEL >= 2)
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.mmResetServiceLock Could not reset lock, no token in map ");
            throw new LockingException("Could not reset lock, no token in map");
        }

        ServiceObject cec = null;
        try
        {
            cec = getCec(userInfo);
        }
        catch(RmcException e)
        {
            if (Trace.LEVEL >= 2)
            {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.mmResetServiceLock Exception caught getting service object(s): ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new LockingException(e);
        }

        cec.resetServiceLock(rvType, lockToken);
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.mmResetServiceLock()");
    }

    /**
     * Returns the domain of CEC components for this FRU
     * @param userInfo userInfo
     * @return String
     * @exception ServiceableElementException
     */
    public String getPowerDomain(Map userInfo) throws ServiceableElementException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.getPowerDomain()");

        // The LOCATION property is cut at its first '-'. A value such as U2107.922.1234567-P1-C1
        // gives U2107.922.1234567, and a value without '-' is used whole. That prefix is then
        // matched against the drawer locationCode.
        String tempMtms = "";
        String location = (String)getProperties().get("LOCATION");
        int idx = location.indexOf("-");
        if (idx == -1)
        {
            tempMtms = location;
        }
        else
        {
            tempMtms = location.substring(0, idx);
        }

        Map[] essCECDrawers = null;

        Vector essCECDrawerNames = new Vector();
        essCECDrawerNames.add("managedSystemMTMS");
        // For the example above, the filter reads locationCode=="U2107.922.1234567", an exact
        // match.
        String selectStringForCECs= "locationCode==\""+tempMtms+"\"";
        try
        {
        essCECDrawers = QueryRMC.queryResourceManager("IBM.EssCECDrawer", essCECDrawerNames, selectStringForCECs, true);
            // The not-found case is thrown as ServiceableElementException from inside the try. The
            // catch below handles only RmcException, so this exception passes straight out, while
            // query failures are wrapped.
            if (essCECDrawers.length == 0)
            {
                if (Trace.LEVEL >= 2)
                    Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.getPowerDomain; RMC Error: CEC Drawer Objects not found.");
                throw new ServiceableElementException("RMC Error: CEC Drawer Objects not found");
            }

        }
        catch(RmcException e)
        {
            if (Trace.LEVEL >= 2)
            {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.getPowerDomain Exception caught Trying to ge CEC Drawer Object: ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new ServiceableElementException(e);
        }

        // Only the first matching drawer is used. Its managedSystemMTMS, for example
        // 2107-922*1234567, becomes U2107.922.1234567, so callers that need an MTMS convert it
        // back with locationCodeToMtms.
        String cecMtms = mtmsToLocationCode(((CtString)essCECDrawers[0].get("managedSystemMTMS")).getData());
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.getPowerDomain(): " + cecMtms);
        return cecMtms;
    }

    /**
     *  This method queries RMC for the MTMS of the machine
     *      that this frame is in.
     *  @param userInfo userInfo
     *  @return String that is the MTMS of the machine
     *      that this frame is in.  If there is an error a
     *      RmcException is thrown.
     *  @exception RmcException
     */
    private String getStorageFacilityMtms(Map userInfo) throws RmcException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.getStorageFacilityMtms()");

        String powerDomain = null;
        String storageMtms = null;

        try
        {
            // getPowerDomain returns the location-code form, so the value is converted back to an
            // MTMS such as 2107-922*1234567 to match managedSystemMTMS in the select string below.
            powerDomain = locationCodeToMtms(getPowerDomain(userInfo));
        }
        catch (ServiceableElementException e)
        {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.getStorageFacilityMtms Exception caught: ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new RmcException(e);
        }

        Vector essCECDrawerNames = new Vector();
        essCECDrawerNames.add("storageFacilityMTMS");

        String selectStringForCECs= "managedSystemMTMS==\""+powerDomain+"\"";
        Map[] essCECDrawers = null;
        try
        {
            essCECDrawers = QueryRMC.queryResourceManager("IBM.EssCECDrawer", essCECDrawerNames, selectStringForCECs, true);
            // This not-found RmcException is caught by the catch below and wrapped in a second
            // RmcException, so callers see it as the cause of the exception they receive.
            if (essCECDrawers.length == 0)
            {
                if (Trace.LEVEL >= 2)
                    Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.getStorageFacilityMtms; RMC Error: CEC Drawer Objects not found.");
                throw new RmcException("RMC Error: CEC Drawer Objects not found");
            }
        }
        catch(RmcException e)
        {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.getStorageFacilityMtms() Exception caught Trying to ge CEC Drawer Object: ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new RmcException(e);
        }

        // Returns the storage facility MTMS of the first matching drawer; any other drawers of the
        // same managed system are ignored.
        storageMtms = ((CtString)essCECDrawers[0].get("storageFacilityMTMS")).getData();
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.getStorageFacilityMtms(): " + storageMtms);
        return storageMtms;
    }

    /**
     *  This method queries RMC for the location code of each partition
     *  running on the machine that this frame is in.
     *  @param userInfo userInfo
     *  @return String that is the location code of each partition
     *      that this frame is in.  If there is an error a
     *      RmcException is thrown.
     *  @exception RmcException
     */
    private String[] getLocationCodeOfSFP(Map userInfo) throws RmcException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.getLocationCodeOfSFP()");

        String powerDomain = null;
        try
        {
            // Partitions are selected by the managed system MTMS, so the result covers every
            // partition of this CEC.
            powerDomain = locationCodeToMtms(getPowerDomain(userInfo));
        }
        catch (ServiceableElementException e)
        {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.getLocationCodeOfSFP Exception caught: ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new RmcException(e);
        }

        String[] selectedNames = null;

        Vector locCodeVector = new Vector();
        locCodeVector.add("locationCode");

        String selectStringForSFP= "managedSystemMTMS==\""+powerDomain+"\"";
        Map[] essSFPs = null;
        try
        {
            essSFPs = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition", locCodeVector, selectStringForSFP, true);
            // An empty result counts as a failure. It is thrown here and wrapped again by the
            // catch below, so callers never receive an empty array.
            if (essSFPs.length == 0)
            {
                if (Trace.LEVEL >= 2)
                    Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.getLocationCodeOfSFP; RMC Error: Storage Facility Partition Objects not found.");
                throw new RmcException("RMC Error: Storage Facility Partition Objects not found");
            }

            // Location codes keep the order in which RMC returned the partitions, and
            // setStateOnStorageFacilityPartition walks them in that order.
            selectedNames = new String[essSFPs.length];
            for (int index=0; index<essSFPs.length; index++)
            {
                selectedNames[index] = ((CtString)essSFPs[index].get("locationCode")).getData();
            }
        }
        catch(RmcException e)
        {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.getLocationCodeOfSFP Exception caught Trying to ge Storage Facility Partition Object: ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new RmcException(e);
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.getLocationCodeOfSFP(): " + selectedNames);
        return selectedNames;
    }

    /**
     *  This method queries RMC for the lpar name of each partition
     *  running on the machine that this frame is in.
     *  @param userInfo userInfo
     *  @return String[] that is the lpar name of each partition
     *      that this frame is in.  If there is an error a
     *      RmcException is thrown.
     *  @exception RmcException
     */
    private String[] getLparNames(Map userInfo) throws RmcException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.getLparNames()");

        String powerDomain = null;
        try
        {
            powerDomain = locationCodeToMtms(getPowerDomain(userInfo));
        }
        catch (ServiceableElementException e)
        {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.getLparNames Exception caught: ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new RmcException(e);
        }

        String[] selectedNames = null;

        Vector locCodeVector = new Vector();
        locCodeVector.add("lparName");

        String selectStringForSFP= "managedSystemMTMS==\""+powerDomain+"\"";
        Map[] essSFPs = null;
        try
        {
            essSFPs = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition", locCodeVector, selectStringForSFP, true);
            // As in getLocationCodeOfSFP, no partitions means an RmcException, not an empty array,
            // so callers always get at least one name.
            if (essSFPs.length == 0)
            {
                if (Trace.LEVEL >= 2)
                    Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.getLparNames; RMC Error: Storage Facility Partition Objects not found.");
                throw new RmcException("RMC Error: Storage Facility Partition Objects not found");
            }

            selectedNames = new String[essSFPs.length];
            for (int index=0; index<essSFPs.length; index++)
            {
                // The names are later used as chrsrc and lssyscfg filters and as input to
                // QueryRMC.monitorHMCGlobalData, and their order fixes the order of those results.
                selectedNames[index] = ((CtString)essSFPs[index].get("lparName")).getData();
            }
        }
        catch(RmcException e)
        {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.getLparNames Exception caught Trying to ge Storage Facility Partition Object: ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new RmcException(e);
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.getLparNames(): " + selectedNames);
        return selectedNames;
    }

    /**
     * Deactivate the applications on CEC system.
     * @param userInfo
     * @throws DeactivateException
     */
    public void applicationLevelDeactivate(Map userInfo) throws DeactivateException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.applicationLevelDeactivate(userInfo)");
        //
        //check for bypass
        //
        File bypass = new File("/opt/esshmc/data/albypass");
        // The mere existence of the albypass file skips application-level deactivation; its
        // content is not read. applicationLevelActivate checks the same file.
        if (bypass.exists())
        {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.applicationLevelDeactivate() BYPASSED");
            return;
        }

        try
        {
            // Servers are quiesced before the CEC state is checked, so the quiesce action is sent
            // even when the system turns out not to be Operating and the method then returns
            // early.
            runServerResourceAction168126("quiesceServer", userInfo);
        }
        catch(RmcException e)
        {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.applicationLevelDeactivate Exception caught: ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new DeactivateException(e);
        }

        // check to see if the system is even running
        String sfm = null;
        try
        {
            // getSystemState passes this MTMS to lssyscfg -m. Only the exact text Operating lets
            // deactivation go on; states such as Power Off, Standby or No Connection return
            // without error.
            sfm = locationCodeToMtms(getPowerDomain(userInfo));
        }
        catch(ServiceableElementException e)
        {
            throw new DeactivateException(e);
        }

        String cecSysSate = null;
        try
        {
            cecSysSate = getSystemState(sfm);
        }
        catch(CommandLineException e)
        {
            throw new DeactivateException(e);
        }
        if (!cecSysSate.equals("Operating"))
        {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.applicationLevelDeactivate() CEC is off");
            return;
        }

        // put up a dialog to let the user know
        StatusDialog dialog = (StatusDialog)userInfo.get ("STATUS_DIALOG");
        // From here on, the dialog is stopped on each exception path below and before the normal
        // return.
        dialog.show(FRU_BUNDLE,
            MONITOR_TITLE,
            MONITOR_SERVERS_OFF,
            1200000L, userInfo);

        int[] serverStateFlag;

        try
        {
            String tempStorage = getStorageFacilityMtms(userInfo);
        }
        catch(RmcException e)
        {
            //stop the dialog
            dialog.stop();

            throw new DeactivateException(e);
        }

        try
        {
            // When asked for MONITOR_OFF, monitorServers waits for status 1 on every server. The
            // select strings are rebuilt here from a fresh partition query, separate from the set
            // used for the quiesce.
            serverStateFlag = monitorServers(getSelectStringForServer(userInfo), MONITOR_OFF);
        }
        catch(RmcException e)
        {
            //stop the dialog
            dialog.stop();

            throw new DeactivateException(e);
        }

        // A server counts as deactivated only at status 1. With 2 servers, 0 at status 1 gives
        // NO_SERVERS_DEACTIVE, 1 gives SOME_SERVERS_NOT_DEACTIVE, and 2 lets the method finish.
        int numberOfServers = serverStateFlag.length;
        int successfullySubmittedCount = 0;
        for(int index = 0; index < serverStateFlag.length; index++)
        {
            if(serverStateFlag[index]==1)
            {
                successfullySubmittedCount++;
                if (Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "  MmCecSystemFru.applicationLevelDeactivate: Server[" + index + "] is deactivated");
            }
        }

        if(successfullySubmittedCount==0) {
            String message = new LocalizableText(FRU_BUNDLE, NO_SERVERS_DEACTIVE).toString();
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "   MmCecSystemFru.applicationLevelDeactivate: "+ message);
            dialog.stop();
            throw new DeactivateException(message);
        }
        else if(successfullySubmittedCount<numberOfServers) {
            String message = new LocalizableText(FRU_BUNDLE, SOME_SERVERS_NOT_DEACTIVE).toString();
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "   MmCecSystemFru.applicationLevelDeactivate: "+ message);
            dialog.stop();
            throw new DeactivateException(message);
        }

        //stop the dialog now that we know where we got to...
        dialog.stop();

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.applicationLevelDeactivate()");
    }

    /**
     *  Activates the applications on this system.
     *  Sets the lpar status of each partition to REPAIR, resumes the
     *  servers of the target machine and then monitors the activation.
     *  
     *  @param userInfo userInfo
     */
    public void applicationLevelActivate(Map userInfo) throws ActivateException
    {
        Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.applicationLevelActivate(userInfo) -- cmvc=171014");

        //
        //check for bypass
        //
        File bypass = new File("/opt/esshmc/data/albypass");
        // The albypass file is shared with applicationLevelDeactivate; when it is present, neither
        // the REPAIR status nor the server resume is touched.
        if (bypass.exists())
        {
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.applicationLevelActivate() BYPASSED");
            return;
        }

        //  run chrsrc to set lparStatus to "REPAIR" for each lpar
        try
        {
            // lparStatus is set to REPAIR for every lpar before the servers are resumed. Any
            // exception, including an InterruptedException from the command runner, becomes an
            // ActivateException before the dialog is shown.
            setStatusForAIXBoot(userInfo);
        }
        catch(Exception e)
        {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.ApplicationLevelActivate Exception caught : ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new ActivateException(e);
        }

        // put up a dialog to let the user know
        StatusDialog dialog = (StatusDialog)userInfo.get("STATUS_DIALOG");
        dialog.show(FRU_BUNDLE, 
            MONITOR_TITLE, 
            MONITOR_SERVERS_ON,
            1800000L, userInfo);

        try
        {
            // resumeServerNoWait goes through runServerResourceAction, which looks servers up with
            // QueryRMC. applicationLevelDeactivate instead quiesces through
            // runServerResourceAction168126 and this class's own queryResourceManager.
            runServerResourceAction("resumeServerNoWait", userInfo);
        }
        catch(RmcException e)
        {
            Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.applicationLevelActivate Exception caught: ");
            Trace.trace(TRACE_MASKF, e);
            dialog.stop();
            throw new ActivateException(e);
        }

        //stop the dialog
        dialog.stop();

        // The server dialog is stopped before monitorActivate, which shows its own stages. The
        // waits for partitions, lpar status, the resource manager and IML therefore all start
        // after the resume action has been invoked.
        monitorActivate(userInfo);       


        Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.applicationLevelActivate()");
    }


    /**
     *  This method runs the given rmc action on the resource
     *  manager for the target machine on each partition.
     *  @param rmcAction is the rmc action to run on each partition.
     *  @param userInfo userInfo
     */
    protected void runServerResourceAction(String rmcAction, Map userInfo) throws RmcException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.runServerResourceAction(" + rmcAction + ")");

        String[] selectStrings;
        selectStrings = getSelectStringForServer(userInfo); 

        // There is one select string per partition of this CEC; see getSelectStringForServer for
        // their form.
        runEssServerResourceAction(rmcAction, selectStrings);
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.runServerResourceAction()");
    }

    // Same as runServerResourceAction, but queries the servers through this class
    protected void runServerResourceAction168126(String rmcAction, Map userInfo) throws RmcException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.runServerResourceAction168126(" + rmcAction + ")");

        String[] selectStrings;
        selectStrings = getSelectStringForServer(userInfo);

        // Differs from runServerResourceAction only in the helper it calls, which queries through
        // this class's queryResourceManager.
        runEssServerResourceAction168126(rmcAction, selectStrings);
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.runServerResourceAction168126()");
    }

    /**
     *  This method runs the given rmc action on each IBM.EssServer
     *  resource that matches one of the select strings.
     *  @param rmcAction is the rmc action to run on each server.
     *  @param selectStrings select strings of the servers
     */
    protected void runEssServerResourceAction(String rmcAction, String[] selectStrings) throws RmcException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.runEssServerResourceAction(" + rmcAction + ")");

        Vector vector = new Vector();
        vector.add("locationCode");
        vector.add("storageFacilityImageMTMS");
        vector.add("server");

        //each lpar run the given rmcAction 
        for (int i=0; i<selectStrings.length;i++ )
        {
            // Only the first IBM.EssServer resource matching each select string receives the
            // action. An empty match throws at once, and the actions already run for earlier
            // select strings are not undone.
            Map[] sfpinfo = QueryRMC.queryResourceManager("IBM.EssServer", vector, selectStrings[i], false);
            if(sfpinfo.length == 0)
            {
                if (Trace.LEVEL >= 2)
                    Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.runEssServerResourceAction; Objects not found.");
                throw new RmcException("Objects not found");
            }
            // the server number is passed along with the action
            CtInt32[] serverNum = new CtInt32[1];
            Map r = sfpinfo[0];
            // The resource's server attribute is passed as the single CtInt32 argument, together
            // with its storage facility image MTMS and location code, to runLparResourceAction.
            int server = ((CtInt32)r.get("server")).getData();

            serverNum[0] = new CtInt32(server);

            ResourceActionUtilities.runLparResourceAction("IBM.EssServer", 
                rmcAction, 
                ((CtString)r.get("storageFacilityImageMTMS")).getData(),
                ((CtString)r.get("locationCode")).getData(),serverNum);

        }
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.runEssServerResourceAction()");
    }

    // Same as runEssServerResourceAction, but uses this class's queryResourceManager
    protected void runEssServerResourceAction168126(String rmcAction, String[] selectStrings) throws RmcException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.runEssServerResourceAction168126(" + rmcAction + ")");

        Vector vector = new Vector();
        vector.add("locationCode");
        vector.add("storageFacilityImageMTMS");
        vector.add("server");

        //each lpar run the given rmcAction 
        for (int i=0; i<selectStrings.length;i++ )
        {
            String theSelectString = selectStrings[i];
            Trace.trace(TRACE_MASKT, "MmCecSystemFru.runEssServerResourceAction168126 (165823): selectString for queryResourceManager before quiescing server --> " + theSelectString);
            // The lookup uses this class's queryResourceManager with domainLocal false, which
            // there means DM session scope; the rest matches runEssServerResourceAction.
            Map[] sfpinfo = queryResourceManager("IBM.EssServer", vector, theSelectString, false);
            if(sfpinfo.length == 0)
            {
                if (Trace.LEVEL >= 2)
                    Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.runEssServerResourceAction168126; Objects not found.");
                throw new RmcException("Objects not found");
            }
            CtInt32[] serverNum = new CtInt32[1];
            Map r = sfpinfo[0];
            int server = ((CtInt32)r.get("server")).getData();

            serverNum[0] = new CtInt32(server);

            ResourceActionUtilities.runLparResourceAction("IBM.EssServer",
                rmcAction,
                ((CtString)r.get("storageFacilityImageMTMS")).getData(),
                ((CtString)r.get("locationCode")).getData(),serverNum);

        }
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.runEssServerResourceAction168126()");
    }


    /**
     *  This method builds an IBM.EssServer select string for each partition
     *  running on the machine that this frame is in.
     *  @param userInfo userInfo
     *  @return String[] with one select string per partition.
     *      If there is an error a RmcException is thrown.
     *  @exception RmcException
     */
    protected String[] getSelectStringForServer(Map userInfo) throws RmcException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.getSelectStringForServer()");

        String serialNumber;
        Vector vector = new Vector();
        vector.add("lparName");
        vector.add("lparId");
        vector.add("storageFacilityMTMS");
        String powerDomain = null;
        try
        {
            powerDomain = locationCodeToMtms(getPowerDomain(userInfo));
        }
        catch (ServiceableElementException e)
        {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.getSelectStringForServer Exception caught: ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new RmcException(e);
        }
        // Every partition on the managed system is fetched with its lpar name, lpar id and storage
        // facility MTMS.
        Map[] partitionAttributeMap = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition",
            vector,
            "managedSystemMTMS==\"" + powerDomain + "\"",
            true);
        // A null or empty result throws, so a returned array has one select string per partition
        // and at least one entry.
        if (partitionAttributeMap != null && partitionAttributeMap.length >= 1)
        {
            String[] tempS = new String[partitionAttributeMap.length];
            String lparId;
            String lparName;
            String sfpMtms;

            for (int i=0; i<partitionAttributeMap.length;i++ )
            {
                Map r = partitionAttributeMap[i];

                lparName = ((CtString)r.get("lparName")).getData();
                lparId = ((CtString)r.get("lparId")).getData();
                sfpMtms = ((CtString)r.get("storageFacilityMTMS")).getData();
                // The serial is everything after the first '*', so 2107-922*1234567 gives 1234567.
                // An MTMS without '*' makes indexOf return -1, and the whole string is kept.
                serialNumber = sfpMtms.substring(sfpMtms.indexOf("*")+1);

                if (Trace.LEVEL >= 1)
                {
                    Trace.trace(TRACE_MASKT, "   Partition[" + i + "]: ");
                    Trace.trace(TRACE_MASKT, "     lparName: " + lparName);
                    Trace.trace(TRACE_MASKT, "     lparId: " + lparId);
                    Trace.trace(TRACE_MASKT, "     storageFacilityMtms: " + sfpMtms);
                    Trace.trace(TRACE_MASKT, "     serialNumber: " + serialNumber);
                }

                //  we need to build a select string for each server
                //  let's get the server number out of the lparName
                int serverIndex = lparName.indexOf("ESS");
                // The server digit is the single character right after the first ESS in the lpar
                // name. For abcESS1x, the index of ESS is 3, plus 3 gives 6, which holds 1. A name
                // without ESS gives -1 + 3 = 2, so the third character is taken.
                serverIndex += "ESS".length();
                String server = lparName.substring(serverIndex, serverIndex+1);
                Trace.trace(TRACE_MASKT, "     server: " + server);

                // For the example above the result is storageFacilityMTMS=~"1234567"
                // &&lparName=="abcESS1x" &&lparId=="1"  && server=1, where =~ matches the serial
                // and == compares exactly. getServerStatus needs server=N to stay one
                // whitespace-free token, and monitorActivate needs lparId==" to be present,
                // because both parse this string back.
                tempS[i] = 
                "storageFacilityMTMS=~" + "\"" + serialNumber + "\"" + " &&" +
                "lparName" + "==\"" + lparName + "\"" + " &&" +
                "lparId" + "==\"" + lparId + "\"" + "  && " +
                "server" + "=" + server;

                if (Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "     Created SelectStringForEssServer[" + i + "]: " +tempS[i]);
            }
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.getSelectStringForServer()");
            return tempS;
        }
        else
        {
            if (Trace.LEVEL >= 2)
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.getSelectStringForServer Exception caught getting Partition attributes: ");
            throw new RmcException("Could not get get a partition object(s) for the managedSystemMTMS: " + powerDomain);
        }
    }

    /**
     *   This method deactivates the storage facility partitions of the CEC
     *   and sets the lpar status of each partition to REPAIR.
     *
     *   @param userInfo userInfo
     *   @exception DeactivateException
     *
     */
    public void systemLevelDeactivate(Map userInfo) throws DeactivateException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.systemLevelDeactivate(userInfo)");
        //
        //check for bypass
        //
        File bypass = new File("/opt/esshmc/data/slbypass");
        // The slbypass file is shared with systemLevelActivate. When it is present, partitions are
        // neither deactivated nor set to REPAIR.
        if (bypass.exists())
        {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.systemLevelDeactivate() BYPASSED");
            return;
        }

        String managedSystemMachineType = null;
        try
        {
            managedSystemMachineType = locationCodeToMtms(getPowerDomain(userInfo));
        }
        catch (ServiceableElementException e)
        {
            throw new DeactivateException(e);
        }

        //
        // If CEC is not at full power, don't try to deactivate
        //
        String cecSysSate = null;
        try
        {
            cecSysSate = getSystemState(managedSystemMachineType);
        }
        catch(CommandLineException e)
        {
            throw new DeactivateException(e);
        }
        // Partitions are deactivated only when the CEC reports exactly Operating; any other state
        // returns quietly, before the dialog is shown.
        if (!cecSysSate.equals("Operating"))
        {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.systemLevelDeactivate() CEC is off");
            return;
        }

        //  show a dialog letting the user know what is happening
        StatusDialog dialog = (StatusDialog)userInfo.get("STATUS_DIALOG");
        dialog.show(FRU_BUNDLE, 
            MONITOR_TITLE, 
            MONITOR_PARTITIONS_OFF,
            540000L, userInfo);

        int sfpTimeout=0;
        String desiredState;
        String[] finalStates;
        int successfullySubmittedCount;

        String action = "deactivate";	//  actionString
        try 
        {
            // changeSFPartitionState is run with deactivate for each partition location code. The
            // wait then gets 60*1000*5 = 300,000 ms, which monitorStorageFacilityPartitions turns
            // into 30 polls for the state Not Activated.
            setStateOnStorageFacilityPartition(action, userInfo);
            sfpTimeout = 60*1000*5;
            desiredState = "Not Activated";
        }
        catch(RmcException e)
        {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.systemLevelDeactivate Exception caught : ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new DeactivateException(e);
        }

        try
        {
			finalStates = monitorStorageFacilityPartitions(desiredState, sfpTimeout, userInfo);
        }
        catch(CommandLineException e)
        {
            //stop the dialog
            dialog.stop();

            throw new DeactivateException(e);
        }

        catch(InterruptedException e)
        {
            //stop the dialog
            dialog.stop();

            throw new DeactivateException(e);
        }
        catch(RmcException e)
        {
            //stop the dialog
            dialog.stop();

            throw new DeactivateException(e);
        }
        // finalStates holds one state per lpar name, in getLparNames order. A partition counts as
        // done only when its last read state equals Not Activated exactly.
        successfullySubmittedCount = finalStates.length;
        int cumulativeCompleteCount = 0;
        for(int indexCount = 0; indexCount < finalStates.length; indexCount++)
        { 
            if (finalStates[indexCount].equals(desiredState))
            {
                cumulativeCompleteCount++;
                if (Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "  MmCecSystemFru.systemLevelDeactivate: " + "Partition[" + indexCount + "] " + desiredState );
            }                                                                                                  
            else                                                            
            {                                                                
                if (Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "  MmCecSystemFru.systemLevelDeactivate: " + "Partition[" + indexCount + "] Still running." );
            }
        }
        // With 3 partitions, 0 done gives NO_PARTITIONS_DEACTIVE, 1 or 2 done give
        // SOME_PARTITIONS_NOT_DEACTIVE, and 3 done go on to the REPAIR step.
        if(cumulativeCompleteCount==0) 
        {
            String message = new LocalizableText(FRU_BUNDLE, NO_PARTITIONS_DEACTIVE).toString();
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "   MmCecSystemFru.systemLevelDeactivate: "+ message);
            dialog.stop();
            throw new DeactivateException(message);
        }
        else if(cumulativeCompleteCount<successfullySubmittedCount) 
        {
            String message = new LocalizableText(FRU_BUNDLE, SOME_PARTITIONS_NOT_DEACTIVE).toString();
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "   MmCecSystemFru.systemLevelDeactivate: "+ message);
            dialog.stop();
            throw new DeactivateException(message);
        }

		// Set status on SFP - AIX lpar's REPAIR status
		try 
        {
           // lparStatus is set to REPAIR only after every partition has reached Not Activated, so
           // a partial deactivation throws above and leaves the status as it was.
           setStatusForAIXBoot(userInfo);
        }
        catch(Exception e)
        {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.systemLevelDeactivate Exception caught : ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new DeactivateException(e);
        }

			
        // If we hit this point, we're okay.  Get rid of the dialog as we're done with deactivates
        dialog.stop();

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.systemLevelDeactivate()");
    }
    /**
     * Shared by the lpar status and IML stages of monitorActivate. Zero successes throws
     * NO_SERVERS_ACTIVE and fewer than submitted throws SOME_SERVERS_NOT_ACTIVE, each after
     * stopping the dialog. When all succeed it returns with the dialog still showing, and the
     * caller then moves it to the next stage or stops it.
     */
    private void checkErrorStatus(int successfullySubmittedCount,
        int successfullyActivatedServers,
        StatusDialog dialog) throws ActivateException
    {
        if(successfullyActivatedServers==0)
        {
            String message = new LocalizableText(FRU_BUNDLE, NO_SERVERS_ACTIVE).toString();
            Trace.trace(TRACE_MASKT, "   MmCecSystemFru.monitorActivate: "+ message);
            dialog.stop();
            throw new ActivateException(message);
        }
        else if(successfullyActivatedServers<successfullySubmittedCount)
        {
            String message = new LocalizableText(FRU_BUNDLE, SOME_SERVERS_NOT_ACTIVE).toString();
            Trace.trace(TRACE_MASKT, "   MmCecSystemFru.monitorActivate: "+ message);
            dialog.stop();
            throw new ActivateException(message);
        }        
    }
    /**
     * This method activates the storage facility partitions of the CEC,
     * unless the repair action is one that must not autostart them,
     * and then monitors the activation.
     *
     *   @param userInfo userInfo
     *   @exception ActivateException
     */
    public void systemLevelActivate(Map userInfo) throws ActivateException
    {
        Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.systemLevelActivate(userInfo)");
        //
        //check for bypass
        //
        File bypass = new File("/opt/esshmc/data/slbypass");
        if (bypass.exists())
        {
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.systemLevelActivate() BYPASSED");
            return;
        }

        //  for repair, replace and MES actions skip the partition activation
        //  unless it is forced
        String rvaction = (String)userInfo.get("rvType");
        Trace.trace(TRACE_MASKT, "   MmCecSystemFru.systemLevelActivate()  actionType=" + rvaction);
        // Activation is skipped for the six repair, replace and MES rvType values unless
        // forceActivate is set; any other rvType activates. A null rvType makes the first equals
        // call throw NullPointerException.
        if (!(rvaction.equals ("REPAIR_PROBLEM") || rvaction.equals ("REPLACE_FRU") || rvaction.equals ("MES_INSTALL_FRU") || rvaction.equals ("MES_INSTALL_ENCLOSURE") || rvaction.equals ("MES_REMOVE_FRU") || rvaction.equals ("MES_REMOVE_ENCLOSURE")) || forceActivate)
        {
            // The flag is cleared before the activation runs, so the override applies to one call
            // only, even if that activation then fails.
            forceActivate = false;
        
            // set state on SFP -- activate

	        String scStr = "activate";	//  actionString

            try 
            {
	            // Each partition location code gets changeSFPartitionState with activate. An RMC
	            // failure stops the loop, so later partitions are not requested, and it becomes an
	            // ActivateException.
	            setStateOnStorageFacilityPartition(scStr, userInfo);
            }
            catch(RmcException e)
            {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.systemLevelActivate Exception caught : ");
                Trace.trace(TRACE_MASKF, e);
                throw new ActivateException(e);
            }
        }
        else
        {
            Trace.trace(TRACE_MASKT, "   MmCecSystemFru.systemLevelActivate()  skipped due to autostart ");
        }

        // monitorActivate runs in both branches, so even when activation was skipped, the
        // partitions are still awaited in the Running state.
        monitorActivate(userInfo);       

        Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.systemLevelActivate()");
    }

    /**
     * monitor the activate.  
     * Throw an ActivateException if there are errors during the wait for
     * activate
     * @param userInfo userInfo
     *
     * @throws com.ibm.hwmca.fw.service.managedsystem.ActivateException
     */
    private void monitorActivate(Map userInfo) throws ActivateException
    {

        //  setting up some local variables
        int timeout=0;
        String desiredState;
        String[] finalStates;
        int successfullySubmittedCount;

        // put up a dialog to let the user know
		StatusDialog dialog = (StatusDialog)userInfo.get("STATUS_DIALOG");
		// Later show calls on this same dialog move it to new stage texts for lpar status,
		// communication, and IML.
		dialog.show(FRU_BUNDLE, 
			MONITOR_TITLE, 
			MONITOR_PARTITIONS_ON,
			1800000L, userInfo);

		// Monitor partition activation
		desiredState = "Running";
		// monitorStorageFacilityPartitions turns these 300,000 ms into a count of 30 polls while
		// it waits for every lpar to read Running.
		timeout = 60*1000*5;
		try 
        {
	             
			finalStates = monitorStorageFacilityPartitions(desiredState, timeout, userInfo);
        }
        catch(CommandLineException e)
        {
            //stop the dialog
            dialog.stop();

            throw new ActivateException(e);
        }
        catch(InterruptedException e)
        {
            //stop the dialog
            dialog.stop();

            throw new ActivateException(e);
        }
        catch(RmcException e)
        {
            //stop the dialog
            dialog.stop();

            throw new ActivateException(e);
        }
		// Every partition must read Running to go on. Zero running gives NO_PARTITIONS_ACTIVE and
		// a partial count gives SOME_PARTITIONS_NOT_ACTIVE, and the dialog is stopped before
		// either is thrown.
		successfullySubmittedCount = finalStates.length;
		int cumulativeCompleteCount = 0;
        for(int indexCount= 0; indexCount < successfullySubmittedCount; indexCount++)
        { 
            if (finalStates[indexCount].equals(desiredState))
            {
                cumulativeCompleteCount++;
                if (Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "  MmCecSystemFru.monitorActivate: " + "Partition[" + indexCount + "] running" );
            }                                                                                                  
            else                                                            
            {                                                                
                if (Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "  MmCecSystemFru.monitorActivate: " + "Partition[" + indexCount + "] " + "NOT running" );
            }
		}
		if(cumulativeCompleteCount==0) 
        {
			String message = new LocalizableText(FRU_BUNDLE, NO_PARTITIONS_ACTIVE).toString();
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "   MmCecSystemFru.monitorActivate: "+ message);
			dialog.stop();
			throw new ActivateException(message);
		}
		else if(cumulativeCompleteCount<successfullySubmittedCount) 
        {
			String message = new LocalizableText(FRU_BUNDLE, SOME_PARTITIONS_NOT_ACTIVE).toString();
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "   MmCecSystemFru.monitorActivate: "+ message);
			dialog.stop();
			throw new ActivateException(message);
		}

        // Monitor the lpar status
       dialog.show(FRU_BUNDLE, MONITOR_TITLE, MONITOR_SQUADRON_S_DRIVER,
                   1800000L, userInfo);
       HMCGlobalData[] lparHmcGData = null;
       String[] lparNames = null;
       try
       {
           // The lpar names are fetched again from RMC instead of being reused from the partition
           // wait.
           lparNames = getLparNames(userInfo);
       }
       catch (RmcException e)
       {
           //stop the dialog
           dialog.stop();

           throw new ActivateException(e);
       }

       try
       {
           // QueryRMC.monitorHMCGlobalData takes the lpar names, and each returned entry is tested
           // below for lparStatus READY.
           lparHmcGData  = 
           QueryRMC.monitorHMCGlobalData(lparNames);
       }
       catch(RmcException e)
       {
           //stop the dialog
           dialog.stop();

           throw new ActivateException(e);
       }
       // Each returned HMCGlobalData counts once. The number of results, not the number of lpar
       // names, is the total that checkErrorStatus compares against.
       successfullySubmittedCount = lparHmcGData.length;
       int successfullyActivatedServers = 0;
       for(int index = 0; index < successfullySubmittedCount; index++)
       { 
           if (lparHmcGData[index].getLparStatus().equals(LPAR_AIX_READY))
                {
                    successfullyActivatedServers++;
                    Trace.trace(TRACE_MASKT, "  MmCecSystemFru.monitorActivate: " + "LPAR[" + index + "] " + LPAR_AIX_READY );
                }
                else                                                            
                {                                                                
                    Trace.trace(TRACE_MASKT, "  MmCecSystemFru.monitorActivate: " + "LPAR[" + index + "] " + "Not " + LPAR_AIX_READY );
                }
        }
        checkErrorStatus(successfullySubmittedCount, successfullyActivatedServers,dialog);            

       //show the next stage of the dialog
       dialog.show(FRU_BUNDLE, 
           MONITOR_TITLE,
           MONITOR_COMM_PROTOCOL,
           1800000L, userInfo);

       //  start RM
       String sfm=null;
       try
       {
           // This MTMS is given to every server entry below, because all the select strings are
           // built from partitions of this managed system.
           sfm = locationCodeToMtms(getPowerDomain(userInfo));
       }
       catch(ServiceableElementException e)
       {
               Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.monitorActivate Exception caught: ");
               Trace.trace(TRACE_MASKF, e);
               throw new ActivateException(e);
       }
       try
       {
           // The select strings are rebuilt from a fresh partition query. monitorRM then keeps
           // trying until an IML status query for them returns without an exception.
           String[] selectStrings = getSelectStringForServer(userInfo);
           String[] mtmss = new String[selectStrings.length];
           String[] lparIds = new String[selectStrings.length];
           for (int i=0; i<selectStrings.length; i++) 
           {
               mtmss[i] = sfm;

               //  take the lpar id out of the select string
               int lparIdIndex = selectStrings[i].indexOf("lparId");
               // The lpar id is the single character just after lparId==" in the select string, so
               // a string containing lparId=="1" yields 1.
               lparIdIndex += "lparId==\"".length();
               lparIds[i] = selectStrings[i].substring(lparIdIndex, lparIdIndex+1);
            }
            //start RM
            monitorRM(mtmss,lparIds,selectStrings);

       }
       catch (RmcException e)
       {
           dialog.stop();
           throw new ActivateException(e);
       }
       //  if add rack
       String non_conc = (String)userInfo.get("ADD_RACK_NON_CONC");
       // When userInfo holds any non-null ADD_RACK_NON_CONC value, the method stops the dialog and
       // ends here, without waiting for IML completion.
       if (non_conc != null)
       {
           if (Trace.LEVEL >= 2)
                Trace.trace(TRACE_MASKF, "   add rack non concurrent.");
		   dialog.stop();
		   return;
       }
       dialog.show(FRU_BUNDLE, 
           MONITOR_TITLE, 
           MONITOR_IML, 
           1800000L, userInfo);
       //  check iml completion
       int[] lparIMLState;
       try
       {
           // monitorIml polls for up to an hour. An IML status of 0 counts as complete, and any
           // other value, including the -1 recorded for RMC error id 2, counts as not complete.
           lparIMLState = monitorIml(getSelectStringForServer(userInfo));
       }
       catch(RmcException e)
       {
           dialog.stop();

           throw new ActivateException(e);
       }
       successfullySubmittedCount = lparIMLState.length;
       successfullyActivatedServers = 0;
       for(int index= 0; index < successfullySubmittedCount; index++)
        { 
           if (lparIMLState[index]== 0)
           {
               successfullyActivatedServers++;
               Trace.trace(TRACE_MASKT, "  MmCecSystemFru.monitorActivate: " + "Server[" + index + "] IML complete." );
           }
           
        }
        // Every server must report 0; otherwise checkErrorStatus throws with the server texts. On
        // success the dialog is stopped and the method returns normally.
        checkErrorStatus(successfullySubmittedCount, successfullyActivatedServers,dialog);           
		dialog.stop();
    }

	/**
	 * This method changes the state of the lpars on the Enclosure(s)  
     * by running the changeSFPartitionState action for each SFP.
	 *
     * @param actionString  the state change to perform.
     * @param userInfo userInfo
     *
     * @throws RmcException (to the calling method)
	 */
	protected void setStateOnStorageFacilityPartition(String actionString, Map userInfo)
		throws RmcException
	{
        // Partition location codes come from getLocationCodeOfSFP, which throws when there are
        // none, so a CEC without partitions fails here and no action is run.
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.setStateOnStorageFacilityPartition(" + actionString + ")");
        String[] locationCode;
        try
        {
            // retrieve the location code of all sfp partitions
            locationCode = getLocationCodeOfSFP(userInfo);
        }
        catch(RmcException e)
        {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.setStateOnStorageFacilityPartition Exception caught: ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new RmcException(e);
        }

        // The two-element argument array is reused, and both slots are overwritten for each
        // partition: slot 0 holds the location code and slot 1 the action text, such as activate
        // or deactivate.
        CtDataType[] actionArgs = new CtDataType[2];
		for (int i=0; i<locationCode.length;i++ )
		{
			actionArgs[0] = new CtString(locationCode[i]);
			actionArgs[1] = new CtString(actionString);

			// The action is run through runManagedSystemClassAction, so the partition is picked by
			// the location code argument. A failure stops the loop, and partitions handled earlier
			// keep their new state.
			ResourceActionUtilities.runManagedSystemClassAction("IBM.EssStorageFacilityPartition", "changeSFPartitionState", 
                                                          actionArgs);
		}

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.setStateOnStorageFacilityPartition()");
	}

    /**
     * <p>
     * Deactivate the CEC.
     * </p>
     * @param userInfo userInfo
     */
    public void elementLevelDeactivate(Map userInfo) 
		throws DeactivateException
    {
        if (Trace.LEVEL >= 1)
		{
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.elementLevelDeactivate(userInfo)");
		}
        //
        //check for bypass
        //
        File bypass = new File("/opt/esshmc/data/flbypass");
        // The flbypass file skips both element-level methods. When it is present, the CEC is
        // neither powered off here nor powered on by elementLevelActivate.
        if (bypass.exists())
        {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.elementLevelDeactivate() BYPASSED");
            return;
        }

        String managedSystemMachineType = null;

        try
		{
            managedSystemMachineType = locationCodeToMtms(getPowerDomain(userInfo));
		}
        catch (ServiceableElementException e)
		{
			throw new DeactivateException(e);
		}

        //
        // If CEC is already powered off, don't try to deactivate
        //
        String cecSysSate = null;
		try
		{
			cecSysSate = getSystemState(managedSystemMachineType);
		}
    	catch(CommandLineException e)
		{
			throw new DeactivateException(e);
		}

		// Any state other than Power Off or No Connection leads to a power off, Standby and
		// Operating included.
		if (cecSysSate.equals(SYSTEM_STATE_OFF) || cecSysSate.equals(SYSTEM_STATE_NO_CONNECTION))
        {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.elementLevelDeactivate() CEC is off or no connection");
            return;
        }

        // Power off
        String actionString = "off";
        try {
            // The off command is sent before the dialog appears, so a failure here is thrown
            // without any dialog to stop.
            changeSystemState(actionString, userInfo);
        }
        catch(CommandLineException e)
        {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.elementLevelDeactivate CommandLineException caught: ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new DeactivateException(e);
        }

        StatusDialog dialog = (StatusDialog)userInfo.get("STATUS_DIALOG");
        dialog.show(FRU_BUNDLE, 
            MONITOR_TITLE, 
            MONITOR_SYSTEM_OFF, 
            540000L, userInfo);

        //  check whether power off complete
        String systemPowerDownStates;
        // 360,000 ms gives monitorSystem 36 reads looking for Power Off. Because its pause grows
        // as the count falls, a state that never appears keeps it polling for about 1,503,000 ms.
        int timeout = 360000;  //enough time to stop
        String stateToMonitor = "Power Off";
        try 
        {
            systemPowerDownStates = monitorSystem(stateToMonitor, timeout, userInfo);
        }
        catch(CommandLineException e)
        {
            //stop the dialog
            dialog.stop();

            throw new DeactivateException(e);
        }
        catch(InterruptedException e)
        {
            //stop the dialog
            dialog.stop();

            throw new DeactivateException(e);
        }

        //stop the dialog
        dialog.stop();

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.elementLevelDeactivate()");
    }

    /**
     * <p>
     * Activate the CEC.
     * </p>
     * @param userInfo userInfo
     */
    public void elementLevelActivate(Map userInfo) throws ActivateException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.elementLevelActivate(userInfo)");
        //
        //check for bypass
        //
        File bypass = new File("/opt/esshmc/data/flbypass");
        if (bypass.exists())
        {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.elementLevelActivate() BYPASSED");
            return;
        }

        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "   MmCecSystemFru.elementLevelActivate:  set vetoable refcode list to power up set.");
        }
        // The list is switched before the FSP and power-on waits, so vetoableChange tests events
        // during power up against the power-up list. The FSP standby wait comes before the
        // power-on command below.
        refcodeList = POWER_UP_VETO_REFCODE_LIST;

        // Wait for the FSP to come up to standby
        monitorFspOn(userInfo);

        // Power on the CEC now
        monitorCecOn(userInfo);

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.elementLevelActivate()");
    }

    /**
     * Monitor for the FSP to reach the powered off (standby) state.
     * @param userInfo userInfo
     */
    public void monitorFspOn(Map userInfo) throws ActivateException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.monitorFspOn()");

        // put up a dialog to let the user know
        StatusDialog dialog = (StatusDialog)userInfo.get("STATUS_DIALOG");
        dialog.show(FRU_BUNDLE, 
            MONITOR_TITLE, 
            MONITOR_FSP_ON,
            1800000L, userInfo);

        // wait a minute for the CEC to change states
        String systemStates = "";
        int timeout = 0;
        String stateToMonitor = "";
        try
        {
            // A fixed one-minute pause comes before polling. An interrupt during it is wrapped in
            // ActivateException after the dialog is stopped.
            Thread.sleep(60000);

            // 1,200,000 ms gives monitorSystem 120 reads, and about 6,440,000 ms of pauses if the
            // state never appears. The awaited state Power Off is the state this method treats as
            // FSP standby.
            timeout = MONITOR_SERVER_ON*1000*40; 
            stateToMonitor = "Power Off";
        }
        catch(Exception e)
        {
            //stop the dialog
            dialog.stop();

            throw new ActivateException(e);
        }

        try
        {
            systemStates = monitorSystem(stateToMonitor, timeout, userInfo);
        }
        catch(CommandLineException e)
        {
            //stop the dialog
            dialog.stop();

            throw new ActivateException(e);
        }
        catch(InterruptedException e)
        {
            //stop the dialog
            dialog.stop();

            throw new ActivateException(e);
        }

        // monitorSystem returns the last state read, so a timeout shows up here as a state other
        // than Power Off and becomes SYSTEM_NOT_FSP_STANDBY.
        if(!systemStates.equals(stateToMonitor))
        {
            String message = new LocalizableText(FRU_BUNDLE, SYSTEM_NOT_FSP_STANDBY).toString();
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "   MmCecSystemFru.monitorFspOn: "+ message);
            dialog.stop();
            throw new ActivateException(message);
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.monitorFspOn()");
    }

    /**
     * Power on the CEC and monitor for it to finish.
     * @param userInfo userInfo
     */
    public void monitorCecOn(Map userInfo) throws ActivateException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.monitorCecOn()");

        // Power the CEC on now
        String actionString = "on";
        try {
            // chsysstate -o on is issued first. Only after it returns 0 does the dialog appear and
            // the wait for Operating begin.
            changeSystemState(actionString, userInfo);
        }
        catch(CommandLineException e)
        {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.monitorCecOn CommandLineException caught: ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new ActivateException(e);
        }  

        // show the dialog to let the user know what is happening
        StatusDialog dialog = (StatusDialog)userInfo.get("STATUS_DIALOG");
        dialog.show(FRU_BUNDLE, 
            MONITOR_TITLE, 
            MONITOR_SYSTEM_ON, 
            1800000L, userInfo);

        // timeout for system on is 20 minutes
        int timeout = MONITOR_SERVER_ON*1000*40;
        // This text is compared with the trimmed lssyscfg output. The 1,200,000 ms timeDelay gives
        // monitorSystem 120 reads.
        String stateToMonitor = "Operating";
        String systemStates = "";
        try 
        {
            systemStates = monitorSystem(stateToMonitor, timeout, userInfo);
        }
        catch(CommandLineException e)
        {
            //stop the dialog
            dialog.stop();

            throw new ActivateException(e);
        }
        catch(InterruptedException e)
        {
            //stop the dialog
            dialog.stop();

            throw new ActivateException(e);
        }

        // After a timeout the last state read is something other than Operating, which leads to
        // SYSTEM_NOT_OPERATING.
        if(!systemStates.equals(stateToMonitor))
        {
            String message = new LocalizableText(FRU_BUNDLE, SYSTEM_NOT_OPERATING).toString();
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "   MmCecSystemFru.monitorCecOn: "+ message);
            dialog.stop();
            throw new ActivateException(message);
        }

        dialog.stop();

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.monitorCecOn()");
    }

    /**
     * Power the CEC on to standby and monitor it's progress.
     * @param userInfo userInfo
     */
    public void monitorCecStandby(Map userInfo) throws ActivateException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.monitorCecStandby()");

        // Power the CEC on now
        String actionString = "onstandby";
        try {
            changeSystemState(actionString, userInfo);
        }
        catch(CommandLineException e)
        {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.monitorCecStandby CommandLineException caught: ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new ActivateException(e);
        }  

        // show the dialog to let the user know what is happening
        StatusDialog dialog = (StatusDialog)userInfo.get("STATUS_DIALOG");
        dialog.show(FRU_BUNDLE, 
            MONITOR_TITLE, 
            MONITOR_SYSTEM_ON, 
            1800000L, userInfo);

        // timeout of 30 minutes
        int timeout = MONITOR_SERVER_ON*1000*60;
        // onstandby targets the state Standby rather than Operating. The 1,800,000 ms timeDelay
        // gives 180 reads, and about 10,390,000 ms of pauses if Standby never appears.
        String stateToMonitor = "Standby";
        String systemStates = "";
        try 
        {
            systemStates = monitorSystem(stateToMonitor, timeout, userInfo);
        }
        catch(CommandLineException e)
        {
            //stop the dialog
            dialog.stop();

            throw new ActivateException(e);
        }
        catch(InterruptedException e)
        {
            //stop the dialog
            dialog.stop();

            throw new ActivateException(e);
        }

        if(!systemStates.equals(stateToMonitor))
        {
            String message = new LocalizableText(FRU_BUNDLE, SYSTEM_NOT_OPERATING).toString();
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "   MmCecSystemFru.monitorCecStandby: "+ message);
            dialog.stop();
            throw new ActivateException(message);
        }

        dialog.stop();

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.monitorCecStandby()");
    }

    /**
     * This method powers on/off CEC system by sending commands to hardware
     * @param actionString A String representing what action to do
     *                     off     -> power off
     * @param userInfo userInfo
     *
     * @exception CommandLineException
     */
    protected void changeSystemState(String actionString, Map userInfo) throws CommandLineException
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKD, "-> MmCecSystemFru.changeSystemState()");
            Trace.trace(TRACE_MASKD, "->    state:" + actionString);
            Trace.trace(TRACE_MASKD, "->    userInfo:" );
        }

        // Builds chsysstate -r sys -m <MTMS> -o <action>, for example /opt/hsc/bin/chsysstate -r
        // sys -m 2107-922*1234567 -o off. The callers in this class pass off, on and onstandby.
        String[] cmdAndargs = new String[7];
        cmdAndargs[0] = "/opt/hsc/bin/chsysstate";	
        cmdAndargs[1] = "-r";
        cmdAndargs[2] = "sys";
        cmdAndargs[3] = "-m";
        try
        {
            // The MTMS slot is filled from getPowerDomain, and a lookup failure is rethrown as
            // CommandLineException, the only checked exception this method declares.
            cmdAndargs[4] = locationCodeToMtms(getPowerDomain(userInfo));
        }
        catch (ServiceableElementException e)
        {
            throw new CommandLineException(e);
        } 
        cmdAndargs[5] = "-o";
        cmdAndargs[6] = actionString;


        // The command runs through CommandLineUtilities; the joined command text below is built
        // only for the trace.
        CommandLineData commandLineOutput = CommandLineUtilities.executeCmd(cmdAndargs);
        String cmd = "";
        for(int i = 0; i < cmdAndargs.length;i++)
        {
            cmd += cmdAndargs[i] + " ";
        }
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, " MmCecSystemFru.changeSystemState ");
            Trace.trace(TRACE_MASKT, "     command: " + cmd);
        }

        // A nonzero return code is the only failure test, since stdout is not inspected. The
        // thrown exception carries the command's stderr.
        if (commandLineOutput.getReturnCode() != 0)
        {
            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT, "   MmCecSystemFru.changeSystemState: " + commandLineOutput.getTotalOut());
                Trace.trace(TRACE_MASKT, "     commandLineOutput.getReturnCode(): " + commandLineOutput.getReturnCode());
            }
            String message = new LocalizableText(FRU_BUNDLE, NO_SERVERS_ACTIVE).toString();
            throw new CommandLineException(commandLineOutput.getStderr());
        }
        else
        {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKD, "<- MmCecSystemFru.changeSystemState()");
        }
    }

    /**
     *  Sets the lparStatus of each lpar of this CEC to REPAIR.
     *
     *  @param userInfo [IN] managed system information
     */

    private void setStatusForAIXBoot(Map userInfo) throws CommandLineException, InterruptedException, RmcException
    {
        // For each lpar name of this CEC, runs one chrsrc command that sets lparStatus to REPAIR
        // on the matching IBM.EssHMCGlobalData resource.
        int i=0;
        String cmdOutput = "";
            if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKD, "-> MmCecSystemFru.setStatusForAIXBoot()");
            Trace.trace(TRACE_MASKD, "->    userInfo:" );
        }
        String[] lparNames = null;
            try {
            lparNames = getLparNames(userInfo);
                Trace.trace(TRACE_MASKT, " lparNames.length: " + lparNames.length);
                 }
        catch(RmcException e)
        {
                throw e;
            }
            
            // Argument slots are 0 the command, 1 -s, 2 the selection filled in per lpar, 3 the
            // resource class and 4 the attribute assignment, giving for example chrsrc -s
            // lparName=="abcESS1x" IBM.EssHMCGlobalData lparStatus=REPAIR.
            String[] cmdAndargs = new String[5];
        String[] envp = new String[1]; 
        cmdAndargs[0] = "/usr/bin/chrsrc";
        cmdAndargs[1] = "-s";
        cmdAndargs[3] = "IBM.EssHMCGlobalData";
        cmdAndargs[4] = "lparStatus=REPAIR";
        // CT_MANAGEMENT_SCOPE is the only entry of the environment array passed to executeCmd.
        envp[0] = "CT_MANAGEMENT_SCOPE=2";


                for(i=0; i < lparNames.length; i++)
        {
            cmdAndargs[2] = "lparName" + "==\"" + lparNames[i] + "\"";

            String cmd = "";
            for(int x = 0; x < cmdAndargs.length;x++)
            {
                cmd += cmdAndargs[x] + " ";
            }

            if (Trace.LEVEL >= 1)
            {
	            Trace.trace(TRACE_MASKT, " MmCecSystemFru.setStatusForAIXBoot:");
	            Trace.trace(TRACE_MASKT, "    env + command: " + envp[0] + " "+ cmd);
            }

			// A nonzero return code stops the loop at once and throws with the failing lpar's
			// stderr appended to the NO_SERVERS_ACTIVE text. Lpars handled earlier keep their
			// REPAIR status.
			CommandLineData commandLineOutput = CommandLineUtilities.executeCmd(cmdAndargs, envp);
			if (commandLineOutput.getReturnCode() != 0)
			{
				if (Trace.LEVEL >= 1)
				{
					Trace.trace(TRACE_MASKT, "   MmCecSystemFru.setStatusForAIXBoot: " + commandLineOutput.getTotalOut());
					Trace.trace(TRACE_MASKT, "     commandLineOutput.getReturnCode(): " + commandLineOutput.getReturnCode());
					Trace.trace(TRACE_MASKT, "     commandLineOutput.getStdout(): " + commandLineOutput.getStdout());
				}
				String message = new LocalizableText(FRU_BUNDLE, NO_SERVERS_ACTIVE).toString();
				throw new CommandLineException(message + commandLineOutput.getStderr());
			}
			
			// cmdOutput holds only the latest lpar's stdout and is used only for tracing.
			cmdOutput = commandLineOutput.getStdout();
			if (Trace.LEVEL >= 1)
			{
				Trace.trace(TRACE_MASKT, " MmCecSystemFru.setStatusForAIXBoot ");
				Trace.trace(TRACE_MASKT, " MmCecSystemFru.setStatusForAIXBoot Return data: " + cmdOutput);
			}
        }

            if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKD, "<- MmCecSystemFru.setStatusForAIXBoot()");
            }

    /**
     * This method monitors the system state of the ESS SFPs.
     * @param stateToMonitor a String indicating which state to monitor for
     * @param timeDelay an int indicating overall number of milliseconds to monitor
     * @param userInfo userInfo
     * @return the last state read for each lpar
     *
     * @exception CommandLineException
     * @exception InterruptedException
     * @exception RmcException
     */
    protected String[] monitorStorageFacilityPartitions(String stateToMonitor,
        int timeDelay,
        Map userInfo) throws CommandLineException, InterruptedException, RmcException
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKD, "-> MmCecSystemFru.monitorStorageFacilityPartitions()");
            Trace.trace(TRACE_MASKD, "->    desiredState:" + stateToMonitor);
            Trace.trace(TRACE_MASKD, "->    timeout:" + timeDelay);
            Trace.trace(TRACE_MASKD, "->    userInfo:" );
        }
        String currentState = "";
        // Polls are counted as timeDelay / SLEEP_TIME; the callers in this class pass 300,000 ms,
        // which gives 30.
        int timeout = timeDelay / SLEEP_TIME;

        String managedSystemMachineType = null;
        try 
        {
			managedSystemMachineType = locationCodeToMtms(getPowerDomain(userInfo));
        }
        catch (ServiceableElementException e)
        {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.monitorStorageFacilityPartitions Exception caught: ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new RmcException(e);
        }

        String[] lparNames = null;
        try
        {
            // The lpar names fix the order of the returned array: tempS[i] is the last state read
            // for lparNames[i].
            lparNames = getLparNames(userInfo);
        }
        catch(RmcException e)
        {
            throw e;
        }

        boolean successful = false;
        // Argument slots form lssyscfg -r lpar -m <MTMS> --filter <filter> -F state. Slot 6 is
        // left for the per-lpar filter, such as "lpar_names=abcESS1x" with its quotes.
        String[] cmdAndargs = new String[9];
        String[] tempS = new String[lparNames.length];
        cmdAndargs[0] = "/opt/hsc/bin/lssyscfg";
        cmdAndargs[1] = "-r";
        cmdAndargs[2] = "lpar";
        cmdAndargs[3] = "-m";
        cmdAndargs[4] = managedSystemMachineType;
        cmdAndargs[5] = "--filter";
        cmdAndargs[7] = "-F";
        cmdAndargs[8] = "state";

	    // Each pass reads every lpar and leaves successful true only if all of them match, so the
	    // loop ends as soon as one full pass agrees or the count runs out. A nonzero return from
	    // any read throws at once.
	    while(!successful)
	    {
            // every lpar is queried in each pass
            successful = true;
            for(int i = 0; i < lparNames.length; i++)
            {
                cmdAndargs[6] = "\"lpar_names=" + lparNames[i] + "\"";
	            String cmd = "";
	            for(int x = 0; x < cmdAndargs.length;x++)
	            {
	                cmd += cmdAndargs[x] + " ";
	            }
                if (Trace.LEVEL >= 1)
                {
                    Trace.trace(TRACE_MASKT, " MmCecSystemFru.monitorStorageFacilityPartitions:");
                    Trace.trace(TRACE_MASKT, "     command: " + cmd);
                }
				CommandLineData commandLineOutput = CommandLineUtilities.executeCmd(cmdAndargs);
				if (commandLineOutput.getReturnCode() != 0)
				{
					if (Trace.LEVEL >= 1)
					{
		                Trace.trace(TRACE_MASKT, "   MmCecSystemFru.monitorStorageFacilityPartitions: " + commandLineOutput.getTotalOut());
		                Trace.trace(TRACE_MASKT, "     commandLineOutput.getReturnCode(): " + commandLineOutput.getReturnCode());
					}
					String message = new LocalizableText(FRU_BUNDLE, NO_SERVERS_ACTIVE).toString();
					throw new CommandLineException(message + commandLineOutput.getStderr());
				}

                // The trimmed stdout is taken as the state, for example Running or Not Activated,
                // and compared exactly.
                currentState = commandLineOutput.getStdout().trim();
	            if (Trace.LEVEL >= 1)
	            {
	                Trace.trace(TRACE_MASKT, " MmCecSystemFru.monitorStorageFacilityPartitions ");
	                Trace.trace(TRACE_MASKD, " MmCecSystemFru.monitorStorageFacilityPartitions   count: " + timeout);
	                Trace.trace(TRACE_MASKT, " MmCecSystemFru.monitorStorageFacilityPartitions desired State: " + stateToMonitor);
	                Trace.trace(TRACE_MASKT, " MmCecSystemFru.monitorStorageFacilityPartitions Current State: " + currentState);
		        }
                tempS[i] = currentState;
	            if(!currentState.equals(stateToMonitor))
	            {
                    successful = false;
	            }
            }
            if (successful)
            {
                break;
            }

            // The pause comes after the reads, so the first pass is immediate. The pause is
            // timeDelay divided by the count still left: for 300,000 ms it is 10,000 ms, then
            // 300,000 / 29 = 10,344 ms, and so on up to 300,000 ms. A run that never matches reads
            // 30 times, sleeps about 1,198,000 ms in all, and returns the last states.
            Thread.sleep(timeDelay/timeout);
            timeout--;
            if(timeout <= 0)
            {
                if (Trace.LEVEL >= 1)
	            {
	                Trace.trace(TRACE_MASKT, " MmCecSystemFru.monitorStorageFacilityPartitions ");
	                Trace.trace(TRACE_MASKT, "    Time out happened.");
	            }
                break;
            }
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKD, "<- MmCecSystemFru.monitorStorageFacilityPartitions()");
        return tempS;
    }


    /**
     * This method queries for System's state by issuing commands to hardware
     *
     * @param stateToMonitor a String indicating which state to monitor for
     * @param timeDelay an int indicating overall number of milliseconds to monitor
     * @param userInfo userInfo
     *
     * @return the last state read
     *
     * @exception CommandLineException
     * @exception InterruptedException
     */
    public String monitorSystem(String stateToMonitor, int timeDelay, Map userInfo)
        throws CommandLineException, InterruptedException
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKD, "-> MmCecSystemFru.monitorSystem()");
            Trace.trace(TRACE_MASKD, "->    desiredState:" + stateToMonitor);
            Trace.trace(TRACE_MASKD, "->    timeout:" + timeDelay);
            Trace.trace(TRACE_MASKD, "->    userInfo:" );
        }

        // timeDelay / SLEEP_TIME gives the number of reads, for example 36 for the 360,000 ms
        // power-off wait.
        int timeout = timeDelay / SLEEP_TIME;

        String actualState = "";
        String currentState = "";
        String managedSystemMachineType = null;

        try 
        {
			managedSystemMachineType = locationCodeToMtms(getPowerDomain(userInfo));
        }

        catch(ServiceableElementException e)
        {
            throw new CommandLineException(e);
        }
	    // The do-while reads the state at least once, so a system already in the wanted state
	    // returns without any sleep.
	    do{
            currentState = getSystemState(managedSystemMachineType);	

		    if (Trace.LEVEL >= 1)
		    {
		        Trace.trace(TRACE_MASKT, " MmCecSystemFru.monitorSystem Desired State: " + stateToMonitor);
		        Trace.trace(TRACE_MASKT, " MmCecSystemFru.monitorSystem Current State: " + currentState);
		    }

            if(currentState.equals(stateToMonitor))
            {
                actualState = currentState;
                break;
            }
            else
            {
                actualState = currentState; 
            }

            // The pause is timeDelay divided by the count still left, so it grows each pass. With
            // 360,000 ms it starts at 10,000 ms, then becomes 360,000 / 35 = 10,285 ms, and
            // reaches 360,000 ms before the count hits 0. The loop then ends without another read
            // and returns the last state read.
            Thread.sleep(timeDelay/timeout);
            timeout--;
        } while(timeout > 0 && !actualState.equals(stateToMonitor));

        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKD, "<- MmCecSystemFru.monitorSystem()");
            Trace.trace(TRACE_MASKD, "->    finalState:" + currentState);
        }
        return actualState;
    }
  

    /**
     * Runs lssyscfg -r sys -m <MTMS> -F state and returns its trimmed stdout, for example
     * Operating or Power Off. A nonzero return code throws CommandLineException, with stderr
     * appended to the NO_SERVERS_ACTIVE text.
     */
    public String getSystemState(String managedSystemMachineType) throws CommandLineException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKD, "-> MmCecSystemFru.getSystemState()");
        String systemState = "";

        // Argument slots are 0 the command, 1 and 2 -r sys, 3 and 4 -m and the MTMS, and 5 and 6
        // -F state, so only the state field is printed.
        String[] cmdAndargs = new String[7];
        cmdAndargs[0] = "/opt/hsc/bin/lssyscfg";
        cmdAndargs[1] = "-r";
        cmdAndargs[2] = "sys";
        cmdAndargs[3] = "-m";
        cmdAndargs[4] = managedSystemMachineType;
        cmdAndargs[5] = "-F";
        cmdAndargs[6] = "state";
	    String cmd = "";
	    for(int i = 0; i < cmdAndargs.length;i++)
	    {
	        cmd += cmdAndargs[i] + " ";
	    }
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, " MmCecSystemFru.getSystemState ");
            Trace.trace(TRACE_MASKT, "     command: " + cmd);
        }
        CommandLineData commandLineOutput = CommandLineUtilities.executeCmd(cmdAndargs);
        if (commandLineOutput.getReturnCode() != 0)
        {
            if (Trace.LEVEL >= 1)
			{

                Trace.trace(TRACE_MASKT, "   MmCecSystemFru.getSystemState output: " + commandLineOutput.getTotalOut());
                Trace.trace(TRACE_MASKT, "     commandLineOutput.getReturnCode(): " + commandLineOutput.getReturnCode());
			}
            String message = new LocalizableText(FRU_BUNDLE, NO_SERVERS_ACTIVE).toString();
            throw new CommandLineException(message + commandLineOutput.getStderr());
        }
        else
        {
            // The output is trimmed so that a trailing newline does not stop equals checks such as
            // Operating from matching.
            systemState = commandLineOutput.getStdout().trim();
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKD, "<- MmCecSystemFru.getSystemState(): " + systemState);
        }

        return systemState;
    }

    /**
     * take machinetype and model and convert to locationcode to keep it the same convention with rmc.
     **/
    public static final String mtmsToLocationCode(String mtms)
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.MtmsToLocationCode(" + mtms + ")");
    
        String checkedMachineType = "";
        String checkedModelAndModificationNumber = "";
        String checkedSerialNumber = "";
        String locationCode = "";
    
        // Expects machine type, '-', model, '*', serial, so 2107-922*1234567 splits into 2107, 922
        // and 1234567. A string lacking '-' or '*' makes substring throw
        // StringIndexOutOfBoundsException.
        checkedMachineType = mtms.substring(0, mtms.indexOf("-"));
        checkedModelAndModificationNumber = mtms.substring(mtms.indexOf("-")+1, mtms.indexOf("*"));
        checkedSerialNumber = mtms.substring(mtms.indexOf("*")+1);

        // The parts are joined as U + type . model . serial, giving U2107.922.1234567, which
        // locationCodeToMtms turns back into the input.
        locationCode = "U" + checkedMachineType + "." + checkedModelAndModificationNumber + "." + checkedSerialNumber;
    
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.MtmsToLocationCode(" + locationCode + ")");
    
        return locationCode;
    }

    /**
     * take a locationcode and convert it to machinetype, model and serial number.
     **/
    public static final String locationCodeToMtms(String locationCode)
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.locationCodeToMtms(" + locationCode + ")");


        // Everything from the first '-' on is dropped, so U2107.922.1234567-P1 becomes
        // U2107.922.1234567. A '-' at index 0 is not treated as a separator.
        int idx = locationCode.indexOf("-");
        if (idx > 0) 
        {
            locationCode = locationCode.substring(0, idx);
        }
        // The leading character, the U, is dropped, then the first '.' becomes '-' and the next
        // '.' becomes '*', so 2107.922.1234567 turns into 2107-922*1234567. replaceFirst takes a
        // regular expression, which is why the dot is escaped.
        String mtms = locationCode.substring(1).replaceFirst("\\.", "-").replaceFirst("\\.", "*");
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.locationCodeToMtms(" + mtms + ")");
        return mtms;
    }

    /**
     * Get the ServiceObject for this frame and the CEC requesting the action
     * @return cec
     */
    protected ServiceObject getCec (Map userInfo) throws RmcException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.getCec(userInfo)");

        // Uses the same location prefix as getPowerDomain, but passes it straight to
        // QueryRMC.getServiceObjectsByLocation. Only the first ServiceObject returned is used, and
        // an empty result throws.
        String cecLocation = (String)getProperties().get("LOCATION");
        int index = cecLocation.indexOf("-");
        String tempMtms = "";
        if (index == -1)
        {
            tempMtms = cecLocation;
        }
        else
        {
            tempMtms = cecLocation.substring(0, index);
        }

        ServiceObject[] cec = null;
        cec = QueryRMC.getServiceObjectsByLocation(tempMtms);
        if (cec.length == 0)
        {
            if (Trace.LEVEL >= 2)
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.getCec; Objects not found.");
            throw new RmcException("Objects not found");
        }
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.getCec(" + cec[0] + ")");
        return cec[0];
    }

    /**
     * Get the MTMS for this CEC
     * @param userInfo userInfo
     * @return managedCecMtms managed CEC MTMS control by this management CEC
     */
    public String getManagementCecMtms(Map userInfo) throws Exception
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.getManagementCecMtms(userInfo)");

        // Returns the MTMS form of getPowerDomain, for example 2107-922*1234567; its
        // ServiceableElementException passes through under the broad throws Exception.
        String managedCecMtms = locationCodeToMtms(getPowerDomain(userInfo));

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.getManagementCecMtms: " + managedCecMtms);
        return managedCecMtms;
    }

    //  VetoableChangeListener

    /**
     * Method vetoableChange
     * @param evt evt
     * @throws PropertyVetoException
     */
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
    {
        // Every vetoable change event is passed to MmDefaultProblemMonitor.test together with the
        // current refcodeList, so which refcodes can be vetoed depends on whether
        // elementLevelActivate has run on this instance. Any veto has to come from that call,
        // since nothing else here throws.
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.vetoableChange(" + evt + ")");
             
        //
        // Veto certain faults while running refcodes.
        //
        MmDefaultProblemMonitor.test(evt, refcodeList);
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.vetoableChange()");
    }

    /**
     *  Query RMC for the given attributes of all resources of a class
     *  that match the select string.
     *  @param resourceClassName  Resource Manager Class, for ex. "IBM.EssServer".
     *  @param essCecAttNames     Attributes to query.
     *  @param selectString       A resource filter.
     *  @param domainLocal        true for session registration scope (only this HMC),
     *                            false for domain manager scope.
     *  @return Map[] An array of all of the Attributes that were asked for.
     *  @exception RmcException on errors.
     */
    public static final Map[] queryResourceManager(String resourceClassName, Vector essCecAttNames,
        String selectString, boolean domainLocal) throws RmcException
    {
        //  holds all of the resources returned from the query
        Map[] attrDataArray = null;
        // Static counterpart of QueryRMC.queryResourceManager used by the ...168126 methods. It
        // builds an RMCResourceServiceImpl for one resource class, asks findByCriteria for the
        // listed static attributes, and keeps only the error-free beans through getAttributeData.
        Vector rmcdrsdbs;

        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.queryResourceManager (168126)");
            Trace.trace(TRACE_MASKT, "     resourceClassName: " + resourceClassName);
            Trace.trace(TRACE_MASKT, "     attributeList:     " + essCecAttNames);
            Trace.trace(TRACE_MASKT, "     selectString:      " + selectString);
            Trace.trace(TRACE_MASKT, "     isDomainLocal:     " + domainLocal);
        }
        try 
        {
            //  Create an object for the RMC Resource Service
            RMCResourceServiceImpl svcEss = new RMCResourceServiceImpl();
            //  Setup an environment for the Resource Service to run in
            HashMap env = new HashMap();
            // domainLocal picks the session scope: true gives SR and false gives DM. The class
            // name is set the same way in both branches.
            if (domainLocal) 
            {
                //  Set the Resource Manager class name, and 
                //  use SessionRegistration Scope (only this HMC)
                env.put("className", resourceClassName);
                env.put("sessionScope", "SR");
            } 
            else 
            {
                env.put("className", resourceClassName);
                env.put("sessionScope", "DM");
            }

            //  Send the environment into the Resource Service.  
            svcEss.setEnvironment(env);

            //  Setup a temporary place to keep all the attributes requested and
            //  put it into a generic HashMap format.
            HashMap attrNameHM = new HashMap();
            // The attribute names are registered under the key Static, and the same vector is used
            // again below to pull those names out of each bean.
            attrNameHM.put("Static", essCecAttNames);
            // findByCriteria returns one bean per resource matching selectString; the result is
            // cast to a Vector for getAttributeData.
            HashMap attrVectHM = null;

            //  Query RMC for all the resources that match the resource filter 'selectString'.
            rmcdrsdbs = (Vector)svcEss.findByCriteria(selectString, attrNameHM, null);

            //  transform the returned beans into the attributes we asked for.
            attrDataArray = MmCecSystemFru.getAttributeData(rmcdrsdbs, essCecAttNames);
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.queryResourceManager (168126)");

        } 
        catch (Exception e) 
        {
            if (Trace.LEVEL >= 3)
                Trace.trace(TRACE_MASKD, "<-! MmCecSystemFru.queryResourceManager (168126), exception caught: "+e);
            // Any exception, RmcException included, is wrapped in a new RmcException that names
            // the resource class, so callers see the original only as its cause.
            throw new RmcException("RMC failed when trying to access " + resourceClassName, e);
        }
        return attrDataArray;
    }

    /**
     *  Extract the requested attribute data from each bean in 'rmcdrsdbs'.
     *  Beans with errors are skipped.
     *  @param rmcdrsdbs The vector of beans that is returned from
     *         the query.
     *  @param attrs     A Vector containing the attribute names
     *                   that we asked for in the query.
     *  @return Map[] The Array of data requested...
     *  @exception RmcException on errors.
     */
    private static HashMap[] getAttributeData(Vector rmcdrsdbs, Vector attrs) throws RmcException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.getAttributeData (168126)");

        RMCResourceServiceDataBean iBMbean = null;
        RMCErrorInfo rmcErrorInfo = null;
        
        // The array is sized for every bean and filled from the front with the good ones, and
        // realSize counts them. With 3 beans of which the second has errors, slots 0 and 1 are
        // filled and realSize is 2.
        HashMap[] allAttrProps = new HashMap[rmcdrsdbs.size()];
        int realSize= 0;

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"size of rmcdrsdbs vector: "+rmcdrsdbs.size());
        for(int i=0;i<rmcdrsdbs.size();i++)
        {
            iBMbean = (RMCResourceServiceDataBean)rmcdrsdbs.elementAt(i);
            HashMap props = (HashMap)iBMbean.getProperties();
            // A bean is kept only when it has properties and getErrors() returns null, so a
            // non-null error vector, even an empty one, drops it.
            if(props!=null && props.size()>0 && iBMbean.getErrors()==null)
            {
                if (Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT,"got a bean with a good response for element: "+i);
                HashMap attrProps = (HashMap)iBMbean.getProperty(attrs);
                allAttrProps[realSize] = attrProps;
                realSize++;
            }
            // Error beans add nothing to the result. Their ids and messages are only gathered for
            // a level 3 trace, so a query where every bean has errors returns an empty array
            // instead of throwing.
            Vector errors = iBMbean.getErrors();
            if ( errors!= null && errors.size() > 0)
            {
                if (Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT,"got a bean with an error for element: " + i);
                String errorInfo = "";
                int errorID;
                for (int count=0 ; count<errors.size(); count++)
                {
                    if (Trace.LEVEL >= 1)
                        Trace.trace(TRACE_MASKT,"received "+i+" errors in the databean");
                    rmcErrorInfo = null;
                    rmcErrorInfo=(RMCErrorInfo)errors.elementAt(count);
                    if(rmcErrorInfo!=null)
                    {
                        errorID = rmcErrorInfo.getErrorId();
                        errorInfo = errorInfo + "\nError id =" + errorID  + "\n" +rmcErrorInfo.getErrorMessage();
                    }
                }
                if (errorInfo.length()>0)
                {
                    if (Trace.LEVEL >= 3)
                        Trace.trace(TRACE_MASKD, "! Warning: MmCecSystemFru.getAttributeData (168126), got error responses: "+errorInfo);
                }
            }
        }

        // keep only the good responses
        HashMap[] massagedArray = null;
        // The filled part is copied into an array of exactly realSize. With no good bean both
        // branches give an empty array, never null.
        if ( realSize > 0 ) {
            massagedArray = new HashMap[realSize];
            for ( int i=0; i < realSize; i++)
            {
                massagedArray[i] = allAttrProps[i];
            }
        } else {
            massagedArray = new HashMap[realSize];
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.getAttributeData (168126)");
        return massagedArray;
    }

  /**
    * This method monitors the server states to determine completion
    * of the activation or deactivation of the ESS SFPs.
    * @param selectStrings a String array indicating the ESS
    *   servers to be monitored.
    * @param stateToMonitor a String indicating which state to monitor for
    * @return status for each server
    *
    * @exception RmcException
    */
    public static final int[] monitorServers(String[] selectStrings, String stateToMonitor)
        throws RmcException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.monitorServers (168126+165823)");

        int timeout = 0;
        int desiredState = 0;
	    int[] serverStatus = null;
        // MONITOR_ON waits for every server to report status 0, and any other value waits for
        // status 1. Both allow 30 passes.
        if (stateToMonitor.equals(MONITOR_ON))
        {
            timeout = MONITOR_SERVER_ON;
            desiredState = 0;
        }
        else
        {
            timeout = MONITOR_SERVER_OFF;
            desiredState = 1;
        }

	    int count;
	    // Each pass sleeps 10 seconds first, then reads all servers, and the loop breaks once
	    // every status equals the desired one. After 30 passes without that, it returns the last
	    // statuses read, and the caller decides what they mean.
	    for (count = 0; count < timeout ; count++)
	    {
	        try {
	            Thread.sleep(10000);
		        serverStatus = getServerStatus(selectStrings);
	            boolean done = true;

		        for(int i = 0; i < serverStatus.length; i++)
		        {
                    if (Trace.LEVEL >= 1)
                    {
		                Trace.trace(TRACE_MASKD, "  stateToMonitor:" + desiredState);
		                Trace.trace(TRACE_MASKD, "  current State:" + serverStatus[i]);
                    }

	                if(serverStatus[i] != desiredState)
	                {
	                    done = false;
	                }
		        }
                if (done == true)
                {
                    break;
                }
	        }
            catch(Exception e)
            {
                if ( Trace.LEVEL >= 3 )
                {
	            Trace.trace(TRACE_MASKD,"<-! MmCecSystemFru.monitorServers (168126), exception caught: "+e);
                }
                // Any failure, including an interrupt during the sleep or an RMC error in
                // getServerStatus, ends the wait at once as an RmcException.
                throw new RmcException(e);
            }
	    }

        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKD,"  loop count=" + count);
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.monitorServers (168126)");
        }
        return serverStatus;
    }

    // Checks if the server(s) are available for ESS power applications
    public static boolean isCpssAvailable(String selectString) throws RmcException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.isCpssAvailable (168126),selectString=" + selectString);

        // Runs the checkCPSS action, in DM scope, on each error-free IBM.EssServer resource
        // matching the select string. returnCode 0 sets the answer to true and 1 sets it to false;
        // since the loop goes on, the last good resource decides. Any other code throws.
        boolean cpssStatus = false;
        ISvlPrimaryKey resourceHandle = null;

        // run the query
        Map[] hostResponse = null;
        
        // Input for checkCPSS is a CtStructuredData built from this array of two CtInt32 zeros,
        // created anew for each resource.
        CtInt32[] cih = new CtInt32[2];
        cih[0] = new CtInt32(0);
        cih[1] = new CtInt32(0);
        
        RMCResourceServiceImpl essSvcRM = new RMCResourceServiceImpl();

        try {
            int cpssResponseCount = 0;
            
            //  Setup an environment for the Resource Service to run in
            HashMap env = new HashMap();

            //  Set the Resource Manager class name, and
            //  use Domain Manager Scope
            env.put("className", "IBM.EssServer");
            env.put("sessionScope", "DM");


            //  Send the environment into the Resource Service.
            essSvcRM.setEnvironment(env);

            String actionName = "checkCPSS";

            // Every match comes back as a bean. Error beans only add to errorInfo, while the
            // action is invoked on the primary key of each error-free bean.
            Collection coll = essSvcRM.findByCriteria(selectString, null);
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "   MmCecSystemFru.isCpssAvailable(168126)  found resources " + coll.toString());
            Iterator list = coll.iterator();
            boolean foundGoodResponse = false;
            String errorInfo = "";
            while (list.hasNext()) 
            {
                RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean) list.next();
                Vector errors = bean.getErrors();
                if (errors != null && errors.size() > 0)
                {
                    int errorID;
                    for (int count=0 ; count<errors.size(); count++)
                    {
                        RMCErrorInfo rmcErrorInfo = (RMCErrorInfo) errors.elementAt(count);
                        if (rmcErrorInfo != null) 
                        {
                            errorID = rmcErrorInfo.getErrorId();
                            errorInfo = errorInfo + "\nError id =" + errorID  + "\n" +rmcErrorInfo.getErrorMessage();
                        }
                    }
                    if (errorInfo.length() > 0)
                    {
                      if ( Trace.LEVEL >= 3 )
                        Trace.trace(TRACE_MASKD, "! MmCecSystemFru.isCpssAvailable(168126), errorinfo: "+errorInfo);
                    }

                } 
                else 
                {
                    foundGoodResponse = true;
                    CtStructuredData ctData = new CtStructuredData(cih);
                    resourceHandle = bean.getPrimaryKey();
                    if (Trace.LEVEL >= 1)
                    {
                        Trace.trace(TRACE_MASKT,"   MmCecSystemFru.isCpssAvailable(168126)  going to check on this object:");
                        Trace.trace(TRACE_MASKT,"   MmCecSystemFru.isCpssAvailable(168126) good response found with resource handle="+resourceHandle);
                    }
                    // MmIndependentFru.checkRMCResponse screens the action response before
                    // returnCode is read from its first element.
                    hostResponse = essSvcRM.invokeAction(actionName, resourceHandle, ctData);
                    MmIndependentFru.checkRMCResponse(hostResponse);
                    if (Trace.LEVEL >= 1)
                    {
                        for (int c = 0; c < hostResponse.length; c++) {
                            Trace.trace(TRACE_MASKT, "   MmCecSystemFru.isCpssAvailable(168126)  hostResponse[" + c + "] keys");
                            Trace.trace(TRACE_MASKT, "       " + hostResponse[c].keySet().toString());
                        }
                    }
                    // extract the info
                    CtInt32 cpssStatusFromRmc = (CtInt32)hostResponse[0].get("returnCode");
                    if (Trace.LEVEL >= 1)
                        Trace.trace(TRACE_MASKT, "   MmCecSystemFru.isCpssAvailable(168126)  cpssStatus=" + cpssStatusFromRmc);
                    
                    // if there's an error, and at least one good result, this is okay
                    if (cpssStatusFromRmc.getData() == 0) {
                        cpssStatus = true;
                    }
                    else if (cpssStatusFromRmc.getData() == 1) {
                        cpssStatus = false;
                    } else {
                        String errMsg = "Invalid value of " + cpssStatusFromRmc.toString()
                        + " returned from RMC action checkCPSS";
                        if (Trace.LEVEL >= 1)
                            Trace.trace(TRACE_MASKT, "!- MmCecSystemFru.isCpssAvailable(168126)  " + errMsg);
                        throw new RmcException(errMsg);
                    }
                    cpssResponseCount++;
                }
            }

            // errorInfo builds up over all error beans, so when no bean was good the thrown
            // message lists every error seen, or is empty if nothing matched.
            if ( !foundGoodResponse )
                throw new RmcException(errorInfo);

            if (cpssResponseCount == 0)
                throw new RmcException("! MmCecSystemFru.isCpssAvailable(168126), isCpssAvailable was not executed, no servers matched the select string");
        } catch (Exception e) {
            if ( Trace.LEVEL >= 2 )
            {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.isCpssAvailable(168126) Exception caught: ");
                Trace.trace(TRACE_MASKF, e);
            } 
            // Everything, including the RmcExceptions thrown above, is wrapped once more in an
            // RmcException.
            throw new RmcException(e);
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.isCpssAvailable (168126): ");
        return cpssStatus;
    }

    /**
     * Invokes queryResourceStatus on the IBM.EssServer resources matching each select string, in
     * DM scope, and returns their returnCode values in order. There is one entry per error-free
     * resource matched, so the result can be longer than selectStrings. It is null when no select
     * string yields a status, such as when none has a server token.
     */
    public static int[] getServerStatus(String[] selectStrings) throws RmcException
    {
        // The joined text is built only for the entry trace.
        String selectString = "";
        for (int i = 0; i < selectStrings.length; i++) {
            selectString += selectStrings[i] + ", ";
        }

        
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.getServerStatus 168126 + 165823(" + selectString + ")");

        ISvlPrimaryKey resourceHandle = null;
        int serverStatus = 0;

        // list of the returned status codes
        Vector listTrans = new Vector();
         
        // run the query
        Map[] hostResponse = null;

        // setup the data
        CtDataType[] cdt = new CtDataType[2];
        // Action input: slot 0 holds the process name set per select string, and slot 1 the fixed
        // text s.
        cdt[1] = new CtString("s");
        RMCResourceServiceImpl essSvcRM = new RMCResourceServiceImpl();

        try {
            for (int k = 0; k < selectStrings.length; k++) 
            {            
                int deviceIndex = 0;
                String devNum = "";
                // Tokens are split on whitespace, and the first one starting with server supplies
                // its last character. The token server=1 therefore gives 1 and the process name
                // cpserver1, which relies on getSelectStringForServer writing server=N as one
                // token.
                StringTokenizer st = new StringTokenizer(selectStrings[k]);
                String token = "";

                while (st.hasMoreTokens()) 
                {
                    token = st.nextToken();
                    if (token.startsWith("server")) 
                    {
                        devNum = token.substring(token.length() - 1);
                        break;
                    }
                }
                // A select string with no server token is skipped without a status, which shifts
                // later statuses forward in the returned array.
                if (devNum.length() == 0) 
                {
                    Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.getServerStatus 168126 + 165823: can't find value for " + "server" + " in the selectString: " + selectStrings[k]);
                    continue;  // can't find value for this field in the selectString
                }
                String computerProcessName =
                    "cpserver" + devNum;
                cdt[0] = new CtString(computerProcessName);
        
                //  Send the environment into the Resource Service.
                HashMap env = new HashMap();
                env.put("className", "IBM.EssServer");
                env.put("sessionScope", "DM");
                // The environment is set again for each select string, with the same IBM.EssServer
                // class and DM scope every time.
                essSvcRM.setEnvironment(env);
                
                Collection coll = essSvcRM.findByCriteria(selectStrings[k], null);
                if (Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "   MmCecSystemFru.getServerStatus(168126): query against " + "IBM.EssServer" + " with selectString=" + selectStrings[k] +",  found resources " + coll.toString());


                Iterator list = coll.iterator();
                
                boolean foundGoodResourceHandle = false;
                String errorInfo = "";
                while (list.hasNext()) 
                {
                    RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean) list.next();
                    Vector errors = bean.getErrors();
                    
                    if (errors != null && errors.size() > 0) 
                    {
                        int errorID = 0;
                        for (int count = 0; count < errors.size(); count++) 
                        {
                            RMCErrorInfo rmcErrorInfo = (RMCErrorInfo) errors.elementAt(count);
                            if (rmcErrorInfo != null) 
                            {
                                errorID = rmcErrorInfo.getErrorId();
                                errorInfo = errorInfo+"\nError id =" + errorID +"\n" + rmcErrorInfo.getErrorMessage();
                            }
                        }
                        if (errorInfo.length() > 0)
                        {
                            if ( Trace.LEVEL >= 3 )
                              Trace.trace(TRACE_MASKD, "! MmCecSystemFru.getServerStatus(168126), errorinfo: "+errorInfo);
                       }

                    } 
                    else 
                    {
                        foundGoodResourceHandle = true;
                        CtStructuredData ctData = new CtStructuredData(cdt);
                        
                        resourceHandle = bean.getPrimaryKey();
                        if (Trace.LEVEL >= 1)
                            Trace.trace(TRACE_MASKT, "   MmCecSystemFru.getServerStatus(168126) good response found with  resource handle=" + resourceHandle);
                        
                        // queryResourceStatus is invoked on every error-free match, not only the
                        // first, and each call adds one entry.
                        hostResponse = essSvcRM.invokeAction("queryResourceStatus", resourceHandle, ctData);
                        MmIndependentFru.checkRMCResponse(hostResponse);

                        if (Trace.LEVEL >= 1)
                        {
                            for (int c = 0; c < hostResponse.length; c++) {
                                Trace.trace(TRACE_MASKT, "   MmCecSystemFru.getServerStatus(168126)  hostResponse[" + k + "] keys");
                                Trace.trace(TRACE_MASKT, "       " + hostResponse[c].keySet().toString());
                            }
                        }
                        
                        // extract returned info
                        CtInt32 serverHealth = (CtInt32) hostResponse[0].get("returnCode");
                        if (serverHealth != null) {
                            serverStatus = serverHealth.getData();
                            Trace.trace(TRACE_MASKT, "   MmCecSystemFru.getServerStatus(168126) serverStatus from " + "queryResourceStatus" + " from selectString -> " +selectStrings[k]+ ", is " + serverStatus);
                        }
                        // Each returnCode object is listed in the order it was read; serverStatus
                        // holds only the latest value and is used only for tracing.
                        listTrans.add(serverHealth);
                        deviceIndex++;
                    }

                }
                
                // Each processed select string needs at least one error-free resource; with none,
                // the errors gathered for that select string are thrown.
                if (!foundGoodResourceHandle)
                {
                    throw new RmcException(errorInfo);
                } 
                else if (deviceIndex == 0)
                {
                    throw new RmcException("! MmCecSystemFru.getServerStatus(168126), getServerStatus was not executed");
                }
            }
        } catch (Exception e) {
            if ( Trace.LEVEL >= 2 )
            {
	        Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.getServerStatus(168126) Exception caught: ");
	        Trace.trace(TRACE_MASKF, e);
	    }
            throw new RmcException(e);
        }


	    int[] serverStatusList = null;
	    // The CtInt32 values are unwrapped into plain ints in the order they were collected.
	    if (listTrans.size() > 0) {
	        serverStatusList = new int[listTrans.size()];
	        for (int i=0; i<listTrans.size(); i++)
	        {
		        serverStatusList[i] = ((CtInt32)listTrans.get(i)).getData();
	        }
	    }
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.getServerStatus 168126: ");
        }
	    return serverStatusList;
    }

    /**
     * This method monitors the iml states to determine completion
     * of the activation of the ESS SFPs.
     * @param lparNames select strings of the ESS servers to be
     *         monitored.
     *
     * @return the last iml status of each server
     *
     * @exception RmcException
     */
    public static final int[] monitorIml(String[] lparNames)
        throws RmcException
    {
        Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.monitorIml (168126)");

        // 30 * 6 = 180 passes of 20 seconds each give a ceiling of 3,600 seconds, one hour.
        int maxWorkAround = 6; //so we can take up to an hour waiting for IML complete
        int timeout = MONITOR_IML_T * maxWorkAround;
        int desiredState = 0;
        int[] returnArray = null;

        // An exception in one pass is only traced and the loop goes on. When every pass fails,
        // an RmcException is thrown after the loop.
        for (int y = 0; y < timeout ; y++)
        {
            try 
            {
                Trace.trace(TRACE_MASKD, "  loop count=" + y);
                // Every pass sleeps first, so the earliest status is read after 20 seconds.
                Thread.sleep(20000);

                // returnArray keeps the latest array returned. A pass whose getImlStatus call
                // throws leaves the previous array in place, and the loop ends early only when
                // every entry is 0.
                returnArray = getImlStatus(lparNames);
                boolean done = true;

                for(int i = 0; i < returnArray.length; i++)
                {
                    Trace.trace(TRACE_MASKD, "  stateToMonitor:" + desiredState);
                    Trace.trace(TRACE_MASKD, "  current State:" + returnArray[i]);
                    if(returnArray[i] != desiredState)
                    {
                        done = false;
                    }
                }
                if (done == true)
                {
                    break;
                }
            }
            catch(Exception e)
            {
                Trace.trace(TRACE_MASKD,"<-! MmCecSystemFru.monitorIml (168126), exception caught: "+e);
            }
        }
        Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.monitorIml (168126)");

        // null here means no pass assigned an array or the latest call returned null; the failure
        // to read IML status is then reported as an RmcException.
        if (returnArray == null)
        {
            throw new RmcException("IML status could not be read");
        }
        return returnArray;
    }

    /**
     * Invokes queryIMLCompleteStatus, without input, on every error-free IBM.EssServer resource
     * matching each select string in DM scope, and returns the returnCode values in order, or null
     * if none were collected. RMC error id 2 on a resource is recorded as -1 and error id 262168
     * is tolerated; a bean whose errors include neither id throws.
     */
    public static int[] getImlStatus(String[] selectStrings) 
        throws RmcException
    {
        String selectString = "";
        for (int i = 0; i < selectStrings.length; i++) {
            selectString += selectStrings[i] + ", ";
        }
        

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.getImlStatus 168126 (" + selectString +")");
        
        ISvlPrimaryKey resourceHandle = null;

        int imlStatus = 0;

        // list of the returned status codes
        Vector listTrans = new Vector();
         
        // run the query
        Map[] hostResponse = null;
         
        CtInt32 cih = new CtInt32(0);
        RMCResourceServiceImpl essSvcRM;
        essSvcRM = new RMCResourceServiceImpl();

        try 
        {
            // Each select string must yield at least one error-free resource, because deviceIndex
            // counts only those. A select string whose matches all carry error id 2 therefore
            // still ends in the RmcException below, after its -1 was recorded.
            for (int i = 0; i < selectStrings.length; i++)
            {
                int deviceIndex = 0;
                HashMap env = new HashMap();

                env.put("className", "IBM.EssServer");
                env.put("sessionScope", "DM");

                //  Send the environment into the Resource Service.
                essSvcRM.setEnvironment(env);

                Collection coll = essSvcRM.findByCriteria(selectStrings[i], null);
                if (Trace.LEVEL >= 1)
                {
                    Trace.trace(TRACE_MASKT, "   MmCecSystemFru.getImlStatus() 168126: query against " + "IBM.EssServer" + " with selecString=" + selectStrings[i] + ",  found resources " + coll.toString());
                }
                Iterator list = coll.iterator();
                String errorInfo = "";

                while (list.hasNext()) 
                {
                    RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean) list.next();
                    Vector errors = bean.getErrors();
                    if (errors != null && errors.size() > 0) 
                    {
                        int errorID;
                        boolean isGoodtoGo = false;     // used to indicate if this RMC error is acceptable to go on or not
                        boolean imlNotComplete = false;
                        
                        for (int count = 0; count < errors.size(); count++) 
                        {
                            RMCErrorInfo rmcErrorInfo = (RMCErrorInfo) errors.elementAt(count);
                            
                            if (rmcErrorInfo != null) 
                            {
                                errorID = rmcErrorInfo.getErrorId();
                                // in a multiple SF system a non-target SF might be down
                                if (errorID == 262168) 
                                {
                                    Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.getImlStatus 168126, erId = " + errorID + " indicating in multiple SF system some none-target SF might be down .. ");
                                    isGoodtoGo = true;  // at least one SF is good
                                }

                                //   reset the returnCode to IML not complete
                                if (errorID == 2) 
                                {
                                    // A -1 entry counts as not done in monitorIml and
                                    // monitorActivate, which accept only 0.
                                    imlNotComplete = true;
                                    listTrans.add(new CtInt32(-1));
                                }
                                errorInfo = errorInfo + "Error id =" + errorID + "\n" +rmcErrorInfo.getErrorMessage();
                            }
                        }
                        
                        if (errorInfo.length() > 0) 
                        {
                            if (Trace.LEVEL >= 3)
                                Trace.trace(TRACE_MASKD, "! MmCecSystemFru.getImlStatus() 168126, errorinfo: "+errorInfo);                                   
                        
                            // A bean is fatal only when none of its errors is id 2 or id 262168;
                            // one tolerated id anywhere in its list excuses its other errors.
                            if (!imlNotComplete && isGoodtoGo==false)
                            {
                                throw new RmcException(errorInfo);
                            }
                        }
                    }
                    else
                    {
                        resourceHandle = bean.getPrimaryKey();
                        if (Trace.LEVEL >= 1)
                            Trace.trace(TRACE_MASKT, "   MmCecSystemFru.getImlStatus() 168126  resource handle="+resourceHandle);
                        
                        // The action takes no arguments. The returnCode of its first response
                        // element is the IML status, and monitorIml treats 0 as complete.
                        hostResponse = essSvcRM.invokeAction("queryIMLCompleteStatus", resourceHandle, null);
                        
                        MmIndependentFru.checkRMCResponse(hostResponse);
                        
                        if (Trace.LEVEL >= 1)
                        {
                            for (int c = 0; c < hostResponse.length; c++) {
                                Trace.trace(TRACE_MASKT, "   MmCecSystemFru.getImlStatus()  hostResponse[" + i + "] keys");
                                Trace.trace(TRACE_MASKT, "       " + hostResponse[c].keySet().toString());
                            }
                        }
                        
                        // extract returned info
                        cih = (CtInt32) hostResponse[0].get("returnCode");
                        
                        if (cih != null)
                        {
                            imlStatus = cih.getData();
                            Trace.trace(TRACE_MASKT, "   MmCecSystemFru.getImlStatus(168126) returnCode from " + "queryIMLCompleteStatus" + " from selectString -> " +selectStrings[i]+ ", is " + imlStatus);
                        }
                        
                        // The CtInt32 is added as returned; a bean with errors adds nothing unless
                        // it carried error id 2.
                        listTrans.add(cih);
                        deviceIndex++;
                    }               
                }
                if (deviceIndex == 0)
                {
                    throw new RmcException("! MmcecSystemFru.getImlStatus() 168126, getImlStatus was not executed");
                }
            }
        } 
        catch (Exception e) 
        {
            if ( Trace.LEVEL >= 2 )
            {
                Trace.trace(TRACE_MASKF, "!- MmCecSystemFru.getImlStatus() Exception caught: ");
                Trace.trace(TRACE_MASKF, e);
            } 
            throw new RmcException(e);
        }

        int[] ret_array = null;

        int len = listTrans.size();
        // One int is produced per listed status, in the order resources and errors were met; the
        // result is null when the list is empty.
        if (len > 0) {
            ret_array = new int[len];
            for (int i=0; i<len; i++)
            {
                ret_array[i] = ((CtInt32)listTrans.get(i)).getData();
            }
        }
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.getImlStatus (168126) ");
        return ret_array;
    }

  /**
    * This method waits until the resource manager answers an iml status
    * query for the given servers.
    * 
    * @param mtmss MTMS of the managed system for each server
    * @param essServers lpar id of each server
    * @param selectStrings select strings of the servers
    * @return boolean[]
    *
    * @exception RmcException if the resource manager was not ready before timeout
    */
    public static final boolean[] monitorRM(String[] mtmss, String[] essServers, String[] selectStrings) throws RmcException
    {
        Trace.trace(TRACE_MASKT, "-> MmCecSystemFru.monitorRM (168126)");

        // Uses getImlStatus only as a readiness probe: the first call that returns without
        // throwing ends the wait, whatever statuses it reports.
        boolean[] boolReturn = new boolean[essServers.length];
        int timeout = 30;

        Trace.trace(TRACE_MASKD,"MmCecSystemFru.monitorRM (168126): call getImlStatus until at least one good response is received or it's timed out");
        boolean rmready = false;
        int y = 0;
        // 60 attempts, each preceded by a 30,000 ms sleep, allow up to 30 minutes before
        // RmcException is thrown.
        int trap_1 = timeout*2;
        while (y < trap_1)
        {
            try 
            {
                Thread.sleep(MONITOR_IML_T*1000);
                // Any exception from getImlStatus, including every match carrying error id 2,
                // counts as not ready, and the loop tries again after the next sleep.
                getImlStatus(selectStrings);
                rmready = true;
                break;
            }

            catch(Exception e)
            {
                //      RM is broken
                Trace.trace(TRACE_MASKD,"MmCecSystemFru.monitorRM (168126), trying to get Iml Status .. caught RM exception. Ignoring ...");
                Trace.trace(TRACE_MASKD,"MmCecSystemFru.monitorRM (168126): FYI: exception is "+ e);
            }
            y++;
        } //end trap_1 loop 
        if (!rmready) 
        {
            Trace.trace(TRACE_MASKD, "<- MmCecSystemFru.monitorRM (168126), RM was not ready before timeout.");
            throw new RmcException();
        }

        Trace.trace(TRACE_MASKT, "<- MmCecSystemFru.monitorRM (168126)");
        return boolReturn;
    }
}

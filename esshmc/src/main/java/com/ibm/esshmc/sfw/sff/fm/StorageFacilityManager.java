/*
 * Manages storage facilities through RMC resources. Static helpers look up facility, system,
 * partition, rack, slot, battery and power resources with attribute filters, and read or write
 * single attributes on the beans they return. Instance methods drive power actions and
 * install-state changes. The main path, startGenesisOne, takes a facility bean and gathers its two
 * managed systems into an SFInfo. It then brings them to standby, checks memory and processors,
 * reads or prompts for rack and partition configuration, runs rack, drawer, slot and topology
 * discovery, and either power-cycles or creates the partitions before backing up their profiles.
 * Partition creation shares SFInfo's arrays between checkPredefinedPartitions,
 * assignSMCvIOASlotID, getIOSlotList and getSMCvIOAList.
 */
package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.Vector;

/**
 * The class declares no instance fields, only static constants and methods plus instance methods
 * that keep no state, so any instance can run setPower, forcePowerOff or a genesis run; the
 * instance methods exist so that callers such as powerCycleToPowerOn can reach them without static
 * access.
 */
public class StorageFacilityManager {
    /**
     * getVersion returns this constant unchanged and writes it to the trace together with the
     * current date and time, so each genesis or partition run logs which build produced its trace.
     */
    public static final String version = "cmvc183762_hmc13";
    /**
     * Joined with one of the two prefixes below and a facility MTMS to form per-facility file
     * paths; for an MTMS value M, the rack file is this directory + "configFile." + M and the
     * partition file is this directory + "partitionFile." + M.
     */
    protected static final String configDirectory = "/opt/esshmc/data/config/";
    /**
     * checkSkipGenesisStep looks here for a file named exactly like a skip property, so creating
     * such a file turns a step off without restarting the JVM with a new system property.
     */
    protected static final String tmpDirectory = "/tmp/";
    protected static final String partConfigFilePrefix = "partitionFile.";
    protected static final String rackConfigFilePrefix = "configFile.";

    /**
     * Codes read from the facility's powerState attribute; setPower polls until the value equals
     * its target, ON or OFF, and stops polling early on any value of 4 or greater, treating that
     * as a failed transition.
     */
    protected static final int POWER_STATE_ON = 0;
    protected static final int POWER_STATE_OFF = 1;
    protected static final int POWER_STATE_TURNING_ON = 2;
    protected static final int POWER_STATE_TURNING_OFF = 3;
    protected static final int POWER_STATE_POWER_EXCEPTION = 4;

    /**
     * setHmcPowerControlMode accepts only values from REMOTE_HMC_MANUAL to
     * REMOTE_ZSERIES_POWER_CONTROL, 1 through 5 inclusive, and rejects anything else before
     * contacting RMC.
     */
    protected static final int REMOTE_HMC_MANUAL = 1;
    protected static final int REMOTE_HMC_AUTO = 2;
    protected static final int REMOTE_HMC_SCHEDULE = 3;
    protected static final int REMOTE_HMC_SCHEDULED_AUTO = 4;
    protected static final int REMOTE_ZSERIES_POWER_CONTROL = 5;

    /**
     * This run-state set and the one below carry the same values 0 through 6 under two naming
     * schemes.
     */
    protected static final int SFS_POWER_RUNSTATE_NO_POWER = 0;
    protected static final int SFS_POWER_RUNSTATE_STANDBY = 1;
    protected static final int SFS_POWER_RUNSTATE_FAILS_INIT = 2;
    protected static final int SFS_POWER_RUNSTATE_ON_IN_PROGRESS = 3;
    protected static final int SFS_POWER_RUNSTATE_DUMP = 4;
    protected static final int SFS_POWER_RUNSTATE_OFF_IN_PROGRESS = 5;
    protected static final int SFS_POWER_RUNSTATE_READY = 6;

    protected static final int NOP_POWER_TO_FSP = 0;
    protected static final int STANDY_POWER_MODE = 1;
    protected static final int PHYP_FAILS_INIT = 2;
    protected static final int FSP_POWER_ON_IN_PROGRESS = 3;
    protected static final int ERROR_DUMP_IN_PROGRESS = 4;
    protected static final int FSP_POWER_OFF_IN_PROGRESS = 5;
    protected static final int PHYP_READY = 6;

    protected static final String SRC_DIMM_DECONF = "BED00100";
    protected static final String MAP_DIMM_DECONF = "MAP 4070";

    /**
     * Passed as the caller id when startGenesisOneSub shows its final success message or its
     * configuration-failure error through the GUI proxy.
     */
    protected static final String MMCALLER_ID = "mmprgd";

    /**
     * forcePowerOff compares the action listener's actionState against DONE, not SUCCESS, to
     * decide whether the forced shutdown finished.
     */
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int DONE = 2;

    /**
     * setPower divides this timeout by the check period: 1800000 / 30000 gives at most 60 polls,
     * one every 30 seconds, for about 30 minutes in total.
     */
    protected static final int SETPOWER_TIMEOUT = 1800000;
    protected static final int SETPOWER_CHECK_PERIOD = 30000;
    protected static final int SLEEP_MIN_PHYP_ON = 60000;
    protected static final int ITERATIONS_TO_WAIT_PHYP_ON = 3;

    /**
     * Snapshot of one storage facility and its two managed systems, built from a facility bean;
     * startGenesisOneSub, createPartition and createPartitionsToAddNewRack build one and pass it
     * to the partition helpers, which read and update its arrays.
     */
    static public class SFInfo {
        RMCResourceServiceDataBean  dbean;
        String      sfMTMS;
        String      model;
        String[]    managedSystemMTMS;
        int[]       sfServerNumber;
        /**
         * Written by checkPredefinedPartitions as existParts[server index][partition];
         * createSFPartitionsFromRM skips pairs marked true so that existing partitions are not
         * created twice.
         */
        boolean[][] existParts;
        /**
         * -1 means unassigned. The column is the partition or adapter index; assignSMCvIOASlotID
         * and checkPredefinedPartitions write both rows with the same value, so the local and
         * partner ids in an adapter string match.
         */
        int[][]     virtual_slot_ids;

        /**
         * Being private, this keeps code outside the class from building an SFInfo without a bean
         * to read from.
         */
        private SFInfo() {}
        public SFInfo(RMCResourceServiceDataBean _dbean) {
            dbean = _dbean;
            existParts = new boolean[2][2];
            virtual_slot_ids = new int[2][2];
            managedSystemMTMS = new String[2];
            sfServerNumber = new int[2];

            // getStorageFacilityModel cuts characters 5 to 7 from the MTMS, so a null or too-short
            // MTMS throws here; startGenesisOneSub and the creation methods catch that and return
            // 1.
            sfMTMS = getStorageFacilityMTMS(dbean);
            model = getStorageFacilityModel(sfMTMS);
            SfmUtils.trace("storageFacilityMTMS=" + sfMTMS);
            SfmUtils.trace("model=" + model);
            for (int i = 0; i < 2; i++) {
                // Attribute names are built as managedSystem0MTMS and managedSystem1MTMS; each
                // server number comes from that system's resource and is -1 when no system
                // resource matches.
                managedSystemMTMS[i] = SfmRsrcUtil.getStringTypeAttribute(dbean, "managedSystem"+i+"MTMS");
                SfmUtils.trace("managedSystemMTMS["+i+"]=" + managedSystemMTMS[i]);
                sfServerNumber[i] = findStorageFacilityServerNumber(sfMTMS, managedSystemMTMS[i]);
            }
            // Java already zeroes new arrays, so this loop mainly sets the -1 sentinel in
            // virtual_slot_ids that later code tests to find ids not yet assigned.
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 2; j++) {
                    existParts[i][j] = false;
                    virtual_slot_ids[i][j] =  (-1);
                }
            }
        }
        /**
         * Only traces the fields; genesis and partition creation call it right after construction
         * so the log shows which systems and server numbers were resolved.
         */
        public void show() {
            SfmUtils.trace("--------- StorageFacility Info ------------");
            SfmUtils.trace("StorageFacilityMTMS = "+sfMTMS);
            SfmUtils.trace("Model               = "+model);
            SfmUtils.trace("managedSystem0MTMS  = "+managedSystemMTMS[0]);
            SfmUtils.trace("managedSystem1MTMS  = "+managedSystemMTMS[1]);
            SfmUtils.trace("serverNumber[0]     = "+sfServerNumber[0]);
            SfmUtils.trace("serverNumber[1]     = "+sfServerNumber[1]);
            SfmUtils.trace("-------------------------------------------");
        }
    }

    /**
     * Each property names one genesis step; checkSkipGenesisStep returns true for it when the
     * property is "on" or a matching file exists, and the calling step is then bypassed.
     */
    static final String SKIP_SFSTATECHECK_PROP = "mm.genesis.skip.sfstatecheck";
    static final String SKIP_DECONFMEMCHECK_PROP = "mm.genesis.skip.deconfmemcheck";
    static final String SKIP_PHYPSTANDBYON_PROP = "mm.genesis.skip.phypstandbyon";
    static final String SKIP_DISCOVERRACK_PROP = "mm.genesis.skip.discoverrack";
    static final String SKIP_SETMH_PROP = "mm.genesis.skip.setmh";
    static final String SKIP_PHYPSTANDBYDISCOVER_PROP = "mm.genesis.skip.phypstandbydiscover";
    static final String SKIP_DISCOVERRIO_PROP = "mm.genesis.skip.discoverrio";
    static final String SKIP_DISCOVERSLOT_PROP = "mm.genesis.skip.discoverslot";
    static final String SKIP_GETRIOTOPOLOGY_PROP = "mm.genesis.skip.getriotopology";
    static final String SKIP_CREATEPARTITION_PROP = "mm.genesis.skip.createpartition";


    /**
     * The system property is checked first, case-insensitively, so "ON" or "on" both skip; an
     * unset property yields "" and falls through to the file check. Example: a file named
     * mm.genesis.skip.setmh in the temporary directory skips the multihub step.
     */
    static public boolean checkSkipGenesisStep(String propertyName) {
        String property = System.getProperties().getProperty(propertyName, "");
        if ((property.equalsIgnoreCase("on"))) {
            SfmUtils.trace("Skip : "+propertyName);
            return true;
        }
        File skipFile = new File(tmpDirectory+propertyName);
        if (skipFile.exists()) {
            SfmUtils.trace("skipFile : "+propertyName);
            return true;
        }
        return false;
    }

    /**
     * Builds its own RMC service rather than going through SfmRsrcUtil, so every failure is an
     * exception; it is traced and turned into false, and callers see only the boolean.
     */
    static public boolean createSFParitionResource( Map attributes )
    {
        SfmUtils.trace("Enter");

        try
        {
            //  create the service
            RMCResourceServiceImpl service = new RMCResourceServiceImpl();

            //  create the environment parameters
            HashMap environment = new HashMap();
            // The same class-name and "SR" session-scope pair is used by forcePowerOff and
            // findAllStorageFacilitiesFromRM for their own service objects.
            environment.put( "className", "IBM.EssStorageFacilityPartition" );
            environment.put( "sessionScope", "SR" );

            //  set the environment
            service.setEnvironment( environment );

            //  create the resource
            RMCResourceServiceDataBean bean = ( RMCResourceServiceDataBean ) service.create( null, attributes, null );
            // true here means only that create returned without throwing.
            return true;
        }
        catch( Exception pExc )
        {
            SfmUtils.traceStack(pExc);
        }

        return false;

    }

    /**
     * Idempotent: if a global-data resource with this lparName already exists, it returns true
     * without creating a second one, so createSFPartitionsFromRM can be rerun for partitions that
     * already have one.
     */
    static public boolean createEssHMCGlobalDataResource(String lparName)
    {
        SfmUtils.trace("Enter with lparName = "+lparName);
        // The lparName is embedded between double quotes in the filter; the name comes from
        // createLparName in the creation path.
        Vector rsdbs = (Vector) SfmRsrcUtil.findResource("IBM.EssHMCGlobalData", "lparName==\""+lparName+"\"", true, true);
        if (rsdbs == null || rsdbs.size() == 0) {
            HashMap attributes = new HashMap();
            attributes.put("lparName", new CtString(lparName));
            // A null from createResource is the only failure signal here; a non-null result
            // returns true.
            if (SfmRsrcUtil.createResource("IBM.EssHMCGlobalData", attributes) == null) {
                return false;
            }
        } else {
            SfmUtils.trace("Resource already exists");
        }
        return true;
    }

    /**
     * Any SfmException from the lookup passes through to the caller; an empty result arrives as
     * null and is returned as null.
     */
    static public Collection findAllStorageFacilityResources() throws SfmException
    {
        SfmUtils.trace("entry");
        Collection rmcrsdbs = (Vector) findAllStorageFacilitiesFromRM();
        if (rmcrsdbs == null)
        {
                SfmUtils.trace("No resources found in IBM.EssStorageFacility");
                return null;
        }
        SfmUtils.trace("rsdbsSF size : "+rmcrsdbs.size());
        return rmcrsdbs;
    }

    /* ************************************************************************************************
     *  findBattery
     ************************************************************************************************** */
    public static Collection findBattery(String storageFacilityMTMS, String rackNumber)
    {
        // Two lookups: the rack number is first resolved to the rack's enclosure MTMS, and
        // batteries are then matched on that enclosure value.
        String rackMTMS = findRackMTMS(storageFacilityMTMS, rackNumber);

        Collection rsdbsBattery = SfmRsrcUtil.findResource("IBM.EssBattery","rackEnclosureMTMS==\""+rackMTMS+"\"", true,true);
        if (rsdbsBattery == null || rsdbsBattery.size() == 0){
                SfmUtils.trace("No resources found in IBM.EssBattery ");
                return null;
        }

        return rsdbsBattery;
    }

    /* ************************************************************************************************
     *  findHMCPowerControlMode
     ************************************************************************************************** */
    public static int findHMCPowerControlMode(String storageFacilityMTMS)
    {
        RMCResourceServiceDataBean rmcrsdb = null;

        // Only the first matching facility is used; its powerControlMode attribute is read through
        // getHMCPowerControlMode.
        Vector rmcrsdbs = (Vector) SfmRsrcUtil.findResource("IBM.EssStorageFacility", "(storageFacilityMTMS=\""+storageFacilityMTMS+"\")", true, false);
        if (rmcrsdbs == null || rmcrsdbs.size() == 0)
        {
                SfmUtils.trace("No resources found.");
                // -1 signals that no facility matched.
                return -1;
        }
        SfmUtils.trace("rService.findB rsdbsSF.size "+rmcrsdbs.size());
        rmcrsdb = (RMCResourceServiceDataBean) rmcrsdbs.elementAt(0);
        return getHMCPowerControlMode(rmcrsdb);
    }

    /* ************************************************************************************************
     *  findIOSlot
     ************************************************************************************************** */
    public static Collection findIOSlot(String managedSystemMTMS, String bus)
    {
        // Slots are matched on both the managed system and the bus number, with the bus compared
        // as a quoted string.
        String pAssociation = "(managedSystemMTMS==\"" + managedSystemMTMS + "\")&&" +
                                      "(busNumber==\"" + bus + "\")";
        Collection rmcrsdbs = (Vector) SfmRsrcUtil.findResource("IBM.EssCECIOResource", pAssociation,true,true);
        if (rmcrsdbs == null || rmcrsdbs.size() == 0)
        {
            SfmUtils.trace("No resources found in IBM.EssCECIOResource ");
            return null;
        }

        SfmUtils.trace("rmcrsdbs.size "+rmcrsdbs.size());
        return rmcrsdbs;
    }

    /* ************************************************************************************************
     *  findSFParitionResourceByLparName
     ************************************************************************************************** */
    public static RMCResourceServiceDataBean findSFParitionResourceByLparName(String lparName)
    {
        // Delegates to findSFPartitionResourceByLparName, so both names return the same bean.
        return findSFPartitionResourceByLparName(lparName);
    }


    /**
     * Returns the first partition whose lparName matches, or null when none does.
     */
    public static RMCResourceServiceDataBean findSFPartitionResourceByLparName(String lparName)
    {
        Vector rmcrsdbs = (Vector) SfmRsrcUtil.findResource("IBM.EssStorageFacilityPartition", "(lparName=\""+lparName+"\")", true, true);
        if (rmcrsdbs == null)
        {
                SfmUtils.trace("No resources found (rmcrsdbs == null)");
                return null;
        }

        if (rmcrsdbs.size() == 0)
        {
                SfmUtils.trace("No resources found (rmcrsdbs.size() == 0)");
                return null;
        }

        SfmUtils.trace("rService.findB rsdbsSF.size "+rmcrsdbs.size());
        return (RMCResourceServiceDataBean) rmcrsdbs.elementAt(0);
    }

    /* ************************************************************************************************
     *  findLparName
     ************************************************************************************************** */
    public static String[] findLparName(String storageFacilityMTMS, String managedSystemMTMS)
    {
        // Returns one name per partition resource on the managed system, in the order the lookup
        // returns them, or null when there is none.
        String lparName[] = null;
        Vector rmcrsdbs = (Vector) SfmRsrcUtil.findResource("IBM.EssStorageFacilityPartition", "(managedSystemMTMS==\""+managedSystemMTMS+"\")", true, false);
        if (rmcrsdbs == null || rmcrsdbs.size() == 0)
        {
                SfmUtils.trace("No resources found.");
                return null;
        }

        lparName = new String[rmcrsdbs.size()];
        for (int i = 0; i < rmcrsdbs.size(); i++)
        {
            RMCResourceServiceDataBean rmcrsdb = null;
            rmcrsdb = (RMCResourceServiceDataBean) rmcrsdbs.get(i);
            lparName[i] = getLparName(rmcrsdb);
        }
        return lparName;
    }

     /* ************************************************************************************************
      *  getMemoryRatio
      ************************************************************************************************** */
     public static String getMemoryRatio(String lparName)
     {
         RMCResourceServiceDataBean rmcrsdb = null;

         Vector rmcrsdbs = (Vector) SfmRsrcUtil.findResource("IBM.EssStorageFacilityPartition", "(lparName=\""+lparName+"\")", true, true);
         if (rmcrsdbs == null || rmcrsdbs.size() == 0)
         {
             SfmUtils.trace("No resources found.");
             return null;
         }

         rmcrsdb = (RMCResourceServiceDataBean) rmcrsdbs.get(0);
         return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "memory_ratio");
     }
     /**
      * Returns 1 when the partition is missing, otherwise the result code of setAttributes;
      * createSFPartitionsFromRM and createPartition call this only for two-partition layouts and
      * just trace a failure.
      */
     public static int setMemoryRatio(String lparName, String memoryRatio)
     {
         RMCResourceServiceDataBean rmcrsdb = null;

         Vector rmcrsdbs = (Vector) SfmRsrcUtil.findResource("IBM.EssStorageFacilityPartition", "(lparName=\""+lparName+"\")", true, true);
         if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
             SfmUtils.trace("No resources found.");
             return 1;
         }

         rmcrsdb = (RMCResourceServiceDataBean) rmcrsdbs.get(0);
         Map attributes = new HashMap();
         CtString ratio = new CtString(memoryRatio);
         attributes.put("memory_ratio", ratio);
         return SfmRsrcUtil.setAttributes( rmcrsdb, "IBM.EssStorageFacilityPartition", attributes );
     }

    /* ************************************************************************************************
     *  findosInstalledState
     ************************************************************************************************** */
    public static int findosInstalledState(String storageFacilityMTMS, String managedSystemMTMS, String lparName)
    {
        RMCResourceServiceDataBean rmcrsdb = null;

        Vector rmcrsdbs = (Vector) SfmRsrcUtil.findResource("IBM.EssStorageFacilityPartition", "(lparName=\""+lparName+"\")", true, false);
        if (rmcrsdbs == null || rmcrsdbs.size() == 0)
        {
            SfmUtils.trace("No resources found.");
            return -1;
        }

        rmcrsdb = (RMCResourceServiceDataBean) rmcrsdbs.get(0);
        return getOsInstalledState(rmcrsdb);
    }


    /* ************************************************************************************************
    *  setOsInstalledState
    ************************************************************************************************** */
   public static int setOsInstalledState(RMCResourceServiceDataBean rmcrsdb, int osInstalledState)
   {
       Map attributes = new HashMap();
       CtInt32 ctosInstalledState = new CtInt32( osInstalledState );
       attributes.put("osInstalledState", ctosInstalledState);
       return SfmRsrcUtil.setAttributes( rmcrsdb, "IBM.EssStorageFacilityPartition", attributes );
   }

    /* ************************************************************************************************
     *  findPartitionState
     ************************************************************************************************** */
    public static int findPartitionState(String storageFacilityMTMS, String managedSystemMTMS, String lparName)
    {
        RMCResourceServiceDataBean rmcrsdb = null;

        Vector rmcrsdbs = (Vector) SfmRsrcUtil.findResource("IBM.EssStorageFacilityPartition", "(lparName=\""+lparName+"\")", true, true);
        if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
            SfmUtils.trace("No resources found.");
            return -1;
        }

        rmcrsdb = (RMCResourceServiceDataBean) rmcrsdbs.get(0);
        return getPartitionState(rmcrsdb);
    }

    /**************************************************************************
     *  findPowerRunState
     **************************************************************************/
    public static int findPowerRunState( String storageFacilityMTMS, String managedSystemMTMS )
    {
        Vector rsdbsSF = (Vector) SfmRsrcUtil.findResource("IBM.EssStorageFacilitySystem", "(managedSystemMTMS=\"" + managedSystemMTMS + "\")", true, true);
        if (rsdbsSF == null || rsdbsSF.size() == 0) {
            SfmUtils.trace("No resources found.");
            return -1;
        }

        return getPowerRunState((RMCResourceServiceDataBean)rsdbsSF.elementAt(0));
    }

    /**************************************************************************
     *  findPowerState
     **************************************************************************/
    public static int findPowerState(String storageFacilityMTMS)
    {
        RMCResourceServiceDataBean rmcrsdb = null;

        Vector rmcrsdbs = (Vector) SfmRsrcUtil.findResource("IBM.EssStorageFacility", "(storageFacilityMTMS==\"" + storageFacilityMTMS+ "\")", true, true);
        if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
            SfmUtils.trace("No resources found.");
            return -1;
        }
        SfmUtils.trace("rmcrsdbs.size "+rmcrsdbs.size());

        rmcrsdb = (RMCResourceServiceDataBean) rmcrsdbs.get(0);
        // Guards against a null element in the result, which is reported the same way as an empty
        // result.
        if (rmcrsdb == null) {
            SfmUtils.trace("No resources found (in Vector).");
            return -1;
        }
        return getPowerState(rmcrsdb);
    }

    /* ************************************************************************************************
     *  findPPS
     ************************************************************************************************** */
    public static Collection findPPS(String storageFacilityMTMS, String rackNumber)
    {
        String rackMTMS = findRackMTMS(storageFacilityMTMS, rackNumber);
        Vector rmcrsdbs = (Vector) SfmRsrcUtil.findResource("IBM.EssPPS",
            "storageFacilityMTMS=\""+storageFacilityMTMS+"\"&&"+
            "rackEnclosureMTMS=\""+rackMTMS+"\"", true, false);
        if (rmcrsdbs == null || rmcrsdbs.size() == 0)
        {
                SfmUtils.trace("No resources found");
                return null;
        }

        SfmUtils.trace("rmcrsdbs.size "+rmcrsdbs.size());
        return rmcrsdbs;
    }
    /* ************************************************************************************************
     *  findRack
     ************************************************************************************************** */
    public static Collection findRack(String pStoaggeFacilityMTMS)
    {
        Vector rmcrsdbs = (Vector) SfmRsrcUtil.findResource("IBM.EssRack",
                            "storageFacilityMTMS==\"" + pStoaggeFacilityMTMS + "\"", true,true);
        if (rmcrsdbs == null || rmcrsdbs.size() == 0)
        {
            SfmUtils.trace("No resources found");
            return null;
        }

        SfmUtils.trace("rmcrsdbs.size "+rmcrsdbs.size());
        return rmcrsdbs;
    }

    /* ************************************************************************************************
     *  findRPC
     ************************************************************************************************** */
    public static Collection findRPC(String pStoaggeFacilityMTMS)
    {
        Vector rmcrsdbs = (Vector) SfmRsrcUtil.findResource("IBM.EssRPC","storageFacilityMTMS==\"" + pStoaggeFacilityMTMS + "\"", true, true);
        if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
            SfmUtils.trace("No resources found");
            return null;
        }
        SfmUtils.trace("rmcrsdbs.size "+rmcrsdbs.size());
        return rmcrsdbs;
    }

    /* ************************************************************************************************
     *  findScheduledPowerOnTime
     ************************************************************************************************** */
    public static String[] findScheduledPowerOnTime(String storageFacilityMTMS)
    {
        RMCResourceServiceDataBean rmcrsdb = null;

        rmcrsdb = findStorageFacility(storageFacilityMTMS);
        if (rmcrsdb == null)
        {
            SfmUtils.trace("no resource found");
            return null;
        }

        return getScheduledPowerOnTime(rmcrsdb);
    }

    /* ************************************************************************************************
    *  findScheduledPowerOffTime
    ************************************************************************************************** */
    public static String[] findScheduledPowerOffTime(String storageFacilityMTMS)
    {
        RMCResourceServiceDataBean rmcrsdb = null;

        rmcrsdb = findStorageFacility(storageFacilityMTMS);
        if (rmcrsdb == null)
        {
            SfmUtils.trace("no resource found");
            return null;
        }

        return getScheduledPowerOffTime(rmcrsdb);
    }

    /* ************************************************************************************************
     *  findStorageFacility
     ************************************************************************************************** */
    public static RMCResourceServiceDataBean findStorageFacility(String storageFacilityMTMS)
    {
        Vector rmcrsdbs = (Vector) SfmRsrcUtil.findResource("IBM.EssStorageFacility", "(storageFacilityMTMS==\"" + storageFacilityMTMS + "\")", true, true);
        if (rmcrsdbs == null || rmcrsdbs.size() == 0)
        {
            SfmUtils.trace("no resource found");
            return null;
        }

        SfmUtils.trace("rmcrsdbs.size "+rmcrsdbs.size());
        return (RMCResourceServiceDataBean) rmcrsdbs.elementAt(0);
    }

    /* ************************************************************************************************
     *  findStorageFacilityInstallState
     ************************************************************************************************** */
    public static int findStorageFacilityInstallState(String storageFacilityMTMS)
    {
        RMCResourceServiceDataBean rmcrsdb = null;

        Vector rmcrsdbs = (Vector) SfmRsrcUtil.findResource("IBM.EssStorageFacility", "(storageFacilityMTMS==\"" + storageFacilityMTMS + "\")", true, false);
        if (rmcrsdbs == null || rmcrsdbs.size() == 0)
        {
                SfmUtils.trace("No resources found.");
                return -1;
        }

        rmcrsdb = (RMCResourceServiceDataBean) rmcrsdbs.get(0);
        return getStorageFacilityInstallState(rmcrsdb);
    }

    /* ************************************************************************************************
     *  findStorageFacilityPartition
     ************************************************************************************************** */
    public static Collection findStorageFacilityPartition(String storageFacilityMTMS, String managedSystemMTMS, String lparName)
    {
        String pAssociation = "(lparName==\"" + lparName +"\")";
        Collection rmcrsdbs = (Vector) SfmRsrcUtil.findResource("IBM.EssStorageFacilityPartition", pAssociation, true, true);
        if (rmcrsdbs == null || rmcrsdbs.size() == 0)
        {
                SfmUtils.trace("no resource found");
                return null;
        }

        SfmUtils.trace("rmcrsdbs.size "+rmcrsdbs.size());
        return rmcrsdbs;
    }

    /* ************************************************************************************************
    *  findStorageFacilityPartitions
    ************************************************************************************************** */
    public Collection findStorageFacilityPartitions(String storageFacilityMTMS, String managedSystemMTMS)
    {
        String pAssociation = "(managedSystemMTMS==\"" + managedSystemMTMS + "\")";
        Collection rmcrsdbs = (Vector) SfmRsrcUtil.findResource("IBM.EssStorageFacilityPartition", pAssociation, true, true);
        if (rmcrsdbs == null || rmcrsdbs.size() == 0)
        {
            SfmUtils.trace("no resource found");
            return null;
        }

        SfmUtils.trace("rmcrsdbs.size "+rmcrsdbs.size());
        return rmcrsdbs;
    }


    /* ************************************************************************************************
     *  findStorageFacilityServerNumber
     ************************************************************************************************** */
    public static int findStorageFacilityServerNumber(String storageFacilityMTMS, String managedSystemMTMS)
    {
        RMCResourceServiceDataBean rmcrsdb = null;

        Vector rmcrsdbs = (Vector) SfmRsrcUtil.findResource("IBM.EssStorageFacilitySystem", "(managedSystemMTMS==\"" + managedSystemMTMS + "\")", true, false);
        if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
                return -1;
        }

        rmcrsdb = (RMCResourceServiceDataBean) rmcrsdbs.get(0);
        return getStorageFacilityServerNumber(rmcrsdb);
    }

    /* ************************************************************************************************
     *  findStorageFacilitySystem
     ************************************************************************************************** */
    public static Collection findStorageFacilitySystem(String storageFacilityMTMS, String managedSystemMTMS)
    {
        SfmUtils.trace("managedSystemMTMS=="+managedSystemMTMS);
        String pAssociation = "managedSystemMTMS==\"" + managedSystemMTMS + "\"";
        Collection rmcrsdbs = (Vector) SfmRsrcUtil.findResource("IBM.EssStorageFacilitySystem", pAssociation, true, true);
        if (rmcrsdbs == null || rmcrsdbs.size() == 0)
        {
            SfmUtils.trace("no resource found");
            return null;
        }
        SfmUtils.trace("rmcrsdbs.size "+rmcrsdbs.size());
        return rmcrsdbs;
    }


    /**************************************************************************
     *  forcePowerOff
     **************************************************************************/
    public int forcePowerOff( RMCResourceServiceDataBean rmcrsdb )
    {
        int ret = 1;

        getStorageFacilityMTMS(rmcrsdb);

        try
        {
            //  create the service
            RMCResourceServiceImpl service = new RMCResourceServiceImpl();

            //  create the environment parameters
            HashMap environment = new HashMap();
            environment.put( "className", "IBM.EssStorageFacility" );
            environment.put( "sessionScope", "SR" );

            //  set the environment
            service.setEnvironment( environment );

            //  get datapoint primary key object
            RMCResourcePrimaryKeyImpl primaryKey = ( RMCResourcePrimaryKeyImpl )rmcrsdb.getPrimaryKey();

            //  get the name of the action
            String actionName = new String( "ForceSFShutDown" );

            //  allocate a structured data object
            CtStructuredData structuredData = new CtStructuredData();

            // Logs the scope, action name and input so the action call can be matched in the
            // trace.
            SfmUtils.trace("scope= " + "SR"+", pStrActionName = "+actionName+", "+structuredData);

            //  create an action listener
            SfmActionListener sListener = new SfmActionListener();

            //  invoke action
            service.invokeAction( actionName, primaryKey, structuredData, sListener, null );

            //  wait for the action to complete
            try
            {
                //  Wait for a specified amount of time - until listener is notified.
                sListener.waitUntilNotified( 1 * 60000 );
            }
            catch( Exception toExc )
            {
                SfmUtils.trace("Notified");
            }

            SfmUtils.trace("sListener.actionState = "+sListener.actionState);
            if ( sListener.actionState == DONE )
            {
                return 0;
            }

            SfmUtils.trace("sListener.actionState is NOT success.");
        }
        catch( Exception pExc )
        {
            SfmUtils.trace("forcePowerOff : Exception");
            SfmUtils.traceStack(pExc);
        }

        return ret;

    }

    /**
     * BatteryBornDate
     *
     * <br>Type : CtString
     *
     * <br>
     */
    public static String getBatteryBornOnDate( RMCResourceServiceDataBean pStorageFacilityDataBean )

    {
        return SfmRsrcUtil.getStringTypeAttribute(pStorageFacilityDataBean, "batteryBornOnDate");
    }

    /**
     * The getters that follow each read one named attribute from the bean; the attribute name does
     * not always match the method name, for example getMaximumMemory reads maxMem and
     * getMinimumProcessors reads minProcs.
     */
    public static String getBoodMode(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "boodMode");
    }
    public String getBoosterModuleEcLevel(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "boosterModuleEcLevel");
    }
    public static String getBoosterModulePartNumber(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "boosterModulePartNumber");
    }
    public static String getBoosterModuleSerialNumber(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "boosterModuleSerialNumber");
    }

    /**************************************************************************
     *  Get Configuration Option of SFS
     **************************************************************************/
    public static int getConfigurationOption( RMCResourceServiceDataBean pSystemDataBean ) {
    	return SfmRsrcUtil.getInt32TypeAttribute(pSystemDataBean, "configuration");
    }

    public static String getCpldFirmwareLevel(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "cpldFirmwareLevel");
    }

    /**
     * Runs the HMC topology command against the bean's managedSystemMTMS, returning -1 without
     * running it when that attribute is missing.
     */
    public static int getCurRioTopology(RMCResourceServiceDataBean rmcrsdb)
    {
        int ret = -1;
        String cec0ID = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "managedSystemMTMS");
        if (cec0ID == null) {
            SfmUtils.trace("managedSystemMTMS is null");
            return ret;
        }

        return ret = SfmHmcCommand.executeGetRioTopology_V(cec0ID);
    }

    /**
     * The flag is reset inside the facility's rack config file, whose path is built like the one
     * startGenesisOneSub writes; -1 from the command reports failure.
     */
    public static int ResetPPSUpdateFlag(String sfMTMS)
    {
        int ret = -1;
        String rackConfigFilePath;

        rackConfigFilePath = configDirectory+rackConfigFilePrefix+sfMTMS;
        ret = SfmHmcCommand.resetManufacturingPPSupdateFlag(rackConfigFilePath);
        return ret;
    }

    public static String getDesiredMemory(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "desiredMemory");
    }
    public static String getDesiredProcessors(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "desiredProcessors");
    }
    public static String getEcLevel(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "ecLevel");
    }
    public static String getFeatureModuleEcLevel(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "featureModuleEcLevel");
    }
    public static String getFeatureModulePartNumber(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "featureModulePartNumber");
    }
    public static String getFeatureModuleSerialNumber(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "featureModuleSerialNumber");
    }

    public static String getFlashFirmwareLevel(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "flashFirmwareLevel");
    }
    public static int getHMCPowerControlMode(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getInt32TypeAttribute(rmcrsdb, "powerControlMode");
    }
    public static String getHslOptiPoolId(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "hslOptiPoolId");
    }
    public static String getLocationCode(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "locationCode");
    }
    public static String getLparId(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "lparId");
    }
    public static String getLparName(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "lparName");
    }
    public static String getLparType(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "lparType");
    }
    public static String getMainDdmEcLevel(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "mainDdmEcLevel");
    }
    public static String getMainDdmPartNumber(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "mainDdmPartNumber");
    }
    public static String getMainDdmSerialNumber(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "mainDdmSerialNumber");
    }
    public static String getManagedSystem0MTMS(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "managedSystem0MTMS");
    }
    public static String getManagedSystem1MTMS(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "managedSystem1MTMS");
    }
    public static String getManagedSystemMTMS(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "managedSystemMTMS");
    }
    public static String getManufacturer(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "manufacturer");
    }
    public static String getManufacturerStockSymbol(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "manufacturerStockSymbol");
    }
    /**
     * The attribute name is maxMem, not maximumMemory.
     */
    public static String getMaximumMemory(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "maxMem");
    }
    public static String getMaximumProcessors(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "maxProcs");
    }
    public static String getMinimumMemory(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "minMem");
    }
    public static String getMinimumProcessors(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "minProcs");
    }
    public static String getMmReserve1DesiredMemory(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "mmReserve1DesiredMem");
    }
    public static String getMmReserve1MinimumMemory(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "mmReserve1MinMem");
    }
    public static String getMmReserve2MaximumMemory(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "mmReserve2MaxMem");
    }
    public static String getMmReserve2MinimumMemory(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "mmReserve2MinMem");
    }
    public static String getMmReserve1Type(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "mmReserve1Type");
    }
    public static int getModulesInstalled(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getInt32TypeAttribute(rmcrsdb, "modulesInstalled");
    }
    /**
     * Same shape as getCurRioTopology but runs the _F variant of the topology command; -1 when
     * managedSystemMTMS is missing.
     */
    public static int getOriRioTopology(RMCResourceServiceDataBean rmcrsdb)
    {
        int ret = -1;
        String cec0ID = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "managedSystemMTMS");
        if (cec0ID == null) {
            SfmUtils.trace("managedSystemMTMS is null");
            return ret;
        }

        return ret = SfmHmcCommand.executeGetRioTopology_F(cec0ID);
    }
    public static int getOsInstalledState(RMCResourceServiceDataBean rmcrsdb)
    {
    	return SfmRsrcUtil.getInt32TypeAttribute(rmcrsdb, "osInstalledState");
    }

    /**
     * Partition state is read as an unsigned 32-bit attribute, unlike most int getters here, which
     * read signed values.
     */
    public static int getPartitionState(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getUint32TypeAttribute(rmcrsdb, "state");
    }

    public static String getPartNumber(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "partNumber");
    }

    /**
     * Read as unsigned 32-bit; findPowerRunState wraps this with a lookup by managed system.
     */
    public static int getPowerRunState(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getUint32TypeAttribute(rmcrsdb, "powerRunState");
    }

    public static int getPowerState(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getInt32TypeAttribute(rmcrsdb, "powerState");
    }
    public static String getProfileName(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "profileName");
    }
    public static String getProfileType(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "profileType");
    }
    public static int getRackBatteryStatus(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getInt32TypeAttribute(rmcrsdb, "rackBatteryStatus");
    }
    public static String getRackEnclosureMTMS(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "rackEnclosureMTMS");
    }
    public static int getRackIdentifier(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getInt32TypeAttribute(rmcrsdb, "rackIdentifier");
    }
    public static String getRackNumber(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "rackNumber");
    }
    public static String getRemainingBatteryLife(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "remainingBatteryLife");
    }
    public static int getRemotezSeriesFeature(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getInt32TypeAttribute(rmcrsdb, "remotezSeriesFeature");
    }
    public static String getRequestedState(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "requestedState");
    }

    public static String[] getScheduledPowerOffTime( RMCResourceServiceDataBean pSystemDataBean )
    {
        return SfmRsrcUtil.getStringArrayTypeAttribute( pSystemDataBean, "scheduledPowerOffTime" );
    }
    public static String[] getScheduledPowerOnTime( RMCResourceServiceDataBean pSystemDataBean )
    {
        return SfmRsrcUtil.getStringArrayTypeAttribute( pSystemDataBean, "scheduledPowerOnTime" );
    }
    public static String getSerialNumber(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "serialNumber");
    }
    /**
     * The id is the first 16 characters of the MTMS; a shorter string throws
     * StringIndexOutOfBoundsException and null throws NullPointerException.
     */
    public static String getStorageFacilityId(String storageFacilityMTMS)
    {
        return storageFacilityMTMS.substring(0, 16);
    }

    public static int getStorageFacilityInstallState(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getInt32TypeAttribute(rmcrsdb, "storageFacilityInstallState");
    }

    /**
     * The model is the three characters at positions 5 to 7; SFInfo stores it and
     * getPartitionConfig receives it.
     */
    public static String getStorageFacilityModel(String storageFacilityMTMS)
    {
        return storageFacilityMTMS.substring(5, 8);
    }

    public static int getStorageFacilityNumber(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getInt32TypeAttribute(rmcrsdb, "storageFacilityNumber");
    }

    public static String getStorageFacilityMTMS(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "storageFacilityMTMS");
    }

    /**
     * The serial number is the eight characters at positions 9 to 16, so the MTMS must be at least
     * 17 characters long.
     */
    public static String getStorageFacilitySerialNumber(String storageFacilityMTMS)
    {
        return storageFacilityMTMS.substring(9, 17);
    }

    public static int getStorageFacilityServerNumber(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getUint32TypeAttribute(rmcrsdb, "storageFacilityServerNumber");
    }

    /**
     * The type is the first four characters of the MTMS.
     */
    public static String getStorageFacilityType(String storageFacilityMTMS)
    {
        return storageFacilityMTMS.substring(0, 4);
    }

    public static String getStorageFacilityUserName(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "storageFacilityUserName");
    }
    public static int getStorageFacilityWWNN(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getInt32TypeAttribute(rmcrsdb, "storageFacilityWWNN");
    }
    public static String getSystemFirmwareLevel(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "systemFirmwareLevel");
    }
    public static String getUserDescription(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "userDescription");
    }
    /**
     * Builds a fresh Calendar and a default-locale date-time format on each call just to timestamp
     * the trace line.
     */
    public static String getVersion() {
        Calendar cal = Calendar.getInstance();
        DateFormat df = DateFormat.getDateTimeInstance();
        SfmUtils.trace(version+" "+df.format(cal.getTime()));
        return version;
    }

    /**************************************************************************
     *  Get id of SMC vIO Adapter for sf-server
     **************************************************************************/
    public static int getVirtualSlotID(String vIOA) {
        String[] tokens = vIOA.split("/");
        int slotID, slotID2;

        // Any count other than five tokens, including the single token of an empty string, is
        // rejected with -1.
        if (tokens.length != 5) {
            SfmUtils.trace("Illegal VIOA string");
            return (-1);
        }

        try {
            slotID = Integer.parseInt(tokens[0]);
            slotID2 = Integer.parseInt(tokens[3]);
        } catch (Exception e) {
            SfmUtils.trace("Illegal VIOA string (slot id no integer)");
            return (-1);
        }
        // Local and partner slot ids must match because assignSMCvIOASlotID gives both managed
        // systems the same id per column.
        if (slotID != slotID2) {
            SfmUtils.trace("Local virtual slot id != remote id");
            return (-1);
        }
        return (slotID);
    }

    /* ************************************************************************************************
     *  getZseriesFeatureCode
     ************************************************************************************************** */
    public static String getZseriesFeatureCode(RMCResourceServiceDataBean rmcrsdb)
    {
        return SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "zSeriesFeatureCode");
    }

    /* ************************************************************************************************
     *  harvestStorageFacility
     *
     *  Triggers storage facility discovery and returns the valid storage facility
     *  resources, or null if none are found.
     ************************************************************************************************** */
    public Collection harvestStorageFacility()	throws SfmException
    {
        Collection rsdbsSF = null;
        int rc = 0;

        String dateZone = SfmUpdateMemory.getDateZone();
        SfmUtils.trace(version +" "+dateZone);

        SfmUtils.trace("invokeClassAction(discoverStorageFacility,IBM.EssStorageFacility)");
        // The discovery return code is only traced; the lookup below runs whatever it was.
        rc = SfmRsrcUtil.invokeClassAction("discoverStorageFacility", "IBM.EssStorageFacility", null);
        SfmUtils.trace("invokeClassAction return code : "+rc);

        try
        {
            rsdbsSF = findAllStorageFacilitiesFromRM();
            if (rsdbsSF == null || rsdbsSF.size() == 0)
            {
                SfmUtils.trace("No resources found in IBM.EssStorageFacility ");
                return null;
            }
            SfmUtils.trace("rsdbsSF.size "+rsdbsSF.size());
        }
        catch (Exception ex)
        {
            SfmUtils.traceStack(ex);
            // The SfmException thrown by findAllStorageFacilitiesFromRM is caught here too and
            // rethrown with this method's name prefixed to its message.
            throw new SfmException(" harvestStorageFacility ==> " + ex.getMessage());
        }
        SfmUtils.trace("findAllStorageFacilitiesFromRM  return size : "+rsdbsSF.size());
        return rsdbsSF;

    }

    /**************************************************************************
     *  powerPhyStandbyOn
     **************************************************************************/
    public static int powerPhyStandbyOn(RMCResourceServiceDataBean rmcrsdb) {
        CtStructuredData input = new CtStructuredData();
        int rc = SfmRsrcUtil.invokeResourceAction(rmcrsdb, "phypStandbyOn", "IBM.EssStorageFacility", input);
        if ( rc == 1 ) {
            SfmUtils.trace("Failed to invoke phypStandbyDiscover on " + getStorageFacilityMTMS(rmcrsdb));
            return 1;
        }
        return 0;
    }

    /**************************************************************************
     *  Run RIO Error Analysis
     **************************************************************************/
    public static int runRioErrorAnalysis(RMCResourceServiceDataBean rmcrsdb)
    {
        int ret = -1;
        String cec0ID = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "managedSystemMTMS");
        if (cec0ID == null) {
            SfmUtils.trace("managedSystemMTMS is null");
            return ret;
        }

        return ret = SfmHmcCommand.executeRioErrorAnalysis(cec0ID);
    }

    /**************************************************************************
     *  Set HMC Power Control Mode
     **************************************************************************/
    public int setHmcPowerControlMode(RMCResourceServiceDataBean rmcrsdb, int hmcPowerControlMode ) {
        int rc = 0;

        CtDataType[] parms = null;
        CtStructuredData params = null;

        if (!( (hmcPowerControlMode >= REMOTE_HMC_MANUAL) && (hmcPowerControlMode <= REMOTE_ZSERIES_POWER_CONTROL) ) ) {
            SfmUtils.trace("found invalid input paramter "+hmcPowerControlMode);
            return 1;
        }
        parms = new CtDataType[1];
        parms[0] = new CtInt32(hmcPowerControlMode);
        params = new CtStructuredData(parms);
        rc = SfmRsrcUtil.invokeResourceAction(rmcrsdb, "requestPowerControlMode", "IBM.EssStorageFacility", params);
        SfmUtils.trace("result = "+rc);
        return rc;
    }

    /**************************************************************************
     *  setPower - POWER ON / POWER OFF
     **************************************************************************/
    public int setPower( RMCResourceServiceDataBean rmcrsdb, String setting ) {
        int     rc                        = 1;
        String  setAction                 = "";
        int     targetPowerState          = 0;

        //  input validation
        if ( setting.equalsIgnoreCase("ON") )
        {
            setAction = new String("manualPowerOn");
            targetPowerState = POWER_STATE_ON;
        }
        else if ( setting.equalsIgnoreCase("OFF") )
        {
            setAction = new String("manualPowerOff");
            targetPowerState = POWER_STATE_OFF;
        }
        else
        {
            SfmUtils.trace("Illegal action");
            return 1;
        }

        String sfMTMS = getStorageFacilityMTMS(rmcrsdb);
        SfmUtils.trace("setPower for "+sfMTMS+" to "+setAction);
        // Any nonzero code from starting the action ends the call at once, with no polling.
        rc = SfmRsrcUtil.invokeResourceAction(rmcrsdb, setAction, "IBM.EssStorageFacility", new CtStructuredData());
        if (rc != 0) {
            SfmUtils.trace("Failed to invoke action:"+setAction);
            return 1;
        }

        int timeoutMilliSec = SETPOWER_TIMEOUT;
        int checkPeriodMilliSec = SETPOWER_CHECK_PERIOD;
        int curPowerState = 0;
        int iter;
        // Example: with a target of OFF and polls reading 3, 3, 1, the loop breaks on the third
        // poll with iter at 60000 and the method returns 0 after two 30-second sleeps.
        for (iter=0; iter<timeoutMilliSec; iter+=checkPeriodMilliSec) {
            curPowerState = findPowerState(sfMTMS);
            SfmUtils.trace("Power state = "+curPowerState);
            if ( curPowerState == targetPowerState ) {
                break;
            }
            // A state of 4 or higher stops polling; the check below then fails the call because it
            // differs from the target.
            if (curPowerState >= POWER_STATE_POWER_EXCEPTION) {
                break;
            }
            // An interrupt cuts the sleep short and is ignored, so that poll period is shortened
            // but the loop still counts it as a full period.
            try {
                Thread.sleep(checkPeriodMilliSec);
            } catch (InterruptedException e) {
            }
        }
        // iter reaches the timeout only when all 60 polls ran without a break; a break on the last
        // poll leaves iter below the timeout.
        if (iter >= timeoutMilliSec) {
            SfmUtils.trace("Timeout");
            return 1;
        }
        if (curPowerState != targetPowerState) {
            SfmUtils.trace("Failed to invoke action:"+setAction+". Current state = "+curPowerState);
            return 1;
        }
        return 0;
    }


   	/**************************************************************************
     *  Set Scheduled PowerOffTime
     **************************************************************************/
    public int setScheduledPowerOffTime( RMCResourceServiceDataBean rmcrsdb, String[] scheduledPowerOffTime )
    {
		Map attributes = new HashMap();
		CtString[] elements = new CtString[scheduledPowerOffTime.length];
		for (int i = 0; i < scheduledPowerOffTime.length; i++) {
			elements[i] = new CtString(scheduledPowerOffTime[i]);
		}
		// Type code 19 is the same code used for every string array built here, including the slot
		// and adapter lists.
		CtArray scheduledPowerOffTimes = new CtArray(19, elements);
        attributes.put("scheduledPowerOffTime", scheduledPowerOffTimes);
        return SfmRsrcUtil.setAttributes( rmcrsdb, "IBM.EssStorageFacility", attributes );
    }

   	/**************************************************************************
     *  Set Scheduled PowerOnTime
     **************************************************************************/
    public int setScheduledPowerOnTime( RMCResourceServiceDataBean rmcrsdb, String[] scheduledPowerOnTime )
    {
        Map attributes = new HashMap();
        CtString[] elements = new CtString[scheduledPowerOnTime.length];
        for (int i = 0; i < scheduledPowerOnTime.length; i++) {
                elements[i] = new CtString(scheduledPowerOnTime[i]);
        }
        CtArray scheduledPowerOnTimes = new CtArray(19, elements);
        attributes.put("scheduledPowerOnTime", scheduledPowerOnTimes);
        return SfmRsrcUtil.setAttributes( rmcrsdb, "IBM.EssStorageFacility", attributes );
    }

    /**************************************************************************
     *  Set storageFacilityInstallState
     **************************************************************************/
    public int setStorageFacilityInstallState(RMCResourceServiceDataBean rmcrsdb, int storageFacilityInstallState)
    {
        Map attributes = new HashMap();
        CtInt32 ctStorageFacilityInstallState = new CtInt32( storageFacilityInstallState );
        attributes.put("storageFacilityInstallState", ctStorageFacilityInstallState);
        return SfmRsrcUtil.setAttributes( rmcrsdb, "IBM.EssStorageFacility", attributes );
    }

    /**************************************************************************
     *  Set SF Partition osInstalledState
     **************************************************************************/
    public int setSFPosInstalledState(RMCResourceServiceDataBean rmcrsdb, int osInstalledState)
    {
    	Map attributes = new HashMap();
        CtInt32 posInstalledState = new CtInt32( osInstalledState );
		attributes.put("osInstalledState", posInstalledState);
		return SfmRsrcUtil.setAttributes( rmcrsdb, "IBM.EssStorageFacilityPartition", attributes );
    }

    /**************************************************************************
     *  Get number of processors on Storage Facility
     **************************************************************************/
    protected static int getSFProcessors(RMCResourceServiceDataBean dbean, GUIProxy guiProxy)
    {
        int procs = 0;
        int ccfmProcs = -999;
        SfmProgressDialog.displayProgressMessage("ESFFSFM135", "update", guiProxy);
        for (int i = 0; i < 2; i++)
        {
            String sfsMTMS = SfmRsrcUtil.getStringTypeAttribute(dbean, "managedSystem"+i+"MTMS");
            SfmUtils.trace("getting processor on "+sfsMTMS);

            ccfmProcs = SfmHmcCommand.getInstalledSysProcUnits(sfsMTMS);

            if (ccfmProcs == -1) {
                SfmUtils.trace("error during lshwres command execution (memory)");
                SfmProgressDialog.displayErrorMessage("ESFFSFM098", guiProxy);
                return -1;
            } else {
                // The first nonzero answer becomes the reference; if the first system reports 0,
                // procs stays 0 and the second value is taken without comparison.
                if (procs == 0) {
                    procs = ccfmProcs;
                } else if (procs != ccfmProcs) {
                    SfmUtils.trace("both CEC's #processors not match.");
                    SfmProgressDialog.displayErrorMessage("ESFFSFM098", guiProxy);
                    return -1;
                }
            }
            SfmUtils.trace("SfmHmcCommand#main : *** procs = "+ccfmProcs);
        }
        return (procs*2);
    }



    /**************************************************************************
     *  Get memory size of Storage Facility
     **************************************************************************/
    protected static int getSFMemorySize(RMCResourceServiceDataBean dbean, GUIProxy guiProxy)
    {
        int mem = 0;
        int ccfmMem = -999;
        SfmProgressDialog.displayProgressMessage("ESFFSFM135", "update", guiProxy);
        for (int i = 0; i < 2; i++)
        {
        	String sfsMTMS = SfmRsrcUtil.getStringTypeAttribute(dbean, "managedSystem"+i+"MTMS");
        	SfmUtils.trace("getting memory on "+sfsMTMS);

        	ccfmMem = SfmHmcCommand.getInstalledSysMemory(sfsMTMS);

        	if (ccfmMem == -1) {
        		SfmUtils.trace("error during lshwres command execution (memory)");
                SfmProgressDialog.displayErrorMessage("ESFFSFM097", guiProxy);
        		return -1;
        	} else {
        		if (mem == 0) {
        			mem = ccfmMem;
        		} else if (mem != ccfmMem) {
        			SfmUtils.trace("both CEC's memory not match. Check deconfigured memory.");
                    SfmProgressDialog.displayErrorMessage("ESFFSFM097", guiProxy);
        			return -1;
        		}
        	}
        	SfmUtils.trace("SfmHmcCommand#main : *** mem = "+ccfmMem);
        }
        return mem*2;
    }

    /**
     * Returns false when either system cannot report configurable or installed memory, or when the
     * two differ, which startGenesisOneSub takes as deconfigured memory; a set skip property
     * returns true without running any command.
     */
    protected static boolean checkDeconfiguredMemory(SFInfo sf) {
        if (checkSkipGenesisStep(SKIP_DECONFMEMCHECK_PROP) == false)
        {
            SfmUtils.trace("Checking Deconfigured Memory");
            for (int i = 0; i < 2; i++) {
                int configured = SfmHmcCommand.getHwResMemory(sf.managedSystemMTMS[i], "configurable_sys_mem");
                int installed = SfmHmcCommand.getHwResMemory(sf.managedSystemMTMS[i], "installed_sys_mem");
                SfmUtils.trace("installed_sys_mem="+installed+", configurable_sys_mem="+configured);
                if (configured == -1 ||
                    installed == -1  ||
                    configured != installed) {
                        SfmUtils.trace("Deconfig memory check error (configurable_sys_mem == -1 || installed_sys_mem == -1 || configurable_sys_mem != installed_sys_mem)");
                        return false;
                }
                SfmUtils.trace("No deconfigured memory detected");
            }
        }
        return true;
    }

    /*************************************************************************
     *	startGenesisOne -
     *      dbean is MTMS Resouce of Storage Facility
     *
     *   return rc
     *************************************************************************/
    public int startGenesisOne( RMCResourceServiceDataBean dbean, GUIProxy guiProxy ) throws PanelDisplayException {
        int rc = 1;
        try {
            return rc = startGenesisOneSub(dbean, guiProxy);
        } finally {
            SfmUtils.saveLogFile("/var/esshmc/log/sfg.log");
            SfmUtils.trace("Starting new file");
        }
    }

    /**
     * Runs the genesis steps strictly in order. Each must succeed before the next starts, because
     * later steps rely on the facility's state after earlier ones; a failing step returns 1,
     * usually after writing install state 5.
     */
    protected int startGenesisOneSub(RMCResourceServiceDataBean dbean, GUIProxy guiProxy) throws PanelDisplayException {
        int rc1 = 0;
        boolean rcb;
        int memSize = 0;
        int procSize = 0;
        getVersion();

        SfmUtils.trace("startGenesisOne entered ");

        // Invalid input returns 1 without writing any install state, since there is no bean to
        // write to.
        if (guiProxy == null || dbean == null)
        {
        	SfmUtils.trace("Invalid input (guiProxy == null || dbean == null)");
        	return 1;
        }

        String lparConfigFilePath = null;
        String rackConfigFilePath = null;
        SFInfo sf = null;
        int sfInstallState;

        try
        {
            // Exceptions here, such as a too-short MTMS inside SFInfo, are caught below and end
            // the run with 1.
            sf = new SFInfo(dbean);
            dbean  = findStorageFacility(sf.sfMTMS);
            if (dbean == null) {
                SfmUtils.trace("failed to update SF dbean.");
                // The refetch failed, so the failure state goes to the bean the SFInfo was built
                // from.
                setStorageFacilityInstallState(sf.dbean, 5);
                SfmProgressDialog.displayErrorMessage("ESFFSFM094", guiProxy);
                return 1;
            }
            sfInstallState = getStorageFacilityInstallState(dbean);
            SfmUtils.trace("sfInstallState      = "+sfInstallState);
        } catch (Exception e) {
            SfmUtils.trace("Failed on SFInfo or getStorageFacilityInstallState.");
            SfmUtils.traceStack(e);
            return 1;
        }

        sf.show();

        // A facility whose install state reports complete or ready-for-install is refused, so
        // genesis does not repeat on an installed facility unless this check is skipped.
        if (checkSkipGenesisStep(SKIP_SFSTATECHECK_PROP) == false) {
            if (SfmSFInstallState.isInstComp(sfInstallState) || SfmSFInstallState.isRdyForInst(sfInstallState)) {
                SfmUtils.trace("Invalid storageFacilityInstallState");
                return 1;
            }
            SfmUtils.trace("storageFacilityInstallState looks OK");
        }

        // Both config paths depend on the facility MTMS, so each facility keeps its own pair of
        // files.
        lparConfigFilePath = configDirectory+partConfigFilePrefix+sf.sfMTMS;
        rackConfigFilePath = configDirectory+rackConfigFilePrefix+sf.sfMTMS;

        SfmProgressDialog.displayProgressMessage("ESFFSFM032", "start", guiProxy);
        SfmProgressDialog.displayProgressMessage("ESFFSFM003", sf.sfMTMS, "update", guiProxy);

        // Standby comes before the memory and processor queries below, which read hardware values
        // from the managed systems.
        if (checkSkipGenesisStep(SKIP_PHYPSTANDBYON_PROP) == false) {
            SfmProgressDialog.displayProgressMessage("ESFFSFM132", "update", guiProxy);
            SfmUtils.trace("Executing phypStandbyOn on "+sf.sfMTMS);
            rc1 = phypStandbyOn(sf);
            if (rc1 == 1) {
                SfmProgressDialog.displayErrorMessage("ESFFSFM133", guiProxy);
                SfmUtils.trace("phypStandbyOn failed ");
                setStorageFacilityInstallState(dbean, 5);
                return 1;
            }
        }

        // A memory mismatch ends the run without writing an install state.
        if (!checkDeconfiguredMemory(sf))
        {
            SfmProgressDialog.displayErrorMessage("ESFFSFM097", guiProxy);
            return 1;
        }

        // The size helpers show their own progress and errors, so they get a SilentGUIProxy
        // instead of guiProxy; on failure this method returns 1 without its own message.
        SilentGUIProxy silentGUI = new SilentGUIProxy();
        memSize = getSFMemorySize(dbean, silentGUI);
        procSize = getSFProcessors(dbean, silentGUI);
        if (memSize == -1 || procSize == -1) {
            SfmUtils.trace("Failed to get processor/memory size");
            return 1;
        }
        SfmProgressDialog.displayProgressMessage("ESFFSFM029", Integer.toString(memSize), "update", guiProxy);
        SfmProgressDialog.displayProgressMessage("ESFFSFM030", Integer.toString(procSize), "update", guiProxy);
        SfmProgressDialog.displayProgressMessage("end", "end", guiProxy);

        //-- Begin --- reading and creating or editing MM Configuration File

        SfmPartitionConfig lparConfig = null;
        SfmRackConfig rackConfig = null;
        File lparFile = new File(lparConfigFilePath);
        File rackFile = new File(rackConfigFilePath);
        try {

            // userInput is a static flag that the config helpers set; it is cleared first so that
            // after the loop it reports whether this run collected user input.
            SfmConfigUtils.userInput = false;
            // The loop repeats until a partition configuration is obtained; a null rack
            // configuration means the user cancelled and ends the run with state 5, so after the
            // loop rackConfig is non-null.
            do
            {
                SfmUtils.trace("Calling SfmConfigUtils.getRackConfig()");
            	rackConfig = SfmConfigUtils.getRackConfig(rackFile, guiProxy);
                SfmUtils.trace("SfmConfigUtils.getRackConfig() done");
                if (rackConfig == null) {
                	SfmUtils.trace("GenesisOne config input canceled by user");
                    setStorageFacilityInstallState(dbean, 5);
                	return 1;
                }
                SfmUtils.trace("Calling SfmConfigUtils.getPartitionConfig()");
                lparConfig = SfmConfigUtils.getPartitionConfig(lparFile, sf.model, procSize, memSize, guiProxy);
                SfmUtils.trace("SfmConfigUtils.getPartitionConfig() done");
            } while(lparConfig == null);
        } catch (Exception e) {
            SfmUtils.trace("failed to get config");
            SfmUtils.traceStack(e);
            try {
                guiProxy.showErrorMsg("ESFFSFM001", "ESFFSFM200", MMCALLER_ID, true);
            } catch (Exception e2) {
                SfmUtils.traceStack(e2);
            }
            setStorageFacilityInstallState(dbean, 5);
            return 1;
        }

        // Files are rewritten only when this run collected user input; configurations read
        // unchanged from existing files are not saved again.
        if (SfmConfigUtils.userInput) {
        	Writer Lwriter = null, Rwriter = null;
        	try {
        		SfmUtils.trace("saving partition config file");
        		Lwriter = new FileWriter(lparConfigFilePath);
        		lparConfig.writeConfigFileTo(Lwriter);
        		Lwriter.close();
        		// The permission and owner commands are started without waiting for them to
        		// finish.
        		Runtime.getRuntime().exec("/bin/chmod 664 "+lparConfigFilePath);
        		Runtime.getRuntime().exec("/bin/chown ccfw:ccfw "+lparConfigFilePath);
        		SfmUtils.trace("done");

        		SfmUtils.trace("saving rack config file");
        		Rwriter = new FileWriter(rackConfigFilePath);
        		rackConfig.writeConfigFileTo(Rwriter, "no");
        		Rwriter.close();
        		Runtime.getRuntime().exec("/bin/chmod 664 "+rackConfigFilePath);
        		Runtime.getRuntime().exec("/bin/chown ccfw:ccfw "+rackConfigFilePath);
        		SfmUtils.trace("done");
        	} catch (Exception e) {
        		SfmUtils.trace("Exception during config files save procedure ");
        		SfmUtils.traceStack(e);
        		try { if (Lwriter != null) Lwriter.close(); } catch (Exception ce) {}
        		try { if (Rwriter != null) Rwriter.close(); } catch (Exception ce) {}
        	}
        }
        //-- End -----

        SfmProgressDialog.displayProgressMessage("ESFFSFM032", "start", guiProxy);
        // Rack discovery gets the rack configuration serialized by buildRackConfig as its topology
        // string.
        if (checkSkipGenesisStep(SKIP_DISCOVERRACK_PROP) == false) {
        	SfmProgressDialog.displayProgressMessage("ESFFSFM033", "update", guiProxy);
        	SfmUtils.trace("discoverRacksFromRM with string "+rackConfig.buildRackConfig());
        	rc1 = discoverRacksFromRM(sf.sfMTMS, rackConfig.buildRackConfig());
        	if (rc1 == 1)
        	{
        		SfmProgressDialog.displayErrorMessage("ESFFSFM099", guiProxy);
        		SfmUtils.trace("discoverRacksFromRM failed");
                setStorageFacilityInstallState(dbean, 5);
        		return 1;
        	}
        }

        boolean restartSFS = false;
        // Each managed system is verified; 0 and 1 are the expected codes, and 1 means multihub
        // must be set, which requires the facility to be restarted later.
        if (checkSkipGenesisStep(SKIP_SETMH_PROP) == false) {
            for (int i = 0; i < 2; i++) {
                SfmProgressDialog.displayProgressMessage("ESFFSFM126", "update", guiProxy);
                SfmUtils.trace("executeVerifyMultihub on "+sf.managedSystemMTMS[i]);
                rc1 = SfmHmcCommand.executeVerifyMultihub(sf.managedSystemMTMS[i]);
                // Any code other than 0 or 1 is a verification failure.
                if (rc1 != 1 && rc1 != 0) {
                    SfmProgressDialog.displayErrorMessage("ESFFSFM128", guiProxy);
                    SfmUtils.trace("executeVerifyMultihub failed on "+sf.managedSystemMTMS[i]);
                    setStorageFacilityInstallState(dbean, 5);
                    return 1;
                }
                if (rc1 == 1) {
                    SfmProgressDialog.displayProgressMessage("ESFFSFM127", "update", guiProxy);
                    rc1 = SfmHmcCommand.executeSetMultihub(sf.managedSystemMTMS[i]);
                    if (rc1 != 0) {
                        SfmProgressDialog.displayErrorMessage("ESFFSFM129", guiProxy);
                        SfmUtils.trace("executeSetMultihub failed on "+sf.managedSystemMTMS[i]);
                        setStorageFacilityInstallState(dbean, 5);
                        return 1;
                    }
                    restartSFS = true;
                }
            }
        }
        // Only a power-off is issued here; later steps run with the facility off.
        if (restartSFS) {
            SfmProgressDialog.displayProgressMessage("ESFFSFM040", "update", guiProxy);
            rc1 = setPower(dbean, "off");
            if ( rc1 != 0 ) {
                SfmUtils.trace("error during manualPowerOff");
                SfmProgressDialog.displayErrorMessage("ESFFSFM106", guiProxy);
                return 1;
            }
        }

        // After phypStandbyDiscover the facility bean is fetched again and its install state
        // rechecked; an error state ends the run without writing state 5.
        if (checkSkipGenesisStep(SKIP_PHYPSTANDBYDISCOVER_PROP) == false) {
            SfmProgressDialog.displayProgressMessage("ESFFSFM130", "update", guiProxy);
            SfmUtils.trace("Executing phypStandbyDiscover on "+sf.sfMTMS);
            rc1 = phypStandbyDiscover(sf);
            if (rc1 == 1) {
                SfmProgressDialog.displayErrorMessage("ESFFSFM131", guiProxy);
                SfmUtils.trace("phypStandbyDiscover failed ");
                setStorageFacilityInstallState(dbean, 5);
                return 1;
            }

            dbean  = findStorageFacility(sf.sfMTMS);
            if (dbean == null) {
                SfmUtils.trace("failed to update SF dbean.");
                setStorageFacilityInstallState(sf.dbean, 5);
                SfmProgressDialog.displayErrorMessage("ESFFSFM094", guiProxy);
                return 1;
            }

            int sfInstallStateAfterDiscover = getStorageFacilityInstallState(dbean);
            SfmUtils.trace("sfInstallState = "+sfInstallStateAfterDiscover);

            if (SfmSFInstallState.isError(sfInstallStateAfterDiscover))
            {
                SfmUtils.trace("sfInstallState is error after phypStandbyDiscover");
                SfmProgressDialog.displayErrorMessage("ESFFSFM134", guiProxy);
                return 1;
            }
        }

        // Drawer discovery runs once per managed system, so it needs both MTMS values resolved by
        // SFInfo.
        if (checkSkipGenesisStep(SKIP_DISCOVERRIO_PROP) == false) {
            for (int i = 0; i < 2; i++) {
                SfmProgressDialog.displayProgressMessage("ESFFSFM112", "update", guiProxy);
                SfmUtils.trace("Calling discoverCECDrawersFromRM on "+sf.managedSystemMTMS[i]);
                rc1 = discoverCECDrawersFromRM(sf.managedSystemMTMS[i]);
                if (rc1 == 1)
                {
                    SfmProgressDialog.displayErrorMessage("ESFFSFM113", guiProxy);
                    SfmUtils.trace("discoverCECDrawersFromRM failed on "+sf.managedSystemMTMS[i]);
                    setStorageFacilityInstallState(dbean, 5);
                    return 1;
                }
            }
        }

        // Slot discovery is a single class action with no parameters; it runs after drawer
        // discovery.
        if (checkSkipGenesisStep(SKIP_DISCOVERSLOT_PROP) == false) {
        	SfmProgressDialog.displayProgressMessage("ESFFSFM036", "update", guiProxy);
        	SfmUtils.trace("Calling discoverSlotsFromRM");
        	rc1 = discoverSlotsFromRM();
        	if (rc1 == 1)
        	{
        		SfmProgressDialog.displayErrorMessage("ESFFSFM103", guiProxy);
        		SfmUtils.trace("discoverSlotsFromRM failed");
                setStorageFacilityInstallState(dbean, 5);
        		return 1;
        	}
        }

        // Only a topology result of exactly 1 is treated as failure.
        if (checkSkipGenesisStep(SKIP_GETRIOTOPOLOGY_PROP) == false) {
            for (int i = 0; i < 2; i++)
            {
                SfmProgressDialog.displayProgressMessage("ESFFSFM120", "update", guiProxy);
                SfmUtils.trace("executeGetRioTopology on "+sf.managedSystemMTMS[i]);
                rc1 = SfmHmcCommand.executeGetRioTopology(sf.managedSystemMTMS[i]);
                if (rc1 == 1) {
                    SfmProgressDialog.displayErrorMessage("ESFFSFM121", guiProxy);
                    SfmUtils.trace("executeGetRioTopology failed on "+sf.managedSystemMTMS[i]);
                    setStorageFacilityInstallState(dbean, 5);
                    return 1;
                }
            }
        }

        SfmUtils.trace("checkPredefinedPartitions");
        SfmProgressDialog.displayProgressMessage("ESFFSFM117", "update", guiProxy);
        // Fills sf.existParts and the known virtual slot ids from partitions that already exist
        // and returns their count, or a negative value when their adapters do not fit.
        int totalPartitions = checkPredefinedPartitions(sf);
        SfmUtils.trace("totalPartitions = "+totalPartitions);
        if (totalPartitions < 0) {
            SfmUtils.trace("checkPredefinedPartitions failed");
            SfmProgressDialog.displayErrorMessage("ESFFSFM118", guiProxy);
            setStorageFacilityInstallState(dbean, 5);
            return 1;
        }

        // all partitions already exist: mark the profiles as ready
        if (totalPartitions == lparConfig.numPartions*2) {
            try {
            	dbean  = findStorageFacility(sf.sfMTMS);
            	if (dbean == null) {
            		SfmUtils.trace("failed to update SF dbean.");
            		SfmProgressDialog.displayErrorMessage("ESFFSFM094", guiProxy);
                    setStorageFacilityInstallState(sf.dbean, 5);
            		return 1;
            	}
            	// State 2 is written to the refetched bean; a write failure then tries to write 5.
            	rc1 = setStorageFacilityInstallState(dbean, 2);
            	if ( rc1 == 1)
            	{
            		SfmUtils.trace("setStorageFacilityInstallState failed");
                    SfmProgressDialog.displayErrorMessage("ESFFSFM110", guiProxy);
                    setStorageFacilityInstallState(dbean, 5);
            		return 1;
            	}
            } catch (Exception e) {
                SfmUtils.traceStack(e);
                setStorageFacilityInstallState(dbean, 5);
                return 1;
            }
        }

        /*
         * power cycle if the profiles are ready, otherwise create the partitions
         */

        dbean  = findStorageFacility(sf.sfMTMS);
        // The bean is fetched again so that the branch below sees the install state just written,
        // or the state left by earlier steps.
        if (dbean == null) {
    	    SfmUtils.trace("failed to update SF dbean.");
    	    setStorageFacilityInstallState(sf.dbean, 5);
    	    SfmProgressDialog.displayErrorMessage("ESFFSFM094", guiProxy);
    	    return 1;
        }

        // A profile-ready facility is power-cycled; otherwise the missing partitions are created
        // and state 2 is written.
        if ( SfmSFInstallState.isProfRdy(getStorageFacilityInstallState(dbean)) ) {
            // Because of short-circuit evaluation, a set create-partition skip property also skips
            // the power cycle.
            if ( checkSkipGenesisStep(SKIP_CREATEPARTITION_PROP) == false && powerCycleToPowerOn(sf, guiProxy) == 1 ) {
                SfmUtils.trace("powerCycleToPowerOn failed");
                setStorageFacilityInstallState(dbean, 5);
                return 1;
            }
        } else {
        	/*-- Begin -- Create Partition --*/
            SfmProgressDialog.displayProgressMessage("ESFFSFM038", "update", guiProxy);
            // Creation reuses the slot ids and existParts filled by checkPredefinedPartitions, so
            // pairs that already exist are skipped.
            if ( createSFPartitionsFromRM(sf, lparConfig, guiProxy) != 0 ) {
                SfmUtils.trace("createSFPartitionsFromRM failed ");
                SfmProgressDialog.displayErrorMessage("ESFFSFM104", guiProxy);
                setStorageFacilityInstallState(dbean, 5);
                return 1;
            }

            rc1 = setStorageFacilityInstallState(dbean, 2);
            if ( rc1 == 1)
            {
                SfmUtils.trace("setStorageFacilityInstallState failed");
                SfmProgressDialog.displayErrorMessage("ESFFSFM110", guiProxy);
                setStorageFacilityInstallState(dbean, 5);
                return 1;
            }
        }

        // Profiles are backed up on both managed systems; a failed backup on either ends the run
        // with state 5.
        for (int i = 0; i < 2; i++) {
        	SfmUtils.trace("Calling backup profile on "+sf.managedSystemMTMS[i]);
        	rcb = SfmHmcCommand.backupLparProfile(sf.managedSystemMTMS[i]);
        	if (!rcb) {
        		SfmUtils.trace("backup profile failed on "+sf.managedSystemMTMS[i]);
                SfmProgressDialog.displayErrorMessage("ESFFSFM139", guiProxy);
                setStorageFacilityInstallState(dbean, 5);
        		return 1;
        	}
        }

        SfmProgressDialog.displayProgressMessage("end", "end", guiProxy);

        // The PPS flag is reset only when a rack config file exists; a failure is only traced and
        // does not change the result.
        try {
    		if (rackFile.exists())
            	if (ResetPPSUpdateFlag(sf.sfMTMS) == -1) {
            	    SfmUtils.trace("Reset PPS Update Flag failed");
            	}
    	} catch (Exception e) {
    		SfmUtils.traceStack(e);
    	}

        // Success is reported through guiProxy before old model profiles are removed and 0 is
        // returned.
        guiProxy.showGeneralMsg("ESFFSFM238", "ESFFSFM028", MMCALLER_ID);
        SfmUtils.trace("startGenesisOne done");
        SfmUpdateMemory.removeOldModelProfile(sf.sfMTMS);
        return 0;
    }

    /**
     * Creates partitions for one facility with the given layout, limited to one managed system
     * unless cecMTMS is "all", then backs up the profiles on both systems; 0 on success, 1 on
     * failure.
     */
    protected static int createPartition(RMCResourceServiceDataBean dbean, SfmPartitionConfig lparConfig, String cecMTMS)
    {
        String fname = "createPartition";
        getVersion();
        SfmUtils.trace(fname+" entered ");
        if (dbean == null)
        {
        	SfmUtils.trace("Invalid input (dbean == null)");
        	return 1;
        }

        SFInfo sf;
        try {
            sf = new SFInfo(dbean);
            sf.show();
        } catch (Exception e) {
            SfmUtils.traceStack(e);
            return 1;
        }
        // All progress output from this path goes to a SilentGUIProxy, since no user panel is
        // passed in.
        GUIProxy guiProxy = new SilentGUIProxy();
        boolean rcb;

        try {
            // Slot ids are assigned from free slots before any attribute list is built, because
            // getSMCvIOAList reads them.
            if (!assignSMCvIOASlotID(sf)) {
                SfmUtils.trace("Failed to assign virtual slot ID's");
                return 1;
            }

            // A fresh SFInfo has every existParts entry false, so each partition and server pair
            // in the layout is attempted.
            for (int j = 0; j < lparConfig.numPartions; j++) {
            			for (int k = 0; k < 2; k++)
            			{
            				SfmUtils.trace("creating on SF="+sf.sfMTMS+",SFS="+sf.managedSystemMTMS[k]);
            				if (sf.existParts[j][k] == true)
            				{
            					SfmUtils.trace("SKIPPED");
            					continue;
            				}

            				// The lpar name uses the server number, not the loop index k, so it
            				// matches the names checkPredefinedPartitions searches for.
            				String lparName = createLparName(sf.sfMTMS, sf.sfServerNumber[k], j+1);
            				SfmUtils.trace("lparName = "+lparName);

            				CtArray ioSlot = getIOSlotList(sf, sf.sfServerNumber[k], j, lparConfig.numPartions, false);
            				if (ioSlot == null)
            				{
            					SfmUtils.trace("Failed to get ioSlots list for "+sf.managedSystemMTMS[k]);
            					return 1;
            				}

            				CtArray vioaList = getSMCvIOAList(sf, k, j, lparConfig.numPartions);
            				if (vioaList == null)
            				{
            					SfmUtils.trace("Failed to get SMC vIOA list for "+sf.managedSystemMTMS[k]);
            					return 1;
            				}

        					Map attributes = lparConfig.getAttributeMap(j);
        					attributes.put("lparName", new CtString(lparName));
        					attributes.put("managedSystemMTMS", new CtString(sf.managedSystemMTMS[k]));
        					attributes.put("storageFacilityMTMS", new CtString(sf.sfMTMS));
        					attributes.put("lparType", new CtString("ess"));
        					attributes.put("ioSlots", ioSlot);
        					attributes.put("virtualSmcAdapters", vioaList);

                    try
                    {
                        SfmUtils.trace("------- Attribute List -------");
                        SfmProgressDialog.displayProgressMessage("ESFFSFM136", "update", guiProxy);
                        for (Iterator it = attributes.keySet().iterator(); it.hasNext(); )
                        {
                            String key = (String)it.next();
                            CtDataType data = (CtDataType)attributes.get(key);
                            SfmUtils.trace(key + " = " + data.toString());
                            SfmProgressDialog.displayProgressMessage(key+" = " + data.toString(), "update", guiProxy);
                        }
                        SfmUtils.trace("------------------------------");
                        SfmProgressDialog.displayProgressMessage("ESFFSFM137", "update", guiProxy);
                    } catch (Exception e)
                    {
                    }

        					// The attribute map is built for both systems, but a resource is
        					// created only when cecMTMS is "all" (any case) or equals this
        					// system's MTMS exactly.
        					if ((cecMTMS.equalsIgnoreCase("all")) || (cecMTMS.equals(sf.managedSystemMTMS[k]))) {
                    if (createSFParitionResource( attributes ) == false)
                    {
            				SfmUtils.trace("failed on SFS-"+k+",Partition-"+j);
                        return 1;
                    }

            				// A memory-ratio failure is only traced, so creation continues.
            				if ( lparConfig.numPartions == 2 ) {
        							if ( setMemoryRatio(lparName, lparConfig.getRatioInString()) == 1 )
        							{
        								SfmUtils.trace("failed to set memory_ratio attribute for "+lparName);
            				}
        						}
        					}
            			}
            		}
        } catch (Exception e) {
            SfmUtils.traceStack(e);
            return 1;
        }

            // Backups run on both systems even when only one received partitions; a failed backup
            // returns 1.
            for (int k = 0; k < 2; k++) {
                SfmUtils.trace("Calling backup profile on "+sf.managedSystemMTMS[k]);
            	rcb = SfmHmcCommand.backupLparProfile(sf.managedSystemMTMS[k]);
            	if (!rcb) {
            		SfmUtils.trace("backup profile failed on "+sf.managedSystemMTMS[k]);
                  return 1;
            	}
            }

            return 0;
    }

    /**
     * Rebuilds SFInfo from the bean and creates every partition of the given layout through
     * createSFPartitionsFromRM, then backs up profiles on both systems; 1 on any failure.
     */
    protected static int createPartitionsToAddNewRack(RMCResourceServiceDataBean dbean, SfmPartitionConfig config)
    {
        String fname = "createPartitionsToAddNewRack";
        getVersion();

        SfmUtils.trace(" "+fname+" entered ");
        if (dbean == null)
        {
        	SfmUtils.trace("Invalid input (dbean == null)");
        	return 1;
        }

        SFInfo sf;
        try {
            sf = new SFInfo(dbean);
            sf.show();
        } catch (Exception e) {
            SfmUtils.traceStack(e);
            return 1;
        }

        // checkPredefinedPartitions is not called here, so existParts is all false and each pair
        // is attempted, while the lookup in createEssHMCGlobalDataResource tolerates global data
        // that already exists.
        int rc1 = createSFPartitionsFromRM(sf, config, new SilentGUIProxy());
        if ( rc1 != 0 ) {
            SfmUtils.trace("createSFPartitionsFromRM failed ");
            return 1;
        }

        for (int i = 0; i < 2; i++) {
            SfmUtils.trace("Calling backup profile on "+sf.managedSystemMTMS[i]);
            boolean rcb = SfmHmcCommand.backupLparProfile(sf.managedSystemMTMS[i]);
            if (!rcb) {
                SfmUtils.trace("backup profile failed on "+sf.managedSystemMTMS[i]);
      		return 1;
            }
        }

        return 0;
    }


    /*************************************************************************
    *	startWaitPowerTimer - waits the given number of minutes
    *************************************************************************/
    public void startWaitPowerTimer( int timerSec )  {
        try
        {
             for(int i = 0; i < timerSec; i++) {
                SfmUtils.trace("waiting phyp on "+i);
                Thread.sleep( 60 * 1000 );
             }

        }
        catch  (Exception e)
        {
          SfmUtils.traceStack(e);
        }

        return;
    }


	/*************************************************************************
	*	validateGenesisOneState
	*	always returns 0
	*************************************************************************/
	public int validateGenesisOneState(RMCResourceServiceDataBean dbean ) {

	    int rc1 = 0;
	    return rc1;

	}

  /************************************************************************/
  /*  static Helper methods                                               */
  /************************************************************************/


    /*
     * Builds the IOSlot list for one partition on one storage facility server.
     *
     * @param sf  storage facility information
     * @param pos  index of the managed system
     * @param partNo  partition index
     * @param numParts  number of partitions per server
     * @param enableBackupLink  selects the internal slot assignment table for two partitions
     *
     * @return CtArray value for the SFS's IOSlots profile attribute, or null on error
     */
    protected static CtArray getIOSlotList(SFInfo sf, int pos, int partNo, int numParts, boolean enableBackupLink)
    {
     	SfmUtils.trace("Entering / sfsNo="+pos+",partNo="+partNo+",numParts="+numParts );
        String cecDrcIndex;
        Collection collSlots = null;
	// SfmIOSlot supplies the bus numbers, the per-partition bus assignment and the internal slot
	// tables; without it no list is built.
	SfmIOSlot ioSlot = SfmIOSlot.getInstance(sf);
	if (ioSlot == null) {
		SfmUtils.trace("Failed to get SfmIOSlot");
		return null;
	}
                Iterator it = null;
        int i = 1;

        // With one partition, that partition gets the external slots of both external buses; with
        // two, each partition gets the slots on its own assigned bus.
        if ( numParts == 1) {
             SfmUtils.trace("Assigning external slots on 1669 and 1676 to this partition");
             collSlots = findExternalSlotsBySF(sf.managedSystemMTMS[pos], ioSlot.EXT_BUS1_NUMBER);
             collSlots.addAll(findExternalSlotsBySF(sf.managedSystemMTMS[pos], ioSlot.EXT_BUS2_NUMBER));
        } else {
            SfmUtils.trace("Assigning external slots on "+ioSlot.busAssignment[partNo]+" to this partition");
            collSlots = findExternalSlotsBySF(sf.managedSystemMTMS[pos], ioSlot.busAssignment[partNo]);
        }
            // The external slot count must be a multiple of 12; example: 24 passes and 18 returns
            // null. An empty result, 0, also passes.
            int sizeCollSlots = collSlots.size();
            if (sizeCollSlots%12 != 0) {
                SfmUtils.trace("Number of external slots is not integral multiply of 12");
                return null;
            }
        String[][] slotAssignment = null;
        // Each table entry is a list of candidate physical locations for one internal slot; the
        // backup-link flag picks between the two two-partition tables.
        if (numParts == 1) {
            slotAssignment = SfmIOSlot.internalSlotsAssignment1[pos][partNo];
        } else {
            if (enableBackupLink)
               slotAssignment = SfmIOSlot.internalSlotsAssignment2[pos][partNo];
            else
               slotAssignment = SfmIOSlot.internalSlotsAssignment2np[pos][partNo];
        }
        // Example: 3 internal entries and 12 external slots give a 15-element array.
        CtString[] slotAry = new CtString[slotAssignment.length + sizeCollSlots];

        SfmUtils.trace("----------- IO SLOT LIST ----------");
        SfmUtils.trace("sfsNo="+pos+",partNo="+partNo+",numParts="+numParts);
        for (i = 0; i < slotAssignment.length; i++) {
            // The first candidate location found on the internal bus supplies the slot's DRC
            // index; if no candidate matches, the whole list fails.
            cecDrcIndex = findSlotDrcIndex(sf.managedSystemMTMS[pos], ioSlot.INT_BUS_NUMBER, slotAssignment[i]);
            if (cecDrcIndex == null) {
                SfmUtils.trace("Failed to find a slot on bus 1668");
                return null;
            }
            // Each slot entry is the DRC index followed by "/65535/0", in the same form for
            // internal and external slots.
            CtString slot = new CtString(cecDrcIndex+"/65535/0");
            SfmUtils.trace("  "+cecDrcIndex+"/65535/0");
            slotAry[i] = slot;
        }
        // External entries start right after the internal ones.
        i = slotAssignment.length;

        // Each external slot bean must carry a slotDrcIndex string property, which becomes the
        // entry.
        it = collSlots.iterator();
        while (it.hasNext())
        {
            RMCResourceServiceDataBean r = (RMCResourceServiceDataBean)it.next();
            String drcIndex = ((CtString)r.getProperty("slotDrcIndex")).getData();
            SfmUtils.trace("  "+drcIndex+"/65535/0");
            CtString slot = new CtString(drcIndex+"/65535/0");
            slotAry[i] = slot;
            i++;
        }
        SfmUtils.trace("-----------------------------------");
        return new CtArray(19, slotAry);
    }

    /*
     * Builds the lpar name from the storage facility MTMS, server number and partition number.
     **************************************************************************/
    public static String createLparName(String mtms, int sfs, int part) {
        String id = new String("SF"+mtms.substring(9)+"ESS"+sfs+part);
        SfmUtils.trace("lparName = "+id);
        return id;
    }

    /**
     * Looks the facility up again by MTMS and invokes phypStandbyDiscover with an empty input;
     * only a return code of 1 is treated as failure.
     */
    protected static int phypStandbyDiscover(SFInfo sf) {
        RMCResourceServiceDataBean rmcrsdb = findStorageFacility(sf.sfMTMS);
        if (rmcrsdb == null) {
            SfmUtils.trace("Couldn't find SF Resource of "+sf.sfMTMS);
            return 1;
        }

        CtStructuredData input = new CtStructuredData();
        int rc = SfmRsrcUtil.invokeResourceAction(rmcrsdb, "phypStandbyDiscover", "IBM.EssStorageFacility", input);
        if ( rc == 1 ) {
            SfmUtils.trace("Failed to invoke phypStandbyDiscover on " + sf.sfMTMS);
            return 1;
        }
        return 0;
    }

    /**************************************************************************
     *  phypStandbyOn
     **************************************************************************/
    protected static int phypStandbyOn(SFInfo sf) {
        RMCResourceServiceDataBean rmcrsdb = findStorageFacility(sf.sfMTMS);
        if (rmcrsdb == null) {
            SfmUtils.trace("Couldn't find SF Resource of "+sf.sfMTMS);
            return 1;
        }
        return powerPhyStandbyOn(rmcrsdb);
    }

    /**
     * Powers the facility fully off and then on again through setPower, waiting for each
     * transition; either step failing, or an exception, returns 1 after showing an error.
     */
    protected int powerCycleToPowerOn( SFInfo sf, GUIProxy guiProxy) {
        try {
            SfmProgressDialog.displayProgressMessage("ESFFSFM040", "update", guiProxy);
            SfmUtils.trace("Powering off ... ");
            if (setPower(sf.dbean, "off") == 1) {
                SfmUtils.trace("setPowerWithTimeout/off failed ");
                SfmProgressDialog.displayErrorMessage("ESFFSFM105", guiProxy);
                return 1;
            }

            SfmProgressDialog.displayProgressMessage("ESFFSFM042", "update", guiProxy);
            SfmUtils.trace("Powering on ... ");
            if (setPower(sf.dbean, "on") == 1) {
                SfmUtils.trace("setPowerWithTimeout/on failed ");
                SfmProgressDialog.displayErrorMessage("ESFFSFM105", guiProxy);
                return 1;
            }
        } catch (Exception ee) {
            SfmUtils.traceStack(ee);
            SfmProgressDialog.displayErrorMessage("ESFFSFM109", guiProxy);
            return 1;
        }
        return 0;
    }

    /**
     * Repeats rack discovery from the saved rack config file in verify mode; 1 when the bean, its
     * MTMS, the file or its parsed content is missing, otherwise the discovery code.
     */
    public static int verifyDiscoverRacks(RMCResourceServiceDataBean dbean)
    {
        String rackConfigFilePath;
        String sfMTMS;
        SfmRackConfFileReader rackReader = null;
        SfmRackConfig rackConfig = null;

        String rackConfigString = null;

        if (dbean == null) {
        	SfmUtils.trace("dbean == null");
        	return 1;
        }

        sfMTMS = getStorageFacilityMTMS(dbean);
        if (sfMTMS == null) {
        	SfmUtils.trace("Suspicios dbean (sfMTMS == null)");
        	return 1;
        }

        rackConfigFilePath = configDirectory+rackConfigFilePrefix+sfMTMS;
        File rackConfigFile = new File(rackConfigFilePath);

        if (rackConfigFile.exists() == false) {
        	SfmUtils.trace("No config file "+rackConfigFile.getPath());
        	return 1;
        }

        try {

            // read so we can get RackConfig object
            SfmUtils.trace("Reading Configuration File");
            rackReader = new SfmRackConfFileReader(rackConfigFile);
            rackReader.readConfigFile();
            rackConfig = rackReader.getConfig();

        } catch (Exception ers) {
        	SfmUtils.trace("Read Error : "+ers.getMessage());
        	SfmUtils.traceStack(ers);
        	rackConfig = null;
        }

        if (rackConfig == null) {
        	SfmUtils.trace("Suspicios config file (Read Error)");
        	return 1;
        }

        // rediscover in verify mode without PPS update
        rackConfig.pssUpdate = "no";
        rackConfig.verify = "yes";
        // Both flags are changed only on this in-memory object; the file is not rewritten, so only
        // the string built here carries verify mode with PPS update off.
        rackConfigString = rackConfig.buildRackConfig();
		SfmUtils.trace("discoverRacksFromRM with string "+rackConfigString);
		return discoverRacksFromRM(sfMTMS, rackConfigString);
    }

    /**
     * Picks slot ids for the SMC adapters. The first column gets the highest free id reported by
     * either system, or keeps a larger id already found; the second column gets one more than
     * that, unless it is already set.
     */
    protected static boolean assignSMCvIOASlotID(SFInfo sf)
    {
    	int maxID = -1;
    	int id;

        // Example: free ids 10 and 12 give maxID 12; with nothing preassigned, column 0 becomes 12
        // and column 1 becomes 13 on both rows.
        for (int i = 0; i < sf.managedSystemMTMS.length; i++) {
        	id = SfmHmcCommand.getUnoccupiedSlotID(sf.managedSystemMTMS[i]);
    		if (id == -1) {
    			SfmUtils.trace("failed to get virtual slot id on "+sf.managedSystemMTMS[i]);
    			return false;
    		}
    		SfmUtils.trace("Virtual slot ID for "+sf.managedSystemMTMS[i]+" is "+id);
    		if (id > maxID) {
    			maxID = id;
    		}
    	}
    	SfmUtils.trace("Virtual slot ID becomes "+maxID);
    	// If checkPredefinedPartitions already set column 0, say to 15, and the free id is 12,
    	// maxID rises to 15 so column 1 becomes 16 and cannot collide.
    	if (sf.virtual_slot_ids[0][0] == -1) {
    		sf.virtual_slot_ids[0][0] = maxID;
    		sf.virtual_slot_ids[1][0] = maxID;
    	} else if (sf.virtual_slot_ids[0][0] > maxID) {
    		maxID = sf.virtual_slot_ids[0][0];
    	}
    	// A column 1 already set by an existing partition is kept as found.
    	if (sf.virtual_slot_ids[0][1] == -1) {
    		sf.virtual_slot_ids[0][1] = maxID+1;
    		sf.virtual_slot_ids[1][1] = maxID+1;
    	}

    	SfmUtils.trace("--------- Assigned vIO Slot ID's ------------");
    	// The trace prints [j][k] with j as the row, so each line names row and column in that
    	// order.
    	for (int k = 0; k < 2; k++) {
    		for (int j = 0; j < 2; j++) {
    			SfmUtils.trace("virtual_slot_ids["+j+"]["+k+"] = "+sf.virtual_slot_ids[j][k]);
    		}
    	}
    	SfmUtils.trace("---------------------------------------------");

    	return true;
    }

  /**
   * Returns how many of the four partition and server pairs exist (0 to 4), or -1 when an existing
   * partition's adapters are missing, malformed or inconsistent; it records existParts and the
   * slot ids found.
   */
  protected int checkPredefinedPartitions(SFInfo sf) {
        int existParts = 0;
		String lparName;
		RMCResourceServiceDataBean rsrc = null;
  	SfmUtils.trace("checkPredefinedPartitions : Enter");
  	try {
  		for (int j = 0; j < 2; j++) {
  			for (int k = 0; k < 2; k++) {
				String vioaList[] = null;

				// Names are built exactly as createSFPartitionsFromRM will build them, so existing
				// partitions are recognized by name.
				lparName = createLparName( sf.sfMTMS, sf.sfServerNumber[k], j+1);
  				rsrc = findSFPartitionResourceByLparName(lparName);
  				// Missing pairs are marked false and skipped; only existing partitions have
  				// adapters to validate.
  				if (rsrc == null) {
  					sf.existParts[k][j] = false;
					SfmUtils.trace("Partition "+lparName+" doesn't exist");
					continue;
  				} else {
  				    sf.existParts[k][j] = true;
					existParts++;
  				}
				SfmUtils.trace("Partition "+lparName+" exist");

				// Every existing partition found has its osInstalledState overwritten before its
				// adapters are checked.
				setSFPosInstalledState(rsrc, 0x00FF);

				vioaList = SfmRsrcUtil.getStringArrayTypeAttribute(rsrc, "virtualSmcAdapters");
				// An existing partition must have one or two adapters; none, or more than two,
				// aborts.
				if (vioaList == null || vioaList.length == 0 || vioaList.length > 2) {
					SfmUtils.trace("Failed to get virtualSmcAdapters attribute or suspicious virtualSmcAdapters attribute");
					return -1;
				}
				SfmUtils.trace("vioa.length = "+vioaList.length);
				// Only the first partition may carry two adapters, because its second adapter
				// takes the slot id column used by the second partition.
				if (j == 1 && vioaList.length == 2) {
					SfmUtils.trace("Error : Two SMC's are assigned to second partition !");
					return -1;
				}
				// If column 1 was already filled by a two-adapter first partition, an existing
				// second partition on server 0 conflicts with it.
				if (j == 1 && k == 0 && sf.virtual_slot_ids[0][j] != -1) {
					SfmUtils.trace("Error : duplicated slot id !?");
					return -1;
				}
				// The slot id comes from the first adapter string, whose local and partner ids
				// must agree.
				int slotID = getVirtualSlotID(vioaList[0]);
				if (slotID == -1) {
					SfmUtils.trace("Failed to getVirtualSlotID()");
					return -1;
				}
				// Server 0 sets the id for both rows; server 1 must then match it. Example: server
				// 0 reports 20, server 1 reports 21, so -1 is returned.
				if (k == 0) {
					sf.virtual_slot_ids[0][j] = slotID;
					sf.virtual_slot_ids[1][j] = slotID;
					SfmUtils.trace("virtual_slot_ids[0,1]["+j+"] = "+slotID);
					if (vioaList.length == 2) {
						sf.virtual_slot_ids[0][j+1] = slotID+1;
						sf.virtual_slot_ids[1][j+1] = slotID+1;
						SfmUtils.trace("virtual_slot_ids[0,1]["+(j+1)+"] = "+(slotID+1));
					}
				} else {
					// A paired partition on the second server with a different slot id is
					// rejected.
					if (sf.virtual_slot_ids[0][j] != slotID) {
						SfmUtils.trace("Different SMC virtual slot id is used for paired LPAR.");
						return -1;
					}
				}
			}
		}
	} catch (Exception e) {
		SfmUtils.traceStack(e);
		return -1;
	}

        // The count lets startGenesisOneSub tell whether every partition of the layout already
        // exists.
        return existParts;
    }

    /**************************************************************************
     *  createPartitions
     **************************************************************************/
   protected static int createSFPartitionsFromRM(SFInfo sf, SfmPartitionConfig lparConfig, GUIProxy guiProxy)
    {
		String lparName;
        SfmUtils.trace("Enter");

        try {
            // Assigning slot ids first matters because getSMCvIOAList reads virtual_slot_ids for
            // every partition.
            if (!assignSMCvIOASlotID(sf)) {
                SfmUtils.trace("Failed to assign virtual slot ID's");
                return 1;
            }

            for (int j = 0; j < lparConfig.numPartions; j++) {
            	for (int k = 0; k < 2; k++) {
                    SfmUtils.trace("creating on SF="+sf.sfMTMS+",SFS="+sf.managedSystemMTMS[k]);
					// existParts is read as [server][partition], the layout
					// checkPredefinedPartitions writes.
					if (sf.existParts[k][j] == true)
					{
						SfmUtils.trace("SKIPPED");
						continue;
					}

					lparName = createLparName( sf.sfMTMS, sf.sfServerNumber[k], j+1);
					SfmUtils.trace("lparName = "+lparName);

					// The backup-link flag is false here, so two-partition layouts use the table
					// chosen for that case.
					CtArray ioSlot = getIOSlotList(sf, sf.sfServerNumber[k], j, lparConfig.numPartions, false);
					if (ioSlot == null)
					{
						SfmUtils.trace("Failed to get ioSlots list for "+sf.managedSystemMTMS[k]);
						return 1;
					}

					// The adapter list is built from the server index k, while the slot list above
					// uses the server number.
					CtArray vioaList = getSMCvIOAList(sf, k, j, lparConfig.numPartions);
					if (vioaList == null)
					{
						SfmUtils.trace("Failed to get SMC vIOA list for "+sf.managedSystemMTMS[k]);
						return 1;
					}

                    // getAttributeMap supplies the layout's per-partition settings; the identity,
                    // type, slot and adapter attributes are then added or replaced.
                    Map attributes = lparConfig.getAttributeMap(j);
                    attributes.put("lparName", new CtString(lparName));
                    attributes.put("managedSystemMTMS", new CtString(sf.managedSystemMTMS[k]));
                    attributes.put("storageFacilityMTMS", new CtString(sf.sfMTMS));
                    attributes.put("lparType", new CtString("ess"));
                    attributes.put("ioSlots", ioSlot);
                    attributes.put("virtualSmcAdapters", vioaList);

                    try
                    {
                        SfmUtils.trace("------- Attribute List -------");
                        SfmProgressDialog.displayProgressMessage("ESFFSFM136", "update", guiProxy);
                        for (Iterator it = attributes.keySet().iterator(); it.hasNext(); )
                        {
                    		String key = (String)it.next();
                    		CtDataType data = (CtDataType)attributes.get(key);
                    		SfmUtils.trace(key + " = " + data.toString());
                    		SfmProgressDialog.displayProgressMessage(key+" = " + data.toString(), "update", guiProxy);
                        }
                        SfmUtils.trace("------------------------------");
                        SfmProgressDialog.displayProgressMessage("ESFFSFM137", "update", guiProxy);
					} catch (Exception e)
					{
						SfmUtils.traceStack(e);
					}

					// With the skip property set, the lists and attributes are still built and
					// traced, but no resources are created.
					if (checkSkipGenesisStep(SKIP_CREATEPARTITION_PROP) == false) {
                        if (createSFParitionResource( attributes ) == false)
                        {
                            SfmUtils.trace("failed on SFS-"+k+",Partition-"+j);
                            return 1;
                        }

                        // Global data is created right after its partition, so a failure stops the
                        // loop before any later partitions are created.
                        if (createEssHMCGlobalDataResource( lparName ) == false) {
                            SfmUtils.trace("failed to create EssHMCGlobalData for "+lparName);
                            return 1;
                        }

                        // Only two-partition layouts get a memory ratio, and a failure is only
                        // traced.
                        if ( lparConfig.numPartions == 2  ) {
				if ( setMemoryRatio(lparName, lparConfig.getRatioInString()) == 1 ) {
                            	    SfmUtils.trace("failed to set memory_ratio attribute for "+lparName);
				}
                            }
                        }
            	}
			}
        } catch (Exception ekrs) {
            SfmUtils.traceStack(ekrs);
            return 1;
        }
        return 0;
    }

    /**************************************************************************
     *  discoverCECDrawersFromRM
     **************************************************************************/
    protected static int discoverCECDrawersFromRM(String cec0ID) {
        CtDataType[] params = new CtDataType[1];
        params[0] = new CtString(cec0ID);
        CtStructuredData sfParams = new CtStructuredData( params );
        SfmUtils.trace("invokeClassAction(discoverRIO,IBM.EssCECDrawer)");
        int rc = SfmRsrcUtil.invokeClassAction("discoverRIO", "IBM.EssCECDrawer", sfParams);
        SfmUtils.trace("invokeClassAction return code : " + rc);
        return rc;
    }


    /**************************************************************************
     *  discoverRacks
     **************************************************************************/
    protected static int discoverRacksFromRM(String sfMTMS, String topology) {
        CtDataType[] params = new CtDataType[2];
        params[0] = new CtString(sfMTMS);
        params[1] = new CtString(topology);

        CtStructuredData sfParams = new CtStructuredData( params );
        SfmUtils.trace("invokeClassAction(discoverRacks,IBM.EssRack)");
        int rc = SfmRsrcUtil.invokeClassAction("discoverRacks", "IBM.EssRack", sfParams);
        SfmUtils.trace("invokeClassAction return code : " + rc);
        return rc;
    }

    /**************************************************************************
     *  discoverSlots
     **************************************************************************/
    protected static int discoverSlotsFromRM() {
        SfmUtils.trace("invokeClassAction(discoverSlots,IBM.EssCECIOResource)");
        int rc = SfmRsrcUtil.invokeClassAction("discoverSlots", "IBM.EssCECIOResource", null);
        SfmUtils.trace("invokeClassAction return code : " + rc);
        return rc;
    }

    /**
     * Lists every facility with its static and dynamic attributes and keeps only the beans
     * SfmRsrcUtil.filterDataBeans accepts; null when none remain. A failure is rethrown as
     * SfmException.
     */
    protected static Collection findAllStorageFacilitiesFromRM() throws SfmException
    {
        Collection rmcrsdbs = null;

        RMCResourceServiceImpl service = null;

        String dateZone = SfmUpdateMemory.getDateZone();
        SfmUtils.trace(version +" "+dateZone);

        try
        {
            //  create the service
            service = new RMCResourceServiceImpl();

            //  create the environment parameters
            HashMap environment = new HashMap();
            environment.put( "className", "IBM.EssStorageFacility" );
            environment.put( "sessionScope", "SR" );

            //  set the environment
            service.setEnvironment( environment );

            // Requests both the static and the dynamic attribute groups.
            Vector attrs = new Vector();
            attrs.addElement("Static");
            attrs.addElement("Dynamic");
            Vector elements = (Vector)service.findAll(attrs, null);
            rmcrsdbs = (Vector) SfmRsrcUtil.filterDataBeans(elements);
            if (rmcrsdbs == null || rmcrsdbs.size() == 0)
            {
                SfmUtils.trace("No valid resources found in IBM.EssStorageFacility ");
                return null;
            }
            SfmUtils.trace("rService.findAll rsdbsSF.size "+rmcrsdbs.size());
        }
        catch (Exception ex)
        {
            SfmUtils.traceStack(ex);
            throw new SfmException(ex.getMessage());
        }
        return rmcrsdbs;
    }

    /**************************************************************************
     *  find non-empty slots
     **************************************************************************/
   protected static Collection findNonEmptySlotsBySFS(String managedSystemMTMS, int bus)
   {
        Collection rmcrsdbs = null;

        String filter = "(managedSystemMTMS==\"" + managedSystemMTMS + "\"&&" +
                                "busNumber==\"" + bus + "\"&&" +
                                "slotDescription!=\"Empty slot\"" +
                                ")";
        SfmUtils.trace("Finding slots :"+filter);
        rmcrsdbs = SfmRsrcUtil.findResource("IBM.EssCECIOResource", filter,true,false);

        if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
            SfmUtils.trace("rmcrsdbs == null or size 0");
            return new Vector();
        }
        SfmUtils.trace("rmcrsdbs.size() :"+rmcrsdbs.size());

        return rmcrsdbs;
    }


    /**
     * Matches only slots on buses of type External; it returns an empty Vector when none match,
     * which getIOSlotList counts as zero external slots.
     */
    protected static Collection findExternalSlotsBySF(String managedSystemMTMS, int bus)
    {
         Collection rmcrsdbs = null;

         String filter = "(managedSystemMTMS==\"" + managedSystemMTMS + "\"&&" +
                                 "busType==\"External\"&&" +
                                 "busNumber==\"" + bus + "\"" +
                                 ")";
         SfmUtils.trace("Finding slots :"+filter);
         rmcrsdbs = SfmRsrcUtil.findResource("IBM.EssCECIOResource", filter,true,false);

         if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
             SfmUtils.trace("rmcrsdbs == null or size 0");
             return new Vector();
         }
         SfmUtils.trace("rmcrsdbs.size() :"+rmcrsdbs.size());

         return rmcrsdbs;
     }

    /**
     * Returns the enclosure MTMS of the first rack with this number in the facility, or null if
     * the rack or its attribute is missing.
     */
    protected static String findRackMTMS(String sfMTMS, String rackNumber) {
        Vector rsdbsRack = null;
        String filter = "storageFacilityMTMS==\"" + sfMTMS + "\"&&" +
                             "rackNumber==\"" + rackNumber + "\"";

        rsdbsRack = (Vector) SfmRsrcUtil.findResource("IBM.EssRack",filter,true,false);
        if (rsdbsRack == null || rsdbsRack.size() == 0) {
            SfmUtils.trace("No rack resources found");
            return null;
        }
        RMCResourceServiceDataBean rackDbean = (RMCResourceServiceDataBean)rsdbsRack.elementAt(0);
        String rackEnclosureMTMS = SfmRsrcUtil.getStringTypeAttribute(rackDbean, "rackEnclosureMTMS");
        if (rackEnclosureMTMS == null) {
            SfmUtils.trace("No rackEnclosureMTMS attribute found");
            return null;
        }
        return rackEnclosureMTMS;
    }

    /**
     * Tries each candidate location in order and returns the DRC index of the first one that
     * exists on the bus; null when none does.
     */
    protected static String findSlotDrcIndex(String managedSystemMTMS, int bus, String[] physicalLocames) {
        Vector resourceArray;

        for (int i = 0; i < physicalLocames.length; i++) {
            String filter = "(managedSystemMTMS==\"" + managedSystemMTMS + "\"&&" +
                                    "busNumber==\"" + bus + "\"&&" +
                                    "physicalLocation==\"" + physicalLocames[i] + "\"" +
                                    ")";

            resourceArray = (Vector) SfmRsrcUtil.findResource("IBM.EssCECIOResource", filter, true, false);
            if (resourceArray == null || resourceArray.size() == 0) {
                continue;
            } else {
                SfmUtils.trace("Found resource : rService.findB rsdbsSF.size "+resourceArray.size());
                RMCResourceServiceDataBean rsrc = (RMCResourceServiceDataBean)resourceArray.elementAt(0);
                CtString attr = (CtString)rsrc.getProperty("slotDrcIndex");
                String cecDrcIndex = attr.getData();
                return cecDrcIndex;
            }
        }
        SfmUtils.trace("Resource not found");
        return null;
    }

    /**
     * Returns the first system resource of the managed system, or null.
     */
    protected static RMCResourceServiceDataBean findStorageFacilitySystem(String managedSystemMTMS)
    {
        Vector rmcrsdbs = null;

        String filter = "(managedSystemMTMS==\"" + managedSystemMTMS + "\")";
        rmcrsdbs = (Vector) SfmRsrcUtil.findResource("IBM.EssStorageFacilitySystem",filter,true,true);
        if (rmcrsdbs == null || rmcrsdbs.size() == 0)
        {
        	SfmUtils.trace("no resource found");
        	return null;
        }

        SfmUtils.trace("rmcrsdbs.size "+rmcrsdbs.size());

        return (RMCResourceServiceDataBean) rmcrsdbs.elementAt(0);
    }

    /**************************************************************************
     *  forceOffline
     **************************************************************************/
    protected int forceOffline( RMCResourceServiceDataBean rmcrsdb ) {
        String storageFacilityMTMS = getStorageFacilityMTMS(rmcrsdb);
        CtDataType[] parms = null;

        parms = new CtDataType[1];
        parms[0] = new CtString(storageFacilityMTMS);

        return SfmRsrcUtil.invokeResourceAction( rmcrsdb, "chgSFState", "IBM.EssStorageFacility", new CtStructuredData(parms) );
    }


    /**************************************************************************
     *  Create SMC vIO Adapter list for sf-server
     **************************************************************************/
    protected static CtArray getSMCvIOAList(SFInfo sf, int sfsNo, int partNo, int numParts)
    {
        SfmIOSlot ioSlot = SfmIOSlot.getInstance(sf);
        if (ioSlot == null) {
        	SfmUtils.trace("Failed to get SfmIOSlot");
        	return null;
        }
        SfmUtils.trace("getSMCvIOAList : Entering / sfsNo="+sfsNo+",partNo="+partNo+",numParts="+numParts );
        String id0;
        String id1;

        // rioHubs maps a bus number to its hub index; a bus without an entry cannot get an
        // adapter.
        SortedMap hubs = ioSlot.rioHubs;
        if (hubs == null) {
        	SfmUtils.trace("Failed to get RIO Hub index");
        	return null;
        }

        // index of the paired sf-server
        int otherSfsNo = 1 - sfsNo;
        createLparName(sf.sfMTMS, otherSfsNo, partNo+1);
        CtString[] vioaArray;

        // Two adapters are built only for a one-partition layout whose two external buses both
        // have hubs; the second adapter uses column partNo+1 of virtual_slot_ids.
        if ( numParts == 1 && hubs.get(new Integer(ioSlot.EXT_BUS1_NUMBER)) != null && hubs.get(new Integer(ioSlot.EXT_BUS2_NUMBER)) != null ) {
            id0 = new String(sf.virtual_slot_ids[sfsNo][partNo]
                                +"/"+hubs.get(new Integer(ioSlot.EXT_BUS1_NUMBER))
                                +"/"+ioSlot.EXT_BUS1_NUMBER
                                +"/"+sf.virtual_slot_ids[otherSfsNo][partNo]
                                +"/"+Integer.toString(partNo+1));
            // Example: ids 12 and 13 in columns 0 and 1 give adapters beginning "12/" and "13/",
            // each ending with partition number 1.
            id1 = new String(sf.virtual_slot_ids[sfsNo][partNo+1]
                                +"/"+hubs.get(new Integer(ioSlot.EXT_BUS2_NUMBER))
                                +"/"+ioSlot.EXT_BUS2_NUMBER
                                +"/"+sf.virtual_slot_ids[otherSfsNo][partNo+1]
                                +"/"+Integer.toString(partNo+1));
            vioaArray = new CtString[2];
            vioaArray[0] = new CtString(id0);
            vioaArray[1] = new CtString(id1);
        } else {
       		// Otherwise a single adapter is built on the partition's assigned bus, and a missing
       		// hub there returns null.
       		if (hubs.get(new Integer(ioSlot.busAssignment[partNo])) == null) {
                SfmUtils.trace("getSMCvIOAList : **ERROR** DRC Index of "+ioSlot.busAssignment[partNo]+" is null.");
                return null;
            }
            // Rows sfsNo and otherSfsNo hold the same value per column, so local and partner ids
            // are equal, as getVirtualSlotID requires.
            id0 = new String(sf.virtual_slot_ids[sfsNo][partNo]
                                +"/"+hubs.get(new Integer(ioSlot.busAssignment[partNo]))
                                +"/"+ioSlot.busAssignment[partNo]
                                +"/"+sf.virtual_slot_ids[otherSfsNo][partNo]
                                +"/"+Integer.toString(partNo+1));

            vioaArray = new CtString[1];
            vioaArray[0] = new CtString(id0);
        }

        SfmUtils.trace("-------- SMCvIOA for sfsNo="+sfsNo+", partNo"+partNo+"----------");
        for (int i = 0; i < vioaArray.length; i++) {
        	SfmUtils.trace("vIOA "+i+" = "+vioaArray[i].getData());
        }
        SfmUtils.trace("-----------------------------------");
        // Wrapped with the same array type code, 19, as the slot list.
        return new CtArray(19, vioaArray);
    }

}

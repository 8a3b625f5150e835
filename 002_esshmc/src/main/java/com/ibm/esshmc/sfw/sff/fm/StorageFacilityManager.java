/*
 * Drives the first-time setup of a two-server storage facility and wraps a resource service's
 * queries, attribute reads and actions for the facility and its racks, partitions, systems,
 * batteries and slots. Most static find methods build a filter string, take the first matching
 * data bean and pass it to a get method that reads one typed attribute; they return null or -1
 * when nothing matches. startGenesisOne runs startGenesisOneSub, which follows a fixed order:
 * standby power-on, memory and processor discovery, configuration input, rack, hub, RIO and slot
 * discovery, a check of existing partitions, and then either partition creation or a power cycle.
 * Each step can be skipped through a system property, and a failure stops the sequence, usually
 * after setting the facility install state to 5. An SFInfo instance holds the facility's two
 * managed systems, their server numbers, and per-side, per-partition tables that partition
 * checking, slot assignment and partition creation share.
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
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.Vector;

public class StorageFacilityManager {
	/**
	 * The same digits appear literally in the entry trace of startGenesisOneSub, which does not
	 * read this field, so a change here must also be made there to keep the log consistent.
	 */
	public final static String version = "121900";
	
	/**
	 * Per-facility configuration files live here, each named by a prefix below followed by the
	 * facility MTMS, for example configFile. plus the MTMS for the rack file. startGenesisOneSub
	 * and verifyDiscoverRacks read rack files from this directory, while user-entered
	 * configurations are written to tmpDirectory instead.
	 */
	protected final static String configDirectory = "/opt/esshmc/data/config/";
	protected final static String tmpDirectory = "/tmp/";
	protected final static String partConfigFilePrefix = "partitionFile.";
	protected final static String rackConfigFilePrefix = "configFile.";

	protected final static int POWER_STATE_ON = 0;
	protected final static int POWER_STATE_OFF = 1;
	protected final static int POWER_STATE_TURNING_ON = 2;
	protected final static int POWER_STATE_TURNING_OFF = 3;
	protected final static int POWER_STATE_POWER_EXCEPTION = 4;

	/**
	 * These five values are the only ones setHmcPowerControlMode accepts: it rejects anything
	 * below REMOTE_HMC_MANUAL or above REMOTE_ZSERIES_POWER_CONTROL, so a new mode has to extend
	 * this block at one of its ends to pass that range check.
	 */
	protected final static int REMOTE_HMC_MANUAL            = 1;
	protected final static int REMOTE_HMC_AUTO              = 2;
	protected final static int REMOTE_HMC_SCHEDULE          = 3;
	protected final static int REMOTE_HMC_SCHEDULED_AUTO    = 4;
	protected final static int REMOTE_ZSERIES_POWER_CONTROL = 5;
	
	protected final static int SFS_POWER_RUNSTATE_NO_POWER        = 0;
	protected final static int SFS_POWER_RUNSTATE_STANDBY         = 1;
	protected final static int SFS_POWER_RUNSTATE_FAILS_INIT      = 2;
	protected final static int SFS_POWER_RUNSTATE_ON_IN_PROGRESS  = 3;
	protected final static int SFS_POWER_RUNSTATE_DUMP            = 4;
	protected final static int SFS_POWER_RUNSTATE_OFF_IN_PROGRESS = 5;
	protected final static int SFS_POWER_RUNSTATE_READY           = 6;

	protected final static int NOP_POWER_TO_FSP          = 0x0;
	protected final static int STANDY_POWER_MODE         = 0x1;
	protected final static int PHYP_FAILS_INIT           = 0x2;
	protected final static int FSP_POWER_ON_IN_PROGRESS  = 0x3;
	protected final static int ERROR_DUMP_IN_PROGRESS    = 0x4;
	protected final static int FSP_POWER_OFF_IN_PROGRESS = 0x5;
	protected final static int PHYP_READY                = 0x6;

	/**
	 * Passed as the caller id to the confirmation and closing messages in startGenesisOneSub; the
	 * error shown after a failed configuration read uses the same literal written out directly.
	 */
	protected final static String MMCALLER_ID = "mmprgd";
	
	// skip genesis one steps
	static final String SKIP_SFSTATECHECK_PROP        = "mm.genesis.skip.sfstatecheck";
	/**
	 * Each key is tested through checkSkipGenesisStep, and setting the matching system property to
	 * on, in any letter case, makes startGenesisOneSub bypass that step. Skipping createpartition
	 * also suppresses the power cycle and the actual resource creation, while the attribute lists
	 * for new partitions are still built and shown.
	 */
	static final String SKIP_PHYPSTANDBYON_PROP       = "mm.genesis.skip.phypstandbyon";
	static final String SKIP_DISCOVERRACK_PROP        = "mm.genesis.skip.discoverrack";
	static final String SKIP_SETMH_PROP               = "mm.genesis.skip.setmh";
	static final String SKIP_PHYPSTANDBYDISCOVER_PROP = "mm.genesis.skip.phypstandbydiscover";
	static final String SKIP_DISCOVERRIO_PROP         = "mm.genesis.skip.discoverrio";
	static final String SKIP_DISCOVERSLOT_PROP        = "mm.genesis.skip.discoverslot";
	static final String SKIP_GETRIOTOPOLOGY_PROP      = "mm.genesis.skip.getriotopology";
	static final String SKIP_CREATEPARTITION_PROP     = "mm.genesis.skip.createpartition";	

	/**
	 * FAILED has the value 1, the same code the resource-utility actions return on failure, which
	 * is why the code compares some results against FAILED and others against the literal 1.
	 */
	public final static int SUCCESS = 0;
	public final static int FAILED = 1;
	public final static int DONE = 2;

	/**
	 * Milliseconds slept per iteration of startWaitPowerTimer, one minute;
	 * ITERATIONS_TO_WAIT_PHYP_ON iterations therefore amount to three minutes.
	 */
	protected final static int SLEEP_MIN_PHYP_ON = 60000;
	protected final static int ITERATIONS_TO_WAIT_PHYP_ON = 3;
	
	/**
	 * Snapshot of one storage facility taken at construction: its MTMS, the model cut from that
	 * MTMS, and for each of its two managed systems the MTMS and the server number. existParts and
	 * virtual_slot_ids are indexed [server side][partition]; checkPredefinedPartitions fills them
	 * from partitions that already exist, assignSMCvIOASlotID fills slot ids still at -1, and
	 * createSFPartitionsFromRM and getSMCvIOAList read both tables.
	 */
	public class SFInfo {
		RMCResourceServiceDataBean dbean;
		String sfMTMS;
		String model;
		String[] managedSystemMTMS;
		int[] sfServerNumber;
		boolean[][] existParts;
		int[][] virtual_slot_ids;
		
		/**
		 * Leaves every field null; the arrays exist only after the bean constructor runs, so any
		 * method that indexes them needs an instance built that way.
		 */
		protected SFInfo() {
		}
		
		public SFInfo(RMCResourceServiceDataBean dbean) {
			this.dbean = dbean;
			existParts = new boolean[2][2];
			virtual_slot_ids = new int[2][2];
		    managedSystemMTMS = new String[2];
		    sfServerNumber = new int[2];

			// The model is a substring of the MTMS, so a null or too-short MTMS attribute throws
			// here, and startGenesisOneSub's catch around the constructor turns that into FAILED.
			sfMTMS = getStorageFacilityMTMS(dbean);
			model  = getStorageFacilityModel(sfMTMS);
			SfmUtils.trace("storageFacilityMTMS="+sfMTMS);
			SfmUtils.trace("model="+model);
			for (int i=0; i<2; i++) {
				// The attribute names managedSystem0MTMS and managedSystem1MTMS are built from the
				// loop index; each system's server number is then looked up separately and is -1
				// when no system resource matches.
				managedSystemMTMS[i] =SfmRsrcUtil.getStringTypeAttribute(dbean,"managedSystem"+i+"MTMS");
				SfmUtils.trace("managedSystemMTMS["+i+"]="+managedSystemMTMS[i]);
				sfServerNumber[i] = findStorageFacilityServerNumber(sfMTMS,managedSystemMTMS[i]);
			}
			
			// -1 marks a slot id that has not been chosen yet; assignSMCvIOASlotID and
			// checkPredefinedPartitions both test for it, so real slot ids must never be -1.
			for (int i=0; i<2; i++) {
				for (int j=0; j<2; j++) {
					existParts[i][j] = false;
					virtual_slot_ids[i][j] = -1;
				}
			}
		}
	}

	/**
	 * check the system property to skip step
	 */
	public boolean checkSkipGenesisStep(String key) {
		// An unset property falls back to the given default and is treated as not skipped, so
		// every step runs unless its property is explicitly set to on.
		if (System.getProperties().getProperty(key,"").equalsIgnoreCase("on")) {
			SfmUtils.trace("Skip : "+key);
			return true;
		}
		return false;
		
	}
	
	//-----------------------------------------------------------------------
	public static boolean createSFParitionResource(Map map) {
		SfmUtils.trace("Enter");
		try {
			// A fresh service bound to the partition class in the LC session scope creates the
			// resource from the given attribute map; true is returned whenever create returns
			// without throwing, and any exception is traced and turned into false.
			RMCResourceServiceImpl rService = new RMCResourceServiceImpl();
			HashMap hashMap_ = new HashMap();
			hashMap_.put("className","IBM.EssStorageFacilityPartition");
			hashMap_.put("sessionScope","LC");
			rService.setEnvironment(hashMap_);
			RMCResourceServiceDataBean crDB = (RMCResourceServiceDataBean) rService.create(null,map,null);
			return true;
		} catch(Exception e) {
			SfmUtils.traceStack(e);
			return false;
		}
	}
	//-----------------------------------------------------------------------
	public static boolean createEssHMCGlobalDataResource(String lparName) {
		SfmUtils.trace("Enter with lparName = "+lparName);
		// If a global-data resource with this lparName already exists, nothing is created and true
		// is returned, so running partition creation again for the same name does not produce a
		// second resource.
		Vector rmcrsdbs = (Vector) SfmRsrcUtil.findResource("IBM.EssHMCGlobalData","lparName==\""+lparName+"\"",true,true);
		if (rmcrsdbs != null && rmcrsdbs.size() != 0) {
			SfmUtils.trace("Resource already exists");
			return true;
		}
		
		HashMap map = new HashMap();
		map.put("lparName", new CtString(lparName));
		// createResource signals failure by returning null, which becomes false here.
		RMCResourceServiceDataBean newDB = SfmRsrcUtil.createResource("IBM.EssHMCGlobalData",map);
		if (newDB == null) {
			return false;
		}
		return true;
	}
	//-----------------------------------------------------------------------
	public static Collection findAllStorageFacilityResources() throws SfmException {
		SfmUtils.trace("entry");
		
		Vector returnData = null;

		// findAllStorageFacilitiesFromRM already returns null for an empty result, so callers
		// receive either null or a non-empty Vector; lookup exceptions reach the caller as
		// SfmException.
		Collection rsdbsSF = findAllStorageFacilitiesFromRM();
		if (rsdbsSF == null) {
			SfmUtils.trace("No resources found in IBM.EssStorageFacility");
			return null;
		} else {
			SfmUtils.trace("rsdbsSF size : "+((Vector)rsdbsSF).size());
			returnData = (Vector)rsdbsSF;
		}
		
		return returnData;
	}
	//-----------------------------------------------------------------------
	/*
	 * @param MTMS of storage facility
	 * @param endRackNumber last rack number in the storage facility
	 */
	public static Collection findBattery(String storageFacilityMTMS, String endRackNumber) {
		// Batteries are matched by enclosure MTMS, so the facility MTMS and the rack number are
		// first resolved to that rack's rackEnclosureMTMS through findRackMTMS.
		String rackMTMS = findRackMTMS (storageFacilityMTMS, endRackNumber);
	
		Collection rsdbs = SfmRsrcUtil.findResource("IBM.EssBattery",
														"rackEnclosureMTMS==\""+rackMTMS+"\"",
														true,
														true);

		if (rsdbs == null || rsdbs.size() == 0) {
			SfmUtils.trace("No resources found in IBM.EssBattery ");
			return null;
		}
		
		return rsdbs;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param storageFacilityMTMS MTMS of Storage Facility
	 * @return power control mode in int type
	 */
	public static int findHMCPowerControlMode(String storageFacilityMTMS) {
		int pwrCtrlMode = -1;

		// Returns -1 when no facility matches; otherwise the powerControlMode of the first
		// matching bean.
		Vector rmcrsdbs = (Vector)SfmRsrcUtil.findResource("IBM.EssStorageFacility",
		"(storageFacilityMTMS=\""+storageFacilityMTMS+"\")",
		true,
		false);

		if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
			SfmUtils.trace("No resources found.");
			return pwrCtrlMode;
		} else {
			SfmUtils.trace("rService.findB rsdbsSF.size "+rmcrsdbs.size());
			RMCResourceServiceDataBean rmcrsdb = (RMCResourceServiceDataBean)rmcrsdbs.elementAt(0);
			pwrCtrlMode = getHMCPowerControlMode(rmcrsdb);
		}
		return pwrCtrlMode;
	}
	//-----------------------------------------------------------------------
	public static Collection findIOSlot(String managedSystemMTMS, String busNumber) {
		// A slot must match both the managed system and the bus number; an empty result is turned
		// into null so callers only need a null check.
		Collection rsdbs = 
			SfmRsrcUtil.findResource("IBM.EssCECIOResource",
														"(managedSystemMTMS==\""+managedSystemMTMS+"\")&&"+
														"(busNumber==\""+busNumber+"\")",
														true,
														true);

		if (rsdbs == null || rsdbs.size() == 0) {
			SfmUtils.trace("No resources found in IBM.EssCECIOResource ");
			return null;
		} else {
			SfmUtils.trace("rmcrsdbs.size "+rsdbs.size());
		}
		
		return rsdbs;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param lparName lparName of storage facility partition
	 * @return the Data bean of the Storage Facility Partition with the given lparName attribute
	 */
	public static RMCResourceServiceDataBean findSFParitionResourceByLparName(String lparName) {
		// Forwards to findSFPartitionResourceByLparName; both names give the same result.
		return findSFPartitionResourceByLparName(lparName);
	}
	//-----------------------------------------------------------------------
	/**
	 * @param lparName
	 * @return the Data bean of the Storage Facility Partition with the given lparName attribute
	 */
	public static RMCResourceServiceDataBean findSFPartitionResourceByLparName(String lparName) {
		
		// Only the first match is returned; checkPredefinedPartitions relies on a null result here
		// to record a partition as missing.
		Vector rmcrsdbs = (Vector)SfmRsrcUtil.findResource("IBM.EssStorageFacilityPartition",
		"(lparName=\"" +lparName+"\")",
		true,
		true);

		if (rmcrsdbs == null) {
			SfmUtils.trace("No resources found (rmcrsdbs == null)");
			return null;			
		} else if (rmcrsdbs.size() == 0) {
			SfmUtils.trace("No resources found (rmcrsdbs.size() == 0)");
			return null;			
		} else {
			SfmUtils.trace("rService.findB rsdbsSF.size "+rmcrsdbs.size());
			return (RMCResourceServiceDataBean)rmcrsdbs.elementAt(0);
		}
	}
	//-----------------------------------------------------------------------
	/**
	 * @param StorageFacilityMTMS MTMS of Storage Facility
	 * @param managedSystemMTMS MTMS of Managed System
	 * @return find lparName
	 */
	public static String[] findLparName(String StorageFacilityMTMS,String managedSystemMTMS) {
		// Builds one lparName per partition found on the managed system, in the order the query
		// returns them, and returns null rather than an empty array when there are none.
		String[] lparNames = null;

		Vector rmcrsdbs = (Vector)SfmRsrcUtil.findResource("IBM.EssStorageFacilityPartition",
		"(managedSystemMTMS==\""+managedSystemMTMS+"\")",
		true,
		false);

		if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
			SfmUtils.trace("No resources found.");
			return lparNames;
		} else {
			lparNames = new String[rmcrsdbs.size()];
			for (int i = 0; i < rmcrsdbs.size(); i++) {
				lparNames[i] = getLparName((RMCResourceServiceDataBean)rmcrsdbs.get(i));
			}
		}
		return lparNames;
	}
	//-----------------------------------------------------------------------
	public static int findosInstalledState(String StorageFacilityMTMS,String managedSystemMTMS,String lparName) {
		// Returns -1 when no partition carries this lparName; otherwise the osInstalledState of
		// the first match, read as a signed 32-bit value.
		int osInstalledState = -1;

		Vector rmcrsdbs = (Vector)SfmRsrcUtil.findResource("IBM.EssStorageFacilityPartition",
		"(lparName=\""+lparName+"\")",
		true,
		false);
		if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
			SfmUtils.trace("No resources found.");
			return osInstalledState;
		} else {
			osInstalledState = getOsInstalledState((RMCResourceServiceDataBean)rmcrsdbs.get(0));
		}
		return osInstalledState;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param StorageFacilityMTMS MTMS of Storage Facility
	 * @param managedSystemMTMS MTMS of Managed System
	 * @param lparName lparName of storage facility partition
	 * @return the state the give LPAR
	 */
	public static int findPartitionState(String StorageFacilityMTMS,String managedSystemMTMS,String lparName) {
		// The state comes from getPartitionState, which reads it through the unsigned 32-bit
		// accessor; -1 means no partition was found.
		int partState = -1;

		Vector rmcrsdbs = (Vector)SfmRsrcUtil.findResource("IBM.EssStorageFacilityPartition",
		"(lparName=\""+lparName+"\")",
		true,
		true);
		if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
			SfmUtils.trace("No resources found.");
			return partState;
		} else {
			partState = getPartitionState((RMCResourceServiceDataBean)rmcrsdbs.get(0));
		}
		
		return partState;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param StorageFacilityMTMS MTMS of Storage Facility
	 * @param managedSystemMTMS MTMS of Managed System
	 * @return state of the powerRunState on given Managed System
	 */
	public static int findPowerRunState(String StorageFacilityMTMS,String managedSystemMTMS) {
		// The run state is stored on the system resource for the managed system rather than on the
		// facility; -1 means that system resource was not found.
		int powerRunState = -1;

		Vector rmcrsdbs = (Vector)SfmRsrcUtil.findResource("IBM.EssStorageFacilitySystem",
		"(managedSystemMTMS=\""+managedSystemMTMS+"\")",
		true,
		true);

		if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
			SfmUtils.trace("No resources found.");
			return powerRunState;
		} else {
			powerRunState = getPowerRunState((RMCResourceServiceDataBean)rmcrsdbs.get(0));
		}
		return powerRunState;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param StorageFacilityMTMS MTMS of Storage Facility
	 * @return state of the power state of Storage Facility
	 */
	public static int findPowerState(String StorageFacilityMTMS) {
		// Returns -1 when no facility matches the MTMS; otherwise the powerState of the first
		// match.
		int pwrstate = -1;
		Vector rmcrsdbs = (Vector)SfmRsrcUtil.findResource("IBM.EssStorageFacility",
		"(storageFacilityMTMS==\""+StorageFacilityMTMS+"\")",
		false,
		true);

		if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
			SfmUtils.trace("No resources found.");
			return pwrstate;
		} else {
			SfmUtils.trace("rmcrsdbs.size "+rmcrsdbs.size());
			pwrstate = getPowerState((RMCResourceServiceDataBean)rmcrsdbs.get(0));
		}
		return pwrstate;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param storageFacilityMTMS MTMS of Storage Facility
	 * @return Collection of PPS resources in the Storage Facility
	 */
	public static Collection findPPS(String storageFacilityMTMS, String rackNumber) {
        // PPS resources are matched on both the facility MTMS and the enclosure MTMS of the given
        // rack, which findRackMTMS resolves from the rack number.
        String rackEnclosureMTMS = findRackMTMS (storageFacilityMTMS, rackNumber);  
		Vector rsdbs = (Vector)SfmRsrcUtil.findResource("IBM.EssPPS", 
		                                                        "storageFacilityMTMS=\""+storageFacilityMTMS+"\"&&"+
		                                                        "rackEnclosureMTMS=\""+rackEnclosureMTMS+"\"",
		                                                        true, 
															    false);

		if (rsdbs == null || rsdbs.size() == 0) {
			SfmUtils.trace("No resources found");
			return null;
		} else {
			SfmUtils.trace("rmcrsdbs.size "+rsdbs.size());
		} 
        return rsdbs;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param storageFacilityMTMS MTMS of Storage Facility
	 * @return Collection of rack resources in the Storage Facility
	 */
	public static Collection findRack(String storageFacilityMTMS) {
		// Returns every rack of the facility, or null when there are none.
		Vector rsdbs = (Vector)SfmRsrcUtil.findResource("IBM.EssRack", 
		                                                        "storageFacilityMTMS==\""+storageFacilityMTMS+"\"", 
		                                                        true, 
															    true);

		if (rsdbs == null || rsdbs.size() == 0) {
			SfmUtils.trace("No resources found");
			return null;
		} else {
			SfmUtils.trace("rmcrsdbs.size "+rsdbs.size());
		} 
        return rsdbs;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param storageFacilityMTMS MTMS of Storage Facility
	 * @return Collection of RPC resources in the Storage Facility
	 */
	public static Collection findRPC(String storageFacilityMTMS) {
		// Returns every RPC resource of the facility, or null when there are none.
		Vector rsdbs = (Vector)SfmRsrcUtil.findResource("IBM.EssRPC", 
		                                                        "storageFacilityMTMS==\""+storageFacilityMTMS+"\"", 
		                                                        true, 
															    true);

		if (rsdbs == null || rsdbs.size() == 0) {
			SfmUtils.trace("No resources found");
			return null;
		} else {
			SfmUtils.trace("rmcrsdbs.size "+rsdbs.size());
		} 
        return rsdbs;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param StorageFacilityMTMS MTMS of Storage Facility
	 * @return what time to Power ON the Storage Facility
	 */
	public static String[] findScheduledPowerOnTime(String storageFacilityMTMS) {
        
        // Returns null without reading the schedule when no facility matches the MTMS; otherwise
        // the string array stored in scheduledPowerOnTime.
        RMCResourceServiceDataBean rmcrsdb = findStorageFacility(storageFacilityMTMS);
        
        if (rmcrsdb == null) {
            SfmUtils.trace ("no resource found");
            return null;
        }
		String[] onTime = getScheduledPowerOnTime(rmcrsdb);
		return onTime;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param StorageFacilityMTMS MTMS of Storage Facility
	 * @return what time to Power OFF the Storage Facility
	 */
	public static String[] findScheduledPowerOffTime(String storageFacilityMTMS) {
		// Same lookup as findScheduledPowerOnTime, reading scheduledPowerOffTime instead.
		RMCResourceServiceDataBean rmcrsdb = findStorageFacility(storageFacilityMTMS);
		
		if (rmcrsdb == null) {
		    SfmUtils.trace ("no resource found");
		    return null;
		}

		String[] offTime = getScheduledPowerOffTime(rmcrsdb);
		return offTime;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param storageFacilityMTMS MTMS of Storage Facility
	 * @return the Data bean storageFacility
	 */
	public static RMCResourceServiceDataBean findStorageFacility(String storageFacilityMTMS) {
		// startGenesisOneSub calls this repeatedly to refresh the facility bean after actions that
		// change its attributes; only the first match is returned and null means the facility is
		// gone.
		Vector rmcrsdbs = (Vector)SfmRsrcUtil.findResource("IBM.EssStorageFacility",
											                                         "(storageFacilityMTMS==\""+storageFacilityMTMS+"\")",
											                                         true,
											                                         true);

		if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
			SfmUtils.trace ("no resource found");
            return null;
		} else {
			SfmUtils.trace("rmcrsdbs.size "+rmcrsdbs.size());
			return (RMCResourceServiceDataBean)rmcrsdbs.elementAt(0);
		}
	}
	//-----------------------------------------------------------------------
	/**
	 * @param storageFacilityMTMS MTMS of Storage Facility
	 * @return installState
	 */
	public static int findStorageFacilityInstallState(String storageFacilityMTMS) {
		// Returns -1 when no facility matches; otherwise the storageFacilityInstallState of the
		// first match.
		int sfInstallState = -1;

		Vector rmcrsdbs = (Vector)SfmRsrcUtil.findResource("IBM.EssStorageFacility",
		"(storageFacilityMTMS==\""+storageFacilityMTMS+"\")",
		true,
		false);

		if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
			SfmUtils.trace("No resources found.");
			return sfInstallState;
		} else {
			sfInstallState = getStorageFacilityInstallState((RMCResourceServiceDataBean)rmcrsdbs.get(0));
		}
		return sfInstallState;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param StorageFacilityMTMS MTMS of Storage Facility
	 * @param managedSystemMTMS MTMS of Managed System
	 * @param lparName lparName of storage facility partition
	 * @return the Data beans of the found resources
	 */
	public static Collection findStorageFacilityPartition(String StorageFacilityMTMS,String managedSystemMTMS,String lparName) {

		// Returns all partitions whose lparName matches, or null when there are none.
		Vector rmcrsdbs = (Vector)SfmRsrcUtil.findResource("IBM.EssStorageFacilityPartition",
		"(lparName==\""+lparName+"\")",
		true,
		true);

		if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
			SfmUtils.trace("no resource found");
			return null;
		} else {
			SfmUtils.trace("rmcrsdbs.size "+rmcrsdbs.size());
		}
		return rmcrsdbs;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param StorageFacilityMTMS MTMS of Storage Facility
	 * @param managedSystemMTMS MTMS of Managed System
	 * @return All SF Partitions of the managedSystemMTMS
	 */
	public Collection findStorageFacilityPartitions(String StorageFacilityMTMS,String managedSystemMTMS) {

		// Returns every partition defined on the given managed system, or null when there are
		// none.
		Vector rmcrsdbs = (Vector)SfmRsrcUtil.findResource("IBM.EssStorageFacilityPartition",
		"(managedSystemMTMS==\""+managedSystemMTMS+"\")",
		true,
		true);

		if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
			SfmUtils.trace("no resource found");
			return null;
		} else {
			SfmUtils.trace("rmcrsdbs.size "+rmcrsdbs.size());
		}
		return rmcrsdbs;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param storageFacilityMTMS MTMS of Storage Facility
	 * @param managedSystemMTMS MTMS of Managed System
	 * @return serverNumber 0 or 1
	 */
	public static int findStorageFacilityServerNumber(String StorageFacilityMTMS, String managedSystemMTMS) {
		// Returns -1 when no system resource matches; SFInfo stores that value as the server
		// number, and createLparName then writes it into the generated partition name as it
		// stands.
		int serverNumber = -1;
		Vector rmcrsdbs = (Vector)SfmRsrcUtil.findResource("IBM.EssStorageFacilitySystem",
		"(managedSystemMTMS==\""+managedSystemMTMS+"\")",
		true,
		false);

		if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
			return serverNumber;
		} else {
			RMCResourceServiceDataBean sfDataBean = (RMCResourceServiceDataBean)rmcrsdbs.get(0);
			serverNumber = getStorageFacilityServerNumber(sfDataBean);
		}
		return serverNumber;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param storageFacilityMTMS MTMS of Storage Facility
	 * @return list of Managed System's resources (Vector)
	 */
	public static Collection findStorageFacilitySystem(String StorageFacilityMTMS, String managedSystemMTMS) {
		// Returns the matching system resources as a Vector, or null when there are none.
		SfmUtils.trace("managedSystemMTMS=="+managedSystemMTMS);
		Vector rmcrsdbs = (Vector)SfmRsrcUtil.findResource("IBM.EssStorageFacilitySystem",
		"managedSystemMTMS==\""+managedSystemMTMS+"\"",
		true,
		true);

		if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
			SfmUtils.trace("no resource found");
			return null;
		} else {
			
			SfmUtils.trace("rmcrsdbs.size "+rmcrsdbs.size());
		}
		return rmcrsdbs;
   }
    //-----------------------------------------------------------------------
    public int forcePowerOff(RMCResourceServiceDataBean dbean) {
        // Returns 0 only when the action listener ends in state 2, and 1 otherwise, including when
        // the invocation itself throws.
        int actionStatus = 1;
        RMCResourcePrimaryKeyImpl pKey = null;
        getStorageFacilityMTMS(dbean);
        CtStructuredData requestData = null;
        
        try {         
            RMCResourceServiceImpl rService = new RMCResourceServiceImpl();
            HashMap map     = new HashMap();
            map.put("className","IBM.EssStorageFacility");
            map.put("sessionScope","LC");
            rService.setEnvironment(map); 
            
            pKey = (RMCResourcePrimaryKeyImpl) dbean.getPrimaryKey();
            String actionName = new String("ForceSFShutDown");
            requestData = new CtStructuredData();               
            SfmUtils.trace("scope= "+"LC"+", pStrActionName = "+actionName+
                ", " + requestData);
            
            SfmActionListener sListener = new SfmActionListener();
            // The outcome is read from the listener after waitUntilNotified rather than from the
            // return of invokeAction.
            rService.invokeAction(actionName,pKey, requestData, sListener, null);
        
            try {            
                // Waits at most 60000 ms, one minute; any exception from the wait is only traced,
                // so actionState is checked in either case.
                sListener.waitUntilNotified(60000);                     
            } catch (Exception e) {            	
            	SfmUtils.trace("Notified");
            }

            SfmUtils.trace("sListener.actionState = "+sListener.actionState);
            // action state 2 means the action succeeded
            if (sListener.actionState == 2) {    
                actionStatus = 0;
            } else {
            	SfmUtils.trace("sListener.actionState is NOT success.");
                actionStatus = 1;
            }
        } catch ( Exception e) {
        	SfmUtils.trace("forcePowerOff : Exception");
            SfmUtils.traceStack(e);
            actionStatus = 1;
        }
        
        return actionStatus;
    } 
	//-----------------------------------------------------------------------
	public static String getBatteryBornOnDate(RMCResourceServiceDataBean rmcrsdb) {
		// This and the following accessors each read one attribute by its exact resource attribute
		// name; some names differ from the method name, such as maxMem behind getMaximumMemory,
		// and must be kept exactly as the resource defines them.
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "batteryBornOnDate");
		return value;
	}
	public static String getBoodMode(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "boodMode");
		return value;
	}
	public String getBoosterModuleEcLevel(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "boosterModuleEcLevel");
		return value;
	}
	public static String getBoosterModulePartNumber(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "boosterModulePartNumber");
		return value;
	}
	public static String getBoosterModuleSerialNumber(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "boosterModuleSerialNumber");
		return value;
	}
	//-----------------------------------------------------------------------
	public static int getConfigurationOption(RMCResourceServiceDataBean rmcrsdb) {
		// The attribute read here is named configuration, not configurationOption.
		int value = SfmRsrcUtil.getInt32TypeAttribute(rmcrsdb,
		                                  "configuration");
		return value;
	}
    public static String getCpldFirmwareLevel(RMCResourceServiceDataBean rmcrsdb) {
    	String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
    	                                      "cpldFirmwareLevel");
    	return value;
    }
	//-----------------------------------------------------------------------
	public static int getCurRioTopology(RMCResourceServiceDataBean rmcrsdb) {
		// Works on any bean that carries managedSystemMTMS; when that attribute is missing, -1 is
		// returned without running the topology command, otherwise the result of
		// executeGetRioTopology_V is returned unchanged.
		String managedSystemMTMS = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                                  "managedSystemMTMS");
        if (managedSystemMTMS == null) {
            SfmUtils.trace("managedSystemMTMS is null");
            return -1;
        }
        
		return SfmHmcCommand.executeGetRioTopology_V(managedSystemMTMS);
	}
	//-----------------------------------------------------------------------
    public static int ResetPPSUpdateFlag (String sfMTMS) {
        // The file path handed to the command is configDirectory plus configFile. plus the MTMS;
        // startGenesisOneSub calls this only when that file exists and treats -1 as failure.
        String cfn = configDirectory+rackConfigFilePrefix+sfMTMS;
        return SfmHmcCommand.resetManufacturingPPSupdateFlag(cfn);
    }
	//-----------------------------------------------------------------------
	/**
	 * @param rmcrsdb Data bean of Storage Facility
	 * @return the MB size of memory you wnat to assign to EssStorageFacilityPartition
	 */
	public static String getDesiredMemory(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "desiredMemory");
		return value;
	}
	/**
	 * @param rmcrsdb Data bean of Storage Facility
	 * @return the number of processors that you want to assign to an EssStorageFacilityPartition
	 */
	public static String getDesiredProcessors(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "desiredProcessors");
		return value;
	}
	public static String getEcLevel(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "ecLevel");
		return value;
	}
	public static String getFeatureModuleEcLevel(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "featureModuleEcLevel");
		return value;
	}
	public static String getFeatureModulePartNumber(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "featureModulePartNumber");
		return value;
	}
	public static String getFeatureModuleSerialNumber(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "featureModuleSerialNumber");
		return value;
	}
	public static String getFlashFirmwareLevel(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "flashFirmwareLevel");
		return value;
	}
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 * @return HMC power control mode in int type
	 */
	public static int getHMCPowerControlMode(RMCResourceServiceDataBean rmcrsdb) {
		int value = SfmRsrcUtil.getInt32TypeAttribute(rmcrsdb,
		                                  "powerControlMode");
		return value;
	}
	public static String getHslOptiPoolId(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "hslOptiPoolId");
		return value;
	}
	public static String getLocationCode(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "locationCode");
		return value;
	}
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 * @return lparId
	 */
	public static String getLparId(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "lparId");
		return value;
	}
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 * @return lparName
	 */
	public static String getLparName(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "lparName");
		return value;
	}
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 * @return lparType
	 */
	public static String getLparType(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "lparType");
		return value;
	}
	public static String getMainDdmEcLevel(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "mainDdmEcLevel");
		return value;
	}
	public static String getMainDdmPartNumber(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "mainDdmPartNumber");
		return value;
	}
	public static String getMainDdmSerialNumber(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "mainDdmSerialNumber");
		return value;
	}
	public static String getManagedSystem0MTMS(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "managedSystem0MTMS");
		return value;
	}
	public static String getManagedSystem1MTMS(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "managedSystem1MTMS");
		return value;
	}
	public static String getManagedSystemMTMS(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "managedSystemMTMS");
		return value;
	}
	public static String getManufacturer(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "manufacturer");
		return value;
	}
	public static String getManufacturerStockSymbol(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "manufacturerStockSymbol");
		return value;
	}
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 * @return maximum memory size(MB) available to LPAR
	 */
	public static String getMaximumMemory(RMCResourceServiceDataBean rmcrsdb) {
		// Attribute name maxMem; the following min and max accessors likewise use short names such
		// as maxProcs, minMem and minProcs.
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "maxMem");
		return value;
	}
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 * @return maximum of processors available to LPAR
	 */
	public static String getMaximumProcessors(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "maxProcs");
		return value;
	}
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 * @return minimum memory size(MB) available to LPAR
	 */
	public static String getMinimumMemory(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "minMem");
		return value;
	}
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 * @return minimum processors available to LPAR
	 */
	public static String getMinimumProcessors(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "minProcs");
		return value;
	}
	/**
	 * The mmReserve accessors read attributes whose names end in Mem rather than Memory.
	 */
	public static String getMmReserve1DesiredMemory(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "mmReserve1DesiredMem");
		return value;
	}
	public static String getMmReserve1MinimumMemory(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "mmReserve1MinMem");
		return value;
	}
	public static String getMmReserve2MaximumMemory(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "mmReserve2MaxMem");
		return value;
	}
	public static String getMmReserve2MinimumMemory(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "mmReserve2MinMem");
		return value;
	}
	public static String getMmReserve1Type(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "mmReserve1Type");
		return value;
	}
	public static int getModulesInstalled(RMCResourceServiceDataBean rmcrsdb) {
        int value = SfmRsrcUtil.getInt32TypeAttribute(rmcrsdb,
		                                  "modulesInstalled");		
		return value;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 * @return RIO Topology
	 */
	public static int getOriRioTopology(RMCResourceServiceDataBean rmcrsdb) {
		// Same pattern as getCurRioTopology but runs executeGetRioTopology_F; -1 when the bean has
		// no managedSystemMTMS.
		String managedSystemMTMS = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                                  "managedSystemMTMS");
        if (managedSystemMTMS == null) {
            SfmUtils.trace("managedSystemMTMS is null");
            return -1;
        }
        
		return SfmHmcCommand.executeGetRioTopology_F(managedSystemMTMS);
	}
	//-----------------------------------------------------------------------
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 * @return osInstalledState
	 */
	public static int getOsInstalledState(RMCResourceServiceDataBean rmcrsdb) {
        int value = SfmRsrcUtil.getInt32TypeAttribute(rmcrsdb,
		                                  "osInstalledState");		
		return value;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Partition storage Facility
	 * @return partition state of the given boject
	 */
	public static int getPartitionState(RMCResourceServiceDataBean rmcrsdb) {
        // Read through the unsigned 32-bit accessor, whereas getPowerState and getOsInstalledState
        // use the signed one.
        int value = SfmRsrcUtil.getUint32TypeAttribute(rmcrsdb,
		                                  "state");		
		return value;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param rmcrsdb Data bean of the resource
	 * @return part number
	 */
	public static String getPartNumber(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "partNumber");
		return value;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 * @return power run state of the given data bean
	 */
	public static int getPowerRunState(RMCResourceServiceDataBean rmcrsdb) {
		// Unsigned read like getPartitionState; findPowerRunState passes its result through and
		// uses -1 for not found.
		int value = SfmRsrcUtil.getUint32TypeAttribute(rmcrsdb,
		                                  "powerRunState");
		return value;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 * @return power state of the given data bean
	 */
	public static int getPowerState(RMCResourceServiceDataBean rmcrsdb) {
        int value = SfmRsrcUtil.getInt32TypeAttribute(rmcrsdb,
		                                  "powerState");
		return value;
	}
	//-----------------------------------------------------------------------
	public static String getProfileName(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "profileName");
		return value;
	}
	public static String getProfileType(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "profileType");
		return value;
	}
	//-----------------------------------------------------------------------
	public static int getRackBatteryStatus(RMCResourceServiceDataBean rmcrsdb) {
		int value = SfmRsrcUtil.getInt32TypeAttribute(rmcrsdb, "rackBatteryStatus");
		return value;
	}
    public static String getRackEnclosureMTMS(RMCResourceServiceDataBean rmcrsdb){
        String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "rackEnclosureMTMS");
		return value; 
    }
	public static int getRackIdentifier(RMCResourceServiceDataBean rmcrsdb) {
		int value = SfmRsrcUtil.getInt32TypeAttribute(rmcrsdb, "rackIdentifier");
		return value;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 * @return rack number
	 */
	public static String getRackNumber(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "rackNumber");
		return value;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 * @return remaining battery life
	 */
	public static String getRemainingBatteryLife(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "remainingBatteryLife");
		return value;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 */
	public static int getRemotezSeriesFeature(RMCResourceServiceDataBean rmcrsdb) {
		
		int value = SfmRsrcUtil.getInt32TypeAttribute(rmcrsdb, "remotezSeriesFeature");
		
		return value;
	}
	//-----------------------------------------------------------------------
	public static String getRequestedState(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,
		                                      "requestedState");
		return value;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 * @return String of what time to Power OFF the Storage Facility
	 */
	public static String[] getScheduledPowerOffTime(RMCResourceServiceDataBean rmcrsdb) {
		String[] value = SfmRsrcUtil.getStringArrayTypeAttribute(rmcrsdb, "scheduledPowerOffTime");
		return value;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 * @return String of what time to Power n the Storage Facility
	 */
	public static String[] getScheduledPowerOnTime(RMCResourceServiceDataBean rmcrsdb) {
		String[] value = SfmRsrcUtil.getStringArrayTypeAttribute(rmcrsdb,"scheduledPowerOnTime");
		return value;
	}
	//-----------------------------------------------------------------------
	public static String getSerialNumber(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "serialNumber");
		return value;
	}
	/**
	 * @param storageFacilityMTMS MTMS of Storage Facility
	 * @return StorageFacilityId
	 */
	public static String getStorageFacilityId(String storageFacilityMTMS) {
		// Takes the first 16 characters, so the MTMS must have at least 16 or substring throws
		// StringIndexOutOfBoundsException.
		String value = storageFacilityMTMS.substring(0,16);
		return value;
	}
	//-----------------------------------------------------------------------
	/**
	 * 
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 * @return value
	 */
	public static int getStorageFacilityInstallState(RMCResourceServiceDataBean rmcrsdb) {
        int value = SfmRsrcUtil.getInt32TypeAttribute(rmcrsdb,
		                                  "storageFacilityInstallState");
		return value;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param StorageFacilityMTMS MTMS of Storage Facility 
	 * @return String of Model
	 */
	public static String getStorageFacilityModel(String storageFacilityMTMS) {
		// For a 17-character MTMS, indices 0 to 3 give the type, 5 to 7 the model and 9 to 16 the
		// serial; the MTMS needs at least 8 characters for this call.
		String value = storageFacilityMTMS.substring(5,8);
		return value;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 * @return Storage Facility number
	 */
    public static int getStorageFacilityNumber(RMCResourceServiceDataBean rmcrsdb) {    	
        int value = SfmRsrcUtil.getInt32TypeAttribute(rmcrsdb,"storageFacilityNumber");
		return value;
	}
    public static String getStorageFacilityMTMS(RMCResourceServiceDataBean rmcrsdb) {    	
        String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,"storageFacilityMTMS");
		return value;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param storageFacilityMTMS MTMS of Storage Facility 
	 * @return String of SerialNumber
	 */
	public static String getStorageFacilitySerialNumber(String storageFacilityMTMS) {
		// Needs at least 17 characters; createLparName uses substring(9), which gives the same
		// text when the MTMS is exactly 17 characters long.
		String value = storageFacilityMTMS.substring(9,17);
		return value;
	}
	//-----------------------------------------------------------------------	
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 * @return the SFS number of the Managed System with the given managedSystemMTMS attribute
	 */
	public static int getStorageFacilityServerNumber(RMCResourceServiceDataBean rmcrsdb) {
		int sfsNumber = SfmRsrcUtil.getUint32TypeAttribute(rmcrsdb, "storageFacilityServerNumber"); 
		return sfsNumber;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param StorageFacilityMTMS MTMS of Storage Facility 
	 * @return String of Type
	 */
	public static String getStorageFacilityType(String storageFacilityMTMS) {
		// Characters at indices 0 to 3; the MTMS needs at least 4 characters.
		String value = storageFacilityMTMS.substring(0,4);
		return value;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 */
	public static String getStorageFacilityUserName(RMCResourceServiceDataBean rmcrsdb) {
		String sfUserName = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "storageFacilityUserName"); 
		return sfUserName;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility
	 * @return Storage Facility WWNN
	 */
    public static int getStorageFacilityWWNN(RMCResourceServiceDataBean rmcrsdb) {   	
        int value = SfmRsrcUtil.getInt32TypeAttribute(rmcrsdb,
		                                  "storageFacilityWWNN");
		return value;
	}
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility 
	 */
	public static String getSystemFirmwareLevel(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "systemFirmwareLevel");
		return value;
	}
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility 
	 * @return user description
	 */
	public static String getUserDescription(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "userDescription");
		return value;
	}
	/**
	 * Expects the five slash-separated fields that getSMCvIOAList writes, with the local slot id
	 * first and the paired slot id fourth, and returns the id only when both are integers and
	 * equal. For example 12/a/b/12/1 gives 12, while 12/a/b/13/1, a four-field string, or a
	 * non-numeric id gives -1.
	 */
	public static int getVirtualSlotID(String vIoaString) {
		String[] tokens = vIoaString.split("/");
		if (tokens.length != 5) {
            SfmUtils.trace("Illegal VIOA string");
            return -1;
        }
        int slot_id0, slot_id1;
        try {
            slot_id0 = Integer.parseInt(tokens[0]);
            slot_id1 = Integer.parseInt(tokens[3]);
        } catch (Exception e) {
            SfmUtils.trace("Illegal VIOA string (slot id no integer)");
            return -1;
        }
        if (slot_id0 != slot_id1) {
             SfmUtils.trace("Local virtual slot id != remote id");
             return -1;
        }
        return slot_id0;
	}
	public static String getZseriesFeatureCode(RMCResourceServiceDataBean rmcrsdb) {
		String value = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb, "zSeriesFeatureCode");
		return value;
	}
	//-----------------------------------------------------------------------
	/**
	 * @return the collection of storage facility resources
	 */
	public Collection harvestStorageFacility()  throws SfmException {
		Collection rsdbsSF = null;
		int retCode = 0;
		// The discovery action's return code is traced but does not stop the lookup that follows,
		// so a failed discovery still returns whatever facilities the service already holds.
		Vector returnData = null;

		// issue harvest command to RMC
		retCode = SfmRsrcUtil.invokeClassAction ("discoverStorageFacility",
					     "IBM.EssStorageFacility",
					     null);
		SfmUtils.trace("harvestFromRM() return code : " + retCode);
                
		try {
			// Any exception from the lookup, including the SfmException thrown by
			// findAllStorageFacilitiesFromRM, is re-thrown as a new SfmException whose message
			// carries this method's name as a prefix.
			rsdbsSF = findAllStorageFacilitiesFromRM();
			if (rsdbsSF == null || ((Vector)rsdbsSF).size() == 0) {
				SfmUtils.trace("No resources found in IBM.EssStorageFacility ");
				return null;
			} else {
				SfmUtils.trace("rsdbsSF.size "+((Vector)rsdbsSF).size());
				returnData = (Vector)rsdbsSF;
			}
            SfmUtils.trace("findAllStorageFacilitiesFromRM  return size : " + 
                ((Vector)rsdbsSF).size());
		} catch (Exception e) {
            SfmUtils.traceStack(e);
            throw new SfmException(" harvestStorageFacility ==> "+e.getMessage());
		}

		return (Vector)returnData;
	}
	//-----------------------------------------------------------------------
	public static int powerPhyStandbyOn(RMCResourceServiceDataBean dbean) { 
		CtStructuredData requestData = new CtStructuredData();

		// Only a result of exactly 1 from invokeResourceAction counts as failure; any other code
		// is reported as 0.
		if (SfmRsrcUtil.invokeResourceAction(dbean,"phypStandbyOn","IBM.EssStorageFacility",requestData) == 1) {
			SfmUtils.trace("Failed to invoke phypStandbyDiscover on "+getStorageFacilityMTMS(dbean));
			return 1;
		}
		return 0;
	}
	//-----------------------------------------------------------------------
	public static int runRioErrorAnalysis(RMCResourceServiceDataBean rmcrsdb) {
        // Returns -1 without running the analysis when the bean has no managedSystemMTMS;
        // otherwise the command's own return code.
        String managedSystemMTMS = SfmRsrcUtil.getStringTypeAttribute(rmcrsdb,"managedSystemMTMS");
        if (managedSystemMTMS == null) {
            SfmUtils.trace("managedSystemMTMS is null");
            return -1;
        }
		return SfmHmcCommand.executeRioErrorAnalysis(managedSystemMTMS);
	}
	//-----------------------------------------------------------------------
	public int setHmcPowerControlMode(RMCResourceServiceDataBean rmcrsdb, int mode) {
		CtStructuredData requestData = null;
		int retCode = 0;

		// Modes outside 1 to 5 return 1 without invoking the action; for example 0 or 6 is
		// rejected, while 3 is sent.
		if (mode < REMOTE_HMC_MANUAL || mode > REMOTE_ZSERIES_POWER_CONTROL) {
			SfmUtils.trace("found invalid input paramter "+mode);
			return 1;
		}
		
		CtDataType[] params = new CtDataType[1];
		// The mode travels as the single signed 32-bit parameter of the requestPowerControlMode
		// action.
		params[0] = new CtInt32(mode);
		requestData = new CtStructuredData(params);

		retCode = SfmRsrcUtil.invokeResourceAction(rmcrsdb, "requestPowerControlMode","IBM.EssStorageFacility",requestData);

		SfmUtils.trace("result = "+retCode);
		return retCode;
	}
	//-----------------------------------------------------------------------
	public static int setOsInstalledState(RMCResourceServiceDataBean rmcrsdb,int state) {
		Map attrs = new HashMap();
		// Static counterpart of setSFPosInstalledState: both write osInstalledState on a partition
		// bean and return the setAttributes result.
		attrs.put("osInstalledState", new CtInt32(state));                      
		return SfmRsrcUtil.setAttributes(rmcrsdb, "IBM.EssStorageFacilityPartition",attrs);
	}
	//-----------------------------------------------------------------------
	public int setPower(RMCResourceServiceDataBean rmcrsdb,String onoff) {
		String command = null;
		CtStructuredData requestData = null;
		int retCode = 0;
		
		// The comparison ignores case, so the lower-case on and off passed by startGenesisOneSub
		// and powerCycleToPowerOn match; any other word returns 1 without calling the resource,
		// and a null argument throws.
		if (onoff.equalsIgnoreCase("ON")) {
			command = new String("manualPowerOn");	
		} else if (onoff.equalsIgnoreCase("OFF")) {
			command = new String("manualPowerOff");
		} else {
			SfmUtils.trace("Illegal action");
			return 1;
		}
		
		requestData = new CtStructuredData();
		

		retCode = SfmRsrcUtil.invokeResourceAction(rmcrsdb, command,"IBM.EssStorageFacility",requestData);

		return retCode;
	}
	//-----------------------------------------------------------------------
	public int setScheduledPowerOffTime(RMCResourceServiceDataBean rmcrsdb,String[] offTime) {
		Map map = new HashMap();
		// Each time string is wrapped as a CtString and the whole list is packed into a CtArray
		// with type code 19, the same code used for every string array built in this class; a null
		// array throws before anything is written.
		CtString avals[] = new CtString[offTime.length];
		for (int i=0; i<offTime.length; i++) {
			avals[i] = new CtString(offTime[i]);
		}
		CtArray aval = new CtArray(19, avals);
		map.put("scheduledPowerOffTime", aval);
		return SfmRsrcUtil.setAttributes(rmcrsdb, "IBM.EssStorageFacility",map);
	}
	//----------------------------------------------------------------------
	public int setScheduledPowerOnTime(RMCResourceServiceDataBean rmcrsdb,String[] onTime) {
		Map map = new HashMap();
		CtString avals[] = new CtString[onTime.length];
		for (int i=0; i<onTime.length; i++) {
			avals[i] = new CtString(onTime[i]);
		}
		// Same packing as setScheduledPowerOffTime, written to scheduledPowerOnTime.
		CtArray aval = new CtArray(19, avals);
		map.put("scheduledPowerOnTime", aval);
		return SfmRsrcUtil.setAttributes(rmcrsdb, "IBM.EssStorageFacility",map);
	}
	//----------------------------------------------------------------------
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility 
	 * @param state of Storage Facility
	 */
	public int setStorageFacilityInstallState(RMCResourceServiceDataBean rmcrsdb,int state) {
		Map attrs = new HashMap();
		// Returns the setAttributes result; startGenesisOneSub treats 1 as failure when it sets
		// state 2, while its calls that set state 5 on error paths ignore the result.
		attrs.put("storageFacilityInstallState", new CtInt32(state));                       
		return SfmRsrcUtil.setAttributes(rmcrsdb, "IBM.EssStorageFacility",attrs);
	}
	//----------------------------------------------------------------------
	/**
	 * @param rmcrsdb RMCResourceServiceDataBean of Storage Facility 
	 * @return state 
	 */
	public int setSFPosInstalledState(RMCResourceServiceDataBean rmcrsdb,int state) {
		Map attrs = new HashMap();
		// Used by checkPredefinedPartitions to stamp every partition that already exists.
		attrs.put("osInstalledState", new CtInt32(state));                    
		return SfmRsrcUtil.setAttributes(rmcrsdb, "IBM.EssStorageFacilityPartition",attrs);
	}
	//----------------------------------------------------------------------
	public int startGenesisOne(RMCResourceServiceDataBean dbean, GUIProxy guiProxy) throws PanelDisplayException {
		// The finally block saves the trace log to the sfg.log file on every exit from
		// startGenesisOneSub, whether it returns normally or throws PanelDisplayException or any
		// other exception.
		int rt = FAILED;
		try {
			rt = startGenesisOneSub(dbean,guiProxy);
			return rt;
		} finally {	
			SfmUtils.saveLogFile("/var/esshmc/log/sfg.log");
		}
	}
	//----------------------------------------------------------------------
	protected int startGenesisOneSub(RMCResourceServiceDataBean dbean, GUIProxy guiProxy) throws  PanelDisplayException {
		int retCode = 0;
		RMCResourceServiceDataBean newDB = null;

		SfmUtils.trace("(121900) startGenesisOne entered ");
		
		// Both arguments are required: guiProxy carries every progress and error message, and
		// dbean supplies the MTMS from which everything else is looked up.
		if (guiProxy == null || dbean	== null) {
			SfmUtils.trace("Invalid input (guiProxy == null || dbean == null)");
			return FAILED;
		}
		
		// get SF resource
		SFInfo sf = null;
		int sfInstallState = -1;
		try {
			// Building SFInfo also runs both server-number lookups; an exception here or while
			// reading the install state ends with FAILED without setting install state 5.
			sf = new SFInfo(dbean);
			
			// The facility is re-read by MTMS so that the install state comes from current data
			// rather than from the passed bean; when it cannot be found, state 5 is written
			// through the passed bean because newDB is null.
			newDB = findStorageFacility(sf.sfMTMS);
			if (newDB == null ) {
				SfmUtils.trace("failed to update SF dbean.");
				// install state 5 marks a failed installation
				setStorageFacilityInstallState(dbean,5);	
				SfmProgressDialog.displayErrorMessage("ESFFSFM094", guiProxy);
				return FAILED;
			}
			
			sfInstallState = getStorageFacilityInstallState(newDB);

		} catch (Exception e) {
			SfmUtils.trace("Failed on SFInfo or getStorageFacilityInstallState.");
			SfmUtils.traceStack(e);
			return FAILED;
		}

		// showInfo data
		SfmUtils.trace("--------- StorageFacility Info ------------");
		SfmUtils.trace("StorageFacilityMTMS = "+sf.sfMTMS);
		SfmUtils.trace("sfInstallState      = "+sfInstallState);
		SfmUtils.trace("Model               = "+sf.model);
		SfmUtils.trace("managedSystem0MTMS  = "+sf.managedSystemMTMS[0]);
		SfmUtils.trace("managedSystem1MTMS  = "+sf.managedSystemMTMS[1]);
		SfmUtils.trace("serverNumber[0]     = "+sf.sfServerNumber[0]);
		SfmUtils.trace("serverNumber[1]     = "+sf.sfServerNumber[1]);
		SfmUtils.trace("-------------------------------------------");
		
		// Refuses to run when SfmSFInstallState reports the facility as install-complete or
		// ready-for-install; any other state lets the sequence continue.
		if (!checkSkipGenesisStep(SKIP_SFSTATECHECK_PROP)) {
			//=== checkStorageFacilityInstallState
			if (		SfmSFInstallState.isInstComp(sfInstallState)
			    ||  SfmSFInstallState.isRdyForInst(sfInstallState) ) {
			    	SfmUtils.trace("Invalid storageFacilityInstallState");
					return FAILED;
			} else {
				SfmUtils.trace("storageFacilityInstallState looks OK");
			}
		}

		SfmProgressDialog.displayProgressMessage("ESFFSFM032", "start", guiProxy);
				
		SfmProgressDialog.displayProgressMessage("ESFFSFM003", sf.sfMTMS, "update", guiProxy);
		
		if (!checkSkipGenesisStep(SKIP_PHYPSTANDBYON_PROP)) {
			// => invoke phypStandbyOn
			SfmProgressDialog.displayProgressMessage("ESFFSFM132", "update", guiProxy);
			SfmUtils.trace("Executing phypStandbyOn on "+sf.sfMTMS);
			// phypStandbyOn returns 1 on failure, which equals FAILED, so this comparison catches
			// both a missing facility and a failed action.
			if (phypStandbyOn(sf) == FAILED) {
				SfmProgressDialog.displayErrorMessage("ESFFSFM133", guiProxy);
				SfmUtils.trace("phypStandbyOn failed ");
				setStorageFacilityInstallState(newDB,5);
				return FAILED;
			}
		}

		//##### List Memory on HMC #######

		int mem = 0;
		int fmem = 0;
		int proc = 0;
		int mem_ = 0;
		int fmem_ = 0;
		int proc_ = 0;

		SfmProgressDialog.displayProgressMessage("ESFFSFM135", "update", guiProxy);
		// Collects memory, firmware memory and processor figures from both managed systems; a -1
		// from any query shows an error and ends with FAILED, leaving the install state untouched.
		for (int i=0; i<2; i++) {
			SfmUtils.trace("getting memory on "+ sf.managedSystemMTMS[i]);
			mem_ = SfmHmcCommand.getInstalledSysMemory(sf.managedSystemMTMS[i]);
			if (mem_ == -1) {
				SfmUtils.trace("error during lshwres command execution (memory)");
				SfmProgressDialog.displayErrorMessage("ESFFSFM097", guiProxy);
				return FAILED;
			} else {
				// mem == 0 means no value has been taken yet, so the first system's figure is kept
				// and afterwards the smaller of the two wins; processors at the check below follow
				// the same rule.
				if (mem == 0 || mem > mem_) {
					mem = mem_;
				}
			}
			SfmUtils.trace("SfmHmcCommand#main : *** mem = "+mem_);
			
			SfmUtils.trace("getting firmware memory on "+ sf.managedSystemMTMS[i]);
			fmem_ = SfmHmcCommand.getFirmwareMemory(sf.managedSystemMTMS[i]);
			if (fmem_ == -1) {
				SfmUtils.trace("error during lshwres command execution (firmware memory)");
				SfmProgressDialog.displayErrorMessage("ESFFSFM097", guiProxy);
				return FAILED;
				
			} else {
				// Firmware memory starts at 0 and keeps the larger of the two systems' figures.
				if (fmem < fmem_) {
					fmem = fmem_;
				}
			}
			SfmUtils.trace("SfmHmcCommand#main : *** firm_mem = "+fmem_);		
			
			SfmUtils.trace("getting processor on "+ sf.managedSystemMTMS[i]);
			proc_ = SfmHmcCommand.getInstalledSysProcUnits(sf.managedSystemMTMS[i]);
			if (proc_ == -1) {
				// error
				SfmUtils.trace("error during lshwres command execution (processor)");
				SfmProgressDialog.displayErrorMessage("ESFFSFM098", guiProxy);
				return FAILED;
			} else {
				if (proc == 0 || proc > proc_) {
					proc = proc_;
				}
			}
			SfmUtils.trace("SfmHmcCommand#main : *** procs = "+proc_);			
		}
		
		// The combined per-server figure is doubled before it is shown and passed to
		// getPartitionConfig. For example, memory 8192 and 16384 keeps 8192 and becomes 16384;
		// firmware memory 256 and 512 keeps 512 and becomes 1024; processors 4 and 2 keep 2 and
		// become 4.
		proc  *= 2;
		fmem  *= 2;
		mem   *= 2;
		
		SfmProgressDialog.displayProgressMessage("ESFFSFM029", Integer.toString(mem), "update", guiProxy);// Available system memory
		SfmProgressDialog.displayProgressMessage("ESFFSFM030", Integer.toString(proc), "update", guiProxy);// Available system processor

		SfmProgressDialog.displayProgressMessage("end", "end", guiProxy);

		Writer partitionFileWriter = null;
		Writer configFileWriter = null;			
		SfmRackConfig rackConfig = null;
		SfmPartitionConfig partitionConfig = null;
		
		// Both configuration files are looked for in configDirectory under names ending in the
		// facility MTMS; the rack file is also checked near the end to decide whether the PPS
		// update flag is reset.
		File partConfFileObj = new File(configDirectory+partConfigFilePrefix+sf.sfMTMS);
		File rackConfFileObj = new File(configDirectory+rackConfigFilePrefix+sf.sfMTMS);
		
		//---------- Get Configuration ---------------
		try {
			// Reset before the loop so that the save prompt after the loop depends only on what
			// the configuration calls of this run set.
			SfmConfigUtils.userInput = false;
			// A null rack configuration means the user cancelled and ends with state 5, while a
			// null partition configuration repeats the loop, so the rack configuration is
			// requested again as well.
			do {
				SfmUtils.trace("Calling SfmConfigUtils.getRackConfig()");
				rackConfig = SfmConfigUtils.getRackConfig (rackConfFileObj, guiProxy); 
				SfmUtils.trace("SfmConfigUtils.getRackConfig() done"); 
				if (rackConfig == null) {
					SfmUtils.trace("GenesisOne config input canceled by user");
					setStorageFacilityInstallState(newDB, 5);
					return FAILED;
				} 
				
				SfmUtils.trace("Calling SfmConfigUtils.getPartitionConfig()");
				partitionConfig = SfmConfigUtils.getPartitionConfig(partConfFileObj, sf.model, proc, mem, fmem, guiProxy);
				
				SfmUtils.trace("SfmConfigUtils.getPartitionConfig() done");
				
			} while (partitionConfig == null);
		} catch (Exception e) {
			SfmUtils.trace("failed to get config");	
			try {	
				guiProxy.showErrorMsg("ESFFSFM001","ESFFSFM200","mmprgd",true);
			} catch (Exception exp) {}
			setStorageFacilityInstallState(newDB, 5);			
			return FAILED;
		}


		//---------- Ask to save config ------------
		if (SfmConfigUtils.userInput) {
			boolean rt = false;
			try {
				rt = guiProxy.showConfirmMsg("ESFFSFM239","ESFFSFM122",MMCALLER_ID);			
			} catch (Exception e) { 
				SfmUtils.trace("Exception during config files save procedure ");
				SfmUtils.traceStack(e);			 
			}

			if (rt) {
				try {
					
					// A failure while saving is traced and both writers are closed, but setup
					// continues, since the configuration objects in memory are what the later
					// steps use.
					SfmUtils.trace("saving partition config file");					
					partitionFileWriter  = new FileWriter(tmpDirectory+partConfigFilePrefix+sf.sfMTMS);		
					partitionConfig.writeConfigFileTo(partitionFileWriter);
					partitionFileWriter.close();
					SfmUtils.trace("done");					
					
					SfmUtils.trace("saving rack config file");					
					configFileWriter = new FileWriter(tmpDirectory+rackConfigFilePrefix+sf.sfMTMS);
					rackConfig.writeConfigFileTo(configFileWriter);
					configFileWriter.close();
					SfmUtils.trace("done");
				}  catch (Exception e) {
					SfmUtils.trace("Exception during config files save procedure ");
					SfmUtils.traceStack(e);
					// The first writer may already be closed when the second one fails; closing a
					// FileWriter again has no effect, and any error from close is ignored.
					try { if (partitionFileWriter != null) partitionFileWriter.close(); } catch (Exception ce) {}
					try { if (configFileWriter != null) configFileWriter.close(); } catch (Exception ce) {}
				}
			}
		}
		
		SfmProgressDialog.displayProgressMessage("ESFFSFM032", "start", guiProxy);
			
		//### discover rack #######################
		if (!checkSkipGenesisStep(SKIP_DISCOVERRACK_PROP)) {
			SfmProgressDialog.displayProgressMessage("ESFFSFM033", "update", guiProxy);// Discovering racks
			// The string from buildRackConfig is sent together with the MTMS as the two parameters
			// of the rack discovery class action; a result of 1 ends with state 5.
			SfmUtils.trace("discoverRacksFromRM with string "+rackConfig.buildRackConfig());
			if (discoverRacksFromRM(sf.sfMTMS, rackConfig.buildRackConfig()) == 1) {
				SfmProgressDialog.displayErrorMessage("ESFFSFM099", guiProxy);
				SfmUtils.trace("discoverRacksFromRM failed");
				setStorageFacilityInstallState(newDB,5);
				return FAILED;
			}
		}
		
		//### invokeSetMultihub # if needed ########################
			
		boolean MHneedtobeset = false;
		// Each managed system is verified in turn: 0 means no change is needed, 1 means the
		// multihub setting must be applied, and any other code ends with state 5. A successful set
		// on either system marks the facility for the power-off that follows.
		if (!checkSkipGenesisStep(SKIP_SETMH_PROP)) {
			for (int i=0; i<2; i++) {
				SfmProgressDialog.displayProgressMessage("ESFFSFM126", "update", guiProxy);//verifyMultihub
				SfmUtils.trace("executeVerifyMultihub on "+sf.managedSystemMTMS[i]);
				retCode = SfmHmcCommand.executeVerifyMultihub(sf.managedSystemMTMS[i]);
				
				if (retCode != 1 && retCode != 0) {
					SfmProgressDialog.displayErrorMessage("ESFFSFM128", guiProxy);//verifyMultihub failed
					SfmUtils.trace("executeVerifyMultihub failed on "+sf.managedSystemMTMS[i]);
					setStorageFacilityInstallState(newDB,5);
					return FAILED;
				}

				if (retCode == 1) {

					SfmProgressDialog.displayProgressMessage("ESFFSFM127", "update", guiProxy);// invoking setMultihub
					retCode = SfmHmcCommand.executeSetMultihub(sf.managedSystemMTMS[i]);
					if (retCode != 0) {
						SfmProgressDialog.displayErrorMessage("ESFFSFM129", guiProxy);//executeSetMultihub failed
						SfmUtils.trace("executeSetMultihub failed on "+sf.managedSystemMTMS[i]);
						setStorageFacilityInstallState(newDB,5);
						// 1 has the same value as FAILED.
						return 1;
					}
					MHneedtobeset = true;
				}
			}
		}

		// The power-off runs once after the loop, however many systems were changed; a failure
		// here ends with FAILED without writing state 5.
		if (MHneedtobeset) {
			//### invoke manual Power Off to activate multihub change ############
			SfmProgressDialog.displayProgressMessage("ESFFSFM040", "update", guiProxy);// Powering off SFS
			retCode = setPower(newDB,"off");
			if (retCode != 0) {
				SfmUtils.trace("error during manualPowerOff");
				SfmProgressDialog.displayErrorMessage("ESFFSFM106", guiProxy);
				return FAILED;
			}
		}

		// After standby discovery the facility bean is re-read, because the install state checked
		// next can change through that action.
		if (!checkSkipGenesisStep(SKIP_PHYPSTANDBYDISCOVER_PROP)) {
			// => invoke phypStandbyDiscover 
			SfmProgressDialog.displayProgressMessage("ESFFSFM130", "update", guiProxy);
			SfmUtils.trace("Executing phypStandbyDiscover on "+sf.sfMTMS);
			if (phypStandbyDiscover(sf) == FAILED) {
				SfmProgressDialog.displayErrorMessage("ESFFSFM131", guiProxy);
				SfmUtils.trace("phypStandbyDiscover failed ");
				setStorageFacilityInstallState(newDB,5);
				return FAILED;
			}
			
			newDB = findStorageFacility(sf.sfMTMS);
			if (newDB == null ) {
				SfmUtils.trace("failed to update SF dbean.");
				// The facility could not be re-read, so state 5 is written through the original
				// bean.
				setStorageFacilityInstallState(dbean,5);	
				SfmProgressDialog.displayErrorMessage("ESFFSFM094", guiProxy);
				return FAILED;
			}

			sfInstallState = getStorageFacilityInstallState(newDB);
			SfmUtils.trace("sfInstallState = "+sfInstallState);

			// An error state reported after discovery ends the run without writing state 5,
			// leaving the state set by discovery in place.
			if (SfmSFInstallState.isError(sfInstallState)) {
				SfmUtils.trace("sfInstallState is error after phypStandbyDiscover");
				SfmProgressDialog.displayErrorMessage("ESFFSFM134", guiProxy);
				return FAILED;				
			}
		}

		//### discover rio #### for selected ManagementSystem #
		
		if (!checkSkipGenesisStep(SKIP_DISCOVERRIO_PROP)) {
			// RIO discovery runs per managed system, and only a return code of 1 counts as
			// failure.
			for (int i=0; i<2; i++) {
				SfmProgressDialog.displayProgressMessage("ESFFSFM112", "update", guiProxy); // Discovering RIO devices		            
				SfmUtils.trace("Calling discoverCECDrawersFromRM on "+sf.managedSystemMTMS[i]);   
				retCode = discoverCECDrawersFromRM(sf.managedSystemMTMS[i]);
			
				if (retCode == 1) {
					SfmProgressDialog.displayErrorMessage("ESFFSFM113", guiProxy);
					SfmUtils.trace("discoverCECDrawersFromRM failed on "+sf.managedSystemMTMS[i]);
					setStorageFacilityInstallState(newDB,5);
					return FAILED;
				}
			}
		}
    	
		//### harvest cec_io_resources ##########################
		if (!checkSkipGenesisStep(SKIP_DISCOVERSLOT_PROP)) {
			SfmProgressDialog.displayProgressMessage("ESFFSFM036", "update", guiProxy);// harvesting slots
			SfmUtils.trace("Calling discoverSlotsFromRM");
			retCode = discoverSlotsFromRM();
			if (retCode == 1) {
				SfmProgressDialog.displayErrorMessage("ESFFSFM103", guiProxy);// discoverSlotsFromRM failed
				SfmUtils.trace("discoverSlotsFromRM failed");
				setStorageFacilityInstallState(newDB,5);
				return FAILED;
			}
		}
	
		//### Get Rio Topology information #########################
		
		if (!checkSkipGenesisStep(SKIP_GETRIOTOPOLOGY_PROP)) {
		
			// Topology is read for each managed system, and only a return code of 1 counts as
			// failure.
			for (int i=0; i<2; i++) {
				SfmProgressDialog.displayProgressMessage("ESFFSFM120", "update", guiProxy);//executeGetRioTopology
				SfmUtils.trace("executeGetRioTopology on "+sf.managedSystemMTMS[i]);
				retCode = SfmHmcCommand.executeGetRioTopology(sf.managedSystemMTMS[i]);
				
				if (retCode == 1) {
					SfmProgressDialog.displayErrorMessage("ESFFSFM121", guiProxy);//executeGetRioTopology failed
					SfmUtils.trace("executeGetRioTopology failed on "+sf.managedSystemMTMS[i]);
					setStorageFacilityInstallState(newDB,5);
					return FAILED;
				}
			
			}
		}
	
		//### check partition resoruces #### and change state to PROFILE_RDY
		SfmUtils.trace("checkPredefinedPartitions");
		SfmProgressDialog.displayProgressMessage("ESFFSFM117", "update", guiProxy);//checking partitions
		
		// The count covers both sides and both partition numbers. For example, with numPartions 2
		// and all four partitions present the count is 4, equal to 2 times 2, so the state is set
		// to 2 and the run later takes the power-cycle branch; with fewer present,
		// createSFPartitionsFromRM creates only the missing ones.
		int numDefinedPartitions = checkPredefinedPartitions(sf); // returns # of preifined Lpar
		SfmUtils.trace("totalPartitions = "+numDefinedPartitions);
		if (numDefinedPartitions < 0) {
			SfmUtils.trace("checkPredefinedPartitions failed");
			SfmProgressDialog.displayErrorMessage("ESFFSFM118", guiProxy);// checking partitions failed	
			setStorageFacilityInstallState(newDB,5);
			return FAILED;
		} else if (numDefinedPartitions == 2*partitionConfig.numPartions) {
			// NOW installState = PROFILE_RDY (2)
			try {
				newDB = findStorageFacility(sf.sfMTMS);
				if (newDB == null ) {
					SfmUtils.trace("failed to update SF dbean.");
					SfmProgressDialog.displayErrorMessage("ESFFSFM094", guiProxy);
					setStorageFacilityInstallState(dbean,5);
					return FAILED;
				}

				retCode = setStorageFacilityInstallState(newDB,2);			
				if (retCode == 1) {
					SfmUtils.trace("setStorageFacilityInstallState failed");
					SfmProgressDialog.displayErrorMessage("ESFFSFM110", guiProxy);// setting state failed
					setStorageFacilityInstallState(newDB,5);
					return FAILED;
				}			
			} catch (Exception e) {
				SfmUtils.traceStack(e);
				setStorageFacilityInstallState(newDB,5);
				return FAILED;
			}
		}
			
		// Re-read once more so that the branch below sees the state written just above, if any.
		newDB = findStorageFacility(sf.sfMTMS);
		if (newDB == null ) {
			SfmUtils.trace("failed to update SF dbean.");
			setStorageFacilityInstallState(dbean,5);	
			SfmProgressDialog.displayErrorMessage("ESFFSFM094", guiProxy);
			return FAILED;
		}
		
		//### create LPAR with set of attributes for the first time  ##########################
		
		sfInstallState = getStorageFacilityInstallState(newDB);
		// A profile-ready facility already has its partitions, so it is only power-cycled;
		// otherwise the missing partitions are created and the state is set to 2.
		if (SfmSFInstallState.isProfRdy(sfInstallState)) {
			if (!checkSkipGenesisStep(SKIP_CREATEPARTITION_PROP)) {			
				retCode = powerCycleToPowerOn(sf, guiProxy);			
				if (retCode == FAILED) {
					SfmUtils.trace("powerCycleToPowerOn failed");
					setStorageFacilityInstallState(newDB,5);
					return FAILED;
				}
			}
		} else {
			SfmProgressDialog.displayProgressMessage("ESFFSFM038", "update", guiProxy);// creating partition
			retCode = createSFPartitionsFromRM(sf, partitionConfig, guiProxy);
			if (retCode != SUCCESS) {
				SfmUtils.trace("createSFPartitionsFromRM failed ");
				SfmProgressDialog.displayErrorMessage("ESFFSFM104", guiProxy);// creating partition failed
				setStorageFacilityInstallState(newDB,5);
				return FAILED;
			} else {			
				retCode = setStorageFacilityInstallState(newDB,2);			
				if (retCode == 1) {
					SfmUtils.trace("setStorageFacilityInstallState failed");
					SfmProgressDialog.displayErrorMessage("ESFFSFM110", guiProxy);// setting state failed
					setStorageFacilityInstallState(newDB,5);
					return FAILED;
				}
			}
		} 
			
		SfmProgressDialog.displayProgressMessage("end", "end", guiProxy);// install finished
		
		// reset PPS update flag (if config file exists)
		try {
			// The PPS update flag is reset only when a rack configuration file exists in
			// configDirectory; a -1 result is only traced, and exceptions here never fail the
			// setup.
			if (rackConfFileObj.exists()) {
				if (ResetPPSUpdateFlag(sf.sfMTMS) == -1) {
					SfmUtils.trace("Reset PPS Update Flag failed");
				}
			}
		} catch (Exception e) {}
		
		guiProxy.showGeneralMsg("ESFFSFM238","ESFFSFM028",MMCALLER_ID);
		
		SfmUtils.trace("startGenesisOne done");
		return SUCCESS;
	}
	//=======================================
	public void startWaitPowerTimer (int wait) {
		// Sleeps wait times one minute in total; a wait of zero or less returns at once, and an
		// interrupt ends the wait early with a stack trace.
		try {
			for (int i=0; i<wait; i++) {
				SfmUtils.trace("waiting phyp on "+i);
				Thread.sleep(SLEEP_MIN_PHYP_ON);
			}
		} catch (Exception e) {
			SfmUtils.traceStack(e);
		}

	}
	//-----------------------------------------------------------------------
	/**
	 * @param dbean
	 * @return always SUCCESS
	 */
	public int validateGenesisOneState(RMCResourceServiceDataBean dbean) {
		return SUCCESS;
	}
	//---------------------------------------------------------------------
	/**
	 * Verify only
	 * @param dbean Data bean of Storage Facility
	 */
	public static int verifyDiscoverRacks(RMCResourceServiceDataBean dbean) {
		
		// Re-runs rack discovery in verify mode from the rack configuration file already on disk;
		// returns FAILED when the bean, its MTMS or a readable file is missing, otherwise the
		// discovery action's return code.
		if (dbean == null) {
			SfmUtils.trace("dbean == null");
			return FAILED;
		}
		// find SF MTMS
		String sfMTMS = getStorageFacilityMTMS(dbean);
		if (sfMTMS == null) {
			SfmUtils.trace("Suspicios dbean (sfMTMS == null)");
			return FAILED;
		}
		
		// get config
		File configFile = new File(configDirectory+rackConfigFilePrefix+sfMTMS);
		if (!configFile.exists()) {
			SfmUtils.trace("No config file "+configFile.getPath());
			return FAILED;
		}
        
        SfmRackConfig config = null;
        try {
            SfmUtils.trace("Reading Configuration File");
            SfmRackConfFileReader confFileReader = new SfmRackConfFileReader(configFile);
            confFileReader.readConfigFile();
            config = confFileReader.getConfig();
        } catch (Exception e) {
            SfmUtils.trace("Read Error : " + e.getMessage());
            config = null;
        }

        if (config == null) {
        	// suspicios config file
        	SfmUtils.trace("Suspicios config file (Read Error)");
        	return FAILED;
        }
        
        // Both fields are changed only on the object in memory before the string is built; the
        // file is not written back here.
        config.pssUpdate = "no";
        config.verify = "yes";
        
        String configString = config.buildRackConfig();
        SfmUtils.trace("discoverRacksFromRM with string "+configString);
		return discoverRacksFromRM(sfMTMS, configString);
	}
	//-----------------------------------------------------------------------
	/**
	 * @param sf SFInfo object containining SF information
	 * @return true if successful in assigning Virtual SLOT ID's
	 * note that virtual slot ID's will be assigned to sf.virtual_slot_ids
	 */
	protected boolean assignSMCvIOASlotID (SFInfo sf) {
		// Takes the highest unoccupied virtual slot id reported by either managed system so that
		// the same id is free on both sides, then fills only the entries still at -1. For example,
		// ids 10 and 12 give partition 0 the id 12 and partition 1 the id 13 on both sides; if
		// partition 0 already uses 15, partition 1 gets 16.
		int maxSlotId = -1;
		
		for (int i=0; i<sf.managedSystemMTMS.length; i++) {
			int curSlotId = SfmHmcCommand.getUnoccupiedSlotID(sf.managedSystemMTMS[i]);
			// A -1 from either system ends the assignment with false, and createSFPartitionsFromRM
			// then fails before creating anything.
			if (curSlotId == -1) {
				SfmUtils.trace("failed to get virtual slot id on "+sf.managedSystemMTMS[i]);
				return false;
			}
			SfmUtils.trace("Virtual slot ID for "+sf.managedSystemMTMS[i]+" is "+curSlotId);
			if (curSlotId > maxSlotId) {
				maxSlotId = curSlotId;
			}
		}
		
		SfmUtils.trace("Virtual slot ID becomes "+maxSlotId);
		if (sf.virtual_slot_ids[0][0] == -1) {
			sf.virtual_slot_ids[0][0]= maxSlotId;
			sf.virtual_slot_ids[1][0] = maxSlotId;
		} else if (sf.virtual_slot_ids[0][0] > maxSlotId) {
			maxSlotId = sf.virtual_slot_ids[0][0];
		}
		if (sf.virtual_slot_ids[0][1] == -1) {
			sf.virtual_slot_ids[0][1]= maxSlotId + 1;
			sf.virtual_slot_ids[1][1] = maxSlotId + 1;
		}
		
		SfmUtils.trace("--------- Assigned vIO Slot ID's ------------");
		for (int j=0; j<2; j++) {
			for (int i=0; i<2; i++) {
				SfmUtils.trace("virtual_slot_ids["+i+"]["+j+"] = " + sf.virtual_slot_ids[i][j]);
			}
		}
		SfmUtils.trace("---------------------------------------------");
		return true;
	}
	//-----------------------------------------------------------------------
	/**
	 * @param sf SFInfo object containing SF information
	 * @return # of partitions that already defined
	 */
	protected int checkPredefinedPartitions(SFInfo sf) {
		
		// Counts existing partitions over both partition numbers and both sides and records their
		// SMC virtual slot ids in sf; returns -1 on any inconsistency or exception, which
		// startGenesisOneSub treats as a failure with state 5.
		int result = 0;
		SfmUtils.trace("checkPredefinedPartitions : Enter");
		try
		{		
			// loop for Partition
			for (int partIdx=0; partIdx<2; partIdx++) {
				// loop for SF side
				for (int sfsIdx=0; sfsIdx<2; sfsIdx++) {
					// Partition numbers in names start at 1 while partIdx starts at 0.
					String lparName = createLparName(sf.sfMTMS, sf.sfServerNumber[sfsIdx], partIdx+1);

					RMCResourceServiceDataBean rmcrsdb = findSFPartitionResourceByLparName(lparName);
					if (rmcrsdb == null) {
						sf.existParts[sfsIdx][partIdx] = false;
						SfmUtils.trace("Partition "+lparName+" doesn't exist");
					} else {
						sf.existParts[sfsIdx][partIdx] = true;
						result++;
						SfmUtils.trace("Partition "+lparName+" exist");

						// set osInstalledState to 0xFF
						setSFPosInstalledState(rmcrsdb,0xFF);

						// get SMC vIOA
						String[] vioa = SfmRsrcUtil.getStringArrayTypeAttribute(rmcrsdb,"virtualSmcAdapters");
						
						// A partition must have one or two SMC adapter strings; two are allowed
						// only on partition 0, where the second adapter uses the slot id that
						// partition 1 would otherwise get.
						if (vioa == null || vioa.length == 0 || vioa.length > 2) {
							SfmUtils.trace("Failed to get virtualSmcAdapters attribute or suspicious virtualSmcAdapters attribute");
							return -1;
						}
						
						SfmUtils.trace("vioa.length = "+vioa.length);
						
						if (partIdx == 1 && vioa.length == 2) {
							SfmUtils.trace("Error : Two SMC's are assigned to second partition !");
							return -1;
						}
						// When side 0 of partition 0 already had two adapters, the partition 1 ids
						// are set, so finding partition 1 as well is reported as a conflict.
						if (partIdx == 1 && sfsIdx == 0 && sf.virtual_slot_ids[0][partIdx] != -1) {
							SfmUtils.trace("Error : duplicated slot id !?");
							return -1;
						}
						
						int local_vid = getVirtualSlotID(vioa[0]);
						if (local_vid == -1) {
							SfmUtils.trace("Failed to getVirtualSlotID()");
							return -1;
						}
						
						
						// set virtual_slot_ids (local side  & remote side)
						if (sfsIdx == 0) {
							sf.virtual_slot_ids[0][partIdx]= local_vid;
							sf.virtual_slot_ids[1][partIdx] = local_vid;
							SfmUtils.trace("virtual_slot_ids[0,1]["+partIdx+"] = "+local_vid);
							if (vioa.length == 2) {
								sf.virtual_slot_ids[0][partIdx+1]= local_vid+1;
								sf.virtual_slot_ids[1][partIdx+1] = local_vid+1;
								SfmUtils.trace("virtual_slot_ids[0,1]["+(partIdx+1)+"] = "+(local_vid+1));
							}
						} else if (sf.virtual_slot_ids[0][partIdx] != local_vid) {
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

		return result;
	}
	//-----------------------------------------------------------------------
    protected static String createLparName(String sfMTMS,int sfs_number,int part_number )
    {
        // The name is SF, then the MTMS from index 9 on, then ESS, the server number and the
        // partition number; for a serial part S, server 0 and partition 1 this gives SF followed
        // by S and ESS01.
        String suffix = sfMTMS.substring(9);
        String lparName = "SF"+suffix+"ESS"+sfs_number+part_number;
        SfmUtils.trace("lparName = "+lparName);
        return lparName;
    }
    //-----------------------------------------------------------------------
	protected int createSFPartitionsFromRM(SFInfo sf, SfmPartitionConfig conf, GUIProxy guiProxy) {
		int i = 0;
		int j = 0;
		
		SfmUtils.trace("Enter");
		try {
			// assign vIOA Slot ID's first
			if (!assignSMCvIOASlotID(sf)) {
				SfmUtils.trace("Failed to assign virtual slot ID's");
				return FAILED;
			}
			
			// j: partition, i: SF server side
			for (j=0; j < conf.numPartions; j++) {		
				for (i=0; i<2; i++) {		
					
					SfmUtils.trace("creating on SF="+sf.sfMTMS+",SFS="+sf.managedSystemMTMS[i]);
					
					// Partitions found by checkPredefinedPartitions are skipped; a failure on a
					// later one leaves those already created in place and returns FAILED.
					if (sf.existParts[i][j]) {
						SfmUtils.trace("SKIPPED");
					} else {
						String lparName = createLparName(sf.sfMTMS, sf.sfServerNumber[i], j+1);
						SfmUtils.trace("lparName = "+lparName);

						// getIOSlotList		
						CtArray ioSlotsList = getIOSlotList(sf,sf.sfServerNumber[i],j,conf.numPartions,false);
			            if (ioSlotsList == null) {
			                SfmUtils.trace("Failed to get ioSlots list for "+sf.managedSystemMTMS[i]);
				            return FAILED;
			            }

						// SMC vIOA list
			            CtArray ioSlotsv = getSMCvIOAList(sf,i,j,conf.numPartions);
			            if (ioSlotsv == null) {
			                SfmUtils.trace("Failed to get SMC vIOA list for "+sf.managedSystemMTMS[i]);
			                return FAILED;
			            }

						// getAttributeMap
						Map attributeMap = conf.getAttributeMap(j);
						
						attributeMap.put("lparName", new CtString(lparName));
						attributeMap.put("managedSystemMTMS",new CtString(sf.managedSystemMTMS[i]));
						attributeMap.put("storageFacilityMTMS",new CtString(sf.sfMTMS));
						attributeMap.put("lparType",new CtString("ess"));
						attributeMap.put("ioSlots",ioSlotsList);
						attributeMap.put("virtualSmcAdapters",ioSlotsv);
						
						try {
							SfmUtils.trace("------- Attribute List -------");
							SfmProgressDialog.displayProgressMessage("ESFFSFM136", "update", guiProxy);
							// Lists every attribute in the trace and in the progress dialog; a
							// failure while displaying is ignored so creation still proceeds.
							Iterator iter = attributeMap.keySet().iterator();
							while (iter.hasNext()) {
								String key = (String) iter.next();
								CtDataType value = (CtDataType)attributeMap.get(key);
								SfmUtils.trace(key+" = "+value.toString());
								SfmProgressDialog.displayProgressMessage(key+" = "+value.toString(), "update", guiProxy);
							}
							SfmUtils.trace("------------------------------");
							SfmProgressDialog.displayProgressMessage("ESFFSFM137", "update", guiProxy);
						} catch (Exception e) {}

						if (!checkSkipGenesisStep(SKIP_CREATEPARTITION_PROP)) {

							// createSFParitionResource	
							boolean result = createSFParitionResource(attributeMap);	
							if (!result) {
								SfmUtils.trace("failed on SFS-"+i+",Partition-"+j);
								return FAILED;
							}
							
							// createGlobalResource	
							result = createEssHMCGlobalDataResource(lparName);
							if (!result) {
								SfmUtils.trace("failed to create EssHMCGlobalData for "+lparName);
								return FAILED;
							}

						}
					}
				}
			}
		} catch (Exception e) {
			SfmUtils.traceStack(e);
			return FAILED;
		}
		
		return SUCCESS;
	}
	//-----------------------------------------------------------------------
	protected static int discoverCECDrawersFromRM(String managedSystemMTMS) {
		CtDataType[] params = new CtDataType[1];
		params[0] = new CtString(managedSystemMTMS);

		CtStructuredData actionParam = new CtStructuredData(params);

		int retCode = 0;
		// The discoverRIO class action receives the managed system MTMS as its only parameter and
		// its return code is passed through unchanged.
		retCode = SfmRsrcUtil.invokeClassAction("discoverRIO", "IBM.EssCECDrawer", actionParam); 
	
		return retCode;
	}
    //-----------------------------------------------------------------------
	protected static int discoverRacksFromRM(String sfMTMS, String actionParam) {

		CtDataType[] params = new CtDataType[2];
		params[0] = new CtString(sfMTMS);
		params[1] = new CtString(actionParam);

		CtStructuredData data = new CtStructuredData(params);
		int retCode = 0;
		// The rack discovery class action takes the facility MTMS and the rack configuration
		// string built by SfmRackConfig.
		retCode =  SfmRsrcUtil.invokeClassAction ("discoverRacks", "IBM.EssRack", data);

		return retCode;
	}
	//-----------------------------------------------------------------------
	protected static int discoverSlotsFromRM() {
		int retCode = 0;

		CtStructuredData data = null;

		// The slot discovery class action is invoked with null action data.
		retCode = SfmRsrcUtil.invokeClassAction("discoverSlots","IBM.EssCECIOResource", data); 
		
		return retCode;
	}
	//-----------------------------------------------------------------------
    protected static Collection findAllStorageFacilitiesFromRM() throws SfmException {
        try {
			RMCResourceServiceImpl rService = new RMCResourceServiceImpl();
			HashMap map     = new HashMap();
			map.put("className",     "IBM.EssStorageFacility");
			map.put("sessionScope",  "LC");
			rService.setEnvironment(map);

			// filter it with Static and Dynamic filters
			Vector propertyNames = new Vector();
			// findAll is asked for both the Static and Dynamic property groups, and the raw result
			// is narrowed by SfmRsrcUtil.filterDataBeans before it is checked for emptiness.
			propertyNames.addElement("Static");
			propertyNames.addElement("Dynamic");
			
			Vector rawdbsSF = (Vector) rService.findAll(propertyNames, null);
			Vector rsdbsSF = (Vector) SfmRsrcUtil.filterDataBeans(rawdbsSF);

			if (rsdbsSF == null || rsdbsSF.size() == 0) {
				SfmUtils.trace("No valid resources found in IBM.EssStorageFacility ");
				return null;
			} else {
				SfmUtils.trace("rService.findAll rsdbsSF.size "+rsdbsSF.size());
			}
		
			return rsdbsSF;
        } catch (Exception e) {
            SfmUtils.traceStack(e);
            throw new SfmException (e.getMessage());
        }		
    }
    //-----------------------------------------------------------------------
	protected static Collection findNonEmptySlotsBySFS(String sfs,int busNum) {

		// Matches slots on the given system and bus whose slotDescription differs from the literal
		// text Empty slot.
		String ccs = "(managedSystemMTMS==\""+sfs+"\"&&"+
	                    "busNumber==\""+busNum+"\"&&"+
	                    "slotDescription!=\"Empty slot\""+")";			 
	        
		SfmUtils.trace("Finding slots :"+ccs);
	        
		Collection rmcrsdbs = SfmRsrcUtil.findResource("IBM.EssCECIOResource",
									                                 ccs,
									                                 true,
									                                 false);

		if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
			SfmUtils.trace("rmcrsdbs == null or size 0");
			// An empty Vector is returned instead of null, so callers can add to it and take its
			// size without a null check.
			return new Vector();
		} else {
			SfmUtils.trace("rmcrsdbs.size() :"+rmcrsdbs.size());
			return rmcrsdbs;
		} 
	}
	//-----------------------------------------------------------------------
	protected static Collection findExternalSlotsBySF(String sfs,int busNum) {
		
	    String ccs = "(managedSystemMTMS==\""+sfs+"\"&&"+
	                   "busType==\"External\"&&"+
	                   "busNumber==\""+busNum+"\"" +
	                   ")";
		SfmUtils.trace("Finding slots :"+ccs);
		Collection rmcrsdbs = SfmRsrcUtil.findResource("IBM.EssCECIOResource",
				                                        ccs,
				                                        true,
				                                        false);
		if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
			SfmUtils.trace("rmcrsdbs == null or size 0");
			// getIOSlotList relies on this empty Vector: it calls addAll on the first result and
			// size on the combined result without any null check.
			return new Vector();
		} else {
			SfmUtils.trace("rmcrsdbs.size() :"+rmcrsdbs.size());
			return rmcrsdbs;
		}
	}
    //-----------------------------------------------------------------------
	protected static String findRackMTMS(String storageFacilityMTMS, String endRackNumber) {
		String rackMTMS = null;
		Vector rsdbs = (Vector)SfmRsrcUtil.findResource("IBM.EssRack",
		                                                        "storageFacilityMTMS==\""+storageFacilityMTMS+"\"&&"+
		                                                        "rackNumber==\""+endRackNumber+"\"",
		                                                        true,
		                                                        false);

		// Returns null when no rack matches the facility and rack number, or when the first match
		// lacks rackEnclosureMTMS.
		if (rsdbs == null || rsdbs.size() == 0) {
			SfmUtils.trace("No rack resources found");
			return null;
		} else {
			rackMTMS = SfmRsrcUtil.getStringTypeAttribute((RMCResourceServiceDataBean)rsdbs.elementAt(0),
		                                      "rackEnclosureMTMS");
		    if (rackMTMS == null) {
		       SfmUtils.trace("No rackEnclosureMTMS attribute found");
		       return null;
		    } else {
		       return rackMTMS;
		    }
		} 
        
	}
	//-----------------------------------------------------------------------
	protected static String findSlotDrcIndex(String sfs, int busNum, String[] locs) {
	
		// Each entry of locs is an alternative physical location for the same slot; they are tried
		// in order, and the slotDrcIndex of the first location that matches a resource on the bus
		// is returned.
		for (int i=0; i<locs.length; i++) {			                            
			    String pl = locs[i];
			    String ccs = "(managedSystemMTMS==\""+sfs+"\"&&"+
			                   "busNumber==\""+busNum+"\"&&"+ 
			                   "physicalLocation==\""+pl+"\""+")";
                Vector rmcrsdbs = (Vector)SfmRsrcUtil.findResource("IBM.EssCECIOResource", 
                                                                            ccs, 
                                                                            true, 
	        														        false);
                														    
                if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
                    continue;
                } else {
                    SfmUtils.trace("Found resource : rService.findB rsdbsSF.size "+rmcrsdbs.size());
                    RMCResourceServiceDataBean rmcrsdb = (RMCResourceServiceDataBean)rmcrsdbs.elementAt(0);
						                        		                                
	        		CtString drcIdx = (CtString)rmcrsdb.getProperty("slotDrcIndex");
					return drcIdx.getData();
                }
		}
		    			
		SfmUtils.trace("Resource not found");
		return null;
	}
	//-----------------------------------------------------------------------
	protected static RMCResourceServiceDataBean findStorageFacilitySystem(String managedSystemMTMS) {
		Vector rmcrsdbs = (Vector)SfmRsrcUtil.findResource("IBM.EssStorageFacilitySystem",
		"(managedSystemMTMS==\""+managedSystemMTMS+"\")",
		true,
		true);

		if (rmcrsdbs == null || rmcrsdbs.size() == 0) {
			SfmUtils.trace("no resource found");
			return null;
		} else {
			SfmUtils.trace("rmcrsdbs.size "+rmcrsdbs.size());
			return (RMCResourceServiceDataBean)rmcrsdbs.elementAt(0);
		}
	}
	//-----------------------------------------------------------------------
	protected int forceOffline(RMCResourceServiceDataBean dbean) {
		// Invokes the chgSFState action on the facility with its own MTMS as the only parameter
		// and returns the action's code.
		int retCode = 0;
		String sfMTMS = getStorageFacilityMTMS(dbean);
		CtDataType[] params = new CtDataType[1];
		params[0] = new CtString(sfMTMS);
		CtStructuredData data = new CtStructuredData(params);
		retCode = SfmRsrcUtil.invokeResourceAction(dbean,"chgSFState","IBM.EssStorageFacility",data);
		return retCode;
	}
	//-----------------------------------------------------------------------
	protected static CtArray getIOSlotList (SFInfo sf, 
	                                                  int sfsNo, 
	                                                  int partNo, 
	                                                  int numParts, 
	                                                  boolean altAssignment) {
		SfmUtils.trace("Entering / sfsNo="+sfsNo+",partNo="+partNo+",numParts="+numParts);
	    
	    String internalSlots[][] = null;
	    Collection extSlots = null;
	    
		SfmIOSlot sfm_io = SfmIOSlot.getInstance(sf);
		if (sfm_io == null) {
			SfmUtils.trace("Failed to get SfmIOSlot");
			return null;
		} 
		
	    // One partition takes the external slots of both external buses, while with more
	    // partitions each partition takes only the bus listed in busAssignment for its number.
	    if (numParts == 1) {
	    	SfmUtils.trace("Assigning external slots on 1669 and 1676 to this partition");
	        extSlots = findExternalSlotsBySF(sf.managedSystemMTMS[sfsNo],sfm_io.EXT_BUS1_NUMBER);
	        extSlots.addAll(findExternalSlotsBySF(sf.managedSystemMTMS[sfsNo],sfm_io.EXT_BUS2_NUMBER));	
	    } else {
	        SfmUtils.trace("Assigning external slots on "+sfm_io.busAssignment[partNo]+" to this partition");
	        extSlots = findExternalSlotsBySF(sf.managedSystemMTMS[sfsNo],sfm_io.busAssignment[partNo]);
	    }
	    
		// The external slot count must be a multiple of 12, so 0, 12 or 24 pass and 13 returns
		// null.
		if ((extSlots.size() % 12) != 0) {
		    SfmUtils.trace("Number of external slots is not integral multiply of 12");
		    return null;
        }
        
	    // Internal slots come from fixed tables indexed [sfsNo][partNo]; altAssignment selects
	    // internalSlotsAssignment2 instead of internalSlotsAssignment2np when there is more than
	    // one partition.
	    if (numParts == 1) {
	        internalSlots = SfmIOSlot.internalSlotsAssignment1[sfsNo][partNo];
	    } else {
	        if (altAssignment) {
		        internalSlots = SfmIOSlot.internalSlotsAssignment2[sfsNo][partNo];
	        } else {
		        internalSlots = SfmIOSlot.internalSlotsAssignment2np[sfsNo][partNo];
	        }
	    }

		// The array holds the internal slots first and then the external ones; i carries on from
		// the internal loop so the external entries follow without a gap.
		CtString[] avals = new CtString[internalSlots.length+extSlots.size()];

		SfmUtils.trace("----------- IO SLOT LIST ----------");
		SfmUtils.trace("sfsNo="+sfsNo+",partNo="+partNo+",numParts="+numParts);

		int i = 0; 
		for (i=0; i<internalSlots.length; i++) {

			String drcIdx = findSlotDrcIndex(sf.managedSystemMTMS[sfsNo], sfm_io.INT_BUS_NUMBER, internalSlots[i]);
			// A single internal slot whose DRC index cannot be found makes the whole list null,
			// and partition creation fails.
			if (drcIdx == null) {
				SfmUtils.trace("Failed to find a slot on bus 1668");
				return null;
			} 
							
			avals[i] = new CtString(drcIdx+"/65535/0");
			SfmUtils.trace("  "+drcIdx+"/65535/0");
		}
		   

        for (Iterator e=extSlots.iterator(); e.hasNext(); ) {
            RMCResourceServiceDataBean rmcrsdb = (RMCResourceServiceDataBean)e.next();
            CtString drcIdx = (CtString)rmcrsdb.getProperty("slotDrcIndex");
            SfmUtils.trace("  "+drcIdx.getData()+"/65535/0");
            avals[i] = new CtString(drcIdx.getData()+"/65535/0");
            i++;
        }
	    SfmUtils.trace("-----------------------------------");
	    
	    // Same CtArray type code 19 as the other string arrays built in this class.
	    CtArray ret = new CtArray(19, avals);
		
	    return ret;
	}
	//-----------------------------------------------------------------------
    protected static CtArray getSMCvIOAList(SFInfo sf,
                                                     int sfsNo,
                                                     int partNo,
                                                     int numParts) {
        SfmIOSlot sfm_io = SfmIOSlot.getInstance(sf);
        
        if (sfm_io == null) {
        	SfmUtils.trace("Failed to get SfmIOSlot");
        	return null;
        } 
        
        SfmUtils.trace("getSMCvIOAList : Entering / sfsNo="+sfsNo+
                     ",partNo="+partNo+",numParts="+numParts);

        SortedMap rioHub = sfm_io.rioHubs;
        if (rioHub == null) {
        	SfmUtils.trace("Failed to get RIO Hub index");
        	return null;
        } 
        
        CtString[] avals = null;
        
        // The paired side is the other of the two indexes, so sfsNo is expected to be 0 or 1; 0
        // pairs with 1 and 1 with 0.
        int other_sfsNo = 1 - sfsNo;
        createLparName(sf.sfMTMS,other_sfsNo,partNo+1);
        
        // With one partition and hub indexes known for both external buses, two adapter strings
        // are built, the second using the partition 1 slot ids; otherwise a single string uses the
        // bus assigned to this partition.
        if (numParts == 1
            && rioHub.get(new Integer(sfm_io.EXT_BUS1_NUMBER)) != null
            && rioHub.get(new Integer(sfm_io.EXT_BUS2_NUMBER)) != null) {
            // Each string reads local slot id, hub index, bus number, paired slot id and partition
            // number, separated by slashes; getVirtualSlotID later reads the first and fourth
            // fields back.
            String vIOAString1 =
                sf.virtual_slot_ids[sfsNo][partNo]+"/"+
                rioHub.get(new Integer(sfm_io.EXT_BUS1_NUMBER))+"/"+sfm_io.EXT_BUS1_NUMBER+"/"+
                sf.virtual_slot_ids[other_sfsNo][partNo]+ "/" +Integer.toString(partNo+1);
            String vIOAString2 =
                sf.virtual_slot_ids[sfsNo][partNo+1]+"/"+
                rioHub.get(new Integer(sfm_io.EXT_BUS2_NUMBER))+"/"+sfm_io.EXT_BUS2_NUMBER+"/"+
                sf.virtual_slot_ids[other_sfsNo][partNo+1]+"/" +Integer.toString(partNo+1);
                
            avals = new CtString[2];
            avals[0] = new CtString(vIOAString1);
            avals[1] = new CtString(vIOAString2);
        } else {
            // Without a hub index for the assigned bus no adapter can be described, so null is
            // returned and createSFPartitionsFromRM fails.
            if (rioHub.get(new Integer(sfm_io.busAssignment[partNo])) == null) {
                SfmUtils.trace ("getSMCvIOAList"+
                                " : **ERROR** DRC Index of "+sfm_io.busAssignment[partNo]+
                                " is null.");
                return null;
            }	         
                
            String vIOAString1 =
                sf.virtual_slot_ids[sfsNo][partNo]+"/"+
                rioHub.get(new Integer(sfm_io.busAssignment[partNo]))+"/"+sfm_io.busAssignment[partNo]+"/"+
                sf.virtual_slot_ids[other_sfsNo][partNo]+"/" +Integer.toString(partNo+1);
                
            avals = new CtString[1];
            avals[0] = new CtString(vIOAString1);
        }

        SfmUtils.trace("-------- SMCvIOA for sfsNo="+sfsNo+", partNo"+partNo+"----------");
        for (int i=0; i<avals.length; i++) {
            SfmUtils.trace ("vIOA "+i+" = "+avals[i].getData());
        }
        SfmUtils.trace("-----------------------------------");

        CtArray retval = new CtArray(19, avals);
    
        return retval;
    }
	//-----------------------------------------------------------------------
	protected static int phypStandbyDiscover(SFInfo sf) {
		// Looks the facility up again by MTMS instead of using sf.dbean, so the action is invoked
		// on the current bean.
		RMCResourceServiceDataBean dbean = findStorageFacility(sf.sfMTMS);
		if (dbean == null) {
			SfmUtils.trace("Couldn't find SF Resource of "+sf.sfMTMS);
			return 1;
		} 
		
		CtStructuredData requestData = new CtStructuredData();

		// Only a result of exactly 1 is treated as failure.
		if (SfmRsrcUtil.invokeResourceAction(dbean,"phypStandbyDiscover","IBM.EssStorageFacility",requestData) == 1) {
			SfmUtils.trace("Failed to invoke phypStandbyDiscover on "+sf.sfMTMS);
			return 1;
		}
		return 0;
	}
	//-----------------------------------------------------------------------
	protected static int phypStandbyOn(SFInfo sf) { 
		
		// Uses a freshly looked-up bean and then delegates to powerPhyStandbyOn; returns 1 when
		// the facility is missing.
		RMCResourceServiceDataBean dbean = findStorageFacility(sf.sfMTMS);
		if (dbean == null) {
			SfmUtils.trace("Couldn't find SF Resource of "+sf.sfMTMS);
			return 1;
		} 
		
		return powerPhyStandbyOn(dbean);
	}
	//-----------------------------------------------------------------------
	protected int powerCycleToPowerOn(SFInfo sf, GUIProxy guiProxy) {
		try {
				SfmProgressDialog.displayProgressMessage("ESFFSFM040", "update", guiProxy);   
				SfmUtils.trace("Powering off ... ");
				// Powers off and then on through sf.dbean, the bean captured when SFInfo was
				// built; only a return code of 1 counts as failure at either step.
				int retCode = setPower(sf.dbean,"off");
				if (retCode == 1) {
					SfmUtils.trace("setPowerWithTimeout/off failed ");
					SfmProgressDialog.displayErrorMessage("ESFFSFM105", guiProxy); // powering off failed
					return FAILED;					
				}
				SfmProgressDialog.displayProgressMessage("ESFFSFM042", "update", guiProxy);              
				SfmUtils.trace("Powering on ... ");
				retCode = setPower(sf.dbean,"on");
				if (retCode == 1) {
					SfmUtils.trace("setPowerWithTimeout/on failed ");
					SfmProgressDialog.displayErrorMessage("ESFFSFM105", guiProxy);
					return FAILED;					
				}
				return SUCCESS;
			} catch (Exception e) {
				SfmUtils.traceStack(e);
				SfmProgressDialog.displayErrorMessage("ESFFSFM109", guiProxy); // power cycle failed
			}			
			return FAILED;
	}
	//-----------------------------------------------------------------------
}

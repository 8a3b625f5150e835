/*
 * Sizes the memory and processors of storage-facility partitions and applies them, and creates or
 * removes the related resource objects, config files and partition profiles; main runs one command
 * per process, chosen by args[0]. Most update paths first resolve the facility MTMS, the server
 * MTMS and the LPAR id, and check the server and partition state. They then build an
 * SfmPartitionConfig, write it to the partition profile through SfmHmcCommand, copy it onto the
 * partition resource object, and back up the profiles. Values come either from the default table,
 * with the 9A2 split ratio kept in a per-facility partition file, or from the properties held in
 * the static props field. Model 9A2 gives two LPARs per server and any other model gives one; each
 * facility has two servers, read from managedSystem0MTMS and managedSystem1MTMS. Callers must run
 * loadProps before the input-file paths or createDesiredPartition, and main does so for those
 * commands.
 */
package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.pa.util.MMFru;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * Every member is static, so callers use the class without an instance; props is the only field
 * and is shared by all calls in the process.
 */
public class SfmUpdateMemory {

	/**
	 * Builds the current local time as a string padded with a space at each end, holding the date,
	 * the time, and both the zone name and the numeric zone offset. A new SimpleDateFormat is
	 * created on each call, so no formatter object is shared between threads.
	 */
	protected static String getDateZone() {
		Date d = new Date();
		SimpleDateFormat zone = new SimpleDateFormat(" yyyyMMdd HH:mm:ss(z, Z) ");
		return zone.format(d);
	}	
	


	/**
	 * Looks up the storage facility system resources whose managedSystemMTMS equals the given
	 * server MTMS and reads storageFacilityMTMS from the first match. It returns null when nothing
	 * matches or the first element is null. The argument is put between quotes in the selection
	 * string exactly as given.
	 */
	protected static  String getSfMtmsFromSfsMtms(String sfsMtms) {
		Vector dataBeans;
		dataBeans = (Vector) SfmRsrcUtil.findResource("IBM.EssStorageFacilitySystem",
				"(managedSystemMTMS==\""+sfsMtms+"\")", true, false);
		if(dataBeans == null || dataBeans.size() == 0) {
			SfmUtils.trace("Failed to find SFS object");
			return null;
		}
		RMCResourceServiceDataBean db = (RMCResourceServiceDataBean)dataBeans.elementAt(0);
		if(db == null) {
			SfmUtils.trace("Failed to get SFS object");
			return null;
		}
		return SfmRsrcUtil.getStringTypeAttribute(db, "storageFacilityMTMS");
	}

	/**
	 * Any exception becomes -1, which every caller treats as failure: a null name, a name shorter
	 * than 14 characters, or a non-digit at that position. A name whose 14th character is '2'
	 * yields 2.
	 */
	protected static  int getLparIdFromLparName(String lparName) {

		int lparId = -1;

		try {
			// the LPAR id is the single digit at position 13 of the name
			lparId = Integer.parseInt(lparName.substring(13,14));
			SfmUtils.trace("LparID is "+lparId);
			return lparId;
		} catch (Exception e) {
			SfmUtils.trace("Wrong lparName "+lparName);
			return -1;
		}
	}

	/**
	 * Applies partition[0] of the config to one LPAR in a fixed order: HMC profile, then partition
	 * resource attributes from getAttributeMap(0), then a profile backup. A failed resource step
	 * returns false after the profile has already changed, and nothing is rolled back. A failed
	 * backup is only traced and still returns true.
	 */
	protected static boolean updateMemoryBasedonInputFileSub(String sfMtms, String sfsMtms, String lparName, SfmPartitionConfig config) {
 
		SfmUtils.trace("Updating partition profile of "+lparName);

		if (!SfmHmcCommand.updatePartitionProfile(sfsMtms, lparName, config.partition[0])) {
			SfmUtils.trace("Failed to update partition profile of "+lparName);
			return false;
		}

		SfmUtils.trace("Updating SFP object of "+lparName);
		RMCResourceServiceDataBean dbLpar =	StorageFacilityManager.findSFPartitionResourceByLparName(lparName);
		if (dbLpar == null) {
			SfmUtils.trace("Failed to find SFP obj : "+lparName);
			return false;
		}

		if (SfmRsrcUtil.setAttributes(dbLpar, "IBM.EssStorageFacilityPartition", config.getAttributeMap(0)) != 0) {
			SfmUtils.trace("Failed to update partition object of "+lparName);
			return false;
		}

		SfmUtils.trace("Calling backup profile on "+sfsMtms);
		if (!SfmHmcCommand.backupLparProfile(sfsMtms)) {
			SfmUtils.trace("backup profile failed on "+sfsMtms);
		}

		return true;
	}
	
	/**
	 * Stays null until loadProps succeeds in opening a file. Every reader calls
	 * getProperty(...).trim() on it, so a missing key or a null props throws NullPointerException,
	 * and a non-numeric value makes parseInt throw NumberFormatException.
	 */
	static Properties props;
	
	/**
	 * props is replaced only after the stream opens. An unopenable file therefore leaves the
	 * previous props, or null, in place, while a file that opens but fails to parse leaves an
	 * empty Properties. Messages go to standard output rather than the trace, and the stream is
	 * closed in the finally block whatever the outcome.
	 */
	protected static void loadProps(String path) {
		FileInputStream f = null;
		try {
		f = new FileInputStream(path);
			props = new Properties();
			props.load(f);
			System.out.println(path + " loaded");
		} catch (Exception e) {
			System.out.println("Failed to read "+path+" :" +e.getMessage());
		} finally {
			if (f != null) {
				try { f.close(); } catch (Exception e) { }
			}
		}
		
	}

	/**
	 * Updates every LPAR of both servers from props by calling the three-argument overload, and
	 * stops at the first failure; LPARs already updated keep their new values. For model 9A2 that
	 * is four calls (server 0 LPAR 1 and 2, then server 1 LPAR 1 and 2); for other models it is
	 * two.
	 */
	public static boolean updateMemoryBasedonInputFile(String sfMtms) {

		StorageFacilityManager.getVersion();

		if (sfMtms == null) {
			SfmUtils.trace("Invalid parameter");
			return false;
		}
		int numLpars;

		// The model is read before the try block, so a lookup that throws here propagates to the
		// caller instead of returning false.
		String model = StorageFacilityManager.getStorageFacilityModel(sfMtms);
		if (model.equalsIgnoreCase("9A2")) {
			numLpars = 2;
		} else {
			numLpars = 1;
		}
		
		try {
			RMCResourceServiceDataBean dbSF = StorageFacilityManager.findStorageFacility(sfMtms);
				int i = 0, lpar;
				if (dbSF == null) {
					SfmUtils.trace("failed to update SF dbean.");
					return false;
				}

				// for each SFS
				for (i=0; i<2; ++i) {
					// The attribute name is built from the loop index, so i = 0 reads
					// managedSystem0MTMS and i = 1 reads managedSystem1MTMS.
					String sfsMtms = SfmRsrcUtil.getStringTypeAttribute(
							dbSF, 
							"managedSystem"+i+"MTMS");
					for (lpar = 1; lpar < (numLpars+1); ++lpar) {
						// lpar is an int, so this resolves to the (String, String, int) overload.
						// Exceptions from parsing props are caught by the surrounding try and
						// turned into false.
						if (!updateMemoryBasedonInputFile(sfMtms, sfsMtms, lpar)) {
							SfmUtils.trace("Failed to update SF:"+sfMtms+", SFS:"+sfsMtms+", LPAR ID:"+lpar);
							return false;
						}
					}
				}
				return true;
		
			} catch (Exception e) {
				SfmUtils.traceStack(e);
				return false;
			}
		}

	/**
	 * Derives the facility MTMS from the server MTMS and the LPAR id from the name, then
	 * delegates. This overload has no try block, so an exception from parsing props reaches the
	 * caller.
	 */
	public static boolean updateMemoryBasedonInputFile(String sfsMtms, String lparName) {
		
		StorageFacilityManager.getVersion();
		String sfMtms = getSfMtmsFromSfsMtms(sfsMtms);
		if (sfMtms == null) {
			SfmUtils.trace("Failed to get storageFacilityMTMS for SFS:"+sfsMtms);
			return false;
		}
		int lparId = getLparIdFromLparName(lparName);
		if (lparId == -1) {
			SfmUtils.trace("Wrong lparName "+lparName);
			return false;
		}
		return updateMemoryBasedonInputFile(sfMtms, sfsMtms, lparId);
	}

	
	/**
	 * Checks the facility, server and partition, reads the installed totals, fills one partition
	 * entry from props and applies it through updateMemoryBasedonInputFileSub. The same props
	 * values go to whichever LPAR id is given, so calling it for both LPARs of a 9A2 server gives
	 * both the same sizes.
	 */
	public static boolean updateMemoryBasedonInputFile(String sfMtms, String sfsMtms, int lparId) {

		if (sfMtms == null || sfsMtms == null) {
			SfmUtils.trace("Invalid parameter");
			return false;
		}

		RMCResourceServiceDataBean dbSF;
		String model;
		int sfsId;
		
		try {
			dbSF = StorageFacilityManager.findStorageFacility(sfMtms);
			if (dbSF == null) {
				SfmUtils.trace("failed to update SF dbean.");
				return false;
			}

			model = StorageFacilityManager.getStorageFacilityModel(sfMtms);
			// The server number found here, together with lparId, is what createLparName uses to
			// build the HMC partition name.
			sfsId = StorageFacilityManager.findStorageFacilityServerNumber(sfMtms, sfsMtms);
		} catch (Exception e) {
			SfmUtils.traceStack(e);
			return false;
		}

		int numLpars = 1;
		if (model.equalsIgnoreCase("9A2")) {
			numLpars = 2;
		}

		String lparName = StorageFacilityManager.createLparName(sfMtms, sfsId, lparId);

		String sfsState = SfmHmcCommand.getSFSState(sfsMtms);
		// The comparison ignores case and needs an exact match with Operating or Standby; any
		// other state stops the update before anything is read or written.
		if (!sfsState.equalsIgnoreCase("Operating") && !sfsState.equalsIgnoreCase("Standby")) {
			SfmUtils.trace("SF "+sfsMtms+" in wrong state.");
			return false;
		}

		// A null state means the HMC does not know this partition name on the server, so there is
		// no profile to update.
		if (SfmHmcCommand.getESSPartitionState(sfsMtms, lparName) == null) {
			SfmUtils.trace("Failed to find "+lparName+" on "+sfsMtms);
			return false;
		}

		SilentGUIProxy proxy = new SilentGUIProxy();
		
		// Both totals use -1 as the failure value; either one being -1 stops the update before the
		// config is built.
		int sysMemory = StorageFacilityManager.getSFMemorySize(dbSF, proxy);
		int numProcs = StorageFacilityManager.getSFProcessors(dbSF, proxy);
		if (sysMemory == -1 || numProcs == -1) {
			SfmUtils.trace("Failed to get processor/memory size");
			return false;
		}

		SfmUtils.trace("installed Procs/SF      = "+numProcs);
		SfmUtils.trace("installed Sys Memory/SF = "+sysMemory);

		// A single-entry config is enough because only partition[0] is filled and applied,
		// whatever the model.
		SfmPartitionConfig config = new SfmPartitionConfig(1);
		SfmPartitionConfig.LPARConf partition = config.partition[0];
		
		config.totalMemory = sysMemory;
		config.totalProcs = numProcs;
		partition.min_procs = Integer.parseInt(props.getProperty("min_procs").trim());						
		partition.desired_procs = Integer.parseInt(props.getProperty("desired_procs").trim());			
		partition.max_procs = Integer.parseInt(props.getProperty("max_procs").trim());
		partition.min_mem = Integer.parseInt(props.getProperty("min_mem").trim());
		partition.desired_mem = Integer.parseInt(props.getProperty("desired_mem").trim());
		partition.max_mem =  Integer.parseInt(props.getProperty("max_mem").trim()); 
		// Property names differ from config fields: the mm_reserve1_* keys fill the cache fields
		// and the mm_reserve2_* keys fill the nvs fields.
		partition.min_cachemem = Integer.parseInt(props.getProperty("mm_reserve1_min_mem").trim());
		partition.desired_cachemem =  Integer.parseInt(props.getProperty("mm_reserve1_desired_mem").trim());
		partition.max_cachemem = Integer.parseInt(props.getProperty("mm_reserve1_max_mem").trim());
		
		partition.min_nvsmem = Integer.parseInt(props.getProperty("mm_reserve2_min_mem").trim());
		partition.desired_nvsmem = Integer.parseInt(props.getProperty("mm_reserve2_desired_mem").trim());
		partition.max_nvsmem = Integer.parseInt(props.getProperty("mm_reserve2_max_mem").trim());
		
		// Values are traced before the profile is touched, so the trace shows what was attempted
		// even when the update then fails.
		showImageMemories(config);
		if (!updateMemoryBasedonInputFileSub(sfMtms, sfsMtms, lparName, config)) {
			SfmUtils.trace("Failed to update SF:"+sfMtms+", SFS:"+sfsMtms+", LPAR ID:"+lparId);
			return false;
		}
		return true;
	}

	/**
	 * Reads the memory currently allocated to the LPAR into a one-entry config. The result is only
	 * whether the lookups and the read succeeded; the values read are not returned or traced here.
	 */
	protected static boolean showActiveMemoryAllocatedOnLpar(String sfsMtms, String lparName) {

		StorageFacilityManager.getVersion();

		String sfMtms = getSfMtmsFromSfsMtms(sfsMtms);
		if (sfMtms == null) {
			SfmUtils.trace("Failed to get storageFacilityMTMS for SFS:"+sfsMtms);
			return false;
		}

		int lparId = getLparIdFromLparName(lparName);
		if (lparId == -1) {
			SfmUtils.trace("Wrong lparName "+lparName);
			return false;
		}

		SfmPartitionConfig config = new SfmPartitionConfig(1);
		if (!SfmHmcCommand.getCurrentMemoryAllocatedOnLpar(sfsMtms, lparId, config.partition[0])) {
			SfmUtils.trace("Failed to get pending memory of "+sfsMtms);
			return false;
		}

		SfmPartitionConfig.LPARConf pendingSetInfo = config.partition[0];

		return true;
	}

	/**
	 * Returns true only when all nine memory values (min, desired and max for main, cache and nvs
	 * memory) are equal between the two readings; processor values are not compared. False is also
	 * returned when any lookup fails, so false alone does not tell a mismatch from an error.
	 */
	public static  boolean isMemoryUpdatedOnLpar(String sfsMtms, String lparName) {

		StorageFacilityManager.getVersion();
		String sfMtms = getSfMtmsFromSfsMtms(sfsMtms);
		if (sfMtms == null) {
			SfmUtils.trace("Failed to get storageFacilityMTMS for SFS:"+sfsMtms);
			return false;
		}
		int lparId = getLparIdFromLparName(lparName);
		if (lparId == -1) {
			SfmUtils.trace("Wrong lparName "+lparName);
			return false;
		}

		// activeSetInfo receives the values assigned to the profile, and pendingSetInfo below
		// receives the values allocated on the LPAR.
		SfmPartitionConfig config = new SfmPartitionConfig(1);
		if (!SfmHmcCommand.getCurrentMemoryAssignedToProfile(sfsMtms, lparId, config.partition[0])) {
			SfmUtils.trace("Failed to get active memory of "+sfsMtms);
			return false;
		}
		SfmPartitionConfig.LPARConf activeSetInfo = config.partition[0];

		// A second config object is needed because each SfmHmcCommand read fills partition[0] of
		// the config it is given.
		SfmPartitionConfig pendingConfig = new SfmPartitionConfig(1);
		if (!SfmHmcCommand.getCurrentMemoryAllocatedOnLpar(sfsMtms, lparId, pendingConfig.partition[0])) {
			SfmUtils.trace("Failed to get pending memory of "+sfsMtms);
			return false;
		}
		SfmPartitionConfig.LPARConf pendingSetInfo = pendingConfig.partition[0];

		if (
			activeSetInfo.desired_mem == pendingSetInfo.desired_mem	&& 
			activeSetInfo.min_mem == pendingSetInfo.min_mem			&&
			activeSetInfo.max_mem == pendingSetInfo.max_mem	&&
			activeSetInfo.desired_cachemem == pendingSetInfo.desired_cachemem	&& 
			activeSetInfo.min_cachemem == pendingSetInfo.min_cachemem			&&
			activeSetInfo.max_cachemem == pendingSetInfo.max_cachemem			&&
			activeSetInfo.desired_nvsmem == pendingSetInfo.desired_nvsmem		&&
			activeSetInfo.min_nvsmem == pendingSetInfo.min_nvsmem				&&
			activeSetInfo.max_nvsmem == pendingSetInfo.max_nvsmem)
		{
			SfmUtils.trace("memory values are identical");
			return true;
		} else {
			SfmUtils.trace("memory values are different");
			return false;
		}
	}

	/**
	 * Turns the deconfigured-memory and equal-size check on for the table-based update of one
	 * server.
	 */
	public static boolean updateMemoryOnSFSystem(String sfsMtms) {
		return updateMemoryOnSFSystemSub(sfsMtms, true); 
	}

	/**
	 * Same update as updateMemoryOnSFSystem, except that checkCecMemoryMismatch is skipped.
	 */
	public static boolean updateMemoryOnSFSystemForMes(String sfsMtms) {
		return updateMemoryOnSFSystemSub(sfsMtms, false); // Do not check deconfig	
	}
	
	
	/**
	 * Covers only the given server, LPAR ids 1..numLpars; updateMemoryBasedonCurrentTable(String)
	 * covers both servers. It stops at the first failing LPAR, and LPARs updated before that keep
	 * their new values.
	 */
	public static boolean updateMemoryOnSFSystemSub(String sfsMtms, boolean checkDeconfig) {

		StorageFacilityManager.getVersion();
		String sfMtms = getSfMtmsFromSfsMtms(sfsMtms);
		if (sfMtms == null) {
			SfmUtils.trace("Failed to get storageFacilityMTMS for SFS:"+sfsMtms);
			return false;
		}

		int numLpars;

		String model = StorageFacilityManager.getStorageFacilityModel(sfMtms);
		if (model.equalsIgnoreCase("9A2")) {
			numLpars = 2;
		} else {
			numLpars = 1;
		}


		int lparId;
		for (lparId=1; lparId<numLpars+1; ++lparId) {
			SfmUtils.trace("Updating SF:"+sfMtms+", SFS:"+sfsMtms+", LPAR:"+lparId);
			if (!updateMemoryBasedonCurrentTableSub(sfMtms, sfsMtms, lparId, checkDeconfig)) {
				SfmUtils.trace("Failed to update SF:"+sfMtms+", SFS:"+sfsMtms+", LPAR:"+lparId);
				return false;
			}
		}
		return true;
	}

	/**
	 * Resolves the facility from the server MTMS and updates one LPAR by name from the default
	 * table, with the deconfigured-memory check on.
	 */
	public static boolean updateMemoryOnLpar(String sfsMtms, String lparName) {

		StorageFacilityManager.getVersion();
		String sfMtms = getSfMtmsFromSfsMtms(sfsMtms);
		if (sfMtms == null) {
			SfmUtils.trace("Failed to get storageFacilityMTMS for SFS:"+sfsMtms);
			return false;
		}

		return updateMemoryBasedonCurrentTable(sfMtms, sfsMtms, lparName);

	}

	/**
	 * Updates every LPAR on both servers from the default table through the int overload, so the
	 * deconfigured-memory check runs for each LPAR. It stops at the first failure without undoing
	 * earlier LPARs.
	 */
	public static boolean updateMemoryBasedonCurrentTable(String sfMtms) {

		StorageFacilityManager.getVersion();
		if (sfMtms == null) {
			SfmUtils.trace("Invalid parameter (storageFacilityMTMS == null)");
			return false;
		}

		RMCResourceServiceDataBean dbSF;
		int numLpars;

		String model = StorageFacilityManager.getStorageFacilityModel(sfMtms);
		if (model.equalsIgnoreCase("9A2")) {
			numLpars = 2;
		} else {
			numLpars = 1;
		}

		try {

			dbSF = StorageFacilityManager.findStorageFacility(sfMtms);
			int i, lparId;
			if (dbSF == null) {
				SfmUtils.trace("failed to update SF dbean.");
				return false;
			}

			// for each SFS
			for (i=0; i<2; ++i) {
				String sfsMtms = SfmRsrcUtil.getStringTypeAttribute(
						dbSF, 
						"managedSystem"+i+"MTMS");
				for (lparId = 1; lparId < (numLpars+1); ++lparId) {
					if (!updateMemoryBasedonCurrentTable(sfMtms, sfsMtms, lparId)) {
						SfmUtils.trace("Failed to update SF:"+sfMtms+", SFS:"+sfsMtms+", LPAR ID:"+lparId);
						return false;
					}
				}
			}
			return true;

		} catch (Exception e) {
			SfmUtils.traceStack(e);
			return false;
		}
	}

	/**
	 * Turns the LPAR name into its id and delegates; a name yielding -1 fails before any lookup of
	 * the facility.
	 */
	public static boolean updateMemoryBasedonCurrentTable(String sfMtms, String sfsMtms, String lparName) {

		StorageFacilityManager.getVersion();
		int lparId = getLparIdFromLparName(lparName);
		if (lparId == -1) {
			SfmUtils.trace("Wrong lparName "+lparName);
			return false;
		}

		return updateMemoryBasedonCurrentTable(sfMtms, sfsMtms, lparId);
	}
	
	protected static boolean updateMemoryBasedonCurrentTable(String sfMtms, String sfsMtms, int lparId) {
		return updateMemoryBasedonCurrentTableSub(sfMtms, sfsMtms, lparId, true);
	}

	/**
	 * Computes an LPAR's sizes from the default table and the installed memory instead of from
	 * props, then applies them to the profile and resource object. Every partition of the facility
	 * is computed on each call so that the split ratio sizes each part, but only entry lparId-1 is
	 * written.
	 */
	protected static boolean updateMemoryBasedonCurrentTableSub(String sfMtms, String sfsMtms, int lparId, boolean checkDeconfig) {

		StorageFacilityManager.getVersion();
		if (sfMtms == null || sfsMtms == null) {
			SfmUtils.trace("Invalid parameter");
			return false;
		}

		RMCResourceServiceDataBean dbSF;
		String model;
		int sfsId;
		
		try {
			dbSF = StorageFacilityManager.findStorageFacility(sfMtms);
			if (dbSF == null) {
				SfmUtils.trace("failed to update SF dbean.");
				return false;
			}

			model = StorageFacilityManager.getStorageFacilityModel(sfMtms);
			sfsId = StorageFacilityManager.findStorageFacilityServerNumber(sfMtms, sfsMtms);
		} catch (Exception e) {
			SfmUtils.traceStack(e);
			return false;
		}

		// 100 stays in force for single-LPAR models, giving the one partition the whole ratio.
		int memRatioPct = 100;
		int numLpars = 1;
		
		SfmPartitionConfig config = null;
		if (model.equalsIgnoreCase("9A2")) {
			numLpars = 2;
			// The 9A2 split comes from the partition file. When no file exists, a ratio is
			// estimated and saved at once, so later calls read the same ratio instead of
			// estimating again.
			config = readPartitionConfig(sfMtms);
			if (config == null) {
				config = new SfmPartitionConfig(2);
				SfmUtils.trace("No config file. Estimating memory ratio");
				config.splitRatio = SfmConfigUtils.estimateMemoryRatio(sfMtms);
				if (config.splitRatio == -1) {
					SfmUtils.trace("Failed to estimate memory ratio.");
					return false;
				}
				config.numPartions = 2;
				if(!writePartitionConfig(sfMtms, config)) {
					SfmUtils.trace("Failed to write partition config file.");
					return false;
				}
			}
			// With a percentage of 60, partition 0 is built with 60 and partition 1 with 100 - 60
			// = 40 in the loop below.
			memRatioPct = config.getRatioInPercentage();
			SfmUtils.trace("splitRatio = "+memRatioPct+"%");
		}

		String lparName = StorageFacilityManager.createLparName(sfMtms, sfsId, lparId);

		String sfsState = SfmHmcCommand.getSFSState(sfsMtms);
		if (!sfsState.equalsIgnoreCase("Operating") && !sfsState.equalsIgnoreCase("Standby")) {
			SfmUtils.trace("SF "+sfsMtms+" in wrong state.");
			return false;
		}

		if (SfmHmcCommand.getESSPartitionState(sfsMtms, lparName) == null) {
			SfmUtils.trace("Failed to find "+lparName+" on "+sfsMtms);
			return false;
		}

		SilentGUIProxy proxy = new SilentGUIProxy();
		
		// With checkDeconfig false the && stops before checkCecMemoryMismatch is evaluated, so
		// neither server's deconfigured or installed memory is queried.
		if (checkDeconfig && 
				!checkCecMemoryMismatch(dbSF)
			) {
			return false;
		}
					
		SfmUtils.trace("getting memory on "+sfsMtms);
		// Only this server's installed memory is read, and doubling it counts both servers as this
		// size; 32768 becomes 65536. When enabled, checkCecMemoryMismatch is what requires the two
		// servers to report equal installed memory.
		int sysMemory = SfmHmcCommand.getInstalledSysMemory(sfsMtms);
		if( sysMemory == -1) {
			SfmUtils.trace("error during lshwres command execution (memory)");
			return false;
		}
		sysMemory *= 2;
		
		// A -1 processor count returns false without a trace line of its own.
		int numProcs = StorageFacilityManager.getSFProcessors(dbSF, proxy);
		if (numProcs == -1) {
			return false;
		}

		SfmUtils.trace("installed Procs/SF      = "+numProcs);
		SfmUtils.trace("installed Sys Memory/SF = "+sysMemory);
		
		SfmPartitionConfig memConfig = new SfmPartitionConfig(numLpars);
		memConfig.totalMemory = sysMemory;
		memConfig.totalProcs = numProcs;
		for (int part=0; part<numLpars; ++part) {
			int memoryRatio;
			if (part==0) {
				memoryRatio = memRatioPct;
			} else {
				memoryRatio = 100 - memRatioPct;
			}
			// A failed default configuration logs a service event and returns before any profile
			// is touched, so the HMC and resource object keep their previous values.
			if (!SfmDefaultConfig.createDefaultConfiguration(memConfig, memoryRatio, model, memConfig.partition[part])) {
				SfmUtils.trace("SeviceableEvent for dimm memory on the machine !");
				SfmUtils.logServiceEvent(sfsMtms, SfmUpdateMemory.class.getName(), "BED00100", "Unknown error detected", false, false, new MMFru(4, "MAP 4070", "M", sfsMtms, sfsMtms ));
				return false;
			}
		}
		
		showImageMemories(memConfig);

		SfmUtils.trace("Updating partition profile of "+lparName);
		// lparId counts from 1 while the partition array counts from 0, so LPAR 2 uses
		// partition[1].
		if (!SfmHmcCommand.updatePartitionProfile(sfsMtms, lparName, memConfig.partition[lparId-1])) {
			SfmUtils.trace("Failed to update partition profile of "+lparName);
			return false;
		}

		SfmUtils.trace("Updating SFP object of "+lparName);
		RMCResourceServiceDataBean dbLpar = StorageFacilityManager.findSFPartitionResourceByLparName(lparName);
		if (dbLpar == null) {
			SfmUtils.trace("Failed to find SFP obj : "+lparName);
			return false;
		}

		if (SfmRsrcUtil.setAttributes(dbLpar, "IBM.EssStorageFacilityPartition", memConfig.getAttributeMap(lparId-1)) != 0) {
			SfmUtils.trace("Failed to update partition object of "+lparName);
			return false;
		}
		// config is non-null here because numLpars is 2 only on the 9A2 branch, which either read
		// or created it.
		if (numLpars == 2) {
			StorageFacilityManager.setMemoryRatio(lparName, config.getRatioInString());
		}

		SfmUtils.trace("Calling backup profile on "+sfsMtms);
		if (!SfmHmcCommand.backupLparProfile(sfsMtms)) {
			SfmUtils.trace("backup profile failed on "+sfsMtms);
		}

		// The profile directory is built from the server MTMS characters from index 9 onward. An
		// MTMS shorter than 9 characters throws StringIndexOutOfBoundsException, which this method
		// does not catch.
		SfmProfileUtils.remove(sfsMtms, "/var/hsc/profiles/"+sfsMtms.substring(9)+"/"+"mm", -7);

		SfmUtils.trace("Update of partition prof/obj successfully."); 
		return true;
	}


	/**
	 * Runs the table-based update for every harvested facility, skipping beans that carry errors.
	 * It stops at the first facility that fails, and returns true when the harvest is empty.
	 */
	public static boolean updateAllSFMemoryBasedonCurrentTable() {

		StorageFacilityManager.getVersion();

		Collection dataBeans;

		try {
			StorageFacilityManager sfm = new StorageFacilityManager();

			dataBeans = sfm.harvestStorageFacility();
			if (dataBeans == null) {
				SfmUtils.trace("dataBeans == null");
				return false;
			}

			Iterator dbIt = dataBeans.iterator();

			RMCResourceServiceDataBean dbSF;
			while (dbIt.hasNext()) {

				dbSF = (RMCResourceServiceDataBean) dbIt.next();
				Vector errs = dbSF.getErrors();
				if (errs != null && errs.size() != 0) {
					continue;
				}
				String sfMtms = SfmRsrcUtil.getStringTypeAttribute(
						dbSF, 
						"storageFacilityMTMS");
				// Facilities earlier in the iteration stay updated when a later one fails.
				if (!updateMemoryBasedonCurrentTable(sfMtms)) {
					return false;
				}

			}

		} catch (Exception e) {
			SfmUtils.traceStack(e);
			return false;
		}
		return true;
	}

	/**
	 * Traces total memory divided by 1024, and each partition[0] memory value times 2 divided by
	 * 1024. For example, desired_mem 16384 traces as 16384 * 2 / 1024 = 32.0. The doubling is int
	 * arithmetic done before the division in double, and only the first partition is shown even
	 * when a second exists.
	 */
	protected static void showImageMemories(SfmPartitionConfig config) {
		double sysGb = config.totalMemory/(double)1024;
		SfmUtils.trace("Total Memory   : "+sysGb);
		
		SfmUtils.trace("Num Procs      : "+config.totalProcs);
		
		double sysMinMem = config.partition[0].min_mem*2/(double)1024;
		SfmUtils.trace("min_mem        : "+ sysMinMem);
		
		double sysDesiredMem = config.partition[0].desired_mem*2/(double)1024;
		SfmUtils.trace("desired_mem    : "+ sysDesiredMem);
		
		double sysMaxMem = config.partition[0].max_mem*2/(double)1024;
		SfmUtils.trace("max_mem        : "+ sysMaxMem);
		
		double sysMinNVSmem = config.partition[0].min_nvsmem*2/(double)1024;
		SfmUtils.trace("min_nvsmem      : "+ sysMinNVSmem);
		
		double sysDesiredNVSmem = config.partition[0].desired_nvsmem*2/(double)1024;
		SfmUtils.trace("desired_nvsmem  : "+ sysDesiredNVSmem);
		
		double sysMaxNVSmem = config.partition[0].max_nvsmem*2/(double)1024;
		SfmUtils.trace("max_nvsmem      : "+ sysMaxNVSmem);
		
		double sysMinCachemem = config.partition[0].min_cachemem*2/(double)1024;
		SfmUtils.trace("min_cachemem     : "+ sysMinCachemem);
		
		double sysDesiredCachemem = config.partition[0].desired_cachemem*2/(double)1024;
		SfmUtils.trace("desired_cachemem : "+ sysDesiredCachemem);
		
		double sysMaxCachemem = config.partition[0].max_cachemem*2/(double)1024;
		SfmUtils.trace("max_cachemem     : "+ sysMaxCachemem);		
	}

	/**
	 * Returns true only when both servers report zero deconfigured memory, installed memory can be
	 * read on both, and the two installed amounts match. Each failure logs a service event and
	 * returns false at once. The mismatch event is logged against the facility MTMS; the other
	 * events are logged against the server MTMS.
	 */
	protected static boolean  checkCecMemoryMismatch(RMCResourceServiceDataBean dbSF) {
		
		int firstServerMemory = 0;
		for (int ifsm = 0; ifsm<2; ++ifsm) {
			
			String sfsMtms = 
				SfmRsrcUtil.getStringTypeAttribute(
					dbSF, 
					"managedSystem"+ifsm+"MTMS");
			
			int deconfig = SfmHmcCommand.getDeconfiguredSysMemory(sfsMtms);	
			if (deconfig != 0) {
				SfmUtils.trace("deconfig_sys_mem="+deconfig+", none zero memory detected in "+sfsMtms+"Check deconfigured memory.");
				SfmUtils.trace("SeviceableEvent for dimm memory on the machine !");
				SfmUtils.logServiceEvent(sfsMtms, SfmUpdateMemory.class.getName(), "BED00100", "deconfigured memory detected", false, false, new MMFru(4, "MAP 4070", "M", sfsMtms, sfsMtms ));
				return false;
			}
			SfmUtils.trace("deconfig_sys_mem="+deconfig+", in "+sfsMtms);	
			
			int installedMemory=0;
			SfmUtils.trace("getting memory on "+sfsMtms);
			installedMemory = SfmHmcCommand.getInstalledSysMemory(sfsMtms);
			if( installedMemory == -1) {
				SfmUtils.trace("error during lshwres command execution (memory)");
				SfmUtils.trace("SeviceableEvent for dimm memory on the machine !");
				SfmUtils.logServiceEvent(sfsMtms, SfmUpdateMemory.class.getName(), "BED00100", "Unkown error detected", false, false, new MMFru(4, "MAP 4070", "M", sfsMtms, sfsMtms ));
				return false;
			}
			// firstServerMemory holds the installed memory of the first server and the second server is compared
			// against it. Because 0 marks "not yet set", a first server that reports 0 installed
			// memory does not take part in the comparison.
			if (firstServerMemory == 0) {
				firstServerMemory = installedMemory;
			} else if (firstServerMemory != installedMemory) {				
				// The facility MTMS is needed only for the mismatch event; if it cannot be found
				// the method returns false without logging that event.
				String sfMtms = getSfMtmsFromSfsMtms(sfsMtms);
				if (sfMtms == null) {
					SfmUtils.trace("Failed to get storageFacilityMTMS for SFS:"+sfsMtms);
					return false;
				}
				SfmUtils.trace("memory is not matched on both CECs. Check deconfigured memory.");
				SfmUtils.trace("SeviceableEvent for dimm memory on the machine !");
				SfmUtils.logServiceEvent(sfMtms, SfmUpdateMemory.class.getName(), "BED00100", "Memory size is not matched on both CECS", false, false, new MMFru(4, "MAP 4070", "M", sfsMtms, sfsMtms ));
				return false;
			}	
		}
		return true;
	}
		
	
	/**
	 * The file name is the fixed config directory plus the facility MTMS. A missing file or any
	 * read or parse exception yields null, which callers treat as no saved config.
	 */
	protected static SfmPartitionConfig readPartitionConfig(String storageFacility) {
		SfmPartitionConfig config = null;

		File partConfFile = new File("/opt/esshmc/data/config/partitionFile."+storageFacility);
		SfmUtils.trace("Reading partitionFile ");

		if (partConfFile == null || !partConfFile.exists()) {
			SfmUtils.trace("Missing partitionFile");
			return config;
		}
		SfmUtils.trace("Found partitionFile ");

		try {
			SfmPartitionConfFileReader reader = new SfmPartitionConfFileReader(partConfFile);
			SfmUtils.trace("Reading partitionFile");
			reader.readConfigFile();
			config = reader.getConfig();
			SfmUtils.trace("Done ");
		} catch (Exception e) {
			SfmUtils.traceStack(e);
			config = null;
		}

		return config;

	}	

	/**
	 * The model is taken from the characters at indices 5 to 7 of the facility MTMS rather than
	 * from getStorageFacilityModel; a string shorter than 8 characters throws. Two-LPAR models ask
	 * the user for a split; others store 0. Either way the partition file is written.
	 */
	public static boolean	inputPartitionConfigAndSave(String storageFacility, GUIProxy proxy) {
		int numLpar;

		StorageFacilityManager.getVersion();
		SfmUtils.trace("entered "); 
		if (storageFacility.substring(5,8).equalsIgnoreCase("9A2")) {
			numLpar = 2;
		} else {
			numLpar = 1;
		}

		SfmPartitionConfig config = new SfmPartitionConfig(numLpar);

		if (numLpar == 2) {
			int splitRatio = inputRatio(proxy);
			if (splitRatio == -1) {
				SfmUtils.trace("Failed to get input from user");
				return false;
			}
			config.splitRatio = splitRatio;
		} else {
			config.splitRatio = 0;
		}
		
		if (!writePartitionConfig(storageFacility, config)) {
			SfmUtils.trace("Failed to write partition file");
			return false;
		}
		return true;
	}

	/**
	 * Shows a one-item selection dialog and returns the chosen index plus one, so a choice of 0
	 * gives 1. It returns -1 on cancel or a GUI exception. The stored splitRatio is this 1-based
	 * value, and readers turn it into a percentage through getRatioInPercentage.
	 */
	protected static int inputRatio(GUIProxy proxy) {

		int ratio = -1;

		SfmUtils.trace("input Ratio from user");
				
		String selection[] = new String[1];
		selection[0] = "ESFFSFM233";
		
		int choice = -1;
		try {
			choice = SfmUtils.showSelectionDlg(proxy, "ESFFSFM207", selection);
		} catch (Exception e) {
			SfmUtils.trace("<== GUI Error");
			SfmUtils.traceStack(e);
			return ratio; // GUI error
		}

		SfmUtils.trace("split ratio : "+choice);

		if (choice == -1) {
			SfmUtils.trace("canceled ? ");
			return ratio; // User Canceled
		}

		ratio = choice+1;
		return ratio; 
	}


	/**
	 * The file is written first, then mode 664 and owner ccfw are set. Runtime.exec starts these
	 * commands without waiting for them to finish.
	 */
	protected static boolean writePartitionConfig(String storageFacility, SfmPartitionConfig config) {

		// Any exception after opening closes the writer in the catch block and returns false, so a
		// partly written file may remain on disk.
		FileWriter out = null;
		String confFileName = "/opt/esshmc/data/config/partitionFile."+storageFacility;

		SfmUtils.trace("Writing partitionFile "+storageFacility+" "+config.splitRatio);

		try {
			SfmUtils.trace("saving partition config file");

			out = new FileWriter(confFileName);			
			config.writeConfigFileTo(out);
			// Closing flushes the content before the permission and owner commands are started.
			out.close();

			Runtime rt;
			
			rt = Runtime.getRuntime();
			
			rt.exec(new String[] {"/bin/chmod", "664", confFileName});
			rt.exec(new String[] {"/bin/chown", "ccfw:ccfw", confFileName});

			SfmUtils.trace("done");
			
		} catch (Exception e) {
			SfmUtils.trace("Exception during config files save procedure");
			SfmUtils.traceStack(e);
			if (out != null) {
				try { out.close(); } catch (Exception e2) { }
			}
			return false;
		}
		return true;
	}

	/**
	 * Removes the partition and global data resources of a facility, but first ensures the
	 * partition file exists so that createAllPartitions can rebuild the same split later. A
	 * missing file is rebuilt from the memory ratio stored on server 0's LPAR 1 resource, or from
	 * 0 for single-LPAR models. Removal also requires both servers in standby and every LPAR not
	 * activated.
	 */
	public static boolean	removeAllPartitions(String storageFacility) {

		int numLpar;

		StorageFacilityManager.getVersion();
		String model = StorageFacilityManager.getStorageFacilityModel(storageFacility);
		if (model.equalsIgnoreCase("9A2")) {
			numLpar = 2;
		} else {
			numLpar = 1;
		}

		SfmPartitionConfig config = readPartitionConfig(storageFacility);

		if (config == null) {
			// create the config file from the memory ratio of an existing partition obj
			config = new SfmPartitionConfig(numLpar);

			if (numLpar == 2) {
				String lparName1 = StorageFacilityManager.createLparName(storageFacility, 0, 1);
				String ratio = StorageFacilityManager.getMemoryRatio(lparName1);				
				if (ratio == null) {
					SfmUtils.trace("Failed to get memory_ratio attribute of SFP obj "+lparName1);
					return false;
				}
				config.setRatioInString(ratio);
			} else {
				config.splitRatio = 0;
			}
			if (!writePartitionConfig(storageFacility, config)) {
				SfmUtils.trace("Failed to write config file");
				return false;
			}
		}

		RMCResourceServiceDataBean dbSF;
		int i,j;
		String sfSystemMtms[] = new String[2];
		String state;
		String partState;
		try
		{
			dbSF = StorageFacilityManager.findStorageFacility(storageFacility);
			if (dbSF == null) {
				SfmUtils.trace("failed to get SF dbean.");
				return false;
			}
			for (i=0; i<2; ++i) {

				sfSystemMtms[i] = 
					SfmRsrcUtil.getStringTypeAttribute(
						dbSF, 
						"managedSystem"+i+"MTMS");
				SfmUtils.trace("sfSystemMtms["+i+"]="+sfSystemMtms[i]);

				state = SfmHmcCommand.getManagedSystemState(sfSystemMtms[i]);
				state = state.toLowerCase();
				// Matching is by substring on the lowercased state, so any state text containing
				// "standby" passes.
				if( state.indexOf("standby") == -1 )
				{
					SfmUtils.trace("Managed System "+sfSystemMtms[i]+" not in Standby state.");
					return false;
				}	
				for(j=1 ; j<=numLpar ; j++)
				{
					partState =	SfmHmcCommand.getESSPartitionState(sfSystemMtms[i], j);
					partState = partState.toLowerCase();
					// Each LPAR id 1..numLpar on each server must report a state containing "not
					// activated"; the first one that does not stops the removal before anything is
					// deleted.
					if (partState.indexOf("not activated" ) == -1 )
					{
						SfmUtils.trace("LPAR-"+j+" in "+ sfSystemMtms[i] +" not in Not Activated state.");
						return false;
					}
				}
			}
		}	
		catch(Exception e ) { SfmUtils.traceStack(e); return false; }

		//delete Partition objs
		SfmUtils.trace("Removing IBM.EssStorageFacilityPartition objects");
		String se = "storageFacilityMTMS==\""+storageFacility+"\"";
		// All partition resources of the facility go in one selection; a failure here returns
		// false before the global data is touched.
		boolean rc = SfmRsrcUtil.deleteResource("IBM.EssStorageFacilityPartition", se);
		if (!rc) {
			SfmUtils.trace("Failed to remove IBM.EssStorageFacilityPartition");
			return false;	
		}

		//delete Global Data objs
		for (i=0; i<2; ++i) {
			for(j=1 ; j<=numLpar ; j++) {
				String lparName = StorageFacilityManager.createLparName(storageFacility, i, j);
				SfmUtils.trace("Removing IBM.EssHMCGlobalData objects for " + lparName);
				se = "lparName==\""+lparName+"\"";
				// Global data deletions run per LPAR name on both servers, and failures are only
				// traced, so the method still returns true.
				rc = SfmRsrcUtil.deleteResource("IBM.EssHMCGlobalData", se);
				if (!rc) {
					SfmUtils.trace("Failed to remove IBM.EssHMCGlobalData for "+lparName);
				} 
			}
		}
		SfmUtils.trace("Done");
		return true;
	}


	/**
	 * Requires both servers in standby and an existing partition file, then fills the installed
	 * totals, derives a default configuration for the model and creates the partitions on both
	 * servers. Only a return code of 1 from createPartitionsToAddNewRack counts as failure; any
	 * other value returns true.
	 */
	public static boolean	createAllPartitions(String storageFacility) {

		StorageFacilityManager.getVersion();
		RMCResourceServiceDataBean dbSF;
		int i;
		String sfSystemMtms[] = new String[2];
		String state;
		try
		{
			dbSF = StorageFacilityManager.findStorageFacility(storageFacility);
			if (dbSF == null) {
				SfmUtils.trace("failed to get SF dbean.");
				return false;
			}
			for (i=0; i<2; ++i) {

				sfSystemMtms[i] = 
					SfmRsrcUtil.getStringTypeAttribute(
						dbSF, 
						"managedSystem"+i+"MTMS");
				SfmUtils.trace("sfSystemMtms["+i+"]="+sfSystemMtms[i]);
				state = SfmHmcCommand.getManagedSystemState(sfSystemMtms[i]);
				state = state.toLowerCase();

				if( state.indexOf("standby") == -1 )
				{
					SfmUtils.trace("Managed System "+sfSystemMtms[i]+" not in Standby state.");
					return false;
				}	
			}
		}	
		catch(Exception e ) { SfmUtils.traceStack(e); return false; }


		SfmUtils.trace("Reading config file");
		SfmPartitionConfig config = SfmUpdateMemory.readPartitionConfig(storageFacility);
		if (config == null) {
			SfmUtils.trace("No config file !");
			return false;
		}

		SfmUtils.trace("Getting Memory / Procs");
		SilentGUIProxy proxy = new SilentGUIProxy();
		config.totalMemory = StorageFacilityManager.getSFMemorySize(dbSF, proxy);
		config.totalProcs = StorageFacilityManager.getSFProcessors(dbSF, proxy);
		// totalFirmMemory is set to 0 before calcDefaultConfiguration uses the config.
		config.totalFirmMemory = 0;
		if (config.totalMemory == -1 || config.totalProcs == -1) {
			SfmUtils.trace("Failed to get processor/memory size");
			return false;
		}

		SfmUtils.trace("installed Procs/SF      = "+config.totalProcs);
		SfmUtils.trace("installed Sys Memory/SF = "+config.totalMemory);

		SfmUtils.trace("Calculating default configuration");
		boolean rc1 = SfmConfigUtils.calcDefaultConfiguration(config, StorageFacilityManager.getStorageFacilityModel(storageFacility));
		if (!rc1) {
			SfmUtils.trace("No applicable configuration found.");
			return false;
		}

		config.trace();

		int rc = StorageFacilityManager.createPartitionsToAddNewRack(dbSF, config);
		// The log file is saved whatever the return code, so failed creations are captured too.
		SfmUtils.saveLogFile("/var/esshmc/log/sfg.log");

		if (rc == 1) return false;

		return true;
	}

	/**
	 * Runs a fixed sequence for one server: discover CEC drawers, discover slots, read the RIO
	 * topology, create the partition, then create a global data resource for each LPAR. Each step
	 * must report 0 or true, and the first failure returns false without undoing the steps already
	 * done.
	 */
	public static boolean createIOResourceandPartition(String storageFacilityMtms, String sfsNum) {
		int rc;

		SfmUtils.trace("Calling discoverCEDDrawerFromRM");
		rc = StorageFacilityManager.discoverCECDrawersFromRM(sfsNum);
		if (rc != 0) {
			SfmUtils.trace("discoverCECDrawersFromRM failed on "+sfsNum);
			return false;
		}

		SfmUtils.trace("Calling discoverSlotsFromRM");
		rc = StorageFacilityManager.discoverSlotsFromRM();
		if (rc != 0) {
			SfmUtils.trace("discoverSlotsFromRM failed");
			return false;
		}

		SfmUtils.trace("executeGetRioTopology on "+sfsNum);        
		rc = SfmHmcCommand.executeGetRioTopology(sfsNum);       
		if (rc != 0) {   
			SfmUtils.trace("executeGetRioTopology failed on "+sfsNum);
			return false;
		} 
		
		if (!createPartition(storageFacilityMtms, sfsNum)) {
			SfmUtils.trace("create partition failed on "+sfsNum);
			return false;
		}
		
		int numLpars;
		String model = StorageFacilityManager.getStorageFacilityModel(storageFacilityMtms);
		int sfsId = StorageFacilityManager.findStorageFacilityServerNumber(storageFacilityMtms, sfsNum);
		if (model.equalsIgnoreCase("9A2")) {
			numLpars = 2;			
		} else {
			numLpars = 1;
		}
		
		int lparId;
		for(lparId=1 ; lparId<=numLpars ; lparId++)
		{
			String lparName = StorageFacilityManager.createLparName(storageFacilityMtms, sfsId, lparId);
			SfmUtils.trace("Create EssHMCGlobalData objects for "+lparName);
			boolean ok = StorageFacilityManager.createEssHMCGlobalDataResource(lparName);
			if (!ok) {
				SfmUtils.trace("Failed to create IBM.EssHMCGlobalData for "+lparName);
				return false;	
			}	
		} 
		return true;
	}

	/**
	 * Removes the mm profile directory on both servers, using the MTMS characters from index 9
	 * onward and mode -1. Every return yields true: a missing facility returns early, and an
	 * exception is only traced.
	 */
	protected static boolean removeOldModelProfile(String sfgMtms) {
		RMCResourceServiceDataBean dbSF;
		String sfSystemMtms[] = new String[2];
		String profilepath = "/var/hsc/profiles/";
		String appname = "mm";
		int mode = -1;	
		try
		{
			
			dbSF = StorageFacilityManager.findStorageFacility(sfgMtms);
			if (dbSF == null) {
				SfmUtils.trace("failed to get SF dbean.");
				return true;
			}
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf= new SimpleDateFormat("yyyyMMdd");
			String s = sdf.format(c.getTime());
			for (int i=0; i<2; ++i) {

				sfSystemMtms[i] = 
					SfmRsrcUtil.getStringTypeAttribute(
						dbSF, 
						"managedSystem"+i+"MTMS");
				SfmUtils.trace("sfSystemMtms["+i+"]="+sfSystemMtms[i]);
				String old_profile_dir = profilepath+sfSystemMtms[i].substring(9)+"/"+appname;
				SfmProfileUtils.remove(sfSystemMtms[i], old_profile_dir, mode);
			}
		}
		catch(Exception e ) { SfmUtils.trace("removeOldModelProfile: This is not an error : "+e.getMessage()); }
		return true;
	}
	
	/**
	 * Tears down a facility's resources on a best-effort basis and has no false return. State
	 * lookups are only traced, and each deletion continues after a failure. A missing facility
	 * bean returns true at once, without deleting anything.
	 */
	public static boolean removeOldModelResources(String sfgMtms) {

		StorageFacilityManager.getVersion();
		SfmUtils.trace("removeOldModelResources entered "+sfgMtms);
		int numLpars;
		// The model must be read before the facility resources are deleted below, since it decides
		// how many LPAR names get their global data removed.
		String model = StorageFacilityManager.getStorageFacilityModel(sfgMtms);
		if (model.equalsIgnoreCase("9A2")) {
			numLpars = 2;			
		} else {
			numLpars = 1;
		}

		RMCResourceServiceDataBean dbSF;   
		String sfSystemMtms[] = new String[2];
		String state;
		String partState;
		int i,j;   
		try
		{
			dbSF = StorageFacilityManager.findStorageFacility(sfgMtms);
			if (dbSF == null) {
				SfmUtils.trace("no resource found.  Not an error. This is not 1st time being invoked to remove objects. ");
				return true;
			}
			for (i=0; i<2; ++i) {

				sfSystemMtms[i] = 
					SfmRsrcUtil.getStringTypeAttribute(
						dbSF, 
						"managedSystem"+i+"MTMS");
				SfmUtils.trace("sfSystemMtms["+i+"]="+sfSystemMtms[i]);
				state = SfmHmcCommand.getManagedSystemState(sfSystemMtms[i]);
				SfmUtils.trace("state= " + state); 

				for(j=1 ; j<=numLpars ; j++) {
					partState =	SfmHmcCommand.getESSPartitionState(sfSystemMtms[i], j);
					SfmUtils.trace("LPAR-"+j+" state= "+partState);
				}
			}
		}
		catch(Exception e ){ SfmUtils.traceStack(e); }

		//delete Partition objs
		SfmUtils.trace("Removing IBM.EssStorageFacilityPartition objects");
		String se = "storageFacilityMTMS==\""+sfgMtms+"\"";
		boolean rc = SfmRsrcUtil.deleteResource("IBM.EssStorageFacilityPartition", se);
		if (!rc) {
			SfmUtils.trace("Failed to remove IBM.EssStorageFacilityPartition");
			// don't quit
		}

		//delete Global Data objs
		for (i=0; i<2; ++i) {
			for(j=1 ; j<=numLpars ; j++) {
				String lparName = StorageFacilityManager.createLparName(sfgMtms, i, j);
				SfmUtils.trace("Removing IBM.EssHMCGlobalData objects for " + lparName);
				se = "lparName==\""+lparName+"\"";
				rc = SfmRsrcUtil.deleteResource("IBM.EssHMCGlobalData", se);
				if (!rc) {
					SfmUtils.trace("Failed to remove IBM.EssHMCGlobalData for "+lparName);
					// don't quit
				}
			}
		}

		try {
		File configFile = new File("/opt/esshmc/data/config/partitionFile."+sfgMtms);
		File rackFile = new File("/opt/esshmc/data/config/configFile." +sfgMtms);
			// Without braces the second if is the body of the first, so delete is attempted only
			// when the file exists, and a missing file is not reported.
			if(configFile.exists()  ) 
			if(!configFile.delete()) { 
				SfmUtils.trace("Failed to remove partition conf file");
				// don't quit
				}
			if(rackFile.exists()  ) 
			if(!rackFile.delete()) {
				SfmUtils.trace("Failed to remove rack conf file");
				// don't quit
			}
		} catch(Exception e) {
			SfmUtils.trace("Exception deleting config files");
			SfmUtils.traceStack(e);
			// don't quit
		}
		 // Runs before the facility resource is deleted, because removeOldModelProfile looks up
		 // that resource to find the server MTMS values.
		 removeOldModelProfile(sfgMtms);
			
		SfmUtils.trace("Removing IBM.EssStorageFacilitySystem objects");
		se = "storageFacilityMTMS==\""+sfgMtms+"\"";
		rc = SfmRsrcUtil.deleteResource("IBM.EssStorageFacilitySystem", se);
		if (!rc) {
			SfmUtils.trace("Failed to remove IBM.EssStorageFacilitySystem");
			// don't quit
		}

		SfmUtils.trace("Removing IBM.EssStorageFacility objects");
		se = "storageFacilityMTMS==\""+sfgMtms+"\"";
		rc = SfmRsrcUtil.deleteResource("IBM.EssStorageFacility", se);
		if (!rc) {
			SfmUtils.trace("Failed to remove IBM.EssStorageFacility");
			// don't quit
		}

		return true;
	}
	
	/**
	 * Harvests the storage facilities and, when the harvest returns a collection, creates all
	 * partitions for the given facility; a null harvest or an exception returns false before any
	 * partition is created.
	 */
	public static boolean createNewModelResources(String sfgMtms) {

		StorageFacilityManager.getVersion();

		// Run harvest
		boolean okResult;
		try {
			StorageFacilityManager sfm = new StorageFacilityManager();
			okResult = sfm.harvestStorageFacility() != null;
		    if ( okResult == false) {

		 			SfmUtils.trace("Failed to harvest SF");
		 				return false;
		    			}
		    	} catch (Exception e) {
		    		SfmUtils.trace("Exception harvesting SF");
		    		SfmUtils.traceStack(e);
		    		return false;
		    	}
		    	  okResult =  createAllPartitions(sfgMtms);
		    	  if(okResult == false)
		    	  {
		    		  SfmUtils.trace("Failed to createAllPartitions().");
		    		  return okResult;
		    	  }
		    	  else
		    	  return true;
	}

	/**
	 * Succeeds when a feature-code string was built and saved; the string itself is discarded.
	 */
	public static boolean	inputRackConfigAndSave(String storageFacilityMtms, GUIProxy proxy) {

		String featureCodes;

		featureCodes = inputRackConfig(storageFacilityMtms, proxy);
		
		if (featureCodes == null) {
			SfmUtils.trace("No feature code build");
			return false;
		}

		return true;
	}
	
	/**
	 * Collects the rack configuration from the user, builds the feature-code string and only then
	 * writes the rack config file, so a configuration that fails to build is never saved. It
	 * returns null on cancel, on a panel error, on a build exception or on a write failure.
	 */
	public static String inputRackConfig(String storageFacilityMtms, GUIProxy proxy) {

		SfmRackConfigInput rci;
		
		StorageFacilityManager.getVersion();
		SfmUtils.trace("inputRackConfig entered ");


		rci = new SfmRackConfigInput(proxy);

		try {		
			if (!rci.inputFromUser()) {
				SfmUtils.trace("Canceled by user");
				return null;  // Canceled by user
			}
		} catch (PanelDisplayException e) {
			SfmUtils.trace("Caught PanelDisplayException");
			SfmUtils.traceStack(e);
			return null;		// GUI error 
		}
		
		String featureCodes = null;
		
		try {
			featureCodes = rci.conf.buildRackConfig();
			SfmUtils.trace("featureCodes=\""+featureCodes+"\"");
		} catch (Exception e) {
			SfmUtils.traceStack(e);
			return null;		
		}
		
		if (!writeRackConfig(storageFacilityMtms, rci.conf)) {
			SfmUtils.trace("Failed to write rack config file");
			return null;
		}
		return featureCodes;
	}
	
	/**
	 * Same pattern as writePartitionConfig: write and close, then start chmod and chown without
	 * waiting. conf.pssUpdate is passed to the writer along with the stream.
	 */
	protected static boolean writeRackConfig(String storageFacility, SfmRackConfig conf) {
		Runtime rt;
		SfmUtils.trace("Writing rack config file ");
		String confFileName = "/opt/esshmc/data/config/configFile."+storageFacility;


		// Write out the info
		FileWriter out = null;
		try {
			
			SfmUtils.trace("saving rack config file");

			out = new FileWriter(confFileName);			
			conf.writeConfigFileTo(out, conf.pssUpdate);
			out.close();

			rt = Runtime.getRuntime();

			rt.exec(new String[] {"/bin/chmod", "664", confFileName});
			rt.exec(new String[] {"/bin/chown", "ccfw:ccfw", confFileName});

			SfmUtils.trace("done");
			
		} catch (Exception e) {
			SfmUtils.trace("Exception during rack config file save procedure");
			SfmUtils.traceStack(e);
			if (out != null) {
				try { out.close(); } catch (Exception e2) { }
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the rack config file back and rebuilds the feature-code string from it; a missing file
	 * or any exception returns null.
	 */
	public static String	readRackConfig(String storageFacilityMtms) {
		
		String ret = null;
		
		SfmRackConfig rackConfig = null;
		
		File rackConfigFile = new File("/opt/esshmc/data/config/configFile."+storageFacilityMtms);

		SfmUtils.trace("Reading configFile ");

		if (rackConfigFile == null || !rackConfigFile.exists()) {
			SfmUtils.trace("Missing rackFile");
			return null;
		}
		
		SfmUtils.trace("Found configFile ");

		try {
			SfmRackConfFileReader confFileReader = new SfmRackConfFileReader(rackConfigFile);
			confFileReader.readConfigFile();
			rackConfig = confFileReader.getConfig();
			ret = rackConfig.buildRackConfig();
			SfmUtils.trace("featureCodes= " + ret);
		} catch (Exception e) {
			SfmUtils.traceStack(e);
		}
		
		return ret;
	}	

	/**
	 * Requires the facility bean, then deletes the CEC drawer, IO drawer and CEC IO resource
	 * classes in that order. It stops at the first failed deletion, and classes already deleted
	 * stay deleted.
	 */
	public static boolean removeIOResources(String storageFacilityMtms) {

		StorageFacilityManager.getVersion();
		RMCResourceServiceDataBean dbSF;

		try {
			dbSF = StorageFacilityManager.findStorageFacility(storageFacilityMtms);
			if (dbSF == null) {
				SfmUtils.trace("failed to get SF dbean.");
				return false;
			}
		} catch (Exception e) {
			SfmUtils.traceStack(e);
			return false;
		}

		//delete cecDrawer objs
		SfmUtils.trace("Removing IBM.EssCECDrawer objects");
		String se = "storageFacilityMTMS==\""+storageFacilityMtms+"\"";
		boolean rc = SfmRsrcUtil.deleteResource("IBM.EssCECDrawer", se);
		if (!rc) {
			SfmUtils.trace("Failed to remove IBM.EssCECDrawer");
			return false;
		}

		//delete IodrawerObj 
		SfmUtils.trace("Removing IBM.EssIODrawer objects");
		se = "storageFacilityMTMS==\""+storageFacilityMtms+"\"";
		rc = SfmRsrcUtil.deleteResource("IBM.EssIODrawer", se);
		if (!rc) {
			SfmUtils.trace("Failed to remove IBM.EssIODrawer");
			return false;	
		}

		//delete CecIoResource   objs
		SfmUtils.trace("Removing IBM.EssCECIOResource objects");
		se = "storageFacilityMTMS==\""+storageFacilityMtms+"\"";
		rc = SfmRsrcUtil.deleteResource("IBM.EssCECIOResource", se);
		if (!rc) {
			SfmUtils.trace("Failed to remove IBM.EssCECIOResource");
			return false;	
		}
		SfmUtils.trace("Done");

		return true;
	}

	/**
	 * Deletes the rack, PPS, RPC, fan sense and fan tray resources of the facility in that order.
	 * It returns false at the first failure, leaving the earlier deletions in place.
	 */
	public static boolean removeRackResources(String storageFacilityMtms) {

		StorageFacilityManager.getVersion();
		RMCResourceServiceDataBean dbSF;

		try {
			dbSF = StorageFacilityManager.findStorageFacility(storageFacilityMtms);
			if (dbSF == null) {
				SfmUtils.trace("failed to get SF dbean.");
				return false;
			}
		} catch (Exception e) {
			SfmUtils.traceStack(e);
			return false;
		}

		//delete Rack Data objs
		SfmUtils.trace("Removing IBM.EssRack objects");
		String se = "storageFacilityMTMS==\""+storageFacilityMtms+"\"";
		boolean rc = SfmRsrcUtil.deleteResource("IBM.EssRack", se);
		if (!rc) {
			SfmUtils.trace("Failed to remove IBM.EssRack");
			return false;	
		}
		
		SfmUtils.trace("Removing IBM.EssPPS objects");
		se = "storageFacilityMTMS==\""+storageFacilityMtms+"\"";
		rc = SfmRsrcUtil.deleteResource("IBM.EssPPS", se);
		if (!rc) {
			SfmUtils.trace("Failed to remove IBM.EssPPS");
			return false;
		}
		
		SfmUtils.trace("Removing IBM.EssRPC objects");
		se = "storageFacilityMTMS==\""+storageFacilityMtms+"\"";
		rc = SfmRsrcUtil.deleteResource("IBM.EssRPC", se);
		if (!rc) {
			SfmUtils.trace("Failed to remove IBM.EssRPC");
			return false;
		}
		
		SfmUtils.trace("Removing IBM.EssFanSense objects");
		se = "storageFacilityMTMS==\""+storageFacilityMtms+"\"";
		rc = SfmRsrcUtil.deleteResource("IBM.EssFanSense", se);
		if (!rc) {
			SfmUtils.trace("Failed to remove IBM.EssFanSense");
			return false;
		}
		
		SfmUtils.trace("Removing IBM.EssFanTray objects");
		se = "storageFacilityMTMS==\""+storageFacilityMtms+"\"";
		rc = SfmRsrcUtil.deleteResource("IBM.EssFanTray", se);
		if (!rc) {
			SfmUtils.trace("Failed to remove IBM.EssFanTray");
			return false;
		}
		
		SfmUtils.trace("Done");
		return true;
	}
	
	
	/**
	 * Same steps as createAllPartitions but for one server, passed on to
	 * StorageFacilityManager.createPartition. The standby check is skipped; only a return code of
	 * 1 counts as failure.
	 */
	protected static boolean createPartition(String storageFacility, String sys) {

		StorageFacilityManager.getVersion();
		RMCResourceServiceDataBean dbSF;
		try
		{
			dbSF = StorageFacilityManager.findStorageFacility(storageFacility);
			if (dbSF == null) {
				SfmUtils.trace("failed to get SF dbean.");
				return false;
			}	
		}	
		catch(Exception e ) { SfmUtils.traceStack(e); return false; }


		SfmUtils.trace("Reading config file");
		SfmPartitionConfig config = SfmUpdateMemory.readPartitionConfig(storageFacility);
		if (config == null) {
			SfmUtils.trace("No config file !");
			return false;
		}

		SfmUtils.trace("Getting Memory / Procs");
		SilentGUIProxy proxy = new SilentGUIProxy();
		config.totalMemory = StorageFacilityManager.getSFMemorySize(dbSF, proxy);
		config.totalProcs = StorageFacilityManager.getSFProcessors(dbSF, proxy);
		config.totalFirmMemory = 0;
		if (config.totalMemory == -1 || config.totalProcs == -1) {
			SfmUtils.trace("Failed to get processor/memory size");
			return false;
		}

		SfmUtils.trace("installed Procs/SF      = "+config.totalProcs);
		SfmUtils.trace("installed Sys Memory/SF = "+config.totalMemory);

		SfmUtils.trace("Calculating default configuration");
		boolean rc1 = SfmConfigUtils.calcDefaultConfiguration(config, StorageFacilityManager.getStorageFacilityModel(storageFacility));
		if (!rc1) {
			SfmUtils.trace("No applicable configuration found.");
			return false;
		}

		config.trace();

		int rc = StorageFacilityManager.createPartition(dbSF, config,sys);
		SfmUtils.saveLogFile("/var/esshmc/log/sfg.log");

		if (rc == 1) return false;

		return true;
	}
	

	/**
	 * For each server in turn, every LPAR must be not activated, and then that server's profile is
	 * initialized. Server 0 is therefore initialized before server 1 is checked, and a failed
	 * check on server 1 leaves server 0 initialized. Afterwards the partition resources are
	 * deleted and the old profile directories removed.
	 */
	protected static boolean removePartitionResourcesForDegrade(String storageFacility) {

		StorageFacilityManager.getVersion();
		SfmUtils.trace("removePartitionResourcesForDegrade entered ");

		int numLpars;
		String model = StorageFacilityManager.getStorageFacilityModel(storageFacility);
		if (model.equalsIgnoreCase("9A2")) {
			numLpars = 2;			
		} else {
			numLpars = 1;
		}

		RMCResourceServiceDataBean dbSF;
		int j,i;
		String sfSystemMtms[] = new String[2];
		String partState;
		try
		{
			dbSF = StorageFacilityManager.findStorageFacility(storageFacility);
			if (dbSF == null) {
				SfmUtils.trace("failed to get SF dbean.");
				return false;
			}

			for (i=0; i<2; ++i) {

				sfSystemMtms[i] = 
					SfmRsrcUtil.getStringTypeAttribute(
						dbSF, 
						"managedSystem"+i+"MTMS");
				SfmUtils.trace("sfSystemMtms["+i+"]="+sfSystemMtms[i]);

				for(j=1 ; j<=numLpars ; j++)
				{
			     	partState =	SfmHmcCommand.getESSPartitionState(sfSystemMtms[i], j);
				
					if (partState.toLowerCase().indexOf("not activated") == -1 )
					{
					SfmUtils.trace("LPAR-"+j+" in "+ sfSystemMtms[i] +" not in Not Activated state.");
					return false;
					}
				}
				if(!SfmHmcCommand.initializeLparProfile(sfSystemMtms[i]))  {
					SfmUtils.trace("initialize profile failed on "+sfSystemMtms[i]);
					return false;	
				}
			}
		}	
		catch(Exception e ) { SfmUtils.traceStack(e); return false; } 
		SfmUtils.trace("Removing IBM.EssStorageFacilityPartition objects");
		String se = "storageFacilityMTMS==\""+storageFacility+"\"";
		boolean rc = SfmRsrcUtil.deleteResource("IBM.EssStorageFacilityPartition", se);
		if (!rc) {
			SfmUtils.trace("Failed to remove IBM.EssStorageFacilityPartition");
			return false;	
		}
		
		// Its result is ignored; removeOldModelProfile returns true on every path.
		removeOldModelProfile(storageFacility); 
		return true;
	}

	/**
	 * Starts from the saved partition file, then overwrites the totals and partition[0] with
	 * values from props before creating the partition on one server. All of the work is inside the
	 * try block, so a missing or non-numeric property returns false instead of throwing.
	 */
	protected static boolean createDesiredPartition(String storageFacility,String sfs) {

		StorageFacilityManager.getVersion();
		RMCResourceServiceDataBean dbSF;
		try
		{
			dbSF = StorageFacilityManager.findStorageFacility(storageFacility);
			if (dbSF == null) {
				SfmUtils.trace("failed to get SF dbean.");
				return false;
			}

		SfmUtils.trace("Reading config file");
		SfmPartitionConfig config = SfmUpdateMemory.readPartitionConfig(storageFacility);
		if (config == null) {
			SfmUtils.trace("No config file !");
			return false;
		}

		SfmUtils.trace("Getting Memory / Procs");
		config.totalMemory = Integer.parseInt(props.getProperty("totalMemory").trim());
		config.totalProcs =  Integer.parseInt(props.getProperty("totalProcs").trim());
		config.totalFirmMemory = 0;
		
		// The -1 check here tests the values read from props, so a file value of -1 rejects the
		// request.
		if (config.totalMemory == -1 || config.totalProcs == -1) {
			SfmUtils.trace("Failed to get processor/memory size");
			return false;
		}
		SfmUtils.trace("installed Procs/SF      = "+config.totalProcs);
		SfmUtils.trace("installed Sys Memory/SF = "+config.totalMemory);
	
			SfmPartitionConfig.LPARConf partition = config.partition[0];
			partition.min_procs = Integer.parseInt(props.getProperty("min_procs").trim());						
			partition.desired_procs = Integer.parseInt(props.getProperty("desired_procs").trim());			
			partition.max_procs = Integer.parseInt(props.getProperty("max_procs").trim());
			partition.min_mem = Integer.parseInt(props.getProperty("min_mem").trim());
			partition.desired_mem = Integer.parseInt(props.getProperty("desired_mem").trim());
			partition.max_mem =  Integer.parseInt(props.getProperty("max_mem").trim()); 
			partition.min_cachemem = Integer.parseInt(props.getProperty("mm_reserve1_min_mem").trim());
			partition.desired_cachemem =  Integer.parseInt(props.getProperty("mm_reserve1_desired_mem").trim());
			partition.max_cachemem = Integer.parseInt(props.getProperty("mm_reserve1_max_mem").trim());
			
			partition.min_nvsmem = Integer.parseInt(props.getProperty("mm_reserve2_min_mem").trim());
			partition.desired_nvsmem = Integer.parseInt(props.getProperty("mm_reserve2_desired_mem").trim());
			partition.max_nvsmem = Integer.parseInt(props.getProperty("mm_reserve2_max_mem").trim());
		
		config.trace();

		int rc = StorageFacilityManager.createPartition(dbSF, config,sfs);
		SfmUtils.saveLogFile("/var/esshmc/log/sfg.log");

		if (rc == 1) return false;
		}	
		catch(Exception e ) { SfmUtils.traceStack(e); return false; }	
		return true;
	}

	/**
	 * Rewrites the IO slot list of every LPAR on one server, both in the HMC profile and in the
	 * ioSlots attribute of the partition resource. It returns 0 on success, 1 for a slot, profile
	 * or resource failure, 2 when the facility is missing, and 3 when a lookup throws. LPARs
	 * updated before a failure keep their new lists.
	 */
	protected static int updateIoSlotProfile(String sfgMtms, String sfsMtms) {
		int partitionNumber;

		StorageFacilityManager.getVersion();
		String model;
		int sfsNumber;
		try {
			RMCResourceServiceDataBean dbSF = StorageFacilityManager.findStorageFacility(sfgMtms);
			if (dbSF == null) {
				SfmUtils.trace("Failed to get SF dbean.");
				return 2;
			}

			model = StorageFacilityManager.getStorageFacilityModel(sfgMtms);
			sfsNumber = StorageFacilityManager.findStorageFacilityServerNumber(sfgMtms, sfsMtms);
		} catch (Exception e) {
			SfmUtils.traceStack(e);
			return 3;
		}

		int numLpars = 1;
		String lparName = null;
		if (model.equalsIgnoreCase("9A2")) {
			numLpars = 2;
		}
		for(partitionNumber=0 ; partitionNumber< numLpars ; partitionNumber++) {
			lparName = StorageFacilityManager.createLparName(sfgMtms, sfsNumber , partitionNumber+1);
			SfmUtils.trace( "lparName = " + lparName);	
			// partitionNumber is 0-based here while createLparName above receives partitionNumber
			// + 1.
			String ioSlotList[] = getIOSlotList(sfsMtms, sfsNumber, partitionNumber, numLpars, false);
			if (ioSlotList == null) {
				SfmUtils.trace("Failed to get ioSlots list for "+sfsMtms);
				return 1;
			}
			
			String ioslotsStr =null;
			// The first entry opens the value with a backslash-escaped quote and the last closes
			// it. For ["A", "B", "C"] this builds \"A,B,C\", where each \" is a backslash followed
			// by a quote.
			for (int i = 0; i < ioSlotList.length; i++) {
				if(i == 0) {
					ioslotsStr = "\\\"" + ioSlotList[i] +",";
				}
				else if ( ioSlotList.length == (i+1) )
					ioslotsStr = ioslotsStr + ioSlotList[i] + "\\\""; 
				else
					ioslotsStr = ioslotsStr + ioSlotList[i] +",";	
			}

			// Update the profile
			if (!SfmHmcCommand.updateIoSlotsProfile(sfsMtms, lparName, ioslotsStr)) {
				SfmUtils.trace("Failed to Update profile "+lparName);
				return 1;
			}
		
			RMCResourceServiceDataBean dbLpar = StorageFacilityManager.findSFPartitionResourceByLparName(lparName);
			if (dbLpar == null) {
				SfmUtils.trace("Failed to find SFP obj : "+lparName);
				return 1;
			}
			
			// Populate obj	
			CtString[] ctStringarray = new CtString[ioSlotList.length];

			for( int i =0; i < ioSlotList.length; i++) {
				// The resource gets the same slot strings as the profile, one CtString per entry,
				// in the same order.
				ctStringarray[i] = new CtString( ioSlotList[i] );
			}

			CtArray slots = new CtArray(19, ctStringarray);

			HashMap attrs = new HashMap();
			attrs.put("ioSlots",slots);

			if (SfmRsrcUtil.setAttributes(dbLpar, "IBM.EssStorageFacilityPartition", attrs) != 0) {
				SfmUtils.trace("Failed to update ioSlot object"+lparName);
				return 1;
			}		
			SfmUtils.trace("Updating ioSlot SFP object successfully on "+lparName);
		}

		return 0;
	}	
	
	/**
	 * Builds the slot strings for one partition, internal slots first and then external ones, each
	 * formatted as drcIndex/65535/0. With 4 internal and 12 external slots the result has 16
	 * entries, with the external ones at indexes 4 to 15. A missing SfmIOSlot, an external count
	 * that is not a multiple of 12, or an internal slot without a DRC index returns null.
	 */
	protected static String[] getIOSlotList(String sfgMtms, int sfsNo, int partNo, int numParts, boolean isb_Free) {
		String[] retVal;
		Collection extSlots=null;

		SfmUtils.trace("Entering  sfsNo="+sfsNo+",partNo="+partNo+",numParts="+numParts);

		SfmIOSlot slots = SfmIOSlot.getInstance(sfgMtms);
		if (slots == null) {
			SfmUtils.trace("Failed to get SfmIOSlot");
			return null;
		}

		// A single partition takes the external slots of both external buses; with two partitions,
		// each partition takes the bus given by busAssignment[partNo].
		if(numParts == 1){
			SfmUtils.trace("Assigning external slots on 1669 and 1676 to this partition");

			extSlots = StorageFacilityManager.findExternalSlotsBySF(sfgMtms, slots.EXT_BUS1_NUMBER);
			extSlots.addAll(StorageFacilityManager.findExternalSlotsBySF(sfgMtms, slots.EXT_BUS2_NUMBER));
		} else {
			SfmUtils.trace("Assigning external slots on "+slots.busAssignment[partNo]+" to this partition");
			extSlots = StorageFacilityManager.findExternalSlotsBySF(sfgMtms, slots.busAssignment[partNo]);
		}

		if (extSlots.size()%12 != 0) {
			SfmUtils.trace("Number of external slots is not integral multiply of 12");
			return null;
		}

		String inSlots[][] = null;

		// The internal table is chosen by partition count and isb_Free, and indexed by server
		// number and then partition number.
		if( numParts == 1)  {

			inSlots = SfmIOSlot.internalSlotsAssignment1[sfsNo][partNo];

		} else if (isb_Free) {

			inSlots = SfmIOSlot.internalSlotsAssignment2[sfsNo][partNo];

		} else {

			inSlots = SfmIOSlot.internalSlotsAssignment2np[sfsNo][partNo];
		}
		retVal = new String[inSlots.length + extSlots.size()];

		SfmUtils.trace("----------- IO SLOT LIST ----------");
		SfmUtils.trace("sfsNo="+sfsNo+",partNo="+partNo+",numParts="+numParts);

		for (int i=0; i<inSlots.length; ++i) {

			String drcIndex = StorageFacilityManager.findSlotDrcIndex(sfgMtms, slots.INT_BUS_NUMBER, inSlots[i]); 
			if (drcIndex == null) {
				SfmUtils.trace("Failed to find a slot on bus 1668");
				return null;
			}
			retVal[i] = new String(drcIndex+"/65535"+"/0");
			SfmUtils.trace("  "+drcIndex+"/65535"+"/0");
		}

		Iterator it = extSlots.iterator();
		int k=inSlots.length;
		RMCResourceServiceDataBean obj;

		// External slots follow in the collection's iteration order, starting right after the
		// internal entries.
		while (it.hasNext()) {
			obj = (RMCResourceServiceDataBean)(it.next());
			CtString drcIndex = (CtString)obj.getProperty("slotDrcIndex");
			SfmUtils.trace("  "+drcIndex.getData()+"/65535"+"/0");
			retVal[k] = new String(drcIndex.getData()+"/65535"+"/0");
			k = k + 1;
		}
		SfmUtils.trace("-----------------------------------");

		return retVal;
	}
	
	/**
	 * Runs one command named by args[0]. Each checked failure prints a message and exits 255;
	 * reaching the end prints a success message and exits 0. The commands that read sizes from a
	 * properties file load args[1] through loadProps before running. The all command prints a
	 * failure message but does not exit 255, so it still reaches the success message and exit code
	 * 0.
	 */
	public static void main(String[] args) {

		SfmUtils.trace("MMStarting  ");
		if (args.length < 1) {
			System.out.println("Wrong argument.");
			System.exit(255);
		}

		if (args[0].equalsIgnoreCase("updateTable")) {
			if (args.length < 2) {
				System.out.println("Not enough input arguments.");
				System.exit(255);
			}
			// Single-argument form: updates both servers of the facility from the default table,
			// with the deconfigured-memory check.
			if (!updateMemoryBasedonCurrentTable(args[1])) {
				System.out.println("Run SfmUpdateMemory operation failed on "+args[1]+" . ");
				System.exit(255);
			}

		} else if (args[0].equalsIgnoreCase("inputSFMemory")) {
				if (args.length < 3) {
					System.out.println("Not enough input argument.");
					System.exit(255);
				}
				SfmUpdateMemory.loadProps(args[1]);
				
				// args[1] is the properties file and args[2] the facility MTMS; both servers and
				// all their LPARs get the same values from the file.
				if (!updateMemoryBasedonInputFile(args[2])) {
					System.out.println("Run updateMemoryOnLparBasedonInputFile failed on "+args[2]+" . ");
					System.exit(255);
				}
				
		} else if (args[0].equalsIgnoreCase("inputLparMemory")) {
			if (args.length < 4) {
				System.out.println("Not enough input argument.");
				System.exit(255);
			}
			SfmUpdateMemory.loadProps(args[1]);
			
			// args[2] is the server MTMS and args[3] the LPAR name.
			if (!updateMemoryBasedonInputFile(args[2], args[3])) {
				System.out.println("Run updateMemoryOnLparBasedonInputFile failed on "+args[2]+" "+args[3]+" . ");
				System.exit(255);
			}	
			
		} else if (args[0].equalsIgnoreCase("showActiveMemoryAllocated")) {
			if (args.length < 3) {
				System.out.println("Not enough input arguments.");
				System.exit(255);
			}
			if (!showActiveMemoryAllocatedOnLpar(args[1], args[2])) {
				System.out.println("Run showActiveMemoryAllocatedOnLpar operation failed on "+args[1]+" "+args[2]+" . ");
				System.exit(255);
			}	
		} else if (args[0].equalsIgnoreCase("isMemoryUpdatedOnLpar")) {
			if (args.length < 3) {
				System.out.println("Not enough input arguments.");
				System.exit(255);
			}
			// A false result is reported as a profile mismatch, although lookup failures also
			// return false.
			if (!isMemoryUpdatedOnLpar(args[1], args[2])) {
				System.out.println("Profile is not matched" +
						" with Active memory.  Need shutdown and activate Lpar on "+args[1]+" "+args[2]+" . ");
				System.exit(255);
			}	

		} else if (args[0].equalsIgnoreCase("removeAllPartitions")) {
			if (args.length < 2) {
				System.out.println("Not enough input arguments.");
				System.exit(255);
			}
			if (!removeAllPartitions(args[1])) {
				System.out.println("Failed to remove all partitions");
				System.exit(255);
			}	
		} else if (args[0].equalsIgnoreCase("createAllPartitions")) {
			if (args.length < 2) {
				System.out.println("Not enough input arguments.");
				System.exit(255);
			}
			if (!createAllPartitions(args[1])) {
				System.out.println("Failed to create all partitions");
				System.exit(255);
			}	
		} else if (args[0].equalsIgnoreCase("createIOandPar")) {
			if (args.length < 3) {
				System.out.println("Not enough input arguments.");
				System.exit(255);
			}
			if (!createIOResourceandPartition(args[1],args[2])) {
				System.out.println("Failed to create IO resources and/or partition");
				System.exit(255);
			}
		} else if (args[0].equalsIgnoreCase("createPar")) {
			if (args.length < 3) {
				System.out.println("Not enough input arguments.");
				System.exit(255);
			}
			if (!createPartition(args[1],args[2])) {
				System.out.println("Failed to create partition");
				System.exit(255);
			}
		} else if (args[0].equalsIgnoreCase("crtHmcGlobal")) {
			if (args.length < 2) {
				System.out.println("Not enough input arguments.");
				System.exit(255);
			}
			if (!StorageFacilityManager.createEssHMCGlobalDataResource(args[1])) {
				System.out.println("Failed to create HMCGlobalData");
				System.exit(255);
			}
		} else if (args[0].equalsIgnoreCase("rmParForDegrade")) {
			if (args.length < 2) {
				System.out.println("Not enough input arguments.");
				System.exit(255);
			}
			if (!removePartitionResourcesForDegrade(args[1])) {
				System.out.println("Failed to remove partition for degrade resource");
				System.exit(255);
			}
		} else if (args[0].equalsIgnoreCase("removeOldModel")) {
			if (args.length < 2) {
				System.out.println("Not enough input arguments.");
				System.exit(255);
			}
			if (!removeOldModelResources(args[1])) {
				System.out.println("Failed to remove old model");
				System.exit(255);
			}    	
		} else if (args[0].equalsIgnoreCase("createNewModel")) {
			if (args.length < 2) {
				System.out.println("Not enough input arguments.");
				System.exit(255);
			}
			if (!createNewModelResources(args[1])) {
				System.out.println("Failed to create new model");
				System.exit(255);
			}
		} else if (args[0].equalsIgnoreCase("inputRackConfig")) {
			if (args.length < 2) {
				System.out.println("Not enough input arguments.");
				System.exit(255);
			}
			// The rack and partition input commands build their own FakeGUIProxy, since no panel
			// proxy is passed in from the command line.
			if (!inputRackConfigAndSave(args[1], new FakeGUIProxy())) {
				System.out.println("Failed to input Rack Config");
				System.exit(255);
			}
		} else if (args[0].equalsIgnoreCase("inputPartitionConfig"))  {
			if (args.length < 2) {
				System.out.println("Not enough input arguments.");
				System.exit(255);
			}
			if (!inputPartitionConfigAndSave(args[1], new FakeGUIProxy())) {
				System.out.println("Failed to input Partition Config");
				System.exit(255);
			}
		} else if (args[0].equalsIgnoreCase("readRackConfig"))  {
			if (args.length < 2) {
				System.out.println("Not enough input arguments.");
				System.exit(255);
			}
			String featureCodes = readRackConfig(args[1]);
			if (featureCodes == null) {
				System.out.println("Failed to read Rack Config");
				System.exit(255);
			}
			System.out.println("featureCodes=\""+featureCodes+"\"");
		} else if (args[0].equalsIgnoreCase("createRackRes"))  {
			if (args.length < 2) {
				System.out.println("Not enough input arguments.");
				System.exit(255);
			}
			String featureCodes = readRackConfig(args[1]);
			if (featureCodes == null) {
				System.out.println("Failed to read Rack Config");
				System.exit(255);
			}
			// A nonzero return from discoverRacksFromRM is treated as failure; the feature-code
			// string read from the rack file is passed in unchanged.
			if (StorageFacilityManager.discoverRacksFromRM(args[1], featureCodes) != 0) {
				System.out.println("Failed to create Rack resources");
				System.exit(255);
			}
		} else if (args[0].equalsIgnoreCase("removeIORes"))  {
			if (args.length < 2) {
				System.out.println("Not enough input arguments.");
				System.exit(255);
			}
			if (!removeIOResources(args[1])) {
				System.out.println("Failed to remove IO resources");
				System.exit(255);
			}
		} else if (args[0].equalsIgnoreCase("removeRack"))  {
			if (args.length < 2) {
				System.out.println("Not enough input arguments.");
				System.exit(255);
			}
			if (!removeRackResources(args[1])) {
				System.out.println("Failed to remove Rack resources");
				System.exit(255);
			}
		
		}
		else if (args[0].equalsIgnoreCase("getVersion"))  {
			System.out.println(StorageFacilityManager.getVersion());

		}
		else if (args[0].equalsIgnoreCase("crtDesPart")) {
			if (args.length< 4) {
				System.out.println("Not enough input argument.");
				System.exit(255);
			}
			// args[1] is the properties file, args[2] the facility MTMS and args[3] the server
			// that receives the partition.
			SfmUpdateMemory.loadProps(args[1]);
			if (!createDesiredPartition(args[2], args[3])) {
				System.out.println("Run updateMemoryOnLparBasedonInputFile failed on "+args[2]+" "+args[3]+" . ");
				System.exit(255);
			}	
		}
		else if (args[0].equalsIgnoreCase("updSlotProf")) {
			if (args.length < 3) {
				System.out.println("Not enough input arguments.");
				System.exit(255);
			}
			if (updateIoSlotProfile(args[1],args[2]) != 0 ) {
				System.out.println("Run command operation failed.");
				System.exit(255);
			}	
		}

		else if (args[0].equalsIgnoreCase("all")) {
			if (!updateAllSFMemoryBasedonCurrentTable()) {
				System.out.println("Run SfmUpdateMemory operation failed.");
			}
		} else if (args[0].equalsIgnoreCase("removeOldModelProfile")) {
			if (args.length < 2) {
				System.out.println("Not enough input arguments.");
				System.exit(255);
			}
			// The result is not checked, since removeOldModelProfile returns true on every path.
			removeOldModelProfile(args[1]);
		} else {
			System.out.println("Invalid command "+args[0]+" . ");
			System.exit(255);
		}

		System.out.println("Run command operation successfully.");
		System.exit(0);
	}
}

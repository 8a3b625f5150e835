/*
 * Runs storage facility genesis from the command line for the one facility named by its single
 * argument. performGenesis first requires two per-facility files under /opt/esshmc/data/config,
 * then harvests facilities, looks up the named one and runs startGenesisOne with a FakeGUIProxy.
 * main turns the boolean result into exit status 0 or 255.
 */
package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;

import java.io.File;

public class SfmMfgGenesis {

	public static boolean performGenesis(String sfName) {
		// The config check, harvest and lookup failures each save the trace log to sfg.log before
		// returning false.
		if (!checkConfigFiles(sfName)) {
			SfmUtils.saveLogFile("/var/esshmc/log/sfg.log");
			return false;
		}
		
		StorageFacilityManager sffManager = new StorageFacilityManager();
		try {
			sffManager.harvestStorageFacility();
		} catch (Exception e) {
			SfmUtils.trace("Failed on harvestStorageFacility");
			SfmUtils.traceStack(e);
			SfmUtils.saveLogFile("/var/esshmc/log/sfg.log");
			return false;
		}
		RMCResourceServiceDataBean sfResource = StorageFacilityManager.findStorageFacility(sfName);
		if (sfResource == null) {
			SfmUtils.trace("Cannot find Storage Facility : " + sfName);
			SfmUtils.saveLogFile("/var/esshmc/log/sfg.log");
			return false;
		}      
		int genesisRV = 1;
		try {
			genesisRV = sffManager.startGenesisOne(sfResource, new FakeGUIProxy());
		} catch (Exception e) {
			SfmUtils.traceStack(e);
			return false;
		}
		
		// a return code of 1 means the genesis failed
		if (genesisRV == 1)
			return false;
		else
			return true;
	}
	
	protected static boolean checkConfigFiles(String sfName) {
		try {
			// The facility name follows a dot, so name X needs both configFile.X and
			// partitionFile.X; either one missing returns false.
			File conf = new File("/opt/esshmc/data/config/configFile."+sfName);
			if (!conf.exists()) {
				System.out.println("Cannot find " + conf.getAbsolutePath());
				return false;
			}
			conf = new File("/opt/esshmc/data/config/partitionFile."+sfName);
			if (!conf.exists()) {
				System.out.println("Cannot find " + conf.getAbsolutePath());
				return false;
			}
		} catch (Exception e) {
			System.out.println("Failed to find config files " + e.getMessage());
			return false;
		}
			   
		return true;
	}
	
	public static void main(String[] args) {
		
		// System.exit ends the run here, so args[0] is read only when exactly one argument was
		// given.
		if ( args.length != 1) {
			System.out.println("Pls specify Storage Facility MTMS");
			System.exit(255);
		}

		if ( !SfmMfgGenesis.performGenesis(args[0]) ) {
			System.out.println("SF Genesis Failed.");
			System.exit(255);
		} else {
			System.out.println("SF Genesis Successed.");
		}
		System.exit(0);
	}
}

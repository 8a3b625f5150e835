package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.sfw.cda.lib.CdaReleaseBundle;
import com.ibm.esshmc.sfw.cda.req.CdaFakeGUIProxy;
import com.ibm.esshmc.sfw.cda.sfm.CdaAutoUpdateableElementSelection;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateGroup;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.StateTransitionSupport;
import com.ibm.hwmca.xfw.service.SD;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

/**
 * Standalone entry point that sets up an update bundle and runs the element-selection rule script
 * on the first update group's packages, without running the full update state machine.
 */
public class UpdatePkgCmd extends CmdLine {
	/**
	 * Traces masks
	 */
	private final static String TRACE_MASKT = "ECDACLPT";
	private final static String TRACE_MASKF = "ECDACLPF";
	private final static String TRACE_MASKD = "ECDACLPD";
    
    /**
     * Command line name
     */
    protected static String commandLineName = "UpdatePkgCmd";

	/**
	 * Classname
	 */
	public final static String CN = "UpdatePkgCmd";
	
	/**
	 * Command line operands
	 */

	protected static String[] sfMtms		        = {"-SF", "<Storage Facility MTMS>"};
	protected static String[] sfiMtms	            = {"-SFI", "<Storage Facility MTMS>"};
	protected static String[] releaseBundleFile     = {"-bundle", "<release bundle file name>"};
	protected static String[] releaseBundleVersion  = {"-bundleVersion", "<release bundle version>"};
	protected static String[] updateCCL             = {"-nonconcurrent", ""};

	protected static String[] aixPackage = {"-" + CdaSD.CDA_UPDATE_PACKAGE_AIX, ""};
	protected static String[] aixPackagePtf = {"-" + CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF, ""};
	protected static String[] daPackage = {"-" + CdaSD.CDA_UPDATE_PACKAGE_DA, ""};
	protected static String[] ddmPackage = {"-" + CdaSD.CDA_UPDATE_PACKAGE_DDM, ""};
	protected static String[] haPackage = {"-" + CdaSD.CDA_UPDATE_PACKAGE_HA, ""};
	protected static String[] hmcPackage = {"-" + CdaSD.CDA_UPDATE_PACKAGE_HMC, ""};
	protected static String[] nvcPackage = {"-" + CdaSD.CDA_UPDATE_PACKAGE_NVC, ""};
	protected static String[] powerPackage = {"-" + CdaSD.CDA_UPDATE_PACKAGE_POWER, ""};
	protected static String[] sePackage = {"-" + CdaSD.CDA_UPDATE_PACKAGE_SE, ""};
	protected static String[] sfiPackage = {"-" + CdaSD.CDA_UPDATE_PACKAGE_SFI, ""};
	protected static String[] sqPackage = {"-" + CdaSD.CDA_UPDATE_PACKAGE_SQ, ""};

	/**
	 * Constructor for the update pkg command line parsing.
	 * @param commandName    String command name
	 * @param operands       String[] all possible operands
	 * @param operandsText   String[] texts for all possible operands
	 * @param requiredArgs   String[] list of the required arguments
	 * @param optionalArgs   String[] list of the optional arguments
	 */
	public UpdatePkgCmd(String commandName, String[] operands, String[] operandsText, String[] requiredArgs, String[] optionalArgs) {
		super(commandName, operands, operandsText, requiredArgs, optionalArgs);
		final String METHOD_NAME = "UpdatePkgCmd";
		CdaTrace.inout(TRACE_MASKT, CN, METHOD_NAME, "");		
	}

	/**
 	 * Main entry into UpdatePkgCmd
 	 * 
 	 * @param args
 	 */
	public static void main(String[] args) {
		final String METHOD_NAME = "main";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");

		/*
		 * Load up all of the operands. Notice that the order of the operands in this 
		 * array is then propagated out to the remaining arrays.
		 */
		String[] cmdOperands = {
				sfMtms[0], sfiMtms[0], releaseBundleFile[0], releaseBundleVersion[0], updateCCL[0],
				aixPackage[0], aixPackagePtf[0], daPackage[0], ddmPackage[0], haPackage[0],
				hmcPackage[0], nvcPackage[0], powerPackage[0], sePackage[0], sfiPackage[0], sqPackage[0]
		};
		/*
		 * Load up all of the operands text. Notice that the order of the operands text in this
		 * array must match the order of the operands array.
		 */
		String[] opText = { 
				sfMtms[1], sfiMtms[1], releaseBundleFile[1], releaseBundleVersion[1], updateCCL[1],
				aixPackage[1], aixPackagePtf[1], daPackage[1], ddmPackage[1], haPackage[1],
				hmcPackage[1], nvcPackage[1], powerPackage[1], sePackage[1], sfiPackage[1], sqPackage[1]		
		};
		/*
		 * Load up the list of required arguments. Notice that the list of required 
		 * arguments is a subset of the operands array.
		 */
		String[] reqArgs = {sfMtms[0], sfiMtms[0], releaseBundleFile[0], releaseBundleVersion[0]};

		/*
		 * Load up the list of optional arguments. Notice that the list of optional 
		 * arguments is a subset of the operands array.
		 */
		String[] optArgs = {
				updateCCL[0], aixPackage[0], aixPackagePtf[0], daPackage[0], ddmPackage[0], haPackage[0],
				hmcPackage[0], nvcPackage[0], powerPackage[0], sePackage[0], sfiPackage[0], sqPackage[0]
		};

		// Package flags that must not be given together. The SFI package is missing here on
		// purpose because it is swapped in for a second check.
		String[] checkUniqueness = {
				aixPackage[0], aixPackagePtf[0], daPackage[0], ddmPackage[0], haPackage[0],
				hmcPackage[0], nvcPackage[0], powerPackage[0], sePackage[0], sqPackage[0]
		};

		UpdatePkgCmd cmdLine = new UpdatePkgCmd(commandLineName, cmdOperands, opText, reqArgs, optArgs);

		try {
			/*
			 * Parse the arguments.  The resulting map of valid arguments
			 * is maintained in the super class.
			 */
			cmdLine.parseArguments(args);

			/*
			 * Check to make sure the same "task" is not defined twice.
			 * The second check uses the SFI package in place of the first entry.
			 */
			cmdLine.checkFlagArgUniqueness(checkUniqueness);
			
			// The second pass swaps the AIX entry for the SFI package, so the SFI package is
			// checked against every other package except AIX. The AIX and SFI flags are never
			// compared with each other, so giving both passes both checks.
			checkUniqueness[0] = sfiPackage[0];
			cmdLine.checkFlagArgUniqueness(checkUniqueness);

		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "", e);
			e.printStackTrace();
			cmdLine.printHelpMessage();
			System.exit(1);
		}

		try {

			/*
			 * For this update package operation, the first thing to do is to fake an update request. 
			 * This is needed because the update bundle is used for running the state machine scripts.
			 */				
			CdaFakeGUIProxy proxy = new CdaFakeGUIProxy();	
			// To access FakeRequestManager, which is contained in cmdLine, add "cmdLine" before "."
			FakeRequestManager rm = cmdLine.new FakeRequestManager((String)cmdLine.argumentsMap.get(UpdateSfiCmd.sfMtms[0]), proxy);

			/*
			 * Create a new update bundle.
			 */
			CdaReleaseBundle releaseBundle = new CdaReleaseBundle(
													(String)cmdLine.argumentsMap.get(releaseBundleFile[0]),
													(String)cmdLine.argumentsMap.get(releaseBundleVersion[0]));
			CdaUpdateBundle updateBundle = new CdaUpdateBundle(releaseBundle, rm);	
			updateBundle.setUpdateStartedStandalone(true);
			updateBundle.setSfiId((String)cmdLine.argumentsMap.get(sfiMtms[0]));
			// The lock key is a fixed literal, so every standalone run of this command presents
			// the same key.
			updateBundle.setLockKey("1234567890");

			/*
			 * Set the update mode.
			 */
			updateBundle.setSelectedUpdateIsCCL(((Boolean)cmdLine.argumentsMap.get(updateCCL[0])).booleanValue() ? false : true);
						
			/*
			 * Set the package list.
			 */
			String[] packages = updateBundle.getPackageList();
			boolean[] selectedPackages = new boolean[packages.length];
			for (int i = 0; i < packages.length;++i) {
				// The bundle's package names are looked up with a "-" prefix, so each name must
				// match one of the package operands declared above. A name with no operand returns
				// null and fails the unboxing with an exception, which ends the run with exit code
				// 2.
				selectedPackages[i] = ((Boolean)cmdLine.argumentsMap.get("-" + packages[i])).booleanValue();
			}
			// Unlike UpdateSfiCmd, this uses the two-argument form with true.
			updateBundle.setPackageList(selectedPackages, true);
			
			/*
			 * Pictorial of the update package
			 *	updateBundle 	<-->	releaseBundle, 
			 *	updateGroup1  	<-->	updatePackageTeam
			 *	updatePackage 	<-->	updatePackageSpec
			 */	
			
			/*
			 * Except updateBundle, all other objects in the update package
			 * requires the Update Group to generate
			 */
			LinkedList groupList = updateBundle.getGroupList();
			Map userData = new HashMap();
			// Only the first update group and, below, its first package are used. getFirst throws
			// if either list is empty, which ends the run with exit code 2.
			CdaUpdateGroup cdaUpdateGroup = (CdaUpdateGroup)groupList.getFirst();
			userData.put("CDA_UPDATE_GROUP", cdaUpdateGroup);
	    	/*
	    	 * Required by the rule scripts:
	    	 * updateGroup | updatePackageTeam | updatePackageSpec| updatePackage
	    	 */
			LinkedList packageList = cdaUpdateGroup.getUpdatePackageList();
			userData.put("UPDATE_PACKAGE_TEAM", cdaUpdateGroup.getPackageTeam());
			CdaUpdatePackage cdaUpdatePackage = (CdaUpdatePackage)packageList.getFirst();				
			/*
			 * Get the name of the rule script to run by combining cdaUpdatePackage and console path.
			 */
			String consolePath = System.getProperty("CONSOLE_PATH");
			// If the CONSOLE_PATH property is not set, the path begins with the text "null".
			String fileName = consolePath + "/" + cdaUpdatePackage.resolvePackageRuleFile();
			Context context = StateTransitionSupport.parseRules(new File(fileName), null);
			// The context holds the userData map itself, so the service data, context and package
			// entries added after this line are still seen by the rules.
			context.setUserData(userData);		

			/*
			 * Add the service data and the context to userData.
			 */
			CdaSD serviceData = new CdaSD();
			userData.put(SD.KEY_SERVICE_DATA, serviceData);
			userData.put("STS_CONTEXT", context);

    		/*
	    	 * Make sure the element selection property is preset before beginning the package identification loop.
	    	 */
	    	CdaAutoUpdateableElementSelection elementSelection = new CdaAutoUpdateableElementSelection();
			
	    	/*
		     * For non-CCL (nonconcurrent) update, perform one package at a time.
		     */   		
		    if (!cdaUpdateGroup.isSelectedUpdateCCL()) {
		    	// One list is reused for every package: it is cleared and refilled before each
		    	// fire, so the rules see exactly one package per call. Any state they keep from
		    	// the list changes on the next pass.
		    	LinkedList parallelPackage = new LinkedList();
		    	ListIterator iter = packageList.listIterator(0);
		    	while(iter.hasNext()) {
		    		parallelPackage.clear();
		    		parallelPackage.add(iter.next());
		    		userData.put("CDA_UPDATE_PACKAGE", parallelPackage);
		    		elementSelection.fire(context);
		    	}
		    } else {
		    	/*
		    	 * For concurrent update, do all packages at once
		    	 */
		    	userData.put("CDA_UPDATE_PACKAGE", packageList);	
		    	// In concurrent mode the group's own package list is passed directly, so all
		    	// packages are handled in a single fire.
		    	elementSelection.fire(context);
		    }

		    System.out.println("Done!");

		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "", e);
			e.printStackTrace();
			/*
			 * We know that the command line was good, but something bad happened.
			 * Print some information and exit with an error return code.
			 */
			System.exit(2);
		}

		CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
		// Exit codes: 0 for success, 1 for a bad command line (help is printed), 2 for a failure
		// during the update.
		System.exit(0);
	}

}

package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.sfw.cda.lib.CdaReleaseBundle;
import com.ibm.esshmc.sfw.cda.req.CdaFakeGUIProxy;
import com.ibm.esshmc.sfw.cda.sfm.CdaFrameworkLauncher;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;

/**
 * Standalone entry point that runs a distribute or activate phase of the update for one storage
 * facility image through the full framework state machine.
 */
public class UpdateSfiCmd extends CmdLine {
	/**
	 * Traces masks
	 */
	private static final String TRACE_MASKT = "ECDACLST";
	private static final String TRACE_MASKF = "ECDACLSF";
	private static final String TRACE_MASKD = "ECDACLSD";
	
	/**
	 * Command line name
	 */
	protected static String commandLineName = "UpdateSfiCmd";

	public final static String CN = "UpdateSfiCmd";
	
	/**
	 * Command line operands
	 */
	
	protected static String[] sfMtms = {"-SF", "<Storage Facility MTMS>"};
	protected static String[] sfiMtms = {"-SFI", "<Storage Facility Image MTMS>"};    
	protected static String[] releaseBundleFile = {"-bundle", "<release bundle file name>"};
	protected static String[] releaseBundleVersion = {"-bundleVersion", "<release bundle version>"};
	protected static String[] updateCCL = {"-nonconcurrent", ""};
	protected static String[] activateCode = {"-activate", ""};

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
	 * Constructor for the update sfi command line parsing.
	 * @param commandName    String command name
	 * @param operands       String[] all possible operands
	 * @param operandsText   String[] texts for all possible operands
	 * @param requiredArgs   String[] list of the required arguments
	 * @param optionalArgs   String[] list of the optional arguments
	 */
	public UpdateSfiCmd(String commandName, String[] operands, String[] operandsText, String[] requiredArgs, String[] optionalArgs) {
		super(commandName, operands, operandsText, requiredArgs, optionalArgs);
		final String METHOD_NAME = "UpdateSfiCmd";
		CdaTrace.inout(TRACE_MASKT, CN, METHOD_NAME, "");
	}

	/**
 	 * Main entry into UpdateSfiCmd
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
				sfMtms[0], sfiMtms[0], releaseBundleFile[0], releaseBundleVersion[0], updateCCL[0], activateCode[0],
				aixPackage[0], aixPackagePtf[0], daPackage[0], ddmPackage[0], haPackage[0],
				hmcPackage[0], nvcPackage[0], powerPackage[0], sePackage[0], sfiPackage[0], sqPackage[0]
		};
		/*
		 * Load up all of the operands text. Notice that the order of the operands text in this
		 * array must match the order of the operands array.
		 */
		String[] opText = { 
				sfMtms[1], sfiMtms[1], releaseBundleFile[1], releaseBundleVersion[1], updateCCL[1], activateCode[1],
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
				updateCCL[0], activateCode[0], aixPackage[0], aixPackagePtf[0], daPackage[0], ddmPackage[0], haPackage[0],
				hmcPackage[0], nvcPackage[0], powerPackage[0], sePackage[0], sfiPackage[0], sqPackage[0]
		};

		UpdateSfiCmd cmdLine = new UpdateSfiCmd(commandLineName, cmdOperands, opText, reqArgs, optArgs);

		// Unlike UpdatePkgCmd, package flags are not checked for uniqueness here, so any
		// combination of packages is accepted.
		try {
			/*
			 * Parse the arguments.  The resulting map of valid arguments
			 * is maintained in the super class.
			 */
			cmdLine.parseArguments(args);

		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "", e);
			e.printStackTrace();
			cmdLine.printHelpMessage();
			System.exit(1);
		}

		try {
			/*
			 * At this point, we know that the parameters are good.
			 * 
			 * Create a new update bundle.
			 */

			CdaReleaseBundle releaseBundle = new CdaReleaseBundle(
					(String)cmdLine.argumentsMap.get(releaseBundleFile[0]),
					(String)cmdLine.argumentsMap.get(releaseBundleVersion[0]));
			
			/*
			 * Fake the update request.
			 */
			CdaFakeGUIProxy proxy = new CdaFakeGUIProxy();	
			// To access FakeRequestManager, which is contained in cmdLine, add "cmdLine" before "."
			FakeRequestManager rm = cmdLine.new FakeRequestManager((String)cmdLine.argumentsMap.get(UpdateSfiCmd.sfMtms[0]), proxy);	

			CdaUpdateBundle updateBundle = new CdaUpdateBundle(releaseBundle, rm);	
			updateBundle.setUpdateStartedStandalone(true);
			updateBundle.setSfiId((String)cmdLine.argumentsMap.get(sfiMtms[0]));
			// A fixed lock key is used for every standalone run.
			updateBundle.setLockKey("1234567890");

			/*
			 * Set the update mode.
			 */
			updateBundle.setSelectedUpdateIsCCL(((Boolean)cmdLine.argumentsMap.get(updateCCL[0])).booleanValue() ? false : true);
			
			// Without -activate the bundle only distributes the code, and with it the bundle only
			// activates it, so a full update needs two runs.
			if (((Boolean)cmdLine.argumentsMap.get(activateCode[0])).booleanValue() == false){
				updateBundle.setCdaMode(CdaSD.CDA_PHASE_DISTRIBUTE_ONLY);
				CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME, "CDA set to distribute mode.");
			} else {
				updateBundle.setCdaMode(CdaSD.CDA_PHASE_ACTIVATE_ONLY);
				CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME, "CDA set to activate mode.");
				}
			
			/*
			 * Set the package list.
			 */
			String[] packages = updateBundle.getPackageList();
			// Writes the bundle's package names to standard output, and then the matching
			// selection flags, in the same order.
			for (int i = 0; i < packages.length;++i) {
				System.out.println(packages[i]);
			}
			boolean[] selectedPackages = new boolean[packages.length];
			for (int i = 0; i < packages.length;++i) {
				// Each package name from the bundle must have a matching "-"-prefixed flag
				// operand. If one has no entry, unboxing the missing value throws and the command
				// exits with code 2.
				selectedPackages[i] = ((Boolean)cmdLine.argumentsMap.get("-" + packages[i])).booleanValue();
				System.out.println(String.valueOf(selectedPackages[i]));
			}
			// Uses the one-argument form, not the (selection, true) form that UpdatePkgCmd calls.
			updateBundle.setPackageList(selectedPackages);


			CdaFrameworkLauncher stateMachine = new CdaFrameworkLauncher(updateBundle);
			stateMachine.run();

			System.out.println("Done!");
			

		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "", e);
			e.printStackTrace();

			// Parsing already succeeded, so code 2 marks a failure during the update itself,
			// separate from code 1 for a bad command line.
			System.exit(2);
		}

		CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
		System.exit(0);
	}

}

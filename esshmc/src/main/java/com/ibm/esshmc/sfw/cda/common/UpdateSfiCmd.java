package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.sfw.cda.lib.CdaHmcImageLibrary;
import com.ibm.esshmc.sfw.cda.lib.CdaReleaseBundle;
import com.ibm.esshmc.sfw.cda.req.CdaFakeGUIProxy;
import com.ibm.esshmc.sfw.cda.req.CdaRequest;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.esshmc.sfw.cda.sfm.CdaFrameworkLauncher;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;

/**
 * The UpdateSfiCmd is a command line version of the CDA. When it is run, it updates the given SFI.
 */
public class UpdateSfiCmd extends CmdLine
{
	// trace definitions
	private static final String TRACE_MASKT = "ECDACLST";
	@SuppressWarnings("unused")
	private static final String TRACE_MASKF = "ECDACLSF";
	private static final String TRACE_MASKD = "ECDACLSD"; 
	
	// command line options
	protected static String commandLineName = "UpdateSfiCmd";
	public static final String CN = "UpdateSfiCmd";
	
	// global options
	protected static String[] sfMtms                   = {"-SF", "<Storage Facility MTMS>"};
	protected static String[] sfiMtms                  = {"-SFI", "<Storage Facility Image MTMS>"};
	
	// command line options
	protected static String[] releaseBundleFile        = {"-bundle", "<release bundle file name>"};
	protected static String[] releaseBundleVersion     = {"-bundleVersion", "<release bundle version>"};
	protected static String[] updateCCL                = {"-nonconcurrent", ""};
	protected static String[] activateCode             = {"-activate", ""};
	protected static String[] force                    = {"-force", ""};
	protected static String[] interactive              = {"-interactive", ""};

	// command line options related to specific packages
	protected static String[] aixPackage               = {"-"+CdaSD.CDA_UPDATE_PACKAGE_AIX, ""};
	protected static String[] aixPackagePtf            = {"-"+CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF, ""};
	protected static String[] aixPackageEfix           = {"-"+CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX, ""};
	protected static String[] daPackage                = {"-"+CdaSD.CDA_UPDATE_PACKAGE_DA, ""};
	protected static String[] ddmPackage               = {"-"+CdaSD.CDA_UPDATE_PACKAGE_DDM, ""};
	protected static String[] haPackage                = {"-"+CdaSD.CDA_UPDATE_PACKAGE_HA, ""};
	protected static String[] hmcPackage               = {"-"+CdaSD.CDA_UPDATE_PACKAGE_HMC, ""};
	protected static String[] nvcPackage               = {"-"+CdaSD.CDA_UPDATE_PACKAGE_NVC, ""};
	protected static String[] powerPackage             = {"-"+CdaSD.CDA_UPDATE_PACKAGE_POWER, ""};
	protected static String[] sePackage                = {"-"+CdaSD.CDA_UPDATE_PACKAGE_SE, ""};
	protected static String[] sfiPackage               = {"-"+CdaSD.CDA_UPDATE_PACKAGE_SFI, ""};
	protected static String[] sqPackage                = {"-"+CdaSD.CDA_UPDATE_PACKAGE_SQ, ""};

	
	/**
	 * Constructor 
	 * @param commandName - command line will look like: 
	 *                       java <class name> <commandName> <options> 
	 *                       example: java manage RunCda -boolean -string stringOptionValue -file someFile   
	 * @param optionNames - an array of all possible options
	 * @param optionDescriptions - descriptions for your options, this has to go in the SAME ORDER as the option array, 
	 * 								i.e. option names should match option descriptions
	 * @param requiredNames - an array of all the required options
	 * @param noValueNames - an array of the options that have no parameters (i.e. boolean options)
	 */
	public UpdateSfiCmd(String commandName, String[] optionNames,
			String[] optionDescriptions, String[] requiredNames,
			String[] noValueNames)
	{
		super(commandName, optionNames, optionDescriptions, requiredNames, noValueNames);
		CdaTrace.inout(TRACE_MASKT, CN, "UpdateSfiCmd", "");
	}

	
	/**
	 * This main method runs this set of options through the CDA.
	 * 
	 * @param args - command line arguments
	 */
	public static void main(String[] args)
	{
		// Only used for the begin trace entry. Each argument is prefixed with a space, so a
		// non-empty line starts with one.
		String argLine = "";
		String methodName = "main";
		
		// construct arg line
		for (int i = 0; i < args.length; i++)
		{
			argLine = argLine + " " +  args[i];
		}
		
		CdaTrace.begin(TRACE_MASKT, CN, methodName, argLine);
		
		// initialize all the static options
		String[] optionNames = {
				sfMtms[0], sfiMtms[0], releaseBundleVersion[0], updateCCL[0], activateCode[0], 
				force[0], interactive[0], aixPackage[0], aixPackagePtf[0], aixPackageEfix[0], daPackage[0], ddmPackage[0],
				haPackage[0], hmcPackage[0], nvcPackage[0], powerPackage[0], sePackage[0], sfiPackage[0], sqPackage[0]  
		};

		// Must stay in the same order as optionNames. The parser pairs each name with the
		// description at the same index.
		String[] optionDescriptions = {
				sfMtms[1], sfiMtms[1], releaseBundleVersion[1], updateCCL[1], activateCode[1],
				force[1], interactive[1], aixPackage[1], aixPackagePtf[1], aixPackageEfix[1], daPackage[1], ddmPackage[1],
				haPackage[1], hmcPackage[1], nvcPackage[1], powerPackage[1], sePackage[1], sfiPackage[1], sqPackage[1]  
		};

		// The parser rejects a command line that lacks any of these. Control then reaches the
		// outer catch, which exits with status 1.
		String[] requiredNames = {
				sfMtms[0], sfiMtms[0], releaseBundleVersion[0]
		};

		// Options listed here take no argument and appear as flags.
		String[] noValueNames = {
				updateCCL[0], activateCode[0], force[0], interactive[0], aixPackage[0], aixPackagePtf[0], aixPackageEfix[0], daPackage[0],
				ddmPackage[0], haPackage[0], hmcPackage[0], nvcPackage[0], powerPackage[0], sePackage[0], sfiPackage[0], sqPackage[0]
		};
		
		// create new CDA options set
		UpdateSfiCmd uSfi = new UpdateSfiCmd(commandLineName, optionNames, optionDescriptions, requiredNames, noValueNames);
		
		// parse arguments and scan for validity
		try
        {
			uSfi.parseArguments(args);
			
			// options are legal, run through CDA flow
			try
			{
				CdaReleaseBundle bundle = null;
				CdaUpdateBundle cdaUpdateBundle = null;
				GUIProxy proxy = null;
				
				// Every no-value option is read back as a Boolean and unboxed. This relies on the
				// parser storing a value for each declared no-value option whether or not it was
				// given on the command line.
				CdaRequestManager.setForceUpdate((Boolean)uSfi.argumentsMap.get(force[0]));
				
				// -----------------------------------
				// parse out the bundle version
				// -----------------------------------
				bundle = CdaHmcImageLibrary.getCdaImageLibrary().getReleaseBundle((String)uSfi.argumentsMap.get(releaseBundleVersion[0]));
				// could not find
				if (bundle == null)
				{
					throw new CdaException("Specified release bundle VRMF not found in the library!");
				}
				
				// ----------------------
				// create GUI proxy
				// ----------------------
				if ((Boolean)uSfi.argumentsMap.get(interactive[0]))
				{
					proxy = new CdaFakeGUIProxy();
				}
				else
				{
					proxy = new CliGuiProxy();
				}
				
				// -----------------------------
				// build request manager
				// -----------------------------
				
				// fake a request
				CdaRequest req = new CdaRequest((String)uSfi.argumentsMap.get(sfMtms[0]), CdaUtilities.getHmcMtms(),
						"Update", System.currentTimeMillis());
					
				// use new request manager
				CdaRequestManager requestManager = uSfi.new FakeRequestManager(req, proxy);
				// fill in SFI data
				cdaUpdateBundle = new CdaUpdateBundle (bundle, requestManager);
				cdaUpdateBundle.setUpdateStartedStandalone(true);
				// The SFI MTMS is given to both the update bundle and the request manager.
				// Changing one without the other leaves them targeting different images.
				cdaUpdateBundle.setSfiId((String)uSfi.argumentsMap.get(sfiMtms[0]));
				requestManager.setTargetImageMtms((String)uSfi.argumentsMap.get(sfiMtms[0]));
				cdaUpdateBundle.setLockKey("1234567890");
				// The -nonconcurrent flag is inverted here. When the flag is absent, the
				// concurrent (CCL) update is selected; when it is present, CCL is off.
				cdaUpdateBundle.setSelectedUpdateIsCCL(!(Boolean)uSfi.argumentsMap.get(updateCCL[0]));
				// A single run either distributes or activates, never both. Without -activate only
				// the distribute phase runs; with it only the activate phase runs.
				if (!(Boolean)uSfi.argumentsMap.get(activateCode[0]))
				{
					cdaUpdateBundle.setCdaMode(CdaSD.CDA_PHASE_DISTRIBUTE_ONLY);
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "CDA set to distribute mode.");
				}
				else
				{
					cdaUpdateBundle.setCdaMode(CdaSD.CDA_PHASE_ACTIVATE_ONLY);
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "CDA set to activate mode.");
				}
				
				// -----------------------------------------------
				// go through package list and update appropriate packages
				// -----------------------------------------------
				String packages[] = cdaUpdateBundle.getPackageList();
				// Entries stay in the same order as getPackageList(), so setPackageList can match
				// each flag to its package by index.
				boolean selectedList[] = new boolean[packages.length];
				for (int i = 0; i < packages.length; i++)
				{
					// The option key is "-" plus the package name. Every package name the bundle
					// reports must therefore match a declared option, or the unboxing of a missing
					// value fails.
					selectedList[i] = (Boolean)uSfi.argumentsMap.get("-"+packages[i]);
				}
				// Passes the same force flag that was set on CdaRequestManager at the start of the
				// run.
				cdaUpdateBundle.setPackageList(selectedList, CdaRequestManager.isForceUpdateEnabled());
				
				CdaTrace.largeBanner(TRACE_MASKT, CN, methodName, "Automated command line");
				// -----------------------------------
				// OK, everything is set, actually run the CDA!
				// -----------------------------------
				CdaFrameworkLauncher cdaRunner = new CdaFrameworkLauncher(cdaUpdateBundle);
				cdaRunner.run();
				
				System.out.println("Done!");
			}
			catch (Exception e)
			{
				CdaTrace.error(TRACE_MASKT, CN, methodName, "", e);
				CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
				
				e.printStackTrace();
				// Exit status 2 means the arguments parsed but the update flow failed.
				System.exit(2);
			}
	    }
		catch (Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, methodName, "", e);
			e.printStackTrace();
			
			CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
			uSfi.printHelpMessage();
			// Exit status 1 means the arguments did not parse; the help text is printed after the
			// trace.
			System.exit(1);
		}
		
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
		// Exit status 0 is reached only when the CDA flow returned without an exception.
		System.exit(0);
	}
}

/*
 * Command-line driver that runs one update effector by name against a release bundle and its first
 * update group. It parses and checks the arguments, builds a CdaUpdateBundle, selects packages
 * from the package flags, loads the state-transition rules for the group's first package, and
 * fills a user-data map for the rule Context. The effector name decides how that map is filled:
 * outer-loop effectors receive package lists and inner-loop effectors receive updateable elements.
 * The exit status is 0 on success, 1 on an argument error (with help printed) and 2 on any later
 * failure.
 */
package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.sfw.cda.lib.CdaReleaseBundle;
import com.ibm.esshmc.sfw.cda.req.CdaFakeGUIProxy;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateGroup;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.hwmca.fw.service.config.ClassUtils;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.StateTransitionSupport;
import com.ibm.hwmca.xfw.service.SD;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

public class UpdateEffectorCmd extends CmdLine
{
	private static final String TRACE_MASKT = "ECDACLET";
	private static final String TRACE_MASKF = "ECDACLEF";
	private static final String TRACE_MASKD = "ECDACLED";

	protected static String commandLineName = "UpdateEffectorCmd";
	public static final String CN = "UpdateEffectorCmd";

	/**
	 * Each option is a pair: index 0 is the flag and index 1 is the value placeholder; main splits
	 * the pairs into the parallel argNames and argValues arrays.
	 */
	protected static String[] sfMtms = { "-SF", "<Storage Facility MTMS>" };

	protected static String[] sfiMtms = { "-SFI", "<Storage Facility MTMS>" };

	protected static String[] releaseBundleFile = { "-bundle", "<release bundle file name>" };

	protected static String[] releaseBundleVersion = { "-bundleVersion", "<release bundle version>" };

	/**
	 * The empty placeholder marks a flag without a value; main reads its entry as a Boolean and
	 * inverts it, so passing -nonconcurrent makes the selected update non-CCL.
	 */
	protected static String[] updateCCL = { "-nonconcurrent", "" };

	/**
	 * Package flags are "-" plus a CdaSD package constant, because main looks up each bundle
	 * package's selection under "-" + package name; a package name with no matching flag gives a
	 * null entry, and unboxing it throws, which ends the run with exit 2.
	 */
	protected static String[] aixPackage = { "-"+CdaSD.CDA_UPDATE_PACKAGE_AIX, "" };

	protected static String[] aixPackagePtf = { "-"+CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF, "" };

	protected static String[] daPackage = { "-"+CdaSD.CDA_UPDATE_PACKAGE_DA, "" };

	protected static String[] ddmPackage = { "-"+CdaSD.CDA_UPDATE_PACKAGE_DDM, "" };

	protected static String[] haPackage = { "-"+CdaSD.CDA_UPDATE_PACKAGE_HA, "" };

	protected static String[] hmcPackage = { "-"+CdaSD.CDA_UPDATE_PACKAGE_HMC, "" };

	protected static String[] nvcPackage = { "-"+CdaSD.CDA_UPDATE_PACKAGE_NVC, "" };

	protected static String[] powerPackage = { "-"+CdaSD.CDA_UPDATE_PACKAGE_POWER, "" };

	protected static String[] sePackage = { "-"+CdaSD.CDA_UPDATE_PACKAGE_SE, "" };

	protected static String[] sfiPackage = { "-"+CdaSD.CDA_UPDATE_PACKAGE_SFI, "" };

	protected static String[] sqPackage = { "-"+CdaSD.CDA_UPDATE_PACKAGE_SQ, "" };

	protected static String[] effector = {"-effector", "<effector name: "};

	/**
	 * Effector names are matched ignoring case, but the class is loaded from the argument exactly
	 * as typed, under the com.ibm.esshmc.sfw.cda.um package.
	 */
	protected static String[] outerLoopEffectors = {"UpdatePackageSetLock",
													"UpdatePackageSetup",
													"UpdatePackagePreVerify", 
													"UpdatePackageDistribute",
													"UpdatePackageUnpack",
													"UpdatePackageInstall",
													"UpdatePackageCleanup",
													"UpdatePackagePostVerify",
	};

	protected static String[] inerLoopEffectors = {"UpdateApplicationActivate",
												   "UpdateApplicationDeactivate",
												   "UpdateElementActivate",
												   "UpdateElementDeactivate",
												   "UpdateElementInstall"
	};

	/**
	 * Linear scan that stops at the first case-insensitive match; for example "updatepackagesetup"
	 * matches at index 1 and ends the loop, and a null name throws NullPointerException.
	 */
	protected boolean isOuterLoopEffector(String effector){
		boolean returnVal = false;
		String methodName = "isOuterLoopEffector";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, effector);		

		int i = 0;
		while(!returnVal && i < outerLoopEffectors.length){
			if(effector.equalsIgnoreCase(outerLoopEffectors[i])){
				returnVal = true;
			}
			i++;
		}

		CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(returnVal));		
		return returnVal;
	}

	/**
	 * Same scan as isOuterLoopEffector over inerLoopEffectors; main calls it only when the name is
	 * not an outer-loop effector.
	 */
	protected boolean isInerLoopEffector(String effector){
		boolean returnVal = false;
		String methodName = "isInerLoopEffector";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, effector);		

		int i = 0;
		while(!returnVal && i < inerLoopEffectors.length){
			if(effector.equalsIgnoreCase(inerLoopEffectors[i])){
				returnVal = true;
			}
			i++;
		}

		CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(returnVal));		
		return returnVal;
	}
	
	/**
	 * Creates an instance of <code>UpdateEffectorCmd</code> 
	 *
	 * @param cmdLineName  a String 
	 * @param argNames  a String[] 
	 * @param argValues  a String[] 
	 * @param reqArgNames  a String[] 
	 * @param optArgNames  a String[] 
	 */
	public UpdateEffectorCmd(String cmdLineName,
                           String[] argNames,
                           String[] argValues,
                           String[] reqArgNames,
                           String[] optArgNames)
	{
		super(cmdLineName, argNames, argValues, reqArgNames, optArgNames);

		CdaTrace.inout(TRACE_MASKT, CN, "UodateEffectorCmd", "");
	}
    
	/**
	 * Runs a single update effector, named on the command line, against
	 * the first update group of the given release bundle.
	 *
	 * @param args the command line arguments
	 */
	public static void main(String[] args)
	{
		String methodName = "main";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

		// argNames and argValues must keep the same order, because a flag and its placeholder are
		// paired by index.
		String[] argNames = {
			sfMtms[0],
			sfiMtms[0],
			releaseBundleFile[0],
			releaseBundleVersion[0],
			updateCCL[0],
			aixPackage[0],
			aixPackagePtf[0],
			daPackage[0],
			ddmPackage[0],
			haPackage[0],
			hmcPackage[0],
			nvcPackage[0],
			powerPackage[0],
			sePackage[0],
			sfiPackage[0],
			sqPackage[0],
			effector[0],
		};

		String[] argValues = {
			sfMtms[1],
			sfiMtms[1],
			releaseBundleFile[1],
			releaseBundleVersion[1],
			updateCCL[1],
			aixPackage[1],
			aixPackagePtf[1],
			daPackage[1],
			ddmPackage[1],
			haPackage[1],
			hmcPackage[1],
			nvcPackage[1],
			powerPackage[1],
			sePackage[1],
			sfiPackage[1],
			sqPackage[1],
			effector[1],
		};
        
		String[] requiredArgs = {
			sfMtms[0],
			sfiMtms[0],
			releaseBundleFile[0],
			releaseBundleVersion[0],
			effector[0],
		};

		String[] optionalArgs = {
			updateCCL[0],
			aixPackage[0],
			aixPackagePtf[0],
			daPackage[0],
			ddmPackage[0],
			haPackage[0],
			hmcPackage[0],
			nvcPackage[0],
			powerPackage[0],
			sePackage[0],
			sfiPackage[0],
			sqPackage[0],
		};

		String[] checkUnique = {
			aixPackage[0],
			aixPackagePtf[0],
			daPackage[0],
			ddmPackage[0],
			haPackage[0],
			hmcPackage[0],
			nvcPackage[0],
			powerPackage[0],
			sePackage[0],
			sqPackage[0],
		};

		UpdateEffectorCmd commandLine =
			new UpdateEffectorCmd(UpdateEffectorCmd.commandLineName,
								  argNames,
								  argValues,
								  requiredArgs,
								  optionalArgs);
        
		try
		{
			// Any exception from parsing or the uniqueness checks reaches the outer catch, which
			// prints the help message and exits with 1.
			commandLine.parseArguments(args);

			commandLine.checkFlagArgUniqueness(checkUnique);
			checkUnique[0] = sfiPackage[0];
			commandLine.checkFlagArgUniqueness(checkUnique);

			try
			{
				CdaFakeGUIProxy guiProxy = new CdaFakeGUIProxy();
				FakeRequestManager requestManager =
					commandLine.new FakeRequestManager((String) commandLine.argumentsMap.get(UpdateSfiCmd.sfMtms[0]),guiProxy);

				CdaReleaseBundle cdaReleaseBundle =
					new CdaReleaseBundle((String) commandLine.argumentsMap.get(releaseBundleFile[0]),
										 (String) commandLine.argumentsMap.get(UpdateSfiCmd.releaseBundleVersion[0]));
                
				CdaUpdateBundle cubDisc = new CdaUpdateBundle(cdaReleaseBundle,
															  requestManager);
				cubDisc.setUpdateStartedStandalone(true);
				cubDisc.setSfiId((String) commandLine.argumentsMap.get(sfiMtms[0]));
				cubDisc.setLockKey("1234567890");
				// Inverts the -nonconcurrent flag: present (true) means the selected update is not
				// CCL.
				cubDisc.setSelectedUpdateIsCCL(!( (Boolean) commandLine.argumentsMap.get(updateCCL[0])).booleanValue());
				
				String[] packages = cubDisc.getPackageList();
				// packageSelection[i] matches packages[i] by index, so setPackageList receives the
				// choices in bundle order.
				boolean[] packageSelection = new boolean[packages.length];
				for(int i=0;i<packages.length;i++){
					packageSelection[i] =  ( (Boolean) commandLine.argumentsMap.get("-"+packages[i])).booleanValue();
				}
								
				cubDisc.setPackageList(packageSelection, true);

				LinkedList groups = cubDisc.getGroupList();

				Context updContext = null;

				Map userDataMap;
				userDataMap = new HashMap();

				// Only the first group is used; an empty group list makes getFirst throw
				// NoSuchElementException, which ends with exit 2.
				CdaUpdateGroup cdaUpdateGroup = (CdaUpdateGroup) groups.getFirst();
				userDataMap.put("CDA_UPDATE_GROUP", cdaUpdateGroup);				
				LinkedList cdaUpdatePackageList = cdaUpdateGroup.getUpdatePackageList();
				userDataMap.put("UPDATE_PACKAGE_TEAM",cdaUpdateGroup.getPackageTeam());
				
				CdaUpdatePackage cdaUpdatePackage = (CdaUpdatePackage) cdaUpdatePackageList.getFirst();
				// The rules path is the CONSOLE_PATH system property plus the first package's rule
				// file; if the property is unset, string concatenation makes the path start with
				// "null/".
				String stsFile = System.getProperty("CONSOLE_PATH") + "/" + cdaUpdatePackage.resolvePackageRuleFile();
                updContext = StateTransitionSupport.parseRules(new File(stsFile),
															   null);

				// The SD and the rules context go into the user data
				CdaSD cdaSD = new CdaSD();
				userDataMap.put(SD.KEY_SERVICE_DATA, cdaSD);
				userDataMap.put("STS_CONTEXT", updContext);

				
				String effectorName = (String) commandLine.argumentsMap.get(effector[0]);
				if(commandLine.isOuterLoopEffector(effectorName)){
					// setup the userDataMap
					if(cdaUpdateGroup.isSelectedUpdateCCL()){
						// For a CCL update the whole package list goes in at once and the effector
						// fires a single time below.
						userDataMap.put("CDA_UPDATE_PACKAGE", cdaUpdatePackageList);
					} else { // build a list of packages (one per CdaUpdatePackage in the cdaUpdatePackageList)
						LinkedList singleUpdatePackageList = new LinkedList();
						ListIterator iter = cdaUpdatePackageList.listIterator(0);
						// Each pass clears and refills the same list object and puts it under the
						// same key; the effector fires for each package in turn, and for the last
						// package it fires below.
						while(iter.hasNext()){
							singleUpdatePackageList.clear();
							singleUpdatePackageList.add(iter.next());
							userDataMap.put("CDA_UPDATE_PACKAGE", singleUpdatePackageList);
							// The firing inside the loop is skipped for the last package; that
							// package stays in the map and is fired by the common call at the end
							// of main.
							if(iter.hasNext()){
								updContext.setUserData(userDataMap);
								((Effector)ClassUtils.instantiate("com.ibm.esshmc.sfw.cda.um." + effectorName)).fire(updContext);
							}
						}						
					}
				} else if(commandLine.isInerLoopEffector(effectorName)){
					// Inner-loop effectors start with empty deactivated-application and
					// deactivated-element lists and receive the merged elements of every package
					// in the first group.
					userDataMap.put("CDA_DEACTIVATED_APPLICATIONS", new LinkedList());
					userDataMap.put("CDA_DEACTIVATED_UPDATEABLE_ELEMENTS", new LinkedList());

					LinkedList packageList = new LinkedList();
					ListIterator packageListIter = cdaUpdatePackageList.listIterator(0);
					while(packageListIter.hasNext()){
						CdaUpdatePackage pkg = (CdaUpdatePackage) packageListIter.next();
						// An element list is built only when it is null or empty, so a list that
						// is already filled is reused.
						if(pkg.getElementList() == null || pkg.getElementList().isEmpty()){
							pkg.buildElementList();
						}
						packageList.addAll(pkg.getElementList());
					}
					userDataMap.put("CDA_SELECTED_UPDATEABLE_ELEMENT", packageList);
				} else {
					// An unknown effector name fails here, after the bundle and rules are loaded;
					// it exits with 2 and no help message.
					throw new Exception("Effector name not supported!");
				}

				updContext.setUserData(userDataMap);

				// For example, "UpdatePackageInstall" gives
				// com.ibm.esshmc.sfw.cda.um.UpdatePackageInstall, which must implement Effector or
				// the cast throws.
				String effectorClass = new StringBuffer().append("com.ibm.esshmc.sfw.cda.um.").append(effectorName).toString();
				Effector effector = (Effector)ClassUtils.instantiate(effectorClass);

				// Uses the user data set on the line above; in the non-CCL outer-loop case the
				// map's package list holds the last package at this point.
				effector.fire(updContext);				
				System.out.println("Done!");				
            } catch(Exception e){
				CdaTrace.error(TRACE_MASKT, CN, methodName, "", e);				
				e.printStackTrace();
				// Exit 2 separates runtime failures from argument errors (exit 1).
				System.exit(2);
			}
                     
		}
		catch(Exception commandLineException)
		{
			CdaTrace.error(TRACE_MASKT, CN, methodName, "", commandLineException);

			commandLineException.printStackTrace();
			commandLine.printHelpMessage();
			System.exit(1);
		}
        
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
		// Runs only when no exception was raised, because both catch blocks call System.exit
		// first.
		System.exit(0);
	}
}

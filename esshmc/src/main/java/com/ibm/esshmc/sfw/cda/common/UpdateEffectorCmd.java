/*
 * Runs one named update effector in a standalone run against the first update group of a release
 * bundle. main parses and checks the flags, builds a fake request manager and a CdaUpdateBundle,
 * and marks the packages chosen by the package switches. It then fills a user-data map with the
 * group, its package team, service data and a Context parsed from the first package's rule file.
 * The effector name picks the path: outer-loop effectors get packages under CDA_UPDATE_PACKAGE,
 * inner-loop effectors get the gathered updateable elements, and any other name ends the run. The
 * effector class is loaded by name from the um package and fired with that context.
 */
package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.sfw.cda.lib.CdaReleaseBundle;
import com.ibm.esshmc.sfw.cda.req.CdaFakeGUIProxy;
import com.ibm.esshmc.sfw.cda.req.CdaRequest;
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

/**
 * 
 * <p>
 * This class is a NON-PRODUCTION code. <br>
 * 
 * This class provides a command line based implementation of Component Deploy
 * Service interface to allow an user to execute a single effector
 * </p>
 * 
 */

public class UpdateEffectorCmd extends CmdLine
{
    /**
     * Mask passed to every CdaTrace call in this class.
     */
    private static final String TRACE_MASKT = "ECDACLET";

    private static final String TRACE_MASKF = "ECDACLEF";

    private static final String TRACE_MASKD = "ECDACLED";

    /**
     * Passed to the constructor as the command line name.
     */
    protected static String commandLineName = "UpdateEffectorCmd";

    /*
     * Convenience macro: class name
     */
    public static final String CN = "UpdateEffectorCmd";

    /*
     * Strings for possible Cmd Line options (names and possible values)
     */

    protected static String[] sfMtms = { "-SF", "<Storage Facility MTMS>" };

    /**
     * The value given with -SFI becomes the bundle's SFI id in main.
     */
    protected static String[] sfiMtms = { "-SFI",
        "<Storage Facility MTMS>" };

    protected static String[] releaseBundleFile = { "-bundle",
        "<release bundle file name>" };

    protected static String[] releaseBundleVersion = { "-bundleVersion",
        "<release bundle version>" };

    /**
     * main reads this switch back from argumentsMap as a Boolean and stores its negation as the
     * CCL choice, so giving -nonconcurrent selects a non-CCL update.
     */
    protected static String[] updateCCL = { "-nonconcurrent",
        "" };

    /**
     * Each package switch is "-" plus a CdaSD package name; main finds them by prefixing "-" to
     * each name from the bundle's package list, so these names must match that list.
     */
    protected static String[] aixPackage = { "-" +
        CdaSD.CDA_UPDATE_PACKAGE_AIX, "" };

    protected static String[] aixPackagePtf = { "-" +
        CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF, "" };

    protected static String[] daPackage = { "-" +
        CdaSD.CDA_UPDATE_PACKAGE_DA, "" };

    protected static String[] ddmPackage = { "-" +
        CdaSD.CDA_UPDATE_PACKAGE_DDM, "" };

    protected static String[] haPackage = { "-" +
        CdaSD.CDA_UPDATE_PACKAGE_HA, "" };

    protected static String[] hmcPackage = { "-" +
        CdaSD.CDA_UPDATE_PACKAGE_HMC, "" };

    protected static String[] nvcPackage = { "-" +
        CdaSD.CDA_UPDATE_PACKAGE_NVC, "" };

    protected static String[] powerPackage = { "-" +
        CdaSD.CDA_UPDATE_PACKAGE_POWER, "" };

    protected static String[] sePackage = { "-" +
        CdaSD.CDA_UPDATE_PACKAGE_SE, "" };

    protected static String[] sfiPackage = { "-" +
        CdaSD.CDA_UPDATE_PACKAGE_SFI, "" };

    protected static String[] sqPackage = { "-" +
        CdaSD.CDA_UPDATE_PACKAGE_SQ, "" };

    /**
     * The value is appended unchanged to com.ibm.esshmc.sfw.cda.um. to name the effector class, so
     * -effector UpdatePackageSetup loads com.ibm.esshmc.sfw.cda.um.UpdatePackageSetup.
     */
    protected static String[] effector = { "-effector",
        "<effector name: " };

    /**
     * Eight names fired with packages under CDA_UPDATE_PACKAGE, either the whole list or one
     * package at a time.
     */
    protected static String[] outerLoopEffectors = { "UpdatePackageSetLock",
        "UpdatePackageSetup", "UpdatePackagePreVerify",
        "UpdatePackageDistribute", "UpdatePackageUnpack",
        "UpdatePackageInstall", "UpdatePackageCleanup",
        "UpdatePackagePostVerify" };

    /**
     * Five names fired once with every updateable element of the group's packages.
     */
    protected static String[] inerLoopEffectors = {
        "UpdateApplicationActivate", "UpdateApplicationDeactivate",
        "UpdateElementActivate", "UpdateElementDeactivate",
        "UpdateElementInstall" };

    /**
     * <p>
     * Method to determine if the effector specified runs in the outer loop
     * </p>
     * 
     * <p>
     * @param effectorName String type
     * @return boolean type
     * </p>
     */
    protected boolean isOuterLoopEffector(String effectorName)
    {
        final String ML = "isOuterLoopEffector";

        CdaTrace.begin(TRACE_MASKT, CN, ML, effectorName);

        boolean rc = false;

        // The loop stops at the first case-insensitive match; effectorName must not be null, since
        // equalsIgnoreCase is called on it.
        for (int i = 0; rc == false && i < outerLoopEffectors.length; i++)
        {
            rc = effectorName.equalsIgnoreCase(outerLoopEffectors[i]);
        }

        CdaTrace.exit(TRACE_MASKT, CN, ML, String.valueOf(rc));

        return rc;
    }

    protected boolean isInerLoopEffector(String effectorName)
    {
        final String ML = "isInerLoopEffector";

        CdaTrace.begin(TRACE_MASKT, CN, ML, effectorName);

        boolean rc = false;

        // Same case-insensitive scan as isOuterLoopEffector, over the inner-loop names.
        for (int i = 0; rc == false && i < inerLoopEffectors.length; i++)
        {
            rc = effectorName.equalsIgnoreCase(inerLoopEffectors[i]);
        }

        CdaTrace.exit(TRACE_MASKT, CN, ML, String.valueOf(rc));

        return rc;
    }

    /**
     * <p>Instantiate the command line executor.</p>
     *
     *  <p>
     *  @param name            command line name
     *  @param argmentsNames   all possible flags
     *  @param argmentsValues  all possible argumentsValues if a flag has any
     *  @param requiredFlags   required flags
     *  @param uniqueFlags     mutually exclusive flag set
     *  </p>
     */
    public UpdateEffectorCmd(String name, String[] argmentsNames,
		String[] argmentsValues, String[] requiredFlags, String[] uniqueFlags)
    {
        // CmdLine keeps the flag tables; parsing happens later in parseArguments.
        super(name, argmentsNames, argmentsValues, requiredFlags, uniqueFlags);

        CdaTrace.inout(TRACE_MASKT, CN, "UodateEffectorCmd", "");

    }

    /**
     * <p>
     * Runs the selected effector standalone against the first update group
     * of the given release bundle.
     * </p>
     * <p>
     * @param args The command line arguments are explained in the
     *        printHelpMessage method.
     * </p>
     */
    public static void main(String args[])
    {

        final String ML = "main";

        CdaTrace.begin(TRACE_MASKT, CN, ML, "");

        // flagStr and flagArg are parallel: index i of flagArg is the value placeholder for flag
        // i, so both lists must keep the same order of seventeen entries.
        String[] flagStr = { sfMtms[0], sfiMtms[0], releaseBundleFile[0],
            releaseBundleVersion[0], updateCCL[0], aixPackage[0],
            aixPackagePtf[0], daPackage[0], ddmPackage[0], haPackage[0],
            hmcPackage[0], nvcPackage[0], powerPackage[0], sePackage[0],
            sfiPackage[0], sqPackage[0], effector[0] };

        String[] flagArg = { sfMtms[1], sfiMtms[1], releaseBundleFile[1],
            releaseBundleVersion[1], updateCCL[1], aixPackage[1],
            aixPackagePtf[1], daPackage[1], ddmPackage[1], haPackage[1],
            hmcPackage[1], nvcPackage[1], powerPackage[1], sePackage[1],
            sfiPackage[1], sqPackage[1], effector[1] };

        // Five flags must be present, so the effector name always reaches the dispatch below.
        String[] reqF = { sfMtms[0], sfiMtms[0], releaseBundleFile[0],
            releaseBundleVersion[0], effector[0] };

        // The twelve switches passed as uniqueFlags: -nonconcurrent and all eleven package
        // switches.
        String[] exF = { updateCCL[0], aixPackage[0], aixPackagePtf[0],
            daPackage[0], ddmPackage[0], haPackage[0], hmcPackage[0],
            nvcPackage[0], powerPackage[0], sePackage[0], sfiPackage[0],
            sqPackage[0] };

        // Ten package switches, leaving out the SFI one.
        String[] pkgF = { aixPackage[0], aixPackagePtf[0], daPackage[0],
            ddmPackage[0], haPackage[0], hmcPackage[0], nvcPackage[0],
            powerPackage[0], sePackage[0], sqPackage[0] };

        UpdateEffectorCmd cmdLine = null;

        cmdLine = new UpdateEffectorCmd(commandLineName, flagStr, flagArg,
            reqF, exF);

        try
        {
            cmdLine.parseArguments(args);

            // The first call includes the AIX switch; the second swaps the SFI switch into the
            // first slot, so the AIX and SFI switches never appear in the same call.
            cmdLine.checkFlagArgUniqueness(pkgF);

            pkgF[0] = sfiPackage[0];

            cmdLine.checkFlagArgUniqueness(pkgF);

            try
            {

                CdaFakeGUIProxy fake = new CdaFakeGUIProxy();

                CdaRequest req = new CdaRequest(
                    (String) cmdLine.argumentsMap.get(UpdateSfiCmd.sfMtms[0]),
                    CdaUtilities.getHmcMtms(), "Update",
                    System.currentTimeMillis());

                // FakeRequestManager is an inner class of CmdLine, so it is built through the
                // cmdLine instance.
                CmdLine.FakeRequestManager fakeMgr =
                    cmdLine.new FakeRequestManager(req, fake);

                CdaReleaseBundle bundle = new CdaReleaseBundle(
                    (String) cmdLine.argumentsMap.get(releaseBundleFile[0]),
                    (String) cmdLine.argumentsMap
                        .get(UpdateSfiCmd.releaseBundleVersion[0]));

                CdaUpdateBundle updateBundle = new CdaUpdateBundle(bundle,
                    fakeMgr);

                updateBundle.setUpdateStartedStandalone(true);

                updateBundle.setSfiId((String) cmdLine.argumentsMap
                    .get(sfiMtms[0]));

                // Every run uses this same fixed lock key.
                updateBundle.setLockKey("1234567890");

                // If no Boolean is stored for the switch, the unboxing throws and the inner catch
                // exits with status 2.
                updateBundle.setSelectedUpdateIsCCL(
                    !((Boolean)cmdLine.argumentsMap
					.get(updateCCL[0])).booleanValue());

                String[] packageList = updateBundle.getPackageList();

                boolean[] selPkg =
                    new boolean[packageList.length];

                // Example: a bundle package named as CdaSD.CDA_UPDATE_PACKAGE_DA is selected when
                // argumentsMap holds true under "-" plus that name, the key of daPackage.
                for (int i = 0; i < packageList.length; i++)
                {
                    selPkg[i] =
                        ((Boolean) cmdLine.argumentsMap.get("-" +
                        packageList[i])).booleanValue();
                }

                // The flags are applied in the order of getPackageList, so selPkg[i] matches
                // packageList[i].
                updateBundle.setPackageList(selPkg, true);

                /*
                 * Now we get a user data Map initialized with the state machine
                 * service data and use it to get a list of CdaUpdatePackages
                 * from the update group to pass to state machine for execution
                 */

                LinkedList groupList = updateBundle.getGroupList();

                Map userData = new HashMap();

                // Only the first group is used; an empty list throws and ends the run with status
                // 2.
                CdaUpdateGroup group = (CdaUpdateGroup) groupList.getFirst();

                userData.put("CDA_UPDATE_GROUP", group);

                LinkedList packages = group.getUpdatePackageList();

                userData.put("UPDATE_PACKAGE_TEAM",
                    group.getPackageTeam());

                // The first package supplies the rule file used for every package of the group.
                CdaUpdatePackage updatePackage =
                    (CdaUpdatePackage) packages.getFirst();

                // If CONSOLE_PATH is not set, getProperty returns null and the path starts with
                // the text "null/".
                String ruleFilePath =
                    System.getProperty("CONSOLE_PATH") +
                    "/" +
                    updatePackage.resolvePackageRuleFile();

                Context context = StateTransitionSupport.parseRules(new File(
                    ruleFilePath), null);

                CdaSD psd = new CdaSD();

                // The context is stored in the same map it will be given, so effectors can reach
                // it from the user data.
                userData.put(SD.KEY_SERVICE_DATA, psd);

                userData.put("STS_CONTEXT", context);

                String selectedEffector =
                    (String) cmdLine.argumentsMap.get(effector[0]);

                // For an outer-loop effector with a CCL group, the whole package list is stored
                // and the effector fires once below; for a non-CCL group the loop handles each
                // package.
                if (cmdLine.isOuterLoopEffector(selectedEffector))
                {
                	/*
                	 * When we have an outer loop effector, then we
                	 * are either at package or group granularity of
                	 * update native bundle. 
                	 */
                	if (group.isSelectedUpdateCCL())
                	{
                		/*
                		 * This is a concurrent update
                		 */
                		userData.put("CDA_UPDATE_PACKAGE", packages);
                	}
                	else
                	{
	    				// One list object is reused and the same key is overwritten each pass; the
	    				// effector fires for each package in turn, and for the last package it fires
	    				// below.
	    				LinkedList packageList1 = new LinkedList();
	
	    				ListIterator iter = packages.listIterator(0);
	
	    				while (iter.hasNext())
	    				{
	    					// Clearing and refilling keeps exactly one package in the list, and
	    					// since the same list object sits in the map the effector sees the
	    					// current package when it fires.
	    					packageList1.clear();
	    		            			
	    					packageList1.add(iter.next());
	    		
	    					userData.put("CDA_UPDATE_PACKAGE",
	    									packageList1);

	    					// With packages A, B and C, new effector instances fire here for A and
	    					// B; C is left in the list and fires below. With one package nothing
	    					// fires here.
	    					if (iter.hasNext())
	    					{
	    						// The user data must be set here because the shared setUserData
	    						// below runs only after the loop.
	    						context.setUserData(userData);

	    						((Effector) ClassUtils
	    							.instantiate("com.ibm.esshmc.sfw.cda.um." +
	    							selectedEffector)).fire(context);
	    					}
	    				}
                	}
                }
                else if (cmdLine.isInerLoopEffector(selectedEffector))
                {
                    // Both deactivated lists start empty for each run.
                    LinkedList deactivatedApps = new LinkedList();

                    LinkedList deactivatedElements = new LinkedList();

                    LinkedList elements = new LinkedList();

                    userData.put("CDA_DEACTIVATED_APPLICATIONS",
                        deactivatedApps);

                    userData.put("CDA_DEACTIVATED_UPDATEABLE_ELEMENTS",
                        deactivatedElements);

					/*
					 * Place the elements in the CDA_SELECTED_UPDATEABLE_ELEMENT
					 * key
					 */
					ListIterator iter = packages.listIterator(0);

					while (iter.hasNext())
					{
						CdaUpdatePackage pkg = (CdaUpdatePackage) iter.next();

						// Element lists are built only when absent or empty, so an already built
						// list is reused.
						if (pkg.updateableElementList == null ||
							pkg.updateableElementList.isEmpty())
						{
							pkg.buildElementList();
						}

						LinkedList elementList1 = pkg.getElementList();

						// Elements of all packages are gathered in package order into one list.
						elements.addAll(elementList1);
					}

					userData.put("CDA_SELECTED_UPDATEABLE_ELEMENT",
									elements);
                }
                else
                {
                    // An unknown name is thrown inside the inner try, so it exits with status 2
                    // and no help message.
                    throw new Exception("Effector name not supported!");
                }

                // Reached by both paths, so the context holds the final map before the last fire.
                context.setUserData(userData);

                /*
                 * Here we instanciate the effector to execute
                 */

                Effector transducer =
                    (Effector) ClassUtils
                        .instantiate("com.ibm.esshmc.sfw.cda.um." +
                        selectedEffector);

                // Fires once for a CCL update or an inner-loop effector, or once for the last
                // package of a non-CCL outer-loop run.
                transducer.fire(context);

                System.out.println("Done!");

            }
            catch (Exception e)
            {
                // Failures after argument checking exit with status 2.
                CdaTrace.error(TRACE_MASKT, CN, ML, "", e);
                e.printStackTrace();
                System.exit(2);
            }

        }
        catch (Exception e)
        {
            // Parse and uniqueness failures print the help message and exit with status 1.
            CdaTrace.error(TRACE_MASKT, CN, ML, "", e);
            e.printStackTrace();
            cmdLine.printHelpMessage();
            System.exit(1);
        }

        CdaTrace.exit(TRACE_MASKT, CN, ML, "");

        // An explicit exit code 0 marks success.
        System.exit(0);

    }

}

/*
 * Runs the automatic updateable element selection step in a standalone run for the first update
 * group of a release bundle. main parses and checks the SF, SFI, bundle, bundle version,
 * -nonconcurrent and package flags, builds a fake request manager and a CdaUpdateBundle, and marks
 * the packages chosen by the package switches. It then fills a user-data map with the group, its
 * package team, service data and a Context parsed from the first package's rule file. One
 * CdaAutoUpdateableElementSelection object is fired on that context, with all packages at once or
 * with one package per call.
 */
package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.sfw.cda.lib.CdaReleaseBundle;
import com.ibm.esshmc.sfw.cda.req.CdaFakeGUIProxy;
import com.ibm.esshmc.sfw.cda.req.CdaRequest;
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
 * 
 * <p>
 * This class is a NON-PRODUCTION code. <br>
 * 
 * This class provides a command line based implementation of Component Deploy
 * Service interface to allow an user to execute a single effector
 * </p>
 * 
 */

public class UpdatePkgCmd extends CmdLine
{
    /**
     * Mask passed to every CdaTrace call in this class.
     */
    private static final String TRACE_MASKT = "ECDACLPT";

    private static final String TRACE_MASKF = "ECDACLPF";

    private static final String TRACE_MASKD = "ECDACLPD";

    protected static String commandLineName = "UpdatePkgCmd";

    /*
     * Convenience macro: class name
     */
    public static final String CN = "UpdatePkgCmd";

    /*
     * Strings for possible Cmd Line options (names and possible values)
     */

    protected static String[] sfMtms = { "-SF", "<Storage Facility MTMS>" };

    protected static String[] sfiMtms = { "-SFI",
        "<Storage Facility MTMS>" };

    protected static String[] releaseBundleFile = { "-bundle",
        "<release bundle file name>" };

    protected static String[] releaseBundleVersion = { "-bundleVersion",
        "<release bundle version>" };

    /**
     * main stores the negation of this switch as the CCL choice, so giving -nonconcurrent selects
     * a non-CCL update.
     */
    protected static String[] updateCCL = { "-nonconcurrent",
        "" };

    /**
     * Each package switch is "-" plus a CdaSD package name; main looks them up by prefixing "-" to
     * the names from the bundle's package list.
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
    public UpdatePkgCmd(String name, String[] argmentsNames,
		String[] argmentsValues, String[] requiredFlags, String[] uniqueFlags)
    {
        super(name, argmentsNames, argmentsValues, requiredFlags, uniqueFlags);

        CdaTrace.inout(TRACE_MASKT, CN, "UpdatePkgCmd", "");

    }

    /**
     * <p>
     * Runs the automatic updateable element selection for the first update
     * group of the given release bundle.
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

        // flagStr and flagArg are parallel arrays of sixteen entries and must keep the same order.
        String[] flagStr = { sfMtms[0], sfiMtms[0], releaseBundleFile[0],
            releaseBundleVersion[0], updateCCL[0], aixPackage[0],
            aixPackagePtf[0], daPackage[0], ddmPackage[0], haPackage[0],
            hmcPackage[0], nvcPackage[0], powerPackage[0], sePackage[0],
            sfiPackage[0], sqPackage[0] };

        String[] flagArg = { sfMtms[1], sfiMtms[1], releaseBundleFile[1],
            releaseBundleVersion[1], updateCCL[1], aixPackage[1],
            aixPackagePtf[1], daPackage[1], ddmPackage[1], haPackage[1],
            hmcPackage[1], nvcPackage[1], powerPackage[1], sePackage[1],
            sfiPackage[1], sqPackage[1] };

        // Four flags are required.
        String[] reqF = { sfMtms[0], sfiMtms[0], releaseBundleFile[0],
            releaseBundleVersion[0] };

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

        UpdatePkgCmd cmdLine = null;

        cmdLine = new UpdatePkgCmd(commandLineName, flagStr,
			flagArg, reqF, exF);

        try
        {
            cmdLine.parseArguments(args);

            // The first call includes the AIX switch and the second swaps in the SFI switch, so
            // those two never appear in the same call.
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

                // If no Boolean is stored for the switch, the unboxing throws and the run exits
                // with status 2.
                updateBundle.setSelectedUpdateIsCCL(
                    !((Boolean)cmdLine.argumentsMap
					.get(updateCCL[0])).booleanValue());

                String[] packageList = updateBundle.getPackageList();

                boolean[] selPkg =
                    new boolean[packageList.length];

                for (int i = 0; i < packageList.length; i++)
                {
                    // selPkg[i] is true when the switch "-" plus packageList[i] was given, and
                    // setPackageList reads the flags in that order.
                    selPkg[i] =
                        ((Boolean) cmdLine.argumentsMap.get("-" +
                        packageList[i])).booleanValue();
                }

                updateBundle.setPackageList(selPkg, true);

                /*
                 * Now we get a user data Map initialized with the state machine
                 * service data and use it to get a list of CdaUpdatePackages
                 * from the update group to pass to state machine for execution
                 */

                LinkedList groupList = updateBundle.getGroupList();

                Map userData = new HashMap();

                // Only the first group is used; an empty group list or package list throws and
                // exits with status 2.
                CdaUpdateGroup group = (CdaUpdateGroup) groupList.getFirst();

                userData.put("CDA_UPDATE_GROUP", group);

                LinkedList packages = group.getUpdatePackageList();

                userData.put("UPDATE_PACKAGE_TEAM",
                    group.getPackageTeam());

                CdaUpdatePackage updatePackage =
                    (CdaUpdatePackage) packages.getFirst();

                // If CONSOLE_PATH is not set, the path starts with the text "null/".
                String ruleFilePath =
                    System.getProperty("CONSOLE_PATH") +
                    "/" +
                    updatePackage.resolvePackageRuleFile();

                Context context = StateTransitionSupport.parseRules(new File(
                    ruleFilePath), null);

                // Entries put into userData after this call reach the selection only if the
                // context keeps this same map rather than a copy.
                context.setUserData(userData);

                CdaSD psd = new CdaSD();

                userData.put(SD.KEY_SERVICE_DATA, psd);

                // The context is stored in the same map it holds, so the selection can reach it
                // from the user data.
                userData.put("STS_CONTEXT", context);

				/*
				 * The element selection runs once for all packages of a
				 * concurrent update, otherwise once per package.
				 */
                CdaAutoUpdateableElementSelection pkgSel =
					new CdaAutoUpdateableElementSelection();

				// The CCL choice is read from the group, not straight from the -nonconcurrent
				// flag.
				if (group.isSelectedUpdateCCL())
				{
					/*
					 * This is a concurrent update
					 */
					userData.put("CDA_UPDATE_PACKAGE", packages);

					pkgSel.fire(context);
				}
				else
				{
	                    LinkedList packageList1 = new LinkedList();

					ListIterator iter = packages.listIterator(0);

				    while (iter.hasNext())
					{
					    // Clearing and refilling keeps exactly one package in the shared list,
					    // which is what the map holds at each fire.
					    packageList1.clear();
		            			
	                    packageList1.add(iter.next());

	    		        userData.put("CDA_UPDATE_PACKAGE",
                  					packageList1);

		                // Every package fires here, the last one too: with packages A and B the
		                // selection runs with [A], then with [B].
		                pkgSel.fire(context);
					}
				}

               System.out.println("Done!");

            }
            catch (Exception e)
            {
                CdaTrace.error(TRACE_MASKT, CN, ML, "", e);
                e.printStackTrace();
                // Failures after argument checking exit with status 2.
                System.exit(2);
            }

        }
        catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, ML, "", e);
            e.printStackTrace();
            cmdLine.printHelpMessage();
            // Parse and uniqueness failures print the help message and exit with status 1.
            System.exit(1);
        }

        CdaTrace.exit(TRACE_MASKT, CN, ML, "");

        // An explicit exit code 0 marks success.
        System.exit(0);

    }

}

/*
 * Runs the CDA state engine over the packages of one update group, in distribution or activation
 * mode according to the parent bundle. start reads the group from the data map and resolves each
 * package's rules file under the CONSOLE_PATH system property. Throughout the run it keeps the
 * bundle's progress display, and the request manager's numeric status when there is one, in step.
 * In a concurrent update, each package, or the whole team when a team member is reached, is fired
 * on its own and the cancel level is read back from the map after each firing; otherwise the
 * packages are collected and fired once after the loop. Failures open a problem and leave as
 * ServiceActionException, and a full cancel leaves as a ServiceActionException built from
 * CANCEL_CDA.
 */
package com.ibm.esshmc.sfw.cda.sfm;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.service.serviceaction.ServiceAction;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Runs the CDA framework state engine on the packages of an update group,
 * for distribution or activation.
 */
public class CdaServiceAction extends ServiceAction {

    /**
     * TRACE_MASKT marks the begin, exit and error traces, and TRACE_MASKD marks the detail entries
     * and banners.
     */
    private static final String TRACE_MASKT = "ECDASVAT";

    private static final String TRACE_MASKF = "ECDASVAF";

    private static final String TRACE_MASKD = "ECDASVAD";

    public static final String CN = "CdaServiceAction";

    /**
     * Labels for progress updates and banners, chosen per package by the bundle's CDA mode.
     */
    public static final String ACTIVATE_MSG = "=== Activate ===";

    public static final String DISTRIBUTE_MSG = "=== Distribute ===";

    /**
     * Default constructor.
     */
    public CdaServiceAction() {
        CdaTrace.inout(TRACE_MASKT, CN, "CdaServiceAction", "");
    }//CdaServiceAction

    /**
     * Construction of a persistent service action for this instance.
     * 
     * @param persistentData
     * @throws ServiceActionException
     */
    public CdaServiceAction(PersistentData persistentData)
            throws ServiceActionException {
        super(persistentData);
        CdaTrace.inout(TRACE_MASKT, CN, "CdaServiceAction", "persistentData");
    }//CdaServiceAction

    /**
     * Main entry point of the Service Action.
     * 
     * @param data
     * @throws ServiceActionException
     */
    public void start(Map data) throws ServiceActionException {
        CdaUpdateBundle cdaUpdateBundle = null;
        CdaUpdateGroup cdaUpdateGroup = null;
        LinkedList singleOnePackageList = null;
        CdaRequestManager cdaReqManager = null;
        String packageTeamType = null;
        // Set only when the state engine leaves CANCEL_CDA as the cancel level. It stops the
        // package loop and makes start throw after the try block.
        boolean packageSelectedCancel = false;
        // Holds the rules file of the latest processed package. The non-concurrent branch after
        // the loop fires this last value for the whole collected list.
        File rulesFile = null;
        // Set once a package that is not NO_CDA is reached in a supported mode. While it is null,
        // the progress updates after the loop and in the catch are skipped.
        String displayMsg = null;
        String METHOD_NAME = "start";
        CdaTrace
                .begin(TRACE_MASKT, CN, METHOD_NAME,
                        "Map containing a group");
        try {
            // The group is required. Without it the cast or the call on it fails, and the outer
            // catch handles the failure.
            cdaUpdateGroup = (CdaUpdateGroup) data.get("CDA_UPDATE_GROUP");
            cdaUpdateBundle = cdaUpdateGroup.getParentUpdateBundle();
            LinkedList updatePackagesPlan = cdaUpdateGroup
                    .getUpdatePackageList();
            LinkedList updateTeamList = cdaUpdateGroup.getPackageTeam();
            // Send status to the service when the group concept is present
            cdaReqManager = cdaUpdateBundle.getRequestManager();
            // Put into the data map before any firing, so the team list is present in the map
            // every firing receives.
            data.put("UPDATE_PACKAGE_TEAM", updateTeamList);
            // The first status is sent only when a request manager exists: 120 in distribute-only
            // mode and 140 in activate-only mode. Success later sends 130 or 150, and failure
            // sends 180.
            if (cdaReqManager != null) {
                if (cdaUpdateBundle.getCdaMode() == CdaSD.CDA_PHASE_DISTRIBUTE_ONLY) {
                    // Ok Distributing
                    cdaReqManager
                            .setStatus(120);
                } else if (cdaUpdateBundle.getCdaMode() == CdaSD.CDA_PHASE_ACTIVATE_ONLY) {
                    cdaReqManager
                            .setStatus(140);

                }
            }

            // The team's package type comes from its first member. With an empty team it stays
            // null, equalsIgnoreCase(null) is always false, and so every package is handled on its
            // own.
            if (!updateTeamList.isEmpty()) {
                CdaUpdatePackage cdaTemp = (CdaUpdatePackage) updateTeamList
                        .getFirst();
                packageTeamType = cdaTemp.getPackageType();
                CdaTrace
                        .entry(TRACE_MASKD, CN, METHOD_NAME,
                                "Dealing with a team, team leader:"
                                        + packageTeamType);
            }
            //Start with an empty one package list
            singleOnePackageList = new LinkedList();
            // packageIndex counts the plan positions already used, so the iterator can be
            // recreated past the rest of a team.
            int packageIndex = 0;
            Iterator packageIterator = updatePackagesPlan.listIterator(packageIndex);
            CdaUpdatePackage cuPackage = null;
            //Process package  or team received in the group
            while (packageIterator.hasNext() && !packageSelectedCancel) {
                cuPackage = (CdaUpdatePackage) packageIterator.next();
                CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
                        "processing package:" + cuPackage.toString());
                // Counted before the NO_CDA check below, so skipped packages still advance the
                // position. Packages whose framework rule type equals the NO_CDA constant get no
                // rules file, no progress update and no firing.
                packageIndex++;
                // Are we dealing with a fake group, the NO_CDA one?
                if (!cuPackage.getFrameworkRuleType().equalsIgnoreCase(
                        CdaSD.MM_RULES_NO_CDA_FRAMEWORK)) {
                    // A real one, is the CdaMode for activation?
                    String fileName = null;
                    long totalTimeNeeded = 0;
                    // Distribute mode uses the package rule file and sets problems to be ignored.
                    // Activate mode uses the activate rule file and leaves PROBLEM_POLICY as the
                    // caller set it. Both time values are computed over the whole group list, not
                    // just this package.
                    if (cdaUpdateGroup.getParentUpdateBundle().getCdaMode() == CdaSD.CDA_PHASE_DISTRIBUTE_ONLY) {
                        fileName = (System.getProperty("CONSOLE_PATH") + "/" + cuPackage
                                .resolvePackageRuleFile());
                        data.put("PROBLEM_POLICY",
                                "PROBLEM_IGNORE");
                        displayMsg = CdaServiceAction.DISTRIBUTE_MSG;
                        // Total distribute time of the group
                        totalTimeNeeded = CdaUpdatePackage
                                .calculateTotalPackageDistributeTime(cdaUpdateGroup
                                        .getUpdatePackageList());
                    } else if (cdaUpdateGroup.getParentUpdateBundle()
                            .getCdaMode() == CdaSD.CDA_PHASE_ACTIVATE_ONLY) {
                        fileName = (System.getProperty("CONSOLE_PATH") + "/" + cuPackage
                                .resolveActivateRuleFile());
                        displayMsg = CdaServiceAction.ACTIVATE_MSG;
                        // Estimated activate time of the group
                        totalTimeNeeded = CdaUpdatePackage
                                .calculateTotalPackageActivateTimeEstimate(cdaUpdateGroup
                                        .getUpdatePackageList());
                    } else {
                        // Any other mode sends status 180 when a request manager exists, then
                        // aborts through the outer catch.
                        if (cdaReqManager != null) {
                            cdaReqManager.setStatus(180);
                        }
                        throw new CdaException("CdaMode not supported!");
                    }

                    rulesFile = new File(fileName);
                    // What type of update are we dealing with?
                    if (cdaUpdateGroup.isSelectedUpdateCCL()) {
                        CdaTrace
                                .entry(TRACE_MASKD, CN, METHOD_NAME,
                                        "Concurrent update.");
                        // Reaching any package of the team's type runs the whole team at once, and
                        // the index jump expects the other members to follow it directly in the
                        // plan. For example, with a plan of 5 and a team of 3 starting at position
                        // 1, packageIndex is 2 after the increment and becomes 2 + 3 - 1 = 4, so
                        // the iterator resumes at position 4 and skips positions 2 and 3.
                        if (cuPackage.getPackageType().equalsIgnoreCase(
                                packageTeamType)) {
                            // It belongs to the same team, do it.
                            CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
                                    "Processing on a team.");
                            // The team list itself goes into the map, while singleOnePackageList
                            // gets a copy of its members for the progress updates.
                            data.put("CDA_UPDATE_PACKAGE", updateTeamList);
                            singleOnePackageList.clear();
                            singleOnePackageList.addAll(updateTeamList);
                            packageIndex = packageIndex + updateTeamList.size() - 1;
                            packageIterator = updatePackagesPlan.listIterator(packageIndex);
                        } else {
                            //otherwise, do one package only
                            CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
                                    "Processing 1 package.");
                            // The same list object is cleared and refilled each time, so the map
                            // entry set below always holds only the current package.
                            singleOnePackageList.clear();
                            singleOnePackageList.add(cuPackage);
                            data.put("CDA_UPDATE_PACKAGE",
                                    singleOnePackageList);
                        }
                        // singleOnePackageList holds the single package or the team being
                        // processed.
                        cdaUpdateBundle.updateProgress(singleOnePackageList,
                                displayMsg, totalTimeNeeded,
                                CdaSD.PREPARING);
                        // State engine fire up !!!
                        CdaTrace.largeBanner(TRACE_MASKD, CN, METHOD_NAME,
                                "STARTING CDA FRAMEWORK " + displayMsg);
                        CdaTrace
                                .entry(TRACE_MASKD, CN, METHOD_NAME,
                                        "Firing up the state engine in concurrent update, starting the effectors");
                        try {
                            CdaServiceActionStateEngine.fire(rulesFile, data);
                            // Was there a cancellation ?
                            String cancelResult = (String) data
                                    .get(CdaSD.KEY_CANCEL_LEVEL);
                            // CANCEL_PACKAGE only marks the current package or team as cancelled
                            // and the loop moves on. CANCEL_CDA stops the loop. Any other non-null
                            // value neither stops the loop nor reports completion.
                            if (cancelResult != null) {
                                if (cancelResult
                                        .equalsIgnoreCase(CdaSD.CANCEL_PACKAGE)) {
                                    // Continue with the next package -- DO nothing, it will automatically continue
                                    // Just make it available in the GUI to indicate a partial cancellation of the grouup
                                    CdaTrace
                                            .entry(TRACE_MASKD,
                                                    CN,
                                                    METHOD_NAME,
                                                    "Current Package/Team is canceled... continue with other packages");
                                    cdaUpdateBundle.updateProgress(
                                            singleOnePackageList,
                                            "",
                                            0,
                                            CdaSD.CANCEL_PACKAGE);
                                } else if (cancelResult
                                        .equalsIgnoreCase(CdaSD.CANCEL_CDA)) {
                                    // The whole update process is now cancelled
                                    packageSelectedCancel = true;
                                }
                            } else { //NULL CANCEL
                                // GREAT !!!!
                                // Send status to the service when the group concept is present
                                if (cdaReqManager != null) {
                                    // Success status is 130 after distribution and 150 after
                                    // activation; the progress entry is then marked complete.
                                    if (cdaUpdateBundle.getCdaMode() == CdaSD.CDA_PHASE_DISTRIBUTE_ONLY) {
                                        // Ok Distributed
                                        cdaReqManager
                                                .setStatus(130);
                                    } else if (cdaUpdateBundle.getCdaMode() == CdaSD.CDA_PHASE_ACTIVATE_ONLY) {
                                        cdaReqManager
                                                .setStatus(150);
                                    }
                                }
                                cdaUpdateBundle.updateProgress(
                                        singleOnePackageList, displayMsg,
                                        0,
                                        CdaSD.COMPLETE);
                                CdaTrace
                                        .largeBanner(TRACE_MASKD, CN,
                                                METHOD_NAME,
                                                "CDA FRAMEWORK "
                                                        + displayMsg
                                                        + " SUCCESSFUL");
                            } // null cancel, great!
                        } catch (CdaException c) {
                            // Engine errors are traced, tagged and rethrown. The outer catch then
                            // sets the source fields again, opens the problem and wraps the error.
                            CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, c
                                    .getMessage(), c);
                            CdaTrace.largeBanner(TRACE_MASKD, CN,
                                    METHOD_NAME,
                                    "CDA FRAMEWORK " + displayMsg + " ERROR");
                            CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
                                    "CDA Framework error occured.");
                            // Go higher and display
                            c.setSrcPackage("C");
                            c.setSrcEffector("2");
                            throw c;

                        }
                    } else {
                        CdaTrace
                                .entry(TRACE_MASKD, CN, METHOD_NAME,
                                        "Non conccurent update, adding the package");
                        // Accumulate them and process up all at once later.
                        singleOnePackageList.add(cuPackage);
                    } //endif concurrent update
                } //endif NO_CDA framework required
            } //while Package Plan.
            // NON CONCURRENT UPDATE
            // We have accumulated the full list, process them.
            if (!cdaUpdateGroup.isSelectedUpdateCCL()
                    && !singleOnePackageList.isEmpty()) {
                // Reached only for a non-concurrent update with at least one package collected. If
                // every package was NO_CDA, the list is empty and nothing fires.
                if (displayMsg != null) {
                    cdaUpdateBundle.updateProgress(
                            singleOnePackageList, displayMsg, 0, CdaSD.PREPARING);
                }
                data.put("CDA_UPDATE_PACKAGE", singleOnePackageList);
                CdaTrace
                        .entry(TRACE_MASKD, CN, METHOD_NAME,
                                "Firing up the state engine in non concurrent update, starting the effectors");
                // Unlike the concurrent path, no cancel level is checked and no request-manager
                // status is sent after this firing.
                CdaServiceActionStateEngine.fire(rulesFile, data);
                // GREAT !!!!
                if (displayMsg != null) {
                    cdaUpdateBundle.updateProgress(
                            singleOnePackageList, displayMsg, 0, CdaSD.COMPLETE);
                }
            } //if no plans

        } catch (Exception t) {
            // Terminate the current progress bar in error.
            if (displayMsg != null) {
                // Marks the current list suspended only if a package was reached. In activate
                // mode, status 180 is also sent when both the manager and the group exist.
                cdaUpdateBundle.updateProgress(singleOnePackageList,
                        displayMsg, 0, CdaSD.SUSPENDED);
            }
            if (cdaReqManager != null && cdaUpdateGroup != null) {
                if (cdaUpdateGroup.getParentUpdateBundle().getCdaMode() == CdaSD.CDA_PHASE_ACTIVATE_ONLY) {
                    cdaReqManager
                            .setStatus(180);
                }
            }
            //Open a problem
            CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, t.getMessage(), t);
            // Errors of other types are wrapped, so the problem report always gets a CdaException
            // tagged with package C and effector 1.
            CdaException cdaException = null;
            if (t instanceof CdaException) {
                cdaException = (CdaException) t;
            } else {
                cdaException = new CdaException(t);
            }
            cdaException.setSrcPackage("C");
            cdaException.setSrcEffector("1");
            try {
                // Opening the problem is best effort: if that fails, the failure is only traced
                // and the original error is still thrown.
                CdaProblem.openProblem(cdaUpdateBundle.getSfiId(),
                        cdaException);
            } catch (Exception e) {
                CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
                        "Error opening a problem", e);

            }
            // A ServiceActionException passes through unchanged; anything else is wrapped in a new
            // one.
            if (t instanceof ServiceActionException) {
                throw (ServiceActionException) t;
            }
            throw new ServiceActionException(t);
        }

        //Cancel has been selected, normal exit!
        if (packageSelectedCancel) {
            // A full cancel still ends with an exception built from CANCEL_CDA, so callers can
            // tell it from success, and the exit trace is skipped.
            throw new ServiceActionException(CdaSD.CANCEL_CDA);
        }
        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME,
                "Map containing a group");
    } //start

    /**
     * This action carries no upgrade data.
     * 
     * @return boolean
     */
    public boolean isUpgradeData() {
        return false;
    } //isUpgradeData


} //class CdaServiceAction

/*
 * Runs one update group through the CDA rule framework. It reads the group from the options map,
 * sets request status codes by CDA mode, and logs the team membership. For each package it picks a
 * rule file, a progress message and a time estimate by mode. In concurrent (CCL) updates it fires
 * the state engine once per package or team and reads the cancel level back from the same options
 * map. Otherwise it collects the packages and fires once after the loop. Failures mark progress
 * suspended, open a problem and are rethrown as ServiceActionException; a whole-CDA cancel is
 * thrown only after the loop ends.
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

public class CdaServiceAction extends ServiceAction {

    /**
     * Trace mask used for constructor, begin/exit and error tracing.
     */
    private static final String TRACE_MASKT = "ECDASVAT";

    private static final String TRACE_MASKF = "ECDASVAF";

    /**
     * Trace mask for per-package detail and banner tracing.
     */
    private static final String TRACE_MASKD = "ECDASVAD";

    /**
     * Class name passed to every CdaTrace call.
     */
    public static final String CN = "CdaServiceAction";

    /**
     * Used as statMsg in activate modes; a non-null statMsg also gates the progress updates after
     * the loop and in the catch block.
     */
    public static final String ACTIVATE_MSG = "=== Activate ===";

    public static final String DISTRIBUTE_MSG = "=== Distribute ===";

    /**
     * Constructor
     */
    public CdaServiceAction() {
        super();
        // The constructors only trace; all setup is done by the superclass.
        CdaTrace.inout(TRACE_MASKT, CN, "CdaServiceAction", "");
    }

    /**
     * Constructor
     *
     * @param persistentData
     * @throws ServiceActionException
     */
    public CdaServiceAction(PersistentData persistentData) throws ServiceActionException {
        super(persistentData);
        // Any ServiceActionException from the superclass propagates to the caller.
        CdaTrace.inout(TRACE_MASKT, CN, "CdaServiceAction", "persistentData");
    }

    @Override
    public boolean isUpgradeData() {
        // Always false for this action.
        return false;
    }

    @Override
    public void start(Map options) throws ServiceActionException {
        // Declared before the try so the catch block can read them; the catch checks
        // cdaUpdateGroup for null before using it.
        CdaUpdateGroup cdaUpdateGroup = null;
        CdaUpdateBundle cdaUpdateBundle = null;
        LinkedList phaseGroup = null;
        CdaRequestManager reqManager = null;
        // Stays null until a package that uses the CDA framework reaches a supported mode, so no
        // progress is reported for groups with no such package.
        String statMsg = null;
        // If the team list is empty this stays null, and equalsIgnoreCase(null) returns false, so
        // no package is treated as a team leader.
        String teamLeader = null;
        // Set only by a CANCEL_CDA level; it ends the package loop and is turned into an exception
        // after the try.
        boolean cancelCda = false;
        String teamContent = "";
        // Overwritten for each framework package, so the single non-concurrent fire uses the file
        // resolved for the last one processed.
        File rulesToFire = null;
        String methName = "start";

        /*
         * two cases need to be handled:
         *
         * 1. Concurrent (CCL) update: the rules are fired separately for each package or team
         * 2. All the others: the packages of the group are collected and the rules are fired once for all of them
         */

        CdaTrace.begin(TRACE_MASKT, CN, methName, "Map containing a group");
        try {
            // The map must hold the group under CDA_UPDATE_GROUP, and the package lists must hold
            // CdaUpdatePackage elements for the casts below.
            cdaUpdateGroup = (CdaUpdateGroup) options.get("CDA_UPDATE_GROUP");
            cdaUpdateBundle = cdaUpdateGroup.getParentUpdateBundle();
            LinkedList groupUpdatePackageList = cdaUpdateGroup.getUpdatePackageList();
            LinkedList teamPkgList = cdaUpdateGroup.getPackageTeam();
            reqManager = cdaUpdateBundle.getRequestManager();
            // Publishes the team list in the shared options map, where the state engine can read
            // it.
            options.put("UPDATE_PACKAGE_TEAM", teamPkgList);

            if (reqManager != null) {
                if (cdaUpdateBundle.getCdaMode() == CdaSD.CDA_PHASE_DISTRIBUTE_ONLY ||
                    cdaUpdateBundle.getCdaMode() == CdaSD.CDA_PHASE_DISTRIBUTE_FOLLOWED_BY_ACTIVATE) {
                    // Status 120 marks the start of the distribute modes and 140 the start of
                    // activate-only; any other mode leaves the status unchanged here.
                    reqManager.setStatus(120);
                } else if (cdaUpdateBundle.getCdaMode() == CdaSD.CDA_PHASE_ACTIVATE_ONLY) {
                    reqManager.setStatus(140);
                }
            }

            // Start Team section

            if (!teamPkgList.isEmpty()) {
                // The first package of the team is its leader and is identified by its package
                // type.
                teamLeader = ((CdaUpdatePackage) teamPkgList.getFirst()).getPackageType();
                CdaTrace.entry(TRACE_MASKT, CN, methName, "Dealing with a team, team leader:" + teamLeader);

                Iterator teamIterator = teamPkgList.listIterator(0);
                while (teamIterator.hasNext()) {
                    CdaUpdatePackage cup = (CdaUpdatePackage) teamIterator.next();
                    // Builds a space-separated list; for types A and B the result is "A B ".
                    teamContent = teamContent + cup.getPackageType() + " ";
                }

                CdaTrace.entry(TRACE_MASKT, CN, methName, "team content : [ " + teamContent + " ]");
            }

            // End Team Section

            phaseGroup = new LinkedList();
            // This iterator is also advanced inside the loop to skip team members.
            Iterator pkgIter = groupUpdatePackageList.listIterator(0);

            // The label lets the cancel handling inside the nested try jump to the next package;
            // the loop also stops once cancelCda is set.
            UP_LOOP:
            while (pkgIter.hasNext() && !cancelCda) {

                CdaUpdatePackage cdaUpdatePackage = (CdaUpdatePackage) pkgIter.next();
                CdaTrace.entry(TRACE_MASKD, CN, methName, "processing package:" + cdaUpdatePackage.toString());

                // packages whose rule type bypasses the CDA framework are skipped
                if (!cdaUpdatePackage.getFrameworkRuleType().equalsIgnoreCase(CdaSD.MM_RULES_NO_CDA_FRAMEWORK)) {
                    String ruleFileToFire = null;
                    long totalPhaseEta = 0;

                    // The mode picks the rule file, the progress message and the ETA; each rule
                    // path is built under the CONSOLE_PATH system property.
                    if (cdaUpdateGroup.getParentUpdateBundle().getCdaMode() == CdaSD.CDA_PHASE_DISTRIBUTE_ONLY ||
                        cdaUpdateGroup.getParentUpdateBundle().getCdaMode() == CdaSD.CDA_PHASE_DISTRIBUTE_FOLLOWED_BY_ACTIVATE) {
                        ruleFileToFire = System.getProperty("CONSOLE_PATH")
                                         + "/" + cdaUpdatePackage.resolvePackageRuleFile();
                        options.put("PROBLEM_POLICY", "PROBLEM_IGNORE"); // ignore anything here
                        statMsg = DISTRIBUTE_MSG;

                        // calculate estimate time

                        if (cdaUpdateGroup.getParentUpdateBundle().getCdaMode() == CdaSD.CDA_PHASE_DISTRIBUTE_ONLY) {
                            // The estimate covers the whole group list, not just this package;
                            // distribute-followed-by-activate adds the distribute and activate
                            // totals.
                            totalPhaseEta = CdaUpdatePackage.calculateTotalPackageDistributeTime(cdaUpdateGroup.getUpdatePackageList());
                        } else {
                            totalPhaseEta = CdaUpdatePackage.calculateTotalPackageDistributeTime(cdaUpdateGroup.getUpdatePackageList()) +
                                            CdaUpdatePackage.calculateTotalPackageActivateTimeEstimate(cdaUpdateGroup.getUpdatePackageList());
                        }

                    } else if (cdaUpdateGroup.getParentUpdateBundle().getCdaMode() == CdaSD.CDA_PHASE_ACTIVATE_ONLY) {
                        ruleFileToFire = System.getProperty("CONSOLE_PATH")
                                         + "/" + cdaUpdatePackage.resolveActivateRuleFile();
                        statMsg = ACTIVATE_MSG;
                        totalPhaseEta = CdaUpdatePackage.calculateTotalPackageActivateTimeEstimate(cdaUpdateGroup.getUpdatePackageList());
                    } else if (cdaUpdateGroup.getParentUpdateBundle().getCdaMode() == CdaSD.CDA_PHASE_ACTIVATE_PRECEEDED_BY_DISTRIBUTE) {
                        // In this mode totalPhaseEta stays 0.
                        ruleFileToFire = System.getProperty("CONSOLE_PATH")
                                         + "/" + cdaUpdatePackage.resolveActivateRuleFile();
                        statMsg = ACTIVATE_MSG;

                    } else {
                        // An unsupported mode sets status 180 and throws, which the outer catch
                        // handles like any other failure.
                        if (reqManager != null) {
                            reqManager.setStatus(180);
                        }

                        throw new CdaException("CdaMode not supported!");
                    }

                    rulesToFire = new File(ruleFileToFire);

                    // The concurrent path fires the rules now, once per package or once per team.
                    if (cdaUpdateGroup.isSelectedUpdateCCL()) {
                        CdaTrace.entry(TRACE_MASKD, CN, methName, "Concurrent update.");

                        // the team leader stands for the whole team
                        if (cdaUpdatePackage.getPackageType().equalsIgnoreCase(teamLeader)) {
                            // The leader's match sends the whole team list to the engine as
                            // CDA_UPDATE_PACKAGE.
                            CdaTrace.entry(TRACE_MASKD, CN, methName, "Processing on a team.");
                            // we are dealing with a team of packages

                            options.put("CDA_UPDATE_PACKAGE", teamPkgList);
                            // phaseGroup is reused across iterations, so it must be cleared before
                            // refilling.
                            phaseGroup.clear();
                            phaseGroup.addAll(teamPkgList);

                            // skip the packages handled together with the team
                            for (int teamIx = 1; pkgIter.hasNext() && teamIx < teamPkgList.size(); teamIx++) {
                                // Advances size-1 times, so a team of 3 skips the next 2 packages;
                                // it stops early if the list runs out.
                                pkgIter.next();
                            }

                        } else {
                            CdaTrace.entry(TRACE_MASKD, CN, methName, "Processing 1 package.");

                            phaseGroup.clear(); // clear the phase list
                            // The same list object is put in options, so the engine sees only this
                            // package.
                            phaseGroup.add(cdaUpdatePackage); // Add only this pkg
                            options.put("CDA_UPDATE_PACKAGE", phaseGroup);
                        }

                        // phaseGroup holds the single package or the team being processed.
                        cdaUpdateBundle.updateProgress(phaseGroup, statMsg, totalPhaseEta, CdaSD.PREPARING);

                        CdaTrace.largeBanner(TRACE_MASKD, CN, methName, "STARTING CDA FRAMEWORK " + statMsg + " " + cdaUpdateGroup.toString());
                        CdaTrace.entry(TRACE_MASKD, CN, methName, "Firing up the state engine in concurrent update, starting the effectors");

                        // Only a CdaException is caught here, for an error banner; everything else
                        // goes to the outer catch.
                        try {
                            String cancelLevel = null;
                            try {
                                // execute the rules
                                CdaServiceActionStateEngine.fire(rulesToFire, options);
                                // The engine reports a cancel through the KEY_CANCEL_LEVEL entry
                                // of the shared options map.
                                cancelLevel = (String) options.get(CdaSD.KEY_CANCEL_LEVEL);
                                // EXIT: the package ran its rules to their end, no cancel for the next package to honour
                                if (CdaSD.EXIT.equalsIgnoreCase(cancelLevel)) {
                                    // Clearing the key stops EXIT from being read back after a
                                    // later package's fire.
                                    options.put(CdaSD.KEY_CANCEL_LEVEL, null);
                                    cancelLevel = null;
                                }
                            } catch (Exception e1) {
                                // A fire may also signal a cancel by throwing with message
                                // CANCEL_GROUP or CANCEL_PACKAGE; the level is then read from
                                // options. Other exceptions are rethrown to the outer catch.
                                if (CdaSD.CANCEL_GROUP.equalsIgnoreCase(e1.getMessage()) ||
                                    CdaSD.CANCEL_PACKAGE.equalsIgnoreCase(e1.getMessage())) {
                                    cancelLevel = (String) options.get(CdaSD.KEY_CANCEL_LEVEL);
                                } else { // rethrow
                                    throw e1;
                                }
                            }

                            // Any non-null level skips the success status and progress.
                            // CANCEL_PACKAGE marks this package or team cancelled, CANCEL_CDA ends
                            // the loop, and other levels move on without a progress update.
                            if (cancelLevel != null) {
                                if (cancelLevel.equalsIgnoreCase(CdaSD.CANCEL_PACKAGE)) { // Cancel only the current package/team, and continue on with the others
                                    CdaTrace.entry(TRACE_MASKD, CN, methName, "Current Package/Team is canceled... continue with other packages");
                                    cdaUpdateBundle.updateProgress(phaseGroup, "", 0, CdaSD.CANCEL_PACKAGE);
                                    continue UP_LOOP;
                                } else if (cancelLevel.equalsIgnoreCase(CdaSD.CANCEL_CDA)) { // stops the loop, reported after it
                                    cancelCda = true;
                                }
                                continue UP_LOOP;
                            }

                            // job successful
                            if (reqManager != null) {
                                if (cdaUpdateBundle.getCdaMode() == CdaSD.CDA_PHASE_DISTRIBUTE_ONLY ||
                                    cdaUpdateGroup.getParentUpdateBundle().getCdaMode() ==
                                    CdaSD.CDA_PHASE_DISTRIBUTE_FOLLOWED_BY_ACTIVATE) {
                                    // Success status: 130 for the distribute modes and 150 for
                                    // activate-only.
                                    reqManager.setStatus(130);
                                } else if (cdaUpdateBundle.getCdaMode() == CdaSD.CDA_PHASE_ACTIVATE_ONLY) {
                                    reqManager.setStatus(150);
                                }
                            }

                            cdaUpdateBundle.updateProgress(phaseGroup, statMsg, 0, CdaSD.COMPLETE);
                            CdaTrace.largeBanner(TRACE_MASKD, CN, methName, "CDA FRAMEWORK " + statMsg + " SUCCESSFUL");
                        } catch (CdaException e) {
                            // The rethrown exception reaches the outer catch, which suspends
                            // progress and opens a problem.
                            CdaTrace.error(TRACE_MASKT, CN, methName, e.getMessage(), e);
                            CdaTrace.largeBanner(TRACE_MASKD, CN, methName, "CDA FRAMEWORK " + statMsg + " ERROR");
                            CdaTrace.entry(TRACE_MASKD, CN, methName, "CDA Framework error occured.");

                            // failure
                            e.setSrcPackage("E");
                            e.setSrcEffector("2");
                            throw e;
                        }

                    } else { // NON CCL UPDATE

                        CdaTrace.entry(TRACE_MASKD, CN, methName, "Non conccurent update, adding the package");
                        // No firing here; the package is only queued for the single fire after the
                        // loop.
                        phaseGroup.add(cdaUpdatePackage);
                    }
                }

            } // end of while

            // For non-concurrent updates the rules fire once for every collected package, using
            // the last resolved rule file.
            if (!cdaUpdateGroup.isSelectedUpdateCCL()) {
                if (!phaseGroup.isEmpty()) {
                    if (statMsg != null) {
                        // Progress is reported only when a phase message was set.
                        cdaUpdateBundle.updateProgress(phaseGroup, statMsg, 0, CdaSD.PREPARING);
                    }

                    options.put("CDA_UPDATE_PACKAGE", phaseGroup);
                    CdaTrace.entry(TRACE_MASKD, CN, methName, "Firing up the state engine in non concurrent update, starting the effectors");

                    // execute the rules
                    CdaServiceActionStateEngine.fire(rulesToFire, options);

                    if (statMsg != null) {
                        cdaUpdateBundle.updateProgress(phaseGroup, statMsg, 0, CdaSD.COMPLETE);
                    }
                }
            }
        } catch (Exception ex) {

            if (statMsg != null) {
                // Marks the current phase group suspended, but only when a phase had started.
                cdaUpdateBundle.updateProgress(phaseGroup, statMsg, 0, CdaSD.SUSPENDED);
            }

            if (reqManager != null && cdaUpdateGroup != null &&
                cdaUpdateGroup.getParentUpdateBundle().getCdaMode() == CdaSD.CDA_PHASE_ACTIVATE_ONLY) {
                // Status 180 is set only in activate-only mode.
                reqManager.setStatus(180);
            }

            CdaTrace.error(TRACE_MASKT, CN, methName, ex.getMessage(), ex);

            CdaException ce = null;

            if (ex instanceof CdaException) {
                ce = (CdaException) ex;
            } else {
                // Non-CDA exceptions are wrapped so a problem can be opened with them.
                ce = new CdaException(ex);
            }

            ce.setSrcPackage("E");
            ce.setSrcEffector("1");

            try {
                // A failure to open the problem is only traced, so the original error still
                // reaches the caller.
                CdaProblem.openProblem(cdaUpdateBundle.getSfiId(), ce);
            } catch (Exception e1) {
                CdaTrace.error(TRACE_MASKT, CN, methName, "Error opening a problem", e1);
            }

            // Rethrows a ServiceActionException as it is and wraps anything else.
            if (ex instanceof ServiceActionException) {
                throw (ServiceActionException) ex;
            } else {
                throw new ServiceActionException(ex);
            }
        }

        // Thrown outside the try, so a CDA cancel neither suspends progress nor opens a problem.
        if (cancelCda) {
            throw new ServiceActionException(CdaSD.CANCEL_CDA);
        }

        // Reached only when no failure or CDA cancel occurred.
        CdaTrace.exit(TRACE_MASKT, CN, methName, "Map containing a group");
    }
}

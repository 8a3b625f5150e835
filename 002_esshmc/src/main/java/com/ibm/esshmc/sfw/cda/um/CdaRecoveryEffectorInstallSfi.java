/*
 * Installs a bundle's code on each storage facility image listed in the group's SFI package,
 * driven as a state-transition effector through fire. The update group comes from the context user
 * data. For each element of the SFI package, fire walks every package and installs on each element
 * whose server location code matches, choosing the steps by package type. Along the way it records
 * the current effector, package and location code in the LPAR status, and at the end it records
 * the bundle's VRMF. Bundle progress is set to in progress, then to complete, or to suspended with
 * a problem opened and the error rethrown.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.pa.util.MMFru;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateGroup;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * CdaRecoveryEffectorInstallSfi effector class, it will install the code (AIX-PTF,SFI,HA)
 */
public class CdaRecoveryEffectorInstallSfi implements Effector {
    /**
     * Mask for the begin, error and exit trace records of fire; TRACE_MASKD tags the detail
     * entries written just before each install step.
     */
    private static final String TRACE_MASKT = "ECDARIST";
    private static final String TRACE_MASKF = "ECDARISF";
    private static final String TRACE_MASKD = "ECDARISD";
    /**
     * Class name used in the trace records and also written as the value of cdaUpdatePhaseEffector
     * in the LPAR status.
     */
    public static final String CN = "CdaRecoveryEffectorInstallSfi";

    /**
     * install the code on all the storage facility images.
     * @param context The details for initializing
     * @exception ValueException, EffectorException
     * 
     */
    public void fire(Context context) throws ValueException, EffectorException {
        // Holds the element last read by the innermost loop. The catch block opens its problem
        // against this element, or against the bundle's SFI id while it is still null, for
        // instance when no SFI package exists.
        UpdateableLpar currentLpar = null;
        String methodName = "fire";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

        // The context must carry the group under CDA_UPDATE_GROUP, and its package list must not
        // be empty. getFirst throws on an empty list, and because that happens before the try, no
        // problem is opened and progress is not touched.
        CdaUpdateGroup updateGroup = (CdaUpdateGroup) context.getUserData()
                .get("CDA_UPDATE_GROUP");
        LinkedList updatePackageList = updateGroup.getUpdatePackageList();
        CdaUpdatePackage currentPackage = (CdaUpdatePackage) updatePackageList
                .getFirst();
        // The first package only serves to reach the bundle, whose SFI id keys every status write
        // and whose progress is updated below.
        CdaUpdateBundle currentBundle = currentPackage.getParentUpdateBundle();

        try {
            // Marks the code install step as in progress for the group's packages; the later calls
            // in this method pass 0 with COMPLETE or SUSPENDED for the same step.
            currentBundle.updateProgress(
                    currentPackage.getParentUpdateGroup().getUpdatePackageList(),
                    "Code install", 300, CdaSD.IN_PROGRESS);

            // Write effector name in cdastatus
            try {
                // Status writes are best effort: each one here and below has its own catch that
                // only traces, so a failed write never stops the install.
                CdaUtilities.setCdaStatusOnLpar(currentBundle.getSfiId(),
                        "cdaUpdatePhaseEffector", CN);
            } catch (Exception e) {
                CdaTrace
                        .error(
                                TRACE_MASKT,
                                CN,
                                methodName,
                                "Failed to write effecor name on LPAR : "
                                        + e.getMessage(), e);
            }

            // Find the package with the SFI in it.
            LinkedList sfiElementList = null;
            // Every package is scanned with no break, so if several packages have the SFI type,
            // the element list of the last one is used. If none has it, sfiElementList stays null
            // and the listIterator call below throws, which lands in the catch with currentLpar
            // still null. After this loop, currentPackage is the last package in the list, not
            // necessarily the SFI one.
            Iterator packageIter = updatePackageList.listIterator(0);
            while (packageIter.hasNext()) {
                currentPackage = (CdaUpdatePackage) packageIter.next();
                if (currentPackage.getPackageType().equalsIgnoreCase(
                        CdaSD.CDA_UPDATE_PACKAGE_SFI)) {
                    sfiElementList = currentPackage.getElementList();
                }
            }
            // now do something with that sfiElement list....
            // (for each element (which is a storage image in this list,
            // install the code from every package containing it...
            Iterator sfiImageIter = sfiElementList.listIterator(0);
            while (sfiImageIter.hasNext()) {
                UpdateableLpar currentSfiElement = (UpdateableLpar) sfiImageIter
                        .next();
                // Restarting the package iterator for each SFI element means every package is
                // scanned once per image. Packages are handled in list order, so for one image an
                // AIX-PTF package placed before the SFI package installs first.
                packageIter = updatePackageList.listIterator(0); // reset the
                                                                    // vector
                while (packageIter.hasNext()) {
                    currentPackage = (CdaUpdatePackage) packageIter.next();
                    Iterator instalableIter = currentPackage.getElementList()
                            .listIterator(0);
                    while (instalableIter.hasNext()) {
                        currentLpar = (UpdateableLpar) instalableIter.next();
                        // Elements are matched to the image by server location code, ignoring
                        // case. The image itself sits in the SFI package, so it matches itself
                        // there.
                        if (currentSfiElement.getServerLocationCode()
                                .equalsIgnoreCase(
                                        currentLpar.getServerLocationCode())) {
                            // update element
                            if (currentPackage
                                    .getPackageType()
                                    .equalsIgnoreCase(
                                            CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)) {
                                // AIX-PTF
                                // call into each element and run the installp
                                // operation against AIX
                                // Write package AIX-PTF to cdastatus
                                try {
                                    // Records which package and which LPAR location code are being
                                    // installed before the install call, so the status shows the
                                    // step while it runs.
                                    CdaUtilities
                                            .setCdaStatusOnLpar(
                                                    currentBundle.getSfiId(),
                                                    "cdaUpdatePhasePackage",
                "AIX-PTF");
                                    CdaUtilities
                                            .setCdaStatusOnLpar(
                                                    currentBundle.getSfiId(),
                                                    "cdaUpdatePhaseManagedSystemMTMS",
                                                    currentLpar.lparLocationCode);
                                } catch (Exception e) {
                                    CdaTrace
                                            .error(
                                                    TRACE_MASKT,
                                                    CN,
                                                    methodName,
                                                    "Failed to write package AIX-PTF on LPAR : "
                                                            + e.getMessage(), e);
                                }
                                CdaTrace.entry(TRACE_MASKD, CN, methodName,
                                        "AIX-PTF installp");
                                // Runs the element's own install for the AIX-PTF package. An
                                // exception here skips all remaining elements and packages and
                                // goes straight to the catch.
                                currentLpar.updateElementInstall();
                            } else if (currentPackage.getPackageType()
                                    .equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI)) {
                                // SFI
                                // Write package SFI to cdastatus
                                try {
                                    CdaUtilities
                                            .setCdaStatusOnLpar(
                                                    currentBundle.getSfiId(),
                                                    "cdaUpdatePhasePackage",
                                                    "SFI");
                                    CdaUtilities
                                            .setCdaStatusOnLpar(
                                                    currentBundle.getSfiId(),
                                                    "cdaUpdatePhaseManagedSystemMTMS",
                                                    currentLpar.lparLocationCode);
                                } catch (Exception e) {
                                    CdaTrace
                                            .error(
                                                    TRACE_MASKT,
                                                    CN,
                                                    methodName,
                                                    "Failed to write package SFI on LPAR : "
                                                            + e.getMessage(), e);
                                }
                                CdaTrace.entry(TRACE_MASKD, CN, methodName,
                                        "SFI installp");
                                // Within the SFI branch the SFI install runs first, then HA, then
                                // the storage enclosure step when it is enabled, all for the same
                                // element.
                                currentLpar.updateElementInstall();
                                // Write package HA to cdastatus
                                try {
                                    // The package status is rewritten to HA, but the location code
                                    // written for the SFI step is left as it is.
                                    CdaUtilities
                                            .setCdaStatusOnLpar(
                                                    currentBundle.getSfiId(),
                                                    "cdaUpdatePhasePackage",
                                                    "HA");
                                } catch (Exception e) {
                                    CdaTrace
                                            .error(
                                                    TRACE_MASKT,
                                                    CN,
                                                    methodName,
                                                    "Failed to write package HA on LPAR : "
                                                            + e.getMessage(), e);
                                }
                                CdaTrace.entry(TRACE_MASKD, CN, methodName,
                                        "HA installp");
                                // HA has no package of its own here: it is installed on the
                                // element's server by the static installImage, using the image
                                // MTMS and the HA name.
                                UpdateableLpar
                                        .installImage(currentLpar.serverLocationCode,
                                                currentLpar.storageFacilityImageMTMS,
                                                "HA");
                                // update element
                                // (since HA will be done with this above call,
                                // we
                                // need to do StorageEnclosure now)
                                if (CdaRequestManager
                                        .isAutomaticSeUpdateOnImlEnabled()) {

                                    // Write package SE to cdastatus
                                    try {
                                        // This step is reached only when automatic storage
                                        // enclosure update on IML is enabled. It records SE and
                                        // then enables that update for the element's server,
                                        // rather than running an install call here.
                                        CdaUtilities
                                                .setCdaStatusOnLpar(
                                                        currentBundle.getSfiId(),
                                                        "cdaUpdatePhasePackage",
                                                        "SE");
                                    } catch (Exception e) {
                                        CdaTrace
                                                .error(
                                                        TRACE_MASKT,
                                                        CN,
                                                        methodName,
                                                        "Failed to write package SE on LPAR : "
                                                                + e.getMessage(),
                                                        e);
                                    }
                                    CdaTrace.entry(TRACE_MASKD, CN, methodName,
                                            "SE touch file");
                                    CdaUtilities
                                            .enableStorageEnclosureUpdateAtIML(
                                                    currentLpar.serverLocationCode,
                                                    true);
                                }
                            } else {
                                // none of the above... unknown package type,
                                // log it and move on.
                                CdaTrace.error(TRACE_MASKT, CN, methodName,
                                        "Current Package ="
                                                + currentPackage
                                                        .getPackageType()
                                                + " don't know what to do with that. Skipping it.");
                            }
                        }
                    }// while iterator of all installables (current package)
                }// while iterator of all packages
            }// while iterator of all sfis to install

            // Reached only when every install call has returned. The committed VRMF records the
            // bundle, and the empty string clears the location code written during the installs;
            // these writes are also best effort.
            try {
            	// LPAR is on a new official bundle, record it
                CdaUtilities.setCdaStatusOnLpar(currentBundle.getSfiId(),
                        "cdaCommittedBundleVrmf", currentBundle.getVRMF());
                // Clear the ManagedSystemMTMS field
                CdaUtilities.setCdaStatusOnLpar(currentBundle.getSfiId(),
                        "cdaUpdatePhaseManagedSystemMTMS", "");                
            } catch (Exception e) {
                CdaTrace.error(TRACE_MASKT, CN, methodName,
                        "Failed to write committed VRMF on LPAR : "
                                + e.getMessage(), e);
            }

            // currentPackage is the last package the loops visited, so the package list for this
            // progress update comes from that package's group.
            currentBundle.updateProgress(
                    currentPackage.getParentUpdateGroup().getUpdatePackageList(),
                    "Code install", 0, CdaSD.COMPLETE);
        } catch (Exception e) {
            // Traced under the name UpdateElementInstall rather than CN, as is the exit record in
            // the finally block.
            CdaTrace.error(TRACE_MASKT, "UpdateElementInstall", "fire", e
                    .getMessage());
            // Any failure leaves as a CdaException, reusing the original when it already is one.
            CdaException ce;
            if (e instanceof CdaException) {
                ce = (CdaException) e;
            } else {
                ce = new CdaException(e);
            }
            // We don't want to opencucv on this one - we're handling it ourselves!
            ce.setSrcMaskable(false);
            // Since we don't know which SFI had the install failure, we'll just
            // open a problem against the LPAR
            if (currentLpar != null) {
                // The problem names the LPAR location code and the image and facility MTMS of the
                // last element read. When the failure came from an install call, that is the
                // element being installed.
                MMFru fru = new MMFru(1, "N/A",
                        CdaProblem.PROBLEM_PRIORITY_MEDIUM,
                        currentLpar.lparLocationCode, "N/A", "N/A",
                        currentLpar.storageFacilityImageMTMS,
                        currentLpar.storageFacilityMTMS);
                CdaProblem.openProblem(currentLpar.storageFacilityImageMTMS,
                        new CdaProblem.Src(ce.getSrcString()),
                        "Failed to install CPSS code", true, true, fru);
            } else {
                // Without an element, for example when the SFI package is missing, the problem is
                // opened against the bundle's SFI id, built from the exception itself.
                CdaProblem.openProblem(currentBundle.getSfiId(), ce,
                        "Error while installing CPSS code");
            }

            // Progress moves to SUSPENDED before ce is rethrown to the caller.
            currentBundle.updateProgress(
                    currentPackage.getParentUpdateGroup().getUpdatePackageList(),
                    "Code install", 0, CdaSD.SUSPENDED);
            throw ce;
        } finally {
            // Runs whether fire completes or rethrows, but not when the getFirst steps before the
            // try throw.
            CdaTrace.exit(TRACE_MASKT, "UpdateElementInstall", "", context
                    .toString());
        }
    }
}

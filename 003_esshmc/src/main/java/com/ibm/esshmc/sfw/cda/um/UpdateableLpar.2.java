package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaPreVerify;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.req.CdaUpdateRequestMgr;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.fru.FruStorageFacilityImage;
import com.ibm.esshmc.sfw.sff.fm.SfmUpdateMemory;
import java.util.LinkedList;
import java.util.Map;

public class UpdateableLpar extends FruStorageFacilityImage implements MmUpdateableElement {

    public CdaUpdatePackage parentPackage = null;
    protected String serverLocationCode;
    protected String managedSystemMTMS;
    protected String lparLocationCode = null;
    protected String lparName;
    protected String lparId;
    protected String storageFacilityImageMTMS = null;

    protected boolean squadronUpdateIsQuiescing;

    /**
     * Reboots or power cycles an SFI partition once its package is installed. AIX package types do
     * nothing here, an unknown type throws with specifics "0F", and nothing happens when no update
     * is required and force update is off.
     */
    public void updateElementDeactivate() throws CdaException {
        String     methodName        = "updateElementDeactivate";
        CdaException cdaException    = null;

        //--- Begin tracing...

        CdaTrace.begin ("ECDAULPT",
                        "UpdateableLpar",
                        methodName,
                        "");

        //--- Begin function...

        try {

            //--- If update not required, return immediately...

            if ((CdaUpdateRequestMgr.isForceUpdateEnabled() == true)   ||
                (this.getUpdateRequired().equals(CdaSD.FALSE) != true))  {

                //--- AIX packages need no work here; an unknown package type raises an exception.

                if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX) == true) {
                    CdaTrace.entry ("ECDAULPT", "UpdateableLpar", methodName,
                                    "AIX (ML) - NOOP");
                } else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF) == true) {
                    CdaTrace.entry ("ECDAULPT", "UpdateableLpar", methodName,
                                    "AIX_PTF - NOOP");
                } else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX) == true) {
                    CdaTrace.entry ("ECDAULPT", "UpdateableLpar", methodName,
                                    "AIX_EFIX - NOOP");
                } else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI) == true) {
                    // Only the SFI branch does any work; AIX ML, PTF and EFIX packages just trace
                    // and return.
                    CdaTrace.entry ("ECDAULPT", "UpdateableLpar", methodName,
                                    "SFI branch - continue...");

                    //--- If squadron update, then we will NOOP (ie skip) the
                    //--- phase, as SFI LPARs are rebooted by squadron.

                    if (squadronUpdateIsQuiescing != true) {

                        //--- Reboot the lpar unless it is booted at AIX only...

                        if (!isLparBootedAixOnly()) {
                            //--- Send a status update to show we are deactivating this package...

                            this.parentPackage.getParentUpdateBundle().updateProgress(
                                    this.parentPackage.getParentUpdateGroup().getUpdatePackageList(),
                                    "OS reboot " + this.serverLocationCode,
                                    900L,
                                    CdaSD.IN_PROGRESS);

                            // Failures while writing the CDA status are traced and ignored, so the
                            // reboot still goes ahead when the partition cannot be reached.
                            try {
                                //--- Record the update phase in the CDA status on the lpar

                                if (parentPackage.getParentUpdateBundle().isSelectedUpdateCCL() == true) {

                                    Map cdaStatusMap = CdaUtilities.getCdaStatusOnLpar(parentPackage.getParentUpdateBundle().getSfiId());

                                    cdaStatusMap.put("cdaUpdatePhasePackage", CdaSD.CDA_UPDATE_PACKAGE_SFI);
                                    cdaStatusMap.put("cdaUpdatePhaseEffector", CdaSD.ELEMENT_INSTALL);

                                    // The SRC is the CDA header followed by "6", "5" and "12"; the
                                    // "12" matches the SRC specifics set on the exception when the
                                    // memory update fails.
                                    CdaProblem.Src rebootSRC = new CdaProblem.Src(
                                            CdaProblem.SRC_CDA_HEADER +
                                            "6" +
                                            "5" +
                                            "12");
                                    // The concurrent nibble follows the CCL selection, and in this
                                    // branch that is always true.
                                    rebootSRC.setConcurrentNibble(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
                                    rebootSRC.setMaskableNibble(false);

                                    cdaStatusMap.put("cdaUpdatePhaseSRC", rebootSRC.getSrcValue());
                                    // This key is filled from lparLocationCode, not
                                    // managedSystemMTMS.
                                    cdaStatusMap.put("cdaUpdatePhaseManagedSystemMTMS", this.lparLocationCode);

                                    CdaUtilities.setCdaStatusOnLpar(parentPackage.getParentUpdateBundle().getSfiId(), cdaStatusMap);

                                }
                            } catch (Exception e) {
                                //--- Communication errors are traced and ignored; the reboot still proceeds.

                                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName,
                                        "Communication error - let go so it will leave the machine at Aix if we can reboot", e);
                            }
                            try {
                                // NORS start is recorded before the memory check, so it is set
                                // even when the memory update fails and the method throws.
                                setNorsStart(this.serverLocationCode, this.lparName, this.storageFacilityImageMTMS);
                                boolean wasMemoryUpdated = false;

                                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,
                                        "Verifying Managed System State before calling updateMemoryOnLpar: " + this.managedSystemMTMS);
                                CdaPreVerify preVerif = new CdaPreVerify();
                                preVerif.displayVersion();

                                if (preVerif.verifyManagedSystemState(this.managedSystemMTMS) != 0) {
                                    CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName,
                                        "Failed to verify Managed System State on " + this.managedSystemMTMS);
                                } else {
                                    CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,
                                            "Calling updateMemoryOnLpar with lpar: " + this.lparName +
                                            " managed system: " + this.managedSystemMTMS);
                                    wasMemoryUpdated = SfmUpdateMemory.updateMemoryOnLpar(this.managedSystemMTMS, this.lparName);
                                    CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,
                                            "updateMemoryOnLpar returned: " + wasMemoryUpdated);
                                }

                                // wasMemoryUpdated stays false when the managed system state check
                                // fails, so a failed verification ends here too and raises the
                                // same "12" exception as a failed memory update.
                                if (wasMemoryUpdated == false) {
                                    CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName,
                                            "updateMemoryOnLpar failed: " + this.lparName);

                                    cdaException = new CdaException("updateMemoryOnLpar failed: " + this.lparName);
                                    cdaException.setSrcSpecifics("12");
                                    cdaException.setSrcMaskable(false);
                                    throw cdaException;

                                } else {
                                    // If the new memory is not yet in effect on the lpar, power cycle it;
                                    // otherwise a reboot is enough.

                                    boolean isToChangeMemoryValue = !SfmUpdateMemory.isMemoryUpdatedOnLpar(this.managedSystemMTMS, this.lparName);

                                    // A power cycle is used only when the new memory value is not
                                    // yet in effect on the partition; otherwise a plain reboot is
                                    // enough. Both paths finish with monitorReboot.
                                    if (isToChangeMemoryValue) {
                                        CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,
                                                "Powering off the LPAR " + this.lparLocationCode +
                                                " managed system: " + this.managedSystemMTMS);
                                        powerOff(this.managedSystemMTMS, this.lparName);

                                        // The partition is powered on a fixed two minutes after
                                        // power off is requested; this thread blocks for that
                                        // whole time, and an interrupt raises
                                        // InterruptedException, which takes the SUSPENDED path
                                        // below.
                                        java.lang.Thread.sleep(120000); /* 2 minutes*/

                                        CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,
                                                "Powering on the LPAR " + this.lparLocationCode +
                                                " managed system: " + this.managedSystemMTMS);

                                        powerOn(this.managedSystemMTMS, this.lparName);

                                    } else {

                                        CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,
                                                "Rebooting the LPAR: " + this.lparLocationCode);
                                        rebootLpar(this.serverLocationCode, this.storageFacilityImageMTMS, this.lparLocationCode, this.lparId);
                                    }

                                    monitorReboot();
                                }
                            } catch (Exception e) {
                                //--- Send a status update to show that this request
                                //--- did not succeed.

                                this.parentPackage.getParentUpdateBundle().updateProgress(
                                        this.parentPackage.getParentUpdateGroup().getUpdatePackageList(),
                                        "OS reboot " + this.serverLocationCode,
                                        0,
                                        CdaSD.SUSPENDED);
                                // The catch sends SUSPENDED with a zero estimate before
                                // rethrowing, so the outer handler below wraps or passes on this
                                // exception; the COMPLETE update below is only reached when no
                                // exception was thrown.
                                throw e;
                            }
                            //--- Send a status update to show that this request
                            //--- completed successfully.

                            this.parentPackage.getParentUpdateBundle().updateProgress(
                                    this.parentPackage.getParentUpdateGroup().getUpdatePackageList(),
                                    "OS reboot " + this.serverLocationCode,
                                    0,
                                    CdaSD.COMPLETE);
                        }
                    } else {
                        CdaTrace.entry ("ECDAULPT", "UpdateableLpar", methodName,
                            "    #### LPAR rebooted by Squadron update - NOOP");
                    }
                } else {
                    // The exit trace is written here and again in the outer catch, so this path
                    // writes two exit traces.
                    CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName,
                                   "PackageType: " + parentPackage.getPackageType() + "Pkg Type not SFI, AIX (ML,PTF,EFIX)- Interface Error!");
                    CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodName, "");

                    cdaException = new CdaException("Pkg Type not SFI, AIX (ML,PTF)- Interface Error!");
                    cdaException.setSrcSpecifics("0F");
                    cdaException.setSrcMaskable(false);
                    throw cdaException;
                }
            } else {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,
                               "NOOP - No update required.");
            }
        } catch (Exception e) {
            //--- Trace the error and ...

            CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, e.getMessage(), e);
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodName, "");

            //--- If we caught a vanilla Exception, wrap it in a CdaException

            if (e instanceof CdaException) {
                cdaException = (CdaException)e;
            } else {
                cdaException = new CdaException(e);
                // Only newly wrapped exceptions are marked not maskable; a CdaException keeps the
                // maskable setting it already had.
                cdaException.setSrcMaskable(false);
            }

            //--- Take the concurrency flag from the enclosing package

            cdaException.setSrcConcurrent (parentPackage.isUpdateConcurrent());

            //--- Exit with exception

            throw cdaException;
        }

        //--- End tracing...

        CdaTrace.exit ("ECDAULPT",
                       "UpdateableLpar",
                       methodName,
                       "");

        // The normal exit trace above is written only when no exception was thrown; error paths
        // write their exit trace in the catch.
        return;
    }

    /**
     * Installs the parent package's image on the lpar and records it in the
     * CDA history.
     */
    public void updateElementInstall() throws CdaException {
        //--- Declare local variables

        String      methodName        = "updateElementInstall";
        // lparType and updateUnitSrcPrefix are both assigned in every branch that does not throw,
        // so they are always set by the time they are used below.
        String      lparType;
        String      updateUnitSrcPrefix;
        CdaException cdaException      = null;
        // Holds only the parent package, so progress updates in this method report on that one
        // package instead of the whole group list.
        LinkedList  someList          = new LinkedList();

        //--- Begin tracing...

        CdaTrace.begin ("ECDAULPT",
                        "UpdateableLpar",
                        methodName,
                        "");

        //--- Begin function...

        try {
            //--- Load the element properties

            this.getProperties();

            //--- If update not required or if package type is not expected,
            //--- return immediately...

            if ((CdaUpdateRequestMgr.isForceUpdateEnabled() == true)   ||
                (this.getUpdateRequired().equals(CdaSD.FALSE) != true))  {

                    if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI) == true) {
                        CdaTrace.entry ("ECDAULPT", "UpdateableLpar", methodName,
                                        "SFI branch - continue...");
                        lparType = CdaSD.CDA_LPAR_SFI;
                        // The prefix goes into the update SRC as the unit digit: "6" for SFI and
                        // "5" for all AIX types.
                        updateUnitSrcPrefix = "6";
                    } else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX) == true) {
                        CdaTrace.entry ("ECDAULPT", "UpdateableLpar", methodName,
                                        "AIX (ML) branch - continue...");
                        lparType = CdaSD.CDA_LPAR_AIX_ML;
                        updateUnitSrcPrefix = "5";
                    } else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF) == true) {
                        CdaTrace.entry ("ECDAULPT", "UpdateableLpar", methodName,
                                        "AIX_PTF branch - continue...");
                        lparType = CdaSD.CDA_LPAR_AIX_PTF;
                        updateUnitSrcPrefix = "5";
                    } else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX) == true) {
                        CdaTrace.entry ("ECDAULPT", "UpdateableLpar", methodName,
                                        "AIX_EFIX branch - continue...");
                        lparType = CdaSD.CDA_LPAR_AIX_EFIX;
                        updateUnitSrcPrefix = "5";
                    } else {
                        CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName,
                                       "PackageType: " + parentPackage.getPackageType() + " Pkg Type not SFI, AIX (ML,PTF,EFIX)- Interface Error!");
                        CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodName, "");

                        cdaException = new CdaException("Pkg Type not SFI, AIX (ML,PTF)- Interface Error!");
                        cdaException.setSrcSpecifics("0F");
                        cdaException.setSrcMaskable(false);
                        throw cdaException;
                    }

                    if (this.parentPackage.getParentUpdateBundle().isSelectedUpdateCCL() == true) {
                        Map cdaStatusMap = CdaUtilities.getCdaStatusOnLpar(parentPackage.getParentUpdateBundle().getSfiId());

                        cdaStatusMap.put("cdaUpdatePhasePackage", parentPackage.getPackageType());
                        cdaStatusMap.put("cdaUpdatePhaseEffector", CdaSD.ELEMENT_INSTALL);

                        // For SFI the SRC is the header followed by "6", "6" and "14"; for AIX it
                        // is the header followed by "5", "6" and "14".
                        CdaProblem.Src updateSRC = new CdaProblem.Src(
                                CdaProblem.SRC_CDA_HEADER + updateUnitSrcPrefix +
                                "6" + "14");
                        updateSRC.setConcurrentNibble(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
                        updateSRC.setMaskableNibble(false);

                        cdaStatusMap.put("cdaUpdatePhaseSRC", updateSRC.getSrcValue());

                        cdaStatusMap.put("cdaUpdatePhaseManagedSystemMTMS", this.lparLocationCode);

                        CdaUtilities.setCdaStatusOnLpar(parentPackage.getParentUpdateBundle().getSfiId(), cdaStatusMap);
                    }

                    // someList gets the package added on every install call, but it is a fresh
                    // local list each time, so it never holds more than this one package.
                    someList.add(parentPackage);

                    // For SFI the package is installed only when its VRMF equals the library level
                    // reported for "next". If they differ, the step is reported COMPLETE with a
                    // warning and nothing is installed. AIX types always install.
                    if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI)
                        && !(parentPackage.getVrmf().equals(this.queryLibraryLevel("next")))     ) {
                        CdaTrace.smallBanner ("ECDAULPT", "UpdateableLpar", methodName,
                                              "Warning: No distributed code found!");
                        this.parentPackage.getParentUpdateBundle().updateProgress(
                                someList,
                                "*Warning*: No distributed pacakge to install " + this.serverLocationCode,
                                0,
                                CdaSD.COMPLETE);
                    } else {
                        CdaTrace.entry ("ECDAULPT", "UpdateableLpar", methodName,
                                              "Installing distributed code");
                        //--- Log status to let folks know what we're doing...

                        this.parentPackage.getParentUpdateBundle().updateProgress(
                                someList,
                                "Installing package " + this.serverLocationCode,
                                120L,
                                CdaSD.IN_PROGRESS);

                        try {
                            //--- Unpack and validate the image, then install it...

                            CdaUpdatePackageSfi.unpackImage(this.serverLocationCode, this.storageFacilityImageMTMS, this.parentPackage.getSourceImagePackage());
                            // Unpack, validate and install run in this order; if any of them
                            // throws, the later steps are skipped and the SUSPENDED update below
                            // is sent.
                            CdaUpdatePackageSfi.validateImage(this.serverLocationCode, this.storageFacilityImageMTMS, this.parentPackage.getSourceImagePackage());
                            installImage(this.serverLocationCode, this.storageFacilityImageMTMS, lparType);
                            try {
                                // The history records "C" when the bundle is a CCL update and "N"
                                // otherwise.
                                String commitPkg = "N";

                                if (this.parentPackage.getParentUpdateBundle().isSelectedUpdateCCL() == true) {
                                    commitPkg = "C";
                                }

                                // A failure to write the history is only traced, so the package
                                // still reports COMPLETE.
                                CdaUtilities.writeCdaHistory(this.serverLocationCode,
                                                             parentPackage.getPackageType(),
                                                             commitPkg,
                                                             parentPackage.getVrmf(),
                                                             parentPackage.getParentUpdateBundle().getVRMF());
                            } catch (Exception historyError) {
                                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName,
                                    "Error writting History file... ignoring it", historyError);
                            }
                            this.parentPackage.getParentUpdateBundle().updateProgress(
                                    someList,
                                    "Installing package " + this.serverLocationCode,
                                    0,
                                    CdaSD.COMPLETE);
                        } catch (Exception e) {
                            //--- Send a status update to show that this request
                            //--- did not succeed.

                            this.parentPackage.getParentUpdateBundle().updateProgress(
                                    someList,
                                    "Installing package " + this.serverLocationCode,
                                    0,
                                    CdaSD.SUSPENDED);

                            // The outer catch passes a CdaException on unchanged and wraps any
                            // other exception, then sets the concurrent flag from the package.
                            throw e;
                        }
                    }
            } else {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,
                               "NOOP - No update required.");
            }
        } catch (Exception e) {
            //--- Trace the error and ...

            CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, e.getMessage(), e);
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodName, "");

            //--- If we caught a vanilla Exception, wrap it in a CdaException

            if (e instanceof CdaException) {
                cdaException = (CdaException)e;
            } else {
                // Unlike updateElementDeactivate, the wrapped exception here is not marked not
                // maskable, so it keeps the CdaException default.
                cdaException = new CdaException(e);
            }

            //--- Take the concurrency flag from the enclosing package

            cdaException.setSrcConcurrent (parentPackage.isUpdateConcurrent());

            //--- Exit with exception

            throw cdaException;
        }

        //--- End tracing...

        CdaTrace.exit ("ECDAULPT",
                       "UpdateableLpar",
                       methodName,
                       "");

        return;
    }

}

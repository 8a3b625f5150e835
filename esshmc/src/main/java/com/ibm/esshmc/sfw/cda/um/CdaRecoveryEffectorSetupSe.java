/*
 * Prepares the NCCL SE recovery bundle through the recovery request manager and publishes its
 * group, package list and updateable element list into the context user data for effectors that
 * run later. It then gathers the LPAR location codes for the image, requires CPSS to be available
 * on the image, and reads the running image level on each LPAR. Unless force update is enabled,
 * every LPAR level must be readable and is compared with the package VRMF; on a mismatch the user
 * is asked to confirm. The user data entries are written before these checks, so they remain in
 * place even when a later check aborts. Every failure leaves fire as a CdaException.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaPreVerify;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.req.CdaRecoveryRequestMgr;
import com.ibm.esshmc.sfw.cda.req.CdaRequest;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateGroup;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;

import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

/**
 * This is the Effector for installing the derived NCCL SE package(s) during recovery.
 */
public class CdaRecoveryEffectorSetupSe implements Effector {

    /* ECDARS2x trace masks                             ECDAUPD xxx
     * Begin/Exit               ECDARS2T                    650  Caption text                                                                   
     * Entry/Exit               ECDARS2D                    651  Error title                                          
     * Error                    ECDARS2F                    652  Error: SFI does not have CPSS IML'd                                          */
    public static final String TRACE_MASKT = "ECDARS2T";
    public static final String TRACE_MASKF = "ECDARS2F";
    public static final String TRACE_MASKD = "ECDARS2D";
    public static final String CN          = "CdaRecoveryEffectorSetupSe";
    /**
     * CALLER_ID goes to the dialogs in the level checks, while the LPAR-unavailable and CPSS
     * dialogs pass null instead.
     */
    public static final String CALLER_ID   = "ECDAUPD";
    // Error messages for above thrown errors
    public static final String CDAUPD_NCCL_SE_TITLE                              = "ECDAUPD650";
    public static final String CDAUPD_NCCL_SE_ERROR_TITLE                        = "ECDAUPD651";
    public static final String CDAUPD_NCCL_SE_NOT_IMLED                          = "ECDAUPD652";
    /**
     * Dialogs using these IDs get arguments appended after a "^", with several arguments joined by
     * "|", as built in fire.
     */
    public static final String CDAUPD_NCCL_SE_LPARS_UNAVAILABLE                  = "ECDAUPD653";
    public static final String CDAUPD_NCCL_SE_UNABLE_TO_FIND_RUNNING_LEVEL_ON_LPAR ="ECDAUPD654";
    public static final String CDAUPD_NCCL_SE_LEVEL_INCORRECT_ON_LPAR            = "ECDAUPD656";

    /**
     * This is the Effecter for installing the derived NCCL package.
     */
    public void fire(Context context) throws ValueException, EffectorException {
        String mn = "fire";
        CdaTrace.begin (TRACE_MASKT,CN,mn,"");

        String sfMtms;
        String sfiMtms;
        try {
            // Gather the information shared from state data 
            Map mUserData = context.getUserData();
            sfMtms        = (String) mUserData.get(CdaSD.CDA_SF_MTMS);
            sfiMtms       = (String) mUserData.get(CdaSD.CDA_SFI_MTMS);
            GUIProxy proxy= (GUIProxy) mUserData.get("GUI_PROXY");

            CdaRequest request = (CdaRequest) mUserData.get(CdaSD.CDA_REQUEST);
            // If the request manager is not a CdaRecoveryRequestMgr, the cast fails and the outer
            // catch wraps the error as a CdaException.
            CdaRecoveryRequestMgr rm =
              (CdaRecoveryRequestMgr) request.getRequestManager();

            // Writing status is best effort: any failure here is traced and swallowed so that the
            // recovery still goes on.
            try {
                rm.setStatus(160);

                // Update status on LPARs
                CdaTrace.entry(TRACE_MASKT,CN,mn,"Writing status on LPARS");
                // Two LPAR status attributes are set: the running effector (this class name) and
                // the package phase ("SE").
                CdaUtilities.setCdaStatusOnLpar(sfiMtms, "cdaUpdatePhaseEffector", CN);
                CdaUtilities.setCdaStatusOnLpar(sfiMtms, "cdaUpdatePhasePackage", 
                                                "SE");
            } catch (Exception e) {
                CdaTrace.error(TRACE_MASKT,CN,mn,"Could not write progress on LPAR: " + e.getMessage(), e);
                //don't re-throw
            }

            // Prepare bundle
            CdaUpdateBundle userBundle = rm.prepareNcclSeUpdateRecovery();

            // Store the group, package in the user data so they can be
            // referenced in the effecters running later in the state data.
            // Single group and package internally only, no loops needed here
            CdaTrace.entry (TRACE_MASKT,CN,mn,"Adding package and group to user data");
            CdaUpdateGroup group = (CdaUpdateGroup) userBundle.getGroupList().getFirst();  
            mUserData.put("CDA_UPDATE_GROUP", group);
            LinkedList packageList = group.getUpdatePackageList();
            // These entries are stored before the CPSS and level checks, so a later abort leaves
            // them in the user data.
            mUserData.put("CDA_UPDATE_PACKAGE", packageList);

            // Build the updateable element list and store it in the user data
            CdaTrace.entry (TRACE_MASKT,CN,mn,"Building updateable elements");
            // The cast requires the first package to be a CdaUpdatePackageSe; its VRMF is later
            // the expected running level.
            CdaUpdatePackageSe pkgSe = (CdaUpdatePackageSe) packageList.getFirst();
            pkgSe.buildElementList();   
            mUserData.put("CDA_SELECTED_UPDATEABLE_ELEMENT",pkgSe.getElementList());

            // Report preparation progress on the bundle
            userBundle.updateProgress(packageList, "NCCL Recovery",
                                      30L,
                                      CdaSD.PREPARING);

            // Find the location codes of the LPARs for this image
            CdaTrace.entry(TRACE_MASKT,CN,mn,"Finding Lpar location codes");
            String[] lparLocCodes = null;
            try {
                Vector vAttributeNames = new Vector();
                vAttributeNames.add("locationCode"); // value is returned in Map.
                CdaTrace.entry (TRACE_MASKT,CN,mn,
                                "CdaGenericQuery (< Vector with [locationCode]>," +
                                "IBM.EssServer" + "," + "storageFacilityImageMTMS" + 
                                "," + sfiMtms + ")");
                // Each returned Map is one IBM.EssServer resource of this image, so the array
                // length sets the number of LPARs checked below.
                Map[] mapLparList =
                    QueryRMC.cdaGenericQueryServiceObjectRM (vAttributeNames,
                                                             "IBM.EssServer",
                                                             "storageFacilityImageMTMS",sfiMtms);
                // Extract lpar location codes
                lparLocCodes = new String[mapLparList.length];
                // A null Map leaves its slot in lparLocCodes null, and that slot is still passed
                // to the level query for the same index.
                for(int i=0; i<lparLocCodes.length;i++) {
                    if (mapLparList[i]!= null) {
                        lparLocCodes[i] = mapLparList[i].get("locationCode").toString();
                        CdaTrace.entry(TRACE_MASKT,CN,mn,"Found LPAR location code: " + lparLocCodes[i]);
                    } else {
                        CdaTrace.error(TRACE_MASKT,CN,mn,"Found a null LPAR location code in the map");
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a null result array or a missing locationCode value, shows
                // the unavailable dialog naming the image and aborts; a CdaException is rethrown
                // unchanged and anything else is wrapped.
                CdaTrace.error(TRACE_MASKT, CN, mn, "Error retrieving LPAR location codes",e);
                proxy.showErrorMsg (CDAUPD_NCCL_SE_ERROR_TITLE,
                                    CDAUPD_NCCL_SE_LPARS_UNAVAILABLE + "^" + sfiMtms,
                                    null, true);
                //re-throw
                CdaException capturedException = null;
                if (e instanceof CdaException) {
                    capturedException = (CdaException) e;
                } else {
                    capturedException = new CdaException(e);
                }
                throw capturedException;
            }

            // Fail if this SFI does not have CPSS IML'd
            CdaTrace.entry(TRACE_MASKT,CN,mn,"Verifying CPSS available on SFI " + sfiMtms);
            CdaPreVerify pv = new CdaPreVerify();
            // Only a zero return lets the effector go on; any other code shows the not-IML'd
            // dialog and aborts.
            int rc = pv.verifyCPSSAvailableBySFI(sfiMtms);
            if ( rc != 0 ) {
                CdaTrace.error(TRACE_MASKT,CN,mn,"SFI " + sfiMtms + " does not have CPSS IML'd");
                proxy.showErrorMsg (CDAUPD_NCCL_SE_ERROR_TITLE, CDAUPD_NCCL_SE_NOT_IMLED,null, true);
                // This plain Exception reaches the outer catch, which wraps it in a CdaException.
                throw new Exception("SFI " + sfiMtms + " does not have CPSS IML'd");
            } else {
                CdaTrace.entry(TRACE_MASKT,CN,mn,"CPSS available on SFI " + sfiMtms);
            }

            // Verify if running sfi level on each lpar is the same as the bundle being activated
            CdaTrace.entry (TRACE_MASKT,CN,mn,"Finding bundle level on lpars");
            // Errors while reading levels are swallowed; slots not yet filled stay null and are
            // rejected below unless force update is enabled.
            String[] lparRunningLevels = null;
            try {
                // Sized like lparLocCodes so that index i pairs each level with the LPAR at the
                // same index.
                lparRunningLevels = new String[lparLocCodes.length];
                for (int i=0;i<lparLocCodes.length;i++) {
                    CtDataType[] nCallInputs = new CtDataType[1];
                    // The queryRunningImageLevel action gets a single string argument, "SFI".
                    nCallInputs[0] = new CtString("SFI");
                    Map[] maps = 
                        ResourceActionUtilities.runLparResourceAction ("IBM.EssServerPartition",
                                                                       "queryRunningImageLevel",
                                                                       sfiMtms, lparLocCodes[i], nCallInputs);
                    // A true return is handled as a failed response, so the level for this LPAR
                    // stays null.
                    if ( CdaTrace.traceRMCResponseMapArray(TRACE_MASKT,CN,mn,maps) ) {
                        CdaTrace.error(TRACE_MASKT,CN,mn,"Error finding sfi level on: " + lparLocCodes[i]);
                            lparRunningLevels[i]=null;
                    } else {
                        // Only the first response map is read, and the VRMF is trimmed so that
                        // stray whitespace does not cause a false mismatch below.
                        Object runningLevel = maps[0].get("VRMF");
                        if ( runningLevel == null ) {
                            CdaTrace.error(TRACE_MASKT,CN,mn,"Null sfi level returned on: " + lparLocCodes[i]);
                            lparRunningLevels[i]=null;
                        } else {
                            lparRunningLevels[i] = runningLevel.toString().trim();
                            CdaTrace.entry(TRACE_MASKT,CN,mn,"Sfi level returned on " + lparLocCodes[i] + 
                                           " is " + lparRunningLevels[i]);
                        }
                    }
                }
            } catch (Exception e) {
                // Not a critical error if we are unable to compare the levels
                CdaTrace.error(TRACE_MASKT,CN, mn, "Unable to retrive current sfi levels from lpars",e); 
            }

            // With force update enabled, neither the null check nor the level comparison runs, so
            // unreadable levels do not block the recovery.
            if ( !CdaRequestManager.isForceUpdateEnabled() ) {
                String vrmfToActivate = pkgSe.getVrmf(); 
                CdaTrace.entry (TRACE_MASKT,CN,mn,"Verifying lpar sfi levels against: " + vrmfToActivate);
                // We want to verify that we have levels read for all the LPARs.
                // We want to verify it is the correct running level for all the LPARs
                for (int i = 0; i < lparRunningLevels.length; i++) {
                    // For example, with two LPARs where the second query failed, the second slot
                    // is null, so the error dialog names the second location code and the recovery
                    // aborts even if the first LPAR matched.
                    if (lparRunningLevels[i] == null) {
                        CdaTrace.error(TRACE_MASKT,CN,mn,"Can not activate with null current level on lpar");
                        proxy.showErrorMsg (CDAUPD_NCCL_SE_ERROR_TITLE, 
                                            CDAUPD_NCCL_SE_UNABLE_TO_FIND_RUNNING_LEVEL_ON_LPAR + "^" + lparLocCodes[i],
                                            CALLER_ID,true);
                        throw new Exception("Can not activate bundle with null current level on lpar");
                    }

                    // Verify if the vrmf bundle to activate match the running lpar level
                    if (!lparRunningLevels[i].equalsIgnoreCase(vrmfToActivate)) {
                        //user can continue even if lpar does not match running level.
                        CdaTrace.entry(TRACE_MASKT,CN,mn,"Verify if user wants activate commited code " + 
                                       lparRunningLevels[i] + " and not " + vrmfToActivate + " which they selected");
                        if (!proxy.showConfirmMsg(CDAUPD_NCCL_SE_TITLE,
                            CDAUPD_NCCL_SE_LEVEL_INCORRECT_ON_LPAR + "^" + lparLocCodes[i] + "|" + lparRunningLevels[i] + "|" + vrmfToActivate, 
                            CALLER_ID)) {
                            CdaTrace.error(TRACE_MASKT,CN,mn,"User choose to cancel, throwing exception");
                            throw new Exception("Can not activate bundle " + vrmfToActivate + " with bundle " + 
                                                 lparRunningLevels[i] + " on lpar");
                        } else {
                            CdaTrace.entry(TRACE_MASKT,CN,mn,"User choose to continue");
                        }
                    } else {
                        CdaTrace.entry (TRACE_MASKT,CN,mn,"Levels match for " + lparLocCodes[i]);
                    }
                }
            } else {
                CdaTrace.entry(TRACE_MASKT,CN,mn,"Forcing Update!");
            } 
        } catch (Exception e) {
            // The exit trace is written before the rethrow, so the trace shows an exit on the
            // error path as well.
            CdaTrace.error (TRACE_MASKT,CN,mn,e.getMessage(),e);
            CdaTrace.exit(TRACE_MASKT,CN,mn,"Re-throwing exception");
            if (e instanceof CdaException) {
                throw (CdaException)e;
            } else {
                throw new CdaException(e);
            }
        }

        CdaTrace.exit(TRACE_MASKT,CN,mn,"");
        return;
    }
}

package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.req.CdaRecoveryRequestMgr;
import com.ibm.esshmc.sfw.cda.req.CdaRequest;
import com.ibm.esshmc.sfw.cda.sfm.CdaFrameworkLauncher;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateGroup;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;
import com.ibm.rsct.util.CtInt32;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

/**
 * This is the Effector for installing the derived NCCL package(s) during recovery of power control
 */
public class CdaRecoveryEffectorSetupPower implements Effector {

    /* ECDARSPx trace masks                             ECDAUSF xxx
     * Begin/Exit               ECDARSPT                670  Install Recovery NCCL Power Package title
     * Entry/Exit               ECDARSPD                671  Error title          
     * Error                    ECDARSPF                672  Info: SF must be in HMC manual power control mode                                  */
    private static final String TRACE_MASKT = "ECDARSPT";
    private static final String TRACE_MASKF = "ECDARSPF";
    private static final String TRACE_MASKD = "ECDARSPD";
    public static final String CN = "CdaRecoveryEffectorSetupPower";
    public static final String CALLER_ID = "ECDAUSF";
    // Error messages for above thrown errors
    public static final String CDA_POWER_TITLE                     = "ECDAUSF670";
    public static final String CDA_POWER_ERROR_TITLE               = "ECDAUSF671";
    public static final String CDA_POWER_INVALID_CONTROL_MODE      = "ECDAUSF672";

    /**
     * Prepare the code bundle (package) for activation
     */
    public void fire(Context context) throws ValueException, EffectorException {
        String mn = "fire";
        CdaTrace.begin (TRACE_MASKT,CN,mn,"");

        String sfMtms;
        try {
            // Gather the information shared from state data 
            Map mUserData = context.getUserData();
            sfMtms        = (String) mUserData.get(CdaSD.CDA_SF_MTMS);
            GUIProxy proxy      = (GUIProxy) mUserData.get("GUI_PROXY");
            CdaRequest request  = (CdaRequest) mUserData.get(CdaSD.CDA_REQUEST);

            // Clear the target image mtms on the request
            request.setTargetImageMtms(null);
            
            CdaRecoveryRequestMgr rm = (CdaRecoveryRequestMgr)
                                       request.getRequestManager();
            CdaTrace.entry (TRACE_MASKD, CN, mn, "SF=" + sfMtms);

                      
            rm.setStatus(160);

            // Verify that the SF is set to HMC manual power control mode
            // not SP automatic power control mode
            Vector vAttributeNames = new Vector();
            vAttributeNames.add("powerControlMode");
            // The query selects IBM.EssStorageFacility resources whose storageFacilityMTMS equals
            // sfMtms and returns only powerControlMode, so exactly one map is expected; null or
            // any other count aborts before the bundle is prepared.
            Map [] mapRet = QueryRMC.cdaGenericQueryServiceObjectRM (vAttributeNames,
                                                                     "IBM.EssStorageFacility",
                                                                     "storageFacilityMTMS",
                                                                     sfMtms);
            if ( mapRet == null ) {
                String errStr = "returned sf is null!";
                CdaTrace.error(TRACE_MASKD,CN,mn,errStr);
                throw new CdaException(errStr);
            } else if ( mapRet.length != 1 ) {
                String errStr = "Expecting 1 Map, found: " + mapRet.length;
                CdaTrace.error(TRACE_MASKD,CN,mn,errStr);
                throw new CdaException(errStr);
            } else {
                CtInt32 pcm = (CtInt32)mapRet[0].get("powerControlMode");
                if ( pcm == null ) {
                    String errStr = "powerControlMode is null!";
                    CdaTrace.error(TRACE_MASKD,CN,mn,errStr);
                    throw new CdaException(errStr);
                } else if ( pcm.getData() == 1 ) {
                    // 1 == hmc manual power control
                    CdaTrace.entry (TRACE_MASKD,CN,mn,"Storage facility is in HMC manual power control mode!");
                } else {
                    CdaTrace.error(TRACE_MASKD,CN,mn,
                                   "Storage facility is not in HMC manual power control mode: " + pcm.getData());
                    // show dialog
                    proxy.showErrorMsg (CDA_POWER_ERROR_TITLE, CDA_POWER_INVALID_CONTROL_MODE,
                                        CALLER_ID, true);
                    throw new CdaException(CdaSD.CANCEL_CDA);
                }
            }

            // Prepare bundle
            CdaUpdateBundle userBundle = rm.prepareNcclPowerUpdateRecovery();

            // Run the CDA framework by passing the user bundle
            CdaFrameworkLauncher framework = new CdaFrameworkLauncher (userBundle);
            try {
                framework.run();
            } catch (CdaException e) {
                // A cancel thrown by the framework opens no problem; any other CdaException opens
                // one. The message is compared, so a CdaException with a null message would throw
                // NullPointerException here.
                if ( !e.getMessage().equalsIgnoreCase(CdaSD.CANCEL_CDA) ) {
                    // Code distribution failed; open a problem
                    try {
                        CdaProblem.openProblem (sfMtms,e,"Code distribution failed");
                    } catch (Exception pe) {
                        CdaTrace.error (TRACE_MASKT,CN,mn,"Failed opening a problem : " + pe.getMessage(),pe);
                        // don't want to swallow the original exception: this is just because open problem failed
                    }     
                }
                // The original exception is always rethrown, whether or not opening the problem
                // worked.
                throw(e);
            }

            // The status is set to 160 again after the framework run, the same value set before
            // the checks.
            rm.setStatus(160);

            // Store the group, package and updateable element in the user data 
            // so they can be referenced in the effectors running later in the state data
            CdaUpdateGroup group = (CdaUpdateGroup) userBundle.getGroupList().getFirst();
            mUserData.put("CDA_UPDATE_GROUP", group);
            LinkedList pkgList = group.getUpdatePackageList();
            mUserData.put("CDA_UPDATE_PACKAGE", pkgList);

            // Report preparation progress on the bundle
            userBundle.updateProgress(pkgList, "NCCL Power firmware update",
                                      3000L, CdaSD.PREPARING);

            // Build the updateable element list and store it in the user data
            Iterator itUP = pkgList.listIterator(0);
            // Each pass overwrites CDA_SELECTED_UPDATEABLE_ELEMENT, so with several packages only
            // the last package's element list stays in the user data.
            while ( itUP.hasNext() ) {
                CdaUpdatePackage pkg = (CdaUpdatePackage) itUP.next();

                // Distribute location codes to updateable elements
                pkg.setDistributeLocationCodes();

                // Build the updateable element list
                pkg.buildElementList();
                // Store the updateable element list in user data
                mUserData.put("CDA_SELECTED_UPDATEABLE_ELEMENT",pkg.getElementList());
            }
        } catch (Exception e) {
            CdaTrace.error (TRACE_MASKT,CN,mn,e.getMessage(),e);
            if ( e instanceof CdaException ) {
                // CdaException is cast to EffectorException here, so it must stay a subtype of it;
                // every other exception is wrapped, and the caller sees only CdaException.
                throw (EffectorException)e;
            } else {
                throw new CdaException(e);
            }
        }

        CdaTrace.exit(TRACE_MASKT,CN,mn,"");
        return;
    }
}

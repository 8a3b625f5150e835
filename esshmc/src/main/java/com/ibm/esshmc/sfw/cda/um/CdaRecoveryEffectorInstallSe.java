/*
 * Activates new storage enclosure code as a recovery step. The update group comes from the user
 * data, and its first package's bundle serves for request status, progress and LPAR status writes.
 * The code finds the first SE-type package and activates the first element of its list, then runs
 * cleanup. On success, recovery-complete is written to the LPAR and progress is set complete. On
 * failure, a problem is opened against the SFI id, progress is suspended and a non-maskable
 * CdaException is thrown.
 */
package com.ibm.esshmc.sfw.cda.um;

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
import java.util.Map;

public class CdaRecoveryEffectorInstallSe implements Effector {

    /** ****************************************************** */
    /** Tracing Prefixes associated with this component. */
    /** ****************************************************** */
    public static final String TRACE_MASKT = "ECDARSET";
    public static final String TRACE_MASKF = "ECDARSEF";
    public static final String TRACE_MASKD = "ECDARSED";

    public static final String CN = "CdaRecoveryEffectorInstallSe";
    public static final String SUCCESS = "Success";
    public static final String FAILED = "Failed";

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.hwmca.fw.service.statetransition.Effector#fire(com.ibm.hwmca.fw.service.statetransition.Context)
     */
    public void fire(Context context) throws ValueException, EffectorException {
        String mn = "fire";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        CdaUpdatePackage p = null;
        LinkedList packages;
        UpdateableSe se;

        // Extract resource elements from the CdaTransitionUserData object.
        Map userData = context.getUserData();

        // Extract the update group.
        CdaUpdateGroup g = (CdaUpdateGroup) userData.get("CDA_UPDATE_GROUP");
        // These lookups run before the try, so failures here skip the problem and progress
        // handling below.
        packages = g.getUpdatePackageList();
        
        // Obtain the first update package in this group.
        p = (CdaUpdatePackage) packages.getFirst();
        CdaUpdateBundle bundle = p.getParentUpdateBundle();
        LinkedList list = null;
        CdaRequestManager requestManager = bundle.getRequestManager();
        
        try {
            requestManager.setStatus(160);
            // 30*60 gives an estimate of 1800; it is set together with request status 160 before
            // any work starts.
            bundle.updateProgress(packages, "Code install", 30*60, CdaSD.IN_PROGRESS);
        	try {
				CdaUtilities.setCdaStatusOnLpar(bundle.getSfiId(), "cdaUpdatePhaseEffector", "CdaRecoveryEffectorInstallSe");
			} catch (Exception e) {
	            CdaTrace.error(TRACE_MASKT, CN, mn, "Failed to write effecor name on LPAR : " + e.getMessage(), e);
			}
			
		    // The list == null test stops the scan at the first SE package and leaves p pointing
		    // at it.
		    for (Iterator i = packages.listIterator(); list == null && i.hasNext(); ) {
		        p = (CdaUpdatePackage)i.next(); 

				if(p.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SE))
					list = p.getElementList();
		    }
 
			// Without an SE package, p ends at the last package and this throw takes the failure
			// path.
			if(list == null){
           		throw new CdaException("Unable to find element list from Storage Enclosure package");
			}
			
			  CdaTrace.entry(TRACE_MASKD, CN, mn, "SE seCodeUpdate");
			//get SE element from the list
			se = (UpdateableSe) list.getFirst();
			  se.updateElementActivate();
			  // Cleanup runs only after activation returns; if activation throws, cleanup is
			  // skipped.
			  se.updateActivateCleanup();
			  
        	try {
				CdaUtilities.setCdaStatusOnLpar(bundle.getSfiId(), "cdaUpdateStatus", CdaSD.RECOVERY_COMPLETE);
			} catch (Exception e) {
	            CdaTrace.error(TRACE_MASKT, CN, mn, "Failed to write committed VRMF on LPAR : " + e.getMessage(), e);
			}
            // Here p is the SE package found by the scan, so its group supplies the package list.
            bundle.updateProgress(p.getParentUpdateGroup().getUpdatePackageList(), "Code install", 0, CdaSD.COMPLETE);
        
        } catch (Exception e) {
		    CdaTrace.error(TRACE_MASKT, CN, mn, e.getMessage(), e);
		    CdaException exp;
		  	if( e instanceof CdaException ){
		  		exp = (CdaException)e;
		  	}else{
		  		exp = new CdaException(e);
		  	}
		  	exp.setSrcMaskable(false);
		  	
			// The problem is opened after the exception is marked non-maskable, so it carries that
			// setting.
			CdaProblem.openProblem(bundle.getSfiId(),  exp, "Error while activating Storage Enclosure code");
		  	
			bundle.updateProgress(packages, "Code install", 0, CdaSD.SUSPENDED);
			
        	throw exp;
		    
        } finally {
            // Runs on both success and failure.
            CdaTrace.exit(TRACE_MASKT, CN, mn, context.toString());
        }
    }
}

/*
 * Prepares and runs an NCCL Power firmware update distribution for recovery, then publishes its
 * results in the context's user data for later steps. A CdaUpdateRequestMgr aimed at the storage
 * facility image builds the update bundle and is registered with the CdaManager; a
 * CdaFrameworkLauncher then runs the bundle. Afterwards the first update group, its package list
 * and a per-package element list are stored under CDA_UPDATE_GROUP, CDA_UPDATE_PACKAGE and
 * CDA_SELECTED_UPDATEABLE_ELEMENT, which the reboot and status-complete effectors read.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.req.CdaManager;
import com.ibm.esshmc.sfw.cda.req.CdaUpdateRequestMgr;
import com.ibm.esshmc.sfw.cda.sfm.CdaFrameworkLauncher;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateGroup;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class CdaRecoveryEffectorSetupPower implements Effector {
  
    private static final String TRACE_MASKT = "ECDARSPT";
    private static final String TRACE_MASKF = "ECDARSPF";
    private static final String TRACE_MASKD = "ECDARSPD";
    
    public static final String CN = "CdaRecoveryEffectorSetupPower";
    
    public void fire(Context context) throws ValueException, EffectorException {
        int setup_pf_status = 7;
        String function = "fire";
        CdaTrace.begin(TRACE_MASKT, CN, function, "");     
        try {
            Map userData = context.getUserData();
            String sfMtms = (String)userData.get(CdaSD.CDA_SF_MTMS);
            String sfiMtms = (String)userData.get(CdaSD.CDA_SFI_MTMS);
	    GUIProxy guiProxy = (GUIProxy)userData.get("GUI_PROXY");            
	    // Current epoch time in milliseconds, as a decimal string, handed to the request manager.
	    String timestamp = Long.toString((new Date()).getTime());

	    CdaTrace.entry(TRACE_MASKD, CN, function, "SF=" + sfMtms + " ,SFI= " + sfiMtms);
	    
	    if(sfiMtms == null) {
		// With no image MTMS, one is derived from the facility MTMS by dropping its last two
		// characters and appending 1, so a made-up ABCD12 becomes ABCD1; a facility MTMS that is
		// absent or shorter than two characters makes this throw.
		String truncated = sfMtms.substring(0,sfMtms.length() - 2);
		sfiMtms = truncated+"1";			
		CdaTrace.entry(TRACE_MASKD, CN, function, "StorageFacilityImage not available: generating a MTMS:"+ sfiMtms);
	    }

	    CdaUpdateRequestMgr reqmgr = new CdaUpdateRequestMgr(sfMtms, guiProxy, timestamp);
	    reqmgr.setTargetImageMtms(sfiMtms);
            CdaUpdateBundle ncclb = reqmgr.prepareNcclPowerUpdateRecovery();
	    
	    // Activate CDA for Power FW Update
	    CdaManager.getCdaManager().addRequest(3, reqmgr);
	    
	    CdaFrameworkLauncher fmwl = new CdaFrameworkLauncher(ncclb);
	    try {
		// run is called directly, so the distribution completes on this thread before the group
		// list is read.
		fmwl.run();
	    } catch (CdaException ce) {
		// A cancellation, whose message equals CdaSD.CANCEL_CDA ignoring case, opens no problem;
		// either way the original exception is rethrown, and a failure to open the problem is only
		// traced.
		if(! ce.getMessage().equalsIgnoreCase(CdaSD.CANCEL_CDA))
                try {
		    CdaProblem.openProblem(sfiMtms, ce, "Code distribution failed"); 
		} catch (Exception pe) {
		    CdaTrace.error(TRACE_MASKT, CN, function,"Failed opening a problem : "+ pe.getMessage(), pe);
		}
		throw ce;
	    }
	    
	    reqmgr.setStatus(60);
	    
	    // Retrieve the CdaUpdateGroup
	    CdaUpdateGroup arg_upg = (CdaUpdateGroup)(ncclb.getGroupList().getFirst());
	    userData.put("CDA_UPDATE_GROUP", arg_upg);	  
            
	    LinkedList updatePackages = arg_upg.getUpdatePackageList();

	    userData.put("CDA_UPDATE_PACKAGE", updatePackages);	    	
            
	    // Set the distribution location codes and the element list
	    // for each update package	  
            ncclb.updateProgress(updatePackages, "NCCL Power firmware update", 3000, CdaSD.PREPARING);
	    Iterator updateListIter = updatePackages.listIterator(0);
	    while (updateListIter.hasNext()){
		CdaUpdatePackage updatePackage= (CdaUpdatePackage)updateListIter.next();
		updatePackage.setDistributeLocationCodes();
		 // Build an element list for each update package.
		updatePackage.buildElementList();
		// Each pass overwrites the same key, so after the loop the key holds only the last
		// package's element list.
		userData.put("CDA_SELECTED_UPDATEABLE_ELEMENT",updatePackage.getElementList());
	    }
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, function, e.getMessage(), e);           
            // CdaExceptions, including the rethrown launcher failure, pass through unchanged; any
            // other exception is wrapped in a new CdaException.
            if (e instanceof CdaException)
                throw (EffectorException)e;
	    else
		throw new CdaException(e);
        }
        CdaTrace.exit(TRACE_MASKT, CN, function, "");        
    }
}

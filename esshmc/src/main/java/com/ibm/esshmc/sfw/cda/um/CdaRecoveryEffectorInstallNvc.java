/*
 * Updates the NVC card for each LPAR of the SFI package in the current update group, as a recovery
 * step. The group's first package supplies the bundle used for LPAR status writes and progress. A
 * scan over all packages then picks the SFI element list to walk. For each LPAR a new NVC is
 * looked up, and the card is updated only when one exists and isNvcUpdateRequired is nonzero, with
 * progress and a history entry around the update. Any failure opens a problem, suspends progress
 * and throws a non-maskable CdaException.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.pa.util.MMFru;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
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

public class CdaRecoveryEffectorInstallNvc implements Effector {

    public static final String TRACE_MASKT = "ECDARINT";
    public static final String TRACE_MASKF = "ECDARINF";
    public static final String TRACE_MASKD = "ECDARIND";
    public static final String CN = "CdaRecoveryEffectorInstallNvc";

    public CdaRecoveryEffectorInstallNvc() {
        super();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.hwmca.fw.service.statetransition.Effector#fire(com.ibm.hwmca.fw.service.statetransition.Context)
     */
    public void fire(Context context) throws ValueException, EffectorException {
        String mn = "fire";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        UpdateableLpar l = null;
        Map userData = context.getUserData();
        // These lookups run before the try, so a missing group or an empty package list throws
        // without the problem and progress handling below.
        CdaUpdateGroup g = (CdaUpdateGroup) userData.get("CDA_UPDATE_GROUP");
        // get first element
        
        LinkedList packagesList = g.getUpdatePackageList();
        CdaUpdatePackage p = (CdaUpdatePackage) packagesList.getFirst();
        CdaUpdateBundle bundle = p.getParentUpdateBundle();

        try {
        	try {
				CdaUtilities.setCdaStatusOnLpar(bundle.getSfiId(), "cdaUpdatePhaseEffector", "CdaRecoveryEffectorInstallNvc");
			} catch (Exception e) {
	            CdaTrace.error(TRACE_MASKT, CN, mn, "Failed to write effecor name on LPAR : " + e.getMessage(), e);
			}
			LinkedList cList = null;
			CdaUpdatePackage sfiPkg = null;
			// The scan does not stop at a match, so with several SFI packages the last one wins.
			// With none, cList stays null and the loop below throws into the outer catch.
			for (Iterator pk = packagesList.listIterator(0); pk.hasNext();){
			    p = (CdaUpdatePackage)pk.next();
			    if (p.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI)) {
                    cList = p.getElementList();
                    sfiPkg = p;
                }
			}
			
            for (Iterator i = cList.listIterator(0); i.hasNext();) {
			    l = (UpdateableLpar)i.next(); 

                try {
		            // Package and managed-system phase fields are written per LPAR before any
		            // update; failures here are only traced.
		            CdaUtilities.setCdaStatusOnLpar(bundle.getSfiId(), "cdaUpdatePhasePackage", "NVC");
					CdaUtilities.setCdaStatusOnLpar(bundle.getSfiId(), "cdaUpdatePhaseManagedSystemMTMS", l.lparLocationCode);
		        } catch (Exception e) {
		            CdaTrace.error(TRACE_MASKT, CN, mn, "Failed to write package NVC on LPAR : " + e.getMessage(), e);
		        }
    			
			    l.findNewNvc();
                // A null location after findNewNvc skips the LPAR, and so does a 0 from
                // isNvcUpdateRequired; any other return, positive or negative, runs the update.
                if (l.nvcLocationCode == null){
        			CdaTrace.entry(TRACE_MASKT, CN, mn, "No NVC to update"); 
                } else if (UpdateableLpar.isNvcUpdateRequired(l.lparLocationCode) == 0) {
        			CdaTrace.entry(TRACE_MASKT, CN, mn, "NVC update not needed");
				} else {
        			CdaTrace.entry(TRACE_MASKT, CN, mn, "Updating NVC");
                    // The 180L estimate is shown while the card is updated and reset to 0 with
                    // COMPLETE after updateNvcCard returns. If updateNvcCard throws, COMPLETE is
                    // skipped and the catch sets SUSPENDED instead.
                    bundle.updateProgress(packagesList, "NVC Card update " + l.nvcLocationCode, 180L, CdaSD.IN_PROGRESS);
					l.updateNvcCard();
	                bundle.updateProgress(packagesList, "NVC Card update " + l.nvcLocationCode, 0L, CdaSD.COMPLETE);
            	//write history entry
				try {
				    // The history entry is written only when an update ran, using the SFI package
				    // from the scan above.
				    CdaUtilities.writeCdaHistory(l.nvcLocationCode, "NVC", "R", sfiPkg.getVrmf(), bundle.getVRMF());
				} catch (Exception e) {
	            	// History errors are traced and ignored, so they do not fail the effector
	            	// after the card was updated.
	            	CdaTrace.error(TRACE_MASKT, CN, mn, "Error writting History file... ignoring it", e);
				}
				}//end if
    		}//end for loop

			try {
				// Clears the managed-system phase field; reached only after every LPAR finished
				// without error.
				CdaUtilities.setCdaStatusOnLpar(bundle.getSfiId(), "cdaUpdatePhaseManagedSystemMTMS", "");
			} catch (Exception e1) {
	            CdaTrace.error(TRACE_MASKT, CN, mn, "Failed to reset managed system on lpar: " + e1.getMessage(), e1);
			}
			
        } catch (Exception e) {
        	
            CdaTrace.error(TRACE_MASKT, CN, mn, e.getMessage(), e);
            CdaException exp;

			if( e instanceof CdaException ){
				exp = (CdaException)e;
			}else{
				exp = new CdaException(e);
			}
			exp.setSrcMaskable(false);
		  
			// l is non-null once the loop has taken an LPAR, so the problem names that LPAR's
			// location and MTMS. An earlier failure, such as no SFI package, opens the problem
			// against the bundle's SFI id instead.
			if(l != null){
			    MMFru fru = new MMFru(1, "N/A",CdaProblem.PROBLEM_PRIORITY_MEDIUM,
					    l.lparLocationCode, "N/A", "N/A", l.storageFacilityImageMTMS, l.storageFacilityMTMS);
                CdaProblem.openProblem(l.storageFacilityImageMTMS, new CdaProblem.Src(exp.getSrcString()), "Error while updating NVC Code", true, true, fru);
            } else { 
                CdaProblem.openProblem(bundle.getSfiId(), exp, "Error while updating NVC Code");
			} 
			bundle.updateProgress(packagesList, "NVC Card update", 0L, CdaSD.SUSPENDED);
		  
			throw exp;
    		
    		        } finally {
            // Runs on both paths and includes the context's text in the exit trace.
            CdaTrace.exit(TRACE_MASKT, CN, mn, context.toString());
        }
    }

}

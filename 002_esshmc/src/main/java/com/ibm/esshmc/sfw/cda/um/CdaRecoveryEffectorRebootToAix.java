/*
 * Reboots every LPAR in the CDA_SELECTED_UPDATEABLE_ELEMENT list of the context's user data, a
 * list the setup-power effector stores there. Before rebooting, it records on the first LPAR's
 * storage facility image whether this is the pre-install or the post-install reboot, based on the
 * effector name last recorded there. A reboot failure on one LPAR opens a problem for that LPAR
 * and the loop moves on, so the remaining LPARs are still rebooted. The last such failure is
 * thrown once all LPARs have been tried.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.pa.util.MMFru;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;
import com.ibm.rsct.util.CtString;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class CdaRecoveryEffectorRebootToAix implements Effector {

    private static final String TRACE_MASKT = "ECDARRAT";
    private static final String TRACE_MASKF = "ECDARRAF";
    private static final String TRACE_MASKD = "ECDARRAD";

    public static final String CN = "CdaRecoveryEffectorRebootToAix";

    public void fire(Context context) throws ValueException, EffectorException{          

        CdaException ex = null;
        String function = "fire";
        CdaTrace.begin(TRACE_MASKT, CN, function, "");           
        Map userData = context.getUserData();

        try {
            // A missing or empty list makes the getFirst call below throw; the outer catch turns
            // that into an unmaskable CdaException.
            LinkedList selectedUpdateableElements = (LinkedList)userData.get("CDA_SELECTED_UPDATEABLE_ELEMENT");   

            // Save the reference
            UpdateableLpar sampleUplp = (UpdateableLpar)selectedUpdateableElements.getFirst();	  

            /**
             * Record on the LPAR whether this is the pre-install or the post-install reboot
             */

            try {

                CtString cdaUpdatePhaseEffector = (CtString)CdaUtilities.getCdaStatusOnLpar(sampleUplp.storageFacilityImageMTMS).get("cdaUpdatePhaseEffector");
		// The post-install label is chosen only when the recorded value is
		// CdaRecoveryEffectorInstallSfi, ignoring case; a missing value or any other name, such as
		// this effector's own earlier pre-install label, gives the pre-install label.
		if( cdaUpdatePhaseEffector != null && cdaUpdatePhaseEffector.getData().equalsIgnoreCase("CdaRecoveryEffectorInstallSfi") ) {
			CdaTrace.entry(TRACE_MASKD, CN, function,"post install reboot ");
			CdaUtilities.setCdaStatusOnLpar(sampleUplp.storageFacilityImageMTMS, "cdaUpdatePhaseEffector", "CdaRecoveryEffectorRebootToAix Post-install"  );
		} else {
			CdaTrace.entry(TRACE_MASKD, CN, function,"pre install reboot ");
			CdaUtilities.setCdaStatusOnLpar(sampleUplp.storageFacilityImageMTMS, "cdaUpdatePhaseEffector", "CdaRecoveryEffectorRebootToAix Pre-install"  );		
		}
            }catch(Exception e1) {
                // Failing to record the phase is only traced, and the reboots go ahead.
                CdaTrace.error(TRACE_MASKT, CN, function, "Could not write effector name on LPAR: "+e1.getMessage(), e1); 
            }




	    /**
	     * The list is already prefetched - no need to check for any order - just reboot the lpars.
	     * 
	     */

            // Reboot each selected lpar
            Iterator sfiLparIter = selectedUpdateableElements.listIterator(0); 

            while(sfiLparIter.hasNext()){    
                UpdateableLpar uplp = (UpdateableLpar)sfiLparIter.next();  
                try {	      
                    // setNorsStart runs before each reboot of the same LPAR; if it throws a
                    // CdaException, that LPAR's reboot is skipped.
                    UpdateableLpar.setNorsStart(uplp.serverLocationCode, uplp.storageFacilityImageMTMS);
                    UpdateableLpar.rebootLpar(uplp.serverLocationCode, uplp.storageFacilityImageMTMS, uplp.lparLocationCode, uplp.lparId); 
                } catch(CdaException ce) {
                    // The failure is marked unmaskable, and its SRC string then opens a problem
                    // against the LPAR's image, with a single FRU for that LPAR's location.
                    ce.setSrcMaskable(false); 
                    MMFru lparfru = new MMFru(1,
                            "N/A",
                            CdaProblem.PROBLEM_PRIORITY_MEDIUM,
                            uplp.lparLocationCode,
                            "N/A",
                            "N/A", 
                            uplp.storageFacilityImageMTMS, 
                            uplp.storageFacilityMTMS);
                    String SrsSrcString = ce.getSrcString();
                    CdaProblem.openProblem(uplp.storageFacilityImageMTMS, new CdaProblem.Src(SrsSrcString), "Failed to reboot LPAR", true, true, lparfru);
                    // Only the most recent failure is kept; earlier failures survive only as
                    // opened problems.
                    ex = ce;       
                }
            }	    

            if(ex != null)
                throw ex;


        } catch(Exception e) {
            // Reached by the rethrown reboot failure and by any other exception, including a
            // non-CdaException from the loop, which stops the remaining reboots; whatever arrives
            // leaves as an unmaskable CdaException.
            CdaTrace.error(TRACE_MASKT, "UpdateElementDeactivate", "fire", e.getMessage(), e);
            CdaException ce;
            if (e instanceof CdaException)
                ce = (CdaException)e;
            else
                ce = new CdaException(e);            
            ce.setSrcMaskable(false);
            throw ce;
        }

        CdaTrace.exit(TRACE_MASKT, CN, function, "");         
    }


}

/*
 * Reboots every LPAR in the selected update element list as a recovery step, choosing the path by
 * whether this reboot comes before or after the install. The phase is read from the CDA status
 * stored for the first LPAR's storage facility image, and a Pre-install or Post-install marker is
 * then written back. Before install, each LPAR's memory is updated once the managed system state
 * verifies, then the LPAR is either power cycled or rebooted; after install, each LPAR is just
 * rebooted. A failing LPAR opens a problem without stopping the loop, and the last such failure is
 * thrown once all LPARs have been tried.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.pa.util.MMFru;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaPreVerify;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.sff.fm.SfmUpdateMemory;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;
import com.ibm.rsct.util.CtString;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Recovery effector that reboots the selected LPARs to AIX.
 */
public class CdaRecoveryEffectorRebootToAix implements Effector {

  // Details for tracing
  private static final String TRACE_MASKT = "ECDARRAT";
  private static final String TRACE_MASKF = "ECDARRAF";
  private static final String TRACE_MASKD = "ECDARRAD";
  public static final String CN = "CdaRecoveryEffectorRebootToAix";

	/***************************************************************************************************************
	 * Reboots each selected LPAR; before the install the LPAR memory is updated first.
	 * 
	 * @throws EffectorException an exception that may represent a timeout or error during processing
	 */
	public void fire(Context context) throws ValueException, EffectorException {
	  //Whether this reboot follows the install
	  boolean installed = false;
	  // Keeps only the most recent per-LPAR CdaException, so every LPAR gets its attempt before
	  // fire fails; earlier failures are reported only through their opened problems.
	  CdaException problem = null;
	final String methodName = "fire";
		
		CdaTrace.begin( TRACE_MASKT, CN, methodName, "");
		try {
		  //Get the necessary user data
		  Map userData = context.getUserData();
			LinkedList updateElements = (LinkedList)userData.get("CDA_SELECTED_UPDATEABLE_ELEMENT");
			// The first element's SFI MTMS stands for the whole list when reading and writing the
			// phase status; a null or empty list throws here and the outer handler wraps it as a
			// CdaException.
			UpdateableLpar el = (UpdateableLpar)updateElements.getFirst();
			
			// A failure to read or write the status is only traced; installed then stays false, so
			// the pre-install memory update path runs.
			try {
    			CtString cstatus = null;
    			Map mapCdaStatus = CdaUtilities.getCdaStatusOnLpar(el.storageFacilityImageMTMS);           
    			cstatus = (CtString)mapCdaStatus.get("cdaUpdatePhaseEffector");   
    			// The match ignores case, so a stored value of "cdarecoveryeffectorinstallsfi"
    			// also counts as post-install.
    			if(cstatus != null && cstatus.getData().equalsIgnoreCase("CdaRecoveryEffectorInstallSfi")) {
    			      installed = true;
    			        CdaTrace.entry(TRACE_MASKD, CN, methodName, "post install reboot ");
        			    // After this write the stored value is "CdaRecoveryEffectorRebootToAix
        			    // Post-install", which no longer matches the install effector name, so a
        			    // later fire would take the pre-install path.
        			    CdaUtilities.setCdaStatusOnLpar(el.storageFacilityImageMTMS, "cdaUpdatePhaseEffector", CN + " Post-install");
    			}
    			else {
    			      installed = false;
    			        CdaTrace.entry(TRACE_MASKD, CN, methodName, "pre install reboot ");
        			    CdaUtilities.setCdaStatusOnLpar(el.storageFacilityImageMTMS, "cdaUpdatePhaseEffector", CN + " Pre-install");
    			}
			} catch (Exception e) {
			    CdaTrace.error(TRACE_MASKT, CN, methodName, "Could not write effector name on LPAR: " + e.getMessage(), e);
			}
			
			 	
			//Loop on the LPARs and reboot to AIX
			Iterator iterator = updateElements.listIterator(0);
			while ( iterator.hasNext() ) {
				//Get the next element in the list
				UpdateableLpar lpar = (UpdateableLpar)iterator.next();
				try {
					// Runs for each LPAR before any memory update or reboot, whichever phase
					// applies.
					UpdateableLpar.setNorsStart(lpar.serverLocationCode, lpar.lparName, lpar.storageFacilityImageMTMS);
				    
					if(!installed) {
                        String managedSystem = lpar.managedSystemMTMS;
                        String lplpLocation = lpar.lparLocationCode;    
                        String lparName = lpar.lparName;
                        boolean memoryWasUpdated = false;
                        CdaPreVerify cpv = new CdaPreVerify();
                        
                        CdaTrace.entry(TRACE_MASKT, CN, methodName, "Verifying Managed System State before calling updateMemoryOnLpar: " + managedSystem );

                        // Any non-zero result counts as a failed verification; memoryWasUpdated
                        // stays false, so the exception below is raised and the LPAR is neither
                        // updated nor rebooted.
                        if( cpv.verifyManagedSystemState(managedSystem) != 0 ) {
                          CdaTrace.error(TRACE_MASKT, CN, methodName, "Failed to verify Managed System State on " + managedSystem );
                        } else {                 
                          CdaTrace.entry(TRACE_MASKT, CN, methodName, "Calling updateMemoryOnLpar with lpar: " + lparName + " managed system: " + managedSystem );
                          memoryWasUpdated = SfmUpdateMemory.updateMemoryOnLpar(managedSystem, lparName);
    
                          CdaTrace.entry(TRACE_MASKT, CN, methodName, "updateMemoryOnLpar returned: " + memoryWasUpdated );
                        } 
                        
                        if(memoryWasUpdated == false) {
                          CdaTrace.error(TRACE_MASKT, CN, methodName, "updateMemoryOnLpar failed: " + lparName );
                          
                          // Source specifics "12" tag a failed memory update; the per-LPAR handler
                          // below catches it, opens a problem and moves on to the next LPAR.
                          CdaException e = new CdaException("updateMemoryOnLpar failed: " + lparName );
                          e.setSrcSpecifics("12");
                          e.setSrcMaskable(false);
                          throw e;
                          
                        } else {
						
    						// When the memory change is not yet applied, a full power off and on
    						// replaces the reboot, with a 120000 ms (two minute) wait between the
    						// two calls.
    						if( SfmUpdateMemory.isMemoryUpdatedOnLpar(managedSystem, lparName) == false) {
                   				CdaTrace.entry(TRACE_MASKT, CN, methodName, "Powering off the LPAR " + lplpLocation + " managed system: " + managedSystem );
                				UpdateableLpar.powerOff(managedSystem, lparName);
                                Thread.sleep(120000);
                                CdaTrace.entry(TRACE_MASKT, CN, methodName, "Powering on the LPAR " + lplpLocation + " managed system: " + managedSystem );
                				UpdateableLpar.powerOn(managedSystem, lparName);
                   			} else {
    						    CdaTrace.entry(TRACE_MASKT, CN, methodName, "Rebooting the LPAR: " + lpar.lparLocationCode );
        						UpdateableLpar.rebootLpar( lpar.serverLocationCode, lpar.storageFacilityImageMTMS, lpar.lparLocationCode, lpar.lparId );
    						}
						}
					} else {
				    	CdaTrace.entry(TRACE_MASKT, CN,methodName, "Rebooting the LPAR: " + lpar.lparLocationCode );
						UpdateableLpar.rebootLpar( lpar.serverLocationCode, lpar.storageFacilityImageMTMS, lpar.lparLocationCode, lpar.lparId );
					}

				} catch (CdaException ce) {
				    ce.setSrcMaskable(false);
				    // The FRU names the LPAR's location code and both the image and facility MTMS,
				    // so the problem is tied to the failing LPAR and opened against its SFI.
				    MMFru fru = new MMFru(1, "N/A", CdaProblem.PROBLEM_PRIORITY_MEDIUM, lpar.lparLocationCode,
						      "N/A", "N/A", lpar.storageFacilityImageMTMS, lpar.storageFacilityMTMS);
				    CdaProblem.openProblem(lpar.storageFacilityImageMTMS, 
							   new CdaProblem.Src(ce.getSrcString()), "Failed to reboot LPAR", true, true, fru);
					problem = ce;
				}
			} // -- end Loop on all LPARs
			if(problem != null) {
				throw problem;
			} // end if
			 
		} // end try
		catch (Exception e) {
		  // Non-CdaException failures, such as a cast error or an interrupted sleep, are wrapped
		  // in a new CdaException; all rethrown exceptions are marked not maskable.
		  CdaTrace.error(TRACE_MASKT, "UpdateElementDeactivate", "fire", e.getMessage(), e);
		  CdaException resultant = (e instanceof CdaException) ? (CdaException)e : new CdaException(e);
		    resultant.setSrcMaskable(false);
		  throw resultant;
		}
		
		// Reached only when every LPAR succeeded, since any failure leaves through the throw
		// above.
		CdaTrace.exit( TRACE_MASKT, CN, methodName, "");
	}
	
}

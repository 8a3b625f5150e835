/*
 * Waits for CPSS to finish loading on every LPAR in the selected updateable-element list, then
 * marks the recovery request complete. It writes its own name as the phase effector on the LPAR,
 * reports progress and sleeps ten minutes. It then polls each LPAR's CPSS status until it returns
 * 0, making up to MAX_RETRIES queries with one-minute pauses. The first LPAR that never reaches 0
 * gets a problem opened and progress suspended, and a non-maskable CdaException is thrown. If all
 * LPARs succeed, request status, LPAR status and progress are closed out.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.pa.util.MMFru;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class CdaRecoveryEffectorImlCheck implements Effector {

    private static final String TRACE_MASKT = "ECDARICT";
    private static final String TRACE_MASKF = "ECDARICF";
    private static final String TRACE_MASKD = "ECDARICD";
    /**
     * At most 15 queries per LPAR with 14 one-minute pauses between them, so up to 14 minutes of
     * polling after the initial ten-minute wait.
     */
    private static final int MAX_RETRIES = 15;
    public static final String CN = "CdaRecoveryEffectorImlCheck";

    /*
    * (non-Javadoc)
    * 
    * @see com.ibm.hwmca.fw.service.statetransition.Effector#fire(com.ibm.hwmca.fw.service.statetransition.Context)
    */
    public void fire(Context context) throws ValueException, EffectorException {
        String mn = "fire";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        
        Map userData = context.getUserData();

        // retrieve the update elements
        LinkedList cList = null;
        UpdateableLpar l = null;
        
        try {
            cList = (LinkedList) userData.get("CDA_SELECTED_UPDATEABLE_ELEMENT");

            // The first LPAR only supplies the bundle; the loop below still checks it with the
            // others. An empty list throws here and ends as a non-maskable CdaException.
            l = (UpdateableLpar) cList.getFirst();
            CdaUpdateBundle ub = l.parentPackage.getParentUpdateBundle();
            
            try {
            	// A failed phase write is only traced and does not stop the CPSS check.
            	CdaUtilities.setCdaStatusOnLpar(ub.getSfiId(), "cdaUpdatePhaseEffector", "CdaRecoveryEffectorImlCheck");
            } catch (Exception e2) {
            	CdaTrace.error(TRACE_MASKT, CN, mn, "Failed to write effector on the LPAR " + e2.getMessage(), e2);
            }
            
            // The 600L estimate matches the 600000 ms (600 second) sleep that follows.
            ub.updateProgress(l.parentPackage.getParentUpdateGroup().getUpdatePackageList(), "loading CPSS", 600L, CdaSD.IN_PROGRESS);
            
            // checking the status of CPSS IML
            CdaTrace.entry(TRACE_MASKD, CN, mn, "Waiting for 10 min before checking if IML completed");
            
            // An interrupt here reaches the outer catch and is wrapped into a CdaException.
            Thread.sleep(600000L);
            
            CdaTrace.entry(TRACE_MASKD, CN, mn, "Checking the status of IML.");
            
            for (Iterator i = cList.listIterator(0); i.hasNext();) {
                l = (UpdateableLpar) i.next();

                CdaTrace.entry(TRACE_MASKT, CN, mn, "Query IML Status of LPAR: " + l.getServerLocationCode());
                
                // Starting at 1 forces at least one query per LPAR.
                int checkCpssRC = 1;
                int tries = 0;
                // A nonzero result or an exception takes continue, which still runs finally (count
                // the try, pause if tries remain) before the condition is retested. A 0 result
                // passes through finally without a pause and reaches the break. An exception
                // leaves checkCpssRC at its previous value, so it counts as a failed try.
                while (checkCpssRC != 0 && tries < MAX_RETRIES) {
                    try {
                        checkCpssRC = UpdateableLpar.getCpssStatus(l.getServerLocationCode(), l.storageFacilityImageMTMS);
                        if (checkCpssRC != 0) {
                            continue;
                        }
                    }
                    catch (Exception e) {
                        CdaTrace.error(TRACE_MASKT, CN, mn, "Caught an exception while querying for CPSS available: " + e);
                        continue;
                    }
                    finally {
                        tries++;
                        // There is no pause after success or after the fifteenth try, so the last
                        // failure goes straight to the error path below.
                        if (checkCpssRC != 0 && tries < MAX_RETRIES ) {
                            try {
                                CdaTrace.entry(TRACE_MASKT, CN, mn, "Sleeping 1 minute, then requerying CPSS status");
                                Thread.sleep(60000L);
                            } catch (Exception e1) {
                                CdaTrace.error(TRACE_MASKT, CN, mn, "Sleep interrupted");
                                Thread.currentThread().interrupt();
                                // Thrown from finally, this replaces the pending continue,
                                // restores the interrupt flag and aborts the whole check.
                                throw new CdaException(e1);
                            }// end try-catch
                        }// end if
                    }// end try-catch-finally
                    break;
                }// end while loop
                
                if (checkCpssRC != 0) {
                    CdaTrace.error(TRACE_MASKT, CN, mn, "CPSS Not IMLed: " + l.getServerLocationCode());                  
        			// The SRC fields are set before getSrcString is read when opening the problem
        			// below.
        			CdaException ce = new CdaException("CPSS Not IMLed: " + l.getServerLocationCode());
        			ce.setSrcPackage("6");
        			ce.setSrcEffector("8");
        			ce.setSrcSpecifics("0D");
        			ce.setSrcConcurrent(l.parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
        			ce.setSrcMaskable(false);
        			                			
        			MMFru fru = new MMFru(1, "N/A", CdaProblem.PROBLEM_PRIORITY_MEDIUM,l.lparLocationCode, "N/A", "N/A", l.storageFacilityImageMTMS, l.storageFacilityMTMS);
        			CdaProblem.openProblem(l.storageFacilityImageMTMS, new CdaProblem.Src(ce.getSrcString()), "Failed to load CPSS", true, true, fru);
        			                        
        			// Progress is suspended before throwing, and LPARs later in the list are not
        			// checked.
        			ub.updateProgress(l.parentPackage.getParentUpdateGroup().getUpdatePackageList(), "loading CPSS", 0L, CdaSD.SUSPENDED);
        			
                    throw ce;
                }
                
                CdaTrace.entry(TRACE_MASKT, CN, mn, "CPSS IMLed : " + l.getServerLocationCode());
            }// end for loop

            // Reached only when every LPAR returned 0.
            ub.getRequestManager().setStatusComplete();
            
        	try {
        		CdaUtilities.setCdaStatusOnLpar(ub.getSfiId(), "cdaUpdateStatus", CdaSD.RECOVERY_COMPLETE);
			} catch (Exception e) {
	            CdaTrace.error(TRACE_MASKT, CN, mn, "Failed to write effector on the LPAR " + e.getMessage(), e);
			}
			
			// Here l is the last LPAR checked, and its package chain supplies the list for the
			// final progress update.
			ub.updateProgress(l.parentPackage.getParentUpdateGroup().getUpdatePackageList(), "loading CPSS", 0L, CdaSD.COMPLETE);
			
			try {
			    // A failure to close progress is only traced, so the effector still returns
			    // normally.
			    ub.closeProgress();
			}
			catch (Exception e) {
			    CdaTrace.error(TRACE_MASKT, CN, mn, e.getMessage(), e);
			} 
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, "UpdateElementDeactivate", "fire", e.getMessage(), e);
            CdaException exp;

			if( e instanceof CdaException ){
				exp = (CdaException)e;
			}else{
				exp = new CdaException(e);
			}
			exp.setSrcMaskable(false);
            throw exp;
		}finally{
            // Runs on both success and failure.
            CdaTrace.exit(TRACE_MASKT, CN, mn, "");
        }
    }
}

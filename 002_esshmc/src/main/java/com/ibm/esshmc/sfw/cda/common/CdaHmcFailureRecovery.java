package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtString;

import java.util.Map;
import java.util.Vector;

/**
 *
 * This class allows for the checking of situations where a CDA update may be in
 * progress when the HMC went down or plugins were restarted.
 *
 * The CDA needs to detect situations where the ESS is left in a potentially
 * inconsistent state. To be more specific, main() may be run from within
 * a script to detect a CDA that was in progress at the
 * time the ESShmcPlugins were restarted or HMC was recovered.
 *
 */
public class CdaHmcFailureRecovery {

	// traces
	private static final String CLASS_NAME = "CdaHmcFailureRecovery";
	/**
	 * Separate masks for different trace levels; only the first is used in the shown methods.
	 */
	private static final String TRACE_MASKT = "ECDAHFRT";
	private static final String TRACE_MASKF = "ECDAHFRF";
	private static final String TRACE_MASKD = "ECDAHFRD";

	// retry limit and sleep time between retries of the RMC and LPAR queries
	public static final int MAX_NUM_ATTEMPTS = 10;
	/**
	 * Milliseconds between retries, so up to ten retries wait at most about five minutes per
	 * phase.
	 */
	public static final int TIME_TO_SLEEP = 30000;

	// the resource variable that we're going to query
	private static final String CDA_UPDATE_STATUS = "cdaUpdateStatus";
	
	private static final String PROBLEM_MESSAGE = "CDA was in progress when this HMC went down";

	/** Entry point; "-openProblem" as first argument opens problems for CDAs found in progress */
	public static void main(String[] args){
		boolean openDeferredProblem = false;
		
		// Only the first argument is examined; any other value leaves problem opening off.
		if((args.length > 0) && (args[0].equals("-openProblem"))) {
			openDeferredProblem = true;
		}

		// Retry is always on when run from main, and the result code is discarded because the
		// process exits with 0 either way.
		checkCdaInProgress(openDeferredProblem, true);

		System.exit(0);
	}
	
	/**
	 *	This method checks to see if a CDA was in progress on this HMC when the ESShmcPlugins
	 *	went down 
	 * 
	 * 	@param openDeferredProblem If set to true, a problem is opened against
	 * 		each SFI whose CDA was in progress.
	 * 	@param retry If set to true, this method will retry if there was an
	 * 		exception or incorrect result returned
	 * 
	 * 	@return int Returns 1 if it was determined that the CDA 
	 * 		was in progress when the HMC was taken down, 0 if was not in
	 * 		progress when the HMC went down and -1 if this method
	 * 		failed to check 
	 */
	public static int checkCdaInProgress(boolean openDeferredProblem, boolean retry) {
		String methodName = "checkCdaInProgress";
		CdaTrace.begin(TRACE_MASKT, CLASS_NAME, methodName, "");
		
		try {
			CdaPreVerify cdapv = new CdaPreVerify();
			
			Vector<String> sfAttributes = new Vector<String>();
			sfAttributes.add("storageFacilityMTMS");
			
			// RMC constraint matching storage facilities whose MTMS contains 2107 by pattern
			// match.
			String rmcConstraint = "storageFacilityMTMS=~'2107'";
			
			int attempts = 0;
			Map[] storageFacilityObjects = null;
			Vector<String> sfMtms = new Vector<String>();
			do {
				try {
					storageFacilityObjects = QueryRMC.queryResourceManager(
						"IBM.EssStorageFacility", sfAttributes, rmcConstraint, true );
					
					if(storageFacilityObjects == null || storageFacilityObjects.length == 0) {
						CdaTrace.entry(TRACE_MASKT, CLASS_NAME, methodName, "No SFs returned from SF Query");
					
						if(retry && attempts < MAX_NUM_ATTEMPTS) {
							CdaTrace.entry(TRACE_MASKT, CLASS_NAME, methodName, "Retry set - sleeping");
							attempts++;
							Thread.sleep(TIME_TO_SLEEP);
						} else {
							// This return skips the exit trace, unlike the other failure returns.
							return -1;
						}
						
						// In a do-while, continue goes to the loop condition, so once attempts
						// reaches the limit the loop ends with sfMtms empty and the empty check
						// below returns -1.
						continue;
					}

					for(int i = 0; i < storageFacilityObjects.length; i++) {
						String currentSfMtm = 
							((CtString) storageFacilityObjects[i].get("storageFacilityMTMS")).getData();
						sfMtms.add(currentSfMtm);
					}
					
					break;
				} catch (Exception e) {
					System.out.println("Caught an exception: " + methodName + ": " + e);

					if(retry && attempts < MAX_NUM_ATTEMPTS) {
						CdaTrace.entry(TRACE_MASKT, CLASS_NAME, methodName, "Retry set - sleeping");
						attempts++;
						Thread.sleep(TIME_TO_SLEEP);
					} else {
						CdaTrace.entry(TRACE_MASKT, CLASS_NAME, methodName,
							"Could not find any SF Objects on the HMC");
						CdaTrace.exit(TRACE_MASKT, CLASS_NAME, methodName, "");
						return -1;
					}
				}
			} while(retry && attempts < MAX_NUM_ATTEMPTS);
			
			// Before we actually try to query the SF's, we need to make
			// sure that we can talk to the LPAR
			attempts = 0;
			for(int i = 0; i < sfMtms.size(); i++) {
				String currentMtms = (String) sfMtms.elementAt(i);
				while(0 != cdapv.verifyLPARQueryPossible(currentMtms)) {
				
					if(retry && attempts < MAX_NUM_ATTEMPTS) {
						CdaTrace.entry(TRACE_MASKT, CLASS_NAME, methodName, 
							"Unable to query CDA Status on LPAR for SF " + currentMtms);
						CdaTrace.entry(TRACE_MASKT, CLASS_NAME, methodName, "Retry flag set; sleeping...");
						attempts++;
						Thread.sleep(TIME_TO_SLEEP);
					} else {
						CdaTrace.entry(TRACE_MASKT, CLASS_NAME, methodName, 
							"Unable to query CDA Status on LPAR for SF " + currentMtms);
						// A facility that cannot be reached is dropped. Removing it shifts later
						// elements down, so i is stepped back to check the element after it.
						sfMtms.remove(currentMtms);
						i--;
						break;
					}	
					
					if(!retry || attempts >= MAX_NUM_ATTEMPTS) {
						break;
					}	
				}
			}
			
			// Returns -1 when no facility could be listed or reached, rather than reporting that
			// no CDA was in progress.
			if(sfMtms.size() == 0) {
				CdaTrace.entry(TRACE_MASKT, CLASS_NAME, methodName, "No SFs left to query");
				CdaTrace.exit(TRACE_MASKT, CLASS_NAME, methodName, "");
				return -1;
			}

			int retVal = checkCdaStatusOnSFI(sfMtms, "storageFacilityMTMS", openDeferredProblem);
			CdaTrace.exit(TRACE_MASKT, CLASS_NAME, methodName, "");
			return retVal;
		} catch (Exception ex) {
			CdaTrace.entry(TRACE_MASKT, CLASS_NAME, methodName,
				"Exception caught in CdaHmcFailureRecovery." + methodName + ": " + ex);

			CdaTrace.exit(TRACE_MASKT, CLASS_NAME, methodName, "");
			return -1;
		}
	}

	/** This method queries the CDA status of the SFIs of each given SF and
	 * reports whether any of them shows a CDA still in progress
	 */
	public static int checkCdaStatusOnSFI(Vector sfMtms, String key, boolean openDeferredProblem) {

		// various traces
		String methodName = "checkCdaStatusOnSFI";
		CdaTrace.begin(TRACE_MASKT, CLASS_NAME, methodName, "");

		try {
			// the attributes we need to query
			Vector<String> attributeNames = new Vector<String>();
			attributeNames.add(CDA_UPDATE_STATUS);
			attributeNames.add("storageFacilityImageMTMS");
		
			boolean validResponseReturned = false;
			boolean cdaWasInProgress = false;
			for(int i = 0; i < sfMtms.size(); i++) {
				String currentSfMtms = (String) sfMtms.elementAt(i);
				// Exact-match constraint such as storageFacilityMTMS=='value', limiting the image
				// query to one facility's images.
				String searchString = key + "=='" + currentSfMtms + "'";
				CdaTrace.entry(TRACE_MASKT, CLASS_NAME, methodName, "searchString = " + searchString);

				Map[] queryResult = QueryRMC.queryResourceManager(  
					"IBM.EssStorageFacilityImage",
					attributeNames, searchString, false);

				if (queryResult != null) {
					// One non-null response from any facility is enough to make the overall result
					// 0 or 1 instead of -1.
					validResponseReturned = true;
					CdaTrace.entry(TRACE_MASKT, CLASS_NAME, methodName,
						"Received " + queryResult.length + " response(s)");

					// then we loop through all the results looking for any SFI whose
					// CDA status shows an update that has not finished
					for (int j = 0; j < queryResult.length; j++) {
						String sfiInQuestion = (((CtString)queryResult[j].get("storageFacilityImageMTMS")).getData());
						String cdaStatus = (((CtString) queryResult[j].get(CDA_UPDATE_STATUS)).getData());
						CdaTrace.entry(TRACE_MASKT, CLASS_NAME, methodName,
							"CDA status for " + sfiInQuestion + ": '" + cdaStatus + "'");
					
						// Any status other than the three finished states or empty counts as in
						// progress. The empty status is treated as no CDA. A null status would
						// throw and turn the whole result into -1.
						if(!cdaStatus.equalsIgnoreCase(CdaSD.TRANSFER_COMPLETE) &&
							!cdaStatus.equalsIgnoreCase(CdaSD.TERMINATED) &&
							!cdaStatus.equalsIgnoreCase(CdaSD.COMPLETE) &&
							!cdaStatus.equalsIgnoreCase("") ) {
							cdaWasInProgress = true;
							
							// if we have been asked to open deferred problems, we'll do that
							if(openDeferredProblem) {
								CdaTrace.entry(TRACE_MASKT, CLASS_NAME, methodName,
									"Now opening a problem against SFI " + sfiInQuestion);
								
								// A failure to open a problem is only traced, so the remaining
								// images are still checked and the result still reports the CDA as
								// in progress.
								try {
									CdaException problemException = new CdaException(PROBLEM_MESSAGE);
									problemException.setSrcPackage("0");
									problemException.setSrcSpecifics("05");
									problemException.setSrcMaskable(false);
									
									CdaProblem.openProblem(sfiInQuestion, problemException, PROBLEM_MESSAGE);
								} catch (Exception e) {
									CdaTrace.entry(TRACE_MASKT, CLASS_NAME, methodName,
										"Could not open a problem");
								}
							}
						}
					}
				} else {
					CdaTrace.entry(TRACE_MASKT, CLASS_NAME, methodName, "Nothing returned from SFI query");
				}	
	    	}

			if(validResponseReturned == false) {
				CdaTrace.entry(TRACE_MASKT, CLASS_NAME, methodName, "Could not perform a valid query");
				CdaTrace.exit(TRACE_MASKT, CLASS_NAME, methodName, "");
				return -1;
			}
			// When a result is returned, the exit trace is written twice, here and in the branch
			// below.
			CdaTrace.exit(TRACE_MASKT, CLASS_NAME, methodName, "");

			if(cdaWasInProgress) {
				CdaTrace.entry(TRACE_MASKT, CLASS_NAME, methodName, "CDA was / is in progress");
				CdaTrace.exit(TRACE_MASKT, CLASS_NAME, methodName, "");
				return 1;
			} else {
				CdaTrace.entry(TRACE_MASKT, CLASS_NAME, methodName, "CDA was not in progress");
				CdaTrace.exit(TRACE_MASKT, CLASS_NAME, methodName, "");
				return 0;
			}

	    } catch (Exception ex) {
			CdaTrace.entry(TRACE_MASKT, CLASS_NAME, methodName,
				"Exception caught in CdaHmcFailureRecovery." + methodName + ": " + ex);
			CdaTrace.exit(TRACE_MASKT, CLASS_NAME, methodName, "");
			return -1;
	    }
    }
}

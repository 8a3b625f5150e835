/*
 * Decides whether a code update was running on any storage facility image and can open a problem
 * for each one that was. main reads the -openProblem flag and calls checkCdaInProgress with retry
 * on. It then resets the owner and mode of the trace file and exits with 0 whatever the result.
 * checkCdaInProgress finds storage facilities whose MTMS matches a pattern, drops those whose LPAR
 * cannot be queried, and hands the rest to checkCdaStatusOnSFI, which reads each image's update
 * status. Both methods return -1 on failure, 0 when no update was in progress and 1 when one was.
 */
package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtString;

import java.util.Map;
import java.util.Vector;

public class CdaHmcFailureRecovery {
	private static final String CLASS_NAME = "CdaHmcFailureRecovery";
	private static final String TRACE_MASKT = "ECDAHFRT";
	private static final String TRACE_MASKF = "ECDAHFRF";
	private static final String TRACE_MASKD = "ECDAHFRD";

	/**
	 * Retry bound used by both retry loops. With TIME_TO_SLEEP in milliseconds, each retry sleeps
	 * 30 seconds, so a loop that uses every retry adds 300 seconds of sleep.
	 */
	public static final int MAX_NUM_ATTEMPTS = 10;
	public static final int TIME_TO_SLEEP = 30000;

	private static final String CDA_UPDATE_STATUS = "cdaUpdateStatus";
	/**
	 * Used both as the exception text and as the problem text when a problem is opened.
	 */
	private static final String PROBLEM_MESSAGE = "CDA was in progress when this HMC went down";

	public static void main(String[] args) {
		CdaPreVerify verify = new CdaPreVerify();
		boolean openProblem = false;

		// Check args
		if (args.length > 0) {
			// Only the first argument is examined; any other value leaves openProblem false.
			if (args[0].equals("-openProblem")) {
				openProblem = true;
			}
		}
		// Check SFI status
		checkCdaInProgress(openProblem, true);
		// Update ownership and protection of the trace file
		String command = "/bin/chown ccfw:ccfw /var/esshmc/log/cdaTrace";
		// The result of checkCdaInProgress is not used, so these commands run and the process
		// exits 0 whether the check returned -1, 0 or 1.
		verify.runCommand(command);
		command = "/bin/chmod 664 /var/esshmc/log/cdaTrace";
		verify.runCommand(command);
		System.exit(0);
	}

	/**
	 * When retry is false, the first empty or failed facility query returns -1, and the first
	 * failed LPAR check drops that facility from the list.
	 */
	public static int checkCdaInProgress(boolean openProblem, boolean retry) {
		final String METHOD = "checkCdaInProgress";
		CdaTrace.begin(TRACE_MASKT, CLASS_NAME, METHOD, "");
		try {
			CdaPreVerify verify = new CdaPreVerify();
			// find every SF, then check every SFI on those SFs for a code
			// update in progress.

			// first, build a list of the available SFs
			Vector neededAttrs = new Vector();
			neededAttrs.add("storageFacilityMTMS");

			// =~ is a pattern match, unlike the exact == match that checkCdaStatusOnSFI builds for
			// each facility.
			String query = "storageFacilityMTMS=~'2107'";

			Vector sfMTMSs = new Vector();

			int numAttempts = 0;
			while (true) {

				// retry the SF query if requested
				try {
					Map dafJavaVectors[] = QueryRMC.queryResourceManager(
							"IBM.EssStorageFacility", neededAttrs, query, true);
					// A non-empty result ends the loop at once; the MTMS of each returned facility
					// is collected in the order returned.
					if (dafJavaVectors != null && dafJavaVectors.length != 0) {
						for (int n = 0; n < dafJavaVectors.length; n++) {
							sfMTMSs.add(((CtString) dafJavaVectors[n]
									.get("storageFacilityMTMS")).getData());
						}
						break;
					} else {
						CdaTrace
								.entry(TRACE_MASKT, CLASS_NAME, METHOD,
										"No SFs returned from SF Query");
						// Example with retry set: empty results at counts 0 through 9 each sleep
						// and add one, so the eleventh empty result, at count 10, returns -1.
						if (retry && (numAttempts < MAX_NUM_ATTEMPTS)) {
							CdaTrace.entry(TRACE_MASKT, CLASS_NAME, METHOD,
									"Retry set - sleeping");
							Thread.sleep(TIME_TO_SLEEP);
							numAttempts++;
						} else {
							return -1;
						}
					}
				} catch (Exception e) {
					// An exception from the query gets the same retry treatment as an empty result
					// and draws on the same counter.
					CdaTrace.error(TRACE_MASKT, CLASS_NAME, METHOD,
							"Caught an exception: " + METHOD + ": " + e);
					if (retry && (numAttempts < MAX_NUM_ATTEMPTS)) {
						CdaTrace.entry(TRACE_MASKT, CLASS_NAME, METHOD,
								"Retry set - sleeping");
						Thread.sleep(TIME_TO_SLEEP);
						numAttempts++;
					} else {
						CdaTrace.entry(TRACE_MASKT, CLASS_NAME, METHOD,
								"Could not find any SF Objects on the HMC");
						CdaTrace.exit(TRACE_MASKT, CLASS_NAME, METHOD, "");
						return -1;
					}
				}
				if (!retry || (numAttempts > MAX_NUM_ATTEMPTS)) {
					break;
				}
			}

			// Remove any SFs from the vector to query if we can't
			// receive CDA status from the LPAR
			int numLPARAttempts = 0;
			for (int i = 0; i < sfMTMSs.size(); i++) {
				String currentSF = (String) sfMTMSs.elementAt(i);
				while (true) {
					// Any non-zero return from verifyLPARQueryPossible counts as a failed check.
					if (verify.verifyLPARQueryPossible(currentSF) != 0) {
						if (retry && (numLPARAttempts < MAX_NUM_ATTEMPTS)) {
							CdaTrace.entry(TRACE_MASKT, CLASS_NAME, METHOD,
									"Unable to query CDA Status on LPAR for SF "
											+ currentSF);
							CdaTrace
									.entry(TRACE_MASKT, CLASS_NAME, METHOD,
											"Retry flag set; sleeping...");
							Thread.sleep(TIME_TO_SLEEP);
							numLPARAttempts++;
						} else {
							CdaTrace.entry(TRACE_MASKT, CLASS_NAME, METHOD,
									"Unable to query CDA Status on LPAR for SF "
											+ currentSF);
							// Removal is by value, so it deletes the first equal entry. The index
							// step back keeps the for loop from skipping the element that shifts
							// down.
							sfMTMSs.remove(currentSF);
							// the next SF has moved into this index
							i--;
							break;
						}
					} else {
						break;
					}
					if (!retry || (numLPARAttempts >= MAX_NUM_ATTEMPTS)) {
						break;
					}
				}
			}
			// Reached when every facility was dropped, so no image query is made.
			if (sfMTMSs.size() == 0) {
				CdaTrace.entry(TRACE_MASKT, CLASS_NAME, METHOD,
						"No SFs left to query");
				CdaTrace.exit(TRACE_MASKT, CLASS_NAME, METHOD, "");
				return -1;
			}

			int rc = checkCdaStatusOnSFI(sfMTMSs, "storageFacilityMTMS",
					openProblem);
			CdaTrace.exit(TRACE_MASKT, CLASS_NAME, METHOD, "");
			return rc;
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT, CLASS_NAME, METHOD,
					"Exception caught in CdaHmcFailureRecovery." + METHOD
							+ ": " + e);
			CdaTrace.exit(TRACE_MASKT, CLASS_NAME, METHOD, "");
			return -1;
		}

	}

	/**
	 * Builds an exact-match query, attrBaseName=='token', for each token and reads the update
	 * status and MTMS of every image returned. It returns -1 when no query returned an array or
	 * when any exception escapes, 1 when at least one image showed an in-progress status, and 0
	 * otherwise.
	 */
	public static int checkCdaStatusOnSFI(Vector searchTokens,
			String attrBaseName, boolean openProblem) {
		final String METHOD = "checkCdaStatusOnSFI";
		CdaTrace.begin(TRACE_MASKT, CLASS_NAME, METHOD, "");
		try {
			Vector neededAttrs = new Vector();
			neededAttrs.add(CDA_UPDATE_STATUS);
			neededAttrs.add("storageFacilityImageMTMS");
			boolean needActualQuery = false;
			// Set by any non-null answer, even an empty array, so one empty answer among failures
			// gives 0 rather than -1.
			boolean queried = false;
			boolean cdaInProgress = false;
			String sfiMTMS = null;
			for (int i = 0; i < searchTokens.size(); i++) {
				String token = (String) searchTokens.elementAt(i);
				String query = attrBaseName + "=='" + token + "'";
				CdaTrace.entry(TRACE_MASKT, CLASS_NAME, METHOD,
						"searchString = " + query);
				Map dafJavaVectors[] = QueryRMC.queryResourceManager(
						"IBM.EssStorageFacilityImage", neededAttrs, query,
						needActualQuery);
				if (dafJavaVectors != null) {
					queried = true;
					CdaTrace.entry(TRACE_MASKT, CLASS_NAME, METHOD, "Received "
							+ dafJavaVectors.length + " response(s)");
					for (int sfiIndex = 0; sfiIndex < dafJavaVectors.length; sfiIndex++) {
						Map sfiInfo = dafJavaVectors[sfiIndex];
						// An answer lacking either attribute makes getData throw, and the outer
						// catch then returns -1 without querying the remaining tokens.
						sfiMTMS = ((CtString) sfiInfo.get("storageFacilityImageMTMS"))
						.getData();
						String cdaStatus = ((CtString) sfiInfo
								.get(CDA_UPDATE_STATUS)).getData();

						// The status checks below ignore case, so a listed status in any letter
						// case counts as idle, as does an empty status.
						CdaTrace.entry(TRACE_MASKT, CLASS_NAME, METHOD,
								"CDA status for " + sfiMTMS + ": '" + cdaStatus + "'");

						// any status other than these means a code update
						// is in progress
						if ((!cdaStatus
								.equalsIgnoreCase(CdaSD.TRANSFER_COMPLETE))
								&& (!cdaStatus
										.equalsIgnoreCase(CdaSD.TERMINATED))
								&& (!cdaStatus
										.equalsIgnoreCase(CdaSD.COMPLETE))
								&& (!cdaStatus
										.equalsIgnoreCase(CdaSD.ACTIVATE_COMPLETE))
								&& (!cdaStatus
										.equalsIgnoreCase(CdaSD.RECOVERY_COMPLETE))
								&& (!cdaStatus
										.equalsIgnoreCase(CdaSD.SUSPENDED))
								&& (!cdaStatus.equalsIgnoreCase(""))) {
							// then CDA is in progress
							cdaInProgress = true;
							// Each in-progress image gets its own problem, and the loop keeps
							// checking later images; cdaInProgress stays true once it is set.
							if (openProblem) {
								CdaTrace.entry(TRACE_MASKT, CLASS_NAME,
										METHOD,
										"Now opening a problem against SFI "
												+ sfiMTMS);
								// A failure to open the problem is only traced, so the method
								// still returns 1.
								try {
									CdaException ex = new CdaException(
											PROBLEM_MESSAGE);
									ex.setSrcPackage("F");
									ex.setSrcSpecifics("3E");
									ex.setSrcMaskable(false);
									CdaProblem.openProblem(sfiMTMS, ex,
											PROBLEM_MESSAGE);
								} catch (Exception e) {
									CdaTrace.entry(TRACE_MASKT, CLASS_NAME,
											METHOD, "Could not open a problem");
								}

							}
						}
					}
				} else {
					CdaTrace.entry(TRACE_MASKT, CLASS_NAME, METHOD,
							"Nothing returned from SFI query");
				}
			}
			// Every query returned null, so there is no status to judge.
			if (!queried) {
				CdaTrace.entry(TRACE_MASKT, CLASS_NAME, METHOD,
						"Could not perform a valid query");
					CdaTrace.exit(TRACE_MASKT, CLASS_NAME, METHOD, "");
					return -1;
			}
			CdaTrace.exit(TRACE_MASKT, CLASS_NAME, METHOD, "");
			if (!cdaInProgress) {
				CdaTrace.smallBanner(TRACE_MASKT, CLASS_NAME, METHOD, "CDA was not in progress");
				CdaTrace.exit(TRACE_MASKT, CLASS_NAME, METHOD, "");
				return 0;
			} else {
				CdaTrace.smallBanner(TRACE_MASKT, CLASS_NAME, METHOD, "CDA was / is in progress");
				CdaTrace.exit(TRACE_MASKT, CLASS_NAME, METHOD, "");
				return 1;
			}
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT, CLASS_NAME, METHOD,
					"Exception caught in CdaHmcFailureRecovery." + METHOD
							+ ": " + e);
			CdaTrace.exit(TRACE_MASKT, CLASS_NAME, METHOD, "");
			return -1;
		}
	}
}

/*
 * Groups the incidents in one analysis pool around refcode "BE171000" and, where possible, folds
 * their data into an existing problem with that refcode. One pass over the pool does three things.
 * Every other refcode is linked under the first such problem. All exact "BE171000" problems have
 * their parsed filenames merged into the first one, and the rest are removed from the pool. Other
 * "BE17" problems gather their own filenames. If the problem manager already holds a "BE171000"
 * problem in state 1 or 2, the merged problem's partition files are collected into that problem's
 * directory and attached to it, and its incident is dropped. Otherwise the merged problem and the
 * top problem are linked to each other.
 */
package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.eed.MMCollectData;
import com.ibm.esshmc.pa.eed.MMRunActAPI;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.util.ProblemDataDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MMDataCollectAnalysisRoutine extends
		CommonServiceAnalysisRoutine implements
		ProblemAnalysisEventListener {
	private static final String TRACE_MASKT = "EPADCART";

	private static final String TRACE_MASKF = "EPADCARF";

	private static final String TRACE_MASKD = "EPADCARD";

	/**
	 * Holds the pool of the latest analyze call that had a non-null pool id. A call whose id is
	 * null returns before this field is written, so it keeps the earlier pool.
	 */
	public IncidentPool pool = null;

	public MMDataCollectAnalysisRoutine() {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"<--> MMDataCollectAnalysisRoutine()");
		}
	}

	public void analyze(final ProblemAnalysisEvent evt) {

		try {

			if (3 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKD,
						"--> analyze() in com.ibm.esshmc.pa.ar.MMDataCollectAnalysisRoutine");
			}

			final CommonServiceAREvent cevt = (CommonServiceAREvent) evt;
			final String poolid = ((CommonServiceAREvent) evt)
					.getIncidentPoolId();

			// A null id ends the analysis before any pool is looked up or any problem is touched.
			if (poolid == null) {
				if (3 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKD,
							"<-- MMDataCollectAR.analyze() -- Pool id is null... so return.");
				}
				return;
			} else {
				pool = super.getAnalyzingIncidentPool(poolid);
			}

			if (pool == null) {
				if (3 <= Trace.LEVEL) {
					Trace
							.trace(
									TRACE_MASKD,
									"MMDataCollectAR.analyze() -- No pool to analyze... so return.");
				}
				return;
			}

			final Iterator itr = pool.iterator();
			// The size is read once before the loop and only drives the empty check and the trace.
			// Incidents removed later do not change it.
			int incidentCount = pool.size();

			if (incidentCount <= 0) {
				if (3 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKD,
							"MMDataCollectAR.analyze() -- Have - "
									+ incidentCount
									+ " incidents in pool. So return. ");
				}
				return;
			} else {
				Trace.trace(TRACE_MASKD,
						"MMDataCollectAR.analyze() -- Have - "
								+ incidentCount + " incidents in pool.");
			}

			final ProblemManager pm = ProblemManager.getProblemManager();

			// topProblem is the first problem whose refcode is anything other than exactly
			// "BE171000". wsProblem and wsIncident are the first problem and incident whose
			// refcode is exactly "BE171000". Each stays null if no such incident is seen.
			MMProblem topProblem = null;
			MMProblem wsProblem = null;
			CommonServiceIncident wsIncident = null;

			while (itr.hasNext()) {

				Trace.trace(TRACE_MASKD,
						"Looping through the pool ............");

				final CommonServiceIncident incident = (CommonServiceIncident) itr
						.next();

				if (incident == null) {
					if (3 <= Trace.LEVEL) {
						Trace
								.trace(TRACE_MASKD,
										"MMDataCollectAR -- Incident in pool is null");
					}
					continue;
				}

				final MMProblem problem = (MMProblem) incident.getProblem();

				if (problem == null) {
					continue;
				}

				// Every non-null problem is marked this way, including ones skipped just below for
				// a null refcode.
				problem.setReplicatable(false);

				final String refCode = problem.getRefcode();

				if (refCode == null) {
					continue;
				}

				if (!refCode.equals("BE171000")) {
					if (topProblem == null) {
						topProblem = problem;
						Trace.trace(TRACE_MASKD,"top problem associate set to self: "+topProblem.getUniqueKey());
						// The top problem names itself as its associate. Each later non-"BE171000"
						// problem points at the top's key and is added to the top's associates
						// list.
						topProblem.setAssociateOf(topProblem
								.getUniqueKey());
					} else {
						Trace.trace(TRACE_MASKD,"data problem set to: "+problem.getUniqueKey());

						problem.setAssociateOf(topProblem
								.getUniqueKey());
						Trace.trace(TRACE_MASKD,"set data problem associate of top problem.");

						topProblem.getAssociates().add(
								problem.getUniqueKey());
						Trace.trace(TRACE_MASKD,"add data problem to top problem associates list.");

						Trace.trace(TRACE_MASKD,"topProblem.hasAssociates()  = "+topProblem.hasAssociates()+" .");
						Trace.trace(TRACE_MASKD,"dataProblem.hasAssociates() = "+problem.hasAssociates()+" .");
						Trace.trace(TRACE_MASKD,"topProblem.isAssociate()  = "+topProblem.isAssociate()+" .");
						Trace.trace(TRACE_MASKD,"dataProblem.isAssociate() = "+problem.isAssociate()+" .");

					}
				} else if (refCode.startsWith("BE171000")) {
					if (wsProblem == null) {
						wsProblem = problem;
						wsIncident = incident;
					}

					Trace.trace(TRACE_MASKD,"BEFORE:  getEED() = '"+wsProblem.getEED()+"'");

					final ArrayList parts = new ArrayList();
					// Filenames are appended to the first "BE171000" problem's EED,
					// comma-separated. For example, an empty EED plus [a, b] gives "a,b", and a
					// later incident with [c] gives "a,b,c".
					final List filenames = MMCollectData
							.parseLocationCodeFilenames(problem, true);

					Iterator iter = filenames.iterator();
					String filename;
					while (iter.hasNext()) {
						filename = (String) iter.next();
						if (wsProblem.getEED() == null
								|| wsProblem.getEED().length() == 0) {
							wsProblem.setEED(filename);
						} else {
							wsProblem.setEED(wsProblem.getEED() + ","
									+ filename);
						}
					}
					Trace.trace(TRACE_MASKD,"AFTER:  getEED() = '"+wsProblem.getEED()+"'");
					
					// Later incidents with this refcode are removed once their filenames have been
					// merged into the first one.
					if(wsProblem != problem){
						Trace.trace(TRACE_MASKD,"removing non-first incident");
						pool.remove(incident);
					}
				}

				// Any other refcode starting with "BE17" keeps its own filenames in its own EED.
				// Such a problem has already been linked under the top problem above.
				if (refCode.startsWith("BE17")
						&& !refCode.startsWith("BE171000")) {

					Trace.trace(TRACE_MASKD,"BEFORE:  getEED() = '"+problem.getEED()+"'");

					final ArrayList parts = new ArrayList();
					final List filenames = MMCollectData
							.parseLocationCodeFilenames(problem, true);

					Iterator iter = filenames.iterator();
					String filename;
					while (iter.hasNext()) {
						filename = (String) iter.next();
						if (problem.getEED() == null
								|| problem.getEED().length() == 0) {
							problem.setEED(filename);
						} else {
							problem.setEED(problem.getEED() + ","
									+ filename);
						}
					}
					Trace.trace(TRACE_MASKD,"AFTER:  getEED() = '"+problem.getEED()+"'");
				}
			}

			/*
			 * now determine if an open VR of the appropriate type already
			 * exists. if it does, collect from this incident and add to the
			 * existing problem...
			 */
			MMProblem openProblem = null;
			MMProblem secondOpenProblem = null;
			// The problem manager is searched only when a merged "BE171000" problem exists.
			if (wsProblem != null) {
				final List l = pm.getAllProblems();
				final Iterator i = l.iterator();
				Object o;
				MMProblem mprob;
				while (i.hasNext()) {
					o = i.next();
					if (o instanceof MMProblem) {
						mprob = (MMProblem) o;
						if (mprob.getRefcode() != null
								&& mprob.getRefcode().startsWith("BE171000")) {
							// The loop keeps overwriting, so for each state the last matching
							// problem in the manager's list wins.
							if (mprob.getProblemState() == 1) {
								openProblem = mprob;
							} else if (mprob.getProblemState() == 2) {
								secondOpenProblem = mprob;
							}
						}
					}
				}
			}

			MMProblem relatedProblem = null;

			// A state-1 problem is preferred over a state-2 one.
			if (openProblem != null) {
				relatedProblem = openProblem;
			} else if (secondOpenProblem != null) {
				relatedProblem = secondOpenProblem;
			}

			if (relatedProblem != null) {
				final int prbNumber = relatedProblem.getProblemNumber();
				final String urlNumber = (new Integer(prbNumber)).toString();
				Trace.trace(TRACE_MASKD,"open problem (number="+urlNumber+") already exists");

				String vrTempDir;
				try {
					// The files go to the zip directory plus "vr/" and the problem number. For
					// example, problem 42 gives "<zipdir>vr/42/".
					vrTempDir = BaseFileControl.getFilePath("zipdir");
					vrTempDir += "vr/";
				} catch (Exception e) {
					Trace.trace(TRACE_MASKD, "Exception caught.");
					Trace.trace(TRACE_MASKD, e);
					// This fallback is used only when the zip directory lookup throws.
					vrTempDir = "/extra/data/vr";
				}
				vrTempDir += urlNumber;
				vrTempDir += "/";

				/*
				 * collect the data from the logical partition and store the
				 * files in the directory for the existing problem...
				 */

				final String eedString = wsProblem.getEED();

				MMRunActAPI.collectLPARFiles(wsProblem,
						vrTempDir);

				final long firstReportedTimestamp = wsProblem
						.getFirstReportedTimestamp();
				// The existing problem's last-reported time becomes the merged problem's
				// first-reported time.
				relatedProblem
						.setLastReportedTimestamp(firstReportedTimestamp);
				Trace.trace(TRACE_MASKD,"update last reported timestamp='"+firstReportedTimestamp+"'");

				/* add the data to the list of problem data */
				final List eedFiles = MMCollectData
						.parseEEDFilenames(eedString);

				Iterator iter2 = eedFiles.iterator();
				while (iter2.hasNext()) {
					// Each EED filename is mapped to its partition filename. A descriptor with
					// both location and name set to the directory plus that filename is added to
					// the existing problem.
					final String eedFile = (String) iter2.next();
					final String lparFile = MMCollectData
							.extractLparFilename(eedFile);
					final ProblemDataDescriptor pdd = new ProblemDataDescriptor();
					Trace.trace(TRACE_MASKD,"setLocation("+vrTempDir+lparFile+")");
					pdd.setLocation(vrTempDir + lparFile);
					Trace.trace(TRACE_MASKD,"setName("+vrTempDir+lparFile+")");
					pdd.setName(vrTempDir + lparFile);
					relatedProblem.addProblemDataSet(pdd);
				}

				/*
				 * tell the problem manager that the existing problem changed
				 */
				
				pm.changed(relatedProblem);

				/*
				 * remove the current incident since its reference and data
				 * files were added to the existing problem
				 */

				pool.remove(wsIncident);
				// Clearing these skips the association step below, because the merged problem now
				// lives inside the existing one.
				wsProblem = null;
				wsIncident = null;
			}

			// The merged problem and the top problem are each set as the other's associate. The
			// top problem's own associates list is left unchanged.
			if (wsProblem != null && topProblem != null) {
				Trace.trace(TRACE_MASKD,"");
				wsProblem.setAssociateOf(topProblem.getUniqueKey());
				Trace.trace(TRACE_MASKD,"set problem associate of top problem: "+topProblem.getUniqueKey());
				topProblem.setAssociateOf(wsProblem.getUniqueKey());
				Trace.trace(TRACE_MASKD,"set problem associate of ws problem: "+wsProblem.getUniqueKey());					
			}

		} catch (Exception e) {
			// Any exception ends the analysis at that point. Changes already made to problems and
			// to the pool stay in place, and the method returns normally.
			Trace.trace(TRACE_MASKD, "exception caught");
			Trace.trace(TRACE_MASKD, e);
		}

		if (3 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKD,
					"<-- MMDataCollectAnalysisRoutine.analyze()");
		}
		return;
	}
}

/*
 * Filters and groups the incidents in one analysis pool. For each incident with a problem and a
 * refcode, it first applies optional call-home flag changes when that class is present at runtime.
 * For refcodes starting with "BE340025", it then drops each FRU already listed in an open problem
 * held by the problem manager. If no FRUs remain, the incident is logged as filtered and removed
 * from the pool. Finally, if more than one incident is left, every remaining problem is linked
 * under the first one as associates.
 */
package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.esshmc.pa.util.MMCompareFRUs;
import com.ibm.esshmc.pa.util.MMSummaryLog;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.fru.CommonFruList;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MMDeviceAnalysisRoutine extends CommonServiceAnalysisRoutine
    implements ProblemAnalysisEventListener {
  private static final String TRACE_MASKT = "EPAPIDAT";
  private static final String TRACE_MASKF = "EPAPIDAF";
  private static final String TRACE_MASKD = "EPAPIDAD";

  public MMDeviceAnalysisRoutine() {
	Trace.trace(TRACE_MASKT,"<--> ctr");
  }

  public void analyze(final ProblemAnalysisEvent evt) {

	Trace.trace(TRACE_MASKT,"--> analyze()");

	try {
	  final CommonServiceAREvent cevt = (CommonServiceAREvent) evt;
	  final String pid = ((CommonServiceAREvent) evt).getIncidentPoolId();

	  // A null pool id returns before the pool is looked up.
	  if (pid == null) {
		Trace.trace(TRACE_MASKD,"<-- analyze() -- Device pool id is null... so return.");
		return;
	  }

	  final IncidentPool pool = super.getAnalyzingIncidentPool(pid);

	  Iterator itr = null;
	  itr = pool.iterator();

	  if (pool.size() <= 0) {
		Trace.trace(TRACE_MASKD,"<-- analyze() -- No incidents in pool.");
		return;
	  }

	  while (itr.hasNext()) {

		final CommonServiceIncident incident = (CommonServiceIncident) itr.next();

		if (incident == null) {
		  continue;
		}

		final MMProblem problem = (MMProblem) incident.getProblem();

		if (problem == null) {
		  continue;
		}

		final String rc = problem.getRefcode();

		if (rc == null) {
		  continue;
		}

		/**
		 * here's where we do Deferred Service stuff
		 */
		try {
		  // This class may be absent at runtime. The missing-class and missing-method errors are
		  // caught and traced, and analysis continues with the same incident.
		  if (NoDeferredService.testExists()) {
			NoDeferredService.changeCallHomeFlags(incident, problem);
		  }
		} catch (NoClassDefFoundError e1) {
		  Trace.trace(TRACE_MASKD,"NoDeferredService.class not found - this is normal");
		}
		catch (NoSuchMethodError e2) {
		  Trace.trace(TRACE_MASKD,"NoDeferredService.class not found - this is normal");
		}

		/*
		 * do special processing for BE340025 problems
		 */

		if (rc.startsWith("BE340025")) {

		  // An incident keeps its FRU list unchanged unless at least one FRU matches an open
		  // problem.
		  Trace.trace(TRACE_MASKD,
			  "Do special processing for this refcode: " + rc);

		  boolean foundOpenProblem = false;
		  PIFru currentFru;
		  final List fruList = problem.getParts();
		  // newFruList collects the FRUs of this problem that appear in no open problem.
		  final ArrayList newFruList = new ArrayList();

		  final List otherPIProbList = new ArrayList();

		  if (fruList == null || fruList.isEmpty()) {
			Trace.trace(TRACE_MASKD,"FRU list is null or empty.");
		  } else {
			Trace.trace(TRACE_MASKD,"Got the FRU list and it is not empty.");

			final Iterator fruIter = fruList.iterator();
			int problemNumber;
			while (fruIter.hasNext()) {
			  Object o = fruIter.next();

			  // Entries that are not PIFru are never added to newFruList. They are lost only if
			  // the list is replaced below.
			  if (o instanceof PIFru) {

				currentFru = (PIFru) o;

				Trace.trace(TRACE_MASKD,"checking if FRU already in open prob.");
				boolean addThisFRU = true;
				// The full problem list is fetched again for each FRU.
				final List problemList = ProblemManager.getProblemManager().getAllProblems();

				final Iterator problemListIter = problemList.iterator();
				List existingFruList;
				while (problemListIter.hasNext()) {
				  o = problemListIter.next();

				  if (!(o instanceof PIProblem)) {
					continue;
				  }

				  // Only problems in state 1 are compared. Scanning stops at the first one whose
				  // parts contain this FRU.
				  final PIProblem existingProblem = (PIProblem) o;

				  /*
				   * only compare against open problems
				   */

				  if (existingProblem.getProblemState() != 1) {
					continue;
				  }

				  problemNumber = existingProblem.getProblemNumber();

				  Trace.trace(TRACE_MASKT,"Comparing to problem "+ problemNumber);

				  existingFruList = existingProblem.getParts();

				  if (existingFruList != null) {
					if (MMCompareFRUs.mmFruInFruList(currentFru,
						existingFruList) == true) {
					  Trace.trace(TRACE_MASKT,"found this fru in the fru list of problem #"+
							  problemNumber);

					  addThisFRU = false;
					  foundOpenProblem = true;
					  break;
					}
				  }
				}

				if (addThisFRU == true) {
				  newFruList.add(currentFru);
				}
			  } else {
				Trace.trace(TRACE_MASKD,"FRU is not an instance of PIFru.");
			  }
			}

			// For example, with FRUs A and B where A is in open problem 7, the list becomes [B].
			// If both A and B are found, newFruList is empty and the incident goes.
			if (foundOpenProblem == true) {
			  if (newFruList.size() == 0) {
				/*
				 * remove this incident.
				 */
				Trace.trace(TRACE_MASKD,"will remove incident since new fru list is empty.");
				// The incident is logged before it is removed, so the log still sees the incident.
				MMSummaryLog.logFilteredIncident(incident);

				pool.remove(incident);
			  } else {
				/*
				 * we need to remove the fru list from the problem and put
				 * back a new one with only the frus that are not already
				 * in an open problem...
				 */

				Trace.trace(TRACE_MASKD,"remove fru list and put new one in it's place.");
				// The old FRU list is replaced by a single new list holding only the FRUs that
				// were kept.
				problem.removeFruList();
				final CommonFruList cfruList = new CommonFruList();
				cfruList.setFrus(newFruList);
				problem.addFruList(cfruList);
			  }
			} // foundOpenProblem == true
		  }
		}
	  }

	  /*
	   * lastly, mark these problems as associates. Only do this if there are
	   * more than 1 problem in the pool
	   */

	  if (pool.size() > 1) {
		// The size here is taken after any removals above, so a pool reduced to one incident is
		// not linked.
		Trace.trace(TRACE_MASKD,"marking problems as associates of each other.");

		CommonProblem topProb = null;
		boolean first = true;
		final Iterator iter = pool.iterator();
		while (iter.hasNext()) {
		  final CommonServiceIncident csi = (CommonServiceIncident) iter
			  .next();
		  final CommonProblem thisProblem = csi.getProblem();
		  if (first == true) {
			first = false;
			topProb = thisProblem;
			topProb.setAssociateOf(topProb.getUniqueKey());
		  }

		  // The top problem also runs this step, so its own key is added to its associates list.
		  thisProblem.setAssociateOf(topProb.getUniqueKey());
		  topProb.getAssociates().add(thisProblem.getUniqueKey());
		}
	  }

	} catch (Exception e) {
	  // Any exception stops processing of the remaining incidents. Earlier removals and FRU
	  // changes are kept.
	  Trace.trace(TRACE_MASKD,"Exception caught.");
	  Trace.trace(TRACE_MASKD,e);
	}

	Trace.trace(TRACE_MASKD,"<-- analyze()");

	return;
  }
}

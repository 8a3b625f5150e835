/*
 * Links every problem in one analysis pool under the problem of the first incident as associates,
 * with no filtering by refcode.
 */
package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.Iterator;

public class MMMiscAnalysisRoutine extends CommonServiceAnalysisRoutine
    implements ProblemAnalysisEventListener {
  private static final String TRACE_MASKT = "EPAMSART";
  private static final String TRACE_MASKF = "EPAMSARF";
  private static final String TRACE_MASKD = "EPAMSARD";

  public MMMiscAnalysisRoutine() {
	if (3 <= Trace.LEVEL) {
	  Trace.trace(TRACE_MASKD,"<-> ctor for com.ibm.esshmc.pa.ar.MMMiscAnalysisRoutine");
	}
  }

  public void analyze(final ProblemAnalysisEvent evt) {

	if (3 <= Trace.LEVEL) {
	  Trace.trace(TRACE_MASKD,"--> analyze() in com.ibm.esshmc.pa.ar.MMMiscAnalysisRoutine");
	}

	try {

	  Problem problem = null;
	  CommonServiceIncident csi = null;

	  // No null checks are made on the pool, incidents or problems. Any exception is caught below,
	  // and associations made before it stay set.
	  final String pid = ((CommonServiceAREvent) evt).getIncidentPoolId();
	  final IncidentPool pool = super.getAnalyzingIncidentPool(pid);

	  boolean first = true;
	  Problem topProb = null;

	  final Iterator iter = pool.iterator();
	  while (iter.hasNext()) {
		csi = (CommonServiceIncident) iter.next();
		final CommonProblem thisProblem = csi.getProblem();
		if (first == true) {
		  first = false;
		  topProb = thisProblem;
		  // The first problem names itself as its associate.
		  topProb.setAssociateOf(topProb.getUniqueKey());
		}

		thisProblem.setAssociateOf(topProb.getUniqueKey());
		// Each problem, the first included, gets the top's key as its associate. Each is also
		// added to the top's associates list, so the top's list holds its own key.
		topProb.getAssociates().add(thisProblem.getUniqueKey());

	  }

	} catch (Exception e) {
	  // Exceptions are traced and swallowed, so callers always see a normal return.
	  Trace.trace(TRACE_MASKD,"Exception caught.");
	  Trace.trace(TRACE_MASKD,e);
	}

	if (3 <= Trace.LEVEL) {
	  Trace.trace(TRACE_MASKD,"<-- analyze() in com.ibm.esshmc.pa.ar.MMMiscAnalysisRoutine");
	}
	return;
  }
}

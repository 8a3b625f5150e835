/*
 * Turns a finished system analysis into a signal that overall duplicate analysis is complete.
 * analyze reads the system and incident pool id from the incoming SystemAnalysisCompleteEvent,
 * such as the one MMSystemAnalysisRoutine posts last, and posts an
 * OverallDuplicateAnalysisCompleteEvent carrying those same two values. Its traces are written at
 * level 2 under TRACE_MASKF.
 */
package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.event.OverallDuplicateAnalysisCompleteEvent;
import com.ibm.hwmca.base.pa.ar.DistributedDataEventAnalysisRoutine;
import com.ibm.hwmca.base.pa.event.SystemAnalysisCompleteEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.system.PASystem;

public class OverallDuplicateAnalysisRoutine
  extends DistributedDataEventAnalysisRoutine
  implements ProblemAnalysisEventListener {

  //////////////////////////////////////////////////////////////////
  //                       debug area
  /////////////////////////////////////////////////////////////////
  private static final String TRACE_MASKT = "EPAODPAT";
  private static final String TRACE_MASKF = "EPAODPAF";
  private static final String TRACE_MASKD = "EPAODPAD";

  public OverallDuplicateAnalysisRoutine() {
    super();
    if (3 <= Trace.LEVEL) { Trace.trace(TRACE_MASKD, "<-> ctor"); }
  }



  ////////////////////////////////////////////////////////////////////////////
  //                             analyze()
  //
  ///////////////////////////////////////////////////////////////////////////
  public void analyze(ProblemAnalysisEvent evt) {
    
    if (2 <= Trace.LEVEL) {Trace.trace(TRACE_MASKF, "--> DuplicateAnalysisRoutine.analyze() v1.0");}
    
    // The event must be a SystemAnalysisCompleteEvent; any other type throws ClassCastException,
    // and a null event fails on getSystem.
    SystemAnalysisCompleteEvent saEvt = (SystemAnalysisCompleteEvent) evt;
    PASystem system = saEvt.getSystem();
    String  poolID  = saEvt.getIncidentPoolId();

	// Signal that the overall duplicate analysis is complete
    if (2 <= Trace.LEVEL) {Trace.trace(TRACE_MASKF, "post an OverallDuplicateAnalysisCompleteEvent");}
	// Posting is unconditional and no incident in the pool is examined, so an empty or missing
	// pool still produces the completion event.
	postServiceAREvent(new OverallDuplicateAnalysisCompleteEvent(this), system, poolID);

    if (2 <= Trace.LEVEL) {Trace.trace(TRACE_MASKF, "<-- OverallDuplicateAnalysisRoutine.analyze()");}
    return;    
  }
}

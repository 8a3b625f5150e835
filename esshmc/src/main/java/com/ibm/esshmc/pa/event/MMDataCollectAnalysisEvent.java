/*
 * An analysis event type that adds nothing to its framework parent except a detail trace of its
 * construction, written when the trace level is at least 3.
 */
package com.ibm.esshmc.pa.event;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.xfw.pa.event.AnalysisDomainAnalysisEvent;

public class MMDataCollectAnalysisEvent extends AnalysisDomainAnalysisEvent {
 private static final String TRACE_MASKT = "EPAMDCET";

 private static final String TRACE_MASKF = "EPAMDCEF";

 private static final String TRACE_MASKD = "EPAMDCED";

 public MMDataCollectAnalysisEvent(Object source) {
  super(source);
  if (3 <= Trace.LEVEL) {
   Trace.trace(TRACE_MASKD, "<-> ctor" );
  }
 }
}

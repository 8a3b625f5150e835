// Stand-in for the console's surveillance domain analysis routine, the base of the plug-in's: the framework
// (ProblemAnalysisManager) hands it the pool of a surveillance failure's problem; its own analysis adds nothing here.
package com.ibm.hsc.ccfw.pa.ar;

import com.ibm.hwmca.base.pa.ar.DistributedDataEventAnalysisRoutine;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;

public class LocalSurveillanceDomainAnalysisRoutine extends DistributedDataEventAnalysisRoutine {
    public void analyze(ProblemAnalysisEvent event) { }
}

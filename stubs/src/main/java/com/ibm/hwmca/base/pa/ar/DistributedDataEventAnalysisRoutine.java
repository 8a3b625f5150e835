// Stand-in for the console's analysis-routine base that posts the next event of the analysis.
package com.ibm.hwmca.base.pa.ar;

import com.ibm.hwmca.fw.pa.ProblemAnalysisManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;

public class DistributedDataEventAnalysisRoutine extends CommonServiceAnalysisRoutine {
    public void postServiceAREvent(CommonServiceAREvent event, PASystem system, String incidentPoolId) {
        event.setSystem(system);
        event.setIncidentPoolId(incidentPoolId);
        ProblemAnalysisManager.post(event);
    }
}

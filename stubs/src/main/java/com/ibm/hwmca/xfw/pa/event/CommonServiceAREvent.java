// Stand-in for the console's analysis-routine event: names the incident pool and system to analyse.
package com.ibm.hwmca.xfw.pa.event;

import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.system.PASystem;

public class CommonServiceAREvent extends ProblemAnalysisEvent {
    private String incidentPoolId;
    private PASystem system;
    public CommonServiceAREvent(Object source) { super(source); }
    public String getIncidentPoolId() { return incidentPoolId; }
    public void setIncidentPoolId(String id) { incidentPoolId = id; }
    public PASystem getSystem() { return system; }
    public void setSystem(PASystem s) { system = s; }
}

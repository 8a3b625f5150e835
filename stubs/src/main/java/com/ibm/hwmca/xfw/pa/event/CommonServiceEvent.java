// Stand-in for the console's service event: an analysis event about a system, with its raw log data.
package com.ibm.hwmca.xfw.pa.event;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.system.PASystem;

public class CommonServiceEvent extends ProblemAnalysisEvent {
    private PASystem system;
    private Log data;
    public CommonServiceEvent(Object source) { super(source); }
    public PASystem getSystem() { return system; }
    public void setSystem(PASystem s) { system = s; }
    public Log getData() { return data; }
    public void setData(Log l) { data = l; }
}

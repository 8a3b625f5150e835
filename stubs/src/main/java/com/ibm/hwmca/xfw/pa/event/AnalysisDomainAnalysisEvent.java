// Stand-in for the console's event that starts a domain's own analysis routines.
package com.ibm.hwmca.xfw.pa.event;

public class AnalysisDomainAnalysisEvent extends CommonServiceAREvent {
    public AnalysisDomainAnalysisEvent(Object source) { super(source); }
}

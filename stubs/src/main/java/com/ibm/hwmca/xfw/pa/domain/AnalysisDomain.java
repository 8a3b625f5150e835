// Stand-in for the console's analysis domain: a set of systems analysed together. The framework
// hands a reported incident to its system-analysis routines with the initial timeout event.
package com.ibm.hwmca.xfw.pa.domain;

import com.ibm.hwmca.fw.domain.Domain;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.xfw.pa.event.AnalysisDomainAnalysisEvent;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.event.InitialTimeoutEvent;

public abstract class AnalysisDomain extends Domain {
    public AnalysisDomain() { }
    public AnalysisDomain(DomainIdentifier id) { super(id); }
    public abstract AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object source);
    public CommonServiceAREvent getInitialTimeoutEvent(Object source) { return new InitialTimeoutEvent(source); }
    /** Milliseconds the framework waits for more incidents before analysing; none here. */
    public long getInitialWait() { return 0; }
}

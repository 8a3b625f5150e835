// Stand-in for the console's own power analysis domain of a CEC (id: the CEC's MTMS).
package com.ibm.hsc.ccfw.pa.domain;

import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain;
import com.ibm.hwmca.xfw.pa.event.AnalysisDomainAnalysisEvent;

public class PowerAnalysisDomain extends DistributedAnalysisDomain {
    public PowerAnalysisDomain(DomainIdentifier id) { super(id); }
    public AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object source) { return new AnalysisDomainAnalysisEvent(source); }
}

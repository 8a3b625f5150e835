// Stand-in for the console's own analysis domain; it names this console's system.
package com.ibm.hwmca.base.pa.domain;

import com.ibm.hwmca.base.pa.system.ConsoleSystem;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain;
import com.ibm.hwmca.xfw.pa.event.AnalysisDomainAnalysisEvent;

public class ConsoleAnalysisDomain extends DistributedAnalysisDomain {
    public static final DomainIdentifier CAD_DOMAINID = new DomainIdentifier("Console");
    private final ConsoleSystem consoleSystem;
    public ConsoleAnalysisDomain(ConsoleSystem consoleSystem) {
        super(CAD_DOMAINID);
        this.consoleSystem = consoleSystem;
        localConsole = consoleSystem;
        setPrimary(consoleSystem);
        setInitialized(true);
    }
    public PASystem getConsoleSystem() { return consoleSystem; }
    public AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object source) { return new AnalysisDomainAnalysisEvent(source); }
}

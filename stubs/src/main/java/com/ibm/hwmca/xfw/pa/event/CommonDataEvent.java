// Stand-in for the console's data event: a reported error, routed to an analysis domain.
// Incident pool ids are "<domain id>#<number>".
package com.ibm.hwmca.xfw.pa.event;

import com.ibm.hwmca.fw.domain.DomainIdentifier;

public class CommonDataEvent extends CommonServiceEvent {
    private DomainIdentifier domainId;
    public CommonDataEvent(Object source) { super(source); }
    public DomainIdentifier getDomainId() { return domainId; }
    public void setDomainId(DomainIdentifier id) { domainId = id; }
    public static DomainIdentifier extractDomainId(String incidentPoolId) {
        if (incidentPoolId == null) return null;
        int i = incidentPoolId.lastIndexOf('#');
        return new DomainIdentifier(i < 0 ? incidentPoolId : incidentPoolId.substring(0, i));
    }
}

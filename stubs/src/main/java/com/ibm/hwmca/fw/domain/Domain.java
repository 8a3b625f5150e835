// Stand-in for the console's domain base class: something with a domain identifier.
package com.ibm.hwmca.fw.domain;

public class Domain {
    private DomainIdentifier domainId;
    public Domain() { }
    public Domain(DomainIdentifier id) { domainId = id; }
    public DomainIdentifier getDomainId() { return domainId; }
    public void setDomainId(DomainIdentifier id) { domainId = id; }
    public String getDomainID() { return domainId == null ? null : domainId.getDID(); }
}

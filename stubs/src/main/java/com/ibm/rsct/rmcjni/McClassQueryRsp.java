// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McClassQueryRsp: the class attributes of a resource class.
package com.ibm.rsct.rmcjni;

public class McClassQueryRsp extends McRsp {
    private final McAttribute[] attributes;
    private final String peerDomainName;

    public McClassQueryRsp(McAttribute[] attributes, String peerDomainName) {
        super(null, null);
        this.attributes = attributes;
        this.peerDomainName = peerDomainName;
    }

    public McAttribute[] getAttributes() {
        return attributes;
    }

    public String getPeerDomainName() {
        return peerDomainName;
    }
}

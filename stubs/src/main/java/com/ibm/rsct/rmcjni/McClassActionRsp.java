// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McClassActionRsp: the answer of a class action.
package com.ibm.rsct.rmcjni;

import com.ibm.rsct.util.CtStructuredData;

public class McClassActionRsp extends McActionRsp {
    private final String nodeName;
    private final String peerDomainName;

    public McClassActionRsp(CtStructuredData[] data, String nodeName, String peerDomainName, McErrNum error, String errorMessage) {
        super(data, error, errorMessage);
        this.nodeName = nodeName;
        this.peerDomainName = peerDomainName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getPeerDomainName() {
        return peerDomainName;
    }
}

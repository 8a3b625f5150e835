// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McQueryRsp: the attributes of one resource.
package com.ibm.rsct.rmcjni;

import com.ibm.rsct.util.CtRsrcHandle;

public class McQueryRsp extends McRsp {
    private final CtRsrcHandle resourceHandle;
    private final McAttribute[] attributes;

    public McQueryRsp(CtRsrcHandle resourceHandle, McAttribute[] attributes, McErrNum error, String errorMessage) {
        super(error, errorMessage);
        this.resourceHandle = resourceHandle;
        this.attributes = attributes;
    }

    public CtRsrcHandle getResourceHandle() {
        return resourceHandle;
    }

    public McAttribute[] getAttributes() {
        return attributes;
    }
}

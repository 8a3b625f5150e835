// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McSetRsp: the answer to setting a resource's attributes.
package com.ibm.rsct.rmcjni;

public class McSetRsp extends McRsp {
    private final McErrorAttr[] errorAttributes;

    public McSetRsp(McErrorAttr[] errorAttributes, McErrNum error, String errorMessage) {
        super(error, errorMessage);
        this.errorAttributes = errorAttributes;
    }

    public McErrorAttr[] getErrorAttributes() {
        return errorAttributes;
    }
}

// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McClassSetRsp: the answer to setting class attributes.
package com.ibm.rsct.rmcjni;

public class McClassSetRsp extends McSetRsp {
    public McClassSetRsp(McErrorAttr[] errorAttributes, McErrNum error, String errorMessage) {
        super(errorAttributes, error, errorMessage);
    }
}

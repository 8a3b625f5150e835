// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McActionRsp: the answer of a resource action.
package com.ibm.rsct.rmcjni;

import com.ibm.rsct.util.CtStructuredData;

public class McActionRsp extends McRsp {
    private final CtStructuredData[] data;

    public McActionRsp(CtStructuredData[] data, McErrNum error, String errorMessage) {
        super(error, errorMessage);
        this.data = data;
    }

    public CtStructuredData[] getData() {
        return data;
    }
}

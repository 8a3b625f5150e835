// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McQdefSdRsp: the structured data definition of an action.
package com.ibm.rsct.rmcjni;

public class McQdefSdRsp extends McRsp {
    private final McSdElement[] sdElement;

    public McQdefSdRsp(McSdElement[] sdElement) {
        super(null, null);
        this.sdElement = sdElement;
    }

    public McSdElement[] getSdElement() {
        return sdElement;
    }
}

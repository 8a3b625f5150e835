// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McErrorAttr: an attribute a set refused, with the error.
package com.ibm.rsct.rmcjni;

public class McErrorAttr {
    private final String attributeName;
    private final McErrNum error;

    public McErrorAttr(String attributeName, McErrNum error) {
        this.attributeName = attributeName;
        this.error = error;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public McErrNum getError() {
        return error;
    }
}

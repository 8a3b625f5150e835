// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McClassNameRsp: a class name in an answer.
package com.ibm.rsct.rmcjni;

public class McClassNameRsp extends McRsp {
    private final String className;

    public McClassNameRsp(String className) {
        super(null, null);
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}

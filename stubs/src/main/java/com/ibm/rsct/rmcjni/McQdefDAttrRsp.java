// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McQdefDAttrRsp: the definition of a dynamic attribute.
package com.ibm.rsct.rmcjni;

public class McQdefDAttrRsp extends McRsp {
    private final String programName;

    public McQdefDAttrRsp(String programName) {
        super(null, null);
        this.programName = programName;
    }

    public String getProgramName() {
        return programName;
    }
}

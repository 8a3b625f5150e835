// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McErrNum: the error number a response carries.
package com.ibm.rsct.rmcjni;

public class McErrNum {
    private final int errorId;

    public McErrNum(int errorId) {
        this.errorId = errorId;
    }

    public int getErrorId() {
        return errorId;
    }

    public int getGeneralError() {
        return errorId;
    }
}

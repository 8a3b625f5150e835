// Stand-in for the RMC client's common part of its responses (package com.ibm.rsct.rmcjni): each
// response carries an error, or none.
package com.ibm.rsct.rmcjni;

public class McRsp {
    private final McErrNum error;
    private final String errorMessage;

    public McRsp(McErrNum error, String errorMessage) {
        this.error = error;
        this.errorMessage = errorMessage;
    }

    public boolean hasError() {
        return error != null;
    }

    public McErrNum getError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

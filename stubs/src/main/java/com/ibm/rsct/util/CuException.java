// Stand-in for the RMC client's com.ibm.rsct.util.CuException: an RMC error with its numeric id.
package com.ibm.rsct.util;

public class CuException extends RuntimeException {
    private final int errorId;

    public CuException(int errorId, String errorName, String message) {
        super(message);
        this.errorId = errorId;
    }

    public int getErrorId() {
        return errorId;
    }
}

// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McErrNumException: an RMC call that failed as a whole.
package com.ibm.rsct.rmcjni;

import com.ibm.rsct.util.CuException;

public class McErrNumException extends CuException {
    public McErrNumException(int errorId, String message) {
        super(errorId, null, message);
    }
}

// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McCompleteCB: told when an asynchronous command ends.
package com.ibm.rsct.rmcjni;

import com.ibm.rsct.util.CuException;

public interface McCompleteCB {
    void commandCompleted(long sessionHandle, Object userData);

    void commandGrpErrorOccured(long sessionHandle, CuException error, Object userData);
}

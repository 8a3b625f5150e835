// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McActionCB: receives the answers of a resource action.
package com.ibm.rsct.rmcjni;

public interface McActionCB {
    void invokeActionCB(long sessionHandle, McActionRsp response, Object userData);
}

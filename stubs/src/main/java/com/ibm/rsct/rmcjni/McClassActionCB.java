// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McClassActionCB: receives the answers of a class action.
package com.ibm.rsct.rmcjni;

public interface McClassActionCB {
    void invokeClassActionCB(long sessionHandle, McClassActionRsp response, Object userData);
}

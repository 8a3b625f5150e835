// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McClassEventCB: called with each event on a registered class.
package com.ibm.rsct.rmcjni;

public interface McClassEventCB {
    void eventCB(long sessionHandle, McClassEvent event, Object userData);
}

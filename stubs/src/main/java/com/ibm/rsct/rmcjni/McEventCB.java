// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McEventCB: called with each event on a registered resource.
package com.ibm.rsct.rmcjni;

public interface McEventCB {
    void eventCB(long sessionHandle, McEvent event, Object userData);
}

// Stand-in for the RMC client's com.ibm.rsct.rmc.McSessionEndedCB: told when a session ends or is interrupted.
package com.ibm.rsct.rmc;

public interface McSessionEndedCB {
    void sessionEnded(Object userData);

    void sessionInterrupted(Object userData);
}

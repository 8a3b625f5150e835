// Stand-in for the RMC client's com.ibm.rsct.rmc.McSession: a session with the RMC daemon, here with the
// simulated machine of com.ibm.rsct.sim.Machine. Machine.interruptSessions() interrupts it.
package com.ibm.rsct.rmc;

import com.ibm.rsct.rmcjni.McErrNumException;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtContactPoint;

public class McSession {
    private static long next = 1;
    private final long handle;
    private final McSessionEndedCB cb;
    private final Object userData;
    private boolean open = true;

    public McSession(CtContactPoint[] contacts, int scope, McSessionEndedCB cb, Object userData) {
        synchronized (McSession.class) {
            handle = next++;
        }
        this.cb = cb;
        this.userData = userData;
        Machine.get().addSession(this);
    }

    public void endSession() {
        open = false;
        Machine.get().endSession(this);
    }

    /** Called by Machine.interruptSessions(). */
    public void interrupt() {
        open = false;
        Machine.get().endSession(this);
        if (cb != null) cb.sessionInterrupted(userData);
    }

    public long handle() {
        check();
        return handle;
    }

    void check() {
        if (!open) throw new McErrNumException(Machine.ERR_SESSION, "The RMC session has ended.");
    }
}

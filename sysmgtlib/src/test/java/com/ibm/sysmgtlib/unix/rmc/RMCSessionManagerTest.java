/*
 * Checks that RMCSessionManager caches the local session and remote sessions keyed by contact
 * list, tells registered listeners when sessions are interrupted, and opens fresh sessions
 * afterwards so services keep working. The resource service is built through
 * RMCResourceServiceTest.service on the IBM.EssRack class.
 */
package com.ibm.sysmgtlib.unix.rmc;

import static org.junit.Assert.*;

import com.ibm.rsct.rmc.McSession;
import com.ibm.rsct.sim.Machine;
import java.util.*;
import org.junit.Test;

/** RMCSessionManager's sessions: cached per scope and contact list, told of interruptions, reconnected. */
public class RMCSessionManagerTest {
    @Test(timeout = 20000)
    public void interruptedSessionIsReportedAndReconnected() throws Exception {
        Machine.reset();
        RMCResourceServiceImpl s = RMCResourceServiceTest.service("IBM.EssRack");
        final List told = new ArrayList();
        // The listener is registered for the local scope; on interruption it is expected to
        // receive the user data 1.
        s.addRMCResourceSessionListener(new AbstractUserRMCSessionListener(RMCResourceServiceImpl.LC_SCOPE, null) {
            public void RMCSessionInterrupted(Object userData) {
                told.add(userData);
            }
        });
        assertEquals(2, s.findAll(null).size());
        // Asking twice returns the same cached local session.
        McSession first = RMCSessionManager.getCurrentLocalSession();
        assertSame(first, RMCSessionManager.getCurrentLocalSession());

        Machine.interruptSessions();
        assertEquals(Arrays.asList(new Object[] {new Integer(1)}), told);
        assertEquals(2, s.findAll(null).size());
        // After an interruption the service still works and a new local session replaces the old
        // one.
        assertNotSame(first, RMCSessionManager.getCurrentLocalSession());

        Vector contacts = new Vector(Arrays.asList(new String[] {"127.0.0.1"}));
        McSession remote = RMCSessionManager.getRemoteDMSession(contacts);
        // An equal contact list in a different Vector reuses the session, while different contacts
        // get a new one.
        assertSame(remote, RMCSessionManager.getRemoteDMSession(new Vector(contacts)));
        assertNotSame(remote, RMCSessionManager.getRemoteDMSession(new Vector(Arrays.asList(new String[] {"localhost"}))));

        // After cleanup the service still reconnects and finds both racks.
        RMCSessionManager.sessionCleanUp();
        assertEquals(2, s.findAll(null).size());
    }
}

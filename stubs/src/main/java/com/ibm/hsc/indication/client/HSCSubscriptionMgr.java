// Stand-in for the console's indication subscription manager: keeps the subscriptions of this JVM and
// hands each indication the console raises (deliver) to the handlers subscribed to its event and object type.
package com.ibm.hsc.indication.client;

import java.util.ArrayList;
import java.util.List;

public class HSCSubscriptionMgr {
    private static final List<HSCSubscriptionMgr> managers = new ArrayList<HSCSubscriptionMgr>();
    private final List<Object[]> subscriptions = new ArrayList<Object[]>();
    private int nextId = 1;

    HSCSubscriptionMgr(String host, int port, HSCConnErrHandler connErr, HSCIndicationErrLogger errLogger) {
        synchronized (managers) { managers.add(this); }
    }
    public synchronized int subscribe(int eventType, String objectType, String user, String password, HSCEventHandler handler) {
        subscriptions.add(new Object[] {eventType, objectType, handler, nextId});
        return nextId++;
    }
    public void close() {
        synchronized (managers) { managers.remove(this); }
    }
    /** The console raises an indication. */
    public static void deliver(HSCEvent event) {
        List<HSCSubscriptionMgr> all;
        synchronized (managers) { all = new ArrayList<HSCSubscriptionMgr>(managers); }
        for (HSCSubscriptionMgr m : all) {
            List<Object[]> subs;
            synchronized (m) { subs = new ArrayList<Object[]>(m.subscriptions); }
            for (Object[] s : subs) {
                if ((Integer) s[0] == event.getEventType() && s[1].equals(event.getObjectType())) {
                    ((HSCEventHandler) s[2]).eventOccured(event, m, (Integer) s[3]);
                }
            }
        }
    }
}

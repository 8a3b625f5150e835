// Stand-in for com.ibm.websm.bridge.WSessionMgr: the WebSM sessions; the console and its managing server
// are this machine, so the one session is local and the server is this host.
package com.ibm.websm.bridge;

import java.net.InetAddress;

public class WSessionMgr {
    private static final WSessionMgr MGR = new WSessionMgr();
    private final WSession session = new WSession();

    public static WSessionMgr getSessionMgr() { return MGR; }

    public WSession getSession(String server) { return session; }

    public static boolean isLocalSession(WSession s) { return s != null && s.isLocal(); }

    public static String getManagingServerName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "localhost";
        }
    }
}

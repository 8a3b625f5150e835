// Stand-in for com.ibm.websm.console.plugin.WPlugin: a WebSM plug-in and its session.
package com.ibm.websm.console.plugin;

import com.ibm.websm.bridge.WSession;
import com.ibm.websm.bridge.WSessionMgr;

public class WPlugin {
    public WSession getWSession() { return WSessionMgr.getSessionMgr().getSession(null); }
}

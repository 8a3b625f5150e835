// Stand-in for com.ibm.websm.bridge.WSession: a WebSM session to a server; the stand-in's is local.
package com.ibm.websm.bridge;

public class WSession {
    public boolean isLocal() { return true; }
}

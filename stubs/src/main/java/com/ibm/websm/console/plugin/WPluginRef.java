// Stand-in for com.ibm.websm.console.plugin.WPluginRef: a reference to a plug-in of a session.
package com.ibm.websm.console.plugin;

public class WPluginRef {
    public WPluginRef(WPluginType type, WPluginRef parent, String sessionId, String name) {}
}

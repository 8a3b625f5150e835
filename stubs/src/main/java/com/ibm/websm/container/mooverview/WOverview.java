// Stand-in for com.ibm.websm.container.mooverview.WOverview: a WebSM overview plug-in page.
package com.ibm.websm.container.mooverview;

import com.ibm.websm.bridge.WSession;
import com.ibm.websm.console.plugin.WPluginRef;
import com.ibm.websm.console.plugin.WPluginStatus;
import com.ibm.websm.preferences.WCPreferences;

public class WOverview {
    public WOverview(WSession session, WCPreferences preferences, WPluginStatus status, WPluginRef ref) {}

    public String getObjectMenuLabel() { return null; }
}

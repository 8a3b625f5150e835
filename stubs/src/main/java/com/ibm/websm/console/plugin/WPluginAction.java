// Stand-in for com.ibm.websm.console.plugin.WPluginAction: a WebSM menu action's parts.
package com.ibm.websm.console.plugin;

import java.util.Vector;

public class WPluginAction {
    public static class EnabledWhen {
        public EnabledWhen(boolean none, boolean one, boolean many) {}
    }

    public interface LocalActionListener {
        void actionPerformed(Vector selected);
    }
}

// Stand-in for com.ibm.websm.console.WActionMObject: a WebSM menu action with its listener.
package com.ibm.websm.console;

import com.ibm.websm.console.plugin.WPlugin;
import com.ibm.websm.console.plugin.WPluginAction;
import com.ibm.websm.mobject.MOClass;

public class WActionMObject {
    private final String name;

    public WActionMObject(String name, Object icon, String tip, WPluginAction.LocalActionListener listener,
            MOClass moClass, WPlugin plugin, WPluginAction.EnabledWhen enabled) {
        this.name = name;
    }

    public void setWorkingCursorNeeded(boolean needed) {}
}

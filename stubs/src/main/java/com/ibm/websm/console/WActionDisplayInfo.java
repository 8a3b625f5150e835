// Stand-in for com.ibm.websm.console.WActionDisplayInfo: builds a plug-in's menus; adds actions to them.
package com.ibm.websm.console;

import com.ibm.websm.console.plugin.WPluginActionMgr;

public class WActionDisplayInfo {
    protected void addActionToObjectMenu(WCommandBar bar, WPluginActionMgr mgr, WActionMObject action) {}
}

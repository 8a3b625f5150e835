// Stand-in for com.ibm.websm.console.plugin.WPluginActionMgr: passed through by the plug-in.
package com.ibm.websm.console.plugin;

public class WPluginActionMgr {
}

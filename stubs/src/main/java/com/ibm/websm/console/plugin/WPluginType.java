// Stand-in for com.ibm.websm.console.plugin.WPluginType: passed through by the plug-in.
package com.ibm.websm.console.plugin;

public class WPluginType {
}

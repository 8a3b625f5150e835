// Stand-in for the console's outbound settings manager.
package com.ibm.hwmca.fw.rcs.outconn;

public class OutboundConfigManager {
    private static final OutboundConfigManager m = new OutboundConfigManager();
    public static OutboundConfigManager getOutboundConfigManager() { return m; }
    public OutboundConfigData getOutboundConfig() { return new OutboundConfigData(); }
}

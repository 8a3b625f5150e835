// Stand-in for the console's inbound settings manager.
package com.ibm.hwmca.fw.rcs.inconn;

public class InboundConfigManager {
    private static final InboundConfigManager m = new InboundConfigManager();
    public static InboundConfigManager getInboundConfigManager() { return m; }
    public InboundConfigData getInboundConfig() { return new InboundConfigData(); }
}

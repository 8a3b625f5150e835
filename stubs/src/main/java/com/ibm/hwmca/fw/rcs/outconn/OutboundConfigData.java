// Stand-in for the console's outbound (call home) settings: no dial, no internet.
package com.ibm.hwmca.fw.rcs.outconn;

public class OutboundConfigData {
    public boolean isAllowDial() { return false; }
    public boolean isAllowInternet() { return false; }
}

// Stand-in for the console's network identity.
package com.ibm.hwmca.base.settings.network;

public class NetworkInfo {
    public String getComputerName() {
        try { return java.net.InetAddress.getLocalHost().getHostName(); } catch (Exception e) { return "localhost"; }
    }
    public String getDomainName() { return System.getProperty("hmc.domain", "localdomain"); }
}

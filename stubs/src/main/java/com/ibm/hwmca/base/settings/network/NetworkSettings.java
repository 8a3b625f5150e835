// Stand-in for the console's network settings.
package com.ibm.hwmca.base.settings.network;

public class NetworkSettings {
    private static final NetworkSettings ns = new NetworkSettings();
    public static NetworkSettings getNetworkSettings() { return ns; }
    public NetworkInfo getNetworkInfo() { return new NetworkInfo(); }
}

// Stand-in for the console's server between consoles (com.ibm.hwmca.fw.fcs.FcsServer): holds the local
// services registered with it. This machine has no peer consoles, so no machine supports a service.
package com.ibm.hwmca.fw.fcs;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FcsServer {
    private static final FcsServer server = new FcsServer();
    private final Map localServices = new HashMap();

    public static FcsServer getFcsServer() {
        return server;
    }

    public synchronized void addLocalService(FcsServiceId id, String className) {
        localServices.put(id, className);
    }

    public Set getSupportingMachines(FcsServiceId id) {
        return new HashSet();
    }
}

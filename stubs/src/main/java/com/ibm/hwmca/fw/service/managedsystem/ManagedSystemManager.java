// Stand-in for the console's managed-system registry
// (com.ibm.hwmca.fw.service.managedsystem.ManagedSystemManager): one ManagedSystem per type, model, serial.
package com.ibm.hwmca.fw.service.managedsystem;

import java.util.HashMap;
import java.util.Map;

public class ManagedSystemManager {
    private static final ManagedSystemManager manager = new ManagedSystemManager();
    private final Map systems = new HashMap();

    /** Registers a managed system from its configuration. */
    public static void setConfigData(com.ibm.hwmca.fw.service.managedsystem.config.ManagedSystemConfigData data) {
        manager.getManagedSystem(data.getType(), data.getModel(), data.getSerial());
    }

    public static ManagedSystemManager getManager() {
        return manager;
    }

    public synchronized ManagedSystem getManagedSystem(String type, String model, String serial) {
        String key = type + "-" + model + "*" + serial;
        ManagedSystem ms = (ManagedSystem) systems.get(key);
        if (ms == null) {
            ms = new ManagedSystem(type, model, serial);
            systems.put(key, ms);
        }
        return ms;
    }
}

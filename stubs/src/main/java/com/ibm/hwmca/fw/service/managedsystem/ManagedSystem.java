// Stand-in for the console's managed system (com.ibm.hwmca.fw.service.managedsystem.ManagedSystem):
// a machine by type, model and serial, with the factories the plug-in provides for it. The plug-in's
// factory for a name N is its class com.ibm.esshmc.sfw.service.MmN; the console's own factory of
// outside documents (ExternalDataAccessFactory) comes from the console.
package com.ibm.hwmca.fw.service.managedsystem;

import java.util.HashMap;
import java.util.Map;

public class ManagedSystem {
    private final String type, model, serial;
    private final Map factories = new HashMap();

    ManagedSystem(String type, String model, String serial) {
        this.type = type;
        this.model = model;
        this.serial = serial;
    }

    public String getMTMS() {
        return type + "-" + model + "*" + serial;
    }

    public synchronized Object getFactory(String name) throws Exception {
        Object f = factories.get(name);
        if (f == null) {
            f = name.equals("ExternalDataAccessFactory") ? new com.ibm.hwmca.fw.service.extdata.ExternalDataAccessFactory()
                    : Class.forName("com.ibm.esshmc.sfw.service.Mm" + name).newInstance();
            factories.put(name, f);
        }
        return f;
    }
}

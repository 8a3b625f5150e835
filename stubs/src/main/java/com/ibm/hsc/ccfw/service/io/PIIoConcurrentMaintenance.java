// Stand-in for the console's I/O drawer maintenance interface (com.ibm.hsc.ccfw.service.io.PIIoConcurrentMaintenance):
// keeps the configuration id and type/model/serial the plug-in sets for each drawer location and hands
// them back.
package com.ibm.hsc.ccfw.service.io;

import com.ibm.hsc.client.PIIODrawerConfigIdDataBean;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.hwmca.xfw.service.managedsystem.DefaultServiceableElementMaintenance;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PIIoConcurrentMaintenance extends DefaultServiceableElementMaintenance {
    private static final Map drawers = new LinkedHashMap(); // location -> PIIODrawerConfigIdDataBean

    public PIIoConcurrentMaintenance(String name, String location, boolean allowDeconfigure, String ioType)
            throws ServiceableElementMaintenanceException {
    }

    public PIIODrawerConfigIdDataBean[] getIoDrawerConfigIdAndMtms(String[] keys) {
        synchronized (drawers) {
            return (PIIODrawerConfigIdDataBean[]) drawers.values().toArray(new PIIODrawerConfigIdDataBean[0]);
        }
    }

    public void setIoDrawerConfigId(int configId, String location) {
        drawer(location).configId = configId;
    }

    public void setIoDrawerMtms(String type, String model, String serial, String location) {
        PIIODrawerConfigIdDataBean d = drawer(location);
        d.type = type;
        d.model = model;
        d.serial = serial;
    }

    public void clearInactive() {
        synchronized (drawers) {
            for (Iterator i = drawers.values().iterator(); i.hasNext();) {
                if (((PIIODrawerConfigIdDataBean) i.next()).getDrawerType() == null) i.remove();
            }
        }
    }

    private static PIIODrawerConfigIdDataBean drawer(String location) {
        synchronized (drawers) {
            PIIODrawerConfigIdDataBean d = (PIIODrawerConfigIdDataBean) drawers.get(location);
            if (d == null) drawers.put(location, d = new PIIODrawerConfigIdDataBean(location));
            return d;
        }
    }
}

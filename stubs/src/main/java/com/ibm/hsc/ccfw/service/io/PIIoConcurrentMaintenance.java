// Stand-in for the console's I/O drawer maintenance interface (com.ibm.hsc.ccfw.service.io.PIIoConcurrentMaintenance):
// the console's I/O drawer configuration is that of the simulated machine's drawers (IBM.EssIODrawer: locationCode,
// configId, drawerType, drawerModel, drawerSerialNumber). It lists the drawers that have a type, sets the
// configuration id and type/model/serial the plug-in hands it on the drawer at the location, and clears the
// type/model/serial of drawers that are not online (OpState not 1), so they are no longer listed.
package com.ibm.hsc.ccfw.service.io;

import com.ibm.hsc.client.PIIODrawerConfigIdDataBean;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.hwmca.xfw.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PIIoConcurrentMaintenance extends DefaultServiceableElementMaintenance {
    private static final String DRAWERS = "IBM.EssIODrawer";

    public PIIoConcurrentMaintenance(String name, String location, boolean allowDeconfigure, String ioType)
            throws ServiceableElementMaintenanceException {
    }

    public PIIODrawerConfigIdDataBean[] getIoDrawerConfigIdAndMtms(String[] keys) {
        List beans = new ArrayList();
        for (Iterator i = Machine.get().find(DRAWERS, null).iterator(); i.hasNext();) {
            Map attrs = ((Machine.Resource) i.next()).attrs;
            if (text(attrs, "drawerType").length() == 0) continue;
            PIIODrawerConfigIdDataBean d = new PIIODrawerConfigIdDataBean(text(attrs, "locationCode"));
            d.configId = ((CtInt32) attrs.get("configId")).getData();
            d.type = text(attrs, "drawerType");
            d.model = text(attrs, "drawerModel");
            d.serial = text(attrs, "drawerSerialNumber");
            beans.add(d);
        }
        return (PIIODrawerConfigIdDataBean[]) beans.toArray(new PIIODrawerConfigIdDataBean[beans.size()]);
    }

    public void setIoDrawerConfigId(int configId, String location) throws ServiceableElementMaintenanceException {
        set(location, new McAttribute[] {new McAttribute("configId", 0, new CtInt32(configId))});
    }

    public void setIoDrawerMtms(String type, String model, String serial, String location)
            throws ServiceableElementMaintenanceException {
        set(location, mtms(type, model, serial));
    }

    public void clearInactive() {
        for (Iterator i = Machine.get().find(DRAWERS, "OpState!=1").iterator(); i.hasNext();) {
            Machine.Resource drawer = (Machine.Resource) i.next();
            Machine.get().set(drawer.cls, drawer, mtms("", "", ""));
        }
    }

    private static void set(String location, McAttribute[] attrs) throws ServiceableElementMaintenanceException {
        List drawers = Machine.get().find(DRAWERS, "locationCode=='" + location + "'");
        if (drawers.isEmpty()) throw new ServiceableElementMaintenanceException("No I/O drawer at " + location);
        Machine.Resource drawer = (Machine.Resource) drawers.get(0);
        Machine.get().set(drawer.cls, drawer, attrs);
    }

    private static McAttribute[] mtms(String type, String model, String serial) {
        return new McAttribute[] {new McAttribute("drawerType", 0, new CtString(type)),
            new McAttribute("drawerModel", 0, new CtString(model)),
            new McAttribute("drawerSerialNumber", 0, new CtString(serial))};
    }

    private static String text(Map attrs, String name) {
        CtDataType value = (CtDataType) attrs.get(name);
        return value == null ? "" : ((CtString) value).getData();
    }
}

// Part of the RMC stand-in (com.ibm.rsct): discoverRacks [SF MTMS, rack feature codes], a class action of the racks
// (class IBM.EssRack), finds the racks of the facility with that serial number as the facility's
// (storageFacilityMTMS); the base rack R1, whose machine type and model are the facility's, takes its model.
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import java.util.Iterator;
import java.util.Map;

public class IBM_EssRack implements ActionHandler {
    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        if (!action.equals("discoverRacks")) return;
        String sf = input.getData(0).toString(), serial = sf.substring(sf.indexOf('*') + 1), model = sf.substring(5, sf.indexOf('*'));
        for (Iterator i = Machine.get().find("IBM.EssRack", null).iterator(); i.hasNext();) {
            Map rack = ((Machine.Resource) i.next()).attrs;
            if (!String.valueOf(rack.get("storageFacilityMTMS")).endsWith("*" + serial)) continue;
            rack.put("storageFacilityMTMS", new CtString(sf));
            if (!"R1".equals(String.valueOf(rack.get("rackNumber")))) continue;
            rack.put("rackEnclosureMTMS", new CtString(sf));
            rack.put("model", new CtString(model));
            rack.put("locationCode", new CtString("U2107." + model + "." + serial));
        }
    }
}

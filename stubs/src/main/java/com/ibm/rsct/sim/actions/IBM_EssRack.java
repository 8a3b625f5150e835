// Part of the RMC stand-in (com.ibm.rsct): discoverRacks [SF MTMS, rack feature codes], a class action of the racks
// (class IBM.EssRack), finds the racks of the facility with that serial number as the facility's
// (storageFacilityMTMS); the base rack R1, whose machine type and model are the facility's, takes its model.
// updateRackPowerSystem [SF MTMS, force, scope, ccl|nccl] flashes the rack power firmware the console holds for the
// facility, /etc/firmware/U<MTMS with '.' for '-' and '*'>/ (pps.ascii, ppsboot1.ascii, rpc.exo), into the
// facility's PPSs and RPCs: their flashFirmwareLevel becomes the first line of pps.ascii and rpc.exo (error 1
// when a file is missing).
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.rmcjni.McErrNumException;
import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.Map;

public class IBM_EssRack implements ActionHandler {
    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        if (action.equals("updateRackPowerSystem")) {
            String sf = input.getData(0).toString();
            File dir = new File("/etc/firmware/U" + sf.replace('-', '.').replace('*', '.'));
            String[] levels = {"IBM.EssPPS", level(dir, "pps.ascii"), "IBM.EssRPC", level(dir, "rpc.exo")};
            if (levels[1] == null || levels[3] == null || !new File(dir, "ppsboot1.ascii").isFile()) {
                throw new McErrNumException(1, "No rack power firmware in " + dir + ".");
            }
            for (int c = 0; c < levels.length; c += 2) {
                for (Iterator i = Machine.get().find(levels[c], "storageFacilityMTMS=='" + sf + "'").iterator(); i.hasNext();) {
                    ((Machine.Resource) i.next()).attrs.put("flashFirmwareLevel", new CtString(levels[c + 1]));
                }
            }
            return;
        }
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

    /** The level of a firmware file: its first line, or null when the file is not there. */
    private static String level(File dir, String name) {
        try {
            BufferedReader r = new BufferedReader(new FileReader(new File(dir, name)));
            String line = r.readLine();
            r.close();
            return line == null ? "" : line.trim();
        } catch (java.io.IOException e) {
            return null;
        }
    }
}

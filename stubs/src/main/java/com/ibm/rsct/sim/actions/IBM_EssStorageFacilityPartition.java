// Part of the RMC stand-in (com.ibm.rsct): changeSFPartitionState [locationCode, activate|deactivate], a
// class action of the storage facility partitions (class IBM.EssStorageFacilityPartition), starts or shuts
// down the partition at that location: its state in the console's table of partitions (through the
// chsysstate stand-in) and its lparState; an activated partition boots its OS, which reports READY
// (IBM.EssHMCGlobalData lparStatus).
// A partition resource defined (action "define") is created on its managed system, as the partition's
// resource manager does: its id is the image number its name ends in, its location and profile follow,
// it stands not activated in the console's table of partitions, with no OS installed (osInstalledState 0)
// and no memory ratio until one is set (memory_ratio empty, unless the request gives one),
// and its profile names the I/O slots the resource lists (ioSlots; chsyscfg's io_slots). It serves the image
// of that number: its HSL pool (hslOptiPoolId, shared with its partner on the other system), its image MTMS
// (the facility's with that last digit); its peer domain is the facility's (its name up to "ESS"), and its
// addresses on the service networks end in the number its name ends in (SF..ESS12: 172.16.1.12, 172.17.1.12).
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import java.util.Iterator;
import java.util.Map;

public class IBM_EssStorageFacilityPartition implements ActionHandler {
    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        if (action.equals("define")) {
            String name = attributes.get("lparName").toString(), system = attributes.get("managedSystemMTMS").toString(), id = name.substring(name.length() - 1);
            attributes.put("lparId", new CtString(id));
            attributes.put("locationCode", new CtString(system + "-V" + id));
            attributes.put("profileName", new CtString(name));
            attributes.put("lparState", new CtString("Not Activated"));
            attributes.put("osInstalledState", new com.ibm.rsct.util.CtInt32(0));   // no OS installed yet
            if (!attributes.containsKey("memory_ratio")) attributes.put("memory_ratio", new CtString(""));
            String sf = attributes.get("storageFacilityMTMS").toString(), n = String.valueOf(Integer.parseInt(name.substring(name.indexOf("ESS") + 3)));
            attributes.put("hslOptiPoolId", new CtString(id));
            attributes.put("storageFacilityImageMTMS", new CtString(sf.substring(0, sf.length() - 1) + id));
            attributes.put("ActivePeerDomain", new CtString(name.substring(0, name.indexOf("ESS"))));
            attributes.put("ipAddresses", com.ibm.rsct.sim.Values.parse("{\"172.16.1." + n + "\", \"172.17.1." + n + "\"}"));
            try {
                new ProcessBuilder("/opt/hsc/bin/lssyscfg", "-r", "lpar").start().waitFor();   // writes the table on first use
                java.nio.file.Path table = java.nio.file.Paths.get("/var/lib/simhost/lpar");
                if (!new String(java.nio.file.Files.readAllBytes(table), "UTF-8").contains(",name=" + name + ","))
                    java.nio.file.Files.write(table, ("sys=" + system + ",name=" + name + ",lpar_id=" + id + ",state=Not Activated\n").getBytes("UTF-8"),
                            java.nio.file.StandardOpenOption.APPEND);
                if (attributes.get("ioSlots") != null)
                    new ProcessBuilder("/opt/hsc/bin/chsyscfg", "-r", "prof", "-m", system, "-i", "name=" + name + ",lpar_name=" + name
                            + ",io_slots=\"" + attributes.get("ioSlots").toString().replaceAll("[{}\" ]", "") + "\"").start().waitFor();
            } catch (Exception e) {
                // the console lists no partitions
            }
        }
        if (!action.equals("changeSFPartitionState")) return;
        boolean on = input.getData(1).toString().equals("activate");
        for (Iterator i = Machine.get().find("IBM.EssStorageFacilityPartition", "locationCode=='" + input.getData(0) + "'").iterator(); i.hasNext();) {
            Map lpar = ((Machine.Resource) i.next()).attrs;
            ProcessBuilder chsysstate = new ProcessBuilder("/opt/hsc/bin/chsysstate", "-r", "lpar", "-m",
                    lpar.get("managedSystemMTMS").toString(), "--id", lpar.get("lparId").toString(), "-o", on ? "on" : "shutdown");
            chsysstate.environment().remove("RMC_MACHINE_STATE");   // the OS's READY is set here, on this machine
            try {
                chsysstate.redirectErrorStream(true).start().waitFor();
            } catch (Exception e) {
                // a partition the console does not list keeps its state there
            }
            lpar.put("lparState", new CtString(on ? "Running" : "Not Activated"));
            if (!on) continue;
            for (Iterator g = Machine.get().find("IBM.EssHMCGlobalData", "lparName=='" + lpar.get("lparName") + "'").iterator(); g.hasNext();) {
                ((Machine.Resource) g.next()).attrs.put("lparStatus", new CtString("READY"));
            }
        }
    }
}

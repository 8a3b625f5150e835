// Part of the RMC stand-in (com.ibm.rsct): phypStandbyOn on the storage facility (class IBM.EssStorageFacility)
// brings the hypervisor of each of its managed systems (managedSystem0MTMS, managedSystem1MTMS) that is
// powered off to standby, in the console's table of systems (through the chsysstate stand-in).
// discoverStorageFacility (class action) defines each facility that the machine VPD of the console's systems
// names (lssyscfg's mm_type_model*mm_serial_num) and the machine lacks, with those systems as its servers 0
// and 1 (IBM.EssStorageFacilitySystem, in the console's order) and no install done (storageFacilityInstallState 0);
// the hardware of those systems (each resource of theirs, by managedSystemMTMS) that names a facility the machine no
// longer has names the facility found, as do the storage enclosures, images and DDMs of the facility it replaces (the
// one of its serial number the machine no longer has).
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.sim.Values;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class IBM_EssStorageFacility implements ActionHandler {
    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        for (int n = 0; action.equals("phypStandbyOn") && n < 2; n++) {
            String cec = String.valueOf(attributes.get("managedSystem" + n + "MTMS"));
            try {
                Process state = new ProcessBuilder("/opt/hsc/bin/lssyscfg", "-r", "sys", "-m", cec, "-F", "state").start();
                if (new Scanner(state.getInputStream()).nextLine().equals("Power Off"))
                    new ProcessBuilder("/opt/hsc/bin/chsysstate", "-r", "sys", "-m", cec, "-o", "onstandby").start().waitFor();
            } catch (Exception e) {
                // a system the console does not list stays as it is
            }
        }
        if (action.equals("discoverStorageFacility")) discover();
    }

    private static void discover() {
        Map facilities = new LinkedHashMap();   // SF MTMS -> "CEC MTMS,state" of its systems
        try {
            Process p = new ProcessBuilder("/opt/hsc/bin/lssyscfg", "-r", "sys", "-F", "mm_type_model,mm_serial_num,type_model,serial_num,state").start();
            for (Scanner s = new Scanner(p.getInputStream()); s.hasNextLine();) {
                String[] f = s.nextLine().split(",");
                if (!facilities.containsKey(f[0] + "*" + f[1])) facilities.put(f[0] + "*" + f[1], new ArrayList());
                ((List) facilities.get(f[0] + "*" + f[1])).add(f[2] + "*" + f[3] + "," + f[4]);
            }
        } catch (Exception e) {
            return;   // no systems listed: nothing found
        }
        Machine m = Machine.get();
        for (Object o : facilities.keySet()) {
            String sf = (String) o, serial = sf.substring(sf.indexOf('*') + 1);
            List cecs = (List) facilities.get(sf);
            if (cecs.size() != 2) continue;
            List systems = new ArrayList();
            for (int i = 0; i < 2; i++) systems.add(((String) cecs.get(i)).split(",")[0]);
            String[] classes = m.classNames();
            for (int c = 0; c < classes.length; c++) {
                for (Object r : m.find(classes[c], null)) {
                    Map a = ((Machine.Resource) r).attrs;
                    if ((systems.contains(String.valueOf(a.get("managedSystemMTMS"))) || classes[c].matches("IBM.Ess(StorageEnclosure|StorageFacilityImage|DDM)")
                            && String.valueOf(a.get("storageFacilityMTMS")).endsWith("*" + serial)) && a.containsKey("storageFacilityMTMS")
                            && m.find("IBM.EssStorageFacility", "storageFacilityMTMS=='" + a.get("storageFacilityMTMS") + "'").isEmpty())
                        a.put("storageFacilityMTMS", new CtString(sf));
                }
            }
            if (!m.find("IBM.EssStorageFacility", "storageFacilityMTMS=='" + sf + "'").isEmpty()) continue;
            define(m, "IBM.EssStorageFacility", "Name = \"SF" + serial + "\", storageFacilityMTMS = \"" + sf + "\", storageFacilityNumber = 1, serialNumber = \""
                    + serial + "\", locationCode = \"U" + sf.replace('-', '.').replace('*', '.') + "\", managedSystem0MTMS = \"" + systems.get(0)
                    + "\", managedSystem1MTMS = \"" + systems.get(1) + "\", storageFacilityInstallState = 0, state = 0, powerState = 0, OpState = 1");
            for (int i = 0; i < 2; i++) {
                String[] cec = ((String) cecs.get(i)).split(",");
                define(m, "IBM.EssStorageFacilitySystem", "Name = \"" + cec[0] + "\", storageFacilityMTMS = \"" + sf + "\", managedSystemMTMS = \"" + cec[0]
                        + "\", powerRunState = " + (cec[1].equals("Power Off") ? 1 : cec[1].equals("Standby") ? 7 : 6) + "u, storageFacilityServerNumber = " + i + "u");
            }
        }
    }

    private static void define(Machine m, String className, String attributes) {
        List names = new ArrayList(), values = new ArrayList();
        Values.parseList(attributes, names, values);
        McAttribute[] a = new McAttribute[names.size()];
        for (int i = 0; i < a.length; i++) a[i] = new McAttribute((String) names.get(i), 0, (CtDataType) values.get(i));
        m.define(m.cls(className), a);
    }
}

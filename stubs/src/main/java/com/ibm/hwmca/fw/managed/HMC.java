// Stand-in for the console's own managed object (com.ibm.hwmca.fw.managed.HMC): the one console, a
// target that operations can be scheduled on; its machine type, model and serial are the simulated machine's
// for this console: its IBM.EssHMC resource's (the one in its own peer domain hmcpeer) hardwareManagementConsoleMTMS,
// type (4 characters) and model '*' serial (the system properties hmc.type, hmc.model, hmc.serial set others).
package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.schedops.HMCScheduler;
import com.ibm.hwmca.fw.schedops.OperationTarget;
import com.ibm.rsct.sim.Machine;

public class HMC implements OperationTarget {
    private static final HMC hmc = new HMC();

    public static HMC getHMC() {
        return hmc;
    }

    /** This console's hardwareManagementConsoleMTMS, e.g. 7310CR3*10ABCDE. */
    private static String mtms() {
        return ((Machine.Resource) Machine.get().find("IBM.EssHMC", "ActivePeerDomain=='hmcpeer'").get(0)).attrs
                .get("hardwareManagementConsoleMTMS").toString();
    }

    public String getMachineType() { return System.getProperty("hmc.type", mtms().substring(0, 4)); }
    public String getMachineModel() { return System.getProperty("hmc.model", mtms().substring(4, mtms().indexOf('*'))); }
    public String getMachineSerial() { return System.getProperty("hmc.serial", mtms().substring(mtms().indexOf('*') + 1)); }

    public HMCScheduler getScheduler() {
        return HMCScheduler.getHMCScheduler();
    }
}

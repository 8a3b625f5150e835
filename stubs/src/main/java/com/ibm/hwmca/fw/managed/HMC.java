// Stand-in for the console's own managed object (com.ibm.hwmca.fw.managed.HMC): the one console, a
// target that operations can be scheduled on; its machine type, model and serial (system properties
// hmc.type, hmc.model, hmc.serial).
package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.schedops.HMCScheduler;
import com.ibm.hwmca.fw.schedops.OperationTarget;

public class HMC implements OperationTarget {
    private static final HMC hmc = new HMC();

    public static HMC getHMC() {
        return hmc;
    }

    public String getMachineType() { return System.getProperty("hmc.type", "7310"); }
    public String getMachineModel() { return System.getProperty("hmc.model", "CR2"); }
    public String getMachineSerial() { return System.getProperty("hmc.serial", "HMC0001"); }

    public HMCScheduler getScheduler() {
        return HMCScheduler.getHMCScheduler();
    }
}

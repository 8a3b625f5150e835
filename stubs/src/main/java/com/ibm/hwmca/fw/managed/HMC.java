// Stand-in for the console's own managed object (com.ibm.hwmca.fw.managed.HMC): the one console, a
// target that operations can be scheduled on.
package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.schedops.HMCScheduler;
import com.ibm.hwmca.fw.schedops.OperationTarget;

public class HMC implements OperationTarget {
    private static final HMC hmc = new HMC();

    public static HMC getHMC() {
        return hmc;
    }

    public HMCScheduler getScheduler() {
        return HMCScheduler.getHMCScheduler();
    }
}

// Stand-in for the console's scheduling target (com.ibm.hwmca.fw.schedops.OperationTarget).
package com.ibm.hwmca.fw.schedops;

public interface OperationTarget {
    HMCScheduler getScheduler();
}

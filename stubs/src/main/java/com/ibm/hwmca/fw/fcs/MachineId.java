// Stand-in for the console's machine id (com.ibm.hwmca.fw.fcs.MachineId): a peer console by its MTMS.
package com.ibm.hwmca.fw.fcs;

public class MachineId {
    private final String mtms;

    public MachineId(String mtms) {
        this.mtms = mtms;
    }

    public String getMTMS() {
        return mtms;
    }
}

// Stand-in for the console's service id (com.ibm.hwmca.fw.fcs.FcsServiceId): a service name and version.
package com.ibm.hwmca.fw.fcs;

public class FcsServiceId {
    private final String name;
    private final double version;

    public FcsServiceId(String name, double version) {
        this.name = name;
        this.version = version;
    }

    public boolean equals(Object o) {
        return o instanceof FcsServiceId && ((FcsServiceId) o).name.equals(name) && ((FcsServiceId) o).version == version;
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name + "/" + version;
    }
}

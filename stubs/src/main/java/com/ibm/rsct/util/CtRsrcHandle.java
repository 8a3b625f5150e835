// Stand-in for the RMC client's com.ibm.rsct.util.CtRsrcHandle: the handle naming one resource (type 10).
package com.ibm.rsct.util;

public class CtRsrcHandle extends CtDataType {
    private final String handle;

    public CtRsrcHandle(String handle) {
        super(10);
        this.handle = handle;
    }

    public boolean equals(Object o) {
        return o instanceof CtRsrcHandle && ((CtRsrcHandle) o).handle.equals(handle);
    }

    public int hashCode() {
        return handle.hashCode();
    }

    public String toString() {
        return handle;
    }
}

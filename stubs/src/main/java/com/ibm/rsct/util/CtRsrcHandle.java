// Stand-in for the RMC client's com.ibm.rsct.util.CtRsrcHandle: the handle naming one resource (type 10).
// The project takes it as a CtString in places, so it is one here.
package com.ibm.rsct.util;

public class CtRsrcHandle extends CtString {
    public CtRsrcHandle(String handle) {
        super(10, handle);
    }

    public boolean equals(Object o) {
        return o instanceof CtRsrcHandle && o.toString().equals(toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }
}

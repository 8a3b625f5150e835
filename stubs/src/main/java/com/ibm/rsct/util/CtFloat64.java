// Stand-in for the RMC client's com.ibm.rsct.util.CtFloat64: an RMC 64-bit float (type 7).
package com.ibm.rsct.util;

public class CtFloat64 extends CtDataType {
    private final double data;

    public CtFloat64(double data) {
        super(7);
        this.data = data;
    }

    public String toString() {
        return String.valueOf(data);
    }
}

// Stand-in for the RMC client's com.ibm.rsct.util.CtFloat32: an RMC 32-bit float (type 6).
package com.ibm.rsct.util;

public class CtFloat32 extends CtDataType {
    private final float data;

    public CtFloat32(float data) {
        super(6);
        this.data = data;
    }

    public String toString() {
        return String.valueOf(data);
    }
}

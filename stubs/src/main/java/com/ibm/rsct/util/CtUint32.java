// Stand-in for the RMC client's com.ibm.rsct.util.CtUint32: an RMC unsigned 32-bit integer (type 3).
package com.ibm.rsct.util;

import java.math.BigInteger;

public class CtUint32 extends CtDataType {
    private final int data;

    public CtUint32(int data) {
        super(3);
        this.data = data;
    }

    public BigInteger getData() {
        return BigInteger.valueOf(data & 0xffffffffL);
    }

    public int getJniData() {
        return data;
    }

    public String toString() {
        return getData().toString();
    }
}

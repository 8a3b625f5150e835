// Stand-in for the RMC client's com.ibm.rsct.util.CtUint64: an RMC unsigned 64-bit integer (type 5).
package com.ibm.rsct.util;

import java.math.BigInteger;

public class CtUint64 extends CtDataType {
    private final long data;

    public CtUint64(long data) {
        super(5);
        this.data = data;
    }

    public BigInteger getData() {
        BigInteger v = BigInteger.valueOf(data);
        return data < 0 ? v.add(BigInteger.ONE.shiftLeft(64)) : v;
    }

    public String toString() {
        return getData().toString();
    }
}

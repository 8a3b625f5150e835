// Stand-in for the RMC client's com.ibm.rsct.util.CtInt64: an RMC 64-bit integer (type 4).
package com.ibm.rsct.util;

public class CtInt64 extends CtDataType {
    private final long data;

    public CtInt64(long data) {
        super(4);
        this.data = data;
    }

    public long getData() {
        return data;
    }

    public String toString() {
        return String.valueOf(data);
    }
}

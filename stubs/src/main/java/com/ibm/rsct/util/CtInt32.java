// Stand-in for the RMC client's com.ibm.rsct.util.CtInt32: an RMC 32-bit integer (type 2).
package com.ibm.rsct.util;

public class CtInt32 extends CtDataType {
    private int data;

    public CtInt32(int data) {
        super(2);
        this.data = data;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public String toString() {
        return String.valueOf(data);
    }
}

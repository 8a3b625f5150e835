// Stand-in for the RMC client's com.ibm.rsct.util.CtInt32Array: an RMC array of 32-bit integers (type 13).
package com.ibm.rsct.util;

public class CtInt32Array extends CtArray {
    public CtInt32Array(CtDataType[] data) {
        super(13, data);
    }

    public int[] getJniData() {
        CtDataType[] d = getData();
        int[] r = new int[d.length];
        for (int i = 0; i < d.length; i++) {
            r[i] = ((CtInt32) d[i]).getData();
        }
        return r;
    }
}

// Stand-in for the RMC client's com.ibm.rsct.util.CtBinary: an RMC binary value (type 9).
package com.ibm.rsct.util;

public class CtBinary extends CtDataType {
    private final byte[] data;

    public CtBinary(byte[] data) {
        super(9);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("0x");
        for (int i = 0; i < data.length; i++) {
            sb.append(Integer.toHexString((data[i] & 0xff) | 0x100).substring(1));
        }
        return sb.toString();
    }
}

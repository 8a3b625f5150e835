// Stand-in for the console's HexDump (com.ibm.hsc.common.util.HexDump): renders a byte array as hex
// for the trace lines that print it.
package com.ibm.hsc.common.util;

public class HexDump {
    private final byte[] mBytes;

    public HexDump(byte[] bytes) {
        mBytes = bytes;
    }

    public String toString() {
        if (mBytes == null) {
            return "null";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mBytes.length; i++) {
            if (i > 0) {
                sb.append(i % 16 == 0 ? '\n' : ' ');
            }
            sb.append(Character.forDigit((mBytes[i] >> 4) & 0xF, 16)).append(Character.forDigit(mBytes[i] & 0xF, 16));
        }
        return sb.toString();
    }
}

// Stand-in for the console's hex dump helper: bytes as hex, groupSize bytes a group, lineSize bytes a line.
package com.ibm.hwmca.fw.util;

public class HexString {
    public static String toHex(byte b) { return String.format("%02X", b); }
    public static String toHex(int i) { return String.format("%08X", i); }
    public static String toHex(byte[] b) { return toHex(b, 0, b.length, 0, 0, false); }
    public static String toHex(byte[] b, int off, int len, int groupSize, int lineSize, boolean ascii) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            if (i > 0 && lineSize > 0 && i % lineSize == 0) sb.append('\n');
            else if (i > 0 && groupSize > 0 && i % groupSize == 0) sb.append(' ');
            sb.append(String.format("%02X", b[off + i]));
        }
        return sb.toString();
    }
}

// Stand-in for the console framework's hex formatter (com.ibm.hwmca.fw.util.HexString).
package com.ibm.hwmca.fw.util;

public class HexString {
    public static String toHex(byte value) {
        return String.format("%02X", value & 0xff);
    }

    public static String toHex(int value) {
        return Integer.toHexString(value).toUpperCase();
    }

    public static String toHex(byte[] bytes) {
        return toHex(bytes, 0, bytes.length, 0, bytes.length, false);
    }

    public static String toHex(byte[] bytes, int group, int perLine, boolean ascii) {
        return toHex(bytes, 0, bytes.length, group, perLine, ascii);
    }

    /** Bytes from offset, a space after each group of bytes, a line per perLine bytes, ASCII after it if asked. */
    public static String toHex(byte[] bytes, int offset, int length, int group, int perLine, boolean ascii) {
        StringBuilder sb = new StringBuilder();
        for (int start = offset; start < offset + length; start += perLine) {
            int end = Math.min(start + perLine, offset + length);
            StringBuilder text = new StringBuilder();
            for (int i = start; i < end; i++) {
                sb.append(String.format("%02X", bytes[i] & 0xff));
                if (group > 0 && (i - start + 1) % group == 0) sb.append(' ');
                char c = (char) (bytes[i] & 0xff);
                text.append(c >= 32 && c < 127 ? c : '.');
            }
            if (ascii) sb.append(" ").append(text);
            if (end < offset + length) sb.append('\n');
        }
        return sb.toString();
    }
}

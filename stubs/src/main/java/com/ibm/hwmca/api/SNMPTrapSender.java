// Stand-in for the console API's SNMP trap encoder: builds an SNMPv1 Trap-PDU message (BER) from the
// trap's enterprise OID, specific trap code and variable bindings (values sent as octet strings, or
// integers for Integer values).
package com.ibm.hwmca.api;

import com.ibm.hwmca.fw.snmp.SnmpTrap;
import java.io.ByteArrayOutputStream;

public class SNMPTrapSender {
    private static final long START = System.currentTimeMillis();

    public static byte[] buildTrapPacket(SnmpTrap trap, String community) {
        ByteArrayOutputStream binds = new ByteArrayOutputStream();
        for (Object o : trap.getVarBinds()) {
            SNMPTrap.VarBind vb = (SNMPTrap.VarBind) o;
            Object v = vb.getValue();
            byte[] value = v instanceof Integer ? integer(0x02, (Integer) v) : tlv(0x04, String.valueOf(v).getBytes());
            write(binds, tlv(0x30, cat(oid(vb.getOID()), value)));
        }
        byte[] pdu = cat(oid(trap.getEnterpriseID()), tlv(0x40, new byte[] {127, 0, 0, 1}), integer(0x02, 6),
                integer(0x02, trap.getCode()), integer(0x43, (int) ((System.currentTimeMillis() - START) / 10)),
                tlv(0x30, binds.toByteArray()));
        return tlv(0x30, cat(integer(0x02, 0), tlv(0x04, community.getBytes()), tlv(0xA4, pdu)));
    }

    private static byte[] oid(String dotted) {
        String[] p = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(40 * Integer.parseInt(p[0]) + Integer.parseInt(p[1]));
        for (int i = 2; i < p.length; i++) {
            long n = Long.parseLong(p[i]);
            int shift = 0;
            while ((n >> (shift + 7)) > 0) shift += 7;
            for (; shift > 0; shift -= 7) out.write((int) (0x80 | ((n >> shift) & 0x7F)));
            out.write((int) (n & 0x7F));
        }
        return tlv(0x06, out.toByteArray());
    }

    private static byte[] integer(int tag, int v) {
        byte[] b = {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
        int i = 0;
        while (i < 3 && ((b[i] == 0 && b[i + 1] >= 0) || (b[i] == -1 && b[i + 1] < 0))) i++;
        return tlv(tag, java.util.Arrays.copyOfRange(b, i, 4));
    }

    private static byte[] tlv(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int len = value.length;
        if (len < 128) out.write(len);
        else if (len < 256) { out.write(0x81); out.write(len); }
        else { out.write(0x82); out.write(len >> 8); out.write(len & 0xFF); }
        write(out, value);
        return out.toByteArray();
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) write(out, p);
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, byte[] b) { out.write(b, 0, b.length); }
}

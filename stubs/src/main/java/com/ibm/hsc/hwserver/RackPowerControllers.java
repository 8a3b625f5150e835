// Stand-in for the pair of rack power controllers (RPC 0 and 1) of one rack, with the power
// supplies (PPS) and batteries behind them, as the hardware server stand-in reaches them: a register
// space and a flash per RPC, and the PPS answers. Register writes act as the RPC does:
//   0x0B0A  power command: 0x05 power on, 'c' normal / '`' forced power off, 'a' read the rack ID
//           EEPROM into 0x0B1A (6 bytes) and set done bit 0x80 of 0x040B
//   0x0E00  flash mailbox [cmd, address(3), length(2), data]; answers land at 0x0E08:
//           R read, W write at address, E erase sector,
//           C checksum of the code written since the erase, B reboot (power control mode bits of
//           HEVT 0x0A04 reload from flash 0x0B0000, the flash level 0x0A00 from the two level
//           digits at 0x0FFFFC), F/U fence/unfence the PPS, u unfence the RPC
//   0x0D00  PPS mailbox [side, PPS number, answer length, command]; the answer lands at 0x0D20.
//           Command 0x02 writes rack VPD field (byte 1 + 0x0C), 0x0E (microcode download) is
//           confirmed, others answer from "pps.<side>.<cmd><byte>" (that PPS's own value) or else
//           "pps.<cmd><byte>" (one both PPS answer alike).
// Power indicator 0x0A05 (0 on, 1 off), MSTM 0x0A03 and HEVT 0x0A04 are shared by the pair.
// Data keys: reg.<hex addr>, flash.<hex addr>, pps.[<side>.]<hex cmd>, eeprom.rackid; values are hex bytes
// or t:text.
package com.ibm.hsc.hwserver;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class RackPowerControllers {
    public static final int RW_TIMEOUT = 30;
    public static final int FSP_ERROR = 1;

    private static final int POWER_CMD = 0x0B0A;
    private static final int FLASH_MAILBOX = 0x0E00;
    private static final int FLASH_DATA = 0x0E08;
    private static final int PPS_MAILBOX = 0x0D00;
    private static final int PPS_DATA = 0x0D20;
    private static final int MSTM = 0x0A03;
    private static final int HEVT = 0x0A04;
    private static final int POWER_STATE = 0x0A05;
    private static final int POWER_MODE_FLASH = 0x0B0000;
    private static final int FLASH_LEVEL = 0x0FFFFC;
    private static final int FLASH_LEVEL_REG = 0x0A00;

    private final byte[][] mRegs = new byte[2][0x10000];
    private final byte[][] mFlash = new byte[2][0x100000];
    private final int[] mSum = new int[2];
    private final boolean[] mDown = new boolean[2];
    private final boolean[] mPpsFenced = new boolean[2];
    private final Map<String, byte[]> mPps = new HashMap<String, byte[]>();
    private byte[] mEepromRackId = new byte[6];

    RackPowerControllers(Properties p) {
        java.util.Arrays.fill(mFlash[0], (byte) 0xFF);
        java.util.Arrays.fill(mFlash[1], (byte) 0xFF);
        for (String key : p.stringPropertyNames()) {
            byte[] v = key.startsWith("cec.") ? null : value(p.getProperty(key));
            if (key.startsWith("reg.") || key.startsWith("flash.")) {
                int addr = Integer.parseInt(key.substring(key.indexOf('.') + 1), 16);
                for (int r = 0; r < 2; r++) {
                    System.arraycopy(v, 0, key.startsWith("reg.") ? mRegs[r] : mFlash[r], addr, v.length);
                }
            } else if (key.startsWith("pps.")) {
                mPps.put(key.substring(4).toLowerCase(), v);
            } else if (key.equals("eeprom.rackid")) {
                mEepromRackId = v;
            }
        }
    }

    private static byte[] value(String s) {
        s = s.trim();
        if (s.startsWith("t:")) {
            return s.substring(2).getBytes();
        }
        String[] hex = s.split("\\s+");
        byte[] b = new byte[hex.length];
        for (int i = 0; i < hex.length; i++) {
            b[i] = (byte) Integer.parseInt(hex[i], 16);
        }
        return b;
    }

    /** An RPC that is down gets its commands answered with the FSP's read/write timeout status. */
    public synchronized void setDown(int rpc, boolean down) {
        mDown[rpc] = down;
    }

    public synchronized boolean isDown(int rpc) {
        return mDown[rpc];
    }

    public synchronized boolean isPpsFenced(int rpc) {
        return mPpsFenced[rpc];
    }

    public synchronized void setAsyncRegisters(int mstm, int hevt) {
        for (int r = 0; r < 2; r++) {
            mRegs[r][MSTM] = (byte) mstm;
            mRegs[r][HEVT] = (byte) hevt;
        }
    }

    public synchronized byte[] read(int rpc, int reg, int len) {
        byte[] b = new byte[len];
        System.arraycopy(mRegs[rpc], reg, b, 0, len);
        return b;
    }

    public synchronized byte[] readFlash(int rpc, int addr, int len) {
        byte[] b = new byte[len];
        System.arraycopy(mFlash[rpc], addr, b, 0, len);
        return b;
    }

    /** Writes registers of rpc; returns the FSP status of the write. */
    public synchronized int write(int rpc, int reg, byte[] data) {
        System.arraycopy(data, 0, mRegs[rpc], reg, data.length);
        if (reg == POWER_CMD) {
            return powerCommand(data[0]);
        } else if (reg == FLASH_MAILBOX) {
            return flashCommand(rpc, data);
        } else if (reg == PPS_MAILBOX) {
            return ppsCommand(rpc, data);
        }
        return 0;
    }

    private int powerCommand(byte cmd) {
        for (int r = 0; r < 2; r++) {
            if (cmd == 0x05) {
                mRegs[r][POWER_STATE] = 0;
            } else if (cmd == 'c' || cmd == '`') {
                mRegs[r][POWER_STATE] = 1;
            } else if (cmd == 'a') {
                System.arraycopy(mEepromRackId, 0, mRegs[r], 0x0B1A, mEepromRackId.length);
                mRegs[r][0x040B] |= (byte) 0x80;
            }
        }
        return 0;
    }

    private int flashCommand(int rpc, byte[] m) {
        int addr = ((m[1] & 0xFF) << 16) | ((m[2] & 0xFF) << 8) | (m[3] & 0xFF);
        int len = ((m[4] & 0xFF) << 8) | (m[5] & 0xFF);
        switch (m[0]) {
            case 'R':
                System.arraycopy(mFlash[rpc], addr, mRegs[rpc], FLASH_DATA, len);
                break;
            case 'W':
                System.arraycopy(m, 6, mFlash[rpc], addr, len);
                for (int i = 0; i < len; i++) {
                    mSum[rpc] += m[6 + i] & 0xFF;
                }
                mRegs[rpc][FLASH_DATA] = (byte) mSum[rpc];
                break;
            case 'E':
                java.util.Arrays.fill(mFlash[rpc], addr, addr + 0x10000, (byte) 0xFF);
                mSum[rpc] = 0;
                break;
            case 'C':
                mRegs[rpc][FLASH_DATA] = (byte) mSum[rpc];
                break;
            case 'B':
                mRegs[rpc][HEVT] = (byte) ((mRegs[rpc][HEVT] & ~0x07) | (mFlash[rpc][POWER_MODE_FLASH] & 0x07));
                int hi = mFlash[rpc][FLASH_LEVEL] - '0';
                int lo = mFlash[rpc][FLASH_LEVEL + 1] - '0';
                if (hi >= 0 && hi <= 9 && lo >= 0 && lo <= 9) {
                    mRegs[rpc][FLASH_LEVEL_REG] = (byte) ((hi << 4) | lo);
                }
                break;
            case 'F':
            case 'U':
                mPpsFenced[rpc] = (m[0] == 'F');
                break;
            case 'u':
                mRegs[1 - rpc][MSTM] &= (byte) ~0x20;
                break;
            default:
                return FSP_ERROR;
        }
        return 0;
    }

    private int ppsCommand(int rpc, byte[] m) {
        int len = m[2] & 0xFF;
        byte[] answer;
        if (m[3] == 0x02) {
            String field = m[0] + "." + String.format("03%02x", (m[4] + 0x0C) & 0xFF);
            byte[] old = ppsAnswer(field);
            int n = (old == null) ? 0 : old.length;
            byte[] v = new byte[n];
            System.arraycopy(m, m.length - n, v, 0, n);
            mPps.put(field, v);
            answer = "CONFIRM".getBytes();
        } else if (m[3] == 0x0E) {
            answer = "CONFIRM".getBytes();
        } else {
            answer = ppsAnswer(m[0] + "." + String.format("%02x%02x", m[3], m[4]));
            if (answer == null) {
                return FSP_ERROR;
            }
        }
        byte[] out = new byte[len];
        java.util.Arrays.fill(out, (byte) ' ');
        System.arraycopy(answer, 0, out, 0, Math.min(len, answer.length));
        System.arraycopy(out, 0, mRegs[rpc], PPS_DATA, len);
        return 0;
    }

    /** The answer of PPS side.cmd: its own, else the one both sides share. */
    private byte[] ppsAnswer(String sideCmd) {
        byte[] own = mPps.get(sideCmd);
        return own != null ? own : mPps.get(sideCmd.substring(sideCmd.indexOf('.') + 1));
    }
}

/*
 * Turns api requests into RPC register reads and writes. Register traffic goes through send, which
 * picks the first CEC whose command helper can be used and turns its answer or exception into a
 * return code. The dual methods loop over RPC 0 and 1 and call the single-RPC method for each
 * selected one; fill then copies a lone result into both slots. Flash and PPS requests take two
 * steps: a mailbox write, then, only if it succeeded, a read of the data register behind it.
 * writePpsInit must come before writePpsFinal, because init stores the PPS number and port that
 * final reuses.
 */
package com.ibm.esshmc.rpc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Command layer of the RPC api: turns register, flash and PPS requests for one RPC (0 or 1) or
 * both (2) of a CEC pair into register commands sent through the command manager of the first
 * CEC that can reach them.
 *
 * Return codes: 0 = ok, 30 = RPC down (no answer), 34 = command manager exception,
 * 35 = RPC server exception, 36 = PPS failed status; any other value is the failing status the
 * FSP returned (1 FSP error, 30 read/write timeout, 33 write verify error).
 * Flash, PPS and control requests go through two register mailboxes of the RPC: a command is
 * written to the mailbox and its answer read from the data window behind it. A request with
 * retry set that gets no answer through the first CEC is sent again through the second.
 */
public class RpcApiHelper {

    private RpcApi mApi;

    // time divisor of sleep(), 1 on the console (tests shorten the power sequences' waits with it)
    static int sSleepDivisor = 1;

    /**
     * The D mask traces failures inside send (no CEC, command manager exception, no response); the
     * T mask traces the outcome of every completed request.
     */
    private static final String TRACE_MASKD = "erpchlpD";
    private static final String TRACE_MASKT = "erpchlpT";

    private static final int SUCCESS = 0;
    private static final int RPC_DOWN = 30;
    private static final int CMD_MGR_EXC = 34;
    private static final int RPC_SVR_EXC = 35;
    private static final int READ_PPS_FAILURE = 36;
    private static final int FSP_WRITE_VERIFY_ERROR = 33;
    /**
     * Register values in a reply start after this header, so every value read indexes payload from
     * offset 8.
     */
    private static final int RPC_HEADER_SIZE = 8;

    // registers
    private static final short HEVT_REG = 0x0A04;
    private static final short POWER_STATUS_REG = 0x0A05;
    private static final short PPS_COMM_REG = 0x0A06;
    private static final short FLASH_MAILBOX = 0x0E00;
    private static final short FLASH_DATA = 0x0E08;
    private static final short PPS_MAILBOX = 0x0D00;
    private static final short PPS_DATA = 0x0D20;

    // flash mailbox commands
    private static final byte FLASH_READ = 'R';
    private static final byte FLASH_WRITE = 'W';
    private static final byte FLASH_ERASE = 'E';
    private static final byte FLASH_CHECKSUM = 'C';
    private static final byte RPC_REBOOT = 'B';
    private static final byte PPS_FENCE = 'F';
    private static final byte PPS_UNFENCE = 'U';
    private static final byte RPC_UNFENCE = 'u';

    // HEVT power control mode bit for the local switch
    private static final int HEVT_LOCAL = 0x08;
    /**
     * LOCAL_MODE is what checkMode returns when the local bit is set; ERR_PS is what
     * getPowerStatus returns for any failure other than RPC down.
     */
    private static final int LOCAL_MODE = 4;
    private static final int ERR_PS = 9;

    // PPS commands of the microcode download
    private static final byte PPS_DOWNLOAD = 0x0E;
    /**
     * Every PPS write command is answered with exactly these seven bytes; ppsConfirm reads that
     * many and compares them.
     */
    private static final byte[] CONFIRM = {'C', 'O', 'N', 'F', 'I', 'R', 'M'};

    // the PPS the last download was started on
    private byte mPpsNumber;
    private int mPpsPort;

    public RpcApiHelper(RpcApi api) {
        mApi = api;
    }

    // ------------------------------------------------------------------ registers

    public RpcFspMessage readRegister(String cec0MTMS, String cec1MTMS, byte rpc, short addr,
                                      short length, boolean retry) {
        // The first send may already fall back to cec1 if cec0 is unreachable. The resend happens
        // only on RPC_DOWN, goes through cec1 alone (null second CEC), and is skipped when cec1 is
        // null or equals cec0. Codes 34, 35 and FSP statuses are not retried.
        RpcFspMessage msg = send(cec0MTMS, cec1MTMS, rpc, addr, length, null);
        if (msg.returncode == RPC_DOWN && retry && cec1MTMS != null && !cec1MTMS.equals(cec0MTMS)) {
            msg = send(cec1MTMS, null, rpc, addr, length, null);
        }
        return msg;
    }

    public RpcFspMessage writeRegister(String cec0MTMS, String cec1MTMS, byte rpc, short addr,
                                       short length, byte[] data, boolean retry) {
        // Same retry rule as readRegister; the same data is written again through cec1 only.
        RpcFspMessage msg = send(cec0MTMS, cec1MTMS, rpc, addr, length, data);
        if (msg.returncode == RPC_DOWN && retry && cec1MTMS != null && !cec1MTMS.equals(cec0MTMS)) {
            msg = send(cec1MTMS, null, rpc, addr, length, data);
        }
        return msg;
    }

    public RpcFspMessage[] dualReadRegister(String cec0MTMS, String cec1MTMS, byte rpc, short addr,
                                            short length) {
        // rpc 2 selects both RPCs and rpc 0 or 1 selects only that one. With rpc 1, res[0] stays
        // null until fill copies res[1] into it.
        RpcFspMessage[] res = new RpcFspMessage[2];
        for (byte r = 0; r < 2; r++) {
            if (rpc == 2 || rpc == r) {
                res[r] = readRegister(cec0MTMS, cec1MTMS, r, addr, length, true);
            }
        }
        return fill(res);
    }

    public RpcFspMessage[] dualWriteRegister(String cec0MTMS, String cec1MTMS, byte rpc, short addr,
                                             short length, byte[] data) {
        RpcFspMessage[] res = new RpcFspMessage[2];
        for (byte r = 0; r < 2; r++) {
            if (rpc == 2 || rpc == r) {
                res[r] = writeRegister(cec0MTMS, cec1MTMS, r, addr, length, data, true);
            }
        }
        return fill(res);
    }

    // ------------------------------------------------------------------ power

    /** 1 if the rack manager of the pair has the RPC fenced, else 0. */
    public int isRpcFenced(String cec0MTMS, String cec1MTMS, byte rpc) {
        RpcRackMgr rackMgr = (cec0MTMS == null) ? null : RpcRackMgr.getRackMgr(cec0MTMS);
        if (rackMgr == null && cec1MTMS != null) {
            rackMgr = RpcRackMgr.getRackMgr(cec1MTMS);
        }
        return (rackMgr != null && rackMgr.isRpcFenced(rpc)) ? 1 : 0;
    }

    /** Power control mode check: 4 = local mode, 0 = the HMC may control power, else the read error. */
    public int checkMode(String cec0MTMS, String cec1MTMS, byte rpc) {
        // A request for both RPCs reads only RPC 0's HEVT register.
        RpcFspMessage msg = readRegister(cec0MTMS, cec1MTMS, (rpc == 2) ? 0 : rpc, HEVT_REG, (short) 1, true);
        if (msg.returncode != SUCCESS) {
            return msg.returncode;
        }
        // Only bit 0x08 of the first data byte counts: a value of 0x0C has it set and gives 4,
        // while 0x04 gives 0.
        return ((msg.payload[RPC_HEADER_SIZE] & HEVT_LOCAL) == HEVT_LOCAL) ? LOCAL_MODE : SUCCESS;
    }

    /** Power indicator state (0 on .. 9 error) of the RPC, 30 when it is down. */
    public int getPowerStatus(String cec0MTMS, String cec1MTMS, byte rpc, boolean retry) {
        RpcFspMessage msg = readRegister(cec0MTMS, cec1MTMS, (rpc == 2) ? 0 : rpc, POWER_STATUS_REG, (short) 1, retry);
        if (msg.returncode == RPC_DOWN) {
            return RPC_DOWN;
        }
        if (msg.returncode != SUCCESS) {
            // Any failure other than RPC down is reported as the error power state 9, so callers
            // cannot tell the underlying return code.
            return ERR_PS;
        }
        // Masked to an unsigned value 0..255 so that states with the high bit set do not turn
        // negative.
        return msg.payload[RPC_HEADER_SIZE] & 0xFF;
    }

    public int[] dualGetPowerStatus(String cec0MTMS, String cec1MTMS, byte rpc) {
        int[] res = new int[2];
        for (byte r = 0; r < 2; r++) {
            if (rpc == 2 || rpc == r) {
                res[r] = getPowerStatus(cec0MTMS, cec1MTMS, r, true);
            }
        }
        // For a single RPC the other slot gets the same status; for rpc 2 the loop fills both
        // slots.
        if (rpc != 2) {
            res[1 - rpc] = res[rpc];
        }
        return res;
    }

    /** The HEVT register of the RPC, 0 when it cannot be read. */
    public byte getHEVT(String cec0MTMS, String cec1MTMS, byte rpc, boolean retry) {
        RpcFspMessage msg = readRegister(cec0MTMS, cec1MTMS, (rpc == 2) ? 0 : rpc, HEVT_REG, (short) 1, retry);
        if (msg.returncode != SUCCESS) {
            return 0;
        }
        // Returned as a raw signed byte, unmasked.
        return msg.payload[RPC_HEADER_SIZE];
    }

    public RpcFspMessage[] dualRebootRpc(String cec0MTMS, String cec1MTMS, byte rpc) {
        // Control commands use a three-byte all-zero address field; flashCommand copies exactly
        // three bytes from it.
        return dualControl(cec0MTMS, cec1MTMS, rpc, RPC_REBOOT, new byte[3]);
    }

    public RpcFspMessage[] unfenceRpc(String cec0MTMS, String cec1MTMS, byte rpc) {
        RpcFspMessage[] res = dualControl(cec0MTMS, cec1MTMS, rpc, RPC_UNFENCE, new byte[3]);
        // The rack manager is looked up from cec0 only. The fence flag is cleared only if the
        // RPC's own slot succeeded; for rpc 2, slot 0 is checked.
        RpcRackMgr rackMgr = RpcRackMgr.getRackMgr(cec0MTMS);
        if (rackMgr != null && res[rpc == 1 ? 1 : 0].returncode == SUCCESS) {
            rackMgr.resetRpcFenced(rpc);
        }
        return res;
    }

    public RpcFspMessage[] dualFencePps(String cec0MTMS, String cec1MTMS, byte rpc) {
        return dualControl(cec0MTMS, cec1MTMS, rpc, PPS_FENCE, new byte[3]);
    }

    public RpcFspMessage[] dualUnfencePps(String cec0MTMS, String cec1MTMS, byte rpc) {
        return dualControl(cec0MTMS, cec1MTMS, rpc, PPS_UNFENCE, new byte[3]);
    }

    // ------------------------------------------------------------------ flash

    public ByteResponse readFlash(String cec0MTMS, String cec1MTMS, byte rpc, short length, byte[] addr,
                                  boolean retry) {
        ByteResponse br = new ByteResponse();
        // The mailbox gets a 6-byte 'R' command (3-byte address, 2-byte length, no data); the
        // requested bytes are then read from FLASH_DATA.
        RpcFspMessage msg = writeRegister(cec0MTMS, cec1MTMS, rpc, FLASH_MAILBOX, (short) 6,
                                          flashCommand(FLASH_READ, addr, length, null), retry);
        if (msg.returncode == SUCCESS) {
            msg = readRegister(cec0MTMS, cec1MTMS, rpc, FLASH_DATA, length, retry);
        }
        br.returncode = msg.returncode;
        if (msg.returncode == SUCCESS) {
            br.responseBytes = new byte[length];
            // Copies the length value bytes that follow the 8-byte reply header.
            System.arraycopy(msg.payload, RPC_HEADER_SIZE, br.responseBytes, 0, length);
        }
        return br;
    }

    public ByteResponse[] dualReadFlash(String cec0MTMS, String cec1MTMS, byte rpc, short length, byte[] addr) {
        ByteResponse[] res = new ByteResponse[2];
        for (byte r = 0; r < 2; r++) {
            if (rpc == 2 || rpc == r) {
                res[r] = readFlash(cec0MTMS, cec1MTMS, r, length, addr, true);
            }
        }
        // Same slot copying as fill, applied to ByteResponse.
        if (res[0] == null) res[0] = res[1];
        if (res[1] == null) res[1] = res[0];
        return res;
    }

    /** Writes data at addr of the RPC flash; verify reads it back (33 when it differs). */
    public RpcFspMessage writeFlash(String cec0MTMS, String cec1MTMS, byte rpc, short length, byte[] addr,
                                    byte[] data, boolean retry, boolean verify, boolean autoRetry) {
        // retry and autoRetry have the same effect here: either one enables the resend through
        // cec1.
        return flashWrite(cec0MTMS, cec1MTMS, rpc, FLASH_WRITE, length, addr, data, retry || autoRetry, verify);
    }

    /** Writes data at addr of the flash of one or both RPCs; verify reads it back. */
    public RpcFspMessage[] dualWriteFlash(String cec0MTMS, String cec1MTMS, byte rpc, short length, byte[] addr,
                                          byte[] data, boolean verify, boolean last) {
        RpcFspMessage[] res = new RpcFspMessage[2];
        for (byte r = 0; r < 2; r++) {
            if (rpc == 2 || rpc == r) {
                // Dual writes always enable the resend through the second CEC.
                res[r] = flashWrite(cec0MTMS, cec1MTMS, r, FLASH_WRITE, length, addr, data, true, verify);
            }
        }
        return fill(res);
    }

    /** Writes a further chunk of a code image at addr. */
    public RpcFspMessage[] dualWriteFlashChunk(String cec0MTMS, String cec1MTMS, byte rpc, short length,
                                               byte[] addr, byte[] data, boolean verify, boolean last) {
        // Takes exactly the same path as dualWriteFlash.
        return dualWriteFlash(cec0MTMS, cec1MTMS, rpc, length, addr, data, verify, last);
    }

    public RpcFspMessage[] dualEraseFlash(String cec0MTMS, String cec1MTMS, byte rpc, byte[] sector) {
        // The sector bytes fill the three-byte address field of an 'E' command with length 0.
        return dualControl(cec0MTMS, cec1MTMS, rpc, FLASH_ERASE, sector);
    }

    /** Checksum (sum modulo 256) of the code written since the last erase; a negative return code on error. */
    public int[] dualReadChecksum(String cec0MTMS, String cec1MTMS, byte rpc) {
        // The 'C' mailbox command goes to the selected RPCs first; the one-byte result is then
        // read from FLASH_DATA.
        RpcFspMessage[] res = dualControl(cec0MTMS, cec1MTMS, rpc, FLASH_CHECKSUM, new byte[3]);
        int[] sums = new int[2];
        for (byte r = 0; r < 2; r++) {
            // Failures are negated (30 becomes -30) so they cannot be confused with a sum in
            // 0..255. For a single RPC, fill puts one message in both slots and both iterations
            // read that RPC.
            sums[r] = (res[r].returncode != SUCCESS) ? -res[r].returncode : readChecksum(cec0MTMS, cec1MTMS, (rpc == 2) ? r : rpc);
        }
        return sums;
    }

    /** The checksum the RPC kept while writing, without recomputing it. */
    public int[] dualSimpleReadChecksum(String cec0MTMS, String cec1MTMS, byte rpc) {
        int[] sums = new int[2];
        for (byte r = 0; r < 2; r++) {
            // No mailbox command is sent; FLASH_DATA is read directly, once per slot, so a single
            // RPC is read twice.
            sums[r] = readChecksum(cec0MTMS, cec1MTMS, (rpc == 2) ? r : rpc);
        }
        return sums;
    }

    // ------------------------------------------------------------------ PPS

    /** PPS communication status of PPS ppsNumber seen by the RPC: 0 = ok, 36 = lost. */
    public int checkPpsCommStatus(String cec0MTMS, String cec1MTMS, byte rpc, int ppsNumber) {
        RpcFspMessage msg = readRegister(cec0MTMS, cec1MTMS, (rpc == 2) ? 0 : rpc, PPS_COMM_REG, (short) 1, true);
        if (msg.returncode != SUCCESS) {
            return msg.returncode;
        }
        // Bit (ppsNumber-1)&7 marks lost communication. For ppsNumber 3 the mask is 0x04, so a
        // value of 0x05 gives 36; ppsNumber 9 wraps back to bit 0.
        return ((msg.payload[RPC_HEADER_SIZE] & (1 << ((ppsNumber - 1) & 7))) != 0) ? READ_PPS_FAILURE : SUCCESS;
    }

    /** Sends a PPS command to side pps (0/1) of PPS ppsNumber and returns its length-byte answer. */
    public ByteResponse readPpsData(String cec0MTMS, String cec1MTMS, byte rpc, byte[] command, int length,
                                    byte pps, int ppsNumber, boolean retry) {
        ByteResponse br = new ByteResponse();
        byte r = (rpc == 2) ? 0 : rpc;
        // Mailbox layout: side, PPS number, answer length as one byte, then the command bytes.
        byte[] mail = new byte[3 + command.length];
        mail[0] = pps;
        mail[1] = (byte) ppsNumber;
        mail[2] = (byte) length;
        System.arraycopy(command, 0, mail, 3, command.length);
        RpcFspMessage msg = writeRegister(cec0MTMS, cec1MTMS, r, PPS_MAILBOX, (short) mail.length, mail, retry);
        if (msg.returncode == SUCCESS) {
            // The answer is read from PPS_DATA only after the mailbox write succeeded, and through
            // the same RPC.
            msg = readRegister(cec0MTMS, cec1MTMS, r, PPS_DATA, (short) length, retry);
        }
        br.returncode = msg.returncode;
        if (msg.returncode == SUCCESS) {
            br.responseBytes = new byte[length];
            System.arraycopy(msg.payload, RPC_HEADER_SIZE, br.responseBytes, 0, length);
        }
        return br;
    }

    /** Writes rack type, model and serial number (PPS write commands) into side pps of PPS ppsNumber. */
    public int writeRackMTMS(String cec0MTMS, String cec1MTMS, byte[] type, byte[] model, byte[] sn, byte pps,
                             int ppsNumber) {
        // Stops at the first field that is not confirmed, so the later fields are not written.
        byte[][] cmds = {type, model, sn};
        for (int i = 0; i < cmds.length; i++) {
            int rc = ppsConfirm(cec0MTMS, cec1MTMS, cmds[i], pps, ppsNumber);
            if (rc != SUCCESS) {
                return rc;
            }
        }
        return SUCCESS;
    }

    public int writePpsInit(String cec0MTMS, String cec1MTMS, short[] keys, byte[] feature, short initType,
                            short initRecordSize, byte updateFlags, byte ppsNumber, int port) {
        // Stored before the command is sent, so writePpsFinal reuses them even if this init fails.
        mPpsNumber = ppsNumber;
        mPpsPort = port;
        // Layout: 0x0E, 'I', initType and initRecordSize as big-endian shorts, flags, key count as
        // one byte, two bytes per key, then the feature bytes. For example, 2 keys and 4 feature
        // bytes make 8+4+4 = 16 bytes.
        byte[] cmd = new byte[8 + keys.length * 2 + feature.length];
        cmd[0] = PPS_DOWNLOAD;
        cmd[1] = 'I';
        putShort(cmd, 2, initType);
        putShort(cmd, 4, initRecordSize);
        cmd[6] = updateFlags;
        cmd[7] = (byte) keys.length;
        for (int i = 0; i < keys.length; i++) {
            putShort(cmd, 8 + i * 2, keys[i]);
        }
        System.arraycopy(feature, 0, cmd, 8 + keys.length * 2, feature.length);
        return ppsConfirm(cec0MTMS, cec1MTMS, cmd, ppsNumber, port);
    }

    public int writePpsFlash(String cec0MTMS, String cec1MTMS, byte ppsNumber, int port, byte[] record,
                             short initType, short initRecordSize, short updateRecordSize,
                             short updateDataBlockSize, byte updateFlags) {
        // Only the record goes into the command, right after the 0x0E 'W' prefix.
        byte[] cmd = new byte[2 + record.length];
        cmd[0] = PPS_DOWNLOAD;
        cmd[1] = 'W';
        System.arraycopy(record, 0, cmd, 2, record.length);
        return ppsConfirm(cec0MTMS, cec1MTMS, cmd, ppsNumber, port);
    }

    public int writePpsFinal(String cec0MTMS, String cec1MTMS, short[] keys) {
        // Keys follow 'F' big-endian: one key 0x1234 gives {0x0E, 'F', 0x12, 0x34}.
        byte[] cmd = new byte[2 + keys.length * 2];
        cmd[0] = PPS_DOWNLOAD;
        cmd[1] = 'F';
        for (int i = 0; i < keys.length; i++) {
            putShort(cmd, 2 + i * 2, keys[i]);
        }
        return ppsConfirm(cec0MTMS, cec1MTMS, cmd, mPpsNumber, mPpsPort);
    }

    // ------------------------------------------------------------------ utilities

    public void sleep(int milliSecs) {
        try {
            // A divisor above 1 shortens every wait proportionally. An interrupt ends the sleep
            // early and the method returns normally.
            Thread.sleep(milliSecs / sSleepDivisor);
        } catch (InterruptedException e) {
            // continue
        }
    }

    /** Big-endian value of the 8 bytes at offset. */
    public static long actualBytesToLong(byte[] bytes, int offset) {
        long value = 0;
        for (int i = offset; i < offset + 8; i++) {
            // Masking with 0xFF keeps sign bits out. Example: bytes 00 00 00 00 00 00 01 02 give
            // 0x0102 = 258. offset+8 must lie within the array.
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    public static byte[] getBytesFromFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            // The array is sized from the file length when the method starts. The loop ends when
            // the array is full or read returns 0 or -1; any unread tail stays zero.
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
            return bytes;
        } finally {
            // Runs on both success and read failure, so the stream is always closed.
            in.close();
        }
    }

    // ------------------------------------------------------------------ private

    /** Sends one register read (data null) or write to rpc through the first CEC whose FSP is up. */
    private RpcFspMessage send(String cec0MTMS, String cec1MTMS, byte rpc, short addr, short length, byte[] data) {
        RpcFspMessage msg = null;
        if (rpc == 2) {
            rpc = 0;  // a single register request for both RPCs goes to RPC 0
        }
        // cec1 is consulted only when cec0 is null, unknown, marked down, or has no command
        // helper.
        RpcCecMgr cecMgr = reachableCec(cec0MTMS);
        if (cecMgr == null) {
            cecMgr = reachableCec(cec1MTMS);
        }
        if (cecMgr == null) {
            RpcTrace.trace(TRACE_MASKD, 0, "RpcApiHelper.send: no CEC reaches " + cec0MTMS + "/" + cec1MTMS);
            msg = new RpcFspMessage();
            msg.returncode = RPC_DOWN;
            return msg;
        }
        try {
            if (data == null) {
                msg = cecMgr.getCmdHelper().readRpcRegister(rpc, addr, length);
            } else {
                msg = cecMgr.getCmdHelper().writeRpcRegister(rpc, addr, length, data);
            }
        } catch (PIRpcCmdMgrException e) {
            RpcTrace.trace(TRACE_MASKD, 0, "RpcApiHelper.send: command manager exception " + e.getCommandMessage());
            msg = new RpcFspMessage();
            msg.returncode = CMD_MGR_EXC;
            return msg;
        } catch (PIRpcServerException e) {
            msg = new RpcFspMessage();
            msg.returncode = RPC_SVR_EXC;
            return msg;
        }
        // A null reply marks this CEC's FSP as down, so later sends skip it in reachableCec and
        // fall through to the other CEC.
        if (msg == null) {
            RpcTrace.trace(TRACE_MASKD, 0, "RpcApiHelper.send: no response from " + cecMgr.getCecName() + ", FSP down");
            cecMgr.setFspDown();
            msg = new RpcFspMessage();
            msg.returncode = RPC_DOWN;
        } else {
            // A received reply's FSP status becomes the return code unchanged, which is how codes
            // such as 1 or 30 reach the callers.
            msg.returncode = msg.status;
        }
        RpcTrace.trace(TRACE_MASKT, 0, "RpcApiHelper.send: rpc " + rpc + " reg 0x" + Integer.toHexString(addr)
                       + " rc " + msg.returncode);
        return msg;
    }

    private RpcCecMgr reachableCec(String mtms) {
        if (mtms == null) {
            return null;
        }
        RpcCecMgr cecMgr = RpcCecMgr.getCecMgr(mtms);
        // A CEC counts as unreachable if it has no manager, its FSP is flagged down, or its
        // command helper is missing.
        if (cecMgr == null || cecMgr.fspDown() || cecMgr.getCmdHelper() == null) {
            return null;
        }
        return cecMgr;
    }

    private RpcFspMessage flashWrite(String cec0MTMS, String cec1MTMS, byte rpc, byte op, short length,
                                     byte[] addr, byte[] data, boolean retry, boolean verify) {
        // Write command of 6+length bytes; the data array must hold at least length bytes.
        byte[] cmd = flashCommand(op, addr, length, data);
        RpcFspMessage msg = writeRegister(cec0MTMS, cec1MTMS, rpc, FLASH_MAILBOX, (short) cmd.length, cmd, retry);
        if (msg.returncode == SUCCESS && verify) {
            // The read-back uses the same CEC fallback and retry. A failed read replaces the
            // return code; otherwise a mismatch gives 33. Arrays.equals also compares lengths, so
            // data longer than length fails the check.
            ByteResponse back = readFlash(cec0MTMS, cec1MTMS, rpc, length, addr, retry);
            if (back.returncode != SUCCESS) {
                msg.returncode = back.returncode;
            } else if (!java.util.Arrays.equals(back.responseBytes, data)) {
                msg.returncode = FSP_WRITE_VERIFY_ERROR;
            }
        }
        return msg;
    }

    private RpcFspMessage[] dualControl(String cec0MTMS, String cec1MTMS, byte rpc, byte op, byte[] addr) {
        RpcFspMessage[] res = new RpcFspMessage[2];
        // Control commands carry length 0 and no data, so each one is a 6-byte mailbox write,
        // always sent with retry.
        byte[] cmd = flashCommand(op, addr, (short) 0, null);
        for (byte r = 0; r < 2; r++) {
            if (rpc == 2 || rpc == r) {
                res[r] = writeRegister(cec0MTMS, cec1MTMS, r, FLASH_MAILBOX, (short) cmd.length, cmd, true);
            }
        }
        return fill(res);
    }

    private int readChecksum(String cec0MTMS, String cec1MTMS, byte rpc) {
        // The checksum is the first data byte of FLASH_DATA, returned unsigned, or the negated
        // return code on failure.
        RpcFspMessage msg = readRegister(cec0MTMS, cec1MTMS, rpc, FLASH_DATA, (short) 1, true);
        if (msg.returncode != SUCCESS) {
            return -msg.returncode;
        }
        return msg.payload[RPC_HEADER_SIZE] & 0xFF;
    }

    private int ppsConfirm(String cec0MTMS, String cec1MTMS, byte[] cmd, byte pps, int ppsNumber) {
        // rpc 2 makes readPpsData use RPC 0, with the CEC fallback and retry.
        ByteResponse br = readPpsData(cec0MTMS, cec1MTMS, (byte) 2, cmd, CONFIRM.length, pps, ppsNumber, true);
        if (br.returncode != SUCCESS) {
            return br.returncode;
        }
        return java.util.Arrays.equals(br.responseBytes, CONFIRM) ? SUCCESS : READ_PPS_FAILURE;
    }

    // mailbox layout: command, 3-byte flash address, 2-byte length, data
    private static byte[] flashCommand(byte op, byte[] addr, short length, byte[] data) {
        // With data, the command is 6+length bytes: length 4 gives 10. addr needs at least three
        // bytes, or arraycopy throws IndexOutOfBoundsException.
        byte[] cmd = new byte[6 + ((data == null) ? 0 : length)];
        cmd[0] = op;
        System.arraycopy(addr, 0, cmd, 1, 3);
        putShort(cmd, 4, length);
        if (data != null) {
            System.arraycopy(data, 0, cmd, 6, length);
        }
        return cmd;
    }

    private static void putShort(byte[] b, int off, int value) {
        // Writes the low 16 bits big-endian: 0x1234 becomes 0x12, 0x34.
        b[off] = (byte) (value >> 8);
        b[off + 1] = (byte) value;
    }

    // an operation on one RPC reports its result in both slots
    private static RpcFspMessage[] fill(RpcFspMessage[] res) {
        // If both slots are null, both stay null.
        if (res[0] == null) res[0] = res[1];
        if (res[1] == null) res[1] = res[0];
        return res;
    }
}

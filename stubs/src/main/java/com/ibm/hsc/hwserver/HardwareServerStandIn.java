// Stand-in for the console's hardware server (port 8877) and the devices behind it: lists the CEC
// service processors (FSPs) of one rack, takes client and async registrations, and answers RPC
// passthrough commands from a simulated pair of rack power controllers (RackPowerControllers) on the
// async socket registered for the FSP's vport. A test can make an RPC raise an async event.
// Data: /hwserver/rack.properties (or the file given to main / start).
package com.ibm.hsc.hwserver;

import com.ibm.hsc.common.util.HardwareServerMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class HardwareServerStandIn implements Runnable {
    public static final int PORT = 8877;

    private static final int REG_MAJOR = 0x20;
    private static final int CLIENT_REG_MINOR = 0x46;
    private static final int ASYNC_REG_MINOR = 0x43;
    private static final int ERR_UNKNOWN_VPORT = 0x0101;
    private static final int RPC_ASYNC_OP = 0x99;

    private final ServerSocket mServer;
    private final int[] mVports;
    private final String[] mMtms;
    private final RackPowerControllers mRpcs;
    private final Map<Integer, List<OutputStream>> mAsyncListeners = new HashMap<Integer, List<OutputStream>>();
    private final List<Socket> mSockets = new ArrayList<Socket>();

    public static void main(String[] args) throws IOException {
        HardwareServerStandIn hs = (args.length > 0) ? start(new FileInputStream(args[0])) : start();
        System.out.println("hardware server stand-in listening on 127.0.0.1:" + PORT + " for " + hs.mMtms.length + " CECs");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            hs.stop();
        }
    }

    /** Starts the server on 127.0.0.1:8877 with the built-in rack data. */
    public static HardwareServerStandIn start() throws IOException {
        return start(HardwareServerStandIn.class.getResourceAsStream("/hwserver/rack.properties"));
    }

    public static HardwareServerStandIn start(InputStream data) throws IOException {
        Properties p = new Properties();
        try {
            p.load(data);
        } finally {
            data.close();
        }
        HardwareServerStandIn hs = new HardwareServerStandIn(p);
        Thread t = new Thread(hs, "hwserver");
        t.setDaemon(true);
        t.start();
        return hs;
    }

    private HardwareServerStandIn(Properties p) throws IOException {
        int n = 0;
        while (p.getProperty("cec." + n) != null) {
            n++;
        }
        mVports = new int[n];
        mMtms = new String[n];
        for (int i = 0; i < n; i++) {
            String[] f = p.getProperty("cec." + i).trim().split("\\s+");
            mVports[i] = Integer.parseInt(f[0]);
            mMtms[i] = f[1];
        }
        mRpcs = new RackPowerControllers(p);
        mServer = new ServerSocket();
        mServer.setReuseAddress(true);
        mServer.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
    }

    public RackPowerControllers getRpcs() {
        return mRpcs;
    }

    public String getMtms(int cec) {
        return mMtms[cec];
    }

    /** Sets MSTM and HEVT of both RPCs and has RPC rpc send its async event to the first FSP. */
    public void raiseAsync(int rpc, int mstm, int hevt) throws IOException {
        mRpcs.setAsyncRegisters(mstm, hevt);
        byte[] payload = new byte[16];
        payload[2] = (byte) rpc;
        payload[3] = (byte) RPC_ASYNC_OP;
        sendToListeners(mVports[0], fspFrame(0, 0, payload));
    }

    public void stop() {
        try {
            mServer.close();
        } catch (IOException e) {
            // closed
        }
        synchronized (mSockets) {
            for (Socket s : mSockets) {
                try {
                    s.close();
                } catch (IOException e) {
                    // closed
                }
            }
        }
    }

    public void run() {
        while (!mServer.isClosed()) {
            try {
                final Socket s = mServer.accept();
                synchronized (mSockets) {
                    mSockets.add(s);
                }
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        serve(s);
                    }
                }, "hwserver-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        OutputStream out = null;
        try {
            InputStream in = s.getInputStream();
            out = s.getOutputStream();
            while (true) {
                HardwareServerMessage m = new HardwareServerMessage(in);
                int vport = HardwareServerMessage.bytesToUInt(m.getVirtualPortInByteArray(), 0);
                if (m.getMajorOpCode() == REG_MAJOR && m.getMinorOpCode() == CLIENT_REG_MINOR) {
                    reply(out, new HardwareServerMessage(REG_MAJOR, CLIENT_REG_MINOR + 1, 0, 0, m.getCorrelationId(), null));
                } else if (m.getMajorOpCode() == REG_MAJOR && m.getMinorOpCode() == ASYNC_REG_MINOR) {
                    synchronized (mAsyncListeners) {
                        List<OutputStream> l = mAsyncListeners.get(vport);
                        if (l == null) {
                            mAsyncListeners.put(vport, l = new ArrayList<OutputStream>());
                        }
                        l.add(out);
                    }
                    reply(out, new HardwareServerMessage(REG_MAJOR, ASYNC_REG_MINOR + 1, 0, vport, m.getCorrelationId(), null));
                } else if (m.getMajorOpCode() == HardwareServerMessage.HS_QUERY_MAJOR
                           && m.getMinorOpCode() == HardwareServerMessage.FSP_LIST_MINOR) {
                    byte[] list = new byte[mVports.length * 4];
                    for (int i = 0; i < mVports.length; i++) {
                        HardwareServerMessage.intToBytes(mVports[i], list, i * 4);
                    }
                    reply(out, new HardwareServerMessage(m.getMajorOpCode(), m.getMinorOpCode(), 0, 0, 0, list));
                } else if (m.getMajorOpCode() == HardwareServerMessage.HS_QUERY_MAJOR) {
                    int cec = cecOf(vport);
                    reply(out, new HardwareServerMessage(m.getMajorOpCode(), m.getMinorOpCode(),
                        cec < 0 ? ERR_UNKNOWN_VPORT : 0, vport, 0, cec < 0 ? null : fspData(cec)));
                } else if (m.getMajorOpCode() == HardwareServerMessage.PASSTHROUGH_MAJOR) {
                    passthrough(vport, m.getPayload());
                }
            }
        } catch (IOException e) {
            synchronized (mAsyncListeners) {
                for (List<OutputStream> l : mAsyncListeners.values()) {
                    l.remove(out);
                }
            }
        }
    }

    private int cecOf(int vport) {
        for (int i = 0; i < mVports.length; i++) {
            if (mVports[i] == vport) {
                return i;
            }
        }
        return -1;
    }

    // FSP data: MTMS offset, FSP type 2, major level 3, IP string and MTMS string
    private byte[] fspData(int cec) {
        byte[] ip = ("127.0.0." + (cec + 1) + "\0").getBytes();
        byte[] mtms = (mMtms[cec] + "\0").getBytes();
        byte[] d = new byte[26 + ip.length + mtms.length];
        int mtmsOffset = 26 + ip.length;
        d[0] = (byte) (mtmsOffset >> 8);
        d[1] = (byte) mtmsOffset;
        d[5] = 2;
        d[7] = 3;
        HardwareServerMessage.intToBytes(mVports[cec], d, 12);
        d[20] = ' ';
        d[21] = ' ';
        d[23] = (byte) ip.length;
        System.arraycopy(ip, 0, d, 24, ip.length);
        d[24 + ip.length + 1] = (byte) mtms.length;
        System.arraycopy(mtms, 0, d, mtmsOffset, mtms.length);
        return d;
    }

    // RPC command frame: 24-byte header (0xDECAFF00, length, request id, ..., pad count at 15), then
    // the command [0, 0, rpc, op, register(2), length(2), data]
    private void passthrough(int vport, byte[] frame) throws IOException {
        int length = HardwareServerMessage.bytesToUInt(frame, 4);
        int reqId = HardwareServerMessage.bytesToUInt(frame, 8);
        int pad = frame[15] & 0xFF;
        byte[] cmd = new byte[length - 24 - pad];
        System.arraycopy(frame, 24, cmd, 0, cmd.length);
        int rpc = cmd[2];
        int op = cmd[3];
        int reg = HardwareServerMessage.bytesToUShort(cmd, 4);
        int len = HardwareServerMessage.bytesToUShort(cmd, 6);
        byte[] answer = new byte[8];
        int status = 0;
        try {
            if (mRpcs.isDown(rpc)) {
                status = RackPowerControllers.RW_TIMEOUT;
            } else if (op == 1) {
                answer = new byte[8 + len];
                System.arraycopy(mRpcs.read(rpc, reg, len), 0, answer, 8, len);
            } else {
                byte[] data = new byte[len];
                System.arraycopy(cmd, 8, data, 0, len);
                status = mRpcs.write(rpc, reg, data);
            }
        } catch (RuntimeException e) {
            // a command the RPC cannot carry out
            status = RackPowerControllers.FSP_ERROR;
            answer = new byte[8];
        }
        System.arraycopy(cmd, 0, answer, 0, 8);
        sendToListeners(vport, fspFrame(reqId, status, answer));
    }

    // FSP reply frame: 0xDECAF000, length, correlation, target 0x7000, flags, pad count, 0,
    // opcode 0x4D4D, status, payload (padded to 16 bytes)
    private static byte[] fspFrame(int correlation, int status, byte[] payload) throws IOException {
        int pad = (payload.length < 16) ? 16 - payload.length : 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        dos.writeInt(0xDECAF000);
        dos.writeInt(24 + payload.length + pad);
        dos.writeInt(correlation);
        dos.writeShort(0x7000);
        dos.writeByte(0);
        dos.writeByte(pad);
        dos.writeInt(0);
        dos.writeShort(0x4D4D);
        dos.writeShort(status);
        dos.write(payload);
        dos.write(new byte[pad]);
        return bos.toByteArray();
    }

    private void sendToListeners(int vport, byte[] frame) throws IOException {
        List<OutputStream> l;
        synchronized (mAsyncListeners) {
            l = mAsyncListeners.get(vport);
            l = (l == null) ? new ArrayList<OutputStream>() : new ArrayList<OutputStream>(l);
        }
        for (OutputStream out : l) {
            try {
                reply(out, new HardwareServerMessage(HardwareServerMessage.PASSTHROUGH_MAJOR,
                    HardwareServerMessage.PASSTHROUGH_MINOR + 1, 0, vport, 0, frame));
            } catch (IOException e) {
                // that listener is gone; its reader drops it
            }
        }
    }

    private static void reply(OutputStream out, HardwareServerMessage m) throws IOException {
        synchronized (out) {
            out.write(m.toBytes());
            out.flush();
        }
    }
}

// Stand-in for the console's HardwareServerMessage (com.ibm.hsc.common.util.HardwareServerMessage): one
// packet of the hardware server protocol on port 8877. Layout, as the callers write it by hand for the
// registration requests: magic 0xABABABAB (0-3), major (4), minor (5), error code (6-7), vport (8-11),
// payload length (12-15), reserved (16-25), correlation id (26-29), then the payload.
package com.ibm.hsc.common.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HardwareServerMessage {
    public static final int HEADER_SIZE = 30;
    public static final int MAGIC = 0xABABABAB;
    public static final int HS_QUERY_MAJOR = 0x30;
    public static final int FSP_LIST_MINOR = 0x01;
    public static final int FSP_DATA_MINOR = 0x02;
    public static final int PASSTHROUGH_MAJOR = 0x50;
    public static final int PASSTHROUGH_MINOR = 0x60;

    private int mMajor;
    private int mMinor;
    private int mErrorCode;
    private byte[] mVport = new byte[4];
    private int mCorrelation;
    private byte[] mPayload = new byte[0];

    public HardwareServerMessage(int major, int minor, int errorCode, int vport, int correlation, byte[] payload) {
        mMajor = major;
        mMinor = minor;
        mErrorCode = errorCode;
        intToBytes(vport, mVport, 0);
        mCorrelation = correlation;
        mPayload = (payload == null) ? new byte[0] : payload;
    }

    /** Reads one message from the stream; throws IOException when the stream ends or the magic is wrong. */
    public HardwareServerMessage(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        byte[] header = new byte[HEADER_SIZE];
        din.readFully(header);
        if (bytesToUInt(header, 0) != MAGIC) {
            throw new IOException("bad hardware server message header");
        }
        mMajor = header[4] & 0xFF;
        mMinor = header[5] & 0xFF;
        mErrorCode = bytesToUShort(header, 6);
        System.arraycopy(header, 8, mVport, 0, 4);
        int length = bytesToUInt(header, 12);
        mCorrelation = bytesToUInt(header, 26);
        mPayload = new byte[length];
        din.readFully(mPayload);
    }

    public static HardwareServerMessage buildHSFspQuery() {
        return new HardwareServerMessage(HS_QUERY_MAJOR, FSP_LIST_MINOR, 0, 0, 0, null);
    }

    public static HardwareServerMessage buildFspDataQuery(int vport) {
        return new HardwareServerMessage(HS_QUERY_MAJOR, FSP_DATA_MINOR, 0, vport, 0, null);
    }

    public static HardwareServerMessage buildFspPassthrough(int vport, int reqId, byte[] data) {
        return new HardwareServerMessage(PASSTHROUGH_MAJOR, PASSTHROUGH_MINOR, 0, vport, reqId, data);
    }

    public byte[] toBytes() {
        byte[] b = new byte[HEADER_SIZE + mPayload.length];
        intToBytes(MAGIC, b, 0);
        b[4] = (byte) mMajor;
        b[5] = (byte) mMinor;
        b[6] = (byte) (mErrorCode >> 8);
        b[7] = (byte) mErrorCode;
        System.arraycopy(mVport, 0, b, 8, 4);
        intToBytes(mPayload.length, b, 12);
        intToBytes(mCorrelation, b, 26);
        System.arraycopy(mPayload, 0, b, HEADER_SIZE, mPayload.length);
        return b;
    }

    public int getMajorOpCode() { return mMajor; }
    public int getMinorOpCode() { return mMinor; }
    public int getErrorCode() { return mErrorCode; }
    public boolean isHSError() { return mErrorCode != 0; }
    public byte[] getPayload() { return mPayload; }
    public byte[] getVirtualPortInByteArray() { return mVport; }
    public int getCorrelationId() { return mCorrelation; }

    public static int bytesToUInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    public static int bytesToUShort(byte[] b, int off) {
        return ((b[off] & 0xFF) << 8) | (b[off + 1] & 0xFF);
    }

    public static void intToBytes(int value, byte[] b, int off) {
        b[off] = (byte) (value >> 24);
        b[off + 1] = (byte) (value >> 16);
        b[off + 2] = (byte) (value >> 8);
        b[off + 3] = (byte) value;
    }

    public String toString() {
        return "major=0x" + Integer.toHexString(mMajor) + " minor=0x" + Integer.toHexString(mMinor) + " rc=0x"
            + Integer.toHexString(mErrorCode) + " payload=" + mPayload.length;
    }
}

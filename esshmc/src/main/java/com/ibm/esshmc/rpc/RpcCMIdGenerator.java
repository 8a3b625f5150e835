package com.ibm.esshmc.rpc;

/**
 * Hands out increasing command and request ids for the RPC command managers and listeners.
 * Safe to call from several threads.
 */
public class RpcCMIdGenerator {

    private int mCmdId = 0;
    private int mReqId = 0;

    public synchronized int genCmdId() {
        return ++mCmdId;
    }

    public synchronized int genReqId() {
        return ++mReqId;
    }
}

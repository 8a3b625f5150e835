/*
 * Runs RpcCecMgr.handleAsync for one RPC on a separate thread, off the caller's thread. Any
 * exception it throws is printed, and then the thread ends.
 */
package com.ibm.esshmc.rpc;

public class RpcCecMgrThread extends Thread {
    private RpcCecMgr mCecMgr;
    private int mRpc;
    private static final String TRACE_MASKL = "erpcctdL";
    private static final String TRACE_MASKD = "erpcctdD";
    private static final String TRACE_MASKF = "erpcctdF";
    private static final String TRACE_MASKT = "erpcctdT";

    public RpcCecMgrThread(RpcCecMgr theCecMgr, int theRpc ) {

        mCecMgr = theCecMgr;
        mRpc = theRpc;
    }

    public void run() {

        RpcTrace.trace(TRACE_MASKD, 0, 
                "RpcCecMgrThread.run: telling cecMgr to handle async");
        try {
            // Can block for up to two seconds between the HEVT read passes.
            mCecMgr.handleAsync(mRpc);
        } catch (PIRpcCmdMgrException e) {
            e.printStackTrace();
        } catch (PIRpcServerException e) {
            e.printStackTrace();
        }
    }
}

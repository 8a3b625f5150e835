/*
 * Keeps one manager per CEC name in a static table. createRpcCecMgr returns the stored entry or
 * builds one, and the constructor creates a command manager, a helper wrapping it and an async
 * event handler. handleSocketError closes and drops those three objects, and reinitialize later
 * rebuilds the missing ones or resets the existing ones with a new port. handleAsync reads the
 * HEVT register from both RPCs through the helper and hands the two bytes to the rack manager
 * given by setRackMgr. The rack ID is fetched lazily from RpcApi and cached.
 */
package com.ibm.esshmc.rpc;

import com.ibm.hsc.common.util.HexDump;

import java.util.Hashtable;

public class RpcCecMgr {

    /**
     * Shared by every instance and keyed by CEC name; createRpcCecMgr is the only shown writer and
     * getCecMgr reads it.
     */
    private static Hashtable sCecMgrHash = new Hashtable();
    private RpcApi mApi = null;
    private RpcRackMgr mRackMgr = null;
    /**
     * No shown code assigns this, so getPartnerRpc returns null.
     */
    private RpcCecMgr mPartner = null;
    private RpcCmdHelper mCmdHelper = null;
    private RpcCmdMgr mCmdMgr = null;
    private RpcAsyncEventHandler mAsyncEvtHandler = null;
    private byte mVPort[];
    private String mCecMTMS;
    private RpcStatus mStatus;
    private boolean mFspDown = false;
    private long mRackID;
    private boolean mOper = true;
    private String mSfsMTMS = null;
    /**
     * The SFS MTMS given at creation, reused when reinitialize has to rebuild the command manager
     * or async handler; mSfsMTMS is instead the value later set by setRackInfo.
     */
    private String mInitSfsMTMS = null;
    private int mCecNum;
    /**
     * In the shown code the T mask marks entry and exit traces and the D mask marks detail traces.
     */
    private static final String TRACE_MASKL = "erpccecL";
    private static final String TRACE_MASKD = "erpccecD";
    private static final String TRACE_MASKF = "erpccecF";
    private static final String TRACE_MASKT = "erpccecT";
    private static int _cecState = 0;
    private static int _passwdToUpdate = 0;
    private static final int RPC_HEADER_SIZE = 8;
    private static final int ASYNC_ITER = 2;
    private static final int ASYNC_TIMEOUT = 2000;  // 1000 milisec * 2 = 2 sec
    private static final int AUTH_STATE_DISSCONNECTED = 0;
    private static final int AUTH_STATE_AUTH_FAILED = 1;
    private static final int AUTH_ATATE_PW_UPDATES_REQUIRED = 2;
    private static final int AUTH_STATE_CONNECTED = 3;

    /**
     * Returns null for a name that createRpcCecMgr has not registered.
     */
    public static RpcCecMgr getCecMgr(String theCecName) {

        return (RpcCecMgr) sCecMgrHash.get(theCecName);
    }

    public static RpcCecMgr createRpcCecMgr(String theCecName,
            byte[] theVPort, String theSfsMTMS, RpcApi theApi) {

        RpcTrace.trace(TRACE_MASKT, 1,
                "RpcCecMgr.createRpcCecMgr: Entering createRpcCecMgr.");
        RpcCecMgr aCecMgr = null;

        // When the name is already present, the stored manager is returned unchanged and the port,
        // SFS MTMS and API passed here are not applied to it.
        aCecMgr = (RpcCecMgr) sCecMgrHash.get(theCecName);

        if (aCecMgr == null) {
            RpcTrace.trace(TRACE_MASKD, 1,
                    "RpcCecMgr.createRpcCecMgr: Creating new RpcCecMgr.");
            RpcTrace.trace(TRACE_MASKD, 1,
                    "RpcCecMgr.createRpcCecMgr: theCecName = " + theCecName);
            RpcTrace.trace(TRACE_MASKD, 1,
                    "RpcCecMgr.createRpcCecMgr: theVPort = "  + new HexDump(theVPort));

            aCecMgr = new RpcCecMgr(theCecName, theVPort, theSfsMTMS, theApi);
            // Registered only after construction finishes, even if command manager creation failed
            // inside the constructor.
            sCecMgrHash.put(theCecName, aCecMgr);

        } else {

            RpcTrace.trace(TRACE_MASKD, 1,
                    "RpcCecMgr.createRpcCecMgr: CEC allready created, returning that CEC");
        }

        RpcTrace.trace(TRACE_MASKT, 1,
                "RpcCecMgr.createRpcCecMgr: Exiting createRpcCecMgr.");

        return aCecMgr;
    }

    private RpcCecMgr(String theCecName, byte[] theVPort, 
            String theSfsMTMS, RpcApi theApi) {

        RpcTrace.trace(TRACE_MASKT, 1,
                "RpcCecMgr.RpcCecMgr: Entering constructor.");

        mCecMTMS = theCecName;
        mVPort = theVPort;
        mApi = theApi;
        mInitSfsMTMS = theSfsMTMS;

        RpcTrace.trace(TRACE_MASKD, 1,
                "RpcCecMgr.RpcCecMgr: Creating RpcCmdMgr.");
        RpcTrace.trace(TRACE_MASKD, 1,
                "RpcCecMgr.RpcCecMgr: in RpcCecMgr" +
                " and mCecName = " + mCecMTMS);
        RpcTrace.trace(TRACE_MASKD, 1,
                "RpcCecMgr.RpcCecMgr: mVPort = " + (new HexDump(mVPort)));

        // If creation fails the exception is traced and mCmdMgr stays null. The helper built
        // below then wraps null until reinitialize creates the command manager again.
        try {
            RpcTrace.trace(TRACE_MASKD, 1,
                    "RpcCecMgr.RpcCecMgr: Creating command manager.");
            mCmdMgr =
                RpcCmdMgr.createInstance( getCecName(), mVPort, theSfsMTMS);

        } catch (PIRpcCmdMgrException e) {
            RpcTrace.trace(TRACE_MASKD, 1,
                    "RpcCecMgr.RpcCecMgr: command manager creation failed: " + e);
        }

        RpcTrace.trace(TRACE_MASKD, 1,
                "RpcCecMgr.RpcCecMgr: Creating RpcCmdHelper.");
        mCmdHelper = new RpcCmdHelper(mCmdMgr);

        RpcTrace.trace(TRACE_MASKD, 1,
                "RpcCecMgr.RpcCecMgr: Creating Async Handler.");
        mAsyncEvtHandler = new RpcAsyncEventHandler(this, theSfsMTMS);

        // -1 marks the rack ID as not yet fetched, which getRackID relies on; mCecNum stays -1
        // until setRackInfo runs.
        mRackID = -1;
        mSfsMTMS = null;
        mCecNum = -1;


        RpcTrace.trace(TRACE_MASKT, 1,
                "RpcCecMgr.RpcCecMgr: Exiting constructor.");
    }

    /**
     * Recreates the command manager, helper and async handler when they are missing, for example
     * after handleSocketError has nulled them; otherwise reinitializes the existing ones.
     */
    public void reinitialize(byte[] theVPort) {

        RpcTrace.trace(TRACE_MASKT, 1,
                "RpcCecMgr.reinitialize: Entering reinitialize.");
        // Stored before the command manager is built or reinitialized so that both paths use the
        // new port.
        mVPort = theVPort;
        if (mCmdMgr == null) {
            try {
                mCmdMgr = RpcCmdMgr.createInstance(getCecName(), mVPort, mInitSfsMTMS);
            } catch (PIRpcCmdMgrException e) {
                RpcTrace.trace(TRACE_MASKD, 1,
                        "RpcCecMgr.reinitialize: command manager creation failed: " + e);
                // Returning here leaves the helper and async handler as they were, possibly null
                // after handleSocketError, so a later call retries creation.
                return;
            }
            // A new helper is required because the previous one still holds the old, possibly
            // null, command manager reference.
            mCmdHelper = new RpcCmdHelper(mCmdMgr);
        } else {
            mCmdMgr.reinitialize(mVPort);
        }
        if (mAsyncEvtHandler == null) {
            mAsyncEvtHandler = new RpcAsyncEventHandler(this, mInitSfsMTMS);
        } else {
            mAsyncEvtHandler.reinitialize();
        }

        RpcTrace.trace(TRACE_MASKT, 1,
                "RpcCecMgr.reinitialize: Exiting reinitialize.");
    }

    public void handleSocketError(Throwable theException) {

        RpcTrace.trace(TRACE_MASKT, 0,
                "RpcCecMgr.handleSocketError: Entering handleSocketError.");
        // After this method the helper, command manager and async handler are all null, so
        // getCmdHelper and getCmdMgr return null until reinitialize succeeds.
        mCmdHelper = null;
        if (mCmdMgr != null) {
            // Closed before the reference is dropped, since nothing else in the shown code keeps a
            // handle to close it later.
            mCmdMgr.close();
        }
        mCmdMgr = null;
        // The listener is stopped before the handler reference is cleared.
        mAsyncEvtHandler.stopListener();
        mAsyncEvtHandler = null;

        RpcTrace.trace(TRACE_MASKT, 0,
                "RpcCecMgr.handleSocketError: Exiting handleSocketError.");
    }

    /**
     * Reads the HEVT register on RPC0 and RPC1 up to ASYNC_ITER times, sleeping 2 s after each
     * pass that does not notify the rack manager. A null RPC0 reply ends the method without
     * notifying the rack manager. A null or failed RPC1 reply leaves aRegVal1 at -1 and never counts as
     * agreement.
     */
    public void handleAsync(int theRPC)
            throws PIRpcCmdMgrException, PIRpcServerException {

        RpcTrace.trace(TRACE_MASKT, 0,
                "RpcCecMgr.handleAsync: " + mCecMTMS + "handling async " +
                "on RPC" + theRPC);

        RpcFspMessage aResp1 = null;
        RpcFspMessage aResp0 = null;

        byte aRegVal0 = 0;
        byte aRegVal1 = -1;

        try {

            final int aHevtAddr = 0xa04;  // CPORT HEVT reg addr
            final int aSize =1;

            // The literal bound 2 equals ASYNC_ITER, which the exit test below uses, so the loop
            // makes at most two passes.
            for (int i=0; i < 2; i++) {

                RpcTrace.trace(TRACE_MASKD, 0,
                        "RpcCecMgr.handleAsync: sending a read HEVT command to RPC0");
                aResp0 = mCmdHelper.readRpcRegister((byte) 0, 
                        (short) aHevtAddr, (short) aSize);

                if (aResp0 == null) {

                    RpcTrace.trace(TRACE_MASKD, 0,
                            "RpcCecMgr.handleAsync: No HEVT Returned");
                    return;
                }

                // Index 8 is the first byte after the RPC header, the single register byte
                // requested with aSize 1.
                aRegVal0 = aResp0.payload[RPC_HEADER_SIZE];

                RpcTrace.trace(TRACE_MASKD, 0,
                        "RpcCecMgr.handleAsync: received response to "
                        + "read HEVT " + aResp0);

                RpcTrace.trace(TRACE_MASKD, 0,
                        "RpcCecMgr.handleAsync: sending a read HEVT command to RPC1");
                aResp1 = mCmdHelper.readRpcRegister((byte) 1, 
                        (short) aHevtAddr, (short) aSize);
                
                // Reset on each pass so that a failed RPC1 read on the second pass does not reuse
                // the value read on the first pass.
                aRegVal1 = -1;

                if (aResp1 == null || aResp1.status != 0) {

                    RpcTrace.trace(TRACE_MASKD, 0,
                            "RpcCecMgr.handleAsync: No HEVT Returned");

                } else {

                    aRegVal1 = aResp1.payload[RPC_HEADER_SIZE];

                    RpcTrace.trace(TRACE_MASKD, 0,
                            "RpcCecMgr.handleAsync: received response "
                            + "to read HEVT " + aResp1);
                }

                // Pass the event on once both RPCs agree, or on the last attempt
                if ((aResp1 != null && aRegVal0 == aRegVal1) || 
                        i+1 == ASYNC_ITER) {

                    // Example: pass 0 reads 5 from RPC0 and 3 from RPC1, so the bytes differ and
                    // 0+1 is not 2, and the thread sleeps; on pass 1, 1+1 equals 2, so both bytes
                    // go to the rack manager whether or not they match.
                    RpcTrace.trace(TRACE_MASKD, 0,
                            "RpcCecMgr.handleAsync: Passing responseByte0: "
                            + aRegVal0 + " and responseByte1: " 
                            + aRegVal1 + " to RackMgr");

                    // Requires setRackMgr to have been called first; mRackMgr is otherwise null.
                    // The rack manager is notified once; the loop ends after it.
                    mRackMgr.handleAsync(theRPC, aRegVal0, aRegVal1);
                    break;
                }

                // Reached only after the first pass fails to agree, because the second pass always
                // breaks out of the loop before this line.
                sleep(ASYNC_TIMEOUT);
                
            } 

        } catch (PIRpcCmdMgrException e) {
            // The trace is printed here and the exception is rethrown, so the caller still
            // receives it.
            e.printStackTrace();
            throw e;
        } catch (PIRpcServerException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public byte[] getVPort() {

        return mVPort;
    }

    public String getCecName() {

        return mCecMTMS;
    }

    public RpcCmdHelper getCmdHelper() {

        return mCmdHelper;
    }

    public RpcCmdMgr getCmdMgr() {

        return mCmdMgr;
    }

    public long getRackID() {

        RpcTrace.trace(TRACE_MASKT, 0,
                "RpcCecMgr.getRackID: Entering, mRackID: " + mRackID);

        if (mRackID == -1) {
            // Cached after the first call. If the API itself returns -1, the value still reads as
            // unfetched and the API is asked again on the next call.
            mRackID = mApi.getRackID(mCecMTMS, (byte) 0, 0x0);
        }

        RpcTrace.trace(TRACE_MASKT, 0,
                "RpcCecMgr.getRackID: Exiting, mRackID: " + mRackID);

        return mRackID;
    }

    public RpcCecMgr getPartnerRpc() {

        return mPartner;
    }

    public RpcStatus getRpcStatus() {

        return mStatus;
    }

    public void setRackMgr(RpcRackMgr theRackMgr) {

        mRackMgr = theRackMgr;
    }

    public void setRackInfo(int theCecNum, String theSfsMTMS) {

        RpcTrace.trace(TRACE_MASKD, 1,
                "RpcCecMgr.setRackInfo: Entering");
        // Stored locally even when no rack manager is set; the values are forwarded only if
        // setRackMgr has already run.
        mSfsMTMS = theSfsMTMS;
        mCecNum = theCecNum;

        if (mRackMgr != null) {

            RpcTrace.trace(TRACE_MASKD, 1,
                    "RpcCecMgr.setRackInfo: Setting info in rackMgr");
            mRackMgr.setRackInfo(mCecNum, theSfsMTMS, mCecMTMS);
        }
    }

    public boolean fspDown() {

        return mFspDown;
    }

    public boolean getOper() {

        return mOper;
    }

    public void setOper(boolean theOper) {

        mOper = theOper;
    }

    private void sleep(int msec) {

        try {

            RpcTrace.trace(TRACE_MASKD, 0,
                    "RpcCecMgr.sleep: sleeping for " + (msec/1000) + "seconds");

            // Thread.sleep is static and pauses the calling thread. Because the catch block is
            // empty, an interrupt cuts the wait short and the caller simply continues with its
            // next pass.
            Thread.currentThread().sleep(msec);

        } catch (InterruptedException e) {

        }
    }
  
}

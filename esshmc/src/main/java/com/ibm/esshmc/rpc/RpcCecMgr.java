package com.ibm.esshmc.rpc;

import com.ibm.hsc.common.util.HexDump;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * This class is reponsible for managing all Rpc commands and async events for an CEC drawer
 */
public class RpcCecMgr
{
    /*
     * a static hashtable of RpcCecMgrs for a particaular rscname
     * key: CEC name, val: RpcCecMgr.
     * proc: When need to start a new RpcCecMgr, create a new
     * instance of the RpcCecMgr and save it to this hashtabl */
    private static Hashtable sCecMgrHash = new Hashtable();
    private RpcApi mApi = null;
    private RpcRackMgr mRackMgr = null;
    private RpcCecMgr mPartner = null;
    private RpcCmdHelper mCmdHelper = null;
    private RpcCmdMgr mCmdMgr = null;
    private String mCmdMgrName;
    private RpcAsyncEventHandler mAsyncEvtHandler = null;
    private byte[] mVPort;
    private String mCecMTMS;
    private RpcStatus mStatus;
    private boolean mFspDown = false;
    private long mRackID;
    private boolean mOper = true;
    private String mSfsMTMS = null;
    private int mCecNum;
    private RpcApiHelper mHelper;
    
    // trace masks
    private static final String TRACE_MASKL = "erpccecL";
    private static final String TRACE_MASKD = "erpccecD";
    private static final String TRACE_MASKF = "erpccecF";
    private static final String TRACE_MASKT = "erpccecT";
    
    private static int _cecState = 0;
    private static int _passwdToUpdate = 0;
    
    private static final int RPC_HEADER_SIZE    = 8;
    private static final int ASYNC_ITER         = 2;
    private static final int ASYNC_TIMEOUT      = 2000;
    
    private static final int AUTH_STATE_DISSCONNECTED        = 0; //CEC disconnected
    private static final int AUTH_STATE_AUTH_FAILED          = 1; //CEC connect but password failed
    private static final int AUTH_ATATE_PW_UPDATES_REQUIRED  = 2; //CEC connect but passwords updates required
    private static final int AUTH_STATE_CONNECTED            = 3; //CEC connected
        
    private static final int RPC_PASSED_STATUS = 0;
    
    
    /** public method for getting the RpcCecMgr object out
     * of the hashtable
     * @param cecName = name of the CEC to get mgr for
     * @return RpcCecMgr
     */
    public static RpcCecMgr getCecMgr(String cecName) {
        //get the CecMgr out of the hashtable based on the name
        RpcCecMgr cecMgr = (RpcCecMgr)sCecMgrHash.get(cecName);
        // Returns null when no manager was created for this name. createRpcCecMgr is the only
        // method that adds managers.
        return cecMgr;
    }
    
    
    /**
     * static utility method for creating the RpcCecMgr object.
     * This should be the only way to create this object.
     * Any subsequent requests for the same object should
     * return the object.
     * @param cecName = name of the CEC to create the mgr for
     * @param vPort = VPort for CEC
     * @param theCmdMgrName = name passed to the command manager and async handler
     * @param api = RpcApi used by this CEC
     * @return RpcCecMgr
     */
    public static RpcCecMgr createRpcCecMgr(String cecName, byte[] vPort,
                                            String theCmdMgrName, RpcApi api) {
        
        RpcTrace.trace(TRACE_MASKT,1, "RpcCecMgr.createRpcCecMgr: Entering createRpcCecMgr.");
        RpcCecMgr cec = null;
        
        //first check if this CEC was already created
        RpcCecMgr cecMgr = (RpcCecMgr)sCecMgrHash.get(cecName);
        if(cecMgr==null) { //not in the Hashtable, so create a new one
            RpcTrace.trace(TRACE_MASKD, 1,
                               "RpcCecMgr.createRpcCecMgr: Creating new RpcCecMgr.");
            RpcTrace.trace(TRACE_MASKD, 1,
                               "RpcCecMgr.createRpcCecMgr: theCecName = " +
                            cecName);
            RpcTrace.trace(TRACE_MASKD, 1,
                               "RpcCecMgr.createRpcCecMgr: theVPort = " +
                               new HexDump(vPort));
            // The constructor runs only once per name. A later call with the same cecName returns
            // the stored manager, and its vPort, theCmdMgrName and api arguments are ignored.
            cecMgr = new RpcCecMgr(cecName, vPort, theCmdMgrName, api);
            sCecMgrHash.put(cecName, cecMgr);
        } else {
            RpcTrace.trace(TRACE_MASKD, 1,
            "RpcCecMgr.createRpcCecMgr: CEC allready created, returning that CEC");
        }
        RpcTrace.trace(TRACE_MASKT,1, "RpcCecMgr.createRpcCecMgr: Exiting createRpcCecMgr.");
        return cecMgr;
    }
    
    /**
     * The order matters here. The command manager is created first because the RpcCmdHelper wraps
     * mCmdMgr, and the async handler receives this object.
     */
    private RpcCecMgr(String theCecName, byte[] theVPort, String theCmdMgrName, 
                                         RpcApi api) {
        //private, use utility method to instantiate
        RpcTrace.trace(TRACE_MASKT,1, "RpcCecMgr.RpcCecMgr: Entering constructor.");
        mCecMTMS = theCecName;
        mVPort = theVPort;
        mApi = api;
        mCmdMgrName = theCmdMgrName;
        
        RpcTrace.trace(TRACE_MASKD, 1,
                      "RpcCecMgr.RpcCecMgr: Creating RpcCmdMgr.");
        RpcTrace.trace(TRACE_MASKD, 1,
                       "RpcCecMgr.RpcCecMgr: in RpcCecMgr and mCecName = " +
                       mCecMTMS);
        
        RpcTrace.trace(TRACE_MASKD, 1,
                               "RpcCecMgr.RpcCecMgr: mVPort = " +
                               new HexDump(mVPort));
        try {
            RpcTrace.trace(TRACE_MASKD, 1,
                           "RpcCecMgr.RpcCecMgr: Creating command manager.");
            //create an RpcCmdMgr for this CEC
            mCmdMgr = RpcCmdMgr.createInstance(getCecName(),
                                               mVPort, theCmdMgrName);
         }catch(PIRpcCmdMgrException e) {
             // mCmdMgr stays null until reinitialize creates it again
             RpcTrace.trace(TRACE_MASKD, 1, "RpcCecMgr.RpcCecMgr: command manager creation failed: " + e);
        }
        
        RpcTrace.trace(TRACE_MASKD, 1,
                       "RpcCecMgr.RpcCecMgr: Creating RpcCmdHelper.");
        //create a cmdHelper for this CEC
        mCmdHelper = new RpcCmdHelper(mCmdMgr);
        
        RpcTrace.trace(TRACE_MASKD, 1,
                       "RpcCecMgr.RpcCecMgr: Creating Async Handler.");
        //the async handler for this CEC
        mAsyncEvtHandler = new RpcAsyncEventHandler(this, theCmdMgrName);
        
        //Initialize these field that get set later
        mRackID = -1;
        mSfsMTMS = null;
        // -1 means no CEC number is set yet. setRackInfo replaces it.
        mCecNum = -1;
        mFspDown = false;
        
        // get the RackMgr object for this CEC
        mRackMgr = RpcRackMgr.getRackMgr(mCecMTMS);
        RpcTrace.trace(TRACE_MASKT, 1,
                       "RpcCecMgr.RpcCecMgr: Set up mRackMgr with current RackMgr " + mRackMgr);
        
        RpcTrace.trace(TRACE_MASKT,1, "RpcCecMgr.RpcCecMgr: Exiting constructor.");
    }
    
    public void reinitialize(byte[] theVPort) {
        RpcTrace.trace(TRACE_MASKT, 1,"RpcCecMgr.reinitialize: Entering reinitialize.");
        mVPort = theVPort;
        mFspDown = false;
        if (mCmdMgr == null) {
            try {
                mCmdMgr = RpcCmdMgr.createInstance(getCecName(), mVPort, mCmdMgrName);
            } catch(PIRpcCmdMgrException e) {
                RpcTrace.trace(TRACE_MASKD, 1, "RpcCecMgr.reinitialize: command manager creation failed: " + e);
                return;
            }
            mCmdHelper = new RpcCmdHelper(mCmdMgr);
        } else {
            mCmdMgr.reinitialize(theVPort);
        }
        mAsyncEvtHandler.reinitialize();
        RpcTrace.trace(TRACE_MASKT, 1,"RpcCecMgr.reinitialize: Exiting reinitialize.");
        
    }
    
    /**
     * Unlike reinitialize, this leaves the stored mVPort unchanged; only the command manager gets
     * theVPort.
     */
    public void reregister(byte[] theVPort) {
        RpcTrace.trace(TRACE_MASKT,1, "RpcCecMgr.reregister: Entering reregister.");
        mFspDown = false;
        mCmdMgr.reinitialize(theVPort);
        mAsyncEvtHandler.reregister();
        RpcTrace.trace(TRACE_MASKT,1, "RpcCecMgr.reregister: Exiting reregister.");
        
    }
   
    public void handleSocketError(Throwable t) {
        RpcTrace.trace(TRACE_MASKT,0, "RpcCecMgr.handleSocketError: Entering handleSocketError.");
        
        // After this method, the command helper, the command manager and the async handler are all
        // null. reinitialize, reregister and handleAsync dereference them, so they must not run on
        // this object until those are set again.
        mCmdHelper = null;
        
        // clear the cmd mgr
        mCmdMgr.close();
        mCmdMgr = null;
        
        // kill the async handler
        mAsyncEvtHandler.stopListener();
        mAsyncEvtHandler =  null;
        
        RpcTrace.trace(TRACE_MASKT,0, "RpcCecMgr.handleSocketError: Exiting handleSocketError.");
 
    }
    
    /**
     * Handles RPC register (MSTM & HEVT) changes. 
     * a hevt was received ...read the HEVT register and see what happened
     * As part of processing this, we read out both MSTM regs
     * @param rpcNum = integer: 0=hmc0, 1=hmc1
     */
    public void handleAsync(int rpcNum) throws PIRpcCmdMgrException, PIRpcServerException {
        
        RpcTrace.trace(TRACE_MASKT, 0,
                      "RpcCecMgr.handleAsync: " + mCecMTMS  
                       + "handling"  + " async on RPC" + rpcNum); 
        
        RpcFspMessage response = null;
        
        try{

            if (mFspDown) {
                RpcTrace.trace(TRACE_MASKD, 0,
                        "RpcCecMgr.handleAsync: Not reading HEVT, FSP down");
                return;
            }
            
             
            // One read at this address returns two consecutive register bytes: MSTM first, then
            // HEVT. This is why regLength is 2.
            int addr = 0x0A03; // MSTM and HEVT regs
            int regLength = ASYNC_ITER;  // two bytes: MSTM and HEVT
            byte[] responseBytes0;
                
            // the partner RPC
            int readRpc = 0;
            
            // The partner is the other of the two RPCs. rpcNum 0 gives partner 1, and any other
            // rpcNum gives partner 0.
            if (rpcNum == 0) readRpc = 1;
                
            // The loop runs at most ASYNC_ITER (2) times. Each pass either hands the register
            // state to the rack manager and returns, or sleeps ASYNC_TIMEOUT (2000 ms) and tries
            // again. In the worst case that is about 4 s of sleeping, and the method returns
            // without passing anything on.
            for (int i = 0; i < ASYNC_ITER; i++) {
                /* Iterate 2 times, at around 2 second intervals */
                RpcTrace.trace(TRACE_MASKD, 0,
                              "RpcCecMgr.handleAsync: sending a read MSTM & HEVT command to RPC" + rpcNum);
                /* readRpcRegister returns null if there was no response */  
                response = mCmdHelper.readRpcRegister((byte)rpcNum,
                                                      (short)addr,
                                                      (short)regLength);
                
                if(response == null) { // no response from the RPC
                    RpcTrace.trace(TRACE_MASKD,0,
                                   "RpcCecMgr.handleAsync: Null response from RPC - No MSMT & HEVT Returned");
                    this.sleep(ASYNC_TIMEOUT);
                } else { // got a response
                    
                    if(response.status ==  RPC_PASSED_STATUS) {
                        //the register was read, get the MSTM and HEVT value
                        /*
                         * Note -- the payload starts with a header of
                         * RPC_HEADER_SIZE bytes that is skipped.
                         */
                        responseBytes0 =  new byte[2];
                    
                        // This skips the RPC_HEADER_SIZE (8) header bytes and copies payload bytes
                        // 8 and 9 into [MSTM, HEVT]. The payload must hold at least 10 bytes, or
                        // arraycopy throws IndexOutOfBoundsException.
                        System.arraycopy(response.payload, RPC_HEADER_SIZE, responseBytes0,0,ASYNC_ITER );
                        
                        // Bit 0x40 of MSTM means shutdown. The three checks run in this order:
                        // shutdown, then force power off, then fenced partner. Each one returns
                        // before the partner RPC is read, so the same array is passed as both
                        // arguments.
                        if ((responseBytes0[0] & 0x40) == 0x40) { // shutdown requested
                             RpcTrace.trace(TRACE_MASKD,0,
                                "RpcCecMgr.handleAsync: Shutdown so passing responseBytes0 to RackMgr");
                            mRackMgr.handleAsync(rpcNum, responseBytes0, responseBytes0);
                            return;
                        }
                        
                        // Bit 0x40 of the HEVT byte means force power off. It is tested only when
                        // the MSTM shutdown bit is clear.
                        if ((responseBytes0[1] & 0x40) == 0x40) { //force power off requested
                            RpcTrace.trace(TRACE_MASKD,0,
                                "RpcCecMgr.handleAsync: Force power off request; Call RackMgr now!");
                            mRackMgr.handleAsync(rpcNum, responseBytes0, responseBytes0);
                            return;
                        }
                        
                        // Bit 0x20 of MSTM means the partner RPC is fenced. The rack manager's
                        // fenced flag is set before handleAsync is called, so that call already
                        // sees the partner as fenced.
                        if ((responseBytes0[0] & 0x20) == 0x20) { 
                            //partner rpc is fenced, and needs to be shut down
                            RpcTrace.trace(TRACE_MASKD,0,
                                    "RpcCecMgr.handleAsync: Partner RPC = " + readRpc + " is fenced; Call RackMgr now!");
                            
                            //let the rackMgr know the rpc is fenced
                            mRackMgr.setRpcFenced(readRpc);
                            mRackMgr.handleAsync(rpcNum, responseBytes0, responseBytes0);
                            return;
                            
                        }
                        
                        /* 
                         * if we get here we can take the rpc out of the fenced state
                         */
                        RpcTrace.trace(TRACE_MASKD,0,
                                "RpcCecMgr.handleAsync: Reset Partner RPC = " + readRpc
                                + " fenced flag");
                        // Reaching this point means none of the three bits was set, so the
                        // partner's fenced flag is cleared on every successful read like this one.
                        mRackMgr.resetRpcFenced(readRpc);
                    
                    
                        RpcTrace.trace(TRACE_MASKD,0,
                                    "RpcCecMgr.handleAsync: received response to read MSTM & HEVT "
                                    + response);
                    
                        
                        // read the same registers from the partner rpc
                        RpcTrace.trace(TRACE_MASKD, 0,
                                    "RpcCecMgr.handleAsync: sending a read MSTM & HEVT command to RPC" + readRpc);
                        int addr1 = 0x0A03; // MSTM and HEVT regs
                        int regLength1 = 2; // one byte for MSTM, one byte for HEVT
                        byte[] responseBytes1n = null;
                        
                        // This read goes to the partner RPC, not rpcNum. Payload bytes 8 and 9 are
                        // copied only when the response is non-null and its status passed.
                        response = mCmdHelper.readRpcRegister((byte)readRpc,
                                                          (short)addr1,
                                                          (short)regLength1);
                
                        if(response == null || response.status != RPC_PASSED_STATUS) {
                            RpcTrace.trace(TRACE_MASKD, 0,
                                           "RpcCecMgr.handleAsync: Null response from RPC - No MSTM & HEVT Returned");
                        } else {
                         
                            responseBytes1n = new byte[2];
                            System.arraycopy(response.payload, RPC_HEADER_SIZE, responseBytes1n,0,2); 
                            
                            RpcTrace.trace(TRACE_MASKD,0,
                                       "RpcCecMgr.handleAsync: received response to read MSTM & HEVT "
                                       + response);
                            
                            if  ((responseBytes1n[0] & 0x40) == 0x40) { // shutdown requested
                                RpcTrace.trace(TRACE_MASKD,0,
                                               "RpcCecMgr.handleAsync: Shutdown so passing responseBytes1: to RackMgr");
                            }
                                
                               
                        }
                        
                        // the states differ, so wait and read again
                        if(responseBytes1n == null ||(!Arrays.equals(responseBytes0, responseBytes1n)))
                        {
                            // On the last pass the two states are passed even though they differ,
                            // and responseBytes1n may be null here.
                            if ((i+1) == ASYNC_ITER) {//it's the last iteration, just send the data
                                RpcTrace.trace(TRACE_MASKD,0,
                                    "RpcCecMgr.handleAsync: Passing RPC = " + rpcNum + " responseBytes0: "
                                    + new HexDump(responseBytes0)  + " and responseBytes1: " +
                                    new HexDump(responseBytes1n)+ " to RackMgr");
                                mRackMgr.handleAsync(rpcNum, responseBytes0, responseBytes1n);
                                return;
                            }
                            this.sleep(ASYNC_TIMEOUT);
                        } else { //both HEVT bytes are the same, stable state, pass the state to RackMgr
                            RpcTrace.trace(TRACE_MASKD,0,
                                "RpcCecMgr.handleAsync: Passing RPC = " + rpcNum + " responseBytes0: "
                                + new HexDump(responseBytes0)  + " and responseBytes1: " +
                                new HexDump(responseBytes1n)+ " to RackMgr");
                            mRackMgr.handleAsync(rpcNum, responseBytes0, responseBytes1n);
                            return;
                        }
                    } else { //the response failed for some reason
                        this.sleep(ASYNC_TIMEOUT);
                    } 
                }
            }
        
        }catch(PIRpcCmdMgrException e) {
            e.printStackTrace();
            throw e;
        }catch(PIRpcServerException e) {
            e.printStackTrace();
            throw e;
        }        
    }
    
    
    /** public method to get the VPort of this CEC
     * @return byte[] byte array of the VPort for this CEC
     */
    public byte[] getVPort() {
        return mVPort;
    }
    
    /**
     * Utility method to get the machine type model and serial of this CEC
     * @return String mtms
     */
    public String getCecName() {
        return mCecMTMS;
    }
    
    /**
     * Utility method to get the command helper object for this CEC
     * @return RpcCmdHelper desc
     */
    public RpcCmdHelper getCmdHelper() {
        return mCmdHelper;
    }
    
    public RpcCmdMgr getCmdMgr() {
           return mCmdMgr;    
    }
    
    /**
     * returns the RackID of the rack that this CEC is in 
     * Get the RackID of this CEC from an RPC that is not fenced
     * 
     */
    public long getRackID() {
        
        RpcTrace.trace(TRACE_MASKT, 0,
                "RpcCecMgr.getRackID: Entering, mRackID: " + mRackID);
        
        
        RpcTrace.trace(TRACE_MASKT, 0,
                "RpcCecMgr.getRackID: Entering, mRackID: " + mRackID);
        // A new helper is built on every call.
        mHelper = new RpcApiHelper(null);
        
        int rpcToQuery = 0;
        int isRpc0Fenced = 0;
        int isRpc1Fenced = 0;
       
        isRpc0Fenced = mHelper.isRpcFenced(mCecMTMS, mCecMTMS, (byte)0 );
        
        // RPC 1 is queried for its fenced state only when RPC 0 is not fenced. The choice of RPC
        // depends only on RPC 0: the value 1 selects RPC 1, and anything else selects RPC 0.
        if(isRpc0Fenced == 0) {
            isRpc1Fenced = mHelper.isRpcFenced(mCecMTMS, mCecMTMS, (byte)1 );
        }
        
        if(isRpc0Fenced == 1) {
            rpcToQuery = 1;
        } 
        
        // ask the selected RPC for the rack id
        if(mRackID == -1) {
            RpcTrace.trace(TRACE_MASKT, 0,
                           "Calling mApi.getRackID rpc: " +  rpcToQuery);
            // The value is cached. The API is called only while mRackID is -1, and after that the
            // stored value is returned.
            mRackID = mApi.getRackID(mCecMTMS, (byte)rpcToQuery, 0);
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
    
    /**
     * theRac is stored as the CEC number. It is forwarded to the rack manager only when one is
     * set; otherwise it is just kept locally.
     */
    public void setRackInfo(int theRac, String theSfs) {
        RpcTrace.trace(TRACE_MASKD, 1,
                "RpcCecMgr.setRackInfo: Entering");
        mSfsMTMS = theSfs;
        mCecNum = theRac;
        if(mRackMgr != null) {
            RpcTrace.trace(TRACE_MASKD, 1,
                    "RpcCecMgr.setRackInfo: Setting info in rackMgr");
            mRackMgr.setRackInfo(mCecNum, mSfsMTMS, mCecMTMS);          
        }
        
    }
    
    public boolean fspDown() {
        return mFspDown;
    }
    
    public void setFspDown() {
        mFspDown = true;
    }
    
    public boolean getOper() {
        return mOper;
    }
    
    public void setOper(boolean theState) {
        mOper = theState;
    }
    
    /**
     * Interruption is ignored, so the sleep may end early and the caller simply continues.
     * Thread.sleep is static and always pauses the calling thread.
     */
    private void sleep(int milliSecs) {
        try {
            RpcTrace.trace(TRACE_MASKD,0, "RpcCecMgr.sleep: sleeping for "
                + (milliSecs / 1000) + "seconds"); 
            Thread.currentThread().sleep(milliSecs);
        } catch(InterruptedException e) {
            //do nothing
        }      
    }
}

package com.ibm.esshmc.rpc;

import com.ibm.hsc.common.util.HardwareServerMessage;
import com.ibm.hsc.common.util.HexDump;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Keeps at most one manager per CEC name in a static table; each manager owns one socket and runs
 * one command at a time, matching replies through mCurrCmd.
 */
public class RpcCmdMgr {

    private static Hashtable mCmList; // access to CEMs managers

    private Socket mHscSocket; // socket access
    private int mVPort;                  // current vport
    private String mCecName;             // cecName for this instance
    private String mHostName;            // hostname for hardware server
    private RpcCMIdGenerator mIdGen;     // id generator
    private volatile RpcCmdReq mCurrCmd; // currently active command
    private long mMaxCommandSize;
    private int mMaxBroadcastSize;
    private String mSpVersion;

    public final static int FSP_CM_SUCCESS = 0;
    public final static int FSP_CM_NOT_IN_TABLE = 1;

    private final int DEFAULT_TIMEOUT = 40000;
    private static final int RPC_PASSED_STATUS = 0x00;
    private static final String TRACE_MASKL = "erpccmdL";
    private static final String TRACE_MASKD = "erpccmdD";
    private static final String TRACE_MASKF = "erpccmdF";
    private static final String TRACE_MASKT = "erpccmdT";

    // returns the CM registered for this CEC, or null
    public static RpcCmdMgr getInstance(String cec) {
        return((RpcCmdMgr)mCmList.get(cec));
    } 

    // Will return only one CM per CEC
    public static synchronized RpcCmdMgr createInstance(String cec, byte[] servportBytes, String hostName) throws PIRpcCmdMgrException {
        RpcTrace.trace(TRACE_MASKT, RpcTrace.INIT, "RpcCmdMgr.createInstance: Entering createInstance.");

        RpcCmdMgr mgr = null;
        if ((cec == null) || (cec.length() == 0)) {
            throw new PIRpcCmdMgrException("2737");
        }
        // The method is synchronized, so check and insert happen as a pair.
        if ((mgr = (RpcCmdMgr)mCmList.get(cec)) == null) {
            RpcTrace.trace(TRACE_MASKD, RpcTrace.INIT, "RpcCmdMgr.createInstance: No CM instance exists...creating one");
            mgr = new RpcCmdMgr(cec, servportBytes, hostName);
            mCmList.put(cec, mgr);
        }

        RpcTrace.trace(TRACE_MASKT, RpcTrace.INIT, "RpcCmdMgr.createInstance: Exiting createInstance");
        return(mgr);
    } 

    static {
        mCmList = new Hashtable();
    }

    // constructor private, no default
    private RpcCmdMgr(String cec, byte[] servportBytes, String hostName) throws PIRpcCmdMgrException {
        RpcTrace.trace(TRACE_MASKT, RpcTrace.INIT, "RpcCmdMgr.RpcCmdMgr: Entering constructor.");

        mCecName = cec;
        // The vport is read as an unsigned value from offset 0 of servportBytes; it travels inside
        // each passthrough message, while the socket itself always connects to the same fixed
        // port.
        mVPort = HardwareServerMessage.bytesToUInt(servportBytes, 0);

        RpcTrace.trace(TRACE_MASKD, RpcTrace.INIT, "RpcCmdMgr.RpcCmdMgr: Setting up socket");
        if (hostName == null) {
            mHostName = "localhost";
        } else {
            mHostName = hostName;
        }
        // A failed connect propagates out of the constructor, so createInstance never registers a
        // manager that has no socket.
        mHscSocket = setupSocket(mVPort);

        // SequenceId generator
        RpcTrace.trace(TRACE_MASKD, RpcTrace.INIT, "RpcCmdMgr.RpcCmdMgr: Building the id Generator.");
        mIdGen = new RpcCMIdGenerator();

        RpcTrace.trace(TRACE_MASKT, RpcTrace.INIT, "RpcCmdMgr.RpcCmdMgr: Exiting constructor.");
    } 


    public void close() {
        RpcTrace.trace(TRACE_MASKT, RpcTrace.INIT, "RpcCmdMgr.close: Entering close");

        // shutdown socket
        try { mHscSocket.close(); } catch(IOException e) { }

        // remove from list
        mCmList.remove(mCecName);

        RpcTrace.trace(TRACE_MASKT, RpcTrace.INIT, "RpcCmdMgr.close: Exiting close.");
    } 

    public void reinitialize(byte[] servportBytes) {
        RpcTrace.trace(TRACE_MASKT, RpcTrace.INIT, "RpcCmdMgr.reinitialize: Entering reinitialize");

        // Get new vport
        mVPort = HardwareServerMessage.bytesToUInt(servportBytes, 0);

        // Close existing cmd socket
        RpcTrace.trace(TRACE_MASKT, RpcTrace.INIT, "RpcCmdMgr.reinitialize: Close existing CMD Socket.");
        try { mHscSocket.close(); } catch(IOException e) { }

        // Open new socket
        RpcTrace.trace(TRACE_MASKT, RpcTrace.INIT, "RpcCmdMgr.reinitialize: Open New CMD Socket.");
        // A failed reconnect is swallowed, leaving mHscSocket pointing at the closed socket, so
        // the next submit fails with exception 0202 or 0204.
        try { mHscSocket = setupSocket(mVPort); } catch(PIRpcCmdMgrException e) { }

        RpcTrace.trace(TRACE_MASKT, RpcTrace.INIT, "RpcCmdMgr.reinitialize: Exiting reinitialize");
    } 

    public RpcFspMessage doRpcCommand(String text) throws PIRpcCmdMgrException {
        return(doRpcCommand(text, null, DEFAULT_TIMEOUT));
    } 

    public RpcFspMessage doRpcCommand(String text, int timeout) throws PIRpcCmdMgrException {
        return(doRpcCommand(text, null, timeout));
    } 

    // sends the command and blocks until the response arrives or the timeout expires
    public RpcFspMessage doRpcCommand(String text, byte[] message) throws PIRpcCmdMgrException {
        return(doRpcCommand(text, message, DEFAULT_TIMEOUT));
    } 

    public RpcFspMessage doRpcCommand(String text, byte[] message, int timeout) throws PIRpcCmdMgrException {
        RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.doRpcCommand: calling doRpcCommand: " + text);
        return internalRunCmd(text, message, timeout);
    } 

    public RpcFspMessage customRpcCommand(String text, byte[] rcpMessageBytes, int timeout) throws PIRpcCmdMgrException {
        RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.customRpcCommand: calling customRpcCommand: " + text);
        HexDump hex = new HexDump(rcpMessageBytes);
        RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.customRpcCommand: RpcCommand message: " + hex);
        return internalRunCmd(text, rcpMessageBytes, timeout);
    } 

    // submits the command, then sleeps until processResponse interrupts the thread or the timeout expires
    synchronized private RpcFspMessage internalRunCmd(String text, byte[] message, int timeout) throws PIRpcCmdMgrException {
        PIRpcCmdMgrException myException = null;
        RpcTrace.trace(TRACE_MASKT, RpcTrace.ALL, "RpcCmdMgr.internalRunCmd: Entering internalRunCmd");
        RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.internalRunCmd: RPC message: " + text);

        // Make sure timeout is valid
        if (timeout < 0) {
            timeout = DEFAULT_TIMEOUT;
        } 

        // generate a request id
        int reqId = mIdGen.genReqId();
        RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.internalRunCmd:  Generated reqId = " + reqId);
        RpcFspMessage response = null;

        Thread thread = Thread.currentThread();
        RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.internalRunCmd: internalRunCmd current thread: " + thread);
        // mCurrCmd must be set before submitCmd, or a fast reply would reach processResponse while
        // no command is current and be dropped.
        mCurrCmd = new RpcCmdReq(reqId, text, thread);
        RpcCmdReq myCmd = mCurrCmd;
        RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.internalRunCmd: mCurrCmd: " + mCurrCmd);

        try {
            RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.internalRunCmd:  Building cmd packet...");
            if (message != null) {
                RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.internalRunCmd: message.length = " + message.length);
            }  
            RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.internalRunCmd:  submitting message to hdwsvr ");
            submitCmd(message, reqId, timeout);

            // going to sleep
            RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.internalRunCmd: mCurrCmd: " + mCurrCmd + " myCecName " + mCecName);

            RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.internalRunCmd:  Sleeping the request thread for " + (timeout / 1000) + " secs");
            // A full sleep with no interrupt means a timeout; control then falls through and
            // returns whatever response is present, null if none arrived, without throwing.
            Thread.sleep(timeout == 0 ? Long.MAX_VALUE : timeout);
        } catch (InterruptedException ie) {           // normal wakeup, got a response
            RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.internalRunCmd:  EXPLICITLY woken up the request thread");
        } catch (Throwable t) {
            RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.internalRunCmd:  imPLICITLY woken up the request thread");
            t.printStackTrace();
            myException = (t instanceof PIRpcCmdMgrException) ? (PIRpcCmdMgrException)t : new PIRpcCmdMgrException("message", t);  // send an exception in case we cant finish normally
        } 

        // An exception carried by the command takes priority over one raised locally. mCurrCmd is
        // cleared first, so a late processResponse finds no command and leaves no interrupt set.
        synchronized (myCmd) {
            mCurrCmd = null;
            Thread.interrupted();
        }
        if (myCmd != null) {
            response = myCmd.getResp();
            PIRpcCmdMgrException exception = myCmd.getException();
            if (exception != null) {
                // we got an exception back in the mCurrCmd
                throw exception;
            }
            if (myException != null) {
                // we got an exception while submitting or waiting
                throw myException;
            }
        }
        mCurrCmd = null;
        RpcTrace.trace(TRACE_MASKT, RpcTrace.ALL, "RpcCmdMgr.internalRunCmd: Exiting, returning response");
        return(response);
    } 

    public int genCmdId() {
        return(mIdGen.genCmdId());
    } 

    // ----------------------------------------------------------------------------------------------------
    // Private Utility Functions
    // ----------------------------------------------------------------------------------------------------
    private Socket setupSocket(int vport) throws PIRpcCmdMgrException {
        RpcTrace.trace(TRACE_MASKT, RpcTrace.ALL, "RpcCmdMgr.setupSocket: Entering setupSocket");
        RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.setupSocket: setupSocket vport: " + vport);

        Socket hscSocket = null;
        try {
            // Connect to Hardware Server Via Socket Connections
            hscSocket = new Socket(mHostName, 8877);
            hscSocket.setSoTimeout(0);    // No time out
            RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.setupSocket: setupSocket socket: " + hscSocket);
        } catch(Exception e) {
            e.printStackTrace();
            RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.setupSocket: Failed instantiating socket in setupSocket");
            try {
                if (hscSocket != null) {
                    hscSocket.close();
                }
            } catch (Exception ignore) {
            }
            throw new PIRpcCmdMgrException("1391", e);
        }
        RpcTrace.trace(TRACE_MASKT, RpcTrace.ALL, "RpcCmdMgr.setupSocket: Exiting setupSocket");
        return(hscSocket);
    } 

    private void submitCmd(byte[] message, int reqId, int timeout) throws PIRpcCmdMgrException {
        RpcTrace.trace(TRACE_MASKT, RpcTrace.ALL, "RpcCmdMgr.submitCmd: entering submitCmd and timeout value: " + (timeout / 1000) + " secs");
        DataOutputStream out = null;
        byte[] hwsMessageBytes = null;
        try {
            // message to server
            out = new DataOutputStream(mHscSocket.getOutputStream());
            // set timeout for anything read from socket
            mHscSocket.setSoTimeout(timeout);
        } catch(IOException e) {
            RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.submitCmd: Socket broken");
            throw new PIRpcCmdMgrException("0202", e);
        }

        RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "*******************************RPC OUT*******************************");
        try {
            byte[] realMessage = (message == null)?new byte[0]:message;  // empty message needs at least padding requirements
            // Payloads shorter than 16 bytes are zero-padded up to 16; e.g. a 5-byte payload gets
            // sp = 11 and length = 24 + 5 + 11 = 40.
            int sp = (realMessage.length < 16)?(16 - realMessage.length):0;  // pad the payload to at least 16 bytes
            // 24 is the size of the header written below: 4+4+4+2+1+1+4+2+2 bytes.
            int length = 24 + realMessage.length + sp;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt(0xDECAFF00);               // fixed
            dos.writeInt(length);                   // header + total RPC bytes
            dos.writeInt(reqId);                    // requestId/cmd sequence fed into the message
            dos.writeShort(18);                     // opType or transport type
            dos.writeByte(0);                       // type
            // The pad count fits in one byte because sp is at most 16.
            dos.writeByte(sp);                      // pad count
            dos.writeInt(0);
            dos.writeShort(19789);
            dos.writeShort(0);
            dos.write(realMessage);
            for(int i = 0; i < sp; i++) {
                dos.writeByte(0);
            }
            byte[] fullMessage = bos.toByteArray();

            // create the message
            RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.submitCmd: submitCmd and calling HardwareServerMessage buildFspPassthrough: ");
            HardwareServerMessage hd = HardwareServerMessage.buildFspPassthrough(mVPort, reqId, fullMessage);
            hwsMessageBytes = hd.toBytes();
            HexDump hex = new HexDump(hwsMessageBytes);
            RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.submitCmd: Cmd built by hardware server: " + hex.toString());
        } catch(Exception e) {
            e.printStackTrace();
            throw new PIRpcCmdMgrException("0204", e);
        }

        try {
             // The RPC frame is wrapped in a passthrough message addressed by mVPort before it is
             // written to the shared socket.
             out.write(hwsMessageBytes, 0, hwsMessageBytes.length);
             out.flush();
             RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.submitCmd: Command sent and will come to response handler");
         }catch (IOException e) {
             throw new PIRpcCmdMgrException("0204", e);
         }          

        RpcTrace.trace(TRACE_MASKT, RpcTrace.ALL, "RpcCmdMgr.submitCmd: Exiting submitCmd");
    } 

    // hands a response to the waiting request thread
    public void processResponse(RpcFspMessage fspRspMsg) {
        RpcTrace.trace(TRACE_MASKT, RpcTrace.ALL, "RpcCmdMgr.processResponse: Entering processResponse");

        // Replies whose payload is empty are dropped before mCurrCmd is checked, so they never
        // wake the waiting thread.
        if (fspRspMsg.payload.length == 0) {
            RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.processResponse: Worthless ack, no rpcPayload.");
            return;
        }
        RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.internalRunCmd: mCurrCmd: " + mCurrCmd + " myCecName " + mCecName);
        // A reply arriving after the request thread has cleared mCurrCmd, or before any command,
        // is discarded, and so is one whose correlation token is not the current command's
        // request id (a late reply to an earlier command).
        RpcCmdReq currCmd = mCurrCmd;
        if (currCmd == null) { 
            RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.processResponse: No current command");
            return;
        }

        synchronized (currCmd) {
        if (mCurrCmd != currCmd || fspRspMsg.correlationtoken != currCmd.getReqId()) {
            RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.processResponse: No current command");
            return;
        }
        // The response must be stored before the interrupt, so the woken thread reads it in its
        // mCurrCmd check.
        currCmd.setResp(fspRspMsg);   // Have RpcFspMessage for this cmd

        // wake up the sleeping request thread and pass the Resp back 
        try {
            RpcTrace.trace(TRACE_MASKD, RpcTrace.ALL, "RpcCmdMgr.processResponse: waking up the request thread");
            currCmd.getReqThread().interrupt();
        } catch(SecurityException e) {
            e.printStackTrace();
        } 
        }
        RpcTrace.trace(TRACE_MASKT, RpcTrace.ALL, "RpcCmdMgr.processResponse: Exiting processResponse");
    } 

    public String getCecName() {
        return(mCecName);
    } 

 }

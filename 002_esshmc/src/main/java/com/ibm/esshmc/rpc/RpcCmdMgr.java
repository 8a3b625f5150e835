package com.ibm.esshmc.rpc;

import com.ibm.hsc.common.util.HardwareServerMessage;
import com.ibm.hsc.common.util.HexDump;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Command manager that sends RPC commands to a CEC through the hardware server
 * and waits for the matching response.
 *
 */
public class RpcCmdMgr 
{

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //                             STATIC DATA                                                   //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * A list of all the command managers. Each command manager is hooked to one central
     * electrical entity and the list is maintained by the name of the central
     * electrical entity.
     * 
     */
    private static Hashtable mCmList = new Hashtable();

    /**
     * A successful completion of a command to the service processor.
     */
    public static final int FSP_CM_SUCCESS = 0;

    /**
     * An attempt to close a connection which does not exist in the command manager table.
     */
    public static final int FSP_CM_NOT_IN_TABLE = 1;

    /**
     * A default amount of time to put the commanding thread to sleep.
     */
    private final int DEFAULT_TIMEOUT = 40*1000; // 40 seconds

    /**
     * Status value written into outgoing RPC packets.
     */
    private static final int RPC_PASSED_STATUS = 0;

    /**
     * Labels for flagging trace blocks in Rpc class.
     * (L)og, (D)ebugging, (F)ailures, (T)race
     */
    private final static String TRACE_MASKL = "erpccmdL";
    private final static String TRACE_MASKD = "erpccmdD";
    private final static String TRACE_MASKF = "erpccmdF";
    private final static String TRACE_MASKT = "erpccmdT";

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //                             INSTANCE DATA                                                 //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * The requester/responder with the CEC.
     */
    private Socket mHscSocket;

    /**
     * The name of the CEC for which this command manager is interfacing with.
     */
    private String mCecName;

    /**
     * The IP address of the host running HMC and the host interfacing to the CEC.
     */
    private String mHostName;

    /**
     * The version of the service processor.
     */
    private String mSpVersion;

    /**
     * For now, we keep track of the current command here, since we only
     * have one request outstanding at a time.
     */
    private volatile RpcCmdReq mCurrCmd;

    /**
     * We need an id generator that will be servicing all cm requests for
     * this particular connection.
     */
    private RpcCMIdGenerator mIdGen;
    
    private int mVPort;
    
    /**
     * The maximum number of bytes to send to the Service Processor
     */
    private long mMaxCommandSize;  

    /**
     * The maximum number of bytes to broadcast xmitted to the Service Processor
     */
    private int mMaxBroadcastSize; 
        
    

    /**
     * 
     * @param cecName the name of the CEC to retrieve an instance of command manager for.
     * @return The command manager to which the <code>cecName</code> is associated with.
     */
    public static RpcCmdMgr getInstance(String cecName)
    {
        // Returns null when no manager has been created for this name or after close() removed it;
        // the lookup is by exact name.
        return (RpcCmdMgr)mCmList.get(cecName);
    }

    /**
     * Returns the command manager for the given CEC, creating one and adding it to the
     * table of command managers if none exists yet.
     * @param cecName The name of the CEC. 
     * @param vPort the UInt of the cec's Vport. 
     * @param hostName the IP address of the host running both HMC and the host interfacing to the CEC.
     * @return A command manager for the given cecName
     * @throws PIRpcCmdMgrException if anything goes wrong instantiating the command 
     */
    public static synchronized RpcCmdMgr createInstance(String cecName, byte[] vPort, String hostName) 
    throws PIRpcCmdMgrException
    {
        RpcTrace.trace(TRACE_MASKT, 1, "RpcCmdMgr.createInstance: Entering createInstance.");

        // ensure that the name is valid

        if( (cecName == null) || (cecName.length() == 0) )
        {   
            throw new PIRpcCmdMgrException("2737"); 
        }

        RpcCmdMgr myCmdMgr = null;

        // if no command manager exists for the given cecName then create one and place it
        // in the command manager list.

        if( (myCmdMgr = (RpcCmdMgr)mCmList.get(cecName)) == null)
        {
            RpcTrace.trace(TRACE_MASKD, 1, "RpcCmdMgr.createInstance: No CM instance exists...creating one");
            // The constructor opens the socket, so a connection failure throws here and nothing is
            // put in the table.
            myCmdMgr = new RpcCmdMgr(cecName, vPort, hostName);
            mCmList.put(cecName, myCmdMgr);
        }    

        RpcTrace.trace(TRACE_MASKT, 1, "RpcCmdMgr.createInstance: Exiting createInstance");

        return myCmdMgr;
    }


    /**
     * Private constructor that does setup the information about the CEC. It also
     * establishes a socket with the host server by which it will communicate RPC
     * commands to the CEC.
     * @param cecName Name of the CEC
     * @param vPort uInt for the CEC vport.
     * @param hostName the IP address of the host running both HMC and the host interfacing to the CEC.    
     * @throws PIRpcCmdMgrException if setup of the socket fails
     */
    private RpcCmdMgr(String cecName, byte[] vPort, String hostName) 
        throws PIRpcCmdMgrException
    {
        RpcTrace.trace(TRACE_MASKT, 1, "RpcCmdMgr.RpcCmdMgr: Entering constructor.");

        // Setup the cec name.
        mCecName = cecName;
        
        // Set the vport 
        mVPort = HardwareServerMessage.bytesToUInt(vPort, 0);

        // Setup the socket to the hardware server
        RpcTrace.trace(TRACE_MASKD, 1, "RpcCmdMgr.RpcCmdMgr: Setting up socket");
        
        // A null host falls back to the local machine; an empty string is kept as given.
        if(hostName == null) {
        	mHostName = "localhost";
        }
        else {
        	mHostName = hostName;
        }
        
        // The vport is not used to open the socket; it only travels inside each passthrough
        // message built in submitCmd.
        mHscSocket = setupSocket(mVPort);

        // and finally create the id generator.
        RpcTrace.trace(TRACE_MASKD, 1, "RpcCmdMgr.RpcCmdMgr: Building the id Generator.");
        mIdGen = new RpcCMIdGenerator();

        RpcTrace.trace(TRACE_MASKT, 1, "RpcCmdMgr.RpcCmdMgr: Exiting constructor.");
    }

    /**
     * Terminates communication with the CEC associated with this command manager.
     */
    public void close()
    {
        RpcTrace.trace(TRACE_MASKT, 1, "RpcCmdMgr.close: Entering close");

        try
        {
            // Closing the socket happens before the table removal, so a later createInstance for
            // this name always opens a fresh socket instead of reusing this closed one.
            mHscSocket.close();
        }
        catch(IOException e)
        {
            // ignored, the socket is being discarded
        }
        // Remove self from table
        mCmList.remove(mCecName);
        RpcTrace.trace(TRACE_MASKT, 1, "RpcCmdMgr.close: Exiting close.");

    }

    /**
     * Reinitialize the command manager for the given CEC with a the vport number.
     */
    public void reinitialize(byte[] vPort)
    {
        RpcTrace.trace(TRACE_MASKT, 1, "RpcCmdMgr.reinitialize: Entering reinitialize");

        // Only the vport used in later passthrough messages changes; the existing socket and id
        // generator are kept.
        mVPort = HardwareServerMessage.bytesToUInt(vPort, 0); //Set the vport 

        RpcTrace.trace(TRACE_MASKT, 1, "RpcCmdMgr.reinitialize: Exiting reinitialize");
    }

    public RpcFspMessage doRpcCommand(String cmd)
    	throws PIRpcCmdMgrException
    {
        // Uses the default wait of 40 seconds with no payload, so submitCmd sends only the 24-byte
        // header plus 16 padding bytes.
        return doRpcCommand(cmd, null, DEFAULT_TIMEOUT);
    }

    public RpcFspMessage doRpcCommand(String cmd, int timeout)
    	throws PIRpcCmdMgrException
    {
        return (doRpcCommand(cmd, null, timeout));
    }

    public RpcFspMessage doRpcCommand(String cmd, byte[] message)
    	throws PIRpcCmdMgrException
    {
        return doRpcCommand(cmd, message, DEFAULT_TIMEOUT);

    }

    public RpcFspMessage doRpcCommand(String cmd, byte[] message, int timeout) 
        throws PIRpcCmdMgrException
    {
        RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.doRpcCommand: calling doRpcCommand: "+cmd);
        
        return ( internalRunCmd(cmd, message, timeout) );

    }
    

    
    public RpcFspMessage customRpcCommand(String cmd, byte[] message, int timeout) 
        throws PIRpcCmdMgrException
    {
        RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.customRpcCommand: calling customRpcCommand: "+cmd);
        // HexDump is built from the message even when it is null, unlike internalRunCmd which
        // checks for null first.
        RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.customRpcCommand: RpcCommand message: "+new HexDump(message));
        
        return ( internalRunCmd(cmd, message, timeout) );

    }

    /**
     * Synchronized so one thread at a time owns mCurrCmd; processResponse is not synchronized and
     * reaches the waiting thread through mCurrCmd while it sleeps.
     */
    private synchronized RpcFspMessage internalRunCmd(String cmd, byte[] message, int timeout)
    	throws PIRpcCmdMgrException
    {
        /*
         * Send command and sleep until the response is received.
         */
    	PIRpcCmdMgrException thrownException = null;
        RpcTrace.trace(TRACE_MASKT, 0, "RpcCmdMgr.internalRunCmd: Entering internalRunCmd");
        RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.internalRunCmd: RPC message: "+cmd);

        // A negative timeout becomes the 40-second default; zero is kept and also reaches
        // setSoTimeout, where zero means no read timeout.
        if (timeout < 0) timeout = DEFAULT_TIMEOUT; 

        /*
         * Make this request current.
         * (We assume only one request at a time being made.)
         */
        // Generate a unique request Id
        int reqId = mIdGen.genReqId();
        RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.internalRunCmd:  Generated reqId = "+reqId);

        RpcFspMessage frmRspHandler = null;

        // Grab the current thread and assign it within the command data structure.
        Thread myThread = Thread.currentThread();
        RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.internalRunCmd: internalRunCmd current thread: "+myThread);
        // Put current command in mCurrCmd
        mCurrCmd = new RpcCmdReq( reqId, cmd, myThread );
        RpcCmdReq myCmd = mCurrCmd;

        RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.internalRunCmd: mCurrCmd: "+mCurrCmd);

        try
        {
        	RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.internalRunCmd:  Building cmd packet...");
        	if ( message != null)
        	{
        		RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.internalRunCmd: message.length = "+message.length);
        	}
        	
            // OK, send command
            RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.internalRunCmd:  submitting message to hdwsvr ");
            // submitCmd also sets the socket read timeout to this same value.
            submitCmd(message, reqId,timeout);

            RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.internalRunCmd: mCurrCmd: "+mCurrCmd+" myCecName "+mCecName);

            // wait until interrupted by the response handler or the timeout elapses.
            RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.internalRunCmd:  Sleeping the request thread for "+(timeout/1000)+" secs");
            // The thread sleeps the full timeout unless processResponse interrupts it; a response
            // that arrives before this sleep starts leaves the interrupt flag set, so the sleep
            // throws at once and the result is still picked up.
            Thread.sleep(timeout == 0 ? Long.MAX_VALUE : timeout);
        }
        catch(InterruptedException ie)
        {
            RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.internalRunCmd:  EXPLICITLY woken up the request thread");

        }
        catch(Throwable others)
        {
            RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.internalRunCmd:  imPLICITLY woken up the request thread");
            others.printStackTrace();
            
            // The error is held rather than thrown so any response or stored exception already on
            // mCurrCmd is checked first.
            thrownException = (others instanceof PIRpcCmdMgrException) ? (PIRpcCmdMgrException)others : new PIRpcCmdMgrException("message",others);
        }

        
            /*
             * The thread could have been awoken for two reasons:
             *  1) A result from the cmd_server
             *  2) A timeout. i.e., the response was never received.
             */
            synchronized (myCmd)
            {
                mCurrCmd = null;
                Thread.interrupted();
            }
            if( myCmd != null)
            {
            	// After a timeout the response is null, and null is returned without an exception.
            	frmRspHandler = myCmd.getResp();
            	PIRpcCmdMgrException rpcException = myCmd.getException();
            	if (rpcException != null)
            	{
            		// mCurrCmd is already cleared here, so a late processResponse finds no request
            		// to target.
            		throw rpcException;
            	}
            	
            	if (thrownException != null)
            	{
            		throw thrownException;
            	}
            }

        // Request has been satisfied, so reset it.
        mCurrCmd = null;

        RpcTrace.trace(TRACE_MASKT, 0, "RpcCmdMgr.internalRunCmd: Exiting, returning response");

        return frmRspHandler;

    }

    /**
     * let the cmd manager obtain a valid request id for a CM command.
     * @return The request id.
     */
    public int genCmdId()
    {
        return mIdGen.genCmdId();
    }

    /**
     * Sets up the connection with the Hardware Server. The following sequence of events occurs:
     * <OL>
     * <LI> Open a socket with the hardware server.
     * <LI> Set the values that we do not intend to change.
     * </OL>
     * 
     * @throws PIRpcCmdMgrException if the setup of the socket had failed.
     */
    private Socket setupSocket(int vport) 
        throws PIRpcCmdMgrException 
    {
        // open the socket and write the messages

        RpcTrace.trace(TRACE_MASKT, 0, "RpcCmdMgr.setupSocket: Entering setupSocket");
        RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.setupSocket: setupSocket vport: "+vport);

        Socket myHscSocket = null;

        try {

            // Port 8877 is fixed; the socket starts with no read timeout until submitCmd sets one
            // per command.
            myHscSocket = new Socket(mHostName, 8877);
            myHscSocket.setSoTimeout(0);
            
            RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.setupSocket: setupSocket socket: "+myHscSocket);

        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.setupSocket: Failed instantiating socket in setupSocket");
            // If the Socket constructor itself failed the variable is still null, so only a socket
            // that opened but then failed setup is closed here.
            try { if (myHscSocket != null) myHscSocket.close();} catch (Exception ee) {}
            throw new PIRpcCmdMgrException("1391",e);
        }

        RpcTrace.trace(TRACE_MASKT, 0, "RpcCmdMgr.setupSocket: Exiting setupSocket");

        return myHscSocket;
    }




    /**
     * 
     * @param payload bytes that go directly through to the SP.
     * @param requestId the request id used as the cookie of the packet.
     * @param timeout the amount of time in milliseconds to wait for the SP to respond.
     * @throws PIRpcCmdMgrException
     */
    private void submitCmd( byte[] payload, int requestId, int timeout ) 
        throws PIRpcCmdMgrException
    {
        RpcTrace.trace(TRACE_MASKT, 0, "RpcCmdMgr.submitCmd: entering submitCmd and timeout value: "+(timeout/1000)+" secs");

        DataOutputStream hsmOs = null;

        // open up the streams of communications with the Hardware Server.
        try 
        {
            hsmOs = new DataOutputStream(mHscSocket.getOutputStream());
            // Applies to every later read on this shared socket, not just the reply to this
            // command.
            mHscSocket.setSoTimeout(timeout);
        } 
        catch (IOException e) 
        {
            RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.submitCmd: Socket broken");
            throw new PIRpcCmdMgrException("0202",e);
        } 
        
        RpcTrace.trace(TRACE_MASKD, 0, "*******************************RPC OUT*******************************");

        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        byte[] output = null;
        
        try 
        {
            byte[] dataBytes = payload;
            if ( dataBytes == null)
            {
                dataBytes = new byte[0];
            }
            
            //Pad the payload to at least 16 bytes
            int padBytes = (dataBytes.length < 16) ? 16-dataBytes.length : 0;
            
            // The length counts the 24-byte header plus the padded payload, e.g. 8 + 8 + 24 = 48
            // for a register read.
            int dataOut_length = dataBytes.length+(padBytes)+24;
            
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            
            //write to the buffer according to the structure
            //32 bit magic number
            dos.writeInt(0xDECAFF00);
            
            //32 bit length
            dos.writeInt(dataOut_length);
            //32 bit cookie
            dos.writeInt(requestId);
            //16 bit opcode
            dos.writeShort(0x12 ); 
            //8 bit flags
            dos.writeByte(0); //Set flags
            //8 bit padding 
            dos.writeByte(padBytes); 
            //32 bit status
            dos.writeInt(RPC_PASSED_STATUS);
            //16 bit CPU
            dos.writeShort(19789);
            //16 bit padding
            dos.writeShort(0);
            
            //Payload bytes of length n
            dos.write(dataBytes); 
            
            //Padding bytes 0x00

            for (int i=0; i<padBytes; i++)
            {
                dos.writeByte(0);
            }
            
            byte[] dataOut = baos.toByteArray();

            RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.submitCmd: submitCmd and calling HardwareServerMessage buildFspPassthrough: ");
            // The RPC packet is wrapped in a hardware-server passthrough message addressed by the
            // current vport.
            output = HardwareServerMessage.buildFspPassthrough(mVPort, requestId, dataOut).toBytes();
            RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.submitCmd: Cmd built by hardware server: "+ new HexDump(output).toString() );

            
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            
            throw new PIRpcCmdMgrException("0204",e);
        }

        // write out the command
        try 
        {
            // This write is not covered by the internalRunCmd lock, so other writers on the same
            // socket must not interleave.
            hsmOs.write(output, 0, output.length);
            hsmOs.flush();

            RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.submitCmd: Command sent and will come to response handler");
        } 
        catch (IOException e)
        {
            throw new PIRpcCmdMgrException("0204",e);
        }
        
        RpcTrace.trace(TRACE_MASKT, 0, "RpcCmdMgr.submitCmd: Exiting submitCmd");

    }

    /**
     * Stores a response for the current command and wakes up the thread waiting for it.
     * Responses without payload are ignored.
     * @param reg
     *  The response packet as returned from the Responder
     */
    public void processResponse( RpcFspMessage reg)
    {
        RpcTrace.trace(TRACE_MASKT, 0, "RpcCmdMgr.processResponse: Entering processResponse");

               
        //empty packet, ignore 
        if (reg.payload.length == 0)
        {
                RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.processResponse: Worthless ack, no rpcPayload.");
                return;
        }  
        
        
        RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.internalRunCmd: mCurrCmd: "+mCurrCmd+" myCecName "+mCecName);

        RpcCmdReq currCmd = mCurrCmd;
        if (currCmd == null)
        {
                RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.processResponse: No current command");
                return;    
        }
        
        // A response whose correlation token is not the current command's request id answers an
        // earlier command and is dropped.
        synchronized (currCmd)
        {
        if (mCurrCmd != currCmd || reg.correlationtoken != currCmd.getReqId())
        {
                RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.processResponse: No current command");
                return;
        }
        currCmd.setResp(reg);

        try
        {
            RpcTrace.trace(TRACE_MASKD, 0, "RpcCmdMgr.processResponse: waking up the request thread");
    
                // Interrupting ends the Thread.sleep in internalRunCmd early, which is how the
                // waiting thread learns a response has arrived.
                currCmd.getReqThread().interrupt();
        }
        catch(SecurityException e)
        {
            e.printStackTrace();
        }
        }

        RpcTrace.trace(TRACE_MASKT, 0, "RpcCmdMgr.processResponse: Exiting processResponse");

        return;
    }

    /**
     * @return the name of the CEC that this mgr is interfacing to.
     */
    public String getCecName()
    {
        return mCecName;
    }

}

package com.ibm.esshmc.rpc;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * RpcAsyncEventhandler is responsible for receiving and handling 
 *  the asynchronous event packets coming from the FSP.
 */
public class RpcAsyncEventHandler {
	
	private RpcCecMgr mCecMgr = null;
	private RpcAsyncEventListener mListener = null;
	private String mIpAddress = null;
	
	private static final String TRACE_MASKL = "erpcahdL";
	private static final String TRACE_MASKD = "erpcahdD";
	private static final String TRACE_MASKF = "erpcahdF";
	private static final String TRACE_MASKT = "erpcahdT";
	
	// Error codes from FSP to RPC in HS client
    public static final long HWS_ERROR_CODE = 0x0100000000000000L;
    /**
     * The error kind sits in the top byte of a 64-bit value: 0x01, 0x02 or 0x03.
     */
    public static final long FSP_ERROR_CODE = 0x0200000000000000L; 
    public static final long FSP_PARSE_ERROR = 0x0300000000000000L;
    
	private static final int RPC_ASYNC_TARGET     = 0x7000;    // RPC Async Msgs target
	private static final int RPC_ASYNC_OPCODE     = 0x4D4D;    // RPC Async Msgs OpCode
	private static final int RPC_ASYNC_OP_TYPE    = 0x99;		// RPC Async Op Type
	private static final int RPC_READ_OP_TYPE     = 0x01;		// RPC Response to an Async Read operation
	private static final int RPC_WRITE_OP_TYPE    = 0x02;		// RPC Response to an Async Write operation
	private static final int RPC_PASSED_STATUS    = 0x0000;		// Return code (status) for Success 
	// Wait for HS to clean up old vport and set up new vport
	private static final int HDWRSVR_RESET_TIMEOUT = 30000;
	private static final int WAIT15 =15000;

	private static final String FSP_ASYNC_EVENT = "ASYNC_EVENT_NOTIFICATION";
	private static final String FSP_EVENT_MASK_LENGTH = "MASK_LENGTH";
    private static final String FSP_EVENT_MASK_DATA = "DATA";
	
	/**
	 * Errors from starting the listener are only traced, so the handler is still built when the
	 * hardware server cannot be reached or registration fails.
	 */
	public RpcAsyncEventHandler(RpcCecMgr cecMgr, String svrName)
	{
		RpcTrace.trace(TRACE_MASKT,1,"RpcAsyncEventhandler.RpcAsyncEventhandler: Entering constructor.");
		mCecMgr = cecMgr;
		mIpAddress = svrName;
		mListener = new RpcAsyncEventListener(this, mIpAddress);
		try{

			RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventhandler.RpcAsyncEventhandler: Starting Async Listener."); 
			mListener.initialize(null,mCecMgr.getVPort(),mCecMgr.getCmdMgr().genCmdId());	
		}
		catch(Throwable t)
		{
			RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventhandler.RpcAsyncEventhandler: Exception occured: "+t);
		}

	
		RpcTrace.trace(TRACE_MASKT,1,"RpcAsyncEventhandler.RpcAsyncEventhandler: Exiting constructor.");
	}

	/**
	 * Closes the old listener, waits WAIT15 (15000 ms) and then starts a new listener and
	 * registration on the current vport from the CEC manager. The calling thread is blocked for
	 * the whole wait, and an interrupt cuts it short without notice.
	 */
	public void reinitialize()
	{
		
		  RpcTrace.trace(TRACE_MASKT,1,"RpcAsyncEventhandler.reinitialize: Entering reinitialize.");
		  if(mListener != null)
		  {
			  RpcTrace.trace(TRACE_MASKT,1,"RpcAsyncEventhandler.reinitialize: Close Listener for defunct vport.");
			  mListener.close();
		  }
		  mListener = null;
		  
		  // wait 15 seconds before registering again
		  try { 
              Thread thisThread = Thread.currentThread();
              thisThread.sleep(WAIT15);
	       }
	       catch (InterruptedException e) {}	
		
		  
		  RpcTrace.trace(TRACE_MASKT,1,"RpcAsyncEventhandler.reinitialize: Create new listener for new vport.");
		  mListener = new RpcAsyncEventListener(this, mIpAddress);
		  try{
				
			  RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventhandler.reinitialize: Starting Async Listener."); 
			  mListener.initialize(null,mCecMgr.getVPort(),mCecMgr.getCmdMgr().genCmdId());	
		  }
		  catch(Throwable t)
		  {
			  RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventhandler.reinitialize: Exception occured: "+t);
		  }
		  RpcTrace.trace(TRACE_MASKT,1,"RpcAsyncEventhandler.reinitialize: Exiting Reinitialize.");
				  
	}
	
	/**
	 * Tries to reregister the existing listener first. If mListener is null, the call throws a
	 * NullPointerException that is traced, and then the null check below builds a new listener
	 * through reinitialize().
	 */
	public void reregister()
	{
		
		  RpcTrace.trace(TRACE_MASKT,1,"RpcAsyncEventhandler.reregister: Entering reregister.");
		  RpcTrace.trace(TRACE_MASKT,0,"RpcAsyncEventhandler.reregister: Entering reregister.");
		  
		  //re-register the existing listener with the hardware server
		  try{
			  mListener.reregister(mCecMgr.getVPort(),mCecMgr.getCmdMgr().genCmdId());
		  }
		  catch(NullPointerException npe)
		  {
			  RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventhandler.reregister: Null Pointer occured: "+npe);
		  }
		  catch(Exception ne)
		  {
			  RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventhandler.reregister: Exception occured: "+ne);
		  }		  
		  
		  if(mListener == null) //so reinit
		  {
			  RpcTrace.trace(TRACE_MASKT,1,"RpcAsyncEventhandler.reregister: Need to reinitialize.");
			  RpcTrace.trace(TRACE_MASKT,0,"RpcAsyncEventhandler.reregister: Need to reinitialize.");
			  reinitialize();
		  }
							  
		  RpcTrace.trace(TRACE_MASKT,1,"RpcAsyncEventhandler.reregister: Exiting reregister.");
		  RpcTrace.trace(TRACE_MASKT,0,"RpcAsyncEventhandler.reregister: Exiting reregister.");
				  
	}
	
	/**
	 * Closes the listener if one exists; after handleListenerError has set mListener to null,
	 * this call does nothing.
	 */
	public void stopListener()
	{
		RpcTrace.trace(TRACE_MASKD,0,"RpcAsyncEventhandler.stopListener: closing listener");
		RpcAsyncEventListener listener = mListener;
		if (listener != null)
			listener.close();
	}
	
	/**
	 * Parses a 24-byte header (an 8-byte mini header then a 16-byte header), checks the length and
	 * hands the payload on. Malformed packets are traced and dropped, and any exception is caught
	 * here so the listener thread keeps reading.
	 */
	public void handleEvent(int opCode, byte[] target, byte[] evnt)//for hdwsvr async event that came in
	{
		 RpcTrace.trace(TRACE_MASKT,0,"RpcAsyncEventhandler.handleEvent: Entering.");

		 RpcFspMessage rpcFspMsg = new RpcFspMessage();
		 
		 ByteArrayInputStream byteis = new ByteArrayInputStream(evnt);
		 DataInputStream datais = new DataInputStream(byteis);
		 int tempConversion = 0;
		 
		 int miniHdr= 0;
		 int calcLength = 0;
		 int length = 0;
		 
		 try
		 {
			 RpcTrace.trace(TRACE_MASKD,0,"RpcAsyncEventhandler.handleEvent:  for " + mCecMgr.getCecName() + " minorCode is "+opCode);

			 //Building Attention Message to check parsing
			 if (evnt.length < 40 ) 
			    //Mark the packet as invalid
				rpcFspMsg.parsingerror = FSP_PARSE_ERROR;
			
			 // The first word must be the 0xDECAF000 marker; any other value drops the packet.
			 miniHdr = datais.readInt();
			 
			 if(miniHdr != 0xDECAF000)
			 {
				 RpcTrace.trace(TRACE_MASKD,0,"RpcAsyncEventhandler.handleEvent: Bad FSP header, looking for DECAF00, but got: "+miniHdr);
				 return;
			 }
			
			 // length counts the 24 header bytes and the padding. For example, length 40 with
			 // padding 4 leaves a 12-byte payload.
			 length = datais.readInt();

			 // The request id of the command this replies to
			 tempConversion = datais.readInt();
			 rpcFspMsg.correlationtoken = tempConversion & 0xFFFFFFFF;
			 
			 // Target of the request
			 tempConversion = datais.readShort() & 0xFFFF;
			 rpcFspMsg.target = tempConversion;
			 
			 // Flags
			 tempConversion = datais.readByte() & 0xFF; 
			 rpcFspMsg.flags = tempConversion;
			 
			 // Padding is the number of bytes of data to pad the payload
			 int padding = datais.readByte() & 0xFF; 
			 
			 // Not used in Client side
			 datais.readInt(); 
			 
			 tempConversion = datais.readShort() & 0xFFFF; 
			 rpcFspMsg.opcode = tempConversion;
			 
			 tempConversion = datais.readShort() & 0xFFFF; 
			 rpcFspMsg.status = tempConversion;
			 
			 calcLength = 16 + 8; // Header size + Mini Header size
			 
			 // A negative result, or one longer than the bytes after the header, drops the packet.
			 // This keeps arraycopy inside evnt.
			 int payloadLength = length - padding - 24;
			 if (payloadLength < 0 || payloadLength > evnt.length - calcLength)
			 {
				 RpcTrace.trace(TRACE_MASKD,0,"RpcAsyncEventhandler.handleEvent: Bad FSP packet length: "+length+" padding: "+padding+" packet size: "+evnt.length);
				 return;
			 }
			 
			 rpcFspMsg.payload = new byte[payloadLength];
			 
			 System.arraycopy(evnt, calcLength,rpcFspMsg.payload, 0, rpcFspMsg.payload.length);			 
			 RpcTrace.trace(TRACE_MASKD,0,"RpcAsyncEventhandler.handleEvent: Response is parsed into rpcFspMsg:\n"+rpcFspMsg);

			 /*a message with good status must carry the RPC async opcode and target,
			  * otherwise it is dropped; everything else is passed on
			  */
			 if((!(rpcFspMsg.opcode == RPC_ASYNC_OPCODE) || !(rpcFspMsg.target == RPC_ASYNC_TARGET)) && (rpcFspMsg.status == RPC_PASSED_STATUS))
			 {
				 RpcTrace.trace(TRACE_MASKD,0,"RpcAsyncEventhandler.handleEvent: Bad RPC Async Op Code or target: "+ rpcFspMsg.opcode + " "+ rpcFspMsg.target);
				 return;
			 }
			 
			 //Call handleRPCEvent
			 handleRPCEvent(rpcFspMsg);
		 }
		 catch(Throwable e)
		 {
			 RpcTrace.trace(TRACE_MASKT,0,"RpcAsyncEventhandler.handleEvent: Exception occured: "+e);
		 }
		 
		 RpcTrace.trace(TRACE_MASKT,0,"RpcAsyncEventhandler.handleEvent: Exiting handle event.");
	}
	
	/**
	 * The payload starts with a 2-byte HMC id, a 1-byte RPC id and a 1-byte operation type. A
	 * payload shorter than 4 bytes throws an EOFException, which handleEvent catches.
	 */
	private void handleRPCEvent(RpcFspMessage rpcFspMsg)
	throws Exception
	{
		ByteArrayInputStream byteis = new ByteArrayInputStream(rpcFspMsg.payload);
	    DataInputStream datais = new DataInputStream(byteis);
	    
	    //check recipient (hmc id) 
	    int temp = datais.readShort() & 0xFFFF;
	    int hmcId = temp;
		
		// Check RPC ID to see which lpar the event is directed at
    	temp = datais.readByte() & 0xFF;
    	int rpcId = temp;     	
    	
		// Check to see if this is an async event
    	temp = datais.readByte() & 0xFF;
    	int operationType = temp;      	
    	
    	RpcTrace.trace(TRACE_MASKD,0,"RpcAsyncEventhandler.handleRPCEvent: RPC Attention packet HMC ID = "+hmcId+" RPC ID = "+rpcId+" Op Type = "+ operationType);
    
    	// A good-status async operation starts a new RpcCecMgrThread for that RPC id, so the
    	// listener thread is not held up while the CEC manager handles it.
    	if((operationType == RPC_ASYNC_OP_TYPE) && (rpcFspMsg.status == RPC_PASSED_STATUS)) //if op type is good for async and status is good, then real async event, so 
    																					//start thread & have cecMgr handle it
    	{	
    		RpcTrace.trace(TRACE_MASKD,0,"RpcAsyncEventhandler.handleRPCEvent: real async, starting threadso cecMgr will handle it");  
    		(new RpcCecMgrThread(mCecMgr,rpcId)).start();
    	}
    	else
    	if((operationType == RPC_READ_OP_TYPE) || (operationType == RPC_WRITE_OP_TYPE) || !(rpcFspMsg.status == RPC_PASSED_STATUS)) //so response to command or failure, so call command manager
    	{
    		RpcTrace.trace(TRACE_MASKD,0,"RpcAsyncEventhandler.handleRPCEvent: response to command passing to processResponse in command manager");
    		mCecMgr.getCmdMgr().processResponse(rpcFspMsg);
			
    	}
    	
		    	
	}

	
	/**
	 * This is called by the RpcAsyncEventListener when an Exception
	 * is received.  The handler closes the listener and sets the
	 * mListener field to "null".
	 */	
	public void handleListenerError(){
		
		RpcTrace.trace(TRACE_MASKT,0,"RpcAsyncEventhandler.handleListenerError: Entering");
		try
		{
			if(mListener != null)
			{
				RpcTrace.trace(TRACE_MASKT,0,"RpcAsyncEventhandler.handleListenerError: Closing Listener.");
				mListener.close(); // Close the Async Listener
				mListener = null;
			}
		}
		catch (NullPointerException npe)
		{
			RpcTrace.trace(TRACE_MASKD,0,"RpcAsyncEventhandler.handleListenerError: NullPointerException caught closing listener (ignore and continue) ==> " + npe.getMessage());
		}
		catch (Exception e)
		{
			RpcTrace.trace(TRACE_MASKD,0,"RpcAsyncEventhandler.handleListenerError: Other Exception caught closing listener (ignore and continue) ==> " + e.getMessage());
		}

	}
		
}

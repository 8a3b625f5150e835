package com.ibm.esshmc.rpc;

import com.ibm.hsc.common.util.HardwareServerMessage;
import com.ibm.hsc.common.util.HexDump;
import com.ibm.hwmca.fw.util.RootProcess;

import java.io.IOException;
import java.net.Socket;

/**
 * RpcAsyncEventListener
 * <p>
 * The class that contains all the methods needed
 * 	   to respond to aysnc events from the FSP.
 * This class acts as a listener to aysnc events from
 *    the FSP and calls the method handleEvents of 
 *    RpcAsyncEventHandler to handle the events.
 * <p>
 */
public class RpcAsyncEventListener extends Thread { 

	/**
	 * This is null when the socket could not be created; the calls that use it then throw and are
	 * routed to handleListenerError.
	 */
	private Socket mSocket = null;
	private RpcAsyncEventHandler mEventHandler = null;
	private boolean mClosed = false;
	/**
	 * Four zero bytes stand in for a null vport in the registration request.
	 */
	private static final byte[] mEmptyVport = {0x00, 0x00 , 0x00, 0x00};
	
	private static final String TRACE_MASKL = "erpcalsL";
	private static final String TRACE_MASKD = "erpcalsD";
	private static final String TRACE_MASKF = "erpcalsF";
	private static final String TRACE_MASKT = "erpcalsT";

	private String mHostName = null;
	private static final String LOCAL_HOST_NAME = "localhost";


	// Hardware Server listening port
    private static final int  HARDWARE_SERVER_PORT = 8877;

    private static final int ASYNC_REG_MAJOR = 0x20;	
    private static final int ASYNC_REG_MINOR = 0x43;	
    
    private static final int ASYNC_REG_MINOR_GOOD_RESP = 0x44;	
    private static final int ASYNC_REG_MINOR_BAD_RESP = 0x45;	
    
    /**
     * A null host name falls back to "localhost".
     */
    public RpcAsyncEventListener(RpcAsyncEventHandler eventHandler, String svrHostName) {
    	
		RpcTrace.trace(TRACE_MASKT,1,"RpcAsyncEventListener.RpcAsyncEventListener: Entering constructor.");		
		mEventHandler = eventHandler;
 		if (svrHostName == null)
 			mHostName = LOCAL_HOST_NAME;
 		else
 			mHostName = svrHostName;
 		RpcTrace.trace(TRACE_MASKT,1,"RpcAsyncEventListener.RpcAsyncEventListener: Exiting constructor.");
    }

    /**
     * Initializes the listener objects.  This method will connect to the 
     * Hardware Server (unless a socket is passed in), register for the
     * RPC async packets and start the listener thread.
     */
	public void initialize(Socket sktId, byte[] vportId, int iplRegistrationId)
        throws PIRpcCmdMgrException
    {
    	RpcTrace.trace(TRACE_MASKT,1,"RpcAsyncEventListener.initialize: Entering.");
    	
    	if(sktId == null)
    		mSocket = createSocket();
    	else
    		mSocket = sktId;
    	
    	RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventListener.initialize: Socket Id is  " + mSocket);
    	RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventListener.initialize: registration regId is " + iplRegistrationId);
    	RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventListener.initialize: reg vport: " +(new HexDump(vportId)));

        
    	registerAsyncHandler(vportId,iplRegistrationId);
    	
    	mClosed = false;
    	
    	RpcTrace.trace(TRACE_MASKT,1,"RpcAsyncEventListener.initialize: Exiting initialize, starting thread");
    	
        // Start the listener thread
        this.start();
    }
    
    /**
     * Reregister method of listener
     * @param vportId is the new vport
     * @param iplRegistrationId is the new ipl reg ID
     */
    //so can reregister with this thread if vport changed
	public void reregister(byte[] vportId, int iplRegistrationId)
    {
    		RpcTrace.trace(TRACE_MASKT,1,"RpcAsyncEventListener.reregister: Entering.");
    		RpcTrace.trace(TRACE_MASKT,0,"RpcAsyncEventListener.reregister: Entering.");
    		
    		if(mSocket == null)
    		{
    			RpcTrace.trace(TRACE_MASKT,1,"RpcAsyncEventListener.reregister: mSocket is closed.");
    			RpcTrace.trace(TRACE_MASKT,0,"RpcAsyncEventListener.reregister: mSocket is closed.");
    		}
    		
    		RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventListener.reregister: Socket Id is  " + mSocket);
        	RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventListener.reregister: registration regId is " + iplRegistrationId);
        	RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventListener.reregister: reg vport: " +(new HexDump(vportId)));

            registerAsyncHandler(vportId,iplRegistrationId);
            
            mClosed = false; 

             
            RpcTrace.trace(TRACE_MASKT,1,"RpcAsyncEventListener.reregister: Exiting reregister! Thread should still be running");
            RpcTrace.trace(TRACE_MASKT,0,"RpcAsyncEventListener.reregister: Exiting reregister! Thread should still be running");
		
    }
    
    /**
     * Returns null instead of throwing when the connection fails.
     */
    private Socket createSocket()
    {
    	Socket sktId= null;
    	RpcTrace.trace(TRACE_MASKT,1,"RpcAsyncEventListener.createSocket: Entering.");
    	
    	//create new socket and return socket id if so
    	   	
    	try{
    		sktId = new Socket(mHostName, HARDWARE_SERVER_PORT);
	        RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventListener.createSocket: Exiting, returning new socket.");
	        return sktId;
    	}
    	catch(Throwable t)
    	{
    		RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventListener.createSocket: Exception occured: "+t);
    	}
    	
    	RpcTrace.trace(TRACE_MASKT,1,"RpcAsyncEventListener.createSocket: Exiting, did not create socket.");
    	
    	return sktId;
    	
    	
    }
    
    private void registerAsyncHandler(byte[] vportId, int iplRegistrationId)
    {
    	RpcTrace.trace(TRACE_MASKT,1,"RpcAsyncEventListener.registerAsyncHandler: Entering.");
    	RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventListener.registerAsyncHandler: registerAsyncHandler " + mSocket); 
    	RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventListener.registerAsyncHandler: registerAsyncHandler RegID = "+iplRegistrationId); 

    	
	    	// Check to see if the vport is null and set if it is
	        if (vportId == null)
	        {
	            vportId = mEmptyVport;
	        }
    	
    	// The request is 30 bytes: magic, major/minor opcode, a 4-byte vport, 14 zero bytes, then
    	// the registration id at offset 26.
    	byte[] payload = new byte[]{
                (byte)0xAB, (byte)0xAB, (byte)0xAB, (byte)0xAB, //magic
                (byte)ASYNC_REG_MAJOR, (byte)ASYNC_REG_MINOR, (byte)0x00, (byte)0x00,
                vportId[0],vportId[1],vportId[2],vportId[3],
                (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
                (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
                (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF,
        };
    	
    	//registration id goes into the last four bytes
    	HardwareServerMessage.intToBytes(iplRegistrationId,payload,26);
    	
    	RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventListener.registerAsyncHandler: print Register RPC Async Request data " + (new HexDump(payload).toString()));
    	
    	try {
            
             RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventListener.registerAsyncHandler: write out RPC Async Request"); 
    		 mSocket.getOutputStream().write(payload);               
             RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventListener.registerAsyncHandler: flush RPC Async Request"); 
    		 mSocket.getOutputStream().flush();			               
             RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventListener.registerAsyncHandler: get the Response to the Request RPC Async Msgs"); 
             HardwareServerMessage hdwsStatus = new HardwareServerMessage(mSocket.getInputStream());
             RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventListener.registerAsyncHandler: Register RPC Async response = " + hdwsStatus); 
             
             // A hardware server error, a wrong major opcode or the bad-response minor opcode all
             // count as a failed registration.
             if( (hdwsStatus.isHSError()) || 
                 (hdwsStatus.getMajorOpCode() != ASYNC_REG_MAJOR) || 
                                                 (hdwsStatus.getMinorOpCode() == ASYNC_REG_MINOR_BAD_RESP) )
             { 
            	 throw new IOException("RpcAsyncEventListener.registerAsyncHandler: Error communicating with hardware server:                             HS Response RC = 0x"+ Integer.toHexString(hdwsStatus.getErrorCode()));
             }
        } 
        catch (Throwable e) // if the request can't be written or the response read, report a listener error
        {
    		RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventListener.registerAsyncHandler: Exception occured: "+e);
			try{ 
                RpcTrace.trace(TRACE_MASKT,0,"RpcAsyncEventListener.registerAsyncHandler: Copy hdwr_svr.log");
        	   // The result of collecting the logs is ignored, so a failure here does not stop
        	   // error reporting.
        	   RootProcess.executeProgram("saveRMtraces.sh");  // copy the logs - don't really care what the results were.
        	}
        	catch (Exception e2)
        	{
        		RpcTrace.trace(TRACE_MASKT,0,"RpcAsyncEventListener.registerAsyncHandler: Exeception occured: "+e2);
        	}
			
			mEventHandler.handleListenerError();
        }
    	    	
    	RpcTrace.trace(TRACE_MASKT,1,"RpcAsyncEventListener.registerAsyncHandler: Exiting registerAsyncHandler.");
    }

	/**
	 * Reads messages until close() sets mClosed. Closing the socket also breaks a blocked read,
	 * which ends the loop through the catch. Any error ends the thread and is reported to the
	 * handler once.
	 */
	public void run() 
    {
        RpcTrace.trace(TRACE_MASKT,0,"RpcAsyncEventListener.run: Entering.");        

        try {
        	  RpcTrace.trace(TRACE_MASKD,0,"RpcAsyncEventListener.run: run thread is "+Thread.currentThread());
       	      while (!mClosed) { 
        	   
        	   HardwareServerMessage hdwsSvrMsg = new HardwareServerMessage(mSocket.getInputStream()); //read in message
              
               //print entire message in hardware server message
               byte[] resp = hdwsSvrMsg.toBytes();
                          
               RpcTrace.trace(TRACE_MASKD,0,"*******************************RPC IN*******************************");

               RpcTrace.trace(TRACE_MASKD,0,"RpcAsyncEventListener.run: Received Message: " + (new HexDump(resp).toString()));
              
               //otherwise check for errors in this message or status from the request
               if ((hdwsSvrMsg.isHSError()) ||
                   (hdwsSvrMsg.getMajorOpCode() != 0x50) ||
                   (hdwsSvrMsg.getMinorOpCode() == 0x62)) {
            	   throw new IOException("Error communicating with hardware server: "+
                                      "HS Response RC = 0x"+ Integer.toHexString(hdwsSvrMsg.getErrorCode()));
               }
        	   
              //pass the message read to the handler
              mEventHandler.handleEvent(hdwsSvrMsg.getMinorOpCode(),hdwsSvrMsg.getVirtualPortInByteArray(),hdwsSvrMsg.getPayload());
                            
            
        	  }//end of while loop
        }
        catch (Throwable e)// if reading a message fails, report a listener error to the handler
        {
        		RpcTrace.trace(TRACE_MASKD,1,"RpcAsyncEventListener.run: Exception occured: "+e);
        		mEventHandler.handleListenerError();
        }

        RpcTrace.trace(TRACE_MASKT,0,"RpcAsyncEventListener.run: Exiting.");
    }

    /**
    * Closes the socket and shutdown this listener thread.
    * This method closes the mSocket and exits the thread.
    */
    public void close()
    {
    	 // mClosed is set before the socket is closed, so the loop is marked as stopping before
    	 // its blocked read fails. The flag is not volatile.
    	 RpcTrace.trace(TRACE_MASKT,0,"RpcAsyncEventListener.close: Entering.");        
		 mClosed = true;
		 try {
			 RpcTrace.trace(TRACE_MASKD,0,"RPCAsyncEventListener.close: close Socket");
			 mSocket.close();
		 }
		 catch (Throwable e) {
			 RpcTrace.trace(TRACE_MASKD,0,"RPCAsyncEventListener.close: Exception occured: "+e);
		 }
		 RpcTrace.trace(TRACE_MASKT,0,"RpcAsyncEventListener.close: Exiting close.");
    }

}

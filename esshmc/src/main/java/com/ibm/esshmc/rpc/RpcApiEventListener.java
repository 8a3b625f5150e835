/*
 * Runs a thread that receives asynchronous event messages from a hardware server over a socket and
 * hands each one to the owning RpcApi. A caller constructs the listener and then calls initialize,
 * which uses the given socket or opens one itself. initialize sends a listener registration
 * request and checks the reply before it starts the thread. The thread reads messages until close
 * sets the closed flag and closes the socket, or until a read or a bad message fails. Failed
 * registrations, and read failures not caused by close, are reported through
 * RpcApi.handleListenerError.
 */
package com.ibm.esshmc.rpc;

import com.ibm.hsc.common.util.HardwareServerMessage;
import com.ibm.hsc.common.util.HexDump;

import java.io.IOException;
import java.net.Socket;

/**
 * RpcApiEventListener class
 * This class is implementation for an
 * object to handle Asynchronous events sent from Hardware Server API from the RPC .
 */

public class RpcApiEventListener extends Thread
{
	/*****************************************************
	* Trace Values
	*
	* erpcilsL - (L) Standard level trace entries
	* erpcilsD - (D) Detailed level trace entries
	* erpcilsF - (F) Function Data level trace entries
	* erpcilsT - (T) Function trace entries
	******************************************************/
	private static final String TRACE_MASKL = "erpcilsL";
	private static final String TRACE_MASKD = "erpcilsD";
	private static final String TRACE_MASKF = "erpcilsF";
	private static final String TRACE_MASKT = "erpcilsT";

	private RpcApi mApi;
	private Socket mSocket = null;
	private String mHostName ;
	/**
	 * Written by close on another thread and read by the run loop, hence volatile. It is also set
	 * when registration fails, so the thread is never started.
	 */
	private volatile boolean mClosed = false;
	private static final byte[] mEmptyVport = new byte []{0x00,0x00,0x00,0x00};

	private static final String LOCAL_HOST_NAME = "localhost";
	/**
	 * Used only when initialize gets no socket. The host is localhost when the constructor gets
	 * null.
	 */
	private static final int HARDWARE_SERVER_PORT = 8877;
	private static final int CLIENT_REG_MAJOR = 0x20;
	private static final int CLIENT_REG_MINOR = 0x46;
	private static final int CLIENT_REG_MINOR_GOOD_RESP = 0x47;
	private static final int CLIENT_REG_MINOR_BAD_RESP = 0x48;
	private static final int ASYNC_EVENT_MAJOR = 0xa0;
	private static final int ASYNC_EVENT_MINOR_GOOD_RESP = 0x7b;

	public RpcApiEventListener (RpcApi api, String hostname)
	{
		RpcTrace.trace (TRACE_MASKT,1,"RpcApiEventListener: Entering constructor.");
		mApi = api;
		if (hostname == null)
		{
			mHostName = LOCAL_HOST_NAME;
		}
		else
		{
			mHostName = hostname;
		}
		RpcTrace.trace(TRACE_MASKT,1,"RpcApiEventListener: Exiting constructor.");
	}

	/**
	 * mClosed is reset before registration, so the check after it reflects only this attempt. If
	 * no socket could be opened, mSocket stays null, the registration write fails inside its
	 * catch, mClosed is set, and the thread does not start.
	 */
	public void initialize (Socket socket, int listenerID) 
	{
		RpcTrace.trace (TRACE_MASKT,1,"RpcApiEventListener.initialize: Entering.");
		if (socket == null)
		{
			socket = createSocket();
		}
		mSocket=socket;
		RpcTrace.trace (TRACE_MASKD,1,"RpcApiEventListener.initialize: Socket Id is  "+ (socket) );
		RpcTrace.trace (TRACE_MASKD,1,"RpcApiEventListener.initialize: registration regId is "+ listenerID);
		RpcTrace.trace (TRACE_MASKD,1,"RpcApiEventListener.initialize: initialize and mClosed is false");
		mClosed = false;
		/* Register the listener with HS */

		registerListener (listenerID);
		
		RpcTrace.trace (TRACE_MASKT,1,"RpcApiEventListener.initialize: Exiting, starting thread");
		if (!mClosed)
		{
			start ();
		}

	}

	/**
	 * Returns null rather than throwing on any failure, and relies on registerListener to catch
	 * the failure that follows.
	 */
	private Socket createSocket ()
	{
		RpcTrace.trace (TRACE_MASKT,1,"RpcApiEventListener.createSocket: Entering.");
		try
		{
			RpcTrace.trace(TRACE_MASKD,1,"RpcApiEventListener: Exiting createSocket, returning new socket.");
			return new Socket (mHostName,HARDWARE_SERVER_PORT);
		}
		catch (Throwable t)
		{
			RpcTrace.trace(TRACE_MASKD,1,"RpcApiEventListener: Exception occured: "+ t);
			RpcTrace.trace (TRACE_MASKT,1,"RpcAsyncEventListener.createSocket: Exiting, did not create socket.");
			return null;
		}
	}

	/**
	 * Sends the request and reads one reply on the caller's thread, before run starts reading the
	 * same stream. Any failure, including a null socket, marks the listener closed and reports
	 * through handleListenerError instead of throwing.
	 */
	private void registerListener (int listenerID)
	{
		RpcTrace.trace (TRACE_MASKT,1,"RpcApiEventListener.registerListener: Entering, RegID: "+listenerID);
		// The array is 30 bytes long. The listener ID is then written from offset 26, over the
		// last four bytes, which hold 255 until then.
		byte[] l_reg = new byte [] { (byte)0xAB, (byte)0xAB, (byte)0xAB,
				(byte)0xAB,(byte)CLIENT_REG_MAJOR,(byte)CLIENT_REG_MINOR,(byte)0x00,(byte)0x00,
				mEmptyVport[0],mEmptyVport[1],mEmptyVport[2],mEmptyVport[3],
				(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,
				(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,
				(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,
				(byte)0x00,(byte)0x00,(byte)255,(byte)255,(byte)255,(byte)255,
		};

		// listener registration ID
		HardwareServerMessage.intToBytes (
				listenerID
				, l_reg, 26);

		RpcTrace.trace (TRACE_MASKD,1,"RpcApiEventListener.registerListener: print Register Listener Request data "+new HexDump(l_reg).toString());
		try
		{
			RpcTrace.trace (TRACE_MASKD,1,"RpcApiEventListener.registerListener: write out Listener Request");
			mSocket. getOutputStream (). write (l_reg);
			RpcTrace.trace (TRACE_MASKD,1,"RpcApiEventListener.registerListener: flush Listener Request");
			mSocket. getOutputStream (). flush ();
			RpcTrace.trace (TRACE_MASKD,1,"RpcApiEventListener.registerListener: Go get the Response to the Request Listener Msgs");
			HardwareServerMessage _regRespMess = new HardwareServerMessage(mSocket. getInputStream());
			RpcTrace.trace (TRACE_MASKD,1,"RpcApiEventListener.registerListener: Register Listener response = "+_regRespMess);

			// The reply is rejected on a hardware server error, a major opcode other than the
			// registration one, or the bad-response minor opcode. Any other minor opcode is
			// accepted.
			if (_regRespMess.isHSError() || _regRespMess.getMajorOpCode()!= CLIENT_REG_MAJOR || _regRespMess.getMinorOpCode()== CLIENT_REG_MINOR_BAD_RESP)
			{ 
				throw new IOException ( "Error communicating with hardware server: HS Response RC = 0x" + Integer. toHexString (_regRespMess.getErrorCode() ) );
			}

		}
		catch (Throwable t)
		{
			RpcTrace.trace (TRACE_MASKD, 1, "RpcApiEventListener.registerListener: Exception occured: "+t);
			mClosed = true;
			mApi.handleListenerError();
		}
		RpcTrace.trace (TRACE_MASKT,1,"RpcApiEventListener.registerListener: Exiting.");
	}//end registerListener

	/**
	 * Each pass blocks while it reads one full message from the socket. Only messages with the
	 * async event major opcode and the good-response minor opcode are forwarded. Anything else
	 * ends the loop through the thrown IOException.
	 */
	public void run()
	{
		RpcTrace.trace (TRACE_MASKT,0,"RpcApiEventListener.run: Entering.");
		try
		{
			RpcTrace.trace (TRACE_MASKD,0,"RpcApiEventListener.run: run thread is "+Thread.currentThread() );
			while (!mClosed)
			{
				HardwareServerMessage message = new HardwareServerMessage (mSocket.getInputStream());

				RpcTrace.trace (TRACE_MASKD,0,"RpcApiEventListener.run: Received Message: "+message);
				if (message.isHSError() || message.getMajorOpCode() != ASYNC_EVENT_MAJOR || message.getMinorOpCode() != ASYNC_EVENT_MINOR_GOOD_RESP)
				{
					throw new IOException ( "Error communicating with hardware server: HS Response RC = 0x" + Integer. toHexString (message.getErrorCode() ) );
				}
				mApi.handleEvent(message.getMinorOpCode(),message.getVirtualPortInByteArray(),message.getPayload());
			}
		}
		catch(Throwable t)
		{
			RpcTrace.trace (TRACE_MASKD, 1, "RpcApiEventListener.run: Exception occured: "+t);
			// An exception after close is the expected result of closing the socket under a
			// blocked read, so it is not reported.
			if (!mClosed)
			{
				mApi.handleListenerError();
			}
		}

		RpcTrace.trace (TRACE_MASKT, 1,"RpcApiEventListener.run: Exiting.");
	}//end run
	
	public void close()
	{
		RpcTrace.trace (TRACE_MASKT,0,"RpcApcEventListener.close: Entering.");
		// The flag is set before the socket is closed so the loop will not read again. A blocked
		// read does not see the flag, so the closed socket is what ends a blocked read.
		mClosed = true;
		try
		{
			RpcTrace.trace(TRACE_MASKD,0,"RpcApiEventListener.close: close Socket");
			// If initialize never set a socket, this throws, and the exception is only traced.
			mSocket.close();
		}
		catch (Throwable t)
		{
			RpcTrace.trace(TRACE_MASKD,0,"RpcApiEventListener.close: Exception occured: "+t);
		}
		RpcTrace.trace(TRACE_MASKT,0,"RpcApiEventListener.close: Exiting.");	
	}

}

/*
 * Runs a TCP listener that accepts client connections and serves each one on its own thread
 * through a CdaProtocol session. run() and main() each build a fresh instance and call
 * runtheServer, which accepts sockets in a loop and passes each wrapped CdaProtocol, plus a
 * one-entry MTMS list, to a connectionHandler. The handler logs the client in, then reads
 * messages: type 200 creates and registers a request with a type-specific manager, type 300 looks
 * up a registered request and grants or refuses control, type 302 attaches the client as a GUI or
 * runs the request, and type 900 logs out. A 302 only acts after a 300 on the same connection has
 * set a request, its manager and a nonzero control level. The CdaManager singleton is the state
 * shared between connections.
 */
package com.ibm.esshmc.sfw.cda.req;

import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaMultiGuiProxy;
import com.ibm.esshmc.sfw.cda.common.CdaNetworkGuiProxy;
import com.ibm.esshmc.sfw.cda.common.CdaProtocol;
import com.ibm.esshmc.sfw.cda.common.CdaProtocolTrace;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaServiceLock;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.common.CdapException;
import com.ibm.esshmc.sfw.cda.common.CdapMessage;
import com.ibm.esshmc.sfw.cda.sfm.CdaRecoveryServiceAction;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

//============================================================================
//
// CDA protocol ip server
//
//============================================================================

public class CdaProtocolIpServer implements Runnable
{
	/////////////////////////////////////////
	//////////// CLASS VARIABLES ////////////
	/////////////////////////////////////////

	// identification
	public static final String CN = "CdaProtocolIpServer";		// class name

	// trace maskings
	private static final String TRACE_MASKT = "ECDAPIPT";
	private static final String TRACE_MASKF = "ECDAPIPF";
	private static final String TRACE_MASKD = "ECDAPIPD";

	public static final String CALLER_ID = "ECDAMGR";

	/////////////////////////////////////////
	//////////// INSTANCE VARIABLES /////////
	/////////////////////////////////////////

	// sockets and streams
	ServerSocket theServer;
	/**
	 * Holds only the most recently accepted socket; each handler talks to its client through its
	 * own CdaProtocol, not through this field.
	 */
	Socket theConnection;

	ObjectOutputStream out;

	// input form client
	ObjectInputStream in;

	//////////////////////////////////
	//////////// METHODS /////////////
	//////////////////////////////////
	private void runtheServer()
	{		
		String method = "runtheServer";

		// The list has a single entry, this machine's own MTMS. Every connection handler receives
		// the same array and passes it to doServerLogin as the allowed MTMS values.
		String [] mtmsList = new String[1];
		mtmsList[0] = CdaUtilities.getHmcMtms();
		
		CdaProtocolTrace.begin(TRACE_MASKT, CN, method, "");

		CdaProtocolTrace.largeBanner(TRACE_MASKT, CN, method, "CDAP IP Server Started!");

		try
		{
			// create server socket and start listening on the port
			boolean done = false;
			// Listens on port 52640 and lets up to 100 pending connections queue while the loop is
			// between accept calls.
			theServer = new ServerSocket(52640, 100);
			CdaProtocolTrace.entry(TRACE_MASKT, CN, method, "Waiting on client");

			// Nothing inside the loop sets done, so the loop ends only when an exception escapes
			// to the catch below; the finally then closes the listener.
			while (!done)
			{
				CdaProtocol myProto;
				theConnection = theServer.accept();
				CdaProtocolTrace.entry(TRACE_MASKT, CN, method, "Client connecting, starting login protocol");

				// The CdaProtocol takes ownership of the accepted socket; all later traffic for
				// this client goes through myProto.
				myProto = new CdaProtocol(theConnection, 100L);
				
				// getHostName may do a reverse DNS lookup, so this trace line can delay the return
				// to accept.
				CdaProtocolTrace.entry(TRACE_MASKT, CN, method, "remote IP=" + theConnection.getInetAddress().getHostAddress() + " hostname =" + theConnection.getInetAddress().getHostName() + "localhost =" + InetAddress.getLocalHost());
				
				connectionHandler runConnection = new connectionHandler(myProto, mtmsList);
				Thread connectionThread = new Thread(runConnection);
				// Each client gets its own thread, so accept is called again at once and a slow
				// session never blocks new connections.
				connectionThread.start();
			}
		}
		catch (Exception e)
		{
			// Any failure, such as the port already being bound or a failed accept, ends the whole
			// server; only the stack trace is printed.
			e.printStackTrace();
		}
		finally
		{
			// theServer is still null if the ServerSocket constructor itself threw.
			if (theServer != null)
			{
				try
				{
					theServer.close();
				}
				catch (Exception ce)
				{
					CdaProtocolTrace.error(TRACE_MASKT, CN, method, "Unable to close server socket", ce);
				}
			}
			CdaProtocolTrace.largeBanner(TRACE_MASKT, CN, method, "CDAP IP Server Ended!");
			CdaProtocolTrace.exit(TRACE_MASKT, CN, method, "Server ended");
		}
	}// runtheServer ------------------------------------------------------

	/**
	 * Builds a second instance and runs the server on it, so the socket fields of the Runnable
	 * that was started stay unset.
	 */
	public void run()
	{

		CdaProtocolIpServer myServer = new CdaProtocolIpServer();
		myServer.runtheServer();

	}
	
	/**
	 * One handler serves one client connection. controlLevel and the request locals in run() carry
	 * state from one message to the next within that session.
	 */
	protected class connectionHandler implements Runnable
	{
		protected CdaProtocol myProto;
		protected String[] mtmsAllowed;
		protected boolean isProtoControlAllowed;
		/**
		 * Zero means no control granted; a type 300 message sets it, and type 302 refuses to act
		 * while it is zero.
		 */
		protected int controlLevel;
		
		public connectionHandler(CdaProtocol proto, String[] allowedMtms)
		{
			this.myProto = proto;
			this.mtmsAllowed = allowedMtms;
			this.isProtoControlAllowed = false;
			this.controlLevel = 0;
			
		}
		/**
		 * Keeps myRequest and reqMan across loop iterations, so a 300 message can pick the request
		 * that the following 302 message works on.
		 */
		public void run() {
			CdapMessage revMessage;
			CdaRequest myRequest = null;
			CdaRequestManager reqMan = null;
			
			String method = "run";
			CdaProtocolTrace.begin(TRACE_MASKT, CN, method, "");

			boolean done = false;
			
			try {
				// Login must succeed before any message is read; a login failure goes to the outer
				// catch, which logs out and ends this thread.
				myProto.doServerLogin(CdaUtilities.getHmcMtms(), mtmsAllowed);
				
				while (!done)
				{
					CdaProtocolTrace.entry(TRACE_MASKT, CN, method, "waiting on message");
					revMessage = myProto.receiveMessage();
					
					CdaProtocolTrace.entry(TRACE_MASKT, CN, method, "message type:" + revMessage.getMessageType());
					CdaProtocolTrace.entry(TRACE_MASKT, CN, method, "message version:" + revMessage.getMessageVersion());
					
					// handle messages from HMCs
					switch (revMessage.getMessageType())
					{
					    case 200:
					    {

						// see what the object map has for us to go ahead and start the request
						String mtms = (String) revMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_REQUEST_TARGET_MTMS);
						// requestType is unboxed by the switch below, which sits outside the inner
						// try, so a message without a type throws NullPointerException and ends
						// the connection through the outer catch.
						Integer requestType = (Integer) revMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_REQUEST_TYPE);
						Boolean forceNonGuiRequest = (Boolean) revMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_REQUEST_FORCE);
						String reqName = "";
						// Types 1 to 5 get fixed names; any other value is named "Utilities", for
						// example type 7 gives "Utilities" and later a utilities manager told that
						// utility 7 was called.
						switch(requestType)
						{
						    case 1:
							reqName = "Acquire";
							break;
						    case 2:
							reqName = "Display";
							break;
						    case 3:
							reqName = "HMC Update";
							break;
						    case 4:
							reqName = "Recovery";
							break;
						    case 5:
							reqName = "Update";
							break;
						    default:
							reqName = "Utilities";
							break;
						}

						// The target MTMS comes from the client, the owner MTMS is this machine's,
						// and the start time is the current clock.
						myRequest = new CdaRequest(mtms, CdaUtilities.getHmcMtms(), reqName, System.currentTimeMillis());
						// A forced request skips the blocking check. Boolean.TRUE.equals treats a
						// missing force flag as false, so the check still runs in that case.
						try
						{

							// make sure there isn't a request running already
							if (Boolean.TRUE.equals(forceNonGuiRequest) || !CdaManager.getCdaManager().checkForBlockingRequest(myRequest))
							{
							    // create the request manager and proxy
                        			            switch(requestType)
                                                    {
                                                        case 1:
                                                            reqMan = new CdaAcquireRequestMgr(
                                                                myRequest, new CdaMultiGuiProxy());
                                                            break;
                                                        case 2:
                                                            reqMan = new CdaDisplayRequestMgr(
                                                                myRequest, new CdaMultiGuiProxy());
                                                            break;
                                                        case 3:
                                                            reqMan = new CdaHmcUpdateRequestMgr(
                                                                myRequest, new CdaMultiGuiProxy());
                                                            break;
                                                        case 4:
                                                            reqMan = new CdaRecoveryRequestMgr(
                                                                myRequest, new CdaMultiGuiProxy());
                                                            break;
                                                        case 5:
                                                            reqMan = new CdaUpdateRequestMgr(
                                                                myRequest, new CdaMultiGuiProxy());
                                                            break;
                                                        // The utilities manager receives the raw request
                                                        // type as the utility number.
                                                        default:
                                                            reqMan = new CdaUtilitiesRequestMgr(
                                                                myRequest, new CdaMultiGuiProxy());
                                                            ((CdaUtilitiesRequestMgr) reqMan).setUtilityCalled(requestType.intValue());
							    }
							    // Start the request
							    myRequest.setRequestManager(reqMan);
							    // Registering the request with CdaManager lets findRequest locate
							    // it when a later type 300 message arrives. The acknowledgement
							    // then returns the owner MTMS and start time to the client.
							    CdaManager.getCdaManager().addRequest(myRequest);
							    myProto.doServerAcknowldegeNewRequest(myRequest.getOwnerMtms(), myRequest.getTimeStarted());

							}
							else 
							{
							    // send message back that we are already running
							    myProto.doServerRefuseNewRequest(1, new StringBuffer().append("ECDAMGR705^").append(reqName).toString());
							}
						}// try
						catch (Exception e)
						{
							CdaTrace.error(TRACE_MASKT, CN, method, "Exception Caught", e);
							// If a manager was already attached, it is terminated and no refusal
							// is sent. Otherwise the client is refused with ECDAMGR702.
							if (myRequest != null && myRequest.getRequestManager() != null)
							    myRequest.getRequestManager().terminate();
							else
							    myProto.doServerRefuseNewRequest(1, "ECDAMGR702");
						}
						// we handle throwable to exit method so finally will work
						catch (Throwable t)
						{
							// Errors are logged, wrapped in a CdaException, and swallowed, so the
							// finally still runs and the message loop goes on.
							CdaTrace.smallBanner(TRACE_MASKT, CN, method, "Error caught during update!!");
							CdaTrace.error(TRACE_MASKT, CN, method, "Exception Caught", new CdaException(t));
						}
						finally
						{
							CdaTrace.error(TRACE_MASKT, CN, method, "Finally trying to reset lock");
							try
							{
								// Runs after a successful start, after a refusal and after an
								// exception alike, releasing the service lock for the target MTMS
								// with this request's token.
								CdaServiceLock.setResetLock(myRequest.getTargetMtms(), "IBM.EssStorageFacility", "reset", myRequest.getToken());
							}
							catch (Exception e)
							{
								CdaTrace.error(TRACE_MASKT, CN, method, "Unable to reset lock", e);
								CdaTrace.error(TRACE_MASKT, CN, method, "Only a problem if previous reset failed");
							}
						}
					    }
					    break;
					    
					    case 300:
					    {
						Integer requestedControlLevel = (Integer) revMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_REQUEST_CONTROL_LEVEL);
						// The lookup uses the whole message map, so the client must send the
						// identifying keys that findRequest expects.
						myRequest = CdaManager.getCdaManager().findRequest(revMessage.getMapInfo());
						// Request may have terminated before HMC gets to here so this could be null
						if (myRequest == null)
						{
							CdaProtocolTrace.error(TRACE_MASKT, CN, method, "Request not found... refusing access");
							// Resetting the level makes any following 302 on this connection get a
							// protocol error until a later 300 succeeds.
							controlLevel = 0;
							myProto.doServerGrantRequestControl(false);
							reqMan = null;
						}
						else 
						{
						    reqMan = myRequest.getRequestManager();
						    if (reqMan != null)
						    {
							CdaProtocolTrace.entry(TRACE_MASKT, CN, method, "Found request, Granting access");
							// The requested level is unboxed here, so a missing level throws
							// NullPointerException and ends the connection through the outer
							// catch.
							controlLevel = requestedControlLevel;
							myProto.doServerGrantRequestControl(true);
						    }
						    else
						    {
						    	CdaProtocolTrace.error(TRACE_MASKT, CN, method, "RequestManager has not been created for this request");
						    	// Clearing myRequest blocks a later 302, even though controlLevel
						    	// may still be nonzero from an earlier grant.
						    	myRequest = null;
						    	myProto.doServerGrantRequestControl(false);
						    }
						}
					    }
						break;
					    case 302:
						// Any of the three conditions failing means no successful 300 came first,
						// and the client gets a protocol error instead.
						if (myRequest != null && reqMan != null && controlLevel != 0)
						{
						    // determine if we should start the request person here or continue the request for someone else
						    if (reqMan.isRequestActive() == true)
						    {
							// An active request with a multi proxy gains this client as one more
							// GUI. This thread then blocks in waitForClose and reads no further
							// loop messages until that proxy closes.
							if (reqMan.getGuiProxy() instanceof CdaMultiGuiProxy)
							{
							    CdaMultiGuiProxy proxy = (CdaMultiGuiProxy) reqMan.getGuiProxy();

							    CdaNetworkGuiProxy netProxy = new CdaNetworkGuiProxy(myProto);

							    proxy.registerGuiProxy(netProxy);

							    // now we wait until the network proxy is closed
							    netProxy.waitForClose();
							}// if we are allowed multi proxy
							else
							{
							    CdaProtocolTrace.error(TRACE_MASKT, CN, method, "request already active, but cannot take over this request");
							}
						    }
						    else
						    {
							// An inactive request is taken over by this client: its proxy is
							// replaced by a multi proxy wrapping this connection, and the request
							// runs on this handler thread.
							try
							{
							    CdaNetworkGuiProxy netProxy = new CdaNetworkGuiProxy(myProto);
							    CdaMultiGuiProxy mProxy = new CdaMultiGuiProxy(netProxy);
							    reqMan.setGuiProxy(mProxy);
							    if (reqMan instanceof CdaAcquireRequestMgr)
							    {
								CdaAcquireRequestMgr acq = (CdaAcquireRequestMgr) reqMan;
								String acType = (String) revMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_REQUEST_ACQUIRE_TYPE);
								String acAddress = (String) revMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_REQUEST_ACQUIRE_ADDRESS);
								String acUser = (String) revMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_REQUEST_ACQUIRE_USER);
								String acCred = (String) revMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_REQUEST_ACQUIRE_CRED);
								// With an acquire type, the acquire resumes using the client's
								// address, user and credential data; without one, the acquire runs
								// from the start.
								if (acType != null)
								{
								    acq.continueRequest(acType, new RemoteAcqData(acAddress, acUser, acCred));
								}
								else
								{
								    acq.run();
								}
							    }
							    else if (reqMan instanceof CdaRecoveryRequestMgr)
							    {
								// A recovery request runs through a service action that receives
								// the GUI proxy, target MTMS and request in a map. If it fails,
								// the request manager is terminated.
								CdaRecoveryServiceAction csa = new CdaRecoveryServiceAction();
								HashMap stuff = new HashMap();
								stuff.put("GUI_PROXY", reqMan.getGuiProxy());
								stuff.put(CdaSD.CDA_SF_MTMS, myRequest.getTargetMtms());
								stuff.put(CdaSD.CDA_REQUEST, myRequest);
								try
								{
									csa.start(stuff);
								}
								catch (Exception e)
								{
									CdaTrace.error(TRACE_MASKT, CN, method, "Recovery failed", e);
									myRequest.getRequestManager().terminate();
								}
							    }
							    else
							    {
								reqMan.run();
							    }
							}// try
							catch (CdaException ce)
							{
							    CdaTrace.error(TRACE_MASKT, CN, method, "CdaException caught!", ce);
							    if (myRequest != null)
							    {
								// The request is terminated only if it is already done. Otherwise
								// it stays registered with CdaManager in a suspended state.
								if (myRequest.isRequestDone() == true)
								{
								    CdaTrace.error(TRACE_MASKT, CN, method, "CdaException - Terminate this Request.");
								    myRequest.getRequestManager().terminate();
								}
								else
								{
								    CdaTrace.error(TRACE_MASKT, CN, method, "CdaException - Suspended Update Request");
								
								}
							    }
							    else
							    {
								CdaTrace.error(TRACE_MASKT, CN, method, "CdaException - Request is null!!");
							    }
							}
							// if we get an exception we need to wrap the appropriate exception and throw it again so that error messages can be displayed
							catch (Exception e)
							{
							    CdaTrace.error(TRACE_MASKT, CN, method, "Exception Caught", e);

							    if (myRequest != null)
							    {
								myRequest.getRequestManager().terminate();
							    }

							    // After terminating the request, PanelDisplayException and runtime
							    // exceptions are rethrown as PanelDisplayException. Once the
							    // finally has run, this leaves the message loop. Other exceptions
							    // are only logged, and the loop continues.
							    if (e instanceof PanelDisplayException)
							    {
								CdaTrace.exit(TRACE_MASKT, CN, method, "Throwing Panel Display Exception");
								throw new PanelDisplayException(e.getMessage());
							    }
							    else if (e instanceof RuntimeException)
							    {
								CdaTrace.exit(TRACE_MASKT, CN, method, "Throwing Panel Display Exception");
								throw new PanelDisplayException(e.getMessage());
							    }
							}
							// we handle Throwable to exit method so finally will work
							catch (Throwable t)
							{
							    CdaTrace.smallBanner(TRACE_MASKT, CN, method, "Error caught during update!!");
							    CdaTrace.error(TRACE_MASKT, CN, method, "Exception Caught", new CdaException(t));
							}
							finally
							{
							    // The cleanup order is: release the service lock, leave passive
							    // mode when the proxy is a network proxy, close a multi proxy,
							    // then tell CdaManager that the request closed.
							    CdaTrace.error(TRACE_MASKT, CN, method, "Finally trying to reset lock");
							    try
							    {
								CdaServiceLock.setResetLock(myRequest.getTargetMtms(), "IBM.EssStorageFacility", "reset", myRequest.getToken());
							    }
							    catch (Exception e)
							    {
								CdaTrace.error(TRACE_MASKT, CN, method, "Unable to reset lock", e);
								CdaTrace.error(TRACE_MASKT, CN, method, "Only a problem if previous reset failed");
							    }

							    if (reqMan.getGuiProxy() instanceof CdaNetworkGuiProxy)
							    {
								myProto.doExitPassiveMode();
							    }

							    if (reqMan.getGuiProxy() instanceof CdaMultiGuiProxy)
							    {
								CdaMultiGuiProxy mulGui = (CdaMultiGuiProxy) reqMan.getGuiProxy();
								mulGui.close();
							    }

							    CdaManager.getCdaManager().requestClosed();
							}
						    }
						}
						else
						{
							// The loop keeps running after a protocol error, so the client may
							// still send 300 and retry.
							myProto.doSendProtocolError();
						}
						break;
					    case 900:
						CdaProtocolTrace.entry(TRACE_MASKT, CN, method, "Received log out");
						// Logout sets done, so the loop ends normally and the thread exits through
						// the finally.
						myProto.doServerLogOut();
						done = true;
						break;
					    default:
						CdaProtocolTrace.entry(TRACE_MASKT, CN, method, "ERROR!!!!!");
						// Any unrecognised message type throws here and reaches the outer catch,
						// so one unexpected message ends the whole session.
						throw new CdapException("Not supposed to receive that!!!");
					}
				}// while !done
			}// try
			catch (Exception e)
			{
				CdaProtocolTrace.error(TRACE_MASKT, CN, method, "Communication error", e);
				// Every exception that escapes the loop triggers a logout attempt before the
				// handler thread ends.
				myProto.doServerLogOut();
			}
			finally
			{
				CdaProtocolTrace.exit(TRACE_MASKT, CN, method, "");
			}
		}
	};

	/**
	 * Runs the server on the calling thread, which stays blocked until the listener fails.
	 */
	public static void main(String[] args)// main ====================================
	{
		CdaProtocolIpServer myServer = new CdaProtocolIpServer();
		myServer.runtheServer();
	}
}

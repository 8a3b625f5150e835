package com.ibm.esshmc.sfw.cda.req;

import com.ibm.esshmc.sfw.cda.common.CdaProtocol;
import com.ibm.esshmc.sfw.cda.common.CdaProtocolTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.common.CdapException;
import com.ibm.esshmc.sfw.cda.common.CdapMessage;
import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsService;
import com.ibm.hwmca.fw.fcs.FcsServiceId;

import java.util.Calendar;

/**
 * This class is the FCS Server class for the CDA Protocol  
 * 
 */
public class CdaProtocolFcsServer implements FcsService , Runnable {

    
    
	private final static String TRACE_MASKT = "ECDAFCST" ;
	private final static String TRACE_MASKF = "ECDAFCSF" ;
	private final static String TRACE_MASKD = "ECDAFCSD" ;
	
	public final static String CN = "CdaProtocolFcsServer" ;

	//-------------------------------------------------------------------------
	//  FCS INTERFACE and CLASSES
	//-------------------------------------------------------------------------
	/**
	 * Method to register the FCS Server.
	 * 
	 *
	 */
	public static void registerService() {
		final String MN = "registerService" ;
		CdaProtocolTrace.begin( TRACE_MASKT, CN, MN, "" ) ;
		
		// Registers service version 1.0 under the CDA protocol identifier and names this class for
		// the framework to create.
		FcsServiceId id = new FcsServiceId( CdaProtocol.serviceIdentifier ,1.0 ) ;
		FcsServer.getFcsServer().addLocalService( id, "com.ibm.esshmc.sfw.cda.req.CdaProtocolFcsServer" ) ;
		
		CdaProtocolTrace.exit( TRACE_MASKT, CN, MN, "" ) ;
	}

	
	//-------------------------------------------------------------------------
	//  Instance Properties
	//-------------------------------------------------------------------------
	private FcsConnection connection ;
	
	
	//-------------------------------------------------------------------------
	// FCS Interface Implementation
	//-------------------------------------------------------------------------
	
	/**
	 * Invoked by the FCS framework for a client connection to this service.
	 * The connection is handled on a separate thread.
	 */
	public void processConnection(FcsConnection connection) {
		final String MN = "processConnection" ;
		CdaProtocolTrace.begin( TRACE_MASKT, CN, MN, "" ) ;
		// Stored in an instance field that run() later reads. If the same instance were handed a
		// second connection before the thread started, the first would be lost.
		this.connection = connection ; 
		
		// The session runs on its own thread so that the FCS callback returns at once.
		new Thread(this).start();
		
		CdaProtocolTrace.exit( TRACE_MASKT, CN, MN, "" ) ;
	}
	
	
	
	/**
	 * Runs the CDA protocol session on the FCS connection until logout 
	 * or an error occurs.
	 *
	 */
	private void process(){
		
		final String MN = "process";
		
		CdaProtocolTrace.begin( TRACE_MASKT, CN, MN , "" ) ;
		CdaManager cdaManager = CdaManager.getCdaManager();
		
		try {		
			//Instantiate Cda protocol on the connection socket 
			CdaProtocol cdaProtocolObj = new CdaProtocol(connection.getSocket(), 
					Calendar.getInstance().getTimeInMillis() - 
					cdaManager.getUpTimeStamp());
			
			//Do log in 
			cdaProtocolObj.doServerLogin(CdaUtilities.getHmcMtms(),
																cdaManager.getListOfAllowedHMC());
					
	        boolean isLoggedOut = false;
	        // Communication state is only checked once, after login
	        boolean communicationStarted = cdaProtocolObj.isCommunicationStarted();
	      	        
			while(!isLoggedOut && communicationStarted){
				   
				CdapMessage msg = cdaProtocolObj.receiveMessage();
				
				switch(msg.getMessageType()){
					
					case  100: { 
						//Received HMC Open Connection
						CdaProtocolTrace.entry( TRACE_MASKT, CN, MN , "Received cold start") ;
						cdaProtocolObj.doServerAcknowledgeColdStart();
						break;
					}
					
					case 800 : {
						//Get a list of all requests
						CdaProtocolTrace.entry( TRACE_MASKT, CN, MN , "Received query all requests ") ;
						CdaRequest allRequests[] = cdaManager.getRequestList(null);
						CdaRequestManager[] cdaRequestMgr = 
							new CdaRequestManager[allRequests.length];		
						
						for(int i = 0 ; i< allRequests.length ; i++){
							cdaRequestMgr[i] = allRequests[i].getRequestManager();
						}
						cdaProtocolObj.doServerSendAllRequests(cdaRequestMgr);
						break;
					} 
					case 810 : {
						//Get information about a request
						CdaProtocolTrace.entry( TRACE_MASKT, CN, MN , "Received query 1 request ") ;
						// Whatever findRequest returns for the message's map info is used
						// directly; a null result throws and ends the session.
						cdaProtocolObj.doServerSendRequest(cdaManager.findRequest(
														msg.getMapInfo()).getRequestManager());
						
						break;
					}
					case 900 : {
						//Received logout command
						CdaProtocolTrace.entry( TRACE_MASKT, CN, MN , "Received log out ") ;
						cdaProtocolObj.doServerLogOut();
						// Logout ends the loop without closing the socket here.
						isLoggedOut = true;
						break;
					}
					case 880 : {
						// Respond With doRespondHeartBeat
						CdaProtocolTrace.entry( TRACE_MASKT, CN, MN , "Received HB") ;
						cdaProtocolObj.doRespondHeartBeat();
						break;
					}
					 
					default : { 
						// A protocol error reply is sent before the session is aborted through the
						// catch block below.
						cdaProtocolObj.doSendProtocolError();
						throw new CdapException("Not supposed to receive that !!!"); 
					}					
					
				}
			}
					
		}catch (Exception e){
			CdaProtocolTrace.error( TRACE_MASKT, CN, MN , "Unexpected error - giving up" , e) ;
			try {
				// The socket is closed only on error paths; normal logout leaves closing to other
				// code.
				connection.getSocket().close();
			}catch (Exception e2){
				CdaProtocolTrace.error( TRACE_MASKT, CN, MN , "Error trying to close Socket - ignoring" , e2) ;
			}
		}finally {
			CdaProtocolTrace.exit( TRACE_MASKT, CN, MN, "" ) ;	
		}
	 
	}
	
	
	/**
	 * Runnable interface 
	 */
	public void run() {
		process();
	}
}

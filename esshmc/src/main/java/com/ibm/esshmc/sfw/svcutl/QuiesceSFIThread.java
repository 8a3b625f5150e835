package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs the "quiesceSFI" RMC action on the ESS Server of an SFI in its own thread.
 **/

public class QuiesceSFIThread extends Thread {
	
	private static final String CALLER_ID = "ECASQRM";
	public static final String TRACE_MASKT = "ESUQSFIT";  // for TRACE API - top trace mask
	public static final String TRACE_MASKF = "ESUQSFIF";  // Failure (Exceptions)
	public static final String TRACE_MASKD = "ESUQSFID";  // Data
	
	protected String selectStr_ = null;
	protected String sfi_mtms_ = null;
	protected String locationCode_ = null;
	protected String serverId_ = null;
	
	protected int[] errorResponseArr = null;
	public int errorCode = -1; // populated from response array in checkRMCResponse
	public int ioctlError = -1; // populated from response array in checkRMCResponse
	/**
	 * Stays -2 until run() completes, so a caller can tell "not yet run" apart from 0 (success),
	 * -100 (exception) and RMC error codes.
	 */
	public int returnValue_ = -2;
	
	public boolean TESTER = false;
	
	public QuiesceSFIThread(String sfi_mtms, String locationCode,
			String serverId, boolean isTester) {
		super();
		sfi_mtms_ = sfi_mtms;
		locationCode_ = locationCode;
		serverId_ = serverId;
		TESTER = isTester;
	} // end ctor

	public void run() {
		try {
			synchronized(this) {
				// The whole RMC call and the store of returnValue_ hold this object's monitor, so
				// another thread synchronizing on the same instance sees returnValue_ only after
				// the action has finished.
				Map[] theMaps = runEssServerResourceAction( "quiesceSFI");
				returnValue_ = validateResponse( theMaps );
			}
		} catch (RmcException e) {
			// Only runEssServerResourceAction throws RmcException here; validateResponse catches
			// its own exceptions and returns -100 itself.
			returnValue_ = -100;
		}
	} // end run()
	
/**
 * checks the response from RMC
 * @param theMaps the Map Array returned from the RMC action
 * @return 0 on success, the error code from RMC otherwise, -100 on an exception
 */
private int validateResponse( Map[] theMaps )
{
	// On a nonzero result other than -100 the RMC error id from map 0 is returned instead of the
	// return code, and that is -1 when map 0 carried no ResponseErrorId.
	int retVal = -1;
	
	try
	{
	        retVal = this.checkRMCResponse( theMaps );
	    
	        Trace.trace(TRACE_MASKT, "<-> "+"QuiesceSFIThread.validateResponse() : result from checkRMCResponse()="+retVal);
	        if (retVal == 0 || retVal == -100) 
	        {
	    	    return retVal;
	    	} 
	        else {
	    	    return this.errorCode;
	    	}
	}
	catch (Exception e) {
		if(1 <= Trace.LEVEL ) {
			Trace.trace(TRACE_MASKT,"!<- "+"QuiesceSFIThread.validateResponse() Eception :"+getStackTraceString(e));
		}
		return -100;
	}
}
	
/**
 * get the stack trace as a string.
 * 
 * @param e Exception
 * @return String
 */

private static String getStackTraceString(Exception e) {
	String traceStr = e.toString()+"\n";
	StackTraceElement[] stackTrace = e.getStackTrace();
	for (int i=0; i<stackTrace.length; i++) {
	    traceStr += (stackTrace[i].toString())+"\n";
	}
	return traceStr;
}

/**
 * Checks the response maps returned by the RMC action.
 * 
 * @param theMaps the Map Array returned from the RMC action
 * @return int containing the return code, -1 if no return code was found, -100 on an exception
 * @throws RmcException
 */
	public int checkRMCResponse( Map[] theMaps ) throws RmcException
	{
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> "+ "QuiesceSFIThread.checkRMCResponse");
		}
		int rcode = -1;
		
		try {
			// Reset on each call so a stale error id from an earlier response is never reported;
			// ioctlError is not reset.
			errorCode = -1;

			// A null theMaps throws here and is turned into -100 by the catch below.
			for (int i = 0; i < theMaps.length; i++) {
				Map currMap = theMaps[i];
				
				if( TESTER ) {
					System.out.println("Response Map " + i + " from quiesceSFI action = " + currMap.toString() );
				}
				
				String theRespErrStr = (String) currMap.get("ResponseError");
				Integer theRespErr = (Integer) currMap.get("ResponseErrorId");
				
				if (theRespErr != null) {
					Trace.trace(TRACE_MASKT, "<-> " + "QuiesceSFIThread.checkRMCResponse: 2");
					// Only the first two maps are mapped to fields: map 0 gives errorCode and map
					// 1 gives ioctlError; error ids in later maps are only traced.
					if( i==0 )
					{
						errorCode = theRespErr.intValue();
					}
					if( i==1 )
					{
						ioctlError = theRespErr.intValue();
					}
					Trace.trace(TRACE_MASKT, "errorId "+i+" = " + errorCode);
					Trace.trace(TRACE_MASKT, "<-> " + "QuiesceSFIThread.checkRMCResponse: Error Msg:" + theRespErrStr);
					
					if( TESTER )
					{
					    System.out.println("<-> " + "QuiesceSFIThread.checkRMCResponse: Error Msg:" + theRespErrStr);
					}
				} 
				else 
				{
					// A map without ResponseErrorId must hold a CtInt32 "returnCode"; if it is
					// absent or of another type the catch returns -100. With several such maps the
					// last one wins.
					rcode = ((CtInt32) currMap.get("returnCode")).getData();
				}
	        }
			
			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT, "<- " + "QuiesceSFIThread.checkRMCResponse: returnCode="+rcode+" , ErrorCode="+errorCode);
			}
		} 
		catch (Exception e) 
		{
			Trace.trace(TRACE_MASKT, "!<- " + "QuiesceSFIThread.checkRMCResponse():"+getStackTraceString(e));
			return -100;
		}
		return rcode;
	}
	
/**
 * Run the RMC Action on the SFI.
 * @param actionName String name of the RMC action to run
 * @return the map array returned by the action
 * @throws RmcException
 */
	public Map[] runEssServerResourceAction(String actionName) throws RmcException
	{
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> "+ "QuiesceSFIThread.runEssServerResourceAction()");
		}
		Map[] rcode = null;
		RMCResourceServiceImpl rs = new RMCResourceServiceImpl();

		try {
			HashMap hm = new HashMap();
			hm.put("className", "IBM.EssServer");
			hm.put("sessionScope", "DM");
			rs.setEnvironment(hm);

			Trace.trace(TRACE_MASKT, "SFI_MTMS: " + sfi_mtms_ + " ** location code: " + this.locationCode_);
			// The peer domain name is the MTMS with every '*' turned into '.', so "A*B" becomes
			// "A.B".
			String discPeerDomain = sfi_mtms_.replace('*', '.');
			Collection activeServers = rs.findByCriteria(
					"storageFacilityImageMTMS='" + sfi_mtms_ 
					+ "' && locationCode='" + this.locationCode_
					+ "' && ActivePeerDomain='" + discPeerDomain
					+ "'", null);
			
			// The text says "more than one" but this also fires for an empty collection.
			if (activeServers.size() != 1 && 1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT, "<-> "
						+ "QuiesceSFIThread.runEssServerResourceAction(): "
						+ "Collection has more than one element!");
				if( TESTER ){
                    System.out.println("QuiesceSFIThread.runEssServerResourceAction1() xxx");
                }
			}

			// The action runs on every matching server; only the last response is returned, and
			// null comes back when nothing matched.
			Iterator i = activeServers.iterator();
			while (i.hasNext()) {
				RMCResourceServiceDataBean rmcDataBean = (RMCResourceServiceDataBean) i.next();
				// The action takes one string argument, "u".
				CtStructuredData sd = new CtStructuredData(
						new CtDataType[] {
								new CtString("u"),
						});
				rcode = rs.invokeAction( actionName, rmcDataBean.getPrimaryKey(), sd);
			}
		} 
		catch (Exception e) 
		{
			if( TESTER )
			{
		        System.out.println("!<- QuiesceSFIThread.runEssServerResourceAction1(): Exception caught:" + getStackTraceString( e ));
			}
			Trace.trace(TRACE_MASKT, "!<- QuiesceSFIThread.runEssServerResourceAction1(): Exception caught:" + getStackTraceString( e ));
			if(3 <= Trace.LEVEL ) {
				Trace.trace(TRACE_MASKD, "<-! <-> " + "QuiesceSFIThread.runEssServerResourceAction(): exception caught: " + getStackTraceString( e ));
			}
			// Any failure, including a failed lookup or invoke, reaches the caller as
			// RmcException.
			throw new RmcException(e);
		}
		
		if( TESTER )
		{
	    	System.out.println("<- " + "QuiesceSFIThread.runEssServerResourceAction()" );
		}
		
		Trace.trace(TRACE_MASKT, "<- " + "QuiesceSFIThread.runEssServerResourceAction()" );
		
		return rcode;
	}
	
}	// end of QuiesceSFIThread class

/*
 * Holds the identity of one resource (handle, location code, class, domain name, storage facility
 * MTMS) and its service lock indicator, and issues RMC actions against the IBM.EssService class
 * for it. runResourceAction, setServiceLock and resetServiceLock each create a fresh
 * RMCClassServiceImpl, scope it to IBM.EssService with session scope SR, and send a
 * CtStructuredData argument that includes the location code held here, so that code should be set
 * before any of them is called. setServiceLockEnvironment builds the shared argument for both lock
 * calls, and getHmcNumber reads a console number from IBM.EssHMC. Failures surface as
 * RmcException, or as LockingException and AlreadyLockedException for the lock calls.
 */
package com.ibm.esshmc.sfw.util;

import com.ibm.esshmc.sfw.fru.MmIndependentFru;
import com.ibm.esshmc.target.LocalHMCGetter;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ServiceObject 
{
	private final static String TRACE_MASKT = "EUTLSOCT";
	private final static String TRACE_MASKF = "EUTLSOCF";
	private final static String TRACE_MASKD = "EUTLSOCD";
	
	private String _associatedResourceHandle;
	private String _associatedLocationCode;
	private String _associatedResourceClass;
	private String _associatedDomainName;
	
	/**
	 * The array reference is stored as given by the setter and returned as is by the getter, so
	 * later changes to the caller's array change what isFruLocked sees.
	 */
	private String[] _serviceLockIndicator;
	
	private String _storageFacilityMTMS;
	
	public ServiceObject()
	{
	}
	
// Setters and getters
	public void setAssociatedResourceHandle(String associatedResourceHandle) 
	{
		_associatedResourceHandle = associatedResourceHandle;
	}
	
	public void setAssociatedLocationCode(String associatedLocationCode) 
	{
		_associatedLocationCode = associatedLocationCode;
	}
	
	public void setAssociatedResourceClass(String associatedResourceClass) 
	{
		_associatedResourceClass = associatedResourceClass;
	}
	
	public void setAssociatedDomainName(String associatedDomainName) 
	{
		_associatedDomainName = associatedDomainName;
	}
	
	public void setStorageFacilityMTMS(String storageFacilityMTMS) 
	{
		_storageFacilityMTMS = storageFacilityMTMS;
	}

	public void setServiceLockIndicator (String[] serviceLockIndicator) 
	{
		this._serviceLockIndicator = serviceLockIndicator;
	}

	public String getAssociatedResourceHandle ()
	{
		return _associatedResourceHandle;
	}
	
	public String getAssociatedLocationCode ()
	{
		return _associatedLocationCode;
	}
	
	public String getAssociatedResourceClass ()
	{
		return _associatedResourceClass;
	}

	public String getAssociatedDomainName ()
	{
		return _associatedDomainName;
	}
	
	public String getStorageFacilityMTMS() 
	{
		return _storageFacilityMTMS;
	}

	public String[] getServiceLockIndicator() 
	{
		return _serviceLockIndicator;
	}

// End of setters and getters

	public Map[] runResourceAction(String strResourceAction, String[] strParameters) throws RmcException
	{
		Trace.trace(TRACE_MASKT, "-> ServiceObject.runResourceAction");
		
		Map hashmapResponse [] = null;
		Trace.trace(TRACE_MASKT, "actionName:" + strResourceAction);
		try 
		{
			HashMap sessionMap = null;
			
			final String RESOURCE_CLASS				= "IBM.EssService";
			final String RESOURCE_PERSISTENCE		= "SR";
			
			// setEnvironment is called before invokeAction so that the action targets
			// IBM.EssService in the SR scope.
			RMCClassServiceImpl rmccs = new RMCClassServiceImpl();
				
			sessionMap = new HashMap();
			sessionMap.put("className", RESOURCE_CLASS);
			sessionMap.put("sessionScope", RESOURCE_PERSISTENCE);
			rmccs.setEnvironment(sessionMap);

	        CtDataType[] inData;
	        // The action argument has three fields: the action name, the location code, and the
	        // parameter array.
	        inData = new CtDataType[3];
	        
	        // Add ResourceActioName
	        inData[0] = new CtString(strResourceAction);
	        
	        // Add locationCode
	        inData[1] = new CtString(getAssociatedLocationCode());
	        
	        // Add Properties to array
	        CtString parmData[];
	        // A null parameter list is sent as an empty array rather than rejected, so the loop
	        // below runs zero times.
	        if(strParameters == null) 
	        {
	        	parmData = new CtString[0];
	        }
	        else
	        {
	        	parmData = new CtString[strParameters.length];
	        }
	        
	        for (int i = 0; i < parmData.length; ++i)
	        {
	            parmData[i] = new CtString(strParameters[i]);
	            Trace.trace(TRACE_MASKT, "parameter[" + String.valueOf(i) + "]:" + strParameters[i]);
	        }	
	        inData[2] = new CtArray(19, parmData);
	        
	        // The generic runResourceAction action is invoked on the class with no selection
	        // string, and the returned maps go back to the caller unchanged.
	        hashmapResponse = rmccs.invokeAction("runResourceAction", RESOURCE_CLASS, null, 0, new CtStructuredData(inData));	        
	        Trace.trace(TRACE_MASKT, "<- ServiceObject.runResourceAction");
	        
	        return hashmapResponse;
	    } 
		catch (Exception e) 
		{
			Trace.trace(TRACE_MASKD, "<-! ServiceObject.runResourceAction, exception caught: " + e);
			Trace.trace(TRACE_MASKD, e);
			// Any failure here, including one while building the argument, reaches the caller as
			// an RmcException.
			throw new RmcException(e);
		}
	}
	
	/*
	 * The service lock indicator counts as locked only if it has exactly
	 * 3 fields and none of them is null or empty.
	 */
	public boolean isFruLocked() {
		Trace.trace(TRACE_MASKT, "-> ServiceObject.isFruLocked");
		// Starts as true and is cleared by any failed check; the loop does not break, so for {"a",
		// "", null} the result is false and both field 1 and field 2 are traced.
		boolean locked = true;
		if (_serviceLockIndicator == null)
		{
			Trace.trace(TRACE_MASKD, "ServiceObject.isFruLocked Service lock indicator is null");
			locked = false;
		}
		else
		{
			if (_serviceLockIndicator.length == 3) 
			{
				for (int i = 0; i < _serviceLockIndicator.length; i++) 
				{
					if (_serviceLockIndicator[i] == null || _serviceLockIndicator[i].equals("")) 
					{
						Trace.trace(TRACE_MASKD, "ServiceObject.isFruLocked Service lock field " + i + " is '" + _serviceLockIndicator[i] + "'");
						locked = false;
					}
				}
			}
			else 
			{
				Trace.trace(TRACE_MASKD, "ServiceObject.isFruLocked Service lock indicator has length of " + _serviceLockIndicator.length);
				locked = false;
			}
		}
		Trace.trace(TRACE_MASKT, "<- ServiceObject.isFruLocked result: " + locked);
		return locked;
	}

	/**
	 * logMsg is passed straight to QueryRMC.queryResourceManager, which only requests the
	 * hardwareManagementConsoleNumber property; an empty result raises RmcException.
	 */
	public Integer getHmcNumber(boolean logMsg) throws RmcException
	{
		Trace.trace(TRACE_MASKT, "-> ServiceObject.getHmcNumber");
		Integer hmcNumber = null;
		
		try
		{
			Vector essHMCProperties = new Vector();
			essHMCProperties.add ("hardwareManagementConsoleNumber");
				
			Map mapResponses[] = QueryRMC.queryResourceManager("IBM.EssHMC", logMsg, essHMCProperties);
			if (mapResponses.length == 0)
			{
				throw new RmcException ("Objects not found");
			}
			
			// With several resources each pass overwrites hmcNumber, so the value from the last
			// map is returned; a map without the property yields null.
			for (int i = 0; i < mapResponses.length; i++) 
			{
				HashMap map = (HashMap)mapResponses[i];
				hmcNumber= (Integer) map.get("hardwareManagementConsoleNumber");
			}		
			Trace.trace(TRACE_MASKT, "<- ServiceObject.getHmcNumber");
			return hmcNumber;
		} 
		catch (RmcException e) 
		{
        	Trace.trace(TRACE_MASKD, "<-! ServiceObject.getHmcNumber, exception caught: " + e);
			Trace.trace(TRACE_MASKD, e);
        	// Only RmcException is caught and wrapped here; other runtime exceptions, such as a
        	// failed cast, propagate as they are.
        	throw new RmcException(e);
        }
	}

	/**
	 * Mutates the given client by setting its environment, which is why callers pass the same
	 * client they invoke next. Builds four fields in this order: local HMC number, trace ID, lock
	 * value, location code. A null HMC number is rejected.
	 */
	public CtStructuredData setServiceLockEnvironment(
			String lockValue,
			String traceID,
			RMCClassServiceImpl rmccs) throws RmcException 
	{
		Trace.trace(TRACE_MASKT, "-> ServiceObject.setServiceLockEnvironment");
		
		try
		{
			final String RESOURCE_CLASS				= "IBM.EssService";
			final String RESOURCE_PERSISTENCE		= "SR";
			
			CtDataType[] inData = null;
			HashMap sessionMap = null;
			int numParams = 0;
			String valueHmcNumber = null;
			LocalHMCGetter hmcGetter = null;

			sessionMap = new HashMap();
			sessionMap.put("className", RESOURCE_CLASS);
			sessionMap.put("sessionScope", RESOURCE_PERSISTENCE);
			rmccs.setEnvironment(sessionMap);

			// Get HMC number
			hmcGetter = new LocalHMCGetter();
			valueHmcNumber = hmcGetter.getLocalHMCNumber();
			if (valueHmcNumber == null)
			{
				// Thrown inside the try, so it reaches the caller wrapped in a second RmcException
				// by the catch below.
				throw new RmcException ("HMC Number is null.");
			}
			       
			numParams = 4;
			inData = new CtDataType[numParams];

			inData[0] = new CtString(valueHmcNumber);
			inData[1] = new CtString(traceID);
			inData[2] = new CtString(lockValue);
	        inData[3] = new CtString(getAssociatedLocationCode());
	        CtStructuredData structuredData = new CtStructuredData(inData);
	        Trace.trace(TRACE_MASKT, "<- ServiceObject.setServiceLockEnvironment");
			return structuredData;
		}
		catch (Exception e)
		{
        	Trace.trace(TRACE_MASKD, "<-! ServiceObject.setServiceLockEnvironment, exception caught: " + e);
			Trace.trace(TRACE_MASKD, e);
        	throw new RmcException(e);
		}
	}

	private static void trace(String s, String t) 
	{
		Trace.trace(TRACE_MASKT, "ServiceObject." + s + ":" + t);
	}
	private static void traceEnter( String s) 
	{
		Trace.trace(TRACE_MASKT, "-> ServiceObject." +s);
	}
	private static void traceLeave(String s)
	{
		Trace.trace(TRACE_MASKT, "<- ServiceObject." + s);
	}
	
	private void throwrmc(String op, String str) throws RmcException 
	{
		traceLeave(op);
		throw new RmcException(str);
	}
	
	private void throwrmc(String op, Exception e) throws RmcException 
	{
		traceLeave(op);
		throw new RmcException(e);
	}
	
	/**
	 * Each throw helper traces the leave marker before throwing, so an exit by exception still
	 * closes the trace pair opened by traceEnter.
	 */
	private void throwLockEx(String op, Exception ex) throws LockingException 
	{
		traceLeave(op);
		throw new LockingException(ex);
	}
	
	private void throwLockEx(String op, String str) throws LockingException 
	{
		traceLeave(op);
		throw new LockingException(str);
	}
	
	private void throwALockEx(String op, String str) throws AlreadyLockedException 
	{
		traceLeave(op);
		throw new AlreadyLockedException(str);
	}
	
	/**
	 * Asks the host to take the service lock. Only the first response map is examined: a
	 * ResponseError with ResponseErrorId 2 becomes AlreadyLockedException, any other id becomes
	 * LockingException, and a missing id also becomes LockingException.
	 */
	public void setServiceLock(String lockValue, String traceID)
		throws LockingException, AlreadyLockedException		
	{
		traceEnter("setServiceLock");

		Map[] hashmapResponse = null;
		
		try 
		{
			RMCClassServiceImpl rmccs = new RMCClassServiceImpl();

			// setServiceLockEnvironment runs while the arguments are evaluated, so rmccs is
			// already scoped before invokeAction executes.
			hashmapResponse = rmccs.invokeAction(
				"setServiceLock",
				"IBM.EssService",
				null, // null selection strings 
				0,
				setServiceLockEnvironment(lockValue, traceID, rmccs));
		} 
		catch (Exception e) 
		{
			// throwLockEx always throws, so a failed invoke never reaches the response checks
			// below.
			throwLockEx("setServiceLock", e);
		}

		// A null response is traced as null here and counts as success in the check below.
		trace("setServiceLock", "Host response = " + hashmapResponse);		
		trace("setServiceLock", "Host response map length = " + (hashmapResponse == null ? "null" : String.valueOf(hashmapResponse.length)));
		
		// Maps after the first are ignored, and an empty array passes the same way as null.
		if (hashmapResponse != null && hashmapResponse.length >= 1)
		{		
			Map map = hashmapResponse[0];
			trace("setServiceLock", "Action response = " + map.toString());
			String errorStr = (String) map.get("ResponseError");
			// Success is signalled by the absence of ResponseError; ResponseErrorId is read only
			// when an error string is present.
			if (errorStr != null)
			{
				Integer errorId = (Integer) map.get("ResponseErrorId");
				if (errorId == null)
				{
					throwLockEx("setServiceLock", "errorId is null");
				}
				else
				{
					int errId = errorId.intValue();
					trace("setServiceLock", "errorId = " + errId);
					// error id 2 means the lock is already held
					if (errId == 2)
					{
						throwALockEx("setServiceLock", errorStr);
					}
					else
					{
						throwLockEx("setServiceLock", errorStr);
					}
				}
			}
		}

		traceLeave("setServiceLock");
	}
	
	/**
	 * Releases the lock using the same four-field argument as setServiceLock. Response checking is
	 * delegated to MmIndependentFru.checkRMCResponse, and any exception from it or from the invoke
	 * is wrapped in LockingException; unlike setServiceLock, there is no already-locked case.
	 */
	public void resetServiceLock(String lockValue, String traceID)
		throws LockingException	 
	{
		Trace.trace(TRACE_MASKT, "-> ServiceObject.resetServiceLock");
		Map[] response = null;
		
		try 
		{
			RMCClassServiceImpl rmccs= new RMCClassServiceImpl();
			response = rmccs.invokeAction(
					"resetServiceLock", 
					"IBM.EssService", 
					null, // null selection strings 
					0,
					setServiceLockEnvironment(lockValue, traceID, rmccs));
	
			MmIndependentFru.checkRMCResponse(response);
			Trace.trace(TRACE_MASKT, "<- ServiceObject.resetServiceLock");
			return;
		} 
		catch (Exception e) 
		{
			Trace.trace(TRACE_MASKD, "<-! ServiceObject.setServiceLock, exception caught: " + e);
			Trace.trace(TRACE_MASKD, e);
			throw new LockingException(e);
		}
	}
}

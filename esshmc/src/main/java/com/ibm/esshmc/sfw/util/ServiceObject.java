package com.ibm.esshmc.sfw.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.fru.MmIndependentFru;
import com.ibm.esshmc.target.LocalHMCGetter;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/** 
 * This class is service helper metod for managing resources on the HMC.
 */
public class ServiceObject
{
    /** Trace key for service trace.  */
    private static final String TRACE_MASKT = "EUTLSOCT";
    
    /** Trace key for FFDC (first failure data capture). */
    private static final String TRACE_MASKF = "EUTLSOCF";

    /** Trace key for service trace.  */
    private static final String TRACE_MASKD = "EUTLSOCD";
    
    // Instance fields.
    /** The resource handle of the lpar/storage facility. */
    private String _associatedResourceHandle;
    
    /** The location code of the lpar/storage facility. */
    private String _associatedLocationCode;
    
    /** The resource class of the lpar/storage facility. */
    private String _associatedResourceClass;
    
    /** The resource domain name of the lpar/storage facility. */
    private String _associatedDomainName;
    
    /** The lock indicator*/
    private String[] _serviceLockIndicator;
    
    /** The MTMS of the storage facility */
    private String _storageFacilityMTMS;
    
    /**
     * Set the associated resource handle.
     * @param value the resource handle
     */
    public void setAssociatedResourceHandle(String value)
    {
        _associatedResourceHandle = value;
    }

    /**
     * Set the associated location code.
     * @param value the location code.
     */
    public void setAssociatedLocationCode(String value)
    {
        _associatedLocationCode = value;
    }
    
    /**
     * Set the associated resource class.
     * @param value the resource class.
     */
    public void setAssociatedResourceClass(String value)
    {
        _associatedResourceClass = value;
    }

    /**
     * Set the associated resource domain name.
     * @param value the resource domain name.
     */
    public void setAssociatedDomainName(String value)
    {
        _associatedDomainName = value;
    }
    
    /**
     * Set the storage facility MTMS.
     * @param value the Storage Facility MTMS.
     */
    public void setStorageFacilityMTMS(String value)
    {
        _storageFacilityMTMS = value;
    }
    
    /**
     * Set the set lock indicator.
     * @param value the set lock indicator.
     */
    public void setServiceLockIndicator(String[] value)
    {
        _serviceLockIndicator = value;
    }
    
    /**
     * Get the associated resource handle.
     * @return the resource handle.
     */
    public String getAssociatedResourceHandle()
    {
        return _associatedResourceHandle;
    }

    /**
     * Get the associated location code.
     * @return the location code.
     */
    public String getAssociatedLocationCode()
    {
        return _associatedLocationCode;
    }
    
    /**
     * Get the associated resource class.
     * @return the resource class.
     */
    public String getAssociatedResourceClass()
    {
        return _associatedResourceClass;
    }

    /**
     * Get the associated domain name.
     * @return the domain name.
     */
    public String getAssociatedDomainName()
    {
        return _associatedDomainName;
    }
    
    /**
     * Get the storage facility MTMS.
     * @return the Storage Facility MTMS.
     */
    public String getStorageFacilityMTMS()
    {
        return _storageFacilityMTMS;
    }
    
    /**
     * Get the set lock indicator.
     * @return the set lock indicator.
     */
    public String[] getServiceLockIndicator()
    {
        return _serviceLockIndicator;
    }    
 
    /**
     * This method runs the service action specified by resourceAction
     * passing to it the parameter as defined in parameters.
     *
     * @param resourceAction - the available action
     * @param parameters - the parameters for the action if any
     * @return the action response maps
     */
	public Map[] runResourceAction(String _resourceAction,
		String[] _parameters) throws RmcException
	{
		// Stays null if the RMC call returns nothing. Callers must handle a null result as well as
		// an empty array.
		Map[] c1 = null;
		if (Trace.LEVEL >= 1) 
			Trace.trace(TRACE_MASKT,
			"-> ServiceObject.runResourceAction");
		if (Trace.LEVEL >= 1) 
			Trace.trace(TRACE_MASKT,
			"actionName:" + _resourceAction);
			
		try {
			RMCClassServiceImpl classserv = new RMCClassServiceImpl();
	    	// Also used below as the class argument of invokeAction, so the environment and the
	    	// call target always agree.
	    	String rsrcclass = "IBM.EssService";
			HashMap map = new HashMap();
		   	map.put("className", rsrcclass);
	    	map.put("sessionScope", "SR");
	    	classserv.setEnvironment(map);
			
			// The action receives three fields in a fixed order: action name, location code, then
			// a string array of parameters. The receiving side reads them by position.
			CtDataType parametersOut[] = new CtDataType[3];
			parametersOut[0] = new CtString(_resourceAction);
			parametersOut[1] = new CtString(getAssociatedLocationCode());
			CtString[] array = null;
			// A null parameter list is sent as an empty string array, never as null, so the third
			// field is always present.
			if (_parameters == null)
				array = new CtString[0];
			else
				array = new CtString[_parameters.length];
				
			for (int i = 0; i < array.length; i++)
			{
				array[i] = new CtString(_parameters[i]);
				if (Trace.LEVEL >= 1) 
					Trace.trace(TRACE_MASKT,
					"parameter[" +
					String.valueOf(i) +"]:" + _parameters[i]);
			}
			// 19 is the RMC string array type
			parametersOut[2] = new CtArray(19,array);
			// No resource handle is passed (null, 0), so the action runs on the class rather than
			// on one resource.
			c1 = classserv.invokeAction("runResourceAction",
							   rsrcclass,
							   null,
							   0,
							   new CtStructuredData(parametersOut));
		}
			
		catch (Exception e)
		{
			if (Trace.LEVEL >= 3) 
			{
				Trace.trace(TRACE_MASKD,
				"<-! ServiceObject.runResourceAction, exception caught: " + e);
				Trace.trace(TRACE_MASKD, e);
			}
	  		// Any failure, including a runtime exception, reaches the caller as an RmcException.
	  		throw new RmcException(e);
	  	}
		
		if (Trace.LEVEL >= 1) 
			Trace.trace(TRACE_MASKT,
			"<- ServiceObject.runResourceAction");
			
		return c1;
	}
    
    /** 
     * Determine if the FRU is service locked.
     * @return true if all three service lock fields are set.
     */
	public boolean isFruLocked()
	{
		if (Trace.LEVEL >= 1) 
			Trace.trace(TRACE_MASKT,
			"-> ServiceObject.isFruLocked");

		// Starts true and is cleared by any failing check. So a 3-element array whose fields are
		// all non-empty is the only way to get true.
		boolean r = true;
		if (_serviceLockIndicator == null)
		{
			Trace.trace(TRACE_MASKD,
			"ServiceObject.isFruLocked " +
			"Service lock indicator is null");
			r = false;
		}
		else if (_serviceLockIndicator.length == 3)
		{
			for (int i = 0; i< _serviceLockIndicator.length; i++)
			{
				// The loop does not stop at the first empty field, so every empty field is traced
				// before false is returned.
				if (_serviceLockIndicator[i] == null || _serviceLockIndicator[i].equals(""))
				{
					Trace.trace(TRACE_MASKD,
					"ServiceObject.isFruLocked " +
					"Service lock field " +
					i + " is '" +  _serviceLockIndicator[i] + "'");
					r = false;
				}
			}
		}
		else
		{
			Trace.trace(TRACE_MASKD,
			"ServiceObject.isFruLocked" +
		    " Service lock indicator has length of " +
			_serviceLockIndicator.length);
			r = false;
		}
		if (Trace.LEVEL >= 1) 
			Trace.trace(TRACE_MASKT,
			"<- ServiceObject.isFruLocked result: " + r);
		
		return r;
	}
    
    /**
     * Get the HMC number from the HMC.
     * @return the HMC number.
	 * @exception RmcException 
     */
	public Integer getHmcNumber(boolean isSF) throws RmcException
	{
		Integer hmcNumber = null;
		
		if (Trace.LEVEL >= 1) 
			Trace.trace(TRACE_MASKT,
			"-> ServiceObject.getHmcNumber");
			
		try
		{
			Vector v = new Vector();
        	v.add("hardwareManagementConsoleNumber");
			Map[] m = QueryRMC.queryResourceManager("IBM.EssHMC", isSF, v);
			
			// An empty result is treated as an error rather than returning null.
			if (m.length == 0)
			{
				throw new RmcException("Objects not found");    
			}
		
			// The number of the last returned object is kept
			for (int j = 0; j < m.length; j++)
			{
		   		HashMap object = (HashMap)m[j];
		   		// The cast assumes the attribute comes back as an Integer; any other type throws
		   		// ClassCastException, which the RmcException handler does not catch.
		   		hmcNumber = (Integer) object.get("hardwareManagementConsoleNumber");
			}
			
			if (Trace.LEVEL >= 1) 
				Trace.trace(TRACE_MASKT,
				"<- ServiceObject.getHmcNumber");
		}
		
		catch (RmcException e)
		{
			if (Trace.LEVEL >= 3) 
			{
				Trace.trace(TRACE_MASKD,
				"<-! ServiceObject.getHmcNumber, exception caught: " + e);
				Trace.trace(TRACE_MASKD, e);
			}
	  		throw new RmcException(e);
	  	}
		
		return hmcNumber;
        
	}
    
	/**
	 * Create the call data for setting or resetting the service lock. 
	 *
	 * @param lockIndicator The indicator for the data base.
	 * @param lockOwner The indicator of the owner in data base.
	 * @param classService The RMCClassServiceImpl class object
	 * @return CtStructuredData which is the call data to invoke RMC.
	 * @exception RmcException is thrown if there is any error.
	 */
	public CtStructuredData setServiceLockEnvironment(String lockIndicator, 
				String lockOwner, RMCClassServiceImpl classService) throws RmcException
	{
		if (Trace.LEVEL >= 1) 
			Trace.trace(TRACE_MASKT,
			"-> ServiceObject.setServiceLockEnvironment");

		try
		{
			HashMap map = new HashMap();
	    	map.put("className", "IBM.EssService");
	    	map.put("sessionScope", "SR");
	    	classService.setEnvironment(map);
	       	
			// The HMC number is taken from LocalHMCGetter, not from getHmcNumber.
			String hmcNumber = new LocalHMCGetter().getLocalHMCNumber();
			
			if (hmcNumber == null)
			{
				throw new RmcException("HMC Number is null.");
			}
			
			// Four fields in a fixed positional order: HMC number, lock owner, lock indicator,
			// location code. setServiceLock and resetServiceLock both depend on this order.
			CtDataType[] atts = new CtDataType[4];
			int index = 0;
			atts[index++] = new CtString(hmcNumber);
			atts[index++] = new CtString(lockOwner);
			atts[index++] = new CtString(lockIndicator);
			atts[index++] = new CtString(getAssociatedLocationCode());
       
			CtStructuredData parameter = new CtStructuredData(atts);
			if (Trace.LEVEL >= 1) 
				Trace.trace(TRACE_MASKT,
				"<- ServiceObject.setServiceLockEnvironment");
			return parameter;
		}
		catch (Exception e)
		{
			if (Trace.LEVEL >= 3) 
			{	
				Trace.trace(TRACE_MASKD,
				"<-! ServiceObject.setServiceLockEnvironment, exception caught: " + e);
				Trace.trace(TRACE_MASKD, e);
			}
			throw new RmcException(e);
		}
	}
    
	private static void trace(String method, String trace_line) {
		Trace.trace(TRACE_MASKT, "ServiceObject." + method + ":" + trace_line);
	}

	private static void traceEnter(String method) {
		Trace.trace(TRACE_MASKT, "-> ServiceObject." + method);
	}

	private static void traceLeave(String method) {
		Trace.trace(TRACE_MASKT, "<- ServiceObject." + method);
	}
	
	/**
	 * These helpers trace the method exit before throwing, so every exception path still leaves a
	 * matching "<-" trace line.
	 */
	private void throwrmc( String meth, String meg ) throws RmcException
	{
		traceLeave(meth);
		throw new RmcException(meg);
	}
	
	private void throwrmc( String meth, Exception e ) throws RmcException
	{
		traceLeave(meth);
		throw new RmcException(e);
	}
	
	private void throwLockEx( String meth, Exception e ) throws com.ibm.hwmca.fw.service.managedsystem.LockingException
	{
		traceLeave(meth);
		throw new com.ibm.hwmca.fw.service.managedsystem.LockingException(e);
	}
	
	private void throwLockEx( String meth, String meg ) throws com.ibm.hwmca.fw.service.managedsystem.LockingException
	{
		traceLeave(meth);
		throw new com.ibm.hwmca.fw.service.managedsystem.LockingException(meg);
	}
	
	private void throwALockEx( String meth, String meg ) throws com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException
	{
		traceLeave(meth);
		throw new com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException(meg);
	}
    
	/**
	 * Set to invoke action on the HMC to set a service lock.
	 *
	 * @param lockIndicator The indicator for the data base.
	 * @param lockOwner The indicator of the owner in data base.
	 * @exception LockingException is thrown if there is any error.
	 * @exception AlreadyLockedException is thrown if the response error id is 2.
	 */
	public void setServiceLock(String lockIndicator, String lockOwner)
		throws com.ibm.hwmca.fw.service.managedsystem.LockingException,
			com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException
	{
		traceEnter("setServiceLock");
		
		Map[] r = null;
		
		try
		{
			RMCClassServiceImpl rms = new RMCClassServiceImpl();
			// setServiceLockEnvironment sets this same rms object's environment before
			// invokeAction runs, because the arguments are evaluated first.
			r = rms.invokeAction(
									"setServiceLock",
									"IBM.EssService",
									null,
									0,
									setServiceLockEnvironment(lockIndicator, lockOwner, rms)
								);
		}		
		catch (Exception e)
		{
			// This always throws, so r is only used below after a successful call.
			throwLockEx( "setServiceLock", e );
		}
		
		// A null response is traced as null here and counts as success in the check below.
		trace("setServiceLock", "Host response = " + r);
		trace("setServiceLock", "Host response map length = " + (r == null ? "null" : String.valueOf(r.length)));
		
	
		// Do a check for error response, and
		// if so, throw exception.
		
		if (r != null && r.length >= 1)
		{
			// Only the first response map is checked for an error.
			Map response = r[0];
			trace("setServiceLock", "Action response = " + response.toString());
		
  			String errString = (String) response.get("ResponseError");
	  		if (errString != null)
			{
				Integer errId = (Integer) response.get("ResponseErrorId");
				if(errId == null)
				{
					// This throws, so the intValue call below never sees a null.
					throwLockEx( "setServiceLock", "errorId is null" );
				}
				int errorId = errId.intValue();
				trace("setServiceLock", "errorId = " + errorId);
      			if (errorId == 2)
				{   // 2 = lock already held
					throwALockEx("setServiceLock", errString);
				}         
				else
				{
					throwLockEx("setServiceLock", errString);
				}
			}
		}
		
		traceLeave("setServiceLock");
	}
    
	/**
	 * Set to invoke action on the HMC to reset a service lock.
	 *
	 * @param lockIndicator The indicator for the data base.
	 * @param lockOwner The indicator of the owner in data base.
	 * @exception LockingException is thrown if there is any error.
	 */
	public void resetServiceLock(String lockIndicator, String lockOwner)
		throws LockingException
	{
		Map[] r = null;
		if (Trace.LEVEL >= 1) 
			Trace.trace(TRACE_MASKT,
			"-> ServiceObject.resetServiceLock");
			
		try
		{
			RMCClassServiceImpl rms = new RMCClassServiceImpl();
			r = rms.invokeAction(
									"resetServiceLock",
									"IBM.EssService",
									null,
									0,
									setServiceLockEnvironment(lockIndicator, lockOwner, rms)
								);
			
			// Response errors are checked by MmIndependentFru here, unlike setServiceLock, which
			// checks them inline.
			MmIndependentFru.checkRMCResponse(r);
		
			if (Trace.LEVEL >= 1) 
				Trace.trace(TRACE_MASKT,
				"<- ServiceObject.resetServiceLock");
		}		
		catch (Exception e)
		{
			if (Trace.LEVEL >= 3) 
			{
				Trace.trace(TRACE_MASKD,
				"<-! ServiceObject.setServiceLock, exception caught: " + e);
				Trace.trace(TRACE_MASKD, e);
			}
			// Every failure, including a response error, becomes a LockingException. No
			// AlreadyLocked distinction is made on reset.
			throw new LockingException(e);
		}
	}
}; // ServiceObject.java

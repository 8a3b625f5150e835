/*
 * Maps the FRU's location code to a power domain and runs service actions (service lock, identify
 * LED, application activate/deactivate, system verify) for that domain through static
 * MmIndependentFru calls. Each action method first derives the power domain through
 * getPowerDomain, reads the repair type from the "rvType" key of the input map, and wraps any
 * failure in the exception type its signature declares. The lock and application-level actions
 * call MmIndependentFru only for REPLACE_FRU, REPLACE_ENCLOSURE and REPAIR_PROBLEM, and return
 * silently for other repair types. mmSetServiceLock stores a "lockToken" in the shared input map,
 * which mmResetServiceLock requires, so set must run before reset on the same map.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.InsPrlSCSIIntfcCrdCblCnn;
import com.ibm.esshmc.panel.fru.RmvPrlSCSIIntfcCrdCblCnn;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

import java.util.Date;
import java.util.Map;

/**
 * FRU handling for the SCSI interface card cable connector. Service actions are
 * delegated to MmIndependentFru for this FRU's power domain.
 */
public class FruSCSIIntfcCardCableConn extends MmPearlFru
{
	/** Trace mask key: Trace Entries */
	private static final String TRACE_MASKT = "EFRUSIFT";
	
	/** Trace mask key: Trace Failure */
	private static final String TRACE_MASKF = "EFRUSIFF";
	
	/** Trace mask key: Trace Debug Info */
	private static final String TRACE_MASKD = "EFRUSIFD";
	
	/**
	* Converts the FRU's location code to a power domain by stripping
	* everything after the last "-".
	*/
	public String getPowerDomain(Map input) throws ServiceableElementException
	{
		// The input map is not used here; the location comes from the FRU's own properties.
		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> FruPearlSCSIIntfCardCableConn.getPowerDomain()");
		String powerDomain = "";
		// Get location code
		Map properties = getProperties();
		// If the properties hold no "LOCATION", the lastIndexOf call below throws
		// NullPointerException, which callers do not catch as ServiceableElementException.
		String locationCode = (String)properties.get("LOCATION");
		// Check for "-" first
		int indexOfFirstThru = locationCode.lastIndexOf("-");
		// If no "-"
		if(indexOfFirstThru == -1)
		{
			// A code without "-" is used whole as the domain, e.g. "U1" gives "U1".
			powerDomain = locationCode;
		}
		else
		{
			// strip location code after last thru
			powerDomain = locationCode.substring(0, indexOfFirstThru);
		}
		// Only the text before the last dash is kept, e.g. "U1-P1-C2" has its last dash at index
		// 5, giving "U1-P1".
		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- FruPearlSCSIIntfCardCableConn.getPowerDomain(" + powerDomain + ")");
		return powerDomain;
    }

	/** 
	* Sets the service lock for this FRU's power domain, creating a lock token
	* in the input map if none is present.
	*/
	public void mmSetServiceLock(Map input) throws AlreadyLockedException, LockingException
	{
		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> FruPearlSCSIIntfCardCableConn.mmSetServiceLock()");
		String powerDomain = "";
		try
		{
			// A failure to derive the domain is reported as a LockingException so callers see a
			// single exception type.
			powerDomain = getPowerDomain(input);
		}
		catch(ServiceableElementException excp)
		{
			throw new LockingException(excp);
		}
		// rvType is read outside the try, but it is only dereferenced inside it, so a missing
		// "rvType" surfaces as a LockingException wrapping NullPointerException.
		String rvType = (String)input.get("rvType");
		String lockToken = (String)input.get("lockToken");
		// A token already in the map is reused, so a caller can supply its own token or repeat the
		// call with the same one.
		if (lockToken == null)
		{
			// The token is the current time in milliseconds since the epoch, written as a decimal
			// string; putting it back into the caller's map is what lets mmResetServiceLock
			// release the same lock later.
			lockToken = Long.toString(new Date().getTime());
			input.put("lockToken", lockToken);
		}
		try
		{
			if(rvType.equals("REPLACE_FRU") || 
				rvType.equals("REPLACE_ENCLOSURE") || 
				(rvType.equals("REPAIR_PROBLEM")))
			{
			  MmIndependentFru.independentMMSetServiceLock(powerDomain, rvType, lockToken);
			}
		}
		catch(Exception excp)
		{
			// Any exception from the lock call, including AlreadyLockedException, is rewrapped
			// here, so this method only ever throws LockingException.
			if(Trace.LEVEL >= 3)
			{
				Trace.trace(TRACE_MASKD, "<-! FruPearlSCSIIntfCardCableConn.mmSetServiceLock, exception caught: " + excp);
				Trace.trace(TRACE_MASKD, excp);
			}
			throw new LockingException(excp);
		}
		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- FruPearlSCSIIntfCardCableConn.mmSetServiceLock()");
    }

	/** 
	* Resets the service lock for this FRU's power domain using the lock token
	* from the input map.
	*/
	public void mmResetServiceLock(Map input) throws LockingException
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> FruPearlSCSIIntfCardCableConn.mmResetServiceLock()");
		String powerDomain = "";
		try
		{
			powerDomain = getPowerDomain(input);
		}
		catch(ServiceableElementException excp)
		{
			throw new LockingException(excp);
		}
		String rvType = (String)input.get("rvType");
		String lockToken = (String)input.get("lockToken");
		// Unlike set, reset never creates a token, because releasing needs the token under which
		// the lock was taken.
		if(lockToken == null)
		{
			if (Trace.LEVEL >= 2)
				Trace.trace(TRACE_MASKF, "!- FruPearlSCSIIntfCardCableConn.mmResetServiceLock No Lock Token in map: ");
			throw new LockingException("No Lock Token in the map");
		}
		try
		{
			if(rvType.equals("REPLACE_FRU") || 
				rvType.equals("REPLACE_ENCLOSURE") || 
				(rvType.equals("REPAIR_PROBLEM")))
			{
			  // Repair types outside the three listed skip the reset entirely and the method
			  // returns normally.
			  MmIndependentFru.independentMMResetServiceLock(powerDomain, rvType, lockToken);
			}
		}
		catch(Exception excp)
		{
			if(Trace.LEVEL >= 3)
			{
				Trace.trace(TRACE_MASKD, "<-! FruPearlSCSIIntfCardCableConn.mmResetServiceLock, exception caught: " + excp);
				Trace.trace(TRACE_MASKD, excp);
			}
			throw new LockingException(excp);
		}
		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- FruPearlSCSIIntfCardCableConn.mmResetServiceLock()");
	}

	/** 
	* Calls MmIndependentFru to physically identify the FRU. 
	*/
	public void identify(Map input) throws IdentifyException
	{
		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> FruPearlSCSIIntfCardCableConn.identify()");
		// The same identify type is used by resetIdentify; only the state differs, "on" here and
		// "off" there.
		String identifyType = "fruLevelIdentify";
		String state= "on";
		String powerDomain = "";
		try
		{
			// Retrieve power domain
			powerDomain = getPowerDomain(input);
		}
		catch(Exception e)
		{
			if(Trace.LEVEL >= 2)
			{
				Trace.trace(TRACE_MASKF, "!- FruPearlSCSIIntfCardCableConn.identify() Exception caught: " + e);
				Trace.trace(TRACE_MASKF, e);
			}
			throw new IdentifyException(e);
		}
		// This call sits outside the try, so only failures in deriving the power domain become
		// IdentifyException; whatever this call throws reaches the caller unwrapped.
		MmIndependentFru.independentIdentify(powerDomain, identifyType, state);
		
		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- FruPearlSCSIIntfCardCableConn.identify");
	}

	/** 
	* Calls MmIndependentFru to turn off physical identification of the FRU.
	*/
	public void resetIdentify(Map input) throws IdentifyException
	{
		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> FruPearlSCSIIntfCardCableConn.resetIdentify()");
		String identifyType = "fruLevelIdentify";
		String state= "off";
		String powerDomain = "";
		try
		{
			// Retrieve power domain
			powerDomain = getPowerDomain(input);
		}
		catch(Exception e)
		{
			if(Trace.LEVEL >= 2)
			{
				Trace.trace(TRACE_MASKF, "!- FruPearlSCSIIntfCardCableConn.identify() Exception caught: " + e);
				Trace.trace(TRACE_MASKF, e);
			}
			throw new IdentifyException(e);
		}
		// As in identify, this call is outside the try and its own exceptions are not wrapped.
		MmIndependentFru.independentResetIdentify(powerDomain, identifyType, state);
		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- FruPearlSCSIIntfCardCableConn.resetIdentify");
	}

	/** 
	* Calls MmIndependentFru to activate applications for this FRU's power domain.
	*/
	public void applicationLevelActivate(Map input) throws ActivateException
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> FruPearlSCSIIntfCardCableConn.applicationLevelActivate()");
		try
		{
			// Here rvType is read before the power domain, the reverse of the deactivate and
			// verify methods; a null rvType still ends up as ActivateException through the catch.
			String rvType = (String)input.get("rvType");
			String powerDomain = getPowerDomain(input);
			if((rvType.equals("REPLACE_FRU")) || 
			   (rvType.equals("REPAIR_PROBLEM")) ||
			   (rvType.equals("REPLACE_ENCLOSURE")))
			{
				// Other repair types leave activation untouched and return normally.
				MmIndependentFru.independentApplicationLevelActivate(powerDomain, rvType);
			}	
		}
		catch(Exception e)
		{
			if(Trace.LEVEL >= 2)
			{
				Trace.trace(TRACE_MASKF, "!- FruPearlSCSIIntfCardCableConn.applicationLevelActivate() Exception caught: " + e);
				Trace.trace(TRACE_MASKF, e);
			}
			throw new ActivateException(e);
		}
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- FruPearlSCSIIntfCardCableConn.applicationLevelActivate()");
	}

	/** 
	* Calls MmIndependentFru to deactivate applications for this FRU's power domain.
	*/
	public void applicationLevelDeactivate(Map input) throws DeactivateException
	{
		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> FruPearlSCSIIntfCardCableConn.applicationLevelDeactivate()");
		try
		{
			// Both the domain lookup and the rvType check are inside the try, so every failure
			// becomes DeactivateException.
			String powerDomain = getPowerDomain(input);
			String rvType = (String)input.get("rvType");
			if(rvType.equals("REPLACE_FRU") || 
				(rvType.equals("REPLACE_ENCLOSURE")) || 
				(rvType.equals("REPAIR_PROBLEM")))
			{
				MmIndependentFru.independentApplicationLevelDeactivate(powerDomain , rvType);
			}
		}
		catch(Exception e)
		{
			if(Trace.LEVEL >= 2)
			{
				Trace.trace(TRACE_MASKF, "!- FruPearlSCSIIntfCardCableConn.applicationLevelDeactivate Exception caught: " + e);
				Trace.trace(TRACE_MASKF, e);
			}
			throw new DeactivateException(e);
		}
		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- FruPearlSCSIIntfCardCableConn.applicationLevelDeactivate()");
	}

	/** 
	* Calls MmIndependentFru to run the system level verification for this
	* FRU's power domain.
	*/
	public void systemLevelVerify(Map input) throws VerifyException
	{
		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> FruPearlSCSIIntfCardCableConn.systemLevelVerify()");
		try
		{
			String powerDomain = getPowerDomain(input);
			String rvType = (String)input.get("rvType");
			// Same repair-type filter as the other actions; verification is skipped for any other
			// value.
			if(rvType.equals("REPLACE_FRU") || 
				(rvType.equals("REPAIR_PROBLEM")) || 
				(rvType.equals("REPLACE_ENCLOSURE")))
			{
				MmIndependentFru.independentSystemLevelVerify(powerDomain, rvType);
			}	
		}
		catch(Exception e)
		{
			if(Trace.LEVEL >= 2)
			{
				Trace.trace(TRACE_MASKF, "!- FruPearlSCSIIntfCardCableConn.systemLevelVerify() Exception caught: " + e);
				Trace.trace(TRACE_MASKF, e);
			}
			throw new VerifyException(e);
		}
		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- FruPearlSCSIIntfCardCableConn.systemLevelVerify()");
	}

	/**
	* Retrieves the secondary power domain from the last secondary location code.
	*/
	private String getSecondaryPowerDomain(Map input) throws ServiceableElementException
	{
		// Unlike getPowerDomain, this reads the "SECONDARY_LOCATIONS" string array and fails
		// instead of falling back when no dash is found.
		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> FruPearlSCSIIntfCardCableConn.getSecondaryPowerDomain()");

		String powerDomain = "";

		// FRU's locations
		String[] lctns = (String[])getProperties().get("SECONDARY_LOCATIONS");
		// A missing array is reported as ServiceableElementException; an empty array instead
		// throws ArrayIndexOutOfBoundsException at the next step, which is not caught here.
		if(lctns == null)
		{
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKF, "<-! FruPearlSCSIIntfCardCableConn.getSecondaryPowerDomain, Secondary location code is null.");
			throw new ServiceableElementException("FruPearlSCSIIntfCardCableConn.getSecondaryPowerDomain,Secondary location code is null.");
		}
		// The power domain lies in the last location in the array.
		String locationCode = lctns[lctns.length - 1];
		// Check for "-" first
		int indexOfFirstThru = locationCode.lastIndexOf("-");
		// If no "-"
		if(indexOfFirstThru == -1)
		{		
			// A code without "-" has no domain part to strip, so it is rejected rather than used
			// whole.
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKF, "<-! FruPearlSCSIIntfCardCableConn.getSecondaryPowerDomain, Unexpected location code: " + locationCode);
			throw new ServiceableElementException("FruPearlSCSIIntfCardCableConn.getSecondaryPowerDomain,Unexpected location code:" + locationCode);
		}

		// strip location code after last thru
		powerDomain = locationCode.substring(0, indexOfFirstThru);
		
		// E.g. a last entry "U1-P2-T3" yields "U1-P2".
		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- FruPearlSCSIIntfCardCableConn.getSecondaryPowerDomain(" + powerDomain + ")");
		
		return powerDomain;
    }
	/** 
	* getNextSetServicePositionBean, always returns null. Method is not supported.
	*/
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean prevBean)
	{
		// The prevBean argument is ignored.
		return null;
	}
	/** 
	* getNextResetServicePositionBean, always returns null. Method is not supported.
	*/
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean prevBean)
    {
    	return null;
    }

	/**
	 * Yields a single install panel bean: a null prevBean starts the sequence, and any non-null
	 * prevBean returns null to end it.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean prevBean)
	{
		CommonDataBean bean = null;
		if (prevBean == null)
		{
			bean = new InsPrlSCSIIntfcCrdCblCnn();
		}
		return bean;
	}
	
	/**
	 * Same one-step sequence as getNextInstallBean, using the removal panel bean.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean prevBean)
	{
		CommonDataBean bean = null;
		if (prevBean == null)
		{
			bean = new RmvPrlSCSIIntfcCrdCblCnn();
		}
		return bean;
	}

}

package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

/**
 * Implements the serviceable element methods that are common to all CEC PCI FRUs.
 */
abstract class MmCecPciFru extends DefaultFru implements MmServiceableElement
{
	/**
     * Tracing stuff.
     */
    private final static String TRACE_MASKT = "EFRUMCPT";

    private final static String TRACE_MASKF = "EFRUMCPF";

    private final static String TRACE_MASKD = "EFRUMCPD";
	
	/**
	 * Calls common code to place the appropriate will resource lock on the CEC and
	 * I/O enclosures. 
	 *  
	 * @param params map passed by CSM to the FRU.
	 */
	public void mmSetServiceLock(java.util.Map params) throws AlreadyLockedException, LockingException
	{
		if(1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,"-> MmCecPciFru.mmSetServiceLock");
			
		// Bypass setServiceLock call if debug file exists.
		if(new File("/opt/esshmc/data/mslbypass").exists())
		{
			if(1 <= Trace.LEVEL)
  			    Trace.trace(TRACE_MASKT, "<- MmCecPciFru.mmSetServiceLock() BYPASSED");
			return;
		}
				
		// Extract data from fru attributes and maps.
		String cecUnitCode = (String) getProperties().get("LOCATION");
		// rvType is required; a null value throws NullPointerException on the equals check below.
		String rvType = (String)params.get("rvType");
		String lockToken = (String)params.get("lockToken");
		
		// A token is made from the current time and stored in params so that the matching reset
		// call finds the same token.
		if(lockToken == null)
		{
			lockToken = Long.toString(new Date().getTime());
			params.put("lockToken",lockToken);
		}

	 	// Locks are placed only for removal and repair verbs; install-only verbs return without
	 	// locking.
	 	if(rvType.equals("REPLACE_FRU") 
	 	|| rvType.equals("REPLACE_ENCLOSURE") 
	 	|| rvType.equals("REPAIR_PROBLEM") 
	 	|| rvType.equals("MES_REMOVE_FRU") 
	 	|| rvType.equals("MES_REMOVE_ENCLOSURE"))
		{
			try
	   		{	
	   			// Place will resource locks on the CEC and I/O enclosures.
				MmIndependentFru.independentMMSetServiceLock(cecUnitCode, rvType, lockToken);
	   		}
			catch(LockingException e)
	   		{
	   			if(2 <= Trace.LEVEL)
	   			{
	   				Trace.trace(TRACE_MASKF, "!- MmCecPciFru.mmSetServiceLock Exception caught: " +e);
	   				Trace.trace(TRACE_MASKF, e);
	   			}
	   			// The cause is wrapped in a new exception, so callers see this method's
	   			// LockingException and not the original.
	   			throw new LockingException(e);
	   		}
		}

		if(1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,"<- MmCecPciFru.mmSetServiceLock");
	}
	
	/**
	 * Calls common code to release the will resource locks on the CEC and
	 * I/O enclosures.
	 *  
	 * @param params map passed by CSM to the FRU.
	 */
	public void mmResetServiceLock(java.util.Map params)  throws LockingException
	{
		if(1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,"-> MmCecPciFru.mmResetServiceLock");
			
		// Bypass resetServiceLock call if debug file exists.
		if(new File("/opt/esshmc/data/mslbypass").exists())
		{
			if(1 <= Trace.LEVEL)
  			    Trace.trace(TRACE_MASKT, "<- MmCecPciFru.mmResetServiceLock() BYPASSED");
			return;
		}
		
		// Extract data from fru attributes and maps.
		String cecUnitCode = (String) getProperties().get("LOCATION");
		String rvType = (String)params.get("rvType");
		String lockToken = (String)params.get("lockToken");
		
		// If lock token is not in the map throw an exception
		if(lockToken == null)
		{
			if(2 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKF, "!- MmCecPciFru.mmResetServiceLock No Lock Token in map: ");
			throw new LockingException("No Lock Token in the map");
		}
		
		// Locks are released only for install and repair verbs, not for MES removals, which is the
		// mirror of the set-lock list.
		if(rvType.equals("REPLACE_FRU")
	 	|| rvType.equals("REPAIR_PROBLEM") 
	 	|| rvType.equals("REPLACE_ENCLOSURE") 
	 	|| rvType.equals("MES_INSTALL_FRU") 
	 	|| rvType.equals("MES_INSTALL_ENCLOSURE"))
	 	{
	   		try
	   		{
	   			// release will resource locks on the CEC and I/O enclosures.
	   			MmIndependentFru.independentMMResetServiceLock(cecUnitCode, rvType, lockToken);	
	   		}
	   		catch(LockingException e)
	   		{
	   			if(2 <= Trace.LEVEL)
	   			{
	   				Trace.trace(TRACE_MASKF, "!- MmCecPciFru.mmResetServiceLock Exception caught: " +e);
	   				Trace.trace(TRACE_MASKF, e);
	   			}
	   			throw new LockingException(e);
	   		}
	 	}
		if(1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,"<- MmCecPciFru.mmResetServiceLock");
	}
	
    /**
     * Gets the name of the power domain associated with this FRU's managed system.
     * 
     * @param params Map data from CSM
     * @returns LOCATION property for self.
     * @throws ServiceableElementException on error
     */
	public String getPowerDomain(java.util.Map params) throws ServiceableElementException
	{
		if(1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,"-> MmCecPciFru.getPowerDomain()");

		String cecUnitCode = (String) getProperties().get("LOCATION");
		
		if(1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,"<- MmCecPciFru.getPowerDomain: "+ cecUnitCode);
		
		return cecUnitCode;
	}
	
	/**
	  * Deactivates the FRU for removal type recovery verbs: calls the independent
	  * method on the CEC, then the superclass method.
	  * @param params Map data from CSM
	  * @throws DeactivateException on error
	 */
	public void applicationLevelDeactivate(Map params) throws DeactivateException
	{
		if(1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,"-> MmCecPciFru.applicationLevelDeactivate()");
		
		// The bypass file skips both the CEC deactivation and the status change.
		if(new File("/opt/esshmc/data/albypass").exists())
		{
			if(1 <= Trace.LEVEL)
  			    Trace.trace(TRACE_MASKT, "<- MmCecPciFru.applicationLevelDeactivate() BYPASSED");
			return;
		}
		
		try
		{
			String cecUnitCode = (String) getProperties().get("LOCATION");
			String rvType = (String)params.get("rvType");
			
			// For verbs outside this list neither call runs and the method returns without error.
			if(rvType.equals("REPLACE_FRU") 
			|| rvType.equals("REPLACE_ENCLOSURE") 
			|| rvType.equals("REPAIR_PROBLEM") 
			|| rvType.equals("MES_REMOVE_FRU") 
			|| rvType.equals("MES_REMOVE_ENCLOSURE"))
			{
				// Independent method is on the cec.
				MmIndependentFru.independentApplicationLevelDeactivate(cecUnitCode, rvType);
				
   			// Set this fru's STATUS attribute to INACTIVE.
   			super.applicationLevelDeactivate(params);	
			}
			
			if(1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,"<- MmCecPciFru.applicationLevelDeactivate()");
		}
		catch(DeactivateException e)
		{
			if(2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF, "!- MmCecPciFru.applicationLevelDeactivate Exception caught: " +e);
				Trace.trace(TRACE_MASKF, e);
			}			
			throw new DeactivateException(e);
		}
	}
	
	/**
	 * Activates the FRU for install type recovery verbs: calls the superclass
	 * method, then the independent method on the CEC.
     * @param params Map data from CSM
     * @throws ActivateException on error
     * 
     */ 
	public void applicationLevelActivate(Map params) throws ActivateException
	{
		if(1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,"-> MmCecPciFru.applicationLevelActivate()");
			
		// Bypass call to applicationLevelActivate() if debug file exists.
		if(new File("/opt/esshmc/data/albypass").exists())
		{
			if(1 <= Trace.LEVEL)
  			    Trace.trace(TRACE_MASKT, "<- MmCecPciFru.applicationLevelActivate() BYPASSED");
			return;
		}
			
			try
			{
				String rvType = (String)params.get("rvType");
				String cecUnitCode = (String) getProperties().get("LOCATION");
				
				if(rvType.equals("REPLACE_FRU") 
				|| rvType.equals("REPAIR_PROBLEM") 
				|| rvType.equals("REPLACE_ENCLOSURE") 
				|| rvType.equals("MES_INSTALL_FRU") 
				|| rvType.equals("MES_INSTALL_ENCLOSURE"))
				{
					// Set this fru's STATUS attribute to ACTIVE and set activated to true.
	   			super.applicationLevelActivate(params);
		   			
			   		// Independent method is on the cec.	
		   			MmIndependentFru.independentApplicationLevelActivate(cecUnitCode, rvType);	
				}
						
				if(1 <= Trace.LEVEL)		
					Trace.trace(TRACE_MASKT,"<- MmCecPciFru.applicationLevelActivate()");
			}
			catch (ActivateException e)
			{
				if(2 <= Trace.LEVEL)
				{
					Trace.trace(TRACE_MASKF, "!- MmCecPciFru.applicationLevelActivate() Exception caught: " +e);
					Trace.trace(TRACE_MASKF, e);
				}
				throw new ActivateException(e);
			}
	}
	
	/**
	 * Post-activation verification method. Delegates to the superclass.
	 */
	public void applicationLevelVerify(Map params) throws VerifyException
	{
		if(1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,"-> MmCecPciFru.applicationLevelVerify(userinfo)");
		
		super.applicationLevelVerify(params);
		
		if(1 <= Trace.LEVEL)		
			Trace.trace(TRACE_MASKT,"<- MmCecPciFru.applicationLevelVerify(userinfo)");
	}
	
	/**
	 * System level deactivation, delegated to the superclass.
   	 * @param params Map data from CSM
   	 * @throws DeactivateException on error
     */
	public void systemLevelDeactivate(Map params) throws DeactivateException
	{
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> MmCecPciFru.systemLevelDeactivate(userInfo)");
	
		// Bypass method if debug file exists.
		if(new File("/opt/esshmc/data/slbypass").exists())
		{
			if(1 <= Trace.LEVEL)
  			    Trace.trace(TRACE_MASKT, "<- MmCecPciFru.systemLevelDeactivate() BYPASSED");
			return;
		}
		
		super.systemLevelDeactivate(params);
	
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "<- MmCecPciFru.systemLevelDeactivate()");
	}
	
	/**
	 * System level activation, delegated to the superclass.
	 * 
	 * @param params Map data from CSM
	 * @throws ActivateException on error
	 */
	public void systemLevelActivate(Map params) throws ActivateException
	{
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> MmCecPciFru.systemLevelActivate(userInfo)");
			
		// Bypass method if debug file exists.
		if(new File("/opt/esshmc/data/slbypass").exists())
		{
			// Unlike the other bypass paths, this trace is written at every trace level.
			Trace.trace(TRACE_MASKT, "<- MmCecPciFru.systemLevelActivate() BYPASSED");
			return;
		}
		
		super.systemLevelActivate(params);
	
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- MmCecPciFru.systemLevelActivate()");
	}
	
	/**
	 * Examines whether FRU is locked. 
	 * @param params Map of data from CSM
	 * @return true if fru is locked, false if not
	  * @throws FruLockedException on error
	 */
	public boolean isFruLocked(Map params) throws FruLockedException
	{
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> MmCecPciFru.isFruLocked()");
			
		boolean rc = false;//false is unlocked
		String cecUnitCode = (String) getProperties().get("LOCATION");
		ServiceObject[] serviceObjects;

		try 
		{
			//Gets the service objects that represent this FRU.
			serviceObjects = QueryRMC.getServiceObjectsByLocation(cecUnitCode);
			
			// An empty result is treated as an error, not as unlocked, so an unknown location
			// never reports false.
			if(serviceObjects.length == 0)
			{
				if(2 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKF, "!- MmCecPciFru.isFruLocked; Objects not found.");
					
				throw new FruLockedException("Objects not found");
			}
		}
		catch(RmcException e)
		{
			// This is error trace statement
	  		if(2 <= Trace.LEVEL)
	  		{
	  	    	Trace.trace(TRACE_MASKF, "!- MmCecPciFru.isFruLocked Exception caught getting service object(s): ");
	  	    	Trace.trace(TRACE_MASKF, e);
	  	    }
	  	    throw new FruLockedException(e);
		}
	  	    
		// Check the status of all objects returned by the RMC call.  
		// If any of them are locked treat this FRU as locked.
  		for(int i = 0; i<serviceObjects.length; i++)
  		{
  			if(serviceObjects[i].isFruLocked())
  			{
  				// Return true if any of the objects comprising this Fru are locked.
  				rc = true;
  				break;
  			}
  		}
		
		if(1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- MmCecPciFru.isFruLocked: "+Boolean.toString(rc));
			
		return rc;
	}
	
	/**
	 * Manual intervention test; not supported by this FRU.
	 * @param params Map data from CSM
	 * 
	 * @return always false
	 * @throws ManualInterventionTestException on error
	 */	
	public boolean runManualInterventionTest(Map params) throws ManualInterventionTestException
	{
		// Unsupported method.  Should not be called.
		// Return false. 
		
		if(1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<-> MmCecPciFru.runManualInterventionTest()");

		return false;
	}
	
	/**
	 * Gets the machine type, model # and serial # of the managed system that should be 
	 * used when reporting an error detected by the normal OS code.
	 * @param params Map data from CSM
	 * @return MT-M*S# cec mtms (on success)
	 * @throws Exception on error
	 */	
	public String getManagementCecMtms(Map params) throws Exception
	{
		String rc = "";
		
		if(1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> MmCecPciFru.getManagementCecMtms(userInfo)");
		
		String cecMTMS = "";
		String cecUnitCode = "";
		String cecLocationCode ="";
		
		// Get CEC unit code from which to search.
		cecUnitCode = (String) getProperties().get("LOCATION");
		
		// Get the location code of the cec.
		int iDash = cecUnitCode.indexOf("-");
		
		if(iDash == -1)
		{
			// No dash: use the value as the location code.
			cecLocationCode = cecUnitCode;
		}
		else
		{
			// Location code is the part before the first dash.
			cecLocationCode = cecUnitCode.substring(0, iDash);
		}
		
		// Query RMC for the Management Managed System MT-M*S# Info data
		String arrayAttrNames[] = {"managedSystemMTMS"};
		Vector attrNames = new Vector();
		Map resultMapArray[];
		
		// Convert managedSystemMTMS to a vector
		for(int ii = 0; ii<arrayAttrNames.length; ii++)
		{
			attrNames.add(arrayAttrNames[ii]);
		}
		
		// Builds the selection locationCode=="<location>" with the value in double quotes; a quote
		// inside the location would break the selection.
		StringBuffer searchString = new StringBuffer().append("locationCode");
		searchString.append("==");
		searchString.append("\"");
		searchString.append(cecLocationCode);
		searchString.append("\"");
		
		try
		{
      		// Get the cec Drawer Object for the drawer specified by the unit code.
			resultMapArray=QueryRMC.queryResourceManager
				("IBM.EssCECDrawer", attrNames, searchString.toString(), true);	
			
			if(resultMapArray.length==0)
			{
				// No data was returned for the CEC drawer.
				if(2 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKF, "!- MmCecPciFru.getManagementCecMtms; RMC Error: CEC Drawer Objects not found.");
				
				// This exception is not an RmcException, so the catch below does not wrap it and
				// it passes straight to the caller.
				throw new ServiceableElementException("RMC Error: CEC Drawer Objects not found");
			}
		}
		catch(RmcException e)
		{
			// This is error trace statement
  			if(2 <= Trace.LEVEL)
  			{
  				Trace.trace(TRACE_MASKF, 
  				"!- MmCecPciFru.getManagementCecMtms Exception caught Trying to ge CEC Drawer Object: ");
  				Trace.trace(TRACE_MASKF, e);
  			}
	  		throw new ServiceableElementException(e);
		}
	  
		// Can assume a non-zero length was returned. 
  		// Get the CEC MTMS
  		CtString ctStrCecMTMS = (CtString)resultMapArray[0].get("managedSystemMTMS");
  		cecMTMS = ctStrCecMTMS.getData();
		
		if(1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- MmCecPciFru.getManagementCecMtms(userInfo): "+cecMTMS);
			
		rc = cecMTMS;
		
		return rc;
	}
	
	/**
	 * Not used by this FRU; always returns null.
	 */
	public CommonDataBean getNextSetServicePositionBean(
			CommonDataBean currentPanel) {
		return null;
	}

	/**
	 * Not used by this FRU; always returns null.
	 */
	public CommonDataBean getNextResetServicePositionBean(
			CommonDataBean currentPanel) {
		return null;
	}

	/**
	 * Not used by this FRU; always returns null.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean currentPanel) {
		return null;
	}

	/**
	 * Not used by this FRU; always returns null.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean currentPanel) {
		return null;
	}
	
   /**
     * Builds and displays the exchange panel sequence passed in the map.
	 * 
	 * @param params Map of data from CSM
	 * @throws Exception on error
     */
    public void exchange(Map params) throws Exception
    {
    	if (1 <= Trace.LEVEL)
   		Trace.trace(TRACE_MASKT, "-> MmCecPciFru.exchange(userInfo)");
   		
   		int[] elementTemplates;
   		
   		// Get the exchange panel sequence and build and display the associated panels.
   		elementTemplates = (int[])params.get("EXCHG_SEQ_PANEL");
   		
   		buildAndDisplayCommonPanelSequence(this, elementTemplates, params);
   		
   		Trace.trace(TRACE_MASKT, "<- MmCecPciFru.exchange(userInfo)");	
    }
}

package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.Ins16Fcic10;
import com.ibm.esshmc.panel.fru.Ins16Fcic20;
import com.ibm.esshmc.panel.fru.Rmv16Fcic10;
import com.ibm.esshmc.sfw.service.MmDefaultProblemMonitor;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.VerifyUtils;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * FruFCIC implements the DeFRU logic for the FCIC.
 *
 */
public class FruFCIC extends MmIndependentFru implements java.beans.VetoableChangeListener 
{

	/**
	 * FruFCIC default constructor
	 */
	public FruFCIC()
	{
	}

	/**
	 * mmSetServiceLock sets a service lock on the DAs attached to this FCIC
	 * for the repair verification types REPLACE_FRU, REPLACE_ENCLOSURE and
	 * REPAIR_PROBLEM.
	 *
	 * @param serviceLockArgs 
        *    A java.util.Map containing 
        *    "rvType" - the repair verification type.
        *    "lockToken"    - the lock token; if none is given, a new one is
        *                     created and put into the map.
        *    "MANAGED_SYSTEM_TYPE", "MANAGED_SYSTEM_MODEL", "MANAGED_SYSTEM_SERIAL"
        *                   - the MTMS of the storage facility.
     *
	 * @throws com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException
	 *         when a DA is already locked.
	 * @throws com.ibm.hwmca.fw.service.managedsystem.LockingException
	 *         when the FCIC or DA objects are not found or the lock
	 *         can not be set.
	 */
	public void mmSetServiceLock(java.util.Map serviceLockArgs)
		throws com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException,
		       com.ibm.hwmca.fw.service.managedsystem.LockingException
	{
		if (1 <= Trace.LEVEL) {
			Trace.trace (TRACE_MASKT,"-> FruFCIC.mmSetServiceLock()");
		}

		String frameLocationCode = (String) getProperties().get("LOCATION");

		String rvType = (String) serviceLockArgs.get("rvType");
		String lockToken = (String) serviceLockArgs.get("lockToken");

		if(lockToken == null) {
			// Without a caller token, a new one is made from the current time in milliseconds. It
			// is written back into the map so the caller can pass the same token to
			// mmResetServiceLock later.
			lockToken = Long.toString((new java.util.Date()).getTime());
			serviceLockArgs.put("lockToken",lockToken);
		}



		try {

			// Get the MTMS of the storage facility the FCIC resides in
			String FCICStgFacMTMSType = (String)serviceLockArgs.get("MANAGED_SYSTEM_TYPE");
			String FCICStgFacMTMSModel = (String)serviceLockArgs.get("MANAGED_SYSTEM_MODEL");
			String FCICStgFacMTMSSerial = (String)serviceLockArgs.get("MANAGED_SYSTEM_SERIAL");
			// The MTMS key is built as type + "-" + model + "*" + serial. For example, type
			// "2107", model "922" and serial "ABC1234" give "2107-922*ABC1234". A missing entry
			// shows up as the text "null" in the key, so the query simply matches nothing.
			String FCICStgFacMTMS= FCICStgFacMTMSType + "-" + FCICStgFacMTMSModel + "*" + FCICStgFacMTMSSerial;
			if (1 <= Trace.LEVEL) {
				Trace.trace (TRACE_MASKT,"storage facility MTMS: "+FCICStgFacMTMS);
			}

		// Query Resource Manager for the selected FCICs
		String queryString = "locationCode=='"+frameLocationCode+"'" +
		                     " && storageFacilityMTMS=='"+FCICStgFacMTMS+"'";
		Vector attributes = new Vector();
		attributes.add("daPair");

		// Only these three repair types lock anything; any other rvType returns without a lock. A
		// null rvType throws here inside the try and comes out as a LockingException.
		if ( rvType.equals("REPLACE_FRU") ||
			 rvType.equals("REPLACE_ENCLOSURE") ||
			 rvType.equals("REPAIR_PROBLEM") ) {

				// Query the Resource Manager for the FCIC/s necessary to lock DAs
				Map [] queryResult = QueryRMC.queryResourceManager("IBM.EssFCIC", attributes, queryString, false);
				// This LockingException is thrown inside the try, so the catch(Exception) below
				// catches it and wraps it in another LockingException.
				if (queryResult.length == 0) {
						if (2 <= Trace.LEVEL) {
							Trace.trace (TRACE_MASKF,"!- FruFCIC.mmSetServiceLock;"+
								"FCIC   Objects not found.");
						}
					throw new com.ibm.hwmca.fw.service.managedsystem.
								   LockingException("Objects not found");
				}

			// One FCIC location can match several FCIC resources. The DAs of every daPair found
			// are locked under the same token.
			for (int j = 0; j < queryResult.length; j++) {
					HashMap FCICId = (HashMap)queryResult[j];

					// Get the daPair for this FCIC
					Integer daPair = new Integer(((CtInt32)FCICId.get("daPair")).getData());

					String queryStringDA="daPair=="+daPair+" && storageFacilityMTMS=='"+FCICStgFacMTMS+"'";
					Vector attributesDA = new Vector();
					attributesDA.add("locationCode");

					Map [] queryResultDA = QueryRMC.queryResourceManager("IBM.EssDA", attributesDA, queryStringDA, false);
					// An empty DA result ends the whole lock pass. Locks already set for earlier
					// FCICs in this loop are not released here.
					if (queryResultDA.length == 0) {
							if (2 <= Trace.LEVEL) {
								Trace.trace (TRACE_MASKF,"!- FruFCIC.mmSetServiceLock;"+
									"DA   Objects not found.");
							}
						throw new com.ibm.hwmca.fw.service.managedsystem.
									   LockingException("Objects not found");
					}


					// Each DA is locked in turn. If one lock fails, the locks already set by this
					// loop stay in place.
					for (int m = 0; m < queryResultDA.length; m++) {
	
						// Get DA location code
						HashMap DAlocationCode = (HashMap)queryResultDA[m];
						String daLocationCode = ((CtString)DAlocationCode.get("locationCode")).getData();
	
						//Lock the DA
						independentMMSetServiceLock(daLocationCode, rvType, lockToken);
					}
				}
		}

		}
		catch(AlreadyLockedException e)
		{
			// This catch must stay ahead of catch(Exception). That keeps AlreadyLockedException
			// unwrapped, so the caller can tell an existing lock apart from other locking
			// failures.
			if (3 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKD,
					"<-! FruFCIC.mmSetServiceLock, exception caught: "+e);
				Trace.trace(TRACE_MASKD, e);
			}
			throw(e);
		}

		catch(Exception e)
		{
			if (3 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKD,
					"<-! FruFCIC.mmSetServiceLock, exception caught: "+e);
				Trace.trace(TRACE_MASKD, e);
			}
			throw new LockingException(e);
		}

		if (1 <= Trace.LEVEL) {
			Trace.trace (TRACE_MASKT,"<- FruFCIC.mmSetServiceLock()");
		}
		return;
	}

	/**
	 * mmResetServiceLock resets the service locks on the DAs attached to this
	 * FCIC for a given lock token.
	 *
	 *
	 * @param mmResetServiceLockArgs
      *   A java.util.Map containing
      *      "rvType" - the repair verification type.
      *       "lockToken"    - the lock token the locks were set with.
      *       "MANAGED_SYSTEM_TYPE", "MANAGED_SYSTEM_MODEL", "MANAGED_SYSTEM_SERIAL"
      *                      - the MTMS of the storage facility.
	 * @throws com.ibm.hwmca.fw.service.managedsystem.LockingException
	 *         if there is no lock token in the map or resetting of the
	 *         service locks can not be completed.
	 */
	public void mmResetServiceLock(java.util.Map mmResetServiceLockArgs)
		throws com.ibm.hwmca.fw.service.managedsystem.LockingException
	{
		if (1 <= Trace.LEVEL) {
			Trace.trace (TRACE_MASKT,"-> FruFCIC.mmResetServiceLock()");
		}

		String frameLocationCode = (String) getProperties().get("LOCATION");
		String rvType = (String) mmResetServiceLockArgs.get("rvType");
		String lockToken = (String) mmResetServiceLockArgs.get("lockToken");


		// Unlike mmSetServiceLock, reset never makes a token; a lock can only be released with the
		// token it was set with.
		if(lockToken == null) {
			if (2 <= Trace.LEVEL) {
				Trace.trace (TRACE_MASKF,"!- FruFCIC.mmResetServiceLock "+
				"No Lock Token in map: ");
			}
			throw new com.ibm.hwmca.fw.service.managedsystem.
			               LockingException("No Lock Token in the map");
		}


		try {

			// Get the MTMS of the storage facility the FCIC is in
			String FCICStgFacMTMSType = (String)mmResetServiceLockArgs.get("MANAGED_SYSTEM_TYPE");
			String FCICStgFacMTMSModel = (String)mmResetServiceLockArgs.get("MANAGED_SYSTEM_MODEL");
			String FCICStgFacMTMSSerial = (String)mmResetServiceLockArgs.get("MANAGED_SYSTEM_SERIAL");
			String FCICStgFacMTMS= FCICStgFacMTMSType + "-" + FCICStgFacMTMSModel + "*" + FCICStgFacMTMSSerial;
			if (1 <= Trace.LEVEL) {
				Trace.trace (TRACE_MASKT,"storage facility MTMS: "+FCICStgFacMTMS);
			}
			// Query Resource Manager for the selected FCICs
			String queryString = "locationCode=='"+frameLocationCode+"'" +
			                     " && storageFacilityMTMS=='"+FCICStgFacMTMS+"'";
			Vector attributes = new Vector();
			attributes.add("daPair");

			// This uses the same repair types, queries and MTMS filter as mmSetServiceLock, so it
			// reaches the same DAs that were locked.
			if ( rvType.equals("REPLACE_FRU") ||
				 rvType.equals("REPLACE_ENCLOSURE") ||
				 rvType.equals("REPAIR_PROBLEM") ) {

				// Query the Resource Manager for the FCIC/s necessary to unlock DAs
				Map [] queryResult = QueryRMC.queryResourceManager("IBM.EssFCIC", attributes, queryString, false);
				if (queryResult.length == 0) {
						if (2 <= Trace.LEVEL) {
							Trace.trace (TRACE_MASKF,"!- FruFCIC.mmResetServiceLock;"+
								"FCIC   Objects not found.");
						}
					throw new com.ibm.hwmca.fw.service.managedsystem.
								   LockingException("Objects not found");
				}


			for (int j = 0; j < queryResult.length; j++) {
					HashMap FCICId = (HashMap)queryResult[j];

					// Get the daPair for this FCIC
					Integer daPair = new Integer(((CtInt32)FCICId.get("daPair")).getData());

					String queryStringDA="daPair=="+daPair+" && storageFacilityMTMS=='"+FCICStgFacMTMS+"'";
					Vector attributesDA = new Vector();
					attributesDA.add("locationCode");

					Map [] queryResultDA = QueryRMC.queryResourceManager("IBM.EssDA", attributesDA, queryStringDA, false);
					// An empty DA result stops the unlock pass. DAs already unlocked by earlier
					// iterations stay unlocked.
					if (queryResultDA.length == 0) {
							if (2 <= Trace.LEVEL) {
								Trace.trace (TRACE_MASKF,"!- FruFCIC.mmResetServiceLock;"+
									"DA   Objects not found.");
							}
						throw new com.ibm.hwmca.fw.service.managedsystem.
									   LockingException("Objects not found");
					}


					// Every exception from an unlock, including an already-wrapped
					// LockingException, comes out of the catch below as a new LockingException.
					for (int m = 0; m < queryResultDA.length; m++) {
	
						// Get DA location code
						HashMap DAlocationCode = (HashMap)queryResultDA[m];
						String daLocationCode = ((CtString)DAlocationCode.get("locationCode")).getData();
	
						//Unlock the DA
						independentMMResetServiceLock(daLocationCode, rvType, lockToken);
					}
				}
		}

		}
		catch(Exception e)
		{
			if (3 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKD,
					"<-! FruFCIC.mmResetServiceLock, exception caught: "+e);
				Trace.trace(TRACE_MASKD, e);
			}
			throw new LockingException(e);
		}

		if (1 <= Trace.LEVEL) {
			Trace.trace (TRACE_MASKT,"<- FruFCIC.mmResetServiceLock()");
		}
		return;
	}

	/**
	 * applicationLevelDeactivate runs the independent application level
	 * deactivation for this FRU for the repair verification types REPLACE_FRU,
	 * REPLACE_ENCLOSURE and REPAIR_PROBLEM. It is bypassed when the file
	 * /opt/esshmc/data/albypass exists.
	 *
	 * @param applicationLevelDeactivateArgs
      *   A java.util.Map containing
      *      "rvType" - the repair verification type.
	 *
	 * @throws com.ibm.hwmca.fw.service.managedsystem.DeactivateException
	 *         when the disable request fails.
	 */
	public void applicationLevelDeactivate(java.util.Map applicationLevelDeactivateArgs)
		throws com.ibm.hwmca.fw.service.managedsystem.DeactivateException
	{
		if (1 <= Trace.LEVEL) {
			Trace.trace (TRACE_MASKT,"-> FruFCIC.applicationLevelDeactivate()");
		}
		
		// Bypass for testing.
		 File blab = new File("/opt/esshmc/data/albypass");
		 // The bypass file is checked before rvType is read, so when it exists, nothing is
		 // deactivated for any repair type.
		 if (blab.exists()) {
			if (1 <= Trace.LEVEL) 
			    Trace.trace (TRACE_MASKT,"<- FruFCIC.applicationLevelDeactivate() BYPASSED");
			    return;
		 }
		 
		try
		{

			String frameLocationCode = (String) getProperties().get("LOCATION");
			 String rvType = (String) applicationLevelDeactivateArgs.get("rvType");
			 // Only DeactivateException is caught below. A null rvType throws a
			 // NullPointerException that passes straight to the caller.
			 if (rvType.equals("REPLACE_FRU") ||
				 rvType.equals("REPLACE_ENCLOSURE") ||
				 rvType.equals("REPAIR_PROBLEM"))
			 {
			      independentApplicationLevelDeactivateRepair(frameLocationCode, rvType);
			 }
			

			if (1 <= Trace.LEVEL) {
				Trace.trace (TRACE_MASKT,
				       "<- FruFCIC.applicationLevelDeactivate()");
			}

		}
		catch(DeactivateException e)
		{
			if (2 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF,
					"!- FruFCIC.applicationLevelDeactivate Exception caught: "+e);
				Trace.trace(TRACE_MASKF, e);
			}
			throw new DeactivateException(e);
		}

		return;
	}

	/**
	 * applicationLevelActivate runs the independent application level
	 * activation for this FRU for the repair verification types REPLACE_FRU,
	 * REPAIR_PROBLEM and REPLACE_ENCLOSURE. It is bypassed when the file
	 * /opt/esshmc/data/albypass exists.
	 *
	 *
	 * @param applicationLevelActivateArgs
      *   A java.util.Map containing
      *      "rvType" - the repair verification type.
	 * @throws com.ibm.hwmca.fw.service.managedsystem.ActivateException
	 * when the activation request can not be completed. 
	 */
	public void applicationLevelActivate(java.util.Map applicationLevelActivateArgs)
		throws com.ibm.hwmca.fw.service.managedsystem.ActivateException
	{
		if (1 <= Trace.LEVEL) {
			Trace.trace (TRACE_MASKT,"-> FruFCIC.applicationLevelActivate()");
		}
	
	 // Bypass for testing.
	 File blab = new File("/opt/esshmc/data/albypass");
	 // This is the same bypass file as applicationLevelDeactivate, so one file skips both the
	 // deactivate and the activate steps.
	 if (blab.exists()) {
		if (1 <= Trace.LEVEL) 
		    Trace.trace (TRACE_MASKT,"<- FruFCIC.applicationLevelActivate() BYPASSED");
		    return;
	 }
	 	
	 try
	 {
	 
		 String rvType = (String) applicationLevelActivateArgs.get("rvType");
		 String frameLocationCode = (String) getProperties().get("LOCATION");
		 // Only ActivateException is caught below; other runtime exceptions pass through
		 // unwrapped.
		 if (rvType.equals("REPLACE_FRU") ||
			 rvType.equals("REPAIR_PROBLEM") ||
			 rvType.equals("REPLACE_ENCLOSURE") )
		 {
			 independentApplicationLevelActivateRepair(frameLocationCode, rvType);
		 }

 	
		if (1 <= Trace.LEVEL) {
			Trace.trace (TRACE_MASKT,"<- FruFCIC.applicationLevelActivate()");
		}
	 }
	 catch(ActivateException e)
	 {
		if (2 <= Trace.LEVEL) {
			Trace.trace (TRACE_MASKF,
						 "!- FruFCIC.applicationLevelActivate() Exception caught: "+e);
			Trace.trace (TRACE_MASKF, e);
		}
		throw (new com.ibm.hwmca.fw.service.managedsystem.
			   ActivateException(e));
	 }  	
 		return;
	}

	/**
	 * systemLevelVerify runs the independent system level verification for
	 * this FRU for the repair verification types REPLACE_FRU, REPAIR_PROBLEM
	 * and REPLACE_ENCLOSURE. It is bypassed when the file /opt/esshmc/data/slbypass exists.
	 *
	 *
	 * @param systemLevelVerifyArgs 
      *   A java.util.Map containing
      *      "rvType" - the repair verification type.
	 * @throws com.ibm.hwmca.fw.service.managedsystem.VerifyException
	 * when the verification finds a problem or fails.
	 */
	public void systemLevelVerify(java.util.Map systemLevelVerifyArgs)
		throws com.ibm.hwmca.fw.service.managedsystem.VerifyException
	{
		if(1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,"-> FruFCIC.systemLevelVerify()");
		}
		
		// Bypass for testing.
		File blab = new File("/opt/esshmc/data/slbypass");
		// The system-level verify has its own bypass file, separate from the application-level
		// one.
		if(blab.exists()) {
		   if( 1 <= Trace.LEVEL)
		     Trace.trace(TRACE_MASKT,"<- FruFCIC.systemLevelVerify() BYPASSED");
		   return;
		}
		
		try{
			
			String frameLocationCode = (String) getProperties().get("LOCATION");
			 String rvType = (String) systemLevelVerifyArgs.get("rvType");
			 // Other repair types return without any verification and without an exception.
			 if (rvType.equals("REPLACE_FRU") ||
			     rvType.equals("REPAIR_PROBLEM") ||
			     rvType.equals("REPLACE_ENCLOSURE") )
			 { 
				 
			 independentSystemLevelVerifyRepair(frameLocationCode, rvType);
			 }
				

			if(1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT,"<- FruFCIC.systemLevelVerify()");
			}
		} catch(VerifyException e){
			if(2 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF,
					"!- FruFCIC.systemLevelVerify() Exception caught: "+e);
				Trace.trace(TRACE_MASKF, e);
			}
			throw(new VerifyException(e));
		}
		return;
	}


	/**
	 * isFruLocked checks if any of the objects impacted by this FRU
	 * are currently locked. It will return true if a service lock exists and false
	 * if it doesn't
	 *
	 * 
	 * @throws FruLockedException 
	    when a query failed
	 
	*/
	public boolean isFruLocked(java.util.Map isFruLockedArgs)
	        throws FruLockedException
	{
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> FruFCIC.isFruLocked()");
		// Default to false; if we find a service lock we'll change this to true	
		boolean locked = false;
		// Any failure to build the object list comes through as a FruLockedException, and no lock
		// check is done.
		List lockableObjects = getLockableServiceObjects(isFruLockedArgs);

		// The check stops at the first locked DA, so true means at least one DA is locked, not all
		// of them.
		for (int i=0; i< lockableObjects.size(); i++) {
			// For every object name, check if locked
			if (independentCheckFruLocked((String)lockableObjects.get(i))) {
				locked = true;
				break;
			}
		}
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- FruFCIC.isFruLocked: "+Boolean.toString(locked));
		return locked;
	}
	
	/** getLockableServiceObjects returns a list of RMC "objects" on to which a service lock could be
	 * set. If there is a service lock, it will be on one of these objects.
	 *
	 * @param   lockableServiceObjectsArgs the service lock arguments
	 *
	 * @return a List of strings of objects which could be locked
	 * @throws FruLockedException 
	 thrown when the FCIC or DA objects are not found or a query failed.
	 */
	private List getLockableServiceObjects(java.util.Map lockableServiceObjectsArgs)
	throws FruLockedException {

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> FruFCIC.getServiceLockableObjects()");
		}
		// Build list of return values
		List lockableObjects = new ArrayList();
		
		String frameLocationCode = (String) getProperties().get("LOCATION");
		
		try {
	
			// This filters on location code and the storage facility MTMS, as the lock methods do.
			String FCICStgFacMTMS= (String)lockableServiceObjectsArgs.get("MANAGED_SYSTEM_TYPE") + "-" +
			                       (String)lockableServiceObjectsArgs.get("MANAGED_SYSTEM_MODEL") + "*" +
			                       (String)lockableServiceObjectsArgs.get("MANAGED_SYSTEM_SERIAL");
			String queryString = "locationCode=='"+frameLocationCode+"'" +
			                     " && storageFacilityMTMS=='"+FCICStgFacMTMS+"'";
			Vector attributes = new Vector();
			attributes.add("daPair");
			
				// Query the Resource Manager for the FCIC/s necessary to lock DAs
				Map [] queryResult = QueryRMC.queryResourceManager("IBM.EssFCIC", attributes, queryString, false);
				if (queryResult.length == 0) {
						if (2 <= Trace.LEVEL) {
							Trace.trace (TRACE_MASKF,"!- FruFCIC.getServiceLockableObjects;"+
								"FCIC   Objects not found.");
						}
					// Thrown inside the try, so the catch below wraps it again in a
					// FruLockedException.
					throw new FruLockedException("Objects not found");
				}
	
				for (int j = 0; j < queryResult.length; j++) {
					HashMap FCICId = (HashMap)queryResult[j];
	
					// Get the daPair for this FCIC
					Integer daPair = new Integer(((CtInt32)FCICId.get("daPair")).getData());
			
					// This also filters on the storage facility MTMS, so only DAs of this
					// facility are checked for locks.
					String queryStringDA="daPair=="+daPair+" && storageFacilityMTMS=='"+FCICStgFacMTMS+"'";
					Vector attributesDA = new Vector();
					attributesDA.add("locationCode");
					
					Map [] queryResultDA = QueryRMC.queryResourceManager("IBM.EssDA", attributesDA, queryStringDA, false);
					if (queryResultDA.length == 0) {
							if (2 <= Trace.LEVEL) {
								Trace.trace (TRACE_MASKF,"!- FruFCIC.getServiceLockableObjects;"+
									"DA   Objects not found.");
							}
						throw new FruLockedException("Objects not found");
					}
	
	
					// A DA reached from more than one FCIC is added once per FCIC, so the list can
					// hold duplicates. This only repeats lock checks.
					for (int m = 0; m < queryResultDA.length; m++) {
		
						// Get DA location code
						HashMap DAlocationCode = (HashMap)queryResultDA[m];
						String daLocationCode = ((CtString)DAlocationCode.get("locationCode")).getData();
			
						// Add the daLocation Code to the list to check for locks
						lockableObjects.add(daLocationCode);
					}
				}
		}
		catch(Exception e)
		{
			if (3 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKD,
					"<-! FruFCIC.getServiceLockableObjects, exception caught: "+e);
				Trace.trace(TRACE_MASKD, e);
			}
			throw new FruLockedException(e);
		}

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,"<- FruFCIC.getServiceLockableObjects()");
		}
		
		// return the list
		return lockableObjects;
	}

	/**
	 * <p>The runManualInterventionTest() method shows the install panel sequence
	 * and, for the repair verification types REPLACE_FRU, REPAIR_PROBLEM and
	 * REPLACE_ENCLOSURE, runs the "manualInterventionTestRepair" resource action
	 * on the service objects at this FRU's location, followed by a default verify.
	 * Problems found during verification are stored in the problem list and
	 * reflected in the OVERALL_STATUS variable of the STS_CONTEXT.
	 * It is bypassed when the file /opt/esshmc/data/mitbypass exists.
	 * 
	 * @param runManualInterventionTestArgs java.util.Map containing values representing
	 * the input arguments passed to runManualInterventionTest
	 * 
	 * @return always false
	 * @exception ManualInterventionTestException when processing error is encountered
	 */
	public boolean runManualInterventionTest(Map runManualInterventionTestArgs)
	throws ManualInterventionTestException {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,"-> FruFCIC.runManualInterventionTest()");
			
			// Bypass for testing.
			File blab = new File("/opt/esshmc/data/mitbypass");
			// The bypass returns before any panel is shown or any state is changed in STS_CONTEXT.
			if(blab.exists()) {
			   if( 1 <= Trace.LEVEL)
			     Trace.trace(TRACE_MASKT,"<- FruFCIC.runManualInterventionTest() BYPASSED");
			   return false;
			}

    // 1st get the common sub bean data object and add it into the Ins16Fcic20
	// service bean
       List serviceBeans = new LinkedList();
       Ins16Fcic20 insBean16Fcic20 = new Ins16Fcic20();
       // The install panel is shown before any resource action runs, for every repair type.
       serviceBeans.add(setCommonSubs(insBean16Fcic20));

       try{
           DefaultFru.displayCommonPanelSequence(serviceBeans,
                                                 runManualInterventionTestArgs);
 
		String rvType = (String)runManualInterventionTestArgs.get("rvType");
        String frameLocationCode = (String) getProperties().get("LOCATION");
      
        
	 if (rvType.equals("REPLACE_FRU") ||
         rvType.equals("REPAIR_PROBLEM") ||
         rvType.equals("REPLACE_ENCLOSURE") )
	 {
		 
    	 ServiceObject [] so = QueryRMC.getServiceObjectsByLocation(frameLocationCode);
		 // An empty result is thrown inside the outer try and leaves through the final catch,
		 // wrapped in another ManualInterventionTestException.
		 if (so.length == 0) {
		   if (2 <= Trace.LEVEL) {
		     Trace.trace(TRACE_MASKF,"!- FruFCIC.runManualInterventionTest; "+
			   "Objects not found.");
	       }
		  throw new ManualInterventionTestException("Objects not found");
		 }
		 try {
		   // The first RmcException stops the loop, so later service objects do not run the
		   // action.
		   for (int d = 0; d < so.length; d++) {
			 checkRMCResponse(so[d].runResourceAction("manualInterventionTestRepair",null));
		   }
	     } catch (RmcException e){ // Check to see if we need to create a problem.
		   if (2 <= Trace.LEVEL) {
			 Trace.trace(TRACE_MASKF,"!- FruFCIC.runManualInterventionTest caught"+
			   " RmcException, checking for problems.");
	       }
		   try {
			 // wait up to 180 seconds for problems to show up
			 VerifyUtils.defaultVerifyWithWait(runManualInterventionTestArgs,180);
		   } catch (VerifyException obj){
		   	 // Set the status to be New- Problem.
			 Context context = (Context)runManualInterventionTestArgs.get("STS_CONTEXT");
			 // Related problems take precedence over duplicate ones. When both exist, only the
			 // related list is kept and the status is NEW_PROBLEM_DETECTED.
			 if (obj.getRelatedProblems()!=null){
		       if (3 <= Trace.LEVEL) {
		         Trace.trace(TRACE_MASKD,
			     "FruFCIC.runManualInterventionTest "+
				 obj.getRelatedProblems().size()+" related problem(s) detected; "+
				 "setting OVERALL_STATUS=NEW_PROBLEM_DETECTED");
		       }
			   _problemList = obj.getRelatedProblems();
			   context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.
				 NEW_PROBLEM_DETECTED);
			 }
			 else if (obj.getDuplicateProblems()!=null){
			   if (3 <= Trace.LEVEL) {
			     Trace.trace(TRACE_MASKD,
			       "FruFCIC.runManualInterventionTest "+
				   obj.getDuplicateProblems().size()+" duplicate problem(s) detected; "+
				   "setting OVERALL_STATUS=SAME_PROBLEM_DETECTED");
			   }

			   _problemList = obj.getDuplicateProblems();
			   context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.
				 SAME_PROBLEM_DETECTED);
			 }
		     else{			
		       // When neither list is present, the resource action failure is passed to the
		       // caller.
		       if (3 <= Trace.LEVEL) {
			     Trace.trace(TRACE_MASKD, "SystemLevelVerifyThread.run unrelated "+
				   "problem(s) detected - ignoring");
			   }
				 throw new ManualInterventionTestException(e);
			 }
			 // Once the inner verify has reported a problem, the method returns at once, skipping
			 // the final verify and leaving STS_CONTEXT unchanged in the map.
			 return false;
		   }
		 }

			 // Now do a default verify to make sure the problem is fixed
			 VerifyUtils.defaultVerifyWithWait(runManualInterventionTestArgs,180);
		}
        

     }catch(VerifyException ve){
         try{
         	// Set the status to be new prob detected
			 Context context = (Context)runManualInterventionTestArgs.get("STS_CONTEXT");
			 // This uses the same precedence as the inner handler: related problems first, then
			 // duplicates.
			 if (ve.getRelatedProblems()!=null){
			       if (3 <= Trace.LEVEL) {
				         Trace.trace(TRACE_MASKD,
					     "FruFCIC.runManualInterventionTest "+
						 ve.getRelatedProblems().size()+" related problem(s) detected; "+
						 "setting OVERALL_STATUS=NEW_PROBLEM_DETECTED");
				   }
			    _problemList = ve.getRelatedProblems();
				 context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.
				    NEW_PROBLEM_DETECTED);
			   }
				 else if (ve.getDuplicateProblems()!=null){
				   if (3 <= Trace.LEVEL) {
				     Trace.trace(TRACE_MASKD,
				       "FruFCIC.runManualInterventionTest "+
					   ve.getDuplicateProblems().size()+" duplicate problem(s) detected; "+
					   "setting OVERALL_STATUS=SAME_PROBLEM_DETECTED");
				   }
				    _problemList = ve.getDuplicateProblems();
					context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.
					   SAME_PROBLEM_DETECTED);
			 }
			 else {
    			 if (3 <= Trace.LEVEL) {
					     Trace.trace(TRACE_MASKD, "SystemLevelVerifyThread.run unrelated "+
					"problem(s) detected - ignoring");
				 }
				 // Unlike the inner handler, this path sets the status to CONTINUE when no related
				 // or duplicate problems came back.
				 context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.CONTINUE);
			 }
		// The context is put back under STS_CONTEXT so that callers reading the map see the same
		// object whose status was just set.
		runManualInterventionTestArgs.put("STS_CONTEXT",context);
			}
			catch(Exception e)
			{
			   // A missing STS_CONTEXT or status variable throws here and ends up as a
			   // ManualInterventionTestException.
			   if (3 <= Trace.LEVEL) {
				 Trace.trace(TRACE_MASKD,
					"<-! FruFCIC.runManualInterventionTest, exception caught: "+e);
				 Trace.trace(TRACE_MASKD, e);
				}
				throw new ManualInterventionTestException(e);
			}
		}
		catch(Exception e)
		{
			// This catch also receives the ManualInterventionTestException thrown above and wraps
			// it once more.
			if (3 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKD,
					"<-! FruFCIC.runManualInterventionTest, exception caught: "+e);
				Trace.trace(TRACE_MASKD, e);
			}
			throw new ManualInterventionTestException(e);
		}
		
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,"<- FruFCIC.runManualInterventionTest");
		// The method returns false on every path; the result of the test is carried by
		// OVERALL_STATUS and the problem list.
		return false;
	}


    /**
     * getNextRemoveBean method
     *
     * @param dataObject CommonDataBean
     * @return CommonDataBean
     */
   public CommonDataBean getNextRemoveBean(CommonDataBean dataObject){
       // There is a single remove panel. A null argument starts the sequence with Rmv16Fcic10, and
       // any other bean ends it with null.
       if (dataObject == null){
           CommonDataBean rmvbean = new Rmv16Fcic10();
           return rmvbean;
       }

       else
           return null;
   }

   /**
    * getNextInstallBean method
    *
    * @param dataObject CommonDataBean
    * @return CommonDataBean
    */
   public CommonDataBean getNextInstallBean(CommonDataBean dataObject){
       // There is a single install panel, handled the same way as the remove sequence.
       if (dataObject == null){
          CommonDataBean insbean = new Ins16Fcic10();
          return insbean;
       }

       else
       	  return null;
   }


   /**
    * getProblemList returns the stored problem list
	* @return List - problem list
    */
	public List getProblemList(){
		// This is null until a verify during runManualInterventionTest or setProblemList stores a
		// list.
		return _problemList;
	}
	
	
   /**
    * setProblemList - used to set a list of problems that was found during MITest.
	* @param list - problemList
    */
	public void setProblemList(List list){
		_problemList = list;
	}

	/**
	* vetoableChange fires when a PROBLEM is added or removed from Problem Object Model
	* and passes the event with the reference codes in REFCODE_LIST to the
	* default problem monitor.
	* @param evt the property change event
	* @exception PropertyVetoException if the problem monitor vetoes the change
	*/	
	public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException{
		// Problem events are passed on with this FRU's reference code list; any veto comes from
		// the problem monitor.
		MmDefaultProblemMonitor.test(evt,REFCODE_LIST);
	}


	///////////////////////////////////////////////////////////////////////////
	/////////////////////              Variables            ///////////////////
	private static final String TRACE_MASKT = "EFRUFCIT";
	private static final String TRACE_MASKF = "EFRUFCIF";
	private static final String TRACE_MASKD = "EFRUFCID";
	/**
	 * This holds only the last list stored. Each test run that finds problems replaces it.
	 */
	private List _problemList= null;
    /**
     * These are the reference codes that vetoableChange passes to the default problem monitor for
     * this FRU.
     */
    private static final String[] REFCODE_LIST= 
	{"BE304440","BE304442","BE304088","BE305D00"};
}

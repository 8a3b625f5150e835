/*
 * Runs the service-lock, activation, verification and lock-check steps for a slot baffle by
 * turning the baffle's location code into the location codes of the device adapters that share its
 * daPair. Each lock path queries the IBM.EssBaffle resource class for the baffle's daPair and then
 * queries IBM.EssDA for every adapter with that daPair. It passes each adapter location code to
 * the independent* methods inherited from MmIndependentFru. The "rvType" property decides whether
 * any work is done, and the "lockToken" property carries the lock token from mmSetServiceLock to
 * mmResetServiceLock. Marker files on disk can skip activate, deactivate and verify.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.Ins16SltBffl10;
import com.ibm.esshmc.panel.fru.Rmv16SltBffl10;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Reads the baffle's own location code from the inherited "LOCATION" property; the actual locking
 * targets are adapter location codes found through RMC.
 */
public class FruSlotBaffle extends MmIndependentFru {
    /**
     * Trace channels: T for entry and exit at level 1, F for not-found and caught failures at
     * level 2, D for exception detail at level 3.
     */
    private static final String TRACE_MASKT = "EFRUFSBT";
    private static final String TRACE_MASKF = "EFRUFSBF";
    private static final String TRACE_MASKD = "EFRUFSBD";

	/**
	 * Locks every device adapter that shares the baffle's daPair, but only for REPLACE_FRU,
	 * REPLACE_ENCLOSURE and REPAIR_PROBLEM; any other requestor type returns without locking
	 * anything.
	 */
	public void mmSetServiceLock(Map properties) throws LockingException, AlreadyLockedException {
	if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> FruSlotBaffle.mmSetServiceLock()");
		
		String locCodeFru 	= (String) getProperties().get("LOCATION");
 
		String requestorId 	= (String) properties.get("rvType");
		String mmToken 		= (String) properties.get("lockToken");
		
		// With no token supplied, the current time in milliseconds becomes the token and is
		// written back into the caller's map, so the later reset call, which rejects a missing
		// token, can find it there.
		if (mmToken==null) {
	        mmToken = Long.toString(new Date().getTime());
	        properties.put("lockToken", mmToken);
		}

		try {
// ----- Get the information about the slot baffle
            String eventInfo = "locationCode=='" + locCodeFru + "'";
            Vector sbAttrs = new Vector();
            sbAttrs.add("daPair");
            
            // A null rvType throws NullPointerException here, inside the try, so the caller sees
            // it wrapped in a LockingException.
            boolean requiresResourceLocking = 	requestorId.equals("REPLACE_FRU")||
            									requestorId.equals("REPLACE_ENCLOSURE")|| 
            									requestorId.equals("REPAIR_PROBLEM") ? true : false;
			
            if (requiresResourceLocking) {
            	
        		// Only daPair is requested, so each returned map holds that one attribute for one
        		// matching baffle resource; an empty result is treated as an error rather than as
        		// nothing to lock.
        		Map[] slotBaffle = QueryRMC.queryResourceManager("IBM.EssBaffle",sbAttrs,eventInfo,false);
        			        	
        		if (slotBaffle.length == 0) {
        			if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, "!- FruSlotBaffle.mmSetServiceLock;BAFFLE   Objects not found.");
                	throw new LockingException("Objects not found");
        		}
        		for (int ctr=0; ctr<slotBaffle.length; ctr++) {

        			HashMap map   = (HashMap)   slotBaffle[ctr];		
        			// The RMC attribute arrives as a CtInt32; if it is absent the cast and getData
        			// call fail and the catch below reports a LockingException.
        			Integer daPair = new Integer(((CtInt32)   map.get("daPair")).getData());
        			
        			// For example, daPair 3 gives the selection "daPair==3", which matches every
        			// adapter resource carrying that pair number.
        			eventInfo = "daPair==" + daPair;
        			Vector daAttrs = new Vector();
        			daAttrs.add("locationCode");
        			
        			Map[] da = QueryRMC.queryResourceManager("IBM.EssDA",daAttrs,eventInfo,false);
        			
        			if (da.length == 0) {
        				if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, "!- FruSlotBaffle.mmSetServiceLock;DA   Objects not found.");
                    	throw new LockingException("Objects not found");
        			}
        			
        			// Adapters are locked one by one in query order with the same token; if one
        			// lock throws, adapters locked earlier in the loop are not released by this
        			// method.
        			for (int dactr=0; dactr<da.length; dactr++) {

        				HashMap daup = (HashMap) da[dactr];
        				String locCodeDa = ((CtString) daup.get("locationCode")).getData();
            	
// ----- Pass the queried info to the independent class
                    	independentMMSetServiceLock(locCodeDa, requestorId, mmToken);
                	}
                }

        	}		//if require locking
		} catch (AlreadyLockedException aler) {
			// AlreadyLockedException is rethrown as is, so the caller can tell an existing lock
			// apart from other failures, which the next handler wraps in a LockingException,
			// including the not-found LockingException thrown above.
			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "<-! FruSlotBaffle.mmSetServiceLock, exception caught: " + aler); 
			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, aler); 
			throw aler;
		} catch (Exception e) {
			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "<-! FruSlotBaffle.mmSetServiceLock, exception caught: " + e); 
			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, e); 
			throw new LockingException(e);
		}
		
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- FruSlotBaffle.mmSetServiceLock()");
	}

	/**
	 * Releases adapter locks for a wider set of requestor types than mmSetServiceLock accepts:
	 * MES_REMOVE_FRU and MES_REMOVE_ENCLOSURE are added.
	 */
	public void mmResetServiceLock(Map properties) throws LockingException {
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> FruSlotBaffle.mmResetServiceLock()");

		String locCodeFru 	= (String) getProperties().get("LOCATION");
		
		String requestorId 	= (String) properties.get("rvType");
		String mmToken 		= (String) properties.get("lockToken");
		

			// This check sits outside the try, so a missing token surfaces as this
			// LockingException directly instead of a wrapped one.
			if (mmToken==null) {
				if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, "!- FruSlotBaffle.mmResetServiceLock No Lock Token in map: ");
				throw new LockingException("No Lock Token in the map");
			}
		
		try {
// ----- Get the information about the slot baffle
            String eventInfo = "locationCode=='" + locCodeFru + "'";
            Vector sbAttrs = new Vector();
            sbAttrs.add("daPair");
            
            boolean requiresResourceLocking = requestorId.equals("REPLACE_FRU")||
            									requestorId.equals("REPAIR_PROBLEM")||
            									requestorId.equals("REPLACE_ENCLOSURE")|| 
            									requestorId.equals("MES_REMOVE_FRU")||
            									requestorId.equals("MES_REMOVE_ENCLOSURE") ? true : false;
			
            if (requiresResourceLocking) {
            	
        		Map[] slotBaffle = QueryRMC.queryResourceManager("IBM.EssBaffle",sbAttrs,eventInfo,false);
        			        	
        		if (slotBaffle.length == 0) {
        			if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, "!- FruSlotBaffle.mmResetServiceLock;BAFFLE   Objects not found.");
                	throw new LockingException("Objects not found");
        		}
        		for (int ctr=0; ctr<slotBaffle.length; ctr++) {

        			HashMap map   = (HashMap)   slotBaffle[ctr];		
        			Integer daPair = new Integer(((CtInt32)   map.get("daPair")).getData());
            	
        			eventInfo = "daPair==" + daPair;
        			Vector daAttrs = new Vector();
        			daAttrs.add("locationCode");
        			
        			// Uses the same two-step lookup as mmSetServiceLock, so both methods resolve
        			// the same adapter set for a given baffle.
        			Map[] da = QueryRMC.queryResourceManager("IBM.EssDA",daAttrs,eventInfo,false);
        			
        			if (da.length == 0) {
        				if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, "!- FruSlotBaffle.mmResetServiceLock;DA   Objects not found.");
                    	throw new LockingException("Objects not found");
        			}
        			
        			for (int dactr=0; dactr<da.length; dactr++) {

        				HashMap daup = (HashMap) da[dactr];
        				String locCodeDa = ((CtString) daup.get("locationCode")).getData();
            	
// ----- Pass the queried info to the independent class
                    	independentMMResetServiceLock(locCodeDa, requestorId, mmToken);
                	}
                }
        	
        	} //if require locking
        
			
		} catch (Exception e) {
			// Every failure, including not-found results, a null rvType and errors from the
			// independent reset call, reaches the caller as a LockingException.
			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "<-! FruSlotBaffle.mmResetServiceLock, exception caught: " + e); 
			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, e); 
			throw new LockingException(e);

		}
		
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- FruSlotBaffle.mmResetServiceLock()");
	}

	/**
	 * Only the three repair requestor types reach the inherited deactivate; the albypass marker
	 * file makes the whole step a no-op.
	 */
	public void applicationLevelDeactivate(Map properties) throws DeactivateException {
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> FruSlotBaffle.applicationLevelDeactivate()");
		if (new File("/opt/esshmc/data/albypass").exists()) {			
			if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- FruSlotBaffle.applicationLevelDeactivate() BYPASSED");
			return;
		}
		try {
			String locCodeFru = (String) getProperties().get("LOCATION");
	
			String requestorId 	= (String) properties.get("rvType");

			// A null rvType throws NullPointerException, which the catch below does not handle, so
			// it propagates unwrapped.
			if (requestorId.equals("REPLACE_FRU")||requestorId.equals("REPLACE_ENCLOSURE")|| requestorId.equals("REPAIR_PROBLEM")) {
				independentApplicationLevelDeactivateRepair(locCodeFru, requestorId);
			}
	
			if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- FruSlotBaffle.applicationLevelDeactivate()");
        } catch (DeactivateException e) {
			if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, "!- FruSlotBaffle.applicationLevelDeactivate Exception caught: " + e); 
			if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, e);
            // Rewraps the caught exception in a new DeactivateException, so the caller receives
            // the original only as a wrapped exception.
            throw new DeactivateException(e);
        }

	}

	/**
	 * Mirrors applicationLevelDeactivate, with the same requestor types and the same albypass
	 * marker file, so one file skips both steps.
	 */
	public void applicationLevelActivate(Map properties) throws ActivateException {
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> FruSlotBaffle.applicationLevelActivate()");
		if (new File("/opt/esshmc/data/albypass").exists()) {			
			if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- FruSlotBaffle.applicationLevelActivate() BYPASSED");
			return;
		}
		try {
			String requestorId   = (String)properties.get("rvType");
			String locationCode = (String) getProperties().get("LOCATION");

			if (requestorId.equals("REPLACE_FRU")||requestorId.equals("REPAIR_PROBLEM")||requestorId.equals("REPLACE_ENCLOSURE")) {
				independentApplicationLevelActivateRepair(locationCode, requestorId);
			}
			
			if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- FruSlotBaffle.applicationLevelActivate()");
		} catch (ActivateException e) {
			if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, "!- FruSlotBaffle.applicationLevelActivate() Exception caught: " + e); 
			if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, e); 
            throw new ActivateException(e);
        }
	}

// Runs the system level verification procedure for a MM managed FRU

	public void systemLevelVerify(Map properties) throws VerifyException {
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> FruSlotBaffle.systemLevelVerify()");
		// Verification has its own marker file, slbypass, separate from the one that skips
		// activate and deactivate.
		if (new File("/opt/esshmc/data/slbypass").exists()) {			
			if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- FruSlotBaffle.systemLevelVerify() BYPASSED");
			return;
		}
		try {
			String locationCode = (String) getProperties().get("LOCATION");
			String requestorId   = (String)properties.get("rvType");
			
			if (requestorId.equals("REPLACE_FRU")||requestorId.equals("REPAIR_PROBLEM")||requestorId.equals("REPLACE_ENCLOSURE")) {
				independentSystemLevelVerifyRepair(locationCode, requestorId);
			}
			

			if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- FruSlotBaffle.systemLevelVerify()");
        } catch (VerifyException e) {
			if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, "!- FruSlotBaffle.systemLevelVerify() Exception caught: " + e); 
			if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, e); 
            throw new VerifyException(e);
        }

	}


	/**
	 * Returns true as soon as any adapter reports locked, so the remaining adapters are not
	 * checked; lookup failures become FruLockedException instead of false.
	 */
	public boolean isFruLocked(Map properties) throws FruLockedException {
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> FruSlotBaffle.isFruLocked()");

		boolean result = false;
		// The list is never empty on return, because the lookup throws when either query finds
		// nothing.
		List lockable_svc_objs = getLockableServiceObjects(properties);
		
		for(int lock_idx=0;lock_idx<lockable_svc_objs.size();lock_idx++) {
			String lso = (String)lockable_svc_objs.get(lock_idx);
			if(independentCheckFruLocked(lso)) {
				result = true;
				break;
			}
		}

		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- FruSlotBaffle.isFruLocked: " + Boolean.toString(result)	);
		return result;
	}
	
	/**
	 * Runs the same baffle-then-adapter query as the lock methods but applies no requestor filter,
	 * collecting the adapter location codes; its trace text names mmSetServiceLock.
	 */
	private List getLockableServiceObjects(Map properties) throws FruLockedException {
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> FruSlotBaffle.mmSetServiceLock()");
		
		List lso = new ArrayList();
		
		String locCodeFru 	= (String) getProperties().get("LOCATION");
		 
		try {
// ----- Get the information about the slot baffle
            String eventInfo = "locationCode=='" + locCodeFru + "'";
            Vector sbAttrs = new Vector();
            sbAttrs.add("daPair");
            	
       		Map[] slotBaffle = QueryRMC.queryResourceManager("IBM.EssBaffle",sbAttrs,eventInfo,false);
	        			        	
       		if (slotBaffle.length == 0) {
       			if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, "!- FruSlotBaffle.mmSetServiceLock;BAFFLE   Objects not found.");
       			throw new LockingException("Objects not found");
		    }
       		for (int ctr=0; ctr<slotBaffle.length; ctr++) {

       			HashMap map   = (HashMap)   slotBaffle[ctr];		
       			Integer daPair = new Integer(((CtInt32)   map.get("daPair")).getData());
            	
       			eventInfo = "daPair==" + daPair;
       			Vector daAttrs = new Vector();
       			daAttrs.add("locationCode");
       			
       			Map[] da = QueryRMC.queryResourceManager("IBM.EssDA",daAttrs,eventInfo,false);
       			
       			if (da.length == 0) {
       				if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, "!- FruSlotBaffle.mmSetServiceLock;DA   Objects not found.");
                   	throw new LockingException("Objects not found");
       			}
       			
       			for (int dactr=0; dactr<da.length; dactr++) {

       				HashMap daup = (HashMap) da[dactr];
       				String locCodeDa = ((CtString) daup.get("locationCode")).getData();
       				// Codes are added in baffle order, then adapter order; several baffle
       				// resources with one daPair would add the same adapters more than once.
       				lso.add(locCodeDa);
            	}
            }	
		} catch (Exception e) {
			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "<-! FruSlotBaffle.mmSetServiceLock, exception caught: " + e); 
			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, e); 
			throw new FruLockedException(e);
		}
		
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- FruSlotBaffle.mmSetServiceLock()");
	
		return lso;
	}

	/**
	 * A one-panel removal sequence: a null bean starts it with the removal panel, and any non-null
	 * bean yields null to end it.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean bean) {
		CommonDataBean nextBean = null;
		
		if (bean == null) {
			nextBean = new Rmv16SltBffl10();
		}
		
		return nextBean;
	}

	/**
	 * The install sequence works the same way: a null bean gives the install panel, and any later
	 * bean gives null.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean bean) {
		CommonDataBean nextBean = null;
		
		if (bean == null) {
			nextBean = new Ins16SltBffl10();
		}
		
		return nextBean;
	}

}

/*
 * Drives service locking and repair actions for the storage enclosure backplane whose location
 * code is the LOCATION property. The lock and unlock paths look up the backplane's daPair values
 * by location and storage facility MTMS. They find each DA location for those pairs, lock or
 * unlock each through the inherited independent lock methods under one shared token, then set or
 * reset service intent per pair. mmSetServiceLock stores that token in userInfo, and
 * mmResetServiceLock refuses to run without it, so the same map must go through both in that
 * order.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.Ins16StgEnclsrBkpln10;
import com.ibm.esshmc.panel.fru.Rmv16StgEnclsrBkpln10;
import com.ibm.esshmc.panel.fru.Rmv16StgEnclsrBkpln20;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.esshmc.target.LocalHMCGetter;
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
   Class representing the storage enclosure backplane Field Replaceable Unit (FRU).
**/
public class FruStorageEnclosureBackplane extends MmIndependentFru{

    //
    // Trace Masks
    //
    private static final String TRACE_MASKT = "EFRUSEBT";
    /**
     * Tags level-2 failure traces such as empty query results, while TRACE_MASKT tags level-1
     * entry, exit and progress traces.
     */
    private static final String TRACE_MASKF = "EFRUSEBF";
    /**
     * Tags level-3 traces that dump a caught exception before it is rethrown wrapped.
     */
    private static final String TRACE_MASKD = "EFRUSEBD";

    /**
     * Locks each DA tied to this backplane and sets service intent for each of its DA pairs, but
     * only when rvType is REPLACE_FRU, REPLACE_ENCLOSURE or REPAIR_PROBLEM; for any other rvType
     * only the token step happens. Any exception inside the try, including a null rvType or an
     * empty service object lookup, is rethrown wrapped in LockingException.
     */
    public void mmSetServiceLock(Map userInfo) 
	throws AlreadyLockedException, LockingException 
    {
	if( 1 <= Trace.LEVEL ) Trace.trace( TRACE_MASKT, 
					"-> FruStorageEnclosureBackplane.mmSetServiceLock()");

	String locationCode = (String) getProperties().get("LOCATION");
	String rvType = (String) userInfo.get("rvType");
        String lockToken = (String) userInfo.get("lockToken");
        // A token already in userInfo is reused. Otherwise a new one is made from the current time
        // in milliseconds and written back into userInfo so mmResetServiceLock can read it later.
        if(lockToken == null){
	    //create lock token
	    lockToken = Long.toString(new Date().getTime());
	    userInfo.put("lockToken",lockToken);
	}

	try{
	    //get the Managed system machine type, model and serial number
	    String mtype = (String) userInfo.get("MANAGED_SYSTEM_TYPE");
	    String model = (String) userInfo.get("MANAGED_SYSTEM_MODEL"); 
	    String serial = (String) userInfo.get("MANAGED_SYSTEM_SERIAL");

	    // Builds the MTMS key as type-model*serial; for type T, model M and serial S it is T-M*S.
	    // A missing entry puts the text null in its place rather than raising an error.
	    String storageFacilityMTMS =mtype+"-"+model+"*"+serial;

	    /*	Trace */
	    if (1 <= Trace.LEVEL) { 
		Trace.trace(TRACE_MASKT, 
			    "storage facility MTMS: " + storageFacilityMTMS);
	    }

	    /*	Locate the SEB using Location Code */
            Map[] eleArray;

            // With location L1 and MTMS T-M*S the filter reads locationCode=='L1'&&
            // storageFacilityMTMS=='T-M*S'.
            String query = "locationCode==" + "\'" + locationCode + "\'&& " +
			   "storageFacilityMTMS==" + "\'" + storageFacilityMTMS +"\'";
            int fields = 0;
            Vector wishList = new Vector();
	    if(rvType.equals("REPLACE_FRU")||rvType.equals("REPLACE_ENCLOSURE")||rvType.equals("REPAIR_PROBLEM")){
		wishList.add("daPair");
		// Asks only for the daPair attribute of matching backplane resources; each returned map
		// holds it as a CtInt32.
		eleArray = QueryRMC.queryResourceManager("IBM.EssStorageEnclosureBackplane",wishList, query, false);
		if (eleArray.length == 0) {
			if( 2 <= Trace.LEVEL ) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosureBackplane.mmSetServiceLock;SEB "+
			" Objects not found.");
				throw new LockingException("Objects not found");
		}
		else {
				    //get the service domain name
			ServiceObject[] eleArray1 = QueryRMC.getServiceObjectsByLocation(locationCode);
	       		// Only the first service object at the location supplies the domain name used for
	       		// every setServiceIntent call below; an empty array fails here with an index error
	       		// that the catch wraps.
	       		String domainName= eleArray1[0].getAssociatedDomainName();
        		// First pass: for each daPair, lock every DA found for it before any service
        		// intent is set, so an exception on a later pair leaves earlier DAs locked and no
        		// intent set.
        		for (int i = 0; i < eleArray.length; i++) {
		    		HashMap record = (HashMap) eleArray[i];
            		Integer daPair =  new Integer(((CtInt32)
                        	   record.get("daPair")).getData());

			// Matches DA resources by pair number and the same MTMS; for pair 3 it reads
			// daPair==3&& storageFacilityMTMS=='T-M*S'.
			String query1 = "daPair==" + daPair + "&& " +
			    "storageFacilityMTMS==" + "\'" + storageFacilityMTMS +"\'";

			Vector daWishList = new Vector();
			daWishList.add("locationCode");
			Map[] records = QueryRMC.queryResourceManager("IBM.EssDA",daWishList, query1, false);
			// A pair with no DA resource aborts the whole lock, even after DAs of earlier pairs
			// were locked.
			if (records.length == 0) {
				if( 2 <= Trace.LEVEL ) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosureBackplane.mmSetServiceLock;DA   Objects not found.");
				throw new LockingException("Objects not found");
			}
			else {
                		for (int j = 0; j < records.length; j++) {
		    			HashMap record1 = (HashMap) records[j];
	              			String DApair = ((CtString)(record1.get("locationCode"))).getData();
			    
			    		// Each DA location code is locked with the shared token and the caller's
			    		// rvType through the inherited method.
			    		independentMMSetServiceLock(DApair, rvType, lockToken);
			    		
				}
			}
		}

    		// Second pass over the same backplane records, reached only after all DAs are locked.
    		for (int i = 0; i < eleArray.length; i++) {
	    		HashMap record = (HashMap) eleArray[i];
            		Integer daPair =  new Integer(((CtInt32)
                        	   record.get("daPair")).getData());

			/*-----------------------------------------------------
            		 * Set ServiceIntent for each DA Pair
            		 * SEB Lock Intent
            		 *---------------------------------------------------
             		*/
	    		LocalHMCGetter getter = new LocalHMCGetter();
	    		// The local HMC number is fetched again for each pair; a null result stops the
	    		// loop with LockingException, which the catch wraps again.
	    		String localHMCNumber = getter.getLocalHMCNumber();

	    		if(localHMCNumber == null){
				throw new LockingException("HMC Number is null.");
			}

			/**
			 * debug
			 */
			File f = new File("/opt/esshmc/data/sibypass");
			// When this marker file exists the service intent call for this pair is skipped, while
			// the DA locks from the first pass stay in place.
			if(f.exists()){
				if( 1 <= Trace.LEVEL ) Trace.trace( TRACE_MASKT, "<- FruStorageEnclosureBackplane.mmResetServiceLock()   ServiceIntent calling BYPASSED");
				continue;
			}
			/**
			 * end debug
			 */

			if( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, 
				"   ->FruStorageEnclosureBackplane.mmResetServiceLock()   ServiceIntent calling.");
			// Runs setServiceIntent on the config map resource manager with the pair, this HMC's
			// number and the domain name.
			Map[] runArg = QueryRMC.runClassActionOnConfigMapRM("setServiceIntent",
				    daPair, localHMCNumber, domainName);

			// The response array and the fixed code go to FruDACard.checkRMCResponseCode; anything
			// it throws is wrapped by the catch below.
			FruDACard.checkRMCResponseCode(runArg,-1101703422);
			if( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, 
				"   <-FruStorageEnclosureBackplane.mmResetServiceLock()   ServiceIntent calling ended.");
		}
		}
	    }

	} catch (Exception e) { 
	    if( 3 <= Trace.LEVEL ) {
		Trace.trace(TRACE_MASKD, 
					    "<-! FruStorageEnclosureBackplane.mmSetServiceLock, exception caught: " + e);
		Trace.trace(TRACE_MASKD, e );
	    }
	    // Every failure leaves as LockingException, so callers never see the raw RMC or runtime
	    // exception type.
	    throw new LockingException(e);
	}
	
	if( 1 <= Trace.LEVEL ) Trace.trace( TRACE_MASKT, 
					"<- FruStorageEnclosureBackplane.mmSetServiceLock()");
    }

    /**
     * Mirror of mmSetServiceLock: unlocks each DA for the backplane's pairs with the stored token,
     * then resets service intent per pair, again only for the three repair rvTypes.
     */
    public void mmResetServiceLock(Map userInfo) 
	throws LockingException {

	if( 1 <= Trace.LEVEL ) Trace.trace( TRACE_MASKT, 
					"-> FruStorageEnclosureBackplane.mmResetServiceLock()");
	String locationCode = (String) getProperties().get("LOCATION");
	String rvType = (String) userInfo.get("rvType");
	String lockToken = (String) userInfo.get("lockToken");
	// Unlocking needs the token created or passed at lock time; without it nothing is queried or
	// released. This check sits outside the try, so its exception is not wrapped a second time.
	if(lockToken == null){
		if( 2 <= Trace.LEVEL ) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosureBackplane.mmResetServiceLock No Lock Token in map: ");
	    	throw new LockingException("No Lock Token in the map");
	}

	try{
	    //get the Managed system machine type, model and serial number
	    String mtype = (String) userInfo.get("MANAGED_SYSTEM_TYPE");
	    String model = (String) userInfo.get("MANAGED_SYSTEM_MODEL"); 
	    String serial = (String) userInfo.get("MANAGED_SYSTEM_SERIAL");

	    String storageFacilityMTMS =mtype+"-"+model+"*"+serial;

	    /*	Trace */
	    if (1 <= Trace.LEVEL) { 		 
	        Trace.trace(TRACE_MASKT, 
			    "storage facility MTMS: " + storageFacilityMTMS);
	    } 

	    /*	Locate the SEB using Location Code */
            Map[] eleArray;

            String query = "locationCode==" + "\'" + locationCode + "\'&& " +
			   "storageFacilityMTMS==" + "\'" + storageFacilityMTMS +"\'";
            int fields = 0;
            Vector wishList = new Vector();
	    if(rvType.equals("REPLACE_FRU")||rvType.equals("REPLACE_ENCLOSURE")||rvType.equals("REPAIR_PROBLEM")){
		wishList.add("daPair");
		eleArray = QueryRMC.queryResourceManager("IBM.EssStorageEnclosureBackplane",wishList, query, false);
		if (eleArray.length == 0) {
			if( 2 <= Trace.LEVEL ) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosureBackplane.mmResetServiceLock;SEB "+
			"  Objects not found.");
				throw new LockingException("Objects not found");
		}
		else {
 			//get the service domain name
			ServiceObject[] eleArray1 = QueryRMC.getServiceObjectsByLocation(locationCode);
	       		// As in locking, the first service object's domain name is used for every
	       		// resetServiceIntent call.
	       		String domainName= eleArray1[0].getAssociatedDomainName();
        		for (int i = 0; i < eleArray.length; i++) {
		    		HashMap record = (HashMap) eleArray[i];
            		Integer daPair =  new Integer(((CtInt32)
                        	   record.get("daPair")).getData());

			String query1 = "daPair==" + daPair + " && " +
			    "storageFacilityMTMS==" + "\'" + storageFacilityMTMS +"\'";

			Vector daWishList = new Vector();
			daWishList.add("locationCode");
			Map[] records = QueryRMC.queryResourceManager("IBM.EssDA",daWishList, query1, false);
			if (records.length == 0) {
				if( 2 <= Trace.LEVEL ) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosureBackplane.mmResetServiceLock;DA   Objects not found.");
				throw new LockingException("Objects not found");
			}
			else {
                		for (int j = 0; j < records.length; j++) {
		    			HashMap record1 = (HashMap) records[j];
	              			String DApair = ((CtString)(record1.get("locationCode"))).getData();
			    
			    		// Releases each DA location with the token read from userInfo and the
			    		// caller's rvType.
			    		independentMMResetServiceLock(DApair, rvType, lockToken);
			    		
				}
			}
		}

    		// Intent is reset only after the DAs of all pairs are unlocked.
    		for (int i = 0; i < eleArray.length; i++) {
	    		HashMap record = (HashMap) eleArray[i];
            		Integer daPair =  new Integer(((CtInt32)
                        	   record.get("daPair")).getData());

			/*-----------------------------------------------------
            		 * Reset ServiceIntent for each DA Pair
            		 * SEB Lock Intent
            		 *---------------------------------------------------
             		*/
	    		LocalHMCGetter getter = new LocalHMCGetter();
	    		String localHMCNumber = getter.getLocalHMCNumber();

	    		if(localHMCNumber == null){
				throw new LockingException("HMC Number is null.");
			}

			/**
			 * debug
			 */
			File f = new File("/opt/esshmc/data/sibypass");
			// The same marker file as in locking skips the intent reset for each pair, leaving the
			// DAs already unlocked.
			if(f.exists()){
				if( 1 <= Trace.LEVEL ) Trace.trace( TRACE_MASKT, "<- FruStorageEnclosureBackplane.mmResetServiceLock()   ServiceIntent calling BYPASSED");
				continue;
			}
			/**
			 * end debug
			 */

			if( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, 
				"   ->FruStorageEnclosureBackplane.mmResetServiceLock()   ServiceIntent calling.");
			// resetServiceIntent takes the same pair, HMC number and domain arguments as
			// setServiceIntent.
			Map[] runArg = QueryRMC.runClassActionOnConfigMapRM("resetServiceIntent",
				    daPair, localHMCNumber, domainName);

			FruDACard.checkRMCResponseCode(runArg,-1101703422);
			if( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   <-FruStorageEnclosureBackplane.mmResetServiceLock()   ServiceIntent calling ended.");
		}
		}
			
	    }


	} catch (Exception e) { 
	    if( 3 <= Trace.LEVEL ) {
		Trace.trace(TRACE_MASKD, 
					    "<-! FruStorageEnclosureBackplane.mmResetServiceLock, exception caught: " + e );
		Trace.trace(TRACE_MASKD, e );
	    }
	    throw new LockingException(e);
	}

	
	if( 1 <= Trace.LEVEL ) Trace.trace( TRACE_MASKT, 
					"<- FruStorageEnclosureBackplane.mmResetServiceLock()");
	
    }
      
    /**
     * Runs systemLevelActivateRepair on each service object at the location for the three repair
     * rvTypes; other rvTypes pass after the lookup with no action. Only RmcException is wrapped
     * into ActivateException, so a null rvType escapes as a runtime exception.
     */
    public void systemLevelActivate    (Map userInfo) 
	throws ActivateException {
	if( 1 <= Trace.LEVEL ) Trace.trace( TRACE_MASKT, 
					"-> FruStorageEnclosureBackplane.systemLevelActivate");

	/**
	 * debug
	 */
	File f = new File("/opt/esshmc/data/slbypass");
	// If this marker file exists the method returns before any lookup, so no activation runs for
	// any rvType.
	if(f.exists()){
		if( 1 <= Trace.LEVEL ) Trace.trace( TRACE_MASKT, "<- FruStorageEnclosureBackplane.systemLevelActivate() BYPASSED");
		return;
	}
	/**
	 * end debug
	 */
	
	String locationCode = (String) getProperties().get("LOCATION");
	String rvType = (String) userInfo.get("rvType");
	
	try {
	    ServiceObject[] serviceObjects = QueryRMC.getServiceObjectsByLocation (locationCode);
	    
	    // An empty lookup fails even for rvTypes that would otherwise do nothing.
	    if (serviceObjects.length == 0) {
		if( 2 <= Trace.LEVEL ) Trace.trace(TRACE_MASKF, 
						   "!- FruStorageEnclosureBackplane.systemLevelActivate; Objects not found.");
		throw new ActivateException("Objects not found");
	    } else if( rvType.equals("REPLACE_FRU") || rvType.equals("REPAIR_PROBLEM")||rvType.equals("REPLACE_ENCLOSURE")){
		
		for (int i = 0; i < serviceObjects.length; i++) {
		    Map[] runArgs = serviceObjects[i].runResourceAction("systemLevelActivateRepair",null);
		    // Each response is checked by the inherited checkRMCResponse before the next object is
		    // handled; if that check throws, the remaining objects are not handled.
		    checkRMCResponse(runArgs);
		}
	    }
	} catch (RmcException rme){
	    if( 2 <= Trace.LEVEL ) {
		Trace.trace(TRACE_MASKF, 
					       "!- FruStorageEnclosureBackplane.systemLevelActivate Exception caught getting service object(s): ");
		Trace.trace(TRACE_MASKF, rme );
	    }
	    throw new ActivateException(rme);
	}



	if( 1 <= Trace.LEVEL ) Trace.trace( TRACE_MASKT, 
					"<- FruStorageEnclosureBackplane.systemLevelActivate");
    }
    
    /**
     * Deactivation counterpart: same lookup, marker file and rvType filter, running
     * systemLevelDeactivateRepair per service object and wrapping RmcException in
     * DeactivateException.
     */
    public void systemLevelDeactivate  (Map userInfo) 
	throws DeactivateException {
	if( 1 <= Trace.LEVEL ) Trace.trace( TRACE_MASKT, 
					"-> FruStorageEnclosureBackplane.systemLevelDeactivate");

	/**
	 * debug
	 */
	File f = new File("/opt/esshmc/data/slbypass");
	if(f.exists()){
		if( 1 <= Trace.LEVEL ) Trace.trace( TRACE_MASKT, "<- FruStorageEnclosureBackplane.systemLevelDeactivate() BYPASSED");
		return;
	}
	/**
	 * end debug
	 */
	
	String locationCode = (String) getProperties().get("LOCATION");
	String rvType = (String) userInfo.get("rvType");
	
	try {
	    ServiceObject[] serviceObjects = QueryRMC.getServiceObjectsByLocation (locationCode);
	    
	    if (serviceObjects.length == 0) {
		if( 2 <= Trace.LEVEL ) Trace.trace(TRACE_MASKF, 
						   "!- FruStorageEnclosureBackplane.systemLevelDeactivate; Objects not found.");
		throw new DeactivateException("Objects not found");
	    } else if( rvType.equals("REPLACE_FRU") || rvType.equals("REPAIR_PROBLEM")||rvType.equals("REPLACE_ENCLOSURE") ){
		
		for (int i = 0; i < serviceObjects.length; i++) {
		    Map[] runArgs = serviceObjects[i].runResourceAction("systemLevelDeactivateRepair",null);
		    checkRMCResponse(runArgs);
		}
	    }
	} catch (RmcException rme){
	    if( 2 <= Trace.LEVEL ) {
		Trace.trace(TRACE_MASKF, 
					       "!- FruStorageEnclosureBackplane.systemLevelDeactivate Exception caught getting service object(s): ");
		Trace.trace(TRACE_MASKF, rme );
	    }
	    throw new DeactivateException(rme);
	}
	
	if( 1 <= Trace.LEVEL ) Trace.trace( TRACE_MASKT, 
					"<- FruStorageEnclosureBackplane.systemLevelDeactivate");
    }

    /**
     * Verification counterpart, running systemLevelVerifyRepair per service object and wrapping
     * RmcException in VerifyException; the slbypass marker skips all three system-level steps
     * together.
     */
    public void systemLevelVerify      (Map userInfo) 
	throws VerifyException {
	if( 1 <= Trace.LEVEL ) Trace.trace( TRACE_MASKT, 
					"-> FruStorageEnclosureBackplane.systemLevelVerify");

	/**
	 * debug
	 */
	File f = new File("/opt/esshmc/data/slbypass");
	if(f.exists()){
		if( 1 <= Trace.LEVEL ) Trace.trace( TRACE_MASKT, "<- FruStorageEnclosureBackplane.systemLevelVerify() BYPASSED");
		return;
	}
	/**
	 * end debug
	 */
	
	String locationCode = (String) getProperties().get("LOCATION");
	String rvType = (String) userInfo.get("rvType");
	
	try {
	    ServiceObject[] serviceObjects = QueryRMC.getServiceObjectsByLocation (locationCode);
	    
	    if (serviceObjects.length == 0) {
		if( 2 <= Trace.LEVEL ) Trace.trace(TRACE_MASKF, 
						   "!- FruStorageEnclosureBackplane.systemLevelVerify; Objects not found.");
		throw new VerifyException("Objects not found");
	    } else if( rvType.equals("REPLACE_FRU") || rvType.equals("REPAIR_PROBLEM")||rvType.equals("REPLACE_ENCLOSURE") ){
		
		for (int i = 0; i < serviceObjects.length; i++) {
		    Map[] runArgs = serviceObjects[i].runResourceAction("systemLevelVerifyRepair",null);
		    checkRMCResponse(runArgs);
		}
	    }
	} catch (RmcException rme){
	    if( 2 <= Trace.LEVEL ) {
		Trace.trace(TRACE_MASKF, 
					       "!- FruStorageEnclosureBackplane.systemLevelVerify Exception caught getting service object(s): ");
		Trace.trace(TRACE_MASKF, rme );
	    }
	    throw new VerifyException(rme);
	}
	
	if( 1 <= Trace.LEVEL ) Trace.trace( TRACE_MASKT, 
					"<- FruStorageEnclosureBackplane.systemLevelVerify");
    }


    /**
     * No application-level work is done for this FRU; the method only traces, and unlike the
     * others it traces without checking Trace.LEVEL.
     */
    public void applicationLevelActivate(Map userInfo) 
	throws ActivateException {

	Trace.trace( TRACE_MASKT, "<-> FruStorageEnclosureBackplane.applicationLevelActivate(userInfo)");
	
    }

    /**
     * Likewise traces only, with no level check.
     */
    public void applicationLevelDeactivate(Map userInfo)
	throws DeactivateException {
	
	Trace.trace( TRACE_MASKT, "<-> FruStorageEnclosureBackplane.applicationLevelDeactivate(userInfo)");
	
    }



    /**
     * Returns true as soon as any DA location tied to the backplane is locked, checking them in
     * lookup order, and false only when none is. Lookup failures come out as FruLockedException.
     */
    public boolean isFruLocked(Map userInfo) throws FruLockedException{
    	if( 1 <= Trace.LEVEL ) Trace.trace( TRACE_MASKT, "-> FruStorageEnclosureBackplane.isFruLocked()");
	List lockableSO = getLockableServiceObjects(userInfo);
	boolean returnValue = false;
	for(int i=0; i<lockableSO.size(); i++){
		boolean status = MmIndependentFru.independentCheckFruLocked((String)lockableSO.get(i));
		if(status){
			returnValue = true;
			break;
		}
	}
	if( 1 <= Trace.LEVEL ) Trace.trace( TRACE_MASKT, "<- FruStorageEnclosureBackplane.isFruLocked: "+Boolean.toString(returnValue));
	return returnValue;
    }

    /**
     * Collects DA location codes as the lock methods do, except that the backplane is found by
     * location code alone while the DA lookup still filters by MTMS. The list is never empty on
     * return, since no backplane or no DA for a pair throws. Any exception, including the
     * LockingException thrown here, leaves as FruLockedException.
     */
    private List getLockableServiceObjects(Map userInfo) throws FruLockedException{
	if( 1 <= Trace.LEVEL ) Trace.trace( TRACE_MASKT, "-> FruStorageEnclosureBackplane.getServiceLockableObjects()");
	List lockableSO = new ArrayList();
	String locationCode = (String) getProperties().get("LOCATION");
	String mtype = (String) userInfo.get("MANAGED_SYSTEM_TYPE");
	String model = (String) userInfo.get("MANAGED_SYSTEM_MODEL");
	String serial = (String) userInfo.get("MANAGED_SYSTEM_SERIAL");
	String storageFacilityMTMS =mtype+"-"+model+"*"+serial;

	try{
	    Map[] eleArray;
            String query = "locationCode==" + "\'" + locationCode + "\'";
            int fields = 0;
            Vector wishList = new Vector();

		wishList.add("daPair");
		eleArray = QueryRMC.queryResourceManager("IBM.EssStorageEnclosureBackplane",wishList, query, false);
		if (eleArray.length == 0) {
			if( 2 <= Trace.LEVEL ) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosureBackplane.getServiceLockableObjects;SEB "+
			" Objects not found.");
				throw new LockingException("Objects not found");
		}
		else {
    		for (int i = 0; i < eleArray.length; i++) {
	    		HashMap record = (HashMap) eleArray[i];
            		Integer daPair =  new Integer(((CtInt32)
                        	   record.get("daPair")).getData());
			// For pair 3 and MTMS T-M*S the filter reads daPair==3 &&
			// storageFacilityMTMS=='T-M*S'.
			String query1 = "daPair==" + daPair + " && " +
			    "storageFacilityMTMS==" + "\'" + storageFacilityMTMS +"\'";
			Vector daWishList = new Vector();
			daWishList.add("locationCode");
			Map[] records = QueryRMC.queryResourceManager("IBM.EssDA",daWishList, query1, false);
			if (records.length == 0) {
				if( 2 <= Trace.LEVEL ) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosureBackplane.getServiceLockableObjects;DA   Objects not found.");
				throw new LockingException("Objects not found");
			}
			else {
                		for (int j = 0; j < records.length; j++) {
		    			HashMap record1 = (HashMap) records[j];
	              			String DApair = ((CtString)(record1.get("locationCode"))).getData();
					if( 2 <= Trace.LEVEL ) Trace.trace(TRACE_MASKF, "   FruStorageEnclosureBackplane.getServiceLockableObjects;locationCode="+DApair);
					// Nothing removes repeats, so a DA location returned for more than one pair is
					// added once per pair.
					lockableSO.add(DApair);
				}
			}
	    	}
	     }
	}catch(Exception e){
		if( 3 <= Trace.LEVEL ) {
			Trace.trace(TRACE_MASKD, "<-! FruStorageEnclosureBackplane.getServiceLockableObjects, exception caught: " + e );
	    		Trace.trace(TRACE_MASKD, e );
		}
		throw new FruLockedException(e);
	}

	if( 1 <= Trace.LEVEL ) Trace.trace( TRACE_MASKT, "<- FruStorageEnclosureBackplane.getServiceLockableObjects");
	return lockableSO;
    }
    /**
     * Steps through the removal panels: null starts with Rmv16StgEnclsrBkpln10, that one leads to
     * Rmv16StgEnclsrBkpln20, and any other bean, including the second, returns null to end the
     * sequence.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean bean){
        if (bean == null)
            return new Rmv16StgEnclsrBkpln10();
        else if (bean instanceof Rmv16StgEnclsrBkpln10)
            return new Rmv16StgEnclsrBkpln20();
        else
            return null;
    }

    /**
     * Install has one panel: null gives Ins16StgEnclsrBkpln10 and any bean after it gives null.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean bean){
        if (bean == null)
            return new Ins16StgEnclsrBkpln10();
        else
            return null;
    }
}

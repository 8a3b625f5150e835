/*
 * Carries out service actions on a power FRU by turning its LOCATION property into a
 * frame-enclosure control boundary and running resource actions on the service objects found
 * there. The identify, activate and deactivate methods share one pattern: a marker file under
 * /opt/esshmc/data can skip the call, the rvType entry in parms decides whether to act, and every
 * service object at the boundary gets the same action with this FRU's location as its argument. In
 * those methods the first RMC failure stops the work and is rethrown as that method's own
 * exception type. The service-lock methods and isFruLocked instead act on every RPC, PPS and
 * battery resource of the storage facility that the boundary belongs to. mmSetServiceLock leaves a
 * lock token in parms, and mmResetServiceLock requires it.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

/**
 * Every method here reads the LOCATION property through the inherited getProperties, so it must be
 * set before any call.
 */
public abstract class MmPowerFru extends MmFru
{
    /**
     * Entry and exit traces use this mask at Trace.LEVEL 1 or more; failure traces use TRACE_MASKF
     * at level 2 or more.
     */
    private static final String            TRACE_MASKT = "EFRUPOWT";
    private static final String            TRACE_MASKF = "EFRUPOWF";
    private static final String            TRACE_MASKD = "EFRUPOWD";

    public MmPowerFru()
    {
	super();
    }

    /**
     * Turns the identify indicator on for every service object at this FRU's control boundary,
     * passing the FRU's own location and "on". Nothing happens when /opt/esshmc/data/ibypass exists or when
     * rvType is not one of the repair, replace or MES remove actions. parms must hold rvType,
     * since a missing one throws NullPointerException.
     */
    public void identify(Map parms)
	throws IdentifyException
    {
	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "-> MmPowerFru.identify()");
	
	// Only the existence of this marker file is checked, not its contents; resetIdentify checks
	// the same file.
	File bypass_file = new File("/opt/esshmc/data/ibypass");
	if (bypass_file.exists()) {
	    if (Trace.LEVEL >= 1)
		Trace.trace(TRACE_MASKT, "<- MmPowerFru.identify() BYPASSED");	    
	    return;
	}

	String[] args = new String[2];
	ServiceObject[] sfso;
	String              rvType          = (String) parms.get("rvType");

	// Any other rvType, such as an MES install, falls through and returns without error or RMC
	// traffic.
	if (rvType.equals("REPAIR_PROBLEM")       ||
	    rvType.equals("REPLACE_FRU")          ||
	    rvType.equals("REPLACE_ENCLOSURE")    ||
	    rvType.equals("MES_REMOVE_FRU")       ||
	    rvType.equals("MES_REMOVE_ENCLOSURE")   )
	{
	    String location = (String) getProperties().get("LOCATION");
	    String boundary = getControlBoundary();

	    // The action goes to the boundary's objects but names this FRU's own location, e.g.
	    // boundary R1-C1 receives args {R1-C5-P1, on}.
	    args[0] = location;
	    args[1] = "on";
	    
	    try {	
		sfso = QueryRMC.getServiceObjectsByLocation(boundary);

		if ( sfso.length == 0) {
		    if (Trace.LEVEL >= 2)
			Trace.trace(TRACE_MASKF, "!- "
				    		  + "MmPowerFru.identify; Objects not found.");
		    // IdentifyException is not an RmcException, so the catch below lets it pass without
		    // rewrapping.
		    throw new IdentifyException("Objects not found");
		}
	    }
	    catch(RmcException e) {
		if (Trace.LEVEL >= 2) {
		    Trace.trace(TRACE_MASKF, "!- "
			                     + "MmPowerFru.identify Exception caught: ");
		    Trace.trace(TRACE_MASKF, e);
		}
		throw new IdentifyException(e);
	    }

	    // The first failing object ends the loop; objects earlier in the array keep the setting
	    // already applied.
	    for (int i=0; i < sfso.length; i++)
	    {
		try {
		    sfso[i].runResourceAction("setIdentify", args);
		}
		catch(RmcException e) {
		    if (Trace.LEVEL >= 2) {
			Trace.trace(TRACE_MASKF, "!- "
			                         + "MmPowerFru.identify Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
		    }
		    throw new IdentifyException(e);
		}	    	    	
	    }
	}
	
	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "<- MmPowerFru.identify");
    }

    /**
     * Sends "off" where identify sends "on", gated by the same ibypass file and the same five
     * rvType values, so an indicator set by identify for an rvType is cleared by this call with
     * that rvType.
     */
    public void resetIdentify(Map parms)
	throws IdentifyException
    {
	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "-> MmPowerFru.resetIdentify()");
	
	File bypass_file = new File("/opt/esshmc/data/ibypass");
	if (bypass_file.exists()) {
	    if (Trace.LEVEL >= 1)
		Trace.trace(TRACE_MASKT, "<- MmPowerFru.resetIdentify() BYPASSED");	    
	    return;
	}
	
	String[] args = new String[2];
	ServiceObject[] sfso;
	// parms must hold rvType; a null entry makes the equals call below throw NullPointerException.
	String              rvType          = (String) parms.get("rvType");
	
	if (rvType.equals("REPAIR_PROBLEM")       ||
	    rvType.equals("REPLACE_FRU")          ||
	    rvType.equals("REPLACE_ENCLOSURE")    ||
	    rvType.equals("MES_REMOVE_FRU")       ||
	    rvType.equals("MES_REMOVE_ENCLOSURE")   )
	{	
	    String location = (String) getProperties().get("LOCATION");
	    String boundary = getControlBoundary();
	
	    args[0] = location;
	    args[1] = "off";
	    
	    try {
		sfso = QueryRMC.getServiceObjectsByLocation(boundary);
		
		if ( sfso.length == 0) {
		    if (Trace.LEVEL >= 2)
			Trace.trace(TRACE_MASKF, "!- "
				                 + "MmPowerFru.resetIdentify; Objects not found.");
		    throw new IdentifyException("Objects not found");
		}
	    }
	    catch(RmcException e) {
		if (Trace.LEVEL >= 2) {
		    Trace.trace(TRACE_MASKF, "!- "
			                     + "MmPowerFru.resetIdentify Exception caught: ");
		    Trace.trace(TRACE_MASKF, e);
		}
		throw new IdentifyException(e);
	    }
	    
	    for (int i=0; i < sfso.length; i++)
	    {
		try {
		    sfso[i].runResourceAction("setIdentify", args);
		}
		catch(RmcException e) {
		    if (Trace.LEVEL >= 2) {
			Trace.trace(TRACE_MASKF, "!- "
				+ "MmPowerFru.resetIdentify Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
		    }
		    throw new IdentifyException(e);
		}	    	    	
	    }
	}
	
	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "<- DefaultFru.resetIdentify");
    }

    /**
     * Locks every RPC, PPS and battery resource of the storage facility under rvType and
     * lockToken, using each resource's associated location code. When parms has no lockToken, one
     * is made and written back into parms, so the caller must pass the same map, or at least that
     * token, to mmResetServiceLock.
     */
    public void mmSetServiceLock(Map parms) 
	throws AlreadyLockedException, LockingException {
	
	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "-> MmPowerFru.mmSetServiceLock(" 
		    + parms + ")");	
	
	String location = (String) getProperties().get("LOCATION");

	String rvType = (String) parms.get("rvType");
	String lockToken = (String) parms.get("lockToken");
	
	if (lockToken == null) {
	    // Date.getTime is milliseconds since the epoch, so the token is that count as a decimal
	    // string; two calls in the same millisecond get the same token.
	    lockToken = Long.toString((new Date()).getTime());
	    parms.put("lockToken", lockToken);
	}
	
	ServiceObject[] all_cso;
	try {
	    all_cso = getAllControlServiceObjects();
	} catch (RmcException e) {
	    // Discovery fails before any lock is taken, so there is nothing to undo here.
	    throw new LockingException(e);
	}

	// Counts resources locked so far; the finally block uses it to tell a full success from a
	// partial one.
	int locked = 0;
	try {
	    for (int i=0; i< all_cso.length; i++) {
		// Each resource is locked in turn; an exception here unlocks the earlier ones again.
		MmIndependentFru.independentMMSetServiceLock(all_cso[i].getAssociatedLocationCode(), rvType, lockToken);
		locked++;
	    }
	} finally {
	    // After a full success locked equals all_cso.length and nothing is undone; after a failure
	    // at index k, locked is k and indexes 0 to k-1 are reset, e.g. with 6 resources and a
	    // failure at index 2, indexes 0 and 1 are unlocked and the first exception still
	    // propagates.
	    for (int i=0; locked < all_cso.length && i < locked; i++) {
		try {
		    MmIndependentFru.independentMMResetServiceLock(all_cso[i].getAssociatedLocationCode(), rvType, lockToken);
		} catch (Exception e) {
		    if (Trace.LEVEL >= 2)
			Trace.trace(TRACE_MASKF, e);
		}
	    }
	}

	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "<- MmPowerFru.mmSetServiceLock()");	
    }
	
    /**
     * Releases the locks that mmSetServiceLock took, using the same rvType and lockToken from
     * parms over the same resource discovery.
     */
    public void mmResetServiceLock(Map parms) 
	throws LockingException {
	
	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "-> MmPowerFru.mmResetServiceLock(" 
		    + parms + ")");	
	
	String location = (String) getProperties().get("LOCATION");

	String rvType = (String) parms.get("rvType");
	String lockToken = (String) parms.get("lockToken");
	
	if (lockToken == null) {
	    if (Trace.LEVEL >= 2)
		Trace.trace(TRACE_MASKF, "!- "
			+ "MmPowerFru.mmResetServiceLock No Lock Token in map: ");
	    // A missing token fails the call before any RMC query is made.
	    throw new LockingException("No Lock Token in the map");
	}

	ServiceObject[] all_cso;
	try {
	    all_cso = getAllControlServiceObjects();
	} catch (RmcException e) {
	    throw new LockingException(e);
	}

	// Nothing here catches an exception from a reset, so one would end the loop with later
	// resources not reset.
	for (int i=0; i< all_cso.length; i++) {
	    MmIndependentFru.independentMMResetServiceLock(all_cso[i].getAssociatedLocationCode(), rvType, lockToken);
	}

	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "<- MmPowerFru.mmResetServiceLock()");	
    }

    /**
     * Returns true at the first locked resource among the facility's RPC, PPS and battery objects.
     * The array is never empty, since getAllControlServiceObjects throws instead, and a discovery
     * error becomes FruLockedException rather than a false result.
     */
    public boolean isFruLocked(Map parms)
	throws FruLockedException {
	
	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "-> MmPowerFru.isFruLocked()");

	boolean fru_locked = false;

	ServiceObject[] all_cso;
	try {
	    all_cso = getAllControlServiceObjects();
	} catch (RmcException e) {
		throw new FruLockedException(e);
	}

	for (int i=0; i< all_cso.length; i++) {
	    if (all_cso[i].isFruLocked()) {
		fru_locked = true;
		break;
	    }
	}

	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "<- MmPowerFru.isFruLocked: " +
		         Boolean.toString(fru_locked));

	return fru_locked;
    }

    /**
     * Runs systemLevelDeactivate on every service object at the control boundary for repair,
     * replace and MES remove actions. The /opt/esshmc/data/slbypass file skips it, and also skips
     * systemLevelActivate.
     */
    public void systemLevelDeactivate(Map parms) 
	throws DeactivateException {
	
	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "-> MmPowerFru.systemLevelDeactivate(" 
		                     + parms + ")");
	
	// slbypass is separate from ibypass and flbypass, so identify and element-level steps still
	// run when only this file exists.
	File bypass_file = new File("/opt/esshmc/data/slbypass");
	if (bypass_file.exists()) {
	    if (Trace.LEVEL >= 1)
		Trace.trace(TRACE_MASKT, "<- MmPowerFru.systemLevelDeactivate() BYPASSED");	    
	    return;
	}
	
	// Only the FRU location is passed; unlike identify there is no on or off argument.
	String[] args = new String[1];
	ServiceObject sfso[];
	String              rvType          = (String) parms.get("rvType");

	if (rvType.equals("REPAIR_PROBLEM")       ||
	    rvType.equals("REPLACE_FRU")          ||
	    rvType.equals("REPLACE_ENCLOSURE")    ||
	    rvType.equals("MES_REMOVE_FRU")       ||
	    rvType.equals("MES_REMOVE_ENCLOSURE")   )
	{	
	    String location = (String) getProperties().get("LOCATION");
	    String boundary = getControlBoundary();
	    
	    args[0] = location;
	    
	    try {
		sfso = QueryRMC.getServiceObjectsByLocation(boundary);
		
		if ( sfso.length == 0) {
		    if (Trace.LEVEL >= 2)
			Trace.trace(TRACE_MASKF, "!- "
				    + "MmPowerFru.systemLevelDeactivate; Objects not found.");
		    throw new DeactivateException("Objects not found");
		}
	    }
	    catch(RmcException e) {
		if (Trace.LEVEL >= 2) {
		    Trace.trace(TRACE_MASKF, "!- "
			                     + "MmPowerFru.systemLevelDeactivate Exception caught: ");
		    Trace.trace(TRACE_MASKF, e);
		}
		throw new DeactivateException(e);
	    }

	    for (int i=0; i < sfso.length; i++)
	    {
		try {
		    // The reply is passed to MmIndependentFru.checkRMCResponse; an RmcException from
		    // either call becomes a DeactivateException and stops the loop at this object.
		    MmIndependentFru.checkRMCResponse(
			sfso[i].runResourceAction("systemLevelDeactivate", args));
		}
		catch(RmcException e) {
		    if (Trace.LEVEL >= 2) {
			Trace.trace(TRACE_MASKF, "!- "
				+ "MmPowerFru.systemLevelDeactivate Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
		    }
		    throw new DeactivateException(e);
		}	    	    	
	    }
	}

	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "<- MmPowerFru.systemLevelDeactivate()");	
    }

    /**
     * Counterpart of systemLevelDeactivate that runs systemLevelActivate. It acts for MES install
     * actions instead of MES remove ones, so an MES removal is only deactivated, an MES install
     * only activated, and repair or replace get both.
     */
    public void systemLevelActivate(Map parms) 
	throws ActivateException {
	
	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "-> MmPowerFru.systemLevelActivate(" 
		                     + parms + ")");
	
	File bypass_file = new File("/opt/esshmc/data/slbypass");
	if (bypass_file.exists()) {
	    if (Trace.LEVEL >= 1)
		Trace.trace(TRACE_MASKT, "<- MmPowerFru.systemLevelActivate() BYPASSED");	    
	    return;
	}
	
	String[] args = new String[1];
	ServiceObject sfso[];
	String              rvType          = (String) parms.get("rvType");

	if (rvType.equals("REPAIR_PROBLEM")       ||
	    rvType.equals("REPLACE_FRU")          ||
	    rvType.equals("REPLACE_ENCLOSURE")    ||
	    rvType.equals("MES_INSTALL_FRU")      ||
	    rvType.equals("MES_INSTALL_ENCLOSURE")  )
	{
	    String location = (String) getProperties().get("LOCATION");
	    String boundary = getControlBoundary();
	
	    args[0] = location;
	    
	    try {
		sfso = QueryRMC.getServiceObjectsByLocation(boundary);
		
		if ( sfso.length == 0) {
		    if (Trace.LEVEL >= 2)
			Trace.trace(TRACE_MASKF, "!- "
				    + "MmPowerFru.systemLevelActivate; Objects not found.");
		    throw new ActivateException("Objects not found");
		}
	    }
	    catch(RmcException e) {
		if (Trace.LEVEL >= 2) {
		    Trace.trace(TRACE_MASKF, "!- "
			                     + "MmPowerFru.systemLevelActivate Exception caught: ");
		    Trace.trace(TRACE_MASKF, e);
		}
		throw new ActivateException(e);
	    }
	    
	    for (int i=0; i < sfso.length; i++)
	    {
		try {
		    MmIndependentFru.checkRMCResponse(
			sfso[i].runResourceAction("systemLevelActivate", args));
		}
		catch(RmcException e) {
		    if (Trace.LEVEL >= 2) {
			Trace.trace(TRACE_MASKF, "!- "
				+ "MmPowerFru.systemLevelActivate Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
		    }
		    throw new ActivateException(e);
		}	    	    	
	    }
	}

	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "<- MmPowerFru.systemLevelActivate()");	
    }

    /**
     * Runs fruLevelDeactivate at the control boundary for repair, replace and MES remove actions.
     * The /opt/esshmc/data/flbypass file skips it, and also skips elementLevelActivate.
     */
    public void elementLevelDeactivate(Map parms) 
	throws DeactivateException {

	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "-> MmPowerFru.elementLevelDeactivate(" 
		                     + parms + ")");
	
	File bypass_file = new File("/opt/esshmc/data/flbypass");
	if (bypass_file.exists()) {
	    if (Trace.LEVEL >= 1)
		Trace.trace(TRACE_MASKT, "<- MmPowerFru.elementLevelDeactivate() BYPASSED");	    
	    return;
	}
	
	String[] args = new String[1];
	ServiceObject sfso[];
	String              rvType          = (String) parms.get("rvType");

	// Same five rvType values as systemLevelDeactivate, but the RMC action sent below is
	// fruLevelDeactivate.
	if (rvType.equals("REPAIR_PROBLEM")       ||
	    rvType.equals("REPLACE_FRU")          ||
	    rvType.equals("REPLACE_ENCLOSURE")    ||
	    rvType.equals("MES_REMOVE_FRU")       ||
	    rvType.equals("MES_REMOVE_ENCLOSURE")   )
	{
	    String location = (String) getProperties().get("LOCATION");
	    String boundary = getControlBoundary();
	    
	    args[0] = location;
	    
	    try {
		sfso = QueryRMC.getServiceObjectsByLocation(boundary);
		
		if ( sfso.length == 0) {
		    if (Trace.LEVEL >= 2)
			Trace.trace(TRACE_MASKF, "!- "
				    + "MmPowerFru.elementLevelDeactivate; Objects not found.");
		    throw new DeactivateException("Objects not found");
		}
	    }
	    catch(RmcException e) {
		if (Trace.LEVEL >= 2) {
		    Trace.trace(TRACE_MASKF, "!- "
			                     + "MmPowerFru.elementLevelDeactivate Exception caught: ");
		    Trace.trace(TRACE_MASKF, e);
		}
		throw new DeactivateException(e);
	    }
	    
	    for (int i=0; i < sfso.length; i++)
	    {
		try {
		    MmIndependentFru.checkRMCResponse(
			sfso[i].runResourceAction("fruLevelDeactivate", args));
		}
		catch(RmcException e) {
		    if (Trace.LEVEL >= 2) {
			Trace.trace(TRACE_MASKF, "!- "
				+ "MmPowerFru.elementLevelDeactivate Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
		    }
		    throw new DeactivateException(e);
		}	    	    	
	    }
	}
	
	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "<- MmPowerFru.elementLevelDeactivate()");	
    }

    /**
     * Counterpart of elementLevelDeactivate, gated by the same flbypass file, sending
     * fruLevelActivate for repair, replace and MES install actions.
     */
    public void elementLevelActivate(Map parms) 
	throws ActivateException {
	
	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "-> MmPowerFru.elementLevelActivate(" 
		                     + parms + ")");
	
	File bypass_file = new File("/opt/esshmc/data/flbypass");
	if (bypass_file.exists()) {
	    if (Trace.LEVEL >= 1)
		Trace.trace(TRACE_MASKT, "<- MmPowerFru.elementLevelActivate() BYPASSED");	    
	    return;
	}
	
	String[] args = new String[1];
	ServiceObject sfso[];
	String              rvType          = (String) parms.get("rvType");

	if (rvType.equals("REPAIR_PROBLEM")       ||
	    rvType.equals("REPLACE_FRU")          ||
	    rvType.equals("REPLACE_ENCLOSURE")    ||
	    rvType.equals("MES_INSTALL_FRU")      ||
	    rvType.equals("MES_INSTALL_ENCLOSURE")  )
	{	
	    String location = (String) getProperties().get("LOCATION");
	    String boundary = getControlBoundary();
	    
	    args[0] = location;
	    
	    try {
		sfso = QueryRMC.getServiceObjectsByLocation(boundary);
		
		if ( sfso.length == 0) {
		    if (Trace.LEVEL >= 2)
			Trace.trace(TRACE_MASKF, "!- "
				    + "MmPowerFru.elementLevelActivate; Objects not found.");
		    throw new ActivateException("Objects not found");
		}
	    }
	    catch(RmcException e) {
		if (Trace.LEVEL >= 2) {
		    Trace.trace(TRACE_MASKF, "!- "
			                     + "MmPowerFru.elementLevelActivate Exception caught: ");
		    Trace.trace(TRACE_MASKF, e);
		}
		throw new ActivateException(e);
	    }
	    
	    for (int i=0; i < sfso.length; i++)
	    {
		try {
		    MmIndependentFru.checkRMCResponse(
			sfso[i].runResourceAction("fruLevelActivate", args));
		}
		catch(RmcException e) {
		    if (Trace.LEVEL >= 2) {
			Trace.trace(TRACE_MASKF, "!- "
				+ "MmPowerFru.elementLevelActivate Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
		    }
		    throw new ActivateException(e);
		}	    	    	
	    }
	}

	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "<- MmPowerFru.elementLevelActivate()");	
    }

    /**
     * The power domain is the same frame-enclosure boundary the service actions use, e.g. R1-C1
     * for a FRU at R1-C5-P1.
     */
    public String getPowerDomain(Map parms)
    {
    	if (Trace.LEVEL >= 1)
    	    Trace.trace(TRACE_MASKT, "<-> MmPowerFru.getPowerDomain()");

	return getControlBoundary();
    }

    /**
     * Builds frame-enclosure from the first two hyphen-separated fields of LOCATION. Example:
     * R1-C5-P1 gives frame R1 and enclosure C5, which is remapped to C1, so the boundary is R1-C1;
     * R1-C2 has no second hyphen, keeps C2 and gives R1-C2.
     */
    private String getControlBoundary()
    {	    
	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "-> MmPowerFru.getControlBoundary()");
	
	String boundary = "";
	String frame = "";
	String enclosure = "";
	
	String location = (String) getProperties().get("LOCATION");
	// LOCATION must be non-null and contain a hyphen: with none, indexOf gives -1 and substring(0,
	// -1) throws StringIndexOutOfBoundsException.
	int delimit_pos = location.indexOf("-");

	frame = location.substring(0, delimit_pos);
	
	int delimit_pos2 = location.indexOf("-", 
			                    delimit_pos + 1);

	if (delimit_pos2 == -1)
	    enclosure = location.substring(delimit_pos + 1);
	else
	    enclosure = location.substring(delimit_pos + 1, 
		                           delimit_pos2);
	
	// any C enclosure other than C1 or C2 is mapped to C1
	if (enclosure.startsWith("C") && 
	    !enclosure.startsWith("C1") &&
	    !enclosure.startsWith("C2")   ) {
	    // The test uses prefixes, so C10 and C25 are kept as they are, and enclosures not starting
	    // with C are never remapped.
	    enclosure = "C1";
	}
	
	boundary = frame + "-" + enclosure;

	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "<- MmPowerFru.getControlBoundary: " 
		                     + boundary);
	
	return boundary;
    }
    
    /**
     * Looks up the storage facility through the objects at the control boundary, then gathers
     * every IBM.EssRPC, IBM.EssPPS and IBM.EssBattery resource of that facility, in that class
     * order. If the boundary or any of the three classes yields no objects it throws RmcException,
     * so a returned array always holds at least three entries.
     */
    private ServiceObject[] getAllControlServiceObjects()
	throws RmcException
    {
      if (Trace.LEVEL >= 1)
	  Trace.trace(TRACE_MASKT, "-> MmPowerFru.getAllControlServiceObjects()");
      
      Vector list = new Vector();
      String sf;
      ServiceObject rpc[];
      String reslist[] = {"IBM.EssRPC", "IBM.EssPPS", "IBM.EssBattery"};
      
      String boundary = getControlBoundary();
      
      rpc = (ServiceObject[])QueryRMC.getServiceObjectsByLocation(boundary);
      
      if ( rpc.length == 0) {
	  if (Trace.LEVEL >= 2)
	      Trace.trace(TRACE_MASKF, "!- "
                          + "MmPowerFru.getAllControlServiceObjects; Objects not found.");
	  throw new RmcException("Objects not found by Location");
      }
      
      // Only the first object at the boundary decides which storage facility is searched.
      sf = rpc[0].getStorageFacilityMTMS();
      
      ServiceObject[] sfso;	    
      
      for (int i=0; i < reslist.length; i++) {
	  sfso = (ServiceObject[])QueryRMC.getServiceObjectsRMBySF(reslist[i], sf);

	  if ( sfso.length == 0) {
	      if (Trace.LEVEL >= 2)
		  Trace.trace(TRACE_MASKF, "!- "
			      + "MmPowerFru.getAllControlServiceObjects;SF  Objects not found.");
	      throw new RmcException("Objects not found by SF");
	  }
	  
	  for (int j=0; j < sfso.length; j++)
	      list.add(sfso[j]);          	 
      }
      
      // Copies the untyped Vector into a ServiceObject array, keeping the class order RPC, PPS,
      // battery.
      ServiceObject[] all_rsources = 
	  new ServiceObject[list.size()];
      
      for (int i=0; i < all_rsources.length; i++)
	  all_rsources[i] = (ServiceObject)list.get(i);
      
      if (Trace.LEVEL >= 1)
	  Trace.trace(TRACE_MASKT, "<- MmPowerFru.getAllControlServiceObjects()");

      return all_rsources;
    }

}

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
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.util.Map;
import java.util.Vector;

/**
 * Abstract base for rack IO drawer FRUs; every service step defers to DefaultFru unless a matching
 * marker file under /tmp exists, in which case that step is skipped.
 */
public abstract class MmRIOFru extends DefaultFru implements MmServiceableElement
{	
    private static final String TRACE_MASKT = "EFRUMRFT";
    private static final String TRACE_MASKF = "EFRUMRFF";
    private static final String TRACE_MASKD = "EFRUMRFD";
    
	/**
	 * Returning null supplies no extra panels for the set service position flow; the same holds
	 * for the three methods below.
	 */
	public CommonDataBean getNextSetServicePositionBean( CommonDataBean currentBean )
	{
		return null;
	}

	public CommonDataBean getNextResetServicePositionBean( CommonDataBean currentBean )
	{
		return null;
	}
	
	public CommonDataBean getNextInstallBean( CommonDataBean currentBean )
	{
		return null;
	}

	public CommonDataBean getNextRemoveBean( CommonDataBean currentBean )
	{
		return null;
	}

	/**							   
	 * Query the Resource Monitoring and Control
	 * subsystem for lock information.
	 *
	 * @param userInfo Map
	 * @return boolean - whether or not the resource is locked.
	 * @throws FruLockedException - an error occurred while trying to obtain that information
     */
	public boolean isFruLocked(Map userInfo) throws FruLockedException {
        // retval has no default because every path either assigns it from the service object or
        // throws.
        boolean retval;
        ServiceObject rio;
        if (Trace.LEVEL >= 1) Trace.trace( TRACE_MASKT, "-> MmRIOFru.isFruLocked(userInfo)" );
        try
        {
            rio = getRio(userInfo);
        }
        catch( RmcException e )
        {
            if (Trace.LEVEL >= 2) 
            {
            	Trace.trace(TRACE_MASKF, "!- MmRIOFru.isFruLocked Exception caught getting service object(s): ");
            	Trace.trace(TRACE_MASKF, e);
            }
            // Any failure to find the service object is reported as FruLockedException, so callers
            // never receive a null object from this method.
            throw new FruLockedException( e );
        }
        retval = rio.isFruLocked();
        if (Trace.LEVEL >= 1)
        {
        	Trace.trace(TRACE_MASKT, "<- MmRIOFru.isFruLocked(" + Boolean.toString(retval) + ")");
        }
        return retval;
    }
	
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.esshmc.sfw.fru.MmServiceableElement#runManualInterventionTest(java.util.Map)
	 */
	public boolean runManualInterventionTest(Map userInfo) throws ManualInterventionTestException
	{	
		return false;
	}

    /** 
     * Set the lock.
     * 
     * @param userInfo Map
     * @exception AlreadyLockedException
     * @exception LockingException
     */
    public void mmSetServiceLock(Map userInfo) throws AlreadyLockedException, LockingException {
        if (Trace.LEVEL >= 1) Trace.trace( TRACE_MASKT, "-> MmRIOFru.mmSetServiceLock" );
        String pd;
        // Assumes LOCATION is always present; a missing property throws NullPointerException here.
        String location = (String)getProperties().get("LOCATION");
        // The power domain is the part before the first '-', e.g. "U1-P1-C3" gives "U1"; a
        // location with no '-' is used whole.
        int i = location.indexOf("-");
        if (i == -1) pd = location;
        else pd = location.substring(0,i);
        
        //  Call MmIndependentFru methods to lock the resource.
        String rvType = (String)userInfo.get("rvType");
        String lockToken = (String)userInfo.get("lockToken");
        // When no token is supplied, the current time in milliseconds is used and stored back into
        // userInfo, so the later reset can find the same token.
        if (lockToken == null) {
            lockToken = Long.toString(System.currentTimeMillis());
            userInfo.put("lockToken", lockToken);
        }
        // Only removal-type actions take the lock here; install-type actions are unlocked in
        // mmResetServiceLock instead. rvType must be present, or equals throws
        // NullPointerException.
        if (rvType.equals("REPLACE_FRU") 
             || rvType.equals("REPLACE_ENCLOSURE") 
             || rvType.equals("REPAIR_PROBLEM")
             || rvType.equals("MES_REMOVE_FRU")
             || rvType.equals("MES_REMOVE_ENCLOSURE")) {
            
            MmIndependentFru.independentMMSetServiceLock(pd, rvType, lockToken);
        }
        if (Trace.LEVEL >= 1) Trace.trace( TRACE_MASKT, "<- MmRIOFru.mmSetServiceLock" );
    }
    
    
    /**
     *  Reset the lock on the target resource specified by the serviceable element.
     *
     * @param userInfo Map
     * @exception LockingException
     */
    public void mmResetServiceLock(Map userInfo) throws LockingException {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> MmRIOFru.mmResetServiceLock");
        String pd;
        String location = (String)getProperties().get("LOCATION");
        int i = location.indexOf("-");
        if (i == -1) pd = location;
        else pd = location.substring(0,i);
        
        //  Call MmIndependentFru methods to unlock the resource.
        String rvType = (String)userInfo.get("rvType");
        String lockToken = (String)userInfo.get("lockToken");
        // Unlike the set path, reset never invents a token: without the one stored at lock time,
        // it fails instead of guessing.
        if (lockToken == null) {
            if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, "!- MmRIOFru.mmResetServiceLock No Lock Token in map: ");
            throw new LockingException("No Lock Token in the map");
        }
        // This list differs from the lock list: the MES remove types are not unlocked here, and
        // the MES install types are unlocked without being locked by mmSetServiceLock.
        if (rvType.equals("REPLACE_FRU") 
             || rvType.equals("REPAIR_PROBLEM") 
             || rvType.equals("REPLACE_ENCLOSURE")
             || rvType.equals("MES_INSTALL_FRU")
             || rvType.equals("MES_INSTALL_ENCLOSURE")) {
            
            MmIndependentFru.independentMMResetServiceLock(pd, rvType, lockToken);
        }
        if (Trace.LEVEL >= 1) Trace.trace( TRACE_MASKT, "<- MmRIOFru.mmResetServiceLock" );
    }
    
    /** 
     * Returns the power domain, the part of the location code before the first '-'.
     * 
     * @param userInfo Map
     * @return the power domain location code
     * @throws ServiceableElementException
     */
    public String getPowerDomain(Map userInfo) throws ServiceableElementException
    {
        if (Trace.LEVEL >= 1) Trace.trace( TRACE_MASKT, "-> MmRIOFru.getPowerDomain()" );
        // Never returned as empty; both branches below overwrite it.
        String pd = "";
        String location = (String)getProperties().get("LOCATION");
        int i = location.indexOf("-");
        if (i == -1) pd = location;
        else pd = location.substring(0,i);
        if (Trace.LEVEL >= 1) Trace.trace( TRACE_MASKT, "<- MmRIOFru.getPowerDomain(" + pd + ")" );
        
        return pd;
    }
    
   	/**							   
     * Gets the Rack IO service object for this rack drawer Fru.
     * 
     * @param userInfo a Class Map.
     * @return The first Rack IO service object found at the power domain
     * location of this FRU. 
     * @throws RmcException if any error occurs in trying to obtain
     * the associated Rack IO service object(s).
	 */	  

  	protected ServiceObject getRio(Map userInfo) throws RmcException
	{
  		if (Trace.LEVEL >= 1) Trace.trace( TRACE_MASKT, "-> MmRIOFru.getRio()" );
		// Only the power domain is searched, so every FRU in the same domain resolves to the same
		// first object.
		ServiceObject[] serviceObjects = null;
		try
		{
		  String locationCode = getPowerDomain(userInfo);
		  serviceObjects = QueryRMC.getServiceObjectsByLocation(locationCode);
		  
		  // An empty result is turned into an exception so that indexing [0] below cannot fail.
		  if( serviceObjects.length == 0 )
		  	{
                if (Trace.LEVEL >= 2)
                {
                	Trace.trace(TRACE_MASKF, "!- MmRIOFru.getRio; Objects not found.");
                }
		  		throw new RmcException("Objects not found");
		   	}
		}
		catch( ServiceableElementException sme )
		{
			// A failure to resolve the power domain is wrapped, so callers handle a single
			// exception type.
			throw new RmcException( sme );
		}
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT,"<- MmRIOFru.getRio(" + serviceObjects[0] + ")");
		}
		return serviceObjects[0];
	}
  	
  	public void applicationLevelDeactivate(Map userInfo) throws DeactivateException
  	{
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> MmRIOFru.applicationLevelDeactivate(userInfo)" );
  	    // If /opt/esshmc/data/albypass exists, all three application-level steps return at once without
  	    // calling the superclass.
  	    File f = new File("/opt/esshmc/data/albypass");
  	    if (f.exists())
  	    {
  	        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.applicationLevelDeactivate() BYPASSED" );
  	        return;
  	    }
  	    
  	    super.applicationLevelDeactivate(userInfo);
  	    
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.applicationLevelDeactivate()" );
  	}
  	
  	public void applicationLevelActivate(Map userInfo) throws ActivateException
  	{
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> MmRIOFru.applicationLevelActivate(userInfo)" );
  	    File f = new File("/opt/esshmc/data/albypass");
  	    if (f.exists())
  	    {
  	        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.applicationLevelActivate() BYPASSED" );
  	        return;
  	    }
  	    
  	    super.applicationLevelActivate(userInfo);
  	    
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.applicationLevelActivate()" );
  	}
  	
  	public void applicationLevelVerify(Map userInfo) throws VerifyException
  	{
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> MmRIOFru.applicationLevelVerify(userInfo)" );
  	    File f = new File("/opt/esshmc/data/albypass");
  	    if (f.exists())
  	    {
  	        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.applicationLevelVerify() BYPASSED" );
  	        return;
  	    }
  	    
  	    super.applicationLevelVerify(userInfo);
  	    
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.applicationLevelVerify()" );
  	}
  	
  	public void systemLevelDeactivate(Map userInfo) throws DeactivateException
  	{
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> MmRIOFru.systemLevelDeactivate(userInfo)" );
  	    // /opt/esshmc/data/slbypass controls the three system-level steps in the same way.
  	    File f = new File("/opt/esshmc/data/slbypass");
  	    if (f.exists())
  	    {
  	        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.systemLevelDeactivate() BYPASSED" );
  	        return;
  	    }
  	    
  	    super.systemLevelDeactivate(userInfo);
  	    
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.systemLevelDeactivate()" );
  	}
  	
  	public void systemLevelActivate(Map userInfo) throws ActivateException
  	{
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> MmRIOFru.systemLevelActivate(userInfo)" );
  	    File f = new File("/opt/esshmc/data/slbypass");
  	    if (f.exists())
  	    {
  	        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.systemLevelActivate() BYPASSED" );
  	        return;
  	    }
  	    
  	    super.systemLevelActivate(userInfo);
  	    
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.systemLevelActivate()" );
  	}
  	
  	public void systemLevelVerify(Map userInfo) throws VerifyException
  	{
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> MmRIOFru.systemLevelVerify(userInfo)" );
  	    File f = new File("/opt/esshmc/data/slbypass");
  	    if (f.exists())
  	    {
  	        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.systemLevelVerify() BYPASSED" );
  	        return;
  	    }
  	    
  	    super.systemLevelVerify(userInfo);
  	    
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.systemLevelVerify()" );
  	}
  
  	public void elementLevelDeactivate(Map userInfo) throws DeactivateException
  	{
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> MmRIOFru.elementLevelDeactivate(userInfo)" );
  	    // /opt/esshmc/data/flbypass controls the three element-level steps.
  	    File f = new File("/opt/esshmc/data/flbypass");
  	    if (f.exists())
  	    {
  	        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.elementLeveDeactivate() BYPASSED" );
  	        return;
  	    }
  	    
  	    super.elementLevelDeactivate(userInfo);
  	    
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.elementLeveDeactivate()" );
  	}
  	
  	public void elementLevelActivate(Map userInfo) throws ActivateException
  	{
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> MmRIOFru.elementLevelActivate(userInfo)" );
  	    File f = new File("/opt/esshmc/data/flbypass");
  	    if (f.exists())
  	    {
  	        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.elementLeveActivate() BYPASSED" );
  	        return;
  	    }
  	    
  	    super.elementLevelActivate(userInfo);
  	    
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.elementLeveActivate()" );
  	}
  	
  	public void elementLevelVerify(Map userInfo) throws VerifyException
  	{
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> MmRIOFru.elementLevelVerify(userInfo)" );
  	    File f = new File("/opt/esshmc/data/flbypass");
  	    if (f.exists())
  	    {
  	        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.elementLeveVerify() BYPASSED" );
  	        return;
  	    }
  	    
  	    super.elementLevelVerify(userInfo);
  	    
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.elementLeveVerify()" );
  	}

  	
  	public void identify(Map userInfo) throws IdentifyException
  	{
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> MmRIOFru.identify(userInfo)" );
  	    // /opt/esshmc/data/ibypass skips both identify and resetIdentify.
  	    File f = new File("/opt/esshmc/data/ibypass");
  	    if (f.exists())
  	    {
  	        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.identify() BYPASSED" );
  	        return;
  	    }
  	    
  	    super.identify(userInfo);
  	    
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.identify()" );
  	}
  	
  	public void resetIdentify(Map userInfo) throws IdentifyException
  	{
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> MmRIOFru.resetIdentify(userInfo)" );
  	    File f = new File("/opt/esshmc/data/ibypass");
  	    if (f.exists())
  	    {
  	        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.resetIdentify() BYPASSED" );
  	        return;
  	    }
  	    
  	    super.resetIdentify(userInfo);
  	    
  	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.resetIdentify()" );
  	}
  	
    /*
     * (non-Javadoc)
     * @see com.ibm.esshmc.sfw.fru.MmServiceableElement#getManagementCecMtms(java.util.Map)
     */
    public String getManagementCecMtms(Map userInfo) throws Exception
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> MmRIOFru.getManagementCecMtms(userInfo)" );
	  	Map[] records = null;
	  	String mtms = null;
	  	String locationCode = getPowerDomain(userInfo);
        
        Vector<String> attributesVector = new Vector<String>(); 
	    attributesVector.add("managedSystemMTMS"); 
		
	    // Builds an RMC selection string such as locationCode=="U1", quoting the power domain.
	    StringBuffer filterBuffer = new StringBuffer(); 
	    filterBuffer.append("locationCode=="); 
	    filterBuffer.append("\"");
	    filterBuffer.append(locationCode);
	    filterBuffer.append("\"");
	    try
	    {
	        records =  QueryRMC.queryResourceManager("IBM.EssIODrawer", attributesVector, filterBuffer.toString(), true);
	        // An empty result is raised as a plain Exception, and only the first matching drawer's
	        // MTMS is used.
	        if (records.length == 0)
	        {
                if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, "!- MmRIOFru.getManagementCecMtms; RMC Error: IO Drawer Objects not found.");
	            throw new Exception("RMC Error: IO Drawer Objects not found");
	        }
	    }
		catch( RmcException rmce )
		{
            if (Trace.LEVEL >= 2)
            {
            	Trace.trace(TRACE_MASKF, "!- MmRIOFru.getManagementCecMtms Exception caught Trying to get IO Drawer Object: ");
            	Trace.trace(TRACE_MASKF, rmce);
		    }
			throw new Exception(rmce);
		}
		// Assumes the attribute comes back as a CtString; any other type fails with
		// ClassCastException.
		mtms = ((CtString) records[0].get("managedSystemMTMS")).getData();
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- MmRIOFru.getManagementCecMtms: " + mtms );
		return mtms;	
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.esshmc.sfw.fru.MmServiceableElement#exchange(java.util.Map)
     */
    public void exchange(Map userInfo) throws Exception
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> MmRIOFru.exchange(userInfo)" );
        // EXCHG_SEQ_PANEL must hold an int[] giving the panel order for the exchange procedure.
        int[] panelSequence = (int[]) userInfo.get("EXCHG_SEQ_PANEL");
        buildAndDisplayCommonPanelSequence(this, panelSequence, userInfo);
        Trace.trace(TRACE_MASKT, "<- MmRIOFru.exchange(userInfo)" );
    }
}

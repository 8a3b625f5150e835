/*
 * Represents a cooling fan FRU in the drawer. It gives single-panel install and remove sequences,
 * finds the managed system MTMS of the fan's drawer with an RMC query on its location code, and
 * runs the exchange panel sequence. It also checks, sets and resets service locks on the fan's
 * power domain. The three lock methods first resolve the power domain through the inherited
 * getPowerDomain and wrap lower-level failures in the exception type they declare.
 * mmSetServiceLock and mmResetServiceLock share the "lockToken" entry in userInfo: set creates it
 * when it is absent, and reset requires it to be there.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.cec.ml.fru.MLRackFans;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;
import com.ibm.rsct.util.CtString;

import java.util.Date;
import java.util.Map;
import java.util.Vector;

/**
 * This class contains the CEC cooling fan representation for the Drawer.
 */

public class FruCECCoolingFan extends MLRackFans implements MmServiceableElement  {
  private static final String TRACE_MASKT = "EFRUCCFT";
  private static final String TRACE_MASKF = "EFRUCCFF";
  private static final String TRACE_MASKD = "EFRUCCFD";

    /**
     * Returning null on the first call means no set-service-position panels are shown for this
     * FRU. The same holds for reset below.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean lastBean) {
       return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean lastBean) {
       return null;
    }

    /**
     * Install is a one-panel sequence. The first call, with null, gets InsL4Fn10, and any later
     * call ends the sequence with null.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean lastBean) {
       if (lastBean == null) {
          return new com.ibm.esshmc.panel.fru.InsL4Fn10();
       }
       else {
          return null;
       }
    }

    /**
     * Remove is a one-panel sequence like install: RmvL4Fn10 on the first call, then null.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean lastBean) {
       if (lastBean == null) {
          return new com.ibm.esshmc.panel.fru.RmvL4Fn10();
       }
       else {
          return null;
       }
    }

   /**
    * No panels are shown for powering the CEC frame down or up; each sequence ends at once with
    * null.
    */
   public CommonDataBean getNextPowerDownCecFrameBean(CommonDataBean lastBean) {
      return null;
   }    

   public CommonDataBean getNextPowerUpCecFrameBean(CommonDataBean lastBean) {
      return null;
   }
   
   /**
    * Returns false without running any test and never throws the declared exception.
    */
   public boolean runManualInterventionTest(Map userInfo) throws ManualInterventionTestException {
      return false;
   }
   
	/**
	 * Derives the drawer location code from the part of LOCATION before the first '-'. For
	 * example, "U1-P1-A2" gives "U1" and the selection string locationCode=="U1". The method then
	 * queries the CEC drawer resources for their managedSystemMTMS and returns the CtString data
	 * of the first match. Only the first drawer found is used, even when several match.
	 */
	public String getManagementCecMtms( Map userInfo ) throws Exception
   {
      if ( 1 <= Trace.LEVEL )
         Trace.trace( TRACE_MASKT, "-> FruCECCoolingFan.getManagementCecMtms(userInfo)" );
      
      String managementSystemMTMS = "" ;
   
      //---- Get the FRU's location
      String location = (String)getProperties().get( "LOCATION" );
   
      //---- Get Location code of the Cec Drawer
      int i = location.indexOf( "-" );
      String locationCode;      
      
      // When the location has no '-', the whole location string is used as the drawer code.
      if ( i == -1 )
    	  locationCode = location;
      else
    	  locationCode = location.substring( 0, i );
      
      //===---- Call RMC to obtain the CEC Drawer Information
      Vector attrib = new Vector();
      // This is the only attribute requested and the only key read from the result maps.
      attrib.add( "managedSystemMTMS" );
      Map[] cecDrawers = null;
      
      String selString = new StringBuffer().append( "locationCode==\"" ).append( locationCode ).append( "\"" ).toString();
      
      try
      {
         // Each element of the returned array is an attribute map for one drawer whose location
         // code matches the selection string.
         cecDrawers = QueryRMC.queryResourceManager( "IBM.EssCECDrawer", attrib, selString, true);
    
         if (cecDrawers.length == 0)
         {
            if ( 2 <= Trace.LEVEL )
               Trace.trace( TRACE_MASKF, "!- FruCECCoolingFan.getManagementCecMtms; RMC Error: CEC Drawer Objects not found." );
            
            // An empty result is turned into an error here, so the read of cecDrawers[0] below
            // always has an element to work on.
            throw new ServiceableElementException( "RMC Error: CEC Drawer Objects not found" );
         }
      }
      catch( RmcException ex )
      {
         if ( 2 <= Trace.LEVEL )
         {
            Trace.trace( TRACE_MASKF, "!- FruCECCoolingFan.getManagementCecMtms Exception caught Trying to ge CEC Drawer Object: " );
         	Trace.trace( TRACE_MASKF, ex );
         }
         
         // RMC failures reach the caller as a ServiceableElementException built from the
         // RmcException.
         throw new ServiceableElementException( ex );
      }
      
      //---- Get the managed system MTMS of the first drawer found
      managementSystemMTMS = ((CtString)cecDrawers[0].get( "managedSystemMTMS" )).getData();
      
      if ( 1 <= Trace.LEVEL )
    	  Trace.trace( TRACE_MASKT, "<- FruCECCoolingFan.getManagementCecMtms(userInfo): " + managementSystemMTMS );
   
      return managementSystemMTMS;
   }
   
   public void exchange(Map userInfo) throws Exception
   {
      if ( 1 <= Trace.LEVEL )      
    	  Trace.trace( TRACE_MASKT, "-> FruCECCoolingFan.exchange(userInfo)" );
      
      // The caller must store the panel sequence under "EXCHG_SEQ_PANEL" as an int array. Any
      // other type stored there fails the cast.
      DefaultFru.buildAndDisplayCommonPanelSequence( this, (int[])userInfo.get("EXCHG_SEQ_PANEL"), userInfo);
      
      Trace.trace( TRACE_MASKT, "<- FruCECCoolingFan.exchange(userInfo)" );
      
   }  
   
   /**
    * Returns true if any service object at the fan's power domain is locked. A failed power domain
    * lookup, a failed query and finding no objects at all are each thrown as FruLockedException. A
    * false result therefore means objects were found and none of them is locked.
    */
   public boolean isFruLocked( Map userInfo ) throws FruLockedException {
       if (1 <= Trace.LEVEL)
          Trace.trace(TRACE_MASKT, "-> FruCECCoolingFan.isFruLocked()");
          
       boolean isFruLocked = false;
       ServiceObject[] serviceObjects = null;
       
       String ppd = "";

       // Get Location code of the power domain
       try
       {
    	  ppd = super.getPowerDomain(userInfo);
       }
       catch ( ServiceableElementException e)
       {
    	   if ( 2 <= Trace.LEVEL )
    	   {
    		   Trace.trace( TRACE_MASKF, "!- FruCECCoolingFan.isFruLocked Exception caught getting power domain: ");
    		   Trace.trace( TRACE_MASKF, e );
    	   }
    		   
    	   throw new FruLockedException( e );    	   
       }
       
       // Find the service objects at the power domain location
       try
       {
    	   serviceObjects = QueryRMC.getServiceObjectsByLocation(ppd);
    	   // Finding no objects at the domain is treated as an error rather than as "not locked".
    	   if (serviceObjects.length == 0)
    	   {
    		   if ( 2 <= Trace.LEVEL )
    			   Trace.trace( TRACE_MASKF, "!- FruCECCoolingFan.isFruLocked; Objects not found.");
   
    		   throw new FruLockedException( "Objects not found" );
    	   }
       }
       catch(RmcException ex)
       {
            if ( 2 <= Trace.LEVEL )
            {
            	Trace.trace( TRACE_MASKF, "!- FruCECCoolingFan.isFruLocked Exception caught getting service object(s): ");
            	Trace.trace( TRACE_MASKF, ex );
            }
            
            throw new FruLockedException( ex );
       }
       
       // The FRU is locked if any of the service objects is locked
       for (int i = 0; i < serviceObjects.length; i++)
       {
    	   // The loop stops at the first locked object. For example, with three objects where the
    	   // second is locked, the third is never checked.
    	   if ( serviceObjects[i].isFruLocked())
    	   {
    		   isFruLocked = true;
    		   break;
    	   }
       }
      
       if ( 1 <= Trace.LEVEL )
    	   Trace.trace( TRACE_MASKT, "<- MmFru.isFruLocked(" + Boolean.toString(isFruLocked) + ")");
      
       return ( isFruLocked );      
    }   
   
   /**
    * Set Service Lock 
    *
    * @param userInfo user data
    * @throws LockingException
    **/   
   public void mmSetServiceLock( Map userInfo ) throws AlreadyLockedException, LockingException
   {
        if ( 1 <= Trace.LEVEL )
        	Trace.trace( TRACE_MASKT, "-> FruCECCoolingFan.mmSetServiceLock()");
    
        String ppd = "";

        // Get Location code of the power domain
        try
        {
        	// A failed power domain lookup is reported as LockingException before any token is
        	// created or any lock is tried.
        	ppd = super.getPowerDomain(userInfo);
        }
        catch ( ServiceableElementException e)
        {
        	throw new LockingException(e);
        }
        
        // Get the repair type and lock token; create a token if there is none
        String rvType = (String)userInfo.get("rvType");
        String lockToken = (String)userInfo.get("lockToken");
        
        // A missing token is created from the current time in milliseconds and written back into
        // userInfo, so a later mmResetServiceLock on the same map finds it. A token already in the
        // map is reused as it is.
        if (lockToken == null)
        {
        	lockToken= Long.toString(new Date().getTime());
        	userInfo.put("lockToken", lockToken);
        }
           
        // Locks are taken only for the three listed repair types; other types return quietly,
        // though a token may already have been added to userInfo. A null rvType fails inside this
        // try and, like any other failure here, is rethrown as LockingException.
        try
        {
        	// Locks are only created for these repair types
        	if (rvType.equals("REPLACE_FRU") || rvType.equals("REPLACE_ENCLOSURE") || rvType.equals("REPAIR_PROBLEM"))
        	{
        		MmIndependentFru.independentMMSetServiceLock(ppd, rvType, lockToken );
        	}
        }
        catch ( Exception e )
        {
            if (3 <= Trace.LEVEL)
            {
            	Trace.trace( TRACE_MASKD, "<-! FruCECCoolingFan.mmSetServiceLock, exception caught: " + e);
            	Trace.trace( TRACE_MASKD, e );
            }
            
            throw new LockingException( e );
        }
        
        if ( 1 <= Trace.LEVEL )
        	Trace.trace( TRACE_MASKT, "<- FruCECCoolingFan.mmSetServiceLock()");
    }   
   
   /**
    * ResetServiceLock
    *
    * This method is called to reset the service lock for replacable units
    * @param userInfo user data
    * @throws LockingException
    */
   public void mmResetServiceLock( Map userInfo ) throws LockingException
   {
      if ( 1 <= Trace.LEVEL )
    	  Trace.trace( TRACE_MASKT, "-> FruCECCoolingFan.mmResetServiceLock()");
   
      String ppd = "";
      
      // Get Location code of the power domain
      try
      {
    	  // Uses the same power domain lookup as mmSetServiceLock, so the lock and its reset
    	  // address the same domain.
    	  ppd = super.getPowerDomain(userInfo);
      }
      catch ( ServiceableElementException e)
      {
    	  throw new LockingException(e);
      }
      
      // Get the repair type and lock token
      String rvType = (String)userInfo.get("rvType");
      String lockToken = (String)userInfo.get("lockToken");
    
      // Unlike mmSetServiceLock, reset does not create a token. It needs the token left in
      // userInfo by an earlier set and fails without it.
      if (lockToken == null)
      {
    	  if ( 2 <= Trace.LEVEL )
    		  Trace.trace( TRACE_MASKF, "!- FruCECCoolingFan.mmResetServiceLock No Lock Token in map: ");
    	  
    	  throw new LockingException( "No Lock Token in the map" );
      }
      else
      {
    	  try
    	  {
    		  // Locks are only released for these repair types
    		  if (rvType.equals("REPLACE_FRU") || rvType.equals("REPLACE_ENCLOSURE") || rvType.equals("REPAIR_PROBLEM"))
    		  {
    			  MmIndependentFru.independentMMResetServiceLock(ppd, rvType, lockToken );
    		  }
    	  }
    	  catch ( Exception e )
    	  {
    		  if ( 3 <= Trace.LEVEL )
    		  {
    			  Trace.trace( TRACE_MASKD, "<-! FruCECCoolingFan.mmResetServiceLock, exception caught: " + e);
    			  Trace.trace( TRACE_MASKD, e );
    		  }
        
    		  throw new LockingException( e );
    	  }
      }
      
      if ( 1 <= Trace.LEVEL )
    	  Trace.trace( TRACE_MASKT, "<- FruCECCoolingFan.mmResetServiceLock()");
   }   

}

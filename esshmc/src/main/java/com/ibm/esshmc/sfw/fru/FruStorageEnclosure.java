package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.InsMesInstructions;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

public class FruStorageEnclosure extends MmFru
{
    /**
     * Trace masks by level: the T mask is for entry and exit tracing at level 1, the F mask for
     * failure tracing at level 2, and the D mask for exception detail at level 3.
     */
    private static final String TRACE_MASKT = "EFRUSENT";
    private static final String TRACE_MASKF = "EFRUSENF";
    private static final String TRACE_MASKD = "EFRUSEND";
    /**
     * Set to true by mmSetServiceLock for installs and by applicationLevelDeactivate; nothing in
     * this class sets it back to false.
     */
    private boolean isInstall = false;
    /**
     * Set to true by mmSetServiceLock for removes; nothing in this class sets it back to false.
     */
    private boolean isRemove = false;
    /**
     * Location handed to InsMesInstructions. For installs it is the physical id (the text after
     * the first '-' of LOCATION); for removes it is the full LOCATION. It stays null until
     * mmSetServiceLock or applicationLevelDeactivate assigns it.
     */
    private String seLocationCode;

    public void mmSetServiceLock(Map userInfo)
        throws AlreadyLockedException, LockingException
    {
        if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.mmSetServiceLock()");  
        // getProperties comes from the superclass; LOCATION is this enclosure's location string,
        // used below to derive seLocationCode.
        Map seProperties = getProperties();
        String seLocation = (String) seProperties.get("LOCATION");

        String rvType = (String) userInfo.get("rvType");

        long timeNow;
        String lAuthToken = (String) userInfo.get("lockToken");
        // When the caller supplied no token, one is made from the current time in milliseconds,
        // written as a decimal string. It is put back into userInfo so that mmResetServiceLock
        // later finds the same token and can release the locks taken here.
        if (lAuthToken == null)
        {
            timeNow = (new Date()).getTime();

            lAuthToken = Long.toString(timeNow);
            userInfo.put("lockToken", lAuthToken);
        }
        try
        {
                // Only the four MES types take locks. Any other rvType returns without locking,
                // although a new token may already have been stored in the map. A null rvType
                // throws NullPointerException here, which the generic catch below turns into a
                // LockingException.
                if (rvType.equals("MES_INSTALL_FRU") ||
                    rvType.equals("MES_INSTALL_ENCLOSURE") ||
                    rvType.equals("MES_REMOVE_FRU") ||
                    rvType.equals("MES_REMOVE_ENCLOSURE"))
                {
                // Both DA keys are location keys of the two adapters tied to this enclosure, and
                // both locks are taken with the same token.
                String associatedDAKey1 = (String) userInfo.get("DA_1_LOC_KEY");
                String associatedDAKey2 = (String) userInfo.get("DA_2_LOC_KEY");

                    // The first adapter is locked before the second. If the second lock fails,
                    // the first is released again.
                    MmIndependentFru.independentMMSetServiceLock(associatedDAKey1, rvType, lAuthToken);
                    try
                    {
                        MmIndependentFru.independentMMSetServiceLock(associatedDAKey2, rvType, lAuthToken);
                    }
                    catch (Exception e)
                    {
                        try
                        {
                            MmIndependentFru.independentMMResetServiceLock(associatedDAKey1, rvType, lAuthToken);
                        }
                        catch (Exception re)
                        {
                            if (3<=Trace.LEVEL) Trace.trace(TRACE_MASKD, re);
                        }
                        // Re-throws the original failure so that the outer handlers classify it:
                        // an AlreadyLockedException passes through unchanged, and anything else
                        // becomes a LockingException.
                        throw e;
                    }

                    // Installs record the physical id and removes record the raw location. For
                    // example, LOCATION "A-B-C" gives "B-C" for an install but stays "A-B-C" for a
                    // remove.
                    if (rvType.equals("MES_INSTALL_FRU")  ||
                     rvType.equals("MES_INSTALL_ENCLOSURE"))
                    {
                            isInstall = true; 
                            seLocationCode = getPhysicalId(seLocation);
                    }
                    else //removes:
                    {
                            isRemove = true; 
                    	seLocationCode = seLocation;
                    }
                }
         } 
         catch(AlreadyLockedException e)
        {
            // An AlreadyLockedException is re-thrown as is, so callers can tell an existing lock
            // apart from other locking failures.
            if (3<=Trace.LEVEL) Trace.trace(TRACE_MASKD, "<-! FruStorageEnclosure.mmSetServiceLock, exception caught: " + e);
            if (3<=Trace.LEVEL) Trace.trace(TRACE_MASKD, e);
            throw e;
         }
         catch(Exception e)
        {
             if (3<=Trace.LEVEL) Trace.trace(TRACE_MASKD, "<-! FruStorageEnclosure.mmSetServiceLock, exception caught: " + e);
             if (3<=Trace.LEVEL) Trace.trace(TRACE_MASKD, e);

            // All other failures, including a null rvType or LOCATION, reach the caller as a
            // LockingException that wraps the cause.
            throw new LockingException(e);
        }
   
        if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.mmSetServiceLock()");
    }




    /**
     * Releases the adapter locks that mmSetServiceLock took, using the token that method stored in
     * userInfo. Calling it without a token fails at once, before any lock is touched.
     */
    public void mmResetServiceLock(Map userInfo)
        throws LockingException
    {
             if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosureBackplane.mmResetServiceLock()");

        Map seProperties = getProperties();

        String seLocation = (String) seProperties.get("LOCATION");       

        String rvType = (String) userInfo.get("rvType");

        String token = (String) userInfo.get("lockToken");

        // With no token there is nothing to match the held locks against, so this step throws
        // instead of trying to unlock.
        if (token == null)
        {
            if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.mmResetServiceLock No Lock Token in map: ");

            throw new LockingException("No Lock Token in the map");
        }

        try
        {
            // As with locking, rvType values outside the four MES types do nothing. A null rvType
            // becomes a LockingException through the catch below.
            if (rvType.equals("MES_INSTALL_FRU") ||
                rvType.equals("MES_INSTALL_ENCLOSURE") ||
                rvType.equals("MES_REMOVE_FRU") ||
                rvType.equals("MES_REMOVE_ENCLOSURE"))
            {
                String associatedDAKey1 = (String) userInfo.get("DA_1_LOC_KEY");
                String associatedDAKey2 = (String) userInfo.get("DA_2_LOC_KEY");

                // Unlocks in the same order the locks were taken. The second adapter is unlocked
                // even if the first one fails.
                try
                {
                    MmIndependentFru.independentMMResetServiceLock(associatedDAKey1, rvType, token);
                }
                finally
                {
                    // When both resets fail, the exception from this finally block replaces the
                    // first one, so only the second failure reaches the catch below.
                    MmIndependentFru.independentMMResetServiceLock(associatedDAKey2, rvType, token);
                }
            }
        }
        catch(Exception e)
        {
            if (3<=Trace.LEVEL) Trace.trace(TRACE_MASKD, "<-! FruStorageEnclosure.mmResetServiceLock, exception caught: " + e);
            if (3<=Trace.LEVEL) Trace.trace(TRACE_MASKD, e);

            throw new LockingException(e);
        }

        if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.mmResetServiceLock()");
    }



    /**
     * Runs only for removes. When this enclosure is the primary one, it runs the class action
     * systemLevelDeactivateRemove in the domain of the first service object found at this
     * location, passing GROUP_LIST. Installs return without doing anything.
     */
    public void systemLevelDeactivate(Map userInfo)
        throws DeactivateException
    {
        if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.systemLevelDeactivate()");

        // When the file /opt/esshmc/data/slbypass exists, all system-level steps return at once without doing
        // anything.
        if ((new File("/opt/esshmc/data/slbypass")).exists())
        {
            if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.systemLevelDeactivate() BYPASSED");
            return;
        }

        try
        {


            Map seProperties = getProperties();
            String seLocation = (String) seProperties.get("LOCATION");
    
            String rvType = (String) userInfo.get("rvType");
    
            if (rvType.equals("MES_REMOVE_FRU") ||
                rvType.equals("MES_REMOVE_ENCLOSURE"))
            {
                com.ibm.esshmc.sfw.util.ServiceObject serviceObjects [] = null;
                // An empty result throws DeactivateException, and the catch at the end of this
                // method wraps it in a second DeactivateException.
                serviceObjects = QueryRMC.getServiceObjectsByLocation(seLocation);
    
                if (serviceObjects.length==0)
                {
                    if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.systemLevelDeactivate;    Objects not found.");
                    throw new DeactivateException("Objects not found");
                }
    
                // Only the first object's domain is used; the method assumes that all objects at
                // one location share a domain.
                String domainName = serviceObjects[0].getAssociatedDomainName();
                String pcircuitLocation = (String)userInfo.get("PRIMARY_STORAGE_ENCLOSURE");
                // For removes the full LOCATION is compared, whereas the install steps compare the
                // physical id. A missing PRIMARY_STORAGE_ENCLOSURE throws NullPointerException,
                // which is wrapped as a DeactivateException.
                if (pcircuitLocation.equals(seLocation))
                {
                    // invoking systemLevelDeactivateRemove...
                    String [] groupList = (String [])userInfo.get("GROUP_LIST");
    
                    MmIndependentFru.checkRMCResponse(QueryRMC.runClassActionOnServiceObject(
                        "systemLevelDeactivateRemove",
                        domainName,
                        "IBM.EssStorageEnclosure",
                        groupList));
    
                }
                else
                {
                    if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "   FruStorageEnclosure.systemLevelDeactivate() Not primary Storage Enclosure.");
                }
            }
    
            if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.systemLevelDeactivate()");

        }
         catch(Exception e)
        {
                        
            if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.systemLevelDeactivate Exception caught: " + e);
            if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, e);

            throw new DeactivateException(e);
        }

    }



    /**
     * Runs only for full installs on the primary enclosure, running systemLevelActivateInstall
     * with GROUP_LIST in the domain built from SFI_MTMS. Removes, partial installs and non-primary
     * enclosures do nothing.
     */
    public void systemLevelActivate(Map userInfo)
                throws ActivateException
    {
        if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.systemLevelActivate()");
        
        if ((new File("/opt/esshmc/data/slbypass")).exists())
        {
            if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.systemLevelActivate() BYPASSED");
            return;
        }
    
        // This read and the rvType test below sit outside the try block, so a null rvType escapes
        // as NullPointerException rather than as an ActivateException.
        String rvType = (String) userInfo.get("rvType");
        
        if (rvType.equals("MES_INSTALL_FRU") ||
            rvType.equals("MES_INSTALL_ENCLOSURE"))
        {        	
            try
            {
                // nothing to do for a partial install
                Boolean partialInstall = (Boolean)userInfo.get( "PARTIAL_INSTALL_KEY" );
                // A missing PARTIAL_INSTALL_KEY counts as a full install; only Boolean.TRUE takes
                // this early return.
                if(partialInstall != null && partialInstall.booleanValue())
                {
                   if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-  partial install detected, FruStorageEnclosure.systemLevelActivate() BYPASSED");
                   return;
                }                	

                Map seProperties = getProperties();
                String seLocation = (String) seProperties.get("LOCATION");
		    
                String pcircuitLocation = (String)userInfo.get("PRIMARY_STORAGE_ENCLOSURE");
                // The primary key holds a physical id. For example, LOCATION "A-B" gives "B", so
                // this enclosure is primary only when PRIMARY_STORAGE_ENCLOSURE is "B".
                String peLocation = getPhysicalId(seLocation);

                if (pcircuitLocation.equals(peLocation))
                {
                    // invoking systemLevelActivateInstall...
                    String [] groupList = (String [])userInfo.get("GROUP_LIST");                                                                                                                          
        
                    // The domain is built from the MTMS string rather than read from a service
                    // object. With SFI_MTMS "T-M*S", for example, the domain is "T-M.S".
                    String domainName = mtmsToDomainName((String)userInfo.get("SFI_MTMS"));

                    MmIndependentFru.checkRMCResponse(QueryRMC.runClassActionOnServiceObject(
                        "systemLevelActivateInstall",
                        domainName,
                        "IBM.EssStorageEnclosure",
                        groupList));
                }
                else
                {
                   if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "   FruStorageEnclosure.systemLevelActivate() Not primary Storage Enclosure.");
                }
            }
            catch(Exception e)
            {
                if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.systemLevelActivate() Exception caught: " + e);
                if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, e);

                throw new ActivateException(e);
            }
        
        }
    
        if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.systemLevelActivate()");
    }



    /**
     * Runs a verify action that depends on the kind of MES. For removes, systemLevelVerifyRemove
     * gets the location codes of every object at this location. For partial installs,
     * systemLevelVerifyInstall runs on each object. For full installs on the primary enclosure,
     * each GROUP_LIST physical id is resolved to a location code and systemLevelVerifyInstallArray
     * runs on the resulting array.
     */
    public void systemLevelVerify(Map userInfo)
        throws VerifyException
    {
        if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.systemLevelVerify()");
        
        if ((new File("/opt/esshmc/data/slbypass")).exists())
        {
            if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.systemLevelVerify() BYPASSED");
            return;
        }

        try
        {           
		
            Map seProperties = getProperties();
            String seLocation = (String) seProperties.get("LOCATION");
    
            String rvType = (String) userInfo.get("rvType");
    
            if (rvType.equals("MES_REMOVE_FRU") ||
                rvType.equals("MES_REMOVE_ENCLOSURE"))
            {
                com.ibm.esshmc.sfw.util.ServiceObject serviceObjects [] = null;
                serviceObjects = QueryRMC.getServiceObjectsByLocation(seLocation);
    
                if (serviceObjects.length==0)
                {
                    if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.systemLevelVerify;    Objects not found.");
                    // Although this method is a verify step, the exception thrown here is a
                    // DeactivateException. The catch at the end wraps it, so callers still receive
                    // a VerifyException.
                    throw new DeactivateException("Objects not found");
                }
    
                String domainName = serviceObjects[0].getAssociatedDomainName();
    
                // invoking systemLevelVerifyRemove...
                String [] ssas = new String[serviceObjects.length];
                for (int i = 0; i < serviceObjects.length; i++)
                {
                    ssas[i] = serviceObjects[i].getAssociatedLocationCode();
                }

                MmIndependentFru.checkRMCResponse(QueryRMC.runClassActionOnServiceObject(
                    "systemLevelVerifyRemove",
                    domainName, "IBM.EssStorageEnclosure",
                    ssas));
            }
            
            // This is a separate test rather than an else branch; since the remove and install
            // type sets do not overlap, at most one of the two blocks runs.
            if (rvType.equals("MES_INSTALL_FRU") ||
                rvType.equals("MES_INSTALL_ENCLOSURE"))
            {       
                // for a partial install systemLevelVerifyInstall is run on
                // each service object at the location, since there may be
                // more than one in the enclosure

                String ssalocation = null;

                Boolean partialInstall = (Boolean)userInfo.get( "PARTIAL_INSTALL_KEY" );
                if(partialInstall != null && partialInstall.booleanValue())
                {
                   if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "partial install detected, FruStorageEnclosure.systemLevelVerify()");

                   // The objects are looked up by the full LOCATION. An empty result is a failure,
                   // and no action is run.
                   ServiceObject[] serviceObjects = QueryRMC.getServiceObjectsByLocation(seLocation);
    
                   if (serviceObjects.length == 0)
                   {
                       if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.systemLevelVerify;    Objects not found.");
                       throw new VerifyException("Objects not found");
                   }

                   // build the array of locations: 
                   String [] ssas = new String[serviceObjects.length];
                   for (int i = 0; i < serviceObjects.length; i++)
                   {
                        ssas[i] = serviceObjects[i].getAssociatedLocationCode();
                   }

                   // The install action is run one object at a time, in query order.
                   for (int i = 0; i < serviceObjects.length; i++)
                   {
                      MmIndependentFru.checkRMCResponse(serviceObjects[i].runResourceAction("systemLevelVerifyInstall", null));
                   }	
                }
                else
                {
                   // Full install: only the primary enclosure continues. PRIMARY_STORAGE_ENCLOSURE
                   // is compared with the physical id, not with the full location.
                   String pcircuitLocation = (String)userInfo.get("PRIMARY_STORAGE_ENCLOSURE");
                   String peLocation = getPhysicalId(seLocation);

		   if (pcircuitLocation.equals(peLocation))
                   {

                      // need to get the location code of the facility SSAs
                      String [] groupList = (String []) userInfo.get("GROUP_LIST");
     
                      // ssas is index-aligned with GROUP_LIST, so entry i holds the location code
                      // resolved from physical id i.
                      String [] ssas = new String[groupList.length];

                      for (int i = 0; i < groupList.length; i++)
                      {
		          String physicalId = groupList[i];

		          String classType = "IBM.EssStorageEnclosure";
		          Vector<String> attrNames = new Vector<String>();
		          attrNames.add("locationCode");
			
		          //create the selection string (attrName=="value") 
		          String selstring = "physicalId==" + "'" + physicalId + "'";
		          
		          boolean isAll = false;                             
		          // Each query is narrowed both by physical id and by the storage facility's MTMS
		          // taken from SYSTEM_MTMS. For example, entry "G1" with MTMS "M" yields the
		          // selection physicalId=='G1' && storageFacilityMTMS=='M'.
		          String storageFacilityMTMS = (String)userInfo.get("SYSTEM_MTMS");		          		    
		          selstring += " && " + "storageFacilityMTMS" + "==" + "'" + storageFacilityMTMS + "'"; 
		         
		          //querying location code by given physicalId and storageFacilityMTMS
	    	          Map<String, CtString> mapList[] = QueryRMC.queryResourceManager( 
	    	       				classType,
	    	       				attrNames,
	    	       				selstring,
	    	       				isAll
	    	       				);       					        						

                          // When several resources match, the last one wins. ssalocation is reset
                          // for each group entry, so a query with no match fails the null test.
                          ssalocation = null;
                          for (int j = 0; j < mapList.length; j++)
    		          {
                             ssalocation = mapList[j].get("locationCode").getData(); 
                             if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "   location Code: " + ssalocation);                                     
    		          }                        
				  			   
			  //null test:
			  if (null == ssalocation)
			  {
			    //put error trace statement, then throw exception			   
			    if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.systemLevelVerify() location code is invalid " );    
			    throw new VerifyException("Object not found, location code invalid");			   			    
                          }							             		 	   

                          // Reached only when the query matched; a null location stops the loop
                          // with a VerifyException, and no array action is run.
                          ssas[i] = ssalocation;
                      }

                      // The domain name comes from SFI_MTMS, while the resource query above used
                      // SYSTEM_MTMS.
                      String domainName = mtmsToDomainName((String)userInfo.get("SFI_MTMS"));
                      MmIndependentFru.checkRMCResponse(QueryRMC.runClassActionOnServiceObject(
                          "systemLevelVerifyInstallArray",
                         domainName,
                         "IBM.EssStorageEnclosure",
                         ssas));
                   }
                   else
                   {
                      if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "   FruStorageEnclosure.systemLevelVerify() Not primary Storage Enclosure.");
                   } 
                
                }

            }
    
            if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.systemLevelVerify()");

        }
         catch(Exception e)
        {
           if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.systemLevelVerify() Exception caught: " + e);
           if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, e);

           throw new VerifyException(e);
        }

    }



    /**
     * For installs this records isInstall and seLocationCode before the partial-install check, so
     * the install instruction bean has a location even when the rest of this step is skipped. For
     * full installs on the primary enclosure, it then runs applicationLevelDeactivateInstall with
     * GROUP_LIST. Removes do nothing here.
     */
    public void applicationLevelDeactivate(Map userInfo)
        throws DeactivateException
    {
        if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.applicationLevelDeactivate()");

        // A separate file, /opt/esshmc/data/albypass, skips the application-level steps.
        if ((new File("/opt/esshmc/data/albypass")).exists())
        {
            if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.applicationLevelDeactivate() BYPASSED");
            return;
        }

        // rvType is read outside the try block, so a null value escapes as NullPointerException
        // rather than as a DeactivateException.
        String rvType = (String) userInfo.get("rvType");

        if (rvType.equals("MES_INSTALL_FRU") ||
            rvType.equals("MES_INSTALL_ENCLOSURE"))
        {
            try
            {
                Map seProperties = getProperties();
                String seLocation = (String) seProperties.get("LOCATION");
                isInstall = true;
                // Assigning seLocationCode here lets the install path get its bean without relying
                // on mmSetServiceLock having run.
                seLocationCode = getPhysicalId(seLocation);
                
                // nothing more to do for a partial install
                Boolean partialInstall = (Boolean)userInfo.get( "PARTIAL_INSTALL_KEY" );
                if(partialInstall != null && partialInstall.booleanValue())
                {
                   if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-  partial install detected, FruStorageEnclosure.applicationLevelDeactivate() BYPASSED");
                   return;
                }
                
                String pcircuitLocation = (String)userInfo.get("PRIMARY_STORAGE_ENCLOSURE");
                String peLocation = getPhysicalId(seLocation);
                
                // Unlike verify and activate, this step passes the raw GROUP_LIST physical ids to
                // the class action without resolving them to location codes.
                if (pcircuitLocation.equals(peLocation))
                {
                    // invoking applicationLevelDeactivateInstall...
                    String [] groupList = (String [])userInfo.get("GROUP_LIST");
    
                    String domainName = mtmsToDomainName((String)userInfo.get("SFI_MTMS"));

                    MmIndependentFru.checkRMCResponse(QueryRMC.runClassActionOnServiceObject(
                        "applicationLevelDeactivateInstall",
                        domainName,
                        "IBM.EssStorageEnclosure",
                        groupList));
                }
                else
                {
                    if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "   FruStorageEnclosure.applicationLevelDectivate() Not primary Storage Enclosure.");
                }
            }
            catch(Exception e)
            {
                if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.applicationLevelDeactivate Exception caught: " + e);
                if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, e);

                    // Besides the trace, the stack trace is also printed to standard error.
                    e.printStackTrace();
                throw new DeactivateException(e);
            }
        }

        if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.applicationLevelDeactivate()");
    }



    /**
     * Runs only for installs. Partial installs run applicationLevelActivateInstall on each object
     * at this location. A full install on the primary enclosure resolves each GROUP_LIST physical
     * id to a location code, in the same way as systemLevelVerify, and runs
     * applicationLevelActivateInstallArray. Any other enclosure does nothing.
     */
    public void applicationLevelActivate(Map userInfo)
        throws ActivateException
    {
        if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.applicationLevelActivate()");

        if ((new File("/opt/esshmc/data/albypass")).exists())
        {
            if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.applicationLevelActivate() BYPASSED");
            return;
        }

        try
        {
            Map seProperties = getProperties();
            String seLocation = (String) seProperties.get("LOCATION");       

            String rvType = (String) userInfo.get("rvType");


            if (rvType.equals("MES_INSTALL_FRU") ||
                rvType.equals("MES_INSTALL_ENCLOSURE"))
            {
                // check to see if this is a partial enclosure install
                
                String ssalocation = null;
                
                Boolean partialInstall = (Boolean)userInfo.get( "PARTIAL_INSTALL_KEY" );
                if(partialInstall != null && partialInstall.booleanValue())
                {
                    if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "partial install detected, FruStorageEnclosure.applicationLevelActivate()");
        
                    com.ibm.esshmc.sfw.util.ServiceObject serviceObjects [];
                    // The objects are found by the full LOCATION. An empty result throws
                    // ActivateException, which the final catch wraps in another ActivateException.
                    serviceObjects = QueryRMC.getServiceObjectsByLocation(seLocation);
        
                    if (serviceObjects.length==0)
                    {
                        if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.applicationLevelActivate;    Objects not found.");

                        throw new ActivateException("Objects not found");
                    }
        
                    for (int i = 0; i < serviceObjects.length; i++)
                    {
                        MmIndependentFru.checkRMCResponse(serviceObjects[i].runResourceAction("applicationLevelActivateInstall", null));
                    }
                }
                else if (((String)userInfo.get("PRIMARY_STORAGE_ENCLOSURE")).equals(getPhysicalId(seLocation)))
                {
    
                    // Reached only for a full install whose PRIMARY_STORAGE_ENCLOSURE equals this
                    // enclosure's physical id. A missing primary key throws NullPointerException,
                    // which becomes an ActivateException.
                    String [] groupList = (String [])userInfo.get("GROUP_LIST");
    
                    String [] ssas = new String[groupList.length];
                    

                    for (int i = 0; i < groupList.length; i++)
                    {
						//search for the location code of the facility SSAs
						
						String physicalId = groupList[i];

						String classType = "IBM.EssStorageEnclosure";
						Vector<String> attrNames = new Vector<String>();
						attrNames.add("locationCode");
			
						//create the selection string (attrName=="value") 
						String selstring = "physicalId==" + "'" + physicalId + "'";
		          
						boolean isAll = false;                             
						// As in verify, the selection pairs the physical id with SYSTEM_MTMS, so
						// only enclosures of this storage facility can match.
						String storageFacilityMTMS = (String)userInfo.get("SYSTEM_MTMS");		          		    
						selstring += " && " + "storageFacilityMTMS" + "==" + "'" + storageFacilityMTMS + "'"; 
		         
						//querying location code by given physicalId and storageFacilityMTMS
    	      					Map<String, CtString> mapList[] = QueryRMC.queryResourceManager( 
    	       					      classType,
    	       					      attrNames,
    	       					      selstring,
    	       					      isAll
    	       					);       					        						

                        // As in verify, the last match wins, and ssalocation is reset for each
                        // GROUP_LIST entry.
                        ssalocation = null;
                        for (int j = 0; j < mapList.length; j++)
    		            {
                            ssalocation = mapList[j].get("locationCode").getData(); 
                            if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "   location Code: " + ssalocation);                                     
    		            }                        
				  			   
						//null test:
						if (null == ssalocation)
						{
						    //put error trace statement, then throw exception			   
						    if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.systemLevelVerify() location code is invalid " );    
						    // This throws VerifyException inside an activate step; the catch below
						    // wraps it, so callers receive an ActivateException.
						    throw new VerifyException("Object not found, location code invalid");			   			    
                        }							             		 	   

                        ssas[i] = ssalocation;						
                    }

                    // The array action runs once, after every GROUP_LIST entry has resolved. A
                    // single unresolved entry stops the step before any action runs.
                    String domainName = mtmsToDomainName((String)userInfo.get("SFI_MTMS"));
                    MmIndependentFru.checkRMCResponse(QueryRMC.runClassActionOnServiceObject(
                        "applicationLevelActivateInstallArray",
                        domainName,
                        "IBM.EssStorageEnclosure",
                        ssas));
                }
                else
                {

                    if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "not the primary enclosure, just exiting");                    

                }

            }

            if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.applicationLevelActivate()");

        }
         catch(Exception e)
        {
            if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.applicationLevelActivate Exception caught: " + e);
            if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, e);

            throw new ActivateException(e);
        }

    }



    /**
     * Lights up every service object at this enclosure for removes. When /opt/esshmc/data/ibypass exists, the
     * method returns without doing anything.
     */
    public void identify(Map userInfo)
        throws IdentifyException
    {
        // Runs only for removes. Install types, and other rvType values, return without running
        // any action.
        if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.identify(userInfo)");

        if ((new File("/opt/esshmc/data/ibypass")).exists())
        {
            if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.identify() BYPASSED");
            return;
        }

        try
        {
            Map seProperties = getProperties();
            String seLocation = (String) seProperties.get("LOCATION");
            String rvType = (String) userInfo.get("rvType");

            if (rvType.equals("MES_REMOVE_FRU") ||
                rvType.equals("MES_REMOVE_ENCLOSURE"))
            {
                com.ibm.esshmc.sfw.util.ServiceObject serviceObjects [];
                serviceObjects = QueryRMC.getServiceObjectsByLocation(seLocation);
    
                if (serviceObjects.length==0)
                {
                    if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.identify;    Objects not found.");
                    // An empty result throws ActivateException, which the catch below turns into
                    // an IdentifyException.
                    throw new ActivateException("Objects not found");
                }
    
    
                // invoking fruLevelIdentify...
                for (int i = 0; i < serviceObjects.length; i++)
                {
                    // Each object gets fruLevelIdentify in query order. The result of each action
                    // is discarded rather than passed to checkRMCResponse.
                    serviceObjects[i].runResourceAction("fruLevelIdentify", null);
                }
    
            }

            if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.identify()");

        }
        catch(Exception e)
        {

           if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.identify Exception caught: " + e);
           if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, e);

           throw new IdentifyException(e);
        }
    }


    // turns "type-model*serial" into "type-model.serial"
    public String mtmsToDomainName(String mtms)
    {
        if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.MtmsToDomainName("+mtms+")");
    
        String type = "";
        String model = "";
        String sn = "";
        String rval = "";
    
        // Splits on the first '-' and the first '*'. For example, "A-B-C*D" gives type "A", model
        // "B-C" and serial "D", so the result is "A-B-C.D". A string with no '-' or no '*', or
        // with '*' before the first '-', makes substring throw StringIndexOutOfBoundsException,
        // and null throws NullPointerException; the step methods that call this wrap either one in
        // their own exception type.
        type = mtms.substring(0, mtms.indexOf("-"));
        model = mtms.substring(mtms.indexOf("-")+1, mtms.indexOf("*"));
        sn = mtms.substring(mtms.indexOf("*")+1);
        rval = type + "-" + model + "." + sn;
        
        
        if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.MtmsToDomainName("+rval+")");
    
        return rval;
    }


    /**
     * Returns everything after the first '-'. "A-B-C" gives "B-C", and a string with no '-' comes
     * back unchanged, because indexOf returns -1 and the substring starts at 0. A null location
     * throws NullPointerException.
     */
    public String getPhysicalId(String location)
    {
        if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.getPhysicalId("+location+")");
    
        String epo = new String();
    
        epo = location.substring(location.indexOf("-")+1);
    
        if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.getPhysicalId("+epo+")");
    
        return epo;
    }


    /**
     * Reports true only when both adapter locations have at least one locked service object. When
     * the first location is not locked, the second is never queried.
     */
    public boolean isFruLocked(Map userInfo)
        throws FruLockedException
    {
        if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.isFruLocked()");

        boolean retVal = false;
        
        String associatedDAKey1 = (String) userInfo.get("DA_1_LOC_KEY");
        String associatedDAKey2 = (String) userInfo.get("DA_2_LOC_KEY");
        
        if (isFruLockedByLocation(associatedDAKey1))
        {
            if (isFruLockedByLocation(associatedDAKey2))
            {
                retVal = true;
            }
        }
        
        if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.isFruLocked: " + Boolean.toString(retVal));
        
        return retVal;
    }



    /**
     * Returns true as soon as one service object at the location reports a lock, and false when
     * none does. An empty query result, or an RmcException, is reported as a FruLockedException.
     */
    private boolean isFruLockedByLocation(String daLoc)
    throws FruLockedException
    {
    if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.isFruLockedByLocation()");

    boolean retVal = false;
    
   com.ibm.esshmc.sfw.util.ServiceObject serviceObjects [] = null;
    

    try
    {
        serviceObjects = QueryRMC.getServiceObjectsByLocation(daLoc);
    
        if (serviceObjects.length==0)
        {
            if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.isFruLockedByLocation; Objects not found.");
            throw new FruLockedException("Objects not found");
        }
    }
    catch (RmcException e)
    {
        if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.isFruLockedByLocation Exception caught getting service object(s): " );
        if(2<=Trace.LEVEL) Trace.trace(TRACE_MASKF, e);

        throw new FruLockedException(e);
    }
    
    for (int i = 0; i < serviceObjects.length; i++)
    {
                // The loop breaks at the first locked object, so any objects after it are not
                // asked.
                if (serviceObjects[i].isFruLocked())
        {
            retVal = true;
            break;
        }
    }
    
    if(1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.isFruLockedByLocation: " + Boolean.toString(retVal));
    
    return retVal;
}
    
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean bean)
    {
       // This enclosure supplies no set-service-position bean; null is returned for any input.
       return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean bean)
    {
       // No reset-service-position bean is supplied either; null is returned for any input.
       return null;
    }

    
    /**
     * Produces a sequence of exactly one bean: the first call (null previous bean) returns the
     * install instructions for seLocationCode, and any later call returns null. seLocationCode
     * must already be set by mmSetServiceLock or applicationLevelDeactivate, or the bean receives
     * null.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean previousBean)
    {
       if (previousBean == null)
       {
          return new InsMesInstructions(seLocationCode,"insse");
       }
       else
       {
          return null;
       }
    }

    /**
     * Works the same way for removes: one instruction bean, then null. Only mmSetServiceLock sets
     * seLocationCode for removes, to the full LOCATION, so that step must come first.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean previousBean)
    {
       if (previousBean == null)
       {
      	  return new InsMesInstructions(seLocationCode,"rmvse");
          
       }
       else
       {
          return null;
       }
    }
  
}

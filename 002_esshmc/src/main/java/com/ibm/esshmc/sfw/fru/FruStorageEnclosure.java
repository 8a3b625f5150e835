package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.Ins16StgEnclsr10;
import com.ibm.esshmc.panel.fru.Rmv16StgEnclsr10;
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
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
  * 
  * Component: com.ibm.esshmc.sfw.fru
  *
  * Description: Awareness of a StorageEnclosure FRU.
  * 
  */
public class FruStorageEnclosure extends MmFru {
    /**
     * Three trace masks by role: the T mask marks method entry and exit, the F mask marks failure
     * paths in the activate, deactivate, verify and identify steps, and the D mask marks failures
     * in the lock and unlock methods.
     */
    private static final String TRACE_MASKT = "EFRUSENT";
    private static final String TRACE_MASKF = "EFRUSENF"; 
    private static final String TRACE_MASKD = "EFRUSEND"; 

    /**
    * Lock a FRU in an ESS system. This involves locking the DA's associated with the rack passed in the map.
    * 
    * @param map User specified data
    * @exception AlreadyLockedException
    * @exception LockingException An error occured locking the FRU.
    */
    public void mmSetServiceLock(Map map) throws AlreadyLockedException, LockingException {
        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.mmSetServiceLock()");
        
        String location = (String)getProperties().get("LOCATION");
        String rvType = (String)map.get("rvType");
        String token = (String)map.get("lockToken");
        String loc1, loc2;
        
        // With no token in the map, the current time in milliseconds becomes the token and is
        // written back into the map. The later unlock reads it from the same map, so the caller
        // must pass that same map to mmResetServiceLock.
        if (token==null) {
            // set generated lock token into to the map
            token = Long.toString((new Date()).getTime());
            map.put("lockToken", token);
        }
        
        try {
            // Locks are set only for the four MES install and remove types. Any other rvType
            // returns without locking anything. A null rvType throws NullPointerException, which
            // the catch below wraps in LockingException.
            if (rvType.equals("MES_INSTALL_FRU") || rvType.equals("MES_INSTALL_ENCLOSURE") ||
                    rvType.equals("MES_REMOVE_FRU") || rvType.equals("MES_REMOVE_ENCLOSURE")) {
                loc1 = (String)map.get("DA_1_LOC_KEY");
                loc2 = (String)map.get("DA_2_LOC_KEY");
                
                // lock first DA
                MmIndependentFru.independentMMSetServiceLock(loc1, rvType, token);
                
                // lock second DA; if that fails, the first DA is unlocked again
                try {
                    MmIndependentFru.independentMMSetServiceLock(loc2, rvType, token);        
                } catch (Exception exc2) {
                    try {
                        MmIndependentFru.independentMMResetServiceLock(loc1, rvType, token);
                    } catch (Exception rexc) {
                        if(3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, rexc);
                    }
                    throw exc2;
                }
            }
        } catch (Exception exc) {
            if(3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "<-! FruStorageEnclosure.mmSetServiceLock, exception caught: " + exc);
            if(3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, exc);
           
            // wrap all exceptions in LockingException
            throw new LockingException(exc);
        }

        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.mmSetServiceLock()");

    }

    /**
    * Unlock a FRU in an ESS system. This involves unlocking the locked DA's associated with a rack.
    * 
    * @param map User specified data
    * 
    * @exception LockingException No locking token in the map or an error occured unlocking a FRU.
    * 
    * @see #mmSetServiceLock(Map)
    * @see #isFruLocked(Map)
    */
    public void mmResetServiceLock(Map map) throws LockingException {
        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosureBackplane.mmResetServiceLock()");

        String location = (String)getProperties().get("LOCATION");
        String rvType = (String)map.get("rvType");   
        String loc1, loc2;
        
        String token = (String)map.get("lockToken");
        // Unlike locking, unlocking never generates a token. The token must be the one that
        // mmSetServiceLock placed in the map.
        if (token==null) {
            if(2 <= Trace.LEVEL){
                Trace.trace(TRACE_MASKF,"!- FruStorageEnclosure.mmResetServiceLock No Lock Token in map: ");        
            }
            throw new LockingException("No Lock Token in the map");
        }            
        
        try {
            if (rvType.equals("MES_INSTALL_FRU") || rvType.equals("MES_INSTALL_ENCLOSURE") ||
                    rvType.equals("MES_REMOVE_FRU") || rvType.equals("MES_REMOVE_ENCLOSURE")) {
                loc1 = (String)map.get("DA_1_LOC_KEY");
                loc2 = (String)map.get("DA_2_LOC_KEY");

                // unlock first DA, then the second DA even if the first fails
                try {
                    MmIndependentFru.independentMMResetServiceLock(loc1, rvType, token);
                } finally {
                    MmIndependentFru.independentMMResetServiceLock(loc2, rvType, token);        
                }
            }
        } catch (Exception exc) {
            if(3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "<-! FruStorageEnclosure.mmResetServiceLock, exception caught: " + exc);
            if(3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, exc);
           
            // wrap all exceptions in LockingException
            throw new LockingException(exc);
        }
        
        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.mmResetServiceLock()");

    }

    /**
    * Perform the Service Focal Point (SFW) level deactivation of this FRU. This involves
    * manipulation of the RMC resource managers.
    *
    * @param map User specified data
    * @exception DeactivateException
    * @see #systemLevelDeactivate(Map)
    * @see #applicationLevelDeactivate(Map)
    * @see #setServicePosition(Map)
    * @see #resetServicePosition(Map)
    * @see #systemLevelActivate(Map)
    * @see #applicationLevelActivate(Map)
    * @see #identify(Map)
    */
    public void systemLevelDeactivate(Map map) throws DeactivateException{
        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.systemLevelDeactivate()");

        // skip this step if the bypass file exists
        if(new File("/opt/esshmc/data/slbypass").exists()) {
            if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.systemLevelDeactivate() BYPASSED");
            return ;
        }

        
        try {
            String location = (String)getProperties().get("LOCATION");
            String rvType = (String)map.get("rvType");
            
            if (rvType.equals("MES_REMOVE_FRU") || rvType.equals("MES_REMOVE_ENCLOSURE")) {
                ServiceObject [] objs = null;
                objs = QueryRMC.getServiceObjectsByLocation(location);
                
                if (objs.length == 0) {
                    if(2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.systemLevelDeactivate;    Objects not found.");
                    throw new DeactivateException("Objects not found");
                }

                // The domain is read from the first service object only. All objects at this
                // location are taken to share that domain.
                String domainName = objs[0].getAssociatedDomainName();
                
                String [] groupList = (String [])map.get("GROUP_LIST");
                String primaryStorageEnclosure = (String)map.get("PRIMARY_STORAGE_ENCLOSURE");

                // Pick primary storage enclosure as the one to run the systemLevelDeactivate.
                if (primaryStorageEnclosure.equals(location)) {
                    // run system level deactivate
                    MmIndependentFru.checkRMCResponse(QueryRMC.runClassActionOnServiceObject("systemLevelDeactivateRemove", domainName, "IBM.EssStorageEnclosure", groupList));

                } else {
                    if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "   FruStorageEnclosure.systemLevelDeactivate() Not primary Storage Enclosure.");
                }
            }
            
            if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.systemLevelDeactivate()");
        } catch (Exception exc) {
            if(2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.systemLevelDeactivate Exception caught: " + exc);
            if(2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, exc);
            
            throw new DeactivateException(exc); 
        }
    }


    /**
    * Perform the Service Focal Point (SFW) level activation of a FRU. This involves
    * manipulation of the RMC resource managers.
    * 
    * @param map User specified data
    * @exception ActivateException
    * @see #systemLevelDeactivate(Map)
    * @see #applicationLevelDeactivate(Map)
    * @see #setServicePosition(Map)
    * @see #resetServicePosition(Map)
    * @see #systemLevelActivate(Map)
    * @see #applicationLevelActivate(Map)
    * @see #identify(Map)
    */
    public void systemLevelActivate(Map map) throws ActivateException {
        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.systemLevelActivate()");

        // skip this step if the bypass file exists
        if(new File("/opt/esshmc/data/slbypass").exists()) {
            if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.systemLevelActivate() BYPASSED");
            return ;
        }

        // partial frame install: bypass activate.
        if (((Boolean)map.get("PARTIAL_INSTALL_KEY")).booleanValue()) {
            if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-  partial install detected, FruStorageEnclosure.systemLevelActivate() BYPASSED");
            return; 
        }
        
        try {
            String rvType = (String)map.get("rvType");
            String location = (String)getProperties().get("LOCATION");
            
            if (rvType.equals("MES_INSTALL_FRU") || rvType.equals("MES_INSTALL_ENCLOSURE")) {
                String primaryStorageEnclosure = (String)map.get("PRIMARY_STORAGE_ENCLOSURE");

                // Pick primary storage enclosure as the one to run the systemLevelActivate.
                if (primaryStorageEnclosure.equals(getPhysicalId(location))) {
                    // invoke systemLevelActivateInstall for the group list
                    String [] groupList = (String [])map.get("GROUP_LIST");
                    String mtms = (String)map.get("SFI_MTMS");
                    MmIndependentFru.checkRMCResponse(QueryRMC.runClassActionOnServiceObject("systemLevelActivateInstall", mtmsToDomainName(mtms), "IBM.EssStorageEnclosure", groupList));
                } else {
                    if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "   FruStorageEnclosure.systemLevelActivate() Not primary Storage Enclosure.");
                }
            }
            
            if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.systemLevelActivate()");
        } catch (Exception exc) {
            if(2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.systemLevelActivate() Exception caught: " + exc);
            if(2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, exc);
            
            throw new ActivateException(exc); 
        }    
    }


    /**
    * This allows for a verification before the PanelWalker will enable the 
    * Remove/Install Complete button.
    * 
    * @param map User specified data
    * @exception VerifyException FRU failed verification
    * @see #systemLevelDeactivate(Map)
    * @see #applicationLevelDeactivate(Map)
    * @see #setServicePosition(Map)
    * @see #resetServicePosition(Map)
    * @see #systemLevelActivate(Map)
    * @see #applicationLevelActivate(Map)
    * @see #identify(Map)
    */
    public void systemLevelVerify(Map map) throws VerifyException {
        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.systemLevelVerify()");

        // skip this step if the bypass file exists
        if(new File("/opt/esshmc/data/slbypass").exists()) {
            if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.systemLevelVerify() BYPASSED");
            return ;
        }

        try {
            String location = (String)getProperties().get("LOCATION");
            String rvType = (String)map.get("rvType");
            
            if (rvType.equals("MES_REMOVE_FRU") || rvType.equals("MES_REMOVE_ENCLOSURE")) {
                ServiceObject [] objs = null;
                objs = QueryRMC.getServiceObjectsByLocation(location);
                
                if (objs.length == 0) {
                    if(2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.systemLevelVerify;    Objects not found.");
                    throw new DeactivateException("Objects not found");
                }

                String domainName = objs[0].getAssociatedDomainName();
                // Remove verification passes the location codes of every service object at this
                // location to a single class action.
                String[] locations = new String[objs.length];

                for (int i=0; i<objs.length; i++) {
                    locations[i] = objs[i].getAssociatedLocationCode();
                }

                // run the system level verify
                MmIndependentFru.checkRMCResponse(QueryRMC.runClassActionOnServiceObject("systemLevelVerifyRemove", domainName, "IBM.EssStorageEnclosure", locations));
            }
            
            if (rvType.equals("MES_INSTALL_FRU") || rvType.equals("MES_INSTALL_ENCLOSURE")) {
 
                String physicalId;
                Map [] logicalTopology = null;
                String targetLocation = null;

                // On a full install, the target location is the location code that RMC holds for
                // this FRU's physical id. On a partial install, the FRU's own location is used
                // directly.
                if (!((Boolean)map.get("PARTIAL_INSTALL_KEY")).booleanValue()) {

                    physicalId = getPhysicalId(location);

                    String resourceClass = "IBM.EssStorageEnclosure";
                    Vector attributeList = new Vector();
                    attributeList.add("locationCode");
                    String expression = "physicalId==" + "'" + physicalId + "'";
                    logicalTopology = QueryRMC.queryResourceManager(resourceClass, attributeList, expression, false);

                    // When the query returns several rows, the last row's location code wins. When
                    // it returns none, targetLocation stays null and goes on to the service object
                    // lookup.
                    for (int i=0; i<logicalTopology.length; i++) {
                        HashMap hm = (HashMap) logicalTopology[i];
                        CtString obj = (CtString)hm.get("locationCode");
                        targetLocation = obj.getData();
                        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "   location Code: "+ targetLocation);
                    }
                } else {
                    if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "partial install detected, FruStorageEnclosure.systemLevelVerify()");
                    targetLocation = location;
                }

                ServiceObject [] objs = null;
                objs = QueryRMC.getServiceObjectsByLocation(targetLocation);

                if (objs.length == 0) {
                    if(2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.systemLevelVerify;    Objects not found.");
                    throw new VerifyException("Objects not found");
                }
                
                String[] locations = new String[objs.length];

                for (int i=0; i<objs.length; i++) {
                    locations[i] = objs[i].getAssociatedLocationCode();
                }

                // Run verify against all backplanes.
                for (int i=0; i<objs.length; i++) {
                    MmIndependentFru.checkRMCResponse(objs[i].runResourceAction("systemLevelVerifyInstall", null));
                }
            }
            
            if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.systemLevelVerify()");
        } catch (Exception exc) {
            if(2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.systemLevelVerify() Exception caught: " + exc);
            if(2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, exc);
            
            throw new VerifyException(exc); 
        }    
        
    }

    /**
    * Perform the Service Application level deactivation of a FRU. This involves
    * manipulation of the resource managers at the application level.
    * 
    * @param map User specified data
    * 
    * @exception DeactivateException
    * @see #systemLevelDeactivate(Map)
    * @see #applicationLevelDeactivate(Map)
    * @see #setServicePosition(Map)
    * @see #resetServicePosition(Map)
    * @see #systemLevelActivate(Map)
    * @see #applicationLevelActivate(Map)
    * @see #identify(Map)
    */
    public void applicationLevelDeactivate(Map map) throws DeactivateException {
        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.applicationLevelDeactivate()");
        
        // skip this step if the bypass file exists
        if(new File("/opt/esshmc/data/albypass").exists()) {
            if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.applicationLevelDeactivate() BYPASSED");
            return ;
        }

        // partial frame install: bypass deactivate.
        if (((Boolean)map.get("PARTIAL_INSTALL_KEY")).booleanValue()) {
            if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-  partial install detected, FruStorageEnclosure.applicationLevelDeactivate() BYPASSED");
            return; 
        }
        try{
            String location = (String)getProperties().get("LOCATION");
            String rvType = (String)map.get("rvType");

            if (rvType.equals("MES_INSTALL_FRU") || rvType.equals("MES_INSTALL_ENCLOSURE")) {
                String physicalId;
                physicalId = getPhysicalId(location);
                String mtms = (String)map.get("SFI_MTMS");
                // The group list holds just this FRU's physical id. The deactivate therefore
                // applies only to this enclosure, not to the GROUP_LIST from the map.
                String [] groupList = new String [1];
                groupList[0] = physicalId;
                MmIndependentFru.checkRMCResponse(QueryRMC.runClassActionOnServiceObject("applicationLevelDeactivateInstall", mtmsToDomainName(mtms), "IBM.EssStorageEnclosure", groupList));
            }
            
            if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.applicationLevelDeactivate()");
        } catch (Exception exc) {
            if(2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.applicationLevelDeactivate Exception caught: " + exc);
            if(2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, exc);
            exc.printStackTrace();
           
            throw new DeactivateException(exc);
        }
    }

    /**
    * Perform the Service Application level activation of a FRU. This involves
    * manipulation of the resource managers at the application level.
    * 
    * @param map User specified data
    * 
    * @exception ActivateException
    * @see #systemLevelDeactivate(Map)
    * @see #applicationLevelDeactivate(Map)
    * @see #setServicePosition(Map)
    * @see #resetServicePosition(Map)
    * @see #systemLevelActivate(Map)
    * @see #applicationLevelActivate(Map)
    * @see #identify(Map)
    */
    public void applicationLevelActivate(Map map) throws ActivateException {
        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.applicationLevelActivate()");

        // skip this step if the bypass file exists
        if(new File("/opt/esshmc/data/albypass").exists()) {
            if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.applicationLevelActivate() BYPASSED");
            return ;
        }

        try {
            String location = (String)getProperties().get("LOCATION");
            String rvType = (String)map.get("rvType");
            
            if (rvType.equals("MES_INSTALL_FRU") || rvType.equals("MES_INSTALL_ENCLOSURE")) {

                String physicalId = null;
                String targetLocation = null;
                Map [] logicalTopology = null;

                // The target location is resolved exactly as in systemLevelVerify, so that
                // activation reaches the same service objects that were verified.
                if (!((Boolean)map.get("PARTIAL_INSTALL_KEY")).booleanValue()) {
                    physicalId = getPhysicalId(location);

                    String resourceClass = "IBM.EssStorageEnclosure";
                    Vector attributeList = new Vector();
                    attributeList.add("locationCode");
                    String expression = "physicalId==" + "'" + physicalId + "'";
                    logicalTopology = QueryRMC.queryResourceManager(resourceClass, attributeList, expression, false);

                    for (int i=0; i<logicalTopology.length; i++) {
                        HashMap hm = (HashMap) logicalTopology[i];
                        CtString obj = (CtString)hm.get("locationCode");
                        targetLocation = obj.getData();
                        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "   location Code: "+ targetLocation);
                    }
                } else {
                    if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "partial install detected, FruStorageEnclosure.applicationLevelActivate()");
                    targetLocation = location;
                }

                ServiceObject [] objs = null;
                objs = QueryRMC.getServiceObjectsByLocation(targetLocation);

                if (objs.length == 0) {
                    if(2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.applicationLevelActivate;    Objects not found.");
                    throw new ActivateException("Objects not found");
                }
                
                // run the application level activate on every service object
                for (int i=0; i<objs.length; i++) {
                    MmIndependentFru.checkRMCResponse(objs[i].runResourceAction("applicationLevelActivateInstall", null));
                }
            }
            
            if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.applicationLevelActivate()");
        } catch (Exception exc) {
            if(2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.applicationLevelActivate Exception caught: " + exc);
            if(2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, exc);
        
            throw new ActivateException(exc);
        }
    }

    /**
    * Initiate the identification of the FRU
    * 
    * @param map User specified data
    * 
    * @exception IdentifyException
    */
    public void identify(Map map) throws IdentifyException {
        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.identify(userInfo)");

        // skip this step if the bypass file exists
        if(new File("/opt/esshmc/data/ibypass").exists()) {
            if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.identify() BYPASSED");
            return ;
        }

        try {
            String location = (String)getProperties().get("LOCATION");
            String rvType = (String)map.get("rvType");
            
            // Identify acts only on the remove types. For install types it does nothing and
            // returns normally.
            if (rvType.equals("MES_REMOVE_FRU") || rvType.equals("MES_REMOVE_ENCLOSURE")) {
                
                ServiceObject [] objs = null;
                objs = QueryRMC.getServiceObjectsByLocation(location);
                
                if (objs.length == 0) {
                    if(2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.identify;    Objects not found.");
                    throw new ActivateException("Objects not found");
                }
                
                // Identify does not check the responses of these resource actions, unlike the
                // other steps. Only an exception thrown by the call stops the loop.
                for (int i=0; i<objs.length; i++) {
                    objs[i].runResourceAction("fruLevelIdentify", null);
                }
            }
            
            if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.identify()");
        } catch (Exception exc) {
            if(2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.identify Exception caught: " + exc);
            if(2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, exc);
         
            throw new IdentifyException(exc);
        }       
    }

    /**
     * This method will convert the MTMS given in the map to a "Domain" name
     * 
     * @param mtms The mtms of the target server
     * (it is from the map).
     * @return String The domain name
     */
    public String mtmsToDomainName(String mtms) {
        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.MtmsToDomainName(" + mtms + ")");
        String theMT = "";
        String theMO = "";
        String theType = "";
        String theDomainName = "";
        // type-model*serialnumber
        theType = mtms.substring(0, mtms.indexOf("-"));
        // Model
        theMO = mtms.substring(mtms.indexOf("-")+1, mtms.indexOf("*"));
        // Serial#
        theMT = mtms.substring(mtms.indexOf("*")+1);
        theDomainName = theType+"-"+theMO+"."+theMT;
        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.MtmsToDomainName(" + theDomainName + ")");
        return theDomainName;
    }
    
    /**
    *
    * Returns physical id of this fru
    * 
    * @param location The location code to be converted to a physical id
    * 
    * @return The physical id of this location
    */
    public String getPhysicalId(String location) {
        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.getPhysicalId(" + location + ")");
        String locationPrefix = new String();
        // The physical id is everything after the first "-" in the location. With "U1-R2" the
        // result is "R2". With no "-" in the location, indexOf gives -1, so substring(0) returns
        // the whole location unchanged. A null location throws NullPointerException.
        String theLocationPrefix = location.substring(location.indexOf("-")+1);

        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.getPhysicalId(" + theLocationPrefix + ")");
        return theLocationPrefix;
    }

        public boolean isFruLocked(Map map) throws FruLockedException {
                if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.isFruLocked()");

                String loc1, loc2;
                boolean isLocked = false;

                loc1 = (String)map.get("DA_1_LOC_KEY");
                loc2 = (String)map.get("DA_2_LOC_KEY");

                // if both DA's are locked, the frame must be locked
                if (isFruLockedByLocation(loc1) && isFruLockedByLocation(loc2)) {
                        isLocked = true;
                }

                if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.isFruLocked: " + Boolean.toString(isLocked));

                return isLocked;
        }


        private boolean isFruLockedByLocation(String location) throws FruLockedException {
                if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruStorageEnclosure.isFruLockedByLocation()");

        ServiceObject [] objs = null;
        boolean isLocked = false;

        try {
            // An unknown location and an RMC failure both end as FruLockedException. The catch
            // here handles only RmcException, so the FruLockedException thrown inside the try
            // passes straight through.
            objs = QueryRMC.getServiceObjectsByLocation(location);
            
            if (objs.length == 0) {
                if(2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.isFruLockedByLocation; Objects not found.");
                throw new FruLockedException("Objects not found");
            }
        }
        catch (RmcException rme) {
            if(2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- FruStorageEnclosure.isFruLockedByLocation Exception caught getting service object(s): ");
            if(2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, rme);
            
            throw new FruLockedException(rme);                        
        }

        // A location counts as locked as soon as any single service object reports a lock.
        for (int i=0; i<objs.length; i++) {
            if (objs[i].isFruLocked()) {
                isLocked = true;
                // Only one has to be locked
                break;
            }
        }

        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruStorageEnclosure.isFruLockedByLocation: " + Boolean.toString(isLocked));

        return isLocked;
        }

        
        public CommonDataBean getNextSetServicePositionBean(
                CommonDataBean currentPositionBean) {

        return null;
}

public CommonDataBean getNextResetServicePositionBean(
            CommonDataBean currentPositionBean) {

        return null;
        
}

public CommonDataBean getNextInstallBean(
                        CommonDataBean currentPositionBean) {

        // the sequence has a single panel

        if (null == currentPositionBean) {
        
                return new Ins16StgEnclsr10();
        
        }
        
        return null;
        
}

public CommonDataBean getNextRemoveBean(
                CommonDataBean currentPositionBean) {

    // the sequence has a single panel

    if (null == currentPositionBean) {

        return new Rmv16StgEnclsr10();

    }

    return null;

}

}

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
* The object for eStorageEnclosureBackplane. 
*/

public class FruStorageEnclosureBackplane
extends MmIndependentFru
{
    /** trace mask applied to trace level T */
    private static final String TRACE_MASKT = "EFRUSEBT";

    /** trace mask applied to trace level F */
    private static final String TRACE_MASKF = "EFRUSEBF";

    /** trace mask applied to trace level D */
    private static final String TRACE_MASKD = "EFRUSEBD";

/**
*********************************************************************
*
* This method is used to lock the current FRU object during the Lock Service
* Sequence.  It is locked because it has been selected for removal.
*
* The map that will be passed to this method is expected to have:
* rvType, and lockToken in it. A lock token is generated and stored in
* the map if none is present.
*
* If rvType equals "REPLACE_FRU" or "REPLACE_ENCLOSURE"
* or "REPAIR_PROBLEM"
*   Obtain the DA pairs belonging to this backplane
*   Lock each DA location code of those DA pairs
*   Set the service intent for each DA pair
* 
* 
* @param map The map containing the RV type to lock for and the lock 
* token
* @throws AlreadyLockedException, LockingException
*/
public void mmSetServiceLock(Map map)
throws AlreadyLockedException, LockingException
{
    // Lock order matters: every DA of every DA pair is locked before any service intent is set, so
    // a failure while locking leaves no service intent set. Locks taken before a failure are not
    // released here.
    if ( Trace.LEVEL >= 1 )
        Trace.trace(TRACE_MASKT, "-> FruStorageEnclosureBackplane.mmSetServiceLock()");

    String myLocation = (String)this.getProperties().get("LOCATION");
    String myRV = (String)map.get("rvType");
    String lockToken = (String)map.get("lockToken");
    // A missing token is filled in from the current time in milliseconds and written back into the
    // caller's map, so the later unlock call can present the same token.
    if (lockToken == null)
    {
        lockToken = Long.toString((new Date()).getTime());
        map.put("lockToken", lockToken);
    }

    try {
        String myFilter = "locationCode=='" + myLocation + '\'';

        int lockCount = 0;

        // Call RMC to query for the backplane instances that match the 
        // locationCode

        Vector attribList = new Vector();
        attribList.add("daPair");

        // Any other rvType locks nothing and returns normally; a null rvType throws
        // NullPointerException, which the catch below turns into a LockingException.
        if (myRV.equals("REPLACE_FRU") || myRV.equals("REPLACE_ENCLOSURE") || myRV.equals("REPAIR_PROBLEM"))
        {
            // Get the IBM.EssStorageEnclosureBackplane instance
            Map[] seb = QueryRMC.queryResourceManager("IBM.EssStorageEnclosureBackplane", attribList, myFilter, false);
            // An empty result means no backplane matches this location. That is treated as a
            // failure, not as nothing to lock.
            if (seb.length == 0)
            {
                if ( Trace.LEVEL >= 2 ) 
                    Trace.trace(TRACE_MASKF, "!- FruStorageEnclosureBackplane.mmSetServiceLock;SEB  Objects not found.");

                throw new LockingException("Objects not found");
            }

            // For each IBM.EssStorageEnclosureBackplane instance get all of the IBM.EssDA instances
            // of its DA pair and lock them
            for (int i=0;i < seb.length; i++) // Handle from multiple IBM.EssStorageEnclosureBackplane instances
            {
                HashMap  smap      = (HashMap) seb[i];
                CtInt32  ctDaPair  = (CtInt32) smap.get("daPair");
                // The daPair value read here is the only link from the backplane to its DAs. Each
                // backplane instance's DA pair is queried separately, so a DA pair shared by two
                // instances is locked twice with the same token.
                Integer  daPair    = new Integer(((CtInt32) ctDaPair).getData());
                // Filter to get the DA instances for the given DA pair
                String myFilter2 = "daPair==" + daPair;

                // Call RMC to query for the DA instances of the given DA pair
                Vector attribList2 = new Vector();
                attribList2.add("locationCode");

                Map[] da = QueryRMC.queryResourceManager("IBM.EssDA", attribList2, myFilter2, false);
                // Every DA pair must resolve to at least one DA. DAs of earlier pairs that are
                // already locked stay locked when this throws.
                if (da.length == 0)
                {
                    if ( Trace.LEVEL >= 2 )
                        Trace.trace(TRACE_MASKF, "!- FruStorageEnclosureBackplane.mmSetServiceLock;DA   Objects not found.");
                    throw new LockingException("Objects not found");
                }

                for (int j=0;j<da.length;j++)
                { 
                    String daLoc = ((CtString) ((HashMap) da[j]).get("locationCode")).getData();
                    MmIndependentFru.independentMMSetServiceLock(daLoc, myRV, lockToken);
                }
            }

            // All DAs are locked; now set the service intent for each DA pair.

            for (int i=0;i < seb.length; i++) // Handle from multiple IBM.EssStorageEnclosureBackplane instances
            {
                HashMap  smap      = (HashMap) seb[i];
                CtInt32  ctDaPair  = (CtInt32) smap.get("daPair");
                Integer  daPair    = new Integer(((CtInt32) ctDaPair).getData());
                
                // The local HMC number is read again for each DA pair. A null value aborts the
                // call partway, after all locks are taken and possibly after some intents are set.
                String hmcId = (new LocalHMCGetter()).getLocalHMCNumber();
                if (hmcId == null)
                {
                    throw new LockingException("HMC Number is null.");
                }
                // The service intent call is skipped while the bypass flag file exists
                if ((new File("/opt/esshmc/data/sibypass")).exists())
                {
                    if ( Trace.LEVEL >= 1 ) 
                        Trace.trace(TRACE_MASKT,
                            "<- FruStorageEnclosureBackplane.mmResetServiceLock()   ServiceIntent calling BYPASSED");
                }
                else
                {
                    if ( Trace.LEVEL >= 1 )
                        Trace.trace(TRACE_MASKT,
                            "   ->FruStorageEnclosureBackplane.mmResetServiceLock()   ServiceIntent calling.");
    
                    // The response is compared against the expected code passed as the second
                    // argument, and checkRMCResponseCode decides whether it counts as a failure.
                    // The traces in this branch carry the mmResetServiceLock name, so search
                    // traces by that name.
                    FruDACard.checkRMCResponseCode(QueryRMC.runClassActionOnConfigMapRM(
                            "setServiceIntent", daPair, hmcId), (int)-1101703422L);
    
                    if ( Trace.LEVEL >= 1 )
                        Trace.trace(TRACE_MASKT,
                            "   <-FruStorageEnclosureBackplane.mmResetServiceLock()   ServiceIntent calling ended.");
                }
            }
        
        }

    } catch (Exception ex)
    {
        if ( Trace.LEVEL >= 3 )
        {
            Trace.trace(TRACE_MASKD, "<-! FruStorageEnclosureBackplane.mmSetServiceLock, exception caught: " + ex);
            Trace.trace(TRACE_MASKD, ex);
        }
        throw new LockingException(ex);
    }

    if ( Trace.LEVEL >= 1 )
        Trace.trace(TRACE_MASKT, "<- FruStorageEnclosureBackplane.mmSetServiceLock()");
}
    
/**
*********************************************************************
*
* This method is used to unlock the current FRU object during the Unlock 
* Service Sequence.
* 
* The map that will be passed to this method is expected to have:
* rvType, and lockToken in it.
*
* If rvType equals "REPLACE_FRU" or "REPLACE_ENCLOSURE"
* or "REPAIR_PROBLEM"
*   Obtain the DA pairs belonging to this backplane
*   Unlock each DA location code of those DA pairs
*   Reset the service intent for each DA pair
* 
* @param map The map containing the RV type and the lock token
* @throws LockingException if the lock token is missing or unlocking fails
*/

public void mmResetServiceLock(Map map)
throws LockingException
{
    // Mirrors mmSetServiceLock step for step: every DA is unlocked first, then the service intent
    // is reset for each DA pair. Unlike set, a missing token is an error here and is not
    // generated.
    if ( Trace.LEVEL >= 1 ) 
        Trace.trace(TRACE_MASKT, "-> FruStorageEnclosureBackplane.mmResetServiceLock()");
        
    String myLocation = (String)this.getProperties().get("LOCATION");
    String myRV = (String)map.get("rvType");
    
    String lockToken = (String)map.get("lockToken");
    if (lockToken == null)
    {
        if ( Trace.LEVEL >= 2 )
        Trace.trace(TRACE_MASKF, "!- FruStorageEnclosureBackplane.mmResetServiceLock No Lock Token in map: ");
        throw new LockingException("No Lock Token in the map");
    }
    
    try {
        String myFilter = "locationCode=='" + myLocation + '\'';

        int lockCount = 0;

        // Call RMC to query for the backplane instances that match the 
        // locationCode

        Vector attribList = new Vector();
        attribList.add("daPair");
    
        // An rvType outside these three values unlocks nothing. It should match the value that was
        // used when the lock was taken.
        if (myRV.equals("REPLACE_FRU") || myRV.equals("REPLACE_ENCLOSURE") || myRV.equals("REPAIR_PROBLEM"))
        {
            // Get the IBM.EssStorageEnclosureBackplane instance
            Map[] seb = QueryRMC.queryResourceManager("IBM.EssStorageEnclosureBackplane", attribList, myFilter, false);
            if (seb.length == 0)
            {
                if ( Trace.LEVEL >= 2 )
                    Trace.trace(TRACE_MASKF, 
                        "!- FruStorageEnclosureBackplane.mmResetServiceLock;SEB   Objects not found.");
                throw new LockingException("Objects not found");
            }
            
            // For each IBM.EssStorageEnclosureBackplane instance get all of the IBM.EssDA instances
            // of its DA pair and unlock them
            for (int i=0;i < seb.length; i++) // Handle from multiple IBM.EssStorageEnclosureBackplane instances
            {
                HashMap  smap      = (HashMap) seb[i];
                CtInt32  ctDaPair  = (CtInt32) smap.get("daPair");
                Integer  daPair    = new Integer(((CtInt32) ctDaPair).getData());
                // Filter to get the DA instances for the given DA pair
                String myFilter2 = "daPair==" + daPair;

                // Call RMC to query for the DA instances of the given DA pair
                Vector attribList2 = new Vector();
                attribList2.add("locationCode");
            
                Map[] da = QueryRMC.queryResourceManager("IBM.EssDA", attribList2, myFilter2, false);
                if (da.length == 0)
                {
                    if ( Trace.LEVEL >= 2 )
                        Trace.trace(TRACE_MASKF, 
                            "!- FruStorageEnclosureBackplane.mmResetServiceLock;DA   Objects not found.");
                    throw new LockingException("Objects not found");
                }
    
                for (int j=0;j<da.length;j++)
                { 
                    String daLoc = ((CtString) ((HashMap) da[j]).get("locationCode")).getData();
                    // The same lockToken that was generated or supplied at lock time must be
                    // passed here. A DA that fails to unlock stops the loop, so later DAs stay
                    // locked.
                    MmIndependentFru.independentMMResetServiceLock(daLoc, myRV, lockToken);
                }
            }
            
            // All DAs are unlocked; now reset the service intent for each DA pair.

            for (int i=0;i < seb.length; i++) // Handle from multiple IBM.EssStorageEnclosureBackplane instances
            {
                HashMap  smap      = (HashMap) seb[i];
                CtInt32  ctDaPair  = (CtInt32) smap.get("daPair");
                Integer  daPair    = new Integer(((CtInt32) ctDaPair).getData());
                
                String hmcId = (new LocalHMCGetter()).getLocalHMCNumber();
                if (hmcId == null)
                {
                    throw new LockingException("HMC Number is null.");
                }
                // The service intent call is skipped while the bypass flag file exists
                if ((new File("/opt/esshmc/data/sibypass")).exists())
                {
                    if ( Trace.LEVEL >= 1 ) 
                        Trace.trace(TRACE_MASKT,
                            "<- FruStorageEnclosureBackplane.mmResetServiceLock()   ServiceIntent calling BYPASSED");
                }
                else
                {
                    if ( Trace.LEVEL >= 1 ) 
                        Trace.trace(TRACE_MASKT, 
                            "   ->FruStorageEnclosureBackplane.mmResetServiceLock()   ServiceIntent calling.");

                    // The expected response code is the same one the set path uses.
                    FruDACard.checkRMCResponseCode(QueryRMC.runClassActionOnConfigMapRM(
                            "resetServiceIntent", daPair, hmcId), (int)-1101703422L);

                    if ( Trace.LEVEL >= 1 )
                        Trace.trace(TRACE_MASKT,
                            "   <-FruStorageEnclosureBackplane.mmResetServiceLock()   ServiceIntent calling ended.");
                }
            }
        }
      
    } catch (Exception ex)
    {
        if ( Trace.LEVEL >= 3 )
        {
            Trace.trace(TRACE_MASKD, "<-! FruStorageEnclosureBackplane.mmResetServiceLock, exception caught: " + ex);
            Trace.trace(TRACE_MASKD, ex);
        }
        throw new LockingException(ex);
    }
    
    if ( Trace.LEVEL >= 1 ) 
        Trace.trace(TRACE_MASKT, "<- FruStorageEnclosureBackplane.mmResetServiceLock()");
}

//**********************************************************************
/**
* This method is called to execute the system level activation for this FRU.
* It does nothing while the file /opt/esshmc/data/slbypass exists.
* 
* The map that will be passed to this method is expected to have:
* rvType in it.
*
*  If the RV type is determined to be "REPAIR_PROBLEM" or "REPLACE_FRU" or "REPLACE_ENCLOSURE", then
*      For each service object at this FRU's location:
*          Run the resource action "systemLevelActivateRepair" and
*          check its RMC response.
* 
* @param map The map containing the RV type
* @throws ActivateException thrown when the activation fails
*/
public void systemLevelActivate(Map map)
throws ActivateException
{
    if ( Trace.LEVEL >= 1 ) 
        Trace.trace(TRACE_MASKT, "-> FruStorageEnclosureBackplane.systemLevelActivate");

    // While this flag file exists, nothing is activated, the map is never read, and the method
    // returns without error.
    if ((new File("/opt/esshmc/data/slbypass")).exists())
    {
        if ( Trace.LEVEL >= 1 ) 
            Trace.trace(TRACE_MASKT, "<- FruStorageEnclosureBackplane.systemLevelActivate() BYPASSED");
        return;
    }

    String myLocation = (String)this.getProperties().get("LOCATION");
    String rvType = (String)map.get("rvType");

    try {
        ServiceObject serviceObj[] = QueryRMC.getServiceObjectsByLocation(myLocation);
        
        // The empty check runs before the rvType check, so an empty location fails even for
        // rvTypes that would do nothing.
        if (serviceObj.length == 0)
        {
            if ( Trace.LEVEL >= 2 )
                Trace.trace(TRACE_MASKF, "!- FruStorageEnclosureBackplane.systemLevelActivate; Objects not found.");
            throw new ActivateException( "Objects not found");
        }

        // A null rvType throws NullPointerException here. It is not caught, because only
        // RmcException is wrapped into ActivateException.
        if (rvType.equals("REPLACE_FRU") || rvType.equals("REPAIR_PROBLEM") || rvType.equals("REPLACE_ENCLOSURE"))
        {
            for (int i=0;i<serviceObj.length;i++)
            {
                // Service objects are handled in order. The first failed response stops the loop,
                // and the remaining objects are not activated.
                MmIndependentFru.checkRMCResponse(serviceObj[i].runResourceAction("systemLevelActivateRepair", null));

            }
        }
        
    } catch (RmcException e) {
        if ( Trace.LEVEL >= 2 )
        {
            Trace.trace(TRACE_MASKF, "!- FruStorageEnclosureBackplane.systemLevelActivate Exception caught getting service object(s): ");
            Trace.trace(TRACE_MASKF, e);
        }
        throw new ActivateException(e);
    }

    if ( Trace.LEVEL >= 1 )
        Trace.trace(TRACE_MASKT, "<- FruStorageEnclosureBackplane.systemLevelActivate");
}
    
//**********************************************************************
/**
* This method is called to execute the system level deactivation for this FRU.
* It does nothing while the file /opt/esshmc/data/slbypass exists.
*
* The map that will be passed to this method is expected to have:
* rvType in it.
*
*  If the RV type is determined to be "REPAIR_PROBLEM" or "REPLACE_FRU" or "REPLACE_ENCLOSURE", then
*      For each service object at this FRU's location:
*          Run the resource action "systemLevelDeactivateRepair" and
*          check its RMC response.
* 
* @param map The map containing the RV type
* @throws DeactivateException thrown when the Deactivation fails
*/
public void systemLevelDeactivate(Map map)
throws DeactivateException
{
    if ( Trace.LEVEL >= 1 ) 
        Trace.trace(TRACE_MASKT, "-> FruStorageEnclosureBackplane.systemLevelDeactivate");

    // The same /opt/esshmc/data/slbypass flag that skips activation and verification also skips deactivation.
    if ((new File("/opt/esshmc/data/slbypass")).exists())
    {
        if ( Trace.LEVEL >= 1 ) 
            Trace.trace(TRACE_MASKT, "<- FruStorageEnclosureBackplane.systemLevelDeactivate() BYPASSED");
        return;
    }

    String myLocation = (String)this.getProperties().get("LOCATION");
    String rvType = (String)map.get("rvType");

    try {
        ServiceObject serviceObj[] = QueryRMC.getServiceObjectsByLocation(myLocation);
        
        if (serviceObj.length == 0)
        {
            if ( Trace.LEVEL >= 2 )
                Trace.trace(TRACE_MASKF, "!- FruStorageEnclosureBackplane.systemLevelDeactivate; Objects not found.");
            throw new DeactivateException( "Objects not found");
        }

        // Only RmcException is wrapped into DeactivateException; a null rvType surfaces as
        // NullPointerException.
        if (rvType.equals("REPLACE_FRU") || rvType.equals("REPAIR_PROBLEM") || rvType.equals("REPLACE_ENCLOSURE"))
        {
            for (int i=0;i<serviceObj.length;i++)
            {
                MmIndependentFru.checkRMCResponse(serviceObj[i].runResourceAction("systemLevelDeactivateRepair", null));
            }
        }

    } catch (RmcException e) {
        if ( Trace.LEVEL >= 2 )
        {
            Trace.trace(TRACE_MASKF, "!- FruStorageEnclosureBackplane.systemLevelDeactivate Exception caught getting service object(s): ");
            Trace.trace(TRACE_MASKF, e);
        }
        throw new DeactivateException(e);
    }

    if ( Trace.LEVEL >= 1 )
        Trace.trace(TRACE_MASKT, "<- FruStorageEnclosureBackplane.systemLevelDeactivate");
}

//**********************************************************************
/**
* This method is called to execute the system level verification for this FRU.
* It does nothing while the file /opt/esshmc/data/slbypass exists.
*
* The map that will be passed to this method is expected to have:
* rvType in it.
*
*  If the RV type is determined to be "REPAIR_PROBLEM" or "REPLACE_FRU" or "REPLACE_ENCLOSURE", then
*      For each service object at this FRU's location:
*          Run the resource action "systemLevelVerifyRepair" and
*          check its RMC response.
* 
* @param map The map containing the RV type
* @throws VerifyException thrown when the Verification fails
*/
public void systemLevelVerify(Map map)
throws VerifyException
{
    if ( Trace.LEVEL >= 1 ) 
        Trace.trace(TRACE_MASKT, "-> FruStorageEnclosureBackplane.systemLevelVerify");

    // The bypass flag is checked before any map or RMC access.
    if ((new File("/opt/esshmc/data/slbypass")).exists())
    {
        if ( Trace.LEVEL >= 1 ) 
            Trace.trace(TRACE_MASKT, "<- FruStorageEnclosureBackplane.systemLevelVerify() BYPASSED");
        return;
    }

    String myLocation = (String)this.getProperties().get("LOCATION");
    String rvType = (String)map.get("rvType");

    try {
        ServiceObject serviceObj[] = QueryRMC.getServiceObjectsByLocation(myLocation);
        
        if (serviceObj.length == 0)
        {
            if ( Trace.LEVEL >= 2 )
                Trace.trace(TRACE_MASKF, "!- FruStorageEnclosureBackplane.systemLevelVerify; Objects not found.");
            throw new VerifyException( "Objects not found");
        }

        // Any other rvType returns successfully without verifying anything, as long as service
        // objects exist at the location.
        if (rvType.equals("REPLACE_FRU") || rvType.equals("REPAIR_PROBLEM") || rvType.equals("REPLACE_ENCLOSURE"))
        {
            for (int i=0;i<serviceObj.length;i++)
            {
                MmIndependentFru.checkRMCResponse(serviceObj[i].runResourceAction("systemLevelVerifyRepair", null));
            }
        }

    } catch (RmcException e) {
        if ( Trace.LEVEL >= 2 )
        {
            Trace.trace(TRACE_MASKF, "!- FruStorageEnclosureBackplane.systemLevelVerify Exception caught getting service object(s): ");
            Trace.trace(TRACE_MASKF, e);
        }
        throw new VerifyException(e);
    }

    if ( Trace.LEVEL >= 1 )
        Trace.trace(TRACE_MASKT, "<- FruStorageEnclosureBackplane.systemLevelVerify");
}
    
/**
*********************************************************************
*
* Leave the application for a chance to activate whatever is necessary 
* to resume normal operations once the FRU is operational again.
* 
* Not used for this version; only traces the call.
*
* @param map ignored
* @throws ActivateException  never
*/
public void applicationLevelActivate(Map map)
throws ActivateException
{
    Trace.trace(TRACE_MASKT, "<-> FruStorageEnclosureBackplane.applicationLevelActivate(userInfo)");
}
    
/**
*********************************************************************
*
* Inform the applications that a fru is about to be removed from the system
* and allow them to take whatever actions are necessary to prepare for this
* event.
* 
* Not used for this version; only traces the call.
*
* @param map ignored
*/
public void applicationLevelDeactivate(Map map)
throws DeactivateException
{
    Trace.trace(TRACE_MASKT, "<-> FruStorageEnclosureBackplane.applicationLevelDeactivate(userInfo)");
}

/**
*********************************************************************
*
* This method returns the state of the lock for the current eStorageEnclosureBackplane
* 
* The FRU is considered to be locked if any of the IBM.EssDA location codes
* belonging to this backplane is locked.
* 
* @param map  The user info map
* @return boolean  TRUE = locked, FALSE = not locked
* @exception FruLockedException Occurs when cannot determine the status of of the lock of the Fru
*/
public boolean isFruLocked(Map map)
throws FruLockedException
{
    // Returns true as soon as any one DA location is locked, so a partially locked backplane
    // reports as locked.
    if ( Trace.LEVEL >= 1 ) 
        Trace.trace(TRACE_MASKT, "-> FruStorageEnclosureBackplane.isFruLocked()");

    boolean status = false;
    
    // check each lockable location independently
    List serviceLockableObjects = getLockableServiceObjects(map);
    for (int j = 0; j < serviceLockableObjects.size(); j++) 
    {
        if (MmIndependentFru.independentCheckFruLocked((String)serviceLockableObjects.get(j)))
        {
            status = true;
            break;
        }
    }

    if ( Trace.LEVEL >= 1 ) 
        Trace.trace(TRACE_MASKT, "<- FruStorageEnclosureBackplane.isFruLocked: " + Boolean.toString(status));
    return status;
}

    //**********************************************************************
/**
* This method is used to obtain the location codes
* of the DAs connected to this SEB.
* 
* 
* @param map The user info map
* @return List of DA location codes
* @throws FruLockedException if the DA location codes cannot be obtained
*/
private List getLockableServiceObjects(Map map)
throws FruLockedException
{
    if ( Trace.LEVEL >= 1 ) 
        Trace.trace(TRACE_MASKT, 
            "-> FruStorageEnclosureBackplane.getServiceLockableObjects()");

    // The list holds one location code per DA of each DA pair, in query order. It may contain
    // duplicates when backplane instances share a DA pair.
    List serviceLockableObjs = new ArrayList();
    String myLocation = (String)this.getProperties().get("LOCATION");

    try {
        String myFilter = "locationCode=='" + myLocation + '\'';

        int lockCount = 0;

        // Call RMC to query for the backplane instances that match the 
        // locationCode

        Vector attribList = new Vector();
        attribList.add("daPair");

        // Get the IBM.EssStorageEnclosureBackplane instance
        Map[] seb = QueryRMC.queryResourceManager("IBM.EssStorageEnclosureBackplane", attribList, myFilter, false);
        if (seb.length == 0)
        {
            if ( Trace.LEVEL >= 2 ) 
                Trace.trace(TRACE_MASKF, "!- FruStorageEnclosureBackplane.getServiceLockableObjects;SEB  Objects not found.");

            // This LockingException is caught just below and rethrown as FruLockedException.
            throw new LockingException("Objects not found");
        }

        // For each IBM.EssStorageEnclosureBackplane instance get all of the IBM.EssDA instances
        // of its DA pair
        for (int i=0;i < seb.length; i++) // Handle from multiple IBM.EssStorageEnclosureBackplane instances
        {
            HashMap  smap      = (HashMap) seb[i];
            CtInt32  ctDaPair  = (CtInt32) smap.get("daPair");
            Integer  daPair    = new Integer(((CtInt32) ctDaPair).getData());
            // Filter to get the DA instances for the given DA pair
            String myFilter2 = "daPair==" + daPair;

            // Call RMC to query for the DA instances of the given DA pair
            Vector attribList2 = new Vector();
            attribList2.add("locationCode");

            Map[] da = QueryRMC.queryResourceManager("IBM.EssDA", attribList2, myFilter2, false);
            if (da.length == 0)
            {
                if ( Trace.LEVEL >= 2 )
                    Trace.trace(TRACE_MASKF, "!- FruStorageEnclosureBackplane.getServiceLockableObjects;DA   Objects not found.");
                throw new LockingException("Objects not found");
            }

            for (int j=0;j<da.length;j++)
            { 
                String daLoc = ((CtString) ((HashMap) da[j]).get("locationCode")).getData();
                if ( Trace.LEVEL >= 2 ) 
                    Trace.trace(TRACE_MASKF, 
                        "   FruStorageEnclosureBackplane.getServiceLockableObjects;locationCode=" + daLoc);
                serviceLockableObjs.add(daLoc);
            }
        }
    } catch (Exception ex)
    {
        if ( Trace.LEVEL >= 3 )
        {
            Trace.trace(TRACE_MASKD, "<-! FruStorageEnclosureBackplane.getServiceLockableObjects, exception caught: " + ex);
            Trace.trace(TRACE_MASKD, ex);
        }
        throw new FruLockedException(ex);
    }

    if ( Trace.LEVEL >= 1 ) 
        Trace.trace(TRACE_MASKT, "<- FruStorageEnclosureBackplane.getServiceLockableObjects");
    return serviceLockableObjs;
}
    
/**
*********************************************************************
*
* This method is used to get the next element in the Remove Chain.
*   1.1 - First leaf component in Remove
*   1.2 - Second leaf component in Remove
*   
* @param curBean The current step in the remove chain.
* @return The next bean in the remove chain.
*/
public CommonDataBean getNextRemoveBean(CommonDataBean curBean)
{

    // The remove chain has exactly two steps, 10 then 20. Any bean other than step 10, including
    // step 20, ends the chain with null.
    if (curBean == null) {
        //
        // First Element: 10
        Rmv16StgEnclsrBkpln10 nextBean = new Rmv16StgEnclsrBkpln10();
        return nextBean;
    } else if ( curBean instanceof Rmv16StgEnclsrBkpln10) {
        //  
        // Second Element: 20
        Rmv16StgEnclsrBkpln20 nextBean = new Rmv16StgEnclsrBkpln20();
        return nextBean;
    }
    else
    {
        return null;
    }
}


/**
*********************************************************************
*
* This method is used to get the next element in the Install Chain.
*   1.1 - First leaf component in Install
*
* @param curBean The current step in the install chain.
* @return the next bean in the install chain
*/
public CommonDataBean getNextInstallBean(CommonDataBean curBean)
{
    // The install chain has a single step. Any non-null current bean ends it.
    if (curBean == null) {
        // First Element: 10
        Ins16StgEnclsrBkpln10 nextBean = new Ins16StgEnclsrBkpln10();
        return nextBean;
    } 
    else
    {
        return null;
    }
}

} // End of FruStorageEnclosureBackplane

/*
 * Provides service-lock, lock-state and activation hooks for a FRU that is reached through RMC
 * service objects and an enclosure-level lock. The set and reset lock methods share a token kept
 * in the caller's userData map under "lockToken". Setting creates the token when it is absent, and
 * resetting requires it, so set must run before reset on the same map. Lock state comes from the
 * first service object that getRio finds at the location returned by getPowerDomain. Activation
 * and verification return at once when a bypass marker file exists; otherwise activation passes
 * the work to sub-FRUs for replace, repair and MES-remove actions.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;

import java.io.File;
import java.util.Date;
import java.util.Map;

public abstract class MmRIOFru extends MmSpcnFru {
 
    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------

   private static final String TRACE_MASKT = "EFRUMRFT";
   private static final String TRACE_MASKF = "EFRUMRFF";
   private static final String TRACE_MASKD = "EFRUMRFD";

    //---------------------------------------------------------------------
    // Instance Methods
    //---------------------------------------------------------------------

    public boolean isFruLocked( Map userInfo) throws FruLockedException {

        if ( Trace.LEVEL >= 1)
            Trace.trace( TRACE_MASKT, "-> MmRIOFru.isFruLocked(userInfo)");

        ServiceObject rio = null;
        try {
            // getRio throws RmcException when nothing is found; it is wrapped in
            // FruLockedException, the only checked exception this method declares.
            rio = getRio(userInfo);
        } catch ( RmcException e ) {
            if ( Trace.LEVEL >= 2)
            { 
                Trace.trace( TRACE_MASKF, "!- MmRIOFru.isFruLocked Exception caught getting service object(s): ");

                Trace.trace( TRACE_MASKF, e );
            }

            throw new FruLockedException( e );
        }


        boolean isLocked = false;
        if ( rio.isFruLocked() )
        {
            isLocked = true;
        }

        if ( Trace.LEVEL >= 1)
            Trace.trace( TRACE_MASKT, "<- MmRIOFru.isFruLocked(" + Boolean.toString(isLocked) + ")");

        return isLocked;
    }

    public void mmSetServiceLock( Map userData) throws AlreadyLockedException, LockingException {

        if ( Trace.LEVEL >= 1)
            Trace.trace( TRACE_MASKT, "-> MmRIOFru.mmSetServiceLock");

        // The enclosure location is the LOCATION property up to its first hyphen, so "ENC-P1"
        // gives "ENC"; with no hyphen the whole value is used. LOCATION must be set, because
        // indexOf is called on it directly.
        String location = (String) getProperties().get( "LOCATION" );

        int enclosureEnd = location.indexOf("-");

        String enclosureLocation;
        if( enclosureEnd == -1 )
            enclosureLocation = location;
        else
            enclosureLocation = location.substring(0,enclosureEnd);

        String aRvType = (String)userData.get("rvType");

        String token = (String) userData.get("lockToken");
        // A missing token is made from the current time in milliseconds and written back into
        // userData, so that mmResetServiceLock can later release the lock with the same token.
        if( token == null ) {
            token = Long.toString((new Date()).getTime());
            userData.put("lockToken",token);
        }

        // Only replace, repair and MES-removal actions take the enclosure lock. Install actions
        // take no lock here, though the token is still created for them. rvType must be non-null
        // for these comparisons.
        if ( aRvType.equals( "REPLACE_FRU" ) ||
             aRvType.equals( "REPLACE_ENCLOSURE" ) ||
             aRvType.equals( "REPAIR_PROBLEM" ) ||
             aRvType.equals( "MES_REMOVE_FRU" ) ||
             aRvType.equals( "MES_REMOVE_ENCLOSURE" )
           ) {
            MmIndependentFru.independentMMSetServiceLock( enclosureLocation, aRvType, token );

        }

        if ( Trace.LEVEL >= 1)
            Trace.trace( TRACE_MASKT, "<- MmRIOFru.mmSetServiceLock");
    }

    public void mmResetServiceLock( Map userData) throws LockingException {

        if ( Trace.LEVEL >= 1)
            Trace.trace( TRACE_MASKT, "-> MmRIOFru.mmResetServiceLock");

        // Uses the same enclosure prefix as mmSetServiceLock, so the reset targets the enclosure
        // that was locked.
        String location = (String) getProperties().get( "LOCATION" );
        int enclosureEnd = location.indexOf("-");
        String enclosureLocation = (enclosureEnd == -1) ?
            enclosureLocation = location :  location.substring(0,enclosureEnd);

        String aRvType = (String)userData.get("rvType");

        String token = (String) userData.get("lockToken");
        // Unlike setting, reset cannot create a token: without the one stored during set, it fails
        // with LockingException.
        if( token == null ) 
        { 
            if ( Trace.LEVEL >= 2)
                Trace.trace( TRACE_MASKF, "!- MmRIOFru.mmResetServiceLock No Lock Token in map: " );

            throw new LockingException( "No Lock Token in the map" );
        }

        // Reset covers replace, repair and MES-install actions. MES removals are not unlocked here
        // while MES installs are, the mirror image of the list used when setting.
        if ( aRvType.equals( "REPLACE_FRU" ) ||
             aRvType.equals( "REPAIR_PROBLEM" ) ||
             aRvType.equals( "REPLACE_ENCLOSURE" ) ||
             aRvType.equals( "MES_INSTALL_FRU" ) ||
             aRvType.equals( "MES_INSTALL_ENCLOSURE" )
           ) {

            MmIndependentFru.independentMMResetServiceLock(enclosureLocation,aRvType,token);
        }

        if ( Trace.LEVEL >= 1)
            Trace.trace( TRACE_MASKT, "<- MmRIOFru.mmResetServiceLock");
    }

    protected ServiceObject getRio( Map userData) throws RmcException {

        if ( Trace.LEVEL >= 1)
            Trace.trace( TRACE_MASKT, "-> MmRIOFru.getRio()");

        ServiceObject[] objects = null;
        try {
            // Looks up service objects at the location given by getPowerDomain. An empty result
            // becomes RmcException, as does a ServiceableElementException from the lookup. When
            // several objects match, only the first is returned.
            objects = QueryRMC.getServiceObjectsByLocation( getPowerDomain(userData) );
            if ( objects.length == 0)
            {
                if ( Trace.LEVEL >= 2)
                    Trace.trace( TRACE_MASKF, "!- MmRIOFru.getRio; Objects not found.");

                throw new RmcException("Objects not found");
            }
        } catch ( ServiceableElementException see ) {

            throw new RmcException(see);

        }
        if ( Trace.LEVEL >= 1)
            Trace.trace( TRACE_MASKT, "<- MmRIOFru.getRio(" + objects[0] + ")");

        return objects[0];
    }

    public void applicationLevelActivate( Map userData) throws ActivateException
    {

        if ( Trace.LEVEL >= 1)
            Trace.trace( TRACE_MASKT, "-> MmRIOFru.applicationLevelActivate()");

        // If this marker file exists, all application-level activation is skipped.
        File byPass = new File("/opt/esshmc/data/albypass");
        if (byPass.exists()) {
            if ( Trace.LEVEL >= 1)
                Trace.trace( TRACE_MASKT, "<- MmRIOFru.applicationLevelActivate() BYPASSED");
            return;
        }

        try 
        { 
            String aRvType = (String)userData.get("rvType");
        
            if (aRvType.equals("REPLACE_FRU")
            || aRvType.equals("REPLACE_ENCLOSURE")
            || aRvType.equals("REPAIR_PROBLEM")
            || (aRvType.equals("MES_REMOVE_FRU"))
            || (aRvType.equals("MES_REMOVE_ENCLOSURE")))
            {
                // The sub-FRU lists are built only when neither list exists yet, so repeated calls
                // reuse the lists from earlier calls.
                if(DaFruList==null && HaFruList==null) {
                    initSubFrus(userData);
                }
                appLevelActivateForSubfrus( userData );

            }
        
            if ( Trace.LEVEL >= 1)
                Trace.trace( TRACE_MASKT, "<- MmRIOFru.applicationLevelActivate()");

            return;
        } catch (Exception e) {

            if ( Trace.LEVEL >= 2)
            {
                Trace.trace( TRACE_MASKF, "!- MmRIOFru.applicationLevelActivate() Exception caught: " + e);

                Trace.trace( TRACE_MASKF, e );
            }

            throw new ActivateException( e );
        }


    }
    
    public void applicationLevelVerify( Map userData ) throws VerifyException
    {
        if ( Trace.LEVEL >= 1)
            Trace.trace( TRACE_MASKT, "-> MmRIOFru.applicationLevelVerify(userInfo)");

        // Checks the same marker file as activation; when it is present, the superclass
        // verification is skipped as well.
        File byPass = new File("/opt/esshmc/data/albypass");
        if (byPass.exists()) {
            if ( Trace.LEVEL >= 1)
                Trace.trace( TRACE_MASKT, "<- MmRIOFru.applicationLevelVerify() BYPASSED");
            return;
        }

        super.applicationLevelVerify( userData );

        if ( Trace.LEVEL >= 1)
            Trace.trace( TRACE_MASKT, "<- MmRIOFru.applicationLevelVerify()");
    
    }

    public void exchange( Map userData ) throws Exception
    {
        if ( Trace.LEVEL >= 1)
            Trace.trace( TRACE_MASKT, "-> MmRIOFru.exchange(userInfo)");
       
        // The panel sequence is the int array stored under EXCHG_SEQ_PANEL in userData; this FRU
        // and the map are both passed to the shared panel builder.
        DefaultFru.buildAndDisplayCommonPanelSequence( this,(int[])userData.get("EXCHG_SEQ_PANEL"),
                    userData);
        
        Trace.trace( TRACE_MASKT, "<- MmRIOFru.exchange(userInfo)");
    
    }

}

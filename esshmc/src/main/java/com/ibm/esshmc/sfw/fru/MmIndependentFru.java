/*
 * Carries out repair-time service steps (identify light on and off, service lock set and reset,
 * activate, deactivate, verify) on each service object that QueryRMC reports at a location. The
 * instance methods read LOCATION from getProperties() and rvType or lockToken from the caller's
 * parameter map. They return early when a bypass flag file exists or the rvType does not call for
 * the step, and otherwise hand off to the static independent* helpers. Each helper looks the
 * objects up afresh and fails when none are found. It then runs a resource action or lock call on
 * each object in turn, with checkRMCResponse turning error entries in the replies into
 * RmcException. mmResetServiceLock needs the lockToken that mmSetServiceLock stores in the map, so
 * the same map should pass from one to the other.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;

import java.io.File;
import java.util.Date;
import java.util.Map;

/**
 * Abstract, so subclasses complete the MmFru contract; the static helpers below need only a
 * location string and can be called without an instance.
 */
public abstract class MmIndependentFru
    extends MmFru
{ // class MmIndependentFru

  // trace masks
  private static final String TRACE_MASKT="EFRUMMIT";
  /**
   * TRACE_MASKT tags entry and exit traces written at Trace.LEVEL 1 or higher; this mask tags
   * failure traces, written at level 2 or higher, and the already-locked trace in
   * mmSetServiceLock, which is written at any level.
   */
  private static final String TRACE_MASKF="EFRUMMIF";
  private static final String TRACE_MASKD="EFRUMMID";

  /**
   * Hands the persisted data straight to MmFru; nothing is read from it here.
   */
  public MmIndependentFru(PersistentData obj)
  {
    super(obj);
  }

  /**
   * Leaves all set-up to MmFru; LOCATION must be present in getProperties() before any of the
   * service methods run.
   */
  public MmIndependentFru()
  {
    super();
  }


  /**
   * Turn attention indicator off
   */
  public void resetIdentify(Map parmap) throws IdentifyException
  {
    // Tracing is gated by the global level, so at level 0 these methods write nothing except the
    // unconditional already-locked trace and the console output of checkRMCResponse.
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> MmIndependentFru.resetIdentify()");

    // skip when the identify bypass flag file exists
    if(new File("/opt/esshmc/data/ibypass").exists())
    {
      if(Trace.LEVEL >= 1)
        Trace.trace(TRACE_MASKT, "<- MmIndependentFru.resetIdentify() BYPASSED");
      // Returning before any lookup leaves the light as it is, and the caller sees success, not an
      // exception.
      return;
    }

    // The same fruLevelIdentify action is used to switch the light on and off; only the parameter
    // value differs ("off" here, "on" in identify).
    String resAction = "fruLevelIdentify";
    String parm = "off";
    // The location is passed on as is; whatever QueryRMC does with it decides which objects are
    // touched.
    String location = (String)getProperties().get("LOCATION");

    try
    {
      // Called through the class name because the helper is static and keeps no state between
      // calls.
      MmIndependentFru.independentResetIdentify(location, resAction, parm);
    }
    catch(IdentifyException ie)
    {
      if(Trace.LEVEL >= 2)
      {
        Trace.trace(TRACE_MASKF,"!- MmIndependentFru.resetIdentify "+
                    "Exception caught: "+ie);
        Trace.trace(TRACE_MASKF,ie);
      }
      // The caught exception is wrapped in a new IdentifyException built from it rather than
      // rethrown, so callers get a fresh exception with the original inside.
      throw new IdentifyException(ie);
    }
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- MmIndependentFru.resetIdentify");
  } // resetIdentify

  /**
   * Turn attention indicator on
   */
  public void identify(Map parmap) throws IdentifyException
  {
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> MmIndependentFru.identify()");

    // skip when the identify bypass flag file exists
    if(new File("/opt/esshmc/data/ibypass").exists())
    {
      if(Trace.LEVEL >= 1)
        Trace.trace(TRACE_MASKT, "<- MmIndependentFru.identify() BYPASSED");
      // Same bypass file as resetIdentify, so one flag file turns off both directions of the
      // light.
      return;
    }

    String resAction = "fruLevelIdentify";
    String parm = "on";
    String location = (String)getProperties().get("LOCATION");

    try
    {
      // Any failure from the lookup or from any single object comes back as IdentifyException and
      // is rewrapped below.
      MmIndependentFru.independentIdentify(location, resAction, parm);
    }
    catch(IdentifyException ie)
    {
      if(Trace.LEVEL >= 2)
      {
        Trace.trace(TRACE_MASKF,"!- MmIndependentFru.identify "+
                    "Exception caught: "+ie);
        Trace.trace(TRACE_MASKF,ie);
      }
      throw new IdentifyException(ie);
    }
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- MmIndependentFru.identify");
  } // identify


  /**
   * Set the service lock for removal type repair actions
   */
  public void mmSetServiceLock(Map parmap)
      throws AlreadyLockedException, LockingException
  {
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> MmIndependentFru.mmSetServiceLock");

    // The location is read before rvType is checked, so it is fetched even when the rvType needs
    // no lock.
    String location = (String)getProperties().get("LOCATION");

    // rvType must be present in the map: it is compared with equals below, so a missing value ends
    // the call with a NullPointerException before any lock is taken.
    String rvType = (String)parmap.get("rvType");
    String lockToken = (String)parmap.get("lockToken");
    // A caller that supplies its own token keeps it; otherwise a token is made from the current
    // time in milliseconds, written as decimal digits (a reading of 1234 ms gives "1234").
    if(lockToken == null)
    {
      lockToken = Long.toString((new Date()).getTime());
      // The new token is written back into the caller's map because mmResetServiceLock reads it
      // from there and fails when it is absent.
      parmap.put("lockToken", lockToken);
    }

    // Removal-type actions take the lock; MES_INSTALL_FRU, MES_INSTALL_ENCLOSURE and any other
    // rvType skip it silently, though a token has already been added to the map.
    if(rvType.equals("REPLACE_FRU") ||
       rvType.equals("REPLACE_ENCLOSURE") ||
       rvType.equals("REPAIR_PROBLEM") ||
       rvType.equals("MES_REMOVE_FRU") ||
       rvType.equals("MES_REMOVE_ENCLOSURE")) 
    {
        try
        {
          MmIndependentFru.independentMMSetServiceLock(location, rvType,
                                                       lockToken);
        }
        catch(AlreadyLockedException ale)
        {
          // This trace is not gated by Trace.LEVEL, and the exception is rethrown unchanged so the
          // caller can tell an existing lock apart from other locking failures.
          Trace.trace(TRACE_MASKF,"!- MmIndependentFru.mmSetServiceLock "+
            "Exception caught: "+ale);
          throw ale;
        }
        catch(LockingException le)
        {
          if(Trace.LEVEL >= 2)
          {
            Trace.trace(TRACE_MASKF,"!- MmIndependentFru.mmSetServiceLock "+
                        "Exception caught: "+le);
            Trace.trace(TRACE_MASKF,le);
          }
          // Other locking failures are wrapped in a new LockingException instead of passed
          // through.
          throw new LockingException(le);
        }
    }
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- MmIndependentFru.mmSetServiceLock");
  } // mmSetServiceLock


  /**
   * Reset the service lock for install type repair actions
   */
  public void mmResetServiceLock(Map parmap) throws LockingException
  {
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> MmIndependentFru.mmResetServiceLock");

    // As in mmSetServiceLock, the location is fetched before the rvType test.
    String location = (String)getProperties().get("LOCATION");

    String rvType = (String)parmap.get("rvType");
    String lockToken = (String)parmap.get("lockToken");

    // Without a token there is nothing to release with, so the call fails before any lookup,
    // whatever the rvType.
    if(lockToken == null)
    { // No Lock Token!!
      if(Trace.LEVEL >= 2)
        Trace.trace(TRACE_MASKF,"!- MmIndependentFru.mmResetServiceLock "+
                    "No Lock Token in map: ");
      throw new LockingException("No Lock Token in the map");
    }

    // Install-type actions release the lock. REPLACE_FRU, REPLACE_ENCLOSURE and REPAIR_PROBLEM
    // appear in both lists, so they are locked at removal and unlocked at install; MES removals
    // only lock and MES installs only unlock.
    if(rvType.equals("REPLACE_FRU") ||
       rvType.equals("REPAIR_PROBLEM") ||
       rvType.equals("REPLACE_ENCLOSURE") ||
       rvType.equals("MES_INSTALL_FRU") ||
       rvType.equals("MES_INSTALL_ENCLOSURE")) 
    {
        try
        {
          MmIndependentFru.independentMMResetServiceLock(location, rvType,
                                                         lockToken);
        }
        catch(LockingException le)
        {
          if(Trace.LEVEL >= 2)
          {
            Trace.trace(TRACE_MASKF,"!- MmIndependentFru.mmResetServiceLock "+
                        "Exception caught: "+le);
            Trace.trace(TRACE_MASKF,le);
          }
          // Lookup and per-object reset failures both reach here as LockingException and are
          // rewrapped.
          throw new LockingException(le);
        }
    }
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- MmIndependentFru.mmResetServiceLock");
  } // mmResetServiceLock


  /**
   * MmIndependentFru application level deactivate
   */
  public void applicationLevelDeactivate(Map parmap) 
       throws DeactivateException
  {
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT,
                        "-> MmIndependentFru.applicationLevelDeactivate()");

    // skip when the application level bypass flag file exists
    if(new File("/opt/esshmc/data/albypass").exists())
    {
      if(Trace.LEVEL >= 1)
        Trace.trace(TRACE_MASKT, "<- MmIndependentFru.applicationLevelDeactivate() BYPASSED");
      // The albypass file turns off both application-level activate and deactivate, but not the
      // lock or verify steps.
      return;
    }

    try
    {
      // The location and rvType lookups sit inside the try, yet only DeactivateException is
      // caught, so other runtime errors here leave the method unwrapped.
      String location = (String)getProperties().get("LOCATION");
      String rvType = (String)parmap.get("rvType");

      // Same removal list as mmSetServiceLock, so deactivation happens exactly for the actions
      // that take the service lock.
      if(rvType.equals("REPLACE_FRU") ||
          rvType.equals("REPLACE_ENCLOSURE") ||
          rvType.equals("REPAIR_PROBLEM") ||
          rvType.equals("MES_REMOVE_FRU") ||
          rvType.equals("MES_REMOVE_ENCLOSURE")) 
      {
        MmIndependentFru.independentApplicationLevelDeactivate(location, rvType);
      }
      // The exit trace lies inside the try, so it is written only when deactivation succeeded or
      // was skipped by rvType.
      if(Trace.LEVEL >= 1)
        Trace.trace(TRACE_MASKT, 
                          "<- MmIndependentFru.applicationLevelDeactivate()");
    }
    catch(DeactivateException de)
    {
      if(Trace.LEVEL >= 2)
      {
        Trace.trace(TRACE_MASKF,"!- MmIndependentFru.applicationLevelDeactivate"+
          " Exception caught: "+de);
        Trace.trace(TRACE_MASKF,de);
      }
      throw new DeactivateException(de);
    }
  } // applicationLevelDeactivate

  /**
   * MmIndependentFru application level activate
   */
  public void applicationLevelActivate(Map parmap) 
       throws ActivateException
  {
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, 
                        "-> MmIndependentFru.applicationLevelActivate()");

    // skip when the application level bypass flag file exists
    if(new File("/opt/esshmc/data/albypass").exists())
    {
      if(Trace.LEVEL >= 1)
        Trace.trace(TRACE_MASKT, "<- MmIndependentFru.applicationLevelActivate() BYPASSED");
      // Returns with no work done and no error, as with the deactivate bypass.
      return;
    }

    try
    {
      String rvType = (String)parmap.get("rvType");
      String location = (String)getProperties().get("LOCATION");

      // Same install list as mmResetServiceLock, so activation follows the actions that release
      // the lock.
      if(rvType.equals("REPLACE_FRU") ||
          rvType.equals("REPAIR_PROBLEM") ||
          rvType.equals("REPLACE_ENCLOSURE") ||
          rvType.equals("MES_INSTALL_FRU") ||
          rvType.equals("MES_INSTALL_ENCLOSURE")) 
      {
          MmIndependentFru.independentApplicationLevelActivate(location, rvType);
      }
      if(Trace.LEVEL >= 1)
        Trace.trace(TRACE_MASKT, "<- MmIndependentFru.applicationLevelActivate()");
    }
    catch(ActivateException ae)
    {
      if(Trace.LEVEL >= 2)
      {
        Trace.trace(TRACE_MASKF,"!- MmIndependentFru.applicationLevelActivate() "+
          "Exception caught: "+ae);
        Trace.trace(TRACE_MASKF,ae);
      }
      // Wrapped like the other instance methods, so each failure reaches the caller as a new
      // ActivateException built from the one caught.
      throw new ActivateException(ae);
    }
  } // applicationLevelActivate

  /**
   * MmIndependentFru system level verify
   */
  public void systemLevelVerify(Map parmap) 
       throws VerifyException
  {
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, 
                        "-> MmIndependentFru.systemLevelVerify()");

    // skip when the system level bypass flag file exists
    if(new File("/opt/esshmc/data/slbypass").exists())
    {
      if(Trace.LEVEL >= 1)
        Trace.trace(TRACE_MASKT, "<- MmIndependentFru.systemLevelVerify() BYPASSED");
      // The slbypass flag is separate from albypass, so verify can be skipped while
      // application-level steps still run.
      return;
    }

    try
    {
      String location = (String)getProperties().get("LOCATION");
      String rvType = (String)parmap.get("rvType");

      // Verify runs for the install list only; removal-only actions such as MES_REMOVE_FRU have
      // nothing to verify.
      if(rvType.equals("REPLACE_FRU") ||
          rvType.equals("REPAIR_PROBLEM") ||
          rvType.equals("REPLACE_ENCLOSURE") ||
          rvType.equals("MES_INSTALL_FRU") ||
          rvType.equals("MES_INSTALL_ENCLOSURE")) 
      {
        MmIndependentFru.independentSystemLevelVerify(location, rvType);
      }
      if(Trace.LEVEL >= 1)
        Trace.trace(TRACE_MASKT, "<- MmIndependentFru.systemLevelVerify()");
    }
    catch(VerifyException ve)
    {
      if(Trace.LEVEL >= 2)
      {
        Trace.trace(TRACE_MASKF,"!- MmIndependentFru.systemLevelVerify() "+
          "Exception caught: "+ve);
        Trace.trace(TRACE_MASKF,ve);
      }
      throw new VerifyException(ve);
    }
  } // systemLevelVerify


  /**
   * Turn attention indicator on
   */
  public static void independentIdentify(String location, String resAction,
                                         String parm)
       throws IdentifyException
  {
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> MmIndependentFru.independentIdentify("+
                  location+")");

    // The single parameter is sent as a one-element array, the form runResourceAction takes for
    // the action's arguments.
    String[] parms = new String[1];
    parms[0]=parm;

    try
    {
      // Objects are looked up on every call; nothing is cached between identify and reset.
      ServiceObject[] svcObjs = 
          QueryRMC.getServiceObjectsByLocation(location);
      // A location with no objects is treated as an error, not as nothing to do, so the caller
      // learns that the light was not switched.
      if( svcObjs.length == 0 )
      {
        if(Trace.LEVEL >= 2)
          Trace.trace(TRACE_MASKF, "!- MmIndependentFru.independentIdentify;"+
                                   " Objects not found.");
        throw new IdentifyException("Objects not found");
      }
      else
      { // Call directly for each service object
        // Objects are handled one at a time in the order returned; the first failure ends the
        // loop, and objects already handled keep the new light state.
        for(int svcI=0; svcI<svcObjs.length; svcI++)
        {
          try
          {
            Map[] rmcResponses = svcObjs[svcI].runResourceAction(resAction,parms);
            // runResourceAction can succeed while an object still reports an error in its reply
            // map, so the replies are checked before going on to the next object.
            checkRMCResponse(rmcResponses);
          }
          catch(RmcException re)
          {
            if(Trace.LEVEL >= 2)
            {
              Trace.trace(TRACE_MASKF,"!- MmIndependentFru.independentIdentify "+
                          "Exception caught from runResourceAction: ");
              Trace.trace(TRACE_MASKF,re);
            }
            // The inner catch turns a failure on one object into IdentifyException at once, so the
            // loop does not go on to the remaining objects.
            throw new IdentifyException(re);
          }
        }
      }
    }
    catch(RmcException re)
    {
      if(Trace.LEVEL >= 2)
      {
        Trace.trace(TRACE_MASKF,"!- MmIndependentFru.independentIdentify "+
                    "Exception caught getting service object(s): ");
        Trace.trace(TRACE_MASKF,re);
      }
      // Failures in the lookup itself are converted here, giving callers one exception type for
      // every failure.
      throw new IdentifyException(re);
    }

    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- MmIndependentFru.independentIdentify()");
  } // independentIdentify


  /**
   * Turn attention indicator off
   */
  public static void independentResetIdentify(String location, 
                                              String resAction,
                                              String parm)
       throws IdentifyException
  {
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> MmIndependentFru.independentResetIdentify("+
                  location+")");

    // Same steps as independentIdentify; only the parm the caller passes in changes what the
    // action does.
    String[] parms = new String[1];
    parms[0]=parm;

    try
    {
      ServiceObject[] svcObjs = 
          QueryRMC.getServiceObjectsByLocation(location);
      if( svcObjs.length == 0 )
      {
        if(Trace.LEVEL >= 2)
          Trace.trace(TRACE_MASKF, "!- MmIndependentFru.independentResetIdentify;"+
                                   " Objects not found.");
        // An empty lookup fails here too, so resetting a light at an unknown location is an error.
        throw new IdentifyException("Objects not found");
      }
      else
      { // Call directly for each service object
        for(int svcI=0; svcI<svcObjs.length; svcI++)
        {
          try
          {
            Map[] rmcResponses = svcObjs[svcI].runResourceAction(resAction,parms);
            checkRMCResponse(rmcResponses);
          }
          catch(RmcException re)
          {
            if(Trace.LEVEL >= 2)
            {
              Trace.trace(TRACE_MASKF,"!- MmIndependentFru.independentResetIdentify "+
                          "Exception caught from runResourceAction: ");
              Trace.trace(TRACE_MASKF,re);
            }
            // As in independentIdentify, the first object that fails stops the loop and later
            // objects are not reset.
            throw new IdentifyException(re);
          }
        }
      }
    }
    catch(RmcException re)
    {
      if(Trace.LEVEL >= 2)
      {
        Trace.trace(TRACE_MASKF,"!- MmIndependentFru.independentResetIdentify "+
          "Exception caught getting service object(s): ");
        Trace.trace(TRACE_MASKF,re);
      }
      throw new IdentifyException(re);
    }

    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- MmIndependentFru.independentResetIdentify");
  } // independentResetIdentify


  /**
   * Set service lock for this service object if needed
   */
  public static void independentMMSetServiceLock(String location, 
                                                 String rvType,
                                                 String lockToken)
      throws LockingException, AlreadyLockedException
  {
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> MmIndependentFru.independentMMSetServiceLock("+
                  location+", "+rvType+", "+lockToken+")");
    // The lookup and the per-object lock calls share one try; only RmcException is converted,
    // while the lock exceptions pass straight out.
    try
    {
      ServiceObject[] svcObjs = 
          QueryRMC.getServiceObjectsByLocation(location);
      if( svcObjs.length == 0 )
      {
        if(Trace.LEVEL >= 2)
          Trace.trace(TRACE_MASKF, "!- MmIndependentFru.independentMMSetServiceLock;"+
                                   " Objects not found.");
        // No objects means no lock can be held, reported as LockingException rather than
        // AlreadyLockedException.
        throw new LockingException("Objects not found");
      }
      else
      {
        for(int svcI=0; svcI<svcObjs.length; svcI++)
        {
          // If the third of three objects refuses the lock, nothing here releases the locks
          // already taken on the first two with this token.
          svcObjs[svcI].setServiceLock(rvType, lockToken); // errors exception to caller.
        }
      }
    }
    catch(RmcException re)
    { 
      if(Trace.LEVEL >= 2)
      {
        Trace.trace(TRACE_MASKF,"!- MmIndependentFru.independentMMSetServiceLock "+
                    "Exception caught getting service object(s): ");
        Trace.trace(TRACE_MASKF,re);
      }
      throw new LockingException(re);
    }
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- MmIndependentFru.independentMMSetServiceLock()");
  } // independentMMSetServiceLock


  /**
   * Reset service lock for this service object if needed
   */
  public static void independentMMResetServiceLock(String location, 
                                                   String rvType,
                                                   String lockToken)
       throws LockingException
  {
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> MmIndependentFru.independentMMResetServiceLock("+
                  location+", "+rvType+", "+lockToken+")");
    try
    {
      ServiceObject[] svcObjs = 
          QueryRMC.getServiceObjectsByLocation(location);
      if( svcObjs.length == 0 )
      {
        if(Trace.LEVEL >= 2)
          Trace.trace(TRACE_MASKF, "!- MmIndependentFru.independentMMResetServiceLock;"+
                                   " Objects not found.");
        // Releasing a lock at a location with no objects is an error, as with setting one.
        throw new LockingException("Objects not found");
      }
      else
      { // pass for each service object that represents THIS service object.
        for(int svcI=0; svcI<svcObjs.length; svcI++)
        {
          // Each object is released with the same rvType and token that were used to lock it; a
          // failure on one object ends the loop.
          svcObjs[svcI].resetServiceLock(rvType,lockToken); // errors exception to caller.
        }
      }
    }
    catch(RmcException re)
    { 
      if(Trace.LEVEL >= 2)
      {
        Trace.trace(TRACE_MASKF,"!- MmIndependentFru.independentMMResetServiceLock "+
                    "Exception caught getting service object(s): ");
        Trace.trace(TRACE_MASKF,re);
      }
      throw new LockingException(re);
    }
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, 
                  "<- MmIndependentFru.independentMMResetServiceLock()");
  } // independentMMResetServiceLock


  /**
   * Run the application level activate action on each service object at the location
   */
  public static void independentApplicationLevelActivate(String location, 
                                                         String rvType) 
       throws ActivateException
  {
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> MmIndependentFru.independentApplicationLevelActivate()");
    try
    {
      // A fresh lookup on every call, as in the identify helpers.
      ServiceObject[] svcObjs = QueryRMC.getServiceObjectsByLocation(location);
      if( svcObjs.length == 0 )
      {
        if(Trace.LEVEL >= 2)
          Trace.trace(TRACE_MASKF, "!- MmIndependentFru.independentApplicationLevelActivate;"+
                                   " Objects not found.");
        // An empty location fails with the step's own exception type, as in every helper here.
        throw new ActivateException("Objects not found");
      }
      else
      { // run for each service object that represents THIS service object.
        for(int i=0; i<svcObjs.length; i++)
        {
          // A null parameter array is passed because the action takes no arguments; rvType is not
          // sent to the objects.
          Map[] rmcResponses = svcObjs[i].runResourceAction("applicationLevelActivate",null);
          // Error entries in the replies become RmcException, which the catch below turns into
          // ActivateException.
          checkRMCResponse(rmcResponses);
        }
      }
    }
    catch(RmcException re)
    { 
      if(Trace.LEVEL >= 2)
      {
        Trace.trace(TRACE_MASKF,"!- MmIndependentFru.independentApplicationLevelActivate() "+
                    "Exception caught getting service object(s): ");
        Trace.trace(TRACE_MASKF,re);
      }
      // This catch covers the lookup, runResourceAction and checkRMCResponse alike, so the first
      // object that fails stops the loop.
      throw new ActivateException(re);
    }
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- MmIndependentFru.independentApplicationLevelActivate()");
  } // independentApplicationLevelActivate


  /**
   * Run the application level activate repair action on each service object at the location
   */
  public static void independentApplicationLevelActivateRepair(String location, 
                                                         String rvType) 
       throws ActivateException
  {
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> MmIndependentFru.independentApplicationLevelActivateRepair()");
    try
    {
      ServiceObject[] svcObjs = QueryRMC.getServiceObjectsByLocation(location);
      if( svcObjs.length == 0 )
      {
        if(Trace.LEVEL >= 2)
          Trace.trace(TRACE_MASKF, "!- MmIndependentFru.independentApplicationLevelActivateRepair;"+
                                   " Objects not found.");
        throw new ActivateException("Objects not found");
      }
      else
      { // run for each service object that represents THIS service object.
        for(int i=0; i<svcObjs.length; i++)
        {
          // Differs from independentApplicationLevelActivate only in the action name sent to each
          // object.
          Map[] rmcResponses = svcObjs[i].runResourceAction("applicationLevelActivateRepair",null);
          checkRMCResponse(rmcResponses);
        }
      }
    }
    catch(RmcException re)
    { 
      if(Trace.LEVEL >= 2)
      {
        Trace.trace(TRACE_MASKF,"!- MmIndependentFru.independentApplicationLevelActivateRepair() "+
                    "Exception caught getting service object(s): ");
        Trace.trace(TRACE_MASKF,re);
      }
      // Same conversion as the other helpers: the lookup and any object's failure both arrive as
      // ActivateException.
      throw new ActivateException(re);
    }
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- MmIndependentFru.independentApplicationLevelActivateRepair()");
  } // independentApplicationLevelActivateRepair


  /**
   * Run the application level deactivate action on each service object at the location
   */
  public static void independentApplicationLevelDeactivate(String location, 
                                                           String rvType)
       throws DeactivateException
  {
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> MmIndependentFru.independentApplicationLevelDeactivate()");
    try
    {
      ServiceObject[] svcObjs = QueryRMC.getServiceObjectsByLocation(location);
      if( svcObjs.length == 0 )
      {
        if(Trace.LEVEL >= 2)
          Trace.trace(TRACE_MASKF, "!- MmIndependentFru.independentApplicationLevelDeactivate;"+
                                   " Objects not found.");
        throw new DeactivateException("Objects not found");
      }
      else
      { // run for each service object that represents THIS service object.
        for(int i=0; i<svcObjs.length; i++)
        {
          // Called by applicationLevelDeactivate for the removal-type rvTypes; each object is
          // deactivated in lookup order.
          Map[] rmcResponses = svcObjs[i].runResourceAction("applicationLevelDeactivate",null);
          checkRMCResponse(rmcResponses);
        }
      }
    }
    catch(RmcException re)
    { 
      if(Trace.LEVEL >= 2)
      {
        Trace.trace(TRACE_MASKF,"!- MmIndependentFru.independentApplicationLevelDeactivate() "+
                    "Exception caught getting service object(s): ");
        Trace.trace(TRACE_MASKF,re);
      }
      // Objects deactivated before the failing one are left deactivated; nothing here reactivates
      // them.
      throw new DeactivateException(re);
    }
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- MmIndependentFru.independentApplicationLevelDeactivate()");
  } // independentApplicationLevelDeactivate


  /**
   * Run the application level deactivate repair action on each service object at the location
   */
  public static void independentApplicationLevelDeactivateRepair(String location, 
                                                           String rvType)
       throws DeactivateException
  {
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> MmIndependentFru.independentApplicationLevelDeactivateRepair()");
    try
    {
      ServiceObject[] svcObjs = QueryRMC.getServiceObjectsByLocation(location);
      if( svcObjs.length == 0 )
      {
        if(Trace.LEVEL >= 2)
          Trace.trace(TRACE_MASKF, "!- MmIndependentFru.independentApplicationLevelDeactivateRepair;"+
                                   " Objects not found.");
        throw new DeactivateException("Objects not found");
      }
      else
      { // run for each service object that represents THIS service object.
        for(int i=0; i<svcObjs.length; i++)
        {
          // Same steps as independentApplicationLevelDeactivate with the repair variant of the
          // action name.
          Map[] rmcResponses = svcObjs[i].runResourceAction("applicationLevelDeactivateRepair",null);
          checkRMCResponse(rmcResponses);
        }
      }
    }
    catch(RmcException re)
    { 
      if(Trace.LEVEL >= 2)
      {
        Trace.trace(TRACE_MASKF,"!- MmIndependentFru.independentApplicationLevelDeactivateRepair() "+
                    "Exception caught getting service object(s): ");
        Trace.trace(TRACE_MASKF,re);
      }
      throw new DeactivateException(re);
    }
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- MmIndependentFru.independentApplicationLevelDeactivateRepair()");
  } // independentApplicationLevelDeactivateRepair


  /**
   * Run the system level verify action on each service object at the location
   */
  public static void independentSystemLevelVerify(String location, String rvType)
       throws VerifyException
  {
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> MmIndependentFru.independentSystemLevelVerify()");
    try
    {
      ServiceObject[] svcObjs = QueryRMC.getServiceObjectsByLocation(location);
      if( svcObjs.length == 0 )
      {
        if(Trace.LEVEL >= 2)
          Trace.trace(TRACE_MASKF, "!- MmIndependentFru.independentSystemLevelVerify;"+
                                   " Objects not found.");
        throw new VerifyException("Objects not found");
      }
      else
      { // run for each service object that represents THIS service object.
        for(int i=0; i<svcObjs.length; i++)
        {
          // Called by systemLevelVerify for the install-type rvTypes; verification passes only if
          // every object's reply carries no ResponseError.
          Map[] rmcResponses = svcObjs[i].runResourceAction("systemLevelVerify",null);
          checkRMCResponse(rmcResponses);
        }
      }
    }
    catch(RmcException re)
    { 
      if(Trace.LEVEL >= 2)
      {
        Trace.trace(TRACE_MASKF,"!- MmIndependentFru.independentSystemLevelVerify "+
                    "Exception caught getting service object(s): ");
        Trace.trace(TRACE_MASKF,re);
      }
      // A verify failure on any single object fails the whole verify.
      throw new VerifyException(re);
    }
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- MmIndependentFru.independentSystemLevelVerify()");
  } // independentSystemLevelVerify

  /**
   * Run the system level verify repair action on each service object at the location
   */
  public void independentSystemLevelVerifyRepair(String location, String rvType)
       throws VerifyException
  {
    // Unlike the other helpers this one is an instance method, so it needs an object of a subclass
    // to be called.
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> MmIndependentFru.independentSystemLevelVerifyRepair()");
    try
    {
      ServiceObject[] svcObjs = QueryRMC.getServiceObjectsByLocation(location);
      if( svcObjs.length == 0 )
      {
        if(Trace.LEVEL >= 2)
          Trace.trace(TRACE_MASKF, "!- MmIndependentFru.independentSystemLevelVerifyRepair;"+
                                   " Objects not found.");
        throw new VerifyException("Objects not found");
      }
      else
      { // run for each service object that represents THIS service object.
        for(int i=0; i<svcObjs.length; i++)
        {
          // Same steps as independentSystemLevelVerify with the repair variant of the action name.
          Map[] rmcResponses = svcObjs[i].runResourceAction("systemLevelVerifyRepair",null);
          checkRMCResponse(rmcResponses);
        }
      }
    }
    catch(RmcException re)
    { 
      if(Trace.LEVEL >= 2)
      {
        Trace.trace(TRACE_MASKF,"!- MmIndependentFru.independentSystemLevelVerifyRepair "+
                    "Exception caught getting service object(s): ");
        Trace.trace(TRACE_MASKF,re);
      }
      throw new VerifyException(re);
    }
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- MmIndependentFru.independentSystemLevelVerifyRepair()");
  } // independentSystemLevelVerifyRepair


  /**
   * Run the system level deactivate action on each service object at the location
   */
  public static void independentSystemLevelDeactivate(String location, 
                                                      String rvType)
       throws DeactivateException
  {
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> MmIndependentFru.independentSystemLevelDeactivate");
    try
    {
      ServiceObject[] svcObjs = QueryRMC.getServiceObjectsByLocation(location);
      if( svcObjs.length == 0 )
      {
        if(Trace.LEVEL >= 2)
          Trace.trace(TRACE_MASKF, "!- MmIndependentFru.independentSystemLevelDeactivate;"+
                                   " Objects not found.");
        throw new DeactivateException("Objects not found");
      }
      else
      { // run for each service object that represents THIS service object.
        for(int i=0; i<svcObjs.length; i++)
        {
          // The system-level pair runs the systemLevelDeactivate and systemLevelActivate actions
          // and follows the same lookup, loop and conversion pattern.
          Map[] rmcResponses = svcObjs[i].runResourceAction("systemLevelDeactivate",null);
          checkRMCResponse(rmcResponses);
        }
      }
    }
    catch(RmcException re)
    { 
      if(Trace.LEVEL >= 2)
      {
        Trace.trace(TRACE_MASKF,"!- MmIndependentFru.independentSystemLevelDeactivate "+
                    "Exception caught getting service object(s): ");
        Trace.trace(TRACE_MASKF,re);
      }
      // Lookup and per-object failures both become DeactivateException here.
      throw new DeactivateException(re);
    }
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- MmIndependentFru.independentSystemLevelDeactivate");
  } // independentSystemLevelDeactivate

  /**
   * Run the system level activate action on each service object at the location
   */
  public static void independentSystemLevelActivate(String location, 
                                                    String rvType)
       throws ActivateException
  {
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> MmIndependentFru.independentSystemLevelActivate");
    try
    {
      ServiceObject[] svcObjs = QueryRMC.getServiceObjectsByLocation(location);
      if( svcObjs.length == 0 )
      {
        if(Trace.LEVEL >= 2)
          Trace.trace(TRACE_MASKF, "!- MmIndependentFru.independentSystemLevelActivate;"+
                                   " Objects not found.");
        throw new ActivateException("Objects not found");
      }
      else
      { // run for each service object that represents THIS service object.
        for(int i=0; i<svcObjs.length; i++)
        {
          // The first object whose reply carries an error stops the loop; earlier objects stay
          // activated.
          Map[] rmcResponses = svcObjs[i].runResourceAction("systemLevelActivate",null);
          checkRMCResponse(rmcResponses);
        }
      }
    }
    catch(RmcException re)
    { 
      if(Trace.LEVEL >= 2)
      {
        Trace.trace(TRACE_MASKF,"!- MmIndependentFru.independentSystemLevelActivate "+
                    "Exception caught getting service object(s): ");
        Trace.trace(TRACE_MASKF,re);
      }
      throw new ActivateException(re);
    }
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- MmIndependentFru.independentSystemLevelActivate");
  } // independentSystemLevelActivate


  /**
   * Run the FRU level deactivate action on each service object at the location
   */
  public static void independentElementLevelDeactivate(String location, 
                                                       String rvType)
       throws DeactivateException
  {
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> MmIndependentFru.independentElementLevelDeactivate");
    try
    {
      ServiceObject[] svcObjs = QueryRMC.getServiceObjectsByLocation(location);
      if( svcObjs.length == 0 )
      {
        if(Trace.LEVEL >= 2)
          Trace.trace(TRACE_MASKF, "!- MmIndependentFru.independentElementLevelDeactivate;"+
                                   " Objects not found.");
        throw new DeactivateException("Objects not found");
      }
      else
      { // run for each service object that represents THIS service object.
        for(int i=0; i<svcObjs.length; i++)
        {
          // The element-level helpers send the fruLevelDeactivate and fruLevelActivate action
          // names, the same prefix used by the identify action.
          Map[] rmcResponses = svcObjs[i].runResourceAction("fruLevelDeactivate",null);
          checkRMCResponse(rmcResponses);
        }
      }
    }
    catch(RmcException re)
    { 
      if(Trace.LEVEL >= 2)
      {
        Trace.trace(TRACE_MASKF,"!- MmIndependentFru.independentElementLevelDeactivate "+
                    "Exception caught getting service object(s): ");
        Trace.trace(TRACE_MASKF,re);
      }
      // Converted the same way as the system-level deactivate failures.
      throw new DeactivateException(re);
    }
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- MmIndependentFru.independentElementLevelDeactivate");
  } // independentElementLevelDeactivate

  /**
   * Run the FRU level activate action on each service object at the location
   */
  public static void independentElementLevelActivate(String location, 
                                                     String rvType)
       throws ActivateException
  {
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> MmIndependentFru.independentElementLevelActivate");
    try
    {
      ServiceObject[] svcObjs = QueryRMC.getServiceObjectsByLocation(location);
      if( svcObjs.length == 0 )
      {
        if(Trace.LEVEL >= 2)
          Trace.trace(TRACE_MASKF, "!- MmIndependentFru.independentElementLevelActivate;"+
                                   " Objects not found.");
        throw new ActivateException("Objects not found");
      }
      else
      { // run for each service object that represents THIS service object.
        for(int i=0; i<svcObjs.length; i++)
        {
          // Activation at element level runs on each object in lookup order, with replies checked
          // after each call.
          Map[] rmcResponses = svcObjs[i].runResourceAction("fruLevelActivate",null);
          checkRMCResponse(rmcResponses);
        }
      }
    }
    catch(RmcException re)
    { 
      if(Trace.LEVEL >= 2)
      {
        Trace.trace(TRACE_MASKF,"!- MmIndependentFru.independentElementLevelActivate "+
                    "Exception caught getting service object(s): ");
        Trace.trace(TRACE_MASKF,re);
      }
      throw new ActivateException(re);
    }
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- MmIndependentFru.independentElementLevelActivate");
  } // independentElementLevelActivate


  /**
   * Check whether any service object at the location is FRU locked
   */
  protected static boolean independentCheckFruLocked(String location) throws FruLockedException
  {
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> MmIndependentFru.independentCheckFruLocked()");
    // Stays false unless some object reports a lock.
    boolean isLocked=false;
    try
    {
      // Looks the objects up directly rather than through an instance, so it works for any
      // location string.
      ServiceObject[] svcObjs = 
          QueryRMC.getServiceObjectsByLocation(location);
      if( svcObjs.length == 0 )
      {
        if(Trace.LEVEL >= 2)
          Trace.trace(TRACE_MASKF, "!- MmIndependentFru.independentCheckFruLocked();"+
                                   " Objects not found.");
        // An empty location ends in an exception rather than false, so callers must handle
        // FruLockedException as well as read the result.
        throw new FruLockedException("Objects not found");
      }
      else
      { // Check to see if any of the service objects are service lock
        for(int svcI=0; svcI<svcObjs.length; svcI++)
        {
          // Any one locked object is enough; the loop stops at the first, so with objects
          // unlocked, locked, unlocked the third is never asked.
          if(svcObjs[svcI].isFruLocked())
          { // if it is locked, set isLocked to true.
            isLocked=true;
            break;
          }
        }
      }
    }
    catch(RmcException re)
    { 
      if(Trace.LEVEL >= 2)
      {
        Trace.trace(TRACE_MASKF,"!- MmIndependentFru.independentCheckFruLocked() "+
                    "Exception caught getting service object(s): ");
        Trace.trace(TRACE_MASKF,re);
      }
      // Lookup failures and failures from isFruLocked both end up here and are wrapped in
      // FruLockedException.
      throw new FruLockedException(re);
    }
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- MmIndependentFru.independentCheckFruLocked(): "+
                  Boolean.toString(isLocked));
    // True means at least one object reported a lock; false means each object was asked and none
    // did.
    return isLocked;
  } // independentCheckFruLocked

  //
  // Check the rmc response map. Throw an RmcException if an error exists.
  // Note that the array could be handed in and the exception should be
  // thrown if any one of the service objects failed the request.
  //
  // @param Map[] rmcResponses
  //
  // @throw RmcException if there is an error in the response map.
  //
  public static void checkRMCResponse(Map[] rmcResponses) 
         throws RmcException
  {
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> MmIndependentFru.checkRMCResponse");
    try
    {
      // An empty array passes with no error; a null array or null entry raises an exception that
      // the catch below wraps in RmcException.
      for(int responseI=0; responseI<rmcResponses.length; responseI++)
      {
        String exceptionText = null;
        Map rmcResponse = rmcResponses[responseI];
        // ResponseError must hold a String if present; any other type raises ClassCastException,
        // which the catch below also wraps.
        exceptionText = (String)rmcResponse.get("ResponseError");
        if( exceptionText != null)
        { // throw the exception text from this service object...
          // ResponseErrorId is optional and, when present, must be an Integer; it is only printed
          // and never placed in the exception.
          Integer errorIdInt = (Integer)rmcResponse.get("ResponseErrorId");
          if( errorIdInt != null )
          {
            int errorIdInteger = errorIdInt.intValue();
            // These messages go to standard output, not to Trace, so they appear whatever the
            // trace level.
            System.out.println("errorId="+errorIdInteger);
            System.out.println(exceptionText);
            // Both branches throw the same RmcException with the error text, so the first reply
            // with an error decides the outcome and later replies are not read.
            throw new RmcException(exceptionText);
          }
          else
          {
            System.out.println("errorId is null");
            System.out.println(exceptionText);
            throw new RmcException(exceptionText);
          }
        }
      }
      // The exit trace lies inside the try, so it is written only when no reply carried an error.
      if(Trace.LEVEL >= 1)
        Trace.trace(TRACE_MASKT, "<- MmIndependentFru.checkRMCResponse");
    }
    catch(Exception e)
    {
      // Every exception from the loop, including the RmcException thrown just above, is caught
      // here, so an error reply prints its text twice before leaving.
      System.out.println("Caught error: "+e.getMessage());
      // The caught exception is wrapped in a new RmcException built from it, so callers always
      // receive RmcException whatever went wrong.
      throw new RmcException(e);
    }
  } // checkRMCResponse

} // class MmIndependentFru

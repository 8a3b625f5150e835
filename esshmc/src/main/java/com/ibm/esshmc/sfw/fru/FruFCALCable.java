/*
 * Handles an FCAL cable during repair service actions by acting on the DAs at its ends rather than
 * on the cable itself. Each lock-related method resolves the cable's LOCATION property through two
 * resource-manager queries: first the IBM.EssFCALCable record for its daPair, then every IBM.EssDA
 * sharing that daPair for their location codes. mmSetServiceLock and mmResetServiceLock lock and
 * unlock those DA locations under one shared token carried in the caller's map, so set must run
 * before reset. isFruLocked reports whether any of them is locked. Activate, deactivate and verify
 * pass the cable location to the independent repair helpers unless a bypass file is present.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.Ins16FbrChnlCable10;
import com.ibm.esshmc.panel.fru.Rmv16FbrChnlCable10;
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
 * This class manages FCAL Cables in the service scenarios. The methods apply repair (REPLACE_FRU,
 * REPLACE_ENCLOSURE and REPAIR_PROBLEM) methods to the DAs on the ends of the cables. The methods do
 * verifications, and lock and unlock opposite ends of the cables.
 */
public class FruFCALCable extends MmIndependentFru {

    /**
     * The three masks split trace output by level: TRACE_MASKT for entry and exit at level 1,
     * TRACE_MASKF for failures at level 2, TRACE_MASKD for caught-exception detail at level 3.
     */
    static private final String TRACE_MASKT = "EFRUCALT";

    static private final String TRACE_MASKF = "EFRUCALF";

   static private final String TRACE_MASKD = "EFRUCALD";

    /**
     * These methods lock both sides of the cables.
     */
    public void mmSetServiceLock(Map map) throws AlreadyLockedException, LockingException {
      if (1 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKT,"-> FruFCALCable.mmSetServiceLock()");
      }
      String location = (String) getProperties().get("LOCATION");
      String rvType = (String) map.get("rvType");
      String lockToken = (String) map.get("lockToken");

      // A missing token is created as the current time in milliseconds and written back into the
      // caller's map; mmResetServiceLock requires that same map entry to release the locks.
      if ( lockToken == null ) {
         lockToken = Long.toString((new Date()).getTime());
         map.put("lockToken", lockToken);
      }

      try {

         // For a LOCATION of LOC1 this builds the filter locationCode=='LOC1', with the value
         // wrapped in single quotes.
         String queryString = (new StringBuffer()).append("locationCode==\'").append(location).append("\'").toString();
         Map[] resources;
         
         Vector attributes = new Vector();
         attributes.add("daPair");

         // For any other rvType nothing is locked, but a generated token has still been stored in
         // the map.
         if (rvType.equals("REPLACE_FRU") 
            || rvType.equals("REPLACE_ENCLOSURE") 
            || rvType.equals("REPAIR_PROBLEM")) {

            // Query the cable for its DA pair
            resources =
               QueryRMC.queryResourceManager(
                              "IBM.EssFCALCable",
                                    attributes,
                                    queryString,
                                    false);
            // This LockingException is caught by the general catch below and wrapped again.
            if ( resources.length == 0 ) {
               if (2 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKF,"!- FruFCALCable.mmSetServiceLock;FCAL Objects not found.");
               }
               throw new LockingException("Objects not found");
            }

            for (int i = 0; i < resources.length; i++) {

               HashMap attrVals = (HashMap)resources[i];
               // The daPair attribute is cast to CtInt32; a missing or differently typed attribute
               // raises a runtime exception that the general catch turns into a LockingException.
               int i100DaPair = ((CtInt32) attrVals.get("daPair")).getData();
               Integer daPair = new Integer(i100DaPair);
               // The boxed Integer prints the same as the int, so a daPair of 7 gives the filter
               // daPair==7, with no quotes, unlike the location filter.
               String da_queryString = (new StringBuffer()).append("daPair==").append(daPair).toString();
               Vector da_attributes = new Vector();
               da_attributes.add("locationCode");
               Map[] da_resources = QueryRMC.queryResourceManager(
                                                "IBM.EssDA",
                                                      da_attributes,
                                                      da_queryString,
                                                      false );
               if ( da_resources.length == 0 ) {
                  if (2 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKF,"!- FruFCALCable.mmSetServiceLock;DA   Objects not found.");
                  }
                  throw new LockingException("Objects not found");
               }

               // Every DA returned for the pair is locked with the same token, so one reset call
               // with that token can release all of them.
               for (int k = 0; k < da_resources.length; k++) {

                  HashMap da_attrVals = (HashMap)da_resources[k];
                  String da_location = ((CtString) da_attrVals.get("locationCode")).getData();

                  independentMMSetServiceLock(da_location, rvType, lockToken);

               } // End loop through DA opposite ends 
            } // End loop through HashMap elements
         } // End checking for repair types
      } // try
      catch (AlreadyLockedException e)
      {
         // AlreadyLockedException is rethrown unchanged so callers can tell an existing lock apart
         // from other failures; this catch must stay ahead of the catch for Exception, which would
         // otherwise absorb it.
         throw e;
      }
      catch (Exception e)
      {
         if (3 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKD,(new StringBuffer()).append("<-! FruFCALCable.mmSetServiceLock, exception caught: ").append(e).toString());
            Trace.trace(TRACE_MASKD,e);
         }
         // Every other exception, including a LockingException thrown inside the try, is wrapped once
         // more before leaving.
         throw new LockingException(e);
      }
      if (1 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKT,"<- FruFCALCable.mmSetServiceLock()");
      }
   } // end mmSetServiceLock()

   /**
    * Releases the DA locks taken by mmSetServiceLock, using the lockToken that method stored in
    * the map.
    */
   public void mmResetServiceLock(Map map) throws LockingException {
      if (1 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKT,"-> FruFCALCable.mmResetServiceLock()");
      }

      String location = (String) getProperties().get("LOCATION");
      String rvType = (String) map.get("rvType");
      String lockToken = (String) map.get("lockToken");

      // With no token there is nothing to match the locks against, so the call fails before any
      // query is made.
      if ( lockToken == null ) {
         if (2 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKF,"!- FruFCALCable.mmResetServiceLock No Lock Token in map: ");
         }
         throw new LockingException("No Lock Token in the map");
      }

      try {
         Map[] resources;
         String queryString = (new StringBuffer()).append("locationCode==\'").append(location).append("\'").toString();

         Vector attributes = new Vector();
         attributes.add("daPair");

         // Besides the three repair types that mmSetServiceLock locks for, reset also acts on
         // MES_REMOVE_FRU and MES_REMOVE_ENCLOSURE; any other type returns without unlocking.
         if (rvType.equals("REPLACE_FRU")
            || rvType.equals("REPLACE_ENCLOSURE") 
            || rvType.equals("REPAIR_PROBLEM")
            || rvType.equals("MES_REMOVE_FRU")
            || rvType.equals("MES_REMOVE_ENCLOSURE")) {
            // Query the cable for its DA pair
            resources = QueryRMC.queryResourceManager(
                                "IBM.EssFCALCable",
                                      attributes,
                                      queryString,
                                      false );
            if (resources.length == 0) {
               if (2 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKF,"!- FruFCALCable.mmResetServiceLock;FCAL   Objects not found.");
               }
               throw new LockingException("Objects not found");
            }

            for (int i = 0; i < resources.length; i++) {
               HashMap fbrchClbVals = (HashMap)resources[i];
               int i100DaPair = ((CtInt32) fbrchClbVals.get("daPair")).getData();
               Integer daPair = new Integer(i100DaPair);
               String da_queryString = (new StringBuffer()).append("daPair==").append(daPair).toString();
               Vector da_attributes = new Vector();
               da_attributes.add("locationCode");
               Map[] da_resources =
                  QueryRMC.queryResourceManager(
                      "IBM.EssDA",
                            da_attributes,
                            da_queryString,
                            false);
               if (da_resources.length == 0) {
                  if (2 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKF,"!- FruFCALCable.mmResetServiceLock;DA   Objects not found.");
                  }
                  throw new LockingException("Objects not found");
               }

               for (int k = 0; k < da_resources.length; k++) {
                  HashMap da_attrVals = (HashMap)da_resources[k];
                  String da_location = ((CtString) da_attrVals.get("locationCode")).getData();
                  // Each DA sharing the cable's daPair is unlocked with the token in the map.
                  independentMMResetServiceLock(da_location, rvType, lockToken);
               } // End loop through DA opposite ends 
            } // End loop through HashMap elements
         } // End checking for REPAIR and MES
      } // try
      catch (Exception e)
      {
         if (3 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKD,(new StringBuffer()).append("<-! FruFCALCable.mmResetServiceLock, exception caught: ").append(e).toString());
            Trace.trace(TRACE_MASKD,e);
         }
         // Unlike mmSetServiceLock, this catch has no pass-through case: every exception, a null
         // rvType included, leaves as a LockingException.
         throw new LockingException(e);
      }
      if (1 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKT,"<- FruFCALCable.mmResetServiceLock()");
      }
   } // end mmResetServiceLock()

    public FruFCALCable() {
        super();
    }

    /**
     * Deactivates the cable at the application level, for repair types only. If /opt/esshmc/data/albypass
     * exists, the step is skipped entirely. Only DeactivateException is caught and rewrapped. A
     * null rvType, which causes a NullPointerException, propagates unwrapped.
     */
    public void applicationLevelDeactivate(Map map) throws DeactivateException {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> FruFCALCable.applicationLevelDeactivate()");
        }

        if ((new File("/opt/esshmc/data/albypass")).exists()) {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "<- FruFCALCable.applicationLevelDeactivate() BYPASSED");
            }
            return;
        }

        try {
            String location = (String) getProperties().get("LOCATION");
            String rvType = (String) map.get("rvType");

            // rvTypes outside these three make the call a no-op apart from tracing.
            if (rvType.equals("REPLACE_FRU")
                || rvType.equals("REPLACE_ENCLOSURE")
                || rvType.equals("REPAIR_PROBLEM")) {
                independentApplicationLevelDeactivateRepair(location, rvType);
            } 
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "<- FruFCALCable.applicationLevelDeactivate()");
            }
        } catch (DeactivateException e) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, (new StringBuffer()).append(
                      "!- FruFCALCable.applicationLevelDeactivate Exception caught: ").append(e).toString());
                Trace.trace(TRACE_MASKF, e);
            }
            throw new DeactivateException(e);
        }
    }

    /**
     * Application-level counterpart of deactivate. It uses the same /opt/esshmc/data/albypass file and the
     * same repair types, listed in a different order.
     */
    public void applicationLevelActivate(Map map) throws ActivateException {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> FruFCALCable.applicationLevelActivate()");
        }

        if ((new File("/opt/esshmc/data/albypass")).exists()) {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "<- FruFCALCable.applicationLevelActivate() BYPASSED");
            }
            return;
        }

        try {
            String rvType = (String) map.get("rvType");
            String location = (String) getProperties().get("LOCATION");
            // The accepted rvTypes match applicationLevelDeactivate, so activate and deactivate
            // act on the same service actions.
            if (rvType.equals("REPLACE_FRU") 
                || rvType.equals("REPAIR_PROBLEM")
                 || rvType.equals("REPLACE_ENCLOSURE")) {
               independentApplicationLevelActivateRepair(location, rvType);
            }
            if (1 <= Trace.LEVEL) {
               Trace.trace(TRACE_MASKT, "<- FruFCALCable.applicationLevelActivate()");
            }
        } catch (ActivateException e) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, (new StringBuffer()).append(
                      "!- FruFCALCable.applicationLevelActivate() Exception caught: ").append(e).toString());
                Trace.trace(TRACE_MASKF, e);
            }
            throw new ActivateException(e);
        }
    }

    /**
     * System-level verify of the cable's location for repair service actions.
     */
    public void systemLevelVerify(Map map) throws VerifyException {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> FruFCALCable.systemLevelVerify()");
        }
        // Verify checks slbypass, a separate file from the albypass file used by activate and
        // deactivate, so each step can be skipped on its own.
        if ((new File("/opt/esshmc/data/slbypass")).exists()) {
            if (1 <= Trace.LEVEL) {
               Trace.trace(TRACE_MASKT, "<- FruFCALCable.systemLevelVerify() BYPASSED");
            }
            return;
        }

        try {
           String location = (String) getProperties().get("LOCATION");
           String rvType = (String) map.get("rvType");

           // Only VerifyException is caught, so a null rvType or a missing map entry surfaces as
           // an unwrapped runtime exception.
           if (rvType.equals("REPLACE_FRU")
                || rvType.equals("REPAIR_PROBLEM")
                || rvType.equals("REPLACE_ENCLOSURE")) {
              independentSystemLevelVerifyRepair(location, rvType);
           }
           if (1 <= Trace.LEVEL) {
              Trace.trace(TRACE_MASKT, "<- FruFCALCable.systemLevelVerify()");
           }
        } catch (VerifyException e) {
            if (2 <= Trace.LEVEL) {
               Trace.trace(TRACE_MASKF, (new StringBuffer()).append(
                     "!- FruFCALCable.systemLevelVerify() Exception caught: ").append(e).toString());
               Trace.trace(TRACE_MASKF, e);
            }
            throw new VerifyException(e);
        }
    }

    /**
     * Returns true as soon as any DA location at the cable's ends reports locked, and false only
     * when all of them are unlocked; the rvType in the map is not consulted.
     */
    public boolean isFruLocked(Map map) throws FruLockedException {
      if ( 1 <= Trace.LEVEL ) {
        Trace.trace(TRACE_MASKT, "-> FruFCALCable.isFruLocked()");
      }

      boolean lockState = false;
      // The lookup throws FruLockedException rather than returning an empty list, so when it
      // returns the loop always has at least one location to check.
      List lockableServiceObjects = getLockableServiceObjects(map);
      for (int serviceObject = 0; serviceObject < lockableServiceObjects.size(); serviceObject++) {
         String locationCode = (String) lockableServiceObjects.get(serviceObject);
         // The break stops at the first locked location, so later locations are never queried.
         if ( independentCheckFruLocked(locationCode) == true ) {
            lockState = true;
            break;
         }
      }
      
      if ( 1 <= Trace.LEVEL ) {
        Trace.trace(TRACE_MASKT, (new StringBuffer()).append("<- FruFCALCable.isFruLocked: ").append(Boolean.toString(lockState)).toString());
      }
      return lockState;   
   }

    /**
     * This method returns a list of locations which are lockable for this FRU.
     */
    private List getLockableServiceObjects(Map map) throws FruLockedException {
      // Resolves the cable to its DA locations by the same two-query walk as the lock methods, but
      // for every rvType.
      if (1 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKT,"-> FruFCALCable.getServiceLockableObjects()");
      }

      // A location can be added more than once if several cable records share a daPair, since
      // nothing here removes repeats.
      List lockableObjects = new ArrayList(); 
      String location = (String) getProperties().get("LOCATION");
      try {

         String queryString = (new StringBuffer()).append("locationCode==\'").append(location).append("\'").toString();
         Map[] resources;
         
         Vector attributes = new Vector();
         attributes.add("daPair");

         // Query the object itself
         resources = QueryRMC.queryResourceManager(
                                       "IBM.EssFCALCable",
                                             attributes,
                                             queryString,
                                             false);

         // This LockingException and the DA one below are both caught by the general catch and
         // reach the caller as FruLockedException.
         if (resources.length == 0) {
            if (2 <= Trace.LEVEL) {
              Trace.trace(TRACE_MASKF,"!- FruFCALCable.getServiceLockableObjects();FCAL Objects not found.");
            }
            throw new LockingException("Objects not found");
         }

         for (int i = 0; i < resources.length; i++) {
            HashMap attrVals = (HashMap)resources[i];
            int i100DaPair = ((CtInt32) attrVals.get("daPair")).getData();

            Integer daPair = new Integer(i100DaPair);
            String da_queryString = (new StringBuffer()).append("daPair==").append(daPair).toString();
            Vector da_attributes = new Vector();
            da_attributes.add("locationCode");
            Map[] da_resources = QueryRMC.queryResourceManager("IBM.EssDA", da_attributes, da_queryString, false);
            if (da_resources.length == 0) {
               if (2 <= Trace.LEVEL) {
                 Trace.trace(TRACE_MASKF,"!- FruFCALCable.getServiceLockableObjects();DA   Objects not found.");
               }
               throw new LockingException("Objects not found");
            }

            // Add the DA locations at the ends of the cable to the list.
            for (int j = 0; j < da_resources.length; j++) {
               HashMap da_attrVals = (HashMap)da_resources[j];
               String da_locationCode = ((CtString) da_attrVals.get("locationCode")).getData();
               // Order follows the query results: all DAs for the first cable record, then those
               // for the next.
               lockableObjects.add(da_locationCode);
            }
         } 
         
      } // try
      catch (Exception e)
      {
         if (3 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKD,(new StringBuffer()).append("<-! FruFCALCable.getServiceLockableObjects(), exception caught: ").append(e).toString());
            Trace.trace(TRACE_MASKD,e);
         }
         // Every failure, including ClassCastException from an unexpected attribute type, is
         // reported as FruLockedException, the only checked exception isFruLocked declares.
         throw new FruLockedException(e);
      }

      if (1 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKT,"<- FruFCALCable.getServiceLockableObjects()");
      }
      return lockableObjects;
    } // end getLockableServiceObjects

    /**
     * The cable's remove sequence has a single bean, Rmv16FbrChnlCable10; any non-null argument
     * ends it with null.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean commonDataBean) {
        if (commonDataBean == null) {
            return (new Rmv16FbrChnlCable10()); // first (only) Remove bean
        } else {
            return (null);
        }
    }

    /**
     * The install side mirrors removal, with Ins16FbrChnlCable10 as its only bean.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean commonDataBean) {
        if (commonDataBean == null) {
            return (new Ins16FbrChnlCable10()); // first (only) Install bean
        } else {
            return (null);
        }
    }
}

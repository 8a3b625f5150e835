/*
 * Handles one SPCN field-replaceable unit for the service framework. It wraps the inherited
 * activate, deactivate, verify, identify and service-lock steps, and skips each group while a
 * matching marker file exists under /opt/esshmc/data. Application-level and lock steps are also
 * passed on to HA and DA card FRUs found in the same power domain. Those cards are built on first
 * need from an RMC query over six slots and cached in per-instance lists that every later pass
 * reuses. exchange drives a replacement: it reads IO drawer configuration before and after remove
 * and install panels, picks the drawer location that is new, deactivates under it, then writes
 * config id and MTMS to it.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.databean.SpcnExchgRmvInsPwrCrdBean;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hsc.ccfw.service.io.PIIoConcurrentMaintenance;
import com.ibm.hsc.client.PIIODrawerConfigIdDataBean;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;

/**
 * Per-instance state is the two cached card lists and the two location code lists that build them.
 * Nothing in this class resets them, so they describe the power domain seen by the first call that
 * needed them. Every public entry point takes the caller's userInfo map, which carries rvType,
 * lockToken and DISPLAY_HANDLE between steps. TRACE_MASKT tags entry and exit traces at level 1 or
 * above.
 */
public class MmSpcnFru extends DefaultFru implements MmServiceableElement {

   // Trace masks
   private static final String TRACE_MASKT = "EFRUMSPT";
   /**
    * Mask for failure traces, written at trace level 2 or above when a step catches an exception
    * or when RMC finds no objects.
    */
   private static final String TRACE_MASKF = "EFRUMSPF";
   /**
    * Mask for detail traces, written at level 3 or above when a card FRU call or a lock step
    * fails, just before the cause is rethrown wrapped.
    */
   private static final String TRACE_MASKD = "EFRUMSPD";

   //==============================================
   // Member variables
   //==============================================
   // Fru lists: HA and DA sub-FRUs in the SPCN power domain
   private Vector DaFruList = null;
   /**
    * HaFruList and DaFruList stay null until initSubFrus completes. Callers treat "both null" as
    * "not built yet". Once built, they hold FruHACard and FruDACard objects in slot order, then in
    * the order RMC returned them.
    */
   private Vector HaFruList = null;

   // Location code lists: HA and DA card location codes in the SPCN power domain
   private Vector HALocationCodeList = null;
   /**
    * Filled by getSubFruLocCodes with the location codes RMC reports. Only initSubFrus reads them,
    * making one card FRU per entry.
    */
   private Vector DALocationCodeList = null;

   //-----------------------------------------------------
   // Implementation of "ServiceableElement"
   //-----------------------------------------------------
   //-------------------------------
   // Context
   //-------------------------------
   public void applicationLevelDeactivate(Map userInfo)
       throws DeactivateException {

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "-> MmSpcnFru.applicationLevelDeactivate()");
      }

      // The marker check runs on every call, before rvType is read. While this file exists the
      // method returns at once and neither builds nor touches any card FRU.
      File f = new File("/opt/esshmc/data/albypass");

      if (f.exists()) {
         if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<- MmSpcnFru.applicationLevelDeactivate() BYPASSED");
         }

         return;
      }


      try {
         // rvType is required. If it is missing, equals throws, and the catch below turns that
         // into a DeactivateException.
         String remove_type = (String) userInfo.get("rvType");


         // Only these five service actions reach the card FRUs. Any other rvType returns after the
         // exit trace with no work done.
         if (   remove_type.equals("REPLACE_FRU")
             || remove_type.equals("REPLACE_ENCLOSURE")
             || remove_type.equals("REPAIR_PROBLEM")
             || remove_type.equals("MES_REMOVE_FRU")
             || remove_type.equals("MES_REMOVE_ENCLOSURE") ) {

            // Lazy build. If initSubFrus failed on an earlier call, both lists are still null, so
            // the build is retried here.
            if ( (DaFruList == null) && (HaFruList == null) ) {
               initSubFrus(userInfo);
            }

            // A failure from the build or from any card lands in the catch below and is rethrown
            // as DeactivateException.
            appLevelDeactivateForSubfrus(userInfo);
         }


         if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<- MmSpcnFru.applicationLevelDeactivate()");
         }

      } catch( Exception ex ) {
         if (2 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKF, "!- MmSpcnFru.applicationLevelDeactivate Exception caught: " + ex);
            Trace.trace(TRACE_MASKF, ex);
         }

         throw new DeactivateException( ex );
      }
   }


   public void applicationLevelActivate(Map userInfo)
       throws ActivateException {

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "-> MmSpcnFru.applicationLevelActivate()");
      }

      // This is the same marker file as applicationLevelDeactivate, so one file skips both
      // directions.
      File f = new File("/opt/esshmc/data/albypass");

      if (f.exists()) {
         if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<- MmSpcnFru.applicationLevelActivate() BYPASSED");
         }

         return;
      }


      try {

         String install_type = (String) userInfo.get("rvType");

         // The rvType list matches the deactivate path exactly, including the MES_REMOVE values.
         // Activate therefore reaches the cards for the same actions whose deactivate did.
         if (   install_type.equals("REPLACE_FRU")
             || install_type.equals("REPLACE_ENCLOSURE")
             || install_type.equals("REPAIR_PROBLEM")
             || install_type.equals("MES_REMOVE_FRU")
             || install_type.equals("MES_REMOVE_ENCLOSURE") ) {

            // Needed when activate is the first call on a new instance, since the lists are then
            // still null.
            if ( (DaFruList == null) && (HaFruList == null) ) {
               initSubFrus(userInfo);
            }

            appLevelActivateForSubfrus(userInfo);
         }


         if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<- MmSpcnFru.applicationLevelActivate()");
         }


      } catch( Exception ex ) {
         if (2 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKF, "!- MmSpcnFru.applicationLevelActivate() Exception caught: " + ex);
            Trace.trace(TRACE_MASKF, ex);
         }

         throw new ActivateException( ex );
      }

   }

   /**
    * Activates every HA card, then every DA card, in list order. The first card that throws stops
    * the walk, and later cards are not called. The cause is traced and rethrown as
    * ActivateException.
    */
   private void appLevelActivateForSubfrus(Map userInfo)
       throws ActivateException {

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "-> MmSpcnFru.appLevelActivateForSubfrus()");
      }


      // A null list skips that group. An empty list runs the loop zero times.
      if ( HaFruList != null) {
         for ( int i = 0; i < HaFruList.size(); i++ ) {
            FruHACard ha_card = (FruHACard)HaFruList.get(i);

            try {
               ha_card.applicationLevelActivate(userInfo);

            } catch (Exception ex) {
               if (3 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.appLevelActivateForSubfrus Ha, exception caught: " + ex);
                  Trace.trace(TRACE_MASKD, ex);
               }

               throw new ActivateException(ex);
            }
         }
      }

      if ( DaFruList != null) {
         for ( int i = 0; i < DaFruList.size(); i++ ) {
            FruDACard da_card = (FruDACard)DaFruList.get(i);

            try {
               da_card.applicationLevelActivate(userInfo);

            } catch (Exception ex) {
               if (3 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.appLevelActivateForSubfrus Da, exception caught: " + ex);
                  Trace.trace(TRACE_MASKD, ex);
               }

               throw new ActivateException(ex);
            }
         }
      }

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "<- MmSpcnFru.appLevelActivateForSubfrus()");
      }

   }

   /**
    * Mirrors appLevelActivateForSubfrus with the same HA-then-DA order. The first card failure
    * stops the walk and is rethrown as DeactivateException.
    */
   private void appLevelDeactivateForSubfrus(Map userInfo)
       throws DeactivateException {

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "-> MmSpcnFru.appLevelDeactivateForSubfrus()");
      }


      // Cards are deactivated in the same order they are activated; nothing here reverses it.
      if ( HaFruList != null) {
         for ( int i = 0; i < HaFruList.size(); i++ ) {
            FruHACard ha_card = (FruHACard)HaFruList.get(i);

            try {
               ha_card.applicationLevelDeactivate(userInfo);

            } catch (Exception ex) {
               if (3 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.appLevelDeactivateForSubfrus Ha, exception caught: " + ex);
                  Trace.trace(TRACE_MASKD, ex);
               }

               throw new DeactivateException(ex);
            }
         }
      }

      if ( DaFruList != null) {
         for ( int i = 0; i < DaFruList.size(); i++ ) {
            FruDACard da_card = (FruDACard)DaFruList.get(i);

            try {
               da_card.applicationLevelDeactivate(userInfo);

            } catch (Exception ex) {
               if (3 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.appLevelDeactivateForSubfrus Da, exception caught: " + ex);
                  Trace.trace(TRACE_MASKD, ex);
               }

               throw new DeactivateException(ex);
            }
         }
      }

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "<- MmSpcnFru.appLevelDeactivateForSubfrus()");
      }

   }

   //-------------------------------
   // Set lock/reset lock
   //-------------------------------
   public void mmSetServiceLock(Map userInfo)
       throws AlreadyLockedException, LockingException {

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "-> MmSpcnFru.mmSetServiceLock()");
      }


      // rvType is read here but tested only inside the try below. A missing rvType therefore
      // surfaces as a LockingException, not an unchecked exception.
      String remove_type = (String) userInfo.get("rvType");

      String lockToken = (String) userInfo.get("lockToken");

      // A token is created only when the caller has none. It is the current time in milliseconds
      // as decimal text; for example, a time of 123456 ms gives "123456". It is written back into
      // userInfo, so each card call below and a later mmResetServiceLock on the same map see the
      // same value.
      if (lockToken == null) {
         lockToken = Long.toString( (new java.util.Date()).getTime() );
         userInfo.put("lockToken", lockToken);
      }


      try {

      // Same five rvType values as the application-level methods. Any other type only creates or
      // keeps the token.
      if (remove_type.equals("REPLACE_FRU") || remove_type.equals("REPLACE_ENCLOSURE") ||
          remove_type.equals("REPAIR_PROBLEM") || remove_type.equals("MES_REMOVE_FRU") || remove_type.equals("MES_REMOVE_ENCLOSURE")) {

         // Lazy build, as in the activate and deactivate paths.
         if ( (DaFruList == null) && (HaFruList == null) ) {
            initSubFrus(userInfo);
         }

         // Locks every HA card, then every DA card. A failure stops the pass and nothing here
         // unlocks the cards already locked. This method consults no marker file, unlike
         // setServiceLock.
         mmSetServiceLockForSubfrus(userInfo);
      }

      } catch( Exception ex ) {
         if (3 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.mmSetServiceLock, exception caught: " + ex);
            Trace.trace(TRACE_MASKD, ex);
         }

         throw new LockingException( ex );
      }

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "<- MmSpcnFru.mmSetServiceLock()");
      }

   }


   public void mmResetServiceLock(Map userInfo)
       throws LockingException {

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "-> MmSpcnFru.mmResetServiceLock()");
      }


      String remove_type = (String) userInfo.get("rvType");

      String lockToken = (String) userInfo.get("lockToken");

      // Reset needs the token from mmSetServiceLock or from the caller. Without one it fails
      // before rvType is checked and before any card is touched.
      if (lockToken == null) {
         if (2 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKF, "!- MmSpcnFru.mmResetServiceLock No Lock Token in map: ");
         }

         throw new LockingException("No Lock Token in the map");
      }


      try {

      // Only these five rvType values reach the cards; any other type just returns.
      if (remove_type.equals("REPLACE_FRU") || remove_type.equals("REPLACE_ENCLOSURE") ||
          remove_type.equals("REPAIR_PROBLEM") || remove_type.equals("MES_REMOVE_FRU") || remove_type.equals("MES_REMOVE_ENCLOSURE")) {

         if ( (DaFruList == null) && (HaFruList == null) ) {
            initSubFrus(userInfo);
         }

         // Unlocks in the same HA-then-DA order used for locking.
         mmResetServiceLockForSubfrus(userInfo);
      }

      } catch( Exception ex ) {
         if (3 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.mmResetServiceLock, exception caught: " + ex);
            Trace.trace(TRACE_MASKD, ex);
         }

         throw new LockingException( ex );
      }


      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "<- MmSpcnFru.mmResetServiceLock()");
      }

   }

   /**
    * Passes the same userInfo, token included, to each card. Every exception,
    * AlreadyLockedException too, is wrapped in LockingException. Callers of mmSetServiceLock
    * therefore only see LockingException from the card path.
    */
   private void mmSetServiceLockForSubfrus(Map userInfo)
       throws LockingException {

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "-> MmSpcnFru.mmSetServiceLockForSubfrus()");
      }


      if ( HaFruList != null) {
         for ( int i = 0; i < HaFruList.size(); i++ ) {
            FruHACard ha_card = (FruHACard)HaFruList.get(i);

            try {
               ha_card.mmSetServiceLock(userInfo);

            } catch (Exception ex) {
               if (3 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.mmSetServiceLockForSubfrus Ha, exception caught: " + ex);
                  Trace.trace(TRACE_MASKD, ex);
               }

               throw new LockingException( ex );
            }
         }
      }

      if ( DaFruList != null) {
         for ( int i = 0; i < DaFruList.size(); i++ ) {
            FruDACard da_card = (FruDACard)DaFruList.get(i);

            try {
               da_card.mmSetServiceLock(userInfo);

            } catch (Exception ex) {
               if (3 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.mmSetServiceLockForSubfrus Da, exception caught: " + ex);
                  Trace.trace(TRACE_MASKD, ex);
               }

               throw new LockingException( ex );
            }
         }
      }


      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "<- MmSpcnFru.mmSetServiceLockForSubfrus()");
      }

   }

   /**
    * Unlocks every HA card, then every DA card. The first failure stops the pass and is rethrown
    * as LockingException.
    */
   private void mmResetServiceLockForSubfrus(Map userInfo)
       throws LockingException {

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "-> MmSpcnFru.mmResetServiceLockForSubfrus()");
      }


      if ( HaFruList != null) {
         for ( int i = 0; i < HaFruList.size(); i++ ) {
            FruHACard ha_card = (FruHACard)HaFruList.get(i);

            try {
               ha_card.mmResetServiceLock(userInfo);

            } catch (Exception ex) {
               if (3 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.mmResetServiceLockForSubfrus Ha, exception caught: " + ex);
                  Trace.trace(TRACE_MASKD, ex);
               }

               throw new LockingException( ex );
            }
         }
      }

      if ( DaFruList != null) {
         for ( int i = 0; i < DaFruList.size(); i++ ) {
            FruDACard da_card = (FruDACard)DaFruList.get(i);

            try {
               da_card.mmResetServiceLock(userInfo);

            } catch (Exception ex) {
               if (3 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.mmResetServiceLockForSubfrus Da, exception caught: " + ex);
                  Trace.trace(TRACE_MASKD, ex);
               }

               throw new LockingException( ex );
            }
         }
      }

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "<- MmSpcnFru.mmResetServiceLockForSubfrus()");
      }

   }

   /**
    * Returns true as soon as any card reports locked, checking HA cards before DA cards. Returns
    * false when every card says unlocked or no cards exist. A card error ends the scan with
    * FruLockedException, even if a later card would report locked.
    */
   private boolean isFruLockedForSubfrus(Map userInfo)
       throws FruLockedException {

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "-> MmSpcnFru.isFruLockedForSubfrus()");
      }

      boolean isLocked = false;


      if ( HaFruList != null) {
         for ( int i = 0; i < HaFruList.size(); i++ ) {
            FruHACard ha_card = (FruHACard)HaFruList.get(i);
            try {
               isLocked = ha_card.isFruLocked(userInfo);
               if (isLocked) {
                  return isLocked;
               }
            } catch (Exception ex) {
               if (3 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.isFruLockedForSubfrus Ha, exception caught: " + ex);
                  Trace.trace(TRACE_MASKD, ex);
               }

               throw new FruLockedException( ex );
            }
         }
      }

      if ( DaFruList != null) {
         for ( int i = 0; i < DaFruList.size(); i++ ) {
            FruDACard da_card = (FruDACard)DaFruList.get(i);
            try {
               isLocked = da_card.isFruLocked(userInfo);

               if (isLocked) {
                  return isLocked;
               }
            } catch (Exception ex) {
               if (3 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.isFruLockedForSubfrus Da, exception caught: " + ex);
                  Trace.trace(TRACE_MASKD, ex);
               }

               throw new FruLockedException( ex );
            }
         }
      }

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "<- MmSpcnFru.isFruLockedForSubfrus()");
      }

      return isLocked;
   }

   //----------------------------------------
   // Initialize ha/da fru list
   //----------------------------------------
   private void  initSubFrus( Map userInfo )
      throws com.ibm.esshmc.sfw.util.RmcException,
             com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException {

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "-> MmSpcnFru.initSubFrus()");
      }

      // The power domain is LOCATION cut at its first dash; for example, "X1-P2-C4" gives "X1".
      String powerDomain = getPowerDomain(userInfo);

      // Refills both location code lists. If RMC fails, the exception leaves before the card lists
      // are assigned, so they stay null and the next caller retries the whole build.
      getSubFruLocCodes(powerDomain);


      // The card lists are assigned only after the query succeeds. This keeps the "both null" test
      // meaning "not built yet".
      HaFruList  = new Vector();
      DaFruList  = new Vector();

      // Each card FRU gets a fresh property map holding only LOCATION. A location code that RMC
      // reports twice yields two cards.
      for (int i = 0; i < HALocationCodeList.size(); i++) {
         Map spcnMap = new HashMap();
         spcnMap.put("LOCATION", HALocationCodeList.get(i));
         FruHACard ha_card = new FruHACard();
         ha_card.setProperties(spcnMap);
         HaFruList.add(ha_card);
      }

      for (int i = 0; i < DALocationCodeList.size(); i++) {
         Map spcnMap = new HashMap();
         spcnMap.put("LOCATION", DALocationCodeList.get(i));
         FruDACard da_card = new FruDACard();
         da_card.setProperties(spcnMap);
         DaFruList.add(da_card);
      }

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "<- MmSpcnFru.initSubFrus()");
      }

   }


   //----------------------------------------
   // get SubFru loctioncodes from RMC
   //----------------------------------------
   private void getSubFruLocCodes(String powerDomain)
      throws com.ibm.esshmc.sfw.util.RmcException  {

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "-> MmSpcnFru.getSubFruLoccodes()");
      }

      // Both lists are recreated on each call, so codes never pile up across calls.
      HALocationCodeList  = new Vector();
      DALocationCodeList  = new Vector();

      // Six slot suffixes are appended to the power domain. For domain "X1" the queries are
      // "X1-P1-C1" through "X1-P1-C6", in that order.
      String[] lpLocationCodes = {"-P1-C1", "-P1-C2", "-P1-C3",
                                  "-P1-C4", "-P1-C5", "-P1-C6"};

      try {
         for (int i = 0; i < lpLocationCodes.length; i++) {
            // A slot may return several service objects. Only those whose resource class equals
            // the HA or DA class string are kept; the rest are ignored.
            ServiceObject[] serviceObjects = QueryRMC.getServiceObjectsByLocation(powerDomain+lpLocationCodes[i]);
            if (serviceObjects.length != 0) {
               for (int j = 0; j < serviceObjects.length; j++) {
                  String resourceClass = serviceObjects[j].getAssociatedResourceClass();
                  if (resourceClass.equals("IBM.EssHA")) {
                     HALocationCodeList.add(serviceObjects[j].getAssociatedLocationCode());
                  }


                  if (resourceClass.equals("IBM.EssDA")) {
                     DALocationCodeList.add(serviceObjects[j].getAssociatedLocationCode());
                  }
               }
            } else {
               // An empty slot is only traced and is not an error, so a domain with no cards gives
               // two empty lists.
               if (2 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKF, "!- MmSpcnFru.getSubFruLoccodes; Objects not found." +
                              powerDomain+lpLocationCodes[i]);
               }
            }
         }
      } catch( Exception ex ) {
         if (2 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKF, "!- MmSpcnFru.getSubFruLoccodes Exception caught: " + ex);
            Trace.trace(TRACE_MASKF, ex);
         }

         // Any failure aborts the remaining slots. It is rethrown as RmcException, and the lists
         // keep whatever was added before the failure.
         throw new com.ibm.esshmc.sfw.util.RmcException( ex );
      }


      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "<- MmSpcnFru.getSubFruLoccodes()");
      }

   }

   //-------------------------------
   // Next module
   //-------------------------------
   public CommonDataBean getNextSetServicePositionBean(CommonDataBean currentBean) {
      // Returns null whatever bean is passed in, as do the three methods below.
      return(null);
   }

   public CommonDataBean getNextResetServicePositionBean(CommonDataBean currentBean) {
      return(null);
   }

   public CommonDataBean getNextRemoveBean(CommonDataBean currentBean) {
      return(null);
   }

   public CommonDataBean getNextInstallBean(CommonDataBean currentBean) {
      return(null);
   }

   //-------------------------------
   // Status
   //-------------------------------
   public boolean isFruLocked(Map userInfo)
          throws FruLockedException {

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "-> MmSpcnFru.isFruLocked()");
      }

      boolean isLocked = false;


      // Only the lazy build sits in this try; its failure is wrapped in FruLockedException.
      // isFruLockedForSubfrus, called after the try, throws its own FruLockedException.
      try {

      // Build the sub-FRU lists on first use
      if ( (DaFruList == null) && (HaFruList == null) ) {
         initSubFrus( userInfo );
      }

      } catch( Exception ex ) {
         if (2 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKF, "!- MmSpcnFru.isFruLocked() Exception caught: " + ex);
            Trace.trace(TRACE_MASKF, ex);
         }

         throw new FruLockedException( ex );
      }

      // With no cards found this is false, so the FRU reports unlocked.
      isLocked = isFruLockedForSubfrus(userInfo);


      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "<- MmSpcnFru.isFruLocked()");
      }


      return(isLocked);
   }


   /**
    * Always returns false without reading userInfo, apart from the trace.
    */
   public boolean runManualInterventionTest(Map userInfo)
          throws ManualInterventionTestException {
      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "<-> MmSpcnFru.runManualInterventionTest()");
      }

      // No manual intervention test
      return(false);
   }

   /**
    * Finds the managed system MTMS of the IO drawer whose location code equals this FRU's power
    * domain. Errors reach the caller as plain Exception.
    */
   public String getManagementCecMtms(Map userInfo)
          throws Exception {

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "-> MmSpcnFru.getManagementCecMtms(userInfo)");
      }


      String management_cec_mtms = null;
      String cecLocationCode = null;
      String powerDomainLoccode = getPowerDomain(userInfo);


      // getPowerDomain already cuts at the first dash, so its result has no dash and is used whole
      // here.
      int dashIndex = powerDomainLoccode.indexOf("-");

      if (dashIndex == -1) {
         cecLocationCode = powerDomainLoccode;
      } else {
         cecLocationCode = powerDomainLoccode.substring(0, dashIndex);
      }

      // Create the property list
      Vector propertyList = new Vector();
      propertyList.add("managedSystemMTMS");

      // Builds an RMC selection string with the code in double quotes; for domain X1 it is
      // locationCode=="X1".
      String expression = "locationCode==\"" + cecLocationCode + "\"";

      try {
         // Query the IO drawer at the CEC location for its managed system MTMS
         Map objectList[] = QueryRMC.queryResourceManager("IBM.EssIODrawer",propertyList, expression, true);

         // No match is raised as a plain Exception. It is not an RmcException, so it skips the
         // catch below and reaches the caller as is.
         if( objectList.length == 0) {
            if (2 <= Trace.LEVEL) {
               Trace.trace(TRACE_MASKF, "!- MmSpcnFru.getManagementCecMtms; RMC Error: IO Drawer Objects not found.");
            }

            throw new Exception ("RMC Error: IO Drawer Objects not found");
         }

         // Only the first matching object is read. If managedSystemMTMS is absent from it, data is
         // null and getData throws.
         CtString data = (CtString) objectList[0].get("managedSystemMTMS");

         management_cec_mtms = data.getData();

      } catch (RmcException rmcError) {
         if (2 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKF, "!- MmSpcnFru.getManagementCecMtms Exception caught Trying to get IO Drawer Object: ");
            Trace.trace(TRACE_MASKF, rmcError);
         }

         throw new Exception(rmcError);
      }

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "<- MmSpcnFru.getManagementCecMtms: " + management_cec_mtms);
      }


      return(management_cec_mtms);
   }


   /**
    * Requires LOCATION in the inherited properties. A code with no dash is returned whole; for
    * example, "X1" stays "X1" while "X1-P1" gives "X1".
    */
   public String getPowerDomain(Map userInfo)
          throws com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException {

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "-> MmSpcnFru.getPowerDomain()");
      }

      String pwrdmn_str = "";
      // The power domain is the FRU location code up to the first dash
      Map map = getProperties();
      String locationCode = (String) map.get("LOCATION");

      int dashIndex = locationCode.indexOf("-");
      if (dashIndex == -1) {
         pwrdmn_str = locationCode;
      } else {
         pwrdmn_str = locationCode.substring(0, dashIndex);
      }

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "<- MmSpcnFru.getPowerDomain(" + pwrdmn_str + ")");
      }


      return(pwrdmn_str);
   }


   //------------------------------
   // exchange
   //------------------------------
   public void exchange(Map userInfo)
      throws java.lang.Exception {

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "-> MmSpcnFru.exchange(userInfo)");
      }

      // workBean is the pre-exchange config entry whose location is a prefix of this FRU's
      // location. It is also the fallback target when no new drawer location appears in step 8.
      PIIODrawerConfigIdDataBean workBean = null;

      /*
       * Step 1. get configuration id and mtms.
       */
      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: step 1. getIoDrawerConfigAndMtms.");
      }
      
      PIIODrawerConfigIdDataBean dataBeans[] = null;
      try {
         PIIoConcurrentMaintenance piIoCon = (PIIoConcurrentMaintenance)getHardwareInterface(userInfo);
         dataBeans = piIoCon.
                        getIoDrawerConfigIdAndMtms(PIIODrawerConfigIdDataBean.ALL_KEYS);
      }
      catch (Exception ex) {
         // Rethrown unchanged; the catch only marks where the hardware call can fail.
         throw (ex);
      }

      // Original LOCATION kept so the finally block in step 10 can restore it after the temporary
      // switch.
      String locationCode = (String)(getProperties()).get("LOCATION");
      String locationCodeUpper = locationCode.toUpperCase();
      for (int i=0; i<dataBeans.length; i++) {
         if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange(userInfo)" +
                        "  configBeanArray[" + i + "]=" + dataBeans[i]);
         }
         // Case-insensitive prefix test. FRU location "ABC-P1-C7" matches an entry with location
         // "abc", because the upper-cased FRU code starts with "ABC". The first matching entry
         // wins, so array order decides among several matching prefixes.
         if (locationCodeUpper.startsWith (dataBeans[i].getLoaction_code().
                                              toUpperCase ()) ) {
            workBean = dataBeans[i];
            break;
         }
      }

      // Without a match nothing has been changed yet, so the method fails before any panel, lock
      // or hardware write.
      if(workBean == null) {
         if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: SPCN card location (" +
                        locationCodeUpper + ") not found in queried config data.");
         }
         throw new Exception("MmSpcnFru.exchange: SPCN card location (" +
                        locationCodeUpper + ") not found in queried config data.");
      }

      // Wait about 2 seconds
      for (int i=0; i<2; i++) {
         if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: step 1.5. Waiting...");
         }
         Thread.sleep(1000);
      }

      /*************************************************/
      /* Step 2. Show remove panel.                    */
      /*************************************************/
      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: step 2. Show remove panel.");
      }

      // Entries passed to buildAndDisplayCommonPanelSequence for the remove panels. prepare is
      // called before each sequence is shown.
      int sequence[] = {0, 1};

      try {
         prepare(userInfo);
      }
      catch (com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException sse) {
         throw new Exception(sse);
      }

      try {
         buildAndDisplayCommonPanelSequence(this,  sequence, userInfo);
      }
      catch (com.ibm.hwmca.fw.HException he) {
         throw new Exception(he);
      }
      
      /*************************************************/
      /* Step 3. Reset Identify and Reset Service Lock.*/
      /*************************************************/
      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: step 3. Reset Identify and Reset Service Lock.");
      }
      try {
         // Identify and lock are cleared through this class's own overrides, so the ibypass and
         // mslbypass markers apply here too.
         resetIdentify(userInfo);
      }
      catch (com.ibm.hwmca.fw.service.managedsystem.IdentifyException IdE ) {
         throw new Exception(IdE);
      }
      try {
         resetServiceLock(userInfo);
      }
      catch (com.ibm.hwmca.fw.service.managedsystem.LockingException le) {
         throw new Exception(le);
      }

      // Wait about 3 seconds
      for (int i=0; i<3; i++) {
         if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: step 3.5. Waiting...");
         }
         Thread.sleep(1000);
      }

      /****************************************************/
      /* Step 4. Show install bean.                       */
      /****************************************************/
      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: step 4. Show install bean.");
      }

      // Entries for the install panels, shown after another prepare call.
      int sequence2[] = {2, 3};

      try {
         prepare(userInfo);
      }
      catch (com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException sse) {
         throw new Exception(sse);
      }

      try {
         buildAndDisplayCommonPanelSequence(this,  sequence2, userInfo);
      }
      catch (com.ibm.hwmca.fw.HException he) {
         throw new Exception(he);
      }
   
      /****************************************************/
      /* Step 5. Wait for 30 seconds.                     */ 
      /****************************************************/
      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: step 5. Wait 30 sec.");
      }
      try {
         // Blocks the calling thread for the full 30 seconds while a busy dialog is shown.
         waitXxSec(userInfo, 30);   // wait 30sec
      }
      catch (java.lang.InterruptedException ie) {
         throw new Exception(ie);
      }


      /****************************************************/
      /* Step 6. clearInactive.                           */  
      /****************************************************/
      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: step 6. clearInactive.");
      }
      try {
         PIIoConcurrentMaintenance piIoCon = (PIIoConcurrentMaintenance)getHardwareInterface(userInfo);
         // clearInactive runs before the configuration is read again in step 7.
         piIoCon.clearInactive();
      }
      catch (com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenanceException sema) {
         throw new Exception(sema);
      }
      catch (com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException se) {
         throw new Exception(se);
      }

      /****************************************************/
      /* Step 7. getIoDrawerConfigAndMtms.                */  
      /****************************************************/
      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: step 7. getIoDrawerConfigIdAndMtms.");
      }

      PIIODrawerConfigIdDataBean dataBeansAfter[] = null;
      try {
         PIIoConcurrentMaintenance piIoCon = (PIIoConcurrentMaintenance)getHardwareInterface(userInfo);
         // Second snapshot, compared against the first in step 8.
         dataBeansAfter = piIoCon.
                             getIoDrawerConfigIdAndMtms (PIIODrawerConfigIdDataBean.ALL_KEYS);
      }
      catch (com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenanceException sema) {
         throw new Exception(sema);
      }
      catch (com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException se) {
         throw new Exception(se);
      }

      /******************************************************/
      /* Step 8. compare bean.                              */
      /* Compare config databeans before and after remove.  */
      /******************************************************/
      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: step 8. compare bean data.");
      }
      // bfound[j] becomes 1 when after-entry j shares a location code, ignoring case, with any
      // before-entry; entries left at 0 are new. Java already zeroes a new int array, so the loop
      // below only restates that.
      int [] bfound = new int[dataBeansAfter.length];
      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: configBeanArrayAfter.length=" +
                                  dataBeansAfter.length);
      }
      for (int i=0; i<dataBeansAfter.length; i++) {
         bfound[i]=0;
      }
      String workLocOrg =  null;
      String workLocNew =  null;      

      // Every before-entry is compared with every after-entry, so several before-entries matching
      // one after-entry still just set that flag to 1.
      for (int i=0; i<dataBeans.length; i++) {
         if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange  " +
                        "configBeanArray[" + i + "]=" + dataBeans[i]);
         }

         workLocOrg = dataBeans[i].getLoaction_code().toUpperCase ();
         if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: workLocOrg=" +
                        workLocOrg);
         }
         for (int j=0; j<dataBeansAfter.length; j++) {
            workLocNew =  dataBeansAfter[j].
                              getLoaction_code().toUpperCase ();
            if (1 <= Trace.LEVEL) {
               Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: workLocNew=" +
                           workLocNew);
            }
            if (workLocOrg.equals (workLocNew) ) {
               bfound[j]=1;               
               if (1 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: matched !!   j=" + j);
               }
            }
         }
      }

      // Starts from the original workBean; the first unmatched after-entry replaces it. Example:
      // before locations A and B, after A and C give bfound [1, 0], so C and its bean are chosen.
      // If every after-entry matches, workBean and its location stay.
      String workLocationCode =  workBean.getLoaction_code();
      PIIODrawerConfigIdDataBean workNewBean = workBean;

      for (int j=0; j<dataBeansAfter.length; j++) {
         if (bfound[j]==0 ) {
            workLocationCode =  dataBeansAfter [j].getLoaction_code();
            workNewBean = dataBeansAfter [j];
            if (1 <= Trace.LEVEL) {
               Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: found !!" +
                              " workLocNew  " + workLocationCode +
                              "  j=" + j);
            }
            break;
         }
      }

      // Set the property for sys level deactivate.
      Map props = getProperties();
      // LOCATION is switched to the chosen location so the three steps below act on it. The
      // finally block puts the original back even if one of them throws.
      props.put("LOCATION", workLocationCode);
      setProperties( props );
      try {

      /****************************************************/
      /* Step 9. System Level Deactivate.                 */
      /****************************************************/
      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: step 9. System Level Deactivate.");
      }
      try {
         // Goes through this class's override, so the slbypass marker can skip it. setServiceLock
         // and elementLevelDeactivate below likewise honour mslbypass and flbypass.
         systemLevelDeactivate(userInfo);
      }
      catch (com.ibm.hwmca.fw.service.managedsystem.DeactivateException de) {
         throw new Exception(de);
      }

      try {
         setServiceLock(userInfo);
      }
      catch (AlreadyLockedException ae) {
         throw new Exception(ae);
      }
      catch (LockingException le) {
         throw new Exception(le);
      }

      try {
         elementLevelDeactivate(userInfo);
      }
      catch (com.ibm.hwmca.fw.service.managedsystem.DeactivateException de) {
         throw new Exception(de);
      }

      } finally {
      /****************************************************/
      /* Step 10. Set original locatio code.              */
      /****************************************************/
      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: step 10. Set original locatio code.");
      }
      // Runs on success and failure alike. Step 13 reads LOCATION after this, so its panel shows
      // the original location, not the chosen one.
      props = getProperties();
      props.put("LOCATION", locationCode);
      setProperties( props );
      }

      /****************************************************/
      /* Step 11. setIoDrawerConfigId.                    */
      /****************************************************/
      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: step 11. setIoDrawerConfigId.");
      }

      // Config id and MTMS come from the chosen bean and are written to workLocationCode. That
      // equals the chosen bean's location in both the new and the fallback case, which the trace
      // of locationCode1 shows.
      UnsignedInt16 fruId = workNewBean.getConfigId();

      String locationCode1 = workNewBean.getLoaction_code();

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: configId =       " + fruId);
         Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: workLocNew =     " + workLocationCode);
         Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: locationCode =   " + locationCode1);
      }

      try {
         PIIoConcurrentMaintenance piIoCon = (PIIoConcurrentMaintenance)getHardwareInterface(userInfo);
         // The unsigned 16-bit config id is passed as an int.
         piIoCon.setIoDrawerConfigId (
                           fruId.intValue(),
                           workLocationCode);
      }
      catch (com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenanceException sema) {
         throw new Exception(sema);
      }
      catch (com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException se) {
         throw new Exception(se);
      }
      /****************************************************/
      /* Step 12. set io drawer MTMS.                     */
      /****************************************************/
      if (1 <= Trace.LEVEL) {
          Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: set io drawer  12");
      }

      // Serial number, type and model all come from the same chosen bean, so the drawer gets one
      // consistent MTMS.
      String drawerSerialNumber = workNewBean.getDrawerSerialNum();
      String drawerType = workNewBean.getDrawerType();
      String drawerModel = workNewBean.getDrawerModel();

      try {
         PIIoConcurrentMaintenance piIoCon = (PIIoConcurrentMaintenance)getHardwareInterface(userInfo);
             piIoCon.setIoDrawerMtms(drawerType, drawerModel,
                        drawerSerialNumber,
                        workLocationCode );
      }
      catch (com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenanceException se) {
         throw new Exception(se);
      }
      catch (com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException se) {
         throw new Exception(se);
      }
      /****************************************************/
      /* Wait for about 20 seconds                        */
      /****************************************************/
      for (int i=0; i<20; i++) {
         if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: step 12.5. Waiting...");
         }
         // Plain 20-second pause with no busy dialog, unlike waitXxSec.
         Thread.sleep(1000);
      }


      /****************************************************/
      /* Step 13. Show spcn exchange panel.               */
      /****************************************************/
      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: step 13. Show spcn exchange panel.");
      }

      // DISPLAY_HANDLE must hold the GenericGui; waitXxSec reads the same key.
      GenericGui ggui = (GenericGui) userInfo.get("DISPLAY_HANDLE");
      CommonDataBean bean = new SpcnExchgRmvInsPwrCrdBean();

      Map tmpMap = new HashMap();
      // The panel's data map uses the lower-case key "location", filled from the restored original
      // LOCATION.
      tmpMap.put("location", (String)(getProperties()).get("LOCATION"));
      bean.setDataMap(tmpMap);

      try {
         // A failure to show the panel is dropped, so the 180-second wait below still runs.
         ggui.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userInfo);
      } catch (Exception e) {
      }

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "   MmSpcnFru.exchange: showing the last panel");
      }

      try {
         // The last panel stays up for about 180 seconds before exchange returns.
         waitXxSec(userInfo, 180);   // wait 180sec
      }
      catch (java.lang.InterruptedException ie) {
         throw new Exception(ie);
      }

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "<- MmSpcnFru.exchange(userInfo)");
      }
   }

   /*
    *    Show a busy dialog and wait the given number of seconds.
    */
   private void waitXxSec(Map userInfo, int sec)
                          throws java.lang.InterruptedException {

      //
      // Show busy panel.
      //
      GenericGui genericGui = (GenericGui)userInfo.get("DISPLAY_HANDLE");
      
      // GUI errors are ignored on both show and destroy, so the wait itself does not depend on the
      // dialog.
      try {
         genericGui.showBusyDialog(new LocalizableText("Please wait... about " + sec + "sec."),
                                 new LocalizableText("Powering up."),userInfo);
      }
      catch (com.ibm.hwmca.fw.HException hex) {
      }

      // Sleeps in one-second steps, so sec=30 takes about 30 seconds. Zero or a negative sec skips
      // the sleep but still shows and removes the dialog.
      for (int i=0; i<sec; i++) {
         Thread.sleep(1000);
      }

      try {
         genericGui.destroyBusyDialog(userInfo);
      }
      catch (com.ibm.hwmca.fw.HException hex) {
      }

   }

   //---------------------------------------------------------------
   // This is for selective SystemLevelDeactivate/Activate/Verify
   //---------------------------------------------------------------

	public void systemLevelDeactivate(Map userInfo) throws DeactivateException
	{
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> MmSpcnFru.systemLevelDeactivate(userInfo)");
		}

	   // LOCATION is read only for the trace. During exchange it shows the temporarily switched
	   // location.
	   String fruLoc = (String)(getProperties()).get("LOCATION");
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "   MmSpcnFru.systemLevelDeactivate(userInfo):  fruLocationCode="+fruLoc);
		}

		// While the slbypass marker exists, the inherited step is skipped here and in
		// systemLevelActivate and systemLevelVerify.
		File f = new File("/opt/esshmc/data/slbypass");

		if (f.exists()) {
				if (1 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKT, "<- MmSpcnFru.systemLevelDeactivate() BYPASSED");
				}

				return;
			}


		super.systemLevelDeactivate(userInfo);

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<- MmSpcnFru.systemLevelDeactivate()");
		}
	}

	public void systemLevelActivate(Map userInfo) throws ActivateException
	{
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> MmSpcnFru.systemLevelActivate(userInfo)");
		}

		// Same slbypass marker as systemLevelDeactivate, checked on every call.
		File f = new File("/opt/esshmc/data/slbypass");

		if (f.exists()) {
				if (1 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKT, "<- MmSpcnFru.systemLevelActivate() BYPASSED");
				}

				return;
			}



		super.systemLevelActivate(userInfo);

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<- MmSpcnFru.systemLevelActivate()");
		}
	}

	public void systemLevelVerify(Map userInfo) throws VerifyException
	{
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> MmSpcnFru.systemLevelVerify(userInfo)");
		}

		// Same slbypass marker; when present, the inherited verify is not run and no
		// VerifyException can arise.
		File f = new File("/opt/esshmc/data/slbypass");

		if (f.exists()) {
				if (1 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKT, "<- MmSpcnFru.systemLevelVerify() BYPASSED");
				}

				return;
			}


		super.systemLevelVerify(userInfo);

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<- MmSpcnFru.systemLevelVerify()");
		}
	}

	//---------------------------------------------------------------
	// This is for selective elementLevelDeactivate/Activate/Verify
	//---------------------------------------------------------------
	public void elementLevelDeactivate(Map userInfo) throws DeactivateException
	{
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> MmSpcnFru.elementLevelDeactivate(userInfo)");
		}

		// While the flbypass marker exists, the inherited step is skipped here and in
		// elementLevelActivate and elementLevelVerify.
		File f = new File("/opt/esshmc/data/flbypass");

		if (f.exists()) {
				if (1 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKT, "<- MmSpcnFru.elementLeveDeactivate() BYPASSED");
				}

				return;
			}


		super.elementLevelDeactivate(userInfo);

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<- MmSpcnFru.elementLeveDeactivate()");
		}
	}

	public void elementLevelActivate(Map userInfo) throws ActivateException
	{
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> MmSpcnFru.elementLevelActivate(userInfo)");
		}

		// Same flbypass marker as elementLevelDeactivate.
		File f = new File("/opt/esshmc/data/flbypass");

		if (f.exists()) {
				if (1 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKT, "<- MmSpcnFru.elementLeveActivate() BYPASSED");
				}

				return;
			}



		super.elementLevelActivate(userInfo);

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<- MmSpcnFru.elementLeveActivate()");
		}
	}

	public void elementLevelVerify(Map userInfo) throws VerifyException
	{
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> MmSpcnFru.elementLevelVerify(userInfo)");
		}

		// Same flbypass marker; when present, the inherited verify is skipped.
		File f = new File("/opt/esshmc/data/flbypass");

		if (f.exists()) {
				if (1 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKT, "<- MmSpcnFru.elementLeveVerify() BYPASSED");
				}

				return;
			}


		super.elementLevelVerify(userInfo);

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<- MmSpcnFru.elementLeveVerify()");
		}
	}

	//---------------------------------------------------------------
	// This is for selective identify/resetIdentify
	//---------------------------------------------------------------

	public void identify(Map userInfo) throws IdentifyException
	{
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> MmSpcnFru.identify(userInfo)");
		}

		// While the ibypass marker exists, both identify and resetIdentify return without calling
		// the inherited method.
		File f = new File("/opt/esshmc/data/ibypass");

		if (f.exists()) {
				if (1 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKT, "<- MmSpcnFru.identify() BYPASSED");
				}

				return;
			}


		super.identify(userInfo);

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<- MmSpcnFru.identify()");
		}
	}

	public void resetIdentify(Map userInfo) throws IdentifyException
	{
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> MmSpcnFru.resetIdentify(userInfo)");
		}

		// Same ibypass marker as identify; exchange step 3 reaches the hardware only through this
		// check.
		File f = new File("/opt/esshmc/data/ibypass");

		if (f.exists()) {
				if (1 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKT, "<- MmSpcnFru.resetIdentify() BYPASSED");
				}

				return;
			}


		super.resetIdentify(userInfo);

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<- MmSpcnFru.resetIdentify()");
		}
	}

	//---------------------------------------------------------------
	// This is for selective setServiceLock/resetServiceLock
	//---------------------------------------------------------------

	public void setServiceLock(Map userInfo) throws AlreadyLockedException, LockingException
	{
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> MmSpcnFru.setServiceLock(userInfo)");
		}

		// While the mslbypass marker exists, both setServiceLock and resetServiceLock skip the
		// inherited lock step. mmSetServiceLock and mmResetServiceLock above do not consult this
		// file.
		File f = new File("/opt/esshmc/data/mslbypass");

		if (f.exists()) {
				if (1 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKT, "<- MmSpcnFru.setServiceLock() BYPASSED");
				}

				return;
			}


		super.setServiceLock(userInfo);

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<- MmSpcnFru.setServiceLock()");
		}
	}

	public void resetServiceLock(Map userInfo) throws LockingException
	{
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> MmSpcnFru.resetServiceLock(userInfo)");
		}

		// Same mslbypass marker as setServiceLock, so exchange steps 3 and 9 are both affected by
		// it.
		File f = new File("/opt/esshmc/data/mslbypass");

		if (f.exists()) {
				if (1 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKT, "<- MmSpcnFru.resetServiceLock() BYPASSED");
				}

				return;
			}


		super.resetServiceLock(userInfo);

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<- MmSpcnFru.resetServiceLock()");
		}
	}

}

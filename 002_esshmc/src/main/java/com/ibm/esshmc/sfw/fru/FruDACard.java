/*
 * Drives the service-procedure steps for a device adapter card: taking and releasing service
 * locks, application-, system- and element-level deactivate, activate and verify, identify, lock
 * checks, and the panels shown for install and remove. Each lock, activate, deactivate, verify and
 * identify step first checks for a marker file under /opt/esshmc/data and returns at once if it
 * exists. Otherwise the step reads the card's LOCATION property and the "rvType" entry of userInfo
 * to choose between the replace/repair path and the MES install or remove path. Replace and repair
 * work on each DA resource or service object found at the card location through RMC, while MES
 * steps target the card location or run one class action over all of its location codes. The
 * userInfo map is shared state across calls: mmSetServiceLock stores a lock token that
 * mmResetServiceLock requires, and systemLevelActivate keeps a status dialog there.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.Ins16DaCrd10;
import com.ibm.esshmc.panel.fru.Rmv16DaCrd10;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.esshmc.target.LocalHMCGetter;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This class manages FRU Actions for the Device Adapter Card.
 *
 */
public class FruDACard
   extends DefaultFru
   implements MmServiceableElement
{

   /**
    * Trace mask for entry and exit messages. TRACE_MASKF below carries failure messages at trace
    * level 2, and TRACE_MASKD carries exception detail at level 3.
    */
   private final static String TRACE_MASKT = "EFRUDACT";
   private final static String TRACE_MASKF = "EFRUDACF";
   private final static String TRACE_MASKD = "EFRUDACD";

   /**
    * Error id that checkRMCResponseCode accepts from both the set and the reset service-intent
    * class actions. Any other error id in those responses fails the lock step.
    */
   public static final int RESET_SERVICE_INTENT_NOT_SET = -1101703422;

   /**
    * Call the mmSetServiceLock on all DA resources at the location of the DA card.
    * 
    * @param userInfo Map object with information pertaining to the user.
    * @exception com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException
    */
   public void mmSetServiceLock(Map userInfo)
      throws AlreadyLockedException, LockingException
   {
      if (1 <= Trace.LEVEL)
         Trace.trace(TRACE_MASKT, "-> FruDA.mmSetServiceLock()");
         
      // The mslbypass marker skips all lock work, including the service-intent calls, and returns
      // as though the lock succeeded.
      if(new File("/opt/esshmc/data/mslbypass").exists())
      {
          if (1 <= Trace.LEVEL)
             Trace.trace(TRACE_MASKT, "<- FruDA.mmSetServiceLock() BYPASSED");
          
          return;
      }

      String                  dacLoc       = (String)this.getProperties().get("LOCATION");
      Map         stringArray     = null;

      String                  rvType       = (String)userInfo.get("rvType");
      String                  lockToken    = (String)userInfo.get("lockToken");
      
      // When the caller supplies no token, one is made from the current time in milliseconds and
      // written back into userInfo. mmResetServiceLock, called later with the same map, throws
      // when the token is absent, so it needs this stored value to release the locks.
      if (lockToken == null)
      {
	  Date currentDate = new Date();
	  lockToken = Long.toString(currentDate.getTime());
          userInfo.put("lockToken", lockToken);
      }

      try
      {
         String              indep_loc = null;
         // Set the MM lock on every DA resource at the card location.

         String query = "locationCode=='" + dacLoc + "'";

         // Only two columns are read from each DA resource: locationCode chooses the lock target
         // and daPair chooses the service-intent target.
         Vector columnNames = new Vector();
         columnNames.add("daPair");
         columnNames.add("locationCode");

         // Replace and repair lock each DA resource and set its service intent.
         if ((rvType.equals("REPLACE_FRU")) ||
             (rvType.equals("REPLACE_ENCLOSURE")) ||
             (rvType.equals("REPAIR_PROBLEM")))
         {
            Map[]               maps         = {};
            maps = QueryRMC.queryResourceManager("IBM.EssDA",
                                                       columnNames, query, false);

            // An empty result means no DA resource sits at the card location. This is reported as
            // a failure rather than treated as nothing to lock.
            if(maps.length == 0)
            {
               if (2 <= Trace.LEVEL)
                  Trace.trace( TRACE_MASKF, 
                    "!- FruDACard.mmSetServiceLock; Objects not found." );
               throw new LockingException ("Objects not found");
            }

            // Every DA location is locked before any service intent is set. An exception partway
            // through ends the step, and locks already taken are not released by this method.
            for(int i = 0; i < maps.length; i++)
            {
               indep_loc = ((CtString)maps[i].get("locationCode")).getData();
               MmIndependentFru.independentMMSetServiceLock(indep_loc, rvType, lockToken);
            }

            for (int i = 0; i < maps.length; i++)
            {
               HashMap fruMap = (HashMap)maps[i];
               // daPair arrives as an RMC 32-bit integer and is boxed so it can be passed to the
               // config-map class action.
               Integer daPair = new Integer(((CtInt32)fruMap.get("daPair")).getData());
               // The local HMC number is looked up again for each DA resource. A null number stops
               // the step before that resource's service intent is set.
               LocalHMCGetter HMC= new LocalHMCGetter();
               String HMCNumber = HMC.getLocalHMCNumber();
               if(HMCNumber == null)
                  throw new LockingException ("HMC Number is null.");
               
               // The sibypass marker skips only the service-intent call, so the locks taken by the
               // loop above still stand.
               if(new File("/opt/esshmc/data/sibypass").exists())
               {
                 if (1 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKT, "<- FruStorageEnclosureBackplane.mmResetServiceLock()   ServiceIntent calling BYPASSED");
               }
               else
               {
                   Map[] maps1 =
                      QueryRMC.runClassActionOnConfigMapRM("setServiceIntent", daPair,  HMCNumber);
                // A response carrying RESET_SERVICE_INTENT_NOT_SET is accepted. Any other error id
                // throws RmcException, which the catch below turns into a LockingException.
                checkRMCResponseCode(maps1, RESET_SERVICE_INTENT_NOT_SET);
               }
            }

         }
         // For MES remove, lock the card location itself.
         if ((rvType.equals("MES_REMOVE_FRU")) ||
             (rvType.equals("MES_REMOVE_ENCLOSURE")))
         {
            // MES remove locks only the card location, with no DA query and no service intent. Any
            // rvType outside both groups, such as MES install, does nothing here and returns
            // normally.
            MmIndependentFru.independentMMSetServiceLock(dacLoc, rvType, lockToken );
         }
      }
      catch (Exception exception)
      {
         if (3 <= Trace.LEVEL)
         {
            Trace.trace(TRACE_MASKD, "<-! FruDA.mmSetServiceLock, exception caught: " +
                        exception);
            Trace.trace(TRACE_MASKD, exception);
         }
         // Every failure raised in the try leaves as a LockingException that wraps it. This
         // includes the LockingException thrown above for an empty query or a null HMC number, and
         // a NullPointerException from a missing rvType.
         throw new LockingException(exception);
      }

      if (1 <= Trace.LEVEL)
         Trace.trace(TRACE_MASKT, "<- FruDA.mmSetServiceLock()");
   }

   // The power domain of a DA card is its location code.
   public String getPowerDomain(Map userInfo) throws ServiceableElementException
   {

	 if (1 <= Trace.LEVEL)
	       Trace.trace(TRACE_MASKT, "-> FruHA.getPowerDomain()");
       
      // getManagementCecMtms reads this value and cuts it at the first dash to find the I/O drawer
      // location.
      String location = (String) getProperties().get("LOCATION");

       if (1 <= Trace.LEVEL)
             Trace.trace(TRACE_MASKT, "powerDomain: " + location);
         
       return location;
      
   
   }


   /**
    * Call the mmResetServiceLock on all DA resources at the location of the DA card.
    *
    * @param userInfo Map object with information pertaining to the user.
    *
    * @exception com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException
    */
   public void mmResetServiceLock(Map userInfo)
      throws AlreadyLockedException, LockingException
   {
      if (1 <= Trace.LEVEL)
         Trace.trace(TRACE_MASKT, "-> FruDA.mmResetServiceLock()");
          
      // This uses the same mslbypass marker as mmSetServiceLock, so lock and release are skipped
      // together.
      if(new File("/opt/esshmc/data/mslbypass").exists())
      {
          if (1 <= Trace.LEVEL)
             Trace.trace(TRACE_MASKT, "<- FruDA.mmResetServiceLock() BYPASSED");
          
          return;
      }

      String                  dacLoc        = (String)
                                               getProperties().get("LOCATION");
      Map         stringArray     = null;

      String                  rvType        = (String)
                                               userInfo.get("rvType");
      String                  lockToken    = (String)
                                               userInfo.get("lockToken");
      // Unlike mmSetServiceLock, no token is created here. Release must use the token stored by
      // the lock step, and a missing token fails before any RMC call.
      if (lockToken == null)
      {
         if (2 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKF, "!- FruDA.mmResetServiceLock No Lock Token in map: ");
         throw new LockingException ("No Lock Token in the map");
      }

      try
      {
         String              indep_loc = null;
         // Reset the MM lock on every DA resource at the card location.

         String query = "locationCode=='" + dacLoc + "'";

         Vector columnNames = new Vector();
         columnNames.add("daPair");
         columnNames.add("locationCode");

         // Replace and repair unlock each DA resource and reset its service intent.
         if ((rvType.equals("REPLACE_FRU")) ||
             (rvType.equals("REPLACE_ENCLOSURE")) ||
             (rvType.equals("REPAIR_PROBLEM")))
         {
            Map[]               maps         = {};
            maps = QueryRMC.queryResourceManager("IBM.EssDA",
                                                       columnNames, query, false);

            // An empty DA query fails the release in the same way it fails the lock. The exception
            // is wrapped again by the catch below.
            if(maps.length == 0)
            {
               if (2 <= Trace.LEVEL)
                  Trace.trace( TRACE_MASKF, 
                    "!- FruDACard.mmResetServiceLock; Objects not found." );
               throw new LockingException ("Objects not found");
            }
                             
            // Locks are released on every DA location first, and service intents are reset
            // afterwards, following the same order as mmSetServiceLock.
            for(int i = 0; i < maps.length; i++)
            {
               indep_loc = ((CtString)maps[i].get("locationCode")).getData();
               MmIndependentFru.independentMMResetServiceLock(indep_loc, rvType, lockToken);
            }

            
            for (int i = 0; i < maps.length; i++)
            {
               HashMap fruMap = (HashMap)maps[i];
               Integer daPair = new Integer(((CtInt32)fruMap.get("daPair")).getData());
               LocalHMCGetter HMC= new LocalHMCGetter();
               String HMCNumber = HMC.getLocalHMCNumber();
               if(HMCNumber == null)
                  throw new LockingException ("HMC Number is null.");
               
               // As in the lock step, the sibypass marker skips only the service-intent reset,
               // while the locks above are still released.
               if(new File("/opt/esshmc/data/sibypass").exists())
               {
                 if (1 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKT, "<- FruStorageEnclosureBackplane.mmResetServiceLock()   ServiceIntent calling BYPASSED");
               }
               else
               {
                  Map[] maps1 =
                      QueryRMC.runClassActionOnConfigMapRM("resetServiceIntent", daPair,  HMCNumber);
               // The reset action accepts the same error id as the set action. Any other error
               // ends the release as a LockingException.
               checkRMCResponseCode(maps1, RESET_SERVICE_INTENT_NOT_SET);
               }
            }
         }

      // For MES remove, reset the lock on the card location itself.
         if ((rvType.equals("MES_REMOVE_FRU")) ||
             (rvType.equals("MES_REMOVE_ENCLOSURE")))
         {
         // MES remove releases the card-location lock that mmSetServiceLock took for these
         // rvTypes. Other rvTypes fall through without action.
         MmIndependentFru.independentMMResetServiceLock(dacLoc, rvType, lockToken);
        } 
      }
      catch (Exception exception)
      {
         if (3 <= Trace.LEVEL)
         {
            Trace.trace(TRACE_MASKD,
                        "<-! FruDA.mmResetServiceLock, exception caught: " +
                        exception);
            Trace.trace(TRACE_MASKD, exception);
         }
         throw new LockingException(exception);
      }

      if (1 <= Trace.LEVEL)
         Trace.trace(TRACE_MASKT, "<- FruDA.mmResetServiceLock()");
   }


   public void applicationLevelDeactivate(Map userInfo) throws DeactivateException
   {
      if (1 <= Trace.LEVEL)
         Trace.trace(TRACE_MASKT, "-> FruDA.applicationLevelDeactivate()");
         
      // The albypass marker skips both application-level steps, this one and
      // applicationLevelActivate.
      if(new File("/opt/esshmc/data/albypass").exists())
      {
          if (1 <= Trace.LEVEL)
             Trace.trace(TRACE_MASKT, "<- FruDA.applicationLevelDeactivate() BYPASSED");
          
          return ;
      }

      try
      {
         String          dacLoc = (String)getProperties().get("LOCATION");
         String          rvType = (String)userInfo.get("rvType");
         ServiceObject[] serviceObjects =
                       QueryRMC.getServiceObjectsByLocation(dacLoc);
         // No service objects at the card location is a failure for every rvType, because the
         // check runs before rvType is examined.
         if( serviceObjects.length == 0)
         {
            if (2 <= Trace.LEVEL)
               Trace.trace( TRACE_MASKF, 
                  "!- FruDACard.applicationLevelDeactivate; Objects not found." );
            throw new DeactivateException ("Objects not found");
         }

         if (rvType.equals("REPLACE_FRU") ||
             rvType.equals("REPLACE_ENCLOSURE") ||
             rvType.equals("REPAIR_PROBLEM"))
         {
            // Each object gets its own resource action. The first response that
            // MmIndependentFru.checkRMCResponse rejects ends the loop, so later objects are not
            // deactivated.
            for (int i = 0; i < serviceObjects.length; i++)
            {
               MmIndependentFru.checkRMCResponse(
                  serviceObjects[i].runResourceAction("applicationLevelDeactivateRepair", null));
            }
         }

         // MES remove uses a separate action name. MES install and any other rvType run no
         // application-level deactivate action.
         if (rvType.equals("MES_REMOVE_FRU") ||
             rvType.equals("MES_REMOVE_ENCLOSURE") )
         {

            for (int i = 0; i < serviceObjects.length; i++)
            {
               MmIndependentFru.checkRMCResponse(
                  serviceObjects[i].runResourceAction("applicationLevelDeactivateRemove", null));
            }

         }

      }
      catch (Exception exception)
      {
         if (2 <= Trace.LEVEL)
         {
            Trace.trace( TRACE_MASKF, 
                        "!- FruDA.applicationLevelDeactivate Exception caught: " + 
                        exception);
            Trace.trace(TRACE_MASKF, exception);
         }

         // Lookup, action and response failures all leave as a DeactivateException wrapping the
         // cause, including the one thrown above for no objects.
         throw new DeactivateException(exception);
      }

      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "<- FruDA.applicationLevelDeactivate()");
   }


   /**
    * Run the repair activate action on the service objects at the card location.
    */
   public void applicationLevelActivate(Map userInfo) throws
                                           ActivateException
   {
      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "-> FruDA.applicationLevelActivate()");
         
      if(new File("/opt/esshmc/data/albypass").exists())
      {
          if (1 <= Trace.LEVEL)
             Trace.trace( TRACE_MASKT, "<- FruDA.applicationLevelActivate() BYPASSED");
          
          return ;
      }

      try
      {
         String              dacLoc        = (String)getProperties().get("LOCATION");
         String              rvType        = (String)userInfo.get("rvType");
         ServiceObject[] serviceObjects =
                       QueryRMC.getServiceObjectsByLocation(dacLoc);
         if( serviceObjects.length == 0)
         {
            if (2 <= Trace.LEVEL)
               Trace.trace( TRACE_MASKF, 
                  "!- FruDACard.applicationLevelActivate; Objects not found." );
            throw new ActivateException ("Objects not found");
         }
         
         // Only replace and repair have an application-level activate action. MES install and
         // remove pass through once the object lookup has succeeded.
         if (rvType.equals("REPLACE_FRU") ||
             rvType.equals("REPLACE_ENCLOSURE") ||
             rvType.equals("REPAIR_PROBLEM"))
         {
            for (int i = 0; i < serviceObjects.length; i++)
            {
               MmIndependentFru.checkRMCResponse(
                 serviceObjects[i].runResourceAction("applicationLevelActivateRepair", null));
            }
         }




      }
      catch (Exception exception)
      {
         if (2 <= Trace.LEVEL)
         {
            Trace.trace( TRACE_MASKF,
                         "!- FruDA.applicationLevelActivate Exception caught: " +
                         exception);
            Trace.trace(TRACE_MASKF, exception);
         }
         // A failed response or lookup stops activation at the failing object and surfaces as an
         // ActivateException.
         throw new ActivateException(exception);
      }

      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "<- FruDA.applicationLevelActivate()");
   }


   public void systemLevelDeactivate(Map userInfo)
      throws DeactivateException
   {
      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "-> FruDA.systemLevelDeactivate()");
         
      // The slbypass marker is shared by systemLevelDeactivate, systemLevelActivate and
      // systemLevelVerify.
      if(new File("/opt/esshmc/data/slbypass").exists())
      {
          if (1 <= Trace.LEVEL)
             Trace.trace( TRACE_MASKT, "<- FruDA.systemLevelDeactivate() BYPASSED");
          
          return ;
      }

      try
      {
         String          dacLoc         = (String)getProperties().get("LOCATION");
         String          rvType         = (String)userInfo.get("rvType");
         ServiceObject[] serviceObjects =
                       QueryRMC.getServiceObjectsByLocation(dacLoc);
         if( serviceObjects.length == 0)
         {
            if (2 <= Trace.LEVEL)
               Trace.trace( TRACE_MASKF, 
                  "!- FruDACard.systemLevelDeactivate; Objects not found." );
            throw new DeactivateException ("Objects not found");
         }
         // Location codes are gathered for all objects so that the MES remove class action runs
         // once over the whole set rather than once per object.
         String locationCodes[] = new String[serviceObjects.length];

         for( int i = 0; i < serviceObjects.length; i++)
         {
            locationCodes[i] = serviceObjects[i].getAssociatedLocationCode();
         }
         if ((rvType.equals("MES_REMOVE_FRU")) ||
             (rvType.equals("MES_REMOVE_ENCLOSURE")))
         {
            MmIndependentFru.checkRMCResponse(
                QueryRMC.runClassActionOnServiceObject("systemLevelDeactivateRemove", null,
                        "IBM.EssDA", locationCodes));
         }

         // The parent's system-level deactivate runs for every rvType, and only after the DA
         // remove action, when there is one, has succeeded.
         super.systemLevelDeactivate(userInfo);
      }
      catch (Exception exception)
      {
         if (2 <= Trace.LEVEL)
         {
            Trace.trace( TRACE_MASKF, 
                        "!- FruDA.systemLevelDeactivate Exception caught: " + 
               exception);
            Trace.trace(TRACE_MASKF, exception);
         }

         throw new DeactivateException(exception);
      }

      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "<- FruDA.systemLevelDeactivate()");
   }

   public void systemLevelActivate(Map userInfo) throws
                                          ActivateException
   {
      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "-> FruDA.systemLevelActivate()");
         
      if(new File("/opt/esshmc/data/slbypass").exists())
      {
          if (1 <= Trace.LEVEL)
             Trace.trace( TRACE_MASKT, "<- FruDA.systemLevelActivate() BYPASSED");
          
          return ;
      }

      try
      {
         // The status dialog is shared through userInfo under STATUS_DIALOG. One is created and
         // stored when absent, so later steps using the same map find the same dialog.
         StatusDialog statusDialog = (StatusDialog)userInfo.get("STATUS_DIALOG");
         if(statusDialog == null)
         {
            statusDialog = new StatusDialog();
            userInfo.put("STATUS_DIALOG", statusDialog);
         }

         statusDialog.stop();
         
         // Wait one minute before activating
         Thread.sleep(60000);

         // A one-minute pause comes before the parent activate. If the wait is interrupted, its
         // InterruptedException ends the step as an ActivateException.
         if (2 <= Trace.LEVEL)
         {
            Trace.trace( TRACE_MASKF, "   Invoking CIM client systemLevelActivate.");
         }

         // The order is reversed from systemLevelDeactivate: the parent's activate runs first, and
         // the DA-specific actions follow.
         super.systemLevelActivate(userInfo);        
         if (2 <= Trace.LEVEL)
         {
            Trace.trace( TRACE_MASKF, "   CIM client systemLevelActivate completed.");
         }

         String rvType = (String)userInfo.get("rvType");
         String          dacLoc         = (String)getProperties().get("LOCATION");
         // The service-object lookup runs after the parent activate. An empty result therefore
         // fails the step after the parent work has already run.
         ServiceObject[] serviceObjects =
                       QueryRMC.getServiceObjectsByLocation(dacLoc);
         if( serviceObjects.length == 0)
         {
            if (2 <= Trace.LEVEL)
               Trace.trace( TRACE_MASKF, 
                  "!- FruDACard.systemLevelActivate; Objects not found." );
            throw new ActivateException ("Objects not found");
         }
         String locationCodes[] = new String[serviceObjects.length];
         for( int i = 0; i < serviceObjects.length; i++)
         {
            locationCodes[i] = serviceObjects[i].getAssociatedLocationCode();
         }
         
         // For MES install, this runs the class action named "systemLevelActivateInstall" on the
         // location codes collected above.
         if ((rvType.equals("MES_INSTALL_FRU")) ||
             (rvType.equals("MES_INSTALL_ENCLOSURE")))
         {
               MmIndependentFru.checkRMCResponse(
                   QueryRMC.runClassActionOnServiceObject("systemLevelActivateInstall", null,
                           "IBM.EssDA", locationCodes));
         } 

         // Replace and repair run a per-object repair action, while MES install uses the single
         // class action above. An rvType can match at most one of these groups.
         if (rvType.equals("REPLACE_FRU") ||
             rvType.equals("REPLACE_ENCLOSURE") ||
             rvType.equals("REPAIR_PROBLEM"))
         {
            for (int i = 0; i < serviceObjects.length; i++)
            {
               MmIndependentFru.checkRMCResponse(
                  serviceObjects[i].runResourceAction("systemLevelActivateRepair", null));
            }
         }



         
      }
      catch (Exception exception)
      {
         if (2 <= Trace.LEVEL)
         {
            Trace.trace( TRACE_MASKF,
                           "!- FruDA.systemLevelActivate() Exception caught: " +
                           exception);
            Trace.trace(TRACE_MASKF, exception);
         }

		  throw new ActivateException(exception);
      }

      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "<- FruDA.systemLevelActivate()");
   }

   public void systemLevelVerify(Map userInfo) throws
                                        VerifyException
   {
      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "-> FruDA.systemLevelVerify()");
         
      if(new File("/opt/esshmc/data/slbypass").exists())
      {
          if (1 <= Trace.LEVEL)
             Trace.trace( TRACE_MASKT, "<- FruDA.systemLevelVerify() BYPASSED");
          
          return ;
      }

      try
      {
         String              dacLoc         = (String)getProperties().get("LOCATION");
         String              rvType         = (String)userInfo.get("rvType");
         ServiceObject[] serviceObjects =
                       QueryRMC.getServiceObjectsByLocation(dacLoc);
         if( serviceObjects.length == 0)
         {
            if (2 <= Trace.LEVEL)
               Trace.trace( TRACE_MASKF, 
                  "!- FruDACard.systemLevelVerify; Objects not found." );
            throw new VerifyException ("Objects not found");
         }
         // The repair and install verify actions run per object. Then the parent verify runs for
         // every rvType, including MES remove, which has no DA verify action here.
         if (rvType.equals("REPLACE_FRU") ||
             rvType.equals("REPLACE_ENCLOSURE") ||
             rvType.equals("REPAIR_PROBLEM"))
         {
            for (int i = 0; i < serviceObjects.length; i++)
            {
               MmIndependentFru.checkRMCResponse(
                  serviceObjects[i].runResourceAction("systemLevelVerifyRepair", null));
            }

         }
         if (rvType.equals("MES_INSTALL_FRU") ||
             rvType.equals("MES_INSTALL_ENCLOSURE"))
         {
            for (int i = 0; i < serviceObjects.length; i++)
            {
               MmIndependentFru.checkRMCResponse(
                  serviceObjects[i].runResourceAction("systemLevelVerifyInstall", null));
            }


         }
         // The parent verify runs only after every DA verify response has passed.
         super.systemLevelVerify(userInfo);
      }
      catch (Exception exception)
      {
         if (2 <= Trace.LEVEL)
         {
            Trace.trace( TRACE_MASKF, 
               "!- FruDA.systemLevelVerify() Exception caught: " + exception);
            Trace.trace(TRACE_MASKF, exception);
         }

         throw new VerifyException(exception);
      }

      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "<- FruDA.systemLevelVerify()");
   }


   //------------------------------------------------------------
   // M e t h o d   e l e m e n t L e v e l D e a c t i v a t e
   //------------------------------------------------------------
   public void elementLevelDeactivate(Map userInfo) throws DeactivateException
   {
      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "-> FruDA.elementLevelDeactivate(userInfo)");
         
      // The flbypass marker skips all three element-level steps. Otherwise the parent's method
      // runs, and its exceptions pass through without extra wrapping.
      if(new File("/opt/esshmc/data/flbypass").exists())
      {
          if (1 <= Trace.LEVEL)
             Trace.trace( TRACE_MASKT, "<- FruDA.elementLeveDeactivate() BYPASSED");
          
          return ;
      }

      super.elementLevelDeactivate(userInfo);
      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "<- FruDA.elementLeveDeactivate()");
   }


   //------------------------------------------------------------
   // M e t h o d   e l e m e n t L e v e l A c t i v a t e
   //------------------------------------------------------------
   public void elementLevelActivate(Map userInfo) throws ActivateException
   {
      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "-> FruDA.elementLevelActivate(userInfo)");
         
      // This step is skipped by the same flbypass marker as element-level deactivate and verify.
      if(new File("/opt/esshmc/data/flbypass").exists())
      {
          if (1 <= Trace.LEVEL)
             Trace.trace( TRACE_MASKT, "<- FruDA.elementLeveActivate() BYPASSED");
          
          return ;
      }

      super.elementLevelActivate(userInfo);
      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "<- FruDA.elementLeveActivate()");
   }


   //------------------------------------------------------------
   // M e t h o d   e l e m e n t L e v e l V e r i f y
   //------------------------------------------------------------
   public void elementLevelVerify(Map userInfo) throws VerifyException
   {
      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "-> FruDA.elementLevelVerify(userInfo)");
         
      // Same flbypass marker. When it is absent, verification is left entirely to the parent.
      if(new File("/opt/esshmc/data/flbypass").exists())
      {
          if (1 <= Trace.LEVEL)
             Trace.trace( TRACE_MASKT, "<- FruDA.elementLeveVerify() BYPASSED");
          
          return ;
      }

      super.elementLevelVerify(userInfo);
      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "<- FruDA.elementLeveVerify()");
   }

   //------------------------------------------------------------
   // M e t h o d   i d e n t i f y
   //------------------------------------------------------------
   public void identify( Map userInfo)
      throws IdentifyException
   {
      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "-> FruDA.identify(userInfo)");
         
      // The ibypass marker skips both identify and resetIdentify. Without it, the parent does the
      // work.
      if(new File("/opt/esshmc/data/ibypass").exists())
      {
          if (1 <= Trace.LEVEL)
             Trace.trace( TRACE_MASKT, "<- FruDA.identify() BYPASSED");
          
          return ;
      }

      super.identify(userInfo);
      
      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "<- FruDA.identify()");
   }

   //------------------------------------------------------------
   // M e t h o d   r e s e t I d e n t i f y
   //------------------------------------------------------------
   public void resetIdentify( Map userInfo)
      throws IdentifyException
   {
      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "-> FruDA.resetIdentify(userInfo)");
         
      // Shares the ibypass marker with identify, so turning the indicator on and off is skipped
      // together.
      if(new File("/opt/esshmc/data/ibypass").exists())
      {
          if (1 <= Trace.LEVEL)
             Trace.trace( TRACE_MASKT, "<- FruDA.resetIdentify() BYPASSED");
          
          return ;
      }

      super.resetIdentify(userInfo);
      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "<- FruDA.resetIdentify()");
   }


   /**
    * Report whether any service object at the card location (or, for replace
    * and repair, at any DA resource location) is locked.
    */
   public boolean isFruLocked(Map userInfo) throws FruLockedException
   {
      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "-> FruDACard.isFruLocked()");

      boolean             locked       = false;
      String              dacLoc       = (String)getProperties().get("LOCATION");
      Map         stringArray  = null;

      String              rvType       = (String)userInfo.get("rvType");

      try
      {
         String query = "locationCode=='" + dacLoc + "'";

         Vector columnNames = new Vector();
         columnNames.add("daPair");
         columnNames.add("locationCode");

         // For replace and repair, the card counts as locked when any DA resource location has a
         // locked service object. The loop stops at the first one found.
         if ((rvType.equals("REPLACE_FRU")) ||
             (rvType.equals("REPLACE_ENCLOSURE")) ||
             (rvType.equals("REPAIR_PROBLEM")))
         {
            Map[]               maps         = {};
            maps = QueryRMC.queryResourceManager("IBM.EssDA",
                                                       columnNames, query, false);
            if(maps.length == 0)
            {
               if (2 <= Trace.LEVEL)
                  Trace.trace( TRACE_MASKF, 
                    "!- FruDACard.isFruLocked(); Objects not found." );
               // This LockingException is caught below and leaves the method as a
               // FruLockedException.
               throw new LockingException ("Objects not found");
            }

            for(int i = 0; i < maps.length; i++)
            {
               HashMap            hash = (HashMap)maps[i];
               String indep_loc = ((CtString)hash.get("locationCode")).getData();
               System.out.println("REPLACE:debug:locationcode"+indep_loc);
               locked = checkFruLocked(indep_loc);
               if(locked) break;
            }
         }


         // MES remove checks only the card location. Any other rvType, MES install included,
         // leaves locked false.
         if ((rvType.equals("MES_REMOVE_FRU")) ||
             (rvType.equals("MES_REMOVE_ENCLOSURE")))
         {
            System.out.println("REMOVE:debug:locationcode"+dacLoc);
            locked = checkFruLocked(dacLoc);
         }
      }
      catch (Exception exception)
      {
         if (3 <= Trace.LEVEL)
         {
            Trace.trace(TRACE_MASKD, "<-! FruDACard.isFruLocked(), exception caught: " +
                  exception);
            Trace.trace(TRACE_MASKD, exception);
         }
         // Missing rvType, an empty DA query and RMC failures all surface as FruLockedException.
         throw new FruLockedException(exception);
      }

      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "<- FruDACard.isFruLocked()");

      return(locked);
   }

   /**
    * Fetches the service objects at one location and returns true as soon as one of them reports
    * being FRU-locked. If there are no objects at the location, it throws FruLockedException
    * rather than returning false. An RMC lookup failure is wrapped in the same exception type.
    */
   private boolean checkFruLocked(String location) throws FruLockedException
   {
      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "-> FruDACard.checkFruLocked()");

      boolean             locked          = false;
      ServiceObject[] serviceObjects;
      try
      {
         serviceObjects =
                    QueryRMC.getServiceObjectsByLocation(location);
         if( serviceObjects.length == 0)
         {
            if (2 <= Trace.LEVEL)
               Trace.trace( TRACE_MASKF, 
                  "!- FruDACard.checkFruLocked; Objects not found." );
            throw new FruLockedException ("Objects not found");
         }
      }
      catch (RmcException rmce)
      {
         if (2 <= Trace.LEVEL)
         {
            Trace.trace( TRACE_MASKF, 
                   "!- FruDACard.checkFruLocked Exception caught getting service object(s): ");
            Trace.trace(TRACE_MASKF, rmce);
         }
         throw new FruLockedException(rmce);
      }
      for( int i = 0; i < serviceObjects.length; i++)
      {
         if(serviceObjects[i].isFruLocked())
         {
            locked = true;
            break;
         }
      }

      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "<- FruDACard.checkFruLocked: " +
               Boolean.toString(locked ));

      return(locked);
   }


   public boolean runManualInterventionTest(Map userInfo)
      throws ManualInterventionTestException
   {
      if (1 <= Trace.LEVEL)
         Trace.trace( TRACE_MASKT, "<-> FruDACard.runManualInterventionTest()");

      // Both paths return false. The mitbypass marker changes only the trace message.
      if(new File("/opt/esshmc/data/mitbypass").exists())
      {
          if (1 <= Trace.LEVEL)
             Trace.trace( TRACE_MASKT, "<- FruDA.runManualInterventionTest() BYPASSED");
          
          return false;
      }

      return false;
   } 


   /**
    * The install sequence is a single panel: the first call, with no previous bean, gets the
    * install panel, and any later call gets null.
    */
   public CommonDataBean getNextInstallBean(CommonDataBean previousCommon)
   {
      return(previousCommon == null? new Ins16DaCrd10() : null);
   }


   /**
    * Like install, removal offers one panel on the first call and null after it.
    */
   public CommonDataBean getNextRemoveBean(CommonDataBean previousCommon)
   {
      return(previousCommon == null? new Rmv16DaCrd10() : null);
   }


   /**
    * No set-service-position panel is supplied for this card. The reset variant below returns null
    * as well.
    */
   public CommonDataBean getNextSetServicePositionBean(CommonDataBean previousCommon)
   {
      return(null);
   }


   public CommonDataBean getNextResetServicePositionBean(CommonDataBean previousCommon)
   {
      return(null);
   }


   /**
    * Throws if any RMC response carries an error other than the given id.
    */
   public static void checkRMCResponseCode( Map[] maps, int id) throws RmcException
   {
      if (1 <= Trace.LEVEL)
         Trace.trace(TRACE_MASKT, "-> FruDA.checkRMCResponseCode");

      try
      {
       // An empty array passes. An entry without ResponseError counts as success. An entry with
       // ResponseError throws if its ResponseErrorId is missing, or if that id differs from the
       // accepted id. For example, with RESET_SERVICE_INTENT_NOT_SET passed in, a response
       // carrying that id is skipped, while any other id throws with the message "id : text".
       for(int i = 0; i < maps.length; i++)
       {
         Map hash = (Map)maps[i];

         String responseError = (String)hash.get("ResponseError");

         if(responseError!= null)
        {
           Integer errorId = (Integer)hash.get("ResponseErrorId");
           if(errorId == null)
           {
              System.out.println("errorId is null");
              System.out.println(responseError);
              throw new RmcException (responseError);
           }

           else if(errorId.intValue()!= id)
           {
              System.out.println(errorId);
              System.out.println(responseError);
              throw new RmcException(errorId + " : " + responseError);
           }
        }
       }

      }
      catch(Exception e)
      {
         System.out.println("Caught error: " + e.getMessage());
         // Every failure, including the RmcException thrown above, a null array or a non-Integer
         // ResponseErrorId, leaves as a new RmcException that wraps it.
         throw new RmcException (e);
      }

      if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<- FruDA.checkRMCResponseCode");
   }



  /*
   * Looks up the managed system MTMS of the I/O drawer whose location code
   * prefixes the power domain of this card.
   */
  public String getManagementCecMtms(Map userInfo) throws Exception
  {

    String managedSystemMTMS = null;

    if (1 <= Trace.LEVEL)
        Trace.trace(TRACE_MASKT, "-> FruDA.getManagementCecMtms(userInfo)");
    Vector columnNames = null;
    // The power domain is the card's LOCATION property, so a card with no location fails here
    // before any query runs.
    String powerDomain = (String)getPowerDomain(userInfo);

    // Keep only the part of the location code before the first dash.
    String locationCode = powerDomain;
    // For example, a power domain "A1-B2-C3" becomes "A1", and a value with no dash is used whole.
    int     lastDashLoc     = powerDomain.indexOf("-");
    if(lastDashLoc == -1)
    {
       locationCode = powerDomain;
    }
    else
    {
       locationCode = powerDomain.substring(0, lastDashLoc);
    }
    columnNames = new Vector();
    columnNames.add("managedSystemMTMS");
    String query = null;
    Map[] maps = null;
    // Here the location is quoted with double quotes in the RMC selection string, unlike the
    // single-quoted DA queries above.
    query = "locationCode" + "==" + "\"" + locationCode + "\"";
        try 
        {
            maps = QueryRMC.queryResourceManager("IBM.EssIODrawer", columnNames,
                                                 query, true);
            // The plain Exception thrown for an empty result is not caught by the RmcException
            // handler below, so it leaves the method unwrapped.
            if (maps.length == 0) 
            {
                if (2 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKF,"!- FruDA.create; RMC Error: IO Drawer Objects not found.");
                throw new Exception("RMC Error: IO Drawer Objects not found");
            }
            
        } 
        catch (RmcException exception) 
        {
            if (2 <= Trace.LEVEL)
            {
                Trace.trace(TRACE_MASKF,"!- FruDA.create Exception caught Trying to get IO Drawer Object: ");
                Trace.trace(TRACE_MASKF, exception);
            }
            throw new Exception(exception);
        }
    // When several drawers match, only the first returned entry's managedSystemMTMS is used.
    managedSystemMTMS = ((CtString)((Map)maps[0]).get("managedSystemMTMS")).getData();
    if (1 <= Trace.LEVEL)
        Trace.trace(TRACE_MASKT, "<- FruDA.getManagementCecMtms: " + managedSystemMTMS);
    return managedSystemMTMS;
  }


   public void exchange( Map userInfo) throws Exception
   {

      if (1 <= Trace.LEVEL)
         Trace.trace(TRACE_MASKT, "-> FruDA.exchange(userInfo)");

      // The panel sequence is read from userInfo under EXCHG_SEQ_PANEL as an int array and handed,
      // with this card, to the inherited panel builder. A value of any other type fails the cast.
      buildAndDisplayCommonPanelSequence(this, (int[])userInfo.get("EXCHG_SEQ_PANEL"), userInfo);
      Trace.trace(TRACE_MASKT, "<- FruDA.exchange(userInfo)");

   }  
}

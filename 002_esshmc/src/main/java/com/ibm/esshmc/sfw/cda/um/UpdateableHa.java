package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.pa.util.MMFru;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.fru.FruHACard;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtInt32Array;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

/**
 * Class UpdateableHa represents an HA card.
 * It is the class that actually carries out the updates for CUIR and Fast Code Load enabled control units.
 */
public class UpdateableHa extends FruHACard implements MmUpdateableElement
{
   // Trace
   private   static final String TRACE_MASKT = "ECDAUHAT";
   private   static final String TRACE_MASKF = "ECDAUHAF";
   private   static final String TRACE_MASKD = "ECDAUHAD";
   public    static final String CN = "UpdateableHa";

   // Some other private constants for code readability
   private   static final int INVALID_RC                    = 100;

   // parameters to control retry variable
   private   static final int TOTAL_RETRY = 1;       // retry count
   private   static final long WAIT_BETWEEN_RETRYS = 300000;    //in ms

   private   static final int NULL_HA_PORT = 8191;


   // The properties that have been obtained by calling QueryRMC for attached HAPorts
   // Each array element correspond to an HAPort<br>
   // Each Map element correspond to their associated properties.<br>
   protected Map[]          haPortsProperties = null;


   protected static final int  HA_OFFLINE       = 1;
   protected static final int  PORT_SUPPORTS_CUIR        = 1;
   protected MMFru problemFruDescription;




   /**
    * Reference to the parent update package.
    * This reference is used when opening problems.
    */
   public CdaUpdatePackage   parentPackage = null;

   /**
    * Member variable indicating whether this HA should be skipped during the update.
    * This is set to true if:<br>
    *      - The HA is offline or fenced<br>
    *      - The CUIR operation failed for this HA<br>
    *      - The HA supports neither CUIR nor fast code load<br>
    */
   protected boolean       skipUpdate      = false;

   /**
    * Member variable indicating whether the update is required for this element.
    */
   protected String updateRequired;

   /**
    * Name of the Storage Facility that this HA belongs to.
    */
   private static final String STORAGE_FACILITY_MTMS         = "storageFacilityMTMS";
   /**
    * MTMS of the Storage Facility Image that this HA belongs to.
    */
   private static final String STORAGE_FACILITY_IMAGE_MTMS         = "storageFacilityImageMTMS";
   /**
    * Name of the Enclosure that this HA belongs to.
    */
   private static final String ENCLOSURE_MTMS                = "enclosureMTMS";
   /**
    * Location code for the HA.
    */
   private static final String LOCATION_CODE                 = "locationCode";
   /**
    * Logical name for the HA.
    */
   private static final String LOGICAL_NAME                  = "logicalName";
   /**
    * Physical number of enclosure the Ha belongs too, in the Storage Facility.
    */
   private static final String ENCLOSURE_NUMBER              = "enclosureNumber";
   /**
    * Part number of the HA.
    */
   private static final String PART_NUMBER                   = "partNumber";
   /**
    * Serial Number of the HA.
    */
   private static final String SERIAL_NUMBER                 = "serialNumber";
   /**
    * EC Level of the HA.
    */
   private static final String EC_LEVEL                      = "ecLevel";
   /**
    * Firmware level of the HA.
    */
   private static final String FIRMWARE_LEVEL                = "firmwareLevel";
   /**
    * Feature code for the HA.
    */
   private static final String FEATURE_CODE                  = "featureCode";
   /**
    * Interface Identifiers of the HA Ports.
    */
   private static final String INTERFACE_IDENTIFIER          = "interfaceIdentifier";
   /**
    * Indicate if the HA supports fast code load.
    */
   private static final String FAST_LOAD_SUPPORTED           = "fastLoadSupported";
   /**
    * Indicate if Channel Path Unavailable (CUIR) microcode is supported.
    */
   private static final String CUIR_SUPPORTED                = "cuirSupported";
   /**
    * Indicates the health of the card.
    */
   private static final String ATTENTION_INDICATOR           = "attentionIndicator";
   /**
    * State of the HA
    */
   private static final String STATE                         = "state";





   /**
    * Interface Identifier of an associated HAPort
    */
   private static final String HA_PORT_INTERFACE_IDENTIFIER  = "interfaceIdentifier";
   /**
    * CUIR supported value for an HAPort
    */
   private static final String HA_PORT_CUIR_SUPPORTED        = "cuirSupported";   // possible values 1 (Supported)


   /**
    * CUIR is supported on all attached ports.
    */
   private static final String ALL_PORTS_CUIRABLE = "allPortsCuirable";


   /**
    * These properties are queried from RMC for each HA and are used to set
    * the attributes of this element.
    */
   private static String[]   propertiesToQueryRMC =
   {
      STORAGE_FACILITY_MTMS
     ,STORAGE_FACILITY_IMAGE_MTMS
     ,ENCLOSURE_MTMS
     ,LOCATION_CODE
     ,LOGICAL_NAME
     ,ENCLOSURE_NUMBER
     ,PART_NUMBER
     ,SERIAL_NUMBER
     ,EC_LEVEL
     ,FIRMWARE_LEVEL
     ,FEATURE_CODE
     ,INTERFACE_IDENTIFIER
     ,FAST_LOAD_SUPPORTED
     ,CUIR_SUPPORTED
     ,ATTENTION_INDICATOR
     ,STATE
   } ;

   /**
    * The name of the Storage facility that this enclosure belongs to.
    */
   protected String          storageFacilityMTMS;
   /**
    * The mtms of the Storage facility Image that this enclosure belongs to.
    */
   protected String          storageFacilityImageMTMS;
   /**
    * The name of this enclosure.
    */
   protected String          enclosureMTMS;
   /**
    * The location code for this ha.
    */
   protected String          locationCode;
   /**
    * The logical name for this ha.
    */
   protected String          logicalName;
   /**
    * The enclosure number for this ha.
    */
   protected String          enclosureNumber;
   /**
    * The part number for this ha.
    */
   protected String          partNumber;
   /**
    * The serial number for this ha.
    */
   protected String          serialNumber;
   /**
    * The EC level for this ha.
    */
   protected String          ecLevel;
   /**
    * The firmware level for this ha.
    */
   protected String          firmwareLevel;
   /**
    * The feature code for this ha.
    */

   protected String          featureCode;

   /**
    * The interface identifier of this ha's ports.
    */
   protected int[]          interfaceIdentifier;
   /**
    * True if the HA is capable of concurrently updating microcode.
    */
   protected boolean         fastLoadSupported = false;
   /**
    * True if the HA is capable of supporting channel path unavailable.
    */
   protected boolean         cuirSupported = false;
   /**
    * True if the HA is capable of supporting allPorts Cuirable.
    */
   protected boolean         allPortsCuirable = false;

   /**
    * The health of this ha.
    */
   protected int          attentionIndicator;

   /**
    * The state of the HA
    */
   protected int          state;

   private static int HA_STATE_ONLINE = 0;
   private static int HA_STATE_OFFLINE = 1;
   private static int HA_STATE_RESUMING = 2;
   private static int HA_STATE_QUIESCING = 3;
   private static int HA_STATE_FENCED = 4;



   /***************************************************************************************
    * Holds the location codes of the ports that have been
    * varied off by this HA.
    *
    */
   private LinkedList locationCodesVariedOff = null;

   /** Should be the only constructor that exists.
    */
   public UpdateableHa()
   {
      // Every field is reset explicitly, and updateRequired starts as CdaSD.TRUE, so a new HA
      // counts as needing the update until the caller says otherwise.
      final String METHOD_NAME = "UpdateableHa";

      CdaTrace.begin(TRACE_MASKT,CN,METHOD_NAME,"");
      storageFacilityMTMS       = null;
      storageFacilityImageMTMS  = null;
      enclosureMTMS             = null;
      locationCode              = null;
      logicalName               = null;
      enclosureNumber           = null;
      partNumber                = null;
      serialNumber              = null;
      ecLevel                   = null;
      firmwareLevel             = null;
      featureCode               = null;
      interfaceIdentifier       = null;
      fastLoadSupported         = false;
      cuirSupported             = false;
      allPortsCuirable          = false;
      attentionIndicator        = 0;
      state                     = 0;
      skipUpdate                = false;
      updateRequired            = CdaSD.TRUE;

      // Created here so that vary_off_ports and vary_on_ports can always add to and remove from it
      // without a null check.
      locationCodesVariedOff = new LinkedList();

      CdaTrace.exit(TRACE_MASKT,CN,METHOD_NAME,"");
   }




   /**
    * This method is called to prepare this HA, as well as the HAPorts attached thereto, for the update.
    * If the HA is offline, or if neither Fast Code Load nor CUIR is possible for this HA,
    * it sets {@link #skipUpdate} to TRUE.
    * @throws CdaException
    */
   public void updateApplicationDeactivate()  throws CdaException
   {
      // The HA state is queried fresh from RMC on every call to getHaState, so the fenced and
      // offline checks below reflect the live card rather than the value read at setup.
      final String METHOD_NAME = "updateApplicationDeactivate";

      CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");

      int   rc = 0;
      int            activePorts  = 0;
      Vector         queryProps   = null;
      Map[]          fcbs         = null;
      boolean       problemOpened=false;

      //dont do anything if the ha is already fenced out
      if (this.getHaState() == HA_STATE_FENCED )
      {
      skipUpdate = true;
      }

      if (!skipUpdate)
      {
         try
         {
            CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
               "Working on HA:" + locationCode);

            // if the HA is offline the ha Ports will be offline too

            if (getHaState() !=  HA_OFFLINE)
            {
               CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                  "HA " + locationCode + " not offline");

               // A fast-load HA needs no preparation here; it is updated in place by
               // updateElementActivate, so only non-fast-load cards go through CUIR.
               if (!fastLoadSupported)
               {
                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                     "HA " + locationCode + " does not support fast code load.");

                  if (cuirSupported)
                  {
                     CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,"HA " + locationCode + " supports CUIR");

                     try
                     {
                        // Ports are varied off before the adapter is quiesced, and on failure they
                        // are varied back on, so hosts are never left without their paths once
                        // this HA is skipped.
                        vary_off_ports();
                        quiesce_adapter();
                     }

                     /* If the quiesce or varyOffPorts failed then open a problem, try to vary the
                      * ports back on and skip this HA. The exception is only rethrown if no
                      * problem could be opened.
                      */
                     catch(CdaException exc)
                     {
                        CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, exc.getMessage(), exc);

                        /*
                         *  Set the source effector
                         * 4- HA quiesce Failed
                         */
                        exc.setSrcEffector("4");
                        // Source package "5" is only set when the parent package is an HA package,
                        // so other package types keep their own package code.
                        if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_HA)) {
                           exc.setSrcPackage("5");
                        }

                        // problem initialization
                        problemOpened=true;
                        try
                        {
                           CdaProblem.openProblem(parentPackage.getParentUpdateBundle().getSfiId(), exc, problemFruDescription);
                        }
                        catch(CdaException problemExc)
                        {
                          problemOpened=false;
                           CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, problemExc.getMessage(), problemExc);
                        }

                        try
                        {
                           // The vary-on is tried even when the problem was opened, so ports
                           // varied off before the failure are restored; if that also fails, a
                           // second problem is opened and the vary-on error is thrown, replacing
                           // the original one.
                           vary_on_ports();
                        }
                        catch(CdaException exc2)
                        {
                           CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, exc2.getMessage(), exc2);
                           try
                           {
                              CdaProblem.openProblem(parentPackage.getParentUpdateBundle().getSfiId(), exc2, problemFruDescription);
                           }
                           catch (CdaException problemExc2)
                           {
                              CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, problemExc2.getMessage(), problemExc2);
                           }

                           throw exc2;

                        }

                        // Reached only after ports were restored; the HA is skipped for the rest
                        // of the update, and the error is thrown only when no problem could be
                        // opened.
                        skipUpdate = true;

                        if (problemOpened == false)
                        {
                           exc.setSrcMaskable(false);
                           throw exc;
                        }

                     }
                  }

                  else
                  {
                     // no varyOn/Off or quiesce needed since neither CUIR nor FCL is supported on this card

                     CdaException myExc = new CdaException(CdaProblem.MSG_HA_DOES_NOT_SUPPORT_CUIR_AND_FCL);

                     // set the concurrent flag to indicate which analyze problem message to use
                     myExc.setSrcConcurrent(parentPackage.isUpdateConcurrent());
                     myExc.setSrcMaskable(true);

                     /*
                      * Set the update source specs for HA: 04- HA does not support Concurrent update
                      */
                     myExc.setSrcSpecifics("04");

                     /*
                      *  Set the source effector
                      */
                     myExc.setSrcEffector("4");
                     if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_HA)) {
                           myExc.setSrcPackage("5");
                     }

                     // problem opening
                     problemFruDescription.setPriority(CdaProblem.PROBLEM_PRIORITY_LOW);
                     CdaProblem.openProblem(parentPackage.getParentUpdateBundle().getSfiId(), myExc, problemFruDescription);

                     skipUpdate = true;

                 }
               }
            } else
            {
               CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                  "HA [" + locationCode + "] is offline: not doing anything on it.");
                  skipUpdate = true;
            }

         }
         catch (Exception exc)
         {
            CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, exc.getMessage(), exc);

            CdaException cdaException = null;

            // Errors that are not CdaExceptions are made unmaskable and therefore always rethrown;
            // a maskable CdaException only causes this HA to be skipped.
            if (exc instanceof CdaException)
            {
               cdaException = (CdaException)exc;
            }
            else
            {
               cdaException = new CdaException (exc);

               cdaException.setSrcMaskable(false);
            }

            //set the concurrent flag to indicate which analyze problem message to use
            cdaException.setSrcConcurrent(parentPackage.isUpdateConcurrent());

            /*
             * Set the update source specs for HA: 04- HA does not support Concurrent update
             */
            cdaException.setSrcSpecifics("04");

            // Specifics are forced to "04" even for exceptions that carried other specifics from
            // vary-off or quiesce.
            if (cdaException.isSrcMaskable() == false) throw cdaException;

            skipUpdate = true;
         }
      }


      CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
   }


   /**
    * This method runs the fast code load on this HA if the HA supports it,
    * retrying up to the allowed number of failures.
    * @throws CdaException if the fast code load fails
    */
    public void updateElementActivate() throws CdaException
   {
      final String METHOD_NAME = "updateElementActivate";
      CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");

      int retryCount = 0;
      int rc = 0;

      CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
         "HA State:  "+ this.getHaState());

      // A skipped HA is neither updated nor flagged as failed in this step.
      if (skipUpdate == true)
      {
         // nothing to activate
      }
      else
      {
         try
         {

            // Only fast-load cards are updated here; CUIR cards are reached through the quiesce
            // and resume steps around it.
            if (fastLoadSupported)
            {
               boolean commandSucceeded = false;


               while(commandSucceeded == false && retryCount < TOTAL_RETRY)
               {
                  try
                  {
                     // Each pass builds a fresh RMC service session; with TOTAL_RETRY at 1 the
                     // loop body runs only once, so the sleep in the catch block is never reached.
                     RMCResourceServiceImpl resourceService = null;
                     RMCResourcePrimaryKeyImpl primaryKey = null;
                     Map[] responses = null;

                     /**********  Get the client from the RMC Connection  *********/

                     resourceService = new RMCResourceServiceImpl();

                     // Set the static environment variables
                     HashMap environment = new HashMap();

                     environment.put("className", "IBM.EssHA");
                     environment.put("sessionScope", "DM");
                     resourceService.setEnvironment(environment);

                     CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,"# Environment set");

                     // Query using a RMCResourceService object, this will fully populate the databean
                     Collection queriedDataBeans =
                     resourceService.findByCriteria("locationCode=='" + locationCode + "'",null);

                     // Assumes the query by location code returns at least one bean in a Vector;
                     // an empty result throws here and is caught below as a non-CdaException,
                     // which becomes a retry failure with specifics "03".
                     RMCResourceServiceDataBean foundDataBean = (RMCResourceServiceDataBean)(((Vector)queriedDataBeans).elementAt(0));

                     // Get the PrimaryKey object from the queried databean
                     primaryKey = (RMCResourcePrimaryKeyImpl)foundDataBean.getPrimaryKey();
                     CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                        "The databean is: " + foundDataBean.toString());

                     // Only responses[0] is examined; a null or empty response array throws and is
                     // handled like any other failure of this attempt.
                     responses = resourceService.invokeAction("haFastLoad", primaryKey, null);
                     CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,"# Action invoked");

                     /**********************************  Check the action response for errors  ********************/

                     if (!responses[0].containsKey("ResponseErrorId"))
                     {
                        // success
                        CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                           "Fast code load successful on " + locationCode);
                        commandSucceeded = true;
                     }
                     //Failure
                     else
                     {
                        CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                           "Fast code load failed on " + locationCode);

                        if (responses[0].containsKey("ResponseError"))
                        {
                           CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                              "# Response Error: " + (responses[0].get("ResponseError")).toString() + " - ResponseErrorId: " + (responses[0].get("ResponseErrorId")).toString());
                        }

                        problemFruDescription.setLocationCode(locationCode);
                        problemFruDescription.setPowerControllingMTMS(parentPackage.getParentUpdateBundle().getSfiId());

                        String requestErrorId = (responses[0].get("ResponseErrorId")).toString();
                        // ResponseErrorId "255" also tells the parent bundle that a warmstart
                        // occurred, in addition to failing this attempt.
                        if (requestErrorId.equals("255"))
                        {
                           CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME, "Warmstart detected.");
                           parentPackage.getParentUpdateBundle().warmstartOccured();
                        }

                        CdaException e = new CdaException("Error on Fast Code Load ... retry " + locationCode +
                                 " with ResponseErrorId: " + requestErrorId);
                        e.setSrcMaskable(true);
                        /*
                         * Set the source specifics
                         * HA failed fast code load.
                         */
                        e.setSrcSpecifics("03");
                        throw e;
                     }
                  }
                  catch(Exception e)
                  {
                     CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, e.getMessage(), e);

                     CdaException exc = null;

                     if (e instanceof CdaException)
                     {
                        exc = (CdaException)e;

                        // A CdaException whose spec nibble is still "00" did not come from this
                        // method's own failure path, so it is made unmaskable and rethrown at once
                        // without retry.
                        if (exc.getSrcSpecNibble().equalsIgnoreCase("00"))
                        {
                           //set the concurrent flag to indicate which analyze problem message to use
                           exc.setSrcConcurrent(parentPackage.isUpdateConcurrent());

                           exc.setSrcMaskable(false);
                           throw exc;
                        }

                     }
                     else
                     {
                        exc = new CdaException(e);
                     }

                     // The counter is incremented before the test, so with TOTAL_RETRY at 1 the
                     // first failure goes straight to the give-up branch.
                     if (++retryCount < TOTAL_RETRY)
                     {
                        CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                           "Retrying " + locationCode);

                        //Wait
                        Thread.sleep(WAIT_BETWEEN_RETRYS);
                     }
                     else
                     {
                        CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                           "Failures allowed exceeded... giving up " + locationCode);

                        // On give-up the failure is marked maskable with specifics "03", so the
                        // caller may treat this HA as skippable instead of aborting the whole
                        // update.
                        exc.setSrcMaskable(true);

                        /*
                         * Set the source specifics
                         * HA failed fast code load.
                         */
                        exc.setSrcSpecifics("03");
                        throw exc;
                     }
                  }
            }
         }
         else
            {
               CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                  "# Does not support CUIR: " + locationCode);
            }

            CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
         }
         catch (Exception e)
         {
            // The outer handler only adds the concurrent flag to CdaExceptions; other exceptions
            // become unmaskable with specifics "03".
            CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, e.getMessage(), e);

            CdaException exc2 = null;

            if (e instanceof CdaException)
            {
               exc2 = (CdaException)e;
            }
            else
            {
               exc2 = new CdaException(e);
               exc2.setSrcMaskable(false);
               exc2.setSrcSpecifics("03");
            }
            //set the concurrent flag to indicate which analyze problem message to use
            exc2.setSrcConcurrent(parentPackage.isUpdateConcurrent());
             throw exc2;
         }
      }
   }


   /**
    * Resumes this HA and varies its ports back on when fast code load is not supported.
    * On failure a problem is opened and the HA is skipped; the exception is only
    * rethrown if no problem could be opened.
    * @throws CdaException
    */
   public void updateApplicationActivate() throws CdaException
   {
      final String METHOD_NAME = "updateApplicationActivate";
      CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");

      int      retryCount  = 0;
      // This starts as true but is set again before each use; it is read only after an openProblem
      // attempt.
      boolean problemOpened=true;

      // last chance ;P
      if (this.getHaState() ==  HA_STATE_FENCED )
      {
         skipUpdate = true;
      }

      if (skipUpdate == true)
      {
         // nothing to do for a skipped HA
      }
      else
      {
         try
         {
            // Fast-load cards were never quiesced or varied off, so there is nothing to restore
            // for them.
            if (fastLoadSupported)
            {
               // nothing to do here after a fast code load
            }
            else
            {
               try
               {
                  // The adapter is resumed before its ports are varied on, the reverse of the
                  // deactivate order; the location code is added to the updated list only when
                  // both succeed.
                  resume_adapter();
                  vary_on_ports();
                  parentPackage.updatedElementList.add(locationCode);
               }
               catch(CdaException exc)
               {
                  CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, exc.getMessage(), exc);

                  /**
                  * Set the source effector
                  * 8- HA Power On failed
                  */
                  exc.setSrcEffector("8");

                  if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_HA)) {
                        exc.setSrcPackage("5");
                  }

                  // problem initialization
                  problemOpened=true;
                  try
                  {
                     CdaProblem.openProblem(parentPackage.getParentUpdateBundle().getSfiId(), exc, problemFruDescription);
                  }
                  catch(CdaException problemExc)
                  {
                     problemOpened=false;
                     CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, problemExc.getMessage(), problemExc);
                  }

                  // After a failed resume the HA is skipped whether or not the problem was opened;
                  // the error only reaches the caller when openProblem itself failed.
                  skipUpdate = true;


                  if (problemOpened==false) throw exc; // no problem could be opened, so hand the failure to the caller
               }

            }
         }
         catch(Exception e)
         {
            // CdaExceptions pass through unchanged; any other exception is wrapped so the caller
            // only sees CdaException.
            if (e instanceof CdaException)
            {
               throw (CdaException)e;
            }

            throw new CdaException (e);
         }
      }

      CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
   }

   public void updateElementInstall() throws CdaException
   {
      CdaTrace.inout(TRACE_MASKT, CN, "updateElementInstall", "NOOP");
   }

   public void updateElementDeactivate() throws CdaException
   {
      CdaTrace.inout(TRACE_MASKT, CN, "updateElementDeactivate", "NOOP");
   }

   public void updateActivateSetlock() throws CdaException
   {
      CdaTrace.inout(TRACE_MASKT, CN, "updateActivateSetlock", "NOOP");
   }

   public void updateActivateSetup() throws CdaException
   {
      CdaTrace.inout(TRACE_MASKT, CN, "updateActivateSetup", "NOOP");
   }

   public void updateActivateCleanup() throws CdaException
   {
      CdaTrace.inout(TRACE_MASKT, CN, "updateActivateCleanup", "NOOP");
   }

   public void updateActivateUnlock() throws CdaException
   {
      CdaTrace.inout(TRACE_MASKT, CN, "updateActivateUnlock", "NOOP");
   }

   /**
    * An HA is updated on its own, not in a pair.
    * @return FALSE
    */
   public boolean worksInPair()
   {
      boolean inPair = false;

      CdaTrace.inout(TRACE_MASKT, CN, "worksInPair",
         String.valueOf(inPair));

      return(inPair);
   }

   /**
    * Returns the time associated witht this function; it simply returns 60Sec for now.
    * @return  the time  is ms
    */
   public long updateTime()
   {
      // A fixed estimate of 60000 ms, that is 60 seconds, for every HA, whatever its type or port
      // count.
      long timeForThis = 60000;

      CdaTrace.inout(TRACE_MASKT, CN, "updateTime",
         String.valueOf(timeForThis));

      return(timeForThis);
   }








   /**
    * Accessor method that returns true if fast code load is supported on the HA.
    * @return   TRUE if fast code load is supported; FALSE otherwise.
    */
   public boolean getFastLoadSupported()
   {
      CdaTrace.inout(TRACE_MASKT, CN, "getFastLoadSupported",
         String.valueOf(fastLoadSupported));

      return(fastLoadSupported);}
   /**
    * Accessor method that returns true if CUIR is supported on the HA.
    * @return   TRUE if CUIR is supported; FALSE otherwise.
    */
   public boolean getCuirSupported()
   {
      CdaTrace.inout(TRACE_MASKT, CN, "getCuirSupported",
         String.valueOf(cuirSupported));

      return(cuirSupported);}





   /**
    * The queryRMvalues method queries RMC for the properties listed in
    * propertiesToQueryRMC of all IBM.EssHA resources whose
    * storageFacilityImageMTMS matches the passed SFI.
    *
    * @param sfiId Name of the SFI (in MTMS format) to issue the query
    * @return Map of values for the queried resource
    * @throws CdaException if anything goes awry at any step of the way
    *
    */
   public static Map[] queryRMvalues(String sfiId) throws CdaException
   {
      // The query asks for every name in propertiesToQueryRMC and filters IBM.EssHA resources on
      // storageFacilityImageMTMS equal to sfiId.
      Vector propertyList = new Vector();

      final String METHOD_NAME = "queryRMvalues";
      CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, sfiId);

      for (int i = 0; i < propertiesToQueryRMC.length; i ++)
      {
         propertyList.add(propertiesToQueryRMC[i]);
         CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,"adding " +
            propertiesToQueryRMC[i] + " to query");
      }

      try
      {
         CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME, "calling query");
         Map[] output =
            QueryRMC.cdaGenericQueryServiceObjectRM(propertyList,  // properties
                                                    "IBM.EssHA",
                                                    STORAGE_FACILITY_IMAGE_MTMS,
                                                    sfiId);
         CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");

         return(output);
      }
      catch(Exception e)
      {
         // Every failure, including a CdaException from QueryRMC, is wrapped in a new
         // CdaException.
         throw new CdaException (e);
      }
   }

   /**
    * Sets allPortsCuirable and cuirSupported to TRUE only if every known attached port supports CUIR.
    * @throws CdaException if the port properties cannot be read
    */
   public void checkAllPortsCuirable() throws CdaException
   {
      final String METHOD_NAME = "checkAllPortsCuirable";
      CdaTrace.begin(TRACE_MASKT,CN, METHOD_NAME, "");

      // Starts true, so an HA whose port entries are all null, or that has no ports, counts as
      // all-cuirable and therefore CUIR-capable.
      boolean           allPortsCuirbl =  true ;
      CtInt32           adaptrCuirSpprtd = null;

      // set of queried properties
      Vector      queryProps = new Vector();

      queryProps.add(HA_PORT_INTERFACE_IDENTIFIER);
      queryProps.add(HA_PORT_CUIR_SUPPORTED);

      try
      {
         // haPortsProperties must already be filled by setAttributesFromRM; if it is still null,
         // the length access throws and is wrapped as a CdaException.
         CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "### Attached HAPorts found: " +
            haPortsProperties.length);

         for (int arrPos = 0; arrPos < haPortsProperties.length; arrPos ++)
         {
            if (haPortsProperties[arrPos] != null)
            {
            adaptrCuirSpprtd =
                  (CtInt32)haPortsProperties[arrPos].get(HA_PORT_CUIR_SUPPORTED);

            // After the first port that does not support CUIR, the rest are not checked or traced,
            // and the result stays false.
            if (allPortsCuirbl)
            {
               // A port entry without a cuirSupported value gives null here, which throws and is
               // wrapped as a CdaException.
               if  (adaptrCuirSpprtd.getData() != PORT_SUPPORTS_CUIR)
               {
                  allPortsCuirbl=false;
                  CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
                     "Port does NOT support CUIR: " + haPortsProperties[arrPos].get(LOCATION_CODE).toString());
               }
               else
               {
                  allPortsCuirbl=true;
                  CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
                     "Port SUPPORTS CUIR: " + haPortsProperties[arrPos].get(LOCATION_CODE).toString());
               }
            }
            }
         }

      }
      catch (Exception exc)
      {
         throw new CdaException (exc);
      }

      this.allPortsCuirable = allPortsCuirbl;

      // cuirSupported is overwritten from the port check, so any value set earlier is replaced by
      // the all-ports result.
      this.cuirSupported = allPortsCuirbl;

      CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
   }

   /**
    * This method set the private instance variables from the passed values of RMMonitor
    *
    * @param rmcValues Properties for the MMS
    * @throws CdaException if anything goes awry at any step of the way
    */
   public void setAttributesFromRM(Map rmcValues) throws CdaException
   {
      final String METHOD_NAME = "setAttributesFromRM";
      CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");

      try
      {
         // The loop goes through the names in the query list and matches each case-insensitively,
         // so a missing key in rmcValues yields a null cast that throws; cuirSupported is never
         // read here and is only derived from the ports.
         for (int i = 0; i < propertiesToQueryRMC.length; i ++)
         {
            if (propertiesToQueryRMC[i].equalsIgnoreCase(STORAGE_FACILITY_MTMS))
            {
               storageFacilityMTMS = ((CtString)rmcValues.get(STORAGE_FACILITY_MTMS)).
                  getData();
            }
            else if (propertiesToQueryRMC[i].equalsIgnoreCase(STORAGE_FACILITY_IMAGE_MTMS))
            {
               storageFacilityImageMTMS = ((CtString)rmcValues.get(STORAGE_FACILITY_IMAGE_MTMS)).
                  getData();
            }
            else if (propertiesToQueryRMC[i].equalsIgnoreCase(ENCLOSURE_MTMS))
            {
               enclosureMTMS = ((CtString)rmcValues.get(ENCLOSURE_MTMS)).getData();
            }
            else if (propertiesToQueryRMC[i].equalsIgnoreCase(LOCATION_CODE))
            {
               locationCode = ((CtString)rmcValues.get(LOCATION_CODE)).getData();
               CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,"#### HA with location: "+locationCode);
            }
            else if (propertiesToQueryRMC[i].equalsIgnoreCase(LOGICAL_NAME))
            {
               logicalName = ((CtString)rmcValues.get(LOGICAL_NAME)).getData();
            }
            else if (propertiesToQueryRMC[i].equalsIgnoreCase(ENCLOSURE_NUMBER))
            {
               enclosureNumber = ((CtString)rmcValues.get(ENCLOSURE_NUMBER)).getData();
            }
            else if (propertiesToQueryRMC[i].equalsIgnoreCase(PART_NUMBER))
            {
               partNumber = ((CtString)rmcValues.get(PART_NUMBER)).getData();
            }
            else if (propertiesToQueryRMC[i].equalsIgnoreCase(SERIAL_NUMBER))
            {
               serialNumber = ((CtString)rmcValues.get(SERIAL_NUMBER)).getData();
            }
            else if (propertiesToQueryRMC[i].equalsIgnoreCase(EC_LEVEL))
            {
               ecLevel = ((CtString)rmcValues.get(EC_LEVEL)).getData();
            }
            else if (propertiesToQueryRMC[i].equalsIgnoreCase(FIRMWARE_LEVEL))
            {
               firmwareLevel = ((CtString)rmcValues.get(FIRMWARE_LEVEL)).getData();
            }
            else if (propertiesToQueryRMC[i].equalsIgnoreCase(FEATURE_CODE))
            {
               featureCode = ((CtString)rmcValues.get(FEATURE_CODE)).getData();
            }
            else if (propertiesToQueryRMC[i].equalsIgnoreCase(INTERFACE_IDENTIFIER))
            {
               // An INTERFACE_IDENTIFIER value is required: interfaceIdentifier is used later to
               // size haPortsProperties, and a null value fails there.
               interfaceIdentifier = ((CtInt32Array)rmcValues.get(INTERFACE_IDENTIFIER)).getJniData();
               String values="";
               for (int j=0; j < interfaceIdentifier.length; j++)
                  {values = values +  interfaceIdentifier[j] + " ";}
               CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,"## interfaceIdentifier = { "+values+"}");
            }
            else if (propertiesToQueryRMC[i].equalsIgnoreCase(FAST_LOAD_SUPPORTED))
            {
               // Any nonzero value counts as fast-load supported; only 0 means unsupported.
               if (((CtInt32)rmcValues.get(FAST_LOAD_SUPPORTED)).getData() == 0) {
                  fastLoadSupported = false;
                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,"## fastLoad NOT Supported");
               } else {
                  fastLoadSupported = true;
                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,"## fastLoad Supported");
               }
            }
            else if (propertiesToQueryRMC[i].equalsIgnoreCase(ATTENTION_INDICATOR))
            {
               attentionIndicator = ((CtInt32)rmcValues.get(ATTENTION_INDICATOR)).
                  getData();
            }
            else if (propertiesToQueryRMC[i].equalsIgnoreCase(STATE))
            {
               state = ((CtInt32)rmcValues.get(STATE)).
                  getData();
            }
         }

         // The location code is required because it keys every later RMC query, action and problem
         // record for this HA.
         if (locationCode == null)
         {
            throw new CdaException("location code has not been set!");
         }

         Map jstMachnsf = new HashMap();
         jstMachnsf.put("LOCATION", locationCode);
         // parentPackage must be set before this call; the SFI id from its bundle is stored in the
         // FRU properties along with the location.
         CdaUpdateBundle parBundle = parentPackage.getParentUpdateBundle();
         jstMachnsf.put(CdaSD.CDA_SFI_MTMS,  parBundle.getSfiId() );
         setProperties (jstMachnsf);


         // properties queried for each attached HAPort
         Vector ports = new Vector();

         ports.add(HA_PORT_INTERFACE_IDENTIFIER);
         ports.add(HA_PORT_CUIR_SUPPORTED);
         ports.add(LOCATION_CODE);

         // The array always has one slot per interface identifier, but for fast-load cards every
         // slot stays null because the ports are not queried.
         haPortsProperties = new Map[interfaceIdentifier.length];

         // needed only if fastload is not supported i.e. if attached ports have to be checked for cuiring
         if ( ! fastLoadSupported)
         {
            CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,"### Attached HAPorts found: " +
               (interfaceIdentifier.length ));

            for (int arrPos = 0; arrPos < interfaceIdentifier.length; arrPos ++)
            {
               Map[]   haPortsObj = null;

               haPortsObj = QueryRMC.cdaGenericQueryServiceObjectRM(ports, "IBM.EssHAPort", HA_PORT_INTERFACE_IDENTIFIER, interfaceIdentifier[arrPos]);

               // Only an exact single match is kept; zero or several ports for one identifier
               // leave a null slot, which vary-off, vary-on and the CUIR check all skip.
               if (haPortsObj.length == 1)
               {
                  haPortsProperties[arrPos] = haPortsObj[0];

                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,"## HAPort interfaceIdentifier = " + interfaceIdentifier[arrPos]);
                  CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,"# locationCode = " + haPortsProperties[arrPos].get(LOCATION_CODE).toString());
                  CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,"# interfaceIdentifier = " + haPortsProperties[arrPos].get(HA_PORT_INTERFACE_IDENTIFIER).toString());
                  CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,"# cuirSupported = " + haPortsProperties[arrPos].get(HA_PORT_CUIR_SUPPORTED).toString());
               }
               else
               {
                  haPortsProperties[arrPos] = null;
                  CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,"# HAPort returned 0 or >1 ports when interfaceIdentifier =  " + interfaceIdentifier[arrPos]);
               }

            } // end for-loop


            // Run only for non-fast-load cards, so for fast-load cards cuirSupported keeps its
            // constructor default of false.
            checkAllPortsCuirable();

         }

         // problemFruDescription is created only at the end of a successful setup; the update
         // steps that open problems depend on it being non-null.
         problemFruDescription = new MMFru(1,partNumber,CdaProblem.PROBLEM_PRIORITY_MEDIUM,
                                           locationCode,logicalName,serialNumber,storageFacilityImageMTMS,enclosureMTMS);


      }
      catch (Exception exc)
      {
         if (exc instanceof CdaException)
         {
            throw (CdaException)exc;
         }

         throw new CdaException(exc);
      }

      CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
   }

   /**
    * Queries RMC for the current state of the underlying HA card and stores it in this object.
    * If the query fails, the last known state is returned.
    *
    * @return int enumerated State of HA
    */
    public int getHaState()
    {
      final String METHOD_NAME = "getHaState";
      CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, String.valueOf(state));

      try
      {

      // The query filters on both the storage facility MTMS and the location code; if several
      // beans match, the last one decides the stored state.
      RMCResourceServiceImpl resourceService = null;

      /**********  Get the client from the RMC Connection  *********/

      resourceService = new RMCResourceServiceImpl();

      // Set the static environment variables
      HashMap environment = new HashMap();

      environment.put("className", "IBM.EssHA");
      environment.put("sessionScope", "DM");
      resourceService.setEnvironment(environment);

      CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,"# Environment Set");

      // Query using a RMCResourceService object, this will fully populate the databean
      HashMap attrMap = new HashMap();
      Vector  attrsVector = new Vector();

      attrsVector.addElement(STATE);
      attrsVector.addElement(LOCATION_CODE);

      attrMap.put("Static", attrsVector);

      Collection queriedDataBeans =
      resourceService.findByCriteria(STORAGE_FACILITY_MTMS+"='" + storageFacilityMTMS + "' && " + LOCATION_CODE + "='" + locationCode + "'", attrMap, null);

      if (queriedDataBeans == null || queriedDataBeans.size() == 0)
      {
         CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,"# No resources found in IBM.EssHA.");
      }

      // When the query returns null, this line throws and the catch below only traces it, so the
      // last known state is returned unchanged.
      Iterator iterator= queriedDataBeans.iterator();

      while (iterator.hasNext())
      {

         RMCResourceServiceDataBean foundDataBean = (RMCResourceServiceDataBean)iterator.next();

         state = ((CtInt32)foundDataBean.getProperty(STATE)).getData();

         CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,"#    " + STATE + ": " + state + "  "
            + LOCATION_CODE + ": " + locationCode);
      }

      }
      catch(Exception e)
      {
         // All failures are swallowed, so callers cannot tell a fresh state from a stale one.
         CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME, "! Exception caught");
      }


      CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, String.valueOf(state));

      return(state);
   }









   /**
    * Returns a boolean if the HA should be skipped.
    * @return TRUE if skipUpdate is TRUE; FALSE otherwise.
    */
   public boolean  getSkipUpdate() {
      boolean rc = skipUpdate ;

      CdaTrace.inout(TRACE_MASKT, CN, "getSkipUpdate",
         String.valueOf(rc));

      return rc ;
   }






   /**
    * Sets skipUpdate to true if this MmUpdateableElement and passed element have the same
    * values for fastLoadSupported;
    */
   public void setSkipUpdateElementOfType(MmUpdateableElement element)
   {
      CdaTrace.begin(TRACE_MASKT, CN, "setSkipUpdateElementOfType", "");

      // Elements that are not HAs are ignored; for HAs, this HA is skipped when both have the same
      // fastLoadSupported value, not different values.
      if (!(element instanceof UpdateableHa)) {
         return;
      }
      UpdateableHa upHa = (UpdateableHa)element;

      if (upHa.fastLoadSupported == fastLoadSupported) {
         skipUpdate = true;
      }
      return;
   }

   /**
    * Returns an String if the update for this element is required.
    * @return String true/false
    */
   public String isUpdateRequired() {
      CdaTrace.inout(TRACE_MASKT, CN, "isUpdateRequired",
         updateRequired);
      return  updateRequired;
   }

   public void setUpdateRequired(String updateRequired) {

      CdaTrace.inout(TRACE_MASKT, CN, "setUpdateRequired","");
      this.updateRequired = updateRequired;
   }

   /**
    * MmUpdateableElements that require update should be ordered as follows:<ol>
    * <li>Fast load does not support.</li>
    * <li>Fast load supported.</li>
    * <li>Within the same type, by location code<br>
    */
   public int compareTo(Object o) {
      final String METHOD_NAME = "compareTo";

      // Enters the method.
      CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
      int result = 0;
      if (o instanceof UpdateableHa) {
         UpdateableHa otherHa = (UpdateableHa)o;
         // Two cards with the same fast-load support are ordered by location code, and
         // locationCode must be non-null on both. Cards without fast load sort first.
         if ((fastLoadSupported && otherHa.fastLoadSupported) ||
             (fastLoadSupported == false && otherHa.fastLoadSupported == false)) {
            // EssHAs are both the same type, use natural ordering
            result = locationCode.compareTo(otherHa.locationCode);
         }
         else if (fastLoadSupported == true) {
            result = 1;
         }
         else {
            result = -1;
         }
      }
      // Exits method.
      CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
      // Any object that is not an UpdateableHa compares as equal, that is 0.
      return result;
   }

   // ------------------------------------ private or protected ---------------------------------------------

   /**
    * This method is called to vary off this HA.
    * <br>It varies Off every one of the attached HAPorts that supports CUIR.
    *
    * @throws CdaException if anything goes awry at any step of the way
    *
    */
   protected void vary_off_ports() throws CdaException
   {
      final String METHOD_NAME = "vary_off_ports";

      CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");

      int   retryCount = 0;
      // One single-element array is reused for every port; each action sends a one-entry string
      // array holding that port's location code.
      CtString[]  locations = new CtString[1];
      RMCClassServiceImpl classService = null;
      // retryCount is not reset between ports, so the retry budget is shared across all ports;
      // with TOTAL_RETRY at 1 the first failure on any port gives up.
      boolean commandSucceeded = false;
      Vector  propertyArray = null;



      try
      {


            classService = new RMCClassServiceImpl();
            HashMap environment = new HashMap();
            environment.put("sessionScope", "DM");
            classService.setEnvironment(environment);

            CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "# Environment Set..." );

            // vary off all possible ports that connect to this HA
            for (int portCounter = 0; portCounter < haPortsProperties.length; portCounter ++)
            {

               if (haPortsProperties[portCounter] != null)
               {


               // Only ports that report cuirSupported equal to 1 are varied off; the rest are
               // traced and left as they are.
               if ( (((CtInt32)haPortsProperties[portCounter].get(HA_PORT_CUIR_SUPPORTED)).getData()) == PORT_SUPPORTS_CUIR)
               {
                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "# CUIR SUPPORTED on " + ((CtString)haPortsProperties[portCounter].get(LOCATION_CODE)) );

                  commandSucceeded = false;

                  while(commandSucceeded == false && retryCount < TOTAL_RETRY)
                  {

                     try
                     {
                        // for input to the command
                        CtStructuredData actionArgument = null;
                        CtDataType[] actionInputArgs =  new CtDataType[1];

                        locations[0] =(CtString)(haPortsProperties[portCounter].get(LOCATION_CODE));
                        // 19 is the RMC type code of the string array argument
                        ((Object[]) actionInputArgs)[0] = new CtArray(19, locations);
                        actionArgument = new CtStructuredData(actionInputArgs);

                        CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "Calling varyOff resource action on " + locations[0] );
                        Map[] responses = classService.invokeAction("cuirVaryOff",
                                                                "IBM.EssHAPort",
                                                                null,
                                                                0,
                                                                actionArgument);
                        CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "# Action invoked..." );

                        // A null response is only traced; the next line then throws on it, which
                        // counts as a failed attempt.
                        if (responses == null)
                        {
                           CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "! invokeAction responses == null" );
                        }

                         //Check the action responses for a failed request ID
                            if (!responses[0].containsKey("ResponseErrorId"))
                            {
                               CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "Resource action varyOff successful on " + locations[0] );
                               commandSucceeded = true;
                               // remember the ports varied off by this instance
                               locationCodesVariedOff.add(locations[0]);
                            }
                            else
                            {
                               // FAIL

                               String requestErrorId = (responses[0].get("ResponseErrorId")).toString();
                               if (responses[0].containsKey("ResponseError"))
                               {
                                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                                     "# Response Error = " + (responses[0].get("ResponseError")).toString());
                               }

                               CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "Resource action varyOff failed on " +
                                  locations[0] + " with ResponseErrorId = " + requestErrorId );

                               // The FRU description is moved to the failing port, so problems
                               // opened afterwards point at the port rather than the HA.
                               problemFruDescription.setLocationCode(locations[0].getData());
                               problemFruDescription.setPowerControllingMTMS(parentPackage.getParentUpdateBundle().getSfiId());

                               // ResponseErrorId "255" indicates a warmstart
                               if (requestErrorId.equals("255"))
                               {
                                  CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME, "Warmstart detected.");
                                  parentPackage.getParentUpdateBundle().warmstartOccured();
                               }

                               CdaException e = new CdaException("Error on varyOff... Retry on " + locations[0]);
                               e.setSrcMaskable(true);
                               /*
                               * Set the source specifics
                               * Varying off ports failed.
                               */
                               e.setSrcSpecifics("01");
                               throw e;
                          }

                     }
                     catch(Exception e)
                     {

                        CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, e.getMessage(), e);

                        CdaException exc = null;

                        if (e instanceof CdaException)
                        {
                           exc = (CdaException)e;

                           // As in the other actions, an exception with nibble "00" is treated as
                           // foreign, made unmaskable and rethrown without retry.
                           if (exc.getSrcSpecNibble().equalsIgnoreCase("00"))
                           {
                              //set the concurrent flag to indicate which analyze problem message to use
                              exc.setSrcConcurrent(parentPackage.isUpdateConcurrent());

                              exc.setSrcMaskable(false);
                              throw exc;
                           }

                        }
                        else
                        {
                           exc = new CdaException(e);

                        }

                        retryCount++;

                        if (retryCount < TOTAL_RETRY)
                        {
                           CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME, "Retrying");

                           //Wait
                           Thread.sleep(WAIT_BETWEEN_RETRYS);
                        }
                        else
                        {
                           CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME, "Failures allowed exceeded... giving up.");
                           exc.setSrcMaskable(true);

                           /**
                           * Set the source specifics
                           * Varying off ports failed.
                           */
                           exc.setSrcSpecifics("01");
                           throw exc;
                        }
                     }
                  }//end while command not succeeded

                   if (commandSucceeded)
                      CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                        "SUCCESSFULLY Varied Off " + ((CtString)haPortsProperties[portCounter].get(LOCATION_CODE)).toString() );

               }
               else
                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "# CUIR NOT SUPPORTED on " + ((CtString)haPortsProperties[portCounter].get(LOCATION_CODE)) );
            }
            else
               CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "! Port " + portCounter + "is null" );

            } // end for loop


         CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "" );
      }
      catch (Exception e)
      {
         CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, e.getMessage(), e);

         //throw CdaException
         CdaException excDescr = null;

         if (e instanceof CdaException)
         {
            excDescr = (CdaException)e;
         }
         else
         {
            excDescr = new CdaException (e);
            // Wrapped non-CdaException failures are maskable with specifics "01", so the caller
            // may open a problem and skip the HA.
            excDescr.setSrcMaskable(true);

            /*
             * Set the source specifics
             * Varying off ports failed.
             */
            excDescr.setSrcSpecifics("01");
         }

         //set the concurrent flag to indicate which analyze problem message to use
         excDescr.setSrcConcurrent(parentPackage.isUpdateConcurrent());

         throw excDescr;
      }
   }

   /**
    * This function varies on every one of the HAPorts of this HA that supports CUIR.
    * @throws CdaException
    */
   protected void vary_on_ports() throws CdaException
   {
      final String METHOD_NAME = "vary_on_ports";

      CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");

       int   retryCount    = 0;
      CtString[]  cdaActionData = new CtString[1];
      RMCClassServiceImpl classService = null;
      boolean commandSucceeded = false;
      Vector  propertyArray = null;


      try
      {

         classService = new RMCClassServiceImpl();

         // Set the static environment variables
         HashMap environment = new HashMap();

         environment.put("sessionScope",  "DM");

         classService.setEnvironment(environment);

         CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "# Environment Set..." );

         // vary on all possible ports that connect to this HA
         for (int portCounter = 0; portCounter < haPortsProperties.length; portCounter ++)
         {

               if (haPortsProperties[portCounter] != null)
               {


               // The same CUIR filter as vary-off is used, so exactly the ports that were
               // candidates for vary-off are varied back on.
               if ((((CtInt32)haPortsProperties[portCounter].get(HA_PORT_CUIR_SUPPORTED)).getData()) == PORT_SUPPORTS_CUIR)
               {
                  commandSucceeded = false;

                  while(commandSucceeded == false && retryCount < TOTAL_RETRY)
                  {
                     try
                     {
                        CtStructuredData actionArgument = null;

                        CtDataType[] actionInputArgs =  new CtDataType[1];

                        cdaActionData[0] =  (CtString)(haPortsProperties[portCounter].get(LOCATION_CODE));

                        // 19 is the RMC type code of the string array argument
                        ((Object[]) actionInputArgs)[0] = new CtArray(19,cdaActionData);
                        actionArgument = new CtStructuredData(actionInputArgs);

                        CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "Calling varyOn resource action on " + cdaActionData[0] );
                        Map[] responses = classService.invokeAction("cuirVaryOn",
                                                                   "IBM.EssHAPort",
                                                                     null,
                                                                   0,
                                                                   actionArgument);
                        CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "# Action invoked..." );

                        if (responses == null)
                        {
                           CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "! invokeAction responses == null" );
                        }

                        //Check the action responses for a failed request ID
                        if (!responses[0].containsKey("ResponseErrorId"))
                        {
                           CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                              "VaryOn successfull on " + cdaActionData[0] );
                           commandSucceeded = true;

                           // clear the ones varied off by this instance
                           locationCodesVariedOff.remove(cdaActionData[0]);
                        }
                        else
                        {
                           // FAIL
                           if (responses[0].containsKey("ResponseError"))
                           {
                              CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                                 "# Response Error: " + (responses[0].get("ResponseError")).toString() + " - ResponseErrorId: " + (responses[0].get("ResponseErrorId")).toString());
                           }

                           String requestErrorId = (responses[0].get("ResponseErrorId")).toString();

                           CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                              "VaryOn failed on "+cdaActionData[0]+" with ResponseErrorId "+ requestErrorId );

                           problemFruDescription.setLocationCode(cdaActionData[0].getData());
                           problemFruDescription.setPowerControllingMTMS(parentPackage.getParentUpdateBundle().getSfiId());

                           // ResponseErrorId "255" indicates a warmstart
                            if (requestErrorId.equals("255"))
                            {
                               CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME, "Warmstart detected.");
                               parentPackage.getParentUpdateBundle().warmstartOccured();
                            }

                           CdaException e = new CdaException("Error on varyOn.... retry on " + cdaActionData[0]);
                           e.setSrcConcurrent(parentPackage.isUpdateConcurrent());
                           e.setSrcMaskable(true);
                           /*
                            * Set the source specifics
                            * Varying on ports failed.
                            */
                           e.setSrcSpecifics("02");
                           throw e;
                        }

                     }
                     catch(Exception e)
                     {
                        CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, e.getMessage(), e);

                        CdaException exc = null;

                        if (e instanceof CdaException)
                        {
                           exc = (CdaException)e;

                           if (exc.getSrcSpecNibble().equalsIgnoreCase("00"))
                           {
                              //set the concurrent flag to indicate which analyze problem message to use
                              exc.setSrcConcurrent(parentPackage.isUpdateConcurrent());

                              exc.setSrcMaskable(false);
                              throw exc;
                           }

                        }
                        else
                        {
                           exc = new CdaException(e);
                        }

                        retryCount++;

                        // getHaState is called here only for the trace, but it also refreshes the
                        // stored state from RMC.
                        CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,"HA State:  "+ this.getHaState());

                        if (retryCount < TOTAL_RETRY)
                        {
                           CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                              "Retrying varyOn on " + cdaActionData[0]);

                           //Wait
                           Thread.sleep(WAIT_BETWEEN_RETRYS);
                        }
                        else
                        {
                           CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                              "Failures allowed exceeded... giving up on " +
                              cdaActionData[0]);

                           // Unlike vary-off, a vary-on that runs out of retries is unmaskable,
                           // because the ports stay offline.
                           exc.setSrcMaskable(false);

                           /* Set the source specifics
                            * Varying on ports failed.
                            */
                           exc.setSrcSpecifics("02");
                           throw exc;
                        }
                     }
                  }//end while command not succeeded

                  if (commandSucceeded)
                     CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                        "SUCCESSFULLY Varied On " + ((CtString)haPortsProperties[portCounter].get(LOCATION_CODE)).toString() );
               }
               else
                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                     "# CUIR NOT SUPPORTED on " + ((CtString)haPortsProperties[portCounter].get(LOCATION_CODE)) );
            }
            else
               CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "! Port " + portCounter + "is null" );

         } // end for loop

         CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "" );
      }
      catch (Exception e)
      {
         CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, e.getMessage(), e);

         CdaException excDescr = null;

         if (e instanceof CdaException)
         {
            excDescr = (CdaException)e;
         }
         else
         {
            excDescr = new CdaException (e);
            excDescr.setSrcMaskable(false);
            // The outer wrapper uses specifics "02", the vary-on code, and is unmaskable because
            // the ports may stay offline.
            excDescr.setSrcSpecifics("02");
         }

         //set the concurrent flag to indicate which analyze problem message to use
         excDescr.setSrcConcurrent(parentPackage.isUpdateConcurrent());

         throw excDescr;
      }
   }

   /**
    * the command that quiesces this HA.
    * @throws CdaException
    */
   protected void quiesce_adapter() throws CdaException
   {
      final String METHOD_NAME = "quiesce_adapter";

      CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");

      int   retryCount    = 0;
      RMCResourceServiceImpl resourceService = null;
      boolean commandSucceeded = false;
      Vector  propertyArray = null;


      try
      {
         resourceService = new RMCResourceServiceImpl();

         // Set the static environment variables
         HashMap environment = new HashMap();

         environment.put("className", "IBM.EssHA");
         environment.put("sessionScope", "DM");

         resourceService.setEnvironment(environment);

         CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "# Environment Set..." );

         commandSucceeded = false;

         while(commandSucceeded == false && retryCount < TOTAL_RETRY)
         {
            try
            {
               RMCResourcePrimaryKeyImpl primaryKey = null;
               Map[] responses = null;

               // Query using a RMCResourceService object, this will fully populate the databean

               HashMap haMap = new HashMap();

               Vector  attrsVector = new Vector();

               attrsVector.addElement(STORAGE_FACILITY_MTMS);
               attrsVector.addElement(STORAGE_FACILITY_IMAGE_MTMS);
               attrsVector.addElement(LOCATION_CODE);
               haMap.put("Static", attrsVector);

               // Do a findbyCriteria on the location code
               Collection queriedDataBeans =
                  resourceService.findByCriteria(LOCATION_CODE+"='" + locationCode + "'", haMap, null);

               CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "# findByCriteria returned..." );
               if (queriedDataBeans == null || queriedDataBeans.size() == 0)
               {
                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "! No resources found in IBM.EssHA." );
               }

               // Assumes at least one bean was found; an empty result throws here and goes to the
               // retry handling.
               RMCResourceServiceDataBean foundDataBean = (RMCResourceServiceDataBean)(queriedDataBeans.toArray())[0];

               // Get the PrimaryKey object from the queried databean
               primaryKey = (RMCResourcePrimaryKeyImpl)foundDataBean.getPrimaryKey();


               CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                  "# The databean is: " + foundDataBean.toString());


               CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                  "Performing Quiesce on " + locationCode);

               // The quiesce is the "applicationLevelDeactivate" action on the HA resource; the
               // response check looks only at the first map.
               responses = resourceService.invokeAction("applicationLevelDeactivate", primaryKey, null);
                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "# Action invoked..." );

               /**********************************  Check the action response for errors  ********************/
               if (!responses[0].containsKey("ResponseErrorId"))
               {
                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "Quiesce of " + locationCode +
                     " was successful." );
                  commandSucceeded = true;
                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,"HA State:  "+ this.getHaState());

               }
               else
               {
                  // FAIL
                  String requestErrorId = (responses[0].get("ResponseErrorId")).toString();
                  if (responses[0].containsKey("ResponseError"))
                  {
                     CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                        "# Response Error = " + (responses[0].get("ResponseError")).toString());
                  }

                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "Quiesce of " +
                     locationCode + " failed with ResponseErrorId = " + requestErrorId );
                     problemFruDescription.setLocationCode(locationCode);
                  problemFruDescription.setPowerControllingMTMS(parentPackage.getParentUpdateBundle().getSfiId());
                  // ResponseErrorId "255" indicates a warmstart
                  if (requestErrorId.equals("255"))
                  {
                     CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME, "Warmstart detected");
                     parentPackage.getParentUpdateBundle().warmstartOccured();
                  }

                  CdaException e = new CdaException("Error when Quiescing HA " + locationCode +
                     " with ResponseErrorId: " + requestErrorId);
                  e.setSrcMaskable(true);

                  /* Set the source specifics
                   * Quiesce HA failed.
                   */
                  e.setSrcSpecifics("05");
                  throw e;
               }

               }
               catch(Exception e)
               {
                  CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, e.getMessage(), e);

                  CdaException exc = null;

                  if (e instanceof CdaException)
                  {
                     exc = (CdaException)e;

                     if (exc.getSrcSpecNibble().equalsIgnoreCase("00"))
                     {
                        //set the concurrent flag to indicate which analyze problem message to use
                        exc.setSrcConcurrent(parentPackage.isUpdateConcurrent());

                        exc.setSrcMaskable(false);

                        throw exc;
                     }

                  }
                  else
                  {
                     exc = new CdaException(e);
                  }

                  retryCount++;

                  if (retryCount < TOTAL_RETRY)
                  {
                     CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                        "Retrying Quiesce on " + locationCode);

                     //Wait
                     Thread.sleep(WAIT_BETWEEN_RETRYS);
                  }
                  else
                  {
                     CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                        "Failures allowed exceeded... giving up on " +
                        locationCode);

                     // When quiesce gives up, the ports are varied back on first; if that fails,
                     // the error becomes unmaskable with specifics "02", so the caller sees the
                     // ports problem rather than the quiesce.
                     try
                     {
                        vary_on_ports();
                     }
                     catch (Exception exc2)
                     {
                        exc.setSrcMaskable(false);

                         /**
                        * Set the source specifics
                        * Varying on ports failed.
                        */
                        exc.setSrcSpecifics("02");
                        throw exc;
                     }

                     // The ports were restored, so the quiesce failure is maskable with specifics
                     // "05" and the HA can be skipped.
                     exc.setSrcMaskable(true);

                      /*
                       * Set the source specifics
                       * Quiesce HA failed.
                       */
                     exc.setSrcSpecifics("05");
                     throw exc;
                  }
               }

         } //while ends

         CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "" );
      }
      catch (Exception e)
      {
         CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, e.getMessage(), e);

         //throw CdaException
         CdaException excDescr = null;

         if (e instanceof CdaException)
         {
            excDescr = (CdaException)e;
         }
         else
         {
            excDescr = new CdaException (e);
            excDescr.setSrcMaskable(true);
             /**
             * Set the source specifics
             * Quiesce HA failed!!
             */
            excDescr.setSrcSpecifics("05");
         }

         //set the concurrent flag to indicate which analyze problem message to use
         excDescr.setSrcConcurrent(parentPackage.isUpdateConcurrent());

         throw excDescr;
      }
   }


   /**
    * Called to resume an HA after it has been quiesced.
    *
    * @throws CdaException
    */
   protected void resume_adapter() throws CdaException
   {
      final String METHOD_NAME = "resume_adapter";

      CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");


      int   retryCount = 0;
      RMCResourceServiceImpl resourceService = null;
      boolean commandSucceeded = false;
      Vector  propertyArray = null;


      try
      {
         resourceService = new RMCResourceServiceImpl();

         // Set the static environment variables
         HashMap environment = new HashMap();

         environment.put("className", "IBM.EssHA");
         environment.put("sessionScope", "DM");

         resourceService.setEnvironment(environment);

         CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "# Environment Set..." );

         commandSucceeded = false;

         while(commandSucceeded == false && retryCount < TOTAL_RETRY)
         {
            try
            {
               RMCResourcePrimaryKeyImpl primaryKey = null;
               Map[] responses = null;

               // Query using a RMCResourceService object, this will fully populate the databean

               HashMap haMap = new HashMap();

               Vector  attrsVector = new Vector();

               attrsVector.addElement(STORAGE_FACILITY_MTMS);
               attrsVector.addElement(STORAGE_FACILITY_IMAGE_MTMS);
               attrsVector.addElement(LOCATION_CODE);
               haMap.put("Static", attrsVector);

               // Do a findbyCriteria on the location code
               Collection queriedDataBeans =
                  resourceService.findByCriteria(LOCATION_CODE+"='" + locationCode + "'", haMap, null);

               CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "# findByCriteria returned..." );
               if (queriedDataBeans == null || queriedDataBeans.size() == 0)
               {
                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "! No resources found in IBM.EssHA." );
               }

               RMCResourceServiceDataBean foundDataBean = (RMCResourceServiceDataBean)(queriedDataBeans.toArray())[0];

               // Get the PrimaryKey object from the queried databean
               primaryKey = (RMCResourcePrimaryKeyImpl)foundDataBean.getPrimaryKey();


               CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                  "# The databean is: " + foundDataBean.toString());

                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                     "Performing resource action Resume on " + locationCode);
                  // Resume is the "applicationLevelActivate" action; the state is traced right
                  // after it, which refreshes the stored state.
                  responses = resourceService.invokeAction("applicationLevelActivate", primaryKey, null);
                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "# Action invoked..." );
                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,"HA State:  "+ this.getHaState());

               /**********************************  Check the action response for errors  ********************/
               if (!responses[0].containsKey("ResponseErrorId"))
               {
                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "Resource action Resume on " +
                     locationCode + " successful." );
                  commandSucceeded = true;
                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,"HA State:  "+ this.getHaState());

               }
               else
               {
                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME, "Resume on " + locationCode + " failed.");
                  if (responses[0].containsKey("ResponseError"))
                  {
                     CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                        "# Response Error: " + (responses[0].get("ResponseError")).toString() + " - ResponseErrorId: " + (responses[0].get("ResponseErrorId")).toString());
                  }

                  problemFruDescription.setLocationCode(locationCode);
                  problemFruDescription.setPowerControllingMTMS(parentPackage.getParentUpdateBundle().getSfiId());

                  // ResponseErrorId "255" indicates a warmstart
                  String requestErrorId = (responses[0].get("ResponseErrorId")).toString();
                  if (requestErrorId.equals("255"))
                  {
                     CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,"HA State:  "+ this.getHaState());
                     CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME, "Warmstart detected.");
                     parentPackage.getParentUpdateBundle().warmstartOccured();
                  }

                  CdaException e = new CdaException("Error on Resuming HA " + locationCode +
                     " with ResponseErrorId: " + requestErrorId);
                  // A failed resume is always unmaskable, because the adapter may stay quiesced.
                  e.setSrcMaskable(false);
                  /*
                   * Set the source specifics
                   * HA Resume failed
                   */
                  e.setSrcSpecifics("06");
                  throw e;
               }

            }
            catch(Exception e)
            {
               CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, e.getMessage(), e);

               CdaException exc = null;

               if (e instanceof CdaException)
               {
                  exc = (CdaException)e;

                  if (exc.getSrcSpecNibble().equalsIgnoreCase("00"))
                  {
                     //set the concurrent flag to indicate which analyze problem message to use
                     exc.setSrcConcurrent(parentPackage.isUpdateConcurrent());

                     exc.setSrcMaskable(false);
                     throw exc;
                  }

               }
               else
               {
                  exc = new CdaException(e);
               }

               retryCount++;

               if (retryCount < TOTAL_RETRY)
               {
                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                     "Retrying.");

                  //Wait
                  Thread.sleep(WAIT_BETWEEN_RETRYS);
               }
               else
               {
                  CdaTrace.entry(TRACE_MASKD,CN,METHOD_NAME,
                     "Failures allowed exceeded... giving up on " +
                     locationCode);

                  exc.setSrcMaskable(false);

                  /* Set the source specifics
                   * HA Resume Failed.
                   */
                  exc.setSrcSpecifics("06");
                  throw exc;
               }
            }

         } // while ends
         CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");

      }
      catch (Exception e)
      {
         //throw CdaException
         CdaException excDescr = null;

         if (e instanceof CdaException)
         {
            excDescr = (CdaException)e;
         }
         else
         {
            excDescr = new CdaException (e);
            excDescr.setSrcMaskable(false);
            excDescr.setSrcSpecifics("06");
         }

         //set the concurrent flag to indicate which analyze problem message to use
         excDescr.setSrcConcurrent(parentPackage.isUpdateConcurrent());

         throw excDescr;
      }
   }

   /**
    * Only constructs one instance; it calls no update step and touches no RMC resource.
    */
   public static void main(String[] args)
   {
      new UpdateableHa();
   }
}

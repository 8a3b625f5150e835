package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.fru.FruNVC;
import com.ibm.esshmc.sfw.fru.FruStorageFacilityImage;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystemManager;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenanceFactory;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import java.util.HashMap;
import java.util.Map;

public class UpdateableLpar extends FruStorageFacilityImage implements MmUpdateableElement
{

    //
    // The owning update package; used to tell whether
    // the update is concurrent.
    //
    public CdaUpdatePackage parentPackage = null;

    //
    // RM - properties of interest queried from the IBM.EssServer Join clause
    //
    public static String[] propertiesToQueryRMC_EssServer = {
         "storageFacilityMTMS",
         "storageFacilityImageMTMS",
         "locationCode",
         "server",
         "lparId",
         "lparName",
         "hslPool",
         "state",
         "powerControlSFI"
    };

    //
    // RM - properties of interest queried from the IBM.EssStorageFacilityPartition Join clause
    //
    public static String[] propertiesToQueryRMC_EssStorageFacilityPartition = {
         "storageFacilityMTMS",
         "locationCode",
         "lparName",
         "managedSystemMTMS"
    };

    //
    // RM - properties of interest queried from the IBM.EssNVC Join clause
    //
    public static String[] propertiesToQueryRMC_EssNVC = {
         "enclosureMTMS",
         "server",
         "locationCode"
    };

    //
    // Storage facility and storage facility image MTMS numbers
    //
    protected String storageFacilityMTMS = null;
    protected String storageFacilityImageMTMS = null;

    //
    // ESS Location Code
    //
    protected String serverLocationCode;
    protected String lparLocationCode = null;
    protected String nvcLocationCode;
    
    //----------------------------------------------------------
    // Should the LPAR be updated ?
    //----------------------------------------------------------
    protected boolean skipUpdate;

    //----------------------------------------------------------------
    //
    // Does the LPAR have CPSS ?
    // 
    // Invokes checkCPSS
    //
    //-----------------------------------------------------------------
    public static boolean isCpssAvailable ( String lparName, String ourStorageFacilityImageMTMS ) throws CdaException
    {
      final String  methodId ="isCpssAvailable";

      boolean       cpssIsAvailable = false;
      int   rmcReturnCodeFirst = 0;
      
      final int   RC_CPSS = 1;

      int TraceLevel_standard = 100;
      int traceLevel = 0;

      //
      // Trace this action
      //
      CdaTrace.begin("ECDAULPT", "UpdateableLpar", methodId, "LPAR, SFI: " + lparName + " " + ourStorageFacilityImageMTMS );

      try
      {
        String rmcVerb = "checkCPSS";

        //
        // Trace this action
        //
        CdaTrace.entry("ECDAULPT",
                       "UpdateableLpar",
                       methodId,
                       "Calling RM - CheckCPSS" );
        //
        // Invoke the IBM.EssServer rm action "checkCPSS" to query the LPAR for CPSS
        //
        Map[] mapArray = ResourceActionUtilities.runLparResourceAction( "IBM.EssServer",
                                                                        rmcVerb,
                                                                        ourStorageFacilityImageMTMS,
                                                                        lparName,
                                                                        null);

        // An empty response array is treated as CPSS available rather than as an error.
        if (mapArray.length > 0)
        {
          // Only the first response map is examined; rmcReturnCodeFirst is always 0.
          Map resourceMap = mapArray[rmcReturnCodeFirst];
          CtInt32 rc;

          // Get the error return from the RMAC Layer
          String resourceErrorMessage = (String)resourceMap.get("ResponseError");
          if (resourceErrorMessage != null)
          {
            //
            // RMC query failed
            //
            CdaTrace.error( "ECDAULPT",
                            "UpdateableLpar",
                            methodId,
                            "Query Failed on LPAR: " + lparName );

            throw new CdaException("Query Failed. LPAR: " + lparName);
          }

          //
          // RMC query succeeded 
          // - simply check the CtInt32 return code from the MLE
          //
          rc = (CtInt32) resourceMap.get("returnCode");
          
          CdaTrace.entry( "ECDAULPT",
                          "UpdateableLpar",
                          methodId,
                          "returnCode= " + rc.getData());
          
          // Return code 0 means available, RC_CPSS (1) means defined and not available, and any
          // other value is an error that is thrown.
          if (rc.getData() == 0)
          {
            // CPSS Available
           cpssIsAvailable = true;
           CdaTrace.entry( "ECDAULPT", "UpdateableLpar", methodId, "CPSS Available. LPAR: " + lparName );
          }
          else if (rc.getData() == RC_CPSS)
          {
            // CPSS is defined
            cpssIsAvailable = false;
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar", methodId, "CPSS DEFINED. LPAR: " + lparName );
          }
          else
          {
            //
            // Otherwise, unexpected error
            //
            CdaTrace.error( "ECDAULPT",
                            "UpdateableLpar",
                            methodId,
                            "Error.  returnCode= " + rc.getData() );
            throw new CdaException("CheckCPSS - MLE error. RC: " + rc.getData() );
          }
        }
        else
        {
          //
          // No results returned - treat CPSS as available
          //
          cpssIsAvailable = true;
          CdaTrace.entry( "ECDAULPT", "UpdateableLpar", methodId, "CPSS Available. LPAR: " + lparName );
        } // END-IF-ELSE #1

      }
      catch (Exception e)
      {
        //
        // Problem with RM - wrap it and set the src specifics
        // 
        CdaTrace.error ( "ECDAULPT", "UpdateableLpar", methodId, e.getMessage(), e );
        CdaException ne;

        //
        // Re-throw as a CdaException
        //
        if (e instanceof CdaException)
        {
          ne = (CdaException)e;
        }
        else
        {
          ne = new CdaException(e);
        }
        ne.setSrcSpecifics("18");
        ne.setSrcMaskable(false);
        CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodId, "");
        throw ne;
      }

      //
      // Provide last trace entry to indicate what was returned
      //
      CdaTrace.exit( "ECDAULPT",
                     "UpdateableLpar",
                     methodId,
                     "CPSS Available: " + cpssIsAvailable );           
      
      return cpssIsAvailable; 
    }
    
    
    //----------------------------------------------------------------
    //
    // isNvcUpdateRequired
    //
    //-----------------------------------------------------------------
    public static int isNvcUpdateRequired ( String lparName ) 
    {     
      final String   methodId = "isNvcUpdateRequired";
      final String   command = "/usr/lpp/searas/bin/rsNvcUpdateRequired.sh";
      final String   outputFile = "nvccheck.out";
      final String   outputFileControl = "FILE_PERM=666;FILE_OWNER=root;FILE_GROUP=system";
      int            result = -1;
 
      CdaTrace.begin( "ECDAULPT", "UpdateableLpar", methodId, "Lpar: " + lparName );
      
      try {

          // Create the input data object
          // First get the servnum
          int    servnum = 1;
          
          int lastDashIdx = lparName.indexOf("-");
          int lastStarIdx = lparName.lastIndexOf("*");
          int lastDashIdx2 = lparName.lastIndexOf("-");
          
          // Takes the four characters before the first dash as the type and the text from the
          // first dash to the last '*' as the serial. For a name shaped like "xxxx9999-ABC*12-P3"
          // this gives "9999" and "ABC". If the first dash sits fewer than four characters in, or
          // there is no '*' after it, substring throws and the method returns -1.
          String BpMtm =  lparName.substring((lastDashIdx-4), lastDashIdx);
          String BpSerialNum =  lparName.substring((lastDashIdx+1), (lastStarIdx));
          
          String mtms = BpMtm + "-" + BpSerialNum;
          // The LPAR id is the text between the last '*' and the last dash. The name must
          // therefore carry a dash after the '*', or this throws and the method returns -1.
          String lparId = lparName.substring((lastStarIdx+1), (lastDashIdx2));
          
          //
          // Construct the partition name by prefixing "00"
          //
          String system = "00" + lparName.substring(lastDashIdx2+2);
      
          // 
          // Create a new session
          //
          HashMap    info = new HashMap();
          // The session is opened with local scope ("LC"), so the IBM.ServiceEvent action runs
          // against the local RMC domain.
          info.put("sessionScope", "LC");
          RMCClassServiceImpl rmc = new RMCClassServiceImpl ();
          rmc.setEnvironment(info);
          
          // 
          // Build the runCmdOnPartition input
          //
          CtDataType[] inputDataArray;
          
          inputDataArray = new CtDataType[] {
            new CtInt32 (servnum),
            new CtString (mtms),
            new CtString (lparId),
            new CtString (system),
            new CtInt32 (0),
            new CtString ( command ),
            new CtString ( outputFile ),
            new CtString ( outputFileControl )
        };
          
        CtStructuredData rmcInput = new CtStructuredData( inputDataArray );
          
        //
        // Send the action out
        //
          
        CdaTrace.entry( "ECDAULPT",
                        "UpdateableLpar",
                        methodId,
                        "Invoking runCmdOnPartition" );

        Map[]  resp = rmc.invokeAction("runCmdOnPartition", "IBM.ServiceEvent", null, 0, rmcInput);
        CdaTrace.entry( "ECDAULPT",
                        "UpdateableLpar",
                        methodId,
                        "runCmdOnPartition returned" );

        //
        // Check the response flags
        //
        if (CdaTrace.traceRMCResponseMapArray( "ECDAULPT",
                                               "UpdateableLpar",
                                               methodId,
                                               resp ))
        {
          CdaTrace.entry( "ECDAULPT",
                          "UpdateableLpar",
                          methodId,
                          "runCmdOnPartition returned errors");
          // The return codes are kept apart: 2 means the RMC response carried errors, -1 means the
          // RMC call failed or threw, and any other value is the script's own exit code passed
          // back through "RcCmd".
          result = 2;
        }
        else
        {
          //
          // Get the response value
          //
          int rc = ((CtInt32) resp[0].get("Rc")).getData();
          
          CdaTrace.entry( "ECDAULPT",
                          "UpdateableLpar",
                          methodId,
                          "runCmdOnPartition RMC returned: " + rc  );

          if (rc != 0)
          {
            result = -1;
          }
          // Get the action output
          else
          {
            // On RMC success the result is the exit code of the command run on the partition, so
            // callers interpret it, not this method.
            result = ((CtInt32) resp[0].get("RcCmd")).getData();

            CdaTrace.entry( "ECDAULPT",
                            "UpdateableLpar",
                            methodId,
                            "runCmdOnPartition action returned: " + result );
        
          }
          
        }
      } catch (Exception e) {
        //
        // unable to determine nvc update is required
        //
        result = -1;
        CdaTrace.error( "ECDAULPT",
                        "UpdateableLpar",
                        methodId,
                        "Exception caught",
                        e );
        
      }
      
      CdaTrace.exit ( "ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "Result: " + result );    
      
      return result;
    }
    
    
    //----------------------------------------------------------------
    //
    // updateNvcCard
    //
    //-----------------------------------------------------------------
    public void updateNvcCard() throws CdaException
    {
      final String methodId = "updateNvcCard";
      
      
      CdaTrace.begin("ECDAULPT",
                     "UpdateableLpar",
                     methodId,
                     "NVC: "+ nvcLocationCode);

      try {
          
          //
          // Check validity of NVC Card
          //
          if ( nvcLocationCode == null ) {
              // A null NVC location code means no card was joined for this LPAR; the method then
              // returns quietly without any RMC action.
              CdaTrace.entry("ECDAULPT",
                              "UpdateableLpar",
                              methodId,
                              "Null NVC Card Found! Skipping update since card does not exist");
              
          } else {
              Map rpaRespArray[] = null;

              int server = 0;
              
              String action = "systemLevelActivate";
              
              //
              // Trace this action
              // 
              CdaTrace.entry("ECDAULPT",
                             "UpdateableLpar",
                             methodId,
                             "System Level Activate of NVC: "+ nvcLocationCode);

              //
              // Run the RMC action
              //
              rpaRespArray = ResourceActionUtilities.runLparResourceAction ("IBM.EssNVC", 
                                                                            action,
                                                                            storageFacilityImageMTMS, 
                                                                            nvcLocationCode, 
                                                                            null);
              
              //
              // Trace the returned values and throw an exception if the action failed
              //
              if (CdaTrace.traceRMCResponseMapArray( "ECDAULPT",
                                                     "UpdateableLpar",
                                                     methodId,
                                                     rpaRespArray))
              {
                // A failed systemLevelActivate stops the sequence before any FRU object is built;
                // the catch turns it into a CdaException with src specifics "19".
                throw new Exception("systemLevelActivate for NVC "+ nvcLocationCode + " failed!");
              }

              // create class for FruNVC.
              FruNVC nvcFru = new FruNVC();
              HashMap nvcFrumap = new HashMap();
              nvcFrumap.put("LOCATION",nvcLocationCode);
              nvcFru.setProperties(nvcFrumap);
              // create managed system object
              // Split the MTMS into type, model and serial.
              String serial= null;
              String mtms=null;
              String model=null;
              // storageFacilityMTMS must have the shape "type-model*serial", with the dash before
              // the '*'. For "1234-ABC*567" this gives type "1234", model "ABC" and serial "567".
              // A missing dash or '*' makes substring throw, which is reported as an NVC error.
              int lastDashIdx = this.storageFacilityMTMS.indexOf("-");
              int lastStarIdx = this.storageFacilityMTMS.indexOf("*");

              mtms =  this.storageFacilityMTMS.substring(0, lastDashIdx);
              model =  this.storageFacilityMTMS.substring((lastDashIdx+1), (lastStarIdx));
              serial = this.storageFacilityMTMS.substring(lastStarIdx+1);
              
              CdaTrace.entry("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "Type: "+mtms);

              CdaTrace.entry("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "Model: "+model);

              CdaTrace.entry("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "Serial: "+serial);
              
              CdaTrace.entry("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "Creating managed system");
              
              Map infoMap = new HashMap();
              infoMap.put("rvType", "REPAIR_PROBLEM");
              
              // The managed system is looked up by type, model and serial and stored in infoMap.
              // Every FRU step below reads it from that map, so infoMap must be complete before
              // zFactory.create.
              ManagedSystem ms = ManagedSystemManager.getManager().getManagedSystem(mtms,model,serial);
              infoMap.put("MANAGED_SYSTEM", ms);
              
              // create zSeries factory
              ServiceableElementMaintenanceFactory zFactory = (ServiceableElementMaintenanceFactory)ms.getFactory("ServiceableElementMaintenanceFactory");
              
              // create serviceable element
              zFactory.create(nvcFru, infoMap);
              
              
              CdaTrace.entry("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "System Level Deactivate of NVC: "+ nvcLocationCode);
              // The steps run in a fixed order: system deactivate, set service lock, element
              // deactivate, element activate, reset service lock, super system activate. Each lock
              // is set before the element is cycled and released after it. A throw partway leaves
              // the steps already done in effect, because nothing undoes them.
              nvcFru.systemLevelDeactivate(infoMap);
              
              CdaTrace.entry("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "Squadrons Level set service lock of NVC: "+ nvcLocationCode);
              nvcFru.setServiceLock(infoMap);
              
              CdaTrace.entry("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "Fru Level Deactivate of NVC: "+ nvcLocationCode);
              nvcFru.elementLevelDeactivate(infoMap);
              
              CdaTrace.entry("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "Fru Level Activate of NVC: "+ nvcLocationCode);
              nvcFru.elementLevelActivate(infoMap);
              
              CdaTrace.entry("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "Squadrons Level reset service lock of NVC: "+ nvcLocationCode);
              nvcFru.resetServiceLock(infoMap);
              
              CdaTrace.entry("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "Squadrons System Level Activate of NVC: "+ nvcLocationCode);
              nvcFru.superSystemLevelActivate(infoMap);
              
              // Trace this action
              // 
              CdaTrace.entry("ECDAULPT",
                             "UpdateableLpar",
                             methodId,
                             "System Level Verify of NVC: "+ nvcLocationCode);

              //
              // Run the RMC action
              //
              rpaRespArray = ResourceActionUtilities.runLparResourceAction ("IBM.EssNVC", 
                                                                            "systemLevelVerify",
                                                                            storageFacilityImageMTMS, 
                                                                            nvcLocationCode, 
                                                                            null);
              //
              // Trace the returned values and throw an exception if the verify failed
              //
              if (CdaTrace.traceRMCResponseMapArray( "ECDAULPT",
                                                     "UpdateableLpar",
                                                     methodId,
                                                     rpaRespArray))
              {
                throw new Exception("systemLevelVerify for NVC "+ nvcLocationCode + " failed!");
              }
              
              CdaTrace.entry("ECDAULPT",
                             "UpdateableLpar",
                             methodId,
                             "Update successful for NVC: "+ nvcLocationCode);
          
            }
           
      } catch (Exception e) {

        CdaTrace.error( "ECDAULPT", "UpdateableLpar", methodId, "Exception caught", e);

        CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodId, "Re-throwing and exiting"); 
          
        // Mark a general NVC Error
        CdaException ne = new CdaException(e);
        
        ne.setSrcSpecifics("19");
        ne.setSrcMaskable(false);
        // parentPackage must be set before this method runs, or this line throws a
        // NullPointerException and replaces the wrapped exception.
        ne.setSrcConcurrent(this.parentPackage.isUpdateConcurrent());
        throw ne;
      }
      CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodId, "");
    }

    
    //----------------------------------------------------------------
    //
    // Sorting method for UpdateableLpar objects
    //
    //-----------------------------------------------------------------
    public int compareTo(Object o)
    {
        final String methodId = "compareTo";
       
        int compareVal = 0;

        //
        // Trace this action
        //
        CdaTrace.begin("ECDAULPT",
                       "UpdateableLpar",
                       methodId,
                       "");
        
        if (o instanceof UpdateableLpar)
        {

        //
        // Compare using the location code
        //
        UpdateableLpar rl = (UpdateableLpar) o;

        // Ordering is by server location code and is case sensitive, unlike the matching in
        // joinMapArrays, which ignores case. A non-UpdateableLpar argument compares as equal (0),
        // and a null serverLocationCode on either side throws.
        compareVal = this.serverLocationCode.compareTo(rl.serverLocationCode);
        
        } // END-IF [object is an UpdateableLpar]

        //
        // Trace the exit
        //
        CdaTrace.exit("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "");
       
        return(compareVal);
        
    } // END-FUNCTION [compareTo]

    
    //----------------------------------------------------------------
    //
    //
    // -- Method --
    //   joinMapArrays
    //
    // -- Description --
    //   Joins up map arrays according to attributes in the
    //   property lists
    //
    //-----------------------------------------------------------------
    protected static Map[] joinMapArrays(Map[] essServerPartitionMapArray, Map[] essServerMapArray,  Map[] storageFacilityPartitionMapArray, Map[] essNVCMapArray) throws CdaException
    {
      final String   methodId = "joinMapArrays";

      // 
      // Tracing
      //
      CdaTrace.begin("ECDAULPT",
                     "UpdateableLpar",
                     methodId,
                     "");
      
      //
      // The number of server partition records must match the number of server
      // records, and there must be at least as many storage facility partition records.
      //
      if ( ((essServerPartitionMapArray.length == essServerMapArray.length) && (essServerMapArray.length <= storageFacilityPartitionMapArray.length)))
      {
        //
        // Iterate over the partitions returned
        //
        for (int i = 0; i < essServerPartitionMapArray.length; i++)
        {
          String thisAttributeName;

          //
          // The server partition object's locationCode represents the server
          // location code
          //
          CtString essServerPartitionLocationCode = (CtString) essServerPartitionMapArray[i].get("locationCode");
          // The partition's own locationCode is copied under "serverLocationCode" before any join.
          // The joins then match the server and storage facility partition records on this same
          // locationCode.
          essServerPartitionMapArray[i].put("serverLocationCode", essServerPartitionLocationCode);
          
          //
          // Join together the essServer objects first using the locationCode
          // of the IBM.EssServerPartition and IBM.EssServer classes
          //
          boolean notDone = true;
          // The first case-insensitive match wins; later records with the same location code are
          // never considered.
          for (int j = 0; ( j < essServerMapArray.length && (notDone) ); j++)
          {
            CtString thisEssServerLocationCode = (CtString)essServerMapArray[j].get("locationCode");

            // 
            // If the location code of this server matches the location code
            // of the partition, this is the server record the partition
            // object belongs to
            //
            if (essServerPartitionLocationCode.getData().equalsIgnoreCase(thisEssServerLocationCode.getData()))
            {
              //
              // For all the attribute names in the server object copy them to
              // the server partition object if the equivalent member does not exist
              //
              for (int k =0; k < propertiesToQueryRMC_EssServer.length; k++) 
              {
                thisAttributeName = propertiesToQueryRMC_EssServer[k];
                
                //
                // This will not overwrite any attribute in the server
                // partition object which already has a property
                // of the same name, so duplicates will be ignored.
                //
                if ( ! essServerPartitionMapArray[i].containsKey(thisAttributeName)) 
                {
                  // The maps in the input array are changed in place and the same array is
                  // returned, so the caller's arrays carry the joined values afterwards.
                  essServerPartitionMapArray[i].put(thisAttributeName,
				                                    essServerMapArray[j].get(thisAttributeName));
                }
              }
              
              //
              // Stop looking through the server array, condition satisfied
              //
              notDone = false;
              
            } // END-IF [this server entry is for this ess server ?]
          } // END-FOR [ess server entries]
          
          // This one has NO MATCH !?!
          if (notDone)
          {   
            // An unmatched partition aborts the whole join; no partial result is returned.
            throw new CdaException ("Could not find a matching record when joining IBM.EssServerPartition and IBM.EssServeron attribute locationCode");

          } // END-IF [unmatched required condition]
          
          //
          // Join together the ess_storagefacility_partition objects using the
          // locationCode of the IBM.EssStorageFacilityPartition class
          //
          notDone = true;
          for (int j = 0; ( j < storageFacilityPartitionMapArray.length && notDone ); j++)
          {
            //
            // Get the locationCode from the ess_storage_facility partition
            //

            CtString thisStorageFacilityPartitionLocationCode = (CtString) storageFacilityPartitionMapArray[j].get("locationCode");

            // 
            // If the location codes match, this is the storage facility partition
            // record the server partition object belongs to
            //
            if (essServerPartitionLocationCode.getData().equalsIgnoreCase(thisStorageFacilityPartitionLocationCode.getData()))
            {
              
              // retrieve the lpar location code
              essServerPartitionMapArray[i].put( "lparLocationCode",
                  storageFacilityPartitionMapArray[j].get("locationCode"));
                             
              //
              // For all the attribute names in the ESS_STORAGE_FACILITY_PARTITION
              // object copy the values into the server partition object IFF the
              // equivalent member does not already exist in it
              //
              for (int k =0;
                   (k < propertiesToQueryRMC_EssStorageFacilityPartition.length);
                   k++) 
              {
                thisAttributeName = propertiesToQueryRMC_EssStorageFacilityPartition[k];

                if ( ! essServerPartitionMapArray[i].containsKey(thisAttributeName)) 
                {
                  essServerPartitionMapArray[i].put(thisAttributeName,
				                                    storageFacilityPartitionMapArray[j].get(thisAttributeName));
                }
              }
              
              //
              // Match found
              //
              notDone = false;
              
            } // END-IF [ess_storage_partition object is for this server ?] 
          } // END-FOR [ess_storage_partition objects]
          
          // This one has NO MATCH !?!
          if (notDone)
          {   
            throw new CdaException ("Could not find a matching record when joining IBM.EssStorageFacilityPartition and IBM.EssServeron attribute lparName");
          } // END-IF [unmatched required condition]

          
          //
          // Join together the ess_nvc objects using the attributes
          // in the IBM.EssServerPartition object
          //
          if (essNVCMapArray != null && essNVCMapArray.length > 0)
          {
            //
            // Get the ess_server_partition's managedSystemMTMS and server properties
            //
            CtString lparEnclosureMTMS = (CtString) essServerPartitionMapArray[i].get("managedSystemMTMS");
            CtInt32 thisLparServer = (CtInt32) essServerPartitionMapArray[i].get("server");

            //
            // Perform the join 
            //
            notDone = true;
            for (int j = 0; ( j < essNVCMapArray.length && notDone ); j++)
            {
              //
              // Get the enclosure MTMS and server of the NVC object
              //
              CtString thisNvcEnclosureMTMS = (CtString) essNVCMapArray[j].get("enclosureMTMS");
              CtInt32 thisNvcServer = (CtInt32) essNVCMapArray[j].get("server");

              // 
              // If their MTMS numbers match and servers match... then join the objects together
              //
              if (lparEnclosureMTMS.getData().equalsIgnoreCase(thisNvcEnclosureMTMS.getData()) && 
                 (thisLparServer.getData() == thisNvcServer.getData()))
              {
                // 
                // Add the locationCode of the NVC to the server partition object
                // 
                essServerPartitionMapArray[i].put( "nvcLocationCode",
                                                   essNVCMapArray[j].get("locationCode"));
             
              
                //
                // For all the attribute names in the ESS_NVC
                // object copy the values into the server partition object IFF the
                // equivalent member does not already exist in it
                //
                for (int k=0; (k < propertiesToQueryRMC_EssNVC.length); k++) 
                {
                  thisAttributeName = propertiesToQueryRMC_EssNVC[k];
                
                  if ( ! essServerPartitionMapArray[i].containsKey(thisAttributeName)) 
                  {                            
                    essServerPartitionMapArray[i].put(thisAttributeName, essNVCMapArray[j].get(thisAttributeName));
                  }
                }
              
                //
                // Match found
                //
                notDone = false;
              
              } // END-IF [ess_nvc object is for this server ?] 
            } // END-FOR [ess_nvc objects]
          
            // This one has NO MATCH !?!
            if (notDone)
            {   
              String          enclosureMTMS = lparEnclosureMTMS.getData();
              int             server = thisLparServer.getData();
              String          text = "Missing NVC in enclosure: " + enclosureMTMS + " server: " + server;
              CdaTrace.smallBanner("ECDAULPT", "UpdateableLpar", methodId, text );  

              //
              // Create and send a problem report against the storage facility image
              // 
              try
              {
                CdaException     missingReportContentsException  = new CdaException ("Could not find a matching record when joining IBM.EssStorageFacilityPartition and IBM.EssNVCon attribute lparName",
                                                                                   "6", "0", true, true, "1B");
                CdaProblem.openProblem(((CtString)essServerPartitionMapArray[i].get("storageFacilityImageMTMS")).getData(), missingReportContentsException, text);
              } catch (Exception e)
              {
                CdaTrace.smallBanner("ECDAULPT", "UpdateableLpar", methodId,
                                     "Could not open problem: " + e.getMessage() );
                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodId, "Could not open problem: ", e);
              }    
            } // END-IF [unmatched required condition]
          } // END-IF [NVC array of records populated ?]
        } // END-FOR [essServerPartitionMapArray records]
      
        //
        // Trace the end of the action 
        // 
        CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodId, "");
      
        return(essServerPartitionMapArray);
     } else {
          
       // Cannot map up the records to one another, mismatch
       throw new CdaException("Information mismatch between IBM.EssStorageFacilityPartition"
	                            + " ("+ String.valueOf(storageFacilityPartitionMapArray.length) + " records), " +
                                "IBM.EssServer" +
                                " ("+ String.valueOf(essServerMapArray.length) + "records), " + 
                                "IBM.EssServerPartition" +
                                " ("+ String.valueOf(essServerPartitionMapArray.length) + " records ), ");
      } 
    }
    
    //----------------------------------------------------------------
    //
    // getLparLocationCode
    //
    //-----------------------------------------------------------------
    public String getLparLocationCode()
    {
        final String methodId = "getLparLocationCode";
        CdaTrace.inout ("ECDAULPT", "UpdateableLpar", methodId, lparLocationCode);
        return lparLocationCode;
    }

    
    //----------------------------------------------------------------
    //
    // getServerLocationCode
    //
    //-----------------------------------------------------------------
    public String getServerLocationCode()
    {
        final String methodId = "getServerLocationCode";
        CdaTrace.inout ("ECDAULPT", "UpdateableLpar", methodId, serverLocationCode);
        return serverLocationCode;
     }

    
    //----------------------------------------------------------------
    //
    // skipUpdate
    //
    // 
    //-----------------------------------------------------------------
    public boolean getSkipUpdate()
    {
        final String methodId = "getSkipUpdate";
        CdaTrace.inout ("ECDAULPT", "UpdateableLpar", methodId, String.valueOf(skipUpdate));
        return this.skipUpdate;
    }    

    //----------------------------------------------------------------
    //
    // NOOP
    //
    // 
    //-----------------------------------------------------------------
    public void setSkipUpdateElementOfType(MmUpdateableElement rme)
    {
        final String methodId = "setSkipUpdateElementOfType";
        // Deliberately does nothing; the argument is ignored.
        CdaTrace.inout ("ECDAULPT", "UpdateableLpar", methodId, "NO-OP");
    }    
}

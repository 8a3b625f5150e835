package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.ProcessRunner;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.fru.FruStorageFacilityImage;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.rsct.util.CtUint32;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.math.BigInteger;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

/**
 * This class is responsible for a single LPAR 
 */
public   class UpdateableLpar extends FruStorageFacilityImage implements MmUpdateableElement {   
  
   public CdaUpdatePackage parentPackage = null;
   protected String storageFacilityImageMTMS = null;
   protected String serverLocationCode;
   protected String lparLocationCode = null;

   /**
    * Returns true only if a matching IBM.ManagedNode reports a Status of 1. Every failure is
    * traced and swallowed, so a failed query, no match, or a malformed _machine all return false.
    */
   public static boolean isLparUp( String _machine, String _lparId)
   {
       RMCResourceServiceImpl  cService = new RMCResourceServiceImpl();
       HashMap environment = new HashMap();  
       int numLPAR = 1;
       boolean lparup = false;
       String methodName = "isLparUp";
       CdaTrace.begin( "ECDAULPT", "UpdateableLpar",methodName,"");


       try
       {
           Vector dynamicAttrs = new Vector();
            // Set up the environment
           environment.put("className", "IBM.ManagedNode");
           environment.put("sessionScope", "LC");
            // _machine is read as "<type-model>*<serial>-<rest>". For example,
            // "AAAA-BBB*1234567-X" gives serverMt "AAAA-BBB" and cecMs "1234567". It uses the last
            // '*' and the last '-', so the serial must not contain '-'.
            int machineEnd = _machine.lastIndexOf("*");
           int detailStart = _machine.lastIndexOf("-");
           String serverMt = _machine.substring(0, machineEnd);
           String cecMs = _machine.substring(machineEnd+1, detailStart);
            String queryStr = new String("LParID == '" + _lparId + "' && HWModel == '" + serverMt + "' && HWSerialNum == '" + cecMs + "'");

            dynamicAttrs.add("Status");

           cService.setEnvironment(environment);
           
           HashMap mapAttrs = new HashMap();
            mapAttrs.put("Dynamic",dynamicAttrs);
           Collection rmcData = cService.findByCriteria(queryStr, mapAttrs,null);
           
           CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Query =" + queryStr + " on " + "IBM.ManagedNode" + " with SCOPE = LC, Returned " + String.valueOf(rmcData.size()) +" element(s)." );
           // An empty result is thrown into the catch below and ends as a false return, not an
           // error for the caller.
           if ( rmcData.size() <=0 )
               throw new CdaException("Can not identify the machine we are rebooting");
           // Now walk through the collection
           Iterator iter = rmcData.iterator();
           // Scanning stops at the first node found up. Later nodes cannot turn the result back to
           // false.
           while(iter.hasNext() && (!lparup))
           {  
               
               RMCResourceServiceDataBean e = (RMCResourceServiceDataBean ) iter.next();
                // A bean without the Status property aborts the whole scan, even if later beans
                // would have matched.
                if (e.getProperty( (String) dynamicAttrs.firstElement() ) != null ){
                    
                Map nodeProps = e.getProperties();
                Iterator keys = nodeProps.keySet().iterator();
                
                // trace each property and read the status from it
                CdaTrace.entry( "ECDAULPD", "UpdateableLpar",methodName,"ManagedNode[" + numLPAR + "] :");
                while(keys.hasNext())
                {
                    String key = (String) keys.next();
                    CdaTrace.entry( "ECDAULPD", "UpdateableLpar",methodName,"\t" + key + " : " + nodeProps.get( key ));  
                    // Every returned property is cast to CtUint32 and overwrites lparup. The last
                    // property seen decides the result for this node.
                    BigInteger UpState = ( (CtUint32) nodeProps.get( key )).getData();
                    lparup = UpState.equals(new BigInteger("1"));
                }
                
                // Increment our counter for the number of nodes we are processing
                numLPAR  += 1;

                }else{
                   throw new RmcException("Query result is empty!");      
                }
           }
       }
       catch(Exception e)
       {
           CdaTrace.error( "ECDAULPT", "UpdateableLpar",methodName,e.getMessage(), e);
       }
       CdaTrace.exit( "ECDAULPT", "UpdateableLpar",methodName,String.valueOf(lparup));
       return lparup;
   }

  /** 
   * method to shut down an LPAR immediately
   */
    public static void powerOff( String _machine, String _lparName )
       throws CdaException
    {
        String methodName = "powerOff";
        CdaTrace.begin( "ECDAULPT", "UpdateableLpar",methodName,"");
        
        // The machine and LPAR names are appended as is. They must not contain spaces or the
        // command line splits differently.
        StringBuffer shutdown = new StringBuffer();
        shutdown.append( "/opt/hsc/bin/chsysstate" );
        shutdown.append( " -r lpar -m ");
        shutdown.append( _machine);
        shutdown.append( " -n ");
        shutdown.append( _lparName );
        shutdown.append( " -o shutdown --immed ");
           
        CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Executing :" + shutdown.toString());
        ProcessRunner processRunner = new ProcessRunner( shutdown.toString());
        
        try
        {      
            int rc = processRunner.run();
            
            if ( rc != 0 )
            {
                CdaTrace.error( "ECDAULPT", "UpdateableLpar",methodName,"Power Off failed: " +  rc  );
               throw new CdaException("Power Off failed: " +  rc  );
            }
        } catch ( Exception e )
        {
            CdaTrace.error( "ECDAULPT", "UpdateableLpar",methodName,e.getMessage(), e);
            CdaException cdaExp = null;
            if ( e instanceof CdaException )
                cdaExp = (CdaException) e;
            else
                cdaExp = new CdaException( e );
            throw cdaExp;
        }
        finally
        {
            CdaTrace.exit( "ECDAULPT", "UpdateableLpar",methodName,"");
        }
        
    }

    /** 
     * method to power on an LPAR
     */
      public static void powerOn( String _machine, String _lparName )
         throws CdaException
      {
          String methodName = "powerOn";
          CdaTrace.begin( "ECDAULPT", "UpdateableLpar",methodName,"");
          
          StringBuffer powerOn = new StringBuffer();
          powerOn.append( "/opt/hsc/bin/chsysstate" );
          powerOn.append( " -r lpar -m ");
          powerOn.append( _machine);
          // The LPAR name is passed both as the profile (-f) and as the partition (-n). This
          // assumes the profile carries the partition's name.
          powerOn.append( " -o on -f ");  
          powerOn.append( _lparName);
          
          powerOn.append( " -n ");
          powerOn.append( _lparName );
          
          CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Executing :" + powerOn.toString());
          ProcessRunner processRunner = new ProcessRunner( powerOn.toString());
          try
          {      
              int rc = processRunner.run();
              
              if ( rc != 0 )
              {
                  CdaTrace.error( "ECDAULPT", "UpdateableLpar",methodName,"Power On failed: " +  rc  );
                 throw new CdaException("Power On failed: " +  rc  );
              }
          } catch ( Exception e )
          {
              CdaTrace.error( "ECDAULPT", "UpdateableLpar",methodName,e.getMessage(), e);
              CdaException cdaExp = null;
              if ( e instanceof CdaException )
                  cdaExp = (CdaException) e;
              else
                  cdaExp = new CdaException( e );
              throw cdaExp;
          }
          finally
          {
              CdaTrace.exit( "ECDAULPT", "UpdateableLpar",methodName,"");
          }
      }


  /**
   * Always returns false; there is no query behind it.
   */
  public  boolean isLparBootedAixOnly()
 {
    boolean booted = false;
    return booted;
 }
  
  /**
   * Returns the trimmed VRMF of imageName, or null. Null covers a ResponseError, rc 2 (no code in
   * that image) and any other failure. The CdaException thrown for other non-zero rc values is
   * caught below, so callers get null rather than the exception.
   */
  public String queryLibraryLevel(String imageName) 
      throws CdaException 
   {
       Map results[] = null;
       String level = null;
       Map result;
       String methodName = "queryLibraryLevel";
       CdaTrace.begin("ECDAULPT", "UpdateableLpar", methodName, "LPAR, SFI, image: "+ serverLocationCode+" , "+ storageFacilityImageMTMS+" , "+ imageName);
      
       CtDataType[] parameterList = new CtDataType[1];
       parameterList[0] = new CtString(imageName);
       try {
           results = ResourceActionUtilities.runLparResourceAction("IBM.EssServerPartition",
                   "queryLibraryLevel", storageFacilityImageMTMS, serverLocationCode, parameterList );
           
           // Only the first response is read. An empty results array fails here and also ends as
           // null.
           result = results[0];
           if (null != result.get("ResponseError")) {
               CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "Returning null, Failed retrieving code level on LPAR " + serverLocationCode + " - " + (String) result.get("ResponseError"));         
           } else {
               int rcQuery = ((CtInt32)result.get("rc")).getData();
               if (rcQuery == 2 ) {  // No Code present here
                   CdaTrace.entry( "ECDAULPT", "UpdateableLpar", methodName, "No code found in "+imageName+" LPAR: "+ lparLocationCode);
               }
               else if ( rcQuery != 0 ) {                  
                   CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "rc='"+rcQuery+"' Failed retrieving code level on LPAR: " + serverLocationCode);
                   throw new CdaException("queryLibraryLevel "+imageName+"Failed-LPAR: "+serverLocationCode);
               }
               else {
                   level = ( (CtString)result.get("VRMF") ).getData().trim();
                   CdaTrace.entry( "ECDAULPT", "UpdateableLpar", methodName, "Found code in "+imageName+" LPAR: "+ lparLocationCode+" - "+level);
               }
           }
       } catch (Exception e) {
           level = null;
           CdaTrace.error( "ECDAULPT", "UpdateableLpar", methodName, "Returning null, Failed retrieving code level on LPAR " + serverLocationCode, e);  
       } 
 
      return level;
   }
  
  /* 
   *   Returns the code level running at the LPAR
   */
   public String getRunningCode(String imageName) 
       throws CdaException 
   {
       Map results[] = null;
       Map result;
       String level = null;
       String methodName = "getRunningCode";
       CdaTrace.begin("ECDAULPT", "UpdateableLpar", methodName, "LPAR, SFI, image: "+ serverLocationCode+" , "+ storageFacilityImageMTMS+" , "+ imageName);

       CtDataType[] parameterList = new CtDataType[1];
       parameterList[0] = new CtString(imageName);
       try
       {
           results = ResourceActionUtilities.runLparResourceAction("IBM.EssServerPartition",
		   "queryRunningImageLevel", storageFacilityImageMTMS, serverLocationCode, parameterList );
               
           result = results[0];
           if (null != result.get("ResponseError")) {
               CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "Failed retrieving running code on LPAR " + serverLocationCode + " - " + (String) result.get("ResponseError"));
               throw new CdaException("Failed retrieving running code on LPAR " + lparLocationCode + " - " + (String) result.get("ResponseError"));
           }
           int lparrc =((CtInt32)result.get("rc")).getData();
           if (lparrc != 0) {
               CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "rc='"+lparrc+"' Failed retrieving running code on LPAR: " + serverLocationCode);
               throw new CdaException("getRunningCode "+imageName+"Failed-LPAR: "+serverLocationCode);
           }
           else {
               level = ( (CtString)result.get("VRMF") ).getData().trim();
               CdaTrace.entry( "ECDAULPT", "UpdateableLpar", methodName, "Running code "+imageName+" LPAR: "+ lparLocationCode+" - "+level);
           }
       
       } catch ( Exception e )  {
             CdaTrace.error( "ECDAULPT", "UpdateableLpar", methodName, e.getMessage(), e );
           CdaException cdaExp = null;
             if ( e instanceof CdaException )
                 cdaExp = (CdaException) e;
             else
                cdaExp = new CdaException( e );
          // Failures are marked with SRC specifics "1A" and made non-maskable before rethrowing.
          // Plain exceptions are wrapped first so the marking always applies.
          cdaExp.setSrcSpecifics("1A");
          cdaExp.setSrcMaskable(false);
          // The exit trace is written here only on the failure path.
          CdaTrace.exit( "ECDAULPT", "UpdateableLpar", methodName, "");
          throw cdaExp;
       }
       return level;
   }

  /**
   * Returns true if any AIX or AIX PTF package in the same update group has an element for this
   * LPAR (same serverLocationCode, case ignored) whose isUpdateRequired is anything but
   * CdaSD.FALSE.
   */
  public boolean osGetsModifiedByUpdate()
 {
    boolean modifiedByOS = false;
    String methodName = "osGetsModifiedByUpdate";
    CdaTrace.begin( "ECDAULPT", "UpdateableLpar",methodName,"");
    
    LinkedList efixElements = null;
    ListIterator efixUpdateIter = parentPackage.getParentUpdateGroup().getUpdatePackageList().listIterator(0);
    
    
    while (( !modifiedByOS ) && ( efixUpdateIter.hasNext() ) )
    {
        CdaUpdatePackage updPackage = (CdaUpdatePackage)efixUpdateIter.next();
        if ( updPackage.getPackageType().equalsIgnoreCase( CdaSD.CDA_UPDATE_PACKAGE_AIX )
           || updPackage.getPackageType().equalsIgnoreCase( CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)
        )
        {
         
            try
            {
                try
                {
                    // If the element list is not available, it is built once and read again. If
                    // that also fails, efixElements stays null (or stale from an earlier package).
                    // The null case then fails below and counts as "modified".
                    efixElements = updPackage.getElementList();
                } catch (Exception e) {
                   try
                   {
                      updPackage.buildElementList();
                      efixElements = updPackage.getElementList();
                   } catch (Exception ex) {
                   }
                }   
                
                
                ListIterator efixElementIter = efixElements.listIterator(0);
                // Hit all of our elements in this package
                while ((!modifiedByOS) && (efixElementIter.hasNext())) {
                    MmUpdateableElement aixElement = (MmUpdateableElement)efixElementIter.next();
                    if ( ( aixElement instanceof UpdateableLpar )
                      && ( serverLocationCode.equalsIgnoreCase( ((UpdateableLpar)aixElement).serverLocationCode )  ) )
                    {
                        if ( !( ((UpdateableLpar)aixElement).isUpdateRequired().equalsIgnoreCase( CdaSD.FALSE )) )
                        {
                            modifiedByOS = true;
                            break;
                        }
                    }
                }
             } catch (Exception e) {
                 // Assume the worst if nothing is set
                 modifiedByOS = true;
                 // Any failure while inspecting a package is treated as "OS is modified" and stops
                 // the scan of further packages.
                 break;
             } 
           }
       }
       
      CdaTrace.exit( "ECDAULPT", "UpdateableLpar",methodName,String.valueOf( modifiedByOS) );
      return modifiedByOS;
   }


    /**
     * Runs sync on the LPAR twice, waiting 20 s after each successful run. It never throws. On any
     * failure, including a non-zero rc, it traces and then sleeps 5 minutes (cTime/60000 = 5) so
     * the file system has time to flush by itself.
     */
    public static void syncFileSystem( String _lparName ) {
        String methodName = "syncFileSystem";
        
        CdaTrace.begin( "ECDAULPT", "UpdateableLpar",methodName,"" );  
        
        
        int cTime = 300000; 					// time to sleep 300000 = 5 min
        int sTime = 20000; 						// 20000 = 20 sec
        
        try
        {
        	for (int i = 0 ; i < 2 ; i++)
        	{
        		// Only the first response map is examined.
        		Map responses[] = callSyncOnLpar(_lparName);
        		Map map = null;
        		CtString rm1 = null;
        		map = responses[0];
        		rm1 =  (CtString) map.get("RetStr1");
        		if (rm1 != null)
        		{
        			CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Received answer :" + rm1.getData() );
        		}
        		int rcCmd = ((CtInt32)map.get("RcCmd")).getData(); // rc of the sync command
        		if (rcCmd != 0) {
        			// rm1 may be null here if RetStr1 was absent. That would raise a
        			// NullPointerException, which also lands in the 5-minute wait.
        			CdaTrace.error( "ECDAULPT", "UpdateableLpar",methodName,"rc='" + rcCmd + "' message: " + rm1.getData());
        			CdaTrace.exit( "ECDAULPT", "UpdateableLpar",methodName,"Sync Failed-LPAR: " + _lparName );
        			throw new CdaException("Sync Failed-LPAR: " + _lparName);
        		}
        		else
        		{
        			CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Sync LPAR: " + _lparName );
        			// An interrupted 20 s wait is only traced; the next sync still runs.
        			try	{
        				Thread.sleep(sTime); 
        			}
        			catch (Exception ex) { CdaTrace.error( "ECDAULPT", "UpdateableLpar",methodName,"Waiting time interrupted");}
        		}
        	}
        } catch (Exception e)
        {
            CdaTrace.error( "ECDAULPT", "UpdateableLpar",methodName,"Error trying to sync file system - will try to wait " + cTime/60000 + " min to let enough time for File System flush");
            try {
                Thread.sleep(cTime);
            } catch( Exception ex )
            {
                CdaTrace.error( "ECDAULPT", "UpdateableLpar",methodName,"Waiting time interrupted", ex );
            }
        }
    }

    /**
     * Runs "sync" on the partition through the IBM.ServiceEvent runCmdOnPartition action in an
     * SR-scope RMC session. Traces use the method name "syncFileSystem". Any failure is wrapped in
     * a CdaException.
     */
    public static Map[] callSyncOnLpar( String _lparName )
       throws CdaException
    {
        String methodName = "syncFileSystem";
        
        CdaTrace.begin( "ECDAULPT", "UpdateableLpar",methodName,"" );  
        Map responses[];
        try{
            RMCClassServiceImpl cService = null;
                        
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Creating cService instance" ); 
            cService = new RMCClassServiceImpl();
            
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Creating HashMap" );
            HashMap env = new HashMap();  

            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Setting SR_SCOPE" );  
            // Set the environment "sessionScope" to "SR" to get an RMC Session
            env.put( "sessionScope",  "SR" );
            
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Setting Environment" );
            cService.setEnvironment(env);
    
            // Split the LPAR name into machine type, model, serial number and LPAR id
            int systemStart = _lparName.indexOf( "-" );
            int systemEnd 	= _lparName.lastIndexOf( "*" );
            int serverIdx 	= _lparName.lastIndexOf( "-" );
            String same 		= _lparName.substring( systemStart - 4, systemStart );
            String different 	= _lparName.substring( systemStart + 1, systemEnd );
            
            String serverType 		= same;
            String serverModel		= different;
            String serverMt 		= same  + "-" + different;
            String cecMt 			= serverMt;
            String cecMs 			= _lparName.substring( systemEnd + 1,serverIdx );
            // Skips the '-' and the one character after it. The remaining id is then prefixed with
            // "00".
            String lparId1 			= _lparName.substring( serverIdx + 2 );
            String lparId 			= "00"+ lparId1;
            
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"ServerType: " + serverType );
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"ServerModel: " + serverModel );
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"ServerMt: " + serverMt );
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"cecMt: " + cecMt  );
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"cecMs: " + cecMs );
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"lparId: " + lparId );
            
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Setting up CtDataType parameterList" );  
            // The action reads these eight values by position, so their order and types must stay
            // as they are. The values are: an int 1, machine type-model, serial, LPAR id, an int
            // 0, the command, the output file name, and file attributes.
            CtDataType parameterList[] = new CtDataType[8]; 
            parameterList[0] = new CtInt32(1);
            parameterList[1] = new CtString(cecMt);
            parameterList[2] = new CtString(cecMs);
            parameterList[3] = new CtString( lparId );
            parameterList[4] = new CtInt32(0);
            parameterList[5] = new CtString("sync");                  
            parameterList[6] = new CtString("sunc.out");
            parameterList[7] = new CtString("FILE_PERM=777;FILE_OWNER=root;FILE_GROUP=system");              
              
            
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Setting up actionData" );
            CtStructuredData actionData = new CtStructuredData( parameterList );          
            
            String actionName = "runCmdOnPartition";
            String beanClassName = "IBM.ServiceEvent";
            String[] query = null;
            int responseType = 0;
            
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Calling cService.invokeAction" );
            responses = cService.invokeAction( actionName, beanClassName, query, responseType, actionData );
        }catch(Exception ex)
        {
            CdaTrace.error( "ECDAULPT", "UpdateableLpar",methodName, ex.getMessage(), ex );
            CdaTrace.exit( "ECDAULPT", "UpdateableLpar",methodName,"" );
            throw new CdaException( ex );
        }
        CdaTrace.exit( "ECDAULPT", "UpdateableLpar",methodName,"" );
        return responses;
     }

}

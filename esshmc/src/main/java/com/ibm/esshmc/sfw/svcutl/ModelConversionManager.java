package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.sfw.fru.FruRack922to9A2;
import com.ibm.esshmc.sfw.sff.fm.SfmUpdateMemory;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Manages the storage facility model conversion, i.e., converting
 * an ESS Model 921 (IBM 2107-921) to ESS Model 922 (IBM 2107-922),
 * or ESS Model 922 (IBM 2107-922) to ESS Model 9A2 (IBM 2107-9A2)
 * and back.
 * 
 */

public class ModelConversionManager 
{

	GUIProxyImpl _guiProxy      = null;
	
    public String SF_MTMS = null;
    private String _sourceModel    = null;
    private String _targetModel    = null;

    private static final String CN =
            "ModelConversionManager";

    private static final String TITLE_MESSAGE_922_TO_9A2 =
         "EINSMDL100";
    private static final String TITLE_MESSAGE_9A2_TO_922 =
         "EINSMDL106";
    private static final String TITLE_MESSAGE_921_TO_922 =
        "EINSMDL109";
    private static final String CONFIG_NOT_SAVED_MESSAGE =
         "EINSMDL101";
    private static final String INSERT_DVD_MESSAGE =
         "EINSMDL102";
    private static final String LPAR_QUERY_ERROR_MESSAGE =
         "EINSMDL103";
    private static final String NON_ZERO_SCRIPT_RETURN_MESSAGE =
         "EINSMDL104";	
    private static final String RMC_ERROR_MESSAGE =
         "EINSMDL105";
    private static final String SCRIPT_NOT_EXECUTED_ERROR_MESSAGE =
         "EINSMDL107";
    private static final String CONTINUE_WITH_CONVERSION_MESSAGE =
         "EINSMDL108";
    
	public static final String TRACE_MASKT = "EISTMDLT";
	public static final String TRACE_MASKF = "EISTMDLF";
	public static final String TRACE_MASKD = "EISTMDLD";

    public static final String SELECTION_TITLE = "EINSMDL001";
    public static final String SELECTION_1     = "EINSMDL002";
    public static final String SELECTION_2     = "EINSMDL003";
    public static final String SELECTION_3     = "EINSMDL004";
    public static final String SELECTION_4     = "EINSMDL006";

    public static final String MODEL_CONVERSION_ERROR = "EINSMDL005";
    public static final String EXPANSION_RACK_EXISTS  = "EINSMDL007";

    private static final String ERROR_TITLE = "EINSRCK000";
    
/**
 * Constructor
 */
public ModelConversionManager(GUIProxy gp, String systemMtms)
{
 	Trace.trace(TRACE_MASKT,"--> " + CN + ".ModelConversionManager()");
	// The proxy must be a GUIProxyImpl, or the cast throws ClassCastException. The no-argument
	// constructor leaves both the proxy and SF_MTMS null, so startModelConversion cannot work on
	// an object built that way.
	_guiProxy = (GUIProxyImpl) gp;
	SF_MTMS = systemMtms;

	Trace.trace(TRACE_MASKT,"<-- " + CN + ".ModelConversionManager()");
	  
}

   /**
    * Default constructor.
    */
   public ModelConversionManager()
   {
      return;
   }

    
    /**
     *	startModelConversion
     *
     *      Start execution of the storage facility
     *      model conversion procedure.
     *          
     */
    public void startModelConversion()
    {
       String methodName = "startModelConversion";
       Trace.trace(TRACE_MASKT,"-->  " + CN + "." + methodName);

       try
       {
          String  selection = null;
          boolean  wait      = false;
          // The order here is the order of the choices in the dialog. Choices are identified later
          // by message id, not by position, so reordering the list does not change behaviour.
          String[] selectionDlgMsgs = new String[4];
          String[] returnedSelection = new String[1];

          selectionDlgMsgs[0] = SELECTION_1;
          selectionDlgMsgs[1] = SELECTION_4;
          selectionDlgMsgs[2] = SELECTION_2;
          selectionDlgMsgs[3] = SELECTION_3;

           /*
            * Prompt user to select type of model 
            * conversion to perform.
            */
          returnedSelection = _guiProxy.showSelectionDlg(SELECTION_TITLE,
                                                         selectionDlgMsgs,
                                                         null,
                                                         wait);

          // The first element of the returned array is the chosen message id. A null choice throws
          // inside checkSelection and ends up in the catch below.
          selection = returnedSelection[0];
          Trace.trace(TRACE_MASKT, "selected: " + selection);
          
          // validate the selection against the current model
          if (checkSelection(selection))    
          {
              String newSystemMTMS = SF_MTMS;
              
              // Only this choice checks for expansion racks, and it is also the only choice that
              // skips prepareConversion before the tasklet runs.
              if (selection.equalsIgnoreCase(SELECTION_1))
              {
                  if (checkExpansionRackExists() == true)
                  {
                      // An expansion rack is present.
                      // Display error panel and return.
                      displayErrorMessage(EXPANSION_RACK_EXISTS);
                      Trace.trace(TRACE_MASKT,"<--  "+ CN + "." + methodName +
                              " Expansion rack detected, exiting");
                      return;
                   
                  }

                  // replaceFirst changes the first "921" anywhere in the MTMS, so "2107-921-..."
                  // becomes "2107-922-...". If the model is already 922 (which checkSelection
                  // allows), the string comes back unchanged.
                  newSystemMTMS = newSystemMTMS.replaceFirst("921", "922");
              }
              else if (selection.equalsIgnoreCase(SELECTION_2))
                  newSystemMTMS = newSystemMTMS.replaceFirst("922", "9A2");
              else if (selection.equalsIgnoreCase(SELECTION_3))
                  newSystemMTMS = newSystemMTMS.replaceFirst("9A2", "922");
              else if (selection.equalsIgnoreCase(SELECTION_4))
                  newSystemMTMS = newSystemMTMS.replaceFirst("921", "922");
              
              Trace.trace(TRACE_MASKT, "New SF MTMS: " + newSystemMTMS);
              
              // The rack configuration must save before the partition configuration is tried, and
              // both must save or the tasklet is never started. Both are saved under the new MTMS,
              // while the tasklet map still carries the current SF_MTMS.
              if (SfmUpdateMemory.inputRackConfigAndSave(newSystemMTMS, 
                       _guiProxy))
              {
                 if (SfmUpdateMemory.inputPartitionConfigAndSave(newSystemMTMS,
                         _guiProxy))
                 {
                    // Create data for tasklet execution
                    Map data = createDataMap(selection);
                    // If prepareConversion throws (the user cancelled), the tasklet redirect below
                    // is skipped and the outer catch only traces. If it returns normally, either
                    // every step passed or the user chose to continue after a failure.
                    if (selection.equalsIgnoreCase(SELECTION_2))
                    {
                        prepareConversion(TITLE_MESSAGE_922_TO_9A2);
                    }
                    else if (selection.equalsIgnoreCase(SELECTION_3))
                    {
                        prepareConversion(TITLE_MESSAGE_9A2_TO_922);
                    }
                    else if (selection.equalsIgnoreCase(SELECTION_4))
                    {
                        prepareConversion(TITLE_MESSAGE_921_TO_922);
                    }

                    // Invoke tasklet 
                    _guiProxy.response.redirect(
                          "com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet",
                          data );

                 } // end if partition configuration saved
              } // end if rack configuration saved
	     } // end if valid selection
	     else
	         displayErrorMessage(MODEL_CONVERSION_ERROR);

          Trace.trace(TRACE_MASKT,"<--  " + CN + "." + methodName);

       } catch (Exception e)
       {
          Trace.trace(TRACE_MASKT,"<-! " + CN + "." + methodName +
                      ", exception caught: ", e);
          Trace.trace(TRACE_MASKT,e);
       }

    }
    
    
    /**
     * Check the option chosen and validate the source and target models
     * 
     * @param selection - the message id of the selected conversion
     * @return true if the selection is valid for the current model
     */
    private boolean checkSelection (String selection)
    {
        final String METHOD_NAME = "checkSelection";
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, 
                       "-> " + CN + "." + METHOD_NAME);
        
        boolean completed = false;
        
        // The model is read from characters 5 to 7 of the MTMS, so "2107-922..." gives "922". An
        // MTMS shorter than 8 characters throws here, and the caller's catch only traces the
        // exception.
        String currentModel = SF_MTMS.substring(5,8);
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, 
                " Model: " + currentModel);
        
        
        // Each choice is accepted when the machine is at either its source model or its target
        // model, so a conversion can be started again on a machine that already reports the target
        // model. The source and target set here are read later by createDataMap, so this method
        // must run first.
        if (selection.equals(SELECTION_1) && 
                (currentModel.equals("921") ||
                 currentModel.equals("922")))
        {
            _sourceModel = "921";
            _targetModel = "922";
            completed = true;
        }
        else if (selection.equals(SELECTION_2) && 
                (currentModel.equals("922") ||
                 currentModel.equals("9A2")))
        {
            _sourceModel = "922";
            _targetModel = "9A2";
            completed = true;
        }  
        else if (selection.equals(SELECTION_3) && 
                (currentModel.equals("922") ||
                 currentModel.equals("9A2")))
        {
            _sourceModel = "9A2";
            _targetModel = "922"; 
            completed = true;
        }
        else if (selection.equals(SELECTION_4) && 
                (currentModel.equals("921") ||
                 currentModel.equals("922")))
        {
            _sourceModel = "921";
            _targetModel = "922";
            completed = true;
        }
        
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, 
                  "<- " + CN + "." + METHOD_NAME +", returns " + 
                  Boolean.toString(completed));
        
        return completed;
    }
    
    /**
     * Checks for the existence of expansion racks
     * @return 
     *      true = more than one rack exists
     *      true = the query failed
     *      false = otherwise
     */
    private boolean checkExpansionRackExists()
    {
        final String METHOD_NAME = "checkExpansionRackExists";
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, 
                "-> " + CN + "." + METHOD_NAME);
         
        boolean moreThanOneRack = false;
        try
        {   
            Map [] racks = null;
            int rackCount = 0;
            
            // Create class name.
            String cName = "IBM.EssRack";
            
            // Create attribute list.
            Vector attrs = new Vector();
            attrs.add("rackNumber");
    
            // Create search expression.
            String sExp = "storageFacilityMTMS=='" + SF_MTMS + "'";        
    
            // Invoke the RMC interface to do the query.
            racks = QueryRMC.queryResourceManager(cName, attrs, sExp, true);
            // The query is assumed to return a non-null array. Any exception, including a failed
            // query, sets the result true, so on error the conversion does not go ahead.
            rackCount = racks.length;
            
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, 
                    " Number of racks found: " + Integer.toString(rackCount));
            
            // Only a count above one counts as having an expansion rack. Zero racks and one rack
            // both return false.
            if (rackCount > 1 )
            {
                moreThanOneRack = true;
            }    
            else if ( rackCount == 1)
            {
                 moreThanOneRack = false;
            }
            else 
            {
	         	moreThanOneRack = false;
            }    
        } 
        catch (Exception e)
        {
            if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, 
	  	    "<-! "+ CN + "." + METHOD_NAME + " Exception caught");
            moreThanOneRack = true;
        } 
        
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, 
                 "<- " + CN + "." + METHOD_NAME +", returns " + 
                 Boolean.toString(moreThanOneRack));
        
        return moreThanOneRack;
    }
    
    
    /**
     * Create a Map to pass data to the tasklet
     * 
     * @return 
     *	Map object containing the parms
     */
    protected Map createDataMap(String selection)
    {
        final String METHOD_NAME = "createDataMap";
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, 
                "<-> " + CN + "." + METHOD_NAME );

        Map map = new HashMap();
        String[] locations = new String[1];
        
        // Every known choice maps to its own fixed location string. An unknown choice leaves a
        // null entry, but startModelConversion only gets here after checkSelection has accepted
        // the choice.
        if (selection.equals(SELECTION_1))
            locations[0] = "U2107.MC1.1234567";
        else if (selection.equals(SELECTION_2))
            locations[0] = "U2107.MC2.1234567";
        else if (selection.equals(SELECTION_3))
            locations[0] = "U2107.MC3.1234567";
        else if (selection.equals(SELECTION_4))
            locations[0] = "U2107.MC4.1234567";
        else
            locations[0] = null;

        // Repair and verify parameters
        map.put("rvType", "MES_INSTALL_ENCLOSURE");
        map.put("SYSTEM_MTMS", SF_MTMS);
        map.put("LOCATIONS", locations);
        // FRU_IDS is stored with an explicit null value, so the key is present in the map.
        map.put("FRU_IDS", null);
       
        // Model conversion parameters
        map.put("CONVERSION_SOURCE_MODEL", _sourceModel);
        map.put("CONVERSION_TARGET_MODEL", _targetModel);
       
        return map;

    }
    
    /**
     * Displays a panel with an error message. 
     *
     * @param msgId - the messageId that identifies the 
     *                error message to be displayed.
     *
     */
    protected void displayErrorMessage(final String msgId)
    {
       final String METHOD_NAME = "displayErrorMsg";

       if (Trace.LEVEL >= 1){
	  String msg = "<-> " + CN + "." + METHOD_NAME + 
                     ", displaying error: " + msgId;
	  Trace.trace(TRACE_MASKT, msg);
       }
	  
       try{
          // Failures while showing the error panel are only traced at level 3 and are never passed
          // to the caller.
          _guiProxy.showErrorMsg(ERROR_TITLE, msgId, null, false);

       }catch(Exception e){
	     String msg = "<-! " + CN + "." + METHOD_NAME + 
                        ", exception caught: " + e;
	     if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,msg);
       }
    } 
    
    /**
     * Prepares the storage facility for model conversion.  The user is
     * shown the configuration and DVD messages, then the storage facility
     * partitions are queried.  The model conversion script is run on each
     * LPAR that owns the DVD drive; it must run successfully on at least
     * two LPARs.  On any failure the user is asked whether to continue
     * with the conversion anyway.
     * 
     * @throws Exception if a step failed and the user chose to cancel
     *
     */
    private void prepareConversion(String titleId) throws Exception
    {
       final String METHOD_NAME = "prepareConversion";
       
	   Trace.trace(TRACE_MASKT,"-> " + CN + "." + METHOD_NAME );
              
       try
       {   
    	   int num_scripts_executed = 0;
           // display the configuration message
           _guiProxy.showGeneralMsg(titleId, CONFIG_NOT_SAVED_MESSAGE, null);
           
           // notify user that DVD can now be installed
           _guiProxy.showGeneralMsg(titleId, INSERT_DVD_MESSAGE, null);
           
           // Create search expression.
           String searchString = "storageFacilityMTMS=='" + SF_MTMS + "'";       
           
           // Create attribute list.
           Vector attrs = new Vector();
           attrs.add("locationCode");
           attrs.add("lparName");
           attrs.add("managedSystemMTMS");
   
           // Invoke the RMC interface to do the query.
           Trace.trace(TRACE_MASKT,"Querying EssStorageFacilityPartition using searchString: " +
        		   searchString);
           Map[] results = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition", 
        		   attrs, searchString, true);
           
           // An empty or null query result is reported to the user and then thrown. That throw is
           // caught by this method's own catch, so the user can still choose to continue.
           if (results == null || results.length == 0)
           {
        	   // couldn't query resource class
        	   _guiProxy.showErrorMsg(titleId, LPAR_QUERY_ERROR_MESSAGE, null, true);
        	   throw new Exception("StorageFacilityPartition query failed");
           }
           
           for (int i = 0; i < results.length; i++)
           {
        	   String locationCode = ((CtString)results[i].get(
        			   "locationCode")).getData(); 
        	   String currentPartitionName = ((CtString)results[i].get(
        			   "lparName")).getData();
        	   String cecMtms = ((CtString)results[i].get(
        			   "managedSystemMTMS")).getData();
        	   // check if the current LPAR owns the DVD drive
        	   if (FruRack922to9A2.verifyDVDDriveByLPARName(cecMtms, 
        			   currentPartitionName) == false)
        	   {
        		   // current LPAR does not own DVD drive
        		   Trace.trace(TRACE_MASKT, "Curr LPAR "+ currentPartitionName + 
        				   " on CEC " + cecMtms + " does not own the DVD drive; " +
        				   "continuing loop");
        		   continue;
        	   }
        	   
        	   // run the rsCreateModelConversion on the LPAR and retrieve the output logs
        	   int rc = 0;
        	   try
        	   {
        		   rc = runConversionScriptOnLPAR(locationCode);
        	   }
        	   catch(Exception e)
        	   {
        		   Trace.trace(TRACE_MASKT, "Caught an exception during the conversion script: " + e);
        		   // Message arguments follow the message id after "^" and are separated by "|".
        		   _guiProxy.showErrorMsg(titleId, RMC_ERROR_MESSAGE + "^" + locationCode +
        				    "|" + e.getMessage(), null, true);
        		   // The first LPAR that fails ends the loop. LPARs after it are not tried, and
        		   // the failure goes to the continue-or-cancel prompt below.
        		   throw e;
        	   }
        	   
        	   if (rc != 0)
        	   {
        		    Trace.trace(TRACE_MASKT, "Received a non-zero return code from " +
        		    		"the conversion script: rc = " + rc);
        		    _guiProxy.showErrorMsg(titleId, NON_ZERO_SCRIPT_RETURN_MESSAGE + "^" + 
        		    		locationCode + "|" + String.valueOf(rc), null, true);
        		    throw new Exception("Received " + rc + " from conversion script");
        	   }
        	   
       		   Trace.trace(TRACE_MASKT, "Model conversion script completed " +
       		   		"successfully on lpar " + currentPartitionName +
       		   		" on CEC " + cecMtms);
        	   
       		   num_scripts_executed++;
        	   
           } // end for each system in query results
           
           // At least two LPARs that own the DVD drive must run the script successfully. One or
           // zero successes counts as a failure even when nothing else went wrong.
           if (num_scripts_executed < 2)
           {
        	   Trace.trace(TRACE_MASKT, "The model conversion script was not " +
        	   		"invoked on both managed systems");
        	   _guiProxy.showErrorMsg(titleId, SCRIPT_NOT_EXECUTED_ERROR_MESSAGE,
        			   null, true);
        	   throw new Exception("The model conversion script was not " +
        	   		"invoked on both managed systems");
           }
       }
       catch(Exception e)
       {
    	   Trace.trace(TRACE_MASKT, "Caught an exception: " + e);
         
    	   // Display a warning panel to the user and have them select if 
    	   // they can continue with the model conversion or abort  
    	   Trace.trace(TRACE_MASKT, "Display panel to user to allow them " +
    	   		"to select if they can continue or not");
    	   // Choosing to continue swallows the exception, so the caller goes on as if preparation
    	   // succeeded. Cancelling rethrows it and stops the conversion.
    	   if (_guiProxy.showConfirmMsg(titleId, CONTINUE_WITH_CONVERSION_MESSAGE, null))
    	   {
    		  Trace.trace(TRACE_MASKT, "User selected to continue with the conversion; returning success");
    	   }
    	   else
    	   {
    		   // abort model conversion; rethrow exception to caller
    		   Trace.trace(TRACE_MASKT,"<-! " + CN + "." + METHOD_NAME + 
    				   " - User selected cancel; rethrowing exception");
    		   throw e;
    	   }
       }
       
       Trace.trace(TRACE_MASKT,"<- " + CN + "." + METHOD_NAME );
    } // end method

    /**
     * Runs the rsCreateModelConversion script on the given LPAR and returns
     * its return code.  If the script returns a non-zero code, its output
     * file is retrieved from the LPAR and logged.
     * @param lparLocationCode - The Location Code of the LPAR
     * @return
     * 		the return code of the script, or the return code of the
     * 		runCmdOnPartition class action if the action itself failed
     * @throws Exception if the class action returns no results or an error
     * 		response, or the script is not allowed to run on the LPAR
     */
    public static int runConversionScriptOnLPAR(String lparLocationCode) 
        throws Exception
    {
    	final String METHOD_NAME = "runConversionScriptOnLPAR";
    	Trace.trace(TRACE_MASKT,"-> " + CN + "." + METHOD_NAME + 
    			" - lparLocationCode: " + lparLocationCode);
    	
    	try 
    	{
    		// Split the location code into the managed system MTMS,
    		// the partition name and the partition id.
    		int firstDash = lparLocationCode.indexOf("-");
    		int asterisk = lparLocationCode.lastIndexOf("*");
    		int lastDash = lparLocationCode.lastIndexOf("-");
    		String mtm = lparLocationCode.substring(firstDash - 4, firstDash);
    		String serial = lparLocationCode.substring(firstDash + 1, asterisk);
    		String fullMTMS = mtm + "-" + serial;
    		String lparName = lparLocationCode.substring(asterisk + 1, lastDash);
    		String lparIdort = lparLocationCode.substring(lastDash + 2);
    		// "00" is always prepended, whatever the length of the id: "3" becomes "003" and "12"
    		// becomes "0012".
    		String lparId = "00" + lparIdort;
    		
    		String managedSystemMTMS = fullMTMS;
    		String partitionName = lparName;
    		
    		RMCClassServiceImpl classService = new RMCClassServiceImpl();
    		
    		Map envMap = new HashMap();
    		// The session scope must be set on the class service before invokeAction is called,
    		// because both actions below use this same service.
    		envMap.put("sessionScope", "LC");
    		classService.setEnvironment(envMap);
    		
    		String actionName = "runCmdOnPartition";
    		String resourceCN = "IBM.ServiceEvent";
    		
    		// Action input parameters:
    		CtString[] lparIdArray = new CtString[1];
    		lparIdArray[0] = new CtString(lparId);
    		CtInt32 runInBackground = new CtInt32(0);
    		CtString cmdWithArgs = new CtString(
    				"/usr/lpp/searas/bin/rsCreateModelConversion");
    		CtString stdOutFileName = new CtString("rsCreateModelConversion.out");
    		// The script's output file is created readable and writable by all. The retrieved copy
    		// below gets different ownership and permissions.
    		CtString options = new CtString(
    				"FILE_PERM=666;FILE_OWNER=root;FILE_GROUP=system");

    		CtStructuredData inputParameters = new CtStructuredData(new CtDataType[] {
    				 new CtInt32(1),
    				 new CtString(managedSystemMTMS), 
    				 new CtString(partitionName), 
    				 new CtString(lparId), 
    				 runInBackground,
    				 cmdWithArgs, 
    				 stdOutFileName,
    				 options});

    		Trace.trace(TRACE_MASKT,"Executing rsCreateModelConversion " +
    				"on LPAR " + lparLocationCode);
    		Map[] results = classService.invokeAction(
    				actionName, resourceCN, null, 0, inputParameters);
    		
    		if (results == null || results.length == 0)
    		{
    			Trace.trace(TRACE_MASKT, "No results returned from runCmdOnPartition class action");
    			throw new Exception("No results returned from runCmdOnPartition class action");
    		}
    		
    		String errorMessage = (String)results[0].get("ResponseError");
    		if (errorMessage != null)
    		{
    			Trace.trace(TRACE_MASKT, "Received an error message when " +
    					"attempting to run rsCreateModelConversion on LPAR: " + errorMessage);
    			// throw new exception and catch in calling method
    			throw new Exception(errorMessage);
    		}
    		
    		int rc = ((CtInt32)results[0].get("Rc")).getData();
    		// A non-zero Rc means the runCmdOnPartition action itself failed. That code is
    		// returned instead of the script's code, and the caller treats any non-zero value the
    		// same way.
    		if (rc == 0)
    		{
    			// retrieve the return code from the script
    			int cmdRc = ((CtInt32)results[0].get("RcCmd")).getData();
            	Trace.trace(TRACE_MASKT,"rsCreateModelConversion command executed on LPAR " +
            			lparLocationCode + " with rc = " + cmdRc);

            	// A non-zero script code only sets off an attempt to fetch and inspect the output
            	// file. Except for the one case that throws below, the script's code is still what
            	// gets returned, even when the fetch or the cat fails.
            	if (cmdRc != 0)
            	{
            		// A non-zero rc may mean the script is not allowed on the LPAR;
            		// retrieve its output file to check
                	Trace.trace(TRACE_MASKT, "Invoking " +
                			"getFileFromPartition to " +
                			"obtain rsCreateModelConversion error " +
                			"log file from the LPAR");
                	
        			// params:  indexType, indexValue, CN, lparId, 
    				//		  src file name, dest file name, options
    				CtInt32 indexType = new CtInt32(1);
    				CtString indexValue = new CtString(managedSystemMTMS);
    				CtString cn = new CtString(partitionName);
    				CtString CtlpId = new CtString(lparId);
    				CtString srcFileName = new CtString("rsCreateModelConversion.out");
    				// The retrieved file keeps the same name as the script's output file. The cat
    				// below reads it from /var/adm/mm, so the file must arrive there for the
    				// "Invalid command" check to see it.
    				CtString destFileName = stdOutFileName;
    				CtString optionsParm = new CtString(
    						"FILE_PERM=664;FILE_OWNER=ccfw;FILE_GROUP=ccfw");
    				
    				inputParameters = new CtStructuredData(new CtDataType[] {
    						indexType, indexValue, 
    						cn, CtlpId, 
    						srcFileName, destFileName,
    						optionsParm});
    							
    				Map[] mapref = classService.invokeAction("getFileFromPartition", 
    															resourceCN, null, 0, 
    															inputParameters);
    				
    				// check for an error response
    				errorMessage = (String)mapref[0].get("ResponseError");
    				if (errorMessage != null)
    				{
    					// retrieving error log failed; return the command rc
                		Trace.trace(TRACE_MASKT,"Received an error message when attempting " +
                				"to obtain the error log file on LPAR " + lparLocationCode +
                				":" + errorMessage);
                		Trace.trace(TRACE_MASKT,"<-! " + CN + "." + METHOD_NAME +
                				": Ignoring error response and returning " + cmdRc);
                		// A failure to retrieve the log is not an error of its own. The script's
                		// return code is still passed back so the caller reports it.
                		return cmdRc;
    				}
    				// check the return code
    				if (((CtInt32)mapref[0].get("Rc")).getData() == 0)
    				{
    					// log file has been retrieved; read it and log the results
                		try 
                		{
                			CommandLineData result = CommandLineUtilities.executeCmd(
                					new String[] { "/bin/cat", "/var/adm/mm/rsCreateModelConversion.out" });
            		        if (result.getReturnCode() == 0)
            		        {
            		        	String outputString = result.getStdout();
            		        	Trace.trace(TRACE_MASKT, "Output from rsCreateModelConversion.out: " + outputString);
            		        	// check if the rsCreateModelConversion error log contains "Invalid command"
            		        	if (cmdRc == 2 && outputString.trim().endsWith("Invalid command"))
            		        	{
            		        		Trace.trace(TRACE_MASKT, "Model conversion cannot be performed on " +
            		        				"this LPAR because rsCreateModelConversion is not in rsMmCmdAllow");
            		        		throw new Exception("SFI update required before Model Conversion " +
            		        				"can be performed; rsCreateModelConversion is not in rsMmCmdAllow");
            		        	}
            		        } // end if "cat" of output file returned success
            		        else
            		        {
            		        	Trace.trace(TRACE_MASKT, "Cannot cat contents of rsCreateModelConversion.out file");
            		        }
                		}
                		catch(CommandLineException e)
                		{
                			Trace.trace(TRACE_MASKT, "Caught an exception catting " +
                					"contents of rsCreateModelConversion.out: " + e);
                		}
            		} // end if retrieving error log file succeeded
            	} // end if command return code is non-zero

           		Trace.trace(TRACE_MASKT,"<- " + CN + "." + METHOD_NAME +
        				": returning " + cmdRc);
        		return cmdRc;
    		}
    		else
    		{
    			Trace.trace(TRACE_MASKT, "runCmdOnPartition class action returned " +
    					"return code: " + rc);
        		Trace.trace(TRACE_MASKT, "<- " + CN + "." + METHOD_NAME +
        				": returning " + rc);
        		return rc;
    		}
    		
    	}
    	catch (Exception e)
    	{
    		Trace.trace(TRACE_MASKT,"<-! " + CN + "." + METHOD_NAME + 
    				" - caught exception, rethrowing: " + e);
    		// Every exception, including the ones thrown above, reaches the caller unchanged after
    		// being traced.
    		throw e; // rethrow exception
    	} 
   		
    }
   
}

package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.databean.GenericConversionBean;
import com.ibm.esshmc.sfw.sff.fm.SfmUpdateMemory;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class FruRack922to9A2 extends FruRackModelConversion {

	private static final String CN = "FruRack922to9A2";
	private static final String TRACE_MASKT = "EFRUMC2T";
	private static final String TRACE_MASKD = "EFRUMC2D";
	private static final String TRACE_MASKF = "EFRUMC2F";
	
	static final private String RESPONSE_ERROR_KEY = "ResponseError";
    static final private String RETURN_CODE_KEY = "ReturnValue";

    
    
    //this main is simply for invoking model conversion functions for testing purposes
    public static void main(String[] args) {
    	
    	try {
    		System.out.println("Before the call");
    		verifyAndMoveDVDDrive("9117-570*10008AA", "1", false, true);
    		System.out.println("After the call");
    	} catch (Exception e) {
    		System.out.println("Caught an exception: " + e);
    	}
    	System.exit(0);
    	
    }//END OF MAIN METHOD

    

    /*****************************************************************************
     * applicationLevelDeactivate(): Empty method, needs to return successfully
     *                               since there is nothing to do for this
     *                               model conversion
     *
     *****************************************************************************/
	public void applicationLevelDeactivate(Map map) throws DeactivateException {
		
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruRack922to9A2.applicationLevelDeactivate()");
		
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruRack922to9A2.applicationLevelDeactivate(), just exiting for this model conversion");

	}//END OF applicationLevelDeactivate method


    /*****************************************************************************
     * systemLevelDeactivate(): Empty method, needs to return successfully
     *                          since there is nothing to do for this
     *                          model conversion
     *
     *****************************************************************************/
	public void systemLevelDeactivate(Map map) throws DeactivateException {
		
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruRack922to9A2.systemLevelDeactivate()");
		
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruRack922to9A2.systemLevelDeactivate(), just exiting for this model conversion");

	}//END OF systemLevelDeactivate method


    /*****************************************************************************
     * systemLevelActivate(): 
     *
     *****************************************************************************/
	public void systemLevelActivate(Map map) throws ActivateException {

		String methodName = "systemLevelActivate";
		Trace.trace(TRACE_MASKT, "-> FruRack922to9A2." + methodName);

		// If this marker file exists, the whole system-level activation is skipped and treated as
		// success.
		if (new File("/opt/esshmc/data/slbypass").exists()) {
			Trace.trace(TRACE_MASKT, "<- FruRack922to9A2."+methodName+"; BYPASSED");
			return;
		}
		
		// Every failure in the sequence below, including sleep interrupts and RMC errors, ends up
		// rethrown as an ActivateException carrying only the message.
		try {

			// Get the interesting data out of the map
			if (cec0MTMS==null) {
				initializeCECMTMS(map);
			}

			String oldSF = (String)map.get("SYSTEM_MTMS");
			// newSF is the old MTMS rewritten for model 9A2; when the system is already 9A2 the
			// two are equal.
			String newSF = convertOldMtmsToNewMtms(oldSF, "9A2");
			

			//For a 9A2 -> 9A2 model conversion (the new MTMS equals the old one), we need to backup the
			//configFile and partitionFile
			String oldConfigFile = "/opt/esshmc/data/config/";
			
			String configFile = oldConfigFile + "configFile." + newSF;
			String backupConfigFile = configFile+".conversion";
			
			String partitionFile = oldConfigFile + "partitionFile." + newSF;
			String backupPartitionFile = partitionFile+".conversion";

			// When old and new MTMS are the same, the remove step below would take the new model's
			// files with it, so they are copied aside here and restored before the create step.
			if (newSF.equals(oldSF)) {
				try {
					copyFile(configFile, backupConfigFile);
					copyFile(partitionFile, backupPartitionFile);
				} catch (CommandLineException e) {
					Trace.trace(TRACE_MASKT, "Exception caught: " + e);
					Trace.trace(TRACE_MASKT, "<-! FruRack922to9A2." + methodName + "; rethrowing exception");
					throw new ActivateException(e.getMessage());
				}
			}

		
			//deactivate both the existing racks
			try {
				// The old racks must be deactivated before discoverRacks runs on the new MTMS; a
				// non-zero code stops the conversion.
				int sfrc = invokeRackSystemLevelDeactivate(oldSF);
				if (sfrc!=0) {
					Trace.trace(TRACE_MASKT, "Received a non-zero return code from systemLevelDeactivate CA; throwing exception");
					throw new Exception("Received the following non-zero return code from EssRack systemLevelDeactivate class action: "+sfrc);
				} else {
					Trace.trace(TRACE_MASKT, "EssRack systemLevelDeactivate class action completed successfully");	
				}
			} catch (DeactivateException de) {
				Trace.trace(TRACE_MASKT, "Caught an exception during EssRack systemLevelDeactivate CA; rethrowing exception");
				throw de;
			}

				
			//build up the feature code string that identifies the rack configuration
			String rackConfigFeatureCodes = SfmUpdateMemory.readRackConfig(newSF);
			// The "nonconcurrent" suffix is appended to the feature codes read from memory before
			// the list goes to discoverRacks.
			rackConfigFeatureCodes = rackConfigFeatureCodes + ", nonconcurrent";
			
			//activate both new racks
			try {
				int sfrc = invokeRackSystemLevelActivate(newSF,rackConfigFeatureCodes);
				if (sfrc!=0) {
					Trace.trace(TRACE_MASKT, "Received a non-zero return code from systemLevelActivate CA; throwing exception");
					throw new Exception("Received the following non-zero return code from EssRack systemLevelActivate class action: "+sfrc);
				} else {
					Trace.trace(TRACE_MASKT, "EssRack systemLevelActivate class action completed successfully");
				}
			} catch (ActivateException ae) {
				Trace.trace(TRACE_MASKT, "Caught an exception during EssRack systemLevelActivate CA; rethrowing exception");
				throw ae;
			}

			
			//install the rio rack on the CEC and send down the rio rack information
			try {
				updateRioRackInfo(map);
			} catch (CommandLineException cle) {
				Trace.trace(TRACE_MASKT, "Rethrowing exception from rsRioRackInstall script: " + cle);
				throw cle;
			}
			Trace.trace(TRACE_MASKT, "rsRioRackInstall script completed successfully");

			
			try {
				deleteManagedNodeObjects(map);
			} catch (RmcException re) {
				Trace.trace(TRACE_MASKT, "Rethrowing exception caught from deleteManagedNode method: " + re);
				throw re;
			}
			Trace.trace(TRACE_MASKT, "Deletion of ManagedNode objects completed successfully");

				
			//Remove the partition from the old model
		    if (SfmUpdateMemory.removeOldModelResources(oldSF)) {
		    	Trace.trace(TRACE_MASKT, "Remove partition command completed successfully");
			} else {
				throw new Exception("Remove partition command failed");
			}

			//Wait a few seconds for the changes to propagate
			Thread.sleep(10000);
	
			// The restore must come after the remove and before the create, so the create step
			// reads the saved config and partition files.
			if (newSF.equals(oldSF)) {
				try {
					copyFile(backupConfigFile, configFile);
					copyFile(backupPartitionFile, partitionFile);
				} catch (CommandLineException e) {
					Trace.trace(TRACE_MASKT, "Exception caught: " + e);
					Trace.trace(TRACE_MASKT, "<-! FruRack922to9A2." + methodName + "; rethrowing exception");
					throw new ActivateException(e.getMessage());
				}
			}

			
			//Create the partition(s) in the new model
		    if (SfmUpdateMemory.createNewModelResources(newSF)) {
		    	Trace.trace(TRACE_MASKT, "Create partition command completed successfully");
			} else {
				throw new Exception("Create partition command failed");
			}

			//Wait a few seconds for the changes to propagate
			Thread.sleep(10000);
			
		    
			//copy the rmc pps / rpc files, and create a config cd
			
			//refresh the cec mtms data if it is not complete yet
			if (cec0MTMS==null  ||  cec1MTMS==null ) {
				initializeCECMTMS(map);
			}
			
			copyRpcPpsFirmwareFiles(map, "/etc/firmware/", oldSF, newSF);
			
			createConfigCD(map, newSF, cec0MTMS, cec1MTMS);

			//update the map so the system activation data step has the new SF MTMS
			map.put("SYSTEM_MTMS", newSF);
	    
			//Set the norsStart flag on all LPARs for model conversion using the updated mtms
			try {
				setNorsStart(map);
			} catch (RmcException re) {
				Trace.trace(TRACE_MASKT, "Rethrowing exception from set norsStart command: " + re);
				throw re;
			}
			Trace.trace(TRACE_MASKT, "norsStart flag set successfully on all LPARs");
			
						
			//**********************************************************
			//  activate the SFI 1 partitions on both CECs to SMS
	        activatePartitionToSMSBySFI(cec0MTMS, "1");
	        activatePartitionToSMSBySFI(cec1MTMS, "1");

	        //direct the user to open vterm terminal window to their OS consoles and insert the CDs
	    	String formalString = "<html><head><title>Open Virtual Terminal and Insert OS CD 1</title></head><body><p><b>Please do the following:";
	    	formalString = formalString +  "</b></p><p> ";
	    	formalString = formalString +  "</b></p><p>   - On the WebSM GUI, click on Server and Partition.";
	    	formalString = formalString +  "</b></p><p>   - Select Server Management.";
	    	formalString = formalString +  "</b></p><p>   - Open the 'twisties'(+) for the target Server and Partitions.";
	    	formalString = formalString +  "</b></p><p>   - Right-click on the target partitions and select 'Open Terminal Window'.";
	    	formalString = formalString +  "</b></p><p>  (NOTE: in this case, the target partitions end in '1', indicating the partitions of the first SFI";
	    	formalString = formalString +  "</b></p><p>   - Insert the 2107 Operating System Volume 1 CD into the DVD-RAM drive on the Managed Systems.";
	    	formalString = formalString +  "</b></p><p>   - Wait for the DVD-RAM drive LED to stop flashing.";
	    	formalString = formalString +  "</b></p><p>   - On the WebSM GUI, wait until the states of the target partitions become 'Open Firmware'.";
	    	formalString = formalString +  "</b></p><p>   - Return to the Model Conversion instructions to run SFI Genesis on this SFI.";
	    	formalString = formalString +  "</b></p><p><br>When the instructions send you back to this panel, click Next to continue</p></body></html>";
			GenericGui panel = (GenericGui)map.get("DISPLAY_HANDLE");
			CommonDataBean formalBean = new GenericConversionBean(formalString);
			Trace.trace(TRACE_MASKT, "Displaying GUI to direct user to open the vterms");
			Thread.sleep(1000);  //- pause a bit to allow panel to be updated
			panel.destroyBusyDialog(map);
			//Replace the panel with the User Input panel.
			panel.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", formalBean.getTemplateName(), formalBean, map);
			Trace.trace(TRACE_MASKT, "User clicked Next, indicating the instructions sent them back to the panel");
			
			//remove the DVD drive from the CEC lpars so that both lpars have access to it.  pass in true so the CD gets unconfigured
			removeDVDDriveFromLPAR(cec0MTMS, true);
			removeDVDDriveFromLPAR(cec1MTMS, true);

			//wait a bit here, to let the slot removals complete
			Thread.sleep(10000);
	        
	    	//**********************************************************
	    	//  activate the SFI 2 partitions on both CECs to SMS
	        activatePartitionToSMSBySFI(cec0MTMS, "2");
	        activatePartitionToSMSBySFI(cec1MTMS, "2");

	        //direct the user to open vterm terminal window to their OS consoles and insert the CDs
	    	formalString = "<html><head><title>Open Virtual Terminal and Insert OS CD 1</title></head><body><p><b>Please do the following:";
	    	formalString = formalString +  "</b></p><p> ";
	    	formalString = formalString +  "</b></p><p>   - On the WebSM GUI, click on Server and Partition.";
	    	formalString = formalString +  "</b></p><p>   - Select Server Management.";
	    	formalString = formalString +  "</b></p><p>   - Open the 'twisties'(+) for the target Server and Partitions.";
	    	formalString = formalString +  "</b></p><p>   - Right-click on the target partitions and select 'Open Terminal Window'.";
	    	formalString = formalString +  "</b></p><p>  (NOTE: in this case, the target partitions end in '2', indicating the partitions of the second SFI";
	    	formalString = formalString +  "</b></p><p>   - Insert the 2107 Operating System Volume 1 CD into the DVD-RAM drive on the Managed Systems.";
	    	formalString = formalString +  "</b></p><p>   - Wait for the DVD-RAM drive LED to stop flashing.";
	    	formalString = formalString +  "</b></p><p>   - On the WebSM GUI, wait until the states of the target partitions become 'Open Firmware'.";
	    	formalString = formalString +  "</b></p><p>   - Return to the Model Conversion instructions to run SFI Genesis on this SFI.";
	    	formalString = formalString +  "</b></p><p><br>When the instructions send you back to this panel, click Next to continue</p></body></html>";
			panel = (GenericGui)map.get("DISPLAY_HANDLE");
			formalBean = new GenericConversionBean(formalString);
			Trace.trace(TRACE_MASKT, "Displaying GUI to direct user to open the vterms");
			Thread.sleep(1000);  //- pause a bit to allow panel to be updated
			panel.destroyBusyDialog(map);
			//Replace the panel with the User Input panel.
			panel.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", formalBean.getTemplateName(), formalBean, map);
			Trace.trace(TRACE_MASKT, "User clicked Next, indicating the instructions sent them back to this panel");
			

			
			//Make sure CECFruList is initialized so that the subFrus are set for the Managed Node
			if (CECFruList==null) {
				initSubFrus(map);
			}

			// Get the status dialog so we can communicate with the user
        	StatusDialog sd = null;
        	sd = (StatusDialog) map.get("STATUS_DIALOG");
        	if (sd==null) {
        		sd = new StatusDialog();
        		map.put("STATUS_DIALOG", sd);
        	}          
			
			// The status dialog is shown with a 30-minute limit (30 * 60 * 1000 ms = 1,800,000
			// ms).
			sd.show("com/ibm/esshmc/sfw/fru/FruText", "MmCecSystemFru.monitorTitle", "MmCecSystemFru.monitorPartitionsOn", 30 * 60 * 1000L,map);
			
			//0 = not yet online, 1 = online
			int[] lparStatuses = new int[4];
			for (int i=0 ; i<lparStatuses.length ; i++) {
				lparStatuses[i] = 0;
			}
			
			int allTheLparsOn = 0;
			
			String[] allCecs = {cec0MTMS, cec0MTMS, cec1MTMS, cec1MTMS};
			String onCEC = null;
			String sfiID = null;
			int mnqueryRc = 0;
			
			// Give the user up to fifteen minutes for all the instance to come up before canceling
			for (int i=0 ; i<45 ; i++) {
				
			    try {
			    	
			    	boolean allcomponentsFound = true;
			    	
			    	//search all the cecs to see if they are online yet
			    	for(int j=0 ; j<allCecs.length ; j++) {
			    		
			    		// LPARs already seen online are not queried again.
			    		if (lparStatuses[j] != 0) {
			    			continue;
			    		}
			    		
			    		onCEC = allCecs[j];
			    	
			    		//if the mod is even, we want to check for lpar 1, if it is odd, lpar 2
			    		if (j%2==0 ) {
			    			sfiID="1";
			    		} else {
			    			sfiID="2";
			    		}
			    		
			    		mnqueryRc = checkManagedNodeStatus(onCEC, sfiID);
			    		
	    				// Only a status of 1 counts as online; any other value means retry on the
	    				// next pass.
	    				if (mnqueryRc == 1) {
	    					Trace.trace(TRACE_MASKT, "LPAR on managed system " + onCEC + " in SFI " + sfiID + " is online");
	    					lparStatuses[j] = 1;
	    				} else {
	    					Trace.trace(TRACE_MASKT, "LPAR on managed system " + onCEC + " in SFI " + sfiID + " is not yet online; sleeping then retrying");
	    					allcomponentsFound = false;
	    				}
			    	}
			    	
			    	if (allcomponentsFound) {
			    		break;
			    	}
			    	
			    	Thread.sleep(20000);
			    	
			    } catch (Exception e) {   	
					Trace.trace(TRACE_MASKT, "Query IBM.ManagedNode exception: " + e.getMessage());
					try {
						Thread.sleep(20000);
					} catch (Exception e1) {
						Trace.trace(TRACE_MASKT, "Sleep interrupted; continuing");
					}
			    }
	    	}

			
			try {
			for (int j=0 ; j<lparStatuses.length ; j++) {
				if (lparStatuses[j] != 1) {
					throw new Exception("LPAR on managed system " + allCecs[j] + " did not come online within the allotted time; canceling");
				}
			}

			//get the lpar names and monitor their global data
			String[] fruCodes;
			try {
				fruCodes = getLparNames(newSF);
			} catch (RmcException re) {
				throw new ActivateException(re);
			}
			
			try {
				QueryRMC.monitorHMCGlobalData(fruCodes);
			} catch (RmcException mhgd) {
				throw new ActivateException(mhgd);
			}
			
			//the battery should be found in check rack battery and set to in service
			doCheckRackBattery(map);
			
			} finally {
				sd.stop();
			}

			//set the install state of the Storage Facility to 3
			CommandLineData cld = CommandLineUtilities.executeCmd(new String[] { "sh", "-c", "CT_MANAGEMENT_SCOPE=2 /usr/bin/chrsrc -s \"storageFacilityMTMS=='" + newSF + "'\" " +
					"IBM.EssStorageFacility " + "storageFacilityInstallState=3" });
			Trace.trace(TRACE_MASKT, "Output from chrsrc command: " + cld.getTotalOut());
			if (cld.getReturnCode() != 0) {
				throw new Exception("chrsrc command failed to set the install state to 3: " + cld.getTotalOut());
			} else {
				Trace.trace(TRACE_MASKT, "chrsrc command returned successfully");
			}

		} catch (Exception ex) {
			Trace.trace(TRACE_MASKT, "Exception caught: " + ex);
			Trace.trace(TRACE_MASKT, "<-! FruRack922to9A2." + methodName+"; rethrowing exception");
			throw new ActivateException(ex.getMessage());
		}
	}//END OF systemLevelActivate method

	
	
    /*****************************************************************************
     * invokeRackSystemLevelDeactivate(): 
     *
     *****************************************************************************/
	public static int invokeRackSystemLevelDeactivate(String targetSF) throws DeactivateException {

		String methodName = "invokeRackSystemLevelDeactivate";
		Trace.trace(TRACE_MASKT, "-> FruRack922to9A2." + methodName+"; targetSF = " + targetSF);

		try {

			Map[] results = null;

			//Initialize the RMC connection
			RMCClassServiceImpl rmcs = new RMCClassServiceImpl();
			HashMap env = new HashMap();
			env.put("sessionScope", "SR");
			rmcs.setEnvironment(env);

			// Create the argument.  targetSF needs to be a character array (data type 19)
			CtArray []targetSfArray = new CtArray[1];
			CtString []targetSfChar = new CtString[1];
			targetSfChar[0] = new CtString(targetSF);
			// Data type 19 marks the argument as a character array holding the SF MTMS.
			targetSfArray[0] = new CtArray(19,targetSfChar);
			CtStructuredData actionParameters = new CtStructuredData(targetSfArray);	
			
			// Invoke the EssRack systemLevelDeactivate class action
			Trace.trace(TRACE_MASKT, "Invoking EssRack systemLevelDeactivate CA on SF " + targetSF);
			
			results = rmcs.invokeAction("systemLevelDeactivate", "IBM.EssRack", null, 0, actionParameters);
				
			//no response is treated as success
			if (results==null  ||  results.length==0) {
				Trace.trace(TRACE_MASKT, "No response from CA; assuming success");
				Trace.trace(TRACE_MASKT, "<- FruRack922to9A2." + methodName + "; returning 0");
				return 0;
			}

			if (results[0].containsKey(RESPONSE_ERROR_KEY)) {
				String errString = (String)results[0].get(RESPONSE_ERROR_KEY);
				Trace.trace(TRACE_MASKT, "Map contains an error response: " + errString);
				throw new Exception(errString);
			} else {
				// Assumes ReturnValue is present whenever ResponseError is absent; if it is
				// missing the cast throws and is rethrown as a DeactivateException.
				int rc = ((CtInt32)results[0].get(RETURN_CODE_KEY)).getData();
				Trace.trace(TRACE_MASKT, "returnCode from resource action: " + rc);
				Trace.trace(TRACE_MASKT, "<- FruRack922to9A2." + methodName + "; returning " + rc);
				return rc;
			}
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, "Exception caught: " + e);
			Trace.trace(TRACE_MASKT, "<-! FruRack922to9A2." + methodName + "; rethrowing exception");
			throw new DeactivateException(e.getMessage());
		}
	}//END OF invokeRackSystemLevelDeactivate method
	
	

    /*****************************************************************************
     * invokeRackSystemLevelActivate(): 
     *
     *****************************************************************************/
	public static int invokeRackSystemLevelActivate(String targetSF, String rackConfigFeatureCodes) throws ActivateException {

		String methodName = "invokeRackSystemLevelActivate";
		Trace.trace(TRACE_MASKT, "-> FruRack922to9A2." + methodName+"; targetSF = " + targetSF + ", featureCodes = " +  rackConfigFeatureCodes);

		// A failed storage facility discovery is only traced; rack discovery still runs.
		try {
			discoverStorageFacility();
		} catch (Exception e) {	
			Trace.trace(TRACE_MASKT, "Exception caught while invoking discoverStorageFacility; ignoring and continuing with discoverRacks");
		}
		
		try {

			Map[] results = null;

			//Initialize the RMC connection
			RMCClassServiceImpl rmcs = new RMCClassServiceImpl();
			HashMap env = new HashMap();
			env.put("sessionScope", "SR");
			rmcs.setEnvironment(env);

			// Create the arguments, which need to be strings
			CtString []actionParameterStrings = new CtString[2];
			actionParameterStrings[0] = new CtString(targetSF);
			actionParameterStrings[1] = new CtString(rackConfigFeatureCodes);
			CtStructuredData actionParameters = new CtStructuredData(actionParameterStrings);	
			
			// Invoke the EssRack discoverRacks class action
			Trace.trace(TRACE_MASKT, "Invoking EssRack discoverRacks CA on SF " + targetSF);
			
			results = rmcs.invokeAction("discoverRacks", "IBM.EssRack", null, 0, actionParameters);
				
			//no response is treated as success
			if (results==null  ||  results.length==0) {
				Trace.trace(TRACE_MASKT, "No response from CA; assuming success");
				Trace.trace(TRACE_MASKT, "<- FruRack922to9A2." + methodName + "; returning 0");
				return 0;
			}

			if (results[0].containsKey(RESPONSE_ERROR_KEY)) {
				String errString = (String)results[0].get(RESPONSE_ERROR_KEY);
				Trace.trace(TRACE_MASKT, "Map contains an error response: " + errString);
				throw new Exception(errString);
			} else {
				int rc = ((CtInt32)results[0].get(RETURN_CODE_KEY)).getData();
				Trace.trace(TRACE_MASKT, "returnCode from resource action: " + rc);
				Trace.trace(TRACE_MASKT, "<- FruRack922to9A2." + methodName + "; returning " + rc);
				return rc;
			}
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, "Exception caught: " + e);
			Trace.trace(TRACE_MASKT, "<-! FruRack922to9A2." + methodName+"; rethrowing exception");
			throw new ActivateException(e.getMessage());
		}
	}//END OF invokeRackSystemLevelActivate method
	


    /*****************************************************************************
     * applicationLevelActivate(): 
     *
     *****************************************************************************/
	public void applicationLevelActivate(Map map) throws ActivateException {
		
		String methodName = "applicationLevelActivate";
		Trace.trace(TRACE_MASKT, "-> FruRack922to9A2." + methodName);

		// If this marker file exists, application-level activation is skipped and treated as
		// success.
		if (new File("/opt/esshmc/data/albypass").exists()) {
			Trace.trace(TRACE_MASKT, "<- FruRack922to9A2."+methodName+"; BYPASSED");
			return;
		}
		
		try {
			//Reset the norsStart flag on all LPARs for model conversion
			try {
				// norsStart, set during system-level activation, is cleared before the field
				// install instructions are shown.
				resetNorsStart(map);
			} catch (RmcException re) {
				Trace.trace(TRACE_MASKT, "Exception caught when attempting to reset norsStart");
				throw re;
			}
			Trace.trace(TRACE_MASKT, "norsStart flag was reset successfully");

			//go ahead and call the systemLevelDeactivate -- there really should be nothing to do in the 9Ax code
			systemLevelDeactivate(map);
			
			//go ahead and call the elementLevelDeactivate -- there really should be nothing to do in the 9Ax code
			elementLevelDeactivate(map);

			//Now direct the user to run the Field Install Procedures
	    	String formalString = "<html><head><title>Run Field Install Procedure</title></head><body><p><b>To complete the model conversion, follow the 'Installing the 2107 Model 92X/9AX'";
	    	formalString = formalString +  " field install procedures";
	    	formalString = formalString +  "</b></p><p><br>After completing the field install procedures, click Next to continue</p></body></html>";
			GenericGui panel = (GenericGui)map.get("DISPLAY_HANDLE");
			CommonDataBean formalBean = new GenericConversionBean(formalString);
			Trace.trace(TRACE_MASKT, "Displaying GUI message to user directing them to run field install procedures");
			Thread.sleep(1000);  //- pause a bit to allow panel to be updated
			panel.destroyBusyDialog(map);
			//Replace the panel with the User Input panel.
			panel.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", formalBean.getTemplateName(), formalBean, map);
			Trace.trace(TRACE_MASKT, "User clicked Next, indicating that the field install procedures are complete");

			restartServiceObjectRM();
			
			//Now make sure that the model conversion completed successfully.  This means that the new SF exists now.
			String newSF = (String) map.get("SYSTEM_MTMS");
			// SYSTEM_MTMS is normally already converted by systemLevelActivate; the conversion
			// here covers a value that has not been converted yet.
			if (newSF.startsWith("2107-9A2")==false) {
				newSF = convertOldMtmsToNewMtms(newSF,"9A2");
			}
			
			String searchString = "storageFacilityMTMS=='" + newSF + "'";
			Vector attributesVector = new Vector();
			attributesVector.add("storageFacilityMTMS");
			
			Trace.trace(TRACE_MASKT, "Querying the StorageFacility class using searchString " + searchString);
			Map[] sfMap = QueryRMC.queryResourceManager("IBM.EssStorageFacility",attributesVector,searchString,true);
			// No storage facility object with the new MTMS means the conversion is not confirmed;
			// the user is shown an error, and after Next the activation fails.
			if (sfMap==null  ||  sfMap.length==0) {
				
				formalString = "<html><head><title>Model Conversion Error</title></head><body><p><b>The model conversion process could not verify that the conversion completed successfully.";
		    	formalString = formalString +  "</b></p><p><br>Contact next level of support for help resolving this problem</p></body></html>";
				formalBean = new GenericConversionBean(formalString);
				Thread.sleep(1000);  //- pause a bit to allow panel to be updated
				panel.destroyBusyDialog(map);
				
				Trace.trace(TRACE_MASKT, "Could not find any SF objects with the new MTMS; displaying error message to user");
				//Replace the panel with the User Input panel.
				panel.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", formalBean.getTemplateName(), formalBean, map);
				Trace.trace(TRACE_MASKT, "User clicked Next");
				throw new Exception("Could not verify that the model conversion completed successfully; no Storage Facility objects were found with MTMS " + newSF);
			}
			
			Trace.trace(TRACE_MASKT, "Verified that a new SF object was created with the new MTMS " + newSF);

			// call the command to identify the storage enclosures
			//   and display the status dialog
			installStorageEnclosures(map);
			Trace.trace(TRACE_MASKT, "Calling script to install storage enclosures ");

		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, "Caught exception: " + e);
			Trace.trace(TRACE_MASKT, "<-! FruRack922to9A2." + methodName+"; rethrowing exception");
			throw new ActivateException(e.getMessage());
		}

		Trace.trace(TRACE_MASKT, "<- FruRack922to9A2." + methodName + "; returning successfully");
		
	}//END OF applicationLevelActivate method
	

	
    /*****************************************************************************
     * verifyDVDDriveByLPARName(): Determines if the DVD drive is assigned to
     *                             the LPAR with the target name
     *
     *****************************************************************************/
	public static boolean verifyDVDDriveByLPARName(String cecMTMS, String lparName) throws Exception {
		
		// The SFI id is taken as the last character of the LPAR name, e.g. "xyz-1" gives "1"; an
		// empty name throws StringIndexOutOfBoundsException.
		String sfiID = lparName.substring(lparName.length()-1);
		return verifyDVDDriveBySFIID(cecMTMS, sfiID);
	}


	
   /*****************************************************************************
    * verifyDVDDriveBySFIID(): Determines if the DVD drive is assigned to
    *                          the LPAR with the target SFI ID
    *
    *****************************************************************************/
	public static boolean verifyDVDDriveBySFIID(String cecMTMS, String sfiID) throws Exception {
		
		String methodName = "verifyDVDDriveBySSFIID";
		Trace.trace(TRACE_MASKT, "-> FruRack922to9A2." + methodName + "; cecMTMS = " + cecMTMS + ", sfiID = " + sfiID);
		
		try {
			//find what the delimited LPAR name is that is currently holding the slot -- need to split that up too
			CommandLineData cld=null;
	        String lparSlotData = null;

	        // Lists I/O slots as "phys_loc,lpar_name,drc_index,description" and keeps only lines
	        // containing T15; the parsing below assumes exactly one such line.
	        cld = CommandLineUtilities.executeCmd(new String[] { "sh", "-c", "/opt/hsc/bin/lshwres -r io --rsubtype slot -m " + cecMTMS + " -F " +
	        	"phys_loc,lpar_name,drc_index,description " + " | " + "grep " + "T15" });
	        
			Trace.trace(TRACE_MASKT, "Output from lshwres command for CEC " + cecMTMS + ": " + cld.getTotalOut());
			if (cld.getReturnCode() != 0) {
				throw new Exception("lshwres command failed to determine which LPAR owns the DVD drive: " + cld.getTotalOut());
			}

        	// If grep matches nothing the output is empty, split yields one element, and indexing
        	// [1] throws ArrayIndexOutOfBoundsException.
        	lparSlotData = cld.getStdout().trim();
        	String[] slotDataItems = lparSlotData.split(",");

        	//check that the correct sfi is assigned to that location code
        	boolean dvdSlotIsCorrect = slotDataItems[1].endsWith(sfiID);

			Trace.trace(TRACE_MASKT, "<- FruRack922to9A2." + methodName + "; returning " + dvdSlotIsCorrect);
			return dvdSlotIsCorrect;
        	
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, "Exception caught: " + e);
			Trace.trace(TRACE_MASKT, "<-! FruRack922to9A2." + methodName + "; rethrowing exception");
			throw e;
		}
	}//END OF verifyDVDDriveBySFIID method
	

    /*****************************************************************************
     * verifyAndMoveDVDDrive(): Ensures that the correct LPAR from the Storage Facility
     *                          Partition specified by sfiID owns the DVD drive attached
     *                          to the target Cec
     *
     *****************************************************************************/
	public static void verifyAndMoveDVDDrive(String cecMTMS, String sfiID, boolean doUnconfig, boolean doConfig) throws Exception {
		
		String methodName = "verifyAndMoveDVDDrive";
		Trace.trace(TRACE_MASKT, "-> FruRack922to9A2." + methodName + ": cecMTMS = " + cecMTMS + ", sfiID = " + sfiID + ", unconfig / config bool = " + doUnconfig + " / " + doConfig);
		
		try {
			//find what the delimited LPAR name is that is currently holding the slot -- need to split that up too
			CommandLineData cld=null;
	        String lparSlotData = null;

	        cld = CommandLineUtilities.executeCmd(new String[] { "sh", "-c", "/opt/hsc/bin/lshwres -r io --rsubtype slot -m " + cecMTMS + " -F " +
	        	"phys_loc,lpar_name,drc_index,description " + " | " + "grep " + "T15" });
	        
			Trace.trace(TRACE_MASKT, "Output from lshwres command for CEC " + cecMTMS + ": " + cld.getTotalOut());
			if (cld.getReturnCode() != 0) {
				throw new Exception("lshwres command failed to determine which LPAR owns the DVD drive: " + cld.getTotalOut());
			}

        	lparSlotData = cld.getStdout().trim();
        	String[] slotDataItems = lparSlotData.split(",");

        	//check that the correct sfi is assigned to that location code
        	boolean dvdSlotIsCorrect = slotDataItems[1].endsWith(sfiID);

        	//if not, then transfer it over to the lparID specified
        	if (dvdSlotIsCorrect==false) {

        		boolean dvdSlotHasNoLpar = slotDataItems[1].equals("null");

    			String lparToAssignSlot = null;
    			
            	if (dvdSlotHasNoLpar==true) {
            		//need to get the appropriate lparID that has a mtms that ends in the sfiID passed in
            		Vector attributesVector = new Vector();
            		attributesVector.add("lparName");

            		// "=~" is a pattern match, so this finds the partition whose locationCode
            		// contains "V" plus the sfiID, e.g. "V1"; only the first result is used.
            		String searchString = "managedSystemMTMS=='" + cecMTMS + "' && " +
            			"locationCode" + "=~'V" + sfiID + "'";

            		Trace.trace(TRACE_MASKT, "Querying SystemRM for the StorageFacilityPartition object using searchString: " + searchString);

            		Map[] sfpResults = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition",attributesVector,searchString,true);
            		if (sfpResults==null  ||  sfpResults.length==0) {
            			throw new Exception("No objects returned from StorageFacilityPartition query");
            		}
            		
            		lparToAssignSlot = ((CtString)sfpResults[0].get("lparName")).getData();
            		Trace.trace(TRACE_MASKT, "LPAR to assign DVD to: " + lparToAssignSlot);

            	} else {
            		//replace the last character of the current owner's name with the sfiID to get the target lpar name
            		lparToAssignSlot = slotDataItems[1].substring(0,slotDataItems[1].length()-1) + sfiID;
            	}
            	
            	
        		//unconfigure the CD, if we are supposed to, and if the current owning lpar is known
        		if (dvdSlotHasNoLpar==false  &&  doUnconfig==true) {
        			//run rsUnConfigCD, and fail if needs be (ie. if that returns properly, then just contine on)
        			String lparLC = cecMTMS + "-V";
        			
        			// The current owner's last character is its SFI id, used to build its location
        			// code, e.g. cec "9117-570*10008AA" and owner "...1" give
        			// "9117-570*10008AA-V1".
        			String cmdId = slotDataItems[1].substring(slotDataItems[1].length()-1);
        			lparLC = lparLC + cmdId;
        			int rc = runCommandOnLpar(lparLC, "/usr/lpp/searas/bin/rsUnConfigCD", "rsUnConfigCD.out");

        			if (rc!=0) {
        				throw new Exception("rsUnConfigCD command failed on LPAR "+lparLC+" with return code "+ rc);
        			} else {
        				Trace.trace(TRACE_MASKT, "rsUnConfigCD command completed successfully");
        			}
        		}

				// Index 6 holds the operation ("r" remove, later "a" add) and index 10 the target
				// LPAR; the add step reuses this array by overwriting just those two slots.
				String[] chhwArgs = {"/opt/hsc/bin/chhwres", "-r", "io", "-m", cecMTMS, "-o", "r", "-l", slotDataItems[2], "-p", slotDataItems[1]};

            	
            	// An unowned slot has nothing to remove, so it goes straight to the add.
            	if (dvdSlotHasNoLpar==false) {
	            	
	    			CommandLineData cld2 = CommandLineUtilities.executeCmd(chhwArgs);
	    			Trace.trace(TRACE_MASKT, "Output from chhwres command to remove DVD drive from LPAR " + slotDataItems[1] + ": " + cld2.getTotalOut());
	    			if (cld2.getReturnCode() != 0) {
	    				throw new Exception("chhwres command failed to remove the DVD drive from LPAR " + slotDataItems[1] + ": " + cld2.getTotalOut());
	    			} 
            	}
    			
	            //add the slot back in to the correct lpar
    			chhwArgs[6] = "a";
    			chhwArgs[10] = lparToAssignSlot;

    			CommandLineData cld3 = CommandLineUtilities.executeCmd(chhwArgs);
    			Trace.trace(TRACE_MASKT, "Output from chhwres command to add DVD drive to LPAR " + lparToAssignSlot + ": " + cld3.getTotalOut());
    			
    			if (cld3.getReturnCode() != 0) {
    				throw new Exception("chhwres command failed to add the DVD drive to LPAR " + lparToAssignSlot + " with return code " + cld3.getReturnCode());
    			}
    			
        		//configure the CD, if we are supposed to
        		if (doConfig==true) {
        			//run rsConfigCD, and fail if needs be (ie. if that returns properly, then just contine on)
        			String lparLC = cecMTMS + "-V";
        			lparLC = lparLC + sfiID;
        			int rc = runCommandOnLpar(lparLC, "/usr/lpp/searas/bin/rsConfigCD", "rsConfigCD.out");

        			if (rc!=0) {
        				throw new Exception("rsConfigCD command failed on LPAR "+lparLC+" with return code "+ rc);
        			} else {
        				Trace.trace(TRACE_MASKT, "rsConfigCD command completed successfully");
        			}
        		}
        		
        	} else {
        		Trace.trace(TRACE_MASKT, "The DVD drive is already owned by the LPAR with SFI ID " + sfiID);
        	}

			Trace.trace(TRACE_MASKT, "<- FruRack922to9A2." + methodName + "; returning successfully");

		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, "Exception caught: " + e);
			Trace.trace(TRACE_MASKT, "<-! FruRack922to9A2." + methodName+"; rethrowing exception");
			throw e;
		}
	}//END OF verifyAndMoveDVDDrive method
	


   /*****************************************************************************
    * removeDVDDriveFromLPAR(): Removes the DVD drive slot from the LPAR that
    *                           currently owns it, if any
    *
    *****************************************************************************/
	public static void removeDVDDriveFromLPAR(String cecMTMS, boolean doUnconfig) throws Exception {
		
		String methodName = "removeDVDDriveFromLPAR";
		Trace.trace(TRACE_MASKT, "-> FruRack922to9A2." + methodName + "; cecMTMS = " + cecMTMS);
		
		try {
			//find what the delimited LPAR name is that is currently holding the slot -- need to split that up too
			CommandLineData cld=null;
	        String lparSlotData = null;

	        cld = CommandLineUtilities.executeCmd(new String[] {  "sh", "-c", "/opt/hsc/bin/lshwres -r io --rsubtype slot -m " + cecMTMS + " -F " +
	        	"phys_loc,lpar_name,drc_index,description " + " | " + "grep " + "T15" });
		
			Trace.trace(TRACE_MASKT, "Output from lshwres command for CEC " + cecMTMS + ": " + cld.getTotalOut());
			if (cld.getReturnCode() != 0) {
				throw new Exception("lshwres command failed to determine which LPAR owns the DVD drive: " + cld.getTotalOut());
			}

        	lparSlotData = cld.getStdout().trim();
        	String[] slotDataItems = lparSlotData.split(",");

        	//if an lpar owns the slot, remove it from that lpar
        	if (slotDataItems[1].equals("null")==false) {

        		//unconfigure the CD, if we are supposed to
        		if (doUnconfig) {
        			//run rsUnConfigCD, and fail if needs be (ie. if that returns properly, then just contine on)
        			String lparLC = cecMTMS + "-V";
        			
        			String cmdId = slotDataItems[1].substring(slotDataItems[1].length()-1);
        			lparLC = lparLC + cmdId;
        			int rc = runCommandOnLpar(lparLC, "/usr/lpp/searas/bin/rsUnConfigCD", "rsUnConfigCD.out");

        			if (rc!=0) {
        				throw new Exception("rsUnConfigCD command failed on LPAR "+lparLC+" with return code "+ rc);
        			} else {
        				Trace.trace(TRACE_MASKT, "rsUnConfigCD command completed successfully");
        			}
        		}

        		//also remove the slot from the lpar
    			String[] chhwArgs = {"/opt/hsc/bin/chhwres", "-r", "io", "-m", cecMTMS, "-o", "r", "-l", slotDataItems[2], "-p", slotDataItems[1]};

    			CommandLineData cld2 = CommandLineUtilities.executeCmd(chhwArgs);
    			Trace.trace(TRACE_MASKT, "Output from chhwres command to remove DVD drive from LPAR " + slotDataItems[1] + ": " + cld2.getTotalOut());
    			if (cld2.getReturnCode() != 0) {
    				throw new Exception("chhwres command failed to remove the DVD drive from LPAR " + slotDataItems[1] + ": " + cld2.getTotalOut());
    			} 
        		
        	} else {
        		Trace.trace(TRACE_MASKT, "The DVD drive is not owned by either LPAR");
        	}

			Trace.trace(TRACE_MASKT, "<- FruRack922to9A2." + methodName + "; returning successfully");
		
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, "Exception caught: " + e);
			Trace.trace(TRACE_MASKT, "<-! FruRack922to9A2." + methodName+"; rethrowing exception");
			throw e;
		}
	}//END OF removeDVDDriveFromLPAR method
		

    /*****************************************************************************
     * runCommandOnLpar(): 
     *
     *****************************************************************************/
	public static int runCommandOnLpar(String lparLocationCode, String cmdToRun, String outputFileName) throws Exception {
		
		String methodName = "runCommandOnLpar";
		Trace.trace(TRACE_MASKT, "-> FruRack922to9A2." + methodName + " - lparLocationCode: " + lparLocationCode);
		
		try {
	
			//pull apart the location code from the string format "9117-570*10001GA-V1"
			int indexOfDash = lparLocationCode.indexOf("-");
			int indexOfAst = lparLocationCode.lastIndexOf("*");
			int lastIndexOfDash = lparLocationCode.lastIndexOf("-");
	
			// Assumes at least four characters precede the first dash and that an asterisk follows
			// it; otherwise substring throws and the exception is rethrown to the caller.
			String mtCode = lparLocationCode.substring(indexOfDash-4, indexOfDash);
			String serialCode = lparLocationCode.substring(indexOfDash+1, indexOfAst);
			String sysMTMS = mtCode + "-" + serialCode;
			String lpNumber = lparLocationCode.substring(indexOfAst+1, lastIndexOfDash);
			String lpID = lparLocationCode.substring(lastIndexOfDash + 2);
			// As in RMCJavaHelper.executeCommandOnPartition, the zero-padded id is cut to its last
			// three characters ("1" -> "001", "12" -> "012").
			lpID = ("00" + lpID).substring(lpID.length() - 1);

			//setup the lparLocationCode to pass into the RMC call using the mtms from that string
			String lparLCRMC = sysMTMS;
			String lparNumberRMC = lpNumber;
		
			//Initialize the RMC connection
			RMCClassServiceImpl rmcs = new RMCClassServiceImpl();
			HashMap env = new HashMap();
			env.put("sessionScope", "LC");
			rmcs.setEnvironment(env);
	
			// This single-element array is built but never passed to the action; the id travels in
			// actionParameters[3].
			CtString []actionParameterStrings = new CtString[1];
			actionParameterStrings[0] = new CtString(lpID);
			
			// Fill in the argument for the Service Event Resource Action
			CtDataType[] actionParameters = new CtDataType[8];
			actionParameters[0] = new CtInt32(1);
			actionParameters[1] = new CtString(lparLCRMC);
			actionParameters[2] = new CtString(lparNumberRMC);
			actionParameters[3] = new CtString(lpID);
			actionParameters[4] = new CtInt32(0);
			actionParameters[5] = new CtString(cmdToRun);
			actionParameters[6] = new CtString(outputFileName);
			actionParameters[7] = new CtString("FILE_PERM=666;FILE_OWNER=root;FILE_GROUP=system");

			CtStructuredData actionParametersStruct = new CtStructuredData(actionParameters);
	
			// Invoke the runCmdOnPartition Service Event Resource Action to run the command in the LPAR
			Trace.trace(TRACE_MASKT, "Executing " + cmdToRun + " on LPAR " + lparLocationCode);
			Map []results = rmcs.invokeAction("runCmdOnPartition", "IBM.ServiceEvent", null, 0, actionParametersStruct);
			
			// Unlike the rack class actions, an empty response here is an error, because the
			// command's return code is needed.
			if (results==null  ||  results.length==0) {
				Trace.trace(TRACE_MASKT, "No results returned from runCmdOnPartition class action");
				throw new Exception("No results returned from runCmdOnPartition class action");
			}
			
			String errString = (String)results[0].get(RESPONSE_ERROR_KEY);
			if (errString != null) {
				Trace.trace(TRACE_MASKT, "Received an error message when attempting to run rsCreateModelConversion on LPAR: " + errString);
				throw new Exception(errString);
			}
			
			// Rc is the outcome of getting the command to the partition; only when it is 0 is
			// RcCmd, the command's own exit code, present and meaningful.
			int rc = ((CtInt32)results[0].get("Rc")).getData();
			if (rc==0) {
				//cmd got called to LPAR, get the return code of the command itself
				int rcCmd = ((CtInt32)results[0].get("RcCmd")).getData();
				Trace.trace(TRACE_MASKT, cmdToRun + " command executed on LPAR " + lparLocationCode + " with rc = " + rcCmd);

				// If the rcCmd is non-zero, then obtain the error output file from the LPAR to be sure the command wasn't just not in the rsMmCmdAllow file, if possible
				if (rcCmd!=0) {
					CtDataType[] actionParameters2 = new CtDataType[7];
					actionParameters2[0] = new CtInt32(1);
					actionParameters2[1] = new CtString(lparLCRMC);
					actionParameters2[2] = new CtString(lparNumberRMC);
					actionParameters2[3] = new CtString(lpID);
					actionParameters2[4] = new CtString(outputFileName);
					actionParameters2[5] = new CtString(outputFileName);
					actionParameters2[6] = new CtString("FILE_PERM=664;FILE_OWNER=ccfw;FILE_GROUP=ccfw");
		
					CtStructuredData actionParametersStruct2 = new CtStructuredData(actionParameters2);
					Map[] fileResults = null;
					
					Trace.trace(TRACE_MASKT, "Invoking getFileFromPartition to obtain " + outputFileName + " log file from the LPAR");
					fileResults = rmcs.invokeAction("getFileFromPartition", "IBM.ServiceEvent", null, 0, actionParametersStruct2);

					// An empty response here only means the log file is unavailable; the command's
					// return code is still returned.
					if (fileResults==null  ||  fileResults.length==0) {
						Trace.trace(TRACE_MASKT, "<- FruRack922to9A2." + methodName + ": No results from getFileFromPartition; returning " + rcCmd);
						return rcCmd;
					}
					errString = (String)fileResults[0].get("ResponseError");
					if (errString != null) {
						Trace.trace(TRACE_MASKT, "Received an error message when attempting to obtain the error log file on LPAR " + lparLocationCode + ":" + errString);
						Trace.trace(TRACE_MASKT, "<-! FruRack922to9A2." + methodName + ": Ignoring error response and returning " + rcCmd);
						return rcCmd;
					}
					
					rc = ((CtInt32)fileResults[0].get("Rc")).getData();
					if (rc==0) {
						//file got copied from the LPAR into place -- cat the info into the trace
						
						try {
							CommandLineData cld = CommandLineUtilities.executeCmd(new String[] { "/bin/cat", "/var/adm/mm/" + outputFileName });
							
							if (cld.getReturnCode()==0) {
								String catExecResults = cld.getStdout();
								Trace.trace(TRACE_MASKT, "Output from rsCreateModelConversion.out: " + catExecResults);

								// Exit code 2 with output ending "Invalid command" means the LPAR
								// refused the command, so this is turned into an exception instead
								// of a plain return code.
								if (rcCmd==2  &&  catExecResults.trim().endsWith("Invalid command")==true) {
									throw new Exception("Command cannot be executed because " + cmdToRun + " is not in the rsMmCmdAllow file");
								}
								
							} else {
								Trace.trace(TRACE_MASKT, "Cannot cat contents of " + outputFileName + " file");
							}
						} catch (CommandLineException cle) {
							Trace.trace(TRACE_MASKT, "Caught an exception catting contents of " + outputFileName + ": " + cle);
						}
					}
				}
				Trace.trace(TRACE_MASKT, "<- FruRack922to9A2." + methodName + ": returning " + rcCmd);
				return rcCmd;
	
			} else {
				Trace.trace(TRACE_MASKT, "runCmdOnPartition class action returned return code: " + rc);
				Trace.trace(TRACE_MASKT, "<- FruRack922to9A2." + methodName + ": returning " + rc);
				return rc;
			}
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, "<-! FruRack922to9A2." + methodName + " - caught exception, rethrowing: " + e);
			throw e;
		}
	}//END OF runCommandOnLpar method
	

}  //END OF FruRack922to9A2

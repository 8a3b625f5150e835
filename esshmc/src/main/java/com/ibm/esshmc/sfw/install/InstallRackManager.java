package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.sff.fm.SfmUpdateMemory;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtString;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This class contains the code necessary to install a storage rack
 */
public class InstallRackManager {
	
	// Levels for trace
	private static final String TRACE_MASKT = "EISTMGRT";
	private static final String TRACE_MASKF = "EISTMGRF";
	private static final String TRACE_MASKD = "EISTMGRD";
	
	//Private Fields
	private static final String RACK_TITLE = "EINSMGR500";
    private static final String RACK_CHOICE1 = "EINSMGR501";
    private static final String RACK_CHOICE2 = "EINSMGR502";
    
    private static final String ERROR_TITLE = "EINSRCK000";
    private static final String SELECTION_INVALID_NONCONCURRENT = "EINSRCK001";
    private static final String SELECTION_INVALID_CONCURRENT = "EINSRCK002";
    private static final String EXCEPTION_DURING_VALIDATION  = "EINSRCK003";
    private static final String EXCEPTION_DURING_SFG_DISPLAY = "EINSRCK004";
	private static final String CONTINUE_BUTTON = "EINSRCK005";
	private static final String CANCEL_BUTTON = "EINSRCK006";
    private static final String RACK_INSTRUCTIONS_TITLE = "EINSRCK007";
    private static final String RACK_INSTRUCTIONS = "EINSRCK008";
    private static final String INVALID_INPUT = "EINSRCK009";

    private static final String RACK_MTMS_MESSAGE = "EINSRCK100";
    private static final String NUM_PPS_MESSAGE = "EINSRCK101";
    private static final String NUM_BATTS_MESSAGE = "EINSRCK102";
	
    private static final String RACK_MTMS_ERR_MESSAGE = "EINSRCK103";
    private static final String NUM_PPS_ERR_MESSAGE = "EINSRCK104";
    private static final String NUM_BATTS_ERR_MESSAGE = "EINSRCK105";

    private static final String RACK_DLG_TITLE_MESSAGE = "EINSRCK106";

    private static final String REMOVE_RACK_TITLE = "EREMRCK106";
    private static final String REMOVE_INSTRUCTIONS_TITLE = "EREMRCK007";
    private static final String REMOVE_INSTRUCTIONS = "EREMRCK008";
    private static final String SELECT_REMOVE_RACK = "EREMRCK100";
    private static final String NO_EXPANSION_RACK = "EREMRCK101";
	
	/**
	 * Set on each call to startInstallRack and used by every dialog and error method afterwards,
	 * so those methods assume startInstallRack has already run.
	 */
	private GUIProxy guiProxy;

	
    /**
     * Built only by constructFeatureCodeString after all three inputs pass validation, and read by
     * createDataMap; it stays null if that step never ran.
     */
    private String featureCodes;

	/**
	 * Holds the rack count from the last checkSelection query; constructFeatureCodeString numbers
	 * the new rack as this count plus one.
	 */
	private int numRacks = 0;
	
	//constants used for input fields
	
	static final int[] POSSIBLE_BATTERIES = { 0, 1, 2, 3 };	
	/**
	 * Accepted PPS counts; zero is not allowed here, unlike the battery count.
	 */
	static final int[] POSSIBLE_PPSS = { 1, 2, 3 };	


	/**
	 * @param systemMtms			the system MTMS tag (ie 2107-9999*9000000)
	 * @param guiProxy		    	GUIProxy object - represents the 
	 * 							connection between the dialogs and 
	 * 							the backend management code
	 */
	public Map startInstallRack(String systemMtms, GUIProxy guiProxy)
			throws PanelDisplayException {
		
		this.guiProxy = guiProxy;
		String[] ret 		= null;
		String[] options 	= { RACK_CHOICE1, RACK_CHOICE2 };
		
		
		try {
			// display options to user
			ret = this.guiProxy.showSelectionDlg(RACK_TITLE, options, null, false);		

			if (ret == null) {
				// user clicked cancel button
				return null;
			}

			// Only the first returned element is inspected; any value other than the two choices
			// falls through and returns null without showing a message.
			if (ret[0].equals(RACK_CHOICE1)) {
			
				// non-concurrently install a rack 
				if (checkSelection(systemMtms, "nonconcurrent")) {
				
					// Display instructions
					//
					if (displayInstallInstructions()) {

						// This may throw PanelDisplayException, which the catch below traces and
						// rethrows to the caller.
						if (inputFromUser("nonconcurrent")){
						
							return createDataMap(systemMtms, "nonconcurrent");
							
						} else {
							return null;
						}
					}
					else {
						// cancel the operation
						return null;
					}
				}
				else {
					// display an invalid selection
					
					displayErrorMessage(SELECTION_INVALID_NONCONCURRENT);
							
					return null; 
				}
			}
			else if (ret[0].equals(RACK_CHOICE2)) {
				
				// concurrently install a rack 
				if (checkSelection(systemMtms, "concurrent")) {

					// Display instructions
					//
					if (displayInstallInstructions()) {
	
						if (inputFromUser("concurrent")){
						
							return createDataMap(systemMtms, "concurrent");
							
						}
						else {
							return null;
						}
					}
					else {
						// cancel the operation
						return null;
					}
				}
				else {
					// display an invalid selection
					displayErrorMessage(SELECTION_INVALID_CONCURRENT);
							
					return null; 
				}
			}
			else {
				// unknown selection
				return null;
			}
		}
		catch (PanelDisplayException ex) {
			if (3 <= Trace.LEVEL) {
				Trace.trace(InstallRackManager.TRACE_MASKD,
					"<-! InstallManager.startInstallStorageEnclosure, exception caught: " + ex);
			}
			// Rethrown after tracing, so the caller sees the same exception instead of a null
			// result.
			throw ex;
		}
		
	}
	
	
	/**
	 * Returns true only if the user confirms the instruction dialog; any exception is reported to
	 * the user and treated as a cancel.
	 */
	protected boolean displayInstallInstructions() {
		if (1 <= Trace.LEVEL) {
			Trace.trace(InstallRackManager.TRACE_MASKT, "-> InstallRackManager.displayInstallInstructions");
		}
		try {
			// since there is no data for the first dialog, the ID is null
			boolean validated = guiProxy.showConfirmMsg(RACK_INSTRUCTIONS_TITLE,RACK_INSTRUCTIONS, null);
			return validated;
		}
		catch (Exception e) {
			if (1 <= Trace.LEVEL) {
				Trace.trace(InstallRackManager.TRACE_MASKT,"!-> InstallRackManager.displayInstallInstructions, exception caught");
				Trace.trace(InstallRackManager.TRACE_MASKT,e);
			}
			
			// there was an exception - display appropriate message to user
			displayErrorMessage(EXCEPTION_DURING_SFG_DISPLAY);
			return false;
		}
	}
	
	
	/**
	 * queries the ResourceManager and returns true or false based on the
	 * number of racks for the given storage facility
	 */
	protected boolean checkSelection(String systemMtms, String installType) {
										 
		if (1 <= Trace.LEVEL) {				
			Trace.trace(InstallRackManager.TRACE_MASKT,
					"<-> InstallRackManager.checkSelection (" + systemMtms + ", " + installType + ")");
		}
		try {
			// Expects the system MTMS to be at least 8 characters, such as 2107-9999*9000000,
			// which gives "999"; a shorter string throws and lands in the catch block.
			String model = systemMtms.substring(5, 8);
			if (1 <= Trace.LEVEL) {				
				Trace.trace(InstallRackManager.TRACE_MASKT,
						" Model: " + model);
			}
			String resource = "IBM.EssRack";
			Vector attrs = new Vector();
			attrs.add("rackNumber");
		  	String sfMTMS	= "storageFacilityMTMS=='" + systemMtms + "'";
		    // Stores the count in the field as a side effect, since constructFeatureCodeString
		    // later uses it to number the new rack.
		    numRacks = QueryRMC.queryResourceManager(resource, attrs, sfMTMS, true).length;
			if (1 <= Trace.LEVEL) {				
				Trace.trace(InstallRackManager.TRACE_MASKT,
						" Number of racks found: " + Integer.toString(numRacks));
			}

			// if trying to non-concurrently install a rack
			if (installType.equals("nonconcurrent")) {
				
				//This handles the case where only one rack exists
				//
				if (model.endsWith("2") && numRacks == 1) {

					return true;
				}
				else {
					// otherwise fail
					return false;
				}
			}
			else {
				// concurrently install a rack
				if ((model.endsWith("1") && numRacks == 1) ||
					(model.endsWith("2") && numRacks == 2)) {
					return true;
				}
				else {
					return false;
				}
			}
		}
		catch (Exception e) {
			if (1 <= Trace.LEVEL) {
				Trace.trace(InstallRackManager.TRACE_MASKT,"!-> InstallRackManager.checkSelection exception caught", e);
				Trace.trace(InstallRackManager.TRACE_MASKT,e);
			}
			// show an error message and return false
			//
			displayErrorMessage(EXCEPTION_DURING_VALIDATION);
			return false;
		}
	}
	
    /**
     * Requests the rack data from the user through the guiProxy
     *  
     * @throws PanelDisplayException
     **/
    public boolean inputFromUser(String inputType) throws PanelDisplayException {
    	if (1 <= Trace.LEVEL) {				
    		Trace.trace(InstallRackManager.TRACE_MASKT,"-> inputFromUser()");
    	}
        if (!inputDialog(inputType)) {
        	
        	// inputDialog failed
        	return false;
        }

        return true;
    }
	
    /********************************************************************
     * This method is used to present the rack input dialog to the user, and
     * validate the information provided
     */
    protected boolean inputDialog(String inputType)
		throws PanelDisplayException {
    	
    	if (1 <= Trace.LEVEL) {
    		Trace.trace(InstallRackManager.TRACE_MASKT,"-> inputDialog()");
    	}
        try {

        	String[] tags = { RACK_MTMS_MESSAGE, NUM_BATTS_MESSAGE, NUM_PPS_MESSAGE };
        	
            // put up the dialog until valid input is given or the user cancels
            while(true) {
                String[] result = null;
            	// since there is no data for the first dialog, the ID is null
	            	
	            	result = guiProxy.showInputDlg(RACK_DLG_TITLE_MESSAGE, tags, null);
	            
	            // The result is read by position in tags order: rack MTMS, then battery count,
	            // then PPS count.
	            if (result == null || result.length != tags.length) {
	                // user clicked cancel or the array is the wrong size
	                return false;
	            }
	
	            if (1 <= Trace.LEVEL) {
	                for (int i = 0; i < result.length; i++) {
	                    Trace.trace(InstallRackManager.TRACE_MASKT,"result[" + i + "] = " + result[i]);
	                }
	            }

	                //
	                // validate rack MTMS
	                //
					
	                String rackMtms = result[0];
	                // Null is checked first because checkMtmsFormat calls length on its argument.
	                if (rackMtms == null || !checkMtmsFormat(rackMtms)) {

	                // invalid input - ask again
	            		guiProxy.showErrorMsg(INVALID_INPUT, RACK_MTMS_ERR_MESSAGE, null, true);
	            		continue;
	                }
	                	
					
	                //
	                // validate the number of batteries
	                //
	            	
	                String numBattsString = (result[1] == null) ? null : result[1].trim();
	            	
	                if (numBattsString == null || !validateInteger(numBattsString)) {
	                	// invalid input - ask again
	                	guiProxy.showErrorMsg(INVALID_INPUT, NUM_BATTS_ERR_MESSAGE, null, true);
	                	continue;
	                }

	                // check if the value is in acceptable set
	                if (!isInIntArrays(Integer.parseInt(numBattsString), POSSIBLE_BATTERIES)) {
	            		guiProxy.showErrorMsg(INVALID_INPUT, NUM_BATTS_ERR_MESSAGE, null, true);
	            		continue;
	                }

				
	                //
	                // validate the number of PPSs
	                //
	                
	                String numPPSString = (result[2] == null) ? null : result[2].trim();
	                
	                if (numPPSString == null || !validateInteger(numPPSString)) {
	                	// invalid input - ask again
	            		guiProxy.showErrorMsg(INVALID_INPUT, NUM_PPS_ERR_MESSAGE, null, true);
	            		continue;
	                }

	                // check if the value is in acceptable set
	                if (!isInIntArrays(Integer.parseInt(numPPSString), POSSIBLE_PPSS)) {
	            		guiProxy.showErrorMsg(INVALID_INPUT, NUM_PPS_ERR_MESSAGE, null, true);
	            		continue;
	                }
	                
	                //
	                // construct the param string when all data has been validated
	                //
	                constructFeatureCodeString(inputType, rackMtms, numBattsString, numPPSString);

	                return true;
                
            }
        }
        
        catch (Exception e) {
            if (1 <= Trace.LEVEL) {
                Trace.trace(InstallRackManager.TRACE_MASKT,"!-> InstallRackManager.displaySfgPanels exception caught", e);   
                Trace.trace(InstallRackManager.TRACE_MASKT,e);               
            }
			displayErrorMessage(EXCEPTION_DURING_SFG_DISPLAY);
            return false;
        }
    }
        
    /**
     * Method to verify the basic format of the rack MTMS that was entered.
     * @param	mtms		rack mtms (ie. 2107-99U*0300000)
     * @return	boolean		true if the given data is formatted correctly
     */
    protected boolean checkMtmsFormat(String mtms) {
    	
    	
        // Make sure the field is the correct string size
		
        if (mtms.length() != 16) {
        	return false;
        }
        // Make sure it starts with 2107-
		
        if (!mtms.substring(0, 5).equals("2107-")) {
                return false;
        }
		
        // Make sure the * is there
		
        if (!mtms.substring(8, 9).equals("*")) {
                return false;
        }
		
        return true;
    }
	
	
    /**
     * Method to verify that the passed string is an valid integer.
     * @param	string	input value to be checked	
	 * @return	boolean	true if the given data is an int, false otherwise
     */
    static boolean validateInteger(String string) {
    	
    	if (string == null || string.length() == 0) {
    		return false;
    	}
    	
    	// The value is trimmed before the digit loop, so padded input like " 2 " passes; a value
    	// that is only whitespace also passes with an empty loop, so inputDialog trims the text
    	// before checking and parsing it.
    	String strng = string.trim();
    	
    	for (int i = 0; i < strng.length(); i++) {
    		if (!Character.isDigit(strng.charAt(i))) {
    			return false;
    		}
    	}
    	
    	return true;
    } // End of ValidateInteger
    
    /**
     * tests whether the given int is present in an int array
     * @param   i             value to test
     * @param   integerArray  acceptable values
     * @return  boolean 'true' if the value is present in the array
     */
    static boolean isInIntArrays(int i, int[] integerArray) {
        if (integerArray == null)
            return false;
        for (int index = 0; index < integerArray.length; index++) {
            if (integerArray[index] == i) {
                return true;
            }
        }
        return false;
    }
    
	/**
	 * Constructs a String containing the feature codes provided in the input fields
	 * 
	 * @param  installType	the install type, appended at the end
	 * @param  rackMtms		representing the rack MTMS
	 * @param  battCount	representing the batt Count
	 * @param  ppsCount		representing the pps Count
	 */
    protected void constructFeatureCodeString(String installType, String rackMtms, String battCount, String ppsCount) {
    	
    	if (1 <= Trace.LEVEL) {
    		Trace.trace(InstallRackManager.TRACE_MASKT,"-> InstallRackManager.constructFeatureCodeString()");
    	}
    	
    	// With one existing rack numRacks is 1, so the keys become "rack2=...", "rack2mtms=..."
    	// and "rack2ppsmodules=...".
    	String rackNum = Integer.toString(numRacks + 1);
        
        featureCodes = 
        "rack" + rackNum + "=" + battCount + " batteries, " +
        "rack" + rackNum + "mtms=" + rackMtms + ", " +
        "rack" + rackNum + "ppsmodules=" + ppsCount + ", " +
        "zseries=no, " +
        "manufacturingppsupdate=no, " +
        "verify=no, " +
        installType;
        
        if (1 <= Trace.LEVEL) {
        	
        	Trace.trace(InstallRackManager.TRACE_MASKT,
                            "featureCode: " + featureCodes);
            Trace.trace(InstallRackManager.TRACE_MASKT,
                            "<- InstallRackManager.constructFeatureCodeString()");
        }
    } // End of InstallRackManager.constructFeatureCodeString()

	protected Map createDataMap(String systemMtms, String installType) {
		if (1 <= Trace.LEVEL) {
			Trace.trace(InstallRackManager.TRACE_MASKT,
				"<-> InstallRackManager.createDataMap");
		}
		HashMap dataMap = new HashMap();		//map class to store property information
		// Holds a single location entry, chosen by install type below.
		String[] locations = new String[1]; 	// only 1 enclosure will be added
		
		dataMap.put("rvType", "MES_INSTALL_ENCLOSURE");
		dataMap.put("SYSTEM_MTMS", systemMtms);
		if (installType.equals("nonconcurrent")) {
			locations[0] = "U2107.2EN" + ".1234567"; // XXX just a fake serial number XXX
		}
		else {
			locations[0] = "U2107.2EC" + ".1234567"; // XXX just a fake serial number XXX
		}
		
		dataMap.put("LOCATIONS", locations);
		// Stored with a null value, which HashMap allows, so the key exists but has no value.
		dataMap.put("FRU_IDS", null);
		// This is null unless inputFromUser succeeded before this call.
		dataMap.put("featureCodes", featureCodes);
		
		return dataMap;	
	}	
	
	
/**
	 * displays an error message to the user using the GUI described by guiProxy
	 * @param dialogMessageId is a string with the correct messageId for the 
	 * dialog to be displayed (these are generally contained within the resource bundle
	 */
	protected void displayErrorMessage(String dialogMessageId) {
		if (1 <= Trace.LEVEL) {
			Trace.trace(InstallRackManager.TRACE_MASKT,
				"<-> InstallRackManager.displayErrorMsg, displaying error: " + dialogMessageId);
		}
		try {
			// display the error message provided to the user
			guiProxy.showErrorMsg(ERROR_TITLE, dialogMessageId, null, false);
		}
		catch (Exception e) {
			if (3 <= Trace.LEVEL) {
				Trace.trace(InstallRackManager.TRACE_MASKD,
					"<-! InstallRackManager.displayErrorMsg, exception caught: " + e);
			}
		}
	}


	/**
	 * Remove side of startInstallRack: after the remove instructions, the user selects one of
	 * the expansion racks of the storage facility (every rack but the base rack, whose enclosure
	 * MTMS is the system MTMS); the map for the Repair and Verify framework names its location.
	 *
	 * @return the data map of an MES_REMOVE_ENCLOSURE request, or null when cancelled
	 */
	public Map startRemoveRack(String systemMtms, GUIProxy guiProxy)
			throws PanelDisplayException {
		this.guiProxy = guiProxy;
		if (1 <= Trace.LEVEL) {
			Trace.trace(InstallRackManager.TRACE_MASKT, "-> InstallRackManager.startRemoveRack(" + systemMtms + ")");
		}
		if (!guiProxy.showConfirmMsg(REMOVE_INSTRUCTIONS_TITLE, REMOVE_INSTRUCTIONS, null)) {
			return null;
		}
		Map[] racks = null;
		try {
			Vector attrs = new Vector();
			attrs.add("locationCode");
			racks = QueryRMC.queryResourceManager("IBM.EssRack", attrs,
					"storageFacilityMTMS=='" + systemMtms + "' && rackEnclosureMTMS!='" + systemMtms + "'", true);
		}
		catch (Exception e) {
			if (1 <= Trace.LEVEL) {
				Trace.trace(InstallRackManager.TRACE_MASKT, "!-> InstallRackManager.startRemoveRack, no expansion rack: " + e);
			}
		}
		if (racks == null || racks.length == 0) {
			guiProxy.showErrorMsg(REMOVE_RACK_TITLE, NO_EXPANSION_RACK, null, false);
			return null;
		}
		String[] locations = new String[racks.length];
		for (int i = 0; i < racks.length; i++) {
			locations[i] = ((CtString) racks[i].get("locationCode")).getData();
		}
		String[] ret = guiProxy.showSelectionDlg(REMOVE_RACK_TITLE, SELECT_REMOVE_RACK, locations, null, false);
		if (ret == null) {
			return null;
		}
		HashMap dataMap = new HashMap();
		dataMap.put("rvType", "MES_REMOVE_ENCLOSURE");
		dataMap.put("SYSTEM_MTMS", systemMtms);
		dataMap.put("LOCATIONS", new String[] {ret[0]});
		dataMap.put("FRU_IDS", new String[] {null});
		// the rack's activation hands the SF's rack configuration (its config file) to the rack power system
		dataMap.put("featureCodes", SfmUpdateMemory.readRackConfig(systemMtms));
		if (1 <= Trace.LEVEL) {
			Trace.trace(InstallRackManager.TRACE_MASKT, "<- InstallRackManager.startRemoveRack: " + ret[0]);
		}
		return dataMap;
	}
}

package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.rsct.util.CtString;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

/**
* This class can be used to install DAs into empty slots of the
* I/O drawers of a storage facility.
* <br />
* Following functions are supported:
* <UL>
* <LI>Lets the user select a facility instance, I/O drawers and empty
*     C3/C6 slots, and builds the data map for the RepairAndVerify tasklet.
* </UL>
*/
public class InstallDA extends InstallMES {
	private static final String TRACE_MASKT = "EIST_DAT";
	private static final String TRACE_MASKF = "EIST_DAF";
	private static final String TRACE_MASKD = "EIST_DAD";

	private static final String DA_SELECT_SFI_TITLE 		= "EINSTDA001";
	private static final String DA_SELECT_IO_DRAWERS_TITLE 	= "EINSTDA002";	
	private static final String SUBMIT_BUTTON				= "EINSTDA003";
	private static final String CANCEL_BUTTON				= "EINSTDA004";
	private static final String PREVIOUS_BUTTON				= "EINSTDA006";	
	private static final String DA_SELECT_SLOTS_TITLE 		= "EINSTDA005";	

	private static final String BUSY_TITLE 					= "EINSTDA800";
	private static final String BUSY_MESSAGE 				= "EINSTDA801";
	
	private static final String ERROR_TITLE 				= "EINSTDA900";
	private static final String ERROR_COULD_NOT_GET_SFI 	= "EINSTDA901";
	private static final String ERROR_COULD_NOT_GET_IO_DRAWERS = "EINSTDA902";
	private static final String ERROR_COULD_NOT_GET_SLOTS 	= "EINSTDA903";
	private static final String ERROR_EXCEPTION_CAUGHT		= "EINSTDA904";
	private static final String ERROR_DURING_REDIRECT 		= "EINSTDA905";	

	private String selectedSfMtms;
	private PanelTaskletResponse response = null; 	// used to redirect to the RepairAndVerify tasklet
	private GUIProxy guiProxy;
	private HashMap userData = new HashMap();

	private String selectedSfi;
	private String[] selectedIoDrawers;
	private String[] selectedSlots;
	private PanelDisplayException reportedException = null; // last exception already shown to the user
    /**
     * Each entry is a Vector whose element 0 is a drawer location code and whose remaining
     * elements are that drawer's sorted C3/C6 slots; rebuilt by getIoDrawers.
     */
    private Vector emptySlotList = new Vector();   	// contains returned empty slots
    /**
     * Filled by getEmptySlots, which clears it at the start of each call.
     */
    private Vector emptySlotVector = new Vector();	// contains empty slots of selected
													// drawers. Init. by getEmptySlots
	/**
	* Construct an InstallDA instance.
	* @param selectedSfMtms the mtms of the targeted ESS
	* @param guiProxy the GUI proxy class
	*         
	*/
	public InstallDA(String selectedSfMtms, GUIProxy guiProxy) {
		this.selectedSfMtms = selectedSfMtms;
		this.guiProxy = guiProxy;
	}

	/**
	* Construct an InstallDA instance.
	* @param selectedSfMtms the mtms of the targeted ESS
	* @param guiProxy the GUI proxy class
	* @param response the PanelTaskletResponse, needed if called under PanelTaskletContext         
	*/
	public InstallDA(String selectedSfMtms, GUIProxy guiProxy, PanelTaskletResponse response) {
		this.selectedSfMtms = selectedSfMtms;
		this.guiProxy = guiProxy;
		this.response = response;
	}

	/**
	* Construct an InstallDA instance without the GUI.
	* @param selectedSfMtms the mtms of the targeted ESS
	* @see #displayPanel(int)
	*/
	public InstallDA(String selectedSfMtms) {
		this.selectedSfMtms = selectedSfMtms;
	}


	/**
	* Implementation to display the panels for DA installation.
	* <p>
	* Panel 1 selects the facility instance, panel 2 the I/O drawers and
	* panel 3 the empty slots. After the slots are submitted, the data map
	* for the RepairAndVerify tasklet is built.
	*
	* @param panelNumber the number of the panel (starting at 1)
	* @return the user data map
	* @exception PanelDisplayException is thrown if a panel could not be displayed
	*
	*/
	public Map displayPanel(int panelNumber) throws PanelDisplayException {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> InstallDA.displayPanel panel" + Integer.toString(panelNumber));

		String[] columnHeaders = null; 				// null for now
		Map dataMap = null; 						// used for displayPanel if needed
		HashMap hmRVData = new HashMap();			// used for request verification
		HashMap inputMap = new HashMap();			// data map needed for displayPanel
		String[] buttons;
		Vector checkedButtonList = new Vector();	// used to display checkbox list panels
		boolean[] isChecked; 						// used to display checkbox list panels
		String buttonSelected;						// contains the button name pressed by 
													// the system operator		

		try {
		
			switch (panelNumber) {
				case (1) :
					/*****
					   Select Storage Facility Instances Panel
					*****/
					// display busy dialog
					guiProxy.startBusyDlg(BUSY_TITLE, BUSY_MESSAGE, null);
					
					// get the facility instances of this storage facility
					String[] selectFacilityList = getSfi(selectedSfMtms);

					// clear busy dialog
					guiProxy.endBusyDlg(null);
					
					// to do: raise exception if getSfi does not return a facility,
					// has to exist at this time
					if (selectFacilityList.length == 0){
						// could not get facilities, show error
						displayErrorMsg(ERROR_COULD_NOT_GET_SFI);
						break;						
					}
										
					// display the list panel for facility instances
					String[] selectSFI = guiProxy.showSelectionDlg(
					    DA_SELECT_SFI_TITLE, selectFacilityList, null, false);
					
					if (selectSFI == null)
						// cancel was pressed
						break;

					// Only the first entry is used; the dialog is called with false as its last
					// argument, so one facility is expected per selection.
					selectedSfi = selectSFI[0];
					// Panels chain by recursion: each submitted panel calls the next one, and the
					// return value of the nested call is dropped because every level returns the
					// same userData field.
					displayPanel(panelNumber + 1);
					break;
					
				case (2) :
					/*****
						Select I/O Drawers Panel
					*****/
					// display busy dialog
					guiProxy.startBusyDlg(BUSY_TITLE, BUSY_MESSAGE, null);
					
					// get I/O drawers of SFI
					String[] ioDrawerList = getIoDrawers(selectedSfi);

					// clear busy dialog
					guiProxy.endBusyDlg(null);
					
					// getIoDrawers returns null on any exception and an empty array when no drawer
					// has a C3 or C6 empty slot; both cases are reported the same way.
					if ((ioDrawerList == null) || (ioDrawerList.length == 0)){
						// could not get drawers, show error
						displayErrorMsg(ERROR_COULD_NOT_GET_IO_DRAWERS);
						break;						
					}

					// set up button names
					buttons = new String[] { SUBMIT_BUTTON, CANCEL_BUTTON };

					checkedButtonList = new Vector();
					inputMap.put("action0_title", DA_SELECT_IO_DRAWERS_TITLE);
					inputMap.put("action0_list", ioDrawerList);
					inputMap.put("action0_option", null); // future use
					inputMap.put("action0_button", buttons); // overlay

					// display the checkbox list panel for I/O drawers
					dataMap = guiProxy.displayPanel("action0", inputMap, null);
			    	buttonSelected = (String) dataMap.get("action0_button"); 
					if (1 <= Trace.LEVEL)
						Trace.trace(TRACE_MASKD, "button selected:" + buttonSelected);

		    		// Only "Button1" (the first entry of buttons, SUBMIT_BUTTON) moves on; any
		    		// other button ends the flow with userData left unchanged.
		    		if (buttonSelected.equals("Button1")) {
                        isChecked = (boolean[]) dataMap.get("action0_list");
						// isChecked runs parallel to ioDrawerList, so index i of one matches index
						// i of the other.
						for (int i=0; i<ioDrawerList.length; i++) {
					        if (isChecked[i] == true)
								checkedButtonList.add(ioDrawerList[i]);
                        }  //(for loop)

						// convert vector to string array
						selectedIoDrawers = new String[checkedButtonList.size()];
						for (int i=0;i<checkedButtonList.size();i++){
							selectedIoDrawers[i] = (String) checkedButtonList.elementAt(i);			
						}	
						// display next panel						
					    displayPanel(panelNumber + 1);
				    } //(button1)
			    	break;
			    	
				case (3) :
					/*****
						Select Slots
					*****/
					// set up button names
					buttons = new String[] { SUBMIT_BUTTON, CANCEL_BUTTON };
					checkedButtonList = new Vector();

					// get slots of selected I/O drawers
					String[] slotList = getEmptySlots(selectedIoDrawers);

					if ((slotList == null) || (slotList.length == 0)){
						// could not get slots, show error					
						displayErrorMsg(ERROR_COULD_NOT_GET_SLOTS);
						break;
					}

					// set up data for slot panel 
					inputMap.put("action0_title", DA_SELECT_SLOTS_TITLE);
					inputMap.put("action0_list", slotList);
					inputMap.put("action0_option", null); // future use
					inputMap.put("action0_button", buttons); // overlay

					// display the checkbox list panel for slots
					dataMap = guiProxy.displayPanel("action0", inputMap, null);
			    	buttonSelected = (String) dataMap.get("action0_button"); 
			    	
					if (1 <= Trace.LEVEL)
				   		Trace.trace(TRACE_MASKD,"button selected:" + buttonSelected); 

		    		// As in panel 2, only the first button builds the data map; cancel leaves
		    		// userData as it was.
		    		if (buttonSelected.equals("Button1")) {
                        isChecked = (boolean[]) dataMap.get("action0_list");
						for (int i=0; i<slotList.length; i++) {
					        if (isChecked[i] == true)
								checkedButtonList.add(slotList[i]);
                        }  //(for loop)

						// convert vector to string array
			    	    selectedSlots = new String[checkedButtonList.size()];
						for (int i=0;i<checkedButtonList.size();i++){
							selectedSlots[i] = (String) checkedButtonList.elementAt(i);
						}	

						// get selected slots, build final data map to return
						// no required versioning request for installs
						// set the data into the hashmap
						createDataMap();
					}  // (button == button1)
					break;

				default :
					break;
			}

	    	if (1 <= Trace.LEVEL)
		    	Trace.trace(TRACE_MASKT, "<- InstallDA.displayPanel panel" + Integer.toString(panelNumber));

			// userData stays empty unless the slot panel was submitted, so callers get an empty
			// map on cancel or on error.
			return userData;
        } catch (PanelDisplayException pde) {
			if (3 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKD, "<-! InstallDA.displayPanel, exception caught: " + pde);	
				
       		// The error dialog is shown before rethrowing; nested panels rethrow too, so the
       		// dialog is only shown the first time a given exception is caught.
       		if (pde != reportedException) {
       			reportedException = pde;
       			displayErrorMsg(ERROR_EXCEPTION_CAUGHT);
       		}
			throw (pde);
		}  // (catch)	
	} // (displayPanel)
	
		
	/**
	*  Fills the user data map for the RepairAndVerify tasklet
	*  with the selected slots.
	*/
	public void createDataMap() {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> InstallDA.createDataMap");	
			
		// One FRU id per selected slot; LOCATIONS and FRU_IDS stay index-aligned, e.g. 2 slots
		// give {"DA","DA"}.
		String[] fruIds = new String[selectedSlots.length];
		// set all fru ids to DA
		for (int i=0; i<selectedSlots.length; i++){
			fruIds[i] = "DA";
		}		

  		userData.put("rvType","MES_INSTALL_FRU");
  		
  		// set the import data into the hashmap
  		userData.put("LOCATIONS", selectedSlots);
		userData.put("FRU_IDS", fruIds);
  		userData.put("SYSTEM_MTMS", selectedSfMtms);
  		userData.put("SFI_MTMS", selectedSfi);
  		        	
	    if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- InstallDA.createDataMap");
	}
		
		
	
	/**
	* Displays the error message for this panel
	* @param key the key for the error message
	*          
	*/
	public void displayErrorMsg(String key) {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<> InstallDA.displayErrorMsg, displaying error: " + key);
			
	    // show the error dialog with the message
	    try {
		    // Any failure while showing the dialog is traced and swallowed, so error reporting
		    // never throws to the caller.
		    guiProxy.showErrorMsg(ERROR_TITLE, key, null, false);
		    	   
	    } catch (Exception e) {
			if (3 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKD, "<-! InstallDA.displayErrorMsg, exception caught: " + e);	   	
	    }
	}
	
			
	/**
	* Implementation to send the user data hashmap to RepairAndVerify
	* tasklet for synchronous service requests.  
	*/
	public void service() {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<> InstallDA.service, redirecting to RepairAndVerifyTasklet");
			
		try {
			response.redirect("com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet", userData);
			
		} catch (Exception e) {
    		if (3 <= Trace.LEVEL)
	    		Trace.trace(TRACE_MASKD, "<-! InstallDA.service, exception caught: " + e);
		
			// A failed redirect ends the tasklet instead of leaving it waiting; response is only
			// set by the three-argument constructor.
			response.terminate();
		} // (catch)
	} // (service)
		
		
	/**
	* Gets all IoDrawers of the storage facility that have empty C3 or C6 slots.
   	* Also initializes empty slot list of this storage facility
	* @param sfi the selected facility instance (the query uses the storage facility mtms)
	* @return a list of IoDrawers, or null if an exception occurred
	*/
	public String[] getIoDrawers(String sfi){
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> InstallDA.getIoDrawers");	
	
		try {
			// build the query here
			HashMap rsp = null;
			String query = "IBM.EssIODrawer";
			Vector attributes = new Vector();
			attributes.add("locationCode");
			// The query filters on the storage facility MTMS, not on the sfi argument, so every
			// facility instance of the facility gets the same drawers.
			String condition = "storageFacilityMTMS=='" + selectedSfMtms +"'";
			boolean useAllAttributes = true;

			// get I/O drawers	        
			Map[] rsrcs = null;
			rsrcs = QueryRMC.queryResourceManager(query, attributes, condition,
												  useAllAttributes);
	
			// initialize I/O drawer list
			TreeSet ioDrawerList = new TreeSet();
			
			// extract the location codes
			for (int i = 0; i < rsrcs.length; i++) {
				rsp = (HashMap) rsrcs[i];
				String data = ((CtString) rsp.get("locationCode")).getData();
				if (1 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKT, "IoDrawer locationCode:" + data);	
				ioDrawerList.add(data);
			}
	
			// get slot information from each drawer
			query = "IBM.EssCECIOResource";
	    	attributes = new Vector();
			attributes.add("locationCode");
	    	useAllAttributes = true;
	    	Vector tempVector = new Vector();	// holds drawer location code followed by its slots
	    	Vector stringVector = new Vector(); // drawers that have DA slots
	    	TreeSet slotList = new TreeSet();	// used for sorted slots
			// The value must match the slotDescription attribute exactly; the query finds only
			// slots carrying this text.
			String slotDescription = "Empty slot"; // needed to find empty slots!
			
			// prepare empty slot list, init. by QueryResourceManager
			emptySlotList.clear();

			for (String data_A : (TreeSet<String>) ioDrawerList) {
		   		// delete tempVector elements
		   		tempVector.removeAllElements(); 
				slotList.clear();
		   		// get empty slots for each I/O Drawer
		   		// to do: check if somehow clearing the tree map would also clear
		   		// the returned values of the query! (to be checked)
				attributes.clear();
				attributes.add("locationCode");
				condition = "cecioResourceMTMS=='" + data_A + "'" + 
							" && " + "slotDescription=='" + slotDescription + "'";	
				rsrcs = QueryRMC.queryResourceManager(query, attributes, condition,
													  useAllAttributes);
				if (1 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKT, "slot query size:" + rsrcs.length);
					 
				 for (int j = 0; j < rsrcs.length; j++) {
					rsp = (HashMap) rsrcs[j];
					String data = ((CtString) rsp.get("locationCode")).getData();
					
					// extract C3 and C6 slots, those are potential slots for DA!		
					// to be fixed if DA may be installed in slots differently
					if ((data.endsWith("C3")) || (data.endsWith("C6"))){ 
						// add DA slots to tree set
						if (1 <= Trace.LEVEL)
							Trace.trace(TRACE_MASKT, "slot for DA found, adding to list: " + data);
						slotList.add(data);
					}
				}
				// some drawers may not have any DA contaner slots installed
				// checking for that, only add to slot list if there are any slots
				if (slotList.size() > 0) {
					stringVector.add(data_A);
					//report the drawer only is there are DA slots
					tempVector.add(data_A);	
					tempVector.addAll(slotList);
					
					for(int k=0;k<tempVector.size();k++){
						// This trace is not guarded by the Trace.LEVEL check, unlike the others.
						Trace.trace(TRACE_MASKT, "Slots: "+tempVector.elementAt(k));
					}	

					// clone must be used because tempVector is reused
					// for the next drawer
					emptySlotList.add((Vector) tempVector.clone()); 		
				}
			} // (for each I/O Drawer)
	
			// build the string array for GUI
			String[] stringA = new String[stringVector.size()];
			for(int i=0;i<stringVector.size();i++){
				stringA[i] = (String) stringVector.elementAt(i);
			}

			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "<- InstallDA.getIoDrawers");

			return stringA;
		} catch (Exception e) {
			if (3 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKD, "<-! InstallDA.getIoDrawers, exception caught: " + e);	   	
			
			return (null);
		
		} // (catch)		
	}	   	


	/**
	* Get all the empty slot locations of the selected drawers, used for the panel.
	* NOTE: empty slot list must have been initialized before calling this
	* function, using getIoDrawers.
	* The returned array is empty if no slots were found.
	* 
	* @param selectedIoDrawers The user selected I/O drawers
	* @return an array of strings of the location codes of the empty slots of the selected drawers
	*/
	public String[] getEmptySlots(String[] selectedIoDrawers) {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> InstallDA.getEmptySlots");	
		
		String[] returnSlotsList; 			// return slots list	
		Vector emptySlotTempVector = new Vector();	
		String data;

		emptySlotVector.clear();
		for (int j=0;j<selectedIoDrawers.length;j++) {
			data = selectedIoDrawers[j];
			// must be done for each I/O drawer
			for (int m=0;m<emptySlotList.size();m++){
				emptySlotTempVector = (Vector) emptySlotList.elementAt(m);
				
				// the first entry contains the I/O drawer location code
				if (data.equals(((String) emptySlotTempVector.elementAt(0)))){
					// match! fill in slot list, start with slot 1!					
					for(int l=1;l<emptySlotTempVector.size();l++) {
						// add slots of this drawer to result Vector
						emptySlotVector.add(((String) emptySlotTempVector.elementAt(l)));
					}
				}
			}
		}
		
		// convert slot Vector to array of strings for return!
		returnSlotsList = new String[emptySlotVector.size()];

		for (int i=0;i<emptySlotVector.size();i++) {
			returnSlotsList[i] = (String) emptySlotVector.elementAt(i);			
		}

		if (3 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- InstallDA.getEmptySlots");	
		
		return (returnSlotsList);
	}
	
} // (class InstallDA)

//end InstallDA.java

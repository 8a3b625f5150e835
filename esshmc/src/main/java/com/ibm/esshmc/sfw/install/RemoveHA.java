package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtString;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

/*
* RemoveHA class displays panels in order to guide user through the process of selecting an HA. 
* getSfi, getIoDrawers, getEmptySlots make RMC Query and filter out the SF, IO Drawers, 
* and HA slots.
*/

public class RemoveHA extends InstallMES
{
    private static final String TRACE_MASKT = "EIST_HAT"; // method entry / method exit
    private static final String TRACE_MASKF = "EIST_HAF"; // internal method data
    private static final String TRACE_MASKD = "EIST_HAD"; // debug information

    // National Language Support
    private static final String HA_SELECT_SFI_TITLE =         "ERMVHAS001";
    private static final String HA_SELECT_IO_DRAWERS_TITLE =  "ERMVHAS002";
    private static final String SELECT_IO_DRAWER_BUTTON1 =    "ERMVHAS003";
    private static final String SELECT_IO_DRAWER_BUTTON2 =    "ERMVHAS004";
    private static final String BUSY_TITLE =                  "ERMVHAS800";
    private static final String BUSY_MESSAGE =                "ERMVHAS801";
    private static final String ERROR_TITLE =                 "ERMVHAS900";
    private static final String ERROR_COULD_NOT_GET_SFI =     "ERMVHAS901";
    private static final String ERROR_COULD_NOT_GET_IO_DRAWERS = "ERMVHAS902";
    private static final String ERROR_COULD_NOT_GET_SLOTS = "ERMVHAS903";
    private static final String ERROR_EXCEPTION_CAUGHT =      "ERMVHAS904";
    private static final String ERROR_DURING_REDIRECT =       "ERMVHAS905";
    private static final String EMPTY_SLOTS_PANEL =           "RemoveHAsPanel";
    
    private String  selectedSfMtms;
    private GUIProxy    guiProxy;
    private HashMap userData = new HashMap();   // Keep track of mtms, locationCodes and FRU ids
    private String selectedSfi;                 // User-selected sfi
    private Vector emptySlotList = new Vector();  // list of lists(lists of slots in each drawer)
    private Vector emptySlotVector = new Vector();// list of slots in the selected drawers
    private Vector ccinVector = new Vector();	  // List of ccin's
    private Vector fruIdVector = new Vector();	  // List of FRU descriptions
    private String [] selectedIoDrawers;    	  // User-selected IO DRAWERS
    private String [] selectedSlots;			  // User-selected slots
    private String [] selectedFruIds;			  // ccin's of the selected slots
    private PanelDisplayException reportedException = null; // last exception already shown to the user

  /**
     * Constructor for my class
     *
     * @param mtms Manitype of the machine.
     */
    public RemoveHA(String mtms, GUIProxy proxy)
    {
        selectedSfMtms = mtms;
        guiProxy=proxy;
    }
    /* Handle unit test case */
     public RemoveHA(String mtms)
    {
        selectedSfMtms = mtms;
    }

   /**
     * Displays the specified step panel.
     *
     * @param stepOrder 	step order.
     */	
    public void displayPanel(int stepOrder) throws PanelDisplayException
    {
        	if ( Trace.LEVEL >= 1 )
		Trace.trace( TRACE_MASKT, "-> RemoveHA.displayPanel panel" + Integer.toString(stepOrder));

        HashMap inputData = new HashMap();
        HashMap params = new HashMap();
        
        try  {
            // Steps 1 and 2 call displayPanel recursively for the next step, so a cancel or error
            // at any step ends the whole flow.
            switch ( stepOrder ) {

		case 1:
        		// The busy dialog is closed right after the query, before any error message or
        		// selection dialog is shown.
        		guiProxy.startBusyDlg(BUSY_TITLE, BUSY_MESSAGE, null);	// busy dialog box
        		String[] sfInfoList = getSfi(this.selectedSfMtms);			// get an array of Sfi info
      			guiProxy.endBusyDlg(null);								// remove busy dialog box

			    //If the storage facility list is empty, display error message
			    if(sfInfoList.length==0) {
        			displayErrorMsg(ERROR_COULD_NOT_GET_SFI);
        		    	break;
        		}				
        		//Users selects one of the storage facility images
			String[] SelectedSfi = guiProxy.showSelectionDlg(HA_SELECT_SFI_TITLE, sfInfoList, null, false);

			//If the user cancels return
			if (SelectedSfi == null)
				break;
			// Only the first selection is used; the dialog is opened in single-select mode.
			selectedSfi = SelectedSfi[0];	// user selected SF selectedSfi

			//Forward to the next panel, the IO Drawers panel 
				displayPanel(stepOrder + 1);
			
		break;
		case 2:
			guiProxy.startBusyDlg(BUSY_TITLE, BUSY_MESSAGE, null);
			//Get the I/O drawers's data
			String[] rawdata = getIoDrawers(selectedSfi);
			guiProxy.endBusyDlg(null);
				 // If the I/O drawer list is null or empty, display error message
			if(rawdata == null || rawdata.length==0) {  
        			// A null result means the RMC query threw; an empty one means no drawer holds
        			// an HA for this image.
        			displayErrorMsg(ERROR_COULD_NOT_GET_IO_DRAWERS);
        		    	break;
			}


			String buttonSelected;
			String[] buttons = new String[2];
			Vector ifSelected = new Vector();

			buttons[0] = SELECT_IO_DRAWER_BUTTON1;
			buttons[1] = SELECT_IO_DRAWER_BUTTON2;
			params.put("action0_title", HA_SELECT_IO_DRAWERS_TITLE);
			params.put("action0_list",rawdata);
			params.put("action0_option", null);
			params.put("action0_button", buttons);
			// The panel's results come back under the same "action0_" keys that were passed in.
			Map outputData = guiProxy.displayPanel("action0", params, null);
			buttonSelected = (String)outputData.get("action0_button"); // which button selected
			if ( Trace.LEVEL >= 1 )
				Trace.trace( TRACE_MASKD, "button selected:" + buttonSelected);
			// Any other button ends the flow without moving to the slot panel.
			if (buttonSelected.equals("Button1")) {	
				// The returned flags are indexed like rawdata, one per listed drawer.
				boolean [] yesNo = (boolean [])outputData.get("action0_list");
				for(int i = 0; i<rawdata.length; i++) {
					if(yesNo[i])
						ifSelected.add(rawdata[i]);
				}
				selectedIoDrawers = new String[ifSelected.size()];
				for(int j = 0; j < ifSelected.size(); j++) {	
					selectedIoDrawers[j] = (String)ifSelected.elementAt(j);
				}
				displayPanel(stepOrder + 1); // forward to next panel, empty slots panel
			}
		break;
		case 3:
			//make a selection: which io drawers contains the empty slots
			//Users selects all empty slots by clicking on the checkbox rows of each drawer
			//make RMC query for list of empty slots at the selection of the sfi.

			Vector[] rawVector = getEmptySlots(selectedIoDrawers);
			if(rawVector == null) { // the query failed, display error message
				displayErrorMsg(ERROR_COULD_NOT_GET_SLOTS);
				break;
			}
			// An empty result still falls through, so the slots panel is shown with empty lists
			// after the error message.
			if(rawVector[0].size()==0) { // if there are no empty slots, display error message
				displayErrorMsg(ERROR_COULD_NOT_GET_SLOTS);
			}
			inputData.put("Location Codes", rawVector[0]);
			inputData.put("CCIN", rawVector[1]);
			guiProxy.displayPanel(EMPTY_SLOTS_PANEL, inputData, null,null);
		break;
            }
            if ( Trace.LEVEL >= 1 )
                Trace.trace( TRACE_MASKT, "<- RemoveHA.displayPanel panel" + Integer.toString(stepOrder));
            return;
        }
        //Exceptions cause error panel to be displayed
        catch (PanelDisplayException pdException)
        {
            // The error message is shown before the exception is rethrown, so callers must not
            // show it again; nested steps rethrow too, so it is only shown where first caught.
            if ( Trace.LEVEL >= 3 )
                Trace.trace( TRACE_MASKD, "<-! RemoveHA.displayPanel, exception caught: " + pdException);

            //tell user an error has occured,
            if (pdException != reportedException) {
                reportedException = pdException;
                displayErrorMsg(ERROR_EXCEPTION_CAUGHT);
            }
            //and re-throw exception
            throw pdException;
        }
        
    }
    
    /*
     * handleHAs
     *
     * Parse button pressed and store the selected slots if applicable
     * @param inputData the button selection on the multiSelectionTablePanel.
     * 
     * @return userData the user input data in hashmap object.
     */
    public Map handleHAs(HashMap inputData)
    {
    	if(Trace.LEVEL >= 1)  
    	    Trace.trace( TRACE_MASKT, "-> RemoveHA.handleHAs");
        
        // get the button name and selected Row Index of the multiSelectionTablePanel
        String buttonSelected = (String)inputData.get("Button Name");
        // Only "OK" stores the selection; for any other button, userData is returned unchanged.
        if (buttonSelected.compareTo("OK") == 0) {
        	// Row indices refer to positions in emptySlotVector and ccinVector, which
        	// getEmptySlots filled in matching order.
        	int selectedRowIndex[] = (int [])inputData.get("Selected Row Indices");
        	selectedSlots = new String [selectedRowIndex.length];
        	selectedFruIds = new String [selectedRowIndex.length];
		for(int i = 0; i<selectedRowIndex.length; i++) {
			int j = selectedRowIndex[i];
			selectedSlots[i] = (String)emptySlotVector.elementAt(j);
			selectedFruIds[i] = (String)ccinVector.elementAt(j);
		}
        	//create user data map
      		createDataMap();
		}
        
        if(Trace.LEVEL >= 1)  
    		    Trace.trace( TRACE_MASKT, "<- RemoveHA.handleEmptySlots");
        
        return userData;
     }
     
      // Put data into hashmap
    public void createDataMap(){
    	if(Trace.LEVEL >= 1)  
    	    Trace.trace( TRACE_MASKT, "-> RemoveHA.createDataMap");
 		
 	// These keys are what the returned map carries to the caller of handleHAs.
 	userData.put("rvType", "MES_REMOVE_FRU");
      userData.put("LOCATIONS", selectedSlots);
      userData.put("FRU_IDS", selectedFruIds);
      userData.put("SYSTEM_MTMS", this.selectedSfMtms);
      userData.put("SFI_MTMS", this.selectedSfi);
    	
    	if(Trace.LEVEL >= 1)  
    		    Trace.trace( TRACE_MASKT, "<- RemoveHA.createDataMap");
    }

     /**
     * Displays the specified error message.
     * 
     * @param messageId the message id specifing the text to display.
     */
     public void  displayErrorMsg( String messageId ) {
        
   	if ( Trace.LEVEL >= 1 )
   	    Trace.trace( TRACE_MASKT, "<> RemoveHA.displayErrorMsg, displaying error: " + messageId);

        try    {
            // Failures while showing the error are only traced, so displaying an error never
            // throws.
            guiProxy.showErrorMsg(ERROR_TITLE, messageId, null, false);
        }
        catch (Exception exception)  {
        	if ( Trace.LEVEL >= 3 )
        	    Trace.trace( TRACE_MASKD, "<-! RemoveHA.displayErrorMsg, exception caught: " + exception);
        }

    }
    
     /**
     * Uses RMC queries to find the IO drawers of the storage facility that
     * hold HAs in the selected image, and records each drawer's HA
     * location codes in emptySlotList.
     * 
     * @return the drawer location codes, or null on error.
     */
     
     public String[] getIoDrawers(String sfiName) {
     	if(Trace.LEVEL >= 1)  
	      Trace.trace( TRACE_MASKT, "-> RemoveHA.getIoDrawers");
		
   	try    {
   	  Object mtms = null;
      	  String resourceClass= "IBM.EssIODrawer";
        Vector attributeNames = new Vector();
        attributeNames.add("locationCode");
        String expression = "storageFacilityMTMS==" + "'" + selectedSfMtms + "'";
        boolean outputClearText = true;
        Object sfiNames = null;
        String resourceClass2= "IBM.EssHA";
        Vector iodTest= new Vector();
        Vector slotTest = new Vector();
	 // A TreeSet drops duplicate drawer codes and sorts them, so drawers are queried and listed in
	 // sorted order.
	 TreeSet drawerLocations = new TreeSet(); // drawer location codes
	 TreeSet haLocations = new TreeSet(); // HA location codes of one drawer
	
	 // get a list of IoDrawers
      	  Map[] iodList = QueryRMC.queryResourceManager(resourceClass,attributeNames,expression,outputClearText);

// Each RMC row is read as a HashMap holding CtString values keyed by attribute name.
String locCode; 
        	for(int i = 0; i < iodList.length; i++){
          	   locCode =(((CtString)((HashMap)iodList[i]).get("locationCode")).getData());
		  if ( Trace.LEVEL >= 1 )
    			Trace.trace( TRACE_MASKT, "IoDrawer locationCode:" + locCode);
        		drawerLocations.add(locCode);
		}

        Iterator it = drawerLocations.iterator(); 
        
        	while (it.hasNext()) { 
			  String iodLocationCode = (String) it.next();
			  // slotTest is reused for every drawer, which is why a clone is stored in
			  // emptySlotList below.
			  slotTest.removeAllElements(); // clear the vector 
			  haLocations.clear(); // clear haLocations
			  boolean outputClearText2 = false;
			  attributeNames.clear();
			  attributeNames.add("locationCode");
        		  // Matches HA location codes that begin with the drawer code followed by "-",
        		  // limited to the selected image.
        		  expression = "locationCode=~'" + iodLocationCode + "-'" + " && storageFacilityImageMTMS==" +"'"+selectedSfi +"'"; 
			   Map[] iodList2 = QueryRMC.queryResourceManager(resourceClass2,attributeNames,expression,outputClearText2);
        		  
			   if ( Trace.LEVEL >= 1 )
				  Trace.trace( TRACE_MASKT, "ha size:" + iodList2.length);

        		   for(int i = 0; i < iodList2.length; i++){
          		       locCode =(((CtString)((HashMap)iodList2[i]).get("locationCode")).getData());
        		       haLocations.add(locCode);
        		   }
        		  // A drawer is offered only when the selected image has at least one HA in it.
        		  if (haLocations.size() >0) {  //then HA  
        		  	iodTest.add(iodLocationCode);
        		  	slotTest.add(iodLocationCode);
        		  	slotTest.addAll(haLocations);
   				for (int i = 0; i < slotTest.size(); i++) { 
    			  		  Trace.trace( TRACE_MASKT, "Slots: " + slotTest.elementAt(i));
				} 
				// emptySlotList is never cleared, so repeated calls keep appending drawer entries.
				emptySlotList.add(slotTest.clone()); // clone and add to list
        		  } 
        }
        // The drawer codes are returned in the same sorted order that the selection panel shows as
        // rows.
        String [] emptySlotArray = new String [iodTest.size()];
        	
        	for(int i = 0; i < iodTest.size(); i++) {
        	  emptySlotArray[i] = (String)(iodTest.elementAt(i));
        	}

   	if ( Trace.LEVEL >= 1 )
	      Trace.trace( TRACE_MASKT, "<- RemoveHA.getIoDrawers");
        return emptySlotArray;     
   	}
   	catch (Exception exception)  {
            if ( Trace.LEVEL >= 3 )
                Trace.trace( TRACE_MASKD, "<-! RemoveHA.getIoDrawers, exception caught: " + exception);
            return null;
        }
    }
    
    /**
     * Looks up the HAs in the selected IO drawers and their CCINs.
     * @param 	rawdata2	The user selection on IO DRAWERS
     * @return	the HA location codes and their descriptions, or null on error
     */
   public Vector[] getEmptySlots(String[] rawdata2)
    {  
      	if ( Trace.LEVEL >= 1 )
	      Trace.trace( TRACE_MASKT, "-> RemoveHA.getEmptySlots");
	
	String dpType = null;
	String resourceClass3= "IBM.EssHA";
	String ccin = "CCIN";
	Vector ccinVec = new Vector();
	ccinVec.add(ccin);
	boolean outputClearText = false;
	Vector[] result = new Vector[2]; // vectors of vectors
	emptySlotVector.clear(); ccinVector.clear(); fruIdVector.clear();
	try {     
	for(int i=0; i < rawdata2.length; i++) {
		String iodlocationCode = rawdata2[i];
		for(int j=0; j < emptySlotList.size(); j++) {
			Vector tempVector = (Vector) emptySlotList.elementAt(j);
			// Each entry of emptySlotList starts with the drawer location code, followed by that
			// drawer's HA location codes.
			if(iodlocationCode.equals((String)(tempVector.elementAt(0)))) {   //compare iodlocationcode with idod on vector
   				for(int k = 1; k < tempVector.size(); k++) {
   					
   					String tempString3 = (String)(tempVector.elementAt(k));
   					
   					// emptySlotVector, ccinVector and fruIdVector are appended in step, so one row
   					// index selects the same HA in all three; handleHAs relies on this alignment.
   					emptySlotVector.add(tempString3);  //emptyslot vector has codes
			
					String expression3 = "locationCode=='" + tempString3 + "'";
					Map[] haCCList = QueryRMC.queryResourceManager(resourceClass3,ccinVec,expression3,outputClearText);
					if ( Trace.LEVEL >= 1 )
	    				   Trace.trace( TRACE_MASKT, "ha size:" + haCCList.length);
					// Only the first match is read; an empty result throws, and the catch below
					// turns it into a null return.
					String haCCIN = ((CtString)((HashMap)haCCList[0]).get("CCIN")).getData();
					String haName;
					if(haCCIN.equals("HA1")) {
						haName = "Fibre Channel Host Adapter 2Gb" ;
					}   
					else if(haCCIN.equals("HA1L")) {
						haName = "Fibre Channel Host Adapter LW 2Gb" ;
					}   
					else if(haCCIN.equals("HA1S")) {
						haName = "Fibre Channel Host Adapter SW 2Gb" ;
					}   
					else if(haCCIN.equals("HA2")) {
						haName = "ESCON Host Adapter" ;
					}   
					else if(haCCIN.equals("HA2E")) {
						haName = "ESCON Host Adapter" ;
					}   
					else if(haCCIN.equals("HA3")) {
						haName = "Fibre Channel Host Adapter 4Gb" ;
					}   
					else if(haCCIN.equals("HA3L")) {
						haName = "Fibre Channel Host Adapter LW 4Gb" ;
					}   
					else if(haCCIN.equals("HA3S")) {
						haName = "Fibre Channel Host Adapter SW 4Gb" ;
					}   
					else {
						// An unlisted CCIN is shown as the CCIN itself.
						haName = haCCIN;
					}

					ccinVector.add(haCCIN); // add to actual ccin vector
					fruIdVector.add(haName); // add the HA description
                        			}//k
                        		}//if  list of io drawers
                        	}// for j list of empty io drawers
                        }// for i list of user selected io drawers
		// The second vector holds the descriptions, not the raw CCINs; the CCINs stay in
		// ccinVector for handleHAs.
		result[0] = emptySlotVector;
      		result[1] = fruIdVector;
		if ( Trace.LEVEL >= 3 )
	      	Trace.trace( TRACE_MASKT, "<- RemoveHA.getEmptySlots");
	      	
	      	return result;
	   
	}
	catch(Exception e) {
		 if ( Trace.LEVEL >= 3 )
            Trace.trace( TRACE_MASKD, "<-! RemoveHA.getEmptySlots, exception caught: " + e);
            return null;
	}
    }
}  //end of class

/*
 * Guides the user through picking empty I/O drawer slots and turns the picks into an
 * MES_INSTALL_FRU request map. Panel 1 picks a storage facility image, panel 2 lists drawers that
 * still have selectable empty slots, and panel 3 shows those slots for the chosen drawers. Each
 * panel opens the next by calling displayPanel recursively, so choices are kept in fields rather
 * than passed along. getIoDrawers must run before getEmptySlots because it fills emptySlotList.
 * getEmptySlots must run before handleEmptySlots because the returned row indices point into
 * emptySlotVector.
 */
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

public class InstallHA extends InstallMES {
	/**
	 * T marks entry and exit trace lines, D marks detail and exception lines for this class.
	 */
	private static final String TRACE_MASKT = "EIST_HAT";
	private static final String TRACE_MASKF = "EIST_HAF";
	private static final String TRACE_MASKD = "EIST_HAD";
	
	/**
	 * Message identifiers handed to GUIProxy dialogs as titles, messages and button labels.
	 */
	private static final String HA_SELECT_SFI_TITLE              = "EINSTHA001";
	private static final String HA_SELECT_IO_DRAWERS_TITLE       = "EINSTHA002";
	private static final String SELECT_IO_DRAWER_BUTTON1 = "EINSTHA003";
	private static final String SELECT_IO_DRAWER_BUTTON2 = "EINSTHA004";
	private static final String BUSY_TITLE                 = "EINSTHA800";
	private static final String BUSY_MESSAGE               = "EINSTHA801";
	private static final String ERROR_TITLE                = "EINSTHA900";
	private static final String ERROR_COULD_NOT_GET_SFI    = "EINSTHA901";
	private static final String ERROR_COULD_NOT_GET_IO_DRAWERS    = "EINSTHA902";
	private static final String ERROR_COULD_NOT_GET_SLOTS    = "EINSTHA903";
	private static final String ERROR_EXCEPTION_CAUGHT     = "EINSTHA904";
	
	private static final String ERROR_DURING_REDIRECT      = "EINSTHA905";

	private static final String EMPTY_SLOTS_PANEL = "EmptyIODrawerSlotsPanel";

	
	/**
	 * Storage facility MTMS given at construction; used in the drawer query and copied into the
	 * request map as SYSTEM_MTMS.
	 */
	private String selectedSfMtms;
	private GUIProxy guiProxy;
	/**
	 * Request map filled by createDataMap; the same instance is returned on every handleEmptySlots
	 * call, so later calls overwrite its keys.
	 */
	private HashMap userData = new HashMap();
	private String selectedSfi;
	/**
	 * One Vector per drawer with at least one selectable empty slot: element 0 is the drawer
	 * location code, the rest are its slot codes in sorted order; getIoDrawers appends to it.
	 */
	private Vector emptySlotList = new Vector();
	/**
	 * Flat list of slot codes shown on panel 3; row indices returned by that panel index into it.
	 */
	private Vector emptySlotVector = new Vector();
	private String [] selectedIoDrawers;
	private String [] selectedSlots;
	/**
	 * Parallel to selectedSlots: entry i is the FRU id for slot i.
	 */
	private String [] fruIdList;
	private PanelDisplayException reportedException = null; // last exception already shown to the user
	
	public InstallHA( String selectedSfMtms, GUIProxy guiProxy )
	{
		this.selectedSfMtms = selectedSfMtms;	
		this.guiProxy = guiProxy;
	}
	
	/**
	 * Leaves guiProxy null, so only the methods that do not open dialogs, such as getEmptySlots,
	 * handleEmptySlots and createDataMap, can do their work.
	 */
	public InstallHA( String selectedSfMtms )
	{
		this.selectedSfMtms = selectedSfMtms;	
	}
	
	/**
	 * Panels 1 to 3 run in sequence, each calling this method for the next; any other number only
	 * traces. Because calls nest, a PanelDisplayException from a deeper panel passes through the
	 * catch of every enclosing call.
	 */
	public void displayPanel( int panelNumber )  throws PanelDisplayException 
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> InstallHA.displayPanel panel" + Integer.toString(panelNumber));
		
		// uiData feeds panel 3 only and clientData feeds panel 2 only.
		HashMap uiData = new HashMap();
		HashMap clientData = new HashMap();
		
		try {
			switch (panelNumber) {
				
			case 1:
				guiProxy.startBusyDlg( BUSY_TITLE, BUSY_MESSAGE, null );
				String[] SFIArray = getSfi( selectedSfMtms );
				guiProxy.endBusyDlg( null );
				// No storage facility image for this facility ends the wizard with an error.
				if( SFIArray.length == 0){
					displayErrorMsg( ERROR_COULD_NOT_GET_SFI );
					break;
				}
				String[] choice = guiProxy.showSelectionDlg( HA_SELECT_SFI_TITLE, SFIArray, null, false );
				if (choice == null) break;
				// The dialog is single-select, so only the first entry is used.
				selectedSfi = choice[0];
				displayPanel( panelNumber + 1 );   
				break;

			case 2:
				guiProxy.startBusyDlg( BUSY_TITLE, BUSY_MESSAGE, null );	
				String[] ioDrawerArray = getIoDrawers(selectedSfi);
				guiProxy.endBusyDlg( null );
				
				// Null means the RMC query failed; empty means no drawer has a selectable empty
				// slot. Both get the same error.
				if( ioDrawerArray == null || ioDrawerArray.length == 0){
					displayErrorMsg( ERROR_COULD_NOT_GET_IO_DRAWERS );
					break;
				}
				
				String[] buttons = new String[2];
				Vector selectedValues = new Vector();
				
				buttons[0] = SELECT_IO_DRAWER_BUTTON1;
				buttons[1] = SELECT_IO_DRAWER_BUTTON2;

				
				// Keys carry the panel id prefix "action0"; the panel reports the pressed button
				// and the per-row checkbox states back under the same keys.
				clientData.put("action0_title", HA_SELECT_IO_DRAWERS_TITLE);
				clientData.put("action0_list", ioDrawerArray);
				clientData.put("action0_option", null);
				clientData.put("action0_button", buttons);
				
				Map SelDrawersMap = guiProxy.displayPanel("action0", clientData, null);
				String butPressed = (String)SelDrawersMap.get("action0_button");
				
				if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "button selected:"+ butPressed);
				
				// "Button1" is buttons[0]; any other button ends the wizard here.
				if(butPressed.equals("Button1")) {
					// choices[i] belongs to ioDrawerArray[i]. Example: drawers [A, B, C] with
					// choices [true, false, true] gives selectedIoDrawers [A, C].
					boolean[] choices = (boolean[])SelDrawersMap.get("action0_list");
					// retrieve selected I/O Drawers from panel
					for(int i=0; i < ioDrawerArray.length; i++){
						if(choices[i]) selectedValues.add(ioDrawerArray[i]);
					}
					selectedIoDrawers = new String[selectedValues.size()];
	
					for(int i=0; i < selectedValues.size(); i++) {
						selectedIoDrawers[i]  = (String)selectedValues.elementAt(i);
					}
					
					displayPanel( panelNumber + 1 );        
				}
				break;

			case 3:
				// Element 0 holds slot codes and element 1 holds the drawer of each slot at the
				// same index.
				Vector[] emptySlotlist = getEmptySlots(selectedIoDrawers);
				
				// After the error the panel is still shown, with an empty table.
				if( emptySlotlist[0].size() == 0){
					displayErrorMsg( ERROR_COULD_NOT_GET_SLOTS );
				}
				
				uiData.put("Empty Slots", emptySlotlist[0]);
				uiData.put("IO Drawers", emptySlotlist[1]);
				
				guiProxy.displayPanel(EMPTY_SLOTS_PANEL, uiData, null, null);
				
				break;
			
		}
	
			if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- InstallHA.displayPanel panel" + Integer.toString(panelNumber)); 
			
		} catch (PanelDisplayException pde) {
			if (3 <= Trace.LEVEL) {
				Trace
						.trace(
								TRACE_MASKD,
								"<-! InstallHA.displayPanel, exception caught: "
										+ pde);
			}
			// Nested panels rethrow too, so the dialog is only shown the first time an exception is caught.
			if (pde != reportedException) {
				reportedException = pde;
				this.displayErrorMsg(ERROR_EXCEPTION_CAUGHT);
			}

			// Rethrown so InstallManager sees it too; the identity check above keeps the dialog
			// from repeating at each nesting level.
			throw pde;
		}
	}

	/**
	 * Only the "OK" button builds new data. Any other button returns userData as it stands, which
	 * is empty or holds an earlier request.
	 */
	public Map handleEmptySlots(HashMap userData) {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> InstallHA.handleEmptySlots");

		// Create data map from the selected slots
		int[] rows;
		if (((String) userData.get("Button Name")).compareTo("OK") == 0) {
			// Example: with emptySlotVector [S1, S2, S3] and rows [0, 2], selectedSlots becomes
			// [S1, S3] and fruIdList becomes [HA1, HA1].
			rows = (int[]) userData.get("Selected Row Indices");
			selectedSlots = new String[rows.length];
			if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"selectedIndices length: " + Integer.toString(rows.length));
			
			fruIdList = new String[rows.length];
			int index;
			for (int i=0; i<rows.length; i++){
				index = rows[i];
				// Row indices are positions in emptySlotVector, which getEmptySlots refills for the
				// panel shown.
				selectedSlots[i] = (String)emptySlotVector.elementAt(index);
				// Every selected slot gets FRU id HA1
				fruIdList[i]= "HA1";

			}
			
			createDataMap();
		}
		
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- InstallHA.handleEmptySlots");
		
		return this.userData;
	}
		

	/**
	 * Needs selectedSlots and fruIdList from handleEmptySlots; before that, LOCATIONS and FRU_IDS
	 * are stored as null.
	 */
	public void createDataMap() {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> InstallHA.createDataMap");
    
    	userData.put("rvType", "MES_INSTALL_FRU");
    	userData.put("LOCATIONS", selectedSlots);
    	userData.put("FRU_IDS", fruIdList);
    	userData.put("SYSTEM_MTMS", selectedSfMtms);
    	userData.put("SFI_MTMS", selectedSfi);
    	
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- InstallHA.createDataMap");
	}
  

	/**
	 * Traces and swallows any exception from the dialog, so reporting an error never throws to the
	 * caller.
	 */
	public void displayErrorMsg( String errorMsg ){

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> InstallHA.displayErrorMsg, displaying error: " + errorMsg);

		try{
			guiProxy.showErrorMsg( ERROR_TITLE, errorMsg, null, false );		
		}catch(Exception e){
			if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "<-! InstallHA.displayErrorMsg, exception caught: " + e );
		}
	}
	
	/**
	 * Runs two RMC stages. First it finds drawers for the storage facility MTMS field. Then it
	 * queries empty slots per drawer and keeps only drawers left with a selectable slot. Returns
	 * their location codes sorted; returns null on any exception.
	 */
	public  String[] getIoDrawers(String sfiMtms) {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> InstallHA.getIoDrawers");

		try {
            String resourceClassName = null;
            Vector resourceClassAttribute = new Vector();
            String resourceClassQuery = null;
            boolean useKeyAsLong = true;
            String resourceCECIOClassName = null;
            
           
            Vector ioDrawerVector = new Vector();
            Vector ioDrawerSlotVector = new Vector();
            // TreeSet sorts drawer codes and drops duplicates before the per-drawer queries.
            TreeSet ioDrawerTree = new TreeSet();
            TreeSet emptySlotTree = new TreeSet();
            
            resourceClassName = "IBM.EssIODrawer";

            resourceClassAttribute.clear();
            resourceClassAttribute.add("locationCode");

            resourceClassQuery = "storageFacilityMTMS=='" + selectedSfMtms + "'";
            useKeyAsLong = true;
			
            Map[] resultResource = QueryRMC.queryResourceManager( resourceClassName, resourceClassAttribute, resourceClassQuery, useKeyAsLong );
			
            for (int i=0; i < resultResource.length; i++) {
            	 // Each result map is keyed by attribute name with a CtString value.
            	 HashMap thisIODrawer0 = (HashMap)resultResource[i];
                 String thisIODrawerStr=((CtString)thisIODrawer0.get("locationCode")).getData();
                 if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"IoDrawer locationCode:"+thisIODrawerStr);
                 ioDrawerTree.add(thisIODrawerStr);
            }
            
            Iterator iterate = ioDrawerTree.iterator();
            while (iterate.hasNext()) {
            	// Both containers are reused across drawers, so they are reset at the start of
            	// each one.
            	ioDrawerSlotVector.removeAllElements();
            	emptySlotTree.clear();
        		resourceCECIOClassName = "IBM.EssCECIOResource";
        		resourceClassAttribute.clear();
        		resourceClassAttribute.add("locationCode");
        		String thisDrawerStr = (String)iterate.next();
        		
                // The drawer location code is matched against cecioResourceMTMS, and only
                // resources described as 'Empty slot' are returned.
                String resourceCECIOQuery = "cecioResourceMTMS=='" + thisDrawerStr + "' && slotDescription=='Empty slot'";
                Map[] resultResource2 = QueryRMC.queryResourceManager( resourceCECIOClassName, resourceClassAttribute, resourceCECIOQuery, useKeyAsLong );
        		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"slot query size:"+resultResource2.length);
                for (int j=0; j < resultResource2.length; j++) {
                	HashMap thisSlot = (HashMap)resultResource2[j];
                    
                    String thisSlotStr=((CtString)thisSlot.get("locationCode")).getData();
                    // Slots C3 and C6 on the IO Drawer are for DAs, so leave these out of list to select
                    if(!(thisSlotStr.endsWith("C3") || thisSlotStr.endsWith("C6"))) {
                    	
                    	emptySlotTree.add(thisSlotStr);
                    } else if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"slot for DA found, not adding to list: "+thisSlotStr); 
                    
                }
                // A drawer with no empty slots, or only C3 and C6, goes into neither the returned
                // array nor emptySlotList.
                if(emptySlotTree.size() > 0) {
                	
                	ioDrawerVector.add(thisDrawerStr);

                	// Example: drawer D with empty slots ending C6, C2, C1 gives [D, …C1, …C2]; C6
                	// is dropped and the TreeSet sorts the rest.
                	ioDrawerSlotVector.add(thisDrawerStr);
                	
                	ioDrawerSlotVector.addAll(emptySlotTree);
                	
                	for(int m = 0; m < ioDrawerSlotVector.size(); m++) {
                		Trace.trace(TRACE_MASKT,"Slots: "+ioDrawerSlotVector.elementAt(m));
                	}
                                  	
                	// A clone is stored because ioDrawerSlotVector is cleared for the next drawer;
                	// without it every entry would be the same, last-filled vector.
                	emptySlotList.add(ioDrawerSlotVector.clone());
                	
                }
                
            }
            
            String[] drawerArray = new String[ioDrawerVector.size()];
            
            for (int k=0; k< ioDrawerVector.size(); k++){
               	drawerArray[k] = (String)ioDrawerVector.elementAt(k);
            }
			
     		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- InstallHA.getIoDrawers"); 
     		
     		return drawerArray;

		} catch (Exception e) {
     		// The caller treats null as a failed lookup and shows an error.
     		if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "<-! InstallHA.getIoDrawers, exception caught: " + e ); 
			return null;
		}

	}

	
	/**
	 * Flattens the stored slots of the selected drawers into two parallel lists. Example: drawer D
	 * with slots [C1, C2] adds C1 and C2 to element 0 and D, D to element 1. emptySlotVector is a
	 * field and is cleared at the start of each call.
	 */
	public Vector[] getEmptySlots(String [] selectedDrawers) {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> InstallHA.getEmptySlots"); 
		
		Vector emptySlots = new Vector();
		Vector [] ioDrawers = new Vector[2];
		
		emptySlotVector.clear();
		// Goes through the selected drawers in order, so slots are grouped by drawer in selection
		// order.
		for(int i=0; i< selectedDrawers.length; i++) {
			String tempDrawer = selectedDrawers[i];
			for(int j=0; j < emptySlotList.size(); j++) {
				Vector tempVector = (Vector)emptySlotList.elementAt(j);
				// Element 0 of each stored vector is the drawer key; slots start at index 1.
				if(tempDrawer.equals((String)tempVector.elementAt(0))) {
					for(int k =1; k < tempVector.size(); k++) {
						emptySlots.add(tempDrawer);
						emptySlotVector.add((String)tempVector.elementAt(k));
					}
				}
			}
		}
		
		// Returns the field itself, so a later call that clears emptySlotVector also changes the
		// Vector handed out here.
		ioDrawers[0] = emptySlotVector;
		ioDrawers[1] = emptySlots;

		if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- InstallHA.getEmptySlots"); 
 		
 		return ioDrawers;
	}
}

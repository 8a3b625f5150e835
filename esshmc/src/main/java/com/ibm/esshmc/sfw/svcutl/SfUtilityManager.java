/*
 * Runs a panel-driven service utility for one storage facility, identified by its MTMS string.
 * startSfUtilityGUI stores the MTMS and the GUI proxy in fields and shows the first panel through
 * update. Each later GUI submission arrives in returnData. There, an action button runs an
 * operation through SfUtilityManagerActions. Any other button asks SfExUtil for the next panel
 * name, loads that panel's data through the attribute and FRU helper classes into the submitted
 * map under "ReturnMap", and redisplays it. startSfUtilityGUI must run before update or
 * returnData, because both read the fields it sets, and both methods catch every exception and
 * only trace it.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SfUtilityManager {

	private static final String TRACE_MASKT = "ESFEXFRT";
	private static final String TRACE_MASKF = "ESFEXFRF";
	private static final String TRACE_MASKD = "ESFEXFRD";	
	/**
	 * Both fields stay null until startSfUtilityGUI sets them, and every later call reuses them,
	 * so one instance serves one storage facility at a time.
	 */
	private GUIProxy _gui = null;
	private String _storageFacilityMTMS = null;
	
	/**
	 * Set by the constructors: null from the no-argument one. returnData builds its action objects
	 * from its own nphResponse parameter rather than from this field.
	 */
	PanelTaskletResponse _response;

	public SfUtilityManager(PanelTaskletResponse response) {
		_response = response;
	}
	public SfUtilityManager() {
		_response = null;
	}

	/**
	 * Start the GUI
	 */
	public void startSfUtilityGUI(String storageFacilityMTMS, GUIProxy gui) {
	    // The fields must be assigned before update runs, since update reads both of them.
	    _gui = gui;
	    _storageFacilityMTMS = storageFacilityMTMS;
	    update();
	}

	/**
	 * Query the storage facility object and show the SfObject panel
	 */
	public void update() {
	    try {

		// "ReturnMap" receives only the first element of the array returned by getSfObject. An
		// empty array throws, which the catch below absorbs, so no panel is shown.
		Map guiParams = new HashMap();
		Trace.trace(TRACE_MASKT, "SfUtilityManager update method called");
		guiParams.put("SelectedMTMS", _storageFacilityMTMS);
		guiParams.put("ReturnMap",new SfUtilityManagerAttributes().getSfObject(_storageFacilityMTMS)[0]);
		
		_gui.displayPanel("SfObject", guiParams, null, "SfObject");
	    } catch (Exception ex) {
		Trace.trace(TRACE_MASKT,
				"Exception caught in SfUtilityManager update. "
				+ ex);
	    }
	}

	/**
	 * Return data coming from GUI
	 */
	public void returnData(Map map, PanelTaskletResponse nphResponse) {
	    try {
				
		Trace.trace(TRACE_MASKT, "SfUtilityManager returnData was called.");
		Trace.trace(TRACE_MASKT,"SfUtilityManager: storageFacilityMTMS="+ _storageFacilityMTMS);

		// buttonPressed is compared with equals below, so a map without "Button Name" ends in a
		// NullPointerException, which the outer catch only traces.
		String buttonPressed = (String) map.get("Button Name");
		String currentPanelName = (String) map.get("PanelName");
		Trace.trace(TRACE_MASKT,"SfUtilityManager: currentPanelName="+currentPanelName+",buttonPressed="+buttonPressed);
		
		Map returnMap;
		// Empty strings are the defaults when the GUI sends no selection, so downstream queries
		// receive "" rather than null for the enclosure and FRU.
		String selectedEnclosure = "";
		String selectedFru = "";
		String[] selectedFrus = null;
		String[] selectedFrus2 = null;
		String[] selectedIds = null;
		String[] selectedIds2 = null;
		// Stays "0" unless the apply branch reads "TopologyType" from the map.
		String topologyType = "0";
				
		if (map.containsKey("SelectedEnclosure")){
			selectedEnclosure = (String) map.get("SelectedEnclosure");
			Trace.trace(TRACE_MASKT, "SfUtilityManager: selectedEnclosure="+ selectedEnclosure);
			}
		if (map.containsKey("SelectedFru")){
			selectedFru = (String) map.get("SelectedFru");
			Trace.trace(TRACE_MASKT, "SfUtilityManager: selectedFru="+ selectedFru);
			}

		// These three buttons run an operation and return without redisplaying a panel; every
		// other button is treated as navigation in the else branch.
		if (buttonPressed.equals("verify_button") || buttonPressed.equals("wraptest_button") || buttonPressed.equals("apply_button")) {
			// execute an action
			Trace.trace(TRACE_MASKT, "SfUtilityManager: go RV.");
			selectedFrus = (String[]) map.get("SelectedFrus");
			selectedIds = (String[]) map.get("SelectedIds");
			// Needs a non-empty "SelectedFrus" array; a missing or empty one throws before any
			// action runs.
			Trace.trace(TRACE_MASKT, "SfUtilityManager: FRU location  ="+ selectedFrus[0]);
			
			// A fresh actions object is built per submission, tied to the response passed into
			// this call.
			SfUtilityManagerActions sfum = new SfUtilityManagerActions(nphResponse);
			if (buttonPressed.equals("verify_button")) {
				int rc = sfum.doVerifyFru(_storageFacilityMTMS, selectedEnclosure, selectedFrus);
				Trace.trace(TRACE_MASKT, "SfUtilityManager: action rc="+ rc);
				// The verify return code is only traced; no message or panel refresh follows.
				return;
			} else if (buttonPressed.equals("wraptest_button")) {
				int  rc  = sfum.doWrapTest(_storageFacilityMTMS, selectedEnclosure, selectedFrus, selectedIds);
				Trace.trace(TRACE_MASKT, "SfUtilityManager: action rc="+ rc);
				
				return;
			} else {
				// Only apply_button reaches this branch, and it needs a second selection pair,
				// "SelectedFrus2" and "SelectedIds2", besides the first.
				selectedFrus2 = (String[]) map.get("SelectedFrus2");
				selectedIds2 = (String[]) map.get("SelectedIds2");
				Trace.trace(TRACE_MASKT, "SfUtilityManager: FRU location2  ="+ selectedFrus2[0]);
				if (buttonPressed.equals("apply_button")) {
					topologyType = (String) map.get("TopologyType");
					// Passes the first FRU of each selection and the topology as an int, e.g. "2"
					// becomes 2. A missing or non-numeric "TopologyType" throws
					// NumberFormatException, which the outer catch only traces, so no message is
					// shown.
					int rc  = sfum.changeTopologyFiberPort(_storageFacilityMTMS, selectedEnclosure, selectedFrus[0], selectedFrus2[0] , Integer.parseInt(topologyType));
					
					// The return code alone picks the message pair: any nonzero value gives the
					// error messages, and zero gives the success messages.
					if (rc != 0){
						// error during change
						_gui.showGeneralMsg("ESUTLLM004", "ESUTLLM005",null);
						return;
						}
					else {
					// success during change    
						_gui.showGeneralMsg("ESUTLLM006", "ESUTLLM007" ,null);
					return;
					}
					
				}
			}

		} else {
		    // Maps the current panel plus the pressed button to the next panel name. A null result
		    // would throw at the first equals below.
		    SfExUtil sfex = new SfExUtil(1);		    
		    String nextPanelName = sfex.getNextPanelId(currentPanelName,
                                                          buttonPressed);
		    Trace.trace(TRACE_MASKT, "SfUtilityManager: nextPanel="+ nextPanelName);
			
		    // Each branch loads data and stores it under "ReturnMap" in the same map the GUI sent.
		    // Keys such as "SelectedMTMS" and "SelectedEnclosure" therefore travel back with the
		    // next panel.
		    if (nextPanelName.equals("SfObject")) {
			Trace.trace(TRACE_MASKT,
					"SfUtilityManager: RM data for SfObject");
                        // retrieve the SfObject
			SfUtilityManagerAttributes  sfcu = new SfUtilityManagerAttributes();
                        returnMap = sfcu.getSfObject(_storageFacilityMTMS)[0];
			map.put("ReturnMap",returnMap);

		    } else if (nextPanelName.equals("SfCec")) {
			Trace.trace(TRACE_MASKT,
					"SfUtilityManager: RM data for SfCec");
                        // retrieve the enclosure with general info
			SfUtilityManagerAttributes  sfcu = new SfUtilityManagerAttributes();
                        returnMap = sfcu.getCecEnclosure(_storageFacilityMTMS)[0];
			map.put("ReturnMap",returnMap);

		    } else if (nextPanelName.equals("SfCecFru")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfCecFru");

                        // Get FRU
			SfUtilityManagerFru scfu = new SfUtilityManagerFru();
                        
			// The FRU list is fetched by enclosure alone, without the facility MTMS.
			returnMap = scfu.getXmlFrus(selectedEnclosure)[0];
			map.put("ReturnMap",returnMap);
			
		    } else if (nextPanelName.equals("SfCecFruAttribute")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfCecFruAttribute");
			SfUtilityManagerFruAttributes sfu = new SfUtilityManagerFruAttributes();
			selectedFrus = (String[]) map.get("SelectedFrus");

			// This null check only chooses the trace text; the query below still indexes
			// selectedFrus[0].
			if (selectedFrus == null || selectedFrus[0] == null) {
			    Trace.trace(TRACE_MASKT, "SfUtilityManager: FRUlocationCode=none");
			} else {
			    Trace.trace(TRACE_MASKT, "SfUtilityManager: FRUlocationCode="+selectedFrus[0]);
			}
			returnMap = sfu.getCecFruAttributes(_storageFacilityMTMS, selectedEnclosure, selectedFrus[0])[0];
			map.put("ReturnMap",returnMap);

		    } else if (nextPanelName.equals("SfRack")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfRack");
                        // retrieve the enclosure with general info
			SfUtilityManagerAttributes  sfcu = new SfUtilityManagerAttributes();					
                        returnMap = sfcu.getRackEnclosure(_storageFacilityMTMS)[0];
			map.put("ReturnMap",returnMap);
			
		    } else if (nextPanelName.equals("SfRackFru")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfRackFru");
                        // Get FRU
			SfUtilityManagerFru scfu = new SfUtilityManagerFru();
                        
			returnMap = scfu.getXmlFrus(selectedEnclosure)[0];
			map.put("ReturnMap",returnMap);
						
		    } else if (nextPanelName.equals("SfRackFruAttribute")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfRackFruAttribute");
			SfUtilityManagerFruAttributes sfu = new SfUtilityManagerFruAttributes();
			selectedFrus = (String[]) map.get("SelectedFrus");
                        String FRUlocationCode = selectedFrus[0];
			returnMap = sfu.getRackFruAttributes(_storageFacilityMTMS, selectedEnclosure, FRUlocationCode)[0];
			map.put("ReturnMap",returnMap);

		    } else if (nextPanelName.equals("SfStorage")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfStorage");
                        // retrieve the enclosure with general info
			SfUtilityManagerAttributes  sfcu = new SfUtilityManagerAttributes();
                        returnMap = sfcu.getStorageEnclosure(_storageFacilityMTMS)[0];
			map.put("ReturnMap",returnMap);

		    } else if (nextPanelName.equals("SfStorageAttribute")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfStorageAttribute");
			SfUtilityManagerAttributes  sfcu = new SfUtilityManagerAttributes();
			// Only this branch turns local scope off before querying. It keeps the whole array and
			// displays its first element.
			sfcu.setScopeLocal(false);
                        Map[] maps = sfcu.getStorageEnclosureAttribute(_storageFacilityMTMS, selectedEnclosure);
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfStorageAttribute: retrieved");
			map.put("ReturnMap",maps[0]);
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfStorageAttribute: added to datamap");
		    } else if (nextPanelName.equals("SfStorageFru")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfStorageFru");
                        // Get FRU
			SfUtilityManagerFru scfu = new SfUtilityManagerFru();
                        
			returnMap = scfu.getXmlFrus(selectedEnclosure)[0];
			map.put("ReturnMap",returnMap);
						
		    } else if (nextPanelName.equals("SfStorageFruAttribute")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfStorageFruAttribute");
			SfUtilityManagerFruAttributes sfu = new SfUtilityManagerFruAttributes();
			selectedFrus = (String[]) map.get("SelectedFrus");
                        String FRUlocationCode = selectedFrus[0];
			returnMap = sfu.getStorageFruAttributes(_storageFacilityMTMS, selectedEnclosure, FRUlocationCode)[0];
			map.put("ReturnMap",returnMap);

		    } else if (nextPanelName.equals("SfPearl")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfPearl");
                        // retrieve the enclosure with general info
			SfUtilityManagerAttributes  sfcu = new SfUtilityManagerAttributes();
                        returnMap = sfcu.getPearlEnclosure(_storageFacilityMTMS)[0];
			map.put("ReturnMap",returnMap);

		    } else if (nextPanelName.equals("SfPearlAttribute")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfPearlAttribute");
			SfUtilityManagerAttributes  sfcu = new SfUtilityManagerAttributes();
                        returnMap = sfcu.getPearlEnclosureAttribute(_storageFacilityMTMS,selectedEnclosure)[0];
			map.put("ReturnMap",returnMap);

		    } else if (nextPanelName.equals("SfPearlFru")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfPearlFru");
                        // Get FRU
			SfUtilityManagerFru scfu = new SfUtilityManagerFru();
                        
			returnMap = scfu.getXmlFrus(selectedEnclosure)[0];
			map.put("ReturnMap",returnMap);
						
		    } else if (nextPanelName.equals("SfPearlFruAttribute")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfPearlFruAttribute");
			SfUtilityManagerFruAttributes sfu = new SfUtilityManagerFruAttributes();
			selectedFrus = (String[]) map.get("SelectedFrus");
                        String FRUlocationCode = selectedFrus[0];
			returnMap = sfu.getPearlFruAttributes(_storageFacilityMTMS, selectedEnclosure, FRUlocationCode)[0];
			map.put("ReturnMap",returnMap);

		    } else if (nextPanelName.equals("SfIo")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfIo");
                        // retrieve the enclosure with general info
			SfUtilityManagerAttributes  sfcu = new SfUtilityManagerAttributes();
			returnMap = sfcu.getIoEnclosure(_storageFacilityMTMS)[0];			
			map.put("ReturnMap",returnMap);

		    } else if (nextPanelName.equals("SfIoAttribute")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfIoAttribute");
			SfUtilityManagerAttributes  sfcu = new SfUtilityManagerAttributes();
			returnMap = sfcu.getIoEnclosureAttribute(_storageFacilityMTMS,selectedEnclosure)[0];
			map.put("ReturnMap",returnMap);   
					
		    } else if (nextPanelName.equals("SfIoHa")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfIoHa");
                        // Get FRU
			SfUtilityManagerFru scfu = new SfUtilityManagerFru();
                        
			// Third argument 0 here and 1 in the SfIoDa branch is what separates the two FRU lists
			// requested from getIoFru.
			returnMap = scfu.getIoFru(_storageFacilityMTMS, selectedEnclosure, 0, 0)[0];
			map.put("ReturnMap",returnMap);

		    } else if (nextPanelName.equals("SfIoHaAttribute")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfIoHaAttribute :"+map.toString());
			
                            String FRUlocationCode="";
                        selectedFrus = (String[]) map.get("SelectedFrus");  
                        FRUlocationCode = selectedFrus[0];                            	                       
			SfUtilityManagerFruAttributes  sfcu = new SfUtilityManagerFruAttributes();
			returnMap = sfcu.getHAFruAttributes(_storageFacilityMTMS, selectedEnclosure, FRUlocationCode)[0];
			map.put("ReturnMap",returnMap);   
					
		    } else if (nextPanelName.equals("SfIoDa")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfIoDa");
                        // Get FRU
			SfUtilityManagerFru scfu = new SfUtilityManagerFru();
                        
			returnMap = scfu.getIoFru(_storageFacilityMTMS, selectedEnclosure, 1, 0)[0];
			map.put("ReturnMap",returnMap);

		    } else if (nextPanelName.equals("SfIoDaAttribute")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfIoDaAttribute: "+map.toString());
                                                
			selectedFrus = (String[]) map.get("SelectedFrus");
			SfUtilityManagerFruAttributes  sfcu = new SfUtilityManagerFruAttributes();
			Trace.trace(TRACE_MASKT, "SfUtilityManager:  SfIoDaAttribute query for DA:"+selectedFrus[0]);
			returnMap = sfcu.getDAFruAttributes(_storageFacilityMTMS, selectedEnclosure, selectedFrus[0])[0];
			map.put("ReturnMap",returnMap);  
			
		    } else if (nextPanelName.equals("SfIoBitErrorTest")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfIoBitErrorTest");

			// The port list is requested with the first selected FRU as the second argument, an
			// empty location string, and 1.
			String FRUlocationCode = "";
			selectedFrus = (String[]) map.get("SelectedFrus");
			
                                                        
			SfUtilityManagerFru scfu =  new SfUtilityManagerFru();
			Map[] maps = scfu.getPortFru(_storageFacilityMTMS, selectedFrus[0], FRUlocationCode, 1);
			// WWPNs are gathered for every port key in the port list before both maps are put into
			// the panel data.
			Map wwpnMap  = getHAPortsWwpn (maps[0], map);			
			map.put("ReturnMap", maps[0] );
			map.put("wwpnMap", wwpnMap);

		    } else if (nextPanelName.equals("SfIoHaPortAttribute")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfIoHaPortAttribute :"+map.toString());
			SfUtilityManagerFruAttributes  sfcu = new SfUtilityManagerFruAttributes();
			selectedFrus2 = (String[]) map.get("SelectedFrus2");
			returnMap = sfcu.getHAPortFruAttributes(_storageFacilityMTMS,selectedEnclosure,selectedFrus2[0])[0];
			map.put("ReturnMap",returnMap);

		    } else if (nextPanelName.equals("SfIoStartBitErrorTest")) {
			// No data is loaded, so the panel is displayed with the map exactly as submitted.
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfIoStartBitErrorTest");

		    } else if (nextPanelName.equals("SfIoBitErrorReading")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfIoBitErrorReading");

			selectedFrus2 = (String[]) map.get("SelectedFrus2");
			SfUtilityManagerActions sfum = new SfUtilityManagerActions(nphResponse);
			 // Uses the single "SelectedFru" value together with the "SelectedFrus2" array. The
			 // test result map itself becomes "ReturnMap".
			 map.put("ReturnMap", sfum.doBitErrorRateTest(_storageFacilityMTMS, selectedEnclosure, selectedFru, selectedFrus2) );
																						
		    } else if (nextPanelName.equals("SfIoTopology")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfIoTopology");
    		
			String FRUlocationCode = "";
			selectedFrus = (String[]) map.get("SelectedFrus");

			SfUtilityManagerFru scfu =  new SfUtilityManagerFru();
			Map[] maps = scfu.getPortFru(_storageFacilityMTMS, selectedFrus[0], FRUlocationCode, 1);
			Map topologyMap  = getPortsTopology(maps[0], map);			
			map.put("ReturnMap", maps[0] );
			map.put("topologyMap", topologyMap);
			
		    } else if (nextPanelName.equals("SfIoTopologyChange")) {
			Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfIoTopologyChange");	
			SfUtilityManagerFruAttributes  sfcu = new SfUtilityManagerFruAttributes();
			selectedFrus = (String[]) map.get("SelectedFrus");
			selectedFrus2 = (String[]) map.get("SelectedFrus2");
			Trace.trace(TRACE_MASKT, "FRU location2  ="+ selectedFrus2[0]);
			Map[] ioFruAttributes = sfcu.getIoFruAttributes(_storageFacilityMTMS,selectedEnclosure,selectedFrus[0],selectedFrus2[0]);
			returnMap = ioFruAttributes[0];				 
			map.put("ReturnMap", returnMap );
			// The port's current topologyULP value is copied under "TopologyType", the same key
			// the apply branch reads when it parses the topology to change.
			Object obj = ioFruAttributes[0].get("topologyULP");
			String topology= (String) obj;
			Trace.trace(TRACE_MASKT,"SfUtilityManager: RM data for topologyULP="+topology);
			map.put("TopologyType", topology);							
		    } else {
			// An unrecognized panel name is traced only when Trace.LEVEL is at least 1. The
			// display call below still runs with that name and the map unchanged.
			if (1 <= Trace.LEVEL)
			    Trace.trace(TRACE_MASKT, "*** Error: Invalid nextPanel in SfUtilityManager ***");

		    }

		    // Reached by every navigation branch, including the empty and unrecognized ones; panel
		    // name and final argument are both the next panel name.
		    _gui.displayPanel(nextPanelName, map, null, nextPanelName);

		}
	    } catch (Exception ex) {
		// The full stack trace goes to the trace, since the exception is not rethrown.
		Trace.trace(TRACE_MASKT,
				"Exception caught in SfUtilityManager returnData. "
				+ getStackTraceString(ex));
	    }

	}

	/**
	 * This routine returns a string with the stack trace from the passed exception.
	 * 
	 *
	 */    
	private static String getStackTraceString (Exception e) { 
	    if (1 <= Trace.LEVEL) {
		Trace.trace(TRACE_MASKT, "->SfUtilityManager.getStackTraceString(Exception)");
	    }

	    // The result is the exception's toString followed by one line per stack frame, each ending
	    // in a newline. An exception with no frames yields just the first line.
	    String result = e.toString() + "\n";
	    StackTraceElement[] elements = e.getStackTrace();

	    for(int x=0;x<elements.length;x++) {
		result += elements[x].toString()+"\n";
	    }

	    if (1 <= Trace.LEVEL) {
		Trace.trace(TRACE_MASKT, "<-SfUtilityManager.getStackTraceString(Exception)");
	    }
	    return result;
	}


	/**
	 * Reset in case an error occurs
	 * 
	 *
	 */
	public void resetOnError() {
		// Only writes a trace entry; no state is cleared.
		Trace.trace(TRACE_MASKT,"resetOnError caught in SfUtilityManager.");
	}
	
	/**
	 * Returns a map from each port location key in maps to a topology name. MTMS and enclosure
	 * come from the panel map's "SelectedMTMS" and "SelectedEnclosure", not from the fields.
	 */
	public Map getPortsTopology(Map maps, Map map){
		Trace.trace(TRACE_MASKT, "-> SfUtilityManager.getPortsTopology()");      
		Map topologyMap = new HashMap(); 
		String mtms = (String) map.get("SelectedMTMS");
		String enclosure = (String) map.get("SelectedEnclosure");
		// The TreeMap copy sorts the keys so ports are queried in key order. Keys must be mutually
		// comparable, must not be null, and must be Strings for the cast below.
		Map s= new TreeMap(maps);                               
		Object keysSet[]= s.keySet().toArray(); 
		SfUtilityManagerFruAttributes  sfcu = new SfUtilityManagerFruAttributes();			
		for( int i=0 ; i<keysSet.length ; i++) {
			String loc= (String) keysSet[i];			
			// The FRU argument is null, so each port is looked up by enclosure and location only.
			// An empty result array throws at the index below.
			Map[] ioFruAttributes = sfcu.getIoFruAttributes(mtms,enclosure,null,loc);								
			Object obj = ioFruAttributes[0].get("topologyULP");
			String topology= (String) obj;
			Trace.trace(TRACE_MASKT,"<-> SfUtilityManager.getPortsTopology():"+ loc + " = "+ topology);
			// Codes map as "1" to SCSI-FCP, "2" to FC-AL and "3" to FICON. A null or any other
			// value stays "Default", so "4" yields Default.
			String  topologyName="Default";
			if (topology != null){
				if (topology.equals("1"))
					topologyName="SCSI-FCP";
				else if (topology.equals("2"))
					topologyName="FC-AL";
				else if (topology.equals("3"))
					topologyName="FICON";				
			}
			
			// topologyMap is a HashMap, so the sorted query order is not kept in the returned map.
			topologyMap.put(loc, topologyName);
						
			}
		
		Trace.trace(TRACE_MASKT,"<- SfUtilityManager.getPortsTopology()");  		  
	return topologyMap;
	}
	
	/**
	 * Builds a map from each port location key in maps to that port's "wwpn" attribute, querying
	 * ports in sorted key order as getPortsTopology does.
	 */
	public Map getHAPortsWwpn(Map maps, Map map){
		Trace.trace(TRACE_MASKT, "-> SfUtilityManager.getHAPortsWwpn()");      
		Map wwpnMap = new HashMap(); 
		// Overwritten on every iteration. A port without a "wwpn" attribute is stored with a null
		// value.
		String wwpn = "";
		String mtms = (String) map.get("SelectedMTMS");
		String enclosure = (String) map.get("SelectedEnclosure");
		Map s= new TreeMap(maps);                               
		Object keysSet[]= s.keySet().toArray(); 
		SfUtilityManagerFruAttributes  sfcu = new SfUtilityManagerFruAttributes();			
		for( int i=0 ; i<keysSet.length ; i++) {
			String loc= (String) keysSet[i];			
			// Each port costs one attribute query, and only the first map of each result is read;
			// an empty array throws.
			Map[] ioFruAttributes = sfcu.getHAPortFruAttributes(mtms,enclosure,loc);								
			Object obj = ioFruAttributes[0].get("wwpn");
			wwpn= (String) obj;
			Trace.trace(TRACE_MASKT,"<-> SfUtilityManager.getHAPortsWwpn():"+ loc + " = "+ wwpn);
						
			
			wwpnMap.put(loc, wwpn);
						
			}
		
		Trace.trace(TRACE_MASKT,"<- SfUtilityManager.getPortsTopology()");  		  
	return wwpnMap;
	}

	
}

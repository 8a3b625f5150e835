/*
 * Drives the activate/deactivate service panels for one storage facility. update shows the first
 * panel, and returnData handles each button press that a panel sends back. The six
 * activate/deactivate buttons call SfUtilityManagerActions and turn its return code into a
 * message. Any other button is routed through SfExUtil to a next panel id; that panel's data is
 * fetched and added to the incoming map before the panel is shown. startActivateDeactivateGUI must
 * run first, because it sets the GUI proxy and the facility MTMS that every later call reads.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;

import java.util.HashMap;
import java.util.Map;

public class ActivateDeactivateManager {
	private static final String TRACE_MASKT = "ECASADMT";
	private static final String TRACE_MASKF = "ECASADMF";
	private static final String TRACE_MASKD = "ECASADMD";
	/**
	 * Set only by startActivateDeactivateGUI; every panel, busy dialog and message call goes
	 * through it, so it is null until that method runs.
	 */
	private GUIProxy _gui;
	/**
	 * Facility MTMS used for every attribute query and every activate, deactivate and status call
	 * made by this manager.
	 */
	private String _storageFacilityMTMS;
	/**
	 * Handed unchanged to each SfUtilityManagerActions this class creates; it is null when the
	 * no-argument constructor was used.
	 */
	PanelTaskletResponse response;
	
	public ActivateDeactivateManager(PanelTaskletResponse response) {
		super();
		this.response = response;
	}

	/**
	 * Leaves response null, so every SfUtilityManagerActions built later receives null.
	 */
	public ActivateDeactivateManager() {
		super();
		this.response = null;
	}
	
	/**
	 * Entry point: stores the proxy and MTMS that update and returnData depend on, then shows the
	 * first panel at once.
	 */
	public void startActivateDeactivateGUI(String storageFacilityMTMS,
			GUIProxy gui) {
		_gui = gui;
		_storageFacilityMTMS = storageFacilityMTMS;
		update();
	}

	public void update() {
		try {
			// Any exception, including an empty result array, shows a generic failure message
			// instead of the panel.
			Map dataBeanInput = new HashMap();

			Trace.trace(TRACE_MASKT,"ActivateDeactivateManager update method called");

			dataBeanInput.put("SelectedMTMS", _storageFacilityMTMS);
			
			Map[] returnedData = new SfUtilityManagerAttributes()
					.getSfObject(_storageFacilityMTMS);
			dataBeanInput.put("ReturnMap", returnedData[0]);
	
			_gui.displayPanel("AdObject", dataBeanInput, null, "AdObject");
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT,"Exception caught in ActivateDeactivateManager update");
			try {
				_gui.showGeneralMsg("ESUTLLM001", "ESUTLLM004", null);
			} catch (Exception e1) {
				Trace.trace(TRACE_MASKT,"exception caught"+e1);
			}
		}
	}
	
	/**
	 * The map must hold a non-null "Button Name", because the button check below runs outside any
	 * try block. "SelectedEnclosure" is read here because both the action path and the navigation
	 * path need it.
	 */
	public void returnData(Map returnMap) {
		Trace.trace(TRACE_MASKT, "ActivateDeactivateManager returnData was called.");
		String buttonPressed = (String) returnMap.get("Button Name");
		String currentPanelName = (String) returnMap.get("PanelName");

		Trace.trace(TRACE_MASKT, "currentPanelName=" + currentPanelName
				+ ",buttonPressed=" + buttonPressed);

		String selectedLocationCode = (String) returnMap.get("SelectedEnclosure");

		// The first letter of the button id picks the level passed as the last argument: s gives
		// 0, a gives 1, f gives 2. For example, "aa_button" leads to activateFru(mtms, fru, 0, 1).
		if (buttonPressed.equals("sa_button") || buttonPressed.equals("aa_button") || buttonPressed.equals("fa_button") || 
				buttonPressed.equals("sd_button") || buttonPressed.equals("ad_button") || buttonPressed.equals("fd_button")){
		    int rc=0;
		    // Only element 0 of SelectedFrus is acted on, and it is read before the try, so a null
		    // or empty array throws to the caller.
		    String[] selectedFruLocationCode = (String[])returnMap.get("SelectedFrus");
		    String [] selectedIds = (String[])returnMap.get("SelectedIds");
		    String fruDescription  = (String)returnMap.get("FruDescription");
		    Trace.trace(TRACE_MASKT, "ActivateDeactivate was requested.");
		    Trace.trace(TRACE_MASKT, "storageFacilityMTMS=" + _storageFacilityMTMS);
		    Trace.trace(TRACE_MASKT, "enclosure location =" + selectedLocationCode);
		    Trace.trace(TRACE_MASKT, "FRU location  =" + selectedFruLocationCode[0]);
		    // Records whether the "activate" busy dialog is open, so the error path closes it only
		    // when it was started.
		    boolean busyActive = false;
		    try{
		        boolean refreshRackPanel=false;
		        boolean arrowRack = false;
		        SfUtilityManagerActions actions = new SfUtilityManagerActions(response);
		        if (buttonPressed.equals("sa_button")) {
		        	String pId = (String)returnMap.get("panelID");
		        	// The busy dialog, and the later rack panel refresh, apply only to sa and sd
		        	// presses made from the RackFruPanel.
		        	if((pId!=null) &&(pId.equals("RackFruPanel"))){
				        busyActive = true;
				        arrowRack=true;
				        _gui.startBusyDlg("Activating","Activating FRU........please wait","activate");
		        	}
		        	rc = actions.activateFru(_storageFacilityMTMS, selectedFruLocationCode[0],0,0); 
	                Trace.trace(TRACE_MASKT, "system level activate rc ="+rc);
		        }
		        else if (buttonPressed.equals("aa_button")){
		        	rc = actions.activateFru(_storageFacilityMTMS, selectedFruLocationCode[0],0,1); 
	                Trace.trace(TRACE_MASKT, "application level activate rc ="+rc);
		        }
		        else if (buttonPressed.equals("fa_button")){
		        	rc = actions.activateFru(_storageFacilityMTMS, selectedFruLocationCode[0],0,2); 
	                Trace.trace(TRACE_MASKT, "fru level activate rc ="+rc);
		        }
		        else if (buttonPressed.equals("sd_button")) {
		        	String pId = (String)returnMap.get("panelID");
		        	if((pId!=null) &&(pId.equals("RackFruPanel"))){
				        busyActive = true;
				        arrowRack=true;
				        _gui.startBusyDlg("Deactivating","Deactivating FRU........please wait","activate");
		        	}
		        	rc = actions.deactivateFru(_storageFacilityMTMS, selectedFruLocationCode[0],0,0); 
	                Trace.trace(TRACE_MASKT, "system level deactivate rc ="+rc);
		        }
		        else if (buttonPressed.equals("ad_button")) {
		        	rc = actions.deactivateFru(_storageFacilityMTMS, selectedFruLocationCode[0],0,1); 
	                Trace.trace(TRACE_MASKT, "application level deactivate rc ="+rc);
		        }
		        else if (buttonPressed.equals("fd_button")) {
		        	rc = actions.deactivateFru(_storageFacilityMTMS, selectedFruLocationCode[0],0,2); 
	                Trace.trace(TRACE_MASKT, "fru level deactivate rc ="+rc);    
		        }
		        // The busy dialog must be closed before any message is shown. If an action throws,
		        // this line is skipped and the catch blocks below close the dialog.
		        if (busyActive) {
		            busyActive = false;
		            _gui.endBusyDlg("activate");
		        }
		        // Return code mapping: 0 shows the success message, -2 and -3 show their own
		        // failure messages, and any other value shows the generic ESUTLLM039.
		        if (rc==0)
		        	{
		        		_gui.showGeneralMsg("ESUTLLM006","ESUTLLM007",null);
		        		if(arrowRack==true)
		        			refreshRackPanel=true;
		        	}
		        else if(rc==-2)
		        	_gui.showGeneralMsg("ESUTLLM001","ESUTLLM035",null);
		        else if (rc==-3)
		        {
		        	busyActive = false;
		        	boolean msgShown = false;
		        	// For rc -3 from the rack panel, the message is chosen from the FRU
		        	// description, and the checks run in this order. A description containing both
		        	// "RPC" and "Battery" gets the RPC message.
		        	if((arrowRack==true)&&(fruDescription!=null))
		        	{	        		
		        		if(fruDescription.indexOf("RPC")>-1)
		        		{
		        			Trace.trace(TRACE_MASKT, "Displaying message RPC");
		        			System.out.println("Displaying message RPC");
		        			_gui.showGeneralMsg("ESUTLLM001","ESUTLLM036",null);
		        			msgShown=true;
		        		}
		        		else if(fruDescription.indexOf("Primary")>-1)
		        		{
		        			Trace.trace(TRACE_MASKT, "Displaying message PPC");
		        			System.out.println("Displaying message PPS");
		        			_gui.showGeneralMsg("ESUTLLM001","ESUTLLM037",null);
		        			msgShown=true;
		        		}
		        		else if(fruDescription.indexOf("Battery")>-1)
		        		{
		        			Trace.trace(TRACE_MASKT, "Displaying message battery");
		        			System.out.println("Displaying message Battery");
		        			_gui.showGeneralMsg("ESUTLLM001","ESUTLLM038",null);
		        			msgShown=true;
		        		}
		        	}
    				// Used when the action did not start from the rack panel, when there is no
    				// description, or when no keyword matched.
    				if(msgShown==false)
    				{
    					Trace.trace(TRACE_MASKT, "Displaying message default");
		        		System.out.println("Displaying message default");
    					_gui.showGeneralMsg("ESUTLLM001","ESUTLLM034",null);
    				}
		        }
	        	else
	        	{
	        		Trace.trace(TRACE_MASKT, "Displaying message for returncode = "+ rc);
	        		_gui.showGeneralMsg("ESUTLLM001","ESUTLLM039",null);
	        	}
		        // After a successful rack-panel action, builds a request that looks like
		        // fru_button pressed on AdRack. That request takes the navigation branch, so the
		        // recursion stops after one level.
		        if(refreshRackPanel==true)
		        {
		        	// redisplay the rack FRU panel with refreshed status
		        	refreshRackPanel=false;
		        	Map inputMap = new HashMap();
					inputMap.put ("SelectedMTMS", _storageFacilityMTMS);
					inputMap.put ("SelectedEnclosure", selectedLocationCode);
					inputMap.put ("PanelName", "AdRack");
					inputMap.put ("Button Name", "fru_button");
					Map originalMap=(Map)returnMap.get("orignalMap");
					if (originalMap != null) {
						inputMap.put ("originalMap",originalMap);
					}
					returnData(inputMap);
		        }
			}	
		    catch (PanelDisplayException e) {
		    	if(3<=Trace.LEVEL) {
		    		Trace.trace(TRACE_MASKT,"exception caught"+e);
		    	}
		    	endBusyAndShowError(busyActive);
		    }
		    catch (Exception e) {
		    	if(3<=Trace.LEVEL) {
		    		Trace.trace(TRACE_MASKT,"exception caught"+e);
		    	}
		    	endBusyAndShowError(busyActive);
		    }
		    return;
		}
		else{
			// A separate flag for the "reload" busy dialog, which only the AdRackFru branch opens.
			boolean busyActive = false;
			try {
				SfExUtil util = new SfExUtil(2);
	
				// Get the next panel to go to from the panel XML
				String nextPanel = util.getNextPanelId(currentPanelName,
						buttonPressed);
				Trace.trace(TRACE_MASKT,"nextPanel=" + nextPanel);
	
				// Each known panel id fetches its data and stores element 0 of the result under
				// "ReturnMap". An empty result array throws, and control moves to the catch below.
				if (nextPanel.equals("AdObject"))
				{
					Trace.trace(TRACE_MASKT,"ActivateDeactivateManager : RM data for AdObject");
					Map networkMap[] =
						new SfUtilityManagerAttributes().getSfObject(_storageFacilityMTMS);
					returnMap.put("ReturnMap",networkMap[0]);
				}
				else if (nextPanel.equals("AdCec"))
				{
					Trace.trace(TRACE_MASKT,"ActivateDeactivateManager : RM data for AdCec");
					Map cecnodeMap[] =
						new SfUtilityManagerAttributes().getCecEnclosure(_storageFacilityMTMS);
					returnMap.put("ReturnMap",cecnodeMap[0]);
				}
				else if (nextPanel.equals("AdCecFru"))
				{
					Trace.trace(TRACE_MASKT,"RM data for AdCecFru");
					Map cecFruMap[] =
						new SfUtilityManagerFru().getCecFru(selectedLocationCode);
					returnMap.put("ReturnMap",cecFruMap[0]);
				}
				else if (nextPanel.equals("AdRack"))
				{
					Trace.trace(TRACE_MASKT,"RM data for AdRack");
					Map[] racknodeMap = new SfUtilityManagerAttributes().getRackEnclosure(_storageFacilityMTMS);
					returnMap.put("ReturnMap",racknodeMap[0]);
					
				}
				else if (nextPanel.equals("AdRackFru"))
				{
					// Retrieving the rack FRU status can take a while, so only this branch shows a
					// busy dialog.
					busyActive = true;
					_gui.startBusyDlg("Rack FRUS's","Retrieving Status of FRU's...please wait","reload");
					Trace.trace(TRACE_MASKT,"RM data for AdRackFru");
	
					Map[] returnedData = null;
	
					// Check for an original map in the returnMap and use it
					Map originalMap = (Map) returnMap.get("originalMap");
					SfUtilityManagerFru _fru = new SfUtilityManagerFru();
					if (originalMap != null) {
						Trace.trace(TRACE_MASKT,"RM data for AdRackFru : 1");
						
						returnedData = new Map[1];
						returnedData[0] = originalMap;
					}
					else {
						Trace.trace(TRACE_MASKT,"RM data for AdRackFru : 2");
						returnedData =  _fru.queryRackFrus(_fru.getRackEnclosureMTMS(selectedLocationCode));

						
					}
					// fruData maps location code to status string, with a null status stored as
					// "". finalRackFruData maps location code to the FRU map's String value, which
					// is cast here.
					HashMap fruData = new HashMap();
					
					HashMap finalRackFruData = new HashMap();
					if (returnedData != null) {
						Trace.trace(TRACE_MASKT,"RM data for AdRackFru : 3");
						
						HashMap fru = (HashMap) returnedData[0];
						if (fru !=null){
							int fruSizeFromXml=fru.size();
							Trace.trace(TRACE_MASKT,"ActivateDeactivateManager fru size from XMLparser=" + fruSizeFromXml);
	
							if (fruSizeFromXml      != 0) {
								// The location codes follow the key set's iteration order. Status
								// entry x from getFruStatus is paired with locationcodes[x], so
								// the native call must return statuses in the same order.
								String[] locationcodes = new String[fruSizeFromXml];
								Object[] fruorig  = fru.keySet().toArray();
								
								for (int z = 0; z < fruSizeFromXml    ; z++) {
									locationcodes[z]=fruorig[z].toString();
									Trace.trace(TRACE_MASKT,"ActivateDeactivateManager locationcode"+z+"="+ locationcodes[z]);
								}
			
								String[] fruStatus = new SfUtilityManagerActions(response).getFruStatus(_storageFacilityMTMS, locationcodes);
								if (fruStatus !=null){
									int fruSizeFromNative=fruStatus.length;
									Trace.trace(TRACE_MASKT,"ActivateDeactivateManager fru size from michael=" + fruSizeFromNative);
									if (fruStatus.length > 0) {
										// The loop runs over the number of statuses. A status
										// array longer than the key list throws here, and the
										// catch closes the dialog and shows ESUTLLM004.
										for (int x = 0; x < fruStatus.length; x++) {
											if (locationcodes[x] == null){
												Trace.trace(TRACE_MASKT,"ActivateDeactivateManager fru location"+ x + "= null unexpectedly");
											}
											else{
										    finalRackFruData.put(locationcodes[x],(String)fru.get(locationcodes[x]));	
												if (fruStatus[x]==null){
													Trace.trace(TRACE_MASKT,"ActivateDeactivateManager fru="+locationcodes[x]+",status=null");
													fruStatus[x]="";
													fruData.put(locationcodes[x],fruStatus[x]);
												}
												else{
													    Trace.trace(TRACE_MASKT,"ActivateDeactivateManager fru="+locationcodes[x]+",status="+fruStatus[x]);
														fruData.put(locationcodes[x],fruStatus[x]);
												}
											}
										}
									}
								}
							}
							else{
								Trace.trace(TRACE_MASKT,"ActivateDeactivateManager : no data");
							}
						}
					}
					
					// The dialog is closed before the panel is displayed. If an earlier step
					// throws, the catch closes it instead.
					if (busyActive) {
			        	busyActive = false;
			            _gui.endBusyDlg("reload");
			        }
					// Both maps are always stored, and they are empty when there was no data or no
					// status.
					returnMap.put("ReturnMap", finalRackFruData);
					returnMap.put("FruStatus",fruData);
				}
				else if(nextPanel.equals("AdStorage"))
				{
					Trace.trace(TRACE_MASKT,"RM data for AdStorage");
					Map[] storagenodeMap = new SfUtilityManagerAttributes().getStorageEnclosure(_storageFacilityMTMS);
					returnMap.put("ReturnMap",storagenodeMap[0]);
				}
				else if(nextPanel.equals("AdStorageFru"))
				{
					Trace.trace(TRACE_MASKT,"RM data for AdStorageFru");
					Map [] storageFruMap = new SfUtilityManagerFru().getStorageFru(selectedLocationCode);
					returnMap.put("ReturnMap",storageFruMap[0]);
				}
				else if(nextPanel.equals("AdPearl"))
				{
					Trace.trace(TRACE_MASKT,"RM data for AdPearl");
					Map pearlnodeMap[] =
						new SfUtilityManagerAttributes().getPearlEnclosure(_storageFacilityMTMS);
					returnMap.put("ReturnMap",pearlnodeMap[0]);
				}
				else if(nextPanel.equals("AdPearlFru"))
				{
					Trace.trace(TRACE_MASKT,"RM data for AdPearlFru");
					Map pearlFruMap[] =
						new SfUtilityManagerFru().getPearlFru(selectedLocationCode);
					returnMap.put("ReturnMap",pearlFruMap[0]);
				}
				else if(nextPanel.equals("AdIo"))
				{
					Trace.trace(TRACE_MASKT,"RM data for AdIo");
					Map ionodeMap[] =
						new SfUtilityManagerAttributes().getIoEnclosure(_storageFacilityMTMS);
					returnMap.put("ReturnMap",ionodeMap[0]);
				}
				else if (nextPanel.equals("AdIoFru"))
				{
					Trace.trace (TRACE_MASKT, "RM data for AdIoFru");
					Map ioFruMap [] =
						new SfUtilityManagerFru().getIoFru (
								_storageFacilityMTMS, selectedLocationCode, 0, 0);
					returnMap.put ("ReturnMap", ioFruMap [0]);
				}
				else if(1<=Trace.LEVEL)
				{
					Trace.trace(TRACE_MASKT,"*** Error: Invalid nextPanel in ActivateDeactivateManager ***");
				}
				
				// Shows the next panel with the same map the previous panel returned, now carrying
				// the fetched data.
				_gui.displayPanel(nextPanel, returnMap, null, nextPanel);
			}
			catch (Exception e2){
				// Any failure in the lookup, the data fetch or the display is traced with the full
				// stack, then the reload dialog is closed and the generic failure message is
				// shown.
				Trace.trace(TRACE_MASKT,"Exception caught in ActivateDeactivateManager next panel."+ getStackTraceString(e2));
			
				try {
					if (busyActive) {
						busyActive = false;
						_gui.endBusyDlg("reload");
					}
					_gui.showGeneralMsg("ESUTLLM001", "ESUTLLM004", null);
				} catch (Exception e3) {			
				}	
			}		
		}
	}
	
	/**
	 * Only traces the call; it changes no state.
	 */
	public void resetOnError() {
		Trace.trace(TRACE_MASKT,"resetOnError caught in ActivateDeactivateManager.");
	}

	/**
	 * Closing the dialog and showing the message sit in separate try blocks, so a failure to close
	 * the dialog still lets ESUTLLM039 appear. The "activate" id matches the dialog opened in the
	 * action branch.
	 */
	private void endBusyAndShowError(boolean busyActive) {
		try {
			if (busyActive) {
				_gui.endBusyDlg("activate");
			}
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT,"exception caught"+e);
		}
		try {
			_gui.showGeneralMsg("ESUTLLM001","ESUTLLM039",null);
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT,"exception caught"+e);
		}
	}
	/**
	 * Builds the exception text followed by one line per stack frame, each ending in a newline. An
	 * exception with two frames gives three lines.
	 */
	private static String getStackTraceString(Exception e) {
		if(1<=Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,"--> ActivateDeactivateManager.getStackTraceString(Exception)");
		}

		String retval = e.toString() + "\n";

		StackTraceElement[] stackTrace = e.getStackTrace();

		for(int i=0; i<stackTrace.length; i++)
			retval += stackTrace[i].toString() + "\n";

		if(1<=Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,"<-- activateDeactivateManager.getStackTraceString(Exception)");
		}

		return retval;
	}
}

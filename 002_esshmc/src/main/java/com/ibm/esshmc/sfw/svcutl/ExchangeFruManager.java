/*
 * Drives the FRU-exchange panel sequence for one storage facility. startExchangeFruGUI must run
 * first: it stores the GUI proxy and the facility MTMS in fields that returnData reads on every
 * later callback, then opens the enclosure panel picked by the type string. Each panel submission
 * comes back through returnData. It either hands the selected FRUs to
 * SfUtilityManagerActions.exchangeFru and stops, or asks SfExUtil for the next panel id. In the
 * second case it loads that panel's data into the submitted map under ReturnMap (and CcinMap for
 * most FRU panels) and displays it.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.Map;

public class ExchangeFruManager{

	/**
	 * Trace mask used by returnData when it logs which panel's data is being loaded.
	 */
	private static final String		TRACE_MASKT					= "EISTMGRT";
	private static final String		TRACE_MASKF					= "EISTMGRF";
	private static final String		TRACE_MASKD					= "EISTMGRD";

	private GUIProxy 				_gui;
    private String   				_storageFacilityMTMS;
    
    /**
     * Set only by the constructors; returnData has its own response parameter that shadows this
     * field, so the exchange call uses the response passed with each callback.
     */
    PanelTaskletResponse response;

    public ExchangeFruManager ( PanelTaskletResponse rspn ) {
    	              response         = rspn;
    }
    
    /**
     * Leaves response null; returnData never reads the field because of the shadowing parameter,
     * so this constructor still supports the exchange path.
     */
    public ExchangeFruManager ( ) {
                      response         = null;
    }
    
    /**
     * Only the types cec, rack, storage, pearl and io open a panel, each using one string as both
     * panel id and name. Any other type string returns with nothing displayed, and a null type
     * throws inside the try and is only traced.
     */
    public void startExchangeFruGUI (String MTMS, GUIProxy _gui, String enclType) {
    	
    	          this._gui                    = _gui;
    	          _storageFacilityMTMS         = MTMS;
    	       
    	HashMap infoMap                  = new HashMap();

    	Trace.trace("ECASPCTT", "ExchangeFruManager update method called");
    	
    	// The panel receives the MTMS under SelectedMTMS and the first element of the attribute
    	// array under ReturnMap; an empty array throws, is caught below, and no panel opens.
    	infoMap.put("SelectedMTMS",_storageFacilityMTMS);
    	SfUtilityManagerAttributes exchData = new SfUtilityManagerAttributes();
   
        HashMap hashMap = null;
        try {

        	if (enclType.equals("cec")) {
            	
             	hashMap = exchData.getCecEnclosure(_storageFacilityMTMS)[0];
             	infoMap.put("ReturnMap",hashMap);
             	
     			            _gui.displayPanel("ExCec", infoMap, null, "ExCec");

            } else if (enclType.equals("rack")) {

            	hashMap = exchData.getRackEnclosure(_storageFacilityMTMS)[0];
             	infoMap.put("ReturnMap",hashMap);

			            _gui.displayPanel("ExRack", infoMap, null, "ExRack");

            } else	if (enclType.equals("storage")) {

            	hashMap = exchData.getStorageEnclosure(_storageFacilityMTMS)[0];
             	infoMap.put("ReturnMap",hashMap);

			            _gui.displayPanel("ExStorage", infoMap, null, "ExStorage");

            } else	if (enclType.equals("pearl")) {

            	hashMap  = exchData.getPearlEnclosure(_storageFacilityMTMS)[0];
             	infoMap.put("ReturnMap",hashMap);

			            _gui.displayPanel("ExPearl", infoMap, null, "ExPearl");

            } else	if (enclType.equals("io")) {

            	hashMap  = exchData.getIoEnclosure(_storageFacilityMTMS)[0];
             	infoMap.put("ReturnMap",hashMap);
             	
			            _gui.displayPanel("ExIo", infoMap, null, "ExIo");

            }
            
		} catch(Exception e) {
			Trace.trace("ECASPCTT", "Exception caught in ExchangeFruManager update");
		}
        
	}


	/**
	 * Callback for every exchange panel submission, reading the button from Button Name, the panel
	 * from PanelName and the enclosure from SelectedEnclosure. _gui and _storageFacilityMTMS must
	 * already be set by startExchangeFruGUI.
	 */
	public void returnData(Map dataMap, PanelTaskletResponse response) {

		Trace.trace("ECASPCTT", "ExchangeFruManager returnData was called.");
		String buttonPressed   = (String)dataMap.get("Button Name");
		String currentPanelName= (String)dataMap.get("PanelName");
		
		Trace.trace("ECASPCTT", "currentPanelName="+currentPanelName+","+"buttonPressed="+buttonPressed);
	
		String enclosureLocation = (String)dataMap.get("SelectedEnclosure");
		String fruLocation[] = null;
		try {
			// A null button throws here, and the catch only returns for exchange_button. A null
			// button therefore falls through to the navigation step with a null button name.
			if (buttonPressed.equals("exchange_button")) {
				fruLocation    = (String[])dataMap.get("SelectedFrus");
				String fruIds[]= (String[])dataMap.get("SelectedIds");
				Trace.trace("ECASPCTT", "Exchange Fru was requested.");
				Trace.trace("ECASPCTT", "storageFacilityMTMS="+_storageFacilityMTMS);
				Trace.trace("ECASPCTT", "enclosure location ="+enclosureLocation);
				// Only the first selected FRU is traced. An empty or missing SelectedFrus array
				// throws before exchangeFru runs, and the catch below then returns without
				// navigating.
				Trace.trace("ECASPCTT", "FRU location  ="+fruLocation[0]);
				// SelectedFrus and SelectedIds are passed as parallel arrays. The return code is
				// only traced, and no next panel is shown after an exchange, successful or not.
				int rc = (new SfUtilityManagerActions(response)).exchangeFru(_storageFacilityMTMS,enclosureLocation,fruLocation,fruIds);
				Trace.trace("ECASPCTT", "exchangeFru rc ="+rc);
				return;
			}
		}catch(Exception e){
			Trace.trace("ECASPCTT", "Exception caught in ExchangeFruManager exhcnage call.");
			Trace.trace("ECASPCTT", e);
			if ("exchange_button".equals(buttonPressed)) {
				return;
			}
		}
		
		try{
			// SfExUtil maps the current panel and pressed button to the next panel id. The
			// submitted dataMap is then updated in place, so keys from the previous panel travel
			// forward while ReturnMap is replaced.
			SfExUtil sfExUtil  = new SfExUtil(0);
			String nextPanel   = sfExUtil.getNextPanelId(currentPanelName, buttonPressed) ;  
		
			Trace.trace("ECASPCTT", "nextPanel="+nextPanel);
		
			if (nextPanel.equals("ExObject")) {
				Trace.trace(TRACE_MASKT,"RM data for ExObject");
			    HashMap hashMap    = (new SfUtilityManagerAttributes()).getSfObject(_storageFacilityMTMS)[0];
			    dataMap.put("ReturnMap",hashMap);
				
			} else if (nextPanel.equals("ExCec")) {
				Trace.trace(TRACE_MASKT,"RM data for ExCec");
			    HashMap hashMap    = (new SfUtilityManagerAttributes()).getCecEnclosure(_storageFacilityMTMS)[0];
			    dataMap.put("ReturnMap",hashMap);

			} else if (nextPanel.equals("ExCecFru")) {
				Trace.trace(TRACE_MASKT,"RM data for ExCecFru");
			    // getXmlFrus returns an array of maps for the enclosure picked on the previous
			    // panel; element 0 goes under ReturnMap and element 1 under CcinMap.
			    Map fruMap[]    = (new SfUtilityManagerFru(1)).getXmlFrus(enclosureLocation);
		     	dataMap.put("ReturnMap",fruMap[0]);

			    Map ccinMap     = fruMap[1];
                dataMap.put("CcinMap",ccinMap);
			    
			} else if (nextPanel.equals("ExRack")) {
				Trace.trace(TRACE_MASKT,"RM data for ExRack");
			    HashMap hashMap    = (new SfUtilityManagerAttributes()).getRackEnclosure(_storageFacilityMTMS)[0];
			    dataMap.put("ReturnMap",hashMap);

			} else if (nextPanel.equals("ExRackFru")) {
				Trace.trace(TRACE_MASKT,"RM data for ExRackFru");
			    Map fruMap[]    = (new SfUtilityManagerFru(1)).getXmlFrus(enclosureLocation);
		     	dataMap.put("ReturnMap",fruMap[0]);

			    Map ccinMap     = fruMap[1];
                dataMap.put("CcinMap",ccinMap);
			    
			} else if (nextPanel.equals("ExStorage")) {
				Trace.trace(TRACE_MASKT,"RM data for ExStorage");
			    HashMap hashMap    = (new SfUtilityManagerAttributes()).getStorageEnclosure(_storageFacilityMTMS)[0];
			    dataMap.put("ReturnMap",hashMap);

			} else if (nextPanel.equals("ExStorageFru")) {
				Trace.trace(TRACE_MASKT,"RM data for ExStorageFru");
			    Map fruMap[]    = (new SfUtilityManagerFru(1)).getXmlFrus(enclosureLocation);
		     	dataMap.put("ReturnMap",fruMap[0]);

			    Map ccinMap     = fruMap[1];
                dataMap.put("CcinMap",ccinMap);
			    
			} else if (nextPanel.equals("ExPearl")) {
				Trace.trace(TRACE_MASKT,"RM data for ExPearl");
			    HashMap hashMap    = (new SfUtilityManagerAttributes()).getPearlEnclosure(_storageFacilityMTMS)[0];
			    dataMap.put("ReturnMap",hashMap);

			} else if (nextPanel.equals("ExPearlFru")) {
				Trace.trace(TRACE_MASKT,"RM data for ExPearlFru");
			    // Unlike the other FRU panels, ExPearlFru receives only ReturnMap, so any CcinMap
			    // already in dataMap stays as submitted.
			    Map fruMap[]    = (new SfUtilityManagerFru(1)).getXmlFrus(enclosureLocation);
		     	dataMap.put("ReturnMap",fruMap[0]);
			    
			} else if (nextPanel.equals("ExIo")) {
				Trace.trace(TRACE_MASKT,"RM data for ExIo");
			    HashMap hashMap    = (new SfUtilityManagerAttributes()).getIoEnclosure(_storageFacilityMTMS)[0];
			    dataMap.put("ReturnMap",hashMap);

			} else if (nextPanel.equals("ExIoFru")) {
				Trace.trace(TRACE_MASKT,"RM data for ExIoFru");
			    Map fruMap[]    = (new SfUtilityManagerFru(1)).getXmlFrus(enclosureLocation);
		     	dataMap.put("ReturnMap",fruMap[0]);

			    Map ccinMap     = fruMap[1];
                dataMap.put("CcinMap",ccinMap);
			    
			} else {	
				// An unrecognised id is only traced, and the panel is still displayed with dataMap
				// as submitted. A null id throws at the first equals above and is caught below, so
				// nothing is displayed.
				Trace.trace(TRACE_MASKT,"*** Error: Invalid nextPanel in ExchangeFruManager ***");
			}

			_gui.displayPanel(nextPanel, dataMap, null, nextPanel);
		}catch(Exception e){
			Trace.trace("ECASPCTT", "Exception caught in ExchangeFruManager next panel.");
			Trace.trace("ECASPCTT", e);
		}
	}

	/**
	 * Only traces; none of the fields set by startExchangeFruGUI is cleared.
	 */
	public void resetOnError() {
		Trace.trace("ECASPCTT", "resetOnError caught in ExchangeFruManager.");
	}

}

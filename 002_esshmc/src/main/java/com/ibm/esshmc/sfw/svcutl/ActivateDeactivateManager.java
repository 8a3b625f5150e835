/*
 * Runs the activate/deactivate panel flow for one storage facility. startActivateDeactivateGUI
 * stores the GUI proxy and the facility MTMS, then update shows the AdObject panel filled with
 * data from SfUtilityManagerAttributes. returnData handles each panel callback. The six action
 * buttons call SfUtilityManagerActions at system, application or FRU level and turn its return
 * code into a message. Any other button moves to the next panel, first loading that panel's data
 * under "ReturnMap". update and returnData both use the stored GUI and MTMS, so
 * startActivateDeactivateGUI must run before either of them.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.Map;

/**
 * This Class is for Activate and Deactivate Manager.
 */
public class ActivateDeactivateManager {
  private static final String TRACE_MASKT = "EISTMGRT";
  private static final String TRACE_MASKF = "EISTMGRF";
  private static final String TRACE_MASKD = "EISTMGRD";
  /**
   * Set only by startActivateDeactivateGUI. update and returnData call it without a null check, so
   * they rely on that call coming first.
   */
  private GUIProxy _gui;
  /**
   * Key for the object and enclosure lookups, and the facility that each activate or deactivate
   * call targets.
   */
  private String _storageFacilityMTMS;
  /**
   * Passed to each SfUtilityManagerActions built in returnData, and null when the no-argument
   * constructor was used.
   */
  PanelTaskletResponse response;
  
  public ActivateDeactivateManager(PanelTaskletResponse response){
	  this.response = response;
  }
  
  public ActivateDeactivateManager(){
	  this.response = null;
  }

    
	public void startActivateDeactivateGUI(String storageFacilityMTMS, GUIProxy gui) {
		
		_gui = gui;
	    _storageFacilityMTMS=storageFacilityMTMS;
	    // The first panel is shown as soon as the state is stored.
	    update();
	 }  
	public void update() {
		
		try {
	    	   HashMap panelProps = new HashMap();
	    	   Trace.trace("ECASPCTT","ActivateDeactivateManager update method called");
	    	   panelProps.put("SelectedMTMS",_storageFacilityMTMS);
	    	   SfUtilityManagerAttributes sfatt=new SfUtilityManagerAttributes();
	           // Only rc[0] is sent to the panel. An empty result throws, and the catch below
	           // reports a generic failure, so no panel appears.
	           Map rc[]= sfatt.getSfObject(_storageFacilityMTMS);
               panelProps.put("ReturnMap",rc[0]);
         		
	           // The panel id "AdObject" is also used as the panel name, the same way returnData
	           // passes nextPanel twice.
	           _gui.displayPanel("AdObject", panelProps, null, "AdObject");
         	
	    	   
	        }
	        // exception handling
	        catch (Exception e) { 
	        	Trace.trace("ECASPCTT","Exception caught in ActivateDeactivateManager update");
	        	try {
	        		// This is the generic failure message pair that returnData also uses as its
	        		// fallback.
	        		_gui.showGeneralMsg("ESUTLLM001", "ESUTLLM004", null);
	        	}
	        	catch (PanelDisplayException pde) {
	        		// If even the message cannot be shown, the failure is recorded only in the
	        		// trace.
	        		Trace.trace("ECASPCTT","exception caught"+pde);
	        	}
	        }
	}
	
	/**
	 * Reads "Button Name", "PanelName" and "SelectedEnclosure" from the callback map, plus
	 * "SelectedFrus" for action buttons. For navigation the same map, with "ReturnMap" added,
	 * becomes the next panel's properties.
	 */
	public void returnData(Map map) {
		Trace.trace("ECASPCTT","ActivateDeactivateManager returnData was called.");
	    String buttonPressed=(String)map.get("Button Name");
	    String currentPanelName=(String)map.get("PanelName");
	    Trace.trace("ECASPCTT","currentPanelName="+currentPanelName+",buttonPressed="+buttonPressed);
	    String enclLoc=(String)map.get("SelectedEnclosure");
	    
	    
	    // "Button Name" must be present, because equals is called on it before any try block. A
	    // button outside these six is treated as navigation.
	    if (buttonPressed.equals("sa_button") || buttonPressed.equals("aa_button") ||
	    		buttonPressed.equals("fa_button") || buttonPressed.equals("sd_button") ||
	    		buttonPressed.equals("ad_button") || buttonPressed.equals("fd_button")) {   
	    	// activate
			int retFromLib=0;
	    	// Only the first selected FRU is acted on. The array must hold at least one entry,
	    	// since element 0 is read for the trace and the call outside any try.
	    	String[] selectedFrus = (String[])map.get("SelectedFrus");
	    	String[] selectedIds=(String[]) map.get("SelectedIds");
			Trace.trace("ECASPCTT","ActivateDeactivate was requested.");
		    Trace.trace("ECASPCTT","storageFacilityMTMS="+_storageFacilityMTMS);
		    Trace.trace("ECASPCTT","enclosure location ="+enclLoc);
		    Trace.trace("ECASPCTT","FRU location  ="+selectedFrus[0]);
			// A new actions object is built for each request, carrying the response given to this
			// manager's constructor.
			SfUtilityManagerActions suma = new SfUtilityManagerActions(response);
		
			if(buttonPressed.equals("sa_button")) {  // System Activate
				// The last argument picks the level, the same way for activate and deactivate: 0
				// for system, 1 for application, 2 for FRU. The third argument is always 0 here.
				retFromLib=suma.activateFru(_storageFacilityMTMS,selectedFrus[0],0,0);
				Trace.trace("ECASPCTT","system level activate rc ="+retFromLib);
			}
			else if(buttonPressed.equals("aa_button")) {   // Application Activate
					retFromLib=suma.activateFru(_storageFacilityMTMS,selectedFrus[0],0,1);
					Trace.trace("ECASPCTT","application level activate rc ="+retFromLib);
			}
			else if(buttonPressed.equals("fa_button")) {  // FRU Activate
					retFromLib=suma.activateFru(_storageFacilityMTMS,selectedFrus[0],0,2);
					Trace.trace("ECASPCTT","fru level activate rc ="+retFromLib);
			}
			else if(buttonPressed.equals("sd_button")) {  // System Deactivate
				retFromLib=suma.deactivateFru(_storageFacilityMTMS,selectedFrus[0],0,0);
				Trace.trace("ECASPCTT","system level deactivate rc ="+retFromLib);
			}
			else if(buttonPressed.equals("ad_button")) { // Application Deactivate
				retFromLib=suma.deactivateFru(_storageFacilityMTMS,selectedFrus[0],0,1);
				Trace.trace("ECASPCTT","application level deactivate rc ="+retFromLib);
			}
			else if(buttonPressed.equals("fd_button")) { // FRU Deactivate
				retFromLib=suma.deactivateFru(_storageFacilityMTMS,selectedFrus[0],0,2);
				Trace.trace("ECASPCTT","fru level deactivate rc ="+retFromLib);
			}
			// Each return code picks a message. 0 shows the success pair ESUTLLM006/ESUTLLM007. -2
			// shows ESUTLLM035 and -3 shows ESUTLLM034. Any other value, for example -1, shows the
			// generic ESUTLLM004.
			try {
				if(retFromLib==0) {
					_gui.showGeneralMsg("ESUTLLM006", "ESUTLLM007", null);
				}
				else if(retFromLib==-2)
				{
					_gui.showGeneralMsg("ESUTLLM001", "ESUTLLM035", null); 
				}
				else if(retFromLib==-3)
				{
					_gui.showGeneralMsg("ESUTLLM001", "ESUTLLM034", null); 
				}
				else 
				{
					_gui.showGeneralMsg("ESUTLLM001", "ESUTLLM004",null );
				}
			}
			catch(PanelDisplayException pde) {
				Trace.trace("ECASPCTT","exception caught"+pde);
			}
		}
	    else {
	    	  try {
	    		  // The next panel comes from the current panel name plus the button. A null
	    		  // result makes nextPanel.equals throw, and the catch below reports a generic failure, so no
	    		  // panel is shown.
	    		  SfExUtil ene = new SfExUtil(2);
	    		  String nextPanel = ene.getNextPanelId(currentPanelName, buttonPressed);
	    		  Trace.trace("ECASPCTT","nextPanel="+nextPanel);
		       
		          Map[] rc;
		          
                  // AdObject and the enclosure panels (AdCec, AdRack, AdStorage, AdPearl, AdIo)
                  // are loaded by facility MTMS. The FRU panels are loaded by the enclosure
                  // location chosen on the previous panel. Each branch stores rc[0] under
                  // "ReturnMap", replacing any value the callback map already held there.
                  if (nextPanel.equals("AdObject") ){
                	  Trace.trace(TRACE_MASKT,"RM data for AdObject");
                	  SfUtilityManagerAttributes sfatt=new SfUtilityManagerAttributes();
                	  rc= sfatt.getSfObject(_storageFacilityMTMS);
                	  map.put("ReturnMap",rc[0]);
                  }
                  else if (nextPanel.equals("AdCec")){
                	  Trace.trace(TRACE_MASKT,"RM data for AdCec");
                	  SfUtilityManagerAttributes sfatt=new SfUtilityManagerAttributes();
                	  rc= sfatt.getCecEnclosure(_storageFacilityMTMS);
                	  map.put("ReturnMap",rc[0]);
                  }
                  else if (nextPanel.equals("AdCecFru")) {
                	  Trace.trace(TRACE_MASKT,"RM data for AdCecFru");
                	  SfUtilityManagerFru sf=new SfUtilityManagerFru();
                	  rc= sf.getCecFru(enclLoc);
                	  map.put("ReturnMap",rc[0]);
                  }
                  else if (nextPanel.equals("AdRack")) {
                	  Trace.trace(TRACE_MASKT,"RM data for AdRack");
                	  SfUtilityManagerAttributes sfatt=new SfUtilityManagerAttributes();
                	  rc= sfatt.getRackEnclosure(_storageFacilityMTMS);
                	  map.put("ReturnMap",rc[0]);
                  }
                  else if (nextPanel.equals("AdRackFru")) {
                	  Trace.trace(TRACE_MASKT,"RM data for AdRackFru");
                	  SfUtilityManagerFru sf=new SfUtilityManagerFru();
                	  rc= sf.getXmlFrus(enclLoc);
                	  map.put("ReturnMap",rc[0]);
                  }
                  else if (nextPanel.equals("AdStorage")) {
                	  Trace.trace(TRACE_MASKT,"RM data for AdStorage");
                	  SfUtilityManagerAttributes sfatt=new SfUtilityManagerAttributes();
                	  rc= sfatt.getStorageEnclosure(_storageFacilityMTMS);
                	  map.put("ReturnMap",rc[0]);
                  }
                  else if (nextPanel.equals("AdStorageFru")) {
                	  Trace.trace(TRACE_MASKT,"RM data for AdStorageFru");
                	  SfUtilityManagerFru sf=new SfUtilityManagerFru();
                	  rc= sf.getStorageFru(enclLoc);
                	  map.put("ReturnMap",rc[0]);
                  }
                  else if (nextPanel.equals("AdPearl")) {
                	  Trace.trace(TRACE_MASKT,"RM data for AdPearl");
                	  SfUtilityManagerAttributes sfatt=new SfUtilityManagerAttributes();
                	  rc= sfatt.getPearlEnclosure(_storageFacilityMTMS);
                	  map.put("ReturnMap",rc[0]);
                  }
                  else if (nextPanel.equals("AdPearlFru")) {
                	  Trace.trace(TRACE_MASKT,"RM data for AdPearlFru");
                	  SfUtilityManagerFru sf=new SfUtilityManagerFru();
                	  rc= sf.getPearlFru(enclLoc);
                	  map.put("ReturnMap",rc[0]);
                  }
                  else if (nextPanel.equals("AdIo")) {
                	  Trace.trace(TRACE_MASKT,"RM data for AdIo");
                	  SfUtilityManagerAttributes sfatt=new SfUtilityManagerAttributes();
                	  rc= sfatt.getIoEnclosure(_storageFacilityMTMS);
                	  map.put("ReturnMap",rc[0]);
                  }
                  else if (nextPanel.equals("AdIoFru")) {
                	  Trace.trace(TRACE_MASKT,"RM data for AdIoFru");
                	  SfUtilityManagerFru sf=new SfUtilityManagerFru();
                	  // AdIoFru is the only lookup that takes both the MTMS and the enclosure
                	  // location, with two further zero arguments.
                	  rc= sf.getIoFru(_storageFacilityMTMS,enclLoc,0,0);
                	  map.put("ReturnMap",rc[0]);
                  }
                  else 
                	  
                	  Trace.trace(TRACE_MASKT,"*** Error: Invalid nextPanel in ActivateDeactivateManager ***");
                  
                  // The whole callback map, including button and panel names, is passed on, and
                  // the panel id again doubles as its name.
                  _gui.displayPanel(nextPanel, map, null, nextPanel);
		}
	    
	        // exception handling
	        catch (Exception e) { 
	        	Trace.trace("ECASPCTT","Exception caught in ActivateDeactivateManager next panel.");
	        	try {
	        		_gui.showGeneralMsg("ESUTLLM001", "ESUTLLM004", null);
	        	}
	        	catch (PanelDisplayException pde) {
	        		Trace.trace("ECASPCTT","exception caught"+pde);
	        	}
	        }
	        
	      }
}



	/**
	 * Only writes a trace. No state is cleared, so the stored GUI and MTMS stay as they were.
	 */
	public void resetOnError() {
		Trace.trace("ECASPCTT","resetOnError caught in ActivateDeactivateManager.");
	  }

	
	}

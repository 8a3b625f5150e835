/*
 * Shows a fixed set of control-switch values on a "ControlSwitches" panel for one storage facility
 * and applies the user's edits through ControlSwitchesRMManager. startControlSwitches must run
 * first, since it stores the GUI proxy and MTMS that update and returnData both use. update builds
 * the panel data with getControlSwitchesData and displays it. returnData handles the panel's
 * button: it either sends all nine values as one rsControls string or redisplays the panel. Each
 * method traces exceptions and swallows them rather than passing them on.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.hsc.common.util.Trace;

import java.util.HashMap;
import java.util.Map;

public class ControlSwitchesManager  {


	private GUIProxy _gui;
	private String   _storageFacilityMTMS;

	public void startControlSwitches(GUIProxy guiProxy, String storageFacilityMTMS) {
	    _gui = guiProxy;
		_storageFacilityMTMS = storageFacilityMTMS;
		// Displays the panel at once, so both fields above must be set before this call.
		this.update();		
	}

	public void update()
	{
		Trace.trace( "ECASPCTT", "ControlSwitchesManager update called" );
		
		try {
			// Any failure here is only traced and no panel appears, including a null _gui when
			// startControlSwitches was never called.
			HashMap panelMap = getControlSwitchesData();
			_gui.displayPanel("ControlSwitches", panelMap, null, "ControlSwitches");
		} catch(Exception e) {
			Trace.trace( "ECASPCTT", "Exception caught in ControlSwitchesManager update");
		}
	}

	public void resetOnError() {
		Trace.trace( "ECASPCTT", "Exception caught in ControlSwitchesManager resetOnError" );				
	}


	public HashMap getControlSwitchesData() {

		// The panel gets its fields from the nested map under the key "ReturnMap", not from the
		// top level of the returned map.
		HashMap returnMap = new HashMap();
		
		try {
		    HashMap csData = new HashMap();		
		    
			// The values below are fixed strings, not read from the facility, so every display
			// starts from these same values.
			csData.put("mtms", _storageFacilityMTMS);
			csData.put("rsAllowLowerRPM","0");		
			csData.put("rsAs400LunSN","0");	
			csData.put("rsCuirSupport","1");	
			csData.put("rsFastCheck1Recovery","1");	
			csData.put("rsFcAccessControl","0");	
			csData.put("rsMaxLSSforCKD","16");	
			csData.put("rsMaxLSSforFB","16");	
			csData.put("rsReportClusterOverTemp","0");	
			csData.put("rsReportDDMOverTemp","1");	
	        returnMap.put("ReturnMap",csData);
		} catch(Exception e) {
			Trace.trace( "ECASPCTT", "Exception caught in ControlSwitchesManager getControlSwitchesData");
		}
		return returnMap;
	}

	public void returnData(Map panelMap)
	{
		Trace.trace( "ECASPCTT", "xxxManager returnData was called." );

		try {
			String button = (String) panelMap.get("Button");
			Trace.trace( "ECASPCTT", "button=" + button );

			// A missing Button value throws here and lands in the catch below. Any button other
			// than the two named ones does nothing.
			if (button.equals("enable_button")) {

			    String rsAllowLowerRPM = (String)panelMap.get("rsAllowLowerRPM");
			    String rsAs400LunSN = (String)panelMap.get("rsAs400LunSN");
			    String rsCuirSupport = (String)panelMap.get("rsCuirSupport");
			    String rsFastCheck1Recovery = (String)panelMap.get("rsFastCheck1Recovery");
			    String rsFcAccessControl = (String)panelMap.get("rsFcAccessControl");
			    String rsMaxLSSforCKD = (String)panelMap.get("rsMaxLSSforCKD");
			    String rsMaxLSSforFB = (String)panelMap.get("rsMaxLSSforFB");
			    String rsReportClusterOverTemp = (String)panelMap.get("rsReportClusterOverTemp");
			    String rsReportDDMOverTemp = (String)panelMap.get("rsReportDDMOverTemp");

			    // The nine values are joined in this fixed order, e.g.
			    // "rsControls=[0,0,1,1,0,16,16,0,1]". A missing field becomes the text null inside
			    // the list.
			    String rsControls = "rsControls=["+rsAllowLowerRPM + "," +
				rsAs400LunSN + "," +
				rsCuirSupport + "," +
				rsFastCheck1Recovery + "," +
				rsFcAccessControl + "," +
				rsMaxLSSforCKD + "," +
				rsMaxLSSforFB + "," +
				rsReportClusterOverTemp + "," +
				rsReportDDMOverTemp + "]";

				Trace.trace( "ECASPCTT","rsControls=" + rsControls );

				ControlSwitchesRMManager manager;
				// A new manager is built for each request, bound to the MTMS given at start.
				manager = new ControlSwitchesRMManager(_storageFacilityMTMS);

			    int rc = manager.setState(rsControls);
			    
				// If the setState call is successful
				// show an information message, else the failure message
			    if (rc == 0)
                	_gui.showGeneralMsg("ESUTLLM006","ESUTLLM007",null);
			    else
                	_gui.showGeneralMsg("ESUTLLM040","ESUTLLM041",null);

			} else if (button.equals("refresh_button")) {
				// Refresh rebuilds the same fixed data, so any edits on the panel that were not
				// applied are dropped.
				update();
			}
			
		} catch(Exception e) {
			Trace.trace( "ECASPCTT", "Exception caught in xxxxManager next panel.");
		}
	}
}

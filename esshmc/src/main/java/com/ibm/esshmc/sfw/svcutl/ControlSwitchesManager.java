/*
 * Connects the control switches panel to the storage facility's stored switch settings.
 * startControlSwitches records the GUI proxy and MTMS and then calls update. update reads the
 * thirteen current values through ControlSwitchesRMManager.getState into a map under ReturnMap and
 * shows the ControlSwitches panel only when that read worked. returnData handles the panel's
 * buttons: enable_button joins the thirteen submitted values into an rsControls=[...] string,
 * writes it with setState and shows a success or failure message, while refresh_button calls
 * update again. Failures are caught and traced rather than passed to the caller.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;

import java.util.HashMap;
import java.util.Map;

public class ControlSwitchesManager{
	
	/**
	 * Set by startControlSwitches; update and returnData both use these fields, so that call has
	 * to come first.
	 */
	private GUIProxy  _gui;
	private String    _storageFacilityMTMS;
	public static final String TRACE_MASKT = "ECASSFIT";

public void startControlSwitches(GUIProxy gui, String mtms)
{
	_gui  = gui;
	_storageFacilityMTMS = mtms;

	update();
}

/**
 * update() gets the new data and updates the panel
 */
public void update ()
{
	Trace.trace(TRACE_MASKT, "ControlSwitchesManager update called");

	try {
		// ReturnMap is present only when all thirteen switch values were read; otherwise no panel
		// is shown and nothing else signals the failure.
		HashMap mapcs = getControlSwitchesData();
		if (mapcs.containsKey("ReturnMap"))
			_gui.displayPanel("ControlSwitches", mapcs, null, "ControlSwitches");

	}
	catch (Exception e) {
			
		Trace.trace(TRACE_MASKT, "Exception caught in ControlSwitchesManager update");
	}
}
					
/**
 * resetOnError only traces the call
 */
public void resetOnError ()
{		
	Trace.trace(TRACE_MASKT, "<->ControlSwitchesManager.resetOnError");
}
		
public HashMap getControlSwitchesData()
{
	HashMap    mapcs  = new HashMap();
	try {
		// tokenlist is null when no resource matched, and it may hold fewer than thirteen entries.
		// Either case throws inside this try; the catch swallows it and an empty map without
		// ReturnMap is returned.
		String[] tokenlist = new ControlSwitchesRMManager(_storageFacilityMTMS).getState();
		//-----------------
		//current switch settings
		//-----------------
		HashMap returnmap = new HashMap();
		returnmap.put("mtms", _storageFacilityMTMS);	
		// Keys are bound by position, from index 0 as rsAllowLowerRPM through index 12 as
		// rsHighBWSeqFastWrite, the same order returnData writes back.
		returnmap.put("rsAllowLowerRPM", tokenlist[0]);
		returnmap.put("rsAs400LunSN", tokenlist[1]);
		returnmap.put("rsCuirSupport", tokenlist[2]);
		returnmap.put("rsFastCheck1Recovery", tokenlist[3]);				
		returnmap.put("rsFcAccessControl", tokenlist[4]);
		returnmap.put("rsMaxLSSforCKD", tokenlist[5]);
		returnmap.put("rsMaxLSSforFB", tokenlist[6]);
		returnmap.put("rsReportClusterOverTemp", tokenlist[7]);
		returnmap.put("rsReportDDMOverTemp", tokenlist[8]);
		returnmap.put("rsCuThreshold", tokenlist[9]);
		returnmap.put("rsDeviceThreshold", tokenlist[10]);
		returnmap.put("rsMediaThreshold", tokenlist[11]);
		returnmap.put("rsHighBWSeqFastWrite", tokenlist[12]);
		mapcs.put("ReturnMap", returnmap);
	
	}
	catch (Exception e) {
		Trace.trace(TRACE_MASKT, "Exception caught in ControlSwitchesManager getControlSwitchesData");
	}
	return (mapcs);
	
}

public void returnData(Map map)
{	
	Trace.trace(TRACE_MASKT, "ControlSwitchesManager returnData was called.");
	try {
		// A map without Button gives null here, and the equals call below then throws
		// NullPointerException, which the catch only traces.
		String button = (String)map.get("Button");		
		Trace.trace(TRACE_MASKT, "button=" + button);
		if (button.equals("enable_button")) {
			Trace.trace(TRACE_MASKT, "<->ControlSwitchesManager.returnData(): enable_button");
			String blower = (String) map.get("rsAllowLowerRPM");
			String blun = (String) map.get("rsAs400LunSN");
			String bcu = (String) map.get("rsCuirSupport");
			String bfast = (String) map.get("rsFastCheck1Recovery");
			String bfcac = (String) map.get("rsFcAccessControl");
			String bmaxlssckd = (String) map.get("rsMaxLSSforCKD");
			String bmaxlssfb = (String) map.get("rsMaxLSSforFB");
			String bstcluster = (String) map.get("rsReportClusterOverTemp");
			String bstddm = (String) map.get("rsReportDDMOverTemp");
			String bhbw = (String) map.get("rsHighBWSeqFastWrite");
			String bcuthreshold = (String) map.get("rsCuThreshold");
			String bdevicethreshold = (String) map.get("rsDeviceThreshold");
			String bmediathreshold = (String) map.get("rsMediaThreshold");
			// Values are joined in the read order, so a panel that sends back what it received
			// writes the same thirteen values; an absent key is appended as the text null. Example
			// result: rsControls=[0,0,0,1,0,16,16,0,1,2,2,2,0].
			String rs = new StringBuffer().append("rsControls=").append("[").append(blower).append(",").append(blun).append(",").append(bcu).append(",").append(bfast)
			.append(",").append(bfcac).append(",").append(bmaxlssckd).append(",").append(bmaxlssfb).append(",").append(bstcluster).append(",").append(bstddm).append(",")
			.append(bcuthreshold).append(",").append(bdevicethreshold).append(",").append(bmediathreshold).append(",").append(bhbw).append("]").toString();
			Trace.trace(TRACE_MASKT, "rsControls=" + rs);
			
			int success = new ControlSwitchesRMManager(_storageFacilityMTMS).setState(rs);
			// setState returns 0 only when chrsrc exits with 0; any other result shows the second
			// message pair.
			if (success == 0)
				_gui.showGeneralMsg("ESUTLLM006","ESUTLLM007",null);
			else
				_gui.showGeneralMsg("ESUTLLM040","ESUTLLM041",null);
			// Returning here skips the exit trace at the end of the method.
			return;
		}
		else if (button.equals("refresh_button")) {
			// Refresh re-reads the switches and redisplays the panel; any other button value falls
			// through to the exit trace without action.
			update();
		}
	}
	catch (Exception xe) {
		Trace.trace(TRACE_MASKT, "Exception caught in xxxxManager next panel.");
	}
	Trace.trace(TRACE_MASKT, "<- ControlSwitchesManager.returnData().");
}

}

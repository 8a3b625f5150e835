/*
 * Walks the user through picking an expansion rack of the target storage facility and then a power
 * supply in that rack whose module is not yet installed, and redirects to the RepairAndVerify
 * tasklet with a data map built from those picks. startInstall calls displayExpansionRacks,
 * displayPPSs and createDataMap in that order. Each step stores its choice in fields that the next
 * step reads, so the order cannot change. A display step returns false when its query finds
 * nothing, the user cancels or an exception occurs, and that ends the flow without a redirect.
 */
package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class InstallDDMPowerModule {

	public static final String CN = "InstallDDMPowerModule";

	private static final String TRACE_MASKT = "EISTDPMT";
	private static final String TRACE_MASKF = "EISTDPMF";
	private static final String TRACE_MASKD = "EISTDPMD";
	
	private static final String GENERAL_TITLE = "EINSRPC000";

	private static final String FUNCTION_NOT_SUPPORTED_MESSAGE = "EINSRPC999";
	
	private static final String SELECT_RACK_TITLE = "EINSDPM009";
	private static final String SELECT_PPS_TITLE = "EINSDPM010";
	
	private static final String NO_EXPANSION_RACK = "EINSDPM011";
	private static final String NO_PPSS = "EINSDPM012";
	
	private static final String ERROR_TITLE = "EINSDPM013";
	private static final String EXCEPTION_OCCURRED = "EINSDPM014";
	
	private GUIProxyImpl guiProxy = null;

	private String targetSF = null;
	private String selectedRackLocation = null;
	private String selectedRackNumber = null;
	private String selectedPPS = null;
	
	public InstallDDMPowerModule(String targetSF, GUIProxy guiProxy) {
		Trace.trace(TRACE_MASKT, "<-> " + CN + ".Constructor");
	
		// The cast throws ClassCastException for any other GUIProxy type; it is needed because
		// startInstall redirects through the implementation's response field.
		this.guiProxy = (GUIProxyImpl) guiProxy;
		this.targetSF = targetSF;
	}

	public void startInstall() throws PanelDisplayException {
		try {
			String MN = "startInstall";
			Trace.trace(TRACE_MASKT, "-> " + CN + "." + MN);

			// When either step returns false the user has cancelled or has already seen an error
			// dialog, so the method just returns.
			if (!displayExpansionRacks())
				return;
			
			if (!displayPPSs())
				return;
				
			Map dataMap = createDataMap(targetSF);
			// Any exception from the queries, the cast data or the redirect is caught below and
			// shown as the generic exception message instead of reaching the caller.
			guiProxy.response.redirect("com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet", dataMap);
		
			Trace.trace(TRACE_MASKT, "<- " + CN + "." + MN);
		}	

		catch (Exception e) {
			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT, "!-> " + CN + ".startInstall exception caught", e);
	        	Trace.trace(TRACE_MASKT, e);
			}
			
			displayErrorMessage(EXCEPTION_OCCURRED);
		}
	}
	
	protected boolean displayExpansionRacks() {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> " + CN + ".displayExpansionRacks");

		try {
			String query = "IBM.EssRack";
			Vector attributes = new Vector();
			attributes.add("rackNumber");
			attributes.add("locationCode");
	
			// The facility MTMS is matched exactly, while the two =~ terms keep only racks whose
			// locationCode matches one of the two listed patterns.
			String condition = "storageFacilityMTMS=='" + targetSF + "' " +
			                   "&& (" +
							   "locationCode=~" + "'U2107.92E' || " +
							   "locationCode=~" + "'U2107.9AE'" +
							   ")";
			
			Map[] rackList = QueryRMC.queryResourceManager(query, attributes, condition, true);
			if (rackList.length == 0) {
				displayErrorMessage(NO_EXPANSION_RACK);
				return (false);
			}
			
			// Both arrays are parallel, with index i describing the same rack. An empty or null
			// map leaves null at that index, and the null is still passed to the selection dialog.
			String[] rackNumbers = new String[rackList.length];
			String[] rackLocationCodes = new String[rackList.length];
			for (int i = 0; i < rackList.length; ++i) {
				HashMap rackMap = (HashMap) rackList[i];
				if ((rackMap != null) && (rackMap.size() > 0)) {
					rackNumbers[i] = ((CtString) rackMap.get("rackNumber")).getData();
					rackLocationCodes[i] = ((CtString) rackMap.get("locationCode")).getData();
				}
			}
			
			String[] selectedRacks = guiProxy.showSelectionDlg(SELECT_RACK_TITLE,
			                         rackLocationCodes, null, false);
			if (selectedRacks == null)
				return (false);

			// Only the first selected entry is used. The loop maps the chosen location back to its
			// rack number; with duplicate location codes the last match wins, and with no match
			// selectedRackNumber keeps its earlier value.
			selectedRackLocation = selectedRacks[0];
			for (int i = 0; i < rackNumbers.length; ++i) {
				if (selectedRackLocation != null && selectedRackLocation.equals(rackLocationCodes[i]))
					selectedRackNumber = rackNumbers[i];
			}
			
			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT, "rackNumber: " + selectedRackNumber);
				Trace.trace(TRACE_MASKT, "rackLocationCode: " + selectedRackLocation);
			}
		}
		
		catch (Exception e) {
			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT, "!-> " + CN + ".displayRacks exception caught", e);
	        	Trace.trace(TRACE_MASKT, e);
			}
			
			displayErrorMessage(EXCEPTION_OCCURRED);
			return (false);
		}
		
		return (true);
	}

	protected boolean displayPPSs() {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<-> " + CN + ".displayPPSs");

		Vector notInstalledPowerModules = new Vector();
		
		try {
			String query = "IBM.EssPPS";
			Vector attributes = new Vector();
			attributes.add("modulesInstalled");
			attributes.add("locationCode");

			// This condition reads selectedRackLocation, which displayExpansionRacks must have set
			// first; it limits the results to power supplies whose locationCode matches the chosen
			// rack's location.
			String condition = "storageFacilityMTMS=='" + targetSF + "' " +
			                   "&& locationCode=~'" + selectedRackLocation + "'";
			Map[] powerModuleList = QueryRMC.queryResourceManager(query, attributes, condition, true);
			for (int i = 0; i < powerModuleList.length; ++i) {
				HashMap powerModuleMap = (HashMap) powerModuleList[i];
				if ((powerModuleMap != null) && (powerModuleMap.size() > 0)) {
					int powerModules = ((CtInt32) powerModuleMap.get("modulesInstalled")).getData();
					String locationCode = ((CtString) powerModuleMap.get("locationCode")).getData();
					// bit value 2 marks the module as already installed
					if ((powerModules & 2) != 0) {
						if (1 <= Trace.LEVEL)
							Trace.trace(TRACE_MASKT, 
							            "module installed already at " + locationCode);
					}
					else {
						if (1 <= Trace.LEVEL)
							Trace.trace(TRACE_MASKT, 
							            "module NOT installed already at " + locationCode);
						notInstalledPowerModules.add(locationCode);
					}
				}
			}
			
			// Reaching this point with no candidates covers both an empty query result and racks
			// where every module is already installed.
			if (notInstalledPowerModules.size() == 0) {
				displayErrorMessage(NO_PPSS);
				return (false);
			}
			
			String[] choices = new String[notInstalledPowerModules.size()];
			for (int i = 0; i < notInstalledPowerModules.size(); ++i)
				choices[i] = (String) notInstalledPowerModules.elementAt(i);
			String[] selectedPowerModules = guiProxy.showSelectionDlg(SELECT_PPS_TITLE,
			                                choices, null, false);
			if (selectedPowerModules == null)
				return (false);
			
			selectedPPS = selectedPowerModules[0];
		}
		
		catch (Exception e) {
			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT, "!-> " + CN + ".displayPPSs exception caught", e);
	        	Trace.trace(TRACE_MASKT, e);
			}
			
			displayErrorMessage(EXCEPTION_OCCURRED);
			return (false);
		}
		
		return (true);
	}
	
	protected Map createDataMap(String targetSF) {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<-> " + CN + ".createDataMap");

		HashMap dataMap = new HashMap();

		// The single location is the chosen supply location with "-E3" appended, so a selection
		// "X" becomes "X-E3". It is paired by index with the one FRU id below.
		String[] locations = new String[1];
		locations[0] = selectedPPS + "-E3";
		String[] fruIds = new String[1];
		fruIds[0] = "Module_1";

		dataMap.put("rvType", "REPLACE_FRU");
		dataMap.put("SYSTEM_MTMS", targetSF);
		dataMap.put("LOCATIONS", locations);
		dataMap.put("FRU_IDS", fruIds);
		dataMap.put("RACK_POWER_INSTALL", new Boolean(true));
		dataMap.put("RACK_NUMBER", selectedRackNumber);
		dataMap.put("SELECTED_PPS_LOCATION", selectedPPS);
		
		return (dataMap);
	}
	
	/**
	 * Failures of the dialog itself are only traced, so a caller still reaches its own return
	 * after reporting.
	 */
	protected void displayErrorMessage(String key) {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<-> " + CN + ".displayErrorMsg, displaying error: " + key);
			
	    // show the error dialog with the message
	    try {
		    guiProxy.showErrorMsg(ERROR_TITLE, key, null, false);
	    } 
	    catch (Exception e) {
			if (3 <= Trace.LEVEL)
			    Trace.trace(TRACE_MASKD,
			                "<-! " + CN + ".displayErrorMsg, exception caught: " + e);
	    }
	}

}

/*
 * Drives the panel sequence for exchanging field-replaceable units in a storage facility.
 * startExchangeFruGUI stores the facility MTMS and the GUI proxy, looks up the first enclosure map
 * for the requested enclosure type and shows the matching panel. Each later panel callback goes to
 * returnData, which either runs the exchange action or asks SfExUtil for the next panel id, loads
 * that panel's data behind a busy dialog and displays it. returnData reads the MTMS and GUI fields
 * that startExchangeFruGUI sets, so startExchangeFruGUI must run first on the same instance.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;

import java.util.HashMap;
import java.util.Map;

public class ExchangeFruManager {
	private static final String TRACE_MASKT = "EXCHPRTT";
	private static final String TRACE_MASKF = "EXCHPRTF";
	private static final String TRACE_MASKD = "EXCHPRTD";

	private GUIProxy _gui;
	private String _storageFacilityMTMS;

	/**
	 * Set only by the constructors; returnData's parameter of the same name shadows it, so the
	 * exchange action uses the argument, not this field.
	 */
	PanelTaskletResponse response;

	public ExchangeFruManager(PanelTaskletResponse resp) {
		response = resp;
	}

	public ExchangeFruManager() {
		response = null;
	}

	// displays the first enclosure panel for the requested enclosure type
	public void startExchangeFruGUI(String mtms, GUIProxy gui, String panelName) {
		_gui = gui;
		_storageFacilityMTMS = mtms;
		// Panel input map; the panel receives the facility under SelectedMTMS and the first
		// enclosure map under ReturnMap.
		HashMap fruMap = new HashMap();

		Trace.trace(this.TRACE_MASKT, "ExchangeFruManager update method called");
		fruMap.put("SelectedMTMS", _storageFacilityMTMS);
		SfUtilityManagerAttributes sfmgr = new SfUtilityManagerAttributes();
		Map[] enclosureMap = null;
		try {
			// A null panelName throws inside this try and is only traced; a name matching none of
			// the five types displays nothing.
			if (panelName.equals("cec")) {
				enclosureMap = sfmgr.getCecEnclosure(_storageFacilityMTMS);
				// Here a null lookup result still opens the panel, with ReturnMap mapped to null;
				// otherwise only element 0 of the returned array is passed on.
				if (enclosureMap == null) {
					Trace.trace(this.TRACE_MASKT, "ExchangeFruManager cecFRU=null");
					fruMap.put("ReturnMap", null);
				} else {
					Trace.trace(this.TRACE_MASKT, "ExchangeFruManager cecFRU=" + enclosureMap[0]);
					fruMap.put("ReturnMap", enclosureMap[0]);
				}
				gui.displayPanel("ExCec", fruMap, null, "ExCec");
			} else if (panelName.equals("rack")) {
				enclosureMap = sfmgr.getRackEnclosure(_storageFacilityMTMS);
				fruMap.put("ReturnMap", enclosureMap[0]);
				gui.displayPanel("ExRack", fruMap, null, "ExRack");
			} else if (panelName.equals("storage")) {
				enclosureMap = sfmgr.getStorageEnclosure(_storageFacilityMTMS);
				fruMap.put("ReturnMap", enclosureMap[0]);
				gui.displayPanel("ExStorage", fruMap, null, "ExStorage");
			}

			else if (panelName.equals("pearl")) {
				enclosureMap = sfmgr.getPearlEnclosure(_storageFacilityMTMS);
				fruMap.put("ReturnMap", enclosureMap[0]);
				gui.displayPanel("ExPearl", fruMap, null, "ExPearl");
			}

			else if (panelName.equals("io")) {
				enclosureMap = sfmgr.getIoEnclosure(_storageFacilityMTMS);
				fruMap.put("ReturnMap", enclosureMap[0]);
				gui.displayPanel("ExIo", fruMap, null, "ExIo");
			}
		} catch (Exception e) {
			// Failures from the lookups or from displayPanel are traced and swallowed, so the
			// caller gets no error.
			Trace.trace(this.TRACE_MASKT, "Exception caught in ExchangeFruManager update");
		}

	}

	/**
	 * Handles a callback from the panel that was just shown; panel holds its Button Name,
	 * PanelName, SelectedEnclosure and, for an exchange, SelectedFrus and SelectedIds.
	 */
	public void returnData(Map panel, PanelTaskletResponse response) {
		Trace.trace(this.TRACE_MASKT, "ExchangeFruManager returnData was called.");
		Map CCINMap;
		Map XMLmap;
		String buttonPressed = (String) panel.get("Button Name");
		String currentPanelName = (String) panel.get("PanelName");
		Trace.trace(this.TRACE_MASKT, "currentPanelName=" + currentPanelName + ",buttonPressed=" + buttonPressed);
		String selectedEnclosure = (String) panel.get("SelectedEnclosure");
		try {
			// If Button Name is missing, this throws a NullPointerException; the catch then falls
			// through to navigation, because the constant-first comparison there is false for
			// null.
			if (buttonPressed.equals("exchange_button")) {
				String[] selectedFru = (String[]) panel.get("SelectedFrus");
				String[] selectedFruId = (String[]) panel.get("SelectedIds");
				Trace.trace(this.TRACE_MASKT, "Exchange Fru was requested.");
				Trace.trace(this.TRACE_MASKT, "storageFacilityMTMS=" + _storageFacilityMTMS);
				Trace.trace(this.TRACE_MASKT, "enclosure location =" + selectedEnclosure);
				// An empty or null SelectedFrus array throws here, before the exchange is called,
				// and the catch returns.
				Trace.trace(this.TRACE_MASKT, "FRU location  =" + selectedFru[0]);
				SfUtilityManagerActions sfmgrActions = new SfUtilityManagerActions(response);
				// rc is only traced; an exchange never leads on to another panel.
				int rc = sfmgrActions.exchangeFru(_storageFacilityMTMS, selectedEnclosure, selectedFru, selectedFruId);
				Trace.trace(this.TRACE_MASKT, "exchangeFru rc =" + rc);
				return;
			}
		} catch (Exception e) {
			// A failed exchange is traced and returns without navigating.
			Trace.trace(this.TRACE_MASKT, "Exception caught in ExchangeFruManager exhcnage call.");
			Trace.trace(this.TRACE_MASKT, e);
			if ("exchange_button".equals(buttonPressed)) {
				return;
			}
		}
		// Becomes 1 once the busy dialog is open and returns to 0 when it is closed, so each path
		// closes the dialog at most once.
		int doIgoodaction = 0;
		try {
			SfExUtil panelSeq = new SfExUtil(0);
			// The next panel id is derived from the current panel and the button pressed; the
			// branches below load that panel's data.
			String nextPanel = panelSeq.getNextPanelId(currentPanelName, buttonPressed);
			Trace.trace(this.TRACE_MASKT, "nextPanel=" + nextPanel);
			String busyPanelName = "Busy";
			String busyTitle = "Retrieving data ........please wait";
			_gui.startBusyDlg(busyPanelName, busyTitle, "retrieve");
			// Set only after startBusyDlg returns, so if startBusyDlg itself fails, the catch does
			// not try to close a dialog that never opened.
			doIgoodaction = 1;

			// A null nextPanel throws here; the catch traces it and closes the busy dialog.
			if (nextPanel.equals("ExObject")) {
				//rm call for sf information
				Trace.trace(this.TRACE_MASKT, "RM data for ExObject");
				SfUtilityManagerAttributes sfmgr = new SfUtilityManagerAttributes();
				Map[] returnMapFromRm = sfmgr.getSfObject(_storageFacilityMTMS);
				XMLmap = returnMapFromRm[0];
				panel.put("ReturnMap", XMLmap);
			} else if (nextPanel.equals("ExCec")) {
				//rm call for sf information
				Trace.trace(this.TRACE_MASKT, "RM data for ExCec");
				SfUtilityManagerAttributes sfmgr = new SfUtilityManagerAttributes();
				Map[] returnMapFromRm = sfmgr.getCecEnclosure(_storageFacilityMTMS);
				XMLmap = returnMapFromRm[0];
				panel.put("ReturnMap", XMLmap);
			} else if (nextPanel.equals("ExCecFru")) {
				//rm call for sf information
				Trace.trace(this.TRACE_MASKT, "RM data for ExCecFru");
				// FRU panels load by selectedEnclosure rather than by MTMS; element 0 of the
				// result becomes ReturnMap and element 1 becomes CcinMap.
				int mockMode = 1;
				SfUtilityManagerFru sfmgr = new SfUtilityManagerFru(mockMode);
				Map[] returnMapFromRm = sfmgr.getXmlFrus(selectedEnclosure);
				XMLmap = returnMapFromRm[0];
				CCINMap = returnMapFromRm[1];
				panel.put("ReturnMap", XMLmap);
				panel.put("CcinMap", CCINMap);
			} else if (nextPanel.equals("ExRack")) {
				//rm call for sf information
				Trace.trace(this.TRACE_MASKT, "RM data for ExRack");
				SfUtilityManagerAttributes sfmgr = new SfUtilityManagerAttributes();
				Map[] returnMapFromRm = sfmgr.getRackEnclosure(_storageFacilityMTMS);
				XMLmap = returnMapFromRm[0];
				panel.put("ReturnMap", XMLmap);
			} else if (nextPanel.equals("ExRackFru")) {
				//rm call for sf information
				Trace.trace(this.TRACE_MASKT, "RM data for ExRackFru");
				int mockMode = 1;
				SfUtilityManagerFru sfmgr = new SfUtilityManagerFru(mockMode);
				Map[] returnMapFromRm = sfmgr.getXmlFrus(selectedEnclosure);
				XMLmap = returnMapFromRm[0];
				CCINMap = returnMapFromRm[1];
				panel.put("ReturnMap", XMLmap);
				panel.put("CcinMap", CCINMap);
			} else if (nextPanel.equals("ExStorage")) {
				//rm call for sf information
				Trace.trace(this.TRACE_MASKT, "RM data for ExStorage");
				SfUtilityManagerAttributes sfmgr = new SfUtilityManagerAttributes();
				Map[] returnMapFromRm = sfmgr.getStorageEnclosure(_storageFacilityMTMS);
				XMLmap = returnMapFromRm[0];
				panel.put("ReturnMap", XMLmap);
			} else if (nextPanel.equals("ExStorageFru")) {
				//rm call for sf information
				Trace.trace(this.TRACE_MASKT, "RM data for ExStorageFru");
				int mockMode = 1;
				SfUtilityManagerFru sfmgr = new SfUtilityManagerFru(mockMode);
				Map[] returnMapFromRm = sfmgr.getXmlFrus(selectedEnclosure);
				XMLmap = returnMapFromRm[0];
				CCINMap = returnMapFromRm[1];
				panel.put("ReturnMap", XMLmap);
				panel.put("CcinMap", CCINMap);
			} else if (nextPanel.equals("ExPearl")) {
				//rm call for sf information
				Trace.trace(this.TRACE_MASKT, "RM data for ExPearl");
				SfUtilityManagerAttributes sfmgr = new SfUtilityManagerAttributes();
				Map[] returnMapFromRm = sfmgr.getPearlEnclosure(_storageFacilityMTMS);
				XMLmap = returnMapFromRm[0];
				panel.put("ReturnMap", XMLmap);
			} else if (nextPanel.equals("ExPearlFru")) {
				//rm call for sf information
				Trace.trace(this.TRACE_MASKT, "RM data for ExPearlFru");
				// Unlike the other FRU branches, this one passes only ReturnMap and sets no
				// CcinMap.
				int mockMode = 1;
				SfUtilityManagerFru sfmgr = new SfUtilityManagerFru(mockMode);
				Map[] returnMapFromRm = sfmgr.getXmlFrus(selectedEnclosure);
				XMLmap = returnMapFromRm[0];
				panel.put("ReturnMap", XMLmap);
			} else if (nextPanel.equals("ExIo")) {
				//rm call for sf information
				Trace.trace(this.TRACE_MASKT, "RM data for ExIo");
				SfUtilityManagerAttributes sfmgr = new SfUtilityManagerAttributes();
				Map[] returnMapFromRm = sfmgr.getIoEnclosure(_storageFacilityMTMS);
				XMLmap = returnMapFromRm[0];
				panel.put("ReturnMap", XMLmap);
			} else if (nextPanel.equals("ExIoFru")) {
				//rm call for sf information
				Trace.trace(this.TRACE_MASKT, "RM data for ExIoFru");
				int mockMode = 1;
				SfUtilityManagerFru sfmgr = new SfUtilityManagerFru(mockMode);
				Map[] returnMapFromRm = sfmgr.getXmlFrus(selectedEnclosure);
				XMLmap = returnMapFromRm[0];
				CCINMap = returnMapFromRm[1];
				panel.put("ReturnMap", XMLmap);
				panel.put("CcinMap", CCINMap);
			} else {
				// An unrecognized panel id closes the busy dialog and returns without displaying
				// anything.
				if (doIgoodaction == 1) {
					doIgoodaction = 0;
					_gui.endBusyDlg("retrieve");
				}
				int rc = 0;

				if (Trace.LEVEL >= 1) {
					Trace.trace(this.TRACE_MASKT, "*** Error: Invalid nextPanel in ExchangeFruManager ***" + nextPanel);
				}
				return;
			}
			// Closing the dialog and clearing the flag before displayPanel means that a
			// displayPanel failure does not make the catch close the dialog a second time.
			if (doIgoodaction == 1) {
				doIgoodaction = 0;
				_gui.endBusyDlg("retrieve");
			}
			// The incoming map, now holding the loaded data, becomes the next panel's input, so
			// keys such as SelectedEnclosure and SelectedMTMS carry forward.
			_gui.displayPanel(nextPanel, panel, null, nextPanel);
		} catch (Exception e) {
			Trace.trace(this.TRACE_MASKT, "Exception caught in ExchangeFruManager next panel.");
			Trace.trace(this.TRACE_MASKT, e);
			if (doIgoodaction == 1) {
				// endBusyDlg can throw PanelDisplayException; this nested try keeps it inside the
				// handler, so returnData never throws it.
				try {
					_gui.endBusyDlg("retrieve");
				} catch (PanelDisplayException pde) {
					Trace.trace(this.TRACE_MASKT, pde);
				}
			}
		}
	}

	/**
	 * Only writes a trace entry; no field or panel state is reset.
	 */
	public void resetOnError() {
		Trace.trace(this.TRACE_MASKT, "resetOnError caught in ExchangeFruManager.");
	}
}

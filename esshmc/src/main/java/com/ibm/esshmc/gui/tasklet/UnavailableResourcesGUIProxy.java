/*
 * Renders the unavailable-resources panel: displayPanel wraps the data map in an
 * UnavailableResourcesBean and replaces the panel content through the inherited response.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.UnavailableResourcesBean;

import java.util.HashMap;
import java.util.Map;

public class UnavailableResourcesGUIProxy
	extends GUIProxyImpl {

	private static final String TRACE_MASKT = "ECUPGPT";
	private static final String TRACE_MASKF = "ECUPGPF";

	public UnavailableResourcesGUIProxy() {
		super();
	}

	public UnavailableResourcesGUIProxy(MMPanelTasklet ptasklet) {
		super(ptasklet);
	}

	public void displayPanel(String popupID, Map data, Map networkErrorSupportMap, String panelDisplayErrorSupport)
		throws PanelDisplayException {
		UnavailableResourcesBean bean = null;

		// The data map must be a HashMap because it is cast. Any other popup ID is ignored,
		// leaving the response untouched.
		if (popupID.equals("UnavailableResourcesPanel")) {
			bean = new UnavailableResourcesBean((HashMap) data);
			response.replace("com.ibm.esshmc.gui.auiml.UnavailableResources", "UnavailableResourcesPanel", bean);
		}
	}

} // end class UnavailableResourcesGUIProxy

package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.AOSConfigurationBean;

import java.util.HashMap;
import java.util.Map;

/**
 * GUI proxy that shows the AOS configuration panel from its data bean.
 */
public class AOSConfigurationGUIProxy extends GUIProxyImpl {
	public static final String TRACE_MASKT = "ECASAOST";

	public AOSConfigurationGUIProxy(MMPanelTasklet mmTasklet) {
		super(mmTasklet);
	}

	/** Shows the panel "AOSConfiguration" with the configuration map the data holds as "ReturnMap". */
	public void displayPanel(String panelId, Map panelData, Map linkMap, String helpName) throws PanelDisplayException {
		Trace.trace(TRACE_MASKT, "<->AOSConfigurationGUIProxy.displayPanel(" + panelId + ")");
		if (panelId.equals("AOSConfiguration")) {
			response.replace("com.ibm.esshmc.gui.auiml.AOSConfiguration", "AOSConfiguration",
					new AOSConfigurationBean((HashMap) panelData.get("ReturnMap")));
		}
	}
}

package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.SDOLabelBean;

import java.util.Hashtable;
import java.util.Map;

/**
 * GUI proxy of the secure data overwrite: shows the progress panel ("SDOLabelPanel"); the help name
 * says whether the report starts ("init"), goes on ("update") or ends ("end").
 */
public class SDOGUIProxy extends GUIProxyImpl {
	public static final String TRACE_MASKT = "ECASSDOT";

	public SDOGUIProxy(MMPanelTasklet mmTasklet) {
		super(mmTasklet);
	}

	public void displayPanel(String panelId, Map panelData, Map linkMap, String helpName) throws PanelDisplayException {
		Trace.trace(TRACE_MASKT, "<->SDOGUIProxy.displayPanel(" + panelId + ", " + helpName + ")");
		// The end of the report leaves the last progress shown; it brings no data.
		if (panelId.equals("SDOLabelPanel") && panelData != null) {
			response.replace("com.ibm.esshmc.gui.auiml.SDO", "SDOLabelPanel", new SDOLabelBean((Hashtable) panelData));
		}
	}
}

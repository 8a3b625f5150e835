package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.SystemPowerControlBean;
import com.ibm.hsc.common.util.Trace;

import java.util.HashMap;
import java.util.Map;

/**
 * this class implements the GUIProxy interface
 * Sequence of calls = constructor, displayPanel
 */


public class SystemPowerControlGUIProxy extends GUIProxyImpl implements GUIProxy {
	public static final String			TRACE_MASKT = "ECASPCTT";	// Flow
	public static final String			TRACE_MASKF = "ECASPCTF";	// Failures
	public static final String			TRACE_MASKD = "ECASPCTD";	// Debug

	// Hashmap saved from displayPanel call
	private	HashMap	_hm;

	public SystemPowerControlGUIProxy(MMPanelTasklet mmtasklet) {
		super(mmtasklet);
		Trace.trace (TRACE_MASKT, "SystemPowerControlGUIProxy constructor called");
	}

	public SystemPowerControlGUIProxy() {
		Trace.trace (TRACE_MASKT, "SystemPowerControlGUIProxy constructor called");
	}

	public void displayPanel(String popupID, Map data, Map networkErrorSupport, String panelDisplayErrorSupport) throws PanelDisplayException {
		SystemPowerControlBean	bean;
		// The map is kept only as a HashMap, so callers must pass a HashMap or this cast throws
		// ClassCastException before any popup check.
		_hm = (HashMap) data;

		// Only the "SystemPowerControl" popup is handled; any other ID is traced and ignored,
		// leaving the response untouched.
		if (popupID.equals("SystemPowerControl")) {
			Trace.trace (TRACE_MASKT, "SystemPowerControlGUIProxy displayPanel called");
			// get all the information from the hashmap and populate the bean
			bean = new SystemPowerControlBean(_hm);
			Trace.trace (TRACE_MASKT, "SystemPowerControlGUIProxy new bean called");
			// tell tasklet and response which bean name you are using
			bean.setBeanName("spc");
			ptasklet.replacePanelBeanName("spc");
			// Replaces the current panel with the SystemPowerControl definition backed by the new
			// bean.
			response.replace("com.ibm.esshmc.gui.auiml.SystemPowerControl", "SystemPowerControl", bean);
			Trace.trace (TRACE_MASKT, "SystemPowerControlGUIProxy bean replace called");

		}
		else {
			Trace.trace (TRACE_MASKT, "Error: Invalid PanelID in SystemPowerControlGUIProxy");
		}
	}
}

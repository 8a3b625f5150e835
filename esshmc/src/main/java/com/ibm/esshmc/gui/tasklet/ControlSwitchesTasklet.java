/*
 * Handles the control switches task for one selected target. The initial request makes a
 * ControlSwitchesManager if none exists and starts it with the GUI proxy and the target name. Each
 * later request reads a ReturnMap whose Button entry picks the action: refresh asks the manager to
 * update, enable and disable pass the whole map to returnData, and help or unknown buttons only
 * trace. Any exception in either path terminates the response, and cleanupOnError asks the manager
 * to reset when one exists.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.svcutl.ControlSwitchesManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

public class ControlSwitchesTasklet extends MMPanelTasklet {

	// define constants for tracing
//BEGIN_PROTECTED_AREA_ControlSwitchesTasklet_constants
	public static final String TRACE_MASKT = "ECASPCTT";
	public static final String TRACE_MASKF = "ECASPCTF";
	public static final String TRACE_MASKD = "ECASPCTD";
//END_PROTECTED_AREA_ControlSwitchesTasklet_constants

//BEGIN_PROTECTED_AREA_ControlSwitchesTasklet_extra
	private String SF_MTMS;
	private HashMap _hm;
	/**
	 * Null until the first initial request; follow-up requests call it without a check.
	 */
	private ControlSwitchesManager manager;
//END_PROTECTED_AREA_ControlSwitchesTasklet_extra

	public ControlSwitchesTasklet() {
//BEGIN_PROTECTED_AREA_ControlSwitchesTasklet_ctor_body
		Trace.trace(TRACE_MASKT,"ControlSwitchesTasklet super called");	
		_hm = new HashMap();
		gui = new ControlSwitchesGUIProxy(this);
//END_PROTECTED_AREA_ControlSwitchesTasklet_ctor_body
	}

//BEGIN_PROTECTED_AREA_ControlSwitchesTasklet_cleanup_body
	public void cleanupOnError() {
		Trace.trace(TRACE_MASKT,"ControlSwitchesTasklet cleanupOnError called");
		// The null check covers an error raised before any initial request created the manager.
		if(manager!=null)
			manager.resetOnError();
	}
//END_PROTECTED_AREA_ControlSwitchesTasklet_cleanup_body

	public void handleRequest(PanelTaskletRequest req, PanelTaskletResponse resp) 
		throws TaskletException {
//BEGIN_PROTECTED_AREA_ControlSwitchesTasklet_handleRequest_body
		Trace.trace(TRACE_MASKT,"ControlSwitchesTasklet handleRequest called");
		// One try covers both paths, so any Exception, including a bad cast or missing data, ends
		// the task instead of reaching the framework.
		try {
		if (req.isInitialRequest()) {
			SF_MTMS = (getSelectedTargets()[0].getName()).toString();
			Trace.trace(TRACE_MASKT,"ControlSwitchesTasklet SF_MTMS = "+SF_MTMS);
			if(manager == null) {
				Trace.trace(TRACE_MASKT,"ControlSwitchesTasklet handleRequest manager null");
				manager = new ControlSwitchesManager();
			}
			if (gui == null) {
				Trace.trace(TRACE_MASKT,"ControlSwitchesTasklet handleRequest gui null");
				gui = new ControlSwitchesGUIProxy(this);
			}

			manager.startControlSwitches(gui,SF_MTMS);
		} else {
			Trace.trace(TRACE_MASKT,"ControlSwitchesTasklet handleRequest second");
			HashMap returnMap = (HashMap) req.getData("ReturnMap");
			// ReturnMap and its Button entry must both be present; either one missing gives a
			// NullPointerException that the outer catch turns into terminate.
			String button = (String)returnMap.get("Button");
			// Refresh reads the switches again; enable and disable change state; help is handled
			// on the client side.
			if(button.equals("refresh_button")) {
				manager.update();
			}
			else if(button.equals("enable_button")||button.equals("disable_button")) {
				manager.returnData(returnMap);
			}
			else if (button.equals("help_button")) {
				Trace.trace(TRACE_MASKT,"ControlSwitchesTasklet handleRequest help_button ");
			}	
			else {
				// An unknown button leaves the panel as it is and does not end the task.
				Trace.trace(TRACE_MASKT,"ControlSwitchesTasklet Error Invalid button");
			}
		}
		}
		catch (Exception e) {
			Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: "
					+ e.getMessage());
			resp.terminate();
			return;
		}
//END_PROTECTED_AREA_ControlSwitchesTasklet_handleRequest_body
	}

}

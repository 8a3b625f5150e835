/*
 * Drives an activate/deactivate panel session for one selected target. The first request reads the
 * target's name, builds an ActivateDeactivateManager from that response and hands it the GUI proxy
 * to start the panels. Each later request forwards the panel's ReturnMap to the same manager.
 * Manager and proxy live in fields across requests, so an initial request must come first, and any
 * exception from the manager ends the task through resp.terminate() instead of reaching the
 * framework.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.svcutl.ActivateDeactivateManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

//BEGIN_PROTECTED_AREA_ActivateDeactivateTasklet_imports
//END_PROTECTED_AREA_ActivateDeactivateTasklet_imports

public class ActivateDeactivateTasklet extends MMPanelTasklet {

	// define constants for tracing
//BEGIN_PROTECTED_AREA_ActivateDeactivateTasklet_constants
	public static final String TRACE_MASKT = "EGUIIDTT";
	public static final String TRACE_MASKF = "EGUIIDTF";
	public static final String TRACE_MASKD = "EGUIIDTD";
//END_PROTECTED_AREA_ActivateDeactivateTasklet_constants
	private String SF_MTMS;
	/**
	 * Stays null until the first initial request creates it; follow-up requests use it without a
	 * null check.
	 */
	private ActivateDeactivateManager _exManager;

	// BEGIN_PROTECTED_AREA_class_extra
	// END_PROTECTED_AREA_class_extra

	public ActivateDeactivateTasklet() {
//BEGIN_PROTECTED_AREA_ActivateDeactivateTasklet_ctor_body
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<->ActivateDeactivateTasklet - ctor");
		}
		// Built here so a proxy exists before any request arrives; handleRequest recreates it only
		// if the inherited field has become null.
		gui = new ActivateDeactivateGUIProxy(this);
//END_PROTECTED_AREA_ActivateDeactivateTasklet_ctor_body
	}

//BEGIN_PROTECTED_AREA_ActivateDeactivateTasklet_cleanup_body
	public void cleanupOnError() {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<->ActivateDeactivateTasklet.cleanupOnError()");
		}
	}
//END_PROTECTED_AREA_ActivateDeactivateTasklet_cleanup_body

	public void handleRequest(PanelTaskletRequest req, PanelTaskletResponse resp) throws TaskletException {
//BEGIN_PROTECTED_AREA_ActivateDeactivateTasklet_handleRequest_body
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "->ActivateDeactivateTasklet.handleRequest()");
		}

		if (req.isInitialRequest()) {
			// Only index 0 of the selection is read, so the task works on a single target.
			SF_MTMS = (getSelectedTargets()[0].getName()).toString();
			if (_exManager == null) {
				Trace.trace(TRACE_MASKT, "<->ActivateDeactivateTasklet - create manager");
				// The manager gets only this first response; later calls to returnData receive no
				// response object.
				_exManager = new ActivateDeactivateManager(resp);
			}
			if (gui == null) {
				Trace.trace(TRACE_MASKT, "<->ActivateDeactivateTasklet - create gui");
				gui = new ActivateDeactivateGUIProxy(this);
			}
			try {
				_exManager.startActivateDeactivateGUI(SF_MTMS, gui);
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: " + e.getMessage());
				// Failure ends the task quietly: the exception is traced, the response terminated,
				// and the early return skips the exit trace.
				resp.terminate();
				return;
			}
		} else {
			Trace.trace(TRACE_MASKT, "<->ActivateDeactivateTasklet - receive map from bean");
			// Follow-up requests carry the panel's results under the key ReturnMap, and this
			// branch relies on _exManager from an earlier initial request.
			HashMap returnMap = (HashMap) req.getData("ReturnMap");
			try {
				Trace.trace(TRACE_MASKT, "<->ActivateDeactivateTasklet - call ExchangeFruManager");
				_exManager.returnData(returnMap);
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: " + e.getMessage());
				resp.terminate();
				return;
			}
		}

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<-ActivateDeactivateTasklet.handleRequest()");
		}
		// END OF HANDLE REQUEST
//END_PROTECTED_AREA_ActivateDeactivateTasklet_handleRequest_body
	}

}

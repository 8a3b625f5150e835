/*
 * Starts and drives an exchange dialog for a cec component on the selected target. The initial
 * request creates an ExchangeFruManager from that response and starts its GUI with the target
 * name, the ExchangeFruGUIProxy and the type string cec. Each later request passes the ReturnMap
 * and the current response to returnData. Exceptions from the manager in either path are traced
 * and end the task through terminate. Tracing uses the hwmca framework Trace class, called without
 * a level check.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.sfw.svcutl.ExchangeFruManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;

//BEGIN_PROTECTED_AREA_ExchangeFruTasklet_imports
//END_PROTECTED_AREA_ExchangeFruTasklet_imports

public class ExchCECComponentTasklet extends MMPanelTasklet {

	// define constants for tracing
//BEGIN_PROTECTED_AREA_ExchangeFruTasklet_constants
	public static final String TRACE_MASKT = "EGUIIDTT";
	public static final String TRACE_MASKF = "EGUIIDTF";
	public static final String TRACE_MASKD = "EGUIIDTD";
//END_PROTECTED_AREA_ExchangeFruTasklet_constants
	private String SF_MTMS;
	/**
	 * Kept across requests; follow-up requests use it without a null check, so an initial request
	 * must come first.
	 */
	private ExchangeFruManager _exManager;


	// BEGIN_PROTECTED_AREA_class_extra
	// END_PROTECTED_AREA_class_extra

	public ExchCECComponentTasklet() {
//BEGIN_PROTECTED_AREA_ExchangeFruTasklet_ctor_body
		Trace.trace(TRACE_MASKT, "ExchangeFru <->ExchCECEnclosureTasklet - ctor");
		gui = new ExchangeFruGUIProxy(this);
//END_PROTECTED_AREA_ExchangeFruTasklet_ctor_body
	}

//BEGIN_PROTECTED_AREA_ExchangeFruTasklet_cleanup_body
	public void cleanupOnError() {
		Trace.trace(TRACE_MASKT, "ExchangeFru <->ExchCECEnclosureTasklet.cleanupOnError()");
	}
//END_PROTECTED_AREA_ExchangeFruTasklet_cleanup_body

	public void handleRequest(PanelTaskletRequest req, PanelTaskletResponse resp) throws TaskletException {
//BEGIN_PROTECTED_AREA_ExchangeFruTasklet_handleRequest_body
		Trace.trace(TRACE_MASKT, "ExchangeFru ->ExchCECEnclosureTasklet.handleRequest()");

		if (req.isInitialRequest()) {
			// Only the first selected target is read; a repeated initial request updates SF_MTMS
			// but keeps the existing manager.
			SF_MTMS = (getSelectedTargets()[0].getName()).toString();
			if (_exManager == null) {
				Trace.trace(TRACE_MASKT, "ExchangeFru <->ExchCECEnclosureTasklet - create manager");
				_exManager = new ExchangeFruManager(resp);
			}
			if (gui == null) {
				Trace.trace(TRACE_MASKT, "ExchangeFru <->ExchCECEnclosureTasklet - create gui");
				gui = new ExchangeFruGUIProxy(this);
			}


			try {
				// The third argument selects the cec variant; ExchIOEnclosureTasklet passes io to
				// the same method.
				_exManager.startExchangeFruGUI(SF_MTMS, gui, "cec");
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: " + e.getMessage());
				// The failure is traced and the task ended; the return skips the exit trace.
				resp.terminate();
				return;
			}
			
		} else {
			Trace.trace(TRACE_MASKT, "ExchangeFru <->ExchCECEnclosureTasklet - receive map from bean");
			HashMap returnMap = (HashMap) req.getData("ReturnMap");
			try {
				Trace.trace(TRACE_MASKT, "ExchangeFru <->ExchCECEnclosureTasklet - call ExchangeFruManager");
				// The whole map is traced before it is handed on, so the trace shows every field
				// the panel returned.
				Trace.trace(TRACE_MASKT, "ExchangeFru <->ExchCECEnclosureTasklet ReturnMap="+returnMap);
             	// The current response is passed with the map, so the manager gets this request's
             	// response and not only the one it was built with.
             	_exManager.returnData(returnMap,resp);
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: " + e.getMessage());
				resp.terminate();
				return;
			}
		}

		Trace.trace(TRACE_MASKT, "ExchangeFru <-ExchCECEnclosureTasklet.handleRequest()");
		// END OF HANDLE REQUEST
//END_PROTECTED_AREA_ExchangeFruTasklet_handleRequest_body
	}

}

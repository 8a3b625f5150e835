/*
 * Starts and drives an exchange dialog of type io for the selected target. The first request
 * builds an ExchangeFruManager from its response, reuses the proxy made in the constructor or
 * creates one, and calls startExchangeFruGUI with the target name, proxy and io. Later requests
 * pass the ReturnMap and their own response to returnData. Exceptions from the manager are traced
 * and end the task through terminate, and in that case the exit trace is skipped.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.svcutl.ExchangeFruManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

//BEGIN_PROTECTED_AREA_ExchangeFruTasklet_imports
//END_PROTECTED_AREA_ExchangeFruTasklet_imports

/**
 * Functions<BR>
 * Exchanges a FRU for a IO Enclosure.<BR>
 */
public class ExchIOEnclosureTasklet extends MMPanelTasklet {

	// define constants for tracing
//BEGIN_PROTECTED_AREA_ExchangeFruTasklet_constants
	public static final String TRACE_MASKT = "ESFEXFRT";
	public static final String TRACE_MASKF = "ESFEXFRF";
	public static final String TRACE_MASKD = "ESFEXFRD";
//END_PROTECTED_AREA_ExchangeFruTasklet_constants
	private String SF_MTMS;
	/**
	 * Created on the first initial request and reused by every follow-up request, which does not
	 * check it for null.
	 */
	private ExchangeFruManager _exManager;

	// BEGIN_PROTECTED_AREA_class_extra
	// END_PROTECTED_AREA_class_extra

	public ExchIOEnclosureTasklet() {
//BEGIN_PROTECTED_AREA_ExchangeFruTasklet_ctor_body
		if(1 <= Trace.LEVEL){
			Trace.trace(TRACE_MASKT, "<->ExchIOEnclosureTasklet - ctor");
		}
		gui = new ExchangeFruGUIProxy(this);
//END_PROTECTED_AREA_ExchangeFruTasklet_ctor_body
	}

//BEGIN_PROTECTED_AREA_ExchangeFruTasklet_cleanup_body
	public void cleanupOnError() {
		if(1 <= Trace.LEVEL){
			Trace.trace(TRACE_MASKT, "<->ExchIOEnclosureTasklet.cleanupOnError()");
		}
	}
//END_PROTECTED_AREA_ExchangeFruTasklet_cleanup_body

	public void handleRequest(PanelTaskletRequest req, PanelTaskletResponse resp) throws TaskletException {
//BEGIN_PROTECTED_AREA_ExchangeFruTasklet_handleRequest_body
		if(1 <= Trace.LEVEL){
			Trace.trace(TRACE_MASKT, "->ExchIOEnclosureTasklet.handleRequest()");
		}

		if (req.isInitialRequest()) {
			// Only index 0 of the selection is read; a repeated initial request refreshes SF_MTMS
			// but keeps the first manager.
			SF_MTMS = (getSelectedTargets()[0].getName()).toString();
			if (_exManager == null) {
				Trace.trace(TRACE_MASKT, "<->ExchIOEnclosureTasklet - create manager");
				_exManager = new ExchangeFruManager(resp);
			}
			if (gui == null) {
				Trace.trace(TRACE_MASKT, "<->ExchIOEnclosureTasklet - create gui");
				// Reached only if the field was cleared after construction, since the constructor
				// already sets it.
				gui = new ExchangeFruGUIProxy(this);
			}


			try {
				// io selects this tasklet's variant of the shared exchange flow; the cec tasklet
				// passes cec.
				_exManager.startExchangeFruGUI(SF_MTMS, gui, "io");
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: " + e.getMessage());
				resp.terminate();
				return;
			}
			
		} else {
			Trace.trace(TRACE_MASKT, "<->ExchIOEnclosureTasklet - receive map from bean");
			// The map is passed on unchecked, so a request without ReturnMap hands null to
			// returnData.
			HashMap returnMap = (HashMap) req.getData("ReturnMap");
			try {
				Trace.trace(TRACE_MASKT, "<->ExchIOEnclosureTasklet - call ExchangeFruManager");
     			// The current response goes along with the map, so the manager can answer on this
     			// request rather than the first one.
     			_exManager.returnData(returnMap,resp);
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: " + e.getMessage());
				resp.terminate();
				return;
			}
		}

		if(1 <= Trace.LEVEL){
			Trace.trace(TRACE_MASKT, "<-ExchIOEnclosureTasklet.handleRequest()");
		}
		// END OF HANDLE REQUEST
//END_PROTECTED_AREA_ExchangeFruTasklet_handleRequest_body
	}

}

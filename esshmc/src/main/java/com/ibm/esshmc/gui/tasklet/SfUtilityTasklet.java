package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.svcutl.SfUtilityManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

public class SfUtilityTasklet extends MMPanelTasklet {

	public static final String TRACE_MASKT = "EGUIIDTT";

	public static final String TRACE_MASKF = "EGUIIDTF";

	public static final String TRACE_MASKD = "EGUIIDTD";

	/**
	 * Name of the first selected target. It is set on every initial request and passed to the
	 * manager.
	 */
	private String SF_MTMS;

	/**
	 * Created once, on the first initial request, and reused after that. Non-initial requests
	 * expect it to be already set.
	 */
	private SfUtilityManager _exManager;

	public SfUtilityTasklet() {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<->SfUtilityTasklet - ctor");
		// The proxy is built here, and handleRequest builds it again only if gui has become null.
		gui = new SfUtilityGUIProxy(this);
	}
	/**
	 * Called on error; this tasklet only traces the call.
	 */
	public void cleanupOnError() {
		if (1 <= Trace.LEVEL)
			  Trace.trace(TRACE_MASKT,"<->SfUtilityTasklet.cleanupOnError()");

	}

	/** 
	 *  Handles a request of the tasklet.
	 *  <p> On the initial request the manager and the GUI proxy are
	 *  created if needed and the SfUtility GUI is started for the
	 *  selected target. Otherwise the map returned by the panel bean
	 *  is passed on to the manager.
	 *
	 * @param request The PanelTaskletRequest from the client
	 * @param response The response object associated with the request which 
	 *    determines the next course of action.
	 * @throws TaskletException
	 */
	public void handleRequest(
		PanelTaskletRequest request,
		PanelTaskletResponse response)
		throws TaskletException {

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "->SfUtilityTasklet.handleRequest()");

		if (request.isInitialRequest()) {

			// Only the first selected target is used. An empty target array throws
			// ArrayIndexOutOfBoundsException.
			SF_MTMS = getSelectedTargets()[0].getName().toString();
			
			if (_exManager == null) {
				Trace.trace(TRACE_MASKT, "<->SfUtilityTasklet - create manager");
				_exManager = new SfUtilityManager(response);
			}

			if (gui == null) {
				Trace.trace(TRACE_MASKT, "<->SfUtilityTasklet - create gui");
				gui = new SfUtilityGUIProxy(this);
			}

			try {
				_exManager.startSfUtilityGUI(SF_MTMS, gui);
			} catch (Exception e) {
				Trace.trace(
					TRACE_MASKF,
					"caught Exception from Processmanager: " + e.getMessage());
				// A manager failure ends the tasklet. The early return skips the exit trace.
				response.terminate();
				return;
			}

		} else {
			Trace.trace(
				TRACE_MASKT,
				"<->SfUtilityTasklet - receive map from bean");

			// The panel bean sends its results under the key "ReturnMap". The value must be a
			// HashMap, or the cast fails.
			HashMap _hm =
				(HashMap) request.getData("ReturnMap");

			try {
				Trace.trace(
					TRACE_MASKT,
					"<->SfUtilityTasklet - call Process Manager");
				_exManager.returnData(_hm, response);
			} catch (Exception e) {
				Trace.trace(
					TRACE_MASKF,
					"caught Exception from Processmanager: " + e.getMessage());
				response.terminate();
				return;
			}
		}
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<-SfUtilityTasklet.handleRequest()");
	}
}

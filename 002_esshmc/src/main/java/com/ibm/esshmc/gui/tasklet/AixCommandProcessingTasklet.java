/*
 * Runs the AIX command options task for the first selected target. The constructor attaches an
 * LparGUIProxy. The initial request builds an LparManager from the target name and that proxy,
 * then asks it to show the command options. Later requests are only traced.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.LparManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * Class AixCommandProcessingTasklet
 */
public class AixCommandProcessingTasklet extends MMPanelTasklet {
	public static final String TRACE_MASKT = "EGUIAPTT";

	public static final String TRACE_MASKF = "EGUIAPTF";

	public static final String TRACE_MASKD = "EGUIAPTD";

	/**
	 * Name of the selected target.
	 */
	private String SF_MTMS;

	/**
	 * The associated lpar manager
	 */
	private LparManager _lparManager;

	/**
	 * This constructor will create GUI object.
	 */
	public AixCommandProcessingTasklet() {
		super();
		// Each trace call sits behind the level check, so its message is built only when level 1
		// tracing is on.
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<->AixCommandProcessingTasklet - ctor ");
		gui = new LparGUIProxy(this);
	}

	/**
	 * cleanupOnError
	 */
	public void cleanupOnError() {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<->AixCommandProcessingTasklet.cleanupOnError()");
	}

	/**
	 * @param request
	 *            Contains the user selection data.
	 * @param response
	 *            Used to render the appropriate panel back to the client.
	 */
	public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "->AixCommandProcessingTasklet.handleRequest()");

		if (request.isInitialRequest()) {
			SF_MTMS = this.getSelectedTargets()[0].getName().toString();
			// The manager is built once per tasklet, so a later initial request keeps the target
			// name it was first built with.
			if (_lparManager == null) _lparManager = new LparManager(SF_MTMS, gui);
			try {
				_lparManager.displayAixCommandOptions();
			} catch (PanelDisplayException e) {
				// Panel display failures go back to the framework as a TaskletException with the
				// same message. Any other exception is traced and ends the tasklet through
				// response.terminate() instead.
				throw new TaskletException(e.getMessage());
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "Caught Exception from Processmanager: " + e.getMessage());
				response.terminate();
				return;
			}
		}

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-AixCommandProcessingTasklet.handleRequest()");
	}
}

package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.sfw.svcutl.ActivateDeactivateManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;

/**
 * ActivateDeactivateTasklet -- It manages the Activate/Deactivate FRU task flow.
 * Basically, it will create GUIproxy and manager. When a FRU here is selected, a
 * Hashmap will be sent back from a bean. Tasklet will have the returned map be
 * passed to manager for further process.
 */
public class ActivateDeactivateTasklet extends MMPanelTasklet {
	public static final String TRACE_MASKT = "EGUIIDTT";

	public static final String TRACE_MASKF = "EGUIIDTF";

	public static final String TRACE_MASKD = "EGUIIDTD";

	/**
	 * Name of the selected target.
	 */
	private String SF_MTMS;

	/**
	 * Activate/Dectivate Fru Manager class
	 */
	private ActivateDeactivateManager _exManager;

	/**
	 * This constructor will create GUI object.
	 */
	public ActivateDeactivateTasklet() {
		super();
		Trace.trace(TRACE_MASKT, "<->ActivateDeactivateTasklet - ctor");
		gui = new ActivateDeactivateGUIProxy(this);
	}

	/**
	 * cleanupOnError
	 */
	public void cleanupOnError() {
		Trace.trace(TRACE_MASKT, "<->ActivateDeactivateTasklet.cleanupOnError()");
	}

	/**
	 * It will display the initial panel of activate deactivate process or return
	 * the selection to manager.
	 */
	public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
		Trace.trace(TRACE_MASKT, "->ActivateDeactivateTasklet.handleRequest()");
		String key;
		HashMap map;

		if (request.isInitialRequest()) {
			// The selection is not checked, so an empty or null target array throws here.
			SF_MTMS = this.getSelectedTargets()[0].getName().toString();
			// The manager is created once, on the first initial request, and keeps the response
			// that was passed at that time.
			if (_exManager == null) {
				Trace.trace(TRACE_MASKT, "<->ActivateDeactivateTasklet - create manager");
				_exManager = new ActivateDeactivateManager(response);
			}
			// The constructor always sets gui, so this branch only matters if something clears gui
			// afterwards.
			if (gui == null) {
				Trace.trace(TRACE_MASKT, "<->ActivateDeactivateTasklet - create gui");
				gui = new ActivateDeactivateGUIProxy(this);
			}
			try {
				_exManager.startActivateDeactivateGUI(SF_MTMS, gui);
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: " + e.getMessage());
				response.terminate();
				return;
			}
		} else { // not the initial request
			Trace.trace(TRACE_MASKT, "<->ActivateDeactivateTasklet - receive map from bean");
			key = "ReturnMap";
			// The map may be null if the bean sent no "ReturnMap". It is still passed to the
			// manager as it is.
			map = (HashMap) request.getData(key);

			try {
				Trace.trace(TRACE_MASKT, "<->ActivateDeactivateTasklet - call ExchangeFruManager");
				// If the initial request never ran, _exManager is null here. The resulting
				// exception is caught below and terminates the tasklet.
				_exManager.returnData(map);

			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: " + e.getMessage());
				response.terminate();
				return;
			}
		}
		Trace.trace(TRACE_MASKT, "<-ActivateDeactivateTasklet.handleRequest()");
	}
}

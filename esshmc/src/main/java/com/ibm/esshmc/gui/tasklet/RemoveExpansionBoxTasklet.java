package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.install.InstallRackManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Map;

/**
 * Remove expansion box (menu row RemoveBoxListener): the remove side of
 * InstallExpansionBoxTasklet. The user selects the expansion rack; the remove
 * is handed to the Repair and Verify framework.
 */
public class RemoveExpansionBoxTasklet extends MMPanelTasklet {

	// trace constants
	public static final String TRACE_MASKT = "EGUIRETT";
	public static final String TRACE_MASKF = "EGUIRETF";
	public static final String TRACE_MASKD = "EGUIRETD";

	private String SF_MTMS;
	private InstallRackManager _installManager;

	public RemoveExpansionBoxTasklet() {
		Trace.trace(TRACE_MASKT, "<->RemoveExpansionBoxTasklet - ctor ");
		gui = new InstallGUIProxy(this);
	}

	public void cleanupOnError() {
		Trace.trace(TRACE_MASKT, "<->RemoveExpansionBoxTasklet.cleanupOnError()");
	}

	public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response)
		throws TaskletException {
		Trace.trace(TRACE_MASKT, "->RemoveExpansionBoxTasklet.handleRequest()");
		if (request.isInitialRequest()) {
			SF_MTMS = getSelectedTargets()[0].getName().toString();
			if (_installManager == null) {
				_installManager = new InstallRackManager();
			}
			try {
				Map returnMap = _installManager.startRemoveRack(SF_MTMS, gui);
				if (returnMap != null) {
					gui.response.redirect("com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet", returnMap);
				}
			} catch (PanelDisplayException e) {
				throw (new TaskletException(e.getMessage()));
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: " + e.getMessage());
				response.terminate();
			}
		}
	}
}

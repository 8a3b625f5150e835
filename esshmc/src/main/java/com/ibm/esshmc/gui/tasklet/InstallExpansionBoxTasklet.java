package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.install.InstallRackManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Map;

/**
 * This tasklet is the end point for the selection of an install panel
 * 
 */

public class InstallExpansionBoxTasklet extends MMPanelTasklet {

	// trace constants
	public static final String TRACE_MASKT =
		"EGUIIITT"; 
	public static final String TRACE_MASKF =
		"EGUIIITF"; 
	public static final String TRACE_MASKD =
		"EGUIIITD"; 

	private String SF_MTMS;
	private InstallRackManager _installManager;

	public InstallExpansionBoxTasklet() {

		Trace.trace(TRACE_MASKT, "<->InstallExpansionBoxTasklet - ctor ");
		gui = new InstallGUIProxy(this);
	}

	/** cleanupOnError (MMPanelTasklet method) */
	public void cleanupOnError() {
		Trace.trace(
			TRACE_MASKT,
			"<->InstallExpansionBoxTasklet.cleanupOnError()");

	} //end cleanupOnError
	/**
	 * All of the requests come in here and are handled appropriately.
	 * 
	 * @param request The request label passed from the GUI.
	 * @param response The response label and any data passed back to the GUI
	 * @throws TaskletException
	 */
	public void handleRequest(
		PanelTaskletRequest request,
		PanelTaskletResponse response)
		throws TaskletException {
		Trace.trace(TRACE_MASKT, "->InstallExpansionBoxTasklet.handleRequest()");
		// Only the initial request does any work; later requests from the panel fall through and
		// are ignored.
		Map returnMap = null;

		if (request.isInitialRequest()) {

			//Get the managed resource on which this task has been selected for.
			SF_MTMS = getSelectedTargets()[0].getName().toString();

			// The manager and proxy are created lazily and reused, so a repeated initial request
			// on the same tasklet keeps the earlier instances.
			if (_installManager == null){
				_installManager = new InstallRackManager();
			}
			if (gui == null){
				gui = new InstallGUIProxy(this);
			}
			//Start Processing
			try {
				returnMap = _installManager.startInstallRack(SF_MTMS, gui);
				// A null map from the manager means no follow-on task, so nothing is redirected
				// and the task stays on the current panel.
				if (returnMap != null){
					gui.response.redirect("com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet", returnMap);
				}
			} catch (PanelDisplayException e) {
				// Panel display failures go back to the framework as a TaskletException, while any
				// other failure is only traced and ends the task.
				throw (new TaskletException(e.getMessage()));
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: "+ e.getMessage() );
				response.terminate();
			}
		} 
	}

}

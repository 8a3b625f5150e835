/*
 * Runs the I/O drawer install for the first selected target as a two-step panel exchange. On the
 * initial request it creates the InstallManager and GUI proxy if absent, starts the install, and
 * redirects to the repair-and-verify tasklet when a result map comes back. On each later request
 * it hands the panel's "ReturnMap" data to the same manager's returnSlots and redirects with its
 * result. So the initial request must come first, because it creates the manager that later
 * requests reuse.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.install.InstallManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.Map;

public class InstallIODrawerComponentsTasklet extends MMPanelTasklet {


	// trace constants
	public static final String TRACE_MASKT =
		"EGUIIITT"; 
	public static final String TRACE_MASKF =
		"EGUIIITF"; 
	public static final String TRACE_MASKD =
		"EGUIIITD"; 

	private String SF_MTMS;
	private InstallManager _installManager;

	/**
	 * Constructor
	*/
	public InstallIODrawerComponentsTasklet() {

		Trace.trace(TRACE_MASKT, "<->InstallIODrawerComponentsTasklet - ctor ");
		gui = new InstallGUIProxy(this);
	}

	/** cleanupOnError (MMPanelTasklet method) */
	public void cleanupOnError() {
		Trace.trace(TRACE_MASKT, "<->InstallIODrawerComponentsTasklet.cleanupOnError()");
	} 



	public void handleRequest(PanelTaskletRequest request,
			PanelTaskletResponse response) throws TaskletException {

		Trace.trace(TRACE_MASKT,
		"->InstallIODrawerComponentsTasklet.handleRequest()");
		HashMap data;
		Map returnMap = null;
		
		if (request.isInitialRequest()) {
			
			//Get the managed resource on which this task has been selected for.
			SF_MTMS = getSelectedTargets()[0].getName().toString();

			if (_installManager == null){
				_installManager = new InstallManager();
			}
			if (gui == null){
				gui = new InstallGUIProxy(this);
			}
			//Start Processing
			try {
				returnMap = _installManager.startInstallIODrawers(SF_MTMS, gui);
				if (returnMap != null){
					gui.response.redirect("com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet", returnMap);
				}
			} catch (PanelDisplayException e) {
				// Display failures are rethrown to the framework, while any other exception ends
				// the task quietly.
				throw (new TaskletException(e.getMessage()));
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: "+ e.getMessage() );
				response.terminate();
				return;
			}
		} else {
			// The panel sends its data under the "ReturnMap" key, which is cast to a HashMap and
			// passed whole to returnSlots.
			data = (HashMap) request.getData("ReturnMap");
			Trace.trace(TRACE_MASKT, "handleRequest() -- "+data.get("Button Name"));
            try {
				returnMap = _installManager.returnSlots(data);
			} catch (Exception e) {
				// A failure in returnSlots is printed and ends the tasklet instead of redirecting
				// with returnMap left null.
				System.out.println("calling returnSlots"+e.getMessage());
				response.terminate();
				return;
			}
			removePanelBeanName();
			// Unlike the initial path, this redirect is unconditional and passes whatever
			// returnSlots returned.
			response.redirect("com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet", returnMap);
			
		}
		Trace.trace(TRACE_MASKT, "<-InstallIODrawerComponentsTasklet.handleRequest()");
	}
	
}

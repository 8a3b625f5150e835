package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.req.CdaManager;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * CDARequestMgtTasklet.java This tasklet is used to display and process the
 * AUIML panel to manage CDA requests.
 */
public class CDARequestMgtTasklet extends MMPanelTasklet {
	public static final String TRACE_MASKT = "ECDARQMT";

	public static final String TRACE_MASKF = "ECDARQMF";

	public static final String TRACE_MASKD = "ECDARQMD";

	public CdaManager mgr;

	/**
	 * CDARequestMgtTasklet constructor
	 */
	public CDARequestMgtTasklet() {
		super();
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "CDARequestMgtTasklet.constructor->");
		gui = new CodeUpdateGUIProxy(this);
		// This is the same manager instance that CDARequestMgtTaskletCleanUp resets on error.
		mgr = CdaManager.getCdaManager();
	}

	/**
	 * cleanupOnError
	 */
	public void cleanupOnError() {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "->CDARequestMgtTasklet.cleanupOnError()");
		// The reset runs on a separate thread, so this method returns without waiting for it.
		new CDARequestMgtTaskletCleanUp(this).start();
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-CDARequestMgtTasklet.cleanupOnError()");
	}

	/**
	 * logException
	 */
	public void logException( Throwable t ) {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "CDARequestMgtTasklet.logException() is called");
	}

	/**
	 * handleRequest-
	 * defines initial panel to display and determines requests that are made 
	 * based on which elements are hit (GUI interface)
	 * @param request - the PanelTaskletRequest
	 * @param response - the PanelTaskletResponse
	 * @throws TaskletException
	 */
	public void handleRequest( PanelTaskletRequest request, PanelTaskletResponse response )
	throws TaskletException
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "->CDARequestMgtTasklet.handleRequest()");
		try {
			if ( request.isInitialRequest() )
			{
				Target[] targets = getSelectedTargets();

				// A null or empty selection ends the request with noAction().
				if (targets==null || targets.length==0) {
					if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "handleRequest():No target returned");
					response.noAction();
					return;
				} else {
					String target = targets[0].getName().toString();
					mgr.initiateUtilitiesRequest(target, gui);
					//  if no panel was displayed, terminate the tasklet		
					if (gui.response.isResponseSet() == false) {
						gui.response.terminate();
						if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "initiateUtilitiesRequest() returns, terminate");
					}
				}
				
			}
			else {
				if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "handleRequest():Unknown request received");
				gui.response.noAction();
			}
		} catch (PanelDisplayException e) {
			// The failure is traced before it is rethrown as a TaskletException, which carries
			// only the message.
			Trace.trace(TRACE_MASKF, "handleRequest()-PanelDisplayException: " + e.getMessage());
			throw new TaskletException(e.getMessage());
		}
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "CDARequestMgtTasklet.handleRequest()<-");
	}
}

/*
 * Runs the HMC code update task for the first selected target. The constructor builds a
 * CodeUpdateGUIProxy and obtains the CdaManager. The initial request passes the target name and
 * the proxy to updateHmcCodeLevel, then terminates the task if that call set no response on the
 * proxy. Later requests only get noAction, and cleanupOnError resets the manager on an
 * UpdateHMCCodeCleanUpThread.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.req.CdaManager;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * this class implements Code Update Popup for HMC
 * Sequence of calls = constructor, handlerequest
 */

public class UpdateHMCCodeTasklet extends MMPanelTasklet {
	public static final String TRACE_MASKT = "ECDAUHCT"; // Flow
	public static final String TRACE_MASKF = "ECDAUHCF"; // Failures
	public static final String TRACE_MASKD = "ECDAUHCD"; // Debug
	
	/**
	 * Read by UpdateHMCCodeCleanUpThread, which calls resetOnError on it when it is non-null.
	 */
	public CdaManager mgr;
		
	public UpdateHMCCodeTasklet() {
		super();
		if(Trace.LEVEL>=1) Trace.trace
			(TRACE_MASKT, "UpdateHMCCodeTasklet.constructor->");
		
		this.gui = new CodeUpdateGUIProxy(this);
		mgr = CdaManager.getCdaManager();
	}
	
	public void cleanupOnError() {
		if(Trace.LEVEL>=1) Trace.trace
			(TRACE_MASKT, "->UpdateHMCCodeTasklet.cleanupOnError()");
		// The reset runs on its own thread, so this method returns without waiting for
		// resetOnError to finish.
		new UpdateHMCCodeCleanUpThread(this).start();
		if(Trace.LEVEL>=1) Trace.trace
			(TRACE_MASKT, "<-UpdateHMCCodeTasklet.cleanupOnError()");	
	}
	
	public void logException(Throwable t) {
		if(Trace.LEVEL>=1) Trace.trace
			(TRACE_MASKT, "UpdateHMCCodeTasklet.logException() is called");		
	}
	
	public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) 
		throws TaskletException 
	{
		if(Trace.LEVEL>=1) Trace.trace
			(TRACE_MASKT, "->UpdateHMCCodeTasklet.handleRequest()");
		try {
			if (request.isInitialRequest()) {
				Target targets[] = this.getSelectedTargets();
				if( targets == null || targets.length == 0) {
					if(Trace.LEVEL>=3) Trace.trace
						(TRACE_MASKD, "handleRequest():No target returned");
					response.noAction();
					return;
				}
				String hmc_mtms = targets[0].getName().toString();
				mgr.updateHmcCodeLevel(hmc_mtms,gui);
				// Checks the proxy's response rather than the response parameter; if
				// updateHmcCodeLevel left no response there, the task is terminated.
				if(!gui.response.isResponseSet()) {
					gui.response.terminate();
					if(Trace.LEVEL>=3) Trace.trace
						(TRACE_MASKD, "updateHmcCodeLevel() returns, terminate");		
				}
			}
			else
			{
				if(Trace.LEVEL>=3) Trace.trace
					(TRACE_MASKD, "handleRequest():Unknown request received");
				gui.response.noAction();
			}
						
		} catch (PanelDisplayException pd) {
			// A PanelDisplayException from the manager or proxy is traced under the failure mask
			// and rethrown as a TaskletException that carries only its message.
			Trace.trace(TRACE_MASKF, "handleRequest()-PanelDisplayException: " + 
				pd.getMessage());
			throw new TaskletException(pd.getMessage());
		}
		if(Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "UpdateHMCCodeTasklet.handleRequest()<-");
	}
}

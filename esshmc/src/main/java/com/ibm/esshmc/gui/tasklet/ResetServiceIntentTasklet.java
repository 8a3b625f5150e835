/*
 * Starts the reset-service-intent process for the first selected target by handing its name and
 * this task's GUI proxy to a ResetServiceIntentManager. If the manager does not set a response,
 * handleRequest terminates the task itself. Only the initial request does any work.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.ResetServiceIntentManager;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

public class ResetServiceIntentTasklet extends MMPanelTasklet {
	public final static String TRACE_MASKT = "ESUIRSIT";
	public final static String TRACE_MASKF = "ESUIRSIF";
	public final static String TRACE_MASKD = "ESUIRSID";
	ResetServiceIntentManager _mgr;

	public ResetServiceIntentTasklet() {
        if (Trace.LEVEL >= 1) 
		    Trace.trace(TRACE_MASKT, "->ResetServiceIntentTasklet.constructor");
		gui = new ResetServiceIntentGUIProxy(this);
		_mgr = new ResetServiceIntentManager();
	}
	
	// override
	 public void cleanupOnError()
	 {
         if (Trace.LEVEL >= 1) 
		    Trace.trace(TRACE_MASKT, "->ResetServiceIntentTasklet.cleanupOnError() nothing to do");
	 }

	public void logException(Throwable thr) {
        if (Trace.LEVEL >= 1) 
		Trace.trace(TRACE_MASKD, "ResetServiceIntentTasklet.logException() is called");
	}

	public void handleRequest(PanelTaskletRequest req,
							  PanelTaskletResponse resp)
		throws TaskletException {
	    if (Trace.LEVEL >= 1) 
		Trace.trace(TRACE_MASKT, "->ResetServiceIntentTasklet.handleRequest()");
		try {
			if (req.isInitialRequest())
			{
				Target[] targets = getSelectedTargets();
				// With no selected target the task is terminated here, and the manager is never
				// started.
				if ((targets == null) || (targets.length == 0))	// error..
				{
					if (Trace.LEVEL >= 1) 
						Trace.trace(TRACE_MASKD, "handleRequest():No target returned");

					resp.terminate();
					return;	
				}
				
				String target = targets[0].getName().toString();
				_mgr.startProcess(target, gui);
				// If the manager set no response, the panel was not redisplayed and the task was
				// not handed on, so the task is ended.
				if (!gui.response.isResponseSet()) // means panel not displayed again and task is not transferred to next task, so terminate this task.
				{
					gui.response.terminate();		
				}
			}
		} catch (PanelDisplayException e) {
			throw new TaskletException(e.getMessage());
		}catch (Exception e) {
				Trace.trace(TRACE_MASKF,e.toString());
				if (!gui.response.isResponseSet()) // means panel not displayed again and task is not transferred to next task, so terminate this task.
				{
					gui.response.terminate();		
				}
				throw new TaskletException(e.toString());
		}
		if (Trace.LEVEL >= 3)
			Trace.trace(TRACE_MASKD, resp.toString());
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
				"<-ResetServiceIntentTasklet.handleRequest()");
	}

    
}

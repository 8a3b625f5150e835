/*
 * Runs recovery utilities for the first selected target through the shared CdaManager. The
 * constructor binds a code-update GUI proxy and fetches the manager. On the initial request the
 * target name and proxy are passed to initiateRecoveryUtilities, and the response is terminated if
 * the manager set none. Other requests get noAction. cleanupOnError resets the manager on a
 * separate thread.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.req.CdaManager;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

public class RecoveryUtilityTasklet extends MMPanelTasklet  
{

    public final static String TRACE_MASKT = "ECDARUTT";
    public final static String TRACE_MASKF = "ECDARUTF";
    public final static String TRACE_MASKD = "ECDARUTD";
    /**
     * Obtained once in the constructor through getCdaManager and used by both handleRequest and
     * the cleanup thread.
     */
    public CdaManager mgr;

    public RecoveryUtilityTasklet()
    {
        if (Trace.LEVEL >= 1) 
            Trace.trace(TRACE_MASKT,
            "RecoveryUtilityTasklet.constructor->");

        this.gui = new CodeUpdateGUIProxy(this);
 
        this.mgr = CdaManager.getCdaManager();
    }

/*
 * This method is invoked when an exception or error is thrown
 * by a panel processor. The tasklet is in charge of putting
 * the system back to a stable state.
 */
    public void cleanupOnError()
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,
            "->RecoveryUtilityTasklet.cleanupOnError()");

        // reset the manager on a separate thread
        class CleanUp extends Thread {
		/**
		 * Runs on its own thread, so cleanupOnError returns without waiting for resetOnError; mgr
		 * is read from the enclosing tasklet.
		 */
		public void run() {
                if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKD,
				"RecoveryUtilityTasklet:clean up thread started");

				//check if object exists
				if (mgr != null) 
					mgr.resetOnError();
			}
        }
        (new CleanUp()).start();   
                
        // This exit trace can appear before the cleanup thread has finished its reset.
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,
            "<-RecoveryUtilityTasklet.cleanupOnError()");
    }


    /**
     * Only traces the call; the throwable is not recorded.
     */
    public void logException(Throwable ex)
    {
        if (Trace.LEVEL >= 1)         
            Trace.trace(TRACE_MASKT,
            "RecoveryUtilityTasklet.logException() is called");
    }


    public void handleRequest(PanelTaskletRequest request,
                    PanelTaskletResponse response) throws TaskletException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,
                "->RecoveryUtilityTasklet.handleRequest()");

        try {
			if (request.isInitialRequest())
            {
				String targetName = null;
				Target   target[] = this.getSelectedTargets();
				// A missing or empty selection ends the request with noAction and no error.
				if (target == null || target.length == 0)
				{
					if (Trace.LEVEL >= 3)
						Trace.trace(TRACE_MASKD, 
									"handleRequest():No target returned");
					response.noAction();
					return;
				}

				targetName = target[0].getName().toString();

				mgr.initiateRecoveryUtilities(targetName, this.gui);
                                
				// Checks the response held by the GUI proxy rather than the method parameter;
				// terminate runs only when the manager left it unset.
				if (gui.response.isResponseSet() == false) 
				{
					gui.response.terminate();
					if (Trace.LEVEL >= 3)
						Trace.trace(TRACE_MASKD, 
									"initiateRecoveryUtilities() returns, terminate");
				}
            }
            else
            {
				if (Trace.LEVEL >= 3)
					Trace.trace(TRACE_MASKD, 
								"handleRequest():Unknown request received");
				gui.response.noAction();
            }
        } catch (PanelDisplayException pe) {
            Trace.trace(TRACE_MASKF,
                "handleRequest()-PanelDisplayException: "+pe.getMessage());
            // Only PanelDisplayException is converted here; other exceptions from the manager
            // propagate unchanged.
            throw new TaskletException(pe.getMessage());
        }
        
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,
                "RecoveryUtilityTasklet.handleRequest()<-");
    }
}

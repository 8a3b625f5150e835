/*
 * Runs the NORS start operation for the first selected target through an LparManager that works
 * with the tasklet's GUI proxy. Only the initial request does any work, and later requests just
 * pass through the entry and exit traces.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.LparManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

public class SetNorsStartTasklet extends MMPanelTasklet {
	public static final String TRACE_MASKT = "EGUIIITT";
	
	public static final String TRACE_MASKF = "EGUIIITF";
	
	public static final String TRACE_MASKD = "EGUIIITD";
	

	private String SF_MTMS;
	
    /**
     * Created on the first initial request and reused afterwards, keeping the target name it was
     * built with.
     */
    private LparManager _lparManager;
    
	public SetNorsStartTasklet() {
			super();
			if (1 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKT, "<->SetNorsStartTasklet - ctor ");
			    }
		    gui = new LparGUIProxy (this);			
		}

	public void cleanupOnError() {
		    if (1 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKT, "<->SetNorsStartTasklet.cleanupOnError()");
			    }		    
	}

	public void handleRequest(PanelTaskletRequest request,
			PanelTaskletResponse response) throws TaskletException {

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "->SetNorsStartTasklet.handleRequest()");
		}
	
		  if(request.isInitialRequest()){
			SF_MTMS = getSelectedTargets()[0].getName().toString();
	        if (_lparManager == null){
	            // The manager receives the GUI proxy so it can show panels while the operation
	            // runs.
	            _lparManager = new LparManager(SF_MTMS, gui);
            }	
	        				
			try {
				
				/*********************************
				 * do the long running task set.
				 * 
				 *********************************/
				
				_lparManager.setNorsStart();
				
				// call might set a bounce response
				if (!response.isResponseSet()){
					  // did not bounce back for details, return after
					  // completing the long running function above.
					 response.terminate();
			    	  // The completion trace is written only at trace level 3 or above, after the
			    	  // response has been terminated.
			    	  if (3 <= Trace.LEVEL) 
				    	  		Trace.trace(TRACE_MASKD, "setNorsStart() returns, terminate");
				}     
			} catch (PanelDisplayException pde){
				// Panel failures and all other exceptions both end as TaskletException carrying
				// only the message. Only the generic case is traced first.
				throw new TaskletException(pde.getMessage());
			} catch (Exception e){
				Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: " + e.getMessage());
				throw new TaskletException(e.getMessage());
			}
		}		
		
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<-SetNorsStartTasklet.handleRequest()");
		}
	}
}

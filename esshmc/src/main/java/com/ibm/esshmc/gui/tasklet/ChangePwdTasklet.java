/*
 * Runs a two-step password change for the first selected target. The initial request stores the
 * target name and the current user id, creates a ChangePwdManager once and shows the user list.
 * Later requests are routed by their "button" value: "OKButton" moves to text entry,
 * "FinalOKButton" updates the password, and "FinalCancelButton" returns to the user list. A
 * PanelDisplayException is rethrown as a TaskletException, while any other exception ends the
 * task.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.ChangePwdManager;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

public class ChangePwdTasklet extends MMPanelTasklet implements IChangePwdConstants{
	private static final String TRACE_MASKT = "ECASUPTT";
	private static final String TRACE_MASKF = "ECASUPTF";
	private static final String TRACE_MASKD = "ECASUPTD";


	/**
	 * These are the return codes from updateUserPassword. 0 shows the user list again, 1 and 2
	 * leave the current panel as it is, and any other value ends the task. For example, rc 1 hits
	 * a break and nothing is redisplayed.
	 */
	private static final int NO_ERROR = 0;
	private static final int INVALID_INPUT = 1;
	private static final int INTERNAL_ERROR = 2;	
	private ChangePwdManager manager_;
	private String sf_mtms_;
	/**
	 * Stays null when no current UserContext exists; it is still passed to showUsers.
	 */
	private String userid_;
	
	public ChangePwdTasklet() {
		super();
		if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, ">> ChangePwdTasklet() constructor super() called- enter");
          
		gui = new ChangePwdGUIProxy(this);
		
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<< ChangePwdTasklet() constructor  called - exit");
    }
	
	public void cleanupOnError() {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,">>ChangePwdTasklet.destroy()");
		
		// The manager exists only after an initial request, so there is nothing to reset before
		// that.
		if(manager_ != null){
			manager_.resetOnError();
		}
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,"<<ChangePwdTasklet.destroy()");
	}
	
	public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException { 
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "->>ChangePwdTasklet.handleRequest() ");
			 
		//	 initial request
		if (request.isInitialRequest()) {		          		        
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "--ChangePwdTasklet.handleRequest: ** initial request");
			try{
				// This line is inside the try, so an empty target list lands in the generic catch
				// and ends the task.
				sf_mtms_ = getSelectedTargets()[0].getName().toString();
				UserContext uc = UserContext.getCurrentUserContext();
				if (uc != null)
					userid_ = uc.getUserid();
				if(manager_ == null){
					manager_ = new ChangePwdManager();
				}	
				manager_.showUsers(gui,sf_mtms_, userid_);
	    	   
			} catch (PanelDisplayException e) {
				Trace.trace(TRACE_MASKF,"caught PanelDisplayException from Processmanager: " + e.getMessage());
				throw new TaskletException(e.getMessage());
			}
			catch (Exception e) {
				Trace.trace(TRACE_MASKF,"caught Exception from Processmanager: " + e.getMessage());
				response.terminate();
				return;
			}
			Trace.trace(TRACE_MASKT, "--ChangePwdTasklet.handleRequest: end startChangePassword ");
	   	 }
	     else{
			if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "--ChangePwdTasklet.handleRequest:** not initial request ");
	        int rc;
	        try {
				// A missing "button" value gives null, and the equals call then throws into the
				// generic catch, which ends the task. Any other button value matches no branch and
				// does nothing.
				String data = (String)request.getData("button");
				if (data.equals("OKButton")){
					HashMap dataMap = (HashMap) request.getData("datamap");
					// Passes the submitted "datamap" to the manager so it can show the password
					// entry step.
					manager_.showTextEntries(dataMap);

				}
				else if (data.equals("FinalOKButton")){
					HashMap dataMap = (HashMap) request.getData("datamap");
					// The outcome of the update decides the next panel; see the return-code
					// constants above.
					rc = manager_.updateUserPassword(dataMap);

					switch(rc){
						case NO_ERROR:
							manager_.showUsers(gui,sf_mtms_, userid_);
							break;
						case INVALID_INPUT:
							break;
						case INTERNAL_ERROR:
							break;
						default:
							response.terminate();
					}
				}
				else if (data.equals("FinalCancelButton")){
					// Cancelling returns to the user list without updating anything.
					manager_.showUsers(gui,sf_mtms_, userid_);
				}
			}catch (PanelDisplayException e) {
				Trace.trace(TRACE_MASKF,"caught PanelDisplayException from Processmanager: " + e.getMessage());
				throw new TaskletException(e.getMessage());
			}
			catch (Exception e) {
				Trace.trace(TRACE_MASKF,"caught Exception from Processmanager: " + e.getMessage());
				response.terminate();
				return;
			}
		}
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<<-ChangePwdTasklet.handleRequest() ");			
	} 
}

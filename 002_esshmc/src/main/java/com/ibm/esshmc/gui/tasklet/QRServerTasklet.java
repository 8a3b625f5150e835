/*
 * Runs the QR server panel task. The first request takes the name of the first selected target,
 * shows a busy dialog, creates a QRServerManager if none exists and has it display the control
 * panel through the QRServerGUIProxy set in the constructor. Each later request reads the pressed
 * button, calls the matching manager action, and then refreshes unless the action already
 * refreshed or reported DONT_REFRESH. Later requests rely on the manager_ created by the initial
 * request, and cleanupOnError discards it. A PanelDisplayException becomes a TaskletException,
 * while any other exception terminates the response.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.QRServerManager;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * Tasklet to handle the QR server panel.
 * 
 * @see MMPanelTasklet
 */

public class QRServerTasklet extends MMPanelTasklet {
 
    // Trace constants
    private static final String TRACE_MASKT = "ECASQRTT";

    private static final String TRACE_MASKF = "ECASQRTF";

    private static final String TRACE_MASKD = "ECASQRTD";
    
    private static final String REQATTR_BUTTON = "button";
    
    /**
     * These names are compared with the button value of a follow-up request to choose an action. A
     * name that matches none of them leaves isRefresh true, so only the trailing refresh runs.
     */
    private static final String BUTTON_QUIESE = "QuieseButton";
    
    private static final String BUTTON_RESUME = "ResumeButton";
    
    private static final String BUTTON_SHUTDOWN = "ShutdownButton";

    private static final String BUTTON_ACTIVATE = "ActivateButton";

    private static final String BUTTON_REFRESH = "RefreshButton";

    private static final String BUTTON_CANCEL = "CancelButton";

    private static final String BUTTON_HELP = "HelpButton";

    private static final String LOADING_SERVER_DATA_TITLE  = "ECASQRM031";

    private static final String LOADING_SERVER_DATA_INFO   = "ECASQRM032";
    
    /**
     * Of these codes, only DONT_REFRESH (6) is tested in handleRequest, against the values
     * returned by resume and shutdown.
     */
    private static final int NOERROR_EXIT = 0;
    private static final int NOERROR_DONTEXIT = 1;
    private static final int ERROR_QUIESE = 2;
    private static final int ERROR_RESUME = 3;
    private static final int ERROR_SHUTDOWN = 4;
    private static final int ERROR_ACTIVATE = 5;
    private static final int DONT_REFRESH = 6;
    
    /**
     * Stored in buttonCode when Cancel is pressed. The task actually ends through
     * response.terminate in that branch.
     */
    private static final int EXIT = -100;
     
	/**
	 * Created by the initial request and reused by every button request after it.
	 */
	private QRServerManager manager_;
    private String sf_mtms_;
    private String userid_;

	/**
	 * Constructor without argument
	 */
	public QRServerTasklet() {
		if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, ">> QRServerTasklet() constructor super() called- enter");
		// gui is inherited. QRServerGUIProxy handles only the ProfilePanel id, wrapping the data
		// map in a QRServerBean.
		gui = new QRServerGUIProxy(this);
		if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, "<< QRServerTasklet() constructor super() called - exit");
	}


    /**
     * Performs cleanup from an aborted execution of the tasklet.
     * 
     * @see com.ibm.hwmca.fw.tasklet.Tasklet#cleanupOnError()
     */
    public void cleanupOnError() {
        if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, ">> QRServerTasklet.cleanupOnError");
        
        // release the manager object
        if( manager_ != null ) {
            manager_.cleanup();
            // Clearing the reference makes the next initial request construct a new
            // QRServerManager instead of reusing the cleaned-up one.
            manager_ = null;
        }
        
        if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, "<< QRServerTasklet.cleanupOnError");
    }

    /**
     * Handles response data from the user interface.
     *
     * @param request Data request block
     * @param response Data response block
     * @throws TaskletException, generic tasklet error
     * @see com.ibm.esshmc.gui.tasklet.MMPanelTasklet#handleRequest(PanelTaskletRequest, PanelTaskletResponse)
     */

    public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response ) throws TaskletException
    {
    	if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, "->QRServerTasklet.handleRequest() ");
        
        if (request.isInitialRequest()) {
			try {
	    		if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, "<->QRServerTasklet.handleRequest: ** initial request");
	        	// Only the first selected target is used, and its trimmed name is what
	        	// showLparControl receives. An empty selection throws inside this try, so the
	        	// generic catch terminates the task.
	        	String mtms = (getSelectedTargets())[0].getName().toString();
	        	boolean isLoadBusyDlg = true;
				// The "loading" id passed here must match the one given to endBusyDlg in the
				// finally block.
				gui.startBusyDlg(LOADING_SERVER_DATA_TITLE, LOADING_SERVER_DATA_INFO,
				        "loading");
				UserContext currentUserContext = UserContext.getCurrentUserContext();
				String userId = null;
				// userId stays null when there is no current user context, and it is only written
				// to the trace.
				if (null != currentUserContext) {
				    userId = currentUserContext.getUserid();
				}
				Trace.trace(TRACE_MASKT, "<->QRServerTasklet.handleRequest: user selection = " + mtms + " : user ID is : " +userId);
				try {
				// A manager left over from an earlier initial request is reused rather than
				// replaced.
				if (manager_ == null) manager_ = new QRServerManager(false);

				manager_.showLparControl(gui, mtms.trim());
				} finally {
				// isLoadBusyDlg is always true here. The busy dialog is ended whether or not
				// the panel load succeeds.
				if(isLoadBusyDlg)gui.endBusyDlg("loading");
				}
				
		        
			}catch(PanelDisplayException e) {
				// A panel display failure is rethrown to the framework as a TaskletException.
				// Every other exception instead terminates the response and returns normally.
				Trace.trace(TRACE_MASKF, "!<-QRServerTasklet.handleRequest: caught PanelDisplayException from Processmanager: " +e.getMessage()); 
				throw new TaskletException(e.getMessage());
	        } catch (Exception e) {
	        	Trace.trace(TRACE_MASKF, "!<-QRServerTasklet.handleRequest: caught Exception from Processmanager: " +e.getMessage()); 
	        	response.terminate();
	        	return;
	        }
        } else {
    		if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, "<->QRServerTasklet.handleRequest: ** not initial request"); 
			try {
		        // Because isRefresh starts true, quiesce, activate and unknown buttons all get a
		        // refresh after them. buttonCode only matters for resume and shutdown.
		        int buttonCode = -1;
		        boolean isRefresh = true;
			    // A request without a button value gives null here, and the equals call then
			    // throws into the generic catch, which terminates the task.
			    String buttonName = (String)request.getData("button");
			    if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, "<->QRServerTasklet.handleRequest: button is :" + buttonName);
			    UserContext currentUserContext = UserContext.getCurrentUserContext();
				String userId = null;
				if (null != currentUserContext) {
				    userId = currentUserContext.getUserid();
				}
				if (buttonName.equals(BUTTON_QUIESE)) {
				    manager_.quiesce();
				} else if (buttonName.equals(BUTTON_RESUME)) {
				    // For example, if resume returns 6, isRefresh becomes false and the panel is
				    // not refreshed; any other return value still refreshes.
				    buttonCode = manager_.resume();
				    if (buttonCode == DONT_REFRESH) isRefresh = false;
				} else if (buttonName.equals(BUTTON_SHUTDOWN)) {
				    buttonCode = manager_.shutdown();
				    if (buttonCode == DONT_REFRESH) isRefresh = false;
				} else if (buttonName.equals(BUTTON_ACTIVATE)) {
				    manager_.activate();
				} else if (buttonName.equals(BUTTON_REFRESH)) {
				    manager_.refresh();
				    // The refresh has just run, so the flag is cleared to avoid refreshing twice.
				    isRefresh = false;
				} else if (buttonName.equals(BUTTON_HELP)) {
				    // Help performs no manager action and skips the refresh.
				    buttonCode = NOERROR_DONTEXIT;
				    isRefresh = false;
				} else if (buttonName.equals(BUTTON_CANCEL)) {
				    buttonCode = EXIT;
				    isRefresh = false;
				    // The method still continues to the exit trace after terminating.
				    response.terminate();
				}
				// This runs after the quiesce, resume, shutdown and activate actions, and after
				// any unrecognised button.
				if (isRefresh) {
				    manager_.refresh();
				}

			} catch(PanelDisplayException e) {
				Trace.trace(TRACE_MASKF, "!<-QRServerTasklet.handleRequest: caught PanelDisplayException from Processmanager: " +e.getMessage()); 
				throw new TaskletException(e.getMessage());
	        } catch (Exception e) { 
	        	Trace.trace(TRACE_MASKF, "!<-QRServerTasklet.handleRequest: caught Exception from Processmanager: " +e.getMessage()); 
	        	response.terminate();
	        	return;
	        }
        }	 
        if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, "<-QRServerTasklet.handleRequest");
        return;
    } // end 'handleRequest'
}

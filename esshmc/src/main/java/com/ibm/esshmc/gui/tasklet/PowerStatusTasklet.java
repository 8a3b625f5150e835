package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.PowerStatusControlManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

/**
 * Tasklet to handle the Power Status panel.
 * 
 * @see MMPanelTasklet
 */

public class PowerStatusTasklet extends MMPanelTasklet {
	
	public static final String TRACE_MASKT = "ESFWPPPT";
	public static final String TRACE_MASKF = "ESFWPPMF";
	public static final String TRACE_MASKD = "ESFWPPMD";
	
	
	private HashMap _hm;
	private String SF_MTMS;
	PowerStatusControlManager manager;
	
	/**
	 * Constructor without argument
	 */
	public PowerStatusTasklet() {
		if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, "-->PowerStatusTasklet.PowerStatusTasklet()");
		_hm = new HashMap();
		gui = new PowerGUIProxy(this);
		if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, "<--PowerStatusTasklet.PowerStatusTasklet()");
	}


    /**
     * Performs cleanup from an aborted execution of the tasklet.
     * 
     * @see com.ibm.hwmca.fw.tasklet.Tasklet#cleanupOnError()
     */
    public void cleanupOnError() {
        if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"<--PowerStatusTasklet.cleanupOnError()");
        
        // reset the manager object
        if( this.manager != null ) this.manager.resetOnError();
        
        if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"<--PowerStatusTasklet.cleanupOnError()");
    } // end 'cleanupOnError'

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
        if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"-->PowerStatusTasklet. handleRequest(anelTaskletRequest,PanelTaskletResponse): SF_MTMS= "+SF_MTMS);
        
		if (request.isInitialRequest()) {		
			/**
			 * Retrieve and save the selected MTMS that the user choose from the input panel
			 */
			this.SF_MTMS =  (getSelectedTargets())[0].getName().toString();
	
			// Unlike the control tasklet, a new manager is created on every initial request, which
			// replaces any earlier one.
			manager = new PowerStatusControlManager();
			// A proxy is rebuilt here if gui was cleared, because startPowerStatus needs it.
			if(this.gui==null){
				gui =  new PowerGUIProxy(this);
			}
		
			try {	
				this.manager.startPowerStatus(gui, SF_MTMS);
			} catch(PanelDisplayException e) {
				throw new TaskletException(e.getMessage());
	        } catch (Exception e) {
	        	String fullError = getStackTraceString(e);
	        	if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"PowerStatusTasklet-->caught Exception from Processmanager: " + fullError);
	        	response.terminate();
	        	return;
	        }
		} else if (request.isDisposed() || request.isCanceled()) { 
			response.terminate();
		 } else {	
			
			String buttonName = (String) request.getData("button");
			
			// The manager is set only by the initial branch. Refresh therefore assumes an initial
			// request has already been handled.
			if(buttonName.equals("Refresh_button")) {
				try {				
					this.manager.updatePowerStatus();
				} catch(PanelDisplayException ex) {
					throw new TaskletException(ex.getMessage());
				} catch(Exception e) {
					String fullError = getStackTraceString(e);
					Trace.trace(TRACE_MASKF,"caught Exception from Processmanager: " + fullError);
					response.terminate();
					return;
				}
			} else if (buttonName.equals("Help_button")) {
			
			} else {				
				// An unrecognised button ends the task. Help is the only other button that is
				// accepted and ignored.
				if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"<--PowerStatusTasklet.handleRequest()** error occured with button code");
				response.terminate();						
			}
		}
		 
		 // Every path that has not set a response falls through to noAction, so the client always
		 // receives a reply.
		 if (!response.isResponseSet()) {
		    	// no other response was set, so report no action to the client
		    	response.noAction();
		    }
		 
        if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"<--PowerStatusTasklet.handleRequest(anelTaskletRequest,PanelTaskletResponse)");
    } // end 'handleRequest'
    
	/**
	 * Builds the exception's toString followed by one line per stack frame, each line ending with
	 * a newline. For example, an exception with two frames gives three lines.
	 */
	private static String getStackTraceString(Exception e) {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "->PowerStatusTasklet.getStackTraceString(Exception)");
		
		String ret = e.toString() + "\n";
		StackTraceElement[] stack = e.getStackTrace();
		for (int i=0; i<stack.length; i++) {
			ret += stack[i].toString() + "\n";
		}

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<-PowerStatusTasklet.getStackTraceString(Exception)");

		return ret;

	}
	
}

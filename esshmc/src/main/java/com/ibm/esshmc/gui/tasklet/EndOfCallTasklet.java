/*
 * Runs the end-of-call view for the selected target. The initial request builds a
 * ViewSFStateManager once and starts its process with the target name and the EndOfCallGUIProxy.
 * Follow-up requests carry a Button value: Button11 disposes the response, Button1 asks the
 * manager for the detailed message of the selected key, and Button2 terminates the task. Failures
 * in either path are traced and rethrown as TaskletException.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.svcutl.ViewSFStateManager;
import com.ibm.esshmc.sfw.util.CmdLineHelper;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

/**
 * The task that gets launched from UI
 * 
 */
public class EndOfCallTasklet extends MMPanelTasklet {

	// define constants for tracing
//BEGIN_PROTECTED_AREA_EndOfCallTasklet_constants
	public static final String TRACE_MASKT = "EHMCEOCT";
	public static final String TRACE_MASKF = "EHMCEOCF";
	public static final String TRACE_MASKD = "EHMCEOCD";
//END_PROTECTED_AREA_EndOfCallTasklet_constants

	private String MTMS;

	private HashMap _map;

//BEGIN_PROTECTED_AREA_EndOfCallTasklet_Extra
  	private ViewSFStateManager manager = null;
//END_PROTECTED_AREA_EndOfCallTasklet_Extra

	public EndOfCallTasklet() {
//BEGIN_PROTECTED_AREA_EndOfCallTasklet_ctor_body
		if(1 <= Trace.LEVEL){
			Trace.trace(TRACE_MASKT, "--> EndOfCallTasklet() ");
		}
		// The proxy exists from construction on and is passed to startProcess on the initial
		// request.
		gui = new EndOfCallGUIProxy(this);
		if(1 <= Trace.LEVEL){
			Trace.trace(TRACE_MASKT, "<--EndOfCallTasklet() ");
		}
//END_PROTECTED_AREA_EndOfCallTasklet_ctor_body
	}

//BEGIN_PROTECTED_AREA_EndOfCallTasklet_cleanup_body
	public void cleanupOnError() {
		if (manager != null) {
		}
	}
//END_PROTECTED_AREA_EndOfCallTasklet_cleanup_body

	public void handleRequest(PanelTaskletRequest req, PanelTaskletResponse resp) throws TaskletException {
//BEGIN_PROTECTED_AREA_EndOfCallTasklet_handleRequest_body
		if(1 <= Trace.LEVEL){
			Trace.trace(TRACE_MASKT, "-->EndOfCallTasklet.handleRequest() ");
		}
		if (req.isInitialRequest()) {
			MTMS = (getSelectedTargets()[0].getName()).toString();
			if (manager == null) {
                // A non-null name yields a manager with flags false, true and the name; a null
                // name yields flags true, true and no name. The manager is made once, so only the
                // first request's name reaches it.
                if(MTMS != null)
                {
                    manager = new ViewSFStateManager(false, true, MTMS);
                }
                else
                {
					manager = new ViewSFStateManager(true, true, null);
                }
            }
            try
            {
                if(MTMS != null)
                manager.startProcess(MTMS, gui);
                else
                	manager.startProcess(null, gui);
            }
            catch(Exception e)
            {
                // The full stack trace text, not just the message, is traced and becomes the
                // TaskletException message.
                String errmsg = CmdLineHelper.getStackTraceString(e);
                Trace.trace(TRACE_MASKF, "EndOfCallTasklet:Caught UnknownException when running the script: " + errmsg);
                throw new TaskletException(errmsg);
            }
		}
		else { //The call back happens when button pushed in the end of call GUI
			if(1 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKT, "<-->EndOfCallTasklet.handleRequesusing** not initial request");  
			}
			try
			{
				// A missing Button value throws a NullPointerException here, which the catch below
				// wraps as a TaskletException.
				String whichbutton = (String) req.getData("Button");
				Trace.trace(TRACE_MASKT, "Button clicked is : " +  whichbutton);
				// Button11 is tested apart from the chain below; since one value matches at most
				// one name, only one branch runs.
				if(whichbutton.equals("Button11")) {
					String panelid = (String)req.getData("type");
					String eventString = (String)req.getData("owner");
					Object src = req.getSource();
					resp.dispose();
				}
				if(whichbutton.equals("Button1")) {
					String selectedkey = (String)req.getData("SelectedKey");
					Trace.trace(TRACE_MASKT, "<-->EndOfCallTasklet.handleRequesusing*USER selected key="+selectedkey);  
					// The key chosen on the overview panel goes to the manager created on the
					// initial request.
					manager.getDetailedMsg(selectedkey);
				}
				else if (whichbutton.equals("Button2")) {
					Trace.trace(TRACE_MASKT, "<-->EndOfCallTasklet.handleRequesusing Button2");
					resp.terminate();
				}
			}
			catch(Exception e) {
				Trace.trace(TRACE_MASKF,"EndOfCallTasklet:Caught Exception handleRequest(notInitial: " +e.toString());
				// The exception itself is wrapped, keeping it as the cause, whereas the initial
				// path passes only the stack trace string.
				throw new TaskletException(e);
			} 
		}
		if(1 <= Trace.LEVEL){
			Trace.trace(TRACE_MASKT, "<--EndOfCallTasklet.handleRequest() ");
		}
//END_PROTECTED_AREA_EndOfCallTasklet_handleRequest_body
	}

}

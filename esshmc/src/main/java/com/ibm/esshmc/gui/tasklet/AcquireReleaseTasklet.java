package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.req.CdaManager;
import com.ibm.esshmc.sfw.cda.req.RemoteAcqData;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * Tasklet for the code image acquire flow. The initial request starts an acquire for the first
 * selected target, a "GoButton" request runs it, and any other command cancels it.
 */
public class AcquireReleaseTasklet extends MMPanelTasklet {
	
	// Trace masks
	public static final String TRACE_MASKT = "ECASARTT";
	public static final String TRACE_MASKF = "ECASARTF";
	public static final String TRACE_MASKD = "ECASARTD";

	// The CdaManager used by this tasklet.
	CdaManager mgr;

	/**
	 * Class constructor
	 */
	public AcquireReleaseTasklet() {
		super();
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "->AcquireReleaseTasklet.constructor");
		// The proxy gets this tasklet so that the panels the manager shows land on this tasklet's
		// response.
		gui = new CodeUpdateGUIProxy(this);
		
		// The manager comes from CdaManager.getCdaManager(), not from a constructor, so the
		// cleanup thread resets that same instance.
		mgr = CdaManager.getCdaManager();
	}

	/**
	 * cleanupOnError
	 * Resets the manager in a separate thread.
	 * (PanelTasklet interface definition)
	 */
	public void cleanupOnError() {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "->AcquireReleaseTasklet.cleanupOnError()");
		// The reset runs on its own thread, so this method returns without waiting for
		// resetOnError() to finish.
		new AcquireReleaseTaskletCleanUp(this).start();
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-AcquireReleaseTasklet.cleanupOnError()");
	}
	
	
	/**
	 * logException
	 * framework has caught an exception thrown from this tasklet.
	 * Nothing is logged here, only traced.
	 * (PanelTasklet interface definition)
	 */
	public void logException( Throwable t ) {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "AcquireReleaseTasklet.logException() is called");		
	}
	
	
	/**
	 * handleRequest - defines initial panel to display and determines
	 * requests that are made based on which elements are hit (GUI interface)
	 * The initial request to this method is used to build a panel to 
	 * display (see below).
	 * (PanelTasklet interface definition)
	 */
	public void handleRequest( PanelTaskletRequest request,
							   PanelTaskletResponse response	)
	throws TaskletException
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "->AcquireReleaseTasklet.handleRequest()");
		try {
			if ( request.isInitialRequest() )
				{
					/**
					 * initialRequest - displays initial panel
					 * (PanelTasklet interface definition)
					 */
		
					// Determine targets for tasklet (MTMS of all that were selected in popup menu)
					Target[] targets = getSelectedTargets();

					// A null or empty selection ends the request with noAction() and starts no
					// acquire.
					if (targets==null || targets.length==0) {
						if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "handleRequest():No target returned");
						response.noAction();
						return;
					} else {
						// Only the first selected target is used, and any further selections are
						// ignored.
						String SF_MTMS = targets[0].getName().toString();
						mgr.acquireCodeImages(SF_MTMS, gui);
					}
				} else { // Responses from Panel
					// The code assumes "command" is always present, because a null value would
					// throw NullPointerException at equals().
					String command = (String)request.getData("command");
					String actType = null;
					String inetaddr = null, username = null, password=null;
					if (command.equals("GoButton")) {
						actType = (String)request.getData("actType");
						// Server, user and password are read only for FTP and HTTP. For other
						// types all three stay null and are passed to RemoteAcqData as null.
						if (actType.equals("FTP") || actType.equals("HTTP")) {
							inetaddr = (String)request.getData("inetaddr");
							username = (String)request.getData("username");
							password = (String)request.getData("password");
						}
						// The password is never written to the trace, only the server and user.
						if (3 <= Trace.LEVEL) {
							Trace.trace(TRACE_MASKD, "Received cmd: "+command+" actType is "+actType);
							Trace.trace(TRACE_MASKD, "Server: "+inetaddr+" user: "+username);
						}
						RemoteAcqData remoteData = new RemoteAcqData(inetaddr, username, password);
						mgr.acquireGo(actType, remoteData);
						// if no panel was displayed, terminate the tasklet
						if(gui.response.isResponseSet() == false){
							gui.response.terminate();
							if (3 <= Trace.LEVEL) {
								Trace.trace(TRACE_MASKD, "acquireGo() returns, terminate");
							}
						}
					}
					else {	// otherwise cancel processing (close requested)
						// Cancel, remove the panel bean name, and then terminate. A close request
						// always ends the tasklet.
						mgr.cancelAcquire();
						removePanelBeanName();
						gui.response.terminate();
					}
				}
		} catch (PanelDisplayException e) {
			// A panel display failure reaches the framework as a TaskletException that carries
			// only the message.
			throw new TaskletException(e.getMessage());
		}
		if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, response.toString());
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-AcquireReleaseTasklet.handleRequest()");
	}
}

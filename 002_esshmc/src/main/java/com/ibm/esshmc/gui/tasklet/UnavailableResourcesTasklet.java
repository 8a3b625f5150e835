/*
 * Shows the unavailable-resources panel for the first selected system and refreshes it on request.
 * An initial request records the target name in SF_MTMS, builds a fresh
 * UnavailableResourcesManager and starts it with the GUI proxy. A later request that is neither
 * disposed nor canceled carries a "button" value, and only "Refresh_button" does work, by asking
 * the manager to update. PanelDisplayException becomes a TaskletException and other exceptions
 * terminate the task. Any path that returns normally without a response ends with noAction.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.UnavailableResourcesManager;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

public class UnavailableResourcesTasklet
	extends MMPanelTasklet {
	private static final String TRACE_MASKT = "ECUPTLMT";
	private static final String TRACE_MASKF = "ECUPTLMF";

	/**
	 * Replaced on every initial request; refresh requests use the manager made by the most recent
	 * initial request.
	 */
	private UnavailableResourcesManager manager;

	private String SF_MTMS;

	public UnavailableResourcesTasklet() {
		super();
		gui = new UnavailableResourcesGUIProxy(this);
	}

	public void cleanupOnError() {
		if (manager != null) {
			manager.resetOnError();
		}
	}

	public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {

		// Before the first initial request SF_MTMS is still null, so this trace shows the system
		// chosen by the previous initial request, if there was one.
		if (1 <= Trace.LEVEL) {
			Trace.trace(
						TRACE_MASKT,
						"--> UnavailableResourcesTasklet.handleRequest() beginning: SF_MTMS= "
							+ SF_MTMS);
		}
		// if it is the initial request, then create a new manager for the
		// selected system
		if (request.isInitialRequest()) {
			Target[] targets = getSelectedTargets();
			SF_MTMS = targets[0].getName().toString();
			try {
				// create a new manager on every initial request
				manager = new UnavailableResourcesManager();
				// restore the GUI proxy constructor
				if (gui == null) {
					Trace.trace(
								TRACE_MASKT,
								"UnavailableResourcesTasklet --> handleRequest: gui is null so initializing");
					gui = new UnavailableResourcesGUIProxy(this);
				}
				// call the manager
				manager.startUnavailableResources(gui, SF_MTMS);
			} catch (com.ibm.esshmc.gui.PanelDisplayException pde) {
				Trace.trace(
							TRACE_MASKF,
							"UnavailableReaourcesTasklet.handleRequest() PanelDisplayException caught while createing new manager or calling manager.startUnavailableResources()");
				Trace.trace(TRACE_MASKF, pde);
				throw new TaskletException(pde.getMessage());
			} catch (Exception e) {
				// Unlike the PanelDisplayException branch, the full stack trace is built as text
				// and traced under the flow mask, and the task is terminated instead of
				// rethrowing.
				String str = getStackTraceString(e);
				Trace.trace(
							TRACE_MASKT,
							"UnavailableReaourcesTasklet.handleRequest() --> caught Exception from ProcessManager while createing new manager or calling manager.startUnavailableResources(): "
								+ str);
				response.terminate();
				return;
			}
		} else if (!request.isDisposed() && !request.isCanceled()) // not initial request and not terminated/canceled
			{
			String bname = (String) request.getData("button");
			if (bname.equals("Refresh_button")) {
				try {
					// Passes true to updateUnavailableResources; errors are handled the same way
					// as on the initial request.
					manager.updateUnavailableResources(true);
				} catch (com.ibm.esshmc.gui.PanelDisplayException pde) {
					Trace.trace(
								TRACE_MASKF,
								"UnavailableReaourcesTasklet.handleRequest() ***REFRESH*** PanelDisplayException caught while calling manager.updateUnavailableResources()");
					Trace.trace(TRACE_MASKF, pde);
					throw new TaskletException(pde.getMessage());
				} catch (Exception e) {
					String str = getStackTraceString(e);
					Trace.trace(
								TRACE_MASKF,
								"UnavailableReaourcesTasklet.handleRequest(): caught Exception from ProcessManager while calling manager.updateUnavailableResources(): "
									+ str);
					response.terminate();
					return;
				}
			} else {
				if (1 <= Trace.LEVEL) {
					Trace.trace(
								TRACE_MASKT,
								"UnavailableResourcesTasklet.handleRequest() error occured with button code");
				}
				// Any button name other than "Refresh_button" closes the panel.
				response.terminate();
			} //end if/else for button type
			//end not initial request and not terminated/canceled
		} else {
			// Disposed or canceled follow-up requests simply terminate the task.
			response.terminate();
		}
		// Reached after an initial request or a refresh that did not return early; if nothing set
		// a response, noAction is set so every such path leaves one.
		if (!response.isResponseSet()) {
			response.noAction();
		}
	}

	/**
	 * Gets the stack trace from an exception, in form of string.
	 * Returns exception stacktrace as string.
	 *
	 * @param    e                   the exception associated with this event
	 */
	private static String getStackTraceString(Exception e) {
		String stackString = e.toString() + "\n";
		StackTraceElement[] ste = e.getStackTrace();
		// For an exception whose stack has two frames, the result is three lines: the exception's
		// toString, then each frame, each ending in a newline. An empty stack gives only the first
		// line.
		for (int i = 0; i < ste.length; i++) {
			stackString += ste[i].toString() + "\n";
		}
		return stackString;

	}

} // end class UnavailableResourcesTasklet

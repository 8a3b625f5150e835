/*
 * Runs the power control panel task against a PowerStatusControlManager. The initial request saves
 * the first selected target's name and asks the manager to show the control panel through a
 * PowerGUIProxy. Later requests send the manager a map tagged with a "Button" entry. OK and Apply
 * forward the panel's data map, OK then ends the task, and Refresh sends a map holding only the
 * tag. The manager persists across requests, and cleanupOnError resets it without discarding it.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.PowerStatusControlManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

/**
 * Tasklet to handle add Power Control Information.
 * 
 * @see MMPanelTasklet
 */

public class PowerControlTasklet extends MMPanelTasklet {

	/**
	 * TRACE_MASKT marks entry, exit and step traces. TRACE_MASKF marks the generic exceptions that
	 * end the task.
	 */
	public static final String TRACE_MASKT = "ESFWPPMT";
	public static final String TRACE_MASKF = "ESFWPPMF";
	public static final String TRACE_MASKD = "ESFWPPMD";

	/**
	 * Set on every initial request and passed to startPowerControl.
	 */
	private String SF_MTMS;
	PowerStatusControlManager manager;
	/**
	 * Each button branch reassigns this map before passing it on, so the empty map made in the
	 * constructor is not what reaches updatePowerControl.
	 */
	private HashMap _hm;

	public PowerControlTasklet() {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,
					"->in PowerControlTasklet() constructor super() called- enter");
		_hm = new HashMap();
		// gui is inherited, and every panel this task shows goes through this proxy.
		gui = new PowerGUIProxy(this);
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,
					"->PowerControlTasklet() constructor in PowerControlTasklet.java called - exit");
	}

	/**
	 * Performs cleanup from an aborted execution of the tasklet.
	 * 
	 * @see com.ibm.hwmca.fw.tasklet.Tasklet#cleanupOnError()
	 */
	public void cleanupOnError() {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-->PowerControlTasklet.cleanupOnError()");

		// The manager is reset but the reference is kept, so a later initial request reuses the
		// same object.
		if (this.manager != null)
			this.manager.resetOnError();

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<--PowerControlTasklet.cleanupOnError()");

	}

	/**
	 * Handles response data from the user interface.
	 * 
	 * @param request
	 *            Data request block
	 * @param response
	 *            Data response block
	 * @throws TaskletException,
	 *             generic tasklet error
	 * @see com.ibm.esshmc.gui.tasklet.MMPanelTasklet#handleRequest(PanelTaskletRequest,
	 *      PanelTaskletResponse)
	 */

	public void handleRequest(PanelTaskletRequest request,
			PanelTaskletResponse response) throws TaskletException {

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "->PowerControlTasklet.handleRequest() ");
		if (request.isInitialRequest()) {
			if (1 <= Trace.LEVEL)
				Trace
						.trace(TRACE_MASKT,
								"->PowerControlTasklet.handleRequest()** initial request");
			/**
			 * Retrieve and save the selected MTMS that the user choose from the
			 * input panel
			 */
			SF_MTMS = (getSelectedTargets())[0].getName().toString();
			// Built only when absent, so a repeated initial request keeps the existing manager.
			if (manager == null) {
				Trace.trace(TRACE_MASKT,
						"handleRequest(): manager=null..so iitializing ");
				manager = new PowerStatusControlManager();
				Trace.trace(TRACE_MASKT,
						"handleRequest() : finished initializing manager");
			}

			try {
				Trace.trace(TRACE_MASKT,
						"handleRequest(): begin startPowerCOntrol ");
				this.manager.startPowerControl(gui, this.SF_MTMS);
				Trace.trace(TRACE_MASKT,
						"handleRequest(): end startPowerCOntrol ");
			} catch (PanelDisplayException e) {
				// A display failure is rethrown as a TaskletException without a trace entry. Other
				// exceptions terminate the task instead.
				throw new TaskletException(e.getMessage());
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: " +e.getMessage()); 
				response.terminate();
				return;
			}

		} else {
			Trace
					.trace(TRACE_MASKT,
							"->PowerControlTasklet.handleRequest()** not initial request ");
			String buttonName = (String)request.getData("button");
			if (buttonName.equals("Ok_button")) {
					// The request's own data map is reused, and the "Button" entry added to it
					// tells the manager which button submitted it.
					this._hm = (HashMap) request.getData("dataMap");
					this._hm.put("Button", "Ok_button");
					try {
						manager.updatePowerControl(this._hm);
					} catch (PanelDisplayException e) {
						throw new TaskletException(e.getMessage());
					}catch (Exception e) {
						Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: " +e.getMessage()); 
						response.terminate();
						return;
					}
					// This is reached only when the update succeeds. OK then ends the task, while
					// Apply performs the same update and keeps the panel open.
					response.terminate();
			} else if (buttonName.equals("Apply_button")) {
				if (1 <= Trace.LEVEL)
					Trace
							.trace(TRACE_MASKT,
									"->PowerControlTasklet.handleRequest()** ApplyButton being processed ");
				this._hm = (HashMap) request.getData("dataMap");
				this._hm.put("Button", "Apply_button");
				try {
					manager.updatePowerControl(this._hm);
				} catch (PanelDisplayException e) {
					throw new TaskletException(e.getMessage());
				} catch (Exception e) {
					Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: " +e.getMessage()); 
					response.terminate();
					return;
				}
			}
			else if (buttonName.equals("Refresh_button")) {
				// Refresh carries no panel data, so the manager receives a one-entry map holding
				// only the button tag.
				this._hm = new HashMap();;
				this._hm.put("Button", "Refresh_button");
				try {
					manager.updatePowerControl(this._hm);
				} catch (PanelDisplayException e) {
					throw new TaskletException(e.getMessage());
				}catch (Exception e) {
					Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: " +e.getMessage()); 
					response.terminate();
					return;
				}
			} else if (buttonName.equals("Help_button")) {
			}
		} // end else - not initial request
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<--PowerControlTasklet.handleRequest() ");

	}
}

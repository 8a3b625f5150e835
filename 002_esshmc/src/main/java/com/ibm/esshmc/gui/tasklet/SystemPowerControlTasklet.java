/*
 * Drives the system power control panel for the first selected target. The initial request stores
 * that target's name in SF_MTMS and builds an SFSystemsManager bound to it and the GUI proxy. Each
 * later request carries the pressed button in a "ReturnMap" and is turned into a power state
 * change on that manager. cleanupOnError resets the manager only once it exists.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.sfw.svcutl.SFSystemsManager;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

/**
 * This class forms the System Power Control Tasklet
 * sequence of calls = constructor, handlerequest
 */

public class SystemPowerControlTasklet extends MMPanelTasklet {

	private HashMap _hm;
	private String SF_MTMS;

	/**
	 * SystemPowerControlGUIProxy declares the same three mask values, so both classes trace under
	 * one set of masks.
	 */
	public static final String TRACE_MASKT = "ECASPCTT";	// Flow
	public static final String TRACE_MASKF = "ECASPCTF";	// Failures
	public static final String TRACE_MASKD = "ECASPCTD";	// Debug

	/**
	 * Stays null until the first initial request and is kept for the tasklet's lifetime;
	 * cleanupOnError checks for null before resetting it.
	 */
	private SFSystemsManager manager;

	public SystemPowerControlTasklet() {
		super();
		Trace.trace (TRACE_MASKT, "SystemPowerControlTasklet super called");
		_hm = new HashMap();
		gui = new SystemPowerControlGUIProxy(this);
	}

	public void cleanupOnError() {
		Trace.trace (TRACE_MASKT, "SystemPowerControlTasklet cleanupOnError called");
		if (manager != null) {
			manager.resetOnError();
		}
	}

	public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {

		Trace.trace (TRACE_MASKT, "SystemPowerControlTasklet handleRequest called");

		try {
			if (request.isInitialRequest()) {

				Target[] targets = getSelectedTargets();
				SF_MTMS = targets[0].getName().toString();
				Trace.trace (TRACE_MASKT, "SystemPowerControlTasklet SF_MTMS = "+SF_MTMS);

				// call constructor if this is first requet from UIF
				if (manager == null) {
					Trace.trace (TRACE_MASKT, "SystemPowerControlTasklet handleRequest manager null");
					// The manager is built only when null, so a later initial request keeps the
					// manager made for the first SF_MTMS even though SF_MTMS is reassigned above.
					manager = new SFSystemsManager(SF_MTMS, gui);
				}

				// restore the GUI proxy constructor
				if (gui == null) {
					Trace.trace (TRACE_MASKT, "SystemPowerControlTasklet handleRequest gui null");
					gui = new SystemPowerControlGUIProxy(this);

				}

			}
			else {
				Trace.trace (TRACE_MASKT, "SystemPowerControlTasklet handleRequest second");
				// this is the second request from UIF

	   			HashMap returnmap = (HashMap)request.getData("ReturnMap");
				// "help_button" and unrecognised names only produce a trace and leave the manager
				// untouched.
				String bname = (String) returnmap.get("Button");

				if (bname.equals("standby_button")) {
					Trace.trace (TRACE_MASKT, "SystemPowerControlTasklet handleRequest standby_button ");
					manager.changeSystemStateToPowerOnStandBy();
				}
  	   			else if (bname.equals("ready_button")) {
					Trace.trace (TRACE_MASKT, "SystemPowerControlTasklet handleRequest ready_button ");
					manager.changeSystemStateToPowerOnSystemToReady();
				}
   	   			else if (bname.equals("off_button")) {
					Trace.trace (TRACE_MASKT, "SystemPowerControlTasklet handleRequest off_button ");
					manager.changeSystemStateToPowerOff();
				}
   	   			else if (bname.equals("help_button")) {
					Trace.trace (TRACE_MASKT, "SystemPowerControlTasklet handleRequest help_button ");
				}
				else {
					Trace.trace (TRACE_MASKT, "SystemPowerControlTasklet Error Invalid button");
				}
			}

  		} catch (Exception pe) {
			Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: " + pe.getMessage());
	  		// Every exception from the try block lands here: it is traced under the failure mask,
	  		// the response is terminated, and the method returns normally, so no TaskletException
	  		// reaches the caller.
	  		response.terminate();
			return;
  		}
	}
}

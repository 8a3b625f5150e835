/*
 * Runs a multi-panel AIX command dialog for one selected target. The initial request creates an
 * LparManager from the target name and the LparGUIProxy built in the constructor, then shows the
 * command options. Later requests carry a buttonName: back_button steps to the previous panel, and
 * anything else names the next panel, which is shown only if it is in a fixed list of ten names.
 * PanelDisplayException becomes a TaskletException in both paths, while other exceptions are
 * caught and end the task only on the initial request.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.LparManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

//BEGIN_PROTECTED_AREA_AixCommandProcessingTasklet_imports
//END_PROTECTED_AREA_AixCommandProcessingTasklet_imports

public class AixCommandProcessingTasklet extends MMPanelTasklet {

	// define constants for tracing
//BEGIN_PROTECTED_AREA_AixCommandProcessingTasklet_constants
	public static final String TRACE_MASKT = "EGUIAPTT";
	public static final String TRACE_MASKF = "EGUIAPTF";
	public static final String TRACE_MASKD = "EGUIAPTD";
//END_PROTECTED_AREA_AixCommandProcessingTasklet_constants
	private String SF_MTMS;
	/**
	 * Built once with the target name and the gui current at that moment; follow-up requests reuse
	 * it to move between panels.
	 */
	private LparManager _lparManager;

	// BEGIN_PROTECTED_AREA_class_extra
	// END_PROTECTED_AREA_class_extra

	public AixCommandProcessingTasklet() {
//BEGIN_PROTECTED_AREA_AixCommandProcessingTasklet_ctor_body
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<->AixCommandProcessingTasklet - ctor ");
		}
		gui = new LparGUIProxy(this);
//END_PROTECTED_AREA_AixCommandProcessingTasklet_ctor_body
	}

//BEGIN_PROTECTED_AREA_AixCommandProcessingTasklet_cleanup_body
	public void cleanupOnError() {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<->AixCommandProcessingTasklet.cleanupOnError()");
		}
	}
//END_PROTECTED_AREA_AixCommandProcessingTasklet_cleanup_body

	public void handleRequest(PanelTaskletRequest req, PanelTaskletResponse resp) throws TaskletException {
//BEGIN_PROTECTED_AREA_AixCommandProcessingTasklet_handleRequest_body
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "->AixCommandProcessingTasklet.handleRequest()");
		}

		if (req.isInitialRequest()) {
			SF_MTMS = (getSelectedTargets()[0].getName()).toString();
			if (_lparManager == null) {
				// Created only when null, so a repeated initial request rereads SF_MTMS but keeps
				// the manager bound to the first name.
				_lparManager = new LparManager(SF_MTMS, gui);
			}
			try {
				_lparManager.displayAixCommandOptions();
			} catch (com.ibm.esshmc.gui.PanelDisplayException e) {
				// Display failures reach the framework as a TaskletException carrying only the
				// message text.
				throw new TaskletException(e.getMessage());
			} catch (Exception e) {
				// Any other failure while showing the first panel is traced, and the task is ended
				// rather than rethrown.
				Trace.trace(TRACE_MASKF, "!<-AixCommandProcessingTasklet.handleRequest:initialReq: Caught Exception from Processmanager: "
						+ e.getMessage());
				resp.terminate();
				return;
			}
		} else {
			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT, "<->AixCommandProcessingTasklet.handleRequest: ** not initial request");
			}
			try {
				String buttonName = (String) req.getData("buttonName");
				Trace.trace(TRACE_MASKT, "<->AixCommandProcessingTasklet.handleRequest: button is :" + buttonName);
				// A missing buttonName gives a NullPointerException here, which propagates out
				// because only PanelDisplayException is caught in this path.
				if (buttonName.equals("back_button")) {
					_lparManager.displayPreviousPanel();
				} else {
					String panelName = (String) req.getData("panelname");
					Trace.trace(TRACE_MASKT, "<->AixCommandProcessingTasklet.handleRequest: next panelName is :" + panelName);
					HashMap panelData = (HashMap) req.getData("panelData");
					// Only these ten panel names are forwarded; for example, panelname
					// ViewOdmObject with its panelData goes to displayNextPanel, while an unknown
					// name only writes a trace line and leaves the current panel shown. A new
					// panel must be added to this list.
					if (panelName.equals("EnterErrorLogs") || panelName.equals("EnterDirectoryContents")
							|| panelName.equals("ViewDirectoryContents") || panelName.equals("EnterFileContents")
							|| panelName.equals("ViewFileContents") || panelName.equals("EnterOdmObject")
							|| panelName.equals("ViewOdmObject") || panelName.equals("ViewErrorLogs")
							|| panelName.equals("ViewCurrentStatusOfProcess") || panelName.equals("ViewFileSystemAllocations")) {
						_lparManager.displayNextPanel(panelName, panelData);
					} else {
						Trace.trace(TRACE_MASKT, "!<-AixCommandProcessingTasklet.handleRequest(): Invalid panel Name");
					}
				}
			} catch (com.ibm.esshmc.gui.PanelDisplayException e) {
				throw new TaskletException(e.getMessage());
			}
		}
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<-AixCommandProcessingTasklet.handleRequest()");
		}
		// END OF HANDLE REQUEST
//END_PROTECTED_AREA_AixCommandProcessingTasklet_handleRequest_body
	}

}

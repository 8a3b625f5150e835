package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.svcutl.InstallReportManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

public class InstallReportTasklet 
extends MMPanelTasklet
{
	/**************************
	 * Constants
	 **************************/

	public static final String TRACE_MASKT = "ESFEXFRT";
	public static final String TRACE_MASKF = "ESFEXFRF";
	public static final String TRACE_MASKD = "ESFEXFRD";

	/**************************
	 * Initialization
	 **************************/

	private String SF_MTMS;			//the Selected resource MTMS
	private InstallReportManager manager;	//the manager that starts processing
	private HashMap _hm;
	/**
	 * Constructor for creating an InstallReportTasklet and will 
	 * initialize appropriate objects and variables. 
	 */
	public InstallReportTasklet() {
		// The GUI proxy is created up front so the manager can display panels as soon as the first
		// request arrives.
		Trace.trace(TRACE_MASKT, "InstallReportTasklet super called");
		_hm = new HashMap();
		gui = new InstallReportGUIProxy(this);
	}

	/**
	 * This is called when the framework called the cleanupOnError() method.
	 * 
	 */
	public void cleanupOnError() {
		Trace.trace(TRACE_MASKT, "InstallReportTasklet cleanupOnError called");			
		// Before any initial request the manager is null, and there is nothing to reset.
		if (manager != null){
			manager.resetOnError();
		}
	}



	/**
	 * Starts the install report on the initial request and passes returned
	 * panel data to the manager on later requests.
	 */
	public void handleRequest(
			PanelTaskletRequest request,
			PanelTaskletResponse response) throws TaskletException {


		Trace.trace(TRACE_MASKT, "InstallReportTasklet handleRequest called");
		// Any exception, including panel display errors, is traced and ends the task; no
		// TaskletException is ever thrown from here.
		try {

			HashMap data;				//type of input coming from the GUI
			if(request.isInitialRequest()){
				//Get the managed resource on which this task has been selected for.
				SF_MTMS = super.getSelectedTargets()[0].getName().toString();
				Trace.trace(TRACE_MASKT, "InstallReportTasklet SF_MTMS = " + SF_MTMS);

				if (manager == null){
					Trace.trace(TRACE_MASKT, "InstallReportTasklet handleRequest manager null");
					manager = new InstallReportManager();	//the manager processes the request
				}
				if (gui == null){
					Trace.trace(TRACE_MASKT, "InstallReportTasklet handleRequest gui null");
					gui = new InstallReportGUIProxy(this);
				}

				// Unlike the install tasklets, the proxy comes first in this call and the target
				// second.
				manager.startInstallReport(gui, SF_MTMS); //start the installing report
			}else{ // case of coming back to the panel-back

				Trace.trace(TRACE_MASKT, "InstallReportTasklet handleRequest second");
				// Later requests depend on the manager created on the initial request; if it is
				// null, the resulting exception is caught below and ends the task.
				data = (HashMap) request.getData("ReturnMap");
				manager.returnData(data);  
			}

		}catch (Exception e){
			Trace.trace(TRACE_MASKF, "caught Exception at Tasklet handle request : "+ e.getMessage() );
			response.terminate();
		}

	}

}

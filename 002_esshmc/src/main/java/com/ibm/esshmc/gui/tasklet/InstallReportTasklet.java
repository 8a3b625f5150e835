/*
 * Runs the install report for the selected storage facility. The initial request takes the first
 * selected target's name and creates the InstallReportManager and an InstallReportGUIProxy when
 * they are missing. It then starts the report, which shows its panels through that proxy. Each
 * later request passes the panel's "ReturnMap" to the same manager. Any exception in either path
 * is traced and ends the tasklet with terminate, and cleanupOnError asks an existing manager to
 * reset.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.sfw.svcutl.InstallReportManager;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

public class InstallReportTasklet extends MMPanelTasklet {

	public static final String TRACE_MASKT = "ECASPCTT";
	public static final String TRACE_MASKF = "ECASPCTF";
	public static final String TRACE_MASKD = "ECASPCTD";

	private InstallReportManager manager;
	/**
	 * Created empty in the constructor. handleRequest reads returned data into a local map
	 * instead.
	 */
	private HashMap _hm;
	private String SF_MTMS;

	/**
	 * Constructor
	 */
	public InstallReportTasklet() 
	{
		super();
		Trace.trace(TRACE_MASKT,"InstallReportTasklet super called");
		_hm = new HashMap();
		gui = new InstallReportGUIProxy(this);

	}

	/**
	 * When this tasklet is stopped, this method is called to cleanup
	 */
	 public void cleanupOnError() {
		 Trace.trace(TRACE_MASKT,"InstallReportTasklet cleanupOnError called");
		 // The manager exists only after an initial request, so a stop before that has nothing to
		 // reset.
		 if (manager != null){
			 manager.resetOnError();
		 }

	 }

	 /**
	  * Method called when a user request comes in to this tasklet
	  */

	 @SuppressWarnings("unchecked")
	 public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException 
	 {
		 Trace.trace(TRACE_MASKT,"InstallReportTasklet handleRequest called");
		 try {
			 if (request.isInitialRequest()) 
			 {
				 SF_MTMS = getSelectedTargets()[0].getName().toString();
				 Trace.trace(TRACE_MASKT,"InstallReportTasklet SF_MTMS = " + SF_MTMS);
				 if( manager == null )
				 {
					 Trace.trace(TRACE_MASKT,"InstallReportTasklet handleRequest manager null");
					 manager = new InstallReportManager();

				 }
				 if (gui == null )
				 {
					 Trace.trace(TRACE_MASKT,"InstallReportTasklet handleRequest gui null");
					 gui = new InstallReportGUIProxy(this);
				 }
				 manager.startInstallReport(gui,SF_MTMS);

			 }
			 else 
			 {
				 Trace.trace(TRACE_MASKT,"InstallReportTasklet handleRequest second");
				 // A later request that arrives before any initial request finds manager null. The
				 // resulting NullPointerException is caught below and terminates the response.
				 HashMap _hm2 = (HashMap)request.getData("ReturnMap");
				 manager.returnData(_hm2);

			 }
		 }
		 catch(Exception e) 
		 {
			 Trace.trace(TRACE_MASKF,"caught Exception at Tasklet handle request : "+e.getMessage());
			 response.terminate();
			 return;

		 }

	 }


}

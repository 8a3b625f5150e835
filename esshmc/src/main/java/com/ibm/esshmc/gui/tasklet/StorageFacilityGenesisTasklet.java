/*
 * Drives a storage facility setup run from the first selected target and then serves a terminal
 * window through follow-up requests. The initial request lazily creates the installer, calls
 * genesisStorageFacility with the GUI proxy, and terminates if that left no response. Later
 * requests carry a type: vt_start, vt_update and send_cmd work the shared terminal vt. close_vt
 * closes it and posts a final_vt request that tells the installer the OS install is done.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.install.StorageFacilityInstaller;
import com.ibm.esshmc.target.SFInstallVTerm;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;

/**
 * Tasklet for Genesis of a Storage Facility
 *
 */
public class StorageFacilityGenesisTasklet extends MMPanelTasklet {

	public static final String TRACE_MASKT = "ECASSFGT";
	public static final String TRACE_MASKF = "ECASSFGF";
	public static final String TRACE_MASKD = "ECASSFGD";

	/**
	 * Created on the first initial request and kept; the final_vt branch calls it, so that request
	 * relies on an earlier initial request having set it.
	 */
	StorageFacilityInstaller mgr;
	SFInstallVTerm vt; 

	public StorageFacilityGenesisTasklet() {
		super();
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"->StorageFacilityGenesisTasklet.constructor");
		// vt is built before the GUI proxy because the proxy constructor receives it; the same
		// terminal object then serves the vt requests in handleRequest.
		vt = new SFInstallVTerm(this);
	    this.gui = new GenesisGUIProxy(this, vt);

	}
	
	
	public void cleanupOnError() {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"->StorageFacilityGenesisTasklet.cleanupOnError()");
		new Thread() {
			public void run() {
				if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"StorageFacilityGenesisTasklet:clean up thread started");
				if (mgr != null) {
				}
			}
		}.start();
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-StorageFacilityGenesisTasklet.cleanupOnError()");
	}

	/*
	  * (non-Javadoc)
	  * @see com.ibm.esshmc.gui.tasklet.MMPanelTasklet#logException(java.lang.Throwable)
	  */
	public void logException(Throwable e) {
		// Only traces; the Throwable passed in is not written anywhere.
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"StorageFacilityGenesisTasklet.logException() is called");
	}

	// handle the requests from GUI
	public void handleRequest(
		PanelTaskletRequest request,
		PanelTaskletResponse response)
		throws TaskletException {

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"->StorageFacilityGenesisTasklet.handleRequest()");

        try {
        	if (request.isInitialRequest()) {
        		Target[] selectedTargets = this.getSelectedTargets();
        		if (selectedTargets == null || selectedTargets.length == 0) {
        			if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"handleRequest():No target returned");
        			response.noAction();
        			return;
        		}	
        		// Only the first target is used, and the cast throws ClassCastException if its
        		// data is not an RMCResourceServiceDataBean.
        		RMCResourceServiceDataBean selectedPerson = (RMCResourceServiceDataBean)(selectedTargets[0]).getData();
				if (mgr == null) {
					mgr = new StorageFacilityInstaller();
				}
				mgr.genesisStorageFacility(selectedPerson, gui);
				// Ensures the initial request ends with a response: if genesisStorageFacility set
				// none, the task is terminated.
				if (gui.response.isResponseSet() == false) {
					gui.response.terminate();
					if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"genesisStorageFacility() returns, terminate");
				}
			} 
        	else {
				String type = (String)request.getData("type");
				if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"handleRequest():request received " + type);
				// A null type throws NullPointerException here; an unknown type is only traced,
				// and no response method is called for it.
				if (type.equals("vt_start")) {
					vt.initConn();
					response.noAction();
				}
				else if (type.equals("vt_update")) {
		        	response.update("vtermbean", vt.vtContent);	
				}
				else if (type.equals("send_cmd")) {
					String command = (String)request.getData("Command");
					vt.writeCmd(command);	
					response.noAction();
				}
				else if (type.equals("close_vt")) {
					vt.closeVt();
					response.dispose();
					// issue a request to top gui proxy to set the status of install
					PanelTaskletRequest finalRequest = new PanelTaskletRequest();
					finalRequest.setData("type", "final_vt");
					// The posted request comes back through handleRequest as a non-initial request
					// of type final_vt and is handled by the next branch.
					postRequest(getTopPanelBeanName(), finalRequest);
				}
				else if (type.equals("final_vt")) {
					mgr.installOSdone();
					response.terminate();
				}
				else {
					Trace.trace(TRACE_MASKF,"handleRequest(): Unknown request received "+ type);
				}
			}
        	
		} catch (PanelDisplayException e) {
			Trace.trace(TRACE_MASKF,"handleRequest()-PanelDisplayException: " + e.getMessage());
			// Only PanelDisplayException is converted to TaskletException; its message is kept but
			// the original exception is not attached.
			throw new TaskletException(e.getMessage());
		}
        
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-StorageFacilityGenesisTasklet.handleRequest()");
	}
}

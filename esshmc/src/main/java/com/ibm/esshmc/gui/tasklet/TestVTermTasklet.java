/*
 * Runs a test session through an SFInstallVTerm that is shared with a GenesisGUIProxy, both built
 * in the constructor. The initial request takes the first selected target's data as an
 * RMCResourceServiceDataBean and hands it, with the proxy, to a TestVTermMgr. Later requests are
 * dispatched on their "type" value to start the connection, push the vt content to the panel, send
 * a command, or finish. cleanupOnError closes the vt.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.target.SFInstallVTerm;
import com.ibm.esshmc.target.TestVTermMgr;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;

public class TestVTermTasklet extends MMPanelTasklet {
	public static final String TRACE_MASKT = "ECASTVTT"; // Flow
	public static final String TRACE_MASKF = "ECASTVTF"; // Failures
	public static final String TRACE_MASKD = "ECASTVTD"; // Debug
	
	/**
	 * Created lazily on the first initial request that has a selected target, then reused;
	 * final_vt calls installOSdone on it.
	 */
	TestVTermMgr mgr;
	SFInstallVTerm vt;
	public TestVTermTasklet() {
		super();
		if(1<= Trace.LEVEL) Trace.trace(TRACE_MASKT,"->TestVTermTasklet.constructor");
		vt = new SFInstallVTerm(this);
		// The proxy receives the same vt instance that the request handler drives, so both work on
		// the same vt state.
		this.gui = new GenesisGUIProxy(this,vt);
	}

	public void cleanupOnError() {
		if(1<= Trace.LEVEL) Trace.trace(TRACE_MASKT,"->TestVTermTasklet.cleanupOnError()");
		vt.closeVt();
		if(1<= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-TestVTermTasklet.cleanupOnError()");
	}

	/**
	 * Only traces the call; the Throwable itself is not recorded.
	 */
	public void logException(Throwable t) {
		if(1<= Trace.LEVEL) Trace.trace(TRACE_MASKT,"TestVTermTasklet.logException() is called");
	}
	
	public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) 
		throws TaskletException
	{
		if(1<= Trace.LEVEL) Trace.trace(TRACE_MASKT,"->TestVTermTasklet.handleRequest()");

		try {
			if(request.isInitialRequest()) {
				Target targets[] = getSelectedTargets();
				// With no selected target the request is answered with noAction and nothing is
				// started.
				if(targets == null || targets.length == 0) {
					if(3<= Trace.LEVEL) Trace.trace(TRACE_MASKD,"handleRequest():No target returned");
					response.noAction();
					return;
				}		
				RMCResourceServiceDataBean bean = 	(RMCResourceServiceDataBean)targets[0].getData();
				if(mgr == null) mgr = new TestVTermMgr();
				mgr.startTest(bean, gui) ;
			} else {
				String cmd = (String)request.getData("type");
				if(1<= Trace.LEVEL) Trace.trace(TRACE_MASKT,"handleRequest():request received " + cmd);
				if(cmd.equals("vt_start")) {
					// start the VT
					vt.vtStarted = true;
					vt.initConn();
					response.noAction();
				} else if(cmd.equals("vt_update")) {
					// update the VT data into bean
					if(3<= Trace.LEVEL) {
						for(int i=0; i< vt.vtContent.length; i++) 
						Trace.trace(TRACE_MASKD,"update line " + i + ": " + vt.vtContent[i]);
					}
					// Sends the whole vtContent array to the panel bean named "vtermbean"; at
					// debug level each line is first traced with its index.
					response.update("vtermbean",vt.vtContent);
				} else if(cmd.equals("send_cmd")) {
					String vtcmd = (String)request.getData("Command");
					Trace.trace(TRACE_MASKD,"VT returns command=" + vtcmd);
					vt.writeCmd(vtcmd);
					response.noAction();
				} 
				else if(cmd.equals("final_vt")) {
					// stop VT thread and close the panel(terminate)
					vt.vtStarted = false;
					vt.closeVt();
					mgr.installOSdone();
					// installOSdone may set a response itself; the task is terminated only if it
					// did not, so a response it set is not overwritten.
					boolean ret = response.isResponseSet();
					Trace.trace(TRACE_MASKD,"installOSdone() returns with a response=" + ret);
					if(!ret) response.terminate();
				} else {
					Trace.trace(TRACE_MASKF,"handleRequest():Unknown request received");
					response.noAction();
				}
			}
					
		} catch (PanelDisplayException pde) {
			Trace.trace(TRACE_MASKF,"handleRequest()-PanelDisplayException: " + pde.getMessage());
			throw new TaskletException(pde.getMessage());
		}
		if(1<= Trace.LEVEL) Trace.trace("ECASMMCT","<-TestVTermTasklet.handleRequest()");

	}

}

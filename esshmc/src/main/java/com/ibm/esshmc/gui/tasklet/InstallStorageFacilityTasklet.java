/*
 * Installs the operating system on a storage facility while the user watches and drives a virtual
 * terminal panel. The initial request hands the first selected target's RMC resource data and the
 * GenesisGUIProxy to a StorageFacilityInstaller. Later requests come from the terminal bean and
 * are routed by their "type" value: start the connection, push the screen lines, send a typed
 * command, close the terminal, or finish the install. The terminal and installer are fields shared
 * by every request, so an initial request must run before "final_vt", which calls the installer.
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
 * Description: Storage facility installation tasklet.
 */

public class InstallStorageFacilityTasklet extends MMPanelTasklet {

	public static final String TRACE_MASKT = "ECASISFT";
	public static final String TRACE_MASKF = "ECASISFF";
	public static final String TRACE_MASKD = "ECASISFD";
	
	/**
	 * Created on the first initial request and reused. installOSdone is called on it when
	 * "final_vt" arrives.
	 */
	StorageFacilityInstaller mgr;
	/**
	 * Shared with the GUI proxy built in the constructor, so the panel and request handling work
	 * on the same terminal.
	 */
	SFInstallVTerm vt;
	
	/**
	 * Constructor
	 */
	public InstallStorageFacilityTasklet() 
	{
		if(1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "->InstallStorageFacilityTasklet.constructor");
		vt = new SFInstallVTerm(this);
		gui = new GenesisGUIProxy(this,vt);
	}

	/**
	 * When this tasklet is stopped, this method is called to cleanup
	 */
	 public void cleanupOnError() 
	 {
		 if(1 <= Trace.LEVEL)
			 Trace.trace(TRACE_MASKT, "->InstallStorageFacilityTasklet.cleanupOnError()");
	 	//close vt and start the clean up thread
	 	vt.closeVt();
		 new Thread() {
			 public void run() {
				 if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "InstallStorageFacilityTasklet:clean up thread started");
				 if (mgr != null) {
				 }
			 }
		 }.start();
		 if(1 <= Trace.LEVEL)
			 Trace.trace(TRACE_MASKT, "<-InstallStorageFacilityTasklet.cleanupOnError()");
	 }
	 
	 /**
	  * Only writes a trace line; the throwable itself is not recorded.
	  */
	 public void logException(Throwable t){
		 if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "InstallStorageFacilityTasklet.logException() is called");
	 }

	 /**
	  * Method called when a user request comes in to this tasklet
	  */
	 public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException 
	 {
		 if(1 <= Trace.LEVEL)
			 Trace.trace(TRACE_MASKT, "->InstallStorageFacilityTasklet.handleRequest()");
		 try
		 {
			 if(request.isInitialRequest()) //the first tasklet request
			 {
				 Target[] selectedTargets = getSelectedTargets();
				 // With no selection the tasklet answers noAction and returns before any installer
				 // is created.
				 if (selectedTargets == null || selectedTargets.length == 0) {
					 if(3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "handleRequest():No target returned");
					 response.noAction();
					 return;
				 }
				 // The cast expects the target data to be an RMCResourceServiceDataBean; another
				 // type throws ClassCastException, which is not caught here.
				 RMCResourceServiceDataBean db = (RMCResourceServiceDataBean)selectedTargets[0].getData();
				 if (mgr == null) mgr = new StorageFacilityInstaller(); 
				 mgr.installOSforStorageFacility(db,gui);
				 //terminate if the installer did not set a response
				 if(!gui.response.isResponseSet()) { 
				 	gui.response.terminate();
				 	if(3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "installOSforStorageFacility() returns, terminate");
				 }				 
			 }
			 else {   // it must be a request from one of the panel beans (in this case, only vtermbean)
				 // A request without a "type" value gives null, and the first equals call below
				 // then throws NullPointerException.
				 String req = (String)request.getData("type");
				 if(1 <= Trace.LEVEL)
					 Trace.trace(TRACE_MASKT, "handleRequest():request received "+req);
				 if(req.equals("vt_start")) { //start the VT connection
					vt.initConn();
					response.noAction();
			 	 }
				 else if(req.equals("vt_update")) {
				 	//send the current VT content to the bean
				 	if(3 <= Trace.LEVEL) {
					 	// Every terminal line is traced only at level 3 or higher.
					 	for(int i=0; i<vt.vtContent.length; i++)
						 		Trace.trace(TRACE_MASKD, "update line "+i+": "+vt.vtContent[i]);
				 	}
				 	// The whole current content array is sent to the bean named "vtermbean" on
				 	// each update.
				 	response.update("vtermbean", vt.vtContent);	 	
			 	 } 
				 else if (req.equals("send_cmd")) { //send a text line command from the user
				 	// The command line is passed to the terminal unchanged.
				 	String command = (String) request.getData("Command");
					 Trace.trace(TRACE_MASKD, "VT returns command=" + command);
				 	vt.writeCmd(command);
				 	response.noAction();
			 	}
				 else if(req.equals("close_vt")) { //VT is closed by the user
					vt.closeVt();
					response.dispose();
                    // The bean name is removed and notifyAll is called while holding the tasklet's
                    // monitor.
                    synchronized(this){
                        Trace.trace(TRACE_MASKD, "VT closed, remove bean from stack" );
	                    removePanelBeanName();
                        this.notifyAll();
                    }
					Trace.trace(TRACE_MASKD, "post server request to get a request back" );
					// A fresh request tagged type "server" and owner "MMPT" is posted to the panel
					// bean now on top, after the terminal bean's name was removed.
					PanelTaskletRequest req1 = new PanelTaskletRequest();
					req1.setData("type", "server");
					req1.setData("owner", "MMPT");
					postRequest( getTopPanelBeanName(), req1 );
                    // This thread then blocks until another thread calls notify or notifyAll on
                    // this tasklet. The notifyAll above runs before this wait, so it cannot wake
                    // it. An interrupt also ends the wait and is ignored.
                    synchronized(this){
                        Trace.trace(TRACE_MASKD, "wait for server posted request" );
                        try{
                            this.wait();
                        }catch(InterruptedException ignore){}
                    }
                    Trace.trace(TRACE_MASKD, "woke up by server posted request" );
			 	}
				 else if(req.equals("final_vt")) {
				 	vt.closeVt();
				 	// The installer may set its own response. terminate is used only when it did
				 	// not.
				 	mgr.installOSdone();
				 	boolean responseSet = response.isResponseSet();
				 	Trace.trace(TRACE_MASKD, "installOSdone() returns with a response="+responseSet);
				 	if(!responseSet)  response.terminate();
				 } 
				 else {
				 	 Trace.trace(TRACE_MASKF, "handleRequest():Unknown request received");
				 	 // Unknown types answer through gui.response rather than the response
				 	 // parameter.
				 	 gui.response.noAction();
				 }
			 }
            } 
		 catch (PanelDisplayException e) { 
			 Trace.trace(TRACE_MASKF, "handleRequest()-PanelDisplayException: "+e.getMessage());
			 throw new TaskletException (e.getMessage());
         }
		 if(1 <= Trace.LEVEL)
			 Trace.trace("ECASMMCT", "<-InstallStorageFacilityTasklet.handleRequest()");
	    }

}

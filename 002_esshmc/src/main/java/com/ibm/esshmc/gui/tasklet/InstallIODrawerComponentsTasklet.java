/*
 * Starts the physical I/O drawer install for the selected storage facility, then hands control to
 * the repair-and-verify tasklet. The initial request takes the first selected target's name and
 * creates the InstallManager on first use. The manager then drives panels through the GUI proxy.
 * Each later request passes the panel's "ReturnMap" to the same manager, and the map it returns
 * becomes the redirect payload. So an initial request must run before any later one.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.install.InstallManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.Map;

/**
 * DeviceService(MCA) Physical IO Drawer Install Tasklet
 *
 */
public class InstallIODrawerComponentsTasklet extends MMPanelTasklet {
   
	public static final String TRACE_MASKT = "EGUIIITT";
	public static final String TRACE_MASKF = "EGUIIITF";
	public static final String TRACE_MASKD = "EGUIIITD";
	
    private String SF_MTMS; //pseudo mtms of SF target

	private InstallManager _installManager;

	/**
	 * Constructor
	 */
	public InstallIODrawerComponentsTasklet() 
	{
        Trace.trace(TRACE_MASKT,"<->InstallIODrawerComponentsTasklet - ctor ");
		gui = new InstallGUIProxy(this);
	}

	/**
	 * When this tasklet is stopped, this method is called to cleanup
	 */
	public void cleanupOnError() {
        Trace.trace(TRACE_MASKT,"<->InstallIODrawerComponentsTasklet.cleanupOnError()");
    }

	/**
	 * Method called when a user request comes in to this tasklet
	 */
	public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException 
	{
		Trace.trace(TRACE_MASKT,"->InstallIODrawerComponentsTasklet.handleRequest()");
		if (request.isInitialRequest()) 
	    {
			// Only the first selected target is used. An empty selection throws
			// ArrayIndexOutOfBoundsException here, outside the try block.
			SF_MTMS = getSelectedTargets()[0].getName().toString();
			
			// Created once per tasklet instance and reused by later requests, which call
			// returnSlots on it.
			if (_installManager == null) {
				_installManager = new InstallManager();
			}
			// The constructor already sets gui, so this only rebuilds it if it was cleared.
			if (gui == null) {
				gui = new InstallGUIProxy(this);
			}
			try {
				_installManager.startInstallIODrawers(SF_MTMS, gui);
			} catch (PanelDisplayException e) {
			     // Panel display failures reach the framework as TaskletException. Any other
			     // exception is only traced and terminates the response.
			     throw new TaskletException(e.getMessage());
			} catch(Exception e) {
					Trace.trace(TRACE_MASKF,"caught Exception from Processmanager: "+e.getMessage());
					response.terminate();
					return;
			}
		}
		else
		{
		
	        HashMap data = (HashMap)request.getData("ReturnMap");
	        Map map = null;
			Trace.trace(TRACE_MASKT,"handleRequest() -- " + data.get("Button Name"));
			
			try {
	    		// If returnSlots throws, the tasklet is terminated and the redirect below is not
	    		// made.
	    		map = _installManager.returnSlots(data);
	    	} catch(Exception e) {
	    		System.out.println("calling returnSlots"+e.getMessage());
	    		Trace.trace(TRACE_MASKF,"caught Exception from returnSlots: "+e.getMessage());
	    		response.terminate();
	    		return;
	    	}
		    // Pops the current panel bean name before control leaves this tasklet for the redirect
		    // target.
		    removePanelBeanName();
		    response.redirect("com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet", map);
		}
		Trace.trace(TRACE_MASKT,"<-InstallIODrawerComponentsTasklet.handleRequest()");
   }    

}

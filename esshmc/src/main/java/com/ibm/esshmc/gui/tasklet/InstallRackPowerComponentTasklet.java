package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.install.InstallRackPowerComponentManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Only the initial request is acted on; any later panel request does nothing except write the
 * trace lines.
 */
public class InstallRackPowerComponentTasklet extends MMPanelTasklet {

    // Constants
    private static final String CN = "InstallRackPowerComponentTasklet";
    private static final String TRACE_MASKT = "EGUIRPCT";
    private static final String TRACE_MASKF = "EGUIRPCF";
    private static final String TRACE_MASKD = "EGUIRPCD";

    // class variables
    private String targetSF;
    private InstallRackPowerComponentManager installManager;

    /**************************************************************************
     * Constructor
     **************************************************************************/
    public InstallRackPowerComponentTasklet() {
        Trace.trace(TRACE_MASKT, "<-> "+CN+".Constructor");
        gui = new InstallGUIProxy(this);
    } 

    /**************************************************************************
     * cleanupOnError (MMPanelTasklet method)
     **************************************************************************/
    public void cleanupOnError() {
        Trace.trace(TRACE_MASKT, "<-> "+CN+"."+"cleanupOnError");
    } 

    /**************************************************************************
     * On the initial request, start the install processing of the manager
     * for the selected target.
     * @param request The request label 
     * @param response The response label and any data passed back to the GUI
     * @throws TaskletException
     **************************************************************************/
    public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) 
        throws TaskletException {

    	// local variables
        final String methodName = "handleRequest";       

        Trace.trace(TRACE_MASKT,"-> "+CN+"."+methodName);

        /*
         * On the initial request, first we need to get the managed resource
         */
        if (request.isInitialRequest()) {
            // Only the first selected target is used; with no target selected, this index throws
            // before any processing starts.
            targetSF = getSelectedTargets()[0].getName().toString();
            if (gui == null) {
            	gui = new InstallGUIProxy(this); 	
            }
        	
            if (installManager == null) {
                installManager = new InstallRackPowerComponentManager(); 			
            }

            /*
             * Start Processing
             */
    		try {
				// The manager's return value is not used, so unlike the other install tasklets
				// this one never redirects by itself.
				installManager.startInstall(targetSF, gui);
			} catch (PanelDisplayException e) {
				throw (new TaskletException(e.getMessage()));
			} catch (Exception e) {
				// Unlike the sibling tasklets, the exception is traced on the T mask, not the F
				// mask.
				Trace.trace(TRACE_MASKT, "Caught Exception from ProcessManager: "+ e);
				response.terminate();  //end task
				// Returning here skips the exit trace, so a terminated task has only the entry
				// trace.
				return;
			} 
        }
        
       	Trace.trace(TRACE_MASKT,"<- "+CN+"."+methodName);
   } // end handleRequest

}

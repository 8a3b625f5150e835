/*
 * Shows the current HMC user's role and optionally changes it. The initial request builds a
 * QueryHMCRoleManager from the inherited gui and that request's response, if none exists yet, and
 * calls showHMCRole. A later OK request reads a Boolean from the request's data map. True calls
 * changeHMCRole, and the task ends unless the result is one of the four known codes; false ends
 * the task. A PanelDisplayException becomes a TaskletException, and any other exception terminates
 * the response.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.QueryHMCRoleManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

/**
 * A tasklet to query the current HMC user's role
 *
 * @see QueryHMCRoleManager
 */

public class QueryHMCRoleTasklet extends MMPanelTasklet {

    // trace constants
    private static final String TRACE_MASKT = "ECAQHRTT";

    // trace constants
    private static final String TRACE_MASKF = "ECAQHRTF";

    // trace constants
    private static final String TRACE_MASKD = "ECAQHRTD";

    private static final String REQATTR_BUTTON = "button";

    /**
     * Key of the request attribute that carries the HashMap holding the change-role flag.
     */
    private static final String REQATTR_DATAMAP = "datamap";

    private static final String BUTTON_OK = "OKButton";

    /**
     * The value under this key must be a Boolean. A missing entry unboxes a null and throws into
     * the generic catch, ending the task.
     */
    private static final String DATAMAP_KEY_CHANGEROLE = "DATAMAP_KEY_CHANGEROLE";
    
    /**
     * changeHMCRole results 0 to 3 all leave the task running. Any other value, for example -1,
     * terminates it.
     */
    private static final int NOERROR_EXIT = 0;
    private static final int NOERROR_DONTEXIT = 1;
    private static final int ERROR_SHUTDOWN = 2;
    private static final int ERROR_FILEDELETE = 3;
    
	/**
	 * The manager keeps the gui and the response object of the initial request it was built with.
	 */
	private QueryHMCRoleManager manager_;

    /**
     * Constructor without argument
     */
    public QueryHMCRoleTasklet() {
        if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, ">> QueryHMCRoleTasklet() constructor super() entry");
        // gui is inherited and is handed to the manager when the initial request creates it.
        gui = new ChangePwdGUIProxy(this);
        if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, "<< QueryHMCRoleTasklet() constructor called - exit");
    }

    /**
     * Performs cleanup from an aborted execution of the tasklet.
     * 
     * @see com.ibm.hwmca.fw.tasklet.Tasklet#cleanupOnError()
     */
    public void cleanupOnError() {
        if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, ">> QueryHMCRoleTasklet.cleanupOnError");

        // The reference is not cleared, so a later initial request reuses the same cleaned-up
        // manager.
        if( manager_ != null ) manager_.cleanup(); // release the manager enclosed
         
        if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, "<< QueryHMCRoleTasklet.cleanupOnError");
    }

    /**
     * Request handling method. The initial request shows the HMC role; an OK request
     * changes the role when requested in the data map, otherwise the task ends.
     * 
     * @param request panal tasklet request
     * @param response panal tasklet response
     * @exception TaskletException if an error has occurred.
     * @see com.ibm.esshmc.gui.tasklet.MMPanelTasklet#handleRequest(PanelTaskletRequest,
     *      PanelTaskletResponse)
     */

    public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response)
            throws TaskletException {

        if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, "<<-QueryHMCRoleTasklet.handleRequest() ");

        if (request.isInitialRequest()) {
            try {
                if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, "--QueryHMCRoleTasklet.handleRequest: ** initial request");
                // A manager already present is reused, so the gui and response it was built with
                // stay those of the first initial request.
                if (manager_ == null)
                    manager_ = new QueryHMCRoleManager(gui, response);
                manager_.showHMCRole();
            } catch (PanelDisplayException e) {
                Trace.trace(TRACE_MASKF,
                                        "caught PanelDisplayException from Processmanager: "
                                                + e.getMessage());
                // Display failures reach the framework as a TaskletException. Every other
                // exception is traced and only terminates the task.
                throw new TaskletException(e.getMessage());
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: " + e.getMessage());
                response.terminate();
                return;
            }
        } else {
            if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, "--QueryHMCRoleTasklet.handleRequest: ** not initial request");
            try {
                // A button other than OK, or a null button that throws into the generic catch,
                // gets no handling of its own here.
                String buttonName = (String) request.getData(REQATTR_BUTTON);
                if (buttonName.equals(BUTTON_OK)) {
                    HashMap refFromEntry = (HashMap) request.getData(REQATTR_DATAMAP);
                    Boolean changeRole = (Boolean) refFromEntry.get(DATAMAP_KEY_CHANGEROLE);
                    if (changeRole.booleanValue()) {
                        // Only unlisted return codes end the task. The four listed cases share one
                        // break, so any of them leaves the panel open for further requests.
                        switch(manager_.changeHMCRole()){
                            case NOERROR_EXIT:
                            case NOERROR_DONTEXIT:
                            case ERROR_SHUTDOWN:
                            case ERROR_FILEDELETE:
                                break;
                            default:
                                response.terminate();
                                break;
                        }
                    } else {
                        // The user chose not to change the role, so the task ends without calling
                        // the manager.
                        response.terminate();
                    }
                }
            } catch (PanelDisplayException e) {
                Trace.trace(TRACE_MASKF,
                                        "QueryHMCRoleTasklet caught PanelDisplayException from Processmanager: "
                                                + e.getMessage());
                throw new TaskletException(e.getMessage());
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "QueryHMCRoleTasklet caught Exception from Processmanager: "
                        + e.getMessage());
                // Returning here skips the exit trace, while the terminated response ends the
                // task.
                response.terminate();
                return;
            }
        }

        if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, "<<-QueryHMCRoleTasklet.handleRequest");
    } // end 'handleRequest'
}

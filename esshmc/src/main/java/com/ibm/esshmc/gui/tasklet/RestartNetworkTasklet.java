/*
 * Drives a two-step panel exchange that restarts a service network for the first selected target.
 * On the initial request it records the target name and creates a RestartNetworkManager, which
 * receives the GUI proxy so it can retrieve and show the Ethernet port details. On later requests
 * it reads the clicked button, and for the restart button it passes the submitted panel data map
 * to that same manager. The manager field carries state between requests, so the initial request
 * must come first. Panel display failures become TaskletException, while any other failure on a
 * later request is traced and ends the tasklet.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.RestartNetworkManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

/**
 * This tasklet calls the GUI proxy to retrieve the details of ethernet ports
 * on the service node for the given system mtms. The tasklet queries the GUI
 * proxy to retrieve the users selection on the panel. Once the users gives a
 * restart button click, it passes on the control to an instance of
 * RestartNetworkManager to start the restart of the service network.
 * 
 */

public class RestartNetworkTasklet extends MMPanelTasklet {
    public static final String TRACE_MASKT = "ECASSFRT";
    public static final String TRACE_MASKF = "ECASSFRF";
    public static final String TRACE_MASKD = "ECASSFRD";

    /**
     * Name of the first selected target, set on the initial request and passed to the manager to
     * look up its ports.
     */
    private String SF_MTMS;

    /**
     * Created on the initial request and reused by later requests, so restart handling works on
     * the same instance that displayed the ports.
     */
    RestartNetworkManager manager;
    /**
     * Starts as an empty map and is replaced by the map submitted with a restart click.
     */
    private HashMap _hm;
    private String _selectedLSS = null;

    public RestartNetworkTasklet() {
        super();

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-->RestartNetworkTasklet() ");
        }
        _hm = new HashMap();

        // The proxy stored in the inherited gui field is the object the manager later receives to
        // display panels.
        gui = new RestartNetworkGUIProxy(this);
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<--RestartNetworkTasklet()");
        }
    }

    public void cleanupOnError() {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "-->RestartNetworkTasklet.cleanupOnError()");
        }

        if (manager != null) {

        }
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "<--RestartNetworkTasklet.cleanupOnError()");
        }
    }

    public void handleRequest(PanelTaskletRequest request,
            PanelTaskletResponse response) throws TaskletException {

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-->RestartNetworkTasklet.handleRequest() ");
        }

        if (request.isInitialRequest()) {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                        "-->RestartNetworkTasklet.handleRequest()** initial request");
            }

            // Only the first selected target is used, and its name is converted to the string the
            // manager looks up.
            SF_MTMS = getSelectedTargets()[0].getName().toString();
            Trace.trace(TRACE_MASKT,
                    "-->RestartNetworkTasklet.handleRequest(): Target is : "
                            + SF_MTMS);
            manager = new RestartNetworkManager();

            // Retrieve the service network details for the SF_MTMS system and
            // display
            try {
                // A PanelDisplayException from retrieving or showing the ports is rethrown as
                // TaskletException carrying only its message.
                manager.retrieveEthPorts(gui, SF_MTMS);
            } catch (PanelDisplayException e) {
                throw new TaskletException(e.getMessage());
            }

        } else { /* non-inital */

            /*
             * Retrieve the contents for the panel ====================
             */
            Trace
                    .trace(TRACE_MASKT,
                            "->RestartNetworkTasklet.handleRequest()** not initial request ");
            // Only Restart_button leads to any action, and other buttons fall through to the
            // normal exit. A null button value throws inside the try below and reaches the generic
            // catch, which terminates the response.
            String action = (String) request.getData("button");
            Trace.trace(TRACE_MASKT, "BUtton clicked is : " + action);
            Object obj = null;

            try {
                if (action.equals("Restart_button")) {

                    // retrieve the user input
                    _hm = (HashMap) request.getData("panelData");
                    String currentPanelId = (String) _hm.get("currentPanelId");
                    String selectedPort = (String) _hm.get("selectedPort");
                    // The whole submitted map is handed to the manager, which reads the user's
                    // selections from it.
                    manager.restartNetwork(_hm);
                }

            } catch (PanelDisplayException pde) {
                String stack = getStackTraceString(pde);
                Trace.trace(TRACE_MASKF,
                        "<-! RestartNetWorkTasklet PanelDisplayException "
                                + stack);
                // Panel failures propagate to the framework as TaskletException, unlike the other
                // exceptions handled below.
                throw new TaskletException(pde.getMessage());
            } catch (Exception e) {
                String stack = getStackTraceString(e);
                Trace
                        .trace(TRACE_MASKF, "<-! RestartNetWorkTasklet Exception "
                                + stack);
                // Any other failure is only traced with its stack, and the response is terminated.
                // The early return skips the exit trace.
                response.terminate();
                return;
            }
        }
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<--RestartNetworkTasklet.handleRequest() ");
        }
    }

    /**
     * A utility routine to get a stringified stacktrace for an exception.
     */
    public static String getStackTraceString(Exception e) {
        if (1 <= Trace.LEVEL) {
            Trace
                    .trace(TRACE_MASKT,
                            "->RestartNetworkTasklet.getStackTraceString(Exception)");
        }
        // Builds the text as the exception's toString followed by one line per stack frame, each
        // line ending in a newline. An exception with no frames yields just that first line.
        String encodedException = e.toString() + "\n";
        StackTraceElement[] stack = e.getStackTrace();
        for (int i = 0; i < stack.length; i++) {
            encodedException += (stack[i].toString() + "\n");
        }
        if (1 <= Trace.LEVEL) {
            Trace
                    .trace(TRACE_MASKT,
                            "<-RestartNetworkTasklet.getStackTraceString(Exception)");
        }
        return encodedException;
    }

}

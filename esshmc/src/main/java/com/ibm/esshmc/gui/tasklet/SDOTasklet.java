package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.svcutl.SDOManager;
import com.ibm.esshmc.sfw.util.CmdLineHelper;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * Runs the secure data overwrite (SDO) of the storage facilities this console manages: SDOManager
 * checks, prepares and starts it, or goes on with the run the SDO progress file records.
 */
public class SDOTasklet extends MMPanelTasklet {
    public static final String TRACE_MASKT = "ECASSDOT";
    public static final String TRACE_MASKF = "ECASSDOF";

    public SDOTasklet() {
        gui = new SDOGUIProxy(this);
    }

    public void cleanupOnError() {
    }

    public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
        Trace.trace(TRACE_MASKT, "-->SDOTasklet.handleRequest()");
        if (request.isInitialRequest()) {
            try {
                // each start of the task is a session of its own
                new SDOManager(gui, "util.hmcsession." + instanceId).doSDO();
            } catch (Exception e) {
                String exceptionMsg = CmdLineHelper.getStackTraceString(e);
                Trace.trace(TRACE_MASKF, "SDOTasklet: caught exception: " + exceptionMsg);
                throw new TaskletException(exceptionMsg);
            }
        }
        Trace.trace(TRACE_MASKT, "<--SDOTasklet.handleRequest()");
    }
}

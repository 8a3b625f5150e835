/*
 * Handles requests for the repair-rank task and hands the work to a RepairRankManager, which is
 * given this task's GUI proxy so it can show panels. The first request passes the first selected
 * target's name to the manager to start the process. Later requests carry a "command" value from
 * the panel buttons: repair or rebuild a chosen rank, repair the last GMD rank, refresh, or
 * cancel. When an error occurs, cleanupOnError starts a RepairRankCleanUp thread that resets the
 * same manager.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.RepairRankManager;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

public class RepairRankTasklet extends MMPanelTasklet {
    public final static String TRACE_MASKT = "ESUIRRTT";
    public final static String TRACE_MASKF = "ESUIRRTF";
    public final static String TRACE_MASKD = "ESUIRRTD";
    /**
     * Package-visible so that RepairRankCleanUp can read it from its own thread.
     */
    RepairRankManager _mgr;

    public RepairRankTasklet() {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "->RepairRankTasklet.constructor");
        gui = new RepairRankGUIProxy(this);
        _mgr = new RepairRankManager();
    }

    // override
    public void cleanupOnError() {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "->RepairRankTasklet.cleanupOnError()");

        // The reset runs on a separate thread, so cleanupOnError returns without waiting for
        // resetOnError to finish.
        Thread cleanup = new RepairRankCleanUp(this);
        cleanup.start();

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<-RepairRankTasklet.cleanupOnError()");
    }

    /**
     * Only traces; the Throwable itself is not recorded.
     */
    public void logException(Throwable thr) {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKD, "RepairRankTasklet.logException() is called");
    }

    public void handleRequest(PanelTaskletRequest req, PanelTaskletResponse resp)
        throws TaskletException {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "->RepairRankTasklet.handleRequest()");
        try {
            if (req.isInitialRequest()) {
                Target[] targets = getSelectedTargets();
                // With no selected target the request ends with noAction, and the manager is never
                // started.
                if ((targets == null) || (targets.length == 0)) // error..
                    {
                    if (Trace.LEVEL >= 1)
                        Trace.trace(TRACE_MASKF, "handleRequest():No target returned");

                    resp.noAction();
                    return;
                }

                String target = targets[0].getName().toString();
                if (Trace.LEVEL >= 3)
                    Trace.trace(TRACE_MASKD, "handleRequest(): target returned:" + target);
                _mgr.startProcess(target, gui);
            } else
                {
                // command must be present. A null value throws NullPointerException at the equals
                // call below.
                String command = (String) req.getData("command");
                if (Trace.LEVEL >= 3)
                    Trace.trace(TRACE_MASKD, "command: " + command);
                if (command.equals("RepairButton")) {
                    // get panels data
                    String str_rank = (String) req.getData("rank");
                    // The first four characters of the "rank" value are dropped and the rest is
                    // parsed as the index. For example, a value with 12 after its first four
                    // characters gives index 12. A remainder that is not a number throws
                    // NumberFormatException.
                    int index = Integer.parseInt(str_rank.substring(4));
                    
                    _mgr.repairRank(index);
                    // If the manager set no response, for example because it did not redisplay the
                    // panel, noAction is set so the request still gets an answer.
                    if (!gui.response.isResponseSet()) // means panel not
                        // displayed again, so
                        // set no action
                        {
                        gui.response.noAction();
                    }
                } else if (command.equals("RebuildButton")) {
                    // get panels data
                    String str_rank = (String) req.getData("rank");
                    int index = Integer.parseInt(str_rank.substring(4));
                    
                    _mgr.rebuildArrays(index);
                    if (!gui.response.isResponseSet()) // means panel not
                        // displayed again, so
                        // set no action
                        {
                        gui.response.noAction();
                    }
                } else if (command.equals("RLRButton")) {
                    // The panel bean name is removed before the task ends, because no further
                    // panel of this task follows.
                    _mgr.repairLastGMDRank();
                    removePanelBeanName();

                    gui.response.terminate();
                } else if (command.equals("RefreshButton")) {
                    // Any new response is left to the manager, which shows the panel through the
                    // proxy.
                    _mgr.updatePanel();
                } else if (command.equals("CancelButton")) {
                    gui.response.terminate();
                } else {
                    Trace.trace(TRACE_MASKF, "handleRequest: unanticipated command");
                    gui.response.terminate();
                }
            }
        } catch (PanelDisplayException e) {
            Trace.trace(TRACE_MASKF, e.getMessage());
            throw new TaskletException(e.getMessage());
        }
        // The response state is read only so it can be traced.
        boolean isSet = gui.response.isResponseSet();

        if (Trace.LEVEL >= 3)
            Trace.trace(TRACE_MASKD, "response set=" + isSet + " " + gui.response.toString());

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<-RepairRankTasklet.handleRequest()");
    }

}

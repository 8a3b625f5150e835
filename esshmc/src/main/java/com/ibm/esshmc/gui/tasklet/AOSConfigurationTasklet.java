package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.svcutl.AOSConfigurationManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

/**
 * Configures the AOS (remote support) service of this console: AOSConfigurationManager shows the
 * configuration and saves, starts, restarts, stops or resets it as the panel's buttons ask.
 */
public class AOSConfigurationTasklet extends MMPanelTasklet {
    public static final String TRACE_MASKT = "ECASAOST";

    private AOSConfigurationManager manager = null;

    public AOSConfigurationTasklet() {
        gui = new AOSConfigurationGUIProxy(this);
    }

    public void cleanupOnError() {
    }

    public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
        Trace.trace(TRACE_MASKT, "-->AOSConfigurationTasklet.handleRequest()");
        if (request.isInitialRequest()) {
            manager = new AOSConfigurationManager();
            manager.startConfig(gui);
        } else {
            String button = (String) request.getData("button");
            HashMap map = (HashMap) request.getData("ReturnMap");
            Trace.trace(TRACE_MASKT, "AOSConfigurationTasklet: button " + button);
            if (button.equals("Save_AOS_Button")) {
                // the panel stays open only when the save failed
                if (manager.save(map)) response.terminate();
            } else if (button.equals("Start_AOS_Button") || button.equals("Restart_AOS_Button")) {
                manager.startAOS(map);
            } else if (button.equals("Stop_AOS_Button")) {
                manager.stopAOS(map);
            } else if (button.equals("Reset_AOS_Button")) {
                manager.resetConfig(map);
            } else if (button.equals("Add_ACL_Button")) {
                manager.addACL(map);
            } else if (button.equals("Cancel_Button")) {
                response.terminate();
            }
        }
        Trace.trace(TRACE_MASKT, "<--AOSConfigurationTasklet.handleRequest()");
    }
}

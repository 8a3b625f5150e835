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
 * RemoveIODrawerComponentsTasklet.java
 * contains a handleRequest method
 */

public class RemoveIODrawerComponentsTasklet extends MMPanelTasklet {
    public static final String TRACE_MASKT = "EGUIRITT";
    public static final String TRACE_MASKF = "EGUIRITF";
    public static final String TRACE_MASKD = "EGUIRITD";

    private String SF_MTMS;
    private InstallManager _installManager;

    public RemoveIODrawerComponentsTasklet() {
        super();

        Trace.trace(TRACE_MASKT, "<->" + "RemoveIODrawerComponentsTasklet - ctor ");

        gui = new InstallGUIProxy(this); 
    }

    /**
     * cleanupOnError performs error clean up logic that is run when there's an 
     * error such that the tasklet will perform its 'cleanup' logic.
     */
    public void cleanupOnError() { 
        Trace.trace(TRACE_MASKT, "<->" + "RemoveIODrawerComponentsTasklet.cleanupOnError()");
    }

    /**
     * handleRequest must be implemented since it is part of the abstract
     * class.  This method will be invoked by the framework to let the
     * instance handle the panel to be shown.  The panel currently rendered is
     * submitted to us from the webbrowser.
     * 
     * @param PanelTaskletRequest contains the request form when we'll get our 
     * information from
     * @param PanelTaskletResponse used to forward to next tasklet to be
     * executed
     */
    public void handleRequest (PanelTaskletRequest request, 
            PanelTaskletResponse response) throws com.ibm.hwmca.fw.tasklet.TaskletException {


        // Holds the submitted "ReturnMap"; the cast throws if the request carries another map
        // type.
        HashMap map = null;
	    Trace.trace(TRACE_MASKT, "->RemoveIODrawerComponentsTasklet.handleRequest()");

        if (request.isInitialRequest()) {
             // name of the selected target
            SF_MTMS = getSelectedTargets()[0].getName().toString();

            if (_installManager == null) {
                _installManager = new InstallManager();
            }

            // Restores the proxy if it has been cleared since construction.
            if (gui == null) {
                gui = new InstallGUIProxy(this);
            }

            try {
                Map navOut = _installManager.startRemoveIODrawers(SF_MTMS, gui);

                if (navOut != null) {
                    Trace.trace(TRACE_MASKT, "163759 ** handleRequest() -- user Map=["+navOut+"]");
                    // Only a non-null map leaves for repair and verify on the first request; null
                    // keeps the current panel.
                    gui.response.redirect("com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet", navOut);
                }
            } catch (PanelDisplayException pde) {
                throw new TaskletException (pde.getMessage());
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: " + e.getMessage());
                response.terminate();
                return;
            }
        }
        else {
            // Follow-up requests assume the initial request created _installManager; otherwise the
            // call below throws, that exception is caught, and navOut stays null.
            map = (HashMap) request.getData("ReturnMap");

            Map navOut = null;
            // A missing "ReturnMap" makes this throw before the try block, so the redirect below
            // is skipped.
            Trace.trace(TRACE_MASKT, "handleRequest() -- "+ map.get("Button Name"));
            try {
                navOut = _installManager.returnHAs(map);
            } catch(Exception e){
                // Errors from returnHAs are printed and end the tasklet instead of redirecting
                // with a null map.
                System.out.println("calling returnHAs"+e.getMessage());
                response.terminate();
                return;
            }

            // The panel bean name is removed before the redirect.
            removePanelBeanName();
            response.redirect("com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet", navOut);
        }

        Trace.trace(TRACE_MASKT, "<-InstallIODrawerComponentsTasklet.handleRequest()");
    }
}

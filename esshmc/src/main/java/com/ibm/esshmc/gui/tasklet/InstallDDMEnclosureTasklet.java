package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.install.InstallManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.Map;

public class InstallDDMEnclosureTasklet
    extends com.ibm.esshmc.gui.tasklet.MMPanelTasklet {

    /**
     * Trace mask for panel tasklets.  Mask EGUIIDTT will trace entry/exit
     * info about the tasklet class and methods.
     */
    public static final String TRACE_MASKT = "EGUIIDTT";

    /**
     * Trace mask for panel tasklets.  Mask EGUIIDTF will trace messages
     * indicating major(forced) trace information about the tasklet class
     * and methods.
     */
    public static final String TRACE_MASKF = "EGUIIDTF";

    /**
     * Trace mask for panel tasklets.  Mask EGUIIDTD will trace messages
     * indicating data element information about the tasklet class and
     *  methods.
     */
    public static final String TRACE_MASKD = "EGUIIDTD";

    private String SF_MTMS;

    private InstallManager _installManager;

    /**
     * creates a tasklet that is used for gui displays.
     */
    public InstallDDMEnclosureTasklet() {
        Trace.trace(TRACE_MASKT, "<->InstallDDMEnclosureTasklet - ctor");
        gui = new InstallGUIProxy(this);
    }


    public void cleanupOnError() {
        Trace.trace(TRACE_MASKT,
                    "<->InstallDDMEnclosureTasklet.cleanupOnError()");
    }

    public void handleRequest(PanelTaskletRequest request,
                              PanelTaskletResponse response) throws
        TaskletException {

        
        Trace.trace(TRACE_MASKT,
                    "->InstallDDMEnclosureTasklet.handleRequest()");
        if (request.isInitialRequest()) {
            // Only the first selected target is used as the enclosure being installed.
            SF_MTMS = this.getSelectedTargets()[0].getName().toString();
            // The manager and the gui proxy are created lazily and reused, so later requests on
            // this tasklet share the same InstallManager.
            if (_installManager == null) {
                _installManager = new InstallManager();
            }
            if (this.gui == null) {
                this.gui = new InstallGUIProxy(this);
            }
            try {
                _installManager.startInstallStorageEnclosure(SF_MTMS, this.gui);
            }
            catch (PanelDisplayException pde) {
                throw new TaskletException(pde.getMessage());
            }
            catch (Exception e) {
                Trace.trace(TRACE_MASKF,
                            "caught Exception from Processmanager: " +
                            e.getMessage());
                // Failures other than panel display errors end the task quietly, with only a
                // trace, instead of raising a TaskletException.
                response.terminate();
                return;
            }
        }
        else {
            // assuming having returned back from Repair and Verify wizard
            HashMap returnMap = (HashMap) request.getData("ReturnMap");
            // The else branch relies on _installManager having been made by an earlier initial
            // request; without one this call fails with a null pointer.
            Map daPairs = _installManager.returnDaPair(returnMap);
            // remove Panel name from the stack
            this.removePanelBeanName();
            this.gui.response.redirect(
                "com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet",
                daPairs);
        }
        Trace.trace(TRACE_MASKT,
                    "<-InstallDDMEnclosureTasklet.handleRequest()");

    }
}

package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.QRServerBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * QRServerGUIProxy.java is where we define overriding 
 * methods.
 *
 */

public class QRServerGUIProxy extends GUIProxyImpl {

    /**
     * Same trace mask as QRServerTasklet, so entries from the proxy and the tasklet share one
     * mask.
     */
    public static final String TRACE_MASKT = "ESULPART";

    /**
     * Constructor
     * 
     * @param parentTasklet the owning tasklet
     */
    public QRServerGUIProxy(MMPanelTasklet parentTasklet) {
        super(parentTasklet);
    }

    public QRServerGUIProxy() {
        super();
    }

    /**
     * displayPanel shows the specified panel.
     *
     * @param panelID     the ID of the panel to be displayed.
     * @param data        the data object that should be added to
     *                    the page context.
     * @param options     option values.
     * @param contextPath the parent objects path for the
     *                    results of the panel (e.g. search
     *                    results, etc`)
     * @exception PanelDisplayException thrown if an error occurs during
     *                                  the operation
     */
    public void displayPanel(String panelID, Map data, Map options, String contextPath)
            throws PanelDisplayException {

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-->QRServerGUIProxy.displayPanel()");
        }
        // Only "ProfilePanel" is handled; any other panel ID is only traced, and only at trace
        // level 1 or above.
        if (panelID.equals("ProfilePanel")) {
            // The data map must be a LinkedHashMap, otherwise the cast throws ClassCastException.
            QRServerBean qrb = new QRServerBean((LinkedHashMap) data);
            response.replace("com.ibm.esshmc.gui.auiml.QRServer", "ProfilePanel", qrb);
        } else if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<->QRServerGUIProxy.displayPanel()**Error: Invalid PanelID in PowerGUIProxy");
        }
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<--QRServerGUIProxy.displayPanel()");
        }

    }
}

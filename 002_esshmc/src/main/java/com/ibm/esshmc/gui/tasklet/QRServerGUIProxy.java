package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.QRServerBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * QRServer GUI proxy class.
 */
public class QRServerGUIProxy extends GUIProxyImpl {

    // Trace constants
    public static final String TRACE_MASKT = "ECASPCTT";

    /**
     * Constructor with argument.
     * 
     * @param task
     *        The associated tasklet object.
     */
    public QRServerGUIProxy(MMPanelTasklet task) {
        super(task);
    }

    /**
     * Constructor without argument
     */
    public QRServerGUIProxy() {
        super();
    }

    /**
     * Display Panel.
     * 
     * @param panelId
     *        the panel to display
     * @param dataBeanType
     *        map with the data to show in the panel
     * @param dataMap
     *        not used
     * @param returnKey
     *        not used
     * @throws PanelDisplayException
     *         if an error has occurred.
     */
    public void displayPanel(String panelId, Map dataBeanType, Map dataMap, String returnKey)
            throws PanelDisplayException {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-->QRServerGUIProxy.displayPanel()");
        }

        // Only "ProfilePanel" is handled. Any other id is only traced, and no response is set.
        if (panelId.equals("ProfilePanel")) {
            // The cast requires dataBeanType to be a LinkedHashMap; any other Map type throws
            // ClassCastException.
            QRServerBean bean = new QRServerBean((LinkedHashMap) dataBeanType);
            response.replace("com.ibm.esshmc.gui.auiml.QRServer", "ProfilePanel", bean);
        } else {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                        "<->QRServerGUIProxy.displayPanel()**Error: Invalid PanelID in PowerGUIProxy");
            }
        }

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<--QRServerGUIProxy.displayPanel()");
        }
    }
}

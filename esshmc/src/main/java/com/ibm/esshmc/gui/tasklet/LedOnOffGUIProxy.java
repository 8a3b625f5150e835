/*
 * Shows the attention LED status panel for a LedOnOffTasklet. It wraps the panel map in an
 * AttentionLEDOffBean and replaces the current panel with it.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.AttentionLEDOffBean;

import java.util.HashMap;
import java.util.Map;

public class LedOnOffGUIProxy extends GUIProxyImpl {
    public static final String TRACE_MASKT = "ECASSFLT";

    
    public LedOnOffGUIProxy(MMPanelTasklet tasklet)
    {
        super(tasklet);
    }

    public LedOnOffGUIProxy() {
    }

    public void displayPanel(String panelId, Map panelMap, Map otherMap, String otherString)
    throws PanelDisplayException
    {
        Trace.trace("ECASSFLT", "-->LedOnOffGUIProxy.displayPanel()");
        // Only the "AttentionLEDStatusPanel" ID is handled; any other ID is traced and nothing is
        // shown.
        if(panelId.equals("AttentionLEDStatusPanel"))
        {
            AttentionLEDOffBean bean = new AttentionLEDOffBean((HashMap)panelMap);
            response.replace("com.ibm.esshmc.gui.auiml.AttentionLEDOff", "AttentionLEDStatusPanel", bean);
        } else
        {
            Trace.trace("ECASSFLT", "LedOnOffGUIProxy.displayPanel()**Error: Invalid PanelID in LedOnOffGUIProxy");
        }
        Trace.trace("ECASSFLT", "<--LedOnOffGUIProxy.displayPanel()");
    }
}

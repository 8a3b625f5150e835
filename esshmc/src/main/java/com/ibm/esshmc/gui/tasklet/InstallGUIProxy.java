/*
 * Shows one of four install panels. displayPanel matches the panel id, wraps the panel data map in
 * the matching data bean, records that id as the bean name on both the bean and the owning
 * tasklet, and then replaces the current panel in the InstallMes AUIML with the bean. The ptasklet
 * and response fields it uses are inherited from GUIProxyImpl.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.DAPairsBean;
import com.ibm.esshmc.gui.databean.IODrawersEmptySlotsBean;
import com.ibm.esshmc.gui.databean.IODrawersHAsBean;
import com.ibm.esshmc.gui.databean.RemoveDAPairsBean;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.Map;

public class InstallGUIProxy extends GUIProxyImpl {
    /**
     * Holds the panel data map of the latest displayPanel call.
     */
    private HashMap _hm;
    private static final String TRACE_MASKT = "EGUIIGPT";
    private static final String TRACE_MASKF = "EGUIIGPF";
    private static final String TRACE_MASKD = "EGUIIGPD";


    public InstallGUIProxy(MMPanelTasklet tasklet) {
        super(tasklet);
        Trace.trace(TRACE_MASKT, "<-> InstallGUIProxy ctor");
    }

    /**
     * Passes no tasklet upward, so this relies on the superclass's no-argument constructor.
     */
    public InstallGUIProxy() {
        Trace.trace(TRACE_MASKT, "<-> InstallGUIProxy default ctor");
    }

    public void displayPanel(String panelId, Map panelData, Map menuOptions,
                             String nmsPanel) throws PanelDisplayException {
        IODrawersEmptySlotsBean iodEmptyBean = null;
        IODrawersHAsBean iodhabean = null;
        DAPairsBean dapairsbean = null;
        RemoveDAPairsBean remdapairsbean = null;

        Trace.trace(TRACE_MASKT,
                    "-> InstallGUIProxy.displayPanel()");
        // panelData must be a HashMap or null; any other Map type throws a ClassCastException
        // here.
        _hm = (HashMap) panelData;
        // A null panelId throws a NullPointerException here. The match is exact and
        // case-sensitive.
        if (panelId.equals("EmptyIODrawerSlotsPanel")) {
            iodEmptyBean = new IODrawersEmptySlotsBean(_hm);
            iodEmptyBean.setBeanName("EmptyIODrawerSlotsPanel");
            // In every branch the same id is used as the bean name, as the tasklet's panel bean
            // name and as the panel name in the AUIML, so the names match on the next request.
            ptasklet.replacePanelBeanName("EmptyIODrawerSlotsPanel");
            response.replace("com.ibm.esshmc.gui.auiml.InstallMes",
                             "EmptyIODrawerSlotsPanel",
                             iodEmptyBean);
        }
        else if (panelId.equals("RemoveHAsPanel")) {
            iodhabean = new IODrawersHAsBean(_hm);
            iodhabean.setBeanName("RemoveHAsPanel");
            ptasklet.replacePanelBeanName("RemoveHAsPanel");
            response.replace("com.ibm.esshmc.gui.auiml.InstallMes",
                             "RemoveHAsPanel",
                             iodhabean);
        }
        else if (panelId.equals("DaPairsPanel")) {
            dapairsbean = new DAPairsBean(_hm);
            dapairsbean.setBeanName("DaPairsPanel");
            ptasklet.replacePanelBeanName("DaPairsPanel");
            response.replace("com.ibm.esshmc.gui.auiml.InstallMes",
                             "DaPairsPanel",
                             dapairsbean);
        }
        else if (panelId.equals("RemoveDaPairsPanel")) {
            remdapairsbean = new RemoveDAPairsBean(_hm);
            remdapairsbean.setBeanName("RemoveDaPairsPanel");
            ptasklet.replacePanelBeanName("RemoveDaPairsPanel");
            response.replace("com.ibm.esshmc.gui.auiml.InstallMes",
                             "RemoveDaPairsPanel",
                             remdapairsbean);
        }
        else {
          // An unknown id only writes a trace line. No panel is replaced and no exception is
          // thrown, so the caller cannot tell that nothing was shown.
          Trace.trace(TRACE_MASKT,  "*** Error: Invalid PanelID in InstallGUIProxy ***");
        }

        Trace.trace(TRACE_MASKT, "<- InstallGUIProxy.displayPanel()");
    }

}

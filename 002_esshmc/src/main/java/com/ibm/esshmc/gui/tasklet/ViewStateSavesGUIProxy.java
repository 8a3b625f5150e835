/*
 * Picks one of five state-save panel beans by panel ID, builds it from the property map and hands
 * it to the inherited response object through replace, keyed by an AUIML resource name and the
 * panel name. The property map is cast to HashMap and kept in a field, and each bean constructor
 * reads that field. An unknown panel ID displays nothing and throws no exception; it only writes a
 * trace line when the trace level is 1 or above.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.DAStateSavesBean;
import com.ibm.esshmc.gui.databean.DDMStateSavesBean;
import com.ibm.esshmc.gui.databean.SEStateSavesBean;
import com.ibm.esshmc.gui.databean.ViewDAStateSavesBean;
import com.ibm.esshmc.gui.databean.ViewStateSavesBean;

import java.util.HashMap;
import java.util.Map;

/**
 * GUI proxy that displays the state save panels.
 */
public class ViewStateSavesGUIProxy extends GUIProxyImpl
{
    /**
     * Holds the property map from the most recent displayPanel call and is overwritten on each
     * call, so it is not tied to any one panel.
     */
    private HashMap _hm;

    /**
     * Trace mask passed with every trace call in this class.
     */
    public static final String TRACE_MASKT = "ECASSFIT";


    /**
     * Hands the tasklet to the GUIProxyImpl constructor; the no-argument constructor below skips
     * this.
     */
    public ViewStateSavesGUIProxy(MMPanelTasklet tasklet)
    {
        super(tasklet);
    }

    public ViewStateSavesGUIProxy()
    {
    }    

    
    /**
     * Only panelID and propMap are read here; transientObjectMap and aStacksMTMS are accepted but
     * not used.
     */
    public void displayPanel(String panelID, Map propMap,
                             Map transientObjectMap, String aStacksMTMS)
                             throws PanelDisplayException
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT
                                          ,"-->ViewStateSavesGUIProxy.displayPanel()");

        //
        //   Cast property map as HashMap
        //
        _hm = (HashMap) propMap;

        // This trace has no level check, so the full map contents are written on every call; the
        // cast above requires propMap to be a HashMap and otherwise throws ClassCastException.
        Trace.trace(TRACE_MASKT,"ViewStateSavesGUIProxy.displayPanel(): " + _hm.toString());

        //
        //   ViewStateSaves Panel
        //
        if (panelID.equals("ViewStateSavesPanel"))
        {
            // ViewStateSavesPanel is the only panel replaced under the ManageSFI resource; the
            // other four use the StateSaves resource.
            ViewStateSavesBean aPanel = new ViewStateSavesBean(_hm);
            Trace.trace(TRACE_MASKT,"ViewStateSavesGUIProxy.displayPanel(): invoking ViewStateSaves Panel - begin");
            // response is inherited from GUIProxyImpl; replace puts the bean into the panel named
            // by the second argument.
            response.replace("com.ibm.esshmc.gui.auiml.ManageSFI", "ViewStateSavesPanel", aPanel);
            Trace.trace(TRACE_MASKT,"ViewStateSavesGUIProxy.displayPanel(): invoking ViewStateSaves Panel - end");
        }
        //
        //   DA StateSaves Panel
        //
        else if (panelID.equals("DAStateSavesPanel"))
        {
            DAStateSavesBean aPanel = new DAStateSavesBean(_hm);
            Trace.trace(TRACE_MASKT,"ViewStateSavesGUIProxy.displayPanel(): invoking DAStateSaves Panel - begin");
            response.replace("com.ibm.esshmc.gui.auiml.StateSaves", "DAStateSavesPanel", aPanel);
            Trace.trace(TRACE_MASKT,"ViewStateSavesGUIProxy.displayPanel(): invoking DAStateSaves Panel - end");
        }
        //
        //   ViewDAStateSaves Panel
        //
        else if (panelID.equals("ViewDAStateSavesPanel"))
        {
            ViewDAStateSavesBean aPanel = new ViewDAStateSavesBean(_hm);
            Trace.trace(TRACE_MASKT,"ViewStateSavesGUIProxy.displayPanel(): invoking ViewDAStateSaves Panel - begin");
            response.replace("com.ibm.esshmc.gui.auiml.StateSaves", "ViewDAStateSavesPanel", aPanel);
            Trace.trace(TRACE_MASKT,"ViewStateSavesGUIProxy.displayPanel(): invoking ViewDAStateSaves Panel - end");
        }
        //
        //  DDMStateSavesPanel
        //
        else if (panelID.equals("DDMStateSavesPanel"))
        {
            DDMStateSavesBean aPanel = new DDMStateSavesBean(_hm);
            Trace.trace(TRACE_MASKT,"ViewStateSavesGUIProxy.displayPanel(): invoking DDMStateSaves Panel - begin");
            response.replace("com.ibm.esshmc.gui.auiml.StateSaves", "DDMStateSavesPanel", aPanel);
            Trace.trace(TRACE_MASKT,"ViewStateSavesGUIProxy.displayPanel(): invoking DDMStateSaves Panel - end");
        }
        //
        //  SEStateSavesPanel
        //
        else if (panelID.equals("SEStateSavesPanel"))
        {
            SEStateSavesBean aPanel = new SEStateSavesBean(_hm);
            Trace.trace(TRACE_MASKT,"ViewStateSavesGUIProxy.displayPanel(): invoking SEStateSaves Panel - begin");
            response.replace("com.ibm.esshmc.gui.auiml.StateSaves", "SEStateSavesPanel", aPanel);
            Trace.trace(TRACE_MASKT,"ViewStateSavesGUIProxy.displayPanel(): invoking SEStateSaves Panel - end");
        }
        else
        {
            // An unmatched ID falls through to here, so no panel is replaced and the method still
            // returns normally.
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT
                                              ,"ViewStateSavesGUIProxy.displayPanel()" +
                                              "**Error: Invalid PanelID in ManageLssGUIProxy");
        }

        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT
                                          ,"<--ViewStateSavesGUIProxy.displayPanel()");
    }

}

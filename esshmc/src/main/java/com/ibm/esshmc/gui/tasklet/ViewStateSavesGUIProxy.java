/*
 * Builds the data bean for one state-save panel and hands it to the inherited response for
 * display. displayPanel is the single entry point. It keeps the caller's user-data map in _hm and
 * picks a bean class by comparing panelID against six fixed panel names. It then builds that bean
 * from the same map and replaces the named panel in an AUIML resource with it. Unknown panel IDs
 * display nothing and raise no exception; they are traced only when the trace level is at least 1.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.DAStateSavesBean;
import com.ibm.esshmc.gui.databean.DDMStateSavesBean;
import com.ibm.esshmc.gui.databean.SEStateSavesBean;
import com.ibm.esshmc.gui.databean.ViewDAStateSavesBean;
import com.ibm.esshmc.gui.databean.ViewPhypStateSavesBean;
import com.ibm.esshmc.gui.databean.ViewStateSavesBean;

import java.util.HashMap;
import java.util.Map;

public class ViewStateSavesGUIProxy extends GUIProxyImpl
{
  //Stated trace mask
  public static final String TRACE_MASKT = "ECASSFIT";


  /**
   * Replaced on every displayPanel call, so it holds only the map from the most recent request;
   * each bean is built from it.
   */
  private HashMap _hm;  //contains SFI data needed to populate the GUI panel


  /**
   *
   * @param tasklet MMPanelTasklet
   */
  public ViewStateSavesGUIProxy(MMPanelTasklet tasklet){
    // The tasklet goes to GUIProxyImpl; this class adds no state of its own beyond _hm.
    super(tasklet);
  }

  /**
   * Leaves _hm null until displayPanel runs.
   */
  public ViewStateSavesGUIProxy(){ }

  /**
   * displayPanel: Implements Common GUI Proxy method calls for populating GUI for display
   * based on the MMPanelTasklet request.
   *
   * @param panelID String
   * @param userData Map
   * @param state Map
   * @param stateToSave String
   * @throws PanelDisplayException
   */
  public void displayPanel(String panelID, Map userData, Map state,
                           String stateToSave) throws PanelDisplayException
  {
    if( Trace.LEVEL>= 1 ) {Trace.trace(TRACE_MASKT, "-->ViewStateSavesGUIProxy.displayPanel()");}

        // The cast requires the Map passed in to be a HashMap; any other Map implementation fails
        // here with a ClassCastException before any panel is chosen.
        _hm = (HashMap) userData;
        Trace.trace(TRACE_MASKT, "ViewStateSavesGUIProxy.displayPanel(): " + _hm.toString());

    if (panelID.equals("ViewStateSavesPanel")) {

        ViewStateSavesBean vsBn = new ViewStateSavesBean(_hm);
        Trace.trace(TRACE_MASKT, "ViewStateSavesGUIProxy.displayPanel(): invoking ViewStateSaves Panel - begin");
        // Unlike the other five panels, this one is replaced in the ManageSFI resource rather than
        // StateSaves, so the resource and panel name must stay paired when panels are added or
        // moved.
        response.replace("com.ibm.esshmc.gui.auiml.ManageSFI", "ViewStateSavesPanel", vsBn);
        Trace.trace(TRACE_MASKT, "ViewStateSavesGUIProxy.displayPanel(): invoking ViewStateSaves Panel - end");

    } else if (panelID.equals("DAStateSavesPanel")) {

        DAStateSavesBean dassBn = new DAStateSavesBean(_hm);
        Trace.trace(TRACE_MASKT, "ViewStateSavesGUIProxy.displayPanel(): invoking DAStateSaves Panel - begin");
        response.replace("com.ibm.esshmc.gui.auiml.StateSaves", "DAStateSavesPanel", dassBn);
        Trace.trace(TRACE_MASKT, "ViewStateSavesGUIProxy.displayPanel(): invoking DAStateSaves Panel - end");

    } else if (panelID.equals("ViewDAStateSavesPanel")) {

        ViewDAStateSavesBean vdassBn = new ViewDAStateSavesBean (_hm);
        Trace.trace(TRACE_MASKT, "ViewStateSavesGUIProxy.displayPanel(): invoking ViewDAStateSaves Panel - begin");
        response.replace("com.ibm.esshmc.gui.auiml.StateSaves", "ViewDAStateSavesPanel", vdassBn);
        Trace.trace(TRACE_MASKT, "ViewStateSavesGUIProxy.displayPanel(): invoking ViewDAStateSaves Panel - end");

    } else if (panelID.equals("DDMStateSavesPanel")) {

        DDMStateSavesBean ddmBn = new DDMStateSavesBean(_hm);
        Trace.trace(TRACE_MASKT, "ViewStateSavesGUIProxy.displayPanel(): invoking DDMStateSaves Panel - begin");
        response.replace("com.ibm.esshmc.gui.auiml.StateSaves", "DDMStateSavesPanel", ddmBn);
        Trace.trace(TRACE_MASKT, "ViewStateSavesGUIProxy.displayPanel(): invoking DDMStateSaves Panel - end");


    } else if (panelID.equals("SEStateSavesPanel")) {

        SEStateSavesBean seBn = new SEStateSavesBean(_hm);
        Trace.trace(TRACE_MASKT, "ViewStateSavesGUIProxy.displayPanel(): invoking SEStateSaves Panel - begin");
        response.replace("com.ibm.esshmc.gui.auiml.StateSaves", "SEStateSavesPanel", seBn);
        Trace.trace(TRACE_MASKT, "ViewStateSavesGUIProxy.displayPanel(): invoking SEStateSaves Panel - end");

    } else if (panelID.equals("ViewPhypStateSavesPanel")) {

        ViewPhypStateSavesBean vpssBn = new ViewPhypStateSavesBean (_hm);
        Trace.trace(TRACE_MASKT, "ViewStateSavesGUIProxy.displayPanel(): invoking ViewPhypStateSaves Panel - begin");
        response.replace("com.ibm.esshmc.gui.auiml.StateSaves", "ViewPhypStateSavesPanel", vpssBn);
        Trace.trace(TRACE_MASKT, "ViewStateSavesGUIProxy.displayPanel(): invoking ViewPhypStateSaves Panel - end");

    } else {
        // Falling through leaves the response untouched and returns normally, so a mistyped
        // panelID shows up only in the trace.
        if( Trace.LEVEL>= 1 ) {Trace.trace(TRACE_MASKT, "ViewStateSavesGUIProxy.displayPanel()**Error: Invalid PanelID in ManageLssGUIProxy");}
    }
    if( Trace.LEVEL>= 1 ) {Trace.trace(TRACE_MASKT, "<--ViewStateSavesGUIProxy.displayPanel()");}
  }
}

/*
 * Builds a ControlSwitchesBean from the passed data map and puts it on the response as the
 * "ControlSwitches" panel. The bean is given a fixed name, and the owning tasklet is told the same
 * name. Any other panel id only writes a trace line and shows nothing.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.ControlSwitchesBean;
import com.ibm.hsc.common.util.Trace;

import java.util.HashMap;
import java.util.Map;

/**
 * <P>ControlSwitchesGUIProxy - displays the ControlSwitches panel, backed by
 * a ControlSwitchesBean built from the passed data map.</p>
 */

public class ControlSwitchesGUIProxy extends GUIProxyImpl 
   implements GUIProxy {


   public static final String TRACE_MASKT = "ECASPCTT";
   public static final String TRACE_MASKF = "ECASPCTF";
   public static final String TRACE_MASKD = "ECASPCTD";
   public static final String CTRLS_BEAN_NAME = "controlswitchesbean";
   /**
    * Holds the data map from the latest displayPanel call, whatever the panel id.
    */
   private HashMap _hm;


   public ControlSwitchesGUIProxy(MMPanelTasklet gui){

      // Binds the proxy to the tasklet so that the inherited ptasklet and response can be used
      // when the panel is shown.
      super(gui);
      Trace.trace(TRACE_MASKT, "ControlSwitchesGUIProxy constructor called");
   }

   public ControlSwitchesGUIProxy(){
      // Only writes a trace line; no tasklet is passed to the base class here.
      Trace.trace(TRACE_MASKT, "ControlSwitchesGUIProxy constructor called");
   }



   /** Display the ControlSwitches panel */
   public void displayPanel(String panelID, Map data, Map extra, String jpfunc)
      throws PanelDisplayException {

      // The map must be a HashMap or the cast throws ClassCastException. It is stored before the
      // panel id is checked, so an unknown id still replaces it.
      _hm = (HashMap)data;

      //HashMap to Beans, then store in tasklet
      
      if (panelID.equals("ControlSwitches")) {
         		Trace.trace(TRACE_MASKT, "ControlSwitchesGUIProxy displayPanel called");

         		ControlSwitchesBean csb =new ControlSwitchesBean(_hm);
         		Trace.trace(TRACE_MASKT, "ControlSwitchesGUIProxy new bean called");

         		// The bean's name and the name given to the tasklet come from the same constant,
         		// so the two stay matched.
         		csb.setBeanName(CTRLS_BEAN_NAME);
	 			ptasklet.replacePanelBeanName(CTRLS_BEAN_NAME);

         		// Puts the bean in place of the "ControlSwitches" panel from the named auiml
         		// resource.
         		response.replace("com.ibm.esshmc.gui.auiml.ControlSwitches", "ControlSwitches", csb);
				
				
         		Trace.trace(TRACE_MASKT, "ControlSwitchesGUIProxy bean replace called");
      }
      else {Trace.trace(TRACE_MASKT, "Error: Invalid PanelID in ControlSwitchesGUIProxy");
      }

   }
}

/*
 * Shows the end-of-call panels. The overview id replaces the current panel with an EndOfCallBean
 * built from an ordered map and the target name, while the details id opens an
 * EndOfCallDetailsBean as a modal child. Any other id is only traced.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.EndOfCallBean;
import com.ibm.esshmc.gui.databean.EndOfCallDetailsBean;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @see com.ibm.esshmc.gui.GUIProxyImpl
 *
 */
public class EndOfCallGUIProxy extends GUIProxyImpl {

	// define constants for tracing
//BEGIN_PROTECTED_AREA_EndOfCallGUIProxy_constants
	public static final String TRACE_MASKT = "EHMCEOCT";
//END_PROTECTED_AREA_EndOfCallGUIProxy_constants

	public EndOfCallGUIProxy(MMPanelTasklet tasklet) {
		super(tasklet);
//BEGIN_PROTECTED_AREA_EndOfCallGUIProxy_ctor_body
//END_PROTECTED_AREA_EndOfCallGUIProxy_ctor_body
	}

	public EndOfCallGUIProxy() {
//BEGIN_PROTECTED_AREA_EndOfCallGUIProxy_ctor_body
//END_PROTECTED_AREA_EndOfCallGUIProxy_ctor_body
	}

	public void displayPanel(final String panelId, final Map inputData, final Map appdata, String mtmsTargetName)
		throws PanelDisplayException {
//BEGIN_PROTECTED_AREA_EndOfCallGUIProxy_displayPanel_body
		if(1 <= Trace.LEVEL){
			Trace.trace(TRACE_MASKT, "-->EndOfCallGUIProxy.displayPanel()");
		}
		if(panelId.equals("EndOfCallOverviewPanel")) {
			// Overview input must be a LinkedHashMap, which keeps its entries in insertion order;
			// another Map type fails the cast.
			EndOfCallBean cbean = new EndOfCallBean((LinkedHashMap)inputData, mtmsTargetName);
			response.replace("com.ibm.esshmc.gui.auiml.EndOfCall", "EndOfCallOverviewPanel", cbean);
		}
		else if(panelId.equals("EndOfCallDetailsPanel")) {
			// Details input needs only to be a HashMap.
			EndOfCallDetailsBean cbean = new EndOfCallDetailsBean((HashMap)inputData);
			// Opened as a modal child instead of a replacement, so the overview panel is not
			// swapped out.
			response.openModalChild("com.ibm.esshmc.gui.auiml.EndOfCall", "EndOfCallDetailsPanel", cbean);
		}
		else {
			if(1 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKT, "EndOfCallGUIProxy.displayPanel()**Error: Invalid PanelID in LedOnOffGUIProxy");
			}	
		}
		if(1 <= Trace.LEVEL){
			Trace.trace(TRACE_MASKT, "<--EndOfCallGUIProxy.displayPanel()");
		}
//END_PROTECTED_AREA_EndOfCallGUIProxy_displayPanel_body
	}

}

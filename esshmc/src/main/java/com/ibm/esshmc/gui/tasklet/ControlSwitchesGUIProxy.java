/*
 * Renders the control switches panel for its tasklet. displayPanel accepts only the panel id
 * ControlSwitches: it wraps the input map in a ControlSwitchesBean named controlswitchesbean,
 * registers that bean name with the owning tasklet and replaces the current panel with the bean.
 * Any other id is traced and nothing is shown.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.ControlSwitchesBean;

import java.util.HashMap;
import java.util.Map;

public class ControlSwitchesGUIProxy extends GUIProxyImpl implements GUIProxy {

	// define constants for tracing
//BEGIN_PROTECTED_AREA_LEDGUIProxy_constants
	public static final String TRACE_MASKT = "ECASSFIT";
	public static final String TRACE_MASKF = "ECASSFIF";
	public static final String TRACE_MASKD = "ECASSFID";
//END_PROTECTED_AREA_LEDGUIProxy_constants

	public static final String CTRLS_BEAN_NAME = "controlswitchesbean";

//BEGIN_PROTECTED_AREA_LEDGUIProxy_extra
	private HashMap _hm;
//END_PROTECTED_AREA_LEDGUIProxy_extra

	public ControlSwitchesGUIProxy(MMPanelTasklet tasklet) {
		super(tasklet);
//BEGIN_PROTECTED_AREA_LEDGUIProxy_ctor_body
		Trace.trace(TRACE_MASKT,"ControlSwitchesGUIProxy constructor called");
//END_PROTECTED_AREA_LEDGUIProxy_ctor_body
	}

	public ControlSwitchesGUIProxy() {
//BEGIN_PROTECTED_AREA_LEDGUIProxy_ctor_body
		Trace.trace(TRACE_MASKT,"ControlSwitchesGUIProxy constructor called");
//END_PROTECTED_AREA_LEDGUIProxy_ctor_body
	}

	public void displayPanel(String panelId, Map inputData, Map applicationData, String ssmTargetName) throws
			PanelDisplayException {
//BEGIN_PROTECTED_AREA_LedGUIProxy_displayPanel_body
	_hm = (HashMap)inputData;
		// inputData was cast to HashMap just above, so another Map type throws ClassCastException,
		// and _hm is overwritten on every call whether or not the id is valid.
		if (panelId.equals("ControlSwitches")) {
			Trace.trace(TRACE_MASKT,"ControlSwitchesGUIProxy displayPanel called");
			ControlSwitchesBean cbean = new ControlSwitchesBean(_hm);
			Trace.trace(TRACE_MASKT,"ControlSwitchesGUIProxy new bean called");
			cbean.setBeanName(CTRLS_BEAN_NAME);
			// The tasklet is told the bean name before the panel is replaced, using the same
			// constant the bean carries, so both refer to one name.
			ptasklet.replacePanelBeanName(CTRLS_BEAN_NAME);
			response.replace("com.ibm.esshmc.gui.auiml.ControlSwitches", "ControlSwitches", cbean);
			Trace.trace(TRACE_MASKT,"ControlSwitchesGUIProxy bean replace called");
		} else {
			// An unknown id does not throw; the caller sees no change on screen.
			Trace.trace(TRACE_MASKT,"Error: Invalid PanelID in ControlSwitchesGUIProxy");
		}

//END_PROTECTED_AREA_LedGUIProxy_displayPanel_body
	}


}

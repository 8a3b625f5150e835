/*
 * Shows the single Certify panel. For panel id "Panel2", displayPanel wraps the given map in a
 * CertifyBean, registers the bean name with the tasklet and replaces the response. Any other id is
 * only traced.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.CertifyBean;

import java.util.HashMap;
import java.util.Map;

public class CertifyGUIProxy extends GUIProxyImpl {
	
	private static final String TRACE_MASKT = "ESULHHRT";

	private static final String TRACE_MASKF = "ESULHHRF";

	private static final String TRACE_MASKD = "ESULHHRD";
	
	private HashMap _hm;
	
	/**
	 * constructor method
	 */
	public CertifyGUIProxy(MMPanelTasklet tasklet){
		super(tasklet);
		trace(TRACE_MASKT, "<-- CertifyGUIProxy (...) constructor 1");
	}
	
	public CertifyGUIProxy (){
		trace(TRACE_MASKT, "<-- CertifyGUIProxy (...) constructor 2");
	}

	public void displayPanel(String panelID, Map map, Map map1, String s) throws PanelDisplayException {
		
		trace(TRACE_MASKT,"--> CertifyGUIProxy.displayPanel (...)");
		
		_hm = (HashMap) map;
		
		// The map is dereferenced here before any trace level check, so a null map throws a
		// NullPointerException.
		trace(TRACE_MASKT, "-|- CertifyGUIProxy.displayPanel(): " + _hm.toString());
		
		if(panelID.equals("Panel2")){
			CertifyBean cBean = new CertifyBean(_hm);
			cBean.setBeanName("CertifyBean");
			this.ptasklet.replacePanelBeanName("CertifyBean");
			this.response.replace("com.ibm.esshmc.gui.auiml.Certify", "Panel2",
					cBean);
		} else {
			trace(TRACE_MASKT, "-E- CertifyGUIProxy.displayPanel(...) **Error: Invalid PanelID in CertifyGUIProxy the panelID is: " + panelID);
		}
		
		trace(TRACE_MASKT,"--> CertifyGUIProxy.displayPanel(...)");
	}
	
	// Traces the text under the mask kind (T, D or F) if that trace level is on
	private static void trace(String mask, String text){
		// The last letter of mask picks the kind and its level: T needs level 1, F level 2, D
		// level 3. The text is written under this class's own mask of that kind, and a mask ending
		// in any other letter writes nothing. At level 2, for example, T and F messages are
		// written and D messages are dropped.
		if (1 <= Trace.LEVEL && mask.endsWith("T")) {
			Trace.trace(TRACE_MASKT, text);
		} else if (3 <= Trace.LEVEL && mask.endsWith("D")) {
			Trace.trace(TRACE_MASKD, text);
		} else if (2 <= Trace.LEVEL && mask.endsWith("F")) {
			Trace.trace(TRACE_MASKF, text);
		}
	}
}

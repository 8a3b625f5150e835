/*
 * Shows LPAR panels by wrapping the panel data in the bean type that matches the panel id. It then
 * replaces the current panel from the LPAR resource. "LparProfilePanel" and
 * "DisplayInformationPanel" are the two handled ids; any other id only writes a trace line.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.DisplayInformationBean;
import com.ibm.esshmc.gui.databean.LparProfileBean;

import java.util.HashMap;
import java.util.Map;

/**
 * ESSHMC
 * This class shows LPAR properties.
 */
public class LparGUIProxy extends GUIProxyImpl {

	
	private HashMap _hm;

	private static final String TRACE_MASKT = "EGUIIGPT";	 //GUI proxy trace masks
	private static final String TRACE_MASKF = "EGUIIGPF";	 
	private static final String TRACE_MASKD = "EGUIIGPD";	 

	public LparGUIProxy(MMPanelTasklet tasklet)
	{
		super(tasklet); 
		// Each trace call is guarded by Trace.LEVEL, so the message is only emitted at level 1 or
		// higher.
		if(1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<-> LparGUIProxy ctor");
	}

	public LparGUIProxy()
	{
		if(1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<-> LparGUIProxy default ctor");
	}

	public void displayPanel(String panelId, Map panelData, Map otherData, String panelText)
								throws PanelDisplayException 
	
	{
		if(1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> LparGUIProxy.displayPanel()");
		// Keeps the latest panel data. The cast throws ClassCastException if panelData is a Map
		// that is not a HashMap.
		_hm = (HashMap)panelData;

		if( panelId.equals("LparProfilePanel") ) {

			LparProfileBean bean = new LparProfileBean((HashMap)panelData);
			// Unlike the install report proxy, no bean name is registered with the tasklet here.
			response.replace("com.ibm.esshmc.gui.auiml.LPAR","LparProfilePanel", bean);
		}
		else if (panelId.equals("DisplayInformationPanel")) {
			DisplayInformationBean bean = new DisplayInformationBean((HashMap)panelData);
			response.replace("com.ibm.esshmc.gui.auiml.LPAR","DisplayInformationPanel",bean);
		}
		else
		{
			if(1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "*** Error: Invalid PanelID in LparGUIProxy ***");
		}

		if(1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- LparGUIProxy.displayPanel()");
	}
}

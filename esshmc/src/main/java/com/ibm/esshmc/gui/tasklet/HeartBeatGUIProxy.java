package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.HeartBeatBean;
import com.ibm.hsc.common.util.Trace;

import java.util.HashMap;
import java.util.Map;

/**
 * GUI proxy that shows the heartbeat panel from a data bean.
 */
public class HeartBeatGUIProxy extends GUIProxyImpl
{
	
	public HeartBeatGUIProxy(MMPanelTasklet mmTasklet)
	{
		super(mmTasklet);
	
	}
	public HeartBeatGUIProxy(){
		
	}
	
	public static final String TRACE_MASKT = "ECASHBMT";
	/**
	 * Displays the heartbeat panel when the given panel id matches; any other panel id is only traced.
	 * 
	 * @param panelId
	 *            A unique panel id that is used to determine the panel to display
	 * @param panelData
	 *            Data to display the panel
	 * @param linkMap
	 *            A map of Links that describes the possible user actions
	 * @param helpName
	 *            Name of the help for the panel
	 */
	public void displayPanel(String panelId, Map panelData, Map linkMap, String helpName) throws PanelDisplayException
	{
		if (1 <= Trace.LEVEL)
		{
			Trace.trace(TRACE_MASKT, "-->HeartBeatGUIProxy.displayPanel()");
		}
		// An unknown panelId is traced but does not throw, so no panel is shown. A null panelId
		// throws a NullPointerException.
		if (panelId.equals("HeartBeatPanel"))
		{//general heartbeat panel initially
			// panelData must be a HashMap, because the cast fails for any other Map type.
			HeartBeatBean hbBean =  new HeartBeatBean((HashMap) panelData);
			response.replace("com.ibm.esshmc.gui.auiml.HeartBeat","HeartBeatPanel",hbBean);
		}
		
		
		else
		{
			if (1 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKT, "HeartBeatGUIProxy.displayPanel()**Error: Invalid PanelID in HeartBeatGUIProxy");
			}

		}
		if (1 <= Trace.LEVEL)
		{
			Trace.trace(TRACE_MASKT, "<--HeartBeatGUIProxy.displayPanel()");
		}

	}
}

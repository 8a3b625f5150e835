/*
 * A GUI proxy for the restart-network panel. When asked for "RestartNetworkPanel", it wraps the
 * initial data in a RestartNetworkBean and replaces the current panel with the RestartNetwork
 * AUIML panel. Any other panel ID is only traced. extractInfo and regionID are not used.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.RestartNetworkBean;

import java.util.HashMap;
import java.util.Map;

/**
 * GUIProxy that displays the restart network panel
 */
public class RestartNetworkGUIProxy extends GUIProxyImpl
{	
	public final static String TRACE_MASKT = "ECASSFRT";
	
    // Instance Vairables
    private HashMap _hm;
	
	/**
	 * Binds the proxy to the given tasklet through GUIProxyImpl.
	 */
	public RestartNetworkGUIProxy(MMPanelTasklet tas)
	{
        super(tas);
	}
	
	public RestartNetworkGUIProxy()
	{
	}
    
	 public void displayPanel(String panelID, Map initialData, Map extractInfo, String regionID) 
		 throws PanelDisplayException
	 {
		 if (Trace.LEVEL >= 1)
		 {
			 Trace.trace(TRACE_MASKT, "-->RestartNetworkGUIProxy.displayPanel()");
		 }
		 
		 // The cast requires a HashMap, so another Map type fails with ClassCastException. The
		 // data is stored even when the panel ID is unknown.
		 _hm = (HashMap) initialData;		 
		 
		 // A null panel ID throws NullPointerException at this comparison.
		 if (panelID.equals("RestartNetworkPanel"))
         {
			 // create the MetaBean for transmitting to the GUI
	         RestartNetworkBean rnb = new RestartNetworkBean(_hm);
	         this.response.replace( "com.ibm.esshmc.gui.auiml.RestartNetwork", "RestartNetworkPanel", rnb );
         }
		 else
         {
             // An unknown ID shows no panel and throws nothing, so the caller's response is left
             // unchanged.
             if (Trace.LEVEL >= 1)
                 Trace.trace(TRACE_MASKT, "RestartNetworkGUIProxy.displayPanel()**Error: Invalid PanelID in RestartNetworkGUIProxy");
         }
		 
		 if (Trace.LEVEL >= 1)
		 {
			 Trace.trace(TRACE_MASKT, "<--RestartNetworkGUIProxy.displayPanel()");
		 }
	 }
	 
}

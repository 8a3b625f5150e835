package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.SingleFileOffloadBean;

import java.util.HashMap;
import java.util.Map;

public class SingleFileOffloadGUIProxy extends GUIProxyImpl {
	public static final String TRACE_MASKT = "ECASSFLT"; // Trace on entry/exit of methods
	
	
	/**
	   * This constructor expects the owning tasklet
	   * as a parameter. Once instantiated, a SingleFileOffloadGUIProxy
	   * provides more advanced methods to display a multiline Panel, to pop up
	   * a message box or to throw an exception (see GUIProxyImpl).
	   *
	   * @param tasklet object using this instance of SingleFileOffloadGUIProxy
	   */
	  public SingleFileOffloadGUIProxy (MMPanelTasklet tasklet) {
		  super(tasklet);
	  }
	 
	  /**
	   * Constructs a proxy without an owning tasklet.
	   */
	  public SingleFileOffloadGUIProxy () {
	  }
	  
	  public void  displayPanel(String panelID, Map data, Map returnMap, String winTitle) 
	    										throws PanelDisplayException {
		  // The entry and exit traces depend on Trace.LEVEL, but the main-panel trace inside is
		  // written at every level.
		  if ( Trace.LEVEL >=1 ) 
			  Trace.trace( TRACE_MASKT, "-->SingleFileOffloadGUIProxy.displayPanel()");
		  
		  if (panelID.equals("SingleFileOffLoadPanel")) {
			  Trace.trace(TRACE_MASKT, "<-->SingleFileOffloadGUIProxy.displayPanel() : invoking main panel");
			  // The incoming map must be a HashMap; any other Map type fails this cast with a
			  // ClassCastException.
			  SingleFileOffloadBean sfob = new SingleFileOffloadBean((HashMap) data);
			  // The main panel id swaps in the whole AUIML panel, built from a bean of the data,
			  // so earlier panel state is dropped.
			  super.response.replace("com.ibm.esshmc.gui.auiml.SingleFileOffload", "LPARFileOffloadPanel",sfob);
		  }
		  else if (panelID.equals("SingleFileOffLoadPanel_Refresh")) {
			  // The refresh id leaves the panel in place and passes only the changed entries,
			  // keyed by "type", to the open panel.
			  super.response.update(data);
		}
		  else {
			 // An unknown panel id is only traced, never thrown, so a mistyped id shows nothing
			 // and reports no error.
			 if( Trace.LEVEL >=1 ) 
			  Trace.trace(TRACE_MASKT, "SingleFileOffloadGUIProxy.displayPanel()**Error: Invalid PanelID in LedOnOffGUIProxy"); 
		}
		  if ( Trace.LEVEL >=1 ) 
			  Trace.trace( TRACE_MASKT, "<--SingleFileOffloadGUIProxy.displayPanel()");
    }  


}

/*
 * Serves as the GUI proxy for the reset-service-intent task. It only traces its construction and
 * each displayPanel call, and it shows no panel.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;

import java.util.Map;

public class ResetServiceIntentGUIProxy extends GUIProxyImpl {
    public final static String TRACE_MASKT = "ESUIRSIT";
    public final static String TRACE_MASKF = "ESUIRSIF";
    public final static String TRACE_MASKD = "ESUIRSID";


    public ResetServiceIntentGUIProxy() {
        super();
        if (Trace.LEVEL >= 1) 
        	Trace.trace(TRACE_MASKT, "->ResetServiceIntentGUIProxy No arg Constructor");
	}

	public ResetServiceIntentGUIProxy(MMPanelTasklet tasklet) {
		super(tasklet);
        if (Trace.LEVEL >= 1) 
		    Trace.trace(TRACE_MASKT, "->ResetServiceIntentGUIProxy Constructor->"+tasklet);
	}

	 /**
	  * Ignores all of its arguments and never touches the response. Any call the manager makes
	  * here leaves the response unset, so the tasklet terminates the task.
	  */
	 public void displayPanel(
		    String panelID,
		    Map mapTable,
		    Map paramVector,
		    String nextEnabled)
		    throws PanelDisplayException { 
		        if (Trace.LEVEL >= 1) 
		             Trace.trace(TRACE_MASKT, "ResetServiceIntentGUIProxy:displayPanel()<->");
		    }
}

/*
 * Prompts the user for an LPAR ID and system MTMS, then opens the "svterm" panel with that text as
 * its cecmtms parameter and "none" as lparname. startTest must run first, because it stores the
 * GUIProxy that installOSdone reuses. installOSdone reopens the panel only while count is below 2;
 * after that it shows a general message.
 */
package com.ibm.esshmc.target;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.hsc.common.util.Trace;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;

import java.util.HashMap;
import java.util.Map;

public class TestVTermMgr {
	
    public static final String LOCAL = "LC";
    public static final String PEER = "SR";
    public static final String MGMNT = "DM";
    public static final String SCOPE = "sessionScope";
    public static final String CLASS = "className";

    public static final String STATIC = "Static";
    public static final String DYNAMIC = "Dynamic";
    public static final String MINI = "Minimal";
    
	/**
	 * Set only by startTest; installOSdone uses it with no null check.
	 */
	private GUIProxy gui;
	String VtTarget;
	/**
	 * Incremented after each panel that installOSdone opens, so only its first call reopens the
	 * panel.
	 */
	int count=1;
	
	public TestVTermMgr(){
	  Trace.trace("YXZGO!!T","TestVTermMgr - Constructor");
	}

	public void startTest(RMCResourceServiceDataBean rmcdb, GUIProxy gui)
		throws PanelDisplayException
	{
		this.gui = gui;
		// open VT and display panel (2 steps)
		String[] labels_i = new String[1];
		labels_i[0] = "LparID*SysMTMS";  

        // Only the first entry of the result is read, so both values arrive in one
        // "LparID*SysMTMS" string.
        String input[] = gui.showInputDlg("Enter LPAR ID and Sys MTMS", 
					  labels_i, null);

        Trace.trace("YXZGO!!T", "Target for open VT=" + input[0]);
        VtTarget=input[0];
        // display the VTERM panel
        Map params = new HashMap();
    	params.put("cecmtms",VtTarget); 
    	params.put("lparname","none");		
        gui.displayPanel("svterm", params, null, null);
        Trace.trace("YXZGO!!T","1st displayPanel exits");
    }

    public void installOSdone() throws PanelDisplayException{
		// open VT and display panel (2 steps)
    	Trace.trace("YXZGO!!T","installOSdone called, count=" + count);
    	// Example: on the first call count is 1, so the panel opens and count becomes 2; the
    	// second call shows hw_msg1/hw_msg4.
    	if (count<2) {
			String[] labels_i = new String[1];
			labels_i[0] = "LparID*SysMTMS";  

	        String input[] = gui.showInputDlg("Enter LPAR ID and Sys MTMS", 
						  labels_i, null);

	        Trace.trace("YXZGO!!T", "Target for open VT=" + input[0]);
	        VtTarget=input[0];
	        // display the VTERM panel
	        Map params = new HashMap();
	    	params.put("cecmtms",VtTarget); 
	    	params.put("lparname","none");		
	        gui.displayPanel("svterm", params, null, null);
	        Trace.trace("YXZGO!!T","displayPanel exits #" + count);    	
	        count++;
    	} else {
    		// show general message panel
    		gui.showGeneralMsg("hw_msg1","hw_msg4",null);
    	}
    	Trace.trace("YXZGO!!T","installOSdone() exits #" + count);
    }
    
    public void resetOnError() {
    }
	
}  // end TestVTermMgr

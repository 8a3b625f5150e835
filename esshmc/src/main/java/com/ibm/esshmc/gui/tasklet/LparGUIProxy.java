package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.AixCommandMenuBean;
import com.ibm.esshmc.gui.databean.AixErrorLogFilterBean;
import com.ibm.esshmc.gui.databean.AixUserChoiceBean;
import com.ibm.esshmc.gui.databean.DisplayInformationBean;
import com.ibm.esshmc.gui.databean.LparProfileBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the different aiuml beans and panel-sets and 
 * displays the appropriate panel-set via the framework.
 *
 */
public class LparGUIProxy
    extends GUIProxyImpl
{

    /**************************
     * Initialization
     **************************/
	
	private HashMap _hm;
	
	// Trace constants
	private static final String TRACE_MASKT = "EGUIIGPT";
	private static final String TRACE_MASKF = "EGUIIGPF";
	private static final String TRACE_MASKD = "EGUIIGPD";
	
    /**
     * Constructor flows up to parent.
     */
    public LparGUIProxy(MMPanelTasklet tasklet){
        super(tasklet);
       	// The tracing is guarded by Trace.LEVEL, so the message string is built only when the
       	// trace level is 1 or more.
       	if (Trace.LEVEL >= 1)  Trace.trace(TRACE_MASKT,"<-> LparGUIProxy ctor");
    }
    
   public LparGUIProxy() {
	   if (Trace.LEVEL >= 1)  Trace.trace(TRACE_MASKT,"<-> LparGUIProxy default ctor");
   }

    /**
     * Display the passed in panel,  and pass the data in the panelMap
     * to the panel via the bean passed back to the Framework.
     * 
     * @param panelID				the name of the panel to display
     * @param panelMap				data that will be passed to the panel 
     * @param menuMap				additional menu data that maybe passed
     * @param selectedResources		this can be used to display information about any selected resources
     * @throws PanelDisplayException	failed to displayed the panel
     */
    public void displayPanel(String panelID, Map panelMap, Map menuMap, String selectedResources) throws PanelDisplayException
    {

      	if (Trace.LEVEL >= 1)  Trace.trace(TRACE_MASKT,"-> LparGUIProxy.displayPanel()");
		// The panel map must be a HashMap, because each bean constructor takes a HashMap.
		_hm = (HashMap)panelMap;
		
		// Only LparProfilePanel uses the LPAR resource; every other panel ID is loaded from the
		// AixCmdMenu resource.
		if (panelID.equals("LparProfilePanel")){
			// cast	the hash map into a LparProfileBean
			LparProfileBean lparProfileBean = new
			LparProfileBean(_hm);
			//Let's redirect to display the LparProfilePanel
			response.replace("com.ibm.esshmc.gui.auiml.LPAR", "LparProfilePanel", lparProfileBean); 
		}
		else if (panelID.equals("DisplayInformationPanel")){
			// cast the hash map into a DisplayInformationBean
			DisplayInformationBean displayInformationBean = new
			DisplayInformationBean(_hm);
			//Let's redirect to display the DisplayInformationPanel
			response.replace("com.ibm.esshmc.gui.auiml.AixCmdMenu", "DisplayInformationPanel", displayInformationBean); 
		}
		else if (panelID.equals("AixMainMenuPanel")){
			// cast	the hash map into a AixCommandMenuBean
			AixCommandMenuBean aixCommandMenuBean = new
			AixCommandMenuBean(_hm);
			//Let's redirect to display the AixMainMenuPanel
			response.replace("com.ibm.esshmc.gui.auiml.AixCmdMenu", "AixMainMenuPanel", aixCommandMenuBean);
		}
		else if (panelID.equals("AixErrorLogsPanel")){
			// cast the hash map into a AixErrorLogFilterBean
			AixErrorLogFilterBean aixErrorLogFilterBean = new
			AixErrorLogFilterBean(_hm);
			// Unlike the rest of this class, this trace has no level guard, so it is always
			// written.
			Trace.trace(TRACE_MASKT,"<-> LparGUIProxy.displayPanel(). " + "AixErrorLogsPanel invoked");
			//Let's redirect to display the AixErrorLogsPanel
			response.replace("com.ibm.esshmc.gui.auiml.AixCmdMenu", "AixErrorLogsPanel", aixErrorLogFilterBean);
		}
		else if (panelID.equals("AixUserChoicePanel")){
			// cast the hash map into a AixUserChoiceBean
			AixUserChoiceBean aixUserChoiceBean = new
			AixUserChoiceBean(_hm);
			//Let's redirect to display the AixUserChoicePanel
			response.replace("com.ibm.esshmc.gui.auiml.AixCmdMenu", "AixUserChoicePanel", aixUserChoiceBean);
		}
		else {
			// place error handling here, we can't recognize the requested panel name
			if (Trace.LEVEL >= 1) 	Trace.trace(TRACE_MASKT,"*** Error: Invalid PanelID in LparGUIProxy ***");

		}
	
      	// The exit trace runs for every panel ID, including unknown ones, because no branch
      	// returns early.
      	if (Trace.LEVEL >= 1)  Trace.trace(TRACE_MASKT,"<- LparGUIProxy.displayPanel()");

	}

}

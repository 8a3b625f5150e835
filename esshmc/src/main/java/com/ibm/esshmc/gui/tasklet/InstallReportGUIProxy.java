package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.InstallReportBean;
import com.ibm.esshmc.gui.databean.InstallReportBean2;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a panel ID to its bean and shows it in place of the current panel.
 */
public class InstallReportGUIProxy
extends GUIProxyImpl
implements GUIProxy
{
	/**************************
	 * Constants
	 **************************/

	// Trace
	public static final String TRACE_MASKT = "ESFEXFRT";
	public static final String TRACE_MASKF = "ESFEXFRF";
	public static final String TRACE_MASKD = "ESFEXFRD";
	
	/**************************
	 * Initialization
	 **************************/
	
	private HashMap _hm;
	
	public InstallReportGUIProxy(MMPanelTasklet tasklet){
		super(tasklet);

		Trace.trace(TRACE_MASKT, "InstallReportGUIProxy constructor called");
	}

	/**
	 * The no-argument constructor does not call the tasklet constructor, so this proxy is left
	 * without a tasklet.
	 */
	public InstallReportGUIProxy() {
		
		Trace.trace(TRACE_MASKT, "InstallReportGUIProxy constructor called");

	}

	/**
	 * Depending on what panel name was requested, this creates the appropriate
	 * bean and informs the framework to display that panel.
	 * 
	 * @param panelID the top most parent panel name
	 * @param panelMap The data to display on the panel
	 * @param menuMap is the map containing contextual menus (not used)
	 * @param selectedResources is the string containing data that has been passed in. (not used)
	 * @throws PanelDisplayException we failed to display the panel on the GUI.
	 */
	public void displayPanel(
			String panelID,
			Map panelMap,
			Map menuMap,
			String selectedResources)
			throws PanelDisplayException {

		// The cast requires the caller to pass a HashMap; any other Map type throws
		// ClassCastException.
		_hm = (HashMap)panelMap;
		
		// The IDs are matched exactly and are case-sensitive; a null panelID throws
		// NullPointerException.
		if (panelID.equals("InstallReport")){
			Trace.trace(TRACE_MASKT, "InstallReportGUIProxy displayPanel called");
			
			InstallReportBean installReportBean = new
				InstallReportBean(_hm);
			Trace.trace(TRACE_MASKT, "InstallReportGUIProxy new bean called");

			installReportBean.setBeanName("installreport");
			ptasklet.replacePanelBeanName("installreport");
			//Let's redirect to display the InstallReport panel
			response.replace("com.ibm.esshmc.gui.auiml.InstallReport", "InstallReport", installReportBean);
			Trace.trace(TRACE_MASKT, "InstallReportGUIProxy bean replace called");
		}else if(panelID.equals("InstallReport2")) {
			Trace.trace(TRACE_MASKT, "InstallReportGUIProxy displayPanel2 called");
			
			InstallReportBean2 installReportBean = new
				InstallReportBean2(_hm);
			Trace.trace(TRACE_MASKT, "InstallReportGUIProxy new bean called");

			installReportBean.setBeanName("installreport2");
			ptasklet.replacePanelBeanName("installreport2");
			//Let's redirect to display the InstallReport2 panel
			response.replace("com.ibm.esshmc.gui.auiml.InstallReport", "InstallReport2", installReportBean);
			Trace.trace(TRACE_MASKT, "InstallReportGUIProxy bean replace called");
		}
		else {
			// place error handling here, we can't recognize the requested panel name 
			Trace.trace(TRACE_MASKT, "Error: Invalid PanelID in InstallReportGUIProxy");
		}
	}


}

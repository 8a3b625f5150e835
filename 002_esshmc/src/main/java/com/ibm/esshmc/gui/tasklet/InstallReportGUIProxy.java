/*
 * Maps a panel id to an install report data bean and replaces the current panel with it. Each of
 * the two known ids, "InstallReport" and "InstallReport2", builds its own bean type from the panel
 * data and registers a matching bean name with the owning tasklet. It then shows its panel from
 * the same InstallReport resource. Any other id only writes a trace line and leaves the response
 * unchanged.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.InstallReportBean;
import com.ibm.esshmc.gui.databean.InstallReportBean2;
import com.ibm.hsc.common.util.Trace;

import java.util.HashMap;
import java.util.Map;

/**
 * Class name: InstallReportGUIProxy
 * Description: This class shows the install report panels.
 *
 */
public class InstallReportGUIProxy extends GUIProxyImpl implements GUIProxy{

	public static final String TRACE_MASKT = "ECASPCTT";
	public static final String TRACE_MASKF = "ECASPCTF";
	public static final String TRACE_MASKD = "ECASPCTD";

	/**
	 * Holds the panel data from the most recent displayPanel call.
	 */
	private HashMap _hm;

	public InstallReportGUIProxy(MMPanelTasklet tasklet) 
	{
		super(tasklet);
		Trace.trace(TRACE_MASKT,"InstallReportGUIProxy constructor called" );
	}
	public InstallReportGUIProxy()
	{
		Trace.trace(TRACE_MASKT,"InstallReportGUIProxy constructor called" );
	}

	public void displayPanel(String panelId, Map panelData, Map otherData, String panelText)
	throws PanelDisplayException {

		// The cast needs panelData to be a HashMap or null. Any other Map type throws
		// ClassCastException before the panel id is checked.
		_hm = (HashMap)panelData;
		if( panelId.equals("InstallReport") ) {
			Trace.trace(TRACE_MASKT,"InstallReportGUIProxy displayPanel called" );
			InstallReportBean bean = new InstallReportBean((HashMap)panelData);
			Trace.trace(TRACE_MASKT,"InstallReportGUIProxy new bean called" );
			bean.setBeanName("installreport");
			// The name set on the bean and the name registered with the tasklet are kept as the
			// same string.
			ptasklet.replacePanelBeanName("installreport");
			response.replace("com.ibm.esshmc.gui.auiml.InstallReport", "InstallReport", bean);
			Trace.trace(TRACE_MASKT,"InstallReportGUIProxy bean replace called" );
		} else if ( panelId.equals("InstallReport2")) {
			Trace.trace(TRACE_MASKT,"InstallReportGUIProxy displayPanel2 called" );
			InstallReportBean2 bean = new InstallReportBean2((HashMap)panelData);
			Trace.trace(TRACE_MASKT,"InstallReportGUIProxy new bean called" );
			bean.setBeanName("installreport2");
			ptasklet.replacePanelBeanName("installreport2");
			response.replace("com.ibm.esshmc.gui.auiml.InstallReport", "InstallReport2", bean);
			Trace.trace(TRACE_MASKT,"InstallReportGUIProxy bean replace called" );
			} else {
			// An unknown id throws nothing, so the caller gets no sign that no panel was shown.
			Trace.trace(TRACE_MASKT,"Error: Invalid PanelID in InstallReportGUIProxy" );
		}
	}

}

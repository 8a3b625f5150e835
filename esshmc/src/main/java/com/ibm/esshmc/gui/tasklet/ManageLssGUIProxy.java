package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.ManageLssBean;
import com.ibm.esshmc.gui.databean.ViewPropertiesBean;

import java.util.HashMap;
import java.util.Map;

/**
 * GUI proxy that displays the Manage LSS panel and the
 * ViewLssPropertiesPanel.
 */

public class ManageLssGUIProxy extends GUIProxyImpl
{
	public static final String TRACE_MASKT = "ECASSFIT";
	private HashMap _hm;

	/**
	 * Constructor with reference to the tasklet thread that called the GUI
	 *
	 * @param aParent the tasklet that uses this proxy
	 * 
	 */
	public ManageLssGUIProxy(MMPanelTasklet aParent) {
		super(aParent);

	}


	/**
	 * Standard creator
	 * 
	 */
	public ManageLssGUIProxy() {
		super();
	}

	/**
	 * This is the only displayPanel method in this class
	 * if there is a need to different display types just 
	 * check and replace panelId here.
	 *
	 * @throws PanelDisplayException
	 */
	public void displayPanel(String panelId, Map panelData, 
			Map extraData, String currentPanelUri)
			throws PanelDisplayException 
			{

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-->ManageLssGUIProxy.displayPanel()");

		// panelData must really be a HashMap. Another Map type makes this cast fail with
		// ClassCastException.
		_hm = (HashMap)panelData;
		// This line is traced at every level, because it is not guarded by a trace-level check.
		Trace.trace(TRACE_MASKT, "ManageLssGUIProxy.displayPanel(): "+_hm.toString());


		// Both panel ids use the same ManageLSS panel package. The second id is shown as
		// ViewLssPropertiesPanel. An unknown id replaces nothing and is only traced.
		if (panelId.equals("ManageLSSPanel")) {
			ManageLssBean aBean = new ManageLssBean(_hm);
			response.replace("com.ibm.esshmc.gui.auiml.ManageLSS", "ManageLSSPanel", aBean);
		}

		else if(panelId.equals("ViewPropertiesPanel")) {
			ViewPropertiesBean aBean = new ViewPropertiesBean(_hm);
			response.replace("com.ibm.esshmc.gui.auiml.ManageLSS", "ViewLssPropertiesPanel", aBean);

		}
		else {
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "ManageLssGUIProxy.displayPanel()**Error: Invalid PanelID in ManageLssGUIProxy");
		}

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<--ManageLssGUIProxy.displayPanel()");

			}
}

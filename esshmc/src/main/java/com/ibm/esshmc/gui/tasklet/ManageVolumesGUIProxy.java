/*
 * Maps three volume panel names to their data beans and places each bean in the inherited response
 * under the ManageVolumes AUIML resource. The panel id is the same as the requested name.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.ManageVolumesBean;
import com.ibm.esshmc.gui.databean.ViewLssVolumesBean;
import com.ibm.esshmc.gui.databean.ViewPropertiesGenericBean;

import java.util.HashMap;
import java.util.Map;

public class ManageVolumesGUIProxy extends GUIProxyImpl
	{
	//TRACE level
	public static final String TRACE_MASKT = "ECASSFIT";
	/**
	 * The last panel data map passed to displayPanel, replaced on each call.
	 */
	private HashMap _hm;

	/**
	* Constructor
	* @param mmptasklet MMPanelTasklet
	*/
	public ManageVolumesGUIProxy(MMPanelTasklet mmptasklet)
		{
		super(mmptasklet);
		}

	public ManageVolumesGUIProxy()
		{
		}

	public void displayPanel(String panelName, Map panelData, Map params, String userCusp)
		throws PanelDisplayException
		{
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-->ManageVolumesGUIProxy.displayPanel()");
		// Requires a HashMap; any other Map type throws ClassCastException. Unlike the SFI proxy,
		// no trace of the panel name is written.
		_hm = (HashMap)panelData;
		if (panelName.equals("ManageVolumesPanel"))
			{
			ManageVolumesBean mvb = new ManageVolumesBean(_hm);
			response.replace("com.ibm.esshmc.gui.auiml.ManageVolumes", "ManageVolumesPanel", mvb);
			}
		else if (panelName.equals("LssVolumeListPanel"))
			{
			ViewLssVolumesBean vvb = new ViewLssVolumesBean(_hm);
			response.replace("com.ibm.esshmc.gui.auiml.ManageVolumes", "LssVolumeListPanel", vvb);
			}
		else if (panelName.equals("ViewPropertiesPanel"))
			{
			// The generic properties bean is built from whatever map the caller supplied. This
			// method makes no choice by object type.
			ViewPropertiesGenericBean vpb = new ViewPropertiesGenericBean(_hm);
			response.replace("com.ibm.esshmc.gui.auiml.ManageVolumes", "ViewPropertiesPanel", vpb);
			}
		else
			{
			// Unknown names are only traced, and nothing is placed in the response.
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "ManageVolumesGUIProxy.displayPanel()**Error: Invalid PanelID in ManageLssGUIProxy");
			}

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<--ManageVolumesGUIProxy.displayPanel()");
		}
	} //end class ManageVolumesGUIProxy

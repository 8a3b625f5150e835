/*
 * Turns a panel name and its data map into a data bean and places that bean in the inherited
 * response under the ManageSFI AUIML resource. Each recognised panel name gets its own bean type,
 * built from the same map. The volume mask and volume map panels share one bean type and one panel
 * id and differ only by a mode string. Two property panel names lead to the same target.
 * ManageSFIResourcesTasklet builds this proxy by passing itself to the tasklet constructor.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.ManageSFIResourcesBean;
import com.ibm.esshmc.gui.databean.ViewAddressGroupsBean;
import com.ibm.esshmc.gui.databean.ViewArraySitesBean;
import com.ibm.esshmc.gui.databean.ViewArraysBean;
import com.ibm.esshmc.gui.databean.ViewDDMBean;
import com.ibm.esshmc.gui.databean.ViewLssGroupBean;
import com.ibm.esshmc.gui.databean.ViewMaskTableBean;
import com.ibm.esshmc.gui.databean.ViewRanksBean;
import com.ibm.esshmc.gui.databean.ViewScsiHostPortsBean;
import com.ibm.esshmc.gui.databean.ViewSegmentPoolsBean;
import com.ibm.esshmc.gui.databean.ViewSfiPropertiesBean;
import com.ibm.esshmc.gui.databean.ViewVolumeGroupsBean;
import com.ibm.esshmc.gui.databean.ViewVolumesBean;

import java.util.HashMap;
import java.util.Map;

public class ManageSFIResourcesGUIProxy extends GUIProxyImpl
	{
	//TRACE level
	public static final String TRACE_MASKT = "ECASSFIT";
	/**
	 * Holds the panel data of the most recent displayPanel call. It is overwritten on every call
	 * and read only within that call.
	 */
	private HashMap _hm;

	/**
	* Constructor
	* @param mmptasklet MMPanelTasklet
	*/
	public ManageSFIResourcesGUIProxy(MMPanelTasklet mmptasklet)
		{
		// The tasklet given here is kept by the base proxy; ManageSFIResourcesTasklet passes
		// itself.
		super(mmptasklet);
		}

	/**
	 * The no-argument form attaches no tasklet and leaves the base class with its default setup.
	 */
	public ManageSFIResourcesGUIProxy()
		{
		}

	public void displayPanel(String panelName, Map panelData, Map params, String userCusp)
		throws PanelDisplayException
		{
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-->ManageSFIResourcesGUIProxy.displayPanel()");

		// The cast requires a HashMap, so any other Map implementation fails here with
		// ClassCastException before a panel is chosen.
		_hm = (HashMap)panelData;

		// Unlike the entry and exit traces, this one is written whatever the value of Trace.LEVEL.
		Trace.trace(TRACE_MASKT, "-->ManageSFIResourcesGUIProxy.displayPanel() panel=" + panelName + ",caller=" + userCusp);


		// Panel names are compared exactly and case-sensitively, and a null panelName throws
		// NullPointerException at this first comparison.
		if (panelName.equals("ManageSFIResourcesPanel"))
			{
			ManageSFIResourcesBean ms = new ManageSFIResourcesBean(_hm);
			response.replace("com.ibm.esshmc.gui.auiml.ManageSFI", "ManageSFIResourcesPanel", ms);
			}
		else if (panelName.equals("ViewLssGroupListPanel"))
			{
			ViewLssGroupBean ll = new ViewLssGroupBean(_hm);
			response.replace("com.ibm.esshmc.gui.auiml.ManageSFI", "ViewLssGroupListPanel", ll);
			}
		else if (panelName.equals("VolumesListPanel"))
			{
			ViewVolumesBean vv = new ViewVolumesBean(_hm);
			response.replace("com.ibm.esshmc.gui.auiml.ManageSFI", "VolumesListPanel", vv);
			}
		else if (panelName.equals("AddressGroupsListPanel"))
			{
			ViewAddressGroupsBean gb = new ViewAddressGroupsBean(_hm);
			response.replace("com.ibm.esshmc.gui.auiml.ManageSFI", "AddressGroupListPanel", gb);
			}
		else if (panelName.equals("ViewSCSIHostPortsPanel"))
			{
			ViewScsiHostPortsBean vsc = new ViewScsiHostPortsBean(_hm);
			response.replace("com.ibm.esshmc.gui.auiml.ManageSFI", "ViewSCSIHostPortsPanel", vsc);
			}
		else if (panelName.equals("SegmentPoolsListPanel"))
			{
			ViewSegmentPoolsBean pp = new ViewSegmentPoolsBean(_hm);
			response.replace("com.ibm.esshmc.gui.auiml.ManageSFI", "SegmentPoolsListPanel", pp);
			}
		else if (panelName.equals("RanksListPanel"))
			{
			ViewRanksBean vrb = new ViewRanksBean(_hm);
			response.replace("com.ibm.esshmc.gui.auiml.ManageSFI", "RanksListPanel", vrb);
			}
		else if (panelName.equals("ArrayListPanel"))
			{
			ViewArraysBean vsb = new ViewArraysBean(_hm);
			response.replace("com.ibm.esshmc.gui.auiml.ManageSFI", "ArrayListPanel", vsb);
			}
		else if (panelName.equals("ArraySitesListPanel"))
			{
			ViewArraySitesBean vsb = new ViewArraySitesBean(_hm);
			response.replace("com.ibm.esshmc.gui.auiml.ManageSFI", "ArraySitesListPanel", vsb);
			}
		else if (panelName.equals("DDMListPanel"))
			{
			ViewDDMBean vddmb = new ViewDDMBean(_hm);
			response.replace("com.ibm.esshmc.gui.auiml.ManageSFI", "DDMListPanel", vddmb);
			}
		else if (panelName.equals("ViewVolumeGroupsListPanel"))
			{
			ViewVolumeGroupsBean vvb = new ViewVolumeGroupsBean(_hm);
			response.replace("com.ibm.esshmc.gui.auiml.ManageSFI", "ViewVolumeGroupsListPanel", vvb);
			}
		else if (panelName.equals("VolumesMaskPanel"))
			{
			// The mask and map requests both fill the VolumeMaskTable panel with the same bean
			// class. Only the second constructor argument differs: mask here, map in the next
			// branch.
			ViewMaskTableBean mbb = new ViewMaskTableBean(_hm, "mask");
			response.replace("com.ibm.esshmc.gui.auiml.ManageSFI", "VolumeMaskTable", mbb);
			}
		else if (panelName.equals("VolumesMapPanel"))
			{
			ViewMaskTableBean mbb = new ViewMaskTableBean(_hm, "map");
			response.replace("com.ibm.esshmc.gui.auiml.ManageSFI", "VolumeMaskTable", mbb);
			}
		else if (panelName.equals("ViewSfiPropertiesPanel") || panelName.equals("PropertiesPanel"))
			{
			ViewSfiPropertiesBean vspb = new ViewSfiPropertiesBean(_hm);
			response.replace("com.ibm.esshmc.gui.auiml.ManageSFI", "ViewSfiPropertiesPanel", vspb);
			}
		else
			{
			// An unrecognised name is only traced: nothing is placed in the response and no
			// exception is thrown.
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "ManageSFIResourcesGUIProxy.displayPanel()**Error: Invalid PanelID");
			}
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<--ManageSFIResourcesGUIProxy.displayPanel()");
		}
	} //end class ManageSFIResourcesGUIProxy

/*
 * Turns a panel ID and its data map into the matching data bean and installs it as a panel of the
 * com.ibm.esshmc.gui.auiml.ManageSFI resource through the inherited response object. The tasklet
 * builds this proxy with itself and later hands it to its manager. Each displayPanel call arrives
 * with a panel ID chosen elsewhere and a map that every bean constructor receives unchanged. Most
 * IDs install a panel of the same name; the mask and map table IDs share one panel and differ only
 * in the string given to the bean.
 */
package com.ibm.esshmc.gui.tasklet;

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
import com.ibm.hsc.common.util.Trace;

import java.util.HashMap;
import java.util.Map;

public class ManageSFIResourcesGUIProxy extends GUIProxyImpl
{

  public static final String	TRACE_MASKT	=
    "ECASSFIT";

  /**
   * Holds the panelData of the latest displayPanel call; each call overwrites it, and here it is
   * used only as the argument passed to the bean constructors.
   */
  private HashMap _hm;

  public ManageSFIResourcesGUIProxy (MMPanelTasklet tasklet)
  {
    super(tasklet);
  }

  public ManageSFIResourcesGUIProxy () { }

  public void displayPanel (
    String	panelID,
    Map	panelData,
    Map	managedData,
    String	targetType)	throws PanelDisplayException
  {
    // Every trace in this method is guarded by Trace.LEVEL being at least 1, so with tracing off
    // the method only builds and installs the bean.
    if (1 <= Trace.LEVEL)
    {
      Trace.trace (TRACE_MASKT, "-->ManageSFIResourcesGUIProxy.displayPanel()");
    } //if (1 <= Trace.LEVEL) {
    // The cast needs panelData to be a HashMap or null; any other Map type throws
    // ClassCastException here, before any panel is touched.
    _hm = (HashMap)panelData;
    // panelID must not be null, since equals is called on it; comparisons are exact and
    // case-sensitive, and only the first matching branch runs.
    if (panelID.equals("ManageSFIResourcesPanel"))
	{
	  ManageSFIResourcesBean        bean = new ManageSFIResourcesBean(_hm);
      response.replace ("com.ibm.esshmc.gui.auiml.ManageSFI",
      "ManageSFIResourcesPanel", bean);
    } else if (panelID.equals("ViewLssGroupListPanel")) {
      ViewLssGroupBean      bean = new ViewLssGroupBean(_hm);
      response.replace ("com.ibm.esshmc.gui.auiml.ManageSFI",
      "ViewLssGroupListPanel", bean);
    } else if (panelID.equals("VolumesListPanel")) {
      ViewVolumesBean       bean = new ViewVolumesBean(_hm);
      response.replace ("com.ibm.esshmc.gui.auiml.ManageSFI",
                "VolumesListPanel", bean);
    } else if (panelID.equals("AddressGroupsListPanel")) {
      // The incoming ID AddressGroupsListPanel installs its bean as the panel named
      // AddressGroupListPanel, without the second s.
      ViewAddressGroupsBean bean = new ViewAddressGroupsBean(_hm);
          response.replace ("com.ibm.esshmc.gui.auiml.ManageSFI",
                "AddressGroupListPanel", bean);

    } else if (panelID.equals("ViewSCSIHostPortsPanel")) {
      ViewScsiHostPortsBean bean = new ViewScsiHostPortsBean(_hm);
      response.replace ("com.ibm.esshmc.gui.auiml.ManageSFI",
                "ViewSCSIHostPortsPanel", bean);

    } else if (panelID.equals("SegmentPoolsListPanel")) {
      ViewSegmentPoolsBean bean = new ViewSegmentPoolsBean(_hm);
      response.replace ("com.ibm.esshmc.gui.auiml.ManageSFI",
                "SegmentPoolsListPanel", bean);
    } else if (panelID.equals("RanksListPanel")) {
      ViewRanksBean bean = new ViewRanksBean(_hm);
      response.replace ("com.ibm.esshmc.gui.auiml.ManageSFI",
                "RanksListPanel", bean);
    } else if (panelID.equals("ArrayListPanel")) {
      ViewArraysBean bean = new ViewArraysBean(_hm);
      response.replace ("com.ibm.esshmc.gui.auiml.ManageSFI",
                "ArrayListPanel", bean);
    } else if (panelID.equals("ArraySitesListPanel")) {
      ViewArraySitesBean bean = new ViewArraySitesBean(_hm);
      response.replace ("com.ibm.esshmc.gui.auiml.ManageSFI",
                "ArraySitesListPanel", bean);
    } else if (panelID.equals("DDMListPanel")) {
        ViewDDMBean bean = new ViewDDMBean(_hm);
      response.replace ("com.ibm.esshmc.gui.auiml.ManageSFI",
                "DDMListPanel", bean);
	} else if (panelID.equals("ViewVolumeGroupsListPanel")) {
        ViewVolumeGroupsBean bean = new ViewVolumeGroupsBean(_hm);
      response.replace ("com.ibm.esshmc.gui.auiml.ManageSFI",
                "ViewVolumeGroupsListPanel", bean);
	} else if (panelID.equals("MaskTableTable")) {
        // MaskTableTable and MapTablePanel both fill the VolumeMaskTable panel; the second bean
        // argument, "mask" here and "map" below, is all that tells the two views apart.
        ViewMaskTableBean bean = new ViewMaskTableBean(_hm,"mask");
        response.replace ("com.ibm.esshmc.gui.auiml.ManageSFI",
                "VolumeMaskTable", bean);
    } else if (panelID.equals("MapTablePanel")) {
            ViewMaskTableBean bean = new ViewMaskTableBean(_hm,"map");
            response.replace ("com.ibm.esshmc.gui.auiml.ManageSFI",
                    "VolumeMaskTable", bean);
    } else if (panelID.equals("ViewSfiPropertiesPanel")) {
    	ViewSfiPropertiesBean bean = new ViewSfiPropertiesBean(_hm);
    	response.replace ("com.ibm.esshmc.gui.auiml.ManageSFI",
    			"ViewSfiPropertiesPanel", bean);
    }  else {

      // An unknown ID installs nothing and throws nothing; it is only traced, so the response is
      // left untouched by this call.
      if (1 <= Trace.LEVEL)
      {
        Trace.trace (TRACE_MASKT,
          "ManageSFIResourcesGUIProxy.displayPanel()**Error: Invalid PanelID in ManageLssGUIProxy");
      } //if (1 <= Trace.LEVEL) {

    }
    if (1 <= Trace.LEVEL)
    {
      Trace.trace (TRACE_MASKT, "<--ManageSFIResourcesGUIProxy.displayPanel()");
    } //if (1 <= Trace.LEVEL) {
  } //public void displayPanel(String panelID,

}  //public class ManageSFIResourcesGUIProxy extends GUIProxyImpl {

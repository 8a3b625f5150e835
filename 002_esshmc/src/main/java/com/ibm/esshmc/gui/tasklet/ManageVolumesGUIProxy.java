/*
 * Builds the bean for one of three volume panels from the panel ID and data map given to
 * displayPanel, and installs it in the com.ibm.esshmc.gui.auiml.ManageVolumes resource through the
 * inherited response object. ManageVolumesTasklet creates it, hands it to VolumesManager and uses
 * it for confirmation prompts.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.ManageVolumesBean;
import com.ibm.esshmc.gui.databean.ViewLssVolumesBean;
import com.ibm.esshmc.gui.databean.ViewPropertiesGenericBean;
import com.ibm.hsc.common.util.Trace;

import java.util.HashMap;
import java.util.Map;

public class ManageVolumesGUIProxy extends GUIProxyImpl
{

  public static final String	TRACE_MASKT	=
    "ECASSFIT";

  private HashMap _hm;

  public ManageVolumesGUIProxy (MMPanelTasklet tasklet)
  {
    super(tasklet);
  }

  public ManageVolumesGUIProxy () { }

  public void displayPanel (
    String	panelID,
    Map	panelData,
    Map	managedData,
    String	targetType)
                                                                              throws PanelDisplayException
  {
    if (1 <= Trace.LEVEL)
    {
      Trace.trace (TRACE_MASKT, "-->ManageVolumesGUIProxy.displayPanel()");
    } //if (1 <= Trace.LEVEL) {
    // The cast needs panelData to be a HashMap or null, and a null panelID throws at the first
    // equals below.
    _hm = (HashMap)panelData;
    if (panelID.equals("ManageVolumesPanel"))
    {

      ManageVolumesBean     bean = new ManageVolumesBean(_hm);
      response.replace ("com.ibm.esshmc.gui.auiml.ManageVolumes",
      "ManageVolumesPanel", bean);

    } else if (panelID.equals("LssVolumeListPanel"))
    {

      ViewLssVolumesBean        bean = new ViewLssVolumesBean(_hm);
        response.replace ("com.ibm.esshmc.gui.auiml.ManageVolumes",
              "LssVolumeListPanel", bean);

      }else if (panelID.equals("ViewPropertiesPanel"))
      {

        ViewPropertiesGenericBean        bean = new ViewPropertiesGenericBean(_hm);
              response.replace ("com.ibm.esshmc.gui.auiml.ManageVolumes",
                    "ViewPropertiesPanel", bean);

    }else {

      // An unknown ID installs nothing and throws nothing; it is only traced.
      if (1 <= Trace.LEVEL)
      {
        Trace.trace (TRACE_MASKT,
          "ManageVolumesGUIProxy.displayPanel()**Error: Invalid PanelID in ManageLssGUIProxy");
      } //if (1 <= Trace.LEVEL) {

    }
    if (1 <= Trace.LEVEL)
    {
      Trace.trace (TRACE_MASKT, "<--ManageVolumesGUIProxy.displayPanel()");
    } //if (1 <= Trace.LEVEL) {
  } //public void displayPanel(String panelID,

}  //public class ManageVolumesGUIProxy extends GUIProxyImpl {

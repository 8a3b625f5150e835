/*
 * Runs the volume management task for one selected target. The first request stores the target
 * name, creates a VolumesManager once and has it retrieve the LSS list with the
 * ManageVolumesGUIProxy. Later requests are dispatched on the "button" value alone, taking the
 * panel ID from inside panelData, and each branch passes panelData to one manager call. A Vector
 * of panel IDs, pushed by the properties and volume buttons, is read by Previous to choose between
 * reloading volumes and reloading the LSS list. Unfence, Reset and Clear ask for confirmation
 * through the proxy and do nothing if it is refused.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.VolumesManager;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;
import java.util.Vector;

public class ManageVolumesTasklet extends MMPanelTasklet
{

  public static final String TRACE_MASKT = "ECASSFIT";
  public static final String TRACE_MASKF = "ECASSFIF";
  public static final String TRACE_MASKD = "ECASSFID";

  private String SFI_MTMS;
  VolumesManager manager ;

  private HashMap _hm;
  /**
   * Panel IDs are pushed when ViewProperties or ViewVolumes is pressed; Previous reads only the
   * last one and removes it only when it is LssVolumeListPanel. Example: ViewVolumes on
   * ManageVolumesPanel, then ViewProperties on LssVolumeListPanel, gives [ManageVolumesPanel,
   * LssVolumeListPanel]; Previous reloads volumes and leaves [ManageVolumesPanel], and a second
   * Previous reloads the LSS list and keeps that entry.
   */
  private Vector _panelViewOrder = new Vector(); 
  private HashMap _paneldataMaps = new HashMap();

  /**
   * Set from the "selectedLSS" entry when volumes are viewed, and reset to null when Previous
   * returns to the LSS list.
   */
  private String _selectedLSS = null;

  public ManageVolumesTasklet ()
  {
    if (1 <= Trace.LEVEL)
    {
      Trace.trace (TRACE_MASKT, "-->ManageVolumesTasklet() ");
    } //if (1 <= Trace.LEVEL) {

    _hm = new HashMap();
    gui = new ManageVolumesGUIProxy(this);
    if (1 <= Trace.LEVEL)
    {
      Trace.trace (TRACE_MASKT, "<--ManageVolumesTasklet()");
    } //if (1 <= Trace.LEVEL) {
  }

  public void cleanupOnError ()
  {
    if (1 <= Trace.LEVEL)
    {
      Trace.trace (TRACE_MASKT,
        "-->ManageVolumesTasklet.cleanupOnError()");
    } //if (1 <= Trace.LEVEL) {
    if (manager != null)
    {
    } //if (manager != null) {
    if (1 <= Trace.LEVEL)
    {
      Trace.trace (TRACE_MASKT,
        "<--ManageVolumesTasklet.cleanupOnError()");
    } //if (1 <= Trace.LEVEL) {
  } //public void cleanupOnError()

  /**
	* This method is the main control routine of the tasklet.
	*/
  public void handleRequest (PanelTaskletRequest req, PanelTaskletResponse resp)
                                                                throws TaskletException
  {
    if (1 <= Trace.LEVEL)
    {
      Trace.trace (TRACE_MASKT,
        "-->ManageVolumesTasklet.handleRequest() ");
    } //if (1 <= Trace.LEVEL) {
    if (! req.isInitialRequest ())
    {
      Trace.trace (TRACE_MASKT,
        "->ManageVolumesTasklet.handleRequest()** not initial request ");
      String buttonId = (String)req.getData ("button");
      Trace.trace (TRACE_MASKT, "BUtton clicked is : " + buttonId);
      String currentPanel = null;
      try
      {
        // A missing button makes this equals throw NullPointerException, which the generic handler
        // turns into a terminated response.
        if (!buttonId.equals ("Exit_button"))
        {
          if (buttonId.equals("ViewProperties_button"))
          {
			Trace.trace (TRACE_MASKT, "in tasklet IF: "+buttonId);
			_hm = (HashMap)req.getData ("panelData");
			// Unlike the SFI tasklet, the panel ID is read from the panelData map here, so the
			// page must supply currentPanelId inside it.
			currentPanel = (String)_hm.get("currentPanelId");
			Trace.trace (TRACE_MASKT, "currentPanel: "+currentPanel);
			_panelViewOrder.addElement(currentPanel);
			// Properties requested from the volume list get type "volume"; from any other panel
			// the type is "lss".
			if(currentPanel.equals("LssVolumeListPanel")){
				_hm.put("type","volume");
			}else{
				_hm.put("type","lss");
			}
			manager.viewProperties(_hm);
	      } else if (buttonId.equals ("ViewVolumes_button"))
          {

			Trace.trace (TRACE_MASKT, "Calling managers ViewVolumes method ");
			_hm = (HashMap)req.getData ("panelData");

			currentPanel = (String)_hm.get("currentPanelId");
			_panelViewOrder.addElement(currentPanel);
			_selectedLSS = (String)_hm.get("selectedLSS");
			Trace.trace (TRACE_MASKT, "ViewVolumes method selectedLSS: "+_selectedLSS);
			_paneldataMaps.put("volume",_hm);	
			manager.retrieveVolumes(_hm);
		} else if (buttonId.equals ("Previous_button"))
		{
			Trace.trace (TRACE_MASKT, "In previous button loop ");
				// With nothing pushed yet, lastElement throws NoSuchElementException and the
				// generic handler terminates the response.
				String prevPanelID = (String)_panelViewOrder.lastElement();
				Trace.trace (TRACE_MASKT,"In previous button loop : panelID="+prevPanelID);
				if(prevPanelID.equals("LssVolumeListPanel")){
					Trace.trace (TRACE_MASKT, "Calling managers (previousButton) retrieveVolumes method ");
					_hm = (HashMap)req.getData ("panelData");
					String sfi =(String)_hm.get("selectedSfi");
					String lss = (String)_hm.get("selectedLss");
					System.out.println("ManageVolumesTasklet : sfi="+sfi+",lss="+lss);
					_hm.put("type","volumes");
					_hm.put("selectedSfi",sfi);
					_hm.put("selectedLss",lss);
					// remove last panelID from viewOrder
					_panelViewOrder.remove(prevPanelID);

					manager.retrieveVolumes(_hm);

				}else{
					Trace.trace (TRACE_MASKT, "Calling managers (previousButton) RetrieveLss method ");
					// Returning to the LSS list repeats the initial retrieval for the stored
					// target and leaves the panel stack as it is.
					_selectedLSS = null;
					manager.retrieveLSS(gui,SFI_MTMS);
				}

		} else if (buttonId.equals ("Unfence_button"))
		{
			Trace.trace (TRACE_MASKT, "Calling managers unfenceVolumes method ");
			_hm = (HashMap)req.getData ("panelData");
			// A refused confirmation returns at once, skipping the manager call and the exit
			// trace; each action passes its own pair of message IDs.
			if (!gui.showConfirmMsg("ECASSFI003", "ECASSFI004", null))
				return;
			manager.unfenceVolumes(_hm);
	      } else if (buttonId.equals ("Reset_button"))
          {

			Trace.trace (TRACE_MASKT, "Calling managers resetVolumes method ");
			_hm = (HashMap)req.getData ("panelData");
			if (!gui.showConfirmMsg("ECASSFI001", "ECASSFI006", null))
				return;
			manager.resetVolumes(_hm);
	      }else if (buttonId.equals ("Clear_button")) {
			//Clear Button
			Trace.trace (TRACE_MASKT, "Calling managers ClearVolumes method ");
		    _hm = (HashMap)req.getData ("panelData");
		    if (!gui.showConfirmMsg("ECASSFI002", "ECASSFI005", null))
		    	return;
		    manager.clearVolumes(_hm);
        } else if (buttonId.equals ("Help_button")) {
			// Uses _hm from an earlier request, without re-reading panelData. On a first Help
			// click _hm is the empty map from the constructor, so currentPanel is null and no
			// branch matches.
			currentPanel = (String)_hm.get("currentPanelId");
			if ("ManageVolumesPanel".equals (currentPanel)){

			}else if("LssVolumeList".equals(currentPanel)){

			}
		}

	  } //if (! buttonId.equals("Exit_button")){

    } //try{
    catch (PanelDisplayException exp)
    {
      // Display failures are rethrown with only their message; this catch must stay ahead of the
      // generic one.
      throw new TaskletException (exp.getMessage ());
    } //catch (PanelDisplayException exp) {
    catch (Exception e)
    {
      Trace.trace(TRACE_MASKF,"caught Exception from Processmanager: "+e.getMessage());
      resp.terminate();
      return;
    } //catch (Exception e) {
	} else
	{

      if (1 <= Trace.LEVEL)
      {
        Trace.trace (TRACE_MASKT,
          "-->ManageVolumesTasklet.handleRequest()** initial request");
      } //if (1 <= Trace.LEVEL) {
      // Only the first selected target is used; this and the retrieval below run on every initial
      // request, while the manager is created once.
      SFI_MTMS = (getSelectedTargets ()[0]).getName ().toString ();
      if (manager == null)
      {
        manager = new VolumesManager();
      } //if (manager == null) {
      try
      {
        manager.retrieveLSS(gui,SFI_MTMS);
	  } //try{
      catch (PanelDisplayException exp)
      {
        throw new TaskletException (exp.getMessage ());
      } //catch (PanelDisplayException exp) {

    } //else (req...

    if (1 <= Trace.LEVEL)
    {
      Trace.trace (TRACE_MASKT,
        "<--ManageVolumesTasklet.handleRequest() ");
    } //if (1 <= Trace.LEVEL) {
  } //public void handleRequest(PanelTaskletRequest req,

} //public class ManageVolumesTasklet extends MMPanelTasklet{

/*
 * Drives a multi-panel browser of SFI resources for one selected target. The first request records
 * the target's name, creates an SFIResourcesManager once and asks it to retrieve the SFI object,
 * handing it the ManageSFIResourcesGUIProxy built in the constructor. Each later request is
 * dispatched on the "button" value and, for most buttons, on the "currentPanelId" value; the
 * chosen branch passes the request's panelData map to one manager call. The manager, the target
 * name and the last panelData map live in fields across requests, so a non-initial request depends
 * on an earlier initial one. Panel display failures become TaskletException; any other exception
 * terminates the response.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.SFIResourcesManager;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

public class ManageSFIResourcesTasklet extends MMPanelTasklet
{

  /**
   * TRACE_MASKT carries entry, exit and step traces; TRACE_MASKF carries the array-site traces and
   * the report of an exception that terminated the response.
   */
  public static final String TRACE_MASKT = "ECASSFIT";
  public static final String TRACE_MASKF = "ECASSFIF";
  public static final String TRACE_MASKD = "ECASSFID";

  /**
   * Name of the first selected target, set on each initial request and passed to the manager;
   * later requests do not read it again.
   */
  private String SFI_MTMS;
  /**
   * Created lazily by the first initial request and reused afterwards; the non-initial branches
   * call it, so it must exist by then.
   */
  SFIResourcesManager manager ;

  /**
   * Latest panelData map from the request; Help skips the reread, so it keeps the map from an
   * earlier request, and some branches add "type" or "button" entries to it before passing it on.
   */
  private HashMap _hm;

  public ManageSFIResourcesTasklet ()
  {
    if (1 <= Trace.LEVEL)
      {
        Trace.trace (TRACE_MASKT, "-->ManageSFIResourcesTasklet() ");
      } //if (1 <= Trace.LEVEL) {

    _hm = new HashMap();
    // gui is inherited from MMPanelTasklet; the proxy is built with this tasklet, and this same
    // instance is what the initial request gives the manager.
    gui = new ManageSFIResourcesGUIProxy(this);
    if (1 <= Trace.LEVEL)
      {
        Trace.trace (TRACE_MASKT, "<--ManageSFIResourcesTasklet()");
      } //if (1 <= Trace.LEVEL) {
  }

  public void cleanupOnError ()
  {
    if (1 <= Trace.LEVEL)
      {
        Trace.trace (TRACE_MASKT,
          "-->ManageSFIResourcesTasklet.cleanupOnError()");
      } //if (1 <= Trace.LEVEL) {
    if (manager != null)
      {
      } //if (manager != null) {
    if (1 <= Trace.LEVEL)
      {
        Trace.trace (TRACE_MASKT,
          "<--ManageSFIResourcesTasklet.cleanupOnError()");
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
          "-->ManageSFIResourcesTasklet.handleRequest() ");
      } //if (1 <= Trace.LEVEL) {
    if (req.isInitialRequest ())
      {
        if (1 <= Trace.LEVEL)
          {
            Trace.trace (TRACE_MASKT,
              "-->ManageSFIResourcesTasklet.handleRequest()** initial request");
          } //if (1 <= Trace.LEVEL) {
        // Only the first selected target is used; this runs outside the try below, so a failure
        // here leaves handleRequest without the exception translation.
        SFI_MTMS = (getSelectedTargets ()[0]).getName ().toString ();
        // A repeated initial request reuses the existing manager instead of replacing it.
        if (manager == null)
          {
            manager = new SFIResourcesManager();
          } //if (manager == null) {
        try
          {
            manager.retrieveSFIObject (gui,SFI_MTMS);
          } //try{
        catch (PanelDisplayException exp)
          {
            // Only the message survives the wrap; the original exception is not attached.
            throw new TaskletException (exp.getMessage ());
          } //catch (PanelDisplayException exp) {
      } //if (req.isInitialRequest()) {
    else
      {
        Trace.trace (TRACE_MASKT,
          "->ManageSFIResourcesTasklet.handleRequest()** not initial request ");
        // buttonId can be null; then currentPanel stays null and the first equals inside the try
        // throws NullPointerException, which the generic handler turns into a terminated response.
        String buttonId = (String)req.getData ("button");
        Trace.trace (TRACE_MASKT, "Button clicked is : " + buttonId);
        String currentPanel = null;
        if (buttonId != null)
        {
			// Previous, ViewProperties and Exit act the same on every panel, so the panel ID is
			// fetched only for other buttons; for those three currentPanel stays null. Example:
			// ViewRanks_button reads currentPanelId, Previous_button leaves it null.
			if(!(buttonId.equals("Previous_button"))
					&& !(buttonId.equals("ViewProperties_button"))
					&& !(buttonId.equals("Exit_button")))
				currentPanel = (String)req.getData ("currentPanelId");
        } //if(buttonId != null){
        Trace.trace (TRACE_MASKT, "current panel is : " + currentPanel);
        try
          {
            // Exit runs no branch; control falls through to the exit trace and the method returns
            // normally.
            if (! (buttonId.equals ("Exit_button")))
              {
				if (buttonId.equals("ViewProperties_button"))
				{
					
					// ViewProperties passes the panel's data as it is and needs no panel ID,
					// unlike the branches further down.
					_hm = (HashMap)req.getData ("panelData");
					manager.viewProperties(_hm);
					
				} else if((buttonId.equals("Previous_button"))){
					// Previous passes nothing from the request, and this tasklet keeps no panel
					// history, so any back-navigation state must be held by the manager.
					manager.viewPreviousPanel();
					
				} else if (currentPanel.equals ("ManageSFIResourcesPanel"))
                  {
                	Trace.trace (TRACE_MASKT, "Step 1");
                	// Help keeps the map from an earlier request; every other button replaces _hm
                	// with this request's panelData. The unbraced if governs only the next
                	// statement.
                	if (! (buttonId.equals ("Help_button")))
          				_hm = (HashMap)req.getData ("panelData");
           			Trace.trace (TRACE_MASKT, "Step 2");
                  	if (buttonId.equals ("ViewLssGroup0_button"))
                    { 
                      Trace.trace (TRACE_MASKT, "Step 3a");
                      // Both LSS group buttons call the same retrieveLSSList, and the "type"
                      // entry, "even" for group 0 and "odd" for group 1, is the only thing that
                      // differs.
                      _hm.put("type","even");
                      manager.retrieveLSSList(_hm);
                    } else if (buttonId.equals ("ViewLssGroup1_button")) {
                      
                      Trace.trace (TRACE_MASKT, "Step 3b");
                      _hm.put("type","odd");
                      manager.retrieveLSSList(_hm);
                        
                  	} else if (buttonId.equals ("ViewSegmentPools0_button")) {
                      
                      // Segment pool buttons put a numeric "type" and overwrite the map's "button"
                      // entry before the call; for group 1 the map then holds type "1" and button
                      // ViewOddSegmentPools_button.
                      _hm.put("type","0");
                      _hm.put("button","ViewEvenSegmentPools_button");
                      manager.retrieveSegmentPools(_hm);
                        
                  	}else if (buttonId.equals ("ViewSegmentPools1_button")) {
                      
                      _hm.put("type","1");
                      _hm.put("button","ViewOddSegmentPools_button");
                      manager.retrieveSegmentPools(_hm);
                        
                  	}else if (buttonId.equals ("ViewSfiArraySites_button")) {
                      
                      // Array sites are also reached from ArrayListPanel below with the same
                      // manager call, so both paths pass whatever panelData the current panel
                      // supplies.
                      manager.retrieveArraySites(_hm);
                        
                  	}else if (buttonId.equals ("ViewVolumeGroups_button")) {
                      
                      manager.retrieveVolumeGroups(_hm);
                        
                  	}else if (buttonId.equals ("ViewAddressGroups_button")) {
                      
                      manager.retrieveAddressGroups(_hm);
                        
                    } else if (buttonId.equals ("ViewScsiHostPorts_button")) {
					
					  manager.retrieveSCSIHostPorts(_hm);
                        
                  	}else if (buttonId.equals ("Help_button")) {
                      

					}
                    Trace.trace (TRACE_MASKT, "Step 4");
                  } //if (currentPanel.equals("ManageSFIResourcesPanel")){
                //AddressGroups List Panel
                else if (currentPanel.equals ("AddressGroupsListPanel"))
                  {
                	if (! (buttonId.equals ("Help_button")))
                		_hm = (HashMap)req.getData ("panelData");
                    // From the address groups panel the map goes to retrieveLSSList without a
                    // "type" entry being set here, unlike the two group buttons on the main panel.
                    if (buttonId.equals ("ViewLss_button"))
                    {
                      manager.retrieveLSSList(_hm);
                  } else if (buttonId.equals ("Help_button")) {
                      
                  }

                  } //else if(currentPanel.equals("AddressGroupsListPanel")){

                //LssGroup List panel
                else if (currentPanel.equals ("ViewLssGroupListPanel"))
                  {
                    Trace.trace (TRACE_MASKT, "in view LSS IF");
                    if (! (buttonId.equals ("Help_button")))
                	_hm = (HashMap)req.getData ("panelData");
                    // ViewVolumes on the LSS group list uses retrieveLSSVolumes, while the same
                    // button on the rank and array lists uses retrieveRankVolumes.
                    if (buttonId.equals ("ViewVolumes_button"))
                    {

                      manager.retrieveLSSVolumes(_hm);
                    } else if (buttonId.equals ("Help_button")) {
                      
                  }

                  } //else if(currentPanel.equals("ViewLssGroupListPanel")){

                //ViewSCSIHostPorts
                else if (currentPanel.equals ("ViewSCSIHostPortsPanel"))
                  {
                    if (buttonId.equals ("Help_button"))
                  {
                      
                  }

                  } //else if(currentPanel.equals("ViewSCSIHostPortsPanel")){

                //VolumesList panel
                else if (currentPanel.equals ("VolumesListPanel"))
                  {
                    if (!buttonId.equals ("ViewRanks_button"))
                    {
					  
                    } else if (! (buttonId.equals ("Help_button"))) {
                      
					}
                  } //else if(currentPanel.equals("VolumesListPanel")){


                //SegmentPoolsListPanel
                else if (currentPanel.equals ("SegmentPoolsListPanel"))
                  {
                	if (! (buttonId.equals ("Help_button")))
                    _hm = (HashMap)req.getData ("panelData");
                    if (buttonId.equals ("ViewRanks_button"))
                    {
                      manager.retrieveRanks(_hm);
                      
                    } else if (buttonId.equals ("Help_button")) {
					
					}

                  } //else if(currentPanel.equals("SegmentPoolsListPanel")){

                //RanksList panel
                else if (currentPanel.equals ("RanksListPanel"))
                  {
                	
                	// The unbraced if spans the blank line and governs only the assignment below
                	// it; the two buttons after it read panelData again themselves.
                	if (! (buttonId.equals ("Help_button")))
                	
                    _hm = (HashMap)req.getData ("panelData");
                    if (buttonId.equals ("ViewArrays_button"))
                    {
                      _hm = (HashMap)req.getData ("panelData");
                      manager.retrieveArrays(_hm);

					  
                  } else if (buttonId.equals ("ViewVolumes_button")) {
                      _hm = (HashMap)req.getData ("panelData");
                      manager.retrieveRankVolumes(_hm);
                  } else if (buttonId.equals ("Help_button")) {
					  
                  }

                  } //else if(currentPanel.equals("RanksListPanel")){

                //Array List panel
                else if (currentPanel.equals ("ArrayListPanel"))
                  {
                	if (! (buttonId.equals ("Help_button")))
                		_hm = (HashMap)req.getData ("panelData");
                    if (buttonId.equals ("ViewArraySites_button"))
                    {
                      manager.retrieveArraySites(_hm);
                      
                    } else if (buttonId.equals ("ViewVolumes_button")) {
                      // ViewVolumes on the array list calls the rank volume query, the same as on
                      // the rank list.
                      manager.retrieveRankVolumes(_hm);
                      
                    } else if (buttonId.equals ("Help_button")) {
                        
					}

                  } //else if(currentPanel.equals("ArrayListPanel")){

                //ArraySites List panel
                else if (currentPanel.equals ("ArraySitesListPanel"))
                  {
					Trace.trace(TRACE_MASKF,"I am in arraysites list panel");
                    if (! (buttonId.equals ("Help_button")))
						_hm = (HashMap)req.getData ("panelData");
					// DDM retrieval is reached only from the array sites list.
					if (buttonId.equals ("ViewDdm_button"))
                    {
					  Trace.trace(TRACE_MASKF,"button clicked is ViewDdm_button");
                      manager.retrieveDDM(_hm);
                      
                  } else if (buttonId.equals ("Help_button")) {
                      
                  }

                  } //else if(currentPanel.equals("ArraySitesListPanel")){

                //VolumeGroups List panel
                else if (currentPanel.equals ("ViewVolumeGroupsListPanel"))
                  {
					if (! (buttonId.equals ("Help_button")))
						_hm = (HashMap)req.getData ("panelData");
                    if ((buttonId.equals ("ViewVolumeMapMask_button")))
                    {
                  	  
                      // Map and mask views of a volume group are both fetched by this one call.
                      manager.retrieveVolumesMapMask(_hm);
                      
                    } else if (buttonId.equals ("Help_button")) {
                      
                  }

                  } //else if(currentPanel.equals("ViewVolumeGroupsListPanel")){
                //Volume Map Table List panel
                else if (currentPanel.equals ("VolumeMapTable"))
                  {
                  if (buttonId.equals ("Help_button"))
                  {

                  }
                    //Volume Mask Table List panel
                } else if (currentPanel.equals ("VolumeMaskTable"))
                  {
                    if (buttonId.equals ("Help_button"))
                  {
                      
                  }
                } else if (currentPanel.equals ("DDMListPanel"))
                  {
                    if (buttonId.equals ("Help_button"))
                  {
                      
				  }
                  }
              } //if (! buttonId.equals("Exit_button")){

          } //try{
        catch (PanelDisplayException exp)
          {
            // This catch must stay ahead of the generic one so display failures still reach the
            // framework as a TaskletException rather than a terminated response.
            throw new TaskletException (exp.getMessage ());
          } //catch (PanelDisplayException exp) {
        catch (Exception exp)
          {
            // Any other exception, including NullPointerException from a missing button or panel
            // ID, ends the task: it is traced, the response is terminated, and the early return
            // skips the exit trace.
            Trace.trace (TRACE_MASKF,
              "caught Exception from Processmanager: " + exp.getMessage()+exp.toString());
            resp.terminate ();
            return;
          } //catch (Exception exp) {

      } //else (req...

    if (1 <= Trace.LEVEL)
      {
        Trace.trace (TRACE_MASKT,
          "<--ManageSFIResourcesTasklet.handleRequest() ");
      } //if (1 <= Trace.LEVEL) {
  } //public void handleRequest(PanelTaskletRequest req,

} //public class ManageSFIResourcesTasklet extends MMPanelTasklet{

package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.VolumesManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;
import java.util.Vector;

/**
 * Purpose: To handle presentation logic for retrieving and displaying
 * information about volumes assigned to an LSS.
 *
 */

public class ManageVolumesTasklet extends MMPanelTasklet {
	 /** The class name **/
    private final static String CLASSNAME = "ManageVolumesTasklet";
    public final static String TRACE_MASKT = "ECASSFIT";       
    public final static String TRACE_MASKF = "ECASSFIF";        
    public final static String TRACE_MASKD = "ECASSFID"; 
	
    private String SFI_MTMS;
    VolumesManager manager;
    /**
     * Panel data from the most recent request; the Help branch reads the panel id from it, so it
     * reflects whatever earlier request last set it.
     */
    private HashMap _hm;
   
    /**
     * Stack of panel ids recorded before ViewProperties or ViewVolumes navigates away; Previous
     * reads the last entry to decide which panel to rebuild.
     */
    private Vector _panelViewOrder = new Vector();
    private HashMap _paneldataMaps = new HashMap();
    /**
     * Set by ViewVolumes and cleared when Previous returns to the LSS list, so it is non-null only
     * while a volume list is the context.
     */
    private String _selectedLSS = null;
   
    public   ManageVolumesTasklet() {
    	if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,"-->" + CLASSNAME + "() ");
    	
    	_hm = new HashMap();
         gui = new ManageVolumesGUIProxy(this);
         if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT,"<--" + CLASSNAME + "()");       
    }
    
    /**
	 * Cleanup upon exit or an error.
	 */
	public void cleanupOnError() {
		final String METHOD = "cleanupOnError()";
		
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,"-->" + CLASSNAME + "." + METHOD);
		
		if (manager != null) {
		}
		
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,"<--" + CLASSNAME + "." + METHOD);		
	}
   
    /**
     * The initial request must come first: it sets SFI_MTMS and creates the manager that every
     * button branch calls without a null check.
     */
    public void handleRequest(PanelTaskletRequest req, PanelTaskletResponse resp) throws TaskletException {
    	final String METHOD = "handleRequest()";
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,"-->" + CLASSNAME + "." + METHOD + " ");   
		
		// Every later request is a button event; the "button" entry is dereferenced directly, so a
		// request without it reaches the generic catch and terminates the response.
		if (!req.isInitialRequest())
	       {
	    	   Trace.trace(TRACE_MASKT,"->" + CLASSNAME + "." + METHOD + "** not initial request ");   
	    	   
	    	   String sId = (String)req.getData("button");
	    	   Trace.trace(TRACE_MASKT, "BUtton clicked is : "+sId);
	    	   
	    	   try
	    	   {
	    	      //check for which button did the event happen that caused this request
	    	      if(sId.equals("Exit_button"))
	    	      {
	    	    	 // nothing to do on exit
	    	      }        
	    	      
	    	     
	    	       
	    	      else if(sId.equals("ViewProperties_button"))
	    	      {
	    	    	  //this call is getting initiated from both "Lss Volume List" and "LssList" panels
	    		   //retrieving Manage volumes hashmap
	    	    	  Trace.trace(TRACE_MASKT, "in tasklet IF: "+sId);
	    		  // The panel map is replaced on each click; the "type" entry added below tells
	    		  // the manager whether properties are for a volume or an LSS.
	    		  _hm = (HashMap)req.getData("panelData");
	    	      String currentPanel  =  (String)_hm.get("currentPanelId");
	    	      Trace.trace(TRACE_MASKT, "currentPanel: "+ currentPanel  );
	    	      //keep track of current panel before view properties is called, so previous button can decide which panel to display correctly
	    	      _panelViewOrder.addElement(currentPanel);//keep track of current panel
	    	      
	    	      //check if view properties invoked from "LssVolumeListPanel"
	    	      if(currentPanel.equals("LssVolumeListPanel"))
	    	    	  //view properties called when we are on LssVolumeListPanel
	    	    	  _hm.put("type", "volume");
	    	      else
	    	    	  _hm.put("type", "lss");
	    	    //call the managers viewProperties method
	    	      manager.viewProperties(_hm);
	    	      }
	    	      
	    	      else if(sId.equals("ViewVolumes_button"))
	    	      {
	    	    	  Trace.trace(TRACE_MASKT, "Calling managers ViewVolumes method ");
	    	    	  // The map is also stored under "volume" in _paneldataMaps, so the latest
	    	    	  // ViewVolumes data replaces any earlier one.
	    	    	  _hm = (HashMap)req.getData("panelData");
	    	    	  String currentPanel  =  (String)_hm.get("currentPanelId");
	    		      _panelViewOrder.addElement(currentPanel);//keep track of current panel	    		      
	    		      _selectedLSS = (String) _hm.get("selectedLSS"); //Store up the selected lss
	    		      Trace.trace(TRACE_MASKT, "ViewVolumes method selectedLSS: "+_selectedLSS);
	    	    	   //Store the Current Panel data map
	    	    	  _paneldataMaps.put("volume", _hm);
	    	      //call the managers retrieveVolumes method
	    	    	  manager.retrieveVolumes(_hm);
	    	      
	    	      }
	    	      else if(sId.equals("Previous_button"))
	    	      {
	    	    	  Trace.trace(TRACE_MASKT, "In previous button loop ");  
	    	    	  // lastElement throws when nothing was recorded, for example Previous before
	    	    	  // any view action; that lands in the generic catch and terminates the
	    	    	  // response.
	    	    	  String prevPanel  =  (String)_panelViewOrder.lastElement();//get current panel first	    	    	 	    	    	  
	    	    	  Trace.trace(TRACE_MASKT, "In previous button loop : panelID="+prevPanel);
	    	    	  //check for this is the panel from where view properties was called
	    	    	  if(prevPanel.equals("LssVolumeListPanel"))

	    	    	  {    //this panel is changed due to invoking of "viewVolumes" action not by "Refresh"
	    	    		  Trace.trace(TRACE_MASKT, "Calling managers (previousButton) retrieveVolumes method ");  
	    	    		  // Previous from the volume list rebuilds it from the submitted map with
	    	    		  // type "volumes"; the sfi and lss values are read and written back under
	    	    		  // the same keys.
	    	    		  _hm = (HashMap)req.getData("panelData");
	    	    		  String selectedSFI = (String)_hm.get("selectedSfi");
	    	    		  String selectedLSS = (String)_hm.get("selectedLss");
	    	    		  System.out.println("ManageVolumesTasklet : sfi="+selectedSFI+",lss="+selectedLSS);
	    	    		  _hm.put("type", "volumes");
	    	    		  _hm.put("selectedSfi",selectedSFI);
	    	    		  _hm.put("selectedLss",selectedLSS);
	    	    	    	// remove(Object) drops the first matching entry, not necessarily the
	    	    	    	// last, when the same panel id appears more than once.
	    	    	    	_panelViewOrder.remove(prevPanel);//removing current panel name from vector as now previous panel is LssVolumeList
	    	    	    	manager.retrieveVolumes(_hm);
	    	    		  
	    	    	  }
	    	    	  else{
	    	    		//else department is LssListPanel, so need to call retrieveLSS
	    	    		  Trace.trace(TRACE_MASKT, "Calling managers (previousButton) RetrieveLss method ");  
	    	    		  //Now there is no selected LSS
  	    		      _selectedLSS = null;
  	    		      //hint as we want to relist lss
	    	    		  manager.retrieveLSS(gui,SFI_MTMS);
	    	    		  
	    	    	  }
	    	      }
	    	      else if(sId.equals("Unfence_button"))
	    	      {
	    	    	  Trace.trace(TRACE_MASKT, "Calling managers unfenceVolumes method ");
	    	    	//check for userconfirmation operation
	    	    	 
	    	    	
	    	    	  _hm = (HashMap)req.getData("panelData");
	    	    	  
	    	    	  // A declined confirmation returns before the manager is called and before
	    	    	  // the exit trace, leaving the current panel as it is.
	    	    	  boolean userConfirm = gui.showConfirmMsg("ECASSFI003", "ECASSFI004", null);
		    	      
	  	    	     if(!userConfirm) return;
	    	    	  
	    	    	  manager.unfenceVolumes(_hm);
	    	    	  
	    	      }
	    	      else if(sId.equals("Reset_button"))
	    	      {
	    	    	  Trace.trace(TRACE_MASKT, "Calling managers resetVolumes method ");
	    	    	//check for userconfirmation operation
	    	    	  
	    	    	 
	    	    	  _hm = (HashMap)req.getData("panelData");
	    	    	  
	    	    	  boolean userConfirm = gui.showConfirmMsg("ECASSFI001", "ECASSFI006", null);
	    		      
	    	    	     if(!userConfirm) return;
	    	    	 
	    	    	  manager.resetVolumes(_hm);
	    	      }
	    	      else if(sId.equals("Clear_button"))
	    	      {
	    	    	  Trace.trace(TRACE_MASKT, "Calling managers ClearVolumes method ");
	    	    	//window needs to be displayed for getting userConfirmation for Clear operation
	    	    	 
	    	    	
	    	    	  _hm = (HashMap)req.getData("panelData");
	    	    	  
	    	    	  boolean userConfirm = gui.showConfirmMsg("ECASSFI002", "ECASSFI005", null);
	    		      
	    	    	     if(!userConfirm) return;
	    	    	 //call the clearVolumes method of manager
	    	    	  manager.clearVolumes(_hm);
	    	      }
	    	      else if(sId.equals("Help_button"))
	    	      {
	    	    	  //depending upon the current panel display help
	    	      String currentPanel  =  (String)_hm.get("currentPanelId"); 
	    	      // The Help branch only checks the panel id; it displays nothing yet.
	    	      if("ManageVolumesPanel".equals(currentPanel) ||  "LssVolumeList".equals(currentPanel) )
		    	    	  
	    	      {
	    	      //need to call gui helpHandler for help window     
	    	      }
	    	      
	    	      }
	    	   }
	    	   catch (PanelDisplayException pde)
	    	   {
	    	      //use the response object to throw a TaskletException
	    	      throw new TaskletException(pde.getMessage());
	    	   }
	    	   catch (Exception e)
			   {			   
				   // Any other failure is traced and ends the tasklet instead of being rethrown;
				   // only PanelDisplayException surfaces as a TaskletException.
				   Trace.trace(TRACE_MASKF,"caught Exception from Processmanager: " + e.getMessage());
				   resp.terminate();
	 				return;
			   }
	       }
	       else
   		{
	    	   if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT,"-->" + CLASSNAME + "." + METHOD + "** initial request");
	    	   //Retrieve selected SFI;
	    	   SFI_MTMS = getSelectedTargets()[0].getName().toString();
	    	   // The manager is created once and reused, so a repeated initial request keeps its
	    	   // state.
	    	   if(manager == null)
			    manager = new VolumesManager();
			      try {
	    	    	manager.retrieveLSS(gui,SFI_MTMS);
	    	   } catch (PanelDisplayException pde)
			      {
			         //use the response object to throw a TaskletException
			         throw new TaskletException(pde.getMessage());
			      }
    	   
		}
	         
			   if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT,"<--" + CLASSNAME + "." + METHOD + " ");		
     }
}

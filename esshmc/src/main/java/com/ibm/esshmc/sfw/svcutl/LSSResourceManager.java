/*
 * Runs maintenance actions on the logical subsystems (LSS) of one storage facility from the GUI.
 * retreiveLSS records the GUI proxy and facility, queries the LSS list and shows the management
 * panel. The action methods then receive the panel's HashMap and read "selectedSfi" plus either an
 * all, even or odd selection type or an explicit "selectedLss" array. Each action builds a
 * VolumesManager for the facility and resolves the ID list through it. It then either passes that
 * list to one volume reset or clear call, or runs one named action per ID and stops at the first
 * nonzero return code. Failures are traced and, except in retreiveLSS, rethrown as
 * PanelDisplayException.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Uses state inherited from ResourceManagerUtilities: guiMap, lssesData, _guiProxy,
 * _storageFacilityMTMS and guiLssList. The guiMap parameter of each action method shadows the
 * inherited guiMap field.
 */
public class LSSResourceManager extends ResourceManagerUtilities
{
  /**
   * TRACE_MASKT tags entry, exit and per-action traces. TRACE_MASKF tags exception traces and
   * property dumps.
   */
  private final static String TRACE_MASKT = "ESFWPLMT" ;
  private final static String TRACE_MASKF = "ESFWPLMF" ;
  private final static String TRACE_MASKD = "ESFWPLMD" ;
  private final static String MANAGE_LSS_PANEL = "ManageLSSPanel";
  private final static String VOLUMES_LIST_PANEL = "VolumesListPanel";
  private final static String VIEW_PROPERTIES_PANEL = "ViewPropertiesPanel" ;
  private final static String PINNED_TRACKS_PANEL = "PinnedTracksPanel" ;

  /**
   * Passed as the caller identifier to every displayPanel and displayErrorMsg call in this class.
   */
  private final static String CALLER_ID = "ESFWPLM" ;
  private final static String CLASS_NAME = "LSSResourceManager";


  /**
   * Dialog texts given to displayErrorMsg; they are static but not final.
   */
  private static String LSS_ERROR_TITLE = "LSS error" ;
  private static String UNABLE_TO_QUERY_LSS = "Unable to retrieve the list of LSS" ;
  private static String UNABLE_TO_CLEAR_LSS = "Unable to clear LSS" ;
  private static String UNABLE_TO_RESET_LSS = "Unable to reset LSS" ;
  private static String UNABLE_TO_CLEAR_PPRC_SESSIONS = "Unable to clear PPRC Sessions" ;
  private static String UNABLE_TO_RESET_PPRC_PATH = "Unable to reset PPR Path" ;
  private static String UNABLE_TO_CLEAR_XRC_SESSIONS = "Unable to clear XRC Sessions" ;
  private static String UNABLE_TO_VIEW_PROPERTIES = "Unable to retrieve the properties" ;
  private static String UNABLE_TO_DISPLAY_PANEL = "Unable to display panel" ;

  /**
   * Creates the two inherited maps. retreiveLSS reuses guiMap and clears it on each call.
   */
  public LSSResourceManager()
  {
    if (Trace.LEVEL >= 1)
      Trace.trace (TRACE_MASKT, "-> LSSResourceManager.LSSResourceManager()");


    lssesData = new HashMap();
    guiMap = new HashMap();

    if (Trace.LEVEL >= 1)
      Trace.trace (TRACE_MASKT, "<- LSSResourceManager.LSSResourceManager()");
  }


  /**
  * Retreive all the logical subsystems for the selected Storage facility and
  * display them using ManageLssPanel
  */
  public void retreiveLSS (GUIProxy proxy, String sfiMtms)
    throws PanelDisplayException
  {
    if (Trace.LEVEL >= 1)
      Trace.trace (TRACE_MASKT, "-> VolumesManager.retrieveLSS(guiProxy", sfiMtms + ")" );

    // Kept for later calls: the PPRC and XRC methods report results through _guiProxy, and
    // resetLSS and clearLSS copy it into their VolumesManager.
    _guiProxy = proxy;
    _storageFacilityMTMS = sfiMtms;
   
    try 
	{
      // A failed query is only reported. Execution continues and the panel is still shown with
      // whatever guiLssList holds.
      queryLsses(sfiMtms) ;
    }
    catch (Exception ex)
    {
      if (Trace.LEVEL >= 2)
      {
        Trace.trace (TRACE_MASKF, "!- LSSResourceManager.retreiveLSS " + "Exception caught: " + "when searching for ");
      
        Trace.trace (TRACE_MASKF, ex);
      }

      displayErrorMsg (LSS_ERROR_TITLE, UNABLE_TO_QUERY_LSS, CALLER_ID, true);
     
    }

    //Invoke ManageLssPanel to retrieve the list of all Logical subsystems

    try 
	{
		// guiMap is shared across calls, so clearing it keeps keys from an earlier call away from
		// the panel.
		guiMap.clear();
		guiMap.put("selectedSfi", _storageFacilityMTMS);
		guiMap.put("lssList", guiLssList);
		displayPanel(MANAGE_LSS_PANEL , null,  guiMap, CALLER_ID);
    }
    catch (Exception ex)
    {
      if (Trace.LEVEL >= 2)
      {
        Trace.trace (TRACE_MASKF, "!- LSSResourceManager.retreiveLSS " + "Exception caught: " + "when calling the display");
      
        Trace.trace (TRACE_MASKF, ex);
      }

      // This error is not rethrown even though the method declares PanelDisplayException, so the
      // caller sees a normal return.
      displayErrorMsg (LSS_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);
     
    }


    if (Trace.LEVEL >= 1)
      Trace.trace (TRACE_MASKT, "<- VolumesManager.retrieveLSS()");
  

  }


	// Volumes utilities methods

  /**
  * Reset volumes of all the selected logical subsystems
  */
  public void resetLSS (HashMap guiMap) throws PanelDisplayException
  {
    if (Trace.LEVEL >= 1)
      Trace.trace (TRACE_MASKT, "-> LSSResourceManager.resetLSS(<map>)");

    
    try {

 	  //    Get the selected logical subsystems
      String selSfi =  (String)guiMap.get("selectedSfi");
      // resetType must be present. If it is missing, the equalsIgnoreCase call below throws
      // NullPointerException, which is rethrown as a PanelDisplayException with a fixed message.
      String selectType = (String)guiMap.get("resetType");
      
      VolumesManager volumesManager = new VolumesManager(selSfi);
      volumesManager._guiProxy = _guiProxy;
      // The match ignores case, so "ALL" and "all" select the same branch. The getIdList results
      // in these branches are discarded. Any other type uses the "selectedLss" String array as
      // given.
      if (selectType.equalsIgnoreCase("all")){
    	  volumesManager.getAllLSS();
    	  volumesManager.getIdList();
      } else if (selectType.equalsIgnoreCase("even")){
    	  volumesManager.getEvenLSS();
    	  volumesManager.getIdList();
      } else if (selectType.equalsIgnoreCase("odd")){
    	  volumesManager.getOddLSS();
    	  volumesManager.getIdList();
      } else{
      volumesManager.setIdList((String[])guiMap.get("selectedLss"));
      }

      // Put in the map all attributes of VolumesManager and invoke resetVolumes method
      volumesManager.getLV();

      HashMap lvMap = new HashMap();
      lvMap.put("selectedSfi", selSfi) ;
      lvMap.put("selectedVolumes", volumesManager.getIdList());

      volumesManager.resetVolumes(lvMap);

      //SUCCESS case
      
    }
    catch (Exception ex)
    {
      if (Trace.LEVEL >= 2)
      {
        Trace.trace (TRACE_MASKF, "!- LSSResourceManager.resetLSS " + "Exception caught: ");
      
        Trace.trace (TRACE_MASKF, ex);
      }

		// Unlike clearLSS, no error dialog is shown here. Wrapping replaces the original message
		// with a fixed text, so the detail survives only in the trace.
		if (ex instanceof PanelDisplayException)
		throw (PanelDisplayException)ex;
		else
	   	throw new PanelDisplayException("Error while reseting the volumes");
     
    }


    
    if (Trace.LEVEL >= 1)
      Trace.trace (TRACE_MASKT, "<- LSSResourceManager.resetLSS()");
  }

//	 Volumes utilities methods

  /**
  * Clear volumes of all the selected logical subsystems
  */
  public void clearLSS (HashMap guiMap) throws PanelDisplayException
  {
    if (Trace.LEVEL >= 1)
      Trace.trace (TRACE_MASKT, "-> LSSResourceManager.clearLSS(<map>)");

    
    try {

 	  //  Get the selected logical subsystems
      String selSfi =  (String)guiMap.get("selectedSfi");
      // Same flow as resetLSS, but the selection type comes from "clearType".
      String selectType = (String)guiMap.get("clearType");
      
    VolumesManager volumesManager = new VolumesManager(selSfi);
    volumesManager._guiProxy = _guiProxy;
    if (selectType.equalsIgnoreCase("all")){
  	  volumesManager.getAllLSS();
  	  volumesManager.getIdList();
    } else if (selectType.equalsIgnoreCase("even")){
  	  volumesManager.getEvenLSS();
  	  volumesManager.getIdList();
    } else if (selectType.equalsIgnoreCase("odd")){
  	  volumesManager.getOddLSS();
  	  volumesManager.getIdList();
    } else{
    volumesManager.setIdList((String[])guiMap.get("selectedLss"));
    }

      // Put in the map all attributes of VolumesManager and invoke clearVolumes method
    volumesManager.getLV();

      HashMap lvMap = new HashMap();
      lvMap.put("selectedSfi", selSfi) ;
      lvMap.put("selectedVolumes", volumesManager.getIdList());

      volumesManager.clearVolumes(lvMap);

      //SUCCESS case
      
    }
    catch (Exception ex)
    {
      if (Trace.LEVEL >= 2)
      {
        Trace.trace (TRACE_MASKF, "!- LSSResourceManager.clearLSS " + "Exception caught: ");
      
        Trace.trace (TRACE_MASKF, ex);
      }

      // The error dialog is shown before the rethrow, and the wrapped exception keeps the original
      // message.
      displayErrorMsg (LSS_ERROR_TITLE, UNABLE_TO_CLEAR_LSS, CALLER_ID, true);
	 	          if (ex instanceof PanelDisplayException)
            throw (PanelDisplayException)ex;
          else
            throw new PanelDisplayException(ex.getMessage());

    }


    
    if (Trace.LEVEL >= 1)
      Trace.trace (TRACE_MASKT, "<- LSSResourceManager.clearLSS()");
  }
  
  
  /**
   * Clear all the PPRC Relationships between the selected Logical Subsystems
   */
   public void clearPPRCSessions(HashMap guiMap)
     throws PanelDisplayException
   {
     // METHOD is used only as a label in the trace text.
     String METHOD = "clearPPRCSessions(map):";
   
     if (Trace.LEVEL >= 1)
       Trace.trace (TRACE_MASKT, "-> LSSResourceManager.clearPPRCSessions(<map>)");

    
     try {

    	 //  Get the selected logical subsystems
    	 String selSfi =  (String)guiMap.get("selectedSfi");
    	 // clearPPRCSessions, resetPPRCPath and clearXRCSessions all read the selection from
    	 // "resetType"; without one (the panel sends none) they act on the "selectedLss".
    	 String selectType = String.valueOf(guiMap.get("resetType"));
       
    	 VolumesManager volumesManager = new VolumesManager(selSfi);
    	 if (selectType.equalsIgnoreCase("all")){
    		 volumesManager.getAllLSS();
    		 volumesManager.getIdList();
    	 } else if (selectType.equalsIgnoreCase("even")){
    		 volumesManager.getEvenLSS();
    		 volumesManager.getIdList();
    	 } else if (selectType.equalsIgnoreCase("odd")){
    		 volumesManager.getOddLSS();
    		 volumesManager.getIdList();
    	 } else{
    		 volumesManager.setIdList((String[])guiMap.get("selectedLss"));
    	 }

    	 // getLV runs before the list is read here. The IDs are then matched against
    	 // logicalVolumeNumber of IBM.EssLogicalVolume, while resetPPRCPath and clearXRCSessions
    	 // match logicalSubsystem and never call getLV.
    	 volumesManager.getLV();

    	 String[] allLSS = volumesManager.getIdList();

    	 String filter = "";
    	 int rc = 0;
    	 // A null list throws NullPointerException into the catch block. An empty list runs no
    	 // action and still shows the success message.
    	 for(int i=0;i<allLSS.length;i++){
    		 filter = "";
    		 // For an ID of "12", the filter is logicalVolumeNumber="12".
    		 filter = "logicalVolumeNumber" + "=\"" + allLSS[i] + "\"";
    		 // These traces are written regardless of Trace.LEVEL.
    		 Trace.trace(TRACE_MASKT, "<->LSSResourceManager."+METHOD+"*** actionLV ***** clearPPRCRelationships:"+ filter);

    		 rc = volumesManager.actionAttributes("IBM.EssLogicalVolume", filter , "clearPPRCRelationships");

    		 Trace.trace(TRACE_MASKT, "<->LSSResourceManager."+METHOD+"**** actionLV ended ***** rc = "+ rc);

    		 // The loop stops at the first nonzero rc. IDs before it have already been processed
    		 // and the rest are skipped. The method then returns normally, with no exception and
    		 // no exit trace.
    		 if (rc != 0)
    		 {
    	            // This needs _guiProxy to be set. If it is null, the NullPointerException is
    	            // caught, an error dialog is shown and a PanelDisplayException is thrown.
    	            _guiProxy.showGeneralMsg("ESUTLLM004", "ESUTLLM005", null);
    	            return;
    		 }
    	 }

    	 //SUCCESS case
    	 _guiProxy.showGeneralMsg("ESUTLLM006", "ESUTLLM007", null);
      
     }
     catch (Exception ex)
     {
       if (Trace.LEVEL >= 2)
       {
         Trace.trace (TRACE_MASKF, "!- LSSResourceManager.clearPPRCSessions " + "Exception caught: ");
      
         Trace.trace (TRACE_MASKF, ex);
       }

       displayErrorMsg (LSS_ERROR_TITLE, UNABLE_TO_CLEAR_PPRC_SESSIONS, CALLER_ID, true);
   	 	          if (ex instanceof PanelDisplayException)
               throw (PanelDisplayException)ex;
             else
               throw new PanelDisplayException(ex.getMessage());

     }


    
     if (Trace.LEVEL >= 1)
       Trace.trace (TRACE_MASKT, "<- LSSResourceManager.clearPPRCSessions()");
  
   }
  
   
   /**
    * Reset PPRC Paths between the selected Logical Subsystems
    */
    public void resetPPRCPath(HashMap guiMap)
      throws PanelDisplayException
    {
      String METHOD = "restPPRCPath(map):";
    
      if (Trace.LEVEL >= 1)
        Trace.trace (TRACE_MASKT, "-> LSSResourceManager.resetPPRCPath(<map>)");

     
      try {

     	 //  Get the selected logical subsystems
     	 String selSfi =  (String)guiMap.get("selectedSfi");
     	 // String.valueOf turns a missing entry into "null", which matches no branch, so the
     	 // explicit "selectedLss" array is used.
     	 String selectType = String.valueOf(guiMap.get("resetType"));
        
     	 VolumesManager volumesManager = new VolumesManager(selSfi);
     	 String[] allLSS;

	     if (selectType.equalsIgnoreCase("all")){
	    	 volumesManager.getAllLSS();
	    	 allLSS = volumesManager.getIdList();
	     } else if (selectType.equalsIgnoreCase("even")){
	    	 volumesManager.getEvenLSS();
	    	 allLSS = volumesManager.getIdList();
	     } else if (selectType.equalsIgnoreCase("odd")){
	    	 volumesManager.getOddLSS();
	    	 allLSS = volumesManager.getIdList();
	     } else{
	    	 // The explicit selection goes straight into the loop without passing through the
	    	 // VolumesManager.
	    	 allLSS = (String[])guiMap.get("selectedLss");
	     }

     	 String filter = "";
     	 int rc = 0;
     	 for(int i=0;i<allLSS.length;i++){
     		 filter = "";
     		 // For an ID of "12", the filter is logicalSubsystem="12", applied to
     		 // IBM.EssLogicalSubsystem.
     		 filter = "logicalSubsystem" + "=\"" + allLSS[i] + "\"";
     		 Trace.trace(TRACE_MASKT, "<->LSSResourceManager."+METHOD+"*** actionLV ***** resetPPRCPaths start: "+ filter);

     		 rc = volumesManager.actionAttributes("IBM.EssLogicalSubsystem", filter , "resetPPRCPaths");

     		 Trace.trace(TRACE_MASKT, "<->LSSResourceManager."+METHOD+"*** actionLV ended ***** rc = "+ rc);

     		 // Same stop-at-first-failure rule as clearPPRCSessions: earlier IDs keep their reset
     		 // paths and later ones are not touched.
     		 if (rc != 0)
     		 {
     	            _guiProxy.showGeneralMsg("ESUTLLM004", "ESUTLLM005", null);
     	            return;
     		 }
     	 }

     	 //SUCCESS case
     	 _guiProxy.showGeneralMsg("ESUTLLM006", "ESUTLLM007", null);
       
      }
      catch (Exception ex)
      {
        if (Trace.LEVEL >= 2)
        {
          Trace.trace (TRACE_MASKF, "!- LSSResourceManager.resetPPRCPath " + "Exception caught: ");
       
          Trace.trace (TRACE_MASKF, ex);
        }

        displayErrorMsg (LSS_ERROR_TITLE, UNABLE_TO_RESET_PPRC_PATH, CALLER_ID, true);
    	 	          if (ex instanceof PanelDisplayException)
                throw (PanelDisplayException)ex;
              else
                throw new PanelDisplayException(ex.getMessage());

      }


     
      if (Trace.LEVEL >= 1)
        Trace.trace (TRACE_MASKT, "<- LSSResourceManager.resetPPRCPath()");
   
    }
    
    
    /**
     * Clear all the XRC PPRC Relationships between the selected Logical Subsystems
     */
     public void clearXRCSessions(HashMap guiMap)
       throws PanelDisplayException
     {
       String METHOD = "clearXRCSessions(map):";
     
       if (Trace.LEVEL >= 1)
         Trace.trace (TRACE_MASKT, "-> LSSResourceManager.clearXRCSessions(<map>)");

      
       try {

      	 //  Get the selected logical subsystems
      	 String selSfi =  (String)guiMap.get("selectedSfi");
      	 // Selection is resolved exactly as in resetPPRCPath, including the fallback to
      	 // "selectedLss" when "resetType" is absent.
      	 String selectType = String.valueOf(guiMap.get("resetType")); 
      	 VolumesManager volumesManager = new VolumesManager(selSfi);
      	 String[] allLSS;

  	     if (selectType.equalsIgnoreCase("all")){
  	    	 volumesManager.getAllLSS();
  	    	 allLSS = volumesManager.getIdList();
  	     } else if (selectType.equalsIgnoreCase("even")){
  	    	 volumesManager.getEvenLSS();
  	    	 allLSS = volumesManager.getIdList();
  	     } else if (selectType.equalsIgnoreCase("odd")){
  	    	 volumesManager.getOddLSS();
  	    	 allLSS = volumesManager.getIdList();
  	     } else{
  	    	 allLSS = (String[])guiMap.get("selectedLss");
  	     }

	     String filter = "";
	     int rc = 0;
	     for(int i=0;i<allLSS.length;i++){
	     	filter = "";
	     	// Each ID runs clearXRCCCSessions on the matching IBM.EssLogicalSubsystem, one call
	     	// per ID in list order.
	     	filter = "logicalSubsystem" + "=\"" + allLSS[i] + "\"";
	    	Trace.trace(TRACE_MASKT, "<->LSSResourceManager."+METHOD+"** actionLV :clearXRCCCSessions start: "+ filter);
	     	rc = volumesManager.actionAttributes("IBM.EssLogicalSubsystem", filter , "clearXRCCCSessions");
	     	Trace.trace(TRACE_MASKT, "<->LSSResourceManager."+METHOD+"** actionLV ended ***** rc = "+ rc);

	    	// A nonzero rc shows the failure message and ends the method without an exception.
	    	if (rc != 0)
	    	 {
	    		 _guiProxy.showGeneralMsg("ESUTLLM004", "ESUTLLM005", null);
	    		 return;
	    	}
	    }

	   //SUCCESS case
	    _guiProxy.showGeneralMsg("ESUTLLM006", "ESUTLLM007", null);
        
       }
       catch (Exception ex)
       {
         if (Trace.LEVEL >= 2)
         {
           Trace.trace (TRACE_MASKF, "!- LSSResourceManager.clearXRCSessions " + "Exception caught: ");
        
           Trace.trace (TRACE_MASKF, ex);
         }

         displayErrorMsg (LSS_ERROR_TITLE, UNABLE_TO_CLEAR_XRC_SESSIONS, CALLER_ID, true);
     	 	          if (ex instanceof PanelDisplayException)
                 throw (PanelDisplayException)ex;
               else
                 throw new PanelDisplayException(ex.getMessage());

       }


      
       if (Trace.LEVEL >= 1)
         Trace.trace (TRACE_MASKT, "<- LSSResourceManager.clearXRCSessions()");
    
     }

   /** 
    * View properties of the current logical subsystem
    */
   
   public void viewProperties(HashMap guiMap) 
   throws PanelDisplayException
     {
	   if (Trace.LEVEL >= 1)
	      Trace.trace (TRACE_MASKT, "-> LSSResourceManager.viewProperties(" + guiMap + ")");

	   try { 
			   SfUtilityManagerAttributes guiMapAttr = new SfUtilityManagerAttributes();

			   guiMapAttr.setDynamic(false) ;
			   guiMapAttr.setScopeLocal(false);
			   
			   // Here "selectedLss" is a single String, not the String array the action methods
			   // read.
			   String selectedLss = (String)guiMap.get("selectedLss");
			   String selectedSfi = (String)guiMap.get("selectedSfi");
			   
			   // For facility S and LSS L, the filter is storageFacilityImageMTMS='S' &&
			   // logicalSubsystem='L'.
			   Map[] attrList = guiMapAttr.getAttributes("IBM.EssLogicalSubsystem","storageFacilityImageMTMS='"+ selectedSfi + "' && logicalSubsystem='" + selectedLss + "'");

			   // If the result is null, no properties are added, but the panel is still shown with
			   // the caller's own entries.
			   if (attrList != null){				   
					// Only the first match is used. An empty array throws
					// ArrayIndexOutOfBoundsException, and an element that is not a HashMap throws
					// ClassCastException; both reach the catch block.
					HashMap attrMap = (HashMap)attrList[0];
					// The TreeMap visits keys in natural order, so the trace lists properties
					// sorted. The copy into the caller's HashMap does not keep that order.
					TreeMap sortAttrMap = new TreeMap(attrMap);
					Set attrKeys = sortAttrMap.keySet();
	                Object[] keys = attrKeys.toArray();

		 			for(int i=0; i < keys.length;i++) {
	 		               // Writes into the caller's map, so an attribute whose key is already
	 		               // present, such as "selectedSfi", overwrites that entry.
	 		               guiMap.put(keys[i],sortAttrMap.get(keys[i]));
	 		               if (Trace.LEVEL>= 2)
	 		            	  Trace.trace (TRACE_MASKF, "LSSResourceManager.viewProperties: "+ keys[i] + " => " + sortAttrMap.get(keys[i]) );
		 			}
					
				}   
		} 
		catch (Exception ex)
		{
			if (Trace.LEVEL >= 2)
			{
				Trace.trace(TRACE_MASKF,
						"!- LSSResourceManager.viewProperties " + "Exception caught: ");

				Trace.trace (TRACE_MASKF, ex);
			}

			displayErrorMsg (LSS_ERROR_TITLE, UNABLE_TO_VIEW_PROPERTIES, CALLER_ID, true);

			// Because this block rethrows, the panel is never shown after a failed property query.
			if (ex instanceof PanelDisplayException)
				throw (PanelDisplayException)ex;
			else
				throw new PanelDisplayException(ex.getMessage());  
		}

		try 
		{        
			// The panel receives the caller's map with the queried attributes added.
			displayPanel(VIEW_PROPERTIES_PANEL, null, guiMap, CALLER_ID);
			if (Trace.LEVEL >= 2)
				Trace.trace (TRACE_MASKF, "LSSResourceManager.viewProperties : displayPanel called");       
		}
		catch (Exception ex)
		{
			if (Trace.LEVEL >= 2) {
				Trace.trace (TRACE_MASKF,
						"!- LSSResourceManager.viewProperties " + "Exception caught: ");

				Trace.trace (TRACE_MASKF, ex);
			}

			displayErrorMsg (LSS_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);

			if (ex instanceof PanelDisplayException)
				throw (PanelDisplayException)ex;
			else
				throw new PanelDisplayException(ex.getMessage());	           	     
		} 
     	
     }


  /**
   * Reset utility on Error
   */
  public void resetOnError() {

    if (Trace.LEVEL >= 1)
      Trace.trace (TRACE_MASKT, "-> LSSResourceManager.resetOnError()");

    // Until retreiveLSS runs again, the PPRC and XRC methods fail on their message calls, and
    // resetLSS and clearLSS hand a null proxy to VolumesManager.
    _guiProxy = null;

    if (Trace.LEVEL >= 1)
      Trace.trace (TRACE_MASKT, "<- LSSResourceManager.resetOnError()");
  }


}

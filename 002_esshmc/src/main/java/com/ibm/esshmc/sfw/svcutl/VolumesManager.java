/*
 * Drives the volume service panels for one storage facility image: it lists logical subsystems and
 * volumes, shows them in GUI panels, and runs recovery actions on the volumes a user selects.
 * retrieveLSS must run first, because it stores the GUI proxy and the image MTMS that
 * retrieveVolumes, warmstart and the LSS queries read later. Volume and LSS queries go through
 * enumerate, which fills the shared idList array with one property value per matching resource;
 * genSearchString then turns the current idList into an OR filter for the next query. Actions go
 * through actionAttributes, which finds the first resource matching a filter and runs a named
 * action through clearXRCRelationships, returning 0 or -1; reset and clear end with a class-level
 * warmstart. Each panel handler traces a failure, shows an error dialog and rethrows it as a
 * PanelDisplayException.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.rsct.util.CtDataType;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The fields _guiProxy, _storageFacilityMTMS, guiMap, lssesData and guiLssList, and the methods
 * queryLsses and displayErrorMsg, are not declared here and come from ResourceManagerUtilities.
 */
public class VolumesManager extends ResourceManagerUtilities 
{



    private static final String TRACE_MASKT    = "ESFWPVMT"; // For trace messages   
    private static final String TRACE_MASKF    = "ECDWPVMF"; // For FFDC messages
    private static final String TRACE_MASKD    = "ECDWPVMD"; // For Debug messages

    /**
     * Panel names passed to _guiProxy.displayPanel, each paired with the map of values that panel
     * shows.
     */
    public static final String MANAGE_VOLUMES_PANEL     = "ManageVolumesPanel";
    public static final String VOLUMES_LIST_PANEL       = "LssVolumeListPanel";
    public static final String VIEW_PROPERTIES_PANEL    = "ViewPropertiesPanel";
    public static final String PINNED_TRACKS_PANEL      = "PinnedTracksPanel";
    /**
     * Identifies this manager to displayPanel and displayErrorMsg in every handler.
     */
    public static final String CALLER_ID = "ESFWPVM";


    /**
     * The title and messages for the error dialog that each handler shows through displayErrorMsg
     * before it rethrows.
     */
    public static final String VOLUME_ERROR_TITLE   = "Volume Error";
    public static final String UNABLE_TO_DISPLAY_PANEL  = "Unable to display the panel";
    public static final String UNABLE_TO_RETRIEVE_LSS = "Unable to retrieve LSS";
    public static final String UNABLE_TO_RETRIEVE_VOLUMES = "Unable to retrieve Volumes";
    public static final String UNABLE_TO_RESET_VOLUMES = "Unable to reset Volumes";
    public static final String UNABLE_TO_UNFENCE_VOLUMES = "Unable to unfence Volumes";
    public static final String UNABLE_TO_CLEAR_VOLUMES = "Unable to clear Volumes";
    public static final String UNABLE_TO_VIEW_PROPERTIES = "Unable to view Properties";
    public static final String UNABLE_TO_QUERY_PINNED_DATA = "Unable to query pinned data";
    public static final String UNABLE_TO_DISCARD_PINNED_EXTENT = "Unable to discard pinned extent";



    /**
     * Shared result buffer: enumerate resizes it to the number of matches and
     * showResourcePropertyValues fills it, then genSearchString, retrieveVolumes and getIdList
     * read it. Any query method that runs replaces what an earlier one left here, so read it
     * before the next query.
     */
    String[] idList = null;

    // Define variables that will be used to store Resource Object information.
    int      _gCount;

    /**
     * Each manager gets its own lssesData and guiMap, so state kept between panel calls is held
     * per instance.
     */
    public VolumesManager() {
        super();
        lssesData = new HashMap();
        guiMap = new HashMap();
    }



/**
 *  Queries the logical subsystems of the storage facility image and
 *  displays the Manage Volumes panel with them.
 *
 * @param guiProxy 
 * @param storageFacilityMTMS 
 * @exception PanelDisplayException 
 */
public void retrieveLSS(GUIProxy guiProxy, String storageFacilityMTMS) throws PanelDisplayException {
    Trace.trace(TRACE_MASKT, "-> VolumesManager.retrieveLSS(" + guiProxy ,storageFacilityMTMS + ")");

    try {
        // initialize the class data
        _guiProxy = guiProxy;
        // These two fields outlive this call: retrieveVolumes, warmstart and the LSS and volume
        // query methods all read _storageFacilityMTMS, and every handler shows panels and messages
        // through _guiProxy.
        _storageFacilityMTMS = storageFacilityMTMS;

        // Retrieve the logical subsystems (lsses) with preload properties.
        queryLsses(storageFacilityMTMS);

    } catch (Exception e) {
        Trace.trace(TRACE_MASKF, "!- VolumesManager.retrieveLSS Exception caught: ");
        Trace.trace(TRACE_MASKF, e);
        displayErrorMsg(VOLUME_ERROR_TITLE, UNABLE_TO_RETRIEVE_LSS, CALLER_ID, true);

        // An existing PanelDisplayException keeps its own message; any other failure is wrapped
        // with only its message, so the stack trace survives only in the FFDC trace written just
        // above.
        if(e instanceof PanelDisplayException) {
            throw (PanelDisplayException) e;
        } else {
            throw new PanelDisplayException(e.getMessage());
        }
    }

    // Display the panel.
    try {
        // Clearing first keeps keys from an earlier display out of the Manage Volumes panel, which
        // gets exactly selectedSfi and lssList.
        guiMap.clear();
        guiMap.put("selectedSfi",_storageFacilityMTMS);	
        guiMap.put("lssList", guiLssList);

        // Runs only after queryLsses succeeds, because the catch above always rethrows.
        _guiProxy.displayPanel(MANAGE_VOLUMES_PANEL, guiMap, null, CALLER_ID);

    } catch (Exception e) {
        Trace.trace(TRACE_MASKF, "!- VolumesManager.retrieveLSS Exception caught: ");
        Trace.trace(TRACE_MASKF, e);
        displayErrorMsg(VOLUME_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);

        if(e instanceof PanelDisplayException) {
            throw (PanelDisplayException) e;
        } else {
            throw new PanelDisplayException(e.getMessage());
        }
    }   


    Trace.trace(TRACE_MASKT, "<- VolumesManager.retrieveLSS()");
}


/**
 *  Uses the selected lss in the panelData to get the volumes of that lss
 *  in the sfi and displays them in the volume list panel.
 *
 * @param panelData 
 * @exception PanelDisplayException 
 */
public void retrieveVolumes(HashMap panelData)  throws PanelDisplayException {
	
	// Holds one element, the selected LSS, so that the LSS id can be handed to getLV.
	String[] lssIds;
	Object[] key;
	
	// get volumes for a lss
	try {	
		
		// A null panelData is only traced, and the method returns without showing any panel or
		// error dialog.
		if (panelData != null) {
			
			// print out passed args for the purpose of having data
			key = panelData.keySet().toArray();
			
			for (int i = 0 ; i < key.length; i++) {
				
				 // Dumps every key and value the panel sent, which helps show what a panel passed
				 // in when a lookup fails.
				 Trace.trace(TRACE_MASKT, "-> VolumesManager.retrieveVolumes: " + key[i] + " => " + panelData.get(key[i]));
				
			} // end for
			
			//assign lss
			lssIds = new String[1];
			// Reads the panel's selectedLss key; a missing key is traced here but still passed on
			// to getLV as null.
			lssIds[0] = (String ) panelData.get("selectedLss");
			
			if (lssIds[0]== null) {
				
				Trace.trace(TRACE_MASKT, "-> VolumesManager.retrieveVolumes: no lss data");		
				
			} else {
				
				Trace.trace(TRACE_MASKT, "-> VolumesManager.retrieveVolumes: lss=" + lssIds[0]);
								
			}
			
		} else {
			
				Trace.trace(TRACE_MASKT, "-> VolumesManager.retrieveVolumes: no panelData");
				return;
		} //end if

		// at this point, the lss in question is in the array 'lssIds' and
		// the sfi in '_storageFacilityMTMS'.  getLV stores the volumes of that lss
		// in 'idList', which is put into panelData as key 'volumesList' for display.
		getLV(_storageFacilityMTMS, lssIds[0]); 
		// A null idList can only mean that enumerate failed, since getLV clears it before
		// enumerating. An LSS with no matching volumes gives a zero-length array instead, and the
		// panel then shows an empty list.
		if (idList == null) {
			throw new PanelDisplayException(UNABLE_TO_RETRIEVE_VOLUMES);
		}
		
	} catch (Exception e) {
		Trace.trace(TRACE_MASKF, "!- VolumesManager.retrieveVolumes Exception caught: ");
		Trace.trace(TRACE_MASKF, e);
        // The PanelDisplayException thrown just above lands here as well, so the user sees the
        // retrieve-volumes error dialog before it propagates.
        displayErrorMsg(VOLUME_ERROR_TITLE, UNABLE_TO_RETRIEVE_VOLUMES, CALLER_ID, true);

        if(e instanceof PanelDisplayException) {
            throw (PanelDisplayException) e;
        } else {
            throw new PanelDisplayException(e.getMessage());
        }
	} // end try 

	// shove volumes into panelData
    // display the panel.
    try {        	
        // idList is the result that getLV left behind.
        panelData.put("volumesList", idList); 	
        // panelData is reused as the display map, so the volume list panel also receives every key
        // the caller sent, such as selectedLss.
        _guiProxy.displayPanel(VOLUMES_LIST_PANEL, panelData, null, CALLER_ID);
    } catch (Exception e) {
        Trace.trace(TRACE_MASKF, "!- VolumesManager.retrieveVolumes Exception caught: ");
        Trace.trace(TRACE_MASKF, e);
        displayErrorMsg(VOLUME_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);
        
        if(e instanceof PanelDisplayException) {
            throw (PanelDisplayException) e;
        } else {
            throw new PanelDisplayException(e.getMessage());
        }
    } // end try

	Trace.trace(TRACE_MASKT, "<- VolumesManager.retrieveVolumes()");

} // end method





    /**
     * Per selected volume it runs unfence, clearPPRCRelationships and clearFlashCopyRelationships
     * in that order, then runs one warmstart for the whole image. The first nonzero return code
     * shows the failure message pair and returns at once, so later actions, later volumes and the
     * warmstart are skipped, while actions already done stay done. With volumes A, B and C, if B's
     * clearPPRCRelationships fails, A has all three actions done, B is only unfenced, C is
     * untouched and no warmstart runs. These early returns also skip the exit trace.
     */
    public void resetVolumes(HashMap panelData) throws PanelDisplayException {
        Trace.trace(TRACE_MASKT, "-> VolumesManager.resetVolumes(<panelData>)");

        try {
            String      sfiMTMS;            // SF Image MTMS
            String[] volumeIds;              // Selected volume ids

            // Get needed values from HashMap.
            sfiMTMS = (String ) panelData.get("selectedSfi");
            // selectedVolumes must be a String array; a missing key or another type fails here and
            // is reported as a reset error through the catch below.
            volumeIds = (String[]) panelData.get("selectedVolumes");
            int len = volumeIds.length;
            int rc;
            for (int x = 0; x < len; x++) {
                // Double-quoted values; for image S and volume 0100 the filter reads
                // storageFacilityImageMTMS="S" && logicalVolumeNumber="0100", which should match
                // one volume because actionAttributes acts only on the first match.
                String volumeFilter = "storageFacilityImageMTMS=\"" + sfiMTMS + "\" && logicalVolumeNumber=\"" + volumeIds[x] + "\"";
                System.out.println("\n***** actionLV unfence start ***** volumeId = " + volumeIds[x]);
                rc = actionAttributes(
                           "IBM.EssLogicalVolume",
                           volumeFilter,
                           "unfence");
                System.out.println("\n***** actionLV unfence ended ***** rc = " + rc);
                // A return code of -1 covers no matching volume, an action error and any exception
                // inside actionAttributes; all three show the same message pair.
                if (rc != 0){
			_guiProxy.showGeneralMsg("ESUTLLM004", "ESUTLLM005", null);
                        return;
                }
                System.out.println("\n***** actionLV clearPPRCRelationships start ***** volumeId = " + volumeIds[x]);
                rc = actionAttributes(
                           "IBM.EssLogicalVolume",
                           volumeFilter,
                           "clearPPRCRelationships");
                System.out.println("\n***** actionLV clearPPRCRelationships ended ***** rc = " + rc);
                if (rc != 0){
			_guiProxy.showGeneralMsg("ESUTLLM004", "ESUTLLM005", null);
                        return;
                }
                System.out.println("\n***** actionLV clearFlashCopyRelationships start ***** volumeId = " + volumeIds[x]);
                rc = actionAttributes(
                           "IBM.EssLogicalVolume",
                           volumeFilter,
                           "clearFlashCopyRelationships");
                System.out.println("\n***** actionLV clearFlashCopyRelationships ended ***** rc = " + rc);
                if (rc != 0){
			_guiProxy.showGeneralMsg("ESUTLLM004", "ESUTLLM005", null);
                        return;
                }
            }  

            // warmstart takes its MTMS from the field set by retrieveLSS, not from selectedSfi in
            // panelData.
            rc = warmstart();
            if (rc != 0){
			_guiProxy.showGeneralMsg("ESUTLLM004", "ESUTLLM005", null);
			return;
            }

	     // The success message pair is shown only after every volume and the warmstart have
	     // returned 0.
	     _guiProxy.showGeneralMsg("ESUTLLM006", "ESUTLLM007", null);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "!- VolumesManager.enclosing_method Exception caught: ");
            Trace.trace(TRACE_MASKF, e);
            displayErrorMsg(VOLUME_ERROR_TITLE, UNABLE_TO_RESET_VOLUMES, CALLER_ID, true);

            if(e instanceof PanelDisplayException) {
                throw (PanelDisplayException) e;
            } else {
                throw new PanelDisplayException(e.getMessage());
            }
        }


        Trace.trace(TRACE_MASKT, "<- VolumesManager.resetVolumes()");
    }

    /**
     * Runs only the unfence action on each selected volume, with no warmstart, and stops at the
     * first volume whose action fails, keeping the unfences already done.
     */
    public void unfenceVolumes(HashMap panelData) throws PanelDisplayException {
        Trace.trace(TRACE_MASKT, "-> VolumesManager.unfenceVolumes(<map>)");

        try {
            String      sfiMTMS;            // SF Image MTMS
            String[] volumeIds;              // Selected volume ids

            // Get needed values from HashMap.
            sfiMTMS = (String ) panelData.get("selectedSfi");
            volumeIds = (String[]) panelData.get("selectedVolumes");
            int len = volumeIds.length;
            for (int x = 0; x < len; x++) {
                String volumeFilter = "storageFacilityImageMTMS=\"" + sfiMTMS + "\" && logicalVolumeNumber=\"" + volumeIds[x] + "\"";
                System.out.println("\n***** actionLV unfence start ***** volumeId = " + volumeIds[x]);
                int rc = actionAttributes(
                           "IBM.EssLogicalVolume",
                           volumeFilter,
                           "unfence");
                System.out.println("\n***** actionLV unfence ended ***** rc = " + rc);
                // Any failure shows the same message pair as the reset path and leaves the
                // remaining volumes fenced.
                if (rc != 0){
			_guiProxy.showGeneralMsg("ESUTLLM004", "ESUTLLM005", null);
                        return;
                }
            }  

	     _guiProxy.showGeneralMsg("ESUTLLM006", "ESUTLLM007", null);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "!- VolumesManager.unfenceVolumes Exception caught: ");
            Trace.trace(TRACE_MASKF, e);
            displayErrorMsg(VOLUME_ERROR_TITLE, UNABLE_TO_UNFENCE_VOLUMES, CALLER_ID, true);

            if(e instanceof PanelDisplayException) {
                throw (PanelDisplayException) e;
            } else {
                throw new PanelDisplayException(e.getMessage());
            }
        }

        Trace.trace(TRACE_MASKT, "<- VolumesManager.unfenceVolumes()");
    }

    /**
     * Runs the same per-volume sequence as resetVolumes without the unfence step:
     * clearPPRCRelationships, then clearFlashCopyRelationships, then one warmstart. It stops at
     * the first failure in the same way.
     */
    public void clearVolumes(HashMap panelData) throws PanelDisplayException {
        Trace.trace(TRACE_MASKT, "-> VolumesManager.clearVolumes(<map>)");

        try {
            String      sfiMTMS;            // SF Image MTMS
            String[] volumeIds;              // Selected volume ids

            // Get needed values from HashMap.
            sfiMTMS = (String ) panelData.get("selectedSfi");
            volumeIds = (String[]) panelData.get("selectedVolumes");
            int len = volumeIds.length;
            int rc;
            for (int x = 0; x < len; x++) {
                String volumeFilter = "storageFacilityImageMTMS=\"" + sfiMTMS + "\" && logicalVolumeNumber=\"" + volumeIds[x] + "\"";
                System.out.println("\n***** actionLV clearPPRCRelationships start ***** volumeId = " + volumeIds[x]);
                rc = actionAttributes(
                           "IBM.EssLogicalVolume",
                           volumeFilter,
                           "clearPPRCRelationships");
                System.out.println("\n***** actionLV clearPPRCRelationships ended ***** rc = " + rc);
                if (rc != 0){
			_guiProxy.showGeneralMsg("ESUTLLM004", "ESUTLLM005", null);
                        return;
                }
                System.out.println("\n***** actionLV clearFlashCopyRelationships start ***** volumeId = " + volumeIds[x]);
                rc = actionAttributes(
                           "IBM.EssLogicalVolume",
                           volumeFilter,
                           "clearFlashCopyRelationships");
                System.out.println("\n***** actionLV clearFlashCopyRelationships ended ***** rc = " + rc);
                if (rc != 0){
			_guiProxy.showGeneralMsg("ESUTLLM004", "ESUTLLM005", null);
                        return;
                }
            }  


            // Reached only if every selected volume cleared both relationship types.
            rc = warmstart();
            if (rc != 0){
			_guiProxy.showGeneralMsg("ESUTLLM004", "ESUTLLM005", null);
			return;
            }
		
            _guiProxy.showGeneralMsg("ESUTLLM006", "ESUTLLM007", null);
	     } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "!- VolumesManager.clearVolumes Exception caught: ");
                Trace.trace(TRACE_MASKF, e);
                displayErrorMsg(VOLUME_ERROR_TITLE, UNABLE_TO_CLEAR_VOLUMES, CALLER_ID, true);

                if(e instanceof PanelDisplayException) {
                    throw (PanelDisplayException) e;
                } else {
                    throw new PanelDisplayException(e.getMessage());
                }
            }

        Trace.trace(TRACE_MASKT, "<- VolumesManager.clearVolumes()");

        }

    /**
     * Looks up the static attributes of one LSS or one volume, selected by the type key ("lss" or
     * "volume", in any case), merges them into panelData and shows the properties panel with that
     * map.
     */
    public void viewProperties(HashMap panelData) throws PanelDisplayException {
        Trace.trace(TRACE_MASKT, "-> VolumesManager.viewProperties(<map>");
        
        // type must be present; a null value would fail at the equalsIgnoreCase call below,
        // outside any try block, so no error dialog is shown.
        String queryType = (String) panelData.get("type");
        String mySfiMtms = (String)panelData.get("selectedSfi"); 
        boolean local = false;
        Trace.trace(TRACE_MASKT, "-> VolumesManager.viewProperties:queryType=" + queryType + ",mySfiMtms=" + mySfiMtms);
        if(queryType.equalsIgnoreCase("lss")){
            String myLss = (String)panelData.get("selectedLss");
            try{
                SfUtilityManagerAttributes attrApi = new SfUtilityManagerAttributes();
                attrApi.setDynamic(false);
                attrApi.setScopeLocal(local);
                // Single-quoted values, unlike the double quotes in the action filters; for image
                // S and LSS 01 this reads storageFacilityImageMTMS='S' && logicalSubsystem='01'.
                String criteria = "storageFacilityImageMTMS=" + '\'' + mySfiMtms + '\'' + " && logicalSubsystem=" + '\'' + myLss + '\'';
                Map nodes[] = attrApi.getAttributes("IBM.EssLogicalSubsystem",criteria);
                if( nodes != null){
                    // Only the first returned attribute map is used; when nodes is null the panel
                    // is still shown with panelData as the caller sent it.
                    Map staticMap = (HashMap)nodes[0];
                    // The TreeMap sorts the attribute names, so the trace lines and insertions
                    // below come out in key order. Any attribute whose name matches an existing
                    // panelData key replaces that value.
                    TreeMap treeMap = new TreeMap(staticMap); //order the map for display
                    Object[] key = treeMap.keySet().toArray(); 
                    for( int i  = 0 ; i < key.length; i++){
                        panelData.put(key[i],treeMap.get(key[i]));
                        Trace.trace(TRACE_MASKF, "VolumesManager.viewProperties: " + key[i] + " => " + treeMap.get(key[i]));
                    }//End Of For  
                }//END OF IF--resource found   
            }
            catch(Exception e){
                Trace.trace(TRACE_MASKF, "!- VolumesManager.viewProperties Exception caught: ");
                Trace.trace(TRACE_MASKF, e);    
                displayErrorMsg(VOLUME_ERROR_TITLE, UNABLE_TO_VIEW_PROPERTIES, CALLER_ID, true);
                if(e instanceof PanelDisplayException) {
                    throw (PanelDisplayException) e;
                } else {
                    throw new PanelDisplayException(e.getMessage());
                }
            }
        } else if(queryType.equalsIgnoreCase("volume")){
            try{	  
                // In this branch selectedVolumes is read as a single String, whereas resetVolumes,
                // unfenceVolumes and clearVolumes read the same key as a String array.
                String idString = (String)panelData.get("selectedVolumes");

                // Build criteria string to find resource.  
                SfUtilityManagerAttributes attrApi = new SfUtilityManagerAttributes();
                attrApi.setDynamic(false);
                attrApi.setScopeLocal(local);
                // Same quoting as the LSS branch, keyed on logicalVolumeNumber, so a volume id of
                // 0100 becomes logicalVolumeNumber='0100'.
                String criteria = "storageFacilityImageMTMS=" + '\'' + mySfiMtms + '\'' + " && logicalVolumeNumber=" + '\'' + idString +'\'';	
                Map nodes[] = attrApi.getAttributes("IBM.EssLogicalVolume",criteria);
                if( nodes != null){
                    Map staticMap = (HashMap)nodes[0];
                    TreeMap treeMap = new TreeMap(staticMap);
                    Object[] key = treeMap.keySet().toArray(); 
                    for( int i  = 0 ; i < key.length; i++){
                        panelData.put(key[i],treeMap.get(key[i]));
                        Trace.trace(TRACE_MASKF, "VolumesManager.viewProperties: " + key[i] + " => " + treeMap.get(key[i]));
                    }//End Of For  
                }//END OF IF--resource found    
            }
            catch(Exception e){
                Trace.trace(TRACE_MASKF, "!- VolumesManager.viewProperties Exception caught: ");
                Trace.trace(TRACE_MASKF, e);
                displayErrorMsg(VOLUME_ERROR_TITLE, UNABLE_TO_VIEW_PROPERTIES, CALLER_ID, true);
                if(e instanceof PanelDisplayException) {
                    throw (PanelDisplayException) e;
                } else {
                    throw new PanelDisplayException(e.getMessage());
                }
            }//END OF TRY CATCH BLOCK            
        }
        else{
            // An unknown type throws straight away without an error dialog or trace, unlike the
            // lookup failures above.
            throw new PanelDisplayException("Unknown type requested");
        }
        
        try { 	
            // Shows panelData with the merged attributes, so the panel gets both the caller's keys
            // and the resource's attributes.
            _guiProxy.displayPanel(VIEW_PROPERTIES_PANEL, panelData, null, CALLER_ID);
        }
        catch (Exception e) {
            Trace.trace(TRACE_MASKF, "!- VolumesManager.viewProperties Exception caught: ");
            Trace.trace(TRACE_MASKF, e);
            displayErrorMsg(VOLUME_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);
            
            if(e instanceof PanelDisplayException) {
                throw (PanelDisplayException) e;
            } else {
                throw new PanelDisplayException(e.getMessage());
            }
        } // end try

}

    public void queryPinnedData(HashMap panelData) throws PanelDisplayException {
    }

    public void discardPinnedExtent(HashMap panelData) throws PanelDisplayException {
    }
    /**
     * Returns the array itself, so whatever the most recent query stored, or null after a failed
     * enumeration.
     */
    public String[] getIdList(){
        return idList;
    }

	/**
	 * Replaces idList with a copy of the given array, element by element, and prints each element
	 * as it goes.
	 */
	public void setIdList(String [] idList){
		
		this.idList = null;
		int len = idList.length;
		this.idList = new String[len];
        for( int i = 0 ; i < len ; i++ ){
            this.idList[i] = idList[i];
		    System.out.println("\n***** setIdList ***** " + this.idList[i]);
        }
        return;


}
	

    /**
     * Builds an OR filter from the current idList. For attrName logicalSubsystem and idList
     * {"00","02"} it returns logicalSubsystem="00" || logicalSubsystem="02". A null or empty
     * idList gives null, not an empty string.
     */
    public String genSearchString(String attrName)  {
        String searchString = "";

		if (idList == null || idList.length == 0){
		    return null;
		}



		for ( int x = 0 ; x < idList.length ; x++ ) {
            String temp = attrName + "=\"" + idList[x] + "\"";
			searchString += temp;
			// A separator is added after every element except the last; one element gives a single
			// term and no separator.
			if ((x+1) != idList.length){
				searchString += " || ";
            }
		}

        return searchString;
	}

    /**
     * Loads the numbers of the LSSes with lssGroup=1 in the current image into idList, for
     * genSearchString or getLV() to use next.
     */
    public void getOddLSS() {
        System.out.println("\n***** getOddLSS *****");
        String filter = "storageFacilityImageMTMS=\"" + _storageFacilityMTMS + "\"" +
                        " && lssGroup=1" ;
        // Cleared first so that a failed enumeration leaves null rather than the previous query's
        // ids.
        idList = null;
        Vector attrs = new Vector();
        attrs.add("logicalSubsystem");
        enumerate("IBM.EssLogicalSubsystem", filter, attrs, null);
        System.out.println("\n***** _searchStringOfLSS ***** " + genSearchString("logicalSubsystem"));
    }

    /**
     * Same as getOddLSS but filters on lssGroup=0.
     */
    public void getEvenLSS() {
        System.out.println("\n***** getEvenLSS *****");
        String filter = "storageFacilityImageMTMS=\"" + _storageFacilityMTMS + "\"" +
                        " && lssGroup=0" ;
        idList = null;
        Vector attrs = new Vector();
        attrs.add("logicalSubsystem");
        enumerate("IBM.EssLogicalSubsystem", filter, attrs, null);
        System.out.println("\n***** _searchStringOfLSS ***** " + genSearchString("logicalSubsystem"));
    }

    /**
     * Loads into idList the volume numbers of types 10 or 20 within one LSS of the given image.
     * For image S and LSS 01 the filter is storageFacilityImageMTMS="S" && (volumeType=10 ||
     * volumeType=20) && logicalSubsystem="01". retrieveVolumes reads the result from idList.
     */
    public void getLV(String sfiMTMS, String lssyNumber) {
        String filter = "storageFacilityImageMTMS=\"" + sfiMTMS + "\"" +
                        " && (volumeType=10 || volumeType=20) && " +
                        "logicalSubsystem=\"" + lssyNumber + "\"";
        System.out.println("\n***** getAllLV *****    " + filter);
        idList = null;
        Vector attrs = new Vector();
        attrs.add("logicalVolumeNumber");
        enumerate("IBM.EssLogicalVolume", filter, attrs, null);
    }

    /**
     * Uses the LSS ids that an earlier getOddLSS, getEvenLSS or getAllLSS left in idList to build
     * the subsystem clause, and then overwrites idList with volume numbers, so that LSS query must
     * run just before this. With idList {"00","02"} the clause is (logicalSubsystem="00" ||
     * logicalSubsystem="02").
     */
    public void getLV() {
        String filter = "storageFacilityImageMTMS=\"" + _storageFacilityMTMS + "\"" +
                        " && (volumeType=10 || volumeType=20) && ("  
                        + genSearchString("logicalSubsystem") + ")";
        System.out.println("\n***** getLV ***** " + filter);
        // Reset only after genSearchString has read the LSS ids on the lines above; clearing it
        // earlier would turn the clause into the text null.
        idList = null;
        Vector attrs = new Vector();
        attrs.add("logicalVolumeNumber");
        enumerate("IBM.EssLogicalVolume", filter, attrs, null);
        System.out.println("\n***** Enumeration ended ***** " + genSearchString("logicalVolumeNumber"));
    }


    /**
     * Runs resetPPRCPaths and then clearXRCCCSessions on LSS 01 only. The filter carries no image
     * MTMS, so actionAttributes acts on the first LSS 01 it finds.
     */
    public void actionLV() {
        String[] lssyNumber = new String[1];
        lssyNumber[0] = "01";
        for(int i = 0; i < lssyNumber.length; i++) {
            String filter = "logicalSubsystem=\"" + lssyNumber[i] + "\"";
            System.out.println("\n***** actionLV ***** " + filter);
            int rc = actionAttributes(
                    "IBM.EssLogicalSubsystem",
                    filter,
                    "resetPPRCPaths");
            // The return code of this second action is not kept; only the resetPPRCPaths code is
            // printed.
            actionAttributes(
                    "IBM.EssLogicalSubsystem",
                    filter,
                    "clearXRCCCSessions");
            System.out.println("\n***** actionLV ended ***** rc = " + rc);
        }

    }

    /**
     * Loads every LSS number of the current image into idList, with no group filter.
     */
    public void getAllLSS() {
        System.out.println("\n***** getAllLSS *****");
        String filter = "storageFacilityImageMTMS=\"" + _storageFacilityMTMS + "\"";
        idList = null;
        Vector attrs = new Vector();
        attrs.add("logicalSubsystem");
        enumerate("IBM.EssLogicalSubsystem", filter, attrs, null);
        System.out.println("\n***** _searchStringOfLSS ***** " + genSearchString("logicalSubsystem"));
    }
    //***
    //*** Enumerate Storage Facility Images
    //*** 

    public void enumerateStorageFacilityImages() {
        System.out.println("\n***** Enumerating Storage Facility Images *****");

        // Build criteria string to find the volumes of type 10 or 20 in lss 00 or 01.
        String criteria = "storageFacilityImageMTMS='"+ _storageFacilityMTMS  + "'" +
                          " && ( logicalSubsystem='" + "00" + "'" + " || " +
                          "logicalSubsystem='" + "01" + "'" + ")" + " && ( " +
                          "volumeType=10 || " +
                          "volumeType=20 )";

        // Enumerate the logical volume objects matching the search criteria.
        Vector propNames = new Vector();
        propNames.add("logicalVolumeNumber");
        // The method name speaks of images, but it enumerates logical volumes of types 10 or 20 in
        // LSS 00 or 01 of the current image and leaves their numbers in idList.
        enumerate("IBM.EssLogicalVolume", criteria, propNames, null);
        System.out.println("\n***** Enumeration ended *****");
    }


    //***
    //*** Enumerate method to obtain the quantity and a list of specified objects 
    //*** within the current directly managed (DM) session.
    //***

    public Collection enumerate( String resourceClass, String criteria, Vector staticProps, Vector dynamicProps) {
        // Returns the matched resources and, as a side effect, fills idList with one string per
        // resource, in iteration order. Any exception gives null and sets idList to null, which is
        // how callers tell a failure apart from an empty result.
        try {
            Collection objects = null;
            int       resCount = 0;

            // Create a new service impl binding to the specified class.
            System.out.println("collection count:start ");
            // A new service is bound to the requested class on every call; nothing is cached
            // between queries.
            RMCResourceServiceImpl serviceImpl = new RMCResourceServiceImpl();
            HashMap envMap = new HashMap();

            envMap.put("className", resourceClass);
            envMap.put("sessionScope", "DM"); // Data Management session
            serviceImpl.setEnvironment(envMap);

            // Enumerate the resource objects matching the specified criteria
            Map propsMap = new HashMap();  

            // Add the static property values to the map.
            if (staticProps != null) {  
                // Properties are requested under the keys Static and Dynamic; a null Vector leaves
                // its key out of the request.
                propsMap.put("Static",staticProps);   
            }  

            // Add the dynamic property values to the map.
            if (dynamicProps != null) {  
                propsMap.put("Dynamic",dynamicProps);   
            }

            // With zero matches idList becomes a zero-length array and the loop below does
            // nothing.
            objects = (Collection)serviceImpl.findByCriteria(criteria, propsMap, null);

            // _gCount must be reset and idList sized before the loop, because
            // showResourcePropertyValues writes to idList[_gCount] for each resource.
            _gCount = 0;
            idList = new String[objects.size()];

            // Obtain each resource object from the collection.
            for (Iterator it = objects.iterator(); it.hasNext();) {
                RMCResourceServiceDataBean resServiceDBean = (RMCResourceServiceDataBean)it.next();
                // Must run before _gCount is incremented so that each resource writes its own
                // slot; with three matches the values land in slots 0, 1 and 2.
                showResourcePropertyValues(resServiceDBean); // Display the property values for this resource.
                resCount++;
                _gCount++;
            }
            System.out.println("collection count: " + resCount + ", resources.size="+ objects.size());    
            return objects;
        }

        catch (Exception e) {
            // On any failure the method returns null and idList is set to null.
            System.out.println("Exception: " + e);
            // Clears any partly filled array so that callers see null and never a mix of stale and
            // new ids.
            idList = null;
            return null;
        }

    }



    //***
    //*** Show the values for all property of a resource and store them in idList.
    //***

    public void showResourcePropertyValues(RMCResourceServiceDataBean resDBean)  {
        // Writes each property value of one resource into idList[_gCount], as set by enumerate.
        // Every property of the resource writes to the same slot, so if more than one property
        // came back only the last one iterated would remain; the queries here ask for one static
        // property each. Each value must be a CtDataType, or the cast throws and enumerate returns
        // null.
        Map resPropValues = resDBean.getProperties();

        Set keys = resPropValues.keySet();
        for (Iterator it = keys.iterator(); it.hasNext();) {
            String key = (String )it.next();
            Object value = resPropValues.get(key);
            System.out.println("  value is " + ((CtDataType)value).toString());
            idList[_gCount] = ((CtDataType)value).toString();
        }
    }


    //***
    //*** Run an action on the first resource matching the criteria.
    //***

    public int actionAttributes( String resourceClass, String criteria, String actName) {
        // Finds the resources matching criteria in resourceClass and runs actName on the first one
        // only. Returns -1 when nothing matches or any step throws, otherwise the code from
        // clearXRCRelationships.
        try {
            HashMap envMap;
            Vector objects = null;
            RMCResourceServiceDataBean resServiceDBean = null;
            RMCResourcePrimaryKeyImpl primaryKey = null;

            // Create a new service impl binding to the specified class.
            RMCResourceServiceImpl serviceImpl = new RMCResourceServiceImpl();
            envMap = new HashMap();        
            envMap.put("className", resourceClass);     
            envMap.put("sessionScope", "DM"); // Data Management session
            serviceImpl.setEnvironment(envMap);  

            Vector attrs2 = new Vector();
            attrs2.addElement("Static");
            // Here the Static property set is passed as a Vector, and the result must itself be a
            // Vector; enumerate passes a Map and casts the result to a Collection.
            objects =  (Vector)serviceImpl.findByCriteria(criteria, attrs2, null);

            // No match is treated as a failure, so acting on a volume or LSS that is not found
            // makes the calling handler stop.
            if (objects.size() < 1) {
                System.out.println("getAttributes : Resource not found.");
                return -1;
            }

            // Use the first matching resource.
            resServiceDBean = (RMCResourceServiceDataBean) objects.elementAt(0);

            // Obtain the primary key of the resource which the action will run on.
            System.out.println("getAttributes : " + "RMCResourceServiceDataBean passed." );
            // The action is aimed at this primary key, not at the filter, so it reaches exactly
            // one resource even when several matched.
            primaryKey = (RMCResourcePrimaryKeyImpl)resServiceDBean.getPrimaryKey();
            System.out.println("getAttributes : " + "RMCResourcePrimaryKeyImpl passed." );

            // Despite its name, this runs whatever action actName names, such as unfence or
            // clearFlashCopyRelationships.
            int rc = clearXRCRelationships(resourceClass, primaryKey, actName);
            if (rc == 0) {
                System.out.println("getAttributes : " + "doaction passed." );
            } else {
                System.out.println("getAttributes : " + "doaction end with error." );

            }

            return rc;

        } catch (Exception e) {
            System.out.println("getAttributes : Exception: " + e);
            return -1;
        }
    }



    /** Runs the named action on the resource of the given class with the
    *  given primary key. Returns 0 on success and -1 on failure.
    */
    public int clearXRCRelationships(String resClass, RMCResourcePrimaryKeyImpl primaryKey, String actionName) {
        // Success is any of three cases: no output, an empty first map, or a first map without
        // ResponseError. A ResponseError key or any exception returns -1. Only the first output
        // map is checked.
        System.out.println("-> " + actionName + ": start");

        try {
            HashMap envMap;

            // Specify the environment to be used for this instance of the objet.
            envMap = new HashMap();        

            //Change the class for the resource type
            envMap.put("className",  resClass);
            envMap.put("sessionScope", "DM"); // Data Management session

            // Create a RMCResourceServiceImpl object  to run the action.
            RMCResourceServiceImpl serviceImpl = new RMCResourceServiceImpl();

            // Associate the environment with the object.
            serviceImpl.setEnvironment(envMap);

            // Run the specified action, then obtain the output value of the perform action.
            System.out.println(" " + actionName + ": prep " );
            // The action is invoked with a null third argument, so no input values are passed with
            // it.
            Map[] outVal = (Map[])serviceImpl.invokeAction(actionName, primaryKey, null);
            System.out.println(" " + actionName + ": executed " );

            // If results were generated. Peel the details from the first response object.
            if (outVal == null || outVal.length==0 || outVal[0].size() == 0) {
                System.out.println("<-! " + actionName + ": null return from runResourceAction : means success");

                return 0;
            }

            // We have return values.  Dump them out to the console.
            System.out.println(" " + actionName + ": Key / Value pairs returned from the resource action:");
            // Every returned key and value is printed before the error check, so a failing
            // action's full output appears on the console.
            Set outValKeys = outVal[0].keySet();
            for (Iterator it = outValKeys.iterator(); it.hasNext();) {
                String key  = (String )it.next();
                Object value = outVal[0].get(key);
                System.out.println(" " + actionName + ": Key: "+ key + " -> Value: " + value);
            }

            // "ResponseError" is the keyword that appears only on failure of the resource action.
            if (outVal[0].containsKey("ResponseError")) {
                System.out.println(" " + actionName + ": ResponseError from resourceAction");

                // The ResponseError value is cast to String; a value of another type throws here
                // and is turned into -1 by the catch below.
                String responseErrorValue = (String) outVal[0].get("ResponseError");
                System.out.println(" " + actionName + ": " + responseErrorValue);

                System.out.println(" " + actionName + ": Verify the action by running the resource action from the command line.");
                System.out.println(" <- " + actionName + ": error from resourceAction");
                return -1;
            } else {
                System.out.println("<- " + actionName + ": Success!");
                return 0;
            }
        } catch (Exception e) {
            System.out.println("<- " + actionName + ":" + e);
            return -1;
        }
    }



    /**
     * Runs the warmstart class action on the logical volume class for the image in
     * _storageFacilityMTMS, and reads the result by the same rules as clearXRCRelationships: no or
     * empty output or no ResponseError gives 0, and ResponseError or an exception gives -1.
     */
    public int warmstart() {
        System.out.println("-> warmstart");

        try {
            // Input values for the action: the storage facility image MTMS.
            String [] inVal = new String[1];
            HashMap envMap;

            RMCClassServiceImpl serviceImpl;

            // The single input value is the image MTMS stored by retrieveLSS, so warmstart acts on
            // the image from the last retrieveLSS call.
            inVal[0] = _storageFacilityMTMS;

            // Specify the environment to be used for this instance of the objet.
            envMap = new HashMap();        
            //Change the class for the resource type
            envMap.put("className",  "IBM.EssLogicalVolume");   // ESS resource informaiton
            envMap.put("sessionScope", "DM"); // Data Management session

            // Create a RMCClassServiceImpl object  to run the action.
            serviceImpl = new RMCClassServiceImpl();

            // Associate the environment with the object.
            serviceImpl.setEnvironment(envMap);

            // Run the perform action, then obtain the output value of the perform action.
            System.out.println(" warmstart prep " );
            // Unlike the per-resource actions, this is invoked on the class as a whole, by class
            // name, with no primary key.
            Map[] outVal = (Map[]) serviceImpl.invokeAction("warmstart", "IBM.EssLogicalVolume", inVal, 0, null);
            System.out.println(" warmstart executed " );

            // If results were generated. Peel the details from the first response object.
            if (outVal == null || outVal.length==0 || outVal[0].size() == 0) {
                // As with the resource actions, no output counts as success, so a warmstart that
                // returns nothing lets the reset and clear handlers report success.
                System.out.println("<-! warmstart: null return from runResourceAction : means success");
                return 0;
            }

            // We have return values.  Dump them out to the console.
            System.out.println(" warmstart: Key / Value pairs returned from the resource action:");
            Set outValKeys = outVal[0].keySet();
            for (Iterator it = outValKeys.iterator(); it.hasNext();) {
                String key  = (String )it.next();
                Object value = outVal[0].get(key);
                System.out.println(" warmstart: Key: "+ key + " -> Value: " + value);
            }

            // "ResponseError" is the keyword that appears only on failure of the resource action.
            if (outVal[0].containsKey("ResponseError")) {
                System.out.println(" warmstart: ResponseError from resourceAction");

                String responseErrorValue = (String) outVal[0].get("ResponseError");
                System.out.println(" warmstart: " + responseErrorValue);

                System.out.println(" warmstart: Verify the action by running the resource action from the command line.");
                System.out.println(" <- warmstart: error from resourceAction");
                // The reset and clear handlers map this -1 to the same failure message pair that a
                // failed volume action shows.
                return -1;
            } else {
                System.out.println("<- warmstart: Success!");
                return 0;
            }
        } catch (Exception e) {
            System.out.println("<- warmstart:" + e);
            return -1;
        }
    }



}

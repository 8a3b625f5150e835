package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.rsct.util.CtDataType;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * <P>Title: VolumesManager</P>
 * <P>Description: Manages the LSSes and logical volumes of a storage
 * facility image.</P>
 */
public class VolumesManager extends ResourceManagerUtilities {
    
    /** Trace mask for successful App methods execution */
    final private static String TRACE_MASKT = "ESFWVMIT";
    /** Trace mask for unsuccessful App methods execution */
    final private static String TRACE_MASKF = "ESFWVMIF";
    /** Trace mask for debugging App methods execution */
    final private static String TRACE_MASKD = "ESFWVMID";

    /** ID of the panel for "Manage Volumes". */
    public static final String MANAGE_VOLUMES_PANEL = "ManageVolumesPanel";
    /** ID of the panel for "Volumes List". */
    public static final String VOLUMES_LIST_PANEL = "LssVolumeListPanel";
    /** ID of the panel for "View Properties". */
    public static final String VIEW_PROPERTIES_PANEL = "ViewPropertiesPanel";
    /** ID of the panel for "Pinned Tracks". */
    public static final String PINNED_TRACKS_PANEL = "PinnedTracksPanel";
    /** Caller ID that this class will be using for displaying error messages */
    public static final String CALLER_ID = "ESFWPVM";
    /** Class name of this manager. */
    public static final String CLASS_NAME = "ManageVoluems";
    /** Title of the "Volume Error" used when showing an error message */
    public static final String VOLUME_ERROR_TITLE = "Volume Error";
    /**
     * Text message "Unable to display the panel" used when showing an error
     * message.
     */
    public static final String UNABLE_TO_DISPLAY_PANEL =
        "Unable to display the panel";
    /**
     * Text message "Unable to retrieve LSS" used when showing an error message.
     */
    public static final String UNABLE_TO_RETRIEVE_LSS =
        "Unable to retrieve LSS";
    /**
     * Text message "Unable to retrieve Volumes" used when showing an error
     * message.
     */
    public static final String UNABLE_TO_RETRIEVE_VOLUMES =
        "Unable to retrieve Volumes";
    /**
     * Text message "Unable to reset Volumes" used when showing an error
     * message.
     */
    public static final String UNABLE_TO_RESET_VOLUMES =
        "Unable to reset Volumes";
    /**
     * Text message "Unable to unfence Volumes" used when showing an error
     * message.
     */
    public static final String UNABLE_TO_UNFENCE_VOLUMES =
        "Unable to unfence Volumes";
    /**
     * Text message "Unable to clear Volumes" used when showing an error
     * message.
     */
    public static final String UNABLE_TO_CLEAR_VOLUMES =
        "Unable to clear Volumes";
    /**
     * Text message "Unable to view Properties" used when showing an error
     * message.
     */
    public static final String UNABLE_TO_VIEW_PROPERTIES =
        "Unable to view Properties";
    /**
     * Text message "Unable to query pinned data" used when showing an error
     * message.
     */
    public static final String UNABLE_TO_QUERY_PINNED_DATA =
        "Unable to query pinned data";
    /**
     * Text message "Unable to discard pinned extent" used when showing an error
     * message.
     */
    public static final String UNABLE_TO_DISCARD_PINNED_EXTENT =
        "Unable to discard pinned extent";

    // Class attributes
    String[] idList;
    /**
     * Write index into idList while enumerate walks its results; only meaningful during that loop.
     */
    int _gCount;                    // count for enumeration

    /**
     * This constructor initializes the class.
     */
    public VolumesManager() {
        lssesData = new HashMap();
        guiMap = new HashMap();
    }

    /**
     * The try/catch only guards field assignments; this constructor differs from the no-arg one
     * only by recording the storage facility MTMS that warmstart and the LSS queries later use.
     */
    public VolumesManager(String sfiMTMS) {
        Trace.trace(TRACE_MASKT, "-> VolumesManager constructor sfi="+sfiMTMS);
        try {
            lssesData = new HashMap();
            guiMap = new HashMap();
            _storageFacilityMTMS = sfiMTMS;
        }
        catch (Exception ie) {
            Trace.trace(TRACE_MASKT, "-> VolumesManager:"+ie);
        }
    }

    /**
     * This method retrieves the configuration data for LSS, then passes it to
     * the GUI and display the panel for "Manage Volumes".
     * 
     * @param guiProxy
     *            The GUI proxy
     * @param mySfiMtms
     *            The storage facility machine type, model number and serial
     *            number metadata
     * @throws PanelDisplayException
     *             Common type of exception to report error on panel display
     * 
     * @see com.ibm.esshmc.gui.GUIProxy
     */
    public void retrieveLSS(GUIProxy guiProxy, String mySfiMtms)
        throws PanelDisplayException {
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> VolumesManager.retrieveLSS("+guiProxy
                +"", mySfiMtms + ")");
        }

        try {
            // Provide ESS configuration data to the GUI
            _guiProxy = guiProxy;
            _storageFacilityMTMS = mySfiMtms;

            // queryLsses is expected to fill guiLssList.
            queryLsses(mySfiMtms);
        }
        catch (Exception ie) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF,
                    "!- VolumesManager.retrieveLSS Exception caught: ");
                Trace.trace(TRACE_MASKF, ie);
            }
            displayErrorMsg(VOLUME_ERROR_TITLE, UNABLE_TO_RETRIEVE_LSS,
                CALLER_ID, true);
            // Repackage the exception if necessary
            if (ie instanceof PanelDisplayException) {
                throw (PanelDisplayException)ie;
            }
            else {
                throw new PanelDisplayException(ie.getMessage());
            }
        }

        try {
            // guiMap is shared by the instance and cleared first, so nothing left from an earlier
            // panel reaches this one.
            guiMap.clear();
            guiMap.put("selectedSfi", _storageFacilityMTMS);
            guiMap.put("lssList", guiLssList);

            // Display the panel
            displayPanel(MANAGE_VOLUMES_PANEL, null, guiMap, CALLER_ID);
        }
        catch (Exception e) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF,
                    "!- VolumesManager.retrieveLSS Exception caught: ");
                Trace.trace(TRACE_MASKF, e);
            }
            displayErrorMsg(VOLUME_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL,
                CALLER_ID, true);
            // Repackage the exception if necessary
            if (e instanceof PanelDisplayException) {
                throw (PanelDisplayException)e;
            }
            else {
                throw new PanelDisplayException(e.getMessage());
            }
        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- VolumesManager.retrieveLSS()");
        }
    }

    /**
     * This method retrieves the Volumes configuration data for specific LSSes,
     * then passes it to the GUI and display the panel for "Volumes List".
     * 
     * @param panelData
     *            Volumes parameter data
     * @throws PanelDisplayException
     *             Common type of exception to report error on panel display
     */
    public void retrieveVolumes(HashMap panelData) throws PanelDisplayException {
        try {
            if (panelData == null) {
                Trace.trace(TRACE_MASKT,
                    "-> VolumesManager.retrieveVolumes: no panelData");
                // A null panelData returns without showing any panel or error.
                return;

            }
            Object[] keys = panelData.keySet().toArray();

            for (int i = 0; i < keys.length; i++) {
                Trace.trace(TRACE_MASKT,
                    "-> VolumesManager.retrieveVolumes: "+keys[i]+" => "
                        +panelData.get(keys[i]));
            }

            String mySfiMtms = (String)panelData.get("selectedSfi");
            String lss[] = new String[1];
            lss[0] = (String)panelData.get("selectedLss");
            if (lss[0] == null) {
                Trace.trace(TRACE_MASKT,
                    "-> VolumesManager.retrieveVolumes: no lss data");
            }
            else {
                Trace
                    .trace(TRACE_MASKT,
                        "-> VolumesManager.retrieveVolumes: lss="+lss[0]);
            }

            // Provide ESS configuration data to the GUI
            getLV(mySfiMtms, lss[0]);
            if (idList == null) {
                throw new PanelDisplayException(UNABLE_TO_RETRIEVE_VOLUMES);
            }
        }
        catch (Exception e) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF,
                    "!- VolumesManager.retrieveVolumes Exception caught: ");
                Trace.trace(TRACE_MASKF, e);
            }
            displayErrorMsg(VOLUME_ERROR_TITLE, UNABLE_TO_RETRIEVE_VOLUMES,
                CALLER_ID, true);
            // Repackage the exception if necessary
            if (e instanceof PanelDisplayException) {
                throw (PanelDisplayException)e;
            }
            else {
                throw new PanelDisplayException(e.getMessage());
            }
        }

        try {
            // idList is what getLV just enumerated.
            panelData.put("volumesList", idList);

            // Display the panel
            displayPanel(VOLUMES_LIST_PANEL, null, panelData, CALLER_ID);
        }
        catch (Exception e) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF,
                    "!- VolumesManager.retrieveVolumes Exception caught: "
                        );
                Trace.trace(TRACE_MASKF, e);
            }
            displayErrorMsg(VOLUME_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL,
                CALLER_ID, true);
            // Repackage the exception if necessary
            if (e instanceof PanelDisplayException) {
                throw (PanelDisplayException)e;
            }
            else {
                throw new PanelDisplayException(e.getMessage());
            }
        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- VolumesManager.retrieveVolumes()");
        }
    }

    /**
     * This method resets Volumes parameter for the GUI.
     * 
     * @param panelData
     *            Volumes parameter data
     * @throws PanelDisplayException
     *             Common type of exception to report error on panel display
     */
    public void resetVolumes(HashMap panelData) throws PanelDisplayException {
        String methiodName  = "resetVolumes(map):";
        int rc = 0;
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT,"-> VolumesManager.resetVolumes(<panelData>)");
        }
        try {
             // Retrieve selected Storage Facility Image MTMS and Volume IDs
            String mySfiMtms = (String)panelData.get("selectedSfi");
            String[] myVolIds = (java.lang.String[]) panelData.get("selectedVolumes");
            // A missing "selectedVolumes" entry makes myVolIds null; the NullPointerException is
            // caught below and reported as UNABLE_TO_RESET_VOLUMES.
            for (int i=0; i<myVolIds.length; i++) {
                // The volume number is placed unescaped inside double quotes in the RMC selection
                // string, for example logicalVolumeNumber="0A01", next to the selected image's MTMS.
                String volOnString = "storageFacilityImageMTMS=\"" + mySfiMtms + "\" && logicalVolumeNumber=\"" + myVolIds[i] + "\"";
                // Unfence the selected Volume
                Trace.trace(TRACE_MASKT,"<->ManageVoluems."+methiodName+"actionLV unfence start ***** volumeId = " + myVolIds[i]);
                // For each volume the order is unfence, then clear PPRC, then clear FlashCopy. The
                // first nonzero rc shows the failure message and returns at once, so volumes
                // before it in the list have already been changed and no warmstart runs.
                rc = actionAttributes("IBM.EssLogicalVolume", volOnString, "unfence");
                Trace.trace(TRACE_MASKT,"<->ManageVoluems."+methiodName+" actionLV unfence ended ***** rc = " + rc);
                if (rc != 0) {
                    _guiProxy.showGeneralMsg("ESUTLLM004","ESUTLLM005",null);
                    // This early return skips the exit trace below and throws nothing, so callers
                    // cannot tell a failed action from a successful one.
                    return;
                }
                // Call clearPPRCRelationship
                Trace.trace(TRACE_MASKT,"<->ManageVoluems."+methiodName + " actionLV " + "clearPPRCRelationships" + " start ***** volumeId = " + myVolIds[i]);
                rc = actionAttributes("IBM.EssLogicalVolume", volOnString, "clearPPRCRelationships");
                Trace.trace(TRACE_MASKT,"<->ManageVoluems."+methiodName + " actionLV " + "clearPPRCRelationships" + " ended ***** rc = " + rc);
                if (rc != 0) {
                    _guiProxy.showGeneralMsg("ESUTLLM004","ESUTLLM005",null);
                    return;
                }
                // Call ClearFlashCopyRelationship
                Trace.trace(TRACE_MASKT,"<->ManageVoluems."+methiodName + " actionLV clearFlashCopyRelationships start ***** volumeId = " + myVolIds[i]);
                rc = actionAttributes("IBM.EssLogicalVolume", volOnString, "clearFlashCopyRelationships");
                Trace.trace(TRACE_MASKT,"<->ManageVoluems."+methiodName + " actionLV clearFlashCopyRelationships ended ***** rc = " + rc);
                if (rc != 0) {
                    _guiProxy.showGeneralMsg("ESUTLLM004","ESUTLLM005",null);
                    return;
                }
            } // of for loop
            
            // Do the warmstart
            rc = warmstart();
            if (rc != 0) {
                _guiProxy.showGeneralMsg("ESUTLLM004","ESUTLLM005",null);
                return;
            }
            _guiProxy.showGeneralMsg("ESUTLLM006","ESUTLLM007",null);
        }
        catch (Exception e) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF,"!- VolumesManager.enclosing_method Exception caught: ");
                Trace.trace(TRACE_MASKF, e);
            }
            displayErrorMsg(VOLUME_ERROR_TITLE, UNABLE_TO_RESET_VOLUMES, CALLER_ID, true);
            // Repackage the exception if necessary
            if (e instanceof PanelDisplayException) {
                throw (PanelDisplayException)e;
            }
            else {
                throw new PanelDisplayException(e.getMessage());
            }
        }
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- VolumesManager.resetVolumes()");
        }
    }
    
        /**
     * This method unfences Volumes parameter for the GUI.
     * 
     * @param panelData
     *            Volumes parameter data
     * @throws PanelDisplayException
     *             Common type of exception to report error on panel display
     */
    public void unfenceVolumes(HashMap panelData) throws PanelDisplayException {
        String methiodName  = "unfenceVolumes(map):";
        int rc = 0;
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> VolumesManager.unfenceVolumes(<map>)");
        }
        try {
            // Retrieve selected Storage Facility Image MTMS and Volume IDs
            String mySfiMtms = (String)panelData.get("selectedSfi");
            String[] myVolIds = (java.lang.String[]) panelData
                .get("selectedVolumes");
            // An empty selection skips the loop and still shows the success message.
            for (int i = 0; i < myVolIds.length; i++) {
                String volOnString = "storageFacilityImageMTMS=\"" + mySfiMtms + "\" && logicalVolumeNumber=\""+myVolIds[i]
                    +"\"";
                
                // Unfence the selected Volume
                Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+" actionLV unfence start ***** volumeId = " + myVolIds[i]);
                rc = actionAttributes("IBM.EssLogicalVolume", volOnString, "unfence");
                Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+" actionLV unfence ended ***** rc = " +rc);            
                if (rc != 0) {
                    _guiProxy.showGeneralMsg("ESUTLLM004","ESUTLLM005",null);
                    return;
                }
            }
            _guiProxy.showGeneralMsg("ESUTLLM006","ESUTLLM007",null);

        }
        catch (Exception e) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF,
                    "!- VolumesManager.unfenceVolumes Exception caught: ");
                Trace.trace(TRACE_MASKF, e);
            }
            displayErrorMsg(VOLUME_ERROR_TITLE, UNABLE_TO_UNFENCE_VOLUMES,
                CALLER_ID, true);
            // Repackage the exception if necessary
            if (e instanceof PanelDisplayException) {
                throw (PanelDisplayException)e;
            }
            else {
                throw new PanelDisplayException(e.getMessage());
            }
        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- VolumesManager.unfenceVolumes()");
        }
    }

    /**
     * This method clears Volumes parameter for the GUI.
     * 
     * @param panelData
     *            Volumes parameter data
     * @throws PanelDisplayException
     *             Common type of exception to report error on panel display
     */
    public void clearVolumes(HashMap panelData) throws PanelDisplayException {
        String methiodName  = "clearVolumes(map):";
        int rc = 0;
        if (Trace.LEVEL >= 1) {
             Trace.trace(TRACE_MASKT,"-> VolumesManager.clearVolumes(<map>)");
        }
        try {
            String mySfiMtms = (String)panelData.get("selectedSfi");
            String[] myVolIds = (java.lang.String[]) panelData
                .get("selectedVolumes");
            // Same per-volume order as in resetVolumes but without the unfence step; the first
            // failure stops the loop, leaving earlier volumes cleared and no warmstart done.
            for (int i = 0; i < myVolIds.length; i++) {
                String volOnString = "storageFacilityImageMTMS=\"" + mySfiMtms + "\" && logicalVolumeNumber=\""+myVolIds[i]
                    +"\"";

                // Call clearPPRCRelationship
                Trace.trace(TRACE_MASKT,"<->ManageVoluems."+methiodName + " actionLV " + "clearPPRCRelationships" + " start ***** volumeId = " + myVolIds[i]);
                rc = actionAttributes("IBM.EssLogicalVolume", volOnString, "clearPPRCRelationships");
                Trace.trace(TRACE_MASKT,"<->ManageVoluems."+methiodName + " actionLV " + "clearPPRCRelationships" + " ended ***** rc = " + rc);
                if (rc != 0) {
                    _guiProxy.showGeneralMsg("ESUTLLM004", "ESUTLLM005", null);
                    return;
                }

                // Call ClearFlashCopyRelationship
                Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName + " actionLV clearFlashCopyRelationships start ***** volumeId = " + myVolIds[i]);
                rc = actionAttributes("IBM.EssLogicalVolume", volOnString, "clearFlashCopyRelationships");
                Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName + "actionLV clearFlashCopyRelationships ended ***** rc = " + rc);
                if (rc != 0) {
                     _guiProxy.showGeneralMsg("ESUTLLM004", "ESUTLLM005", null);
                     return;
                }
            } // of for loop
            // Do the warmstart
            rc = warmstart();
            if (rc != 0) {
                _guiProxy.showGeneralMsg("ESUTLLM004", "ESUTLLM005", null);
                return;
            }
            _guiProxy.showGeneralMsg("ESUTLLM006", "ESUTLLM007", null);
        }
        catch (Exception e) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF,
                    "!- VolumesManager.clearVolumes Exception caught: "
                        );
                Trace.trace(TRACE_MASKF, e);
            }
            displayErrorMsg(VOLUME_ERROR_TITLE, UNABLE_TO_CLEAR_VOLUMES,
                CALLER_ID, true);
            // Repackage the exception if necessary
            if (e instanceof PanelDisplayException) {
                throw (PanelDisplayException)e;
            }
            else {
                throw new PanelDisplayException(e.getMessage());
            }
        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- VolumesManager.clearVolumes()");
        }
    }

    /**
     * This method retrieves the configuration data for the passed Volume or
     * LSS, then passes it to the GUI and display the panel for "View
     * Properties".
     * 
     * @param panelData
     *            Volume/LSS parameter data
     * @throws PanelDisplayException
     *             Common type of exception to report error on panel display
     */
    public void viewProperties(HashMap panelData) throws PanelDisplayException {
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT,
                    "-> VolumesManager.viewProperties(<map>");
        }


        String queryType = (String)panelData.get("type");
        String mySfiMtms = (String)panelData.get("selectedSfi");
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT,
                "-> VolumesManager.viewProperties:queryType="+queryType+",mySfiMtms="
                    +mySfiMtms);
        }

        // A null "type" entry throws a NullPointerException here, before any try block, so the
        // caller gets it unwrapped rather than as a PanelDisplayException.
        if (queryType.equalsIgnoreCase("lss")) {
            String lssName = (String)panelData.get("selectedLss");
            try {
                SfUtilityManagerAttributes sfUtilMgrAtt = 
                                         new SfUtilityManagerAttributes();
                sfUtilMgrAtt.setDynamic(false);
                sfUtilMgrAtt.setScopeLocal(false);
                Map lssAttributes[] = sfUtilMgrAtt.getAttributes(
                        "IBM.EssLogicalSubsystem", "storageFacilityImageMTMS='"
                            +mySfiMtms+"' && logicalSubsystem='"+lssName+"'");
                if (lssAttributes != null) {
                    // Only the first matching LSS is copied; an empty array throws an
                    // ArrayIndexOutOfBoundsException, which the catch below reports as a failed
                    // query without showing the panel.
                    HashMap lssAtt = (HashMap) lssAttributes[0];
                    // The TreeMap only fixes the order of the copy and of the trace; panelData is
                    // a HashMap, so the panel receives the keys unordered. Attribute names that
                    // clash with keys such as "type" or "selectedSfi" overwrite them.
                    TreeMap lssAttSorted = new TreeMap(lssAtt);
                    Object[] keys = lssAttSorted.keySet().toArray();
                    for (int i=0; i < keys.length; i++) {
                        panelData.put(keys[i], lssAttSorted.get(keys[i]));
                        if (Trace.LEVEL >= 2) {
                             Trace.trace(TRACE_MASKF,"VolumesManager.viewProperties: "+keys[i]+" => "+lssAttSorted.get(keys[i]));
                        }
                    }
                }
            }
            catch (Exception e) {
                if (Trace.LEVEL >= 2) {
                    Trace.trace(TRACE_MASKF,
                        "!- VolumesManager.viewProperties Exception caught: ");
                    Trace.trace(TRACE_MASKF, e);
                }
                displayErrorMsg(VOLUME_ERROR_TITLE, UNABLE_TO_VIEW_PROPERTIES,
                    CALLER_ID, true);
                // Repackage the exception if necessary
                if (e instanceof PanelDisplayException) {
                    throw (PanelDisplayException)e;
                }
                else {
                    throw new PanelDisplayException(e.getMessage());
                }
            }
        }
        else if (queryType.equalsIgnoreCase("volume")) {
            try {
                // For a volume, "selectedVolumes" must hold one String here, whereas the action
                // methods expect a String[] under the same key; passing an array causes a
                // ClassCastException that is reported as a failed query.
                String volumeNumber = (String)panelData.get("selectedVolumes");
                SfUtilityManagerAttributes sfUtilMgrAtt = 
                                       new SfUtilityManagerAttributes();
                sfUtilMgrAtt.setDynamic(false);
                sfUtilMgrAtt.setScopeLocal(false);
                Map volumeAttributes[] = sfUtilMgrAtt.getAttributes(
                        "IBM.EssLogicalVolume", "storageFacilityImageMTMS='"
                            +mySfiMtms+"' && logicalVolumeNumber='"
                            +volumeNumber+"'");
                if (volumeAttributes != null) {
                    HashMap volAtt = (HashMap) volumeAttributes[0];
                    TreeMap volAttSorted = new TreeMap(volAtt);
                    Object[] keys = volAttSorted.keySet().toArray();
                    for (int i=0; i < keys.length; i++) {
                        panelData.put(keys[i], volAttSorted.get(keys[i]));
                        if (Trace.LEVEL >= 2) {
                            Trace.trace(TRACE_MASKF,"VolumesManager.viewProperties: "+keys[i]
                                                      +" => "+volAttSorted.get(keys[i]));
                        }
                    }
                }
            }
            catch (Exception e) {
                if (Trace.LEVEL >= 2) {
                    Trace.trace(TRACE_MASKF,
                        "!- VolumesManager.viewProperties Exception caught: ");
                    Trace.trace(TRACE_MASKF, e);
                }
                displayErrorMsg(VOLUME_ERROR_TITLE, UNABLE_TO_VIEW_PROPERTIES,
                    CALLER_ID, true);
                // Repackage the exception if necessary
                if (e instanceof PanelDisplayException) {
                    throw (PanelDisplayException)e;
                }
                else {
                    throw new PanelDisplayException(e.getMessage());
                }
            }
        }
        else {
            // Any type other than "lss" or "volume", case-insensitive, is rejected before any
            // panel is shown and without an error message.
            throw new PanelDisplayException("Unknown type requested");
        }

        try {
//          Display the panel
            displayPanel(VIEW_PROPERTIES_PANEL, null, panelData, CALLER_ID);

        }
        catch (Exception e) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF,
                    "!- VolumesManager.viewProperties Exception caught: ");
                Trace.trace(TRACE_MASKF, e);
            }
            displayErrorMsg(VOLUME_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL,
                CALLER_ID, true);
            // Repackage the exception if necessary
            if (e instanceof PanelDisplayException) {
                throw (PanelDisplayException)e;
            }
            else {
                throw new PanelDisplayException(e.getMessage());
            }
        }
    }

    /**
     * Placeholder for querying pinned data; currently does nothing.
     * 
     * @param panelData
     *            Volumes parameter data
     * @throws PanelDisplayException
     *             Common type of exception to report error on panel display
     */
    public void queryPinnedData(HashMap panelData)
        throws PanelDisplayException {
    }

    /**
     * Placeholder for discarding pinned extents; currently does nothing.
     * 
     * @param panelData
     *            Volumes parameter data
     * @throws PanelDisplayException
     *             Common type of exception to report error on panel display
     */
    public void discardPinnedExtent(HashMap panelData)
        throws PanelDisplayException {
    }

    /**
     * This routine retrieves id list
     * 
     * @return the resource ids
     */
    public String[] getIdList() {
        return idList;
    }

    /**
     * This routine sets the id list
     * 
     * @param ids
     *            resource ids
     */
    public void setIdList(String[] ids) {
        // Copies the elements into a new array so later changes to the caller's array do not reach
        // idList. A null ids throws a NullPointerException.
        idList = null;
        int count = ids.length;
        idList = new String[count];
        for (int i = 0; i < count; i++) {
            idList[i] = ids[i];
            Trace.trace(TRACE_MASKT, "<->ManageVoluems.setIdList ***** "+idList[i]);
        }
    }

    /**
     * This routine generate search string
     * 
     * @param searchAttribute
     *            search attributes
     * @return string, or null if the id list is empty
     */
    public String genSearchString(String searchAttribute) {
        String searchString = "";
        
        // Returning null rather than "" lets callers spot an empty list; a caller that
        // concatenates it gets the text "null" in its search string.
        if (idList == null || idList.length == 0)
            return null;
        
        for(int i=0; i<idList.length; i++) {
            // Ids are ORed together. For example, ids {"00","02"} with attribute logicalSubsystem
            // give logicalSubsystem="00" || logicalSubsystem="02".
            searchString += searchAttribute + "=\"" + idList[i] + "\"";
            if (i+1 != idList.length) {
                searchString += " || ";
            }
        }
        
        return searchString;
        
    }

    /**
     * This routine retrieves odd lss from the machine
     * 
     */
    public void getOddLSS() {
        String methiodName  = "getOddLSS():";
        // The search selects LSSes whose lssGroup attribute is 1; getEvenLSS uses 0.
        int lssGroup = 1;
        String searchString = 
            "storageFacilityImageMTMS=\"" + _storageFacilityMTMS + "\"" +
            " && lssGroup=" + lssGroup;
        Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+"_searchStringOfLSS ***** search=" + searchString);
        
        // Enumerate through the LSSes
        idList = null;
        Vector svars = new Vector();
        svars.add("logicalSubsystem");
        enumerate("IBM.EssLogicalSubsystem", searchString, svars, null);
        Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+"_searchStringOfLSS ***** " + genSearchString("logicalSubsystem"));
    }

    /**
     * This routine retrieves even lss from the machine
     * 
     */
    public void getEvenLSS() {
        String methiodName  = "getEvenLSS():";
        int lssGroup = 0;
        String searchString = 
            "storageFacilityImageMTMS=\"" + _storageFacilityMTMS + "\"" +
            " && lssGroup=" + lssGroup;
        Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+"_searchStringOfLSS ***** search=" + searchString);
        
        // Enumerate through the LSSes
        idList = null;
        Vector svars = new Vector();
        svars.add("logicalSubsystem");
        enumerate("IBM.EssLogicalSubsystem", searchString, svars, null);
        Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+"_searchStringOfLSS ***** " + genSearchString("logicalSubsystem"));
    }
 
    /**
     * This routine retrieves Configuration Data, Volume ID from the machine
     * 
     */
    public void getLV(String storageFacilityMTMS, String lssId) {
        String methiodName  = "getLV(Str,Str):";
        String searchString = 
            "storageFacilityImageMTMS=\"" + storageFacilityMTMS + "\"" +
            " && (volumeType=10 || volumeType=20) && " + 
            "logicalSubsystem=\"" + lssId + "\"";
        Trace.trace(TRACE_MASKT,"<->ManageVoluems."+methiodName+"*****    " + searchString);
        
        // Enumerate through the Volumes
        idList = null;
        Vector svars = new Vector();
        svars.add("logicalVolumeNumber");
        enumerate("IBM.EssLogicalVolume", searchString, svars, null);
    }

    /**
     * This routine retrieves the Volume IDs of the LSSes in the current id
     * list from the machine
     * 
     */
    public void getLV() {
        String methiodName  = "getLV():";
        String searchString = 
            "storageFacilityImageMTMS=\"" + _storageFacilityMTMS + "\"" +
            " && (volumeType=10 || volumeType=20) && (" + 
            genSearchString("logicalSubsystem") + ")";
        Trace.trace(TRACE_MASKT,"<->ManageVoluems."+methiodName+"*** " + searchString);
        
        // Enumerate through the Volumes
        idList = null;
        Vector svars = new Vector();
        svars.add("logicalVolumeNumber");
        enumerate("IBM.EssLogicalVolume", searchString, svars, null);
        Trace.trace(TRACE_MASKT,"<->ManageVoluems."+methiodName+" Enumeration ended ***** " + genSearchString("logicalVolumeNumber"));
    }

    /**
     * This routine resets the PPRC paths and clears the XRC sessions of LSS 01
     * 
     */
    public void actionLV() {
        String methiodName  = "actionLV():";
        // Fixed to LSS "01". The selection has no MTMS term, so the first LSS "01" found gets the
        // action.
        String[] lssIds = new String[1];
        lssIds[0] = "01";
        for (int i = 0; i < lssIds.length; i++) {
            String lssOnString = "logicalSubsystem=\"" + lssIds[i] + "\"";
            Trace.trace(TRACE_MASKT,"<->ManageVoluems."+methiodName+"*** " + lssOnString);
            // The rc of clearXRCCCSessions is ignored and only the resetPPRCPaths rc is traced;
            // neither affects the caller.
            int rc = actionAttributes("IBM.EssLogicalSubsystem", lssOnString, "resetPPRCPaths");
            actionAttributes("IBM.EssLogicalSubsystem", lssOnString, "clearXRCCCSessions");
            Trace.trace(TRACE_MASKT,"<->ManageVoluems."+methiodName+"** actionLV ended ***** rc = " + rc);
        }
    }

    /**
     * This routine retrieves all lss from the machine
     * 
     */
    public void getAllLSS() {
        String methiodName  = "getAllLSS():";
        String searchString = 
            "storageFacilityImageMTMS=\"" + _storageFacilityMTMS + "\"";
        Trace.trace(TRACE_MASKT,"<->ManageVoluems."+methiodName+"*** " + searchString);
        
        // Enumerate through the LSSes
        idList = null;
        Vector svars = new Vector();
        svars.add("logicalSubsystem");
        enumerate("IBM.EssLogicalSubsystem", searchString, svars, null);
        Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+"_searchStringOfLSS ***** " + genSearchString("logicalSubsystem"));
    }

 /**
  * Despite the name, this enumerates the type 10 and 20 volumes of LSS 00 and 01 of the current
  * image into idList. A failed call leaves idList null.
  */
 public void enumerateStorageFacilityImages() {
        String methiodName  = "enumerateStorageFacilityImages():";
        
        Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+"** Enumerating Storage Facility Images *****");
        
        String searchString = "storageFacilityImageMTMS='" + _storageFacilityMTMS + "'" +
                              " && ( logicalSubsystem='" + "00" + "' || logicalSubsystem='" + "01" + "')" +
                              " && ( volumeType=10 || volumeType=20 )" ;
                              
        // Enumerate through the Volumes
        Vector svars = new Vector();
        svars.add("logicalVolumeNumber");
        enumerate("IBM.EssLogicalVolume", searchString, svars, null);
        
        Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+
                    "**** Enumeration ended *****");
    }

    /**
     * This routine invokes enumeration from the machine
     * 
     * @param resourceClassName
     *            class name
     * @param searchCriteria
     *            search criteria
     * @param sVars
     *            static variables
     * @param dVars
     *            dynamic variables
     * @return collection
     */
    public Collection enumerate(String resourceClassName,
                                String searchCriteria, 
                                Vector sVars,
                                Vector dVars) {
        try {
            String methiodName  = "enumerate(str,str,vec,vec):";
            int count =0;
            Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+"collection count:start ");
            RMCResourceServiceImpl rmcServiceImpl = 
                new RMCResourceServiceImpl();
    
            HashMap envTabel = new HashMap();
            envTabel.put("className", resourceClassName);
            envTabel.put("sessionScope", "DM");
            rmcServiceImpl.setEnvironment(envTabel);
    
            Map variableTable = new HashMap();
    
            if (sVars != null) {
                variableTable.put("Static", sVars);
            }
    
            if (dVars != null) {
                variableTable.put("Dynamic", dVars);
            }
    
            Collection ret = rmcServiceImpl.findByCriteria(searchCriteria,
                variableTable, null);
            Iterator itr = ret.iterator();
            // _gCount must be reset before the loop because showResourcePropertyValues writes into
            // idList at index _gCount; the array is sized to ret.size(), so each resource fills
            // exactly one slot, 0 through size-1.
            _gCount = 0;
            // idList is replaced here on every successful enumeration, so any id list built by an
            // earlier getLV or get*LSS call is lost once this runs.
            idList = new String[ret.size()];
    
            while (itr.hasNext()) {
                RMCResourceServiceDataBean bean = 
                    (RMCResourceServiceDataBean) itr.next();
                showResourcePropertyValues(bean);
                _gCount++;
                count++;
            }
            Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+"collection count: "+count+", resources.size="+ret.size());
            return ret;
        } 
        catch (Exception exception) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- VolumesManager.enumerate Exception caught: ");
                Trace.trace(TRACE_MASKF, exception);
            }
            // On any failure this returns null and sets idList to null.
            idList = null;
            return null;
        }
    }

    /**
     * This routine traces the resource property values and stores them in
     * the id list at the current enumeration index
     * 
     * @param bean
     *            resource bean
     */
    public void showResourcePropertyValues(RMCResourceServiceDataBean bean) {
        String methiodName  = "showResourcePropertyValues():";
        Map map = bean.getProperties();
        for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
            String key = (String)iterator.next();
            Object value = map.get(key);
            
            Trace.trace(TRACE_MASKT,"<->ManageVoluems."+methiodName+"  value is " + ((CtDataType)value).toString());
            
            // Stores the string form of every property value into the same slot, idList[_gCount],
            // so when a bean carries several properties only the last one iterated remains.
            // Callers pass a single static attribute name, which keeps one value per resource.
            idList[_gCount] = ((CtDataType)value).toString();
        }
    }

    /**
     * This routine invokes an action on the first resource matching the
     * search criteria
     * 
     * @param resourceClassName
     *            class name
     * @param searchCriteria
     *            search criteria
     * @param actionName
     *            action name
     * @return int 0 if success otherwise not
     */
    public int actionAttributes(String resourceClassName,
                                        String searchCriteria, 
                                        String actionName)  {
        try {
            String methiodName  = "actionAttributes():";
            
            RMCResourceServiceImpl rmcServiceImpl = 
                new RMCResourceServiceImpl();
    
            HashMap envTabel = new HashMap();
            envTabel.put("className", resourceClassName);
            envTabel.put("sessionScope", "DM");
    
            rmcServiceImpl.setEnvironment(envTabel);
    
            Vector attributeTable = new Vector();
            attributeTable.addElement("Static");
            
            // The result is cast to Vector; the raw Collection from findByCriteria must be a
            // Vector at runtime or a ClassCastException is caught below and -1 is returned.
            Vector ret = (Vector)rmcServiceImpl.findByCriteria(searchCriteria, 
                attributeTable, null);
            
            // No match returns -1, which the volume methods treat like any action failure.
            if (ret.size() < 1) {
                Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+
                            "getAttributes : Resource not found.");
                return -1;
            }
            // When several resources match the criteria, only the first one receives the action.
            RMCResourceServiceDataBean bean = 
                (RMCResourceServiceDataBean)ret.elementAt(0);
    
            Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+
                        "getAttributes : RMCResourceServiceDataBean passed.");
    
            RMCResourcePrimaryKeyImpl pk = (RMCResourcePrimaryKeyImpl)bean
                .getPrimaryKey();
            Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+
                        "getAttributes : RMCResourcePrimaryKeyImpl passed.");
    
            // Despite its name, clearXRCRelationships runs whatever action name it is given; here
            // it carries unfence, clearPPRCRelationships or clearFlashCopyRelationships.
            int rc = clearXRCRelationships(resourceClassName, pk, actionName);
            if (rc == 0) {
                Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+
                            "getAttributes : doaction passed.");
            }
            else {
                Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+
                            "getAttributes : doaction end with error.");
            }
            return rc;
        }
        catch (Exception e) {
            Trace.trace(TRACE_MASKT, "<-VolumesManager.actionAttributes():Exception caught ");
            Trace.trace(TRACE_MASKT, e);
        }
        // Reached only after an exception; any thrown error is folded into the same -1 as "not
        // found" or a ResponseError.
        return -1;
    }
    
    /**
     * This routine invokes the given action on the resource with the given
     * primary key
     * 
     * @param resourceClassName
     *            class name
     * @param pk
     *            resource primary key
     * @param actionName
     *            action name
     * @return int non-zero if operation failed
     */
    public int clearXRCRelationships(String resourceClassName,
                                     RMCResourcePrimaryKeyImpl pk,
                                     String actionName) 
    {
        String methiodName  = "clearXRCRelationships():";
        
        Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+actionName+": start");
    
        try {
            HashMap envTabel = new HashMap();
            envTabel.put("className", resourceClassName);
            envTabel.put("sessionScope", "DM");
    
            RMCResourceServiceImpl rmcServiceImpl = 
                new RMCResourceServiceImpl();
            rmcServiceImpl.setEnvironment(envTabel);
    
            Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+": prep ");
    
            Map retTable[] = rmcServiceImpl.invokeAction(actionName, pk, null);
            Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+" "+actionName+": executed ");
    
            // An empty or absent result table from the action counts as success; only a
            // "ResponseError" key in the first map marks failure.
            if (retTable == null || retTable.length == 0  || retTable[0].size() == 0) {
                Trace.trace(TRACE_MASKT, "!<->ManageVoluems."+methiodName+actionName+": null return from runResourceAction : means success");            
                return 0;
            }
                    
            Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+""+actionName+": Key / Value pairs returned from the resource action:");
            
            for (Iterator kvIterator = retTable[0].keySet().iterator(); kvIterator.hasNext();) {
                String key = (String)kvIterator.next();
                Object value = retTable[0].get(key);
                Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+""+actionName+": Key: " + key + " -> Value: " + value);
            }
    
            // Only the first map of the result table is inspected; later entries are neither
            // traced nor checked for errors.
            if (retTable[0].containsKey("ResponseError")) {
                Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+actionName+": ResponseError from resourceAction");
                String errorString = (String)retTable[0].get("ResponseError");
                Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+actionName+": " + errorString);
                Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+actionName+": Verify the action by running the resource action from the command line.");
                Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+actionName+": error from resourceAction");
                return -1;
            }
            Trace.trace(TRACE_MASKT, "<-ManageVoluems."+methiodName+actionName+": Success!");
        } 
        catch (Exception e) {
                Trace.trace(TRACE_MASKT, "!<-ManageVoluems."+methiodName+actionName+":");
                Trace.trace(TRACE_MASKT, e);
                return -1;
        }
        return 0;
    }
    
    /**
     * This routine do warmstart
     * 
     * @return int non-zero if operation failed
     */
    public int warmstart() {
        String methiodName  = "warmstart():";

        Trace.trace(TRACE_MASKT, "->ManageVoluems."+methiodName);

        try {
            // The MTMS comes from _storageFacilityMTMS, which retrieveLSS or the String
            // constructor set; the "selectedSfi" value read from panelData in the reset and clear
            // methods is not used here.
            String[] mtmsArray = new String[1];
            mtmsArray[0]= _storageFacilityMTMS;

            HashMap envTabel = new HashMap();
            envTabel.put("className", "IBM.EssLogicalVolume");
            envTabel.put("sessionScope", "DM");

            RMCClassServiceImpl rmcServiceImpl = 
                new RMCClassServiceImpl();
            rmcServiceImpl.setEnvironment(envTabel);

            Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+" warmstart prep ");

            // The warmstart is a class-level action on IBM.EssLogicalVolume, addressed by the
            // storage facility MTMS held in the field, not by any volume id.
            Map retTable[] = rmcServiceImpl.invokeAction("warmstart", "IBM.EssLogicalVolume", mtmsArray, 0, null);
            Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+" warmstart executed ");

            // As with resource actions, a null or empty return from the class action is treated as
            // success.
            if (retTable == null || retTable.length == 0  || retTable[0].size() == 0) {
                Trace.trace(TRACE_MASKT, "!<-ManageVoluems."+methiodName+" null return from runResourceAction : means success");            
                return 0;
            }
                    
            Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+"Key / Value pairs returned from the resource action:");
            for (Iterator kvIterator = retTable[0].keySet().iterator(); kvIterator.hasNext();) {
                String key = (String)kvIterator.next();
                Object value = retTable[0].get(key);
                Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+" Key: " + key + " -> Value: " + value);
            }

            if (retTable[0].containsKey("ResponseError")) {
                Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+"ResponseError from resourceAction");
                String errorString = (String)retTable[0].get("ResponseError");
                Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+errorString);
                Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+"Verify the action by running the resource action from the command line.");
                Trace.trace(TRACE_MASKT, "<-ManageVoluems."+methiodName+"error from resourceAction");                
                return -1;
            }
            Trace.trace(TRACE_MASKT, "<-ManageVoluems."+methiodName+" Success!");
        }
        catch (Exception e) {
                Trace.trace(TRACE_MASKT, "<->ManageVoluems."+methiodName+"EXCEPTION: " + e);
                return -1;
        }
        return 0;
    }
}

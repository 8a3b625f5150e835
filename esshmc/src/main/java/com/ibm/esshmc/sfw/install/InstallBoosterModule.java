package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This class will run the Install Booster Module GUI. It gets a list of
 * RackEnclosures and their attached PPS's without the booster module installed,
 * then brings up a panel allowing the user to select a Rack. It then brings up
 * another panel with a list of PPS's for that rack that do not have the booster
 * module installed and allows the user to select one. It will then redirect to
 * the Repair and Verify framework with a REPLACE_FRU request.
 */
public class InstallBoosterModule {
    // Class name for tracing
    private static final String CN = "InstallBoosterModule";

    // GUI caller ID
    private static final String CALLER_ID = "EINSBMD";

    // Trace masks
    private static final String TRACE_MASKT = "EISTBMDT";
    private static final String TRACE_MASKF = "EISTBMDF";
    private static final String TRACE_MASKD = "EISTBMDD";

    // Message resource IDs
    private static final String GENERAL_TITLE = "EINSRPC000"; // General msgs
                                                              // title
    private static final String FUNCTION_NOT_SUPPORTED_MESSAGE = "EINSRPC999"; // UI
                                                                               // not
                                                                               // supported
    private static final String PANEL_TITLE = "EINSBMD030"; // Panel title
                                                            // (title bar)
    private static final String NO_RACKS_MESSAGE = "EINSBMD031"; // No racks
                                                                 // with PPS
                                                                 // found
    private static final String NO_RMC_RESULTS_MESSAGE = "EINSBMD032"; // No
                                                                       // response
                                                                       // from
                                                                       // RMC
    private static final String SELECT_RACK_MESSAGE = "EINSBMD033"; // Message
                                                                    // for
                                                                    // rack
                                                                    // selection
    private static final String SELECT_PPS_MESSAGE = "EINSBMD034"; // Message
                                                                   // for PPS
                                                                   // selection

    // Static strings
    private static final String MODULES_INSTALLED = "modulesInstalled";
    private static final String RACK_ENCLOSURE_MTMS = "rackEnclosureMTMS";
    private static final String RACK_NUMBER = "rackNumber";
    private static final int BOOSTER_MODULE_BIT_MASK = 0x00000004;

    // Object attributes
    private GUIProxyImpl guiProxy;
    private String targetSF;
    private String selectedRack = null;
    private String selectedPPS = null;

    /**
     * Constructor; holds GUI proxy and the MTMS of the target storage
     * facility.
     * 
     * @param targetSF
     *            the MTMS of the storage facility being operated on.
     * @param proxy
     *            the GUI proxy used to show panels and redirect.
     */
    public InstallBoosterModule(String targetSF, GUIProxy proxy) {
        Trace.trace(TRACE_MASKT, "<-> InstallBoosterModule.Constructor");
        this.guiProxy = (GUIProxyImpl) proxy;
        this.targetSF = targetSF;
    }

    /**
     * This is the method that kicks off determination of the Racks with PPS
     * that do not have a booster module installed and redirects to the RVF.
     * 
     * @throws PanelDisplayException
     */
    public void startInstall() throws PanelDisplayException {
        // The trace name differs from the method name, so trace entries for this method appear
        // under "beginInstall".
        final String methodName = "beginInstall";
        Trace.trace(TRACE_MASKT, "-> InstallBoosterModule." + methodName);

        // Every failure inside, including a ClassCastException from an unexpected attribute type,
        // leaves this method as a PanelDisplayException.
        try // Outer try..catch to re-throw any failure as PanelDisplayException
        {
            // Create and fill Map to be used to show selection dialogs
            HashMap rackToPPSMap = new HashMap();
            Vector attrsVector = new Vector();
            attrsVector.add("locationCode");
            attrsVector.add(MODULES_INSTALLED);
            attrsVector.add(RACK_ENCLOSURE_MTMS);

            // Query for only the PPS that match the target SF's MTMS
            String searchString = "storageFacilityMTMS=='"
                    + this.targetSF + "'";
            Trace.trace(TRACE_MASKT, "Querying EssPPS using searchString: "
                    + searchString);
            // The storage facility MTMS is placed inside single quotes unescaped, so a value
            // containing a quote would change the query.
            Map[] results = QueryRMC.queryResourceManager(
                    "IBM.EssPPS", attrsVector, searchString, true);

            // A null or empty result ends the task after an error panel, with no rack panel shown.
            if (results == null || results.length == 0) // If there are no
                                                        // results, no PPS were
                                                        // found
            {
                Trace.trace(TRACE_MASKT, "No results returned from query",
                        methodName);
                this.guiProxy.showErrorMsg(PANEL_TITLE, NO_RMC_RESULTS_MESSAGE,
                        null, true);
                Trace.trace(TRACE_MASKT, "<-! InstallBoosterModule."
                        + methodName);
                return;
            }

            // Add each returned attribute to the Map
            for (int i = 0; i < results.length; i++) {
                // Each attribute is cast to a fixed RMC type; a missing attribute raises
                // NullPointerException and a different type raises ClassCastException, both
                // rethrown by the outer catch.
                String currPPS = ((CtString) results[i]
                        .get("locationCode"))
                        .getData();
                String currRack = ((CtString) results[i]
                        .get(RACK_ENCLOSURE_MTMS)).getData();
                int ppsModules = ((CtInt32) results[i]
                        .get(MODULES_INSTALLED)).getData();
                Trace.trace(TRACE_MASKT, "currPPS " + currPPS
                        + " on currRack " + currRack + " has ppsModules "
                        + ppsModules);

                // Only PPSs whose modulesInstalled value has the 0x4 bit clear are offered; for
                // example 5 (binary 101) is skipped and 3 (binary 011) is kept.
                if ((ppsModules & BOOSTER_MODULE_BIT_MASK) == 0
                        // If it doesn't have the bit mask
                        // for the booster module, add it
                ) {
                    // Racks are grouped by enclosure MTMS, so PPSs of one rack share a single list
                    // and keep the order the query returned them in.
                    if (rackToPPSMap.containsKey(currRack)) { // Rack already
                        // in Map

                        // Get the Rack's ppsVector and append the new value
                        Vector ppsVector = (Vector) rackToPPSMap.get(currRack);
                        ppsVector.add(currPPS);
                        Trace.trace(TRACE_MASKT, "Adding currPPS " + currPPS
                                + " to Vector already in Map under Rack "
                                + currRack);

                        // Put the Rack and ppsVector in the rackToPPSMap
                        rackToPPSMap.put(currRack, ppsVector);
                    } else { // Rack is not yet in the Map
                        // Rack is new
                        // Create new ppsVector
                        Vector ppsVector = new Vector();
                        ppsVector.add(currPPS);
                        Trace.trace(TRACE_MASKT, "Adding currPPS " + currPPS
                                + " to Vector and putting in Map under Rack "
                                + currRack);

                        // Put the Rack in the rackToPPSMap with its new
                        // ppsVector
                        rackToPPSMap.put(currRack, ppsVector);
                    }
                }
            }

            // The key set is empty when every PPS already has the booster module, which shows an
            // informational message rather than an error.
            Set keysSet = rackToPPSMap.keySet();
            if (keysSet == null || keysSet.size() == 0) {
                Trace.trace(TRACE_MASKT,
                        "Could not find any Racks with PPSs without the booster module");
                this.guiProxy
                        .showGeneralMsg(PANEL_TITLE, NO_RACKS_MESSAGE, null);
                Trace.trace(TRACE_MASKT, "<- InstallBoosterModule."
                        + methodName);
                return;
            }

            // We have a list of rack to ppss, so populate a string array
            String[] rackList = new String[keysSet.size()]; // To hold Racks
            // Put Racks in string array
            Iterator rackIter = keysSet.iterator();
            // HashMap iteration order is unspecified, so the racks may be listed in any order.
            for (int i = 0; rackIter.hasNext(); i++) {
                rackList[i] = (String) rackIter.next();
            }

            // Show the selection dialog for racks
            String repairOptions = null;
            String[] returnVal = this.guiProxy.showSelectionDlg(PANEL_TITLE,
                    SELECT_RACK_MESSAGE, rackList, repairOptions, false);
            // A null return means the user cancelled; only the first entry of a non-null selection
            // is used.
            if (returnVal == null) // If the user did not select anything
            {
                Trace
                        .trace(TRACE_MASKT,
                                "User did not select anything - cancelling install");
                Trace.trace(TRACE_MASKT, "<- InstallBoosterModule."
                        + methodName);
                return;
            } else {
                Trace
                        .trace(TRACE_MASKT, "User selected rack: "
                                + returnVal[0]);
            }

            selectedRack = returnVal[0];

            // Pull the ppsVector from the map of racks & ppss and populate a
            // String[] for the PPS selection dialog panel
            Vector ppsVector = (Vector) rackToPPSMap.get(selectedRack);
            String[] ppsList = new String[ppsVector.size()];
            // Put ppsVector into string array
            for (int i = 0; i < ppsVector.size(); i++) {
                ppsList[i] = (String) ppsVector.elementAt(i);
            }

            // Show the selection dialog for PPSs
            returnVal = this.guiProxy.showSelectionDlg(PANEL_TITLE,
                    SELECT_PPS_MESSAGE + "^"
                            + selectedRack, ppsList, repairOptions, false);
            if (returnVal == null) // If the user did not select anything
            {
                Trace
                        .trace(TRACE_MASKT,
                                "User did not select anything - cancelling install");
                Trace.trace(TRACE_MASKT, "<- InstallBoosterModule."
                        + methodName);
                return;
            } else {
                Trace
                        .trace(TRACE_MASKT, "User selected PPS: "
                                + returnVal[0]);
            }

            // selectedRack and selectedPPS must both be set before redirectAction reads them.
            selectedPPS = returnVal[0];

            // We should now have a rack selected by the user and a PPS
            // belonging to that rack selected by the user. Redirect to the
            // RVF to have the booster module installed on it.
            redirectAction();
        }
        // Re-throw as a PanelDisplayException, wrapping other exceptions
        catch (Exception e) {
            Trace.trace(TRACE_MASKT, "Exception caught: " + e);
            PanelDisplayException pde;
            if (e instanceof PanelDisplayException) {
                pde = (PanelDisplayException) e;
            } else {
                // Only the message of a wrapped exception is kept; its type and stack trace are
                // lost.
                pde = new PanelDisplayException(e.getMessage());
            }
            Trace.trace(TRACE_MASKT, "<-! InstallBoosterModule." + methodName
                    + " - rethrowing exception");
            throw pde;
        }

        // Reached only after a redirect; every early return logs its own exit trace.
        Trace.trace(TRACE_MASKT, "<- InstallBoosterModule." + methodName);
    }

    /**
     * Redirects to the Repair and Verify framework. This method will place the
     * location code of the PPS selected by the user and the managed system at
     * which the ESS resides in a HashMap, which is passed as an argument when
     * redirecting to the Repair and Verify framework. It also places the
     * RACK_POWER_INSTALL flag in the map.
     */
    public void redirectAction() {
        final String methodName = "redirectAction";
        String rackNumber = null;

        Trace.trace(TRACE_MASKT, "-> InstallBoosterModule." + methodName);

        // Create String arrays to pass for input parameters
        String[] locations = new String[1];
        // The "-E2" suffix is appended to the PPS location code to form the location handed to the
        // framework.
        locations[0] = this.selectedPPS + "-E2";
        String[] fruIDs = new String[1];
        // The framework receives a one-entry array holding null instead of a FRU ID.
        fruIDs[0] = null; // No FRU ID is passed

        // Now query for the rack number if there is one & populate the Map if
        // so
        String searchString = RACK_ENCLOSURE_MTMS
                + "=='" + this.selectedRack + "'";
        // The rack number is optional: a failed or empty query leaves it null and the redirect
        // still happens.
        Vector attrsVector = new Vector();
        attrsVector.add(RACK_NUMBER);
        try {
            Trace
                    .trace(TRACE_MASKT,
                            "Querying IBM.EssRack for rack number using searchString: "
                                    + searchString);
            Map[] results = QueryRMC.queryResourceManager("IBM.EssRack",
                    attrsVector, searchString, true);
            if (results == null || results.length == 0) {
                Trace.trace(TRACE_MASKT, "!! No results returned from "
                        + "EssRack query; not putting value into Map");
            } else {
                // Add value for rack number
                rackNumber = ((CtString) results[0]
                        .get(RACK_NUMBER)).getData();
                Trace
                        .trace(TRACE_MASKT,
                                "Received response from query; rackNumber = "
                                        + rackNumber);
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT,
                    "!! Received an exception during EssRack query: " + e);
            Trace.trace(TRACE_MASKT, "Not putting value into Map");
        }

        HashMap installFRUDataMapPars = new HashMap();
        installFRUDataMapPars.put("rvType", "REPLACE_FRU");
        installFRUDataMapPars.put("LOCATIONS", locations);
        installFRUDataMapPars.put("FRU_IDS", fruIDs);
        installFRUDataMapPars.put("SYSTEM_MTMS", this.targetSF);
        installFRUDataMapPars.put("SELECTED_PPS_LOCATION", this.selectedPPS);
        if (rackNumber != null) { // If there is a rack number, add it
            installFRUDataMapPars.put("RACK_NUMBER", rackNumber);
        }
        // This flag sets this request apart from an ordinary REPLACE_FRU repair.
        installFRUDataMapPars.put("RACK_POWER_INSTALL", new Boolean(true));

        try {
            Trace.trace(TRACE_MASKT,
                    "Redirecting request to Repair and Verify framework");
            this.guiProxy.response.redirect(
                    "com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet",
                    installFRUDataMapPars);
            Trace.trace(TRACE_MASKT,
                    "Returned from Repair and Verify framework");
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT,
                    "Exception caught duing redirection: " + e);
            // A failed redirect ends the response; no exception reaches the caller.
            this.guiProxy.response.terminate();
        }

        Trace.trace(TRACE_MASKT, "<- InstallBoosterModule." + methodName);
        return;
    }
}

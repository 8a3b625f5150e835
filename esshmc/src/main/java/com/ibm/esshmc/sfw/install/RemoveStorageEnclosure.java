/*
 * Guides a user through choosing storage enclosures to remove, and packs the choice into a result
 * map. displayPanel runs the steps: panel 1 picks a storage facility image from getSfi, and panel
 * 2 queries RMC for DA pairs and shows them in a separate table panel. handleDaPair then takes a
 * button name and a row index, records that row of the pair vectors and opens panel 3. Panel 3
 * offers a count from 1 up to the pair's highest interfaceAddress plus one. Panel 4 looks up two
 * location codes at each of the top addresses and, on confirmation, has createDataMap fill
 * userData. The steps share state through fields, including four index-aligned vectors filled by
 * getDaPairs and getDaLocations, so getDaPairs must run before handleDaPair.
 */
package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Each instance holds the state of one run through the panels; selections made on one panel are
 * kept in fields and read by later panels and by createDataMap.
 */
public class RemoveStorageEnclosure extends InstallMES {

    /* trace info */
    private static final String TRACE_MASKT = "EISTSTET"; // 0x45495354 0x53544554
    private static final String TRACE_MASKF = "EISTSTEF"; // 0x45495354 0x53544546
    private static final String TRACE_MASKD = "EISTSTED"; // 0x45495354 0x53544544

    // The following are GUI key
    private static final String STOR_ENCL_SELECT_SFI_TITLE =
        "ERMVSES001"; // Select Storage Facility
    /**
     * These keys are passed to guiProxy to pick dialog titles and button labels; the trailing
     * comments give the text each one shows.
     */
    private static final String STOR_ENCL_SELECT_STOR_ENCL_NUM_TITLE =
        "ERMVSES002"; // Select number of Storage Enclosures
    private static final String STOR_ENCL_DISPLAY_PHYS_LOC_TITLE =
        "ERMVSES003"; // list of physical locations of Storage Enclosures contained within the selected number of Storage Enclosures
    private static final String OK_BUTTON = "ERMVSES004"; //OK
    private static final String CANCEL_BUTTON = "ERMVSES005"; //CANCEL

    private static final String ENCLOSURE_NUM = "ERMVSES10";

    /**
     * Title and message key for the busy dialog shown while panels 1 and 2 run their queries.
     */
    private static final String BUSY_TITLE = "ERMVSES800";
    private static final String BUSY_MESSAGE = "ERMVSES801";

    /**
     * ERROR_TITLE titles every dialog raised by displayErrorMsg; the keys below it are passed as
     * that dialog's message.
     */
    private static final String ERROR_TITLE = "ERMVSES900";
    private static final String COULD_NOT_CREATE_PLUG_ORDER = "ERMVSES901";
    private static final String COULD_NOT_GET_SFI = "ERMVSES902";
    private static final String NO_DA_PAIRS = "ERMVSES903";
    private static final String NO_ENCLOSURES_CAN_BE_ADDED = "ERMVSES904";
    private static final String COULD_NOT_GET_PHYSICAL_LOCATIONS = "ERMVSES905";
    private static final String ERROR_EXCEPTION_CAUGHT = "ERMVSES906";
    private static final String ERROR_DURING_REDIRECT = "ERMVSES907";

    /**
     * Name of the table panel that displayPanel opens on step 2 with the pair id and location
     * vectors.
     */
    private static final String DA_PAIRS_PANEL =
        "RemoveDaPairsPanel"; // hard coded

    /**
     * System identifier given at construction; panel 1 looks up its storage facility images with
     * it, and createDataMap stores it as SYSTEM_MTMS.
     */
    private String selectedSfMtms;
    private com.ibm.esshmc.gui.GUIProxy guiProxy;
    /**
     * Result map returned by handleDaPair; it stays empty until createDataMap fills it after the
     * user confirms panel 4.
     */
    private HashMap userData;

    /**
     * Image chosen on panel 1; every later RMC query is filtered on it through
     * storageFacilityImageMTMS.
     */
    private String selectedSfi;
    private Hashtable locationsMap;
    private Vector selectedPhysicalLocations;
    /**
     * Set by handleDaPair from the chosen table row and copied into the result map by
     * createDataMap.
     */
    private String selectedDaPairId;
    private String selectedDaLocation1;
    private String selectedDaLocation2;
    /**
     * Count chosen on panel 3 as a decimal string such as "2"; getPhysicalLocations parses it.
     */
    private String selectedNum;
    /**
     * Location codes from panel 4, flattened two per pair in the order they were listed.
     */
    private Vector selectedLocationCodes;
    /**
     * Entry i of daPairVector, maxInterfaceVector, daLocation1Vector and daLocation2Vector all
     * describe the same DA pair, so the single row index used in handleDaPair is valid for all
     * four.
     */
    private Vector daPairVector;
    private Vector daLocation1Vector;
    private Vector daLocation2Vector;

    private int maxRackNumber;

    /**
     * Highest interfaceAddress found for each pair, one Integer per daPairVector entry, added at
     * the same time as the pair id.
     */
    private Vector maxInterfaceVector;
    /**
     * getDaPairs also uses this field as a running maximum while scanning each pair, so until
     * handleDaPair sets it from maxInterfaceVector it holds the value of the last pair scanned.
     */
    private int maxInterfaceAddress; // highest interfaceAddress of the selected da pair

    /**
     * Records whether the current displayPanel chain has already shown the generic error dialog.
     */
    private boolean panelErrorShown;


    /**
     * This is the form that sets guiProxy, which every panel and dialog call goes through.
     */
    public RemoveStorageEnclosure(String selectedSfMtms,
                                  com.ibm.esshmc.gui.GUIProxy guiProxy) {
        userData = new HashMap();

        locationsMap = new Hashtable();
        selectedPhysicalLocations = new Vector();
        selectedLocationCodes = new Vector();

        daPairVector = new Vector();
        daLocation1Vector = new Vector();
        daLocation2Vector = new Vector();
        maxInterfaceVector = new Vector();
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<-> RemoveStorageEnclosure constructor");
        }

        this.selectedSfMtms = selectedSfMtms;
        this.guiProxy = guiProxy;
    }

    /**
     * Leaves guiProxy unset, so only the query and data methods have what they need with this
     * form.
     */
    public RemoveStorageEnclosure(String selectedSfMtms) {
        userData = new HashMap();

        locationsMap = new Hashtable();
        selectedPhysicalLocations = new Vector();
        selectedLocationCodes = new Vector();

        daPairVector = new Vector();
        daLocation1Vector = new Vector();
        daLocation2Vector = new Vector();
        maxInterfaceVector = new Vector();

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<-> RemoveStorageEnclosure constructor");
        }

        this.selectedSfMtms = selectedSfMtms;
    }

    /**
     * Shows one step; steps 1 and 3 call the next step themselves when the user makes a selection,
     * so one call with panel 1 runs through panel 2. A null selection or an empty result ends the
     * chain after at most an error dialog. Panel 2 does not recurse; the flow continues in
     * handleDaPair.
     */
    public void displayPanel(int panel) throws PanelDisplayException {

        Vector locationList;

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                        "-> RemoveStorageEnclosure.displayPanel panel" +
                        Integer.toString(panel));
        }

        String[] buttons = {OK_BUTTON, CANCEL_BUTTON
                           };

        HashMap panelUserData = new HashMap();
        HashMap action2UserData = new HashMap();

        String[] sfiArray;
        String[] selection;

        String tmp = new String();

        // Reset on every call, including the nested ones. When a nested call fails, it sets this
        // flag before rethrowing, so the catch in each enclosing call sees it as true and skips a
        // second dialog.
        panelErrorShown = false;
        try {
            switch (panel) {
            case 1: // Select Storage Facility
                // The busy dialog stays up only while the query runs and is closed before any
                // error or selection dialog opens.
                guiProxy.startBusyDlg(BUSY_TITLE, BUSY_MESSAGE, null);

                sfiArray = getSfi(selectedSfMtms);

                guiProxy.endBusyDlg(null);
                // An empty array stops the chain here with an error, so no selection dialog is
                // opened.
                if (sfiArray.length == 0) {
                    displayErrorMsg(COULD_NOT_GET_SFI);
                    break;
                }

                selection =
                        guiProxy.showSelectionDlg(STOR_ENCL_SELECT_SFI_TITLE,
                                                  sfiArray, null, false);
                if (selection == null) {
                    break;
                }
                // The selection dialog is opened with its last argument false, and only the first
                // returned entry is used.
                selectedSfi = selection[0];
                displayPanel(panel + 1);
                break;

            case 2:

                guiProxy.startBusyDlg(BUSY_TITLE, BUSY_MESSAGE, null);


                // getDaPairs catches its own failures, so an RMC error shows up here only as an
                // empty daPairVector.
                getDaPairs(selectedSfi);
                guiProxy.endBusyDlg(null);

                // An empty vector means either that the image has no DA pairs with enclosures or
                // that a query failed and the vectors were cleared; both cases give the same
                // message.
                if (daPairVector.size() == 0) {
                    displayErrorMsg(NO_DA_PAIRS);
                    break;
                }
                // The traces index all three vectors with the same i, which relies on them being
                // the same length.
                for (int i = 0; i < daPairVector.size(); i++) {
                    if (1 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKT, "daPairVector" +
                                    Integer.toString(i) + " -- " +
                                    (String)daPairVector.elementAt(i));
                        Trace.trace(TRACE_MASKT, "daLocation1" +
                                    Integer.toString(i) + " -- " +
                                    (String)daLocation1Vector.elementAt(i));
                        Trace.trace(TRACE_MASKT, "daLocation2" +
                                    Integer.toString(i) + " -- " +
                                    (String)daLocation2Vector.elementAt(i));
                    }
                }
                // The table gets the vectors themselves, so the row index it reports later refers
                // to the same entries handleDaPair reads.
                panelUserData.put("Da Pairs", daPairVector);
                panelUserData.put("Da 1 Location Code", daLocation1Vector);
                panelUserData.put("Da 2 Location Code", daLocation2Vector);
                guiProxy.displayPanel(DA_PAIRS_PANEL, panelUserData, null,
                                      null);
                break;

            case 3: // Select number of Storage Enclosures

                sfiArray = getStorageEnclosureNumbers(selectedDaPairId);


                // The array is empty only when maxInterfaceAddress is -1, which is the starting
                // value of the scan in getDaPairs.
                if (sfiArray.length == 0) {
                    displayErrorMsg(NO_ENCLOSURES_CAN_BE_ADDED);
                    break;
                }
                selection =
                        guiProxy.showSelectionDlg(STOR_ENCL_SELECT_STOR_ENCL_NUM_TITLE,
                                                  sfiArray, null, false);
                if (selection == null) {
                    break;
                }
                selectedNum = selection[0];
                if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT,
                                "selected number of drawers: " + selectedNum);
                }

                displayPanel(panel + 1);
                break;

            case 4: // Display the physical locations

                // For example, with maxInterfaceAddress 3 and selectedNum "2", this returns the
                // pairs at interfaceAddress 3 and then 2.
                locationList = getPhysicalLocations(selectedNum);
                if (locationList == null || locationList.size() == 0) {
                    displayErrorMsg(COULD_NOT_GET_PHYSICAL_LOCATIONS);
                    break;
                }

                // Builds HTML such as "<html>  Pair 1:     A ,  B<br></html>", and appends the
                // same codes in the same order to selectedLocationCodes, so createDataMap's first
                // code belongs to the highest address.
                String list_string = "<html>";
                for (int i = 0; i < locationList.size(); i++) {
                    String[] pairOfLocations =
                        ((String[])locationList.elementAt(i));
                    list_string = list_string + "  Pair " +
                            Integer.toString(i + 1) + ":     " +
                            pairOfLocations[0] + " ,  " + pairOfLocations[1] +
                            "<br>";
                    selectedLocationCodes.add(pairOfLocations[0]);
                    selectedLocationCodes.add(pairOfLocations[1]);
                }
                list_string = list_string + "</html>";
                action2UserData.put("action2_title",
                                    STOR_ENCL_DISPLAY_PHYS_LOC_TITLE);
                action2UserData.put("action2_msg", list_string);
                action2UserData.put("action2_option", null);
                action2UserData.put("action2_button", buttons);

                // This local userData is the panel's reply and shadows the field; the field is
                // filled only through createDataMap.
                Map userData =
                    guiProxy.displayPanel("action2", action2UserData, null);
                String buttonName =
                    ((String)userData.get("action2_button")).toString();

                // Only a reply of "Button1" fills the result map; any other button leaves userData
                // as it was.
                if (buttonName.equals("Button1")) {
                    createDataMap();
                }
                break;
            default:
                break;
            }

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                            "<- RemoveStorageEnclosure.displayPanel panel" +
                            Integer.toString(panel));
            }
        } catch (PanelDisplayException pde) {
            // The nested chain means this catch can run once per level, and each level traces the
            // same exception.
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                            "<-! RemoveStorageEnclosure.displayPanel, exception caught: " +
                            pde);
            }
            // The error is shown to the user once and then rethrown, so callers must not show it again.
            if (!panelErrorShown) {
                panelErrorShown = true;
                displayErrorMsg(ERROR_EXCEPTION_CAUGHT);
            }
            throw pde;
        }
    }

    /**
     * Acts only when "Button Name" is "OK". The chosen row selects one entry from each of the four
     * parallel vectors, and then displayPanel(3) runs steps 3 and 4 before this returns. Failures
     * there were already shown to the user by displayPanel, so they are only traced. The returned
     * field is filled only if panel 4 was confirmed during that call.
     */
    public Map handleDaPair(Map dapairTable) {
        int index;
        if (((String)dapairTable.get("Button Name")).compareTo("OK") == 0) {
            int[] rows =
                (int[])dapairTable.get("Selected Row Indices");
            if (rows.length > 1) {
                // only a single selected row is expected
            }
            // The index must be within all four vectors; it is used without a bounds check.
            index = (rows[0]);
            selectedDaPairId = (String)daPairVector.elementAt(index);
            selectedDaLocation1 =
                    (String)daLocation1Vector.elementAt(index);
            selectedDaLocation2 =
                    (String)daLocation2Vector.elementAt(index);
            // Replaces the running maximum left by getDaPairs with the chosen pair's own value,
            // which panels 3 and 4 then use.
            maxInterfaceAddress =
                    ((Integer)maxInterfaceVector.elementAt(index)).intValue();

            Trace.trace(TRACE_MASKD,
                        "selectedDaPairId: " + selectedDaPairId);
            Trace.trace(TRACE_MASKD,
                        "selectedDaLocation1: " + selectedDaLocation1);
            Trace.trace(TRACE_MASKD,
                        "selectedDaLocation2: " + selectedDaLocation2);
            try {
                displayPanel(3);
            } catch (PanelDisplayException pde) {
                if (3 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKD,
                                "<-! RemoveStorageEnclosure.handleDaPair, exception caught: " +
                                pde);
                }
            }
        }

        return userData;
    }

    /**
     * Needs at least one code in selectedLocationCodes, because locations[0] is read without a
     * check; panel 4 calls it only after a non-empty list. The same array is stored under both
     * LOCATIONS and GROUP_LIST, and FRU_IDS is present with a null value.
     */
    public void createDataMap() {

        userData.put("rvType", "MES_REMOVE_ENCLOSURE");

        String[] locations = new String[selectedLocationCodes.size()];
        for (int i = 0; i < selectedLocationCodes.size(); i++) {
            locations[i] = (String)selectedLocationCodes.elementAt(i);
        }

        // The primary enclosure is the first code of the pair at the pair's highest
        // interfaceAddress, because that pair is listed first.
        String primaryStorageEnclosure = locations[0];
        userData.put("LOCATIONS", locations);
        userData.put("FRU_IDS", null);
        userData.put("SYSTEM_MTMS", selectedSfMtms);
        userData.put("SFI_MTMS", selectedSfi);
        userData.put("PRIMARY_STORAGE_ENCLOSURE", primaryStorageEnclosure);
        userData.put("GROUP_LIST", locations);
        userData.put("DA_PAIR_ID_KEY", selectedDaPairId);
        userData.put("DA_1_LOC_KEY", selectedDaLocation1);
        userData.put("DA_2_LOC_KEY", selectedDaLocation2);
    }

    /**
     * The message argument is a message key. Any exception from the dialog is traced and dropped,
     * so showing an error never throws into the caller.
     */
    public void displayErrorMsg(String errorMessage) {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                        "<> RemoveStorageEnclosure.displayErrorMsg, displaying error: " +
                        errorMessage);
        }
        try {
            guiProxy.showErrorMsg(ERROR_TITLE, errorMessage, null, false);
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                            "<-! RemoveStorageEnclosure.displayErrorMsg, exception caught: " +
                            e);
            }
        }
    }

    /**
     * Fills daPairVector and maxInterfaceVector from two RMC queries and then the location vectors
     * through getDaLocations. Panel 2 passes selectedSfi here, so the filter on
     * storageFacilityImageMTMS uses the chosen image.
     */
    public void getDaPairs(String selectedSfMtms) {
        // Query array to see all of the enclosures

         if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> RemoveStorageEnclosure.getDaPairs");
        try {
            TreeSet daPairList;

            Map ms = null;
            String resourceClass = "IBM.EssDA";
            // daPair

            Vector properties = new Vector();
            properties.add("daPair");

            boolean includeHealthInfo = false;

            String resourceClassEnclosure = "IBM.EssStorageEnclosure";
            HashMap aJavaHashMap;
            // The TreeSet of Integers removes repeated ids and orders them numerically; DA rows
            // with daPair 1, 0, 1, 0 give {0, 1}.
            daPairList = new TreeSet();

            // The first query reads only the daPair property of every DA in the image.
            Map[] ms_EssDA =
                QueryRMC.queryResourceManager(resourceClass, properties,
                                              "storageFacilityImageMTMS==\'" +
                                              selectedSfMtms + "\'",
                                              includeHealthInfo);

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                            " Number of DAs: " + Integer.toString(ms_EssDA.length));
            }

            // Null or empty rows from the query are skipped. A row without daPair would throw, and
            // the catch at the end would empty the vectors.
            for (int j = 0; j < ms_EssDA.length; j++) {

                aJavaHashMap = (HashMap)ms_EssDA[j];

                if ((aJavaHashMap != null) &&
                    (aJavaHashMap.size() > 0)) { // Grab the data
                    Integer daPairId =
                        new Integer(((CtInt32)aJavaHashMap.get("daPair")).getData());

                    if (!daPairList.contains(daPairId)) {
                        if (1 <= Trace.LEVEL) {
                            Trace.trace(TRACE_MASKT,
                                        "Adding da Pair Id: " +
                                        daPairId.toString());
                        }
                        daPairList.add(daPairId);
                    }
                }
            }
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                            "Da pair id list size: " +
                            Integer.toString(daPairList.size()));
            }
            Integer daPairId;

            // Because the set is ordered, pairs are added to daPairVector in ascending id order.
            for (Iterator it = daPairList.iterator(); it.hasNext(); ) {
                daPairId = (Integer)it.next();
                if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT,
                                " da pair: " + daPairId.toString());
                }
                // call the query resource with the dapair Id to get the max
                // interfaceAddress
                maxInterfaceAddress = -1;
                // The enclosure query is scoped to both this pair and the image.
                String query =
                    "daPair==" + daPairId + " && storageFacilityImageMTMS==\'" +
                    selectedSfMtms + "\'";
                // The same property vector is cleared and refilled, so each enclosure query asks
                // only for interfaceAddress and locationCode.
                properties.clear();
                properties.add("interfaceAddress");
                properties.add("locationCode");


                Map[] ms_EssStorageEnclosure =
                    QueryRMC.queryResourceManager(resourceClassEnclosure,
                                                  properties, query,
                                                  includeHealthInfo);
                if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT,
                                " Number of storage enclosures: " +
                                Integer.toString(ms_EssStorageEnclosure.length));
                }

                // A pair with no enclosures gets no entry in daPairVector or maxInterfaceVector,
                // so it is never offered. For example, addresses 0, 2, 1 give a maximum of 2.
                if (ms_EssStorageEnclosure.length > 0) {
                    for (int i = 0; i < ms_EssStorageEnclosure.length; i++) {

                        aJavaHashMap = (HashMap)ms_EssStorageEnclosure[i];
                        Integer interfaceAddress =
                            new Integer(((CtInt32)aJavaHashMap.get("interfaceAddress")).getData());
                        if (1 <= Trace.LEVEL) {
                            Trace.trace(TRACE_MASKT,
                                        " InterfaceAddress: " + interfaceAddress.toString());
                        }
                        int tempInt =
                            interfaceAddress.intValue();

                        if (tempInt > maxInterfaceAddress) {
                            maxInterfaceAddress = tempInt;
                        }

                        // We found a max drawer for a selected dapair

                    }
                    if (1 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKT,
                                    " MaxInterfaceAddress: " + Integer.toString(
                                            maxInterfaceAddress));
                    }
                    // The pair id and its maximum are added together, which keeps the two vectors
                    // at the same index.
                    daPairVector.add(daPairId.toString());
                    Integer interfaceObj = new Integer(maxInterfaceAddress);
                    maxInterfaceVector.add(interfaceObj);

                }
            }
            // Now get the daPairs locations

            getDaLocations();
            // getDaLocations catches its own failures, so this exit trace is reached even when it
            // cleared all four vectors.
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- RemoveStorageEnclosure.getDaPairs");
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                            "<-! RemoveStorageEnclosure.getDaPairs, exception caught: " +
                            e);
            }
            // Clearing all four vectors on any failure means panel 2 never sees a partly filled
            // set; it shows NO_DA_PAIRS instead.
            daPairVector.clear();
            maxInterfaceVector.clear();
            daLocation1Vector.clear();
            daLocation2Vector.clear();
        }

    }

    /**
     * Runs one RMC query per entry in daPairVector for the DA location codes and reads the image
     * from the selectedSfi field, not from an argument.
     */
    public void getDaLocations() {
          if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> RemoveStorageEnclosure.getDaLocations");

        try {
            Map ms = null;
            String resourceClass = "IBM.EssDA";

            Vector properties = new Vector();
            properties.add("locationCode");
            String locationCode;
            boolean includeHealthInfo = false;

            HashMap aJavaHashMap;
            for (int i = 0; i < daPairVector.size(); i++) {
                Map[] ms_EssDA =
                    QueryRMC.queryResourceManager(resourceClass, properties,
                                                  "daPair==" +
                                                  (String)daPairVector.elementAt(i) +
                                                  " && storageFacilityImageMTMS==\'" +
                                                  selectedSfi + "\'",
                                                  includeHealthInfo);
                for (int j = 0; j < ms_EssDA.length; j++) {
                    aJavaHashMap = (HashMap)ms_EssDA[j];
                    locationCode = ((CtString)aJavaHashMap.get("locationCode")).getData();
                    // The first row returned goes to daLocation1Vector and every later row goes to
                    // daLocation2Vector, so the vectors stay aligned only when each pair returns
                    // exactly two DAs. Which DA counts as first follows the query's row order.
                    if (j == 0) {
                        daLocation1Vector.add(locationCode);
                    } else {
                        daLocation2Vector.add(locationCode);
                    }
                }
                if (3 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT,
                                "<- RemoveStorageEnclosure.getDaLocations");
                }

            }
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                            "<-! RemoveStorageEnclosure.getDaLocations, exception caught: " +
                            e);
            }
            // Same reset as in getDaPairs, so a failed location lookup also empties the pair ids
            // and maxima.
            daPairVector.clear();
            maxInterfaceVector.clear();
            daLocation1Vector.clear();
            daLocation2Vector.clear();
        }
    }

    // Builds the selectable enclosure counts 1 .. maxInterfaceAddress + 1
    public String[] getStorageEnclosureNumbers(String daPairId) {

        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> RemoveStorageEnclosure.getStorageEnclosureNumbers");

        // Counts run from 1 to maxInterfaceAddress + 1; a maximum of 3 gives {"1", "2", "3", "4"},
        // and a maximum of -1 gives an empty array.
        String[] numbers = new String[maxInterfaceAddress + 1];

        for (int i = 0; i <= maxInterfaceAddress; i++) {
            numbers[i] = Integer.toString(i + 1);
        }

        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- RemoveStorageEnclosure.getStorageEnclosureNumbers");

        return numbers;
    }

    /**
     * Returns one String[2] per interfaceAddress, from the highest address downward. It returns
     * null when a query fails or when any address does not yield exactly two enclosures.
     */
    public Vector getPhysicalLocations(String selectedNum) {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> RemoveStorageEnclosure.getPhysicalLocations");

        Map ms = null;
        String resourceClass = "IBM.EssStorageEnclosure";

        Vector properties = new Vector();
        properties.add("locationCode");
        boolean includeHealthInfo = false;

        HashMap aJavaHashMap;
        Vector locationCodesList = new Vector();
        String locationCode;
        // This is parsed outside the try, so a non-numeric string throws NumberFormatException to
        // the caller instead of returning null.
        Integer num = Integer.valueOf(selectedNum);
        try {
            // The loop covers selectedNum addresses ending at the maximum; a maximum of 3 with
            // selectedNum 2 queries addresses 3 and 2.
            for (int i = maxInterfaceAddress;
                 i > maxInterfaceAddress - num.intValue(); i--) {
                Map[] ms_EssStorageEnclosure =
                    QueryRMC.queryResourceManager(resourceClass, properties,
                                                  "daPair==" +
                                                  selectedDaPairId +
                                                  " && interfaceAddress==" +
                                                  Integer.toString(i) +
                                                  " && storageFacilityImageMTMS==\'" +
                                                  selectedSfi + "\'",
                                                  includeHealthInfo);
                if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT,
                                " Number of storage enclosures: " + Integer.toString(ms_EssStorageEnclosure.length));
                }
                // Any address with a number of enclosures other than two discards the whole list,
                // including pairs already collected.
                if (ms_EssStorageEnclosure.length != 2) {
                    // Error condition
                    locationCodesList = null;
                    break;
                }
                // The two codes are stored in the order the query returns them, and panel 4 lists
                // and records them in that order.
                String[] enclosures = new String[2];
                for (int j = 0; j < ms_EssStorageEnclosure.length; j++) {
                    aJavaHashMap = (HashMap)ms_EssStorageEnclosure[j];
                    locationCode = new String(((CtString)aJavaHashMap.get("locationCode")).getData());
                    if (1 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKT,
                                    " location code: " + locationCode);
                    }
                    enclosures[j] = locationCode;
                }
                locationCodesList.add(enclosures);
            }
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                            "<-! RemoveStorageEnclosure.getPhysicalLocations, exception caught: " +
                            e);
                Trace.trace(TRACE_MASKT, e);
            }
            // Any exception gives null, which displayPanel treats the same as an empty list.
            return null;
        }
        if (3 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                        "<- RemoveStorageEnclosure.getPhysicalLocations");
        }
        return locationCodesList;

    }

    /**
     * Traces the pair ids and first DA locations whatever Trace.LEVEL is; the second location
     * vector is traced only by size.
     */
    public void printDA() {
        Trace.trace(TRACE_MASKT, "daPairVector size" +
                    Integer.toString(daPairVector.size()));
        Trace.trace(TRACE_MASKT, "daLocation1Vector size" +
                    Integer.toString(daLocation1Vector.size()));
        Trace.trace(TRACE_MASKT, "daLocation2Vector size" +
                    Integer.toString(daLocation2Vector.size()));
        for (int i = 0; i < daPairVector.size(); i++) {
            Trace.trace(TRACE_MASKT, "daPairVector" + Integer.toString(i) +
                        " -- " + (String)daPairVector.elementAt(i));
            Trace.trace(TRACE_MASKT, "daLocation1" + Integer.toString(i) +
                        " -- " + (String)daLocation1Vector.elementAt(i));
        }
    }

}

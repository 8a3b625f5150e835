package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtString;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class will run the Install Battery Unit GUI. It gets the racks of the
 * storage facility and the battery backup units they hold, then brings up a panel
 * allowing the user to select a rack with a free battery slot, then a panel with
 * the free slots of that rack. It will then redirect to the Repair and Verify
 * framework with a REPLACE_FRU request, as InstallBoosterModule does.
 */
public class InstallBattery {
    private static final String CN = "InstallBattery";
    private static final String TRACE_MASKT = "EISTBATT";

    private static final String PANEL_TITLE = "EINSBAT030";
    private static final String NO_RACKS_MESSAGE = "EINSBAT031";
    private static final String NO_RMC_RESULTS_MESSAGE = "EINSBAT032";
    private static final String SELECT_RACK_MESSAGE = "EINSBAT033";
    private static final String SELECT_SLOT_MESSAGE = "EINSBAT034";

    private static final String RACK_ENCLOSURE_MTMS = "rackEnclosureMTMS";
    private static final String LOCATION_CODE = "locationCode";
    // battery backup units a rack holds, at location codes <rack>-B0 .. -B2 (its PPSs at -E1, -E2)
    private static final int BATTERY_SLOTS = 3;

    private GUIProxyImpl guiProxy;
    private String targetSF;
    private String selectedRack = null;
    private String selectedSlot = null;
    private String rackNumber = null;

    public InstallBattery(String targetSF, GUIProxy proxy) {
        Trace.trace(TRACE_MASKT, "<-> " + CN + ".Constructor");
        this.guiProxy = (GUIProxyImpl) proxy;
        this.targetSF = targetSF;
    }

    /**
     * Finds the racks with a free battery slot, lets the user choose a rack and a
     * slot and redirects to the RVF.
     */
    public void startInstall() throws PanelDisplayException {
        final String methodName = "startInstall";
        Trace.trace(TRACE_MASKT, "-> " + CN + "." + methodName);
        try {
            String searchString = "storageFacilityMTMS=='" + this.targetSF + "'";
            Vector attrs = new Vector();
            attrs.add(LOCATION_CODE);
            attrs.add(RACK_ENCLOSURE_MTMS);
            attrs.add("rackNumber");
            Map[] racks = QueryRMC.queryResourceManager("IBM.EssRack", attrs, searchString, true);
            if (racks == null || racks.length == 0) {
                Trace.trace(TRACE_MASKT, "No racks returned from query");
                this.guiProxy.showErrorMsg(PANEL_TITLE, NO_RMC_RESULTS_MESSAGE, null, true);
                return;
            }
            attrs.remove("rackNumber");
            Map[] batteries = null;
            try {
                batteries = QueryRMC.queryResourceManager("IBM.EssBattery", attrs, searchString, true);
            } catch (Exception e) {
                Trace.trace(TRACE_MASKT, "No batteries found: " + e);
            }

            // free slot locations of each rack, by rack enclosure MTMS
            TreeMap rackToSlots = new TreeMap();
            HashMap rackNumbers = new HashMap();
            for (int i = 0; i < racks.length; i++) {
                String rack = ((CtString) racks[i].get(RACK_ENCLOSURE_MTMS)).getData();
                String rackLocation = ((CtString) racks[i].get(LOCATION_CODE)).getData();
                rackNumbers.put(rack, ((CtString) racks[i].get("rackNumber")).getData());
                Vector slots = new Vector();
                for (int s = 0; s < BATTERY_SLOTS; s++) {
                    slots.add(rackLocation + "-B" + s);
                }
                for (int j = 0; batteries != null && j < batteries.length; j++) {
                    slots.remove(((CtString) batteries[j].get(LOCATION_CODE)).getData());
                }
                Trace.trace(TRACE_MASKT, "Rack " + rack + " has free battery slots " + slots);
                if (!slots.isEmpty()) {
                    rackToSlots.put(rack, slots);
                }
            }
            if (rackToSlots.isEmpty()) {
                Trace.trace(TRACE_MASKT, "Could not find any rack with a free battery slot");
                this.guiProxy.showGeneralMsg(PANEL_TITLE, NO_RACKS_MESSAGE, null);
                return;
            }

            String[] rackList = (String[]) rackToSlots.keySet().toArray(new String[0]);
            String[] returnVal = this.guiProxy.showSelectionDlg(PANEL_TITLE,
                    SELECT_RACK_MESSAGE, rackList, null, false);
            if (returnVal == null) {
                Trace.trace(TRACE_MASKT, "User did not select anything - cancelling install");
                return;
            }
            selectedRack = returnVal[0];
            rackNumber = (String) rackNumbers.get(selectedRack);

            Vector slots = (Vector) rackToSlots.get(selectedRack);
            returnVal = this.guiProxy.showSelectionDlg(PANEL_TITLE,
                    SELECT_SLOT_MESSAGE + "^" + selectedRack,
                    (String[]) slots.toArray(new String[0]), null, false);
            if (returnVal == null) {
                Trace.trace(TRACE_MASKT, "User did not select anything - cancelling install");
                return;
            }
            selectedSlot = returnVal[0];
            redirectAction();
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT, "Exception caught: " + e);
            if (e instanceof PanelDisplayException) {
                throw (PanelDisplayException) e;
            }
            throw new PanelDisplayException(e.getMessage());
        }
        Trace.trace(TRACE_MASKT, "<- " + CN + "." + methodName);
    }

    /**
     * Redirects to the Repair and Verify framework with the battery slot selected
     * by the user and the RACK_POWER_INSTALL flag.
     */
    public void redirectAction() {
        HashMap installFRUDataMapPars = new HashMap();
        installFRUDataMapPars.put("rvType", "REPLACE_FRU");
        installFRUDataMapPars.put("LOCATIONS", new String[] {this.selectedSlot});
        installFRUDataMapPars.put("FRU_IDS", new String[] {null});
        installFRUDataMapPars.put("SYSTEM_MTMS", this.targetSF);
        if (rackNumber != null) {
            installFRUDataMapPars.put("RACK_NUMBER", rackNumber);
        }
        installFRUDataMapPars.put("RACK_POWER_INSTALL", new Boolean(true));
        try {
            Trace.trace(TRACE_MASKT, "Redirecting request to Repair and Verify framework");
            this.guiProxy.response.redirect(
                    "com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet",
                    installFRUDataMapPars);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT, "Exception caught during redirection: " + e);
            this.guiProxy.response.terminate();
        }
    }
}

/*
 * Shows a panel of recovery procedures, runs the chosen one through the CDA state engine and
 * reports the result in a second panel. start asks askRecoveryProcedureToStart for a name. That
 * method picks the name from the array that getListProcedures builds. resolveXmlFile then maps the
 * name to a rules file under the CONSOLE_PATH system property, and the file and the caller's data
 * map go to CdaServiceActionStateEngine.fire. The display names are also the keys that
 * resolveXmlFile matches, so the list and the mapping must change together. On failure the error
 * is traced, a problem is opened for a CdaException, a failure panel is shown and the error is
 * rethrown as ServiceActionException.
 */
package com.ibm.esshmc.sfw.cda.sfm;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.service.serviceaction.ServiceAction;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * This class handles service procedures. It is simply a shell presenting and
 * launching recover (force) procedures.
 */
public class CdaRecoveryServiceAction extends ServiceAction {

    /**
     * Trace mask passed to every CdaTrace call in this class except the detail entries in
     * askRecoveryProcedureToStart, which use TRACE_MASKD.
     */
    private static final String TRACE_MASKT = "ECDARSAT";

    private static final String TRACE_MASKF = "ECDARSAF";

    private static final String TRACE_MASKD = "ECDARSAD";

    /**
     * Class name handed to each trace call as the source of the entry.
     */
    public static final String CN = "CdaRecoveryServiceAction";

    /**
     * Title of the selection panel, stored under the action0_title key.
     */
    public static final String CDAUPD_SELECT_RECOVERY_PROCEDURE_PROMPT = "Select Recovery procedure";

    /**
     * These five strings are shown as rows of the selection panel. resolveXmlFile also matches
     * them, ignoring case, to pick a rules file, so renaming one changes both the label and the
     * lookup.
     */
    public static final String CDAUPD_NCCL_SFI_SLAM_DUNK = "NCCL SFI code activation - IML";

    public static final String CDAUPD_NCCL_SFI_SLAM_DUNK_NO_IML = "NCCL SFI code activation - NO IML";

    public static final String CDAUPD_NCCL_SFI_SLAM_DUNK_SINGLE_LPAR = "NCCL SFI code activation Single LPAR- IML";

    public static final String CDAUPD_NCCL_SQ_FIRMWARE_UPDATE = "NCCL Squadron firmware update";

    public static final String CDAUPD_NCCL_POWER_UPDATE = "NCCL Power Firmware update";

    /**
     * Default constructor.
     */
    public CdaRecoveryServiceAction() {
        CdaTrace.inout(TRACE_MASKT, CN, "CdaRecoveryServiceAction", "");
    }//CdaRecoveryServiceAction

    /**
     * Construction of a persistent service action for this instance.
     * 
     * @param persistentData
     * @throws ServiceActionException
     */
    public CdaRecoveryServiceAction(PersistentData persistentData)
            throws ServiceActionException {
        // Hands the persisted data to the ServiceAction constructor, which may throw
        // ServiceActionException before anything is traced.
        super(persistentData);
        CdaTrace.inout(TRACE_MASKT, CN, "CdaRecoveryServiceAction",
                "persistentData");

    }//CdaRecoveryServiceAction


    /**
     * Main entry point of the Service Action.
     * 
     * @param data
     * @throws ServiceActionException
     */
    public void start(Map data) throws ServiceActionException {

        String METHOD_NAME = "start";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
        // Settings for the final status panel. action2_msg starts as the success text and the
        // outer catch overwrites it with the failure text, so one map serves both outcomes.
        HashMap actionMap = new HashMap();
        String[] buttonList = {"Ok"};
        actionMap.put("action2_title", "Recovery Procedure");
        actionMap.put("action2_msg", "Recovery procedure completed");
        actionMap.put("action2_button", buttonList);
        // Both values come from the caller's map. The GUI proxy drives every panel below, and the
        // SFI MTMS value is used only to open a problem on failure.
        GUIProxy guiProxy = (GUIProxy) data.get("GUI_PROXY");
        String sfiMtms = (String) data.get(CdaSD.CDA_SFI_MTMS);
        try {
            // Ask which procedure we want to enter
            String selectedRecoveryProcedure = askRecoveryProcedureToStart(guiProxy);

            // A null selection means the user pressed Cancel or the selection panel failed; no
            // procedure runs and no success panel is shown below.
            if (selectedRecoveryProcedure != null) {

                // The name always comes from the array of getListProcedures, so one of
                // resolveXmlFile's branches matches; a name outside that list would yield null.
                String xmlFileName = resolveXmlFile(selectedRecoveryProcedure);
                // Get the rules
                File rulesFile = new File(xmlFileName);
                // State engine fire up !!!
                // Problems will be ignored
                data.put("PROBLEM_POLICY", "PROBLEM_IGNORE");
                // The inner handler first closes the progress bar if the map holds an update
                // group. It then swallows CANCEL_GROUP and CANCEL_PACKAGE, so the success panel
                // still shows, and lets CANCEL_CDA and every other exception reach the outer
                // catch.
                try {
                    CdaServiceActionStateEngine.fire(rulesFile, data);
                } catch (Exception e) {
                    //Close the progress bar.
                    CdaUpdateGroup cdaGroup = (CdaUpdateGroup) data
                            .get("CDA_UPDATE_GROUP");
                    if (cdaGroup != null) {
                        cdaGroup.getParentUpdateBundle().closeProgress();
                    }
                    // The constants are compared against the message, so an exception with a
                    // null message is rethrown below as an unplanned exception.
                    if (CdaSD.CANCEL_CDA.equalsIgnoreCase(e.getMessage())
                            || CdaSD.CANCEL_GROUP
                                    .equalsIgnoreCase(e.getMessage())
                            || CdaSD.CANCEL_PACKAGE.equalsIgnoreCase(
                                    e.getMessage())) {
                        CdaTrace
                                .largeBanner(TRACE_MASKT, CN, METHOD_NAME,
                                        "CANCEL RECEIVED: NORMAL EXIT : "
                                                + e.getMessage());
                        // Reached only for one of the three cancel messages, so getMessage is
                        // non-null here. For example, CANCEL_PACKAGE falls into the empty branch
                        // and start goes on to the success panel, while CANCEL_CDA is rethrown.
                        if (!e.getMessage().equalsIgnoreCase(CdaSD.CANCEL_CDA)) {
                            // Trust the user future interaction  
                        } else {
                            // The outer catch treats a full CDA cancel as a failure: it is traced,
                            // a problem is opened if it is a CdaException, and the failure panel
                            // is shown.
                            throw e;
                        }
                    } else {
                        // Unplanned exception
                        throw e;
                    }
                }
            } //end if a procedure was selected !

            // Display successful information to the user
            try {
                // Repeats the selection check, so Cancel on the selection panel shows nothing. A
                // GUI failure here is only traced and does not turn the run into a failure.
                if (selectedRecoveryProcedure != null) {
                    guiProxy.displayPanel("action2", actionMap, "CDA");
                }
            } catch (Exception e) {
                CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
                        "GUI error displaying successful status "
                                + e.getMessage(), e);
            }
        } catch (Exception t) {
            // Handles anything thrown after the selection, including rethrown cancellations and
            // failures from the state engine.
            CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, t.getMessage(), t);
               //Open a problem
            if (t instanceof CdaException) {
                CdaException cdaException = (CdaException) t;
                try {
                    // Opening the problem is best effort: if that fails, the failure is traced and
                    // the original error still propagates.
                    CdaProblem.openProblem(sfiMtms, cdaException);
                } catch (Exception e) {
                    CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
                            "Error opening a problem", e);

                }
            }
            try {
                // Reuses the success map with only the message replaced. If this panel fails, the
                // trace records the original error, not the GUI error.
                actionMap.put("action2_msg", "Recovery procedure failed");
                guiProxy.displayPanel("action2", actionMap, "CDA");
            } catch (Exception e) {
                CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
                        "GUI error displaying error status " + t.getMessage(),
                        t);

            }
            // Every failure leaves wrapped in ServiceActionException, so the exit trace below runs
            // only when nothing propagated out of the try.
            throw new ServiceActionException(t);
        }
        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
    } //start

    /**
     * This method is used to display the recovery procedures.
     * 
     * @param guiProxy
     * @return
     */
    public String askRecoveryProcedureToStart(GUIProxy guiProxy) {

        String action0Title = "action0_title";
        String action0List = "action0_list";
        String action0Option = "action0_option";
        String action0Button = "action0_button";
        String selectedProcedure = null;
        String METHOD_NAME = "askRecoveryProcedureToStart";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
        HashMap actionMap = new HashMap();
        actionMap
                .put(action0Title, CDAUPD_SELECT_RECOVERY_PROCEDURE_PROMPT);
        String[] procedureNameListInSelectionPanel = this.getListProcedures();
        actionMap.put(action0List, procedureNameListInSelectionPanel);
        // Button labels for the panel. The panel reports the pressed button as a string, and only
        // the value "Button1" counts as confirmation; any other value ends the loop the same way
        // Cancel does.
        String[] buttonList = {"Okay", "Cancel"};
        actionMap.put(action0Button, buttonList);

        boolean procedureSelected = false;
        try {
            // Loops until the user either confirms exactly one row or presses a button other than
            // Button1. An invalid selection shows an error and then shows the same panel again.
            while (!procedureSelected) {
                CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
                        "Asking user to select SFI");
                // Get Procedure in a panel.
                HashMap result = (HashMap) guiProxy.displayPanel("action0",
                        actionMap, "");
                String selectedButton = (String) result.get(action0Button);
                if (selectedButton.equals("Button1")) {

                    // The code uses position i of these flags as position i in
                    // procedureNameListInSelectionPanel, so the flags must follow the name array's
                    // order.
                    boolean[] selectedRows = (boolean[]) result.get(action0List);
                    //Get the number procedures selected
                    int chosenProcedure = 0;
                    int index = 0;
                    // Counts the checked rows, up to 3, and remembers the last one counted. For
                    // example, flags {false,false,true,false,false} give a count of 1 and index 2,
                    // which selects the single-LPAR IML procedure; two checked rows give a count
                    // of 2.
                    for (int i = 0; i < selectedRows.length; i++) {
                        if (selectedRows[i] && chosenProcedure < 3) {
                            chosenProcedure++;
                            index = i;
                        }
                    }//for
                    // A count of zero also fails this test, so Okay with nothing checked shows the
                    // same "too many selected" error and the panel again.
                    if (chosenProcedure != 1) {
                        procedureSelected = false;
                        CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
                                "More than one procedure selected.");
                        String showErrorMessage = "too many selected";
                        CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
                                "GUI showErrorMsg for " + showErrorMessage);
                        guiProxy.showErrorMsg("", showErrorMessage, "", true);
                    } else {
                        selectedProcedure = procedureNameListInSelectionPanel[index];
                        procedureSelected = true;
                        CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
                                "Selected procedure: " + selectedProcedure);
                    }
                } else {
                    // Cancel button selected
                    procedureSelected = true;
                    selectedProcedure = null;
                }
            } //while

        } catch (Exception t) {
            CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, t.getMessage(), t);
            CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "No SFI selected!");
        }
        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
        return selectedProcedure;
    } //askRecoveryProcedureToStart

    /**
     * Find the correct procedure given the selection in the displayed list.
     * 
     * @param procedurePanelName
     * @return
     */
    public String resolveXmlFile(String procedurePanelName) {
        // Compares the name, ignoring case, with the five display names and puts the CONSOLE_PATH
        // system property and a slash in front of the matching rules constant. A name that matches
        // none of them returns null. If the property is unset, Java string concatenation produces
        // a path that starts with "null/".
        String xmlFileName = null;
        String METHOD_NAME = "resolveXmlFile";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
        if (procedurePanelName
                .equalsIgnoreCase(CdaRecoveryServiceAction.CDAUPD_NCCL_SFI_SLAM_DUNK)) {
            xmlFileName = (System.getProperty("CONSOLE_PATH") + "/"
                    + CdaSD.MM_RULES_RECOVERY_NCCL_FORCED_ACTIVATE);
        } else if (procedurePanelName
                .equalsIgnoreCase(CdaRecoveryServiceAction.CDAUPD_NCCL_SFI_SLAM_DUNK_NO_IML)) {
            xmlFileName = (System.getProperty("CONSOLE_PATH") + "/"
                    + CdaSD.MM_RULES_RECOVERY_NCCL_FORCED_ACTIVATE_NO_IML);
        } else if (procedurePanelName
                .equalsIgnoreCase(CdaRecoveryServiceAction.CDAUPD_NCCL_SFI_SLAM_DUNK_SINGLE_LPAR)) {
            xmlFileName = (System.getProperty("CONSOLE_PATH") + "/"
                    + CdaSD.MM_RULES_RECOVERY_NCCL_FORCED_ACTIVATE_SINGLE_LPAR);
        } else if (procedurePanelName
                .equalsIgnoreCase(CdaRecoveryServiceAction.CDAUPD_NCCL_SQ_FIRMWARE_UPDATE)) {
            xmlFileName = (System.getProperty("CONSOLE_PATH") + "/"
                    + CdaSD.MM_RULES_RECOVERY_NCCL_FORCED_SQ_FIRMWARE);
        } else if (procedurePanelName
                .equalsIgnoreCase(CdaRecoveryServiceAction.CDAUPD_NCCL_POWER_UPDATE)) {
            xmlFileName = (System.getProperty("CONSOLE_PATH") + "/"
                    + CdaSD.MM_RULES_RECOVERY_NCCL_FORCED_POWER_FIRMWARE);
        }

        CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, xmlFileName);
        return xmlFileName;
    } //resolveXmlFile


    public String[] getListProcedures() {
        // This order sets both the row order of the selection panel and the index mapping in
        // askRecoveryProcedureToStart. A new array is built on each call, so changing the returned
        // array does not affect later calls.
        String[] procedureNameListInSelectionPanel = {
                CdaRecoveryServiceAction.CDAUPD_NCCL_SFI_SLAM_DUNK_NO_IML,
                CdaRecoveryServiceAction.CDAUPD_NCCL_SFI_SLAM_DUNK,
                CdaRecoveryServiceAction.CDAUPD_NCCL_SFI_SLAM_DUNK_SINGLE_LPAR,
                CdaRecoveryServiceAction.CDAUPD_NCCL_SQ_FIRMWARE_UPDATE,
                CdaRecoveryServiceAction.CDAUPD_NCCL_POWER_UPDATE};
        return procedureNameListInSelectionPanel;
    } //getListProcedures

    /**
     * This action carries no upgrade data.
     * 
     * @return boolean
     */
    public boolean isUpgradeData() {
        return false;
    } //isUpgradeData


} //class CdaRecoveryServiceAction

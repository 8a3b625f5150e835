/*
 * Turns the map passed to the constructor into a single-selection list of DDM entries, along with
 * labels for the chosen SFI, segment pool, rank, array and array site. prepare fills the bean from
 * the map, disables the properties button and registers for notifications on the list box. After
 * that, taskCompleted turns that button on or off to match the selection. panelAction converts
 * button clicks into PanelTaskletRequest posts or a dispose. prepare must run before taskCompleted
 * or panelAction, because both use _utm, which only prepare assigns. The buttonInit value read
 * during prepare decides which context labels are filled and which "path" value is sent.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.HashMap;

public class ViewDDMBean extends PanelBean implements TaskNotifyCompleteListener {

    /**
     * Assigned in prepare. Because the field is transient, Java serialization skips it, so after
     * deserialization it stays null until prepare runs again.
     */
    private transient UserTaskManager   _utm;
    /**
     * Constructor input, read only by setDDMListBoxData. Keys used: "ddmList" (a String array),
     * "selectedSfi", "buttonInit", "selectedArraySite", "selectedSegmentPool", "selectedRank" and
     * "selectedArray".
     */
    private HashMap                     _map;
    /**
     * Copied from the map's "buttonInit" entry. Only the value "ViewArraySites_button" produces
     * the "arraysite" path and carries pool, rank and array labels forward. Null or any other
     * value produces "arraysite1".
     */
    private String                      buttonInit           = null;

    public static final String          TRACE_MASKT          = "ECASSFIT";                      // tracetype
    public static final String          TRACE_MASKF          = "ECASSFIF";                      // failure
    public static final String          TRACE_MASKD          = "ECASSFID";                      // data
    public static final String          PANEL_ID             = "DDMListPanel";

    private String                      m_sMainLable;
    private String                      m_sSelectedSfiBox;
    private String                      m_sSelectedSegmentPoolBox;
    private String                      m_sSelectedRankBox;
    private String                      m_sSelectedArrayBox;
    private String                      m_sSelectedArraySiteBox;

    private String                      m_sDDMListBox;
    /**
     * One descriptor per "ddmList" entry. It stays null when that entry is absent or empty, so
     * getDDMListBoxList can return null.
     */
    private ValueDescriptor[]           m_vdDDMListBox;

    /**
     * Only keeps a reference to the map. Nothing is read from it until prepare calls
     * setDDMListBoxData.
     */
    public ViewDDMBean(HashMap map) {

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-->ViewDDMBean(HashMap)");
        }

        // Store the panel data
        _map = map;

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<--ViewDDMBean(HashMap)");
        }
    }

    // Setter & Getter for MainLable
    public void setMainLable(String fieldValue) throws IllegalUserDataException {
        m_sMainLable = fieldValue;
    }

    public String getMainLable() {
        return m_sMainLable;
    }

    // Setter & Getter for SelectedSfiBox List value
    public void setSelectedSfiBox(String fieldValue) throws IllegalUserDataException {
        m_sSelectedSfiBox = fieldValue;
    }

    public String getSelectedSfiBox() {
        return m_sSelectedSfiBox;
    }

    // Setter & Getter for SelectedSegmentPoolBox List value
    public void setSelectedSegmentPoolBox(String fieldValue) throws IllegalUserDataException {
        m_sSelectedSegmentPoolBox = fieldValue;
    }

    public String getSelectedSegmentPoolBox() {
        return m_sSelectedSegmentPoolBox;
    }

    // Setter & Getter for SelectedRankBox List value
    public void setSelectedRankBox(String fieldValue) throws IllegalUserDataException {
        m_sSelectedRankBox = fieldValue;
    }

    public String getSelectedRankBox() {
        return m_sSelectedRankBox;
    }

    // Setter & Getter for SelectedArrayBox List value
    public void setSelectedArrayBox(String fieldValue) throws IllegalUserDataException {
        m_sSelectedArrayBox = fieldValue;
    }

    public String getSelectedArrayBox() {
        return m_sSelectedArrayBox;
    }

    // Setter & Getter for SelectedArraySiteBox List value
    public void setSelectedArraySiteBox(String fieldValue) throws IllegalUserDataException {
        m_sSelectedArraySiteBox = fieldValue;
    }

    public String getSelectedArraySiteBox() {
        return m_sSelectedArraySiteBox;
    }

    // Getter for DDMList value
    public ValueDescriptor[] getDDMListBoxList() {
        return m_vdDDMListBox;
    }

    public void setDDMListBox(String fieldValue) throws IllegalUserDataException {
        m_sDDMListBox = fieldValue;
    }

    public String getDDMListBox() {
        return m_sDDMListBox;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
    }

    public void load() {
    }

    public void save() {
    }

    public void prepare() {
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-->ViewDDMBean.prepare()");
        }
        // Must be assigned before anything uses it. taskCompleted and panelAction dereference _utm
        // directly.
        _utm = getUserTaskManager();

        setDDMListBoxData();

        // The button starts disabled because no DDM entry is selected yet. taskCompleted enables
        // it once a selection exists.
        _utm.setEnabled("ViewProperties_button", false);
        // Registers this bean as the listener for list box notifications, which arrive through
        // taskCompleted.
        _utm.addTaskNotifyCompleteListener(this, "DDMListBox");

        _utm.refreshAllElements();

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<--ViewDDMBean.prepare()");
        }

    }

    /**
     * Enables ViewProperties_button whenever getDDMListBox returns a non-null value. On null it
     * disables the button.
     */
    public void taskCompleted(TaskNotifyCompleteEvent evt) {
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "--> ViewDDMBean.taskCompleted()");
        }

        // get the user selection and enable the Properties button
        String ddmItem = getDDMListBox();
        Trace.trace(TRACE_MASKT, "Item selected is : " + ddmItem);

        if (ddmItem == null) {
            _utm.setEnabled("ViewProperties_button", false);
        } else
            _utm.setEnabled("ViewProperties_button", true);

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<-- ViewDDMBean.taskCompleted()");
        }
    }

    /**
     * Dispatches on the element name of the clicked button. Names with no matching branch are only
     * traced, and only when Trace.LEVEL is at least 1.
     */
    public void panelAction(TaskActionEvent event) {

        PanelTaskletRequest request = null;
        HashMap panelData = null;

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> ViewDDMBean.panelAction() ");
        }

        String clickedButton = event.getElementName();
        Trace.trace(TRACE_MASKT, "button clicked is " + clickedButton);

        if (clickedButton.equals("ViewProperties_button")) {
            Trace.trace(TRACE_MASKT, "Step 1");
            // Runs before getDDMListBox is called, so the stored list box element comes first and
            // the bean field is read after it.
            _utm.storeElement("DDMListBox");
            request = new PanelTaskletRequest();

            String ddmItem = getDDMListBox();
            panelData = new HashMap();

            Trace.trace(TRACE_MASKT, "Step 2");
            // The SFI label is always sent. With no "selectedSfi" in the map it holds "not found".
            panelData.put("selectedSfi", m_sSelectedSfiBox);
            panelData.put("currentPanelId", PANEL_ID);
            String pathVal;
            Trace.trace(TRACE_MASKT, "Step 3");
            // These branches mirror those in setDDMListBoxData. For example, buttonInit
            // "ViewArraySites_button" adds the three extra labels and sets path "arraysite"; null
            // sets "arraysite1" and sends no extra labels.
            if (buttonInit == null) {
                Trace.trace(TRACE_MASKT, "Step 4a");
                pathVal = "arraysite1";
            }

            else if (buttonInit.equals("ViewArraySites_button")) {
                Trace.trace(TRACE_MASKT, "Step 4b");
                panelData.put("selectedSegmentPool", m_sSelectedSegmentPoolBox);
                panelData.put("selectedRank", m_sSelectedRankBox);
                panelData.put("selectedArray", m_sSelectedArrayBox);
                pathVal = "arraysite";

            } else {
                Trace.trace(TRACE_MASKT, "Step 4c");
                pathVal = "arraysite1";

            }
            Trace.trace(TRACE_MASKT, "Step 5");
            // The array site label and the DDM selection are added on every path, as is "button".
            // For the "arraysite1" paths the array site label may be null if the map had no
            // "selectedArraySite".
            panelData.put("selectedArraySite", m_sSelectedArraySiteBox);
            panelData.put("selectedDdm", ddmItem);
            panelData.put("button", clickedButton);

            Trace.trace(TRACE_MASKT, "Step 6");
            panelData.put("type", "ddm");
            panelData.put("path", pathVal);
            Trace.trace(TRACE_MASKT, "Step 7");
            // The request carries the button name and panel ID at top level, with everything else
            // nested under "panelData".
            request.setData("button", clickedButton);
            request.setData("currentPanelId", PANEL_ID);
            request.setData("panelData", panelData);
            Trace.trace(TRACE_MASKT, "Calling the tasklet");
            postTaskletRequest(request);

        }

        else if (clickedButton.equals("Previous_button")) {

            // Previous posts a request holding only the button name.
            request = new PanelTaskletRequest();
            request.setData("button", "Previous_button");
            postTaskletRequest(request);
        }

        else if (clickedButton.equals("Exit_button")) {
            // Exit closes the panel without posting any request.
            dispose();
        }

        else if (clickedButton.equals("Help_button")) {

            // Help posts a request with the panel ID and button name.
            panelData = new HashMap();
            request = new PanelTaskletRequest();

            panelData.put("currentPanelId", PANEL_ID);
            request.setData("currentPanelId", PANEL_ID);
            request.setData("button", clickedButton);
            postTaskletRequest(request);

        } else if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "Error: Invalid button attribute name in ManageLssBean");
        }
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<-- ViewDDMBean.panelAction()");
        }
    }

    /**
     * Fills the list descriptors and every context label from the map. It is called from prepare.
     */
    public void setDDMListBoxData() {
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "--> ViewDDMBean.setDDMListBoxData()");
        }

        String[] ddmArr = null;

        if (_map != null) {
            ddmArr = (String[]) _map.get("ddmList");
        }

        // With a missing or empty "ddmList", m_vdDDMListBox keeps whatever value it already had,
        // which is null on a fresh bean.
        if (ddmArr != null && ddmArr.length > 0) {

            int numOfDDM = ddmArr.length;
            ValueDescriptor[] vdHostArray = new ValueDescriptor[numOfDDM];
            String title = "Item";

            for (int i = 0; i < numOfDDM; i++) {
                // Each descriptor pairs a generated name with the entry's string. For example,
                // {"a","b"} gives ("Item0","a") and ("Item1","b").
                vdHostArray[i] = new ValueDescriptor(title + i, ddmArr[i].toString());
            }

            m_vdDDMListBox = vdHostArray;
        }
        // A missing SFI becomes "not found" and is never null, so panelAction always sends a value
        // for it.
        String sfi = (String) _map.get("selectedSfi");
        if (sfi != null)
            m_sSelectedSfiBox = sfi;
        else
            m_sSelectedSfiBox = "not found";

        // The value is saved in the field so that panelAction can repeat the same branch choice
        // later without reading the map again.
        buttonInit = (String) _map.get("buttonInit");
        m_sSelectedArraySiteBox = (String) _map.get("selectedArraySite");
        // Outside the "ViewArraySites_button" case, all three labels show "--" and panelAction
        // does not send them.
        if (buttonInit == null) {

            m_sSelectedSegmentPoolBox = "--";
            m_sSelectedRankBox = "--";
            m_sSelectedArrayBox = "--";
        }

        else if (buttonInit.equals("ViewArraySites_button")) {
            m_sSelectedSegmentPoolBox = (String) _map.get("selectedSegmentPool");
            m_sSelectedRankBox = (String) _map.get("selectedRank");
            m_sSelectedArrayBox = (String) _map.get("selectedArray");
        } else {
            m_sSelectedSegmentPoolBox = "--";
            m_sSelectedRankBox = "--";
            m_sSelectedArrayBox = "--";
        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<-- ViewDDMBean.setDDMListBoxData()");
        }

    }
}

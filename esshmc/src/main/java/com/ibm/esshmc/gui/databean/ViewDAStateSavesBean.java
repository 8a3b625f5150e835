/*
 * Shows a multi-select list of state saves built from the "stateSavesList" entry of the
 * constructor's map, next to an SFI label. prepare builds the list, registers this bean for list
 * box notifications and disables OffLoad_button. taskCompleted then enables that button only while
 * the selection is non-empty. panelAction handles each button. Offload posts the selected titles
 * gathered by getSelectedStateSaves. Generate and Refresh post a request carrying the panel ID.
 * Exit and Cancel dispose the panel, and Help opens an info center key. prepare must run first,
 * because panelAction and taskCompleted use _utm, which prepare sets.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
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

public class ViewDAStateSavesBean extends PanelBean implements TaskNotifyCompleteListener {

    /**
     * Set in prepare and transient, so Java serialization leaves it out and it is null until
     * prepare runs.
     */
    private transient UserTaskManager   _utm;

    /**
     * Constructor input. Only setStateSavesListBoxData reads it, using the "stateSavesList"
     * (String array) and "selectedSfi" entries.
     */
    private HashMap                     _map;
    private String                      _selectedSfi;

    public static final String          TRACE_MASKT = "ECASSFIT";            // tracetype
    public static final String          TRACE_MASKF = "ECASSFIF";            // failure
    public static final String          TRACE_MASKD = "ECASSFID";            // data
    public static final String          PANEL_ID    = "ViewDAStateSavesPanel";

    // Selected SFI
    private String                      m_sSelectedSfiBox;

    //Multi-Select List Box
    private ValueDescriptor[]           m_vdstateSavesListBoxSelection;      //ListBox(ValueDescriptor multi select)
    /**
     * All list items, built in setStateSavesListBoxData. The field above holds the subset the user
     * selected.
     */
    private ValueDescriptor[]           m_vdstateSavesListBox;               //ListBox

    //Constructor
    public ViewDAStateSavesBean(HashMap map) {

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-->ViewDAStateSavesBean(HashMap)");
        }

        // Store the panel data
        _map = map;

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<--ViewDAStateSavesBean(HashMap)");
        }
    }

    // Setter & Getter for SelectedSfiBox value
    public void setSelectedSfiBox(String fieldValue) throws IllegalUserDataException {
        m_sSelectedSfiBox = fieldValue;
    }

    public String getSelectedSfiBox() {
        return m_sSelectedSfiBox;
    }

    // Setter & Getter for stateSaves ListBox List value
    public void setstateSavesListBoxList(ValueDescriptor[] fieldValue) throws IllegalUserDataException {
        m_vdstateSavesListBox = fieldValue;
    }

    public ValueDescriptor[] getstateSavesListBoxList() {
        return m_vdstateSavesListBox;
    }

    // Setter & Getter for stateSaves ListBox Selection value
    public void setstateSavesListBoxSelection(ValueDescriptor[] fieldValue) throws IllegalUserDataException {
        m_vdstateSavesListBoxSelection = fieldValue;
    }

    public ValueDescriptor[] getstateSavesListBoxSelection()

    {
        return m_vdstateSavesListBoxSelection;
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
            Trace.trace(TRACE_MASKT, "-->ViewDAStateSavesBean.prepare()");
        }
        _utm = getUserTaskManager();

        setStateSavesListBoxData();

        // Selection changes on stateSavesListBox are delivered to taskCompleted.
        _utm.addTaskNotifyCompleteListener(this, "stateSavesListBox");

        // Offload starts disabled because nothing is selected yet.
        _utm.setEnabled("OffLoad_button", false);
        _utm.refreshAllElements();

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<--ViewDAStateSavesBean.prepare()");
        }
    }

    /**
     * Dispatches on the clicked element's name. Unknown names are only traced, and only at
     * Trace.LEVEL 1 or above.
     */
    public void panelAction(TaskActionEvent event) {
        PanelTaskletRequest request = null;
        HashMap panelData = null;

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> ViewDAStateSavesBean.panelAction() ");
        }
        String clickedButton = event.getElementName();
        Trace.trace(TRACE_MASKT, "-> ViewDAStateSavesBean.panelAction():Button clicked is : " + clickedButton);

        // Get the name of the button and act accordingly
        if (clickedButton.equals("OffLoad_button")) {
            // Runs before getSelectedStateSaves reads the selection field, so the stored list box
            // element comes first.
            _utm.storeElement("stateSavesListBox");
            request = new PanelTaskletRequest();

            // get the selected state saves
            String[] selectedList = getSelectedStateSaves();
            // The titles go under "selectedStateSaves" and can be null if there is no selection.
            // taskCompleted only enables this button for a non-empty selection.
            panelData = new HashMap();
            panelData.put("selectedStateSaves", selectedList);

            request.setData("button", clickedButton);
            request.setData("panelData", panelData);
            request.setData("currentPanelId", PANEL_ID);
            postTaskletRequest(request);
        } else if (clickedButton.equals("Exit_button")) {
            // Exit and Cancel both close the panel without posting anything.
            dispose();
        } else if (clickedButton.equals("Cancel_button")) {
            dispose();
        }

        else if (clickedButton.equals("Help_button")) {
            // Help calls the launcher directly instead of posting to the tasklet. A null launcher
            // or any exception is printed to standard output, so panelAction still returns
            // normally.
            LaunchInfoCenterActionListener listener = null;
            try {
                listener = InfoCenterActionDisplayInfo.getLauncher();
                if (listener == null)
                    System.out.println(" -> help launcher is null");
                else
                    listener.launchKey("ViewDAStateSavesHelpKey");
            } catch (Exception e) {
                System.out.println(e);
            }
        }

        // for generate and refresh we have to post the event to the
        // tasklet with refresh info

        else if (clickedButton.equals("Generate_button") || clickedButton.equals("Refresh_button")) {
            // Generate and Refresh share one request shape: the panel ID appears both at top level
            // and in "panelData", plus the button name.
            panelData = new HashMap();
            request = new PanelTaskletRequest();

            panelData.put("currentPanelId", PANEL_ID);
            request.setData("currentPanelId", PANEL_ID);
            request.setData("panelData", panelData);
            request.setData("button", clickedButton);
            postTaskletRequest(request);

        }

        else if (Trace.LEVEL >= 1) {
            Trace
                    .trace(TRACE_MASKT,
                           "ViewDAStateSavesBean.panelAction():Error: Invalid button attribute name in ServerStteSavesPanel");
        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<-- ViewDAStateSavesBean.panelAction()");
        }
    }

    /**
     * Reads the current selection array. Null or length zero disables OffLoad_button; one or more
     * items enables it.
     */
    public void taskCompleted(TaskNotifyCompleteEvent event) {
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "--> ViewDAStateSavesBean.taskCompleted()");
        }

        // We need to listen to the user selection and enable the buttons if
        // required
        ValueDescriptor[] selectedStateSaves = getstateSavesListBoxSelection();

        if (selectedStateSaves != null && selectedStateSaves.length > 0) {
            Trace.trace(TRACE_MASKT, "Selected stateSaves count : " + selectedStateSaves.length);
            _utm.setEnabled("OffLoad_button", true);

        } else {
            Trace.trace(TRACE_MASKT, "No selction retrieved from stateSaves List");
            _utm.setEnabled("OffLoad_button", false);

        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<-- ViewDAStateSavesBean.taskCompleted()");
        }

    }

    /**
     * Returns one string per selected descriptor, copied from getTitle, in selection order. Null
     * or empty selection returns null, not an empty array, and logs under the failure mask.
     */
    public String[] getSelectedStateSaves() {
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "--> ViewDAStateSavesBean.getSelectedStateSaves()");
        }

        String[] selectedArray = null;

        // Get the user selection
        ValueDescriptor[] selectedList = getstateSavesListBoxSelection();

        // Copy the titles of the selected items
        if (selectedList != null && selectedList.length > 0) {
            int listLength = selectedList.length;
            selectedArray = new String[listLength];
            for (int i = 0; i < listLength; i++) {
                // Each title is copied into a new String, so the returned array shares no element
                // references with the descriptors.
                selectedArray[i] = new String(selectedList[i].getTitle());
            }
        } else
            Trace
                    .trace(TRACE_MASKF,
                           " ViewDAStateSavesBean.getSelectedStateSaves()** selectedlist is NULL or list.length is NULL  ");

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<-- ViewDAStateSavesBean.getSelectedStateSaves()");
        }
        return selectedArray;
    }

    /**
     * Builds the list descriptors and the SFI label from the map. It is called from prepare.
     */
    public void setStateSavesListBoxData() {
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "--> ViewDAStateSavesBean.setVolumesListBoxData()");
        }

        String[] stateSaves = null;

        if (_map != null) {
            stateSaves = (String[]) _map.get("stateSavesList");
        }

        // With no entries, the descriptor list keeps its earlier value, which is null on a fresh
        // bean, and only a trace line is written.
        if (stateSaves != null && stateSaves.length > 0) {
            int numOfStateSaves = stateSaves.length;
            ValueDescriptor[] vdStateSavesArray = new ValueDescriptor[numOfStateSaves];

            String title = "Item";

            for (int i = 0; i < numOfStateSaves; i++) {
                // Each descriptor pairs a generated name with the entry's string. For example,
                // {"s1","s2"} gives ("Item0","s1") and ("Item1","s2").
                vdStateSavesArray[i] = new ValueDescriptor(title + i, stateSaves[i].toString());
            }

            m_vdstateSavesListBox = vdStateSavesArray;
        } else {
            Trace.trace(TRACE_MASKT,
                        "<--> ViewDAStateSavesBean.setVolumesListBoxData- retrieved no stateSaves from the backend script()");
        }

        // A missing SFI is shown as "--", so the label is never null.
        String sfi = (String) _map.get("selectedSfi");
        if (sfi != null)
            m_sSelectedSfiBox = sfi;
        else
            m_sSelectedSfiBox = "--";

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<-- ViewDAStateSavesBean.setVolumesListBoxData()");
        }
    }

}
